package com.obritix.web.rm.requests;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflict;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflictException;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.requests.custshift.CustomShiftRequestsMH;
import com.obritix.web.rm.requests.flextime.FlexTimeRequestsMH;
import com.obritix.web.rm.requests.shiftbidding.ShiftBiddingRequestsMH;
import com.obritix.web.rm.requests.shiftswap.ShiftSwapRequestsMH;
import com.obritix.web.rm.requests.timeoff.TimeOffRequestsMH;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.base.WorkpaneRequestHandler;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import javax.servlet.http.HttpServletResponse;

/**
 * RequestsRH processes general requests actions,
 * e.g. approving, denying, etc. requests from a popup.
 */
public class RequestsRH extends WorkpaneRequestHandler {
    private static Category m_log = Log.initCategory(RequestsRH.class.getName());

    private FlexTimeRequestsMH flexTimeRequestsMH = new FlexTimeRequestsMH();

    private static final String GET_METHOD = "GET";
    private static final Set<String> BLOCKED_GET_ACTIONS = new HashSet<>(Arrays.asList(
            "GO_TO_BID_OPTION_ACTION", "DENY_ACTION", "ESCALATE_ACTION", "WITHDRAW_ACTION",
            "WITHDRAW_NEGOTIATION_ACTION", "APPROVE_ACTION", "TENTATIVELY_APPROVE_ACTION",
            "ADD_TO_WAITLIST_ACTION", "ADD_TO_MAN_WAITLIST_ACTION", "ACCEPT_WITHDRAW_ACTION",
            "REJECT_WITHDRAW_ACTION", "CANCEL_WITHDRAW_ACTION", "APPROVE_ALL_WO_VIOLATIONS_ACTION",
            "CONFIRM_ALL_TNTV_APPROVALS_ACTION", "DENY_ANY_W_VIOLATIONS_ACTION",
            "REMOVE_ALL_TNTV_APPROVALS_ACTION", "TENTV_APPROVE_ALL_WO_VIOLATIONS_ACTION",
            "APPROVE_TO_CHOICE_WO_VIOLATIONS_ACTION", "PROCESS_VTO_OPTIONS_REQUESTS_ACTION"));
    private static final String APPSCAN_ERROR_LOG = "CSRF security constraint violated. Cannot GET "
            + "with a pageAction parameter";

    /**
     * Process the custom request.
     *
     * @param context The request context.
     * @throws Exception If any exception occurs during request processing.
     */
    @Override
    public void processCustomRequest(RequestContext context) throws Exception {

        String method = context.getRequest().getMethod();
        String pageAction = getPageAction(context);
        // A GET is rejected only when its pageAction is on the blocked list. Any other method, or
        // a GET with a different or missing pageAction, falls through to the normal action
        // dispatch.
        boolean inValid = GET_METHOD.equals(method) && isBlockedPageAction(pageAction);
        HttpServletResponse response = context.getResponse();

        // A rejected request only gets status 403 and a log entry. No page model is set and no
        // action is processed.
        if (inValid) {
            m_log.error(APPSCAN_ERROR_LOG);
            response.setStatus(403);
        } else if (isAction(context, "DENY_ACTION")) {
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
            processGoToMyBidOptions(context);
        } else if (isAction(context, "ADD_TO_WAITLIST_ACTION")) {
            // Both waitlist actions map to the same status, so the popup model alone decides what
            // happens next.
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
            // Group actions are checked only after every single-request action has failed to
            // match. A request naming no known action at all does nothing.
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
        }
        return groupAction;
    }

    /**
     * Processes the request status change.
     *
     * @param context The request context.
     * @param rStatus The request status.
     */
    public void processRequestChangeStatus(RequestContext context, String rStatus) {
        RequestStatusChangePopupPM model = new RequestStatusChangePopupPM(context);

        model.extractParameters(context.getRequest());

        String rType = model.getRequestType();

        try {
            // update request status
            ID rID = model.getRequestID();
            String rVersion = model.getRequestVersion();
            String comment = model.getComment();
            boolean isTOType = "time-off".equals(rType);
            boolean isFTType = "flex-time".equals(rType);
            boolean isSSType = "shift-swap".equals(rType);
            boolean isSBType = "shift-bid".equals(rType);
            boolean isCSType = "cust-shift".equals(rType);
            // This stays true unless a withdraw or waitlist call returns a false first element. In
            // that case the popup stays open to show the returned message, and the opener is not
            // refreshed.
            boolean closeAfterLoad = true;

            // The branch is picked by the pair of request type and target status. Any pair not
            // listed here, such as a flex-time withdrawal, falls through to the generic
            // RequestsMH.changeRequestStatus.
            if (isTOType && "approved".equals(rStatus)) {
                TimeOffRequestsMH.approveTORequest(rID, model.getTOChoiceID(), rVersion, comment);
            } else if (isTOType && "tentative".equals(rStatus)) {
                TimeOffRequestsMH.tentativelyApproveTORequest(rID, model.getTOChoiceID(), rVersion, comment);
            } else if (isTOType && "denied".equals(rStatus)) {
                TimeOffRequestsMH.denyTORequest(rID, rVersion, comment);
            } else if (isFTType && "approved".equals(rStatus)) {
                flexTimeRequestsMH.approveFTRequest(rID, model.getTOChoiceID(), rVersion, comment);
                // Flex Time Request only approved/denied
            } else if (isFTType && "denied".equals(rStatus)) {
                flexTimeRequestsMH.denyFTRequest(rID, rVersion, comment);
            } else if (isSSType && "approved".equals(rStatus)) {
                ShiftSwapRequestsMH.approveSSRequest(rID, rVersion, comment);
            } else if (isSSType && "tentative".equals(rStatus)) {
                ShiftSwapRequestsMH.tentativelyApproveSSRequest(rID, rVersion, comment);
            } else if (isSSType && "denied".equals(rStatus)) {
                ShiftSwapRequestsMH.denySSRequest(rID, rVersion, comment);
            } else if (isSSType && ("withdrawn".equals(rStatus) || "withdraw-negotiation".equals(rStatus))) {
                Pair pair = ShiftSwapRequestsMH.requestWithdrawOfApprovedRequest(rID, rType, rVersion, rStatus, comment);
                // The first element of the pair is cast straight to Boolean. A null or non-Boolean
                // first element throws, and the generic Exception handler below catches it.
                if (!(Boolean) pair.getFirst()) {
                    model.addPageMessage(3, pair.getSecond().toString());
                    closeAfterLoad = false;
                }
            } else if (isSSType && "withdraw-accept".equals(rStatus)) {
                // The accept, reject and cancel calls take the context and the request ID but no
                // version. The approve, deny and withdraw calls pass rVersion instead.
                Pair pair = ShiftSwapRequestsMH.acceptWithdrawOfApprovedRequest(context, model.getRequestID(), comment);
                if (!(Boolean) pair.getFirst()) {
                    model.addPageMessage(3, pair.getSecond().toString());
                    closeAfterLoad = false;
                }
            } else if (isSSType && "withdraw-reject".equals(rStatus)) {
                ShiftSwapRequestsMH.rejectWithdrawOfApprovedRequest(context, model.getRequestID(), comment);
            } else if (isSSType && "withdraw-cancel".equals(rStatus)) {
                Pair pair = ShiftSwapRequestsMH.cancelWithdrawOfApprovedRequest(context, model.getRequestID(), comment);
                if (!(Boolean) pair.getFirst()) {
                    model.addPageMessage(3, pair.getSecond().toString());
                    closeAfterLoad = false;
                }
            } else if (isSBType && "approved".equals(rStatus)) {
                ShiftBiddingRequestsMH.approveSBRequest(rID, rVersion, comment);
            } else if (isSBType && "denied".equals(rStatus)) {
                ShiftBiddingRequestsMH.denySBRequest(rID, rVersion, comment);
            } else if (isSBType && "withdrawn".equals(rStatus)) {
                ShiftBiddingRequestsMH.withdrawApprovedSBRequest(rID, rType, rVersion, rStatus, comment);
            } else if (isCSType && "approved".equals(rStatus)) {
                // Custom-shift approval passes null where time-off and flex-time pass a choice ID.
                CustomShiftRequestsMH.approveCSRequest(rID, null, rVersion, comment);
            } else if (isCSType && "denied".equals(rStatus)) {
                CustomShiftRequestsMH.denyCSRequest(rID, rVersion, comment);
            } else if (isCSType && "withdrawn".equals(rStatus)) {
                CustomShiftRequestsMH.requestWithdrawOfApprovedRequest(rID, rType, rVersion, rStatus, comment);
            } else if (isCSType && "tentative".equals(rStatus)) {
                CustomShiftRequestsMH.tentativelyApproveCSRequest(rID, null, rVersion, comment);
            } else if (isTOType && "waitlist".equals(rStatus)) {
                Pair pair = TimeOffRequestsMH.addRequestToWaitlist(context, model.getRequestID(), comment,
                        model.getExpiryDate());
                if (!(Boolean) pair.getFirst()) {
                    model.addPageMessage(3, pair.getSecond().toString());
                    closeAfterLoad = false;
                }
            } else if (isTOType && "withdrawn".equals(rStatus)) {
                Pair pair = TimeOffRequestsMH.requestWithdrawOfApprovedRequest(rID, rType, rVersion, rStatus, comment);
                if (!(Boolean) pair.getFirst()) {
                    model.addPageMessage(3, pair.getSecond().toString());
                    closeAfterLoad = false;
                }
            } else if (isTOType && "withdraw-accept".equals(rStatus)) {
                Pair pair = TimeOffRequestsMH.acceptWithdrawOfApprovedRequest(context, model.getRequestID(), comment);
                if (!(Boolean) pair.getFirst()) {
                    model.addPageMessage(3, pair.getSecond().toString());
                    closeAfterLoad = false;
                }
            } else if (isTOType && "withdraw-reject".equals(rStatus)) {
                TimeOffRequestsMH.rejectWithdrawOfApprovedRequest(context, model.getRequestID(), comment);
            } else if (isTOType && "withdraw-cancel".equals(rStatus)) {
                Pair pair = TimeOffRequestsMH.cancelWithdrawOfApprovedRequest(context, model.getRequestID(), comment);
                if (!(Boolean) pair.getFirst()) {
                    model.addPageMessage(3, pair.getSecond().toString());
                    closeAfterLoad = false;
                }
            } else {
                RequestsMH.changeRequestStatus(rID, rType, rVersion, rStatus, comment);
            }

            // The refresh and close flags are set only when the call finished without throwing. On
            // any exception the popup keeps its defaults and shows an error message.
            model.setIsRefreshOpenerOnClose(closeAfterLoad);
            model.setCloseAfterLoadCustomize(closeAfterLoad);

            if (closeAfterLoad) {
                model.setOpenerValue("isOnSamePage", "true");
            }
        } catch (MultiUserException ex) {
            model.addPageMessage(2, "UNABLE_TO_UPDATE_REQUEST_DUE_TO_MULTIUSER_EXCEPTION",
                    "com.obritix.web.rm.l10n.RmWebBundle");
        } catch (RmHardValidationException ex) {
            m_log.l7dDebug("UNABLE_TO_CHANGE_REQUEST_STATUS", ex);

            Message msg = new Message(3, "UNABLE_TO_CHANGE_REQUEST_STATUS",
                    "com.obritix.web.rm.l10n.RmWebBundle");

            msg.setAssociatedMessage(getLocMsgFromException(context, ex));

            model.addPageMessage(msg);
        } catch (RmException ex) {
            String msgError = ex.getLocalizedMessage(context.getLocaleContext().getLanguageLocale());

            m_log.l7dDebug("UNABLE_TO_CHANGE_REQUEST_STATUS", ex);
            // A wrapped schedule conflict replaces the exception's own message with the conflict
            // details. The instanceof check already returns false for null.
            if (ex.getCoreException() != null && (ex.getCoreException() instanceof BbmScheduleConflictException)) {
                BbmScheduleConflictException bbmSchConflictException =
                        (BbmScheduleConflictException) ex.getCoreException();
                msgError = getMsgFromBbmScheduleConflictException(context, bbmSchConflictException);
            }
            Message msg = new Message(3, "UNABLE_TO_CHANGE_REQUEST_STATUS",
                    "com.obritix.web.rm.l10n.RmWebBundle");

            msg.setAssociatedMessage(msgError);
            model.addPageMessage(msg);
        } catch (Exception ex) {
            m_log.l7dError("UNABLE_TO_CHANGE_REQUEST_STATUS", ex);
            Message msg = new Message(3, "UNABLE_TO_CHANGE_REQUEST_STATUS",
                    "com.obritix.web.rm.l10n.RmWebBundle");

            model.addPageMessage(msg);
        }

        // The popup model is set on every path, including after a caught exception, so the
        // messages it holds are always shown.
        context.setPageModel(model);
    }

    /**
     * Applies a group action to the requests on the page.
     *
     * @param context The Request context.
     * @param action  The group action.
     */
    protected void processGroupAction(RequestContext context, String action) {
        // This builds a fresh AgentsRequestsPM from the request parameters. The same call also
        // sets it on the context.
        AgentsRequestsPM model = (AgentsRequestsPM) getPageModel(context);

        try {
            Collection<ID> ids = model.getPageIDs();
            Collection objVers = model.getPageRequestsObjVer();

            // Nothing is sent when either the IDs or the object versions are empty. The two
            // collections are not checked to be the same size here.
            if (!ids.isEmpty() && !objVers.isEmpty()) {
                RequestsMH.processRequests(ids, objVers, action);
            }
        } catch (MultiUserException ex) {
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
     * Get a page model
     *
     * @param context The request context.
     * @return The page model.
     */
    @Override
    public WorkpanePageModel getPageModel(RequestContext context) {
        // Builds the model through the factory method so a subclass can supply its own
        // AgentsRequestsPM. The model is filled from the request parameters before it is stored.
        AgentsRequestsPM model = createAgentsRequestsPM(context);

        model.extractParameters(context.getRequest());
        context.setPageModel(model);

        return model;
    }

    /**
     * Create a page model.
     *
     * @param context The Request context.
     * @return An AgentRequestsPM.
     */
    protected AgentsRequestsPM createAgentsRequestsPM(RequestContext context) {
        return new AgentsRequestsPM(context);
    }

    /**
     * Processes the request to go to bid options.
     *
     * @param context The request context.
     */
    protected void processGoToMyBidOptions(RequestContext context) {
        // Only sets the next screen. No request status is changed.
        setNextScreenName(context, "RM_MYSCHEDULE_BIDS");
    }

    /**
     * Localizes the message of a hard validation exception.
     *
     * @param context The Request context.
     * @param ex      The hard validation exception.
     * @return The localized error message.
     */
    protected String getLocMsgFromException(RequestContext context, RmHardValidationException ex) {
        Localizer localizer = context.getLocalizer();
        // The hard-validation message is formatted in the viewer's time zone, so any times in it
        // match what the user sees on screen.
        TimeZone tz = context.getViewingTimeZone();

        return ex.getLocalizedMessage(localizer, tz);
    }

    /**
     * Generates the localized error message.
     *
     * @param context The request context.
     * @param ex      The bbm schedule conflict exception.
     * @return The localized error message.
     */
    private String getMsgFromBbmScheduleConflictException(RequestContext context, BbmScheduleConflictException ex) {
        Collection<BbmScheduleConflict> conflicts = ex.getConflicts();

        // 300 is only the starting capacity. The builder grows as needed for longer conflict
        // lists.
        StringBuilder msgDetailError = new StringBuilder(300);

        msgDetailError.append(ex.getLocalizedMessage());
        // The conflict messages follow the header line and are appended back to back with no
        // separator between them. An empty conflict list leaves just the header and the line
        // break.
        msgDetailError.append("\r\n");
        for (BbmScheduleConflict conflict : conflicts) {
            msgDetailError.append(conflict.getLocalizedMessage(context.getLocalizer(), context.getViewingTimeZone()));
        }

        return msgDetailError.toString();
    }
}
