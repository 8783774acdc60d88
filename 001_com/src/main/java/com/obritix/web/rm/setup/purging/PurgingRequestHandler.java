/*
 * Runs a purge of organization requests when the page posts the delete action, and ignores every
 * other action. processDelete first checks the user's authorization for the organization against
 * the privilege keys from getEffectivePrivilageKeys. It then builds a PurgingPageModel from the
 * request parameters and validates it. The model's whatRequest value chooses which
 * PurgingModelHandler purge variant runs. The result is reported back to the page as a success or
 * failure message.
 */
package com.obritix.web.rm.setup.purging;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.web.bbm.organization.OrganizationRequestHandler;
import com.obritix.web.rm.Log;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Arrays;
import java.util.Date;

public class PurgingRequestHandler extends OrganizationRequestHandler  {
	private static final String[] PURGE_PRIVS = { "TOM.PURGEREQUESTS", "FT.PURGEREQUESTS",
			"SS.PURGEREQUESTS", "SB.PURGEREQUESTS", "CS.PURGEREQUESTS" };
	
	private static final Category log = Log.initCategory(PurgingRequestHandler.class.getName());
	
	public PurgingRequestHandler() {
		// Leave empty
	}
	
	/**
	 * Handles the request; runs the purge when the delete action is requested.
	 *
	 * @param context the RequestContext object
	 * @exception Exception
	 */
	public void processRequest(RequestContext context) throws Exception {
		if (isAction(context, "DELETE_ACTION")) {
			processDelete(context);
		}
	}

	/**
	 * Process delete
	 */
	private void processDelete(RequestContext context) {
		// An unauthorized user gets an early return, so no page model is built or set here.
		if (isAuthorizedForOrg(context, getEffectivePrivilageKeys(), true) == false)
			return;
		
		PurgingPageModel model = new PurgingPageModel(context);
		model.extractParameters(context.getRequest());
		// The model is attached before validation and purging, so the page can show the validation
		// errors and the outcome messages added to it below.
		context.setPageModel(model);
	
		if (model.validate()) {
			String whatRequest = model.getWhatRequest();
			if (whatRequest != null) {
				String requestType = model.getRequestType();
				ID orgId = model.getOrgID();
				boolean isForBranch = model.isForBranch();
				
				try {						
					// The criterion comes from whatRequest: "advanceDays" purges by a day count,
					// "dates" by a date range, and "startDates" by the request start range. Any
					// other non-null value purges by request type and organization only.
					if (whatRequest.equals("advanceDays")) {
						// A non-numeric count makes parseInt throw NumberFormatException, which
						// the generic catch reports as a failure; the text "30" gives a count of
						// 30.
						int advancedCount = Integer.parseInt(model.getAdvanceCount());
						PurgingModelHandler.purgeRequest(context, requestType, orgId, advancedCount, isForBranch);
					} else 	if (whatRequest.equals("dates")) {
						Date startDate = model.getStartDate().getTime();
						Date endDate = model.getEndDate().getTime();
						PurgingModelHandler.purgeRequest(context, requestType, orgId, startDate, endDate, isForBranch);
					} else if (whatRequest.equals("startDates")) {
						Date startDate = model.getRequestStartDate().getTime();
						Date endDate = model.getRequestEndDate().getTime();
						PurgingModelHandler.purgeRequestByRequestStart(context, requestType, orgId, startDate, endDate, isForBranch);
					} else {
						PurgingModelHandler.purgeRequest(context, requestType, orgId, isForBranch);
					}
					
					model.addPageMessage(0, "ORG_RM_PURGING_DELETE_SUCCESS",
							"com.obritix.web.rm.l10n.RmWebBundle");
				} catch (RmHardValidationException ex) {
					log.l7dError("ORG_RM_PURGING_DELETE_FAILURE", ex);
					Message msg = model.addPageMessage(3, "ORG_RM_PURGING_DELETE_FAILURE",
							"com.obritix.web.rm.l10n.RmWebBundle");
					msg.setAssociatedMessage(ex.getLocalizedMessage(context.getLocalizer(),
							context.getViewingTimeZone()));
					
				} catch (Exception ex) {
					log.l7dError("ORG_RM_PURGING_DELETE_FAILURE", ex);
					String msgID = "ORG_RM_PURGING_DELETE_FAILURE";
					model.addPageMessage(3, msgID, "com.obritix.web.rm.l10n.RmWebBundle");
				}
			}
		}
	}

	String[] getEffectivePrivilageKeys() {
		// Without the advanced RM license, FT.PURGEREQUESTS is filtered out, so the five keys
		// become four. With the license, the shared static array itself is returned.
		if (!LicenseUtil.isAdvancedRMLicense()) {
			return Arrays.stream(PURGE_PRIVS)
					.filter(x -> "FT.PURGEREQUESTS".equalsIgnoreCase(x) == false)
					.toArray(String[]::new);
		} else {
			return PURGE_PRIVS;
		}
	}
}
