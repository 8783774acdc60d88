/*
 * Handles requests for the work pattern list and form pages by overriding the hooks of the generic
 * work-rules handler. processRequest first checks the page action: with no action, or a new-ID or
 * refresh action, it only clears the saved list item index. Any other action goes to the
 * superclass, and a work pattern period change then redisplays the form page. The other overrides
 * copy, delete, import, export, download, save, find, sort and page through patterns. They store
 * their results or messages in the request context's page model. The three paging overrides share
 * one session attribute, "WORKPATTERNLIST_ITEMINDEX", which holds the current edit index as a
 * string; processRequest removes it.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.base.BPException;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.workresource.model.EmployeeTemplate;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleExcessiveNameLengthException;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.web.bbm.Log;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;

public class WorkPatternRH extends WorkRulesRH<WorkPatternListPM, WorkPatternFormPM>
{
    // --------------------------------------------------------
    // Class static fields
    // --------------------------------------------------------
    private static final Category log = Log.initCategory(WorkPatternRH.class.getName());

    // -------------------------------------------------------
    // Methods Protected from WorkRulesRH
    // -------------------------------------------------------

    @Override
    protected WorkPatternFormPM getFormPageModel(RequestContext context)
    {
        return WorkPatternFormPM.getInstance(context);
    }

    @Override
    protected WorkPatternListPM getListPageModel(RequestContext context)
    {
        // A new list model is built on each call and filled from the current request's parameters,
        // so it never carries state from an earlier request.
        WorkPatternListPM pageModel = new WorkPatternListPM(context);

        pageModel.extractParameters(context.getRequest());

        return pageModel;
    }

    // -------------------------------------------------------
    // Methods Overriding from RequestHandler
    // -------------------------------------------------------

    @Override
    public void processRequest(RequestContext context) throws Exception
    {

        // For a null, new-ID or refresh action the superclass is never called; only the stored
        // paging index is dropped, and only when it is non-empty.
        String pageAction = getPageAction(context);
        if (pageAction == null || pageAction.equals("NEW_ID_ACTION") || pageAction.equals("REFRESH_ACTION"))
        {
            String strItemIndex = (String) context.getAttribute(RequestContext.SESSION_SCOPE, "WORKPATTERNLIST_ITEMINDEX");
            if (!StringUtil.isEmpty(strItemIndex))
            {
                context.removeAttribute(RequestContext.SESSION_SCOPE, "WORKPATTERNLIST_ITEMINDEX");
            }
        }
        else
        {
            // The period-change check runs after the superclass has handled the request, so the
            // form page model and "formPage" set here replace whatever page the superclass chose.
            super.processRequest(context);
            //handle work pattern period change action
            if (isAction(context, WorkPatternPeriodDropDownPC.WORK_PATTERN_PERIOD_CHANGED_ACTION))
            {
                WorkPatternFormPM pageModel = getFormPageModel(context);
                context.setPageModel(pageModel);
                setNextPage(context, "formPage");
            }
        }
    }

// Overrides the WorkRulesRH function to provide support for copy by org.

    @Override
    protected void processCopy(RequestContext context, WorkPatternListPM pageModel) throws BPException
    {

        try
        {
            // Copy by organization passes the selected ID object. Otherwise loadData is called
            // before selectedCampaign is read and its DEID is passed instead.
            if (pageModel.isByOrg)
            {
                WorkRulesModelHandler.copyShiftPatterns(context, pageModel.getPerfromActionOnIDsAsCollection(), pageModel.isByOrg, pageModel.getSelectedIDObject(),
                                                        pageModel.getLocalizer().getLocaleContext());

            }
            else
            {
                pageModel.loadData();
                WorkRulesModelHandler.copyShiftPatterns(context, pageModel.getPerfromActionOnIDsAsCollection(), pageModel.isByOrg,
                							pageModel.selectedCampaign.getDEID(), pageModel.getLocalizer().getLocaleContext());
            }

            // After a successful copy the context model is cleared and a fresh list model is built
            // from the request; the success message goes onto that new model.
            context.setPageModel(null);
            pageModel = getListPageModel(context);
            pageModel.addPageMessage(1, "FS_COPY_WORK_PATTERNS_SUCCESS", "com.obritix.web.fs.l10n.FsWebBundle");
        }
        catch (WorkRuleExcessiveNameLengthException ex)
        {
            // This narrower catch must come before the general one; its localized message names
            // the work rule whose name was too long.
            String localizedErrorMsg = context.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WORK_PATTERN_NAME_TOO_LONG",
                    ex.getNameOfViolatingWorkRule());
            pageModel.addPageMessage(3, localizedErrorMsg);
            throw new BPException(ex);
        }
        catch (Exception ex)
        {
            pageModel.addPageMessage(3, "FS_UNABLE_TO_COPY_WORK_PATTERNS", "com.obritix.web.fs.l10n.FsWebBundle");
            throw new BPException(ex);
        }
        finally
        {
            // This runs on success and on failure, so the model carrying the success or error
            // message is always set on the context, even though failures are rethrown as
            // BPException.
            context.setPageModel(pageModel);
        }
    }

    // Overrides the WorkRulesRH function to validate work pattern before delete.

    @Override
    protected void processDelete(RequestContext context, WorkPatternListPM pageModel) throws BPException
    {
        // Both managers are chosen by the context's what-if mode flag, so the usage checks and the
        // deletion use the same mode.
        ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager(context.isInWhatIfMode());
        WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
        // If work pattern is in use, don't delete it.
        try
        {
            Collection profilesUsingPattern = sam.getEmployeeTemplatesUsingShiftPattern(pageModel.getPerfromActionOnIDsAsCollection());
            Collection<String> rotationNames = wrm.getRotationRulesNameByShiftPatternIDs(pageModel.getPerfromActionOnIDsAsCollection());

            // Deletion is all or nothing: if any selected pattern is used by an employee template
            // or a rotation rule, none is deleted and the method returns normally with error
            // messages instead.
            if (profilesUsingPattern.size() == 0 && rotationNames.size() == 0)
            {
                WorkRulesModelHandler.deleteShiftPatterns(context, pageModel.getPerfromActionOnIDsAsCollection());
                context.setPageModel(null);
            }
            else
            {

                StringBuilder sb=new StringBuilder();
                StringBuilder rotaionSB=new StringBuilder();
                // The loops below append at most 3 template names and 10 rotation names. iCount
                // starts at 1 and the loop breaks once it exceeds the limit; with 5 templates,
                // names 1 to 3 are appended.
                int iDisplayLimit=3;
                int iRotationNameLimit=10;
                // we are going to add 3 profile names and will append more text if needed
                int iCount=1;
                for(Object entry:profilesUsingPattern){

                    if(iCount>iDisplayLimit){
                        break;
                   }

                   EmployeeTemplate template=(EmployeeTemplate)entry;
                   if (sb.length() > 0)
                    {
                        sb.append(", ");
                    }

                   sb.append(template.getName());
                   iCount++;// counter to limit
                }

                // we are going to add 10 rotation rules names and will append more text if needed
                iCount=1;
                for(Object rotationName:rotationNames){

                     if(iCount>iRotationNameLimit){
                         break;
                    }

                    if (rotaionSB.length() > 0)
                    {
                        rotaionSB.append(", ");
                    }
                    rotaionSB.append((String)rotationName);
                    iCount++;// counter to limit
                }

                // With 13 rotation rules, 10 names are listed and the localized suffix receives
                // "3", the count left out.
                if(rotationNames.size()>iRotationNameLimit){
                    rotaionSB.append(context.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
                        "FS_WORK_PATTERN_IN_USE_BY_ROTATION_RULES_LIST",
                        String.valueOf(rotationNames.size() -iRotationNameLimit)));
                }

                // Each in-use message is added only when its own collection is non-empty, so one
                // or both may appear.
                if (rotationNames.size() > 0)
                {
                    pageModel.addPageMessage(3, "FS_WORK_PATTERN_IN_USE_BY_ROTATION_RULES", "com.obritix.web.fs.l10n.FsWebBundle",
                             new String[]{rotaionSB.toString()});
                }

                // send the error with profile list
                if(profilesUsingPattern.size()>iDisplayLimit){
                    // With 5 templates the suffix receives "2" (5 minus the limit of 3), appended
                    // after the three listed names.
                    sb.append(context.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
                            "FS_WORK_PATTERN_IN_USE_BY_PROFILES_LIST","" + (profilesUsingPattern.size() -iDisplayLimit)));

                }
                if (profilesUsingPattern.size() > 0)
                {
                    pageModel.addPageMessage(3, "FS_WORK_PATTERN_IN_USE_BY_PROFILES",
                            "com.obritix.web.fs.l10n.FsWebBundle", new String[]{sb.toString()});
                }

                // The current list model is kept so that the in-use messages are displayed with
                // it.
                context.setPageModel(pageModel);
            }
        }
        catch (Exception ex)
        {
            // Any failure, including one from the usage lookups or the deletion itself, adds a
            // generic delete error and is rethrown as BPException.
            pageModel.addPageMessage(3, "FS_WORK_PATTERN_DELETE_ERROR", "com.obritix.web.fs.l10n.FsWebBundle");
            throw new BPException(ex);
        }
    }

    @Override
    protected void processExport(RequestContext context, WorkPatternListPM pageModel) throws BPException
    {

        // A new export popup model replaces the list model on the context. Unlike processDownload,
        // exceptions here are not caught.
        WorkPatternExportPopupPM model = new WorkPatternExportPopupPM(context);
        model.extractParameters(context.getRequest());
        model.processExport(context);
        context.setPageModel(model);
    }

    @Override
    protected void processImport(RequestContext context, WorkPatternListPM pageModel) throws BPException
    {
        try
        {
            WorkPatternImportPopupPM model = new WorkPatternImportPopupPM(context);
            model.extractParameters(context.getRequest());
            model.processImport(context);
            // The done button is shown only when the import leaves the model's page action equal
            // to "SUCCESS".
            if (model.getPageAction() != null && model.getPageAction().equals("SUCCESS"))
            {
                model.setShowDoneButton(true);
            }
            context.setPageModel(model);
        }
        catch (Exception ex)
        {
            // Exceptions are logged and swallowed, and the page model is then not replaced, so the
            // request continues with whatever model the context already held.
            log.l7dError("UNABLE_TO_UPLOAD_DATA_FROM_FILE", ex);
        }
    }

    @Override
    protected void processSave(RequestContext context, WorkPatternFormPM pageModel) throws BPException
    {
        try
        {
            // Nothing is saved when validation fails; the form page is shown again instead.
            if (pageModel.validate())
            {
                if (pageModel.isNew())
                {
                    // For a new pattern only the first element of the collection is created;
                    // updates pass the whole collection.
                    WorkRulesModelHandler.createShiftPattern(context, pageModel.getShiftPatterns().iterator().next());
                }
                else
                {
                    WorkRulesModelHandler.updateShiftPatterns(context, pageModel.getShiftPatterns());
                }
            }
            else
            {
                setNextPage(context, "formPage");
            }
        }
        catch (BbmException e)
        {
            // Only BbmException is caught; the next page is set back to the form before the
            // exception is rethrown, and other exception types propagate unchanged.
            setNextPage(context, "formPage");
            throw e;
        }
    }
    
    @Override
    protected void processDownload(RequestContext context, WorkPatternListPM pageModel) throws BPException
    {
        try
        {
            WorkPatternExportPopupPM model = new WorkPatternExportPopupPM(context);
            model.extractParameters(context.getRequest());
            boolean isSuccess=model.processExport(context);
            if (isSuccess)
            {
                // Severity 0 is used with a literal, non-localized text, unlike the bundle-keyed
                // messages elsewhere.
                model.addPageMessage(0, "Export completed successfully!");
            }
            context.setPageModel(model); 
            
            // The export page is shown again only when the export reports failure; the success
            // message is added only when the export succeeds.
            if (!isSuccess)
            {
                setNextPage(context, "exportPage");
            }      
        }       
        catch (Exception ex)
        {
           // Export failures that throw are logged and swallowed, so neither the page model nor
           // the next page set later in the try block is applied.
           log.l7dError("UNABLE_TO_SAVE_DATA", ex);
        }
    }
    
    @Override
    protected void processFind(RequestContext context, WorkPatternListPM pageModel) throws BPException
    {

        pageModel.extractParameters(context.getRequest());

        context.setPageModel(pageModel);
    }

    @Override
    protected void processTableSort(RequestContext context, WorkPatternListPM pageModel)
    {
        // Both values are taken from the request unchecked and may be null; they are stored as
        // user properties, and the page model is left untouched.
        String sortColumn = context.getRequest().getParameter("sortColumn");
        String sortOrder = context.getRequest().getParameter("sortOrder");

        //Store settings in user prefs
        context.setUserProperty("WORKPATTERN_LIST_SORTCOLUMN", sortColumn, true);
        context.setUserProperty("WORKPATTERN_LIST_SORTORDER", sortOrder, true);
    }

    @Override
    protected void processPageLeft(RequestContext context, WorkPatternListPM pageModel) throws BPException
    {
        // The ID selection is loaded before the edit index moves back, and the session index is
        // then replaced with the new edit index, for example 20 stored as "20".
        loadIDSelection(context, pageModel);
        pageModel.adjustEditIndexBackward();

        String strItemIndex = (String) context.getAttribute(RequestContext.SESSION_SCOPE, "WORKPATTERNLIST_ITEMINDEX");
        if (!StringUtil.isEmpty(strItemIndex))
        {
            context.removeAttribute(RequestContext.SESSION_SCOPE, "WORKPATTERNLIST_ITEMINDEX");
        }
        int itemIndex = pageModel.getEditIndex();
        context.setAttribute(RequestContext.SESSION_SCOPE, "WORKPATTERNLIST_ITEMINDEX", Integer.toString(itemIndex));
    }

    @Override
    protected void processPageRight(RequestContext context, WorkPatternListPM pageModel) throws BPException
    {
        loadIDSelection(context, pageModel);
        // Same sequence as paging left, but the edit index moves forward before it is stored in
        // the session.
        pageModel.adjustEditIndexForward();
        String strItemIndex = (String) context.getAttribute(RequestContext.SESSION_SCOPE, "WORKPATTERNLIST_ITEMINDEX");
        if (!StringUtil.isEmpty(strItemIndex))
        {
            context.removeAttribute(RequestContext.SESSION_SCOPE, "WORKPATTERNLIST_ITEMINDEX");
        }
        int itemIndex = pageModel.getEditIndex();
        context.setAttribute(RequestContext.SESSION_SCOPE, "WORKPATTERNLIST_ITEMINDEX", Integer.toString(itemIndex));
    }

    @Override
    protected void processPageSelect(RequestContext context, WorkPatternListPM pageModel) throws BPException
    {
        loadIDSelection(context, pageModel);
        // The edit index is derived from the page chosen in the pagination control, then stored in
        // the session as in the other paging handlers.
        pageModel.setPagePaginationAndEditIndices(pageModel.getPaginationControl().getSelectedPaginationPageIndex());

        String strItemIndex = (String) context.getAttribute(RequestContext.SESSION_SCOPE, "WORKPATTERNLIST_ITEMINDEX");
        if (!StringUtil.isEmpty(strItemIndex))
        {
            context.removeAttribute(RequestContext.SESSION_SCOPE, "WORKPATTERNLIST_ITEMINDEX");
        }
        int itemIndex = pageModel.getEditIndex();
        context.setAttribute(RequestContext.SESSION_SCOPE, "WORKPATTERNLIST_ITEMINDEX", Integer.toString(itemIndex));
    }
}
