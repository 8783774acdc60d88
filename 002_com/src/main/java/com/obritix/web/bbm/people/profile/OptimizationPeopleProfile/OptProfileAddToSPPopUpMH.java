/*
 * Static helpers for the popup that adds employees to, and removes them from, scheduling periods;
 * there is no state apart from the logger. Most methods first get a manager that matches the
 * context's what-if mode and then pass the call on to it. The two lookup methods let
 * BbmFinderException through unchanged and wrap any other exception in a new BbmFinderException.
 * getEmployeeTypesFromOrgs turns the manager's employee types into a map keyed by SID for use in
 * list rows.
 */
package com.obritix.web.bbm.people.profile.OptimizationPeopleProfile;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.CampaignWorkResource;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.EmployeeType;
import com.obritix.web.bbm.Log;
import com.obritix.web.core.base.ModelHandler;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.wfm.WfmModelHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Model handler for adding employees to and removing them from scheduling periods.
 */
public class OptProfileAddToSPPopUpMH extends ModelHandler
{
	public static final Category LOG = Log.initCategory(OptProfileAddToSPPopUpMH.class.getName());
	
	/**
	 * Get the campaign manager
	 * @param context RequestContext
	 * @return the camapign manager
	 * @throws BbmException in case of error
	 */
	public static CampaignManager getCampaignManager(RequestContext context) throws BbmException
	{
		// The context's what-if flag decides which campaign manager is returned.
		return WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
	}
	
	public static void addEmployeestoSP(RequestContext context,ID spID, Collection<ID> empIDs) throws BbmCreateException, RemoteException, BbmException{
		// A null period or a null or empty employee collection returns without contacting the
		// manager.
		if(empIDs == null || empIDs.isEmpty() || spID == null)
			return ;
		CampaignManager cm = getCampaignManager(context);
		cm.linkWorkResourcesToSchedulingPeriod(spID, empIDs);
	}
	
	/**
	 * Hands every argument, including spDEID, to WfmModelHandler unchanged.
	 */
	public static void removeEmployeesFromSP(RequestContext context,ID spID,ID spDEID, Collection<ID> empIDs) throws BbmCreateException, RemoteException, BbmException{
		// Remove Assignments
		WfmModelHandler.removeEmployeesFromSP(context, spID, spDEID, empIDs);		
	}
	
	
	public static Collection<CampaignWorkResource> getCampaignWorkResourceAssignments(RequestContext context,ID campaignID,
						Date startDate, Date endDate) throws BbmFinderException	{
		CampaignManager cm;
		try
		{
			cm = getCampaignManager(context);
			return cm.getCampaignWorkResourceAssignments(campaignID, startDate, endDate);			
		}
		catch(BbmFinderException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw new BbmFinderException(e);
		}
	}
	

	public static Collection<ID> getCampaignPoolerAssignments(RequestContext context,ID spID,
			Date startDate, Date endDate) throws BbmFinderException
	{
		CampaignManager cm;
		try
		{
			cm = getCampaignManager(context);
			return cm.getSPPoolerAssignments(spID, startDate, endDate);			
		}
		catch(BbmFinderException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw new BbmFinderException(e);
		}
	}
	
	public static Map<ID, EmployeeType> getEmployeeTypesFromOrgs(Collection<ID> orgIDs, RequestContext context) throws BbmEJBCreateException, BbmFinderException, RemoteException{
        Map<ID, EmployeeType> empTypeMap = new HashMap<ID, EmployeeType>();
        WorkResourceManager wrMgr = BbmManagerFactory.getWorkResourceManager(context.isInWhatIfMode());
        Collection<EmployeeType> empTypes = wrMgr.getEmployeeType(orgIDs);
        // If two types share a SID, the later one replaces the earlier in the map.
        for (EmployeeType empType : empTypes) 
            empTypeMap.put(empType.getSID(), empType);
        return empTypeMap;    
	}

}
