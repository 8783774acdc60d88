package com.obritix.web.rm.requests.policy;

import com.fenlevo.web.uif.base.WorkpaneRequestHandler;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Request handler of the read-only request policy page of the employee's own requests; the page
 * posts no actions of its own.
 */
public class RequestPolicyRH extends WorkpaneRequestHandler {

	/**
	 * Left empty because the page posts no actions, so nothing is processed before the model is
	 * built.
	 */
	public void processCustomRequest(RequestContext context) {
	}

	public WorkpanePageModel getPageModel(RequestContext context) {
		RequestPolicyPM model = new RequestPolicyPM(context);
		model.extractParameters(context.getRequest());
		context.setPageModel(model);
		return model;
	}
}
