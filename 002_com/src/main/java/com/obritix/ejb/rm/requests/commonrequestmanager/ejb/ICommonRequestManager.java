/*
 * Declares remote operations over requests of different kinds, and many of its calls take a
 * requestType string naming the kind they act on. It covers fetching requests by ID, by employee
 * or through manager queries, counting them, and deleting them by ID, type, date or date range. It
 * also covers creating and updating requests, changing their state, saving named request filters
 * per user, and bulk processing of ID collections with actions. Its fetch methods share a trailing
 * group of boolean flags and a long validationTimeStamp. IRequestType declares many of the same
 * operations without the requestType argument.
 */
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

public abstract interface ICommonRequestManager
{
    /**
     * Group action keys held as plain strings; each value is its name after GA_ in lower case.
     */
    public static final String GA_APPROVE_ALL_WITHOUT_VIOL = "approve_all_without_viol";
    public static final String GA_TENT_APPROVE_ALL_WITHOUT_VIOL = "tent_approve_all_without_viol";
    public static final String GA_DENY_ALL_WITH_VIOLATIONS = "deny_all_with_violations";
    public static final String GA_CONFIRM_ALL_TENT_APPROVALS = "confirm_all_tent_approvals";
    public static final String GA_REMOVE_ALL_TENT_APPROVALS = "remove_all_tent_approvals";
    public static final String GA_APPROVE_TO_CHOICE_WITHOUT_VIOL = "approve_to_choice_without_viol";
    public static final String GA_PROCESS_VTO_OPTIONS_REQUESTS_WITHOUT_VIOL = "process_vto_options_requests_without_viol";

    /**
     * iGetIterationCollection and validationTimeStamp appear on getRequestByID, getRequestsByID,
     * getRequestsByEmployee and the manager queries. A single ID here gives one RequestAggregate,
     * while the Collection overload below gives an untyped Collection.
     */
    public abstract RequestAggregate getRequestByID(ID requestID, String requestType, boolean iGetIterationCollection, boolean getRequestItems, long validationTimeStamp)
            throws BbmFinderException, RmHardValidationException, RemoteException;

    public abstract Collection getRequestsByID(Collection requestIDs, String requestType, boolean iGetIterationCollection, boolean getRequestItems, long validationTimeStamp)
            throws BbmFinderException, RmHardValidationException, RemoteException;

    /**
     * Takes validateBeansFlag in the slot where the ID lookups take getRequestItems.
     */
    public abstract Collection getRequestsByEmployee(ID employeeID, String requestType, boolean iGetIterationCollection, boolean validateBeansFlag, long validationTimeStamp)
            throws BbmFinderException, RmHardValidationException, RemoteException;

    /**
     * Returns a plain int count and, unlike the fetches, also declares RmException and takes no
     * flags or timestamp.
     */
    public abstract int getRequestsCountForEmployee(ID employeeID, String requestType)
            throws BbmFinderException, RmException, RmHardValidationException, RemoteException;

    public abstract List getPossibleStatesForRequestType(String requestType)
            throws BbmFinderException, RemoteException;

    /**
     * Names a stored filter by filterID, while the next overload takes a RequestFilter object;
     * both take locale, sortColumn, startRow and maxResults and return a RequestCollection.
     */
    public abstract RequestCollection getRequestsForManager(ID companyID, ID filterID, String locale, int sortColumn, int startRow, int maxResults, boolean iGetIterationCollection, boolean getRequestItems, boolean validateBeansFlag, long validationTimeStamp)
            throws BbmFinderException, RmHardValidationException, RemoteException;

    public abstract RequestCollection getRequestsForManager(ID companyID, RequestFilter filter, String locale, int sortColumn, int startRow, int maxResults, boolean iGetIterationCollection, boolean getRequestItems, boolean validateBeansFlag, long validationTimeStamp)
            throws BbmFinderException, RmHardValidationException, RemoteException;

    /**
     * Unlike getRequestsForManager, it takes no locale, sort column or startRow/maxResults window,
     * and it receives the request IDs as a List.
     */
    public abstract RequestCollection getNextRequestsForManager(ID companyID, List requestIDs, RequestFilter filter, boolean iGetIterationCollection, boolean getRequestItems, boolean validateBeansFlag, long validationTimeStamp)
            throws BbmFinderException, RmHardValidationException, RemoteException;

    public abstract void deleteRequest(ID requestID, String requestType, String userName)
            throws BbmRemoveException, RmHardValidationException, RemoteException;

    public abstract void deleteRequests(Collection requestIDs, String requestType, String userName)
            throws BbmRemoveException, RmHardValidationException, RemoteException;

    /**
     * The four bulk deletes share companyID, forEmployee, requestType and employeeID and differ
     * only in the date criterion: none, a single Date, a TimeRange, or a TimeRange for start
     * dates.
     */
    public abstract void deleteRequestsByType(ID companyID, boolean forEmployee, String requestType, ID employeeID)
            throws BbmRemoveException, RmHardValidationException, RemoteException;

    public abstract void deleteRequestsByDate(ID companyID, boolean forEmployee, Date date, String requestType, ID employeeID)
            throws BbmRemoveException, RmHardValidationException, RemoteException;

    public abstract void deleteRequestsByDateRange(ID companyID, boolean forEmployee, TimeRange dateRange, String requestType, ID employeeID)
            throws BbmRemoveException, RmHardValidationException, RemoteException;

    public abstract void deleteRequestsByStartDateRange(ID companyID, boolean forEmployee, TimeRange dateRange, String requestType, ID employeeID)
            throws BbmRemoveException, RmHardValidationException, RemoteException;

    /**
     * Returns the new request's ID; updateRequest below also declares MultiUserException, which
     * create does not.
     */
    public abstract ID createRequest(RequestAggregate requestAggregate, String userName)
            throws BbmCreateException, RmHardValidationException, RemoteException;

    public abstract void updateRequest(RequestAggregate requestAggregate, String userName)
            throws BbmUpdateException, MultiUserException, RmHardValidationException, RemoteException;

    /**
     * stateName is a free string, and getPossibleStatesForRequestType returns a List for the same
     * requestType key.
     */
    public abstract void changeRequestState(ID requestID, String requestType, String stateName, String processingMessage, String userName)
            throws RmException, RmHardValidationException, RemoteException;

    /**
     * For filter storage, create returns the new filter's ID, filters are fetched by ID or by user
     * ID plus name, and getRequestFilterNamesByUserID returns ID/string pairs.
     */
    public abstract ID createRequestFilter(RequestFilter filter)
            throws BbmCreateException, RemoteException;

    public abstract void deleteRequestFilterByID(ID filterID)
            throws BbmRemoveException, RemoteException;

    public abstract void updateRequestFilter(RequestFilter filter)
            throws BbmUpdateException, RemoteException;

    public abstract RequestFilter getRequestFilterById(ID filterID)
            throws BbmFinderException, RemoteException;

    public abstract RequestFilter getRequestFilterByName(ID userID, String filterName)
            throws BbmFinderException, RemoteException;

    public abstract IDStringPair[] getRequestFilterNamesByUserID(ID userID)
            throws BbmFinderException, RemoteException;

    public abstract Collection getRequestIDsByStatusChange(Date since)
            throws BbmFinderException, RemoteException;

    /**
     * Both arguments are untyped Collections, and the declared failures are RmException or
     * RmHardValidationException rather than a Bbm exception.
     */
    public abstract void processRequests(Collection requestIDs, Collection actions, String userName)
            throws RmException, RmHardValidationException, RemoteException;

    /**
     * Declares plain Exception, the broadest throws clause here, so callers must catch or rethrow
     * Exception; the result is an untyped Object[].
     */
    public abstract Object[] getRequestIDsSortedUsingReqFilter(Collection requestIDs, Collection employeeIDs, RequestFilter filter, String locale, boolean ascending, int startRow, int maxResults)
            throws Exception;

    /**
     * Returns void while taking activatedIDs and deactivatedIDs Lists beside companyIDs and the
     * settings Map.
     */
    public abstract void processActivateManagerTOWorkflowSetting(List companyIDs, Map settings, List activatedIDs, List deactivatedIDs)
            throws BbmFinderException, RemoteException;

    /**
     * Returns an untyped Pair; IRequestType declares the same parameters but throws RmException
     * and RmHardValidationException instead of BbmFinderException.
     */
    public abstract Pair applyFilterAndSortCriteriaForReqIDs(ID companyID, List reqsIDlist, RequestFilter filter, int startRow, int maxResults, boolean filterByCompany, long validationTimeStamp, boolean applySortCriteria, boolean applyPaging)
            throws BbmFinderException, RemoteException;
}
