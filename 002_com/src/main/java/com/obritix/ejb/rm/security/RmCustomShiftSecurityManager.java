/*
 * Custom-shift variant of the request security manager: it supplies custom-shift privilege keys to
 * the inherited checks and maps request actions to check objects. getActions builds a new map on
 * each call over three check objects held per manager instance. Escalation is allowed only when
 * isMyRequest holds and the user has the escalate privilege in at least one of the request's
 * cached organizations.
 */
package com.obritix.ejb.rm.security;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RmCustomShiftSecurityManager extends RmSecurityManager {

	/**
	 * One instance serves APPROVE, DENY and TENTATIVELYAPPROVE in getActions.
	 */
	private ApproveDenyRequestForOrgIDsAction approveDenyRequestAction = new ApproveDenyRequestForOrgIDsAction();
	private EscalateRequestAction escalateRequestAction = new EscalateRequestAction();
	private ModifyRequestStateAction modifyRequestStateAction = new ModifyRequestStateAction();

	@Override
	protected ID getPrivIDApproveEscalated() {
		return PrivilegeKeys.CS_APPROVEESCALATEDREQUESTS_ID;
	}

	@Override
	protected ID getPrivIDApprovePending() {
		return PrivilegeKeys.CS_APPROVEPENDINGREQUESTS_ID;
	}

	@Override
	protected ID getPrivIDEscalate() {
		return PrivilegeKeys.CS_ESCALATEDENIEDREQUESTS_ID;
	}

	@Override
	protected ID getPrivIDModifyReqsForEmp() {
		return PrivilegeKeys.CS_MODIFYREQUESTSFOREMPLOYEE_ID;
	}

	@Override
	protected ID getPrivIDModifyPersonalReqs() {
		return PrivilegeKeys.CS_MODIFYPERSONALREQUESTS_ID;
	}

	/**
	 * EDIT, VIEWDETAIL and the withdrawal-review actions get no entry. Because the map is new on
	 * every call, a caller can change it without affecting later calls.
	 */
	@Override
	public Map<RequestAction, IRequestAction> getActions() {
		Map<RequestAction, IRequestAction> actions = new HashMap<RequestAction, IRequestAction>();
		actions.put(RequestAction.APPROVE, approveDenyRequestAction);
		actions.put(RequestAction.DENY, approveDenyRequestAction);
		actions.put(RequestAction.TENTATIVELYAPPROVE, approveDenyRequestAction);
		actions.put(RequestAction.ESCALATE, escalateRequestAction);
		actions.put(RequestAction.WITHDRAW, modifyRequestStateAction);
		return actions;
	}

	/**
	 * Delegates to the inherited organization-ID based approve/deny check.
	 */
	@Override
	protected Pair<Boolean, RmHardValidationException> getCanApproveDenyRequest(
			User user, RequestAggregate reqAgg, String newStatus)
			throws Exception {
		return getCanApproveDenyRequestForOrgIDs(user, reqAgg, newStatus);
	}

	@Override
	protected Pair<Boolean, RmHardValidationException> getCanEscalateRequest(
			User user, RequestAggregate reqAgg, String newStatus)
			throws Exception {

		String userName = getUserName(user);
		String oldStatus = reqAgg.getRequestStatus();
		// If this collection is empty, the loop never runs, foundPriv stays false, and escalation
		// is refused.
		Collection<ID> orgIDs = reqAgg.getValidationCache().getOrgIDs();
		boolean foundPriv = false;
		// Each organization is checked on its own, and a null result counts as the privilege being
		// held. One passing organization is enough: with orgs A and B where only B passes,
		// foundPriv becomes true at B.
		for (ID orgID : orgIDs) {
			ID privFailedOrgID = checkPrivilegeForOrgs(userName, Collections.singleton(orgID), getPrivIDEscalate());
			if (privFailedOrgID == null) {
				foundPriv = true;
				break;
			}
		}

		// Both conditions must hold. Holding the privilege on someone else's request, or owning
		// the request without the privilege, ends in the not-authorized result.
		if (isMyRequest(user, reqAgg) && foundPriv) {
			return new Pair<Boolean, RmHardValidationException>(true, null);
		} else {
			return createFalseResultForNotAuthorizedForEscalation(userName,
					oldStatus, newStatus, reqAgg.getID());
		}

	}

}
