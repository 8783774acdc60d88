/*
 * Builds the undoable command that deletes calendar items, either the node chosen in a class
 * viewer tree or the events selected in the calendar. isCommandEnabled gates the action on edit
 * privileges, activity authorization and the kind of selection. getChangeEventsCommand then walks
 * the selection, asks the user through confirmation and option dialogs, queues one or more
 * commands in the inherited commands list, and returns the first of them. Answering no or
 * cancelling any of these dialogs abandons the whole delete by returning null. generateCommand
 * wraps the inherited generation and attaches the class viewer listener given to the
 * three-argument constructor.
 */
package com.obritix.web.fs.swing.calendar.commandfactory.changeevents;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.ejb.bbm.schedule.model.FloatingEventTemplate;
import com.obritix.ejb.bbm.schedule.model.RecurringEventTemplateBase;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commandfactory.IClassViewerTreeNodeProvider;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.DeleteEventTemplateCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.DeleteEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventsChangeListener;
import com.obritix.web.fs.swing.calendar.commands.changeevents.UpdateEventCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.UpdateTemplateCommand;
import com.obritix.web.fs.swing.calendar.event.EventUtils;
import com.obritix.web.fs.swing.calendar.supportdialog.ClassViewerTreeNode;
import com.obritix.web.fs.swing.calendar.supportdialog.OptionSelectionDialog;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.CalendarEventDialogReturn;
import com.obritix.web.fs.swing.calendar.undo.FSUndoableEdit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DeleteEventsCommandFactory extends ChangeEventsCommandFactory {

	protected static final int ksLearningBreakActivityID = -4132;

	/**
	 * Activity ID compared in getChangeEventsCommand: a non-recurring floating instance of this
	 * activity skips the attendee option dialog even when it has several work resources.
	 */
	protected static final int ksCoachingBreakActivityID = -4165;

	/**
	 * Stays null with the one-argument constructor, so the delete then works only from the
	 * calendar selection in m_eventSelectionManager.
	 */
	private IClassViewerTreeNodeProvider m_selectionProvider = null;

	/**
	 * Attached to each ChangeEventsCommand returned by generateCommand; it is null when the
	 * one-argument constructor is used.
	 */
	private EventsChangeListener m_classViewerChangeEventListener;

	public DeleteEventsCommandFactory(CommandFactorySupport commandFactorySupport) {
		super(commandFactorySupport);
	}

	public DeleteEventsCommandFactory(CommandFactorySupport commandFactorySupport,
			IClassViewerTreeNodeProvider selectionProvider,
			EventsChangeListener classViewerChangeEventListener) {
		super(commandFactorySupport);
		m_selectionProvider = selectionProvider;
		m_classViewerChangeEventListener = classViewerChangeEventListener;
	}

	@Override
	public boolean isCommandEnabled() {

		// 1) If there are any shift assignments, disable command
		// 2) Enable delete calendar event if there are selections
		// 3) If one event is not authorized don't show for any of them

		if (!m_commandFactorySupport.getCalendarCache().hasCalendarEditPrivileges()) {
			// Edit privileges are checked first, so nothing else matters without them, not even a
			// selected tree node.
			return false;
		}

		// A tree node that carries an object enables the command at once; a node with a null
		// object falls through to the calendar selection.
		if (m_selectionProvider != null && m_selectionProvider.getCurrentNode() != null) {

			if (m_selectionProvider.getCurrentNode().getObject() == null) {
				// continue to collect event from resource
			} else {
				return true;
			}
		}

		// If one of the events isn't authorized, return false
		List<Event> listEvents = m_eventSelectionManager.getSelectedEvents();
		Event event = null;
		// One selected event whose activity is not authorized disables the command for the whole
		// selection.
		for (Iterator i = listEvents.iterator(); i.hasNext();) {
			event = (Event) i.next();

			if (!m_commandFactorySupport.getCalendarCache().isActivityAuthorized(event.getActivityID())) {
				return false;
			}
		}

		// The list is empty when nothing is selected, which also disables the command.
		if (EventUtils.collectionHasNonCampaignShiftAssignments(listEvents, m_commandFactorySupport
				.getCalendarCache())
				|| (listEvents.size() == 0)) {
			return false;
		}

		// A single selected event can always be deleted; several events only
		// if none of them is a non-exception template event.
		int numEvents = listEvents.size();
		if (numEvents == 1) {
			return true;
		}

		// With two or more events, any non-exception template event in the list disables the
		// command.
		return !EventUtils.collectionHasNonExceptionTemplateEvent(listEvents);
	}

	@Override
	protected ChangeEventsCommand getChangeEventsCommand() {
		if (m_selectionProvider != null && m_selectionProvider.getCurrentNode() != null) {
			ClassViewerTreeNode classToDelete = m_selectionProvider.getCurrentNode();

			// A floating template node is deleted through its template, which removes the template
			// and not a single session.
			if (classToDelete.getObject() instanceof FloatingEventTemplate) {
				return new DeleteEventTemplateCommand(m_commandFactorySupport,
						(FloatingEventTemplate) (classToDelete.getObject()));
			} else if (classToDelete.getObject() instanceof CalendarEventAssignment) {
				// Without an employee ID on the node the whole assignment is deleted. With one,
				// only that employee is removed from the attendees, and the change becomes an
				// update.
				if (classToDelete.getEmpID() == null) {
					return new DeleteEventsCommand(m_commandFactorySupport, Collections
							.singletonList((Event) classToDelete.getObject()), false);
				} else {
					CalendarEventAssignment event = (CalendarEventAssignment) classToDelete.getObject();

					ID empID = classToDelete.getEmpID();

					CalendarEventAssignment eventToDelete = event;
					try {
						// The clone keeps the attendee list as it was before the removal, and it
						// serves as the before state that UpdateEventCommand receives.
						eventToDelete = (CalendarEventAssignment) event.clone();
					} catch (Exception ex) {
						System.out.println(ex);
					}

					Collection<ID> attendees = event.getWorkResourceIDs();
					attendees.remove(empID);
					// The attendee collection is read before the child object map is cleared; each
					// remaining ID is then added back, so the event keeps every attendee except
					// empID.
					event.clearChildObjectMap();

					for (Iterator<ID> i = attendees.iterator(); i.hasNext();) {
						event.addWorkResourceID(i.next());
					}

					return new UpdateEventCommand(m_commandFactorySupport, eventToDelete, event);
				}
			} else {
				// A node holding any other kind of object produces no command.
				return null;
			}
		} else {
			Localizer localizer = m_commandFactorySupport.getFormManager().getLocalizer();
			localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");

			List<Event> selectedEvents = m_eventSelectionManager.getSelectedEvents();

			if (selectedEvents.size() > 1) {
				setMultiEdit(true);

				// For a selection of two or more events the user confirms once here; later on, the
				// per-event question is skipped while multi-edit is set.
				if (isMultiEdit()) {
					String msg;
					msg = localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
							"FS_DELETEEVENTS_CONFIRM_MULTIPLE");

					int response = m_commandFactorySupport.getFormManager().askQuestion(msg);

					if (response == FormManager.QUESTION_NO) {
						return null;
					}
				}
			} else {
				setMultiEdit(false);
			}

			// The list is rebuilt on every call, and only its first entry is returned at the end.
			this.commands.clear();
			DeleteEventsCommand deleteCommand = null;
			Iterator<Event> i = selectedEvents.iterator();
			while (i.hasNext()) {
				Event firstEvent = i.next();
				List<Event> events = new ArrayList<Event>(1);
				events.add(firstEvent);

				// Special case for deleting class on shift grid
				if (firstEvent instanceof CalendarEventAssignment
						&& m_commandFactorySupport.getCalendarCache().isClassInstance((CalendarEventAssignment) firstEvent)) {
					String[] optionMsgIDs;
					int userChoice;
					String titleID = "FS_DELETEEVENTSOPTION_TITLE";
					String mainTextID = "FS_DELETEEVENTSOPTION_DELETECLASSS_MAIN";
					optionMsgIDs = new String[] { "FS_DELETEEVENTSOPTION_DELETECLASS",
							"FS_DELETEEVENTSOPTION_DELETECLASSSESSION" };

					userChoice = OptionSelectionDialog.getUserChoice(m_commandFactorySupport.getFormManager(),
							titleID, null, mainTextID, null, optionMsgIDs);

					// Cancel (-1) abandons the whole delete, even if commands were already queued
					// for earlier events. Choice 0 deletes the class template found through the
					// event's parent ID; choice 1 deletes only this session. Either way, continue
					// skips the recurrence and plain-event handling for this event.
					switch (userChoice) {
						case -1:

							return null;
						case 0:
							CalendarEventTemplate template = m_commandFactorySupport.getCalendarCache().getEventModel()
									.getTemplate(firstEvent.getParentID());
							this.commands.add(new DeleteEventTemplateCommand(m_commandFactorySupport, template));
							continue;
						case 1:
							this.commands.add(new DeleteEventsCommand(m_commandFactorySupport, events, false));
							continue;
					}
				}

				if (firstEvent instanceof CalendarEventAssignment
						&& m_commandFactorySupport.getCalendarCache().isRecurringInstance((CalendarEventAssignment) firstEvent)) {
					// Launch dialog with delete options
					// If there is a recureance, this is a calendar event
					RecurringEventTemplateBase template = null;
					// A non-recurring floating instance reaches its recurring template two levels
					// up, through the floating template's parent. Any other recurring instance
					// names its template directly.
					if (m_commandFactorySupport.getCalendarCache().isFloatingInstanceNoRecur((CalendarEventAssignment) firstEvent)) {
						FloatingEventTemplate floatTemplate = (FloatingEventTemplate) m_commandFactorySupport.getCalendarCache()
								.getEventModel().getTemplate(firstEvent.getParentID());
						template = (RecurringEventTemplateBase) m_commandFactorySupport.getCalendarCache().getEventModel()
								.getTemplate(floatTemplate.getParentID());
					} else {
						ID templateID = ((CalendarEventAssignment) firstEvent).getEventTemplateID();
						template = (RecurringEventTemplateBase) m_commandFactorySupport.getCalendarCache().getEventModel()
								.getTemplate(templateID);
					}

					// Recurrance dialog
					String[] optionMsgIDs;
					int userChoice;
					String titleID = "FS_DELETEEVENTSOPTION_TITLE";
					String mainTextID = "FS_DELETEEVENTSOPTION_MAINTEXT";
					optionMsgIDs = new String[] { "FS_DELETEEVENTSOPTION_DELETEINSTANCE",
							"FS_DELETEEVENTSOPTION_DELETEALL",
							"FS_DELETEEVENTSOPTION_DELETEFROMTHISPOINTON" };

					userChoice = OptionSelectionDialog.getUserChoice(m_commandFactorySupport.getFormManager(),
							titleID, null, mainTextID, null, optionMsgIDs);

					// Choice 0, delete this instance only, has no case of its own and is handled
					// by default; choice 1 deletes the whole series through its template.
					switch (userChoice) {
						case -1:

							return null;
						case 1:
							this.commands.add(new DeleteEventTemplateCommand(m_commandFactorySupport, template));
							break;
						case 2:

							// Delete from this point on: end the recurrence
							// the day before this event, but only if that
							// is before the current recurrence end date.
							Calendar tempCal = Calendar.getInstance(m_commandFactorySupport.getFormManager()
									.getTimeZone());
							tempCal.setTime(firstEvent.getStartTime());
							// Example: for an event starting on day D, the new end date is day D-1
							// at the same time of day, computed in the form manager's time zone.
							tempCal.add(Calendar.DATE, -1);
							Date newRecurringEndDate = tempCal.getTime();

							// If D-1 is not before the current end date, the recurrence already
							// stops earlier; control then falls into default and only this
							// instance is removed.
							if (newRecurringEndDate.before(template.getRecurringEndDate())) {
								template.setRecurringEndDate(newRecurringEndDate);
								CalendarEventDialogReturn undoReturn = null;

								this.commands.add(new UpdateTemplateCommand(m_commandFactorySupport,
										template, undoReturn));

								// A saved event is deleted as well
								if (firstEvent.getID() != null) {
									// Setting multi-edit here means that events handled later in
									// this loop skip the per-event confirmation.
									setMultiEdit(true);
									this.commands.add(new DeleteEventsCommand(m_commandFactorySupport, events,
											false));
								}
								break;
							} else {
								// Just continue on to copy the delete events
								// command
							}
						default:
							// An instance with no ID has not been saved, so its template is
							// deleted through the assignment itself.
							if (firstEvent.getID() == null) {
								// Special case for if the template hasn't been
								// saved yet
								this.commands.add(new DeleteEventTemplateCommand(m_commandFactorySupport,
										(CalendarEventAssignment) firstEvent));
							} else {
								this.commands.add(new DeleteEventsCommand(m_commandFactorySupport, events, false));
							}
							break;
					}
				} else {

					Object[] params = new Object[1];

					Event thisEvent = firstEvent;

					// Determine which question has to be asked
					switch (thisEvent.getEventType()) {
						case Event.EVENT_TYPE_TIME_OFF:
							params[0] = localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
									"FS_EVENT_TYPE_TIME_OFF");
							break;
						case Event.EVENT_TYPE_UNAVAILABILITY:
							params[0] = localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
									"FS_EVENT_TYPE_UNAVAILABILITY");
							break;
						case Event.EVENT_TYPE_SHIFT_EVENT_ASSIGNMENT:

							// Overtime is tested before the OT gap check. The cast to
							// ShiftEventAssignment depends on this event type.
							if (m_commandFactorySupport.getCalendarCache().isOT(thisEvent)) {
								params[0] = localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
										"FS_EVENT_TYPE_OVERTIME");
							} else if (m_commandFactorySupport.getCalendarCache().isOTGap((ShiftEventAssignment) thisEvent)) {
								params[0] = localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
										"FS_EVENT_GAP");
							} else {
								params[0] = localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
										"FS_EVENT_TYPE_SHIFT_EVENT");
							}
							break;
						case Event.EVENT_TYPE_SHIFT_ASSIGNMENT:
							params[0] = localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
									"FS_EVENT_TYPE_SHIFT_ASSIGNMENT");
							break;
						case Event.EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT: {
							CalendarEventAssignment thisCal = (CalendarEventAssignment) thisEvent;
							if (m_commandFactorySupport.getCalendarCache().isFloatingInstance(thisCal)) {
								params[0] = localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
										"FS_EVENT_TYPE_FLOATING_EVENT");
							} else {
								params[0] = localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
										"FS_EVENT_TYPE_CALENDAR");
							}
							break;
						}
						default:
							params[0] = "unknow";
							break;

					}

					// Dialog to ask if the selected event is to be deleted or
					// not
					String msg = m_commandFactorySupport.getFormManager().getLocalizer().i18n(
							"com.obritix.web.fs.l10n.FsWebBundle", "FS_DELETEEVENTS_CONFIRM_SINGLE",
							params);

					Collection<ID> ids = thisEvent.getWorkResourceIDs();
					boolean attendeeonly = false;
					int response = FormManager.QUESTION_YES;

					Event event = thisEvent;
					// An event with several work resources gets a choice between deleting the
					// event and removing the attendees only. The one exception is a non-recurring
					// floating instance with the coaching break activity, which gets the plain
					// yes/no question instead.
					if ((ids.size() > 1)
							&& !((event instanceof CalendarEventAssignment)
									&& m_commandFactorySupport.getCalendarCache().isFloatingInstanceNoRecur((CalendarEventAssignment) event) && event
									.getActivityID().equals(new ID(ksCoachingBreakActivityID)))) {
						String[] optionMsgIDs;
						int userChoice;
						String titleID = "FS_DELETEEVENTSOPTION_TITLE";
						String mainTextID = "FS_DELETECALEVENTSOPTION_MAINTEXT";
						optionMsgIDs = new String[] { "FS_DELETECALEVENTSOPTION",
								"FS_DELETECALEVENTSOPTION_ATTENDEES" };
						Object[][] msgParams = { params, {} };

						userChoice = OptionSelectionDialog.getUserChoice(m_commandFactorySupport.getFormManager(),
								titleID, null, mainTextID, null, optionMsgIDs, msgParams);

						switch (userChoice) {
							case -1:
								response = FormManager.QUESTION_NO;
								break;
							case 0:
								attendeeonly = false;
								break;
							case 1:
								attendeeonly = true;
								break;
						}
					} else {
						// In multi-edit mode the group confirmation already counted as yes, so
						// response stays QUESTION_YES.
						if (!isMultiEdit()) {
							response = m_commandFactorySupport.getFormManager().askQuestion(msg);
						}
					}

					if (response == FormManager.QUESTION_YES) {

						// Only one DeleteEventsCommand is built, and it covers the whole
						// selectedEvents list, not just this event. Any later event whose user
						// chose attendees only switches that shared command to attendee-only
						// deletion.
						if (deleteCommand == null) {
							deleteCommand = new DeleteEventsCommand(m_commandFactorySupport, selectedEvents,
									attendeeonly);
							this.commands.add(deleteCommand);
						} else {
							if (attendeeonly == true) {
								deleteCommand.setDeleteAttendeeOnly(true);
							}

						}

					} else {
						// A no answer or a cancelled option dialog abandons the whole delete,
						// including commands already queued.
						return null;
					}
				}
			}

			// Only the first queued command is returned; any others remain in this.commands.
			return this.commands.iterator().next();
		}
	}

	@Override
	public FSUndoableEdit generateCommand() {
		// The class viewer listener is added only when the generated edit is a
		// ChangeEventsCommand; null or other edits are returned as they are.
		FSUndoableEdit eventsCommand = super.generateCommand();
		if ((eventsCommand != null) && (eventsCommand instanceof ChangeEventsCommand)) {
			((ChangeEventsCommand) eventsCommand).addEventsChangeListener(m_classViewerChangeEventListener);
		}
		return eventsCommand;
	}

}
