/*
 * Checks whether a string of selected work-resource IDs names only employees assigned to the
 * campaign for the scheduling period held in the request context. It resolves the period and
 * campaign IDs from the context and loads the campaign's work-resource assignments between the
 * period's start and end times. It then removes phantom IDs from the selection and answers true
 * only if every remaining selected ID is among the assigned ones.
 */
package com.calbeno.web.fs.workrules.assignment;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.campaign.model.CampaignWorkResource;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.workload.queue.selection.QueueFilterUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.fs.workrules.WorkRulesModelHandler;
import com.fenlevo.web.uif.Log;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;

public class WorkRulesEmployeeAssignmentUtil {
    private static Category log = Log.initCategory(WorkRulesEmployeeAssignmentUtil.class.getName());
    
    public static boolean checkIfEmployeeSelectionIsValid(String selectedIDs, RequestContext context) throws Exception {
        // A null or empty selection counts as invalid and returns false; so do a missing period, a
        // missing campaign or an unknown period.
        if(selectedIDs != null && selectedIDs.length() > 0) {
            ID spID = QueueFilterUtil.retrieveSchedulingPeriodID(context);
            if(spID == null) {
                return false;
            }
            SchedulingPeriod sp = CampaignModelHandler.getSchedulingPeriodByID(context, spID);
            if (sp == null) {
                return false;
            }
            ID campaignID = QueueFilterUtil.retrieveCampaignID(context);
            if (campaignID == null) {
                //This should never occur except due to code bugs.
                log.warn("Warning: inconsistent state detected in WorkRulesEmployeeAssignmentUtil.checkIfEmployeeSelectionIsValid."
                        + "Campaign ID = null when SP ID = " + sp.getID(), new IllegalArgumentException());
                return false;
            }
            ArrayList<ID> campaignSPEmployees = new ArrayList<ID>();
            Collection<ID> selectedEmployees = StringUtil.parseIDStringToCollection(selectedIDs);
            Collection<CampaignWorkResource> campaignEmployees = 
                WorkRulesModelHandler.getCampaignWorkResourceAssignments(context, campaignID, sp.getStartTime(), sp.getEndTime());
           
            for(CampaignWorkResource cwr : campaignEmployees) {
                campaignSPEmployees.add(cwr.getWorkResourceID());
            }
            
            // What-if mode picks which schedule manager does the phantom filtering.
            ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager(context.isInWhatIfMode());
            selectedEmployees = sam.filterPhantomIDsFromWorkResourceIDList(selectedEmployees);
            
            // The test uses the filtered selection, so phantom IDs never cause a failure. Example:
            // assigned {A,B,C} with selection {A,C} gives true, and selection {A,D} gives false.
            // An empty filtered selection gives true.
            return campaignSPEmployees.containsAll(selectedEmployees);            
        }
        return false;        
    }
}
