/*
 * Routes request operations to one manager per request type ("shift-swap", "time-off",
 * "flex-time", "shift-bid", "cust-shift") and builds the request list a supervisor sees. Calls for
 * a single type go to the manager the factory returns for that type string. The value "all" fans
 * out over managers held in an array and a map, both filled by the constructor. The manager list
 * comes from one SQL query made of shared clauses plus the chosen type's clauses; its rows become
 * parallel lists of request, employee and organization IDs, which are pruned by organization
 * settings and duplicates before the first chunk of requests is loaded from the owning managers in
 * query order. Request methods open a thread-local cache region and close it in finally only when
 * they opened it; filter methods borrow a filter configuration manager and remove it after each
 * call.
 */
package com.obritix.ejb.rm.requests.commonrequestmanager.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDStringPair;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.cache.threadlocal.ThreadLocalForCacheManagerHelper;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilter;
import com.obritix.ejb.bbm.employeefilter.model.Filter;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.obritix.ejb.core.filterconfig.ejb.FilterConfigManager;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.cache.CacheUtilRM;
import com.obritix.ejb.rm.requests.common.ejb.RequestAuditTrailDAO;
import com.obritix.ejb.rm.requests.common.ejb.RequestDAO;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.model.Request;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.common.model.RequestAuditTrail;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.IRequestType;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.RequestCollection;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.RequestFilter;
import com.obritix.ejb.rm.requests.custshift.ejb.CustShiftReqMgr;
import com.obritix.ejb.rm.requests.flextime.ejb.FlexTimeRequestManager;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.ShiftBidRequestManager;
import com.obritix.ejb.rm.requests.swap.request.ejb.ShiftSwapRequestManager;
import com.obritix.ejb.rm.requests.timeoff.ejb.TORequestManager;
import com.obritix.ejb.rm.setup.calendartimeoff.ejb.CalendarTimeOffDayFacade;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.setup.timeoffbid.ejb.TimeOffBidDAO;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBid;
import com.obritix.ejb.rm.util.DAOUtil;
import com.obritix.ejb.rm.util.RmFilterUtil;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.ThreadLocalCache;
import com.fenlevo.ejb.core.security.model.SuperUserFacade;
import com.fenlevo.ejb.core.security.model.User;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Priority;

/**
 * Session bean implementing ICommonRequestManager. methodStart, methodFinish, handleException and
 * m_sessionContext are not declared in this class, so they come from SessionEJBBase; every public
 * method pairs methodStart with methodFinish in finally.
 */
public class CommonRequestManagerEJB extends SessionEJBBase implements ICommonRequestManager {
	/**
	 * One log category shared by all instances of the bean; it is also passed to the RequestUtil
	 * exception factories so wrapped exceptions are reported under the same category.
	 */
	private static Category m_cat = Log.initCategory(CommonRequestManagerEJB.class.getName());
    private static String m_className = CommonRequestManagerEJB.class.getName();
    /**
     * Alias given to EMPLOYEEAM in the shared FROM clause; the WHERE clause and sort cases 22 and
     * seniority refer to EMPAM.ID, EMPAM.PERSONID and EMPAM.STARTTIME through it, so renaming it
     * changes every generated reference together.
     */
    public static final String TABLE_EMPLOYEEAM_ALIAS = "EMPAM";
    /**
     * Request type keys whose order fixes the index of each manager in m_requestEJBManagersArr.
     * Every "all" loop, including the bulk deletes and the grouped loading in
     * getReqsFromEJBManagersOrdered, visits types in this order, and a type string absent here is
     * never loaded in "all" mode.
     */
    private static final String[] m_requestTypesArr = { "shift-swap",
                                                        "time-off", 
                                                        "flex-time",
                                                        "shift-bid",
                                                        "cust-shift"};
    /**
     * Manager for each type at the same index as m_requestTypesArr; filled once in the constructor
     * and never replaced afterwards.
     */
    private IRequestType[] m_requestEJBManagersArr = null;
    /**
     * Type string to manager, holding the same instances as the array; used where a lookup by type
     * is needed without the factory, including the casts to concrete manager classes in
     * processRequests.
     */
    private HashMap m_requestEJBManagersMap = null;    
    /**
     * Factory used both by the constructor and by the single-type dispatch in the public methods.
     */
    private final RmManagerFactory m_managerFactory = RmManagerFactory.getInstance(true);

    /**
     * Resolves each type's manager once and stores it in both the array and the map, so the two
     * views always agree; any failure from the factory propagates out of the constructor and the
     * bean is not created.
     */
    public CommonRequestManagerEJB() throws Exception {        
        super.init(m_className);
        m_requestEJBManagersArr = new IRequestType[m_requestTypesArr.length];
        m_requestEJBManagersMap = new HashMap(m_requestTypesArr.length);
        for (int i = 0; i < m_requestTypesArr.length; i++) {
            m_requestEJBManagersArr[i] = m_managerFactory.getRequestManagerByType(m_requestTypesArr[i], null, null);
            m_requestEJBManagersMap.put(m_requestTypesArr[i], m_requestEJBManagersArr[i]);
        }
    }

    /**
     * Supplies the class's log category to the base class.
     */
    @Override
    protected Category getCategory() {
        return m_cat;
    }
    
    /**
     * @see ICommonRequestManager#getRequestByID
     */
    @Override
    public RequestAggregate getRequestByID(ID requestId, String requestType, boolean incExpired, boolean runSoftValids, long detailLevel)
                    throws BbmFinderException, RmHardValidationException {
        // Validates arguments, opens the cache region, finds the manager for requestType and
        // returns that manager's result unchanged; all real loading is done by the type manager.
        final String _method_ = "getRequestByID";
        methodStart(_method_, requestId, requestType);

        // These checks sit before the try, so a null argument reaches the caller as a plain
        // IllegalArgumentException instead of being wrapped into a finder exception.
        if (requestId == null) {
            throw new IllegalArgumentException("requestId");
        }
        if (requestType == null) {
            throw new IllegalArgumentException("requestType");
        }
        // Owner key for the thread-local cache; the same string is handed to enable and to disable
        // so the release matches the acquisition.
        String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;
        try {
            // The returned flag is remembered so the finally block disables the cache only when
            // this call switched it on; a call nested inside an already open region leaves it
            // open.
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            IRequestType manager = m_managerFactory.getRequestManagerByType(requestType);
            if (manager == null) {
                // Thrown inside the try, so an unknown type ends up in the generic catch and is
                // wrapped into a BbmFinderException, unlike the null checks above.
                throw new IllegalArgumentException("manager");
            }
            return manager.getRequestByID(requestId, incExpired, runSoftValids, detailLevel);            
        } catch (BbmFinderException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (RmHardValidationException e) {        	
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) {
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            }
            methodFinish();
        }
    }

    /**
     * @see ICommonRequestManager#getRequestsByID
     */
    @Override
    public Collection getRequestsByID(Collection requestIds, String reqType, boolean incExpired, boolean runSoftValids, long detailLevel)
                    throws BbmFinderException, RmHardValidationException {
        final String _method_ = "getRequestsByID";
        // Same dispatch pattern as getRequestByID, but for a collection of IDs of one type;
        // reqType "all" has no special branch here and goes to the factory like any other string.
        methodStart(_method_, requestIds, reqType, new Boolean(incExpired), new Boolean(runSoftValids));

        if (requestIds == null) {
            throw new IllegalArgumentException("requestIds");
        }
        if (reqType == null) {
            throw new IllegalArgumentException("reqType");
        }
        String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            IRequestType manager = m_managerFactory.getRequestManagerByType(reqType);
            if (manager == null) {
                throw new IllegalArgumentException("manager");
            }
            // The literal true fills the slot that getRequestsByIDsEatExceptions passes as
            // runNetStaffingSoftVal, so this path always asks for the net staffing soft
            // validation.
            return manager.getRequestsById(requestIds, incExpired, runSoftValids, true, detailLevel);
        } catch (BbmFinderException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) {
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            }
            methodFinish();
        }
    }

    /**
     * @see ICommonRequestManager#getRequestsCountForEmployee
     */
    @Override
    public int getRequestsCountForEmployee(ID employeeId, String requestType) throws BbmFinderException, RmException, RmHardValidationException {
        // Counts the IDs the manager or managers return for the employee; the boolean passed to
        // getRequestIdsByEmployee is always false here.
        final String _method_ = "getRequestsCountForEmployee";
        methodStart(_method_, employeeId, requestType);

        if (employeeId == null) {
            throw new IllegalArgumentException("employeeId");
        }
        if (requestType == null) {
            throw new IllegalArgumentException("requestType");
        }
        // Starts as an empty list so the "all" branch can append each manager's IDs; the
        // single-type branch replaces it with the manager's own collection.
        Collection requests = new ArrayList(21);
        String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            if (!"all".equals(requestType)) {
                IRequestType manager = m_managerFactory.getRequestManagerByType(requestType);
                if (manager == null) {
                    throw new IllegalArgumentException("manager");
                }
                requests = manager.getRequestIdsByEmployee(employeeId, false);
                // A null result from a single manager is reported as a NO_OBJECTS RmException
                // instead of a count of zero.
                if (requests == null) {
                    throw RequestUtil.createRmException("NO_OBJECTS", null, m_cat);
                }
                return requests.size();
            }
            
            // For "all" the count is the sum of the per-manager list sizes, in array order; for
            // example 2 shift-swap IDs, 3 time-off IDs and none elsewhere give 5.
            for (int i = 0; i < m_requestEJBManagersArr.length; i++) {
                IRequestType manager = m_requestEJBManagersArr[i];
                requests.addAll(manager.getRequestIdsByEmployee(employeeId, false));
            }
            return requests.size();
        } catch (BbmFinderException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (RmException e) {
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) {
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            }
            methodFinish();
        }
    }
    
    /**
     * @see ICommonRequestManager#getRequestsByEmployee
     */
    @Override
    public Collection getRequestsByEmployee(ID empID, String reqType, boolean incExpired, boolean runSoftValids, long detailLevel)
                    throws BbmFinderException, RmHardValidationException {
        // Returns one type's requests for an employee directly from its manager, or, for "all",
        // collects the requests of every type the logged-in user may view.
        final String _method_ = "getRequestsByEmployee";
        methodStart(_method_, empID, reqType, new Boolean(incExpired), new Boolean(runSoftValids));

        if (empID == null) {
            throw new IllegalArgumentException("empID");
        }
        if (reqType == null) {
            throw new IllegalArgumentException("reqType");
        }
        // Only filled in the "all" branch; the single-type branch returns the manager's collection
        // itself.
        ArrayList requests = new ArrayList(10);
        String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            if (!"all".equals(reqType)) {
                IRequestType reqMgr = m_managerFactory.getRequestManagerByType(reqType);
                if (reqMgr == null) {
                    throw new IllegalArgumentException("reqMgr");
                }
                return reqMgr.getRequestsByEmployee(empID, incExpired, runSoftValids, detailLevel);
            }
            // The employee's current organization setting decides below whether time-off requests
            // take part in the "all" result.
            ID empOrgID = TOCalcUtil.getCurrentOrgIDForEmployeeID(empID);
            OrganizationSetting empOrgSetting = CacheUtilRM.getOrgSetting(empOrgID);
            boolean AGTOWFlowActive = empOrgSetting.getAgentTimeOffWorkflowActive();
            for (int i = 0; i < m_requestEJBManagersArr.length; i++) {
                IRequestType reqMgr = m_requestEJBManagersArr[i];
                String reqTypeForReqMgr = m_requestTypesArr[i];
                // Time-off requests are left out of "all" when the organization's agent time-off
                // workflow is inactive; the other four types are still visited.
                if (reqTypeForReqMgr.equals("time-off") && AGTOWFlowActive == false) {
                    continue;
                }
                try {
                    // Each manager checks the login user taken from the session context; a manager
                    // that refuses simply contributes nothing.
                    if (reqMgr.isUserAuthorizedToViewPersonalRequests(RequestUtil.getLoginUserBasic(m_sessionContext))) {
                        Collection reqsForEmp = reqMgr.getRequestsByEmployee(empID, incExpired, runSoftValids, detailLevel);
                        requests.addAll(reqsForEmp);
                    }
                } catch (Exception e) {
                    // A failure for one type is logged and swallowed so the other types still
                    // appear in the result; only exceptions outside this loop reach the caller.
                    m_cat.error("Not propogating caught exception: " + e.getMessage(), e);
                }
            }
            // Requests are grouped by type in m_requestTypesArr order, each group in the order its
            // manager returned it.
            return requests;
        } catch (BbmFinderException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) {
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            }
            methodFinish();
        }
    }

    /**
     * @see ICommonRequestManager#getRequestsForManager
     */
    @Override
    public RequestCollection getRequestsForManager(ID empID, ID filterID, String findName, int sortColumn, int sortDirection,
                    int chunkSize, boolean incExpired, boolean runSoftValids, boolean runNetStaffingSoftVal, long detailLevel) throws BbmFinderException,
                    RmHardValidationException {
        // Loads the stored filter for filterID and delegates to the RequestFilter overload; a null
        // filterID passes a null filter, which that overload turns into a show-all-types filter.
        String methodName = "getRequestsForManager";
        methodStart(methodName, new Object[] { empID, filterID, findName, new Integer(sortColumn), new Integer(sortDirection), 
                new Integer(chunkSize), new Boolean(incExpired), new Boolean(runSoftValids)});
        
        // Differs from the other overload's setter ID, which this method calls while its own cache
        // region is still open.
        String setterID = m_className + '.' + methodName + '_' + "filterID";
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            RequestFilter requestFilter = null;
            if (filterID != null) {
                // A load failure is only logged here; the null check that follows then throws a
                // NullPointerException, which the generic catch turns into a BbmFinderException.
                try {
                    requestFilter = getRequestFilterById(filterID);
                } catch (Exception e) {
                    m_cat.error("Error getting request filter", e);
                }
                if (requestFilter == null) {
                    throw new NullPointerException("requestFilter");
                }
            }
            return getRequestsForManager(empID, requestFilter, findName, sortColumn, sortDirection, chunkSize, incExpired, runSoftValids, runNetStaffingSoftVal,
                            detailLevel);

        } catch (BbmFinderException e) {
            m_cat.error(e,e);
            // This overload and the next call handleException with a false second argument, unlike
            // most single-request methods here.
            handleException(e, false);
            throw e;
        } catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e, false);
            throw e;
        } catch (Exception e) {
            handleException(e, false);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) {
                // we have enabled the cache -- now it's time to disable it
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            }
            methodFinish();
        }
    }
    
    /**
     * @see ICommonRequestManager#getRequestsForManager
     */
    @Override
    public RequestCollection getRequestsForManager(ID mgrEmpID, RequestFilter reqFilter, String findName, int sortColumn, int sortDirection, int chunkSize, boolean incExpired,
                           boolean runSoftValids, boolean runNetStaffingSoftVal, long detailLevel)
                    throws BbmFinderException, RmHardValidationException {
        // Builds the supervisor's request list: narrows employees and organizations from the
        // filter, runs the combined SQL, prunes rows by organization settings and duplicates, then
        // loads at most one chunk of requests in sorted order. The returned collection carries
        // every matching ID so later chunks can be requested with getNextRequestsForManager.
        final String _method_ = "getRequestsForManager";
        methodStart(_method_, new Object[] { mgrEmpID, reqFilter, findName, new Integer(sortColumn), new Integer(sortDirection),
                           new Integer(chunkSize), new Boolean(incExpired), new Boolean(runSoftValids)});
        // Only the manager ID is required; a null filter is replaced below.
        if (mgrEmpID == null) {
            throw new IllegalArgumentException("mgrEmpID");
        }

        String setterID = m_className + '.' + _method_ + '_' + "filter";
        boolean cacheEnabled = false;
        boolean threadCacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            // Second per-thread cache, separate from the cache manager helper; its flag is handed
            // to ThreadLocalCache.clear in finally.
            threadCacheEnabled = ThreadLocalCache.enable();

            if (reqFilter == null) {
                // Without a filter, show all request types
                reqFilter = new RequestFilter(mgrEmpID, "default filter");
                // The name "default filter" set above makes the shared WHERE clause restrict to
                // active, unexpired requests, because getSelectFromWhereOrderByClausesForAllReqs
                // compares the filter name with that string.
                reqFilter.setKey("request-type", "all");
            }
            // "all" selects the shared query only and grouped loading; any other value adds the
            // type manager's SQL and its own filter and sort step.
            String filterReqType = (String) reqFilter.getValueForKey("request-type");

            Collection empIDsFiltered = null;
            // Trump supervisor filter if exists with a employee filter
            if (reqFilter.isKeySet("employee")) {
                // A one-element ArrayList is used so the TO pool step below can narrow it in place
                // with retainAll.
                ID empId = (ID) reqFilter.getValueForKey("employee");
                empIDsFiltered = new ArrayList();
                empIDsFiltered.add(empId);
            } else if (reqFilter.isKeySet("supervisor")) {
                // Employees come from the organization, supervisor and campaign employee filters
                // for the privileged organizations.
                empIDsFiltered = getEmpIDsForMgrUsingReqFilter(mgrEmpID, reqFilter);

                // No employees match the supervisor filter: return an empty result
                if (empIDsFiltered == null || empIDsFiltered.isEmpty())
                    return new RequestCollection(Collections.EMPTY_LIST, Collections.EMPTY_LIST, Collections.EMPTY_MAP);
            }
            // Organizations where the manager may view requests, narrowed by the bid or
            // organization keys of the filter; this list always goes into the WHERE clause.
            Collection mgrViewPrivOrgs = getOrgIDsForMgrUsingReqFilter(mgrEmpID, reqFilter);
            // First element says whether a time-off pool restriction applies; second holds the
            // pool's employee IDs or null.
            Pair empIDSetPair = getEmpIDsForTOPool(reqFilter);
            if (empIDSetPair != null && ((Boolean)empIDSetPair.getFirst()).booleanValue()) {            	
                // Intersects with any employee list already chosen; for example [e1, e2] and pool
                // [e2, e3] leave [e2]. With no earlier list the pool's IDs are used as they are.
                Collection empIDs = (Collection)empIDSetPair.getSecond();
                if (empIDs != null) {
                    if ( empIDsFiltered != null)    
                        empIDsFiltered.retainAll(empIDs);
                    else
                        empIDsFiltered = empIDs;
                }
                else {
                    // A pool that applies but yields no ID list yields no employees, so the empty
                    // result below is returned.
                    empIDsFiltered = null;                   
                }
                if(empIDsFiltered == null || empIDsFiltered.isEmpty())
                    return new RequestCollection(Collections.EMPTY_LIST, Collections.EMPTY_LIST, Collections.EMPTY_MAP);
            }
            // Index 0 holds request IDs, 1 types, 2 employee IDs, 3 organization IDs and 4 the
            // ID-to-type map; the type list at index 1 is not read here because the map carries
            // the same information.
            Object[] fourElemArr = getRequestIDsSortedUsingReqFilter(empIDsFiltered, mgrViewPrivOrgs, reqFilter, findName, incExpired, sortColumn, sortDirection);
            List reqIDsAfterFilter = (List) fourElemArr[0];
            Map reqIDToReqTypeMap = (Map)fourElemArr[4];
            List reqEmpIDsForReqIDs = (List) fourElemArr[2];
            // The pruning steps below change these three lists and the map in place through
            // parallel iterators, so they must stay the very objects read from the array and keep
            // equal lengths; the two setting filters run before duplicate removal.
            List reqEmpOrgIDForReqIDs = (List) fourElemArr[3];
            
            // Process Activate Manager TO Workflow Setting
            processActivateManagerTOWorkflowSetting(reqIDsAfterFilter, 
                                                    reqIDToReqTypeMap, 
                                                    reqEmpIDsForReqIDs, 
                                                    reqEmpOrgIDForReqIDs);
                               
            // Process Enable Shift Swap Setting
            processEnableShiftSwapSetting(reqIDsAfterFilter, reqIDToReqTypeMap, reqEmpIDsForReqIDs, reqEmpOrgIDForReqIDs);     
                
            // The query may return the same request in several rows
            removeDuplicateRequests(reqIDsAfterFilter, reqIDToReqTypeMap, reqEmpIDsForReqIDs, reqEmpOrgIDForReqIDs);
            
            // For a single request type, its manager applies the filter and sort criteria
            Collection reqs = null;
            // For a single type the manager filters and re-sorts the IDs and returns them with the
            // requests it already loaded; those requests are handed on so they are not loaded a
            // second time.
            if (!"all".equals(filterReqType)) {
                Pair reqsEmpIDsPairAfterFilter = applyFilterAndSortCriteriaForReqIDs(mgrEmpID, reqIDsAfterFilter, reqFilter, sortColumn, sortDirection, incExpired,
                                                                                             detailLevel, runSoftValids, runNetStaffingSoftVal);

                reqIDsAfterFilter = (List) reqsEmpIDsPairAfterFilter.getFirst();
                
                reqs = (Collection) reqsEmpIDsPairAfterFilter.getSecond();
                
            }
            // Also reached when the type manager's filter removes every ID.
            if (reqIDsAfterFilter == null || reqIDsAfterFilter.isEmpty()) {
                return new RequestCollection(Collections.EMPTY_LIST, Collections.EMPTY_LIST, Collections.EMPTY_MAP);
            }

            // Load the top N reqs -- that were sorted appropriately
            int adjChunkSize = chunkSize == Integer.MAX_VALUE ? reqIDsAfterFilter.size() : chunkSize;
            // Integer.MAX_VALUE means everything, but the chunk never exceeds 4096; for example
            // 5000 IDs give 4096, while a chunk size of 50 stays 50.
            adjChunkSize = Math.min(adjChunkSize, 4096);            
            // Loading always starts at index 0 here; the grouped "all" path is chosen from the
            // filter type, not from the IDs themselves.
            Pair reqsEmpIDsPair = getReqsFromEJBManagersOrdered(reqIDsAfterFilter, reqIDToReqTypeMap, "all".equals(filterReqType), incExpired, runSoftValids, 
                                                                runNetStaffingSoftVal, 0, adjChunkSize, detailLevel, reqs);

            LinkedList sortedReqs = (LinkedList) reqsEmpIDsPair.getFirst();
            // Employee IDs collected from the loaded requests by each manager, used only to look
            // up display names.
            Set reqEmpIDs = (Set) reqsEmpIDsPair.getSecond();            

            WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
            Map nameMap = wrm.getEmployeeNamesByIDs(reqEmpIDs);

            // Include request IDs that are to be loaded later.
            return new RequestCollection(reqIDsAfterFilter, sortedReqs, nameMap);
        } catch (BbmFinderException e) {
            m_cat.error(e,e);
            handleException(e, false);
            throw e;
        } catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e, false);
            throw e;
        } catch (Exception e) {
            handleException(e, false);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) {
                // we have enabled the cache -- now it's time to disable it
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            }
            // Clears the per-thread cache using the flag returned by enable, which is false when
            // the enable call was skipped by an early exception.
            ThreadLocalCache.clear(threadCacheEnabled);
            methodFinish();
        }
    }

    /**
     * @see ICommonRequestManager#applyFilterAndSortCriteriaForReqIDs
     */
    @Override
    public Pair applyFilterAndSortCriteriaForReqIDs(ID mgrEmpID, List reqIDsAfterFilter, RequestFilter reqFilter, int sortColumn, int sortDirection,
                           boolean inclExpired, long detailLevel, boolean runSoftValids, boolean runNetStaffingSoftVal) throws BbmFinderException {
        // Precondition: the filter names one concrete type; the manager is then taken from the map
        // and does the whole job.
        String filterReqType = (String) reqFilter.getValueForKey("request-type");


        if ("all".equals(filterReqType)) {
            throw new IllegalArgumentException("RequestFilter.requestType cannot be ALL");
        }
        IRequestType reqMgr = (IRequestType) m_requestEJBManagersMap.get(filterReqType);
        try {
            return reqMgr.applyFilterAndSortCriteriaForReqIDs(mgrEmpID, reqIDsAfterFilter, reqFilter, sortColumn, sortDirection, inclExpired, detailLevel, runSoftValids,
                            runNetStaffingSoftVal);
        } catch (Exception e) {            
            // Any failure from the manager is handled and wrapped into a BbmFinderException,
            // including checked exceptions of other kinds.
            handleException(e);
            throw new BbmFinderException(e);
        }
    }
    
    /**
     * @see ICommonRequestManager#getNextRequestsForManager
     */
    @Override
    public RequestCollection getNextRequestsForManager(ID mgrEmpID, List givenIDs, RequestFilter reqFilter, boolean incExpired, boolean runSoftValids,
                    boolean runNetStaffingSoftVal, long detailLevel) throws BbmFinderException,
                    RmHardValidationException {
        // Loads a later chunk of the manager list from IDs the caller already holds, in the order
        // given; request types are read back from the database because the caller keeps only IDs.
        final String _method_ = "getNextRequestsForManager";
        methodStart(_method_, mgrEmpID, givenIDs, new Boolean(incExpired), new Boolean(runSoftValids));

        Jdmo dmo = null;
        String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            JdmoRowset rs = null;
            Map reqIDToType = null;
            try {
                dmo = new Jdmo(false);
                // Single query for the ID and type of every given request; the result is turned
                // into an ID-to-type map sized to the number of IDs.
                String query = "SELECT A.ID, A.REQUESTTYPE FROM REQUEST A " + " WHERE A.ID IN " + dmo.createInClause(givenIDs);
                DAOUtil.ColumnMetaData[] reqIDReqTypeColMetaData = { new DAOUtil.ColumnMetaData(1, 1), new DAOUtil.ColumnMetaData(2, 2) };
                reqIDToType = DAOUtil.getFromSQLQueryColMap(dmo, query, reqIDReqTypeColMetaData, givenIDs.size());
            } finally {
                if (rs != null) {
                    rs.close();
                }
            }

            // Loads in grouped "all" mode because a chunk may mix types, and uses the full list
            // size as the chunk so every given ID is loaded from index 0.
            Pair reqsEmpIDsPair = getReqsFromEJBManagersOrdered(givenIDs, reqIDToType, true, incExpired, runSoftValids,
                            runNetStaffingSoftVal, 0, givenIDs.size(), detailLevel, null);
            LinkedList orderedReqs = (LinkedList) reqsEmpIDsPair.getFirst();
            Collection reqEmpIDs = (Collection) reqsEmpIDsPair.getSecond();
            
            WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
            Map empIDToEmpNameMap = wrm.getEmployeeNamesByIDs(reqEmpIDs);
            // The given IDs are returned as the ID list, matching what getRequestsForManager
            // returns for the first chunk.
            return new RequestCollection(givenIDs, orderedReqs, empIDToEmpNameMap);
        } catch (BbmFinderException e) {
            m_cat.error(e,e);
            handleException(e);
            throw e;
        } catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) {
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            }
            // Releases the Jdmo created for the type lookup after the requests are loaded.
            if (dmo != null) {
                dmo.cleanUp();
            }
            methodFinish();
        }
    }

    private void filterInvalidRequests(LinkedList sortedReqs) {
        Iterator iter = sortedReqs.iterator();
        while(iter.hasNext()) {
            RequestAggregate reqAgg = (RequestAggregate)iter.next();
            if ("invalid".equals(reqAgg.getRequestStatus())) {
                iter.remove();
            }
        }
    }

    /**
     * @see ICommonRequestManager#createRequest
     */
    @Override
    public ID createRequest(RequestAggregate request, String comment) throws BbmCreateException, RmHardValidationException {
        // Routes creation to the manager named by the request's own type and returns the new ID
        // from that manager.
        final String _method_ = "createRequest";
        methodStart("createRequest", request, comment);

        if (request == null) {
            throw new IllegalArgumentException("request");
        }
        // Read before the try, so a null type reaches the factory and is handled by whatever it
        // does with null; the resulting failure, if any, is wrapped below.
        String requestType = request.getRequestType();
        String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            IRequestType manager = m_managerFactory.getRequestManagerByType(requestType);

            if (manager == null) {
                throw new IllegalArgumentException("manager");
            }
            return manager.createRequest(request, comment);
        } catch (BbmCreateException e) {
            m_cat.error(e,e);
            handleException(e);
            throw e;
        } catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            // Non-create, non-validation failures become BbmCreateException through the
            // RequestUtil wrapper.
            throw RequestUtil.createBbmCreateExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) {
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            }
            methodFinish();
        }
    }

    /**
     * @see ICommonRequestManager#updateRequest
     */
    @Override
    public void updateRequest(RequestAggregate request, String comment) throws BbmUpdateException, MultiUserException, RmHardValidationException {
        // Routes the update to the manager for the request's own type; the manager performs the
        // write.
        final String _method_ = "updateRequest";
        methodStart(_method_, request, comment);

        if (request == null) {
            throw new IllegalArgumentException("request");
        }

        String requestType = request.getRequestType();
        String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            IRequestType manager = m_managerFactory.getRequestManagerByType(requestType);

            if (manager == null) {
                throw new IllegalArgumentException("manager");
            }
            manager.updateRequest(request, comment);
        } catch (BbmUpdateException e) {
            m_cat.error(e,e);
            handleException(e);
            throw e;
        } catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (MultiUserException e) {
            m_cat.error(e,e);
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) {
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            }
            methodFinish();
        }
    }

    /**
     * @see ICommonRequestManager#changeRequestState
     */
    @Override
    public void changeRequestState(ID requestId, String state, String objectVersionNumber, String comment, String requestType) throws RmException, RmHardValidationException {
        // Changes one request's state through the manager for requestType, passing the object
        // version number along for the manager's concurrency check.
        final String _method_ = "changeRequestState";
        methodStart(_method_, requestId, state, comment, requestType);

        String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            IRequestType manager = m_managerFactory.getRequestManagerByType(requestType);

            if (manager == null) {
            	// An unknown type is reported as an INVALID_REQUEST_TYPE RmException rather than
            	// IllegalArgumentException, unlike the other dispatch methods.
            	throw RequestUtil.createRmException("INVALID_REQUEST_TYPE", new Object[] { requestType }, m_cat);
            }
            manager.changeRequestStateByID(requestId, state, objectVersionNumber, comment);
        } catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (RmException e) {
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createRmExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) {
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            }
            methodFinish();
        }
    }

    /**
     * @see ICommonRequestManager#processRequests
     */
    @Override
    public void processRequests(Collection reqIDs, Collection objVerNums, String reqAction) throws RmException, RmHardValidationException {
        // Applies one action to many requests of mixed types: base rows are loaded once, each ID
        // is paired with its version number by position, and each request goes to the manager for
        // its kind.
        final String _method_ = "processRequests";
        methodStart(_method_, reqIDs, objVerNums, reqAction);

        RequestDAO reqDAO = null;
        String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            // One DAO load for all IDs gives the base Request objects used to decide each
            // request's kind.
            reqDAO = new RequestDAO("all", 1L);
            Collection requests = reqDAO.getRequestsByIDs(reqIDs, 1L);
            Map reqIDToReqMap = RequestUtil.getMapOfIDsForVOBases(requests);
            // The casts require the factory to return these concrete manager classes for each key;
            // otherwise a ClassCastException ends the whole batch.
            ShiftSwapRequestManager ssMgr = (ShiftSwapRequestManager) m_requestEJBManagersMap.get("shift-swap");
            TORequestManager toMgr = (TORequestManager) m_requestEJBManagersMap.get("time-off");
            FlexTimeRequestManager ftMgr = (FlexTimeRequestManager) m_requestEJBManagersMap.get("flex-time");
            ShiftBidRequestManager sbReqMgr = (ShiftBidRequestManager) m_requestEJBManagersMap.get("shift-bid");
            CustShiftReqMgr csReqMgr = (CustShiftReqMgr) m_requestEJBManagersMap.get("cust-shift");
            // Aggregates loaded through the flex-time manager tell which time-off rows are
            // flex-time requests.
            Map<ID, RequestAggregate> toRequestMap = ftMgr.getRequestMapByIDs(reqIDs, 268435457L);
            // Version numbers are consumed in step with IDs; with IDs [r1, r2] and versions ["3",
            // "7"], r1 gets "3" and r2 gets "7". Extra version numbers are ignored.
            Iterator verNumItr = objVerNums.iterator();
            for (Iterator reqIDsItr = reqIDs.iterator(); reqIDsItr.hasNext();) {
                ID reqID = (ID) reqIDsItr.next();
                if (!verNumItr.hasNext())
                    throw new RuntimeException("Error: Cannot find version number for request with ID: " + reqID);
                String reqVerNum = (String) verNumItr.next();
                Request req = (Request) reqIDToReqMap.get(reqID);
                if (req == null) {
                    throw new RuntimeException("Error: Cannot find request with ID in map: " + reqID);
                }
                // The version supplied by the caller overwrites the loaded one, so processing is
                // checked against the version the caller saw.
                req.setObjectVersionNumber(reqVerNum);
                boolean propogateException = false;

                try {
                    // Flex-time requests are stored as time-off requests, so the aggregate decides
                    // which manager processes them; a missing aggregate falls back to the time-off
                    // manager.
                    if (req.isTimeOffRequest()) {
                        RequestAggregate reqAggr = toRequestMap.get(reqID);
                        if (reqAggr != null && reqAggr.isFlexTimeRequest()) {
                            ftMgr.processSingleRequest(req, reqAction);
                        } else {
                            toMgr.processSingleRequest(req, reqAction);
                        }

                    } else if (req.isShiftSwapRequest()) {
                        ssMgr.processSingleRequest(req, reqAction);
                    } else if (req.isShiftBidRequest()) {
                        sbReqMgr.processSingleRequest(req, reqAction);
                    } else if (req.isCustShiftRequest()) {
                        csReqMgr.processSingleRequest(req, reqAction);
                    } else {
                        // Only an unknown request type is marked for propagation; this stops the
                        // batch instead of being skipped.
                        propogateException = true;
                        throw new IllegalArgumentException(req.getRequestType());
                    }
                } catch (Exception e) {
                    // Failures of single requests are logged and the loop continues with the next
                    // ID, so earlier requests stay processed.
                    m_cat.l7dError("GROUP_ACTION_EXCEPTION", new Object[] { e.getLocalizedMessage() }, e);
                    if (propogateException) {
                        throw e;
                    }
                }
            }
        } catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e, false);
            throw e;
        } catch (RmException e) {
            handleException(e, false);
            throw e;
        } catch (Exception e) {
            handleException(e, false);
            throw RequestUtil.createRmExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) {
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            }
            if (reqDAO != null) {
                // Releases the DAO's resources after the batch, whether it ended normally or by
                // exception.
                reqDAO.cleanUp();
            }
            methodFinish();
        }
    }

    /**
     * @see ICommonRequestManager#deleteRequest
     */
    @Override
    public void deleteRequest(ID requestId, String requestType, String comment) throws BbmRemoveException, RmHardValidationException {
        // Validates both arguments before the try, then routes the delete to the type's manager
        // with the comment.
        final String _method_ = "deleteRequest";
        methodStart(_method_, requestId, requestType, comment);

        if (requestId == null) {
            throw new IllegalArgumentException("requestId");
        }

        if (requestType == null) {
            throw new IllegalArgumentException("requestType");
        }

        String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            IRequestType manager = m_managerFactory.getRequestManagerByType(requestType);

            if (manager == null) {
                throw new IllegalArgumentException("manager");
            }
            manager.deleteRequest(requestId, comment);
        } catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (BbmRemoveException e) {
            m_cat.error(e,e);
            handleException(e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmRemoveExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) {
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            }
            methodFinish();
        }
    }

    /**
     * @see ICommonRequestManager#deleteRequests
     */
    @Override
    public void deleteRequests(Collection ids, String requestType, String comment) throws BbmRemoveException, RmHardValidationException {
        // Deletes several requests of one concrete type through its manager; "all" is rejected
        // because there is no fan-out branch here.
        final String _method_ = "deleteRequests";
        methodStart(_method_, ids, comment);

        if (ids == null) {
            throw new IllegalArgumentException("ids");
        }
        if (requestType.equals("all")) {
            throw new IllegalArgumentException("requestType");
        }

        String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            IRequestType manager = m_managerFactory.getRequestManagerByType(requestType);

            if (manager == null) {
                throw new IllegalArgumentException("manager");
            }

            manager.deleteRequests(ids, comment);
        } catch (BbmRemoveException e) {
            m_cat.error(e,e);
            handleException(e);
            throw e;
        } catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmRemoveExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) {
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            }
            methodFinish();
        }
    }

    /**
     * @see ICommonRequestManager#deleteRequestsByType
     */
    @Override
    public void deleteRequestsByType(ID organizationId, boolean isForBranch, String requestType, ID subType) throws BbmRemoveException, RmHardValidationException {
        // Deletes an organization's requests of one type, or of every type in array order when
        // requestType is "all".
        final String _method_ = "deleteRequestsByType";
        methodStart(_method_, organizationId, new Boolean(isForBranch), requestType, subType);

        if (organizationId == null) {
            throw new IllegalArgumentException("organizationId");
        }

        if (requestType == null) {
            throw new IllegalArgumentException("requestType");
        }

        // Declared outside the loop so the last manager reached is the one in use when an
        // exception leaves the loop.
        IRequestType manager = null;
        String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            if (!requestType.equals("all")) {
                manager = m_managerFactory.getRequestManagerByType(requestType);

                if (manager == null) {
                    throw new IllegalArgumentException("manager");
                }
                manager.deleteRequests(organizationId, isForBranch, subType);
            } else {
                // In "all" mode the subtype is not passed on, and each manager gets null instead;
                // a failure in one manager stops the types after it.
                for (int i = 0; i < m_requestEJBManagersArr.length; i++) {
                    manager = m_requestEJBManagersArr[i];
                    manager.deleteRequests(organizationId, isForBranch, null);
                }
            }
        } catch (BbmRemoveException e) {
            m_cat.error(e, e);
            handleException(e);
            throw e;
        } catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmRemoveExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) {
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            }
            methodFinish();
        }
    }

    /**
     * @see ICommonRequestManager#deleteRequestsByDate
     */
    @Override
    public void deleteRequestsByDate(ID organizationId, boolean isForBranch, java.util.Date date, String requestType, ID subType)
                    throws BbmRemoveException, RmHardValidationException {
        // Same routing as deleteRequestsByType, limited by a date passed to each manager.
        final String _method_ = "deleteRequestsByDate";
        methodStart(_method_, organizationId, new Boolean(isForBranch), date, subType);

        if (organizationId == null) {
            throw new IllegalArgumentException("organizationId");
        }
        if (date == null) {
            throw new IllegalArgumentException("date");
        }
        if (requestType == null) {
            throw new IllegalArgumentException("requestType");
        }

        IRequestType manager = null;
        String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            if (!requestType.equals("all")) {
                manager = m_managerFactory.getRequestManagerByType(requestType);

                if (manager == null) {
                    throw new IllegalArgumentException("manager");
                }
                manager.deleteRequestsByDate(organizationId, isForBranch, date, subType);
            } else {
                // Visits managers in m_requestTypesArr order and passes a null subtype, as the
                // other "all" deletes do.
                for (int i = 0; i < m_requestEJBManagersArr.length; i++) {
                    manager = m_requestEJBManagersArr[i];
                    manager.deleteRequestsByDate(organizationId, isForBranch, date, null);
                }
            }
        } catch (BbmRemoveException e) {
            m_cat.error(e,e);
            handleException(e);
            throw e;
        } catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmRemoveExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) {
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            }

		    methodFinish();
        }
    }

    /**
     * @see ICommonRequestManager#deleteRequestsByDateRange
     */
    @Override
    public void deleteRequestsByDateRange(ID organizationId, boolean isForBranch, TimeRange range, String requestType, ID subType)
                    throws BbmRemoveException, RmHardValidationException {
        // Same routing as the other bulk deletes, limited by a time range handed to each manager
        // unchanged.
        final String _method_ = "deleteRequestsByDateRange";
        methodStart(_method_, organizationId, new Boolean(isForBranch), range, requestType);

        if (organizationId == null) {
            throw new IllegalArgumentException("organizationId");
        }
        if (range == null) {
            throw new IllegalArgumentException("range");
        }
        if (requestType == null) {
            throw new IllegalArgumentException("requestType");
        }
        IRequestType manager = null;
        String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            if (!requestType.equals("all")) {                
                manager = m_managerFactory.getRequestManagerByType(requestType);

                if (manager == null) {
                    throw new IllegalArgumentException("manager");
                }
                
                manager.deleteRequestsByDateRange(organizationId, isForBranch, range, subType);
            } else {
                for (int i = 0; i < m_requestEJBManagersArr.length; i++) {
                    manager = m_requestEJBManagersArr[i];
                    // The subtype argument is dropped in "all" mode, so each type deletes across
                    // all its subtypes in the range.
                    manager.deleteRequestsByDateRange(organizationId, isForBranch, range, null);
                }
            }
        } catch (BbmRemoveException e) {
            m_cat.error(e,e);
            handleException(e);
            throw e;
        } catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmRemoveExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) {
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            }
            methodFinish();
        }
    }

    /**
     * @see ICommonRequestManager#deleteRequestsByStartDateRange
     */
    @Override
    public void deleteRequestsByStartDateRange(ID organizationId, boolean isForBranch, TimeRange range, String requestType, ID subType)
                    throws BbmRemoveException, RmHardValidationException {
        // Same as deleteRequestsByDateRange, but the manager method selects requests by start date
        // within the range.
        final String _method_ = "deleteRequestsByStartDateRange";
        methodStart(_method_, organizationId, new Boolean(isForBranch), range, requestType);

        if (organizationId == null) {
            throw new IllegalArgumentException("organizationId");
        }
        if (range == null) {
            throw new IllegalArgumentException("range");
        }
        if (requestType == null) {
            throw new IllegalArgumentException("requestType");
        }
        IRequestType manager = null;
        String setterID = m_className + '.' + _method_;
        boolean cacheEnabled = false;
        try {
            cacheEnabled = ThreadLocalForCacheManagerHelper.enableThreadLocalCacheIfNecess(setterID);
            if (!requestType.equals("all")) {
                manager = m_managerFactory.getRequestManagerByType(requestType);

                if (manager == null) {
                    throw new IllegalArgumentException("manager");
                }
                manager.deleteRequestsByStartDateRange(organizationId, isForBranch, range, subType);
            } else {
                for (int i = 0; i < m_requestEJBManagersArr.length; i++) {
                    manager = m_requestEJBManagersArr[i];
                    manager.deleteRequestsByStartDateRange(organizationId, isForBranch, range, null);
                }
            }
        } catch (BbmRemoveException e) {
            m_cat.error(e,e);
            handleException(e);
            throw e;
        } catch (RmHardValidationException e) {
            handleException(Priority.DEBUG, e);
            throw e;
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmRemoveExceptionWrapper(e, m_cat);
        } finally {
            if (cacheEnabled) {
                ThreadLocalForCacheManagerHelper.disableThreadLocalCache(setterID);
            }
            methodFinish();
        }
    }

    /**
     * @see ICommonRequestManager#getPossibleStatesForRequestType
     */
    @Override
    public List getPossibleStatesForRequestType(String reqType) throws BbmFinderException {
        // Returns the states a filter can offer for a type: the manager's states, or the common
        // states for "all", always followed by "expired".
        final String _method_ = "getPossibleStatesForRequestType";
        methodStart(_method_);

        List result = null;
        if (reqType == null) {
            throw new IllegalArgumentException("reqType");
        }

        try {
            if (!"all".equals(reqType)) {
                IRequestType manager = m_managerFactory.getRequestManagerByType(reqType);

                if (manager == null) {
                    throw new IllegalArgumentException("manager");
                } else {
                    result = manager.getPossibleStates();
                }
            } else {
                result = RequestAuditTrail.COMMON_STATES;
            }
            // A new list is built so appending "expired" never changes the manager's list or
            // RequestAuditTrail.COMMON_STATES; for example states [a, b] give [a, b, expired].
            List returnValue = new ArrayList();
            // A null state list still yields a one-element list holding "expired".
            if (result != null) {
                returnValue.addAll(result);
            }
            returnValue.add("expired");
            return returnValue;
        } catch (Exception e) {
            handleException(e, false);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        } finally {
            methodFinish();
        }
    }

    /**
     * Returns the organizations where the manager may view requests, narrowed by a time-off bid's
     * organization tree or else by the filter's organization list.
     */
    protected Collection getOrgIDsForMgrUsingReqFilter(ID mgrEmpID, RequestFilter requestFilter) throws Exception {
        Set orgsWithViewPrivForMgr = RequestUtil.getOrgIDsWithViewReqPrivilegesForEmpID(mgrEmpID);
        // Without any viewing privilege an empty list is returned before any filter key is read.
        if (orgsWithViewPrivForMgr.size() == 0) {
            m_cat.debug("mgrEmpID " + mgrEmpID + " does not have the privilege to view reqeusts in any organization.");
            return Collections.EMPTY_LIST;
        }
        m_cat.debug(">>> checking for requests in: " + orgsWithViewPrivForMgr);

        // A bid key takes precedence over the organization key; the organization key is only used
        // if loading the bid's organizations fails.
        if (requestFilter.isKeySet("tobid")) {
            TimeOffBidDAO dao = new TimeOffBidDAO();
            try {
                WorkResourceManager wkrManager = BbmManagerFactory.getWorkResourceManager();

                // get all organization children (recursive) for the bid
                Collection<ID> bidOrgIDs = new ArrayList<ID>();

                // The bid key's value is converted through its string form, so it may be stored as
                // an ID or as text.
                ID bidID = new ID(requestFilter.getValueForKey("tobid").toString());
                TimeOffBid bid = dao.getObjectByID(bidID);
                bidOrgIDs.add(bid.getOrganizationId());
                // The children lookup replaces the list, so the bid's own organization is added
                // again afterwards to keep it in the set.
                bidOrgIDs = wkrManager.getOrganizationsChildrenByIDs(bidOrgIDs);
                bidOrgIDs.add(bid.getOrganizationId());

                // Keeps only privileged organizations that belong to the bid's tree; the set from
                // RequestUtil is narrowed in place.
                orgsWithViewPrivForMgr.retainAll(bidOrgIDs);
            } catch (Exception e) {
                // Any failure while reading the bid falls back to the plain organization filter.
                orgsWithViewPrivForMgr.retainAll((Collection) requestFilter.getValueForKey("org"));
            } finally {
                // The bid DAO is cleaned up on both the success and the fallback path.
                if (dao != null)
                    dao.cleanUp();
            }

            return orgsWithViewPrivForMgr;
        }

        // Without a bid key the organization key narrows the privileged set; without either key
        // all privileged organizations are returned.
        if (requestFilter.isKeySet("org")) {
            orgsWithViewPrivForMgr.retainAll((Collection) requestFilter.getValueForKey("org"));
        }
        return orgsWithViewPrivForMgr;
    }

    /**
     * Finds employees for the supervisor path by combining an organization filter, an optional
     * supervisor filter and an optional campaign filter, optionally bounded by the request date
     * range.
     */
    protected Collection getEmpIDsForMgrUsingReqFilter(ID mgrEmpID, RequestFilter requestFilter) throws Exception {
        Set orgsWithViewPrivForMgr = RequestUtil.getOrgIDsWithViewReqPrivilegesForEmpID(mgrEmpID);
        // No privileged organization means no employees; the caller treats the empty list as an
        // empty result.
        if (orgsWithViewPrivForMgr.size() == 0) {
            m_cat.debug("mgrEmpID " + mgrEmpID + " does not have the privilege to view reqeusts in any organization.");
            return Collections.EMPTY_LIST;
        }
        m_cat.debug(">>> checking for requests in: " + orgsWithViewPrivForMgr);

        // Unlike getOrgIDsForMgrUsingReqFilter, the bid key is not consulted here, only the
        // organization key.
        if (requestFilter.isKeySet("org")) {
            orgsWithViewPrivForMgr.retainAll((Collection) requestFilter.getValueForKey("org"));
        }

        ArrayList empFilters = new ArrayList();
        List requestTimeRange = null;

        // Expected as a two-element list of start and end dates; a missing key leaves both dates
        // null.
        List dateRange = (List) requestFilter.getValueForKey("request_date_range");
        Date start = null;
        Date end = null;
        if (dateRange != null) {
            start = (Date) dateRange.get(0);
            end = (Date) dateRange.get(1);
        }

        // The time range is used only when both ends are present; otherwise each employee filter
        // stays without a time period.
        if ((start != null) && (end != null)) {
            requestTimeRange = new ArrayList();
            requestTimeRange.add(start);
            requestTimeRange.add(end);
        }

        // The organization filter is always added; the supervisor and campaign filters are added
        // only when their keys are set.
        addOrganizationToEmpFilter(empFilters, orgsWithViewPrivForMgr, requestTimeRange);

        addSupervisorToEmpFilter(empFilters, requestFilter, requestTimeRange);

        addCampaignToEmpFilter(empFilters, requestFilter, requestTimeRange);

        // A SuperUserFacade is passed as the User for which the employee filter is evaluated, not
        // the manager's own user.
        SuperUserFacade facade = new SuperUserFacade();
        Collection empIds = getEmpIDsUsingEmpFilter(facade, empFilters, requestTimeRange);
        if (empIds == null || empIds.isEmpty())
            m_cat.debug(">>>No users in organizations!.");
        return empIds;
    }

    /*
     * returns the value for the key from the RequestFilter, or null if the key is not set
     */
    protected Object getFilterKey(RequestFilter reqFilter, String keyName) {
        // Returns null both when the key is unset and when it is set with a null value.
        if (reqFilter.isKeySet(keyName)) {
            return reqFilter.getValueForKey(keyName);
        }
        return null;
    }

    /**
     * Four-slot holder used for the SELECT, FROM, WHERE and ORDER BY buffers of one query part, in
     * that order.
     */
    static class Quad {
        private Object m_first;
        private Object m_second;
        private Object m_third;
        private Object m_fourth;

        /**
         * Leaves every slot null; getRequestIDsSortedUsingReqFilter treats null slots as empty
         * text, which is how "all" adds no type-specific SQL.
         */
        Quad() {
        }

        Quad(Object first, Object second, Object third, Object fourth) {
            this.m_first = first;
            this.m_second = second;
            this.m_third = third;
            this.m_fourth = fourth;
        }

        public Object getFirst() {
            return m_first;
        }

        public Object getSecond() {
            return m_second;
        }

        public Object getThird() {
            return m_third;
        }

        public Object getFourth() {
            return m_fourth;
        }
    }
    
    /**
     * @see ICommonRequestManager#getRequestIDsSortedUsingReqFilter
     */    
    @Override
    public Object[] getRequestIDsSortedUsingReqFilter(Collection empIDsFiltered, 
                                                      Collection mgrViewPrivOrgs, 
                                                      RequestFilter reqFilter,
                                                      String findName, 
                                                      boolean includeExpired, 
                                                      int sortColumn, 
                                                      int sortDirection) throws Exception {    
        // Fall back to the first sort column when out of range
        sortColumn = sortColumn >= 1 && sortColumn <= 44 ? sortColumn : 1;

        // Decides whether a type manager contributes its own SQL; the value must not be null
        // because equals is called on it.
        String filterReqType = (String) reqFilter.getValueForKey("request-type");
        IRequestType reqMgr = null;
        Quad reqTypeSpecificSQLComps = new Quad();

        // For one type the manager comes from the map and its four clause parts are built; for
        // "all" reqMgr stays null, which also keeps DISTINCT off unless a date range is set.
        if (!filterReqType.equals("all")) {
            reqMgr = (IRequestType) m_requestEJBManagersMap.get(filterReqType);
            reqTypeSpecificSQLComps = getSelectFromWhereOrderClausesForReqType(reqMgr, reqFilter, sortColumn, sortDirection);
        }

        List reqIDs = new LinkedList();
        List reqTypes = new LinkedList();
        List reqEmpIDs = new LinkedList();
        List reqEmpOrgIDs = new LinkedList(); // List to hold the org ids of employee of request.
        // Created before the try; the finally block below closes both the rowset and this
        // connection object.
        Jdmo dmo = new Jdmo(false);
        JdmoRowset rs = null;
        Map<ID, String> reqIDToReqTypeMap = new HashMap<ID, String>();
        try {
            // The shared parts take the type manager as well, because its presence switches the
            // SELECT to DISTINCT.
            Quad allReqTypesSQLComps = getSelectFromWhereOrderByClausesForAllReqs(reqFilter, empIDsFiltered, mgrViewPrivOrgs, findName, includeExpired,
                                                                                          sortColumn, sortDirection, reqMgr, dmo);


            // Stands in for any null slot of the type-specific Quad so the concatenation stays a
            // plain append chain.
            StringBuffer emptyStrBuf = new StringBuffer("");
            StringBuffer query = new StringBuffer();
            // Parts alternate shared then type-specific for each clause: SELECT, SELECT, FROM,
            // FROM, WHERE, WHERE, ORDER BY, ORDER BY. Extra columns from either side therefore
            // come after the four mandatory columns.
            query.append((StringBuffer) allReqTypesSQLComps.getFirst()).
                            append(reqTypeSpecificSQLComps.getFirst() != null ? (StringBuffer) reqTypeSpecificSQLComps.getFirst() : emptyStrBuf).
                            append((StringBuffer) allReqTypesSQLComps.getSecond()).
                            append(reqTypeSpecificSQLComps.getSecond() != null ? (StringBuffer) reqTypeSpecificSQLComps.getSecond() : emptyStrBuf).
                            append((StringBuffer) allReqTypesSQLComps.getThird()).
                            append(reqTypeSpecificSQLComps.getThird() != null ? (StringBuffer) reqTypeSpecificSQLComps.getThird() : emptyStrBuf).
                            append((StringBuffer) allReqTypesSQLComps.getFourth()).
                            append(reqTypeSpecificSQLComps.getFourth() != null ? (StringBuffer) reqTypeSpecificSQLComps.getFourth() : emptyStrBuf);
            String queryStr = query.toString();
            if (m_cat.isDebugEnabled()) {
                m_cat.debug(">>> getRequestsForManager query string: " + queryStr);
            }

            // Runs the combined query; rows arrive in ORDER BY order, and that order is what the
            // manager list shows.
            rs = dmo.createRowset(queryStr);

            // Rows with FLEXTYPE 1 are reported as flex-time requests
            boolean isFlexTypeCol = queryStr.contains("FLEXTYPE");

            while (rs.next()) {
                // Column positions follow the mandatory select list: 1 request ID, 2 request type,
                // 3 employee ID, 4 organization ID.
                ID reqID = rs.getID(1);                
                
                reqIDs.add(reqID);
                // When the query selected FLEXTYPE, a value of 1 records the row as "flex-time" in
                // both the list and the map, otherwise the stored type is used.
                if (isFlexTypeCol && rs.getInt("FLEXTYPE") == 1) {
                    reqTypes.add("flex-time");
                    reqIDToReqTypeMap.put(reqID, "flex-time");
                } else {
                    reqTypes.add(rs.getString(2));
                    reqIDToReqTypeMap.put(reqID, rs.getString(2));
                }

                // Employee and organization IDs are added for every row so all four lists keep the
                // same length and index.
                reqEmpIDs.add(rs.getID(3));
                
                reqEmpOrgIDs.add(rs.getID(4));
            }

        } finally {
            // The rowset is closed before the Jdmo is cleaned up, including when reading fails.
            if (rs != null)
                rs.close();
            if (dmo != null) {
                dmo.cleanUp();
            }
        }
        m_cat.debug(">>> getRequestsForManager returned  " + reqIDs.size() + " rows.");
        // The array layout is part of the contract with getRequestsForManager, which reads indices
        // 0, 2, 3 and 4.
        return new Object[] {
                        reqIDs, reqTypes, reqEmpIDs, reqEmpOrgIDs, reqIDToReqTypeMap
        };
    }
    
    /**
     * @see ICommonRequestManager#processActivateManagerTOWorkflowSetting
     */   
    @Override
    public void processActivateManagerTOWorkflowSetting(List reqIDsAfterFilter, 
                                                        Map reqIDToReqTypeMap, 
                                                        List reqEmpIDsForReqIDs, 
                                                        List reqEmpOrgIDForReqIDs) throws BbmFinderException {
        Map<ID, OrganizationSetting> orgIDToOrgSettingMap = new HashMap<ID, OrganizationSetting>();
        Iterator reqEmpIDsForReqIDsIter = reqEmpIDsForReqIDs.iterator();
        Iterator reqEmpOrgIDForReqIDsIter = reqEmpOrgIDForReqIDs.iterator();
        Iterator reqIDsAfterFilterIter = reqIDsAfterFilter.iterator();
        // Drops time-off rows whose employee organization has the manager time-off workflow
        // inactive; other types pass through. The three lists and the map must describe the same
        // rows at the same positions.
        while (reqIDsAfterFilterIter.hasNext()) {
            ID reqID = (ID) reqIDsAfterFilterIter.next();
            String reqType = (String) reqIDToReqTypeMap.get(reqID);
            // Both side iterators advance for every row, even when their values are unused, so all
            // three stay on the same row.
            ID reqEmpID = (ID) reqEmpIDsForReqIDsIter.next();
            ID reqEmpOrgID = (ID) reqEmpOrgIDForReqIDsIter.next();
            if (reqType != null && reqType.equals("time-off")) {
                OrganizationSetting reqEmpOrgSetting = null;
                try {
                    // A failure reading the setting is handled and wrapped into a
                    // BbmFinderException, ending the whole pruning step.
                    reqEmpOrgSetting = CacheUtilRM.getOrgSetting(reqEmpOrgID);
                }
                catch (Exception e) {
                    handleException(e);
                    throw new BbmFinderException(e);
                }
                Boolean AMWFlowSetting = reqEmpOrgSetting.getManagerTimeOffWorkflowActive() ? Boolean.TRUE : Boolean.FALSE;
                if (AMWFlowSetting.equals(Boolean.FALSE)) {
                    // Removing through every iterator and the map together keeps the lists
                    // aligned; removing from only one list would shift the employee and
                    // organization of every later request.
                    reqIDsAfterFilterIter.remove();
                    reqIDToReqTypeMap.remove(reqID);        
                    reqEmpIDsForReqIDsIter.remove();
                    reqEmpOrgIDForReqIDsIter.remove();
                }
            }
        }
    }
    
    private void processEnableShiftSwapSetting(List reqIDsAfterFilter, Map reqIDToReqTypeMap, List reqEmpIDsForReqIDs, List reqEmpOrgIDForReqIDs) throws Exception {
        Iterator reqEmpIDsForReqIDsIter = reqEmpIDsForReqIDs.iterator();
        Iterator reqEmpOrgIDForReqIDsIter = reqEmpOrgIDForReqIDs.iterator();
        Iterator reqIDsAfterFilterIter = reqIDsAfterFilter.iterator();
        // Drops shift-swap rows whose employee organization has shift swapping disabled, keeping
        // the parallel lists aligned the same way as the time-off step.
        while (reqIDsAfterFilterIter.hasNext()) {
            ID reqID = (ID) reqIDsAfterFilterIter.next();
            String reqType = (String) reqIDToReqTypeMap.get(reqID);
            ID reqEmpID = (ID) reqEmpIDsForReqIDsIter.next();
            ID reqEmpOrgID = (ID) reqEmpOrgIDForReqIDsIter.next();
            if (reqType != null && reqType.equals("shift-swap")) {
                OrganizationSetting reqEmpOrgSetting = null;
                // Unlike the time-off step, a failure here is not wrapped and propagates with its
                // own type.
                reqEmpOrgSetting = CacheUtilRM.getOrgSetting(reqEmpOrgID);
                Boolean enableShiftSwapSetting = reqEmpOrgSetting.getEnableShiftSwap() ? Boolean.TRUE : Boolean.FALSE;
                if (enableShiftSwapSetting.equals(Boolean.FALSE)) {
                    reqIDsAfterFilterIter.remove();
                    reqIDToReqTypeMap.remove(reqID);        
                    reqEmpIDsForReqIDsIter.remove();
                    reqEmpOrgIDForReqIDsIter.remove();
                }
            }
        }
    }
    
    // Keeps only the first row for each request ID, removing the matching entries from the parallel lists
    private void removeDuplicateRequests(List reqIDsAfterFilter, Map reqIDToReqTypeMap, List reqEmpIDsForReqIDs, List reqEmpOrgIDForReqIDs) throws BbmFinderException {
        // IDs already kept; the first occurrence of each request survives, so the query's sort
        // order decides which row stays.
        Set <ID> requestIDs = new HashSet <ID>(reqIDsAfterFilter.size());
        Iterator reqEmpIDsForReqIDsIter = reqEmpIDsForReqIDs.iterator();
        Iterator reqEmpOrgIDForReqIDsIter = reqEmpOrgIDForReqIDs.iterator();
        Iterator reqIDsAfterFilterIter = reqIDsAfterFilter.iterator();
        // The map is left untouched because every duplicate row has the same request ID and
        // therefore the same type entry; for example IDs [A, B, A] become [A, B].
        while (reqIDsAfterFilterIter.hasNext()) {
            ID reqID = (ID) reqIDsAfterFilterIter.next();
            ID reqEmpID = (ID) reqEmpIDsForReqIDsIter.next();
            ID reqEmpOrgID = (ID) reqEmpOrgIDForReqIDsIter.next();
            if (requestIDs.contains(reqID)) {
                // Already found a request with the same ID: remove this row
                reqIDsAfterFilterIter.remove();
                reqEmpIDsForReqIDsIter.remove();
                reqEmpOrgIDForReqIDsIter.remove();
            } else {
                // Did not find a request with the same ID: continue
                requestIDs.add(reqID);
            }
        }
    } 

    /**
     * Builds text such as "X BETWEEN 'a' AND 'b'" from the column and the two bounds, inserting
     * the bounds as given.
     */
    protected StringBuffer getSQLDateBetweenClause(String givenDate, String rangeStart, String rangeEnd) {
        return new StringBuffer(givenDate + " BETWEEN '" + rangeStart + "' AND '" + rangeEnd + "'");
    }

    /**
     * Both the start and the end column must fall inside the range; for example columns S and E
     * with bounds a and b give "(S BETWEEN 'a' AND 'b' AND E BETWEEN 'a' AND 'b')".
     */
    protected StringBuffer getSQLDateRangeBetweenClause(String givenDateStart, String givenDateEnd, String rangeStart, String rangeEnd) {
        return new StringBuffer("(" + givenDateStart + " BETWEEN '" + rangeStart + "' AND '" + rangeEnd + "' AND " + givenDateEnd + " BETWEEN '" + rangeStart + "' AND '"
                        + rangeEnd + "')");
    }    

    /**
     * Commas become spaces and the name is split on whitespace; each token becomes one LIKE term
     * joined by OR. For example "Smith, Jo" on PER.LASTNAME gives LIKE '%Smith%' OR LIKE '%Jo%' on
     * that column.
     */
    protected String getSQLLikeClause(String columName, String personName, Jdmo dmo) {
        personName = personName.replace(',', ' ');
        StringBuffer likeClause = new StringBuffer(40);
        boolean firstItr = true;
        StringTokenizer tokenizer = new StringTokenizer(personName);        
        while (tokenizer.hasMoreTokens()) {
            if (!firstItr) {
                likeClause.append(" OR ");
            }
            // Each token passes through JdmoUtil.formatDBString before being placed between the
            // percent signs.
            likeClause.append(columName).append(" LIKE '%").append(JdmoUtil.formatDBString(tokenizer.nextToken())).append("%' ");
            firstItr = false;
        }

        return likeClause.toString();
    }

    /**
     * Builds the query parts shared by all types: mandatory columns, the joins to employee, person
     * and organization tables, privilege and employee limits, status, expiry, date, seniority and
     * name conditions, and the shared sort.
     */
    protected Quad getSelectFromWhereOrderByClausesForAllReqs(RequestFilter reqFilter, 
                                                              Collection empIDsFiltered, Collection mgrViewPrivOrgs, String findName, 
                                                              boolean incExpired, int sortColumn, int sortDirection, IRequestType reqMgr, Jdmo dmo) throws RemoteException, JdmoException{
        
        String filterReqType = (String) reqFilter.getValueForKey("request-type");
        // A date range with "all" needs joins to every type's date tables so rows can be matched
        // on any of them.
        boolean isAllAndDateRangeSpecified = reqFilter.isKeySet("request_date_range") && filterReqType.equals("all");

        StringBuffer selectClause = new StringBuffer();
        StringBuffer fromClause = new StringBuffer();
        StringBuffer orderByClause = new StringBuffer();
        StringBuffer whereClause = new StringBuffer();
        boolean addSortColsToSelectClause = false;               
        // The mandatory columns always come first and in this order, because the row reader takes
        // them by position.
        String SELECT_COLS_MANDATORY = " ";
        // Flex-time sorted by column 35 or 36 selects the mandatory columns through max()
        if(filterReqType.equals("flex-time") && 
           (35 == sortColumn || 36 == sortColumn))
            SELECT_COLS_MANDATORY = SELECT_COLS_MANDATORY + 
                                    "max(REQ.ID), max(REQ.REQUESTTYPE), max(REQ.EMPLOYEEID), max(WRO.ORGANIZATIONID) ";
        else
            SELECT_COLS_MANDATORY = SELECT_COLS_MANDATORY + 
                                    "REQ.ID, REQ.REQUESTTYPE, REQ.EMPLOYEEID, WRO.ORGANIZATIONID ";
        
        // DISTINCT is used when a type manager adds joins or the date-range joins are present,
        // since these joins can repeat a request in several rows.
        if (reqMgr == null && !isAllAndDateRangeSpecified) {
            selectClause.append("SELECT ").append(SELECT_COLS_MANDATORY);
        } else {
            // We need to add sort cols to select clause because DISTINCT needs
            selectClause.append("SELECT DISTINCT ").append(SELECT_COLS_MANDATORY);
            // Tells the sort step to add its ORDER BY columns to the select list, as DISTINCT
            // requires.
            addSortColsToSelectClause = true;
        }
        fromClause.append(" FROM REQUEST REQ ");
        // The rank join is needed when sorting by column 19, which orders by EMPRANK.RANK, or when
        // the filter compares bid rank.
        if(sortColumn == 19 ||
           reqFilter.isKeySet("bid-rank-operator"))
        {
            fromClause.append(" LEFT JOIN ");
            fromClause.append("(SELECT EMPLOYEEID, RANK FROM EMPLOYEERANK ");
            // Only rank rows valid at the moment the query is built are joined: started at or
            // before now and ending after now or open-ended. The LEFT JOIN keeps employees without
            // a current rank.
            fromClause.append(" WHERE STARTTIME<='").append(JdmoUtil.formatDBString(new java.util.Date()))
                      .append("'");
            fromClause.append(" AND (ENDTIME>'").append(JdmoUtil.formatDBString(new java.util.Date()))
                      .append("'")
                      .append(" OR ENDTIME IS NULL)) EMPRANK");
            fromClause.append(" ON EMPRANK.EMPLOYEEID=REQ.EMPLOYEEID");          
        }
        // Left joins to shift swap items, time-off choices, shift-bid auctions and custom shifts
        // so the date-range OR group below can test each type's own dates.
        if (isAllAndDateRangeSpecified) {
            fromClause.append(" LEFT JOIN (ShiftSwapRequest" + " ssr" 
                              + " INNER JOIN ShiftSwapRequestItem" + " ssri" 
                              + " ON ssr.ID = ssri.ShiftSwapRequestID" +
                               " INNER JOIN ShiftSwapItem ssi ON ssri.ShiftSwapItemID=ssi.ID) on req.ID=ssr.ID ");
            fromClause.append(" LEFT JOIN (TimeOffRequest tor INNER JOIN TimeOffRequestChoice toc on tor.ID=toc.TimeOffRequestID) on req.ID=tor.ID ");
            // The selected FLEXTYPE is what lets the row reader report flex-time requests in "all"
            // mode.
            selectClause.append(",tor.FLEXTYPE ");
            
            fromClause.append(" LEFT JOIN (SHIFTBIDREQUEST  SBR INNER JOIN SHIFTBIDAUCTION SBA ON SBR.SHIFTBIDAUCTIONID=SBA.ID) ") ;
            fromClause.append(" ON REQ.ID=SBR.ID ");          
            
            fromClause.append(" LEFT JOIN CUSTSHIFTREQ CSR ON REQ.ID = CSR.ID ");               
        }

        // Comma-separated tables after the explicit joins; the WHERE clause below supplies their
        // join conditions.
        fromClause.append(", EMPLOYEEAM ").append(TABLE_EMPLOYEEAM_ALIAS)
                  .append(", PERSON PER, WORKRESOURCEORGANIZATION WRO ");
    
        // Start and end of the request date range as database strings, used only by the "all"
        // date-range group below.
        StringsPair datesPair = RmFilterUtil.getStartAndEndDates(reqFilter, "request_date_range");
        String rangeStart = datesPair.getKey();
        String rangeEnd = datesPair.getValue();
        Date dtNow = new java.util.Date();
        String strDtNow = JdmoUtil.formatDBString(dtNow);

        // Privileged organizations always limit the rows, applied to the employee's work resource
        // organization.
        whereClause.append(" WHERE WRO.ORGANIZATIONID IN ").
                     append(dmo.createInClause(mgrViewPrivOrgs));
        // An empty or null employee list adds no employee condition, so all employees of the
        // privileged organizations match.
        if (empIDsFiltered != null && !empIDsFiltered.isEmpty()){
            whereClause.append(" AND REQ.EMPLOYEEID IN ").
                        append(dmo.createInClause(empIDsFiltered));
        }
        // These conditions link the request's employee to EMPLOYEEAM, the person record and the
        // organization rows.
        whereClause.append(" AND REQ.EMPLOYEEID=").append(TABLE_EMPLOYEEAM_ALIAS).append(".ID");
        whereClause.append(" AND ").append(TABLE_EMPLOYEEAM_ALIAS).append(".PERSONID=PER.ID ");
        
        whereClause.append(" AND REQ.EMPLOYEEID = WRO.WORKRESOURCEID ");

        // The four groups are joined by OR inside one parenthesis, so a request matches when any
        // of its type's date tables overlaps the range.
        if (isAllAndDateRangeSpecified) {
            whereClause.append("AND (");

            RmUtil.appendRequestDateRangeClauses(whereClause, "( ", "toc", rangeStart, rangeEnd, strDtNow);
            whereClause.append(")");
            
            RmUtil.appendRequestDateRangeClauses(whereClause, " OR (", "ssi", rangeStart, rangeEnd, strDtNow);
            whereClause.append(")");
            
            RmUtil.appendRequestDateRangeClauses(whereClause, " OR (", "SBA", rangeStart, rangeEnd, strDtNow);
            whereClause.append(")");
            
            RmUtil.appendRequestDateRangeClauses(whereClause, " OR (", "CSR", rangeStart, rangeEnd, strDtNow);
            whereClause.append("))");
        }

        String filterName = reqFilter.getName();
        // Matches the name set for the null filter in getRequestsForManager, so that path shows
        // only active requests.
        boolean isAllActiveFilter = filterName.equals("default filter");
        StringBuffer statusNotInRestriction = new StringBuffer();
        // The NOT IN list is left open after 'negotiation' so each branch can add further states
        // before closing it.
        statusNotInRestriction.append(" AND REQ.REQUESTSTATUS NOT IN ('")
                .append("negotiation").append("'");
        StringBuffer expDateRestriction = new StringBuffer();
        expDateRestriction.append(" AND REQ.EXPIRATIONDATE");
        // Default filter: unexpired requests only, excluding negotiation and every final state.
        if (isAllActiveFilter) {
            expDateRestriction.append(">'").append(strDtNow).append("' ");
            statusNotInRestriction.append(",").append(RequestAuditTrail.inClauseForFinalStates()).append(")");
            whereClause.append(expDateRestriction).append(statusNotInRestriction);
        } else {
            // A named filter without a status key excludes only negotiation and applies no expiry
            // condition.
            if (!reqFilter.isKeySet("status")) {
                statusNotInRestriction.append(")");
                whereClause.append(statusNotInRestriction);
            } else {
                String reqStatus = (String) reqFilter.getValueForKey("status");
                // For withdrawal states neither status nor expiry conditions are added, so all
                // statuses in the privileged organizations match.
                if (!RequestAuditTrail.isRequestForWithdrawalStates(reqStatus)) {
                    StringBuffer statusInRestriction = new StringBuffer();
                    statusInRestriction.append(" AND REQ.REQUESTSTATUS");
                    // "expired" keeps rows whose expiration is not after now, outside negotiation
                    // and inside the expired-state list.
                    if (reqStatus.equals("expired")) {
                        expDateRestriction.append("<='").append(strDtNow).append("' ");
                        statusInRestriction.append(" IN ").append(RequestAuditTrail.inClauseForExpiredStates()).append(" ");
                        statusNotInRestriction.append(") ");
                        whereClause.append(expDateRestriction).append(statusNotInRestriction).append(statusInRestriction);
                    } else {
                        // This value adds an IN list and the unexpired condition, without the
                        // negotiation exclusion.
                        if (reqStatus.equals("ALL_PENDING_STATES")) {
                            statusInRestriction.append(" IN ").append(RequestAuditTrail.inClauseForExpiredStates()).append(" ");
                            expDateRestriction.append(">'").append(strDtNow).append("' ");
                            whereClause.append(expDateRestriction);
                            whereClause.append(statusInRestriction);
                        } else {
                            // Any other status compares equal to the given value; "waitlist" and
                            // "pending" additionally require an unexpired request.
                            statusInRestriction.append("='").append(JdmoUtil.formatDBString(reqStatus)).append("'");
                            if (reqStatus.equals("waitlist")
                                    || reqStatus.equals("pending")) {
                                expDateRestriction.append(">'").append(strDtNow).append("' ");
                                whereClause.append(expDateRestriction);
                            }
                            whereClause.append(statusInRestriction);
                        }
                    }
                }
            }
        }

        // Submission dates filter only when no bid key is set; the value is a two-element list of
        // start and end dates, both inclusive.
        if (reqFilter.isKeySet("submitted")
        && !reqFilter.isKeySet("tobid")) {
            List dates = (List) reqFilter.getValueForKey("submitted");
            String begDate = JdmoUtil.formatDBString((Date) dates.get(0));
            String endDate = JdmoUtil.formatDBString((Date) dates.get(1));
            whereClause.append(" AND REQ.SUBMITTEDON >='").append(begDate).append("' AND REQ.SUBMITTEDON <='").append(endDate).append("' ");
        }

        // Seniority is filtered by EMPAM.STARTTIME between two dates from a two-element list.
        if (reqFilter.isKeySet("seniority")) {
            List dates = (List)reqFilter.getValueForKey("seniority");
            String begDate = JdmoUtil.formatDBString((Date)dates.get(0));
            String endDate = JdmoUtil.formatDBString((Date)dates.get(1));
            whereClause.append(" AND ").append(TABLE_EMPLOYEEAM_ALIAS).append(".STARTTIME BETWEEN '").append(begDate).append("' AND '").append(endDate).append("' ");
        }

        // Check to see if we need to filter on name
        if (findName != null && findName.trim().length() > 0) {
            // Each name token is matched against both first and last name, so "Jo" finds "Jones"
            // as a last name and "Joan" as a first name.
            whereClause.append(" AND ").append("( ").append(getSQLLikeClause("PER.FIRSTNAME", findName, dmo)).append(" OR ").append(getSQLLikeClause("PER.LASTNAME", findName, dmo)).append(" ) ");
        }
        
        // add the ORDER BY clause to the query
        String sqlSortDir = DAOUtil.getSortDirection(sortDirection);

        // The shared ORDER BY comes before any type-specific ORDER BY text in the final query.
        appendToOrderByAndSelectClause(orderByClause, selectClause, addSortColsToSelectClause, sortColumn, sqlSortDir);
        return new Quad(selectClause, fromClause, whereClause, orderByClause);
    }

/**
 * Writes the shared ORDER BY for sort columns 1 to 8, 19 and 22, and adds their columns to the
 * select list when DISTINCT is used. Cases 19 and 22 always add their column; any other column
 * adds nothing here.
 */
private void appendToOrderByAndSelectClause(StringBuffer orderByClause, StringBuffer selectClause, boolean addSortColsToSelectClause, int sortColumn, String sqlSortDir) {
        switch (sortColumn) {
        case 1:
            // Column 1 sorts by last, first, then middle initial, all in the same direction.
            orderByClause.append(" ORDER BY PER.LASTNAME").append(sqlSortDir).append(", PER.FIRSTNAME").append(
                    sqlSortDir).append(", PER.MIDDLEINITIAL").append(sqlSortDir);
            if (addSortColsToSelectClause) {
                selectClause.append(", PER.LASTNAME, PER.FIRSTNAME, PER.MIDDLEINITIAL ");                
            }

            break;

        case 2:
            orderByClause.append(" ORDER BY PER.FIRSTNAME").append(sqlSortDir).append(", PER.MIDDLEINITIAL").append(
                    sqlSortDir).append(", PER.LASTNAME").append(sqlSortDir);
            if (addSortColsToSelectClause) {
                selectClause.append(", PER.LASTNAME, PER.FIRSTNAME, PER.MIDDLEINITIAL ");                
            }
            break;

        case 3:
            orderByClause.append(" ORDER BY PER.PLASTNAME").append(sqlSortDir).append(", PER.PFIRSTNAME").append(
                    sqlSortDir);
            if (addSortColsToSelectClause) {
                selectClause.append(", PER.PFIRSTNAME, PER.PLASTNAME ");
            }
            break;

        case 4:
            orderByClause.append(" ORDER BY PER.PFIRSTNAME").append(sqlSortDir).append(", PER.PLASTNAME").append(
                    sqlSortDir);
            if (addSortColsToSelectClause) {
                selectClause.append(", PER.PFIRSTNAME, PER.PLASTNAME ");
            }
            break;

        case 5:
            orderByClause.append(" ORDER BY REQ.REQUESTSTATUS ").append(sqlSortDir);
            if (addSortColsToSelectClause) {
                selectClause.append(", REQ.REQUESTSTATUS ");                
            }
            break;

        case 6:
            orderByClause.append(" ORDER BY REQ.REQUESTTYPE ").append(sqlSortDir);
            if (addSortColsToSelectClause) {
                selectClause.append(", REQ.REQUESTTYPE ");
                
            }
            break;

        case 7:
            orderByClause.append(" ORDER BY REQ.SUBMITTEDON ").append(sqlSortDir);
            if (addSortColsToSelectClause) {
                selectClause.append(", REQ.SUBMITTEDON ");
                
            }
            break;

        case 8:
            orderByClause.append(" ORDER BY REQ.LASTMODIFIEDAT ").append(sqlSortDir);
            if (addSortColsToSelectClause) {
                selectClause.append(", REQ.LASTMODIFIEDAT ");
            }
            break;
            
        case 19:
            orderByClause.append(" ORDER BY EMPRANK.RANK ").append(sqlSortDir);
            // Added even without DISTINCT; the extra column comes after the four read by position,
            // so the row reader ignores it.
            selectClause.append(", EMPRANK.RANK ");
            break;
        
        case 22:
          // Column 22 sorts by the EMPLOYEEAM start time, also used by the seniority filter.
          orderByClause.append(" ORDER BY ").append(TABLE_EMPLOYEEAM_ALIAS).append(".STARTTIME ").append(
          sqlSortDir);
          selectClause.append(",").append(TABLE_EMPLOYEEAM_ALIAS).append(".STARTTIME ");
          break;

        default:
            break;
        }
    }
  
    /**
     * Lets the type manager write its own select columns, joins, conditions and ordering into four
     * fresh buffers, in that order.
     */
    protected Quad getSelectFromWhereOrderClausesForReqType(IRequestType reqMgr, RequestFilter reqFilter,
                    int sortColumn, int sortDirection) throws Exception{
        // sort direction for the ORDER BY clause
        String sortDirStr = " ASC ";
        // Sort direction 1 gives " DESC "; every other value gives " ASC ".
        if (sortDirection == 1) {
            sortDirStr = " DESC ";
        }

        StringBuffer selectClause = new StringBuffer();
        reqMgr.addToSelectColumns(selectClause, reqFilter, sortColumn);

        StringBuffer fromClause = new StringBuffer();
        reqMgr.addToFromClause(fromClause, reqFilter, sortColumn);

        StringBuffer whereClause = new StringBuffer();
        reqMgr.addToWhereClause(whereClause, reqFilter, sortColumn);

        StringBuffer orderByClause = new StringBuffer();
        reqMgr.addOrderByClause(orderByClause, reqFilter, sortColumn, sortDirStr);

        return new Quad(selectClause, fromClause, whereClause, orderByClause);
    }

    /**
     * Loads the requests for one slice of the sorted IDs and returns them in that same order with
     * the employees they mention. In "all" mode IDs are grouped by type and each type's manager
     * loads its group; otherwise one manager loads every ID, unless reqs already holds them.
     */
    protected Pair getReqsFromEJBManagersOrdered(List givenReqIDs, Map reqIDToReqTypeMap,
                    boolean isReqTypeAll, boolean incExpired, boolean runSoftValids, boolean runNetStaffingSoftVal, int fromIndex, int chunkSize, long detailLevel,
                    Collection reqs) throws Exception {
        // Example: 10 IDs with chunk 4 give the slice from 0 to 4; 3 IDs with chunk 4 reach the
        // end, so the whole list is used.
        int toIndexExcl = Math.min(fromIndex + chunkSize, givenReqIDs.size());
        List reqIDsToBeLoaded = toIndexExcl == givenReqIDs.size() ? givenReqIDs
                        : givenReqIDs.subList(fromIndex, toIndexExcl);

        // An empty slice returns an empty list and set without consulting any manager.
        if (reqIDsToBeLoaded.isEmpty()) {
            return new Pair(Collections.EMPTY_LIST, Collections.EMPTY_SET);
        }
        // Preallocated for several employee IDs per request
        Set reqEmpIDSet = new HashSet(3 * chunkSize);
        Collection unsortedReqs = new ArrayList(chunkSize);
        // Grouping lets each manager load its IDs in one call; the sort order is restored
        // afterwards from the ID list.
        if (isReqTypeAll) {
            Map reqTypeToReqIDsMap = groupReqIDsByReqType(reqIDsToBeLoaded, reqIDToReqTypeMap);
            for (int i = 0; i < m_requestTypesArr.length; i++) {
                String reqType = m_requestTypesArr[i];
                Collection reqIDsCollForSingleReqType = (Collection) reqTypeToReqIDsMap.get(reqType);
                if (reqIDsCollForSingleReqType == null)
                    continue;
                IRequestType reqMgr = m_requestEJBManagersArr[i];

                // The reqs argument is replaced for each type, so requests passed in by the caller
                // are not used in this mode.
                reqs = getRequestsByIDsEatExceptions(reqIDsCollForSingleReqType, reqMgr, incExpired, runSoftValids, runNetStaffingSoftVal,
                                detailLevel);
                unsortedReqs.addAll(reqs);
                // Each manager decides which employee IDs of its requests go into the set.
                addReqEmpIDsToSet(reqEmpIDSet, reqs, reqMgr);
            }
        } else {
            // Single-type mode takes the type of the first ID, so every ID in the slice must be of
            // that type.
            String reqType = (String) reqIDToReqTypeMap.get(reqIDsToBeLoaded.get(0));
            IRequestType reqMgr = (IRequestType) m_requestEJBManagersMap.get(reqType);
            // Requests already loaded by the type manager's filter step are reused as they are.
            if (reqs == null) {
                reqs = getRequestsByIDsEatExceptions(reqIDsToBeLoaded, reqMgr, incExpired, runSoftValids, runNetStaffingSoftVal,
                                detailLevel);
            }
            unsortedReqs.addAll(reqs);
            addReqEmpIDsToSet(reqEmpIDSet, reqs, reqMgr);
        }

        // Create a map from the reqs loaded so they can be accessed via
        // ID
        Map reqIDToReqMap = RequestUtil.getMapOfIDsForVOBases(unsortedReqs);

        // Loop over ordered reqIDs and create list of sorted reqs
        List sortedReqs = new LinkedList();
        // IDs with no loaded request, for example ones skipped after a load failure, are left out,
        // so the list may be shorter than the slice.
        for (Iterator iter = reqIDsToBeLoaded.iterator(); iter.hasNext();) {
            Object req = reqIDToReqMap.get(iter.next());
            if (req != null) {
                sortedReqs.add(req);
            }
        }

        return new Pair(sortedReqs, reqEmpIDSet);
    }

    /**
     * Loads a group of one type in one call and, if that fails, retries ID by ID, skipping IDs
     * that still fail.
     */
    private Collection getRequestsByIDsEatExceptions(Collection reqIDsCollForSingleReqType, IRequestType reqMgr, boolean incExpired, boolean runSoftValids,
                    boolean runNetStaffingSoftVal, long detLevelForReqType) {
        Collection reqs = null;
        try {

            // The whole group goes to the manager at once; any exception is logged with the IDs
            // and triggers the one-by-one retry.
            reqs = reqMgr.getRequestsById(reqIDsCollForSingleReqType, incExpired, runSoftValids, runNetStaffingSoftVal, detLevelForReqType);
        } catch (Exception e) {
            m_cat.error("Bulk loading of requests failed.  Trying loading reqs one by one: "
                            + RmUtil.dumpCollection(reqIDsCollForSingleReqType), e);
        }

        // Empty list is return if there are not requests returned from
        // the EJB manager for the given request type
        // Null is returned if there is some problem
        if (reqs != null) {
            return reqs;
        }

        // Try calling the EJBs for each requestID if we failed the first time around
        reqs = new ArrayList(reqIDsCollForSingleReqType.size());
        Iterator reqIDIter = reqIDsCollForSingleReqType.iterator();
        // Each ID is loaded separately; null results and failures are skipped so the rest still
        // load.
        while (reqIDIter.hasNext()) {
            ID reqID = (ID) reqIDIter.next();
            try {
                RequestAggregate reqAgg = reqMgr
                                .getRequestByID(reqID, incExpired, runSoftValids, detLevelForReqType);
                if (reqAgg != null) {
                    reqs.add(reqAgg);
                }
            } catch (Exception e) {
                m_cat.error("Could not get request id: " + reqID + ". Ignoring exception and resuming with next. ", e);
            }
        }
        return reqs;
    }

    /**
     * Splits IDs into one list per type, keeping their sorted order within each list; for example
     * [s1, t1, s2] gives shift-swap [s1, s2] and time-off [t1].
     */
    private Map groupReqIDsByReqType(List reqIDs, Map reqIDToReqTypeMap) {
        Map reqTypeToreqIDsCollMap = new HashMap(m_requestTypesArr.length);
        for (int i = 0; i < reqIDs.size(); i++) {
            ID reqID = (ID) reqIDs.get(i);
            String reqType = (String) reqIDToReqTypeMap.get(reqID);
            // Checked only when assertions are enabled; otherwise an ID without a type is grouped
            // under the null key and no manager loads it.
            assert reqType != null : "reqType != null";
            Collection reqIDsForReqType = (Collection) reqTypeToreqIDsCollMap.get(reqType);
            if (reqIDsForReqType == null) {
                reqIDsForReqType = new ArrayList(reqIDs.size());
                reqTypeToreqIDsCollMap.put(reqType, reqIDsForReqType);
            }
            reqIDsForReqType.add(reqID);
        }

        return reqTypeToreqIDsCollMap;
    }

    /**
     * Asks the manager of the requests' type to add their employee IDs to the shared set.
     */
    private void addReqEmpIDsToSet(Set reqEmpIDs, Collection reqs, IRequestType reqMgr) throws RemoteException {
        for (Iterator reqsIter = reqs.iterator(); reqsIter.hasNext();) {
            RequestAggregate reqAgg = (RequestAggregate) reqsIter.next();
            reqMgr.addEmployeeIDsToSet(reqAgg, reqEmpIDs);
        }
    }

    private void removeFromListsAndMap(int i, List reqIDs, List reqTypesList, Map IDToReqTypesMap) {
        ID idToBeRemoved = (ID) reqIDs.get(i);
        reqIDs.remove(i);
        if (reqTypesList != null) {
            reqTypesList.remove(i);
        }
        if (IDToReqTypesMap != null) {
            IDToReqTypesMap.remove(idToBeRemoved);
        }
    }
    
    /**
     * Same as the three-argument form with no time range.
     */
    protected Collection getEmpIDsUsingEmpFilter(User mgr, ArrayList empFilters) throws BbmEJBCreateException, RemoteException, BbmFinderException {
        return getEmpIDsUsingEmpFilter(mgr, empFilters, null);
    }

    protected Collection getEmpIDsUsingEmpFilter(User mgr, ArrayList empFilters, List requestTimeRange) throws BbmEJBCreateException, RemoteException, BbmFinderException {
        // Wraps the separate employee filters into one combined Filter object.
        com.obritix.ejb.bbm.employeefilter.model.Filter cmpFltr = new com.obritix.ejb.bbm.employeefilter.model.Filter(0, -1, empFilters);

        EmployeeFilter empFltr = BbmManagerFactory.getEmployeeFilter();
        // Asks the employee filter service for the matching employee IDs as seen by the given
        // user.
        Collection empIds = empFltr.getEmployeeIDs(cmpFltr, mgr, Collections.emptyList(), false, 0, Integer.MAX_VALUE);

        return empIds;
    }

    /**
     * Adds a campaign employee filter when the filter holds a campaign ID, bounded by the request
     * time range when one was built.
     */
    private void addCampaignToEmpFilter(ArrayList empFilters, RequestFilter requestFilter, List requestTimeRange) {
        if (requestFilter.isKeySet("CS_CAMPAIGNID_KEY")) {

            ArrayList list = new ArrayList(1);
            // The campaign filter is built from the CS_CAMPAIGNID_KEY value.
            list.add(requestFilter.getValueForKey("CS_CAMPAIGNID_KEY"));
            Filter f = new Filter(62, -2, list);
            if (requestTimeRange != null) {
                f.setTimePeriodType(-15);
                f.setStartTime((Date) requestTimeRange.get(0));
                f.setEndTime((Date) requestTimeRange.get(1));
            }
            empFilters.add(f);
        }
    }

    /**
     * Adds a supervisor employee filter from the filter's supervisor value, with the same optional
     * time bound as the other filters.
     */
    protected void addSupervisorToEmpFilter(ArrayList empFilters, RequestFilter requestFilter, List requestTimeRange) {
        if (requestFilter.isKeySet("supervisor")) {
            ArrayList sups = new ArrayList(1);
            sups.add(requestFilter.getValueForKey("supervisor"));
            Filter fsup = new Filter(11, -5, sups);
            if (requestTimeRange != null) {
                fsup.setTimePeriodType(-15);
                fsup.setStartTime((Date) requestTimeRange.get(0));
                fsup.setEndTime((Date) requestTimeRange.get(1));
            }
            empFilters.add(fsup);
        }
    }

    /**
     * Same as the three-argument form with no time range.
     */
    protected void addOrganizationToEmpFilter(ArrayList empFilters, Set orgs) {
        addOrganizationToEmpFilter(empFilters, orgs, null);
    }

    /**
     * The whole organization set is added as a single parameter of one filter, rather than one
     * filter per organization.
     */
    protected void addOrganizationToEmpFilter(ArrayList empFilters, Set orgs, List requestTimeRange) {
        ArrayList parms = new ArrayList(1);
        parms.add(orgs);
        Filter f = new Filter(12, -5, parms);
        if (requestTimeRange != null) {
            f.setTimePeriodType(-15);
            f.setStartTime((Date) requestTimeRange.get(0));
            f.setEndTime((Date) requestTimeRange.get(1));
        }
        empFilters.add(f);
    }
    
    

    /**
     * @see ICommonRequestManager#getRequestFilterById
     */
    @Override
    public RequestFilter getRequestFilterById(ID id) throws BbmFinderException {
        // Reads a stored filter configuration by ID and wraps it in a RequestFilter; the
        // configuration manager is released in finally.
        final String _method_ = "getRequestFilterById";
        methodStart(_method_, id);

        FilterConfigManager fcm = null;
        try {
            fcm = CoreManagerFactory.getFilterConfigManager();
            return new RequestFilter(fcm.findFilter(id));
        } catch (Exception e) {
            handleException(e, false);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        } finally {
            removeFcmFinally(fcm);
            methodFinish();
        }
    }

    /**
     * @see ICommonRequestManager#getRequestFilterByName
     */
    @Override
    public RequestFilter getRequestFilterByName(ID idUser, String name) throws BbmFinderException {
        // Looks up a user's request filter by name within the request filter component class.
        final String _method_ = "getRequestFilterByName";
        methodStart(_method_, idUser, name);

        FilterConfigManager fcm = null;
        try {
            fcm = CoreManagerFactory.getFilterConfigManager();
            return new RequestFilter(fcm.findFilter(idUser, RequestFilter.REQUEST_FILTER_COMPONENT_CLASS,
                            name));
        } catch (Exception e) {
            handleException(e, false);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        } finally {
            removeFcmFinally(fcm);
            methodFinish();
        }
    }

    /**
     * @see ICommonRequestManager#getRequestFilterNamesByUserID
     */
    @Override
    public IDStringPair[] getRequestFilterNamesByUserID(ID idUser) throws BbmFinderException {

        // Returns ID and name pairs for the user's request filters, as the configuration manager
        // supplies them.
        final String _method_ = "getRequestFilterNamesByUserID";
        methodStart(_method_, idUser);

        FilterConfigManager fcm = null;
        try {
            fcm = CoreManagerFactory.getFilterConfigManager();
            return (fcm.getFilterNames(idUser, RequestFilter.REQUEST_FILTER_COMPONENT_CLASS));
        } catch (Exception e) {
            handleException(e, false);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        } finally {
            removeFcmFinally(fcm);
            methodFinish();
        }
    }

    /**
     * Method createRequestFilter
     */
    @Override
    public ID createRequestFilter(RequestFilter filter) throws BbmCreateException {
        // Stores the filter as a filter configuration value object and returns the ID the
        // configuration manager assigns.
        final String _method_ = "createRequestFilter";
        methodStart(_method_, filter);

        FilterConfigManager fcm = null;
        try {
            fcm = CoreManagerFactory.getFilterConfigManager();
            return fcm.insertFilter(filter.asFilterConfigVO());
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmCreateExceptionWrapper(e, m_cat);
        } finally {
            removeFcmFinally(fcm);
            methodFinish();
        }
    }

    /**
     * @see ICommonRequestManager#deleteRequestFilterByID
     */
    @Override
    public void deleteRequestFilterByID(ID id) throws BbmRemoveException {
        // Deletes a stored filter; failures become BbmRemoveException.
        final String _method_ = "deleteRequestFilterByID";
        methodStart(_method_, id);

        FilterConfigManager fcm = null;
        try {
            fcm = CoreManagerFactory.getFilterConfigManager();
            fcm.deleteFilter(id);
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmRemoveExceptionWrapper(e, m_cat);
        } finally {
            removeFcmFinally(fcm);
            methodFinish();
        }
    }

    /**
     * @see ICommonRequestManager#updateRequestFilter
     */
    @Override
    public void updateRequestFilter(RequestFilter filter) throws BbmUpdateException {
        // Writes the filter's current contents back through the configuration manager.
        final String _method_ = "updateRequestFilter";
        methodStart(_method_, filter);

        FilterConfigManager fcm = null;
        try {
            fcm = CoreManagerFactory.getFilterConfigManager();
            fcm.updateFilter(filter.asFilterConfigVO());
        } catch (Exception e) {
            handleException(e);
            throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
        } finally {
            removeFcmFinally(fcm);
            methodFinish();
        }
    }

    /**
     * @see ICommonRequestManager#getRequestIDsByStatusChange
     */
    @Override
    public Collection getRequestIDsByStatusChange(Date date) throws BbmFinderException {
        // Delegates to the audit trail DAO with a Jdmo owned by this method and cleaned up in
        // finally.
        Jdmo dmo = null;
        try {
            dmo = new Jdmo(false);
            RequestAuditTrailDAO reqDAO = new RequestAuditTrailDAO(dmo);
            return reqDAO.getRequestIDsByStatusChangeAndType(date);
        } catch (Exception e) {
            handleException(e, false);
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        } finally {
            if (dmo != null) {
                dmo.cleanUp();
            }
            methodFinish();
        }
    }

    /**
     * Removes the configuration manager after use; a failure here is only logged so it cannot
     * replace the exception already leaving the caller.
     */
    private void removeFcmFinally(FilterConfigManager fcm) {
        if (fcm != null) {
            try {
                fcm.remove();
            } catch (Exception e) {
                m_cat.error("Exception in finally clause: " + e, e);
            }
        }
    }
    /**
     * @see ICommonRequestManager#getEmpIDsForTOPool
     */
    @Override
    public Pair getEmpIDsForTOPool(RequestFilter reqFilter) throws BbmFinderException{
    	// Returns a pair saying whether a time-off pool restriction applies and, if so, which
    	// employees the pool holds for the request date range.
    	try{
    		Collection empIds = null;

			// Both the pool key and the date range key must be set; otherwise the pair is false
			// with a null ID list and the caller ignores the pool.
			if (!reqFilter.isKeySet("topool") || !reqFilter.isKeySet("request_date_range"))
			{
                return new Pair(new Boolean(false), empIds);
			}
			
			ID pTOPoolID = (ID) reqFilter.getValueForKey("topool");
			List dateRange =  (List) reqFilter.getValueForKey("request_date_range");
			Date start = dateRange != null ?  (Date) dateRange.get(0):null;
			Date end = dateRange != null ? (Date) dateRange.get(1):null;
		      
		     // Employee IDs are fetched only when the pool ID and both dates are present.
		     if ((pTOPoolID != null)  && (start != null) && (end != null))
		     {
		    	 CalendarTimeOffDayFacade toCalFacade = RmManagerFactory.getInstance().getTimeOffDayFacade();
		    	 empIds = toCalFacade.getEmployeeIDsForTOPool(pTOPoolID, start, end);
		     }
			
	        // An empty or missing pool result is logged but still reported as applying.
	        if (empIds == null || empIds.isEmpty()){
                m_cat.error(">>>No users in TOPool!, TOPOOLID=" + pTOPoolID + ": start="+start+":end="+end);
            }
            // A true flag with null or empty IDs makes getRequestsForManager return an empty
            // result.
            return new Pair(new Boolean(true), empIds);
            
    	}catch(Exception e){
    		// Any failure is handled and wrapped into a BbmFinderException for the caller.
    		handleException(e);
            throw new BbmFinderException(e);
    	}
    }

} // end class
