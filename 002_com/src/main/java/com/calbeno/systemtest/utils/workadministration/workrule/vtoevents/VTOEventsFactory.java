/*
 * Builds in-memory VTOEvent objects for tests through a chain of createVTOEvent overloads that all
 * end in the six-argument version, which sets every field. Overloads without durations default to
 * 15 minimum and 60 maximum minutes, and those without a campaign pass null. Campaign variants
 * start from an event with no organization and then set the campaign. createAndSaveCampaignVTO
 * also stores the event and returns the stored copy.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.vtoevents;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.calbeno.systemtest.utils.context.campaign.CampaignContext;

public class VTOEventsFactory {

	public static VTOEvent createVTOEvent(String name,String description,int minDuration, int maxDuration, ID organizationId) {
		return createVTOEvent(name, description, minDuration, maxDuration, organizationId, null);

	}

	public static VTOEvent createVTOEvent(String name,String description,int minDuration, int maxDuration, ID organizationId, ID campaignID) {
		VTOEvent vtoEvent = new VTOEvent();
		vtoEvent.setName(name);
		vtoEvent.setDescription(description);
		// Every event built here gets this same fixed activity ID; a caller needing another
		// activity must set it afterwards.
		vtoEvent.setActivityID(new ID(-4136));
		vtoEvent.setMinDuration(minDuration);
		vtoEvent.setMaxDuration(maxDuration);
		vtoEvent.setOrganizationID(organizationId);
		vtoEvent.setCampaignID(campaignID);
		return vtoEvent;
	}

	public static VTOEvent createVTOEvent(String name,String description, ID organizationId) {
		return createVTOEvent(name, description, organizationId, null);
	}

	public static VTOEvent createVTOEvent(String name,String description, ID organizationId, ID campaignID) {
		return createVTOEvent(name, description, 15, 60, organizationId, campaignID);
	}

	/**
	 * Starts from the 15/60 defaults and then overwrites both durations, giving the same fields as
	 * the six-argument call with a null campaign.
	 */
	public static VTOEvent createVTOEvent(String name,String description, ID organizationId, int minDuration, int maxDuration) {
		VTOEvent vtoEvent = createVTOEvent(name, description, organizationId);
		vtoEvent.setMinDuration(minDuration);
		vtoEvent.setMaxDuration(maxDuration);

		return vtoEvent;
	}

	/**
	 * Create campaign VTO event with no organization set.
	 *
	 */
	public static VTOEvent createCampaignVTOEvent(String name,String description, ID campaignId, int minDuration, int maxDuration) {
		// A null organization gives an event tied only to the campaign, which starts null and is
		// set on the next line.
		VTOEvent vtoEvent = createVTOEvent(name, description, null);
		vtoEvent.setCampaignID(campaignId);
		vtoEvent.setMinDuration(minDuration);
		vtoEvent.setMaxDuration(maxDuration);

		return vtoEvent;
	}

	public static VTOEvent createAndSaveCampaignVTO(String name,String description, CampaignContext campaignContext) throws Exception {
		VTOEvent vtoEvent = VTOEventsFactory.createCampaignVTOEvent(name,  description, campaignContext.getCampaignId(), 15, 60);
		// The returned event is the one read back after creation, not the instance built above.
		vtoEvent = VTOEventsPersistenceUtils.save(vtoEvent);
	    return vtoEvent;
	}
}
