/*
 * Decides, from the currently selected create type, which creation dialog to open and whether
 * creating is allowed at all. The constructor registers the factory with the create-parameters and
 * employee-selection managers. Type changes and employee selection changes therefore recompute
 * isCommandEnabled and pass the result to fireCommandState. showDialog reads the selected type,
 * the extra info, the clicked date and the selected employees, then shows a calendar-event, shift
 * or shift-event dialog and returns that dialog's result. isCommandEnabled first asks the calendar
 * cache, then requires either a clicked work resource or a single campaign shift selection,
 * depending on the type.
 */
package com.obritix.web.fs.swing.calendar.commandfactory.createevents;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.web.fs.swing.calendar.LogUtil;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.event.EventUtils;
import com.obritix.web.fs.swing.calendar.selection.CreateParametersListener;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionListener;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionManager;
import com.obritix.web.fs.swing.calendar.ui.combomodel.ShiftDurationComboItem;
import com.obritix.web.fs.swing.calendar.ui.combomodel.ShiftDurationPickerComboItem;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.CalendarEventDialog;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.EditShiftDialog;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.EditShiftEventDialog;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

// CommandFactory to handle all creation of Assignments
public class CreateEventCommandFactory extends AbstractCreateEventCommandFactory implements CreateParametersListener, EmployeeSelectionListener {

    public CreateEventCommandFactory(CommandFactorySupport cfs) {
        super(cfs);
        // listen to clicks to change state
        cfs.getCreateParametersManager().addCreateParametersListener(this);
        // Both registrations are what keep the enabled state current as the user changes create
        // type or employee selection.
        cfs.getEmployeeSelectionManager().addEmployeeSelectionListener(this);
    }

    // Display appropriate dialog
    @Override
    protected CommandDialogReturn showDialog() {
        try {
            // Types 2 to 6 open the calendar-event dialog, 0 and 8 the shift dialog, and 1 the
            // shift-event dialog. Any other type shows nothing and returns null.
            int createType = m_commandFactorySupport.getCreateParametersManager().getSelectedType();
            switch (createType) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6: {
                    // create calendar event
                    int eventType = 64;
                    // The event type comes from the inherited mapping. For example, create type 4
                    // opens the dialog with 512.
                    eventType = getEventTypeFromCreateType(createType);
                    CalendarEventDialog calendarEventDialog = new CalendarEventDialog(m_commandFactorySupport.getFormManager(),
                            m_commandFactorySupport.getCalendarCache(), eventType);
                    // For these types the extra info is cast to Activity. A different object
                    // throws a ClassCastException, which the catch below reports.
                    Activity activity = (Activity) m_commandFactorySupport.getCreateParametersManager().getSelectedExtraInfo();
                    Date startDate = m_commandFactorySupport.getRightClickStateManager().getClickedDate();
                    Collection<ID> selectedEmployees = m_commandFactorySupport.getEmployeeSelectionManager().getSelectedEmployees();
                    // Only create type 6 opens the dialog as recurring. The two false flags are
                    // passed unchanged for every calendar-event type.
                    boolean isRecurring = createType == 6;
                    calendarEventDialog.setupForCreate(eventType, startDate, activity.getID(), isRecurring, false, false, m_commandFactorySupport.getCalendarCache(),
                            selectedEmployees);
                    return calendarEventDialog.showDialog();
                }
                case 0:
                case 8: {
                    Object selectedExtraInfo = m_commandFactorySupport.getCreateParametersManager().getSelectedExtraInfo();

                    Shift shift = null;
                    // The defaults of 15 minutes and a null shift remain when the extra info is a
                    // plain activity rather than a shift duration item.
                    int duration = 15;
                    ID activityID = null;
                    // The picker item means no shift has been chosen yet. The user sees an
                    // information message and no dialog opens.
                    if (selectedExtraInfo instanceof ShiftDurationPickerComboItem) {
                        // not picked yet, display a message
                        String message = m_commandFactorySupport.getFormManager().getLocalizer()
                                .i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_NO_SHIFT_DEFINED");
                        m_commandFactorySupport.getFormManager().showMessage(message, "", JOptionPane.INFORMATION_MESSAGE);
                        return null;
                    } else if (selectedExtraInfo instanceof ShiftDurationComboItem) {
                        ShiftDurationComboItem shiftDurationComboItem = (ShiftDurationComboItem) selectedExtraInfo;
                        shift = shiftDurationComboItem.getShift();
                        duration = shiftDurationComboItem.getDuration();
                        // A shift duration item supplies the shift, its duration and the shift's
                        // activity.
                        activityID = shift.getActivityID();
                    } else {
                        Activity activity = (Activity) selectedExtraInfo;
                        activityID = activity.getID();
                    }
                    ID empID;
                    Collection<ID> selectedEmployees = m_commandFactorySupport.getEmployeeSelectionManager().getSelectedEmployees();
                    // The first selected employee is used. With no selection, the first employee
                    // on the current page is used instead. If that page is empty, next() throws,
                    // which the catch below reports.
                    if (selectedEmployees != null && selectedEmployees.size() > 0) {
                        // use selected employee
                        empID = selectedEmployees.iterator().next();
                    } else {
                        // use first employee on page
                        empID = m_commandFactorySupport.getCalendarCache().getCurrentViewPageEmployeeIDs().iterator().next();
                    }
                    Date startDate = m_commandFactorySupport.getRightClickStateManager().getClickedDate();
                    m_commandFactorySupport.getCalendarCache().getViewingDayIndex();

                    // The shift passed here may be null when an activity was chosen instead of a
                    // shift.
                    EditShiftDialog editShiftDialog = new EditShiftDialog(m_commandFactorySupport.getFormManager(), m_commandFactorySupport.getCalendarCache(), empID,
                            startDate, shift, duration, activityID);
                    return editShiftDialog.showDialog();
                }
                case 1: {
                    // create shift event
                    ShiftAssignment parentShiftAssignment = m_commandFactorySupport.getEventSelectionManager().getSelectedShifts().get(0);
                    // get the selected event type
                    Activity activity = (Activity) m_commandFactorySupport.getCreateParametersManager().getSelectedExtraInfo();
                    int defaultDurationInMinutes = 15;// default

                    // isCommandEnabled requires exactly one selected shift for this type, so the
                    // first element is that shift. The new event starts at the parent shift's
                    // start time, with the 15-minute default duration.
                    EditShiftEventDialog editShiftEventDialog = new EditShiftEventDialog(m_commandFactorySupport.getFormManager(),
                            m_commandFactorySupport.getCalendarCache());
                    editShiftEventDialog.setup(parentShiftAssignment, activity.getID(), parentShiftAssignment.getStartTime(), defaultDurationInMinutes,
                            m_commandFactorySupport.getCalendarCache());
                    return editShiftEventDialog.showDialog();
                }
            }
        } catch (RuntimeException t) {
            // Any runtime failure while building a dialog is logged and shown as the localized
            // unknown-error text plus the exception message. The method then returns null.
            LogUtil.logWithThread(t);
            m_commandFactorySupport.getFormManager().showError(
                    m_commandFactorySupport.getFormManager().getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "UNKNOWN_ERROR") + System.getProperty("line.separator")
                            + t.getLocalizedMessage());
        }
        // Null covers unmatched types, the unpicked-shift message and any reported error.
        return null;
    }

    // Returns whether or not this command is enabled
    @Override
    public boolean isCommandEnabled() {
        // The calendar cache can veto a type before the per-type checks run.
        if (!m_commandFactorySupport.getCalendarCache().canCreateEvent(m_commandFactorySupport.getCreateParametersManager().getSelectedType())) {
            return false;
        }
        switch (m_commandFactorySupport.getCreateParametersManager().getSelectedType()) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8: {
                // can only create on a page
                if (m_commandFactorySupport.getRightClickStateManager().getClickedWorkResourceID() == null) {
                    return false;
                }
                return true;
            }
            case 1: {
                // only if a single campaign parent shift is selected
                List<Event> selectedEvents = m_commandFactorySupport.getEventSelectionManager().getSelectedEvents();
                // Exactly one selected event and exactly one selected shift are required, and that
                // shift must not be a non-campaign assignment.
                if (selectedEvents.size() != 1) {
                    return false;
                }
                List<ShiftAssignment> selectedShifts = m_commandFactorySupport.getEventSelectionManager().getSelectedShifts();
                if (selectedShifts.size() != 1) {
                    return false;
                }
                if (EventUtils.collectionHasNonCampaignShiftAssignments(selectedShifts, m_commandFactorySupport.getCalendarCache())) {
                    return false;
                }
                return true;
            }
            default:
                // Unlisted types, for example 7, are never enabled.
                return false;
        }
    }

    // CreateParameterListener interface

    // type has changed
    @Override
    public void typeChanged(int newType) {
        // A new type can change both the cache veto and the required selection, so the enabled
        // state is recomputed.
        fireCommandState(isCommandEnabled());
    }

    /**
     * Nothing is recomputed because isCommandEnabled does not read the extra info.
     */
    @Override
    public void extraInfoChanged(Object newExtraInfo) {
    }

    // EmployeeSelectionListener interface

    // selection has changed
    @Override
    public void selectionChanged(EmployeeSelectionManager source) {
        // Recomputes the enabled state for the current type whenever the employee selection
        // changes.
        fireCommandState(isCommandEnabled());
    }
}
