/*
 * Dispatches the actions of the skill list and edit pages. Add and edit open the edit page only
 * for users with the configure-skills privilege; save validates the form, then creates or updates
 * the skill. Delete and confirmed delete remove the first selected skill through base-class
 * helpers, and done, new-ID and unmatched actions go back to the list. Save and both deletes set
 * the next page before their authorization check, so a denied request still has a destination.
 */
package com.obritix.web.bbm.organization.setup.skill;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.skill.SkillModelHandler;
import com.obritix.web.core.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;

public class SkillRequestHandler extends RequestHandler
{
    private static final Category log = Log.initCategory(com.obritix.web.bbm.organization.setup.skill.SkillRequestHandler.class.getName());
    private static final String REQUIRED_CONFIG_PRIVILEGE = "CORE.CONFIGURESKILLS";
    private static final String LIST_PAGE = "listPage";
    private static final String FORM_PAGE = "editPage";

    public SkillRequestHandler()
    {
    }

    public void processRequest(RequestContext context)
        throws Exception
    {
        // The tests run in this order; NEW_ID_ACTION is handled just like DONE_ACTION, and
        // anything unmatched falls through to processRefresh.
        if(isAction(context, "ADD_ACTION") || isAction(context, "EDIT_ACTION"))
            goToFormPage(context);
        else
        if(isAction(context, "DONE_ACTION"))
            processDone(context);
        else
        if(isAction(context, "NEW_ID_ACTION"))
            processDone(context);
        else
        if(isAction(context, "SAVE_ACTION"))
            processSave(context);
        else
        if(isAction(context, "DELETE_ACTION"))
            processDelete(context);
        else
        if(isAction(context, "CONFIRMED_DELETE_ACTION"))
            processForceDelete(context);
        else
            processRefresh(context);
    }

    private void goToFormPage(RequestContext context)
    {
        // Users without the privilege are sent back to the list page instead of the form.
        if(isAuthorized(context, "CORE.CONFIGURESKILLS"))
            setNextPage(context, "editPage");
        else
            setNextPage(context, "listPage");
    }

    private void processSave(RequestContext context)
        throws RemoteException, MultiUserException
    {
        // Set first, so a return after a failed authorization check still leaves the edit page as
        // the destination.
        setNextPage(context, "editPage");
        // authorization
        if(!isAuthorized(context, "CORE.CONFIGURESKILLS"))
            return;
        com.obritix.web.bbm.organization.setup.skill.SkillEditPageModel model = new com.obritix.web.bbm.organization.setup.skill.SkillEditPageModel(context);
        model.extractParameters(context.getRequest());
        // If validation reports an error, the save is skipped and the final hasError check sends
        // the user back to the edit page.
        model.validate();
        if(!model.hasError())
        {
            Skill skill = model.getSkill();
            try
            {
                // The name is trimmed before either the create or the save, so surrounding spaces
                // are never stored.
                skill.setName(skill.getName().trim());
                if(model.isNew())
                {
                    ID newID = SkillModelHandler.createSkill(skill);
                    // After a create, a fresh list model holding only the new skill's ID as its
                    // action ID replaces the page model.
                    com.obritix.web.bbm.organization.setup.skill.SkillListPageModel listModel = new com.obritix.web.bbm.organization.setup.skill.SkillListPageModel(context);
                    listModel.setPerformActionOnIDs(new ID[] {
                        newID
                    });
                    context.setPageModel(listModel);
                } else
                {
                    SkillModelHandler.saveSkill(context, skill);
                }
            }
            catch(BbmCreateDuplicateKeyException ex)
            {
                String msgID = "ORG_SKILL_ERROR_SAVE_DUPLICATE_KEY";
                // The duplicate-key message is localized here; if localization itself fails, the
                // page message is still added with empty text.
                log.l7dError(msgID, ex);
                String localizedMessage = "";
                try
                {
                    localizedMessage = context.getLocalizer().i18n("com.obritix.web.bbm.l10n.BbmWebBundle", msgID);
                }
                catch (Exception ex2)
                {
                    log.l7dError(msgID, ex2);
                }
                model.addPageMessage(3, localizedMessage);
            }
            catch(BbmUpdateException ex)
            {
                // An update failure reuses the duplicate-key message ID of a failed create.
                String msgID = "ORG_SKILL_ERROR_SAVE_DUPLICATE_KEY";
                log.l7dError(msgID, ex);
                String localizedMessage = "";
                try
                {
                    localizedMessage = context.getLocalizer().i18n("com.obritix.web.bbm.l10n.BbmWebBundle", msgID);
                }
                catch (Exception ex2)
                {
                    log.l7dError(msgID, ex2);
                }
                model.addPageMessage(3, localizedMessage);
            }
            catch(Exception e)
            {
                String msgID = "ORG_SKILL_ERROR_SAVE";
                log.l7dError(msgID, e);
                // Unlike the two branches above, this one passes the message ID and bundle name
                // for the page model to localize.
                model.addPageMessage(3, msgID, "com.obritix.web.bbm.l10n.BbmWebBundle");
            }
        }
        // On error the edit model is put back on the context so the edit page renders with its
        // page messages; on success only the next page changes.
        if(model.hasError())
        {
            context.setPageModel(model);
            setNextPage(context, "editPage");
        } else
        {
            setNextPage(context, "listPage");
        }
    }

    private void processDelete(RequestContext context)
    {
        setNextPage(context, "listPage");
        // authorization
        if (!isAuthorized(context, REQUIRED_CONFIG_PRIVILEGE)) return;

        SkillListPageModel model = new SkillListPageModel(context);
        model.extractParameters(context.getRequest());
        ID ids[] = model.getSelectedSkillIDs();
        ID id = ids[0];
        // The base-class helper deletes the SKILL object and reports a failure with the given
        // message IDs on the list model, which is then put on the context.
        processDelete(context, id, "SKILL", model, "ORG_SKILL_DELETE_FAILURE", "com.obritix.web.bbm.l10n.BbmWebBundle", "ORG_SKILL_DELETE_FAILURE", log);
        context.setPageModel(model);
    }

    private void processForceDelete(RequestContext context)
    {
        setNextPage(context, "listPage");

        if (!isAuthorized(context, REQUIRED_CONFIG_PRIVILEGE)) return;

        SkillListPageModel model = new SkillListPageModel(context);
        model.extractParameters(context.getRequest());
        ID ids[] = model.getSelectedSkillIDs();
        ID id = ids[0];
        // Same flow as processDelete, but through the base class's force-delete helper.
        processForceDelete(context, id, "SKILL", model, "ORG_SKILL_DELETE_FAILURE", "com.obritix.web.bbm.l10n.BbmWebBundle", "ORG_SKILL_DELETE_FAILURE", log);
        context.setPageModel(model);
    }

    private void processDone(RequestContext context)
    {
        // Only switches to the list page, without placing a page model on the context.
        setNextPage(context, "listPage");
    }

    private void processRefresh(RequestContext context)
    {
        setNextPage(context, "listPage");
    }
}
