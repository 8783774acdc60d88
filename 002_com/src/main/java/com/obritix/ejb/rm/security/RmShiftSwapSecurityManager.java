/*
 * Decides whether a user may approve, deny, escalate, withdraw or otherwise change a shift swap
 * request. Each check answers with a Pair of an allowed flag and, when refused, the validation
 * exception that explains why. getActions maps each request action to a check object inherited
 * from RmSecurityManager, and the privilege-ID getters return the shift swap privilege keys. The
 * checks read the request's orgs and employees from its validation cache and test privileges
 * through checkPrivilegeForOrgs. A user counts as owner when their employee ID appears on any swap
 * item.
 */
package com.obritix.ejb.rm.security;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.request.validation.ShiftSwapValidationCache;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.requests.swap.withdraw.model.ShiftSwapWithdraw;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RmShiftSwapSecurityManager extends RmSecurityManager {
	/**
	 * Passed to RequestUtil so refusals created here are logged under this class's category.
	 */
	private static Category LOG = Log.initCategory(RmShiftSwapSecurityManager.class.getName());

	/**
	 * There is one check object per kind of action, and getActions puts the same approve/deny
	 * instance under three actions.
	 */
	private RmSecurityManager.ApproveDenyRequestForOrgIDsAction approveDenyRequestAction = new RmSecurityManager.ApproveDenyRequestForOrgIDsAction();
	private RmSecurityManager.EscalateRequestAction escalateRequestAction = new RmSecurityManager.EscalateRequestAction();
	private RmSecurityManager.ModifyRequestStateAction modifyRequestStateAction = new RmSecurityManager.ModifyRequestStateAction();
	private RmSecurityManager.AcceptWithdrawalRequestAction acceptWithdrawalRequestAction = new RmSecurityManager.AcceptWithdrawalRequestAction();
	private RmSecurityManager.CancelWithdrawalRequestAction cancelWithdrawalRequestAction = new RmSecurityManager.CancelWithdrawalRequestAction();
	private RmSecurityManager.RejectWithdrawalRequestAction rejectWithdrawalRequestAction = new RmSecurityManager.RejectWithdrawalRequestAction();
	private RmSecurityManager.RequestWithdrawalRequestAction requestWithdrawalRequestAction = new RmSecurityManager.RequestWithdrawalRequestAction();

	protected ID getPrivIDApproveEscalated() {
		return PrivilegeKeys.SS_APPROVEESCALATEDREQUESTS_ID;
	}

	protected ID getPrivIDApprovePending() {
		return PrivilegeKeys.SS_APPROVEPENDINGREQUESTS_ID;
	}

	protected ID getPrivIDEscalate() {
		return PrivilegeKeys.SS_ESCALATEDENIEDREQUESTS_ID;
	}

	protected ID getPrivIDModifyReqsForEmp() {
		return PrivilegeKeys.SS_MODIFYREQUESTSFOREMPLOYEE_ID;
	}

	protected ID getPrivIDModifyPersonalReqs() {
		return PrivilegeKeys.SS_MODIFYPERSONALREQUESTS_ID;
	}


	/**
	 * Builds a fresh map on each call, so a caller that changes it does not affect later calls.
	 * APPROVE, DENY and TENTATIVELYAPPROVE share the org-ID approve/deny check, and WITHDRAW goes
	 * through the generic state-change check rather than one of the withdrawal-specific ones.
	 */
	public Map<RequestAction, IRequestAction> getActions() {
		Map<RequestAction, IRequestAction> actions = new HashMap<>();
		actions.put(RequestAction.APPROVE, this.approveDenyRequestAction);
		actions.put(RequestAction.DENY, this.approveDenyRequestAction);
		actions.put(RequestAction.TENTATIVELYAPPROVE, this.approveDenyRequestAction);
		actions.put(RequestAction.ESCALATE, this.escalateRequestAction);
		actions.put(RequestAction.WITHDRAW, this.modifyRequestStateAction);
		actions.put(RequestAction.ACCEPT_WITHDRAWAL, this.acceptWithdrawalRequestAction);
		actions.put(RequestAction.CANCEL_WITHDRAWAL, this.cancelWithdrawalRequestAction);
		actions.put(RequestAction.REJECT_WITHDRAWAL, this.rejectWithdrawalRequestAction);
		actions.put(RequestAction.REQUEST_WITHDRAW, this.requestWithdrawalRequestAction);
		return actions;
	}

	/**
	 * Uses the org-ID variant, matching the approve/deny action object registered in getActions.
	 */
	protected Pair<Boolean, RmHardValidationException> getCanApproveDenyRequest(User user, RequestAggregate reqAgg, String newStatus) throws Exception {
		return getCanApproveDenyRequestForOrgIDs(user, reqAgg, newStatus);
	}

	/**
	 * Allowed only when the user owns the request and holds the escalate privilege in at least one
	 * of its orgs. For example, with orgs A and B where only B grants it, the loop fails on A,
	 * succeeds on B and stops. An empty org list leaves foundPriv false, so escalation is refused.
	 */
	protected Pair<Boolean, RmHardValidationException> getCanEscalateRequest(User user, RequestAggregate reqAgg, String newStatus) throws Exception {
		String userName = getUserName(user);
		String oldStatus = reqAgg.getRequestStatus();
		Collection<ID> orgIDs = reqAgg.getValidationCache().getOrgIDs();
		boolean foundPriv = false;
		for (ID orgID : orgIDs) {
			// Each call gets a single org, so a null result means that one org passed.
			ID privFailedOrgID = checkPrivilegeForOrgs(userName, Collections.singleton(orgID), getPrivIDEscalate());
			if (privFailedOrgID == null) {
				foundPriv = true;
				break;
			}
		}
		if (isMyRequest(user, reqAgg) && foundPriv) {
			return new Pair<Boolean, RmHardValidationException>(true, null);
		}
		return createFalseResultForNotAuthorizedForEscalation(userName, oldStatus, newStatus, reqAgg.getID());
	}

	/**
	 * An employee named in the request is checked only against the personal-modify privilege for
	 * their own org, and the method returns at once. Anyone else is treated as a manager and must
	 * pass checkPrivilegeForOrgs for the request's full org collection.
	 */
	public Pair<Boolean, RmHardValidationException> getCanModifyRequest(User user, RequestAggregate reqAgg, String newStatus) throws Exception {
		String userName = getUserName(user);
		String oldStatus = reqAgg.getRequestStatus();
		ID reqID = reqAgg.getID();
		ShiftSwapValidationCache vc = (ShiftSwapValidationCache) reqAgg.getValidationCache();
		Map<ID, ID> reqEmpIDToOrgIDMap = vc.getEmpIDToOrgIDMap();
		// Stops at the first entry matching the user's employee ID, so a participant never falls
		// through to the manager rules, even when the personal privilege is missing.
		for (Map.Entry<ID, ID> reqEmpIDToOrgIDMapEntry : reqEmpIDToOrgIDMap.entrySet()) {
			ID reqEmpID = reqEmpIDToOrgIDMapEntry.getKey();
			ID reqEmpOrgID = reqEmpIDToOrgIDMapEntry.getValue();
			if (user.getEmployeeID().equals(reqEmpID)) {
				ID privFailedOrgID = checkPrivilegeForOrgs(userName, Collections.singleton(reqEmpOrgID), getPrivIDModifyPersonalReqs());
				if (privFailedOrgID == null) {
					return new Pair<Boolean, RmHardValidationException>(true, null);
				} else {
					return createFalseResultForUserNotAuthorizedForModification(userName, reqAgg, oldStatus, newStatus);
				}
			}
		}
		Collection<ID> orgIDs = vc.getOrgIDs();
		ShiftSwapRequest ssReq = (ShiftSwapRequest) reqAgg;
		ID modifyReqsForEmpPriv = null;
		ShiftSwapWithdraw withdrawInfo = ssReq.getWithdrawInfo();
		// For an approved request with withdrawal info, the needed privilege depends on the
		// withdrawal step. Moving to withdrawn needs the approve-pending privilege, and so does a
		// withdrawal already rejected. Any other step needs the withdraw privilege, and every
		// other case needs the modify-for-employee privilege.
		if (oldStatus.compareTo("approved") == 0 && withdrawInfo != null) {
			// Check allowed  only if the request is in approved state
			if (newStatus.compareTo("withdrawn") == 0) {
				modifyReqsForEmpPriv = getPrivIDApprovePending();
			} else if (withdrawInfo.getRequestStatus().compareTo("withdraw-reject") == 0) {
				modifyReqsForEmpPriv = PrivilegeKeys.SS_APPROVEPENDINGREQUESTS_ID;
			} else {
				modifyReqsForEmpPriv = PrivilegeKeys.SS_WITHDRAWREQUESTS_ID;
			}
		} else {
			modifyReqsForEmpPriv = getPrivIDModifyReqsForEmp();
		}
		// A non-null result names the org where the privilege failed, and that org ID is put into
		// the refusal.
		ID privFailedOrgID = checkPrivilegeForOrgs(userName, orgIDs, modifyReqsForEmpPriv);
		if (privFailedOrgID != null) {
			return createFalseResultForManagerNoModifyPrivilegeForOrg(userName, reqID, privFailedOrgID, oldStatus, newStatus);
		}
		// Even a fully privileged manager may not move the request into negotiation. The exception
		// carries the user name, request ID and both statuses.
		if (newStatus.equals("negotiation")) {
			RmHardValidationException ex = RequestUtil.createAndLogRmHardValidationException("REQ_MANAGER_CANT_CHANGE_TO_NEGOTIATE", "REQ_MANAGER_CANT_CHANGE_TO_NEGOTIATE", new Object[] {
					userName, reqID, oldStatus, newStatus
					}, LOG);
			return new Pair<Boolean, RmHardValidationException>(false, ex);
		}
		return new Pair<Boolean, RmHardValidationException>(true, null);
	}

	/**
	 * Expects a ShiftSwapRequest, since any other aggregate type fails the cast.
	 */
	public boolean isMyRequest(User user, RequestAggregate reqAgg) {
		// A null user, as in a system call, owns no request.
		if (user == null) {
			return false;
		}
		ID employeeID = user.getEmployeeID();
		ShiftSwapRequest swapRequest = (ShiftSwapRequest) reqAgg;
		List<ShiftSwapItem> items = swapRequest.getShiftSwapItems();
		for (ShiftSwapItem item : items) {
			if (item.getEmployeeID().equals(employeeID)) {
				return true;
			}
		}
		return false;
	}

}
