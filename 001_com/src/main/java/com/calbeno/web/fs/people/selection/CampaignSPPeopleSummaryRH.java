/*
 * Handles the custom actions of a campaign scheduling-period people summary page. The "pageAction"
 * request parameter picks the work: a change of view gets its next page from the inherited
 * processChangeView, while a removal action takes selected employees out of the scheduling period
 * and keeps the "refresh" result. getPageModel builds a new page model from the request and sets
 * it on the context each time it is called, so the removal step works on a model made from the
 * current request.
 */
package com.calbeno.web.fs.people.selection;

import com.obritix.common.logging.Category;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.employee.EmployeeListRequestHandler;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;

public class CampaignSPPeopleSummaryRH extends EmployeeListRequestHandler {
	private static Category log = Log.initCategory(CampaignSPPeopleSummaryRH.class.getName());
	
	@Override
	public void processCustomRequest(RequestContext p_rc) {
		
		// A null or empty pageAction ends the request with no logging and no setNextPage call.
		String pageAction = p_rc.getRequest().getParameter("pageAction");

		String sResult = "refresh";

		if (pageAction != null && !pageAction.equals("")) {
			
			log.l7dDebug("EMP_LIST_PAGE_ACTION_TO_PERFORM_MF", new Object[] {pageAction});
			
			if (pageAction.equals("PeopleListChangeView")){
				sResult = processChangeView();
			}else if (isAction(p_rc, "REMOVE_EMP_FROM_SP")) {
				processRemoveEmpFromSP(p_rc);
			}

			setNextPage(p_rc, sResult);
		}
	}

	@Override	
	public WorkpanePageModel getPageModel(RequestContext context) {		
		CampaignSPPeopleSummaryPM model = new CampaignSPPeopleSummaryPM(context);
		model.extractParameters(context.getRequest());
		context.setPageModel(model);
		return model;
	}
	
	private void processRemoveEmpFromSP(RequestContext rc)  {
				
		// A new model is built here and filled from this request's parameters, not reused from an
		// earlier call.
		CampaignSPPeopleSummaryPM pageModel = (CampaignSPPeopleSummaryPM) getPageModel(rc);

		try {

			// Any exception is caught and shown as a localized error message on the page. It is
			// not rethrown, so processCustomRequest still sets the "refresh" page.
			pageModel.removeSelectedEmployeesFromSchedulingPeriod();

		} catch (Exception ex) {

			// message type 3: error
			pageModel.addPageMessage(3, rc.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ERROR_REMOVING_EMP_FROM_SP"));

		}				
	}

}
