/*
 * Handles the save and delete posts of the staffing profile list, matching the literal SAVE_ACTION
 * and DELETE_ACTION. Both actions fetch the list page model for this request and run the matching
 * step. Any exception, from the step or from fetching the model, becomes a severity 3 error
 * message on the context's current page model. Delete removes the templates whose IDs the model
 * collected. Save validates first, then writes the templates and the scheduling period's minimum
 * and maximum phantoms. Each step clears the context's page model only on success.
 */
package com.calbeno.web.fs.staffingprofiles;

import com.obritix.common.base.BPException;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.SPEmpTemplate;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.web.core.base.RequestHandler;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Request handler for the StaffingProfiless manage popup and embedded UI.
 */
public class StaffingProfilesRH extends RequestHandler {

    // ****************************************************************************
    // *** Static Constants.
    // ****************************************************************************
    public static final String STAFFING_PROFILE_ADD = "STAFFING_PROFILE_ADD";
    public static final String STAFFING_PROFILE_REMOVE = "STAFFING_PROFILE_REMOVE";
    public static final String STAFFING_PROFILE_SAVE = "STAFFING_PROFILE_SAVE";
    public static final String STAFFING_PROFILE_REVERT = "STAFFING_PROFILE_REVERT";

    /*
     * @see com.fenlevo.web.uif.base.UifObject#processRequest(com.fenlevo.web.uif.system.RequestContext)
     */
    public void processRequest(RequestContext context) throws Exception {
        if (isAction(context, "SAVE_ACTION")) {
            try {
                StaffingProfilesListPM pm = StaffingProfilesListPM.getInstance(context);
                processSave(context, pm);
            }
            catch (Exception ex) { // report the failure as a page message
                // The message goes on whatever model the context currently holds. When none is
                // set, the failure is reported nowhere.
                PageModel pm = context.getPageModel();
                if (pm != null) {
                    pm.addPageMessage(3,
                            "STAFFING_PROFILES_ERROR_DURING_SAVE",
                            "com.obritix.web.fs.l10n.FsWebBundle");
                }
            }
        }
        else if (isAction(context, "DELETE_ACTION")) {
            try {
                StaffingProfilesListPM pm = StaffingProfilesListPM.getInstance(context);
                processDelete(context, pm);
            }
            catch (Exception ex) {
                PageModel pm = context.getPageModel();
                if (pm != null) {
                    pm.addPageMessage(3,
                            "STAFFING_PROFILES_ERROR_DURING_REMOVE",
                            "com.obritix.web.fs.l10n.FsWebBundle");
                }
            }

        }
    }

    /**
     * Deletes the staffing profiles the action was performed on.
     * 
     * @param context the RequestContext.
     * @param pageModel the StaffingProfilesListPM.
     * @throws BPException on processing error.
     */
    protected void processDelete(RequestContext context, StaffingProfilesListPM pageModel)
            throws BPException {
        CampaignManager campaignMgr = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
        try {
            // All IDs are sent to the manager in one call rather than deleted one by one.
            campaignMgr.deleteSPEmpTemplate(pageModel.getPerfromActionOnIDsAsCollection());
        }
        catch (Exception rEx) {
            // Every failure, runtime ones included, is rethrown as BPException, which
            // processRequest turns into the remove error message.
            throw new BPException(rEx);
        }
        // Reached only after the delete call returns without an exception.
        context.setPageModel(null);
    }

    /**
     * Perform save operations.
     * 
     * @param context The RequestContext.
     * @param pageModel The StaffingProfilesListPM.
     * @throws BPException
     */
    protected void processSave(RequestContext context, StaffingProfilesListPM pageModel)
            throws BPException {
        // On failed validation nothing is written, and the same model is set back on the context
        // instead of being cleared.
        if (pageModel.validate()) {
            CampaignManager campaignMgr = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
            Collection<SPEmpTemplate> spEmpTemplates = pageModel.getSPEmpTemplates();

            // A one-element list, because updateSchedulingPeriods takes a collection.
            Collection<SchedulingPeriod> spCol = new ArrayList<SchedulingPeriod>();
            try {
                // Update the staffing profiles.
                campaignMgr.updateSPEmpTemplate(spEmpTemplates);

                // Also update this Scheduling Period's min and max allowed Phantoms.
                ID id = pageModel.getSchedulingPeriodID();
                // The period is fetched fresh from the manager, and only its phantom limits are
                // overwritten from the model. Its other fields keep their stored values.
                SchedulingPeriod sp = campaignMgr.getSchedulingPeriodByID(id);
                sp.setMinPhantoms(pageModel.getSPMinPhantoms());
                sp.setMaxPhantoms(pageModel.getSPMaxPhantoms());
                spCol.add(sp);
                campaignMgr.updateSchedulingPeriods(spCol);
            }
            catch (RemoteException ex) {
                throw new BPException(ex);
            }
            // Runs only after both updates succeed.
            context.setPageModel(null);
        }
        else
            context.setPageModel(pageModel);
    }
}
