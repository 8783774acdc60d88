/*
 * Handles the actions posted from resource-management request pages: it refuses any action in a
 * fixed list when it arrives by GET, answering 403, and otherwise dispatches the page action
 * either to a status change on a single request or to a bulk action on the listed requests. For a
 * single request, processRequestChangeStatus reads type, ID, version and comment from a
 * RequestStatusChangePopupPM. It picks a type-specific helper by the (type, status) pair, or falls
 * back to RequestsMH.changeRequestStatus, then stores a status message as a context attribute and
 * sets the popup's close and opener-refresh flags. Bulk actions run on the AgentsRequestsPM built
 * by getPageModel. On both paths failures are caught and turned into page messages, and the model
 * is then set on the context.
 */
package com.obritix.web.rm.requests;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflict;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflictException;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.requests.custshift.CustomShiftRequestsMH;
import com.obritix.web.rm.requests.flextime.FlexTimeRequestsMH;
import com.obritix.web.rm.requests.shiftbidding.ShiftBiddingRequestsMH;
import com.obritix.web.rm.requests.shiftswap.ShiftSwapRequestsMH;
import com.obritix.web.rm.requests.timeoff.TimeOffRequestsMH;
import com.obritix.web.rm.util.RmWebUtils;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.base.WorkpaneRequestHandler;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import javax.servlet.http.HttpServletResponse;

/**
 * Handles one HTTP request per processCustomRequest call; the only instance state is the flex-time
 * helper, while every other request helper is called statically.
 */
public class RequestsRH extends WorkpaneRequestHandler {

    /**
     * Shared by every instance; written on the refused-GET path and on the failure paths of status
     * changes.
     */
    private static Category m_log = Log.initCategory(RequestsRH.class.getName());
    /**
     * Created once per handler in the constructor and reused for flex-time approve and deny;
     * unlike the time-off, swap, bid and custom-shift helpers, its methods are called on an
     * instance.
     */
    private final FlexTimeRequestsMH flexTimeRequestsMH;

    public RequestsRH() {
        super();
        this.flexTimeRequestsMH = new FlexTimeRequestsMH();
    }
    private static final String GET_METHOD = "GET";
    /**
     * Holds the same 19 action names that the dispatch below and getGroupAction check: twelve
     * single-request actions and seven group actions. Lookup is exact and case-sensitive, so a
     * name spelled any other way is not blocked by this set.
     */
    private static final Set<String> BLOCKED_GET_ACTIONS = new HashSet<>(Arrays.asList(
            "GO_TO_BID_OPTION_ACTION", "DENY_ACTION", "ESCALATE_ACTION", "WITHDRAW_ACTION",
            "WITHDRAW_NEGOTIATION_ACTION", "APPROVE_ACTION", "TENTATIVELY_APPROVE_ACTION",
            "ADD_TO_WAITLIST_ACTION", "ADD_TO_MAN_WAITLIST_ACTION", "ACCEPT_WITHDRAW_ACTION",
            "REJECT_WITHDRAW_ACTION", "CANCEL_WITHDRAW_ACTION", "APPROVE_ALL_WO_VIOLATIONS_ACTION",
            "CONFIRM_ALL_TNTV_APPROVALS_ACTION", "DENY_ANY_W_VIOLATIONS_ACTION",
            "REMOVE_ALL_TNTV_APPROVALS_ACTION", "TENTV_APPROVE_ALL_WO_VIOLATIONS_ACTION",
            "APPROVE_TO_CHOICE_WO_VIOLATIONS_ACTION", "PROCESS_VTO_OPTIONS_REQUESTS_ACTION"));
    /**
     * Written to the log when a GET with a blocked action is refused; it is not sent to the
     * client.
     */
    private static final String APPSCAN_ERROR_LOG = "CSRF security constraint violated. Cannot GET with a pageAction parameter";

    @Override
    public void processCustomRequest(RequestContext context) throws Exception {
        String method = context.getRequest().getMethod();
        String pageAction = getPageAction(context);
        // blocked page actions must not be triggered through GET
        boolean inValid = GET_METHOD.equals(method) && isBlockedPageAction(pageAction);
        HttpServletResponse response = context.getResponse();
        if (inValid) {
            m_log.error(APPSCAN_ERROR_LOG);
            // No page model is set on this path; the response carries only the status code from
            // this method.
            response.setStatus(HttpServletResponse.SC_FORBIDDEN);
            return;
        }
        if (isAction(context, "DENY_ACTION")) {
            processRequestChangeStatus(context, "denied");
        } else if (isAction(context, "ESCALATE_ACTION")) {
            processRequestChangeStatus(context, "escalated");
        } else if (isAction(context, "WITHDRAW_ACTION")) {
            processRequestChangeStatus(context, "withdrawn");
        } else if (isAction(context, "WITHDRAW_NEGOTIATION_ACTION")) {
            processRequestChangeStatus(context, "withdraw-negotiation");
        } else if (isAction(context, "APPROVE_ACTION")) {
            processRequestChangeStatus(context, "approved");
        } else if (isAction(context, "TENTATIVELY_APPROVE_ACTION")) {
            processRequestChangeStatus(context, "tentative");
        } else if (isAction(context, "GO_TO_BID_OPTION_ACTION")) {
            // Only switches the next screen; no request status is changed.
            processGoToMyBidOptions(context);
        } else if (isAction(context, "ADD_TO_WAITLIST_ACTION")) {
            processRequestChangeStatus(context, "waitlist");
        } else if (isAction(context, "ADD_TO_MAN_WAITLIST_ACTION")) {
            processRequestChangeStatus(context, "waitlist");
        } else if (isAction(context, "ACCEPT_WITHDRAW_ACTION")) {
            processRequestChangeStatus(context, "withdraw-accept");
        } else if (isAction(context, "REJECT_WITHDRAW_ACTION")) {
            processRequestChangeStatus(context, "withdraw-reject");
        } else if (isAction(context, "CANCEL_WITHDRAW_ACTION")) {
            processRequestChangeStatus(context, "withdraw-cancel");
        } else {
            // When no group action matches either, getGroupAction gives null and nothing is done,
            // and no page model is set here.
            String action = getGroupAction(context);
            if (action != null) {
                processGroupAction(context, action);
            }
        }
    }

    /**
     * The bid option action and the actions that change a request's status are blocked for GET;
     * other actions, such as opening a popup, still work. A null or empty page action is never
     * blocked.
     */
    boolean isBlockedPageAction(String pageAction) {
        if (StringUtil.isEmpty(pageAction)) {
            return false;
        }
        return BLOCKED_GET_ACTIONS.contains(pageAction);
    }

    /**
     * Maps a bulk page action to the string key passed on to RequestsMH.processRequests, or null
     * when the page action is none of the seven.
     */
    protected String getGroupAction(RequestContext context) {
        String groupAction = null;
        if (isAction(context, "APPROVE_ALL_WO_VIOLATIONS_ACTION")) {
            groupAction = "approve_all_without_viol";
        } else if (isAction(context, "CONFIRM_ALL_TNTV_APPROVALS_ACTION")) {
            groupAction = "confirm_all_tent_approvals";
        } else if (isAction(context, "DENY_ANY_W_VIOLATIONS_ACTION")) {
            groupAction = "deny_all_with_violations";
        } else if (isAction(context, "REMOVE_ALL_TNTV_APPROVALS_ACTION")) {
            groupAction = "remove_all_tent_approvals";
        } else if (isAction(context, "TENTV_APPROVE_ALL_WO_VIOLATIONS_ACTION")) {
            groupAction = "tent_approve_all_without_viol";
        } else if (isAction(context, "APPROVE_TO_CHOICE_WO_VIOLATIONS_ACTION")) {
            groupAction = "approve_to_choice_without_viol";
        } else if (isAction(context, "PROCESS_VTO_OPTIONS_REQUESTS_ACTION")) {
            groupAction = "process_vto_options_requests_without_viol";
        }
        return groupAction;
    }

    /**
     * Applies one status to one request. The (type, status) pairs below are checked top to bottom,
     * and any pair not listed, such as shift-bid with tentative or any type with escalated, goes
     * to the generic change at the end. The success path and every caught failure end with the
     * popup model set on the context.
     */
    public void processRequestChangeStatus(RequestContext context,
            String rStatus) {

        RequestStatusChangePopupPM model = new RequestStatusChangePopupPM(context);
        // Runs outside the try, so anything thrown while reading parameters propagates instead of
        // becoming a page message.
        model.extractParameters(context.getRequest());
        String rType = model.getRequestType();
        User user = context.getUser();

        try {
            ID rID = model.getRequestID();
            String rVersion = model.getRequestVersion();
            String comment = model.getComment();
            boolean isTOType = "time-off".equals(rType);
            boolean isFTType = "flex-time".equals(rType);
            boolean isSSType = "shift-swap".equals(rType);
            boolean isSBType = "shift-bid".equals(rType);
            boolean isCSType = "cust-shift".equals(rType);

            // Stays true unless a step reports failure through its returned flag; it then decides
            // whether the popup closes and refreshes its opener.
            boolean closeAfterLoad = true;

            if (// TimeOff & Approve
                    isTOType && "approved".equals(rStatus)) {
                // Returns false without approving when no choice is selected; see
                // approveTORequests.
                closeAfterLoad = approveTORequests(model, rID, rVersion, comment);
                addPageStatusMessage(context, "RM_STATUS_APPROVED", "RM_TIMEOFF_REQUEST_STATUS", "RM_WEB_TIMEOFF_REQUEST");
            } else if (// TimeOff & Tentative
                    isTOType && "tentative".equals(rStatus)) {
                // Passes the selected choice IDs straight to the helper, with no check of its own
                // for an empty selection.
                TimeOffRequestsMH.tentativelyApproveTORequests(rID, model.getTOChoiceID(), rVersion, comment);
                addPageStatusMessage(context, "RM_STATUS_TENTATIVE", "RM_TIMEOFF_REQUEST_STATUS", "RM_WEB_TIMEOFF_REQUEST");
            } else if (// TimeOff & Denied
                    isTOType && "denied".equals(rStatus)) {
                TimeOffRequestsMH.denyTORequest(rID, rVersion, comment);
                addPageStatusMessage(context, "RM_STATUS_DENIED", "RM_TIMEOFF_REQUEST_STATUS", "RM_WEB_TIMEOFF_REQUEST");
            } else if (// FlexTime & Approve
                    isFTType && "approved".equals(rStatus)) {
                // Flex-time approval takes the same choice IDs from the model as time-off and goes
                // through the instance helper.
                flexTimeRequestsMH.approveFTRequest(rID, model.getTOChoiceID(), rVersion, comment);
                addPageStatusMessage(context, "RM_STATUS_APPROVED", "RM_FLEXTIMEOFF_REQUEST_STATUS", "RM_WEB_FLEXTIME_REQUEST");
            } else if (// FlexTime & Denied
                    isFTType && "denied".equals(rStatus)) {
                flexTimeRequestsMH.denyFTRequest(rID, rVersion, comment);
                addPageStatusMessage(context, "RM_STATUS_DENIED", "RM_FLEXTIMEOFF_REQUEST_STATUS", "RM_WEB_FLEXTIME_REQUEST");
            } else if (// Shift Swap & Approve
                    isSSType && "approved".equals(rStatus)) {
                ShiftSwapRequestsMH.approveSSRequest(rID, rVersion, comment);
                addPageStatusMessage(context, "RM_STATUS_APPROVED", "RM_SHIFTSWAP_REQUEST_STATUS", "RM_WEB_SHIFTSWAP_REQUEST");
            } else if (// Shift Swap & Tentative
                    isSSType && "tentative".equals(rStatus)) {
                ShiftSwapRequestsMH.tentativelyApproveSSRequest(rID, rVersion, comment);
                addPageStatusMessage(context, "RM_STATUS_TENTATIVE", "RM_SHIFTSWAP_REQUEST_STATUS", "RM_WEB_SHIFTSWAP_REQUEST");
            } else if (// Shift Swap & Denied
                    isSSType && "denied".equals(rStatus)) {
                ShiftSwapRequestsMH.denySSRequest(rID, rVersion, comment);
                addPageStatusMessage(context, "RM_STATUS_DENIED", "RM_SHIFTSWAP_REQUEST_STATUS", "RM_WEB_SHIFTSWAP_REQUEST");
            } else if (// Shift Swap & Withdraw cases
                    isSSType && ("withdrawn".equals(rStatus) || "withdraw-negotiation".equals(rStatus))) {
                ShiftSwapRequest request = ShiftSwapRequestsMH.getSSRequest(rID);
                // The helper answers with a pair: a Boolean success flag first and a message
                // second. On false the message text is added to the popup and closeAfterLoad is
                // cleared so it stays open; the same pattern recurs in the other withdraw and
                // waitlist branches.
                Pair pair = ShiftSwapRequestsMH.requestWithdrawOfApprovedRequest(user, request, rType, rStatus, comment);
                if (!(Boolean) pair.getFirst()) {
                    model.addPageMessage(3, pair.getSecond().toString());
                    closeAfterLoad = false;
                } else {
                    // A request whose status reads "approved" gets the withdraw-requested message,
                    // any other status the plain withdrawn one.
                    String infoWithdrawStatus = request.getRequestStatus().equals("approved") ? "STATUS_WITHDRAW_REQUEST" : "RM_STATUS_WITHDRAWN";
                    addPageStatusMessage(context, infoWithdrawStatus, "RM_SHIFTSWAP_REQUEST_STATUS", "RM_WEB_SHIFTSWAP_REQUEST");
                }
            } else if (// Shift Swap & Withdraw Accept
                    isSSType && "withdraw-accept".equals(rStatus)) {
                // Reads the request ID from the model again instead of using rID; both come from
                // the same model.
                Pair pair = ShiftSwapRequestsMH.acceptWithdrawOfApprovedRequest(context, model.getRequestID(), comment);
                if (!(Boolean) pair.getFirst()) {
                    model.addPageMessage(3, pair.getSecond().toString());
                    closeAfterLoad = false;
                } else {
                    addPageStatusMessage(context, "RM_STATUS_WITHDRAWN_ACCEPT", "RM_SHIFTSWAP_REQUEST_STATUS", "RM_WEB_SHIFTSWAP_REQUEST");
                }
            } else if (// Shift Swap & Withdraw reject
                    isSSType && "withdraw-reject".equals(rStatus)) {
                // Unlike accept and cancel, reject returns no flag, so the success message is
                // added unless the call throws.
                ShiftSwapRequestsMH.rejectWithdrawOfApprovedRequest(context, model.getRequestID(), comment);
                addPageStatusMessage(context, "RM_STATUS_WITHDRAWN_REJECT", "RM_SHIFTSWAP_REQUEST_STATUS", "RM_WEB_SHIFTSWAP_REQUEST");
            } else if (// Shift Swap & Withdraw cancel
                    isSSType && "withdraw-cancel".equals(rStatus)) {
                Pair pair = ShiftSwapRequestsMH.cancelWithdrawOfApprovedRequest(context, model.getRequestID(), comment);
                if (!(Boolean) pair.getFirst()) {
                    model.addPageMessage(3, pair.getSecond().toString());
                    closeAfterLoad = false;
                } else {
                    addPageStatusMessage(context, "RM_STATUS_WITHDRAWN_CANCEL", "RM_SHIFTSWAP_REQUEST_STATUS", "RM_WEB_SHIFTSWAP_REQUEST");
                }
            } else if (// Shift Bid & Approve
                    isSBType && "approved".equals(rStatus)) {
                ShiftBiddingRequestsMH.approveSBRequest(rID, rVersion, comment);
                addPageStatusMessage(context, "RM_STATUS_APPROVED", "RM_SHIFTBID_REQUEST_STATUS", "RM_WEB_SHIFTBID_REQUEST");
            } else if (// Shift Bid & Denied
                    isSBType && "denied".equals(rStatus)) {
                ShiftBiddingRequestsMH.denySBRequest(rID, rVersion, comment);
                addPageStatusMessage(context, "RM_STATUS_DENIED", "RM_SHIFTBID_REQUEST_STATUS", "RM_WEB_SHIFTBID_REQUEST");
            } else if (// Shift Bid & Withdraw cases
                    isSBType && "withdrawn".equals(rStatus)) {
                // Loads the bid request through the manager with fixed arguments; the withdraw
                // helper's outcome is not checked, so the popup closes unless it throws.
                ShiftBidRequest request = (ShiftBidRequest) RmManagerFactory.getInstance()
                        .getShiftBidRequestManager().getRequestByID(rID, false, false, 655365L);
                ShiftBiddingRequestsMH.withdrawApprovedSBRequest(rID, rType, request, rStatus, comment);
                String infoWithdrawStatus = request.getRequestStatus().equals("approved") ? "STATUS_WITHDRAW_REQUEST" : "RM_STATUS_WITHDRAWN";
                addPageStatusMessage(context, infoWithdrawStatus, "RM_SHIFTBID_REQUEST_STATUS", "RM_WEB_SHIFTBID_REQUEST");
            } else if (// Cust Shift & Approve
                    isCSType && "approved".equals(rStatus)) {
                // Custom-shift approval passes null where time-off and flex-time pass choice IDs.
                CustomShiftRequestsMH.approveCSRequest(rID, null, rVersion, comment);
                addPageStatusMessage(context, "RM_STATUS_APPROVED", "RM_SHIFTCHANGE_REQUEST_STATUS", "RM_WEB_SHIFTCHANGE_REQUEST");
            } else if (// Cust Shift & Denied
                    isCSType && "denied".equals(rStatus)) {
                CustomShiftRequestsMH.denyCSRequest(rID, rVersion, comment);
                addPageStatusMessage(context, "RM_STATUS_DENIED", "RM_SHIFTCHANGE_REQUEST_STATUS", "RM_WEB_SHIFTCHANGE_REQUEST");
            } else if (// Cust Shift & Withdraw cases
                    isCSType && "withdrawn".equals(rStatus)) {
                // Always reports withdrawn, without the approved-request distinction used for
                // swap, bid and time-off.
                CustomShiftRequestsMH.requestWithdrawOfApprovedRequest(rID, rType, rVersion, rStatus, comment);
                addPageStatusMessage(context, "RM_STATUS_WITHDRAWN", "RM_SHIFTCHANGE_REQUEST_STATUS", "RM_WEB_SHIFTCHANGE_REQUEST");
            } else if (// Cust Shift & Tentative
                    isCSType && "tentative".equals(rStatus)) {
                CustomShiftRequestsMH.tentativelyApproveCSRequest(rID, null, rVersion, comment);
                addPageStatusMessage(context, "RM_STATUS_TENTATIVE", "RM_SHIFTCHANGE_REQUEST_STATUS", "RM_WEB_SHIFTCHANGE_REQUEST");
            } else if (// TimeOff & Add request to wait list
                    isTOType && "waitlist".equals(rStatus)) {
                // Waitlisting also passes the expiry date from the popup; a false flag keeps the
                // popup open with the helper's message.
                Pair pair = TimeOffRequestsMH.addRequestToWaitlist(context, model.getRequestID(), comment, model.getExpiryDate());
                if (!(Boolean) pair.getFirst()) {
                    model.addPageMessage(3, pair.getSecond().toString());
                    closeAfterLoad = false;
                } else {
                    addPageStatusMessage(context, "RM_STATUS_WAITLIST", "RM_TIMEOFF_REQUEST_STATUS", "RM_WEB_TIMEOFF_REQUEST");
                }
            } else if (// TimeOff & Withdraw cases
                    isTOType && "withdrawn".equals(rStatus)) {
                TORequest request = TimeOffRequestsMH.getTORequest(rID);
                Pair pair = TimeOffRequestsMH.requestWithdrawOfApprovedRequest(request, rType, rStatus, comment);
                if (!(Boolean) pair.getFirst()) {
                    model.addPageMessage(3, pair.getSecond().toString());
                    closeAfterLoad = false;
                } else {
                    String infoWithdrawStatus = request.getRequestStatus().equals("approved") ? "STATUS_WITHDRAW_REQUEST" : "RM_STATUS_WITHDRAWN";
                    addPageStatusMessage(context, infoWithdrawStatus, "RM_TIMEOFF_REQUEST_STATUS", "RM_WEB_TIMEOFF_REQUEST");
                }
            } else if (// TimeOff & Withdraw accept
                    isTOType && "withdraw-accept".equals(rStatus)) {
                Pair pair = TimeOffRequestsMH.acceptWithdrawOfApprovedRequest(context, model.getRequestID(), comment);
                if (!(Boolean) pair.getFirst()) {
                    model.addPageMessage(3, pair.getSecond().toString());
                    closeAfterLoad = false;
                } else {
                    addPageStatusMessage(context, "RM_STATUS_WITHDRAWN_ACCEPT", "RM_TIMEOFF_REQUEST_STATUS", "RM_WEB_TIMEOFF_REQUEST");
                }
            } else if (// TimeOff & Withdraw reject
                    isTOType && "withdraw-reject".equals(rStatus)) {
                TimeOffRequestsMH.rejectWithdrawOfApprovedRequest(context, model.getRequestID(), comment);
                addPageStatusMessage(context, "RM_STATUS_WITHDRAWN_REJECT", "RM_TIMEOFF_REQUEST_STATUS", "RM_WEB_TIMEOFF_REQUEST");
            } else if (// TimeOff & Withdraw cancel
                    isTOType && "withdraw-cancel".equals(rStatus)) {
                Pair pair = TimeOffRequestsMH.cancelWithdrawOfApprovedRequest(context, model.getRequestID(), comment);
                if (!(Boolean) pair.getFirst()) {
                    model.addPageMessage(3, pair.getSecond().toString());
                    closeAfterLoad = false;
                } else {
                    addPageStatusMessage(context, "RM_STATUS_WITHDRAWN_CANCEL", "RM_TIMEOFF_REQUEST_STATUS", "RM_WEB_TIMEOFF_REQUEST");
                }
            } else {
                // Generic fallback: the status string is sent as is, and the message carries the
                // raw status instead of a localized label. Example: escalating a time-off request
                // calls this with "escalated" and stores RM_REQUEST_STATUS with the argument
                // "escalated" under RM_WEB_TIMEOFF_REQUEST.
                RequestsMH.changeRequestStatus(rID, rType, rVersion, rStatus, comment);
                addPageStatusMessage(context, rType, rStatus);
            }
            // Both flags follow closeAfterLoad, so a reported failure leaves the popup open and
            // the opener unrefreshed; the catch clauses below skip these lines and leave the flags
            // unset.
            model.setIsRefreshOpenerOnClose(closeAfterLoad);
            model.setCloseAfterLoadCustomize(closeAfterLoad);
            if (closeAfterLoad) {
                // Hands isOnSamePage=true back to the opening page when the popup closes.
                model.setOpenerValueOnClose("isOnSamePage", "true", false);
            }
        } catch (MultiUserException ex) {
            // Reported with a fixed bundle key at level 2 and not logged.
            model.addPageMessage(2, "UNABLE_TO_UPDATE_REQUEST_DUE_TO_MULTIUSER_EXCEPTION",
                    "com.obritix.web.rm.l10n.RmWebBundle");
        } catch (RmHardValidationException ex) {
            // Java takes the first catch clause that matches, so hard-validation failures land
            // here before the general RmException clause; the detail line comes from
            // getLocMsgFromException.
            m_log.l7dDebug("UNABLE_TO_CHANGE_REQUEST_STATUS", ex);

            Message msg = new Message(3, "UNABLE_TO_CHANGE_REQUEST_STATUS",
                    "com.obritix.web.rm.l10n.RmWebBundle");
            msg.setAssociatedMessage(this.getLocMsgFromException(context, ex));

            model.addPageMessage(msg);
        } catch (RmException ex) {
            String msgError = ex.getLocalizedMessage(context.getLocaleContext().getLanguageLocale());
            m_log.l7dDebug("UNABLE_TO_CHANGE_REQUEST_STATUS", ex);
            // When the core cause is a schedule conflict, the conflict list replaces the
            // exception's own localized text as the detail.
            if (ex.getCoreException() != null
                    && ex.getCoreException() instanceof BbmScheduleConflictException) {
                BbmScheduleConflictException bbmSchConflictException = (BbmScheduleConflictException) ex.getCoreException();
                msgError = this.getMsgFromBbmScheduleConflictException(context, bbmSchConflictException);
            }
            Message msg = new Message(3, "UNABLE_TO_CHANGE_REQUEST_STATUS",
                    "com.obritix.web.rm.l10n.RmWebBundle");
            msg.setAssociatedMessage(msgError);

            model.addPageMessage(msg);
        } catch (Exception ex) {
            // Any other failure is logged as an error and shown with the generic key only, with no
            // detail line.
            m_log.l7dError("UNABLE_TO_CHANGE_REQUEST_STATUS", ex);
            Message msg = new Message(3, "UNABLE_TO_CHANGE_REQUEST_STATUS",
                    "com.obritix.web.rm.l10n.RmWebBundle");

            model.addPageMessage(msg);
        }

        // Reached on success and after each caught failure, so the popup model with its messages
        // is set on every path that does not throw out of the method.
        context.setPageModel(model);

    }

    /**
     * Guards full time-off approval: an empty choice set adds a page message and returns false so
     * the caller keeps the popup open; otherwise the chosen choices are approved and true is
     * returned.
     */
    boolean approveTORequests(RequestStatusChangePopupPM model,
            ID requestID, String requestVersion, String comment) throws
            MultiUserException, RmHardValidationException,
            BbmCreateException, RmException,
            RemoteException {
        Set<ID> choiceIds = model.getTOChoiceID();
        if (choiceIds.isEmpty()) {
            model.addPageMessage(3, "NO_TO_CHOICE_SELECTED",
                    "com.obritix.web.rm.l10n.RmWebBundle");
            return false;
        }
        TimeOffRequestsMH.approveTORequests(requestID,
                choiceIds, requestVersion, comment);
        return true;
    }

    /**
     * Applies a bulk action to the requests listed on the page. The cast relies on getPageModel
     * returning an AgentsRequestsPM, as it does here, so an override of getPageModel must keep
     * that. Nothing is sent when either the ID list or the object-version list is empty, yet the
     * model is still set on the context.
     */
    protected void processGroupAction(RequestContext context, String action) {
        AgentsRequestsPM model = (AgentsRequestsPM) this.getPageModel(context);

        try {
            Collection<ID> ids = model.getPageIDs();
            Collection objVers = model.getPageRequestsObjVer();
            if (!ids.isEmpty() && !objVers.isEmpty()) {
                RequestsMH.processRequests(ids, objVers, action);
            }
        } catch (MultiUserException ex) {
            // Errors become page messages on the list model; the popup close flags play no part
            // here.
            model.addPageMessage(2, "UNABLE_TO_UPDATE_REQUEST_DUE_TO_MULTIUSER_EXCEPTION",
                    "com.obritix.web.rm.l10n.RmWebBundle");
        } catch (Exception ex) {
            model.addPageMessage(3, "UNABLE_TO_CHANGE_REQUEST_STATUS",
                    "com.obritix.web.rm.l10n.RmWebBundle");
            m_log.l7dError("UNABLE_TO_CHANGE_REQUEST_STATUS", ex);
        }

        context.setPageModel(model);
    }

    /**
     * Builds a fresh AgentsRequestsPM from the request parameters and sets it on the context
     * before returning it, so the caller gets the same object the context holds.
     */
    public WorkpanePageModel getPageModel(RequestContext context) {
        AgentsRequestsPM model = this.createAgentsRequestsPM(context);
        model.extractParameters(context.getRequest());
        context.setPageModel(model);
        return model;
    }

    /**
     * Overridable hook that lets a subclass supply its own AgentsRequestsPM; getPageModel goes
     * through it.
     */
    protected AgentsRequestsPM createAgentsRequestsPM(RequestContext context) {
        return new AgentsRequestsPM(context);
    }

    protected void processGoToMyBidOptions(RequestContext context) {
        this.setNextScreenName(context, "RM_MYSCHEDULE_BIDS");
    }

    /**
     * Localizes the validation failure with the context's localizer and viewing time zone; the
     * result becomes the detail line under the generic failure message.
     */
    protected String getLocMsgFromException(RequestContext context,
            RmHardValidationException ex) {
        Localizer localizer = context.getLocalizer();
        TimeZone tz = context.getViewingTimeZone();
        return ex.getLocalizedMessage(localizer, tz);
    }

    /**
     * Builds the conflict detail: the exception's own localized message, a CRLF, then each
     * conflict's message appended with no separator between conflicts. With two conflicts A and B
     * the result is the message, "\r\n", A, then B. The 300 is only the starting capacity.
     */
    private String getMsgFromBbmScheduleConflictException(RequestContext context,
            BbmScheduleConflictException ex) {
        Collection<BbmScheduleConflict> conflicts = ex.getConflicts();
        StringBuilder msgDetailError = new StringBuilder(300);
        msgDetailError.append(ex.getLocalizedMessage());
        msgDetailError.append("\r\n");
        for (BbmScheduleConflict conflict : conflicts) {
            msgDetailError.append(conflict.getLocalizedMessage(context.getLocalizer(),
                    context.getViewingTimeZone()));
        }
        return msgDetailError.toString();
    }

    /**
     * Localizes statusKey and inserts it as the single argument of the type's status message,
     * which is stored as a context attribute under messageKey. Example: denying a shift bid stores
     * RM_SHIFTBID_REQUEST_STATUS with the localized RM_STATUS_DENIED label under
     * RM_WEB_SHIFTBID_REQUEST.
     */
    private void addPageStatusMessage(RequestContext context, String statusKey, String requestTypeStatus, String messageKey) {
        String status = context.getLocalizer().i18n("com.obritix.web.rm.l10n.RmWebBundle", statusKey);
        Message message = new Message(0, requestTypeStatus,
                "com.obritix.web.rm.l10n.RmWebBundle", new String[]{status});
        RmWebUtils.setContextAttribute(context, 1, messageKey, message);
    }

    /**
     * Used only by the generic fallback. Maps the request type to its attribute key; any type not
     * listed, including cust-shift, an unknown value or null, falls to RM_WEB_SHIFTCHANGE_REQUEST.
     * The status is inserted without localization.
     */
    private void addPageStatusMessage(RequestContext context, String requestType, String requestStatus) {
        String messageTypeKey = "";
        if ("time-off".equals(requestType)) {
            messageTypeKey = "RM_WEB_TIMEOFF_REQUEST";
        } else if ("flex-time".equals(requestType)) {
            messageTypeKey = "RM_WEB_FLEXTIME_REQUEST";
        } else if ("shift-swap".equals(requestType)) {
            messageTypeKey = "RM_WEB_SHIFTSWAP_REQUEST";
        } else if ("shift-bid".equals(requestType)) {
            messageTypeKey = "RM_WEB_SHIFTBID_REQUEST";
        } else {
            messageTypeKey = "RM_WEB_SHIFTCHANGE_REQUEST";
        }
        
        Message message = new Message(0, "RM_REQUEST_STATUS",
                "com.obritix.web.rm.l10n.RmWebBundle", new String[]{requestStatus});
        RmWebUtils.setContextAttribute(context, 1, messageTypeKey, message);
    }
}
