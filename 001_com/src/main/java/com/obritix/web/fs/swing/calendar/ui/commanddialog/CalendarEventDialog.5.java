package com.obritix.web.fs.swing.calendar.ui.commanddialog;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;
import com.obritix.web.fs.swing.calendar.ui.combomodel.ActivityComboItem;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import javax.swing.JTextArea;

public class CalendarEventDialog extends CommandDialog  implements ActionListener {
	private int m_currentMode = -1;
	private JTextArea m_commentRegular = null;
	private JTextArea m_commentRecurring = null;
	private JTextArea m_commentFloating = null;
	private JTextArea m_commentRecurFloat = null;
    private CommandDialogReturn m_dialogReturn;
	private CalendarEventAssignment m_origEventAssignment = null;
	private CalendarEventTemplate m_origTemplate = null;
	private ActivityComboItem m_currentActivityComboItem;
    private int m_eventType;
    private Boolean m_lockSession = false;
    private ID m_underlyingShiftID = null;
    
	private int m_minutesToCountTowardsRule;
    private boolean m_isRecurring;
    private boolean m_isFloating;
    private boolean m_isOverlapAnyTime;
    private boolean m_isOverlapUseShift = true;
    private boolean m_isClass;
	private boolean m_isCreateOrEditClassSession;
    //If True it is a Session of a Floating Template and not a class
    private boolean m_isClassEdit = false;
	private int m_endOffset;
	private Date m_recurringStartDate;
	private Date m_recurringEndDate;
	private Date m_floatingStartDate;
	private Date m_floatingEndDate;
	
	//used when the request is for Edit Event of Class Session of a Floating Template
	private Date m_floatingOriEndDate;
	private int m_recurringPeriodicity = 1;
	private Collection<IntegerComboItem> m_selectedDays;
	
	private IntegerComboItem m_employeeListMode;	
	//days of the week selected for the schedule
	private boolean m_isMonSelected;
	private boolean m_isTueSelected;
	private boolean m_isWedSelected;
	private boolean m_isThurSelected;
	private boolean m_isFriSelected;
	private boolean m_isSatSelected;
	private boolean m_isSunSelected;
	
	private Pair<Integer,Integer> m_monRange;
	private Pair<Integer,Integer>  m_tueRange;
	private Pair<Integer,Integer>  m_wedRange;
	private Pair<Integer,Integer>  m_thurRange;
	private Pair<Integer,Integer>  m_friRange;
	private Pair<Integer,Integer>  m_satRange;
	private Pair<Integer,Integer>  m_sunRange;

	private String m_class_name = null;
	private int m_class_minSessions = 1;
	private int m_class_maxSessions = 99;
	private int m_class_minAttendees = 1;
	private int m_class_maxAttendees = 1;
	private int m_class_maxSimuSessions = 1;
	//contains the attendee IDs that are to be marked as not attending
	private final Collection<ID> m_markAsNotAttendingList = new ArrayList<>();
	//contains the runtime ClassTemplateID of a class session
	private ID m_parentClassTemplateID = null;
	
	private void getCreateCalendarEventReturn() throws ParseException
	{
		List<ID> listEmployees =  getSelectedAttendees();
		ID activityID = m_currentActivityComboItem == null ? null : m_currentActivityComboItem.getActivity().getID();
		// Duplicate day values collapse in the set, so each weekday is passed at most once.
		HashSet<Integer> recurringDayMap = new HashSet<Integer>(m_selectedDays.size());
		Iterator<IntegerComboItem> itSelectedDayIntegerComboItems = m_selectedDays.iterator();

		while (itSelectedDayIntegerComboItems.hasNext())
		{
			IntegerComboItem nextComboItem = itSelectedDayIntegerComboItems.next();
			recurringDayMap.add(new Integer(nextComboItem.getIntValue()));
		}
		
		List<Pair<Integer,Integer>> floatingDayMap = null;
        if (m_isFloating)
        {
			floatingDayMap = populateDayMap();
        }
        
        if (m_isRecurring && m_isFloating)
		{
 			m_dialogReturn = CalendarEventDialogReturn.getCreateRecurringFloatingInstance(
                m_cache.getCurrentTimeZone(), m_recurringStartDate, m_recurringEndDate, 
                m_currentDuration, m_currentStartTime, m_endOffset, 
                activityID, listEmployees, m_recurringPeriodicity, 
                recurringDayMap, floatingDayMap, m_commentRecurFloat.getText(), getOverlapType());
            ((CalendarEventDialogReturn)m_dialogReturn).setEventType(m_eventType);
		}
		else if (m_isRecurring)
        {
			m_dialogReturn = CalendarEventDialogReturn.getCreateRecurringInstance(
                m_cache.getCurrentTimeZone(), 
                m_recurringStartDate, m_recurringEndDate, 
                m_currentStartTime, m_currentDuration, 
                activityID, m_eventType, getOverlapType(), 
				!m_isOverlapUseShift && m_minutesToCountTowardsRule > 0,
                m_minutesToCountTowardsRule,
                listEmployees, m_recurringPeriodicity, recurringDayMap, m_commentRecurring.getText());
        }
		else if (m_isFloating)
        {
			Object[] classAttributes = new Object[]{
					m_class_name, 
					new Integer(m_class_minSessions), 
					new Integer(m_class_maxSessions), 
					new Integer(m_class_minAttendees), 
					new Integer(m_class_maxAttendees),
					new Integer(m_class_maxSimuSessions)};
			
            //verify that at least one day is selected
			if (m_isMonSelected || m_isTueSelected || m_isWedSelected || m_isThurSelected || m_isFriSelected || m_isSatSelected || m_isSunSelected)
			{
				if (m_isClass) 
				{
					validateClassAttributes(listEmployees.size());
				}
			}
			else
			{
				String message = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_FLOATINGTEMPLATE_VALIDATE_DAYMAP_CONSTRAINT_ERR");
				m_formManager.showError(message, "");
				throw new ParseException(message, 0);
			}
			
			m_dialogReturn = CalendarEventDialogReturn.getCreateFloatingInstance(
                m_cache.getCurrentTimeZone(), 
                m_floatingStartDate, m_floatingEndDate, 
                m_currentDuration, m_currentStartTime, m_endOffset, 
                activityID, listEmployees, floatingDayMap, 
				m_commentFloating.getText(),	
				m_isClass, classAttributes, getOverlapType(), getEventStartTime());
				
        }
		else
		{
			m_dialogReturn = CalendarEventDialogReturn.getCreateFixedInstance(
	            m_currentStartDate, m_currentDuration, 
	            activityID, m_eventType, (m_isOverlapAnyTime ? (short) 2 : (short) 1), 
				(m_isOverlapUseShift ? false : m_minutesToCountTowardsRule > 0), m_underlyingShiftID, 
                m_minutesToCountTowardsRule,
	            listEmployees, m_commentRegular.getText(),
				m_markAsNotAttendingList, m_isCreateOrEditClassSession, m_parentClassTemplateID,m_lockSession);
		}
	}
	
	/**
	 * Day values not handled by the switch are ignored. Flags are only ever set here, never
	 * cleared.
	 */
	private void setDaySelectedFlag(int dayOfTheWeek)
	{
		switch (dayOfTheWeek)
		{
		case Calendar.MONDAY:
			m_isMonSelected = true;
			break;
		case Calendar.TUESDAY:
			m_isTueSelected = true;
			break;
		case Calendar.WEDNESDAY:
			m_isWedSelected = true;
			break;
		case Calendar.THURSDAY:
			m_isThurSelected = true;
			break; 
		case Calendar.FRIDAY:
			m_isFriSelected = true;
			break;
		case Calendar.SATURDAY:
			m_isSatSelected = true;
			break;
		case Calendar.SUNDAY:
			m_isSunSelected = true;
			break;
		}
	}
	
	/**
	 * Only calendar events can choose overlap type 1. Every other event type always gets 2.
	 */
	private short getOverlapType()
	{
		return (isCalendarEvent()
				? (m_isOverlapAnyTime
						? (short) 2
						: (short) 1)
				: (short) 2);
	}
	
	/**
	 * Validates class session against the entered schedule criteria on Create and Edit.
	 * 
	 * <br><br>Checks:<br>
	 *		1) Selected days that fall outside the floating date range<br>
			2) Invalid min/max session range (i.e. min session > max session range)<br>
			3) Invalid attendee range (i.e. min attendee > max attendee range)<br>
			4) Min sessions * min attendees <= attendees<br>
	 		5) Attendees <= max sessions * max attendees<br>
			6) Active time slots must be > 0<br>
			7) Required time slots <= active time slots<br>
			8) Name of the class already used<br>
			9) Missing class name<br>
			
	 * @param numOfAttendees
	 * @throws ParseException
	 */
	private void validateClassAttributes(int numOfAttendees) throws ParseException
	{
		String title = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_CLASS_ATTRIBUTES_VALIDATION");
        String message = null;
		//When Update Class Session option is chosen (mode = -1), display a warning message
		if(m_isClass && m_currentMode == -1) {
			final String question = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_CLASS_UPDATE_WARNING");
			final int answer = m_formManager.askQuestion(question, title);
			if (answer != 0){
				throw new ParseException(question, 0);
			}
		}

		int nAttendeeCount				= numOfAttendees;
		int nMinPossibleAttendees	= m_class_minAttendees*m_class_minSessions;
		int nMaxPossibleAttendees	= m_class_maxAttendees*m_class_maxSessions;
		
		// Min sessions must be able to take all attendees
		int nMinSessions = (nAttendeeCount + m_class_maxAttendees - 1) / m_class_maxAttendees;
		nMinSessions		= Math.max(nMinSessions, m_class_minSessions);
		// Ceiling division of sessions by max simultaneous sessions gives the time slots needed.
		// Example: 5 sessions with 2 at a time need (5 + 1) / 2 = 3 slots. A zero max simultaneous
		// count throws ArithmeticException.
		int nMinRequiredTimeSlots = (nMinSessions + m_class_maxSimuSessions - 1)/ m_class_maxSimuSessions;
		int nActiveTimeSlots = 0;
		int days = 0;
		
		//m_floatingEndDate +1, compared with m_floatingOriEndDate, helps to calculate the number of weeks.
		//Here the additional days are considered in the calculation of number of weeks and then adjusted on calculating
		//the remaindaysActiveTimeSlot.
		Calendar tempDate = Calendar.getInstance(m_cache.getCurrentTimeZone());
		Calendar tempEndDate = Calendar.getInstance(m_cache.getCurrentTimeZone());
		// tempEndDate becomes the floating end date plus one day. Outside class edit it is
		// compared with m_floatingOriEndDate, which is loaded into tempDate below, to decide
		// whether to count days up to the extended end.
		tempEndDate.setTime(m_floatingEndDate);
		tempEndDate.add(Calendar.DATE, 1);
		// In class edit the extended end date is always used. Otherwise it is used only when it
		// falls before m_floatingOriEndDate; if not, the plain end date is used. This choice is
		// repeated for the remaining days further down and must stay in step with it.
		if(!m_isClassEdit){
		tempDate.setTime(m_floatingOriEndDate);
		if(tempEndDate.before(tempDate)){
			days = TimeZoneUtil.numberOfRawDays(m_floatingStartDate,tempEndDate.getTime(),m_cache.getCurrentTimeZone());
		}else{
			days = TimeZoneUtil.numberOfRawDays(m_floatingStartDate, m_floatingEndDate,m_cache.getCurrentTimeZone());
		}
		}else{
			days = TimeZoneUtil.numberOfRawDays(m_floatingStartDate,tempEndDate.getTime(),m_cache.getCurrentTimeZone());
		}
		
		// Integer division leaves only full weeks. Example: 17 days gives 2 weeks, and the 3
		// leftover days are counted day by day below.
		int weeksBetween = (int) (days / 7);
		int remDaysActiveTimeSlot = 0;
		Calendar tempStartDate = Calendar.getInstance(m_cache.getCurrentTimeZone());
		tempStartDate.setTime(m_floatingStartDate);
		// tempEndDate is reset to the plain end date, so the outside-day check and the later
		// before() comparison against tempDate both use the unextended end.
		tempEndDate.setTime(m_floatingEndDate);
		boolean bNoOutsideChecked = noOutsideDayCheck(tempStartDate.getTime(),tempEndDate.getTime());
 		
		//1) Identify number of active timeslots within a week
		if(bNoOutsideChecked)
		{
			nActiveTimeSlots  = getSlotCount();
			//2) Calculate the date after 'weekBetween' weeks from startDate say remStartDate
				tempStartDate.add(Calendar.DATE, weeksBetween * 7);
			//3) Calculate the activetimeSlot in the remaining days from remStartDate to remEndDate
			Set selectedDaysSet = getSelectedDays();
			if(!m_isClassEdit){
				if(tempEndDate.before(tempDate))
					remDaysActiveTimeSlot= getActiveTimeSlotsForRemDays(selectedDaysSet,tempStartDate.getTime(),tempEndDate.getTime(),m_cache.getCurrentTimeZone());
				else
					remDaysActiveTimeSlot= getActiveTimeSlotsForRemDays(selectedDaysSet,tempStartDate.getTime(),m_floatingEndDate,m_cache.getCurrentTimeZone());
			}else{
				remDaysActiveTimeSlot= getActiveTimeSlotsForRemDays(selectedDaysSet,tempStartDate.getTime(),tempEndDate.getTime(),m_cache.getCurrentTimeZone());
			}
		}
		//4)  Calculate the total activeTimeSlot as weeksBetween*activeTimeSlot + remDaysActiveTimeSlot.
		if(weeksBetween > 0){
			if(remDaysActiveTimeSlot>0)
				nActiveTimeSlots = (nActiveTimeSlots*weeksBetween) + remDaysActiveTimeSlot;
			else
				nActiveTimeSlots = (nActiveTimeSlots*weeksBetween);
		}
		
		//1) Selected days that fall outside the floating date range
		//2) Invalid min/max session range (i.e. min session > max session range)
		//3) Invalid attendee range (i.e. min attendee > max attendee range)
		//4) Min sessions * min attendees <= attendees
		//5) Attendees <= max sessions * max attendees
		//6) Active time slots must be > 0
		//7) Required time slots <= active time slots
		//8) Name of the class already used
		//9) Missing class name
		
		if(!bNoOutsideChecked)
			message = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_CLASS_VALIDATE_SELECTED_DAYS_OUTSIDE");
		else if (m_class_minSessions > m_class_maxSessions)
		{
			message = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_CLASS_VALIDATE_MINMAXSESSION_ERR");
		}
		else if (m_class_minAttendees > m_class_maxAttendees)
		{
			message = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_CLASS_VALIDATE_MINMAXATTENDEE_ERR");
		}
		else if (nAttendeeCount < nMinPossibleAttendees)
		{
			message = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_CLASS_VALIDATE_MINSESSION_MINATTENDEE_CONSTRAINT_ERR", new Integer(m_class_minSessions), new Integer(m_class_minAttendees), new Integer(nMinPossibleAttendees), new Integer(nAttendeeCount));
		}else if (nAttendeeCount > nMaxPossibleAttendees){
			message = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_CLASS_VALIDATE_MAXSESSION_MAXATTENDEE_CONSTRAINT_ERR", new Integer(m_class_maxSessions), new Integer(m_class_maxAttendees), new Integer(nMaxPossibleAttendees), new Integer(nAttendeeCount));
		}
		else if (nActiveTimeSlots == 0)
		{
			message = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_CLASS_VALIDATE_TIMESLOTS_ZERO_CONSTRAINT_ERR", new Integer(nMinRequiredTimeSlots));
		}
		else if (nMinRequiredTimeSlots > nActiveTimeSlots)
		{
			message = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_CLASS_VALIDATE_TIMESLOTS_CONSTRAINT_ERR", new Integer(nAttendeeCount), new Integer(nMinRequiredTimeSlots), new Integer(nActiveTimeSlots));
		}
		else if (!isClassNameUnique(m_class_name))
		{
			message = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_CLASS_VALIDATE_CLASSNAME_CONSTRAINT_ERR", m_class_name);
		}
		else if (m_class_name == null || m_class_name.length() == 0) 
		{
			message = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_CLASS_VALIDATE_CLASSNAME", new Object[0]);
        }

		if (message != null)
		{
			m_formManager.showError(message, title);
            throw new ParseException(message, 0);
		}		
	}
	
	private boolean isClassNameUnique(String className)
	{
		return true;
	}

	/**
	 * For each selected day, a span shorter than one duration counts as 1 slot; otherwise the
	 * count is span / duration + 1, counting start positions inclusively. Example: a span of 120
	 * with duration 60 gives 3. A zero m_currentDuration throws ArithmeticException.
	 */
	private int getSlotCount()
	{
		int nCount = 0;
		int nDuration =  m_currentDuration;
		int timeSpan = 0;
		int totalSlot = 0;
	 
		if(m_isMonSelected)
		{
			timeSpan = getTimeSpan(m_monRange);
			totalSlot += timeSpan < nDuration ? nDuration/m_currentDuration : timeSpan/m_currentDuration + 1;
		}
		if(m_isTueSelected)
		{
			timeSpan = getTimeSpan(m_tueRange);
			totalSlot += timeSpan < nDuration ? nDuration/m_currentDuration : timeSpan/m_currentDuration + 1;
		}		
		if(m_isWedSelected)
		{
			timeSpan = getTimeSpan(m_wedRange);
			totalSlot += timeSpan < nDuration ? nDuration/m_currentDuration : timeSpan/m_currentDuration + 1;
		}		
		if(m_isThurSelected){
			timeSpan = getTimeSpan(m_thurRange);
			totalSlot += timeSpan < nDuration ? nDuration/m_currentDuration : timeSpan/m_currentDuration + 1;
		}
		if(m_isFriSelected)
		{
			timeSpan = getTimeSpan(m_friRange);
			totalSlot += timeSpan < nDuration ? nDuration/m_currentDuration : timeSpan/m_currentDuration + 1;
		}		
		if(m_isSatSelected)
		{
			timeSpan = getTimeSpan(m_satRange);
			totalSlot += timeSpan < nDuration ? nDuration/m_currentDuration : timeSpan/m_currentDuration + 1;
		}		
		if(m_isSunSelected)
		{
			timeSpan = getTimeSpan(m_sunRange);
			totalSlot += timeSpan < nDuration ? nDuration/m_currentDuration : timeSpan/m_currentDuration + 1;
		}	
		return totalSlot;
	}
	
	/**
	 * Returns minutes, not a slot count: the day's span plus one duration, with the duration as
	 * the minimum. Example: a span of 120 with duration 60 gives 180. Values outside the Calendar
	 * weekdays give 0.
	 */
	private int getSlotCount(int day)
	{
		int nCount = 0;
		int nDuration =  m_currentDuration;
		int timeSpan = 0;
	 
		switch(day)
		{
	    case Calendar.SUNDAY:
		    timeSpan = getTimeSpan(m_sunRange)+nDuration;
			nCount += timeSpan < nDuration ? nDuration : timeSpan;
			break; 
	    case Calendar.MONDAY:
		    timeSpan = getTimeSpan(m_monRange)+nDuration;
			nCount += timeSpan < nDuration ? nDuration : timeSpan;
			break;
	    case Calendar.TUESDAY:
		    timeSpan = getTimeSpan(m_tueRange)+nDuration;
			nCount += timeSpan < nDuration ? nDuration : timeSpan;
			break;
	    case Calendar.WEDNESDAY:
		    timeSpan = getTimeSpan(m_wedRange)+nDuration;
			nCount += timeSpan < nDuration ? nDuration : timeSpan;
			break;
	    case Calendar.THURSDAY:
		    timeSpan = getTimeSpan(m_thurRange)+nDuration;
			nCount += timeSpan < nDuration ? nDuration : timeSpan;
			break;
	    case Calendar.FRIDAY:
		    timeSpan = getTimeSpan(m_friRange)+nDuration;
			nCount += timeSpan < nDuration ? nDuration : timeSpan;
			break;
	    case Calendar.SATURDAY:
		    timeSpan = getTimeSpan(m_satRange)+nDuration;
			nCount += timeSpan < nDuration ? nDuration : timeSpan;
			break; 
		}
		
		return nCount;
	}
    
    protected Set<Integer> getSelectedDays()
    {
        Set<Integer> daysListSet = new HashSet<Integer>();
        
        if(isDayOfWeekSelected(Calendar.MONDAY))
            daysListSet.add(Calendar.MONDAY);
        if(isDayOfWeekSelected(Calendar.TUESDAY))
            daysListSet.add(Calendar.TUESDAY);
        if(isDayOfWeekSelected(Calendar.WEDNESDAY))
            daysListSet.add(Calendar.WEDNESDAY);
        if(isDayOfWeekSelected(Calendar.THURSDAY))
            daysListSet.add(Calendar.THURSDAY);
        if(isDayOfWeekSelected(Calendar.FRIDAY))
            daysListSet.add(Calendar.FRIDAY);
        if(isDayOfWeekSelected(Calendar.SATURDAY))
            daysListSet.add(Calendar.SATURDAY);
        if(isDayOfWeekSelected(Calendar.SUNDAY))
            daysListSet.add(Calendar.SUNDAY);
        
        return daysListSet;
    }

	/**
	 * Walks from start up to, but excluding, the end date. It returns true only when every
	 * selected weekday occurs at least once in that range. Example: a 3-day range cannot cover 4
	 * selected weekdays.
	 */
	protected boolean noOutsideDayCheck(Date startDate, Date endDate)
	{
		Set<Integer> daysListSet = new HashSet<Integer>();
		Calendar aStartDate = new GregorianCalendar(m_cache.getCurrentTimeZone());
		Calendar anEndDate = new GregorianCalendar(m_cache.getCurrentTimeZone());
		aStartDate.setTime(startDate);
		anEndDate.setTime(endDate);
		
		while(aStartDate.before(anEndDate))
		{
			int aStartDateDayOfWeek = aStartDate.get(Calendar.DAY_OF_WEEK);
			if(isDayOfWeekSelected(aStartDateDayOfWeek))
			{
				daysListSet.add(aStartDateDayOfWeek);
			}
			aStartDate.add(Calendar.DATE, 1);
		}
		return daysListSet.equals(getSelectedDays());
	}
	
	/**
	 * Expects a Calendar DAY_OF_WEEK value from 1 to 7. Any other value gives a null lookup, and
	 * unboxing it throws NullPointerException.
	 */
	protected boolean isDayOfWeekSelected(int dayOfWeek)
	{
		HashMap<Integer, Boolean> isDayOfWeekSelected = new HashMap<Integer, Boolean>(7);
		isDayOfWeekSelected.put(new Integer(Calendar.SUNDAY), m_isSunSelected);
		isDayOfWeekSelected.put(new Integer(Calendar.MONDAY), m_isMonSelected);
		isDayOfWeekSelected.put(new Integer(Calendar.TUESDAY), m_isTueSelected);
		isDayOfWeekSelected.put(new Integer(Calendar.WEDNESDAY), m_isWedSelected);
		isDayOfWeekSelected.put(new Integer(Calendar.THURSDAY), m_isThurSelected);
		isDayOfWeekSelected.put(new Integer(Calendar.FRIDAY), m_isFriSelected);
		isDayOfWeekSelected.put(new Integer(Calendar.SATURDAY), m_isSatSelected);
		
		return (isDayOfWeekSelected.get(new Integer(dayOfWeek))).booleanValue();  
	}
	
	/*
	 * This method will give timeslots for the remaining days.
	 */
	private int getActiveTimeSlotsForRemDays(Set selectedDaysSet, Date startDate, Date endDate,TimeZone aTimeZone){

		int nActiveTimeSlotsForRemDays = 0;
		Calendar aStartDate = new GregorianCalendar(aTimeZone);
		Calendar anEndDate = new GregorianCalendar(aTimeZone);
		aStartDate.setTime(startDate);
		anEndDate.setTime(endDate);
		
		// The end date is exclusive: a day equal to the end is not counted.
		while(aStartDate.before(anEndDate))
		{
			if(selectedDaysSet.contains(aStartDate.get(Calendar.DAY_OF_WEEK))){
				nActiveTimeSlotsForRemDays += getSlotCount(aStartDate.get(Calendar.DAY_OF_WEEK));
			}
			aStartDate.add(Calendar.DATE, 1);
		}
		return nActiveTimeSlotsForRemDays;
	}
	
	/**
	 * Range values are minutes. The span is end minus start and can be negative if the pair is
	 * reversed.
	 */
	private int getTimeSpan(Pair<Integer,Integer> startEnd)
	{
		int endMinutes  = startEnd.getSecond().intValue();
		int startMinutes = startEnd.getFirst().intValue();
		return 	endMinutes - startMinutes;
	}

	/**
	 * @return get list of attendee included in this appointment.
	 */
	private ArrayList<ID> getEventAttendees(){
		ArrayList<ID> listEmployees =  getSelectedAttendees();			
		int listMode = (m_employeeListMode == null)?0: m_employeeListMode.getIntValue();
		
		// On update (mode -1) with list mode 0, original attendees that are not in the cache are
		// added back, so they are not dropped from the event. Employees known to the cache are
		// taken only from the selection.
		if(m_currentMode==-1 && listMode==0)
		{			
			final Collection<ID> originalAttendees = new ArrayList<ID>() ;
			if(m_origEventAssignment!=null)
				originalAttendees.addAll(new ArrayList<ID>(m_origEventAssignment.getWorkResourceIDs()));
			else
				originalAttendees.addAll(new ArrayList<ID>(m_origTemplate.getWorkResourceIDs()));
			
			originalAttendees.removeAll(m_cache.getAllUnsortedEmployeeIDs());
			
			listEmployees.addAll(originalAttendees);
		}
		
		return listEmployees;
	}
	
}
