package com.obritix.web.fs.swing.calendar.commandfactory.createevents;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.FloatingEventTemplate;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.util.ScheduleUtil;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.web.fs.swing.calendar.cache.ClassSessionUtil;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commandfactory.IClassViewerTreeNodeProvider;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventChange;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventsChangeListener;
import com.obritix.web.fs.swing.calendar.event.EventChangeVerifier;
import com.obritix.web.fs.swing.calendar.ui.combomodel.ShiftDurationComboItem;
import com.obritix.web.fs.swing.calendar.ui.combomodel.ShiftDurationPickerComboItem;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.ActivityNameComparer;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.CalendarEventDialog;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.CalendarEventDialogReturn;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.EditShiftDialog;
import com.obritix.web.fs.swing.calendar.ui.commanddialog.EditShiftEventDialog;
import com.obritix.web.fs.swing.calendar.undo.FSUndoableEdit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Use this class to create a CommandFactory that builds a form for creating a new calendar event
 * from an empty area in the CalendarGrid.  The class can create any of the event types, but you must
 * pass in the correct one in the parameter for the constructor, when it is instantiated.
 *
 */
public class CreateEventRightClickCommandFactory extends AbstractCreateEventCommandFactory {

	public static final int CREATE_SHIFTASSIGNMENT = 0;
	public static final int CREATE_SHIFTEVENTASSIGNMENT = 1;
	public static final int CREATE_CALENDAREVENT = 2;
	protected int m_type;
	private ID m_activityID = null;
	private boolean m_isRecurring = false;
    private boolean m_isFloating = false;
    private boolean m_isClass = false;
    private boolean m_isTextMode = false;
    private IClassViewerTreeNodeProvider m_classForNewSessionProvider = null;
    private EventsChangeListener m_classViewerChangeEventListener;

    /**
     * Creates a factory for the given create type.
     * @param commandFactorySupport
     * @param type
     */
    public CreateEventRightClickCommandFactory(CommandFactorySupport commandFactorySupport, int type) {
        super(commandFactorySupport);
        m_type = type;
    }

    /**
     * Creates a factory for the given create type, optionally in text mode.
     * @param commandFactorySupport
     * @param type
     * @param isInTextMode
     */
    public CreateEventRightClickCommandFactory(CommandFactorySupport commandFactorySupport, int type, boolean isInTextMode) {
        super(commandFactorySupport);
        m_type = type;
        m_isTextMode = isInTextMode;
    }

    /**
	 * Creates a factory for the given create type with the recurring,
	 * floating and class flags.
	 * @param commandFactorySupport
	 * @param type
     * @param isRecurring
     * @param isFloating
     * @param isClass
	 */
	public CreateEventRightClickCommandFactory(
		CommandFactorySupport commandFactorySupport, int type, boolean isRecurring, boolean isFloating, boolean isClass)
	{
		super(commandFactorySupport);
		m_type = type;
		m_isRecurring = isRecurring;
        m_isFloating = isFloating;
        m_isClass = isClass;
	}

    /**
     * Creates a factory for the given create type with the recurring,
     * floating and class flags and a listener added to the generated command.
     * @param commandFactorySupport
     * @param type
     * @param isRecurring
     * @param isFloating
     * @param isClass
     * @param classViewerChangeEventListener
     */
    public CreateEventRightClickCommandFactory(
        CommandFactorySupport commandFactorySupport, int type, boolean isRecurring, boolean isFloating, boolean isClass, EventsChangeListener classViewerChangeEventListener)
    {
        this(commandFactorySupport, type, isRecurring, isFloating, isClass);
        m_classViewerChangeEventListener = classViewerChangeEventListener;
    }

    /**
     * Use this constructor to create a new class session
     * @param commandFactorySupport
     * @param classForNewSessionProvider
     * @param classViewerChangeEventListener
     */
    public CreateEventRightClickCommandFactory(CommandFactorySupport commandFactorySupport, IClassViewerTreeNodeProvider classForNewSessionProvider, EventsChangeListener classViewerChangeEventListener) {
        this(commandFactorySupport, CREATE_CALENDAREVENT, false, false, false, classViewerChangeEventListener);
        m_classForNewSessionProvider = classForNewSessionProvider;
    }

    /**
	 * Use this constructor when the activity ID to be used is
	 * known to the caller.
	 * @param commandFactorySupport
	 * @param type
	 * @param activityID
	 */
	public CreateEventRightClickCommandFactory(CommandFactorySupport commandFactorySupport, int type, ID activityID)
	{
		super(commandFactorySupport);
		m_type = type;
		m_activityID = activityID;
	}

	protected CommandDialogReturn showDialog() {
        CommandDialogReturn cdr = null;

		ID activityID = null;
		CommandDialogReturn cedReturn = null;
		// Every input is read before the switch, so each branch sees the same clicked work
		// resource, clicked date and combo selection, even though each branch uses only some of
		// them.
		ID selectedWorkResourceID = m_commandFactorySupport.getRightClickStateManager().getClickedWorkResourceID();
		// The combo's selected type is compared with m_type in each branch: when they match, the
		// combo's extra info is used as the chosen shift or activity; otherwise a default activity
		// is picked from the cache.
		int comboSelectedType = m_commandFactorySupport.getCreateParametersManager().getSelectedType();
        Date startDate = m_commandFactorySupport.getRightClickStateManager().getClickedDate();


		try {			
			switch (m_type) {	
    			case CREATE_SHIFTASSIGNMENT:
    			case 8:
    			{	
                        //Create Shift
    				//In scenario 2 (incoming type is the same as the combo box 
    				//selected type), we need to convert the extra info back into
    				//the object it came from - either an activity or shift. 
    				//In scenario 1, we need to select the first of the shifts in the
    				//Shift Attached section, or just first from the activity section.

                    Object selectedExtraInfo = m_commandFactorySupport.getCreateParametersManager().getSelectedExtraInfo();
                    Shift shift = null;
                    // Default length, used unless the combo item is a ShiftDurationComboItem that
                    // carries its own shift and duration.
                    int duration = 15;

                    //No shift defined: show a message and stop
                    if (selectedExtraInfo instanceof ShiftDurationPickerComboItem)
                    {
                        String message = m_commandFactorySupport.getFormManager().getLocalizer().i18n(
                                "com.obritix.web.fs.l10n.FsWebBundle", "FS_NO_SHIFT_DEFINED");
                        m_commandFactorySupport.getFormManager().showMessage(message, "", 1);
                        return cdr;
                    }

    				//This is scenario 2 - we've got a specific shift or activity
    				//selected
    				if (comboSelectedType == m_type)
    				{
    					// When the combo type matches, the extra info is either a
    					// ShiftDurationComboItem or an Activity. Any other object fails the cast
    					// below, and the RuntimeException handler at the end of this method
    					// reports it.
    					if (selectedExtraInfo instanceof ShiftDurationComboItem)
						{ 
							ShiftDurationComboItem shiftDurationComboItem = (ShiftDurationComboItem)selectedExtraInfo;
							shift = shiftDurationComboItem.getShift();
							duration = shiftDurationComboItem.getDuration();
							activityID = shift.getActivityID();
						}
						else
						{	
	    					Activity activity = (Activity)selectedExtraInfo;
	    					activityID = activity.getID();
						}
    				} 
    				else
    				{	//This is scenario 1 - we don't have a specific shift or
    					//activity selected
    					Map<ID, Activity> shiftAttributes = m_commandFactorySupport.getCalendarCache().getShiftAttributes();    					
    					// With no shift activities in the cache, the dialog is opened with a null
    					// activity ID.
    					if (shiftAttributes.values().size() == 0)
    					{	//If no shifts defined, pass a null into the ID
    						activityID = null;
    					} 
    					else
    					{	//If we have shift activities defined, use one of them
    						Collection<ID> filteredActivities = m_commandFactorySupport.
    							getCalendarCache().getCalendarAppletPanel().
    							getToolbar().
    							filterActivityBasedOnQueueSelectionAndActivityScope(shiftAttributes);
    						//Grab the first one in the Collection
    						if ((filteredActivities != null) && (!filteredActivities.isEmpty()))
    						{
    							// The chosen default is the first ID in the collection's iteration
    							// order, not a sorted one.
    							activityID = filteredActivities.iterator().next();
    						}    						
    					}
    				}

                    //Adjust the start date to a valid shift start time.
                    startDate = EventChangeVerifier.getValidShiftStartTime(startDate);

                    EditShiftDialog editShiftDialog = new EditShiftDialog(
                        m_commandFactorySupport.getFormManager(),
                        m_commandFactorySupport.getCalendarCache(),
                        selectedWorkResourceID,
                        startDate,
                        shift,
                        duration,
                        activityID);
                    cedReturn = editShiftDialog.showDialog();
    				break;
    			}
    			case CREATE_SHIFTEVENTASSIGNMENT:
    			{
					EditShiftEventDialog editSEDialog = new EditShiftEventDialog(m_commandFactorySupport.getFormManager(), m_commandFactorySupport.getCalendarCache());
					// This is null when neither a shift nor an overtime shift event is selected.
					// getDuration() below would then throw, and the handler at the end of this
					// method reports it. isCommandEnabled normally keeps this branch from running
					// in that state.
					ShiftAssignment parentShiftAssignment = getParentShiftAssignmentForCreateShiftEventAssignment();

					//In scenario 2 (incoming type is the same as the combo box 
					//selected type), we need to convert the extra info back into
					//the activity it came from.
					//In scenario 1, we need to select the first activity from the
					//Shift Event section.
    				if (comboSelectedType == m_type)
    				{
    					// With a matching combo type, the extra info must be an Activity; anything
    					// else fails this cast.
    					Activity activity = (Activity)m_commandFactorySupport.getCreateParametersManager().getSelectedExtraInfo();

    					activityID = activity.getID();
    				} 
    				else
    				{	//This is scenario 1 - we don't have a specific
    					//activity selected
    					Map<ID, Activity> shiftEventAttributes = m_commandFactorySupport.getCalendarCache().getShiftEventAttributes();    					
    					if (shiftEventAttributes.values().size() == 0)
    					{	//If no shift events defined, pass a null into the ID
    						activityID = null;
    					} 
    					else
    					{	//If we have shift events defined, use one of them
    						Collection<ID> filteredActivities = m_commandFactorySupport.
    							getCalendarCache().getCalendarAppletPanel().
    							getToolbar().
    							filterActivityBasedOnQueueSelectionAndActivityScope(shiftEventAttributes);
    						//Grab the first one in the Collection
    						if ((filteredActivities != null) && (!filteredActivities.isEmpty()))
    						{
    							activityID = filteredActivities.iterator().next();
    						}
    					}
    				}

                    //Adjust the start date to a valid shift start time.
                    startDate = EventChangeVerifier.getValidShiftStartTime(startDate);

                    // The default is 15 but is capped at the parent shift's duration. For example,
                    // a 10-unit parent gives 10, and a 60-unit parent gives 15.
                    int defaultDuration = 15;
                    if (parentShiftAssignment.getDuration() < defaultDuration) defaultDuration = parentShiftAssignment.getDuration();


                    editSEDialog.setup(parentShiftAssignment, activityID, startDate, defaultDuration, m_commandFactorySupport.getCalendarCache());
					cedReturn = editSEDialog.showDialog();
    				break;
    			}
    			case CREATE_CALENDAREVENT:
    			case 3:
    			case 4:
    			case 5:
    			case 6:
    			{
                    //Create Calendar Event
                    int eventType = getEventTypeFromCreateType(m_type);
                    // A class node in the class viewer forces event type 64, whatever the create
                    // type maps to.
                    if( m_classForNewSessionProvider != null && m_classForNewSessionProvider.getCurrentNode() != null){
                        eventType = 64;
                    }
                    //Adjust the start date to a valid shift start time.
                    startDate = EventChangeVerifier.getValidShiftStartTime(startDate);

					//Create a default event dialog instance
                    CalendarEventDialog editCEDialog = new CalendarEventDialog(
                        m_commandFactorySupport.getFormManager(),
                        m_commandFactorySupport.getCalendarCache(),
                        eventType);
    	
					Activity activity=null;

                    FloatingEventTemplate classForNewSession = null;
                    // In class-session mode the activity comes from the selected node. A
                    // FloatingEventTemplate is used as is; for a CalendarEventAssignment, its
                    // template is looked up in the cache and cast to FloatingEventTemplate.
                    if( m_classForNewSessionProvider !=null && m_classForNewSessionProvider.getCurrentNode() != null && m_classForNewSessionProvider.getCurrentNode().getObject() != null ){
                        if( m_classForNewSessionProvider.getCurrentNode().getObject() instanceof FloatingEventTemplate){
                            classForNewSession = (FloatingEventTemplate)m_classForNewSessionProvider.getCurrentNode().getObject();
                            activityID = classForNewSession.getActivityID();
                        }else if(m_classForNewSessionProvider.getCurrentNode().getObject() instanceof CalendarEventAssignment){
                            classForNewSession = (FloatingEventTemplate)m_commandFactorySupport.getCalendarCache().getTemplate(((CalendarEventAssignment)m_classForNewSessionProvider.getCurrentNode().getObject()).getEventTemplateID());
                            activityID = classForNewSession.getActivityID();
                        }else{
                            // Any other node type opens no dialog and returns null.
                            System.out.printf("Tried to create session while selection was a " + m_classForNewSessionProvider.getCurrentNode().getClass().getName());
                            return cdr;
                        }

                        Map<ID, Activity> acts = m_commandFactorySupport.getCalendarCache().getCalendarEventAttributes();
                        // The activity is looked up among calendar-event attributes only, so it is
                        // null if the template's activity is not there. activityID is then reset
                        // to null below.
                        activity = acts.get(activityID);



                    }else if (comboSelectedType == m_type)
					{	//for this special scenario, get the extra info from the ComboSelection Manager which
						//holds the activity information for the selection		
						activity = (Activity)m_commandFactorySupport.getCreateParametersManager().getSelectedExtraInfo();		

						activityID = activity.getID();
					} 
					else
					{	//This is scenario 1, we select the first activity, by name, of
						//the category that matches the create type and passes the
						//activity filter.
					    int createType = m_type;
					    
						Map<ID, Activity> calendarAttributes = null;
					    switch (createType)
					    {
							case 2:
							case 3:
								calendarAttributes = m_commandFactorySupport.getCalendarCache().getCalendarEventAttributes();
								break;
							case 4:
								calendarAttributes = m_commandFactorySupport.getCalendarCache().getTimeOffAttributes();
								break;
							case 5:
							case 6:
								calendarAttributes = m_commandFactorySupport.getCalendarCache().getUnavailabilityAttributes();
					    }
						Collection<ID> activityIDs = m_commandFactorySupport.
						getCalendarCache().getCalendarAppletPanel().getToolbar().
						filterActivityBasedOnQueueSelectionAndActivityScope(new HashMap<>(calendarAttributes));
						
						if(activityIDs != null && activityIDs.size() > 0)
						{							
							// The activities are sorted by name, and the first one that passed the
							// filter is chosen. This differs from the shift branches, which take
							// iteration order.
							Collection<Activity> activities = calendarAttributes.values();
							List<Activity> activiyList = new ArrayList<Activity>(activities);          
							Collections.sort(activiyList, new ActivityNameComparer());
							Iterator iterator = activiyList.iterator();
							while (iterator.hasNext()) {
								Activity act = (Activity) iterator.next();
								if (activityIDs.contains(act.getID()))
								{
									activity = act;
									break;
								}
							}
						}
					}

					// activityID is always derived from the resolved activity here, overwriting
					// any ID taken from a template.
					activityID = (activity == null) ? null: activity.getID();

                    // this passes in the employees selected prior to
                    // the click
                    Collection<ID> preSelectedEmployees =
                        m_commandFactorySupport.getEmployeeSelectionManager().getSelectedEmployees();
                    if (classForNewSession != null) {
                        editCEDialog.setupForCreateClassSession(eventType, classForNewSession.getEarliestPossibleStartTime(),
                        		classForNewSession.getDuration(),activityID,classForNewSession.getID(),m_commandFactorySupport.getCalendarCache(),ClassSessionUtil.getUnassignedClassAttendees(m_commandFactorySupport.getCalendarCache(),classForNewSession));
                    } else {
                        // when no employees are selected, we need to use
                        // the clicked work resource as the employee
                        if (preSelectedEmployees == null
                            || preSelectedEmployees.size() == 0) {
                            List<ID> selectedEmployees = new ArrayList<ID>(1);
                            selectedEmployees.add(selectedWorkResourceID);
                            preSelectedEmployees = selectedEmployees;
                        }

                        // activity.getID() throws when no activity was resolved, for example when
                        // the filter left nothing. The handler at the end of this method reports
                        // it as an unknown error.
                        editCEDialog.setupForCreate(
                            eventType,
                            startDate,
                            activity.getID(),
                            m_isRecurring,
                            m_isFloating,
                            m_isClass,
                            m_commandFactorySupport.getCalendarCache(),
                            preSelectedEmployees);
                    }



                    cedReturn = editCEDialog.showDialog();
    				break;				
    			}
    			case 9:
    			{
                    //Lock the selected shift (or the parent of the selected shift event)
                    //and its events, then create a fixed instance over that shift.
                    ShiftAssignment tempShiftAssignment = getSelectedShiftAssignment();
                    if (tempShiftAssignment == null) {
                        ShiftEventAssignment tempEventAssignment = getSelectedShiftEventAssignment();
                        tempShiftAssignment = tempEventAssignment.getParent();
                    }

                    Collection<Event> changedEvent = null;
                    // Locking is done only for a shift that is not yet locked. An already locked
                    // shift leaves changedEvent null, so no event changes are attached.
                    if (!tempShiftAssignment.isLocked()) {
                        tempShiftAssignment.setLocked(true);
                        Collection<ShiftEventAssignment> shiftEvents = tempShiftAssignment.getChildren();
                        ShiftEventAssignment shiftEvent = null;

                        for (Iterator<ShiftEventAssignment> iEvent = shiftEvents.iterator(); iEvent.hasNext();) {
                            shiftEvent = iEvent.next();
                            // Every child event is locked together with the shift before the
                            // update is sent to the cache.
                            shiftEvent.setLocked(true);
                        }
                        List<ShiftAssignment> list = new ArrayList<ShiftAssignment>(1);
                        list.add(tempShiftAssignment);

                        // The cache returns the events changed by the update. They are attached to
                        // the return value below, as ShiftAssignments with change code 5.
                        changedEvent = m_commandFactorySupport.getCalendarCache().updateAndReturnEvents(list);
                        List<ID> workResourceIDlist = Collections.singletonList(tempShiftAssignment.getWorkResourceID());
                        // This reloads the events of the shift's work resource; its result is not
                        // used.
                        m_commandFactorySupport.getCalendarCache().getEventModel().getEvents(workResourceIDlist).get(tempShiftAssignment.getWorkResourceID());
                    }

                    m_commandFactorySupport.getCalendarCache().setIsSuggestEmpAfterCreatingEvent(true);

                    // The fixed instance reuses the shift's start time, duration and work
                    // resources, with the activity ID given to the constructor.
                    cedReturn = CalendarEventDialogReturn.getCreateFixedInstance(
                            tempShiftAssignment.getStartTime(),
                            tempShiftAssignment.getDuration(),
                            m_activityID,
                            512,
                            (short) 64,
                            false,
                            tempShiftAssignment.getID(),
                            1,
                            tempShiftAssignment.getWorkResourceIDs(), 
                            "", null, 				
                            false, null, false);
                    if (changedEvent != null) {
                        for (Iterator<Event> it = changedEvent.iterator(); it.hasNext();) {
                            // The loop assumes every returned event is a ShiftAssignment; any
                            // other type fails this cast.
                            ShiftAssignment sa = (ShiftAssignment) it.next();
                            EventChange nextEventChange = new EventChange(sa, EventChange.EVENT_LOCK_TOGGLED,
                                    sa.getStartTime(), sa.getEndTime());
                            ((CalendarEventDialogReturn) cedReturn).setEventChanges(nextEventChange);
                        }
                    }
    				break;
    			}
				default:
				{
				    // Unknown types leave cedReturn null, so no dialog is shown and null is
				    // returned.
				    break;//Catch incorrectly formatted Types sent in constructor
				}
			}

            return cedReturn;
		}
		catch(RuntimeException e)
		{
			// Every RuntimeException from the branches ends here: the error is shown with a
			// localized prefix, and null is returned.
			e.printStackTrace();
			m_commandFactorySupport.getFormManager().showError(
				m_commandFactorySupport.getFormManager().getLocalizer().
				i18n("com.obritix.web.fs.l10n.FsWebBundle","UNKNOWN_ERROR") + System.getProperty("line.separator") +
			e.getLocalizedMessage());
		}

		return null;
	}	

	/**
	 * Checks whether the clicked work resource, the clicked date and the
	 * current selection allow creating this type of event.
	 */
	
	public boolean isCommandEnabled()
	{
		int checkType = m_type;
		//Type 9 is checked with the create permission of type 4.
		if (m_type == 9)
		{
			checkType = 4;
		}
		if (!m_commandFactorySupport.getCalendarCache().canCreateEvent(checkType))
		{
			return false;
		}

		ID selectedWorkResourceID = m_commandFactorySupport.getRightClickStateManager().getClickedWorkResourceID();
		boolean isPhantom = false;
		if (selectedWorkResourceID != null)
		{
    		EmployeeName phantomName = m_commandFactorySupport.
    			getCalendarCache().getEmployeeNameObject(selectedWorkResourceID);
    		if (phantomName != null) {
    		    // A work resource whose name type is -1 counts as a phantom. Phantoms can only get
    		    // a shift, when no 128 event is selected, or a shift event, when a 128 event is
    		    // selected.
    		    isPhantom = phantomName.getType() == -1;
    		}
		}

		Date selectedDate = m_commandFactorySupport.getRightClickStateManager().getClickedDate();

		// A clicked work resource and a clicked date are both required; without them every type is
		// disabled.
		if (selectedWorkResourceID != null &&
				selectedDate != null)
		{

            int selectedEventType = getSelectedEventType();
            
			if (isPhantom)
			{
				if (getSelectedEventType() == 128 && m_type == CREATE_SHIFTEVENTASSIGNMENT) {
					return true;
				} else if (m_type == CREATE_SHIFTASSIGNMENT &&
						getSelectedEventType() != 128) {
					return true;
				}
				return false;
			}
		
			switch (m_type) {
				case CREATE_SHIFTASSIGNMENT:
				{
                    if ((selectedEventType == Event.EVENT_TYPE_SHIFT_ASSIGNMENT) ||
                            (selectedEventType == Event.EVENT_TYPE_SHIFT_EVENT_ASSIGNMENT) ||
                            (selectedEventType == Event.EVENT_TYPE_UNAVAILABILITY))
                        return false;
                    return true;
				}
				case CREATE_SHIFTEVENTASSIGNMENT:	
				{
					return canCreateShiftEvent();
				}				
				case CREATE_CALENDAREVENT:
                {
					// In text mode, creating is allowed only when the applet's zoom mode is -1.
					if ((m_isTextMode == true) && (m_commandFactorySupport.getCalendarCache().getApplet().getZoomMode() != -1))
						return false;
                    if ((m_isFloating || m_isClass) && m_commandFactorySupport.getCalendarCache().isInOrgMode()) return false;
                    // In class-session mode, the enabled state depends only on a node with an
                    // object being selected. The checks that follow do not apply.
                    if( m_classForNewSessionProvider != null )
                        return (m_classForNewSessionProvider.getCurrentNode() != null && m_classForNewSessionProvider.getCurrentNode().getObject() != null );

                    if (selectedEventType == Event.EVENT_TYPE_CALENDAR_EVENT_ASSIGNMENT) return false;                   

                    Collection<ID> authorizedCalendarActivities = m_commandFactorySupport.getCalendarCache().getCalendarAppletPanel().getToolbar().filterActivityBasedOnQueueSelectionAndActivityScope(m_commandFactorySupport.getCalendarCache().getCalendarEventAttributes());
					// The command is enabled only if at least one calendar-event activity passes
					// the queue and scope filter.
					if(authorizedCalendarActivities != null && !authorizedCalendarActivities.isEmpty())					
                        return true;
                    else
                        return false;
                }
				case 3:
				case 4:
				{
                    if (selectedEventType == Event.EVENT_TYPE_TIME_OFF)
                        return false;
					if ((m_isFloating || m_isClass) && m_commandFactorySupport.getCalendarCache().isInOrgMode()) return false;

					Collection<ID> authorizedTimeOffActivityIDs = m_commandFactorySupport.getCalendarCache().getCalendarAppletPanel().getToolbar().filterActivityBasedOnQueueSelectionAndActivityScope(m_commandFactorySupport.getCalendarCache().getTimeOffAttributes());
					if(authorizedTimeOffActivityIDs != null && !authorizedTimeOffActivityIDs.isEmpty())
						return true;
					else
						return false;
				}				
				case 5:
				case 6:
				{
				    if ((selectedEventType == Event.EVENT_TYPE_SHIFT_ASSIGNMENT) ||
                        (selectedEventType == Event.EVENT_TYPE_SHIFT_EVENT_ASSIGNMENT) ||
                        (selectedEventType == Event.EVENT_TYPE_UNAVAILABILITY))
                        return false;
                    if ((m_isFloating || m_isClass) && m_commandFactorySupport.getCalendarCache().isInOrgMode()) return false;

					Collection<ID> authorizedUnavailabilityActivityIDs = m_commandFactorySupport.getCalendarCache().getCalendarAppletPanel().getToolbar().filterActivityBasedOnQueueSelectionAndActivityScope(m_commandFactorySupport.getCalendarCache().getUnavailabilityAttributes());
					
					if(authorizedUnavailabilityActivityIDs != null && !authorizedUnavailabilityActivityIDs.isEmpty())
						return true;
					else
						return false;
				}				
				case 8:
				{
                    return true;
				}
                // Type 9 needs a selected shift or shift event; otherwise control falls out of the
                // switch and returns false.
                case 9: {
                    ShiftAssignment selectedShift = getSelectedShiftAssignment();
                    if (selectedShift != null)
                        return true;
                    else {
                        ShiftEventAssignment selectedShiftEvent = getSelectedShiftEventAssignment();
                        if (selectedShiftEvent != null) {
                            return true;
                        }
                    }
                }
			}
		}
		return false;				
	}

	protected boolean canCreateShiftEvent() { 
		if ((m_isTextMode == true) && (m_commandFactorySupport.getCalendarCache().getApplet().getZoomMode() != -1))
			return false;
		
        //A single selected shift assignment, or a selected OT event,
        //allows creating a shift event assignment.
        
        List<ShiftAssignment> selectedShifts = getSelectedShiftAssignments();
    	 // && binds tighter than ||, so this reads as "exactly one selected shift" or "an overtime
    	 // shift event is selected".
    	 if (selectedShifts != null &&
    			 selectedShifts.size() == 1 || isOTSelected()){
    		 return true;
         }
      
		return false;
	}
	
	protected int getSelectedEventType() {
	    // The result is 0 when nothing is selected.
	    int eventType = 0;
        List<Event> selectedEvents =
            m_commandFactorySupport.getEventSelectionManager().getSelectedEvents();
        //Returns 128 if any selected event has that type, otherwise the type of the last selected event.
        if (selectedEvents != null && !selectedEvents.isEmpty())
		{
		    for (Event eventInSelection : selectedEvents) {
		        eventType = eventInSelection.getEventType();
		        // Stopping at 128 makes type 128 win over any later selected event; otherwise the
		        // last event's type is returned.
		        if (eventType == Event.EVENT_TYPE_SHIFT_ASSIGNMENT) break;

		    }
		}
	    return eventType;
	}
	
	protected ShiftAssignment getSelectedShiftAssignment() {
		
		List<ShiftAssignment> selectedShifts = getSelectedShiftAssignments();
        ShiftAssignment shiftAssignment = null;
    	 if (selectedShifts != null &&
    			!selectedShifts.isEmpty()) 
				shiftAssignment = selectedShifts.iterator().next();
		return shiftAssignment;
	}
	
	protected List<ShiftAssignment> getSelectedShiftAssignments(){
		return m_commandFactorySupport.getEventSelectionManager().getSelectedShifts();
	
	}
	
	private ShiftEventAssignment getSelectedShiftEventAssignment(){
		List<ShiftEventAssignment> selectedShiftEvents =
			m_commandFactorySupport.getEventSelectionManager().getSelectedShiftEvents();
		ShiftEventAssignment shiftEventAssignment = null;
        if (selectedShiftEvents != null &&
            	!selectedShiftEvents.isEmpty()) 
            	shiftEventAssignment = selectedShiftEvents.iterator().next();
        return shiftEventAssignment;
	
	}
    
	/**
     * Generates the command and registers the class viewer listener on it.
     */
    public FSUndoableEdit generateCommand()
    {
        FSUndoableEdit eventsCommand = super.generateCommand();
        if (eventsCommand != null && eventsCommand instanceof ChangeEventsCommand) {
            ((ChangeEventsCommand) eventsCommand).addEventsChangeListener(m_classViewerChangeEventListener);
        }
        return eventsCommand;
    }
	
	protected boolean isOTSelected() {
	
		ShiftEventAssignment eventSelected = getSelectedShiftEventAssignment();
		if (eventSelected != null && ScheduleUtil.isOT(eventSelected)) 
			return true;
		return false;
	}
	
	protected boolean isAllowCreateShiftEventAssignment(int selectedEventType) {
	
		return selectedEventType == Event.EVENT_TYPE_SHIFT_ASSIGNMENT || isOTSelected();
			
	}
	
	protected ShiftAssignment getParentShiftAssignmentForCreateShiftEventAssignment() {
	
		ShiftAssignment parentShiftAssignment = getSelectedShiftAssignment();
		
		//The case of if ot is selected
		if (parentShiftAssignment == null && isOTSelected())
			parentShiftAssignment = getSelectedShiftEventAssignment().getParent();
		return parentShiftAssignment;
		
	}
	
}
