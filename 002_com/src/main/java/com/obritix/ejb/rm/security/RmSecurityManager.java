/*
 * Decides whether a user may approve, deny, escalate, withdraw or otherwise modify a request, with
 * one subclass per request type supplying its privilege IDs and the map of actions it supports.
 * The static factory picks that subclass from the request type. isAllowedAction and
 * assertAllowedAction look the action up in the subclass map and hand it to a strategy inner
 * class, which calls one of the getCan... checks. Each check finds the org or orgs to test, asks
 * checkPrivilegeForOrgs for an org that fails the privilege, and returns a Pair of (true, null) or
 * (false, exception built through RequestUtil with LOG). checkPrivilegeForOrgs passes along the
 * userManager that setUserManager stored.
 */
package com.obritix.ejb.rm.security;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.fenlevo.ejb.core.security.UserManager;
import com.fenlevo.ejb.core.security.model.User;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public abstract class RmSecurityManager {

    /**
     * Handed to RequestUtil by every exception factory below, including the one for unsupported
     * actions.
     */
    private static Category LOG = Log.initCategory(RmSecurityManager.class.getName());

    //dependency
    ModelHandler modelHandler = new ModelHandler();
    /**
     * No constructor here assigns it, so it stays null until setUserManager is called; every
     * privilege check passes this value to RequestUtil.
     */
    protected UserManager userManager;

    // Factory method
    @SuppressWarnings("PMD.ImplicitSwitchFallThrough")
    public static RmSecurityManager create(RequestAggregate reqAgg){
        // A String switch, so a null request type ends in a NullPointerException before any case
        // is tried.
        switch (reqAgg.getRequestType()) {
            case "cust-shift":
                return new RmCustomShiftSecurityManager();
            case "shift-bid":
                return new RmShiftBidSecurityManager();
            case "shift-swap":
                return new RmShiftSwapSecurityManager();
            case "time-off":
                // The "time-off" case needs the aggregate to be a TORequest, or this cast throws
                // ClassCastException; the flex-time flag then chooses between two managers for the
                // same type string.
                TORequest toRequest = (TORequest) reqAgg;
                if (toRequest.isFlexTimeRequest()) {
                    return new RmFlexTimeSecurityManager();
                } else {
                    return new RmTimeOffSecurityManager();
                }
            // Any type string not listed, including a new one, fails at once rather than falling
            // back to a default manager.
            default:
                throw new RuntimeException(MessageFormat.format("RequestType '{0}' is not implemented yet.", reqAgg.getRequestType()));
        }
    }

    /**
     * Returns whether the given action is allowed to be peformed on the given requestAggregate under given conditions.
     */
    public boolean isAllowedAction(User user, RequestAggregate reqAgg, RequestAction requestAction, String newStatus) throws Exception {
        // The map comes from the subclass; an action that is not a key in it is never answered
        // with false but ends in the REQ_CANNOT_PERFORM_ACTION exception below.
        Map<RequestAction, IRequestAction> actions = getActions();

        if (actions.containsKey(requestAction)) {
            IRequestAction action = actions.get(requestAction);
            Pair<Boolean, RmHardValidationException> result = action.getIsActionAllowed(user, reqAgg, requestAction, newStatus);
            // Only the flag is returned; the exception carried in the pair is ignored here, so
            // callers that need the reason should use assertAllowedAction.
            return result.getFirst();
        }
        throw RequestUtil.createAndLogRmHardValidationException("REQ_CANNOT_PERFORM_ACTION",
                "REQ_CANNOT_PERFORM_ACTION",
                new Object[]{requestAction, reqAgg.getID()},
                LOG);
    }

    /**
     * Same lookup as isAllowedAction, but a denied check throws the exception from the pair
     * instead of returning false.
     */
    public void assertAllowedAction(User user, RequestAggregate reqAgg, RequestAction requestAction, String newStatus) throws Exception {
        Map<RequestAction, IRequestAction> actions = getActions();

        if (actions.containsKey(requestAction)) {
            IRequestAction action = actions.get(requestAction);
            Pair<Boolean, RmHardValidationException> result = action.getIsActionAllowed(user, reqAgg, requestAction, newStatus);
            if (!result.getFirst()) {
                throw result.getSecond();
            }
            // Returning here keeps an allowed, known action from reaching the unsupported-action
            // throw below.
            return;
        }
        throw RequestUtil.createAndLogRmHardValidationException("REQ_CANNOT_PERFORM_ACTION",
                "REQ_CANNOT_PERFORM_ACTION",
                new Object[]{requestAction, reqAgg.getID()},
                LOG);
    }

    /**
     * Package-private and abstract; the shown subclass widens it to public and builds the map on
     * each call.
     */
    abstract Map<RequestAction, IRequestAction> getActions();

    //
    // Privilege keys. Must be implemented by each subclass.
    //
    protected abstract ID getPrivIDApproveEscalated();

    protected abstract ID getPrivIDApprovePending();

    protected abstract ID getPrivIDEscalate();

    protected abstract ID getPrivIDModifyReqsForEmp();

    protected abstract ID getPrivIDModifyPersonalReqs();

    /**
     * Strategy for bundled methods ApproveDenyRequest that can be called directly.
     */
    class ApproveDenyRequestAction implements IRequestAction {
        /**
         * The action argument is ignored, so one instance can serve several RequestAction keys;
         * the shift-bid manager maps APPROVE, DENY and TENTATIVELYAPPROVE to it.
         */
        @Override
        public Pair<Boolean, RmHardValidationException> getIsActionAllowed(User user, RequestAggregate reqAgg, RequestAction action, String newStatus) throws Exception {
            return getCanApproveDenyRequest(user, reqAgg, newStatus);
        }
    }

    /**
     * Strategy for bundled methods ApproveDenyRequestForOrgIDs that can be called directly.
     */
    class ApproveDenyRequestForOrgIDsAction implements IRequestAction {
        @Override
        public Pair<Boolean, RmHardValidationException> getIsActionAllowed(User user, RequestAggregate reqAgg, RequestAction action, String newStatus) throws Exception {
            return getCanApproveDenyRequestForOrgIDs(user, reqAgg, newStatus);
        }
    }

    /**
     * Strategy for bundled methods ChangeRequestState that can be called directly.
     */
    class ChangeRequestStateAction implements IRequestAction {
        @Override
        public Pair<Boolean, RmHardValidationException> getIsActionAllowed(User user, RequestAggregate reqAgg, RequestAction action, String newStatus) throws Exception {
            return getChangeRequestState(user, reqAgg, newStatus);
        }
    }

    /**
     * Strategy for bundled methods ModifyRequestState that can be called directly.
     */
    class ModifyRequestStateAction implements IRequestAction {
        @Override
        public Pair<Boolean, RmHardValidationException> getIsActionAllowed(User user, RequestAggregate reqAgg, RequestAction action, String newStatus) throws Exception {
            return getCanModifyRequest(user, reqAgg, newStatus);
        }
    }

    /**
     * Strategy for bundled methods EscalateRequest that can be called directly.
     */
    class EscalateRequestAction implements IRequestAction {
        @Override
        public Pair<Boolean, RmHardValidationException> getIsActionAllowed(User user, RequestAggregate reqAgg, RequestAction action, String newStatus) throws Exception {
            return getCanEscalateRequest(user, reqAgg, newStatus);
        }
    }

    /**
     * Strategy for calls to internal ApproveDenyRequest methods.
     */
    class AcceptWithdrawalRequestAction implements IRequestAction {
        @Override
        public Pair<Boolean, RmHardValidationException> getIsActionAllowed(User user, RequestAggregate reqAgg, RequestAction action, String newStatus) throws Exception {
            // Passes a fixed status instead of newStatus; in getCanApproveDenyRequest the status
            // only fills the failure message, while the privilege chosen depends on the request's
            // current status.
            return getCanApproveDenyRequest(user, reqAgg, "withdraw-accept");
        }
    }

    /**
     * Strategy for calls to internal ModifyRequest methods.
     */
    class CancelWithdrawalRequestAction implements IRequestAction {
        @Override
        public Pair<Boolean, RmHardValidationException> getIsActionAllowed(User user, RequestAggregate reqAgg, RequestAction action, String newStatus) throws Exception {
            // Uses the modify check with a fixed status, so who may withdraw follows the
            // own-request or other-employee modify privileges.
            return getCanModifyRequest(user, reqAgg, "withdraw-request");
        }
    }

    /**
     * Strategy for calls to internal ApproveDenyRequest methods.
     */
    class RejectWithdrawalRequestAction implements IRequestAction {
        @Override
        public Pair<Boolean, RmHardValidationException> getIsActionAllowed(User user, RequestAggregate reqAgg, RequestAction action, String newStatus) throws Exception {
            // Same check and same status text as AcceptWithdrawalRequestAction, so rejecting a
            // withdrawal needs exactly the privileges that accepting one does.
            return getCanApproveDenyRequest(user, reqAgg, "withdraw-accept");
        }
    }

    /**
     * Strategy for calls to internal ModifyRequest methods.
     */
    class RequestWithdrawalRequestAction implements IRequestAction {

        @Override
        public Pair<Boolean, RmHardValidationException> getIsActionAllowed(User user, RequestAggregate reqAgg, RequestAction action, String newStatus) throws Exception {
            // Same check as CancelWithdrawalRequestAction, with the same fixed status text.
            return getCanModifyRequest(user, reqAgg, "withdraw-request");
        }
    }

    //
    // The actual implementation of privilege checks start here.
    //

    public void assertCanApproveDenyRequest(User user, RequestAggregate reqAgg, String newStatus) throws Exception {
        // Throws the logged exception from the pair when the check fails; returns normally
        // otherwise.
        Pair<Boolean, RmHardValidationException> result = getCanApproveDenyRequest(user, reqAgg, newStatus);
        if (!result.getFirst()) {
            throw result.getSecond();
        }
    }

    /**
     * Checks only the employee's current org. The current status chooses the privilege:
     * "escalated" needs the approve-escalated privilege, and any other status, null included,
     * needs approve-pending. newStatus only goes into the failure message.
     */
    protected Pair<Boolean, RmHardValidationException> getCanApproveDenyRequest(User user, RequestAggregate reqAgg, String newStatus) throws Exception {
        String userName = getUserName(user);
        String oldStatus = reqAgg.getRequestStatus();
        // The org is looked up from the request's employee, not from the user, so a manager is
        // judged against the org the employee belongs to now.
        ID orgID = modelHandler.getCurrentOrgIDForEmployeeID(reqAgg.getEmployeeID());

        //check the escalated approve privilege for the employee's current org
        if("escalated".equals(oldStatus)){
            //check approveescalated privilege
            ID privFailedOrgID = checkPrivilegeForOrgs(userName, Collections.singleton(orgID), getPrivIDApproveEscalated());
            // A non-null result is the org that lacked the privilege; with a single-org set that
            // can only be orgID.
            if (privFailedOrgID != null) {
                return createFalseResultForNotAuthorizedForEscalatedApprove(userName, reqAgg, oldStatus, newStatus);
            }
        } else {        //check the pending approve privilege for the employee's current org
            //check approvepending privilege
            ID privFailedOrgID = checkPrivilegeForOrgs(userName, Collections.singleton(orgID), getPrivIDApprovePending());
            if (privFailedOrgID != null) {
                return createFalseResultForNotAuthorizedForPendingApprove(userName, reqAgg, oldStatus, newStatus);
            }
        }
        // Both branches fall through to success when the privilege check returns null.
        return new Pair<>(true, null);
    }

    /**
     * Unlike getCanApproveDenyRequest, the orgs come from the request's validation cache rather
     * than from the employee's current org.
     */
    protected Pair<Boolean, RmHardValidationException> getCanApproveDenyRequestForOrgIDs(User user, RequestAggregate reqAgg, String newStatus) throws Exception {
        String userName = getUserName(user);
        String oldStatus = reqAgg.getRequestStatus();
        Collection<ID> orgIDs = reqAgg.getValidationCache().getOrgIDs();

        // Each org is checked on its own and the first failure ends the loop. Example: orgs A and
        // B in a pending request, privilege held in A only, so A passes, B fails and the
        // pending-approve failure is returned. An empty collection skips the loop and allows the
        // action.
        for (ID orgID : orgIDs) {
            if("escalated".equals(oldStatus)){
                //check approveescalated privilege
                ID privFailedOrgID = checkPrivilegeForOrgs(userName, Collections.singleton(orgID), getPrivIDApproveEscalated());
                if (privFailedOrgID != null) {
                    return createFalseResultForNotAuthorizedForEscalatedApprove(userName, reqAgg, oldStatus, newStatus);
                }
            } else {        //check the pending approve privilege for all the orgids
                //check approvepending privilege
                ID privFailedOrgID = checkPrivilegeForOrgs(userName, Collections.singleton(orgID), getPrivIDApprovePending());
                if (privFailedOrgID != null) {
                    return createFalseResultForNotAuthorizedForPendingApprove(userName, reqAgg, oldStatus, newStatus);
                }
            }
        }

        return new Pair<>(true, null);
    }

    public void assertCanEscalateRequest(User user, RequestAggregate reqAgg, String newStatus) throws Exception {
        // Throws the exception from the pair when escalation is not allowed.
        Pair<Boolean, RmHardValidationException> result = getCanEscalateRequest(user, reqAgg, newStatus);
        if (!result.getFirst()) {
            throw result.getSecond();
        }
    }

    /**
     * Boolean form of the escalation check; the failure exception is created and then ignored.
     */
    public boolean canEscalateRequest(User user, RequestAggregate reqAgg, String newStatus) throws Exception {
        Pair<Boolean, RmHardValidationException> result = getCanEscalateRequest(user, reqAgg, newStatus);
        return result.getFirst();
    }

    protected Pair<Boolean, RmHardValidationException> getCanEscalateRequest(User user, RequestAggregate reqAgg, String newStatus) throws Exception {
        String userName = getUserName(user);
        String oldStatus = reqAgg.getRequestStatus();
        ID orgID = modelHandler.getCurrentOrgIDForEmployeeID(reqAgg.getEmployeeID());
        // The privilege is looked up before ownership is tested, so it is queried even for another
        // employee's request.
        ID privFailedOrgID = checkPrivilegeForOrgs(userName, Collections.singleton(orgID), getPrivIDEscalate());

        //if is my request and I can escalated
        if (isMyRequest(user, reqAgg) && privFailedOrgID == null) {
            return new Pair<>(true, null);
        }
        // The argument order differs from the approve factories: request ID last, not second.
        return createFalseResultForNotAuthorizedForEscalation(userName, oldStatus, newStatus, reqAgg.getID());
    }

    public void assertChangeRequestState(User user, RequestAggregate reqAgg, String newStatus) throws Exception {
        // Throws the exception from the pair when the state change is refused.
        Pair<Boolean, RmHardValidationException> result = getChangeRequestState(user, reqAgg, newStatus);
        if (!result.getFirst()) {
            throw result.getSecond();
        }
    }

    /**
     * Private, reached only through assertChangeRequestState and ChangeRequestStateAction.
     */
    private Pair<Boolean, RmHardValidationException> getChangeRequestState(User user, RequestAggregate reqAgg, String newStatus) throws Exception {
        String userName = getUserName(user);
        String oldStatus = reqAgg.getRequestStatus();
        // Calls equals on the current status, so a null status throws NullPointerException here
        // rather than falling to the modify check.
        boolean isSameStatus = reqAgg.getRequestStatus().equals(newStatus);
        boolean isEscalated = "escalated".equals(newStatus);

        //If trying to escalate an already escalated request - throw an exception
        if (isSameStatus && isEscalated) {
            return createFalseResultForCannotTransitionStatus(userName, oldStatus, newStatus, reqAgg.getID());
        }
        // Every other transition, including same-status ones such as pending to pending, is judged
        // only by the modify privileges.
        return getCanModifyRequest(user, reqAgg, newStatus);     // normal validation as required
    }

    public void assertCanModifyRequest(User user, RequestAggregate reqAgg, String newStatus) throws Exception {
        // Throws the exception from the pair when modification is refused.
        Pair<Boolean, RmHardValidationException> result = getCanModifyRequest(user, reqAgg, newStatus);
        if (!result.getFirst()) {
            throw result.getSecond();
        }
    }

    /**
     * Both branches test the employee's current org. The owner needs the modify-personal privilege
     * and anyone else needs modify-for-employee. A null user is never the owner, so it is checked
     * as "System" against the modify-for-employee privilege.
     */
    public Pair<Boolean, RmHardValidationException> getCanModifyRequest(User user, RequestAggregate reqAgg, String newStatus) throws Exception {
        String userName = getUserName(user);
        String oldStatus = reqAgg.getRequestStatus();
        ID orgID = modelHandler.getCurrentOrgIDForEmployeeID(reqAgg.getEmployeeID());

        if (isMyRequest(user, reqAgg)) {
            ID privFailedOrgID = checkPrivilegeForOrgs(userName, Collections.singleton(orgID), getPrivIDModifyPersonalReqs());
            if (privFailedOrgID != null) {
                return createFalseResultForUserNotAuthorizedForModification(userName, reqAgg, oldStatus, newStatus);
            }
        } else {
            ID privFailedOrgID = checkPrivilegeForOrgs(userName, Collections.singleton(orgID), getPrivIDModifyReqsForEmp());
            if (privFailedOrgID != null) {
                return createFalseResultForManagerNotAuthorizedForModification(userName, reqAgg, oldStatus, newStatus);
            }
        }
        return new Pair<>(true, null);
    }

    //
    // Needed exception factory methods
    //
    protected Pair<Boolean, RmHardValidationException> createFalseResultForCannotTransitionStatus(String userName, String oldStatus, String newStatus, ID requestID) {
        // Each factory passes the same key twice and fills the message from the object array in
        // the order given; the pair's false flag with this exception is what the assert methods
        // throw.
        RmHardValidationException ex = RequestUtil.createAndLogRmHardValidationException("REQ_CANNOT_TRANSISTION_STATUS",
                "REQ_CANNOT_TRANSISTION_STATUS",
                new Object[]{oldStatus, newStatus, requestID},
                LOG);
        return new Pair<>(false, ex);
    }

    protected Pair<Boolean, RmHardValidationException> createFalseResultForNotAuthorizedForEscalation(String userName, String oldStatus, String newStatus, ID requestID) {
        // Arguments: user name, old status, new status, request ID.
        RmHardValidationException ex = RequestUtil.createAndLogRmHardValidationException("REQ_USER_NOT_AUTHORIZED_FOR_ESCALATION",
                "REQ_USER_NOT_AUTHORIZED_FOR_ESCALATION",
                new Object[]{userName, oldStatus, newStatus, requestID},
                LOG);
        return new Pair<>(false, ex);
    }

    protected Pair<Boolean, RmHardValidationException> createFalseResultForNotAuthorizedForEscalatedApprove(String userName, RequestAggregate reqAgg, String oldStatus, String newStatus) {
        // Arguments: user name, request ID, old status, new status; used when the current status
        // is "escalated".
        RmHardValidationException ex = RequestUtil.createAndLogRmHardValidationException("REQ_USER_NOT_AUTHORIZED_FOR_ESCALATED_APPROVE",
                "REQ_USER_NOT_AUTHORIZED_FOR_ESCALATED_APPROVE",
                new Object[]{userName, reqAgg.getID(), oldStatus, newStatus},
                LOG);
        return new Pair<>(false, ex);
    }

    protected Pair<Boolean, RmHardValidationException> createFalseResultForNotAuthorizedForPendingApprove(String userName, RequestAggregate reqAgg, String oldStatus, String newStatus) {
        // Same argument order as the escalated-approve factory; used for every non-escalated
        // current status.
        RmHardValidationException ex = RequestUtil.createAndLogRmHardValidationException("REQ_USER_NOT_AUTHORIZED_FOR_PENDING_APPROVE",
                "REQ_USER_NOT_AUTHORIZED_FOR_PENDING_APPROVE",
                new Object[]{userName, reqAgg.getID(), oldStatus, newStatus},
                LOG);
        return new Pair<>(false, ex);
    }

    protected Pair<Boolean, RmHardValidationException> createFalseResultForManagerNoModifyPrivilegeForOrg(String userName, ID reqID, ID privFailedOrgID, String oldStatus, String newStatus) {
        // Here the failing org ID is placed second, before the request ID, so the message can name
        // the org.
        RmHardValidationException ex = RequestUtil.createAndLogRmHardValidationException("REQ_MANAGER_NO_MODIFY_PRIVILEGE_FOR_ORG",
                "REQ_MANAGER_NO_MODIFY_PRIVILEGE_FOR_ORG",
                new Object[]{userName, privFailedOrgID, reqID, oldStatus, newStatus},
                LOG);
        return new Pair<>(false, ex);
    }

    /**
     * Creates the failure result for a user who is not allowed to modify another employee's request.
     */
    protected Pair<Boolean, RmHardValidationException> createFalseResultForManagerNotAuthorizedForModification(String userName, RequestAggregate reqAgg, String oldStatus, String newStatus) {
        // getCanModifyRequest returns this when a non-owner lacks the modify-for-employee
        // privilege, whatever the new status is.
        RmHardValidationException ex = RequestUtil.createAndLogRmHardValidationException("REQ_MANAGER_CANT_CHANGE_TO_NEGOTIATE",
                "REQ_MANAGER_CANT_CHANGE_TO_NEGOTIATE",
                new Object[]{userName, reqAgg.getID(), oldStatus, newStatus},
                LOG);
        return new Pair<>(false, ex);
    }

    /**
     * Creates the failure result for a user who is not allowed to modify his/her own personal request.
     */
    protected Pair<Boolean, RmHardValidationException> createFalseResultForUserNotAuthorizedForModification(String userName, RequestAggregate reqAgg, String oldStatus, String newStatus) {
        // getCanModifyRequest returns this when the owner lacks the modify-personal privilege.
        RmHardValidationException ex = RequestUtil.createAndLogRmHardValidationException("REQ_USER_NOT_AUTHORIZED_FOR_MODIFICATION",
                "REQ_USER_NOT_AUTHORIZED_FOR_MODIFICATION",
                new Object[]{userName, reqAgg.getID(), oldStatus, newStatus},
                LOG);
        return new Pair<>(false, ex);
    }

    //
    // Other auxilliary methods
    //
    protected ID checkPrivilegeForOrgs(String userName,
                                       Collection<ID> orgIDs, ID privID) throws Exception {
        // Callers treat a null return as all orgs passing and a non-null return as the org that
        // failed.
        return RequestUtil.checkPrivilegeForOrgs(userName, orgIDs, privID, userManager);
    }

    public boolean isMyRequest(User user, RequestAggregate reqAgg) {
        // A null user, as in a system call, owns no request, matching how getUserName treats it.
        return user != null && user.getEmployeeID().equals(reqAgg.getEmployeeID());
    }

    protected ScopeID getOrgScopeID(ID orgID) {
        return OrganizationScopeManagerProxy.getScopeID(orgID);
    }

    protected String getUserName(User user){
        // A null user stands for a system caller; the name "System" is then used both in privilege
        // checks and in failure messages.
        return user != null ? user.getUserName() : "System";
    }

    public void setUserManager(UserManager userManager) {
        // Must be called before any privilege check so that checkPrivilegeForOrgs has a manager to
        // pass on.
        this.userManager = userManager;
    }


    /**
     * Routes the static org lookup through an instance held in the modelHandler field; it throws
     * BbmFinderException when the lookup fails, which the getCan... methods let propagate.
     */
    class ModelHandler {
        ID getCurrentOrgIDForEmployeeID(ID employeeID) throws BbmFinderException  {
            return TOCalcUtil.getCurrentOrgIDForEmployeeID(employeeID);
        }
    }
}
