package com.obritix.web.bbm.activity;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.web.bbm.Log;
import com.obritix.web.core.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ResourceBundle;

/**
 *  The SpecialActivityRequestHandler class provides a template
 *  for submission of the special activity form.  It takes
 *  the form data from the HttpServletRequest and updates the
 *  Activity objects in the model.
 */
public class SpecialActivityRequestHandler extends RequestHandler
{
    private static final Category log = Log.initCategory(SpecialActivityRequestHandler.class.getName());
    private ResourceBundle m_bbmBundle;
    private Localizer m_localizer;

    /**
     *  This method is called to process all requests.
     *
     *  @param context       The request context for the incoming request.
     */
    public void processRequest(RequestContext context)
    {
        m_localizer = context.getLocalizer();
        // The bundle is loaded before dispatch because both handlers use it to report failures.
        // Any action other than save or cancel is ignored.
        m_bbmBundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");

        if(this.isAction(context, "SAVE_ACTION"))
            processFormSave(context);
        else if (this.isAction(context, "CANCEL_ACTION"))
            processFormCancel(context);
    }

    /**
     *  Process the form save by updating the special activity overrides.
     */
    private void processFormSave(RequestContext context)
    {
        try
        {
            // A fresh model is built from this request. extractParameters creates the attribute
            // forms, which getDuration needs through getAttributesPC.
            SpecialActivityFormPageModel formModel = new SpecialActivityFormPageModel(context);
            formModel.extractParameters(context.getRequest());
            ID selectedOrgID = formModel.getSelectedIDObject();

            // Vacation is saved on its own because it is stored as a chosen activity, not as a
            // duration and tolerance pair.
            ActivityModelHandler.setVacationOverride(context,selectedOrgID, formModel.getSelectedVacationActivityID());

            // Starts at 1 to skip vacation at index 0. Fields missing from the request write back
            // their stored values, because getDuration and getTolerance fall back to the database.
            for (int i = 1; i < SpecialActivityFormPageModel.NUM_SPECIAL_ACTIVITIES; i++)
            {
                ID activityID = (SpecialActivityFormPageModel.specialActivityIDs[i]);
                ActivityModelHandler.setMaxDurationOverride(context, selectedOrgID,
                                                            activityID, formModel.getDuration(activityID));
                ActivityModelHandler.setAdherenceToleranceOverride(context, selectedOrgID,
                                                                   activityID, formModel.getTolerance(activityID));
            }
        }
        catch(Exception e)
        {
            // Overrides written before the failure are not undone here. The message is added to
            // the ActivityFormPageModel instance, not to this form.
            log.l7dError("ACTIVITY_UPDATE_FAILURE");

            ActivityFormPageModel formModel = ActivityFormPageModel.getInstance(context);
                    formModel.addPageMessage(3, m_localizer.i18n(m_bbmBundle, "ACTIVITY_UPDATE_FAILURE"));   
        }
    }

    /**
     *  Cancel the form edit by changing back to the
     *  current form settings.
     */
    private void processFormCancel(RequestContext context)
    {
        try
        {
            SpecialActivityFormPageModel formModel =
                    new SpecialActivityFormPageModel(context);
            formModel.extractParameters(context.getRequest());

            //Reset all the data in the form back to the current data!!
            formModel.setCancelled(true);

            //set the updated page model.
            context.setPageModel(formModel);
        }
        catch(Exception e)
        {
        	log.l7dError("ACTIVITY_UPDATE_FAILURE");
            
            ActivityFormPageModel formModel = ActivityFormPageModel.getInstance(context);
            formModel.addPageMessage(3, m_localizer.i18n(m_bbmBundle, "ACTIVITY_UPDATE_FAILURE"));   
        }
    }
}
