package com.obritix.ejb.bbm.schedule.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectRoot;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This is the DB implementation of an CalendarEventAssignment. 
 */
public abstract class CalendarEventAssignment extends ValueObjectRoot implements PlannedEvent, Externalizable {
        /**
         * All instances share one field layout, held statically and handed to the value-object
         * base through getFieldInfo.
         */
        private static FieldInfo	m_fieldInfo = new CalendarEventAssignmentFields();
        protected FieldInfo getFieldInfo() {
            return m_fieldInfo;
        }

        private transient boolean ignoreAttendeesCheckInEquals = false;
        private transient boolean checkAttendeesAttendingStatus = false;//if set to true, then attendee's status
//        will be checked, otherwise, we just compare the two event's attendees list(WORKRESOURCEID)
        
		/**
		 * If this object and the object in parameter has the same CalendarEventAssignmentID,
		 * return true;
		 * else compare the elements (EVENTTYPE, actId, startTime, durationMinutes, projectId, workResourceIds),
	     * if all the compared elements are equal, return true;
		 * else return false.
		 * @param obj the object to compare with
		 * @return true if both describe the same assignment
		 */
		public boolean equals(Object obj) {
			// Anything that is not a CalendarEventAssignment, null included, falls through and is
			// never equal.
			if(obj instanceof CalendarEventAssignment) {
				CalendarEventAssignment assignment = (CalendarEventAssignment) obj;
				
				ID thisID = getID();
				ID assignmentID = assignment.getID();
				// Matching non-null IDs decide equality alone, so two saved copies of one row are
				// equal even if their fields have since drifted apart.
				if((thisID != null) && thisID.equals(assignmentID)) {
					return true;
				}
				
				// if element does not equal, return false;
				//EVENTTYPE
				if(getEventType() != assignment.getEventType()) {
					return false;
				}
				//activity id
				ID thisActivityID = getActivityID();
				ID assignmentActivityID = assignment.getActivityID();
				// A null activity or start time on this side makes the objects unequal, even when
				// the other side is null too.
				if( ( thisActivityID == null ) || ( !thisActivityID.equals(assignmentActivityID) ) ) {
					return false;
				}
				//start time
				Date thisStart = getStartTime();
				Date assignmentStart = assignment.getStartTime();
				if( ( thisStart == null ) || ( !thisStart.equals(assignmentStart) ) ) {
					return false;
				}
				//Duration
				int thisDuration = getDuration();
				int assignmentDuration = assignment.getDuration();
				if( thisDuration != assignmentDuration ) {
					return false;
				}
				//Project id
				if(getProjectID() != null || assignment.getProjectID() != null){
					if(getProjectID() == null || assignment.getProjectID() == null || !getProjectID().equals(assignment.getProjectID())){
						return false;
					}
				}
				// With this flag set, two events with the same type, activity, start, duration and
				// project are equal whatever their attendee lists hold.
				if(ignoreAttendeesCheckInEquals){
					return true;
				}
				
				// workResourceIDs (this function never returns null)
				Collection thisWorkresources = getWorkResourceIDs();
				Collection anotherAssignmentWorkresources = assignment.getWorkResourceIDs();
				// Sizes are compared first, so one-way containsAll acts as a set comparison. This
				// holds only while neither list repeats an ID.
				if(thisWorkresources.size()!=anotherAssignmentWorkresources.size()){
					return false;
				}
				if(!checkAttendeesAttendingStatus){
					return thisWorkresources.containsAll(anotherAssignmentWorkresources);
				}else{
					if((thisWorkresources.size() == anotherAssignmentWorkresources.size())){
						if(thisWorkresources.containsAll(anotherAssignmentWorkresources)){
//							check attendee's attending status
							Collection attendees = getChildObjects(CalendarEventAssignmentFields.CHILD_ATTENDEE);
							Iterator itr = attendees.iterator();
							while(itr.hasNext()){
								CalendarEventAttendee tempA = (CalendarEventAttendee)itr.next();
								// Every attendee must be attending on both sides; the first one that
								// is not makes the events unequal.
								if(!assignment.isWorkResourceAttending(tempA.getWorkResourceID())||!tempA.isAttending()){
//									if the same work resource can be found, but they have different attending status,
//									return false
									return false;
								}else{
//									if they both have the same work resource, and they have a true value of attending, 
//									go on to the next attendee
									continue;
								}
							}
							// all attendees attend on both sides; with no attendees there is
							// nothing to compare
							return !attendees.isEmpty();
						}
					}
					return thisWorkresources.containsAll(anotherAssignmentWorkresources);
				}
				
			}
			return false;
		}

		public int hashCode() {
			Date dtStartTime = getStartTime();
			Date dtEndTime = getEndTime();
			// With an ID, or without both a start and an end, the base class hash is used
			// instead; it hashes the ID, which equals matches alone.
			if( ( getID() == null ) && ( dtStartTime != null ) && ( dtEndTime != null ) ) {
				int nHashCode;
				nHashCode = dtStartTime.hashCode();
				
				// XOR ignores order, so the same attendees in any order give the same hash. A
				// resource listed twice cancels itself out. Attendees are left out when equals
				// ignores them.
				nHashCode = nHashCode ^ dtEndTime.hashCode(); 
				for(Iterator itr = getWorkResourceIDs().iterator(); !ignoreAttendeesCheckInEquals && itr.hasNext(); ) {
					ID workResourceID = (ID) itr.next();
					nHashCode ^= workResourceID.hashCode();
				}
				return nHashCode;
			} else {
				return super.hashCode();
			}
		}

		public ID getEventTemplateID() {
			return getFieldValueID(CalendarEventAssignmentFields.TEMPLATEID);
		}

		public String getDescription() {
			return getFormattedFieldValue(CalendarEventAssignmentFields.DESCRIPTION);
		}

		public void setDescription(String strDescription) {
			setFieldValue(CalendarEventAssignmentFields.DESCRIPTION,strDescription);
		}

		public boolean isLocked() {
			return getFieldValueBoolean(CalendarEventAssignmentFields.ISLOCKED);
		}

		public void setLocked(boolean bLocked) {
			setFieldValue(CalendarEventAssignmentFields.ISLOCKED,bLocked);
		}

		/**
		 * Returns the start time of the event.
		 * @return start time of the event.
		 */
		public Date getStartTime() {
			return getFieldValueDate(CalendarEventAssignmentFields.STARTTIME);
		}

		public void setStartTime(Date startTime) {
			setFieldValue(CalendarEventAssignmentFields.STARTTIME, startTime);
		}

		/**
		 * Returns the end time of the event, calculated from STARTTIME and DURATION.
		 * Returns null if either of them is not set.
		 * @return end time of the event.
		 */
		public Date getEndTime() {
			if( ( isFieldValueSet(CalendarEventAssignmentFields.STARTTIME) )
				&& ( isFieldValueSet(CalendarEventAssignmentFields.DURATION) ) ) {

				// The duration is in minutes. For example, a start of 0 ms and a duration of 90
				// give an end of 5,400,000 ms. The 60000L literal keeps the product in long
				// arithmetic.
				return new Date(getStartTime().getTime() + ( getDuration() * 60000L ));
			} else {
				return null;
			}
		}

		public int getDuration() {
			return getFieldValueInt(CalendarEventAssignmentFields.DURATION);
		}
		public void setDuration(int nMinutes) {
			setFieldValue(CalendarEventAssignmentFields.DURATION,nMinutes);
		}

		public ID getActivityID() {
			return (ID) getFieldValue(CalendarEventAssignmentFields.ACTIVITYID);
		}

		public void setActivityID(ID activityID) {
			setFieldValue(CalendarEventAssignmentFields.ACTIVITYID,activityID);
		}

		public Collection<ID> getWorkResourceIDs() {
			Collection<CalendarEventAttendee> attendees = getChildObjects(CalendarEventAssignmentFields.CHILD_ATTENDEE);
			// The result is a new list built on each call and never null. Changing it does not
			// change the attendees.
			List<ID> ids = new ArrayList<ID>(attendees.size());
			Iterator<CalendarEventAttendee> it = attendees.iterator();
			while (it.hasNext()) {
				CalendarEventAttendee attendee = it.next();
				ids.add(attendee.getWorkResourceID());
			}
			return ids;
		}

		/**
		 * this will create a new CalendarEventAttendee Object for the work
		 * resource id, and mark it as attending
		 *
		 * @param workResourceID work resource ID
		 */
		public void addWorkResourceID(ID workResourceID) {
			CalendarEventAttendee attendee = new CalendarEventAttendee();
			attendee.setWorkResourceID(workResourceID);
			attendee.setAttending(true);
			createChildObject(CalendarEventAssignmentFields.CHILD_ATTENDEE, attendee);
		}

		/**
		 * this will delete a CalendarEventAttendee Object for the work
		 * resource id
		 *
		 * @param workResourceID work resource ID
		 */
		public void removeWorkResourceID(ID workResourceID) {
			// The attendee is rebuilt from the work resource and parent ID, so deletion depends on
			// the base class matching children by those fields.
			CalendarEventAttendee attendee = new CalendarEventAttendee();
			attendee.setWorkResourceID(workResourceID);
			attendee.setParentID(getID());
			deleteChildObject(CalendarEventAssignmentFields.CHILD_ATTENDEE, attendee);
		}

		public Collection<ID> getRemovedWorkResourceIDs() {
			Collection<CalendarEventAttendee> listDeleted = getDeletedChildObjects(CalendarEventAssignmentFields.CHILD_ATTENDEE);
			if((listDeleted == null) || (listDeleted.isEmpty())) {
				// The empty set returned here cannot be modified, while the non-empty case returns
				// a new list that can.
				return Collections.emptySet();
			} else {
				List<ID>	listReturn = new ArrayList<ID>(listDeleted.size());
				for(Iterator<CalendarEventAttendee> itr = listDeleted.iterator(); itr.hasNext(); ) {
					CalendarEventAttendee attendee = itr.next();
					listReturn.add(attendee.getWorkResourceID());
				}
				return listReturn;
			}
		}

		/**
		 * check if the work resource is marked as attending the event
		 * @param workResourceID work resource ID
		 * @return true if attending the event
		 */
        public boolean isWorkResourceAttending(ID workResourceID){
            Collection list = getChildObjects(CalendarEventAssignmentFields.CHILD_ATTENDEE);
            CalendarEventAttendee attendee = getAttendeeFromList(list, workResourceID);
            if(attendee == null){
                return false;
            }

            Object obj = attendee.getFieldValue(CalendarEventAttendeeFields.ISATTENDING);
            // An attendee whose attending flag was never set counts as attending.
            if(obj==null){
                return true;
            }
            // A resource with no attendee record was already answered as not attending above.
            return (((Boolean)obj).booleanValue());
        }

		/**
		 * mark if the work resource is attending the event
		 * @param workResourceID work resource ID
		 * @param isAttending true - attending the event
		 */
        public void markWorkResourceAttending(ID workResourceID, boolean isAttending){
            Collection list = getChildObjects(CalendarEventAssignmentFields.CHILD_ATTENDEE);
            CalendarEventAttendee attendee = getAttendeeFromList(list, workResourceID);
            // Resources that are not attendees are ignored without any error.
            if(attendee == null){
                return;
            }

            attendee.setAttending(isAttending);

            HashMap persistedMap = getPersistedChildObjects(CalendarEventAssignmentFields.CHILD_ATTENDEE);
            if(persistedMap ==null || persistedMap.isEmpty()){
            }else{
                Collection persistedList = persistedMap.values();
                Collection updatedList = getUpdatedChildObjects(CalendarEventAssignmentFields.CHILD_ATTENDEE);
                // The child is queued for update only when it is already persisted and not yet
                // queued, which stops a second update entry for the same attendee.
                if(getAttendeeFromList(persistedList, workResourceID) != null
                    && getAttendeeFromList(updatedList, workResourceID) == null){
                    updateChildObject(CalendarEventAssignmentFields.CHILD_ATTENDEE, attendee);
                }
            }
        }

        private CalendarEventAttendee getAttendeeFromList(Collection list, ID workResourceID){
            // Null or empty lists give null without reading the work resource ID. Otherwise
            // workResourceID must not be null.
            if(list == null || list.isEmpty()){
                return null;
            }
            Iterator itr = list.iterator();
            while(itr.hasNext()){
                CalendarEventAttendee tempA = (CalendarEventAttendee)itr.next();
                if(workResourceID.equals(tempA.getWorkResourceID())){
                    return tempA;
                }
            }
            return null;
        }

		public int getOverlayPrecedence() {
			return getFieldValueShort(CalendarEventAssignmentFields.PRECEDENCE);
		}

		public void setOverlayPrecedence(int precedence) {
			// The value is narrowed to short to fit the column, so values outside the short range
			// wrap around.
			setFieldValue(CalendarEventAssignmentFields.PRECEDENCE, (short)precedence);
		}

		public ID getLinkedShiftAssignmentID() {
			return getFieldValueID(CalendarEventAssignmentFields.SHIFTASSIGNMENTID);
		}

		public void setLinkedShiftAssignmentID(ID id) {
			setFieldValue(CalendarEventAssignmentFields.SHIFTASSIGNMENTID, id);
		}

		/**
		 *  get the first project or return null
		 * @return project associated with this event.
		 */
		public ID getProjectID(){
			// Only the first project child is used. Any further project children are ignored here.
			Collection col = getChildObjects(CalendarEventAssignmentFields.CHILD_PROJECT);
			if((col != null) &&(!col.isEmpty())){
				CalendarEventProject curProject = (CalendarEventProject)col.iterator().next();
				return curProject.getProjectID();
			}
			return null;
		}

		public void setProjectID(ID pID){
			Collection col = getChildObjects(CalendarEventAssignmentFields.CHILD_PROJECT);
			// An existing project child is updated in place, so this setter never adds a second
			// project.
			if((col != null) && (!col.isEmpty())){
				CalendarEventProject oldProject = (CalendarEventProject)col.iterator().next();
				oldProject.setProjectID(pID);
				updateChildObject(CalendarEventAssignmentFields.CHILD_PROJECT,oldProject);
			}else{
				CalendarEventProject project = new CalendarEventProject();
				project.setProjectID(pID);
				createChildObject(CalendarEventAssignmentFields.CHILD_PROJECT,project);
			}
		}
		/**
		 * this implementation always returns an empty list
		 */
		public Collection getChildren() {
			return Collections.EMPTY_LIST;
		}

		/**
		 * returns true if it is an exception assignment
		 * @return true if it is an exception assignment
		 */
		public boolean isException() {
			// An exception assignment is one that is saved and linked to a template.
			return ((getID() != null) && (getEventTemplateID() != null)?true:false);
		}

		protected Event deepCopy(CalendarEventAssignment myClone){
			int fieldCount = m_fieldInfo.getFieldCount();
			// The loop starts at 1 to skip field 0, the ID, so the clone is saved as a new row.
			for(int i=1;i<fieldCount;i++){
				if(isFieldValueSet(i)==true){
					myClone.setFieldValue(i,getFieldValue(i));
				}
			}
			myClone.setUpdateUser(getUpdateUser());

			Collection attendees = getChildObjects(CalendarEventAssignmentFields.CHILD_ATTENDEE);
			Iterator itr = attendees.iterator();
			while(itr.hasNext()){
				CalendarEventAttendee attendee = (CalendarEventAttendee)itr.next();
				// Attendees are cloned without IDs so they are created as new child rows under the
				// copy.
				attendee = attendee.clone();
				myClone.createChildObject(CalendarEventAssignmentFields.CHILD_ATTENDEE,attendee);
			}
			
			Collection projects = getChildObjects(CalendarEventAssignmentFields.CHILD_PROJECT);
			Iterator itr1 = projects.iterator();
			while(itr1.hasNext()){
				CalendarEventProject project = (CalendarEventProject)itr1.next();
				// Project children go into the copy as the same objects, not as clones.
				myClone.createChildObject(CalendarEventAssignmentFields.CHILD_PROJECT, project);
			}
			return myClone;
		}
		
		/**
		 * checks if this object is in a valid state.
		 *
		 * @throws java.io.InvalidObjectException
		 *             if the object is invalid
		 */
		public void checkIsValid() throws InvalidObjectException {
			//make sure the duration is set
			//if not, throw the exception.
			if(isFieldValueSet(CalendarEventAssignmentFields.DURATION) == false){
				// A missing duration would make getEndTime return null.
				throw new InvalidObjectException("duration not set on event "+this.toString());
			}
			else{
			    //check if the duration is not greater than 0
			    if(getDuration() <= 0){
			        throw new InvalidObjectException("duration must be greater than 0 on Event "+this.toString());
			    }
			}
		}

		public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
			ValueObjectUtil.defaultReadExternal(this,in);
		}

		public void writeExternal(ObjectOutput out) throws IOException {
			ValueObjectUtil.defaultWriteExternal(this,out);
		}
		
		 public int compareTo(Object o) {
		    	// This throws ClassCastException for anything that is not an Event, and
		    	// NullPointerException if either start time is null.
		    	Event item2 = (Event) o;
				long lDateDiff;
				// The difference is reduced to its sign rather than cast to int, which keeps large
				// time gaps from overflowing.
				lDateDiff = this.getStartTime().getTime() - item2.getStartTime().getTime();

				if (lDateDiff < 0) {
					return -1;
				} else if (lDateDiff > 0) {
					return 1;
				} else {
					return 0;
				}
		    }

		public void setIgnoreAttendeesCheckInEquals(boolean flag) {
			this.ignoreAttendeesCheckInEquals = flag;
		}

		public void setCheckAttendeesAttendingStatus(
				boolean checkAttendeesAttendingStatus) {
			this.checkAttendeesAttendingStatus = checkAttendeesAttendingStatus;
		}

}
