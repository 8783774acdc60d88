/*
 * Builds a lock or unlock command for many employees' events over a date range, using choices
 * gathered from a dialog. showDialog finds which campaign date pair holds the right-clicked date
 * and opens the dialog at that index. generateCommand then copies the lock flag, options, dates
 * and employee IDs from the dialog return into a LockUnlockMultipleCommand. The action is enabled
 * only with edit privileges, event-creation rights and at least one known employee.
 */
package com.obritix.web.fs.swing.calendar.commandfactory.changeevents;

import com.obritix.common.datatypes.Pair;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commandfactory.DialogEventCommandFactory;
import com.obritix.web.fs.swing.calendar.commands.changeevents.LockUnlockMultipleCommand;
import com.obritix.web.fs.swing.calendar.supportdialog.LockUnlockMultipleDialog;
import com.obritix.web.fs.swing.calendar.supportdialog.LockUnlockMultipleDialogReturn;
import com.obritix.web.fs.swing.calendar.undo.FSUndoableEdit;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Command factory that shows a dialog, and supports selecting one of many
 * employees and locking or unlocking events for a given date range.
 */
public class LockUnlockMultipleCommandFactory extends DialogEventCommandFactory
{
    public LockUnlockMultipleCommandFactory(CommandFactorySupport commandFactorySupport)
    {
        super(commandFactorySupport);        
    }
    
    protected FSUndoableEdit generateCommand(CommandDialogReturn dialogReturnI)
    {
        // The cast requires a LockUnlockMultipleDialogReturn; any other CommandDialogReturn throws
        // ClassCastException.
        LockUnlockMultipleDialogReturn dialogReturn = (LockUnlockMultipleDialogReturn)dialogReturnI;
        boolean shouldLock = dialogReturn.shouldLock();
        int options = dialogReturn.getOptions();
        Date startDate = dialogReturn.getStartDate();
        Date endDate = dialogReturn.getEndDate();
        Collection employeeIDs = dialogReturn.getEmployeeIDs();
        
        return new LockUnlockMultipleCommand(m_commandFactorySupport, 
                shouldLock, options, startDate, endDate, employeeIDs);
        
    }

    protected CommandDialogReturn showDialog()
    {
    	//  get the date for the period we clicked on.
    	Date clickedDate = m_commandFactorySupport.getRightClickStateManager().getClickedDate();
    	// Stays 0 when no date was clicked, so the dialog opens at the first period.
    	int dayIndex = 0;
    	if(clickedDate != null)
    	{
	    	List<Pair<Date, Date>> datePairs = m_commandFactorySupport.getCalendarCache().getDatePairsForCampaign();
	    	Pair<Date, Date> pair = null; 
	    	for(Iterator<Pair<Date, Date>> iter = datePairs.iterator(); iter.hasNext(); )
	    	{
	    		pair = iter.next();
	    		// A pair holds the date when first <= clicked < second. With pairs [Mon,Tue) and
	    		// [Tue,Wed) and a click at Tue noon, the first pair fails and the index becomes 1,
	    		// then the second matches. If no pair matches, the index ends equal to the list
	    		// size.
	    		if(!pair.getFirst().after(clickedDate) && pair.getSecond().after(clickedDate))
	    		{
	    			break;
	    		}
	    		++ dayIndex;
	    	}
    	}
        return LockUnlockMultipleDialog.lockUnlockMultiple(
            m_commandFactorySupport.getFormManager(),
            m_commandFactorySupport.getCalendarCache(),
            m_commandFactorySupport.getAllEmployees(),
            dayIndex);
    }
    
    public boolean isCommandEnabled()
    {
    	// All three checks must pass; failing any one disables the action.
    	if (!m_commandFactorySupport.getCalendarCache().hasCalendarEditPrivileges())
    			return false;
        Collection ids = m_commandFactorySupport.getCalendarCache().getAllEmployeeIDs();
        if (!m_commandFactorySupport.getCalendarCache().canCreateEvent(0))
        	return false;
        return ids != null && ids.size() > 0;
    }
}
