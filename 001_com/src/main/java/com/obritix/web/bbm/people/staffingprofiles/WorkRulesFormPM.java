/*
 * Form page model for work rules that apply either to an organization or to a campaign or
 * scheduling period, depending on isByOrg. In campaign mode, setSelectedID splits the raw
 * selection into a campaign ID and a scheduling period ID. loadData then looks up the selected
 * entity and replaces the target time zone with that entity's zone. getTimeZoneOffset turns that
 * zone into an offset for the current date. So setSelectedID must run before loadData, and isByOrg
 * must already hold its final value when it does.
 */
package com.obritix.web.bbm.people.staffingprofiles;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.campaign.selection.CampaignSchedulingPeriodSelectionUtil;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.fenlevo.web.uif.pagemodel.WorkpaneFormPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.TimeZoneOverrideUtil;

import java.util.Date;
import java.util.TimeZone;

public abstract class WorkRulesFormPM extends WorkpaneFormPM {

    /**
     * Defaults to organization mode; both setSelectedID and loadData branch on it, so a subclass
     * must change it before either of them runs.
     */
    protected boolean isByOrg = true;
    protected Organization selectedOrg = null;
    protected Campaign selectedCampaign = null;
    protected SchedulingPeriod selectedSchedulingPeriod = null;
    /**
     * Starts as the viewer's time zone and is replaced by the organization's or campaign's zone
     * only when loadData finds a selected ID.
     */
    private TimeZone optimizationTargetTimeZone;

    private String m_selectedCampaignID;
    private String m_selectedSchedulingPeriodID;
    
    public WorkRulesFormPM(RequestContext context) {
        super(context, 1);
        
        optimizationTargetTimeZone = context.getViewingTimeZone();
        
        setRenderJavaScriptIfDisabled(true);

    }

    /**
     * More than one target ID means several rules are edited at once, while zero IDs (see
     * isCreateNew) means a new rule is being created.
     */
    protected boolean isMultiEdit() {
        return (getPerformActionOnIDSize() > 1);
    }
    
    protected boolean isCreateNew() {
        return (getPerformActionOnIDSize() == 0);
    }
       
    /**
     * @see com.fenlevo.web.uif.pagemodel.PageModel#loadData()
     */
    protected void loadData() throws Exception {
        super.loadData();
        ID selectedID = getSelectedIDObject();
        if (selectedID != null) {
            if (isByOrg) {
                // get selected organizaiton
                selectedOrg = OrganizationModelHandler.getOrganization(m_context, selectedID);
                optimizationTargetTimeZone = selectedOrg.getTimeZone();
            } else {
                // determine if we have selected a campaign or scheduling period
                if (getSelectedCampaignID() == null || getSelectedCampaignID().length() == 0) {
                    // we have a scheduling period
                    selectedSchedulingPeriod = CampaignModelHandler.getSchedulingPeriodByID(m_context, new ID(getSelectedSchedulingPeriodID()));
                    // A scheduling period selection still loads its owning campaign, because the
                    // time zone below is always read from the campaign.
                    selectedCampaign = CampaignModelHandler.getCampaign(m_context, selectedSchedulingPeriod.getCampaignID());
                
                } else {
                    // we have a campaign
                    selectedCampaign = CampaignModelHandler.getCampaign(m_context, new ID(getSelectedCampaignID()));
                }
                optimizationTargetTimeZone = selectedCampaign.getTimeZone();
            }            
        }
    }
    
    protected int getTimeZoneOffset() {
        return TimeZoneOverrideUtil.getTimeZoneOffset(m_context, optimizationTargetTimeZone, new Date());
    }
    
    @Override
    public void setSelectedID(String ids) {
        super.setSelectedID(ids);
        
        // In campaign mode the raw selection mixes "c:" and "s:" prefixed IDs; an empty campaign
        // result later tells loadData that a scheduling period was picked.
        if (!isByOrg) {
            setSelectedCampaignID(CampaignSchedulingPeriodSelectionUtil.extractIDs(getSelectedID(), "c:"));
            setSelectedSchedulingPeriodID(CampaignSchedulingPeriodSelectionUtil.extractIDs(getSelectedID(), "s:"));
        }
    }
    
    public String getSelectedCampaignID() {
        return m_selectedCampaignID;
    }

    public void setSelectedCampaignID(String selectedCampaignID) {
        m_selectedCampaignID = selectedCampaignID;
    }    
    
    public String getSelectedSchedulingPeriodID() {
        return m_selectedSchedulingPeriodID;
    }

    public void setSelectedSchedulingPeriodID(String selectedSchedulingPeriodID) {
        m_selectedSchedulingPeriodID = selectedSchedulingPeriodID;
    } 
}
