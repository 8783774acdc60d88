/*
 * Handles requests for the organization filing-rule setup screens. processRequest first refuses
 * GET requests that carry a data-changing page action, then checks selectedID and dispatches on
 * the page action. New-rule actions store the rule type in the createRuleType attribute and open
 * the edit form. Delete, apply and save build a page model from the request parameters, call
 * FilingRuleModelHandler, and return to the list page. Every path that opens the form or changes
 * data first checks the five filing-rule permissions through isAuthorizedForOrg, and failures
 * become a localized page message plus a log entry via handleException.
 */
package com.obritix.web.rm.setup.filingrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.setup.filingrules.model.RequestFilingRule;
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

public class FilingRuleRequestHandler extends OrganizationRequestHandler {
	private static final Category log = Log
			.initCategory(FilingRuleRequestHandler.class.getName());
	private static final String LIST_PAGE = "listPage";
	private static final String FORM_PAGE = "editPage";

	
	private static final String APPLY_RULE = "APPLY_RULE";
	private static final String NEW_TIMEOFF = "NEW_TIME_OFF";
	private static final String NEW_TIMEOFF_WITHDRAW = "NEW_TIMEOFF_WITHDRAW";
	private static final String NEW_SHIFTSWAP_WITHDRAW = "NEW_SHIFTSWAP_WITHDRAW";
	protected static final String NEW_FLEXTIME = "NEW_FLEX_TIME";
	private static final String NEW_SHIFTSWAP = "NEW_SHIFT_SWAP";
	private static final String NEW_SHIFTBID = "NEW_SHIFT_BID";
	private static final String NEW_CUSTOMSHIFT = "NEW_CUSTOM_SHIFT";

	/**
	 * Actions refused over GET: each one that changes data or starts a new rule. EDIT_ACTION,
	 * DIALOG_OK_ACTION, DONE_ACTION and NEW_ID_ACTION are absent, so they still work over GET.
	 */
	private static final String[] ACTION_NAMES = { APPLY_RULE, NEW_TIMEOFF,
			NEW_TIMEOFF_WITHDRAW, NEW_SHIFTSWAP_WITHDRAW, NEW_FLEXTIME,
			NEW_SHIFTSWAP, NEW_SHIFTBID, NEW_CUSTOMSHIFT, "DELETE_ACTION",
			"SAVE_ACTION" };

	/**
	 * Built from ACTION_NAMES; lookups use String equality, so matching is exact and
	 * case-sensitive.
	 */
	private Set<String> blockGetActionsSet = new HashSet<String>(Arrays
			.asList(ACTION_NAMES));
	private static final String CREATE_RULE_TYPE = "createRuleType";
	private static final String GET_METHOD = "GET";
	private static final String APPSCAN_ERROR_LOG = "CSRF security constraint violated. Cannot GET with a pageAction parameter";

	public void processRequest(RequestContext context) throws Exception {

		boolean inValid = false;
		String method = context.getRequest().getMethod();
		String pageAction = getPageAction(context);

		// This check runs before ID validation and dispatch, so a refused request reaches no
		// action handler and ends with only the 403 status set.
		if (GET_METHOD.equals(method) && isBlockedPageAction(pageAction)) {
			inValid = true;
		}

		HttpServletResponse response = context.getResponse();
		if (inValid) {
			log.error(APPSCAN_ERROR_LOG);
			response.setStatus(HttpServletResponse.SC_FORBIDDEN);

			return;
		}

		// selectedID may be absent, but when present it is checked as comma-separated long values
		// before any action reads it.
		validateIDParameter(context.getRequest(), "selectedID");

		if (isAction(context, "EDIT_ACTION")
				|| isAction(context, "DIALOG_OK_ACTION")) {
			goToFormPage(context);
		} else if (isAction(context, NEW_TIMEOFF)) {
			// The createRuleType value tells the edit page which kind of rule to create. The
			// strings match the requestType values that FilingRuleUtil maps to labels.
			context.setAttribute(3, CREATE_RULE_TYPE,
					"time-off");
			goToFormPage(context);
		} else if (isAction(context, NEW_TIMEOFF_WITHDRAW)) {
			context.setAttribute(3, CREATE_RULE_TYPE,
					"time-off-withdraw");
			goToFormPage(context);
		} else if (isAction(context, NEW_SHIFTSWAP_WITHDRAW)) {
			context.setAttribute(3, CREATE_RULE_TYPE,
					"shift-swap-withdraw");
			goToFormPage(context);
		} else if (isAction(context, NEW_FLEXTIME)) {
			context.setAttribute(3, CREATE_RULE_TYPE,
					"flex-time");
			goToFormPage(context);
		} else if (isAction(context, NEW_SHIFTSWAP)) {
			context.setAttribute(3, CREATE_RULE_TYPE,
					"shift-swap");
			goToFormPage(context);
		} else if (isAction(context, NEW_SHIFTBID)) {
			context.setAttribute(3, CREATE_RULE_TYPE,
					"shift-bid");
			goToFormPage(context);
		} else if (isAction(context, NEW_CUSTOMSHIFT)) {
			context.setAttribute(3, CREATE_RULE_TYPE,
					"cust-shift");
			goToFormPage(context);
		} else if (isAction(context, "DELETE_ACTION")) {
			processDelete(context);
		} else if (isAction(context, APPLY_RULE)) {
			// Apply and save always end on the list page, whatever the outcome of the call. Errors
			// are shown as messages on the page model they set.
			processApplyRule(context);
			setNextPage(context, LIST_PAGE);
		} else if (isAction(context, "SAVE_ACTION")) {
			processSave(context);
			setNextPage(context, LIST_PAGE);
		} else if (isAction(context, "DONE_ACTION")
				|| isAction(context, "NEW_ID_ACTION")) {
			setNextPage(context, LIST_PAGE);
		} else {
			setNextPage(context, LIST_PAGE);
		}
	}

	boolean isBlockedPageAction(String pageAction) {
		// A null or empty action is never blocked, so a plain GET of the page is still served.
		if (StringUtil.isEmpty(pageAction))
			return false;
		return blockGetActionsSet.contains(pageAction);
	}

	private void validateIDParameter(HttpServletRequest httpServletRequest,
			String parameter) {
		ParameterUtil
				.assertOptionalCommaSeparatedLongValues(httpServletRequest,
						parameter);
	}

	private void goToFormPage(RequestContext context) {

		boolean hasPermission = isAuthorizedForOrg(context,
				new String[] { "TOM.SETFILINGRULES", "SS.SETFILINGRULES", "SB.SETFILINGRULES",
						"CS.SETFILINGRULES", "FT.SETFILINGRULES" }, true);

		// If isAuthorizedForOrg refuses these permissions for the organization, the list page is
		// shown instead of the form.
		if (!hasPermission) {
			setNextPage(context, LIST_PAGE);
			return;
		}

		setNextPage(context, FORM_PAGE);

	}

	private void processDelete(RequestContext context) {

		boolean hasPermission = isAuthorizedForOrg(context,
				new String[] { "TOM.SETFILINGRULES", "SS.SETFILINGRULES", "SB.SETFILINGRULES",
						"CS.SETFILINGRULES", "FT.SETFILINGRULES" }, true);

		if (!hasPermission) {
			return;
		}

		FilingRuleListPageModel model = new FilingRuleListPageModel(context);
		model.extractParameters(context.getRequest());
		context.setPageModel(model);
		try {
			// The next page is set before the delete, so the list page is shown even when the
			// delete throws. Only the first selected ID is deleted. An empty or null selection
			// fails inside the try and is reported as a delete failure.
			setNextPage(context, LIST_PAGE);
			ID[] ids = model.getSelectedFilingRuleIDs();
			FilingRuleModelHandler.deleteFilingRule(ids[0]);
		} catch (Exception ex) {
			handleException(model, ex, "ORG_RM_FILING_RULE_DELETE_FAILURE",
					"ORG_RM_FILING_RULE_DELETE_FAILURE");
			return;
		}
		return;
	}

	private void processApplyRule(RequestContext context) {
		boolean hasPermission = isAuthorizedForOrg(context,
				new String[] { "TOM.SETFILINGRULES", "SS.SETFILINGRULES", "SB.SETFILINGRULES",
						"CS.SETFILINGRULES", "FT.SETFILINGRULES" }, true);

		if (!hasPermission) {
			return;
		}

		FilingRuleListPageModel model = new FilingRuleListPageModel(context);
		model.extractParameters(context.getRequest());
		context.setPageModel(model);
		if (model.validate()) {
			try {
				String[] appliedRuleIds = model.getAppliedRuleIds();
				String[] totalRuleIds = model.getTotalRuleIds();

				// Every listed rule starts as "false", and applied ones are then overwritten with
				// "true". Example: totals {1,2,3} and applied {2} give 1→false, 2→true, 3→false.
				// An applied ID missing from the totals is still added as "true".
				HashMap map = new HashMap(31);
				if (totalRuleIds != null && totalRuleIds.length != 0) {
					for (int i = 0, l = totalRuleIds.length; i < l; i++) {
						map.put(new ID(totalRuleIds[i]), "false");
					}
				}

				if (appliedRuleIds != null && appliedRuleIds.length != 0) {
					for (int i = 0, l = appliedRuleIds.length; i < l; i++) {
						map.put(new ID(appliedRuleIds[i]), "true");
					}
				}

				// The full map is saved against the selected organization in one call.
				FilingRuleModelHandler.saveApplied(
						model.getSelectedIDObject(), map);
			} catch (Exception ex) {
				handleException(model, ex, "ORG_RM_FILING_RULE_UPDATE_FAILURE",
						"ORG_RM_FILING_RULE_UPDATE_FAILURE");
				return;
			}
		}
	}

	private void processSave(RequestContext context) throws RemoteException,
			MultiUserException {

		boolean hasPermission = isAuthorizedForOrg(context,
				new String[] { "TOM.SETFILINGRULES", "SS.SETFILINGRULES", "SB.SETFILINGRULES",
						"CS.SETFILINGRULES", "FT.SETFILINGRULES" }, true);

		if (!hasPermission) {
			return;
		}

		FilingRuleEditPageModel model = new FilingRuleEditPageModel(context);
		model.extractParameters(context.getRequest());
		context.setPageModel(model);
		RequestFilingRule rfr = model.getFilingRule();
		// When validation fails, nothing is saved; the model with its messages stays on the
		// context for the list page.
		if (model.validate()) {
			try {
				// The rule ID and organization come from the model's request fields and overwrite
				// what getFilingRule returned.
				rfr.setID(model.getRuleID());
				rfr.setOrganizationId(model.getSelectedIDObject());
				// A null ID means a new rule. It is created already applied, and the generated ID
				// is written back onto rfr. Otherwise the existing rule is updated.
				if (rfr.getID() == null) {
					rfr.setApplied(true);
					ID id = FilingRuleModelHandler.createFilingRule(rfr);
					rfr.setID(id);
				} else
					FilingRuleModelHandler.updateFilingRule(rfr);
			} catch (BbmCreateException ex) {
				handleException(model, ex, "ORG_RM_FILING_RULE_CREATE_FAILURE",
						"ORG_RM_FILING_RULE_CREATE_FAILURE");
				return;
			} catch (BbmUpdateException ex) {
				handleException(model, ex, "ORG_RM_FILING_RULE_UPDATE_FAILURE",
						"ORG_RM_FILING_RULE_UPDATE_FAILURE");
				return;
			}
		}
	}

	private void handleException(PageModel model, Exception ex, String rbKey,
			String logRBKey) {
		// Every caller passes the same key for the page message and the log entry. The message
		// text is looked up in RmWebBundle.
		model.addPageMessage(3, rbKey,
				"com.obritix.web.rm.l10n.RmWebBundle");
		log.l7dError(logRBKey, ex);
	}
}
