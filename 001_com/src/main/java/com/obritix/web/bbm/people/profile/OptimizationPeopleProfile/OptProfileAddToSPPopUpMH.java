package com.obritix.web.bbm.people.profile.OptimizationPeopleProfile;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.CampaignWorkResource;
import com.obritix.web.bbm.Log;
import com.obritix.web.core.base.ModelHandler;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.wfm.WfmModelHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;

/**
 *	Model handler for Schedule Planning people panel.
 *
 */

public class OptProfileAddToSPPopUpMH extends ModelHandler
{
	public static final Category LOG = Log.initCategory( OptProfileAddToSPPopUpMH.class.getName() );
	
	/**
	 * Call manager factory to get a Campaign Manager instance
	 * 
	 * @return the campaign manager for the current (what-if or regular) mode
	 * @throws BbmException
	 */
	public static CampaignManager getCampaignManager(RequestContext context) throws BbmException {
		// What-if mode selects a separate manager, so reads and writes go to that mode's data.
		return WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
	}

	
	/** Add collection of employees to a scheduling period.
	 *  Does nothing if no employees or no scheduling period are given.
	 */
	public static void addEmployeestoSP(RequestContext context, ID spID, Collection<ID> empIDs)
			throws BbmCreateException, RemoteException, BbmException {
		
		// Returns without contacting the manager when there is nothing to link.
		if (empIDs == null || empIDs.isEmpty() || spID == null)
			return;

		getCampaignManager(context).linkWorkResourcesToSchedulingPeriod(spID, empIDs);
	}
	
	
	/**
	 * Passes everything through unchanged, with no null or empty check here.
	 */
	public static void removeEmployeesFromSP(RequestContext context, ID spID, ID spDEID, Collection<ID> empIDs)
			throws BbmCreateException, RemoteException, BbmException {
		
		WfmModelHandler.removeEmployeesFromSP(context, spID, spDEID, empIDs);
	}


	/**
	 * Retrieve all work resources already scheduled for a campaign over
	 * a given date range.
	 * 
	 * @param campaignID
	 * @param startDate
	 * @param endDate
	 * @return the campaign work resource assignments
	 */
	public static Collection<CampaignWorkResource> getCampaignWorkResourceAssignments(RequestContext context,
			ID campaignID, Date startDate, Date endDate) throws BbmFinderException {
		// Checked finder errors are rethrown as they are; every other exception, remote ones
		// included, is wrapped in BbmFinderException so callers deal with a single type.
		try {
			CampaignManager cm = getCampaignManager(context);
			return cm.getCampaignWorkResourceAssignments(campaignID, startDate, endDate);
		}
		catch (BbmFinderException e) {
			throw e;
		}
		catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	
	/**
	 * Uses the same wrapping as the assignment lookup, returning pooler IDs for the scheduling
	 * period in the range.
	 */
	public static Collection<ID> getCampaignPoolerAssignments(RequestContext context,
			ID spID, Date startDate, Date endDate) throws BbmFinderException {
		try {
			CampaignManager cm = getCampaignManager(context);
			return cm.getSPPoolerAssignments(spID, startDate, endDate);
		}
		catch (BbmFinderException e) {
			throw e;
		}
		catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}	

}
