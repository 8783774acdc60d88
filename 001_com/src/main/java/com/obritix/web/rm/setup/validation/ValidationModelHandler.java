/*
 * Static facade that lets the web tier reach the validation rule manager and the activity manager;
 * most methods are single delegations, with the manager looked up on each call. It also keeps one
 * process-wide map from validator class name to ValidationResources. That map is built lazily on
 * the first successful call and is then shared by all threads. Callers of getValidationResource
 * get null for class names whose resource key could not be resolved.
 */
package com.obritix.web.rm.setup.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.setup.validation.model.ValidationRule;
import com.obritix.ejb.rm.setup.validation.model.ValidationSetting;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.core.base.ModelHandler;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.validation.ValidationResources;
import com.obritix.web.rm.validation.ValidationRulesMap;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ValidationModelHandler extends ModelHandler {
    private static Category category = Log.initCategory (ValidationModelHandler.class.getName());
    /**
     * The field is volatile so the double-checked locking in getVRClassToVRMap publishes the
     * completed map safely. It maps String class names to ValidationResources.
     */
    private static volatile Map m_vrClassToVRMap = null;

    public static ActivityManager getActivityManager (RequestContext context) throws BbmException{
        // The context's what-if mode selects which activity manager is returned.
        return WfmManagerFactory.getActivityManager (context.isInWhatIfMode());
    }

    public static ValidationSetting getSettings(String requestType, ID orgID, boolean shallow, List<ID> listSelectedTimeOffTypeActivityIDs)
        throws BbmFinderException, BbmCreateException,
        RemoteException {
        RmManagerFactory factory = RmManagerFactory.getInstance();
        return factory.getValidationRuleManager().getSettings(requestType, orgID, shallow, listSelectedTimeOffTypeActivityIDs);
    }

    public static Map findValidationRules(String requestType, ID orgID, boolean shallow, List<ID> listSelectedTimeOffTypeActivityIDs)
        throws BbmFinderException, BbmCreateException,
        RemoteException {
        return RmManagerFactory.getInstance().getValidationRuleManager().findValidationRules(requestType, orgID, shallow, listSelectedTimeOffTypeActivityIDs);
    }

    /**
     * This overload passes an empty list of selected time-off activity IDs.
     */
    public static Map findValidationRules(String requestType, ID orgID, boolean shallow)
        throws BbmFinderException, BbmCreateException,
        RemoteException {
        List<ID> empty = Collections.emptyList();
        return RmManagerFactory.getInstance().getValidationRuleManager().findValidationRules(requestType, orgID, shallow, empty);
    }

    public static Map getValidationRules(String requestType, ID orgID)
        throws BbmFinderException, BbmCreateException,
        RemoteException {
        // Equivalent to a non-shallow lookup with no selected activities.
        return findValidationRules(requestType,orgID, false);
    }

    public static void updateValidationRules(Map validationRules, ID orgID, boolean shallow, List<ID> listSelectedTimeOffTypeActivityIDs)
        throws BbmCreateException, BbmUpdateException,
        RemoteException {
        RmManagerFactory.getInstance().getValidationRuleManager().updateValidationRules(validationRules, orgID, shallow, listSelectedTimeOffTypeActivityIDs);
    }

    /**
     * Get, create and store the ValidationResources corresponding to the
     * validation rules bundle, defined in the map of validation rule classes
     * from session bean.
     *
     * The map returned may be empty, but never null.
     *
     * @return Map
     */
    public static Map getVRClassToVRMap() {
        if (m_vrClassToVRMap == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // building the map twice.
            synchronized (ValidationModelHandler.class) {
                if (m_vrClassToVRMap == null) {
                    // The map is filled locally and assigned only when complete, so another thread
                    // passing the outer check without the lock never sees it partly built.
                    Map vrClassToVRMap = new HashMap(31);

                    Map map;
                    try {
                        map = RmManagerFactory.getInstance().getValidationRuleManager().getValidationRuleMap();
                    } catch (Exception e) {
                        category.error("", e);
                        // The failure is logged and an empty map is returned without caching it,
                        // so a later call tries the lookup again.
                        return Collections.emptyMap();
                    }

                    ValidationRulesMap vrMap = ValidationRulesMap.getInstance();

                    Iterator itr = map.keySet().iterator();

                    while (itr.hasNext()) {
                        String className = (String) itr.next();
                        // The manager's map pairs each validator class name with a resource key,
                        // and ValidationRulesMap resolves that key to its resources.
                        String resKey = (String) map.get(className);

                        ValidationResources vresource = vrMap.getValResource(resKey);

                        // Classes whose key has no resource are left out, so later lookups of
                        // those names return null.
                        if (vresource != null)
                            vrClassToVRMap.put(className, vresource);
                    }

                    m_vrClassToVRMap = vrClassToVRMap;
                }
            }
        }

        return m_vrClassToVRMap;
    }

    /**
     * Get localized ValidationResources bundle for a given validation rule.
     * If there is no such resource for a given key - return null.
     *
     * @param validatorClassName given by a session bean's map
     * @return localized ValidationResources bundle
     */
    public static ValidationResources getValidationResource(String validatorClassName) {
        Map map = getVRClassToVRMap();

        if (map == null)
            return null;

        // This is null for unknown class names, and for every name while the map cannot be built.
        ValidationResources vr = (ValidationResources) map.get(validatorClassName);

        return vr;
    }

    /**
     * Returns the time off rule keys enabled in the org,
     * mapped by activity ID.
     */
    public static Map<Integer, List<String>> getEnabledTimeOffRuleKeys(ID organizationId) throws BbmCreateException,
            BbmFinderException, RemoteException {
        return RmManagerFactory.getInstance().getValidationRuleManager().getEnabledTimeOffRuleKeys(organizationId);
    }

    public static Collection<ActivityProperties> findPropertiesForActivities(RequestContext context ,Collection<ID> activityIds) throws RemoteException, BbmException
    {
        return getActivityManager(context).findPropertiesForActivities(activityIds);
    }

    /**
     * Only non-deleted, requestable activities pass the filter.
     */
    public static List<Activity> getTimeOffRequestableActivities(RequestContext context, ID orgId) throws RemoteException, BbmException {
        ActivityFilter activityFilter = new ActivityFilter();
        activityFilter.setDeleted(false);
        activityFilter.setRequestable(true);

        // The result is copied into a new ArrayList, so the caller gets a mutable list.
        return new ArrayList<Activity>(ActivityModelHandler.getActivities(context, orgId, activityFilter));
    }

    /**
     * Get all effective Validation Rules for the organization.
     */
    public static Collection<ValidationRule> getEffectiveOrgValidationRules(ID orgID)
        throws BbmFinderException, RemoteException, BbmCreateException {
        // The manager decides which rules count as effective for the organization.
        return RmManagerFactory.getInstance().getValidationRuleManager().getEffectiveOrgValidationRules(orgID);
    }
}
