package com.obritix.ejb.rm.requests.commonrequestmanager.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.model.Request;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.fenlevo.ejb.core.security.model.User;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This interface defines methods that child request types should implement.
 */
public interface IRequestType {

    // General methods
    public RequestAggregate getRequestByID(ID requestID,  boolean includedetails, boolean includehistory,
        long asOfTime) throws BbmFinderException, RmHardValidationException, RemoteException;
    /**
     * The isBatch flag lets one implementation tell bulk loads apart from single lookups; ids are
     * passed as a raw Collection, so element types are not checked at compile time.
     */
    public Collection getRequestsById(Collection requestIDs, boolean includedetails,
        boolean includehistory, boolean isBatch, long asOfTime)
        throws BbmFinderException, RmHardValidationException, RemoteException;
    /**
     * Returns only IDs; the permission flag widens the result to all employees when the caller
     * already holds API permissions for them.
     */
    public Collection getRequestIdsByEmployee(ID employeeID, boolean hasRequestApiPermissionsForAllEmployees)
        throws BbmFinderException, RmHardValidationException, RemoteException;
    /**
     * Same lookup as getRequestIdsByEmployee but returns full aggregates, with details and history
     * only when the flags ask for them.
     */
    public Collection getRequestsByEmployee(ID employeeID, boolean includedetails,
        boolean includehistory, long asOfTime)
        throws BbmFinderException, RmHardValidationException, RemoteException;
    /**
     * Single and bulk deletes take the acting user name, so the removal can be attributed to that
     * user.
     */
    public void deleteRequest(ID requestID, String userName)
        throws BbmRemoveException,RmHardValidationException,RemoteException;
    /**
     * Bulk variant of deleteRequest; the IDs are a raw Collection.
     */
    public void deleteRequests(Collection requestIDs, String userName)
        throws BbmRemoveException, RmHardValidationException, RemoteException;
    /**
     * Deletes every request of this type for the employee; force extends the delete to approved
     * requests as well.
     */
    public void deleteRequests(ID employeeID,  boolean force, ID timeZoneID)
        throws BbmRemoveException, RmHardValidationException, RemoteException;
    /**
     * The start date is read in the given time zone, so the same instant can fall on a different
     * day for a different timeZoneID.
     */
    public void deleteRequestsByDate(ID employeeID,  boolean force, Date startDate, ID timeZoneID)
        throws BbmRemoveException, RmHardValidationException, RemoteException;
    /**
     * The range bounds which requests are removed; force has the same meaning as in the other
     * delete methods.
     */
    public void deleteRequestsByDateRange(ID employeeID,  boolean force, TimeRange timeRange, ID timeZoneID)
        throws BbmRemoveException, RmHardValidationException, RemoteException;
    /**
     * Same as deleteRequestsByDateRange, but the range is matched against each request's start
     * date.
     */
    public void deleteRequestsByStartDateRange(ID employeeID,  boolean force, TimeRange timeRange, ID timeZoneID)
        throws BbmRemoveException, RmHardValidationException, RemoteException;

    /**
     * The underscore variant is declared without MultiUserException, while createRequest declares
     * it; that is the only difference the signatures show.
     */
    public ID _createRequest(RequestAggregate requestSTO, String userName)
        throws RmHardValidationException,BbmCreateException,RemoteException;  
    /**
     * Public create entry point; unlike _createRequest it may also fail with MultiUserException.
     */
    public ID createRequest(RequestAggregate requestSTO, String userName)
        throws RemoteException,RmHardValidationException,BbmCreateException,MultiUserException;
    /**
     * Update can fail with MultiUserException, so a caller has to be ready for the request to be
     * in use elsewhere.
     */
    public void updateRequest(RequestAggregate requestSTO, String userName)
        throws BbmUpdateException, RmHardValidationException, MultiUserException, RemoteException;  
    /**
     * The target state is given by stateID and the comment is recorded with the change.
     */
    public void changeRequestStateByID(ID requestID, String userName, String stateID,
         String comment)
        throws RmException, RmHardValidationException, MultiUserException, RemoteException;
                                    
    /**
     * Lists the states this request type can take; an implementation decides the order.
     */
    public List getPossibleStates()
        throws RemoteException;
                                    
    // Methods from RequestManagerFinderBean
    public Set addEmployeeIDsToSet(RequestAggregate requestSTO, Set empIDs)
        throws RemoteException;

    // Methods from RequestManagerManagerBean
    public Collection restrictEmployeesByFilter(Collection empIDs, RequestFilter filter)
        throws RemoteException;
                               
    /** The method returns the detailed RequestSTO's for the given list of request IDs. These RequestSTO's
     * are sorted once again accoring to the filter. Also checks if not recorded then should be
     * recorded.
    **/
    public Pair applyFilterAndSortCriteriaForReqIDs(
        ID managerID, List requestIDs, RequestFilter filter, int startIndex,
        int maxResults, boolean forDeniesOrApprs,
        long asOfTime, boolean includeDetails, boolean includeHistory)
        throws RmException, RmHardValidationException, RemoteException;

    /** This method is used for adding columns which needs to be retreived from
     * this particular request type table.
     * */
    public void addToSelectColumns(StringBuffer sb, RequestFilter filter, int resultsByCount)
        throws RemoteException;

    /** This method is used for adding the tables to the from clause which needs to be joined
     * with the Request table.
     * */
    public void addToFromClause(StringBuffer sb, RequestFilter filter, int resultsByCount)
        throws RemoteException;

    /**
     * This method is used for adding clauses which query this particular
     * request type table.  Use getRequestTypeID() to see which type of request
     * this calculation is for.  Remember the join is already assumed to be
     * from t_request.
     * @param sb The string buffer to add to.
     * @param filter Filtering information to use.
     * @param asRequestTypeID If just wanting to specifically just return one request type.
    **/
    public void addToWhereClause(StringBuffer sb, RequestFilter filter, int asRequestTypeID)
        throws RmException, RmHardValidationException, RemoteException;

    /**
     * This method is used for adding clauses which order by this particular
     * request type table.  Use getRequestTypeID() to see which type of request
     * this calculation is for.  Remember the join is already assumed to be
     * from t_request.
     * @param sortByTableName Return the name used for the table that has this column.
     *  leave null to avoid sorting by these columns
    **/
    public void addOrderByClause(StringBuffer sb, RequestFilter filter, int asRequestTypeID, String sortByTableName)
        throws RemoteException;

    // Methods from RequestManagerProcessorBean
    public void approveRequestByID(
        ID requestID, ID privilegeID,  String state, String comment)
        throws RmException, RmHardValidationException, RemoteException, MultiUserException;

    /**
     * Approves an aggregate the caller has already loaded, so no lookup by ID happens here and no
     * comment is taken.
     */
    public void approveRequest(
        RequestAggregate request,  ID privilegeID, String stateID)
        throws RmException, RmHardValidationException, RemoteException;

    /**
     * Tentative approval by ID; the action string picks the tentative operation.
     */
    public void approveRequestTentativelyByID(
        ID requestID, ID privilegeID,  String action, String comment)
        throws RmException, RmHardValidationException, RemoteException, MultiUserException;


    /**
     * Deny variants mirror approve: one takes a loaded aggregate, the other loads by ID and adds a
     * comment.
     */
    public void denyRequest(
         RequestAggregate requestDetail,  String denyStateID)
         throws RmException, RmHardValidationException, RemoteException;

    /**
     * Loads the request by ID, denies it with the given state and records the comment.
     */
    public void denyRequestByID(
         ID requestID, String denyStateID, String comment)
         throws RmException, RmHardValidationException, RemoteException;

    /**
     * Takes separate delete and change reasons, so both get recorded when a tentative approval is
     * undone.
     */
    public void undoTentativeApprovalByID(
        ID requestID,  String deletedReason, String changeReason)
        throws RmException, RmHardValidationException, RemoteException;

    /**
     * Undoes both the request and its schedule, looked up by ID.
     */
    public void undoRequestAndScheduleByID(ID requestID)
        throws RmException, RmHardValidationException, RemoteException;                                                      
                           
    /**
     * The session object array is passed through untyped, so caller and implementation must agree
     * on its contents.
     */
    public void undoRequestAndSchedule(
         RequestAggregate requestDetail,  Object sessionObject[])
         throws RmException, RmHardValidationException, RemoteException;

    /**
     * Processes a single bare Request for a user and returns the resulting aggregate.
     */
    public RequestAggregate processSingleRequest(
        Request reqInfo, String userName)
        throws RmException, RmHardValidationException, RemoteException;

    /**
     * Returns a Pair; requestAll widens the processing beyond the given request.
     */
    public Pair _autoProcess(
        RequestAggregate requestSTO, String userName, boolean requestAll)
        throws BbmUpdateException, RmHardValidationException, MultiUserException, RemoteException;                                         

    /**
     * Only reports eligibility; nothing in the signature says it changes the request.
     */
    public boolean isRequestEligibleForWaitlist(RequestAggregate requestSTO)
        throws BbmFinderException, RemoteException;

    /**
     * Overload of updateRequest; byPassMakeUserAuthorized lets a caller skip the user
     * authorization step.
     */
    public void updateRequest(RequestAggregate requestSTO, String userName, boolean byPassMakeUserAuthorized)
            throws BbmUpdateException, RmHardValidationException, MultiUserException, RemoteException;  
                           
    /**
     * The boolean result tells the caller whether the withdraw was processed automatically.
     */
    public boolean _autoProcessWithdraw(RequestAggregate requestDetail, 
        String operationType, boolean byCompleteRequest)
        throws BbmUpdateException, RmHardValidationException, RemoteException;

    /**
     * The four withdraw methods act only on approved requests and each returns whether its step
     * applied.
     */
    public boolean acceptWithdrawOfApprovedRequest(
        RequestAggregate requestSTO, String userName)
        throws RmHardValidationException, RmException, RemoteException;

    public boolean rejectWithdrawOfApprovedRequest(
        RequestAggregate requestSTO, String userName)
        throws RmHardValidationException, RmException, RemoteException;

    /**
     * Unlike the accept, reject and cancel methods, this one signals failure through
     * BbmUpdateException rather than the validation or Rm exceptions.
     */
    public boolean requestWithdrawOfApprovedRequest(
        RequestAggregate requestSTO, String userName)
        throws BbmUpdateException, RemoteException;

    public boolean cancelWithdrawOfApprovedRequest(
        RequestAggregate requestSTO, String userName)
        throws RmHardValidationException, RmException, RemoteException;

    /**
     * Does any initialization and validation necessary. This
     * method is called by create and update to make sure that
     * the data has been initialized and validated.
     * @param requestSTO The RequestSTO to initialize and validate
     * @param includeDetails Includes details during initialization.
     * @param includeHistory Includes history during initialization.
     * @return The initialized and validated requestSTO.
     * @exception DataException If the request is invalid
     * @exception RemoteException If there are problems with the EJB call.
     */
    public RequestAggregate _validateRequest(RequestAggregate requestSTO,
        boolean includeDetails, boolean includeHistory)
        throws RemoteException;

    /**
     * Returns the requests specified by requestIDs. Uses the type of request to decide how the request
     * should be created.
     * @param requestIDs The IDs of the requests to return
     * @param asOfTime Only return data which was valid at some point after asOfTime.
     * @return A Collection of RequestAggregate objects with details and history if requested
     * sorted by duration.
     * @exception BbmFinderException If there are problems finding the requests.
     * @exception CoreException If there are problems retrieving additional information
     * needed for creating requests.
     * @exception ValidationException If data is found to be invalid after
     * initialization.
     * @exception RemoteException If there are problems with the EJB call.
     */
    public Collection<RequestAggregate> getRequestsByIDs(Collection requestIDs, long asOfTime)
        throws RmException, RemoteException;

    /**
     * Returns the requests specified by requestIDs. Uses the type of request to decide how the request
     * should be created.
     * @param requestIDs The IDs of the requests to return
     * @param asOfTime Only return data which was valid at some point after asOfTime.
     * @return A Map of RequestAggregate objects with details and history if requested
     * sorted by duration with key as ID and value RequestAggregate
     * @exception BbmFinderException If there are problems finding the requests.
     * @exception CoreException If there are problems retrieving additional information
     * needed for creating requests.
     * @exception ValidationException If data is found to be invalid after
     * initialization.
     * @exception RemoteException If there are problems with the EJB call.
     */
    public Map<ID, RequestAggregate> getRequestMapByIDs(Collection requestIDs, long asOfTime)
        throws RmException, RemoteException;

    /**
     * Checks if the specified user and those for whom the user is authorized can
     * view personal requests, managed team and unmanaged team requests (not only own).
     * This is done through checking the view_general and (component level) common 'manager_inbox' permissions.
     * @param user The user to be checked
     * @return True if user has permission to view personal requests and own, managed and unmanaged team
     *         requests. False otherwise.
     * @exception RemoteException If there are problems with the EJB call.
     */
    public boolean isUserAuthorizedToViewPersonalRequests(User user)
            throws RemoteException;
}
