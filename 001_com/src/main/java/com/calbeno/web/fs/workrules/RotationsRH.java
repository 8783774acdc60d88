/*
 * Handles actions for the rotation list and form pages. It builds the list model, runs copy,
 * delete, save and find, and stores the sort choice as user properties. On each page move it
 * records the current edit index in session. A missing action, a new ID or a refresh clears that
 * index, so only a later save, cancel, sort or create-new returns to the remembered page.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.base.BPException;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workrules.model.Rotation;
import com.fenlevo.web.uif.system.RequestContext;

public class RotationsRH extends WorkRulesRH<RotationsListPM, RotationsFormPM>
{
    public void processRequest(RequestContext context) throws Exception
    {
        String pageAction = getPageAction(context);
        // A missing action, a new ID or a refresh is handled only here and never reaches the base
        // dispatcher; it just drops the remembered item index.
        if (
                pageAction == null || 
                (
                        pageAction.equals("NEW_ID_ACTION") || 
                        pageAction.equals("REFRESH_ACTION") 
                )
           )
        {
            String strItemIndex = (String) context.getAttribute(RequestContext.SESSION_SCOPE, RotationsListPM.ROTATIONLIST_ITEMINDEX);
            if (!StringUtil.isEmpty(strItemIndex))
            { 
                // since processpage nav sets this value, we need to clear this value when view changes 
                context.removeAttribute(RequestContext.SESSION_SCOPE, RotationsListPM.ROTATIONLIST_ITEMINDEX);
            }
        }
        else
        {
            super.processRequest(context);
        }
    }
    
    /**
     * Builds a new list model on every call and reads the request into it once; later
     * extractParameters calls on it do nothing.
     */
    protected RotationsListPM getListPageModel(RequestContext context)
    {
        RotationsListPM pm = new RotationsListPM(context);
        pm.extractParameters(context.getRequest());
        return pm;
    }
    
    protected RotationsFormPM getFormPageModel(RequestContext context)
    {
        return RotationsFormPM.getInstance(context);
    }
    
    protected void processImport(RequestContext context, RotationsListPM pageModel) throws BPException
    {
    }
    
    protected void processExport(RequestContext context, RotationsListPM pageModel) throws BPException
    {
    }
    
    /**
     * Copies the selected rotations into the selected organization, then clears the context's page
     * model, as delete also does.
     */
    protected void processCopy(RequestContext context, RotationsListPM pageModel) throws BPException
    {
        WorkRulesModelHandler.copyRotationsToOrg(context, 
                pageModel.getPerfromActionOnIDsAsCollection(), pageModel.getSelectedIDObject(), 
                pageModel.getLocalizer().getLocaleContext());
        context.setPageModel(null);
    }
    
    protected void processDelete(RequestContext context, RotationsListPM pageModel) throws BPException
    {
        WorkRulesModelHandler.deleteRotations(context, pageModel.getPerfromActionOnIDsAsCollection());
        context.setPageModel(null);
    }
    
    /**
     * Saves only when validation passes; otherwise the next page is set back to the form.
     */
    protected void processSave(RequestContext context, RotationsFormPM pageModel) throws BPException
    {
        if (pageModel.validate())
        {
            Rotation rot = pageModel.getRotation();
            WorkRulesModelHandler.saveRotation(context, rot);
        }
        else
        {
            setNextPage(context, "formPage");
        }
    }

    protected void processDownload(RequestContext context, RotationsListPM pageModel) throws BPException
    {
    }
    
    /**
     * The model was already extracted in getListPageModel, so this extract call returns without
     * reading the request again; the model is then set on the context.
     */
    protected void processFind(RequestContext context, RotationsListPM pageModel) throws BPException
    {
        pageModel.extractParameters(context.getRequest());
        context.setPageModel(pageModel);
    }
    
    /**
     * Stores the raw sortColumn and sortOrder request parameters under the list's user property
     * keys; no check is made on them here.
     */
    protected void processTableSort(RequestContext context, RotationsListPM pageModel)
    {
        String sortColumn = context.getRequest().getParameter("sortColumn");
        String sortOrder = context.getRequest().getParameter("sortOrder");
        context.setUserProperty(RotationsListPM.ROTATION_LIST_SORTCOLUMN, sortColumn, true);
        context.setUserProperty(RotationsListPM.ROTATION_LIST_SORTORDER, sortOrder, true);
    }
    
    /**
     * Loads the ID selection and moves the edit index back. It then replaces the session item
     * index with the new one as a decimal string, which loadData later turns back into a page
     * number.
     */
    protected void processPageLeft(RequestContext context, RotationsListPM pageModel) throws BPException
    {
        loadIDSelection(context, pageModel);
        pageModel.adjustEditIndexBackward();
        String strItemIndex = (String) context.getAttribute(RequestContext.SESSION_SCOPE, RotationsListPM.ROTATIONLIST_ITEMINDEX);
        if (!StringUtil.isEmpty(strItemIndex))
        { 
            context.removeAttribute(RequestContext.SESSION_SCOPE, RotationsListPM.ROTATIONLIST_ITEMINDEX);
        }
        int itemIndex = pageModel.getEditIndex();
        context.setAttribute(RequestContext.SESSION_SCOPE, RotationsListPM.ROTATIONLIST_ITEMINDEX, Integer.toString(itemIndex));
    }
    
    /**
     * Same steps as processPageLeft, but the edit index moves forward.
     */
    protected void processPageRight(RequestContext context, RotationsListPM pageModel) throws BPException
    {
        loadIDSelection(context, pageModel);
        pageModel.adjustEditIndexForward();
        String strItemIndex = (String) context.getAttribute(RequestContext.SESSION_SCOPE, RotationsListPM.ROTATIONLIST_ITEMINDEX);
        if (!StringUtil.isEmpty(strItemIndex))
        { 
            context.removeAttribute(RequestContext.SESSION_SCOPE, RotationsListPM.ROTATIONLIST_ITEMINDEX);
        }
        int itemIndex = pageModel.getEditIndex();
        context.setAttribute(RequestContext.SESSION_SCOPE, RotationsListPM.ROTATIONLIST_ITEMINDEX, Integer.toString(itemIndex));
    }
    
    /**
     * Same steps, with the edit index set from the page chosen in the pagination control.
     */
    protected void processPageSelect(RequestContext context, RotationsListPM pageModel) throws BPException
    {
        loadIDSelection(context, pageModel);
        pageModel.setPagePaginationAndEditIndices(pageModel.getPaginationControl().getSelectedPaginationPageIndex());
        String strItemIndex = (String) context.getAttribute(RequestContext.SESSION_SCOPE, RotationsListPM.ROTATIONLIST_ITEMINDEX);
        if(!StringUtil.isEmpty(strItemIndex) )
        { 
            context.removeAttribute(RequestContext.SESSION_SCOPE, RotationsListPM.ROTATIONLIST_ITEMINDEX);
        }
        int itemIndex = pageModel.getEditIndex();
        context.setAttribute(RequestContext.SESSION_SCOPE, RotationsListPM.ROTATIONLIST_ITEMINDEX, Integer.toString(itemIndex));
    }
}
