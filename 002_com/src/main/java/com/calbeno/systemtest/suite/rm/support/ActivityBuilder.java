/*
 * Creates an activity through the factory with the set name ("Activity1" unless changed) in the
 * set organization. It then persists it with phone as its only media and a new ActivityProperties,
 * and stores the returned ID on the activity it returns.
 */
package com.calbeno.systemtest.suite.rm.support;

import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.systemtest.utils.workadministration.activities.ActivityFactory;
import com.calbeno.systemtest.utils.workadministration.activities.ActivityPersistenceUtils;

import java.util.Collections;

/**
 * Creates and persists an activity with default values and phone media in the given
 * organization, which must be set.
 */
public class ActivityBuilder {

  private String name = "Activity1";
  private Organization org = null;
  
  public ActivityBuilder name(String name) {
    this.name = name;
    return this;
  }
  
  public ActivityBuilder organization(Organization org) {
    this.org = org;
    return this;
  }
  
  public Activity build() throws Exception {
    // Throws NullPointerException when organization() was never called, since org starts as null.
    Activity activity = ActivityFactory.createActivityWithDefaultValues(name, org.getID());
    activity.setId(ActivityPersistenceUtils.createActivity(activity, Collections.singletonList(Media.PHONE.getID()), new ActivityProperties()));
    return activity;
  }
  
}
