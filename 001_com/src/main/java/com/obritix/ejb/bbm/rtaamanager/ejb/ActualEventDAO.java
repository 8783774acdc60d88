package com.obritix.ejb.bbm.rtaamanager.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.rtaamanager.model.ActualEvent;
import com.obritix.ejb.bbm.rtaamanager.model.ActualEventFieldInfo;
import com.obritix.ejb.bbm.rtaamanager.model.AdherenceException;
import com.obritix.ejb.bbm.rtaamanager.model.OrganizationDay;
import com.obritix.ejb.bbm.rtaamanager.model.UniqueEventID;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleDAOUtil;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 *
 * DAO for ActualEvent records.
 * @see DAOBase
 */
public class ActualEventDAO extends DAOBase{

    private static FieldInfo m_fieldInfo = new ActualEventFieldInfo();

   /**
    *
    * for DAO only
    */
   protected FieldInfo getFieldInfo(){
           return m_fieldInfo;
   }

   /**
    * Constructor for DAO.
    * @param dmo
    */
   public ActualEventDAO(Jdmo dmo) {
           super(dmo);
   }

   /**
    * For DAO
    */
    protected ValueObjectBase createValueObject() {
    	return new ActualEvent();
    }


   /**
     * Updates ActualEvent records based on the Events that are set for generation, while keeping
     * intact stored events that do not intersect with the new events. Events are treated on a work resource level,
     * removing any doubles caused by multi-agented events. This is done by grouping all events by set of work resources first,
     * and taking only  one event per group. New ActualEvent objects are created based on the remaining Events.
     * For this purpose overlapping events in DB are taken and the parent event times are retrieved.
     * Finally, the gotten ActualEvent objects are stored in the database.
     *
     * Parent events required for this operation are prepared in the caller of this operation and passed in the parameter.
     * This parameter is HashMap<UniqueEventID,Event> hashed on the unique ID, which is Event ID and its type combined.
     *
     *
     * @param colEmployeeIDs - employee IDs whose timeline is updated
     * @param colActualEvents - Collection<Event> events to be generated
     * @param hmParentEvents - HashMap<UniqueEventID,Event>
     * @param orgDaysPerWKRS List of Organization Days hashed by employee
     * @param spDaysPerWKRS List of SP Days hashed by employee
     * @param exceptionPerWKRS exception Events retrieved and organized per WorkResource
     * @param tsStart  Timestamp boundary to overwrite with new events
     * @param tsEnd  Timestamp boundary to overwrite with new events
     * @param bAdhocDumpEnabled  dump additional information
     * @return HashMap<ID,Collection<ActualEvent>>  generated Actual Events hashed on employee ID
     *
     * @exception Exception
     *
     */
    public HashMap updateActualEventsTimeline(Collection colEmployeeIDs, Collection colActualEvents, HashMap hmParentEvents, HashMap orgDaysPerWKRS, HashMap spDaysPerWKRS,
           HashMap exceptionPerWKRS, Timestamp tsStart, Timestamp tsEnd, boolean bAdhocDumpEnabled) throws Exception{
      try{
         // step 1 - format in clause
         String inClause = m_dmo.createInClause(colEmployeeIDs);

         // step 2 group ActualEvents by work resource IDs removing multi-agent duplicates from the set

         Collection actualEvents = ScheduleDAOUtil.groupEventsByWorkResources(colActualEvents, colEmployeeIDs);
         // iterate through all sets of events gotFromGeneration
         String startDBString = "'"+JdmoUtil.formatDBString(tsStart, false)+"'";

         // The end bound is formatted with the second flag set to true and the start bound with
         // false.
         String endDBString = "'"+JdmoUtil.formatDBString(tsEnd, true)+"'";

         StringBuffer strSQL = new StringBuffer();
         //update events overlapping left boundary
         strSQL.append(" EMPLOYEEID in ").append(inClause);
         // Stored events that cross tsStart, with one part before the range and one part inside
         // it. They are kept and trimmed, not dropped by the range delete.
         strSQL.append(" and STARTTIME < ").append(startDBString);
         strSQL.append(" and ENDTIME > ").append(startDBString);
         // field index 0 is the employee ID
         HashMap leftOverlaps = ValueObjectUtil.groupByField(0, getObjects(strSQL.toString()));

         strSQL = new StringBuffer();
         //update events overlapping right boundary
         strSQL.append(" EMPLOYEEID in ").append(inClause);
         strSQL.append(" and STARTTIME < ").append(endDBString);
         strSQL.append(" and ENDTIME > ").append(endDBString);
         HashMap rightOverlaps = ValueObjectUtil.groupByField(0, getObjects(strSQL.toString()));

         ActualEvent leftOverlap = null;
         ActualEvent rightOverlap = null;


         ActualEvent firstNewEvent = null;
         ActualEvent lastNewEvent = null;

         ArrayList insert = new ArrayList();
         HashSet delete = new HashSet();
         ArrayList colFieldValues = new ArrayList();
         Event event = null;
         Iterator iterID = colEmployeeIDs.iterator();
         Iterator itEvents = actualEvents.iterator();
         Collection orgDays = null;
         Collection spDays = null;
         ID exceptionID = null;
         ID orgDayID = null;
         ID spDayID = null;
          // actualEvents is read in step with colEmployeeIDs; this assumes
          // groupEventsByWorkResources returns one group per ID in the same order.
          while(itEvents.hasNext()){
            Collection actualEventsPerEmp = (Collection)itEvents.next();
            ID idEmployee = (ID)iterID.next();
            if(null != actualEventsPerEmp && !actualEventsPerEmp.isEmpty()){
               ArrayList newActualEvents = new ArrayList();
               Iterator itEvent = actualEventsPerEmp.iterator();
               while(itEvent.hasNext()){
                  event = (Event)itEvent.next();
                  // An event with no work resource gives no row, since the row's employee is its
                  // first work resource.
                  if(!event.getWorkResourceIDs().iterator().hasNext()){
                     // we should have no events which do not have work resources
                     continue;
                  } //fi
                  // generate
                  // ActualEvent with the same employeeID as EVENT (there should be just one WorkResourceID per Event anyway)
                  if(bAdhocDumpEnabled){
                     // Org and SP days are looked up and sorted only in dump mode; otherwise those
                     // IDs stay null.
                     orgDays =  (Collection)orgDaysPerWKRS.get(idEmployee);
                     if(orgDays != null && !orgDays.isEmpty()){
                        Collections.sort((ArrayList)orgDays);
                     }
                     spDays =  (Collection)spDaysPerWKRS.get(idEmployee);
                     if(spDays != null && !spDays.isEmpty()){
                        Collections.sort((ArrayList)spDays);
                     }
                  }
                  Collection exceptionEvents = (Collection)exceptionPerWKRS.get(idEmployee);
                  ID idParentEvent = event.getParentID();
                  Event eventParent = null;
                  if(idParentEvent != null){
                        // Parent lookup key is the parent ID plus its type; with no match, the
                        // time record fields stay null.
                        eventParent = (Event)hmParentEvents.get(new UniqueEventID(idParentEvent,  RTAAUtil.getParentEventType(event)));
                  }

                  Date dateTimeRecordStart = null;
                  Date dateTimeRecordEnd = null;
                  if(eventParent != null){
                      dateTimeRecordStart = eventParent.getStartTime();
                      dateTimeRecordEnd   = eventParent.getEndTime();
                  }
                  ID idWorkResource = event.getWorkResourceIDs().iterator().next();
                  ID idActivity = event.getActivityID();
                  if(idActivity.compareTo(Activity.ACTIVITY_DELETED)==0){
                     // ACTIVITY_NONE is used instead to show the user
                     idActivity =  Activity.ACTIVITY_NONE;

                  }
                  if(bAdhocDumpEnabled){
                     // These three IDs are set only in dump mode and keep the value from the
                     // earlier event when an employee lacks data.
                     exceptionID = findAdherenceExceptionID(event, exceptionEvents);
                     orgDayID = findOrgDayID(orgDays, event.getStartTime());
                     spDayID = findOrgDayID(spDays, event.getStartTime());
                  }

                  newActualEvents.add(new ActualEvent(idWorkResource, idActivity, event.getStartTime(), event.getEndTime(),
                                    event.getPaid(), dateTimeRecordStart, dateTimeRecordEnd, exceptionID, orgDayID, spDayID));
               } //elihw (over actual events per employee)

               if(newActualEvents.isEmpty()){
                  continue;
               } //fi

               // get from newActualEvents:
               // 1) all events to be added to DB
               // 2) overlaps to DB events if any
               // #1 is easy: just put all events from actualEvents hashmap in the list for insert
               insert.addAll(newActualEvents);

               // current employee
               leftOverlap = (ActualEvent)RTAAUtil.getOverlap(leftOverlaps, idEmployee);
               rightOverlap = (ActualEvent)RTAAUtil.getOverlap(rightOverlaps, idEmployee);

               // sort by startTime
               Collections.sort(newActualEvents);
               // After sorting by start time, the first and last new events meet the left and
               // right boundaries.
               firstNewEvent = (ActualEvent)newActualEvents.get(0);

               lastNewEvent = (ActualEvent)newActualEvents.get(newActualEvents.size()-1);


               ActualEvent cloned = null;
               // A single new event that matches a stored event crossing both bounds. The stored
               // event is split around the range, and the new event is dropped.
               if(firstNewEvent != null && lastNewEvent != null &&
                  firstNewEvent.equals(lastNewEvent) && leftOverlap != null && rightOverlap != null &&
                  firstNewEvent.isBasicallyEqual(leftOverlap)){
                  /* expansion over existing event to the beyond tStart-tEnd boundary*/
                   if(!leftOverlap.equals(rightOverlap)){

                     // create a-la split create left part and insert
                     delete.add(leftOverlap.getUniqueKey());
                     cloned = (ActualEvent)leftOverlap.clone();
                     cloned.setEndTime(firstNewEvent.getEndTime());
                     insert.add(cloned);

                     // create right part and insert
                     delete.add(rightOverlap.getUniqueKey());
                     cloned = (ActualEvent)rightOverlap.clone();
                     cloned.setStartTime(lastNewEvent.getEndTime());
                     insert.add(cloned);
                  } //fi

                  insert.remove(firstNewEvent);
                  continue;
               }
               /*insert the left side first*/
               else if(leftOverlap != null){
                  // Same kind as the first new event: the stored event is lengthened to the new
                  // end, and the new event is dropped.
                  if(leftOverlap.isBasicallyEqual(firstNewEvent)) {
                     /*just change endTime for the event*/
                     if(!firstNewEvent.getEndTime().equals(leftOverlap.getEndTime())){
                        delete.add(leftOverlap.getUniqueKey());
                        cloned = (ActualEvent)leftOverlap.clone();
                        cloned.setEndTime(firstNewEvent.getEndTime());
                        insert.add(cloned);
                     }
                     insert.remove(firstNewEvent);
                  }
                  else{
                     // so it's not equal to a new event, so just change endTime to the incoming's start
                     delete.add(leftOverlap.getUniqueKey());
                     cloned = (ActualEvent)leftOverlap.clone();

                     // Same activity and paid flag: the two merge into one row, taking the new
                     // event's end and time record end.
                     if(cloned.getActivityID().equals(firstNewEvent.getActivityID()) && cloned.isPaid() == firstNewEvent.isPaid()){
                         /*just make the left event pick the values from a new one*/
                         // field index 6 is the time record end time
                         cloned.setFieldValue(6, firstNewEvent.getTimeRecordEndTime());
                         cloned.setEndTime(firstNewEvent.getEndTime());
                         //and remove the incoming one
                         insert.remove(firstNewEvent);
                     }else{
                        // Different kind: the stored event is cut at the new event's start, so the
                        // two do not overlap.
                        cloned.setEndTime(firstNewEvent.getStartTime());
                     } //esle
                     insert.add(cloned);
                  }
               }

               if(rightOverlap != null){
                  // The stored event at the right crosses tsEnd and matches the last new event.
                  if(rightOverlap.isBasicallyEqual(lastNewEvent)){
                     // extend the last new event to the end of the overlapping one
                     if(!lastNewEvent.getStartTime().equals(rightOverlap.getStartTime())){
                        delete.add(rightOverlap.getUniqueKey());
                        // Only the new event is lengthened; the delete list removes the old row
                        // after the range delete.
                        lastNewEvent.setEndTime(rightOverlap.getEndTime()); // update
                     }
                     else{
                        insert.remove(lastNewEvent);
                     }
                  }
                  else{
                     // so it's not equal to a new event, so just change startTime to the incoming's end
                     delete.add(rightOverlap.getUniqueKey());
                     cloned = (ActualEvent)rightOverlap.clone();
                     // The stored event now starts where the new events end.
                     cloned.setStartTime(lastNewEvent.getEndTime());
                     insert.add(cloned);
                  } //esle
               } //fi

            } //fi

         }//elihw
          StringBuffer strQuery = new StringBuffer(200);
          // Removes stored rows lying fully inside the range; rows crossing a bound are handled
          // one at a time below.
          strQuery.append("delete from ").append(m_fieldInfo.getTableName());
          strQuery.append(" where (EMPLOYEEID in ");
          strQuery.append(inClause).append(" and STARTTIME >= ");
          strQuery.append(startDBString).append(" and ENDTIME <= ").append(endDBString).append(")");
          m_dmo.execute(strQuery.toString());
          if(!delete.isEmpty()){
            Iterator it = delete.iterator();
            while(it.hasNext()){
               ActualEvent.UniqueKey uk = (ActualEvent.UniqueKey)it.next();
               strQuery = new StringBuffer(200);
               strQuery.append(" delete from ").append(m_fieldInfo.getTableName());
               // Single rows are found by employee, start and end, using the keys taken before
               // their clones changed.
               String stStartTime = "'"+JdmoUtil.formatDBString(uk.getStartTime(), true)+"'";
               String stEndTime = "'"+ JdmoUtil.formatDBString(uk.getEndTime(), true)+"'";
               strQuery.append(" where EMPLOYEEID=").append(uk.getEmployeeID());
               strQuery.append(" and STARTTIME=").append(stStartTime);
               strQuery.append(" and ENDTIME=").append(stEndTime);

               m_dmo.addBatch(strQuery.toString());
            }//elihw

            m_dmo.executeBatch();
          }//fi

         // Column order must match the field order of ActualEvent.getFieldValues(), since values
         // are bound by position.
         String[] arrFieldNames = new String[] {
            "EMPLOYEEID",
            "ACTIVITYID",
            "STARTTIME",
            "ENDTIME",
            "ISPAID",
            "TIMERECORDSTARTTIME",
            "TIMERECORDENDTIME",
            "ADHERENCEEXCEPTIONID",
            "ORGANIZATIONDAYID",
            "SPDAYID"
        }; /* ************************** insert part **************************** */
         int[] arrFieldTypes = new int[] {
            Types.INTEGER,
            Types.INTEGER,
            Types.TIMESTAMP,
            Types.TIMESTAMP,
            Types.BOOLEAN,
            Types.TIMESTAMP,
            Types.TIMESTAMP,
            Types.INTEGER,
            Types.INTEGER,
            Types.INTEGER
          };

         ActualEvent event2 = null;
         Object fields[] = null;
         Iterator i = insert.iterator();
         while(i.hasNext()){
            event2 = (ActualEvent)i.next();
            fields = event2.getFieldValues();
            for(int ix = 0; ix < fields.length; ix++){
               // Fields marked null are written as SQL NULL, not as their stored placeholder
               // value.
               if(event2.isFieldNull(ix)){
                  fields[ix] = null;
               }
            }
            colFieldValues.add(event2.getFieldValues());

         }//elihw

         m_dmo.insertBatchAndExecute(m_fieldInfo.getTableName(), arrFieldNames,
                              arrFieldTypes, colFieldValues);
         // Returns every row written, trimmed clones included, grouped by employee ID.
         return  ValueObjectUtil.groupByField(0,  insert);
      }finally{
         // Always runs, whether the work succeeds or fails.
         m_dmo.cleanUp();
      }
   }//end updateActualEvents

   /**
    *
    * Find object in Set of OrganizationDays that includes timespot (timestamp passed)
    *
    */
   private  ID findOrgDayID(Collection orgDays, Date timespot){
      if(orgDays == null){
         return RTAAUtil.ID_0;
      }
      OrganizationDay orgDay = null;
      Iterator i = orgDays.iterator();
      while(i.hasNext()){
         orgDay = (OrganizationDay)i.next();
         if(orgDay.getEndTime()==null || (timespot.before(orgDay.getEndTime()) && !timespot.before(orgDay.getStartTime()))){
            //timespot is on this day
            return orgDay.getID();
         } //fi
      }// elihw
      return RTAAUtil.ID_0;
   }//end findOrgDayID

   /**
    *
    * find ID of the exception Event that matches passed event.
    * matching here is defined as event's startime and endtime are more than just coincidental: there's some overlap
    */
    private ID findAdherenceExceptionID(Event event, Collection exceptions) throws JdmoException{
      if(exceptions == null || exceptions.isEmpty()){
         return null;
      } //fi
      AdherenceException exception = null;
      Iterator i = exceptions.iterator();
      while(i.hasNext()){
         exception = (AdherenceException)i.next();
         if(event.getStartTime().before(exception.getEndTime()) && event.getEndTime().after(exception.getStartTime())){
            return exception.getID();
         } //fi
      }//elihw
      return null;
   }//end findAdherenceExceptionID

}//endclass ActualEventDAO
