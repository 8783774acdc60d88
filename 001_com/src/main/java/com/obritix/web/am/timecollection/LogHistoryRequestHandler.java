package com.obritix.web.am.timecollection;

import com.obritix.web.core.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Builds a fresh model on every request and stores it where LogHistoryModel.getInstance looks for
 * it.
 */
public class LogHistoryRequestHandler extends RequestHandler {
	private LogHistoryModel logHistoryModel = null;
	private RequestContext context = null;

	/**
	 * Creates a new model for this request and stores it
	 * in the context.
	 */
	public void processRequest (RequestContext cont) throws Exception {
		context = cont;
		context.getRequest();
		logHistoryModel = new LogHistoryModel(context);
		// Scope 3 and MODEL_KEY must match getInstance, or that method builds a second model.
		context.setAttribute(3, LogHistoryModel.MODEL_KEY, logHistoryModel);
	}
}
