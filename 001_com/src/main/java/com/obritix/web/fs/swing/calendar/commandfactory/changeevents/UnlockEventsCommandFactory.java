package com.obritix.web.fs.swing.calendar.commandfactory.changeevents;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.ejb.bbm.schedule.model.FloatingEventTemplate;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commandfactory.IClassViewerTreeNodeProvider;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventsChangeListener;
import com.obritix.web.fs.swing.calendar.commands.changeevents.LockUnlockEventTemplateCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.UnlockEventsCommand;
import com.obritix.web.fs.swing.calendar.event.EventUtils;
import com.obritix.web.fs.swing.calendar.supportdialog.ClassViewerTreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Command factory for an unlockEvent command. The UnlockEventsCommandFactory
 * extends the Lock variation and sets m_shouldLock to false.
 */
public class UnlockEventsCommandFactory extends LockUnlockEventsCommandFactory
{
    public UnlockEventsCommandFactory(CommandFactorySupport commandFactorySupport)
    {
        super(commandFactorySupport);
        // This constructor sets unlock mode. The class-viewer constructor below does not, so it
        // keeps the parent's m_shouldLock value.
        m_shouldLock = false;
    }
    
    /*
     * Create a command factory that works on the node selected in the class viewer.
     */
    public UnlockEventsCommandFactory(CommandFactorySupport commandFactorySupport, IClassViewerTreeNodeProvider classToEdit, EventsChangeListener classViewerChangeEventListener)
    {
    	// m_shouldLock is not reset here. Unlocking in class-viewer mode is fixed by the
    	// UnlockEventsCommand created in getChangeEventsCommand.
    	super(commandFactorySupport);
    	m_selectionProvider = classToEdit;
    	m_classViewerChangeEventListener = classViewerChangeEventListener;
    }
    
    /*
     * If an event is in a lockable-unlockable state, AND would be stored as a ShiftAssignment
     * then check to see that the shift actually has a shiftID.
     */
    protected boolean eventSupportsLockUnlock(Event event)
    {
    	boolean eventSupportsUnlock = super.eventSupportsLockUnlock(event);    	
    	// Type 128 events are cast to ShiftAssignment, so that type must always be a
    	// ShiftAssignment instance. The custom-shift check only runs when the parent already
    	// allows the change.
    	if (eventSupportsUnlock && event.getEventType() == Event.EVENT_TYPE_SHIFT_ASSIGNMENT)
    	{
    		eventSupportsUnlock = !isCustomShift((ShiftAssignment)event);
    	}    	
    	return eventSupportsUnlock;
    }    
    
    /*
     * Returns true if the ShiftAssignment is a custom shift and false if it isn't.
     */
    private boolean isCustomShift(ShiftAssignment shiftAssignment)
    {
        // A null shift ID marks a custom shift, and such shifts cannot be unlocked.
        return shiftAssignment.getShiftID() == null;
    }
    
    /*
     * When used in the Class Viewer, the events of the selected node are passed into the Command.
     */
    protected ChangeEventsCommand getChangeEventsCommand()
    {
    	//  check to see if this command was created from the class viewer.  If so, 
    	//  handle it differently.
    	if(m_selectionProvider != null && m_selectionProvider.getCurrentNode() != null && m_selectionProvider.getCurrentNode().getObject() != null)
    	{
    		
    		ClassViewerTreeNode classToUnlock = m_selectionProvider.getCurrentNode();
    		List events = new ArrayList();
    		//  see if we're trying to lock/unlock a class template
    		if(classToUnlock.getObject() instanceof FloatingEventTemplate)
    		{
    			// A class template node contributes all of its sessions.
    			events.addAll(classToUnlock.getSessions());
    		}    		
    		//  a node holding a single event adds just that event.
    		if(classToUnlock.getObject() instanceof CalendarEventAssignment)
    		{
    			// Both checks are independent ifs, so an object matching neither type yields an
    			// empty event list.
    			events.add(classToUnlock.getObject());
    		}
    		
    		//  create the command for the collected events and return it
    		return new UnlockEventsCommand(m_commandFactorySupport, events);
    	}
    	else
    	{
    		
    		List selectedEvents = m_eventSelectionManager.getSelectedEvents();
    		// When a non-exception template event is selected, the user chooses between unlocking
    		// the whole template and doing nothing.
    		if (EventUtils.collectionHasNonExceptionTemplateEvent(selectedEvents))
    		{
    			int response = m_commandFactorySupport.getFormManager()    			
    					   .askQuestion(
    					       m_commandFactorySupport.getFormManager()
    					           .getLocalizer()
    					           .i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_UNLOCKEVENTS_TEMPLATEEXCEPTION_CONFIRM"));
    			if (response == FormManager.QUESTION_YES)
    			{    			
					// Only the first selected event is used to find the template. The first
					// element is assumed to be a CalendarEventAssignment with a template ID.
					CalendarEventAssignment firstEvent = (CalendarEventAssignment)selectedEvents.get(0);
			        ID templateID = firstEvent.getEventTemplateID();			        
			        CalendarEventTemplate template = m_commandFactorySupport.getCalendarCache().getTemplate(templateID);			        
			        // false tells LockUnlockEventTemplateCommand to unlock.
			        return new LockUnlockEventTemplateCommand(false, m_commandFactorySupport, template, firstEvent);
    			}
    			else
    			{
    				// Returning null means no command is run when the user declines.
    				return null;    				
    			}
    		}
    		else
    		{    			
	    		return new UnlockEventsCommand(m_commandFactorySupport, selectedEvents);
    		}
    	}
    }
}
