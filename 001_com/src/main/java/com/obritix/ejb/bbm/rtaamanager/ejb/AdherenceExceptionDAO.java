/*
 * Rewrites the stored adherence exceptions of a set of employees over the window tsStart to tsEnd
 * from incoming RTAA exceptions. It first loads the stored rows that straddle the window's start
 * or end, grouped per employee. It then walks the incoming exceptions, grouped in the same order
 * as the employee IDs, building new rows plus clipped copies of the straddling rows. Finally it
 * deletes every row lying inside the window and the straddling originals, then batch-inserts the
 * new and clipped rows. The connection is cleaned up in a finally block whether or not the update
 * succeeds.
 */
package com.obritix.ejb.bbm.rtaamanager.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoPKGenerator;
import com.obritix.common.jdmo.JdmoPKGeneratorFactory;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.rtaamanager.model.AdherenceException;
import com.obritix.ejb.bbm.rtaamanager.model.AdherenceExceptionFieldInfo;
import com.obritix.ejb.bbm.rtaamanager.model.PlannedEventTimeLine;
import com.obritix.ejb.bbm.rtaaservice.model.RTAAException;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class AdherenceExceptionDAO extends DAOBase {
    /**
     * Column metadata whose table name also keys the static key generator below, so it must stay
     * declared first: static fields initialize in textual order.
     */
    private static FieldInfo m_fieldInfo = new AdherenceExceptionFieldInfo();
    private static JdmoPKGenerator primaryKeyGenerator = JdmoPKGeneratorFactory.create(m_fieldInfo.getTableName(), false);

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public AdherenceExceptionDAO(Jdmo dmo) {
        super(dmo);
    }

    protected ValueObjectBase createValueObject() {
        return new AdherenceException();
    }

    /**
     * pubPlannedEvents maps an employee ID to its PlannedEventTimeLine objects and is read only
     * when bAdhocDumpEnabled is true. colEmployeeIDs must iterate in the order used for grouping,
     * because groups are paired with IDs by position.
     */
    public HashMap updateAdheranceExceptions(Collection colEmployeeIDs, Collection colAdheranceExceptions, HashMap pubPlannedEvents, Timestamp tsStart, Timestamp tsEnd, boolean bAdhocDumpEnabled) throws Exception {
        try {

            String inClause = m_dmo.createInClause(colEmployeeIDs);
            // With two or more IDs, this yields one entry per ID in colEmployeeIDs order, possibly
            // null, so stepping iterID alongside it pairs each group with its employee.
            Collection actualEvents = groupEventsByWorkResources(colAdheranceExceptions, colEmployeeIDs);
            String startDBString = "'" + JdmoUtil.formatDBString(tsStart) + "'";
            String endDBString = "'" + JdmoUtil.formatDBString(tsEnd) + "'";

            StringBuffer strSQL = new StringBuffer();
            // Left overlaps are rows that start before tsStart and end after it. For a window of
            // 10:00-12:00, a row from 09:00 to 10:30 matches, but one from 10:00 to 11:00 does
            // not.
            strSQL.append(" EMPLOYEEID in ").append(inClause);
            strSQL.append(" and STARTTIME < ").append(startDBString);
            strSQL.append(" and ENDTIME > ").append(startDBString);

            HashMap leftOverlaps = ValueObjectUtil.groupByField(1, getObjects(strSQL.toString()));

            strSQL = new StringBuffer();
            // Right overlaps straddle tsEnd; a row from 09:00 to 13:00 covers the whole window and
            // lands in both maps.
            strSQL.append(" EMPLOYEEID in ").append(inClause);
            strSQL.append(" and STARTTIME < ").append(endDBString);
            strSQL.append(" and ENDTIME > ").append(endDBString);

            HashMap rightOverlaps = ValueObjectUtil.groupByField(1, getObjects(strSQL.toString()));

            AdherenceException leftOverlap = null;
            AdherenceException rightOverlap = null;
            AdherenceException firstNewEvent = null;
            AdherenceException lastNewEvent = null;
            ArrayList insert = new ArrayList();
            HashSet delete = new HashSet();
            ArrayList colFieldValues = new ArrayList();
            JdmoPKGenerator pKGenerator = JdmoPKGeneratorFactory.create(m_fieldInfo.getTableName(), false);
            Iterator iterID = colEmployeeIDs.iterator();
            Iterator itEvents = actualEvents.iterator();

            while (itEvents.hasNext()) {
                Collection exceptionPerEmp = (Collection) itEvents.next();

                // Taken before the empty check so the employee iterator stays aligned with the
                // grouped events even when an entry is empty.
                ID idEmployee = (ID) iterID.next();

                // An employee with no incoming events, or whose group is null, still goes through
                // the loop so that its boundary rows get clipped.
                if ((exceptionPerEmp == null) || (exceptionPerEmp.isEmpty())) {
                    exceptionPerEmp = Collections.EMPTY_LIST;
                }

                Collection plannedEvents = (Collection) pubPlannedEvents.get(idEmployee);
                ArrayList newAdherenceExceptions = new ArrayList();
                Iterator itEvent = exceptionPerEmp.iterator();

                while (itEvent.hasNext()) {
                    RTAAException rtaaException = (RTAAException) itEvent.next();

                    // Deleted exceptions produce no row; if all of an employee's exceptions are
                    // deleted, it is handled as having none.
                    if (rtaaException.isDeleted()) {
                        continue;
                    }

                    // The description is the approver followed by "--" and the comment when the
                    // comment is not blank, so approver A with comment "late" gives "A--late", and
                    // no approver gives "--late".
                    String strDesc = "";

                    if (rtaaException.getApproveBy() != null) {
                        strDesc = strDesc + rtaaException.getApproveBy();
                    }

                    if ((rtaaException.getComment() != null) && (rtaaException.getComment().trim().length() != 0)) {
                        strDesc = strDesc + "--" + rtaaException.getComment();
                    }

                    ID plannedEventTimeLineID = null;

                    // Without adhoc dump the planned event link stays null.
                    if (bAdhocDumpEnabled) {
                        plannedEventTimeLineID = getPlannedEventID(rtaaException, plannedEvents);
                    }

                    newAdherenceExceptions.add(new AdherenceException(pKGenerator.generate(m_dmo.getConnection(),
                            m_fieldInfo.getTableName()), rtaaException.getEmployeeID(),
                            rtaaException.getPlannedActivityID(), rtaaException.getStartTime(),
                            rtaaException.getEndTime(), rtaaException.isApproved(), strDesc, plannedEventTimeLineID));
                }

                leftOverlap = (AdherenceException) RTAAUtil.getOverlap(leftOverlaps, idEmployee);
                rightOverlap = (AdherenceException) RTAAUtil.getOverlap(rightOverlaps, idEmployee);

                AdherenceException cloned = null;

                // With nothing new, each straddling row is replaced by a copy cut at the window
                // edge, and the range delete below drops the part inside. For a window of
                // 10:00-12:00, a row from 09:00 to 13:00 is deleted once, since delete is a set,
                // and reinserted as 09:00-10:00 and 12:00-13:00 under new keys.
                if (newAdherenceExceptions.isEmpty()) {

                    // no new exception, delete & clip the existing boundary exceptions

                    if (leftOverlap != null) {
                        if (leftOverlap.getEndTime().after(tsStart) && leftOverlap.getStartTime().before(tsStart)) {
                            delete.add(leftOverlap.getID());

                            cloned = (AdherenceException) leftOverlap.clone();
                            cloned.setID(getNextKey());
                            cloned.setEndTime(tsStart);
                            insert.add(cloned);
                        }
                    }

                    if (rightOverlap != null) {
                        if (rightOverlap.getStartTime().before(tsEnd) && rightOverlap.getEndTime().after(tsEnd)) {
                            delete.add(rightOverlap.getID());

                            cloned = (AdherenceException) rightOverlap.clone();
                            cloned.setID(getNextKey());
                            cloned.setStartTime(tsEnd);
                            insert.add(cloned);
                        }
                    }
                } else {
                    // The same objects sit in insert and in the sorted list, so the start and end
                    // changes made to the first and last new events below reach the inserted rows.
                    insert.addAll(newAdherenceExceptions);
                    Collections.sort(newAdherenceExceptions);

                    firstNewEvent = (AdherenceException) newAdherenceExceptions.get(0);
                    lastNewEvent = (AdherenceException) newAdherenceExceptions.get(newAdherenceExceptions.size() - 1);

                    // The left overlap is clipped to end at tsStart. If the first new event is
                    // basically equal to it and starts exactly at tsStart, the two are merged
                    // instead. For example, an overlap from 09:00 to 10:30 and a new event from
                    // 10:00 to 10:45 give one row from 09:00 to 10:45, and no clipped copy is
                    // inserted.
                    if (leftOverlap != null) {
                        delete.add(leftOverlap.getID());
                        leftOverlap = (AdherenceException) leftOverlap.clone();
                        leftOverlap.setEndTime(tsStart);

                        if ((firstNewEvent != null) && firstNewEvent.isBasicallyEqual(leftOverlap) &&
                                firstNewEvent.getStartTime().equals(tsStart)) {
                            firstNewEvent.setStartTime(leftOverlap.getStartTime());
                        } else {
                            leftOverlap.setID(getNextKey());
                            insert.add(leftOverlap);
                        }
                    }

                    // Mirror of the left case: the right overlap is clipped to start at tsEnd and
                    // merged into the last new event when that event is basically equal and ends
                    // exactly at tsEnd.
                    if (rightOverlap != null) {
                        delete.add(rightOverlap.getID());
                        rightOverlap = (AdherenceException) rightOverlap.clone();
                        rightOverlap.setStartTime(tsEnd);

                        if ((lastNewEvent != null) && lastNewEvent.isBasicallyEqual(rightOverlap) &&
                                lastNewEvent.getEndTime().equals(tsEnd)) {
                            lastNewEvent.setEndTime(rightOverlap.getEndTime());
                        } else {
                            rightOverlap.setID(getNextKey());
                            insert.add(rightOverlap);
                        }
                    }
                }
            }

            // The range delete only catches rows wholly inside the window; straddling rows fail
            // these bounds and are removed by ID in the next step.
            StringBuffer strQuery = new StringBuffer(200);
            strQuery.append("delete from ").append(m_fieldInfo.getTableName());
            strQuery.append(" where (EMPLOYEEID in ");
            strQuery.append(inClause);
            strQuery.append(" and STARTTIME >= ");
            strQuery.append(startDBString);
            strQuery.append(" and ENDTIME <= ");
            strQuery.append(endDBString);
            strQuery.append(")");
            m_dmo.execute(strQuery.toString());

            if (!delete.isEmpty()) {
                Collections.sort(new ArrayList(delete));

                strQuery = new StringBuffer(200);
                strQuery.append(" delete from ").append(m_fieldInfo.getTableName());
                strQuery.append(" where id in ").append(m_dmo.createInClause(delete));
                m_dmo.execute(strQuery.toString());
            }

            // Names and SQL types must stay in the same order as the values returned by
            // getFieldValues, which are passed to the batch insert by position.
            String[] arrFieldNames = {"ID", "EMPLOYEEID", "PLANNEDACTIVITYID", "ISAPPROVED", "STARTTIME", "ENDTIME", "APPROVEDBY", "PLANNEDEVENTTIMELINEID"};
            int[] arrFieldTypes = {Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.BOOLEAN, Types.TIMESTAMP, Types.TIMESTAMP, Types.VARCHAR, Types.INTEGER};
            AdherenceException event = null;
            Object[] fields = null;

            for (Iterator i = insert.iterator(); i.hasNext();) {
                event = (AdherenceException) i.next();
                fields = event.getFieldValues();
                for (int ix = 0; ix < fields.length; ix++) {
                    if (event.isFieldNull(ix)) {
                        fields[ix] = null;
                    }
                }
                colFieldValues.add(event.getFieldValues());
            }

            // Logs to standard output the employee IDs, the window, and the numbers of inserted
            // and deleted rows.
            System.out.println("updateAdherenceException for Employees " + colEmployeeIDs.toString() + "between " +
                    tsStart + "-" + tsEnd + ": insert-" + insert.size() + ", delete-" + delete.size());
            m_dmo.insertBatchAndExecute(m_fieldInfo.getTableName(), arrFieldNames, arrFieldTypes, colFieldValues);

            // Groups by field index 1, which is EMPLOYEEID in the insert column order above.
            return ValueObjectUtil.groupByField(1, insert);
        } finally {
            // Runs on success and on exception, after the SQL statements have been issued.
            m_dmo.cleanUp();
        }
    }

    /**
     * With more than one ID, events are bucketed by employee ID and one entry is returned per ID
     * in iteration order, null where an ID has no events. For example, IDs [7, 9] with events only
     * for 9 give [null, events of 9]. With zero or one ID, the whole event list is wrapped as the
     * single entry without filtering by employee.
     */
    public static Collection groupEventsByWorkResources(Collection listEvents, Collection workResourceIDs) {
        if ((workResourceIDs != null) && (workResourceIDs.size() > 1)) {
            HashMap mapWrkResIDToEvents = new HashMap();
            Iterator itEvent = listEvents.iterator();

            while (itEvent.hasNext()) {
                RTAAException exception = (RTAAException) itEvent.next();
                ID workResourceID = exception.getEmployeeID();
                ArrayList wrkEvents = (ArrayList) mapWrkResIDToEvents.get(workResourceID);

                if (wrkEvents == null) {
                    wrkEvents = new ArrayList();
                    mapWrkResIDToEvents.put(workResourceID, wrkEvents);
                }

                wrkEvents.add(exception);
            }

            listEvents = new ArrayList();

            Iterator it = workResourceIDs.iterator();

            while (it.hasNext()) {
                ID workResourceID = (ID) it.next();
                listEvents.add(mapWrkResIDToEvents.get(workResourceID));
            }

            return listEvents;
        } else {
            ArrayList returnList = new ArrayList();
            returnList.add(listEvents);

            return returnList;
        }
    }

    /**
     * Returns the first planned event whose start is at or before the exception's start and whose
     * end is after it. A planned event from 10:00 to 11:00 matches a start of 10:00 but not one of
     * 11:00. Returns null if no planned event matches or the collection is null or empty.
     */
    private ID getPlannedEventID(RTAAException exception, Collection plannedEvents) throws JdmoException {
        if ((plannedEvents == null) || plannedEvents.isEmpty()) {
            return null;
        }

        PlannedEventTimeLine plEvent = null;

        for (Iterator i = plannedEvents.iterator(); i.hasNext();) {
            plEvent = (PlannedEventTimeLine) i.next();

            if (!exception.getStartTime().before(plEvent.getStartTime()) &&
                    (exception.getStartTime().before(plEvent.getEndTime()))) {
                return plEvent.getID();
            }
        }

        return null;
    }

    /**
     * Keys for clipped copies come from the static generator, while new exceptions take theirs
     * from the per-call generator in updateAdheranceExceptions.
     */
    private ID getNextKey() throws Exception {
        return primaryKeyGenerator.generate(m_dmo.getConnection(), m_fieldInfo.getTableName());
    }
}
