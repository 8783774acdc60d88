/*
 * Dispatches each work rules request action to an overridable hook, fetching the list page model
 * for list actions and the form page model for save and create. Every action name is tested in
 * turn with no else, so each one that matches runs its hook with its own model fetch. Save and
 * create failures send the user back to the form page before the error reaches the outer handlers.
 * There, a duplicate-name error becomes a page message and any other exception goes to
 * handleUnableToUpdate, both only when the context holds a page model. Subclasses provide the page
 * models and the import, export, download, copy, delete and save logic.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.base.BPException;
import com.obritix.ejb.bbm.base.BbmDuplicateNameException;
import com.fenlevo.web.uif.base.WebException;
import com.fenlevo.web.uif.base.WorkpaneRequestHandler;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.TimeZoneOverrideUtil;

/** Handles the server-side logic for work rules list and form pages */
public abstract class WorkRulesRH<T extends WorkRulesListPM, U extends WorkRulesFormPM> extends WorkpaneRequestHandler {
	/**
	 * Page keys passed to setNextPage to pick the list or form page.
	 */
	protected static final String LIST_PAGE = "listPage";
	protected static final String FORM_PAGE = "formPage";
	public static final String WORK_RULES_COPY_PAGE_ACTION = "WORK_RULES_COPY";
	public static final String FIND_ACTION = "FIND_ACTION";
	
	protected boolean isByOrg;
	
	public WorkRulesRH() {
		isByOrg = true;
	}

	@Override
	public void processRequest(RequestContext context) throws Exception {
		try {
			// Each action gets its page model only when it matches, so unmatched actions build no
			// model.
			if (isAction(context, WORK_RULES_COPY_PAGE_ACTION)) {
				T pm = getListPageModel(context);
				processCopy(context, pm);
			}
			
			if (isAction(context, "ADD_ACTION")) {
				T pm = getListPageModel(context);
				processAdd(context, pm);
			}
			
			if (isAction(context, "EDIT_ACTION")) {
				T pm = getListPageModel(context);
				processEdit(context, pm);
			}

			if (isAction(context, "DELETE_ACTION")) {
				T pm = getListPageModel(context);
				processDelete(context, pm);
			}

			if (isAction(context, "IMPORT_ACTION")) {
				T pm = getListPageModel(context);
				processImport(context, pm);
			}

			if (isAction(context, "EXPORT_ACTION")) {
				T pm = getListPageModel(context);
				processExport(context, pm);
			}
			
			if (isAction(context, "DOWNLOAD_ACTION")) {
				T pm = getListPageModel(context);
				processDownload(context, pm);
			}
			
			if (isAction(context, "PREV_ACTION")) {
				T pm = getListPageModel(context);
				processPageLeft(context, pm);
			}
			
			if (isAction(context, "NEXT_ACTION")) {
				T pm = getListPageModel(context);
				processPageRight(context, pm);
			}
			
			if (isAction(context, "SELECT_PAGE_ACTION")) {
				T pm = getListPageModel(context);
				processPageSelect(context, pm);
			}
			
			if (isAction(context, TimeZoneOverrideUtil.TIME_ZONE_OVERRIDE_TOGGLE_ACTION)) {
				// The time zone toggle works on the context alone and needs no page model.
				TimeZoneOverrideUtil.toggleTimeZoneOverride(context);
			}
			
			if(isAction(context,"SAVE_ACTION")){
				try {
					U pm = getFormPageModel(context);
					processSave(context, pm);
				} catch (Exception e) {
					// The next page is set to the form page before rethrowing, so the outer catch
					// still posts the message while the user stays on the form.
					setNextPage(context, FORM_PAGE);
					throw e;
				}
			}

			if(isAction(context,"CREATE_NEW_ACTION")){
				// CREATE_NEW_ACTION runs the same processSave as SAVE_ACTION.
				try {
					U pm = getFormPageModel(context);
					processSave(context, pm);
				} catch (Exception e) {
					setNextPage(context, FORM_PAGE);
					throw e;
				}
			}
			
			if (isAction(context, FIND_ACTION)) {
				T pm = getListPageModel(context);
				processFind(context, pm);
			}
			
			if (isAction(context, "TABLE_SORT")) {
				T pm = getListPageModel(context);
				processTableSort(context, pm);
			}
		} catch (BbmDuplicateNameException ex) {
			// send BBM-specific exceptions to the pagemodel, so
			//   messages stay within a specific context
			PageModel pm = context.getPageModel();
			if (pm != null) {
				pm.addPageMessage(3, ex.getLocalizedMessage());
			}
		} catch (Exception ex) {
			// Any other exception, including those rethrown from save, is handled here without
			// being thrown further.
			PageModel pm = context.getPageModel();
			if (pm != null) {
				handleUnableToUpdate(pm, ex);
			}
		}
	}
	
	abstract protected T getListPageModel(RequestContext context);
	abstract protected U getFormPageModel(RequestContext context);
	
	abstract protected void processImport(RequestContext context, T pageModel) throws BPException;
	abstract protected void processExport(RequestContext context, T pageModel) throws BPException;
	abstract protected void processDownload(RequestContext context, T pageModel) throws BPException;
	abstract protected void processCopy(RequestContext context, T pageModel) throws BPException;
	abstract protected void processDelete(RequestContext context, T pageModel) throws BPException;
	abstract protected void processSave(RequestContext context, U pageModel) throws BPException;
	

	/** Attempt to run the add action*/
	protected void processAdd(RequestContext context, T pageModel) throws BPException {
		// Add and edit only navigate to the form page here.
		setNextPage(context, FORM_PAGE);
	}

	/** Attempt to run the edit action
	 * 	@param context The RequestContext
	 */
	protected void processEdit(RequestContext context, T pageModel) throws BPException {
		setNextPage(context, FORM_PAGE);
	}
	
	/** Perform previous pagination action */
	protected void processPageLeft(RequestContext context, T pageModel) throws BPException {
		// All three pagination handlers call loadIDSelection before changing the edit index.
		loadIDSelection(context, pageModel);
		pageModel.adjustEditIndexBackward();
	}

	/** Perform next pagination action */
	protected void processPageRight(RequestContext context, T pageModel) throws BPException {
		loadIDSelection(context, pageModel);
		pageModel.adjustEditIndexForward();
	}
	
	/** Perform dropdown select pagination action */
	protected void processPageSelect(RequestContext context, T pageModel) throws BPException {
		loadIDSelection(context, pageModel);
		// The page to jump to is the index chosen in the list model's pagination control.
		pageModel.setPagePaginationAndEditIndices(pageModel.getPaginationControl().getSelectedPaginationPageIndex());
	}
	
	/** Attempt to run the find action*/
	protected void processFind(RequestContext context, T pageModel) throws BPException {
		setNextPage(context, LIST_PAGE);
	}
	
	/** Process the table sort */
	protected void processTableSort(RequestContext context, T pageModel) throws BPException {
		setNextPage(context, LIST_PAGE);
	}
	
	
	public WorkpanePageModel getPageModel(RequestContext context) {
		return null;
	}	

	public void processCustomRequest(RequestContext context) throws WebException {
	}
	
}
