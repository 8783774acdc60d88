/*
 * Creates and stores VTO events in one call, for either an organization or a campaign. Events are
 * built with VTOEventsFactory, then created and read back through VTOEventsPersistenceUtils. The
 * description is always the name followed by "_description", so "A" gives "A_description".
 */
package com.calbeno.systemtest.utils.workadministration.workrule.vtoevents;

import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.calbeno.systemtest.utils.context.campaign.CampaignContext;

public class VTOEventsUtils {

	public static VTOEvent createAndSaveVTOEvent(String name, int min, int max, Organization org) throws Exception {
		VTOEvent e = VTOEventsFactory.createVTOEvent(name, name+"_description", org.getID(), min, max);
		// Returns the re-read event, so it reflects what the server stored rather than the local
		// object e.
		return VTOEventsPersistenceUtils.getVTOEvent(VTOEventsPersistenceUtils.createVTOEvent(e));
	}

	public static VTOEvent createAndSaveCampaignVTOEvent(String name, int min, int max, CampaignContext campaignContext) throws Exception {
		VTOEvent e = VTOEventsFactory.createCampaignVTOEvent(name, name+"_description", campaignContext.getCampaignId(), min, max);
		return VTOEventsPersistenceUtils.getVTOEvent(VTOEventsPersistenceUtils.createVTOEvent(e));
	}

}
