/*
 * Checks whether external-system IDs have been mapped to local IDs, and resolves organization and
 * activity names to IDs without regard to case. The existence checks parse the system type name,
 * build each external ID with ExternalIDUtil and ask MapUtil for the local ID. The name lookups
 * use two static caches from upper-cased name to ID, shared by all callers. Each cache is filled
 * on first use or when a refresh is requested, and is guarded by locking on the map itself, so a
 * lookup never reads a half-refilled cache.
 */
package com.calbeno.wfm.ws.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.MapUtil;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.wfm.ws.ServiceApplicationException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncUtil {

  /**
   * Keys are upper-cased organization names, so when two names differ only by case, the map keeps
   * the ID of the one added last.
   */
  private static final Map<String, ID> ORGANIZATION_NAME_ID_MAP = new HashMap<String, ID>();
  private static final Map<String, ID> ACTIVITY_NAME_ID_MAP = new HashMap<String, ID>();

  /**
   * <p>Utility method used to return which objects are saved (identified by external source system ID).</p>
   *
   *
   * @param externalSourceIds The objects you want to check to see are saved.
   * @param systemTypeName the source system iD as a string.
   * @param objectType the type of the objects to check.
   */
  public static MapJAXBType areSaved(Collection<String> externalSourceIds, String systemTypeName, MapUtil.ObjectType objectType) throws ServiceApplicationException {
    MapUtil.SystemType systemType;

    // valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
    // null; both are wrapped.
    try {
      systemType = MapUtil.SystemType.valueOf(systemTypeName);
    }
    catch (RuntimeException e) {
      throw new ServiceApplicationException(e);
    }

    Map<String, Boolean> preResult = new HashMap<String, Boolean>();

    // A null collection gives an empty result rather than an error.
    if(externalSourceIds != null) {

      for (String externalSourceId : externalSourceIds) {
        // A blank ID becomes null before the lookup; a non-numeric ID for an int-keyed system
        // throws NumberFormatException, which is not wrapped.
        ID extId = ExternalIDUtil.buildExternalID(systemType, externalSourceId);

        boolean exists;
        try {
          ID localId = MapUtil.getExternalToWfoID(systemType, objectType, extId);
          exists = localId != null;
        }
        catch (JdmoException e) {
          throw new ServiceApplicationException(e);
        }


        // Duplicate IDs in the input collapse into one map entry.
        preResult.put(externalSourceId, exists);
      }
    }

    return new MapJAXBType(preResult);
  }

  /**
   * <p>Utility method used to return which objects are saved (identified by external source system ID),
   * as the concatenated "true"/"false" flags.</p>
   *
   *
   * @param externalSourceIds The objects you want to check to see are saved.
   * @param systemTypeName the source system iD as a string.
   * @param objectType the type of the objects to check.
   */
  public static String doTheseExist(Collection<String> externalSourceIds, String systemTypeName, MapUtil.ObjectType objectType) throws ServiceApplicationException {
    MapUtil.SystemType systemType;

    try {
      systemType = MapUtil.SystemType.valueOf(systemTypeName);
    }
    catch (RuntimeException e) {
      throw new ServiceApplicationException(e);
    }

    // The result holds one "true" or "false" per ID, in iteration order and with no separator, so
    // three IDs give, for example, "truefalsetrue"; null input gives an empty string.
    StringBuilder preResult = new StringBuilder();

    if(externalSourceIds != null) {

      for (String externalSourceId : externalSourceIds) {
        ID extId = ExternalIDUtil.buildExternalID(systemType, externalSourceId);

        try {
          preResult.append(MapUtil.getExternalToWfoID(systemType, objectType, extId) != null);
        }
        catch (JdmoException e) {
          throw new ServiceApplicationException(e);
        }
      }
    }

    return preResult.toString();
  }

  /**
   * The result map always has exactly one entry, so next() succeeds; the returned ID is null when
   * no organization has that name.
   */
  public static ID getOrganizationIDByNameCaseInsensitive(String organizationName, WorkResourceManager workResourceManager, boolean clearCache) throws ServiceApplicationException {
    Map<String,ID> singletonMap = getOrganizationIDsByNamesCaseInsensitive(Collections.singletonList(organizationName), workResourceManager, clearCache);
    return singletonMap.values().iterator().next();
  }

  /**
   * Delegates unchanged to the static lookup.
   */
  public Map<String, ID> getOrganizationIDsByNamesCaseInsensitiveFromObject(List<String> organizationNames, WorkResourceManager workResourceManager, boolean clearCache) throws ServiceApplicationException {
    return SyncUtil.getOrganizationIDsByNamesCaseInsensitive(organizationNames, workResourceManager, clearCache);
  }

  public static Map<String, ID> getOrganizationIDsByNamesCaseInsensitive(List<String> organizationNames, WorkResourceManager workResourceManager, boolean clearCache) throws ServiceApplicationException {
    synchronized (ORGANIZATION_NAME_ID_MAP) {
      // Runs under the map lock, so for each call the refill and the reads below happen as one
      // step.
      populateOrganizationNameUpperCaseIDCachedMap(workResourceManager, clearCache);
      Map<String, ID> result = new HashMap<String, ID>();
      for (String organizationName : organizationNames) {
        // Upper-casing both the stored and the requested names makes the match case-insensitive.
        // The caller's spelling stays as the result key, and a missing name maps to null. A null
        // name throws NullPointerException.
        ID wfoOrgId = ORGANIZATION_NAME_ID_MAP.get(organizationName.toUpperCase());
        result.put(organizationName, wfoOrgId);
      }
      return result;
    }
  }

  private static void populateOrganizationNameUpperCaseIDCachedMap(WorkResourceManager workResourceManager, boolean forceRefresh) throws ServiceApplicationException {
    // Callers hold the map lock, so the empty check and refill do not overlap concurrent lookups.
    if (ORGANIZATION_NAME_ID_MAP.isEmpty() || forceRefresh) {
      synchronized (ORGANIZATION_NAME_ID_MAP) {
        // The map is cleared before the fetch, so if getFullScopeTree throws, the map is left
        // empty and the next call fills it again.
        ORGANIZATION_NAME_ID_MAP.clear();
        try {
          Collection<Organization> organizations = workResourceManager.getFullScopeTree();
          for (Organization organization : organizations) {
            ORGANIZATION_NAME_ID_MAP.put(organization.getName().toUpperCase(), organization.getID());
          }
        }
        catch (Exception e) {
          throw new ServiceApplicationException(e);
        }
      }
    }
  }

  /**
   * As with organizations, the one-entry result makes next() safe; null means no activity has that
   * name.
   */
  public static ID getActivityIDByNameCaseInsensitive(String activityName, ActivityManager activityManager, boolean clearCache) throws ServiceApplicationException {
    Map<String,ID> singletonMap = getActivityIDsByNamesCaseInsensitive(Collections.singletonList(activityName), activityManager, clearCache);
    return singletonMap.values().iterator().next();
  }

  public static Map<String, ID> getActivityIDsByNamesCaseInsensitive(List<String> activityNames, ActivityManager activityManager, boolean clearCache) throws ServiceApplicationException {
    synchronized (ACTIVITY_NAME_ID_MAP) {
      populateActivityNameUpperCaseIDCachedMap(activityManager, clearCache);
      Map<String, ID> result = new HashMap<String, ID>();
      for (String activityName : activityNames) {
        // Same case-insensitive match as for organizations; an unknown name maps to null.
        ID wfoActivityId = ACTIVITY_NAME_ID_MAP.get(activityName.toUpperCase());
        result.put(activityName, wfoActivityId);
      }
      return result;
    }
  }

  private static void populateActivityNameUpperCaseIDCachedMap(ActivityManager activityManager, boolean forceRefresh) throws ServiceApplicationException {
    if (ACTIVITY_NAME_ID_MAP.isEmpty() || forceRefresh) {
      synchronized (ACTIVITY_NAME_ID_MAP) {
        // Cleared before the fetch, so a failed findActivities leaves the map empty and a later
        // call fills it again.
        ACTIVITY_NAME_ID_MAP.clear();
        try {
          ActivityFilter activityFilter = new ActivityFilter(0);
          Collection<Activity> activities = activityManager.findActivities(activityFilter);
          for (Activity activity : activities) {
            ACTIVITY_NAME_ID_MAP.put(activity.getName().toUpperCase(), activity.getID());
          }
        }
        catch (BbmFinderException e) {
          throw new ServiceApplicationException(e);
        } catch (RemoteException e) {
          throw new ServiceApplicationException(e);
        }
      }
    }
  }

}
