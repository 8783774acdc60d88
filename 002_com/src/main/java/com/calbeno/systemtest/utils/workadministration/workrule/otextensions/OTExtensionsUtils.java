/*
 * Builds overtime-extension records (ShiftOTExtension) for system tests and stores them, returning
 * the stored result. Each method builds the object through OTExtensionsFactory, sets the activity
 * and any shift events it is given, then hands it to OTExtensionsPersistenceUtils. The
 * create-and-save variants store it, get back an ID and read the record again by that ID, while
 * the other methods use save and return what it gives back.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.otextensions;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.calbeno.systemtest.constants.db.Activity;
import com.calbeno.systemtest.utils.context.campaign.CampaignContext;
import com.calbeno.test.utils.GuidUtils;

import java.util.List;

public class OTExtensionsUtils {

	
	/**
	 * The description is derived from the name, so "Weekend" gives "Weekend description". A null
	 * shiftEvents list is not applied and leaves whatever the factory set. The result is reread by
	 * the new ID, so callers get the stored state rather than the local instance.
	 */
	public static ShiftOTExtension createAndSaveOTExtension(String name, ID orgId, ID activityId, List<ShiftEvent> shiftEvents) throws Exception
	{
		ShiftOTExtension otExtension;
		otExtension= OTExtensionsFactory.createOTExtension(name, (name+" description"), orgId);		
		otExtension.setActivityID(activityId);
		if(null != shiftEvents)
		otExtension.setShiftEvents(shiftEvents);
		ID otExtId= OTExtensionsPersistenceUtils.createOTExtension(otExtension);
		return OTExtensionsPersistenceUtils.getOTExtension(otExtId);
	}
	
	/**
	 * Organization and campaign IDs both come from the context, so campaignContext must not be
	 * null.
	 */
	public static ShiftOTExtension createAndSaveOTExtensionCm(String name, CampaignContext campaignContext, ID activityId, List<ShiftEvent> shiftEvents) throws Exception
	{
		ShiftOTExtension otExtension;
		otExtension= OTExtensionsFactory.createCampaignOTExtension(name, (name+" description"), campaignContext.getOrganizationId(), campaignContext.getCampaignId());
		otExtension.setActivityID(activityId);
		if(null != shiftEvents)
		otExtension.setShiftEvents(shiftEvents);
		ID otExtId= OTExtensionsPersistenceUtils.createOTExtension(otExtension);
		return OTExtensionsPersistenceUtils.getOTExtension(otExtId);
	}
	
	/**
	 * The name is made by GuidUtils.createGuidName and the activity (Activity.BLENDED) and numeric
	 * arguments are fixed, so callers choose only the organization.
	 */
	public static ShiftOTExtension createOTExtension(ID orgId) throws Exception {

		ShiftOTExtension otExtension = OTExtensionsFactory.createOTExtension(GuidUtils.createGuidName("otExtensionName"), "otExtensionDescription", Activity.BLENDED.getID(), 60, 0, 0, orgId);

		return OTExtensionsPersistenceUtils.save(otExtension);

	}

	public static ShiftOTExtension createOTExtension(String name, String description, CampaignContext campaignCtx) throws Exception {
		// The organization is passed as null, so orgId stays null in the four-argument overload.
		return createOTExtension(name, description, null, campaignCtx);
	}

	public static ShiftOTExtension createOTExtension(String name, String description, Organization orgCtx, CampaignContext campaignCtx) throws Exception {
		ID campaignId = null;
		ID orgId = null;
		// Either context may be null, in which case its ID reaches the factory as null.
		if (campaignCtx != null)
			campaignId = campaignCtx.getCampaignId();
		if (orgCtx != null)
			orgId = orgCtx.getID();
		
		ShiftOTExtension otExtension = OTExtensionsFactory.createOTExtension(GuidUtils.createGuidName(name), description, Activity.BLENDED.getID(), 60, 0, 0, orgId,
				campaignId);
		
		otExtension = OTExtensionsPersistenceUtils.save(otExtension);

		return otExtension;
	}


}
