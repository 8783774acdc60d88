/*
 * Builds ShiftOTExtension value objects for tests. Most overloads fill in defaults and pass
 * through to the nine-argument createOTExtension, which sets every field. The campaign variants
 * set a campaign ID on an object built by the organization-level overloads. Only
 * createAndSaveCampaignOT also persists its result, through OTExtensionsPersistenceUtils.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.otextensions;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.calbeno.systemtest.constants.db.Activity;

import java.util.Collection;

public class OTExtensionsFactory {

    /**
     * Organization-level variant: the campaign ID is passed as null.
     */
    public static ShiftOTExtension createOTExtension(String name, String description, ID organizationID, ID activityID,
                                                     int duration, int minGap, int maxGap, Collection<ShiftEvent> shiftEvents) {
        return createOTExtension(name, description, organizationID, null, activityID, duration,
                minGap, maxGap, shiftEvents);
    }

    public static ShiftOTExtension createOTExtension(String name, String description, ID organizationID, ID campaignID, ID activityID,
                                                     int duration, int minGap, int maxGap, Collection<ShiftEvent> shiftEvents) {
        ShiftOTExtension otExtension = new ShiftOTExtension();
        otExtension.setName(name);
        otExtension.setDescription(description);
        otExtension.setOrganizationID(organizationID);
        otExtension.setCampaignID(campaignID);
        otExtension.setActivityID(activityID);
        otExtension.setDuration(duration);
        otExtension.setMinGap(minGap);
        otExtension.setMaxGap(maxGap);

        // Skipping the setter on null leaves the shift event collection at whatever a new
        // ShiftOTExtension holds by default.
        if (shiftEvents != null) {
            otExtension.setShiftEvents(shiftEvents);
        }
        return otExtension;
    }

    /**
     * Fills in defaults: the BLENDED activity, a duration of 1 and minimum and maximum gaps of 0.
     */
    public static ShiftOTExtension createOTExtension(String name, String description, ID organizationID,
                                                     Collection<ShiftEvent> shiftEvents) {
        return createOTExtension(name, description, organizationID, Activity.BLENDED.getID(), 1, 0, 0, shiftEvents);
    }

    /**
     * Sets only name, description and organization. Activity, duration, gaps, campaign and events
     * keep the new object's defaults.
     */
    public static ShiftOTExtension createOTExtension(String name, String description, ID orgId) {
        ShiftOTExtension otExtension = new ShiftOTExtension();
        otExtension.setName(name);
        otExtension.setDescription(description);
        otExtension.setOrganizationID(orgId);
        return otExtension;
    }

    /**
     * The argument order differs from the nine-argument overload: activity ID comes before the
     * durations and organization ID after them. Both are IDs, so swapped arguments still compile.
     */
    public static ShiftOTExtension createOTExtension(String name, String description, ID activityID,
                                                     int duration, int minGap, int maxGap, ID organizationId) {
        return createOTExtension(name, description, activityID, duration, minGap, maxGap, organizationId, null);
    }

    /**
     * Passes null shift events, so the collection stays at its default.
     */
    public static ShiftOTExtension createOTExtension(String name, String description, ID activityID,
                                                     int duration, int minGap, int maxGap, ID organizationId,
                                                     ID campaignID) {

        return createOTExtension(name, description, organizationId, campaignID, activityID, duration,
                minGap, maxGap, null);
    }


    public static ShiftOTExtension createCampaignOTExtension(String name, String description, ID orgId, ID campaignId,
                                                             Collection<ShiftEvent> shiftEvents) {
        ShiftOTExtension otExtension = createOTExtension(name, description, orgId, shiftEvents);
        otExtension.setCampaignID(campaignId);
        return otExtension;
    }


    public static ShiftOTExtension createCampaignOTExtension(String name, String description, ID orgId, ID campaignId) {
        ShiftOTExtension otExtension = createOTExtension(name, description, orgId);
        otExtension.setCampaignID(campaignId);
        return otExtension;
    }

    /**
     * Builds a campaign extension with a null organization and the defaults from the four-argument
     * overload, then saves it remotely. The returned object is the one that was built, not a copy
     * reloaded from the server.
     */
    public static ShiftOTExtension createAndSaveCampaignOT(String name, String description, ID cmId,
                                                           Collection<ShiftEvent> shiftEvents) throws Exception {
        ShiftOTExtension otExtension = createCampaignOTExtension(name, description, null, cmId, shiftEvents);
        OTExtensionsPersistenceUtils.saveReturnID(otExtension);
        return otExtension;
    }
}
