package com.calbeno.web.fs.swing.optimization.forecasting.deferredmedia;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.BacklogType;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingServerProxy;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingServerProxyFactory;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * Thin wrapper that routes backlog lookups through a deferred-media forecasting proxy built from
 * the form manager.
 */
class BacklogDataService 
{

	/** Member data */
	private final FormManager m_formManager;

	// --------------------------------------------------------------------------
	// Scope: Default -- Constructor
	// Returns: --
	// --------------------------------------------------------------------------
	BacklogDataService(FormManager formManager)
	{
		m_formManager = formManager;
	}
	

	/**
	 * Retrieve the starting backlog for a set of SPQueues,
	 * Using a Map of SPQueue -> Starting Backlog 
	 */
	Map<SPQueue, Integer> fetchStartingBacklogForSPQueues(Collection<SPQueue> spQueues, SchedulingPeriod targetSP, BacklogType backlogType) throws BbmException 
	{
		// A new proxy is created on every call; none is cached in this object, so each lookup goes
		// through the factory again.
		ForecastingServerProxy proxy = ForecastingServerProxyFactory.create(MediaType.DEFERRED, m_formManager);		
		// The returned map is keyed by the SPQueue objects passed in, so callers look results up
		// with the same queue instances.
		return proxy.fetchStartingBacklogForSPQueues(spQueues, targetSP, backlogType);
	}

	
	/**
	 * Retrieve the actual starting backlog for a set of SPQueues at specified date,
	 * Using a Map of SPQueue -> Starting Backlog 
	 */
	Map<SPQueue, Integer> fetchActualStartingBacklogForSPQueuesAtDate(Collection<SPQueue> spQueues, ID spCampaignID, Date date) throws BbmException 
	{
		// Same proxy setup as the forecast lookup; here the backlog is the actual value on the
		// given date for the campaign identified by spCampaignID.
		ForecastingServerProxy proxy = ForecastingServerProxyFactory.create(MediaType.DEFERRED, m_formManager);		
		return proxy.fetchActualStartingBacklogForSPQueuesAtDate(spQueues, spCampaignID, date);
	}
	
}
