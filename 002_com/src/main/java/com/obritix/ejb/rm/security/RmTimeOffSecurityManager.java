/*
 * Decides whether a user may act on a time-off request, returning a Pair of an allowed flag and,
 * on refusal, a logged validation exception. getActions maps each request action to a check
 * object. Most come from RmSecurityManager, while the two waitlist actions use inner classes that
 * delegate to this class's waitlist checks. Both waitlist checks scope privileges to the request's
 * org from its validation cache and share canRequestBeWaitlisted. They split requests by
 * isEligibleForWaitlist: the ordinary add needs it true and the manual manager add needs it false.
 */
package com.obritix.ejb.rm.security;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.TORequestUtil;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;

import java.util.HashMap;
import java.util.Map;

public class RmTimeOffSecurityManager extends RmSecurityManager {
	private static Category LOG = Log.initCategory(RmTimeOffSecurityManager.class.getName());

	/**
	 * This is the plain approve/deny variant, unlike the org-ID variant the shift swap manager
	 * registers.
	 */
	private RmSecurityManager.ApproveDenyRequestAction approveDenyRequestAction = new RmSecurityManager.ApproveDenyRequestAction();
	private RmSecurityManager.EscalateRequestAction escalateRequestAction = new RmSecurityManager.EscalateRequestAction();
	private RmSecurityManager.ModifyRequestStateAction modifyRequestStateAction = new RmSecurityManager.ModifyRequestStateAction();
	private AddToWaitlistRequestAction addToWaitlistRequestAction = new AddToWaitlistRequestAction();
	private ManuallyAddToWaitlistRequestAction manuallyAddToWaitlistRequestAction = new ManuallyAddToWaitlistRequestAction();
	private RmSecurityManager.AcceptWithdrawalRequestAction acceptWithdrawalRequestAction = new RmSecurityManager.AcceptWithdrawalRequestAction();
	private RmSecurityManager.CancelWithdrawalRequestAction cancelWithdrawalRequestAction = new RmSecurityManager.CancelWithdrawalRequestAction();
	private RmSecurityManager.RejectWithdrawalRequestAction rejectWithdrawalRequestAction = new RmSecurityManager.RejectWithdrawalRequestAction();
	private RmSecurityManager.RequestWithdrawalRequestAction requestWithdrawalRequestAction = new RmSecurityManager.RequestWithdrawalRequestAction();

	protected ID getPrivIDApproveEscalated() {
		return PrivilegeKeys.TOM_APPROVEESCALATEDREQUESTS_ID;
	}

	protected ID getPrivIDApprovePending() {
		return PrivilegeKeys.TOM_APPROVEPENDINGREQUESTS_ID;
	}

	protected ID getPrivIDEscalate() {
		return PrivilegeKeys.TOM_ESCALATEDENIEDREQUESTS_ID;
	}

	protected ID getPrivIDModifyReqsForEmp() {
		return PrivilegeKeys.TOM_MODIFYREQUESTSFOREMPLOYEE_ID;
	}

	protected ID getPrivIDModifyPersonalReqs() {
		return PrivilegeKeys.TOM_MODIFYPERSONALREQUESTS_ID;
	}

	/**
	 * Builds a fresh map on each call. Beyond the shared actions, it registers the two waitlist
	 * actions backed by the inner classes below.
	 */
	public Map<RequestAction, IRequestAction> getActions() {
		Map<RequestAction, IRequestAction> actions = new HashMap<>();
		actions.put(RequestAction.APPROVE, this.approveDenyRequestAction);
		actions.put(RequestAction.DENY, this.approveDenyRequestAction);
		actions.put(RequestAction.TENTATIVELYAPPROVE, this.approveDenyRequestAction);
		actions.put(RequestAction.ESCALATE, this.escalateRequestAction);
		actions.put(RequestAction.WITHDRAW, this.modifyRequestStateAction);
		actions.put(RequestAction.ADDTOWAITLIST, this.addToWaitlistRequestAction);
		actions.put(RequestAction.MANUALLYADDTOWAITLIST, this.manuallyAddToWaitlistRequestAction);
		actions.put(RequestAction.ACCEPT_WITHDRAWAL, this.acceptWithdrawalRequestAction);
		actions.put(RequestAction.CANCEL_WITHDRAWAL, this.cancelWithdrawalRequestAction);
		actions.put(RequestAction.REJECT_WITHDRAWAL, this.rejectWithdrawalRequestAction);
		actions.put(RequestAction.REQUEST_WITHDRAW, this.requestWithdrawalRequestAction);
		return actions;
	}

	/**
	 * Inner, non-static class, so it can call the enclosing manager's check. The action and new
	 * status are ignored, and the aggregate must be a TORequest or the cast fails.
	 */
	class AddToWaitlistRequestAction implements IRequestAction {
		public Pair<Boolean, RmHardValidationException> getIsActionAllowed(User user, RequestAggregate reqAgg, RequestAction action, String newStatus) throws Exception {
			return getCanUserAddToWaitlist(user, (TORequest) reqAgg);
		}
	}

	class ManuallyAddToWaitlistRequestAction implements IRequestAction {
		public Pair<Boolean, RmHardValidationException> getIsActionAllowed(User user, RequestAggregate reqAgg, RequestAction action, String newStatus) throws Exception {
			return getCanManagerManuallyAddToWaitlist(user, (TORequest) reqAgg);
		}
	}

	/**
	 * The waitlist privilege in the request's org gates everyone. After that, an owner with the
	 * personal-modify privilege, or anyone with the modify-for-employee privilege, passes if the
	 * request can be waitlisted. For example, a manager who is not the owner and lacks the
	 * personal privilege still passes on the manager path.
	 */
	public Pair<Boolean, RmHardValidationException> getCanUserAddToWaitlist(User user, TORequest request) throws Exception {
		ID orgID;
		orgID = request.getValidationCache().getOrg().getID();
		ScopeID orgScope = getOrgScopeID(orgID);
		if (!user.isAuthorized(PrivilegeKeys.TOM_ADDREQUESTTOWAITLIST_ID, orgScope)) {
			return createFalseResultForCannotAddToWaitlist();
		}
		boolean isUserRequest = user.getEmployeeID().equals(request.getEmployeeID());
		boolean hasAgentPriv = user.isAuthorized(PrivilegeKeys.TOM_MODIFYPERSONALREQUESTS_ID, orgScope);
		boolean hasManagerPriv = user.isAuthorized(PrivilegeKeys.TOM_MODIFYREQUESTSFOREMPLOYEE_ID, orgScope);
		// Both paths need this, so a request that fails it is refused whatever privileges the user
		// holds.
		boolean canBeWaitlisted = request.isEligibleForWaitlist() && canRequestBeWaitlisted(request);
		boolean canAgentAccess = isUserRequest && hasAgentPriv && canBeWaitlisted;
		boolean canManagerAccess = hasManagerPriv && canBeWaitlisted;
		if (!canAgentAccess && !canManagerAccess) {
			return createFalseResultForCannotAddToWaitlist();
		}
		return new Pair<Boolean, RmHardValidationException>(Boolean.TRUE, null);
	}

	/**
	 * Covers what the ordinary add refuses. With the waitlist and manager privileges, a request
	 * whose isEligibleForWaitlist is false but that passes canRequestBeWaitlisted is allowed. An
	 * eligible request is refused here and is left to getCanUserAddToWaitlist. Ownership plays no
	 * part.
	 */
	public Pair<Boolean, RmHardValidationException> getCanManagerManuallyAddToWaitlist(User user, TORequest request) throws Exception {
		ID orgID;
		orgID = request.getValidationCache().getOrg().getID();
		ScopeID orgScope = getOrgScopeID(orgID);
		// All three values are computed before the gate, so canRequestBeWaitlisted runs even for a
		// user without the waitlist privilege.
		boolean isAuthorized = user.isAuthorized(PrivilegeKeys.TOM_ADDREQUESTTOWAITLIST_ID, orgScope);
		boolean hasManagerPriv = user.isAuthorized(PrivilegeKeys.TOM_MODIFYREQUESTSFOREMPLOYEE_ID, orgScope);
		boolean canBeWaitlisted = canRequestBeWaitlisted(request);
		if (!isAuthorized) {
			return createFalseResultForCannotAddToWaitlist();
		}
		if (hasManagerPriv && !request.isEligibleForWaitlist() && canBeWaitlisted) {
			return new Pair<Boolean, RmHardValidationException>(true, null);
		}
		return createFalseResultForCannotAddToWaitlist();
	}

	/**
	 * Requires waitlisting enabled, the isElgibleForWaitlist flag, a request that is not flex time
	 * and no time-off choice on a past date. Any one failing blocks both waitlist paths.
	 */
	private boolean canRequestBeWaitlisted(TORequest request) {
		return request.isWaitlistEnabled() && request.isElgibleForWaitlist() && !request.isFlexTimeRequest() && !TORequestUtil.isAnyTimeOffChoiceForPastDate(request);
	}

	/**
	 * Each refusal builds and logs a new exception with the same message key and no arguments.
	 */
	private Pair<Boolean, RmHardValidationException> createFalseResultForCannotAddToWaitlist() {
		RmHardValidationException ex = RequestUtil.createAndLogRmHardValidationException("TIMEOFF_CANNOT_ADD_TO_WAITLIST", "TIMEOFF_CANNOT_ADD_TO_WAITLIST", new Object[] {
				}, LOG);
		return new Pair<Boolean, RmHardValidationException>(false, ex);
	}
}
