/*
 * Handles requests for the shift list page and the shift form, export and import popups it opens.
 * processRequest answers a null, NEW_ID_ACTION or REFRESH_ACTION page action itself and passes
 * every other action to WorkRulesRH; the remaining methods override per-action handlers of that
 * base class. Each handler builds or reuses a page model, runs the matching WorkRulesModelHandler
 * call or popup-model step, then installs the model on the context and picks the next page. The
 * handlers share one session attribute, SHIFTLIST_ITEMINDEX, which holds the current edit index as
 * a string: the paging handlers write it, and the first three actions clear it.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.base.BPException;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.web.bbm.Log;
import com.fenlevo.web.uif.system.RequestContext;

public class ShiftListRH extends WorkRulesRH<ShiftListPM, ShiftFormPM> 
{
    /**
     * Used only by the download and import handlers, which log a localized error key before
     * rethrowing.
     */
    private static final Category log = Log.initCategory(ShiftListRH.class.getName());

    @Override
    public void processRequest(RequestContext context) throws Exception
    {
        String pageAction = getPageAction(context);

        // For these three actions no handler runs: the stored edit index is dropped from the
        // session and nothing else happens.
        if (pageAction == null || pageAction.equals("NEW_ID_ACTION") || pageAction.equals("REFRESH_ACTION"))
        { 
            String strItemIndex = (String) context.getAttribute(RequestContext.SESSION_SCOPE,"SHIFTLIST_ITEMINDEX");
            if (!StringUtil.isEmpty(strItemIndex))
            {
                context.removeAttribute(RequestContext.SESSION_SCOPE,"SHIFTLIST_ITEMINDEX");
            }
        }
        else
        {
            super.processRequest(context);
        }
    }


    @Override
    protected ShiftListPM getListPageModel(RequestContext context)
    {
        // A new list model is built on every call and filled from the request parameters, unlike
        // the form model, which comes from a factory.
        ShiftListPM pm = new ShiftListPM(context);
        pm.extractParameters(context.getRequest());
        return pm;
    }

    @Override
    protected ShiftFormPM getFormPageModel(RequestContext context)
    {
        return ShiftFormPM.getInstance(context);
    }

    @Override
    protected void processAdd(RequestContext context, ShiftListPM pageModel) throws BPException
    {
        // Add builds no model here; it only routes to the form page.
        this.setNextPage(context,"formPage");
    }

    @Override
    protected void processCopy(RequestContext context, ShiftListPM pageModel) throws BPException
    {
        try {
        	// By organisation, the selected ID object is the copy target; otherwise loadData runs
        	// before selectedCampaign is read, and that campaign's DEID is the target instead.
        	if (pageModel.isByOrg) {
        		WorkRulesModelHandler.copyShifts(
        				context, 
        				pageModel.getPerfromActionOnIDsAsCollection(),
        				pageModel.isByOrg,
        				pageModel.getSelectedIDObject(), 
        				pageModel.getLocalizer().getLocaleContext());
        	} else {
                pageModel.loadData();
        		WorkRulesModelHandler.copyShifts(
        				context, 
        				pageModel.getPerfromActionOnIDsAsCollection(),
        				pageModel.isByOrg,
        				pageModel.selectedCampaign.getDEID(), 
        				pageModel.getLocalizer().getLocaleContext());
        	}
            // After a successful copy, the old model is dropped and a fresh list model is built
            // from the request, so the success message sits on the model that is shown.
            context.setPageModel(null);        
            pageModel = this.getListPageModel(context);
            pageModel.addPageMessage(1, "FS_COPY_SHIFTS_SUCCESS", "com.obritix.web.fs.l10n.FsWebBundle");        
        } catch (Exception ex) {
            // The failure message goes on whichever model pageModel holds at that moment, and the
            // finally block still installs that model before the wrapped exception reaches the
            // caller.
            pageModel.addPageMessage(3, "FS_UNABLE_TO_COPY_SHIFTS", "com.obritix.web.fs.l10n.FsWebBundle");
            throw new BPException(ex);
        }  
        finally
        {
            context.setPageModel(pageModel);
        }                
    }

    @Override
    protected void processDelete(RequestContext context, ShiftListPM pageModel) throws BPException
    {
        // The selected IDs are deleted, then the page model is cleared; no next page is chosen
        // here.
        WorkRulesModelHandler.deleteShifts(context,pageModel.getPerfromActionOnIDsAsCollection());
        context.setPageModel(null);
    }

    @Override
    protected void processEdit(RequestContext context, ShiftListPM pageModel) throws BPException
    {
        // Edit builds a new form model from the request instead of calling getFormPageModel, then
        // installs it and routes to the form page.
        ShiftFormPM formPM = new ShiftFormPM(context);
        formPM.extractParameters(context.getRequest());

        context.setPageModel(formPM); 
        this.setNextPage(context,"formPage");
    }

    @Override
    protected void processExport(RequestContext context, ShiftListPM pageModel) throws BPException
    {
        // The boolean returned by processExport is not checked here, unlike in processDownload, so
        // the popup model is always installed afterward.
        ShiftExportPopupPM model = new ShiftExportPopupPM(context);
        model.extractParameters(context.getRequest());
        model.processExport(context);
        context.setPageModel(model);
    }
    
    @Override
    protected void processDownload(RequestContext context, ShiftListPM pageModel)  throws BPException 
    {
        try 
        {           
            ShiftExportPopupPM model = new ShiftExportPopupPM(context);
            // Set first, so that an error thrown below is shown on this page.
            context.setPageModel(model);
            model.extractParameters(context.getRequest());
            boolean isSuccess = model.processExport(context);
            // This message is added only when the export succeeds. Only a false result routes back
            // to the export page.
            if (isSuccess)
            {
                model.addPageMessage(0, "Export completed successfully!");
            }
            else
            {
                this.setNextPage(context,"exportPage");
            }
                                
        } catch (Exception ex) {
            // Failures are logged and rethrown here, so the caller reports the error on the page.
            log.l7dError("UNABLE_TO_SAVE_DATA", ex);
            throw new BPException(ex);
        }
    }
    
    @Override
    protected void processImport(RequestContext context, ShiftListPM pageModel) throws BPException
    {
        try
        {           
         
            ShiftImportPopupPM model = new ShiftImportPopupPM(context);
            // Set first, so that an error thrown below is shown on this page.
            context.setPageModel(model);
            model.extractParameters(context.getRequest());
            model.processImport(context);
            
            // Success is read from the model's page action after the import; only the exact value
            // SUCCESS shows the Done button, and a null action is checked first.
            if (model.getPageAction() != null && model.getPageAction().equals("SUCCESS"))
            {
                model.setShowDoneButton(true);
            }
                                
        } catch (Exception ex) {
            // Import errors are logged and rethrown, the same way as for download.
            log.l7dError("UNABLE_TO_UPLOAD_DATA_FROM_FILE", ex);
            throw new BPException(ex);
        }
    }
    
    @Override
    protected void processSave(RequestContext context, ShiftFormPM pageModel) throws BPException
    {
        try
        { 
            // If validation fails, nothing is saved and the form page is shown again.
            if (pageModel.validate())
            {
                if (pageModel.isNew())
                {
                    // A new shift is created only from the first entry of getShifts, so that
                    // collection must hold at least one shift; the update branch below passes all
                    // of them.
                    WorkRulesModelHandler.createShift(context,pageModel.getShifts().iterator().next());
                }
                else
                {
                    WorkRulesModelHandler.updateShifts(context,pageModel.getShifts());
                }
            }
            else
            {
            	this.setNextPage(context,"formPage");
            }
        }
        catch (BbmException baException)
        {
        	// Only BbmException is caught here; the next page is set to the form before the same
        	// exception is rethrown.
        	this.setNextPage(context,"formPage");
            throw baException;
        }
    }

    @Override
    protected void processFind(RequestContext context, ShiftListPM pageModel) throws BPException
    {
        // Find reloads the request parameters into the given model and installs it, without
        // building a new one.
        pageModel.extractParameters(context.getRequest());
        context.setPageModel(pageModel);
    }

    @Override
    protected void processTableSort(RequestContext context, ShiftListPM pageModel)
    {
        String sortColumn = context.getRequest().getParameter("sortColumn");
        String sortOrder = context.getRequest().getParameter("sortOrder");

        // The sort column and order are stored as user properties rather than on the page model.
        context.setUserProperty("SHIFT_LIST_SORTCOLUMN", sortColumn, true);
        context.setUserProperty("SHIFT_LIST_SORTORDER", sortOrder, true);
    }
    
    @Override
    protected void processPageLeft(RequestContext context, ShiftListPM pageModel) throws BPException
    {
    	// Restores the ID selection and moves the edit index back, then replaces the session index
    	// with the new one as a decimal string; an edit index of 20 is stored as "20".
    	loadIDSelection(context, pageModel);
    	pageModel.adjustEditIndexBackward();
        String strItemIndex = (String) context.getAttribute(RequestContext.SESSION_SCOPE,"SHIFTLIST_ITEMINDEX");
        if (!StringUtil.isEmpty(strItemIndex))
        {
            context.removeAttribute(RequestContext.SESSION_SCOPE,"SHIFTLIST_ITEMINDEX");
        }
        int itemIndex = pageModel.getEditIndex();
        context.setAttribute(RequestContext.SESSION_SCOPE,"SHIFTLIST_ITEMINDEX", Integer.toString(itemIndex));
    }

    @Override
    protected void processPageRight(RequestContext context, ShiftListPM pageModel) throws BPException
    {
    	loadIDSelection(context, pageModel);
    	// Same steps as paging left, except that the edit index moves forward.
    	pageModel.adjustEditIndexForward();
        String strItemIndex = (String) context.getAttribute(RequestContext.SESSION_SCOPE,"SHIFTLIST_ITEMINDEX");
        if (!StringUtil.isEmpty(strItemIndex))
        {
            context.removeAttribute(RequestContext.SESSION_SCOPE,"SHIFTLIST_ITEMINDEX");
        }
        int itemIndex = pageModel.getEditIndex();
        context.setAttribute(RequestContext.SESSION_SCOPE,"SHIFTLIST_ITEMINDEX", Integer.toString(itemIndex));
    }
    
    
    @Override
    protected void processPageSelect(RequestContext context, ShiftListPM pageModel) throws BPException
    {
    	loadIDSelection(context, pageModel);
    	// The page chosen in the pagination control sets both the page and the edit index, which
    	// is then saved to the session as in the other paging handlers.
    	pageModel.setPagePaginationAndEditIndices(pageModel.getPaginationControl().getSelectedPaginationPageIndex());
        String strItemIndex = (String) context.getAttribute(RequestContext.SESSION_SCOPE,"SHIFTLIST_ITEMINDEX");
        if (!StringUtil.isEmpty(strItemIndex))
        {
            context.removeAttribute(RequestContext.SESSION_SCOPE,"SHIFTLIST_ITEMINDEX");
        }
        int itemIndex = pageModel.getEditIndex();
        context.setAttribute(RequestContext.SESSION_SCOPE,"SHIFTLIST_ITEMINDEX", Integer.toString(itemIndex));
    }
}
