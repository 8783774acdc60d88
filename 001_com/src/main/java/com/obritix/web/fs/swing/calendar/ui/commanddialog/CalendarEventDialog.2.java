package com.obritix.web.fs.swing.calendar.ui.commanddialog;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.ejb.bbm.schedule.model.FloatingEventTemplate;
import com.obritix.ejb.bbm.schedule.model.RecurringEventTemplate;
import com.obritix.ejb.bbm.schedule.model.RecurringFloatingEventTemplate;
import com.obritix.web.bbm.swing.people.EmployeeFormListPickData;
import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.core.swing.util.DateTimeValidator;
import com.obritix.web.core.swing.util.DateValidator;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandDialogReturn;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.event.EventUtils;
import com.fenlevo.web.uif.pagecomponent.SortableData;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CalendarEventDialog extends CommandDialog implements ActionListener {

	private int m_currentMode = -1;
	private CommandDialogReturn m_dialogReturn;
	private CalendarEventTemplate m_origTemplate = null;
	private int m_eventType;
	private Boolean m_linkToShift;
	private short m_timeoffRule;
	private int m_minutesToCountTowardsRule;
	private boolean m_isRecurring;
	private boolean m_isFloating;
	private boolean m_isOverlapAnyTime;
	private boolean m_isOverlapUseShift = true;
	private boolean m_isClass;
	private boolean m_isCreateOrEditClassSession;
	private boolean m_islearning;
	private boolean m_isClassEdit = false;
	private int m_endOffset;
	private Date m_recurringStartDate;
	private Date m_recurringEndDate;
	private Date m_floatingStartDate;
	private Date m_floatingEndDate;
	private Date m_floatingOriEndDate;
	private int m_recurringPeriodicity = 1;
	private Date m_origStartDate;
	private int m_origDuration;
	private ID m_origActivityID;
	private String m_origComment;
	private Collection<IntegerComboItem> m_selectedDays;
	private EmployeeFormListModelWithReadOnly m_employeeListPickModel;
	private Collection<ID> m_selectedEmployeeIDs;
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

	private CommandFactorySupport m_commandFactorySupport;
	private ID m_classTemplateID = null;
	private String m_timeZone = null;
	private Date m_currentEventStartDate = null;
	private int m_currentEventStartTime;
	private Date m_CalendarEventStart = null;
	private DateTimeValidator m_recurringStartValidator = null;
	private DateTimeValidator m_recurringEndValidator = null;
	private DateValidator m_recurringFloatingStartValidator = null;
	private DateValidator m_recurringFloatingEndValidator = null;
	private DateValidator m_floatingStartDateValidator = null;
	private DateValidator m_floatingEndDateValidator = null;
	
	/**
	 * Convenience form that creates a plain, non-recurring, non-floating, non-class event.
	 */
	public void setupForCreate( int eventType, Date startDate, ID activityID,  
                                CalendarViewCache cache, Collection<ID> employeeIDsToInclude ) {
		setupForCreate( eventType, startDate, activityID, false, false, false, cache, employeeIDsToInclude );
	}

    /**
     * The page is locked for the whole setup and always unlocked in the finally block, even if a
     * step throws.
     */
    public void setupForCreate( int eventType, Date startDate, ID activityID,
                                boolean isRecurring, boolean isFloating, boolean isClass,
                                CalendarViewCache cache, Collection<ID> employeeIDsToInclude ) {
        try {        	
            m_formManager.lockPage( true );

            m_eventType = eventType;
            m_origStartDate = startDate;
            m_origActivityID = activityID;
            m_isRecurring = isRecurring; 
            m_isFloating = isFloating;             
            // The title is set before m_isClass is assigned; the title reads the class flag from
            // the parameter, not the field.
            m_page.setTitle(getPageTitle(eventType, isRecurring, isFloating, isClass, false,false));
            m_isClass = isClass;
            m_cache = cache;
            // Floating window dates start as the cache's viewing range; the original end is kept
            // separately so it survives later edits to m_floatingEndDate.
            m_floatingStartDate = m_cache.getViewingStartDate();
            m_floatingEndDate = m_cache.getViewingEndDate();
            m_floatingOriEndDate =  m_cache.getViewingEndDate();
            // Must run after m_origStartDate and m_cache are set, since it reads both.
            setRecurrentStartEndDate(15);
            createSelectedEmployeesList( employeeIDsToInclude );
            
            // Mode -2 marks create; setupForEdit uses -1.
            m_currentMode = -2;
            m_dialogReturn = new CalendarEventDialogReturn();

            setupDataForCreate();

            pack();
        }
        finally {
            m_formManager.lockPage( false );
        }
    }
    
    private void setRecurrentStartEndDate(int duration) {    	
    	m_recurringStartDate = m_cache.getViewingStartDate();
        m_recurringEndDate = m_cache.getViewingEndDate(); //Save the default value
        // Recurring dates carry the time of day of the original start; the end adds the given duration in minutes
		final Calendar tempCal = Calendar.getInstance( m_cache.getCurrentTimeZone() );	
        // The offset is minutes from midnight, e.g. 09:30 gives 9*60+30 = 570; both recurring
        // dates are then set to that time of day.
        tempCal.setTime( m_origStartDate );
        m_currentStartTime = tempCal.get(Calendar.HOUR_OF_DAY)*60 + tempCal.get( Calendar.MINUTE );
    	// Floating events keep the viewing range dates unchanged; only fixed recurring events get
    	// the time of day applied.
    	if(!m_isFloating){
    		tempCal.setTime( m_recurringStartDate );
            tempCal.set(Calendar.HOUR_OF_DAY, m_currentStartTime/60);
            tempCal.set(Calendar.MINUTE, m_currentStartTime%60);
            m_recurringStartDate = tempCal.getTime();
    		tempCal.setTime( m_recurringEndDate );
            tempCal.set(Calendar.HOUR_OF_DAY, m_currentStartTime/60);
            // The minute value may exceed 59, e.g. 570%60+15 = 45, but 30+45 = 75 would be rolled
            // into the next hour by the lenient Calendar.
            tempCal.set(Calendar.MINUTE, m_currentStartTime%60+duration);
            m_recurringEndDate = tempCal.getTime();
    	}
    }
    /**
     * Checks run in a fixed order: editing a class session wins over class, which wins over
     * floating variants, before the event type is consulted.
     */
    private String getPageTitle(int eventType, boolean isRecurring, boolean isFloating, boolean isClass, boolean isEditClassSession, boolean isTrainning){
    	String title = "";
    	if(isEditClassSession){
    		return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_EDITCLASSSESSION_TITLE");
    	}
        if ( isClass ) {
            return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_CLASS_TITLE");
        } else if ( isFloating  && isTrainning) {
        	Collection<ID> employees = m_origTemplate.getWorkResourceIDs();
        	Iterator<ID> it = employees.iterator();
        	while(it.hasNext()){
        		ID id = it.next();
        		String EmployeeName ;         		
                EmployeeName = m_cache.getEmployeeName( id );
	    		title = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_EDITTRAINNING_TITLE", EmployeeName);
	    		break;
        	}    		
    		return title;
        } else if ( isFloating && isRecurring) {
            return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_RECURRINGFLOATINGEVENT_TITLE");
        } else if ( isFloating ) {
            final String floatingEventTitle = m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_FLOATINGEVENT_TITLE");
            // A floating event whose range crosses the beginning of the period gets a read-only
            // title wrapping the normal one.
            if (isFloatingEventRangeCrossingBeginningOfSp()) {
                return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_FLOATINGEVENT_TITLE_READ_ONLY", floatingEventTitle);
            }
            return floatingEventTitle;
        } else if ( eventType == 512 ) {
            if ( isRecurring )
                title += m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_RECURRINGEVENT_TITLE") + " ";
            return title += m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_TIMEOFF_TITLE") ;
        } else if ( eventType == 1024 ) {
            if ( isRecurring )
                title += m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_RECURRINGEVENT_TITLE") + " ";
            return title += m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_UNAVAILABILITY_TITLE") ;
        } else if ( eventType == -5 ) { 
        	return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_CLASS_TITLE");
        } else {
            if ( isRecurring )
                title += m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_RECURRINGEVENT_TITLE") + " ";
            return title += m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_CALENDAREVENT_TITLE");
        }
    }
    
    /**
     * Keeps the caller's collection as is, not a copy.
     */
    private void createSelectedEmployeesList(Collection<ID> employeeIDsToInclude) {
        m_selectedEmployeeIDs = employeeIDsToInclude;
    }
    
    /**
     * Rebuilds the selection from scratch from the rows marked as selected in the pick model,
     * keeping the model's row order.
     */
    private void setupSelectedEmployeesList() {
    	m_selectedEmployeeIDs = new ArrayList <ID>();
        SortableData[] sortableData = m_employeeListPickModel.getSortableData();
        for ( int i = 0; i < sortableData.length; ++ i )  {
            if ( ((EmployeeFormListPickData) sortableData[ i ]).isInSelectedList() )  {
           		m_selectedEmployeeIDs.add((ID) ((EmployeeFormListPickData) sortableData[ i ]).getRowID() );
           	}
        }
    }

    /**
     * The class template ID and command support are set only after setupForEdit returns, so
     * nothing inside that setup can see them.
     */
    public void setupForEditClass(CalendarViewCache cache,
			final CalendarEventTemplate templateToEdit, boolean isInstanceOfRecurringFloatingTemplate, 
			CommandFactorySupport commandFactorySupport) {
    	setupForEdit(cache, templateToEdit, isInstanceOfRecurringFloatingTemplate, null);
    	m_commandFactorySupport = commandFactorySupport;
    	m_classTemplateID = templateToEdit.getID();
    	m_page.addToolbarCommand("view class sessions", m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENTDLG_CLASS_VIEWSESSIONS"), 1 );
      }

	/**
	 * Lock and unlock mirror setupForCreate; the finally block always releases the page.
	 */
	public void setupForEdit(final CalendarViewCache cache,
				final CalendarEventTemplate templateToEdit, boolean isInstanceOfRecurringFloatingTemplate, Date eventStart) {
		try {
			m_formManager.lockPage(true);

			m_origTemplate = templateToEdit;
            m_CalendarEventStart = eventStart;
	      	int templateType = templateToEdit.getTemplateType();
            Set<Integer> recurringDayMap = new HashSet<Integer>(0);

			// Defaults for link to shift, counted minutes and time off rule; only template type 3
			// overrides the latter two.
			m_linkToShift = Boolean.FALSE;
			m_minutesToCountTowardsRule = 0;
			m_timeoffRule = 2;

			// Reads m_cache before this method assigns cache to it, so a cache set by an earlier
			// setup is used here.
			m_origStartDate = m_cache.getViewingStartDate();

		      switch ( templateType ) {
			      case 2:
			      {
				      m_isFloating = true;
				      m_isRecurring = false;
				      FloatingEventTemplate fet = (FloatingEventTemplate) templateToEdit;
		              m_timeZone = fet.getTimeZone().getDisplayName( m_formManager.getLocalizer().getLocaleContext().getLanguageLocale() );
		              m_islearning = fet.getIsSingleAttendee();
				      m_isClass = fet.isClass();
		              if(m_isClass){
		            	  m_class_minSessions = fet.getMinNumberOfSessions();
		            	  m_class_maxSessions = fet.getMaxNumberOfSessions();
		            	  m_class_minAttendees = fet.getMinNumberOfAttendeesInSession();
		            	  m_class_maxAttendees = fet.getMaxNumberOfAttendeesInSession();
		            	  m_class_maxSimuSessions = fet.getMaxSimultaneousSessions();
		            	  m_class_name = fet.getName();
	                      // For classes the validators are bounded by the window dates held before
	                      // the template's window is loaded just below.
	                      m_floatingStartDateValidator.setRange(null, m_floatingEndDate);
	                      m_floatingEndDateValidator.setRange(m_floatingStartDate, null);
		              }
				      m_floatingStartDate = m_origStartDate = fet.getWindowStartDate();
				      m_floatingEndDate = fet.getWindowEndDate();
                      // Single-attendee events restrict both date pickers to the template's
                      // window.
                      if (m_islearning) {
                          m_floatingStartDateValidator.setRange(m_floatingStartDate, m_floatingEndDate);
                          m_floatingEndDateValidator.setRange(m_floatingStartDate, m_floatingEndDate);
                      }
                      if (isFloatingEventRangeCrossingBeginningOfSp()) {
                          setFloatingUiComponentsAsReadOnly();
                      }
                      m_recurringStartValidator.setRange( m_floatingStartDate, m_floatingEndDate);
                      m_recurringEndValidator.setRange( m_floatingStartDate, m_floatingEndDate);
		              m_isClassEdit = true;
		              m_floatingOriEndDate =  fet.getWindowEndDate();
                      if(eventStart != null){
                    	  m_currentEventStartDate = eventStart;
            	          final Calendar tempCal = Calendar.getInstance( m_cache.getCurrentTimeZone() );	
	                      tempCal.setTime( m_currentEventStartDate );
	                      m_currentEventStartTime = tempCal.get(Calendar.HOUR_OF_DAY)*60 + tempCal.get( Calendar.MINUTE );
                      }

				      // The first day with a positive end offset supplies the shared start and end
				      // offsets shown for the window.
				      boolean isWindowSet = false;
				      for(int ix=0; ix<7; ++ix) {
					      // Days are 1-based in the template, Sunday first; an end offset of 0 or
					      // less means the day is not part of the window.
					      if(fet.getWindowDayEndOffset(ix+1) > 0) {
                              if ( !isWindowSet ) {
						         m_currentStartTime = fet.getWindowDayStartOffset( ix+1 );
						         m_endOffset = fet.getWindowDayEndOffset( ix+1 );
                                 isWindowSet = true;
                              }
						      switch(ix) {
							      case 0:
								      m_isSunSelected = true;
								      m_sunRange = new Pair<Integer,Integer>( new Integer( fet.getWindowDayStartOffset( ix+1 )),
										      new Integer( fet.getWindowDayEndOffset( ix+1 )));
								      break;
							      case 1:
								      m_isMonSelected = true;
								      m_monRange = new Pair<Integer, Integer>( new Integer( fet.getWindowDayStartOffset( ix+1 )),
										      new Integer( fet.getWindowDayEndOffset( ix+1 )));
								      break;
							      case 2:
								      m_isTueSelected = true;
								      m_tueRange = new Pair<Integer,Integer>( new Integer( fet.getWindowDayStartOffset( ix+1 )),
										      new Integer( fet.getWindowDayEndOffset( ix+1 )));
								      break;
							      case 3:
								      m_isWedSelected = true;
								      m_wedRange = new Pair<Integer,Integer>( new Integer( fet.getWindowDayStartOffset( ix+1 )),
										      new Integer( fet.getWindowDayEndOffset( ix+1 )));
								      break;
							      case 4:
								      m_isThurSelected = true;
								      m_thurRange = new Pair<Integer,Integer>( new Integer( fet.getWindowDayStartOffset( ix+1 )),
										      new Integer( fet.getWindowDayEndOffset( ix+1 )));
								      break;
							      case 5:
								      m_isFriSelected = true;
								      m_friRange = new Pair<Integer,Integer>( new Integer( fet.getWindowDayStartOffset( ix+1 )),
										      new Integer( fet.getWindowDayEndOffset( ix+1 )));
								      break;
							      case 6:
								      m_isSatSelected = true;
								      m_satRange = new Pair<Integer, Integer>( new Integer( fet.getWindowDayStartOffset( ix+1 )),
										      new Integer( fet.getWindowDayEndOffset( ix+1 )));
								      break;
							      default:
								      break;
						      }
					      }
				      }

				      break;
			      }
			      case 3:
			      {
				      m_isFloating = false;
				      m_isRecurring = true;
				      RecurringEventTemplate ret = (RecurringEventTemplate) templateToEdit;
		              m_timeZone = ret.getTimeZone().getDisplayName( m_formManager.getLocalizer().getLocaleContext().getLanguageLocale() );
				      recurringDayMap = ret.getDayMap();
                      // A single start offset applies to every day in the day map for fixed
                      // recurring events.
                      m_currentStartTime = ret.getDayStartOffset();
				      m_recurringStartDate = m_origStartDate = ret.getRecurringStartDate();
				      m_recurringEndDate = ret.getRecurringEndDate();
				      m_recurringPeriodicity = ret.getPeriodicityInterval();
				      m_minutesToCountTowardsRule = ret.getCountsMinutesTowardsRules();
				      m_timeoffRule = ret.getTimeOffRule();
                      m_recurringStartValidator.setRange( null, m_recurringEndDate);
                      m_recurringEndValidator.setRange( m_recurringStartDate, null);

                      // Overlap uses the shift unless rule 2 is in force with a positive number of
                      // counted minutes.
                      if ( m_timeoffRule == 2 && m_minutesToCountTowardsRule > 0 ) {
					      m_isOverlapUseShift = false;
				      } else {
					      m_isOverlapUseShift = true;
				      }
				      break;
			      }
                  case 4:
		          {
                    RecurringFloatingEventTemplate rfet = (RecurringFloatingEventTemplate) templateToEdit;
                    m_isFloating = true;
                    m_timeZone = rfet.getTimeZone().getDisplayName( m_formManager.getLocalizer().getLocaleContext().getLanguageLocale() );

                    // We use this flag to reuse the dialog for editing individual Events that are part of the RecurringFloatingTemplate
                    if (isInstanceOfRecurringFloatingTemplate) {
                        m_isRecurring = false;
				      m_floatingStartDate = EventUtils.getCurrentDayStartDate(m_cache);
				      // This calendar uses the default time zone, unlike the other calendars here,
				      // which use the cache's zone.
				      final Calendar calendar = Calendar.getInstance();
				      calendar.setTime(m_floatingStartDate);
                        calendar.add(Calendar.MINUTE, templateToEdit.getDuration());
				      m_floatingEndDate = calendar.getTime();
                        m_currentEventStartDate = eventStart;
	                    final Calendar tempCal = Calendar.getInstance( m_cache.getCurrentTimeZone() );
	                    tempCal.setTime( m_currentEventStartDate );
	                    m_currentEventStartTime = tempCal.get( Calendar.HOUR_OF_DAY ) * 60 + tempCal.get( Calendar.MINUTE );
                    } else {
	                    m_isRecurring = true;
                    }
                    for(int ix=0; ix<7; ++ix) {
					      if(rfet.getDayEndOffset(ix+1) > 0) {
						      switch(ix) {
							      case 0:
								      m_isSunSelected = true;
								      m_sunRange = new Pair<Integer,Integer>( new Integer( rfet.getDayStartOffset(ix+1)),
										      new Integer( rfet.getDayEndOffset(ix+1)));
								      break;
							      case 1:
								      m_isMonSelected = true;
								      m_monRange = new Pair<Integer, Integer>( new Integer( rfet.getDayStartOffset(ix+1)),
										      new Integer( rfet.getDayEndOffset(ix+1)));
								      break;
							      case 2:
								      m_isTueSelected = true;
								      m_tueRange = new Pair<Integer,Integer>( new Integer( rfet.getDayStartOffset(ix+1)),
										      new Integer( rfet.getDayEndOffset(ix+1)));
								      break;
							      case 3:
								      m_isWedSelected = true;
								      m_wedRange = new Pair<Integer,Integer>( new Integer( rfet.getDayStartOffset(ix+1)),
										      new Integer( rfet.getDayEndOffset(ix+1)));
								      break;
							      case 4:
								      m_isThurSelected = true;
								      m_thurRange = new Pair<Integer,Integer>( new Integer( rfet.getDayStartOffset(ix+1)),
										      new Integer( rfet.getDayEndOffset(ix+1)));
								      break;
							      case 5:
								      m_isFriSelected = true;
								      m_friRange = new Pair<Integer,Integer>( new Integer( rfet.getDayStartOffset(ix+1)),
										      new Integer( rfet.getDayEndOffset(ix+1)));
								      break;
							      case 6:
								      m_isSatSelected = true;
								      m_satRange = new Pair<Integer, Integer>( new Integer( rfet.getDayStartOffset(ix+1)),
										      new Integer( rfet.getDayEndOffset(ix+1)));
								      break;
							      default:
								      break;
						      }
					      }
				      }
                    m_recurringStartDate = m_origStartDate = rfet.getRecurringStartDate();
                    m_recurringEndDate = rfet.getRecurringEndDate();
                    m_recurringPeriodicity = rfet.getPeriodicityInterval();
                    // Start comes from Sunday's offset and end from Saturday's, regardless of
                    // which days were selected above.
                    m_currentStartTime = rfet.getDayStartOffset(1);
                    m_endOffset = rfet.getDayEndOffset(7);
                    m_recurringFloatingStartValidator.setRange( null, m_recurringEndDate);
                    m_recurringFloatingEndValidator.setRange( m_recurringStartDate, null);
                    break;
                  }
                default:
                    m_isFloating = false;
                    m_isRecurring = false;
			        break; // for all else

		      }


	        // Only template type 3 fills the day map; for the other types it stays empty and no
	        // days are added.
	        Iterator<Integer>  itDays = recurringDayMap.iterator();
			while (itDays.hasNext()) {
				Integer nextDay = itDays.next();
				int dayIndex = nextDay.intValue();
				String day = getDayString(dayIndex);
				m_selectedDays.add(new IntegerComboItem(dayIndex, day));
			}

            m_eventType = templateToEdit.getEventType();
            short overlapType = templateToEdit.getOverlapType();
            // The any-time overlap flag is derived only for event type 64 and keeps its prior
            // value otherwise.
            if ( m_eventType == 64 ) {
                 m_isOverlapAnyTime = overlapType == 2 ? true : false;
            }
			m_page.setTitle(getPageTitle(templateToEdit.getEventType(), m_isRecurring, m_isFloating, m_isClass, m_isCreateOrEditClassSession,m_islearning));
			m_origActivityID = templateToEdit.getActivityID();
            m_origDuration = templateToEdit.getDuration();
            // The cache parameter is stored only here, after the switch has already used the
            // previous m_cache.
            m_cache = cache;
            m_origComment = templateToEdit.getDescription();
            createSelectedEmployeesList(templateToEdit.getWorkResourceIDs());
			// Mode -1 marks edit, as opposed to -2 for create.
			m_currentMode = -1;
			m_dialogReturn = new CalendarEventDialogReturn();

			setupDataForEdit();

			pack();
		} finally {
			m_formManager.lockPage(false);
		}
   }
}
