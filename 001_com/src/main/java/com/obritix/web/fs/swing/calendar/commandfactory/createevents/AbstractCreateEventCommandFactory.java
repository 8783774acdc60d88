/*
 * Turns the result of a creation dialog into an undoable calendar command. generateCommand checks
 * the concrete result type in turn. Shift results and shift-event results map straight to their
 * commands. Calendar-event results are split by their recurring and floating flags into a one-off
 * assignment, a recurring floating template, a recurring template or a floating template. Each
 * branch copies duration, activity, work resources, description and the other dialog fields onto a
 * new model object and wraps it together with m_commandFactorySupport. getEventTypeFromCreateType
 * is a helper subclasses use to pick an event type from a create type.
 */
package com.obritix.web.fs.swing.calendar.commandfactory.createevents;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.FloatingEventTemplate;
import com.obritix.ejb.bbm.schedule.model.RecurringEventTemplate;
import com.obritix.ejb.bbm.schedule.model.RecurringFloatingEventTemplate;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;
import com.obritix.ejb.bbm.schedule.model.UnavailabilityEvent;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commandfactory.DialogEventCommandFactory;
import com.obritix.web.fs.swing.calendar.commands.createevents.CreateCalendarEventAssignmentCommand;
import com.obritix.web.fs.swing.calendar.commands.createevents.CreateCalendarEventTemplateCommand;
import com.obritix.web.fs.swing.calendar.commands.createevents.CreateClassSessionCommand;
import com.obritix.web.fs.swing.calendar.commands.createevents.CreateShiftAssignmentCommand;
import com.obritix.web.fs.swing.calendar.commands.createevents.CreateShiftEventAssignmentCommand;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.CalendarEventDialogReturn;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.CreateShiftDialogReturn;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.CreateShiftEventDialogReturn;
import com.obritix.web.fs.swing.calendar.undo.FSUndoableEdit;

import java.util.Collection;
import java.util.Iterator;

// CommandFactory to handle all creation of Assignments
public abstract class AbstractCreateEventCommandFactory extends DialogEventCommandFactory {

    public AbstractCreateEventCommandFactory(CommandFactorySupport commandFactorySupport) {
        super(commandFactorySupport);
    }

    // Returns an fs command based on the dialog return
    @Override
    protected FSUndoableEdit generateCommand(CommandDialogReturn dialogReturn) {
        // Tested with its own if rather than as part of the chain below, so a shift result returns
        // here before any other type check runs.
        if (dialogReturn instanceof CreateShiftDialogReturn) {
            CreateShiftDialogReturn createShiftDialogReturn = (CreateShiftDialogReturn) dialogReturn;
            // The shift command takes the dialog fields one by one: worker, shift, start,
            // duration, activity, comment, the two OTE values and the overtime flag.
            return new CreateShiftAssignmentCommand(m_commandFactorySupport,
                    createShiftDialogReturn.getWorkResourceID(), createShiftDialogReturn.getShiftID(), createShiftDialogReturn.getStartDate(),
                    createShiftDialogReturn.getDuration(), createShiftDialogReturn.getActivityID(),
                    createShiftDialogReturn.getComment(), createShiftDialogReturn.getOTEBefore(), createShiftDialogReturn.getOTEAfter(),
                    createShiftDialogReturn.isOverTime());
        }
        if (dialogReturn instanceof CreateShiftEventDialogReturn) {
            // Unlike the shift case, the shift-event command receives the whole dialog result and
            // reads its own fields.
            return new CreateShiftEventAssignmentCommand(m_commandFactorySupport, (CreateShiftEventDialogReturn) dialogReturn);
        } else if (dialogReturn instanceof CalendarEventDialogReturn) {
            CalendarEventDialogReturn ccedReturn = (CalendarEventDialogReturn) dialogReturn;
            // Neither recurring nor floating means a single concrete event, whose subclass is
            // chosen by the event type below.
            if (!ccedReturn.isRecurring() && !ccedReturn.isFloating()) {
                // get the event type and create it
                CalendarEventAssignment calendarEventAssignment = null;
                // Any event type other than the three cases leaves the assignment null. The if
                // below then skips it and the method falls through to return null.
                switch (ccedReturn.getEventType()) {
                    case Event.EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT: {
                        // Only this branch produces a CalendarEvent, so the class-session path
                        // further down, which casts to CalendarEvent, relies on this event type.
                        calendarEventAssignment = new CalendarEvent();
                        ((CalendarEvent) calendarEventAssignment).setOverlapType(ccedReturn.getOverlapType());
                        break;
                    }
                    case Event.EVENT_TYPE_TIME_OFF: {
                        calendarEventAssignment = new TimeOffEvent();
                        // Time off is tied to the shift the dialog reports as underlying it.
                        calendarEventAssignment.setLinkedShiftAssignmentID(ccedReturn.getUnderlyingShiftID());
                        // When the event counts towards rules, the dialog's minutes are stored
                        // with rule code 2. Otherwise zero minutes are stored with rule code 1.
                        // The recurring branch below applies the same pairing.
                        if (ccedReturn.isCountTowardsRule()) {
                            ((TimeOffEvent) calendarEventAssignment).setCountsMinutesTowardsRules(ccedReturn.getMinsCountTowarsRule());
                            ((TimeOffEvent) calendarEventAssignment).setTimeOffRule((short) 2);
                        } else {
                            ((TimeOffEvent) calendarEventAssignment).setCountsMinutesTowardsRules(0);
                            ((TimeOffEvent) calendarEventAssignment).setTimeOffRule((short) 1);
                        }
                        break;
                    }
                    case Event.EVENT_TYPE_UNAVAILABILITY: {
                        calendarEventAssignment = new UnavailabilityEvent();
                        break;
                    }
                    default:
                        break;
                }

                // Null here only when the switch found no matching event type.
                if (calendarEventAssignment != null) {

                    calendarEventAssignment.setStartTime(ccedReturn.getStartDate());
                    calendarEventAssignment.setDuration(ccedReturn.getDurationInMinutes());
                    calendarEventAssignment.setActivityID(ccedReturn.getActivityID());
                    // The not-attending list may be null, in which case every worker keeps the
                    // default attendance.
                    Collection<ID> markAsNotAttendingList = ccedReturn.getNotAttendlingList();
                    for (ID nextEmpID : ccedReturn.getWorkResourceIDs()) {
                        calendarEventAssignment.addWorkResourceID(nextEmpID);
                        // Every worker is added first. Only those also in the not-attending list
                        // are then flagged false, so a worker missing from the list stays
                        // attending.
                        if (markAsNotAttendingList != null && markAsNotAttendingList.contains(nextEmpID)) {
                            // not attending
                            calendarEventAssignment.markWorkResourceAttending(nextEmpID, false);
                        }
                    }
                    calendarEventAssignment.setDescription(ccedReturn.getComment());
                    // Plain events carry the dialog's event changes into the command. Class
                    // sessions instead carry the parent class template ID.
                    if (!ccedReturn.isClassSession()) {
                        return new CreateCalendarEventAssignmentCommand(m_commandFactorySupport, calendarEventAssignment,
                                ccedReturn.getEventChanges());
                    } else {
                        return new CreateClassSessionCommand(m_commandFactorySupport, (CalendarEvent) calendarEventAssignment,
                                ccedReturn.getParentClassTemplateID());
                    }
                }
            } else if (ccedReturn.isRecurring() && ccedReturn.isFloating()) {
                // recurring floating, so save it out as recurring floating
                RecurringFloatingEventTemplate template = new RecurringFloatingEventTemplate();
                // Recurring and floating together produce a template with a recurring day map plus
                // per-day start and end offsets.
                template.setDuration(ccedReturn.getDurationInMinutes());
                template.setActivityID(ccedReturn.getActivityID());
                for (Iterator<ID> itEmpIDs = ccedReturn.getWorkResourceIDs().iterator(); itEmpIDs.hasNext();) {
                    ID nextEmpID = itEmpIDs.next();
                    template.addWorkResourceID(nextEmpID);
                }
                template.setActivityID(ccedReturn.getActivityID());
                template.setDescription(ccedReturn.getComment());
                // For this template type, the event type is set on the aggregated template and not
                // on the template itself.
                template.getAggregatedTemplate().setEventType(ccedReturn.getEventType());

                // now populate the recurring day map
                template.setDayMap(ccedReturn.getRecurringDayMap());
                // now the floating map
                template.setFieldNull(8);
                // Clears indexed fields 8 through 21, even numbers first and then odd ones, before
                // the loop below writes offsets, so days the loop skips stay cleared.
                template.setFieldNull(10);
                template.setFieldNull(12);
                template.setFieldNull(14);
                template.setFieldNull(16);
                template.setFieldNull(18);
                template.setFieldNull(20);
                template.setFieldNull(9);
                template.setFieldNull(11);
                template.setFieldNull(13);
                template.setFieldNull(15);
                template.setFieldNull(17);
                template.setFieldNull(19);
                template.setFieldNull(21);
                Collection<Pair<Integer, Integer>> dayMap = ccedReturn.getFloatingDayMap();
                Pair<Integer, Integer> pair = null;
                // Day indexes start at 1 and advance for every entry, null ones included, so a
                // pair's position fixes its day. For example, with entries [p1, null, p3], p3 is
                // written to index 3 and index 2 is left cleared. The floating day map must not be
                // null.
                int ix = 1;
                for (Iterator<Pair<Integer, Integer>> i = dayMap.iterator(); i.hasNext();) {
                    pair = i.next();
                    if (pair != null) {
                        template.setDayStartOffset(ix, pair.getFirst().intValue());
                        template.setDayEndOffset(ix, pair.getSecond().intValue());
                    }
                    ix++;
                }

                // The recurrence settings are copied unchanged: the interval, the type, and the
                // start and end dates.
                template.setPeriodicityInterval(ccedReturn.getPeriodicityInterval());
                template.setRecurrenceType(ccedReturn.getRecurrenceType());
                template.setRecurringStartDate(ccedReturn.getRecurrenceStartDate());
                template.setRecurringEndDate(ccedReturn.getRecurrenceEndDate());

                template.setTimeZone(ccedReturn.getTimeZone());

                // Overlap type is set last, after time zone, for this template.
                template.setOverlapType(ccedReturn.getOverlapType());

                return new CreateCalendarEventTemplateCommand(m_commandFactorySupport,
                        template);
            } else if (ccedReturn.isRecurring()) {
                // Recurring only: one start offset for all days instead of per-day offsets.
                RecurringEventTemplate template = new RecurringEventTemplate();
                template.setDuration(ccedReturn.getDurationInMinutes());
                template.setActivityID(ccedReturn.getActivityID());
                for (Iterator<ID> itEmpIDs = ccedReturn.getWorkResourceIDs().iterator(); itEmpIDs.hasNext();) {
                    ID nextEmpID = itEmpIDs.next();
                    template.addWorkResourceID(nextEmpID);
                }
                template.setActivityID(ccedReturn.getActivityID());
                template.setDescription(ccedReturn.getComment());

                // now populate the recurring day map
                template.setDayMap(ccedReturn.getRecurringDayMap());

                template.setPeriodicityInterval(ccedReturn.getPeriodicityInterval());
                template.setRecurrenceType(ccedReturn.getRecurrenceType());
                template.setRecurringStartDate(ccedReturn.getRecurrenceStartDate());
                template.setRecurringEndDate(ccedReturn.getRecurrenceEndDate());

                template.setTimeZone(ccedReturn.getTimeZone());
                // The single day start offset comes from the dialog's recurring start time.
                template.setDayStartOffset(ccedReturn.getRecurringStartTime());
                if (ccedReturn.isCountTowardsRule()) {
                    template.setCountsMinutesTowardsRules(ccedReturn.getMinsCountTowarsRule());
                    template.setTimeOffRule((short) 2);
                } else {
                    template.setCountsMinutesTowardsRules(0);
                    template.setTimeOffRule((short) 1);
                }
                // Here the event type goes directly onto the template, unlike the floating
                // variants, which use the aggregated template.
                template.setEventType(ccedReturn.getEventType());
                template.setOverlapType(ccedReturn.getOverlapType());
                return new CreateCalendarEventTemplateCommand(m_commandFactorySupport,
                        template);
            } else if (ccedReturn.isFloating()) {
                // Floating only: per-day window offsets within a start and end window, with
                // optional class settings.
                FloatingEventTemplate template = new FloatingEventTemplate();
                template.setDuration(ccedReturn.getDurationInMinutes());
                template.setActivityID(ccedReturn.getActivityID());
                for (Iterator<ID> itEmpIDs = ccedReturn.getWorkResourceIDs().iterator(); itEmpIDs.hasNext();) {
                    ID nextEmpID = itEmpIDs.next();
                    template.addWorkResourceID(nextEmpID);
                }
                template.setActivityID(ccedReturn.getActivityID());
                template.setDescription(ccedReturn.getComment());
                template.getAggregatedTemplate().setEventType(ccedReturn.getEventType());

                // now the floating map
                template.setFieldNull(1);
                // Clears indexed fields 1 through 14 before the loop below fills window offsets,
                // so skipped or null days stay cleared.
                template.setFieldNull(2);
                template.setFieldNull(3);
                template.setFieldNull(4);
                template.setFieldNull(5);
                template.setFieldNull(6);
                template.setFieldNull(7);
                template.setFieldNull(8);
                template.setFieldNull(9);
                template.setFieldNull(10);
                template.setFieldNull(11);
                template.setFieldNull(12);
                template.setFieldNull(13);
                template.setFieldNull(14);
                Collection<Pair<Integer, Integer>> dayMap = ccedReturn.getFloatingDayMap();
                Pair<Integer, Integer> pair = null;
                int ix = 1;
                // Same position-based indexing as the recurring floating loop: index starts at 1
                // and also advances past null pairs.
                for (Iterator<Pair<Integer, Integer>> i = dayMap.iterator(); i.hasNext();) {
                    pair = i.next();
                    if (pair != null) {
                        template.setWindowDayStartOffset(ix, pair.getFirst().intValue());
                        template.setWindowDayEndOffset(ix, pair.getSecond().intValue());
                    }
                    ix++;
                }
                template.setTimeZone(ccedReturn.getTimeZone());
                template.setOverlapType(ccedReturn.getOverlapType());

                // The window dates bound the span the floating event may fall in.
                template.setWindowStartDate(ccedReturn.getFloatingWindowStartDate());
                template.setWindowEndDate(ccedReturn.getFloatingWindowEndDate());

                // now populate class parts if necessary
                if (ccedReturn.isClass()) {
                    // Class attributes are positional: index 0 must be a String name and indexes 1
                    // to 5 Integers. A shorter array or another type throws at the matching line.
                    Object[] classAttributes = ccedReturn.getClassAttributes();
                    template.setIsClass(true);
                    template.setName((String) classAttributes[0]);
                    template.setMinMumberOfSessions((Integer) classAttributes[1]);
                    template.setMaxMumberOfSessions((Integer) classAttributes[2]);
                    template.setMinMumberOfAttendeesInSession((Integer) classAttributes[3]);
                    template.setMaxMumberOfAttendeesInSession((Integer) classAttributes[4]);
                    template.setMaxSimultaneousSessions((Integer) classAttributes[5]);
                }
                return new CreateCalendarEventTemplateCommand(m_commandFactorySupport,
                        template);
            }
        }
        // Reached for an unrecognised dialog result, or for a one-off calendar event whose event
        // type matched no case.
        return null;
    }

    // Maps a create type to the event type it produces
    protected int getEventTypeFromCreateType(int createType) {
        // Create types 2 and 3 give 64, 4 gives 512, and 5 and 6 give 1024. Any other value, for
        // example 0, also gives 64.
        switch (createType) {
            case 2:
                return 64;
            case 3:
                return 64;
            case 4:
                return 512;
            case 5:
                return 1024;
            case 6:
                return 1024;
            default:
                return 64;
        }
    }
}
