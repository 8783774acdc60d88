/*
 * Reads reference-schedule data for employees. This covers time-off choices that conflict with a
 * reference assignment, the scheduling period and time zone in effect on given dates, and the
 * published shift and shift-event assignments per employee and sp. Bulk methods first batch-insert
 * their keys into a temp table, #EmployeeDates or #EmployeeSpID, and then join against it, all
 * through the one Jdmo the instance owns. Results come back keyed by EmployeeDate or EmployeeSpID
 * built from row values, so callers look them up by value equality. cleanUp releases the Jdmo, so
 * no query method may run after it.
 */
package com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.util.ScheduleUtil;
import com.obritix.ejb.rm.util.DAOUtil;
import com.obritix.ejb.rm.util.JdmoBatchExecute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

// DAO used to fetch the published shift assignments for 
// reference schedules.
public class ReferenceScheduleAssignmentsDAO {
    /**
     * Every query and temp table in this class goes through this one Jdmo. It is null after
     * cleanUp.
     */
    private Jdmo dmo = null;
    public ReferenceScheduleAssignmentsDAO() {
        dmo = new Jdmo(false);
    }
    public void cleanUp() {
        if(dmo != null){
            dmo.cleanUp();
            dmo = null;
        }
    }
    /**
     * Gets a list of choices that conflict with the reference schedule
     * assignment in effect on asOfDate. A Timeoff Choice conflicts, if
     * timeoffchoice.startdate is within the ref. sched assignment date range
     * (employee, asOfDate, WORKRESOURCEREFSCHEDULE.startdate,
     * WORKRESOURCEREFSCHEDULE.enddate)
     * @param employeeIDs the employees.
     * @param asOfDate date on which choice conflict check is done.
     * @return list of conflict choices.
     * @throws com.obritix.ejb.bbm.base.BbmFinderException
     */
    public List<ID> getAffectedRequestChoices(
            Collection<ID> employeeIDs, Date asOfDate)
            throws BbmFinderException {
        // A null or empty input returns before any SQL is built, so the IN list is never formatted
        // without members.
        if (employeeIDs == null || employeeIDs.isEmpty()) {
            return Collections.emptyList();
        }
       // A null ENDTIME is replaced by a fixed far-future cutoff, so an open-ended reference
       // assignment still matches. The three %s placeholders are the as-of date twice, then the
       // employee IN list.
       String sql =  "select TRC.ID " 
                 + " from WORKRESOURCEREFSCHEDULE RefSch "
                 + "  inner join REQUEST R on R.EMPLOYEEID = RefSch.WORKRESOURCEID "
                 + " inner join TIMEOFFREQUESTCHOICE TRC "
                 + "on TRC.TIMEOFFREQUESTID = R.ID "
                 + " where TRC.STARTTIME >= RefSch.STARTTIME and TRC.STARTTIME < isNull(RefSch.ENDTIME,'20700101') "
                 + " and '%s' >= RefSch.STARTTIME and '%s' < isNull(RefSch.ENDTIME,'20700101') "
                 + "and RefSch.WORKRESOURCEID "
                 + "in %s";
       try {
           String asOfDateSql =  JdmoUtil.formatDBString(asOfDate);
           // The format arguments must stay in this order to match the placeholders: the date for
           // both date comparisons, then the IN clause.
           sql = String.format(sql,asOfDateSql,asOfDateSql,dmo.createInClause(employeeIDs));
           JdmoRowset res = dmo.createRowset(sql);
           List<ID> result = new ArrayList<ID>();
           while(res.next()) {
               ID choiceID = res.getID("ID");
               result.add(choiceID);
           }
           return result;
       } catch (JdmoException e) {
           throw new BbmFinderException(e);
       }
    }
    /**
     * Stages the employee/date pairs, then returns, for each pair, the SPID of the
     * reference-schedule assignment that covers that date. Pairs with no covering assignment are
     * missing from the map rather than mapped to null.
     */
    public Map<EmployeeDate,ID> getReferenceScheduleSPDEID(
            Collection<EmployeeDate> employeeDates) throws JdmoException {
        if (employeeDates == null || employeeDates.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<EmployeeDate,ID> result = new HashMap<EmployeeDate,ID>();
        // The query joins on the #EmployeeDates table. That table only holds data once
        // insertIntoTempEmployeeDate has run below, so the insert must happen before createRowset.
        String sql = "select EmpDates.EmployeeID,EmpDates.asOfDate, RSCH.SPID "
                + "from  WORKRESOURCEREFSCHEDULE RSCH "
                + " inner join #EmployeeDates EmpDates "
                + "on EmpDates.employeeID = RSCH.WORKRESOURCEID and "
                + " EmpDates.asOfDate  >= RSCH.STARTTIME and "
                + " EmpDates.asOfDate <  isNull(RSCH.ENDTIME,'20700101')";
        // 1. Insert into temp table...
        insertIntoTempEmployeeDate(employeeDates);

        // 2. Fire the query...
        JdmoRowset res = dmo.createRowset(sql);
        while(res.next()) {
            int employeeID = res.getInt("EmployeeID");
            Date asOfDate = TimeZoneUtil.toDate(res.getTimestamp("asOfDate"));
            ID spDEID = res.getID("SPID");
            // The key is rebuilt from the row rather than taken from the input, so callers find it
            // through EmployeeDate's value equality.
            EmployeeDate key = new EmployeeDate(employeeID, asOfDate);
            // If several assignments cover the same employee and date, the last row read wins.
            result.put(key,spDEID);
        }
        
        return result;
    }
    /**
     * Returns one EmployeeSPTimeZone per joined row. An employee/date appears once for each
     * matching combination of reference assignment and organization row. It is dropped entirely
     * when any join finds nothing, for example when no TIMEZONEMAP entry matches.
     */
    public List<EmployeeSPTimeZone> getReferenceScheduleTimeZones(Collection<EmployeeDate> employeeDates) throws JdmoException {
        List<EmployeeSPTimeZone> result = new ArrayList<EmployeeSPTimeZone>();
        // 1. Insert into temp table...
        insertIntoTempEmployeeDate(employeeDates);
        // The period's time zone is derived from SP to CAMPAIGN to TIMEZONE standard name to the
        // TIMEZONEMAP Java identifier. The organization is the WORKRESOURCEORGANIZATION row that
        // covers the as-of date.
        String sql = "select EmpDates.EmployeeID, SP.SID,TIMEZONEMAP.JAVATZIDENT,"
                + "WRO.ORGANIZATIONID,EmpDates.asOfDate "
                + "from  WORKRESOURCEREFSCHEDULE RSCH "
                + " inner join SP on SP.ID = RSCH.SPID "
                + " inner join CAMPAIGN C on SP.CAMPAIGNID = C.ID"
                + " inner join TIMEZONE on TIMEZONE.ID = C.TIMEZONEID "
                + "inner join TIMEZONEMAP on TIMEZONEMAP.WINTZSTDNAME = TIMEZONE.STANDARDNAME "
                + "inner join #EmployeeDates EmpDates on EmpDates.employeeID = RSCH.WORKRESOURCEID and "
                + "      EmpDates.asOfDate  >= RSCH.STARTTIME and "
                + " EmpDates.asOfDate <  isNull(RSCH.ENDTIME,'20700101')"
                + " inner join WORKRESOURCEORGANIZATION WRO on WRO.WORKRESOURCEID = EmpDates.EmployeeID and "
                + "     EmpDates.asOfDate  >= WRO.STARTTIME and "
                + " EmpDates.asOfDate <  isNull(WRO.ENDTIME,'20700101')";
        
        // 2. Fire the query...
        JdmoRowset res = dmo.createRowset(sql);
        while(res.next()) {
            int employeeID = res.getInt("EmployeeID");
            // The period ID stored here is SP.SID, while the join to the reference schedule uses
            // SP.ID.
            int spID = res.getInt("SID");
            String timezone = res.getString("JAVATZIDENT");
            int orgID = res.getInt("ORGANIZATIONID");
            Date asOfDate = TimeZoneUtil.toDate(res.getTimestamp("asOfDate"));
            EmployeeSPTimeZone spTimeZone = new EmployeeSPTimeZone(employeeID, spID, timezone,orgID,asOfDate);
            result.add(spTimeZone);
        }
        
        return result;
    }
    /**
     * Stages the pairs as (employeeId, asOfDate) rows. Both date-keyed queries above read this
     * table by those column names.
     */
    private void insertIntoTempEmployeeDate(Collection<EmployeeDate> employeeDates) throws JdmoException {
        DAOUtil.createTempTable(dmo,"EmployeeDates", 
                "employeeId int, asOfDate datetime");
        JdmoBatchExecute<EmployeeDate> batchExecute = 
                new JdmoBatchExecute<EmployeeDate>(dmo) {

                    @Override
                    public void set(Map<Integer, Object> param, EmployeeDate value) {
                        // Position 1 is the employee and position 2 is the date, matching the temp
                        // table's column order.
                        param.put(1, value.employeeID);
                        param.put(2,value.date);
                    }
            
                };
        batchExecute.executeBatch("insert into #EmployeeDates values (?,?)",employeeDates);
    }
    /**
     * Stages the employee/sp pairs that getReferenceScheduleAssignments joins its two
     * published-assignment queries against.
     */
    private void insertIntoTempEmployeeSpID( Collection<EmployeeSpID> employeeSpIDs) throws JdmoException {
        DAOUtil.createTempTable(dmo, "EmployeeSpID",
                "employeeID int, spID int");
        JdmoBatchExecute<EmployeeSpID> batchExecute = 
                    new JdmoBatchExecute<EmployeeSpID>(dmo) {

                        @Override
                        public void set(Map<Integer, Object> param, EmployeeSpID value) {
                            param.put(1, value.employeeID);
                            param.put(2,value.spID);
                        }
                
                    };
        batchExecute.executeBatch("insert into #EmployeeSpID values (?,?)",employeeSpIDs);
    }
    
    /**
     * Loads the published shift assignments of the choice's employee in the choice's reference sp,
     * along with the sp's time zone and the time zone of the employee's organization at the choice
     * start time.
     */
    public ReferenceScheduleAssignments getReferenceScheduleAssignmentForChoice(ID timeOffChoiceID) throws BbmFinderException {
        String sql =    "select O.TIMEZONE as EmpTZ,  SPTZM.JAVATZIDENT as SpTZ, SAP.* "
                        + "from TIMEOFFREQUESTCHOICE TOC "
                        + "inner join REQUEST R on TOC.TIMEOFFREQUESTID = R.ID "
                        + "inner join SP on SP.SID = TOC.REFERENCESPID "
                        + "inner join CAMPAIGN C on C.ID = SP.CAMPAIGNID "
                        + "inner join TimeZone SPTZ on  SPTZ.ID = C.TIMEZONEID "
                        + "inner join TIMEZONEMAP SPTZM  on SPTZM.WINTZSTDNAME = SPTZ.STANDARDNAME "
                        + "inner join SHIFTASSIGNMENTPUB SAP on SAP.WORKRESOURCEID = R.EMPLOYEEID "
                        + "and SAP.SPID = TOC.REFERENCESPID "
                        + "inner join WORKRESOURCEORGANIZATION EMPORG on EMPORG.WORKRESOURCEID = R.EMPLOYEEID "
                        + "    and TOC.STARTTIME >= EMPORG.STARTTIME and  TOC.STARTTIME < isnull(EMPORG.ENDTIME,'20700101') "
                        + "inner join ORGANIZATION O on O.ID = EMPORG.ORGANIZATIONID "
                        + "where TOC.ID = ?  ";
        try {
            JdmoQuery query = dmo.createQuery(sql, 2);
            // The only bind parameter is the time-off choice ID.
            query.setParID(1, timeOffChoiceID);
            // forward-only, read-only rowset
            JdmoRowset rs = dmo.createRowset(query, 
                    1003, 1007);
            TimeZone empTZ = null;
            TimeZone spTZ = null;
            List<ShiftAssignment> shifts = new ArrayList<ShiftAssignment>();
            while(rs.next()) {
                // The time zones are taken from the first row only. Later rows' EmpTZ and SpTZ
                // columns are not read.
                if (empTZ == null) {
                    empTZ = TimeZone.getTimeZone(rs.getString("EmpTZ"));
                    spTZ = TimeZone.getTimeZone(rs.getString("SpTZ"));
                }
                ShiftAssignment shift = getShiftAssignment(rs);
                shifts.add(shift);
            }
            // If no row matches, the shift list is empty and both time zones are null.
            return new ReferenceScheduleAssignments(shifts, spTZ, empTZ);
           
        } catch (JdmoException e) {
            throw new BbmFinderException(e);
        }
    }

    /**
     * Returns the published shift assignments of the given employees in the
     * given reference schedules, grouped by employee and sp.
     * @param employeeSpIDs the employee/sp pairs.
     * @return the shift assignments for each employee/sp pair.
     */
    public Map<EmployeeSpID,List<ShiftAssignment>> getReferenceScheduleAssignments(
            Collection<EmployeeSpID> employeeSpIDs) throws BbmFinderException {
        // The %s placeholder receives the table name, so the events and the shifts are filtered by
        // the same employee/sp join.
        String sqlAssignments = "select A.* from %s A "
                + "inner join #EmployeeSpID EmpSP on EmpSP.SPID = A.SPID and EmpSP.employeeID = A.WORKRESOURCEID";
        try {
            // 1. Insert into temp table...
            insertIntoTempEmployeeSpID(employeeSpIDs);

            // 2. Get all the shift event assignment pub...
            String sql = String.format(sqlAssignments,"shifteventassignmentpub");
            List<ShiftEventAssignment> shiftEvents  = getShiftEvents(sql);
                        
            // 3. Get all the shift assignments pub
            sql = String.format(sqlAssignments,"shiftassignmentpub");
            // Events are loaded before shifts because ScheduleUtil.buildShiftAssignment needs both
            // lists. buildMap runs afterwards, so the grouped lists hold the fully built shifts.
            List<ShiftAssignment> shifts = getShifts(sql);

            // 4. Build all the shift assignments - sets all the shiftevents, breaks to 
            // all the correct shifts.
            ScheduleUtil.buildShiftAssignment(shifts, shiftEvents);

            // 5. Build a map from the shifts...
            return buildMap(shifts);
        }
        catch(JdmoException e) {
            throw new BbmFinderException(e);
        }
    }

    /**
     * Groups shifts by employee and campaign ID. getShiftAssignment fills the campaign ID from the
     * SPID column, so the keys match the caller's EmployeeSpID pairs. For example, shifts for
     * (7,3), (7,3) and (7,4) give two keys, with lists of two shifts and one shift. Pairs with no
     * shifts are absent from the map, and each list keeps the query's row order.
     */
    private static Map<EmployeeSpID, List<ShiftAssignment>> buildMap(
            List<ShiftAssignment> shifts) {
            Map<EmployeeSpID, List<ShiftAssignment>> map = 
                new HashMap<EmployeeSpID, List<ShiftAssignment>>(shifts.size());
            for(ShiftAssignment shift : shifts) {
                int employeeID = shift.getWorkResourceID().toInt();
                int spID = shift.getCampaignID().toInt();
                EmployeeSpID key = new EmployeeSpID(employeeID, spID);
                List<ShiftAssignment> value = map.get(key);
                if (value == null) {
                    value = new ArrayList<ShiftAssignment>();
                    map.put(key, value);
                }
                value.add(shift);
            }
            return map;
    }

    /**
     * Turns each row of the shift-event table into one ShiftEventAssignment. Its parent ID comes
     * from the SHIFTASSIGNMENTID column.
     */
    private List<ShiftEventAssignment> getShiftEvents(String sql)
        throws JdmoException {
        JdmoRowset res = dmo.createRowset(sql);
        List<ShiftEventAssignment> events = new ArrayList<ShiftEventAssignment>();
        while(res.next()) {
            ShiftEventAssignment event = new ShiftEventAssignment();
            event.setID(res.getID("ID"));
            event.setStartTime(TimeZoneUtil.toDate(res.getTimestamp("STARTTIME")));
            event.setDuration(res.getInt("DURATION"));
            event.setLocked(res.getBoolean("ISLOCKED"));
            event.setPaid(res.getBoolean("ISPAID"));
            event.setActivityID(res.getID("ACTIVITYID"));
            event.setShiftEventID(res.getID("SHIFTEVENTID"));
            event.setParentID(res.getID("SHIFTASSIGNMENTID"));
            event.addWorkResourceID(res.getID("WORKRESOURCEID"));
            event.setOverlayPrecedence(res.getInt("PRECEDENCE"));
            event.setOverTimeGapType(res.getShort("OVERTIMEGAPTYPE"));
            event.setSPID(res.getID("SPID"));
            events.add(event);
        }
        return events;
        
    }

    private List<ShiftAssignment> getShifts(String sql)
        throws JdmoException {
        JdmoRowset res = dmo.createRowset(sql);
        return getShifts(res);
    }
    
    /**
     * Reads the rowset to its end, building one ShiftAssignment per row.
     */
    private List<ShiftAssignment> getShifts(JdmoRowset res) throws JdmoException {
        List<ShiftAssignment> shifts = new ArrayList<ShiftAssignment>();
        while(res.next()) {
            ShiftAssignment shift = getShiftAssignment(res);
            shifts.add(shift);
        }
        return shifts;
    }

    /**
     * Maps only the current row and does not advance the rowset. Any query passed here, including
     * the per-choice SAP.* query, must expose these column names. SPID is stored as the campaign
     * ID, which buildMap reads back as the sp.
     */
    private static ShiftAssignment getShiftAssignment(JdmoRowset res)
            throws JdmoException {
        ShiftAssignment shift = new ShiftAssignment();
        shift.setID(res.getID("ID"));
        shift.setStartTime(TimeZoneUtil.toDate(res.getTimestamp("STARTTIME")));
        shift.setDuration(res.getInt("DURATION"));
        shift.setLocked(res.getBoolean("ISLOCKED"));
        shift.setActivityID(res.getID("ACTIVITYID"));
        shift.setShiftID(res.getID("SHIFTID"));
        shift.addWorkResourceID(res.getID("WORKRESOURCEID"));
        shift.setCampaignID(res.getID("SPID"));
        shift.setOverlayPrecedence(res.getInt("PRECEDENCE"));
        shift.setWorkPatternID(res.getID("SHIFTPATTERNID"));
        shift.setExtensionBefore(res.getInt("EXTENSIONBEFORE"));
        shift.setExtensionAfter(res.getInt("EXTENSIONAFTER"));
        shift.setOTExtensionBeforeID(res.getID("SHIFTOTEXTBEFOREID"));
        shift.setOTExtensionAfterID(res.getID("SHIFTOTEXTAFTERID"));
        shift.setOTExtensionBeforeActivityID(res.getID("OTEXTBEFOREACTIVITYID"));
        shift.setOTExtensionAfterActivityID(res.getID("OTEXTAFTERACTIVITYID"));
        return shift;
    }
}
