/*
 * Handles the popup that adds employee templates to a scheduling period. On ADD_ACTION it reuses
 * this request's page model, flags it to close the window on load, reads the request parameters
 * into it (owner ID and the comma-joined selected IDs that the Save button's script writes) and
 * saves. Any other action builds a new page model from the parameters and sets it as the page to
 * show.
 */
package com.calbeno.web.fs.staffingprofiles;

import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.SPEmpTemplate;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;

/**
 * This is the request handler for the add Employee Template-floating profile mapping popup.
 *
 */
public class StaffingProfilesListPopupRH extends RequestHandler {

    /*
     * @see com.fenlevo.web.uif.base.UifObject#processRequest(com.fenlevo.web.uif.system.RequestContext)
     */
    public void processRequest(RequestContext context) throws Exception {
        if (isAction(context, "ADD_ACTION")) {
            StaffingProfilesListPopupPM pm = StaffingProfilesListPopupPM.getInstance(context);
            pm.setShouldCloseOnLoad(true);      // If OK, then close the window
            pm.extractParameters(context.getRequest());
            processSave(context, pm);
        }
        else {
            StaffingProfilesListPopupPM pm = new StaffingProfilesListPopupPM(context);
            pm.extractParameters(context.getRequest());
            context.setPageModel(pm);
        }
    }
    
    /**
     * Each selected template ID becomes one SPEmpTemplate with default limits. Records are created
     * one call at a time, so an empty selection creates nothing. A failure partway through leaves
     * the earlier records created.
     */
    void processSave(RequestContext context, StaffingProfilesListPopupPM pm) throws Exception {
        Collection<SPEmpTemplate> colSPEmpTemplates = pm.getSPEmpTemplates(context);
        
        CampaignManager campaignMgr = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
         
        // create each selected staffing profile
        for (SPEmpTemplate colspEmpTemplate : colSPEmpTemplates) {
            campaignMgr.createSPEmpTemplate(colspEmpTemplate);
        }
    }
}
