/*
 * Campaign-mode variant of the employee assignment page model. The constructor sets the mode flags
 * and resolves the current scheduling period, and from it the campaign. The time period selector
 * is built from these two values. Before the inherited loading runs, loadData drops an employee
 * selection that the assignment utility reports as invalid.
 */
package com.calbeno.web.fs.workrules.assignment;

import com.obritix.common.datatypes.ID;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.workload.queue.selection.QueueFilterUtil;
import com.obritix.web.core.pagecomponent.time.TimePeriodSelectorController;
import com.obritix.web.core.pagecomponent.time.TimePeriodSelectorSPController;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Class to specify logic which is specific to Campaign Assignment.
 */
public class WorkRulesEmployeeAssignmentCampaignPM extends
		WorkRulesEmployeeAssignmentPM {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 * 
	 * @param rc The request context.
	 */
	public WorkRulesEmployeeAssignmentCampaignPM(RequestContext rc) {
		
		super(rc);
		
		// Turns off organization mode and time bank assignment, and turns on campaign mode and the
		// assignment rule, which the parent's save path and display read.
		this.isByOrg = false;
		this.isAssignmentRuleVisible = true;
		this.isCampaignMode = true;
		this.isTimeBankAssignmentVisible = false;
		
		try {	
			
			// Any failure while looking up the period or campaign goes to
			// handleUnableToLoadDataError, and selectedSP or selectedCampaign may then stay null.
			ID spID = QueueFilterUtil.retrieveSchedulingPeriodID(rc);
			
			if (spID != null) {
				
				selectedSP = CampaignModelHandler.getSchedulingPeriodByID(this.m_context, spID);
				
			}
			
			if (selectedSP != null) {
				
				selectedCampaign = CampaignModelHandler.getCampaign(rc, selectedSP.getCampaignID());
							
			}
		
		} catch(Exception ex) {
			
			handleUnableToLoadDataError(log, ex);
			
		}
		
	}

	/**
	 * Creates an instance of the page model.
	 * 
	 * @param rc RequestContext
	 * @return WorkRulesEmployeeAssignmentCampaignPM instance.
	 */
	public static WorkRulesEmployeeAssignmentCampaignPM getInstance(
			RequestContext rc) {
		return PageModel.getInstance(
				rc, WorkRulesEmployeeAssignmentCampaignPM.class);
	}

	/*
	 * (non-Javadoc)
	 * @see com.calbeno.web.fs.workrules.assignment.WorkRulesEmployeeAssignmentPM#getTimePeriodSelectorController()
	 */
	@Override
	protected TimePeriodSelectorController getTimePeriodSelectorController() {

		// Returns null unless both the campaign and the scheduling period were resolved in the
		// constructor.
		if (selectedCampaign != null && selectedSP != null) {
			
			return new TimePeriodSelectorSPController(selectedCampaign, selectedSP);
				
		}
		
		return null;		
		
	}
	
	/* (non-Javadoc)
	 * @see com.calbeno.web.fs.workrules.assignment.WorkRulesEmployeeAssignmentPM#loadData()
	 */
	@Override
	protected void loadData() throws Exception {

		// The selection and its cached copy are both cleared before super.loadData, so the parent
		// loads with no employee selected.
		if(!WorkRulesEmployeeAssignmentUtil.checkIfEmployeeSelectionIsValid(getSelectedID(), getRequestContext()) ) {
			setSelectedID(null);
			clearCachedSelectedID();
			
		}
		
		super.loadData();
	}


}
