/*
 * Applies values from the edit-shift-event dialog to one shift event assignment and writes its
 * parent shift back through the cache as an undoable command. The constructor copies the dialog
 * values. execute finds the current parent shift in the event model, saves copies of its regular
 * shift events, edits the assignment, records EventChange entries and updates the parent. undo
 * calls revertChange, which finds that parent again by the saved ID and puts the copies back.
 * execute must run before undo, since it fills m_shiftevents and m_parentShiftAssignmentID; redo
 * is refused.
 */
package com.obritix.web.fs.swing.calendar.commands.changeevents;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.EditShiftEventDialogReturn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.swing.undo.CannotUndoException;

/**
 * This command updates a given ShiftEventAssignment
 * 
 */
public class UpdateShiftEventAssignmentCommand extends ChangeEventsCommand 
{
	/**
	 * Edited in place by execute, so after execute it holds the new values rather than the
	 * dialog's originals.
	 */
	protected ShiftEventAssignment m_shiftEventAssignment;
	/**
	 * Set by execute and read by revertChange to find the parent shift again;
	 * OnDeletedShiftAssignmentRestored keeps it current when the shift is restored under a new ID.
	 */
	protected ID m_parentShiftAssignmentID = null;
	
	// used for undo
	protected ArrayList m_shiftevents = null;
	
	/**
	 * Offset added to the start time; 0 leaves the start unchanged, and 900000 moves it 15 minutes
	 * later.
	 */
	protected long m_moveAmountMillis;
	/**
	 * Minutes, as execute multiplies it by 60*1000 to get milliseconds.
	 */
	protected int m_newDuration;
	protected ID m_newActivityID;
	protected boolean m_paid;
	protected ID m_shiftEventID;

	
	/**
	 * Constructor
	 * @param dialogReturn - the values entered in the edit shift event dialog,
	 * including the ShiftEventAssignment to update
	 */
	public UpdateShiftEventAssignmentCommand(CommandFactorySupport commandFactorySupport,
											 EditShiftEventDialogReturn dialogReturn)
	{
		super(commandFactorySupport);
		
		m_shiftEventAssignment = dialogReturn.getShiftEventAssignment();
		m_moveAmountMillis = dialogReturn.getMoveAmountMillis();
		m_newDuration = dialogReturn.getNewDuration();
		m_newActivityID = dialogReturn.getNewActivityID();
		m_paid = dialogReturn.isPaid();
		m_shiftEventID = dialogReturn.getShiftEventID();
	}


	
	/**
	 * The presentation name - for use in the Edit menu
	 */
	@Override
	public String getPresentationName()
	{
		return m_commandFactorySupport.getFormManager().getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_CAL_CMD_UPDATE_SHIFT_EVENT_ASSIGNMENT");
	}	
	
	/**
	 * Returns true
	 */
	@Override
	public boolean canUndo()
	{
		return true;
	}
	
	/**
	 * Undoes the command
	 */
	@Override
	public void undo() throws CannotUndoException
	{
		super.undo();
		revertChange();		
		finishUp();
	}

	/**
	 * Does the command make sense to redo?
	 * @return false - redo is not allowed
	 */
	@Override
	public boolean canRedo()
	{
		return false;
	}
	
	
	/**
	 * Executes the command
	*/
	@Override
	public boolean execute()
	{		
		// The skill check takes a list, here holding only the new activity ID, checked against the
		// parent shift's work resource.
		ArrayList list =  new ArrayList(1);
		
		list.add(m_newActivityID);
		if(!m_cache.checkSkill(m_shiftEventAssignment.getParent().getWorkResourceID(), list)){
			// A failed skill check returns true without touching the assignment, the cache or the
			// event change list.
			return true;
		}
		
		m_eventChanges = new ArrayList(1);
		
		// update and no delete
		ArrayList eventsToBeUpdated = new ArrayList(1);
		m_shiftevents = new ArrayList();
		
		
		// look up the current parent shift assignment in the cache
		// so we can undo the changes.
		ShiftAssignment parentShiftAssignment = m_shiftEventAssignment.getParent();
		// The cached copy of the parent, not the assignment's own parent reference, is the object
		// that gets edited and saved, so undo and the cache work on the same instance.
		Map <ID,Collection<Event>> currentEventsMap = m_cache.getEventModel().getUnfilteredEvents(parentShiftAssignment.getWorkResourceIDs(), 
															parentShiftAssignment.getStartTime(), 
															parentShiftAssignment.getEndTime());			
							
		// Only the first map entry is read, so the lookup relies on the parent shift having a
		// single work resource.
		Collection <Event> newCurrentEvents = currentEventsMap.values().iterator().next(); //single workresource
		if((newCurrentEvents != null) && (!newCurrentEvents.isEmpty())){
			Iterator i = newCurrentEvents.iterator(); 
			Event temp = null;
			while(i.hasNext()){
				temp = (Event)i.next();
				// Event type 128 is treated as a ShiftAssignment by the cast; only the one with
				// the parent's ID is taken.
				if(temp.getEventType()== Event.EVENT_TYPE_SHIFT_ASSIGNMENT && temp.getID().equals(m_shiftEventAssignment.getParent().getID())){
					parentShiftAssignment = (ShiftAssignment)temp;
				}
			}
		}
		
		m_parentShiftAssignmentID = parentShiftAssignment.getID();
		// Child objects of kind 0 are the shift's event assignments, the same kind passed to
		// updateChildObject and read in revertChange.
		Collection shiftEvents = parentShiftAssignment.getChildObjects(0);
		
		// save copies of the regular (non-overtime) shift events for undo
		if (shiftEvents != null){
			ShiftEventAssignment sea = null;
			ShiftEventAssignment shiftEventAssignmentToCreate;
			Iterator i = shiftEvents.iterator();
			while(i.hasNext()){
				sea = (ShiftEventAssignment)i.next();
				// Overtime and overtime-gap events are skipped here and are also left in place by
				// revertChange, so undo restores only regular events.
				if(m_cache.isOT(sea) ||m_cache.isOTGap(sea)){
				}else{
					// Each copy has no ID and no shift event ID, so undo adds it back as a new
					// child rather than reusing the edited object.
					shiftEventAssignmentToCreate = new ShiftEventAssignment();
					shiftEventAssignmentToCreate.setStartTime(sea.getStartTime());
		            shiftEventAssignmentToCreate.setDuration(sea.getDuration());
		            shiftEventAssignmentToCreate.setActivityID(sea.getActivityID());
		            shiftEventAssignmentToCreate.setPaid(sea.getPaid());
		            shiftEventAssignmentToCreate.setShiftEventID(null);
		            shiftEventAssignmentToCreate.addWorkResourceID( sea.getWorkResourceIDs().iterator().next());
					
					m_shiftevents.add(shiftEventAssignmentToCreate);
				}
			}
		}
		
		// save the orignal start time and end time
		Date oldStartDate = m_shiftEventAssignment.getStartTime();
		Date oldEndDate = m_shiftEventAssignment.getEndTime();

		if (m_moveAmountMillis != 0)
		{
			Date newStartDate = new Date(m_shiftEventAssignment.getStartTime().getTime() + m_moveAmountMillis);
			m_shiftEventAssignment.setStartTime(newStartDate);
		}
		
		if (m_newDuration != m_shiftEventAssignment.getDuration())
		{
			// the new end time
			m_shiftEventAssignment.setDuration(m_newDuration);
			// Measured from the start before any move: with a 30 minute duration the end is
			// oldStart plus 1800000 ms, a change recorded with an unmoved start.
			Date newEndDate = new Date(oldStartDate.getTime() + m_newDuration*60*1000);
			EventChange nextEventChange = 
				new EventChange(m_shiftEventAssignment, EventChange.EVENT_MOVED, oldStartDate, oldEndDate,
						oldStartDate, newEndDate);
			m_eventChanges.add(nextEventChange);
		}
		
		if (!m_newActivityID.equals(m_shiftEventAssignment.getActivityID()))
		{
			m_shiftEventAssignment.setActivityID(m_newActivityID);
		}
		
		m_shiftEventAssignment.setPaid(m_paid);
		m_shiftEventAssignment.setShiftEventID(m_shiftEventID);
		if (!m_shiftEventAssignment.isLocked())
		{
			m_shiftEventAssignment.setLocked(true);
		}
		Date newStartDate = m_shiftEventAssignment.getStartTime();;
		Date newEndDate = m_shiftEventAssignment.getEndTime();
		
		// This change is recorded in every case, so a duration change leaves two EventChange
		// entries in the list.
		EventChange nextEventChange = 
			new EventChange(m_shiftEventAssignment, EventChange.EVENT_MOVED, oldStartDate, oldEndDate,
					newStartDate, newEndDate);
		m_eventChanges.add(nextEventChange);
				
		// The edited assignment goes back into the parent, and the parent, not the assignment, is
		// what the cache updates.
		parentShiftAssignment.updateChildObject(0, m_shiftEventAssignment);
		eventsToBeUpdated.add(parentShiftAssignment);
		
		if (!m_cache.updateEvents(eventsToBeUpdated))
		{
			// A failed cache update makes execute return false after the edits have already been
			// applied to the in-memory objects.
			return false;
		}
		
		return true;
	}
	
	/*
	 * Undoes the changes made to the ShiftEventAssignment in
	 * this command.
	*/
	public void revertChange()
	{
		ArrayList eventsToBeDeleted = new ArrayList();
		ArrayList eventsToBeUpdated = new ArrayList();
		
		Map eventMap = m_cache.getEventModel().getEvents(m_shiftEventAssignment.getWorkResourceIDs());
		// Uses the first work resource of the assignment, matching the single-work-resource lookup
		// in execute.
		Collection events = (Collection)eventMap.get(m_shiftEventAssignment.getWorkResourceIDs().iterator().next());
		Iterator It = events.iterator();
		Event event = null;
		Event event2 = null;
		while (It.hasNext())
		{
			event2 = (Event)It.next();
			ID eventID = event2.getID();
			if (eventID.equals(m_parentShiftAssignmentID))
			{
				event = event2;
				break;
			}
		}
		
		if ((event!=null) && (event instanceof ShiftAssignment))
		{
			ShiftAssignment newShift = (ShiftAssignment)event;
			
			// get all of the shift event assignments for this shift
			Collection seaList = newShift.getChildObjects(0);
			
			// remove the regular (non-overtime) shift events; the saved copies are added back below
			if (seaList != null){
				ShiftEventAssignment sea = null;
				Iterator i = seaList.iterator();
				while(i.hasNext()){
					sea = (ShiftEventAssignment)i.next();
					if(m_cache.isOT(sea) ||m_cache.isOTGap(sea)){
					}else{
						// Every regular event is removed, not only the edited one, before the
						// saved copies from execute are added back.
						newShift.removeShiftEventAssignment(sea.getID());
					}
				}
			}
		
			if (m_shiftevents != null)
			{
				for(int i = 0; i < m_shiftevents.size(); i++){
					ShiftEventAssignment sea = (ShiftEventAssignment)m_shiftevents.get(i);
					newShift.addShiftEventAssignment(sea);
				}
			}
			
			eventsToBeUpdated.add(newShift);
			// The delete list stays empty; the restore is saved as one update of the shift.
			m_cache.updateAndDeleteEvents(eventsToBeUpdated, eventsToBeDeleted);
			
			Date startDate = newShift.getStartTime();
			Date endDate = newShift.getEndTime();
			EventChange nextEventChange = 
					new EventChange(newShift, EventChange.EVENT_MOVED, startDate, endDate, 
									event.getStartTime(), event.getEndTime());
			m_eventChanges.add(nextEventChange);				
		}
	}
	
	/**
	 * Make sure that m_parentShiftAssignmentID reflects the new ID
	 */
    @Override
    public void OnDeletedShiftAssignmentRestored(ID oldID, ID newID)
    {
    	// Keeps the ID that revertChange searches for in line with a shift that was deleted and
    	// then restored under a new ID.
    	if ((m_parentShiftAssignmentID != null) && m_parentShiftAssignmentID.equals(oldID) )
    	{
    		m_parentShiftAssignmentID = newID;
    	}
    } 
	
}
