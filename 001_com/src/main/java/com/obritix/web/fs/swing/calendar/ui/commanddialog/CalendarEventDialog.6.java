package com.obritix.web.fs.swing.calendar.ui.commanddialog;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.ejb.bbm.schedule.model.FloatingEventTemplate;
import com.obritix.ejb.bbm.schedule.model.RecurringEventTemplate;
import com.obritix.ejb.bbm.schedule.model.RecurringFloatingEventTemplate;
import com.obritix.web.bbm.swing.people.EmployeeFormListPickData;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormUtils;
import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;
import com.obritix.web.fs.swing.calendar.ui.combomodel.ActivityComboItem;
import com.fenlevo.web.uif.pagecomponent.SortableData;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TimeZone;
import javax.swing.JTextArea;

public class CalendarEventDialog extends CommandDialog 
implements ActionListener 
{

    private JTextArea m_commentRegular = null;
    private JTextArea m_commentRecurring = null;
    private JTextArea m_commentFloating = null;
    private JTextArea m_commentRecurFloat = null;

	  private CommandDialogReturn m_dialogReturn;
	  
	
    private CalendarEventAssignment m_origEventAssignment=null;
        // this is null if user is creating a new calendar event assignment
    private CalendarEventTemplate m_origTemplate = null;
        // this is null if user is creating a new calendar event assignment
        // OR editing an existing event assignment
        // OR editing an event assignment whose template is deleted.
    private ActivityComboItem m_currentActivityComboItem;
    private int m_eventType ;
        
    private Boolean m_linkToShift;   // indicates whether an event (that overlaps 
        // a shift) is to be "linked to shift"        
    private Boolean m_lockSession = Boolean.FALSE; // indicates, only for environment where a session is with
			// multiple attendees, whether to lock the session (default to be false.)
    
    // m_underlyingShiftID is null if not linked to shift
    //   if the event being edited does NOT exist and the event is not linked to shift, null.
    //                                                   linked to shift, id of shift.
    //   if the event being edited does exist and the event is not linked to shift, null.
    //                                                   linked to shift, id of shift.
    private ID m_underlyingShiftID = null; // if this event assignment is linked to shift,
        // this value is the ID of the underlying regular shift.
    private short m_timeoffRule;
    private int m_minutesToCountTowardsRule;
    
    private boolean m_isRecurring;
    private boolean m_isFloating;
    private boolean m_isOverlapAnyTime;
    private boolean m_isOverlapUseShift= true;
    private boolean m_isClass;
    private boolean m_isCreateOrEditClassSession;
    
    private int m_endOffset;
    private Date m_recurringStartDate;
    private Date m_recurringEndDate;
    private Date m_floatingStartDate;
    private Date m_floatingEndDate;
    private int m_recurringPeriodicity = 1;
    
    private Collection <IntegerComboItem> m_selectedDays;
    private IntegerComboItem m_employeeListMode;
    private EmployeeFormListModelWithReadOnly m_employeeListPickModel;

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
    private String m_class_name = null;
		private int m_class_minSessions = 1;
		private int m_class_maxSessions = 99;
		private int m_class_minAttendees = 1;
		private int m_class_maxAttendees = 1;
		private int m_class_maxSimuSessions = 1;
		
		private final Collection<ID> m_markAsNotAttendingList = new ArrayList<ID>(); 
		
			private Date m_calendarEndDate = null;

			private String m_calendarDuration = "";
	   private String m_timeZone = null;
    
    
			
    private Date m_currentEventStartDate = null;
    private int m_currentEventStartTime;

    	
		/** Builds the dialog return for the event from the current field values. */
		public CalendarEventDialogReturn getEditCalendarEventReturn()
		throws ParseException
		{

				Date newStartTime = m_currentStartDate;
						
				ArrayList<ID> listEmployees = getEventAttendees();
				
				ID activityID;
				if (m_currentActivityComboItem == null)
				{
						activityID = null;
				}
				else
				{
						activityID = m_currentActivityComboItem.getActivity().getID();
				}
					
				// Each selected day contributes its integer value; the set drops duplicates, and
				// an empty m_selectedDays yields an empty set rather than null.
				HashSet<Integer> recurringDayMap = new HashSet<Integer>(m_selectedDays.size());
			Iterator<IntegerComboItem> itSelectedDayIntegerComboItems = m_selectedDays.iterator();
				while (itSelectedDayIntegerComboItems.hasNext())
				{
					IntegerComboItem nextComboItem = 
								itSelectedDayIntegerComboItems.next();
					recurringDayMap.add(new Integer(nextComboItem.getIntValue())); 	
				}
				
				
				// floatingDayMap stays null unless the event is floating, so the recurring-only
				// and fixed branches never build it.
				ArrayList<Pair<Integer,Integer>> floatingDayMap = null;
				if (m_isFloating)
				    floatingDayMap = populateDayMap();
	
	    // Branch order matters: the recurring-and-floating case must be tested before either flag
	    // alone, or it would be taken as plain recurring.
	    if (m_isRecurring && m_isFloating)
	    {
	      TimeZone tz = getTimeZone();
	    // When editing, the existing assignment is passed together with the calendar start and end
	    // dates; when creating, the template (possibly null) is passed with the recurring start
	    // and end dates instead.
	    if (m_origEventAssignment != null) { // editing an existing event assignment
	          m_dialogReturn = CalendarEventDialogReturn.getUpdateRecurringFloatingInstance(
		              m_origEventAssignment, tz, 
		              m_currentStartDate, m_calendarEndDate, m_currentDuration, 
		              m_currentStartTime, m_endOffset, 
		              activityID, listEmployees, 
		              m_recurringPeriodicity, recurringDayMap, floatingDayMap,
		              m_commentRecurFloat.getText(),getOverlapType());
	    } else {
	          m_dialogReturn = CalendarEventDialogReturn.getUpdateRecurringFloatingInstance(
		              m_origTemplate, tz, 
		              m_recurringStartDate, m_recurringEndDate, m_currentDuration, 
		              m_currentStartTime, m_endOffset, 
		              activityID, listEmployees, 
		              m_recurringPeriodicity, recurringDayMap, floatingDayMap,
		              m_commentRecurFloat.getText(),getOverlapType());
	    }
	    }
	    else if (m_isRecurring)
	    {
	      TimeZone tz = getTimeZone();
        if (m_origEventAssignment != null) { // editing an existing event assignment
  	      m_dialogReturn = CalendarEventDialogReturn.getUpdateRecurringInstance(
	              m_origEventAssignment, tz, 
	              m_recurringStartDate, m_recurringEndDate,  
	              m_currentStartTime, m_currentDuration, activityID, m_eventType, getOverlapType(),
				 	              (!m_isOverlapUseShift && m_minutesToCountTowardsRule > 0),
	              m_minutesToCountTowardsRule,m_timeoffRule,
	              listEmployees, 
	              m_recurringPeriodicity, recurringDayMap, m_commentRecurring.getText());	       
        } else {
        	// Unlike the editing call above, this call passes no time-off rule value.
        	m_dialogReturn = CalendarEventDialogReturn.getUpdateRecurringInstance(
  	              m_origTemplate, tz, 
	              m_recurringStartDate, m_recurringEndDate,
	              m_currentStartTime, m_currentDuration, activityID, m_eventType, getOverlapType(), 
	              (!m_isOverlapUseShift && m_minutesToCountTowardsRule > 0),
	              m_minutesToCountTowardsRule,
	              listEmployees, 
	              m_recurringPeriodicity, recurringDayMap, m_commentRecurring.getText());        }
	    }
	    else if (m_isFloating) {
	    	// Now let's validate: 
	    	// Must have at least one day selected. 
					    if (m_isMonSelected==false
					    	&& m_isTueSelected==false
					    	&& m_isWedSelected==false
					    	&& m_isThurSelected==false
					    	&& m_isFriSelected==false
					    	&& m_isSatSelected==false
					    	&& m_isSunSelected==false) {
					    	
		    			String message = m_formManager.getLocalizer().i18n(m_fsBundle, 
		    					"FS_EVENTDLG_FLOATINGTEMPLATE_VALIDATE_DAYMAP_CONSTRAINT_ERR");
		    			
		    			m_formManager.showError( message,"");
			       	throw new ParseException(message, 0);
					    }   
					    
					    
					    
					    // Class limits are checked against the number of attendees only for class
					    // events; the class attributes below are still built for every floating
					    // event.
					    if (m_isClass) { 
					    	validateClassAttributes(listEmployees.size());
					    }
					    
					    // Positional array in the order name, min sessions, max sessions, min
					    // attendees, max attendees, max simultaneous sessions; the receiver relies
					    // on this order.
					    Object[] classAttributes = new Object[]{
					    		m_class_name,
					    		Integer.valueOf(m_class_minSessions),
					    		Integer.valueOf(m_class_maxSessions),
					    		Integer.valueOf(m_class_minAttendees),
					    		Integer.valueOf(m_class_maxAttendees),
					    		Integer.valueOf(m_class_maxSimuSessions)
					    };
					    
	
					    
	      TimeZone tz = getTimeZone();
        if (m_origEventAssignment != null) { // editing an existing event assignment
        	m_dialogReturn = CalendarEventDialogReturn.getUpdateFloatingInstance(
	    	        m_origEventAssignment, tz, 
	    	        m_floatingStartDate, m_floatingEndDate, m_currentDuration,
	    	        m_currentStartTime, m_endOffset, activityID, listEmployees, 
	    	        floatingDayMap, m_commentFloating.getText(),
	    	        m_isClass,    	    	        
	    	        classAttributes,
	    	        getOverlapType(),getEventStartTime());
        } else {
        	m_dialogReturn = CalendarEventDialogReturn.getUpdateFloatingInstance(
	    	        m_origTemplate, tz, 
	    	        m_floatingStartDate, m_floatingEndDate, m_currentDuration,
	    	        m_currentStartTime, m_endOffset, activityID, listEmployees, 
	    	        floatingDayMap, m_commentFloating.getText(),
	    	        m_isClass,	    	        
	    	        classAttributes,
	    	        getOverlapType(),getEventStartTime());       
        }	      
	    }
	    else {
        if (m_origEventAssignment != null) { // editing an existing event assignment
	        // The linked shift ID is written onto the original assignment before the return is
	        // built, so the assignment changes even if the caller later discards the return; it is
	        // set to null when the event is not linked to a shift.
	        m_origEventAssignment.setLinkedShiftAssignmentID(m_underlyingShiftID);
	        m_dialogReturn = CalendarEventDialogReturn.getUpdateFixedInstance(
		        m_origEventAssignment, newStartTime, m_currentDuration, activityID, m_eventType,
		        getOverlapType(),
		        !m_isOverlapUseShift && m_minutesToCountTowardsRule > 0,
		        m_underlyingShiftID, m_minutesToCountTowardsRule,
		        listEmployees, m_commentRegular.getText(),
		        m_markAsNotAttendingList, m_isCreateOrEditClassSession,
		        m_lockSession.booleanValue());
        } else {
	        m_dialogReturn = CalendarEventDialogReturn.getUpdateFixedInstance(
		        m_origTemplate, newStartTime, m_currentDuration, activityID, m_eventType,
		        getOverlapType(),
		        !m_isOverlapUseShift && m_minutesToCountTowardsRule > 0,
		        m_minutesToCountTowardsRule, listEmployees,
		        m_commentRegular.getText(),
		        m_markAsNotAttendingList, m_isCreateOrEditClassSession,
		        m_lockSession.booleanValue());        }
	      
	    }
	    
		
		    
		
		    // The cast holds because every branch above assigns a CalendarEventDialogReturn to
		    // m_dialogReturn.
		    return (CalendarEventDialogReturn)m_dialogReturn;
		}
		
		
	/**
	 * Time zone priority: the original template's zone first, then the zone of the template
	 * referenced by the edited assignment, and otherwise the cache's current zone.
	 */
	private TimeZone getTimeZone() {	
		if (m_origTemplate == null)
		{
       if (m_origEventAssignment == null || m_origEventAssignment.getEventTemplateID() == null) {
       	return m_cache.getCurrentTimeZone();
           }
       // The template is looked up from the cache by ID; the overload below dereferences it, so
       // this lookup must not return null.
       return getTimeZone(m_cache.getTemplate(m_origEventAssignment.getEventTemplateID()));
		}
		else
		{
	    return getTimeZone(m_origTemplate);			
		}
	}

	// template types: 2 = floating, 3 = recurring, 4 = recurring then floating
	private TimeZone  getTimeZone(CalendarEventTemplate template)
	{
	    // Each cast relies on the type code matching the template class; any other code, such as a
	    // fixed template, falls back to the cache's current zone.
	    if (template.getTemplateType() == 2) 
	    {
	    	FloatingEventTemplate fTemplate=(FloatingEventTemplate)template;
	    	return fTemplate.getTimeZone();
	    } 
	    else if (template.getTemplateType() == 3) 
	    {
	    	RecurringEventTemplate rTemplate=(RecurringEventTemplate)template;
	    	return rTemplate.getTimeZone();
	    } 
	    else if (template.getTemplateType() == 4) 
	    {
	    	RecurringFloatingEventTemplate rTemplate=(RecurringFloatingEventTemplate)template;
	    	return rTemplate.getTimeZone();
	    } else {
	      return m_cache.getCurrentTimeZone();
	    }
	}
	
	/**
	 * Keeps only the rows flagged as being in the selected list, in model order; the result is
	 * empty and not null when nothing is selected.
	 */
	private ArrayList<ID> getSelectedAttendees()
	{
		 ArrayList<ID> listEmployees = new ArrayList<ID>();
		 SortableData[] sortableData = m_employeeListPickModel.getSortableData();
		 int numAttendees = sortableData.length;
		 for (int i=0;i<numAttendees;i++) 
		 {
	  	if (((EmployeeFormListPickData)sortableData[i]).isInSelectedList())
	  	{
	  		  listEmployees.add((ID)((EmployeeFormListPickData)sortableData[i]).getRowID());
	  	}
		 }
		 return listEmployees;
	}
	
	@Override
	protected void doCancelButton() {
		// Cancel leaves behind a default return, so a caller reading m_dialogReturn after cancel
		// sees an empty result instead of a stale one.
		m_dialogReturn = new CalendarEventDialogReturn();
		setVisible(false);
		}

/**
 * Maps form field names to the dialog's current values; an unknown field name returns null.
 */
class CalendarEventFormModel extends FormGroupModel {

	public CalendarEventFormModel() {
		super();
	}

	@Override
	public Object getObject(String field) {
    
		  if ("start date".equals(field)) {
			return m_currentStartDate;
			}
    
		  else if ("start date variable".equals(field)) {
			return m_currentStartDate;
			}

		  else if ("event start date variable".equals(field)) {
			return m_currentEventStartDate;
			}

		  else if ("end date variable".equals(field)) {
			return m_calendarEndDate;
			}
    
      else if("event start time variable".equals(field)) {
            // The time combo lists use 1-minute steps, so the stored minute offset is looked up
            // directly in those lists.
            return findComboItem(m_timeOptionList_1min, 
		                        m_currentEventStartTime, 1);

      }
      else if("duration variable".equals(field)){
      	return m_calendarDuration;
      }
      	   
		  else if ("start time".equals(field)) {
	          return findComboItem(m_timeOptionList_1min, 
	                                      m_currentStartTime, 1);
			}
    
		  else if ("start time variable".equals(field)) {
			  return findComboItem(m_timeOptionList_1min, 
                                      m_currentStartTime, 1);	                    
			}
    
		  else if ("start iffset".equals(field)) {
			// The minute offset is shown as a clock time in the cache's current zone, not in the
			// event's own zone.
			return new IntegerComboItem (m_currentStartTime, 
				FormUtils.getTimeFromMinOffset (m_currentStartTime, 
							m_formManager.getDateTimeDisplay(),
							m_cache.getCurrentTimeZone(), m_formatTimeString));
			}

		  else if ("end date".equals(field)) {
			return m_currentEndDate;
			}
    
		  else if ("end time".equals(field)) {
			return m_currentEndTime;
			}
    
		  else if ("end offset".equals(field)) {
			return new IntegerComboItem (m_endOffset, 
				FormUtils.getTimeFromMinOffset (m_endOffset, 
							m_formManager.getDateTimeDisplay(),
							m_cache.getCurrentTimeZone(), m_formatTimeString));
			}

		  else if ("duration".equals(field)) {
	          // The duration list is searched with one less than the stored duration, so a
	          // duration of 30 looks up entry 29; the duration list is offset by one against the
	          // stored value.
	          return findDurationComboItem(m_durationOptionList_1min, 
	                                      m_currentDuration -1);
			}
    
		  else if ("activity".equals(field)) {
			return m_currentActivityComboItem;
      		}
		  else if ("link to shift".equals(field)) {
			return m_linkToShift;
		}
		else if ("lock class session".equals(field)) {
			return m_lockSession;
		}
		  else if ("timeoff rule".equals(field)) {
			// The short rule code is widened to int so it can serve as both the combo value and
			// the key for its display string.
			return new IntegerComboItem ((int)m_timeoffRule, 
					getTimeOffRuleString((int)m_timeoffRule));  
      		}    
   
		  else if ("minutes to count".equals(field)) {
			return new IntegerComboItem (m_minutesToCountTowardsRule, 
				FormUtils.getDurationFromMinutes(m_minutesToCountTowardsRule, 
							m_formManager.getLocalizer()));
		  
			}	

		  else if ("work resources".equals(field)) {
			return m_employeeListPickModel;
      		}

		else if ("which employee list to display".equals(field)) {
			return m_employeeListMode;
			}
		
		else if ("is recurring".equals(field)) {
			return new Boolean(m_isRecurring);
		}
		
		else if ("is floating".equals(field)) {
			return new Boolean(m_isFloating);
		}

		else if ("day map".equals(field)) {
			return m_selectedDays;
			}
	   
		else if ("recurring start date".equals(field)) {
			return m_recurringStartDate;
			}
	   
		else if ("recurring end date".equals(field)) {
			return m_recurringEndDate;
			}
		else if ("FIELD_FLOATINGSTARTDATE".equals(field)) {
			return m_floatingStartDate;
		}
		else if ("FIELD_FLOATINGENDDATE".equals(field)) {
			// The stored floating end date is adjusted before it is shown in the date picker; the
			// stored value itself is returned unchanged by this method.
			return adjustFloatingEndDateForPickerDisplay(m_floatingEndDate);
		}
		
		else if ("recurring periodicity".equals(field)) {
			 return new Integer(m_recurringPeriodicity);
		}
		
		else if ("timezone".equals(field)) {
			return m_timeZone;
			}
		
		else if ("overlap any time".equals(field)) {
			return new Boolean(m_isOverlapAnyTime);
		}
	
		else if ("must overlap shift".equals(field)) {
			// "must overlap shift" is always the inverse of "overlap any time"; both come from one
			// flag, so they cannot disagree.
			return new Boolean(!m_isOverlapAnyTime);
		}
      
		else if ("use shift".equals(field)) {
			return new Boolean(m_isOverlapUseShift);
		}
      
		else if ("overlap in number of hours".equals(field)) {
			// Likewise "overlap in number of hours" is the inverse of "use shift".
			return new Boolean(!m_isOverlapUseShift);
		}
	 
		else if ("FIELD_MON_CHECKED".equals(field))
		{
			return new Boolean(m_isMonSelected);
		}
		
		else if ("FIELD_MON_TIMERANGE".equals(field))
		{
			// Each day's time range is stored as an integer pair and converted into combo items
			// only when the form reads it.
			return convertToIntegerComboItemPair(m_monRange);
		}
		
		else if ("FIELD_TUE_CHECKED".equals(field))
		{
			return new Boolean(m_isTueSelected);
		}
		
		else if ("FIELD_TUE_TIMERANGE".equals(field))
		{
			return convertToIntegerComboItemPair(m_tueRange);
		}
		
		else if ("FIELD_WED_CHECKED".equals(field))
		{
			return new Boolean(m_isWedSelected);
		}
		
		else if ("FIELD_WED_TIMERANGE".equals(field))
		{
			return convertToIntegerComboItemPair(m_wedRange);
		}
		
		else if ("FIELD_THUR_CHECKED".equals(field))
		{
			return new Boolean(m_isThurSelected);
		}
		
		else if ("FIELD_THUR_TIMERANGE".equals(field))
		{
			return convertToIntegerComboItemPair(m_thurRange);
		}
		
		else if ("FIELD_FRI_CHECKED".equals(field))
		{
			return new Boolean(m_isFriSelected);
		}
		
		else if ("FIELD_FRI_TIMERANGE".equals(field))
		{
			return convertToIntegerComboItemPair(m_friRange);
		}
		
		else if ("FIELD_SAT_CHECKED".equals(field))
		{
			return new Boolean(m_isSatSelected);
		}
		
		else if ("FIELD_SAT_TIMERANGE".equals(field))
		{
			return convertToIntegerComboItemPair(m_satRange);
		}
		
		else if ("FIELD_SUN_CHECKED".equals(field))
		{
			return new Boolean(m_isSunSelected);
		}
		
		else if ("FIELD_SUN_TIMERANGE".equals(field))
		{
			return convertToIntegerComboItemPair(m_sunRange);
		}
		
		else if ("FIELD_CLASS_NAME".equals(field))
		{
			return m_class_name;
		}
		
		else if ("FIELD_CLASS_MINSESSIONS".equals(field))
		{
			// Class limits are kept as ints but handed to the form as strings, for example a max
			// of 99 sessions is returned as "99".
			return String.valueOf(m_class_minSessions);
		}
		
		else if ("FIELD_CLASS_MAXSESSIONS".equals(field))
		{
			return String.valueOf(m_class_maxSessions);
		}
		
		else if ("FIELD_CLASS_MINATTENDEES".equals(field))
		{
			return String.valueOf(m_class_minAttendees);
		}
		
		else if ("FIELD_CLASS_MAXATTENDEES".equals(field))
		{
			return String.valueOf(m_class_maxAttendees);
		}
		
		else if ("FIELD_CLASS_MAXSIMUSESSIONS".equals(field))
		{
			return String.valueOf(m_class_maxSimuSessions);
		}
	
		return null;

		}

	}
	
}
