/*
 * Handles calendar drill-down requests by looking up the requested scheduling period and storing
 * its campaign and period as the current selection in the caches. A campaign manager is kept
 * between calls and rebuilt whenever the request's what-if mode differs from the one it was made
 * for.
 */
package com.obritix.web.fs.calendar;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.web.bbm.campaign.selection.CampaignSchedulingPeriodSelectionUtil;
import com.obritix.web.core.base.RequestHandler;
import com.obritix.web.core.cache.SelectionCacheUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;

/**
 * Request handler for the calendar.
 *
 */
public class CalendarRequestHandler extends RequestHandler
{
	/**
	 * The manager is created lazily and then reused by this handler while later requests stay in
	 * the same what-if mode.
	 */
	private CampaignManager m_campaignManager = null;
	/**
	 * What-if mode the cached manager was created for; each call compares it with the request's
	 * mode to decide whether to rebuild.
	 */
	private boolean m_campaignManagerWhatIf = false;

	public void processRequest(RequestContext aContext) throws Exception
	{
		HttpServletRequest request = aContext.getRequest();
		String action = request.getParameter("calendaraction");

		if("drilldown".equals(action))
		{
			//set selected Campaign-SP in applet cache
			String SPIDString = request.getParameter("spid");

			if(SPIDString != null)
			{
				ID spid = new ID(SPIDString);
				SchedulingPeriod sp = getCampaignManager(aContext).getSchedulingPeriodByID(spid);
				CampaignSchedulingPeriodSelectionUtil.setSelectedAutoCachedCampaignSPID(aContext, sp.getCampaignID(), sp.getID());
				SelectionCacheUtil.setCampaignID(aContext, sp.getParentID());
				SelectionCacheUtil.setSchedulingPeriodID(aContext, sp.getID());
			}
		}
	}

	private CampaignManager getCampaignManager(RequestContext aContext)
	{
		boolean whatIf = aContext.isInWhatIfMode();
		if(m_campaignManager == null || m_campaignManagerWhatIf != whatIf)
		{
			// Dropping the old manager first means a failed creation returns null instead of a
			// manager for the other mode, and the next call tries again.
			m_campaignManager = null;
			m_campaignManagerWhatIf = whatIf;
			try
			{
				m_campaignManager = WfmManagerFactory.getCampaignManager(whatIf);
			}
			catch(BbmEJBCreateException e)
			{
				e.printStackTrace();
			}
		}

		return m_campaignManager;
	}
}
