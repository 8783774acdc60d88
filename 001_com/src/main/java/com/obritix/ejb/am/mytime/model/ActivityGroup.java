package com.obritix.ejb.am.mytime.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.util.Collection;

/**
 * Holds the list of activity categories and the list of activities
 * within the requested category.
 */
public class ActivityGroup implements Serializable
{
  /**
   * Defines how to retrieve All of the activityCategories
   */
  public static final int ALL_ACTIVITYCATEGORIES = 0;
  /**
   * Defines how to retrieve the activityCategories for MyTime
   */
  public static final int MYTIME_ACTIVITYCATEGORIES = 1;
  /**
   * For results for startShift
   */
  public static final int START_SHIFT = 1;
  /**
   * For results for endShift
   */
  public static final int END_SHIFT = 2;

  /**
   * Both collections may be left null by the two-argument constructor and the setters; callers
   * must handle null.
   */
  private Collection activities = null;
  private Collection activityCategories = null;
  /**
   * Set only by the three-argument constructor; there is no setter, so it stays null otherwise.
   */
  private ID activityCategoryId = null;

  /**
   * Returns the stored reference, so changes made by the caller show up in this object.
   */
  public Collection getActivities()
  {
    return activities;
  }

  public void setActivities(Collection activities)
  {
    this.activities = activities;
  }

  public Collection getActivityCategories()
  {
    return activityCategories;
  }

  public void setActivityCategories(Collection activityCategories)
  {
    this.activityCategories = activityCategories;
  }

  /**
   * @param activities List of all the activities and their status in the activity category identified by activityCategoryId
   * @param activityCategories Collection of the activity categories
   */
  public ActivityGroup(Collection activities, Collection activityCategories)
  {
    this.activities = activities;
    this.activityCategories = activityCategories;
  }

  /**
   * @param activityCategoryId Unique identifier of the activity category to be shown to the user on tabs, or as a default
   *        selection on another type of UI (pull down or scrolled list)
   * @param activities List of all the activities and their status in the activity category identified by activityCategoryId
   * @param activityCategories Collection of the activity categories
   */
  public ActivityGroup(ID activityCategoryId, Collection activities, Collection activityCategories)
  {
    this.activities = activities;
    this.activityCategories = activityCategories;
    this.activityCategoryId = activityCategoryId;
  }

  /**
   * Returns a readable dump of the fields.
   */
  public String toString()
  {
    StringBuffer buffer = new StringBuffer();

    // String concatenation prints null fields as "null" rather than failing.
    buffer.append("\nActivityGroup.activities: " + this.activities);
    buffer.append("\nActivityGroup.activityCategories: " + this.activityCategories);
    buffer.append("\nActivityGroup.activityCategoryId: " + this.activityCategoryId);

    return buffer.toString();
  }
}
