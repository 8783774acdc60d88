/*
 * Handles the skill import popup. An upload action first checks the configure-skills privilege,
 * builds the import page model through SkillPageModelFactory and lets that model process the
 * upload; a failure there becomes a page message. Any other action only rebuilds the model from
 * the request. In both paths the model is marked not dirty and is placed on the context for
 * display.
 */
package com.obritix.web.bbm.organization.setup.skill;

import com.obritix.common.logging.Category;
import com.obritix.web.bbm.Log;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

public class SkillImportRequestHandler
    extends RequestHandler
{
    private static final Category log = Log.initCategory(SkillImportRequestHandler.class.getName());
    private static final String REQUIRED_CONFIG_PRIVILEGE = "CORE.CONFIGURESKILLS";

    public SkillImportRequestHandler()
    {
    }

    public void processRequest(RequestContext context)
        throws Exception
    {
        // Only UPLOAD_ACTION reaches the authorization check; every other action, including the
        // first load of the popup, goes to processImport.
        if(isAction(context, "UPLOAD_ACTION"))
            processUpload(context);
        else
            processImport(context);
    }

    private void processImport(RequestContext context)
    {
        SkillImportPageModel model = SkillPageModelFactory.createImportPageModel(context);
        model.extractParameters(context.getRequest());
        model.setPageDirty(false);
        context.setPageModel(model);
    }

    private void processUpload(RequestContext context)
    {
        // authorization
        if (!isAuthorized(context, REQUIRED_CONFIG_PRIVILEGE)) return;

        SkillImportPageModel model = SkillPageModelFactory.createImportPageModel(context);
        model.extractParameters(context.getRequest());
        try
        {
            model.processUpload(context);
        }
        catch (Exception ex)
        {
            // Any exception from the model's upload is logged at info level and turned into an
            // error page message, so the popup still renders instead of the request failing.
            log.info ("Exception occurred whilst importing skills, message [" +
                      ex.getLocalizedMessage() + "]");
            model.addPageMessage(3, "UploadDataFailure", "com.obritix.web.bbm.l10n.BbmWebBundle");
        }

        // The model is marked not dirty on both the success and the failure path.
        model.setPageDirty(false);

        // Display done button if upload succeeds
        if(model.getPageAction() != null &&  model.getPageAction().equals("UPLOAD_SUCCESS"))
            model.setShowDoneButton(true);

        context.setPageModel(model);
    }
}
