package com.calbeno.systemtest.utils.workadministration.activities;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.calbeno.systemtest.constants.db.Media;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static com.calbeno.systemtest.utils.workadministration.activities.ActivityFactory.createActivityWithDefaultValues;
import static com.calbeno.systemtest.utils.workadministration.activities.ActivityPersistenceUtils.createActivity;
import static com.calbeno.systemtest.utils.workadministration.activities.ActivityPersistenceUtils.getActivity;
import static java.util.Collections.singletonList;

/**
 * Create-and-reload helpers that return the activity as persisted.
 */
public class ActivityUtils {

    /**
     * Adds an activity into the database for the given organization with defined name
     *
     * @param name activity name
     * @param orgId organization id
     * @return the saved activity
     * @throws Exception if the activity could not be saved
     */

    public static Activity createAndSaveActivity(String name, ID orgId) throws Exception {

        // Uses the PROJECT media type only.
        return createDefaultActivity(name, orgId, singletonList(Media.PROJECT));
    }

    /*
     * Creates and saves activity
     */
    public static Activity createDefaultActivity(String name, ID orgId, List<Media> mediaTypes) throws Exception {

        // Description here is the name plus "Description", with no underscore, unlike the
        // two-argument factory.
        final Activity activity                               = createActivityWithDefaultValues(name, name + "Description", orgId);
        final ID       id                                     = createActivity(
                activity,
                mediaTypes.stream().map(Media::getID).collect(Collectors.toList()),
                new ActivityProperties()
        );
        return getActivity(id);
    }

    /**
     * Creates activity that is not paid, not in shift and not in shift event
     *
     * @param name activity name
     * @throws Exception if the activity could not be saved
     */
    public static Activity createAndSaveUnpaidActivity(String name, ID orgId, List<ID> mediaTypes) throws Exception {

        final Activity customActivity = createActivityWithDefaultValues(name, orgId);
        // The factory defaults already hold these three as false; setting them again keeps the
        // method's contract if those defaults change.
        customActivity.setPaid(false);
        customActivity.setUsedInShift(false);
        customActivity.setUsedInShiftEvent(false);
        final ID activityId;
        // A null media list falls back to PHONE only; an empty list is passed through unchanged.
        if(mediaTypes == null) {
            mediaTypes = Collections.singletonList(Media.PHONE.getID());
        }
        activityId = createActivity(customActivity, mediaTypes, new ActivityProperties());
        return getActivity(activityId);
    }

}
