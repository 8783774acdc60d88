/*
 * Adapts the remote request-management services for the web tier as a set of static helpers that
 * share one RmManagerFactory. Each of them loads, filters, re-states or groups employee requests,
 * and the helpers also resolve related employee names, organizations, users, shifts and time-off
 * pools. Most request lookups pick a bit mask "detail level" that is passed to the remote manager
 * along with the request type. Results then go through fixRequestTypeForFlexRequests so that
 * flex-time requests carry the type "flex-time" rather than plain time-off. The manager listing
 * either takes a filter ID, resolved here with fallbacks, or a ready RequestFilter.
 */
package com.obritix.web.rm.requests;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDStringPair;
import com.obritix.common.logging.Category;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.base.CoreException;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.common.model.RequestAuditTrail;
import com.obritix.ejb.rm.requests.commonrequestmanager.ejb.CommonRequestManager;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.RequestCollection;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.RequestFilter;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.calendartimeoff.ejb.CalendarTimeOffDayFacade;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmpTOPoolAssignment;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.setup.settings.ejb.OrganizationConfigManager;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.people.PeopleMH;
import com.obritix.web.core.base.ModelHandler;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.security.UserManager;
import com.fenlevo.web.uif.Log;
import com.fenlevo.web.uif.system.RequestContext;

import java.io.Serializable;
import java.rmi.RemoteException;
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

public class RequestsMH extends ModelHandler {
    
    /**
     * Shared logger for the class, used when a stored filter cannot be loaded.
     */
    protected static Category log = Log.initCategory(RequestsMH.class.getName());
    
    /**
     * Factory shared by every static helper; all request and organization-setting calls reach
     * their services through it.
     */
    protected static RmManagerFactory m_managerFactory = RmManagerFactory.getInstance();
    
    /**
     * Every request-manager call in this class goes through this accessor; it asks the shared
     * factory on each call.
     */
    protected static CommonRequestManager getRequestManager() throws BbmCreateException {
        return m_managerFactory.getCommonRequestManager();
    }
    
    protected static OrganizationConfigManager getOrgConfigManager() throws BbmCreateException {
        return m_managerFactory.getOrganizationConfigManager();
    }
    
    /**
     * Returns the filter's "request-type" value, except that a filter whose "status" is "waitlist"
     * yields "waitlist" whatever its type. If the filter is missing or loading it throws, the
     * exception is swallowed and the result is null.
     */
    public static String getRequestTypeFromFilterID(ID filterID) {
        String result = null;
        try {
            RequestFilter rFilter = getRequestManager().getRequestFilterById(filterID);
            if (rFilter != null) {
                result = (String) rFilter.getValueForKey("request-type");
                // special handling for waitlist 
                if (rFilter.getValueForKey("status") != null && rFilter.getValueForKey("status").equals("waitlist")) {
                    result = "waitlist";
                }
            }
        }
        catch (Exception ex) {
        }
        
        return result;
    }
        
    /**
     * True only when the filter loads and holds any non-null "status" value; an unknown ID or a
     * failed lookup gives false.
     */
    public static boolean filterDependOnStatus(ID filterID) {
        boolean result = false;
        try {
            RequestFilter rFilter = getRequestManager().getRequestFilterById(filterID);
            
            if (rFilter != null && rFilter.getValueForKey("status") != null) {
                result = true;
            }
        }
        catch (Exception ex) {
        }
        
        return result;
    }

    public static IDStringPair[] getRequestFilterNamesByUserID(ID userID) throws RemoteException, BbmFinderException, BbmCreateException {
        IDStringPair[] rValue = getRequestManager().getRequestFilterNamesByUserID(userID);
        return rValue;
    }

    
    /**
     * Note the argument order: the remote call takes the status before the version and the type
     * last, unlike this method's parameters.
     */
    public static void changeRequestStatus(ID requestID , String requestType, String requestVersion , String requestStatus, String comment) throws RemoteException, RmHardValidationException, BbmCreateException, RmException{
        getRequestManager().changeRequestState( requestID,  requestStatus,  requestVersion,  comment,  requestType);
    }

    /**
     * Uses the minimal detail level 2, with the incExpired flag passed through.
     */
    public static Collection<RequestAggregate> getRequestsForEmp(ID empID, String reqType, boolean incExpired) throws RemoteException, BbmFinderException, BbmCreateException, RmHardValidationException {
        return fixRequestTypeForFlexRequests(getRequestManager().getRequestsByEmployee(empID, reqType, incExpired, true, 2L));
    }
    
    /**
     * Same query as getRequestsForEmp but with a fixed, wider detail mask, so each returned
     * request carries more data.
     */
    public static Collection<RequestAggregate> getRequestsForEmpFull(ID empID, String reqType, boolean incExpired) throws RemoteException, BbmFinderException, BbmCreateException, RmHardValidationException {
        long detailLevel = 525314L;
        return fixRequestTypeForFlexRequests(getRequestManager().getRequestsByEmployee(empID, reqType, incExpired, true, detailLevel));
    }
    
    /**
     * Hack to hide difference between flex-time and time-off request types
     * TO requests can be either flex-time or just time-off. While flex-time is an instance of time-off
     * @param requests - collection of final request objects
     * @return - same collection for chaining
     */
    protected static Collection<RequestAggregate> fixRequestTypeForFlexRequests(Collection<RequestAggregate> requests) {
        // Null or empty input is returned unchanged; otherwise each element is rewritten in place.
        if (requests != null && !requests.isEmpty()) {
            for (RequestAggregate request : requests) {
                fixRequestTypeForFlexRequest(request);
            }
        }
        return requests;
    }
    
    /**
     * Writes "flex-time" into field 2 of the aggregated request when the aggregate reports itself
     * as a flex-time request. The object is changed in place and returned for chaining.
     */
    protected static RequestAggregate fixRequestTypeForFlexRequest(RequestAggregate request) {
        if (request != null && request.isFlexTimeRequest()) {
            request.getAggregatedRequest().setFieldValue(2, "flex-time");
        }
        return request;
    }
    
    /**
     * Rewrites the requests inside the collection in place and returns the same wrapper.
     */
    private static RequestCollection fixRequestTypeForFlexRequests(RequestCollection requests) {
        fixRequestTypeForFlexRequests(requests.getRequests());
        // here we should also check if RequestCollection has a request inside
        // but we do not expect this method to be called on the same collection second time 
        return requests;
    }
    
    /**
     * Starts from 2 and ORs in type-specific flags. For example, "shift-swap" gives 2 | 0x8000 =
     * 0x8002, and "time-off" gives 2 | 0xE410000 = 0xE410002. A null filter, "all" or an unknown
     * type stays at 2.
     */
    private static long getDefaultDetailLevelForRequestFilter(RequestFilter reqFilter) {
        long detailLevel = 2L;
        
        if(reqFilter != null) {
            String reqType = (String)reqFilter.getValueForKey("request-type");
            if("time-off".equals(reqType)) {
                detailLevel |= 0x2410000L | 0x4000000L |
                               0x8000000L;
            } else if("shift-swap".equals(reqType)) {
                detailLevel |= 0x8000L;
            } else if("shift-bid".equals(reqType)) {
                detailLevel |= 0x480L;
            } else if("cust-shift".equals(reqType)) {
                detailLevel |= 1L;
            }
        }
        
        return detailLevel;
    }
    
    /**
     * 
     * @param empID empID
     * @param filterID manager filter id
     * @param findName name to find manager
     * @param sortColumn sort column
     * @param isSortAscending sort ascending flag
     * @param blockSize block size
     * @param isSoftValEnabled soft validation enabled flag
     * @param isNetStaffingSoftValEnabled net staffing soft validation enabled flag
     * @param sDate start date
     * @param eDate end date
     * @param allFilterName filter name to query all requests
     * @return request collection
     * @throws java.rmi.RemoteException remote exception
     * @throws com.obritix.ejb.bbm.base.BbmException bbm exception
     * @throws com.obritix.ejb.rm.base.RmHardValidationException hard validation exception
     */
    public static RequestCollection getRequestsForManager(ID empID, ID filterID, String findName, 
                                                        String sortColumn, boolean isSortAscending, int blockSize, boolean isSoftValEnabled,
                                                        boolean isNetStaffingSoftValEnabled, Date sDate, Date eDate, String allFilterName ) 
                                                        throws RemoteException, BbmException, RmHardValidationException {
        // Stays null when no filter ID is given or the lookup fails, which triggers the default
        // filter below.
        RequestFilter reqFilter = null;
        
        // the filter may have been deleted in the meantime
        try {
            // A failed load is logged and ignored, so a stale filter ID degrades to the default
            // filter instead of failing the page.
            reqFilter = filterID != null ? getRequestManager().getRequestFilterById(filterID) : null;
        } catch (Exception e) {
            log.info("unable to load the request filter because filter has been deleted");
            e.printStackTrace();
        }

        // The fallback filter belongs to the given employee and matches every request type. It is
        // renamed "ALL_FILTER" only when the caller passes exactly that name.
        if (reqFilter == null) {
            // use default filter
            reqFilter = new RequestFilter(empID, "default filter");
            if (allFilterName != null && allFilterName.equals("ALL_FILTER")){
                reqFilter.setName("ALL_FILTER");
            }
            reqFilter.setKey("request-type", "all");
        }
        // Both bounds are needed; the range is stored as a two-element list [start, end] under
        // "request_date_range". It is set on whichever filter is used, including one loaded from
        // storage.
        if (sDate != null && eDate != null) {
            java.util.List dates = new ArrayList(2);
            dates.add(sDate);
            dates.add(eDate);
            reqFilter.setKey("request_date_range", (Serializable)dates);
        }
        
        // Delegates to the RequestFilter overload and then relabels flex-time requests in the
        // returned collection.
        return fixRequestTypeForFlexRequests(getRequestsForManager(
                empID, reqFilter, findName, sortColumn, 
                isSortAscending, blockSize, isSoftValEnabled, isNetStaffingSoftValEnabled));
    }

    /**
     * Does not apply the flex-time relabelling itself; the ID-based overload and other callers
     * must do that when they need it.
     */
    public static RequestCollection getRequestsForManager(ID empID, RequestFilter reqFilter, String findName, 
                                                         String sortColumn, boolean isSortAscending, int blockSize, boolean isSoftValEnabled,
                                                         boolean isNetStaffingSoftValEnabled) 
                                                         throws RemoteException, BbmException, RmHardValidationException {
        // A blank or whitespace-only name becomes null. A non-blank name is kept untrimmed.
        if (findName != null)
            findName = findName.trim().equals("")  ? null : findName;
        
        // The remote API encodes direction as an int: true (ascending) maps to 0 and false to 1.
        int isSortAscendingInt = isSortAscending ? 0 : 1;
        
        // An empty sort column defaults to column 1. A non-numeric value makes Integer.parseInt
        // throw NumberFormatException.
        int iSortColumn = StringUtil.isEmpty(sortColumn) ? 1 : Integer.parseInt(sortColumn);
        
        long detailLevel = getDefaultDetailLevelForRequestFilter(reqFilter);
        
        return getRequestManager().getRequestsForManager(
                empID, reqFilter, findName, iSortColumn, 
                isSortAscendingInt, blockSize, true, isSoftValEnabled, isNetStaffingSoftValEnabled, detailLevel);
    }

    /**
     * Fetches the next block of requests for the given IDs. Unlike getRequestsForManager, a
     * failure to load the filter is not caught and propagates to the caller.
     */
    public static RequestCollection getNextRequestsForManager(ID empID , ID filterID , Collection reqIDs,
                                                             boolean isSoftValEnabled, boolean isNetStaffingSoftValEnabled) 
                                                             throws RemoteException, BbmException, RmHardValidationException {
         // The remote call needs a List, so any other Collection is copied into an ArrayList; a
         // List is passed as is.
         List requestIDs = reqIDs instanceof java.util.List ? (java.util.List)reqIDs : new ArrayList(reqIDs);
         // Without a filter, the detail level falls back to the base value 2.
         RequestFilter reqFilter = filterID != null ? getRequestManager().getRequestFilterById(filterID) : null;
         
         long detailLevel = getDefaultDetailLevelForRequestFilter(reqFilter);
         
         return fixRequestTypeForFlexRequests(getRequestManager().getNextRequestsForManager(empID , requestIDs , null , true ,
                 isSoftValEnabled, isNetStaffingSoftValEnabled, detailLevel));
    }
 
    
    /**
     * Base mask 3, widened by type: "time-off" gives 0x400003 and "flex-time" gives 0x10400003.
     * Any other type keeps 3.
     */
    public static RequestAggregate getRequest(ID requestID , String requestType) throws RemoteException, BbmFinderException, BbmCreateException, RmHardValidationException {
         long detailLevel = 3L;
         
         if ("time-off".equals(requestType))
            detailLevel = detailLevel | 0x400000L;
         else if ("flex-time".equals(requestType))
           detailLevel = detailLevel | 0x10400000L;
         
         return fixRequestTypeForFlexRequest(getRequestManager().getRequestByID(requestID,  requestType, true , true , detailLevel));
    }
    
    /**
     * Builds a one-element collection of IDs, requests and employee names. If the request is not
     * found, all three parts are empty.
     */
    public static RequestCollection getRequestCollectionForRequest(ID requestID , String requestType, RequestContext context) throws RemoteException, BbmFinderException, BbmCreateException, RmHardValidationException, BbmException {
        // wraps a single request into a RequestCollection
        RequestAggregate request = getRequest(requestID ,requestType);
        long detailLevel = 1L;
        if ("time-off".equals(requestType))
            detailLevel = detailLevel | 0x400000L;
        
        ArrayList listIDs = new ArrayList();
        if (request != null) 
            listIDs.add(request.getID());        
        ArrayList requestList = new ArrayList();
        if (request != null) 
            requestList.add(request);
                
        // Stays an empty map when there is no request, so the collection is still built with
        // non-null parts.
        Map<ID, EmployeeName> empNameMap = new HashMap(1);
        List<ID> empList = new ArrayList();
        if (request != null) {
            empList.add(request.getEmployeeID());
            empNameMap = RequestsMH.getEmpNameMap(context, empList);
        }
        
        return new RequestCollection(listIDs, requestList, empNameMap);
    }
    
    public static OrganizationSetting getOrgSetting(ID orgID) throws RemoteException, BbmFinderException, BbmCreateException {
        return getOrgConfigManager().getConfiguration(orgID);
    }
    
    /**
     * Returns null when the employee has no organization, without asking the config manager.
     */
    public static OrganizationSetting getOrgSettingForEmployee(RequestContext context, ID empID) throws RemoteException, BbmException {
        ID orgID = OrganizationModelHandler.getEmployeeOrgID(context, empID);
        if (orgID == null)
            return null;
        return getOrgSetting(orgID);
    }
  
    /**
     * Maps the users named in the request's audit trail. Duplicate user IDs collapse in the set,
     * so each user is fetched once.
     */
    public static Map getUserMapForRequest(RequestAggregate request) throws RemoteException, CoreException {
        // An empty audit trail returns this immutable empty map without any call to the user
        // manager.
        Map userMap = Collections.emptyMap();
        
        UserManager uManager = CoreManagerFactory.getUserManager(false);
        
        Collection ratList = request.getAuditTrail();
        if (!ratList.isEmpty()) {
            HashSet userIDs = new HashSet(ratList.size());
            Iterator it = ratList.iterator();
            while (it.hasNext()) {
                RequestAuditTrail rat = (RequestAuditTrail) it.next();
                ID userID = rat.getBpUserId();
                userIDs.add(userID);
            }
            userMap = uManager.getUsersByIDs(userIDs);
        }
        
        return userMap;
    }      
    
    /**
     * Searches the employee's published events of type mask 128 between the start and end of
     * shiftDate's day in the given zone.
     */
    public static Event findShiftAssignmentEvent(ID empID, Date shiftDate, TimeZone tz) throws RemoteException, BbmException {
        Event result = null;
        
        Date fromDate = DateTimeUtil.getDayStart(shiftDate, tz);
        Date toDate = DateTimeUtil.getDayEnd(shiftDate, tz);        
        int eventTypeMask = 128;
        
        // get the events
        Collection scheduleEvents = WfmManagerFactory.getScheduleAccessManager().getPublishedEventsForWorkResourceByType( eventTypeMask, empID, fromDate,toDate );
        
        // in case, a work shift may start on the shift date and end on the next day, just find a event
        // whose start time is equal to fromDate or after fromDate
        for (Iterator i = scheduleEvents.iterator(); i.hasNext();) {
            Event event = (Event) i.next();
            // Returns the first event, in the order the service returns them, that starts at or
            // after the start of the day. It is null when none qualifies.
            if (event.getStartTime().compareTo(fromDate) >= 0) { // not before fromDate
                result = event;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Collects distinct employee IDs across requests of mixed types. A swap request adds all of
     * its employees and each other known type adds its one employee. Elements of any other request
     * type add nothing.
     */
    public static Collection<ID> getUniqueEmpIDs(Collection requests) {
        Set<ID> empIDSet = new HashSet<ID> (requests.size());
        
        Iterator it = requests.iterator();
        while (it.hasNext()) {
            RequestAggregate req = (RequestAggregate) it.next();
 
            if (req instanceof TORequest) {
                TORequest tor = (TORequest) req;
                empIDSet.add(tor.getEmployeeID()); 
            } else if (req instanceof ShiftSwapRequest) {
                ShiftSwapRequest ssr = (ShiftSwapRequest) req;
                empIDSet.addAll(ssr.getEmployees());
            } else if (req instanceof ShiftBidRequest) {
                ShiftBidRequest sbr = (ShiftBidRequest) req;
                empIDSet.add(sbr.getEmployeeID());
            } else if (req instanceof CustShiftReq) {
                CustShiftReq csr = (CustShiftReq) req;
                empIDSet.add(csr.getEmployeeID());
            }
         }
        
        return empIDSet;
    }
    
    /**
     * Passes straight through to the employee handler to resolve names in bulk.
     */
    public static Map<ID, EmployeeName> getEmpNameMap(RequestContext context, Collection<ID> empIDList) throws RemoteException, BbmException {
        return EmployeeModelHandler.getEmployeeNamesByIDs(context, empIDList);
    }
    
    /**
     * Resolves employee names for all users in userMap, then always adds the request's own
     * employee. A null result from the bulk lookup is replaced by an empty map first.
     */
    public static Map getEmpNameMap(RequestContext context, Map userMap, RequestAggregate request) throws RemoteException, BbmException {
        Collection users = userMap.values();
        HashMap empNameMap = EmployeeModelHandler.getEmployeeNamesByUsers(context, users);
        if (empNameMap == null) empNameMap = new HashMap(); // anyway we need to return "request resource"
        ID empID = request.getEmployeeID();
        EmployeeName empName = EmployeeModelHandler.getEmployeeNameByID(context, empID);
        // Written last, so it replaces any entry already present for the same employee ID.
        empNameMap.put(empID, empName);
        return empNameMap;
    }      
    
    public static Map getEmpOrgMap(RequestContext context, Collection empIDList) throws RemoteException, BbmException {
        return OrganizationModelHandler.getEmployeeOrgMap(context, empIDList, null);
    }
    
    public static ID getEmpOrgID(RequestContext context ,ID empID) throws RemoteException, BbmException {
        return OrganizationModelHandler.getEmployeeOrgID(context, empID);
    }
    
    /**
     * Returns the time-off pool of the assignment that overlaps now. It falls back to the first
     * assignment returned, and gives null when the employee has no assignments.
     */
    public static TOPool getEmpPool(final RequestContext         context,
                                    final ID                        empoyeeID
    									) throws Exception {
    	
    	ID poolID = null;
    	TOPool pool = null;
        Date now = new Date();
        
        // Search using BigBang and Armageddon
        // Hopefully at the time of the end of the solar-system
        // we are not using this software at the moment
                       
        Calendar bigBangCal = Calendar.getInstance();
        // Only the year is changed; the month, day and time stay those of the current moment, so
        // the window runs from 1900 to 2100 on today's date.
        bigBangCal.set(Calendar.YEAR, 1900);
        Calendar armageddonCal = Calendar.getInstance();
        armageddonCal.set(Calendar.YEAR, 2100);
                            
    	Collection poolHistoryList = PeopleMH.getValidEmpTOPoolAssignments(empoyeeID, bigBangCal.getTime(), armageddonCal.getTime());
    	
    	// If Pool employee assignment not found:
    	// - no pool is returned
    	if(poolHistoryList != null && poolHistoryList.size() > 0) {
    	    
    	    Iterator it = poolHistoryList.iterator();
    	    
            while(it.hasNext()) {
                
                EmpTOPoolAssignment poolAss = (EmpTOPoolAssignment)it.next();
                
            	// An end of null is passed for the second period, so the test checks whether the
            	// assignment covers the moment now onward.
            	if(TimePeriodUtil.overlap(poolAss.getStartTime(), poolAss.getEndTime(), now, null)){
            		poolID = poolAss.getTOPoolID();
            		break;
            	}            	
            }
            
            // If not found the pool belonging the current time
            // fall back to the first assignment of the collection
            if(poolID == null){
            	// This runs only when none of the assignments overlaps now; the list is known
            	// non-empty here, so next() has an element.
            	EmpTOPoolAssignment poolAss = (EmpTOPoolAssignment) poolHistoryList.iterator().next();
            	poolID = poolAss.getTOPoolID();
            }
            
            // The pool is fetched from the time-off day facade only once an assignment ID has been
            // chosen.
            if(poolID != null){
            	CalendarTimeOffDayFacade ctodf = RmManagerFactory.getInstance().getTimeOffDayFacade(); 
            	pool = ctodf.getTOPool(poolID);
            }
            
    		return pool;
    	}
    	
    	return pool;
    }      
    
    /**
     * Forwards the IDs, their version numbers and the action name to the request manager
     * unchanged; that call is where multi-user conflicts surface as MultiUserException.
     */
    public static void processRequests(Collection reqIDs , Collection objVerNums , String action) throws MultiUserException, RemoteException, BbmCreateException, RmException, RmHardValidationException {
        getRequestManager().processRequests( reqIDs , objVerNums , action);
    }
    
    public static int[] getEmployeeTimeOffYearStart(RequestContext context, ID empID, ID orgID)
            throws BbmFinderException, Exception {
        // Delegates to the shared RequestUtil with the employee and organization IDs.
        return com.obritix.ejb.rm.requests.common.ejb.RequestUtil.getEmployeeTimeOffYearStart(empID, orgID);
    }
    
    public static RequestFilter getRequestFilterById(final ID filterID) throws BbmFinderException,
	    Exception {

	// Unlike getRequestTypeFromFilterID, a lookup failure propagates to the caller here.
	return getRequestManager().getRequestFilterById(filterID);
    }
    
   }
