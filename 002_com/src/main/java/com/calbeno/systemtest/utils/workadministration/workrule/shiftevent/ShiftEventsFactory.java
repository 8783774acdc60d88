/*
 * Builds ShiftEvent model objects in memory at three levels of detail and, in one case, saves
 * them. The four-argument createShiftEvent sets the identity fields, and both the default builder
 * and the long overload start from it and add more settings. createAndSaveShiftEvent passes the
 * built event to ShiftEventsPersistenceUtils and returns what the work rule manager returns.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.shiftevent;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.calbeno.systemtest.constants.db.Activity;

public class ShiftEventsFactory {

    /**
     * Fills every setting with fixed values: the BLENDED activity, 15 minutes, unpaid, not
     * flexible, count 0 to 1, not cafeteria, not any time, and start and end both 0.
     */
    public static ShiftEvent createDefaultShiftEvent(String name, String description, ID organizationId, ID campaignId) {
        ShiftEvent shiftEvent = ShiftEventsFactory.createShiftEvent(name, description, organizationId, campaignId);
        shiftEvent.setActivityID(Activity.BLENDED.getID());
        shiftEvent.setDuration(Duration.fromMinutes(15));
        shiftEvent.setIsPaid(false);
        shiftEvent.setIsFlexible(false);
        shiftEvent.setMinCount(0);
        shiftEvent.setMaxCount(1);
        shiftEvent.setIsCafeteria(false);
        shiftEvent.setIsAnyTime(false);
        shiftEvent.setStart(0);
        shiftEvent.setEnd(0);
        return shiftEvent;
    }

    /**
     * Only the name, description, organization and campaign are set. Every other field stays at
     * what the ShiftEvent constructor leaves.
     */
    public static ShiftEvent createShiftEvent(String name, String description, ID organizationId, ID campaignId) {
        ShiftEvent shiftEvent = new ShiftEvent();
        shiftEvent.setName(name);
        shiftEvent.setDescription(description);
        shiftEvent.setOrganizationID(organizationId);
        shiftEvent.setCampaignID(campaignId);
        return shiftEvent;
    }

    /**
     * Adds the activity, paid flag, counts, window type and start and end. Duration, flexible,
     * cafeteria and any-time are not set.
     */
    public static ShiftEvent createShiftEvent(String name, String description, ID organizationId, ID campaignId, ID activityId, boolean isPaid, int minCount, int maxCount, int windowType, int start, int end) {
        ShiftEvent shiftEvent = createShiftEvent(name, description, organizationId, campaignId);
        shiftEvent.setActivityID(activityId);
        shiftEvent.setIsPaid(isPaid);
        shiftEvent.setMinCount(minCount);
        shiftEvent.setMaxCount(maxCount);
        shiftEvent.setWindowType(windowType);
        shiftEvent.setStart(start);
        shiftEvent.setEnd(end);
        return shiftEvent;
    }

    public static ShiftEvent createAndSaveShiftEvent(String name, String description, ID organizationId, ID campaignId, ID activityId, boolean isPaid, int minCount, int maxCount, int windowType, int start, int end) throws Exception {
    	ShiftEvent shiftEvent = createShiftEvent(name, description, organizationId, campaignId, activityId, isPaid, minCount, maxCount, windowType, start, end);
    	// The event returned by the manager is returned, not the argument, so callers that need
    	// stored state such as the ID should use the return value.
    	return ShiftEventsPersistenceUtils.createShiftEvent(shiftEvent);
    }
}
