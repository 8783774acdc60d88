package com.obritix.ejb.rm.requests.commonrequestmanager.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDStringPair;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.RequestCollection;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.RequestFilter;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * This interface defines an API for managing common requests across request types
 * such as completing/cancelling/deleting/editing requests.
 */
public interface ICommonRequestManager {
    /**
     * Guard action code strings; callers compare against these exact values, so changing the text
     * breaks any stored or transmitted codes that use it.
     */
    public static final String GA_APPROVE_ALL_WITHOUT_VIOL =
        "approve_all_without_viol";
    /**
     * Tentative counterpart of the approve-all code; the "tent_" prefix is part of the value.
     */
    public static final String GA_TENT_APPROVE_ALL_WITHOUT_VIOL =
        "tent_approve_all_without_viol";

    /**
     * Code for denying every request that has violations.
     */
    public static final String GA_DENY_ALL_WITH_VIOLATIONS =
        "deny_all_with_violations";

    /**
     * Code for turning all tentative approvals into confirmed ones.
     */
    public static final String GA_CONFIRM_ALL_TENT_APPROVALS =
        "confirm_all_tent_approvals";

    /**
     * Code for removing all tentative approvals.
     */
    public static final String GA_REMOVE_ALL_TENT_APPROVALS =
        "remove_all_tent_approvals";

    /**
     * Code for approving up to a choice among requests without violations.
     */
    public static final String GA_APPROVE_TO_CHOICE_WITHOUT_VIOL =
        "approve_to_choice_without_viol";
 
    /**
     * Returns the requested request. Uses the type of request to decide how the request 
     * should be created.
     * @param id The id of the request to return
     * @param requestType One of the constants defined above. I.e. REQUEST_TYPE_LEAVE
     * @param includedetails If details is included
     * @param includehistory If history is included
     * @param asOfTime Only return data which was valid at some point before asOfTime.
     * Set to ICoreDBObject.INFINITY to return data up until the current time.
     * @exception MultiUserException If request is already in the process of being edited.
     * @exception BbmUpdateException If request cannot be found or if the returned
     * request was valid before the requested asOfTime.
     * @return The request with details and history if indicated.
     * @exception BbmFinderException If there are problems finding the requests.
     * @exception CoreException If there are problems retrieving additional information
     * needed for creating requests.
     * @exception ValidationException If data is found to be invalid after 
     * initialization.
     * @exception RemoteException If there are problems with the EJB call.
     */    
    public RequestAggregate getRequestByID(ID id, String requestType, boolean includedetails,
        boolean includehistory, long asOfTime) 
        throws BbmFinderException, RmHardValidationException, RemoteException;

    /**
     * Returns the requested requests. Uses the type of request to decide how the request
     * should be created.
     * @param ids The ids of the requests to return.
     * @param requestType One of the constants defined above. I.e. REQUEST_TYPE_LEAVE
     * @param includedetails If details is included
     * @param includehistory If history is included
     * @param asOfTime Only return data which was valid at some point after asOfTime.
     * @return A collection of RequestAggregate objects with details and history if requested
     * sorted by requestID.
     * @exception BbmFinderException If there are problems finding the requests.
     * @exception CoreException If there are problems retrieving additional information
     * needed for creating requests.
     * @exception ValidationException If data is found to be invalid after
     * initialization.
     * @exception RemoteException If there are problems with the EJB call.
     */
    public Collection getRequestsByID(Collection ids, String requestType, boolean includedetails,
        boolean includehistory, long asOfTime) 
        throws BbmFinderException, RmHardValidationException, RemoteException;

    /**
     * Returns all requests which are associated with the employee
     * given by empID. Uses the type of request to decide how the request
     * should be created.
     * @param empID The employee to return requests for.
     * @param requestType One of the constants defined above. I.e. REQUEST_TYPE_LEAVE
     * @param includedetails If details is included
     * @param includehistory If history is included
     * @param asOfTime Only return data which was valid at some point after asOfTime.
     * @return A collection of RequestAggregate objects with details and history if requested
     * sorted by requestID.
     * @exception BbmFinderException If there are problems finding the requests.
     * @exception CoreException If there are problems retrieving additional information
     * needed for creating requests.
     * @exception ValidationException If data is found to be invalid after
     * initialization.
     * @exception RemoteException If there are problems with the EJB call.
     */
    public Collection getRequestsByEmployee(ID empID, String requestType,
        boolean includedetails, boolean includehistory, long asOfTime)
        throws BbmFinderException, RmHardValidationException, RemoteException;

    /**
     * Counts all requests which are associated with the employee
     * given by empID. Uses the type of request to decide how the request
     * should be created.
     * @param empID The employee to return requests for.
     * The user requesting the count must have permission to view it.
     * @param requestType One of the constants defined above or *.
     * @return A number of requests specific to the employee.
     * @exception BbmFinderException If there are problems finding the requests.
     * @exception CoreException If there are problems retrieving additional information
     * needed for creating requests.
     * @exception ValidationException If data is found to be invalid after
     * initialization.
     * @exception RemoteException If there are problems with the EJB call.
     */
    public int getRequestsCountForEmployee(ID empID, String requestType) 
        throws BbmFinderException, RmException, RmHardValidationException,
               RemoteException;


    /**
     * Returns a list of all possible states required for this request type.
     * @param requestType One of the constants defined above or GACTION_ALL_REQUEST_TYPES
     * @return List of request states.
     * @exception CoreException If there are problems finding the 
     * additional information
     * needed for creating requests.
     * @exception RemoteException If there are problems with the EJB call.
     */
    public List getPossibleStatesForRequestType(String requestType)
        throws BbmFinderException, RemoteException;


    /**
     * Returns all requests which this manager can take action on filtered according 
     * to the details given by requestFilter. Bounded by startIndex & resultByCount.
     * Uses the type of request to decide how the request
     * should be created.
     * @param requestType One of the constants defined above or GACTION_ALL_REQUEST_TYPES.
     * This value cannot be null.
     * @param startIndex Specifies which request to start from.
     * @param resultsByCount Specifies the number of requests to return.
     * @param sortType 1-st Name, 2-Last Name, 3- Employee Code, 4-
     * HireDateAscending, 5-StartDate Ascending, 6-StartDate Desc
     * @param includedetails If details is included
     * @param includehistory If history is included
     * @param includeAll If set, include all requests which satisfy the filter criteria
     * of requestFilter regardless of status or who the current user is.
     * @param asOfTime Only return data which was valid at some point after asOfTime.
     * @return A RequestCollection of RequestAggregate objects with details and history if requested
     * with results after ALREADYPROCESSEDIDs removed.
     * sorted by requestID.
     * @exception BbmFinderException If there are problems finding the requests.
     * @exception CoreException If there are problems retrieving additional information
     * needed for creating requests.
     * @exception ValidationException If data is found to be invalid after
     * initialization.
     * @exception RemoteException If there are problems with the EJB call.
     */
    public RequestCollection getRequestsForManager(ID userCompID, ID empCompID, String requestType, 
         int startIndex, int resultsByCount, int sortType, boolean includedetails,
         boolean includehistory, boolean includeAll, long asOfTime)
         throws BbmFinderException, RmHardValidationException, RemoteException;

    /** This method is the same as above except that the filter is used instead of filterID.
     * Filter cannot be null.
     * @param userCompID This is the ID of the user civilian work resource. This parameter is used
     * to check if the user has permissions to view the employee requests.
     * @param filter This is the filter data which is to be used while finding requests for this manager.
     * @return A RequestCollection with the requests.
     * @see getRequestsForManagr(..)
     **/
    public RequestCollection getRequestsForManager(ID userCompID, RequestFilter filter,  String requestType,
        int startIndex, int resultsByCount, int sortType, boolean includedetails,
        boolean includehistory, boolean includeAll, long asOfTime)
        throws BbmFinderException, RmHardValidationException, RemoteException;

    /**
     * This method behaves the same as getRequestsForManager(..) except that this
     * method requires a Filter and a user to find requests for. This is because
     * this method is used by the manager Inbox page.
     * @param userCompID This is the ID of the user civilian work resource. This parameter is used
     * to check if the user has permissions to view the employee requests.
     * @param lastRequestIDs This is the IDs of the requests already shown in the manager inbox.
     * May be null or empty. These are used to find out the next page of requests for this manager.
     * @param filter This is the filter data which is to be used while finding requests for this manager.
     * @param includedetails If details is included.
     * @param includehistory If history is included.
     * @param includeAll If true, returns all requests.
     * @param asOfTime Only return data which was valid at some point after asOfTime.
     * @return A collection of RequestAggregate objects with details and history if requested
     * fetched from same page by requestID.
     * @exception IllegalArgumentException If userCompID or filter is null.
     * @exception BbmFinderException If there are problems finding the requests.
     * @exception CoreException If there are problems retrieving additional information
     * needed for creating requests.
     * @exception ValidationException If data is found to be invalid after
     * initialization.
     * @exception RemoteException If there are problems with the EJB call.
     */
    public RequestCollection getNextRequestsForManager(ID userCompID, List lastRequestIDs, RequestFilter filter,
        boolean includedetails, boolean includehistory, boolean includeAll, long asOfTime) 
        throws BbmFinderException, RmHardValidationException, RemoteException;

    /**
     * Deletes the request indicated by requestID.
     * @param requestID The ID of the request to delete.
     * @param deletedReasonCode Comments stating why the request is being deleted by the Guard Action
     * @param user Information about what user is performing this operation.
     * @exception BbmRemoveException If there are problems deleting the request.
     * @exception ValidationException If data is found to be invalid after
     * initialization.
     * @exception RemoteException If there are problems with the EJB call.
     * Any value can be used, it is external to the request itself, assuming the user is allowed to perform the delete.
     * @see getAllowedAction(String, ID, ID)
     */
    public void deleteRequest(ID requestID, String deletedReasonCode, String user)
        throws BbmRemoveException, RmHardValidationException, RemoteException;

    /**
     * Deletes the requests indicated by requestIDs.
     * @param requestIDs The IDs of the requests to delete.
     * @param deletedReasonCode Comments stating why the request is being deleted by the Guard Action.
     * @param user Information about what user is performing this operation.
     * @exception BbmRemoveException If there are problems deleting the request.
     * @exception ValidationException If data is found to be invalid after
     * initialization.
     * @exception RemoteException If there are problems with the EJB call.
     */
    public void deleteRequests(Collection requestIDs, String deletedReasonCode, String user)
        throws BbmRemoveException, RmHardValidationException, RemoteException;

    /**
     * Deletes the requests of a particular type for the given employee <b>Starting from<b>.
     * <p>
     * Requests which have already been approved and force is set to false are skipped.
     * All tentative requests for this employee are deleted. 
     * @param employeeID The ID of the employee whose requests being deleted.
     * @param requestType One of the constants defined above. I.e. REQUEST_TYPE_LEAVE
     * @param force Force deletion of all requests including approved, used by System Guard Actions
     * @exception BbmRemoveException If there are problems deleting the requests.
     * @exception CoreException If there are problems retrieving additional information
     * needed for deleting requests.
     * @exception MultiUserException If request is already in the process of being edited.
     * @exception ValidationException If data is found to be invalid after
     * initialization.
     * @exception RemoteException If there are problems with the EJB call.
     */
    public void deleteRequestsByType(ID employeeID, boolean force, String requestType, ID timeZoneID)
        throws BbmRemoveException, RmHardValidationException, RemoteException; 

    /**
     * Deletes all the requests for the given employee beginning from and on the date given by the
     * bounds specified by startDate. Ignore the time of day. Start from midnight of the given day.
     * <p>
     * Requests which have already been approved are skipped.
     * All tentative requests for this employee are deleted.
     * @param employeeID The ID of the employee whose requests being deleted.
     * @param force Force deletions of all requests including approved, used by System Guard Actions
     * @param startDate Date to check overlaps with.
     * @param deletedReasonCode Comments stating why the request is being deleted by the Guard Action
     * @param timeZoneID timezone in which to evaluate the start date
     * @exception BbmRemoveException If there are problems deleting the requests.
     * @exception CoreException If there are problems retrieving additional information
     * needed for deleting requests.
     * @exception MultiUserException If request is already in the process of being edited.
     * @exception ValidationException If data is found to be invalid after
     * initialization.
     * @exception RemoteException If there are problems with the EJB call.
     */    
    public void deleteRequestsByDate(ID employeeID, boolean force, Date startDate, String deletedReasonCode,
        ID timeZoneID)
        throws BbmRemoveException, RmHardValidationException, RemoteException;

    /**
     * Deletes the requests for the given employee  beginning from and including the date given by the
     * start date of the given time range.
     * <p>
     * Requests which have already been approved are skipped.
     * All tentative requests for this employee are deleted.
     * @param employeeID The ID of the employee whose requests being deleted.
     * @param timeRange DateRange to check overlaps with.
     * @param deletedReasonCode Comments stating why the request is being deleted by the Guard Action
     * @exception BbmRemoveException If there are problems deleting the requests.
     * @exception CoreException If there are problems retrieving additional
     * information needed for deleting requests.
     * @exception ValidationException If data is found to be invalid after 
     * initialization.
     * @exception RemoteException If there are problems with the EJB call.
     */    
    public void deleteRequestsByDateRange(ID employeeID, boolean force, TimeRange timeRange, 
        String deletedReasonCode, ID timeZoneID)
        throws BbmRemoveException, RmHardValidationException, RemoteException;

    /**
     * Deletes the requests for the given employee  beginning from and including the date given by the
     * start date of the given time range.
     * <p>
     * Requests which have already been approved are skipped.
     * All tentative requests for this employee are deleted.
     * @param employeeID The ID of the employee whose requests being deleted.
     * @param timeRange DateRange to check overlaps with.
     * @param deletedReasonCode Comments stating why the request is being deleted by the Guard Action
     * @exception BbmRemoveException If there are problems deleting the requests.
     * @exception CoreException If there are problems retrieving additional
     * information needed for deleting requests.
     * @exception ValidationException If data is found to be invalid after
     * initialization.
     * @exception RemoteException If there are problems with the EJB call.
     */
    public void deleteRequestsByStartDateRange(ID employeeID, boolean force, TimeRange timeRange,
        String deletedReasonCode, ID timeZoneID) 
        throws BbmRemoveException, RmHardValidationException, RemoteException;

    /**
     * Creates a new request in the system. Determines the type of the request to create by
     * requestTypeID.
     * @param request requestSTO. The request to create. Use the right child of the request.
     * @param user Information about what user is performing this operation.
     * @return The ID of the created request.
     * @exception CoreException If there are problems retrieving additional information
     * needed for creating requests.
     * @exception BbmCreateException If there are problems creating the request.
     * @exception ValidationException If data is found to be invalid after
     * initialization.
     * @exception RemoteException If there are problems with the EJB call.
     */
    public ID createRequest(RequestAggregate request, String user)
        throws BbmCreateException, RmHardValidationException, RemoteException;


    /**
     * Updates the request. Determines the type of the request to update by
     * requestTypeID.
     * @param request requestSTO. The request to create. Use the right child of the request.
     * @param user Information about what user is performing this operation.
     * @exception CoreException If there are problems retrieving additional information
     * needed for creating requests.
     * @exception MultiUserException If request is already in the process of being edited.
     * @exception BbmUpdateException If there are problems updating the request.
     * @exception ValidationException If data is found to be invalid after
     * initialization.
     * @exception RemoteException If there are problems with the EJB call.
     */
    public void updateRequest(RequestAggregate request, String user)
        throws BbmUpdateException, MultiUserException, RmHardValidationException, RemoteException;


    /**
     * Changes the state of request using privledges at the privData level using the command
     * request_state_action_md5
     * @param requestID The ID of the request requests to complete/accept/reject/cancel.
     * @param user Information about what user is performing this operation.
     * @param actionMD5 md5 of the command to perform
     * @param privData What level to use when checking the permission. 
     *        Can be null. Defaults to game action REQUEST_STATE_CHANGE_PERMISSION_LEVEL constant
     * @param note comment to add to history
     * 
     * @exception RmException If there are problems changing the state of the requests.
     * @exception ValidationException If data is found to be invalid after
     * initialization.
     * @exception RemoteException If there are problems with the EJB call.
     */
    public void changeRequestState(ID requestID, String user,
        String actionMD5, String note, String privData)
        throws RmException, RmHardValidationException,  RemoteException;

    /**
     * Creates a new filter used by this user on the inbox.
     * @param filter The filter to create.
     * @return ID of the filter.
     * @exception BbmCreateException If there are problems finding the current employee.
     * @exception RemoteException If there are problems with the EJB call.
     */
    public ID createRequestFilter(RequestFilter filter)
        throws BbmCreateException, RemoteException;

    /**
     * Deletes the filter given by filterID.
     * @param filterId The ID of the request filter to delete.
     * @exception BbmRemoveException If there are problems removing the entry.
     * @exception RemoteException If there are problems with the EJB call.
     */
    public void deleteRequestFilterByID(ID filterID)
        throws BbmRemoveException, RemoteException;

    /**
     * Updates the filter given by filter.
     * @param filter The filter to update.
     * @exception BbmUpdateException If there are problems updating the filter.
     * @exception RemoteException If there are problems with the EJB call.
     */
    public void updateRequestFilter(RequestFilter filter)
        throws BbmUpdateException, RemoteException;

    /**
     * Gets the filter given by the filterCode.
     * @param filterID The ID of the filter to retrieve.
     * @return filter The filter.
     * @exception BbmFinderException If there are problems finding the filters.
     * @exception RemoteException If there are problems with the EJB call.
     */
    public RequestFilter getRequestFilterById(ID filterID)
        throws BbmFinderException, RemoteException;

    /** 
     * Returns a filter for this user with the given name.
     * Returns null if a filter with the name cannot be found.
     * @param userID The ID of the user to retrieve filter for.
     * @param filterName The human readable name of the filter. Can be an empty string.
     * @return The found filter or null if not found.
     */
    public RequestFilter getRequestFilterByName(ID userID, String filterName)
        throws BbmFinderException, RemoteException;

    /**
     * Gets all names and IDs of filters for this user.
     * @param userCompID The ID of the employee to get filter names for.
     * @return idStringPairs of ids of {name, id}.
     * @exception BbmFinderException If there are problems finding the filters.
     * @exception RemoteException If there are problems with the EJB call.
     */
    public IDStringPair[] getRequestFilterNamesByUserID(ID userCompID)
        throws BbmFinderException, RemoteException;


    /**
     * Returns a list of IDs of request which changed since last check.
     * Returns only top level users.
     * @param lastCheck The last time to check for changes.
     * @return Collection of requestIDs.
     * @exception BbmFinderException If there are problems running the query.
     * @exception RemoteException If there are problems with the EJB call.
     */
    public Collection getRequestIDsByStatusChange(Date lastCheck)
        throws BbmFinderException, RemoteException;

    /** 
     * Apply the actions by the time sheet approval id on thegiven requests.
     * @param requestIDs   the collection of request ids
     * @param actions the list of {reqid, taID, private}
     * @param user Information about what user is performing this operation.
     * @exception RmException if there are problems changing the request state
     * @exception BbmUpdateException If there are problems updating the timesheets.
     * @exception RemoteException If there are problems with the EJB call.
     */
    public void processRequests(Collection requestIDs, 
         Collection actions, String user) 
         throws RmException, RmHardValidationException, RemoteException;

    /**
     * Based on the filter criteria passed in, get the actual  TM and TO IDs.
     * This could be based on actual user or primary/secondary definitions.
     * This code is the same for Request Management and Time Object Management.
     * @param filter The filter whose values to be used in this case.
     * @return The Pair of employeeIDs, {tm, to}.
     * @exception BbmFinderException If there are problems retreiving the employeeIDs.
     * @exception RemoteException If there are problems with the EJB call.
     */
    public Pair getEmpIDsForTOPool(RequestFilter filter)
        throws BbmFinderException, RemoteException;

    /**
     * Returns requests sorted by sort values of underlying
     * timeObjects.  Make in-memory calculations between subsections
     * if necessary to just return page of requests desired.
     * @param requestIDs The IDs of the timeSheets to sort.
     * @param timeOwnerIDs Only shows timesheets belonging to these timeOwners.
     * @param filter Gives the filter information which could include the column sort.
     * @param sortColumn Technical name of time object column to sort on.
     * @param isAscending If sorting in ascending order of the sortBy values.
     * @param startIndex The first request.
     * @param resultsByCount The number of requests to get.
     * @return array {subSorted requestIDs, totalColumnValues, totalNoOfIDs}.
     * @exception RmException For any exception occuring while trying to find the values.
     * @exception RemoteException If there are problems with the EJB call.
     */
    public Object[] getRequestIDsSortedUsingReqFilter(Collection requestIDs,
        Collection timeOwnerIDs, RequestFilter filter, String sortColumn, boolean isAscending,
        int startIndex, int resultsByCount)
        throws Exception;

    /**
     * This method activates/de-activates the manager-to-workflow settings
     * for a manager-time-owner combination.
     * @param managerList is the employee IDs of the managers whose manager-to-workflow
     * settings are to be processed.
     * @param employeesByManager is a Map which has the key - managerID and value
     * - the IDs of the employees for which the manager-to-workflow settings has
     * to be processed for that manager.
     * @param hrAssocs is the list of HRAs to be used while processing the manager-to-workflow settings.
     * @param pools is the set of pools to be used while processing the manager-to-workflow settings.
     * @exception BbmFinderException in case any error occurs during the process of activation/de-activation of
     * manager-to-workflow settings.
     * @exception RemoteException If there are problems with the EJB call.
     */
    public void processActivateManagerTOWorkflowSetting(List managerList, Map employeesByManager,
			List hrAssocs, List pools)
		throws BbmFinderException, RemoteException;

    /**
     * This method actually executes the SearchQuery to retreive the requests
     * given the input parameters, filter.
     * @param managerID Used for checking which team the manager passed in
     * Determines security for the EJB.
     * @param requestTypes Comma separated values of which requested types to
     * return.
     * @param filter Determined which requests to return.
     * @param startIndex Indicates start of where to look for an index
     * @param maxResults Return this number of items
     * @param forDeniesOrApprs indicates searching for approved or filtering request IDs
     * @param asOfTime The time used to calculate where was the request state at a
     * given point of time.
     * @return A pair of {totalRequestIDs, filteredRequestIDs}.
     * @exception BbmFinderException If there are any problems retreiving the requests.
     * @exception RemoteException If there are any problems with the EJB call.
     */
    public Pair applyFilterAndSortCriteriaForReqIDs(
        ID managerID, List requestTypes, RequestFilter filter, int startIndex, 
        int maxResults, boolean forDeniesOrApprs, long asOfTime, 
        boolean includeDetails, boolean includeHistory)
        throws BbmFinderException, RemoteException;
}
