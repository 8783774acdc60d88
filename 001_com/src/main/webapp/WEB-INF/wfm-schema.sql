-- The tables the program reads and writes (tools/db-setup.sh loads this file into the database that
-- wfm.properties names). BPCONFIG holds the system configuration as NAME/VALUE rows
-- (DBConfigManagerEJB, ConfigDAO); the Quartz job set-up reads its intervals from it, and a name
-- without a row takes the default interval the code gives.
CREATE TABLE IF NOT EXISTS BPCONFIG (
    NAME  VARCHAR(255) NOT NULL PRIMARY KEY,
    VALUE VARCHAR(4000)
);

-- SQL Server forms the tables below and the code's own SQL rely on, defined for PostgreSQL (the
-- tables use BP_BIT and take defaults from NEWID and BP_TABLEKEY, so they come first):
-- BP_BIT stands for SQL Server's BIT: a flag of 0 or 1 that the code writes both as a bound Java
-- boolean (FieldInfo booleans) and as the literal 1 or 0 (JdmoUtil.formatBool, "SET ISDELETED = 1"),
-- and compares with 1, 0 or a bound boolean; it reads back as an int or a boolean.
DO $$
BEGIN
    IF NOT EXISTS (SELECT 1 FROM pg_type WHERE typname = 'bp_bit') THEN
        CREATE TYPE BP_BIT AS ENUM ('0', '1');
    END IF;
END
$$;
CREATE OR REPLACE FUNCTION BP_BIT(boolean) RETURNS BP_BIT
    AS $$SELECT CAST(CASE WHEN $1 THEN '1' ELSE '0' END AS BP_BIT)$$ LANGUAGE SQL IMMUTABLE STRICT;
CREATE OR REPLACE FUNCTION BP_BIT(integer) RETURNS BP_BIT
    AS $$SELECT CAST(CASE WHEN $1 <> 0 THEN '1' ELSE '0' END AS BP_BIT)$$ LANGUAGE SQL IMMUTABLE STRICT;
CREATE OR REPLACE FUNCTION BP_BIT_INTEGER(BP_BIT) RETURNS integer
    AS $$SELECT CAST(CAST($1 AS text) AS integer)$$ LANGUAGE SQL IMMUTABLE STRICT;
DO $$
DECLARE
    op RECORD;
BEGIN
    IF NOT EXISTS (SELECT 1 FROM pg_cast WHERE casttarget = 'bp_bit'::regtype) THEN
        CREATE CAST (boolean AS BP_BIT) WITH FUNCTION BP_BIT(boolean) AS ASSIGNMENT;
        CREATE CAST (integer AS BP_BIT) WITH FUNCTION BP_BIT(integer) AS ASSIGNMENT;
        CREATE CAST (BP_BIT AS integer) WITH FUNCTION BP_BIT_INTEGER(BP_BIT);
    END IF;
    -- a flag compared with a number, another flag or a boolean compares its 0 or 1
    FOR op IN SELECT * FROM (VALUES ('=', 'EQ', 'integer'), ('<>', 'NE', 'integer'), ('<', 'LT', 'integer'),
            ('>', 'GT', 'integer'), ('<=', 'LE', 'integer'), ('>=', 'GE', 'integer'), ('=', 'EQ', 'BP_BIT'),
            ('<>', 'NE', 'BP_BIT'), ('=', 'EQ', 'boolean'), ('<>', 'NE', 'boolean')) AS V (SYMBOL, NAME, OTHER) LOOP
        EXECUTE format('CREATE OR REPLACE FUNCTION BP_BIT_%s(BP_BIT, %s) RETURNS boolean AS %L LANGUAGE SQL IMMUTABLE STRICT',
            op.NAME, op.OTHER, format('SELECT CAST(CAST($1 AS text) AS integer) %s CAST(CAST($2 AS %s) AS integer)',
            op.SYMBOL, CASE op.OTHER WHEN 'BP_BIT' THEN 'text' ELSE op.OTHER END));
        IF NOT EXISTS (SELECT 1 FROM pg_operator WHERE oprname = op.SYMBOL AND oprleft = 'bp_bit'::regtype
                AND oprright = op.OTHER::regtype) THEN
            EXECUTE format('CREATE OPERATOR %s (LEFTARG = BP_BIT, RIGHTARG = %s, FUNCTION = BP_BIT_%s)',
                op.SYMBOL, op.OTHER, op.NAME);
        END IF;
    END LOOP;
END
$$;

-- NEWID(): a new GUID, in capitals (DAOUtil.getDEID asks "SELECT NEWID()" for the IDs of data-entry
-- rows); GETDATE(): the current time (QueueDAO.createQueue writes it into EDM).
CREATE OR REPLACE FUNCTION NEWID() RETURNS VARCHAR
    AS 'SELECT UPPER(CAST(gen_random_uuid() AS text))' LANGUAGE SQL VOLATILE;
CREATE OR REPLACE FUNCTION GETDATE() RETURNS TIMESTAMP
    AS 'SELECT LOCALTIMESTAMP' LANGUAGE SQL STABLE;

-- SQL Server's date functions (sql-server-forms.md §1) with the date part as text: the code writes it
-- bare (DATEADD(minute, ...)) and the driver's layer (sqlserver.Expressions) quotes it. Each has one
-- definition, so an untyped literal argument is read as a timestamp (DailyBillingUsageDAO's
-- DATEPART(yyyy, '<date>'), TOHoursPerDayDAO's DATEDIFF(D, TOW.CREATEDON, '<now>')).
-- BP_DATEUNIT: the PostgreSQL unit of a date part, in the spellings SQL Server takes.
CREATE OR REPLACE FUNCTION BP_DATEUNIT(P_PART text) RETURNS text AS $$
BEGIN
    CASE LOWER(P_PART)
        WHEN 'year', 'yyyy', 'yy' THEN RETURN 'year';
        WHEN 'month', 'mm', 'm' THEN RETURN 'month';
        WHEN 'day', 'dd', 'd' THEN RETURN 'day';
        WHEN 'hour', 'hh' THEN RETURN 'hour';
        WHEN 'minute', 'mi', 'n' THEN RETURN 'minute';
        WHEN 'second', 'ss', 's' THEN RETURN 'second';
        ELSE RAISE EXCEPTION 'date part % is not supported', P_PART;
    END CASE;
END
$$ LANGUAGE plpgsql IMMUTABLE STRICT;
-- DATEADD(part, n, t): t plus n parts, n truncated to a whole number as SQL Server does (TimeSeriesDAO's
-- month list, CustShiftReqMgrEJB and FlexTimeRequestManagerEJB filters, NetStaffingDAO, and
-- Jdmo.dateAddMinutes for EventAssignmentDAO, ShiftEventAssignmentDAO and RTAAManagerEJB).
CREATE OR REPLACE FUNCTION DATEADD(text, double precision, timestamp) RETURNS timestamp
    AS $$SELECT $3 + TRUNC($2) * CAST('1 ' || BP_DATEUNIT($1) AS interval)$$ LANGUAGE SQL IMMUTABLE;
-- DATEDIFF(part, a, b): the number of part boundaries crossed from a to b, as SQL Server counts
-- (DATEDIFF(D, ...) counts midnights, not whole days) (TOHoursPerDayDAO.getOrderedTOWaitlistsQry,
-- TimeOffBidDAO.getTotalMinutesBidRequestApprovedPerEmployee).
CREATE OR REPLACE FUNCTION DATEDIFF(text, timestamp, timestamp) RETURNS integer AS $$
    SELECT CAST(CASE BP_DATEUNIT($1)
        WHEN 'year' THEN DATE_PART('year', $3) - DATE_PART('year', $2)
        WHEN 'month' THEN (DATE_PART('year', $3) - DATE_PART('year', $2)) * 12 + DATE_PART('month', $3) - DATE_PART('month', $2)
        ELSE (DATE_PART('epoch', DATE_TRUNC(BP_DATEUNIT($1), $3)) - DATE_PART('epoch', DATE_TRUNC(BP_DATEUNIT($1), $2)))
            / DATE_PART('epoch', CAST('1 ' || BP_DATEUNIT($1) AS interval))
    END AS integer)
$$ LANGUAGE SQL IMMUTABLE;
-- DATEPART(part, t): the part of t as a whole number (TimeSeriesDAO's month and day lists,
-- DailyBillingUsageDAO.isDuplicateHOSTEDBILLINGDAILYUSERS).
CREATE OR REPLACE FUNCTION DATEPART(text, timestamp) RETURNS integer
    AS $$SELECT CAST(FLOOR(DATE_PART(BP_DATEUNIT($1), $2)) AS integer)$$ LANGUAGE SQL IMMUTABLE;

-- GETUTCDATE(): the current UTC time (TimeOffBidderDAO, TimeSeriesDAO.getSPIDsToReCalc, §2). It is a
-- DATETIME, to which SQL Server adds a whole number as days (GETUTCDATE() + <days> in
-- getSPIDsToReCalc, §3): the operator DATETIME + integer does that. It is declared on the domain, not
-- on TIMESTAMP, so that TIMESTAMP + '<interval>' still finds the one operator it did.
CREATE OR REPLACE FUNCTION GETUTCDATE() RETURNS DATETIME
    AS $$SELECT CAST(NOW() AT TIME ZONE 'UTC' AS DATETIME)$$ LANGUAGE SQL STABLE;
CREATE OR REPLACE FUNCTION BP_DATETIME_PLUS_DAYS(DATETIME, integer) RETURNS DATETIME
    AS $$SELECT CAST($1 + $2 * INTERVAL '1 day' AS DATETIME)$$ LANGUAGE SQL IMMUTABLE;
DO $$
BEGIN
    IF NOT EXISTS (SELECT 1 FROM pg_operator WHERE oprname = '+' AND oprleft = 'datetime'::regtype
            AND oprright = 'integer'::regtype) THEN
        CREATE OPERATOR + (LEFTARG = DATETIME, RIGHTARG = integer, FUNCTION = BP_DATETIME_PLUS_DAYS);
    END IF;
END
$$;

-- STR(x): x rounded to a whole number as text of 10 characters, right-justified ('    202103'),
-- or ten '*' if it does not fit, as SQL Server's STR(x) (TimeSeriesDAO's month and day lists, §4).
CREATE OR REPLACE FUNCTION STR(double precision) RETURNS varchar AS $$
    SELECT CASE WHEN LENGTH(S) > 10 THEN REPEAT('*', 10) ELSE LPAD(S, 10) END
    FROM (SELECT CAST(ROUND(CAST($1 AS numeric)) AS text) AS S) AS V
$$ LANGUAGE SQL IMMUTABLE;

-- ISNULL of two numbers of different types (ISNULL(<bigint column>, 0) in
-- TOHoursPerDayDAO.insertOrUpdateObjects, §29; ISNULL(<double column>, -2147483648) in TimeSeriesDAO's
-- trace reads): one definition per numeric type, so the pair takes the wider type, as COALESCE does.
-- Two numbers of the same type, or a number and an untyped literal, find the one of their type; every
-- other type takes ISNULL(anyelement, anyelement) further down.
CREATE OR REPLACE FUNCTION ISNULL(smallint, smallint) RETURNS smallint
    AS 'SELECT COALESCE($1, $2)' LANGUAGE SQL IMMUTABLE;
CREATE OR REPLACE FUNCTION ISNULL(integer, integer) RETURNS integer
    AS 'SELECT COALESCE($1, $2)' LANGUAGE SQL IMMUTABLE;
CREATE OR REPLACE FUNCTION ISNULL(bigint, bigint) RETURNS bigint
    AS 'SELECT COALESCE($1, $2)' LANGUAGE SQL IMMUTABLE;
CREATE OR REPLACE FUNCTION ISNULL(numeric, numeric) RETURNS numeric
    AS 'SELECT COALESCE($1, $2)' LANGUAGE SQL IMMUTABLE;
CREATE OR REPLACE FUNCTION ISNULL(real, real) RETURNS real
    AS 'SELECT COALESCE($1, $2)' LANGUAGE SQL IMMUTABLE;
CREATE OR REPLACE FUNCTION ISNULL(double precision, double precision) RETURNS double precision
    AS 'SELECT COALESCE($1, $2)' LANGUAGE SQL IMMUTABLE;

-- DATETIME: SQL Server's type of a date and time, which the code's session temp tables declare
-- (Jdmo.createTempTable, e.g. TOHoursPerDayDAO.createTempTableToQueryTOHrPerDayForRange).
DO $$
BEGIN
    IF NOT EXISTS (SELECT 1 FROM pg_type WHERE typname = 'datetime') THEN
        CREATE DOMAIN DATETIME AS TIMESTAMP;
    END IF;
END
$$;

-- Primary keys. BP_NEXTKEY(table, OUT first key, count) reserves count keys of the table and hands
-- back the first, as JdmoPKGenerator ({call BP_NEXTKEY(?,?,?)}) and DAOUtil.getNextKey call it:
-- PostgreSQL's JDBC driver runs the call as "select * from BP_NEXTKEY(?,?,?)" and leaves the OUT
-- parameter (bound as void) out of the arguments, so the function takes the table and the count and
-- returns the first key as its OUT column. BPNEXTKEY holds the next free key of each table; the upsert
-- locks its row until the caller's transaction ends, so two calls never get the same keys.
CREATE TABLE IF NOT EXISTS BPNEXTKEY (
    TABLENAME VARCHAR(255) NOT NULL PRIMARY KEY,
    NEXTKEY   INTEGER NOT NULL
);
CREATE OR REPLACE FUNCTION BP_NEXTKEY(P_TABLENAME VARCHAR, OUT P_FIRSTKEY INTEGER, P_COUNT INTEGER) AS $$
BEGIN
    INSERT INTO BPNEXTKEY (TABLENAME, NEXTKEY) VALUES (UPPER(P_TABLENAME), 1 + P_COUNT)
        ON CONFLICT (TABLENAME) DO UPDATE SET NEXTKEY = BPNEXTKEY.NEXTKEY + P_COUNT
        RETURNING NEXTKEY - P_COUNT INTO P_FIRSTKEY;
    -- the key a data-entry row of the table inserted next on this connection takes as its SID
    PERFORM set_config('bp_nextkey.' || LOWER(P_TABLENAME), CAST(P_FIRSTKEY AS text), false);
END
$$ LANGUAGE plpgsql;

-- The SID of a new row of a data-entry table (ID a GUID, SID the number the value objects hold): the
-- key BP_NEXTKEY last reserved for the table on this connection if no row has taken it yet (DAOBase
-- reserves a key, sets it as the object's ID and inserts the row without its SID), else a new key
-- (the DAOs that insert the row and then read its SID back, e.g. CampaignDAO, QueueDAO).
CREATE OR REPLACE FUNCTION BP_TABLEKEY(P_TABLENAME VARCHAR) RETURNS INTEGER AS $$
DECLARE
    pending TEXT := current_setting('bp_nextkey.' || LOWER(P_TABLENAME), true);
BEGIN
    IF pending IS NOT NULL AND pending <> '' THEN
        PERFORM set_config('bp_nextkey.' || LOWER(P_TABLENAME), '', false);
        RETURN CAST(pending AS INTEGER);
    END IF;
    pending := (SELECT P_FIRSTKEY FROM BP_NEXTKEY(P_TABLENAME, 1));
    -- BP_NEXTKEY leaves the key waiting for a row, and this row takes it
    PERFORM set_config('bp_nextkey.' || LOWER(P_TABLENAME), '', false);
    RETURN CAST(pending AS INTEGER);
END
$$ LANGUAGE plpgsql;

-- The tables the start-up Quartz jobs read and write: SchedulingJob (ScheduleMessageSchedulerEJB),
-- TOHoursPerDayUpdateJob and TOWaitlistExipryPollerJob (TOHoursPerDayManagerEJB, TOWaitlistManagerEJB)
-- and the beans they call. Columns follow the DAOs' FieldInfo definitions and SQL: IDs BIGINT (Jdmo
-- binds them as int or long) except the data entry IDs, which are GUID strings (DAOUtil.getDEID);
-- strings VARCHAR, dates TIMESTAMP, flags BP_BIT (SQL Server's BIT, above: FieldInfo booleans and the
-- flags the SQL compares with 1 or 0), 0 unless written. The tables of every area follow these.

-- Auto-schedule requests of a scheduling period (WSAutoScheduleRequestDAO,
-- ScheduleMessageSchedulerHelper); createSchedulingRequest leaves ID to the database.
CREATE TABLE IF NOT EXISTS WSAUTOSCHEDULEREQUEST (
    ID                BIGINT GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY,
    SPID              INTEGER,
    MODE              VARCHAR(255),
    SCHEDULESTATUS    VARCHAR(255),
    PROGRESS          INTEGER,
    STATUSMESSAGETYPE VARCHAR(4000),
    STATUSMESSAGE     VARCHAR(4000),
    DATECREATED       TIMESTAMP,
    MODIFIEDBY        VARCHAR(255),
    LASTUPDATED       TIMESTAMP,
    RETRYCOUNT        INTEGER,
    ERRORRETRYCOUNT   INTEGER
);

-- Schedule messages waiting to be scheduled (ScheduleMessageDAO).
CREATE TABLE IF NOT EXISTS SCHEDULEMESSAGE (
    ID                 BIGINT NOT NULL PRIMARY KEY,
    ISWHATIFMODE       BP_BIT DEFAULT '0',
    ACTION             INTEGER,
    ENABLELQF          BP_BIT DEFAULT '0',
    RECALCSUBCAMPAIGNS BP_BIT DEFAULT '0',
    OVERRIDESCHEDULES  BP_BIT DEFAULT '0',
    SCHEDULEINORDER    BP_BIT DEFAULT '0',
    PARAMETERS         VARCHAR(4000),
    USERSEAL           VARCHAR(4000),
    DATECREATED        TIMESTAMP,
    LASTUPDATED        TIMESTAMP
);

-- Which requests a schedule message holds (ScheduleMessageRequestMappingDAO, ScheduleMessageDAO,
-- WSAutoScheduleRequestDAO.getRequestIDsNotLinkedToMessageByStatus).
CREATE TABLE IF NOT EXISTS SCHEDULEMESSAGEREQUESTMAPPING (
    ID        BIGINT NOT NULL PRIMARY KEY,
    MESSAGEID BIGINT,
    REQUESTID BIGINT
);

-- Secondary scheduling parameters of a schedule message (ScheduleMessageParametersDAO).
CREATE TABLE IF NOT EXISTS SCHEDULEMESSAGEPARAMETERS (
    ID                       BIGINT NOT NULL PRIMARY KEY,
    MESSAGEID                BIGINT,
    SCHEDULINGWINDOW         INTEGER,
    SCHEDULESHIFTASSIGNMENTS SMALLINT,
    ADDPEOPLE                SMALLINT,
    REMOVEPEOPLE             SMALLINT,
    OFFPHONEONLY             SMALLINT,
    TBDN0                    INTEGER,
    OTSCHEDULING             SMALLINT,
    PREFERENCEVSSERVICE      INTEGER,
    PREFERENCEMODE           SMALLINT,
    UNDERVSOVER              INTEGER,
    VARIANCE                 INTEGER,
    SCHEDULEATLEAST          INTEGER,
    TIMETOSCHEDULE           INTEGER,
    ADDOTBEFORESHIFT         SMALLINT,
    ADDOTAFTERSHIFT          SMALLINT,
    ADDVTOBEFORESHIFT        SMALLINT,
    ADDVTOAFTERSHIFT         SMALLINT,
    MAXOTMINUTES             INTEGER,
    MAXVTOMINUTES            INTEGER,
    MINIMIZECLASSSESSIONS    SMALLINT,
    CREATED                  TIMESTAMP,
    CREATEDBY                VARCHAR(255)
);

-- Time-off hours per day of time-off events and choices (TOHoursPerDayDAO); the DAO's SQL compares
-- ISDIRTY with 1.
CREATE TABLE IF NOT EXISTS TIMEOFFHOURSPERDAY (
    ID                       BIGINT NOT NULL PRIMARY KEY,
    EMPLOYEEID               BIGINT,
    TIMEOFFEVENTID           BIGINT,
    ACTIVITYID               BIGINT,
    TIMEOFFCHOICEID          BIGINT,
    TIMEOFFCHOICERANK        INTEGER,
    TIMEOFFRULE              INTEGER,
    TOTALMINUTES             INTEGER,
    STARTTIME                TIMESTAMP,
    ENDTIME                  TIMESTAMP,
    ISDIRTY                  BP_BIT DEFAULT '0',
    DIRTYTIME                TIMESTAMP,
    STATUS                   INTEGER,
    HOURSPERDAY              VARCHAR(4000),
    ORIGMINUTES              INTEGER,
    EXPIRYDATE               TIMESTAMP,
    ORIGHOURSPERDAY          VARCHAR(4000),
    TOTALMINUTESFROMDEFAULT  VARCHAR(4000),
    TOTALMINUTESFROMSCHEDULE VARCHAR(4000)
);

-- Published calendar events (CalendarEventAssignmentPubDAO via ScheduleAccessManagerEJB; TOHoursPerDayDAO
-- checkHealth and getMissingTOEventsToBeSynced).
CREATE TABLE IF NOT EXISTS CALENDAREVENTASSIGNMENTPUB (
    ID                     BIGINT NOT NULL PRIMARY KEY,
    CALENDAREVENTTEMPLATEID BIGINT,
    ACTIVITYID             BIGINT,
    OVERLAPTYPE            SMALLINT,
    STARTTIME              TIMESTAMP,
    DURATION               INTEGER,
    ISLOCKED               BP_BIT DEFAULT '0',
    DESCRIPTION            VARCHAR(4000),
    PRECEDENCE             SMALLINT,
    EVENTTYPE              INTEGER,
    COUNTSMINSTOWARDSRULES INTEGER,
    TIMEOFFRULE            SMALLINT,
    SHIFTASSIGNMENTID      BIGINT,
    ENDTIME                TIMESTAMP,
    MODIFIEDBY             VARCHAR(255)
);

-- Attendees of published calendar events (CalendarEventAttendeePubFields; TOHoursPerDayDAO).
CREATE TABLE IF NOT EXISTS CALENDAREVENTATTENDEEPUB (
    ID                        BIGINT NOT NULL PRIMARY KEY,
    WORKRESOURCEID            BIGINT,
    CALENDAREVENTASSIGNMENTID BIGINT,
    ISLOCKED                  BP_BIT DEFAULT '0',
    ISATTENDING               BP_BIT DEFAULT '0'
);

-- Time-off request choices (TOHoursPerDayDAO.checkHealth; TOChoiceFieldInfo, read with the request by
-- TORequestManagerEJB.getRequestsById).
CREATE TABLE IF NOT EXISTS TIMEOFFREQUESTCHOICE (
    ID               BIGINT NOT NULL PRIMARY KEY,
    TIMEOFFREQUESTID BIGINT,
    RANK             INTEGER,
    STARTTIME        TIMESTAMP,
    ENDTIME          TIMESTAMP,
    USERRANK         INTEGER,
    ISWAITLIST       BP_BIT DEFAULT '0',
    REFERENCESPID    BIGINT,
    APPROVED         BP_BIT DEFAULT '0'
);

-- Paid segments of interval time-off choices, read with the request (TimeOffIntervalPaidSegmentDAO
-- via TORequestManagerEJB.getRequestsById).
CREATE TABLE IF NOT EXISTS TIMEOFFINTERVALPAIDSEGMENT (
    ID              BIGINT NOT NULL PRIMARY KEY,
    TIMEOFFCHOICEID BIGINT,
    STARTTIME       TIMESTAMP,
    ENDTIME         TIMESTAMP
);

-- Employees (EmployeeFieldInfo; TOHoursPerDayDAO checkHealth and getMissingEntriesInLastPubDate,
-- EmployeeDAO.getEmployeeIDsInOrganizations, the time-off pool assignments read on denial).
CREATE TABLE IF NOT EXISTS EMPLOYEEAM (
    ID             BIGINT NOT NULL PRIMARY KEY,
    PERSONID       BIGINT,
    BADGE          VARCHAR(255),
    EMPLOYEENUMBER VARCHAR(255),
    STARTTIME      TIMESTAMP,
    ENDTIME        TIMESTAMP,
    ASSIGNEDPOINTS INTEGER,
    ISSUPERVISOR   BP_BIT DEFAULT '0',
    ISTEAMLEAD     BP_BIT DEFAULT '0',
    EMPLOYEETYPEID BIGINT,
    PREFERREDSTART INTEGER,
    TENANTID       BIGINT
);

-- Each employee's last published schedule date (TOHoursPerDayDAO).
CREATE TABLE IF NOT EXISTS EMPLOYEELASTPUBDATE (
    ID                BIGINT NOT NULL PRIMARY KEY,
    LASTPUBLISHEDDATE TIMESTAMP
);

-- Published shifts (ShiftAssignmentPubFields; TOHoursPerDayDAO.refreshLastPublishedDate, the last
-- published shifts read by the time-off hours calculation).
CREATE TABLE IF NOT EXISTS SHIFTASSIGNMENTPUB (
    ID                    BIGINT NOT NULL PRIMARY KEY,
    STARTTIME             TIMESTAMP,
    DURATION              INTEGER,
    ISLOCKED              BP_BIT DEFAULT '0',
    DESCRIPTION           VARCHAR(4000),
    ACTIVITYID            BIGINT,
    SHIFTID               BIGINT,
    WORKRESOURCEID        BIGINT,
    SPID                  BIGINT,
    PRECEDENCE            SMALLINT,
    SHIFTPATTERNID        BIGINT,
    EXTENSIONBEFORE       INTEGER,
    EXTENSIONAFTER        INTEGER,
    SHIFTOTEXTBEFOREID    BIGINT,
    SHIFTOTEXTAFTERID     BIGINT,
    OTEXTBEFOREACTIVITYID BIGINT,
    OTEXTAFTERACTIVITYID  BIGINT,
    ENDTIME               TIMESTAMP,
    MODIFIEDBY            VARCHAR(255)
);

-- Trace rows of TOHoursPerDayManagerEJB.traceDebugData, written when
-- obritix/rm/traceDebugData/TOHoursPerDayManager is "true".
CREATE TABLE IF NOT EXISTS BPTRACEDEBUGDATA (
    OBJECTID   VARCHAR(255),
    OBJECTDATA TEXT,
    STACKTRACE TEXT,
    ATWHEN     TIMESTAMP,
    COUNT      INTEGER
);

-- Scheduling state of a scheduling period per mode (SchedulingStateDAO via
-- CampaignManagerEJB.getSchedulingState, getAllSchedulingStateLastUpdatedTimes, clearSchedulingState).
CREATE TABLE IF NOT EXISTS SPSCHEDSTATE (
    ID              BIGINT GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY,
    SPID            BIGINT,
    OVERALLSTATUS   INTEGER,
    CURRSTATUS      INTEGER,
    WARNINGSFLAG    BP_BIT DEFAULT '0',
    ENABLESTOPSAVE  BP_BIT DEFAULT '0',
    MODE            VARCHAR(255),
    TIMELASTUPDATED TIMESTAMP,
    STATUSMSGINDEX  INTEGER
);

-- Status messages of a scheduling state, deleted once read (SchedulingStateMessageDAO).
CREATE TABLE IF NOT EXISTS SPSCHEDSTATUSMSGS (
    ID           BIGINT GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY,
    SPID         BIGINT,
    MODE         VARCHAR(255),
    STATUSSTRING VARCHAR(4000)
);

-- Warnings of a scheduling state (SchedulingWarningDAO; CampaignManagerEJB.clearSchedulingStateWarnings).
CREATE TABLE IF NOT EXISTS SPSCHEDWARNINGS (
    ID            BIGINT GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY,
    SPID          BIGINT,
    MODE          VARCHAR(255),
    TYPEINDEX     INTEGER,
    TYPESTRING    VARCHAR(255),
    WARNINGSTRING VARCHAR(4000)
);

-- Requests to the scheduling engine (CampaignManagerEJB.makeSchedulingRequest inserts without ID,
-- clearSchedulingRequest).
CREATE TABLE IF NOT EXISTS SPSCHEDREQUEST (
    ID      BIGINT GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY,
    SPID    BIGINT,
    REQUEST INTEGER,
    MODE    VARCHAR(255)
);

-- Time-off pools (TOPoolFieldInfo; TOPoolDAO.getTOPoolIDsWithWaitListScanEnabled compares ISWAITLIST
-- and ISWAITLISTSCAN with 1).
CREATE TABLE IF NOT EXISTS TOPOOL (
    ID               BIGINT NOT NULL PRIMARY KEY,
    NAME             VARCHAR(255),
    DESCRIPTION      VARCHAR(4000),
    ORGANIZATIONID   BIGINT,
    ISWAITLIST       BP_BIT DEFAULT '0',
    ISWAITLISTSCAN   BP_BIT DEFAULT '0',
    WLPRIORITYORDER1 VARCHAR(255),
    WLPRIORITYORDER2 VARCHAR(255),
    WLPRIORITYORDER3 VARCHAR(255),
    LASTMODIFIEDAT   TIMESTAMP,
    MODIFIEDBY       VARCHAR(255)
);

-- Requests (TOWaitlistDAO; RequestAggregateDAO via TORequestManagerEJB.getRequestsById, which also
-- reads CHANGECOUNTER and MODIFIEDBY).
CREATE TABLE IF NOT EXISTS REQUEST (
    ID             BIGINT NOT NULL PRIMARY KEY,
    CREATORID      BIGINT,
    REQUESTTYPE    VARCHAR(255),
    REQUESTSTATUS  VARCHAR(255),
    SUBMITTEDON    TIMESTAMP,
    LASTMODIFIEDAT TIMESTAMP,
    EMPLOYEEID     BIGINT,
    EXPIRATIONDATE TIMESTAMP,
    CHANGECOUNTER  INTEGER,
    MODIFIEDBY     VARCHAR(255),
    FLEXTYPE       INTEGER
);

-- Time-off part of a request (TORequestDAO via TORequestManagerEJB.getRequestsById).
CREATE TABLE IF NOT EXISTS TIMEOFFREQUEST (
    ID                  BIGINT NOT NULL PRIMARY KEY,
    ACTIVITYID          BIGINT,
    DEBITTYPE           VARCHAR(255),
    FLEXTYPE            INTEGER,
    ISVTOFULLDAY        BP_BIT DEFAULT '0',
    ISVTOPARTIALDAY     BP_BIT DEFAULT '0',
    ISVTOLATESTART      BP_BIT DEFAULT '0',
    ISVTOEARLYOFF       BP_BIT DEFAULT '0',
    ISVTOANYTIMEOFF     BP_BIT DEFAULT '0',
    ADVANCEDVTODATE     TIMESTAMP,
    PARTIALDAYSTARTTIME TIMESTAMP,
    PARTIALDAYENDTIME   TIMESTAMP
);

-- Waitlisted time-off requests (TOWaitlistDAO).
CREATE TABLE IF NOT EXISTS TIMEOFFWAITLIST (
    ID               BIGINT NOT NULL PRIMARY KEY,
    CREATEDON        TIMESTAMP,
    EXPIRYDATE       TIMESTAMP,
    CREATORID        BIGINT,
    LASTMODIFIEDAT   TIMESTAMP,
    MODIFIEDBY       BIGINT,
    TIMEOFFREQUESTID BIGINT,
    ISMANUALLYADDED  BP_BIT DEFAULT '0'
);

-- Projects of published calendar events, read with the event (CalendarEventProjectPubDAO, a child
-- of CalendarEventAssignmentPubDAO).
CREATE TABLE IF NOT EXISTS CALENDAREVENTPROJECTPUB (
    ID                           BIGINT NOT NULL PRIMARY KEY,
    CALENDAREVENTASSIGNMENTPUBID BIGINT,
    PROJECTID                    BIGINT
);

-- Organizations (OrganizationDAO.getParentMap via WorkResourceManagerEJB.getOrganizationsChildrenByIDs).
CREATE TABLE IF NOT EXISTS ORGANIZATION (
    ID                       BIGINT NOT NULL PRIMARY KEY,
    NAME                     VARCHAR(255),
    DESCRIPTION              VARCHAR(4000),
    TIMEZONE                 VARCHAR(255),
    PARENTID                 BIGINT,
    WEEKSTARTDAY             SMALLINT,
    DAYBOUNDARYOFFSET        INTEGER,
    NUMSEATS                 INTEGER,
    IS24HOUR                 BP_BIT DEFAULT '0',
    CANCROSSDAYBOUNDARY      BP_BIT DEFAULT '0',
    MINTIMEBETWEENSHIFT      INTEGER,
    MAXCONSECUTIVEWORKINGDAY INTEGER,
    ISADVOPSINHERIT          BP_BIT DEFAULT '0',
    LOCATION                 VARCHAR(255),
    TENANTID                 BIGINT
);

-- Work resources' organization assignments over time (WorkResourceAssignmentFieldInfo;
-- EmployeeDAO.getEmployeeIDsInOrganizations via WorkResourceManagerEJB.getEmployeeIds).
CREATE TABLE IF NOT EXISTS WORKRESOURCEORGANIZATION (
    ID             BIGINT NOT NULL PRIMARY KEY,
    ORGANIZATIONID BIGINT,
    WORKRESOURCEID BIGINT,
    STARTTIME      TIMESTAMP,
    ENDTIME        TIMESTAMP
);

-- Scheduling periods (SchedulingPeriodDAO via CampaignManagerEJB.getSchedulingPeriodByID;
-- WSAutoScheduleRequestDAO.getRequestsBeforeSPByStatus; SPParamDAO). SID is the period's ID; ID, the
-- data entry ID, is a GUID string (DAOUtil.getDEID), as are CAMPAIGNID and PARENTSPID.
CREATE TABLE IF NOT EXISTS SP (
    SID                      BIGINT DEFAULT BP_TABLEKEY('SP'),
    CAMPAIGNID               VARCHAR(36),
    FROMDATE                 TIMESTAMP,
    TODATE                   TIMESTAMP,
    ID                       VARCHAR(36) NOT NULL DEFAULT NEWID() PRIMARY KEY,
    ISSKILLBASED             BP_BIT DEFAULT '0',
    DESCRIPTION              VARCHAR(4000),
    NAME                     VARCHAR(255),
    MINPHANTOMS              INTEGER,
    MAXPHANTOMS              INTEGER,
    PARENTSPID               VARCHAR(36),
    ALLOWEDITINGOFAR         BP_BIT DEFAULT '0',
    ISMANUALARMODE           BP_BIT DEFAULT '0',
    ISUSINGALLEMPLOYEES      BP_BIT DEFAULT '0',
    IS24HOUR                 BP_BIT DEFAULT '0',
    WEEKSTART                INTEGER,
    FTESHIFTS                INTEGER,
    FTEWORKHOURS             INTEGER,
    DAILYEMPLOYEEABSENTEEISM VARCHAR(255),
    FTEPAIDHOURS             INTEGER,
    FTEPHONEHOURS            INTEGER,
    FTEWAGE                  INTEGER,
    CREATED                  TIMESTAMP,
    CREATEDBY                VARCHAR(255),
    MODIFIED                 TIMESTAMP,
    MODIFIEDBY               VARCHAR(255),
    ISCROSSBOUNDARIES        BP_BIT DEFAULT '0',
    MINTIMEBETWEENSHIFT      INTEGER
);

-- Campaigns (CampaignDAO.getCampaign via CampaignManagerEJB.getCampaignByID; joined by
-- SchedulingPeriodDAO). SID is the campaign's ID; ID and PARENTCAMPAIGNID are GUID strings.
CREATE TABLE IF NOT EXISTS CAMPAIGN (
    ID                VARCHAR(36) NOT NULL DEFAULT NEWID() PRIMARY KEY,
    SID               BIGINT DEFAULT BP_TABLEKEY('CAMPAIGN'),
    NAME              VARCHAR(255),
    DESCRIPTION       VARCHAR(4000),
    TIMEZONEID        VARCHAR(36),
    WEEKSTART         INTEGER,
    USESUBALLOCATIONS SMALLINT,
    PARENTCAMPAIGNID  VARCHAR(36),
    ISDISTRIBUTION    BP_BIT DEFAULT '0',
    LENGTH            INTEGER,
    VIEWTIMEZONEID    VARCHAR(36),
    PERIODICITYID     INTEGER,
    MONTHSTARTDAY     SMALLINT
);

-- Time zones by their Windows standard name (CampaignDAO.getCampaign).
CREATE TABLE IF NOT EXISTS TIMEZONE (
    ID           VARCHAR(36) NOT NULL PRIMARY KEY,
    STANDARDNAME VARCHAR(255),
    BIAS         INTEGER
);

-- Windows time zone names to Java time zone IDs (CampaignDAO.getCampaign).
CREATE TABLE IF NOT EXISTS TIMEZONEMAP (
    WINTZSTDNAME VARCHAR(255),
    JAVATZIDENT  VARCHAR(255)
);

-- The Windows standard names of the time zones with the Java time zone of each (CLDR's windowsZones
-- mapping, its zone for territory 001), one row a name, as the joins of TIMEZONE and TIMEZONEMAP
-- (CampaignDAO, TimeSeriesDAO, RTAAManagerEJB) read it; CampaignDAO.createCampaign names the TIMEZONE
-- row of a campaign's zone by it.
INSERT INTO TIMEZONEMAP (WINTZSTDNAME, JAVATZIDENT)
SELECT V.WINTZSTDNAME, V.JAVATZIDENT FROM (VALUES
    ('AUS Central Standard Time', 'Australia/Darwin'),
    ('AUS Eastern Standard Time', 'Australia/Sydney'),
    ('Afghanistan Standard Time', 'Asia/Kabul'),
    ('Alaskan Standard Time', 'America/Anchorage'),
    ('Aleutian Standard Time', 'America/Adak'),
    ('Altai Standard Time', 'Asia/Barnaul'),
    ('Arab Standard Time', 'Asia/Riyadh'),
    ('Arabian Standard Time', 'Asia/Dubai'),
    ('Arabic Standard Time', 'Asia/Baghdad'),
    ('Argentina Standard Time', 'America/Buenos_Aires'),
    ('Astrakhan Standard Time', 'Europe/Astrakhan'),
    ('Atlantic Standard Time', 'America/Halifax'),
    ('Aus Central W. Standard Time', 'Australia/Eucla'),
    ('Azerbaijan Standard Time', 'Asia/Baku'),
    ('Azores Standard Time', 'Atlantic/Azores'),
    ('Bahia Standard Time', 'America/Bahia'),
    ('Bangladesh Standard Time', 'Asia/Dhaka'),
    ('Belarus Standard Time', 'Europe/Minsk'),
    ('Bougainville Standard Time', 'Pacific/Bougainville'),
    ('Canada Central Standard Time', 'America/Regina'),
    ('Cape Verde Standard Time', 'Atlantic/Cape_Verde'),
    ('Caucasus Standard Time', 'Asia/Yerevan'),
    ('Cen. Australia Standard Time', 'Australia/Adelaide'),
    ('Central America Standard Time', 'America/Guatemala'),
    ('Central Asia Standard Time', 'Asia/Bishkek'),
    ('Central Brazilian Standard Time', 'America/Cuiaba'),
    ('Central Europe Standard Time', 'Europe/Budapest'),
    ('Central European Standard Time', 'Europe/Warsaw'),
    ('Central Pacific Standard Time', 'Pacific/Guadalcanal'),
    ('Central Standard Time', 'America/Chicago'),
    ('Central Standard Time (Mexico)', 'America/Mexico_City'),
    ('Chatham Islands Standard Time', 'Pacific/Chatham'),
    ('China Standard Time', 'Asia/Shanghai'),
    ('Cuba Standard Time', 'America/Havana'),
    ('Dateline Standard Time', 'Etc/GMT+12'),
    ('E. Africa Standard Time', 'Africa/Nairobi'),
    ('E. Australia Standard Time', 'Australia/Brisbane'),
    ('E. Europe Standard Time', 'Europe/Chisinau'),
    ('E. South America Standard Time', 'America/Sao_Paulo'),
    ('Easter Island Standard Time', 'Pacific/Easter'),
    ('Eastern Standard Time', 'America/New_York'),
    ('Eastern Standard Time (Mexico)', 'America/Cancun'),
    ('Egypt Standard Time', 'Africa/Cairo'),
    ('Ekaterinburg Standard Time', 'Asia/Yekaterinburg'),
    ('FLE Standard Time', 'Europe/Kiev'),
    ('Fiji Standard Time', 'Pacific/Fiji'),
    ('GMT Standard Time', 'Europe/London'),
    ('GTB Standard Time', 'Europe/Bucharest'),
    ('Georgian Standard Time', 'Asia/Tbilisi'),
    ('Greenland Standard Time', 'America/Godthab'),
    ('Greenwich Standard Time', 'Atlantic/Reykjavik'),
    ('Haiti Standard Time', 'America/Port-au-Prince'),
    ('Hawaiian Standard Time', 'Pacific/Honolulu'),
    ('India Standard Time', 'Asia/Calcutta'),
    ('Iran Standard Time', 'Asia/Tehran'),
    ('Israel Standard Time', 'Asia/Jerusalem'),
    ('Jordan Standard Time', 'Asia/Amman'),
    ('Kaliningrad Standard Time', 'Europe/Kaliningrad'),
    ('Korea Standard Time', 'Asia/Seoul'),
    ('Libya Standard Time', 'Africa/Tripoli'),
    ('Line Islands Standard Time', 'Pacific/Kiritimati'),
    ('Lord Howe Standard Time', 'Australia/Lord_Howe'),
    ('Magadan Standard Time', 'Asia/Magadan'),
    ('Magallanes Standard Time', 'America/Punta_Arenas'),
    ('Marquesas Standard Time', 'Pacific/Marquesas'),
    ('Mauritius Standard Time', 'Indian/Mauritius'),
    ('Middle East Standard Time', 'Asia/Beirut'),
    ('Montevideo Standard Time', 'America/Montevideo'),
    ('Morocco Standard Time', 'Africa/Casablanca'),
    ('Mountain Standard Time', 'America/Denver'),
    ('Mountain Standard Time (Mexico)', 'America/Mazatlan'),
    ('Myanmar Standard Time', 'Asia/Rangoon'),
    ('N. Central Asia Standard Time', 'Asia/Novosibirsk'),
    ('Namibia Standard Time', 'Africa/Windhoek'),
    ('Nepal Standard Time', 'Asia/Katmandu'),
    ('New Zealand Standard Time', 'Pacific/Auckland'),
    ('Newfoundland Standard Time', 'America/St_Johns'),
    ('Norfolk Standard Time', 'Pacific/Norfolk'),
    ('North Asia East Standard Time', 'Asia/Irkutsk'),
    ('North Asia Standard Time', 'Asia/Krasnoyarsk'),
    ('North Korea Standard Time', 'Asia/Pyongyang'),
    ('Omsk Standard Time', 'Asia/Omsk'),
    ('Pacific SA Standard Time', 'America/Santiago'),
    ('Pacific Standard Time', 'America/Los_Angeles'),
    ('Pacific Standard Time (Mexico)', 'America/Tijuana'),
    ('Pakistan Standard Time', 'Asia/Karachi'),
    ('Paraguay Standard Time', 'America/Asuncion'),
    ('Qyzylorda Standard Time', 'Asia/Qyzylorda'),
    ('Romance Standard Time', 'Europe/Paris'),
    ('Russia Time Zone 10', 'Asia/Srednekolymsk'),
    ('Russia Time Zone 11', 'Asia/Kamchatka'),
    ('Russia Time Zone 3', 'Europe/Samara'),
    ('Russian Standard Time', 'Europe/Moscow'),
    ('SA Eastern Standard Time', 'America/Cayenne'),
    ('SA Pacific Standard Time', 'America/Bogota'),
    ('SA Western Standard Time', 'America/La_Paz'),
    ('SE Asia Standard Time', 'Asia/Bangkok'),
    ('Saint Pierre Standard Time', 'America/Miquelon'),
    ('Sakhalin Standard Time', 'Asia/Sakhalin'),
    ('Samoa Standard Time', 'Pacific/Apia'),
    ('Sao Tome Standard Time', 'Africa/Sao_Tome'),
    ('Saratov Standard Time', 'Europe/Saratov'),
    ('Singapore Standard Time', 'Asia/Singapore'),
    ('South Africa Standard Time', 'Africa/Johannesburg'),
    ('South Sudan Standard Time', 'Africa/Juba'),
    ('Sri Lanka Standard Time', 'Asia/Colombo'),
    ('Sudan Standard Time', 'Africa/Khartoum'),
    ('Syria Standard Time', 'Asia/Damascus'),
    ('Taipei Standard Time', 'Asia/Taipei'),
    ('Tasmania Standard Time', 'Australia/Hobart'),
    ('Tocantins Standard Time', 'America/Araguaina'),
    ('Tokyo Standard Time', 'Asia/Tokyo'),
    ('Tomsk Standard Time', 'Asia/Tomsk'),
    ('Tonga Standard Time', 'Pacific/Tongatapu'),
    ('Transbaikal Standard Time', 'Asia/Chita'),
    ('Turkey Standard Time', 'Europe/Istanbul'),
    ('Turks And Caicos Standard Time', 'America/Grand_Turk'),
    ('US Eastern Standard Time', 'America/Indianapolis'),
    ('US Mountain Standard Time', 'America/Phoenix'),
    ('UTC', 'Etc/UTC'),
    ('UTC+12', 'Etc/GMT-12'),
    ('UTC+13', 'Etc/GMT-13'),
    ('UTC-02', 'Etc/GMT+2'),
    ('UTC-08', 'Etc/GMT+8'),
    ('UTC-09', 'Etc/GMT+9'),
    ('UTC-11', 'Etc/GMT+11'),
    ('Ulaanbaatar Standard Time', 'Asia/Ulaanbaatar'),
    ('Venezuela Standard Time', 'America/Caracas'),
    ('Vladivostok Standard Time', 'Asia/Vladivostok'),
    ('Volgograd Standard Time', 'Europe/Volgograd'),
    ('W. Australia Standard Time', 'Australia/Perth'),
    ('W. Central Africa Standard Time', 'Africa/Lagos'),
    ('W. Europe Standard Time', 'Europe/Berlin'),
    ('W. Mongolia Standard Time', 'Asia/Hovd'),
    ('West Asia Standard Time', 'Asia/Tashkent'),
    ('West Bank Standard Time', 'Asia/Hebron'),
    ('West Pacific Standard Time', 'Pacific/Port_Moresby'),
    ('Yakutsk Standard Time', 'Asia/Yakutsk'),
    ('Yukon Standard Time', 'America/Whitehorse')
) AS V (WINTZSTDNAME, JAVATZIDENT)
WHERE NOT EXISTS (SELECT 1 FROM TIMEZONEMAP M WHERE M.WINTZSTDNAME = V.WINTZSTDNAME);

-- User sessions; the scheduling sessions of a period (SPID: the period's GUID) are cleared
-- (CampaignManagerEJB.clearSPScheduleSession).
CREATE TABLE IF NOT EXISTS BPSESSION (
    SPID       VARCHAR(36),
    USERACTION VARCHAR(255)
);

-- Queues of a scheduling period (PredictedTimeSeriesDAO.hasTimeSeries via
-- SchedulingRequestUtil.doesScheduleExist, reached when the integration server has capacity).
CREATE TABLE IF NOT EXISTS SPQUEUE (
    ID                       VARCHAR(36) NOT NULL DEFAULT NEWID() PRIMARY KEY,
    SPID                     VARCHAR(36),
    QUEUEID                  VARCHAR(36),
    MEDIAID                  VARCHAR(36),
    SERVICELEVELGOALTYPE     BP_BIT DEFAULT '0',
    PATIENCE                 INTEGER,
    MAXABANDONSPERCENT       REAL,
    SLANSWERWAITINGTIME      INTEGER,
    STARTINGBACKLOG          REAL,
    ACTUALORWORKINGHOUR      BP_BIT DEFAULT '0',
    DELETEONDATE             TIMESTAMP,
    OVERLOADTHRESHOLD1       INTEGER,
    OVERLOADTHRESHOLD2       INTEGER,
    ISQUALITYGOALPERCENTAGE  BP_BIT DEFAULT '0',
    QUALITYGOALREQUIREMENT   INTEGER,
    MINIMUMQUALITYSCORE      INTEGER,
    CREATED                  TIMESTAMP,
    CREATEDBY                VARCHAR(255),
    MODIFIED                 TIMESTAMP,
    MODIFIEDBY               VARCHAR(255),
    SID                      BIGINT DEFAULT BP_TABLEKEY('SPQUEUE'),
    CONNECTGOAL              INTEGER,
    INTERIMBACKLOG           REAL,
    INTERIMBACKLOGDATE       TIMESTAMP,
    QUEUEPRIORITYGROUP       INTEGER,
    QPGTHRESHOLD             INTEGER,
    FTETHRESHOLDUNDER        INTEGER,
    FTETHRESHOLDOVER         INTEGER,
    FTETHRESHOLDUNDERPERCENT BP_BIT DEFAULT '0',
    FTETHRESHOLDOVERPERCENT  BP_BIT DEFAULT '0',
    LEASTTIMEINTERVAL        INTEGER
);

-- Predicted time series of a period's queues (PredictedTimeSeriesDAO.hasTimeSeries).
CREATE TABLE IF NOT EXISTS PREDICTEDTIMESERIES (
    ID           BIGINT NOT NULL PRIMARY KEY,
    SPQUEUEID    VARCHAR(36),
    DATETIME     TIMESTAMP,
    CALLVOLUME   DOUBLE PRECISION,
    SERVICELEVEL DOUBLE PRECISION,
    ASA          DOUBLE PRECISION,
    ABANDONS     DOUBLE PRECISION,
    CALLCENTERID VARCHAR(255)
);

-- The day rows of the predicted series as TimeSeriesDAO reads and writes them (the predict cube's
-- getDESelectStmtForPredictTC, its combined-queue form, updatePredictTraceCube; read by the report
-- dump TimeSeriesReportFacadeManagerEJB.dumpTimeSeries): per stored type (PredictTraceCube.TYPES less
-- the computed ones: SERVICELEVEL, ASA, ABANDONS, BACKLOG, STAFFING, OCCUPANCY, FTE, DIALS, ASTAFF,
-- AFTE) a column per quarter hour of the day, 1 to 96, and the change columns that the "changed since
-- the last dump" filter reads.
ALTER TABLE PREDICTEDTIMESERIES ADD COLUMN IF NOT EXISTS CREATED TIMESTAMP, ADD COLUMN IF NOT EXISTS MODIFIED TIMESTAMP;
-- No QUEUEID: a predicted row belongs to a period's queue through SPQUEUEID (SPQUEUE.QUEUEID), as every
-- read and write of TimeSeriesDAO and PredictedTimeSeriesDAO.hasTimeSeries joins it; the combined-queue
-- selects (TimeSeriesDAO.getCombinedQueueDESelectStmt's "QUEUEID is null", meaning SPQUEUE.QUEUEID)
-- were ambiguous with one. Only the unused field layout PredictedTimeSeriesFieldInfo names it.
ALTER TABLE PREDICTEDTIMESERIES DROP COLUMN IF EXISTS QUEUEID;
DO $$
BEGIN
    EXECUTE (SELECT 'ALTER TABLE PREDICTEDTIMESERIES '
        || string_agg(format('ADD COLUMN IF NOT EXISTS %s%s REAL', T.NAME, I), ', ' ORDER BY T.POS, I)
        FROM unnest(ARRAY['SERVICELEVEL', 'ASA', 'ABANDONS', 'BACKLOG', 'STAFFING', 'OCCUPANCY', 'FTE', 'DIALS',
            'ASTAFF', 'AFTE']) WITH ORDINALITY AS T (NAME, POS), generate_series(1, 96) I);
END
$$;

-- Secondary scheduling parameters of a period, one row per period (SPParamDAO.setSchedulingParameters
-- via CampaignManagerEJB.setSchedulingParameters, from ScheduleMessageSchedulerEJB before a request
-- is scheduled): ID and SPID are GUID strings, the other columns are the ScheduleMessageParameters
-- fields it is given.
CREATE TABLE IF NOT EXISTS SPSCHEDULERPARAMS (
    ID                       VARCHAR(36) NOT NULL PRIMARY KEY,
    SPID                     VARCHAR(36),
    SCHEDULINGWINDOW         INTEGER,
    SCHEDULESHIFTASSIGNMENTS SMALLINT,
    ADDPEOPLE                SMALLINT,
    REMOVEPEOPLE             SMALLINT,
    OFFPHONEONLY             SMALLINT,
    TBDN0                    INTEGER,
    OTSCHEDULING             SMALLINT,
    PREFERENCEVSSERVICE      INTEGER,
    PREFERENCEMODE           SMALLINT,
    UNDERVSOVER              INTEGER,
    VARIANCE                 INTEGER,
    SCHEDULEATLEAST          INTEGER,
    TIMETOSCHEDULE           INTEGER,
    ADDOTBEFORESHIFT         SMALLINT,
    ADDOTAFTERSHIFT          SMALLINT,
    ADDVTOBEFORESHIFT        SMALLINT,
    ADDVTOAFTERSHIFT         SMALLINT,
    MAXOTMINUTES             INTEGER,
    MAXVTOMINUTES            INTEGER,
    MINIMIZECLASSSESSIONS    SMALLINT,
    CREATED                  TIMESTAMP,
    CREATEDBY                VARCHAR(255)
);

-- Withdrawal requests of time-off requests, read with the request (TOWithdrawFieldInfo via
-- TORequestManagerEJB.getRequestsById).
CREATE TABLE IF NOT EXISTS TIMEOFFWITHDRAWALREQUEST (
    ID               BIGINT NOT NULL PRIMARY KEY,
    CREATEDON        TIMESTAMP,
    CREATORID        BIGINT,
    LASTMODIFIEDAT   TIMESTAMP,
    MODIFIEDBY       BIGINT,
    TIMEOFFREQUESTID BIGINT,
    REQUESTSTATUS    VARCHAR(255)
);

-- Make-up time of flex time-off requests, read with the request (FlexRequestMakeupFieldInfo via
-- TORequestManagerEJB.getRequestsById).
CREATE TABLE IF NOT EXISTS FLEXREQUESTMAKEUP (
    ID                  BIGINT NOT NULL PRIMARY KEY,
    TIMEOFFREQUESTID    BIGINT,
    SPID                BIGINT,
    STARTTIME           TIMESTAMP,
    ENDTIME             TIMESTAMP,
    EXTBEFOREACTIVITYID BIGINT,
    EXTBEFOREGAP        INTEGER,
    EXTBEFOREDURATION   INTEGER,
    EXTAFTERACTIVITYID  BIGINT,
    EXTAFTERGAP         INTEGER,
    EXTAFTERDURATION    INTEGER,
    SHIFTSTARTTIME      TIMESTAMP,
    SHIFTENDTIME        TIMESTAMP,
    SHIFTASSIGNMENTID   BIGINT
);

-- Employees' time-off pool assignments over time (EmpTOPoolAssignmentFieldInfo; read when an
-- expired waitlisted request is denied through TORequestManagerEJB.updateRequest).
CREATE TABLE IF NOT EXISTS WORKRESOURCETOPOOL (
    ID             BIGINT NOT NULL PRIMARY KEY,
    TOPOOLID       BIGINT,
    WORKRESOURCEID BIGINT,
    STARTTIME      TIMESTAMP,
    ENDTIME        TIMESTAMP,
    ACTIVITYID     BIGINT
);

-- Integration servers registered with the program (FXRegistrationManagerEJB.getAllServers via
-- FacadeCorbaFacadeManagerEJB.getCountOfServers, which ScheduleMessageSchedulerEJB asks for capacity).
CREATE TABLE IF NOT EXISTS FXSERVER (
    ID      BIGINT NOT NULL PRIMARY KEY,
    RMIHOST VARCHAR(255),
    RMIPORT INTEGER
);

-- Phantom work resources, read with work resource assignments (PhantomFieldInfo via
-- WorkResourceManagerEJB.getValidWorkResourceAssignments in the time-off hours calculation).
CREATE TABLE IF NOT EXISTS PHANTOM (
    ID            BIGINT NOT NULL PRIMARY KEY,
    NAME          VARCHAR(255),
    EMPTEMPLATEID BIGINT
);

-- Organizations' hours of operation over time (WorkResourceManagerEJB.getOrganizationHOOAssignments in
-- the time-off hours calculation).
CREATE TABLE IF NOT EXISTS ORGANIZATIONHOO (
    ID             BIGINT NOT NULL PRIMARY KEY,
    ORGANIZATIONID BIGINT,
    STARTTIME      TIMESTAMP,
    ENDTIME        TIMESTAMP,
    SUNSTARTOFFSET SMALLINT,
    SUNENDOFFSET   SMALLINT,
    MONSTARTOFFSET SMALLINT,
    MONENDOFFSET   SMALLINT,
    TUESTARTOFFSET SMALLINT,
    TUEENDOFFSET   SMALLINT,
    WEDSTARTOFFSET SMALLINT,
    WEDENDOFFSET   SMALLINT,
    THUSTARTOFFSET SMALLINT,
    THUENDOFFSET   SMALLINT,
    FRISTARTOFFSET SMALLINT,
    FRIENDOFFSET   SMALLINT,
    SATSTARTOFFSET SMALLINT,
    SATENDOFFSET   SMALLINT
);

-- Persons' names (EmployeeNameFieldInfo via WorkResourceManagerEJB.getEmployeeNamesByIDs).
CREATE TABLE IF NOT EXISTS PERSON (
    ID            BIGINT NOT NULL PRIMARY KEY,
    FIRSTNAME     VARCHAR(255),
    LASTNAME      VARCHAR(255),
    MIDDLEINITIAL VARCHAR(255),
    SUFFIX        VARCHAR(255),
    PFIRSTNAME    VARCHAR(255),
    PLASTNAME     VARCHAR(255),
    SSN           VARCHAR(255),
    BIRTHDATE     TIMESTAMP
);

-- Holidays of organizations (HolidayManagerEJB.getHolidays in the time-off hours calculation).
CREATE TABLE IF NOT EXISTS HOLIDAY (
    ID             BIGINT NOT NULL PRIMARY KEY,
    NAME           VARCHAR(255),
    ORGANIZATIONID BIGINT,
    STARTDATE      TIMESTAMP,
    ENDDATE        TIMESTAMP,
    DAYTYPE        INTEGER,
    ORGSCOPE       VARCHAR(255)
);

-- Employees' time-off hours per day and week by activity (EmployeeTimeOffDefaultFieldInfo via
-- WorkResourceManagerEJB.getTOAllotmentMapForEmpIDs in the time-off hours calculation).
CREATE TABLE IF NOT EXISTS EMPLOYEETIMEOFF (
    ID                 BIGINT NOT NULL PRIMARY KEY,
    EMPLOYEEID         BIGINT,
    ACTIVITYID         BIGINT,
    HOURSPERDAY        DOUBLE PRECISION,
    HOURSPERWEEK       DOUBLE PRECISION,
    HOURSYEAR1         DOUBLE PRECISION,
    HOURSYEAR2         DOUBLE PRECISION,
    HOURSYEAR3         DOUBLE PRECISION,
    HOURSYEAR4         DOUBLE PRECISION,
    HOURSYEAR5         DOUBLE PRECISION,
    ACCRUALRATEYEAR1   DOUBLE PRECISION,
    ACCRUALRATEYEAR2   DOUBLE PRECISION,
    ACCRUALRATEYEAR3   DOUBLE PRECISION,
    ACCRUALRATEYEAR4   DOUBLE PRECISION,
    ACCRUALRATEYEAR5   DOUBLE PRECISION,
    ACTIVITYCATEGORYID BIGINT
);

-- ====================================================================================================
-- Activities

-- Activity (ActivityFieldInfo, ActivityDAO, DeleteActivityCategoryDAO, EmployeeDAO,
-- EmployeeTimeOffYearlyDAO, ...).
CREATE TABLE IF NOT EXISTS ACTIVITY (
    ID                     BIGINT NOT NULL PRIMARY KEY,
    NAME                   VARCHAR(255),
    ORGANIZATIONID         BIGINT,
    ACTIVITYCATEGORYID     BIGINT,
    DESCRIPTION            VARCHAR(4000),
    ISPAID                 BP_BIT DEFAULT '0',
    ISDELETED              BP_BIT DEFAULT '0',
    ISUSEDINSHIFT          BP_BIT DEFAULT '0',
    ISUSEDINSHIFTEVENT     BP_BIT DEFAULT '0',
    ISUSEDINCALENDAREVENT  BP_BIT DEFAULT '0',
    ISUNAVAILABILITY       BP_BIT DEFAULT '0',
    ISTIMEOFF              BP_BIT DEFAULT '0',
    ISTIMEOFFWITHALLOTMENT BP_BIT DEFAULT '0',
    ISREQUESTABLE          BP_BIT DEFAULT '0',
    ADHERENCETOLERANCE     INTEGER,
    COLOR                  VARCHAR(255),
    COLORCODE              VARCHAR(255),
    EARNINGTYPEID          BIGINT,
    MAXDURATIONTHRESHOLD   INTEGER,
    ISOUT                  BP_BIT DEFAULT '0',
    LASTMODIFIEDAT         TIMESTAMP,
    MODIFIEDBY             VARCHAR(255),
    SOURCEMEASUREID        BIGINT,
    ISQUEUEHOPPING         BP_BIT DEFAULT '0',
    RESOURCECONSTRAINT     INTEGER,
    ACCRUALSCHEDULE        INTEGER,
    ACCRUALPOLICY          INTEGER,
    CELLGROUPSIZE          INTEGER,
    CELLTIME               INTEGER,
    ALLOWREMOTE            BP_BIT DEFAULT '0'
);

-- Activity category (ActivityCategoryFieldInfo, ActivityCategoryDAO, ActivityDAO, EmployeeDAO,
-- EmployeeTimeOffYearlyDAO, ...).
CREATE TABLE IF NOT EXISTS ACTIVITYCATEGORY (
    ID                        BIGINT NOT NULL PRIMARY KEY,
    NAME                      VARCHAR(255),
    DESCRIPTION               VARCHAR(4000),
    ORGANIZATIONID            BIGINT,
    ISDELETED                 BP_BIT DEFAULT '0',
    ISVISIBLETOTIMECOLLECTION BP_BIT DEFAULT '0',
    ISTIMEOFFWITHALLOTMENT    BP_BIT DEFAULT '0',
    ACCRUALSCHEDULE           INTEGER,
    ACCRUALPOLICY             INTEGER
);

-- Activity properties (ActivityPropertiesFieldInfo, ActivityPropertiesDAO, ActivityDAO).
CREATE TABLE IF NOT EXISTS ACTIVITYPROPERTIES (
    ID                        BIGINT NOT NULL PRIMARY KEY,
    USEDAILYTOPOOL            BP_BIT DEFAULT '0',
    USEINTERVALTOPOOL         BP_BIT DEFAULT '0',
    FLEXTIMEOFF               INTEGER,
    USEADVANCEDVTOOPTIONS     BP_BIT DEFAULT '0',
    USEREQUIREDPAYPERIODHOURS BP_BIT DEFAULT '0'
);

-- Activity media (ActivityMediaFieldInfo, ActivityMediaDAO).
CREATE TABLE IF NOT EXISTS ACTIVITYMEDIA (
    ID         BIGINT NOT NULL PRIMARY KEY,
    ACTIVITYID BIGINT,
    MEDIAID    BIGINT
);

-- Activity queue (ActivityQueueFieldInfo, ActivityQueueDAO).
CREATE TABLE IF NOT EXISTS ACTIVITYQUEUE (
    ID         BIGINT NOT NULL PRIMARY KEY,
    ACTIVITYID BIGINT,
    QUEUEID    BIGINT
);

-- Activity sp resource constraint (ActivitySPResourceConstraintFieldInfo,
-- ActivitySPResourceConstraintDAO).
CREATE TABLE IF NOT EXISTS ACTIVITYSPRESOURCECONSTRAINT (
    ID         BIGINT NOT NULL PRIMARY KEY,
    SPSID      BIGINT,
    ACTIVITYID BIGINT,
    MINCHAIR   INTEGER,
    MAXCHAIR   INTEGER,
    MODIFIED   TIMESTAMP,
    MODIFIEDBY VARCHAR(255)
);

-- Activity time off balance (ActivityTimeOffBalanceFieldInfo, ActivityTimeOffBalanceDAO).
CREATE TABLE IF NOT EXISTS ACTIVITYTIMEOFFBALANCE (
    ID                 BIGINT NOT NULL PRIMARY KEY,
    ACTIVITYID         BIGINT,
    ACTIVITYCATEGORYID BIGINT,
    WORKRESOURCEID     BIGINT,
    MAXBALANCE         DOUBLE PRECISION,
    MAXCARRYOVER       DOUBLE PRECISION,
    LASTMODIFIEDAT     TIMESTAMP,
    MODIFIEDBY         VARCHAR(255)
);

-- Activities mapped to other activities for adherence (RTAAServiceDAO).
CREATE TABLE IF NOT EXISTS ACTIVITYMAPPING (
    ID               BIGINT NOT NULL PRIMARY KEY,
    ACTIVITYID       BIGINT,
    LASTMODIFIEDAT   TIMESTAMP,
    MAPPEDACTIVITYID BIGINT
);

-- Notification rules (DeleteActivityDAO).
CREATE TABLE IF NOT EXISTS NOTIFYRULE (
    ID   BIGINT NOT NULL PRIMARY KEY,
    NAME VARCHAR(255)
);

-- Activities a notification rule names (DeleteActivityDAO).
CREATE TABLE IF NOT EXISTS NOTIFYRULEPARAM (
    ACTIVITYID   BIGINT,
    NOTIFYRULEID BIGINT
);

-- Aux codes of the switch that stand for an activity (the bean's class comment names the columns)
-- (AuxCodeActivityManagerEJB).
CREATE TABLE IF NOT EXISTS AUXCODEACTIVITY (
    ID         BIGINT NOT NULL PRIMARY KEY,
    AUXCODEID  BIGINT,
    ACTIVITYID BIGINT
);

-- ====================================================================================================
-- Queues, media and workload

-- Media (MediaFieldInfo, MediaDAO, CampaignQueueDAO, MediaTypesDAO, QueueAttributeFilterDAO, ...).
CREATE TABLE IF NOT EXISTS MEDIA (
    SID            BIGINT DEFAULT BP_TABLEKEY('MEDIA'),
    NAME           VARCHAR(255),
    DESCRIPTION    VARCHAR(4000),
    MEDIATYPE      VARCHAR(255),
    ID             CHAR(15) NOT NULL PRIMARY KEY,
    TIMEUNIT       INTEGER,
    MEDIAIMMEDIATE BP_BIT DEFAULT '0',
    ISMULTISELECT  BP_BIT DEFAULT '0'
);
-- The multi-select flag that the root link queue selects filter on (QueueDAO.getRootLinkQueueIDs,
-- QueueAttributeFilterDAO.getRootLinkQueueIDs: ISMULTISELECT = 0), for databases set up before it.
ALTER TABLE MEDIA ADD COLUMN IF NOT EXISTS ISMULTISELECT BP_BIT DEFAULT '0';

-- The media as the combined-queue time-series selects join them (TimeSeriesDAO:
-- getCombinedQueueDESelectStmtForActualTC and the forecast, required and service goal forms, read by
-- the time-series report dump of a campaign): V_MEDIA.ID against a queue's MEDIAID, V_MEDIA.SID.
CREATE OR REPLACE VIEW V_MEDIA AS
    SELECT SID, NAME, DESCRIPTION, MEDIATYPE, ID, TIMEUNIT, MEDIAIMMEDIATE FROM MEDIA;

-- The built-in media the code names (Media.MEDIA_ID_* and MEDIA_STRING_ID_*: SID, padded ID, and the
-- media type of MEDIA_TYPE_IMMEDIATE_ARRAY and MEDIA_TYPE_DEFERRED_ARRAY); queues, skills and
-- employee templates refer to them by ID.
INSERT INTO MEDIA (SID, ID, MEDIATYPE, MEDIAIMMEDIATE) VALUES
    (-1, 'ID_PHONE', 'Immediate', 1),
    (-2, 'ID_VOIP', 'Immediate', 1),
    (-3, 'ID_CHAT', 'Immediate', 1),
    (-4, 'ID_EMAIL', 'Deferred', 0),
    (-5, 'ID_FAX', 'Deferred', 0),
    (-6, 'ID_CALLBACK', 'Deferred', 0),
    (-7, 'ID_PHONE_OUT', NULL, NULL),
    (-8, 'ID_PROJECT', NULL, NULL),
    (-9, 'ID_OPERATIONS', 'Deferred', 0),
    (-11, 'ID_FACETOFACE', 'Immediate', 1),
    (-13, 'ID_RESOLUTION', 'Deferred', 0),
    (-14, 'ID_SOCIAL_POST', 'Deferred', 0)
    ON CONFLICT (ID) DO NOTHING;

-- Queue (QueueFieldInfo, CampaignQueueDAO, ForecastInstanceDAO, QueueAttributeFilterDAO,
-- QueueAttributeFilterPageModel, ...).
CREATE TABLE IF NOT EXISTS QUEUE (
    ID             VARCHAR(36) NOT NULL DEFAULT NEWID() PRIMARY KEY,
    NAME           VARCHAR(255),
    MEDIAID        VARCHAR(36),
    DESCRIPTION    VARCHAR(4000),
    STRID          VARCHAR(255),
    PARENTQUEUEID  VARCHAR(36),
    PARENTSID      BIGINT,
    QUEUETYPE      INTEGER,
    ORGANIZATIONID BIGINT,
    SID            BIGINT DEFAULT BP_TABLEKEY('QUEUE'),
    SPID           BIGINT,
    TODATE         TIMESTAMP
);

-- Queue group (QueueGroupFieldInfo, QueueGroupDAO, QueueDAO).
CREATE TABLE IF NOT EXISTS QUEUEGROUP (
    ID                BIGINT NOT NULL PRIMARY KEY,
    DATASOURCEGROUPID BIGINT,
    QUEUEID           BIGINT
);

-- Queue list (QueueListFieldInfo, QueueListDAO).
CREATE TABLE IF NOT EXISTS QUEUEHISTORYLIST (
    ID        BIGINT NOT NULL PRIMARY KEY,
    QUEUEID   BIGINT,
    STARTTIME TIMESTAMP,
    ENDTIME   TIMESTAMP,
    LENGTH    INTEGER,
    RETRIES   INTEGER
);

-- Actual (historical) time series of queues, one column per trace type (QueueDAO, TimeSeriesDAO).
CREATE TABLE IF NOT EXISTS QUEUEHISTORYTIMESERIES (
    QUEUEID      VARCHAR(36),
    TIME         TIMESTAMP,
    CALLVOLUME   DOUBLE PRECISION,
    AHT          DOUBLE PRECISION,
    SERVICELEVEL DOUBLE PRECISION,
    ASA          DOUBLE PRECISION,
    ABANDONS     DOUBLE PRECISION,
    BACKLOG      DOUBLE PRECISION,
    STAFFING     DOUBLE PRECISION,
    OCCUPANCY    DOUBLE PRECISION,
    FTE          DOUBLE PRECISION,
    DIALS        DOUBLE PRECISION,
    CONNECTS     DOUBLE PRECISION,
    CRATE        DOUBLE PRECISION,
    RPC          DOUBLE PRECISION,
    RPCRATE      DOUBLE PRECISION,
    RPCAHT       DOUBLE PRECISION,
    VH           DOUBLE PRECISION,
    MODIFIED     TIMESTAMP
);
-- The row's creation time, which the "changed since the last update" filters read beside MODIFIED
-- (TimeSeriesDAO: getSingleQueueTrace, getActualTimeSeriesFromLastUpdate, the combined-queue select;
-- the time-series report dump); the code's own inserts set only MODIFIED.
ALTER TABLE QUEUEHISTORYTIMESERIES ADD COLUMN IF NOT EXISTS CREATED TIMESTAMP;

-- Queue attribute type (QueueAttributeTypeFieldInfo, QueueAttributeTypeDAO).
CREATE TABLE IF NOT EXISTS QUEUEATTRIBUTETYPE (
    ID   BIGINT NOT NULL PRIMARY KEY,
    NAME VARCHAR(255)
);

-- Queue attribute (QueueAttributeFieldInfo, QueueAttributeDefinitionDAO).
CREATE TABLE IF NOT EXISTS QUEUEATTRIBUTEDEFINITION (
    ID                   BIGINT NOT NULL PRIMARY KEY,
    NAME                 VARCHAR(255),
    DESCRIPTION          VARCHAR(4000),
    ORGANIZATIONID       BIGINT,
    QUEUEATTRIBUTETYPEID BIGINT,
    MODULEID             BIGINT
);

-- Queue attribute drop down (QueueAttributeDropDownFieldInfo, QueueAttributeDropDownDAO).
CREATE TABLE IF NOT EXISTS QUEUEATTRIBUTEDROPDOWN (
    ID               BIGINT NOT NULL PRIMARY KEY,
    QUEUEATTRIBUTEID BIGINT,
    VALUE            VARCHAR(4000)
);

-- Queue attribute pair value boolean (QueueAttributePairValueBooleanFieldInfo,
-- QueueAttributePairValueBooleanDAO, QueueAttributeFilterDAO).
CREATE TABLE IF NOT EXISTS QUEUEATTRIBPAIRVALUEBOOL (
    ID               BIGINT NOT NULL PRIMARY KEY,
    QUEUEATTRIBUTEID BIGINT,
    QUEUEID          BIGINT,
    VALUE            BP_BIT DEFAULT '0'
);

-- Queue attribute pair value date (QueueAttributePairValueDateFieldInfo,
-- QueueAttributePairValueDateDAO, QueueAttributeFilterDAO).
CREATE TABLE IF NOT EXISTS QUEUEATTRIBUTEPAIRVALUEDATE (
    ID               BIGINT NOT NULL PRIMARY KEY,
    QUEUEATTRIBUTEID BIGINT,
    QUEUEID          BIGINT,
    VALUE            TIMESTAMP
);

-- Queue attribute pair value drop down (QueueAttributePairValueDropDownFieldInfo,
-- QueueAttributePairValueDropDownDAO, QueueAttributeFilterDAO).
CREATE TABLE IF NOT EXISTS QUEUEATTRIBUTEPAIRVALUEDD (
    ID               BIGINT NOT NULL PRIMARY KEY,
    QUEUEATTRIBUTEID BIGINT,
    QUEUEID          BIGINT,
    VALUE            BIGINT
);

-- Queue attribute pair value numeric (QueueAttributePairValueNumericFieldInfo,
-- QueueAttributePairValueNumericDAO, QueueAttributeFilterDAO).
CREATE TABLE IF NOT EXISTS QUEUEATTRIBUTEPAIRVALUENUM (
    ID               BIGINT NOT NULL PRIMARY KEY,
    QUEUEATTRIBUTEID BIGINT,
    QUEUEID          BIGINT,
    VALUE            DOUBLE PRECISION
);

-- Queue attribute pair value text (QueueAttributePairValueTextFieldInfo,
-- QueueAttributePairValueTextDAO, QueueAttributeFilterDAO).
CREATE TABLE IF NOT EXISTS QUEUEATTRIBUTEPAIRVALUETEXT (
    ID               BIGINT NOT NULL PRIMARY KEY,
    QUEUEATTRIBUTEID BIGINT,
    QUEUEID          BIGINT,
    VALUE            VARCHAR(4000)
);

-- Queue attribute filter (QueueAttributeFilterFieldInfo, QueueAttributeFilterDAO).
CREATE TABLE IF NOT EXISTS QUEUEATTRIBUTEFILTER (
    ID                 BIGINT NOT NULL PRIMARY KEY,
    NAME               VARCHAR(255),
    ISPUBLIC           BP_BIT DEFAULT '0',
    USERID             BIGINT,
    SHOWROOTQUEUESONLY BP_BIT DEFAULT '0'
);

-- Queue attribute filter media (QueueAttributeFilterMediaFieldInfo, QueueAttributeFilterMediaDAO,
-- QueueAttributeFilterDAO).
CREATE TABLE IF NOT EXISTS QUEUEATTRIBFILTERMEDIA (
    ID                     BIGINT NOT NULL PRIMARY KEY,
    QUEUEATTRIBUTEFILTERID BIGINT,
    MEDIAID                VARCHAR(36)
);

-- Queue attribute filter selected boolean value (QueueAttributeFilterSelectedBooleanValueFieldInfo,
-- QueueAttributeFilterSelectedBooleanValueDAO, QueueAttributeFilterDAO).
CREATE TABLE IF NOT EXISTS QUEUEATTRIBFILTERSELBOOL (
    ID                     BIGINT NOT NULL PRIMARY KEY,
    QUEUEATTRIBUTEFILTERID BIGINT,
    QUEUEATTRIBUTEID       BIGINT,
    SELECTEDVALUE          BP_BIT DEFAULT '0'
);

-- Queue attribute filter selected date value (QueueAttributeFilterSelectedDateValueFieldInfo,
-- QueueAttributeFilterSelectedDateValueDAO, QueueAttributeDefinitionDAO, QueueAttributeFilterDAO).
CREATE TABLE IF NOT EXISTS QUEUEATTRIBFILTERSELDATE (
    ID                     BIGINT NOT NULL PRIMARY KEY,
    QUEUEATTRIBUTEFILTERID BIGINT,
    QUEUEATTRIBUTEID       BIGINT,
    SELECTEDVALUESTART     TIMESTAMP,
    SELECTEDVALUEEND       TIMESTAMP
);

-- Queue attribute filter selected drop down value (QueueAttributeFilterSelectedDropDownValueFieldInfo,
-- QueueAttributeFilterSelectedDropDownValueDAO, QueueAttributeDefinitionDAO, QueueAttributeFilterDAO).
CREATE TABLE IF NOT EXISTS QUEUEATTRIBFILTERSELDD (
    ID                     BIGINT NOT NULL PRIMARY KEY,
    QUEUEATTRIBUTEFILTERID BIGINT,
    QUEUEATTRIBUTEID       BIGINT,
    SELECTEDVALUE          INTEGER
);

-- Queue attribute filter selected numeric value (QueueAttributeFilterSelectedNumericValueFieldInfo,
-- QueueAttributeFilterSelectedNumericValueDAO, QueueAttributeDefinitionDAO, QueueAttributeFilterDAO).
CREATE TABLE IF NOT EXISTS QUEUEATTRIBFILTERSELNUMERIC (
    ID                     BIGINT NOT NULL PRIMARY KEY,
    QUEUEATTRIBUTEFILTERID BIGINT,
    QUEUEATTRIBUTEID       BIGINT,
    SELECTEDVALUESTART     DOUBLE PRECISION,
    SELECTEDVALUEEND       DOUBLE PRECISION
);

-- Queue attribute filter selected orgs (QueueAttributeFilterSelectedOrgsFieldInfo,
-- QueueAttributeFilterSelectedOrganizationDAO, QueueAttributeFilterDAO).
CREATE TABLE IF NOT EXISTS QUEUEATTRIBFILTERSELORGS (
    ID                     BIGINT NOT NULL PRIMARY KEY,
    QUEUEATTRIBUTEFILTERID BIGINT,
    ORGANIZATIONID         BIGINT
);

-- Queue attribute filter selected text value (QueueAttributeFilterSelectedTextValueFieldInfo,
-- QueueAttributeFilterSelectedTextValueDAO, QueueAttributeDefinitionDAO, QueueAttributeFilterDAO).
CREATE TABLE IF NOT EXISTS QUEUEATTRIBFILTERSELTEXT (
    ID                     BIGINT NOT NULL PRIMARY KEY,
    QUEUEATTRIBUTEFILTERID BIGINT,
    QUEUEATTRIBUTEID       BIGINT,
    SELECTEDVALUE          VARCHAR(4000)
);

-- Queue attribute filter selected value (QueueAttributeFilterSelectedValueFieldInfo,
-- QueueAttributeFilterSelectedValueDAO).
CREATE TABLE IF NOT EXISTS QUEUEATTRIBFILTERSELVALUE (
    ID                     BIGINT NOT NULL PRIMARY KEY,
    QUEUEATTRIBUTEFILTERID BIGINT,
    QUEUEATTRIBUTEID       BIGINT,
    SELECTEDVALUE          VARCHAR(4000)
);

-- Virtual contact type configurations of queues (QueueAttributeFilterDAO, QueueDAO).
CREATE TABLE IF NOT EXISTS VCTQUEUECONFIGURATION (
    ID             BIGINT NOT NULL PRIMARY KEY,
    COLLECTIONTYPE INTEGER,
    QUEUEID        BIGINT
);

-- Chains of a virtual contact type configuration (QueueAttributeFilterDAO, QueueDAO).
CREATE TABLE IF NOT EXISTS VCTCHAIN (
    ID                      BIGINT NOT NULL PRIMARY KEY,
    TARGETEVENT             INTEGER,
    VCTQUEUECONFIGURATIONID BIGINT
);

-- Queues of a virtual contact type chain (QueueAttributeFilterDAO, QueueDAO).
CREATE TABLE IF NOT EXISTS VCTCHAINQUEUE (
    QUEUEID    BIGINT,
    VCTCHAINID BIGINT
);

-- Data sources (switches, time collection and payroll systems) (DataSourceManagerEJB,
-- PayrollProviderSetupManagerEJB, PayrollStatusDAO, SchedExportSvc2, TimeRecordDAO).
CREATE TABLE IF NOT EXISTS DATASOURCE (
    ID                  BIGINT NOT NULL PRIMARY KEY,
    DATASOURCESUBTYPEID BIGINT,
    DATASOURCETYPEID    BIGINT,
    DESCRIPTION         VARCHAR(4000),
    ISDELETED           BP_BIT DEFAULT '0',
    ISMANAGED           BP_BIT DEFAULT '0',
    NAME                VARCHAR(255),
    PARENTID            BIGINT,
    TIMEZONEID          BIGINT
);

-- Groups of a data source (GroupManagerEJB, QueueDAO).
CREATE TABLE IF NOT EXISTS DATASOURCEGROUP (
    ID             BIGINT NOT NULL PRIMARY KEY,
    AWT            INTEGER,
    DATASOURCEID   BIGINT,
    DESCRIPTION    VARCHAR(4000),
    GROUPTYPEID    BIGINT,
    NAME           VARCHAR(255),
    ORGANIZATIONID BIGINT
);

-- Types of data source groups (GroupManagerEJB).
CREATE TABLE IF NOT EXISTS DATASOURCEGROUPTYPE (
    ID   BIGINT NOT NULL PRIMARY KEY,
    NAME VARCHAR(255)
);

-- Entity data map entries written for new queues (QueueDAO).
CREATE TABLE IF NOT EXISTS EDM (
    ID            BIGINT NOT NULL PRIMARY KEY,
    CREATIONDATE  TIMESTAMP,
    DESCRIPTION   VARCHAR(4000),
    EDTID         BIGINT,
    ISACTIVE      BP_BIT DEFAULT '0',
    ISAUTOMAPPING BP_BIT DEFAULT '0',
    ISDEFAULT     BP_BIT DEFAULT '0',
    NAME          VARCHAR(255)
);

-- Data sources of entity data map entries (QueueDAO).
CREATE TABLE IF NOT EXISTS EDMDATASOURCE (
    ID             BIGINT NOT NULL PRIMARY KEY,
    DATASOURCEID   BIGINT,
    EDMID          BIGINT,
    INDATASOURCEID BIGINT
);

-- External identities of entity data map data sources (QueueDAO).
CREATE TABLE IF NOT EXISTS EDMDATASOURCEEXT (
    ID               BIGINT NOT NULL PRIMARY KEY,
    EDMDATASOURCEID  BIGINT,
    EXTERNALEDMIDENT VARCHAR(36)
);

-- Pulse note (PulseNoteFieldInfo, PulseNoteDAO).
CREATE TABLE IF NOT EXISTS PULSENOTE (
    ID              BIGINT NOT NULL PRIMARY KEY,
    CREATEDDATE     TIMESTAMP,
    CREATEDBY       VARCHAR(255),
    MODIFIEDDATE    TIMESTAMP,
    MODIFIEDBY      VARCHAR(255),
    STARTTIME       TIMESTAMP,
    ENDTIME         TIMESTAMP,
    FORECASTUSAGEID BIGINT,
    NOTE            VARCHAR(4000)
);

-- Pulse note queue (PulseNoteQueueFieldInfo, PulseNoteQueueDAO).
CREATE TABLE IF NOT EXISTS PULSENOTEQUEUE (
    ID          BIGINT NOT NULL PRIMARY KEY,
    PULSENOTEID BIGINT,
    QUEUEID     BIGINT
);

-- Forecast usage (ForecastUsageFieldInfo).
CREATE TABLE IF NOT EXISTS FORECASTUSAGE (
    ID          BIGINT NOT NULL PRIMARY KEY,
    NAME        VARCHAR(255),
    DESCRIPTION VARCHAR(4000)
);

-- Trending config (TrendingConfigFieldInfo, TrendingConfigDAO).
CREATE TABLE IF NOT EXISTS TRENDCONFIG (
    ID                BIGINT NOT NULL PRIMARY KEY,
    BPUSERID          BIGINT,
    SPID              BIGINT,
    APPLYWINDOWTYPE   SMALLINT,
    APPLYWINDOWOFFSET INTEGER,
    START1            TIMESTAMP,
    START2            TIMESTAMP,
    START3            TIMESTAMP,
    END1              TIMESTAMP,
    END2              TIMESTAMP,
    END3              TIMESTAMP,
    TRENDINGRATE      SMALLINT,
    LASTMODIFIEDAT    TIMESTAMP
);

-- Tracking view (TrackingViewFieldInfo, TrackingViewDAO).
CREATE TABLE IF NOT EXISTS USERTRACEVIEW (
    ID             BIGINT NOT NULL PRIMARY KEY,
    BPUSERID       BIGINT,
    NAME           VARCHAR(255),
    DESCRIPTION    VARCHAR(4000),
    VIEWDEFINITION VARCHAR(4000),
    ISTRENDING     BP_BIT DEFAULT '0',
    USEHOO         BP_BIT DEFAULT '0',
    ISGLOBALVIEW   BP_BIT DEFAULT '0',
    LASTMODIFIEDAT TIMESTAMP
);

-- History tracking view (HistoryTrackingViewFieldInfo, HistoryTrackingViewDAO).
CREATE TABLE IF NOT EXISTS USERHISTORYTRACEVIEW (
    ID             BIGINT NOT NULL PRIMARY KEY,
    BPUSERID       BIGINT,
    VIEWDEFINITION VARCHAR(4000),
    USEHOO         BP_BIT DEFAULT '0',
    LASTMODIFIEDAT TIMESTAMP
);

-- Key performance indicators (DeleteSourceMeasureDAO, DeleteSourceSystemDAO).
CREATE TABLE IF NOT EXISTS KPI (
    ID   BIGINT NOT NULL PRIMARY KEY,
    NAME VARCHAR(255)
);

-- Source measures of key performance indicators (DeleteSourceMeasureDAO, DeleteSourceSystemDAO).
CREATE TABLE IF NOT EXISTS KPISOURCEMEASURE (
    KPIID                 BIGINT,
    SOURCEMEASURESYSTEMID BIGINT
);

-- Source measures of source systems (DeleteSourceMeasureDAO, DeleteSourceSystemDAO).
CREATE TABLE IF NOT EXISTS SOURCEMEASURESYSTEM (
    ID              BIGINT NOT NULL PRIMARY KEY,
    SOURCEMEASUREID BIGINT,
    SOURCESYSTEMID  BIGINT
);

-- Scorecard set-up of organizations (DeleteObjectiveDAO).
CREATE TABLE IF NOT EXISTS SCORECARDSETUP (
    DEFAULTOBJECTIVEID BIGINT,
    ORGANIZATIONID     BIGINT
);

-- ====================================================================================================
-- Campaigns and scheduling periods

-- Campaign org (CampaignOrgFieldInfo, CampaignOrgDAO).
CREATE TABLE IF NOT EXISTS CAMPAIGNORGANIZATION (
    ID             BIGINT NOT NULL PRIMARY KEY,
    CAMPAIGNID     BIGINT,
    ORGANIZATIONID BIGINT,
    STARTTIME      TIMESTAMP,
    ENDTIME        TIMESTAMP
);

-- Campaign work resource (CampaignWorkResourceFieldInfo, CampaignWorkResourceDAO).
CREATE TABLE IF NOT EXISTS CAMPAIGNWORKRESOURCE (
    ID             BIGINT NOT NULL PRIMARY KEY,
    CAMPAIGNID     BIGINT,
    WORKRESOURCEID BIGINT,
    STARTTIME      TIMESTAMP,
    ENDTIME        TIMESTAMP
);

-- Campaign queue (CampaignQueueFieldInfo, CampaignQueueDAO, CampaignDAO).
CREATE TABLE IF NOT EXISTS QUEUECAMPAIGN (
    ID         BIGINT NOT NULL PRIMARY KEY,
    CAMPAIGNID VARCHAR(36),
    QUEUEID    VARCHAR(36),
    STARTTIME  TIMESTAMP,
    ENDTIME    TIMESTAMP
);

-- Scheduling period times of the last change and recalculation (SPParamDAO).
CREATE TABLE IF NOT EXISTS SCHEDULINGPERIOD (
    ID               VARCHAR(36) NOT NULL PRIMARY KEY,
    CAMPAIGNID       VARCHAR(36),
    LASTMODIFIEDTIME TIMESTAMP,
    LASTRECALCTIME   TIMESTAMP
);

-- Organizations of a scheduling period (CampaignOrgDAO, CampaignWorkResourceDAO, DAOUtil,
-- EmployeeFilterDAO, NetStaffingDAO, ...).
CREATE TABLE IF NOT EXISTS SPCALLCENTER (
    ID             VARCHAR(36) NOT NULL PRIMARY KEY,
    ORGANIZATIONID BIGINT,
    SPID           VARCHAR(36)
);

-- Work resources of a scheduling period (CampaignWorkResourceDAO, EmployeeFilterDAO,
-- FloatingEventTemplateDAO, NetStaffingDAO, OrganizationDayDAO, ...).
CREATE TABLE IF NOT EXISTS SPWORKRESOURCE (
    ID             BIGINT NOT NULL PRIMARY KEY,
    SPID           VARCHAR(36),
    WORKRESOURCEID BIGINT
);

-- Sp emp template (SPEmpTemplateFieldInfo, SPEmpTemplateDAO, CampaignManagerEJB, EmployeeTemplateDAO).
CREATE TABLE IF NOT EXISTS SPEMPTEMPLATE (
    ID                      VARCHAR(36) NOT NULL DEFAULT NEWID() PRIMARY KEY,
    SID                     BIGINT DEFAULT BP_TABLEKEY('SPEMPTEMPLATE'),
    SPID                    VARCHAR(36),
    EMPTEMPLATEID           VARCHAR(36),
    MINALLOCATIONPERCENTAGE INTEGER,
    MAXALLOCATIONPERCENTAGE INTEGER,
    MINNUMOFEMPLOYEES       INTEGER,
    MAXNUMOFEMPLOYEES       INTEGER,
    USEALLOCATIONPERCENTAGE INTEGER,
    BPTIMESTAMP             VARCHAR(255),
    CONNECTIONID            INTEGER,
    CREATED                 TIMESTAMP,
    CREATEDBY               VARCHAR(255),
    MODIFIED                TIMESTAMP,
    MODIFIEDBY              VARCHAR(255)
);

-- Campaign hoo (CampaignHOOFieldInfo, CampaignHOODAO).
CREATE TABLE IF NOT EXISTS SPHOO (
    ID             VARCHAR(36) NOT NULL PRIMARY KEY,
    CAMPAIGNID     BIGINT,
    STARTTIME      TIMESTAMP,
    ENDTIME        TIMESTAMP,
    SUNSTARTOFFSET SMALLINT,
    SUNENDOFFSET   SMALLINT,
    MONSTARTOFFSET SMALLINT,
    MONENDOFFSET   SMALLINT,
    TUESTARTOFFSET SMALLINT,
    TUEENDOFFSET   SMALLINT,
    WEDSTARTOFFSET SMALLINT,
    WEDENDOFFSET   SMALLINT,
    THUSTARTOFFSET SMALLINT,
    THUENDOFFSET   SMALLINT,
    FRISTARTOFFSET SMALLINT,
    FRIENDOFFSET   SMALLINT,
    SATSTARTOFFSET SMALLINT,
    SATENDOFFSET   SMALLINT,
    SPID           VARCHAR(36),
    STARTDATE      TIMESTAMP,
    ENDDATE        TIMESTAMP,
    DAY1STARTTIME  INTEGER,
    DAY1ENDTIME    INTEGER,
    DAY2STARTTIME  INTEGER,
    DAY2ENDTIME    INTEGER,
    DAY3STARTTIME  INTEGER,
    DAY3ENDTIME    INTEGER,
    DAY4STARTTIME  INTEGER,
    DAY4ENDTIME    INTEGER,
    DAY5STARTTIME  INTEGER,
    DAY5ENDTIME    INTEGER,
    DAY6STARTTIME  INTEGER,
    DAY6ENDTIME    INTEGER,
    DAY7STARTTIME  INTEGER,
    DAY7ENDTIME    INTEGER
);

-- Sp shrinkage (SPShrinkageFieldInfo, SPShrinkageDAO).
CREATE TABLE IF NOT EXISTS SPSHRINKAGE (
    ID                   BIGINT NOT NULL PRIMARY KEY,
    SPID                 VARCHAR(36),
    DAYNUMBER            INTEGER,
    ISMODELVALUEHOURLY   BP_BIT DEFAULT '0',
    ISSHRINKAGEPCTHOURLY BP_BIT DEFAULT '0',
    CREATED              TIMESTAMP,
    CREATEDBY            VARCHAR(255),
    MODIFIED             TIMESTAMP,
    MODIFIEDBY           VARCHAR(255),
    SHRINKPCTHOUR0       REAL,
    SHRINKPCTHOUR1       REAL,
    SHRINKPCTHOUR2       REAL,
    SHRINKPCTHOUR3       REAL,
    SHRINKPCTHOUR4       REAL,
    SHRINKPCTHOUR5       REAL,
    SHRINKPCTHOUR6       REAL,
    SHRINKPCTHOUR7       REAL,
    SHRINKPCTHOUR8       REAL,
    SHRINKPCTHOUR9       REAL,
    SHRINKPCTHOUR10      REAL,
    SHRINKPCTHOUR11      REAL,
    SHRINKPCTHOUR12      REAL,
    SHRINKPCTHOUR13      REAL,
    SHRINKPCTHOUR14      REAL,
    SHRINKPCTHOUR15      REAL,
    SHRINKPCTHOUR16      REAL,
    SHRINKPCTHOUR17      REAL,
    SHRINKPCTHOUR18      REAL,
    SHRINKPCTHOUR19      REAL,
    SHRINKPCTHOUR20      REAL,
    SHRINKPCTHOUR21      REAL,
    SHRINKPCTHOUR22      REAL,
    SHRINKPCTHOUR23      REAL,
    MODELVALUEHOUR0      REAL,
    MODELVALUEHOUR1      REAL,
    MODELVALUEHOUR2      REAL,
    MODELVALUEHOUR3      REAL,
    MODELVALUEHOUR4      REAL,
    MODELVALUEHOUR5      REAL,
    MODELVALUEHOUR6      REAL,
    MODELVALUEHOUR7      REAL,
    MODELVALUEHOUR8      REAL,
    MODELVALUEHOUR9      REAL,
    MODELVALUEHOUR10     REAL,
    MODELVALUEHOUR11     REAL,
    MODELVALUEHOUR12     REAL,
    MODELVALUEHOUR13     REAL,
    MODELVALUEHOUR14     REAL,
    MODELVALUEHOUR15     REAL,
    MODELVALUEHOUR16     REAL,
    MODELVALUEHOUR17     REAL,
    MODELVALUEHOUR18     REAL,
    MODELVALUEHOUR19     REAL,
    MODELVALUEHOUR20     REAL,
    MODELVALUEHOUR21     REAL,
    MODELVALUEHOUR22     REAL,
    MODELVALUEHOUR23     REAL
);

-- Skills of a scheduling period queue (QueueSkillDAO, SPQueueDAO).
CREATE TABLE IF NOT EXISTS SPQUEUESKILL (
    ID        BIGINT NOT NULL PRIMARY KEY,
    SKILLID   VARCHAR(36),
    SPQUEUEID VARCHAR(36)
);

-- Schedule lock (ScheduleLockFieldInfo, ScheduleLockDAO).
CREATE TABLE IF NOT EXISTS SCHEDULELOCK (
    ID                 BIGINT NOT NULL PRIMARY KEY,
    USERNAME           VARCHAR(255),
    SCHEDULINGPERIODID VARCHAR(36),
    LASTACCESSTIME     TIMESTAMP
);

-- ====================================================================================================
-- People and work resources

-- Work resource inner (WorkResourceInnerFieldInfo, CampaignWorkResourceDAO, EmployeeTemplateDAO,
-- ScheduleLockDAO, TimeOffBidderDAO, ...).
CREATE TABLE IF NOT EXISTS WORKRESOURCE (
    ID          BIGINT NOT NULL PRIMARY KEY,
    WORKRESTYPE VARCHAR(255)
);

-- Employee type (EmployeeTypeFieldInfo, ShiftPatternDAO, WorkResourceManagerEJB).
CREATE TABLE IF NOT EXISTS EMPLOYEETYPE (
    ID             VARCHAR(36) NOT NULL DEFAULT NEWID() PRIMARY KEY,
    SID            BIGINT DEFAULT BP_TABLEKEY('EMPLOYEETYPE'),
    DESCRIPTION    VARCHAR(4000),
    DELETEONDATE   TIMESTAMP,
    ORGANIZATIONID BIGINT
);

-- Employee template (EmployeeTemplateFieldInfo, EmployeeTemplateDAO, SPEmpTemplateDAO,
-- SkillAssignmentDAO).
CREATE TABLE IF NOT EXISTS EMPTEMPLATE (
    ID             VARCHAR(36) NOT NULL DEFAULT NEWID() PRIMARY KEY,
    ORGANIZATIONID BIGINT,
    NAME           VARCHAR(255),
    WAGE           DOUBLE PRECISION,
    PROFICIENCY    DOUBLE PRECISION,
    DELETEONDATE   TIMESTAMP,
    BPTIMESTAMP    BIGINT,
    CONNECTIONID   BIGINT,
    ISHIDDEN       BP_BIT DEFAULT '0',
    CREATED        TIMESTAMP,
    CREATEDBY      VARCHAR(255),
    MODIFIED       TIMESTAMP,
    MODIFIEDBY     VARCHAR(255),
    SID            BIGINT DEFAULT BP_TABLEKEY('EMPTEMPLATE')
);

-- Skills of an employee template (EmployeeTemplateDAO, SkillAssignmentDAO).
CREATE TABLE IF NOT EXISTS EMPTEMPLATESKILL (
    ID            BIGINT NOT NULL PRIMARY KEY,
    EMPTEMPLATEID VARCHAR(36),
    PRIORITY      INTEGER,
    PROFICIENCY   DOUBLE PRECISION,
    RESERVELEVEL  INTEGER,
    SKILLID       VARCHAR(36)
);

-- Media connections of an employee template (EmployeeTemplateDAO).
CREATE TABLE IF NOT EXISTS EMPTEMPLATEMEDIA (
    ID                  BIGINT NOT NULL PRIMARY KEY,
    COMPLEXWORKRULEID   BIGINT,
    EMPTEMPLATEID       VARCHAR(36),
    MEDIAID             VARCHAR(36),
    NUMBEROFCONNECTIONS INTEGER,
    PREFERENCE          INTEGER,
    PRIORITY            INTEGER,
    PROFICIENCY         INTEGER,
    RESERVELEVEL        INTEGER,
    SHIFTPATTERNID      BIGINT,
    SKILLID             BIGINT
);

-- Assignment rules of an employee template (EmployeeTemplateDAO).
CREATE TABLE IF NOT EXISTS EMPTEMPLATEWORKRULE (
    ID                BIGINT NOT NULL PRIMARY KEY,
    COMPLEXWORKRULEID VARCHAR(36),
    EMPTEMPLATEID     VARCHAR(36)
);

-- Shift patterns of an employee template (EmployeeTemplateDAO).
CREATE TABLE IF NOT EXISTS SHIFTPATTERNEMPTEMPLATE (
    ID             BIGINT NOT NULL PRIMARY KEY,
    EMPTEMPLATEID  VARCHAR(36),
    PREFERENCE     INTEGER,
    SHIFTPATTERNID VARCHAR(36)
);

-- Address type (AddressTypeFieldInfo).
CREATE TABLE IF NOT EXISTS ADDRESSTYPE (
    ID   BIGINT NOT NULL PRIMARY KEY,
    NAME VARCHAR(255)
);

-- Contact location (ContactLocationFieldInfo).
CREATE TABLE IF NOT EXISTS CONTACTLOCATION (
    ID   BIGINT NOT NULL PRIMARY KEY,
    NAME VARCHAR(255)
);

-- Contact method (ContactMethodFieldInfo).
CREATE TABLE IF NOT EXISTS CONTACTMETHOD (
    ID   BIGINT NOT NULL PRIMARY KEY,
    NAME VARCHAR(255)
);

-- Person address (PersonAddressFieldInfo).
CREATE TABLE IF NOT EXISTS PERSONADDRESS (
    ID            BIGINT NOT NULL PRIMARY KEY,
    ADDRESSTYPEID BIGINT,
    PERSONID      BIGINT,
    ADDRESSLINE1  VARCHAR(255),
    ADDRESSLINE2  VARCHAR(255),
    ADDRESSLINE3  VARCHAR(255),
    CITY          VARCHAR(255),
    STATENAME     VARCHAR(255),
    ZIPCODE       VARCHAR(255),
    COUNTRY       VARCHAR(255)
);

-- Person contact (PersonContactFieldInfo).
CREATE TABLE IF NOT EXISTS PERSONCONTACT (
    ID                BIGINT NOT NULL PRIMARY KEY,
    PERSONID          BIGINT,
    CONTACTMETHODID   BIGINT,
    PRIORITY          INTEGER,
    STARTDAYOFFSET    INTEGER,
    ENDDAYOFFSET      INTEGER,
    VALUE             VARCHAR(4000),
    ISACTIVE          BP_BIT DEFAULT '0',
    DESCRIPTION       VARCHAR(4000),
    CONTACTLOCATIONID BIGINT
);

-- Employee data source (EmployeeDataSourceFieldInfo, SchedExportSvc2, TimeCollectorManagerEJB).
CREATE TABLE IF NOT EXISTS EMPLOYEEDATASOURCE (
    ID                   BIGINT NOT NULL PRIMARY KEY,
    DATASOURCEID         BIGINT,
    EMPLOYEEID           BIGINT,
    EXTERNALEMPIDENT     VARCHAR(255),
    EXTERNALEMPIDENTTYPE INTEGER,
    EXTENSIONDATAPORTID  BIGINT
);

-- Work resource pay policy (WorkResourcePayPolicyFieldInfo).
CREATE TABLE IF NOT EXISTS EMPLOYEEPAYPOLICY (
    ID             BIGINT NOT NULL PRIMARY KEY,
    STARTTIME      TIMESTAMP,
    ENDTIME        TIMESTAMP,
    PAYPOLICYID    BIGINT,
    WORKRESOURCEID BIGINT
);

-- Employee qm agent (EmployeeQMAgentFieldInfo).
CREATE TABLE IF NOT EXISTS EMPLOYEEQMAGENT (
    ID                 BIGINT NOT NULL PRIMARY KEY,
    EMPLOYEEID         BIGINT,
    ISQMGROUPMEMBER    BP_BIT DEFAULT '0',
    HASOWNQMPROPERTIES BP_BIT DEFAULT '0'
);

-- Employee qmccd (EmployeeQMCCDFieldInfo).
CREATE TABLE IF NOT EXISTS EMPLOYEEQMCCD (
    ID         BIGINT NOT NULL PRIMARY KEY,
    EMPLOYEEID BIGINT,
    CCDINDEX   INTEGER,
    CCDID      INTEGER,
    VALUEID    INTEGER
);

-- Employee qm filter (EmployeeQMFilterFieldInfo).
CREATE TABLE IF NOT EXISTS EMPLOYEEQMFILTER (
    ID           BIGINT NOT NULL PRIMARY KEY,
    EMPLOYEEID   BIGINT,
    DATASOURCEID BIGINT,
    TYPEINDEX    INTEGER,
    CDID         INTEGER,
    FROMVALUE    VARCHAR(4000),
    TOVALUE      VARCHAR(4000)
);

-- Employee qm recording (EmployeeQMRecordingFieldInfo).
CREATE TABLE IF NOT EXISTS EMPLOYEEQMRECORDING (
    ID               BIGINT NOT NULL PRIMARY KEY,
    EMPLOYEEID       BIGINT,
    AUDIOPERCENTAGE  INTEGER,
    SCREENPERCENTAGE INTEGER,
    VIDEOPERCENTAGE  INTEGER
);

-- Employee quality score (EmployeeQualityScoreFieldInfo).
CREATE TABLE IF NOT EXISTS EMPLOYEEQUALITY (
    ID           BIGINT NOT NULL PRIMARY KEY,
    QUALITYSCORE INTEGER,
    EMPLOYEEID   BIGINT,
    STARTTIME    TIMESTAMP,
    ENDTIME      TIMESTAMP
);

-- Employee rank (EmployeeRankFieldInfo, CommonRequestManagerEJB, ShiftBidderDAO, TOHoursPerDayDAO).
CREATE TABLE IF NOT EXISTS EMPLOYEERANK (
    ID         BIGINT NOT NULL PRIMARY KEY,
    RANK       INTEGER,
    EMPLOYEEID BIGINT,
    STARTTIME  TIMESTAMP,
    ENDTIME    TIMESTAMP
);

-- Employee team lead (EmployeeTeamLeadFieldInfo).
CREATE TABLE IF NOT EXISTS EMPLOYEETEAMLEAD (
    ID                 BIGINT NOT NULL PRIMARY KEY,
    TEAMLEADEMPLOYEEID BIGINT,
    EMPLOYEEID         BIGINT,
    STARTTIME          TIMESTAMP,
    ENDTIME            TIMESTAMP
);

-- Employee supervisor (EmployeeSupervisorFieldInfo, EmployeeFilterDAO).
CREATE TABLE IF NOT EXISTS SUPERVISOR (
    ID                   BIGINT NOT NULL PRIMARY KEY,
    SUPERVISOREMPLOYEEID BIGINT,
    EMPLOYEEID           BIGINT,
    STARTTIME            TIMESTAMP,
    ENDTIME              TIMESTAMP
);

-- Job title (JobTitleFieldInfo).
CREATE TABLE IF NOT EXISTS JOBTITLE (
    ID             BIGINT NOT NULL PRIMARY KEY,
    NAME           VARCHAR(255),
    DESCRIPTION    VARCHAR(4000),
    ORGANIZATIONID BIGINT,
    ISDELETED      BP_BIT DEFAULT '0'
);

-- Employee job title (EmployeeJobTitleFieldInfo).
CREATE TABLE IF NOT EXISTS WORKRESOURCEJOBTITLE (
    ID             BIGINT NOT NULL PRIMARY KEY,
    JOBTITLEID     BIGINT,
    WORKRESOURCEID BIGINT,
    STARTTIME      TIMESTAMP,
    ENDTIME        TIMESTAMP
);

-- Employee proficiency (EmployeeProficiencyFieldInfo).
CREATE TABLE IF NOT EXISTS WORKRESOURCEPROFICIENCY (
    ID             BIGINT NOT NULL PRIMARY KEY,
    PROFICIENCY    INTEGER,
    WORKRESOURCEID BIGINT,
    STARTTIME      TIMESTAMP,
    ENDTIME        TIMESTAMP
);

-- Employee wage (EmployeeWageFieldInfo).
CREATE TABLE IF NOT EXISTS WORKRESOURCEWAGE (
    ID             BIGINT NOT NULL PRIMARY KEY,
    STARTTIME      TIMESTAMP,
    ENDTIME        TIMESTAMP,
    WORKRESOURCEID BIGINT,
    WAGE           DOUBLE PRECISION
);

-- Emp ud name (EmpUDNameFieldInfo).
CREATE TABLE IF NOT EXISTS USERPROPERTY (
    ID             BIGINT NOT NULL PRIMARY KEY,
    PROPERTYNUMBER INTEGER,
    NAME           VARCHAR(255),
    DESCRIPTION    VARCHAR(4000)
);

-- Employee user defined (EmployeeUserDefinedFieldInfo).
CREATE TABLE IF NOT EXISTS USERDEFINEDATTRIBUTES (
    ID              BIGINT NOT NULL PRIMARY KEY,
    PRIMARYOBJECTID BIGINT,
    UDADEFINITIONID BIGINT,
    FREETEXTVALUE   VARCHAR(4000),
    DDTEXTVALUE     VARCHAR(4000),
    NUMERICVALUE    DOUBLE PRECISION,
    DATEVALUE       TIMESTAMP
);

-- Emp ud translated name (EmpUDTranslatedNameFieldInfo).
CREATE TABLE IF NOT EXISTS TRANSLATION (
    ID             BIGINT NOT NULL PRIMARY KEY,
    LANGUAGEIDENT  VARCHAR(255),
    BPROWID        BIGINT,
    TRANSLATEDTEXT VARCHAR(4000)
);

-- Employee time off yearly (EmployeeTimeOffYearlyFieldInfo, EmployeeTimeOffYearlyDAO,
-- TORequestManagerEJB).
CREATE TABLE IF NOT EXISTS EMPLOYEETIMEOFFALLOTMENT (
    ID                 BIGINT NOT NULL PRIMARY KEY,
    EMPLOYEEID         BIGINT,
    ACTIVITYID         BIGINT,
    ACTIVITYCATEGORYID BIGINT,
    HOURSPERYEAR       DOUBLE PRECISION,
    CALENDARYEAR       INTEGER,
    ACCRUALRATE        DOUBLE PRECISION,
    REMAINING          DOUBLE PRECISION,
    CARRYOVER          DOUBLE PRECISION,
    SCHEDULED          DOUBLE PRECISION,
    USED               DOUBLE PRECISION,
    PENDING            DOUBLE PRECISION
);

-- Employee time off accrued (EmployeeTimeOffAccruedFieldInfo, EmployeeTimeOffAccruedDAO).
CREATE TABLE IF NOT EXISTS EMPTOACCRUED (
    ID                 BIGINT NOT NULL PRIMARY KEY,
    ACTIVITYID         BIGINT,
    ACTIVITYCATEGORYID BIGINT,
    EMPLOYEEID         BIGINT,
    ACCRUEDHOURS       DOUBLE PRECISION,
    ACCRUEDAT          TIMESTAMP,
    LASTMODIFIEDAT     TIMESTAMP,
    MODIFIEDBY         VARCHAR(255)
);

-- Employee time off accrued history (EmployeeTimeOffAccruedHistoryFieldInfo).
CREATE TABLE IF NOT EXISTS EMPTOACCRUEDHISTORY (
    ID                 BIGINT NOT NULL PRIMARY KEY,
    ACTIVITYID         BIGINT,
    ACTIVITYCATEGORYID BIGINT,
    EMPLOYEEID         BIGINT,
    ACCRUEDHOURS       DOUBLE PRECISION,
    ACCRUEDAT          TIMESTAMP,
    LASTMODIFIEDAT     TIMESTAMP,
    MODIFIEDBY         VARCHAR(255)
);

-- Chat sessions employees take at once (WorkResourceManagerEJB).
CREATE TABLE IF NOT EXISTS EMPLOYEECHATSESSION (
    EMPLOYEEID      BIGINT,
    MODIFIED        TIMESTAMP,
    MODIFIEDBY      VARCHAR(255),
    NUMCHATSESSIONS INTEGER
);

-- Saved employee filters (EmployeeFilterDAO, RTAAManagerEJB).
CREATE TABLE IF NOT EXISTS EMPLOYEEFILTER (
    ID              BIGINT NOT NULL PRIMARY KEY,
    NAME            VARCHAR(255),
    BPUSERID        BIGINT,
    DEFINITION      TEXT,
    ISREPORTCONTEXT BP_BIT DEFAULT '0'
);

-- Work resources an employee filter selects (RTAAManagerEJB).
CREATE TABLE IF NOT EXISTS EMPLOYEEFILTERWORKRESOURCE (
    EMPLOYEEFILTERID BIGINT,
    WORKRESOURCEID   BIGINT
);

-- Coaching assignment (CoachingAssignmentFieldInfo).
CREATE TABLE IF NOT EXISTS COACHINGASSIGNMENT (
    ID                BIGINT NOT NULL PRIMARY KEY,
    WORKRESOURCEID    BIGINT,
    COACHINGSESSIONID BIGINT,
    MAXSESSIONLENGTH  INTEGER,
    TIMETOSCHEDWEEK   INTEGER
);

-- Learning assignment (LearningAssignmentFieldInfo).
CREATE TABLE IF NOT EXISTS LEARNINGASSIGNMENT (
    ID               BIGINT NOT NULL PRIMARY KEY,
    WORKRESOURCEID   BIGINT,
    LESSONID         BIGINT,
    MAXSESSIONLENGTH INTEGER,
    TIMETOSCHEDWEEK  INTEGER
);

-- ====================================================================================================
-- Organizations

-- Organization config (OrganizationConfigFieldInfo, OrganizationConfigDAO).
CREATE TABLE IF NOT EXISTS ORGANIZATIONCONFIG (
    ID             BIGINT NOT NULL PRIMARY KEY,
    ORGANIZATIONID BIGINT,
    PROPERTYNAME   VARCHAR(255),
    PROPERTYVALUE  VARCHAR(4000)
);

-- Organization qmccd (OrganizationQMCCDFieldInfo).
CREATE TABLE IF NOT EXISTS ORGANIZATIONQMCCD (
    ID             BIGINT NOT NULL PRIMARY KEY,
    ORGANIZATIONID BIGINT,
    CCDINDEX       INTEGER,
    CCDID          INTEGER,
    VALUEID        INTEGER
);

-- Organization qm filter (OrganizationQMFilterFieldInfo).
CREATE TABLE IF NOT EXISTS ORGANIZATIONQMFILTER (
    ID             BIGINT NOT NULL PRIMARY KEY,
    ORGANIZATIONID BIGINT,
    DATASOURCEID   BIGINT,
    TYPEINDEX      INTEGER,
    CDID           INTEGER,
    FROMVALUE      VARCHAR(4000),
    TOVALUE        VARCHAR(4000)
);

-- Organization qm recording (OrganizationQMRecordingFieldInfo).
CREATE TABLE IF NOT EXISTS ORGANIZATIONQMRECORDING (
    ID               BIGINT NOT NULL PRIMARY KEY,
    ORGANIZATIONID   BIGINT,
    AUDIOPERCENTAGE  INTEGER,
    SCREENPERCENTAGE INTEGER,
    VIDEOPERCENTAGE  INTEGER
);

-- ====================================================================================================
-- Skills

-- Skill (SkillFieldInfo, SkillDAO, BidOptionRowBuilder, BiddableScheduleLoaderDAO, DeleteSkillDAO,
-- ...).
CREATE TABLE IF NOT EXISTS SKILL (
    ID               VARCHAR(36) NOT NULL DEFAULT NEWID() PRIMARY KEY,
    SID              BIGINT DEFAULT BP_TABLEKEY('SKILL'),
    NAME             VARCHAR(255),
    DESCRIPTION      VARCHAR(4000),
    SKILLACTIVE      BP_BIT DEFAULT '0',
    MEDIAID          VARCHAR(36),
    ORGANIZATIONID   BIGINT,
    ORGANIZATIONNAME VARCHAR(255),
    DELETEONDATE     TIMESTAMP
);

-- Queue skill (QueueSkillFieldInfo, QueueSkillDAO, SkillDAO).
CREATE TABLE IF NOT EXISTS SKILLQUEUE (
    ID      BIGINT NOT NULL PRIMARY KEY,
    QUEUEID VARCHAR(36),
    SKILLID VARCHAR(36)
);

-- Competency (CompetencyFieldInfo, CompetencyDAO).
CREATE TABLE IF NOT EXISTS COMPETENCY (
    ID               BIGINT NOT NULL PRIMARY KEY,
    EXTERNALIDENT    VARCHAR(255),
    NAME             VARCHAR(255),
    DESCRIPTION      VARCHAR(4000),
    CREATIONTIME     TIMESTAMP,
    MODIFICATIONTIME TIMESTAMP,
    ISDELETED        BP_BIT DEFAULT '0'
);

-- Skill assignment (SkillAssignmentFieldInfo, SkillAssignmentDAO, ShiftSwapRequestManagerEJB,
-- SkillManagerEJB).
CREATE TABLE IF NOT EXISTS WORKRESOURCESKILL (
    ID             VARCHAR(36) NOT NULL PRIMARY KEY,
    WORKRESOURCEID BIGINT,
    SKILLID        VARCHAR(36),
    STARTDATE      TIMESTAMP,
    ENDDATE        TIMESTAMP,
    PROFICIENCY    DOUBLE PRECISION,
    PRIORITY       INTEGER,
    RESERVELEVEL   INTEGER
);

-- Generic skill assignment (GenericSkillAssignmentFieldInfo, GenericSkillAssignmentDAO).
CREATE TABLE IF NOT EXISTS WORKRESPROFICIENCY (
    ID                BIGINT NOT NULL PRIMARY KEY,
    WORKRESOURCEID    BIGINT,
    STARTTIME         TIMESTAMP,
    ENDTIME           TIMESTAMP,
    PROFICIENCY       DOUBLE PRECISION,
    NUMOFCHATSESSIONS INTEGER
);

-- Skill assignments of work resources (SkillDAO).
CREATE TABLE IF NOT EXISTS WORKRESOURCEASSIGNMENT (
    SKILLID BIGINT
);

-- ====================================================================================================
-- Schedules, events and schedule preferences

-- Shift assignment (ShiftAssignmentFields, ShiftAssignmentDAO, ActivityManagerEJB, RTAAManagerEJB,
-- ScheduleAccessManagerEJB, ...).
CREATE TABLE IF NOT EXISTS SHIFTASSIGNMENT (
    ID                    BIGINT NOT NULL PRIMARY KEY,
    STARTTIME             TIMESTAMP,
    DURATION              INTEGER,
    ISLOCKED              BP_BIT DEFAULT '0',
    DESCRIPTION           VARCHAR(4000),
    ACTIVITYID            BIGINT,
    SHIFTID               BIGINT,
    WORKRESOURCEID        BIGINT,
    SPID                  BIGINT,
    PRECEDENCE            SMALLINT,
    SHIFTPATTERNID        BIGINT,
    EXTENSIONBEFORE       INTEGER,
    EXTENSIONAFTER        INTEGER,
    SHIFTOTEXTBEFOREID    BIGINT,
    SHIFTOTEXTAFTERID     BIGINT,
    OTEXTBEFOREACTIVITYID BIGINT,
    OTEXTAFTERACTIVITYID  BIGINT,
    ENDTIME               TIMESTAMP,
    CHANGECOUNTER         INTEGER NOT NULL DEFAULT 0,
    MODIFIEDBY            VARCHAR(255)
);

-- Shift event assignment (ShiftEventAssignmentFields, ShiftEventAssignmentDAO, ActivityManagerEJB,
-- ScheduleAccessManagerEJB, ShiftAssignmentDAO).
CREATE TABLE IF NOT EXISTS SHIFTEVENTASSIGNMENT (
    ID                BIGINT NOT NULL PRIMARY KEY,
    STARTTIME         TIMESTAMP,
    DURATION          INTEGER,
    ISLOCKED          BP_BIT DEFAULT '0',
    ISPAID            BP_BIT DEFAULT '0',
    ACTIVITYID        BIGINT,
    SHIFTEVENTID      BIGINT,
    SHIFTASSIGNMENTID BIGINT,
    WORKRESOURCEID    BIGINT,
    PRECEDENCE        SMALLINT,
    OVERTIMEGAPTYPE   SMALLINT,
    SPID              BIGINT
);

-- Shift event assignment pub (ShiftEventAssignmentPubFields, ShiftEventAssignmentPubDAO,
-- ShiftAssignmentPubDAO).
CREATE TABLE IF NOT EXISTS SHIFTEVENTASSIGNMENTPUB (
    ID                BIGINT NOT NULL PRIMARY KEY,
    STARTTIME         TIMESTAMP,
    DURATION          INTEGER,
    ISLOCKED          BP_BIT DEFAULT '0',
    ISPAID            BP_BIT DEFAULT '0',
    ACTIVITYID        BIGINT,
    SHIFTEVENTID      BIGINT,
    SHIFTASSIGNMENTID BIGINT,
    WORKRESOURCEID    BIGINT,
    PRECEDENCE        SMALLINT,
    OVERTIMEGAPTYPE   SMALLINT,
    SPID              BIGINT
);

-- Calendar event template (CalendarEventTemplateFields, CalendarEventTemplateDAO,
-- FloatingEventTemplateDAO).
CREATE TABLE IF NOT EXISTS CALENDAREVENTTEMPLATE (
    ID                     BIGINT NOT NULL PRIMARY KEY,
    TEMPLATETYPE           SMALLINT,
    DURATION               INTEGER,
    OVERLAPTYPE            SMALLINT,
    DESCRIPTION            VARCHAR(4000),
    ACTIVITYID             BIGINT,
    EVENTTYPE              INTEGER,
    PRECEDENCE             SMALLINT,
    COUNTSMINSTOWARDSRULES INTEGER,
    TIMEOFFRULE            SMALLINT,
    CHANGECOUNTER          INTEGER NOT NULL DEFAULT 0,
    MODIFIEDBY             VARCHAR(255)
);

-- Calendar event template attendee (CalendarEventTemplateAttendeeFields,
-- CalendarEventTemplateAttendeeDAO, AggEventTemplateDAO, FloatingEventTemplateDAO,
-- RecurringEventTemplateDAO).
CREATE TABLE IF NOT EXISTS CALENDAREVENTTEMPLATEATTENDEE (
    ID                      BIGINT NOT NULL PRIMARY KEY,
    WORKRESOURCEID          BIGINT,
    CALENDAREVENTTEMPLATEID BIGINT
);

-- Calendar event assignment (CalendarEventAssignmentFields, CalendarEventAssignmentDAO,
-- TOHoursPerDayManagerEJB).
CREATE TABLE IF NOT EXISTS CALENDAREVENTASSIGNMENT (
    ID                      BIGINT NOT NULL PRIMARY KEY,
    CALENDAREVENTTEMPLATEID BIGINT,
    ACTIVITYID              BIGINT,
    OVERLAPTYPE             SMALLINT,
    STARTTIME               TIMESTAMP,
    DURATION                INTEGER,
    ISLOCKED                BP_BIT DEFAULT '0',
    DESCRIPTION             VARCHAR(4000),
    PRECEDENCE              SMALLINT,
    EVENTTYPE               INTEGER,
    COUNTSMINSTOWARDSRULES  INTEGER,
    TIMEOFFRULE             SMALLINT,
    SHIFTASSIGNMENTID       BIGINT,
    ENDTIME                 TIMESTAMP,
    CHANGECOUNTER           INTEGER NOT NULL DEFAULT 0,
    MODIFIEDBY              VARCHAR(255)
);

-- Calendar event attendee (CalendarEventAttendeeFields, CalendarEventAttendeeDAO,
-- CalendarEventAssignmentDAO, TOHoursPerDayManagerEJB).
CREATE TABLE IF NOT EXISTS CALENDAREVENTATTENDEE (
    ID                        BIGINT NOT NULL PRIMARY KEY,
    WORKRESOURCEID            BIGINT,
    CALENDAREVENTASSIGNMENTID BIGINT,
    ISLOCKED                  BP_BIT DEFAULT '0',
    ISATTENDING               BP_BIT DEFAULT '0'
);

-- Calendar event project (CalendarEventProjectFields, CalendarEventProjectDAO).
CREATE TABLE IF NOT EXISTS CALENDAREVENTPROJECT (
    ID                        BIGINT NOT NULL PRIMARY KEY,
    CALENDAREVENTASSIGNMENTID BIGINT,
    PROJECTID                 BIGINT
);

-- Floating event template (FloatingEventTemplateFields, FloatingEventTemplateDAO).
CREATE TABLE IF NOT EXISTS FLOATINGEVENTTEMPLATE (
    ID                         BIGINT NOT NULL PRIMARY KEY,
    FLOATDAY1STARTOFFSET       INTEGER,
    FLOATDAY2STARTOFFSET       INTEGER,
    FLOATDAY3STARTOFFSET       INTEGER,
    FLOATDAY4STARTOFFSET       INTEGER,
    FLOATDAY5STARTOFFSET       INTEGER,
    FLOATDAY6STARTOFFSET       INTEGER,
    FLOATDAY7STARTOFFSET       INTEGER,
    FLOATDAY1ENDOFFSET         INTEGER,
    FLOATDAY2ENDOFFSET         INTEGER,
    FLOATDAY3ENDOFFSET         INTEGER,
    FLOATDAY4ENDOFFSET         INTEGER,
    FLOATDAY5ENDOFFSET         INTEGER,
    FLOATDAY6ENDOFFSET         INTEGER,
    FLOATDAY7ENDOFFSET         INTEGER,
    STARTDATE                  TIMESTAMP,
    ENDDATE                    TIMESTAMP,
    TIMEZONE                   VARCHAR(255),
    ISCLASS                    BP_BIT DEFAULT '0',
    MINNUMSESSIONS             INTEGER,
    MAXNUMSESSIONS             INTEGER,
    MINNUMATTENDEESINSESSION   INTEGER,
    MAXNUMATTENDEESINSESSION   INTEGER,
    MAXNUMSIMULTANEOUSSESSIONS INTEGER,
    CLASSNAME                  VARCHAR(255),
    ISSINGLEATTENDEE           BP_BIT DEFAULT '0',
    RECURRINGEVENTTEMPLATEID   BIGINT,
    ISEXCEPTION                BP_BIT DEFAULT '0'
);

-- Recurring event template (RecurringEventTemplateFields, RecurringEventTemplateDAO,
-- CalendarEventAssignmentDAO).
CREATE TABLE IF NOT EXISTS RECURRINGEVENTTEMPLATE (
    ID                   BIGINT NOT NULL PRIMARY KEY,
    RECURRENCETYPE       SMALLINT,
    PERIODICITYINTERVAL  INTEGER,
    DAYSTARTOFFSET       INTEGER,
    STARTDATE            TIMESTAMP,
    ENDDATE              TIMESTAMP,
    WEEKDAYMASK          VARCHAR(255),
    TIMEZONE             VARCHAR(255),
    FLOATDAY1STARTOFFSET INTEGER,
    FLOATDAY1ENDOFFSET   INTEGER,
    FLOATDAY2STARTOFFSET INTEGER,
    FLOATDAY2ENDOFFSET   INTEGER,
    FLOATDAY3STARTOFFSET INTEGER,
    FLOATDAY3ENDOFFSET   INTEGER,
    FLOATDAY4STARTOFFSET INTEGER,
    FLOATDAY4ENDOFFSET   INTEGER,
    FLOATDAY5STARTOFFSET INTEGER,
    FLOATDAY5ENDOFFSET   INTEGER,
    FLOATDAY6STARTOFFSET INTEGER,
    FLOATDAY6ENDOFFSET   INTEGER,
    FLOATDAY7STARTOFFSET INTEGER,
    FLOATDAY7ENDOFFSET   INTEGER
);

-- Recurring event exception (RecurringEventExceptionFields, RecurringEventExceptionDAO).
CREATE TABLE IF NOT EXISTS RECURRINGEVENTEXCEPTION (
    ID                       BIGINT NOT NULL PRIMARY KEY,
    RECURRINGEVENTTEMPLATEID BIGINT,
    WORKRESOURCEID           BIGINT,
    EXCEPTIONDATE            TIMESTAMP
);

-- Imported event (ImportedEventFields, ImportedEventDAO).
CREATE TABLE IF NOT EXISTS IMPORTEDEVENT (
    ID                BIGINT NOT NULL PRIMARY KEY,
    STARTTIME         TIMESTAMP,
    DURATION          INTEGER,
    IMPORTSOURCE      VARCHAR(255),
    IMPORTTIME        TIMESTAMP,
    ISLOCKED          BP_BIT DEFAULT '0',
    PRECEDENCE        SMALLINT,
    DESCRIPTION       VARCHAR(4000),
    MINSTOWARDSMINMAX INTEGER,
    ACTIVITYID        BIGINT,
    WORKRESOURCEID    BIGINT,
    PARENTEVENTID     BIGINT,
    ISPAID            BP_BIT DEFAULT '0'
);

-- Publishing period (PublishingPeriodFields, PublishingPeriodDAO, CalendarEventAssignmentDAO,
-- CalendarEventAssignmentPubDAO, EventAssignmentDAO).
CREATE TABLE IF NOT EXISTS PUBLISHINGPERIOD (
    ID               BIGINT NOT NULL PRIMARY KEY,
    WORKRESOURCEID   BIGINT,
    STARTTIME        TIMESTAMP,
    ENDTIME          TIMESTAMP,
    PUBLISHTIME      TIMESTAMP,
    ISPARTIALPUBLISH BP_BIT DEFAULT '0'
);

-- Schedule run status (ScheduleRunStatusFields, ScheduleRunStatusDAO).
CREATE TABLE IF NOT EXISTS SCHEDULERUNSTATUS (
    ID         BIGINT NOT NULL PRIMARY KEY,
    RUNSTATUS  INTEGER,
    MODIFIED   TIMESTAMP,
    MODIFIEDBY VARCHAR(255)
);

-- Reference schedules of work resources (EmployeeReferenceScheduleAssignmentDAO,
-- ReferenceScheduleAssignmentsDAO).
CREATE TABLE IF NOT EXISTS WORKRESOURCEREFSCHEDULE (
    ID             BIGINT NOT NULL PRIMARY KEY,
    ENDTIME        TIMESTAMP,
    SPID           VARCHAR(36),
    STARTTIME      TIMESTAMP,
    WORKRESOURCEID BIGINT
);

-- Simple schedule preference (SimpleSchedulePreferenceFieldInfo, AdvancedSchedulePreferenceFieldInfo,
-- SchedulePrefPeriodFieldInfo, SimpleSchedulePreferenceDAO, AdvancedSchedulePreferenceDAO, ...).
CREATE TABLE IF NOT EXISTS SCHEDULEPREFERENCE (
    ID                   BIGINT NOT NULL PRIMARY KEY,
    EMPLOYEEID           BIGINT,
    STARTTIME            TIMESTAMP,
    ENDTIME              TIMESTAMP,
    PREFERREDSTART       SMALLINT,
    PREFERDAYOFF         SMALLINT,
    ISADVANCEDPREFERENCE BP_BIT DEFAULT '0',
    SUNPREFERENCE        SMALLINT,
    MONPREFERENCE        SMALLINT,
    TUEPREFERENCE        SMALLINT,
    WEDPREFERENCE        SMALLINT,
    THUPREFERENCE        SMALLINT,
    FRIPREFERENCE        SMALLINT,
    SATPREFERENCE        SMALLINT,
    ISOVERRIDDEN         BP_BIT DEFAULT '0',
    ISOVERTIMEPREFFERED  BP_BIT DEFAULT '0'
);

-- Simple start time preference (SimpleStartTimePreferenceFieldInfo, SimpleStartTimePreferenceDAO).
CREATE TABLE IF NOT EXISTS SIMPLESTARTTIMEPREFERENCE (
    ID                   BIGINT NOT NULL PRIMARY KEY,
    SCHEDULEPREFERENCEID BIGINT,
    WEEKDAY              SMALLINT,
    PREFERENCELEVEL      SMALLINT,
    STARTOFFSET          INTEGER,
    ENDOFFSET            INTEGER
);

-- Advanced start time preference (AdvancedStartTimePreferenceFieldInfo,
-- AdvancedStartTimePreferenceDAO).
CREATE TABLE IF NOT EXISTS STARTTIMEPREFERENCE (
    ID                   BIGINT NOT NULL PRIMARY KEY,
    SCHEDULEPREFERENCEID BIGINT,
    TIMESLOT             SMALLINT,
    PREFERENCE           SMALLINT
);

-- Employee otvto pref (EmployeeOTVTOPrefFieldInfo, EmployeeOTVTOPrefDAO).
CREATE TABLE IF NOT EXISTS EMPLOYEEOTVTOPREF (
    ID             BIGINT NOT NULL PRIMARY KEY,
    EMPLOYEEID     BIGINT,
    OTBEFORE       INTEGER,
    OTAFTER        INTEGER,
    VTOATBEGINNING INTEGER,
    VTOATEND       INTEGER
);

-- Employees' time preferences (SimpleSchedulePreferenceDAO).
CREATE TABLE IF NOT EXISTS EMPTIMEPREFERENCE (
    ID             BIGINT NOT NULL PRIMARY KEY,
    EMPLOYEEID     BIGINT,
    PREFERENCE     INTEGER,
    PREFERENCETYPE INTEGER,
    PREFERREDTIME  TIMESTAMP
);

-- ====================================================================================================
-- Work rules and time banks

-- Shift (ShiftFieldInfo, ShiftDAO, CampaignManagerEJB, DeleteActivityDAO, WorkResourceWorkPatternDAO,
-- ...).
CREATE TABLE IF NOT EXISTS SHIFT (
    ID             VARCHAR(36) NOT NULL DEFAULT NEWID() PRIMARY KEY,
    SID            BIGINT DEFAULT BP_TABLEKEY('SHIFT'),
    CAMPAIGNID     VARCHAR(36),
    ACTIVITYID     BIGINT,
    NAME           VARCHAR(255),
    DESCRIPTION    VARCHAR(4000),
    SHIFTLENGTH    INTEGER,
    MINSPACING     INTEGER,
    MAXSPACING     INTEGER,
    ORGANIZATIONID BIGINT,
    DELETEONDATE   TIMESTAMP,
    CREATED        TIMESTAMP,
    CREATEDBY      VARCHAR(255),
    MODIFIED       TIMESTAMP,
    MODIFIEDBY     VARCHAR(255)
);

-- Shift start (ShiftStartFieldInfo, ShiftStartDAO).
CREATE TABLE IF NOT EXISTS SHIFTSTART (
    ID                  BIGINT NOT NULL PRIMARY KEY,
    POSSIBLESTSTARTTIME INTEGER,
    CREATEDBY           VARCHAR(255),
    MODIFIED            TIMESTAMP,
    MODIFIEDBY          VARCHAR(255),
    SHIFTID             VARCHAR(36),
    CREATED             TIMESTAMP
);

-- Shift event (ShiftEventFieldInfo, ShiftEventDAO, DeleteActivityDAO, WorkRuleManagerEJB).
CREATE TABLE IF NOT EXISTS SHIFTEVENT (
    ID              VARCHAR(36) NOT NULL DEFAULT NEWID() PRIMARY KEY,
    SID             BIGINT DEFAULT BP_TABLEKEY('SHIFTEVENT'),
    CAMPAIGNID      VARCHAR(36),
    ACTIVITYID      BIGINT,
    NAME            VARCHAR(255),
    WINDOWSTARTTIME INTEGER,
    WINDOWENDTIME   INTEGER,
    DESCRIPTION     VARCHAR(4000),
    PAID            BP_BIT DEFAULT '0',
    LENGTH          INTEGER,
    ISCONSISTANT    BP_BIT DEFAULT '0',
    ISANYTIME       BP_BIT DEFAULT '0',
    ISCAFETERIA     BP_BIT DEFAULT '0',
    ORGANIZATIONID  BIGINT,
    ISFLEXIBLE      BP_BIT DEFAULT '0',
    WINDOWTYPE      INTEGER,
    MINCOUNT        INTEGER,
    MAXCOUNT        INTEGER,
    DELETEONDATE    TIMESTAMP,
    CREATED         TIMESTAMP,
    CREATEDBY       VARCHAR(255),
    MODIFIED        TIMESTAMP,
    MODIFIEDBY      VARCHAR(255)
);

-- Shift event activity (ShiftEventActivityFieldInfo, WorkRuleManagerEJB).
CREATE TABLE IF NOT EXISTS SHIFTEVENTACTIVITY (
    ID           BIGINT NOT NULL PRIMARY KEY,
    ACTIVITYID   BIGINT,
    SHIFTEVENTID VARCHAR(36),
    CREATED      TIMESTAMP,
    CREATEDBY    VARCHAR(255),
    MODIFIED     TIMESTAMP,
    MODIFIEDBY   VARCHAR(255)
);

-- Shift event shift (ShiftEventShiftFieldInfo, WorkRuleManagerEJB).
CREATE TABLE IF NOT EXISTS SHIFTEVENTSHIFT (
    ID           BIGINT NOT NULL PRIMARY KEY,
    SHIFTID      VARCHAR(36),
    SHIFTEVENTID VARCHAR(36),
    CREATED      TIMESTAMP,
    CREATEDBY    VARCHAR(255),
    MODIFIED     TIMESTAMP,
    MODIFIEDBY   VARCHAR(255)
);

-- Shift ot extension (ShiftOTExtensionFieldInfo, ShiftOTExtensionDAO, DeleteActivityDAO).
CREATE TABLE IF NOT EXISTS SHIFTOTEXTENSION (
    ID             VARCHAR(36) NOT NULL DEFAULT NEWID() PRIMARY KEY,
    SID            BIGINT DEFAULT BP_TABLEKEY('SHIFTOTEXTENSION'),
    ORGANIZATIONID BIGINT,
    CAMPAIGNID     VARCHAR(36),
    ACTIVITYID     BIGINT,
    NAME           VARCHAR(255),
    DESCRIPTION    VARCHAR(4000),
    OTSHIFTLENGTH  INTEGER,
    MINGAP         INTEGER,
    MAXGAP         INTEGER,
    DELETEONDATE   TIMESTAMP,
    CREATED        TIMESTAMP,
    CREATEDBY      VARCHAR(255),
    MODIFIED       TIMESTAMP,
    MODIFIEDBY     VARCHAR(255)
);

-- Shift event ot extension (ShiftEventOTExtensionFieldInfo).
CREATE TABLE IF NOT EXISTS SHIFTEVENTOTEXTENSION (
    ID                 BIGINT NOT NULL PRIMARY KEY,
    SHIFTOTEXTENSIONID VARCHAR(36),
    SHIFTEVENTID       VARCHAR(36),
    CREATED            TIMESTAMP,
    CREATEDBY          VARCHAR(255),
    MODIFIED           TIMESTAMP,
    MODIFIEDBY         VARCHAR(255)
);

-- Vto event (VTOEventFieldInfo, VTOEventDAO).
CREATE TABLE IF NOT EXISTS VTOEVENT (
    ID             BIGINT NOT NULL PRIMARY KEY,
    ACTIVITYID     BIGINT,
    CAMPAIGNID     VARCHAR(36),
    ORGANIZATIONID BIGINT,
    NAME           VARCHAR(255),
    MINDURATION    INTEGER,
    MAXDURATION    INTEGER,
    DESCRIPTION    VARCHAR(4000),
    DELETEONDATE   TIMESTAMP,
    CREATED        TIMESTAMP,
    CREATEDBY      VARCHAR(255),
    MODIFIED       TIMESTAMP,
    MODIFIEDBY     VARCHAR(255)
);

-- Project rules (ProjectRulesFieldInfo, ProjectRulesDAO).
CREATE TABLE IF NOT EXISTS PROJECT (
    ID                   VARCHAR(36) NOT NULL DEFAULT NEWID() PRIMARY KEY,
    SID                  BIGINT DEFAULT BP_TABLEKEY('PROJECT'),
    ORGANIZATIONID       BIGINT,
    CAMPAIGNID           VARCHAR(36),
    ACTIVITYID           BIGINT,
    NAME                 VARCHAR(255),
    DESCRIPTION          VARCHAR(4000),
    DURATION             INTEGER,
    MAXSIMULTANEOUS      INTEGER,
    DAILYMAXPEREMPLOYEE  INTEGER,
    WEEKLYMAXPEREMPLOYEE INTEGER,
    DELETEONDATE         TIMESTAMP,
    CREATED              TIMESTAMP,
    CREATEDBY            VARCHAR(255),
    MODIFIED             TIMESTAMP,
    MODIFIEDBY           VARCHAR(255)
);

-- Project start (ProjectStartFieldInfo, ProjectStartDAO).
CREATE TABLE IF NOT EXISTS PROJECTSTART (
    ID                BIGINT NOT NULL PRIMARY KEY,
    PROJECTID         VARCHAR(36),
    POSSIBLESTARTTIME INTEGER,
    DAYSEQ            INTEGER,
    CREATED           TIMESTAMP,
    CREATEDBY         VARCHAR(255),
    MODIFIED          TIMESTAMP,
    MODIFIEDBY        VARCHAR(255)
);

-- Shift pattern (ShiftPatternFieldInfo, ShiftPatternDAO, EmployeeTemplateDAO, RotationDAO,
-- WorkResourceWorkPatternDAO, ...).
CREATE TABLE IF NOT EXISTS SHIFTPATTERN (
    ID                        VARCHAR(36) NOT NULL DEFAULT NEWID() PRIMARY KEY,
    SID                       BIGINT DEFAULT BP_TABLEKEY('SHIFTPATTERN'),
    ORGANIZATIONID            BIGINT,
    CAMPAIGNID                VARCHAR(36),
    NUMOFWEEKS                INTEGER,
    NAME                      VARCHAR(255),
    DESCRIPTION               VARCHAR(4000),
    EMPLOYEETYPEID            BIGINT,
    CONSISTENTSTARTSTOLERANCE INTEGER,
    DELETEONDATE              TIMESTAMP,
    CREATED                   TIMESTAMP,
    CREATEDBY                 VARCHAR(255),
    MODIFIED                  TIMESTAMP,
    MODIFIEDBY                VARCHAR(255)
);

-- Shift pattern shift (ShiftPatternShiftFieldInfo, ShiftPatternShiftDAO).
CREATE TABLE IF NOT EXISTS SHIFTPATTERNSHIFT (
    ID             BIGINT NOT NULL PRIMARY KEY,
    CREATED        TIMESTAMP,
    CREATEDBY      VARCHAR(255),
    MODIFIED       TIMESTAMP,
    MODIFIEDBY     VARCHAR(255),
    SHIFTPATTERNID VARCHAR(36),
    SHIFTID        VARCHAR(36)
);

-- Shift pattern ot extension (ShiftPatternOTExtensionFieldInfo, ShiftPatternOTExtensionDAO).
CREATE TABLE IF NOT EXISTS SHIFTPATTERNOTEXTENSION (
    ID                 BIGINT NOT NULL PRIMARY KEY,
    SHIFTPATTERNID     VARCHAR(36),
    SHIFTOTEXTENSIONID VARCHAR(36),
    OTEXTSTARTTIMES    INTEGER,
    CREATED            TIMESTAMP,
    CREATEDBY          VARCHAR(255),
    MODIFIED           TIMESTAMP,
    MODIFIEDBY         VARCHAR(255)
);

-- Shift pattern vto event (ShiftPatternVTOEventFieldInfo, ShiftPatternVTOEventDAO).
CREATE TABLE IF NOT EXISTS SHIFTPATTERNVTOEVENT (
    ID             BIGINT NOT NULL PRIMARY KEY,
    VTOEVENTID     BIGINT,
    SHIFTPATTERNID VARCHAR(36),
    VTOSTARTTIMES  INTEGER,
    CREATED        TIMESTAMP,
    CREATEDBY      VARCHAR(255),
    MODIFIED       TIMESTAMP,
    MODIFIEDBY     VARCHAR(255)
);

-- Work resource work pattern (WorkResourceWorkPatternFieldInfo, WorkResourceWorkPatternDAO).
CREATE TABLE IF NOT EXISTS SHIFTPATTERNWORKRESOURCE (
    ID             VARCHAR(36) NOT NULL PRIMARY KEY,
    WORKRESOURCEID BIGINT,
    SHIFTPATTERNID VARCHAR(36),
    PREFERENCE     INTEGER,
    STARTTIME      TIMESTAMP,
    ENDTIME        TIMESTAMP,
    CREATED        TIMESTAMP,
    CREATEDBY      VARCHAR(255),
    MODIFIED       TIMESTAMP,
    MODIFIEDBY     VARCHAR(255)
);

-- Shift group (ShiftGroupFieldInfo, ShiftGroupDAO).
CREATE TABLE IF NOT EXISTS SHIFTGROUP (
    ID               BIGINT NOT NULL PRIMARY KEY,
    NAME             VARCHAR(255),
    BLOCKSIZE        INTEGER,
    CREATED          TIMESTAMP,
    CREATEDBY        VARCHAR(255),
    MODIFIED         TIMESTAMP,
    MODIFIEDBY       VARCHAR(255),
    SHIFTGROUPTYPEID BIGINT,
    SHIFTPATTERNID   VARCHAR(36)
);

-- Shift group shift (ShiftGroupShiftFieldInfo, ShiftGroupShiftDAO).
CREATE TABLE IF NOT EXISTS SHIFTGROUPSHIFT (
    ID           BIGINT NOT NULL PRIMARY KEY,
    DAYSEQ       INTEGER,
    VALUE        INTEGER,
    CREATED      TIMESTAMP,
    CREATEDBY    VARCHAR(255),
    MODIFIED     TIMESTAMP,
    MODIFIEDBY   VARCHAR(255),
    SHIFTID      VARCHAR(36),
    SHIFTGROUPID BIGINT
);

-- Work patterns of shift work pattern sets (WorkResourceWorkPatternDAO).
CREATE TABLE IF NOT EXISTS WORKPATTERN (
    ID                    BIGINT NOT NULL PRIMARY KEY,
    SHIFTWORKPATTERNSETID BIGINT
);

-- Calendar period (CalendarPeriodFieldInfo, CalendarPeriodDAO, WorkRuleBaseDAO).
CREATE TABLE IF NOT EXISTS CALENDARPERIOD (
    ID            BIGINT NOT NULL PRIMARY KEY,
    UNITCOUNT     INTEGER,
    ALIGNMENTDATE TIMESTAMP,
    CALENDARUNIT  INTEGER
);

-- Time period of day (TimePeriodOfDayFieldInfo, TimePeriodOfDayDAO).
CREATE TABLE IF NOT EXISTS TIMEOFDAY (
    ID         BIGINT NOT NULL PRIMARY KEY,
    NAME       VARCHAR(255),
    FROMTIME   INTEGER,
    TOTIME     INTEGER,
    CREATED    TIMESTAMP,
    CREATEDBY  VARCHAR(255),
    MODIFIED   TIMESTAMP,
    MODIFIEDBY VARCHAR(255)
);

-- Work unit (WorkUnitFieldInfo, RotationDAO).
CREATE TABLE IF NOT EXISTS WORKUNIT (
    ID           BIGINT NOT NULL PRIMARY KEY,
    WORKUNITTYPE INTEGER,
    DAYOFWEEK    INTEGER,
    HOURSTYPE    INTEGER,
    CREATED      TIMESTAMP,
    CREATEDBY    VARCHAR(255),
    MODIFIED     TIMESTAMP,
    MODIFIEDBY   VARCHAR(255),
    SHIFTID      VARCHAR(36),
    TIMEOFDAYID  BIGINT,
    SHIFTEVENTID VARCHAR(36),
    TIMETYPE     INTEGER,
    FROMTIME     INTEGER,
    TOTIME       INTEGER
);

-- Work unit activity (WorkUnitActivityFieldInfo, WorkUnitActivityDAO).
CREATE TABLE IF NOT EXISTS WORKUNITACTIVITY (
    ID         BIGINT NOT NULL PRIMARY KEY,
    WORKUNITID BIGINT,
    ACTIVITYID BIGINT
);

-- Work unit shift pattern (WorkUnitShiftPatternFieldInfo, RotationDAO, WorkRuleManagerEJB).
CREATE TABLE IF NOT EXISTS WORKUNITSHIFTPATTERN (
    ID             BIGINT NOT NULL PRIMARY KEY,
    WEEK           INTEGER,
    CREATED        TIMESTAMP,
    CREATEDBY      VARCHAR(255),
    MODIFIED       TIMESTAMP,
    MODIFIEDBY     VARCHAR(255),
    SHIFTPATTERNID VARCHAR(36),
    WORKUNITID     BIGINT
);

-- Complex work rule (ComplexWorkRuleFieldInfo, RotationDAO, ComplexWorkRuleDAO, EmployeeTemplateDAO,
-- WorkResourceComplexWorkRuleDAO, ...).
CREATE TABLE IF NOT EXISTS COMPLEXWORKRULE (
    ID                      VARCHAR(36) NOT NULL DEFAULT NEWID() PRIMARY KEY,
    SID                     BIGINT DEFAULT BP_TABLEKEY('COMPLEXWORKRULE'),
    ORGANIZATIONID          BIGINT,
    CALENDARPERIODID        BIGINT,
    WORKUNITID              BIGINT,
    NAME                    VARCHAR(255),
    ISANOFFRULE             BP_BIT DEFAULT '0',
    TOLERANCE               REAL,
    PRIORITY                SMALLINT,
    ENDDATE                 TIMESTAMP,
    WORKUNITCOUNTCONSTRAINT INTEGER,
    MINWORKUNITCOUNT        INTEGER,
    MAXWORKUNITCOUNT        INTEGER,
    CREATEDBY               VARCHAR(255),
    CREATED                 TIMESTAMP,
    MODIFIEDBY              VARCHAR(255),
    MODIFIED                TIMESTAMP
);

-- Work resource complex work rule (WorkResourceComplexWorkRuleFieldInfo, WorkResourceRotationDAO,
-- WorkResourceComplexWorkRuleDAO).
CREATE TABLE IF NOT EXISTS COMPLEXWORKRULEWORKRESOURCE (
    ID                 VARCHAR(36) NOT NULL DEFAULT NEWID() PRIMARY KEY,
    SID                BIGINT DEFAULT BP_TABLEKEY('COMPLEXWORKRULEWORKRESOURCE'),
    WORKRESOURCEID     BIGINT,
    COMPLEXWORKRULEID  VARCHAR(36),
    STARTWEEKOFFSET    INTEGER,
    NUMWEEKSINROTATION INTEGER,
    WEEKENABLEDMASK    INTEGER,
    CREATED            TIMESTAMP,
    CREATEDBY          VARCHAR(255),
    MODIFIED           TIMESTAMP,
    MODIFIEDBY         VARCHAR(255)
);

-- Emp pooling rule (EmpPoolingRuleFieldInfo, EmpPoolingRuleDAO, CampaignWorkResourceDAO,
-- ScheduleLockDAO).
CREATE TABLE IF NOT EXISTS EMPLOYEEPOOLINGRULES (
    ID         VARCHAR(36) NOT NULL PRIMARY KEY,
    EMPLOYEEID BIGINT,
    STARTTIME  TIMESTAMP,
    ENDTIME    TIMESTAMP,
    MINHOURS   INTEGER
);

-- Organizations of an employee pooling rule (CampaignWorkResourceDAO, EmpPoolingRuleDAO,
-- ScheduleLockDAO).
CREATE TABLE IF NOT EXISTS EMPPOOLINGRULESORGANIZATIONS (
    ID             BIGINT NOT NULL PRIMARY KEY,
    ORGANIZATIONID BIGINT,
    POOLINGRULEID  VARCHAR(36)
);

-- Work resource min max hour (WorkResourceMinMaxHourFieldInfo, EmployeeMinMaxMinutesFieldInfo,
-- WorkResourceMinMaxHourDAO).
CREATE TABLE IF NOT EXISTS WORKRESOURCEMINMAXMINUTES (
    ID                 BIGINT NOT NULL PRIMARY KEY,
    WORKRESOURCEID     BIGINT,
    STARTTIME          TIMESTAMP,
    ENDTIME            TIMESTAMP,
    MINMINUTES         INTEGER,
    MAXMINUTES         INTEGER,
    MAXOTMINSPERDAY    INTEGER,
    MAXOTMINSPERWEEK   INTEGER,
    MAXVTOHOURSPERDAY  INTEGER,
    MAXVTOHOURSPERWEEK INTEGER
);

-- Work resource monthly min max hour (WorkResourceMonthlyMinMaxHourFieldInfo,
-- EmployeeMonthlyMinMaxMinutesFieldInfo, WorkResourceMonthlyMinMaxHourDAO).
CREATE TABLE IF NOT EXISTS WORKRESOURCEMONTHLYMINMAXMINUTES (
    ID             BIGINT NOT NULL PRIMARY KEY,
    WORKRESOURCEID BIGINT,
    MONTHYEAR      TIMESTAMP,
    MINMINUTES     INTEGER,
    MAXMINUTES     INTEGER
);

-- Work resource pay period hour (WorkResourcePayPeriodHourFieldInfo, WorkResourcePayPeriodHourDAO).
CREATE TABLE IF NOT EXISTS WORKRESOURCEPAYPERIODHOUR (
    ID             BIGINT NOT NULL PRIMARY KEY,
    WORKRESOURCEID BIGINT,
    STARTTIME      TIMESTAMP,
    ENDTIME        TIMESTAMP,
    PAYPERIODHOUR  INTEGER
);

-- Work rule templates (WorkRulesDAO).
CREATE TABLE IF NOT EXISTS WORKRULETEMPLATE (
    ID                   BIGINT NOT NULL PRIMARY KEY,
    EXTERNALFUNCTION     INTEGER,
    ISBUILTIN            BP_BIT DEFAULT '0',
    ISPAYRULE            BP_BIT DEFAULT '0',
    ISRULEWITHPERIOD     BP_BIT DEFAULT '0',
    ISSCHEDULERSUPPORTED BP_BIT DEFAULT '0',
    NAME                 VARCHAR(255),
    XMLTEXT              TEXT
);

-- Work rules (pay rules) (DeleteActivityDAO, WorkRulesDAO).
CREATE TABLE IF NOT EXISTS WORKRULE (
    ID                    BIGINT NOT NULL PRIMARY KEY,
    ORGANIZATIONID        BIGINT,
    NAME                  VARCHAR(255),
    STARTDATE             TIMESTAMP,
    ENDDATE               TIMESTAMP,
    PERIODUNIT            INTEGER,
    PERIODLENGTH          INTEGER,
    PAYMODIFICATIONAMOUNT DOUBLE PRECISION,
    EARNINGTYPEID         BIGINT,
    WORKRULETEMPLATEID    BIGINT,
    PRIORITY              INTEGER
);

-- Parameter values of a work rule (DeleteActivityDAO, WorkRulesDAO).
CREATE TABLE IF NOT EXISTS WORKRULEPARAMVALUE (
    ID                 BIGINT NOT NULL PRIMARY KEY,
    ACTIVITYCATEGORYID BIGINT,
    ACTIVITYID         BIGINT,
    CLAUSENUMBER       INTEGER,
    FLOATVALUE         DOUBLE PRECISION,
    INTEGERVALUE       INTEGER,
    PARAMORDER         INTEGER,
    PARAMTYPE          INTEGER,
    PARTOFDAY          INTEGER,
    SHIFTID            BIGINT,
    TIMEVALUE          INTEGER,
    WEEKDAYNUMBER      INTEGER,
    WORKRULEID         BIGINT
);

-- Work resource work rule (WorkResourceWorkRuleFieldInfo, WorkResourceWorkRuleDAO).
CREATE TABLE IF NOT EXISTS WORKRULEWORKRESOURCE (
    ID             BIGINT NOT NULL PRIMARY KEY,
    WORKRESOURCEID BIGINT,
    WORKRULEID     BIGINT
);

-- Work rule conflicts found for pay periods (WorkRulesDAO).
CREATE TABLE IF NOT EXISTS WORKRULEALERT (
    ID              BIGINT NOT NULL PRIMARY KEY,
    AMOUNT          DOUBLE PRECISION,
    EARNINGTYPEID   BIGINT,
    ENDTIME         TIMESTAMP,
    PAYPERIODID     BIGINT,
    RULEDESCRIPTION VARCHAR(4000),
    STARTTIME       TIMESTAMP,
    WORKRESOURCEID  BIGINT
);

-- Time bank (TimeBankFieldInfo, TimeBankDAO).
CREATE TABLE IF NOT EXISTS TIMEBANK (
    ID                 BIGINT NOT NULL PRIMARY KEY,
    NAME               VARCHAR(255),
    DESCRIPTION        VARCHAR(4000),
    STARTDATE          TIMESTAMP,
    ENDDATE            TIMESTAMP,
    TOTALTARGETMINUTES INTEGER,
    ORGANIZATIONID     BIGINT,
    ISSINGLEWEEK       BP_BIT DEFAULT '0',
    MODIFIEDBY         VARCHAR(255),
    MODIFIEDDATE       TIMESTAMP,
    ISLOCKED           BP_BIT DEFAULT '0'
);

-- Time bank target minutes (TimeBankTargetMinutesFieldInfo, TimeBankTargetMinutesDAO).
CREATE TABLE IF NOT EXISTS TIMEBANKTARGETMINUTES (
    ID            BIGINT NOT NULL PRIMARY KEY,
    TIMEBANKID    BIGINT,
    STARTDATE     TIMESTAMP,
    ENDDATE       TIMESTAMP,
    TARGETMINUTES INTEGER,
    ISLOCKED      BP_BIT DEFAULT '0'
);

-- Time bank inter period (TimeBankInterPeriodFieldInfo, TimeBankInterPeriodDAO).
CREATE TABLE IF NOT EXISTS TIMEBANKINTERPERIOD (
    ID         BIGINT NOT NULL PRIMARY KEY,
    TIMEBANKID BIGINT,
    STARTDATE  TIMESTAMP,
    ENDDATE    TIMESTAMP,
    ISLOCKED   BP_BIT DEFAULT '0'
);

-- Emp time bank (EmpTimeBankFieldInfo, EmpTimeBankDAO).
CREATE TABLE IF NOT EXISTS TIMEBANKEMPLOYEE (
    ID         BIGINT NOT NULL PRIMARY KEY,
    EMPLOYEEID BIGINT,
    TIMEBANKID BIGINT,
    STARTTIME  TIMESTAMP,
    ENDTIME    TIMESTAMP
);

-- Emp time bank adjust (EmpTimeBankAdjustFieldInfo, EmpTimeBankAdjustDAO, EmpWorkRuleManagerEJB).
CREATE TABLE IF NOT EXISTS TIMEBANKEMPLOYEEADJUST (
    ID            VARCHAR(255) NOT NULL PRIMARY KEY,
    EMPLOYEEID    BIGINT,
    ADJUSTMINUTES INTEGER,
    ADJUSTDATE    TIMESTAMP
);

-- Time bank planner data (TimeBankPlannerDataFieldInfo, TimeBankPlannerDataDAO).
CREATE TABLE IF NOT EXISTS TIMEBANKPLANNERDATA (
    ID                  BIGINT NOT NULL PRIMARY KEY,
    NAME                VARCHAR(255),
    STARTDATE           TIMESTAMP,
    ENDDATE             TIMESTAMP,
    STARTDAYOFWEEK      INTEGER,
    TARGETMINUTESWEEK1  INTEGER,
    TARGETMINUTESWEEK2  INTEGER,
    TARGETMINUTESWEEK3  INTEGER,
    TARGETMINUTESWEEK4  INTEGER,
    TARGETMINUTESWEEK5  INTEGER,
    TARGETMINUTESWEEK6  INTEGER,
    TARGETMINUTESWEEK7  INTEGER,
    TARGETMINUTESWEEK8  INTEGER,
    TARGETMINUTESWEEK9  INTEGER,
    TARGETMINUTESWEEK10 INTEGER,
    TARGETMINUTESWEEK11 INTEGER,
    TARGETMINUTESWEEK12 INTEGER,
    TARGETMINUTESWEEK13 INTEGER,
    TARGETMINUTESWEEK14 INTEGER,
    TARGETMINUTESWEEK15 INTEGER,
    TARGETMINUTESWEEK16 INTEGER,
    TARGETMINUTESWEEK17 INTEGER,
    TARGETMINUTESWEEK18 INTEGER,
    TARGETMINUTESWEEK19 INTEGER,
    TARGETMINUTESWEEK20 INTEGER,
    TARGETMINUTESWEEK21 INTEGER,
    TARGETMINUTESWEEK22 INTEGER,
    TARGETMINUTESWEEK23 INTEGER,
    TARGETMINUTESWEEK24 INTEGER,
    TARGETMINUTESWEEK25 INTEGER,
    TARGETMINUTESWEEK26 INTEGER,
    TARGETMINUTESWEEK27 INTEGER,
    TARGETMINUTESWEEK28 INTEGER,
    TARGETMINUTESWEEK29 INTEGER,
    TARGETMINUTESWEEK30 INTEGER,
    TARGETMINUTESWEEK31 INTEGER,
    TARGETMINUTESWEEK32 INTEGER,
    TARGETMINUTESWEEK33 INTEGER,
    TARGETMINUTESWEEK34 INTEGER,
    TARGETMINUTESWEEK35 INTEGER,
    TARGETMINUTESWEEK36 INTEGER,
    TARGETMINUTESWEEK37 INTEGER,
    TARGETMINUTESWEEK38 INTEGER,
    TARGETMINUTESWEEK39 INTEGER,
    TARGETMINUTESWEEK40 INTEGER,
    TARGETMINUTESWEEK41 INTEGER,
    TARGETMINUTESWEEK42 INTEGER,
    TARGETMINUTESWEEK43 INTEGER,
    TARGETMINUTESWEEK44 INTEGER,
    TARGETMINUTESWEEK45 INTEGER,
    TARGETMINUTESWEEK46 INTEGER,
    TARGETMINUTESWEEK47 INTEGER,
    TARGETMINUTESWEEK48 INTEGER,
    TARGETMINUTESWEEK49 INTEGER,
    TARGETMINUTESWEEK50 INTEGER,
    TARGETMINUTESWEEK51 INTEGER,
    TARGETMINUTESWEEK52 INTEGER,
    TARGETMINUTESWEEK53 INTEGER,
    TARGETMINUTESWEEK54 INTEGER,
    ORGID               BIGINT
);

-- ====================================================================================================
-- Forecasts and time series

-- Forecast instance (ForecastInstanceFieldInfo, ForecastInstanceDAO, ForecastTimeSeriesDAO).
CREATE TABLE IF NOT EXISTS FORECASTINSTANCE (
    ID          VARCHAR(36) NOT NULL DEFAULT NEWID() PRIMARY KEY,
    SPID        VARCHAR(36),
    ISBASE      BP_BIT DEFAULT '0',
    DESCRIPTION VARCHAR(4000),
    CREATED     TIMESTAMP,
    CREATEDBY   VARCHAR(255),
    MODIFIED    TIMESTAMP,
    MODIFIEDBY  VARCHAR(255),
    SID         BIGINT DEFAULT BP_TABLEKEY('FORECASTINSTANCE')
);

-- Forecast profile (ForecastProfileFieldInfo, ForecastProfileDAO, ForecastInstanceDAO,
-- ForecastProfileProjectDAO).
CREATE TABLE IF NOT EXISTS FORECASTPROFILE (
    ID                 VARCHAR(36) NOT NULL DEFAULT NEWID() PRIMARY KEY,
    ROLE               VARCHAR(255),
    NAME               VARCHAR(255),
    DESCRIPTION        VARCHAR(4000),
    CREATED            TIMESTAMP,
    CREATEDBY          VARCHAR(255),
    MODIFIED           TIMESTAMP,
    MODIFIEDBY         VARCHAR(255),
    SPQUEUEID          VARCHAR(36),
    FORECASTINSTANCEID VARCHAR(36),
    SID                BIGINT DEFAULT BP_TABLEKEY('FORECASTPROFILE'),
    STARTDATE          TIMESTAMP,
    ENDDATE            TIMESTAMP,
    STRATEGICCVWEIGHT  INTEGER,
    STRATEGICAHTWEIGHT INTEGER
);

-- Profile component (ProfileComponentFieldInfo, ProfileComponentDAO).
CREATE TABLE IF NOT EXISTS PROFILECOMPONENT (
    ID                BIGINT NOT NULL PRIMARY KEY,
    FORECASTPROFILEID VARCHAR(36),
    TYPE              INTEGER,
    NAME              VARCHAR(255),
    VALUE             VARCHAR(4000),
    WEIGHT            REAL,
    CREATED           TIMESTAMP,
    CREATEDBY         VARCHAR(255),
    MODIFIED          TIMESTAMP,
    MODIFIEDBY        VARCHAR(255),
    ISCUSTOMIZED      BP_BIT DEFAULT '0',
    CUSTOMDATE1       TIMESTAMP,
    CUSTOMDATE2       TIMESTAMP,
    CUSTOMDATE3       TIMESTAMP,
    CUSTOMDATE4       TIMESTAMP,
    CUSTOMDATE5       TIMESTAMP,
    CUSTOMDATE6       TIMESTAMP,
    CUSTOMDATE7       TIMESTAMP,
    INMONTH           INTEGER,
    INYEAR            INTEGER,
    ISMONTHYEAR       BP_BIT DEFAULT '0'
);

-- Profile time series (ProfileTimeSeriesFieldInfo, ProfileTimeSeriesDAO).
CREATE TABLE IF NOT EXISTS PROFILETIMESERIES (
    ID                BIGINT NOT NULL PRIMARY KEY,
    FORECASTPROFILEID VARCHAR(36),
    SEQNUM            INTEGER,
    QUEUEID           VARCHAR(36),
    AHT               REAL,
    CALLVOLUME        REAL,
    CRATE             REAL,
    RPCRATE           REAL,
    RPCAHT            REAL,
    CREATED           TIMESTAMP,
    CREATEDBY         VARCHAR(255),
    MODIFIED          TIMESTAMP,
    MODIFIEDBY        VARCHAR(255)
);

-- Forecast profile list (ForecastProfileListFieldInfo, ForecastProfileListDAO).
CREATE TABLE IF NOT EXISTS FORECASTPROFILELIST (
    ID                BIGINT NOT NULL PRIMARY KEY,
    FORECASTPROFILEID VARCHAR(36),
    STARTTIME         TIMESTAMP,
    ENDTIME           TIMESTAMP,
    LENGTH            INTEGER,
    RETRIES           INTEGER,
    CREATED           TIMESTAMP,
    CREATEDBY         VARCHAR(255),
    MODIFIED          TIMESTAMP,
    MODIFIEDBY        VARCHAR(255),
    QUEUEID           VARCHAR(36)
);

-- Forecast profile project (ForecastProfileProjectFieldInfo, ForecastProfileProjectDAO).
CREATE TABLE IF NOT EXISTS FORECASTPROFILEPROJECT (
    ID                BIGINT NOT NULL PRIMARY KEY,
    QUEUEID           VARCHAR(36),
    FORECASTPROFILEID VARCHAR(36),
    STARTTIME         TIMESTAMP,
    ENDTIME           TIMESTAMP,
    TOTALDURATION     INTEGER,
    CREATEDBY         VARCHAR(255),
    MODIFIED          TIMESTAMP,
    MODIFIEDBY        VARCHAR(255),
    CREATED           TIMESTAMP
);

-- Forecast time series (ForecastTimeSeriesFieldInfo, ForecastTimeSeriesDAO, TimeSeriesDAO).
CREATE TABLE IF NOT EXISTS FORECASTTIMESERIES (
    ID                 VARCHAR(36) NOT NULL PRIMARY KEY,
    SPQUEUEID          VARCHAR(36),
    DATETIME           TIMESTAMP,
    FORECASTINSTANCEID VARCHAR(36),
    AHT1               REAL,
    CALLVOLUME1        REAL,
    CREATED            TIMESTAMP,
    CREATEDBY          VARCHAR(255),
    MODIFIED           TIMESTAMP,
    MODIFIEDBY         VARCHAR(255),
    AHT2               REAL,
    CALLVOLUME2        REAL,
    AHT3               REAL,
    CALLVOLUME3        REAL,
    AHT4               REAL,
    CALLVOLUME4        REAL,
    AHT5               REAL,
    CALLVOLUME5        REAL,
    AHT6               REAL,
    CALLVOLUME6        REAL,
    AHT7               REAL,
    CALLVOLUME7        REAL,
    AHT8               REAL,
    CALLVOLUME8        REAL,
    AHT9               REAL,
    CALLVOLUME9        REAL,
    AHT10              REAL,
    CALLVOLUME10       REAL,
    AHT11              REAL,
    CALLVOLUME11       REAL,
    AHT12              REAL,
    CALLVOLUME12       REAL,
    AHT13              REAL,
    CALLVOLUME13       REAL,
    AHT14              REAL,
    CALLVOLUME14       REAL,
    AHT15              REAL,
    CALLVOLUME15       REAL,
    AHT16              REAL,
    CALLVOLUME16       REAL,
    AHT17              REAL,
    CALLVOLUME17       REAL,
    AHT18              REAL,
    CALLVOLUME18       REAL,
    AHT19              REAL,
    CALLVOLUME19       REAL,
    AHT20              REAL,
    CALLVOLUME20       REAL,
    AHT21              REAL,
    CALLVOLUME21       REAL,
    AHT22              REAL,
    CALLVOLUME22       REAL,
    AHT23              REAL,
    CALLVOLUME23       REAL,
    AHT24              REAL,
    CALLVOLUME24       REAL,
    AHT25              REAL,
    CALLVOLUME25       REAL,
    AHT26              REAL,
    CALLVOLUME26       REAL,
    AHT27              REAL,
    CALLVOLUME27       REAL,
    AHT28              REAL,
    CALLVOLUME28       REAL,
    AHT29              REAL,
    CALLVOLUME29       REAL,
    AHT30              REAL,
    CALLVOLUME30       REAL,
    AHT31              REAL,
    CALLVOLUME31       REAL,
    AHT32              REAL,
    CALLVOLUME32       REAL,
    AHT33              REAL,
    CALLVOLUME33       REAL,
    AHT34              REAL,
    CALLVOLUME34       REAL,
    AHT35              REAL,
    CALLVOLUME35       REAL,
    AHT36              REAL,
    CALLVOLUME36       REAL,
    AHT37              REAL,
    CALLVOLUME37       REAL,
    AHT38              REAL,
    CALLVOLUME38       REAL,
    AHT39              REAL,
    CALLVOLUME39       REAL,
    AHT40              REAL,
    CALLVOLUME40       REAL,
    AHT41              REAL,
    CALLVOLUME41       REAL,
    AHT42              REAL,
    CALLVOLUME42       REAL,
    AHT43              REAL,
    CALLVOLUME43       REAL,
    AHT44              REAL,
    CALLVOLUME44       REAL,
    AHT45              REAL,
    CALLVOLUME45       REAL,
    AHT46              REAL,
    CALLVOLUME46       REAL,
    AHT47              REAL,
    CALLVOLUME47       REAL,
    AHT48              REAL,
    CALLVOLUME48       REAL,
    AHT49              REAL,
    CALLVOLUME49       REAL,
    AHT50              REAL,
    CALLVOLUME50       REAL,
    AHT51              REAL,
    CALLVOLUME51       REAL,
    AHT52              REAL,
    CALLVOLUME52       REAL,
    AHT53              REAL,
    CALLVOLUME53       REAL,
    AHT54              REAL,
    CALLVOLUME54       REAL,
    AHT55              REAL,
    CALLVOLUME55       REAL,
    AHT56              REAL,
    CALLVOLUME56       REAL,
    AHT57              REAL,
    CALLVOLUME57       REAL,
    AHT58              REAL,
    CALLVOLUME58       REAL,
    AHT59              REAL,
    CALLVOLUME59       REAL,
    AHT60              REAL,
    CALLVOLUME60       REAL,
    AHT61              REAL,
    CALLVOLUME61       REAL,
    AHT62              REAL,
    CALLVOLUME62       REAL,
    AHT63              REAL,
    CALLVOLUME63       REAL,
    AHT64              REAL,
    CALLVOLUME64       REAL,
    AHT65              REAL,
    CALLVOLUME65       REAL,
    AHT66              REAL,
    CALLVOLUME66       REAL,
    AHT67              REAL,
    CALLVOLUME67       REAL,
    AHT68              REAL,
    CALLVOLUME68       REAL,
    AHT69              REAL,
    CALLVOLUME69       REAL,
    AHT70              REAL,
    CALLVOLUME70       REAL,
    AHT71              REAL,
    CALLVOLUME71       REAL,
    AHT72              REAL,
    CALLVOLUME72       REAL,
    AHT73              REAL,
    CALLVOLUME73       REAL,
    AHT74              REAL,
    CALLVOLUME74       REAL,
    AHT75              REAL,
    CALLVOLUME75       REAL,
    AHT76              REAL,
    CALLVOLUME76       REAL,
    AHT77              REAL,
    CALLVOLUME77       REAL,
    AHT78              REAL,
    CALLVOLUME78       REAL,
    AHT79              REAL,
    CALLVOLUME79       REAL,
    AHT80              REAL,
    CALLVOLUME80       REAL,
    AHT81              REAL,
    CALLVOLUME81       REAL,
    AHT82              REAL,
    CALLVOLUME82       REAL,
    AHT83              REAL,
    CALLVOLUME83       REAL,
    AHT84              REAL,
    CALLVOLUME84       REAL,
    AHT85              REAL,
    CALLVOLUME85       REAL,
    AHT86              REAL,
    CALLVOLUME86       REAL,
    AHT87              REAL,
    CALLVOLUME87       REAL,
    AHT88              REAL,
    CALLVOLUME88       REAL,
    AHT89              REAL,
    CALLVOLUME89       REAL,
    AHT90              REAL,
    CALLVOLUME90       REAL,
    AHT91              REAL,
    CALLVOLUME91       REAL,
    AHT92              REAL,
    CALLVOLUME92       REAL,
    AHT93              REAL,
    CALLVOLUME93       REAL,
    AHT94              REAL,
    CALLVOLUME94       REAL,
    AHT95              REAL,
    CALLVOLUME95       REAL,
    AHT96              REAL,
    CALLVOLUME96       REAL,
    CRATE1             REAL,
    CRATE2             REAL,
    CRATE3             REAL,
    CRATE4             REAL,
    CRATE5             REAL,
    CRATE6             REAL,
    CRATE7             REAL,
    CRATE8             REAL,
    CRATE9             REAL,
    CRATE10            REAL,
    CRATE11            REAL,
    CRATE12            REAL,
    CRATE13            REAL,
    CRATE14            REAL,
    CRATE15            REAL,
    CRATE16            REAL,
    CRATE17            REAL,
    CRATE18            REAL,
    CRATE19            REAL,
    CRATE20            REAL,
    CRATE21            REAL,
    CRATE22            REAL,
    CRATE23            REAL,
    CRATE24            REAL,
    CRATE25            REAL,
    CRATE26            REAL,
    CRATE27            REAL,
    CRATE28            REAL,
    CRATE29            REAL,
    CRATE30            REAL,
    CRATE31            REAL,
    CRATE32            REAL,
    CRATE33            REAL,
    CRATE34            REAL,
    CRATE35            REAL,
    CRATE36            REAL,
    CRATE37            REAL,
    CRATE38            REAL,
    CRATE39            REAL,
    CRATE40            REAL,
    CRATE41            REAL,
    CRATE42            REAL,
    CRATE43            REAL,
    CRATE44            REAL,
    CRATE45            REAL,
    CRATE46            REAL,
    CRATE47            REAL,
    CRATE48            REAL,
    CRATE49            REAL,
    CRATE50            REAL,
    CRATE51            REAL,
    CRATE52            REAL,
    CRATE53            REAL,
    CRATE54            REAL,
    CRATE55            REAL,
    CRATE56            REAL,
    CRATE57            REAL,
    CRATE58            REAL,
    CRATE59            REAL,
    CRATE60            REAL,
    CRATE61            REAL,
    CRATE62            REAL,
    CRATE63            REAL,
    CRATE64            REAL,
    CRATE65            REAL,
    CRATE66            REAL,
    CRATE67            REAL,
    CRATE68            REAL,
    CRATE69            REAL,
    CRATE70            REAL,
    CRATE71            REAL,
    CRATE72            REAL,
    CRATE73            REAL,
    CRATE74            REAL,
    CRATE75            REAL,
    CRATE76            REAL,
    CRATE77            REAL,
    CRATE78            REAL,
    CRATE79            REAL,
    CRATE80            REAL,
    CRATE81            REAL,
    CRATE82            REAL,
    CRATE83            REAL,
    CRATE84            REAL,
    CRATE85            REAL,
    CRATE86            REAL,
    CRATE87            REAL,
    CRATE88            REAL,
    CRATE89            REAL,
    CRATE90            REAL,
    CRATE91            REAL,
    CRATE92            REAL,
    CRATE93            REAL,
    CRATE94            REAL,
    CRATE95            REAL,
    CRATE96            REAL,
    RPCRATE1           REAL,
    RPCRATE2           REAL,
    RPCRATE3           REAL,
    RPCRATE4           REAL,
    RPCRATE5           REAL,
    RPCRATE6           REAL,
    RPCRATE7           REAL,
    RPCRATE8           REAL,
    RPCRATE9           REAL,
    RPCRATE10          REAL,
    RPCRATE11          REAL,
    RPCRATE12          REAL,
    RPCRATE13          REAL,
    RPCRATE14          REAL,
    RPCRATE15          REAL,
    RPCRATE16          REAL,
    RPCRATE17          REAL,
    RPCRATE18          REAL,
    RPCRATE19          REAL,
    RPCRATE20          REAL,
    RPCRATE21          REAL,
    RPCRATE22          REAL,
    RPCRATE23          REAL,
    RPCRATE24          REAL,
    RPCRATE25          REAL,
    RPCRATE26          REAL,
    RPCRATE27          REAL,
    RPCRATE28          REAL,
    RPCRATE29          REAL,
    RPCRATE30          REAL,
    RPCRATE31          REAL,
    RPCRATE32          REAL,
    RPCRATE33          REAL,
    RPCRATE34          REAL,
    RPCRATE35          REAL,
    RPCRATE36          REAL,
    RPCRATE37          REAL,
    RPCRATE38          REAL,
    RPCRATE39          REAL,
    RPCRATE40          REAL,
    RPCRATE41          REAL,
    RPCRATE42          REAL,
    RPCRATE43          REAL,
    RPCRATE44          REAL,
    RPCRATE45          REAL,
    RPCRATE46          REAL,
    RPCRATE47          REAL,
    RPCRATE48          REAL,
    RPCRATE49          REAL,
    RPCRATE50          REAL,
    RPCRATE51          REAL,
    RPCRATE52          REAL,
    RPCRATE53          REAL,
    RPCRATE54          REAL,
    RPCRATE55          REAL,
    RPCRATE56          REAL,
    RPCRATE57          REAL,
    RPCRATE58          REAL,
    RPCRATE59          REAL,
    RPCRATE60          REAL,
    RPCRATE61          REAL,
    RPCRATE62          REAL,
    RPCRATE63          REAL,
    RPCRATE64          REAL,
    RPCRATE65          REAL,
    RPCRATE66          REAL,
    RPCRATE67          REAL,
    RPCRATE68          REAL,
    RPCRATE69          REAL,
    RPCRATE70          REAL,
    RPCRATE71          REAL,
    RPCRATE72          REAL,
    RPCRATE73          REAL,
    RPCRATE74          REAL,
    RPCRATE75          REAL,
    RPCRATE76          REAL,
    RPCRATE77          REAL,
    RPCRATE78          REAL,
    RPCRATE79          REAL,
    RPCRATE80          REAL,
    RPCRATE81          REAL,
    RPCRATE82          REAL,
    RPCRATE83          REAL,
    RPCRATE84          REAL,
    RPCRATE85          REAL,
    RPCRATE86          REAL,
    RPCRATE87          REAL,
    RPCRATE88          REAL,
    RPCRATE89          REAL,
    RPCRATE90          REAL,
    RPCRATE91          REAL,
    RPCRATE92          REAL,
    RPCRATE93          REAL,
    RPCRATE94          REAL,
    RPCRATE95          REAL,
    RPCRATE96          REAL,
    RPCAHT1            REAL,
    RPCAHT2            REAL,
    RPCAHT3            REAL,
    RPCAHT4            REAL,
    RPCAHT5            REAL,
    RPCAHT6            REAL,
    RPCAHT7            REAL,
    RPCAHT8            REAL,
    RPCAHT9            REAL,
    RPCAHT10           REAL,
    RPCAHT11           REAL,
    RPCAHT12           REAL,
    RPCAHT13           REAL,
    RPCAHT14           REAL,
    RPCAHT15           REAL,
    RPCAHT16           REAL,
    RPCAHT17           REAL,
    RPCAHT18           REAL,
    RPCAHT19           REAL,
    RPCAHT20           REAL,
    RPCAHT21           REAL,
    RPCAHT22           REAL,
    RPCAHT23           REAL,
    RPCAHT24           REAL,
    RPCAHT25           REAL,
    RPCAHT26           REAL,
    RPCAHT27           REAL,
    RPCAHT28           REAL,
    RPCAHT29           REAL,
    RPCAHT30           REAL,
    RPCAHT31           REAL,
    RPCAHT32           REAL,
    RPCAHT33           REAL,
    RPCAHT34           REAL,
    RPCAHT35           REAL,
    RPCAHT36           REAL,
    RPCAHT37           REAL,
    RPCAHT38           REAL,
    RPCAHT39           REAL,
    RPCAHT40           REAL,
    RPCAHT41           REAL,
    RPCAHT42           REAL,
    RPCAHT43           REAL,
    RPCAHT44           REAL,
    RPCAHT45           REAL,
    RPCAHT46           REAL,
    RPCAHT47           REAL,
    RPCAHT48           REAL,
    RPCAHT49           REAL,
    RPCAHT50           REAL,
    RPCAHT51           REAL,
    RPCAHT52           REAL,
    RPCAHT53           REAL,
    RPCAHT54           REAL,
    RPCAHT55           REAL,
    RPCAHT56           REAL,
    RPCAHT57           REAL,
    RPCAHT58           REAL,
    RPCAHT59           REAL,
    RPCAHT60           REAL,
    RPCAHT61           REAL,
    RPCAHT62           REAL,
    RPCAHT63           REAL,
    RPCAHT64           REAL,
    RPCAHT65           REAL,
    RPCAHT66           REAL,
    RPCAHT67           REAL,
    RPCAHT68           REAL,
    RPCAHT69           REAL,
    RPCAHT70           REAL,
    RPCAHT71           REAL,
    RPCAHT72           REAL,
    RPCAHT73           REAL,
    RPCAHT74           REAL,
    RPCAHT75           REAL,
    RPCAHT76           REAL,
    RPCAHT77           REAL,
    RPCAHT78           REAL,
    RPCAHT79           REAL,
    RPCAHT80           REAL,
    RPCAHT81           REAL,
    RPCAHT82           REAL,
    RPCAHT83           REAL,
    RPCAHT84           REAL,
    RPCAHT85           REAL,
    RPCAHT86           REAL,
    RPCAHT87           REAL,
    RPCAHT88           REAL,
    RPCAHT89           REAL,
    RPCAHT90           REAL,
    RPCAHT91           REAL,
    RPCAHT92           REAL,
    RPCAHT93           REAL,
    RPCAHT94           REAL,
    RPCAHT95           REAL,
    RPCAHT96           REAL,
    AHT                INTEGER,
    CALLVOLUME         INTEGER
);

-- Forecast allocation time series (ForecastAllocationTimeSeriesFieldInfo,
-- ForecastAllocationTimeSeriesDAO).
CREATE TABLE IF NOT EXISTS FORECASTALLOCATIONTIMESERIES (
    ID                   BIGINT NOT NULL PRIMARY KEY,
    SOURCESPQUEUEID      VARCHAR(36),
    DESTINATIONSPQUEUEID VARCHAR(36),
    DATETIME             TIMESTAMP,
    CREATED              TIMESTAMP,
    CREATEDBY            VARCHAR(255),
    MODIFIED             TIMESTAMP,
    MODIFIEDBY           VARCHAR(255),
    PERCENT1             REAL,
    PERCENT2             REAL,
    PERCENT3             REAL,
    PERCENT4             REAL,
    PERCENT5             REAL,
    PERCENT6             REAL,
    PERCENT7             REAL,
    PERCENT8             REAL,
    PERCENT9             REAL,
    PERCENT10            REAL,
    PERCENT11            REAL,
    PERCENT12            REAL,
    PERCENT13            REAL,
    PERCENT14            REAL,
    PERCENT15            REAL,
    PERCENT16            REAL,
    PERCENT17            REAL,
    PERCENT18            REAL,
    PERCENT19            REAL,
    PERCENT20            REAL,
    PERCENT21            REAL,
    PERCENT22            REAL,
    PERCENT23            REAL,
    PERCENT24            REAL,
    PERCENT25            REAL,
    PERCENT26            REAL,
    PERCENT27            REAL,
    PERCENT28            REAL,
    PERCENT29            REAL,
    PERCENT30            REAL,
    PERCENT31            REAL,
    PERCENT32            REAL,
    PERCENT33            REAL,
    PERCENT34            REAL,
    PERCENT35            REAL,
    PERCENT36            REAL,
    PERCENT37            REAL,
    PERCENT38            REAL,
    PERCENT39            REAL,
    PERCENT40            REAL,
    PERCENT41            REAL,
    PERCENT42            REAL,
    PERCENT43            REAL,
    PERCENT44            REAL,
    PERCENT45            REAL,
    PERCENT46            REAL,
    PERCENT47            REAL,
    PERCENT48            REAL,
    PERCENT49            REAL,
    PERCENT50            REAL,
    PERCENT51            REAL,
    PERCENT52            REAL,
    PERCENT53            REAL,
    PERCENT54            REAL,
    PERCENT55            REAL,
    PERCENT56            REAL,
    PERCENT57            REAL,
    PERCENT58            REAL,
    PERCENT59            REAL,
    PERCENT60            REAL,
    PERCENT61            REAL,
    PERCENT62            REAL,
    PERCENT63            REAL,
    PERCENT64            REAL,
    PERCENT65            REAL,
    PERCENT66            REAL,
    PERCENT67            REAL,
    PERCENT68            REAL,
    PERCENT69            REAL,
    PERCENT70            REAL,
    PERCENT71            REAL,
    PERCENT72            REAL,
    PERCENT73            REAL,
    PERCENT74            REAL,
    PERCENT75            REAL,
    PERCENT76            REAL,
    PERCENT77            REAL,
    PERCENT78            REAL,
    PERCENT79            REAL,
    PERCENT80            REAL,
    PERCENT81            REAL,
    PERCENT82            REAL,
    PERCENT83            REAL,
    PERCENT84            REAL,
    PERCENT85            REAL,
    PERCENT86            REAL,
    PERCENT87            REAL,
    PERCENT88            REAL,
    PERCENT89            REAL,
    PERCENT90            REAL,
    PERCENT91            REAL,
    PERCENT92            REAL,
    PERCENT93            REAL,
    PERCENT94            REAL,
    PERCENT95            REAL,
    PERCENT96            REAL
);

-- Predicted allocation time series (PredictedAllocationTimeSeriesFieldInfo,
-- PredictedAllocationTimeSeriesDAO).
CREATE TABLE IF NOT EXISTS PREDICTEDALLOCATIONTIMESERIES (
    ID                   BIGINT NOT NULL PRIMARY KEY,
    SOURCESPQUEUEID      VARCHAR(36),
    DESTINATIONSPQUEUEID VARCHAR(36),
    TIMESERIESDATE       TIMESTAMP,
    CREATED              TIMESTAMP,
    CREATEDBY            VARCHAR(255),
    MODIFIED             TIMESTAMP,
    MODIFIEDBY           VARCHAR(255),
    PERCENT1             REAL,
    STAFF1               REAL,
    PERCENT2             REAL,
    STAFF2               REAL,
    PERCENT3             REAL,
    STAFF3               REAL,
    PERCENT4             REAL,
    STAFF4               REAL,
    PERCENT5             REAL,
    STAFF5               REAL,
    PERCENT6             REAL,
    STAFF6               REAL,
    PERCENT7             REAL,
    STAFF7               REAL,
    PERCENT8             REAL,
    STAFF8               REAL,
    PERCENT9             REAL,
    STAFF9               REAL,
    PERCENT10            REAL,
    STAFF10              REAL,
    PERCENT11            REAL,
    STAFF11              REAL,
    PERCENT12            REAL,
    STAFF12              REAL,
    PERCENT13            REAL,
    STAFF13              REAL,
    PERCENT14            REAL,
    STAFF14              REAL,
    PERCENT15            REAL,
    STAFF15              REAL,
    PERCENT16            REAL,
    STAFF16              REAL,
    PERCENT17            REAL,
    STAFF17              REAL,
    PERCENT18            REAL,
    STAFF18              REAL,
    PERCENT19            REAL,
    STAFF19              REAL,
    PERCENT20            REAL,
    STAFF20              REAL,
    PERCENT21            REAL,
    STAFF21              REAL,
    PERCENT22            REAL,
    STAFF22              REAL,
    PERCENT23            REAL,
    STAFF23              REAL,
    PERCENT24            REAL,
    STAFF24              REAL,
    PERCENT25            REAL,
    STAFF25              REAL,
    PERCENT26            REAL,
    STAFF26              REAL,
    PERCENT27            REAL,
    STAFF27              REAL,
    PERCENT28            REAL,
    STAFF28              REAL,
    PERCENT29            REAL,
    STAFF29              REAL,
    PERCENT30            REAL,
    STAFF30              REAL,
    PERCENT31            REAL,
    STAFF31              REAL,
    PERCENT32            REAL,
    STAFF32              REAL,
    PERCENT33            REAL,
    STAFF33              REAL,
    PERCENT34            REAL,
    STAFF34              REAL,
    PERCENT35            REAL,
    STAFF35              REAL,
    PERCENT36            REAL,
    STAFF36              REAL,
    PERCENT37            REAL,
    STAFF37              REAL,
    PERCENT38            REAL,
    STAFF38              REAL,
    PERCENT39            REAL,
    STAFF39              REAL,
    PERCENT40            REAL,
    STAFF40              REAL,
    PERCENT41            REAL,
    STAFF41              REAL,
    PERCENT42            REAL,
    STAFF42              REAL,
    PERCENT43            REAL,
    STAFF43              REAL,
    PERCENT44            REAL,
    STAFF44              REAL,
    PERCENT45            REAL,
    STAFF45              REAL,
    PERCENT46            REAL,
    STAFF46              REAL,
    PERCENT47            REAL,
    STAFF47              REAL,
    PERCENT48            REAL,
    STAFF48              REAL,
    PERCENT49            REAL,
    STAFF49              REAL,
    PERCENT50            REAL,
    STAFF50              REAL,
    PERCENT51            REAL,
    STAFF51              REAL,
    PERCENT52            REAL,
    STAFF52              REAL,
    PERCENT53            REAL,
    STAFF53              REAL,
    PERCENT54            REAL,
    STAFF54              REAL,
    PERCENT55            REAL,
    STAFF55              REAL,
    PERCENT56            REAL,
    STAFF56              REAL,
    PERCENT57            REAL,
    STAFF57              REAL,
    PERCENT58            REAL,
    STAFF58              REAL,
    PERCENT59            REAL,
    STAFF59              REAL,
    PERCENT60            REAL,
    STAFF60              REAL,
    PERCENT61            REAL,
    STAFF61              REAL,
    PERCENT62            REAL,
    STAFF62              REAL,
    PERCENT63            REAL,
    STAFF63              REAL,
    PERCENT64            REAL,
    STAFF64              REAL,
    PERCENT65            REAL,
    STAFF65              REAL,
    PERCENT66            REAL,
    STAFF66              REAL,
    PERCENT67            REAL,
    STAFF67              REAL,
    PERCENT68            REAL,
    STAFF68              REAL,
    PERCENT69            REAL,
    STAFF69              REAL,
    PERCENT70            REAL,
    STAFF70              REAL,
    PERCENT71            REAL,
    STAFF71              REAL,
    PERCENT72            REAL,
    STAFF72              REAL,
    PERCENT73            REAL,
    STAFF73              REAL,
    PERCENT74            REAL,
    STAFF74              REAL,
    PERCENT75            REAL,
    STAFF75              REAL,
    PERCENT76            REAL,
    STAFF76              REAL,
    PERCENT77            REAL,
    STAFF77              REAL,
    PERCENT78            REAL,
    STAFF78              REAL,
    PERCENT79            REAL,
    STAFF79              REAL,
    PERCENT80            REAL,
    STAFF80              REAL,
    PERCENT81            REAL,
    STAFF81              REAL,
    PERCENT82            REAL,
    STAFF82              REAL,
    PERCENT83            REAL,
    STAFF83              REAL,
    PERCENT84            REAL,
    STAFF84              REAL,
    PERCENT85            REAL,
    STAFF85              REAL,
    PERCENT86            REAL,
    STAFF86              REAL,
    PERCENT87            REAL,
    STAFF87              REAL,
    PERCENT88            REAL,
    STAFF88              REAL,
    PERCENT89            REAL,
    STAFF89              REAL,
    PERCENT90            REAL,
    STAFF90              REAL,
    PERCENT91            REAL,
    STAFF91              REAL,
    PERCENT92            REAL,
    STAFF92              REAL,
    PERCENT93            REAL,
    STAFF93              REAL,
    PERCENT94            REAL,
    STAFF94              REAL,
    PERCENT95            REAL,
    STAFF95              REAL,
    PERCENT96            REAL,
    STAFF96              REAL
);

-- Forecast interim backlog (ForecastInterimBacklogFieldInfo, ForecastInterimBacklogDAO).
CREATE TABLE IF NOT EXISTS FCINSTSPQINTERIMBACKLOG (
    ID                 BIGINT NOT NULL PRIMARY KEY,
    FORECASTINSTANCEID BIGINT,
    SPQUEUEID          BIGINT,
    INTERIMBACKLOG     REAL,
    INTERIMBACKLOGDATE TIMESTAMP
);

-- Strategic forecast (StrategicForecastFieldInfo, StrategicForecastDAO).
CREATE TABLE IF NOT EXISTS STRATEGICFORECAST (
    TIME       TIMESTAMP,
    QUEUEID    BIGINT,
    ID         BIGINT NOT NULL PRIMARY KEY,
    AHT        DOUBLE PRECISION,
    CALLVOLUME DOUBLE PRECISION
);
-- AHT and call volume with their fractions (StrategicForecast reads and writes doubles), for databases
-- set up with INTEGER columns.
ALTER TABLE STRATEGICFORECAST ALTER COLUMN AHT TYPE DOUBLE PRECISION, ALTER COLUMN CALLVOLUME TYPE DOUBLE PRECISION;

-- Required time series (RequiredTimeSeriesFieldInfo, RequiredTimeSeriesDAO, FteRequirementsManagerEJB).
CREATE TABLE IF NOT EXISTS REQUIREDTIMESERIES (
    ID         BIGINT NOT NULL PRIMARY KEY,
    SPQUEUEID  VARCHAR(36),
    DATETIME   TIMESTAMP,
    CREATED    TIMESTAMP,
    CREATEDBY  VARCHAR(255),
    MODIFIED   TIMESTAMP,
    MODIFIEDBY VARCHAR(255),
    FTE1       REAL,
    FTE2       REAL,
    FTE3       REAL,
    FTE4       REAL,
    FTE5       REAL,
    FTE6       REAL,
    FTE7       REAL,
    FTE8       REAL,
    FTE9       REAL,
    FTE10      REAL,
    FTE11      REAL,
    FTE12      REAL,
    FTE13      REAL,
    FTE14      REAL,
    FTE15      REAL,
    FTE16      REAL,
    FTE17      REAL,
    FTE18      REAL,
    FTE19      REAL,
    FTE20      REAL,
    FTE21      REAL,
    FTE22      REAL,
    FTE23      REAL,
    FTE24      REAL,
    FTE25      REAL,
    FTE26      REAL,
    FTE27      REAL,
    FTE28      REAL,
    FTE29      REAL,
    FTE30      REAL,
    FTE31      REAL,
    FTE32      REAL,
    FTE33      REAL,
    FTE34      REAL,
    FTE35      REAL,
    FTE36      REAL,
    FTE37      REAL,
    FTE38      REAL,
    FTE39      REAL,
    FTE40      REAL,
    FTE41      REAL,
    FTE42      REAL,
    FTE43      REAL,
    FTE44      REAL,
    FTE45      REAL,
    FTE46      REAL,
    FTE47      REAL,
    FTE48      REAL,
    FTE49      REAL,
    FTE50      REAL,
    FTE51      REAL,
    FTE52      REAL,
    FTE53      REAL,
    FTE54      REAL,
    FTE55      REAL,
    FTE56      REAL,
    FTE57      REAL,
    FTE58      REAL,
    FTE59      REAL,
    FTE60      REAL,
    FTE61      REAL,
    FTE62      REAL,
    FTE63      REAL,
    FTE64      REAL,
    FTE65      REAL,
    FTE66      REAL,
    FTE67      REAL,
    FTE68      REAL,
    FTE69      REAL,
    FTE70      REAL,
    FTE71      REAL,
    FTE72      REAL,
    FTE73      REAL,
    FTE74      REAL,
    FTE75      REAL,
    FTE76      REAL,
    FTE77      REAL,
    FTE78      REAL,
    FTE79      REAL,
    FTE80      REAL,
    FTE81      REAL,
    FTE82      REAL,
    FTE83      REAL,
    FTE84      REAL,
    FTE85      REAL,
    FTE86      REAL,
    FTE87      REAL,
    FTE88      REAL,
    FTE89      REAL,
    FTE90      REAL,
    FTE91      REAL,
    FTE92      REAL,
    FTE93      REAL,
    FTE94      REAL,
    FTE95      REAL,
    FTE96      REAL
);

-- Service goals time series data item (ServiceGoalsTimeSeriesDataItemFieldInfo,
-- DeadlineGoalsTimeSeriesDAO, ServiceLevelPercentTimeSeriesDAO,
-- ServiceGoalsTimeSeriesBulkOperationsDAO, MaxDialsTimeSeriesDAO, ...).
CREATE TABLE IF NOT EXISTS SPQUEUEGOALSERIES (
    ID         BIGINT NOT NULL PRIMARY KEY,
    SPQUEUEID  VARCHAR(36),
    DATETIME   TIMESTAMP,
    SLPERCENT  DOUBLE PRECISION,
    ASA        REAL,
    OCCUPANCY  REAL,
    MAXDIALS   REAL,
    CREATED    TIMESTAMP,
    CREATEDBY  VARCHAR(255),
    MODIFIED   TIMESTAMP,
    MODIFIEDBY VARCHAR(255)
);

-- Combined queue staffing (CombinedQueueStaffingFieldInfo, CombinedQueueStaffingDAO, TimeSeriesDAO).
CREATE TABLE IF NOT EXISTS SPCOMBINEDQUEUESTAFFING (
    SPQUEUEID      VARCHAR(36),
    TIMEINTERVAL   TIMESTAMP,
    STAFFING       REAL,
    LASTMODIFIEDAT TIMESTAMP
);

-- Time series report rows (TimeSeriesDAO, TimeSeriesReportFacadeManagerEJB): a row per queue, or
-- campaign and medium, and interval with its actual (A...), forecast and predicted (F...), required
-- and service goal (R...) values, written by BP_TIMESERIES_DUMP from the dump's session table.
CREATE TABLE IF NOT EXISTS TRACEREPORT (
    ID           BIGINT NOT NULL PRIMARY KEY,
    CAMPAIGNID   BIGINT,
    MEDIAID      BIGINT,
    QUEUEID      BIGINT,
    STARTTIME    TIMESTAMP,
    ACV          INTEGER,
    AAHT         INTEGER,
    APCA         INTEGER,
    AASA         INTEGER,
    AABANDONMENT INTEGER,
    ABACKLOG     INTEGER,
    ASTAFFING    INTEGER,
    AOCCUPANCY   INTEGER,
    AFTE         INTEGER,
    ADIALS       INTEGER,
    ACONNECTS    INTEGER,
    ACRATE       INTEGER,
    ARPC         INTEGER,
    ARPCRATE     INTEGER,
    ARPCAHT      INTEGER,
    AVH          INTEGER,
    AVAR         INTEGER,
    FCV          INTEGER,
    FAHT         INTEGER,
    FPCA         INTEGER,
    FASA         INTEGER,
    FABANDONMENT INTEGER,
    FBACKLOG     INTEGER,
    FSTAFFING    INTEGER,
    FOCCUPANCY   INTEGER,
    FFTE         INTEGER,
    FDIALS       INTEGER,
    FCONNECTS    INTEGER,
    FCRATE       INTEGER,
    FRPC         INTEGER,
    FRPCRATE     INTEGER,
    FRPCAHT      INTEGER,
    RFTE         INTEGER,
    RPCA         INTEGER,
    RASA         INTEGER,
    RABANDONMENT INTEGER
);

-- Time series ranges changed since the last report (TimeSeriesDAO).
CREATE TABLE IF NOT EXISTS TRACETRACK (
    ID             BIGINT NOT NULL PRIMARY KEY,
    AREATYPE       SMALLINT,
    CAMPAIGNID     BIGINT,
    ENDTIME        TIMESTAMP,
    LASTMODIFIEDAT TIMESTAMP,
    MEDIAID        BIGINT,
    QUEUEID        BIGINT,
    STARTTIME      TIMESTAMP
);

-- ====================================================================================================
-- Adherence and time collection

-- Organization day (OrganizationDayFieldInfo, OrganizationDayDAO, RTAAManagerEJB, RTAAServiceDAO).
CREATE TABLE IF NOT EXISTS ORGANIZATIONDAY (
    ID             BIGINT NOT NULL PRIMARY KEY,
    ORGANIZATIONID BIGINT,
    SPID           BIGINT,
    STARTTIME      TIMESTAMP,
    ENDTIME        TIMESTAMP,
    LOCALDAY       INTEGER,
    LOCALWEEK      INTEGER
);

-- Planned event time line (PlannedEventTimeLineFieldInfo, DailyBillingUsageDAO, RTAAManagerEJB,
-- RTAAServiceDAO).
CREATE TABLE IF NOT EXISTS PLANNEDEVENTTIMELINE (
    ID                BIGINT NOT NULL PRIMARY KEY,
    STARTTIME         TIMESTAMP,
    ENDTIME           TIMESTAMP,
    SHIFTSTARTTIME    TIMESTAMP,
    ACTIVITYID        BIGINT,
    WORKRESOURCEID    BIGINT,
    ISPAID            BP_BIT DEFAULT '0',
    ISWORK            BP_BIT DEFAULT '0',
    ISCALENDAR        BP_BIT DEFAULT '0',
    ISUNAVAILABILITY  BP_BIT DEFAULT '0',
    ISABSENCE         BP_BIT DEFAULT '0',
    ISBREAK           BP_BIT DEFAULT '0',
    ISUNPUBLISHED     BP_BIT DEFAULT '0',
    ISOVERTIME        BP_BIT DEFAULT '0',
    EVENTTYPE         INTEGER,
    ORGANIZATIONDAYID BIGINT,
    SPDAYID           BIGINT,
    SHIFTASSIGNMENTID BIGINT,
    IMPORTEDEVENTID   BIGINT,
    PAYPERIODID       BIGINT
);

-- Actual event (ActualEventFieldInfo, RTAAServiceDAO).
CREATE TABLE IF NOT EXISTS ACTUALEVENTTIMELINE (
    EMPLOYEEID           BIGINT,
    ACTIVITYID           BIGINT,
    STARTTIME            TIMESTAMP,
    ENDTIME              TIMESTAMP,
    ISPAID               BP_BIT DEFAULT '0',
    TIMERECORDSTARTTIME  TIMESTAMP,
    TIMERECORDENDTIME    TIMESTAMP,
    ADHERENCEEXCEPTIONID BIGINT,
    ORGANIZATIONDAYID    BIGINT,
    SPDAYID              BIGINT,
    ID                   BIGINT NOT NULL PRIMARY KEY,
    PAYPERIODID          BIGINT,
    TIMEENTRYEVENTID     BIGINT
);

-- Rtaa exception category (RTAAExceptionCategoryFieldInfo, RTAAExceptionCategoryDAO).
CREATE TABLE IF NOT EXISTS ADHERENCEEXCEPTIONCATEGORY (
    ID             BIGINT NOT NULL PRIMARY KEY,
    NAME           VARCHAR(255),
    DESCRIPTION    VARCHAR(4000),
    ORGANIZATIONID BIGINT
);

-- Adherence exception (AdherenceExceptionFieldInfo, RTAAServiceDAO).
CREATE TABLE IF NOT EXISTS ADHERENCEEXCEPTION (
    ID                     BIGINT NOT NULL PRIMARY KEY,
    EMPLOYEEID             BIGINT,
    PLANNEDACTIVITYID      BIGINT,
    ISAPPROVED             BP_BIT DEFAULT '0',
    STARTTIME              TIMESTAMP,
    ENDTIME                TIMESTAMP,
    APPROVEDBY             VARCHAR(255),
    PLANNEDEVENTTIMELINEID BIGINT,
    PAYPERIODID            BIGINT
);

-- Adherence overrides (RTAAManagerEJB, RTAAServiceDAO).
CREATE TABLE IF NOT EXISTS ADHERENCEOVERRIDE (
    ID                  BIGINT NOT NULL PRIMARY KEY,
    ADHERENCEOVRCOMMENT VARCHAR(4000),
    APPROVEDBY          VARCHAR(255),
    EMPLOYEEID          BIGINT,
    ENDTIME             TIMESTAMP,
    ISDELETED           BP_BIT DEFAULT '0',
    LASTMODIFIEDAT      TIMESTAMP,
    STARTTIME           TIMESTAMP
);

-- Last report dump of each work resource (RTAAManagerEJB).
CREATE TABLE IF NOT EXISTS REPORTDUMPLASTUPDATED (
    ID             BIGINT NOT NULL PRIMARY KEY,
    ENDDATE        TIMESTAMP,
    LASTMODIFIEDAT TIMESTAMP,
    STARTDATE      TIMESTAMP,
    WORKRESOURCEID BIGINT
);

-- Employees of the next ad hoc report dump (RTAAManagerEJB).
CREATE TABLE IF NOT EXISTS ADHOC_DUMP_EMPLOYEEIDS (
    ID BIGINT NOT NULL PRIMARY KEY
);

-- Bias periods of time zones for adherence (RTAAManagerEJB).
CREATE TABLE IF NOT EXISTS TIMEZONEAM (
    ID        BIGINT NOT NULL PRIMARY KEY,
    BIAS      INTEGER,
    ENDTIME   TIMESTAMP,
    STARTTIME TIMESTAMP,
    TIMEZONE  INTEGER
);

-- Raw punches from time collection (TimeCollectorDAO).
CREATE TABLE IF NOT EXISTS RAWTIMEENTRY (
    ID             BIGINT NOT NULL PRIMARY KEY,
    EMPLOYEEID     BIGINT,
    ACTIVITYID     BIGINT,
    TIMERECORDID   BIGINT,
    DATASOURCEID   BIGINT,
    PUNCHTYPECODE  INTEGER,
    PUNCHTIME      TIMESTAMP,
    PUNCHSTATUS    INTEGER,
    TIMESOURCECODE INTEGER,
    PUNCHTIMESTAMP BIGINT,
    REMARK         VARCHAR(4000)
);

-- Time entries of the hosted adherence agent (HAATimeEntryManagerEJB).
CREATE TABLE IF NOT EXISTS HAATIMEENTRY (
    ID                  BIGINT NOT NULL PRIMARY KEY,
    DATASOURCEFAILUREID BIGINT,
    EMPLOYEEID          BIGINT,
    ACTIVITYID          BIGINT,
    PUNCHTYPECODE       INTEGER,
    PUNCHTIME           TIMESTAMP,
    PUNCHTIMESTAMP      BIGINT
);

-- E-learning time entries (HAATimeEntryManagerEJB).
CREATE TABLE IF NOT EXISTS ELEARNINGTIMEENTRY (
    ID           BIGINT NOT NULL PRIMARY KEY,
    ACTIVITYID   BIGINT,
    DATASOURCEID BIGINT,
    EMPLOYEEID   BIGINT,
    ENDTIME      TIMESTAMP,
    STARTTIME    TIMESTAMP
);

-- Time entry events of time records (GTCCImportAssistDAO, RTAAManagerEJB, TimeCollectorDAO,
-- TimeCollectorManagerEJB, TimeRecordDAO, ...).
CREATE TABLE IF NOT EXISTS TIMEENTRYEVENT (
    ID              BIGINT NOT NULL PRIMARY KEY,
    EMPLOYEEID      BIGINT,
    ACTIVITYID      BIGINT,
    RAWTIMEENTRYID  BIGINT,
    TIMERECORDID    BIGINT,
    STARTTIME       TIMESTAMP,
    UPDATETIMESTAMP BIGINT,
    TIMESOURCECODE  INTEGER,
    DESCRIPTION     VARCHAR(4000),
    ISPAID          BP_BIT DEFAULT '0',
    LASTMODIFIEDAT  TIMESTAMP,
    MODIFIEDBY      VARCHAR(255),
    DATASOURCEID    BIGINT
);

-- Time tracking (TimeTrackingFieldInfo, TimeTrackingDAO).
CREATE TABLE IF NOT EXISTS TIMETRACKINGEVENT (
    ID           BIGINT NOT NULL PRIMARY KEY,
    EMPLOYEEID   BIGINT,
    DATASOURCEID BIGINT,
    ACTIVITYID   BIGINT,
    STARTTIME    TIMESTAMP
);

-- Time records (PayrollSummaryAdjSyncEJB, PayrollSummaryManagerEJB, TimeRecordCacheUtil, TimeRecordDAO,
-- TimeRecordExportManagerEJB, ...).
CREATE TABLE IF NOT EXISTS TIMERECORD (
    ID               BIGINT NOT NULL PRIMARY KEY,
    EMPLOYEEID       BIGINT,
    MODIFIERBPUSERID BIGINT,
    LASTMODIFIEDAT   TIMESTAMP,
    REMARK           VARCHAR(4000),
    APPROVEDBY       VARCHAR(255),
    APPROVEDDATE     TIMESTAMP,
    ISAPPROVED       BP_BIT DEFAULT '0',
    ISPOSTED         BP_BIT DEFAULT '0',
    CHANGECOUNTER    BIGINT,
    CHANGESTATUS     SMALLINT
);

-- Adjustments of time records (PayrollSummaryAdjSyncEJB, PayrollSummaryManagerEJB, TimeRecordDAO,
-- TimeRecordManagerEJB).
CREATE TABLE IF NOT EXISTS TIMERECORDADJUSTMENT (
    ID                  BIGINT NOT NULL PRIMARY KEY,
    TIMERECORDID        BIGINT,
    ACTIVITYID          BIGINT,
    STARTTIME           TIMESTAMP,
    ENDTIME             TIMESTAMP,
    COUNTTOWARDSMINUTES INTEGER,
    TIMESOURCECODE      INTEGER,
    DESCRIPTION         VARCHAR(4000),
    ISPAID              BP_BIT DEFAULT '0'
);

-- ====================================================================================================
-- Pay policies and payroll

-- Earning types (EarningTypeSyncEJB, PayrollProviderSetupManagerEJB).
CREATE TABLE IF NOT EXISTS EARNINGTYPE (
    ID           BIGINT NOT NULL PRIMARY KEY,
    DESCRIPTION  VARCHAR(4000),
    ISOVERTIME   BP_BIT DEFAULT '0',
    NAME         VARCHAR(255),
    OTMULTIPLIER REAL,
    UNITTYPEID   BIGINT
);

-- Pay period types (PayrollStatusDAO).
CREATE TABLE IF NOT EXISTS PAYPERIODTYPE (
    ID   BIGINT NOT NULL PRIMARY KEY,
    NAME VARCHAR(255)
);

-- Pay periods (PayPeriodTypeManagerEJB, PayrollQuery, PayrollStatusDAO).
CREATE TABLE IF NOT EXISTS PAYPERIOD (
    ID              BIGINT NOT NULL PRIMARY KEY,
    ENDDATE         TIMESTAMP,
    PAYPERIODTYPEID BIGINT,
    STARTDATE       TIMESTAMP
);

-- Pay policies (PayPolicyManagerEJB).
CREATE TABLE IF NOT EXISTS PAYPOLICY (
    ID                      BIGINT NOT NULL PRIMARY KEY,
    DAILYDEFAULTPAIDMINUTES INTEGER,
    NAME                    VARCHAR(255),
    PARENTID                BIGINT,
    PAYPERIODTYPEID         BIGINT,
    ROUNDINGMETHOD          INTEGER,
    ROUNDINGMINUTES         INTEGER
);

-- Work rules of a pay policy (PayPolicyManagerEJB).
CREATE TABLE IF NOT EXISTS PAYPOLICYWORKRULE (
    PAYPOLICYID BIGINT,
    WORKRULEID  BIGINT
);

-- Payroll locks of employees and pay periods (PayrollLockManagerEJB).
CREATE TABLE IF NOT EXISTS PAYROLLLOCK (
    EMPLOYEEID  BIGINT,
    PAYPERIODID BIGINT
);

-- Payroll summaries (PayrollSummaryManagerEJB, PayrollSummarySyncEJB).
CREATE TABLE IF NOT EXISTS PAYROLLSUMMARY (
    ID           BIGINT NOT NULL PRIMARY KEY,
    EMPLOYEEID   BIGINT,
    ENDTIME      TIMESTAMP,
    ISEXPORTONLY BP_BIT DEFAULT '0',
    ISNOTIN      BP_BIT DEFAULT '0',
    PAYPERIODID  BIGINT,
    STARTTIME    TIMESTAMP
);

-- Daily details of a payroll summary (PayrollSummarySyncEJB).
CREATE TABLE IF NOT EXISTS PAYROLLSUMMARYDETAIL (
    ID               BIGINT NOT NULL PRIMARY KEY,
    ENDTIME          TIMESTAMP,
    ISNOTIN          BP_BIT DEFAULT '0',
    PAYROLLSUMMARYID BIGINT,
    STARTTIME        TIMESTAMP
);

-- Payroll providers (PayrollProviderSetupManagerEJB).
CREATE TABLE IF NOT EXISTS PAYROLLPROVIDER (
    ID                BIGINT NOT NULL PRIMARY KEY,
    CONFIGFILENAME    VARCHAR(255),
    FORMATTERFILENAME VARCHAR(255),
    DESCRIPTION       VARCHAR(4000),
    NAME              VARCHAR(255)
);
-- The formatter file that getAllPayrollProviders reads, for databases set up before it.
ALTER TABLE PAYROLLPROVIDER ADD COLUMN IF NOT EXISTS FORMATTERFILENAME VARCHAR(255);

-- Payroll providers of data sources (PayrollProviderSetupManagerEJB).
CREATE TABLE IF NOT EXISTS DATASOURCEPAYROLLPROVIDER (
    ID                BIGINT NOT NULL PRIMARY KEY,
    DATASOURCEID      BIGINT,
    PAYROLLPROVIDERID BIGINT,
    EXPORTDESTINATION VARCHAR(255),
    CONFIGFILEVERSION VARCHAR(255)
);

-- Payroll earning types of a data source's provider (PayrollProviderSetupManagerEJB).
CREATE TABLE IF NOT EXISTS PAYROLLEARNINGTYPE (
    ID                          BIGINT NOT NULL PRIMARY KEY,
    CONFIGFILEVERSION           VARCHAR(255),
    DATASOURCEID                BIGINT,
    DATASOURCEPAYROLLPROVIDERID BIGINT,
    EARNINGTYPEID               BIGINT,
    EXPORTDESTINATION           VARCHAR(255),
    NAME                        VARCHAR(255),
    PAYROLLPROVIDERID           BIGINT
);

-- Payroll export fields of a data source's provider (PayrollProviderSetupManagerEJB).
CREATE TABLE IF NOT EXISTS PAYROLLEXPORTCONFIG (
    ID                          BIGINT NOT NULL PRIMARY KEY,
    DATASOURCEPAYROLLPROVIDERID BIGINT,
    PAYROLLEARNINGTYPEID        BIGINT,
    FIELDNAME                   VARCHAR(255),
    FIELDTYPE                   SMALLINT,
    DISPLAYNAME                 VARCHAR(255),
    SEQUENCENUM                 INTEGER,
    FIELDVALUE                  VARCHAR(4000),
    ISMANDATORY                 BP_BIT DEFAULT '0',
    ISEXPORTED                  BP_BIT DEFAULT '0',
    ISPEREXPORT                 BP_BIT DEFAULT '0'
);

-- Payroll export requests (PayrollStatusDAO).
CREATE TABLE IF NOT EXISTS PAYROLLSTATUS (
    ID              BIGINT NOT NULL PRIMARY KEY,
    BPUSERID        BIGINT,
    DESTINATIONFILE VARCHAR(255),
    PAYPERIODID     BIGINT,
    REQUESTTIME     TIMESTAMP,
    STATUS          INTEGER,
    ISFORPOST       BP_BIT DEFAULT '0',
    DATASOURCEID    BIGINT
);

-- Employees of a payroll export request (PayrollExportManagerEJB, PayrollStatusDAO).
CREATE TABLE IF NOT EXISTS PAYROLLSTATUSEMPLOYEE (
    ID              BIGINT NOT NULL PRIMARY KEY,
    PAYROLLSTATUSID BIGINT,
    EMPLOYEEID      BIGINT
);

-- Errors of a payroll export request (PayrollExportErrorDAO).
CREATE TABLE IF NOT EXISTS PAYROLLEXPORTERROR (
    ID              BIGINT NOT NULL PRIMARY KEY,
    ARG             INTEGER,
    ARG1            VARCHAR(4000),
    ARG10           VARCHAR(4000),
    ARG2            VARCHAR(4000),
    ARG3            VARCHAR(4000),
    ARG4            VARCHAR(4000),
    ARG5            VARCHAR(4000),
    ARG6            VARCHAR(4000),
    ARG7            VARCHAR(4000),
    ARG8            VARCHAR(4000),
    ARG9            VARCHAR(4000),
    BUNDLEFILENAME  VARCHAR(255),
    CREATETIME      TIMESTAMP,
    MESSAGEKEY      VARCHAR(255),
    PAYROLLSTATUSID BIGINT
);

-- ====================================================================================================
-- Requests: audit trail, custom shifts, flex time, shift swaps and shift bidding

-- Request audit trail (RequestAuditTrailFieldInfo, RequestAuditTrailDAO).
CREATE TABLE IF NOT EXISTS REQUESTAUDITTRAIL (
    ID             BIGINT NOT NULL PRIMARY KEY,
    REQUESTID      BIGINT,
    STATUS         VARCHAR(255),
    NOTE           VARCHAR(4000),
    BPUSERID       BIGINT,
    MODIFIEDAT     TIMESTAMP,
    STRINGHANDLE   BIGINT,
    ISSTATUSCHANGE BP_BIT DEFAULT '0'
);

-- Cust shift req (CustShiftReqFieldInfo, CommonRequestManagerEJB, CustShiftReqDAO).
CREATE TABLE IF NOT EXISTS CUSTSHIFTREQ (
    ID                  BIGINT NOT NULL PRIMARY KEY,
    SPID                BIGINT,
    SHIFTID             BIGINT,
    ACTIVITYID          BIGINT,
    STARTTIME           TIMESTAMP,
    ENDTIME             TIMESTAMP,
    ISOT                BP_BIT DEFAULT '0',
    EXTBEFOREID         BIGINT,
    EXTBEFOREACTIVITYID BIGINT,
    EXTBEFOREISOT       BP_BIT DEFAULT '0',
    EXTBEFOREGAP        INTEGER,
    EXTAFTERID          BIGINT,
    EXTAFTERACTIVITYID  BIGINT,
    EXTAFTERISOT        BP_BIT DEFAULT '0',
    EXTAFTERGAP         INTEGER,
    HASHCODE            VARCHAR(255),
    SUBTYPE             INTEGER,
    EXTBEFOREDURATION   INTEGER,
    EXTAFTERDURATION    INTEGER,
    SHIFTSTARTTIME      TIMESTAMP,
    SHIFTENDTIME        TIMESTAMP,
    SHIFTASSIGNMENTID   BIGINT,
    CHGCOUNTER          BIGINT
);

-- Cust shift req gap (CustShiftReqGapFieldInfo, CustShiftReqGapDAO).
CREATE TABLE IF NOT EXISTS CUSTSHIFTREQGAP (
    ID               BIGINT NOT NULL PRIMARY KEY,
    CUSTSHIFTREQID   BIGINT,
    SHIFTOTGAPID     BIGINT,
    EXTGAPSTARTTIME  TIMESTAMP,
    EXTGAPENDTIME    TIMESTAMP,
    EXTGAPACTIVITYID BIGINT,
    EXTGAPGAP        INTEGER,
    EXTGAPDURATION   INTEGER
);

-- Flex req makeup gap (FlexReqMakeupGapFieldInfo, FlexReqMakeupGapDAO).
CREATE TABLE IF NOT EXISTS FLEXREQMAKEUPGAP (
    ID                  BIGINT NOT NULL PRIMARY KEY,
    FLEXREQUESTMAKEUPID BIGINT,
    EXTGAPSTARTTIME     TIMESTAMP,
    EXTGAPENDTIME       TIMESTAMP,
    EXTGAPACTIVITYID    BIGINT,
    EXTGAPGAP           INTEGER,
    EXTGAPDURATION      INTEGER
);

-- Time off interval paid segment calendar event (TimeOffIntervalPaidSegmentCalendarEventFieldInfo,
-- TimeOffIntervalPaidSegmentCalendarEventDAO).
CREATE TABLE IF NOT EXISTS TIMEOFFINTPAIDSEGCALEVENT (
    ID                        BIGINT NOT NULL PRIMARY KEY,
    CALENDAREVENTASSIGNMENTID BIGINT,
    EMPLOYEEID                BIGINT,
    STARTTIME                 TIMESTAMP,
    ENDTIME                   TIMESTAMP
);

-- Shift swap item (ShiftSwapItemFieldInfo, ShiftSwapItemDAO, CommonRequestManagerEJB,
-- ShiftSwapPostingDAO, ShiftSwapRequestDAO).
CREATE TABLE IF NOT EXISTS SHIFTSWAPITEM (
    ID                    BIGINT NOT NULL PRIMARY KEY,
    EMPLOYEEID            BIGINT,
    STARTTIME             TIMESTAMP,
    ENDTIME               TIMESTAMP,
    EXPIRATIONDATE        TIMESTAMP,
    SHIFTTYPE             VARCHAR(255),
    ISNEGOTIATIONREQUIRED BP_BIT DEFAULT '0',
    ISPARTIAL             BP_BIT DEFAULT '0',
    ISPARTIALSWAPALLOWED  BP_BIT DEFAULT '0',
    HASHCODE              INTEGER,
    SHIFTID               BIGINT
);

-- Shift swap posting (ShiftSwapPostingFieldInfo, ShiftSwapPostingDAO).
CREATE TABLE IF NOT EXISTS SHIFTSWAPPOSTING (
    ID              BIGINT NOT NULL PRIMARY KEY,
    POSTINGTIME     TIMESTAMP,
    SWAPTYPE        VARCHAR(255),
    POSTINGCOMMENT  VARCHAR(4000),
    SHIFTSWAPITEMID BIGINT
);

-- Shift swap request (ShiftSwapRequestFieldInfo, ShiftSwapRequestDAO).
CREATE TABLE IF NOT EXISTS SHIFTSWAPREQUEST (
    ID                 BIGINT NOT NULL PRIMARY KEY,
    SWAPTYPE           VARCHAR(255),
    NEGOTIATIONCOMMENT VARCHAR(4000)
);

-- Shift swap request item (ShiftSwapRequestItemFieldInfo, ShiftSwapRequestItemDAO,
-- CommonRequestManagerEJB, ShiftSwapPostingDAO, ShiftSwapRequestDAO).
CREATE TABLE IF NOT EXISTS SHIFTSWAPREQUESTITEM (
    ID                 BIGINT NOT NULL PRIMARY KEY,
    SHIFTSWAPREQUESTID BIGINT,
    SHIFTSWAPITEMID    BIGINT,
    ITEMORDER          INTEGER
);

-- Shift swap withdraw (ShiftSwapWithdrawFieldInfo, ShiftSwapWithdrawDAO).
CREATE TABLE IF NOT EXISTS SHIFTSWAPWITHDRAWALREQUEST (
    ID                 BIGINT NOT NULL PRIMARY KEY,
    CREATEDON          TIMESTAMP,
    CREATORID          BIGINT,
    LASTMODIFIEDAT     TIMESTAMP,
    MODIFIEDBY         BIGINT,
    SHIFTSWAPREQUESTID BIGINT,
    REQUESTSTATUS      VARCHAR(255)
);

-- Shift bid auction (ShiftBidAuctionFieldInfo, CommonRequestManagerEJB, ShiftBidAuctionDAO,
-- UnsubmittedSchedulePreferenceDao).
CREATE TABLE IF NOT EXISTS SHIFTBIDAUCTION (
    ID                     BIGINT NOT NULL PRIMARY KEY,
    SPID                   BIGINT,
    CREATIONTIME           TIMESTAMP,
    DEADLINETIME           TIMESTAMP,
    NAME                   VARCHAR(255),
    ISFORSINGLESHIFTS      BP_BIT DEFAULT '0',
    CREATORID              BIGINT,
    ISNATIVEORGANIZATION   BP_BIT DEFAULT '0',
    ISSCORED               BP_BIT DEFAULT '0',
    BONUSFORNOBIDS         INTEGER,
    NUMOFBIDDABLESCHEDINST INTEGER,
    NUMOFBIDDERS           INTEGER,
    STATUS                 INTEGER,
    STARTTIME              TIMESTAMP,
    ENDTIME                TIMESTAMP,
    CAMPAIGNID             BIGINT,
    ISMULTISHIFT           BP_BIT DEFAULT '0',
    ISREQUIREDBIDS         BP_BIT DEFAULT '0',
    NUMOFBIDSUBMISSIONS    INTEGER,
    ISDISPLAYBASEDON       BP_BIT DEFAULT '0',
    VALUEDISPLAYBASEDON    INTEGER,
    MINHOURSPERDAY         INTEGER,
    MAXHOURSPERDAY         INTEGER,
    MAXSHIFTBLOCKSPERBID   INTEGER,
    INCPREVSCHEDEMP        BP_BIT DEFAULT '0',
    MAXCONSECDAYSPERBID    INTEGER,
    ORGANIZATIONID         INTEGER,
    EMPLOYEETYPESID        INTEGER
);

-- Serialized auction (SerializedAuctionFieldInfo, SerializedAuctionDAO).
CREATE TABLE IF NOT EXISTS SERIALIZEDAUCTION (
    ID                    BIGINT NOT NULL PRIMARY KEY,
    AUCTIONID             BIGINT,
    CURRENTBIDDERID       BIGINT,
    ISENABLED             BP_BIT DEFAULT '0',
    CURRENTBIDDERDEADLINE TIMESTAMP,
    BIDDERTIMELIMIT       INTEGER,
    RANKMETHOD            INTEGER
);

-- Shift bidder (ShiftBidderFieldInfo, BiddableScheduleMiscDAO, ShiftBidAuctionDAO, ShiftBidderDAO,
-- UnsubmittedSchedulePreferenceDao).
CREATE TABLE IF NOT EXISTS SHIFTBIDDER (
    ID                 BIGINT NOT NULL PRIMARY KEY,
    EMPLOYEEID         BIGINT,
    SHIFTBIDAUCTIONID  BIGINT,
    DEADLINETIME       TIMESTAMP,
    STATUS             INTEGER,
    BONUSTHISAUCTION   INTEGER,
    ISSERIALIZEDBIDDER BP_BIT DEFAULT '0'
);

-- Shift bid request (ShiftBidRequestFieldInfo, ShiftBidRequestDAO, ShiftBidderDAO,
-- UnsubmittedSchedulePreferenceDao).
CREATE TABLE IF NOT EXISTS SHIFTBIDREQUEST (
    ID                BIGINT NOT NULL PRIMARY KEY,
    SHIFTBIDDERID     BIGINT,
    PREFERENCE        INTEGER,
    NAME              VARCHAR(255),
    SHIFTBIDAUCTIONID BIGINT,
    ISBONUSUSED       BP_BIT DEFAULT '0',
    SCORE             INTEGER
);

-- Biddable schedule filter (BiddableScheduleFilterFieldInfo, BiddableScheduleFieldInfo,
-- BidOptionRowBuilder, BiddableScheduleDAO, BiddableScheduleMiscDAO, ...).
CREATE TABLE IF NOT EXISTS BIDDABLESCHEDULE (
    ID                       BIGINT NOT NULL PRIMARY KEY,
    BONUSPOINTS              INTEGER,
    SHIFTBIDAUCTIONID        BIGINT,
    NUMOFAVAILINSTANCES      INTEGER,
    FIRSTAVAILBIDSCHEDINSTID BIGINT,
    BIDDABLESCHEDCHECKSUM    VARCHAR(255),
    ORGANIZATIONID           BIGINT,
    ISFORSINGLESHIFTS        BP_BIT DEFAULT '0',
    DESCRIPTION              VARCHAR(4000),
    TEMPLATENAME             VARCHAR(255),
    EMPLOYEETYPEID           BIGINT
);

-- Biddable schedule instance (BiddableScheduleInstanceFieldInfo).
CREATE TABLE IF NOT EXISTS BIDDABLESCHEDULEINSTANCE (
    ID                    BIGINT NOT NULL PRIMARY KEY,
    SHIFTBIDAUCTIONID     BIGINT,
    BIDDABLESCHEDULEID    BIGINT,
    STATUS                INTEGER,
    PHANTOMWORKRESOURCEID BIGINT,
    EMPLOYEEID            BIGINT,
    POINTSUSED            INTEGER
);

-- Biddable shift (BiddableShiftFieldInfo).
CREATE TABLE IF NOT EXISTS BIDDABLESHIFT (
    ID                         BIGINT NOT NULL PRIMARY KEY,
    BIDDABLESCHEDULEINSTANCEID BIGINT,
    SHIFTASSIGNMENTID          BIGINT,
    SHIFTORDER                 INTEGER
);

-- Shift assignments of biddable schedules (BidOptionRowBuilder, BiddableScheduleLoaderDAO,
-- SchedulesForIDBuilder, SchedulesForRequestIDBuilder, ShiftBidRequestDAO).
CREATE TABLE IF NOT EXISTS BIDDABLESHIFTASSIGNMENT (
    ID                    BIGINT NOT NULL PRIMARY KEY,
    BIDDABLESCHEDULEID    BIGINT,
    STARTTIME             TIMESTAMP,
    DURATION              INTEGER,
    ISLOCKED              BP_BIT DEFAULT '0',
    ACTIVITYID            BIGINT,
    SHIFTID               BIGINT,
    SPID                  BIGINT,
    PRECEDENCE            SMALLINT,
    SHIFTPATTERNID        BIGINT,
    EXTENSIONBEFORE       INTEGER,
    EXTENSIONAFTER        INTEGER,
    SHIFTOTEXTBEFOREID    BIGINT,
    SHIFTOTEXTAFTERID     BIGINT,
    OTEXTBEFOREACTIVITYID BIGINT,
    OTEXTAFTERACTIVITYID  BIGINT
);

-- Shift event assignments of biddable shifts (BidOptionRowBuilder, BiddableScheduleLoaderDAO,
-- SchedulesForIDBuilder, SchedulesForRequestIDBuilder).
CREATE TABLE IF NOT EXISTS BIDDABLESHIFTEVENTASSIGNMENT (
    BIDDABLESHIFTASSIGNMENTID BIGINT,
    STARTTIME                 TIMESTAMP,
    ID                        BIGINT,
    DURATION                  INTEGER,
    ISLOCKED                  BP_BIT DEFAULT '0',
    ISPAID                    BP_BIT DEFAULT '0',
    ACTIVITYID                BIGINT,
    SHIFTEVENTID              BIGINT,
    PRECEDENCE                SMALLINT,
    OVERTIMEGAPTYPE           SMALLINT,
    SPID                      BIGINT
);

-- Skills of biddable schedules (BidOptionRowBuilder, SchedulesForIDBuilder, BiddableScheduleLoaderDAO;
-- written by RM_AddSchedulesToAuction).
CREATE TABLE IF NOT EXISTS BIDDABLESCHEDULESKILL (
    BIDDABLESCHEDULEID BIGINT,
    SKILLID            VARCHAR(36)
);

-- Biddable schedules of a shift bid request (BiddableScheduleLoaderDAO, SchedulesForRequestIDBuilder,
-- ShiftBidRequestDAO, UnsubmittedSchedulePreferenceDao).
CREATE TABLE IF NOT EXISTS SHIFTBIDREQSTBIDDABLESCHEDULE (
    BIDDABLESCHEDULEID BIGINT,
    SHIFTBIDREQUESTID  BIGINT
);

-- Shift bid preferences not yet submitted (UnsubmittedSchedulePreferenceDao).
CREATE TABLE IF NOT EXISTS UNSUBMITTEDSHIFTBIDPREFERENCE (
    BIDDABLESCHEDULEID BIGINT,
    EMPLOYEEID         BIGINT,
    PREFERENCE         INTEGER
);

-- ====================================================================================================
-- Time-off pools, allocations and bids, filing and auto-processing rules, validation and request policy

-- Calendar time off day (CalendarTimeOffDayFieldInfo, CalendarTimeOffDayDAO).
CREATE TABLE IF NOT EXISTS TIMEOFFALLOCATIONCALENDAR (
    ID             BIGINT NOT NULL PRIMARY KEY,
    TOPOOLID       BIGINT,
    DAYDATE        TIMESTAMP,
    ALLOCATEDHOURS REAL
);

-- To interval allocation (TOIntervalAllocationFieldInfo).
CREATE TABLE IF NOT EXISTS TOINTERVALALLOCATION (
    ID             BIGINT NOT NULL PRIMARY KEY,
    TOPOOLID       BIGINT,
    STARTTIME      TIMESTAMP,
    ENDTIME        TIMESTAMP,
    ALLOCATEDHOURS REAL
);

-- Blackout day (BlackoutDayFieldInfo, BlackoutDayDAO).
CREATE TABLE IF NOT EXISTS TIMEOFFBLACKOUTDAY (
    ID       BIGINT NOT NULL PRIMARY KEY,
    TOPOOLID BIGINT,
    DAYDATE  TIMESTAMP
);

-- Time off bid (TimeOffBidFieldInfo, TimeOffBidDAO, TimeOffBidActivityDAO, TimeOffBidderDAO).
CREATE TABLE IF NOT EXISTS TIMEOFFBID (
    ID                            BIGINT NOT NULL PRIMARY KEY,
    NAME                          VARCHAR(255),
    ORGANIZATIONID                BIGINT,
    BIDSTARTTIME                  TIMESTAMP,
    BIDENDTIME                    TIMESTAMP,
    REQUESTSTARTTIME              TIMESTAMP,
    REQUESTENDTIME                TIMESTAMP,
    MINUNITPERCHOICE              INTEGER,
    MINVALUEPERCHOICE             INTEGER,
    MAXUNITPERCHOICE              INTEGER,
    MAXVALUEPERCHOICE             INTEGER,
    MAXUNITFORAPPROVAL            INTEGER,
    MAXVALUEFORAPPROVAL           INTEGER,
    ISAPPROVALMAXVALUEVARIEDBYEMP BP_BIT DEFAULT '0',
    STATUS                        INTEGER,
    NUMOFBIDDERS                  INTEGER,
    CREATEDBY                     VARCHAR(255),
    CREATED                       VARCHAR(255)
);

-- Time off bid activity (TimeOffBidActivityFieldInfo, TimeOffBidActivityDAO, TimeOffBidDAO,
-- TimeOffBidderDAO).
CREATE TABLE IF NOT EXISTS TIMEOFFBIDACTIVITY (
    ID           BIGINT NOT NULL PRIMARY KEY,
    TIMEOFFBIDID BIGINT,
    ACTIVITYID   BIGINT
);

-- Time off bidder (TimeOffBidderFieldInfo, TimeOffBidderDAO, TimeOffBidDAO).
CREATE TABLE IF NOT EXISTS TIMEOFFBIDDER (
    ID              BIGINT NOT NULL PRIMARY KEY,
    TIMEOFFBIDID    BIGINT,
    EMPLOYEEID      BIGINT,
    STATUS          INTEGER,
    MAXNUMOFPERIODS INTEGER,
    PERIODUNIT      INTEGER
);

-- Request filing rule (RequestFilingRuleFieldInfo, RequestFilingRuleDAO, AppliedFilingRuleDAO,
-- DeleteActivityDAO).
CREATE TABLE IF NOT EXISTS REQUESTFILINGRULE (
    ID             BIGINT NOT NULL PRIMARY KEY,
    ORGANIZATIONID BIGINT,
    ACTIVITYID     BIGINT,
    REQUESTTYPE    VARCHAR(255),
    TIMETYPE       VARCHAR(255),
    DATECOMPARISON VARCHAR(255),
    FILEBYDATE     TIMESTAMP,
    INTERVALTYPE   VARCHAR(255),
    INTERVALDAYS   INTEGER,
    DAYRANGE       VARCHAR(255),
    DAYTYPE        VARCHAR(255),
    STARTDATE      TIMESTAMP,
    ENDDATE        TIMESTAMP,
    TIMELINE       INTEGER,
    ORGSCOPE       VARCHAR(255),
    REQUESTSUBTYPE INTEGER,
    DELETEONDATE   TIMESTAMP
);

-- Applied filing rule (AppliedFilingRuleFieldInfo, AppliedFilingRuleDAO).
CREATE TABLE IF NOT EXISTS APPLIEDFILINGRULE (
    ID                  BIGINT NOT NULL PRIMARY KEY,
    REQUESTFILINGRULEID BIGINT,
    ISAPPLIED           BP_BIT DEFAULT '0',
    ORGANIZATIONID      BIGINT
);

-- Auto processing rule (AutoProcessingRuleFieldInfo, AutoProcessingRuleDAO,
-- AppliedAutoProcessingRuleDAO, DeleteActivityDAO).
CREATE TABLE IF NOT EXISTS AUTOPROCESSINGRULE (
    ID             BIGINT NOT NULL PRIMARY KEY,
    REQUESTTYPE    VARCHAR(255),
    ACTIVITYID     BIGINT,
    ORGANIZATIONID BIGINT,
    DAYRANGE       VARCHAR(255),
    DAYTYPE        VARCHAR(255),
    STARTDATE      TIMESTAMP,
    ENDDATE        TIMESTAMP,
    ISAPPROVAL     BP_BIT DEFAULT '0',
    ISDENIAL       BP_BIT DEFAULT '0',
    APPROVALTYPE   VARCHAR(255),
    DENIALTYPE     VARCHAR(255),
    ISWAITLIST     BP_BIT DEFAULT '0',
    WAITLISTTYPE   VARCHAR(255),
    ORGSCOPE       VARCHAR(255),
    REQUESTSUBTYPE INTEGER
);

-- Applied auto processing rule (AppliedAutoProcessingRuleFieldInfo, AppliedAutoProcessingRuleDAO).
CREATE TABLE IF NOT EXISTS APPLIEDAUTOPROCESSINGRULE (
    ID                   BIGINT NOT NULL PRIMARY KEY,
    ORGANIZATIONID       BIGINT,
    AUTOPROCESSINGRULEID BIGINT,
    ISAPPLIED            BP_BIT DEFAULT '0'
);

-- Auto processing validation (AutoProcessingValidationFieldInfo, AutoProcessingValidationDAO).
CREATE TABLE IF NOT EXISTS AUTOPROCESSINGVALIDATION (
    ID                   BIGINT NOT NULL PRIMARY KEY,
    AUTOPROCESSINGRULEID BIGINT,
    VALIDATIONRULEID     BIGINT,
    APPROVALSTATUS       BIGINT
);

-- Validation rule (ValidationRuleFieldInfo, ValidationRuleDAO, OrgValidationDAO).
CREATE TABLE IF NOT EXISTS VALIDATIONRULE (
    ID          BIGINT NOT NULL PRIMARY KEY,
    REQUESTTYPE VARCHAR(255),
    VALIDATOR   VARCHAR(255),
    BUNDLENAME  VARCHAR(255),
    BUNDLEKEY   VARCHAR(255),
    ISEXTERNAL  BP_BIT DEFAULT '0'
);

-- Org validation (OrgValidationFieldInfo, OrgValidationDAO).
CREATE TABLE IF NOT EXISTS ORGANIZATIONVALIDATION (
    ID               BIGINT NOT NULL PRIMARY KEY,
    ORGANIZATIONID   BIGINT,
    VALIDATIONRULEID BIGINT,
    ISENABLED        BP_BIT DEFAULT '0',
    ACTIVITYID       BIGINT
);

-- Parameters of an organization's request validation (OrgValidationDAO).
CREATE TABLE IF NOT EXISTS ORGREQUESTVALIDATIONPARAM (
    ID                       BIGINT NOT NULL PRIMARY KEY,
    ORGANIZATIONVALIDATIONID BIGINT,
    PARAMNAME                VARCHAR(255),
    PARAMVALUE               VARCHAR(4000)
);

-- Request policy text (RequestPolicyTextFieldInfo, RequestPolicyTextDAO).
CREATE TABLE IF NOT EXISTS REQUESTPOLICYTEXT (
    ID             BIGINT NOT NULL PRIMARY KEY,
    ORGANIZATIONID BIGINT,
    REQUESTTYPE    VARCHAR(255),
    FRAGMENTNUM    INTEGER,
    POLICYTEXT     VARCHAR(4000)
);

-- ====================================================================================================
-- Privileges, user profiles and filter settings

-- Privileges (DailyBillingUsageDAO, PrivilegeManagerRegistryFacade).
CREATE TABLE IF NOT EXISTS AUTHPRIVILEGE (
    ID              BIGINT NOT NULL PRIMARY KEY,
    BPAPPLICATION   INTEGER,
    BPMODULE        INTEGER,
    ISSCOPEREQUIRED BP_BIT DEFAULT '0',
    LICENSECATEGORY INTEGER,
    NAME            VARCHAR(255),
    PARENTID        BIGINT
);

-- Scope types of a privilege (PrivilegeManagerRegistryFacade).
CREATE TABLE IF NOT EXISTS AUTHPRIVILEGESCOPE (
    AUTHPRIVILEGEID BIGINT,
    SCOPETYPE       INTEGER
);

-- User profile settings (UserProfileSyncEJB).
CREATE TABLE IF NOT EXISTS USERPROFILE (
    NAME   VARCHAR(255),
    USERID BIGINT,
    VALUE  VARCHAR(4000)
);

-- Saved filter settings of users (FilterConfigDAO).
CREATE TABLE IF NOT EXISTS FILTERCONFIG (
    ID             BIGINT NOT NULL PRIMARY KEY,
    USERID         BIGINT,
    COMPONENTCLASS VARCHAR(255),
    NAME           VARCHAR(255),
    FILTER         BYTEA
);

-- ====================================================================================================
-- Audit trail

-- Audit trail entries (EventAuditTrailManagerEJB, RTAAManagerEJB, TimeSeriesDAO).
CREATE TABLE IF NOT EXISTS AUDITTRAILENTRY (
    ID                BIGINT NOT NULL PRIMARY KEY,
    ACTIONID          INTEGER,
    ATWHEN            TIMESTAMP,
    IMPACTEND         TIMESTAMP,
    IMPACTSTART       TIMESTAMP,
    MODULEID          INTEGER,
    PRIMARYOBJECTID   BIGINT,
    PRIMARYOBJECTNAME VARCHAR(255),
    WHO               VARCHAR(255)
);

-- Properties of an audit trail entry (EventAuditTrailManagerEJB, RTAAManagerEJB, TimeSeriesDAO).
CREATE TABLE IF NOT EXISTS AUDITTRAILPROPERTY (
    AUDITTRAILENTRYID BIGINT,
    CONTAINERTYPE     VARCHAR(255),
    CREATED           TIMESTAMP,
    DATETIME          TIMESTAMP,
    ISLOCALIZED       BP_BIT DEFAULT '0',
    NAME              VARCHAR(255),
    OLDVALUE          VARCHAR(4000),
    SPQUEUEID         BIGINT,
    VALUE             VARCHAR(4000)
);

-- ====================================================================================================
-- Recorded interactions

-- Recorded interactions of employees (BalanceDAO).
CREATE TABLE IF NOT EXISTS INTERACTION (
    EMPLOYEEID        BIGINT,
    STARTTIME         TIMESTAMP,
    ENDTIME           TIMESTAMP,
    ISRECORDED        BP_BIT DEFAULT '0',
    CALLID            VARCHAR(255),
    CONTACTNAME       VARCHAR(255),
    BALANCEAGENTID    VARCHAR(255),
    MEDIA             VARCHAR(255),
    RECORDEDBYWFM     BP_BIT DEFAULT '0',
    PRIMARYRECORDING  VARCHAR(255),
    ISREVIEWED        BP_BIT DEFAULT '0',
    DATASOURCEID      BIGINT,
    DIRECTION         VARCHAR(255),
    INTERACTIONID     VARCHAR(255),
    BALANCESERVERNAME VARCHAR(255)
);

-- Employees a user records (BalanceDAO).
CREATE TABLE IF NOT EXISTS BALANCEUSERRECORDING (
    EMPLOYEEID BIGINT,
    USERID     BIGINT
);

-- ====================================================================================================
-- External IDs and long strings

-- IDs of objects in external systems, both IDs as strings (MapUtil).
CREATE TABLE IF NOT EXISTS EXTERNALIDMAP (
    SYSTEMTYPE VARCHAR(255),
    OBJECTTYPE VARCHAR(255),
    WFOID      VARCHAR(255),
    EXTERNALID VARCHAR(255)
);

-- Texts too long for the columns that refer to them (Jdmo.insertLargeString) (Jdmo).
CREATE TABLE IF NOT EXISTS LARGESTRING (
    ID          BIGINT NOT NULL PRIMARY KEY,
    STRINGVALUE TEXT
);

-- ====================================================================================================
-- Hosted billing

-- Hosted billing sources (DailyBillingUsageDAO).
CREATE TABLE IF NOT EXISTS HOSTEDBILLINGSOURCE (
    ID       BIGINT NOT NULL PRIMARY KEY,
    SOURCEID BIGINT
);

-- Hosted billing users by day (DailyBillingUsageDAO).
CREATE TABLE IF NOT EXISTS HOSTEDBILLINGDAILYUSERS (
    ID                    BIGINT NOT NULL PRIMARY KEY,
    DAYDATE               TIMESTAMP,
    ORGANIZATIONID        BIGINT,
    HOSTEDBILLINGSOURCEID BIGINT,
    EMPLOYEEID            BIGINT
);

-- Hosted billing daily comp (HostedBillingDailyCompFieldInfo, DailyBillingUsageDAO).
CREATE TABLE IF NOT EXISTS HOSTEDBILLINGDAILYCOMP (
    ID                       BIGINT NOT NULL PRIMARY KEY,
    DAYDATE                  TIMESTAMP,
    ORGANIZATIONID           BIGINT,
    HOSTEDBILLINGCOMPONENTID BIGINT,
    XISTS                    BP_BIT DEFAULT '0'
);

-- Hosted billing encryption flag by day (DailyBillingUsageDAO).
CREATE TABLE IF NOT EXISTS HOSTEDBILLINGDAILYENCRYPT (
    ID            BIGINT NOT NULL PRIMARY KEY,
    DAYDATE       TIMESTAMP,
    ENCRYPTIONSET BP_BIT DEFAULT '0'
);

-- Installation settings XML (DailyBillingUsageDAO).
CREATE TABLE IF NOT EXISTS INSTALLDATAXML (
    INSTALLHIERARCHYID      BIGINT,
    INSTALLSCREENMETADATAID BIGINT,
    SECTIONSETTINGSXML      TEXT
);

-- ====================================================================================================
-- Organization hierarchy functions the code's SQL selects from (column ID): an organization with its
-- ancestors (DAOUtil.FN_PARENT_ORGS, e.g. WorkRuleManagerEJB, TimeBankDAO, the activity checks) and an
-- organization with its descendants (DAOUtil.FN_CHILD_ORGS, BiddableScheduleMiscDAO).
CREATE OR REPLACE FUNCTION FN_TF_CF_getParentOrgsIncludingChild(P_ORGANIZATIONID BIGINT) RETURNS TABLE (ID BIGINT) AS $$
    WITH RECURSIVE UP (ID, PARENTID) AS (
        SELECT O.ID, O.PARENTID FROM ORGANIZATION O WHERE O.ID = P_ORGANIZATIONID
        UNION
        SELECT O.ID, O.PARENTID FROM ORGANIZATION O JOIN UP ON O.ID = UP.PARENTID
    )
    SELECT ID FROM UP
$$ LANGUAGE SQL STABLE;
CREATE OR REPLACE FUNCTION FN_TF_CF_getChildOrgsIncludingParent(P_ORGANIZATIONID BIGINT) RETURNS TABLE (ID BIGINT) AS $$
    WITH RECURSIVE DOWN (ID) AS (
        SELECT O.ID FROM ORGANIZATION O WHERE O.ID = P_ORGANIZATIONID
        UNION
        SELECT O.ID FROM ORGANIZATION O JOIN DOWN ON O.PARENTID = DOWN.ID
    )
    SELECT ID FROM DOWN
$$ LANGUAGE SQL STABLE;

-- SQL Server forms that the code's own SQL uses (it is written for SQL Server): ISNULL(a, b)
-- (e.g. TOHoursPerDayDAO, TimeSeriesDAO), and + joining strings
-- (WSAutoScheduleRequestDAO.updateStatusForMaxErrorRetry).
CREATE OR REPLACE FUNCTION ISNULL(anyelement, anyelement) RETURNS anyelement
    AS 'SELECT COALESCE($1, $2)' LANGUAGE SQL IMMUTABLE;
CREATE OR REPLACE FUNCTION BP_TEXTCONCAT(text, text) RETURNS text
    AS 'SELECT $1 || $2' LANGUAGE SQL IMMUTABLE;
DO $$
BEGIN
    IF NOT EXISTS (SELECT 1 FROM pg_operator WHERE oprname = '+' AND oprleft = 'text'::regtype AND oprright = 'text'::regtype) THEN
        CREATE OPERATOR + (LEFTARG = text, RIGHTARG = text, FUNCTION = BP_TEXTCONCAT);
    END IF;
END
$$;

-- SQL Server forms of the code's session temp tables (#X, which the driver sqlserver.Driver writes as
-- pg_temp.X): DelimitedSplit8K(list, delimiter), SQL Server's user function that gives the items of a
-- delimited list as rows (ItemNumber, Item); JdmoPreparedStatement fills the temp table of an "IN ?"
-- list of more than ten values from DelimitedSplit8K(?,',') (e.g. RmDAOBase.getObjectsByIDs).
CREATE OR REPLACE FUNCTION DelimitedSplit8K(P_LIST text, P_DELIMITER text) RETURNS TABLE (ItemNumber bigint, Item text)
    AS $$SELECT N, S FROM unnest(string_to_array(P_LIST, P_DELIMITER)) WITH ORDINALITY AS T (S, N)$$ LANGUAGE SQL IMMUTABLE;
-- TINYINT: SQL Server's number of 0 to 255, the column type of a Byte property in JdmoOrm's temp tables
-- (DbObjectTypeUtil.getSqlTypeFromJavaType via JdmoOrmWrite.getTempTableFieldDefinitions).
DO $$
BEGIN
    IF NOT EXISTS (SELECT 1 FROM pg_type WHERE typname = 'tinyint') THEN
        CREATE DOMAIN TINYINT AS SMALLINT CHECK (VALUE BETWEEN 0 AND 255);
    END IF;
END
$$;
-- BP_IGNORE_DUP_KEY(column): SQL Server's unique index "with ignore_dup_key", which skips an inserted row
-- whose key the table already holds instead of failing the statement. The driver gives the table of
-- such an index this trigger (RTAAManagerEJB.createTempTableForUniqueIntIDs: its temp tables of employee
-- IDs take repeated IDs from insert batches and from insert ... select in getModifiedEmployeeIDs). A
-- row-level BEFORE trigger sees the rows its statement inserted before, so repeats within one statement
-- are skipped too.
CREATE OR REPLACE FUNCTION BP_IGNORE_DUP_KEY() RETURNS trigger AS $$
DECLARE
    found boolean;
BEGIN
    EXECUTE format('SELECT EXISTS (SELECT 1 FROM %s WHERE %I = ($1).%I)', TG_RELID::regclass, lower(TG_ARGV[0]),
        lower(TG_ARGV[0])) INTO found USING NEW;
    IF found THEN
        RETURN NULL;
    END IF;
    RETURN NEW;
END
$$ LANGUAGE plpgsql;

-- Users, roles and access rights, and the users of the host's security realm.
-- Users (UserDAO via UserManagerEJB and SecurityPolicyManagerEJB; the sign-in, RequestUtil.getLoginUserBasic,
-- ScheduleMessageSchedulerEJB.getSuperUser). The user of ID -8001 (User.SUPER_USERID) is the super user.
CREATE TABLE IF NOT EXISTS BPUSER (
    ID                BIGINT NOT NULL PRIMARY KEY,
    USERNAME          VARCHAR(255),
    EMPLOYEEID        BIGINT,
    STATUS            SMALLINT,
    VERSION           INTEGER,
    LOGINFAILURECOUNT SMALLINT,
    LASTLOGINTIME     TIMESTAMP
);

-- Users' access rights: a role on a scope (UserDAO).
CREATE TABLE IF NOT EXISTS AUTHACCESSRIGHT (
    ID         BIGINT NOT NULL PRIMARY KEY,
    BPUSERID   BIGINT,
    AUTHROLEID BIGINT,
    SCOPEID    BIGINT,
    SCOPETYPE  SMALLINT
);

-- Roles (RoleDAO).
CREATE TABLE IF NOT EXISTS AUTHROLE (
    ID              BIGINT NOT NULL PRIMARY KEY,
    NAME            VARCHAR(255),
    DESCRIPTION     VARCHAR(4000),
    ISDEFAULT       BOOLEAN,
    ORGANIZATIONID  BIGINT,
    LICENSECATEGORY VARCHAR(255),
    ISADMINROLE     BOOLEAN
);

-- Privileges of the roles, plain, on a scope or on a secure field (RoleDAO).
CREATE TABLE IF NOT EXISTS AUTHROLEPRIVILEGE (
    ID              BIGINT NOT NULL PRIMARY KEY,
    AUTHROLEID      BIGINT,
    AUTHPRIVILEGEID BIGINT,
    SCOPEID         BIGINT,
    SCOPETYPE       SMALLINT,
    SECUREFIELDKEY  INTEGER
);

-- The users of the host's security realm, who sign in with their password (the stand-in
-- weblogic.security.providers.authentication.DefaultAuthenticator, which SecurityDelegatorEJB edits;
-- UserUtils.deleteUserPassword): PASSWORD is a salted PBKDF2 hash. tools/db-setup.sh gives the super
-- user his password.
CREATE TABLE IF NOT EXISTS DBREALMUSER (
    NAME     VARCHAR(255) NOT NULL PRIMARY KEY,
    PASSWORD VARCHAR(255) NOT NULL
);

-- The super user, named as the system tests name him (LoginHelperUtils).
INSERT INTO BPUSER (ID, USERNAME, STATUS, VERSION, LOGINFAILURECOUNT) VALUES (-8001, 'wsuperuser', 0, 0, 0)
    ON CONFLICT (ID) DO NOTHING;

-- ====================================================================================================
-- The component registry (GCRManagerEJB).

-- The hooks registered under a type: the class that implements the component each caller of
-- GCRManagerEJB.getGCREntryOfType instantiates (the first entry of its type). Registered are the
-- program's own: the time-off hours bridge (ActivityManagerEJB, RTAAManagerEJB, ScheduleEventHandler,
-- TimeOffLengthCalculator) and the shift swap bridge (ShiftSwapCalendarInfoManager). The other types
-- (OPERATIONS_LSG_MANAGER, BBM_ELEARNING_BRIDGE, BBM_COACHING_BRIDGE, BBM_SCORECARDS_BRIDGE,
-- ON_USER_CHANGE, OPERATIONS_WITS_REPORT_COMPNENTS_DATA_FETCHER) name components of other products and
-- have no rows.
CREATE TABLE IF NOT EXISTS GCRENTRY (
    TYPE VARCHAR(255) NOT NULL,
    HOOK VARCHAR(255) NOT NULL,
    PRIMARY KEY (TYPE, HOOK)
);
INSERT INTO GCRENTRY (TYPE, HOOK) VALUES
    ('TIMEOFFHOURSMANAGER_BRIDGE', 'com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TimeOffHoursManagerBridgeImpl'),
    ('SHIFT_SWAP_MANAGER', 'com.obritix.ejb.rm.requests.swap.request.ejb.ShiftSwapManagerBridgeImpl')
    ON CONFLICT DO NOTHING;

-- ====================================================================================================
-- Built-in rows that the code names by their IDs.
-- Each row is inserted only where its ID is missing. Names and descriptions are the constant's own
-- name without its class and ID words (Activity.ACTIVITY_VACATION -> 'Vacation', Role.AGENT_ROLEID
-- -> 'Agent'); where the system-test constants (com.calbeno.systemtest.constants.db) name the row
-- too, by the name they look it up under (Activity.TRAINING -> 'Training').
-- Left out, as the code only uses them as markers and reads no row of them: Organization.MY_ORG_ID
-- (-3003), DataSourceType.ID_BALANCE and ID_PAYROLLPROVIDER (-27005, -27006: values of
-- DATASOURCE.DATASOURCETYPEID, no table holds the types), NotifyRuleTemplate's IDs (-5001 .. -5004:
-- compared with a notify rule's template ID, no table is read), TrackingView.INVALID_VIEW_ID and
-- ActivityPropertiesDAO.DUMMY_ID (-10000), com.obritix.ejb.am.timecollection.util.Activities
-- (STARTSHIFT -1001, NOACTIVITY 7: only mapped to display names), Employee.MYSELF_AS_SUPERVISOR
-- (-1111), the source measures (ActivityServiceDelegate.SOURCE_MEASURE_TIME_IN_ADMIN -277050: no
-- table), DailyBillingUsageDAO's billing source -401005, the desktop monitoring activities
-- (ActivityDAO: the range -4140 .. -4164, no constant names them), and DBConfigManagerEJB's
-- BPCONFIG names (a name without a row takes the code's default; UNSET_INT_VALUE -999 is the
-- missing value). Also left out: the privileges (PrivilegeKeys' *_ID, AUTHPRIVILEGE), whose rows
-- carry the licence category that gates them (a row without one would be licensed to all), and the
-- request validation rules (the validators' RULE_ID, VALIDATIONRULE), whose rows carry the request
-- type and the settings' bundle key that no constant names.

-- The organization tree's root and its first child (Organization.ROOT_ORG_ID, YOUR_COMPANY_ID;
-- OrganizationDAO keeps these predefined IDs): the root has no parent (OrganizationDAO.getParentMap,
-- Organization.buildOrganizationTree, QueueDAO.getOrganizationHierarchyQuery,
-- ScopeManagerRegistryFacade's organization scope); organizations are made under Your Company
-- (OrganizationFactory, OrganizationBuilder, OrganizationServiceDelegate), whose name
-- OrganizationConfigDAO and OrgValidationDAO read. Time zone UTC and week start Sunday (1, what
-- Organization.getWeekStartDay takes for none).
INSERT INTO ORGANIZATION (ID, NAME, DESCRIPTION, TIMEZONE, PARENTID, WEEKSTARTDAY, DAYBOUNDARYOFFSET, NUMSEATS,
        IS24HOUR, CANCROSSDAYBOUNDARY, MINTIMEBETWEENSHIFT, MAXCONSECUTIVEWORKINGDAY, ISADVOPSINHERIT) VALUES
    (-3001, 'Root Org', 'Root Org', 'Etc/UTC', NULL, 1, 0, 0, 0, 0, 0, 0, 0),
    (-3002, 'Your Company', 'Your Company', 'Etc/UTC', -3001, 1, 0, 0, 0, 0, 0, 0, 0)
    ON CONFLICT (ID) DO NOTHING;

-- Activity categories (ActivityCategory.SYSTEM_DEFINED, the category of the built-in activities,
-- which ActivityTypeModelHandler and ActivityTypeTreePC read; the system tests' ActivityCategory,
-- which ActivityFactory gives the activities it makes), owned by the root: ActivityDAO joins an
-- activity to its category (findOrganizationActivitiesCheckCategory).
INSERT INTO ACTIVITYCATEGORY (ID, NAME, DESCRIPTION, ORGANIZATIONID, ISDELETED, ISVISIBLETOTIMECOLLECTION,
        ISTIMEOFFWITHALLOTMENT, ACCRUALSCHEDULE, ACCRUALPOLICY) VALUES
    (-5001, 'System Defined', 'System Defined', -3001, 0, 0, 0, 0, 0),
    (-5002, 'Assigned Work Activities', 'Assigned Work Activities', -3001, 0, 0, 0, 0, 0),
    (-5003, 'Shift Events', 'Shift Events', -3001, 0, 0, 0, 0, 0),
    (-5004, 'Planned Events', 'Planned Events', -3001, 0, 0, 0, 0, 0),
    (-5005, 'Absence Activities', 'Absence Activities', -3001, 0, 0, 0, 0, 0),
    (-5006, 'Learning Activities', 'Learning Activities', -3001, 0, 0, 0, 0, 0),
    (-5007, 'Desktop Monitoring', 'Desktop Monitoring', -3001, 0, 0, 0, 0, 0)
    ON CONFLICT (ID) DO NOTHING;

-- The system activities (Activity's constants: NO_ACTIVITY, which RTAAManagerEJB.loadActivities
-- always loads, the special activities of SpecialActivityFormPageModel and ActivityFields, the
-- learning activities of TimeCollectorManagerEJB, the vacation of TimeOffHoursManagerBridgeImpl, the
-- VTO of ScheduleViewPM, ...; ActivityDAO's outbound, deferred and blended activities; the system
-- tests' Activity, and the immediate activity of DeleteActivityDAO and TimeRecordDAO), owned by the
-- root in the category System Defined; ActivityDAO (findActivities, getActivityIdByName) reads them.
-- They need no ACTIVITYPROPERTIES row: ActivityPropertiesDAO gives one it does not find as defaults.
-- Flags: time off for the absences and VTO, unavailability for ACTIVITY_GENERAL_UNAVAILABILITY, used
-- in shifts (so paid, as Activity.validate wants) and in shift events as the system tests'
-- DataSeeder and ShiftsFactory use them.
INSERT INTO ACTIVITY (ID, NAME, DESCRIPTION, ORGANIZATIONID, ACTIVITYCATEGORYID, ISPAID, ISDELETED, ISUSEDINSHIFT,
        ISUSEDINSHIFTEVENT, ISUSEDINCALENDAREVENT, ISUNAVAILABILITY, ISTIMEOFF, ISTIMEOFFWITHALLOTMENT, ISREQUESTABLE,
        ADHERENCETOLERANCE, MAXDURATIONTHRESHOLD, ISOUT, ISQUEUEHOPPING, RESOURCECONSTRAINT, ACCRUALSCHEDULE,
        ACCRUALPOLICY, CELLGROUPSIZE, CELLTIME, ALLOWREMOTE) VALUES
    (-4001, 'No Activity', 'No Activity', -3001, -5001, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (-4002, 'Unknown', 'Unknown', -3001, -5001, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (-4003, 'Active False', 'Active False', -3001, -5001, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (-4004, 'Active True', 'Active True', -3001, -5001, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (-4005, 'Merge', 'Merge', -3001, -5001, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (-4006, 'Generic Work Activity', 'Generic Work Activity', -3001, -5001, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (-4007, 'Generic Nonwork', 'Generic Nonwork', -3001, -5001, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (-4008, 'Deleted', 'Deleted', -3001, -5001, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (-4100, 'None', 'None', -3001, -5001, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (-4101, 'Immediate', 'Immediate', -3001, -5001, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (-4102, 'Deferred', 'Deferred', -3001, -5001, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (-4103, 'Blended', 'Blended', -3001, -5001, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (-4104, 'Break', 'Break', -3001, -5001, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (-4105, 'CKA', 'CKA', -3001, -5001, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (-4106, 'Late', 'Late', -3001, -5001, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (-4107, 'Lunch', 'Lunch', -3001, -5001, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (-4109, 'Training', 'Training', -3001, -5001, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (-4112, 'General Unavailability', 'General Unavailability', -3001, -5001, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (-4113, 'Vacation', 'Vacation', -3001, -5001, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (-4114, 'General Absence', 'General Absence', -3001, -5001, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (-4115, 'Jury Duty', 'Jury Duty', -3001, -5001, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (-4116, 'No Call No Show', 'No Call No Show', -3001, -5001, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (-4117, 'Personal Day', 'Personal Day', -3001, -5001, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (-4118, 'Sick', 'Sick', -3001, -5001, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (-4132, 'Learning Break', 'Learning Break', -3001, -5001, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (-4133, 'Learning End', 'Learning End', -3001, -5001, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (-4135, 'Shift Overtime Gap', 'Shift Overtime Gap', -3001, -5001, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (-4136, 'Voluntary Time Off', 'Voluntary Time Off', -3001, -5001, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (-4137, 'Learning Start', 'Learning Start', -3001, -5001, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (-4138, 'Outbound', 'Outbound', -3001, -5001, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
    (-4165, 'Coaching', 'Coaching', -3001, -5001, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
    ON CONFLICT (ID) DO NOTHING;

-- Earning types (EarningTypeManager's constants; EarningTypeSyncEJB reads them, e.g. REGULAR, the
-- earning type ActivityFormPageModel gives a new activity): counted in minutes
-- (UnitType.PAYUNITMINUTES), the two overtimes flagged as overtime, multiplier 1.
INSERT INTO EARNINGTYPE (ID, NAME, DESCRIPTION, UNITTYPEID, ISOVERTIME, OTMULTIPLIER) VALUES
    (-11001, 'Vacation', 'Vacation', 1, 0, 1),
    (-11002, 'Holiday', 'Holiday', 1, 0, 1),
    (-11003, 'PTO', 'PTO', 1, 0, 1),
    (-11004, 'Sick', 'Sick', 1, 0, 1),
    (-11005, 'Overtime2', 'Overtime2', 1, 1, 1),
    (-11006, 'Overtime1', 'Overtime1', 1, 1, 1),
    (-11007, 'Regular', 'Regular', 1, 0, 1)
    ON CONFLICT (ID) DO NOTHING;

-- Roles (Role's AGENT_ROLEID .. SUPERVISOR_ROLEID; RoleDAO, RoleManagerFacade): of no organization,
-- the Admin role flagged as the admin role (RoleUtil.removeAdminRoles).
INSERT INTO AUTHROLE (ID, NAME, DESCRIPTION, ISDEFAULT, ORGANIZATIONID, LICENSECATEGORY, ISADMINROLE) VALUES
    (-12001, 'Agent', 'Agent', FALSE, NULL, NULL, FALSE),
    (-12002, 'Manager', 'Manager', FALSE, NULL, NULL, FALSE),
    (-12003, 'Admin', 'Admin', FALSE, NULL, NULL, TRUE),
    (-12004, 'Scheduler', 'Scheduler', FALSE, NULL, NULL, FALSE),
    (-12005, 'Supervisor', 'Supervisor', FALSE, NULL, NULL, FALSE)
    ON CONFLICT (ID) DO NOTHING;

-- Employee types (the system-test constants' EmployeeTypeConst, whose EmployeeData gives each
-- employee it makes FULL_TIME's or PART_TIME's SID): of no organization, the IDs padded to 15 as the
-- constants bind them.
INSERT INTO EMPLOYEETYPE (ID, DESCRIPTION) VALUES
    ('ET_0           ', 'Full-time'),
    ('ET_1           ', 'Part-time'),
    ('ET_2           ', 'Contract'),
    ('ET_3           ', 'Supervisor')
    ON CONFLICT (ID) DO NOTHING;

-- Address types, contact methods and contact locations (AddressType.ID_*, ContactMethod.ID_*,
-- ContactLocation.ID_*; ID_DEFAULT is the phone and the home), which PERSONADDRESS.ADDRESSTYPEID,
-- PERSONCONTACT.CONTACTMETHODID and CONTACTLOCATIONID refer to (Employee's e-mail contact).
INSERT INTO ADDRESSTYPE (ID, NAME) VALUES
    (-7001, 'Business Address'),
    (-7002, 'Home Address')
    ON CONFLICT (ID) DO NOTHING;
INSERT INTO CONTACTMETHOD (ID, NAME) VALUES
    (-9001, 'Phone'),
    (-9002, 'Email'),
    (-9003, 'Pager'),
    (-9004, 'Fax'),
    (-9005, 'Popup Address')
    ON CONFLICT (ID) DO NOTHING;
INSERT INTO CONTACTLOCATION (ID, NAME) VALUES
    (-9901, 'Home'),
    (-9902, 'Office'),
    (-9903, 'Mobile')
    ON CONFLICT (ID) DO NOTHING;

-- Forecast usages of Pulse notes (ForecastUsage's constants; TrackingManagerEJB writes NONE for a
-- note without one): PulseNoteDAO joins each note to its usage.
INSERT INTO FORECASTUSAGE (ID, NAME, DESCRIPTION) VALUES
    (-458001, 'None', 'None'),
    (-458002, 'No Weights To Period', 'No Weights To Period'),
    (-458003, 'Weights Only To Period', 'Weights Only To Period')
    ON CONFLICT (ID) DO NOTHING;

-- ====================================================================================================
-- Stored procedures: queues, organizations, request validation rules, blackout days.
-- BP_DeleteQueues(comma-separated queue SIDs): deletes the queues (QueueDAO.deleteQueues, called as
-- {call BP_DeleteQueues(?)} by WorkloadManagerEJB.deleteQueues) and what hangs off them: the links
-- and rows keyed by the queue's SID (activities, groups, attribute values, contact type settings,
-- Pulse notes, history lists, strategic forecasts, report tracking) or by its ID (history and
-- profile series, campaigns, skills, scheduling period queues with their skills as
-- SPQueueDAO.deleteSPQueue deletes them), and the entity data map rows QueueDAO.createQueue wrote
-- for it. Queues combined under a deleted queue stay, without their parent.
CREATE OR REPLACE FUNCTION BP_DeleteQueues(P_QUEUEIDS VARCHAR) RETURNS void AS $$
DECLARE
    SIDS       BIGINT[];
    IDS        VARCHAR[];
    SPQUEUES   VARCHAR[];
    EDMSOURCES BIGINT[];
    EDMS       BIGINT[];
BEGIN
    SELECT array_agg(CAST(TRIM(S) AS BIGINT)) INTO SIDS
        FROM regexp_split_to_table(P_QUEUEIDS, ',') S WHERE TRIM(S) <> '';
    SELECT array_agg(Q.ID) INTO IDS FROM QUEUE Q WHERE Q.SID = ANY (SIDS);
    IF IDS IS NULL THEN
        RETURN;
    END IF;

    DELETE FROM ACTIVITYQUEUE WHERE QUEUEID = ANY (SIDS);
    DELETE FROM QUEUEGROUP WHERE QUEUEID = ANY (SIDS);
    DELETE FROM QUEUEHISTORYLIST WHERE QUEUEID = ANY (SIDS);
    DELETE FROM QUEUEATTRIBPAIRVALUEBOOL WHERE QUEUEID = ANY (SIDS);
    DELETE FROM QUEUEATTRIBUTEPAIRVALUEDATE WHERE QUEUEID = ANY (SIDS);
    DELETE FROM QUEUEATTRIBUTEPAIRVALUEDD WHERE QUEUEID = ANY (SIDS);
    DELETE FROM QUEUEATTRIBUTEPAIRVALUENUM WHERE QUEUEID = ANY (SIDS);
    DELETE FROM QUEUEATTRIBUTEPAIRVALUETEXT WHERE QUEUEID = ANY (SIDS);
    DELETE FROM VCTQUEUECONFIGURATION WHERE QUEUEID = ANY (SIDS);
    DELETE FROM VCTCHAINQUEUE WHERE QUEUEID = ANY (SIDS);
    DELETE FROM PULSENOTEQUEUE WHERE QUEUEID = ANY (SIDS);
    DELETE FROM STRATEGICFORECAST WHERE QUEUEID = ANY (SIDS);
    DELETE FROM TRACEREPORT WHERE QUEUEID = ANY (SIDS);
    DELETE FROM TRACETRACK WHERE QUEUEID = ANY (SIDS);

    DELETE FROM QUEUEHISTORYTIMESERIES WHERE QUEUEID = ANY (IDS);
    DELETE FROM PROFILETIMESERIES WHERE QUEUEID = ANY (IDS);
    DELETE FROM FORECASTPROFILELIST WHERE QUEUEID = ANY (IDS);
    DELETE FROM FORECASTPROFILEPROJECT WHERE QUEUEID = ANY (IDS);
    DELETE FROM QUEUECAMPAIGN WHERE QUEUEID = ANY (IDS);
    -- QueueSkillDAO.linkSkillsToQueue writes the queue's SID
    DELETE FROM SKILLQUEUE WHERE QUEUEID = ANY (IDS) OR QUEUEID = ANY (CAST(SIDS AS VARCHAR[]));
    SELECT array_agg(SQ.ID) INTO SPQUEUES FROM SPQUEUE SQ WHERE SQ.QUEUEID = ANY (IDS);
    DELETE FROM SPQUEUESKILL WHERE SPQUEUEID = ANY (SPQUEUES);
    DELETE FROM PREDICTEDTIMESERIES WHERE SPQUEUEID = ANY (SPQUEUES);
    DELETE FROM SPQUEUE WHERE ID = ANY (SPQUEUES);

    SELECT array_agg(X.EDMDATASOURCEID) INTO EDMSOURCES FROM EDMDATASOURCEEXT X WHERE X.EXTERNALEDMIDENT = ANY (IDS);
    SELECT array_agg(D.EDMID) INTO EDMS FROM EDMDATASOURCE D WHERE D.ID = ANY (EDMSOURCES);
    DELETE FROM EDMDATASOURCEEXT WHERE EXTERNALEDMIDENT = ANY (IDS);
    DELETE FROM EDMDATASOURCE WHERE ID = ANY (EDMSOURCES);
    DELETE FROM EDM WHERE ID = ANY (EDMS) AND NOT EXISTS (SELECT 1 FROM EDMDATASOURCE D WHERE D.EDMID = EDM.ID);

    UPDATE QUEUE SET PARENTQUEUEID = NULL, PARENTSID = NULL WHERE PARENTQUEUEID = ANY (IDS) AND NOT SID = ANY (SIDS);
    DELETE FROM QUEUE WHERE SID = ANY (SIDS);
END
$$ LANGUAGE plpgsql;

-- BP_GETPARENTORG(organization): the organization and its ancestors, nearest first, in the column ID
-- (OrganizationConfigDAO.getParentOrganizationsCollection, for getPropertyList, which walks from the
-- organization up and starts with it when the list does, so a top organization's own settings are
-- read too).
CREATE OR REPLACE FUNCTION BP_GETPARENTORG(P_ORGANIZATIONID BIGINT) RETURNS TABLE (ID BIGINT) AS $$
    WITH RECURSIVE UP (ID, PARENTID, DEPTH) AS (
        SELECT O.ID, O.PARENTID, 0 FROM ORGANIZATION O WHERE O.ID = P_ORGANIZATIONID
        UNION ALL
        SELECT O.ID, O.PARENTID, UP.DEPTH + 1 FROM ORGANIZATION O JOIN UP ON O.ID = UP.PARENTID
    ) CYCLE ID SET LOOPED USING VISITED
    SELECT ID FROM UP WHERE NOT LOOPED ORDER BY DEPTH
$$ LANGUAGE SQL STABLE;

-- FN_GetParentOrgs(organization): the organization and its ancestors with their LEVEL (1 the
-- organization itself, then nearest first), which OrgValidationDAO.findValidators joins to take the
-- nearest setting of each validator (the validators of a request, CacheValidationRule); the
-- functions below take an organization's nearest setting from it.
CREATE OR REPLACE FUNCTION FN_GetParentOrgs(P_ORGANIZATIONID BIGINT) RETURNS TABLE (ID BIGINT, LEVEL INTEGER) AS $$
    SELECT P.ID, CAST(P.DEPTH AS INTEGER) FROM BP_GETPARENTORG(P_ORGANIZATIONID) WITH ORDINALITY AS P (ID, DEPTH)
$$ LANGUAGE SQL STABLE;

-- The request validation rules in effect for an organization (OrgValidationDAO): a rule's setting
-- (ORGANIZATIONVALIDATION) is the organization's own, else its nearest ancestor's. With validation by
-- time-off type (the advanced RM licence, P_BYTIMEOFFTYPE) a setting for one of the selected
-- activities (comma-separated IDs) comes before the setting for all activities (ACTIVITYID NULL) of
-- the same organization; without it only the settings for all activities count.
-- RM_IS_VALIDATION_RULE_ENABLED(organization, activities, bundle keys, by type): a row per rule of the
-- comma-separated BUNDLEKEYs, with its ISENABLED (1/0) and the ORGANIZATIONID that set it
-- (populatePropertyMap, which names that organization as the ancestor when it is another).
CREATE OR REPLACE FUNCTION RM_IS_VALIDATION_RULE_ENABLED(P_ORGANIZATIONID BIGINT, P_ACTIVITYIDS VARCHAR,
        P_BUNDLEKEYS VARCHAR, P_BYTIMEOFFTYPE BOOLEAN)
        RETURNS TABLE (BUNDLEKEY VARCHAR, ISENABLED INTEGER, ORGANIZATIONID BIGINT, ACTIVITYID BIGINT) AS $$
    SELECT DISTINCT ON (V.BUNDLEKEY) V.BUNDLEKEY, CAST(O.ISENABLED AS INTEGER), O.ORGANIZATIONID, O.ACTIVITYID
    FROM FN_GetParentOrgs(P_ORGANIZATIONID) P
    JOIN ORGANIZATIONVALIDATION O ON O.ORGANIZATIONID = P.ID
    JOIN VALIDATIONRULE V ON V.ID = O.VALIDATIONRULEID
    WHERE V.BUNDLEKEY = ANY (string_to_array(P_BUNDLEKEYS, ','))
        AND (O.ACTIVITYID IS NULL OR P_BYTIMEOFFTYPE
            AND O.ACTIVITYID = ANY (CAST(string_to_array(NULLIF(P_ACTIVITYIDS, ''), ',') AS BIGINT[])))
    ORDER BY V.BUNDLEKEY, P.LEVEL, O.ACTIVITYID NULLS LAST
$$ LANGUAGE SQL STABLE;

-- RM_GET_VALIDATION_RULE_PARAMETERS(organization, activities, bundle keys, rule, by type): the
-- parameters (ORGREQUESTVALIDATIONPARAM) in effect for the rules of the comma-separated BUNDLEKEYs
-- or the rule of the ID, as BUNDLEKEY, PARAMNAME, PARAMVALUE; each parameter comes from the nearest
-- setting that holds it (a "*" value, "any", is not stored by time-off type). Callers:
-- loadValidationParams (keys, no rule) and getValidationRuleParamsFromDB (one rule and activity).
CREATE OR REPLACE FUNCTION RM_GET_VALIDATION_RULE_PARAMETERS(P_ORGANIZATIONID BIGINT, P_ACTIVITYIDS VARCHAR,
        P_BUNDLEKEYS VARCHAR, P_VALIDATIONRULEID BIGINT, P_BYTIMEOFFTYPE BOOLEAN)
        RETURNS TABLE (BUNDLEKEY VARCHAR, PARAMNAME VARCHAR, PARAMVALUE VARCHAR) AS $$
    SELECT DISTINCT ON (V.BUNDLEKEY, R.PARAMNAME) V.BUNDLEKEY, R.PARAMNAME, R.PARAMVALUE
    FROM FN_GetParentOrgs(P_ORGANIZATIONID) P
    JOIN ORGANIZATIONVALIDATION O ON O.ORGANIZATIONID = P.ID
    JOIN VALIDATIONRULE V ON V.ID = O.VALIDATIONRULEID
    JOIN ORGREQUESTVALIDATIONPARAM R ON R.ORGANIZATIONVALIDATIONID = O.ID
    WHERE (V.ID = P_VALIDATIONRULEID OR V.BUNDLEKEY = ANY (string_to_array(P_BUNDLEKEYS, ',')))
        AND (O.ACTIVITYID IS NULL OR P_BYTIMEOFFTYPE
            AND O.ACTIVITYID = ANY (CAST(string_to_array(NULLIF(P_ACTIVITYIDS, ''), ',') AS BIGINT[])))
    ORDER BY V.BUNDLEKEY, R.PARAMNAME, P.LEVEL, O.ACTIVITYID NULLS LAST
$$ LANGUAGE SQL STABLE;

-- RM_GET_ENABLED_VALIDATIONS_BY_TIMEOFF_TYPE(organization): the rules enabled for the organization
-- per time-off type, as BUNDLEKEY and ACTIVITYID (NULL: the setting for all activities); the setting
-- of a rule and activity is the organization's own, else its nearest ancestor's
-- (getEnabledTimeOffRuleKeys, for the auto-processing rule pages).
CREATE OR REPLACE FUNCTION RM_GET_ENABLED_VALIDATIONS_BY_TIMEOFF_TYPE(P_ORGANIZATIONID BIGINT)
        RETURNS TABLE (BUNDLEKEY VARCHAR, ACTIVITYID BIGINT) AS $$
    SELECT E.BUNDLEKEY, E.ACTIVITYID FROM (
        SELECT DISTINCT ON (O.VALIDATIONRULEID, O.ACTIVITYID) V.BUNDLEKEY, O.ACTIVITYID, O.ISENABLED
        FROM FN_GetParentOrgs(P_ORGANIZATIONID) P
        JOIN ORGANIZATIONVALIDATION O ON O.ORGANIZATIONID = P.ID
        JOIN VALIDATIONRULE V ON V.ID = O.VALIDATIONRULEID
        ORDER BY O.VALIDATIONRULEID, O.ACTIVITYID, P.LEVEL
    ) E
    WHERE E.ISENABLED = 1
    ORDER BY E.ACTIVITYID NULLS FIRST, E.BUNDLEKEY
$$ LANGUAGE SQL STABLE;

-- RM_EffectiveOrgValidationRules(organization, by time-off type): every validation rule with the
-- setting in effect for the organization (its own, else its nearest ancestor's; per activity only by
-- time-off type): ISENABLED and the RULEORGANIZATIONID that set it (NULL where none did), a row per
-- parameter in effect (the nearest that holds it), as OrgValidationDAO.getEffectiveOrgValidationRules
-- reads them for the validation settings page.
CREATE OR REPLACE FUNCTION RM_EffectiveOrgValidationRules(P_ORGANIZATIONID BIGINT, P_BYTIMEOFFTYPE BOOLEAN)
        RETURNS TABLE (VALIDATIONRULEID BIGINT, ACTIVITYID BIGINT, REQUESTTYPE VARCHAR, BUNDLEKEY VARCHAR,
            ISENABLED INTEGER, RULEORGANIZATIONID BIGINT, PARAMNAME VARCHAR, PARAMVALUE VARCHAR) AS $$
    WITH SETTING AS (
        SELECT DISTINCT ON (O.VALIDATIONRULEID, O.ACTIVITYID) O.VALIDATIONRULEID, O.ACTIVITYID, O.ISENABLED, O.ORGANIZATIONID
        FROM FN_GetParentOrgs(P_ORGANIZATIONID) P
        JOIN ORGANIZATIONVALIDATION O ON O.ORGANIZATIONID = P.ID
        WHERE O.ACTIVITYID IS NULL OR P_BYTIMEOFFTYPE
        ORDER BY O.VALIDATIONRULEID, O.ACTIVITYID, P.LEVEL
    ), PARAM AS (
        SELECT DISTINCT ON (O.VALIDATIONRULEID, O.ACTIVITYID, R.PARAMNAME) O.VALIDATIONRULEID, O.ACTIVITYID, R.PARAMNAME, R.PARAMVALUE
        FROM FN_GetParentOrgs(P_ORGANIZATIONID) P
        JOIN ORGANIZATIONVALIDATION O ON O.ORGANIZATIONID = P.ID
        JOIN ORGREQUESTVALIDATIONPARAM R ON R.ORGANIZATIONVALIDATIONID = O.ID
        WHERE O.ACTIVITYID IS NULL OR P_BYTIMEOFFTYPE
        ORDER BY O.VALIDATIONRULEID, O.ACTIVITYID, R.PARAMNAME, P.LEVEL
    )
    SELECT V.ID, S.ACTIVITYID, V.REQUESTTYPE, V.BUNDLEKEY, CAST(S.ISENABLED AS INTEGER), S.ORGANIZATIONID,
        R.PARAMNAME, R.PARAMVALUE
    FROM VALIDATIONRULE V
    LEFT JOIN SETTING S ON S.VALIDATIONRULEID = V.ID
    LEFT JOIN PARAM R ON R.VALIDATIONRULEID = V.ID AND R.ACTIVITYID IS NOT DISTINCT FROM S.ACTIVITYID
    ORDER BY V.ID, S.ACTIVITYID NULLS FIRST, R.PARAMNAME
$$ LANGUAGE SQL STABLE;

-- RM_MERGE_ORGANIZATION_VALIDATION(): saves validation rule settings of organizations
-- (InsertUpdateOrganizationValidation.mergeToDB, called as {call RM_MERGE_ORGANIZATION_VALIDATION()}
-- by OrgValidationDAO.savePropertyList for the request validation settings of an organization, before
-- it writes the rules' parameters, which it finds by the same rule, organization and activity): the
-- rows of the session table mergeOrganizationValidation the caller filled (ValidationRuleID,
-- OrganizationID, ActivityID, NULL for all activities, and IsEnabled, SQL Server's bit, taken as its
-- 0 or 1) set ISENABLED of the ORGANIZATIONVALIDATION row of the same rule, organization and activity;
-- one without a row gets a new one (key from BP_NEXTKEY). Of rows given twice the last one counts.
CREATE OR REPLACE FUNCTION RM_MERGE_ORGANIZATION_VALIDATION() RETURNS VOID AS $$
BEGIN
    WITH GIVEN AS (
        SELECT DISTINCT ON (T.VALIDATIONRULEID, T.ORGANIZATIONID, T.ACTIVITYID) T.VALIDATIONRULEID, T.ORGANIZATIONID,
            T.ACTIVITYID, CAST(T.ISENABLED AS INTEGER) AS ISENABLED
        FROM pg_temp.MERGEORGANIZATIONVALIDATION T
        ORDER BY T.VALIDATIONRULEID, T.ORGANIZATIONID, T.ACTIVITYID, T.ctid DESC
    ), UPDATED AS (
        UPDATE ORGANIZATIONVALIDATION O SET ISENABLED = G.ISENABLED
        FROM GIVEN G
        WHERE O.VALIDATIONRULEID = G.VALIDATIONRULEID AND O.ORGANIZATIONID = G.ORGANIZATIONID
            AND O.ACTIVITYID IS NOT DISTINCT FROM G.ACTIVITYID
        RETURNING O.VALIDATIONRULEID, O.ORGANIZATIONID, O.ACTIVITYID
    ), ADDED AS (
        SELECT G.*, ROW_NUMBER() OVER (ORDER BY G.ORGANIZATIONID, G.VALIDATIONRULEID, G.ACTIVITYID) AS N
        FROM GIVEN G
        WHERE NOT EXISTS (SELECT 1 FROM UPDATED U WHERE U.VALIDATIONRULEID = G.VALIDATIONRULEID
            AND U.ORGANIZATIONID = G.ORGANIZATIONID AND U.ACTIVITYID IS NOT DISTINCT FROM G.ACTIVITYID)
    ), KEYS AS (
        SELECT P_FIRSTKEY FROM BP_NEXTKEY('ORGANIZATIONVALIDATION', CAST((SELECT COUNT(*) FROM ADDED) AS INTEGER))
    )
    INSERT INTO ORGANIZATIONVALIDATION (ID, ORGANIZATIONID, VALIDATIONRULEID, ISENABLED, ACTIVITYID)
    SELECT K.P_FIRSTKEY + A.N - 1, A.ORGANIZATIONID, A.VALIDATIONRULEID, A.ISENABLED, A.ACTIVITYID
    FROM ADDED A, KEYS K;
END
$$ LANGUAGE plpgsql;

-- RM_GetEffectiveBlackoutDaysForEmployee(employee, start, end, activity): the blackout days
-- (TIMEOFFBLACKOUTDAY: ID, TOPOOLID, DAYDATE) from start to end of the time-off pools the employee is
-- assigned to on each day (WORKRESOURCETOPOOL, STARTTIME up to an ENDTIME, open when NULL): the pool
-- assigned for the activity, else the default pool (ACTIVITYID NULL), as TOPoolUtil picks it
-- (BlackoutDayDAO.getEffectiveBlackoutDaysForEmployee, for an employee's time-off calendar).
CREATE OR REPLACE FUNCTION RM_GetEffectiveBlackoutDaysForEmployee(P_EMPLOYEEID BIGINT, P_STARTTIME TIMESTAMP,
        P_ENDTIME TIMESTAMP, P_ACTIVITYID BIGINT) RETURNS TABLE (ID BIGINT, TOPOOLID BIGINT, DAYDATE TIMESTAMP) AS $$
    SELECT B.ID, B.TOPOOLID, B.DAYDATE
    FROM TIMEOFFBLACKOUTDAY B
    WHERE B.DAYDATE < P_ENDTIME AND B.DAYDATE + INTERVAL '1 day' > P_STARTTIME
        AND EXISTS (SELECT 1 FROM WORKRESOURCETOPOOL A
            WHERE A.TOPOOLID = B.TOPOOLID AND A.WORKRESOURCEID = P_EMPLOYEEID
                AND A.STARTTIME < B.DAYDATE + INTERVAL '1 day' AND (A.ENDTIME IS NULL OR A.ENDTIME > B.DAYDATE)
                AND (A.ACTIVITYID = P_ACTIVITYID OR A.ACTIVITYID IS NULL AND NOT EXISTS (
                    SELECT 1 FROM WORKRESOURCETOPOOL X
                    WHERE X.WORKRESOURCEID = P_EMPLOYEEID AND X.ACTIVITYID = P_ACTIVITYID
                        AND X.STARTTIME < B.DAYDATE + INTERVAL '1 day' AND (X.ENDTIME IS NULL OR X.ENDTIME > B.DAYDATE))))
    ORDER BY B.DAYDATE, B.TOPOOLID
$$ LANGUAGE SQL STABLE;

-- ====================================================================================================
-- Stored procedures: publishing status, days with history, employee filters, reference schedules.
-- The publishing status of employees' date ranges (PublishingPeriodStatusDAO.getPeriodStatus, which
-- fills the session table EmployeeDates (EmployeeId, FromDate, ToDate) first and calls
-- {call RM_GET_PUBLISHING_STATUS()}): a row for each range that full publishing periods
-- (PUBLISHINGPERIOD, ISPARTIALPUBLISH 0; a partial publish does not count as published, as
-- elsewhere in the code) overlap, FullyPublished 1 when they cover the whole range and 0 when it has
-- gaps; a range no period overlaps has no row (fully unpublished).
CREATE OR REPLACE FUNCTION RM_GET_PUBLISHING_STATUS()
    RETURNS TABLE (EMPLOYEEID INTEGER, FROMDATE TIMESTAMP, TODATE TIMESTAMP, FULLYPUBLISHED INTEGER) AS $$
BEGIN
    RETURN QUERY
    SELECT D.EMPLOYEEID, CAST(D.FROMDATE AS TIMESTAMP), CAST(D.TODATE AS TIMESTAMP),
           CASE WHEN RANGE_AGG(TSRANGE(P.STARTTIME, P.ENDTIME)) @> TSRANGE(D.FROMDATE, D.TODATE) THEN 1 ELSE 0 END
    FROM (SELECT DISTINCT E.EMPLOYEEID, E.FROMDATE, E.TODATE FROM pg_temp.EMPLOYEEDATES E) D
    JOIN PUBLISHINGPERIOD P ON P.WORKRESOURCEID = D.EMPLOYEEID AND P.ISPARTIALPUBLISH = 0
        AND P.STARTTIME < D.TODATE AND P.ENDTIME > D.FROMDATE
    GROUP BY D.EMPLOYEEID, D.FROMDATE, D.TODATE;
END
$$ LANGUAGE plpgsql STABLE;

-- The days with history of queues (TimeSeriesDAO.getDaysWithHistoryForQueues, behind the forecasting
-- applet's historical week selector): the queue IDs joined by commas, the start and the end; the
-- start of each day (counted in whole days from the start) of which QUEUEHISTORYTIMESERIES holds call
-- volume (CALLVOLUME >= 0; a negative value marks no data) of any of the queues in [start, end).
CREATE OR REPLACE FUNCTION GET_DAYS_WITH_HISTORY(P_QUEUEIDS VARCHAR, P_STARTTIME TIMESTAMP, P_ENDTIME TIMESTAMP)
    RETURNS TABLE (DAYSWITHHISTORY TIMESTAMP) AS $$
    SELECT DISTINCT P_STARTTIME + FLOOR(EXTRACT(EPOCH FROM H.TIME - P_STARTTIME) / 86400) * INTERVAL '1 day'
    FROM QUEUEHISTORYTIMESERIES H
    WHERE H.QUEUEID = ANY (STRING_TO_ARRAY(P_QUEUEIDS, ',')) AND H.CALLVOLUME >= 0
        AND H.TIME >= P_STARTTIME AND H.TIME < P_ENDTIME
    ORDER BY 1
$$ LANGUAGE SQL STABLE;

-- The weeks with history of a queue (TimeSeriesDAO.getWeekListInActualTimeSeries, behind
-- GET /wfo/rest/qhts/weekswithdata/{queueID}/{startDate}/{endDate}): the start, the end and the
-- queue ID; the start of each week (counted in whole weeks from the start) with call volume in
-- [start, end), as ISO 8601 text in UTC to the second (2017-03-05T00:00:00Z), the form the REST
-- service takes its dates in (FormatUtils). The times are the JVM's (Jdmo binds them so), which
-- PostgreSQL's JDBC driver gives the session as its time zone.
CREATE OR REPLACE FUNCTION GETWEEKSWITHDATAINACTUALTIMESERIES(P_STARTTIME TIMESTAMP, P_ENDTIME TIMESTAMP, P_QUEUEID VARCHAR)
    RETURNS TABLE (WEEKSTART VARCHAR) AS $$
    SELECT CAST(TO_CHAR(CAST(W.DAY AS TIMESTAMPTZ) AT TIME ZONE 'UTC', 'YYYY-MM-DD"T"HH24:MI:SS"Z"') AS VARCHAR)
    FROM (SELECT DISTINCT P_STARTTIME + FLOOR(EXTRACT(EPOCH FROM H.TIME - P_STARTTIME) / 604800) * INTERVAL '7 days' AS DAY
          FROM QUEUEHISTORYTIMESERIES H
          WHERE H.QUEUEID = P_QUEUEID AND H.CALLVOLUME >= 0 AND H.TIME >= P_STARTTIME AND H.TIME < P_ENDTIME) W
    ORDER BY W.DAY
$$ LANGUAGE SQL STABLE;

-- The report values of TRACEREPORT, for databases set up before them.
ALTER TABLE TRACEREPORT ADD COLUMN IF NOT EXISTS ACV INTEGER, ADD COLUMN IF NOT EXISTS AAHT INTEGER,
    ADD COLUMN IF NOT EXISTS APCA INTEGER, ADD COLUMN IF NOT EXISTS AASA INTEGER,
    ADD COLUMN IF NOT EXISTS AABANDONMENT INTEGER, ADD COLUMN IF NOT EXISTS ABACKLOG INTEGER,
    ADD COLUMN IF NOT EXISTS ASTAFFING INTEGER, ADD COLUMN IF NOT EXISTS AOCCUPANCY INTEGER,
    ADD COLUMN IF NOT EXISTS AFTE INTEGER, ADD COLUMN IF NOT EXISTS ADIALS INTEGER,
    ADD COLUMN IF NOT EXISTS ACONNECTS INTEGER, ADD COLUMN IF NOT EXISTS ACRATE INTEGER,
    ADD COLUMN IF NOT EXISTS ARPC INTEGER, ADD COLUMN IF NOT EXISTS ARPCRATE INTEGER,
    ADD COLUMN IF NOT EXISTS ARPCAHT INTEGER, ADD COLUMN IF NOT EXISTS AVH INTEGER,
    ADD COLUMN IF NOT EXISTS AVAR INTEGER, ADD COLUMN IF NOT EXISTS FCV INTEGER,
    ADD COLUMN IF NOT EXISTS FAHT INTEGER, ADD COLUMN IF NOT EXISTS FPCA INTEGER,
    ADD COLUMN IF NOT EXISTS FASA INTEGER, ADD COLUMN IF NOT EXISTS FABANDONMENT INTEGER,
    ADD COLUMN IF NOT EXISTS FBACKLOG INTEGER, ADD COLUMN IF NOT EXISTS FSTAFFING INTEGER,
    ADD COLUMN IF NOT EXISTS FOCCUPANCY INTEGER, ADD COLUMN IF NOT EXISTS FFTE INTEGER,
    ADD COLUMN IF NOT EXISTS FDIALS INTEGER, ADD COLUMN IF NOT EXISTS FCONNECTS INTEGER,
    ADD COLUMN IF NOT EXISTS FCRATE INTEGER, ADD COLUMN IF NOT EXISTS FRPC INTEGER,
    ADD COLUMN IF NOT EXISTS FRPCRATE INTEGER, ADD COLUMN IF NOT EXISTS FRPCAHT INTEGER,
    ADD COLUMN IF NOT EXISTS RFTE INTEGER, ADD COLUMN IF NOT EXISTS RPCA INTEGER,
    ADD COLUMN IF NOT EXISTS RASA INTEGER, ADD COLUMN IF NOT EXISTS RABANDONMENT INTEGER;

-- The time-series report dump's last step (TimeSeriesDAO.moveDataFromTempTableToMainTable, "move the
-- data from temp table to main table", called as {call BP_TIMESERIES_DUMP(?,?)} by
-- dumpTimeSeriesFromLastUpdate for TimeSeriesReportFacadeManagerEJB.dumpTimeSeries, which the tool
-- com.obritix.ejb.bbm.timeseries.ReportDump and the dump job run): a debug level (above 0: a notice
-- of the rows moved) and the name of the session table the caller filled, as the code names it, a
-- bound '#TRACEREPORT' that the SQL Server layer leaves as it is, so "#" is taken here for PostgreSQL's
-- pg_temp. The main table is TRACEREPORT: the session table is made under its name with its key
-- columns, and the dump finds the rows it holds by queue, campaign, medium and start and deletes them
-- by ID there (existingRows, the removed times). A session row (queue SID or -1, campaign SID or -1,
-- medium SID or -10 for all media, start) sets the values of the TRACEREPORT row of the same four
-- (a NULL value, of a series that did not change since the last dump, keeps the stored one); without
-- one it is added (keys from BP_NEXTKEY). The values are the columns both tables have (ID_T and
-- ISUPDATE, which the caller leaves NULL, are the session table's own). The session table is dropped
-- once its rows are moved: under the name pg_temp.tracereport it would hide TRACEREPORT from the
-- session's later statements (PostgreSQL looks in pg_temp first), and the caller drops and makes it
-- again for each dump anyway; for the same reason TRACEREPORT is named with its schema here.
CREATE OR REPLACE FUNCTION BP_TIMESERIES_DUMP(P_DEBUGLEVEL INTEGER, P_TABLENAME VARCHAR) RETURNS VOID AS $$
DECLARE
    V_SOURCE REGCLASS := CAST(regexp_replace(P_TABLENAME, '^#', 'pg_temp.') AS REGCLASS);
    -- TRACEREPORT as the search path names it, pg_temp left out
    V_MAIN TEXT := (SELECT format('%I.%I', N.nspname, C.relname)
                    FROM unnest(current_schemas(false)) WITH ORDINALITY AS S (NAME, POS)
                    JOIN pg_namespace N ON N.nspname = S.NAME
                    JOIN pg_class C ON C.relnamespace = N.oid AND C.relname = 'tracereport'
                    ORDER BY S.POS LIMIT 1);
    V_SAME TEXT := 'R.QUEUEID = T.QUEUEID AND R.CAMPAIGNID = T.CAMPAIGNID AND R.MEDIAID = T.MEDIAID AND R.STARTTIME = T.STARTTIME';
    V_VALUES TEXT[];
    V_UPDATED INTEGER;
    V_ADDED INTEGER;
BEGIN
    SELECT array_agg(quote_ident(S.attname) ORDER BY S.attnum) INTO V_VALUES
    FROM pg_attribute S JOIN pg_attribute R ON R.attname = S.attname
    WHERE S.attrelid = V_SOURCE AND R.attrelid = CAST(V_MAIN AS REGCLASS) AND S.attnum > 0 AND NOT S.attisdropped
        AND NOT R.attisdropped AND S.attname NOT IN ('id', 'queueid', 'campaignid', 'mediaid', 'starttime');
    EXECUTE format('UPDATE %s R SET %s FROM %s T WHERE %s', V_MAIN,
        (SELECT string_agg(format('%1$s = COALESCE(T.%1$s, R.%1$s)', C), ', ') FROM unnest(V_VALUES) C), V_SOURCE, V_SAME);
    GET DIAGNOSTICS V_UPDATED = ROW_COUNT;
    EXECUTE format('SELECT COUNT(*) FROM %s T WHERE NOT EXISTS (SELECT 1 FROM %s R WHERE %s)', V_SOURCE, V_MAIN, V_SAME)
        INTO V_ADDED;
    EXECUTE format('INSERT INTO %1$s (ID, QUEUEID, CAMPAIGNID, MEDIAID, STARTTIME, %2$s)
            SELECT $1 + ROW_NUMBER() OVER (ORDER BY T.STARTTIME) - 1, T.QUEUEID, T.CAMPAIGNID, T.MEDIAID, T.STARTTIME, T.%3$s
            FROM %4$s T WHERE NOT EXISTS (SELECT 1 FROM %1$s R WHERE %5$s)',
        V_MAIN, array_to_string(V_VALUES, ', '), array_to_string(V_VALUES, ', T.'), V_SOURCE, V_SAME)
        USING (SELECT K.P_FIRSTKEY FROM BP_NEXTKEY('TRACEREPORT', V_ADDED) K);
    IF P_DEBUGLEVEL > 0 THEN
        RAISE NOTICE 'BP_TIMESERIES_DUMP: % rows of % updated, % added to %', V_UPDATED, V_SOURCE, V_ADDED, V_MAIN;
    END IF;
    EXECUTE format('DROP TABLE %s', V_SOURCE);
END
$$ LANGUAGE plpgsql;

-- The work resources of an employee filter (RTAAManagerEJB.insertEmployeeFilterWorkresource, in the
-- report dump of the employee filters): the filter's ID and the name of the session table (column
-- BPID) that Jdmo.createTempTableFromCollectionOfIds filled with its employees; the filter's rows of
-- EMPLOYEEFILTERWORKRESOURCE are replaced by one per employee.
CREATE OR REPLACE FUNCTION SP_EMPFILTERWORKRES_DEL_INS(P_EMPLOYEEFILTERID BIGINT, P_IDTABLE VARCHAR) RETURNS VOID AS $$
BEGIN
    DELETE FROM EMPLOYEEFILTERWORKRESOURCE WHERE EMPLOYEEFILTERID = P_EMPLOYEEFILTERID;
    EXECUTE format('INSERT INTO EMPLOYEEFILTERWORKRESOURCE (EMPLOYEEFILTERID, WORKRESOURCEID) SELECT DISTINCT $1, BPID FROM %s',
        CAST(P_IDTABLE AS REGCLASS)) USING P_EMPLOYEEFILTERID;
END
$$ LANGUAGE plpgsql;

-- Reference schedules (EmployeeReferenceScheduleAssignmentDAO, for the reference schedule of the
-- people's time-off page). The employees come as DAOUtil.converIdsToXml writes them
-- (<IDlist><ID>1</ID>...</IDlist>).
-- The scheduling periods (data entry IDs) whose work resources (SPWORKRESOURCE) include every one of
-- the employees, the latest first, at most the given number (getCommonSchedulingPeriodDEIDs).
CREATE OR REPLACE FUNCTION RM_GET_COMMON_SPDEID_FOR_EMPLOYEES(P_EMPLOYEEIDS VARCHAR, P_LIMIT INTEGER)
    RETURNS TABLE (SPID VARCHAR) AS $$
    WITH E AS (
        SELECT DISTINCT CAST(CAST(X AS TEXT) AS BIGINT) AS ID
        FROM UNNEST(XPATH('/IDlist/ID/text()', CAST(P_EMPLOYEEIDS AS XML))) AS X
    )
    SELECT CAST(W.SPID AS VARCHAR)
    FROM SPWORKRESOURCE W JOIN SP ON SP.ID = W.SPID
    WHERE W.WORKRESOURCEID IN (SELECT E.ID FROM E)
    GROUP BY W.SPID, SP.FROMDATE
    HAVING COUNT(DISTINCT W.WORKRESOURCEID) = (SELECT COUNT(*) FROM E)
    ORDER BY SP.FROMDATE DESC, W.SPID
    LIMIT P_LIMIT
$$ LANGUAGE SQL STABLE;

-- Filler assignments (getFillerAssignments): for each of the employees (EMPLOYEEAM, not ended by the
-- date) without a reference schedule on the date, the free time from the date to the start of his
-- next reference schedule or his end, whichever comes first (none: open). The DAO gives them the
-- first common scheduling period.
CREATE OR REPLACE FUNCTION RM_GET_FILLER_REF_SCHEDULE_ASSIGNMENTS(P_EMPLOYEEIDS VARCHAR, P_DATE TIMESTAMP)
    RETURNS TABLE (EMPLOYEEID BIGINT, STARTTIME TIMESTAMP, ENDTIME TIMESTAMP) AS $$
    SELECT EAM.ID, P_DATE,
           LEAST((SELECT MIN(A.STARTTIME) FROM WORKRESOURCEREFSCHEDULE A
                  WHERE A.WORKRESOURCEID = EAM.ID AND A.STARTTIME > P_DATE), EAM.ENDTIME)
    FROM EMPLOYEEAM EAM
    WHERE EAM.ID IN (SELECT CAST(CAST(X AS TEXT) AS BIGINT)
                     FROM UNNEST(XPATH('/IDlist/ID/text()', CAST(P_EMPLOYEEIDS AS XML))) AS X)
        AND (EAM.ENDTIME IS NULL OR EAM.ENDTIME > P_DATE)
        AND NOT EXISTS (SELECT 1 FROM WORKRESOURCEREFSCHEDULE A WHERE A.WORKRESOURCEID = EAM.ID
                        AND A.STARTTIME <= P_DATE AND (A.ENDTIME IS NULL OR A.ENDTIME > P_DATE))
    ORDER BY EAM.ID
$$ LANGUAGE SQL STABLE;

-- Sets the reference schedule of the employees as of a date (updateEmployeeReferenceScheduleEffectivity):
-- the employees, the as-of date, the scheduling period (data entry ID), the start, the end and which
-- of the three to set (1 start, 2 end, 4 scheduling period). The assignment in effect on the as-of
-- date takes them; an employee without one gets a new assignment of the scheduling period (when it
-- is set) from the start (else the as-of date) to the end (else the start of his next assignment).
-- An employee has one reference schedule at a time: his other assignments give way to the one written
-- (cut back to before or after it, split around it, or removed when inside it). Keys from BP_NEXTKEY.
CREATE OR REPLACE FUNCTION RM_UPDATE_REF_SCHEDULE_ASSIGNMENTS(P_EMPLOYEEIDS VARCHAR, P_ASOFDATE TIMESTAMP,
        P_SPID VARCHAR, P_STARTTIME TIMESTAMP, P_ENDTIME TIMESTAMP, P_OPTION INTEGER) RETURNS VOID AS $$
DECLARE
    EMP BIGINT;
    CUR WORKRESOURCEREFSCHEDULE%ROWTYPE;
    OTHER WORKRESOURCEREFSCHEDULE%ROWTYPE;
    NEWSTART TIMESTAMP;
    NEWEND TIMESTAMP;
BEGIN
    FOR EMP IN SELECT DISTINCT CAST(CAST(X AS TEXT) AS BIGINT)
               FROM UNNEST(XPATH('/IDlist/ID/text()', CAST(P_EMPLOYEEIDS AS XML))) AS X LOOP
        SELECT * INTO CUR FROM WORKRESOURCEREFSCHEDULE A
        WHERE A.WORKRESOURCEID = EMP AND A.STARTTIME <= P_ASOFDATE AND (A.ENDTIME IS NULL OR A.ENDTIME > P_ASOFDATE)
        ORDER BY A.STARTTIME DESC LIMIT 1;
        IF FOUND THEN
            NEWSTART := CASE WHEN P_OPTION & 1 <> 0 THEN COALESCE(P_STARTTIME, CUR.STARTTIME) ELSE CUR.STARTTIME END;
            NEWEND := CASE WHEN P_OPTION & 2 <> 0 THEN P_ENDTIME ELSE CUR.ENDTIME END;
            UPDATE WORKRESOURCEREFSCHEDULE SET STARTTIME = NEWSTART, ENDTIME = NEWEND,
                SPID = CASE WHEN P_OPTION & 4 <> 0 THEN P_SPID ELSE CUR.SPID END
            WHERE ID = CUR.ID;
        ELSIF P_OPTION & 4 <> 0 AND P_SPID IS NOT NULL THEN
            NEWSTART := CASE WHEN P_OPTION & 1 <> 0 THEN COALESCE(P_STARTTIME, P_ASOFDATE) ELSE P_ASOFDATE END;
            NEWEND := CASE WHEN P_OPTION & 2 <> 0 THEN P_ENDTIME
                      ELSE (SELECT MIN(A.STARTTIME) FROM WORKRESOURCEREFSCHEDULE A
                            WHERE A.WORKRESOURCEID = EMP AND A.STARTTIME > P_ASOFDATE) END;
            CUR.ID := (SELECT K.P_FIRSTKEY FROM BP_NEXTKEY('WORKRESOURCEREFSCHEDULE', 1) K);
            INSERT INTO WORKRESOURCEREFSCHEDULE (ID, WORKRESOURCEID, SPID, STARTTIME, ENDTIME)
                VALUES (CUR.ID, EMP, P_SPID, NEWSTART, NEWEND);
        ELSE
            CONTINUE;
        END IF;
        FOR OTHER IN SELECT * FROM WORKRESOURCEREFSCHEDULE A
                     WHERE A.WORKRESOURCEID = EMP AND A.ID <> CUR.ID
                         AND (NEWEND IS NULL OR A.STARTTIME < NEWEND) AND (A.ENDTIME IS NULL OR A.ENDTIME > NEWSTART) LOOP
            IF OTHER.STARTTIME < NEWSTART THEN
                IF NEWEND IS NOT NULL AND (OTHER.ENDTIME IS NULL OR OTHER.ENDTIME > NEWEND) THEN
                    INSERT INTO WORKRESOURCEREFSCHEDULE (ID, WORKRESOURCEID, SPID, STARTTIME, ENDTIME)
                        VALUES ((SELECT K.P_FIRSTKEY FROM BP_NEXTKEY('WORKRESOURCEREFSCHEDULE', 1) K), EMP, OTHER.SPID,
                            NEWEND, OTHER.ENDTIME);
                END IF;
                UPDATE WORKRESOURCEREFSCHEDULE SET ENDTIME = NEWSTART WHERE ID = OTHER.ID;
            ELSIF NEWEND IS NOT NULL AND (OTHER.ENDTIME IS NULL OR OTHER.ENDTIME > NEWEND) THEN
                UPDATE WORKRESOURCEREFSCHEDULE SET STARTTIME = NEWEND WHERE ID = OTHER.ID;
            ELSE
                DELETE FROM WORKRESOURCEREFSCHEDULE WHERE ID = OTHER.ID;
            END IF;
        END LOOP;
    END LOOP;
END
$$ LANGUAGE plpgsql;
-- The same with a null scheduling period, which Jdmo binds as an integer (setParID of a null ID), as
-- when only the dates are set.
CREATE OR REPLACE FUNCTION RM_UPDATE_REF_SCHEDULE_ASSIGNMENTS(P_EMPLOYEEIDS VARCHAR, P_ASOFDATE TIMESTAMP,
        P_SPID INTEGER, P_STARTTIME TIMESTAMP, P_ENDTIME TIMESTAMP, P_OPTION INTEGER) RETURNS VOID AS $$
    SELECT RM_UPDATE_REF_SCHEDULE_ASSIGNMENTS(P_EMPLOYEEIDS, P_ASOFDATE, CAST(P_SPID AS VARCHAR), P_STARTTIME, P_ENDTIME, P_OPTION)
$$ LANGUAGE SQL;

-- ====================================================================================================
-- Stored procedures: scheduling periods, forecasts, service goals.
-- Cloning a scheduling period week by week (SchedulingPeriodDAO.cloneWeek, through CloneSP from
-- CampaignManagerEJB.cloneBaseDataForSchedulingPeriod). CLONESP_TARGETTIME: where a row of the source
-- week at P_TIME lands in the target week: moved by the distance between the week starts, and by an
-- hour more or less after the daylight saving change that cloneWeek's flag names (1 and 4: the source
-- week gains or loses an hour from P_DSTSTART; 2 and 5: the target week gains or loses one from
-- P_DSTSTART; 3: the target week loses one right after its start; 0, 6 and 7: none, or the same in
-- both weeks), so each row keeps its local time of day.
CREATE OR REPLACE FUNCTION CLONESP_TARGETTIME(P_TIME TIMESTAMP, P_OFFSET INTERVAL, P_DSTFLAG INTEGER,
        P_DSTSTART TIMESTAMP) RETURNS TIMESTAMP AS $$
    SELECT P_TIME + P_OFFSET + CASE
        WHEN P_DSTFLAG = 1 AND P_TIME >= P_DSTSTART THEN INTERVAL '-1 hour'
        WHEN P_DSTFLAG = 4 AND P_TIME >= P_DSTSTART THEN INTERVAL '1 hour'
        WHEN P_DSTFLAG = 2 AND P_TIME + P_OFFSET >= P_DSTSTART THEN INTERVAL '1 hour'
        WHEN P_DSTFLAG = 5 AND P_TIME + P_OFFSET >= P_DSTSTART THEN INTERVAL '-1 hour'
        WHEN P_DSTFLAG = 3 AND P_TIME + P_OFFSET > P_DSTSTART THEN INTERVAL '-1 hour'
        ELSE INTERVAL '0' END
$$ LANGUAGE SQL IMMUTABLE;

-- CLONESP copies the source week (P_SOURCESTART to P_SOURCEEND) of the source period P_SOURCESPID
-- into the target week (P_TARGETWEEKSTART to P_TARGETWEEKEND) of the target period P_TARGETSPID and
-- answers the target's ID (DEID) in a row. With no target yet (NULL) it creates the target period
-- (name and dates given, the other settings the source's). The target gets what it lacks of the
-- source's organizations, queues (with their skills), employee templates and activity resource
-- constraints, and with P_COPYASSIGNMENTS = 1 its work resources; the target week gets the source
-- week's hours of operation (a new SPHOO row of ID P_HOOID starting at P_HOOSTART), shrinkage days
-- and, for each queue, its service goals, active forecast (FORECASTINSTANCEID NULL), FTE requirements
-- and active forecast profiles (components, time series, call lists and, with P_COPYPROJECTDATA = 1,
-- projects), moved by CLONESP_TARGETTIME (a target time taken twice keeps the earlier source row).
-- Shift assignments and effective dates are copied by the caller afterwards (ScheduleAccessManagerEJB);
-- P_RESERVED (always 0) is not read. A copied row takes the source row's values with its own key
-- (BP_NEXTKEY, or NEWID()/BP_TABLEKEY for data-entry rows), its parent and its moved times
-- (jsonb_populate_record over the source row).
CREATE OR REPLACE FUNCTION CLONESP(P_SOURCESPID VARCHAR, P_SOURCESTART TIMESTAMP, P_SOURCEEND TIMESTAMP,
        P_TARGETNAME VARCHAR, P_TARGETSTART TIMESTAMP, P_TARGETEND TIMESTAMP, P_TARGETWEEKSTART TIMESTAMP,
        P_TARGETWEEKEND TIMESTAMP, P_HOOSTART TIMESTAMP, P_TARGETSPID VARCHAR, P_RESERVED INTEGER,
        P_COPYASSIGNMENTS INTEGER, P_DSTFLAG INTEGER, P_DSTSTART TIMESTAMP, P_HOOID VARCHAR,
        P_COPYPROJECTDATA INTEGER) RETURNS TABLE (CLONEDSPID VARCHAR) AS $$
DECLARE
    V_SP VARCHAR := NULLIF(P_TARGETSPID, '');
    V_SPSID BIGINT;
    V_OFFSET INTERVAL := P_TARGETWEEKSTART - P_SOURCESTART;
    V_KEY INTEGER;
    V_N INTEGER;
    V_SOURCEDAY INTEGER;
    V_TARGETDAY INTEGER;
    V_QUEUE RECORD;
    V_TARGETQUEUE VARCHAR;
    V_PROFILE RECORD;
    V_TARGETPROFILE VARCHAR;
BEGIN
    IF V_SP IS NULL THEN
        INSERT INTO SP (CAMPAIGNID, NAME, FROMDATE, TODATE, ISSKILLBASED, MINPHANTOMS, MAXPHANTOMS,
                ALLOWEDITINGOFAR, ISMANUALARMODE, ISUSINGALLEMPLOYEES, IS24HOUR, WEEKSTART, FTESHIFTS,
                FTEWORKHOURS, DAILYEMPLOYEEABSENTEEISM, FTEPAIDHOURS, FTEPHONEHOURS, FTEWAGE,
                ISCROSSBOUNDARIES, MINTIMEBETWEENSHIFT, CREATED)
        SELECT S.CAMPAIGNID, P_TARGETNAME, P_TARGETSTART, P_TARGETEND, S.ISSKILLBASED, S.MINPHANTOMS,
                S.MAXPHANTOMS, S.ALLOWEDITINGOFAR, S.ISMANUALARMODE, S.ISUSINGALLEMPLOYEES, S.IS24HOUR,
                S.WEEKSTART, S.FTESHIFTS, S.FTEWORKHOURS, S.DAILYEMPLOYEEABSENTEEISM, S.FTEPAIDHOURS,
                S.FTEPHONEHOURS, S.FTEWAGE, S.ISCROSSBOUNDARIES, S.MINTIMEBETWEENSHIFT, LOCALTIMESTAMP
        FROM SP S WHERE S.ID = P_SOURCESPID
        RETURNING SP.ID INTO V_SP;
        IF V_SP IS NULL THEN
            RETURN;
        END IF;
    END IF;
    SELECT S.SID INTO V_SPSID FROM SP S WHERE S.ID = V_SP;

    -- the period's organizations, employee templates, activity resource constraints, work resources
    INSERT INTO SPCALLCENTER (ID, ORGANIZATIONID, SPID)
    SELECT NEWID(), O.ORGANIZATIONID, V_SP
    FROM (SELECT DISTINCT C.ORGANIZATIONID FROM SPCALLCENTER C WHERE C.SPID = P_SOURCESPID) O
    WHERE NOT EXISTS (SELECT 1 FROM SPCALLCENTER T WHERE T.SPID = V_SP AND T.ORGANIZATIONID = O.ORGANIZATIONID);

    INSERT INTO SPEMPTEMPLATE
    SELECT R.* FROM SPEMPTEMPLATE E,
        LATERAL jsonb_populate_record(E, jsonb_build_object('id', NEWID(), 'sid', BP_TABLEKEY('SPEMPTEMPLATE'), 'spid', V_SP)) R
    WHERE E.SPID = P_SOURCESPID
      AND NOT EXISTS (SELECT 1 FROM SPEMPTEMPLATE T WHERE T.SPID = V_SP AND T.EMPTEMPLATEID IS NOT DISTINCT FROM E.EMPTEMPLATEID);

    SELECT COUNT(*) INTO V_N FROM ACTIVITYSPRESOURCECONSTRAINT A, SP S WHERE S.ID = P_SOURCESPID AND A.SPSID = S.SID;
    V_KEY := (SELECT P_FIRSTKEY FROM BP_NEXTKEY('ACTIVITYSPRESOURCECONSTRAINT', V_N));
    INSERT INTO ACTIVITYSPRESOURCECONSTRAINT (ID, SPSID, ACTIVITYID, MINCHAIR, MAXCHAIR, MODIFIED, MODIFIEDBY)
    SELECT V_KEY + ROW_NUMBER() OVER (ORDER BY A.ID) - 1, V_SPSID, A.ACTIVITYID, A.MINCHAIR, A.MAXCHAIR, A.MODIFIED, A.MODIFIEDBY
    FROM ACTIVITYSPRESOURCECONSTRAINT A, SP S
    WHERE S.ID = P_SOURCESPID AND A.SPSID = S.SID
      AND NOT EXISTS (SELECT 1 FROM ACTIVITYSPRESOURCECONSTRAINT T WHERE T.SPSID = V_SPSID AND T.ACTIVITYID IS NOT DISTINCT FROM A.ACTIVITYID);

    IF P_COPYASSIGNMENTS = 1 THEN
        SELECT COUNT(*) INTO V_N FROM SPWORKRESOURCE W WHERE W.SPID = P_SOURCESPID;
        V_KEY := (SELECT P_FIRSTKEY FROM BP_NEXTKEY('SPWORKRESOURCE', V_N));
        INSERT INTO SPWORKRESOURCE (ID, SPID, WORKRESOURCEID)
        SELECT V_KEY + ROW_NUMBER() OVER (ORDER BY W.WORKRESOURCEID) - 1, V_SP, W.WORKRESOURCEID
        FROM (SELECT DISTINCT S.WORKRESOURCEID FROM SPWORKRESOURCE S WHERE S.SPID = P_SOURCESPID) W
        WHERE NOT EXISTS (SELECT 1 FROM SPWORKRESOURCE T WHERE T.SPID = V_SP AND T.WORKRESOURCEID = W.WORKRESOURCEID);
    END IF;

    -- the week's hours of operation and shrinkage days (DAYNUMBER counts the days from the period's start)
    INSERT INTO SPHOO
    SELECT R.* FROM (SELECT H FROM SPHOO H WHERE H.SPID = P_SOURCESPID AND H.STARTDATE = P_SOURCESTART LIMIT 1) X,
        LATERAL jsonb_populate_record(X.H, jsonb_build_object('id', P_HOOID, 'spid', V_SP,
            'startdate', P_HOOSTART, 'enddate', P_TARGETWEEKEND)) R;

    SELECT CAST(ROUND(EXTRACT(EPOCH FROM P_SOURCESTART - S.FROMDATE) / 86400) AS INTEGER) INTO V_SOURCEDAY
    FROM SP S WHERE S.ID = P_SOURCESPID;
    SELECT CAST(ROUND(EXTRACT(EPOCH FROM P_TARGETWEEKSTART - S.FROMDATE) / 86400) AS INTEGER) INTO V_TARGETDAY
    FROM SP S WHERE S.ID = V_SP;
    SELECT COUNT(*) INTO V_N FROM SPSHRINKAGE D WHERE D.SPID = P_SOURCESPID;
    V_KEY := (SELECT P_FIRSTKEY FROM BP_NEXTKEY('SPSHRINKAGE', V_N));
    INSERT INTO SPSHRINKAGE
    SELECT R.* FROM (SELECT D, ROW_NUMBER() OVER (ORDER BY D.DAYNUMBER) AS N FROM SPSHRINKAGE D
            WHERE D.SPID = P_SOURCESPID AND D.DAYNUMBER >= V_SOURCEDAY
              AND D.DAYNUMBER - V_SOURCEDAY < ROUND(EXTRACT(EPOCH FROM LEAST(P_SOURCEEND - P_SOURCESTART,
                  P_TARGETWEEKEND - P_TARGETWEEKSTART)) / 86400)
              AND NOT EXISTS (SELECT 1 FROM SPSHRINKAGE T WHERE T.SPID = V_SP
                  AND T.DAYNUMBER = V_TARGETDAY + D.DAYNUMBER - V_SOURCEDAY)) X,
        LATERAL jsonb_populate_record(X.D, jsonb_build_object('id', V_KEY + X.N - 1, 'spid', V_SP,
            'daynumber', V_TARGETDAY + (X.D).DAYNUMBER - V_SOURCEDAY)) R;

    -- each source queue: its queue of the target (the one of the same queue and media; created with
    -- its skills if missing) and the week's time series and forecast profiles
    FOR V_QUEUE IN SELECT S.ID, S.QUEUEID, S.MEDIAID FROM SPQUEUE S WHERE S.SPID = P_SOURCESPID ORDER BY S.SID LOOP
        SELECT T.ID INTO V_TARGETQUEUE FROM SPQUEUE T
        WHERE T.SPID = V_SP AND T.QUEUEID IS NOT DISTINCT FROM V_QUEUE.QUEUEID AND T.MEDIAID IS NOT DISTINCT FROM V_QUEUE.MEDIAID
        ORDER BY T.SID LIMIT 1;
        IF V_TARGETQUEUE IS NULL THEN
            INSERT INTO SPQUEUE
            SELECT R.* FROM SPQUEUE S,
                LATERAL jsonb_populate_record(S, jsonb_build_object('id', NEWID(), 'sid', BP_TABLEKEY('SPQUEUE'), 'spid', V_SP)) R
            WHERE S.ID = V_QUEUE.ID
            RETURNING SPQUEUE.ID INTO V_TARGETQUEUE;
            SELECT COUNT(*) INTO V_N FROM SPQUEUESKILL K WHERE K.SPQUEUEID = V_QUEUE.ID;
            V_KEY := (SELECT P_FIRSTKEY FROM BP_NEXTKEY('SPQUEUESKILL', V_N));
            INSERT INTO SPQUEUESKILL (ID, SKILLID, SPQUEUEID)
            SELECT V_KEY + ROW_NUMBER() OVER (ORDER BY K.ID) - 1, K.SKILLID, V_TARGETQUEUE
            FROM SPQUEUESKILL K WHERE K.SPQUEUEID = V_QUEUE.ID;
        END IF;

        -- service goals
        SELECT COUNT(*) INTO V_N FROM SPQUEUEGOALSERIES G
        WHERE G.SPQUEUEID = V_QUEUE.ID AND G.DATETIME >= P_SOURCESTART AND G.DATETIME < P_SOURCEEND;
        V_KEY := (SELECT P_FIRSTKEY FROM BP_NEXTKEY('SPQUEUEGOALSERIES', V_N));
        INSERT INTO SPQUEUEGOALSERIES
        SELECT R.* FROM (SELECT M.*, ROW_NUMBER() OVER (ORDER BY M.TARGETTIME) AS N FROM (
                SELECT DISTINCT ON (C.TARGETTIME) C.* FROM (
                    SELECT G, G.DATETIME AS SOURCETIME, CLONESP_TARGETTIME(G.DATETIME, V_OFFSET, P_DSTFLAG, P_DSTSTART) AS TARGETTIME
                    FROM SPQUEUEGOALSERIES G
                    WHERE G.SPQUEUEID = V_QUEUE.ID AND G.DATETIME >= P_SOURCESTART AND G.DATETIME < P_SOURCEEND) C
                WHERE C.TARGETTIME >= P_TARGETWEEKSTART AND C.TARGETTIME < P_TARGETWEEKEND
                ORDER BY C.TARGETTIME, C.SOURCETIME) M) X,
            LATERAL jsonb_populate_record(X.G, jsonb_build_object('id', V_KEY + X.N - 1, 'spqueueid', V_TARGETQUEUE,
                'datetime', X.TARGETTIME)) R;

        -- active forecast
        INSERT INTO FORECASTTIMESERIES
        SELECT R.* FROM (
                SELECT DISTINCT ON (C.TARGETTIME) C.* FROM (
                    SELECT F, F.DATETIME AS SOURCETIME, CLONESP_TARGETTIME(F.DATETIME, V_OFFSET, P_DSTFLAG, P_DSTSTART) AS TARGETTIME
                    FROM FORECASTTIMESERIES F
                    WHERE F.SPQUEUEID = V_QUEUE.ID AND F.FORECASTINSTANCEID IS NULL
                      AND F.DATETIME >= P_SOURCESTART AND F.DATETIME < P_SOURCEEND) C
                WHERE C.TARGETTIME >= P_TARGETWEEKSTART AND C.TARGETTIME < P_TARGETWEEKEND
                ORDER BY C.TARGETTIME, C.SOURCETIME) X,
            LATERAL jsonb_populate_record(X.F, jsonb_build_object('id', NEWID(), 'spqueueid', V_TARGETQUEUE,
                'datetime', X.TARGETTIME)) R;

        -- FTE requirements
        SELECT COUNT(*) INTO V_N FROM REQUIREDTIMESERIES Q
        WHERE Q.SPQUEUEID = V_QUEUE.ID AND Q.DATETIME >= P_SOURCESTART AND Q.DATETIME < P_SOURCEEND;
        V_KEY := (SELECT P_FIRSTKEY FROM BP_NEXTKEY('REQUIREDTIMESERIES', V_N));
        INSERT INTO REQUIREDTIMESERIES
        SELECT R.* FROM (SELECT M.*, ROW_NUMBER() OVER (ORDER BY M.TARGETTIME) AS N FROM (
                SELECT DISTINCT ON (C.TARGETTIME) C.* FROM (
                    SELECT Q, Q.DATETIME AS SOURCETIME, CLONESP_TARGETTIME(Q.DATETIME, V_OFFSET, P_DSTFLAG, P_DSTSTART) AS TARGETTIME
                    FROM REQUIREDTIMESERIES Q
                    WHERE Q.SPQUEUEID = V_QUEUE.ID AND Q.DATETIME >= P_SOURCESTART AND Q.DATETIME < P_SOURCEEND) C
                WHERE C.TARGETTIME >= P_TARGETWEEKSTART AND C.TARGETTIME < P_TARGETWEEKEND
                ORDER BY C.TARGETTIME, C.SOURCETIME) M) X,
            LATERAL jsonb_populate_record(X.Q, jsonb_build_object('id', V_KEY + X.N - 1, 'spqueueid', V_TARGETQUEUE,
                'datetime', X.TARGETTIME)) R;

        -- active forecast profiles of the week, cut to it
        FOR V_PROFILE IN SELECT F.ID FROM FORECASTPROFILE F
                WHERE F.SPQUEUEID = V_QUEUE.ID AND F.FORECASTINSTANCEID IS NULL
                  AND F.STARTDATE < P_SOURCEEND AND F.ENDDATE > P_SOURCESTART
                ORDER BY F.SID LOOP
            INSERT INTO FORECASTPROFILE
            SELECT R.* FROM FORECASTPROFILE F,
                LATERAL jsonb_populate_record(F, jsonb_build_object('id', NEWID(), 'sid', BP_TABLEKEY('FORECASTPROFILE'),
                    'spqueueid', V_TARGETQUEUE,
                    'startdate', GREATEST(CLONESP_TARGETTIME(GREATEST(F.STARTDATE, P_SOURCESTART), V_OFFSET, P_DSTFLAG, P_DSTSTART), P_TARGETWEEKSTART),
                    'enddate', LEAST(CLONESP_TARGETTIME(LEAST(F.ENDDATE, P_SOURCEEND), V_OFFSET, P_DSTFLAG, P_DSTSTART), P_TARGETWEEKEND))) R
            WHERE F.ID = V_PROFILE.ID
            RETURNING FORECASTPROFILE.ID INTO V_TARGETPROFILE;

            SELECT COUNT(*) INTO V_N FROM PROFILECOMPONENT C WHERE C.FORECASTPROFILEID = V_PROFILE.ID;
            V_KEY := (SELECT P_FIRSTKEY FROM BP_NEXTKEY('PROFILECOMPONENT', V_N));
            INSERT INTO PROFILECOMPONENT
            SELECT R.* FROM (SELECT C, ROW_NUMBER() OVER (ORDER BY C.ID) AS N FROM PROFILECOMPONENT C
                    WHERE C.FORECASTPROFILEID = V_PROFILE.ID) X,
                LATERAL jsonb_populate_record(X.C, jsonb_build_object('id', V_KEY + X.N - 1, 'forecastprofileid', V_TARGETPROFILE)) R;

            SELECT COUNT(*) INTO V_N FROM PROFILETIMESERIES T WHERE T.FORECASTPROFILEID = V_PROFILE.ID;
            V_KEY := (SELECT P_FIRSTKEY FROM BP_NEXTKEY('PROFILETIMESERIES', V_N));
            INSERT INTO PROFILETIMESERIES
            SELECT R.* FROM (SELECT T, ROW_NUMBER() OVER (ORDER BY T.ID) AS N FROM PROFILETIMESERIES T
                    WHERE T.FORECASTPROFILEID = V_PROFILE.ID) X,
                LATERAL jsonb_populate_record(X.T, jsonb_build_object('id', V_KEY + X.N - 1, 'forecastprofileid', V_TARGETPROFILE)) R;

            SELECT COUNT(*) INTO V_N FROM FORECASTPROFILELIST L WHERE L.FORECASTPROFILEID = V_PROFILE.ID;
            V_KEY := (SELECT P_FIRSTKEY FROM BP_NEXTKEY('FORECASTPROFILELIST', V_N));
            INSERT INTO FORECASTPROFILELIST
            SELECT R.* FROM (SELECT L, ROW_NUMBER() OVER (ORDER BY L.ID) AS N FROM FORECASTPROFILELIST L
                    WHERE L.FORECASTPROFILEID = V_PROFILE.ID
                      AND L.STARTTIME >= P_SOURCESTART AND L.STARTTIME < P_SOURCEEND) X,
                LATERAL jsonb_populate_record(X.L, jsonb_build_object('id', V_KEY + X.N - 1, 'forecastprofileid', V_TARGETPROFILE,
                    'starttime', CLONESP_TARGETTIME((X.L).STARTTIME, V_OFFSET, P_DSTFLAG, P_DSTSTART),
                    'endtime', CLONESP_TARGETTIME((X.L).ENDTIME, V_OFFSET, P_DSTFLAG, P_DSTSTART))) R;

            IF P_COPYPROJECTDATA = 1 THEN
                SELECT COUNT(*) INTO V_N FROM FORECASTPROFILEPROJECT J WHERE J.FORECASTPROFILEID = V_PROFILE.ID;
                V_KEY := (SELECT P_FIRSTKEY FROM BP_NEXTKEY('FORECASTPROFILEPROJECT', V_N));
                INSERT INTO FORECASTPROFILEPROJECT
                SELECT R.* FROM (SELECT J, ROW_NUMBER() OVER (ORDER BY J.ID) AS N FROM FORECASTPROFILEPROJECT J
                        WHERE J.FORECASTPROFILEID = V_PROFILE.ID
                          AND J.STARTTIME >= P_SOURCESTART AND J.STARTTIME < P_SOURCEEND) X,
                    LATERAL jsonb_populate_record(X.J, jsonb_build_object('id', V_KEY + X.N - 1, 'forecastprofileid', V_TARGETPROFILE,
                        'starttime', CLONESP_TARGETTIME((X.J).STARTTIME, V_OFFSET, P_DSTFLAG, P_DSTSTART),
                        'endtime', CLONESP_TARGETTIME((X.J).ENDTIME, V_OFFSET, P_DSTFLAG, P_DSTSTART))) R;
            END IF;
        END LOOP;
    END LOOP;

    CLONEDSPID := V_SP;
    RETURN NEXT;
END
$$ LANGUAGE plpgsql;

-- The queues of a cloned period whose forecast is made again rather than kept as copied
-- (ForecastTimeSeriesManagerEJB.filterQueuesRequiringForecastGeneration, from
-- recalculateForecastDataForClonedSp): the queues (SPQUEUE.ID) of the period P_SPID (its DEID) with an
-- active forecast profile (FORECASTINSTANCEID NULL) that has a relative component (TYPE 3, history
-- counted back from the forecast week, HistoryPeriodFactory) other than a custom week (ISCUSTOMIZED
-- without ISMONTHYEAR, whose days are fixed dates).
CREATE OR REPLACE FUNCTION CLONESP_CHECKRELATIVEPROFILEDATA(P_SPID VARCHAR) RETURNS TABLE (SPQUEUEID VARCHAR) AS $$
    SELECT DISTINCT Q.ID
    FROM SPQUEUE Q
    JOIN FORECASTPROFILE F ON F.SPQUEUEID = Q.ID AND F.FORECASTINSTANCEID IS NULL
    JOIN PROFILECOMPONENT C ON C.FORECASTPROFILEID = F.ID
    WHERE Q.SPID = P_SPID AND C.TYPE = 3
      AND NOT ((C.ISCUSTOMIZED = 1) IS TRUE AND (C.ISMONTHYEAR = 1) IS NOT TRUE)
$$ LANGUAGE SQL STABLE;

-- The scheduling periods of a campaign (its SID) that all the given employees work in (SPWORKRESOURCE),
-- around a date (SchedulingPeriodDAO.getCommonSchedulingPeriods via CampaignManagerEJB, for
-- EmployeeSchedulingPeriodSelectorPopupPM): the employees as <IDlist><ID>n</ID>...</IDlist>, at most
-- P_COUNT periods, the latest P_COUNT / 2 starting at or before the date and the earliest after it to
-- make up the rest, by start; the columns that getSchedulingPeriodFromRowset reads.
CREATE OR REPLACE FUNCTION RM_GET_COMMON_SP_FOR_EMPLOYEES(P_EMPLOYEES XML, P_CAMPAIGNID INTEGER, P_DATE TIMESTAMP,
        P_COUNT INTEGER)
    RETURNS TABLE (DEID VARCHAR, SID BIGINT, PARENTSPID VARCHAR, FROMDATE TIMESTAMP, TODATE TIMESTAMP,
        ISSKILLBASED BP_BIT, MINPHANTOMS INTEGER, MAXPHANTOMS INTEGER, NAME VARCHAR, DESCRIPTION VARCHAR,
        ALLOWEDITINGOFAR BP_BIT, ISMANUALARMODE BP_BIT, ISUSINGALLEMPLOYEES BP_BIT, CSID BIGINT) AS $$
    WITH EMPLOYEES AS (
        SELECT DISTINCT CAST(CAST(E AS TEXT) AS BIGINT) AS WORKRESOURCEID
        FROM unnest(xpath('/IDlist/ID/text()', P_EMPLOYEES)) AS E
    ), COMMONSP AS (
        SELECT S.ID, S.SID, S.PARENTSPID, S.FROMDATE, S.TODATE, S.ISSKILLBASED, S.MINPHANTOMS, S.MAXPHANTOMS,
            S.NAME, S.DESCRIPTION, S.ALLOWEDITINGOFAR, S.ISMANUALARMODE, S.ISUSINGALLEMPLOYEES, C.SID AS CSID
        FROM SP S JOIN CAMPAIGN C ON C.ID = S.CAMPAIGNID
        WHERE C.SID = P_CAMPAIGNID AND EXISTS (SELECT 1 FROM EMPLOYEES)
          AND NOT EXISTS (SELECT 1 FROM EMPLOYEES E WHERE NOT EXISTS (SELECT 1 FROM SPWORKRESOURCE W
              WHERE W.SPID = S.ID AND W.WORKRESOURCEID = E.WORKRESOURCEID))
    ), BEFOREDATE AS (
        SELECT * FROM COMMONSP WHERE COMMONSP.FROMDATE <= P_DATE ORDER BY COMMONSP.FROMDATE DESC LIMIT P_COUNT / 2
    ), AFTERDATE AS (
        SELECT * FROM COMMONSP WHERE COMMONSP.FROMDATE > P_DATE ORDER BY COMMONSP.FROMDATE
        LIMIT GREATEST(P_COUNT - (SELECT COUNT(*) FROM BEFOREDATE), 0)
    )
    SELECT A.* FROM (SELECT * FROM BEFOREDATE UNION ALL SELECT * FROM AFTERDATE) A ORDER BY A.FROMDATE
$$ LANGUAGE SQL STABLE;

-- Removes organizations from a scheduling period (SchedulingPeriodDAO.linkOrgsToSP, through
-- CampaignManagerEJB's scheduling period create and update): the SPCALLCENTER rows of the period
-- P_SPID (its DEID), and of its sub periods, which hold a parent period's organizations
-- (getLinkedOrgsforSP), for the organizations in the caller's session table orgIdsTempTable (column
-- bpid, Jdmo.insertIDs).
CREATE OR REPLACE FUNCTION PTE_DELETE_ORGS_FROM_SP(P_SPID VARCHAR) RETURNS VOID AS $$
BEGIN
    DELETE FROM SPCALLCENTER C
    WHERE C.ORGANIZATIONID IN (SELECT T.BPID FROM pg_temp.orgIdsTempTable T)
      AND C.SPID IN (SELECT S.ID FROM SP S WHERE S.ID = P_SPID OR S.PARENTSPID = P_SPID);
END
$$ LANGUAGE plpgsql;

-- Creates or updates service goals in bulk (ServiceGoalsTimeSeriesBulkOperationsDAO.saveServiceGoals,
-- from ServiceGoalsManagerEJB.bulkCreateOrUpdateSLOrASAServiceGoalTimeSeries, the scheduling period
-- import): <GoalSeries><G>queue SID,time,service level %,ASA,occupancy,max dials</G>...</GoalSeries>.
-- Each value given sets its column of the queue's SPQUEUEGOALSERIES row at that time (the last one
-- given for the same queue, time and column wins); an empty one leaves the column as it is. A queue
-- and time without a row gets a new one (key from BP_NEXTKEY).
CREATE OR REPLACE FUNCTION BP_BF_CREATEORUPDATESERVICEGOALS(P_DATA TEXT) RETURNS VOID AS $$
    WITH ITEMS AS (
        SELECT string_to_array(CAST(G.ITEM AS TEXT), ',') AS F, G.POS
        FROM unnest(xpath('/GoalSeries/G/text()', CAST(P_DATA AS XML))) WITH ORDINALITY AS G (ITEM, POS)
    ), GOALS AS (
        SELECT Q.ID AS SPQUEUEID, CAST(I.F[2] AS TIMESTAMP) AS DATETIME,
            (ARRAY_AGG(CAST(NULLIF(I.F[3], '') AS DOUBLE PRECISION) ORDER BY I.POS DESC) FILTER (WHERE NULLIF(I.F[3], '') IS NOT NULL))[1] AS SLPERCENT,
            (ARRAY_AGG(CAST(NULLIF(I.F[4], '') AS REAL) ORDER BY I.POS DESC) FILTER (WHERE NULLIF(I.F[4], '') IS NOT NULL))[1] AS ASA,
            (ARRAY_AGG(CAST(NULLIF(I.F[5], '') AS REAL) ORDER BY I.POS DESC) FILTER (WHERE NULLIF(I.F[5], '') IS NOT NULL))[1] AS OCCUPANCY,
            (ARRAY_AGG(CAST(NULLIF(I.F[6], '') AS REAL) ORDER BY I.POS DESC) FILTER (WHERE NULLIF(I.F[6], '') IS NOT NULL))[1] AS MAXDIALS
        FROM ITEMS I JOIN SPQUEUE Q ON Q.SID = CAST(I.F[1] AS BIGINT)
        GROUP BY Q.ID, CAST(I.F[2] AS TIMESTAMP)
    ), UPDATED AS (
        UPDATE SPQUEUEGOALSERIES S SET SLPERCENT = COALESCE(G.SLPERCENT, S.SLPERCENT), ASA = COALESCE(G.ASA, S.ASA),
            OCCUPANCY = COALESCE(G.OCCUPANCY, S.OCCUPANCY), MAXDIALS = COALESCE(G.MAXDIALS, S.MAXDIALS),
            MODIFIED = LOCALTIMESTAMP
        FROM GOALS G
        WHERE S.SPQUEUEID = G.SPQUEUEID AND S.DATETIME = G.DATETIME
        RETURNING S.SPQUEUEID, S.DATETIME
    ), NEWGOALS AS (
        SELECT G.*, ROW_NUMBER() OVER (ORDER BY G.SPQUEUEID, G.DATETIME) AS N
        FROM GOALS G
        WHERE NOT EXISTS (SELECT 1 FROM UPDATED U WHERE U.SPQUEUEID = G.SPQUEUEID AND U.DATETIME = G.DATETIME)
    ), KEYS AS (
        SELECT P_FIRSTKEY FROM BP_NEXTKEY('SPQUEUEGOALSERIES', CAST((SELECT COUNT(*) FROM NEWGOALS) AS INTEGER))
    )
    INSERT INTO SPQUEUEGOALSERIES (ID, SPQUEUEID, DATETIME, SLPERCENT, ASA, OCCUPANCY, MAXDIALS, CREATED)
    SELECT K.P_FIRSTKEY + G.N - 1, G.SPQUEUEID, G.DATETIME, G.SLPERCENT, G.ASA, G.OCCUPANCY, G.MAXDIALS, LOCALTIMESTAMP
    FROM NEWGOALS G, KEYS K
$$ LANGUAGE SQL;

-- Creates or updates the queues of scheduling periods in bulk (SPQueueDAO.createOrUpdateSPQueuesWithLimitedFields,
-- through CampaignManagerEJB.createSPQueuesWithLimitedFields and updateSPQueuesWithLimitedFields, the
-- scheduling period import of SchedulingPeriodServiceDelegate):
-- <SPQ><S>period SID,queue SID,medium ID,service level goal type (1/0),patience,answer time[,skill]</S>...</SPQ>
-- (the skill, optional, the skill's ID or SID). Each item sets these fields of the SPQUEUE row of its
-- queue in its period (the skill, where one is given, replaces the row's skills), or creates the row
-- as SPQueueDAO.createSPQueue does: the other fields as a new SPQueue has them, and first, where the
-- period has none for the medium, its combined queue (QUEUEID NULL); a queue that another period
-- overlapping this one holds is not created (createSPQueue's check). Answers a row per queue written:
-- SPID and QUEUEID as given, the SPQUEUEID (its SID) and MEDIAID, which SPQueueIDMap reads; a queue
-- not created has none (the import reports it as overlapping).
CREATE OR REPLACE FUNCTION BP_BF_CREATEORUPDATESPQUEUES(P_DATA TEXT)
    RETURNS TABLE (SPID BIGINT, QUEUEID BIGINT, SPQUEUEID BIGINT, MEDIAID VARCHAR) AS $$
DECLARE
    V_ITEM RECORD;
    V_ROW VARCHAR;
BEGIN
    FOR V_ITEM IN
        SELECT P.SID AS PERIODSID, P.ID AS PERIODID, P.FROMDATE, P.TODATE, Q.SID AS QUEUESID, Q.ID AS QUEUEDEID,
            COALESCE(CAST(M.ID AS VARCHAR), Q.MEDIAID) AS MEDIUM, CAST(I.F[4] AS INTEGER) AS GOALTYPE,
            CAST(I.F[5] AS INTEGER) AS PATIENCE, CAST(I.F[6] AS INTEGER) AS ANSWERTIME, K.ID AS SKILLID
        FROM unnest(xpath('/SPQ/S/text()', CAST(P_DATA AS XML))) WITH ORDINALITY AS X (ITEM, POS)
        CROSS JOIN LATERAL (SELECT string_to_array(CAST(X.ITEM AS TEXT), ',') AS F) I
        JOIN SP P ON P.SID = CAST(I.F[1] AS BIGINT)
        JOIN QUEUE Q ON Q.SID = CAST(I.F[2] AS BIGINT)
        LEFT JOIN MEDIA M ON M.ID = RTRIM(I.F[3])
        LEFT JOIN SKILL K ON K.ID = I.F[7] OR CAST(K.SID AS VARCHAR) = I.F[7]
        ORDER BY X.POS
    LOOP
        V_ROW := (SELECT S.ID FROM SPQUEUE S WHERE S.SPID = V_ITEM.PERIODID AND S.QUEUEID = V_ITEM.QUEUEDEID ORDER BY S.SID LIMIT 1);
        IF V_ROW IS NOT NULL THEN
            UPDATE SPQUEUE SET MEDIAID = V_ITEM.MEDIUM, SERVICELEVELGOALTYPE = V_ITEM.GOALTYPE, PATIENCE = V_ITEM.PATIENCE,
                SLANSWERWAITINGTIME = V_ITEM.ANSWERTIME, MODIFIED = LOCALTIMESTAMP
            WHERE SPQUEUE.ID = V_ROW;
        ELSIF NOT EXISTS (SELECT 1 FROM SPQUEUE S JOIN SP O ON O.ID = S.SPID
                          WHERE S.QUEUEID = V_ITEM.QUEUEDEID AND O.FROMDATE < V_ITEM.TODATE AND O.TODATE > V_ITEM.FROMDATE) THEN
            INSERT INTO SPQUEUE (SPID, QUEUEID, MEDIAID, SERVICELEVELGOALTYPE, PATIENCE, MAXABANDONSPERCENT, SLANSWERWAITINGTIME,
                    STARTINGBACKLOG, ACTUALORWORKINGHOUR, OVERLOADTHRESHOLD1, OVERLOADTHRESHOLD2, INTERIMBACKLOG,
                    QUEUEPRIORITYGROUP, QPGTHRESHOLD, CREATED)
            SELECT V_ITEM.PERIODID, NULL, V_ITEM.MEDIUM, 0, 0, 0, 0, 0, 0, 0, 0, -9999, 5, 0, LOCALTIMESTAMP
            WHERE NOT EXISTS (SELECT 1 FROM SPQUEUE S WHERE S.SPID = V_ITEM.PERIODID AND S.MEDIAID = V_ITEM.MEDIUM);
            INSERT INTO SPQUEUE (SPID, QUEUEID, MEDIAID, SERVICELEVELGOALTYPE, PATIENCE, MAXABANDONSPERCENT, SLANSWERWAITINGTIME,
                    STARTINGBACKLOG, ACTUALORWORKINGHOUR, OVERLOADTHRESHOLD1, OVERLOADTHRESHOLD2, INTERIMBACKLOG,
                    QUEUEPRIORITYGROUP, QPGTHRESHOLD, CREATED)
            VALUES (V_ITEM.PERIODID, V_ITEM.QUEUEDEID, V_ITEM.MEDIUM, V_ITEM.GOALTYPE, V_ITEM.PATIENCE, 0, V_ITEM.ANSWERTIME,
                    0, 0, 0, 0, -9999, 5, 0, LOCALTIMESTAMP)
            RETURNING SPQUEUE.ID INTO V_ROW;
        ELSE
            CONTINUE;
        END IF;
        IF V_ITEM.SKILLID IS NOT NULL THEN
            DELETE FROM SPQUEUESKILL WHERE SPQUEUESKILL.SPQUEUEID = V_ROW;
            INSERT INTO SPQUEUESKILL (ID, SKILLID, SPQUEUEID)
            VALUES ((SELECT N.P_FIRSTKEY FROM BP_NEXTKEY('SPQUEUESKILL', 1) N), V_ITEM.SKILLID, V_ROW);
        END IF;
        SELECT V_ITEM.PERIODSID, V_ITEM.QUEUESID, S.SID, S.MEDIAID INTO SPID, QUEUEID, SPQUEUEID, MEDIAID
        FROM SPQUEUE S WHERE S.ID = V_ROW;
        RETURN NEXT;
    END LOOP;
END
$$ LANGUAGE plpgsql;

-- ====================================================================================================
-- Stored procedures: time-off allocation, shift swaps.

-- The time-off pool an employee's time off at a time counts against (the interval allocation
-- procedures below): his pool assignment (WORKRESOURCETOPOOL) for the time off's activity at that
-- time, else his assignment for all activities (ACTIVITYID NULL); NULL without one.
CREATE OR REPLACE FUNCTION RM_TOPOOLOFEMPLOYEE(P_EMPLOYEEID BIGINT, P_ACTIVITYID BIGINT, P_TIME TIMESTAMP)
    RETURNS BIGINT AS $$
    SELECT A.TOPOOLID FROM WORKRESOURCETOPOOL A
    WHERE A.WORKRESOURCEID = P_EMPLOYEEID AND A.STARTTIME <= P_TIME AND (A.ENDTIME IS NULL OR A.ENDTIME > P_TIME)
        AND (A.ACTIVITYID = P_ACTIVITYID OR A.ACTIVITYID IS NULL)
    ORDER BY A.ACTIVITYID NULLS LAST
    LIMIT 1
$$ LANGUAGE SQL STABLE;

-- The paid segments of the time-off requests' choices (TIMEOFFINTERVALPAIDSEGMENT) with their request,
-- choice and the pool each segment counts against (from its start), for the interval allocation
-- procedures below. A segment takes minutes from its pool's intervals as approved when its request is
-- approved and its choice is the approved one, as pending while its request has a pending status
-- (TORequest.PENDING_HOUR_STATUSES) and has not expired and its choice is of rank 1 (as
-- TORequestDAO counts pending hours).
CREATE OR REPLACE VIEW RM_TOPAIDSEGMENT AS
    SELECT R.ID AS REQUESTID, C.ID AS CHOICEID, R.EMPLOYEEID, T.ACTIVITYID, S.STARTTIME, S.ENDTIME,
        RM_TOPOOLOFEMPLOYEE(R.EMPLOYEEID, T.ACTIVITYID, S.STARTTIME) AS TOPOOLID,
        R.REQUESTSTATUS = 'approved' AND C.APPROVED = 1 AS ISAPPROVED,
        R.REQUESTSTATUS IN ('pending', 'tentative', 'escalated', 'waitlist') AND C.RANK = 1 AS ISPENDING,
        R.EXPIRATIONDATE
    FROM REQUEST R
    JOIN TIMEOFFREQUEST T ON T.ID = R.ID
    JOIN TIMEOFFREQUESTCHOICE C ON C.TIMEOFFREQUESTID = R.ID
    JOIN TIMEOFFINTERVALPAIDSEGMENT S ON S.TIMEOFFCHOICEID = C.ID;

-- The minutes two time ranges share (0 when they do not meet).
CREATE OR REPLACE FUNCTION RM_OVERLAPMINUTES(P_START1 TIMESTAMP, P_END1 TIMESTAMP, P_START2 TIMESTAMP, P_END2 TIMESTAMP)
    RETURNS NUMERIC AS $$
    SELECT GREATEST(EXTRACT(EPOCH FROM LEAST(P_END1, P_END2) - GREATEST(P_START1, P_START2)), 0) / 60
$$ LANGUAGE SQL IMMUTABLE;

-- The interval allocations of a time-off pool from a start to an end time, in order, each with its
-- allocated minutes and the approved and pending time-off minutes in it, of all employees and of the
-- employee (TOIntervalAllocationDAO.getApprovedAndPendingByInterval, called with or without the
-- activity, for the interval time-off calendar of a pool or an employee). Without a pool, the pools
-- the employee's time off of the activity counts against (without an activity, his pool for all
-- activities); with an activity, only time off of that activity counts. P_NOW: pending requests
-- whose expiration date has passed no longer count.
CREATE OR REPLACE FUNCTION RM_ApprovedPendingAllocated_DateRange(P_EMPLOYEEID BIGINT, P_TOPOOLID BIGINT,
        P_STARTTIME TIMESTAMP, P_ENDTIME TIMESTAMP, P_NOW TIMESTAMP, P_ACTIVITYID BIGINT DEFAULT NULL)
    RETURNS TABLE (TOINTERVALALLOCATIONID BIGINT, TOPOOLID BIGINT, STARTTIME TIMESTAMP, ENDTIME TIMESTAMP,
        ALLOCATEDMINUTES REAL, APPROVEDMINUTESALL INTEGER, PENDINGMINUTESALL INTEGER,
        APPROVEDMINUTESEMPLOYEE INTEGER, PENDINGMINUTESEMPLOYEE INTEGER) AS $$
    SELECT I.ID, I.TOPOOLID, I.STARTTIME, I.ENDTIME, I.ALLOCATEDHOURS * 60,
        CAST(ROUND(COALESCE(SUM(M.MINUTES) FILTER (WHERE M.ISAPPROVED), 0)) AS INTEGER),
        CAST(ROUND(COALESCE(SUM(M.MINUTES) FILTER (WHERE M.ISPENDING), 0)) AS INTEGER),
        CAST(ROUND(COALESCE(SUM(M.MINUTES) FILTER (WHERE M.ISAPPROVED AND M.EMPLOYEEID = P_EMPLOYEEID), 0)) AS INTEGER),
        CAST(ROUND(COALESCE(SUM(M.MINUTES) FILTER (WHERE M.ISPENDING AND M.EMPLOYEEID = P_EMPLOYEEID), 0)) AS INTEGER)
    FROM TOINTERVALALLOCATION I
    LEFT JOIN LATERAL (
        SELECT S.EMPLOYEEID, S.ISAPPROVED,
            S.ISPENDING AND (S.EXPIRATIONDATE IS NULL OR S.EXPIRATIONDATE > P_NOW) AS ISPENDING,
            RM_OVERLAPMINUTES(S.STARTTIME, S.ENDTIME, I.STARTTIME, I.ENDTIME) AS MINUTES
        FROM RM_TOPAIDSEGMENT S
        WHERE S.TOPOOLID = I.TOPOOLID AND S.STARTTIME < I.ENDTIME AND S.ENDTIME > I.STARTTIME
            AND (P_ACTIVITYID IS NULL OR S.ACTIVITYID = P_ACTIVITYID)
    ) M ON TRUE
    WHERE I.STARTTIME < P_ENDTIME AND I.ENDTIME > P_STARTTIME
        AND (I.TOPOOLID = P_TOPOOLID
            OR (P_TOPOOLID IS NULL AND I.TOPOOLID = RM_TOPOOLOFEMPLOYEE(P_EMPLOYEEID, P_ACTIVITYID, I.STARTTIME)))
    GROUP BY I.ID, I.TOPOOLID, I.STARTTIME, I.ENDTIME, I.ALLOCATEDHOURS
    ORDER BY I.STARTTIME, I.ID
$$ LANGUAGE SQL STABLE;

-- The intervals of an organization's time-off pools from a start to an end time, in order, with the
-- approved and pending time-off minutes of the pools' employees in each
-- (TOIntervalAllocationDAO.getApprovedAndPendingByIntervalForOrg, for the organization's interval
-- time-off calendar); pools with the same interval add up. P_NOW as above.
CREATE OR REPLACE FUNCTION RM_PendingApproved_Organization_DateRange(P_ORGANIZATIONID BIGINT,
        P_STARTTIME TIMESTAMP, P_ENDTIME TIMESTAMP, P_NOW TIMESTAMP)
    RETURNS TABLE (STARTTIME TIMESTAMP, ENDTIME TIMESTAMP, APPROVEDMINUTES INTEGER, PENDINGMINUTES INTEGER) AS $$
    SELECT A.STARTTIME, A.ENDTIME, CAST(SUM(A.APPROVEDMINUTESALL) AS INTEGER), CAST(SUM(A.PENDINGMINUTESALL) AS INTEGER)
    FROM TOPOOL P
    CROSS JOIN LATERAL RM_ApprovedPendingAllocated_DateRange(NULL, P.ID, P_STARTTIME, P_ENDTIME, P_NOW) A
    WHERE P.ORGANIZATIONID = P_ORGANIZATIONID
    GROUP BY A.STARTTIME, A.ENDTIME
    ORDER BY A.STARTTIME, A.ENDTIME
$$ LANGUAGE SQL STABLE;

-- Whether each choice of the given time-off requests (XML <IDlist><ID>..</ID></IDlist>,
-- DAOUtil.converIdsToXml) fits its pool's interval allocations
-- (TimeoffIntervalAllocationUtilDAO.checkAllocation, for AvaliableHoursValidationRule): a row per
-- choice; a choice fails when its paid segments ask more minutes of an interval than the interval's
-- allocated minutes less the other requests' approved minutes in it, or fall outside its pool's
-- intervals; PaidSegmentStartTimeFailed is the start of its first failing segment.
CREATE OR REPLACE FUNCTION RM_PendingRequest_AvailableTime(P_REQUESTIDS TEXT)
    RETURNS TABLE (TIMEOFFREQUESTID BIGINT, TIMEOFFCHOICEID BIGINT, ISPASS BOOLEAN, PAIDSEGMENTSTARTTIMEFAILED TIMESTAMP) AS $$
    WITH REQ AS (
        SELECT CAST(CAST(X AS TEXT) AS BIGINT) AS ID FROM UNNEST(XPATH('/IDlist/ID/text()', CAST(P_REQUESTIDS AS XML))) AS X
    ),
    SEG AS (
        SELECT S.* FROM RM_TOPAIDSEGMENT S WHERE S.REQUESTID IN (SELECT ID FROM REQ)
    ),
    NEED AS (
        SELECT S.REQUESTID, S.CHOICEID, I.ID AS INTERVALID, I.TOPOOLID, I.STARTTIME, I.ENDTIME, I.ALLOCATEDHOURS,
            SUM(RM_OVERLAPMINUTES(S.STARTTIME, S.ENDTIME, I.STARTTIME, I.ENDTIME)) AS MINUTES
        FROM SEG S JOIN TOINTERVALALLOCATION I
            ON I.TOPOOLID = S.TOPOOLID AND I.STARTTIME < S.ENDTIME AND I.ENDTIME > S.STARTTIME
        GROUP BY S.REQUESTID, S.CHOICEID, I.ID, I.TOPOOLID, I.STARTTIME, I.ENDTIME, I.ALLOCATEDHOURS
    ),
    SHORT AS (
        SELECT N.CHOICEID, N.STARTTIME, N.ENDTIME FROM NEED N
        WHERE N.MINUTES > COALESCE(CAST(N.ALLOCATEDHOURS AS NUMERIC), 0) * 60 - COALESCE((
            SELECT SUM(RM_OVERLAPMINUTES(A.STARTTIME, A.ENDTIME, N.STARTTIME, N.ENDTIME)) FROM RM_TOPAIDSEGMENT A
            WHERE A.TOPOOLID = N.TOPOOLID AND A.ISAPPROVED AND A.REQUESTID <> N.REQUESTID
                AND A.STARTTIME < N.ENDTIME AND A.ENDTIME > N.STARTTIME), 0)
    ),
    FAILED AS (
        SELECT S.CHOICEID, S.STARTTIME FROM SEG S
        WHERE EXISTS (SELECT 1 FROM SHORT X WHERE X.CHOICEID = S.CHOICEID AND X.STARTTIME < S.ENDTIME AND X.ENDTIME > S.STARTTIME)
            OR EXTRACT(EPOCH FROM S.ENDTIME - S.STARTTIME) / 60 > COALESCE((
                SELECT SUM(RM_OVERLAPMINUTES(S.STARTTIME, S.ENDTIME, I.STARTTIME, I.ENDTIME)) FROM TOINTERVALALLOCATION I
                WHERE I.TOPOOLID = S.TOPOOLID AND I.STARTTIME < S.ENDTIME AND I.ENDTIME > S.STARTTIME), 0)
    )
    SELECT C.TIMEOFFREQUESTID, C.ID, NOT EXISTS (SELECT 1 FROM FAILED F WHERE F.CHOICEID = C.ID),
        (SELECT MIN(F.STARTTIME) FROM FAILED F WHERE F.CHOICEID = C.ID)
    FROM TIMEOFFREQUESTCHOICE C
    WHERE C.TIMEOFFREQUESTID IN (SELECT ID FROM REQ)
    ORDER BY C.TIMEOFFREQUESTID, C.RANK, C.ID
$$ LANGUAGE SQL STABLE;

-- The intervals of the pool a time-off request counts against from a start to an end time, in order,
-- with the minutes still available in each: allocated minutes less the other requests' approved
-- minutes, at least 0 (TimeoffIntervalAllocationUtilDAO.getAvailableMinutesForRequest, through
-- JdmoOrm into TimeOffIntervalAllocation, for the advanced VTO rules).
CREATE OR REPLACE FUNCTION RM_AvailableTime_ForRequest(P_REQUESTID BIGINT, P_STARTTIME TIMESTAMP, P_ENDTIME TIMESTAMP)
    RETURNS TABLE (STARTTIME TIMESTAMP, ENDTIME TIMESTAMP, AVAILABLEMINUTES INTEGER) AS $$
    SELECT I.STARTTIME, I.ENDTIME, CAST(GREATEST(ROUND(COALESCE(CAST(I.ALLOCATEDHOURS AS NUMERIC), 0) * 60 - COALESCE((
        SELECT SUM(RM_OVERLAPMINUTES(A.STARTTIME, A.ENDTIME, I.STARTTIME, I.ENDTIME)) FROM RM_TOPAIDSEGMENT A
        WHERE A.TOPOOLID = I.TOPOOLID AND A.ISAPPROVED AND A.REQUESTID <> R.ID
            AND A.STARTTIME < I.ENDTIME AND A.ENDTIME > I.STARTTIME), 0)), 0) AS INTEGER)
    FROM REQUEST R
    JOIN TIMEOFFREQUEST T ON T.ID = R.ID
    JOIN TOINTERVALALLOCATION I ON I.TOPOOLID = RM_TOPOOLOFEMPLOYEE(R.EMPLOYEEID, T.ACTIVITYID, I.STARTTIME)
    WHERE R.ID = P_REQUESTID AND I.STARTTIME < P_ENDTIME AND I.ENDTIME > P_STARTTIME
    ORDER BY I.STARTTIME, I.ID
$$ LANGUAGE SQL STABLE;

-- Takes the given shift swap postings (their IDs joined by commas) off the board
-- (ShiftSwapPostingDAO.deleteSSPostings, when a swap of the posted shift is approved or a posting is
-- deleted): each posting is deleted, and its swap item with it unless a shift swap request holds the
-- item (SHIFTSWAPREQUESTITEM), which keeps it. The schema has no cascading foreign key from the posting
-- to its item, so the procedure deletes both; the DAO then finds no posting left to delete.
CREATE OR REPLACE FUNCTION bp_updateSSItem(P_POSTINGIDS VARCHAR) RETURNS VOID AS $$
    WITH GONE AS (
        DELETE FROM SHIFTSWAPPOSTING P
        WHERE P.ID IN (SELECT CAST(TRIM(X) AS BIGINT) FROM UNNEST(STRING_TO_ARRAY(P_POSTINGIDS, ',')) AS X WHERE TRIM(X) <> '')
        RETURNING P.SHIFTSWAPITEMID
    )
    DELETE FROM SHIFTSWAPITEM I
    WHERE I.ID IN (SELECT SHIFTSWAPITEMID FROM GONE)
        AND NOT EXISTS (SELECT 1 FROM SHIFTSWAPREQUESTITEM RI WHERE RI.SHIFTSWAPITEMID = I.ID);
$$ LANGUAGE SQL;

-- Takes the postings whose swap item expired before the given time ('yyyy-MM-dd HH:mm:ss.SSS') off the
-- board (ShiftSwapPostingDAO.deleteSSPostingsExpired, before each search of postings), as
-- bp_updateSSItem does: an expired item a shift swap request holds stays for the request.
CREATE OR REPLACE FUNCTION bp_updateSSItemsExpired(P_NOW VARCHAR) RETURNS VOID AS $$
    SELECT bp_updateSSItem(STRING_AGG(CAST(P.ID AS TEXT), ','))
    FROM SHIFTSWAPPOSTING P JOIN SHIFTSWAPITEM I ON I.ID = P.SHIFTSWAPITEMID
    WHERE I.EXPIRATIONDATE < CAST(P_NOW AS TIMESTAMP);
$$ LANGUAGE SQL;

-- Whether a shift the employee holds from a start to an end time has been swapped fewer times than
-- the given maximum (ShiftSwapRequestDAO.isBelowNumberOfSwapsForShift, for
-- MaxNumberApprovedSwapPerShiftValidationRule): WITHINMAX 1 if so, else 0. The swaps of the shift are
-- the approved shift swap requests that handed it on to its holder, followed back: a request in which
-- the holder has an item and another employee gives a shift item within the times; that employee held
-- it before.
CREATE OR REPLACE FUNCTION RM_VR_MAX_COUNT_SHIFT_SWAPS_FOR_SHIFT(P_MAXSWAPS INTEGER, P_EMPLOYEEID BIGINT,
        P_STARTTIME TIMESTAMP, P_ENDTIME TIMESTAMP)
    RETURNS TABLE (WITHINMAX INTEGER) AS $$
    WITH RECURSIVE HOLDER (EMPLOYEEID, REQUESTIDS) AS (
        SELECT P_EMPLOYEEID, CAST(ARRAY[] AS BIGINT[])
        UNION ALL
        SELECT GIVEN.EMPLOYEEID, H.REQUESTIDS || R.ID
        FROM HOLDER H
        JOIN SHIFTSWAPITEM TAKEN ON TAKEN.EMPLOYEEID = H.EMPLOYEEID
        JOIN SHIFTSWAPREQUESTITEM TRI ON TRI.SHIFTSWAPITEMID = TAKEN.ID
        JOIN REQUEST R ON R.ID = TRI.SHIFTSWAPREQUESTID AND R.REQUESTTYPE = 'shift-swap' AND R.REQUESTSTATUS = 'approved'
        JOIN SHIFTSWAPREQUESTITEM GRI ON GRI.SHIFTSWAPREQUESTID = R.ID
        JOIN SHIFTSWAPITEM GIVEN ON GIVEN.ID = GRI.SHIFTSWAPITEMID AND GIVEN.EMPLOYEEID <> H.EMPLOYEEID
            AND GIVEN.SHIFTTYPE = 'shift' AND GIVEN.STARTTIME >= P_STARTTIME AND GIVEN.ENDTIME <= P_ENDTIME
        WHERE R.ID <> ALL (H.REQUESTIDS)
    )
    SELECT CASE WHEN COUNT(DISTINCT X) < P_MAXSWAPS THEN 1 ELSE 0 END
    FROM HOLDER LEFT JOIN LATERAL UNNEST(HOLDER.REQUESTIDS) AS X ON TRUE
$$ LANGUAGE SQL STABLE;

-- ====================================================================================================
-- Stored procedures: shift bidding.

-- A shift bidding factor of an organization's settings as OrganizationConfigManagerEJB.getConfiguration
-- reads it (the scores below): the value of the organization itself or of its nearest ancestor that sets
-- it in ORGANIZATIONCONFIG (an empty value is 0), else the code's default.
CREATE OR REPLACE FUNCTION RM_SBOrgSettingFactor(P_ORGANIZATIONID BIGINT, P_PROPERTYNAME VARCHAR,
        P_DEFAULT REAL) RETURNS REAL AS $$
    SELECT COALESCE((SELECT COALESCE(CAST(NULLIF(TRIM(OC.PROPERTYVALUE), '') AS REAL), 0)
                       FROM FN_GetParentOrgs(P_ORGANIZATIONID) UP JOIN ORGANIZATIONCONFIG OC ON OC.ORGANIZATIONID = UP.ID
                      WHERE OC.PROPERTYNAME = P_PROPERTYNAME
                      ORDER BY UP.LEVEL LIMIT 1), P_DEFAULT)
$$ LANGUAGE SQL STABLE;

-- The scores of a shift bid auction's bidders (ShiftBidderDAO.getShiftBidderScore: all bidders, or the
-- one bidder given; the order by score below), one row per bidder's employee, as
-- ShiftBidAuctionUtil.computeScoreForBidder computes them in memory:
-- (highest rank of EMPLOYEERANK - the employee's rank now, 1 without one) * rank factor + whole months
-- since his hire date * seniority factor + bonus * bonus point factor, truncated; the bonus is the
-- bidder's bonus this auction, and in the score with bonus also the employee's accumulated points
-- (EMPLOYEEAM.ASSIGNEDPOINTS). The factors are the settings of the organization he belongs to during the
-- auction (his first assignment overlapping it, else his first). An auction that does not use scoring
-- (ISSCORED) scores 0.
CREATE OR REPLACE FUNCTION RM_GetShiftBidScore(P_AUCTIONID BIGINT, P_SHIFTBIDDERID BIGINT DEFAULT NULL)
        RETURNS TABLE (EMPLOYEEID BIGINT, SCOREWITHBONUS INTEGER, SCOREWITHOUTBONUS INTEGER) AS $$
    WITH B AS (
        SELECT SB.EMPLOYEEID, A.ISSCORED,
               COALESCE(SB.BONUSTHISAUCTION, 0) AS BONUS, COALESCE(E.ASSIGNEDPOINTS, 0) AS POINTS,
               COALESCE((SELECT MAX(R.RANK) FROM EMPLOYEERANK R), 1)
                 - COALESCE((SELECT R.RANK FROM EMPLOYEERANK R
                              WHERE R.EMPLOYEEID = SB.EMPLOYEEID AND R.STARTTIME <= LOCALTIMESTAMP
                                AND (R.ENDTIME IS NULL OR R.ENDTIME >= LOCALTIMESTAMP)
                              ORDER BY R.STARTTIME DESC LIMIT 1), 1) AS RANKPOINTS,
               COALESCE(CAST(EXTRACT(YEAR FROM AGE(LOCALTIMESTAMP, E.STARTTIME)) * 12
                             + EXTRACT(MONTH FROM AGE(LOCALTIMESTAMP, E.STARTTIME)) AS INTEGER), 0) AS MONTHS,
               (SELECT W.ORGANIZATIONID FROM WORKRESOURCEORGANIZATION W
                 WHERE W.WORKRESOURCEID = SB.EMPLOYEEID
                 ORDER BY ((W.STARTTIME IS NULL OR A.ENDTIME IS NULL OR W.STARTTIME < A.ENDTIME)
                           AND (W.ENDTIME IS NULL OR A.STARTTIME IS NULL OR A.STARTTIME < W.ENDTIME)) DESC,
                          W.STARTTIME, W.ID
                 LIMIT 1) AS ORGID
          FROM SHIFTBIDAUCTION A
          JOIN SHIFTBIDDER SB ON SB.SHIFTBIDAUCTIONID = A.ID
          JOIN EMPLOYEEAM E ON E.ID = SB.EMPLOYEEID
         WHERE A.ID = P_AUCTIONID AND (P_SHIFTBIDDERID IS NULL OR SB.ID = P_SHIFTBIDDERID)
    ), F AS (
        SELECT B.*,
               RM_SBOrgSettingFactor(B.ORGID, 'obritix/rm/settings/shiftbiding/rankfactor', 2.0) AS RANKFACTOR,
               RM_SBOrgSettingFactor(B.ORGID, 'obritix/rm/settings/shiftbiding/seniorityfactor', 10.0) AS SENIORITYFACTOR,
               RM_SBOrgSettingFactor(B.ORGID, 'obritix/rm/settings/shiftbiding/bonuspointfactor', 5.0) AS BONUSFACTOR
          FROM B
    )
    SELECT F.EMPLOYEEID,
           CASE WHEN F.ISSCORED = 1 THEN CAST(TRUNC(CAST(CAST(F.RANKPOINTS AS REAL) * F.RANKFACTOR
               + CAST(F.MONTHS AS REAL) * F.SENIORITYFACTOR
               + CAST(F.BONUS + F.POINTS AS REAL) * F.BONUSFACTOR AS DOUBLE PRECISION)) AS INTEGER) ELSE 0 END,
           CASE WHEN F.ISSCORED = 1 THEN CAST(TRUNC(CAST(CAST(F.RANKPOINTS AS REAL) * F.RANKFACTOR
               + CAST(F.MONTHS AS REAL) * F.SENIORITYFACTOR
               + CAST(F.BONUS AS REAL) * F.BONUSFACTOR AS DOUBLE PRECISION)) AS INTEGER) ELSE 0 END
      FROM F
$$ LANGUAGE SQL STABLE;

-- A bidder's place in the approval order of his shift bid auction and the number of bidders ranked
-- (ShiftBidderDAO.getShiftBidderApprovalOrder: the "approval order" shown to a bidder, MyBidOptionsPM,
-- and his minimum number of bids, ShiftBidAuctionUtil). The order is by P_SORTBY, the auction's rank
-- method (ShiftBidder.RANKBY_...): 1 seniority (whole days since hire), 2 employee rank now (rank 1
-- first), 3 accumulated points, 4 score with bonus (RM_GetShiftBidScore), 5 bonus this auction; the
-- best first. Only bidders with a value to sort by are ranked (a hire date for seniority, a rank in
-- effect for rank). His place is the last of the bidders tied with him; no row when he is not ranked.
CREATE OR REPLACE FUNCTION RM_GetShiftBidderApprovalOrder(P_SHIFTBIDDERID BIGINT, P_AUCTIONID BIGINT,
        P_SORTBY INTEGER) RETURNS TABLE (BIDDERRANK INTEGER, BIDDERSTOTAL INTEGER) AS $$
    WITH V AS (
        SELECT SB.ID,
               CASE P_SORTBY
                   WHEN 1 THEN CASE WHEN E.STARTTIME IS NOT NULL
                       THEN CAST(FLOOR(GREATEST(EXTRACT(EPOCH FROM LOCALTIMESTAMP - E.STARTTIME), 0) / 86400) AS BIGINT) END
                   WHEN 2 THEN -(SELECT R.RANK FROM EMPLOYEERANK R
                                 WHERE R.EMPLOYEEID = SB.EMPLOYEEID AND R.STARTTIME <= LOCALTIMESTAMP
                                   AND (R.ENDTIME IS NULL OR R.ENDTIME >= LOCALTIMESTAMP)
                                 ORDER BY R.STARTTIME DESC LIMIT 1)
                   WHEN 3 THEN COALESCE(E.ASSIGNEDPOINTS, 0)
                   WHEN 4 THEN (SELECT S.SCOREWITHBONUS FROM RM_GetShiftBidScore(P_AUCTIONID, SB.ID) S)
                   WHEN 5 THEN COALESCE(SB.BONUSTHISAUCTION, 0)
               END AS VAL
          FROM SHIFTBIDDER SB
          JOIN EMPLOYEEAM E ON E.ID = SB.EMPLOYEEID
         WHERE SB.SHIFTBIDAUCTIONID = P_AUCTIONID
    ), R AS (
        SELECT V.ID, V.VAL FROM V WHERE V.VAL IS NOT NULL
    )
    SELECT CAST((SELECT COUNT(*) FROM R WHERE R.VAL >= ME.VAL) AS INTEGER),
           CAST((SELECT COUNT(*) FROM R) AS INTEGER)
      FROM R ME
     WHERE ME.ID = P_SHIFTBIDDERID
$$ LANGUAGE SQL STABLE;

-- After a shift bid request is approved (ShiftBidRequestDAO.runAfterApprovalProcess, called by
-- ShiftBidRequestManagerEJB._approveRequest once the request is approved and its shifts are moved to
-- the bidder): each biddable schedule of the request is taken by the bidder's employee - its first
-- available instance (BIDDABLESCHEDULEINSTANCE, STATUS 1) becomes his (STATUS 2, EMPLOYEEID), and the
-- schedule's count of available instances and first available instance follow (a schedule without
-- instance rows counts one less) - so that no more bids for it than it has instances can be approved
-- (RequestBiddableSchedulesAreValidHV). His accumulated points (EMPLOYEEAM.ASSIGNEDPOINTS) pay for the
-- request if it used them (ISBONUSUSED; the points spent are kept as POINTSUSED of the instance he took
-- of the first schedule), and he is awarded the bonus points of the schedules (the request's "bonus to
-- be awarded", ShiftBidRequest). Other requests keep their status: the hard validations invalidate
-- those that can no longer be approved when they are processed.
CREATE OR REPLACE FUNCTION RM_SBRunAfterApprovalProcess(P_REQUESTID BIGINT) RETURNS VOID AS $$
DECLARE
    V_EMPLOYEEID BIGINT;
    V_SPENT INTEGER;
    V_AWARD INTEGER;
    V_INSTANCEID BIGINT;
BEGIN
    SELECT SB.EMPLOYEEID, CASE WHEN SBR.ISBONUSUSED = 1 THEN COALESCE(E.ASSIGNEDPOINTS, 0) ELSE 0 END
      INTO V_EMPLOYEEID, V_SPENT
      FROM SHIFTBIDREQUEST SBR
      JOIN SHIFTBIDDER SB ON SB.ID = SBR.SHIFTBIDDERID
      LEFT JOIN EMPLOYEEAM E ON E.ID = SB.EMPLOYEEID
     WHERE SBR.ID = P_REQUESTID;
    IF NOT FOUND THEN
        RETURN;
    END IF;

    WITH TAKEN AS (
        UPDATE BIDDABLESCHEDULEINSTANCE I SET STATUS = 2, EMPLOYEEID = V_EMPLOYEEID, POINTSUSED = 0
         WHERE I.ID IN (SELECT DISTINCT ON (BS.ID) BSI.ID
                          FROM SHIFTBIDREQSTBIDDABLESCHEDULE SBRS
                          JOIN BIDDABLESCHEDULE BS ON BS.ID = SBRS.BIDDABLESCHEDULEID
                          JOIN BIDDABLESCHEDULEINSTANCE BSI ON BSI.BIDDABLESCHEDULEID = BS.ID AND BSI.STATUS = 1
                         WHERE SBRS.SHIFTBIDREQUESTID = P_REQUESTID
                         ORDER BY BS.ID, BSI.ID IS DISTINCT FROM BS.FIRSTAVAILBIDSCHEDINSTID, BSI.ID)
        RETURNING I.ID, I.BIDDABLESCHEDULEID
    )
    SELECT TAKEN.ID INTO V_INSTANCEID FROM TAKEN ORDER BY TAKEN.BIDDABLESCHEDULEID LIMIT 1;
    UPDATE BIDDABLESCHEDULEINSTANCE SET POINTSUSED = V_SPENT WHERE ID = V_INSTANCEID;

    UPDATE BIDDABLESCHEDULE BS
       SET NUMOFAVAILINSTANCES = CASE
               WHEN EXISTS (SELECT 1 FROM BIDDABLESCHEDULEINSTANCE I WHERE I.BIDDABLESCHEDULEID = BS.ID)
               THEN (SELECT COUNT(*) FROM BIDDABLESCHEDULEINSTANCE I WHERE I.BIDDABLESCHEDULEID = BS.ID AND I.STATUS = 1)
               ELSE GREATEST(COALESCE(BS.NUMOFAVAILINSTANCES, 0) - 1, 0) END,
           FIRSTAVAILBIDSCHEDINSTID = CASE
               WHEN EXISTS (SELECT 1 FROM BIDDABLESCHEDULEINSTANCE I WHERE I.BIDDABLESCHEDULEID = BS.ID)
               THEN (SELECT MIN(I.ID) FROM BIDDABLESCHEDULEINSTANCE I WHERE I.BIDDABLESCHEDULEID = BS.ID AND I.STATUS = 1)
               ELSE BS.FIRSTAVAILBIDSCHEDINSTID END
     WHERE BS.ID IN (SELECT SBRS.BIDDABLESCHEDULEID FROM SHIFTBIDREQSTBIDDABLESCHEDULE SBRS
                      WHERE SBRS.SHIFTBIDREQUESTID = P_REQUESTID);

    SELECT COALESCE(SUM(COALESCE(BS.BONUSPOINTS, 0)), 0) INTO V_AWARD
      FROM BIDDABLESCHEDULE BS
     WHERE BS.ID IN (SELECT SBRS.BIDDABLESCHEDULEID FROM SHIFTBIDREQSTBIDDABLESCHEDULE SBRS
                      WHERE SBRS.SHIFTBIDREQUESTID = P_REQUESTID);
    UPDATE EMPLOYEEAM SET ASSIGNEDPOINTS = COALESCE(ASSIGNEDPOINTS, 0) - V_SPENT + V_AWARD
     WHERE ID = V_EMPLOYEEID AND (V_SPENT <> 0 OR V_AWARD <> 0);
END
$$ LANGUAGE plpgsql;

-- After an approved shift bid request is withdrawn (ShiftBidRequestDAO.runAfterWithdrawalProcess,
-- called by ShiftBidRequestManagerEJB.withdrawApprovedBidRequest once the request is withdrawn and the
-- shifts made for it are deleted): what the approval did is undone - the instances of the request's
-- schedules that the bidder's employee took are available again (STATUS 1), the schedules' count of
-- available instances and first available instance follow (a schedule without instance rows counts one
-- more), the bonus points of the schedules he was awarded are taken back (down to 0) and the points he
-- spent on the request (POINTSUSED) are given back.
CREATE OR REPLACE FUNCTION RM_SBRunAfterWithdrawalProcess(P_REQUESTID BIGINT) RETURNS VOID AS $$
DECLARE
    V_EMPLOYEEID BIGINT;
    V_SPENT INTEGER;
    V_AWARD INTEGER;
BEGIN
    SELECT SB.EMPLOYEEID INTO V_EMPLOYEEID
      FROM SHIFTBIDREQUEST SBR
      JOIN SHIFTBIDDER SB ON SB.ID = SBR.SHIFTBIDDERID
     WHERE SBR.ID = P_REQUESTID;
    IF NOT FOUND THEN
        RETURN;
    END IF;

    SELECT COALESCE(SUM(COALESCE(I.POINTSUSED, 0)), 0) INTO V_SPENT
      FROM BIDDABLESCHEDULEINSTANCE I
     WHERE I.STATUS = 2 AND I.EMPLOYEEID = V_EMPLOYEEID
       AND I.BIDDABLESCHEDULEID IN (SELECT SBRS.BIDDABLESCHEDULEID FROM SHIFTBIDREQSTBIDDABLESCHEDULE SBRS
                                     WHERE SBRS.SHIFTBIDREQUESTID = P_REQUESTID);
    UPDATE BIDDABLESCHEDULEINSTANCE I SET STATUS = 1, EMPLOYEEID = NULL, POINTSUSED = NULL
     WHERE I.STATUS = 2 AND I.EMPLOYEEID = V_EMPLOYEEID
       AND I.BIDDABLESCHEDULEID IN (SELECT SBRS.BIDDABLESCHEDULEID FROM SHIFTBIDREQSTBIDDABLESCHEDULE SBRS
                                     WHERE SBRS.SHIFTBIDREQUESTID = P_REQUESTID);

    UPDATE BIDDABLESCHEDULE BS
       SET NUMOFAVAILINSTANCES = CASE
               WHEN EXISTS (SELECT 1 FROM BIDDABLESCHEDULEINSTANCE I WHERE I.BIDDABLESCHEDULEID = BS.ID)
               THEN (SELECT COUNT(*) FROM BIDDABLESCHEDULEINSTANCE I WHERE I.BIDDABLESCHEDULEID = BS.ID AND I.STATUS = 1)
               ELSE COALESCE(BS.NUMOFAVAILINSTANCES, 0) + 1 END,
           FIRSTAVAILBIDSCHEDINSTID = CASE
               WHEN EXISTS (SELECT 1 FROM BIDDABLESCHEDULEINSTANCE I WHERE I.BIDDABLESCHEDULEID = BS.ID)
               THEN (SELECT MIN(I.ID) FROM BIDDABLESCHEDULEINSTANCE I WHERE I.BIDDABLESCHEDULEID = BS.ID AND I.STATUS = 1)
               ELSE BS.FIRSTAVAILBIDSCHEDINSTID END
     WHERE BS.ID IN (SELECT SBRS.BIDDABLESCHEDULEID FROM SHIFTBIDREQSTBIDDABLESCHEDULE SBRS
                      WHERE SBRS.SHIFTBIDREQUESTID = P_REQUESTID);

    SELECT COALESCE(SUM(COALESCE(BS.BONUSPOINTS, 0)), 0) INTO V_AWARD
      FROM BIDDABLESCHEDULE BS
     WHERE BS.ID IN (SELECT SBRS.BIDDABLESCHEDULEID FROM SHIFTBIDREQSTBIDDABLESCHEDULE SBRS
                      WHERE SBRS.SHIFTBIDREQUESTID = P_REQUESTID);
    UPDATE EMPLOYEEAM SET ASSIGNEDPOINTS = GREATEST(COALESCE(ASSIGNEDPOINTS, 0) - V_AWARD, 0) + V_SPENT
     WHERE ID = V_EMPLOYEEID AND (V_SPENT <> 0 OR V_AWARD <> 0);
END
$$ LANGUAGE plpgsql;

-- ====================================================================================================
-- Stored procedures: shift-bid requests, rankings and approved shifts.

-- The score of a shift bid request (the "Score" of RM_GetRankingRequestList, the score filter and sort
-- of RM_GetShiftBidFilteredRequestList): its bidder's score (RM_GetShiftBidScore) with bonus when the
-- request uses the bonus (ISBONUSUSED), else without, as ShiftBidRequest.getScoreUsingIsBonusFlag.
CREATE OR REPLACE FUNCTION RM_SBRequestScore(P_REQUESTID BIGINT) RETURNS INTEGER AS $$
    SELECT CASE WHEN SBR.ISBONUSUSED = 1 THEN S.SCOREWITHBONUS ELSE S.SCOREWITHOUTBONUS END
      FROM SHIFTBIDREQUEST SBR
      JOIN SHIFTBIDDER SB ON SB.ID = SBR.SHIFTBIDDERID
      CROSS JOIN LATERAL RM_GetShiftBidScore(SB.SHIFTBIDAUCTIONID, SB.ID) S
     WHERE SBR.ID = P_REQUESTID
$$ LANGUAGE SQL STABLE;

-- The shift bid requests that compete for biddable schedules (the rankings below, as
-- ShiftBidAuctionUtil ranks a request among the schedule's requests in the soft validation states):
-- the requests of the schedules that are escalated, pending, tentative or in negotiation and not
-- expired, with their bidder's scores: SCORE by the request's bonus flag, and the bidder's own
-- scores with and without bonus (for the bidder being ranked, who is scored both ways).
CREATE OR REPLACE FUNCTION RM_SBCompetingBids(P_BIDDABLESCHEDULEIDS BIGINT[])
        RETURNS TABLE (BIDDABLESCHEDULEID BIGINT, SHIFTBIDREQUESTID BIGINT, SHIFTBIDDERID BIGINT, SCORE INTEGER,
                       SCOREWITHBONUS INTEGER, SCOREWITHOUTBONUS INTEGER) AS $$
    SELECT SBRS.BIDDABLESCHEDULEID, SBR.ID, SBR.SHIFTBIDDERID,
           CASE WHEN SBR.ISBONUSUSED = 1 THEN COALESCE(S.SCOREWITHBONUS, 0) ELSE COALESCE(S.SCOREWITHOUTBONUS, 0) END,
           COALESCE(S.SCOREWITHBONUS, 0), COALESCE(S.SCOREWITHOUTBONUS, 0)
      FROM SHIFTBIDREQSTBIDDABLESCHEDULE SBRS
      JOIN SHIFTBIDREQUEST SBR ON SBR.ID = SBRS.SHIFTBIDREQUESTID
      JOIN REQUEST R ON R.ID = SBR.ID
      JOIN SHIFTBIDDER SB ON SB.ID = SBR.SHIFTBIDDERID
      LEFT JOIN LATERAL RM_GetShiftBidScore(SB.SHIFTBIDAUCTIONID, SB.ID) S ON TRUE
     WHERE SBRS.BIDDABLESCHEDULEID = ANY (P_BIDDABLESCHEDULEIDS)
       AND R.REQUESTSTATUS IN ('escalated', 'pending', 'tentative', 'negotiation')
       AND (R.EXPIRATIONDATE IS NULL OR R.EXPIRATIONDATE > LOCALTIMESTAMP)
$$ LANGUAGE SQL STABLE;

-- The shift bid requests a manager may see in his list of shift bidding requests, filtered and sorted
-- (ShiftBidRequestDAO.getFilteredRequestIds, FilterAndSortShiftBidRequests: the request filter of the
-- requests page, whose result the manager's list keeps): the manager's employee ID, the organizations
-- selected (IDs joined by commas; none: any), the request date range, the requested day (Calendar's
-- day of week, 1 Sunday), the employee, the supervisor, the score with its operator (1 less than,
-- 2 equal to, 3 more than) and the score sort (1 ascending, 2 descending); a null value filters
-- nothing. A request is seen when its employee belongs (WORKRESOURCEORGANIZATION, when the auction
-- starts or now) to a selected organization in which the manager may view requests (an access right of
-- his user whose role grants a view-requests privilege, RequestUtil.VIEW_REQUESTS_PRIV_IDS, on the
-- organization or an ancestor) and its auction overlaps the date range; the requested day is that of a
-- shift of its biddable schedules in the range; the employee filter takes the place of the supervisor
-- filter (CommonRequestManagerEJB), whose employees he supervises (SUPERVISOR) during the range. The
-- score is RM_SBRequestScore; ties and the unsorted list go by preference, then ID.
CREATE OR REPLACE FUNCTION RM_GetShiftBidFilteredRequestList(P_USEREMPLOYEEID BIGINT, P_ORGANIZATIONIDS VARCHAR,
        P_STARTDATE TIMESTAMP, P_ENDDATE TIMESTAMP, P_DAYOFWEEK INTEGER, P_EMPLOYEEID BIGINT, P_SUPERVISORID BIGINT,
        P_SCORE INTEGER, P_SCOREOPERATOR INTEGER, P_SORTBYSCORE INTEGER) RETURNS TABLE (ID BIGINT) AS $$
    WITH SEL AS (
        SELECT CAST(TRIM(X) AS BIGINT) AS ORGID FROM UNNEST(STRING_TO_ARRAY(P_ORGANIZATIONIDS, ',')) X
         WHERE TRIM(X) NOT IN ('', 'null')
    ), VIS AS (
        SELECT C.ID AS ORGID
          FROM BPUSER U
          JOIN AUTHACCESSRIGHT AR ON AR.BPUSERID = U.ID
          JOIN AUTHROLEPRIVILEGE RP ON RP.AUTHROLEID = AR.AUTHROLEID AND RP.SECUREFIELDKEY IS NULL
               AND RP.AUTHPRIVILEGEID IN (-30089, -30071, -30043, -30010, -30056)
          CROSS JOIN LATERAL FN_TF_CF_getChildOrgsIncludingParent(COALESCE(RP.SCOPEID, AR.SCOPEID)) C
         WHERE U.EMPLOYEEID = P_USEREMPLOYEEID
           AND CASE WHEN RP.SCOPEID IS NULL THEN AR.SCOPETYPE ELSE RP.SCOPETYPE END = 2
    ), B AS (
        SELECT SBR.ID, SBR.PREFERENCE,
               CASE WHEN P_SORTBYSCORE IS NOT NULL OR (P_SCORE IS NOT NULL AND P_SCOREOPERATOR IS NOT NULL)
                    THEN COALESCE(RM_SBRequestScore(SBR.ID), 0) END AS SCORE
          FROM SHIFTBIDREQUEST SBR
          JOIN REQUEST R ON R.ID = SBR.ID
          JOIN SHIFTBIDAUCTION A ON A.ID = SBR.SHIFTBIDAUCTIONID
         WHERE A.STARTTIME < P_ENDDATE AND A.ENDTIME > P_STARTDATE
           AND EXISTS (SELECT 1 FROM WORKRESOURCEORGANIZATION WRO
                        WHERE WRO.WORKRESOURCEID = R.EMPLOYEEID
                          AND WRO.ORGANIZATIONID IN (SELECT VIS.ORGID FROM VIS)
                          AND (NOT EXISTS (SELECT 1 FROM SEL) OR WRO.ORGANIZATIONID IN (SELECT SEL.ORGID FROM SEL))
                          AND ((A.STARTTIME >= WRO.STARTTIME AND (WRO.ENDTIME IS NULL OR A.STARTTIME < WRO.ENDTIME))
                            OR (LOCALTIMESTAMP >= WRO.STARTTIME AND (WRO.ENDTIME IS NULL OR LOCALTIMESTAMP < WRO.ENDTIME))))
           AND (P_EMPLOYEEID IS NULL OR R.EMPLOYEEID = P_EMPLOYEEID)
           AND (P_EMPLOYEEID IS NOT NULL OR P_SUPERVISORID IS NULL
                OR EXISTS (SELECT 1 FROM SUPERVISOR S
                            WHERE S.SUPERVISOREMPLOYEEID = P_SUPERVISORID AND S.EMPLOYEEID = R.EMPLOYEEID
                              AND (S.STARTTIME IS NULL OR S.STARTTIME < P_ENDDATE)
                              AND (S.ENDTIME IS NULL OR S.ENDTIME > P_STARTDATE)))
           AND (P_DAYOFWEEK IS NULL
                OR EXISTS (SELECT 1 FROM SHIFTBIDREQSTBIDDABLESCHEDULE SBRS
                             JOIN BIDDABLESHIFTASSIGNMENT BSA ON BSA.BIDDABLESCHEDULEID = SBRS.BIDDABLESCHEDULEID
                            WHERE SBRS.SHIFTBIDREQUESTID = SBR.ID
                              AND BSA.STARTTIME >= P_STARTDATE AND BSA.STARTTIME < P_ENDDATE
                              AND EXTRACT(DOW FROM BSA.STARTTIME) + 1 = P_DAYOFWEEK))
    )
    SELECT B.ID FROM B
     WHERE P_SCORE IS NULL OR P_SCOREOPERATOR IS NULL
        OR (P_SCOREOPERATOR = 1 AND B.SCORE < P_SCORE)
        OR (P_SCOREOPERATOR = 2 AND B.SCORE = P_SCORE)
        OR (P_SCOREOPERATOR = 3 AND B.SCORE > P_SCORE)
     ORDER BY CASE WHEN P_SORTBYSCORE = 1 THEN B.SCORE END ASC,
              CASE WHEN P_SORTBYSCORE = 2 THEN B.SCORE END DESC,
              B.PREFERENCE, B.ID
$$ LANGUAGE SQL STABLE;

-- The rank of a shift bid request not yet created (ShiftBidRequestDAO.setRankForUncreatedRequest, by
-- ShiftBidRequestManagerEJB.validateRequestAndComputeRank once it passes the hard validations): the
-- bidder and the biddable schedules he bids for (IDs joined by commas). On each schedule the request
-- joins its competing requests (RM_SBCompetingBids); it is scored with and without bonus (the
-- bidder's scores), the others of his by the same, the other bidders' by their bonus flag. His rank is
-- the number of requests scored as high as his or higher (his own included, so the last of those tied
-- with him) out of them all; of the schedules the one where he ranks worst (the highest rank / number),
-- as ShiftBidAuctionUtil.getLowerOfGivenRanks keeps it. One row; none without the bidder.
CREATE OR REPLACE FUNCTION RM_GetRankingUncreatedRequest(P_SHIFTBIDDERID BIGINT, P_BIDDABLESCHEDULEIDS VARCHAR)
        RETURNS TABLE (EMPLOYEERANKWITHBONUS INTEGER, NBRBIDSWITH INTEGER, EMPLOYEERANKWITHOUTBONUS INTEGER,
                       NBRBIDSWITHOUT INTEGER) AS $$
    WITH ME AS (
        SELECT SB.ID, COALESCE(S.SCOREWITHBONUS, 0) AS W, COALESCE(S.SCOREWITHOUTBONUS, 0) AS WO
          FROM SHIFTBIDDER SB
          LEFT JOIN LATERAL RM_GetShiftBidScore(SB.SHIFTBIDAUCTIONID, SB.ID) S ON TRUE
         WHERE SB.ID = P_SHIFTBIDDERID
    ), BS AS (
        SELECT DISTINCT CAST(TRIM(X) AS BIGINT) AS ID FROM UNNEST(STRING_TO_ARRAY(P_BIDDABLESCHEDULEIDS, ',')) X
         WHERE TRIM(X) NOT IN ('', 'null')
    ), R AS (
        SELECT BS.ID,
               1 + COUNT(C.SHIFTBIDREQUESTID) FILTER (WHERE CASE WHEN C.SHIFTBIDDERID = ME.ID THEN C.SCOREWITHBONUS ELSE C.SCORE END >= ME.W) AS RANKW,
               1 + COUNT(C.SHIFTBIDREQUESTID) FILTER (WHERE CASE WHEN C.SHIFTBIDDERID = ME.ID THEN C.SCOREWITHOUTBONUS ELSE C.SCORE END >= ME.WO) AS RANKWO,
               1 + COUNT(C.SHIFTBIDREQUESTID) AS N
          FROM ME CROSS JOIN BS
          LEFT JOIN RM_SBCompetingBids(ARRAY(SELECT BS.ID FROM BS)) C ON C.BIDDABLESCHEDULEID = BS.ID
         GROUP BY BS.ID
    )
    SELECT CAST(COALESCE((SELECT R.RANKW FROM R ORDER BY CAST(R.RANKW AS REAL) / R.N DESC, R.N DESC LIMIT 1), 1) AS INTEGER),
           CAST(COALESCE((SELECT R.N FROM R ORDER BY CAST(R.RANKW AS REAL) / R.N DESC, R.N DESC LIMIT 1), 1) AS INTEGER),
           CAST(COALESCE((SELECT R.RANKWO FROM R ORDER BY CAST(R.RANKWO AS REAL) / R.N DESC, R.N DESC LIMIT 1), 1) AS INTEGER),
           CAST(COALESCE((SELECT R.N FROM R ORDER BY CAST(R.RANKWO AS REAL) / R.N DESC, R.N DESC LIMIT 1), 1) AS INTEGER)
      FROM ME
$$ LANGUAGE SQL STABLE;

-- The ranks and scores of shift bid requests (ShiftBidRequestDAO.loadRequestRankAndScore, by
-- ShiftBidRequestManagerEJB.getRequestPostProcess for the detail level of the bid rank: the rank and
-- score columns of the shift bidding request pages): the request IDs joined by commas. Each request is
-- ranked on each of its biddable schedules among the competing requests (RM_SBCompetingBids) as
-- RM_GetRankingUncreatedRequest ranks a new one, the worst rank of its schedules kept; a request that
-- does not compete (approved, denied, withdrawn, expired, ...) or bids for no schedule ranks 0 of 0, as
-- ShiftBidAuctionUtil.computeRankForShiftBidRequest leaves it. SCORE is RM_SBRequestScore. One row a
-- request.
CREATE OR REPLACE FUNCTION RM_GetRankingRequestList(P_REQUESTIDS VARCHAR)
        RETURNS TABLE (THISREQUESTID BIGINT, BIDRANKWITHBONUS INTEGER, NBRBIDSWITH INTEGER,
                       BIDRANKWITHOUTBONUS INTEGER, NBRBIDSWITHOUT INTEGER, SCORE INTEGER) AS $$
    WITH Q AS (
        SELECT SBR.ID, SBR.SHIFTBIDDERID
          FROM SHIFTBIDREQUEST SBR
         WHERE SBR.ID IN (SELECT CAST(TRIM(X) AS BIGINT) FROM UNNEST(STRING_TO_ARRAY(P_REQUESTIDS, ',')) X
                           WHERE TRIM(X) NOT IN ('', 'null'))
    ), QS AS (
        SELECT Q.ID, Q.SHIFTBIDDERID, SBRS.BIDDABLESCHEDULEID
          FROM Q JOIN SHIFTBIDREQSTBIDDABLESCHEDULE SBRS ON SBRS.SHIFTBIDREQUESTID = Q.ID
    ), C AS (
        SELECT * FROM RM_SBCompetingBids(ARRAY(SELECT DISTINCT QS.BIDDABLESCHEDULEID FROM QS))
    ), R AS (
        SELECT QS.ID, QS.BIDDABLESCHEDULEID,
               COUNT(*) FILTER (WHERE CASE WHEN C.SHIFTBIDDERID = ME.SHIFTBIDDERID THEN C.SCOREWITHBONUS ELSE C.SCORE END >= ME.SCOREWITHBONUS) AS RANKW,
               COUNT(*) FILTER (WHERE CASE WHEN C.SHIFTBIDDERID = ME.SHIFTBIDDERID THEN C.SCOREWITHOUTBONUS ELSE C.SCORE END >= ME.SCOREWITHOUTBONUS) AS RANKWO,
               COUNT(*) AS N
          FROM QS
          JOIN C ME ON ME.SHIFTBIDREQUESTID = QS.ID AND ME.BIDDABLESCHEDULEID = QS.BIDDABLESCHEDULEID
          JOIN C ON C.BIDDABLESCHEDULEID = QS.BIDDABLESCHEDULEID
         GROUP BY QS.ID, QS.BIDDABLESCHEDULEID
    ), RW AS (
        SELECT DISTINCT ON (R.ID) R.ID, R.RANKW, R.N FROM R ORDER BY R.ID, CAST(R.RANKW AS REAL) / R.N DESC, R.N DESC
    ), RWO AS (
        SELECT DISTINCT ON (R.ID) R.ID, R.RANKWO, R.N FROM R ORDER BY R.ID, CAST(R.RANKWO AS REAL) / R.N DESC, R.N DESC
    )
    SELECT Q.ID, CAST(COALESCE(RW.RANKW, 0) AS INTEGER), CAST(COALESCE(RW.N, 0) AS INTEGER),
           CAST(COALESCE(RWO.RANKWO, 0) AS INTEGER), CAST(COALESCE(RWO.N, 0) AS INTEGER),
           COALESCE(RM_SBRequestScore(Q.ID), 0)
      FROM Q
      LEFT JOIN RW ON RW.ID = Q.ID
      LEFT JOIN RWO ON RWO.ID = Q.ID
     ORDER BY Q.ID
$$ LANGUAGE SQL STABLE;

-- The shifts made for an approved shift bid request (BiddableScheduleMiscDAO.getShiftAssignmentIdsCreatedForRequest,
-- by ShiftBidRequestManagerEJB.withdrawApprovedBidRequest, which deletes them before the withdrawal):
-- the approval gives the bidder's employee a copy of each shift of the request's biddable schedules
-- (RequestUtil.moveShiftAssnsToEmp, same start), so these are his shift assignments that start when a
-- shift of the schedules (BIDDABLESHIFTASSIGNMENT) starts. None unless the request is approved.
CREATE OR REPLACE FUNCTION RM_GetShiftAssignmentIDsForApprovedSBRequest(P_REQUESTID BIGINT) RETURNS TABLE (ID BIGINT) AS $$
    SELECT SA.ID
      FROM REQUEST R
      JOIN SHIFTASSIGNMENT SA ON SA.WORKRESOURCEID = R.EMPLOYEEID
     WHERE R.ID = P_REQUESTID AND R.REQUESTSTATUS = 'approved'
       AND SA.STARTTIME IN (SELECT BSA.STARTTIME
                              FROM SHIFTBIDREQSTBIDDABLESCHEDULE SBRS
                              JOIN BIDDABLESHIFTASSIGNMENT BSA ON BSA.BIDDABLESCHEDULEID = SBRS.BIDDABLESCHEDULEID
                             WHERE SBRS.SHIFTBIDREQUESTID = P_REQUESTID)
     ORDER BY SA.STARTTIME, SA.ID
$$ LANGUAGE SQL STABLE;

-- ====================================================================================================
-- Stored procedures: shift-bid options and auction schedules.

-- Columns of the biddable schedules' shift copies that the loader reads (BiddableScheduleLoaderDAO)
-- and RM_AddSchedulesToAuction writes, and their skills, for databases set up before them.
ALTER TABLE BIDDABLESHIFTASSIGNMENT ADD COLUMN IF NOT EXISTS DURATION INTEGER;
ALTER TABLE BIDDABLESHIFTASSIGNMENT ADD COLUMN IF NOT EXISTS ISLOCKED BP_BIT DEFAULT '0';
ALTER TABLE BIDDABLESHIFTASSIGNMENT ADD COLUMN IF NOT EXISTS ACTIVITYID BIGINT;
ALTER TABLE BIDDABLESHIFTASSIGNMENT ADD COLUMN IF NOT EXISTS SHIFTID BIGINT;
ALTER TABLE BIDDABLESHIFTASSIGNMENT ADD COLUMN IF NOT EXISTS SPID BIGINT;
ALTER TABLE BIDDABLESHIFTASSIGNMENT ADD COLUMN IF NOT EXISTS PRECEDENCE SMALLINT;
ALTER TABLE BIDDABLESHIFTASSIGNMENT ADD COLUMN IF NOT EXISTS SHIFTPATTERNID BIGINT;
ALTER TABLE BIDDABLESHIFTASSIGNMENT ADD COLUMN IF NOT EXISTS EXTENSIONBEFORE INTEGER;
ALTER TABLE BIDDABLESHIFTASSIGNMENT ADD COLUMN IF NOT EXISTS EXTENSIONAFTER INTEGER;
ALTER TABLE BIDDABLESHIFTASSIGNMENT ADD COLUMN IF NOT EXISTS SHIFTOTEXTBEFOREID BIGINT;
ALTER TABLE BIDDABLESHIFTASSIGNMENT ADD COLUMN IF NOT EXISTS SHIFTOTEXTAFTERID BIGINT;
ALTER TABLE BIDDABLESHIFTASSIGNMENT ADD COLUMN IF NOT EXISTS OTEXTBEFOREACTIVITYID BIGINT;
ALTER TABLE BIDDABLESHIFTASSIGNMENT ADD COLUMN IF NOT EXISTS OTEXTAFTERACTIVITYID BIGINT;
ALTER TABLE BIDDABLESHIFTEVENTASSIGNMENT ADD COLUMN IF NOT EXISTS ID BIGINT;
ALTER TABLE BIDDABLESHIFTEVENTASSIGNMENT ADD COLUMN IF NOT EXISTS DURATION INTEGER;
ALTER TABLE BIDDABLESHIFTEVENTASSIGNMENT ADD COLUMN IF NOT EXISTS ISLOCKED BP_BIT DEFAULT '0';
ALTER TABLE BIDDABLESHIFTEVENTASSIGNMENT ADD COLUMN IF NOT EXISTS ISPAID BP_BIT DEFAULT '0';
ALTER TABLE BIDDABLESHIFTEVENTASSIGNMENT ADD COLUMN IF NOT EXISTS ACTIVITYID BIGINT;
ALTER TABLE BIDDABLESHIFTEVENTASSIGNMENT ADD COLUMN IF NOT EXISTS SHIFTEVENTID BIGINT;
ALTER TABLE BIDDABLESHIFTEVENTASSIGNMENT ADD COLUMN IF NOT EXISTS PRECEDENCE SMALLINT;
ALTER TABLE BIDDABLESHIFTEVENTASSIGNMENT ADD COLUMN IF NOT EXISTS OVERTIMEGAPTYPE SMALLINT;
ALTER TABLE BIDDABLESHIFTEVENTASSIGNMENT ADD COLUMN IF NOT EXISTS SPID BIGINT;

-- The biddable units of a shift bid auction as its schedules are now (RM_AddSchedulesToAuction, as
-- ShiftBidAuctionUtil.compileBiddableSchedsForAuction compiles them in memory): the shifts of the
-- phantoms (PHANTOM) in the auction's scheduling period that start within the auction's time, of the
-- phantoms whose organization at the auction's start is the auction's organization or below it (any
-- organization without one). A unit is a phantom's whole schedule, or each of his shifts when the
-- auction is for single shifts (ISFORSINGLESHIFTS; SHIFTASSIGNMENTID then names the shift). Its
-- checksum is the MD5 of its organization, employee template, the template's skills and its shifts
-- (start, length, activity, shift) with their events (activity, start, length), so that equal
-- schedules of different phantoms share one biddable schedule.
CREATE OR REPLACE FUNCTION RM_SBAuctionUnits(P_AUCTIONID BIGINT)
        RETURNS TABLE (PHANTOMID BIGINT, SHIFTASSIGNMENTID BIGINT, ORGANIZATIONID BIGINT, TEMPLATEID BIGINT,
                       CHECKSUM VARCHAR) AS $$
    WITH S AS (
        SELECT SA.ID, SA.WORKRESOURCEID, SA.STARTTIME, P.EMPTEMPLATEID,
               CASE WHEN A.ISFORSINGLESHIFTS = 1 THEN SA.ID END AS UNITSHIFT,
               (SELECT W.ORGANIZATIONID FROM WORKRESOURCEORGANIZATION W
                 WHERE W.WORKRESOURCEID = SA.WORKRESOURCEID
                 ORDER BY ((W.STARTTIME IS NULL OR A.STARTTIME IS NULL OR W.STARTTIME <= A.STARTTIME)
                           AND (W.ENDTIME IS NULL OR A.STARTTIME IS NULL OR W.ENDTIME > A.STARTTIME)) DESC,
                          W.STARTTIME DESC, W.ID
                 LIMIT 1) AS ORGID,
               CONCAT_WS(',', TO_CHAR(SA.STARTTIME, 'YYYY-MM-DD HH24:MI'), SA.DURATION, SA.ACTIVITYID, SA.SHIFTID,
                         (SELECT STRING_AGG(CONCAT_WS(',', E.ACTIVITYID, TO_CHAR(E.STARTTIME, 'YYYY-MM-DD HH24:MI'), E.DURATION), ';'
                                            ORDER BY E.ACTIVITYID, E.STARTTIME, E.DURATION)
                            FROM SHIFTEVENTASSIGNMENT E WHERE E.SHIFTASSIGNMENTID = SA.ID)) AS SIG,
               A.ORGANIZATIONID AS AUCTIONORGID
          FROM SHIFTBIDAUCTION A
          JOIN SHIFTASSIGNMENT SA ON SA.SPID = A.SPID
           AND (A.STARTTIME IS NULL OR SA.STARTTIME >= A.STARTTIME) AND (A.ENDTIME IS NULL OR SA.STARTTIME < A.ENDTIME)
          JOIN PHANTOM P ON P.ID = SA.WORKRESOURCEID
         WHERE A.ID = P_AUCTIONID
    )
    SELECT S.WORKRESOURCEID, S.UNITSHIFT, S.ORGID, S.EMPTEMPLATEID,
           CAST(MD5(CONCAT('orgid;', S.ORGID, ';template;', S.EMPTEMPLATEID, ';skillids;',
                    (SELECT STRING_AGG(K.SKILLID, ';' ORDER BY K.SKILLID)
                       FROM EMPTEMPLATE T JOIN EMPTEMPLATESKILL K ON K.EMPTEMPLATEID = T.ID
                      WHERE T.SID = S.EMPTEMPLATEID),
                    ';shifts;', STRING_AGG(S.SIG, '|' ORDER BY S.STARTTIME, S.ID))) AS VARCHAR)
      FROM S
     WHERE S.AUCTIONORGID IS NULL
        OR S.ORGID IN (SELECT C.ID FROM FN_TF_CF_getChildOrgsIncludingParent(S.AUCTIONORGID) C)
     GROUP BY S.WORKRESOURCEID, S.UNITSHIFT, S.ORGID, S.EMPTEMPLATEID
$$ LANGUAGE SQL STABLE;

-- Adds the schedules of a shift bid auction's phantoms to the auction and brings its biddable
-- schedules in line with the schedules as they are now (BiddableScheduleMiscDAO.
-- resynchronizeAuctionSchedules: BiddableScheduleMiscDAO.createBiddableSchedules when an auction is
-- created, ShiftBidAuctionManagerEJB.resynchronizeAuctionSchedules for the "resynchronize" button of
-- the auction's schedules, AuctionSchedulesRH with P_UPDATE, ShiftBidAjaxRH's confirmation without).
-- A biddable schedule whose checksum no unit (RM_SBAuctionUnits) has any more is out of date: the
-- answer counts the unsubmitted preferences for such schedules (PREFERENCES_INVALID) and the pending or
-- escalated requests that bid for one (REQUESTS_INVALID), one row each (name, count), as AuctionMH
-- shows them. Without P_UPDATE nothing changes. With it those requests become invalid, those
-- preferences are deleted, the available instances (STATUS 1) whose unit is gone or has another
-- checksum are deleted, an out-of-date schedule left without instances and requests is deleted with
-- its shifts and skills, each new checksum becomes a new biddable schedule (its organization,
-- template name, the employee type of its template's employees, single shifts as the auction, the
-- shifts and events of its first instance copied into BIDDABLESHIFTASSIGNMENT and
-- BIDDABLESHIFTEVENTASSIGNMENT, its template's skills into BIDDABLESCHEDULESKILL), each unit without
-- an instance gets one (BIDDABLESCHEDULEINSTANCE, STATUS 1, its shifts in BIDDABLESHIFT by start), and
-- every schedule of the auction counts its available instances and names its first.
CREATE OR REPLACE FUNCTION RM_AddSchedulesToAuction(P_AUCTIONID BIGINT, P_UPDATE BOOLEAN)
        RETURNS TABLE (NAME VARCHAR, VALUE VARCHAR) AS $$
#variable_conflict use_column
DECLARE
    V_PREFS INTEGER;
    V_REQS INTEGER;
    V_N INTEGER;
    V_KEY BIGINT;
BEGIN
    CREATE TEMP TABLE IF NOT EXISTS RM_SBUNIT (PHANTOMID BIGINT, SHIFTASSIGNMENTID BIGINT, ORGANIZATIONID BIGINT,
        TEMPLATEID BIGINT, CHECKSUM VARCHAR, INSTANCEID BIGINT, ISNEW BOOLEAN);
    DELETE FROM RM_SBUNIT;
    INSERT INTO RM_SBUNIT SELECT U.*, NULL, FALSE FROM RM_SBAuctionUnits(P_AUCTIONID) U;

    CREATE TEMP TABLE IF NOT EXISTS RM_SBOLD (ID BIGINT);
    DELETE FROM RM_SBOLD;
    INSERT INTO RM_SBOLD SELECT BS.ID FROM BIDDABLESCHEDULE BS
     WHERE BS.SHIFTBIDAUCTIONID = P_AUCTIONID
       AND NOT EXISTS (SELECT 1 FROM RM_SBUNIT U WHERE U.CHECKSUM = BS.BIDDABLESCHEDCHECKSUM);

    SELECT COUNT(*) INTO V_PREFS FROM UNSUBMITTEDSHIFTBIDPREFERENCE P
     WHERE P.BIDDABLESCHEDULEID IN (SELECT ID FROM RM_SBOLD);
    SELECT COUNT(DISTINCT R.ID) INTO V_REQS
      FROM SHIFTBIDREQSTBIDDABLESCHEDULE L JOIN REQUEST R ON R.ID = L.SHIFTBIDREQUESTID
     WHERE L.BIDDABLESCHEDULEID IN (SELECT ID FROM RM_SBOLD) AND R.REQUESTSTATUS IN ('pending', 'escalated');

    IF P_UPDATE THEN
        UPDATE REQUEST R SET REQUESTSTATUS = 'invalid', LASTMODIFIEDAT = LOCALTIMESTAMP
         WHERE R.REQUESTSTATUS IN ('pending', 'escalated')
           AND R.ID IN (SELECT L.SHIFTBIDREQUESTID FROM SHIFTBIDREQSTBIDDABLESCHEDULE L
                         WHERE L.BIDDABLESCHEDULEID IN (SELECT ID FROM RM_SBOLD));
        DELETE FROM UNSUBMITTEDSHIFTBIDPREFERENCE P WHERE P.BIDDABLESCHEDULEID IN (SELECT ID FROM RM_SBOLD);

        -- the unit each instance stands for: its phantom, and for single shifts its shift
        UPDATE RM_SBUNIT U SET INSTANCEID = (
            SELECT MIN(I.ID) FROM BIDDABLESCHEDULEINSTANCE I
              JOIN BIDDABLESCHEDULE BS ON BS.ID = I.BIDDABLESCHEDULEID AND BS.BIDDABLESCHEDCHECKSUM = U.CHECKSUM
             WHERE I.SHIFTBIDAUCTIONID = P_AUCTIONID AND I.PHANTOMWORKRESOURCEID = U.PHANTOMID
               AND (U.SHIFTASSIGNMENTID IS NULL OR EXISTS (SELECT 1 FROM BIDDABLESHIFT B
                     WHERE B.BIDDABLESCHEDULEINSTANCEID = I.ID AND B.SHIFTASSIGNMENTID = U.SHIFTASSIGNMENTID)));
        CREATE TEMP TABLE IF NOT EXISTS RM_SBSTALE (ID BIGINT);
        DELETE FROM RM_SBSTALE;
        INSERT INTO RM_SBSTALE SELECT I.ID FROM BIDDABLESCHEDULEINSTANCE I
         WHERE I.SHIFTBIDAUCTIONID = P_AUCTIONID AND I.STATUS = 1
           AND NOT EXISTS (SELECT 1 FROM RM_SBUNIT U WHERE U.INSTANCEID = I.ID);
        DELETE FROM BIDDABLESHIFT B WHERE B.BIDDABLESCHEDULEINSTANCEID IN (SELECT ID FROM RM_SBSTALE);
        DELETE FROM BIDDABLESCHEDULEINSTANCE I WHERE I.ID IN (SELECT ID FROM RM_SBSTALE);

        DELETE FROM RM_SBOLD O
         WHERE EXISTS (SELECT 1 FROM BIDDABLESCHEDULEINSTANCE I WHERE I.BIDDABLESCHEDULEID = O.ID)
            OR EXISTS (SELECT 1 FROM SHIFTBIDREQSTBIDDABLESCHEDULE L WHERE L.BIDDABLESCHEDULEID = O.ID);
        DELETE FROM BIDDABLESHIFTEVENTASSIGNMENT E WHERE E.BIDDABLESHIFTASSIGNMENTID IN
            (SELECT A.ID FROM BIDDABLESHIFTASSIGNMENT A WHERE A.BIDDABLESCHEDULEID IN (SELECT ID FROM RM_SBOLD));
        DELETE FROM BIDDABLESHIFTASSIGNMENT A WHERE A.BIDDABLESCHEDULEID IN (SELECT ID FROM RM_SBOLD);
        DELETE FROM BIDDABLESCHEDULESKILL K WHERE K.BIDDABLESCHEDULEID IN (SELECT ID FROM RM_SBOLD);
        DELETE FROM BIDDABLESCHEDULE BS WHERE BS.ID IN (SELECT ID FROM RM_SBOLD);

        -- new schedules, one per new checksum
        CREATE TEMP TABLE IF NOT EXISTS RM_SBNEW (ID BIGINT, CHECKSUM VARCHAR, ORGANIZATIONID BIGINT, TEMPLATEID BIGINT);
        DELETE FROM RM_SBNEW;
        INSERT INTO RM_SBNEW (CHECKSUM, ORGANIZATIONID, TEMPLATEID)
        SELECT DISTINCT ON (U.CHECKSUM) U.CHECKSUM, U.ORGANIZATIONID, U.TEMPLATEID FROM RM_SBUNIT U
         WHERE NOT EXISTS (SELECT 1 FROM BIDDABLESCHEDULE BS
                            WHERE BS.SHIFTBIDAUCTIONID = P_AUCTIONID AND BS.BIDDABLESCHEDCHECKSUM = U.CHECKSUM)
         ORDER BY U.CHECKSUM;
        SELECT COUNT(*) INTO V_N FROM RM_SBNEW;
        IF V_N > 0 THEN
            V_KEY := (SELECT K.P_FIRSTKEY FROM BP_NEXTKEY('BIDDABLESCHEDULE', V_N) K);
            UPDATE RM_SBNEW N SET ID = V_KEY + X.RN - 1
              FROM (SELECT CHECKSUM, ROW_NUMBER() OVER (ORDER BY CHECKSUM) AS RN FROM RM_SBNEW) X
             WHERE X.CHECKSUM = N.CHECKSUM;
            INSERT INTO BIDDABLESCHEDULE (ID, BONUSPOINTS, SHIFTBIDAUCTIONID, NUMOFAVAILINSTANCES, BIDDABLESCHEDCHECKSUM,
                    ORGANIZATIONID, ISFORSINGLESHIFTS, TEMPLATENAME, EMPLOYEETYPEID)
            SELECT N.ID, 0, P_AUCTIONID, 0, N.CHECKSUM, N.ORGANIZATIONID, A.ISFORSINGLESHIFTS,
                   (SELECT T.NAME FROM EMPTEMPLATE T WHERE T.SID = N.TEMPLATEID LIMIT 1),
                   (SELECT MIN(E.EMPLOYEETYPEID) FROM EMPLOYEEAM E
                     WHERE E.ID IN (SELECT P.ID FROM PHANTOM P WHERE P.EMPTEMPLATEID = N.TEMPLATEID))
              FROM RM_SBNEW N JOIN SHIFTBIDAUCTION A ON A.ID = P_AUCTIONID;
            INSERT INTO BIDDABLESCHEDULESKILL (BIDDABLESCHEDULEID, SKILLID)
            SELECT DISTINCT N.ID, K.SKILLID FROM RM_SBNEW N
              JOIN EMPTEMPLATE T ON T.SID = N.TEMPLATEID JOIN EMPTEMPLATESKILL K ON K.EMPTEMPLATEID = T.ID;
        END IF;

        -- an instance for each unit without one, with its shifts
        UPDATE RM_SBUNIT SET ISNEW = TRUE WHERE INSTANCEID IS NULL;
        SELECT COUNT(*) INTO V_N FROM RM_SBUNIT WHERE ISNEW;
        IF V_N > 0 THEN
            V_KEY := (SELECT K.P_FIRSTKEY FROM BP_NEXTKEY('BIDDABLESCHEDULEINSTANCE', V_N) K);
            UPDATE RM_SBUNIT U SET INSTANCEID = V_KEY + X.RN - 1
              FROM (SELECT PHANTOMID, SHIFTASSIGNMENTID,
                           ROW_NUMBER() OVER (ORDER BY CHECKSUM, PHANTOMID, SHIFTASSIGNMENTID) AS RN
                      FROM RM_SBUNIT WHERE INSTANCEID IS NULL) X
             WHERE U.INSTANCEID IS NULL AND X.PHANTOMID = U.PHANTOMID
               AND X.SHIFTASSIGNMENTID IS NOT DISTINCT FROM U.SHIFTASSIGNMENTID;
            INSERT INTO BIDDABLESCHEDULEINSTANCE (ID, SHIFTBIDAUCTIONID, BIDDABLESCHEDULEID, STATUS, PHANTOMWORKRESOURCEID)
            SELECT U.INSTANCEID, P_AUCTIONID, BS.ID, 1, U.PHANTOMID
              FROM RM_SBUNIT U JOIN BIDDABLESCHEDULE BS
                ON BS.SHIFTBIDAUCTIONID = P_AUCTIONID AND BS.BIDDABLESCHEDCHECKSUM = U.CHECKSUM
             WHERE U.ISNEW;

            CREATE TEMP TABLE IF NOT EXISTS RM_SBSHIFT (INSTANCEID BIGINT, SHIFTASSIGNMENTID BIGINT, SHIFTORDER INTEGER);
            DELETE FROM RM_SBSHIFT;
            INSERT INTO RM_SBSHIFT
            SELECT U.INSTANCEID, SA.ID, CAST(ROW_NUMBER() OVER (PARTITION BY U.INSTANCEID ORDER BY SA.STARTTIME, SA.ID) AS INTEGER)
              FROM RM_SBUNIT U
              JOIN SHIFTBIDAUCTION A ON A.ID = P_AUCTIONID
              JOIN SHIFTASSIGNMENT SA ON SA.WORKRESOURCEID = U.PHANTOMID AND SA.SPID = A.SPID
               AND (A.STARTTIME IS NULL OR SA.STARTTIME >= A.STARTTIME) AND (A.ENDTIME IS NULL OR SA.STARTTIME < A.ENDTIME)
               AND (U.SHIFTASSIGNMENTID IS NULL OR SA.ID = U.SHIFTASSIGNMENTID)
             WHERE U.ISNEW;
            SELECT COUNT(*) INTO V_N FROM RM_SBSHIFT;
            IF V_N > 0 THEN
                V_KEY := (SELECT K.P_FIRSTKEY FROM BP_NEXTKEY('BIDDABLESHIFT', V_N) K);
                INSERT INTO BIDDABLESHIFT (ID, BIDDABLESCHEDULEINSTANCEID, SHIFTASSIGNMENTID, SHIFTORDER)
                SELECT V_KEY + ROW_NUMBER() OVER (ORDER BY S.INSTANCEID, S.SHIFTORDER) - 1,
                       S.INSTANCEID, S.SHIFTASSIGNMENTID, S.SHIFTORDER
                  FROM RM_SBSHIFT S;
            END IF;
        END IF;

        -- the shifts a new schedule shows: those of its first instance
        INSERT INTO BIDDABLESHIFTASSIGNMENT (ID, BIDDABLESCHEDULEID, STARTTIME, DURATION, ISLOCKED, ACTIVITYID, SHIFTID,
                SPID, PRECEDENCE, SHIFTPATTERNID, EXTENSIONBEFORE, EXTENSIONAFTER, SHIFTOTEXTBEFOREID, SHIFTOTEXTAFTERID,
                OTEXTBEFOREACTIVITYID, OTEXTAFTERACTIVITYID)
        SELECT SA.ID, N.ID, SA.STARTTIME, SA.DURATION, SA.ISLOCKED, SA.ACTIVITYID, SA.SHIFTID, SA.SPID, SA.PRECEDENCE,
               SA.SHIFTPATTERNID, SA.EXTENSIONBEFORE, SA.EXTENSIONAFTER, SA.SHIFTOTEXTBEFOREID, SA.SHIFTOTEXTAFTERID,
               SA.OTEXTBEFOREACTIVITYID, SA.OTEXTAFTERACTIVITYID
          FROM RM_SBNEW N
          JOIN BIDDABLESHIFT B ON B.BIDDABLESCHEDULEINSTANCEID =
               (SELECT MIN(I.ID) FROM BIDDABLESCHEDULEINSTANCE I WHERE I.BIDDABLESCHEDULEID = N.ID)
          JOIN SHIFTASSIGNMENT SA ON SA.ID = B.SHIFTASSIGNMENTID
         WHERE NOT EXISTS (SELECT 1 FROM BIDDABLESHIFTASSIGNMENT X WHERE X.ID = SA.ID);
        INSERT INTO BIDDABLESHIFTEVENTASSIGNMENT (ID, BIDDABLESHIFTASSIGNMENTID, STARTTIME, DURATION, ISLOCKED, ISPAID,
                ACTIVITYID, SHIFTEVENTID, PRECEDENCE, OVERTIMEGAPTYPE, SPID)
        SELECT E.ID, E.SHIFTASSIGNMENTID, E.STARTTIME, E.DURATION, E.ISLOCKED, E.ISPAID, E.ACTIVITYID, E.SHIFTEVENTID,
               E.PRECEDENCE, E.OVERTIMEGAPTYPE, E.SPID
          FROM SHIFTEVENTASSIGNMENT E
         WHERE E.SHIFTASSIGNMENTID IN (SELECT A.ID FROM BIDDABLESHIFTASSIGNMENT A WHERE A.BIDDABLESCHEDULEID IN
                                        (SELECT N.ID FROM RM_SBNEW N))
           AND NOT EXISTS (SELECT 1 FROM BIDDABLESHIFTEVENTASSIGNMENT X WHERE X.ID = E.ID);

        UPDATE BIDDABLESCHEDULE BS
           SET NUMOFAVAILINSTANCES = (SELECT COUNT(*) FROM BIDDABLESCHEDULEINSTANCE I
                                       WHERE I.BIDDABLESCHEDULEID = BS.ID AND I.STATUS = 1),
               FIRSTAVAILBIDSCHEDINSTID = (SELECT MIN(I.ID) FROM BIDDABLESCHEDULEINSTANCE I
                                            WHERE I.BIDDABLESCHEDULEID = BS.ID AND I.STATUS = 1)
         WHERE BS.SHIFTBIDAUCTIONID = P_AUCTIONID;
    END IF;

    RETURN QUERY VALUES (CAST('PREFERENCES_INVALID' AS VARCHAR), CAST(V_PREFS AS VARCHAR)),
                        (CAST('REQUESTS_INVALID' AS VARCHAR), CAST(V_REQS AS VARCHAR));
END
$$ LANGUAGE plpgsql;

-- The bid options of a shift bidder (BiddableScheduleLoaderDAO.getBidOptionsForBidder through
-- BidOptionRowBuilder, the bidder's "bid options" list; getBidOptionsRows through
-- BidOptionRowForIDBuilder for the schedules of one page, P_BIDDABLESCHEDULEIDS a comma separated
-- list, the auction and bidder then possibly null), one row per biddable schedule of the auction, read
-- by column name into BidOptionRow: only his organization's schedules when the auction takes bids only
-- within the organization (ISNATIVEORGANIZATION; his organization now, as BidOptionRowBuilder limits
-- the schedules' shifts), only those of his employee type when P_ISBYEMPLOYEETYPE. SUBMITTEDBIDS counts
-- the open requests (pending, escalated, tentative, negotiation) of all bidders for the schedule. His
-- own request for it (an open one before a denied one, the latest first) gives REQUESTSTATUSINT (1
-- pending, 2 escalated, 3 denied, else 0), SUBMITTEDPREFERENCE and, when open, his place among the
-- schedule's open requests by score (RM_GetShiftBidScore; best first, others by score with or without
-- bonus as each used it, ShiftBidAuctionUtil.setSBReqRankWithAndWithoutBonus) with and without his
-- bonus (BIDRANKWITHBONUS, BIDRANKWITHOUTBONUS, 0 without one); UNSUBMITTEDPREFERENCE is his saved
-- preference (UNSUBMITTEDSHIFTBIDPREFERENCE). The schedule's ID is an INTEGER, as the callers' IDs are.
CREATE OR REPLACE FUNCTION RM_GetBidOptionsbyBidder(P_AUCTIONID BIGINT, P_SHIFTBIDDERID BIGINT,
        P_ISBYEMPLOYEETYPE BOOLEAN, P_BIDDABLESCHEDULEIDS VARCHAR DEFAULT NULL)
        RETURNS TABLE (BIDDABLESCHEDULEID INTEGER, TEMPLATENAME VARCHAR, NUMOFAVAILINSTANCES INTEGER,
                       BONUSPOINTS INTEGER, DESCRIPTION VARCHAR, SUBMITTEDBIDS INTEGER, REQUESTSTATUSINT INTEGER,
                       BIDRANKWITHBONUS INTEGER, BIDRANKWITHOUTBONUS INTEGER, SUBMITTEDPREFERENCE INTEGER,
                       UNSUBMITTEDPREFERENCE INTEGER) AS $$
    WITH ME AS (
        SELECT SB.ID, SB.EMPLOYEEID, SB.SHIFTBIDAUCTIONID, E.EMPLOYEETYPEID,
               (SELECT W.ORGANIZATIONID FROM WORKRESOURCEORGANIZATION W
                 WHERE W.WORKRESOURCEID = SB.EMPLOYEEID
                 ORDER BY ((W.STARTTIME IS NULL OR W.STARTTIME <= LOCALTIMESTAMP)
                           AND (W.ENDTIME IS NULL OR W.ENDTIME > LOCALTIMESTAMP)) DESC, W.STARTTIME DESC, W.ID
                 LIMIT 1) AS ORGID
          FROM SHIFTBIDDER SB LEFT JOIN EMPLOYEEAM E ON E.ID = SB.EMPLOYEEID
         WHERE SB.ID = P_SHIFTBIDDERID
    ), BS AS (
        SELECT BS.* FROM BIDDABLESCHEDULE BS
          JOIN SHIFTBIDAUCTION A ON A.ID = BS.SHIFTBIDAUCTIONID
          LEFT JOIN ME ON TRUE
         WHERE (P_AUCTIONID IS NULL OR BS.SHIFTBIDAUCTIONID = P_AUCTIONID)
           AND (P_AUCTIONID IS NOT NULL OR P_BIDDABLESCHEDULEIDS IS NOT NULL OR BS.SHIFTBIDAUCTIONID = ME.SHIFTBIDAUCTIONID)
           AND (P_BIDDABLESCHEDULEIDS IS NULL OR BS.ID IN
                (SELECT CAST(X AS BIGINT) FROM UNNEST(STRING_TO_ARRAY(P_BIDDABLESCHEDULEIDS, ',')) X
                  WHERE X NOT IN ('', 'null')))
           AND (A.ISNATIVEORGANIZATION <> 1 OR ME.ORGID IS NULL OR BS.ORGANIZATIONID = ME.ORGID)
           AND (P_ISBYEMPLOYEETYPE IS NOT TRUE OR ME.ID IS NULL OR BS.EMPLOYEETYPEID = ME.EMPLOYEETYPEID)
    ), OPENREQ AS (
        SELECT L.BIDDABLESCHEDULEID, SBR.ID, SBR.SHIFTBIDDERID, SBR.ISBONUSUSED, SC.SCOREWITHBONUS, SC.SCOREWITHOUTBONUS
          FROM SHIFTBIDREQSTBIDDABLESCHEDULE L
          JOIN SHIFTBIDREQUEST SBR ON SBR.ID = L.SHIFTBIDREQUESTID
          JOIN REQUEST R ON R.ID = SBR.ID AND R.REQUESTSTATUS IN ('pending', 'escalated', 'tentative', 'negotiation')
          JOIN SHIFTBIDDER SB ON SB.ID = SBR.SHIFTBIDDERID
          LEFT JOIN RM_GetShiftBidScore(SBR.SHIFTBIDAUCTIONID, SB.ID) SC ON SC.EMPLOYEEID = SB.EMPLOYEEID
         WHERE L.BIDDABLESCHEDULEID IN (SELECT BS.ID FROM BS)
    ), MINE AS (
        SELECT DISTINCT ON (L.BIDDABLESCHEDULEID) L.BIDDABLESCHEDULEID, SBR.PREFERENCE,
               CASE R.REQUESTSTATUS WHEN 'pending' THEN 1 WHEN 'escalated' THEN 2 WHEN 'denied' THEN 3 ELSE 0 END AS STATUS,
               O.SCOREWITHBONUS, O.SCOREWITHOUTBONUS, O.ID AS OPENID
          FROM SHIFTBIDREQSTBIDDABLESCHEDULE L
          JOIN SHIFTBIDREQUEST SBR ON SBR.ID = L.SHIFTBIDREQUESTID AND SBR.SHIFTBIDDERID = P_SHIFTBIDDERID
          JOIN REQUEST R ON R.ID = SBR.ID AND R.REQUESTSTATUS IN ('pending', 'escalated', 'denied')
          LEFT JOIN OPENREQ O ON O.ID = SBR.ID AND O.BIDDABLESCHEDULEID = L.BIDDABLESCHEDULEID
         WHERE L.BIDDABLESCHEDULEID IN (SELECT BS.ID FROM BS)
         ORDER BY L.BIDDABLESCHEDULEID, R.REQUESTSTATUS = 'denied', SBR.ID DESC
    )
    SELECT CAST(BS.ID AS INTEGER), CAST(BS.TEMPLATENAME AS VARCHAR), COALESCE(BS.NUMOFAVAILINSTANCES, 0), COALESCE(BS.BONUSPOINTS, 0),
           CAST(BS.DESCRIPTION AS VARCHAR),
           CAST((SELECT COUNT(*) FROM OPENREQ O WHERE O.BIDDABLESCHEDULEID = BS.ID) AS INTEGER),
           COALESCE(M.STATUS, 0),
           CASE WHEN M.OPENID IS NULL THEN 0 ELSE 1 + CAST((SELECT COUNT(*) FROM OPENREQ O
               WHERE O.BIDDABLESCHEDULEID = BS.ID AND O.SHIFTBIDDERID <> P_SHIFTBIDDERID
                 AND (CASE WHEN O.ISBONUSUSED = 1 THEN O.SCOREWITHBONUS ELSE O.SCOREWITHOUTBONUS END)
                     > COALESCE(M.SCOREWITHBONUS, 0)) AS INTEGER) END,
           CASE WHEN M.OPENID IS NULL THEN 0 ELSE 1 + CAST((SELECT COUNT(*) FROM OPENREQ O
               WHERE O.BIDDABLESCHEDULEID = BS.ID AND O.SHIFTBIDDERID <> P_SHIFTBIDDERID
                 AND (CASE WHEN O.ISBONUSUSED = 1 THEN O.SCOREWITHBONUS ELSE O.SCOREWITHOUTBONUS END)
                     > COALESCE(M.SCOREWITHOUTBONUS, 0)) AS INTEGER) END,
           M.PREFERENCE,
           (SELECT MAX(P.PREFERENCE) FROM UNSUBMITTEDSHIFTBIDPREFERENCE P JOIN ME ON P.EMPLOYEEID = ME.EMPLOYEEID
             WHERE P.BIDDABLESCHEDULEID = BS.ID)
      FROM BS LEFT JOIN MINE M ON M.BIDDABLESCHEDULEID = BS.ID
     ORDER BY BS.ID
$$ LANGUAGE SQL STABLE;

-- The biddable schedules of a shift bid auction as its managers see them
-- (BiddableScheduleLoaderDAO.getBiddableScheduleRowsForAuction through BidOptionRowBuilder, the
-- auction's "schedules" list, AuctionSchedulesPM, which checks beforehand that the signed-in manager,
-- P_SESSIONEMPLOYEEID, may view them; getBiddableScheduleRows through BiddableScheduleRowForIDBuilder
-- for the schedules of one page, P_BIDDABLESCHEDULEIDS a comma separated list, the other values then
-- null): those of the organization P_ORGANIZATIONID and below it (all without it), read by column name
-- into BiddableScheduleRow.
CREATE OR REPLACE FUNCTION RM_GetBidOptionsbyAuction(P_AUCTIONID BIGINT, P_SESSIONEMPLOYEEID BIGINT,
        P_ORGANIZATIONID BIGINT, P_BIDDABLESCHEDULEIDS VARCHAR DEFAULT NULL)
        RETURNS TABLE (BIDDABLESCHEDULEID INTEGER, TEMPLATENAME VARCHAR, NUMOFAVAILINSTANCES INTEGER,
                       BONUSPOINTS INTEGER, DESCRIPTION VARCHAR) AS $$
    SELECT CAST(BS.ID AS INTEGER), CAST(BS.TEMPLATENAME AS VARCHAR), COALESCE(BS.NUMOFAVAILINSTANCES, 0), COALESCE(BS.BONUSPOINTS, 0),
           CAST(BS.DESCRIPTION AS VARCHAR)
      FROM BIDDABLESCHEDULE BS
     WHERE (P_AUCTIONID IS NULL OR BS.SHIFTBIDAUCTIONID = P_AUCTIONID)
       AND (P_AUCTIONID IS NOT NULL OR P_BIDDABLESCHEDULEIDS IS NOT NULL)
       AND (P_BIDDABLESCHEDULEIDS IS NULL OR BS.ID IN
            (SELECT CAST(X AS BIGINT) FROM UNNEST(STRING_TO_ARRAY(P_BIDDABLESCHEDULEIDS, ',')) X
              WHERE X NOT IN ('', 'null')))
       AND (P_ORGANIZATIONID IS NULL OR BS.ORGANIZATIONID IN
            (SELECT C.ID FROM FN_TF_CF_getChildOrgsIncludingParent(P_ORGANIZATIONID) C))
     ORDER BY BS.ID
$$ LANGUAGE SQL STABLE;

-- ====================================================================================================
-- Stored procedures: time-off pools by activity.

-- The time-off pool of the employees for each of the activities as of a date (TOPoolDAO.
-- getTOPoolAssignmentForDisplay, through TOPoolUtil for the pool column of the people's time-off
-- page; the employee and activity IDs come joined by commas): per employee, his pool assignment
-- (WORKRESOURCETOPOOL) for the activity in effect on the date, else his assignment for all
-- activities (ACTIVITYID NULL), as RM_TOPOOLOFEMPLOYEE picks it. One row per activity that any of the
-- employees has a pool for: the pool, start and end the employees share, each NULL and flagged
-- multi-valued where they differ (an employee without a pool counts as one with none); ISNEW when
-- none of them has an assignment of his own for the activity (the pool shown is the all-activities one).
-- The IDs are answered as INTEGER, so that JdmoOrm makes them IDs equal to those the program reads.
CREATE OR REPLACE FUNCTION RM_GetTOPoolByActivity(P_EMPLOYEEIDS VARCHAR, P_ACTIVITYIDS VARCHAR, P_ASOFDATE TIMESTAMP)
    RETURNS TABLE (ACTIVITYID INTEGER, TOPOOLID INTEGER, STARTDATE TIMESTAMP, ENDDATE TIMESTAMP,
                   ISTOPOOLIDMULTIVALUE BOOLEAN, ISSTARTDATEMULTIVALUE BOOLEAN, ISENDDATEMULTIVALUE BOOLEAN,
                   ISNEW BOOLEAN) AS $$
    WITH P AS (
        SELECT ACT.ID AS ACTIVITYID, W.TOPOOLID, W.STARTTIME, W.ENDTIME, W.ACTIVITYID AS OWNACTIVITYID
        FROM (SELECT DISTINCT X AS ID FROM UNNEST(CAST(STRING_TO_ARRAY(P_EMPLOYEEIDS, ',', 'null') AS BIGINT[])) AS X WHERE X IS NOT NULL) EMP
        CROSS JOIN (SELECT DISTINCT X AS ID FROM UNNEST(CAST(STRING_TO_ARRAY(P_ACTIVITYIDS, ',', 'null') AS BIGINT[])) AS X WHERE X IS NOT NULL) ACT
        LEFT JOIN LATERAL (
            SELECT A.TOPOOLID, A.STARTTIME, A.ENDTIME, A.ACTIVITYID FROM WORKRESOURCETOPOOL A
            WHERE A.WORKRESOURCEID = EMP.ID AND A.STARTTIME <= P_ASOFDATE AND (A.ENDTIME IS NULL OR A.ENDTIME > P_ASOFDATE)
                AND (A.ACTIVITYID = ACT.ID OR A.ACTIVITYID IS NULL)
            ORDER BY A.ACTIVITYID NULLS LAST
            LIMIT 1) W ON TRUE
    ), G AS (
        SELECT P.ACTIVITYID,
            COUNT(DISTINCT P.TOPOOLID) > 1 OR COUNT(P.TOPOOLID) < COUNT(*) AS POOLMULTI,
            COUNT(DISTINCT P.STARTTIME) > 1 OR (COUNT(P.STARTTIME) > 0 AND COUNT(P.STARTTIME) < COUNT(*)) AS STARTMULTI,
            COUNT(DISTINCT P.ENDTIME) > 1 OR (COUNT(P.ENDTIME) > 0 AND COUNT(P.ENDTIME) < COUNT(*)) AS ENDMULTI,
            MAX(P.TOPOOLID) AS TOPOOLID, MAX(P.STARTTIME) AS STARTTIME, MAX(P.ENDTIME) AS ENDTIME,
            BOOL_AND(P.OWNACTIVITYID IS NULL) AS ISNEW
        FROM P
        GROUP BY P.ACTIVITYID
        HAVING COUNT(P.TOPOOLID) > 0
    )
    SELECT CAST(G.ACTIVITYID AS INTEGER), CAST(CASE WHEN G.POOLMULTI THEN NULL ELSE G.TOPOOLID END AS INTEGER),
        CASE WHEN G.STARTMULTI THEN NULL ELSE G.STARTTIME END, CASE WHEN G.ENDMULTI THEN NULL ELSE G.ENDTIME END,
        G.POOLMULTI, G.STARTMULTI, G.ENDMULTI, G.ISNEW
    FROM G
    ORDER BY G.ACTIVITYID
$$ LANGUAGE SQL STABLE;

-- Sets the employees' time-off pools by activity as of a date (TOPoolDAO.updateTOPoolAssignmentsByActivity,
-- through CalendarTimeOffDayFacadeEJB for the pool column of the people's time-off page): the employee
-- IDs joined by commas and the as-of date; the changes come in the session table ActivityList that the
-- DAO fills first (JdmoOrm: activityID, endTime, startTime, TOPoolID, updateEnd), one row per activity:
-- the pool (0: none), the start (NULL: unchanged) and the end, set when updateEnd is 1 (NULL: open).
-- Per employee and activity, his own assignment for the activity (WORKRESOURCETOPOOL) in effect on the
-- as-of date takes them (with no pool it is removed, so the activity falls back to his pool for all
-- activities); without one he gets a new assignment of the pool from the start (else the as-of date)
-- to the end (else the start of his next assignment for the activity). His other assignments for the
-- activity give way to the period written (cut back, split around it, or removed inside it). Keys
-- from BP_NEXTKEY.
CREATE OR REPLACE FUNCTION RM_UpdateTOPoolByActivity(P_EMPLOYEEIDS VARCHAR, P_ASOFDATE TIMESTAMP) RETURNS VOID AS $$
DECLARE
    EMP BIGINT;
    L RECORD;
    CUR WORKRESOURCETOPOOL%ROWTYPE;
    OTHER WORKRESOURCETOPOOL%ROWTYPE;
    NEWPOOL BIGINT;
    NEWSTART TIMESTAMP;
    NEWEND TIMESTAMP;
BEGIN
    FOR EMP IN SELECT DISTINCT X FROM UNNEST(CAST(STRING_TO_ARRAY(P_EMPLOYEEIDS, ',', 'null') AS BIGINT[])) AS X
               WHERE X IS NOT NULL LOOP
        FOR L IN SELECT T.ACTIVITYID, NULLIF(T.TOPOOLID, 0) AS TOPOOLID, CAST(T.STARTTIME AS TIMESTAMP) AS STARTTIME,
                        CAST(T.ENDTIME AS TIMESTAMP) AS ENDTIME, CAST(T.UPDATEEND AS INTEGER) = 1 AS UPDATEEND
                 FROM pg_temp.ACTIVITYLIST T LOOP
            NEWPOOL := L.TOPOOLID;
            SELECT * INTO CUR FROM WORKRESOURCETOPOOL A
            WHERE A.WORKRESOURCEID = EMP AND A.ACTIVITYID = L.ACTIVITYID
                AND A.STARTTIME <= P_ASOFDATE AND (A.ENDTIME IS NULL OR A.ENDTIME > P_ASOFDATE)
            ORDER BY A.STARTTIME DESC LIMIT 1;
            IF FOUND THEN
                NEWSTART := COALESCE(L.STARTTIME, CUR.STARTTIME);
                NEWEND := CASE WHEN L.UPDATEEND THEN L.ENDTIME ELSE CUR.ENDTIME END;
                IF NEWPOOL IS NULL THEN
                    DELETE FROM WORKRESOURCETOPOOL WHERE ID = CUR.ID;
                ELSE
                    UPDATE WORKRESOURCETOPOOL SET TOPOOLID = NEWPOOL, STARTTIME = NEWSTART, ENDTIME = NEWEND
                    WHERE ID = CUR.ID;
                END IF;
            ELSE
                NEWSTART := COALESCE(L.STARTTIME, P_ASOFDATE);
                NEWEND := CASE WHEN L.UPDATEEND THEN L.ENDTIME
                          ELSE (SELECT MIN(A.STARTTIME) FROM WORKRESOURCETOPOOL A
                                WHERE A.WORKRESOURCEID = EMP AND A.ACTIVITYID = L.ACTIVITYID AND A.STARTTIME > P_ASOFDATE) END;
                CUR.ID := NULL;
                IF NEWPOOL IS NOT NULL THEN
                    CUR.ID := (SELECT K.P_FIRSTKEY FROM BP_NEXTKEY('WORKRESOURCETOPOOL', 1) K);
                    INSERT INTO WORKRESOURCETOPOOL (ID, TOPOOLID, WORKRESOURCEID, STARTTIME, ENDTIME, ACTIVITYID)
                        VALUES (CUR.ID, NEWPOOL, EMP, NEWSTART, NEWEND, L.ACTIVITYID);
                END IF;
            END IF;
            FOR OTHER IN SELECT * FROM WORKRESOURCETOPOOL A
                         WHERE A.WORKRESOURCEID = EMP AND A.ACTIVITYID = L.ACTIVITYID AND A.ID IS DISTINCT FROM CUR.ID
                             AND (NEWEND IS NULL OR A.STARTTIME < NEWEND) AND (A.ENDTIME IS NULL OR A.ENDTIME > NEWSTART) LOOP
                IF OTHER.STARTTIME < NEWSTART THEN
                    IF NEWEND IS NOT NULL AND (OTHER.ENDTIME IS NULL OR OTHER.ENDTIME > NEWEND) THEN
                        INSERT INTO WORKRESOURCETOPOOL (ID, TOPOOLID, WORKRESOURCEID, STARTTIME, ENDTIME, ACTIVITYID)
                            VALUES ((SELECT K.P_FIRSTKEY FROM BP_NEXTKEY('WORKRESOURCETOPOOL', 1) K), OTHER.TOPOOLID, EMP,
                                NEWEND, OTHER.ENDTIME, OTHER.ACTIVITYID);
                    END IF;
                    UPDATE WORKRESOURCETOPOOL SET ENDTIME = NEWSTART WHERE ID = OTHER.ID;
                ELSIF NEWEND IS NOT NULL AND (OTHER.ENDTIME IS NULL OR OTHER.ENDTIME > NEWEND) THEN
                    UPDATE WORKRESOURCETOPOOL SET STARTTIME = NEWEND WHERE ID = OTHER.ID;
                ELSE
                    DELETE FROM WORKRESOURCETOPOOL WHERE ID = OTHER.ID;
                END IF;
            END LOOP;
        END LOOP;
    END LOOP;
END
$$ LANGUAGE plpgsql;

-- ====================================================================================================
-- Stored procedures: daily time-off pool minutes.

-- The days of a time-off hours-per-day string (TIMEOFFHOURSPERDAY.HOURSPERDAY, written by
-- TOHoursPerDayUtil.convertDailyBucketsToHoursPerDayString: "periodFlag:values", a value in hours
-- per day, "count|value" for a run of equal days) from its start time, a day apart, with the minutes
-- of each, for the daily pool procedures below.
CREATE OR REPLACE FUNCTION RM_TOHOURSPERDAYMINUTES(P_HOURSPERDAY VARCHAR, P_STARTTIME TIMESTAMP)
    RETURNS TABLE (DAYTIME TIMESTAMP, MINUTES INTEGER) AS $$
    SELECT P_STARTTIME + (ROW_NUMBER() OVER (ORDER BY T.N, G.I) - 1) * INTERVAL '1 day',
        CAST(ROUND(CAST(SPLIT_PART(T.TOKEN, '|', -1) AS NUMERIC) * 60) AS INTEGER)
    FROM UNNEST(STRING_TO_ARRAY(SPLIT_PART(P_HOURSPERDAY, ':', 2), ',')) WITH ORDINALITY AS T(TOKEN, N)
    CROSS JOIN LATERAL GENERATE_SERIES(1, CASE WHEN POSITION('|' IN T.TOKEN) > 0
        THEN CAST(SPLIT_PART(T.TOKEN, '|', 1) AS INTEGER) ELSE 1 END) AS G(I)
    WHERE TRIM(T.TOKEN) <> ''
$$ LANGUAGE SQL IMMUTABLE;

-- The minutes the choices of time-off requests take from daily pools per organization day: a row per
-- choice and day of its hours per day (TIMEOFFHOURSPERDAY of the choice), with the pool its time off
-- counts against (the employee's pool at the choice's start: for the request's activity with the
-- advanced RM license, else his pool for all activities, as TOPoolUtil.getRequestActivityForTOPool)
-- and the pool's daily allocation (TIMEOFFALLOCATIONCALENDAR) holding the day, whose DAYDATE is then the
-- organization day. For the procedures below.
CREATE OR REPLACE FUNCTION RM_TOCHOICEDAILYMINUTES(P_ISADVANCEDRMLICENSE BOOLEAN)
    RETURNS TABLE (REQUESTID BIGINT, CHOICEID BIGINT, TIMEOFFPOOLID BIGINT, ORGANIZATIONDAY TIMESTAMP,
        MINUTES INTEGER, ISAPPROVED BOOLEAN, ALLOCATEDMINUTES NUMERIC) AS $$
    SELECT R.ID, C.ID, P.TOPOOLID, COALESCE(A.DAYDATE, D.DAYTIME), D.MINUTES,
        R.REQUESTSTATUS = 'approved' AND C.APPROVED = 1, CAST(A.ALLOCATEDHOURS AS NUMERIC) * 60
    FROM REQUEST R
    JOIN TIMEOFFREQUEST T ON T.ID = R.ID
    JOIN TIMEOFFREQUESTCHOICE C ON C.TIMEOFFREQUESTID = R.ID
    JOIN TIMEOFFHOURSPERDAY H ON H.TIMEOFFCHOICEID = C.ID AND H.TIMEOFFEVENTID IS NULL
    CROSS JOIN LATERAL (SELECT RM_TOPOOLOFEMPLOYEE(R.EMPLOYEEID,
        CASE WHEN P_ISADVANCEDRMLICENSE THEN T.ACTIVITYID END, COALESCE(C.STARTTIME, H.STARTTIME)) AS TOPOOLID) P
    CROSS JOIN LATERAL RM_TOHOURSPERDAYMINUTES(H.HOURSPERDAY, H.STARTTIME) D
    LEFT JOIN TIMEOFFALLOCATIONCALENDAR A ON A.TOPOOLID = P.TOPOOLID
        AND A.DAYDATE <= D.DAYTIME AND A.DAYDATE + INTERVAL '1 day' > D.DAYTIME
    WHERE P.TOPOOLID IS NOT NULL
$$ LANGUAGE SQL STABLE;

-- The minutes each choice of a time-off request needs from its daily pool per organization day
-- (MinutesPerOrganizationDayDAO.getMinutesRequiredPerChoice, through JdmoOrm into
-- MinutesRequiredPerTOChoice, for DailyTimeOffPoolHasAvailableHoursValidation); pool and day as in
-- RM_TOCHOICEDAILYMINUTES. The IDs are INTEGER: JdmoOrm makes an int ID of an Integer (as the choice's
-- own ID and JdmoRowset.getID), which the validation's look-ups by choice and pool must equal.
CREATE OR REPLACE FUNCTION RM_MultiplePoolChoiceDaily_DateRange(P_TIMEOFFREQUESTID BIGINT, P_ISADVANCEDRMLICENSE BOOLEAN)
    RETURNS TABLE (TIMEOFFPOOLID INTEGER, CHOICEID INTEGER, ORGANIZATIONDAY TIMESTAMP, MINUTESREQUIRED INTEGER) AS $$
    SELECT CAST(M.TIMEOFFPOOLID AS INTEGER), CAST(M.CHOICEID AS INTEGER), M.ORGANIZATIONDAY, CAST(SUM(M.MINUTES) AS INTEGER)
    FROM RM_TOCHOICEDAILYMINUTES(P_ISADVANCEDRMLICENSE) M
    WHERE M.REQUESTID = P_TIMEOFFREQUESTID
    GROUP BY M.TIMEOFFPOOLID, M.CHOICEID, M.ORGANIZATIONDAY
    ORDER BY M.CHOICEID, M.ORGANIZATIONDAY
$$ LANGUAGE SQL STABLE;

-- The minutes still available in the daily pools on the organization days a time-off request's choices
-- touch (MinutesPerOrganizationDayDAO.getMinutesAvailablePerOrganizatioDay, for
-- DailyTimeOffPoolHasAvailableHoursValidation): a row per pool and day, the pool's allocated minutes of
-- the day (TIMEOFFALLOCATIONCALENDAR, 0 without one) less the minutes of the other requests' approved
-- choices counting against the pool that day, at least 0. Pools and days as in RM_TOCHOICEDAILYMINUTES.
CREATE OR REPLACE FUNCTION RM_MultiplePoolApprovedAllocatedDaily_DateRange(P_TIMEOFFREQUESTID BIGINT, P_ISADVANCEDRMLICENSE BOOLEAN)
    RETURNS TABLE (TIMEOFFPOOLID BIGINT, ORGANIZATIONDAY TIMESTAMP, MINUTESAVAILABLE INTEGER) AS $$
    WITH M AS (SELECT * FROM RM_TOCHOICEDAILYMINUTES(P_ISADVANCEDRMLICENSE)),
    DAYS AS (
        SELECT DISTINCT M.TIMEOFFPOOLID, M.ORGANIZATIONDAY, COALESCE(M.ALLOCATEDMINUTES, 0) AS ALLOCATEDMINUTES
        FROM M WHERE M.REQUESTID = P_TIMEOFFREQUESTID
    )
    SELECT D.TIMEOFFPOOLID, D.ORGANIZATIONDAY, CAST(GREATEST(ROUND(D.ALLOCATEDMINUTES - COALESCE((
        SELECT SUM(O.MINUTES) FROM M O
        WHERE O.TIMEOFFPOOLID = D.TIMEOFFPOOLID AND O.ORGANIZATIONDAY = D.ORGANIZATIONDAY
            AND O.ISAPPROVED AND O.REQUESTID <> P_TIMEOFFREQUESTID), 0)), 0) AS INTEGER)
    FROM DAYS D
    ORDER BY D.TIMEOFFPOOLID, D.ORGANIZATIONDAY
$$ LANGUAGE SQL STABLE;

-- The what-if copy of the database. The beans deployed under the what-if names (env-entry WIF true:
-- a Jdmo on the main database opens jdbc/bpmaindb_wif there) and RTAAManagerEJB.syncWhatIfDB work on
-- the data source jdbc/bpmaindb_wif, which wfm.properties names: the schema wif of this database,
-- whose URL (currentSchema=wif,public) puts it first on the search path, so the code's SQL finds the
-- copy's tables and views and, after them, the functions and types above. Its tables have the shape of
-- the main (public) ones. The key table BPNEXTKEY is not copied and the identity columns take their
-- values from the main tables' sequences: both databases take their keys from one counter, so a key is
-- never handed out twice (JdmoPKGeneratorFactory's blocks of keys serve Jdmos on both alike), and the
-- rows created in the copy never collide with the copied ones.
-- The schema dbo holds the copy's status and procedures, under the names RTAAManagerEJB gives them.
CREATE SCHEMA IF NOT EXISTS wif;
CREATE SCHEMA IF NOT EXISTS dbo;

-- The state of the copy, one row, as RTAAManagerEJB's readers take it: STATUS 0 no copy (never made,
-- stopped by a cancel, or failed), 1 copying, 2 copied; PCTTABLESDONE the percentage of the tables
-- copied; ISCOPYCANCELLED 1 once cancelWIFSync asks the running copy to stop (only while the copy is
-- not finished: STATUS <> 2 and PCTTABLESDONE <> 100). getWIFSyncPct answers -1 for STATUS 2 with 100,
-- isWIFSynchonizing true for STATUS 1 without a cancel, isWIFSyncCanceledBefore true after a cancel
-- or with STATUS 0.
CREATE TABLE IF NOT EXISTS dbo.WHATIFSTATUS (
    STATUS          INTEGER NOT NULL,
    ISCOPYCANCELLED INTEGER NOT NULL,
    PCTTABLESDONE   INTEGER NOT NULL
);
CREATE UNIQUE INDEX IF NOT EXISTS WHATIFSTATUS_ONEROW ON dbo.WHATIFSTATUS ((1));
INSERT INTO dbo.WHATIFSTATUS (STATUS, ISCOPYCANCELLED, PCTTABLESDONE)
    SELECT 0, 0, 0 WHERE NOT EXISTS (SELECT 1 FROM dbo.WHATIFSTATUS);

-- The copy's tables and views: a main table that the copy lacks, or whose columns (names and types, in
-- order) differ from the copy's, is made again in wif from the main one (keys, indexes, defaults; an
-- identity column's default is the main table's sequence); a view is made again over the copy's tables
-- when the copy lacks it or its definition differs. The end of this file and BP_COPYTABLES_RS run it, so
-- the tables and columns of a later schema reach the copy.
CREATE OR REPLACE FUNCTION dbo.BP_WHATIF_TABLES() RETURNS void AS $$
DECLARE
    T RECORD;
    C RECORD;
    V RECORD;
    DEF TEXT;
BEGIN
    FOR T IN
        WITH COLS AS (
            SELECT N.nspname AS SCH, R.relname AS NAME,
                string_agg(A.attname || ' ' || format_type(A.atttypid, A.atttypmod), ', ' ORDER BY A.attnum) AS COLUMNS
            FROM pg_class R
            JOIN pg_namespace N ON N.oid = R.relnamespace
            JOIN pg_attribute A ON A.attrelid = R.oid AND A.attnum > 0 AND NOT A.attisdropped
            WHERE N.nspname IN ('public', 'wif') AND R.relkind = 'r'
            GROUP BY N.nspname, R.relname)
        SELECT M.NAME, W.NAME IS NOT NULL AS OLD FROM COLS M LEFT JOIN COLS W ON W.SCH = 'wif' AND W.NAME = M.NAME
        WHERE M.SCH = 'public' AND M.NAME <> 'bpnextkey' AND W.COLUMNS IS DISTINCT FROM M.COLUMNS
    LOOP
        IF T.OLD THEN
            EXECUTE format('DROP TABLE wif.%I CASCADE', T.NAME);
        END IF;
        EXECUTE format('CREATE TABLE wif.%I (LIKE public.%1$I INCLUDING ALL EXCLUDING IDENTITY)', T.NAME);
        FOR C IN SELECT A.attname AS NAME FROM pg_attribute A
                WHERE A.attrelid = format('public.%I', T.NAME)::regclass AND A.attidentity <> '' LOOP
            EXECUTE format('ALTER TABLE wif.%I ALTER COLUMN %I SET DEFAULT nextval(%L)', T.NAME, C.NAME,
                pg_get_serial_sequence(format('public.%I', T.NAME), C.NAME));
        END LOOP;
    END LOOP;
    -- a view's definition names the main tables bare on this function's search path (public), and the
    -- copy's on the copy's; the copy's view keeps the definition it was made from as its comment
    FOR V IN SELECT R.oid, R.relname AS NAME FROM pg_class R
            WHERE R.relnamespace = 'public'::regnamespace AND R.relkind = 'v' ORDER BY R.oid LOOP
        DEF := pg_get_viewdef(V.oid);
        PERFORM set_config('search_path', 'wif, public', true);
        IF obj_description(to_regclass(format('wif.%I', V.NAME)), 'pg_class') IS DISTINCT FROM DEF THEN
            EXECUTE format('DROP VIEW IF EXISTS wif.%I', V.NAME);
            EXECUTE format('CREATE VIEW wif.%I AS %s', V.NAME, DEF);
            EXECUTE format('COMMENT ON VIEW wif.%I IS %L', V.NAME, DEF);
        END IF;
        PERFORM set_config('search_path', 'public', true);
    END LOOP;
END
$$ LANGUAGE plpgsql SET search_path = public;

-- Writes the status row (the SET list given) through a connection of its own, dblink's connection
-- wfm_whatifstatus to the foreign server of that name, which tools/db-setup.sh makes for this database:
-- each write is committed at once, so other connections read it while the copy's transaction runs.
CREATE OR REPLACE FUNCTION dbo.BP_WHATIFSTATUS_WRITE(P_SET TEXT) RETURNS void AS $$
BEGIN
    IF NOT COALESCE('wfm_whatifstatus' = ANY (dblink_get_connections()), false) THEN
        PERFORM dblink_connect('wfm_whatifstatus', 'wfm_whatifstatus');
        IF (SELECT D FROM dblink('wfm_whatifstatus', 'SELECT current_database()') AS R (D NAME)) <> current_database() THEN
            PERFORM dblink_disconnect('wfm_whatifstatus');
            RAISE EXCEPTION 'The foreign server wfm_whatifstatus names another database than %', current_database();
        END IF;
    END IF;
    PERFORM dblink_exec('wfm_whatifstatus', 'UPDATE dbo.WHATIFSTATUS SET ' || P_SET);
END
$$ LANGUAGE plpgsql SET search_path = public;

-- RTAAManagerEJB.syncWhatIfDB ({call dbo.BP_COPYTABLES_RS()}, createQuery(name, 4), on
-- jdbc/bpmaindb_wif): copies each main table (but BPNEXTKEY) into the copy, emptied first, in the
-- caller's transaction (the copy's readers see the old copy until it ends). The status row, written
-- through BP_WHATIFSTATUS_WRITE, says STATUS 1 with PCTTABLESDONE the share of the tables done while it
-- copies, and STATUS 2 with 100 when done. Before each table it reads ISCOPYCANCELLED, which
-- cancelWIFSync's own call commits: once it is set the copy stops, with STATUS 0 (the copy as far as it
-- got). A failed copy is rolled back and leaves STATUS 0.
CREATE OR REPLACE FUNCTION dbo.BP_COPYTABLES_RS() RETURNS void AS $$
DECLARE
    TABLES NAME[];
    T NAME;
    DONE INTEGER := 0;
BEGIN
    PERFORM dbo.BP_WHATIF_TABLES();
    TABLES := ARRAY(SELECT R.relname FROM pg_class R
        WHERE R.relnamespace = 'public'::regnamespace AND R.relkind = 'r' AND R.relname <> 'bpnextkey'
        ORDER BY R.relname);
    PERFORM dbo.BP_WHATIFSTATUS_WRITE('STATUS = 1, PCTTABLESDONE = 0, ISCOPYCANCELLED = 0');
    FOREACH T IN ARRAY TABLES LOOP
        IF (SELECT ISCOPYCANCELLED FROM dbo.WHATIFSTATUS) <> 0 THEN
            PERFORM dbo.BP_WHATIFSTATUS_WRITE('STATUS = 0');
            RETURN;
        END IF;
        EXECUTE format('TRUNCATE wif.%I', T);
        EXECUTE format('INSERT INTO wif.%I SELECT * FROM public.%1$I', T);
        DONE := DONE + 1;
        PERFORM dbo.BP_WHATIFSTATUS_WRITE(format('PCTTABLESDONE = %s', DONE * 100 / cardinality(TABLES)));
    END LOOP;
    PERFORM dbo.BP_WHATIFSTATUS_WRITE('STATUS = 2, PCTTABLESDONE = 100');
EXCEPTION WHEN OTHERS THEN
    PERFORM dbo.BP_WHATIFSTATUS_WRITE('STATUS = 0');
    RAISE;
END
$$ LANGUAGE plpgsql SET search_path = public;

-- RTAAManagerEJB.getWhatIfStatus ({call dbo.GETWHATIFSTATUS(?)}, output parameter 1 an integer): the
-- copy's STATUS.
CREATE OR REPLACE FUNCTION dbo.GETWHATIFSTATUS(OUT STATUS INTEGER) AS $$
    SELECT S.STATUS FROM dbo.WHATIFSTATUS S
$$ LANGUAGE SQL STABLE;

DO $$
BEGIN
    PERFORM dbo.BP_WHATIF_TABLES();
END
$$;
