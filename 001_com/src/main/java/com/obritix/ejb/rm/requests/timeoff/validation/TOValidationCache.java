/*
 * Caches the data that time-off request validators need for one request. Each value is computed on
 * first use and stored under a string key in the inherited cache, so later validators reuse it.
 * Most getters start from the request's overall date range, which getDateRange spans from the
 * earliest choice start to the latest choice end, and from the request's employee and
 * organization. The groups are calendar events and shift assignments, allotment maps and the
 * length calculator, pool allocation and blackout days merged into a TimeMap, published periods
 * and org settings, and staffing cubes before and after approval.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.holiday.model.Holiday;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.PublishingPeriod;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.timeoffcalculator.TimeMap;
import com.obritix.ejb.bbm.timeoffcalculator.TimeOffLengthCalculator;
import com.obritix.ejb.bbm.timeoffcalculator.TimeOffLengthCalculatorHelper;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesManager;
import com.obritix.ejb.bbm.timeseries.model.NetStaffingCube;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffDefault;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffYearly;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.calendartimeoff.ejb.CalendarTimeOffDayFacade;
import com.obritix.ejb.rm.setup.calendartimeoff.model.BlackoutDay;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.TORequestUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class TOValidationCache extends ValidationCache
{
   private final static Category m_cat = Log.initCategory(TOValidationCache.class.getName());

   /**
    * Keys under which values are stored through the inherited get and put; parameterized lookups
    * build composite keys from one of these prefixes plus request, choice or employee IDs via
    * RequestUtil.makeCacheKey.
    */
   private final static String REQUEST_TIME_RANGE = "REQUEST_TIME_RANGE";

   private final static String REQUEST_BLACKOUT_DAYS = "REQUEST_BLACKOUT_DAYS";

   private final static String BLACKOUT_TIMEMAP = "BLACKOUT_TIMEMAP";

   private final static String EMP_TO_YEAR_MONTH_DAY = "EMP_TO_YEAR_MONTH_DAY";

   private final static String TIME_OFF_LENGTH_CALCULATOR_FOR_REQEMP = "TIME_OFF_LENGTH_CALCULATOR_FOR_REQEMP";

   private final static String TIME_OFF_LENGTH_CALCULATOR_FOR_EMPID = "TIME_OFF_LENGTH_CALCULATOR_FOR_EMPID";

   private final static String TIME_OFF_ALLOTMENT_MAP_DEFAULT = "TIME_OFF_ALLOTMENT_MAP_DEFAULT";

   private final static String TIME_OFF_ALLOTMENT_MAP_YEARLY = "TIME_OFF_ALLOTMENT_MAP_YEARLY";

   private final static String PUBLISHED_PERIODS = "PUBLISHED_PERIODS";

   private final static String CALEVENTASSIGN_FOR_TOCHOICE_ALIGNED = "CALEVENTASSIGN_FOR_TOCHOICE_ALIGNED";

   private final static String CALEVENTASSIGNS_FOR_TOCHOICE_OVERLAPPED = "CALEVENTASSIGNS_FOR_TOCHOICE_OVERLAPPED";

   private final static String CALENDAR_TIME_OFF_DAYS = "CALENDAR_TIME_OFF_DAYS";

   private final static String ORG_TIME_OFF_EVENTS = "ORG_TIME_OFF_EVENTS";

   private final static String ORG_EMPIDS = "ORG_EMPIDS";

   private final static String LAST_PUB_SHIFT_EMP = "LAST_PUB_SHIFT_EMP";

   /**
    * Public, unlike most keys here, so the cached workflow flag's key is reachable outside this
    * class.
    */
   public final static String MANAGER_TIMEOFF_WORKFLOWACTIVE = "MANAGER_TIMEOFF_WORKFLOWACTIVE";

   /**
    * Sentinels for getDateRange: start is narrowed down from MAX_DATE and end is pushed up from
    * MIN_DATE, and an identity comparison against them detects that no choice moved either bound.
    */
   protected final static Date MAX_DATE = new Date(Long.MAX_VALUE);

   protected final static Date MIN_DATE = new Date(0L);

   /**
    * 24 hours times 60 minutes gives 1440.
    */
   protected final static int MINUTES_PER_DAY = 24*60;

   /**
    * The request this cache serves; every getter that takes no request argument reads its
    * employee, choices and time-off type from here.
    */
   private TORequest m_tor = null;

   public final static String POST_TO_APPROVAL_NETSTAFFING_CUBE = "POST_TO_APPROVAL_NETSTAFFING_CUBE";

   public final static String PRE_TO_APPROVAL_NETSTAFFING_CUBE = "PRE_TO_APPROVAL_NETSTAFFING_CUBE";

   private final static String IS_STAFFING_DATA_AVAILABLE = "IS_STAFFING_DATA_AVAILABLE";

   public TOValidationCache(TORequest tor)
   {
      // The base cache receives the same request, and the typed reference is kept so
      // TORequest-specific accessors are available without casting.
      super(tor);
      m_tor = tor;
      // toString delegates to the request, so this logs the request's own string form.
      m_cat.debug("TOValidationCache created: " + toString());
   }

   public String toString()
   {
      return m_tor.toString();
   }

   /**
    * Spans all choices of the request: the result starts at the earliest choice start date and
    * ends at the latest choice end date. Choices at day 3 to 5 and day 8 to 9 give a range from
    * day 3 to day 9, including the gap between them.
    */
   public TimeRange getDateRange() throws Exception
   {
      TimeRange result = null;
      // Only a non-null cached range counts as a hit, so the scan below runs once per cache.
      result = (TimeRange) get(REQUEST_TIME_RANGE);
      if (result != null)
      {
         m_cat.debug("getDateRange: " + result.getStartDate()
            + " to " + result.getEndDate());
         return result;
      }

      Date strt = MAX_DATE;
      Date end = MIN_DATE;

      Iterator it = m_tor.getRequestChoiceList().iterator();
      while (it.hasNext())
      {
         TOChoice c = (TOChoice) it.next();
            if (c.getStartDate().before(strt))
            {
               strt = c.getStartDate();
            }
            if (c.getEndDate().after(end))
            {
               end = c.getEndDate();
            }
      }

      // With an empty choice list both bounds keep their sentinel objects, and the request is
      // rejected with INVALID_VALUE2 carrying the two sentinel times.
      if (strt == MAX_DATE || end == MIN_DATE)
      {
         throw RequestUtil.createRmException("INVALID_VALUE2",
            new Long(strt.getTime()), new Long(end.getTime()), m_cat);
      }

      result = new TimeRange(strt, end);
      put(REQUEST_TIME_RANGE, result);
      m_cat.debug("getDateRange: " + result.getStartDate() + " to "
         + result.getEndDate());
      return result;
   }

   /**
    * Reads the day boundary offset straight from the organization on each call; the offset itself
    * is not cached under its own key here.
    */
   public int getOrgDayOffset() throws Exception
   {
      Organization org = getOrg();
      return org.getDayBoundaryOffset();
   }
   
   public CalendarEventAssignment getCalEventAssignForTOChoiceAligned(
      TORequest toReq, TOChoice apprChoice, boolean published, ScheduleAccessManager sam)
      throws Exception
   {
      String methodName = "getCalEventAssignForTOChoiceAligned";
      m_cat.debug(RmUtil.dumpEnterMethod(methodName, toReq, apprChoice, new Boolean(published),
            sam));
      // The key combines request ID, choice ID and the published flag, so published and
      // unpublished lookups for the same choice are cached separately.
      String key = RequestUtil.makeCacheKey(CALEVENTASSIGN_FOR_TOCHOICE_ALIGNED,
         toReq.getID(), apprChoice.getID(), new Boolean(published));
      // containsKey rather than a null check is used, so a null assignment found for a choice is
      // cached too and not looked up again.
      if (containsKey(key))
      {
         CalendarEventAssignment event = (CalendarEventAssignment) get(key);
         m_cat.debug(RmUtil.dumpExitMethod(methodName, event));
         return event;
      }
      
      CalendarEventAssignment event = TORequestUtil.getCalEventAssignForTOChoiceAligned(toReq,
         apprChoice, published, sam);
      
      put(key, event);
      
      return event;
   }
   
   /**
    * Same caching scheme as the aligned lookup: keyed by request, choice and published flag, with
    * a null collection also kept once stored.
    */
   public Collection getCalEventAssignsForTOChoiceOverlapped(TORequest toReq, TOChoice apprChoice,
      boolean published, ScheduleAccessManager sam) throws Exception
   {
      String methodName = "getCalEventAssignsForTOChoiceOverlapped";
      m_cat.debug(RmUtil.dumpEnterMethod(methodName, toReq, apprChoice, new Boolean(published),
            sam));
      String key = RequestUtil.makeCacheKey(CALEVENTASSIGNS_FOR_TOCHOICE_OVERLAPPED,
         toReq.getID(), apprChoice.getID(), new Boolean(published));
      
      Collection events = null;
      
      if (containsKey(key))
      {
         events = (Collection) get(key);
      }
      else
      {
         events = TORequestUtil.getCalEventAssignsForTOChoiceOverlapped(toReq, apprChoice,
            published, sam);
         put(key, events);
      }
      
      return events;
   }

   /**
    * Builds the time-off length calculator for the request employee over the whole request date
    * range. The inputs are the employee's last published shift and the org. Alongside them go
    * published shifts, unavailability events, published time off, hours-of-operation assignments
    * and holidays in the period, plus default allotments and the termination date.
    */
   public TimeOffLengthCalculator getTimeOffLengthCalculator()
      throws Exception
   {
      TimeOffLengthCalculator result = null;
      result = (TimeOffLengthCalculator) get(TIME_OFF_LENGTH_CALCULATOR_FOR_REQEMP);
      if (result != null)
      {
         m_cat.debug("getTimeOffLengthCalculator: " + result);
         return result;
      }

      ShiftAssignment lastShift = null;

      ID empID = m_tor.getEmployeeID();
      try
      {
         // Falls back to the default last shift if no shift assignment can be found, so the
         // calculator always gets a starting shift.
         lastShift = getLastPublishedShiftAssignment();
      }
      catch (BbmObjectNotFoundException e)
      {
         m_cat.l7dInfo("USING_DEFAULT_LAST_SHIFT_FOR_EMP",
            new Object[] { empID }, e);
         lastShift = TOCalcUtil.getDefaultLastShift();
      }
      
      TimeRange calcRange = getDateRange();
      
      // Published time off is read directly for the request range on each cache miss rather than
      // through a cached getter.
      Collection timeOffDuringPeriod = TimeOffLengthCalculatorHelper
         .getTimeOffPubDuringInt(empID, calcRange.getStartDate(),
            calcRange.getEndDate(), null);

      Date terminationDate = TimeOffLengthCalculatorHelper.getEmployeeTerminationDate(empID);
      
      result = TimeOffLengthCalculatorHelper.getCalculator(
         empID, 
         getOrg(),
         calcRange, 
         getShiftsPubDuringPeriod(),
         getUnavailabilityEventsPubAndUnpubDuringPeriod(), 
         timeOffDuringPeriod,
         getHOOAssignmentsDuringPeriod(), 
         getHolidaysDuringPeriod(),
         lastShift, 
         getTimeOffDefaultAllotmentMap(), 
         terminationDate);
      
      // Stored under a fixed key, so the calculator is built once per request cache whatever
      // choice is being validated.
      put(TIME_OFF_LENGTH_CALCULATOR_FOR_REQEMP, result);
      m_cat.debug("getTimeOffLengthCalculator: " + result);
      return result;
   }

   /**
    * Maps each default time-off allotment of the employee by its activity ID; if two defaults
    * share an activity ID, the later one in iteration order replaces the earlier.
    */
   public Map getTimeOffDefaultAllotmentMap() throws Exception
   {
      //key=activityid
      Map result = (Map) get(TIME_OFF_ALLOTMENT_MAP_DEFAULT);
      if (result != null)
      {
         m_cat.debug("getTimeOffDefaultAllotmentMap: " + RmUtil.dumpMap(
            result));
         return result;
      }
      
      Employee emp = getEmployee(65L);
      result = new HashMap();
      Iterator it = emp.getTimeOffDefaults().iterator();
      while (it.hasNext())
      {
         EmployeeTimeOffDefault toallot = 
            (EmployeeTimeOffDefault)it.next();
         result.put(toallot.getActivityID(), toallot);
      }
      
      put(TIME_OFF_ALLOTMENT_MAP_DEFAULT, result);
      m_cat.debug("getTimeOffDefaultAllotmentMap: " + RmUtil.dumpMap(result));
      
      return result;
   }

   /**
    * Maps each yearly allotment by the string of its activity ID followed directly by its calendar
    * year. An activity whose ID prints as 12 in year Y gets the key made of 12 then Y, so lookups
    * must build keys the same way.
    */
   public Map getTimeOffYearlyAllotmentMap() throws Exception
   {
      //key=activityid+calendarYear
      Map result = (Map) get(TIME_OFF_ALLOTMENT_MAP_YEARLY);
      if (result != null)
      {
         m_cat.debug("getTimeOffYearlyAllotmentMap: " + RmUtil.dumpMap(
            result));
         return result;
      }
      
      Employee emp = getEmployee(129L);
      result = new HashMap();
      Iterator it = emp.getTimeOffYearlys().iterator();
      while (it.hasNext())
      {
         EmployeeTimeOffYearly toallot = 
            (EmployeeTimeOffYearly)it.next();
         result.put(toallot.getActivityID().toString()+toallot.getCalendarYear(), toallot);
      }
      
      put(TIME_OFF_ALLOTMENT_MAP_YEARLY, result);
      m_cat.debug("getTimeOffYearlyAllotmentMap: " + RmUtil.dumpMap(result));
      
      return result;
   }

   /**
    * Widens the requested range to whole org days before querying pool allocation days. The start
    * moves back one day only when the org day boundary offset is positive, and the end always
    * moves forward one day. A range on days 10 to 12 with a positive offset queries days 9 through
    * 13.
    */
   public Collection getTOAllocationCalendarDays(TimeRange range) throws Exception
   {
      Organization org = getOrg();
      TimeZone tz = org.getTimeZone();

      //
      //Need a day before range
      //

      Calendar cal = RequestUtil.getCalendarForDayStart(range
         .getStartDate(), tz);
      // With a positive offset an org day begins after local midnight, so part of the range start
      // may belong to the previous calendar day's org day.
      if (org.getDayBoundaryOffset() > 0)
      {
         TOCalcUtil.addDaysToCalendar(cal, -1);
      }

      LocalDate strt = new LocalDate(cal);
      
      //
      //Need a day after range
      //
      cal = RequestUtil.getCalendarForDayStart(range
         .getEndDate(), tz);
      TOCalcUtil.addDaysToCalendar(cal, 1);
      
      LocalDate end = new LocalDate(cal);

      return getTOAllocationCalendarDays(strt,end);
   }
   
   /**
    * Returns the pool's calendar time-off days between the two local dates, or an empty list when
    * the request has no time-off pool.
    */
   private Collection getTOAllocationCalendarDays(LocalDate startDate, LocalDate endDate) throws Exception
   {
      CalendarTimeOffDayFacade ctodf = RmManagerFactory
      .getInstance().getTimeOffDayFacade();
      
      if (getTOPool() != null)
      {
         return ctodf.getCalendarTimeOffDays(getTOPool().getID(), startDate, endDate, false);
      }
      return Collections.EMPTY_LIST;
   }
   
   /**
    * Takes the first org ID in iteration order; an empty org ID collection makes Iterator.next
    * throw NoSuchElementException.
    */
   protected ID getOrgID() throws Exception
   {
      return (ID)getOrgIDs().iterator().next();
   }

   /**
    * Looks up the employee's last published shift assignment once and caches it; when none exists
    * the default last shift is cached in its place, so later calls never return null.
    */
   public ShiftAssignment getLastPublishedShiftAssignment()
         throws Exception
   {
      ShiftAssignment lastShift = (ShiftAssignment) get(LAST_PUB_SHIFT_EMP);
      if (lastShift == null)
      {
         lastShift = TOCalcUtil.getLastShiftAssignment(m_tor
               .getEmployeeID(), true);
         if (lastShift == null)
         {
            m_cat.debug(TOCalcUtil.formatEjbBundleMsg(
                  "TOCALC_USING_DEFAULT_LAST_SHIFT_FOR_EMP", m_tor
                     .getEmployeeID()));
            lastShift = TOCalcUtil.getDefaultLastShift();
         }
         put(LAST_PUB_SHIFT_EMP, lastShift);
      }
      m_cat.debug("getLastPublishedShiftAssignment: " + lastShift);

      return lastShift;
   }
   
   /**
    * Builds a TimeMap covering exactly the request date range in which every blacked-out stretch
    * is set. Pool blackout days are converted to org-day time ranges using the org time zone and
    * day boundary offset. When the org blackout setting is enabled, holidays of the blackout type
    * are added too. Each source is clipped to its overlap with the request range before being set.
    */
   public TimeMap getBlackoutDaysTimeMap() throws Exception
   {
      TimeMap bdTimeMapForReqTimeRange = (TimeMap)get(BLACKOUT_TIMEMAP);
      
      if (bdTimeMapForReqTimeRange == null)
      {
         CalendarTimeOffDayFacade toCalFacade =
            RmManagerFactory.getInstance().getTimeOffDayFacade();
         boolean orgBlktOutEnabled = TORequestUtil.isBlackOutDaySettingEnabledForOrg();
         //TimeMap resolution is one minute when the org blackout setting is
         //enabled, one hour otherwise
         
         long resolution = orgBlktOutEnabled ?  60000L :
                                           3600000L;
         
         ID orgID = getOrgID();
         Organization org = ValidationUtil.getOrganizationByID(orgID);
         
         TimeRange range = getDateRange();
         
         TimeZone tz = org.getTimeZone();
         // The query window runs from the start of the request's first local day to the day after
         // its last local day, so a blackout on the request's final day is still returned.
         LocalDate strt = new LocalDate(RequestUtil.getCalendarForDayStart(
            range.getStartDate(), tz));
         Calendar cal = RequestUtil.getCalendarForDayStart(range
            .getEndDate(), tz);
         TOCalcUtil.addDaysToCalendar(cal, 1);
         LocalDate end = new LocalDate(cal);
         
         // As in getTOAllocationCalendarDays, a request without a time-off pool has no pool
         // blackout days.
         Collection blackouts = getTOPool() != null
            ? toCalFacade.getBlackoutDays(getTOPool().getID(),strt, end) : null;
         
         Date reqTimeRangeStartDate = range.getStartDate();
         Date reqTimeRangeEndDate = range.getEndDate();     
         
         bdTimeMapForReqTimeRange = new TimeMap(resolution,reqTimeRangeStartDate,reqTimeRangeEndDate);
         
         if (blackouts != null)
         {
            Iterator it = blackouts.iterator();
            
            while (it.hasNext())
            {
               BlackoutDay bd = (BlackoutDay) it.next();
               
               //get actual millis in org tz     

               TimeRange timeRange = TOCalcUtil
                  .getTimeRangeForOrgDay(org.getTimeZone(),
                     org.getDayBoundaryOffset(), bd.getBlackoutLocalDate()
                        .getTime(org.getTimeZone()));
               Date bdStart = timeRange.getStartDate();
               Date bdEnd = timeRange.getEndDate();

               //We have to find how much of the blackout date blacks out the request time range
               TimeRange overlapTimeRange = RequestUtil.getOverlapTimeRange(reqTimeRangeStartDate,
                           reqTimeRangeEndDate,bdStart,bdEnd);
              
                          
               //Anything in the request time range is added to the TimeMap  
                  if (overlapTimeRange == null)
                  {
                     //no overlap so skip it
                     continue;
                  }
                   
                  //Got some overlap for  the blackout so add it to the TimeMap
                  bdTimeMapForReqTimeRange.setRange(overlapTimeRange.getStartDate(),
                     overlapTimeRange.getEndDate());
                  
            }
         }
         // Holiday blackouts are merged only under the org blackout setting, the same condition
         // that selects minute resolution above.
         if (orgBlktOutEnabled)
         {
            //holidays of the blackout day type
            Collection cHolidays = BbmManagerFactory.getHolidayManager()
                  .getHolidays(orgID,strt,end, new int[] { 2 });

            if (cHolidays != null)
            {
               Iterator h = cHolidays.iterator();
               while (h.hasNext())
               {
                  Holiday blktDay = (Holiday)h.next();

                  //get actual millis in org tz                  
                  Date bdStart = blktDay.getStartDate().getTime(org.getTimeZone());
                  Date bdEnd = blktDay.getEndDate().getTime(org.getTimeZone());               

                  //We have to find how much of the blackout date blacks out the request time range
                  TimeRange overlapTimeRange = RequestUtil.getOverlapTimeRange(reqTimeRangeStartDate,
                        reqTimeRangeEndDate,bdStart,bdEnd);

                      
                 //Anything in the request time range is added to the TimeMap  
                  if (overlapTimeRange == null)
                  {
                     //no overlap so skip it
                     continue;
                  }
                   
                  //Got some overlap for  the blackout so add it to the TimeMap
                  bdTimeMapForReqTimeRange.setRange(overlapTimeRange.getStartDate(),
                     overlapTimeRange.getEndDate());
               }
            }
         }
         m_cat.debug(getCacheMissMsg(BLACKOUT_TIMEMAP,bdTimeMapForReqTimeRange));
         put(BLACKOUT_TIMEMAP, bdTimeMapForReqTimeRange);        
      }
      return bdTimeMapForReqTimeRange;      
   }

   /**
    * Validators are selected by the request's org, the fixed category "time-off" and the request's
    * time-off type.
    */
   public Collection<String> getValidators() throws Exception
   {
      return super.getValidators(getOrgID(), "time-off", m_tor.getTimeOffType());
   }

   public ID getEmployeeID()
   {
      return m_tor.getEmployeeID();
   }

   /**
    * Fetches publishing periods for the request employee over the request date range and caches
    * them. A null result is replaced by an empty list so callers can iterate without checking.
    */
   @SuppressWarnings("unchecked")
   public Collection<PublishingPeriod> getPublishedPeriods() throws Exception
   {
      Collection<PublishingPeriod> result = (Collection<PublishingPeriod>) get(PUBLISHED_PERIODS);
      if (result != null)
      {
         return result;
      }

      ScheduleAccessManager sam = getScheduleAccessManager();
      TimeRange range = getDateRange();
      List<Collection<PublishingPeriod>> listOfPublishedPeriods = 
                              sam.getPublishedPeriods(
                              Collections.singleton(m_tor.getEmployeeID()), 
                              range.getStartDate(), range.getEndDate());
      // Only the first element is read, since the set passed in holds just the request employee.
      result = listOfPublishedPeriods.get(0);
      if (result == null)
      {
         result = Collections.emptyList();
      }
      put(PUBLISHED_PERIODS, result);
      return result;
   }

   /**
    * Caches the org setting as a Boolean object so a cached false is still told apart from a
    * missing value by the null check.
    */
   public boolean getManagerTimeOffWorkflowActive() throws Exception
   {
      final String METHOD = "getManagerTimeOffWorkflowActive: ";
      Boolean workflowActive = (Boolean) get(MANAGER_TIMEOFF_WORKFLOWACTIVE);
      if (workflowActive != null)
      {
         m_cat.debug(METHOD + workflowActive);
         return workflowActive.booleanValue();
      }
      workflowActive = new Boolean(RequestUtil.getOrgSetting(getOrgID(), null).getManagerTimeOffWorkflowActive());
      m_cat.debug(METHOD + workflowActive);
      put(MANAGER_TIMEOFF_WORKFLOWACTIVE, workflowActive);
      return workflowActive.booleanValue();
   }

   /**
    * Collects, for one choice, the trace cubes after recalculating adjusted FTE and staffing for
    * every published shift assignment of the employee in the choice window. Each shift contributes
    * the published events inside that shift. The key joins employee ID and choice ID.
    */
   public Map getPostTOReqTraceCube(TORequest tor, TOChoice toc, TimeRange tr) throws Exception 
   {
      String key = RequestUtil.makeCacheKey("RECALC_TRACECUBE", tor.getEmployeeID()+":"+toc.getID());

      if (! containsKey(key))
      {         
      
         //Get the shift Assignments
         Collection pubShifts = getPublishedShiftAssignments(tor, toc);  

         //Recalculate adjusted FTE and staffing for each published shift
         ShiftAssignment sa = null;         
         Collection events = null;
         Map traceCubesMap = new HashMap();
         Iterator i = pubShifts.iterator();

         while (i.hasNext()) 
         {
            sa = (ShiftAssignment)i.next();            
            
            //Get the published events during the shift
            events = getScheduleAccessManager().getPublishedEventsForWorkResource(tor.getEmployeeID(),sa.getStartTime(), sa.getEndTime());           

            // The map is passed in and the returned map replaces it, so results accumulate across
            // shifts; with no published shifts the cached map stays empty.
            traceCubesMap = getTimeSeriesManager().reCalcAdjustedFTEAndStaffing(traceCubesMap, tr, events, sa, true);
         }  
         
         put(key, traceCubesMap);         
         
      }

      return (Map)get(key);
   }

   /**
    * Caches the employee's published shift assignments in the choice window. Saved choices are
    * keyed by choice ID; choices without an ID are keyed by their start and end dates.
    */
   public Collection getPublishedShiftAssignments(TORequest tor, TOChoice toc)
         throws Exception
   {
      
      String key ="";
      
      if (toc.getID() != null)
      {
         key = RequestUtil.makeCacheKey("EVENT_TYPE_SHIFT_ASSIGNMENT", toc.getID());
      }
      else
      {
         key = RequestUtil.makeCacheKey("EVENT_TYPE_SHIFT_ASSIGNMENT", toc.getStartDate(), toc.getEndDate());
      }
      
      if (!containsKey(key))
      {
        
         //128 is the shift assignment event type
         Collection pubShifts = getScheduleAccessManager()
               .getPublishedEventsForWorkResourceByType(
                     128,
                     tor.getEmployeeID(), 
                     toc.getStartDate(), 
                     toc.getEndDate());

         put(key, pubShifts);       

      }

      return (Collection)get(key);
   }

   /**
    * Produces the net staffing cube for the choice window after adjusting it with the
    * post-approval trace cubes. When staffing is missing or has no predicted trace cubes, null is
    * returned and nothing is cached, so the lookup repeats on the next call.
    */
   public NetStaffingCube getPostTOApprovalNetStaffingCube(TORequest tor,  TOChoice toc) throws Exception 
   {       
      String key = RequestUtil.makeCacheKey(POST_TO_APPROVAL_NETSTAFFING_CUBE, tor.getEmployeeID()+":"+toc.getID());

      if (! containsKey(key))
      {
         TimeRange range = new TimeRange(toc.getStartDate(),toc.getEndDate());         
         ID empID = tor.getEmployeeID();

         //Get net staffing
         NetStaffingCube nsCube = getTimeSeriesManager().getNetStaffing(empID, range.getStartDate(), range.getEndDate());
         
         if (nsCube == null || nsCube.getPredictTraceCubeMap().isEmpty())
         {
            m_cat.error("No Queues Found that match the skill set of EMP: range="+ range +"\tnsCube=" + nsCube );
            return null;
         }

         // Trace cubes are computed over the net staffing cube's own time range, not the choice
         // window, so both cover the same period.
         Map traceCubesMap = getPostTOReqTraceCube(tor, toc, nsCube.getTimeRange());
         
         getAdjustedNetStaffingCube(traceCubesMap, nsCube);      

         if ( nsCube == null || traceCubesMap == null)
         { 
            m_cat.error("No Queues Found that match the skill set of EMP: TO CHOICE="+ toc+"\tnsCube=" + nsCube + "\ttraceCubesMap=" +(traceCubesMap!=null?traceCubesMap.size()+"":" null ") );
         }

         put(key, nsCube);

      }

      return (NetStaffingCube)get(key);
   }

   /**
    * Returns the net staffing cube for the choice window as fetched, without adjustment, under a
    * key separate from the post-approval cube. A null cube is not cached.
    */
   public NetStaffingCube getPreTOApprovalNetStaffingCube(TORequest tor,  TOChoice toc) throws Exception 
   {       
      String key = RequestUtil.makeCacheKey(PRE_TO_APPROVAL_NETSTAFFING_CUBE, tor.getEmployeeID()+":"+toc.getID());

      if (! containsKey(key))
      {
         TimeRange range = new TimeRange(toc.getStartDate(),toc.getEndDate());         
         ID empID = tor.getEmployeeID();
         
         //Get net staffing
         NetStaffingCube nsCube = getTimeSeriesManager().getNetStaffing(empID, range.getStartDate(), range.getEndDate());
         
         if (nsCube == null)
         {
            m_cat.error("No Queues Found that match the skill set of EMP: range="+ range +"\tnsCube=" + nsCube );
            return null;
         }

         put(key, nsCube);
         
      }

      return (NetStaffingCube)get(key);
   }

   /**
    * Caches whether staffing data exists for the employee in the choice window, keyed by choice ID
    * only.
    */
   public boolean doesStaffingExistForPeriod(TORequest tor,  TOChoice toc) throws Exception
   {
      
      String key = RequestUtil.makeCacheKey(IS_STAFFING_DATA_AVAILABLE, toc.getID());
     
      if (!containsKey(key))
      {
         TimeSeriesManager tsm = WfmManagerFactory.getTimeSeriesManager();
         TimeRange range = new TimeRange(toc.getStartDate(),toc.getEndDate());         
         boolean stafingExists =  tsm.doesStaffingExistForPeriod(
               tor.getEmployeeID(),range.getStartDate(),range.getEndDate());         
 
         // The boolean is autoboxed on storage and unboxed on return, so a stored false still
         // counts as a hit through containsKey.
         put(key, stafingExists);         
      }
      
      return ((Boolean)get(key)).booleanValue();
   }
   
   
}
