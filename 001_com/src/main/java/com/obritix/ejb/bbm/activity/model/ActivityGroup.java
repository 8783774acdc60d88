/*
 * Serializable holder pairing a collection of activities with a collection of activity categories,
 * optionally tagged with one category id. The collections are stored as passed, not copied, and
 * their elements must be serializable for the group to serialize.
 */
package com.obritix.ejb.bbm.activity.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.util.Collection;

/**
 * A value object for holding a group
 * of Activity Categories and their Activity records.
 *
 */
public class ActivityGroup implements Serializable {
    static final long serialVersionUID = 5508879451020071779L;

    public static final int ALL_ACTIVITYCATEGORIES = 0;
    /**
     * MYTIME_ACTIVITYCATEGORIES and START_SHIFT both equal 1, so a bare int cannot tell which of
     * the two constant sets it came from.
     */
    public static final int MYTIME_ACTIVITYCATEGORIES = 1;
    public static final int START_SHIFT =1;
    public static final int END_SHIFT =2;
    private Collection activities = null;
    private Collection activityCategories = null;
    /**
     * Set only by the three-argument constructor, and it has no getter; toString is its only
     * reader here.
     */
    private ID activityCategoryId = null;
    public Collection getActivities() {
        return activities;
    }

    public void setActivities(Collection activities) {
        this.activities = activities;
    }

    public Collection getActivityCategories() {
        return activityCategories;
    }

    public void setActivityCategories(Collection activityCategories) {
        this.activityCategories = activityCategories;
    }

    public ActivityGroup(Collection activities, Collection activityCategories) {
        this.activities = activities;
        this.activityCategories = activityCategories;
    }

    /**
     * @param activityCategoryId The id of the activity category of this group.
     */
    public ActivityGroup(ID activityCategoryId, Collection activities, Collection activityCategories) {
        this.activities = activities;
        this.activityCategories = activityCategories;
        this.activityCategoryId = activityCategoryId;
    }

    
    /**
     * Each field goes on its own newline-prefixed line, and unset fields print as null.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("\nActivityGroup.activities: " + this.activities);
        buffer.append("\nActivityGroup.activityCategories: " + this.activityCategories);
        buffer.append("\nActivityGroup.activityCategoryId: " + this.activityCategoryId);

        return buffer.toString();
    }
    
    
}
