package com.calbeno.web.fs.workrules.assignment;

import com.calbeno.web.fs.people.selection.CampaignSPPeopleSelectionPM;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * People selection for campaign assignment, based on the campaign and scheduling period selection
 * page.
 */
public class WorkRulesEmployeeAssignmentSelectionCampaignPM extends
        CampaignSPPeopleSelectionPM {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * @param rc RequestContext
     */
    public WorkRulesEmployeeAssignmentSelectionCampaignPM(RequestContext rc) {

        super(rc);
        
        // Remove the toggles
        m_showPhantomToggle = false;
        m_showPoolerToggle = false;
        m_hasNoCampaignMode = false;

    }

    /**
     * Creates an instance of the page model.
     * @param rc RequestContext
     * @return WorkRulesEmployeeAssignmentSelectionCampaignPM instance.
     */
    public static PageModel getInstance(RequestContext rc) {

        return getInstance(rc,
                WorkRulesEmployeeAssignmentSelectionCampaignPM.class);

    }

    /* (non-Javadoc)
     * @see com.fenlevo.web.uif.pagemodel.PageModel#getFormAction()
     */
    @Override
    public String getFormAction() {

        // Must match the form action registered for this page's request handler.
        return "workrules_employee_assignment_selection_campaign";

    }

}
