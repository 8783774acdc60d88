/*
 * Builds undoable edit commands for calendar items: single events, time off, unavailability,
 * recurring and floating templates, class templates, shifts and shift events. isCommandEnabled
 * decides from the current selection whether editing is possible and, when an action is attached,
 * sets that action's label. showDialog picks and prepares one edit dialog from either a class
 * viewer tree node or the calendar's selected events, sometimes asking the user first whether to
 * edit one occurrence or the whole series. generateCommand(CommandDialogReturn) turns the dialog's
 * result into a command, and for calendar event dialogs it first changes an existing assignment or
 * template in place or builds a new one. The flags and selection provider set by the constructor,
 * plus the optional action, are the only state, and they steer every step.
 */
package com.obritix.web.fs.swing.calendar.commandfactory.editevents;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.ejb.bbm.schedule.model.EventTemplateExceptionCreateData;
import com.obritix.ejb.bbm.schedule.model.FloatingEventTemplate;
import com.obritix.ejb.bbm.schedule.model.RecurringEventTemplate;
import com.obritix.ejb.bbm.schedule.model.RecurringFloatingEventTemplate;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;
import com.obritix.ejb.bbm.schedule.model.UnavailabilityEvent;
import com.obritix.web.fs.swing.calendar.LogUtil;
import com.obritix.web.fs.swing.calendar.calendarpanel.CalendarAppletPanel;
import com.obritix.web.fs.swing.calendar.calendarpanel.WorkResourceEventTablePanel;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commandfactory.DialogEventCommandFactory;
import com.obritix.web.fs.swing.calendar.commandfactory.IClassViewerTreeNodeProvider;
import com.obritix.web.fs.swing.calendar.commandfactory.MultiEditDialogReturn;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventsChangeListener;
import com.obritix.web.fs.swing.calendar.commands.changeevents.MultiEditCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.UpdateEventCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.UpdateShiftAssignmentCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.UpdateShiftEventAssignmentCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.UpdateTemplateCommand;
import com.obritix.web.fs.swing.calendar.commands.createevents.CreateCalendarEventTemplateCommand;
import com.obritix.web.fs.swing.calendar.event.EventUtils;
import com.obritix.web.fs.swing.calendar.supportdialog.ClassViewerTreeNode;
import com.obritix.web.fs.swing.calendar.supportdialog.OptionSelectionDialog;
import com.obritix.web.fs.swing.calendar.textcalendar.TextEventTable;
import com.obritix.web.fs.swing.calendar.ui.action.FSAction;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.CalendarEventDialog;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.CalendarEventDialogReturn;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.EditShiftDialog;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.EditShiftDialogReturn;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.EditShiftEventDialog;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.EditShiftEventDialogReturn;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.MultiEditEventDialog;
import com.obritix.web.fs.swing.calendar.undo.FSUndoableEdit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The constructor used decides the mode: calendar view (no flags), shift editing (two flags), or
 * class viewer (selection provider and listener). The mode fields are only set at construction, so
 * each instance keeps one mode for its whole life.
 */
public class EditEventsCommandFactory extends DialogEventCommandFactory
{
    /**
     * When this is non-null and its current node holds an object, the class viewer node takes
     * priority over the calendar selection in both isCommandEnabled and showDialog.
     */
    private IClassViewerTreeNodeProvider m_selectionProvider = null;
    /**
     * Attached by generateCommand() to every ChangeEventsCommand it returns. Only the class viewer
     * constructor sets it; in the other modes it stays null and is passed to
     * addEventsChangeListener as null.
     */
    private EventsChangeListener m_classViewerChangeEventListener;
    /**
     * In shift assignment mode editing needs a shift or shift event somewhere in the selection,
     * multi-edit is turned off, and showDialog always opens the shift dialog.
     */
    private boolean isEditShiftAssignment = false;
    /**
     * In shift event mode the flag only narrows enablement: ShiftAssignment, gap and overtime
     * events are excluded. It does not change which dialog opens.
     */
    private boolean isEditShiftEventAssignment=false;
    /**
     * Optional action whose "Name" value isCommandEnabled rewrites on every call, switching
     * between the multi-edit label and the plain edit label.
     */
    private FSAction m_action = null;

    /**
     * Constructor for the calendar view
     */
    public EditEventsCommandFactory(CommandFactorySupport commandFactorySupport) {
        super(commandFactorySupport);
    }

    /**
     * Constructor for editing shift assignments or shift event assignments
     * @param commandFactorySupport
     * @param isEditShiftAssignment
     * @param isEditShiftEventAssignment
     */
    public EditEventsCommandFactory(CommandFactorySupport commandFactorySupport, boolean isEditShiftAssignment, boolean isEditShiftEventAssignment) {
        super(commandFactorySupport);
        this.isEditShiftAssignment = isEditShiftAssignment;
        this.isEditShiftEventAssignment = isEditShiftEventAssignment;
    }

    /** Constructor for ClassViewer
     * @param commandFactorySupport - CommandFactorySupport
     * @param classToEdit - IClassViewerTreeNodeProvider
     * @param classViewerChangeEventListener  - EventsChangeListener
     */
    public EditEventsCommandFactory(CommandFactorySupport commandFactorySupport,IClassViewerTreeNodeProvider classToEdit, EventsChangeListener classViewerChangeEventListener) {
        super(commandFactorySupport);
        m_selectionProvider = classToEdit;
        m_classViewerChangeEventListener = classViewerChangeEventListener;
    }

    /**
     * Without an action, isCommandEnabled never runs the multi-edit check, so a multi-selection is
     * judged only by its first event and the mode flags.
     */
    public void setFSAction(FSAction action)
    {
        m_action = action;
    }

    /**
     * Checks run in a fixed order. With an action and a multi-edit selection, isMultiEditEnabled
     * alone decides. Next, a class viewer node holding an object enables editing. After that the
     * first selected calendar event decides, refined by the mode flags. Example: an action is set
     * and two non-overtime events are selected, one with a null activity ID; multi-edit applies,
     * isMultiEditEnabled returns false, and so does this method.
     */
    @Override
    public boolean isCommandEnabled() {
        if(m_action != null)
        {
            if(isMultiEdit())
            {
                // Uses the multi-edit label from the FsWebBundle resource bundle, then returns
                // right away, so the class viewer and mode checks below are skipped.
                m_action.putValue("Name", m_commandFactorySupport.getFormManager().getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_POPUPMENU_MULTIEDIT"));
                return isMultiEditEnabled();
            }

            // The plain edit label is set before any further check, so the action shows "edit"
            // even when the method then returns false.
            m_action.putValue("Name", m_commandFactorySupport.getFormManager().getLocalizer().i18n(m_commandFactorySupport.getCalendarCache().getCoreAppletBundle(), "TOOLBAR_EDIT"));
        }


        //ClassViewer selection
        if(m_selectionProvider != null)
        {
            // The node and its object must both be non-null. A node without an object does not
            // return false here; the check falls through to the calendar selection.
            if( (m_selectionProvider.getCurrentNode() != null) && (m_selectionProvider.getCurrentNode().getObject() != null) )
                return true;
        }

        //Calendar selection
        List<Event> listEvents = m_commandFactorySupport.getEventSelectionManager().getSelectedEvents();
        // A single selected floating-instance assignment is never editable while the cache is in
        // org mode. This is tested before the general editable check.
        if(listEvents.size() == 1 && listEvents.get(0) instanceof CalendarEventAssignment && m_commandFactorySupport.getCalendarCache().isFloatingInstance((CalendarEventAssignment)listEvents.get(0)) && m_commandFactorySupport.getCalendarCache().isInOrgMode())
            return false;
        
        // Only the first selected event's editability counts. An empty selection gives false
        // without calling get(0), because && stops at the size test.
        boolean isEnabled = listEvents.size() >= 1 && EventUtils.isEventEditable(listEvents.get(0), m_commandFactorySupport.getCalendarCache());
        
        // When editing is not enabled, event is null. The later instanceof, isGap and isOT checks
        // then see null; isGap returns false for null, and the result is already false anyway.
        Event event = isEnabled ? listEvents.get(0) : null;
        // Shift mode scans the whole selection, not just the first event, for any
        // ShiftEventAssignment or ShiftAssignment, stopping at the first match. It returns
        // directly, so the shift event check below never applies in this mode.
        if(isEditShiftAssignment) {
            boolean hasShiftInSelection = false;
            Object eventObj = null;
            for(Iterator<Event> i=listEvents.iterator(); i.hasNext(); ) {
                eventObj = i.next();
                if((eventObj instanceof ShiftEventAssignment)|| (eventObj instanceof ShiftAssignment) ){
                    hasShiftInSelection = true;
                    break;
                }
            }
            isEnabled = isEnabled && hasShiftInSelection;
            return isEnabled;
        }

        // An event that passed the editable check is still refused when it is a whole shift, an
        // overtime gap, or an event the cache reports as overtime.
        if(isEditShiftEventAssignment) {
            //Shift Event cannot be of type ShiftAssignment
            isEnabled =isEnabled && !(event instanceof ShiftAssignment) && !isGap(event) && !m_commandFactorySupport.getCalendarCache().isOT(event);
        }

        return isEnabled;
    }
    /**
     * True only for a ShiftEventAssignment whose overtime gap type is above zero. Null and
     * ShiftAssignment are false explicitly. Example: gap type 0 gives false and gap type 2 gives
     * true.
     */
    private boolean isGap(Event event)
    {
        if (event == null)
            return false;
        if (event instanceof ShiftAssignment)
            return false;
        else if ((event instanceof ShiftEventAssignment)
                && (((ShiftEventAssignment)event).getOverTimeGapType() > 0))
            return true;
        else
            return false;
    }

    /**
     * True only when more than one event is selected, none of them is reported as overtime by the
     * cache, and shift assignment mode is off. Example: three events with the second one overtime
     * return false at the second, and the third is never checked.
     */
    private boolean isMultiEdit()
    {
        if(isEditShiftAssignment)
            return false;//for shift assignment- multi edit  is not allowed
        boolean isMultiEdit = false;
        if(m_commandFactorySupport.getEventSelectionManager().getSelectedEvents().size() > 1)
        {
            //multi-edit of more than  1 events
            boolean isOT = false;
            Collection<Event> events = m_commandFactorySupport.getEventSelectionManager().getSelectedEvents();
            for (Iterator<Event> i = events.iterator(); i.hasNext();)
            {
                Event event = i.next();
                //multi-edit shiftEvent(non-OT)
                isOT = m_commandFactorySupport.getCalendarCache().isOT(event);
                // isMultiEdit is still false at this point, so a single overtime event in the
                // selection rules out multi-edit.
                if(isOT)
                    return isMultiEdit;
            }//end for
            isMultiEdit = true;
        }
        return isMultiEdit;
    }

    /**
     * Returns false as soon as any selected event has a null activity ID. With zero or one
     * selected event the loop is skipped and the result is true.
     */
    private boolean isMultiEditEnabled()
    {
        if(m_commandFactorySupport.getEventSelectionManager().getSelectedEvents().size() > 1)
        {
            Collection<Event> events = m_commandFactorySupport.getEventSelectionManager().getSelectedEvents();
            Event event = null;
            for(Iterator<Event> it = events.iterator(); it.hasNext();)
            {
                event = it.next();
                if(event.getActivityID() == null)
                    return false;
            }
        }
        return true;
  }


    /**
     * Returns the chosen dialog's result, or null when no dialog fits the selection or the user
     * cancels an option prompt. Priority: multi-edit dialog, then the class viewer node, then the
     * first selected calendar event.
     */
    @Override
    protected CommandDialogReturn showDialog() 
    {
        if (isMultiEdit())
        {
        	// The multi-edit dialog gets only the support object, not the selected events, and its
        	// result is handled by the MultiEditDialogReturn branch of generateCommand.
        	MultiEditEventDialog dialog = new MultiEditEventDialog(m_commandFactorySupport);
            return dialog.showDialog();
        }

        //----------------------------------------------------------------------------
        //Otherwise only one event can be edited
        //----------------------------------------------------------------------------
        //ClassViewer selection
        if( (m_selectionProvider != null) && (m_selectionProvider.getCurrentNode() != null) && (m_selectionProvider.getCurrentNode().getObject() != null) )
        {
            ClassViewerTreeNode classToEdit = m_selectionProvider.getCurrentNode();
            // A floating template node opens the class edit setup with false. An assignment node
            // opens the normal edit setup with true. A node holding any other object type makes
            // the method return null.
            if(classToEdit.getObject() instanceof FloatingEventTemplate)
            {
                FloatingEventTemplate template = (FloatingEventTemplate)classToEdit.getObject();
                CalendarEventDialog calendarEventDialog = new CalendarEventDialog(m_commandFactorySupport.getFormManager(), m_commandFactorySupport.getCalendarCache(), template.getEventType()); 
                calendarEventDialog.setupForEditClass(m_commandFactorySupport.getCalendarCache(), template, false, m_commandFactorySupport);
                return calendarEventDialog.showDialog();
            }
            else if(classToEdit.getObject() instanceof CalendarEventAssignment)
            {
                CalendarEventAssignment session = (CalendarEventAssignment)classToEdit.getObject();
                CalendarEventDialog calendarEventDialog = new CalendarEventDialog(m_commandFactorySupport.getFormManager(), m_commandFactorySupport.getCalendarCache(), session.getEventType()); 
                calendarEventDialog.setupForEdit(m_commandFactorySupport.getCalendarCache(), session,true);
                return calendarEventDialog.showDialog();
            }
            return null;
        }

        //Calendar selection
        List<Event> listEvents = m_commandFactorySupport.getEventSelectionManager().getSelectedEvents();

        // Opens the shift dialog in shift mode or when the first event is a whole shift. The loop
        // takes the first shift or shift event in selection order and, for a shift event, uses its
        // parent. If neither is found, the dialog receives a null shift.
        if (isEditShiftAssignment || listEvents.get(0) instanceof ShiftAssignment) {
            ShiftAssignment theShiftAssignment = null;
            Object eventObj = null;
            for(Iterator<Event> i=listEvents.iterator(); i.hasNext(); ) {
                eventObj = i.next();
                if(eventObj instanceof ShiftAssignment) {
                    theShiftAssignment = (ShiftAssignment) eventObj;
                    break;
                }else if ((eventObj instanceof ShiftEventAssignment)) {
                    theShiftAssignment = ((ShiftEventAssignment) eventObj).getParent();
                    break;
                }
            }
        	// One dialog is built for the whole shift. It is given the form manager and cache, and
        	// its return type later selects UpdateShiftAssignmentCommand.
        	EditShiftDialog editShiftDialog = new EditShiftDialog(m_commandFactorySupport.getFormManager(), m_commandFactorySupport.getCalendarCache(), theShiftAssignment);
            return editShiftDialog.showDialog();
        }


        // Overtime and overtime-gap shift events are edited through their parent shift's dialog.
        // Only ordinary shift events open the shift event dialog, which is prepared with setup
        // before it is shown.
        if (listEvents.get(0) instanceof ShiftEventAssignment) {
            
            ShiftEventAssignment shiftEvent = (ShiftEventAssignment)listEvents.get(0);           
            if (isEditShiftAssignment) {
                ShiftAssignment theShiftAssignment = shiftEvent.getParent();
                EditShiftDialog editShiftDialog = new EditShiftDialog(m_commandFactorySupport.getFormManager(), m_commandFactorySupport.getCalendarCache(), theShiftAssignment);
                return editShiftDialog.showDialog();
            } else if (m_commandFactorySupport.getCalendarCache().isOT(shiftEvent) || m_commandFactorySupport.getCalendarCache().isOTGap(shiftEvent)) {
                ShiftAssignment theShiftAssignment = shiftEvent.getParent();
                EditShiftDialog editShiftDialog = new EditShiftDialog(m_commandFactorySupport.getFormManager(), m_commandFactorySupport.getCalendarCache(), theShiftAssignment);
                return editShiftDialog.showDialog();
            } else {
                EditShiftEventDialog editShiftEventDialog = new EditShiftEventDialog(m_commandFactorySupport.getFormManager(), m_commandFactorySupport.getCalendarCache());
                ShiftEventAssignment theShiftEventAssignment = (ShiftEventAssignment)listEvents.get(0);
                editShiftEventDialog.setup(theShiftEventAssignment, m_commandFactorySupport.getCalendarCache());
                return editShiftEventDialog.showDialog();
            }
        }
        else if(listEvents.get(0) instanceof CalendarEventAssignment)
        {
            // Without a template ID the assignment itself is edited with false. With a template,
            // the template type and the user's choice decide whether the occurrence or the series
            // is edited.
            CalendarEventAssignment  calendarEventAssignment = (CalendarEventAssignment )listEvents.get(0);
            CalendarEventDialog calendarEventDialog = new CalendarEventDialog(m_commandFactorySupport.getFormManager(), m_commandFactorySupport.getCalendarCache(), calendarEventAssignment.getEventType());
            ID templateID = calendarEventAssignment.getEventTemplateID();
            if (templateID != null)
            {
                // The template is taken from the event model and used at once, so a template ID on
                // the assignment must resolve to a template there.
                CalendarEventTemplate calendarEventTemplate = m_commandFactorySupport.getCalendarCache().getEventModel().getTemplate(templateID);
                short templateType = calendarEventTemplate.getTemplateType();
                // For a non-recurring floating instance, the occurrence's start is written onto
                // the template object returned by the cache. That object is changed in place
                // before the dialog reads it.
                if(m_commandFactorySupport.getCalendarCache().isFloatingInstanceNoRecur(calendarEventAssignment)) {
                    FloatingEventTemplate f = (FloatingEventTemplate)calendarEventTemplate;
                    f.setInstanceStart(calendarEventAssignment.getStartTime());
                }
                //For a floating instance, set the instance's own duration on the template.
                if(m_commandFactorySupport.getCalendarCache().isFloatingInstanceNoRecur(calendarEventAssignment) || m_commandFactorySupport.getCalendarCache().isFloatingInstance(calendarEventAssignment)) {
                    // The else branch casts to RecurringFloatingEventTemplate. isFloatingInstance
                    // being true without isFloatingInstanceNoRecur must therefore mean the
                    // template has that class, or a ClassCastException is thrown.
                    if(m_commandFactorySupport.getCalendarCache().isFloatingInstanceNoRecur(calendarEventAssignment)) {
                        FloatingEventTemplate f = (FloatingEventTemplate)calendarEventTemplate;
                        f.setDuration( calendarEventAssignment.getDuration() );
                    }
                    else {
                        RecurringFloatingEventTemplate f = (RecurringFloatingEventTemplate)calendarEventTemplate;
                        f.setDuration( calendarEventAssignment.getDuration() );
                    }
                }
                // Template types 3 and 4 ask whether to change one occurrence or all of them.
                // Choice -1 cancels and returns null. Choice 0 edits the template as one instance
                // (true) for type 4, but edits the assignment itself for type 3. Choice 1 edits
                // the whole template with false. Both template edits are anchored at the
                // occurrence's start time.
                if (templateType == 3 || templateType == 4) 
                {
                    String titleID = "FS_EDITEVENTSOPTION_TITLE";
                    String mainTextID = "FS_EDITEVENTSOPTION_MAINTEXT";
                    String[] optionMsgIDs = {"FS_EDITEVENTSOPTION_MOVEINSTANCE", "FS_EDITEVENTSOPTION_MOVEALL",};
                    int userChoice = OptionSelectionDialog.getUserChoice(
                    m_commandFactorySupport.getFormManager(), titleID, null, mainTextID, null, optionMsgIDs);
                    
                    // Any choice other than -1, 0 or 1 leaves the dialog without any setup call,
                    // yet it is still shown.
                    switch(userChoice) {
                        case -1:
                            return null;
                        case 0:
                            if (templateType == 4) 
                                calendarEventDialog.setupForEdit(m_commandFactorySupport.getCalendarCache(), calendarEventTemplate,true, calendarEventAssignment.getStartTime());                                                    
                                else
                                calendarEventDialog.setupForEdit(m_commandFactorySupport.getCalendarCache(), calendarEventAssignment, false);                    
                                break;
                            case 1:
                            calendarEventDialog.setupForEdit(m_commandFactorySupport.getCalendarCache(), calendarEventTemplate, false, calendarEventAssignment.getStartTime());
                            break;
                    }
                }
                else if( ((FloatingEventTemplate)calendarEventTemplate).isClass() )
                {
                    String titleID = "FS_EDITEVENTSOPTION_TITLE";
                    String mainTextID = "FS_EDITCLASSOPTION_MAINTEXT";
                    String[] optionMsgIDs = {"FS_EDITCLASSOPTION_INSTANCE", "FS_EDITCLASSOPTION_TEMPLATE"};

                    int userChoice = OptionSelectionDialog.getUserChoice(
                    m_commandFactorySupport.getFormManager(), titleID, null, mainTextID, null, optionMsgIDs);
                    
                    switch(userChoice) 
                    {
                        case -1:
                            return null;
                        case 0:
                            calendarEventDialog.setupForEdit(m_commandFactorySupport.getCalendarCache(), calendarEventAssignment, true );
                            break;
                        case 1:
                            calendarEventDialog.setupForEditClass(m_commandFactorySupport.getCalendarCache(), calendarEventTemplate,false, m_commandFactorySupport);
                            break;
                    }
                }
                else if(((FloatingEventTemplate)calendarEventTemplate).getParentID() != null )
                {
                    templateID = ((FloatingEventTemplate)calendarEventTemplate).getParentID();
                    // Unlike the first lookup, the parent is fetched through the cache's own
                    // getTemplate rather than through the event model.
                    CalendarEventTemplate parentEventTemplate = m_commandFactorySupport.getCalendarCache().getTemplate(templateID);
                    String titleID = "FS_EDITEVENTSOPTION_TITLE";
                    String mainTextID = "FS_EDITEVENTSOPTION_MAINTEXT";
                    String[] optionMsgIDs = {"FS_EDITEVENTSOPTION_MOVEINSTANCE", "FS_EDITEVENTSOPTION_MOVEALL",};
                    int userChoice = OptionSelectionDialog.getUserChoice(m_commandFactorySupport.getFormManager(), titleID, null, mainTextID, null, optionMsgIDs);
                    switch(userChoice) 
                    {
                        case -1:
                            return null;
                        case 0:
                            calendarEventDialog.setupForEdit(m_commandFactorySupport.getCalendarCache(), calendarEventTemplate, true, calendarEventAssignment.getStartTime());
                            break;
                        case 1:
                            calendarEventDialog.setupForEdit(m_commandFactorySupport.getCalendarCache(), parentEventTemplate, false, calendarEventAssignment.getStartTime());
                            break;
                    }
              }
              else
              {
                // A floating template with no class flag and no parent is edited directly as a
                // template, with no prompt.
                calendarEventDialog.setupForEdit(m_commandFactorySupport.getCalendarCache(), calendarEventTemplate, false, calendarEventAssignment.getStartTime());
              }
            }
            else
            {
                calendarEventDialog.setupForEdit(m_commandFactorySupport.getCalendarCache(), calendarEventAssignment, false);
            }
            return calendarEventDialog.showDialog();
        }
        return null;
    }

    /**
     * Chooses the command by the runtime class of the dialog return. A null return or an unknown
     * type yields null, since instanceof is false for null.
     */
    @Override
    public FSUndoableEdit generateCommand(CommandDialogReturn dialogReturn) 
    {
        // Any text event table cell editor is stopped first, so an edit still typed into a table
        // cell ends before the command reads event data.
        cancelCellEditingIfThereIsAny();
        if(dialogReturn instanceof EditShiftDialogReturn)
        {
        	EditShiftDialogReturn editShiftDialogReturn = (EditShiftDialogReturn)dialogReturn;
        	// The shift command is built straight from the dialog's fields: move amount in
        	// milliseconds, new duration, shift, activity and comment, the overtime amounts before
        	// and after, and the overtime flag.
        	return new UpdateShiftAssignmentCommand(
        			m_commandFactorySupport, editShiftDialogReturn.getShiftAssignment(), editShiftDialogReturn.getMoveAmountMillis(),editShiftDialogReturn.getNewDuration(),
        			editShiftDialogReturn.getNewShiftID(),editShiftDialogReturn.getNewActivityID(), editShiftDialogReturn.getNewComment(),
                    editShiftDialogReturn.getOTEBefore(), editShiftDialogReturn.getOTEAfter(), editShiftDialogReturn.isOverTime());
        }
        else if(dialogReturn instanceof EditShiftEventDialogReturn)
        {
            return new UpdateShiftEventAssignmentCommand(m_commandFactorySupport, (EditShiftEventDialogReturn)dialogReturn);
        }
        else if(dialogReturn instanceof CalendarEventDialogReturn)
        {
            return generateCommandForCalendarEventDialogReturn((CalendarEventDialogReturn) dialogReturn);
        }
        else if(dialogReturn instanceof MultiEditDialogReturn)
        {
            Collection<CommandDialogReturn> dialogReturns = ((MultiEditDialogReturn)dialogReturn).getEventDialogReturns();
            // Each inner return goes back through this method, so each can be any of the handled
            // kinds. A null result from an inner return is still added to the list.
            Collection<FSUndoableEdit> commands = new ArrayList<FSUndoableEdit>(dialogReturns.size());
            for(Iterator<CommandDialogReturn> i= dialogReturns.iterator(); i.hasNext();)
            {
                commands.add(generateCommand(i.next()));
            }
            return new MultiEditCommand(m_commandFactorySupport, commands);
        }
        return null;
    }


    /**
     * Generates event/template to be edited based on user selection
     */
    private FSUndoableEdit generateCommandForCalendarEventDialogReturn(CalendarEventDialogReturn ccedReturn)
    {
        cancelCellEditingIfThereIsAny();
        CalendarEventAssignment origAssignment = ccedReturn.getOrigAssignment();
        CalendarEventAssignment origClone = null;
        if(origAssignment != null) {
            // The clone is taken before any setter runs, so it keeps the values from before the
            // edit. It serves as the undo snapshot and supplies the occurrence start for exception
            // events.
            origClone = (CalendarEventAssignment)origAssignment.cloneForPublishing();
        }
        CalendarEventTemplate origTemplate = ccedReturn.getOrigTemplate();
        CalendarEventAssignment newAssignment = null;
        CalendarEventTemplate newTemplate = null;
        boolean editingOrigItem = false;
        // Start and duration are saved before the original assignment may be overwritten in place
        // further down. This keeps the old values for the in-place update command.
        Date origStart = null;
        int origDuration = 0;
        if (origAssignment != null)
        {
            origStart = origAssignment.getStartTime();
            origDuration = origAssignment.getDuration();
        }
        CalendarEventDialogReturn undoReturn = null;
        // The original assignment is reused only when it already has the target class. Changing
        // the event type therefore builds a fresh object and leaves editingOrigItem false.
        if(!ccedReturn.isRecurring() && !ccedReturn.isFloating())
        {
          switch(ccedReturn.getEventType())
          {
              case Event.EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT:
                  if (origAssignment != null && origAssignment instanceof CalendarEvent)
                  {
                      newAssignment = origAssignment;
                      // A lock or unlock from a class session is copied only when an existing
                      // CalendarEvent is reused, not when a new one is built.
                      if(ccedReturn.isClassSession()) {
                          // parent class session can be locked/unlocked from child session                          
                          newAssignment.setLocked(ccedReturn.getLockSession()); 
                      }
                      editingOrigItem = true;
                  } 
                  else 
                  {
                      newAssignment = new CalendarEvent();
                  }
                  ((CalendarEvent)newAssignment).setOverlapType(ccedReturn.getOverlapType());
                  break;
              case Event.EVENT_TYPE_TIME_OFF:
                  if (origAssignment != null && origAssignment instanceof TimeOffEvent)
                  {
                      newAssignment = origAssignment;
                      editingOrigItem = true;
                  } 
                  else 
                  {
                      newAssignment = new TimeOffEvent();
                  }
                  // The underlying shift link from the dialog is set on every time-off event,
                  // whether reused or new.
                  newAssignment.setLinkedShiftAssignmentID(ccedReturn.getUnderlyingShiftID());
                  // Counting toward rules stores the dialog's minutes with rule value 2. Otherwise
                  // the minutes are 0 and the rule value is 1. The recurring template branch
                  // applies the same pair.
                  if(ccedReturn.isCountTowardsRule())
                  {
                      ((TimeOffEvent)newAssignment).setCountsMinutesTowardsRules(ccedReturn.getMinsCountTowarsRule());
                      ((TimeOffEvent)newAssignment).setTimeOffRule((short) 2);
                  } 
                  else 
                  {
                      ((TimeOffEvent)newAssignment).setCountsMinutesTowardsRules(0);
                      ((TimeOffEvent)newAssignment).setTimeOffRule((short) 1);
                  }
                  break;
              case Event.EVENT_TYPE_UNAVAILABILITY:
                  if (origAssignment != null && origAssignment instanceof UnavailabilityEvent)
                  {
                      newAssignment = origAssignment;
                      editingOrigItem = true;
                  }
                  else 
                  {
                      newAssignment = new UnavailabilityEvent();
                  }
                  break;
          }
          // Any other event type leaves newAssignment null, which skips these common setters. The
          // routing below then works with a null assignment and a null template.
          if(newAssignment != null)
          {
              newAssignment.setStartTime(ccedReturn.getStartDate());
              newAssignment.setDuration(ccedReturn.getDurationInMinutes());
              newAssignment.setActivityID(ccedReturn.getActivityID());
              Collection<ID> workResourceIDs = ccedReturn.getWorkResourceIDs();
              Collection<ID> markedAsNotAttendingList = ccedReturn.getNotAttendlingList();
              // Resources are updated by difference rather than replaced, and attendance is
              // reconciled against the dialog's not-attending list.
              rectifyWorkResourceIDs(workResourceIDs, newAssignment,markedAsNotAttendingList);
              newAssignment.setDescription(ccedReturn.getComment());
          }
        } 
        else if(ccedReturn.isRecurring() && ccedReturn.isFloating())
        {
            RecurringFloatingEventTemplate newRecFloatTemplate;
            // An existing recurring floating template is edited in place. Before that, its current
            // values are captured in undoReturn, with duration and two zeros in the three duration
            // slots.
            if (origTemplate != null && origTemplate.getTemplateType() == CalendarEventTemplate.EVENT_TEMPLATE_RECURRING_FLOATING)
            {
                newRecFloatTemplate = (RecurringFloatingEventTemplate)origTemplate;
                editingOrigItem = true;
                RecurringFloatingEventTemplate orig = (RecurringFloatingEventTemplate) origTemplate;
                // Rebuilds the original per-weekday offsets as a list in day order 1..7, with null
                // for days absent from the day map, so list positions equal day numbers as the
                // dialog's list does. Example: day map {2,4} gives [null, pair, null, pair, null,
                // null, null].
                List<Pair<Integer, Integer>> list = new ArrayList<Pair<Integer, Integer>>(7);
                Set<Integer> map = orig.getDayMap();
                for (int i = 1; i <= 7; i++)
                {
                    Pair<Integer, Integer> pair = null;
                    if (map.contains(Integer.valueOf(i)))
                    {
                        pair = new Pair<Integer, Integer>(Integer.valueOf(orig.getDayStartOffset(i)), Integer.valueOf(orig.getDayEndOffset(i)));
                    }
                    list.add(pair);
                }
                undoReturn = CalendarEventDialogReturn.getCreateRecurringFloatingInstance(orig.getTimeZone(), orig.getRecurringStartDate(), orig.getRecurringEndDate(),
                                                                    orig.getDuration(), 0 , 0,
                                                                    orig.getActivityID(), orig.getWorkResourceIDs(), orig.getPeriodicityInterval(), null, list, orig.getDescription(),orig.getOverlapType());
            } 
            else 
            {
                // Any other origin gets a new recurring floating template. When the origin was a
                // plain floating template, the undo snapshot is built from its window offsets;
                // this path converts floating to recurring floating.
                newRecFloatTemplate = new RecurringFloatingEventTemplate();
                newRecFloatTemplate.setTimeZone(ccedReturn.getTimeZone());
                if (origTemplate != null && origTemplate.getTemplateType() == CalendarEventTemplate.EVENT_TEMPLATE_FLOATING)
                {    
                    FloatingEventTemplate orig = (FloatingEventTemplate)origTemplate;
                    List<Pair<Integer, Integer>> list = new ArrayList<Pair<Integer, Integer>>(7);
                    Set<Integer> map = orig.getDayMap();
                    for (int i = 1; i <= 7; i++)
                    {
                        Pair<Integer, Integer> pair = null;
                        if (map.contains(Integer.valueOf(i)))
                        {
                            pair = new Pair<Integer, Integer>(Integer.valueOf(orig.getWindowDayStartOffset(i)), Integer.valueOf(orig.getWindowDayEndOffset(i)));
                        }
                        list.add(pair);
                    }
                    // The original duration is passed in all three duration slots, as in the
                    // floating-only branch.
                    undoReturn = CalendarEventDialogReturn.getCreateFloatingInstance(orig.getTimeZone(), orig.getWindowStartDate(), orig.getWindowEndDate(), orig.getDuration(),
                                                          orig.getDuration(), orig.getDuration(), orig.getActivityID(), orig.getWorkResourceIDs(), list, orig.getDescription(), orig.isClass(), null, orig.getOverlapType(),orig.getInstanceStart());
                }
            }
            newTemplate = newRecFloatTemplate;
            newRecFloatTemplate.setDuration(ccedReturn.getDurationInMinutes());
            newRecFloatTemplate.setActivityID(ccedReturn.getActivityID());
            // The template overload only adds and removes resources. Attendance is not tracked on
            // templates.
            rectifyWorkResourceIDs(ccedReturn.getWorkResourceIDs(), newRecFloatTemplate);
            newRecFloatTemplate.setActivityID(ccedReturn.getActivityID());
            newRecFloatTemplate.setDescription(ccedReturn.getComment());
            newRecFloatTemplate.getAggregatedTemplate().setEventType(ccedReturn.getEventType());
            newRecFloatTemplate.setDayMap(ccedReturn.getRecurringDayMap());
            // The fourteen fields numbered 8 through 21 are cleared before the dialog's per-day
            // offsets are written. A day with a null pair is therefore left without the values
            // from before.
            newRecFloatTemplate.setFieldNull(8);
            newRecFloatTemplate.setFieldNull(10);
            newRecFloatTemplate.setFieldNull(12);
            newRecFloatTemplate.setFieldNull(14);
            newRecFloatTemplate.setFieldNull(16);
            newRecFloatTemplate.setFieldNull(18);
            newRecFloatTemplate.setFieldNull(20);
            newRecFloatTemplate.setFieldNull(9);
            newRecFloatTemplate.setFieldNull(11);
            newRecFloatTemplate.setFieldNull(13);
            newRecFloatTemplate.setFieldNull(15);
            newRecFloatTemplate.setFieldNull(17);
            newRecFloatTemplate.setFieldNull(19);
            newRecFloatTemplate.setFieldNull(21);
            
            // Positions in the list are day numbers counted from 1, and a null entry skips that
            // day but still advances the counter. Example: [null, (60,120), null, ...] sets day 2
            // to start 60 and end 120 and sets nothing for days 1 and 3.
            Collection<Pair<Integer, Integer>> dayMap = ccedReturn.getFloatingDayMap();
            Pair<Integer, Integer> pair = null;
            int ix = 1;
            for(Iterator<Pair<Integer, Integer>> i = dayMap.iterator(); i.hasNext();)
            {
                pair = i.next();
                if(pair != null)
                {
                    newRecFloatTemplate.setDayStartOffset(ix, pair.getFirst().intValue());
                    newRecFloatTemplate.setDayEndOffset(ix, pair.getSecond().intValue());
                }
                ix++;
            }
            newRecFloatTemplate.setPeriodicityInterval(ccedReturn.getPeriodicityInterval());
            newRecFloatTemplate.setRecurrenceType(ccedReturn.getRecurrenceType());
            newRecFloatTemplate.setRecurringStartDate(ccedReturn.getRecurrenceStartDate());
            newRecFloatTemplate.setRecurringEndDate(ccedReturn.getRecurrenceEndDate());
            newRecFloatTemplate.setOverlapType(ccedReturn.getOverlapType());
        } else if(ccedReturn.isRecurring())
        {
            RecurringEventTemplate template;
            // The undo snapshot turns the original's counted minutes into a flag through "> 0" and
            // passes the minutes as well.
            if(origTemplate != null && origTemplate.getTemplateType() == CalendarEventTemplate.EVENT_TEMPLATE_RECURRING)
            {
                RecurringEventTemplate orig = (RecurringEventTemplate)origTemplate;
                undoReturn = CalendarEventDialogReturn.getCreateRecurringInstance(orig.getTimeZone(), orig.getRecurringStartDate(), orig.getRecurringEndDate(),
                                                                                   orig.getDayStartOffset(), orig.getDuration(), orig.getActivityID(), orig.getEventType(),
                                                                                   orig.getOverlapType(), orig.getCountsMinutesTowardsRules() > 0,
                                                                                   orig.getCountsMinutesTowardsRules(), orig.getWorkResourceIDs(), orig.getPeriodicityInterval(),
                                                                                   orig.getDayMap(), orig.getDescription() );
                template = (RecurringEventTemplate) origTemplate;
                editingOrigItem = true;
            } else
            {
               template = new RecurringEventTemplate();
            }
            newTemplate = template;
            template.setDuration(ccedReturn.getDurationInMinutes());
            template.setActivityID(ccedReturn.getActivityID());
            rectifyWorkResourceIDs(ccedReturn.getWorkResourceIDs(), template);
            template.setActivityID(ccedReturn.getActivityID());
            template.setDescription(ccedReturn.getComment());
            template.setDayMap(ccedReturn.getRecurringDayMap());
            template.setPeriodicityInterval(ccedReturn.getPeriodicityInterval());
            template.setRecurrenceType(ccedReturn.getRecurrenceType());
            template.setRecurringStartDate(ccedReturn.getRecurrenceStartDate());
            template.setRecurringEndDate(ccedReturn.getRecurrenceEndDate());
            template.setTimeZone(ccedReturn.getTimeZone());
            // The recurring start time from the dialog becomes the template's day start offset.
            template.setDayStartOffset(ccedReturn.getRecurringStartTime());
            if(ccedReturn.isCountTowardsRule())
            {
                template.setCountsMinutesTowardsRules(ccedReturn.getMinsCountTowarsRule());
                template.setTimeOffRule((short) 2);
            } 
            else 
            {
                template.setCountsMinutesTowardsRules(0);
                template.setTimeOffRule((short) 1);
            }
            template.setEventType(ccedReturn.getEventType());
            template.setOverlapType(ccedReturn.getOverlapType());
            // When a single event is turned into a recurring one, the original occurrence is
            // deleted from the cache right away, outside any command. Only the template creation
            // is returned, so the assignment routing below is never reached in this case.
            if(ccedReturn.getOrigAssignment() != null)
            {
                //Deleting single occurence event from calendar
                List<Event> toDelete = new ArrayList<Event>(1);
                toDelete.add(ccedReturn.getOrigAssignment());
                m_commandFactorySupport.getCalendarCache().updateAndDeleteEvents(Collections.emptyList(), toDelete);
                return new CreateCalendarEventTemplateCommand(m_commandFactorySupport, template);
            }
        }
        else if(ccedReturn.isFloating())
        {
            FloatingEventTemplate template;
            // An existing floating template is snapshotted for undo and then edited in place. Its
            // instance start changes only when the dialog supplies an event start.
            if(origTemplate != null && origTemplate.getTemplateType() == CalendarEventTemplate.EVENT_TEMPLATE_FLOATING)
            {
                FloatingEventTemplate orig = (FloatingEventTemplate)origTemplate;
                List<Pair<Integer, Integer>> list = new ArrayList<Pair<Integer, Integer>>(7);
                Set<Integer> map = orig.getDayMap();
                for (int i = 1; i <= 7; i++)
                {
                    Pair<Integer, Integer> pair = null;
                    if (map.contains(Integer.valueOf(i)))
                    {
                        pair = new Pair<Integer, Integer>(Integer.valueOf(orig.getWindowDayStartOffset(i)), Integer.valueOf(orig.getWindowDayEndOffset(i)));
                    }
                    list.add(pair);
                }
                undoReturn = CalendarEventDialogReturn.getCreateFloatingInstance(orig.getTimeZone(), orig.getWindowStartDate(), orig.getWindowEndDate(),
                                                                                orig.getDuration(), orig.getDuration(), orig.getDuration(), orig.getActivityID(),
                                                                                orig.getWorkResourceIDs(), list, orig.getDescription(), orig.isClass(), null, orig.getOverlapType(),orig.getInstanceStart());
                
                template = (FloatingEventTemplate)origTemplate;                                                                
                //If the user changed the start date in the dialog, apply it to the instance.
                Date eventStart = ccedReturn.getEventStartTime();
                if(eventStart != null)
                   template.setInstanceStart(eventStart);
                editingOrigItem = true;                                                                
            } else if (origTemplate != null && origTemplate.getTemplateType() == CalendarEventTemplate.EVENT_TEMPLATE_RECURRING_FLOATING){                
                template = new FloatingEventTemplate();                                
                editingOrigItem = false;                                                                
            } 
            else {
                // With no usable origin a plain new floating template is built.
                template = new FloatingEventTemplate();
                if(origTemplate != null && origTemplate.getTemplateType() == CalendarEventTemplate.EVENT_TEMPLATE_RECURRING_FLOATING) {
                    template.setInstanceStart( ccedReturn.getFloatingWindowStartDate());
                    template.setParentID(origTemplate.getID());
                }
            }
            
            newTemplate = template;
            template.setDuration(ccedReturn.getDurationInMinutes());
            template.setActivityID(ccedReturn.getActivityID());
            rectifyWorkResourceIDs(ccedReturn.getWorkResourceIDs(), template);
            template.setActivityID(ccedReturn.getActivityID());
            template.setDescription(ccedReturn.getComment());
            template.getAggregatedTemplate().setEventType(ccedReturn.getEventType());
            // The fourteen fields numbered 1 through 14 are cleared before the window offsets from
            // the dialog are applied. Nulls in the list then leave those days unset.
            template.setFieldNull(1);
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
            // Uses the same positional rule as the recurring floating loop, but writes window
            // offsets. List index 0 is day 1.
            for(Iterator<Pair<Integer, Integer>> i = dayMap.iterator(); i.hasNext();)
            {
                pair = i.next();
                if(pair != null)
                {
                    template.setWindowDayStartOffset(ix, pair.getFirst().intValue());
                    template.setWindowDayEndOffset(ix, pair.getSecond().intValue());
                }
                ix++;
            }
            //if is time-zone changed, then we have consider it.
            template.setTimeZone(ccedReturn.getTimeZone());
            template.setOverlapType(ccedReturn.getOverlapType());
            template.setWindowStartDate(ccedReturn.getFloatingWindowStartDate());
            template.setWindowEndDate(ccedReturn.getFloatingWindowEndDate());
            // The class attributes array is read by position: index 0 is the name string, and
            // indexes 1 through 5 are Integers for the session and attendee limits. The casts
            // require exactly those types.
            if(ccedReturn.isClass())
            {
                Object[] classAttributes = ccedReturn.getClassAttributes();
                template.setIsClass(true);
                template.setName((String)classAttributes[0]);
                template.setMinMumberOfSessions((Integer)classAttributes[1]);
                template.setMaxMumberOfSessions((Integer)classAttributes[2]);
                template.setMinMumberOfAttendeesInSession((Integer)classAttributes[3]);
                template.setMaxMumberOfAttendeesInSession((Integer)classAttributes[4]);
                template.setMaxSimultaneousSessions((Integer)classAttributes[5]);
            }
        }
        if(origAssignment != null)
        {
        	UpdateEventCommand updateEventCommand = null;
            // An occurrence produced from a template has no ID of its own. The exception is built
            // from its template, the start saved in the clone from before the edit, and
            // newAssignment, which is null when the dialog produced a template.
            if(origAssignment.getID() == null)
            {
                //exception events have a null ID
                CalendarEventTemplate template = m_commandFactorySupport.getCalendarCache().getTemplate(origAssignment.getEventTemplateID());
                EventTemplateExceptionCreateData exceptionCreateData = new EventTemplateExceptionCreateData(template, origClone.getStartTime(), newAssignment);
                updateEventCommand = new UpdateEventCommand(m_commandFactorySupport, exceptionCreateData);
            }
            else if(editingOrigItem)
                updateEventCommand = new UpdateEventCommand(m_commandFactorySupport, newAssignment, origStart, origDuration, origClone);
            else if(newAssignment != null)
                updateEventCommand = new UpdateEventCommand(m_commandFactorySupport, origAssignment, newAssignment);
            else
                updateEventCommand = new UpdateEventCommand(m_commandFactorySupport, origAssignment, newTemplate);
            return updateEventCommand;
        }
        else if( origTemplate != null )
        {
        	UpdateTemplateCommand updateTemplateCommand = null;
            // Routing from a template: an in-place edit carries the undo snapshot, a new template
            // of the same type replaces the original with flag false, and a floating template that
            // became recurring floating uses flag true.
            if( editingOrigItem )
                updateTemplateCommand = new UpdateTemplateCommand(m_commandFactorySupport, newTemplate, undoReturn);
            else if( newTemplate != null && newTemplate.getTemplateType() == origTemplate.getTemplateType() )
                updateTemplateCommand = new UpdateTemplateCommand(m_commandFactorySupport, origTemplate, newTemplate, false, undoReturn);
            else if(origTemplate.getTemplateType() == CalendarEventTemplate.EVENT_TEMPLATE_FLOATING && newTemplate.getTemplateType() == CalendarEventTemplate.EVENT_TEMPLATE_RECURRING_FLOATING)
            {
                updateTemplateCommand = new UpdateTemplateCommand(m_commandFactorySupport, origTemplate, newTemplate, true, undoReturn);
            }
            else
            {
                //creating exception
                CalendarEventTemplate template = m_commandFactorySupport.getCalendarCache().getTemplate(origTemplate.getID());
                RecurringFloatingEventTemplate recurFloatTemplate = (RecurringFloatingEventTemplate)template;

                FloatingEventTemplate floatTemplate = (FloatingEventTemplate)newTemplate;
                EventTemplateExceptionCreateData exceptionCreateData = new EventTemplateExceptionCreateData(template, newTemplate.getWorkResourceIDs(), recurFloatTemplate.getRecurringStartDate(), ccedReturn.getEventStartTime(), newTemplate.getDuration(),newTemplate, true);
                updateTemplateCommand = new UpdateTemplateCommand(m_commandFactorySupport, exceptionCreateData);
            }
            return updateTemplateCommand;
        }
        else if(ccedReturn.isRecurring() && origAssignment == null && origTemplate == null)
        {
            return new CreateCalendarEventTemplateCommand(m_commandFactorySupport, newTemplate, true);
        }
        return null;
    }


    /**
     * Synchronizes the work resource id's of calendar event assignment based on new list
     * and marks the ones in notAttendingList as not attending
     */
    private void rectifyWorkResourceIDs(Collection<ID> newWorkResourceIDs, CalendarEventAssignment newAssignment, Collection<ID> notAttendingList)
    {
        Collection<ID> oldWorkResourceIDs = newAssignment.getWorkResourceIDs();
        Collection<ID> listIDsToDelete = getIDsToDelete(oldWorkResourceIDs, newWorkResourceIDs);
        Collection<ID> listIDsToAdd = getIDsToAdd(oldWorkResourceIDs, newWorkResourceIDs);
        for(Iterator<ID> itIDsToDelete = listIDsToDelete.iterator(); itIDsToDelete.hasNext();)
        {
            ID nextEmpID = itIDsToDelete.next();
            newAssignment.removeWorkResourceID(nextEmpID);
        }

        for(Iterator<ID> itIDsToAdd = listIDsToAdd.iterator(); itIDsToAdd.hasNext();)
        {
            ID nextEmpID = itIDsToAdd.next();
            newAssignment.addWorkResourceID(nextEmpID);
            // A newly added resource that appears in the not-attending list is marked at once. The
            // reconcile loop below would reach the same result.
            if(notAttendingList != null && notAttendingList.contains(nextEmpID))
            {
                //mark student/instructor as not attending if he is in the notAttendingList, otherwise attending is TRUE always.
                newAssignment.markWorkResourceAttending(nextEmpID, false);
            }
        }

        //Loop through all the resources and update their attending attribute according to the notAttendingList.
        for( Iterator<ID> i = newAssignment.getWorkResourceIDs().iterator(); i.hasNext(); )
        {
            ID wrID = i.next();
            boolean isAttending = true;

            //if resource does not present in not attending list, it should be present.
            if(notAttendingList == null || !notAttendingList.contains(wrID))
                isAttending = true;
            else
                isAttending = false;

            //update the status only if it differs
            if( newAssignment.isWorkResourceAttending(wrID) != isAttending )
                newAssignment.markWorkResourceAttending(wrID, isAttending);
        }

    }

    /**
     * Synchronizes the work resource id's of one calendar event template based on new list
     */
    private void rectifyWorkResourceIDs(Collection<ID> newWorkResourceIDs, CalendarEventTemplate newTemplate)
    {
        Collection<ID> oldWorkResourceIDs = newTemplate.getWorkResourceIDs();
        Collection<ID> listIDsToDelete = getIDsToDelete(oldWorkResourceIDs, newWorkResourceIDs);
        Collection<ID> listIDsToAdd = getIDsToAdd(oldWorkResourceIDs, newWorkResourceIDs);
        for(Iterator<ID> itIDsToDelete = listIDsToDelete.iterator(); itIDsToDelete.hasNext();)
        {
            ID nextEmpID = itIDsToDelete.next();
            newTemplate.removeWorkResourceID(nextEmpID);
        }

        for(Iterator<ID> itIDsToAdd = listIDsToAdd.iterator(); itIDsToAdd.hasNext();)
        {
            ID nextEmpID = itIDsToAdd.next();
            newTemplate.addWorkResourceID(nextEmpID);
        }
    }

    /**
     * finds out all the new work resource ids to ad to the edited event
     */
    private Collection<ID> getIDsToAdd(Collection<ID> oldWorkResourceIDs, Collection<ID> newWorkResourceIDs)
    {
        ArrayList<ID> listIDsToAdd = new ArrayList<ID>();

        for(Iterator<ID> itEmpIDs = newWorkResourceIDs.iterator(); itEmpIDs.hasNext();)
        {
            ID nextEmpID = itEmpIDs.next();
            if(!oldWorkResourceIDs.contains(nextEmpID))
                listIDsToAdd.add(nextEmpID);
        }        
        return listIDsToAdd;
    }

    /**
     * finds out all the old work resource ids to delete for the edited event
     */
    private Collection<ID> getIDsToDelete(Collection<ID> oldWorkResourceIDs, Collection<ID> newWorkResourceIDs)
    {
        ArrayList<ID> listIDsToDelete = new ArrayList<ID>();
        for(Iterator<ID> itOldWorkResourceIDs = oldWorkResourceIDs.iterator(); itOldWorkResourceIDs.hasNext();)
        {
            ID nextEmpID = itOldWorkResourceIDs.next();
            if(!newWorkResourceIDs.contains(nextEmpID))
                listIDsToDelete.add(nextEmpID);
        }
        return listIDsToDelete;
    }


    /**
     * Generates the command and adds the class viewer's events change listener to it
     * when it is a <code>ChangeEventsCommand</code>
     */
    @Override
    public FSUndoableEdit generateCommand() {
        cancelCellEditingIfThereIsAny();
        FSUndoableEdit eventsCommand= super.generateCommand();
        if(eventsCommand != null && eventsCommand instanceof ChangeEventsCommand)
        {
            ((ChangeEventsCommand) eventsCommand).addEventsChangeListener(m_classViewerChangeEventListener);
        }
        return eventsCommand;
    }       
    /**
     * Finds the text event table on the support object when it is one of the two panel types; if
     * both types match, the CalendarAppletPanel table wins because it is checked last. Any
     * exception is logged and swallowed, so a failure here never stops command generation.
     */
    private void cancelCellEditingIfThereIsAny(){
        try{
            TextEventTable table=null;
            if(m_commandFactorySupport instanceof WorkResourceEventTablePanel)
               table =((WorkResourceEventTablePanel)m_commandFactorySupport).getTexualEventTableScrollPane().getEventTable();
            if(m_commandFactorySupport instanceof CalendarAppletPanel)
                table =((CalendarAppletPanel)m_commandFactorySupport).getGroupTextualEventTableScrollPane().getEventTable();
            if(table!=null){
                // The cell editor is asked to stop only while the table is actually editing.
                if(table.isEditing())
                    table.getCellEditor().stopCellEditing();
            }    
        }catch(Exception ex){
            LogUtil.logWithThread(ex);
        }
    }    
}
