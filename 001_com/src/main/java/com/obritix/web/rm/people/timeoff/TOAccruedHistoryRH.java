/*
 * Handles requests on the accrued history popup and acts only on the delete action, rebuilding the
 * page model from request parameters and deleting the history records whose IDs that model holds.
 */
package com.obritix.web.rm.people.timeoff;

import com.obritix.ejb.bbm.BbmManagerFactory;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;

public class TOAccruedHistoryRH extends RequestHandler {
	public void processRequest(RequestContext context) throws Exception {
		if (isAction(context, "DELETE_ACTION")) {
			processDelete(context);
		} 
	}
	
	public void processDelete(RequestContext context) {
		TOAccruedHistoryPU model = new TOAccruedHistoryPU(context);
		model.extractParameters(context.getRequest());
		// The model is registered before the delete so that a failure message is added to the page
		// being shown.
		context.setPageModel(model);		
		Collection accruedIDs = model.getTOAccruedIDs();
		try {			
			BbmManagerFactory.getWorkResourceManager(context.isInWhatIfMode()).deleteTOAccruedHisory(accruedIDs);
		} catch (Exception e) {
			model.addPageMessage(3, "DELETE_FAILURE", "com.obritix.web.bbm.l10n.BbmWebBundle");
		}
	}
}
