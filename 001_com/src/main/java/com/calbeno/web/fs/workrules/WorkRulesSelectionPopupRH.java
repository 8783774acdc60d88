/*
 * Handles pagination, find and sort requests for the work rules selection popup. It fetches the
 * page model once, passes it to each hook whose action matches, and then stores it in the context.
 * Only BPException is caught and passed to handleUnableToUpdate when the context holds a page
 * model; other exceptions propagate.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.base.BPException;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

/** Handles the server-side logic for the selectionPopupPage */
public abstract class WorkRulesSelectionPopupRH<T extends WorkRulesSelectionPopupPM> extends RequestHandler {
	public static final String FIND_ACTION = "FIND_ACTION";

	@Override
	public void processRequest(RequestContext context) throws Exception {
		try {
			// The one model is shared by every action that matches in this request.
			T pm = getPageModel(context);
			
			if (isAction(context, "PREV_ACTION")) {
				processPageLeft(context, pm);
			}
			
			if (isAction(context, "NEXT_ACTION")) {
				processPageRight(context, pm);
			}
			
			if (isAction(context, "SELECT_PAGE_ACTION")) {
				processPageSelect(context, pm);
			}

			if (isAction(context, FIND_ACTION)) {
				processFind(context, pm);
			}
			
			if (isAction(context, "TABLE_SORT")) {
				processTableSort(context, pm);
			}
			
			// The model is stored even when no action matched.
			context.setPageModel(pm);
		} catch (BPException ex) {
			PageModel pm = context.getPageModel();
			if (pm != null) {
				handleUnableToUpdate(pm, ex);
			}
		}
	}
	
	abstract protected T getPageModel(RequestContext context);
	
	/** Perform previous pagination action */
	protected void processPageLeft(RequestContext context, T pageModel) throws BPException {
		pageModel.adjustEditIndexBackward();
	}

	/** Perform next pagination action */
	protected void processPageRight(RequestContext context, T pageModel) throws BPException {
		pageModel.adjustEditIndexForward();
	}

	/** Perform dropdown select pagination action */
	protected void processPageSelect(RequestContext context, T pageModel) throws BPException {
		// Request parameters are read into the model first, so the selected page index reflects
		// this request.
		pageModel.extractParameters(context.getRequest());
		pageModel.setPagePaginationAndEditIndices(pageModel.getPaginationControl().getSelectedPaginationPageIndex());
		context.setPageModel(pageModel);
	}
	
	/** Attempt to run the find action*/
	protected void processFind(RequestContext context, T pageModel) throws BPException {
		pageModel.extractParameters(context.getRequest());
		// Setting find mode is the only change; the find text comes from the extracted parameters.
		pageModel.setFindMode(true);
		context.setPageModel(pageModel);
	}	
	
	/** Table sort is not handled in this popup */
	protected void processTableSort(RequestContext context, T pageModel) throws BPException {
	}
}
