/*
 * Campaign variant of the skills employee assignment page. It is not by organisation, it resolves
 * the request's scheduling period and that period's campaign, and it uses both for the time period
 * selector. Before loading, it clears an employee selection that is no longer valid.
 */
package com.calbeno.web.fs.skills;

import com.obritix.common.datatypes.ID;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.workload.queue.selection.QueueFilterUtil;
import com.obritix.web.core.pagecomponent.time.TimePeriodSelectorController;
import com.obritix.web.core.pagecomponent.time.TimePeriodSelectorSPController;
import com.calbeno.web.fs.workrules.assignment.WorkRulesEmployeeAssignmentUtil;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

public class SkillsEmployeeAssignmentCampaignPM extends SkillsEmployeeAssignmentPM
{
	private static final long serialVersionUID = 1L;
	
	
	public SkillsEmployeeAssignmentCampaignPM(RequestContext context)
	{
		super(context);
		
		isByOrg = false;
    	
	    try
	    {
	    	// If any lookup throws, the error goes to the shared handler and the remaining fields
	    	// stay unset.
	    	ID spID = QueueFilterUtil.retrieveSchedulingPeriodID(context);
	    	
	    	if(spID !=null)
	    	{
	    		this.selectedSP = CampaignModelHandler.getSchedulingPeriodByID(m_context, spID);
	    	}	    	
	    	
	    	if(selectedSP != null)
	    	{
	    		this.selectedCampaign = CampaignModelHandler.getCampaign(context, selectedSP.getCampaignID());	    	
	    	}
	    	
	    }
		catch (Exception e)
		{
			handleUnableToLoadDataError(log, e);			
		}
		
	}
	
	public static SkillsEmployeeAssignmentCampaignPM getInstance(RequestContext context)
	{
		return PageModel.getInstance(context, SkillsEmployeeAssignmentCampaignPM.class);
	}


	@Override
	protected TimePeriodSelectorController getTimePeriodSelectorController()
	{
		// Returns null unless both the campaign and the scheduling period were resolved in the
		// constructor.
		if(selectedCampaign!=null && selectedSP!=null)
		{
			return new TimePeriodSelectorSPController(selectedCampaign, this.selectedSP);
		}

		return null;
	}
	
	@Override
	protected void loadData() throws Exception
	{
		// An invalid selection is cleared from both the model and its cache before the base load
		// runs, so the base load never uses it.
		if( !WorkRulesEmployeeAssignmentUtil.checkIfEmployeeSelectionIsValid(getSelectedID(), getRequestContext()) )
		{
			setSelectedID(null);
			clearCachedSelectedID();
		}
		
		super.loadData();
	}

}
