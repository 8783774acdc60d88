/*
 * Declares the per-type request operations: fetching, deleting, creating and updating requests;
 * approving, tentatively approving, denying and undoing them; handling withdrawal of approved
 * requests; revalidating aggregates; and appending query fragments for a RequestFilter. Unlike
 * ICommonRequestManager, its fetches and deletes take no requestType string. The query builders
 * write select, from, where and order-by text into one caller-supplied StringBuffer.
 */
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

public interface IRequestType
{
    /**
     * Takes no request type, unlike the ICommonRequestManager fetch of the same name, and keeps
     * the three trailing arguments in the same order.
     */
    public RequestAggregate getRequestByID(ID id,
            boolean iGetIterationCollection, boolean getRequestItems,
            long validationTimeStamp) throws BbmFinderException,
            RmHardValidationException, RemoteException;

    /**
     * Adds validateBeansFlag between getRequestItems and the timestamp, where the single-ID fetch
     * has none.
     */
    public Collection getRequestsById(Collection requestIds,
            boolean iGetIterationCollection, boolean getRequestItems,
            boolean validateBeansFlag, long validationTimeStamp)
            throws BbmFinderException, RmHardValidationException, RemoteException;

    /**
     * Returns request IDs rather than aggregates, and takes an upcoming flag but no timestamp.
     */
    public Collection getRequestIdsByEmployee(ID employeeID, boolean upcoming)
            throws BbmFinderException, RmHardValidationException, RemoteException;

    public Collection getRequestsByEmployee(ID employeeID,
            boolean iGetIterationCollection, boolean validateBeansFlag,
            long validationTimeStamp) throws BbmFinderException,
            RmHardValidationException, RemoteException;

    public void deleteRequest(ID requestID, String userName)
            throws BbmRemoveException, RmHardValidationException, RemoteException;

    public void deleteRequests(Collection requestIDs, String userName)
            throws BbmRemoveException, RmHardValidationException, RemoteException;

    /**
     * Distinguished from the Collection overload only by its parameter types; it matches
     * ICommonRequestManager.deleteRequestsByType without requestType.
     */
    public void deleteRequests(ID companyID, boolean forEmployee, ID employeeId)
            throws BbmRemoveException, RmHardValidationException, RemoteException;

    public void deleteRequestsByDate(ID companyID, boolean forEmployee,
            Date date, ID employeeId) throws BbmRemoveException,
            RmHardValidationException, RemoteException;

    public void deleteRequestsByDateRange(ID companyID, boolean forEmployee,
            TimeRange dateRange, ID employeeId) throws BbmRemoveException,
            RmHardValidationException, RemoteException;

    public void deleteRequestsByStartDateRange(ID companyID,
            boolean forEmployee, TimeRange dateRange, ID employeeId)
            throws BbmRemoveException, RmHardValidationException, RemoteException;

    /**
     * Declares no MultiUserException, while createRequest below does; both return the new
     * request's ID.
     */
    public ID _createRequest(RequestAggregate requestAggregate, String userName)
            throws RmHardValidationException, BbmCreateException, RemoteException;

    public ID createRequest(RequestAggregate requestAggregate, String userName)
            throws RemoteException, RmHardValidationException,
            BbmCreateException, MultiUserException;

    public void updateRequest(RequestAggregate requestAggregate, String userName)
            throws BbmUpdateException, RmHardValidationException,
            MultiUserException, RemoteException;

    /**
     * Declares plain Exception, so callers cannot narrow the possible failures from this signature
     * alone.
     */
    public void changeRequestStateByID(ID requestId, String stateName,
            String processingMessage, String userName) throws Exception;

    public List getPossibleStates() throws RemoteException;

    /**
     * Receives the request and an existing Set of employee IDs, and returns a Set.
     */
    public Set addEmployeeIDsToSet(RequestAggregate request, Set employeeIds)
            throws RemoteException;

    public Collection restrictEmployeesByFilter(Collection employeeIds,
            RequestFilter filter) throws RemoteException;

    public Pair applyFilterAndSortCriteriaForReqIDs(ID companyID,
            List reqsIDlist, RequestFilter filter, int startRow,
            int maxResults, boolean filterByCompany, long validationTimeStamp,
            boolean applySortCriteria, boolean applyPaging)
            throws RmException, RmHardValidationException, RemoteException;

    /**
     * The four builders return void and append into a caller-owned StringBuffer, so one buffer can
     * pass through select, from, where and order-by text in that order. startRow goes to the
     * select part, and attributeCount goes to both the from and where parts.
     */
    public void addToSelectColumns(StringBuffer sb,
            RequestFilter filter, int startRow)
            throws RemoteException;

    public void addToFromClause(StringBuffer sb, RequestFilter filter,
            int attributeCount) throws RemoteException;

    /**
     * Only this builder declares RmException and RmHardValidationException besides
     * RemoteException.
     */
    public void addToWhereClause(StringBuffer q, RequestFilter filter,
            int attributeCount) throws RmException, RmHardValidationException,
            RemoteException;

    public void addOrderByClause(StringBuffer q, RequestFilter filter,
            int sortColumn, String locale) throws RemoteException;

    /**
     * Approval comes in three forms: by ID with a managerID, by ID with choice IDs, and by
     * aggregate. The tentative methods below mirror the first two, using a tentativeManagerID.
     */
    public abstract void approveRequestByID(ID id, ID managerID,
            String userName, String processingMessage)
            throws RmHardValidationException, RmException, MultiUserException,
            RemoteException;

    public abstract void approveRequestByIDWithChoiceIDs(ID id,
            Collection<ID> choiceIds, String userName, String processingMessage)
            throws RmHardValidationException, RmException, MultiUserException,
            RemoteException;

    /**
     * Takes choiceIds but no processingMessage, and declares no MultiUserException, unlike the
     * by-ID forms.
     */
    public abstract void approveRequest(RequestAggregate request,
            Collection<ID> choiceIds, String userName) throws RmException,
            RmHardValidationException, RemoteException;

    public abstract void approveRequestTentativelyByID(ID id,
            ID tentativeManagerID, String userName, String processingMessage)
            throws RmException, RmHardValidationException, RemoteException,
            MultiUserException;

    public abstract void approveRequestTentativelyByIDWithChoiceIDs(ID id,
            Collection<ID> choiceIds, String userName, String processingMessage)
            throws RmException, RmHardValidationException, RemoteException,
            MultiUserException;

    /**
     * The aggregate form takes only a user name; the by-ID form adds a denialReason string.
     */
    public abstract void denyRequest(RequestAggregate request, String userName)
            throws RmException, RmHardValidationException, RemoteException;

    public abstract void denyRequestByID(ID id, String userName,
            String denialReason) throws RmException, RmHardValidationException,
            RemoteException;

    /**
     * Takes a denialReason string, like denyRequestByID.
     */
    public abstract void undoTentativeApprovalByID(ID id, String userName,
            String denialReason) throws RmException, RmHardValidationException,
            RemoteException;

    public abstract void undoRequestAndScheduleByID(ID id) throws RmException,
            RmHardValidationException, RemoteException;

    /**
     * validationResultParms is an Object[], the same type that ValidationResult.getMessageParms
     * returns.
     */
    public abstract void undoRequestAndSchedule(RequestAggregate request,
            Object[] validationResultParms) throws RmException,
            RmHardValidationException, RemoteException;

    /**
     * Takes a Request, not a RequestAggregate, and returns a RequestAggregate.
     */
    public abstract RequestAggregate processSingleRequest(Request request,
            String userName) throws RmException, RmHardValidationException,
            RemoteException;

    /**
     * Returns an untyped Pair; userInitiated is passed in along with the employee principal
     * string.
     */
    public abstract Pair _autoProcess(RequestAggregate requestAggregate,
            String employeePrincipal, boolean userInitiated)
            throws BbmUpdateException, RmHardValidationException,
            MultiUserException, RemoteException;

    public abstract boolean isRequestEligibleForWaitlist(RequestAggregate request)
            throws BbmFinderException, RemoteException;

    /**
     * The updateRequest overload with a trailing userInitiated flag and the same throws clause.
     */
    public abstract void updateRequest(RequestAggregate requestAggregate,
            String userName, boolean userInitiated) throws BbmUpdateException,
            RmHardValidationException, MultiUserException, RemoteException;

    /**
     * Each withdraw method returns a boolean and takes an aggregate plus employeePrincipal; only
     * _autoProcessWithdraw also takes userInitiated.
     */
    public abstract boolean _autoProcessWithdraw(
            RequestAggregate requestAggregate, String employeePrincipal,
            boolean userInitiated) throws BbmUpdateException,
            RmHardValidationException, RemoteException;

    public abstract boolean acceptWithdrawOfApprovedRequest(
            RequestAggregate requestAggregate, String employeePrincipal)
            throws RmHardValidationException, RmException, RemoteException;

    public abstract boolean rejectWithdrawOfApprovedRequest(
            RequestAggregate requestAggregate, String employeePrincipal)
            throws RmHardValidationException, RmException, RemoteException;

    /**
     * Declares BbmUpdateException, where accept, reject and cancel declare RmException.
     */
    public abstract boolean requestWithdrawOfApprovedRequest(
            RequestAggregate requestAggregate, String employeePrincipal)
            throws BbmUpdateException, RmHardValidationException,
            RemoteException;

    public abstract boolean cancelWithdrawOfApprovedRequest(
            RequestAggregate requestAggregate, String employeePrincipal)
            throws RmHardValidationException, RmException, RemoteException;

    /**
     * Both overloads return a RequestAggregate and declare only RemoteException; the second adds
     * forUploadedRequest.
     */
    public abstract RequestAggregate _validateRequest(
            RequestAggregate requestAggregate,
            boolean iGetIterationCollection, boolean getRequestItems)
            throws RemoteException;

    public abstract RequestAggregate _validateRequest(
            RequestAggregate requestAggregate,
            boolean iGetIterationCollection, boolean getRequestItems,
            boolean forUploadedRequest) throws RemoteException;

    /**
     * Differs from getRequestsById above only in the case of one letter, yet it takes just IDs and
     * a timestamp and returns a typed Collection. getRequestMapByIDs takes the same arguments and
     * returns a Map keyed by ID instead.
     */
    public abstract Collection<RequestAggregate> getRequestsByIDs(
            Collection requestIds, long validationTimeStamp) throws RmException,
            RemoteException;

    public abstract Map<ID, RequestAggregate> getRequestMapByIDs(
            Collection requestIds, long validationTimeStamp) throws RmException,
            RemoteException;
    
    /**
     * Takes a User from the security model and returns a boolean.
     */
    public abstract boolean isUserAuthorizedToViewPersonalRequests(User user)
            throws RemoteException;
    
}
