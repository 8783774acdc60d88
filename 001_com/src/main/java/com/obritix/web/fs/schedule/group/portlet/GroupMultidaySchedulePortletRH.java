/*
 * Handles requests for the multiday group schedule portlet. SAVE_ACTION copies the organization,
 * campaign, day count and sort order from the edit page into the portlet preferences, and
 * CANCEL_ACTION rebuilds the edit page without saving. Both actions mark the edit page complete so
 * it switches the portlet back to view mode. getPageModel gives every other request the view page.
 */
package com.obritix.web.fs.schedule.group.portlet;

import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.web.fs.schedule.group.GroupScheduleRH;
import com.calbeno.web.core.dashboard.pluto.PlutoPreferencesUtil;
import com.calbeno.web.core.dashboard.pluto.Preferences;
import com.fenlevo.web.uif.base.WebException;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;

public class GroupMultidaySchedulePortletRH extends GroupScheduleRH {

    /**
     * These preference keys are shared: this handler writes them, and both portlet pages read
     * them.
     */
    public static String EDIT_PARAM_ORG_ID = "orgId";
    public static String EDIT_PARAM_CAMPAIGN_ID = "campaignId";
    public static String EDIT_PARAM_NUM_DAYS = "numDays";
    public static String EDIT_PARAM_SORT_BY = "sortBy";

    @Override
    public void processCustomRequest(RequestContext context) throws WebException {

        if (isAction(context, "SAVE_ACTION")) {
            processSave(context);
        } else if (isAction(context, "CANCEL_ACTION")) {
            // Rebuilds the edit page from the posted parameters; savePressed false makes it emit
            // the "cancel" mode switch.
            GroupMultidaySchedulePortletEditPM model = new GroupMultidaySchedulePortletEditPM(context);
            model.extractParameters(context.getRequest());
            context.setPageModel(model);
            model.setEditComplete(true);
            model.setSavePressed(false);
        }

    }

    protected void processSave(RequestContext context) {
        // The edit page is installed and marked complete before the save is attempted, so it
        // switches back to view mode whether or not the save succeeds.
        GroupMultidaySchedulePortletEditPM model = new GroupMultidaySchedulePortletEditPM(context);
        model.extractParameters(context.getRequest());
        context.setPageModel(model);
        model.setEditComplete(true);
        model.setSavePressed(true);
        try {
            // A missing organization or campaign is stored as an empty string. The pages read an
            // empty value as absent, and when both are absent they fall back to the user's default
            // organization.
            String orgIDStr = "";
            if (model.getOrgID() != null) {
                orgIDStr = model.getOrgID().toString();
            }

            Preferences prefs = PlutoPreferencesUtil.getPortletPreferences(context, model.getTemplateID(),
                    model.getInstanceID());
            prefs.setValue(EDIT_PARAM_ORG_ID, orgIDStr);

            String campaignIDStr = "";
            if (model.getCampaignID() != null) {
                campaignIDStr = model.getCampaignID().toString();
            }

            prefs.setValue(EDIT_PARAM_CAMPAIGN_ID, campaignIDStr);
            prefs.setValue(EDIT_PARAM_NUM_DAYS,Integer.toString(model.getNumDays()));
            prefs.setValue(EDIT_PARAM_SORT_BY,model.getSortBy());
            // A not-found error on save is passed to the edit page as a message ID; any other
            // exception goes to handleUnableToUpdate below.
            try {
                prefs.savePortletPreferences();
            } catch (BbmObjectNotFoundException ex) {
                model.setSaveErrMsgID(ex.getMsgID());
            }

        } catch(Exception ex) {
            handleUnableToUpdate(model, ex);
            context.setPageModel(model);
        }
    }

    @Override
    public WorkpanePageModel getPageModel(RequestContext context) {
        // Any request not handled above is given the view page, built from the posted parameters.
        WorkpanePageModel model = new GroupMultidaySchedulePortletPM(context);
        model.extractParameters(context.getRequest());
        context.setPageModel(model);
        return model;
    }

}
