/*
 * Static helpers behind the web actions for time off requests, most of which hand their arguments
 * straight to the time off request manager that getTORequestManager fetches from the shared
 * m_managerFactory on every call. Some methods instead gather several lookups into one result for
 * a page: a keyed map for an employee's own requests, or a TODetailData bundle of request, types,
 * organization setting, pool and employee names. The manager variant of the detail lookup widens
 * the type list across every organization the user may edit, and can pick a default employee. The
 * withdraw methods ask the manager for eligibility first and return its flag and message as a
 * Pair.
 */
package com.obritix.web.rm.requests.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.util.PersonNameUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.facade.base.FacadeException;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.timeoff.ejb.TOPoolUtil;
import com.obritix.ejb.rm.requests.timeoff.ejb.TORequestManager;
import com.obritix.ejb.rm.requests.timeoff.model.TOCalendarDayData;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendar;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.rm.requests.RequestsMH;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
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

/**
 * This class contains methods that do the heavy lifting for all UIF Web actions
 * related to entering time off requests.
 */
public class TimeOffRequestsMH extends RequestsMH
{
	// -----------------------------------------------------------------------
	// Helpers:
	// -----------------------------------------------------------------------

	protected static TORequestManager getTORequestManager() throws BbmCreateException
	{
		// Asks the shared factory for the manager on each call; nothing is cached in this class,
		// so every proxy method below does this lookup again.
		return m_managerFactory.getTimeOffRequestManager();
	}

	// -----------------------------------------------------------------------
	// Proxy Methods - Manager:
	// -----------------------------------------------------------------------

	public static void approveTORequest(ID requestID, ID toChoiceID, String requestVersion, String comment)
			throws RemoteException, MultiUserException, RmHardValidationException, BbmCreateException, RmException
	{
		// Approves one choice of the request; the version string travels with the ID, and a
		// MultiUserException from the manager is passed on to the caller.
		getTORequestManager().approveRequestByID(requestID, toChoiceID, requestVersion, comment);
	}

	/**
	 * Approves several choices of one request in a single manager call rather than one call per
	 * choice.
	 */
	public static void approveTORequests(ID requestID, Collection<ID> toChoiceIDs, String requestVersion,
			String comment) throws RemoteException, MultiUserException, RmHardValidationException, BbmCreateException,
			RmException
	{
		getTORequestManager().approveRequestByIDWithChoiceIDs(requestID, toChoiceIDs, requestVersion, comment);
	}

	/**
	 * Tentative counterpart of approveTORequests, for several choice IDs at once.
	 */
	public static void tentativelyApproveTORequests(ID requestID, Collection<ID> toChoiceID, String requestVersion,
			String comment) throws MultiUserException, BbmCreateException, RmHardValidationException, RemoteException,
			RmException
	{
		getTORequestManager().approveRequestTentativelyByIDWithChoiceIDs(requestID, toChoiceID, requestVersion, comment);
	}

	/**
	 * Tentative counterpart of approveTORequest, for a single choice.
	 */
	public static void tentativelyApproveTORequest(ID requestID, ID toChoiceID, String requestVersion, String comment)
			throws MultiUserException, BbmCreateException, RmHardValidationException, RemoteException, RmException
	{
		getTORequestManager().approveRequestTentativelyByID(requestID, toChoiceID, requestVersion, comment);
	}

	/**
	 * Denial needs no choice ID, only the request, its version and the comment.
	 */
	public static void denyTORequest(ID requestID, String requestVersion, String comment) throws MultiUserException,
			BbmCreateException, RmHardValidationException, RemoteException, RmException
	{
		getTORequestManager().denyRequestByID(requestID, requestVersion, comment);
	}

	public static Collection getTimeOffTypes(ID orgID) throws BbmFinderException, BbmCreateException, RemoteException
	{
		return getTORequestManager().getTimeOffTypes(orgID);
	}

	/**
	 * @param orgIDs
	 * @return Time off types for the given organizations
	 */
	public static Collection getTimeOffTypes(final Collection<ID> orgIDs)
			throws BbmFinderException, BbmCreateException, RemoteException
	{
		return getTORequestManager().getTimeOffTypes(orgIDs);
	}

	/**
	 * The ribbon flag and the context are not used.
	 * 
	 * @return Activities defined for the given Organization
	 */
	public static Collection getTimeOffTypes(final ID orgID, boolean isFromNetStaffingRibbon, RequestContext context)
			throws BbmFinderException, BbmCreateException, RemoteException, BbmException
	{
		return getTORequestManager().getTimeOffTypes(orgID);
	}

	/**
	 * Returns an empty list, not null, when the employee has no organization, so callers can
	 * iterate the result directly.
	 */
	public static Collection getTimeOffTypesForEmployee(RequestContext context, final ID empID)
			throws RemoteException, BbmException
	{
		ID orgID = getEmpOrgID(context, empID);
		if (orgID == null)
		{
			return Collections.emptyList();
		}
		return getTimeOffTypes(orgID);
	}

	public static Collection getAccruableTimeOffTypes(ID orgID) throws BbmFinderException, BbmCreateException,
			RemoteException
	{
		return getTORequestManager().getAccruableTimeOffTypes(orgID);
	}

	public static ID createTORequest(TORequest request, String comment) throws Exception
	{
		return getTORequestManager().createRequest(request, comment);
	}

	public static void updateTORequest(final TORequest request, final String comment) throws BbmUpdateException,
			MultiUserException, BbmCreateException, RmHardValidationException, RemoteException
	{
		getTORequestManager().updateRequest(request, comment);
	}

	public static TORequest getTORequest(final ID requestID)
			throws BbmFinderException, BbmCreateException, RemoteException, RmHardValidationException
	{
		// Includes expired data and runs soft validations, using the same fixed detail level that
		// getRequestsByEmployee uses; use the overload below to choose other values.
		return (TORequest) getTORequestManager().getRequestByID(requestID, true, true, 205586434L);
	}

	public static TORequest getTORequest(final ID requestID, boolean incExpired, boolean runSoftValids, long detailLevel)
			throws BbmFinderException, BbmCreateException, RemoteException, RmHardValidationException
	{
		return (TORequest) getTORequestManager().getRequestByID(requestID, incExpired, runSoftValids, detailLevel);
	}

	/**
	 * @return "rank/total" format string of given TORequest.
	 */
	public static String getWaitlistRank(ID toReqID)
	{
		// Starts as the bare separator so that any failure, including a rank array shorter than
		// two, yields "/"; on success a rank of {2, 5} becomes "2" + "/" + "5", giving "2/5".
		String result = "/";

		try
		{
			int[] rank = m_managerFactory.getTOWaitlistManager().getWaitlistRank(toReqID);
			result = rank[0] + result + rank[1];
		}
		catch (Exception e)
		{
			// Swallow (defaults to "/")
		}

		return result;
	}

	/**
	 * Wrap calling delegate
	 * 
	 * @param toReqID
	 * @return [0] == rank position, [1] == total waitlist requests
	 * @throws BbmCreateException
	 * @throws RemoteException
	 */
	public static int[] getWaitlistRankByID(ID toReqID) throws BbmCreateException, RemoteException
	{
		// Unlike getWaitlistRank, exceptions propagate here and the raw two-element array is
		// returned.
		return m_managerFactory.getTOWaitlistManager().getWaitlistRank(toReqID);
	}

	/**
	 * Maps each time off activity ID to its name; if two activities shared an ID, the later one
	 * would overwrite the earlier. Empty when the employee has no organization.
	 */
	public static Map getTimeOffTypeMap(RequestContext context, final ID empID) throws RemoteException, BbmException
	{
		Collection toTypeList = getTimeOffTypesForEmployee(context, empID);
		Map toTypeMap = new HashMap();
		for (Iterator it = toTypeList.iterator(); it.hasNext();)
		{
			Activity activity = (Activity) it.next();
			toTypeMap.put(activity.getID(), activity.getName());
		}
		return toTypeMap;
	}

	@SuppressWarnings("unchecked")
	public static Collection getRequestsByEmployee(ID empID, boolean incExpired)
			throws RemoteException, BbmException, RmHardValidationException
	{

		// Runs soft validations with the same detail level as the single-request getTORequest.
		return getTORequestManager().getRequestsByEmployee(empID, incExpired, true, 205586434L);

	}

	/**
	 * The three string keys are how the page reads this map; each of the three lookups resolves
	 * the employee's organization on its own.
	 */
	public static Map getMyTimeOffRequestData(RequestContext context, ID empID, boolean incExpired)
			throws RemoteException, BbmException, BbmFinderException, BbmEJBCreateException, RmHardValidationException
	{
		HashMap map = new HashMap();
		Collection requestList = getRequestsByEmployee(empID, incExpired);
		map.put("DATA_MY_TO_REQUESTS", requestList);
		Map toTypeMap = getTimeOffTypeMap(context, empID);
		map.put("DATA_MY_TO_TYPES", toTypeMap);
		OrganizationSetting orgSetting = getOrgSettingForEmployee(context, empID);
		map.put("DATA_MY_TO_ORG_SETTING", orgSetting);
		return map;
	}

	/**
	 * @param managerID
	 * @param orgID
	 * @param toPoolID
	 * @param date
	 * @param hourType
	 * @return Collection of EmployeeName objects
	 * @throws RemoteException
	 * @throws BbmException
	 */
	public static Collection getEmpNamesForTOHour(ID managerID, ID orgID, ID toPoolID, Date date, String hourType)
			throws RemoteException, BbmException
	{
		// Only the "ST_TYPE" hour type gives names; any other value, null included, returns the
		// shared empty list, because the constant is on the left of equals.
		Collection result = Collections.emptyList();
		if ("ST_TYPE".equals(hourType))
		{
			result = getTORequestManager().getEmpNamesForScheduledTO(managerID, orgID, toPoolID, date);
		}
		return result;
	}

    @SuppressWarnings("unused")
	public static List getTOCalendarDataForEmployee(ID empID, Date startDate, Date endDate, boolean isTOPoolView,
    		Organization currentEmpOrg, ID timeoffPoolID,
            ID activityID) throws RemoteException, BbmException
    {
		// A null array from the manager becomes an empty list; otherwise Arrays.asList gives a
		// fixed-size list backed by that array, so callers cannot add or remove.
		TOCalendarDayData[] toDayData = getTORequestManager().getTOCalendarDetailData(empID, startDate, endDate, isTOPoolView, currentEmpOrg, timeoffPoolID, activityID);
        return toDayData != null ? Arrays.asList(toDayData) : Collections.emptyList();
    }
    
	public static TOIntervalCalendar getTOIntervalCalendarForEmp(ID empID, Date startDate, Date endDate, TimeZone timeZone,
            boolean isTOPoolView, ID TOPoolID, ID activityID)
            throws BbmFinderException, BbmCreateException, RemoteException
    {
        // Straight pass-through; the time zone and pool-view flag are interpreted by the manager.
        return getTORequestManager().getTOIntervalCalendarForEmp(empID, startDate, endDate, timeZone,
                isTOPoolView, TOPoolID, activityID);
    }

	public static List getTOCalendarDataForManager(ID empID, ID orgID, ID pTOPoolID, Date startDate, Date endDate)
			throws RemoteException, BbmException
	{
		// Same null-to-empty handling as the employee variant, but the manager is also given the
		// organization to scope the calendar.
		TOCalendarDayData[] toDayData = getTORequestManager().getTOCalendarDetailDataForManager(empID, orgID, pTOPoolID, startDate, endDate);
		return toDayData != null ? Arrays.asList(toDayData) : Collections.emptyList();
	}

    public static TOIntervalCalendar getTOIntervalCalendarForManager(ID orgID, ID pTOPoolID, Date startDate, Date endDate)
            throws BbmFinderException, BbmCreateException, RemoteException
    {
        return getTORequestManager().getTOIntervalCalendarForManager(orgID, pTOPoolID, startDate, endDate);
    }

	/**
	 * Read-only holder for one detail page: every field is set once in the constructor. A null
	 * name list passed in replaces the empty default.
	 */
	public static class TODetailData
	{
		private final ID _empID;
		private final TORequest _toRequest;
		private final Collection<Activity> _toTypeList;
		private final OrganizationSetting _orgSetting;
		private final TOPool _pool;
		private Collection<EmployeeName> _empNameList = Collections.emptyList();

		public TODetailData(ID empID, TORequest request, Collection<Activity> toTypeList,
				OrganizationSetting orgSetting, TOPool pool, Collection<EmployeeName> empNameList)
		{
			_empID = empID;
			_toRequest = request;
			_toTypeList = toTypeList;
			_orgSetting = orgSetting;
			_pool = pool;
			_empNameList = empNameList;
		}

		public ID getEmpID()
		{
			return _empID;
		}

		public TORequest getTORequest()
		{
			return _toRequest;
		}

		@SuppressWarnings("unchecked")
		public Collection<Activity> getTOTypes()
		{
			return _toTypeList;
		}

		public OrganizationSetting getOrgSetting()
		{
			return _orgSetting;
		}

		public TOPool getPool()
		{
			return _pool;
		}

		@SuppressWarnings("unchecked")
		public Collection<EmployeeName> getEmployeeNames()
		{
			return _empNameList;
		}
	}

	public static TODetailData getTODetailData(final RequestContext context, ID empID, TORequest request,
			final boolean isFromNetStaffingRibbon) throws Exception
	{
		// Passes 0 as the flex type, the value this class uses for plain time off requests.
		return getTimeOffOrFlexDetailData(context, empID, request, isFromNetStaffingRibbon, 0);
	}

	public static TODetailData getTimeOffOrFlexDetailData(final RequestContext context, ID empID, TORequest request,
			final boolean isFromNetStaffingRibbon, final int flexType)
			throws RemoteException, BbmException, BbmFinderException, BbmCreateException, Exception
	{
		// The organization may be null, and it is passed on unchanged to the type and setting
		// lookups.
		ID orgID = getEmpOrgID(context, empID);
		Collection toTypeList = getTimeOffTypes(orgID, isFromNetStaffingRibbon, context, flexType);
		OrganizationSetting orgSetting = getOrgSetting(orgID);
		// The pool is chosen from the activity that TOPoolUtil reads off the request.
		TOPool pool = getEmpPool(empID, TOPoolUtil.getRequestActivityForTOPool(request));
		// The employee view never offers a choice of employee, so the name list is always empty.
		return new TODetailData(empID, request, toTypeList, orgSetting, pool, Collections.emptyList());
	}

	/**
	 * The ribbon flag and the context are not used.
	 */
	private static Collection<Activity> getTimeOffTypes(final ID orgID, final boolean isFromNetStaffingRibbon,
			final RequestContext context, final int flexFlag)
					throws BbmFinderException, BbmCreateException, RemoteException, BbmException
	{
		// The flex flag is what separates time off types from flex time types in the manager
		// lookup.
		return getTORequestManager().getTimeOffTypes(orgID, flexFlag);
	}
	

	/**
	 * @param isNewRequest
	 *            indicates whether this is a new request or modify request
	 */
	public static TODetailData getTODetailDataForManager(final RequestContext context, final User user, ID empID,
			boolean isNewRequest, TORequest request, final boolean isFromNetStaffingRibbon)
					throws RemoteException, BbmException, FacadeException, RmHardValidationException
	{
		return getTimeOffOrFlexDetailDataForManager(context, user, empID, isNewRequest, request, isFromNetStaffingRibbon,
				0);
	}

	/**
	 * @param isNewRequest
	 *            indicates whether this is a new request or modify request
	 * @param flexType
	 *            1 for flex time requests
	 */
	public static TODetailData getTimeOffOrFlexDetailDataForManager(final RequestContext context, final User user,
			ID empID, boolean isNewRequest, TORequest request, final boolean isFromNetStaffingRibbon,
			final int flexType) throws RemoteException, BbmException, FacadeException, RmHardValidationException
	{
		// Any exception in the body is caught and turned into a null result, so callers must check
		// for null even though checked exceptions are also declared.
		try
		{
			// A modify call may omit the employee; the request's own employee is used then.
			if ((empID == null) && (request != null))
			{
				empID = request.getEmployeeID();
			}
			Collection empNameList = Collections.emptyList();
			Collection<ID> orgIDs = Collections.emptyList();
			Collection<Activity> toTypeList = new ArrayList<Activity>();
			Map eNameMap = new HashMap();
			// For a new request the choices span every organization where the user holds the
			// modify permission; the permission key depends on whether flexType is 1.
			if (isNewRequest)
			{
				if (1 == flexType)
				{
					orgIDs = user.getAuthorizedScopes("FT.MODIFYREQUESTSFOREMPLOYEE", (short) 2);
				}
				else
				{
					orgIDs = user.getAuthorizedScopes("TOM.MODIFYREQUESTSFOREMPLOYEE", (short) 2);
				}
				// A set, so each organization counts once; only organizations with at least one
				// type are kept, so employees are not offered from organizations where nothing can
				// be requested.
				Set<ID> orgIdsFiltered = new HashSet<>();
				for (ID orgId : orgIDs)
				{
					Collection<Activity> toTypesPerOrg = getTimeOffTypes(orgId, isFromNetStaffingRibbon,
							context, flexType);
					if (toTypesPerOrg != null && !toTypesPerOrg.isEmpty())
					{
						orgIdsFiltered.add(orgId);
						for (Activity act : toTypesPerOrg)
						{
							// Removes duplicates across organizations using Activity.equals; the
							// contains check scans the list, so cost grows with its square.
							if (!toTypeList.contains(act))
								toTypeList.add(act);
						}
					}
				}

				empNameList = EmployeeModelHandler.getEmployeeNamesForOrgs(context, orgIdsFiltered, null);
				// With no employee given, the default is the first name after a locale-aware sort,
				// so the same user sees the same default each time for an unchanged set of names.
				if ((empID == null) && !empNameList.isEmpty())
				{
					List sortedENames = new ArrayList(empNameList);
					PersonNameUtil.sort(sortedENames, true, context.getLocaleContext());
					EmployeeName eName = (EmployeeName) sortedENames.iterator().next();
					empID = eName.getID();
				}
			}
			else
			{
				// A modify view lists only the request's own employee; with a null request the
				// name list stays empty, and the early return below does not apply because it is
				// limited to new requests.
				if (request != null)
				{
					List ids = new ArrayList(1);
					ids.add(request.getEmployeeID());
					eNameMap = EmployeeModelHandler.getEmployeeNamesByIDs(context, ids);
					empNameList = eNameMap.values();
				}
			}
			// No employee can be chosen, so the result carries no types, setting or pool, only the
			// employee ID and the request.
			if (isNewRequest && empNameList.isEmpty())
			{
				return new TODetailData(empID, request, Collections.emptyList(), null, null, Collections.emptyList());
			}
			ID orgID = getEmpOrgID(context, empID);

			// On the modify path this list is always still empty, so the types come from the
			// employee's own organization instead of the user's scopes.
			if (toTypeList.isEmpty())
			{
				toTypeList = getTimeOffTypes(orgID, isFromNetStaffingRibbon, context, flexType);
			}
			OrganizationSetting orgSetting = getOrgSetting(orgID);
			TOPool pool = getEmpPool(empID, TOPoolUtil.getRequestActivityForTOPool(request));
			return new TODetailData(empID, request, toTypeList, orgSetting, pool, (Collection<EmployeeName>) empNameList);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * @param context
	 * @param request
	 * @return name of Time Off Type
	 * @throws RemoteException
	 * @throws BbmException
	 */
	public static String getTimeOffTypeName(RequestContext context, TORequest request)
			throws RemoteException, BbmException
	{
		// The request and its time off type must be non-null; a null type would fail at the equals
		// call below.
		ID empID = request.getEmployeeID();
		ID orgID = getEmpOrgID(context, empID);
		Collection toTypeList = getTimeOffTypes(orgID);
		// Stays empty when no type of the employee's organization matches the request.
		String toTypeName = "";
		boolean hasAdvancedVTOOptions = false;
		for (Iterator it = toTypeList.iterator(); it.hasNext();)
		{
			Activity activity = (Activity) it.next();
			ID activityID = activity.getID();
			if (request.getTimeOffType().equals(activityID))
			{
				toTypeName = activity.getName();
				// Activity properties are fetched only for the matching type, and the loop stops
				// at the first match.
				ActivityProperties activityProperty = ActivityModelHandler.getActivityProperties(context, activityID);
				hasAdvancedVTOOptions = activityProperty.isUseAdvancedVTOOptions();
				break;
			}
		}
		// The option suffix is added only under the advanced license; with no match the flag stays
		// false, so the suffix is empty.
		if (LicenseUtil.isAdvancedRMLicense())
		{
			toTypeName += getAdvanceTimeOffTypeLabel(context, hasAdvancedVTOOptions, request.isVTOFullDay(),
					request.isVTOPartialDay(), request.isVTOLateStart(), request.isVTOEarlyOff(),
					request.isVTOAnytimeOff());
		}
		return toTypeName;
	}

	public static String getAdvanceTimeOffTypeLabel(RequestContext context, boolean hasAdvancedVTOOptions,
			boolean isFull, boolean isPartial, boolean isLateStart, boolean isEarlyOff, boolean isAnytimeOff)
	{
		// Builds " (a, b, …)" from the localized labels of the flags that are set, in a fixed
		// order, with a comma only between two present labels. For example, full day and early off
		// give " (<full day>, <early off>)". It returns "" when hasAdvancedVTOOptions is false,
		// and " ()" when it is true but no flag is set.
		StringBuilder label = new StringBuilder(100);
		String comma = ", ";
		if (hasAdvancedVTOOptions)
		{
			label.append(" (");
			if (isFull)
			{
				label.append(context.getLocalizer().i18n("com.obritix.web.rm.l10n.RmWebBundle",
						"TIMEOFF_FULLDAY"));
				if (isPartial || isLateStart || isEarlyOff || isAnytimeOff)
				{
					label.append(comma);
				}
			}
			if (isPartial)
			{
				label.append(context.getLocalizer().i18n("com.obritix.web.rm.l10n.RmWebBundle",
						"TIMEOFF_PARTIALDAY"));
				if (isLateStart || isEarlyOff || isAnytimeOff)
				{
					label.append(comma);
				}
			}
			if (isLateStart)
			{
				label.append(context.getLocalizer().i18n("com.obritix.web.rm.l10n.RmWebBundle",
						"TIMEOFF_LATESTART"));
				if (isEarlyOff || isAnytimeOff)
				{
					label.append(comma);
				}
			}
			if (isEarlyOff)
			{
				label.append(context.getLocalizer().i18n("com.obritix.web.rm.l10n.RmWebBundle","TIMEOFF_EARLYOFF"));
				if (isAnytimeOff)
				{
					label.append(comma);
				}
			}
			if (isAnytimeOff)
			{
				label.append(context.getLocalizer().i18n("com.obritix.web.rm.l10n.RmWebBundle",
						"TIMEOFF_ANYTIMEOFF"));
			}
			label.append(")");
		}
		return label.toString();
	}
	
	public static Collection getTOActivities(final ID empID, final Date start, final Date end)
			throws RemoteException, BbmException
	{
		// Straight pass-through for the employee's time off activities between the two dates.
		return getTORequestManager().getTOActivities(empID, start, end);
	}
	
	public static Pair<Boolean, String> addRequestToWaitlist(RequestContext context, ID requestID, String comment, Date expiryDate)
			throws Exception
	{
		// Success is judged by the status change, not by the manager's return: the request is read
		// before and after the call.
		Pair<Boolean, String> pair = new Pair<Boolean, String>(new Boolean("true"), null);
		// Always sent as a manager action; the acting user comes from the request context.
		boolean isManager = true;
		TORequest request = TimeOffRequestsMH.getTORequest(requestID);
		String oldStatus = request.getRequestStatus();
		
		TimeOffRequestsMH.getTORequestManager().addRequestTOWaitlist(context.getUser().getID(), request, comment, expiryDate, isManager);
		
		// Reloaded so the status comparison sees what the manager stored, not the stale copy.
		request = TimeOffRequestsMH.getTORequest(requestID);
		
		if (request.getRequestStatus().equals(oldStatus))
		{
			// Unchanged status means the request was not added; the message is localized in the
			// application's default locale, not the user's.
			pair = new Pair(new Boolean("false"), RequestUtil.getLocalizedMsgInAppDefLocale("TIMEOFF_CANNOT_ADD_TO_WAITLIST"));
		}
		
		return pair;
	}

	public static Pair<Boolean, String> acceptWithdrawOfApprovedRequest(RequestContext context, ID requestID, String comment)
			throws Exception
	{
		TORequest request = getTORequest(requestID);

		// The manager acts only when the eligibility flag is true; the pair is returned either way
		// so the caller can show its message.
		Pair<Boolean, String> pair = getTORequestManager().isEligibleForRequestWithdrawOfApprovedRequest(request);

		if (pair.getFirst())
		{
			getTORequestManager().acceptWithdrawOfApprovedRequest(request, comment);
		}

		return pair;
	}

	public static void rejectWithdrawOfApprovedRequest(RequestContext context, ID requestID, String comment)
			throws Exception
	{
		// Unlike accept and cancel, no eligibility check is made before rejecting.
		getTORequestManager().rejectWithdrawOfApprovedRequest(getTORequest(requestID), comment);
	}

	public static Pair<Boolean, String> cancelWithdrawOfApprovedRequest(RequestContext context, ID requestID, String comment)
			throws Exception
	{
		TORequest request = getTORequest(requestID);

		// Same check-then-act pattern as acceptWithdrawOfApprovedRequest.
		Pair<Boolean, String> pair = getTORequestManager().isEligibleForRequestWithdrawOfApprovedRequest(request);

		if (pair.getFirst())
		{
			getTORequestManager().cancelWithdrawOfApprovedRequest(request, comment);
		}

		return pair;
	}

	/**
	 * Withdraws the request of this ID; see the method below.
	 */
	public static Pair<Boolean, String> requestWithdrawOfApprovedRequest(ID requestID, String requestType,
			String requestVersion, String requestStatus, String comment) throws Exception
	{
		// For a request that is not approved, the pair stays (true, "") after the generic status
		// change.
		Pair<Boolean, String> pair = new Pair<Boolean, String>(new Boolean("true"), "");
		TORequest request = getTORequest(requestID);
		// Only requests stored as "approved" go through the withdraw-of-approved flow; any other
		// status goes through the generic status change with the status passed in.
		if (request.getRequestStatus().equals("approved"))
		{
			pair = getTORequestManager().isEligibleForRequestWithdrawOfApprovedRequest(request);
			if (pair.getFirst().booleanValue())
				getTORequestManager().requestWithdrawOfApprovedRequest(request, comment);
		}
		else
		{
			RequestsMH.changeRequestStatus(requestID, requestType, requestVersion, requestStatus, comment);
		}

		return pair;
	}

	public static Pair<Boolean, String> requestWithdrawOfApprovedRequest(
			TORequest request, final String requestType, final String requestStatus, String comment) throws Exception
	{
		// Same rules as the ID variant, but the version is taken from the request object and no
		// reload is done.
		Pair<Boolean, String> pair = new Pair<Boolean, String>(new Boolean("true"), "");
		if (request.getRequestStatus().equals("approved"))
		{
			pair = getTORequestManager().isEligibleForRequestWithdrawOfApprovedRequest(request);

			if (pair.getFirst())
			{
				getTORequestManager().requestWithdrawOfApprovedRequest(request, comment);
			}
		}
		else
		{
			RequestsMH.changeRequestStatus(request.getID(), requestType, request.getObjectVersionNumber(), requestStatus, comment);
		}

		return pair;
	}
	
	public static Collection<ID> getActivityIDsfromActivity(Collection<Activity> activities)
	{
		// Null or empty input gives an empty, modifiable list; IDs keep the iteration order of the
		// input.
		Collection<ID> ids = new ArrayList<ID>();
		if(activities != null && !activities.isEmpty())
		{
			for(Activity activity : activities)
			{
				ids.add(activity.getID());
			}
		}
		return ids;
	}
	
	/**
	 * Runs the additional validations related to multi choice time off.
	 */
	public static void doValidationsForMultiChoiceTOB(TORequest toRequest)
	{
		// Checked exceptions from the factory or the manager are rethrown as runtime exceptions
		// via RmRuntimeException, so callers need no throws clause.
		try
		{
			TORequestManager toManager = m_managerFactory.getTimeOffRequestManager();
			toManager.doValidationsForMultiChoiceTOB(toRequest);
		}
		catch (Exception e)
		{
			throw RmRuntimeException.toRuntimeException(e);
		}
	}
	
	public static RequestAggregate approveTOBChoicesWithoutViolations(ID reqID) throws Exception,RemoteException
	{
		// Straight pass-through; the manager decides which choices count as free of violations.
		return getTORequestManager().approveTOBChoicesWithoutViolations(reqID);
	}
	
	public static RequestAggregate processAllVTORequests(ID reqID) throws Exception,RemoteException
	{
		// Straight pass-through; the aggregate returned is built by the manager.
		return getTORequestManager().processAllVTORequests(reqID);
	}
}
