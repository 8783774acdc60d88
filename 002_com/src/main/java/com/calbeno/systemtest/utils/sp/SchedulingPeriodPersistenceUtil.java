/*
 * Reads and writes scheduling periods through the remote campaign manager from
 * WfmRemoteEjbFactory. Each method fetches the manager anew and passes one call through, except
 * the save and bulk update helpers, which chain calls.
 */
package com.calbeno.systemtest.utils.sp;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public class SchedulingPeriodPersistenceUtil {

	/**
	 * use company and org info from scheduling period to create sp in the system
	 */
	public static ID createSchedulingPeriod(SchedulingPeriod sp) throws Exception {
		return WfmRemoteEjbFactory.getCampaignManager().createSchedulingPeriod(sp);
	}

	/**
	 * Creates the period, then reads it back by the returned ID, so the caller gets the stored
	 * object rather than the one passed in.
	 */
	public static SchedulingPeriod saveSchedulingPeriod(SchedulingPeriod sp) throws Exception {
		ID sp_ID = createSchedulingPeriod(sp);
		return WfmRemoteEjbFactory.getCampaignManager().getSchedulingPeriodByID(sp_ID);
	}

	/**
	 * Loads the campaign, then every scheduling period it has, and gives each the same single
	 * linked organization, skill flag and all-employees setting. The changes are sent back in one
	 * batch update.
	 */
	public static void updateSchedulingPeriodsForCampaign(String campaignID, String linkedOrgID, boolean isSkillBased) throws Exception {
		ID cID = new ID(campaignID);
		// One fixed-size list holding the single organization ID, assigned to every period in the
		// loop.
		Collection<ID> orgIDs = Arrays.asList(new ID(linkedOrgID));
		Campaign campaign = WfmRemoteEjbFactory.getCampaignManager().getCampaignByID(cID);
		Collection<SchedulingPeriod> sps = WfmRemoteEjbFactory.getCampaignManager().getSchedulingPeriods(campaign);
		for (SchedulingPeriod sp : sps) {
			sp.setOrgs(orgIDs);
			sp.setSkillBased(isSkillBased);
			sp.setUsingAllEmployees(true);
		}
		WfmRemoteEjbFactory.getCampaignManager().updateSchedulingPeriods(sps);
	}

	public static SchedulingPeriod getSchedulingPeriodById(ID id) throws Exception {
		return WfmRemoteEjbFactory.getCampaignManager().getSchedulingPeriodByID(id);
	}

	public static Map getSchedulingPeriodParameters(ID id) throws Exception {
		return WfmRemoteEjbFactory.getCampaignManager().getSchedulingParameters(id);
	}

	public static Collection<SchedulingPeriod> getSchedulingPeriods(Campaign campaign) throws Exception {
		return WfmRemoteEjbFactory.getCampaignManager().getSchedulingPeriods(campaign);
	}
}
