package com.obritix.ejb.rm.requests.common.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.cache.CacheUtilBBM;
import com.obritix.ejb.bbm.campaign.model.CampaignWorkResource;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMinMaxHour;
import com.obritix.ejb.bbm.holiday.model.Holiday;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.PlannedEvent;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.timeoffcalculator.TimeMap;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesManager;
import com.obritix.ejb.bbm.timeseries.model.NetStaffingCube;
import com.obritix.ejb.bbm.timeseries.model.PredictTraceCube;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.timeseries.util.TraceOperatorAdapter;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOO;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.cache.CacheUtilRM;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.setup.calendartimeoff.ejb.CalendarTimeOffDayFacade;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmpTOPoolAssignment;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.ejb.rm.util.RmUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 *  Caching construct to reduce the number of DB calls that will be made by
 *  validators when processing requests.  Information gathered to the cache
 *  will persist for the length of validator processing.  Validators for all
 *  subrequests should be able to access this information.
 *
 *  The cache serves as a timing optimization and not a significant memory
 *  optimization.
 */

public abstract class ValidationCache
{
    private static final int INIT_MAPSIZE = 53;
    private static final String EMP_KEY_PREFIX = "EmpID:";
    private static final String ORG_KEY_PREFIX= "OrgID:";
    private static final String VALIDATORS_PREFIX= "VALIDATORS:";
    private static final String EMPLOYEE_NAME= "EMPLOYEENAME:";
    private static final String EMPID_ORGID_PREFIX = "EMPID2ORGID:";
    private static final String EMPID2ORG = "EMPID2ORG:";
    private static final String EMPID2ORGTZ = "EMPID2ORGTZ:";
    private static final String HOLIDAYSDURINGPERIOD = "HOLIDAYSDURINGPERIOD";
    private static final String EMPID_TO_ORGID_MAP_FOR_PERIOD = "EMPID_TO_ORGID_MAP_FOR_PERIOD";
    private static final String NWH_TIMEMAP = "NWH_TIMEMAP";
    private static final String HOO_TIMEMAP = "HOO_TIMEMAP";
    private static final String REQUEST_HOOS = "REQUEST_HOOS";
    private static final String ORG_EMPLOYEE_IDS = "ORG_EMPLOYEE_IDS";
    private static final String ORGIDS_FOR_REQ = "ORGIDS_FOR_REQ";
    private static final String TOPOOL_FOR_REQ = "TOPOOL_FOR_REQ";
    private static final String REQUEST_CALENDAR_EVENTS = "REQUEST_CALENDEAR_EVENTS";
    private static final String REQUEST_CALEVT_PUB_TIMEMAP = "CALEVT_PUB_TIMEMAP";
    private static final String REQUEST_CALEVT_UNPUB_TIMEMAP = "CALEVT_UNPUB_TIMEMAP";
    private static final String REQUEST_CALEVT_MUSTOVERLAP_UNPUB_TIMEMAP = "CALEVT_MUSTOVERLAP_UNPUB_TIMEMAP";
    
    private static final String REQUEST_TIMEOFF_EVENTS_PUB_AND_UNPUB = "REQUEST_TIMEOFF_EVENTS_PUB_AND_UNPUB";
    private static final String REQUEST_TIMEOFF_EVENTS_PUB = "REQUEST_TIMEOFF_EVENTS_PUB";
    private static final String TIMEOFF_EVENTS_PUB_FOR_EMPID_RANGE = "TIMEOFF_EVENTS_PUB_FOR_EMPID_RANGE";
    private static final String SCHEDTO_TIMEMAP = "SCHEDTO_TIMEMAP";
    private static final String SCHEDULED_UNAVAIL_TIMEMAP = "SCHEDULED_UNAVAIL_TIMEMAP";
    private static final String REQUEST_UNAVAIL_EVENTS = "REQUEST_UNAVAIL_EVENTS";
    private static final String REQUEST_PUB_SHIFTS = "REQUEST_PUB_SHIFTS";
    private static final String REQUEST_UNPUB_SHIFTS = "REQUEST_UNPUB_SHIFTS";
    private static final String SCHEDULED_SHIFT_UNPUB_TIMEMAP = "SCHEDULED_SHIFT_UNPUB_TIMEMAP";
    private static final String SCHEDULED_SHIFT_PUB_TIMEMAP = "SCHEDULED_SHIFT_PUB_TIMEMAP";
    private static final String FILING_RULE_CHECKER = "FILING_RULE_CHECKER";
        
    private static final String ORGSETTING_FOR_ORGID = "ORGSETTING_FOR_ORGID";

    protected static final int MINUTES_PER_DAY = 1440; // 60 minutesPerHour * 24 hoursPerDay.
    protected static final String RECALC_TRACECUBE = "RECALC_TRACECUBE";

    protected static final String EVENT_TYPE_SHIFT_ASSIGNMENT = "EVENT_TYPE_SHIFT_ASSIGNMENT";
    private static final String WORKRESOURCE_MIN_MAX_HOURS = "WORKRESOURCE_MIN_MAX_HOURS";
    private static final String TRACECUBE_AGGREGATION = "TRACECUBE_AGGREGATION";

    private static Category m_cat = Log.initCategory(ValidationCache.class.getName());

    /** A place to cache what ever you want during a validation sequence.
     *  NOTE: use a CacheUtilRM or CacheUtilBBM instead if possible so that
     *  the cache does not have to be duplicated.
     */
    private Map m_map = null;
    private final RequestAggregate m_reqAgg;


    protected ValidationCache (RequestAggregate reqAgg)
    {
        m_reqAgg = reqAgg;
    }

    /**
     *  Get the specified object from this cache's map.  Null is
     *  returned if the specified object is not in the cache.
     *
     *  @param key The cache key identifying the desired object.
     *  @return The object stored in the map or null if it is
     *      not in the map.
     */
    protected Object get(final String key)
    {
        final Map map = getMap();
        return map.get(key);
    }


    /**
     *  Put and object in the map and associate it with the specified
     *  key.
     *
     *  @param key The key used to identify the specified object in the
     *      cache.
     *  @param value The object to associate with the specified key.
     */
    protected void put(final String key, final Object value)
    {
        final Map map = getMap();
        map.put(key, value);
    }


    /**
     *  Remove an object from this cache.
     *
     *  @param key The key identifying the object to remove.
     */
    protected void remove(final String key)
    {
        final Map map = getMap();
        map.remove(key);
    }


    /**
     *  Create a message describing that a cache hit occurred.
     *
     *  @param keyName The name of the cache key.
     *  @param value The cached value that was ecountered.
     *  @return The description message.
     */
    protected Object getCacheHitMsg(final String keyName, final Object value)
    {
        return "Cache Hit: " + m_reqAgg.getID() + ": " + keyName + ": " +
                value;
    }


    protected Object getCacheMissMsg(final String keyName, final Object value)
    {
        return "Cache Miss: " + m_reqAgg.getID() + ": " + keyName + ": " +
                value;
    }


    /**
     *  Check to see if a key has an entry in the cache map.  Note that the
     *  key will be in the map even if the value associated with the key is null.
     *
     *  @param key The key to check for.
     *  @return true if the map contains the specified key, false otherwise.
     */
    protected boolean containsKey(final String key)
    {
        return getMap().containsKey(key);
    }


    /**
     *  Convert the set of PlannedEvents into a TimeMap.  All resolution
     *  restrictions (on the TimeMap) are maintained as are the dates/times of the
     *  TimeRange.  The events are compressed in the sense that if two (or more) events
     *  transpire within the same resolution block of the returned TimeMap, then the
     *  block will only be marked as existing as occurring (a true
     *  status).
     *
     *  @param plannedEvents The set of PlannedEvents from which to calculate the TimeMap.
     *  @param resolution The amount of time that each block in the returned TimeMap will
     *      represent.  The resolution is in milliseconds.  For example, a resolution of
     *      60000 (60 * 1000 = 60000) represents a resolution of one minute (which is 60 or
     *      1 minute units of 1000 millisecond units).
     *  @param range The time range that the returned TimeMap will represent.
     *  @return The TimeMap representing the set of PlannedEvents.
     */
    protected TimeMap buildTimeMap(final Collection plannedEvents,
            final TimeRange range,
            final long resolution)
        {

            final long startingTime = range.getStartDate().getTime();
            // Number of whole blocks in the range; a range not a multiple of the resolution drops
            // the partial tail. Example: 60 minutes at 300000 ms is 12.
            final int limit = (int)((range.getEndDate().getTime() -
                    startingTime) / resolution);

            // Default initialized to all false.
            final BitSet bits = new BitSet(limit);

            // A null collection yields a TimeMap with every block false.
            if (plannedEvents != null)
            {
                final Iterator it = plannedEvents.iterator();
                while (it.hasNext())
                {
                    long eventStart = 0;
                    long eventEnd = 0;

                    final PlannedEvent plannedEvent = (PlannedEvent)it.next();
                    final int eventType = plannedEvent.getEventType();
                    // Only event types 64, 512, 1024 and 128 are accepted; any other type fails
                    // the whole build with IllegalArgumentException rather than being skipped.
                    switch (eventType)
                    {
                    // calendar event types
                    case 64:
                    case 512:
                    case 1024:
                        CalendarEventAssignment event = (CalendarEventAssignment)plannedEvent;
                        eventStart = event.getStartTime().getTime();
                        eventEnd = event.getEndTime().getTime();
                        break;
                    // shift
                    case 128:
                        ShiftAssignment event2 = (ShiftAssignment)plannedEvent;
                        eventStart = event2.getStartTime().getTime();
                        eventEnd = event2.getEndTime().getTime();
                        break;
                    default:
                        throw new IllegalArgumentException();
                    }

                    // The index is floored and may lie before the range start; negative indices
                    // are clamped to block 0 so an event that started earlier still marks the
                    // first block.
                    int ixStrt = (int)((eventStart - startingTime) / resolution);
                    ixStrt = ixStrt < 0 ? 0 : ixStrt;

                    int ixEnd = (int)((eventEnd - startingTime + resolution - 1) / resolution);
                    ixEnd = ixEnd < 0 ? 0 : ixEnd;

                    // The end block is exclusive (rounded up) and clamped to limit, so an event
                    // ending exactly on a block boundary does not mark the following block, and one
                    // running past the range end stops at the last block. Example: range 10:00 to
                    // 11:00 at 300000 ms gives limit 12 (blocks 0 to 11); an event 10:07 to 10:20
                    // sets blocks 1 through 3.
                    final int upperBound = Math.min(ixEnd, limit);
                    for (int i = ixStrt;i < upperBound;i++)
                        bits.set(i);
                }
            }

            return new TimeMap(bits, resolution, range.getStartDate(),
                    range.getEndDate());
        }

    /**
     *  Get the Map for associating objects with unique String keys.  If no
     *  Map has been allocated yet, this method will allocate one.
     *
     *  @return The Map for associating objects to keys.
     */
    private Map getMap()
    {
        if (m_map == null)
            m_map = new HashMap(INIT_MAPSIZE);

        return m_map;
    }

    /**
     * Method to obtain the request type.
     *
     * @return String type.
     */
    public String getRequestType()
    {
        return m_reqAgg.getRequestType();
    }


    public ID getRequestSubType()
    {
        return m_reqAgg.getRequestSubType();
    }


    /**
     *  Method to abstract getting the EmployeeID out of the specific
     *  subclass information.
     *
     *  @return The EmployeeID.
     */
    public abstract ID getEmployeeID ();

    /**
     *  Get the date range for which the request will be applied.
     *
     *  @return The date range.
     */
    public abstract TimeRange getDateRange() throws Exception;


    /**
     *  Get the names of the validators that apply to the request.
     */
    public abstract Collection<String> getValidators() throws Exception;


    /**
     *  Get the Collection of String objects that represent the names of
     *  the validators that should be run and are applicable for the request.
     *  This method will query the DB for this information if it is not already
     *  saved.  Changes in validation rules in a session may yield incorrect
     *  results if used across transaction boundaries.
     *
     *  @return The Collection of String objects.
     */
    public Collection<String> getValidators (final ID orgID, final String reqType) throws Exception
    {
        return getValidators(orgID, reqType, null);
    }
    
    public Collection<String> getValidators(final ID orgID, final String reqType, final ID activityID) throws Exception
    {
        final String key = VALIDATORS_PREFIX + orgID + ":" + reqType + 
            (activityID != null ? ":" + activityID : "");
        Collection<String> result = (Collection<String>)get(key);
        // A null result is not cached as a hit, so a null from the lookup below is fetched again
        // on every call.
        if (result != null)
        {
            if (m_cat.isDebugEnabled())
                m_cat.debug("getValidators: " + RmUtil.dumpCollection(result));
            return result;
        }

        result = CacheUtilRM.getEnabledValidationRules(orgID, reqType, activityID);
        put(key, result);

        if (m_cat.isDebugEnabled())
            m_cat.debug("getValidators: " + RmUtil.dumpCollection(result));
        return result;
    }

    /**
     *  Insure that a given validator should be run for an Org and if yes, return true
     *  otherwise false. This method will query the DB for this information if it is not
     *   already saved in the session.
     *
     */
    public boolean isValidationRequiredForOrg(final ID orgID, final String reqType, final String className) throws Exception{
    	final String key = VALIDATORS_PREFIX + orgID + ":" + reqType;
    	
    	Collection result = (Collection)get(key);
    	boolean isValRequired = false;
    	
    	// The rules fetched here are not put back into the cache, so repeated misses query again
    	// on each call.
    	if(result == null)
    		result = CacheUtilRM.getEnabledValidationRules(orgID, reqType, null);
    	
    	if(result != null){
    		Iterator valItr = result.iterator();
    	      while (valItr.hasNext()) {
    	        String validator = (String)valItr.next();
    	        // Matching is an exact, case-sensitive comparison of the validator class name.
    	        if(validator.equals(className))
    	        	return true;
    	      }
    	}
    	
    	if (m_cat.isDebugEnabled())
            m_cat.debug("getValidators: " + RmUtil.dumpCollection(result));
        
        return isValRequired;
    }
    
    /**
     *  Insure that a given validator should be run for an Org & Activity and if yes, return true
     *  otherwise false. This method will query the DB for this information if it is not
     *   already saved in the session.
     *
     */
    public boolean isValidationRequiredForOrgAndActivity(final ID orgID, final String reqType, final String className, final ID activityID) throws Exception{
    	// This key has an extra ":" before the activity part and a trailing ":" when activityID is
    	// null, so it never matches the keys written by getValidators and always misses the cache.
    	final String key = VALIDATORS_PREFIX + orgID + ":" + reqType + ":" + (activityID != null ? ":" + activityID : "");
    	Collection result = (Collection)get(key);
    	boolean isValRequired = false;
    	if(result == null)
    		result = CacheUtilRM.getEnabledValidationRules(orgID, reqType, activityID);
    	
    	if(result != null){
    		Iterator valItr = result.iterator();
    	      while (valItr.hasNext()) {
    	        String validator = (String)valItr.next();
    	        if(validator.equals(className))
    	        	return true;
    	      }
    	}
    	
    	if (m_cat.isDebugEnabled())
            m_cat.debug("getValidators: " + RmUtil.dumpCollection(result));
        
        return isValRequired;
    }
    
    /**
     *  Get the filing rule checker for the request.
     *
     *  @return FilingRuleChecker for this request
     */
    public FilingRuleChecker getFilingRuleChecker (final Object util) throws Exception
    {
        FilingRuleChecker result = (FilingRuleChecker)get(FILING_RULE_CHECKER);
        if (result != null)
            return result;

        result = FilingRuleCheckerHelper.getChecker(getOrgID(),getRequestType(),getRequestSubType(),getDateRange());
        put(FILING_RULE_CHECKER, result);
        return result;
    }


    /**
     *  Get the orgID from the request.  Gets the first OrgID from the Collection
     *  of OrgIDs.
     *
     *  @return The first OrgID of the request.
     */
    private ID getOrgID () throws Exception
    {
        // Takes whichever org ID the collection yields first; it throws NoSuchElementException if
        // the collection is empty.
        return (ID)getOrgIDs().iterator().next();
    }


    /**
     *  Get the EmployeeName by ID.
     *
     *  @return The name of the Employee with the given ID.
     */
    public String getEmployeeNameByID(ID id) throws Exception{
    	final String key = EMPLOYEE_NAME + id;
        String name = (String)get(key);
        // A cached empty string means an earlier lookup found no name; it is returned as "" here
        // although the first call returned null.
        if (name != null){
        	//empty is interpreted to mean "not found"
            return name;
        }
        
        EmployeeName eName = null;

        WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
        eName = wrm.getEmployeeNameByID(id);
        if(eName != null){
        	final String fName = (eName.getFirstName() != null ? eName.getFirstName() : "");
        	final String lName = (eName.getLastName() != null ? eName.getLastName() : "");
        	// Missing first or last parts become empty, so a name with only a last name starts
        	// with a space.
        	name = fName + ' ' + lName;
        }
        
        // Store "" for a missing name so the miss is remembered; the caller of this first call
        // still gets null.
        put(key, name == null ? "" : name);
        return name;
    }
    
    /**
     *  Get request Employee by empDetailed level.
     */
    public Employee getEmployee(long empDetailLevel) throws Exception {
    	return getEmployeeForCurrTimeByID(getEmployeeID(), empDetailLevel);
    }
    
    /**
     *  Get Employee by ID and empDetailLevel. 
     */
    public Employee getEmployeeForCurrTimeByID(ID empID, long empDetailLevel) throws Exception {
    	final Map map = getMap();
        
    	// This key form is shared with getEmployeeBasedOnDetailLevelForCurrTimeByID, so whichever
    	// loads first serves both methods for the same ID and detail level.
    	final String key = EMP_KEY_PREFIX + empID + ':' + empDetailLevel;
        Employee emp = (Employee)map.get(key);
        // A null Employee is stored but not treated as a hit, so a missing employee is looked up
        // again on each call.
        if (emp != null) {
            return emp;
        }

        emp = ValidationUtil.getEmployeeByID(empID, null, empDetailLevel);

        map.put(key, emp);

        m_cat.debug("getEmployeeForCurrTimeByID(" + empID + ", " + empDetailLevel + "): " + emp);
        return emp;
    }
    
    /**
     *  Get the name of the Employee with the ID specified in the
     *  request.
     *
     *  @return The name of the Employee with the specified ID.
     */
    public String getEmployeeNameByID() throws Exception{
        return getEmployeeNameByID(getEmployeeID());
    }


    
    /**
     * Get request employee by ID based on employee detail level.
     *
     */
    public Employee getEmployeeBasedOnEmpDetailLevel(long empDetailLevel) throws Exception {
    	return getEmployeeBasedOnDetailLevelForCurrTimeByID(getEmployeeID(), empDetailLevel);
    }
    
    
    /**
     *  Get the employee with the given ID.
     * 
     */
    public Employee getEmployeeBasedOnDetailLevelForCurrTimeByID(ID empID, long empDetailLevel)
    throws Exception
    {
        final Map map = getMap();
        
        final String key = EMP_KEY_PREFIX + empID + ':' + empDetailLevel;
        Employee emp = (Employee)map.get(key);
        if (emp != null)
            return emp;

        emp = CacheUtilBBM.getEmployeeByID(empID, null, empDetailLevel);
                
        map.put(key, emp);
        m_cat.debug("getEmployeeForCurrTimeByID(" + empID + ", " + empDetailLevel + "): " + emp);
        return emp;

    }
    
    
    /**
     *  Get the organization with the given ID.
     */
    public Organization getOrganizationByID(final ID orgID) throws Exception
    {
        final Map map = getMap();

        final String key = ORG_KEY_PREFIX + orgID;
        Organization org = (Organization)map.get(key);
        if (org == null)
        {
            org = ValidationUtil.getOrganizationByID(orgID);
            map.put(key, org);
        }

        m_cat.debug("getOrganizationByID(" + orgID + "): " + org);
        return org;
    }

    /**
     *  Get the organization for an employee during a date range.
     */
    public Organization getOrganizationForEmployeeDuringPeriod(final ID empID,
            final Date start,
            final Date end) throws Exception
    {
        final String key = RequestUtil.makeCacheKey(EMPID2ORG,
                empID,
                start,
                end);

        Organization org = (Organization)get(key);
        // A null org is not treated as a hit, so it is resolved again on each call.
        if (org == null)
        {
            final ID orgID = getOrgIDForEmployeeDuringPeriod(empID, start, end);
            org = getOrganizationByID(orgID);          //may hit org cache
            put(key, org);
        }

        m_cat.debug("getOrganizationForEmployeeDuringPeriod(" + empID + ',' +
                start + ',' +
                end + "): " + org);
        return org;
    }


    /**
     *  Get the ID of the organization of the employee for the entire
     *  period specified.
     *
     *  @param empID ID of the employee for which to get the organization.
     *  @param start The date/time to begin searching for an organization.
     *  @param end The date/time to stop searching for an organization.
     *  @return The oragnization ID that the employee belongs to for the
     *      entire time period specified.
     */
    public ID getOrgIDForEmployeeDuringPeriod(final ID empID,
            final Date start,
            final Date end)
        throws Exception
    {
        final String key = RequestUtil.makeCacheKey(EMPID_ORGID_PREFIX,
                empID,
                start,
                end);

        //org id for the employee for the period
        ID orgID = (ID)get(key);
        if (orgID == null)
        {
            orgID = ValidationUtil.getOrgIDForEmployeeDuringPeriod(empID,
                    start,
                    end);
            put(key, orgID);
        }

        m_cat.debug("getOrgIDForEmployeeDuringPeriod(" + empID + ',' +
                start + ',' +
                end + "): " + orgID);
        return orgID;
    }

    /**
     *  Get the TimeZone of the organization of the employee for the entire
     *  period specified.
     *
     *  @param empID ID of the employee for which to get the organization TZ.
     *  @param start The date/time to begin searching for an organization.
     *  @param end The date/time to stop searching for an organization.
     *  @return The oragnization TZ that the employee belongs to for the
     *      entire time period specified. If no persistent assignment the org TZ will return null.
     */
    public TimeZone getTimeZoneForEmployeeDuringPeriod(final ID empID,
            final Date start,
            final Date end)
        throws Exception
    {
        final String key = RequestUtil.makeCacheKey(EMPID2ORGTZ,
                empID,
                start,
                end);

        TimeZone empOrgTZ = (TimeZone)get(key);
        // A null time zone (no assignment) is cached but not recognised on the next call, which
        // queries again.
        if (empOrgTZ != null)
            return empOrgTZ;

        final Collection wrAssns = ValidationUtil.getWorkResAssnWithTZForWRID(empID, start, end);
        
        if (!wrAssns.isEmpty())
        {
            //should be only one (ie have no falltime/springforward overlaps)
            //So, just grab the first one.
            final WorkResourceAssignment wrAssn =
                (WorkResourceAssignment)wrAssns.iterator().next();
            empOrgTZ = wrAssn.getStartTimeZone();
        }
        
        put(key, empOrgTZ);
        m_cat.debug("getOrgTZForEmployeeDuringPeriod(" + empID + ',' +
                start + ',' +
                end + "): " + empOrgTZ);
        
        return empOrgTZ;
    }


    /**
     *  Get the set of ID objects identifying organizations of the request.  This is
     *  the set of Oganization IDs of the employees spaning the request.  This request
     *  should only return one orgID for the OT Approval, SA, TO, TORO and ATORO
     *  Requests.
     *
     *  @return The set of ID objects identifying the organizations of the request.
     */
    public Collection getOrgIDs() throws Exception
    {
        Collection result = (Collection) get(ORGIDS_FOR_REQ);
        if (result != null)
            return result;

        // The values view of the single-entry map from getEmpIDToOrgIDMap, so at most one org ID
        // is ever returned.
        result = getEmpIDToOrgIDMap().values();
        put(ORGIDS_FOR_REQ, result);

        m_cat.debug("getOrgIDs: " + result);
        return result;

    }

    /**
     *  Get the TOPool of the request employee at the start of the request.
     * 
     *  @return The TOPool of the request.
     */
    public TOPool getTOPool() throws Exception
    {
    	TOPool toPool = (TOPool) get(TOPOOL_FOR_REQ);
        // When no pool assignment exists nothing is cached and null is returned, so the lookup
        // repeats on each call.
        if(toPool == null)
		{
			Date startDate = getDateRange().getStartDate();			
			CalendarTimeOffDayFacade toCalFacade = RmManagerFactory.getInstance().getTimeOffDayFacade();
			// The pool is resolved at the request start date only, not across the whole range.
			Collection empTOPoolAssnCol = toCalFacade.getValidEmpTOPoolAssignments(getEmployeeID(), startDate, startDate);
			if(empTOPoolAssnCol != null && !empTOPoolAssnCol.isEmpty()){
				EmpTOPoolAssignment empTOPoolAssn = (EmpTOPoolAssignment)empTOPoolAssnCol.iterator().next();
				ID pTOPoolID = empTOPoolAssn.getTOPoolID();
				toPool = toCalFacade.getTOPool(pTOPoolID);
				put(TOPOOL_FOR_REQ, toPool);
			}
			m_cat.debug("toPoolID: " + (toPool != null ? toPool.toString() : "TOPool not found for given Date Range for empID=" + getEmployeeID() + "for Date=" + startDate));
		}   
        return toPool;
    }    

    /**
     *  Get the OrgSetting for an Org the request.  
     *
     *  @return The OrgSetting of the request.
     */
    public OrganizationSetting getOrgSettingForOrgID(ID orgID) throws Exception{
       final String cacheKey = RequestUtil.makeCacheKey(ORGSETTING_FOR_ORGID,orgID);
       OrganizationSetting orgSetting = (OrganizationSetting)get(cacheKey);

       if (orgSetting != null){
           if (m_cat.isDebugEnabled())
           {
               m_cat.debug(getCacheHitMsg(cacheKey, orgSetting));
           }
           return orgSetting;
        }
        orgSetting = RequestUtil.getOrgSetting(orgID,null);
        put(cacheKey, orgSetting);
        if (m_cat.isDebugEnabled())
        {
            m_cat.debug(getCacheMissMsg(cacheKey, orgSetting));
        }
       return orgSetting;
        
   }
    
    /**
     *  Get the map from EmployeeIDs to the OrganizationIDs of the request.
     *  This is the set of Oganization IDs of the employees spaning the request.
     *  The map is a single entry map mapping the EmpID of the request to its
     *   orgID.
     *
     *  @return The map of EmpIDs to OrgIDs.
     */
    public Map getEmpIDToOrgIDMap() throws Exception
    {
        Map result = (Map) get(EMPID_TO_ORGID_MAP_FOR_PERIOD);
        if (result != null)
            return result;

        final TimeRange range = getDateRange();
        final ID empID = getEmployeeID();
        // Built from a single employee, so the map always has exactly one entry; the value can be
        // null if no org is found.
        result = Collections.singletonMap(empID,
                ValidationUtil.getOrgIDForEmployeeDuringPeriod(empID,
                                                                range.getStartDate(),
                                                                range.getEndDate()));
        put(EMPID_TO_ORGID_MAP_FOR_PERIOD, result);

        m_cat.debug("getEmpIDToOrgIDMap: " + result);
        return result;
    }

    /**
     *  Get the organization associated with the request.
     *
     *  @return the organization of the request.
     */
    public Organization getOrg() throws Exception
    {
        //convenience method to hide the organization
        return getOrganizationByID(getOrgID());
    }


    /**
     * Method to obtain organization name that will be used in messages and the request
     *
     * @return String. Org name.
     */
    public String getOrgNameForMsg() throws Exception{
        final Organization org = getOrg();
        return org.getName();
    }

    /**
     *  Get the TimeZone associated with the organization of the request.
     *
     *  @return The org TimeZone.
     */
    public TimeZone getTimeZoneForOrg() throws Exception
    {
        final Organization org = getOrg();
        return org.getTimeZone();
    }

    /**
     *  Get holidays that occur during the request period.
     */
    public Collection getHolidaysDuringPeriod() throws Exception
    {
        Collection holsDuringPeriod = (Collection) get(HOLIDAYSDURINGPERIOD);
        if (holsDuringPeriod != null)
        {
            if (m_cat.isDebugEnabled())
                m_cat.debug("getHolidaysDuringPeriod: " + RmUtil.dumpCollection(holsDuringPeriod));
            return holsDuringPeriod;
        }

        final TimeRange range = getDateRange();
        holsDuringPeriod = ValidationUtil.getHolidays(getOrg(),
                getTimeZoneForOrg() ,  range);

        put(HOLIDAYSDURINGPERIOD, holsDuringPeriod);
        if (m_cat.isDebugEnabled())
            m_cat.debug("getHolidaysDuringPeriod: " + RmUtil.dumpCollection(holsDuringPeriod));
        return holsDuringPeriod;
    }


    /**
     *  Get the TimeMap for all of the paid holidays occurring during the request period.
     *  The resolution (the Time unit per block) of the returned TimeMap will be 15 minutes.
     * 
     */
    public TimeMap getHolidaysNonWorkingTimeMap() throws Exception
    {
        TimeMap nonWorkHolTimeMap = (TimeMap)get(NWH_TIMEMAP);
        if (nonWorkHolTimeMap != null)
        {
            if (m_cat.isDebugEnabled())
            {
                m_cat.debug(getCacheHitMsg(NWH_TIMEMAP, nonWorkHolTimeMap));
            }
            return nonWorkHolTimeMap;
        }
        
        final Collection<Holiday> holidays = getHolidaysDuringPeriod();
        final TimeZone orgTZ = getTimeZoneForOrg();
        final TimeRange reqTimeRange = getDateRange();
        final Date reqTimeRangeStart = reqTimeRange.getStartDate();
        final Date reqTimeRangeEnd = reqTimeRange.getEndDate();
        final long reqTimeRangeStartMs = reqTimeRangeStart.getTime();
        final long reqTimeRangeEndMs = reqTimeRangeEnd.getTime();
        //calculate the number of 15 min intervals.
        //this is similar to buildTimeMap(events, TimeRange, resolution)
        final int limit = (int)((reqTimeRangeEndMs - reqTimeRangeStartMs) / 900000L);
        nonWorkHolTimeMap = new TimeMap(900000L, //defaults to all false
                               reqTimeRangeStart, reqTimeRangeEnd);    
        
        Iterator it = holidays.iterator();
        while (it.hasNext())
        {
            Holiday hol = (Holiday)it.next();
            // Unpaid holidays are skipped and leave their blocks false.
            if (hol.isPaidHoliday())
            {
                // Holiday dates are resolved in the org time zone before overlapping with the
                // request range.
                Date holStart = hol.getStartDate().getTime(orgTZ);
                Date holEnd = hol.getEndDate().getTime(orgTZ);
                
                TimeRange overlapTimeRange = RequestUtil.getOverlapTimeRange(
                    reqTimeRangeStart, reqTimeRangeEnd, holStart, holEnd);
                if (overlapTimeRange == null)
                {
                    //Should not happen because we checked that a holiday exists on
                    //the timePeriod covered by the req.
                    continue;
                }
                
                //set the corresponding times to true.
                nonWorkHolTimeMap.setRange(overlapTimeRange.getStartDate(),
                    overlapTimeRange.getEndDate());
            }
        }
        
        if (m_cat.isDebugEnabled())
        {
            m_cat.debug(getCacheMissMsg(NWH_TIMEMAP, nonWorkHolTimeMap));
        }
        
        put(NWH_TIMEMAP, nonWorkHolTimeMap);
        return nonWorkHolTimeMap;
    }
    

    /**
     *  Get the HOO assignments during the period of the request.  These
     *  should be ordered by effective time if needed (in ascending order).
     */
    public Collection getHOOAssignmentsDuringPeriod() throws Exception
    {
        Collection result = (Collection) get(REQUEST_HOOS);
        if (result != null)
        {
            if (m_cat.isDebugEnabled())
                m_cat.debug("getHOOAssignmentsDuringPeriod: " + RmUtil.dumpCollection(result));
            return result;
        }

        final ID orgID = getOrgID();
        final TimeRange range = getDateRange();
        result = CacheUtilBBM.getOrganizationHOO(orgID,
                range.getStartDate(),
                range.getEndDate());
        // Replace null with an empty list so the result can be cached and recognised as a hit.
        result = result == null ? Collections.emptyList() : result;

        put(REQUEST_HOOS, result);
        if (m_cat.isDebugEnabled())
            m_cat.debug("getHOOAssignmentsDuringPeriod: " + RmUtil.dumpCollection(result));

        return result;
    }


    /**
     *  Returns a TimeMap defining which blocks in a given period (of the request) are
     *  actually within the corresponding HOO period for the employee's organization.
     *  
     *  The timemap that will be generated will be based on 5 minute resolution intervals
     *  and will start at the requests's start datetime (as adjusted to the org day start)
     *  and will extend to the request's end datetime (as adjusted to the org day end).
     *  
     *  For example, lets say that the request spans 3/2/06 10:15am Org A TZ until 3/4/06 2:00pm.
     *  The timemap that will be returned will be arranged as:
     *    3/2/06 10:15am to 10:20am
     *    3/2/06 10:20am to 10:25am
     *    3/2/06 10:25am to 10:30am
     *      :
     *    3/4/06 1:55pm to 2:00pm
     *
     *  This HOO period in this example for 3/2/06 is, for example, Org A TZ (and GMT):
     *    3/2/06 9:00am to 3/3/06 12:00am.
     *  So, the timemap will only have on blocks from 3/2/06 10:15am to 3/3/06 12:00am
     *  on.
     *  
     *  The timemap that will be returned should be able to accomodate any number of days
     *  comprising any number of HOO periods.
     *  
     * @return A timemap for the HOO dates associated with the org member the employee in the request.
     */
    public TimeMap getHOOAssignmentsTimeMap() throws Exception
    {
        TimeMap hooAssnTimeMapForReqTROrgDay = (TimeMap)get(HOO_TIMEMAP);
        if (hooAssnTimeMapForReqTROrgDay != null)
        {
            //cache hit
            if (m_cat.isDebugEnabled())
            {
                m_cat.debug(getCacheHitMsg(HOO_TIMEMAP, hooAssnTimeMapForReqTROrgDay));
            }
            return hooAssnTimeMapForReqTROrgDay;
        }
        
        final TimeRange reqTimeRange = getDateRange();
        final Organization reqEmpOrg = getOrg();
        final TimeZone reqEmpOrgTZ = reqEmpOrg.getTimeZone();
        
        //set boundaries that we can use Date objects to utilize the Calendar functionality of DateUtil
        final Date reqTRStartAsOrgDayStart = TOCalcUtil.getDateForOrgDayStart(reqEmpOrg, reqTimeRange.getStartDate());
        final Date reqTREndAsOrgDayEnd = TOCalcUtil.getDateForOrgDayEnd(reqEmpOrg, reqTimeRange.getEndDate());
        
        final long fiveMinuteResolution = 300000L;
        hooAssnTimeMapForReqTROrgDay = new TimeMap(fiveMinuteResolution, reqTRStartAsOrgDayStart, reqTREndAsOrgDayEnd, reqEmpOrg);
                
        final Collection hooAssns = getHOOAssignmentsDuringPeriod();
        // The empty map returned here is not cached, so later calls rebuild it.
        if (hooAssns == null || hooAssns.isEmpty())
        {
            //no hoopp periods defined for this time range, so return timemap full of 0s
            if (m_cat.isDebugEnabled())
                m_cat.debug(getCacheMissMsg(HOO_TIMEMAP, hooAssnTimeMapForReqTROrgDay));
            return hooAssnTimeMapForReqTROrgDay;
        }
    
        // Starts with the first HOO; the loop below replaces it once a day falls outside its
        // range.
        OrganizationHOO currHOO = (OrganizationHOO)hooAssns.iterator().next();
        Date currOrgDayStart = reqTRStartAsOrgDayStart;
        while (currOrgDayStart.before(reqTREndAsOrgDayEnd))
        {
            //if currOrgDayStart (aka startDate + offset) is not within last HOO found
            //for this day, then try to find a new HOO that will be applicable for this
            //day moving forward
            if (!RequestUtil.isDateBetween(currOrgDayStart, currHOO.getStartTime(), currHOO.getEndTime()))
            {
                // A day outside every HOO assignment aborts validation with a hard validation
                // exception.
                currHOO = findHOOAssnContainingDate(hooAssns, currOrgDayStart);
                if (currHOO == null)
                {
                    //error, organization has no applicable HOO period for the current de facto date
                    throw RequestUtil.createRmHardValidationException("TO_NO_ORG_HOO_FOR_ORG_DAY", reqEmpOrg.getName(), currOrgDayStart, m_cat);
                }
            }
            
            //check for overlap with the currOrgDay and find the corresponding block as defined by the current HOO period
            final Date orgDayBoundary = DateUtil.getDayStart(currOrgDayStart, reqEmpOrgTZ);

            final Date currOrgDayHOOOpen = currHOO.getDayOpen(orgDayBoundary, reqEmpOrgTZ);
            final Date currOrgDayHOOClose = currHOO.getDayClose(orgDayBoundary, reqEmpOrgTZ);
            //a day without an HOO open/close is left unset
            if (currOrgDayHOOOpen != null && currOrgDayHOOClose != null)
            {
                final TimeRange overlapRange =
                    RequestUtil.getOverlapTimeRange(reqTRStartAsOrgDayStart, reqTREndAsOrgDayEnd, currOrgDayHOOOpen, currOrgDayHOOClose);
                // Clipped to the widened org-day range, not the raw request range.
                if (overlapRange != null)
                {
                    hooAssnTimeMapForReqTROrgDay.setRange(overlapRange.getStartDate(), overlapRange.getEndDate());    
                }
            }

            // Step one calendar day in the org time zone, so days across a daylight-saving change
            // are handled by the calendar rather than fixed 24-hour steps.
            currOrgDayStart = TOCalcUtil.getDateForwardOneDay(currOrgDayStart, reqEmpOrgTZ);
        }

        put(HOO_TIMEMAP, hooAssnTimeMapForReqTROrgDay);
        //cache miss
        if (m_cat.isDebugEnabled())
        {
            m_cat.debug(getCacheMissMsg(HOO_TIMEMAP, hooAssnTimeMapForReqTROrgDay));
        }
                
        return hooAssnTimeMapForReqTROrgDay;
    }
    
    /**
     * Shifts the date by an offset in minutes. Example: 90 adds 1 hour and 30 minutes. Adding zero
     * seconds and milliseconds leaves those fields unchanged.
     */
    private Date applyDayBoundaryToHOO(Calendar cal,
        int dayBoundaryOffset, Date hooStartOrEnd)
    {
        cal.setTime(hooStartOrEnd);
        cal.add(Calendar.HOUR_OF_DAY, dayBoundaryOffset / 60);
        cal.add(Calendar.MINUTE, dayBoundaryOffset % 60);
        cal.add(Calendar.SECOND, 0);
        cal.add(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
    
    private OrganizationHOO findHOOAssnContainingDate(Collection hooAssns, Date date)
    {
        if (hooAssns == null || hooAssns.isEmpty())
            return null;

        OrganizationHOO orgHOO = null;
        Iterator iter = hooAssns.iterator();
        while (iter.hasNext())
        {
            orgHOO = (OrganizationHOO)iter.next();
            //Note that range will always be persistent and thus we can be
            //assured that startTime/endTime will not be null
            if (RequestUtil.isDateBetween(date, orgHOO.getStartTime(), orgHOO.getEndTime()))
            {
                return orgHOO;
            }
        }
        // If no assignment contains the date, null is returned.
        return null;
    }

    /**
     *  Get the set of CalendarEvents that occur during the request period
     *  for the request Employee.
     *
     *  @param includePub Set the flag to true to include published calendar events.
     *  @param includeUnpub Set the flag to true to include unpublished
     *      calendar events.
     *  @param mustOverlapOnly set to true to return only calendar events which the
     *      overlap type is MUST_OVERLAP.  If flag is false, then all calendar events
     *      are returned.
     *  @return A collection of CalendarEvents that overlap with the
     *      request time period.
     */
    public Collection getCalEventsDuringPeriod (final boolean includePub,
            final boolean includeUnpub,
            final boolean mustOverlapOnly)
        throws Exception
    {
        // Each combination of the three flags is cached separately.
        final String cacheKey = RequestUtil.makeCacheKey(REQUEST_CALENDAR_EVENTS,
                                                         new Boolean(includePub),
                                                         new Boolean(includeUnpub),
                                                         new Boolean(mustOverlapOnly));

        Collection results = null;
        results = (Collection)get(cacheKey);

        final String methodName = "getCalendarEventsDuringPeriod(" + includePub + ',' +
                                  includeUnpub + ',' + mustOverlapOnly + "): ";
        if (results != null)
        {
            if (m_cat.isDebugEnabled())
                m_cat.debug(methodName + RmUtil.dumpCollection(results));
            return results;
        }

        final ID empID = getEmployeeID();
        final TimeRange range = getDateRange();
        final ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
        if (includePub)
        {
            final Collection events = sam.getPublishedEventsForWorkResourceByType(64,
                                                                                  empID,
                                                                                  range.getStartDate(),
                                                                                  range.getEndDate());
            if (results == null)
                results = events;
            else
                results.addAll(events);

        }
        if (includeUnpub)
        {
            final Collection events = sam.getEventsForWorkResourceByType(64,
                                                                         empID,
                                                                         range.getStartDate(),
                                                                         range.getEndDate());
            if (results == null)
                results = events;
            else
                results.addAll(events);
        }

        // This assumes at least one of includePub or includeUnpub is true; otherwise results is
        // null here and iterating it throws NullPointerException.
        if (mustOverlapOnly)
        {
            final Collection temp = results;
            results = new ArrayList();
            final Iterator eventIter = temp.iterator();
            while (eventIter.hasNext())
            {
                final CalendarEvent calEvt = (CalendarEvent)eventIter.next();
                // 1 = must overlap
                if(calEvt.getOverlapType() == 1)
                    results.add(calEvt);
            }
        }

        put(cacheKey, results);

        if (m_cat.isDebugEnabled())
            m_cat.debug(methodName + RmUtil.dumpCollection(results));

        return results;
    }

    
    /**
     *  Get the events of the given type mask for an employee during a period.
     * 
     *  @return result Collection of events.
     */
    public Collection getEventsDuringPeriod(ID empID, Date start, Date end, int evtTypeMask, boolean published)
        throws BbmEJBCreateException, BbmFinderException, RemoteException
    {
		// The key covers employee, range, type mask and published flag.
		final String cacheKey = RequestUtil.makeCacheKey("CACHEKEY_EVTSDURINGPERIOD", new Object[]{empID, start,
				end, new Integer(evtTypeMask), new Boolean(published)});

		Collection events = (Collection)get(cacheKey);
        
        if(events != null)
        {
            if (m_cat.isDebugEnabled())
                m_cat.debug(getCacheHitMsg(cacheKey, events));
            return events;
        }
        
        final ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
        
        // The result is never put in the cache, so every call queries the schedule again.
        if(!published)
        	events = sam.getEventsForWorkResourceByType(evtTypeMask, empID, start, end);
        else
        	events = sam.getPublishedEventsForWorkResourceByType(evtTypeMask, empID, start, end);
		
        if (m_cat.isDebugEnabled())
            m_cat.debug(getCacheMissMsg(cacheKey, events));
        
        return events;
    }
    

    /**
     *  Returns a TimeMap for the unpublished calendar events whose overlap type
     *  is MUST_OVERLAP.
     * 
     *  The TimeMap that will be generated will be in 5 minute blocks
     *  over the DateRange of the request.
     *  
     *  For example, lets say that the request spans 3/2/06 10:15am Org A TZ until 3/4/06 2:00pm.
     *  The TimeMap that will be returned will be arranged as:
     *    3/2/06 10:15am to 10:20am
     *    3/2/06 10:20am to 10:25am
     *    3/2/06 10:25am to 10:30am
     *      :
     *    3/4/06 1:55pm to 2:00pm
     *    
     * @return Event Calendar Meetings TimeMap.
     */
    public TimeMap getCalEventsMustOverlapDuringPeriodUnPubTimeMap() throws Exception{
        
        TimeMap result = null;
        result = (TimeMap)get(REQUEST_CALEVT_MUSTOVERLAP_UNPUB_TIMEMAP);
        final String methodName = "getCalEventsMustOverlapDuringPeriodUnPubTimeMap: ";
        if (result != null){
            if (m_cat.isDebugEnabled()){
                m_cat.debug(methodName + result);
            }
            return result;
        }
        
        
        final Collection events = getCalEventsDuringPeriod(false, true, true);
        result = buildTimeMap(events, getDateRange(), 300000L);
        
        put(REQUEST_CALEVT_MUSTOVERLAP_UNPUB_TIMEMAP, result);
        if (m_cat.isDebugEnabled()){
            m_cat.debug(methodName + result);
        }
        return result;
    }
    
    /**
     * Returns a TimeMap for all of the Calendar Events.  All meeting events are available despite whether 
     * they overlap OT or not to an employee's MW. Unpublished only.
     * 
     * The TimeMap that will be generated will be in 5 minute blocks.
     *
     * @return Event Calendar Meetings TimeMap.
     */
    public TimeMap getCalEventsDuringPeriodUnPubTimeMap() throws Exception{
        
		TimeMap result = null;
		result = (TimeMap)get(REQUEST_CALEVT_UNPUB_TIMEMAP);
				
		final String methodName = "getCalEventsDuringPeriodUnPubTimeMap: ";
		if (result != null){
			if (m_cat.isDebugEnabled()){
				m_cat.debug(methodName + result);
			}
			return result;
		}
		
		
		final Collection events = getCalEventsDuringPeriod(false, true, false);
		result = buildTimeMap(events, getDateRange(), 300000L);
		
		put(REQUEST_CALEVT_UNPUB_TIMEMAP, result);
		if (m_cat.isDebugEnabled()){
			m_cat.debug(methodName + result);
		}
		return result;
    }
    
    /**
     * Returns a TimeMap for all of the Calendar Events.  All meeting events are available despite whether 
     * they overlap OT or not to an employee's MW. Published only.
     * 
     * The TimeMap that will be generated will be in 5 minute blocks.
     *
     * @return Event Calendar Meetings TimeMap.
     */
    public TimeMap getCalEventsDuringPeriodPubTimeMap() throws Exception{
        
		TimeMap result = null;
		result = (TimeMap)get(REQUEST_CALEVT_PUB_TIMEMAP);
				
		final String methodName = "getCalEventsDuringPeriodPubTimeMap: ";
		if (result != null){
			if (m_cat.isDebugEnabled()){
				m_cat.debug(methodName + result);
			}
			return result;
		}
		
		
		final Collection events = getCalEventsDuringPeriod(true, false, false);
		result = buildTimeMap(events, getDateRange(), 300000L);
		
		put(REQUEST_CALEVT_PUB_TIMEMAP, result);
		if (m_cat.isDebugEnabled()){
			m_cat.debug(methodName + result);
		}
		return result;
    }

    /**
     *  Get the published and unpublished TimeOff Events that occur during the request period
     *  for the request Employee.
     *
     *  @return A collection of TimeOff Events that overlap with the
     *      request time period.
     */
    public Collection getTimeOffEventsPubAndUnpubDuringPeriod () throws Exception
    {
        Collection results = (Collection)get(REQUEST_TIMEOFF_EVENTS_PUB_AND_UNPUB);
        if (results != null)
        {
            if (m_cat.isDebugEnabled())
                m_cat.debug("getTimeOffEventsDuringPeriod: " + RmUtil.dumpCollection(results));
            return results;
        }

        final ID empID = getEmployeeID();
        final TimeRange range = getDateRange();
        final Date start = range.getStartDate();
        final Date end = range.getEndDate();

        final ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();

        results = sam.getPublishedEventsForWorkResourceByType(512, empID,
                                              start, end);
        Collection unpubEvts = sam.getEventsForWorkResourceByType(512, empID,
                start, end);
        // Unpublished events are appended into the returned published collection, which relies on
        // it being modifiable; an event present in both is kept twice.
        results.addAll(unpubEvts);
        put(REQUEST_TIMEOFF_EVENTS_PUB_AND_UNPUB, results);
        if (m_cat.isDebugEnabled())
            m_cat.debug("getTimeOffEventsDuringPeriod: " + RmUtil.dumpCollection(results));
        return results;
    }

    /**
     * Get the published TO Events for the request time period.
     */
    public Collection getTimeOffEventsPubDuringPeriod () throws Exception
    {
        Collection results = (Collection)get(REQUEST_TIMEOFF_EVENTS_PUB);
        if (results != null)
        {
            if (m_cat.isDebugEnabled())
                m_cat.debug("getTimeOffEventsDuringPeriod: " + RmUtil.dumpCollection(results));
            return results;
        }

        final ID empID = getEmployeeID();
        final TimeRange range = getDateRange();
        final Date start = range.getStartDate();
        final Date end = range.getEndDate();

        final ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();

        results = sam.getPublishedEventsForWorkResourceByType(512, empID,
                                              start, end);
        put(REQUEST_TIMEOFF_EVENTS_PUB, results);
        if (m_cat.isDebugEnabled())
            m_cat.debug("getTimeOffEventsDuringPeriod: " + RmUtil.dumpCollection(results));
        return results;
    }

    /**
     * Get the published TO Events for a given EmpID
     * and time period
     */
    public Collection getTimeOffEventsPubDuringPeriod (final ID empID, final Date start,
            final Date end) throws Exception
    {


        final String cacheKey = RequestUtil.makeCacheKey(TIMEOFF_EVENTS_PUB_FOR_EMPID_RANGE,
                        empID, start, end);

        Collection results = (Collection)get(cacheKey);
        if (results != null)
        {
            if (m_cat.isDebugEnabled())
                m_cat.debug(getCacheHitMsg(cacheKey, results));
            return results;
        }

        final ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();

        results = sam.getPublishedEventsForWorkResourceByType(512, empID,
                                              start, end);
        put(cacheKey, results);
        if (m_cat.isDebugEnabled())
           m_cat.debug(getCacheMissMsg(cacheKey, results));
        return results;
    }

    /**
     *  Returns a TimeMap for the published and unpublished time off events.
     *
     *  The timemap that will be generated will be in 5 minute blocks
     *  over the DateRange of the request.
     *
     *  For example, lets say that the request spans 3/2/06 10:15am Org A TZ until 3/4/06 2:00pm.
     *  The timemap that will be returned will be arranged as:
     *    3/2/06 10:15am to 10:20am
     *    3/2/06 10:20am to 10:25am
     *    3/2/06 10:25am to 10:30am
     *      :
     *    3/4/06 1:55pm to 2:00pm
     *
     * @return Scheduled TimeOff Events TimeMap
     */
    public TimeMap getTimeOffEventsPubAndUnpubTimeMap () throws Exception
    {
        final String methodName = "getTimeOffEventsPubAndUnpubTimeMap";

        TimeMap result = (TimeMap)get(SCHEDTO_TIMEMAP);
        if (result == null)
        {
        	// Uses 300000 ms, which is 5-minute blocks.
        	result = buildTimeMap(getTimeOffEventsPubAndUnpubDuringPeriod(), getDateRange(), 300000L);
        	put(SCHEDTO_TIMEMAP, result);
        }

        if (m_cat.isDebugEnabled())
            m_cat.debug(RmUtil.dumpExitMethod(methodName, result));
        return result;
    }

    /**
     *  Get the Unavailability Events that occur during the request period
     *  for the request Employee.
     *
     *  @return A collection of Unavailability Events that overlap with the
     *      request time period.
     */
    public Collection getUnavailabilityEventsPubAndUnpubDuringPeriod () throws Exception
    {
        Collection results = (Collection)get(REQUEST_UNAVAIL_EVENTS);
        if (results != null)
        {
            if (m_cat.isDebugEnabled())
                m_cat.debug("getUnavailabilityEventsDuringPeriod: " + RmUtil.dumpCollection(results));
            return results;
        }

        final ID empID = getEmployeeID();
        final TimeRange range = getDateRange();
        final Date start = range.getStartDate();
        final Date end = range.getEndDate();

        final ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
        // Type 1024 only, taken from the unpublished query; no published query is made despite the
        // method name.
        results = sam.getEventsForWorkResourceByType(1024, empID,
                start, end);
        put(REQUEST_UNAVAIL_EVENTS, results);
        if (m_cat.isDebugEnabled())
            m_cat.debug("getUnavailabilityEventsDuringPeriod: " + RmUtil.dumpCollection(results));
        return results;
    }

    /**
     *  Returns a TimeMap for all of the unavailability events.
     *
     *  The TimeMap that will be generated will be in 5 minute blocks
     *  over the DateRange of the request.
     *
     *  For example, lets say that the request spans 3/2/06 10:15am Org A TZ until 3/4/06 2:00pm.
     *  The TimeMap that will be returned will be arranged as:
     *    3/2/06 10:15am to 10:20am
     *    3/2/06 10:20am to 10:25am
     *    3/2/06 10:25am to 10:30am
     *      :
     *    3/4/06 1:55pm to 2:00pm
     *
     * @return Scheduled Unavailability Events TimeMap
     */
    public TimeMap getUnavailabilityEventsPubAndUnpubTimeMap () throws Exception
    {
        TimeMap result = (TimeMap)get(SCHEDULED_UNAVAIL_TIMEMAP);
        if(result != null){
            if (m_cat.isDebugEnabled())
                m_cat.debug("getUnavailabilityEventsTimeMap: " + result);
            return result;
        }
        result = buildTimeMap(getUnavailabilityEventsPubAndUnpubDuringPeriod(),
                getDateRange(),300000L);
        put(SCHEDULED_UNAVAIL_TIMEMAP, result);
        if (m_cat.isDebugEnabled())
            m_cat.debug("getUnavailabilityEventsTimeMap: " + result);
        return result;
    }

    /**
     * Collection of shifts for the time period and emp ID
     * for unpub shifts
     * 
     * @return Collection of shifts for given time period that are unpub
     */
    public Collection getShiftsUnpubDuringPeriod() throws Exception
    {

        Collection results = null;
        results = (Collection)get(REQUEST_UNPUB_SHIFTS);


        final String methodName = "getShiftsUnpubDuringPeriod: ";
        if (results != null)
        {
            if (m_cat.isDebugEnabled())
                m_cat.debug(methodName + RmUtil.dumpCollection(results));
            return results;
        }

        final ID empID = getEmployeeID();
        final TimeRange range = getDateRange();
        results = ValidationUtil.getEventsForWorkResourceByType(128,
                empID, range.getStartDate(), range.getEndDate());
        put(REQUEST_UNPUB_SHIFTS, results);

        if (m_cat.isDebugEnabled())
        {
            m_cat.debug(methodName + RmUtil.dumpCollection(results));
        }

        return results;
    }

    /**
     * get shifts for a period that are published
     */
    public Collection getShiftsPubDuringPeriod() throws Exception
    {

        Collection results = null;
        results = (Collection)get(REQUEST_PUB_SHIFTS);

        final String methodName = "getShiftsPubDuringPeriod: ";
        if (results != null)
        {
            if (m_cat.isDebugEnabled())
               m_cat.debug(methodName + RmUtil.dumpCollection(results));
           return results;
        }

        final ID empID = getEmployeeID();
        final TimeRange range = getDateRange();

        results = ValidationUtil.getPublishedEventsForWorkResourceByType(128,
                empID, range.getStartDate(), range.getEndDate());
        put(REQUEST_PUB_SHIFTS, results);

        if (m_cat.isDebugEnabled())
           m_cat.debug(methodName + RmUtil.dumpCollection(results));

        return results;
    }

    /**
     *  Returns a TimeMap for shifts that are unpublished.
     *
     *  The TimeMap that will be generated will be in 5 minute blocks
     *  over the DateRange of the request.
     *
     *  For example, lets say that the request spans 3/2/06 10:15am Org A TZ until 3/4/06 2:00pm.
     *  The TimeMap that will be returned will be arranged as:
     *    3/2/06 10:15am to 10:20am
     *    3/2/06 10:20am to 10:25am
     *    3/2/06 10:25am to 10:30am
     *      :
     *    3/4/06 1:55pm to 2:00pm
     *
     * @return Shift TimeMap
     */
    public TimeMap getShiftsUnpubTimeMap() throws Exception
    {
        TimeMap result = (TimeMap)get(SCHEDULED_SHIFT_UNPUB_TIMEMAP);
        final String methodName = "getShiftsUnpubTimeMap: ";
        if (result != null)                  
        {
            // Logged without the isDebugEnabled guard, unlike the miss path.
            m_cat.debug(methodName + result);
            return result;
        }

        result = buildTimeMap(getShiftsUnpubDuringPeriod(),
                getDateRange(),300000L);

        put(SCHEDULED_SHIFT_UNPUB_TIMEMAP, result);

        if (m_cat.isDebugEnabled())
            m_cat.debug(methodName + result);

        return result;
    }

    /**
     *  Returns a TimeMap for shifts that are published.
     *
     *  The TimeMap that will be generated will be in 5 minute blocks
     *  over the DateRange of the request.
     *
     *  For example, lets say that the request spans 3/2/06 10:15am Org A TZ until 3/4/06 2:00pm.
     *  The TimeMap that will be returned will be arranged as:
     *    3/2/06 10:15am to 10:20am
     *    3/2/06 10:20am to 10:25am
     *    3/2/06 10:25am to 10:30am
     *      :
     *    3/4/06 1:55pm to 2:00pm
     *
     * @return Shift TimeMap
     */
    public TimeMap getShiftsPubTimeMap() throws Exception
    {
        TimeMap result = (TimeMap)get(SCHEDULED_SHIFT_PUB_TIMEMAP);
        final String methodName = "getShiftsPubTimeMap: ";
        if (result != null)
        {
            m_cat.debug(methodName + result);
            return result;
        }

        result = buildTimeMap(getShiftsPubDuringPeriod(),
                getDateRange(),300000L);

        put(SCHEDULED_SHIFT_PUB_TIMEMAP, result);

        if (m_cat.isDebugEnabled())
            m_cat.debug(methodName + result);

        return result;
    }


    /**
     *  Get the scheduling periods of the given campaign work resources.
     *  The result is not cached.
     *
     *  @return The scheduling periods, or an empty collection if none are given.
     */
    public Collection getSchedulingPeriod(final Collection campaignWKRSs) throws Exception{

        // Null or empty input returns an empty list without any lookup.
        if (campaignWKRSs != null && !campaignWKRSs.isEmpty()){
        	final ArrayList spIDs = new ArrayList(campaignWKRSs.size());
    		
        	CampaignWorkResource campWKRS = null;
        	final Iterator i = campaignWKRSs.iterator();
            while (i.hasNext()){
            	campWKRS = (CampaignWorkResource)i.next();
            	spIDs.add(campWKRS.getSPID());
            }
            
            return ValidationUtil.getSchedulingPeriods(spIDs);
        }
        
        return Collections.emptyList();
    }
    
    private TimeSeriesManager tsm = null;

    /**
     * Returns the TimeSeriesManager, looked up once and kept locally.
     */
    public TimeSeriesManager getTimeSeriesManager() throws Exception
    {
        // Looked up once per cache instance and reused.
        if (tsm == null)
            tsm = WfmManagerFactory.getTimeSeriesManager();
        return tsm;
    }

    private ScheduleAccessManager sam = null;
    
    /**
     * This method returns the WFMManagerFactory.getScheduleAccessManager().
     * The purpose of adding this method is to centralize the different
     * Manager().
     * Also, for reason of performance, we want to reduce the number
     * of call to the WFMManaerFactory.
     */
    public ScheduleAccessManager getScheduleAccessManager() throws Exception{
    	if(sam == null)
    		sam = WfmManagerFactory.getScheduleAccessManager();
    	return sam;
    }
    
    /**
     *  Adjust the netStaffingCube with the given predicted trace cubes without
     *  recomputing it.
     */
    protected NetStaffingCube getAdjustedNetStaffingCube(
            final Map predictedTraceCubesMap,
            final NetStaffingCube nsCube) throws Exception
    {
        return getAdjustedNetStaffingCube(predictedTraceCubesMap, nsCube, false);
    }

    /**
     * 
     * @param predictedTraceCubesMap the map holding the adjusted scheduling periods         
     * @param nsCube The netStaffingCube that have to be adjusted
     * @param isRecalcNetStaffing specify if the netCube have to be recomputed
     * @return The adjusted netStaffingCube.
     */
    protected NetStaffingCube getAdjustedNetStaffingCube(
            final Map predictedTraceCubesMap,
            final NetStaffingCube nsCube, boolean isRecalcNetStaffing) throws Exception
    {
        final HashMap<ID, PredictTraceCube> pCubeMap = nsCube.getPredictTraceCubeMap();
        final HashMap<ID, RequireTraceCube> rCubeMap = nsCube.getRequireTraceCubeMap();
        // With no entries nothing is replaced and the given cube is returned unchanged.
        if (predictedTraceCubesMap.values() == null || predictedTraceCubesMap.values().isEmpty())
            return nsCube;
        
        final Iterator iMap = predictedTraceCubesMap.values().iterator();
        while (iMap.hasNext())
        {
            final Collection recalAfterCreate = (Collection)iMap.next();
            if(recalAfterCreate == null || recalAfterCreate.isEmpty())
                continue;
            final Iterator iterator = recalAfterCreate.iterator();
            while (iterator.hasNext())
            {
	            final PredictTraceCube pCube = (PredictTraceCube)iterator.next();
            
	            // Only queues already present in the net staffing cube are replaced; others are
	            // ignored, never added.
	            if (!pCubeMap.containsKey(pCube.getSPQueueSID()))
	                continue;
	            
	            // This replaces the entry in the cube's own map, so the given nsCube is changed in
	            // place and also returned.
	            pCubeMap.put(pCube.getSPQueueSID(), pCube);
	            if(isRecalcNetStaffing)
	            {
	                final RequireTraceCube rCube = rCubeMap.get(pCube.getSPQueueSID());
	                // Positions 2 and 4 hold the predicted and required cubes; the other slots are
	                // passed as null.
	                final TraceCube[] metaCubes = new TraceCube[]{null,null,pCube,null,rCube};
	                TraceOperatorAdapter.calcComputedValuesForAggrForcastTraceCubes(metaCubes);
	            }
            }
        }
        return nsCube;
    }

    /**
     *  Retrieve the workResourceMinMaxHour assignment for a given workResource
     *  at the given start date.
     *      
     *  @param empID the workResource.
     *  @param startDate the date for which the assignment is looked up.
     *  @return the first workResourceMinMaxHour assignment found, or null.
     */
    public WorkResourceMinMaxHour getMinMaxHourAssignment (final ID empID,
            final Date startDate)
        throws Exception
    {

        // The key includes the exact start time in milliseconds, so different times on the same
        // day are cached separately.
        final String cacheKey = WORKRESOURCE_MIN_MAX_HOURS + '_' + empID + '_' + startDate.getTime();
        WorkResourceMinMaxHour result = (WorkResourceMinMaxHour)get(cacheKey);
        final String methodName = "getMinMaxHourAssignment: ";
        // A null result is cached but not recognised as a hit, so missing assignments are queried
        // on each call.
        if (result != null)
        {
                m_cat.debug(methodName + result);
            return result;
        }
        final Collection<WorkResourceMinMaxHour> wrMinMaxCol = WfmManagerFactory.getEmpWorkRuleManager().getMinMaxHourAssignments(empID, startDate, startDate);
        final Iterator iterator = wrMinMaxCol.iterator();
        if (iterator.hasNext())
        {
        	WorkResourceMinMaxHour wrMinMax = (WorkResourceMinMaxHour) iterator.next();
        	result = wrMinMax;
        }
        put(cacheKey, result);
        if (m_cat.isDebugEnabled())
            m_cat.debug(methodName + result);
        return result;
    }
    

    /**
     *  Aggregate the given trace of a cube over a period, cached by cube key,
     *  queue, trace type and range.
     */
    public double aggregatePeriodD (final TraceCube cube,
            final String cubeCacheKey,
            final short traceType,
            final int begin,
            final int end)
    {
        // The key covers cube key, queue, trace type and the begin-end range, so each period
        // aggregate is cached separately.
        final String cacheKey = TRACECUBE_AGGREGATION + '_' + cubeCacheKey + "_Q" +
            cube.getQueueID() +
            "_Stat" + traceType +
            "_From" + begin + "_To" + end; 
        Double result = (Double)get(cacheKey);
        final String methodName = "aggregatePeriodD: ";
        if (result != null){
            m_cat.debug(methodName + result);
            return result;
        }
        result = TraceOperator.aggregatePeriod(cube, traceType, begin, end);
        put(cacheKey, result);
        if (m_cat.isDebugEnabled())
            m_cat.debug(methodName + result);
        return result;
    }

    public List<TimeRange> getAllGaps(final ShiftAssignment sa) throws Exception {
    	// Search for Gap blocks; 1600 = meeting, time off and unavailability events
    	final Collection<Event> calendarEvents = getScheduleAccessManager().getPublishedEventsForWorkResourceByType(1600, sa.getWorkResourceID(), sa.getStartTime(), sa.getEndTime());
    	return getAllGaps(sa, calendarEvents);
    }

    /**
     * 
     * @param sa the shift to search
     * @param calendarEvents the calendar events covering parts of the shift
     * @return All blocks that are Gap blocks or are not covered by anything other
     * than Gap blocks. Is in fact empty if we have an OT shift.
     */
    public static List<TimeRange> getAllGaps(final ShiftAssignment sa, final Collection<? extends Event> calendarEvents) {
    	// OT shifts always give an empty list.
    	if (EventUtils.isOTShift(sa)) {
    		return Collections.emptyList(); // OT shifts have no gap blocks
    	}
    	List<TimeRange> gapBlocks = new ArrayList<TimeRange>();
		// Holds all time ranges that we don't have any information about at the moment.
		// The shift is all gap by default until proven otherwise
		Collection<TimeRange> unknownRanges = ValidationUtil.subtract(Arrays.asList(new TimeRange[]{new TimeRange(sa.getStartTime(), sa.getEndTime())}), ValidationUtil.toTimeRanges(calendarEvents));
		final Collection<ShiftEventAssignment> shiftEvents = sa.getChildren();
		// Shift events are taken in order; each removes its span from the unknown ranges, so an
		// earlier non-gap event hides any later gap event that overlaps it.
		for (final ShiftEventAssignment shiftEvent : shiftEvents) {
			final TimeRange eventDuration = new TimeRange(shiftEvent.getStartTime(), shiftEvent.getEndTime());
			if(Activity.ACTIVITY_SHIFT_OVERTIME_GAP.equals(shiftEvent.getActivityID())) {
				// Add the part of this event that we know nothing about
				gapBlocks.addAll(ValidationUtil.intersect(unknownRanges, eventDuration));
			}
			// Shrink the unknown area to fit.
			unknownRanges = ValidationUtil.subtract(unknownRanges, Arrays.asList(new TimeRange[]{eventDuration}));
		}
		// We know everything about the rest,
		// which means it wasn't a gap block
		// so we're done adding.
		gapBlocks = new ArrayList<TimeRange>(TimeRange.mergeAdjacentTimeRanges(gapBlocks, 0));
		return gapBlocks;
	}
}
