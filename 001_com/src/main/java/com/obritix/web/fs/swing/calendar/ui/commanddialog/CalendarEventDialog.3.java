package com.obritix.web.fs.swing.calendar.ui.commanddialog;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.ejb.bbm.schedule.model.FloatingEventTemplate;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.web.bbm.swing.people.EmployeeFormListPickData;
import com.obritix.web.core.swing.form.FormGroup;
import com.obritix.web.core.swing.form.FormUtils;
import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.core.swing.util.DateTimeValidator;
import com.obritix.web.core.swing.util.DateValidator;
import com.obritix.web.fs.swing.calendar.TempUtils;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.cache.ClassSessionUtil;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;
import com.obritix.web.fs.swing.calendar.ui.combomodel.ActivityComboItem;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import javax.swing.JTextArea;

public class CalendarEventDialog extends CommandDialog implements ActionListener {
	
    private CalendarEventFormModel m_formGroupModel;
    private FormGroup m_groupAttendees;

    private FormGroup m_groupMainForRegular;
    
    private int m_currentMode = -1;
	/**
	 * Hold the comment for regular event
	 */
    private JTextArea m_commentRegular = null;
	/**
	 * Hold the comment for recurring event
	 */
	private JTextArea m_commentRecurring = null;
	/**
	 * Hold the comment for floating event
	 */
	private JTextArea m_commentFloating = null;
	/**
	 * Hold the comment for recurring floating event
	 */
	private JTextArea m_commentRecurFloat = null;

    private CommandDialogReturn m_dialogReturn;

    private CalendarEventAssignment m_origEventAssignment = null;
    private CalendarEventTemplate m_origTemplate = null;

    private Map<ID, Activity> m_eventAttributeMap;
    private ActivityComboItem m_currentActivityComboItem;
    private int m_eventType;
    private Boolean m_linkToShift;
    private Boolean m_lockSession=false;
    private short m_timeoffRule;
    private int m_minutesToCountTowardsRule;
	private boolean m_isRecurring;
	private boolean m_isFloating;
	private boolean m_isOverlapAnyTime;
	private boolean m_isOverlapUseShift=true;
	private boolean m_isClass;
	private boolean m_isCreateOrEditClassSession; // for create or modify class session
    private boolean m_islearning;
    private boolean m_isClassEdit=false;

	private Date m_recurringStartDate;
	private Date m_recurringEndDate;
	
	private Date m_floatingStartDate;
	private Date m_floatingEndDate;

	private int m_recurringPeriodicity = 1;

	private Date m_origStartDate;
    private int m_origDuration;
    private ID m_origActivityID;
    private String m_origComment;
    
    private Collection<IntegerComboItem> m_selectedDays;

    private IntegerComboItem m_employeeListMode; // 0 for Filtered and 1 for Unfiltered

    private EmployeeFormListModelWithReadOnly m_employeeListPickModel;
    private Collection<ID> m_selectedEmployeeIDs;
    
    private IntegerComboItem[] m_timeOptionList_1min = null;
    private IntegerComboItem[] m_durationOptionList_1min = null;

    private boolean m_isMonSelected;
    private boolean m_isTueSelected;
    private boolean m_isWedSelected;
    private boolean m_isThurSelected;
    private boolean m_isFriSelected;
    private boolean m_isSatSelected;
    private boolean m_isSunSelected;

    private Pair<Integer, Integer> m_monRange;
    private Pair<Integer, Integer> m_tueRange;
    private Pair<Integer, Integer> m_wedRange;
    private Pair<Integer, Integer> m_thurRange;
    private Pair<Integer, Integer> m_friRange;
    private Pair<Integer, Integer> m_satRange;
    private Pair<Integer, Integer> m_sunRange;

    private final Collection<ID> m_markAsNotAttendingList = new ArrayList<>();

	private Date m_calendarEndDate = null;
	private String m_calendarDuration = "";

	private String[] m_weekDays = null;

	private DateTimeValidator m_recurringStartValidator = null;
	private DateTimeValidator m_recurringEndValidator = null;

	private DateValidator m_recurringFloatingStartValidator = null;
	private DateValidator m_recurringFloatingEndValidator = null;

	private DateValidator m_floatingStartDateValidator = null;
	private DateValidator m_floatingEndDateValidator = null;

	
    /**
     * Page stays locked while every field is rebuilt, and the finally block unlocks it even if a
     * step throws. The fields set here must be assigned before setupDataForEdit(), which reads the
     * original start, duration, activity, comment and m_cache.
     */
    public void setupForEdit(CalendarViewCache cache, CalendarEventAssignment eventToEdit, boolean isClassSession) {
        try {
            m_formManager.lockPage(true);
           
            if (isClassSession)
            {
            	m_isCreateOrEditClassSession = true;
            	m_isClassEdit=true;
               	m_lockSession= eventToEdit.isLocked(); 
            }
    		m_origEventAssignment = eventToEdit;
            m_eventType = eventToEdit.getEventType();
            // Defaults to 2 for assignments that are not a CalendarEvent. In that case
            // m_isOverlapAnyTime is not touched and keeps whatever value it already had.
            short overlapType=2;
            if (eventToEdit instanceof CalendarEvent)
            {
                overlapType = ((CalendarEvent)eventToEdit).getOverlapType();
                m_isOverlapAnyTime=(overlapType==2?true:false);
            }
            if (eventToEdit instanceof TimeOffEvent) {
                TimeOffEvent timeOffEvent = (TimeOffEvent)eventToEdit;
                m_timeoffRule = timeOffEvent.getTimeOffRule();
                m_minutesToCountTowardsRule = timeOffEvent.getCountsMinutesTowardsRules();
                // Shift overlap is turned off only when the rule is 2 and a positive minute count
                // is set; rule 2 with 0 minutes still uses the shift.
                if (m_timeoffRule==2 && m_minutesToCountTowardsRule>0)
                	m_isOverlapUseShift = false;
                else
                	m_isOverlapUseShift = true;
                // Linked only when the time off carries a linked shift assignment ID.
                m_linkToShift = timeOffEvent.getLinkedShiftAssignmentID()==null?false:true;
            } else {
                // Non-time-off events always get rule 2 with zero counted minutes, so later code
                // can read these fields without a type check.
                m_minutesToCountTowardsRule = 0;
                m_timeoffRule = 2;
                m_linkToShift = false; // used for non TimeOff event and just assign to be false
            }

            m_origStartDate = eventToEdit.getStartTime();
            m_origActivityID = eventToEdit.getActivityID();
            m_origDuration = eventToEdit.getDuration();
            m_origComment = eventToEdit.getDescription();
            
            m_cache = cache;

            createSelectedEmployeesList(eventToEdit.getWorkResourceIDs());

            m_recurringPeriodicity = 1;

            m_page.setTitle( getPageTitle ( eventToEdit.getEventType(), m_isRecurring, m_isFloating, m_isClass, m_isCreateOrEditClassSession, m_islearning ) );

            // Back to the initial "no mode" value, so the next mode switch is never skipped as
            // unchanged.
            m_currentMode = -1;
            m_dialogReturn = new CalendarEventDialogReturn();

            setupDataForEdit();

            pack();
        }
        finally {
            m_formManager.lockPage(false);
        }
    }

	protected String getDayString(int dayIndex)
	{
		return m_weekDays[dayIndex];
	}

	protected String getEventOverlapTypeString(int eventOverlapType)
	{
		switch (eventOverlapType)
		{
			case 1:
				return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_EVENTCOMBO_OVERLAPSHIFT");

			case 512:
				return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_EVENTCOMBO_TIMEOFF");

			case 64:
				return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_EVENTCOMBO_ANYTIMECALENDAR");

			case 1024:
			    return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_EVENTCOMBO_UNAVAILABILITY");

			default:
				return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_EVENTCOMBO_UNKNOWN");
		}
	}

	protected String getTimeOffRuleString(int timeoffRule)
	{
		switch (timeoffRule)
		{
			case 1:
				return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_TIMEOFFRULECOMBO_USEUNDERLYINGSHIFT");

			case 2:
				return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_TIMEOFFRULECOMBO_USEMANUALVALUE");

			default:
				return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_TIMEOFFRULECOMBO_UNKNOWN");
		}
	}

	// update the end date when start date variable had changed
	// keep the start date and duration and update the end date in case end_date
	// is before start date
    private boolean updateEndDateAvoidNegativeDuration() 
    {
    	boolean isNegDuration = false;
        // if start date is after end date
        if (m_currentStartDate.after(m_calendarEndDate)) {
            m_calendarEndDate = new Date( m_currentStartDate.getTime() + m_currentDuration*
                    60L * 1000);
            m_groupMainForRegular.modelChanged("end date variable", m_formGroupModel );
            isNegDuration = true;
        } 
        return isNegDuration;
    }

    // update the start date when end date variable had changed
	// keep the end date variable and duration and update the start date in case end_date
	// is before start date
    private boolean updateStartDateAvoidNegativeDuration() 
    {
    	boolean isNegDuration = false;
        // if start date is after end date
        if (m_currentStartDate.after(m_calendarEndDate)) {
        	m_currentStartDate = new Date(m_calendarEndDate.getTime() - m_currentDuration*
                    60L * 1000);
            m_groupMainForRegular.modelChanged("start date variable", m_formGroupModel );
            isNegDuration = true;
        } 
        return isNegDuration;
    }

    /**
     * Used to change/update end date for time off event and normal shift
	 * @see com.obritix.web.fs.swing.calendar.ui.commanddialog.CommandDialog#updateEndDate()
	 */
	@Override
	protected boolean updateEndDate() 
	{
		// With no start date, both end fields are blanked and the call still reports success.
		if (m_currentStartDate==null)
		{
			m_currentEndDate="";
			m_currentEndTime="";
			return true;
		}

		// Floating events return false. Recurring events return true but leave the end date alone,
		// because only single events keep m_calendarEndDate in step.
		if (!m_isFloating) {
            if (!m_isRecurring) {
                m_calendarEndDate = new Date( m_currentStartDate.getTime() + m_currentDuration*
                        60L * 1000);
                m_groupMainForRegular.modelChanged("end date variable", m_formGroupModel );
            }
            return true;
        }
		return false;
	}

	public void updateCurrentEndTime()
	{
		// Minutes since midnight, with no wrap at 1440. For example, 540 (09:00) + 45 gives "585".
		int endTime = m_currentStartTime + m_currentDuration;
        m_currentEndTime = ""+endTime;
	}

	public void updateDurationOrStartDate()
	{
		// Throws NumberFormatException if m_currentEndTime is not a plain integer.
		int endTime = Integer.parseInt(m_currentEndTime);
		// if start date is after end date
		if ( m_isRecurring ) 
		{
			// For recurring events only the start time moves, and only when the date range is
			// inverted. Otherwise nothing changes.
			if ( m_recurringStartDate.after( m_recurringEndDate ) ) {
			    m_currentStartTime = endTime - m_currentDuration;
			}
		}
		else if (endTime-m_currentStartTime<0) 
		{
			// A negative span keeps the duration and pulls the start back. For example, end 500
			// with duration 60 gives a start of 440.
			m_currentStartTime = endTime - m_currentDuration;
		}
		else 
		{
			// Otherwise the duration absorbs the change. For example, end 600 minus start 540
			// gives 60 minutes.
			m_currentDuration = endTime - m_currentStartTime;
			m_calendarDuration = TempUtils.getDurationString(m_currentDuration);
		}
	}

	/**
	 * Sets up the data for creating a new class session.
	 */
    private void setupDataForCreateClassSession(Collection<ID> employeesToInclude, int duration)
    {
        m_eventAttributeMap = m_cache.getEventAttributes();
         setupEmployeesList(employeesToInclude);
         setupNewCalendarEventData(duration);
        resetComponentsForPage();
        resetValues();
    }
	protected void setupDataForCreate()
	{
		m_eventAttributeMap = m_cache.getEventAttributes();
		setupEmployeesList();
		setupNewCalendarEventData(15 /* in mins */); // default duration = 15 min
		resetComponentsForPage();
        resetValues();
	}

	protected void setupDataForEdit()
	{
		m_eventAttributeMap = m_cache.getEventAttributes();
		setupEmployeesList();
		setupEditCalendarEventData();
		resetComponentsForPage();
        resetValues();
	}

	/**
	 * Set up the calendar event for edit
	 */
    private void setupEditCalendarEventData()
    {
        m_currentStartDate = m_origStartDate;
        if ( m_currentStartDate != null ) 
        {
        	if ( !m_isRecurring && !m_isFloating ) 
        	{
        		java.util.Calendar tempCal = java.util.Calendar.getInstance( m_cache.getCurrentTimeZone() );
                tempCal.setTime( m_currentStartDate );
		        // Minutes since midnight in the cache's time zone. For example, 14:30 gives 870.
		        m_currentStartTime = tempCal.get(java.util.Calendar.HOUR_OF_DAY) * 60 + 
		        	tempCal.get(java.util.Calendar.MINUTE);
		        
		        // Adding through Calendar in the same zone keeps the end consistent with the
		        // zone's clock changes.
		        tempCal.add(java.util.Calendar.MINUTE, m_origDuration );
		        m_calendarEndDate = tempCal.getTime();
		        m_calendarDuration = TempUtils.getDurationString( m_origDuration );
        	}
        }

        m_currentDuration = m_origDuration;
        // Calls the base implementation on purpose, not this class's override.
        super.updateEndDate();
		
        setupActivityComboBox();
        setupInitialActivity();
        
        m_commentRegular.setText(m_origComment);
        // to place the caret at the first
        m_commentRegular.setCaretPosition(0);
        
        m_commentRecurring.setText(m_origComment);
        // to place the caret at the first
        m_commentRecurring.setCaretPosition(0);
        
        m_commentFloating.setText(m_origComment);
        // to place the caret at the first
        m_commentFloating.setCaretPosition(0);
        
        m_commentRecurFloat.setText(m_origComment);
        // to place the caret at the first
        m_commentRecurFloat.setCaretPosition(0);
        
    }

    private void setupInitialActivity()
    {
        Activity activity = m_cache.getActivity(m_origActivityID);
        if( activity == null )
        {
            m_currentActivityComboItem = null;
        } else
            {
                m_currentActivityComboItem = new ActivityComboItem(activity);
            }
    }

	protected void setupEmployeesList()
	{
	    // A null mode counts as 0, the filtered list.
	    int listMode = m_employeeListMode == null ? 0 : m_employeeListMode.getIntValue();
	    
	    final Collection<ID> cWRIDs;
        if ( listMode == 1 ) {
            m_cache.ensureAllEmployeeOrgsAndNamesAreLoaded();
            // Copied so the retainAll and removePhantomFromList calls below never change the
            // cache's own collection.
            cWRIDs = new ArrayList<>( m_cache.getAllSelectionPaneEmployeeIDs() ); // to make clone
        }
        else {
            m_cache.ensureViewingEmployeeOrgsAndNamesAreLoaded( m_selectedEmployeeIDs );
            // Copied for the same reason as the unfiltered branch.
            cWRIDs = new ArrayList<>( allEmpSortedUnsortedIdList() ); // to make clone
        }
        
        // For class sessions, the list shrinks to the session's attendees plus the class attendees
        // not yet assigned.
        if ( m_isCreateOrEditClassSession && m_origEventAssignment != null) {
            if (m_origEventAssignment.getParentID()!=null)
            {
               	// The parent template is cast to FloatingEventTemplate, so any other template type
               	// throws ClassCastException.
               	CalendarEventTemplate template = m_cache.getTemplate( m_origEventAssignment.getParentID() );
            	Collection<ID> potentialAttendees = m_origEventAssignment.getWorkResourceIDs();
            	potentialAttendees.addAll(ClassSessionUtil.getUnassignedClassAttendees( m_cache, (FloatingEventTemplate)template ));
            	cWRIDs.retainAll( potentialAttendees );
            }
        }
        setupEmployeesList(cWRIDs);
	}
	
	private void setupEmployeesList(Collection<ID> cWRIDs)
	{
		// Phantom entries are removed in place before the array is sized, so the array length
		// matches the loop count.
		m_cache.removePhantomFromList(cWRIDs);
		ArrayList<ID> workResourceIDs = new ArrayList<>( cWRIDs );
		int numEmployees = workResourceIDs.size();
		EmployeeFormListPickData[] dataForModel = new EmployeeFormListPickData[numEmployees];
		int nextIndex = 0;
		Iterator<ID> itWorkResourceIDs = workResourceIDs.iterator();
		while ( itWorkResourceIDs.hasNext() ) 
		{
			ID nextWRID = itWorkResourceIDs.next();
			EmployeeName employeeNameObject = m_cache.getEmployeeNameObject( nextWRID );
			String orgName = m_cache.getEmployeeOrgName( nextWRID );

			// Anyone selected or already on the original event starts out ticked as attending.
			boolean isAttending = m_selectedEmployeeIDs != null && m_selectedEmployeeIDs.contains( nextWRID );
			boolean isMarkedAsAttending = true;
            Collection<ID> attendeeIDs = getOriginalAttendeeList();
            if(attendeeIDs.contains(nextWRID)) isAttending=true;
            // Ticked people whom the original assignment does not report as attending are shown
            // unmarked and recorded in m_markAsNotAttendingList.
            if (isAttending && m_origEventAssignment != null && !m_origEventAssignment.isWorkResourceAttending( nextWRID )) {
                isMarkedAsAttending = false;
            }
            if (!isMarkedAsAttending) m_markAsNotAttendingList.add( nextWRID );
			dataForModel[ nextIndex++ ] = new EmployeeFormListPickData( nextWRID, employeeNameObject, orgName, isAttending, isMarkedAsAttending );
		}

		m_employeeListPickModel = new EmployeeFormListModelWithReadOnly( dataForModel, m_formManager.getLocalizer(), 
				m_formManager.getLocalizer().i18n( m_fsBundle, "FS_EMPSELECTIONLIST_COLUMNTITLE_SELECTION_ATTENDING" ) );
		// Initial order is by column 0, descending flag false.
		m_employeeListPickModel.sortOnColumn( 0, false );
		
		// Must come after the new model is built, so the attendee group redraws from it.
		m_groupAttendees.resetValues();
	}
	
	public Collection<ID> getOriginalAttendeeList() {
	    if ( m_origEventAssignment != null ) {
	        return m_origEventAssignment.getWorkResourceIDs();
	    }
        if ( m_origTemplate != null ) {
            return m_origTemplate.getWorkResourceIDs();
        }
        // With no original assignment or template, there are no original attendees.
        return Collections.emptyList();
	}
	
	private Collection<ID> allEmpSortedUnsortedIdList() {
	    final Collection<ID> cWRIDs;
	    // A sort type of -1 means no sort is active, so the unsorted ID list is used.
	    if(m_cache.getSortType()!= -1) {
	        cWRIDs = new ArrayList<>( m_cache.getCalendarCacheSorter().getSortedEmployees());
	    }
	    else {
	        cWRIDs = new ArrayList<>(m_cache.getAllUnsortedEmployeeIDs());
	    }
	    return cWRIDs;
	}

    protected void setupNewCalendarEventData(int duration)
    {
        m_currentStartDate = m_origStartDate;
		java.util.Calendar tempCal = java.util.Calendar.getInstance( m_cache.getCurrentTimeZone() );
		tempCal.setTime( m_currentStartDate );
        // Hours first, then converted to minutes since midnight on the next line. For example,
        // 08:15 gives 495.
        m_currentStartTime = tempCal.get(java.util.Calendar.HOUR_OF_DAY);
        m_currentStartTime = (m_currentStartTime*60 + tempCal.get(java.util.Calendar.MINUTE) );
        // Overwrites the original duration so later edits compare against the creation default.
        m_origDuration=duration; //to set right duration
        tempCal.add(java.util.Calendar.MINUTE, m_origDuration );
        m_calendarEndDate = tempCal.getTime();
        m_currentDuration = m_origDuration;
        m_calendarDuration = TempUtils.getDurationString( m_origDuration );

        m_currentEndDate = TempUtils.getUserDateStringFromGMTDate( m_calendarEndDate, m_formatDateString, m_cache.getCurrentTimeZone());
        m_currentEndTime = TempUtils.getUserDateStringFromGMTDate( m_calendarEndDate, m_formatTimeString, m_cache.getCurrentTimeZone());

        Activity activity = m_eventAttributeMap.get(m_origActivityID);
        if (activity==null) m_currentActivityComboItem = null;
        else m_currentActivityComboItem = new ActivityComboItem(activity);

        // A new event always starts with empty comments in all four text areas and time-off rule
        // 1.
        m_origComment = "";
        m_commentRegular.setText(m_origComment);
        m_commentRecurring.setText(m_origComment);
        m_commentFloating.setText(m_origComment);
        m_commentRecurFloat.setText(m_origComment);
        m_linkToShift = Boolean.FALSE;
        m_minutesToCountTowardsRule = 0;
        m_timeoffRule = 1;
        m_recurringPeriodicity = 1;
		
		tempCal.setTime( m_currentStartDate );
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 and is passed straight to getDayString,
        // so m_weekDays must be indexable up to 7.
        int currentDayIndex = tempCal.get(java.util.Calendar.DAY_OF_WEEK);

		if ( m_isRecurring && !m_isFloating ) {

            // Each validator is bounded by the other date, so the start can never be saved after
            // the end.
            m_recurringStartValidator.setRange(null, m_recurringEndDate );
            m_recurringEndValidator.setRange(m_recurringStartDate, null);

			m_selectedDays = new ArrayList<>( 1 );
			m_selectedDays.add( new IntegerComboItem( currentDayIndex, getDayString(currentDayIndex) ) );
		}
		
		if ( m_isFloating ) {

			// The floating range for the start's weekday begins and ends on the same slot. Only
			// that one day is marked selected.
			int currentIn15Minutes = getTimeIn15Minutes(m_currentStartTime);

			switch( currentDayIndex )
			{
				case java.util.Calendar.SUNDAY:
					m_isSunSelected = true;
					m_sunRange = new Pair<>( new Integer(currentIn15Minutes), new Integer(currentIn15Minutes) );
					break;

				case java.util.Calendar.MONDAY:
					m_isMonSelected = true;
					m_monRange = new Pair<>( new Integer(currentIn15Minutes), new Integer(currentIn15Minutes) );
					break;

				case java.util.Calendar.TUESDAY:
					m_isTueSelected = true;
					m_tueRange = new Pair<>( new Integer(currentIn15Minutes), new Integer(currentIn15Minutes) );
					break;

				case java.util.Calendar.WEDNESDAY:
					m_isWedSelected = true;
					m_wedRange = new Pair<>( new Integer(currentIn15Minutes), new Integer(currentIn15Minutes) );
					break;

				case java.util.Calendar.THURSDAY:
					m_isThurSelected = true;
					m_thurRange = new Pair<>( new Integer(currentIn15Minutes), new Integer(currentIn15Minutes) );
					break;

				case java.util.Calendar.FRIDAY:
					m_isFriSelected = true;
					m_friRange = new Pair<>( new Integer(currentIn15Minutes), new Integer(currentIn15Minutes) );
					break;

				case java.util.Calendar.SATURDAY:
					m_isSatSelected = true;
					m_satRange = new Pair<>( new Integer(currentIn15Minutes), new Integer(currentIn15Minutes) );
					break;
			}
			
	        if(m_isClass){
	            m_floatingStartDateValidator.setRange( null, m_floatingEndDate);
	            m_floatingEndDateValidator.setRange(m_floatingStartDate, null);
	        }
        	if(m_isRecurring){
        		m_recurringFloatingStartValidator.setRange(null, m_recurringEndDate);
        		m_recurringFloatingEndValidator.setRange(m_recurringStartDate, null);
        	}
		}
        setupActivityComboBox();
        setupInitialActivity();
    }

	// duration is in minutes
	protected IntegerComboItem findComboItem( IntegerComboItem[] items, int compareValue, int factor )
	{
		// The index is value / factor, with no bounds check. For example, 90 with factor 15 gives
		// index 6. A value past the list end throws ArrayIndexOutOfBoundsException.
		if ( compareValue == 0 )
		{
			return items[0];
		}
		return items[compareValue/factor];
	}

	// duration is in minutes
	protected IntegerComboItem findDurationComboItem( IntegerComboItem[] items, int compareValue)
	{
		// Negative values map to the first item. A value inside the list is used directly as an
		// index and shows the dropdown.
		if ( compareValue<0 ) return items[0];
		if (items.length>compareValue) {
			// the duration is in the option list, so display the dropdown menu
			m_groupMainForRegular.showDurationDropDown("duration", "duration variable");
			return items[compareValue];
		}
		// A value beyond the list hides the dropdown and builds a one-off item for value + 1. For
		// example, 1500 with 1440 items gives an item of 1501.
		m_groupMainForRegular.hideDurationDropDown("duration", "duration variable");
		return new IntegerComboItem(compareValue+1, getDurationFromMinutes(compareValue+1));
	}

    public String getDurationFromMinutes(int value)
    {
        return FormUtils.getDurationFromMinutes(value, m_formManager.getLocalizer());
    }

    // Resets the 1-minute time and duration lists for single events; events other than
    // time off also snap the current start time and duration to these lists.
    protected void setupTimeOffOptionLists()
    {
    	// Only single, non-floating events use the 1-minute lists.
    	if (m_isRecurring || m_isFloating) return;

    	// For event type 512 the lists are swapped in, but the current time and duration are left
    	// unchanged.
    	if (m_eventType==512) {
    		m_groupMainForRegular.resetOptionList("duration variable", m_durationOptionList_1min );
    		m_groupMainForRegular.modelChanged("duration variable", m_formGroupModel );
    		m_groupMainForRegular.resetOptionList("start time variable", m_timeOptionList_1min );
    		m_groupMainForRegular.modelChanged("start time variable", m_formGroupModel );
    		return;
    	}
    	m_groupMainForRegular.resetOptionList("duration variable", m_durationOptionList_1min );
    	// With factor 1, each index equals the minute value, so the value is snapped to the
    	// matching list item.
    	m_currentDuration = findComboItem(m_durationOptionList_1min, m_currentDuration, 1 ).getIntValue();
    	m_groupMainForRegular.resetOptionList("start time variable", m_timeOptionList_1min );
    	m_currentStartTime = findComboItem(m_timeOptionList_1min, m_currentStartTime, 1 ).getIntValue();
    	// Must run after both values are snapped, so the end date is derived from the final start
    	// and duration.
    	updateEndDate();
    	m_groupMainForRegular.modelChanged("duration variable", m_formGroupModel );
    	m_groupMainForRegular.modelChanged("start time variable", m_formGroupModel );
    }

}
