/*
 * Static helpers that the time-off web pages use to reach the time-off request manager and the
 * waitlist manager, both obtained from m_managerFactory. Approve, deny, create and update calls
 * pass straight through to the request manager. Read helpers return requests, types and calendar
 * data, and the TODetailData builders bundle these for the request editors. Employee-scoped calls
 * first resolve the employee's organization through getEmpOrgID, then load types, settings and
 * pool for it. The waitlist and withdraw operations re-read the request by ID before acting, and
 * several return a Pair whose Boolean says whether the action went ahead and whose second part
 * holds a message.
 */
package com.obritix.web.rm.requests.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.util.PersonNameUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.activity.model.Activity;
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
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.timeoff.ejb.TORequestManager;
import com.obritix.ejb.rm.requests.timeoff.model.TOCalendarDayData;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendar;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class TimeOffRequestsMH extends RequestsMH
{

    /**
     * Every helper asks the factory for the manager on each call rather than keeping one in a
     * field.
     */
    protected static TORequestManager getTORequestManager()
        throws BbmCreateException
    {
        return m_managerFactory.getTimeOffRequestManager();
    }

    public static void approveTORequest( ID requestID, ID toChoiceID,
            String requestVersion, String comment ) throws RemoteException,
            MultiUserException, RmHardValidationException,
            BbmCreateException, RmException
    {
        // The request version travels with the call, and the declared MultiUserException can come
        // back from it.
        getTORequestManager().approveRequestByID(requestID, toChoiceID,
                requestVersion, comment);
    }

    public static void tentativelyApproveTORequest( ID requestID,
            ID toChoiceID, String requestVersion, String comment )
            throws MultiUserException, BbmCreateException,
            RmHardValidationException, RemoteException, RmException
    {
        getTORequestManager().approveRequestTentativelyByID(requestID,
                toChoiceID, requestVersion, comment);
    }

    public static void denyTORequest( ID requestID, String requestVersion,
            String comment ) throws MultiUserException, BbmCreateException,
            RmHardValidationException, RemoteException, RmException
    {
        getTORequestManager().denyRequestByID(requestID, requestVersion, comment);
    }

    public static Collection getTimeOffTypes( ID orgID )
            throws BbmFinderException, BbmCreateException, RemoteException
    {
        return getTORequestManager().getTimeOffTypes(orgID);
    }

    /**
     * Returns the same collection as the one-argument overload; the ribbon flag and context are
     * not passed on to the manager.
     */
    public static Collection getTimeOffTypes( ID orgID,
            boolean isFromNetStaffingRibbon, RequestContext context )
            throws BbmFinderException, BbmCreateException, RemoteException, BbmException
    {
        return getTORequestManager().getTimeOffTypes(orgID);
    }

    public static Collection getTimeOffTypesForEmployee(
            RequestContext context, ID empID ) throws RemoteException, BbmException
    {
        ID orgID = getEmpOrgID( context, empID );
        // An employee without a resolvable organization gets an empty list, and the manager is not
        // queried.
        if ( orgID == null )
            return Collections.emptyList();
        else
            return getTimeOffTypes( orgID );
    }

    public static Collection getAccruableTimeOffTypes( ID orgID )
            throws BbmFinderException, BbmCreateException, RemoteException
    {
        return getTORequestManager().getAccruableTimeOffTypes(orgID);

    }

    public static ID createTORequest( TORequest request, String comment )
            throws Exception
    {
        return getTORequestManager().createRequest(request, comment);
    }

    public static void updateTORequest( TORequest request, String comment )
            throws BbmUpdateException, MultiUserException,
            BbmCreateException, RmHardValidationException, RemoteException
    {
        getTORequestManager().updateRequest(request, comment);

    }

    public static TORequest getTORequest( ID requestID )
            throws BbmFinderException, BbmCreateException, RemoteException,
            RmHardValidationException
    {
        // Includes expired requests and runs soft validations, with the same detail-level constant
        // that getRequestsByEmployee uses.
        return (TORequest) getTORequestManager().getRequestByID(requestID, true, true,
                205586434L ); // detail level flags
    }

    public static TORequest getTORequest( ID requestID, boolean incExpired,
            boolean runSoftValids, long detailLevel ) throws BbmFinderException,
            BbmCreateException, RemoteException, RmHardValidationException
    {
        return (TORequest) getTORequestManager().getRequestByID(requestID,
                incExpired, runSoftValids, detailLevel);
    }

    public static String getWaitlistRank( ID toReqID )
    {
        // The separator is the seed of the result. For rank {3, 10} the concatenation gives
        // "3/10"; if the lookup throws, the caller gets just "/".
        String result = "/";
        try
        {
            int[] rank = m_managerFactory.getTOWaitlistManager().getWaitlistRank( toReqID );
            result = rank[0] + result + rank[1];
        }
        catch ( Exception e )
        {
            // rank unavailable; only the separator is shown
        }
        return result;
    }

    public static int[] getWaitlistRankByID( ID toReqID )
            throws BbmCreateException, RemoteException
    {
        return m_managerFactory.getTOWaitlistManager().getWaitlistRank(toReqID);
    }

    /**
     * Get a map of the time off types for the given employee.
     * Each entry is keyed by the activity ID and the value is the activity name.
     * 
     * @param context The request context.
     * @param empID The ID of the employee to get the time off types for.
     * @return Map The map of time off types keyed by activity ID.
     * @throws RemoteException Thrown if communication issues occur with the backend.
     * @throws BbmException Thrown on failure to carry out a backend operation.
     */
    public static Map getTimeOffTypeMap( RequestContext context, ID empID )
            throws RemoteException, BbmException
    {
        // Keys are activity IDs, so a repeated ID keeps the last name seen. An employee with no
        // organization yields an empty map.
        Collection toTypeList = getTimeOffTypesForEmployee( context, empID );

        Map toTypeMap = new HashMap();
        Iterator it = toTypeList.iterator();
        while ( it.hasNext() )
        {
            Activity activity = (Activity) it.next();
            toTypeMap.put( activity.getID(), activity.getName() );
        }
        return toTypeMap;
    }

    /**
     * Get time-off requests for the given employee.
     * 
     * @param empID - The ID of the employee whose requests you want.
     * @param incExpired - A flag indicating whether or not to return expired requests.
     * @return Collection&lt;TORequest&gt; - The list of requests for the employee.
     * @throws RemoteException if there was an error communicating with th backend.
     * @throws BbmException if there was an error with the request.
     */
    public static Collection getRequestsByEmployee( ID empID,
            boolean incExpired ) throws RemoteException, BbmException,
            RmHardValidationException
    {
        return getTORequestManager().getRequestsByEmployee(empID,
                incExpired, true, // run soft validations
                205586434L );
    }

    /**
     * Get time-off request data for the given employee.
     * <p>
     * The keys are: DATA_MY_TO_REQUESTS, DATA_MY_TO_TYPES, DATA_MY_TO_ORG_SETTING
     * 
     * @param context - The request context.
     * @param empID - the employee ID to get the data for.
     * @param incExpired - A flag indicating whether or not to get expired requests.
     * @return Map - The initialized map with the relevant data.
     * @throws BbmFinderException if there was a problem finding the object.
     * @throws BbmEJBCreateException if there was a problem creating the object.
     * @throws RemoteException if there was a problem communicating with the backend. 
     * @throws BbmException if there was an error with the request to backend.
     */
    public static Map getMyTimeOffRequestData( RequestContext context,
            ID empID, boolean incExpired )
            throws RemoteException, BbmException, BbmFinderException,
            BbmEJBCreateException, RmHardValidationException
    {
        // Callers read the three values back with these exact string keys.
        HashMap map = new HashMap();

        Collection requestList = getRequestsByEmployee( empID, incExpired );
        map.put( "DATA_MY_TO_REQUESTS", requestList );

        Map toTypeMap = getTimeOffTypeMap( context, empID );
        map.put( "DATA_MY_TO_TYPES", toTypeMap );

        OrganizationSetting orgSetting = getOrgSettingForEmployee( context,
                empID );
        map.put( "DATA_MY_TO_ORG_SETTING", orgSetting );

        return map;
    }

    /**
     * Get the names of the employees with scheduled time off for the given date.
     * Only the "ST_TYPE" hour type yields names; any other type gives an empty collection.
     */
    public static Collection getEmpNamesForTOHour( ID managerID, ID orgID,
            ID toPoolID, Date date, String hourType ) throws RemoteException,
            BbmException
    {
        Collection result = Collections.emptyList();
        // The comparison is exact and case-sensitive, so any other hour type, or null, leaves the
        // result empty without calling the manager.
        if ( "ST_TYPE".equals( hourType ) )
        {
            result = getTORequestManager().getEmpNamesForScheduledTO(managerID,
                    orgID, toPoolID, date);
        }
        return result; 
    }

    public static List getTOCalendarDataForEmployee( ID empID,
            Date startDate, Date endDate, boolean isTOPoolView,
            Organization currentTimeZoneEmpOrg ) throws RemoteException,
            BbmException
    {
        TOCalendarDayData[] toDayData = getTORequestManager()
                .getTOCalendarDetailData(empID, startDate,
                        endDate, isTOPoolView, currentTimeZoneEmpOrg);
        // A null array from the manager becomes an empty list; otherwise the list is a fixed-size
        // view over the returned array.
        return toDayData != null ? Arrays.asList(toDayData) : Collections.emptyList();
    }

    public static TOIntervalCalendar getTOIntervalCalendarForEmp( ID empID,
            Date startDate, Date endDate, TimeZone timeZone,
            boolean isTOPoolView ) throws BbmFinderException,
            BbmCreateException, RemoteException
    {
        return getTORequestManager().getTOIntervalCalendarForEmp(empID, startDate,
                        endDate, timeZone, isTOPoolView);
    }

    public static List getTOCalendarDataForManager( ID empID, ID orgID,
            ID pTOPoolID, Date startDate, Date endDate )
            throws RemoteException, BbmException
    {
        TOCalendarDayData[] toDayData = getTORequestManager()
                .getTOCalendarDetailDataForManager(empID, orgID,
                        pTOPoolID, startDate, endDate);
        // Same null-to-empty conversion as the employee calendar helper above.
        return toDayData != null ? Arrays.asList(toDayData) : Collections.emptyList();
    }

    public static TOIntervalCalendar getTOIntervalCalendarForManager(
            ID orgID, ID pTOPoolID, Date startDate, Date endDate )
            throws BbmFinderException, BbmCreateException, RemoteException
    {
        return getTORequestManager().getTOIntervalCalendarForManager(orgID,
                        pTOPoolID, startDate, endDate);
    }

    public static TODetailData getTODetailData( RequestContext context, ID empID,
        TORequest request, boolean isFromNetStaffingRibbon )
            throws Exception
    {
        // Passes flexType 0. The manager variant below picks the flex permission only for 1, so 0
        // takes the time-off path.
        return getTimeOffOrFlexDetailData( context, empID, request, isFromNetStaffingRibbon,
                                           0 );   
    }
    
    public static TODetailData getTimeOffOrFlexDetailData( RequestContext context, ID empID,
           TORequest request, boolean isFromNetStaffingRibbon, int flexType )
            throws RemoteException, BbmException, BbmFinderException,
            BbmCreateException, Exception {
        // The types, setting and pool all come from the employee's organization, and the
        // employee-name list is always empty on this path.
        ID orgID = getEmpOrgID(context, empID);
        Collection toTypeList = getTimeOffTypes(orgID, isFromNetStaffingRibbon,
                context, flexType);
        OrganizationSetting orgSetting = getOrgSetting(orgID);
        TOPool pool = getEmpPool(context, empID);
        return new TODetailData(empID, request, toTypeList, orgSetting, pool,
                Collections.emptyList());
    }

    private static Collection getTimeOffTypes(ID orgID,
            boolean isFromNetStaffingRibbon, RequestContext context, int flexFlag)
            throws BbmFinderException, BbmCreateException, RemoteException, BbmException {
        
        // Only the organization ID and the flex flag reach the manager; the other arguments do not
        // affect the query.
        return getTORequestManager().getTimeOffTypes(orgID, flexFlag);
    }

    public static TODetailData getTODetailDataForManager( RequestContext context,
            User user, ID empID, boolean isNewRequest,
            TORequest request, boolean isFromNetStaffingRibbon ) 
    		throws RemoteException, BbmException, FacadeException, RmHardValidationException
    {
    	// Passes flexType 0, so the permission check below uses the time-off scope rather than the
    	// flex one.
    	return getTimeOffOrFlexDetailDataForManager(context, user, empID,
    			isNewRequest, request, isFromNetStaffingRibbon,
    			0);
    }
    
	public static TODetailData getTimeOffOrFlexDetailDataForManager(
			RequestContext context, User user, ID empID, boolean isNewRequest,
			TORequest request, boolean isFromNetStaffingRibbon, int flexType)
			throws RemoteException, BbmException, FacadeException,
			RmHardValidationException {
		// For a new request, the manager's authorized organizations decide which employees can be
		// listed. For an existing request, only that request's employee is looked up. Any
		// exception in the whole process makes the method return null, so callers must handle a
		// null result.
		try {

			// Set the employee ID for existing request if empID is null
			if (empID == null && request != null)
				empID = request.getEmployeeID();

			Collection empNameList = Collections.emptyList();

			Collection orgIDs = Collections.emptyList();
			if (isNewRequest) {
				// get all orgs with modify-requests permission for current manager
				if (1 == flexType) {
					orgIDs = user.getAuthorizedScopes(
							"FT.MODIFYREQUESTSFOREMPLOYEE",
							(short) 2);
				} else {
					orgIDs = user
							.getAuthorizedScopes(
									"TOM.MODIFYREQUESTSFOREMPLOYEE",
									(short) 2);
				}
				empNameList = EmployeeModelHandler.getEmployeeNamesForOrgs(
						context, orgIDs, null);
				// default to the first employee by sorted name when none is given
				if (empID == null && !empNameList.isEmpty()) {
					List sortedENames = new ArrayList(empNameList);
					PersonNameUtil.sort(sortedENames, true, context.getLocaleContext());
					EmployeeName eName = (EmployeeName) sortedENames.iterator().next();
					empID = eName.getID();
				}
			} else {
				// get employee name for existing request
				if (request != null) {
					// A one-element ID list is built because the lookup accepts a list and returns
					// a map of names.
					List ids = new ArrayList(1);
					ids.add(request.getEmployeeID());
					HashMap eNameMap = EmployeeModelHandler.getEmployeeNamesByIDs(
									context, ids);
					// If the request is null here, the list stays empty and empID stays as passed,
					// possibly null.
					empNameList = eNameMap.values();
				}
			}

			// empNameList will be empty if modifying requests is not allowed
			if (isNewRequest && empNameList.isEmpty())
				return new TODetailData(empID, request, Collections.emptyList(), null, null, Collections.emptyList());

			// From here the types, setting and pool are loaded for the chosen employee's
			// organization, as in the employee variant.
			ID orgID = getEmpOrgID(context, empID);
			Collection toTypeList = getTimeOffTypes(orgID,
					isFromNetStaffingRibbon, context, flexType);
			OrganizationSetting orgSetting = getOrgSetting(orgID);
			TOPool pool = getEmpPool(context, empID);
			return new TODetailData(empID, request, toTypeList, orgSetting,
					pool, empNameList);

		} catch (Exception e) {
			return null;
		}
	}

    public static String getTimeOffTypeName( RequestContext context, TORequest request )
            throws RemoteException, BbmException
    {
        ID empID = request.getEmployeeID();
        ID orgID = getEmpOrgID( context, empID );

        Collection toTypeList = getTimeOffTypes( orgID );
                
        // Stays empty when no type matches the request.
        String toTypeName = ""; 
        Iterator it = toTypeList.iterator();
        while ( it.hasNext() )
        {
            Activity activity = (Activity) it.next();
            // The first type whose activity ID equals the request's type wins, and the loop stops
            // there.
            if ( request.getTimeOffType().equals( activity.getID() ) )
            {
                toTypeName = activity.getName();
                break;
            }
        }
        return toTypeName;
    }

    public static Collection getTOActivities( ID empID, Date start, Date end ) throws RemoteException, BbmException {
        return getTORequestManager().getTOActivities( empID, start, end );
    }
    
    public static Pair addRequestToWaitlist( RequestContext context, ID requestID, String comment, Date expiryDate ) throws Exception {
        // Assumes success with no message until the re-read below shows otherwise.
        Pair pair = new Pair( new Boolean( "true" ), null );

        // The waitlist call is always made as a manager.
        boolean isManager = true;
        TORequest request = getTORequest( requestID );
        String oldStatus = request.getRequestStatus();

        // The acting user's ID comes from the request context's user.
        getTORequestManager().addRequestTOWaitlist(context.getUser().getID(), request, comment, expiryDate, isManager);
        
        // The request is read again so its new status can be compared with the status it had
        // before the call.
        request = getTORequest( requestID );
        
        // an unchanged status means the request was not added to the waitlist
        if( request.getRequestStatus().equals(oldStatus) ){
            
            // An unchanged status is reported as failure, with a message localized in the
            // application's default locale.
            pair = new Pair( new Boolean( "false" ), RequestUtil.getLocalizedMsgInAppDefLocale( "TIMEOFF_CANNOT_ADD_TO_WAITLIST" ) );
        }
        return pair;
    }
    
    public static Pair acceptWithdrawOfApprovedRequest( RequestContext context, ID requestID, String comment ) throws Exception {
        TORequest request = getTORequest( requestID );
        // The eligibility Pair is returned whether or not the withdraw is accepted, so its message
        // can reach the caller.
        Pair pair = getTORequestManager().isEligibleForRequestWithdrawOfApprovedRequest(request);
        
        if (((Boolean)pair.getFirst()).booleanValue())
        	getTORequestManager().acceptWithdrawOfApprovedRequest(request, comment);

        return pair;
    }
    
    public static void rejectWithdrawOfApprovedRequest( RequestContext context, ID requestID, String comment ) throws Exception {
        TORequest request = getTORequest( requestID );        
        // The withdraw is rejected directly, without the eligibility call that accept and cancel
        // make first.
        getTORequestManager().rejectWithdrawOfApprovedRequest(request, comment);
    }
    
    public static Pair<Boolean, String> cancelWithdrawOfApprovedRequest( RequestContext context, ID requestID, String comment ) throws Exception {
        TORequest request = getTORequest( requestID );
        // As with accept, the cancel runs only when the eligibility Pair says true, and that Pair
        // is returned either way.
        Pair<Boolean, String> pair = getTORequestManager().isEligibleForRequestWithdrawOfApprovedRequest(request);
        
        if (pair.getFirst().booleanValue())
        	getTORequestManager().cancelWithdrawOfApprovedRequest(request, comment);

        return pair;
    }
    
    public static Pair<Boolean, String> requestWithdrawOfApprovedRequest( ID requestID, String requestType, String requestVersion, String requestStatus, String comment ) throws Exception {
        // The default of true with an empty message is what callers get on the non-approved path.
        Pair<Boolean, String> pair = new Pair<>( new Boolean( "true" ), "" );
        TORequest request = getTORequest( requestID );
        // Only an approved request goes through the withdraw-eligibility flow. Any other status is
        // changed directly through RequestsMH, using the type, version and status arguments, which
        // only that path reads.
        if ( request.getRequestStatus().equals( "approved" ) )
        {
            pair = getTORequestManager().isEligibleForRequestWithdrawOfApprovedRequest(request);
            if (pair.getFirst().booleanValue())
            	getTORequestManager().requestWithdrawOfApprovedRequest(request, comment);  
        }
        else
        {
            RequestsMH.changeRequestStatus( requestID, requestType, requestVersion, requestStatus, comment );
        }

        return pair;
    }

    /**
     * Read-only holder that the detail-data builders return. The constructor stores each argument
     * as given, so the empty-list default on _empNameList is always replaced by the constructor
     * argument.
     */
    public static class TODetailData
    {
        private ID                 _empID;
        private TORequest          _toRequest;
        private Collection<Activity>        _toTypeList;
        private OrganizationSetting _orgSetting;
        private TOPool             _pool;
        private Collection<EmployeeName>    _empNameList = Collections.emptyList();

		public TODetailData( ID empID, TORequest request, Collection<Activity> toTypeList,
        				OrganizationSetting orgSetting, TOPool pool,
        				Collection<EmployeeName> empNameList )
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
            return this._toRequest;
        }

        public Collection<Activity> getTOTypes()
        {
            return this._toTypeList;
        }

        public OrganizationSetting getOrgSetting()
        {
            return this._orgSetting;
        }

        public TOPool getPool()
        {
            return this._pool;
        }

        public Collection<EmployeeName> getEmployeeNames()
        {
            return this._empNameList;
        }
        
    }

}
