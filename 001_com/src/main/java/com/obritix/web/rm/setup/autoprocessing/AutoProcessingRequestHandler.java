/*
 * Handles requests for an organization's auto-processing rule pages. It first refuses with 403 any
 * GET that carries a state-changing page action, then checks the selectedID parameter. It then
 * dispatches on the page action to open the edit form, delete a rule, save a rule, or record which
 * rules are applied. Every change path checks organization authorization against the same five
 * SETAUTOPROCESSING permissions. Page models built from the request carry validation results, and
 * handleException adds a bundle message to the model and logs the failure.
 */
package com.obritix.web.rm.setup.autoprocessing;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.rm.setup.autoprocessing.model.AutoProcessingRule;
import com.obritix.web.bbm.organization.OrganizationRequestHandler;
import com.obritix.web.rm.Log;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.reflection.ParameterUtil;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AutoProcessingRequestHandler extends OrganizationRequestHandler {

    /**
     * Package-visible attribute name under which a NEW_ action stores the kind of rule to create,
     * for the form page to read.
     */
    final static String  CREATE_RULE_TYPE              = "createRuleType";

    private static final Category log                      = Log.initCategory(AutoProcessingRequestHandler.class.getName());

    /** Identifies the page displayed to the user. */
    private static final String   LIST_PAGE                   = "listPage";

    private static final String   FORM_PAGE                   = "editPage";

    // Page Action
    // new button for apply rule dialog
    private static final String   APPLY_RULE                  = "APPLY_RULE";

    private static final String   NEW_TIMEOFF                 = "NEW_TIME_OFF";

    private static final String   NEW_TIMEOFF_WITHDRAW        = "NEW_TIMEOFF_WITHDRAW";

    private static final String   NEW_SHIFTSWAP               = "NEW_SHIFT_SWAP";

    private static final String   NEW_SHIFTBID                = "NEW_SHIFT_BID";

    private static final String   NEW_CUSTOMSHIFT             = "NEW_CUSTOM_SHIFT";

    private static final String   NEW_FLEXTIME                = "NEW_FLEX_TIME";

    private static final String   NEW_SHIFTSWAP_WITHDRAW      = "NEW_SHIFTSWAP_WITHDRAW";

    /**
     * Actions that change data or start a creation flow; arriving by GET, any of them is refused.
     * EDIT_ACTION, DIALOG_OK_ACTION, DONE_ACTION and NEW_ID_ACTION are not listed, so GET may
     * still carry them.
     */
    private static final String[] ACTION_NAMES                = new String[] {
                                                                      APPLY_RULE,
                                                                      NEW_TIMEOFF,
                                                                      NEW_TIMEOFF_WITHDRAW,
                                                                      NEW_SHIFTSWAP_WITHDRAW,
                                                                      NEW_FLEXTIME,
                                                                      NEW_SHIFTSWAP,
                                                                      NEW_SHIFTBID,
                                                                      NEW_CUSTOMSHIFT,
                                                                      "DELETE_ACTION",
                                                                      "SAVE_ACTION" };

    /**
     * Built once per handler instance from ACTION_NAMES; lookups are exact, case-sensitive string
     * matches.
     */
    private Set<String>           blockGetActionsSet          = new HashSet<>(
                                                                      Arrays.asList(ACTION_NAMES));

    /**
     * Compared with equals against getMethod(), so only the exact uppercase name "GET" triggers
     * the block.
     */
    private static final String   GET_METHOD                  = "GET";

    /**
     * Logged as an error each time a blocked GET is refused.
     */
    private static final String   APPSCAN_ERROR_LOG           = "CSRF security constraint violated. Cannot GET with a pageAction parameter";

    /**
     * Performs all processing including request parameter extraction, validation, and business logic
     * processing.
     * 
     * @param context A <code>RequestContext</code> instance.
     */
    public void processRequest(RequestContext context) throws Exception {

        // Validate request parameters.
        HttpServletRequest httpServletRequest = context.getRequest();
        String method = httpServletRequest.getMethod();
        String pageAction = getPageAction(context);
        // For example, GET with pageAction=SAVE_ACTION gives true and is refused, POST with
        // SAVE_ACTION passes, and GET with EDIT_ACTION passes because that action is not in the
        // blocked set.
        boolean inValid = GET_METHOD.equals(method) && isBlockedPageAction(pageAction);
        HttpServletResponse response = context.getResponse();
        if (inValid) {
            log.error(APPSCAN_ERROR_LOG);
            // if response code is set outside of this request handler,
            // please validate again
            response.setStatus(HttpServletResponse.SC_FORBIDDEN);
            // Returning here sets no next page and skips both parameter validation and all action
            // handling, leaving only the 403 status.
            return;
        }
        else {
            // The selectedID check runs before any branch below, so every action sees an already
            // checked parameter.
            validateIDParameter(httpServletRequest);
        }

        // These two actions open the form without storing a rule kind, unlike the NEW_ branches
        // below.
        if (isAction(context, "EDIT_ACTION")
                || isAction(context, "DIALOG_OK_ACTION")) {
            goToFormPage(context);
        }
        else if (isAction(context, NEW_TIMEOFF)) {
            // Each NEW_ branch stores its own rule kind string before opening the form; here
            // NEW_TIME_OFF stores "time-off", and NEW_CUSTOM_SHIFT below stores "cust-shift".
            context.setAttribute(3, CREATE_RULE_TYPE, "time-off");
            goToFormPage(context);
        }
        else if (isAction(context, NEW_TIMEOFF_WITHDRAW)) {
            context.setAttribute(3, CREATE_RULE_TYPE, "time-off-withdraw");
            goToFormPage(context);
        }
        else if (isAction(context, NEW_FLEXTIME)) {
            context.setAttribute(3, CREATE_RULE_TYPE, "flex-time");
            goToFormPage(context);
        }
        else if (isAction(context, NEW_SHIFTSWAP)) {
            context.setAttribute(3, CREATE_RULE_TYPE, "shift-swap");
            goToFormPage(context);
        }
        else if (isAction(context, NEW_SHIFTSWAP_WITHDRAW)) {
            context.setAttribute(3, CREATE_RULE_TYPE, "shift-swap-withdraw");
            goToFormPage(context);
        }
        else if (isAction(context, NEW_SHIFTBID)) {
            context.setAttribute(3, CREATE_RULE_TYPE, "shift-bid");
            goToFormPage(context);
        }
        else if (isAction(context, NEW_CUSTOMSHIFT)) {
            context.setAttribute(3, CREATE_RULE_TYPE, "cust-shift");
            goToFormPage(context);
        }
        else if (isAction(context, "DELETE_ACTION")) {
            // No next page is set in this branch because processDelete sets it itself.
            processDelete(context);
        }
        else if (isAction(context, APPLY_RULE)) {
            processApplyRule(context);
            // The list page is chosen after apply whether or not authorization or validation
            // succeeded.
            setNextPage(context, LIST_PAGE);
        }
        else if (isAction(context, "SAVE_ACTION")) {
            processSave(context);
            // Save also ends on the list page here, including when processSave returns early for
            // an unauthorized user.
            setNextPage(context, LIST_PAGE);
        }
        else if (isAction(context, "DONE_ACTION")
                || isAction(context, "NEW_ID_ACTION")) {
            // DONE_ACTION, NEW_ID_ACTION and any unrecognized or missing action all lead to the
            // list page.
            setNextPage(context, LIST_PAGE);
        }
        else {
            setNextPage(context, LIST_PAGE);
        }
    }

    boolean isBlockedPageAction(String pageAction) {
        // A null or empty page action is never blocked, so a plain GET of the page is allowed.
        if (StringUtil.isEmpty(pageAction)) {
            return false;
        }
        return blockGetActionsSet.contains(pageAction);
    }

    private void validateIDParameter(HttpServletRequest httpServletRequest) {
        // Delegates to ParameterUtil the check of the optional comma-separated selectedID
        // parameter.
        ParameterUtil.assertOptionalCommaSeparatedLongValues(httpServletRequest,
                "selectedID");

    }

    /**
     * Moves to the form page if the user is authorized for the organization; otherwise returns to
     * the list page.
     * 
     * @param context The <code>RequestContext</code> instance.
     */
    private void goToFormPage(RequestContext context) {

        // The same permission list appears in every change path; unauthorized users land on the
        // list page instead of the form.
        if (!isAuthorizedForOrg(context, new String[] {
                "TOM.SETAUTOPROCESSING",
                "SS.SETAUTOPROCESSING",
                "SB.SETAUTOPROCESSING",
                "CS.SETAUTOPROCESSING",
                "FT.SETAUTOPROCESSING", }, true)) {
            setNextPage(context, LIST_PAGE);
        }
        else {
            setNextPage(context, FORM_PAGE);
        }

    }

    private void processDelete(RequestContext context) {
        // Set before the authorization check so an unauthorized request still has the list page as
        // its next page.
        setNextPage(context, LIST_PAGE);
        if (!isAuthorizedForOrg(context, new String[] {
                "TOM.SETAUTOPROCESSING",
                "SS.SETAUTOPROCESSING",
                "SB.SETAUTOPROCESSING",
                "CS.SETAUTOPROCESSING",
                "FT.SETAUTOPROCESSING" }, true)) {
            return;
        }
        AutoProcessingListPageModel model = new AutoProcessingListPageModel(context);
        model.extractParameters(context.getRequest());
        // Placed on the context before deleting so a failure message added by handleException is
        // shown with the list.
        context.setPageModel(model);

        try {
            setNextPage(context, LIST_PAGE);
            ID[] ids = model.getSelectedAutoProcessingRuleIDs();
            // Only the first selected ID is passed on; any exception here, including one from a
            // null or empty selection, is reported as a delete failure.
            AutoProcessingModelHandler.deleteAutoProcessingRule(ids[0]);
        }
        catch (Exception ex) {
            handleException(model, ex, "ORG_RM_AUTO_PROCESSING_RULE_DELETE_FAILURE",
                    "ORG_RM_AUTO_PROCESSING_RULE_DELETE_FAILURE");

        }
    }

    private void processApplyRule(RequestContext context) throws BbmCreateException, RemoteException {
        AutoProcessingListPageModel model = new AutoProcessingListPageModel(context);
        model.extractParameters(context.getRequest());
        // Unlike delete, the model is set on the context before the authorization check.
        context.setPageModel(model);
        if (!isAuthorizedForOrg(context, new String[] {
                "TOM.SETAUTOPROCESSING",
                "SS.SETAUTOPROCESSING",
                "SB.SETAUTOPROCESSING",
                "CS.SETAUTOPROCESSING",
                "FT.SETAUTOPROCESSING" }, true)) {
            return;
        }
        // When validation fails nothing is saved and the model, with its messages, stays on the
        // context.
        if (model.validate()) {
            try {
                String[] appliedRuleIds = model.getAppliedRuleIds();
                String[] totalRuleIds = model.getTotalRuleIds();
                int l;
                int i;
                // Every listed rule is first mapped to "false", then applied rules overwrite
                // theirs with "true". For example, total {1,2,3} and applied {2} give {1:false,
                // 2:true, 3:false}, and an applied ID absent from total is added as "true".
                HashMap m = new HashMap(31);
                if (totalRuleIds != null && totalRuleIds.length != 0) {
                    l = totalRuleIds.length;
                    for (i = 0; i < l; i++) {
                        m.put(new ID(totalRuleIds[i]), "false");
                    }
                }
                if (appliedRuleIds != null && appliedRuleIds.length != 0) {
                    l = appliedRuleIds.length;
                    for (i = 0; i < l; i++) {
                        m.put(new ID(appliedRuleIds[i]), "true");
                    }
                }
                AutoProcessingModelHandler.saveApplied(model.getSelectedIDObject(), m);
            }
            catch (BbmUpdateException ex) {
                // Only BbmUpdateException is caught; BbmCreateException and RemoteException
                // propagate out of processRequest.
                handleException(model, ex, "ORG_RM_FILING_RULE_UPDATE_FAILURE",
                        "ORG_RM_FILING_RULE_UPDATE_FAILURE");
            }
        }
    }

    /**
     * Saves the new or existing <code>AutoProcessingRule</code> entered in the page model in the
     * business database.
     * 
     * @param context The <code>RequestContext</code> instance.
     */
    private void processSave(RequestContext context) {
        // This model is put on the context only when it ends with an error, at the end of this
        // method.
        AutoProcessingEditPageModel model = new AutoProcessingEditPageModel(context);
        model.extractParameters(context.getRequest());
        if (!isAuthorizedForOrg(context, new String[] {
                "TOM.SETAUTOPROCESSING",
                "SS.SETAUTOPROCESSING",
                "SB.SETAUTOPROCESSING",
                "CS.SETAUTOPROCESSING",
                "FT.SETAUTOPROCESSING" }, true)) {
            return;
        }
        if (model.validate()) {
            AutoProcessingRule apr = model.getAutoProcessingRule();
            // The rule ID and organization ID come from separate model values, not from the parsed
            // rule fields.
            apr.setID(model.getRuleID());
            apr.setOrganizationId(model.getSelectedIDObject());
            try {
                // A null ID means a new rule; new rules start applied, and the ID returned by
                // create replaces the null.
                if (apr.getID() == null) {
                    apr.setApplied(true);
                    ID id = AutoProcessingModelHandler.createAutoProcessingRule(apr);
                    apr.setID(id);
                }
                else {
                    AutoProcessingModelHandler.updateAutoProcessingRule(apr);
                }

            }
            catch (BbmCreateException ex) {
                // Create failures get their own message key; this catch must precede the general
                // one, which maps every other failure to the save-failure key.
                handleException(model, ex, "ORG_RM_AUTO_PROCESSING_RULE_CREATE_FAILURE",
                        "ORG_RM_AUTO_PROCESSING_RULE_CREATE_FAILURE");
            }
            catch (Exception ex) {
                handleException(model, ex, "ORG_RM_AUTO_PROCESSING_RULE_SAVE_FAILURE",
                        "ORG_RM_AUTO_PROCESSING_RULE_SAVE_FAILURE");

            }
        }
        // A rejected form or a failed save shows the edit page with its messages.
        if (model.hasError()) {
            context.setPageModel(model);
        }
    }

    /**
     * Adds the page message from the RmWebBundle resource bundle under key, then logs logKey with
     * the exception; every caller passes the same string for both.
     */
    private void handleException(PageModel model, Exception ex, String key, String logKey) {
        model.addPageMessage(3, key,
                "com.obritix.web.rm.l10n.RmWebBundle");
        log.l7dError(logKey, ex);
    }


}
