/*
 * Handles the popup request by creating a CustomizeWeeksPopupPM, letting it read the request
 * parameters, and setting it as the page model.
 */
package com.calbeno.web.fs.campaign;

import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

public class CustomizeWeeksPopupRH extends RequestHandler  {

	public void processRequest(RequestContext context) throws Exception {
		CustomizeWeeksPopupPM pm = new CustomizeWeeksPopupPM(context);
		pm.extractParameters(context.getRequest());
		context.setPageModel(pm);
	}
}
