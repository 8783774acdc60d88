package com.obritix.web.fs.swing.calendar.textcalendar;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.shifts.model.ShiftsUtil;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.PersonData;
import com.obritix.ejb.bbm.workrules.model.TimeSpan;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.ui.eventtextcell.ClickableIconData;
import com.obritix.web.fs.swing.calendar.TempUtils;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commands.CommandRequestListener;
import com.obritix.web.fs.swing.calendar.commands.changeevents.ChangeEndEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventsChangeListener;
import com.obritix.web.fs.swing.calendar.commands.changeevents.MoveEventsCommand;
import com.obritix.web.fs.swing.calendar.commands.changeevents.UpdateTemplateInstanceCommand;
import com.obritix.web.fs.swing.calendar.event.EventChangeVerifier;
import com.obritix.web.fs.swing.calendar.event.EventUtils;
import com.obritix.web.fs.swing.calendar.ui.eventtextcell.EventColorData;
import com.obritix.web.fs.swing.calendar.ui.eventtextcell.EventColorLabelData;
import com.obritix.web.fs.swing.calendar.ui.eventtextcell.EventTimeData;
import com.obritix.web.fs.swing.calendar.ui.eventtextcell.StringData;
import com.obritix.web.fs.swing.calendar.ui.eventtextcellseries.BasicCellSeries;
import com.obritix.web.fs.swing.calendar.ui.eventtextcellseries.EventCellSeries;
import com.obritix.web.fs.swing.calendar.ui.renderer.DisplayUtil;
import com.obritix.web.fs.swing.calendar.ui.row.EventTextRowData;
import com.obritix.web.fs.swing.calendar.undo.FSUndoableEdit;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Sub-class of TextEventTableModel that contains the functionality of editable cells,
 * mouse clicks on cell, and event change listeners.
 */
public abstract class EditableTextualEventTableModel  extends TextEventTableModel implements EventsChangeListener {	
	//enum used to tell what kind of data a column was meant to display
	
	public enum ColumnTypeCode {
		 COLUMN_INDIVIDUAL_DATE(-1),
		 COLUMN_SHIFT_COLOR(0),
		 COLUMN_SHIFT_TEXT(1),
		 COLUMN_SHIFT_START(2),
		 COLUMN_SHIFT_TO(3),
		 COLUMN_SHIFT_END(4),       
		 COLUMN_ACTIVITY_COLOR(5),
		 COLUMN_ACTIVITY_TEXT(6),
		 COLUMN_ACTIVITY_START(7),
		 COLUMN_ACTIVITY_TO(8),
		 COLUMN_ACTIVITY_END(9);
		 
		 private final int mValue;

		/**
		 * the number of shift columns per day of period
		 */
		public static final int cColumnsPerHeaderSection = 5;
	    
	    ColumnTypeCode(int value) {
	        mValue = value;
	    }
	    
	    public int value() {
	        return mValue;
	    }
	    
	    /**
	     * Maps each code's int value to its constant, for looking up a column type index. It is
	     * filled once when the class loads.
	     */
	    private static final Map<Integer, ColumnTypeCode> cLookup = new HashMap<Integer, ColumnTypeCode>();

	    public static ColumnTypeCode getCode(int code) {
	       return cLookup.get(code);
	    }

	    static {
	        for (ColumnTypeCode ctc : EnumSet.allOf(ColumnTypeCode.class)) {
	            cLookup.put(ctc.value(), ctc);
	        }
	    }
	}
	 
 /**
  * the number of activity columns per day of period 
  */
 protected int m_numActivityColumns = 5;
 
 /**
  * stores the number of columns available for notes
  */
 protected int m_numCommentColumns = 0;
 
 /**
  * the row index of where the last right click was performed. -1 if no right click yet.
  */
 protected int m_lastRightClickRowIndex = -1;
 
 /**
  * the column index of where the last right click was performed. -1 if no right click yet.
  */
 protected int m_lastRightClickColumnIndex = -1;
 
 /**
  * class that can take as parameter an event that was created in response to a user interaction (mouse click, key press, etc), and
  * broadcast the event to make things happen 
  */
 protected CommandFactorySupport m_commandFactorySupport;
 
 /**
  * reference to the formManager, for ex. to get a reference to the Localizer
  */
 protected FormManager m_formManager;
 
 /**
  * ResourceBundle object global variable to access properties in. 
  */
 protected ResourceBundle m_fsBundle;
 
 /**
  * reference to the calendar cache
  */
 public CalendarViewCache m_cache;

 /**
  * stores the starting date of the period currently viewing
  */
 protected Date m_startDate;

 /**
  * stores the ending date of the period currently viewing
  */
 protected Date m_endDate;

 /**
  * stores the date clicked on
  */
 protected Date m_clickedDate;
 
 /**
  * stores the number of row groups to be rendered by the model, it depends on the model, what a group of rows is. 
  * If its group view, 10 employees per org == row group of 10 rows 
  * if individual, a row group == 1 row only  
  */
 protected int m_numRowGroups;
 
 /**
  * holds all events belonging to a specific row group.  the key is the ID of row group it belongs to.  
  * The row group ID IS NOT ALWAYS THE WORKRESOURCE ID.  for GROUP MODEL, its the organization ID.  
  * for INDIVIDUAL VIEW, the row group == one row, so one employee each row group.
  */
 protected HashMap<Object,ArrayList<Event>> m_hashEventsByRowGroupIDs;
 
 /**
  * keeps track of selected day in season and individual view
  */
 protected int m_selectedDay = 0;
 
 /**
  * is this an individual view or seasons view
  * false == seasons view
  * true == individual view
  */
 protected boolean isIndividualCalendar = false;
 
 /**
  * @return is the calendar model an individual or season view model
  */
 public boolean isIndividualCalendar()
 {
 	return isIndividualCalendar;
 }
 
 /**
  * Constructor that takes the calendar cache, form manager and FS bundle from the command factory support
  * 
  * @param commandFactorySupport
  *            passes in commandFactorySupport that can do things like broadcast
  *            edits, refresh, etc, depending on what the user does to the
  *            timetable
  */
 protected EditableTextualEventTableModel(CommandFactorySupport commandFactorySupport) {
   // The cache, form manager and FS bundle all come from the command factory support, so it must
   // be fully set up before this model is built.
   m_cache = commandFactorySupport.getCalendarCache();
   m_commandFactorySupport = commandFactorySupport;
   m_formManager = m_commandFactorySupport.getFormManager();    
   m_fsBundle=m_formManager.getLocalizer().getBundle("com.obritix.web.fs.l10n.FsWebBundle");
   m_numRowGroups = 0;
 }

	/**
	 * method that allows us to recalculate the cell series models for the shift
	 * assignments and events.
	 */
	public void refresh() {
		parseSchedules();
	}

	/**
	 * Sets the period boundaries, rebuilds the data of the model and informs the table.
	 * 
	 * @param startDate
	 *            startDate of schedule period
	 * @param endDate
	 *            endDate of schedule period
	 */
	public void updateSchedule(Date startDate, Date endDate) {
		m_startDate = startDate;
		m_endDate = endDate;
		m_clickedDate = m_startDate;

		// Data is rebuilt before the table is told, so the JTable reads the new period's rows.
		refresh();
		//when refresh is done, the parse method is called upon to update the data page for the model, so data would have changed, so 
		//broadcast an message to inform JTable that model has been updated.
		fireTableDataChanged();
	}

	protected abstract void updateRow(int rowIndex);
	
	
	/**
	 * Each row group must implement this method.
	 * 
	 * Populate data to EventTextData to display for one specific row group.  It is an independent method that could be called to populate information for any one row group.
	 * 
	 * When called, it will update row group data model for that specific row.
	 */
	protected abstract void populateRowGroupData(int rowGroupIndex);
	
	/**
	 * Returns the name cell series of the row group at that row group index.
	 * @param rowGroupIndex
	 * @return
	 */
	protected abstract BasicCellSeries getRowGroupBasicCellSeries(int rowGroupIndex);
	
	/**
	 * Should return the events of certain types that correspond to row group index.
	 * @param rowGroupIndex
	 * @return
	 */
	protected abstract ArrayList<Event> getEventsForRowGroup(int rowGroupIndex);
	
	/**
	 * Returns the data model for the row group at that row group index
	 * @param rowGroupIndex
	 * @return
	 */
	protected abstract EventTextRowData getRowGroupData(int rowGroupIndex);
	
	/**
	 * Returns the data model for the row group at that row group index and day index
	 * @param rowGroupIndex
	 * @param dayIndex
	 * @return
	 */
	protected abstract EventTextRowData getRowGroupData(int rowGroupIndex,int dayIndex);
	
	/**
	 * returns numRowGroups for the table
	 * @return
	 */
	protected abstract int getNumRowGroups();
	
	/**
	 * Should return the events of certain types that correspond to row group index, taken from the given events.
	 * During parseSchedules, the row group index specifies the particular row group being populated with data.
	 * @param rowGroupIndex
	 * @return
	 */
	protected abstract Collection<Event> getEventsForRowGroup(int rowGroupIndex, Map<ID,Collection<Event>> allEventsFromServerOrCached);
	
	/**
	 * the row group ID IS NOT ALWAYS THE WORKRESOURCE ID.  for the group model, its the org ID. 
	 * For groups of individual, it is the employee ID
	 */
	protected abstract Object getRowGroupID(int rowGroupIndex);

	/**
	 * Method called to setup row groups and figure out what data each row group will have.
	 * If its an individual model, every employee's name is its own row group
	 * If its seasons/workcentric model, every org's list of employees is a row group 
	 */
	protected abstract void setupRowGroups();
	
	protected abstract Map<ID, Collection<Event>> getAllEventsFromCache();
	
	/**
	 * this method populates parse schedule data for each row group. (meaning for group view, row group is each org, for individual it would be each employee)
	 */
	protected final void parseSchedules() 
	{
		// The order matters. Row groups must exist before the hash tables are reset, and the
		// events are then distributed to those groups and turned into cell series.
		setupRowGroups();	//build a list of new and missing 'org/employee' ID's
       
		doPreSetupForParseSchedules();
		
		//assign the cell series for each row group.
		populateAndDistributeEvents();  //this method now populates the shift cell data for each row group          
	}

	protected void doPreSetupForParseSchedules()
	{
		// Fresh maps are created on every parse. populateAndDistributeEvents clears them again,
		// and populateEventHashTables replaces the row group map as well.
		m_hashEventsByRowGroupIDs = new HashMap<Object, ArrayList<Event>>();
		m_hashShifts = new HashMap<ID,Event>();
		m_hashShiftEvents = new HashMap<ID,Event>();
		m_hashEvents = new HashMap<ID,Event>();

	}

    private void populateAndDistributeEvents()
    {
        // Clearing here lets eventsChanged rebuild the data without running setupRowGroups again.
        m_hashEventsByRowGroupIDs.clear();
        m_hashEvents.clear();
        m_hashShiftEvents.clear();
        m_hashShifts.clear();
        
        //distributes the row group events according to the cached data
    	populateEventHashTables();
        
        //map each set of events with its row group iteration and distribute the events in the form of cell series for each row in the row group.
        for (int i = 0; i < m_numRowGroups; i++)
        {
        	// m_numRowGroups is used here, while populateEventHashTables uses getNumRowGroups().
        	// Subclasses must keep these two counts in step.
        	populateRowGroupData(i);
        }
    }


	/**
	 * Creates the rowdata for the shifts, grid events, and calendar events that
	 * will be displayed for this particular row.
	 * 
	 * @param rowGroupIndex
	 *            the row group we're expanding into row data
	 * @param listSAs
	 *            - list of shiftassignment for current employee
	 * @param listEvents
	 *            - list of grid events/calendar events for current employee
	 * @param currentDayStart
	 *            start time of the day this event is on
	 * @param currentDayEnd
	 *            end time of the day this event is on
	 * @return row data of the shiftassignments, grid events, and calendar
	 *         events (optional)
	 */
	protected final EventTextRowData createRowData(
			int rowGroupIndex,
			Collection<ShiftAssignment> listSAs, 
			Collection<Event> listEvents,
			Date currentDayStart, 
			Date currentDayEnd) 
	{
		Color color;
		String text;
		String comment;
		ID idSA;
		ID idSEA;
		ID idCE;
		boolean bSAInThisCampaign;
		boolean bSEAInThisCampaign;
		Calendar tempCal;	//used to calculate the start and end times prev/next

		BasicCellSeries nameCellSeries = getRowGroupBasicCellSeries(rowGroupIndex); 
		
		EventTextRowData eventTextRowData = new EventTextRowData(nameCellSeries);

		// process each shift assignment
		Iterator itSAs = listSAs.iterator();
		while (itSAs.hasNext()) 
		{
			ShiftAssignment nextSA = (ShiftAssignment) itSAs.next();
			idSA = nextSA.getID();

			//gets the shift model's color. (get's the color from the shift, or if shift doesn't have color, gets the color from the activity of the shift) 
			color = EventUtils.getShiftAssignmentColor(nextSA,  m_cache);

			// The calendar is built in the cache's current time zone and is reused by both the
			// start and end calculations for this shift.
			tempCal= Calendar.getInstance(m_cache.getCurrentTimeZone());
			
			text = getShiftAssignmentText(nextSA);
			comment = getShiftAssignmentComment(nextSA);

			
			bSAInThisCampaign = EventUtils.isShiftAssignmentInThisCampaign(nextSA, m_cache);

			EventCellSeries nextSACellSeries = 
				new EventCellSeries(
						nextSA,
						new ClickableIconData(idSA, 3, true, true),
						new EventColorData(idSA, color,nextSA.isLocked()),
						new StringData(idSA, text, 3),
						new EventTimeData(getShiftAssignmentStart(tempCal,nextSA),
								currentDayStart, currentDayEnd, true,
								bSAInThisCampaign, true),
						new EventTimeData(getShiftAssignmentEnd(tempCal,nextSA),							
								currentDayStart, currentDayEnd, false,
								bSAInThisCampaign, true),
						new StringData(idSA, comment, 4));
			
			eventTextRowData.addShift(nextSACellSeries);
		}

		// handle events/calendar
		if(listEvents==null){
			int t = 0;
		}
		Iterator itEvents = listEvents.iterator();
		
		while (itEvents.hasNext()) 
		{
			Event nextEvent = (Event) itEvents.next();

			//skip all shiftassignments
			if (!(nextEvent instanceof ShiftAssignment)) 
			{
				EventCellSeries nextEventCellSeries = null;

				// shift event or calendar event, we ignore anything
				// else
				if (nextEvent instanceof ShiftEventAssignment) 
				{
					ShiftEventAssignment nextSEA = (ShiftEventAssignment) nextEvent;
					idSEA = nextSEA.getID();

					text = getShiftEventAssignmentText(nextSEA);

					color = EventUtils.getShiftEventAssignmentColor(nextSEA, m_cache);
					
					bSEAInThisCampaign = EventUtils.isShiftEventAssignmentInThisCampaign(nextSEA, m_cache);
					
					nextEventCellSeries = new EventCellSeries(nextSEA,
							new ClickableIconData(idSEA, 3, 
									true, true),
							new EventColorData(idSEA, color,nextSEA.isLocked()),
							new StringData(idSEA, text, 3),
								new EventTimeData(nextSEA.getStartTime(),
										currentDayStart, currentDayEnd, true,
										bSEAInThisCampaign, true),
								new EventTimeData(nextSEA.getEndTime(),
										currentDayStart, currentDayEnd, false,
										bSEAInThisCampaign, true));
				}
				else if (nextEvent instanceof CalendarEventAssignment) 
				{
					CalendarEventAssignment nextCE = (CalendarEventAssignment) nextEvent;
					idCE = nextCE.getID();
					
					ID activityID = nextCE.getActivityID();
					Activity calendarEventAttribute = m_cache.getActivity(activityID);

					color = EventUtils.getCalendarEventColor(nextCE,  m_cache);
					
					// An activity missing from the cache still gets a row, with placeholder text.
					if (calendarEventAttribute == null) 
					{
						text = "Unknown calendar object";       	
					} else 
					{
						text = calendarEventAttribute.getName();
					}

					// Calendar events are always marked as in this campaign, unlike shifts and
					// shift events, which ask EventUtils.
					nextEventCellSeries = new EventCellSeries(nextCE,
							new ClickableIconData(idCE, 3, true,true),
							new EventColorData(idCE, color, nextCE.isLocked()), new StringData(
									idCE, text, 3), new EventTimeData(nextCE
											.getStartTime(), currentDayStart,
											currentDayEnd, true, true, true),
											new EventTimeData(nextCE.getEndTime(),
													currentDayStart, currentDayEnd, false,
													true, true));
				}      
				
				if (nextEventCellSeries != null) 
				{
					eventTextRowData.addActivity(nextEventCellSeries);
				}
			}
		}

		if (eventTextRowData == null)
				System.out.println("&&&& in createRowData - eventTextRowData is null! rowGroupIndex=" + rowGroupIndex);
		
		return eventTextRowData;

	}
	
	
	private String getShiftEventAssignmentText(ShiftEventAssignment nextSEA)
	{
		String text;
		ID activityID = nextSEA.getActivityID();
		Activity shiftEventAttribute = m_cache.getActivity(activityID);

		if (shiftEventAttribute == null) 
		{
			text = "Unknown shift";       	
		} else 
		{
			text = shiftEventAttribute.getName();
		}
		// Overtime shift events get a localized overtime suffix in parentheses after the activity
		// name.
		if (m_cache.isOT(nextSEA)) 
		{
			text += "("+m_cache.getFSBundle().getString("SP_OVERTIME")+")";
		}
		
		return text;
	}
	
	
	/**
	 * Adds the extension before the shift to the original shift start time.
	 * This method gives the value of the start boundary for the cell.
	 * 
	 * @param tempCal
	 * @param shift
	 * @return
	 */
	private Date getShiftAssignmentStart(Calendar tempCal,ShiftAssignment shift) 
	{
		tempCal.setTime(shift.getStartTime());
		// Only a positive extension moves the boundary. Zero or negative values leave the shift
		// start as it is. A 30-minute extension before 08:00 gives 08:30.
		if (shift.getExtensionBefore() > 0) {
			tempCal.add(Calendar.MINUTE, shift.getExtensionBefore());
		}

		return tempCal.getTime();
	}

	/**
	 * Subtracts the extension after the shift from the original shift end time.
	 * This method gives the value of the end boundary for the cell.
	 * @param tempCal
	 * @param shift
	 * @return
	 */
	private Date getShiftAssignmentEnd(Calendar tempCal,ShiftAssignment shift) 
	{
		tempCal.setTime(shift.getEndTime());
		// Only a positive extension moves the boundary. A 15-minute extension after 17:00 gives
		// 16:45.
		if (shift.getExtensionAfter() > 0) {
			tempCal.add(Calendar.MINUTE, -shift.getExtensionAfter());
		}

		return tempCal.getTime();
	}

	 private String getShiftAssignmentText(ShiftAssignment nextSA)
	 {
			String text;
	        ID activityID = nextSA.getActivityID();
	        Activity shiftAttribute = m_cache.getActivity(activityID);
	        
	        if (shiftAttribute == null) 
	        {
	            text = "Unknown shift";       	
	        } else 
	        {
	            text = shiftAttribute.getName();
	        }

	        return text;	        
	 }
	 
	 private String getShiftAssignmentComment(ShiftAssignment nextSA)
	 {
			String comment = nextSA.getDescription();
			// A null description becomes an empty string so the comment cell always has text.
			if (comment == null) 
			{
				comment = "";
			}
			
			return comment;		        
	 }


	/**
	 * Prunes down the events/calendar events list of a row group
	 * to just the events you care about.
	 * 
	 * @param eventFilter
	 *            interface which allows user to check to see if the event is
	 *            accepted. this allows us to only include 'filtered' events &
	 *            exclude unwanted events
	 * @param startDate
	 *            - the start of the time bounds
	 * @param endDate
	 *            - the end of the time bounds
	 * @param checkEndDate
	 *            - checks to see if startDate < sa.getEndTime()
	 *            
	 * return a list of only the needed events, as determined by the based 'eventFilter'
	 */
	protected final List<Event> findEvents(int rowGroupIndex,
			EventFilter eventFilter, Date startDate, Date endDate,
			boolean checkEndDate) 
	{
        ArrayList<Event> listEvents = getEventsForRowGroup(rowGroupIndex);  		//from row group index, get the list of events "belonging" to row
		return findEvents(listEvents, eventFilter, startDate, endDate, checkEndDate);
	}
	
	protected final  List findEvents(Collection listEvents,
			EventFilter eventFilter, Date startDate, Date endDate,
			boolean checkEndDate) {
		
		List listSAs = new ArrayList();
		// A null list gives an empty list rather than null.
		if (listEvents == null) 
		{
			return listSAs;
		}

		Iterator itEvents = listEvents.iterator();
		// Given the given start date and end date. only add sa and events if
		// those sa and event(based on filterType and is checkenddate on) fits within the time bounds, start date to end date.
		while (itEvents.hasNext()) 
		{
			Event nextEvent = (Event) itEvents.next();

			// Events whose start equals their end are never returned, whatever the filter.
			if (eventFilter.isAccepted(nextEvent) && !nextEvent.getStartTime().equals(nextEvent.getEndTime())) //ignores grid events with start and end times equal.
			{ 
				boolean bAddSA = false;
				// With checkEndDate, any event that overlaps [startDate, endDate) is kept. Without
				// it, only events that start inside that half-open range are kept. For example, an
				// event from 23:00 to 01:00, checked against a day that starts at 00:00, is kept
				// only with checkEndDate.
				if (checkEndDate) 
				{ 
					// event must overlap startdate to enddate

					bAddSA = (nextEvent.getStartTime().getTime() < endDate
							.getTime())
							&& (nextEvent.getEndTime().getTime() > startDate
									.getTime());
				} else 
				{ 
					// start date must be between
					// enddate and startdate
					bAddSA = (nextEvent.getStartTime().getTime() < endDate
							.getTime())
							&& (nextEvent.getStartTime().getTime() >= startDate
									.getTime());
				}

				if (bAddSA) 
				{
					listSAs.add(nextEvent);
				}
			}
		}

		return listSAs;
	}

    
    /**
	 * hash tables of shifts, shift events and other events by event ID
	 */
	private HashMap<ID,Event> m_hashShifts;
	private HashMap<ID,Event> m_hashShiftEvents;
	private HashMap<ID,Event> m_hashEvents;
	
	
	/**
	 * This method distributes all the events and activities information for each row in their appropriate hash tables.
	 */
    private void populateEventHashTables() 
    {
    	//processes all events/shifts/shift events of each employee                                                    
    	m_hashEventsByRowGroupIDs = new HashMap<Object,ArrayList<Event>> ();   	
    	Map<ID,Collection<Event>> eventsFromCache = getAllEventsFromCache();
    	
    	//populate event hash tables per row group  
    	for (int i=0; i < getNumRowGroups(); i++)
    	{
    		populateEventHashTablesForRowGroup(i,eventsFromCache);
    	}
    }
     

    private void populateEventHashTablesForRowGroup(int rowGroupIndex,Map<ID,Collection<Event>> allEventsFromServerOrCached)
    {
      	// A null collection for a row group still produces an entry, mapped to null, in
      	// m_hashEventsByRowGroupIDs.
      	Collection<Event> nextEventCollection = getEventsForRowGroup(rowGroupIndex,allEventsFromServerOrCached);     //for the row, finds all events of interest to us (the different models have different ways to do this)
    	
    	ArrayList<Event> hashedEvents=null;
 	
    	if(nextEventCollection != null)
    	{
        	hashedEvents = new ArrayList<Event>(nextEventCollection.size());
        	
    		//then for each types of event, put the event and ID into its corresponding hash table.
    		Iterator<Event> itEvents = nextEventCollection.iterator();
            while (itEvents.hasNext()) 
            {
                Event nextEvent = itEvents.next();
                ID nextEventID = nextEvent.getID();
                
                // Each ShiftAssignment is added to the row's list, followed by all of its child
                // shift events. A shift's events therefore appear right after it.
                hashedEvents.add(nextEvent);
    
                // Put the event and ID into one of the hashtables
                if (nextEvent instanceof ShiftAssignment) 
                {
                    m_hashShifts.put(nextEventID, nextEvent);
                    
                    // Shift events are reached only as children of their ShiftAssignment. They are
                    // not expected as top-level entries in the row group's collection.
                    Iterator<Event> itSEA = nextEvent.getChildren().iterator();  //ShiftEventAssignments are the children of the ShiftAssignment
                    while (itSEA.hasNext()) 
                    {
                        Event nextSEA = itSEA.next();
                        
                        ID nextSEAID = nextSEA.getID();

                        m_hashShiftEvents.put(nextSEAID, nextSEA);
                        hashedEvents.add(nextSEA);
                    }
                } else 
                { // Grid event or Calendar object
                    m_hashEvents.put(nextEventID, nextEvent);
                }
            }    		
    	}
    	
    	// The key is the row group ID. That is an organization ID in the group view and an
    	// employee ID in the individual view, not always a work resource ID.
    	m_hashEventsByRowGroupIDs.put(getRowGroupID(rowGroupIndex),hashedEvents);
    }

    /**
     * @return the total number of table rows taken by all row groups.
     */
	public int getRowCount() 
	{
		int numTableRows = 0;

		// A row group whose data throws an exception is logged and counted as zero rows, so one
		// bad group does not break the whole count.
		for (int i=0; i < getNumRowGroups(); i++)
		{
			try
			{
			EventTextRowData rowGroupData = this.getRowGroupData(i);
			if(rowGroupData != null)
			{
				numTableRows += rowGroupData.getNumTableRows();
			}
			}catch(Exception e)
			{
				System.out.println("%%%\t exception caught in getRowCount!  i=" + i + " numRowGroups=" + getNumRowGroups());
				e.printStackTrace();
			}
		}
		return numTableRows;
	}
	
	/**
	 * @return the number of columns of the table
	 */
	public abstract int getColumnCount();

	/**
	 * Return true if tableRowIndex is at the bottom of a section. For example,
	 * shift table row 1 belongs to campaign org 2. Is shift table row 1 at the
	 * bottom of a section?  No. 
	 * 
	 * @param tableRowIndex
	 *            row index of the table
	 */
	public boolean isRowBottomOfSection(int tableRowIndex) 
	{
		// A row outside every group gives -1 as the first row and null data. The result is then
		// true only for tableRowIndex -2, so such a row is never the bottom of a section.
		int firstTableRow = getTableRowIndexOfRowGroup(tableRowIndex);
		EventTextRowData rowData = getRowDataFromTableRow(firstTableRow);
		int numTableRows = (rowData == null) ? 0 : rowData.getNumTableRows();

		return tableRowIndex == firstTableRow + numTableRows - 1;
	}

	/**
	 * Returns TRUE if columnIndex is of a shift column type. FALSE otherwise.
	 * 
	 * @param columnIndex
	 *            column index of the table
	 */
	protected boolean isShiftColumn(int columnIndex) 
	{
		if(isHeaderTable() )
		{
			return false;
		}
		
		int columnTypeIndex = getColumnTypeIndex(columnIndex);

		// getCode returns null for a type index that has no matching code. A switch on null throws
		// NullPointerException.
		switch (ColumnTypeCode.getCode(columnTypeIndex)) 
		{

		case COLUMN_SHIFT_TEXT:
		case COLUMN_SHIFT_COLOR:
		case COLUMN_SHIFT_START:
		case COLUMN_SHIFT_END:
		case COLUMN_SHIFT_TO:
			return true;

		}

		return false;
	}

	/**
	 * Returns TRUE if columnIndex is of an activity column type. FALSE
	 * otherwise.
	 * 
	 * @param columnIndex
	 *            column index of the table
	 */
	protected boolean isActivityColumn(int columnIndex) 
	{
		if(isHeaderTable())
		{
			return false;
		}
		
		int columnTypeIndex = getColumnTypeIndex(columnIndex);

		switch (ColumnTypeCode.getCode(columnTypeIndex)) 
		{

		case COLUMN_ACTIVITY_TEXT:
		case COLUMN_ACTIVITY_COLOR:
		case COLUMN_ACTIVITY_START:
		case COLUMN_ACTIVITY_END:
		case COLUMN_ACTIVITY_TO:
			return true;
		}

		return false;
	}

	/**
	 * @return true if a shift or activity is shown in this shift or activity cell
	 */
	public  boolean isCellBottomOfMinorSection(int columnIndex,
			int tableRowIndex) 
	{
		int dayIndex = getDayIndex(columnIndex);

		if (isShiftColumn(columnIndex)) 
		{
			EventCellSeries shift = getShift(tableRowIndex, dayIndex);
			if (shift == null) 
			{
				return false;
			}

			return true;
		} else if (isActivityColumn(columnIndex)) 
		{
			EventCellSeries activity = getActivity(tableRowIndex, dayIndex);
			if (activity == null) 
			{
				return false;
			}

			return true;
		}

		return false;
	}

	/**
	 * Returns TRUE if the column is the last column of a section.
	 * 
	 * @param columnIndex
	 *            column index of the table
	 */
	public boolean isColumnRightOfSection(int columnIndex) 
	{
		if (isHeaderTable())
			return true;

		int columnTypeIndex = getColumnTypeIndex(columnIndex);
		switch (ColumnTypeCode.getCode(columnTypeIndex)) 
		{
		case COLUMN_SHIFT_END:
		case COLUMN_ACTIVITY_END:
		case COLUMN_INDIVIDUAL_DATE:
			return true;
		}
		return false;
	}


	/**
	 * @return true if the column type of this column index is
	 *         a color or 'to' column, whose size is fixed.
	 */
	public boolean isColumnFixedSize(int columnIndex) 
	{
		if (isHeaderTable())
			return true;

		int columnTypeIndex = getColumnTypeIndex(columnIndex);

		switch (ColumnTypeCode.getCode(columnTypeIndex)) 
		{
		case COLUMN_SHIFT_COLOR:
		case COLUMN_SHIFT_TO:
		case COLUMN_ACTIVITY_COLOR:
		case COLUMN_ACTIVITY_TO:
			return true;
		}

		return false;
	}
	
	/**
	 * Returns the row data of the row group whose first table row is the given row.
	 * 
	 * @param tableRowIndex
	 *            index of the row in table
	 * @return row data of the row group starting at that row, null otherwise
	 */
	protected final EventTextRowData getRowDataFromTableRow(int tableRowIndex) 
	{

		int tableRowsTaken = 0;
		for (int i=0; i<getNumRowGroups();i++) 
		{
			// Only the first table row of a group returns data. A row inside a group returns null.
			if(tableRowIndex == tableRowsTaken)
			{
				return getRowGroupData(i);   //i is now relatively the row group index 
			}
			// A group with null data ends the search, so the groups after it can never be found.
			if(getRowGroupData(i) == null) 
				return null;
			tableRowsTaken += getRowGroupData(i).getNumTableRows();
			if (tableRowIndex < tableRowsTaken) 
			{
				return null;
			}
		}
		
		return null;
	}
	
	
	private EventTextRowData getRowDataFromTableRow(int tableRowIndex, int dayIndex) {

		int tableRowsTaken = 0;
		for (int i=0; i<getNumRowGroups();i++) 
		{
			if(tableRowIndex == tableRowsTaken)
			{
				return getRowGroupData(i, dayIndex);   //i is now relatively the row group index 
			}
			if(getRowGroupData(i, dayIndex) == null) 
				return null;
			tableRowsTaken += getRowGroupData(i, dayIndex).getNumTableRows();
			if (tableRowIndex < tableRowsTaken) 
			{
				return null;
			}
		}
		
		return null;

	}

	/*
	 * find the table row index where the row group of this table row actually starts
	 * e.g. table row index 15 belongs to a row group whose first row is actually 6 and not 15
	 * this function returns 6
	 */
	private int getTableRowIndexOfRowGroup(int tableRowIndex) 
	{
		int tableRowsTaken = 0;
		for (int i=0; i<getNumRowGroups(); i++) {
			int firstTableRow = tableRowsTaken;
			// Groups with null data take up no table rows. Returns -1 for a row past the last
			// group.
			if (getRowGroupData(i) != null) {
			tableRowsTaken += getRowGroupData(i).getNumTableRows();
			if (tableRowIndex >= firstTableRow && tableRowIndex < tableRowsTaken) {
				return firstTableRow;
			}
		}
		}
		

		return -1;
	}
	
	private int getDayIndexfromRowGroup(int tableRowIndex){
		int tableRowsTaken = 0;
		int i = 0;
		for (i=0; i<getNumRowGroups(); i++) 
		{
			if(tableRowIndex == tableRowsTaken)
			{
				return i;
			}
			// Unlike the search above, null group data is not checked here. A row past the end
			// returns the group count.
			tableRowsTaken += getRowGroupData(i).getNumTableRows();
			if (tableRowIndex < tableRowsTaken) 
			{
				return i;
			}
		}
		
		return i;
	}
	
	/**
	 * @param tableRowIndex absolute row index of table
	 * @return the row group index that this row is part of
	 */
	protected final int getRowGroupIndexFromTableRowIndex(int tableRowIndex) 
	{
		int tableRowsTaken = 0;
		for (int i=0; i<getNumRowGroups(); i++) 
		{
			int firstTableRow = tableRowsTaken;
			// Null group data throws here. A row past the end gives -1.
			tableRowsTaken += getRowGroupData(i).getNumTableRows();
			
			if ((tableRowIndex >= firstTableRow) && (tableRowIndex < tableRowsTaken)) 
			{
				return i;
			}
		}

		return -1;
	}
	
	/**
	 * Returns the shift cell data of the element specified by table
	 * row and day index
	 * 
	 * @param tableRowIndex
	 *            index of the row in table
	 * @param dayIndex
	 *            index of the day
	 * @return shift cell data of the element specified by table
	 *         row and day index
	 */
	protected final EventCellSeries getShift(int tableRowIndex, int dayIndex) 
	{
		//map the row to the first table row of its row group, since the row group may take several rows
		int firstTableRowIndex = getTableRowIndexOfRowGroup(tableRowIndex);
		
		EventTextRowData rowData = getRowDataFromTableRow(firstTableRowIndex, dayIndex);

		if(rowData == null) return null;

		//gets the correct row inside the row group
		return rowData.getShift(tableRowIndex - firstTableRowIndex);
	}


	/**
	 * Returns the activity cell data of the element specified by
	 * table row and day index
	 * 
	 * @param tableRowIndex
	 *            index of the row in table
	 * @param dayIndex
	 *            index of the day
	 * @return activity cell data of the element specified by table
	 *         row and day index
	 */
	protected final EventCellSeries getActivity(int tableRowIndex, int dayIndex) 
	{
		int firstTableRowIndex = getTableRowIndexOfRowGroup(tableRowIndex);
		
		EventTextRowData rowData = getRowDataFromTableRow(firstTableRowIndex, dayIndex);

		if(rowData == null) return null;

		return rowData.getActivity(tableRowIndex - firstTableRowIndex);
	}

	private int getColumnTypeIndex(int tableColumnIndex) 
	{
		if(isHeaderTable())
			return tableColumnIndex;
		
		// the individual calendar has an extra date column in front
		return (isIndividualCalendar ? (tableColumnIndex-1): tableColumnIndex) % getNumColumnPerDay();
		
	}
	
	/**
	 * @return day index of column
	 */
	protected final int getDayIndex(int tableColumnIndex) 
	{
		if(isHeaderTable())
			return 0;

		// in a zoomed-in partial week of a monthly campaign, the columns from the fish eye day on
		// are mapped onto the viewing days of the current week
		if(m_cache.isMonthlyCampaign() && m_cache.isPartialWeek() && !m_cache.isFishEyeZoomedOut())
		{
			int index = tableColumnIndex/getNumColumnPerDay();
			
			
			if (index < m_cache.getFishEyeDayIndex())
			{
				return index;
			}
			
			else
			{
				// The columns from the fish eye day on are counted back from the end of a 7-day
				// week. With 3 viewing days in the current week, column index 6 gives diff 1 and
				// maps to day 3-1 = 2. Column index 4 gives diff 3, which is not less than 3, so
				// it stays at day 4.
				int diff = 7-index;
				if (diff < m_cache.getViewingDaysInCurrentWeek())
				{
					return m_cache.getViewingDaysInCurrentWeek() - diff;
				}
				else
				{
					return index;
				}
			}    
		}
		
		return tableColumnIndex / getNumColumnPerDay();
		
	}

	/**
	 * gives number of column per day, depending on the zoom mode and calendar type
	 */
	protected final int getNumColumnPerDay() 
	{ 
		// Any zoom mode other than -1 shows only the five shift columns per day in the season
		// view. The individual calendar always keeps all ten.
		if((m_cache.getApplet().getZoomMode() != -1) && !isIndividualCalendar)
		{
			//only the 5 shift columns are shown per day at this zoom level
			return 5;
		}

		return 10;
	}

	/**
	 * Returns the cell data of the element specified by table indexes
	 * 
	 * @param tableRowIndex
	 *            index of the row in table
	 * @param columnIndex
	 *            index of the column in table
	 * @return cell data of the element specified by table indexes
	 */
	public Object getValueAt(int tableRowIndex, int columnIndex) 
	{
		// m_selectedDay offsets the column's day, so the same columns can show a later day in the
		// season and individual views.
		int dayIndex = m_selectedDay + getDayIndex(columnIndex);

		int columnTypeIndex =  getColumnTypeIndex(columnIndex);
		if(isHeaderTable())
		{
			EventTextRowData rowData = getRowDataFromTableRow(tableRowIndex,dayIndex );
			if(rowData == null)
			{
				return null;
			}
			
			// In the header table, column 0 is the name or date. The next
			// getAdditionalEmployeeHeaderCount() columns are optional employee headers. Then come
			// two icon columns.
			if(columnIndex == 0)
			{
				StringData data = rowData.getSeriesRowNameOrDate().getStringData();	
				
				//if emp is terminated in this period, show the name in red
				if(m_cache.isEmpTerminatedInthisPeriod(rowData.getSeriesRowNameOrDate().getEmployeeID()))
				{
					data.setTextColor(Color.RED) ;
				}
				
				return data;
			}
			
			//additional employee headers
			if(columnIndex<m_cache.getAdditionalEmployeeHeaderCount() + 1)
			{
					String[] employeeHeaders = m_cache.getEmployeeHeaderCodes();
					ID empID = rowData.getSeriesRowNameOrDate().getEmployeeID();
					PersonData person = m_cache.getPersonDataByEmpID(empID);
					String displayValue = ""; 
					if(person != null)
					{
						// employeeHeaders is indexed from 0 while the header columns start at
						// table column 1.
						displayValue = DisplayUtil.getHeaderValueForEmployee(person, employeeHeaders[columnIndex - 1],m_cache);
					}

					return new StringData(empID, displayValue , 0 );

			}
			
			//need to add 1 for name and date (these are not optional header fields)
			if(columnIndex == m_cache.getAdditionalEmployeeHeaderCount()+1)
			{
				return rowData.getSeriesRowNameOrDate().getIconData();
			}
			
			if(columnIndex == m_cache.getAdditionalEmployeeHeaderCount()+2)
			{
				return rowData.getSeriesRowNameOrDate().getEmployeeTypeIconData();
			}

			return null;
		}
		
		switch (ColumnTypeCode.getCode(columnTypeIndex)) 
		{
		case COLUMN_SHIFT_TEXT:
			{
				EventCellSeries eventCellSeries = getShift(tableRowIndex, dayIndex);
				// In the fish eye view, the season view's shift text shows a start-end time label
				// instead of the shift name.
				if ((eventCellSeries != null) && ((m_cache.isFishEyeView() == false) || isIndividualCalendar)) 
				{
					return eventCellSeries.getStringData();
				}
				else if(eventCellSeries == null)
					return null;
				else
				{
					return getTimeString(eventCellSeries, tableRowIndex, dayIndex);
				}

			}

		case COLUMN_SHIFT_COLOR:
			{
				EventCellSeries eventCellSeries = getShift(tableRowIndex, dayIndex);
				if (eventCellSeries != null)
				{
								 EventColorData  data = eventCellSeries.getColorData();
								
								// In the fish eye view, the color column shows nothing. The
								// shift's color data is still marked with that day's time-off
								// color for other cells that use it.
								if (m_cache.isFishEyeView())
				        		{
									 //mark the shift color data with the color of the day's time off
									 Color timeOffColor =  this.getTimeOffEventActivityColor(tableRowIndex,dayIndex);
									 data.setShowExtraIndicator(timeOffColor); 
									
									return null;
				        		}
				        		
								
								return data;
							
				}
				return null;
			}


		case  COLUMN_SHIFT_START:
			{
				EventCellSeries eventCellSeries = getShift(tableRowIndex, dayIndex);
				if ((eventCellSeries != null) && ((m_cache.isFishEyeView() == false) || isIndividualCalendar)) 
				{
					return eventCellSeries.getEventTimeStart();
				}
				else
				{
					return null;
				}
			}

		case COLUMN_SHIFT_END:
			{
				EventCellSeries eventCellSeries = getShift(tableRowIndex, dayIndex);
				if ((eventCellSeries != null) && ((m_cache.isFishEyeView() == false) || isIndividualCalendar)) 
				{
					return eventCellSeries.getEventTimeEnd();
				}
				else
				{
					return null;
				}
			}

		case COLUMN_SHIFT_TO:
			{
				EventCellSeries eventCellSeries = getShift(tableRowIndex,dayIndex);
				if ((eventCellSeries != null) && ((m_cache.isFishEyeView() == false) || isIndividualCalendar)) 
				{
					return m_formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_START_TIME_TO");
				}
				else
				{
					return null;
				}

			}

		case COLUMN_ACTIVITY_TEXT:
			{
				EventCellSeries eventCellSeries = getActivity(tableRowIndex,dayIndex);
				if (eventCellSeries != null) 
				{
					return eventCellSeries.getStringData();
				}
				else
				{
					return null;
				}

			}

		case COLUMN_ACTIVITY_COLOR:
			{
				EventCellSeries eventCellSeries = getActivity(tableRowIndex,
						dayIndex);
				if (eventCellSeries != null) 
				{
					return eventCellSeries.getColorData();
				} else 
				{
					return null;
				}

			}

		case  COLUMN_ACTIVITY_START:
			{
				EventCellSeries eventCellSeries = getActivity(tableRowIndex,
						dayIndex);
				if (eventCellSeries != null) 
				{
					return eventCellSeries.getEventTimeStart();
				} else 
				{
					return null;
				}
			}

		case COLUMN_ACTIVITY_END:
			{
				EventCellSeries eventCellSeries = getActivity(tableRowIndex,
						dayIndex);
				if (eventCellSeries != null) 
				{
					return eventCellSeries.getEventTimeEnd();
				} else 
				{
					return null;
				}
			}

		case COLUMN_ACTIVITY_TO:
			{
				EventCellSeries eventCellSeries = getActivity(tableRowIndex,
						dayIndex);
				if (eventCellSeries != null) 
				{
					return m_formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_START_TIME_TO");
				}
				else
				{
					return null;
				}
			}
		case COLUMN_INDIVIDUAL_DATE:
			EventTextRowData rowData = getRowDataFromTableRow(tableRowIndex,dayIndex);
			if(rowData != null)
				return rowData.getSeriesRowNameOrDate().getStringData();
			else
				return null;
		}

		return null;
	}

	private Color getTimeOffEventActivityColor(int tableRowIndex,int dayIndex)
	{
		// get the activity color for the first time off event for the day of the shift cell
		Color activityColor = null;
		// rowData is not checked for null here, so a row with no group data throws.
		EventTextRowData rowData = getRowDataFromTableRow(getTableRowIndexOfRowGroup(tableRowIndex),dayIndex );
	    Collection events = rowData.getActivities();
	    if(events != null)
	    {
	        EventCellSeries cell = null;
	        Iterator i = events.iterator();
	           while(i.hasNext())
	        {
	        	cell = (EventCellSeries)i.next();
	        	// Only the first activity whose event type is 512 gives the color. The activity's
	        	// color string is read as hex.
	        	if (cell.getEvent().getEventType() == Event.EVENT_TYPE_TIME_OFF)	// time off event
	        	{
	        		Activity activity = m_cache.getActivity(cell.getEvent().getActivityID());
	        		return Color.decode("0x" + activity.getColor());
	        	}		      
	        }
	    }
	    return activityColor;
	}
	
	private EventColorLabelData getTimeString(EventCellSeries eventCellSeries,int tableRowIndex,int dayIndex)
	{
		Color timeOffColor = this.getTimeOffEventActivityColor(tableRowIndex,dayIndex);
		Color shiftColor = eventCellSeries.getColorData().getEventColor();
		// The time format and locale come from the localizer, and the time zone is the cache's
		// current one, so the label matches the other time cells.
		SimpleDateFormat formatColumnDate = new SimpleDateFormat(
				m_commandFactorySupport
				.getFormManager()
				.getLocalizer().getTimeInputFormat(false),
				m_commandFactorySupport
				.getFormManager()
				.getLocalizer().getLocaleContext().getRegionalFormatLocale());
		formatColumnDate.setTimeZone(m_cache.getCurrentTimeZone());
		

		String text = formatColumnDate.format(eventCellSeries.getEvent().getStartTime()) + "-" +
		formatColumnDate.format(eventCellSeries.getEvent().getEndTime());
		return new EventColorLabelData(shiftColor,timeOffColor,text);
	}
	public void setValueAt(Object aValue, int tableRowIndex, int tableColumnIndex) 
	{
		if (isHeaderTable())
			return;

		int columnTypeIndex = getColumnTypeIndex(tableColumnIndex);
		int dayIndex = getDayIndex(tableColumnIndex);
		
		switch (ColumnTypeCode.getCode(columnTypeIndex))
		{
		
		case COLUMN_SHIFT_START:
		case COLUMN_SHIFT_END:
			{
				EventCellSeries shift = getShift(tableRowIndex, dayIndex);
				if (shift == null) // then no editing on this row at all.
					return;
				// A shift column's cell series always holds a ShiftAssignment, because
				// createRowData only adds ShiftAssignments through addShift.
				ShiftAssignment theSA  = (ShiftAssignment) shift.getEvent();
				if (theSA == null)
					return;
				fireEventChangeAction(aValue, columnTypeIndex, theSA, tableRowIndex);
			}
			break;
		case COLUMN_ACTIVITY_START:
		case COLUMN_ACTIVITY_END:
			{
				EventCellSeries eventCellSeries = getActivity(tableRowIndex,
						dayIndex);
				if (eventCellSeries != null) 
				{					
					Event eventData = eventCellSeries.getEvent();
					if (eventData != null) 
					{
						fireEventChangeAction(aValue, columnTypeIndex, eventData, tableRowIndex);
					}
					
				}
				// The activity row is recalculated even when no event was found or the change was
				// not authorized, so the cell redraws with the stored value.
				recalculateData(tableRowIndex);
			}
			break;		
		}
		
		
		
	}
	
	protected void fireEventChangeAction(Object aValue,int columnIndex,Event event ,int rowIndex)
	{
		// Nothing is fired and the row is not recalculated unless the event's activity is
		// authorized.
		if (m_cache.isActivityAuthorized(event.getActivityID())) 
		{ 
			// The column type code is looked up from the column index that was passed in. In
			// setValueAt this index is already a column type index, not a table column. Editing a
			// start time moves the whole event. Editing an end time changes only its end.
			if((getColumnTypeCode(columnIndex) == ColumnTypeCode.COLUMN_SHIFT_START)||   // if start time was changed (i.e. it became earlier or later), then do MOVE - change both the start and end time by the delta of the start change
				(getColumnTypeCode(columnIndex) == ColumnTypeCode.COLUMN_ACTIVITY_START))
				fireMoveEventsAction(event, (Date) aValue );
			else	// end time was changed, then do CHANGEEND - change the end time only (to the way it was edited)
				fireChangeEndEventsAction(event, (Date) aValue );
			
			recalculateData(rowIndex);
		}		
	}
	
	protected ColumnTypeCode getColumnTypeCode(int columnIndex)
	{
		return ColumnTypeCode.getCode(columnIndex);
	}
	
	/**
	 * call this only if one cell model data has changed.
	 * then the whole row group this cell belongs to is updated and its table rows are reported as updated.
	 * 
	 * @param tableRowIndex
	 */
	protected void recalculateData(int tableRowIndex)
	{
  	  // The first table row and the row group index are both computed before updateRow runs. The
  	  // refresh range then covers every table row of that group.
  	  int firstTableRowIndex = getTableRowIndexOfRowGroup(tableRowIndex);	
    	
      int rowGroupIndex = getRowGroupIndexFromTableRowIndex(tableRowIndex);
	  updateRow(rowGroupIndex);

	  int numTableRowsForRowGroup = getRowGroupData(rowGroupIndex ).getNumTableRows();
	  // The number of rows in the group is read after updateRow, so the refreshed range matches
	  // the rebuilt group.
	  fireTableRowsUpdated(firstTableRowIndex, firstTableRowIndex + numTableRowsForRowGroup -1);
	}
	
	/**
	 * return the column Name of a column , specified at column
	 */
	public String getColumnName(int col) 
	{
		return "";        
	}

	
	
	/**
	 * only the start and end time cells of shifts and activities can be editable
	 */
	public boolean isCellEditable(int tableRowIndex, int columnIndex) 
	{
		int columnTypeIndex = getColumnTypeIndex(columnIndex);
		//disable edit at header table
		if(isHeaderTable())
			return false;
		
		int dayIndex = getDayIndex(columnIndex);
		switch (ColumnTypeCode.getCode(columnTypeIndex)) 
		{
        case COLUMN_SHIFT_START:
        case COLUMN_SHIFT_END:
            {
                EventCellSeries shiftCellSeries = getShift(tableRowIndex, dayIndex);
                if (shiftCellSeries == null) 
                    return false;
                if(columnTypeIndex == ColumnTypeCode.COLUMN_SHIFT_START.value())
                	return shiftCellSeries.getEventTimeStart().isEditable();
                return shiftCellSeries.getEventTimeEnd().isEditable();
            }
        case COLUMN_ACTIVITY_START:
        case COLUMN_ACTIVITY_END:
            {
                EventCellSeries eventCellSeries = getActivity(tableRowIndex,dayIndex);
                if(eventCellSeries == null)
                	return false;
                if(columnTypeIndex == ColumnTypeCode.COLUMN_ACTIVITY_START.value())
                	return eventCellSeries.getEventTimeStart().isEditable();
                else
                	return eventCellSeries.getEventTimeEnd().isEditable();
            }
		default:
                return false;
		}
	}

	/**
	 * Returns the class type of the table columns
	 * 
	 * @param columnIndex
	 *            index of the column in table
	 * @return class type of the table columns
	 */
	public Class<? extends Object> getColumnClass(int columnIndex) 
	{
		int columnTypeIndex = getColumnTypeIndex(columnIndex);

         // only the icon columns of the header table hold icons 
		if(isHeaderTable())
		{
			// In the header table, the column type index is the table column itself. Only the two
			// icon columns after the employee headers hold ClickableIconData.
			if(columnTypeIndex != m_cache.getAdditionalEmployeeHeaderCount() + 1 && columnTypeIndex != m_cache.getAdditionalEmployeeHeaderCount() + 2 )
		   {
			return StringData.class; 
		   }
		   else
		   {
			 return ClickableIconData.class;
		   }
		}
		
		switch (ColumnTypeCode.getCode(columnTypeIndex)) 
		{
		case COLUMN_SHIFT_TEXT:
		case COLUMN_ACTIVITY_TEXT:
			return StringData.class;
		case COLUMN_SHIFT_COLOR:
		case COLUMN_ACTIVITY_COLOR:
			return EventColorData.class;
		case COLUMN_SHIFT_START:
		case COLUMN_SHIFT_END:
			
		case COLUMN_ACTIVITY_START:
		case COLUMN_ACTIVITY_END:
            return EventTimeData.class;
		case COLUMN_SHIFT_TO:	
		case COLUMN_ACTIVITY_TO:
			return String.class;		
		case COLUMN_INDIVIDUAL_DATE:
			return StringData.class;
		}

		return Object.class;

	}


	/**
	 * gets the workresource ID for this shift based on the row clicked on.
	 * @param tableRowIndex
	 * @return
	 */
	protected final ID getWorkResourceIDFromTableRowIndex(int tableRowIndex)
	{
	  	if (tableRowIndex == -1) 
		{
			return null;
		}

	  	int rowGroupIndex = getRowGroupIndexFromTableRowIndex(tableRowIndex);
		
		return getWorkResourceIDFromRowGroupIndex(rowGroupIndex);
	}
	/**
	 * @param rowGroupIndex 0 based row group index. It does not tell how many table rows the row group takes.
	 * 
	 * @return the work resource ID belonging to the row group
	 */
	protected abstract ID getWorkResourceIDFromRowGroupIndex(int rowGroupIndex);
	
	   // clicks need no handling in this model
	   protected void cellClicked(int rowIndex, int columnIndex, int clickCount) {
	    }
	    
	    
	    /**
	     * what is the number of spans a certain set of simultaneous columns have to share the same title/header 
	     */
	    public int getColumnGroupSize(int columnGroupIndex) 
	    {
	    	  // The individual date column spans one column. The header table's first group spans
	    	  // the name column, the optional employee header columns and the two icon columns.
	    	  if ( isIndividualCalendar   && columnGroupIndex==0 )
	    	    	return 1; //individual date
	    	    
	    	  if(columnGroupIndex==0 && isHeaderTable())
	    	    	return m_cache.getAdditionalEmployeeHeaderCount() + 3; //name + icon columns + any additional employee headers
	    	    
	    
		    
		    return 5;
	    }

		public Object getValueAt(int columnGroupIndex) 
		{
			if(isHeaderTable())
			{
				return m_formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_EVENT_EMPLOYEE");
			}
			else
			{
			
	    	switch (columnGroupIndex)
	    	{
	    	case 0:
	    		 return m_formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_EVENT_SHIFT"); 
	    	case 1: 
	    		 return m_formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_EVENT_ACTIVITY"); 
	    		  
	    	}
		    
		    return "";
			}
	    }

		/**
		 * gets col index of leftmost corner in a span
		 */
		int getLeftMostColumnInternal(int columnIndex)
		{
			int columnTypeIndex = getColumnTypeIndex(columnIndex);
			int leftMost = 0;
			
			if(this.isHeaderTable())
			{
				leftMost = 0;
				return leftMost;
			}
				
			
			// Shift types, including the individual date (-1), span from the day's shift color
			// column. For example, day 2 with 10 columns per day starts at 20. Activity types
			// start at the day's COLUMN_ACTIVITY_COLOR column.
			if(columnTypeIndex<=ColumnTypeCode.COLUMN_SHIFT_END.value())
			{
				int dayIndex =  getDayIndex(columnIndex);
				if(dayIndex>0)
				{
					leftMost = (dayIndex * getNumColumnPerDay() + ColumnTypeCode.COLUMN_SHIFT_COLOR.value());
				}
				else
				{
					leftMost = ColumnTypeCode.COLUMN_SHIFT_COLOR.value();
				}
			}
			else
			{
				leftMost =  getDayIndex(columnIndex) * getNumColumnPerDay() + ColumnTypeCode.COLUMN_ACTIVITY_COLOR.value();
			}
			if(isIndividualCalendar)
				leftMost++;
			return leftMost;
		}

		/**
		 * gets col index of rightmost corner in a span	
		 */
		int getRightMostColumnInternal(int columnIndex)
		{
			if(this.isHeaderTable())
			{
				return m_cache.getAdditionalEmployeeHeaderCount() + 2;
			}
			
			int rightMost = 0;
			int dayIndex =  getDayIndex(columnIndex);
			int columnTypeIndex = getColumnTypeIndex(columnIndex);
			// For example, day 1 with 10 columns per day gives 10+4 = 14 for shift types and 10+9
			// = 19 for activity types. The individual calendar adds one for its date column.
			rightMost = dayIndex * getNumColumnPerDay() + 
			((columnTypeIndex <= ColumnTypeCode.COLUMN_SHIFT_END.value()) ? 
					ColumnTypeCode.COLUMN_SHIFT_END.value() : 
						ColumnTypeCode.COLUMN_ACTIVITY_END.value());
			
			if(isIndividualCalendar)
				rightMost++;
			return rightMost;
		}
	    
		/**
		 * Stores the cell of the last right click.
		 * @param rowIndex
		 * @param columnIndex
		 */
		public void setRightClickLocation(int rowIndex, int columnIndex)
		{
			m_lastRightClickRowIndex= rowIndex;
			m_lastRightClickColumnIndex = columnIndex;
		}
		
		/**
		 * @return workResourceID of row that was right clicked
		 */
		public ID getRightClickWorkResourceID()
		{
			return this.getWorkResourceIDFromTableRowIndex(this.m_lastRightClickRowIndex);
		}
		

		public int getClickedRowIndex()
		{
			return m_lastRightClickRowIndex ;
		}
	    
		public Date getRightClickDate()
		{
			return this.m_clickedDate;
		}
		
		
		public int getClickedDayIndex()
		{
			return getDayIndex(m_lastRightClickColumnIndex);
		}
		
		public void setRightClickDate(int columnIndex) 
		{
			   int dayIndex= getDayIndex(columnIndex);
								 
				// Day 0 and negative day indexes use m_selectedDay. Other days are added to the
				// period start, using the default time zone.
				if(dayIndex > 0)
				{
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(m_startDate);
					calendar.add(Calendar.DAY_OF_MONTH, dayIndex);
			    			        
				    m_clickedDate =  calendar.getTime() ;
				}
				else
				{
					   
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(m_startDate);
					calendar.add(Calendar.DAY_OF_MONTH, m_selectedDay);
			    			        
				    m_clickedDate =  calendar.getTime() ;
					
				}
		
		}

		
		/**
		 * Rebuilds the events and informs the table about inserted, deleted and updated rows.
		 */
		public void eventsChanged(Collection collectionEventChanges)
		{
	        // The row count is taken before and after the rebuild so the table can be told exactly
	        // which rows were inserted or deleted. Calling getRowCount only after the rebuild
	        // would lose the old count.
	        int oldTableRowCount = getRowCount();
	        
	        populateAndDistributeEvents();
	        
	        int newTableRowCount = getRowCount();
	        if(newTableRowCount > oldTableRowCount)
	        {
	            fireTableRowsInserted(oldTableRowCount,newTableRowCount-1);
	        }
	        else if(newTableRowCount < oldTableRowCount)
	        {
	            fireTableRowsDeleted(newTableRowCount,oldTableRowCount-1);
	        }
	        // Rows kept in both the old and new counts are reported as updated. When one count is
	        // zero, the range ends at -1 and so covers no rows.
	        fireTableRowsUpdated(0,Math.min(oldTableRowCount, newTableRowCount)-1);
		}
		
		public void fireMoveEventsAction(Event event, Date newStart) 
		{
			// A calendar event that has a parent and is not an exception is treated as a template
			// instance. It is changed through UpdateTemplateInstanceCommand with its duration
			// unchanged, instead of being moved directly.
			if (event instanceof CalendarEventAssignment &&  
					event.getParentID() != null &&
					!((CalendarEventAssignment)event).isException()) {
				
				CalendarEventAssignment specialEvent = (CalendarEventAssignment) event;
				
				UpdateTemplateInstanceCommand moveTemplateInstanceCommand = new UpdateTemplateInstanceCommand(m_commandFactorySupport,specialEvent, 
						newStart, 
						specialEvent.getDuration());
				
				fireActionRequested(moveTemplateInstanceCommand);
			}
			else
			{	
				ArrayList<Event> listEvents = new ArrayList<Event>(1); 
				listEvents.add(event);
			
				// A move shifts both start and end by the same delta. A zero delta sends no
				// command. A non-zero delta may be reduced by EventChangeVerifier before the
				// command is built.
				long millisToMove = newStart.getTime() - event.getStartTime().getTime();
				if (millisToMove != 0) 
				{
					millisToMove = EventChangeVerifier.verifyMoveEvents(listEvents,millisToMove, m_cache);
					MoveEventsCommand moveEventsAction = new MoveEventsCommand(m_commandFactorySupport,	listEvents, millisToMove);
					fireActionRequested(moveEventsAction);
				}
			}
		}

		public void fireChangeEndEventsAction(Event event, Date newEnd) 
		{
			if (event instanceof CalendarEventAssignment &&  
				event.getParentID() != null &&
				!((CalendarEventAssignment)event).isException()) 
			{
				CalendarEventAssignment specialEvent = (CalendarEventAssignment) event;
				Date startTime = specialEvent.getStartTime();
				// The new duration is in whole minutes, rounded. For example, an end 90 minutes
				// and 40 seconds after the start gives 90.67 minutes, which rounds to 91.
				int newDuration = Math.round((newEnd.getTime() - startTime.getTime())/60000.0F);	// duration in minutes
				UpdateTemplateInstanceCommand moveTemplateInstanceCommand = new UpdateTemplateInstanceCommand(m_commandFactorySupport,specialEvent, 
						startTime, 
						newDuration);
				
				fireActionRequested(moveTemplateInstanceCommand);
			}
			else
			{
				ArrayList<Event> listEvents = new ArrayList<Event>(1); 
				listEvents.add(event);
				// The edited end is first passed through EventChangeVerifier.checkNewEndTime, and
				// the delta is taken from that result. If the checked end equals the old end, no
				// command is fired.
				Date validEnd = EventChangeVerifier.checkNewEndTime(event, newEnd);
				long millisToMove = validEnd.getTime() - event.getEndTime().getTime();
				if (millisToMove != 0) 
				{
					ChangeEndEventsCommand changeEndEventsAction = new ChangeEndEventsCommand(m_commandFactorySupport,listEvents, millisToMove);
					fireActionRequested(changeEndEventsAction);
				}
			}
		}

		
		public ArrayList<Event> getEventsFromCells(List listSelectedCells)
		{
			// Moving a shift may also move the activity behind it, so the same event can be
			// selected from both a shift cell and an activity cell. A set keeps one copy of each.
			HashSet<Event> setEvents = new HashSet<Event>();	//no duplicates because hashset.  needed in case same cell is in both the shift and the activity list as moving the shift may have also moved the activity behind it
			
			EventCellSeries eventCellSeries;
			
			for (int i = 0; i < listSelectedCells.size(); i++)
			{
				Cell nextCell = (Cell)listSelectedCells.get(i);
				Event nextEvent = null;
				
				int columnIndex = nextCell.getColumn();
				
				if(isHeaderTable())
				{
				    // In the header table, a selection that touches the employee header columns
				    // returns an empty list for the whole selection.
				    if (columnIndex < m_cache.getAdditionalEmployeeHeaderCount() + 2)
				    {
						System.out.println("EXCEPTION in EditableTextualEventTableModel.getEventsFromCells() columnIndex [" + columnIndex + "] is less than the employee headers column [" + String.valueOf(m_cache.getAdditionalEmployeeHeaderCount() + 2) + "]");
						return new ArrayList<Event>();
				    }
				 }
				
				switch (ColumnTypeCode.getCode(getColumnTypeIndex(nextCell.getColumn()))) 
				{
				case COLUMN_SHIFT_TEXT:
					eventCellSeries = getShift(nextCell.getRow(),nextCell.getDayIndex());
					if(eventCellSeries != null)
					{
						nextEvent = eventCellSeries.getEvent();
					}
					break;
				case  COLUMN_ACTIVITY_TEXT:
					eventCellSeries = getActivity(nextCell.getRow(),nextCell.getDayIndex());
					if(eventCellSeries != null)
					{
						nextEvent =	eventCellSeries.getEvent();			
					}
					break;
				default:
					break;
				}
				
				if(nextEvent != null)
				{			
					setEvents.add(nextEvent);  
				}
			}			
			return new ArrayList<Event>(setEvents);
		}
		
		
		
		public ArrayList<Pair<Event,Cell>> getEventCellsFromCells(List listSelectedCells)
		{
			ArrayList<Pair<Event,Cell>> listEvents = new ArrayList<Pair<Event,Cell>>();	
			
			EventCellSeries eventCellSeries;
			
			for (int i = 0; i < listSelectedCells.size(); i++)
			{
				Cell nextCell = (Cell)listSelectedCells.get(i);
				Event nextEvent = null;
				int columnIndex = nextCell.getColumn();
				
				if(isHeaderTable())
				{
				    if (columnIndex < m_cache.getAdditionalEmployeeHeaderCount() + 2)
				    {
						System.out.println("EXCEPTION in EditableTextualEventTableModel.getEventsFromCells() columnIndex [" + columnIndex + "] is less than the employee headers column [" + String.valueOf(m_cache.getAdditionalEmployeeHeaderCount() + 2) + "]");
						return listEvents;
				    }
				}
				
				switch (ColumnTypeCode.getCode(getColumnTypeIndex(nextCell.getColumn()))) 
				{
				case COLUMN_SHIFT_TEXT:
					eventCellSeries = getShift(nextCell.getRow(),nextCell.getDayIndex());
					if(eventCellSeries != null)
					{
						nextEvent = eventCellSeries.getEvent();
					}
					break;
				case  COLUMN_ACTIVITY_TEXT:
					eventCellSeries = getActivity(nextCell.getRow(),nextCell.getDayIndex());
					if(eventCellSeries != null)
					{
						nextEvent =	eventCellSeries.getEvent();															
					}
					break;
				default:
					break;
				}
				
				if(nextEvent != null)
				{			
					listEvents.add(new Pair(nextEvent, nextCell)); 
				}
			}
			
			
			return listEvents;
		}
		
		
		public List<ID> getEmployeesFromCells(List listSelectedCells)
		{
			HashSet<ID> setEmployees = new HashSet<ID>(); //no duplicates as it uses hashset
			
			for(int i = 0; i < listSelectedCells.size(); i++)
			{			
				Cell nextCell = (Cell)listSelectedCells.get(i);
				int rowGroupIndex;
				ID workResourceID;			
				
				// Only cells in table column 0 add an employee. Other cells are ignored.
				switch (nextCell.getColumn())
				{
				case 0:
					rowGroupIndex = getRowGroupIndexFromTableRowIndex(nextCell.getRow());
					workResourceID = getWorkResourceIDFromRowGroupIndex(rowGroupIndex);
					setEmployees.add(workResourceID); 
					break;
				}			
			}
			return new ArrayList<ID>(setEmployees);
		}


		 public void addActionRequestListener(CommandRequestListener l) 
		 {
			 listenerList.add(CommandRequestListener.class, l);
		 }

		 public void removeActionRequestListener(CommandRequestListener l) 
		 {
			 listenerList.remove(CommandRequestListener.class, l);
		 }

		 //for each listener, fire the corresponding action to it.
	    protected void fireActionRequested(FSUndoableEdit undoableEdit) 
	    {
	        // Every registered listener gets the same edit, in the order the listener list returns
	        // them.
	        Object[] listeners = listenerList.getListeners(CommandRequestListener.class);
	        for (int i = 0; i < listeners.length; i++)
	        {
	            ((CommandRequestListener) (listeners[i])).actionRequested(undoableEdit);
	        }
	    }

		/**
		 * Supports filtering of events for consideration in finding/inserting/scheduling members
		 */
		public interface EventFilter 
		{
			boolean isAccepted(Event event);
		}              

		/**
		 * class for event filtering of shiftassignments
		 * filter events for shiftS
		 */
		public class ShiftAssignmentEventFilter implements EventFilter 
		{
			public boolean isAccepted(Event event) 
			{
				return (event instanceof ShiftAssignment);
			}
		}

		
		/**
		 * filter events for gridEvents and calendar events (but not for shiftS)
		 */
		public class ShiftEventAndCalendarEventAssignmentEventFilter implements
		EventFilter 
		{
			public boolean isAccepted(Event event) 
			{
				return ((event instanceof CalendarEventAssignment) || (event instanceof ShiftEventAssignment));
				
			}
		}

		
		/**
		 * accept any and all events, no filtering action to take
		 */
		public class AnyEventFilter implements EventFilter 
		{
			public boolean isAccepted(Event event) 
			{
				return true;
			}
		}


		/**
		 * @see javax.swing.JTable#getToolTipText()
		 */
		public String getToolTipText(int rowIndex, int columnIndex) 
		{
			int dayIndex =  getDayIndex(columnIndex);
			
			// getDayIndex never returns -1 in the shown code, so this early return guards only
			// against an override.
			if(dayIndex == -1){
				return "";
			}
			String tooltipText = "";
					
			dayIndex = m_selectedDay + dayIndex;
			if (m_cache.isFishEyeView())
			{
				// A slave group table in the fish eye view starts after the fish eye day, so its
				// days are shifted past that day.
				if ( this instanceof GroupTextualEventTableModel && ((GroupTextualEventTableModel)this).isSlaveTable())
				{
					dayIndex = dayIndex + m_cache.getFishEyeDayIndex() + 1;
				}
			}
			Collection<Event> allEvents = new ArrayList<Event>();
			EventTextRowData rowData =getRowDataFromTableRow(rowIndex,dayIndex);
			
			EventCellSeries cellData = getShift(rowIndex, dayIndex);
			
			Event shift = null;
			
			if(cellData!=null){
				shift = cellData.getEvent();
				allEvents.add(shift);
				tooltipText = TempUtils.getTooltip(m_commandFactorySupport.getFormManager(), m_cache, shift, shift.getStartTime(), shift.getDuration(), shift.getActivityID(), true);
			}
				
			if(this instanceof IndividualTextualEventTableModel )
			{
				dayIndex = getDayIndexfromRowGroup(rowIndex);
			}
			if(rowData != null)
			{
				Collection<EventCellSeries> events = rowData.getActivities();
			
				if(events != null)
				{
					Event event=null;
					EventCellSeries cell=null;
				
					Iterator<EventCellSeries> i = events.iterator();
					while(i.hasNext())
					{
						cell=i.next();
						event = cell.getEvent();
					
						allEvents.add(event);
					}
					
					// The shift and the day's activities are merged into one timeline, so each
					// line of the tooltip describes a contiguous part of the day.
					Collection<SimpleEvent> timeline = com.obritix.ejb.bbm.activity.model.EventUtils.convertEventsToTimelineForSingleEmployee(allEvents);
					SimpleEvent simpleE=null;
				
					Iterator<SimpleEvent> i1 = timeline.iterator();
					while(i1.hasNext())
					{
						simpleE=i1.next();

						if(!tooltipText.isEmpty())
						{
							tooltipText+="<br>";
						}
						tooltipText+="&#160;&#160;&#8226; "+TempUtils.getTooltip(m_commandFactorySupport.getFormManager(), m_cache, simpleE, simpleE.getStartTime(), simpleE.getDuration(), simpleE.getActivityID(), true);
					}
					
					if(shift != null)
					{
						//get totals for day
						Organization org = m_cache.getEmployeeOrganization(shift.getWorkResourceIDs().iterator().next());
						Calendar employeeTZCalendar = Calendar.getInstance(org.getTimeZone());
						TimeSpan ts = new TimeSpan(m_cache.getSelectedDayStart(dayIndex),m_cache.getSelectedDayEnd(dayIndex));
					
						Pair<?,long[]> rawData = ShiftsUtil.getWeeklyMinutesAndDailyConflicts(allEvents, ts, null, employeeTZCalendar, m_cache.getShiftOTExtensions());
						
						// Index 0 of the daily data is paid minutes and index 1 is paid overtime
						// minutes. The overtime line is shown only when overtime is above zero.
						int paidMinutes = (int)(rawData.getSecond()[0]);
						
						int paidOTMinutes = (int)(rawData.getSecond()[1]);
						
					
						tooltipText += "<br>";
					
						ResourceBundle coreBundle = m_cache.getLocalizer().getBundle("com.obritix.web.core.l10n.CoreAppletBundle");
						m_cache.getLocalizer().i18n(coreBundle, "PAID_HOURS");
						tooltipText += "<br> " + m_cache.getLocalizer().i18n(coreBundle, "PAID_HOURS") + ": " + m_cache.getLocalizer().formatDurationInDecimalHours(paidMinutes);
						if(paidOTMinutes > 0)
						{
							tooltipText += "<br> " + m_cache.getLocalizer().i18n(coreBundle, "PAID_OT_HOURS") + ": " + m_cache.getLocalizer().formatDurationInDecimalHours(paidOTMinutes);
						}
						
					}
				
				}
			
			}
	
			// Wrapping in html lets the br tags split the tooltip into lines. An empty tooltip is
			// left empty.
			if( (tooltipText!=null) && !tooltipText.isEmpty()) //to show it on multi line
			{
				tooltipText = "<html>" + tooltipText + "</html>";
			}
			
			return tooltipText ;	
		}

		
	}
