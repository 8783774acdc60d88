/*
 * Static helpers that the web layer uses to read and change requests by delegating to the common
 * request manager, the organization configuration manager and other services reached through
 * RmManagerFactory. Manager list queries resolve a stored filter by ID or build a default one for
 * all request types, then turn the filter's request type into a detail-level bit mask for the
 * manager call. Some results pass through the flex-time fixup, which rewrites the type field of
 * flex-time requests to "flex-time". Other helpers gather employee names, organizations and
 * audit-trail users for display, find a day's published shift event or current time-off pool, and
 * flag time-off requests that fall in a closed time-off bid. The only shared state is the static
 * logger and the factory instance.
 */
package com.obritix.web.rm.requests;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDStringPair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.base.CoreException;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.common.model.RequestAuditTrail;
import com.obritix.ejb.rm.requests.commonrequestmanager.ejb.CommonRequestManager;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.RequestCollection;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.RequestFilter;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.requests.timeoff.ejb.TOPoolUtil;
import com.obritix.ejb.rm.requests.timeoff.ejb.TORequestManager;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.calendartimeoff.ejb.CalendarTimeOffDayFacade;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmpTOPoolAssignment;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.setup.settings.ejb.OrganizationConfigManager;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBid;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.core.base.ModelHandler;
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
	protected static Category log = Log.initCategory(RequestsMH.class.getName());

	/**
	 * Factory instance taken once when the class loads; every manager getter below asks it for a
	 * manager on each call.
	 */
	protected static RmManagerFactory m_managerFactory = RmManagerFactory.getInstance();

	protected static CommonRequestManager getRequestManager() throws BbmCreateException {
		return m_managerFactory.getCommonRequestManager();
	}

	protected static OrganizationConfigManager getOrgConfigManager() throws BbmCreateException {
		return m_managerFactory.getOrganizationConfigManager();
	}

	/**
	 * Returns the filter's "request-type" value, or "waitlist" when its "status" key is
	 * "waitlist", which overrides the type. Returns null when the filter is missing or when any
	 * exception occurs during lookup.
	 */
	public static String getRequestTypeFromFilterID(ID filterID) {
		String result = null;
		try {
			RequestFilter rFilter = getRequestManager().getRequestFilterById(filterID);
			if (rFilter != null) {
				result = (String) rFilter.getValueForKey("request-type");
				if (rFilter.getValueForKey("status") != null && rFilter.getValueForKey("status").equals("waitlist"))
					result = "waitlist";
			}
		} catch (Exception e) {
		}
		;
		return result;
	}

	/**
	 * True only when the filter loads and has a "status" key. A failed lookup yields false rather
	 * than an exception.
	 */
	public static boolean filterDependOnStatus(ID filterID) {
		boolean result = false;
		try {
			RequestFilter rFilter = getRequestManager().getRequestFilterById(filterID);
			if (rFilter != null && rFilter.getValueForKey("status") != null) {
				result = true;
			}
		} catch (Exception e) {
		}
		;
		return result;
	}

	public static IDStringPair[] getRequestFilterNamesByUserID(ID userID)
			throws java.rmi.RemoteException, BbmFinderException, BbmCreateException {
		return getRequestManager().getRequestFilterNamesByUserID(userID);
	}

	/**
	 * The manager takes its arguments in a different order (status before version, type last), so
	 * keep this mapping in step with it when changing either signature.
	 */
	public static void changeRequestStatus(ID requestID, String requestType, String requestVersion, String requestStatus,
			String comment) throws java.rmi.RemoteException, RmHardValidationException, BbmCreateException,
			RmException {
		getRequestManager().changeRequestState(requestID, requestStatus, requestVersion, comment, requestType);
	}

	/**
	 * Uses detail level 2L, the same base value that the manager list queries start from. The
	 * result passes through the flex-time fixup.
	 */
	public static Collection<RequestAggregate> getRequestsForEmp(ID empID, String reqType, boolean incExpired)
			throws RemoteException, BbmFinderException, BbmCreateException, RmHardValidationException {
		return fixRequestTypeForFlexRequests(
				getRequestManager().getRequestsByEmployee(empID, reqType, incExpired, true, 2L));
	}

	public static Collection<RequestAggregate> getRequestsForEmpFull(ID empID, String reqType, boolean incExpired)
			throws RemoteException, BbmFinderException, BbmCreateException, RmHardValidationException {
		// A fixed, larger detail mask than the 2L used by getRequestsForEmp. The rest of the call
		// is the same.
		long detailLevel = 525314L;
		return fixRequestTypeForFlexRequests(
				getRequestManager().getRequestsByEmployee(empID, reqType, incExpired, true, detailLevel));
	}

	/**
	 * Rewrites each element in place and returns the same collection. A null or empty collection
	 * is returned unchanged.
	 */
	protected static Collection<RequestAggregate> fixRequestTypeForFlexRequests(Collection<RequestAggregate> requests) {
		if (requests != null && !requests.isEmpty()) {
			for (RequestAggregate request : requests) {
				fixRequestTypeForFlexRequest(request);
			}
		}
		return requests;
	}

	/**
	 * Changes the aggregated request itself, so callers holding the same object also see the
	 * "flex-time" type afterwards.
	 */
	protected static RequestAggregate fixRequestTypeForFlexRequest(RequestAggregate request) {
		if (request != null) {
			if (request.isFlexTimeRequest()) {
				// field 2 holds the request type
				request.getAggregatedRequest().setFieldValue(2, "flex-time");
			}
		}
		return request;
	}

	/**
	 * Unlike the Collection overload, this does not check for null and calls getRequests()
	 * directly.
	 */
	private static RequestCollection fixRequestTypeForFlexRequests(RequestCollection requests) {
		fixRequestTypeForFlexRequests(requests.getRequests());
		return requests;
	}

	/**
	 * Starts from 2L and ORs in extra bits per request type. For example, "time-off" gives 2 |
	 * 0x2410000 | 0x4000000 | 0x8000000 = 0xE410002. A null filter, "all" or an unlisted type
	 * keeps 2L.
	 */
	private static long getDefaultDetailLevelForRequestFilter(RequestFilter reqFilter) {
		long detailLevel = 2L;
		if (reqFilter != null) {
			String reqType = (String) reqFilter.getValueForKey("request-type");
			if ("time-off".equals(reqType)) {
				detailLevel |= 0x2410000L;
				detailLevel |= 0x4000000L;
				detailLevel |= 0x8000000L;
			} else if ("shift-swap".equals(reqType)) {
				detailLevel |= 0x8000L;
			} else if ("shift-bid".equals(reqType)) {
				detailLevel |= 0x400L;
			} else if ("cust-shift".equals(reqType)) {
				detailLevel |= 1L;
			}
		}
		return detailLevel;
	}

	/**
	 * Resolves the filter, adds the optional date range, and delegates to the filter overload.
	 * This overload then applies the flex-time fixup, which the filter overload does not do.
	 */
	public static RequestCollection getRequestsForManager(ID empID, ID filterID, String findName, String sortColumn,
			boolean isSortAscending, int blockSize, boolean isSoftValEnabled, boolean isNetStaffingSoftValEnabled,
			Date sDate, Date eDate, String allFilterName)
			throws java.rmi.RemoteException, BbmException, RmHardValidationException {
		RequestFilter reqFilter = null;

		try {
			// A failed lookup is logged and leaves reqFilter null, so the default filter below is
			// used instead of the call failing.
			reqFilter = (filterID != null) ? getRequestManager().getRequestFilterById(filterID) : null;
		} catch (Exception e) {
			log.info("unable to load the request filter because filter has been deleted");
			e.printStackTrace();
		}

		// if reqFilter is null, use a default filter covering all request types
		if (reqFilter == null) {
			reqFilter = new RequestFilter(empID, "default filter");
			// The default keeps the name "default filter" unless the caller passes exactly
			// "ALL_FILTER".
			if (allFilterName != null && allFilterName.equals("ALL_FILTER"))
				reqFilter.setName("ALL_FILTER");
			reqFilter.setKey("request-type", "all");
		}

		// The range is set only when both dates are given; a single date is ignored. It is stored
		// as a two-element list, start first.
		if (sDate != null && eDate != null) {
			List dates = new ArrayList(2);
			dates.add(sDate);
			dates.add(eDate);
			reqFilter.setKey("request_date_range", (Serializable) dates);
		}

		return fixRequestTypeForFlexRequests(getRequestsForManager(empID, reqFilter, findName, sortColumn,
				isSortAscending, blockSize, isSoftValEnabled, isNetStaffingSoftValEnabled));
	}

	/**
	 * A blank findName becomes null. Ascending maps to sort order 0 and descending to 1. An empty
	 * sortColumn means column 1; any other value must parse as an int or Integer.parseInt throws
	 * NumberFormatException.
	 */
	public static RequestCollection getRequestsForManager(ID empID, RequestFilter reqFilter, String findName,
			String sortColumn, boolean isSortAscending, int blockSize, boolean isSoftValEnabled,
			boolean isNetStaffingSoftValEnabled) throws java.rmi.RemoteException, BbmException, RmHardValidationException {
		if (findName != null && findName.trim().equals(""))
			findName = null;
		int iSortOrder = (isSortAscending) ? 0 : 1;
		int iSortColumn = (StringUtil.isEmpty(sortColumn)) ? 1 : Integer.parseInt(sortColumn);
		long detailLevel = getDefaultDetailLevelForRequestFilter(reqFilter);

		return getRequestManager().getRequestsForManager(empID, reqFilter, findName, iSortColumn, iSortOrder, blockSize,
				true, isSoftValEnabled, isNetStaffingSoftValEnabled, detailLevel);
	}

	/**
	 * reqFilter must not be null, because its "status" key is set here. That change stays on the
	 * caller's filter object after the call. Sorting is fixed to column 1 ascending, and the soft
	 * validation flags are passed as false.
	 */
	public static RequestCollection getRequestsForManagerForGroupAction(ID empID, RequestFilter reqFilter,
			String findName, int blockSize) throws java.rmi.RemoteException, BbmException, RmHardValidationException {
		if (findName != null && findName.trim().equals(""))
			findName = null;
		long detailLevel = getDefaultDetailLevelForRequestFilter(reqFilter);

		// only get PENDING requests for group approval
		reqFilter.setKey("status", "pending");
		return getRequestManager().getRequestsForManager(empID, reqFilter, findName, 1, 0, blockSize,
				false, false, false, detailLevel);
	}

	public static RequestCollection getNextRequestsForManager(ID empID, ID filterID, Collection reqIDs,
			boolean isSoftValEnabled, boolean isNetStaffingSoftValEnabled)
			throws java.rmi.RemoteException, BbmException, RmHardValidationException {
		// The manager needs a List, so any other Collection is copied into an ArrayList in its own
		// iteration order.
		List requestIDs = (reqIDs instanceof List) ? (List) reqIDs : new ArrayList(reqIDs);

		// Unlike the filter-ID overload of getRequestsForManager, a failed filter lookup here is
		// not caught and propagates to the caller.
		RequestFilter reqFilter = (filterID != null) ? getRequestManager().getRequestFilterById(filterID) : null;
		long detailLevel = getDefaultDetailLevelForRequestFilter(reqFilter);

		return fixRequestTypeForFlexRequests(getRequestManager().getNextRequestsForManager(empID, requestIDs, null, true,
				isSoftValEnabled, isNetStaffingSoftValEnabled, detailLevel));
	}

	public static RequestAggregate getRequest(ID requestID, String requestType)
			throws java.rmi.RemoteException, BbmFinderException, BbmCreateException, RmHardValidationException {
		// The base level is 3L. "time-off" gives 3 | 0x400000 = 0x400003. The flex-time mask
		// 0x10400000 already contains the 0x400000 bit, so it gives 0x10400003.
		long detailLevel = 3L;
		if ("time-off".equals(requestType)) {
			detailLevel |= 0x400000L;
		} else if ("flex-time".equals(requestType)) {
			detailLevel |= 0x10400000L;
		}
		return fixRequestTypeForFlexRequest(getRequestManager().getRequestByID(requestID, requestType, true, true, detailLevel));
	}

	/**
	 * Wraps a single request as a one-element RequestCollection with the name of its employee. If
	 * the request is not found, the lists and the name map are all empty.
	 */
	public static RequestCollection getRequestCollectionForRequest(ID requestID, String requestType, RequestContext context)
			throws java.rmi.RemoteException, BbmFinderException, BbmCreateException, RmHardValidationException, BbmException {
		RequestAggregate request = getRequest(requestID, requestType);
		long detailLevel = 1L;

		if ("time-off".equals(requestType)) {
			detailLevel |= 0x400000L;
		}

		ArrayList listIDs = new ArrayList();
		if (request != null) listIDs.add(request.getID());

		ArrayList requestList = new ArrayList();
		if (request != null) requestList.add(request);

		Map<ID, EmployeeName> empNameMap = new HashMap<ID, EmployeeName>(1);
		List<ID> empList = new ArrayList<ID>();
		if (request != null) {
			empList.add(request.getEmployeeID());
			empNameMap = getEmpNameMap(context, empList);
		}

		return new RequestCollection(listIDs, requestList, empNameMap);
	}

	public static OrganizationSetting getOrgSetting(ID orgID)
			throws java.rmi.RemoteException, BbmFinderException, BbmCreateException {
		return getOrgConfigManager().getConfiguration(orgID);
	}

	/**
	 * Returns null when the employee has no organization, without querying the configuration
	 * manager.
	 */
	public static OrganizationSetting getOrgSettingForEmployee(RequestContext context, ID empID) throws java.rmi.RemoteException, BbmException {
		ID orgID = OrganizationModelHandler.getEmployeeOrgID(context, empID);
		if (orgID == null) return null;
		return getOrgSetting(orgID);
	}

	/**
	 * Collects the distinct user IDs found in the request's audit trail and resolves them in one
	 * batch. An empty trail returns the immutable empty map without a lookup.
	 */
	public static Map getUserMapForRequest(RequestAggregate request) throws java.rmi.RemoteException, CoreException {
		Map userMap = Collections.EMPTY_MAP;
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
	 * Queries published shift-assignment events between the start and end of the day in the given
	 * time zone. It returns the first event, in collection order, that starts at or after the day
	 * start, or null if none does.
	 */
	public static Event findShiftAssignmentEvent(ID empID, Date shiftDate, TimeZone tz)
			throws java.rmi.RemoteException, BbmException {
		Event result = null;
		Date fromDate = DateTimeUtil.getDayStart(shiftDate, tz);
		Date toDate = DateTimeUtil.getDayEnd(shiftDate, tz);
		int eventTypeMask = Event.EVENT_TYPE_SHIFT_ASSIGNMENT;

		Collection scheduleEvents = com.calbeno.ejb.wfm.WfmManagerFactory.getScheduleAccessManager()
				.getPublishedEventsForWorkResourceByType(eventTypeMask, empID, fromDate, toDate);

		for (Iterator i = scheduleEvents.iterator(); i.hasNext();) {
            Event event = (Event) i.next();
			// Events returned for the range but starting before midnight, such as one carried over
			// from the previous day, are skipped.
			if (event.getStartTime().compareTo(fromDate) >= 0) {
				result = event;
				break;
			}
		}

		return result;
	}

	/**
	 * Gathers the distinct employee IDs across a mixed collection of requests. A shift swap adds
	 * all of its employees, each other listed type adds its single employee, and any other request
	 * type adds nothing.
	 */
	public static Collection<ID> getUniqueEmpIDs(Collection requests) {
		Set<ID> empIDSet = new HashSet<ID>(requests.size());

		for (Iterator it = requests.iterator(); it.hasNext();) {
			RequestAggregate req = (RequestAggregate) it.next();

			if (req instanceof com.obritix.ejb.rm.requests.timeoff.model.TORequest) {
				com.obritix.ejb.rm.requests.timeoff.model.TORequest tor = (com.obritix.ejb.rm.requests.timeoff.model.TORequest) req;
				empIDSet.add(tor.getEmployeeID());
			} else if (req instanceof com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest) {
				com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest ssr = (com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest) req;
				empIDSet.addAll(ssr.getEmployees());
			} else if (req instanceof com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest) {
				com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest sbr = (com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest) req;
				empIDSet.add(sbr.getEmployeeID());
			} else if (req instanceof CustShiftReq) {
				CustShiftReq csr = (CustShiftReq) req;
				empIDSet.add(csr.getEmployeeID());
			}
		}
		return empIDSet;
	}

	public static Map<ID, EmployeeName> getEmpNameMap(RequestContext context, Collection<ID> empIDList)
			throws java.rmi.RemoteException, BbmException {
		return EmployeeModelHandler.getEmployeeNamesByIDs(context, empIDList);
	}

	/**
	 * Names come from the users in userMap. The request's own employee is then looked up by ID and
	 * put into the map, which replaces any entry already there for that ID.
	 */
	public static Map getEmpNameMap(RequestContext context, Map userMap, RequestAggregate request)
			throws java.rmi.RemoteException, BbmException {
		Collection users = userMap.values();
		HashMap empNameMap = EmployeeModelHandler.getEmployeeNamesByUsers(context, users);
		// A null result is replaced by an empty map so the put below always has a map to work on.
		if (empNameMap == null)
			empNameMap = new HashMap();

		ID empID = request.getEmployeeID();
		EmployeeName empName = EmployeeModelHandler.getEmployeeNameByID(context, empID);
		empNameMap.put(empID, empName);

		return empNameMap;
	}

	public static Map getEmpOrgMap(RequestContext context, Collection empIDList)
			throws java.rmi.RemoteException, BbmException {
		return OrganizationModelHandler.getEmployeeOrgMap(context, empIDList, null);
	}

	public static Organization getEmpOrg(RequestContext context, ID empID)
			throws java.rmi.RemoteException, BbmException {
		return OrganizationModelHandler.getEmployeeOrg(context, empID);
	}

	public static ID getEmpOrgID(RequestContext context, ID empID)
			throws java.rmi.RemoteException, BbmException {
		return OrganizationModelHandler.getEmployeeOrgID(context, empID);
	}

	public TimeZone getEmpOrgTimeZone(RequestContext context, ID employeeID)
			throws java.rmi.RemoteException, BbmException {
		return OrganizationModelHandler.getEmployeeOrgTZ(context, employeeID);
	}

	/**
	 * Finds the time-off pool whose assignment overlaps the current time. Returns null when no
	 * assignment matches.
	 */
	public static TOPool getEmpPool(ID empoyeeID, ID activityID) throws Exception {
		Date now = new Date();
		// Only the year is set, so both bounds keep today's month, day and time in years 1900 and
		// 2100. This gives a wide window covering the employee's whole assignment history.
		Calendar bigBangCal = Calendar.getInstance();
		bigBangCal.set(Calendar.YEAR, 1900);
		Calendar armageddonCal = Calendar.getInstance();
		armageddonCal.set(Calendar.YEAR, 2100);
		CalendarTimeOffDayFacade toCalFacade = RmManagerFactory.getInstance().getTimeOffDayFacade();
		List<EmpTOPoolAssignment> poolHistoryList = null;
		// Pool assignments for the given activity are used only with an advanced RM license and a
		// non-null activity. Otherwise the employee's default pool assignments are used.
		if (LicenseUtil.isAdvancedRMLicense() && activityID != null) {
			poolHistoryList = toCalFacade.getAllEmpTOPoolAssignments(empoyeeID, bigBangCal.getTime(), armageddonCal.getTime(), activityID);
		} else {
			poolHistoryList = toCalFacade.getDefaultEmpTOPoolAssignments(empoyeeID, bigBangCal.getTime(), armageddonCal.getTime());
		}
		ID poolID = TOPoolUtil.getPoolWithOverlapCurrentTime(poolHistoryList, now, activityID);
		if (poolID != null) {
			return TOPoolUtil.getTOPool(poolID);
		}
		return null;
	}

	public static void processRequests(Collection reqIDs, Collection objVerNums, String action)
			throws MultiUserException, RemoteException, BbmCreateException, RmException,
			RmHardValidationException {
		getRequestManager().processRequests(reqIDs, objVerNums, action);
	}

	public static int[] getEmployeeTimeOffYearStart(RequestContext context, ID empID, ID orgID)
			throws BbmFinderException, Exception {
		return com.obritix.ejb.rm.requests.common.ejb.RequestUtil.getEmployeeTimeOffYearStart(empID, orgID);
	}

	public static RequestFilter getRequestFilterById(ID filterID) throws BbmFinderException, Exception {
		return getRequestManager().getRequestFilterById(filterID);
	}

	/**
	 * Checked exceptions from the manager are rethrown as unchecked exceptions through
	 * RmRuntimeException.toRuntimeException.
	 */
	public static void calculateAdvancedVtoTimeOffChoices(com.obritix.ejb.rm.requests.timeoff.model.TORequest toRequest) {
		try {
			TORequestManager toManager = m_managerFactory.getTimeOffRequestManager();
			toManager.calculateAdvancedVtoTimeOffChoices(toRequest);
		} catch (Exception e) {
			throw RmRuntimeException.toRuntimeException(e);
		}
	}

	/**
	 * A request that already carries time-off bid info always yields false. Otherwise a bid
	 * matches when its activities include the request's time-off type and its bid window includes
	 * the submission date.
	 */
	private static boolean isTimeOffBidOfRequestClosed(TORequest toReq,
			Collection<TimeOffBid> timeOffBids) throws BbmFinderException, BbmCreateException, RemoteException {
		boolean isTOBClosed = false;
		if (toReq.getTimeOffBidInfo() == null) {
			Date submittedDate = toReq.getSubmittedOn();
			for (TimeOffBid bid : timeOffBids) {
				TimeRange bidRange = new TimeRange(bid.getBidStartTime(), bid.getBidEndTime());
				Collection<ID> activityIds = RmManagerFactory.getInstance().getTimeOffBiddingManager().getBidActivityIds(bid.getId());
				boolean isTOB = activityIds.contains(toReq.getTimeOffType()) && bidRange.includes(submittedDate);
				// Every matching bid overwrites the flag, so the result reflects the last matching
				// bid in iteration order, not whether any match is closed.
				if (!isTOB) {
					continue;
				}
				if (bid.isStatusClosed()) {
					isTOBClosed = true;
				} else {
					isTOBClosed = false;
				}
			}
		}
		return isTOBClosed;
	}

	/**
	 * Loads the bids assigned to the employee once and evaluates each time-off request against
	 * them. The map is keyed by request ID; requests of any other type get no entry.
	 */
	public static Map<ID, Boolean> assignClosedTimeOffBidToRequests(ID employeeId, Collection<RequestAggregate> requests) throws BbmFinderException, BbmCreateException, RemoteException {
		Collection<TimeOffBid> timeOffBids = RmManagerFactory.getInstance().getTimeOffBiddingManager().getTimeOffBidsEmpIdAssigned(employeeId);
		Map<ID, Boolean> result = new HashMap<ID, Boolean>();
		TORequest toReq;

		for (RequestAggregate req : requests) {
			if (req.isTimeOffRequest()) {
				toReq = (TORequest) req;
				result.put(toReq.getID(), isTimeOffBidOfRequestClosed(toReq, timeOffBids));
			}
		}

		return result;
	}
}
