/*
 * Shift-bid variant: points the five privilege hooks at the SB_ keys and supports approve, deny,
 * tentatively approve, escalate and withdraw. The constructor creates one strategy object per
 * kind, and those objects are shared across map keys. getActions builds a new HashMap on every
 * call, so each isAllowedAction or assertAllowedAction rebuilds it. Any other RequestAction is
 * missing from the map and is refused by the base class with REQ_CANNOT_PERFORM_ACTION.
 */
package com.obritix.ejb.rm.security;

import com.obritix.common.datatypes.ID;
import com.fenlevo.ejb.core.security.PrivilegeKeys;

import java.util.HashMap;
import java.util.Map;

/**
 * Privileges handled in this class:
 * @see com.fenlevo.ejb.core.security.PrivilegeKeys#SB_APPROVEESCALATEDBIDS_ID
 * @see com.fenlevo.ejb.core.security.PrivilegeKeys#SB_APPROVEPENDINGBIDS_ID
 * @see com.fenlevo.ejb.core.security.PrivilegeKeys#SB_ESCALATEDENIEDBIDS_ID
 * @see com.fenlevo.ejb.core.security.PrivilegeKeys#SB_MODIFYSHIFTBIDSFOREMP_ID
 * @see com.fenlevo.ejb.core.security.PrivilegeKeys#SB_MODIFYPERSONALBIDS_ID
 */
public class RmShiftBidSecurityManager extends RmSecurityManager {

    // Declare
    private ApproveDenyRequestAction approveDenyRequestAction;
    private EscalateRequestAction escalateRequestAction;
    private ModifyRequestStateAction modifyRequestStateAction;

    // Implement
    public RmShiftBidSecurityManager() {
        // The inner strategy classes call back into this manager, so these strategies use the SB_
        // privileges returned below.
        approveDenyRequestAction = new ApproveDenyRequestAction();
        escalateRequestAction = new EscalateRequestAction();
        modifyRequestStateAction = new ModifyRequestStateAction();
    }

    // Return privileges
    @Override
    protected ID getPrivIDApproveEscalated() {
        return PrivilegeKeys.SB_APPROVEESCALATEDBIDS_ID;
    }

    @Override
    protected ID getPrivIDApprovePending() {
        return PrivilegeKeys.SB_APPROVEPENDINGBIDS_ID;
    }

    @Override
    protected ID getPrivIDEscalate() {
        return PrivilegeKeys.SB_ESCALATEDENIEDBIDS_ID;
    }

    @Override
    protected ID getPrivIDModifyReqsForEmp() {
        return PrivilegeKeys.SB_MODIFYSHIFTBIDSFOREMP_ID;
    }

    @Override
    protected ID getPrivIDModifyPersonalReqs() {
        return PrivilegeKeys.SB_MODIFYPERSONALBIDS_ID;
    }

    // This returns all actions that this requestType implements.
    @Override
    public Map<RequestAction, IRequestAction> getActions() {
        Map<RequestAction, IRequestAction> actions = new HashMap<>();
        actions.put(RequestAction.APPROVE, approveDenyRequestAction);
        actions.put(RequestAction.DENY, approveDenyRequestAction);
        actions.put(RequestAction.TENTATIVELYAPPROVE, approveDenyRequestAction);

        actions.put(RequestAction.ESCALATE, escalateRequestAction);

        // Withdrawal runs the modify check with the caller's newStatus, so it needs the
        // personal-bids privilege for one's own bid and the for-employee privilege otherwise.
        actions.put(RequestAction.WITHDRAW, modifyRequestStateAction);

        return actions;
    }


}
