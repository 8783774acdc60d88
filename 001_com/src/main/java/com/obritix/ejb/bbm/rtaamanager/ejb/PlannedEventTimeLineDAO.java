/*
 * Rebuilds the stored planned-event timeline rows for a set of employees over a time window.
 * updatePlannedEventsTimeline turns each employee's SimpleEvents into PlannedEventTimeLine rows
 * and derives their flags from the event type. When ad hoc dump is enabled it also tags each row
 * with shift assignment, organization day and SP day IDs through the private finders. It then
 * reconciles the new rows with any existing row that straddles the window start or end by
 * trimming, merging or splitting it, deletes replaced rows and batch-inserts the result. Primary
 * keys come from one static generator shared by every instance, and the dmo is cleaned up after
 * each update.
 */
package com.obritix.ejb.bbm.rtaamanager.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoPKGenerator;
import com.obritix.common.jdmo.JdmoPKGeneratorFactory;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.rtaamanager.model.OrganizationDay;
import com.obritix.ejb.bbm.rtaamanager.model.PlannedEventTimeLine;
import com.obritix.ejb.bbm.rtaamanager.model.PlannedEventTimeLineFieldInfo;
import com.obritix.ejb.bbm.rtaamanager.model.UniqueEventID;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class PlannedEventTimeLineDAO extends DAOBase
{
    /**
     * Shared by all instances. It supplies the table name used by the key generator, the delete
     * statements and the batch insert.
     */
    private static FieldInfo m_fieldInfo = new PlannedEventTimeLineFieldInfo();
    /**
     * Built once at class load from the table name; getNextKey draws every new row ID from it.
     */
    private static JdmoPKGenerator primaryKeyGenerator = JdmoPKGeneratorFactory.create(m_fieldInfo.getTableName(), false);
    public PlannedEventTimeLineDAO(Jdmo dmo)
    {
        super(dmo);
    }

    /**
     * Returns the shared static field info, so every instance works against the same table
     * metadata.
     */
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    /**
     * @return an instance of PlannedEventTimeLine Value Object
     */
    protected ValueObjectBase createValueObject()
    {
        return new PlannedEventTimeLine();
    }

    /**
     * Update PlannedEventsTimeLine:
     * builds new PlannedEventTimeLine objects from the SimpleEvents of each Employee,
     * splits or merges the existing PlannedEventTimeLines that overlap the start or end of the period,
     * deletes the replaced ones and inserts the new ones in the database.
     * @param colEmployeeIDs Collection
     * @param hmPlannedEventTimelines - HashMap: key: EmployeeID, value: Collection SimpleEvent
     * @param hmActivities - HashMap: key: activityid, value: Activity
     * @param bUnpublished
     * @throws Exception
     * @return HashMap key: EmployeeID, value: Collection PlannedEventTimeLine
     */
    public HashMap updatePlannedEventsTimeline(
                                Collection colEmployeeIDs,
                                HashMap hmPlannedEventTimelines,
                                HashMap hmActivities,
                                HashMap hmParentEvents,
				                HashMap orgDaysPerWKRS,
                                HashMap spDaysPerWKRS,
                                Timestamp tsStart,
                                Timestamp tsEnd,
                                boolean bUnpublished, boolean bAdhocDumpEnabled) throws Exception
    {
        try
        {
            // Built on every call, but only read when ad hoc dump is enabled and an event has no
            // resolved parent event.
            HashMap hmShiftAssignments = groupShiftByWorkResource(hmParentEvents, bUnpublished);

            // The same IN list is reused by both overlap queries and by the window delete below.
            String inClause = m_dmo.createInClause(colEmployeeIDs);
            // Timestamps are embedded directly as quoted SQL literals, so both boundary queries
            // and the window delete compare against exactly these strings.
            String startDBString = "'" + JdmoUtil.formatDBString(tsStart) + "'";
            String endDBString = "'" + JdmoUtil.formatDBString(tsEnd) + "'";

            /////////////////////////////////////////////////////////////////////////////////////
            //get the current PlannedEventTimeLines of the Employees that overlap the start of the time frame
            /////////////////////////////////////////////////////////////////////////////////////
            StringBuffer strSQL = new StringBuffer();
            // Matches only rows that strictly straddle tsStart. With tsStart 09:00, a row
            // 08:00–10:00 matches, but a row 09:00–10:00 does not; that row lies inside the window
            // and is handled by the range delete.
            strSQL.append(" WORKRESOURCEID in ").append(inClause);
            strSQL.append(" and STARTTIME < ").append(startDBString);
            strSQL.append(" and ENDTIME > ").append(startDBString);
            // Overlaps are only taken from rows with the same published state as this update.
            strSQL.append(" and ISUNPUBLISHED = ").append(bUnpublished ? '1' : '0');
            // Index 5 is WORKRESOURCEID in the insert column order below, so the result maps each
            // employee to the rows that straddle the start.
            HashMap leftOverlaps = ValueObjectUtil.groupByField(
                    5,
                    getObjects(strSQL.toString()));

            //get overlaps with the end of the time frame
            strSQL = new StringBuffer();
            // Same straddling test as above, applied to tsEnd; a row 10:00–12:00 matches tsEnd
            // 11:00.
            strSQL.append(" WORKRESOURCEID in ").append(inClause);
            strSQL.append(" and STARTTIME < ").append(endDBString);
            strSQL.append(" and ENDTIME > ").append(endDBString);
            strSQL.append(" and ISUNPUBLISHED = ").append(bUnpublished ? '1' : '0');
            HashMap rightOverlaps = ValueObjectUtil.groupByField(
                    5,
                    getObjects(strSQL.toString()));
            // These four are overwritten for each employee in the loop and hold no value across
            // employees.
            PlannedEventTimeLine leftOverlap = null;
            PlannedEventTimeLine rightOverlap = null;
            PlannedEventTimeLine firstNewEvent = null;
            PlannedEventTimeLine lastNewEvent = null;

            //The collection of new PlannedEventTimeLine created based on the Simple Events
            ArrayList insert = new ArrayList();
            //if there are updated slices of time that cover newly inserted time ranges,
            //then the old time range should be deleted and replaced with two new ones.
            HashSet delete = new HashSet();
            // Receives one Object[] per row to insert, in the column order of arrFieldNames, and
            // is passed to the batch insert.
            ArrayList colFieldValues = new ArrayList();
            SimpleEvent event = null;
            ID idWorkResource = null;
            ID idActivity = null;
            ID idParentEvent = null;
            ID idShiftAssignment = null;
            ID idOrgDay = null;
            ID idSPDay = null;

            Event eventParent = null;
            ArrayList newPlannedEvents;
            //Loop through the Employees
            for (Iterator itEmployeeID = colEmployeeIDs.iterator(); itEmployeeID.hasNext();)
            {
                ID idEmployee = (ID) itEmployeeID.next();
                //Collection of SimpleEvents
                Collection colPlannedEvents = (Collection) hmPlannedEventTimelines.get(idEmployee);
                // Reset before the empty check, so a skipped employee never carries over the
                // previous employee's rows.
                newPlannedEvents = new ArrayList();
                // An employee without events keeps its straddling rows untouched. In a published
                // update, however, its rows lying fully inside the window are still removed by the
                // range delete further down.
                if (colPlannedEvents == null || colPlannedEvents.isEmpty())
                {
                    continue;
                }

				Collection orgDays = null;
				Collection spDays = null;

                // Organization days and SP days are only needed for ad hoc dump. They are sorted
                // in place, so the finders return the first match in natural order. The cast
                // requires these values to be ArrayLists.
                if (bAdhocDumpEnabled)
                {
				    // May be null; both finders return ID_0 for a null collection.
				    orgDays = (Collection) orgDaysPerWKRS.get(idEmployee);
                    if (orgDays != null && !orgDays.isEmpty())
                    {
                        Collections.sort((ArrayList) orgDays);
                    }

                    spDays = (Collection) spDaysPerWKRS.get(idEmployee);
                    if (spDays != null && !spDays.isEmpty())
                    {
                        Collections.sort((ArrayList) spDays);
                    }
                }
				
                for (Iterator itEvent = colPlannedEvents.iterator(); itEvent.hasNext();)
                {
                    event = (SimpleEvent) itEvent.next();

                    // Every new row belongs to the employee whose events are being processed.
                    idWorkResource = idEmployee;
                    idParentEvent = event.getParentID();
                    // Cleared for each event, so a shift ID from the previous event cannot leak
                    // into this row.
                    idShiftAssignment = null;

                    eventParent = null;
                    if (idParentEvent != null)
                    {
                        // The key combines the parent ID, the parent type from getParentEventType
                        // (8 maps to 4, 256 maps to 128) and the published state. The parent is
                        // only found if it was loaded with the same published state.
                        eventParent = (Event) hmParentEvents.get(
                                new UniqueEventID(
                                        idParentEvent,
                                        RTAAUtil.getParentEventType(event),
                                        bUnpublished));
                        // Set to the parent ID even when the lookup returns null.
                        idShiftAssignment = idParentEvent;
                    }

                    Date dateShiftStart = null;
                    Date dateShiftEnd = null;

                    // The parent's start becomes SHIFTSTARTTIME; it stays null when no parent
                    // event was found.
                    if (eventParent != null)
                    {
                        dateShiftStart = eventParent.getStartTime();
                        dateShiftEnd = eventParent.getEndTime();
                    }

                    /////////////////////////////////////////////////////////
                    //get the flags from event type
                    /////////////////////////////////////////////////////////
                    boolean bIsPaid = event.getPaid();

                    boolean bIsWork = event.getIsWork();

                    boolean bIsOvertime = event.getIsOvertime();

                    boolean bIsBreak = false;

                    boolean bIsCalendar = false;

                    boolean bIsUnavailability = false;

                    boolean bIsAbsence = false;

                    // Type 64 marks calendar and type 1024 marks unavailability. Type 256 is a
                    // break only when it is not work. Type 512 always clears work, and it becomes
                    // absence only if it was work: isWork true gives absence true and work false,
                    // while isWork false gives neither.
                    switch (event.getEventType())
                    {
                        case 64:
                            bIsCalendar = true;
                            break;
                        case 256:
                            if (!bIsWork)
                            {
                                bIsBreak = true;
                            }
                            break;
                        case 512:
                            if (bIsWork)
                            {
                                bIsAbsence = true;
                            }
                            bIsWork = false;
                            break;
                        case 1024:
                            bIsUnavailability = true;
                            break;
                        default:
                            ;
                    }

                    //remove the delete activity IDs
                    idActivity = event.getActivityID();
                    // For a deleted activity the row is stored as ACTIVITY_NONE with its main
                    // flags and shift start cleared. The break and overtime flags keep their
                    // values.
                    if (idActivity.compareTo(Activity.ACTIVITY_DELETED) == 0)
                    {
                        idActivity = Activity.ACTIVITY_NONE;
                        bIsPaid = false;
                        bIsWork = false;
                        bIsCalendar = false;
                        bIsUnavailability = false;
                        bIsAbsence = false;
                        dateShiftStart = null;
                    }

                   	// ID_0 is stored when ad hoc dump is off or when no matching day is found.
                   	ID spDayID = RTAAUtil.ID_0;
                    ID orgDayID = RTAAUtil.ID_0;
                    
                    if (bAdhocDumpEnabled)
                    {
                        // The organization day is resolved from the shift start when a shift is
                        // found, and otherwise from the event's own start.
                        Date eventOrgDayStart =  event.getStartTime();
                        ID shiftSPID = null;

                        ShiftAssignment shift = null;
                        if(eventParent != null)
						{
							// When a parent event was found, it is used directly as the shift
							// assignment.
							shift = (ShiftAssignment)eventParent;                            
                        }
                        else
                        { 
                            // Without a parent, the employee's type-128 parent events of the same
                            // published state are searched for one that overlaps this event in
                            // time.
                            shift = findOverlapShiftAssignment(
                                        (Collection)hmShiftAssignments.get(idWorkResource), event);
                        }

                        if(shift != null)
                        {
                            eventOrgDayStart = shift.getStartTime();
                            // This replaces the parent ID set earlier with the ID of the shift
                            // actually used.
                            idShiftAssignment = shift.getID();
                            shiftSPID = shift.getCampaignID();
                                                   
                        }
                        else
                        {
                            // Without a shift, ID_0 overwrites any parent ID assigned before the
                            // lookup.
                            idShiftAssignment = RTAAUtil.ID_0;
                        }

                        // SP days are only matched against shifts that carry a campaign ID;
                        // otherwise spDayID stays ID_0.
                        if (shift != null && shiftSPID != null)
                        {
                            spDayID = findOverlapSPDayID(spDays, shift);                        
                        }
                        orgDayID = findOverlapOrgDayID(orgDays, eventOrgDayStart);
                    }

                    //add this one to new PlannedTimeLines
                    newPlannedEvents.add(
                            new PlannedEventTimeLine(
                                    getNextKey(),
                                    idWorkResource,
                                    idActivity,
                                    event.getStartTime(),
                                    event.getEndTime(),
                                    dateShiftStart,
                                    bIsPaid,
                                    bIsWork,
                                    bIsBreak,
                                    bIsCalendar,
                                    bIsUnavailability,
                                    bIsAbsence,
                                    bUnpublished,
                                    bIsOvertime,
                                    event.getEventType(),
                                    idShiftAssignment,
                                    orgDayID,
                                    spDayID));

                }

                // Guards the get(0) and get(size - 1) below.
                if (newPlannedEvents.isEmpty()) { continue; }
                // insert holds the same objects as newPlannedEvents, so later remove calls and
                // setEndTime on firstNewEvent or lastNewEvent act on the rows that get inserted.
                insert.addAll(newPlannedEvents);

                //get the corresponding overlaps for this worker
                leftOverlap = (PlannedEventTimeLine) RTAAUtil.getOverlap(leftOverlaps, idEmployee);
                // getOverlap returns only the first row of the employee's list, so at most one
                // straddling row per boundary is reconciled.
                rightOverlap = (PlannedEventTimeLine) RTAAUtil.getOverlap(rightOverlaps, idEmployee);

                //sort for comparing events
                Collections.sort(newPlannedEvents);
                // After the natural-order sort, the first and last elements are the rows compared
                // with the left and right overlaps.
                firstNewEvent = (PlannedEventTimeLine)newPlannedEvents.get(0);
                lastNewEvent = (PlannedEventTimeLine)newPlannedEvents.get(newPlannedEvents.size() - 1);

                PlannedEventTimeLine cloned = null;

                // This handles a single new event that matches, attribute for attribute, a row
                // straddling the window start while a row also straddles the end. If both overlaps
                // are the same row, for example one busy row 08:00–12:00 around a 09:00–11:00
                // window, that row already covers the event, so nothing is changed.
                if (firstNewEvent != null &&
                    lastNewEvent != null &&
                    firstNewEvent.equals(lastNewEvent) &&
                    leftOverlap != null &&
                    rightOverlap != null &&
                    firstNewEvent.isBasicallyEqual(leftOverlap))
                {
                      // For two different rows, the left row is extended to the new event's end
                      // and the right row is restarted at that same time. Both originals are
                      // queued for deletion.
                      if (!leftOverlap.equals(rightOverlap)) {

                        delete.add(leftOverlap.getID());
                        cloned = (PlannedEventTimeLine) leftOverlap.clone();
                        cloned.setID(getNextKey());
                        cloned.setEndTime(firstNewEvent.getEndTime());
                        insert.add(cloned);

                        delete.add(rightOverlap.getID());
                        cloned = (PlannedEventTimeLine) rightOverlap.clone();
                        cloned.setID(getNextKey());
                        cloned.setStartTime(lastNewEvent.getEndTime());
                        insert.add(cloned);
                      }

                      // The single new event is absorbed by the existing rows and is not inserted.
                      insert.remove(firstNewEvent);
                      // The general left and right handling below is skipped for this employee.
                      continue;
                  }

                // Example with left row 08:00–10:00 and first new event 09:00–11:00. With matching
                // attributes, the left row is replaced by a clone running 08:00–11:00 and the new
                // event is dropped. Otherwise the left row is replaced by a clone running
                // 08:00–09:00 and the new event is kept.
                if(leftOverlap != null)
                {
                    //if the leftOverlap can be combined with firstNewEvent, just extend the endTime
                    if (leftOverlap.isBasicallyEqual(firstNewEvent))
                    {
                        // When the ends are already equal, the existing left row covers the new
                        // event as it stands, so it is kept and only the new event is dropped.
                        if (!firstNewEvent.getEndTime().equals(leftOverlap.getEndTime()))
                        {
                            delete.add(leftOverlap.getID());
                            cloned = (PlannedEventTimeLine) leftOverlap.clone();
                            cloned.setID(getNextKey());
                            cloned.setEndTime(firstNewEvent.getEndTime());
                            insert.add(cloned);
                        }
                        insert.remove(firstNewEvent);
                    }
                    else
                    {
                        //leftOverlap needs to be deleted, and create a new one without the overlap time;
                        delete.add(leftOverlap.getID());
                        cloned = (PlannedEventTimeLine)leftOverlap.clone();
                        cloned.setID(getNextKey());
                        // Trimmed to end where the first new event begins, so the two rows do not
                        // overlap.
                        cloned.setEndTime(firstNewEvent.getStartTime());
                        insert.add(cloned);
                    }
                }
                // Example with right row 10:00–12:00. With matching attributes and a last new
                // event 09:00–11:00, the new event is stretched to 12:00 and the right row is
                // deleted. If the new event also starts at 10:00, the right row is kept and the
                // new event is dropped. Without a match, the right row is replaced by a clone
                // running 11:00–12:00.
                if(rightOverlap != null)
                {
                    //if the rightOverlap can be combined with lastNewEvent, just extend the endTime of lastNewEvent
                    if (rightOverlap.isBasicallyEqual(lastNewEvent))
                    {
                        if (!lastNewEvent.getStartTime().equals(rightOverlap.getStartTime()))
                        {
                            delete.add(rightOverlap.getID());
                            // This changes the object already held in insert, so the stretched end
                            // is what gets stored.
                            lastNewEvent.setEndTime(rightOverlap.getEndTime());
                        }
                        else
                        {
                            insert.remove(lastNewEvent);
                        }
                    }
                    else
                    {
                        delete.add(rightOverlap.getID());
                        cloned = (PlannedEventTimeLine)rightOverlap.clone();
                        cloned.setID(getNextKey());
                        cloned.setStartTime(lastNewEvent.getEndTime());
                        insert.add(cloned);
                    }
                }
            }

            /////////////////////////////////////////////////////////
            //Delete existing PlannedEventsTimeline if this is not an unpublished edit and insert required new ones
            /////////////////////////////////////////////////////////
            StringBuffer strQuery = new StringBuffer(200);
            // Only a published update clears every row lying fully inside the window. An
            // unpublished update removes only the row IDs collected in delete, so earlier
            // unpublished rows inside the window stay.
            if (!bUnpublished)
            {
                strQuery.append("delete from ").append(m_fieldInfo.getTableName());
                strQuery.append(" where WORKRESOURCEID in ");
                strQuery.append(inClause);
                strQuery.append(" and STARTTIME >= ");
                strQuery.append(startDBString);
                strQuery.append(" and ENDTIME <= ");
                strQuery.append(endDBString);
                m_dmo.execute(strQuery.toString());
            }
            //delete the overlapped PlannedEventTimeLines
            if (!delete.isEmpty())
            {
                Collections.sort(new ArrayList(delete));
                // Both deletes run before the batch insert, so neither can remove a row that is
                // being inserted in this call.
                strQuery = new StringBuffer(200);
                strQuery.append(" delete from ").append(m_fieldInfo.getTableName());
                strQuery.append(" where id in ").append(m_dmo.createInClause(delete));
                m_dmo.execute(strQuery.toString());
            }

            // insert the new rows into table PlannedEventTimeLine
            String[] arrFieldNames = {
                        "ID",
                        "STARTTIME",
                        "ENDTIME",
                        "SHIFTSTARTTIME",
                        "ACTIVITYID",
                        "WORKRESOURCEID",
                        "ISPAID",
                        "ISWORK",
                        "ISCALENDAR",
                        "ISUNAVAILABILITY",
                        "ISABSENCE",
                        "ISBREAK",
                        "ISUNPUBLISHED",
                        "ISOVERTIME",
                        "EVENTTYPE",
                        "ORGANIZATIONDAYID",
                        "SPDAYID",
                        "SHIFTASSIGNMENTID"};
                        
             // These are java.sql.Types codes: 4 is INTEGER, 93 is TIMESTAMP and 16 is BOOLEAN.
             // Each entry must stay aligned with arrFieldNames at the same position.
             int[] arrFieldTypes = {
                        4,
                        93,
                        93,
                        93,
                        4,
                        4,
                        16,
                        16,
                        16,
                        16,
                        16,
                        16,
                        16,
                        16,
                        4,
                        4,
                        4,
                        4};

            Object[] fields = null;
            PlannedEventTimeLine plEvent = null;

            // Each remaining row, including clones of overlapped rows, contributes one value
            // array.
            for (Iterator i = insert.iterator(); i.hasNext();)
            {
                plEvent = (PlannedEventTimeLine) i.next();
                fields = plEvent.getFieldValues();
                for (int ix = 0; ix < fields.length; ix++)
                {
                    if(plEvent.isFieldNull(ix))
                    {
                        fields[ix] = null;
                    }
                }
                colFieldValues.add(plEvent.getFieldValues());
            }

            // The delete count covers only the ID-based deletes and does not include rows removed
            // by the window delete.
            System.out.println(
                "updatePlannedEventsTimeLine for Employees " +
                colEmployeeIDs.toString() +
                "between " +
                tsStart +
                "-" +
                tsEnd +
                ": insert-" +
                insert.size() +
                ", delete-" +
                delete.size());

            // All rows go in one batch. The returned map is grouped by index 5, WORKRESOURCEID,
            // and leaves out new events that were absorbed by existing rows.
            m_dmo.insertBatchAndExecute(m_fieldInfo.getTableName(), arrFieldNames, arrFieldTypes, colFieldValues);
            //return the inserted PlannedEventTimeLines in a hashMap grouped by WorkResourceID
            return ValueObjectUtil.groupByField(5, insert);
        }
        finally
        {
            // Runs on both success and exception, after the delete and insert statements.
            m_dmo.cleanUp();
        }
    }

    /**
     * Keeps the parent events whose published state matches and whose type is 128, which is the
     * parent type getParentEventType gives for type 256. Each is filed as a ShiftAssignment under
     * the first ID of getWorkResourceIDs, so it expects every such shift to have at least one work
     * resource.
     */
    private HashMap groupShiftByWorkResource(HashMap hmParentEvents, boolean isUnpublished)
    {
        HashMap map = new HashMap();
        ArrayList list = null;
        Map.Entry entry = null;
        UniqueEventID id = null;
        ShiftAssignment shift = null;
        ID workresourceID = null;

        for(Iterator i = hmParentEvents.entrySet().iterator(); i.hasNext();)
        {
            entry = (Map.Entry)i.next();
            id = (UniqueEventID)entry.getKey();
            if(id.isUnPublished() == isUnpublished &&
               id.getEventType() == 128)
            {
                shift  = (ShiftAssignment)entry.getValue();
                workresourceID = shift.getWorkResourceIDs().iterator().next();

                list = (ArrayList)map.get(workresourceID);

                if(list == null)
                {
                    list = new ArrayList();
                    map.put(workresourceID, list);
                }
                list.add(shift);
            }
        }

        return map;
    }

    /**
     * Returns the first SP day in iteration order that has the shift's campaign ID as its SPID and
     * contains the shift start in the half-open range from start to end. A null end is open-ended.
     * Example: a shift starting at 08:00 matches a day 00:00 to next 00:00, but not one starting
     * at 09:00.
     */
    private ID findOverlapSPDayID(Collection spDayIDs, ShiftAssignment shift)
    {
        OrganizationDay spDay = null;
        // A null collection yields ID_0, and an empty one falls through to the same result.
        if(spDayIDs == null)
        {
            return RTAAUtil.ID_0;
        }
        for(Iterator i = spDayIDs.iterator(); i.hasNext();)
        {
            spDay = (OrganizationDay)i.next();
            if(spDay.getSPID().equals(shift.getCampaignID()) &&
               !shift.getStartTime().before(spDay.getStartTime()) &&
               (spDay.getEndTime() == null ||  shift.getStartTime().before(spDay.getEndTime())))
            {
                return spDay.getID();
            }
        }
        return RTAAUtil.ID_0;
    }

    /**
     * Returns the first organization day, in the sorted order set by the caller, that contains
     * timespot in the half-open range from start to end. A day with a null end matches any
     * timespot, even one before its start.
     */
    private ID findOverlapOrgDayID(Collection orgDays, Date timespot)
    {
		OrganizationDay orgDay = null;
        if(orgDays == null)
        {
            return RTAAUtil.ID_0;
		}
        for(Iterator i = orgDays.iterator(); i.hasNext();)
        {
            orgDay = (OrganizationDay)i.next();
            if(orgDay.getEndTime() == null ||
               (timespot.before(orgDay.getEndTime()) && !timespot.before(orgDay.getStartTime())))
            {
                return orgDay.getID();
            }
        }
        return RTAAUtil.ID_0;
    }

    /**
     * Returns a shift that overlaps the event strictly: an event 10:00–11:00 does not match a
     * shift 11:00–19:00. The caller's list is sorted and reversed in place, so the shifts last in
     * natural order are checked first.
     */
    private ShiftAssignment findOverlapShiftAssignment(Collection colShiftAssignment, SimpleEvent event)
    {
        ShiftAssignment shiftAssignment = null;
        if(colShiftAssignment == null || colShiftAssignment.isEmpty())
        {
            return shiftAssignment;
        }
        // These calls change the list stored in hmShiftAssignments, and they repeat on every call
        // for the same employee.
        Collections.sort((ArrayList)colShiftAssignment);
        Collections.reverse((ArrayList)colShiftAssignment);

        ShiftAssignment shift = null;
        for(Iterator i  = colShiftAssignment.iterator(); i.hasNext();)
        {
            shift = (ShiftAssignment)i.next();
            if(event.getStartTime().before(shift.getEndTime()) &&
               event.getEndTime().after(shift.getStartTime()))
            {
                return shift;
            }
        }

        return shiftAssignment;
    }
    /**
     * Get the next primary key
     * @throws Exception
     * @return ID
     */
    private ID getNextKey() throws Exception
    {
        // Draws a key on the dmo's current connection. Keys are also drawn for rows that are later
        // dropped from insert, so stored IDs need not be consecutive.
        return primaryKeyGenerator.generate(m_dmo.getConnection(), m_fieldInfo.getTableName());
    }

}
