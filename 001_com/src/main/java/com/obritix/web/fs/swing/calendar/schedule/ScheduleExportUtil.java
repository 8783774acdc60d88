/*
 * Writes a scheduling export to a delimited text file, overwriting it on each call: either
 * scheduling warnings grouped by type, or employee schedules over a date range. exportSchedules
 * parses the range, builds the locale and date formatter, and normalises empty filters.
 * doExportSchedules then fetches and filters events from the cache, splits them per employee by
 * kind, and looks up activities and names. Type 0 writes one row per employee with one start/end
 * cell per day. Types 1 and 2 write a block per day with one row per employee listing overtime,
 * shift and shift events. The static formatter and comparators set in exportSchedules are read by
 * the printing helpers, and m_totalLineCount keeps growing across calls on one instance.
 */
package com.obritix.web.fs.swing.calendar.schedule;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.DateTimeDisplay;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingWarning;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;
import com.obritix.ejb.bbm.shifts.model.ShiftsUtil;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class ScheduleExportUtil {
	/**
	 * Activity ID compared against a shift's child events; removeBeginningEndNoActivityPadding
	 * treats children with this ID at the very start or end of a shift as padding.
	 */
	private static ID NONE_ACTIVITY = new ID(-4100);
	
  protected CalendarViewCache m_cache = null; // cache holding data
  protected ResourceBundle m_bundle = null; // used to process localized strings
  /**
   * Incremented once per written warning line or employee row and never reset, so repeated exports
   * on one instance return a running total.
   */
  protected int m_totalLineCount=0;//used to count the total record number 

  protected String m_filePath="";//file path to save export schedules 
  protected String m_delimiter="\t";//field delimiter
  /**
   * Separates the individual shift events that share the last column of a row in export types 1
   * and 2; m_delimiter separates the columns themselves.
   */
  protected String m_eventDelimiter=";";
  /**
   * Read once in the constructor; getCalendar falls back to the default zone when it is null, and
   * every printed time is rendered in this zone.
   */
  TimeZone m_viewTimeZone;
  
  /**
   * Static, so it is shared by all instances; it is assigned in exportSchedules, and printDate and
   * printSingleEvent need that to have happened first.
   */
  private static SimpleDateFormat m_dateFormat;
  private static EventStartTimeComparator m_comparator;
  private static SimpleEventStartTimeComparator m_simpleEventComparator;
  /**
   * When true, a type 0 day whose shift is fully covered by time off shows the time-off activity
   * instead of "Off".
   */
  private boolean m_isExportAbsenceType=false;
  /**
   * Null until exportSchedules sets it; printSingleEvent then falls back to
   * "REGIONAL_TIME_FORMAT".
   */
  private String m_timeFormat=null;
  /**
   * Set only when the cache holds a campaign ID; it prefixes the quoted scheduling-period column
   * in export types 1 and 2.
   */
  private String m_campaignName = null;
  
  /*
   * Type values:
   * 0 - All shifts for the selected time period are exported based on start and finish times only.
   * 1 - All shifts and their individual assignments for the selected time period are exported.
   * 2 - All shifts and a simplified timeline for the selected time period are exported.
   */
  private int m_exportType = 0;
  /*
   * Constructor - initialise the fields of this class
   */

  public ScheduleExportUtil(CalendarViewCache dataCache, ResourceBundle bundle, String filePath, String delimiter) {
	m_cache=dataCache;
	// The absence flag and view time zone are read from the cache only here, so later changes in
	// the cache do not reach an existing instance.
	m_isExportAbsenceType=dataCache.isExportAbsenceType();
    m_bundle = bundle; // internationalization tool
    m_filePath=filePath;
    m_delimiter=delimiter;
    m_viewTimeZone = m_cache.getCurrentTimeZone();
  }

  /**
   * Each map value must be a non-empty collection of SchedulingWarning. Its first element supplies
   * the group heading, and its elements are written sorted one per line. A null or empty map
   * leaves an empty file. Any failure is rethrown as an IOException carrying only the message, and
   * the writer is flushed and closed in every case.
   */
  public int exportScheduleWarnings(Map warningMap) throws Exception{
	   BufferedWriter bw = new BufferedWriter(new FileWriter(m_filePath, false));
	   try {
           if (warningMap != null && !warningMap.isEmpty()) {
               SchedulingWarning warning = null;
               Map.Entry entry = null;
               for (Iterator i = warningMap.entrySet().iterator(); i.hasNext();) {
                     entry = (Map.Entry)i.next();
                     Collection warnings = (Collection)entry.getValue();
                     // The first element only supplies the type heading; an empty collection
                     // throws here, which surfaces as an IOException.
                     warning = (SchedulingWarning)warnings.iterator().next();
                     bw.write("------------------------------------------------");
                     println(bw);
                     bw.write(warning.getTypeString());
                     println(bw);
                     bw.write("------------------------------------------------");
                     println(bw);
                   //Sort schedulingwarnings
                     Object[] obs = warnings.toArray();
                     // Uses natural ordering, so the warnings must be mutually Comparable or the
                     // sort throws.
                     Arrays.sort(obs);
                     for (Object obj: obs)
                     {
                    	 warning = (SchedulingWarning) obj;
                         bw.write(warning.getWarning());
                         //insert a line separator by convention, available on all platforms
                         println(bw);
                         // Only warning lines are counted; separator and heading lines are not.
                         m_totalLineCount++;
                     }
               }
           }
           return m_totalLineCount;
	   } catch (Exception ex){
	     ex.printStackTrace();
	     throw new IOException(ex.getMessage());
	   } finally{
	       // close the stream
	       bw.flush();
	       bw.close();
	   }
 }
  
  private void println(BufferedWriter bw) throws Exception{
	  bw.write(System.getProperty("line.separator"));
  }

  private void println(BufferedWriter bw, String s) throws Exception{
	  bw.write(s + System.getProperty("line.separator"));
  }
  
  /**
   * startDate and endDate are either both Strings, parsed with the localized date format with one
   * day added to the end, or both Dates used as given; the loops downstream treat the end as
   * exclusive. exportTypeInt selects 0, 1 or 2 as described on m_exportType. Any failure becomes
   * an IOException with the original message, and the file is flushed and closed in every case.
   */
  public int exportSchedules(Object startDate, Object endDate, int exportTypeInt, Collection workResourceIDs,
          Collection filterShiftIDs, Collection filterActivityIDs) throws Exception{
	  BufferedWriter bw = new BufferedWriter(new FileWriter(m_filePath, false));
	   try{
		   //get locale
		   Locale locale=Locale.getDefault();
          // Comparators and export type are set before any printing, because
          // printActivityAssignment reads them.
          m_comparator= new ScheduleExportUtil.EventStartTimeComparator();
          m_simpleEventComparator= new ScheduleExportUtil.SimpleEventStartTimeComparator();
          m_exportType=exportTypeInt;

		   // Split on "_" below into language, country and an optional variant, so "en_US" becomes
		   // new Locale("en", "US"); a string with no underscore makes the second nextToken throw.
		   String localeString = "" +  m_cache.getFormManager().getLocalizer().getLocaleContext().getRegionalFormatLocale();
		   
		   m_timeFormat = ""+m_cache.getFormManager().getLocalizer().getTimeInputFormat(false);
		   
		   String sID=""+m_cache.getCampaignID();
		   // The campaign name is looked up only when the cache has a campaign ID; the ID is
		   // rebuilt from its string form.
		   if (m_cache.getCampaignID() != null)
		   {
			   ID campaignID = new ID(sID);
			   Campaign campaign = m_cache.getCampaign(campaignID);
			   m_campaignName = campaign.getName();
		   }
		   if (locale != null)
		   {
			   StringTokenizer st = new StringTokenizer(localeString, "_");
			   String language=st.nextToken();
			   String country=st.nextToken();
			   String variant= st.hasMoreElements()? st.nextToken():null;
			   if (variant == null)
				   locale = new Locale(language, country);
			   else
				   locale = new Locale(language, country, variant);
		   }
		   
		   // Bound to the view time zone and used both to parse String inputs and to print every
		   // date in the file.
		   m_dateFormat = m_cache.getFormManager().getLocalizer().getDateInputFormatter(m_viewTimeZone);

		   Date from;
		   Date to;
          if (startDate instanceof String) {
			  from=m_dateFormat.parse((String)startDate);
			  to =m_dateFormat.parse((String)endDate);
			  //add one day so that the end date is included
			  to=TimeZoneUtil.addDay(to);
          } else {
             from=(Date)startDate;
             to =(Date)endDate;
          }
          // An empty filter becomes a list holding only ID(0) before it reaches
          // ShiftsUtil.filterEvents; a null filter is passed on unchanged.
          if ((filterShiftIDs != null ) && filterShiftIDs.isEmpty()) {
             filterShiftIDs = new ArrayList(1);
             filterShiftIDs.add(new ID(0));
          }
          if ((filterActivityIDs != null ) && filterActivityIDs.isEmpty()) {
             filterActivityIDs = new ArrayList();
             filterActivityIDs.add(new ID(0));
          }

          doExportSchedules(bw, workResourceIDs, from, to, locale, filterShiftIDs, filterActivityIDs);
          return m_totalLineCount;
	   } catch (Exception ex){
		   throw new IOException(ex.getMessage());
	   } finally{
	        // close the stream
	        bw.flush();
	        bw.close();
	   }
  }


  /**
   * Writes only the date, with the shared m_dateFormat and no trailing delimiter.
   */
  private void printDate(BufferedWriter bw, Date dt, Locale locale) throws Exception{
	   String strDay=m_dateFormat.format(dt);
	   bw.write(strDay);
  }

   /**
    * Keeps events that start strictly before dtDayEnd and end at or after dtDayStart, in input
    * order. An event ending exactly at day start therefore still counts for that day. A null list
    * yields an empty list.
    */
   private Collection findEventsOccuringOnDate(Date dtDayStart, Date dtDayEnd, Collection listEvents) {
      if (listEvents == null) {
         return new ArrayList();
      }
      ArrayList listEventsOnDate = new ArrayList();
      Event event;
	  for (Iterator it = listEvents.iterator(); it.hasNext(); ) {
         event = (Event)it.next();
         if (event.getStartTime().before(dtDayEnd) &&
             !event.getEndTime().before(dtDayStart)) {
            listEventsOnDate.add(event);
		 }
      }
      return listEventsOnDate;
	}
	/*
         Finds the shift on the day, then prints the overtime, the shift and its
         events as indicated by the export type.
	 */
   private void printActivityAssignmentsOnDay(BufferedWriter bw, Date day, Collection listEventsOnDay,
                                              Collection listFlatEventsOnDay, Locale locale, HashMap mapActivities, Collection listTimeOffsOnDay) throws Exception {
		 	  Event event;
			  ShiftAssignment shiftAssignment = null;
      // A fresh mutable list is needed because printActivityAssignment may addAll the shift's
      // child events into this collection for type 1.
      if (listTimeOffsOnDay == null || listTimeOffsOnDay.isEmpty()) {
         listTimeOffsOnDay = new ArrayList();
      }

		  // Keeps the last shift assignment in the list that starts at or after the day start.
		  // Shifts that began on an earlier day and run into this one are ignored, so an overnight
		  // shift appears only on its start day.
		  for (Iterator it = listEventsOnDay.iterator(); it.hasNext(); )
	   {
         event = (Event) it.next();
		   // 128 is the shift assignment event type
		   if (event.getEventType() == Event.EVENT_TYPE_SHIFT_ASSIGNMENT && !event.getStartTime().before(day))
     {
         shiftAssignment = (ShiftAssignment) event;
		     }
		  }
			   if(shiftAssignment == null)
			   {
				   // With no shift, the two overtime columns stay empty and the shift column reads
				   // "Off"; printActivityAssignment then writes only the day's other events.
				   bw.write(m_delimiter+m_delimiter+"Off"+m_delimiter);
			   }

      // Edge padding is removed before printing, so the printed shift times begin and end with
      // real activity.
      shiftAssignment=removeBeginningEndNoActivityPadding(shiftAssignment);
		   printActivityAssignment(bw, day, shiftAssignment, listFlatEventsOnDay, locale, mapActivities, listTimeOffsOnDay);
	 }

   /**
    * Writes the single type 0 cell for one employee and day. Non-shift events are skipped, and a
    * shift that started before the day clears the selection and moves on. The first shift starting
    * on or after the day is used, because the loop breaks after handling it. If time off overlaps
    * it, a timeline is built, and the shift counts as fully covered only when every timeline part
    * is time off.
    */
   private void printStartEndTimesOnDay(BufferedWriter bw , Date day, Collection listEventsOnDay,  Locale locale, HashMap mapActivities, Collection listTimeOffs) throws Exception {
	  Event event;
     ShiftAssignment shiftAssignment = null;
     Date dtShiftStart = null;
     Date dtShiftEnd = null;
     Event timeOff = null;

		 for (Iterator it = listEventsOnDay.iterator(); it.hasNext(); )
	  {
        event = (Event) it.next();
		   // 128 is the shift assignment event type
		   if (event.getEventType() != Event.EVENT_TYPE_SHIFT_ASSIGNMENT)
        {
            continue;
        }
        shiftAssignment = (ShiftAssignment) event;
       // Padding is removed before start and end are read, so both the coverage check and the
       // printed times use the trimmed shift.
       shiftAssignment=removeBeginningEndNoActivityPadding(shiftAssignment);
        dtShiftStart = shiftAssignment.getStartTime();
        dtShiftEnd = shiftAssignment.getEndTime();
        if (dtShiftStart.before(day))
        {
          shiftAssignment = null;
          continue;
        }

       boolean isShiftCoverdByTimeOffFully = false;

       // First check if the shift is coverd by time offs
       if (listTimeOffs != null && !listTimeOffs.isEmpty()) {

         Collection timeOffOverLapShifts = findTimeOffs(dtShiftStart, dtShiftEnd, listTimeOffs);

         // Assumes full coverage as soon as anything overlaps; the timeline loop below clears the
         // flag if any part is not time off.
         if (timeOffOverLapShifts.size() >= 1) {
           isShiftCoverdByTimeOffFully = true;

          Collection events = new ArrayList(timeOffOverLapShifts);
           events.add(shiftAssignment);
          Collection<SimpleEvent> sEvents = EventUtils.convertEventsToTimelineForSingleEmployee(
               events,dtShiftStart, dtShiftEnd, mapActivities, false);

           // any timeline part of another type than 512 means the shift is not fully covered
           for (SimpleEvent sEvent: sEvents){
              if (sEvent.getEventType() != Event.EVENT_TYPE_TIME_OFF){
               isShiftCoverdByTimeOffFully=false;
                break;
               }
           }
           // The first overlapping time off supplies the activity shown; the caller sorts the
           // time-off list beforehand.
           timeOff = (Event)timeOffOverLapShifts.iterator().next();

           if (isShiftCoverdByTimeOffFully){
           if (!m_isExportAbsenceType){
             shiftAssignment = null;
           }else{
             // Prints the time-off activity with the shift's own start and end, not the time off's
             // times, then returns so "Off" is not written as well.
             printSingleEvent(bw, day, timeOff.getActivityID(), dtShiftStart,dtShiftEnd, locale, mapActivities, m_delimiter);
             return;
           }
		       break;
           }

         }
       }
       break;
     }

		   if(shiftAssignment == null)
		   {
         bw.write("Off" + m_delimiter);
		   }
       else
     {
		     printSingleEvent(bw, day, shiftAssignment.getActivityID(), dtShiftStart, dtShiftEnd, locale, mapActivities, m_delimiter);
     }

	 }

  /**
   * Uses strict overlap: the event starts before end and ends after start, so events that only
   * touch a boundary are excluded. For example, a 09:00–12:00 time off against a 12:00–20:00 shift
   * is not returned.
   */
  private Collection findTimeOffs(Date start, Date end, Collection listTimeOffsOnDay) {
    ArrayList list = new ArrayList(listTimeOffsOnDay.size());
    Event event = null;
    Iterator i =listTimeOffsOnDay.iterator();
    while(i.hasNext()){
      event=(Event) i.next();
      if (event.getStartTime().before(end) &&
          event.getEndTime().after(start)){
        list.add(event);
      }

    }

    return list;
  }

  /*
        Prints a single event out
     */
  private void printSingleEvent(BufferedWriter bw, Date day, ID eventActivityID, Date dtEventStart, Date dtEventEnd, Locale locale, HashMap mapActivities, String delimiter) throws Exception{
		   // Cell layout: the quoted activity name and a space, then start date and time, '-', end
		   // date and time, then the given delimiter. An activity missing from the map prints as
		   // "Unknown". With a null map no name is written. When both times are null, only the
		   // name is written and no delimiter.
		   if(mapActivities != null)
		   { 
         Activity activity = (Activity)mapActivities.get(eventActivityID); 
			 String strActivity = "Unknown";
			  if(activity != null)
			  {
				strActivity=activity.getName();
			  }
			   // write activity name
			  bw.write("\"" + strActivity + "\"");
         // now write out times themself
         bw.write(' ');
		   }
		   if(dtEventStart == null && dtEventEnd == null)
		   {
			   return;
		   }

		   Calendar cal=getCalendar();
		   cal.setTime(day);
         // write event start
		   bw.write(m_dateFormat.format(dtEventStart) + " ");
		   // Times go through DateTimeDisplay in the view time zone, using the localizer's time
		   // format or "REGIONAL_TIME_FORMAT" when none was set.
		   bw.write(DateTimeDisplay.getString(dtEventStart, m_viewTimeZone, m_timeFormat==null?"REGIONAL_TIME_FORMAT":m_timeFormat, locale));//Convert to localized time format
		   bw.write('-');
         // write event end
		   bw.write(m_dateFormat.format(dtEventEnd) + " ");
		   bw.write(DateTimeDisplay.getString(dtEventEnd, m_viewTimeZone, m_timeFormat==null?"REGIONAL_TIME_FORMAT":m_timeFormat, locale));//Convert to localized time format
		   bw.write(delimiter);
	 }

   /*
  Build up a set of activity IDs for the events and use it to look up the activities.
  Returns HashMap mapping activity ID to activity.
   */
   private HashMap getActivityIDsForEvents(Collection listEvents) throws Exception {
      // Takes a collection of per-employee event collections. It gathers the activity IDs of every
      // event, of its children and, for shift assignments, of the non-null overtime activities.
      // The set keeps each ID once, so each activity is fetched from the cache once. The result is
      // keyed by each activity's own ID.
      HashSet setActivityIDs = new HashSet();
      Event event;
      Event child;
      ShiftAssignment shift = null;
      if (listEvents != null && !listEvents.isEmpty()) {
         for (Iterator it = listEvents.iterator(); it.hasNext(); ) {
            Collection listWrkEvents = (Collection) it.next();
            if (listWrkEvents != null && !listWrkEvents.isEmpty()) {
               for (Iterator it2 = listWrkEvents.iterator(); it2.hasNext(); ) {
                  event = (Event) it2.next();
                  setActivityIDs.add(event.getActivityID());
                  for (Iterator it3 = event.getChildren().iterator(); it3.hasNext(); ) {
                     child = (Event) it3.next();
                     setActivityIDs.add(child.getActivityID());
                  }
                  // add the activities of the overtime of a shift (event type 128)
                  if (event.getEventType() == Event.EVENT_TYPE_SHIFT_ASSIGNMENT) {
                     shift = (ShiftAssignment) event;
                     if (shift.getOTExtensionBeforeActivityID() != null) {
                        setActivityIDs.add(shift.getOTExtensionBeforeActivityID());
                     }
                     if (shift.getOTExtensionAfterActivityID() != null) {
                        setActivityIDs.add(shift.getOTExtensionAfterActivityID());
                     }
                  }
               }
            }
         }
      }
      Iterator it = null;
      Activity activity = null;

      HashMap mapActivities = new HashMap();

      // now get the activities by ID
      for (it = setActivityIDs.iterator(); it.hasNext(); ) {
         activity = m_cache.getActivity((ID)it.next());
         mapActivities.put(activity.getID(), activity);
      }
      return mapActivities;
   }


  private void doExportSchedules(BufferedWriter bw,
                                 Collection workResourceIDs,
                                 Date dtFrom,
                                 Date dtTo,
                                 Locale locale,
                                 Collection filterShiftIDs,
                                 Collection filterActivityIDs) throws IOException
   {

    try {
      // Type 0 writes one row per employee with a column per day; types 1 and 2 write a date line
      // per day followed by one row per employee.
      boolean isStartEndOnly=(m_exportType==0)?true:false;
      
      //print the header
      bw.write("Name" + m_delimiter);
      if (isStartEndOnly) {
        // One header column per day from dtFrom up to but not including dtTo. For example,
        // midnight of day one to midnight of day four gives three date columns, matching the three
        // cells written per employee below.
        Calendar calendar = Calendar.getInstance(m_viewTimeZone);
        for (Date date=dtFrom; date.before(dtTo); date=calendar.getTime()) {
           calendar.setTime(date);
         printDate(bw,calendar.getTime(),locale);
          bw.write(m_delimiter);
            calendar.add(Calendar.DAY_OF_MONTH,1);
         }
      println(bw);
      } else {
         // Fixed five-column header for types 1 and 2.
         println(bw, "Scheduling Period" + m_delimiter + "Before Overtime"+
        		 m_delimiter + "After Overtime"
        		 + m_delimiter + "Shift Assignment" + m_delimiter + "Shift Events");
      }
      
      // Event map keyed by work resource ID, restricted to the shift and activity filters.
      Map allEventsMap =  ShiftsUtil.filterEvents(m_cache.getEventModel().getEvents(workResourceIDs,dtFrom,dtTo), filterShiftIDs, filterActivityIDs);
      Map flatEventsMap = null;
      Collection flatEvents = null;
      
      if (m_exportType == 2) {
    	  // Type 2 builds a second filtered map, and flattenEventsMap replaces each employee's
    	  // list in it with a merged timeline.
    	  flatEventsMap = ShiftsUtil.filterEvents(m_cache.getEventModel().getEvents(workResourceIDs,dtFrom,dtTo), filterShiftIDs, filterActivityIDs);
          flattenEventsMap(flatEventsMap);
          flatEvents = new ArrayList(workResourceIDs.size());
      }

      // Parallel lists in workResourceIDs order. divideEventsByTypes appends one entry per
      // employee to each, which is what lets the iterators below advance in step.
      Collection listEvents = new ArrayList(workResourceIDs.size());
      Collection listTOEvents = new ArrayList(workResourceIDs.size());
      Collection listCalEvents = new ArrayList(workResourceIDs.size());
      divideEventsByTypes(workResourceIDs, allEventsMap, flatEventsMap, flatEvents, listEvents, listTOEvents, listCalEvents);
      Collection listTimeOffEvents = null;
      // Type 0 checks shifts against TimeOffEvent entries; types 1 and 2 print
      // CalendarEventAssignment entries as the day's other events.
      if (isStartEndOnly) {
         listTimeOffEvents = listTOEvents;
      } else {
         listTimeOffEvents = listCalEvents;
      }
      HashMap mapActivities = getActivityIDsForEvents(listEvents);
      mapActivities.putAll(getActivityIDsForEvents(listTimeOffEvents));
      Map mapNames = m_cache.getEmployeeNames(workResourceIDs, false);
      ID workResourceID;
      
      Iterator it = workResourceIDs.iterator();
      Iterator itEvents = listEvents.iterator();
      Iterator itFlatEvents = null;
      if (flatEvents != null) {
    	  itFlatEvents = flatEvents.iterator();
      }
      Iterator itTimeOffs = listTimeOffEvents.iterator();
      Collection listWrkEvents = null;
      Collection listFlatEvents = null;
      Collection listTimeOffs = null;
      Collection listEventsOnDay = null;
      Collection listFlatEventsOnDay = null;
      Collection listTimeOffsOnDay = null;
      // Each day boundary is found by adding whole days to dtFrom in the view time zone, so days
      // of unusual length are handled by the calendar rather than by a fixed 24 hours.
      Calendar calDayStart = getCalendar();
      int counter = 0; //day offset from the start date
      Date dayStart = null, dayEnd = null;
    if (isStartEndOnly) {
       // Stops as soon as either the IDs or their event lists run out.
       while (it.hasNext() && itEvents.hasNext()) {
          workResourceID = (ID) it.next();
          listWrkEvents = (Collection) itEvents.next();
          listTimeOffs = (Collection) itTimeOffs.next();
          if (listWrkEvents != null) {
            // The per-employee lists are the ArrayLists created in divideEventsByTypes, so the
            // cast holds; the sort uses the events' natural ordering.
            java.util.Collections.sort((ArrayList)listWrkEvents);
           }
          if (listTimeOffs !=null){
            java.util.Collections.sort((ArrayList)listTimeOffs);
          }
       EmployeeName name = (EmployeeName)mapNames.get(workResourceID);
       //Quoted by " "
         bw.write('"');
         bw.write(name.getDisplayName(locale));
         bw.write('"');
         bw.write(m_delimiter); 
        
          calDayStart.setTime(dtFrom);
          counter = 0;
          // Offset counter sets dayStart to dtFrom plus counter days and dayEnd to one day later.
          // The calendar is left at dayEnd, so the loop test stops once the next day would start
          // at or after dtTo.
          while (calDayStart.getTime().before(dtTo)) {

             calDayStart.setTime(dtFrom);
             calDayStart.add(Calendar.DAY_OF_MONTH, counter++);
             dayStart = calDayStart.getTime();
             calDayStart.setTime(dtFrom);
             calDayStart.add(Calendar.DAY_OF_MONTH, counter);
             dayEnd = calDayStart.getTime();

             listEventsOnDay = findEventsOccuringOnDate(dayStart, dayEnd,
                                                        listWrkEvents);

             printStartEndTimesOnDay(bw, dayStart, listEventsOnDay, locale, mapActivities, listTimeOffs);
           }
           println(bw);
           m_totalLineCount++;
           
       }
     
     } else {
         //print the activity assignments for each day
         calDayStart.setTime(dtFrom);
         // For each day a date line is written, then one row per employee.
         while (calDayStart.getTime().before(dtTo)) {

           calDayStart.setTime(dtFrom);
           calDayStart.add(Calendar.DAY_OF_MONTH, counter++);
           dayStart = calDayStart.getTime();
           calDayStart.setTime(dtFrom);
           calDayStart.add(Calendar.DAY_OF_MONTH, counter);
           // dayEnd is one second before the next day's start, so events starting at the next
           // midnight fall on the next day.
           calDayStart.add(Calendar.SECOND, -1);
           dayEnd = calDayStart.getTime();
           // Restores the next day's start so that the loop test compares it with dtTo.
           calDayStart.add(Calendar.SECOND, 1);
           printDate(bw, dayStart, locale);
           println(bw);

           // Iterators are recreated every day because each day walks all employees again from the
           // first.
           it=workResourceIDs.iterator();
           itEvents = listEvents.iterator();
           if (flatEvents != null) {//only for timeline type
         	  itFlatEvents = flatEvents.iterator();
           }
           itTimeOffs = listTimeOffEvents.iterator();
         while (it.hasNext() && itEvents.hasNext()) {
            workResourceID = (ID) it.next();
            listWrkEvents = (Collection) itEvents.next();
            if (itFlatEvents != null) {
            	listFlatEvents = (Collection) itFlatEvents.next();
            }
            listTimeOffs = (Collection) itTimeOffs.next();
            if (listWrkEvents != null) {
               java.util.Collections.sort((ArrayList)listWrkEvents);
            }
            if (listTimeOffs != null) {
              java.util.Collections.sort((ArrayList)listTimeOffs);
            }

          EmployeeName name = (EmployeeName)mapNames.get(workResourceID);
          // Quoted by "" to ignore the ',' in the employee name
            bw.write('"');
            bw.write(name.getDisplayName(locale));
            bw.write('"');
            bw.write(m_delimiter);
            // Quoted scheduling-period column: the campaign name when known, then dtFrom "to" dtTo
            // as received by this method.
            bw.write('"');
            if (m_campaignName != null)
            {
                bw.write(m_campaignName);
                bw.write(" ");
            }
         // Export period
            printDate(bw, dtFrom, locale);
            bw.write(" to ");
            printDate(bw, dtTo, locale);
            bw.write("\" ");
            bw.write(m_delimiter);
           
            listEventsOnDay = findEventsOccuringOnDate(dayStart, dayEnd,
                                                       listWrkEvents);
            // Flattened events exist only for type 2; otherwise null is passed on.
            listFlatEventsOnDay = (listFlatEvents == null) ? null : findEventsOccuringOnDate(dayStart, dayEnd,
                                                       listFlatEvents);
            listTimeOffsOnDay = findEventsOccuringOnDate(dayStart, dayEnd,
                                                         listTimeOffs);
            printActivityAssignmentsOnDay(bw, dayStart, listEventsOnDay, listFlatEventsOnDay,
                                          locale, mapActivities, listTimeOffsOnDay);
           // printActivityAssignment already ends the line, so this adds an empty line after each
           // employee row.
           println(bw);
           m_totalLineCount++;  

           }
         }
       // Final line separator after all rows in both layouts.
       println(bw);

       }

      return;

    } catch (Exception ex) {
      throw new IOException(ex.getMessage());
    }

   }



   /**
    * For each employee, every shift assignment is replaced by those of its ShiftEventAssignment
    * children whose getFieldValue(10) is non-null, and other events are kept as they are. The
    * result goes through the cache's flattenAndMergeEvents and then replaces that employee's entry
    * in the map.
    */
   private void flattenEventsMap(Map eventMap) {
	   
	   Iterator empIt = eventMap.keySet().iterator();
	   while (empIt.hasNext()) {
		   ID empID = (ID)empIt.next();
		   
		   Collection events = (Collection)eventMap.get(empID);
		   Collection trimmedEvents = new ArrayList();   
		   
		   Iterator eventIt = events.iterator();
		   
		   while (eventIt.hasNext()) {
			   Event event = (Event)eventIt.next();
			   
			   if (event instanceof ShiftAssignment) {
				   Collection shiftEvents = ((ShiftAssignment)event).getChildren();
				   
				   if (shiftEvents != null && !shiftEvents.isEmpty()) {
		    			Iterator seIt = shiftEvents.iterator();
		    			
		    			while (seIt.hasNext()) {
		    				ShiftEventAssignment sea = (ShiftEventAssignment)seIt.next();
		    				
		    				if (sea.getFieldValue(10) != null) {
		    					trimmedEvents.add(sea);
		    				}
		    			}
				   }
			   }
			   else {
				   trimmedEvents.add(event);
			   }  
		   }
		   // now merge the adjacent events
		   trimmedEvents = m_cache.flattenAndMergeEvents(trimmedEvents);
		   
		   // save the trimmed events
		   eventMap.put(empID, trimmedEvents);
	   }
   }
   /*
        Prints an activity, including the overtime assignments.
     */
   private void printActivityAssignment(BufferedWriter bw, Date day, ShiftAssignment shiftAssignment, Collection listFlatEventsOnDay,
                                        Locale locale, HashMap mapActivities, Collection listOtherEvents) throws Exception {
	  // Writes the before-overtime cell, the after-overtime cell and the shift cell, each empty
	  // when it does not apply. Then come the other events, separated by m_eventDelimiter, and the
	  // line ends. Overtime is in minutes and lies inside the shift's times. For a 08:00–17:00
	  // shift, an extension of 30 before gives 08:00–08:30, and 60 after gives 16:00–17:00.
	  int ot;
	  Date eventStart = null, eventEnd = null;

		   if(shiftAssignment != null)
		   {
         // print out overtime before the shift
			   ot = shiftAssignment.getExtensionBefore();
         Calendar calendar = getCalendar();
         if (ot > 0)
         {
          calendar.setTime(shiftAssignment.getStartTime());
          calendar.add(Calendar.MINUTE, ot);
          
          eventStart = shiftAssignment.getStartTime();
          eventEnd = calendar.getTime();
            printSingleEvent(bw, day, shiftAssignment.getOTExtensionBeforeActivityID(), eventStart, eventEnd, locale, mapActivities, m_delimiter);
        }
         else {
            bw.write(m_delimiter);
         }

         // after the shift
			   ot = shiftAssignment.getExtensionAfter();
         eventStart = null;
         eventEnd = null;
         calendar = getCalendar();
			   if(ot > 0)
         {
          calendar.setTime(shiftAssignment.getEndTime());
          calendar.add(Calendar.MINUTE, -ot);
          eventStart = calendar.getTime();
         eventEnd = shiftAssignment.getEndTime();
            printSingleEvent(bw, day, shiftAssignment.getOTExtensionAfterActivityID(), eventStart, eventEnd, locale, mapActivities, m_delimiter);
         }
         else {
            bw.write(m_delimiter);
         }
         // print the shift itself!
         printSingleEvent(bw, day, shiftAssignment.getActivityID(), shiftAssignment.getStartTime(), shiftAssignment.getEndTime(), locale , mapActivities, m_delimiter);
         
         // Type 1 adds the shift's child events to the day's calendar events. Type 2 uses the
         // day's flattened timeline instead when it has entries.
         if (m_exportType == 1) {
             Collection shiftEvents = shiftAssignment.getChildren();
             if(shiftEvents != null && !shiftEvents.isEmpty())
             {
               listOtherEvents.addAll(shiftEvents);
             }	 
         } else if (m_exportType == 2) {
        	 if (listFlatEventsOnDay != null && !listFlatEventsOnDay.isEmpty()) {
        		 listOtherEvents = listFlatEventsOnDay;
        	 }
         }
      }
		  // Sorted by start time before printing; type 1 compares Event and type 2 compares
		  // SimpleEvent, and the comparators throw for any other element type.
		  if(m_exportType == 1 && !listOtherEvents.isEmpty())
		  {
        java.util.Collections.sort((ArrayList)listOtherEvents, m_comparator);
      } else if (m_exportType == 2 && !listOtherEvents.isEmpty()) {
    	  java.util.Collections.sort((ArrayList)listOtherEvents, m_simpleEventComparator);
      }
      Event event=null;
		   // print the other events, if there are any
		  for (Iterator i = listOtherEvents.iterator(); i.hasNext(); )
		  {
        event=(Event) i.next();
			  // m_eventDelimiter keeps all of these events in the last column of the row.
			  printSingleEvent(bw, day, event.getActivityID(), event.getStartTime(), event.getEndTime(), locale,mapActivities, m_eventDelimiter);
		  }
         //end line
         println(bw);
	 }


   private Calendar getCalendar()
  {
    if(m_viewTimeZone == null)
    {
      return Calendar.getInstance();
    }
    return Calendar.getInstance(m_viewTimeZone);
  }

  /**
   * For each ID, ShiftAssignment and TimeOffEvent are exclusive branches, but
   * CalendarEventAssignment is tested separately, so an event can land in two lists. An entry,
   * possibly empty, is appended to each of the three lists for every employee. A flattened list is
   * copied and appended only when the flat map has an entry for that employee. A null ID
   * collection adds nothing.
   */
  private void divideEventsByTypes(Collection workResourceIDs, Map allEventsMap, Map flatEventsMap,
                                   Collection flatEvents, Collection listEvents, Collection listTOEvents, Collection listCalEvents) {
     if (workResourceIDs != null) {
        Iterator wrIt = workResourceIDs.iterator();
        while (wrIt.hasNext()) {
           ID workResourceID = (ID) wrIt.next();
           Collection eventsForWR = (Collection) allEventsMap.get(workResourceID);
           Collection flatEventsForWR = (flatEventsMap == null) ? null : (Collection) flatEventsMap.get(workResourceID);
           Collection resultFlatEventsForWR = (flatEventsMap == null) ? null : new ArrayList();
           Collection listEventsForWR = new ArrayList();
           Collection listTOEventsForWR = new ArrayList();
           Collection listCalEventsForWR = new ArrayList();
           Iterator evIt = eventsForWR.iterator();
           while (evIt.hasNext()) {
              Event event = (Event) evIt.next();
              if (event instanceof ShiftAssignment) {
                 listEventsForWR.add(event);
              } else if (event instanceof TimeOffEvent) {
                 listTOEventsForWR.add(event);
              }
              if (event instanceof CalendarEventAssignment) {
                 listCalEventsForWR.add(event);
              }
           }
           if (flatEventsForWR != null) {
              Iterator flatEvIt = flatEventsForWR.iterator();
              while (flatEvIt.hasNext()) {
                 Event event = (Event) flatEvIt.next();
                 if (resultFlatEventsForWR != null) {
                    resultFlatEventsForWR.add(event);
                 }
              }
              if (flatEvents != null && flatEventsForWR != null) {
                 flatEvents.add(resultFlatEventsForWR);
              }
           }
           listEvents.add(listEventsForWR);
           listTOEvents.add(listTOEventsForWR);
           listCalEvents.add(listCalEventsForWR);
        }
     }
  }

	/**
	 * Looks for NONE_ACTIVITY children that start at the shift's start or end at its end, and
	 * records their durations in minutes. If any exist, it works on the object from
	 * cloneForPublishing rather than the given shift. It removes every NONE_ACTIVITY child there,
	 * moves the start forward by the start padding and cuts the duration by both paddings. For
	 * example, start 08:00 and duration 540 with paddings 30 and 15 give start 08:30 and duration
	 * 495.
	 */
	protected ShiftAssignment removeBeginningEndNoActivityPadding(ShiftAssignment shift){

		if(shift == null){
			return shift;
		}

		boolean hasPadding = false;
		ShiftAssignment noPaddingShift = shift;
		int startPadding = 0;
		int endPadding = 0;

		for(ShiftEventAssignment event : shift.getChildren()){
			if(event.getActivityID().equals(NONE_ACTIVITY)){
				if(event.getStartTime().equals(shift.getStartTime())){
					hasPadding = true;
					startPadding = event.getDuration();
				}
				if(event.getEndTime().equals(shift.getEndTime())){
					hasPadding = true;
					endPadding = event.getDuration();
				}
			}
		}

		if(hasPadding){
			noPaddingShift = (ShiftAssignment)shift.cloneForPublishing();
			for(Iterator<ShiftEventAssignment> i = (Iterator<ShiftEventAssignment>)noPaddingShift.getCreatedChildObjects(0).iterator(); i.hasNext();){
				if(i.next().getActivityID().equals(NONE_ACTIVITY)){
					i.remove();
				}
			}
			if(startPadding > 0){
				// The 1000l literal makes the millisecond product a long; 30 minutes becomes
				// 1,800,000 ms.
				noPaddingShift.setStartTime(new Date(noPaddingShift.getStartTime().getTime() + startPadding * 60 * 1000l));
			}
			noPaddingShift.setDuration(noPaddingShift.getDuration() - startPadding - endPadding);
		}

		return noPaddingShift;
	}

   /**
    * Orders events by start time and throws IllegalArgumentException for anything that is not an
    * Event.
    */
   class EventStartTimeComparator implements Comparator {

      @Override
	public int compare(Object o1, Object o2) {
         if (! (o1 instanceof Event))
            throw new IllegalArgumentException();
         if (! (o2 instanceof Event))
            throw new IllegalArgumentException();

         return ((Event)o1).getStartTime().compareTo( ((Event)o2).getStartTime());
      }
   }
   
   /**
    * Same ordering for SimpleEvent timeline entries used by export type 2.
    */
   class SimpleEventStartTimeComparator implements Comparator {

	      @Override
	public int compare(Object o1, Object o2) {
	         if (! (o1 instanceof SimpleEvent))
	            throw new IllegalArgumentException();
	         if (! (o2 instanceof SimpleEvent))
	            throw new IllegalArgumentException();

	         return ((SimpleEvent)o1).getStartTime().compareTo( ((SimpleEvent)o2).getStartTime());
	      }
	   }
		/**
		 * Running total of counted lines across every export made with this instance.
		 */
		public int getTotalLinesCounter(){
			return m_totalLineCount;
		}
  
}
