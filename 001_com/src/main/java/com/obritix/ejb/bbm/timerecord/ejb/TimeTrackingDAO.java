/*
 * Reads and writes time-tracking events through the Jdmo data layer. Lookups split the employee
 * IDs into batches of at most 250, query the view once per batch for events that overlap a time
 * window, and merge the results into one map of employee ID to event list. Inserts are queued and
 * sent as one batch. Each call creates and cleans up its own Jdmo, so calls share no state.
 */
package com.obritix.ejb.bbm.timerecord.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.timerecord.model.TimeTrackingEvent;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class TimeTrackingDAO {

    /**
     * Inserts go to this base table, while reads go through the view named below.
     */
    private static String strTableName = "TIMETRACKINGEVENT";
    private static String vstrTableName = "V_TIMETRACKINGEVENT";

    /**
     * get events for employeeID
     * @param dtStart start of the interval
     * @param dtEnd end of the interval
     * @return HashMap with key=employeeID and value=Collection of TimeTrackingEvents
     */
    public HashMap getEventsForWorkResource(Collection workResourceID, Date dtStart, Date dtEnd)
            throws JdmoException {
        HashMap retVal = new HashMap();
        // Null or empty input returns an empty map without touching the database, so the chunk
        // method is never called with no IDs.
        if (workResourceID == null || workResourceID.size() <= 0)
            return retVal;
        Iterator iter = workResourceID.iterator();
        ArrayList idList = new ArrayList();
        // Caps the size of each IN list, so 600 IDs are sent as three queries with 250, 250 and
        // 100 IDs.
        int chunkSize = 250;
        for (long count = 0; iter.hasNext();) {
            idList.add(iter.next());
            count++;
            // The second test flushes the last, partial batch once every ID has been taken.
            if (idList.size() >= chunkSize || count >= workResourceID.size()) {
                retVal.putAll(getEventsForWorkResourceInChunk(idList, dtStart,
                        dtEnd));
                // Clearing is possible because the chunk method only turns idList into a string
                // and keeps no reference to it.
                idList.clear();
            }
        }
        return retVal;
    }

    /**
     * get events for employeeID. This method is used for
     * in-clause that can only accommodate for specific number of arguments
     * @param dtStart
     * @param dtEnd
     * @return HashMap with key=employeeID and value=Collection of
     *         TimeTrackingEvents
     */
    private HashMap getEventsForWorkResourceInChunk(Collection workResourceID,
            Date dtStart, Date dtEnd) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        try {
            StringBuffer sql = new StringBuffer();
            sql
                    .append("SELECT ID, EMPLOYEEID, DATASOURCEID, ACTIVITYID, STARTTIME, ENDTIME FROM ");
            sql.append(vstrTableName);
            sql.append(" WHERE ");
            // With no IDs the employee filter is left out and the query spans all employees.
            if (workResourceID != null && workResourceID.size() > 0) {
                String empInClause = JdmoUtil.createIDList(workResourceID);
                sql.append(" EMPLOYEEID IN (");
                sql.append(empInClause);
                sql.append(") AND ");
            }
            // Keeps events that overlap the window: they started by dtEnd and either end after
            // dtStart or are still open. For a window from 09:00 to 17:00, an event from 08:00 to
            // 09:00 is excluded, and an event starting at 17:00 is included.
            sql.append(" STARTTIME <= '");
            sql.append(JdmoUtil.formatDBString(TimeZoneUtil.toTimestamp(dtEnd)));
            sql.append("' AND (ENDTIME > '");
            sql.append(JdmoUtil.formatDBString(TimeZoneUtil
                    .toTimestamp(dtStart)));
            sql.append("'");
            sql.append(" OR ENDTIME IS NULL) ");

            HashMap retVal = new HashMap();
            JdmoQuery jq1 = jdmo.createQuery(sql.toString(), JdmoQuery.TYPE_PREPARED);

            JdmoRowset rs = jdmo.createRowset(jq1,
                    ResultSet.TYPE_FORWARD_ONLY,
                    ResultSet.CONCUR_READ_ONLY);
            while (rs.next()) {
                TimeTrackingEvent obj = new TimeTrackingEvent();
                obj.setID(new ID(rs.getInt("ID")));
                obj.setEmployeeID(new ID(rs.getInt("EMPLOYEEID")));
                obj.setDataSourceID(new ID(rs.getInt("DATASOURCEID")));
                obj.setActivityID(new ID(rs.getInt("ACTIVITYID")));
                obj.setStartTime(TimeZoneUtil.toDate(rs
                        .getTimestamp("STARTTIME")));
                obj.setEndTime(TimeZoneUtil.toDate(rs.getTimestamp("ENDTIME")));

                // Groups events per employee, and an employee with no rows gets no key in the map.
                ID empID = obj.getEmployeeID();
                Collection empColl = (Collection) retVal.get(empID);
                if (empColl == null) {
                    empColl = new ArrayList();
                    retVal.put(empID, empColl);
                }
                empColl.add(obj);
            }
            return retVal;
        } finally {
            jdmo.cleanUp();
        }
    }

    public void insertEvents(Collection events) throws JdmoException {
        Jdmo jdmo = new Jdmo();
        try {
            // The empty check is inside the try, so the Jdmo created above is still cleaned up on
            // this early return.
            if (events == null || events.size() <= 0)
                return;

            Iterator iter = events.iterator();
            while (iter.hasNext()) {
            	TimeTrackingEvent obj = (TimeTrackingEvent) iter.next();
                HashMap map = new HashMap();
                map.put("EMPLOYEEID", obj.getEmployeeID());
                map.put("DATASOURCEID", obj.getDataSourceID());
                map.put("ACTIVITYID", obj.getActivityID());
                map.put("STARTTIME", obj.getStartTime());
                // Only the employee, data source, activity and start time go into the row; ID and
                // ENDTIME are not supplied.
                jdmo.addBatchInsert(strTableName, map);
            }
            jdmo.executeBatch();
        } finally {
            jdmo.cleanUp();
        }
    }
    
}
