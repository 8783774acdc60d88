/*
 * Gathers and memoizes the data that time-off validators need for one request, so each lookup hits
 * the managers, facades or database at most once per cache. Nearly every getter follows one
 * pattern: read a key from the inherited ValidationCache store, compute the value on a miss, put
 * it back and return it. The request's choice span from getDateRange and the org from getOrgID
 * feed most other lookups, including the length calculator, blackout time map and pool lookups.
 * Calendar events to avoid use their own two-level cache: a per-instance map, then a thread-local
 * map shared by every instance on the thread, then the rule parameters in the database. Pool
 * lookups go through the cached pool assignments, whose query depends on the license level.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.model.Event;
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
import com.obritix.ejb.rm.requests.timeoff.ejb.PeriodsWithStaffing;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.calendartimeoff.ejb.CalendarTimeOffDayFacade;
import com.obritix.ejb.rm.setup.calendartimeoff.model.BlackoutDay;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmpTOPoolAssignment;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.TOCalendarUtil;
import com.obritix.ejb.rm.util.TORequestUtil;
import com.obritix.ejb.rm.util.ThreadLocalCache;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class TOValidationCache extends ValidationCache
{
  /**
   * Shared logger for every instance; most getters log the value they return at debug level.
   */
  private static final Category m_cat = Log.initCategory(TOValidationCache.class.getName());
  /**
   * Identifies the validation rule whose parameters hold the calendar event IDs to avoid; it is
   * passed to getValidationRuleParams together with the org and activity.
   */
  private static final ID AVOID_CALENDAR_EVENT_RULE_ID = new ID(-194006);

  /**
   * Keys into the inherited per-request store. A plain key holds one value for the whole request;
   * per-choice values instead build a composite key with RequestUtil.makeCacheKey from one of
   * these prefixes plus request, choice or employee IDs.
   */
  private static final String REQUEST_TIME_RANGE = "REQUEST_TIME_RANGE";
  private static final String REQUEST_BLACKOUT_DAYS = "REQUEST_BLACKOUT_DAYS";
  private static final String BLACKOUT_TIMEMAP = "BLACKOUT_TIMEMAP";
  private static final String EMP_TO_YEAR_MONTH_DAY = "EMP_TO_YEAR_MONTH_DAY";
  private static final String TIME_OFF_LENGTH_CALCULATOR_FOR_REQEMP = "TIME_OFF_LENGTH_CALCULATOR_FOR_REQEMP";
  private static final String TIME_OFF_LENGTH_CALCULATOR_FOR_EMPID = "TIME_OFF_LENGTH_CALCULATOR_FOR_EMPID";
  private static final String TIME_OFF_ALLOTMENT_MAP_DEFAULT = "TIME_OFF_ALLOTMENT_MAP_DEFAULT";
  private static final String TIME_OFF_ALLOTMENT_MAP_YEARLY = "TIME_OFF_ALLOTMENT_MAP_YEARLY";
  private static final String PUBLISHED_PERIODS = "PUBLISHED_PERIODS";
  private static final String CALEVENTASSIGN_FOR_TOCHOICE_ALIGNED = "CALEVENTASSIGN_FOR_TOCHOICE_ALIGNED";
  private static final String CALEVENTASSIGNS_FOR_TOCHOICE_OVERLAPPED = "CALEVENTASSIGNS_FOR_TOCHOICE_OVERLAPPED";
  private static final String CALENDAR_TIME_OFF_DAYS = "CALENDAR_TIME_OFF_DAYS";
  private static final String ORG_TIME_OFF_EVENTS = "ORG_TIME_OFF_EVENTS";    
  private static final String ORG_EMPIDS = "ORG_EMPIDS";  
  private static final String LAST_PUB_SHIFT_EMP = "LAST_PUB_SHIFT_EMP";
  private static final String TOPOOL_FOR_REQ = "TOPOOL_FOR_REQ";
  
  /**
   * Public key under which the org's manager time-off workflow flag is stored as a Boolean.
   */
  public static final String MANAGER_TIMEOFF_WORKFLOWACTIVE = "MANAGER_TIMEOFF_WORKFLOWACTIVE";
  
  /**
   * Latest and earliest instants a Date can hold; MIN_DATE is the epoch.
   */
  protected static final Date MAX_DATE = new Date(Long.MAX_VALUE);
  protected static final Date MIN_DATE = new Date(0L);

  /**
   * The request whose data is cached; the employee, time-off type, sub type and choice range all
   * come from it.
   */
  private TORequest m_tor = null;
  /**
   * Prefixes for the per-choice net staffing cube keys, completed with employee ID and choice ID.
   */
  public static final String POST_TO_APPROVAL_NETSTAFFING_CUBE = "POST_TO_APPROVAL_NETSTAFFING_CUBE";
  public static final String PRE_TO_APPROVAL_NETSTAFFING_CUBE = "PRE_TO_APPROVAL_NETSTAFFING_CUBE";

  // Calendar events to avoid, keyed by activity and organization
  private Map<String, Set<ID>> calendarEventsToAvoidCache;
  
  //	Store timespans representing when each TO choice has staffing or not
	PeriodsWithStaffing periodsWithStaffing;

  //---------------------------------------------------------------------------
  public TOValidationCache(final TORequest tor){
    // The base cache receives the same request.
    super(tor);
    m_tor = tor;
    // Logged only after m_tor is assigned, because toString reads m_tor and would throw before
    // that.
    m_cat.debug("TOValidationCache created: "+toString());
  }

  //---------------------------------------------------------------------------
  /**
   * Return the string name for this ValidationCache object
   * 
   * @return
   */
  public String toString()
  {
    // The cache is named by its request's own string form.
    return m_tor.toString();
  }

  //---------------------------------------------------------------------------
  public Set<ID> getCalendarEventsToAvoid(final TOChoice toChoice) throws Exception
  {
    // Uses the choice's own start and end, so the org is resolved for the period of that choice
    // rather than for the whole request.
    return getCalendarEventsToAvoid(toChoice.getStartDate(),toChoice.getEndDate());
  }

  //---------------------------------------------------------------------------
  /**
   * Returns the calendar events to avoid for the request's activity in the
   * organization the employee belongs to during the specified period
   * @param start
   * @param end
   * @return
   * @throws Exception
   */
  public Set<ID> getCalendarEventsToAvoid(final Date start, final Date end) throws Exception
  {
    // The request sub type serves as the activity whose avoided calendar events are looked up.
    final ID o_activityID = m_tor.getRequestSubType();
    // The o_orgId is determined for the org that the employee belongs to during the specified period
    final ID o_orgId = this.getOrgIDForEmployeeDuringPeriod(m_tor.getEmployeeID(),start,end);
    
    // The result depends only on the activity and the resolved org, so choices that fall in the
    // same org share one cached set.
    return this.getCalendarEventsToAvoid(o_activityID,o_orgId);
  }

  //---------------------------------------------------------------------------
  /**
   * This is a cache to the local calendarEventsToAvoidCache cache (which is more persistent) and
   * a wrapper to the method that will lookup the calendar events to avoid from
   * the DB (cross reference with the ThreadLocalCache)
   * @param i_activityId
   * @param i_orgId
   * @return
   * @throws Exception
   */
  private Set<ID> getCalendarEventsToAvoid( final ID i_activityId, final ID i_orgId) throws Exception
  {
    // Created lazily; it lives as long as this cache object and sits apart from the inherited key
    // store.
    if(this.calendarEventsToAvoidCache == null)
    {
      this.calendarEventsToAvoidCache = new HashMap<String, Set<ID>>();
    }
    
    // containsKey is checked instead of a null test, so a cached empty set is returned without
    // going to the thread-local level again.
    final String o_key = getKey(i_activityId, i_orgId);    
    if(calendarEventsToAvoidCache.containsKey(o_key))
    {
      return this.calendarEventsToAvoidCache.get(o_key);
    }
    
    // The same key is handed down so both cache levels index the set identically.
    final Set<ID> o_eventsToAvoid = getActivityIDsToAvoid(o_key, i_activityId, i_orgId);
    this.calendarEventsToAvoidCache.put(o_key, o_eventsToAvoid);
    
    return o_eventsToAvoid;
  }

  /**
   * Second cache level, shared by every TOValidationCache created on the current thread through a
   * ThreadLocalCache map named after this method. A key found here skips the database; otherwise
   * the database result is stored for the next cache on this thread.
   */
  private static Set<ID> getActivityIDsToAvoid(final String i_key,
                                                    final ID i_activityId,
                                                    final ID i_orgId) throws Exception 
  {
    // The map name is the namespace in ThreadLocalCache; any other code that uses this name would
    // share these entries.
    final Map<String, Set<ID>> o_cache = ThreadLocalCache.getMap("TOValidationCache.getActivityIDsToAvoid");
    if(o_cache.containsKey(i_key)) 
    {
      return o_cache.get(i_key);    
    }
    
    // Both hit and miss results are stored, including empty sets, so an activity and org pair
    // without parameters is queried once per thread.
    final Set<ID> o_result = getActivityIDsToAvoidFromDb(i_activityId,i_orgId);
    o_cache.put(i_key, o_result);
    return o_result;
  }
  
  /**
   * Reads the rule parameters for org, rule and activity. Parameter names are ignored and only the
   * integer values count: each value becomes an ID, and duplicates collapse in the set. For
   * example, values 12, 12 and 30 give a set of two IDs, 12 and 30.
   */
  private static Set<ID> getActivityIDsToAvoidFromDb(final ID i_activityId,
                                                          final ID i_orgId) throws Exception
  {
    // Retrieve the Rule Parameters
    final ValidationRuleManager valMan = RmManagerFactory.getInstance().getValidationRuleManager();
    final Map<String,Integer> o_ruleParams = valMan.getValidationRuleParams(i_orgId, AVOID_CALENDAR_EVENT_RULE_ID, i_activityId);
   
    // Collections.emptySet is immutable and ends up cached at both levels, so callers must not add
    // to any returned set.
    if (o_ruleParams == null || o_ruleParams.isEmpty()) {
      return Collections.emptySet();
    }
    
    // Translate the Rule Parameters of calendar Event IDs into a meaningful set
    final Set<ID> o_result = new HashSet<ID>(o_ruleParams.size());
    for (final Integer i_idToAvoid : o_ruleParams.values())
    {
      o_result.add(ID.fromInt(i_idToAvoid));
    }
    
    return o_result;
  }
  
  /**
   * Unique key for an activity with a specific organization
   * @param i_activityId
   * @param i_orgId
   * @return
   */
  private static String getKey(final ID i_activityId, final ID i_orgId){
    // Brackets both IDs' string forms, so every activity and org pair maps to its own key in both
    // cache levels.
    return String.format("[%s][%s]",i_activityId,i_orgId);
  }
  
  //---------------------------------------------------------------------------
  // query methods
  //---------------------------------------------------------------------------
  
  /**
   * The time range for this request
   * 
   * @return
   */
  public TimeRange getDateRange(){
    // The range is read from the request once and then reused by every lookup that spans the
    // request.
    TimeRange result = (TimeRange) get(REQUEST_TIME_RANGE);
    if (result != null)
    {
      m_cat.debug("getDateRange: "+result.getStartDate()+" to "+result.getEndDate());
      return result;
    }

    // The request's choice range, which bounds the calculator inputs, published periods, blackout
    // map and pool assignment queries.
    result = m_tor.getChoiceRange();
    put(REQUEST_TIME_RANGE,result);
    m_cat.debug("getDateRange: "+result.getStartDate()+" to "+result.getEndDate());
    return result;
  }

  /**
   * The day boundary offset of the org from getOrg; getTOAllocationCalendarDays checks it to
   * decide whether to include the preceding day.
   */
  public int getOrgDayOffset() throws Exception{
    Organization org = getOrg();
    return org.getDayBoundaryOffset();
  }


  /**
   * A published cal event that starts or ends at same time as one of
   * the choices of the TO request
   * 
   * @param toReq
   * @param apprChoice
   * @param published
   * @param sam
   * @return
   * @throws Exception
   */
  public CalendarEventAssignment getCalEventAssignForTOChoiceAligned(final TORequest toReq,
                                                                     final TOChoice apprChoice,
                                                                     final boolean published,
                                                                     ScheduleAccessManager sam) throws Exception{
    // Results are keyed by request ID, choice ID and the published flag, so published and
    // unpublished lookups are cached separately for each choice.
    String methodName = "getCalEventAssignForTOChoiceAligned";
    m_cat.debug(RmUtil.dumpEnterMethod(methodName,toReq,apprChoice,new Boolean(published),sam));
    String key = RequestUtil.makeCacheKey(CALEVENTASSIGN_FOR_TOCHOICE_ALIGNED,
                                          toReq.getID(),
                                          apprChoice.getID(),
                                          new Boolean(published));

    // containsKey is used instead of a null test, so a null result, meaning no aligned event, is
    // cached and not queried again.
    if (containsKey(key))
    {
      CalendarEventAssignment event = (CalendarEventAssignment)get(key);
      m_cat.debug(RmUtil.dumpExitMethod(methodName,event));
      return event;
    }

    CalendarEventAssignment event = TORequestUtil.getCalEventAssignForTOChoiceAligned(toReq,
                                                                                      apprChoice,
                                                                                      published,
                                                                                      sam);
    put(key,event);
    return event;
  }

  /**
   * Public calendar events that overlap (but do not align at) one of
   * the choices of the TO request
   * 
   * @param toReq
   * @param apprChoice
   * @param published
   * @param sam
   * @return
   * @throws Exception
   */
  public Collection getCalEventAssignsForTOChoiceOverlapped(final TORequest toReq,
                                                            final TOChoice apprChoice,
                                                            final boolean published,
                                                            ScheduleAccessManager sam) throws Exception{
    String methodName = "getCalEventAssignsForTOChoiceOverlapped";
    m_cat.debug(RmUtil.dumpEnterMethod(methodName,toReq,apprChoice,new Boolean(published),sam));
    String key = RequestUtil.makeCacheKey(CALEVENTASSIGNS_FOR_TOCHOICE_OVERLAPPED,
                                          toReq.getID(),
                                          apprChoice.getID(),
                                          new Boolean(published));

    // Same pattern as the aligned lookup: the key also carries request, choice and published flag,
    // and containsKey lets a null collection be cached.
    Collection events = null;
    if (containsKey(key)){
      events = (Collection)get(key);
    }
    else{
      events = TORequestUtil.getCalEventAssignsForTOChoiceOverlapped(toReq,
                                                                     apprChoice,
                                                                     published,
                                                                     sam);  
      put(key,events);
    }
    return events;
  }

  /**
   * Builds one length calculator for the whole request range and caches it under a single key, so
   * every choice is measured by the same calculator. Its inputs are the published shifts,
   * published and unpublished unavailability, published time off within the range,
   * hours-of-operation assignments, holidays, last published shift, default allotments and the
   * termination date.
   */
  public TimeOffLengthCalculator getTimeOffLengthCalculator() throws Exception{
    TimeOffLengthCalculator result = (TimeOffLengthCalculator) get(TIME_OFF_LENGTH_CALCULATOR_FOR_REQEMP);

    if (result != null)
    {
      m_cat.debug("getTimeOffLengthCalculator: "+result);
      return result;
    }

    ShiftAssignment lastShift = null;

    ID empID = m_tor.getEmployeeID();

    // A missing last shift is not fatal: BbmObjectNotFoundException falls back to the default last
    // shift, as getLastPublishedShiftAssignment does when the lookup returns null.
    try{
      lastShift = getLastPublishedShiftAssignment();
    }catch(BbmObjectNotFoundException bonfe){
      m_cat.l7dInfo("USING_DEFAULT_LAST_SHIFT_FOR_EMP",new Object[]{empID},bonfe);
      lastShift = TOCalcUtil.getDefaultLastShift();
    }
    TimeRange calcRange = getDateRange();
    // Published time off is fetched for exactly the request range, the same range the calculator
    // is built over.
    Collection timeOffDuringPeriod = TimeOffLengthCalculatorHelper.getTimeOffPubDuringInt(empID,
                                                                                   calcRange.getStartDate(),
                                                                                   calcRange.getEndDate(),
                                                                                   null);
    Date terminationDate = TimeOffLengthCalculatorHelper.getEmployeeTerminationDate(empID);
    result =
      TimeOffLengthCalculatorHelper.getCalculator(empID,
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
    put(TIME_OFF_LENGTH_CALCULATOR_FOR_REQEMP,result);
    m_cat.debug("getTimeOffLengthCalculator: "+result);
    return result;
  }

  /**
   * Maps activity ID to the employee's default allotment. When two defaults share an activity, the
   * later one in iteration order replaces the earlier.
   */
  public Map getTimeOffDefaultAllotmentMap() throws Exception{
    Map result = (Map) get(TIME_OFF_ALLOTMENT_MAP_DEFAULT);

    if (result != null)
    {
      m_cat.debug("getTimeOffDefaultAllotmentMap: "+RmUtil.dumpMap(result));
      return result;
    }

    // The employee is fetched through the inherited getEmployee with this argument, which differs
    // from the one the yearly map uses.
    Employee emp = getEmployee(65);
    result = new HashMap();
    EmployeeTimeOffDefault toallot = null;
    for (Iterator it = emp.getTimeOffDefaults().iterator();it.hasNext();)
    {
      toallot = (EmployeeTimeOffDefault) it.next();
      result.put(toallot.getActivityID(),toallot);
    }

    put(TIME_OFF_ALLOTMENT_MAP_DEFAULT,result);
    m_cat.debug("getTimeOffDefaultAllotmentMap: "+RmUtil.dumpMap(result));
    return result;
  }

  /**
   * Maps yearly allotments by the activity ID's string form followed directly by the calendar
   * year, so lookups must build the key the same way from activity and year.
   */
  public Map getTimeOffYearlyAllotmentMap() throws Exception{
    Map result = (Map) get(TIME_OFF_ALLOTMENT_MAP_YEARLY);

    if (result != null)
    {
      m_cat.debug("getTimeOffYearlyAllotmentMap: "+RmUtil.dumpMap(result));
      return result;
    }

    Employee emp = getEmployee(129);
    result = new HashMap();
    EmployeeTimeOffYearly toallot = null;
    for (Iterator it = emp.getTimeOffYearlys().iterator();it.hasNext();)
    {
      toallot = (EmployeeTimeOffYearly) it.next();
      result.put(toallot.getActivityID().toString()+toallot.getCalendarYear(),toallot);
    }

    put(TIME_OFF_ALLOTMENT_MAP_YEARLY,result);
    m_cat.debug("getTimeOffYearlyAllotmentMap: "+RmUtil.dumpMap(result));
    return result;
  }

  /**
   * Widens the range to whole org days: it runs from the day start of the range start, moved back
   * a day when the org's day boundary offset is positive, through the day after the end's day
   * start. For example, a range from Tuesday 10:00 to Thursday 15:00 queries Monday to Friday with
   * a positive offset, and Tuesday to Friday with offset zero.
   */
  public Collection getTOAllocationCalendarDays(final TimeRange range) throws Exception{

    //		 we need to examine day before start of range and day after end of range
    //		 to know what to do with shifts that overlap on those days
    Organization org = this.getOrg();
    TimeZone tz = org.getTimeZone();
    Calendar cal = RequestUtil.getCalendarForDayStart(range.getStartDate(),tz);

    if (org.getDayBoundaryOffset() > 0)
    {
      TOCalcUtil.addDaysToCalendar(cal,-1);
    }


    LocalDate strt = new LocalDate(cal);

    cal = RequestUtil.getCalendarForDayStart(range.getEndDate(),tz);
    TOCalcUtil.addDaysToCalendar(cal,1);

    LocalDate end = new LocalDate(cal);

    return this.getTOAllocationCalendarDays(strt,end);

  }

  /**
   * Fetches the pool's calendar days for the whole widened span at once. getTOPool is called twice
   * and resolves the pool each time, though only the assignments behind it are cached.
   */
  private Collection getTOAllocationCalendarDays(final LocalDate startDate,
                                                 final LocalDate endDate) throws Exception{
    CalendarTimeOffDayFacade ctodf = RmManagerFactory.getInstance().getTimeOffDayFacade();
    // runs across entire required choice span so we don't have to keep 
    // requerying for each choice
    if (getTOPool() != null){
      return ctodf.getCalendarTimeOffDays(getTOPool().getID(),
                                      startDate,
                                      endDate,
                                      false);
    }
    
    // Without a pool there are no allocation days, and callers receive an empty immutable list.
    return Collections.emptyList();
  }

  protected ID getOrgID() throws Exception{
    // Takes the first ID that the inherited getOrgIDs iterator yields.
    return (ID)getOrgIDs().iterator().next();
  }

  public ShiftAssignment getLastPublishedShiftAssignment() throws Exception
  {
    // The shift is cached under one key for the request's employee; the default fallback is cached
    // as well, so the lookup runs once per cache.
    ShiftAssignment lastShift = (ShiftAssignment)get(LAST_PUB_SHIFT_EMP);

    if (lastShift == null)
    {
      // The true argument asks TOCalcUtil for the last shift assignment, the same lookup the
      // length calculator falls back from.
      lastShift = TOCalcUtil.getLastShiftAssignment(m_tor.getEmployeeID(),true);
      if (lastShift == null)
      {
        m_cat.debug(TOCalcUtil.formatEjbBundleMsg("TOCALC_USING_DEFAULT_LAST_SHIFT_FOR_EMP",m_tor.getEmployeeID()));
        lastShift = TOCalcUtil.getDefaultLastShift();
      }
      put(LAST_PUB_SHIFT_EMP,lastShift);
    }

    m_cat.debug("getLastPublishedShiftAssignment: "+lastShift);
    return lastShift;
  }

  //---------------------------------------------------------------------------
  public TimeMap getBlackoutDaysTimeMap() throws Exception
  {
    // Resolution is one minute when the blackout day setting is enabled for the org, otherwise one hour

    TimeMap bdTimeMapForReqTimeRange = (TimeMap)get(BLACKOUT_TIMEMAP);

    // Built once per cache and covers only the request range; later calls return the same map.
    if(bdTimeMapForReqTimeRange == null)
    {
      final CalendarTimeOffDayFacade toCalFacade = RmManagerFactory.getInstance().getTimeOffDayFacade();

      boolean orgBlktOutEnabled = TORequestUtil.isBlackOutDaySettingEnabledForOrg();
      // Resolution in milliseconds: 60,000 for one minute or 3,600,000 for one hour.
      final long resolution = orgBlktOutEnabled ? (60 * 1000L) : (60 * 60 * 1000L);
      final ID orgID = this.getOrgID();
      final Organization org = ValidationUtil.getOrganizationByID(orgID); 

      final TimeRange range = getDateRange();

      final TimeZone tz = org.getTimeZone();
      // Blackout days are queried from the day start of the request start through the day after
      // the end's day start, in the org's time zone.
      LocalDate strt = new LocalDate(RequestUtil.getCalendarForDayStart(range.getStartDate(),tz));

      Calendar cal = RequestUtil.getCalendarForDayStart(range.getEndDate(),tz);
      TOCalcUtil.addDaysToCalendar(cal,1);
      LocalDate end = new LocalDate(cal);

      // As in getTOAllocationCalendarDays, a request without a time-off pool has no pool
      // blackout days.
      Collection blackouts = getTOPool() != null
        ? toCalFacade.getBlackoutDays(getTOPool().getID(), strt, end) : null;

      final Date reqTimeRangeStartDate = range.getStartDate();
      final Date reqTimeRangeEndDate = range.getEndDate();

      // The map spans exactly the request range; only the parts of blackout days or holidays that
      // fall inside it are set.
      bdTimeMapForReqTimeRange = new TimeMap(resolution, reqTimeRangeStartDate,reqTimeRangeEndDate);

      if(blackouts != null)
      {
        for (final Iterator it = blackouts.iterator(); it.hasNext();)
        {
          BlackoutDay bd = (BlackoutDay)it.next();
          // Each blackout local date becomes the org's day interval, shifted by the day boundary
          // offset, so a blackout covers the org's working day and not the calendar
          // midnight-to-midnight span.
          TimeRange timeRange = TOCalcUtil.getTimeRangeForOrgDay(org.getTimeZone(),
                                                                 org.getDayBoundaryOffset(),
                                                                 bd.getBlackoutLocalDate().getTime(org.getTimeZone()));
          Date bdStart = timeRange.getStartDate();
          Date bdEnd = timeRange.getEndDate();
          // Clips the blackout interval to the request. For example, a request from 09:00 to 17:00
          // inside a blackout day sets 09:00 to 17:00; a null overlap means the day lies outside
          // the request.
          final TimeRange overlapTimeRange = RequestUtil.getOverlapTimeRange(reqTimeRangeStartDate, reqTimeRangeEndDate, bdStart, bdEnd);

          // Check if there is an Overlap
          if (overlapTimeRange == null) {
            continue;
          }

          bdTimeMapForReqTimeRange.setRange(overlapTimeRange.getStartDate(), overlapTimeRange.getEndDate());
        }
      }
      // Holidays count as blackout time only when the org setting is enabled, the same flag that
      // chose the finer resolution.
      if (orgBlktOutEnabled)
      {
        // holidays of type 2 are treated as blackout time as well
        Collection cHolidays = BbmManagerFactory.getHolidayManager().getHolidays(orgID, strt.getTime(tz), end.getTime(tz), new int []{2});
        if(cHolidays != null)
        {
          for(final Iterator h = cHolidays.iterator();h.hasNext();)
          {
            Holiday blktDay = (Holiday)h.next();
            // Holiday start and end dates are converted in the org's time zone without the day
            // boundary offset that blackout days get.
            Date bdStart = blktDay.getStartDate().getTime(org.getTimeZone());
            Date bdEnd = blktDay.getEndDate().getTime(org.getTimeZone());
            final TimeRange overlapTimeRange = RequestUtil.getOverlapTimeRange(reqTimeRangeStartDate, reqTimeRangeEndDate, bdStart, bdEnd);

            // Check if there is an Overlap
            if (overlapTimeRange == null) {
              continue;
            }
            bdTimeMapForReqTimeRange.setRange(overlapTimeRange.getStartDate(), overlapTimeRange.getEndDate());
          }
        }
      }

      m_cat.debug(getCacheMissMsg(BLACKOUT_TIMEMAP,bdTimeMapForReqTimeRange));
      // The finished map is stored even when nothing was set, so an empty map is still a cache
      // hit.
      put(BLACKOUT_TIMEMAP,bdTimeMapForReqTimeRange);
    }

    return bdTimeMapForReqTimeRange; // Blackout Days
  }

  public Collection<String> getValidators() throws Exception
  {
    // Validators are selected by the org, the "time-off" request category and the request's
    // time-off type.
    return super.getValidators(this.getOrgID(),
                               "time-off",
                               m_tor.getTimeOffType());
  }
  /**
   * Return the employee ID.
   * @return The employee ID.
   */
  public ID getEmployeeID()
  {
    return m_tor.getEmployeeID();
  }

  /**
   * The Published periods for this time-off request
   * 
   * @return Collection<PublishingPeriod>
   * @throws Exception
   */
  @SuppressWarnings("unchecked")
  public Collection<PublishingPeriod> getPublishedPeriods() throws Exception
  {
    // Cached under one key for the request range, since the periods belong to the request's
    // employee.
    Collection<PublishingPeriod> result = (Collection<PublishingPeriod>) get(PUBLISHED_PERIODS);
    if(result != null)
    {
      return result;
    }
    
    ScheduleAccessManager sam = this.getScheduleAccessManager();
    TimeRange range = this.getDateRange();

    // The manager takes a set of employees and returns a list with one collection per employee;
    // the singleton set means index 0 belongs to this employee.
    List<Collection<PublishingPeriod>> listOfPublishedPeriods = 
            sam.getPublishedPeriods(Collections.singleton(m_tor.getEmployeeID()),range.getStartDate(),range.getEndDate());

    result = listOfPublishedPeriods.get(0); 
    // A null collection is replaced by an immutable empty list, so the cached value is never null
    // and the next call is a hit.
    if(result == null){
      result = Collections.emptyList();
    }
    
    put(PUBLISHED_PERIODS,result);
    return result;
    
  }

  /**
   * get the org setting for workflow;
   * Setting determines whether to invoke manager approval workflow
   * @return
   * @throws Exception
   */
  public boolean getManagerTimeOffWorkflowActive() throws Exception
  {
    String methodName = "getManagerTimeOffWorkflowActive: ";
    // A null here means the flag has not been read yet; once read, the Boolean is cached, so false
    // is a hit too.
    Boolean workflowActive = (Boolean)get(MANAGER_TIMEOFF_WORKFLOWACTIVE);
    if(workflowActive != null)
    {
      m_cat.debug(methodName+workflowActive);
      return workflowActive;
    }
    
    workflowActive=new Boolean((RequestUtil.getOrgSetting(this.getOrgID(),null).getManagerTimeOffWorkflowActive()));
    m_cat.debug(methodName+workflowActive);
    put(MANAGER_TIMEOFF_WORKFLOWACTIVE,workflowActive);
    return workflowActive;
  }

  /**
   *  Get Recalculated Trace Cube after applying the PUB Activity
   *  @param tor - Time off Request
   *  @return Trace Cubes Map
   *  @exception Exception if an error occurs.
   */
  public Map getPostTOReqTraceCube(final TORequest tor,final TOChoice toc, final TimeRange tr) throws Exception{

    // The key holds employee ID and choice ID but not tr, so later calls for the same employee and
    // choice return the map built with the first range passed.
    String key = RequestUtil.makeCacheKey("RECALC_TRACECUBE",tor.getEmployeeID() + ":" + toc.getID());
    if(!containsKey(key)){
      Collection pubShifts = getPublishedShiftAssignments(tor,toc);

      ShiftAssignment sa = null;
      Collection events = null;
      Map traceCubesMap = new HashMap();
      Iterator i = pubShifts.iterator();
      // For each published shift that overlaps the choice, fetches the published events inside
      // that shift and folds them into traceCubesMap. reCalcAdjustedFTEAndStaffing receives the
      // map built so far and returns the updated one, so results build up across shifts. With no
      // shifts, an empty map is cached.
      while(i.hasNext()){
        sa = (ShiftAssignment)i.next();
        events = getScheduleAccessManager().getPublishedEventsForWorkResource(tor.getEmployeeID(),sa.getStartTime(),sa.getEndTime());
        traceCubesMap = getTimeSeriesManager().reCalcAdjustedFTEAndStaffing(traceCubesMap,tr,events,sa,true);
      }      
      put(key,traceCubesMap);
    }
    return (Map)get(key);
  }

  /**
   * Acquire the published shifts that overlap the TOChoice.
   */
  public Collection getPublishedShiftAssignments(final TORequest tor,final TOChoice toc) throws Exception
  {
    // The key uses the choice ID when the choice has one; otherwise it uses the choice's start and
    // end, so a choice without an ID is still cached per time span.
    String key = "";
    if(toc.getID() != null){
      key = RequestUtil.makeCacheKey("EVENT_TYPE_SHIFT_ASSIGNMENT",toc.getID());
    }else{
      key = RequestUtil.makeCacheKey("EVENT_TYPE_SHIFT_ASSIGNMENT",toc.getStartDate(),toc.getEndDate());
    }
    
    if(!containsKey(key)){
      // Only assignments of the shift event type count, fetched for the request's employee over
      // the choice's own span.
      Collection pubShifts =
      getScheduleAccessManager().getPublishedEventsForWorkResourceByType(Event.EVENT_TYPE_SHIFT_ASSIGNMENT,
                                                                         tor.getEmployeeID(),
                                                                         toc.getStartDate(),
                                                                         toc.getEndDate());      

      put(key,pubShifts);
    }
    return (Collection)get(key);
  }
  
  public NetStaffingCube getPostTOApprovalNetStaffingCube(final TORequest tor,final TOChoice toc) throws Exception{

    // Key is employee ID plus choice ID, so each choice of the request gets its own recalculated
    // cube.
    String key = RequestUtil.makeCacheKey(POST_TO_APPROVAL_NETSTAFFING_CUBE,tor.getEmployeeID()+":"+toc.getID());
    if (containsKey(key)){
      return (NetStaffingCube)get(key);
    }

    TimeRange range = new TimeRange(toc.getStartDate(),toc.getEndDate());
    ID empID = tor.getEmployeeID();

    NetStaffingCube nsCube = getTimeSeriesManager().getNetStaffing(empID,range.getStartDate(),range.getEndDate());

    // A missing cube, or one without predicted trace cubes, is logged and returns null without
    // caching, so a later call queries again.
    if (nsCube == null || nsCube.getPredictTraceCubeMap().isEmpty())
    {	  
      m_cat.error("No Queues Found that match the skill set of EMP: range=" + range +
                     "\tnsCube=" + nsCube);
      return null;
    }	  
    
    // Get the Trace Cubes for Recalculation
    Map traceCubesMap = getPostTOReqTraceCube(tor,toc,nsCube.getTimeRange());
    // Recalc to include the Published Activity Assignments
    getAdjustedNetStaffingCube(traceCubesMap,nsCube);

    if (nsCube == null || traceCubesMap == null) {
      m_cat.error("No Queues Found that match the skill set of EMP: TO CHOICE=" + toc +
                     "\tnsCube=" + nsCube +
                     "\ttraceCubesMap=" + (traceCubesMap != null ? ""+traceCubesMap.size() : " null "));
    }
   
    // Stored so a later call for this employee and choice returns the same cube object.
    put(key,nsCube);
   
    return (NetStaffingCube)get(key);
  }

  /**
   * Unlike the post-approval cube, no published-activity recalculation is applied, and a cube with
   * an empty predicted trace cube map is still cached. Only a null cube returns null uncached.
   */
  public NetStaffingCube getPreTOApprovalNetStaffingCube(final TORequest tor,final TOChoice toc) throws Exception{

    String key = RequestUtil.makeCacheKey(PRE_TO_APPROVAL_NETSTAFFING_CUBE,tor.getEmployeeID()+":"+toc.getID());
    if (containsKey(key)){
      return (NetStaffingCube)get(key);
    }

    TimeRange range = new TimeRange(toc.getStartDate(),toc.getEndDate());
    ID empID = tor.getEmployeeID();

    NetStaffingCube nsCube = getTimeSeriesManager().getNetStaffing(empID,range.getStartDate(),range.getEndDate());

    if (nsCube == null)
    {	  
      m_cat.error("No Queues Found that match the skill set of EMP: range=" + range +
                     "\tnsCube=" + nsCube);

      return null;
    }	  
    
    put(key,nsCube);
   
    return (NetStaffingCube)get(key);
  }

	/**
	 * Whether the request date range contains staffing
	 * 
	 * @param tor The time off request
	 * @param toc The time off choice
	 * @return Whether the request date range contains staffing
	 */
	public boolean doesStaffingExistForPeriod(TORequest tor, TOChoice toc)
	{
		// Created lazily and held in a field rather than in the key store, so its state lasts for
		// this cache's lifetime and is shared across every choice checked through it.
		if (periodsWithStaffing == null)
		{
			periodsWithStaffing = new PeriodsWithStaffing();
		}

		return periodsWithStaffing.doesStaffingExistForPeriod(tor, toc);
	}

  public TOPool getTOPool() throws Exception
  {
    // Without a date, the pool is resolved at the request range's start.
    return this.getTOPool(null);
  }
  
  public TOPool getTOPool(Date effectiveDate) throws Exception
  {
    ID activityID = null;
    // Assignments come from the cached list; each call still resolves the pool ID and fetches the
    // pool through the facade.
    List<EmpTOPoolAssignment> empTOPoolAssignments = getTimeOffPoolAssignments();    
    CalendarTimeOffDayFacade toCalFacade = RmManagerFactory.getInstance().getTimeOffDayFacade();  
    Date dateForPool = effectiveDate;
    if (effectiveDate == null)
    {
      dateForPool = getDateRange().getStartDate();
    }
    
    // The activity is passed only under the advanced license; otherwise it stays null when the
    // pool ID is looked up for the date.
    if (LicenseUtil.isAdvancedRMLicense())
    {
      activityID = m_tor.getTimeOffType();
    }
    
    ID empTOPoolID = TOCalendarUtil.getTOPoolIDforDate(dateForPool,empTOPoolAssignments,activityID);     
    // A null pool ID yields a null pool, which getTOAllocationCalendarDays and
    // getBlackoutDaysTimeMap treat as having no pool days.
    if(empTOPoolID == null) {
      return null;
    }
    return toCalFacade.getTOPool(empTOPoolID);
  }

  /**
   * Returns one pool per assignment, in assignment order, with no de-duplication, so two
   * assignments to the same pool yield that pool twice.
   */
  public List<TOPool> getAllTimeoffPools() throws Exception
  {
    CalendarTimeOffDayFacade toCalFacade = RmManagerFactory.getInstance().getTimeOffDayFacade();    
    List<TOPool> pools = new ArrayList<TOPool>();
   
    List<EmpTOPoolAssignment> empTOPoolAssignments = getTimeOffPoolAssignments();
    
    for (EmpTOPoolAssignment assignment:empTOPoolAssignments)
    {
      pools.add(toCalFacade.getTOPool(assignment.getTOPoolID()));
    }
    return pools;
  }


  private List<EmpTOPoolAssignment> getTimeOffPoolAssignments() throws Exception {
    // Assignments are cached under one key for the request range and reused by getTOPool and
    // getAllTimeoffPools.
    List<EmpTOPoolAssignment> empTOPoolAssignments = (List<EmpTOPoolAssignment>)get(TOPOOL_FOR_REQ);    
    if(empTOPoolAssignments == null)
    {
      CalendarTimeOffDayFacade toCalFacade = RmManagerFactory.getInstance().getTimeOffDayFacade();
      Date startDate = getDateRange().getStartDate();
      ID activityID = null;
      // Under the advanced license, assignments are limited to the request's time-off type across
      // the whole request range; otherwise only the employee's default assignments for that range
      // are fetched.
      if (LicenseUtil.isAdvancedRMLicense())
      {
        activityID = m_tor.getTimeOffType();
        empTOPoolAssignments = toCalFacade.getAllEmpTOPoolAssignments(getEmployeeID(), startDate, getDateRange().getEndDate(), activityID);
      }
      else 
      {
        empTOPoolAssignments = toCalFacade.getDefaultEmpTOPoolAssignments(getEmployeeID(), startDate, getDateRange().getEndDate());
      }
      put(TOPOOL_FOR_REQ,empTOPoolAssignments);
    }
    return empTOPoolAssignments;
  }

}
