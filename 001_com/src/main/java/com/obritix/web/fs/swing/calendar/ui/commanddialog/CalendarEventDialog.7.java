package com.obritix.web.fs.swing.calendar.ui.commanddialog;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.web.core.swing.form.FormGroup;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.core.swing.util.DateTimeValidator;
import com.obritix.web.core.swing.util.DateValidator;
import com.obritix.web.fs.swing.calendar.ui.combomodel.ActivityComboItem;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import javax.swing.JButton;

/**
 * Dialog for creating or editing a calendar event; field edits arrive through
 * CalendarEventFormModel.setObject, keyed by field name.
 */
public class CalendarEventDialog extends CommandDialog implements ActionListener
{
	private FormGroup m_groupOverLapRule;
	private FormGroup m_groupMainForFloating;
	private ActivityComboItem m_currentActivityComboItem;
	private Boolean m_linkToShift;
	private Boolean m_lockSession = false;
	private ID     m_underlyingShiftID = null;
	private short m_timeoffRule;
	private int   m_minutesToCountTowardsRule;
	private boolean          m_isRecurring;
	private boolean          m_isFloating;
	private boolean          m_isOverlapAnyTime;
	private boolean          m_isOverlapUseShift = true;
	private int              m_endOffset;
	private Date             m_recurringStartDate;
	private Date             m_recurringEndDate;
	private Date             m_floatingStartDate;
	private Date             m_floatingEndDate;
	private int              m_recurringPeriodicity = 1;
	private Collection<IntegerComboItem> m_selectedDays;
	
	private IntegerComboItem m_employeeListMode;
	private EmployeeFormListModelWithReadOnly m_employeeListPickModel;
	
	
	private boolean          m_isMonSelected;
	private boolean          m_isTueSelected;
	private boolean          m_isWedSelected;
	private boolean          m_isThurSelected;
	private boolean          m_isFriSelected;
	private boolean          m_isSatSelected;
	private boolean          m_isSunSelected;
	private Pair <Integer, Integer> m_monRange;
	private Pair <Integer, Integer> m_tueRange;
	private Pair <Integer, Integer> m_wedRange;
	private Pair <Integer, Integer> m_thurRange;
	private Pair <Integer, Integer> m_friRange;
	private Pair <Integer, Integer> m_satRange;
	private Pair <Integer, Integer> m_sunRange;
	
	private String  m_class_name = null;
	private int 	m_class_minSessions 	= 1;
	private int 	m_class_maxSessions 	= 99;
	private int 	m_class_minAttendees 	= 1;
	private int 	m_class_maxAttendees 	= 1;
	private int		m_class_maxSimuSessions = 1;
	
	private Date    m_calendarEndDate = null;
	private Date    m_currentEventStartDate = null;
	private int     m_currentEventStartTime;
	
	
		
	private DateTimeValidator m_recurringStartValidator = null;
	private DateTimeValidator m_recurringEndValidator  = null;
	private DateValidator m_recurringFloatingStartValidator = null;
	private DateValidator m_recurringFloatingEndValidator  = null;
	
	
		
	private JButton addRecurringButton = null;
	
	class CalendarEventFormModel extends FormGroupModel
	{	
		/**
		 * Applies one field edit. Returns false, and fires nothing, for an unknown field name or
		 * when shift linking is on and the new start, end or duration has no shift assignment
		 * under it. Every accepted edit ends by firing a change for its own field name.
		 */
		public boolean setObject(String name, Object value) 
		{
			// Computed once up front, so an unchecked day's time range collapses to a zero-length
			// pair at the current start time.
			int currentIn15Minutes = getTimeIn15Minutes(m_currentStartTime);
			if("start date".equals(name))
			{
				// With shift linking on, a start date that leaves no underlying shift assignment
				// is refused and the old date is kept.
				if (m_linkToShift)
				{
					ID possibleUnderLyingShiftID = getUnderlyingShiftAssignmentID((Date)value, m_currentDuration);
					if(possibleUnderLyingShiftID==null)
						return false;
				}	
				m_currentStartDate = (Date)value;
				updateEndDate();
			}
			else if("start date variable".equals(name))
			{
				if (m_linkToShift)
				{
					ID possibleUnderLyingShiftID = getUnderlyingShiftAssignmentID((Date)value, m_currentDuration);
					if(possibleUnderLyingShiftID==null)
						return false;
				}
				m_currentStartDate = (Date)value;
				// Duration is recomputed only when the end date was not moved to avoid a negative
				// duration.
				if(!updateEndDateAvoidNegativeDuration())
					updateDuration();
			}
			else if ("event start date variable".equals(name))
			{
				m_currentEventStartDate = (Date)value;
			}
			else if("event start time variable".equals(name))
			{
				m_currentEventStartTime = ((IntegerComboItem)value).getIntValue();
			}
			else if("end date variable".equals(name))
			{
				if(m_linkToShift)
				{
					ID possibleUnderLyingShiftID = getUnderlyingShiftAssignmentID(m_currentStartDate, (Date)value);
					if(possibleUnderLyingShiftID==null)
						return false;
				}
				m_calendarEndDate = (Date)value;
				// Mirror of the start-date case: the duration changes only when the start was not
				// moved.
				if(!updateStartDateAvoidNegativeDuration())
					updateDuration();
			}
			else if("start time".equals(name) || "start time variable".equals(name) || "start iffset".equals(name))
			{
				m_currentStartTime = ((IntegerComboItem)value).getIntValue();
				// A variable start time keeps the end fixed and stretches the duration; the other
				// names keep the duration and move the end.
				if("start time variable".equals(name))
				{					
					updateDuration();
				}
				else
				{
					updateEndDate();
				}
			}
			else if("duration".equals(name))
			{
				// Duration may arrive as an IntegerComboItem or a plain Integer; both branches
				// apply the same shift check.
				if(value instanceof IntegerComboItem)
				{
					if (m_linkToShift)
					{
						ID possibleUnderLyingShiftID = getUnderlyingShiftAssignmentID(m_currentStartDate, ((IntegerComboItem)value).getIntValue());
						if(possibleUnderLyingShiftID==null)
							return false;
					}
					m_currentDuration = ((IntegerComboItem)value).getIntValue();
				}
				else
				{
					if (m_linkToShift)
					{
						ID possibleUnderLyingShiftID = getUnderlyingShiftAssignmentID(m_currentStartDate, ((Integer)value).intValue());
						if(possibleUnderLyingShiftID==null)
							return false;
					}
					m_currentDuration = ((Integer)value).intValue();
				}
				// A recurring event only moves its end time of day, while a one-off event moves
				// its end date.
				if(m_isRecurring)
				{
					updateCurrentEndTime();
				}
				else{
					updateEndDate();
				}
				// The minutes-to-count choices depend on the duration, so they are rebuilt after
				// every duration change.
				resetMinsToCountOptionsList();
			}
			else if("activity".equals(name))
			{
				m_currentActivityComboItem = (ActivityComboItem)value;
			}
			else if("link to shift".equals(name))
			{
				m_linkToShift = (Boolean)value;
				// linking only stays on when a shift assignment lies under the event
				m_underlyingShiftID = getUnderlyingShiftAssignmentID(m_currentStartDate, m_currentDuration);
				if(m_underlyingShiftID != null)
					m_linkToShift = true;
				else
					m_linkToShift = false;
				setUpLinkToUnderlyingShiftAssignment();
			}
			else if("lock class session".equals(name))
			{
				m_lockSession = (Boolean)value;
			}
			else if("timeoff rule".equals(name))
			{
				m_timeoffRule = (short)((IntegerComboItem)value).getIntValue();
				fireModelChanged("minutes to count");
			}
			else if("minutes to count".equals(name))
			{
				m_minutesToCountTowardsRule = ((IntegerComboItem)value).getIntValue();
			}
			else if("work resources".equals(name))
			{
				m_employeeListPickModel = (EmployeeFormListModelWithReadOnly)value;
			}
			
			else if("which employee list to display".equals(name))
			{
				m_employeeListMode = (IntegerComboItem)value;
				// The selected list is set up before the full list.
				setupSelectedEmployeesList();
				setupEmployeesList();
			}
			else if("is recurring".equals(name))
			{
				m_isRecurring = (Boolean)value;
				if(m_isRecurring)
				{
					// Turning recurrence off does not enable the button again here.
					addRecurringButton.setEnabled(false);
				}
				
				// Duration and start time are refired so their widgets match the recurring or
				// floating layout before the page is rebuilt.
				fireModelChanged("duration");
				fireModelChanged("start time");
				resetComponentsForPage();
			}
			else if("is floating".equals(name))
			{
				m_isFloating = (Boolean)value;
				fireModelChanged("duration");
				fireModelChanged("start time");
				resetComponentsForPage();
			}
			else if("end offset".equals(name))
			{
				m_endOffset = ((IntegerComboItem)value).getIntValue();
			}
			else if("day map".equals(name))
			{
				m_selectedDays = (Collection<IntegerComboItem>)value;
				// Flags are only set, never cleared here, so a day dropped from the map keeps its
				// earlier flag.
				for(IntegerComboItem dayOfTheWeek : m_selectedDays)
				{
					setDaySelectedFlag(dayOfTheWeek.getIntValue());
				}
			}
			else if("recurring start date".equals(name))
			{
				m_recurringStartDate = (Date)value;
				// For a fixed-time recurrence the picked date also carries the start time of day
				// in minutes. For example, 09:30 in the cache's time zone gives 9*60+30 = 570.
				if(!m_isFloating)
				{
					Calendar cal = Calendar.getInstance(m_cache.getCurrentTimeZone());
					cal.setTime(m_recurringStartDate);
					m_currentStartTime = (cal.get(Calendar.HOUR_OF_DAY)*60 + cal.get(Calendar.MINUTE));
					updateCurrentEndTime();
				}
				if(m_isRecurring)
				{
					// The end pickers may not go before the new start; the floating validator can
					// be null, the non-floating one is assumed set.
					m_recurringEndValidator.setRange(m_recurringStartDate, null);
					if(m_recurringFloatingEndValidator!=null)
					{
						m_recurringFloatingEndValidator.setRange(m_recurringStartDate, null);
					}
				}
			}
			else if("recurring end date".equals(name))
			{
				m_recurringEndDate = (Date)value;
				if(!m_isFloating)
				{
					Calendar cal = Calendar.getInstance(m_cache.getCurrentTimeZone());
					cal.setTime(m_recurringEndDate);
					int currentEndTime = (cal.get(Calendar.HOUR_OF_DAY)*60 + cal.get(Calendar.MINUTE));	
					// The end time is kept as a string of minutes since midnight, for example
					// "1020" for 17:00.
					m_currentEndTime = "" + currentEndTime;
					updateDurationOrStartDate();
				}
				if(m_isRecurring)
				{
					if(m_isFloating)
					{
						// This runs after the time-of-day step above, so with floating on only the
						// stored end date is moved to the day boundary.
						m_recurringEndDate = adjustFloatingEndDateFromPickerToMatchDayBoundary((Date)value);
					}
					// The start pickers may not go past the new end, mirroring the start-date
					// case.
					m_recurringStartValidator.setRange(null, m_recurringEndDate);
					if(m_recurringFloatingStartValidator!=null)
					{
						m_recurringFloatingStartValidator.setRange(null, m_recurringEndDate);
					}
				}
			}
			else if("recurring periodicity".equals(name))
			{
				// Throws NumberFormatException on a non-numeric string; there is no empty check
				// here.
				m_recurringPeriodicity = Integer.parseInt((String)value);
			}
			else if("FIELD_FLOATINGSTARTDATE".equals(name))
			{
				m_floatingStartDate = (Date) value;
			}
			else if("FIELD_FLOATINGENDDATE".equals(name))
			{
				m_floatingEndDate = adjustFloatingEndDateFromPickerToMatchDayBoundary((Date) value);
			}
			else if("overlap any time".equals(name))
			{
				// The two overlap options are exclusive, so each one refires the other to clear
				// it.
				m_isOverlapAnyTime = true;
				fireModelChanged("must overlap shift");
			}
			else if("must overlap shift".equals(name))
			{
				m_isOverlapAnyTime = false;
				fireModelChanged("overlap any time");
			}
			else if("use shift".equals(name))
			{
				// When using the shift, minutes to count is forced to 0 and locked; the hours
				// option unlocks it again.
				m_isOverlapUseShift = true;
				m_minutesToCountTowardsRule = 0;
				fireModelChanged("minutes to count");
				m_groupOverLapRule.enableField("minutes to count", false);
				fireModelChanged("overlap in number of hours");
			}
			else if("overlap in number of hours".equals(name))
			{
				m_isOverlapUseShift = false;
				m_groupOverLapRule.enableField("minutes to count", true);
				fireModelChanged("use shift");
			}
			else if("FIELD_MON_CHECKED".equals(name))
			{
				m_isMonSelected = (Boolean)value;
				fireModelChanged("FIELD_MON_TIMERANGE");
				m_groupMainForFloating.enableField("FIELD_MON_TIMERANGE", m_isMonSelected);
			}
			else if("FIELD_MON_TIMERANGE".equals(name))
			{
				if (m_isMonSelected)
				{
					m_monRange = convertToIntegerPair((Pair<IntegerComboItem, IntegerComboItem>)value);
				}
				else
				{
					// An unchecked day keeps a zero-length range at the current start time rather
					// than null.
					m_monRange = new Pair(new Integer(currentIn15Minutes), new Integer(currentIn15Minutes)); 
				}
			}
			else if("FIELD_TUE_CHECKED".equals(name))
			{
				m_isTueSelected = (Boolean)value;
				// Checking a day copies the time range of the day before it, so one range carries
				// down the week; Monday has no source to copy from.
				if (m_isTueSelected) m_tueRange = m_monRange;
				fireModelChanged("FIELD_TUE_TIMERANGE");
				m_groupMainForFloating.enableField("FIELD_TUE_TIMERANGE", m_isTueSelected);
			}
			else if("FIELD_TUE_TIMERANGE".equals(name))
			{
				if (m_isTueSelected)
				{
					m_tueRange = convertToIntegerPair((Pair<IntegerComboItem, IntegerComboItem>)value);
				}
				else
				{
					m_tueRange = new Pair(new Integer(currentIn15Minutes), new Integer(currentIn15Minutes)); 
				}
			}
			else if("FIELD_WED_CHECKED".equals(name))
			{
				m_isWedSelected = (Boolean)value;
				if (m_isWedSelected) m_wedRange = m_tueRange;
				fireModelChanged("FIELD_WED_TIMERANGE");
				m_groupMainForFloating.enableField("FIELD_WED_TIMERANGE", m_isWedSelected);
			}
			else if("FIELD_WED_TIMERANGE".equals(name))
			{
				if (m_isWedSelected)
				{
					m_wedRange = convertToIntegerPair((Pair<IntegerComboItem, IntegerComboItem>)value);
				}
				else
				{
					m_wedRange = new Pair(new Integer(currentIn15Minutes), new Integer(currentIn15Minutes)); 
				}
			}
			else if("FIELD_THUR_CHECKED".equals(name))
			{
				m_isThurSelected = (Boolean)value;
				if (m_isThurSelected) m_thurRange = m_wedRange;
				fireModelChanged("FIELD_THUR_TIMERANGE");
				m_groupMainForFloating.enableField("FIELD_THUR_TIMERANGE", m_isThurSelected);
			}
			else if("FIELD_THUR_TIMERANGE".equals(name))
			{
				if (m_isThurSelected)
				{
					m_thurRange = convertToIntegerPair((Pair<IntegerComboItem, IntegerComboItem>)value);
				}
				else
				{
					m_thurRange = new Pair(new Integer(currentIn15Minutes), new Integer(currentIn15Minutes)); 
				}
			}
			else if("FIELD_FRI_CHECKED".equals(name))
			{
				m_isFriSelected = (Boolean)value;
				if (m_isFriSelected) m_friRange = m_thurRange;
				fireModelChanged("FIELD_FRI_TIMERANGE");
				m_groupMainForFloating.enableField("FIELD_FRI_TIMERANGE", m_isFriSelected);
			}
			else if("FIELD_FRI_TIMERANGE".equals(name))
			{
				if (m_isFriSelected)
				{
					m_friRange = convertToIntegerPair((Pair<IntegerComboItem, IntegerComboItem>)value);
				}
				else
				{
					m_friRange = new Pair(new Integer(currentIn15Minutes), new Integer(currentIn15Minutes)); 
				}
			}
			else if("FIELD_SAT_CHECKED".equals(name))
			{
				m_isSatSelected = (Boolean)value;
				if (m_isSatSelected) m_satRange = m_friRange;
				fireModelChanged("FIELD_SAT_TIMERANGE");
				m_groupMainForFloating.enableField("FIELD_SAT_TIMERANGE", m_isSatSelected);
			}
			else if("FIELD_SAT_TIMERANGE".equals(name))
			{
				if (m_isSatSelected)
				{
					m_satRange = convertToIntegerPair((Pair<IntegerComboItem, IntegerComboItem>)value);
				}
				else
				{
					m_satRange = new Pair(new Integer(currentIn15Minutes), new Integer(currentIn15Minutes)); 
				}
			}
			else if("FIELD_SUN_CHECKED".equals(name))
			{
				m_isSunSelected = (Boolean)value;
				if (m_isSunSelected) m_sunRange = m_satRange;
				fireModelChanged("FIELD_SUN_TIMERANGE");
				m_groupMainForFloating.enableField("FIELD_SUN_TIMERANGE", m_isSunSelected);
			}
			else if("FIELD_SUN_TIMERANGE".equals(name))
			{
				if (m_isSunSelected)
				{
					m_sunRange = convertToIntegerPair((Pair<IntegerComboItem, IntegerComboItem>)value);
				}
				else
				{
					m_sunRange = new Pair(new Integer(currentIn15Minutes), new Integer(currentIn15Minutes)); 
				}
			}
			else if("FIELD_CLASS_NAME".equals(name))
			{
				m_class_name = (String) value; 
			}
			else if("FIELD_CLASS_MINSESSIONS".equals(name))
			{
				// A null or blank entry keeps the previous value; a non-numeric one throws
				// NumberFormatException.
				if(value!=null && value.toString().trim().length()>0)
					m_class_minSessions = Integer.parseInt((String) value);				
			}
			else if("FIELD_CLASS_MAXSESSIONS".equals(name))
			{
				if(value!=null && value.toString().trim().length()>0)
					m_class_maxSessions = Integer.parseInt((String) value);
			}
			else if("FIELD_CLASS_MINATTENDEES".equals(name))
			{
				if(value!=null && value.toString().trim().length()>0)
					m_class_minAttendees = Integer.parseInt((String) value);
			}
			else if("FIELD_CLASS_MAXATTENDEES".equals(name))
			{
				if(value!=null && value.toString().trim().length()>0)
					m_class_maxAttendees = Integer.parseInt((String) value);
			}
			else if("FIELD_CLASS_MAXSIMUSESSIONS".equals(name))
			{
				if(value!=null && value.toString().trim().length()>0)
					m_class_maxSimuSessions = Integer.parseInt((String) value);
			}
			else
				return false;
			
			// Every accepted field reaches here, including ones that already fired related fields
			// above.
			fireModelChanged(name);
			return true;
		}

	}
	
	// an end before the start is moved up to the start
	private Pair <Integer, Integer> convertToIntegerPair(Pair<IntegerComboItem, IntegerComboItem> in)
	{
		int first = new Integer(in.getFirst().getIntValue());
		int second = new Integer(in.getSecond().getIntValue());
		if (first>second) second = first;
		Pair<Integer, Integer> out = new Pair(Integer.valueOf(first), Integer.valueOf(second));
		return out;
	}
	
}
