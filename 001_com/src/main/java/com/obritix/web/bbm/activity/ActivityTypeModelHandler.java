/*
 * Provides static helpers that query, create and update activity categories through the activity
 * manager that ActivityModelHandler obtains from the request context. Results are reshaped into an
 * ID-keyed map, ID and name pairs, or a merged set across organizations. getActivityTypes is the
 * shared per-organization query that the pair builder and the cross-organization collector both
 * call with their filter flag.
 */
package com.obritix.web.bbm.activity;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.ejb.bbm.activity.model.ActivityCategoryFilter;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.core.base.MultiUserException;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class ActivityTypeModelHandler extends ActivityModelHandler {
  public static Collection<ActivityCategory> getActivityTypes(RequestContext context, ID orgId, boolean filterSystemDefined) 
  		throws RemoteException, BbmException {
  	ActivityCategoryFilter filter = new ActivityCategoryFilter();
  	// When filterSystemDefined is true, the filter is set on the system-defined category so those
  	// categories are excluded. Otherwise an empty filter is passed.
  	if(filterSystemDefined)
  		filter.setActivityCategoryId(ActivityCategory.SYSTEM_DEFINED, 5);
  	
    return getActivityManager(context).findOrganizationActivityCategories(orgId, filter);
  }
  public static ActivityCategory getActivityTypeByID(RequestContext context, ID id) 
  		throws RemoteException, BbmException {
    return getActivityManager(context).findActivityCategoryById(id);
  }
  
  public static Collection<ActivityCategory> getActivityTypesByID(RequestContext context, Collection ids) 
  		throws RemoteException, BbmException {
    return getActivityManager(context).findActivityCategories(ids);
  }
  
  public static ID createNewActivityType(RequestContext context, ActivityCategory activityType) 
  		throws RemoteException, BbmException {
    return getActivityManager(context).createActivityCategory(activityType);
  }
  public static void updateActivityType(RequestContext context, ActivityCategory activityType) 
   		throws RemoteException, BbmException, MultiUserException{
    getActivityManager(context).updateActivityCategory(activityType);
  }
  
  public static Map<ID, ActivityCategory> buildActivityTypeMap(RequestContext context, Collection activityTypesIDs) 
  		throws RemoteException, BbmException {
    // Null or empty input returns an immutable empty map without calling the manager.
    if ((activityTypesIDs == null) || (activityTypesIDs.isEmpty())) return Collections.emptyMap();
    
    Collection activityTypes = getActivityTypesByID(context, activityTypesIDs);
    // Each category is keyed by its ID; if two have the same ID, the later one replaces the
    // earlier.
    HashMap activityTypeMap = new HashMap(activityTypes.size());

    if((activityTypes != null) && (activityTypes.size() > 0)) {
      Iterator it = activityTypes.iterator();
      while (it.hasNext()) {
        ActivityCategory activityType = (ActivityCategory)it.next();
        activityTypeMap.put(activityType.getID(), activityType);
      }
    }
    return activityTypeMap;
  }
  public static Collection<StringsPair> getActivityTypesStringsPair(RequestContext context, ID orgId, boolean filterSystemDefined) 
  		throws RemoteException, BbmException {
    Collection<StringsPair> activityTypeStringsPair = null;
    
    Collection<ActivityCategory> activityTypesList = getActivityTypes(context, orgId, filterSystemDefined);
    // A null or empty result becomes an immutable empty list, so callers get no null but cannot
    // add to it.
    if ((activityTypesList != null) && (activityTypesList.size() > 0)) {
      ActivityCategory activityType = null;
      activityTypeStringsPair = new ArrayList<StringsPair>(activityTypesList.size());
      
      Iterator<ActivityCategory> it = activityTypesList.iterator();
      while (it.hasNext()) {
        activityType = it.next();
        // Each pair holds the ID string first and the display name second.
        activityTypeStringsPair.add(new StringsPair(activityType.getID().toString(), activityType.getName()));
      }
    }
    else{
      activityTypeStringsPair = Collections.emptyList();
    }
    return activityTypeStringsPair;        
  }
  
  /* Returns a Collection of the ActivityCategories of all orgs the user
   * is authorized to view activities in
   */
   public static Collection getAllActivityTypesVisibleToUser(RequestContext context, User user) throws Exception{
    // The set merges categories found in several organizations, keeping one copy wherever
    // ActivityCategory equality treats them as the same.
    HashSet set = new HashSet(64);
    
    // These are the scopes in which the user holds the view-activities privilege; a null result
    // yields an empty set.
    Collection userOrgIDs = user.getAuthorizedScopes(PrivilegeKeys.CORE_VIEWACTIVITIES_ID, (short) 2);
    if(userOrgIDs != null){
        Iterator orgIter = userOrgIDs.iterator();
        while(orgIter.hasNext()){
          ID orgID = (ID)orgIter.next();
          // System-defined categories are filtered out for every organization.
          Collection actTypes = ActivityTypeModelHandler.getActivityTypes(context, orgID, true);
          if(actTypes != null)
          {
              Iterator actIter = actTypes.iterator();
              while(actIter.hasNext()){
                set.add(actIter.next());
              }
          }
        }
    }
    return set;
  }
}
