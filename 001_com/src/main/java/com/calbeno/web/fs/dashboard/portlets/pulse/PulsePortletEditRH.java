/*
 * Handles each edit request for the pulse portlet by building a fresh PulsePortletEditPM, filling
 * it from the request and registering it as the page model. On Save it writes the model's values
 * to the portlet preferences and persists them, recording any failure's message ID on the model.
 * On Cancel it only marks the edit complete. Marking the edit complete makes the model's
 * getHtmlDisplay add the script that returns the portlet to view mode. The preference keys written
 * here are the ones PulsePortletEditPM reads on its initial load.
 */
package com.calbeno.web.fs.dashboard.portlets.pulse;

import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.web.core.base.RequestHandler;
import com.calbeno.web.core.dashboard.pluto.PlutoPreferencesUtil;
import com.calbeno.web.core.dashboard.pluto.Preferences;
import com.fenlevo.web.uif.system.RequestContext;

import java.text.DateFormat;
import java.util.TimeZone;

// handle requests for editing the pulse portlet
public class PulsePortletEditRH extends RequestHandler
{

    //**************************************************************************
    //***** Constructors
    //**************************************************************************

    public PulsePortletEditRH()
    {
    }


    //**************************************************************************
    //***** RequestHandler methods
    //**************************************************************************

    public void processRequest(RequestContext context) throws Exception
    {
        // A new model is built for every request and is registered as the page model before the
        // action is handled.
        PulsePortletEditPM model = new PulsePortletEditPM(context);
        model.extractParameters(context.getRequest());
        context.setPageModel(model);

        if (model.isAction("SAVE_ACTION")) {
            model.setEditComplete(true);
            model.setSavePressed(true);
            // Preferences are addressed by the model's template and instance IDs.
            Preferences prefs = PlutoPreferencesUtil.getPortletPreferences(context, model.getTemplateID(), model.getInstanceID());
            // Stays null when no campaign is chosen, in which case the dates are formatted in the
            // formatter's default zone.
            TimeZone tz = null;

            if (model.getStatisticType()!=null) {
                // The statistic is stored as its numeric id, e.g. FTE as "8".
                prefs.setValue("statisticType", (model.getStatisticType().getId())+"");
            }
            if (model.getCampaignID() != null) {
                prefs.setValue("campaignId", model.getCampaignID().toString());
                tz=PulsePortletUtil.getCampaignTimeZone(model.getCampaignID());
            }
            if (model.getQueueID()!=null)
            	prefs.setValue("queueId", model.getQueueID().toString());
            
            //save portlet preferences for date picker. TODO: Move to util
            if (model.getDatePickerType()!=null)
                prefs.setValue("datepickertype", model.getDatePickerType());
            // Last-N values are saved only for pickers other than the date range. A null picker
            // type is treated as a picker other than the date range.
            if (model.getLastNPeriods() != Integer.MIN_VALUE && !"dateRange".equals(model.getDatePickerType()))
                prefs.setValue("lastNPeriods", model.getLastNPeriods()+"");
            // These keys must match the ones PulsePortletEditPM reads, including the casing of
            // lastNperiodtype.
            if (model.getLastNPeriodType() != -1 && !"dateRange".equals(model.getDatePickerType()))
                prefs.setValue("lastNperiodtype", model.getLastNPeriodType()+"");
            //save start and End dates of date range picker
            if (model.getDateRangeStartDate() != null && "dateRange".equals(model.getDatePickerType())){
                // Uses the FULL date and time style with the default locale; when the campaign's
                // zone is known, it sets the zone the text is written in.
                DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
                if (tz != null)
                	dateFormat.setTimeZone(tz);
                prefs.setValue("dateRangeStartDate", dateFormat.format(model.getDateRangeStartDate()));
            }
            if (model.getDateRangeEndDate() != null && "dateRange".equals(model.getDatePickerType())){
                DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
                if (tz != null)
                	dateFormat.setTimeZone(tz);
                prefs.setValue("dateRangeEndDate", dateFormat.format(model.getDateRangeEndDate()));
            }

            //save trim to HOO boolean
            if (model.getTrimToHOO() != null)
            	prefs.setValue("trimToHOO", model.getTrimToHOO().toString());
            try
            {
                // Only BbmObjectNotFoundException is caught here. Its message ID is kept for
                // getHtmlDisplay to show, while the edit still counts as complete.
                prefs.savePortletPreferences();
            }
            catch (BbmObjectNotFoundException ex)
            {
                model.setSaveErrMsgID(ex.getMsgID());
            }
        } else if (model.isAction("CANCEL_ACTION")) {
            // Cancel stores nothing; with savePressed false, the cancel variant of the mode-switch
            // script is chosen.
            model.setEditComplete(true);
            model.setSavePressed(false);
        }
    }
}
