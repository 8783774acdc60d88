package com.obritix.ejb.bbm.timeseries.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.campaign.ejb.CampaignDAO;
import com.obritix.ejb.bbm.campaign.ejb.SchedulingPeriodDAO;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.timeseries.model.PredictTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workresource.model.WorkResourceInner;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

class TimeSeriesDAO {
    private static final Category LOG = Log.initCategory(TimeSeriesDAO.class.getName());

    private static boolean m_ignoreFutureData = false;


    public static void updatePredictTraceCube(PredictTraceCube cube, short[] types,
                                              Map<? extends ID, SPQueue> spQMap) throws Exception {
        Jdmo jdmo = new Jdmo();
        try {
            SPQueue spQ = spQMap.get(cube.getSPQueueSID());
            ID spID = spQ.getSpID();
            SchedulingPeriodDAO spDAO = new SchedulingPeriodDAO(jdmo);
            SchedulingPeriod sp = spDAO.getSchedulingPeriodByID(spID);
            Date spStartDate = sp.getStartTime();
            ID campaignID = sp.getCampaignID();
            CampaignDAO campDAO = new CampaignDAO(jdmo);
            Campaign camp = campDAO.getCampaignByID(campaignID, false);
            Calendar cal = Calendar.getInstance(camp.getTimeZone());
            cal.setTime(spStartDate);

            // a day holds 96 intervals of 15 minutes
            int i = getIntervalOffset(spStartDate, cube.getRawStartDate(), camp.getTimeZone());
            // Whole days are peeled off the 15-minute offset so the calendar advances by calendar
            // days in the campaign time zone; e.g. an offset of 200 intervals gives dayOffset 2
            // and a starting slot of 8 within the third day.
            int dayOffset = i / 96;
            i = i % 96;
            // Days are added one at a time on a Calendar rather than as 96 fixed intervals, so a
            // day that is shorter or longer around a time zone change still lands on the next
            // local day.
            for (int dayCounter = 0; dayCounter < dayOffset; dayCounter++) {
                cal.add(Calendar.DATE, 1);
            }


            // j indexes the cube's value arrays and keeps counting across days, while i is the
            // column slot within the current day and restarts at 0.
            int j = 0;

            // One UPDATE is built per day row, keyed by queue and the day's DATETIME, until the
            // day start reaches the cube's raw end date.
            while (cal.getTime().before(cube.getRawEndDate())) {
                StringBuilder pStmt = new StringBuilder();
                pStmt.append(" UPDATE ").append("PREDICTEDTIMESERIES").append(" SET ");

                boolean isFirstValue = true;
                boolean reachedEndOfarray = false;
                // Columns are numbered 1 to 96, so slot i writes column i + 1; the inner loop
                // stops at the end of the day or when any selected trace array runs out.
                while ((i < 96) && (!reachedEndOfarray)) {
                    for (short t = 0; t < types.length; t++) {
                        // Only trace types that are stored and changed are written; computed or
                        // unchanged types add no column to the statement.
                        if (!cube.isTraceTypeComputed(types[t]) && cube.isDirty(types[t])) {
                            double[] traceValArray = cube.getTraceValueD(types[t]);
                            // A null or too short array for one type stops the whole day, so every
                            // type written shares the same last index.
                            if (traceValArray == null || traceValArray.length <= j) {
                                LOG.debug("stopping update for this trace type; "
                                        + "reached the end of array; it has no values"
                                        + " tracetype=" + getTraceColumn(types[t]) + " index=" + j);
                                reachedEndOfarray = true;
                                break;
                            }

                            // The comma goes before every column after the first, and isFirstValue
                            // stays true when no column was added, which selects the logging
                            // branch below.
                            if (isFirstValue) {
                                isFirstValue = false;
                            } else {
                                pStmt.append(", ");
                            }

                            // Values are cast to float before they go into the SQL text, so they
                            // are written with float precision.
                            pStmt.append(getDETraceColumn(types[t]))
                                    .append(i + 1)
                                    .append("=").append((float) cube.getTraceValueD(types[t], j));

                        }
                    }
                    if (reachedEndOfarray) {
                        LOG.debug("stopping update all trace types; "
                                + "reached the end of array; it has no values"
                                + " index=" + j);
                        // The continue only works because reachedEndOfarray is now true, which
                        // makes the loop condition fail, so i and j stay on the slot that had no
                        // value.
                        continue;
                    }
                    i++;
                    j++;
                }

                // A day with no columns would leave "SET" followed by the WHERE clause, so it is
                // logged instead of being executed.
                if (!isFirstValue) {
                    pStmt.append(" where SPQUEUEID ='").append(spQ.getDEID()).append("'")
                            .append(" AND ")
                            .append("DATETIME='").append(JdmoUtil.formatDBString(cal.getTime())).append("'");
                    jdmo.execute(pStmt.toString());
                } else {
                    LOG.error("ERROR NOTHING TO UPDATE ; where SPQUEUEID ='" + spQ.getDEID() + "'"
                            + " AND "
                            + "DATETIME='" + JdmoUtil.formatDBString(cal.getTime()) + "'"
                            + "\t CUBE=" + cube);
                }

                // next day starts at its first interval
                cal.add(Calendar.DATE, 1);
                // After the first, possibly partial, day every later day is written from its first
                // slot.
                i = 0;

            }


        } finally {
            jdmo.cleanUp();
        }
    }


    /**
     * Counts the 15-minute steps from startDate until endDate is reached, rounding a partial step
     * up; e.g. 09:00 to 09:20 gives 2. It returns 0 when endDate is not after startDate.
     */
    private static int getIntervalOffset(Date startDate, Date endDate, TimeZone tz) {
        int i = 0;
        Calendar cal = Calendar.getInstance(tz);
        cal.setTime(startDate);
        while (cal.getTime().before(endDate)) {
            cal.add(Calendar.MINUTE, 15);
            i++;
        }
        return i;
    }

    /**
     * Collects the scheduling periods whose predicted series need a recalculation, joining two
     * result sets into one set so a period found by both queries appears once.
     */
    public static Set getSPIDsToReCalc(int lookfwdDays, Date lastRunTime) throws Exception {
        Jdmo jdmo = null;
        HashSet retSet = new HashSet();
        JdmoRowset rs = null;
        try {
            jdmo = new Jdmo();

            StringBuffer pStmt = new StringBuffer();
            pStmt.append(" SELECT DISTINCT SP.SID "
            );

            pStmt.append(" FROM ").append("FORECASTTIMESERIES").append(" F with (nolock), "
            ).append("PREDICTEDTIMESERIES").append(" P with (nolock), "
            );

            pStmt.append(" SPQUEUE Q with (nolock), SP with (nolock) "
            ).append(" WHERE " +
                    "F.SPQUEUEID in (SELECT DISTINCT ID FROM SPQUEUE WHERE SPQUEUE.SPID = Q.SPID) ");
            pStmt.append(" AND " +
                    "P.SPQUEUEID in (SELECT DISTINCT ID FROM SPQUEUE WHERE SPQUEUE.SPID = Q.SPID) ");
            pStmt.append(" AND " +
                    "Q.SPID = SP.ID AND Q.ID = F.SPQUEUEID AND F.DATETIME= P.DATETIME ");

            // A forecast row newer than the matching predicted row for the same time marks the
            // period as stale.
            pStmt.append(" AND ( F.CREATED > P.CREATED ) ");
            // The forward window is counted in whole days from the current UTC time; adding an
            // integer to a date in SQL Server adds days.
            pStmt.append(" AND F.DATETIME< (GETUTCDATE() + ").append(lookfwdDays).append(") ");
            pStmt.append(" AND F.DATETIME >='").append(JdmoUtil.formatDBString(lastRunTime)).append("'");

            rs = jdmo.createRowset(pStmt.toString());

            while (rs.next()) {
                retSet.add(rs.getID(1));
            }

            // The first rowset is closed here because rs is reused for the second query, and the
            // finally block closes only the last one.
            if (rs != null) {
                rs.close();
            }

            // scheduling periods whose work resources were changed by audited actions since the last run


            pStmt = new StringBuffer();
            // Audit entries qualify when their impact range overlaps the period range; both
            // inequalities are strict, so ranges that only touch are excluded.
            pStmt.append(" SELECT DISTINCT SP.SID FROM AUDITTRAILENTRY A with (nolock), ");
            pStmt.append("SP with (nolock) WHERE IMPACTSTART").append("<TODATE");
            pStmt.append(" AND IMPACTEND").append(">FROMDATE");

            pStmt.append(" AND ");
            pStmt.append("MODULEID").append(" = ");
            int MODULEID_VALUE = 1;
            pStmt.append(MODULEID_VALUE);
            pStmt.append(" AND ");

            pStmt.append("IMPACTSTART").append(" <= (GETUTCDATE()+ ").append(lookfwdDays).append(") ");
            pStmt.append(" AND IMPACTSTART").append(" > '").append(JdmoUtil.formatDBString(lastRunTime)).append("' ");
            pStmt.append(" AND ");

            // Only audit entries newer than the period's last qualifying scheduling-mode action
            // count; with no such action the last run time is the lower bound.
            pStmt.append("ATWHEN").append(" > ");
            pStmt.append("(SELECT ISNULL(MAX(E.ATWHEN), '").append(JdmoUtil.formatDBString(lastRunTime)).append("') ");
            pStmt.append(" FROM ");
            pStmt.append("AUDITTRAILENTRY E, AUDITTRAILPROPERTY P ");
            pStmt.append("WHERE ");
            pStmt.append("E.ID = P.AUDITTRAILENTRYID AND ");
            pStmt.append("E.ACTIONID").append(" = ");
            int ACTIONID_VALUE = 348;
            pStmt.append(ACTIONID_VALUE);
            pStmt.append(" and ");
            pStmt.append("E.PRIMARYOBJECTID = SP.SID" +
                    " ");
            pStmt.append(" and ");
            pStmt.append("E.MODULEID").append(" = ").append(MODULEID_VALUE).append(" and P.");

            pStmt.append("NAME");
            pStmt.append("='Scheduling Mode' ");
            pStmt.append(" and ");
            pStmt.append("P.VALUE").append(" in ('SILENTRECALC', 'SILENTRECALCWEB', 'RECALC', 'RECALCWEB', ");
            pStmt.append("'SCHEDULE', 'SCHEDULENOUI', 'SCHEDULEWEB', 'SCHEDULENOUIWEB')) ");
            pStmt.append(" AND ");
            // A work resource belongs to a period either through SPWORKRESOURCE, when the period
            // lists its resources, or through the organizations of the period's call centers when
            // it uses all employees.
            pStmt.append(" ((SP.ISUSINGALLEMPLOYEES = 0 and  SP.ID in (select w.SPID from ").append("SPWORKRESOURCE").append(" w with (nolock) ");
            pStmt.append(" where WORKRESOURCEID = ").append("PRIMARYOBJECTID").append(" and SP.ISUSINGALLEMPLOYEES = 0)) ");
            pStmt.append(" OR (SP.ISUSINGALLEMPLOYEES = 1 and" +
                    " SP.ID in (select sp_o.SPID from workresourceorganization wrs ");
            pStmt.append(" inner join spcallcenter sp_o on wrs.ORGANIZATIONid = sp_o.organizationid ");
            pStmt.append(" inner join WORKRESOURCE r on r.ID = wrs.WORKRESOURCEID where sp_o.SPID = sp.id ");
            pStmt.append(" and SP.ISUSINGALLEMPLOYEES = 1 and WORKRESOURCEID = ").append("PRIMARYOBJECTID").append("))) ");

            rs = jdmo.createRowset(pStmt.toString());

            while (rs.next()) {
                retSet.add(rs.getID(1));
            }


        } finally {
            if (rs != null) {
                rs.close();
            }
            if (jdmo != null) {
                jdmo.cleanUp();
            }
        }

        return retSet;
    }


    /**
     * Returns true when staffing for the employee covers both start and end, either within one
     * period or within a chain of adjacent periods.
     */
    public static boolean doesStaffingExistForPeriod(ID empID, Date start, Date end) throws Exception {
        Jdmo jdmo = null;
        JdmoRowset rs = null;
        try {
            jdmo = new Jdmo();
            StringBuilder pStmt = new StringBuilder();
            pStmt.append("\tSELECT DISTINCT SP.ID ,SP.FROMDATE,SP.TODATE,SP.ISUSINGALLEMPLOYEES ");
            pStmt.append("\tFROM PREDICTEDTIMESERIES P ");
            pStmt.append("\t\tINNER JOIN SPQUEUE Q ON Q.ID =P.SPQUEUEID ");
            pStmt.append("\t\tINNER JOIN SP SP ON SP.ID = Q.SPID ");
            // The two branches match the two ways of linking the employee to a period: a direct
            // work resource link, or organization membership over a time that overlaps both the
            // period and the requested range.
            pStmt.append("\tCROSS APPLY( ");
            pStmt.append("\t\tSELECT SP.ID ");
            pStmt.append("\t\tFROM SPWORKRESOURCE W ");
            pStmt.append("\t\t\tINNER JOIN WORKRESOURCE WR ON WR.ID = W.WORKRESOURCEID ");
            pStmt.append("\t\tWHERE W.SPID=SP.ID AND WR.WORKRESTYPE ='").append(WorkResourceInner.TYPE_EMPLOYEE).append("' ");
            pStmt.append("\t\t\tAND W.WORKRESOURCEID=").append(empID);
            pStmt.append("\t\t\tAND SP.ISUSINGALLEMPLOYEES = 0");

            pStmt.append("\t\tUNION ALL");

            pStmt.append("\t\tSELECT SPC.SPID ");
            pStmt.append("\t\tFROM SPCALLCENTER SPC");
            pStmt.append("\t\t\tINNER JOIN WORKRESOURCEORGANIZATION WRO ON WRO.ORGANIZATIONID=SPC.ORGANIZATIONID");
            pStmt.append("\t\t\tINNER JOIN WORKRESOURCE W  ON W.ID = WRO.WORKRESOURCEID");
            pStmt.append("\t\tWHERE ");
            pStmt.append("\t\t\tSPC.SPID=SP.ID ");
            pStmt.append("\t\t\tAND W.WORKRESTYPE ='").append(WorkResourceInner.TYPE_EMPLOYEE).append("'");
            pStmt.append("\t\t\tAND WRO.WORKRESOURCEID=").append(empID);
            pStmt.append("\t\t\tAND SP.ISUSINGALLEMPLOYEES = 1");
            pStmt.append("\t\t\tAND WRO.STARTTIME<SP.TODATE AND (WRO.ENDTIME>SP.FROMDATE OR WRO.ENDTIME IS NULL)");
            pStmt.append("\t\t\tAND WRO.STARTTIME<'").append(JdmoUtil.formatDBString(end)).append("'");
            pStmt.append("\t\t\tAND  (WRO.ENDTIME>'").append(JdmoUtil.formatDBString(start)).append("' OR WRO.ENDTIME IS NULL)");
            pStmt.append("\t) B ");
            // Only periods overlapping the requested range are returned; each row gives the
            // period's FROMDATE and TODATE.
            pStmt.append("\tWHERE SP.FROMDATE<'").append(JdmoUtil.formatDBString(end)).append("'");
            pStmt.append("\t\tAND SP.TODATE>'").append(JdmoUtil.formatDBString(start)).append("'");

            rs = jdmo.createRowset(pStmt.toString());
            TreeSet retSet = new TreeSet();
            while (rs.next()) {
                TimeRange tr = new TimeRange(rs.getTimestamp(2), rs.getTimestamp(3));

                // A single period holding both ends settles the answer at once; otherwise the
                // range is kept for the adjacency check.
                if (tr.includes(start) && tr.includes(end)) {
                    return true;
                } else {
                    retSet.add(tr);
                }
            }
            // A single partial period cannot cover both ends, so fewer than two ranges gives
            // false.
            if (retSet.size() > 1) {    // => more than one sp/staffing
                TimeRange rangePrev = null;
                boolean startDateIsIncluded = false;
                boolean endDateIsIncluded = false;
                for (Iterator iterator = retSet.iterator(); iterator.hasNext(); ) {
                    TimeRange range = (TimeRange) iterator.next();
                    // The TreeSet iterates the ranges in order, so a gap between any two
                    // neighbours breaks the chain and ends the check.
                    if (rangePrev != null && range.getAdjacency(rangePrev) == 0) {
                        // if SPs/staffings are not adjacent then startDate and endDate cannot be included
                        return false;
                    } else {
                        if (range.includes(start)) {
                            startDateIsIncluded = true;
                        }
                        if (range.includes(end)) {
                            endDateIsIncluded = true;
                        }
                        rangePrev = range;
                    }
                }
                return startDateIsIncluded && endDateIsIncluded;
            }
            return false;
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (jdmo != null) {
                jdmo.cleanUp();
            }
        }
    }


    /**
     * With m_ignoreFutureData set, an actual cube's end date is capped at the current time; in
     * every other case end is returned unchanged.
     */
    private static Date adjustActualEndDateForDemo(Date end, TraceCube metaTC) {
        Date newEnd = end;
        if (end != null && m_ignoreFutureData && (metaTC instanceof ActualTraceCube)) {
            Date now = new Date();
            newEnd = end.after(now) ? now : end;
        }
        return newEnd;
    }

    public static List<String> getMonthYearListInActualTimeSeries(ID queueID, int nOffset) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        ArrayList<String> monthYearList = new ArrayList<String>();
        try {
            try {

                String sqlString = getSqlQueryToGetMonthYearListInActualTimeSeries(queueID, nOffset);
                JdmoQuery jq = jdmo.createQuery(sqlString, 2);
                JdmoRowset rs = jdmo.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                while (rs.next()) {
                    monthYearList.add(rs.getString("MONTHYEAR"));
                }
            } catch (JdmoException e) {
                throw e;
            }
        } finally {
            jdmo.cleanUp();
        }
        return monthYearList;
    }

    public static List<String> getDayMonthYearListInActualTimeSeries(ID queueID, Date startDate, Date endDate) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        ArrayList<String> daymonthYearList = new ArrayList<String>();
        try {
            try {

                String sqlString = getSqlQueryToGetDayMonthYearListInActualTimeSeries(queueID, startDate, endDate);
                JdmoQuery jq = jdmo.createQuery(sqlString, 2);
                JdmoRowset rs = jdmo.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                while (rs.next()) {
                    daymonthYearList.add(rs.getString("DAYMONTHYEAR"));
                }
            } catch (JdmoException e) {
                throw e;
            }
        } finally {
            jdmo.cleanUp();
        }
        return daymonthYearList;
    }

    public static List<String> getWeekListInActualTimeSeries(ID queueID, Date startDate, Date endDate) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        ArrayList<String> weekList = new ArrayList<String>();
        try {
            try {
                String sqlName = "GETWEEKSWITHDATAINACTUALTIMESERIES";
                JdmoQuery query = jdmo.createQuery(sqlName, 3);
                query.setParTimestamp(1, new Timestamp(startDate.getTime()));
                query.setParTimestamp(2, new Timestamp(endDate.getTime()));
                query.setParString(3, queueID.toString());

                JdmoRowset rs = jdmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                while (rs.next()) {
                    weekList.add(rs.getString("WeekStart"));
                }
            } catch (JdmoException e) {
                throw e;
            }
        } finally {
            jdmo.cleanUp();
        }
        return weekList;
    }

    private static String getSqlQueryToGetActualTimeSeriesData(ID qID, Date startDate, Date endDate) {
        StringBuffer pStmt = new StringBuffer("SELECT TIME, "
        );

        pStmt.append("(CASE WHEN CALLVOLUME<0 THEN -1 ELSE CALLVOLUME END) AS ")
                .append("CALLVOLUME").append(", "
        );

        pStmt.append("(CASE WHEN AHT<0 THEN -1 ELSE AHT END) AS ")
                .append("AHT").append(" \n");

        pStmt.append("FROM ").append("QUEUEHISTORYTIMESERIES").append(" \n" +
                "WHERE (").append("QUEUEID").append("=");
        // The queue id is added as a SQL literal, while the dates are placed between quotes as
        // formatted strings.
        JdmoUtil.asSqlLiteral(qID.toString(), pStmt);
        pStmt.append("AND ")
                .append("TIME")
                .append(" BETWEEN")
                .append("'").append(JdmoUtil.formatDBString(startDate)).append("'")
                .append("AND")
                .append("'").append(JdmoUtil.formatDBString(endDate)).append("'")
                .append(")");
        return pStmt.toString();
    }

    /**
     * Builds the year and month as a number, for example March 2021 gives 202103, after shifting
     * TIME by nOffset minutes so months follow that offset rather than the stored time.
     */
    private static String getSqlQueryToGetMonthYearListInActualTimeSeries(ID queueID, int nOffset) {
        StringBuffer pStmt = new StringBuffer("SELECT DISTINCT STR("
        );

        pStmt.append("DATEPART(YEAR, DATEADD(minute,")
                .append(nOffset)
                .append(", ")
                .append("[TIME]))").append("*100 + ");

        pStmt.append("DATEPART(MONTH, DATEADD(minute,")
                .append(nOffset).append(", ")
                .append("[TIME]))) ")
                .append("AS ").append("MONTHYEAR")
                .append(" FROM ").append("QUEUEHISTORYTIMESERIES")
                .append(" WHERE ")
                .append("QUEUEID").append("=");
        JdmoUtil.asSqlLiteral(queueID.toString(), pStmt);
        pStmt.append("AND NOT(")
                .append("CALLVOLUME")
                .append(" IS NULL)")
                .append("ORDER BY ")
                .append("MONTHYEAR");
        return pStmt.toString();
    }

    /**
     * A null startDate lists every day with call volume for the queue; otherwise only days with
     * non-negative volume in the half-open range from startDate to endDate are listed. Days come
     * from TIME with no offset, e.g. 5 March 2021 gives 20210305.
     */
    private static String getSqlQueryToGetDayMonthYearListInActualTimeSeries(ID queueID, Date startDate, Date endDate) {
        StringBuffer pStmt = new StringBuffer();
        if (startDate == null) {

            pStmt.append("SELECT DISTINCT STR(").append("DATEPART(YEAR,")
                    .append("TIME")
                    .append(")*10000 + ")
                    .append("DATEPART(MONTH,").append("TIME")
                    .append(")*100 + ")
                    .append("DATEPART(DAY,")
                    .append("TIME")
                    .append(")) ")
                    .append("AS ")
                    .append("DAYMONTHYEAR");
            pStmt.append(" FROM ").append("QUEUEHISTORYTIMESERIES")
                    .append("  WHERE ").append("QUEUEID")
                    .append(" =");
            JdmoUtil.asSqlLiteral(queueID.toString(), pStmt);
            pStmt.append("AND NOT(")
                    .append("CALLVOLUME")
                    .append(" IS NULL)")
                    .append(" ORDER BY ")
                    .append("DAYMONTHYEAR");
        } else {
            pStmt.append("SELECT DISTINCT STR(").append("DATEPART(YEAR,")
                    .append("TIME")
                    .append(")*10000 + ")
                    .append("DATEPART(MONTH,").append("TIME")
                    .append(")*100 + ")
                    .append("DATEPART(DAY,")
                    .append("TIME")
                    .append(")) ")
                    .append("AS ")
                    .append("DAYMONTHYEAR");
            pStmt.append(" FROM ").append("QUEUEHISTORYTIMESERIES")
                    .append("  WHERE ").append("QUEUEID")
                    .append(" =");
            JdmoUtil.asSqlLiteral(queueID.toString(), pStmt);
            pStmt.append("AND NOT(")
                    .append("CALLVOLUME")
                    .append(" IS NULL)")
                    .append("AND ")
                    .append("CALLVOLUME")
                    .append(" >= 0")
                    .append("AND ")
                    .append("TIME")
                    .append(" >=")
                    .append("'").append(JdmoUtil.formatDBString(startDate)).append("'")
                    .append("AND ")
                    .append("TIME")
                    .append(" < ")
                    .append("'").append(JdmoUtil.formatDBString(endDate)).append("'")
                    .append("ORDER BY ")
                    .append("DAYMONTHYEAR");

        }
        return pStmt.toString();
    }

    /**
     * An empty or null id collection returns an immutable empty list without opening a connection.
     */
    public static List<Date> getDaysWithHistoryForQueues(Collection<ID> queueIds, Date startDate, Date endDate) throws JdmoException {
        if (queueIds == null || queueIds.isEmpty()) {
            return Collections.emptyList();
        }
        Jdmo jdmo = new Jdmo();
        List<Date> dateList = new ArrayList<>();
        try {
            String sqlName = "GET_DAYS_WITH_HISTORY";
            JdmoQuery query = jdmo.createQuery(sqlName, 3);
            // The queue ids are passed to the named query as one delimited string parameter.
            query.setParString(1, StringUtil.createDelimitedString(queueIds.toArray(new ID[]{})));
            query.setParTimestamp(2, new Timestamp(startDate.getTime()));
            query.setParTimestamp(3, new Timestamp(endDate.getTime()));

            JdmoRowset rs = jdmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            while (rs.next()) {
                dateList.add(rs.getTimestamp("DaysWithHistory"));
            }

        } catch (JdmoException e) {
            throw e;
        } finally {
            jdmo.cleanUp();
        }
        return dateList;
    }


    /**
     * Holds the state of one day's time zone change handling: whether a change falls in the day,
     * how large it is, and where the day starts.
     */
    public static class DstObject {
        boolean tfrInBeforeStartOfday = false;
        boolean tfrOutBeforeStartOfday = false;
        boolean tfrIn = false;
        boolean tfrOut = false;
        int dstPoints = 0;
        boolean prvDSTFlag = false;
        Date endOfDay = null;
        boolean skipLoop = false;

        boolean needNewTraceCube = false;
        Date lineStart = null;
        Date spStartDate = null;
        Date spEndDate = null;
        boolean isLineStartInPartialTransition = false;

        /**
         * A day is 24 hours, lengthened by dstPoints when tfrOut is set and shortened by it when
         * tfrIn is set; dstPoints is added to milliseconds, so it must hold milliseconds.
         */
        private long getDayDurationInMilliseconds() {
            long duration = TimeUnit.DAYS.toMillis(1);
            if (tfrOut) {
                duration += dstPoints;
            }
            if (tfrIn) {
                duration -= dstPoints;
            }
            return duration;
        }

        /**
         * A null range start or end is treated as open on that side, so a null bound alone never
         * excludes the day.
         */
        private boolean rangeIsInDay(Date rangeStart, Date rangeEnd) {
            rangeStart = (rangeStart == null) ? new Date(0L) : rangeStart;
            rangeEnd = (rangeEnd == null) ? new Date(Long.MAX_VALUE) : rangeEnd;
            TimeRange dayRange = new TimeRange(lineStart, getDayDurationInMilliseconds());
            TimeRange loadRange = new TimeRange(rangeStart, rangeEnd);
            final int relation = loadRange.getRelativeLocationTo(dayRange);
            // Relations -1 and 1 stand for ranges lying wholly before or after the day; any other
            // relation counts as overlapping.
            return relation != -1 && relation != 1;
        }


        boolean shouldSkip(Date rangeStart, Date rangeEnd) {
            return skipLoop || !rangeIsInDay(rangeStart, rangeEnd);

        }
    }

}
