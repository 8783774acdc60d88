package com.obritix.web.fs.swing.calendar.ui.commanddialog;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.ejb.bbm.schedule.model.FloatingEventTemplate;
import com.obritix.web.bbm.swing.people.EmployeeFormListPickData;
import com.obritix.web.core.applet.AppletError;
import com.obritix.web.core.swing.form.EditorField;
import com.obritix.web.core.swing.form.FormGroup;
import com.obritix.web.core.swing.form.FormSingleListPick;
import com.obritix.web.core.swing.form.FormUtils;
import com.obritix.web.core.swing.util.DateValidator;
import com.obritix.web.fs.swing.calendar.TempUtils;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;
import com.obritix.web.fs.swing.calendar.ui.combomodel.ActivityComboItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import javax.swing.JButton;
import javax.swing.JTable;

public class CalendarEventDialog extends CommandDialog
    implements
        ActionListener
{

    private CalendarEventFormModel m_formGroupModel;

    private FormGroup m_groupAttendees;
    private FormGroup m_groupMainForRegular;
    private FormGroup m_groupMainForRecurring;
    private FormGroup m_groupMainForFloating;
    private FormGroup m_groupMainForRecurringFloating;

    // -1 is edit mode, -2 is create mode
    private int m_currentMode = -1;
    private CommandDialogReturn m_dialogReturn;

    // if we're editing an event, we'll need to keep the original event.
    private CalendarEventTemplate m_origTemplate = null;

    // current value of combo box selection
    private ActivityComboItem m_currentActivityComboItem;

    // tells which type of event we're interested in.
    private int m_eventType;

    // flags for link to Shift
    private Boolean m_linkToShift;

    private boolean m_isRecurring;
    private boolean m_isFloating;
    private boolean m_isClass;
    private boolean m_isCreateOrEditClassSession; // mean is create or edit class session alone
    private boolean m_islearning;

    private Date m_recurringStartDate;
    private Date m_recurringEndDate;
    private Date m_floatingStartDate;
    private Date m_floatingEndDate;

    // the event's subject.  We keep the ID around in case
    // the event wasn't available when we set up the combo box.
    private ID m_origActivityID;
    private ActivityComboItem[] m_arrayActivities = new ActivityComboItem[0];

    // the form list pick of employees
    private EmployeeFormListModelWithReadOnly m_employeeListPickModel;

    private FormSingleListPick m_employeeListPick;
    private Collection<ID> m_selectedEmployeeIDs;

    private boolean m_isMonSelected;
    private boolean m_isTueSelected;
    private boolean m_isWedSelected;
    private boolean m_isThurSelected;
    private boolean m_isFriSelected;
    private boolean m_isSatSelected;
    private boolean m_isSunSelected;

    private Pair<Integer,Integer> m_monRange;
    private Pair<Integer,Integer> m_tueRange;
    private Pair<Integer,Integer> m_wedRange;
    private Pair<Integer,Integer> m_thurRange;
    private Pair<Integer,Integer> m_friRange;
    private Pair<Integer,Integer> m_satRange;
    private Pair<Integer,Integer> m_sunRange;

    /**
     * Holds the IDs of attendees marked as not attending. markAttendingFlag adds and removes
     * entries here.
     */
    private final Collection<ID> m_markAsNotAttendingList = new ArrayList<ID>();

    private Date m_currentEventStartDate = null;
    private int m_currentEventStartTime;

    private DateValidator m_floatingStartDateValidator = null;

    private EditorField floatingStartDateEditor;
    private EditorField floatingEndDateEditor;

    private boolean saveDisabledDueToPermissions;

    private JButton addRecurringButton = null;
    private JButton addSelectAllButton = null;
    private JButton addSelectNoneButton = null;

    protected void setupActivityComboBox()
    {
        m_cache.getActivity(m_origActivityID);
        HashMap<ID, Activity> hashActivities = new HashMap<ID, Activity>();
        switch (m_eventType)
        {
        // The event type code picks the attribute map. For any other code the map stays empty, so
        // the combo box ends up with no entries.
        case 64:
            hashActivities = m_cache.getCalendarEventAttributes();
            break;
        case 512:
            hashActivities = m_cache.getTimeOffAttributes();
            break;
        case 1024:
            hashActivities = m_cache.getUnavailabilityAttributes();
            break;
        default:
            break;
        }

        // Create mode only narrows the list to the toolbar filter. Read-only handling applies to
        // edits alone.
        if(m_currentMode == -2)
        {
            Collection<ID> filterdIDs = m_cache.getCalendarAppletPanel().getToolbar().filterActivityBasedOnQueueSelectionAndActivityScope(hashActivities);
            hashActivities.keySet().retainAll(filterdIDs);
        } else
        {
            // keep only the activities allowed by the queue selection and activity scope;
            // the original activity is always kept in the drop-down list
            Collection<ID> filterdIDs = m_cache.getCalendarAppletPanel().getToolbar().filterActivityBasedOnQueueSelectionAndActivityScope(hashActivities);

            hashActivities.keySet().retainAll(filterdIDs);

            // In edit mode the toolbar filter can remove every activity. When that happens the
            // dialog becomes read-only, so OK is disabled and the title gets a read-only suffix.
            saveDisabledDueToPermissions = (hashActivities == null) || (hashActivities.isEmpty());
            // The original activity is always put back so the event still shows its subject. If
            // the filter had dropped it, or nothing was left, the user may not save.
            if(saveDisabledDueToPermissions || !hashActivities.keySet().contains(m_origActivityID))
            {
                hashActivities.put(m_origActivityID, m_cache.getActivity(m_origActivityID));
                m_page.enableToolbarComponent("ok", false);
            }

            if(saveDisabledDueToPermissions)
            {
                String mdStr_view = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_READONLY");
                m_page.setTitle(m_page.getTitleLabel().getText() + " (" + mdStr_view + ")");
            }
        }

        ArrayList<Activity> filteredActivities = new ArrayList<Activity>();
        for (Activity activity1 : hashActivities.values())
        {
            // Deleted or unauthorized activities are left out, except the event's own original
            // activity, which stays even when deleted or unauthorized.
            if ((activity1 != null)
                && (((!activity1.isDeleted()) && (m_cache.isActivityAuthorized(activity1.getID()))) || (activity1.getID().equals(m_origActivityID))))
            {
                filteredActivities.add(activity1);
            }
        }

        // Sorting before the array is built means every form group shows the activities in name
        // order.
        Collections.sort(filteredActivities, new ActivityNameComparer());

        // fill in the list of activity options for the combo box
        int numAttributes = filteredActivities.size();
        m_arrayActivities = new ActivityComboItem[numAttributes];
        int nextIndex = 0;
        for (Iterator<Activity> itActivities = filteredActivities.iterator(); itActivities.hasNext();)
        {
            Activity nextActivity = itActivities.next();
            m_arrayActivities[nextIndex++] = new ActivityComboItem(nextActivity);
        }
        // Falls back to the first sorted entry when the current choice is unset or no longer
        // offered. If the list is empty the previous choice is left as it is.
        if((m_currentActivityComboItem == null || !filteredActivities.contains(m_currentActivityComboItem.getActivity()))
            && m_arrayActivities.length > 0)
        {
            m_currentActivityComboItem = m_arrayActivities[0];
        }
        // Each main form group exists only for some layouts, so only the groups that were built
        // get the new list.
        if(m_groupMainForRegular != null)
        {
            m_groupMainForRegular.resetOptionList("activity", m_arrayActivities);
        }
        if(m_groupMainForFloating != null)
        {
            m_groupMainForFloating.resetOptionList("activity", m_arrayActivities);
        }
        if(m_groupMainForRecurring != null)
        {
            m_groupMainForRecurring.resetOptionList("activity", m_arrayActivities);
        }
        if(m_groupMainForRecurringFloating != null)
        {
            m_groupMainForRecurringFloating.resetOptionList("activity", m_arrayActivities);
        }
    }

    //*****************************************************************************
    //                        command handlers start here
    //*****************************************************************************

    @Override
    public CommandDialogReturn showDialog()
    {
        // The button state is computed each time the dialog is shown, since the flags it reads can
        // change between showings.
        addRecurringButton.setEnabled(isAddRecurrenceButtonEnabled());
        
        // In learning mode the popup menus are not set up and the select buttons stay disabled.
        if (	!m_islearning) {
        	
        	setupPopupMenus();
        }
        else
        {
        	addSelectAllButton.setEnabled(false);
            addSelectNoneButton.setEnabled(false);
        }
        // Only time off can be linked to an underlying shift assignment.
        if (isTimeOff())
        {
            setUpLinkToUnderlyingShiftAssignment();
        }
        setVisible(true);
        return m_dialogReturn;
    }

    private boolean isAddRecurrenceButtonEnabled()
    {
        // Recurrence can only be added to a new event, or to a floating event with no parent.
        // Recurring, class, learning and class-session events never get it.
        return
        		!m_isRecurring && !m_isClass && !m_islearning && !m_isCreateOrEditClassSession
                    && (isCalendarEvent() || isTimeOff() || isUnavailibility()) 
            // do not allow to set recurrence for floating events crossing the beginning of SP
                    && !isFloatingEventRangeCrossingBeginningOfSp()
                    && (m_origTemplate == null ||
                        (m_origTemplate instanceof FloatingEventTemplate &&
                         ((FloatingEventTemplate)m_origTemplate).getParentID() == null)
                        );
    }

    private boolean isFloatingEventRangeCrossingBeginningOfSp()
    {
        if(m_cache.getViewingStartDate() != null && m_floatingEndDate != null)
        {
            // Returns true when the viewing start is after the floating end. It returns false if
            // either date is null.
            return m_cache.getViewingStartDate().after(m_floatingEndDate);
        }
        return false;
    }

    private void setFloatingUiComponentsAsReadOnly()
    {
    	floatingStartDateEditor.setCellEditable(false);
    	floatingEndDateEditor.setCellEditable(false);

        // The start date validator is narrowed to the current floating range while the editors are
        // locked.
        m_floatingStartDateValidator.setRange(m_floatingStartDate, m_floatingEndDate);
        addRecurringButton.setEnabled(false);
        addSelectAllButton.setEnabled(false);
        addSelectNoneButton.setEnabled(false);

        okButton.setEnabled(false);
    }

    private boolean isAddRecurringButtonClicked = false;
    protected static final String ADDRECURRING = "RECURRING";

    @Override
    public void actionPerformed(ActionEvent e)
    {

        if(e.getActionCommand() == "ok")
        {
            doOKButton();
        } else if(e.getActionCommand() == "cancel")
        {
            doCancelButton();
        } else if(e.getActionCommand() == "view class sessions")
        {
            doViewSessions();
        } else if(e.getActionCommand().equalsIgnoreCase(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_MENU_MARK_ATTENDING")))
        {
            markAttendingFlag(true);
        } else if(e.getActionCommand().equalsIgnoreCase(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_MENU_MARK_NOT_ATTENDING")))
        {
            markAttendingFlag(false);
        } else if(e.getActionCommand().equalsIgnoreCase(m_formManager.getLocalizer().i18n(m_fsBundle, "SELECT_ALL")))
        {
            selectAll();
        } else if(e.getActionCommand().equalsIgnoreCase(m_formManager.getLocalizer().i18n(m_fsBundle, "SELECT_NONE")))
        {
            selectNone();
        } else if(e.getActionCommand() == "SELECT_ALL")
        {
            selectAllButton();
        } else if(e.getActionCommand() == "SELECT_NONE")
        {
            selectNoneButton();
        } else if(e.getActionCommand() == CalendarEventDialog.ADDRECURRING)
        {
            // The flag records that recurrence came from the button. Setting the model value
            // switches the form to recurring.
            isAddRecurringButtonClicked = true;
            m_formGroupModel.setObject("is recurring", true);
        } else
        {
            super.actionPerformed(e);
        }
    }

    /**
     * Event handler invoked when the user chooses to mark the selected attendees as either
     * attending or not attending. Only employees in the selected list are marked.
     */ 
    private void markAttendingFlag(boolean isAttending)
    {
        JTable table = m_employeeListPick.getTable();
        int[] selectedRows = table.getSelectedRows();
        EmployeeFormListPickData rowData = null;
        for(int ix = 0; ix < selectedRows.length; ix++)
        {
            rowData = (EmployeeFormListPickData)m_employeeListPickModel.getRowData(selectedRows[ix]);

            // Only employees already in the selected list change. Rows outside it are ignored,
            // even when they are highlighted in the table.
            if(rowData.isInSelectedList())
            {
                rowData.setMarkAttending(isAttending);
                if(isAttending)
                {
                    // Marking as attending takes the employee off the not-attending list. Marking
                    // as not attending adds them.
                    m_markAsNotAttendingList.remove(rowData.getRowID());
                } else
                {
                    m_markAsNotAttendingList.add((ID)rowData.getRowID());
                }
            }
        }
        // The attendee group is redrawn so the flags show at once.
        m_groupAttendees.resetValues();
    }

    /**
     * Acts on the rows highlighted in the table. selectAllButton acts on every row in the model.
     */
    private void selectAll()
    {
        JTable table = m_employeeListPick.getTable();
        int[] selectedRows = table.getSelectedRows();
        EmployeeFormListPickData rowData = null;
        for(int ix = 0; ix < selectedRows.length; ix++)
        {
            rowData = (EmployeeFormListPickData)m_employeeListPickModel.getRowData(selectedRows[ix]);
            // Rows already in the list are skipped, which avoids adding the same ID to
            // m_selectedEmployeeIDs twice.
            if(!rowData.isInSelectedList())
            {
                rowData.setInSelectedList(true);
                m_selectedEmployeeIDs.add((ID)rowData.getRowID());
            }
        }
        m_groupAttendees.resetValues();
    }

    private void selectNone()
    {
        JTable table = m_employeeListPick.getTable();
        int[] selectedRows = table.getSelectedRows();
        EmployeeFormListPickData rowData = null;
        for(int ix = 0; ix < selectedRows.length; ix++)
        {
            rowData = (EmployeeFormListPickData)m_employeeListPickModel.getRowData(selectedRows[ix]);
            // Only selected rows are removed, so m_selectedEmployeeIDs changes just for rows that
            // actually flip.
            if(rowData.isInSelectedList())
            {
                rowData.setInSelectedList(false);
                m_selectedEmployeeIDs.remove(rowData.getRowID());
            }
        }
        m_groupAttendees.resetValues();
    }

    private void selectAllButton()
    {
        // Walks every model row regardless of table selection.
        int rows = m_employeeListPickModel.getRowCount();
        EmployeeFormListPickData rowData = null;
        for(int ix = 0; ix < rows; ix++)
        {
            rowData = (EmployeeFormListPickData)m_employeeListPickModel.getRowData(ix);
            if(!rowData.isInSelectedList())
            {
                rowData.setInSelectedList(true);
                m_selectedEmployeeIDs.add((ID)rowData.getRowID());
            }
        }
        m_groupAttendees.resetValues();
    }

    private void selectNoneButton()
    {
        // Clears every row regardless of table selection.
        int rows = m_employeeListPickModel.getRowCount();
        EmployeeFormListPickData rowData = null;
        for(int ix = 0; ix < rows; ix++)
        {
            rowData = (EmployeeFormListPickData)m_employeeListPickModel.getRowData(ix);
            if(rowData.isInSelectedList())
            {
                rowData.setInSelectedList(false);
                m_selectedEmployeeIDs.remove(rowData.getRowID());
            }
        }
        m_groupAttendees.resetValues();
    }
    private void showDayOutOfRangeMessage()
    {
        m_formManager.showMessage(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_VALIDATE_SELECTED_DAYS_OUTSIDE"), "",
                                  1, 40, 20);
    }
    @Override
    protected void doOKButton()
    {

        // The checks run in order and stop at the first failure, leaving the dialog open.
        // Durations come first, then attendees, then day ranges.
        if(!isDurationValid())
            return;

        // show a message and stay open if no attendee is selected
        if(!hasAttendee())
            return;

        if(m_isRecurring)
        {
            // Recurring events are checked against the recurrence start and end dates.
            if(!noOutsideDayCheck(m_recurringStartDate, m_recurringEndDate))
            {
                showDayOutOfRangeMessage();
                return;
            }
        }

        if(m_isFloating)
        {
            Date startDateRange;
            Date endDateRange;
            if(m_isRecurring)
            {
                startDateRange = m_recurringStartDate;
                endDateRange = m_recurringEndDate;
            } else
            {
                startDateRange = m_floatingStartDate;
                // For a single floating event the end date is adjusted the same way the picker
                // displays it before the day check. Recurring floating events use the recurrence
                // range instead.
                endDateRange = adjustFloatingEndDateForPickerDisplay(m_floatingEndDate);
            }

            if(!noOutsideDayCheck(startDateRange, endDateRange))
            {
                showDayOutOfRangeMessage();
                return;
            }
        }

        // Mode -1 is edit and -2 is create. If building the return throws, the dialog stays open.
        // Only a successful build reaches setVisible(false), which closes the dialog.
        if(m_currentMode == -1)
        {
            // the dialog stays open if building the return fails
            try
            {
                getEditCalendarEventReturn();
            } catch(Exception e)
            {
                return;
            }
        } else if(m_currentMode == -2)
        {
            // the dialog stays open if building the return fails
            try
            {
                getCreateCalendarEventReturn();
            } catch(Exception e)
            {
                return;
            }
        } else
        {
            m_formManager.showError(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_UNRECOGNIZEDDIALOGMODE"));
            return;
        }
        // Hiding the dialog ends setVisible(true) in showDialog, which then returns
        // m_dialogReturn.
        setVisible(false);
    }

    // enable or disable the attendee selection depending on whether the event is linked to a shift assignment
 	private void setUpLinkToUnderlyingShiftAssignment() {
         // m_linkToShift is unboxed here and must be set before this runs. A linked time off keeps
         // its attendees and recurrence fixed.
         if (m_linkToShift) {
             m_employeeListPick.getTable().setEnabled(false);
             m_employeeListPickModel.setEnabled(false);
             addSelectAllButton.setEnabled(false);
             addSelectNoneButton.setEnabled(false);
             addRecurringButton.setEnabled(false);
         } else {
             m_employeeListPick.setEnabled(true);
             m_employeeListPickModel.setEnabled(true);
             addSelectAllButton.setEnabled(true);
             addSelectNoneButton.setEnabled(true);
             addRecurringButton.setEnabled(true);
         }
    }

 	 private ID getUnderlyingShiftAssignmentID(Date startDate, int currentDuration) {
 	     // The duration is in minutes and is converted to milliseconds. 60L keeps the product in
 	     // long arithmetic, so 90 minutes gives 90*60*1000 = 5,400,000 ms.
 	     Date endDate = new Date(startDate.getTime() + currentDuration*60L*1000);
 	     return getUnderlyingShiftAssignmentID(startDate, endDate);
 	 }
 	 
 	 //Retrieve the underlying shift assignment ID if this time off is linked to a ShiftAssignment.
  	 private ID getUnderlyingShiftAssignmentID(Date newStartDate, Date newEndDate) {
 		 ID underlyingShiftID = null;
 		 // Without a shift link this always returns null.
 		 if(m_linkToShift)
 		 {
 		     //set up the latest selected employees
 		     setupSelectedEmployeesList();
 		     underlyingShiftID = m_cache.canTimeOffLinkToShift(m_selectedEmployeeIDs, newStartDate, newEndDate);
 		 }
 		 return underlyingShiftID;
 	 }

    //returns false if no attendees found
    private boolean hasAttendee()
    {
        boolean hasAttendee = false;
        ArrayList<ID> listEmployees = getEventAttendees();
        // An empty attendee list shows the validation message, and the caller then stays open.
        if(listEmployees.isEmpty())
        {
            m_formManager.showMessage(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_VALIDATION_EVENT_ATTENDEE"), "",
                                      1, 40, 20);
        } else
        {
            hasAttendee = true;
        }
        return hasAttendee;
    }

    //returns false if the duration or the floating date range is invalid
    private boolean isDurationValid()
    {
        boolean isValid = true;

        // A duration of zero or less is rejected. A non-recurring floating event also needs its
        // start strictly before its end, so equal dates fail.
        if(m_currentDuration <= 0 || (m_isFloating && !m_isRecurring && !m_floatingStartDate.before(m_floatingEndDate)))
        {
            m_formManager.showMessage(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_VALIDATION_EVENT_START_END"), "",
                                      1, 40, 20);
            isValid = false;
        }

        // calendar events may last at most 24 hours
        if(isCalendarEvent() && m_currentDuration > 1440)
        {
            m_formManager.showMessage(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_MAX_LENGTH_24HOUR"), "",
                                      1, 40, 20);
            isValid = false;
        }

        return isValid;

    }

    private Date getEventStartTime()
    {
        // Returns null when no start date is set, and also when the combined string cannot be
        // parsed.
        if(m_currentEventStartDate == null)
        {
            return null;
        }

        // The date in the user's zone and the time from the minute offset are joined with the
        // separator. The result is then parsed back into a GMT date with the full format.
        String newStartDate = TempUtils.getUserDateStringFromGMTDate(m_currentEventStartDate, m_formatDateString, m_cache.getCurrentTimeZone())
                              + m_formatSeparatorString
                              + FormUtils.getTimeFromMinOffset(m_currentEventStartTime, m_formManager.getDateTimeDisplay(), m_cache.getCurrentTimeZone(),
                                                               m_formatTimeString);
        try
        {
            return TempUtils.getGMTDateFromUserDateString(newStartDate, m_formatFullDate, m_cache.getCurrentTimeZone());
        } catch(ParseException e)
        {
            // notify the user instead of silently returning null
            m_formManager.showError(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_INVALIDSTARTTIME"),
                                    new AppletError(e.getClass().getName(), new String[]{ e.getMessage() }));
            return null;
        }
    }

    // one entry per weekday starting with Sunday; null for days that are not selected
    private ArrayList<Pair<Integer,Integer>> populateDayMap() {
    	
    	ArrayList<Pair<Integer,Integer>> dayMap;
    	// The index order starts at Sunday (0) and ends at Saturday (6), matching the switch
    	// below.
    	boolean[] bArray = new boolean[] {m_isSunSelected, m_isMonSelected, m_isTueSelected, m_isWedSelected, m_isThurSelected, m_isFriSelected, m_isSatSelected};
    	dayMap = new ArrayList<Pair<Integer,Integer>>(7);
    	
    	// The list always gets 7 entries, one per weekday, so a day's position is its index even
    	// when it is unselected.
    	for (int ix =0; ix < 7; ix++)
    		if (bArray[ix])
    			switch (ix) {
                case 0:
                	dayMap.add(m_sunRange);
                	break;
                case 1:
                	dayMap.add(m_monRange);
                	break;
                case 2:
                	dayMap.add(m_tueRange);
                	break;
                case 3:
                	dayMap.add(m_wedRange);
                	break;
                case 4:
                	dayMap.add(m_thurRange);
                	break;
                case 5:
                	dayMap.add(m_friRange);
                	break;
                case 6:
                	dayMap.add(m_satRange);
                	break;
                default:
                	break;
				
		    }
    		
    		else
    			dayMap.add(null);
    	return dayMap;
    }
}
