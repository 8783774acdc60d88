/*
 * Flex-time variant of the time-off security manager: it substitutes flex-time privilege keys for
 * pending approval and request modification, and maps request actions to check objects.
 */
package com.obritix.ejb.rm.security;

import com.obritix.common.datatypes.ID;
import com.fenlevo.ejb.core.security.PrivilegeKeys;

import java.util.HashMap;
import java.util.Map;

public class RmFlexTimeSecurityManager extends RmTimeOffSecurityManager {

	/**
	 * Shared by APPROVE, DENY and TENTATIVELYAPPROVE in getActions. This is the plain approve/deny
	 * check, not the organization-ID based one.
	 */
	private ApproveDenyRequestAction approveDenyRequestAction = new ApproveDenyRequestAction();
	private ModifyRequestStateAction modifyRequestStateAction = new ModifyRequestStateAction();	
	
	@Override	
	protected ID getPrivIDApprovePending() {
		return PrivilegeKeys.FT_APPROVEPENDINGREQUESTS_ID;
	}
	@Override
	protected ID getPrivIDModifyReqsForEmp() {
		return PrivilegeKeys.FT_MODIFYREQUESTSFOREMPLOYEE_ID;
	}
	@Override
	protected ID getPrivIDModifyPersonalReqs() {
		return PrivilegeKeys.FT_MODIFYPERSONALREQUESTS_ID;
	}
	/**
	 * Only four actions get checks here, with no ESCALATE entry. A new map is built per call.
	 */
	@Override
	public Map<RequestAction, IRequestAction> getActions(){
		Map<RequestAction, IRequestAction> actions = new HashMap<RequestAction, IRequestAction>();
		actions.put(RequestAction.APPROVE, approveDenyRequestAction);
		actions.put(RequestAction.DENY, approveDenyRequestAction);
		actions.put(RequestAction.TENTATIVELYAPPROVE, approveDenyRequestAction);
		actions.put(RequestAction.WITHDRAW, modifyRequestStateAction);
		return actions;
	}
	
}
