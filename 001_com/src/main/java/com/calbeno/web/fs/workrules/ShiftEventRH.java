/*
 * Routes requests of the shift event work-rules pages to the list model ShiftEventListPM and the
 * form model ShiftEventFormPM, covering add, edit, copy, delete, save, find, sort, import, export
 * and paging. Requests without a real action only clear the session item index; all others go to
 * the base class's processRequest. The paging handlers record the edit index in the session under
 * SHIFTEVENTLIST_ITEMINDEX. ShiftEventListPM.loadData reads it back after cancel, save, sort or
 * create to return to the right page. Copy and delete replace or clear the current page model
 * instead of reusing it.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.base.BPException;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.fenlevo.web.uif.system.RequestContext;

public class ShiftEventRH extends WorkRulesRH<ShiftEventListPM, ShiftEventFormPM>
{

    @Override
    public void processRequest(RequestContext context) throws Exception
    {
        // Without an action, or on a new ID or refresh, only clear the stored item index
        String pageAction = getPageAction(context);
        if (pageAction == null || pageAction.equals("NEW_ID_ACTION")|| pageAction.equals("REFRESH_ACTION"))
        {
            String strItemIndex = (String)context.getAttribute(RequestContext.SESSION_SCOPE, ShiftEventListPM.SHIFTEVENTLIST_ITEMINDEX);
            // The attribute is removed only when a non-empty value is stored.
            if (!StringUtil.isEmpty(strItemIndex))
                context.removeAttribute(RequestContext.SESSION_SCOPE, ShiftEventListPM.SHIFTEVENTLIST_ITEMINDEX);

        }
        else
        {
            super.processRequest(context);
        }

    }

    @Override
    protected ShiftEventListPM getListPageModel(RequestContext context)
    {
        // Creates a fresh list model on each call and fills it from the request parameters, unlike
        // the form model, which comes from getInstance.
        ShiftEventListPM pm = new ShiftEventListPM(context);
        pm.extractParameters(context.getRequest());         
        return(pm);        
    }    
    @Override
    protected ShiftEventFormPM getFormPageModel(RequestContext context)
    {
        return(ShiftEventFormPM.getInstance(context));
    }    
    @Override
    protected void processAdd(RequestContext context, ShiftEventListPM pageModel) throws BPException
    {
        // Adding, like editing, only switches to the form page.
        setNextPage(context, "formPage");
    }    
    @Override
    protected void processCopy(RequestContext context, ShiftEventListPM pageModel) throws BPException
    {

        try
        {
            // By organization, copies go to the selected ID object; otherwise loadData runs first
            // and the selected campaign's DEID is passed as the target.
            if (pageModel.isByOrg)
            {
                WorkRulesModelHandler.copyShiftEvents(context,pageModel.getPerfromActionOnIDsAsCollection(), pageModel.isByOrg, pageModel.getSelectedIDObject(), pageModel.getLocalizer().getLocaleContext());
            }
            else
            {
                pageModel.loadData();
                WorkRulesModelHandler.copyShiftEvents(context,pageModel.getPerfromActionOnIDsAsCollection(), pageModel.isByOrg, pageModel.selectedCampaign.getDEID(), pageModel.getLocalizer().getLocaleContext());
            }
            // The model is dropped and a new one built from the request, so the success message
            // lands on a list created after the copy.
            context.setPageModel(null);
            pageModel = getListPageModel(context);
            // notify the user that the list has been changed
            
            pageModel.addPageMessage(1, "FS_COPY_SHIFT_EVENT_SUCCESS", "com.obritix.web.fs.l10n.FsWebBundle");

        }
        catch(Exception ex)
        {
            // The error message goes on whichever model is current at the failure, and the finally
            // block still stores that model in the context before the BPException propagates.
            pageModel.addPageMessage(3, "FS_UNABLE_TO_COPY_SHIFT_EVENTS", "com.obritix.web.fs.l10n.FsWebBundle");
            throw new BPException(ex);
        }
        finally
        {
            context.setPageModel(pageModel);
        }                  
    }
    @Override
    protected void processDelete(RequestContext context, ShiftEventListPM pageModel) throws BPException
    {
        WorkRulesModelHandler.deleteShiftEvents(context, pageModel.getPerfromActionOnIDsAsCollection());
        // After the deletion the context is left with no page model.
        context.setPageModel(null);
    }
    @Override
    protected void processEdit(RequestContext context, ShiftEventListPM pageModel) throws BPException
    {
        setNextPage(context, "formPage");
    }      
    @Override
    protected void processExport(RequestContext context, ShiftEventListPM pageModel) throws BPException
    {
        try 
        {
            // The export runs on a separate popup model filled from the same request; any failure
            // is wrapped in a BPException.
            ShiftEventExportPopupPM model = new ShiftEventExportPopupPM(context);
            model.extractParameters(context.getRequest());
            model.processExport(context);
        }
        catch (Exception ex)
        {
            throw new BPException(ex);
        } 
    }
    @Override
    protected void processImport(RequestContext context, ShiftEventListPM pageModel) throws BPException
    {        
        try 
        {
            ShiftEventImportPopupPM model = new ShiftEventImportPopupPM(context);
            model.extractParameters(context.getRequest());
            model.processImport(context);
            // A SUCCESS action turns on the done button; either way the import popup model becomes
            // the context's page model.
            if (model.getPageAction() != null && model.getPageAction().equals("SUCCESS"))
            {
                model.setShowDoneButton(true);
            }
            context.setPageModel(model);
            return;
        }
        catch (Exception ex)
        {
            throw new BPException(ex);
        } 
        
    }  
    @Override
    protected void processSave(RequestContext context, ShiftEventFormPM pageModel) throws BPException
    {
                
        try 
        {
            // Invalid input returns to the form page with nothing saved; new events are created
            // with one call per event, existing ones are updated in a single call.
            if (pageModel.validate())
            {
                if (pageModel.isNew()) 
                {
                    for (ShiftEvent se : pageModel.getShiftEvents())
                    {
                        WorkRulesModelHandler.createShiftEvent(context, se);                        
                    }
                }
                else
                {
                    WorkRulesModelHandler.updateShiftEvents(context, pageModel.getShiftEvents());  
                }
            }
            else
            {
                setNextPage(context, "formPage");
            }
        } catch (Exception ex)
        {
            throw new BPException(ex);
        } 
    }    
    @Override
    protected void processDownload(RequestContext context, ShiftEventListPM pageModel) throws BPException
    {

    }
    @Override
    protected void processFind(RequestContext context, ShiftEventListPM pageModel) throws BPException
    {  
        // Re-reads the request so the new find text is in the model before it is stored in the
        // context.
        pageModel.extractParameters(context.getRequest());
        context.setPageModel(pageModel);
    }
    
    @Override
    protected void processTableSort(RequestContext context, ShiftEventListPM pageModel)
    {
        // Stores the request's sort column and order as user properties under the list's keys;
        // nothing else changes in this handler.
        String sortColumn = context.getRequest().getParameter("sortColumn");
        String sortOrder = context.getRequest().getParameter("sortOrder");
        context.setUserProperty(ShiftEventListPM.SHIFTEVENTLIST_SORTCOLUMN, sortColumn, true); 
        context.setUserProperty(ShiftEventListPM.SHIFTEVENTLIST_SORTORDER, sortOrder, true);  
    }    
    @Override
    protected void processPageLeft(RequestContext context, ShiftEventListPM pageModel) throws BPException
    {
        // Moves the edit index backward, then replaces the stored item index with it; loadData
        // later uses that value to choose the page after cancel, save, sort or create.
        loadIDSelection(context, pageModel);
        pageModel.adjustEditIndexBackward();      
       
        String strItemIndex = (String)context.getAttribute(RequestContext.SESSION_SCOPE, ShiftEventListPM.SHIFTEVENTLIST_ITEMINDEX);
        if (!StringUtil.isEmpty(strItemIndex))
            context.removeAttribute(RequestContext.SESSION_SCOPE, ShiftEventListPM.SHIFTEVENTLIST_ITEMINDEX);
                    
        //Set the index of the shift event being edited in this popup
        int itemIndex = pageModel.getEditIndex();
        context.setAttribute(RequestContext.SESSION_SCOPE, ShiftEventListPM.SHIFTEVENTLIST_ITEMINDEX, Integer.toString(itemIndex));         
    }
    @Override
    protected void processPageRight(RequestContext context, ShiftEventListPM pageModel) throws BPException
    {
        // Same steps as paging left, but the edit index moves forward.
        loadIDSelection(context, pageModel);
        pageModel.adjustEditIndexForward();     
        
        String strItemIndex = (String)context.getAttribute(RequestContext.SESSION_SCOPE, ShiftEventListPM.SHIFTEVENTLIST_ITEMINDEX);
        if (!StringUtil.isEmpty(strItemIndex))
            context.removeAttribute(RequestContext.SESSION_SCOPE, ShiftEventListPM.SHIFTEVENTLIST_ITEMINDEX);
        
        //Set the index of the shift event being edited in this popup
        int itemIndex = pageModel.getEditIndex();
        context.setAttribute(RequestContext.SESSION_SCOPE, ShiftEventListPM.SHIFTEVENTLIST_ITEMINDEX, Integer.toString(itemIndex)); 
    }
    @Override
    protected void processPageSelect(RequestContext context, ShiftEventListPM pageModel) throws BPException
    {
        // The edit index is derived from the page chosen in the pagination control, then stored in
        // the session the same way the left and right paging handlers do.
        loadIDSelection(context, pageModel);
        pageModel.setPagePaginationAndEditIndices(pageModel.getPaginationControl().getSelectedPaginationPageIndex());
                
        String strItemIndex = (String)context.getAttribute(RequestContext.SESSION_SCOPE, ShiftEventListPM.SHIFTEVENTLIST_ITEMINDEX);
        if (!StringUtil.isEmpty(strItemIndex))
            context.removeAttribute(RequestContext.SESSION_SCOPE, ShiftEventListPM.SHIFTEVENTLIST_ITEMINDEX);
                    
        //Set the index of the shift event being edited in this popup
        int itemIndex = pageModel.getEditIndex();
        context.setAttribute(RequestContext.SESSION_SCOPE, ShiftEventListPM.SHIFTEVENTLIST_ITEMINDEX, Integer.toString(itemIndex)); 
        
    }    
    
}
