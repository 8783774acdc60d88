/*
 * Routes skill export requests by page action: DOWNLOAD_ACTION streams the export, DONE_ACTION
 * goes to the list page, and anything else shows the export dialog. Download and show both build a
 * new model through SkillPageModelFactory and fill it from the request parameters. After a
 * download the export page is shown again only when the model's page action is not
 * DOWNLOAD_SUCCESS, because on success the response already holds the file.
 */
package com.obritix.web.bbm.organization.setup.skill;

import com.obritix.common.logging.Category;
import com.obritix.web.bbm.Log;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

public class SkillExportRequestHandler extends RequestHandler {
    private static final Category log = Log.initCategory(
        SkillExportRequestHandler.class.getName());
    
    private static final String SKILLS_EXPORT = "skills_export";
    private static final String LIST_PAGE = "listPage";
    private static final String REQUIRED_VIEW_PRIVILEGE = "CORE.VIEWSKILLS";
    
    /**
     * The two action names match those submitted by handleDownload and handleDone in the model's
     * script.
     */
    public void processRequest(RequestContext context) throws Exception {
        if (isAction(context, "DOWNLOAD_ACTION")) {
            processDownload(context);
        } else if (isAction(context, "DONE_ACTION")) {
            processDone(context);
        } else {
            processExport(context);
        }
    }
    
    private void processExport(RequestContext context) {
        setNextPage(context, SKILLS_EXPORT);        
        
        SkillExportPageModel model = SkillPageModelFactory.createExportPageModel(context);
        model.extractParameters(context.getRequest());
        
        model.setPageDirty(false);
        context.setPageModel(model);
    }
    
    private void processDownload(RequestContext context) {
        // Without the skill view privilege nothing is exported and no next page is set here.
        if (!isAuthorized(context, REQUIRED_VIEW_PRIVILEGE)) {
            return;
        }

        SkillExportPageModel model = SkillPageModelFactory.createExportPageModel(context);
        model.extractParameters(context.getRequest());

        // actual export occur here
        try {
            model.processDownload(context);
        } catch (Exception ex) {
            log.error("Exception occurred whilst exporting skills.", ex);
            // Errors thrown out of the export are logged and shown as a page message, and the
            // export page is rendered again below.
            model.addPageMessage(3, "UploadDataFailure", "com.obritix.web.bbm.l10n.BbmWebBundle");
        }

        model.setPageDirty(false);
        
        // A null or non-success page action means no file was written, so the dialog and its
        // messages are shown again.
        if ((model.getPageAction() == null) || !model.getPageAction().equals(SkillExportPageModel.DOWNLOAD_SUCCESS)) {
            setNextPage(context, SKILLS_EXPORT);
            context.setPageModel(model);
        }
    }
    
    private void processDone(RequestContext context) {
        setNextPage(context, LIST_PAGE);
    }
}
