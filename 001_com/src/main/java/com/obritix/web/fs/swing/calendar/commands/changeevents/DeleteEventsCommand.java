/*
 * Deletes a batch of calendar events as one undoable command, and on undo restores them. execute()
 * stops the whole batch at the first event whose activity is not authorized. A shift event
 * assignment is removed from its parent shift, with a clone of the parent kept for undo. In
 * attendee-only mode, a calendar event assignment whose resources differ from the current
 * selection keeps the event and only drops the selected attendees. All other events are deleted,
 * and every update and delete goes to the cache in one call. CreateEvent() reverses each case, and
 * the OnDeleted...Restored callbacks update the IDs kept here when objects come back with new IDs.
 */
package com.obritix.web.fs.swing.calendar.commands.changeevents;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAttendee;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.web.fs.swing.calendar.TempUtils;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.toolbar.ExtendedUndoManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.undo.CannotUndoException;

/**
 * Delete the given events.<br>
 */
public class DeleteEventsCommand extends ChangeEventsCommand
{
	protected List<Event> m_eventsToBeDeleted;
	/**
	 * Holds the last shift assignment ID seen in execute, either from a deleted shift or from the
	 * parent of a removed shift event. OnDeletedShiftAssignmentRestored rewrites it.
	 */
	protected ID m_parentShiftAssignmentID=null;
	/**
	 * Maps each removed shift event assignment to a clone of its parent taken before any change,
	 * carrying the parent's ID. CreateEvent rebuilds the parent's children from these clones.
	 */
	protected Map<ShiftEventAssignment,ShiftAssignment> m_eventToAssignmentAssocs = null;
	/**
	 * Indexed in step with non-shift-event entries of m_eventsToBeDeleted, holding the IDs removed
	 * from each. CreateEvent reads it by counting those entries.
	 */
	protected List<Collection<ID>> m_removedWorkResourceID = null;
	boolean m_bAttendeeOnly = false;
	
	/**
	 * Keys are the IDs of calendar events that were only updated (attendees removed), not deleted.
	 * The value stays null until OnDeletedCalendarEventAssignmentRestored stores a replacement ID.
	 */
	protected Map<ID,ID> m_UpdatedCalendarEvents = null;
	/**
	 * Holds what the cache returned from the combined update and delete; null means execute
	 * failed.
	 */
	protected Collection<Event> m_ChangedEvents = null;
	
	public DeleteEventsCommand(CommandFactorySupport commandFactorySupport,List<Event> eventsToBeDeleted,boolean attendeeOnly)
	{
		super(commandFactorySupport);
		m_eventsToBeDeleted = eventsToBeDeleted;
		m_bAttendeeOnly = attendeeOnly;
		this.m_eventToAssignmentAssocs = new ConcurrentHashMap<ShiftEventAssignment,ShiftAssignment>();
	}

	/**
	* Return true if we can redo this action. Not supported at the moment.
	*/
	public boolean canRedo()
	{
		return false;
	}

	/**
	* Return true if we can undo this action.
	*/
	public boolean canUndo()
	{
		return true;
	}

	/**
	 * Undo pressed
	 */
	public void undo() throws CannotUndoException
	{
		super.undo();

		CreateEvent();
		finishUp();
	}

	/**
	 * Performs the delete.
	 */
	public boolean execute()
	{
		m_eventChanges = new ArrayList<EventChange>();
		// Lets do some optimization here first so we don't call multiple updates to the same parent more than once.
		List<Event> eventsToBeDeleted = new ArrayList<Event>(m_eventsToBeDeleted.size());
		List<Event> eventsToBeUpdated = new ArrayList<Event>(m_eventsToBeDeleted.size());
		// This list and the others are rebuilt on each execute, so only the latest run is
		// remembered.
		m_removedWorkResourceID = new ArrayList<Collection<ID>>(m_eventsToBeDeleted.size());

		m_UpdatedCalendarEvents = new HashMap<ID,ID>();

		for (int i=0; i<m_eventsToBeDeleted.size(); i++)
		{
			Event nextEvent = m_eventsToBeDeleted.get(i);

			// A single unauthorized event cancels the whole batch. The message is shown, the
			// changes are cleared and false is returned, so nothing reaches the cache.
			if (!m_cache.isActivityAuthorized(nextEvent.getActivityID()))
			{
				m_commandFactorySupport.getFormManager().showMessage(m_commandFactorySupport.getFormManager().getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle","FS_EVENTDLG_READONLY_DELETE"), "", 1);
				m_eventChanges.clear();
				return false;
			}
			if (nextEvent instanceof ShiftEventAssignment)
			{
                ShiftEventAssignment sea = (ShiftEventAssignment)nextEvent;
                ShiftAssignment parentSA = sea.getParent();
                
                // Only allow one instance of the shift assignment in the eventsToBeUpdated list
 				boolean isShiftInUpdated = false;
 				
                // Looks for the same parent shift among the earlier updates. Two events from one
                // shift then edit a single parent object, which is queued and reported only once.
                if(!eventsToBeUpdated.isEmpty()){
                	Event temp = null;
                	for (Iterator<Event> iEvent = eventsToBeUpdated.iterator();iEvent.hasNext();){
                		temp  = iEvent.next();
                		if (temp.getEventType() == Event.EVENT_TYPE_SHIFT_ASSIGNMENT && temp.getID().equals(sea.getParentID())){
                			parentSA = (ShiftAssignment)temp;
                			isShiftInUpdated = true;
                		}
                	}
                }
                
                m_parentShiftAssignmentID= parentSA.getID();

                //We have to create a temporary parent here. One that has the same ID as the original parent. The reason for this is
                // undo has to simulate what it was like before we made changes to this object.
                ShiftAssignment parentShiftAssignment = (ShiftAssignment)parentSA.cloneForPublishing();
                parentShiftAssignment.setID(m_parentShiftAssignmentID);
                m_eventToAssignmentAssocs.put(sea, parentShiftAssignment);

                // The parent's span is read before any overtime removal, so the moved change can
                // report both the old and the new span.
                Date oldStartDate = parentSA.getStartTime();
            	Date oldEndDate   = parentSA.getEndTime();
                 // The first match wins: OT before → removeOTBefore(false); OT after →
                 // removeOTAfter(false); gap type 1 → removeOTBefore(true); gap type 2 →
                 // removeOTAfter(true); otherwise the child is simply removed. The returned parent
                 // is the one queued.
                 if(m_cache.isOTBefore(parentSA, sea))
                     parentSA = m_cache.removeOTBefore(parentSA,false);
                 else if(m_cache.isOTAfter(parentSA, sea))
                     parentSA = m_cache.removeOTAfter(parentSA,false);
                 else if (m_cache.isOTGap(sea) && sea.getOverTimeGapType() == 1)
                     parentSA = m_cache.removeOTBefore(parentSA,true);
                 else if (m_cache.isOTGap(sea) && sea.getOverTimeGapType() == 2)
                     parentSA = m_cache.removeOTAfter(parentSA,true);
                 else
                	 parentSA.removeShiftEventAssignment(sea.getID());
                if (!isShiftInUpdated){
                	eventsToBeUpdated.add(parentSA);
                }
                

                // The deleted shift event uses its own times for both the old and the new span.
                EventChange deleteSEA = new EventChange(sea, EventChange.EVENT_DELETED,
                												sea.getStartTime(), sea.getEndTime(),
                												sea.getStartTime(), sea.getEndTime());

                m_eventChanges.add(deleteSEA);
                // The parent's moved change is recorded only when the parent was first queued; a
                // later event of the same shift does not record it again.
                if (!isShiftInUpdated){
	                EventChange nextEventChange = new EventChange(parentSA, EventChange.EVENT_MOVED,
																	  oldStartDate,oldEndDate,
																	  parentSA.getStartTime(), parentSA.getEndTime());
	                 m_eventChanges.add(nextEventChange);
                }
                
            }
			else
			{
				if (nextEvent instanceof ShiftAssignment)
				{
					m_parentShiftAssignmentID = nextEvent.getID();
				}
				//add a new list in order to keep track of work resource IDs that are removed
				Collection<ID> selectedEmpIDs = m_commandFactorySupport.getEmployeeSelectionManager().getSelectedEmployees();
				Collection<ID> ids = nextEvent.getWorkResourceIDs();
				Set<ID> set1 = new HashSet<ID>();
				set1.addAll(ids);
				Set<ID> set2 = new HashSet<ID>();
				set2.addAll(selectedEmpIDs);
				
				if (nextEvent instanceof CalendarEventAssignment && m_bAttendeeOnly && !set1.equals(set2))
				{
					Collection<ID> retainIntersection = new ArrayList<ID>(ids);
					retainIntersection.retainAll(selectedEmpIDs);
					CalendarEventAssignment calEvent = (CalendarEventAssignment)nextEvent;
					for (ID id: retainIntersection)
						calEvent.removeWorkResourceID(id);
					m_removedWorkResourceID.add(retainIntersection);
					// A null value marks an event as updated rather than deleted; CreateEvent
					// checks only the key.
					m_UpdatedCalendarEvents.put(calEvent.getID(), null);
					eventsToBeUpdated.add(calEvent);
					
				}
				else
				{
					eventsToBeDeleted.add(nextEvent);
					// A deleted event records its full resource list, so one entry is still added
					// per non-shift-event item.
					m_removedWorkResourceID.add(ids);
					
				}
				// Change state for undo:
				Date startDate = nextEvent.getStartTime();
				Date endDate = nextEvent.getEndTime();
				// Both branches record an EVENT_DELETED change, even when the event was only
				// updated.
				EventChange nextEventChange = new EventChange(nextEvent, EventChange.EVENT_DELETED, startDate,endDate);
				m_eventChanges.add(nextEventChange);
			}

		}
		// A single cache call applies all updates and deletes. Unlike the authorization case, a
		// null result returns false without clearing m_eventChanges.
		m_ChangedEvents = m_cache.updateAndDeleteEvents(eventsToBeUpdated,eventsToBeDeleted,true);
		if (m_ChangedEvents==null){ //null means failure										
					return false;
		}
		
		return true;
	}

	/** Returns what the operation is called */
	public String getPresentationName()
	{
		return m_commandFactorySupport.getFormManager().getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle","FS_CAL_CMD_CHANGE_EVENT_START");
	}

	/**
	 * Private function that actually does the work behind the scenes.
	 */
	@SuppressWarnings("unchecked")
	private void CreateEvent()
	{
		// Starts a fresh change list, so the changes recorded by execute are replaced.
		m_eventChanges = new ArrayList<EventChange>();
		List<Event> eventsToBeUpdated = new ArrayList<Event>();
		
		// Walks the original list in the same order as execute, which the m_removedWorkResourceID
		// index relies on.
		for (int i=0; i<m_eventsToBeDeleted.size(); i++)
		{
			Event nextEvent = m_eventsToBeDeleted.get(i);

			if (nextEvent instanceof ShiftAssignment)
			{
				ShiftAssignment shiftAss = (ShiftAssignment)nextEvent;
				ID oldID= shiftAss.getID();
				// The ID is cleared so the cache creates a new shift. Children are read through
				// getChildren and re-added before child map 0 is cleared, so the clear must stay
				// after the loop.
				shiftAss.setID(null);
				Collection<ShiftEventAssignment> map = shiftAss.getChildren();
				Iterator<ShiftEventAssignment> It = map.iterator();
				while(It.hasNext())
				{
					ShiftEventAssignment event = It.next();
					shiftAss.addShiftEventAssignment(event);
				}
			    shiftAss.clearChildObjectMap(0);//Clear this om so no old events are sent with the new assignment
			    
			    ShiftAssignment newShiftAssignment= m_cache.createShiftAssignment(shiftAss);
			    // If creation fails, a created change is recorded for the local object and the
			    // method returns. Later events and the final updateEvents call are skipped.
			    if(newShiftAssignment==null)
			    {
			    	 EventChange nextEventChange = new EventChange(shiftAss, EventChange.EVENT_CREATED,shiftAss.getStartTime(), shiftAss.getEndTime());
			         m_eventChanges.add(nextEventChange);
			         return;
			    }
			    ID newID= newShiftAssignment.getID();
			    ExtendedUndoManager undoManager = m_commandFactorySupport.getUndoManager();
				// Reports the ID change so that stored references can be remapped, as
				// OnDeletedShiftAssignmentRestored does in this class.
				undoManager.OnDeletedShiftAssignmentRestored(oldID, newID);
						    
			    EventChange nextEventChange = new EventChange(newShiftAssignment, EventChange.EVENT_CREATED,newShiftAssignment.getStartTime(), newShiftAssignment.getEndTime());
			    m_eventChanges.add(nextEventChange);
				
			}
			else if (nextEvent instanceof CalendarEventAssignment)
			{
				
				CalendarEventAssignment cal = (CalendarEventAssignment)nextEvent;
				ID oldID = cal.getID();
				
				Map<ID,Event> changedEventIDs = new HashMap<ID,Event>(m_ChangedEvents.size());
				for (Iterator<Event> iInner = m_ChangedEvents.iterator(); iInner.hasNext();) {
										
					Event updatedEvent = iInner.next();
										
					changedEventIDs.put(updatedEvent.getID(), updatedEvent);
					
				}
				
				// An attendee-only event is not recreated. Its current copy is looked up in the
				// event model, using the replacement ID if one was registered, the removed IDs are
				// added back and the event is updated.
				if (m_UpdatedCalendarEvents.containsKey(oldID))
				{
					if (m_UpdatedCalendarEvents.get(oldID) != null)						
						oldID = m_UpdatedCalendarEvents.get(oldID);
										
					Collection workResouceIDs = cal.getWorkResourceIDs();
					Map eventMap = m_cache.getEventModel().getEvents(workResouceIDs);
					Iterator iter = eventMap.entrySet().iterator();
					Event event = null;
					while(iter.hasNext())
					{
					Collection events = (Collection)((Map.Entry)iter.next()).getValue();
					for (Iterator iterator = events.iterator(); iterator.hasNext(); )
						{
						// The break leaves only the inner loop, so the lists of other resources
						// are still scanned and a later match replaces cal.
						event = (Event)iterator.next();
						ID eventID = event.getID();
						if (eventID != null & event instanceof CalendarEventAssignment && eventID.equals(oldID)){
							cal = (CalendarEventAssignment)event;
							break;
						}
						
						}
					}
					
					// Shift event assignments add no entry to m_removedWorkResourceID, so the
					// index counts only the other events earlier in the list.
					int removedIdx = 0;
					// For example, with a list of [calendar event, shift event, calendar event], i
					// = 2 gives removedIdx 1, which is the second entry execute added.
					for (int k = 0; k < i; k++)
						if (!(m_eventsToBeDeleted.get(k) instanceof ShiftEventAssignment))
							removedIdx++;
					Iterator<ID> It = m_removedWorkResourceID.get(removedIdx).iterator();
					
					while(It.hasNext()){
						ID eachID = It.next();
						cal.addWorkResourceID(eachID);
					}
					
					// If no match was found in the model, the locally held object is updated
					// instead.
					m_cache.updateEvent(cal);

					EventChange nextEventChange = new EventChange(cal, EventChange.EVENT_CREATED,cal.getStartTime(), cal.getEndTime());
					m_eventChanges.add(nextEventChange);
					
					continue;
				}
				
				
				cal.setID(null);//So we know we are setting in a new one.
				// Attendees are read from child map 0 before it is cleared, then turned back into
				// work resource IDs so the new assignment is built from IDs.
				Collection<CalendarEventAttendee> attendees = cal.getChildObjects(0);
				cal.clearChildObjectMap(0);
				Iterator<CalendarEventAttendee> It = attendees.iterator();
				while(It.hasNext())
				{
					CalendarEventAttendee attendee = It.next();
					cal.addWorkResourceID(attendee.getWorkResourceID());
				}
				
				CalendarEventAssignment newCalendarEventAssignment = m_cache.createCalendarEventAssignment(cal);
			    // On failure a change is still recorded, but unlike the shift path the loop moves
			    // on to the next event.
			    if(newCalendarEventAssignment==null)
			    {
			    	 EventChange nextEventChange = new EventChange(cal, EventChange.EVENT_CREATED,cal.getStartTime(), cal.getEndTime());
			         m_eventChanges.add(nextEventChange);
			         continue;
			    }
			    ID newID= newCalendarEventAssignment.getID();
			    ExtendedUndoManager undoManager = m_commandFactorySupport.getUndoManager();
				undoManager.OnDeletedCalendarEventAssignmentRestored(oldID, newID);
						    
			    EventChange nextEventChange = new EventChange(newCalendarEventAssignment, EventChange.EVENT_CREATED,newCalendarEventAssignment.getStartTime(), newCalendarEventAssignment.getEndTime());
				m_eventChanges.add(nextEventChange);

			}
			else if (nextEvent instanceof ShiftEventAssignment)
			{
				// This is the clone taken in execute; its ID may have been updated by
				// OnDeletedShiftAssignmentRestored.
				ShiftAssignment oldShiftAssignment = m_eventToAssignmentAssocs.get(nextEvent);

				Collection<ID> arrayWorkResourceIDs = oldShiftAssignment.getWorkResourceIDs();

				Map<ID,Collection<Event>> events = m_cache.getEventModel().getEvents(arrayWorkResourceIDs);
				// Only the first work resource's event list is searched for a shift with the
				// clone's ID; newSA stays null if none is found.
				Collection<Event> eventsForThisEmployee = events.get(arrayWorkResourceIDs.iterator().next());

				//Now look for the original one to get an updated model
				Iterator<Event> itEvents = eventsForThisEmployee.iterator();
 		 		ShiftAssignment newSA = null;
 		 		Event nextEvent2 = null;
 		 		while(itEvents.hasNext())
 		 		{
 		 		    nextEvent2 = itEvents.next();
 		 			if(nextEvent2 instanceof ShiftAssignment && nextEvent2.getID().equals(oldShiftAssignment.getID()))
 		 			{
 		 				newSA= (ShiftAssignment)nextEvent2;
 		 				break;
 		 			}
 		 		}
 	 		    // Each parent is handled once per undo. The first of its shift events restores
 	 		    // every child from the clone, so later ones from the same shift are skipped.
 	 		    if (!eventsToBeUpdated.contains(newSA) ){
	 	 			Collection<ShiftEventAssignment> seaList = newSA.getChildObjects(0);
	 	 			
	 	 			// remove everything except the OT gaps from the current shift
	 	 			if (seaList != null) {
	 	 				ShiftEventAssignment sea = null;
	 	 				for (Iterator<ShiftEventAssignment> itr = seaList.iterator(); itr.hasNext(); ) {
	 	 					sea = itr.next();
	 	 					// Overtime gap children of types 1 and 2 are kept, and all others are
	 	 					// removed before the clone's children are added back.
	 	 					if ((sea.getOverTimeGapType() != 1) && 
	 	 						 sea.getOverTimeGapType() != 2)
	 	 						 newSA.removeShiftEventAssignment(sea.getID());
	 	 				}
	 	 			}
	 					Collection<ShiftEventAssignment> shiftEvents = oldShiftAssignment.getChildObjects(0);
	 					// OT extensions are told apart by start/end time, since both may share the same id
	 					ShiftOTExtension oteBefore = null;
	 					ShiftOTExtension oteAfter = null;
	 					if(shiftEvents != null)
	 					{
	 						 ShiftEventAssignment sea = null;
	 						 for (Iterator<ShiftEventAssignment> itr = shiftEvents.iterator(); itr.hasNext(); ) {
	 			 				sea = itr.next();
	 			 				// Overtime extensions are told apart by time: one that starts at
	 			 				// the shift start is "before", one that ends at the shift end is
	 			 				// "after". The minimum gap is the extension length minus the
	 			 				// duration when positive, so 90 and 60 give 30, while 60 and 60
	 			 				// set none.
	 			 				if(m_cache.isOT(sea) && sea.getStartTime().equals(oldShiftAssignment.getStartTime()))
	 			 				{
	 			 				   oteBefore = new ShiftOTExtension();
	 			 				   oteBefore.setID(sea.getID());
	 			 				   oteBefore.setActivityID(sea.getActivityID());
	 			 				   oteBefore.setDuration(sea.getDuration());
	 			 				   int gapLen = oldShiftAssignment.getExtensionBefore() - sea.getDuration();
	 	 	 	 				   if(gapLen > 0)
	 	 	 	 					  oteBefore.setMinGap(gapLen);
	 			 				}
	 			 				else if(m_cache.isOT(sea) && sea.getEndTime().equals(oldShiftAssignment.getEndTime()))
	 			 				{
	 			 				   oteAfter = new ShiftOTExtension();
	 			 				   oteAfter.setID(sea.getID());
	 			 				   oteAfter.setActivityID(sea.getActivityID());
	 			 				   oteAfter.setDuration(sea.getDuration());
	 			 				   int gapLen = oldShiftAssignment.getExtensionAfter() - sea.getDuration();
	 	 	 	 				   if(gapLen > 0)
	 	 	 	 					  oteAfter.setMinGap(gapLen);
	 			 				}
	 			 				else if (sea.getOverTimeGapType() != 1 && 
										  sea.getOverTimeGapType() != 2)
	 			 					newSA.addShiftEventAssignment(sea);
	 							}
	 		 			 }
	 					
	 		 			 // Existing overtime is removed from the refreshed parent before the
	 		 			 // clone's extensions are added, the before extension first (true) and
	 		 			 // then the after extension (false).
	 		 			 if(oteBefore != null)
	 		 				newSA = m_cache.removeOTBefore(newSA,false);
	 		 			 if(oteAfter != null)
	 		 				newSA = m_cache.removeOTAfter(newSA,false);
	 		 			 if(oteBefore != null)
	 		 				TempUtils.addOTE(newSA, oteBefore, true);
	 		 		 	 if(oteAfter != null)
	 		 				TempUtils.addOTE(newSA, oteAfter, false);
	 			
	 	 	 			// The restored parent is reported as TEMPLATE_UPDATED, and is then queued
	 	 	 			// for the batch update.
	 	 	 			EventChange nextEventChange = new EventChange(newSA, EventChange.TEMPLATE_UPDATED, newSA.getStartTime(),newSA.getEndTime());
	 	 				m_eventChanges.add(nextEventChange);
	 					  	 			
	 					eventsToBeUpdated.add(newSA);
 	 				}
			}
		}

		// All restored parents are sent in one update, which is skipped when none were queued.
		if(!eventsToBeUpdated.isEmpty()){
			if (!m_cache.updateEvents(eventsToBeUpdated))
				return; // if the update failed, bail out.
		}

	}

	/**
	 * Callback when shift assignment restored
	 */
	public void OnDeletedShiftAssignmentRestored(ID oldID,ID newID)
	{
		// Rewrites the stored parent ID and every clone that carries the old ID, so CreateEvent
		// later finds the recreated shift.
		if(m_parentShiftAssignmentID!=null && m_parentShiftAssignmentID.equals(oldID)  )
			m_parentShiftAssignmentID = newID;
		//  the keyset here is the ShiftEventAssignments
		if( m_eventToAssignmentAssocs!=null){
			Collection<ShiftEventAssignment> keySet =  m_eventToAssignmentAssocs.keySet();
			for (Iterator<ShiftEventAssignment> iter = keySet.iterator();iter.hasNext();)
			{
				ShiftEventAssignment sea = iter.next();
				ShiftAssignment sa = m_eventToAssignmentAssocs.get(sea);
				if (sa.getID().equals(oldID)){	
					sa.setID(newID);	
				}
			}
		}
		
	}
	 /**
     * Changes the ID of the CalendarEventAssignment event that is restored after 
	 * an undo operation. This is needed in case the delete operation had
	 * resulted just in an attendee removal.
     */
	
	public void OnDeletedCalendarEventAssignmentRestored(ID oldID,ID newID)
	{
		// Only IDs already recorded as attendee-only updates are remapped; any other ID is
		// ignored.
		if (m_UpdatedCalendarEvents.containsKey(oldID))
		{
			m_UpdatedCalendarEvents.put(oldID, newID);
		}
	}
	
	/**
	 * This should set the flag to indicate if the action to be performed is DeleteAttendeeOnly action 
	 */
	public void setDeleteAttendeeOnly(boolean isDeleteAttendee)
	{
		// execute reads the flag, so a change takes effect on the next run.
		m_bAttendeeOnly = isDeleteAttendee;
	}
}
