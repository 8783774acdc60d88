package com.obritix.web.bbm.people.staffingprofiles;

import com.obritix.common.base.BPException;
import com.obritix.web.core.base.RequestHandler;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.TimeZoneOverrideUtil;

import java.rmi.RemoteException;

/**
 * Request handler for the work rules list and form pages. T is the list page model and U is the
 * form page model, so subclasses supply the matching concrete models.
 */
public abstract class WorkRulesRH<T extends WorkRulesListPM, U extends StaffingProfilesFormPM> extends RequestHandler {

	protected static final String LIST_PAGE = "staffingprofileslistPage";
	protected static final String FORM_PAGE = "staffingprofilesformPage";
		
	/**
	 * Custom Page Action represents an action to copy an existing staffing profile
	 */
	public static final String WORK_RULES_COPY_PAGE_ACTION = "WORK_RULES_COPY";
	
	protected boolean isByOrg = true;
	
	/**
	 * Dispatches the request to the handler for the requested page action.
	 */
	public final void processRequest(RequestContext context) throws Exception {
		// Each action loads only the page model it needs: list actions get T, while save and
		// create-new get U. Any unmatched action falls through to the list page.
		try {
			if (isAction(context, WORK_RULES_COPY_PAGE_ACTION)) {
                T pm = getListPageModel(context);
                processCopy(context, pm);
			} else if (isAction(context, "ADD_ACTION")) {
                T pm = getListPageModel(context);
                processAdd(context, pm);
            } else if (isAction(context, "EDIT_ACTION")) {
                T pm = getListPageModel(context);
                processEdit(context, pm);
            } else if (isAction(context, "DELETE_ACTION")) {
                T pm = getListPageModel(context);
                processDelete(context, pm);
            } else if (isAction(context, "IMPORT_ACTION")) {
                T pm = getListPageModel(context);
                processImport(context, pm);
            } else if (isAction(context, "EXPORT_ACTION")) {
                T pm = getListPageModel(context);
                processExport(context, pm);
            } else if (isAction(context, "PREV_ACTION")) {
                T pm = getListPageModel(context);
                processPageLeft(context, pm);
            } else if (isAction(context, "NEXT_ACTION")) {
                T pm = getListPageModel(context);
                processPageRight(context, pm);
            } else if (isAction(context, TimeZoneOverrideUtil.TIME_ZONE_OVERRIDE_TOGGLE_ACTION)) {
                TimeZoneOverrideUtil.toggleTimeZoneOverride(context);
            } else if (isAction(context, "SAVE_ACTION")) {
                U pm = getFormPageModel(context);
                processSave(context, pm);
            } else if (isAction(context, "CREATE_NEW_ACTION")) {
                U pm = getFormPageModel(context);
                processSave(context, pm);
            } else {
            	gotoList(context);
            }
		} catch(BPException ex) {
            PageModel pm = context.getPageModel();
            if (pm != null) {
                handleUnableToUpdate(pm, ex);
            }
		}
	}
	
    private void gotoList(RequestContext context) {
        setNextPage(context, LIST_PAGE);
    }
    
    protected abstract T getListPageModel(RequestContext context);
    
    protected abstract U getFormPageModel(RequestContext context);
    
    /**
     * Action handler for importing work rules
     * 
     * @param context request context
     * @param pageModel list page model
     * @throws BPException 
     */
    protected abstract void processImport(RequestContext context, T pageModel) throws BPException;
    
    /**
     * Action handler for exporting work rules
     * 
     * @param context request context
     * @param pageModel list page model
     * @throws BPException 
     */
    protected abstract void processExport(RequestContext context, T pageModel) throws BPException;
    
    /** 
     * Action handler for duplicating the selected staffing profile.
     * 
     * @param context request context
     * @param pageModel list page model
     * @throws BPException 
     */
    protected abstract void processCopy(RequestContext context, T pageModel) throws BPException;
    
    /**
     * Action handler to delete all selected work rules
     * 
     * @param context request context
     * @param pageModel list page model
     * @throws RemoteException 
     * @throws BPException 
     */
    protected abstract void processDelete(RequestContext context, T pageModel) throws BPException, RemoteException;

    /**
     * Action handler for saving updates to add edit form data
     * 
     * @param context request context
     * @param pageModel form page model
     * @throws BPException 
     */
    protected abstract void processSave(RequestContext context, U pageModel) throws BPException;
    
    /**
     * Action handler for adding work rules
     * 
     * @param context request context
     * @param pageModel list page model
     * @throws BPException 
     */
    protected void processAdd(RequestContext context, T pageModel) throws BPException {
        // Add and edit only open the form page. Subclasses that need to prepare data first must
        // override these.
        setNextPage(context, FORM_PAGE);
    }
    
    /**
     * Action handler to edit the selected work rule
     * 
     * @param context request context
     * @param pageModel list page model
     * @throws BPException 
     */
    protected void processEdit(RequestContext context, T pageModel) throws BPException{
        setNextPage(context, FORM_PAGE);
    }
	
    /**
     * 
     * Generic action handler for back page pagination, applicable to all subclasses and list page types.  Shifts
     * the pagination pointer back by one page size of elements.
     * 
     * @param context request context
     * @param pageModel list page model
     * @throws BPException 
     */
    protected void processPageLeft(RequestContext context, T pageModel) throws BPException {
        // Request parameters are extracted before the edit index is moved, so the shift starts
        // from the index the client sent.
        pageModel.extractParameters(context.getRequest());
        pageModel.adjustEditIndexBackward();
        // The same model is set back on the context so the list page re-renders at the moved
        // position.
        context.setPageModel(pageModel);
    }

    /**
     * Generic action handler for forward page pagination, applicable to all subclasses and list page types.  Shifts
     * the pagination pointer forward by one page size of elements.
     * 
     * @param context request context
     * @param pageModel list page model
     * @throws BPException 
     */
    protected void processPageRight(RequestContext context, T pageModel) throws BPException {
        pageModel.extractParameters(context.getRequest());
        pageModel.adjustEditIndexForward();
        context.setPageModel(pageModel);
    }
    
}
