/*
 * Reads and writes each organization's validation rule settings and their integer parameters,
 * resolving settings that an organization inherits from its ancestors. findValidators and
 * getEffectiveOrgValidationRules query the effective rules directly. populatePropertyMap turns a
 * caller's map of bundle keys into ValidationRule objects: loadValidationParams runs first, then
 * the enabled-state procedure, and createValidationRule attaches the parameters. savePropertyList
 * writes ORGANIZATIONVALIDATION rows before their ORGREQUESTVALIDATIONPARAM rows, then clears
 * child organizations' rows on a deep save. Instance state is the license flag, read once and
 * gating all per-activity handling, and the bundle-key-to-ID map that createInitPropertyList
 * fills.
 */
package com.obritix.ejb.rm.setup.validation.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.setup.validation.model.OrgValidation;
import com.obritix.ejb.rm.setup.validation.model.OrgValidationFieldInfo;
import com.obritix.ejb.rm.setup.validation.model.ValidationRule;
import com.obritix.ejb.rm.util.DAOUtil;
import com.obritix.ejb.rm.util.JdmoPreparedStatement;
import com.obritix.ejb.rm.util.JdmoPreparedStatementBuilder;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.OrgInheritUtilDAO;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.ThreadLocalCache;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrgValidationDAO extends OrgInheritUtilDAO
{

    /**
     * Returned by getCategory and used by enterMethod and exitMethod for debug tracing.
     */
    private static final Category LOG = Log.initCategory(OrgInheritUtilDAO.class.getName());

    /**
     * One static FieldInfo instance, shared by every DAO instance and handed to the base class
     * through getFieldInfo.
     */
    private static FieldInfo fieldInfo = new OrgValidationFieldInfo();

    /**
     * Evaluated once per instance at construction. Every activity-specific branch checks this
     * value, so an existing instance does not see a later license change.
     */
    boolean isRMAdvancedLicense = LicenseUtil.isAdvancedRMLicense();

    /**
     * Maps VALIDATIONRULE.BUNDLEKEY to the rule's ID. It stays null until createInitPropertyList
     * runs, and getValidationRuleId returns null while it is unset.
     */
    private Map<String, ID> mapValidationRuleIds;

    /**
     * One parameter row from the parameter procedure: the rule's bundle key, the parameter name
     * and its integer value, where loadValidationParams stores a "*" value as Integer.MAX_VALUE.
     */
    class BundleKeyParams
    {
        private String bundleKey;
        private String paramName;
        private Integer intValue;

        BundleKeyParams(String bundleKey, String paramName, Integer intValue)
        {
            this.bundleKey = bundleKey;
            this.paramName = paramName;
            this.intValue = intValue;
        }

        /**
         * Copy constructor used by getBundleKeyParamsFromList, so each caller receives its own
         * instances rather than the entries held in the loaded list.
         */
        public BundleKeyParams(BundleKeyParams param)
        {
            this.bundleKey = param.bundleKey;
            this.paramName = param.paramName;
            this.intValue = param.intValue;
        }
    }

    public OrgValidationDAO()
    {
        super();
    }

    public OrgValidationDAO(Jdmo dmo)
    {
        super(dmo);
    }

    protected com.obritix.common.logging.Category getCategory() 
    {
        return LOG;
    }

    protected FieldInfo getFieldInfo()
    {
        return fieldInfo;
    }

    protected ValueObjectBase createValueObject()
    {
        // Gives the base class a fresh, empty OrgValidation value object.
        return new OrgValidation();
    };

    /**
     * Returns the validator names enabled for a request type at the organization. Each validator's
     * setting is taken from the single organization in FN_GetParentOrgs with the smallest level.
     */
    public Set<String> findValidators(String pRequestType, ID organizationId, ID activityID) throws JdmoException
    {
        String methodName = "findValidators";
        enterMethod("findValidators", null);
        Set<String> result = new HashSet<String>();
        JdmoRowset rs;

        try
        {
            JdmoPreparedStatementBuilder sql = new JdmoPreparedStatementBuilder();
            // The organization ID binds the first placeholder. Each later sql.add call appends
            // text and its value in placeholder order, so the calls must stay in this sequence.
            sql.add(";with C1 as ( "
                    + " SELECT V.VALIDATOR, O.ACTIVITYID, O.ISENABLED, level "
                    + " FROM VALIDATIONRULE V "
                    + " inner join ORGANIZATIONVALIDATION O on O.VALIDATIONRULEID = V.ID "
                    + " inner join FN_GetParentOrgs(?) ParentOrgs on ParentOrgs.ID = O.ORGANIZATIONID "
                    + " WHERE ", organizationId);

            // The activity filter is added only with the advanced license and a non-null activity.
            // Otherwise rows for every activity of the rule compete in the ranking below.
            if( isRMAdvancedLicense && activityID != null )
            {
                sql.add(" O.ACTIVITYID = ? AND ", activityID);
            }

            // C2 numbers each validator's rows by ascending level, and rNum = 1 keeps only the
            // first row before the enabled filter. Example: if X is disabled at level 1 and
            // enabled at level 2, the level-1 row is kept and X is left out, rather than being
            // enabled by the other row.
            sql.add("  V.REQUESTTYPE= ? ), "
                    + " C2 as ( "
                    + " select VALIDATOR, ISENABLED, ROW_NUMBER() Over (Partition BY VALIDATOR order by Level) rNum "
                    + "  from C1 "
                    + "  ) "
                    + "  select VALIDATOR "
                    + "  from C2 "
                    + "  where rNum =1 "
                    + " AND ISENABLED=1", pRequestType);

            // The result is a HashSet, so a validator name returned more than once appears only
            // once.
            rs = JdmoPreparedStatement.createRowset(m_dmo, sql);

            while (rs.next())
            {
                String validator = rs.getString(1);
                result.add(validator);
            }
        }
        finally
        {
            exitMethod("findValidators", null);
        }

        return result;
    }

    /**
     * Works in two passes. All ORGANIZATIONVALIDATION rows are queued and merged first, then the
     * parameter rows are rewritten. Parameter inserts find their parent row by subselect, so the
     * merge must happen before them.
     */
    private void insertUpdateProperties(ID orgId, Map<String, Object> propertyMap, List<ID> listSelectedTimeOffTypeActivityIDs) throws JdmoException
    {
        enterMethod("insertUpdateProperties", null);
        // An empty map means there is nothing to write, so the method returns without touching the
        // database.
        if (propertyMap.keySet().isEmpty())
        {
            return;
        }

        try
        {
            Iterator<String> propItr = propertyMap.keySet().iterator();
            InsertUpdateOrganizationValidation insertUpdate = new InsertUpdateOrganizationValidation();
            while (propItr.hasNext())
            {
                String propName = propItr.next();
                ValidationRule validationRule = (ValidationRule) propertyMap.get(propName);
                insertUpdateOrganizationValidation(orgId, propName, validationRule, listSelectedTimeOffTypeActivityIDs, insertUpdate);
            }
            // One merge for every queued rule, done after the loop.
            insertUpdate.mergeToDB(m_dmo);

            Iterator<String> it = propertyMap.keySet().iterator();
            while (it.hasNext())
            {
                String propName = it.next();
                ValidationRule validationRule = (ValidationRule) propertyMap.get(propName);
                // Parameters are rewritten for this organization alone, passed as a one-element
                // list.
                deleteAndInsertOrgRequestValidationParams(validationRule, propName, Collections.singletonList(orgId), listSelectedTimeOffTypeActivityIDs);
            }
        }
        finally
        {
            exitMethod("insertUpdateProperties", null);
        }
    }

    /**
     * Reloads every bundle key and ID from VALIDATIONRULE into a new map, replacing any earlier
     * one, so a rule added since the last load becomes visible.
     */
    protected void createInitPropertyList() throws JdmoException
    {
        String methodName = "createInitPropertyList";
        enterMethod("createInitPropertyList", null);
        mapValidationRuleIds = new HashMap<String, ID>(31);

        try
        {

            String jQuery = "SELECT BUNDLEKEY, ID FROM VALIDATIONRULE";
            JdmoRowset rs = m_dmo.createRowset(jQuery);

            // A null rowset leaves the new map empty.
            while (rs != null && rs.next())
            {
                mapValidationRuleIds.put(rs.getString(1), rs.getID(2));

            }
        }
        finally
        {
            exitMethod("createInitPropertyList", null);
        }
    }

    /**
     * A plain HashMap lookup by equals. A String bundle key finds its entry, and an unknown key or
     * an unloaded map gives null.
     */
    private ID getValidationRuleId(Object bundlekey)
    {
        if (mapValidationRuleIds == null)
        {
            return null;
        }
        return mapValidationRuleIds.get(bundlekey);
    }

    /**
     * Keeps only the wanted keys that isParamRule accepts, then asks the parameter procedure for
     * their rows. It passes the organization, the comma-joined activities (empty without the
     * advanced license), the comma-joined keys, a null rule ID and the license flag.
     */
    private List<BundleKeyParams> loadValidationParams(ID orgID, Collection<String> wantedPropList, List<ID> listSelectedTimeOffTypeActivityIDs) throws JdmoException
    {
        List<BundleKeyParams> paramList = new ArrayList<>();

        List<String> propertyKeysWithParams = new ArrayList<String>();
        for (String propertyKey : wantedPropList)
        {
            if (isParamRule(propertyKey))
            {
                propertyKeysWithParams.add(propertyKey);
            }
        }
        String stringSelectedActivities = "";

        if (isRMAdvancedLicense)
        {
            stringSelectedActivities = StringUtil.join(listSelectedTimeOffTypeActivityIDs, ",");
        }
        String stringProperties = StringUtil.join(propertyKeysWithParams, ",");

        JdmoQuery jdmoQuery = m_dmo.createQuery("RM_GET_VALIDATION_RULE_PARAMETERS", JdmoQuery.TYPE_PROCEDURE_ROWS);
        jdmoQuery.setParID(1, orgID);
        jdmoQuery.setParString(2, stringSelectedActivities);
        jdmoQuery.setParString(3, stringProperties);
        // Sent as SQL NULL here, while getValidationRuleParamsFromDB passes a rule ID and an empty
        // key list instead.
        jdmoQuery.setParNull(4, Types.INTEGER);
        jdmoQuery.setParBoolean(5, isRMAdvancedLicense);

        JdmoRowset rs = m_dmo.createRowset(jdmoQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

        // isEmpty is checked before next, and a null rowset gives an empty list.
        while (rs != null && !rs.isEmpty() && rs.next())
        {
            String key = rs.getString(1);
            String paramName = rs.getString(2);

            String paramValue = rs.getString(3);
            // The value "*" becomes Integer.MAX_VALUE. Any other value is parsed, so "30" gives
            // 30, and a non-numeric value throws NumberFormatException.
            Integer intValue = Integer.MAX_VALUE;
            if (!"*".equals(paramValue))
            {
                intValue = Integer.parseInt(paramValue);
            }
            BundleKeyParams params = new BundleKeyParams(key, paramName, intValue);

            paramList.add(params);

        }
        return paramList;
    }

    /**
     * Replaces the entry for bundleKey in propertyMap with a ValidationRule. An existing rule
     * keeps its own ID. Any other value must be an Integer enabled state, and the ID then comes
     * from the bundle-key map. Parameter rules get the matching parameters, and all other rules
     * get an empty map.
     */
    protected void createValidationRule(ID orgID, Map propertyMap, String bundleKey, List<BundleKeyParams> paramList) throws Exception
    {
        ValidationRule rule = new ValidationRule();
        ID valRuleID;
        HashMap paramMap = new HashMap();
        if (propertyMap.get(bundleKey) instanceof ValidationRule)
        {
            rule = (ValidationRule) propertyMap.get(bundleKey);
            valRuleID = rule.getID();
        }
        else
        {
            // Here the map value must be an Integer. A null or another type fails on unboxing or
            // on the cast.
            rule.setEnabledState(((Integer) propertyMap.get(bundleKey)).intValue());
            valRuleID = getValidationRuleId(bundleKey);

            // On a miss the whole VALIDATIONRULE table is reloaded once. If the key is still
            // unknown, the rule keeps a null ID, and insertUpdateOrganizationValidation later
            // skips such a rule.
            if (valRuleID == null)
            {
                createInitPropertyList();
                valRuleID = getValidationRuleId(bundleKey);
            }
        }
        if (isParamRule(bundleKey))
        {
            // If two rows share a parameter name, the later one overwrites the earlier one in
            // paramMap.
            List<BundleKeyParams> params = getBundleKeyParamsFromList(bundleKey, paramList);
            for (BundleKeyParams param : params)
            {
                paramMap.put(param.paramName, param.intValue);
            }
        }
        rule.setValidationRuleId(valRuleID);
        rule.setParamMap(paramMap);
        propertyMap.put(bundleKey, rule);

    }

    /**
     * Matches bundle keys ignoring case, unlike isParamRule, and returns copies in list order.
     */
    private List<BundleKeyParams> getBundleKeyParamsFromList(String bundleKeySearch, List<BundleKeyParams> paramList)
    {
        List<BundleKeyParams> results = new ArrayList<>();
        for (BundleKeyParams param : paramList)
        {
            if (bundleKeySearch.equalsIgnoreCase(param.bundleKey))
            {
                results.add(new BundleKeyParams(param));
            }
        }
        return results;
    }

    /**
     * A fixed list of the bundle keys that carry parameters, matched exactly and case-sensitively.
     * A parameterized rule missing from this list gets no parameters loaded into its
     * ValidationRule.
     */
    private boolean isParamRule(String key)
    {
        return (key.equals("VALIDATION_PSS_MIN_SHIFT_SWAP_DURATION")
                || key.equals("VALIDATION_PSS_MIN_REMAINING_SHIFT_DURATION")
                || key.equals("VALIDATION_PSS_MAX_SWAP_DURATION_PER_DAY")
                || key.equals("VALIDATION_PSS_NON_SWAPPABLE_ACTIVITIES")
                || key.equals("VALIDATION_PSS_SHIFT_GAP_CONDITIONS")
                || key.equals("VALIDATION_PSS_MAX_ALLOWABLE_OVERLAP")
                || key.equals("VALIDATION_REQ_MIN_DURATION")
                || key.equals("VALIDATION_REQ_MAX_DURATION")
                || key.equals("VALIDATION_FT_MAX_DURATION")
                || key.equals("VALIDATION_FT_MIN_DURATION")
                || key.equals("VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_REQUEST")
                || key.equals("VALIDATION_FT_MAX_NUMBER_FLEX_REQ_PER_PERIOD")
                || key.equals("VALIDATION_FT_AVOID_SCHEDULED_CALENDAR_EVENTS")
                || key.equals("VALIDATION_FT_MUST_OCCUR_ASAP")
                || key.equals("VALIDATION_FT_MAX_SHIFT_DURATION")
                || key.equals("VALIDATION_AVOID_CAL_EVENTS")
                || key.equals("VALIDATION_CS_MAX_SHIFT_DURATION_PER_DAY")
                || key.equals("VALIDATION_CS_MIN_SHIFT_DURATION_PER_DAY")
                || key.equals("VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE")
                || key.equals("VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS")
                || key.equals("VALIDATION_SS_MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD")
                || key.equals("VALIDATION_SS_MAX_APPROVED_SWAP_PER_SHIFT")
                || key.equals("VALIDATION_PSS_MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT")
                || key.equals("VALIDATION_SS_MAX_HOURS_ALTERNATE_MAX_HOURS_PER_DAY")
        );
    }

    /**
     * Queues the rule's ORGANIZATIONVALIDATION rows, skipping any rule without an ID. Enabled
     * state 1 becomes true, and any other value becomes false. A time-off rule under the advanced
     * license with selected activities queues one row per activity, so activities 7 and 8 give two
     * rows. Any other case queues a single row with a null activity.
     */
    private void insertUpdateOrganizationValidation(ID orgId, String propName, ValidationRule validationRule, List<ID> listSelectedTimeOffTypeActivityIDs,
            InsertUpdateOrganizationValidation insertUpdate)
    {
        if (validationRule == null || validationRule.getID() == null)
        {
            return;
        }
        int enabledState = validationRule.getEnabledState();
        boolean timeOffType = ValidationRule.isRuleTimeOffType(propName);

        boolean isEnabled = (enabledState == 1 ? true : false);
        // orgId must be non-null, because toInt is called on it.
        int organizationId = orgId.toInt();
        int validationRuleId = validationRule.getID().toInt();
        if (isRMAdvancedLicense && timeOffType && listSelectedTimeOffTypeActivityIDs != null && !listSelectedTimeOffTypeActivityIDs.isEmpty())
        {
            for (ID activityID : listSelectedTimeOffTypeActivityIDs)
            {
                insertUpdate.add(validationRuleId, organizationId, activityID.toInt(), isEnabled);
            }
        }
        else
        {
            insertUpdate.add(validationRuleId, organizationId, null, isEnabled);
        }
    }

    /**
     * Deletes the rule's current parameter rows for the given organizations, then batches one
     * insert per organization and parameter, or per activity for time-off rules. The whole batch
     * runs once, at the end.
     */
    private void deleteAndInsertOrgRequestValidationParams(ValidationRule validationRule, String propName, Collection<ID> childOrgIDList,
            List<ID> listSelectedTimeOffTypeActivityIDs) throws JdmoException
    {

        boolean isTimeOffType = ValidationRule.isRuleTimeOffType(propName);
        ValidationRule rule = validationRule;
        if (rule.getParamMap() == null || rule.getParamMap().size() < 1)
        {
            return;
        }
        deleteOrgRequestValidationParams(validationRule, propName, childOrgIDList, listSelectedTimeOffTypeActivityIDs);

        // The same map is refilled for every row, so each key is overwritten before each
        // addBatchInsert call.
        HashMap<String, Object> map = new HashMap<>(1);

        for (ID orgID : childOrgIDList)
        {
            Set<String> set = rule.getParamMap().keySet();
            for (String paramName : set)
            {
                Object paramValue = rule.getParamMap().get(paramName);
                // Wildcard values of time-off rules under the advanced license are neither
                // inserted here nor deleted by deleteOrgRequestValidationParams.
                if (isRMAdvancedLicense && isTimeOffType && "*".equals(paramValue.toString()))
                {
                    continue;
                }

                map.put("PARAMNAME", paramName);
                map.put("PARAMVALUE", paramValue);

                // The subselect is left open. One of the two helpers appends the ACTIVITYID
                // condition and the closing parenthesis. For IDs rendering as 4 and 12, the
                // no-activity form reads "( select ID from ORGANIZATIONVALIDATION WHERE
                // VALIDATIONRULEID = 4 AND ORGANIZATIONID = 12 AND ACTIVITYID IS NULL )".
                String sqlSelectOrganizationValidationId = " ( select ID from ORGANIZATIONVALIDATION WHERE VALIDATIONRULEID = " + rule.getID().toString()
                        + " AND ORGANIZATIONID = " + orgID.toString();

                if (isRMAdvancedLicense && isTimeOffType && listSelectedTimeOffTypeActivityIDs != null)
                {
                    addSqlSelectOrganizationValidationActivities(sqlSelectOrganizationValidationId, listSelectedTimeOffTypeActivityIDs, map);
                }
                else
                {
                    addSqlSelectOrganizationValidationNoActivities(sqlSelectOrganizationValidationId, map);
                }
            }
        }
        m_dmo.executeBatch();
    }

    /**
     * The foreign key column receives the subselect text as its value, so the parent row is looked
     * up when the batch runs.
     */
    private void addSqlSelectOrganizationValidationNoActivities(String sqlSelectOrganizationValidationId, HashMap<String, Object> map) throws JdmoException
    {
        StringBuilder sqlSelectOrganizationValidation = new StringBuilder();

        sqlSelectOrganizationValidation.append(sqlSelectOrganizationValidationId);
        sqlSelectOrganizationValidation.append(" AND ACTIVITYID IS NULL ) ");

        map.put("ORGANIZATIONVALIDATIONID", sqlSelectOrganizationValidation);
        m_dmo.addBatchInsert("ORGREQUESTVALIDATIONPARAM", map);
    }

    /**
     * Adds one insert per selected activity, each with its own closed subselect on that
     * ACTIVITYID.
     */
    private void addSqlSelectOrganizationValidationActivities(String sqlSelectOrganizationValidationId, List<ID> listSelectedTimeOffTypeActivityIDs,
            HashMap<String, Object> map) throws JdmoException
    {
        for (ID activityID : listSelectedTimeOffTypeActivityIDs)
        {
            StringBuilder sqlSelectOrganizationValidation = new StringBuilder();

            sqlSelectOrganizationValidation.append(sqlSelectOrganizationValidationId);
            sqlSelectOrganizationValidation.append(" AND ACTIVITYID = " + activityID.toString() + " )");

            map.put("ORGANIZATIONVALIDATIONID", sqlSelectOrganizationValidation);
            m_dmo.addBatchInsert("ORGREQUESTVALIDATIONPARAM", map);
        }

    }

    /**
     * Builds the list of parameter names to remove, leaving out wildcard values of time-off rules
     * under the advanced license, and returns if no name remains.
     */
    private void deleteOrgRequestValidationParams(ValidationRule validationRule, String propName, Collection<ID> childOrgIDList,
            List<ID> listSelectedTimeOffTypeActivityIDs) throws JdmoException
    {
        ValidationRule rule = validationRule;
        final String sql;
        // if no param map , no orgrequestvalidationparam defined in this category, just
        // return
        if (rule.getParamMap() == null || rule.getParamMap().size() < 1)
        {
            return;
        }
        Iterator propItr = rule.getParamMap().keySet().iterator();
        List<String> paramNames = new ArrayList<String>();
        while (propItr.hasNext())
        {
            Object paramName = propItr.next();
            boolean isTimeOffType = ValidationRule.isRuleTimeOffType(propName);
            Object paramValue = rule.getParamMap().get(paramName);
            if (isRMAdvancedLicense && isTimeOffType && "*".equals(paramValue.toString()))
            {
                continue;
            }
            paramNames.add((String) paramName);
        }
        if (paramNames.isEmpty())
        {
            return;
        }
        sql = getSQLDeleteOrgRequestValidationParams(paramNames, rule, childOrgIDList, listSelectedTimeOffTypeActivityIDs);
        m_dmo.execute(sql);
    }

    /**
     * The DELETE always covers rows whose ACTIVITYID is null. Selected activities are added to the
     * OR group only with the advanced license and a non-empty list.
     */
    private String getSQLDeleteOrgRequestValidationParams(List<String> paramNames, ValidationRule rule, Collection<ID> childOrgIDList,
            List<ID> listSelectedTimeOffTypeActivityIDs) throws JdmoException
    {
        String paramInClause;
        paramInClause = DAOUtil.formatStringList(paramNames);
        String sql = new StringBuilder().append(" DELETE from ORGREQUESTVALIDATIONPARAM ").append("  WHERE PARAMNAME in ").append(
                paramInClause).append(" AND ORGANIZATIONVALIDATIONID IN ").append("(select ID from ORGANIZATIONVALIDATION ").append(
                " WHERE VALIDATIONRULEID = ").append(rule.getID().toString()).append(" AND ORGANIZATIONID IN ").append(
                m_dmo.createInClause(childOrgIDList)).append(" AND  ( ACTIVITYID IS NULL ").toString();
        if (isRMAdvancedLicense && listSelectedTimeOffTypeActivityIDs != null && !listSelectedTimeOffTypeActivityIDs.isEmpty())
        {
            sql += " OR ACTIVITYID IN " + m_dmo.createInClause(listSelectedTimeOffTypeActivityIDs);
        }
        // Closes the OR group and the subselect opened above.
        sql += " ) ) ";
        return sql;
    }

    /**
     * With the thread-local cache enabled, results are stored per thread under a key such as
     * "[12][4][null]". A cache hit returns the same map instance, so changing the returned map
     * changes later hits in that thread.
     */
    protected Map<String, Integer> getValidationRuleParams(ID orgID, ID validationRuleID, ID activityID) throws JdmoException
    {
        if (!ThreadLocalCache.isEnabled())
            return getValidationRuleParamsFromDB(orgID, validationRuleID, activityID);

        String key = String.format("[%s][%s][%s]", orgID, validationRuleID, activityID == null ? "null" : activityID);
        Map<String, Map<String, Integer>> cache = ThreadLocalCache.getMap("OrgValidationDAO.getValidationRuleParams");
        if (cache.containsKey(key))
            return cache.get(key);
        else
        {
            Map<String, Integer> result = getValidationRuleParamsFromDB(orgID, validationRuleID, activityID);
            cache.put(key, result);
            return result;
        }
    }

    /**
     * Loads one rule's parameters by rule ID, passing an empty key list and an empty activity
     * string for a null activity. Unlike loadValidationParams, a "*" value becomes 0 here. cleanUp
     * runs even when the query fails.
     */
    private Map<String, Integer> getValidationRuleParamsFromDB(ID orgID, ID validationRuleID, ID activityID) throws JdmoException
    {
        HashMap<String, Integer> paramMap = new HashMap<>(5);

        try
        {
            String strActivity = activityID == null ? "" : activityID.toString();
            JdmoQuery jdmoQuery = m_dmo.createQuery("RM_GET_VALIDATION_RULE_PARAMETERS", JdmoQuery.TYPE_PROCEDURE_ROWS);
            jdmoQuery.setParID(1, orgID);
            jdmoQuery.setParString(2, strActivity);
            jdmoQuery.setParString(3, "");
            jdmoQuery.setParID(4, validationRuleID);
            jdmoQuery.setParBoolean(5, isRMAdvancedLicense);
            JdmoRowset rs = m_dmo.createRowset(jdmoQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

            while (rs != null && !rs.isEmpty() && rs.next())
            {
                String paramName = rs.getString(2);
                String paramValue = rs.getString(3);
                Integer intValue = 0;
                if (!"*".equals(paramValue))
                {
                    intValue = Integer.parseInt(paramValue);
                }
                paramMap.put(paramName, intValue);
            }
        }
        finally
        {
            m_dmo.cleanUp();
        }
        return paramMap;
    }

    /**
     * Without the advanced license the caller's list is swapped for an empty one, so the clear in
     * the overload leaves the caller's list untouched. The ancestor names are collected into a map
     * that is then discarded.
     */
    protected void populatePropertyMap(com.obritix.common.datatypes.ID orgID, java.util.Map propertyMap, boolean shallow, List<ID> listSelectedTimeOffTypeActivityIDs) throws Exception
    {
        if (!isRMAdvancedLicense)
        {
            listSelectedTimeOffTypeActivityIDs = Collections.<ID>emptyList();
        }
        populatePropertyMap(orgID, propertyMap, new HashMap(), shallow, listSelectedTimeOffTypeActivityIDs);
    }

    /**
     * The keys of propertyMap are the wanted bundle keys, and each value is replaced by a
     * ValidationRule. ancestorMap receives, for each inherited key, the name of the organization
     * that supplies the setting.
     */
    protected void populatePropertyMap(com.obritix.common.datatypes.ID orgID, java.util.Map propertyMap, java.util.Map ancestorMap, boolean shallow, List<ID> listSelectedTimeOffTypeActivityIDs) throws Exception
    {
        HashSet wantedPropList = new HashSet(propertyMap.keySet());
        String stringSelectedActivities = "";

        if (!isRMAdvancedLicense)
        {
            // This clears the caller's list in place.
            listSelectedTimeOffTypeActivityIDs.clear();
        }
        else
        {
            stringSelectedActivities = StringUtil.join(listSelectedTimeOffTypeActivityIDs, ",");
        }

        String stringProperties = StringUtil.join(wantedPropList, ",");
        // Parameters are loaded before the enabled rows, so createValidationRule can attach them.
        List<BundleKeyParams> paramList = loadValidationParams(orgID, wantedPropList, listSelectedTimeOffTypeActivityIDs);

        JdmoQuery jdmoQuery = m_dmo.createQuery("RM_IS_VALIDATION_RULE_ENABLED", JdmoQuery.TYPE_PROCEDURE_ROWS);
        jdmoQuery.setParID(1, orgID);
        jdmoQuery.setParString(2, stringSelectedActivities);
        jdmoQuery.setParString(3, stringProperties);
        jdmoQuery.setParBoolean(4, isRMAdvancedLicense);

        JdmoRowset rs = m_dmo.createRowset(jdmoQuery, ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
        // A key is removed once handled, so only its first row is used and later rows for it are
        // skipped. The loop stops early when every wanted key has been found.
        while (rs != null && !rs.isEmpty() && rs.next() && !wantedPropList.isEmpty())
        {
            String bundleKey = rs.getString("BUNDLEKEY");
            Integer enabledState = rs.getInt("ISENABLED");
            Integer orgIDFound = rs.getInt("ORGANIZATIONID");

            if (!wantedPropList.contains(bundleKey))
            {
                continue;
            }

            // The Integer state is stored first because createValidationRule reads it back from
            // the map.
            propertyMap.put(bundleKey, enabledState.intValue());
            createValidationRule(orgID, propertyMap, bundleKey, paramList);

            // A row from another organization means the setting is inherited, and that
            // organization's name is recorded.
            if (orgIDFound != null && orgIDFound.intValue() != orgID.toInt())
            {
                ancestorMap.put(bundleKey, getOrgName(new ID(orgIDFound)));
            }
            wantedPropList.remove(bundleKey);
        }

        // On a shallow load, keys with no row keep the values the caller passed in.
        if (shallow || wantedPropList.isEmpty())
        {
            return;
        }

        // Keys with no row at any level are attributed to the company organization, and
        // createValidationRule converts whatever value the caller placed for them.
        String yourCompanyName = getOrgName(Organization.YOUR_COMPANY_ID_OBJ);
        for (Iterator it = wantedPropList.iterator(); it.hasNext();)
        {
            String bundleKey = (String) it.next();
            createValidationRule(orgID, propertyMap, bundleKey, paramList);
            ancestorMap.put(bundleKey, yourCompanyName);
        }
    }

    /**
     * Returns null for a null ID or for an ID the work resource manager does not find.
     */
    private String getOrgName(ID orgID) throws Exception
    {
        if (orgID == null)
        {
            return null;
        }
        Organization org = BbmManagerFactory.getWorkResourceManager().getOrganizationByID(orgID);
        if (org == null)
        {
            return null;
        }
        return org.getName();
    }

    /**
     * Writes the caller's rules for this organization and, unless shallow, deletes the child
     * organizations' rows so they inherit again. In each branch, parameter rows are deleted before
     * their ORGANIZATIONVALIDATION rows, because they are selected through those rows.
     */
    public void savePropertyList(ID orgId, Map<String, Object> propertyMap, boolean shallow, List<ID> listSelectedTimeOffTypeActivityIDs) throws Exception
    {
        enterMethod("savePropertyList: ", propertyMap);
        Set<String> set;
        try
        {
            if (!isRMAdvancedLicense)
            {
                // Without the advanced license the caller's list is emptied in place, which also
                // sends the later deletes into the no-activity branch.
                listSelectedTimeOffTypeActivityIDs.clear();
            }
            set = propertyMap.keySet();
            Map<String, Object> propertyMapCreate = new HashMap<String, Object>(34);

            for (Iterator<String> it = set.iterator(); it.hasNext();)
            {
                String propName = it.next();

                Object newValue = propertyMap.get(propName);
                if (newValue != null)
                {
                    // Each non-null value must be a ValidationRule, or the cast throws
                    // ClassCastException.
                    ValidationRule rule = (ValidationRule) newValue;
                    // Rules whose enabled state is -1 are not written.
                    if (rule.getEnabledState() != -1)
                    {
                        propertyMapCreate.put(propName, newValue);
                    }
                }
            }
            if (propertyMapCreate.size() > 0)
            {
                insertUpdateProperties(orgId, propertyMapCreate, listSelectedTimeOffTypeActivityIDs);
            }
            if (!shallow)
            {
                Collection<ID> childOrgIDList = getChildOrgIdList(orgId, false, false);
                // With selected activities, rows with a null activity or one of those activities
                // are removed. Otherwise only null-activity rows are removed.
                if(listSelectedTimeOffTypeActivityIDs != null && !listSelectedTimeOffTypeActivityIDs.isEmpty())
                {
                    String deleteOrgRequestValidationParamSql = "DELETE from ORGREQUESTVALIDATIONPARAM "+
                            " WHERE ORGANIZATIONVALIDATIONID IN ( select ID from ORGANIZATIONVALIDATION "+ 
                            "where ORGANIZATIONID IN ? "+
                            " AND (ACTIVITYID IS NULL OR ACTIVITYID IN ?) ) ";
                    
                    JdmoPreparedStatement.executeSql(m_dmo, deleteOrgRequestValidationParamSql,childOrgIDList,listSelectedTimeOffTypeActivityIDs);
                    
                    String deleteOrgRequestValidationSql = "DELETE from ORGANIZATIONVALIDATION "+ 
                            " WHERE ORGANIZATIONID IN ? "+
                            " AND (ACTIVITYID IS NULL OR ACTIVITYID IN ?) ";
                    
                    JdmoPreparedStatement.executeSql(m_dmo, deleteOrgRequestValidationSql,childOrgIDList,listSelectedTimeOffTypeActivityIDs);
                }
                else{
                    String deleteOrgRequestValidationParamSql = "DELETE from ORGREQUESTVALIDATIONPARAM "+
                            " WHERE ORGANIZATIONVALIDATIONID IN ( select ID from ORGANIZATIONVALIDATION "+
                            "where ORGANIZATIONID IN ? "+
                            " AND ( ACTIVITYID IS NULL ) ) ";
                    
                    JdmoPreparedStatement.executeSql(m_dmo, deleteOrgRequestValidationParamSql,childOrgIDList);
                    
                    String deleteOrgRequestValidationSql = "DELETE from ORGANIZATIONVALIDATION "+ 
                            " WHERE ORGANIZATIONID IN ? "+
                            " AND ( ACTIVITYID IS NULL ) ";
                    
                    JdmoPreparedStatement.executeSql(m_dmo, deleteOrgRequestValidationSql,childOrgIDList);
                }
            }
        }
        finally
        {
            exitMethod("savePropertyList", null);

            // Runs even when a write fails.
            m_dmo.cleanUp();

        }

    }

    /**
     * Groups enabled rule keys by activity ID. Rows (A,5), (B,5) and (C,7) give {5=[A,B], 7=[C]},
     * with keys kept in row order within each list.
     */
    public Map<Integer, List<String>> getEnabledTimeOffRuleKeys(ID organizationId) throws JdmoException {
        Map<Integer,List<String>> result = new HashMap<>();
        JdmoQuery jdmoQuery = m_dmo.createQuery("RM_GET_ENABLED_VALIDATIONS_BY_TIMEOFF_TYPE", JdmoQuery.TYPE_PROCEDURE_ROWS);
        jdmoQuery.setParID(1, organizationId);
        JdmoRowset res = m_dmo.createRowset(jdmoQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

        while (res.next()) {
            String ruleKey = res.getString(1);
            Integer activityID = res.getInt(2);
            List<String> rules = result.get(activityID);
            if (rules == null) {
                rules = new ArrayList<>();
                result.put(activityID,rules);
            }
            rules.add(ruleKey);
        }
        return result;
    }

    /**
     * The enter and exit dumps are built only when debug logging is on.
     */
    private void enterMethod(String methodName, Object object)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug(RmUtil.dumpEnterMethod(methodName, object));
        }
    }

    private void exitMethod(String methodName, Object object)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug(RmUtil.dumpExitMethod(methodName, object));
        }
    }

    /**
     * Rows come ordered by VALIDATIONRULEID. Each row is compared only with the previous rule: a
     * match adds its parameter to that rule, and anything else starts a new ValidationRule with
     * its OrgValidation.
     */
    public Collection<ValidationRule> getEffectiveOrgValidationRules(ID orgID, boolean isValidationByTimeOffType) throws JdmoException {
        Collection<ValidationRule> rules = new ArrayList<ValidationRule>();
        JdmoQuery jdmoQuery = m_dmo.createQuery("select * from RM_EffectiveOrgValidationRules(?,?) order by VALIDATIONRULEID", JdmoQuery.TYPE_PREPARED);
        jdmoQuery.setParID(1, orgID);
        jdmoQuery.setParBoolean(2, isValidationByTimeOffType);
        JdmoRowset rs = m_dmo.createRowset(jdmoQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

        ValidationRule rule = null;
        while (rs != null && rs.next()) {
            ID validationRuleID = rs.getID("VALIDATIONRULEID");
            Integer activityID = null;
            
            // getObject is checked first, so a NULL column leaves activityID null.
            if(rs.getObject("ActivityID") != null) {
                activityID = rs.getInt("ActivityID");
            }
            
            if (rule == null
                    || !isSameEffectiveValidationRule(rule, validationRuleID, activityID)) {
                rule = new ValidationRule();
                rule.setID(validationRuleID);
                rule.setRequestType(rs.getString("RequestType"));
                rule.setKey(rs.getString("BundleKey"));
                rule.setParamMap(new HashMap<String, Integer>());

                OrgValidation orgValidation = new OrgValidation();
                orgValidation.setEnabled(rs.getBoolean("ISENABLED"));
                orgValidation.setOrganizationID(rs.getID("RuleOrganizationID"));
                
                if(activityID != null){
                    orgValidation.setActivityID(activityID);
                }
                
                rule.setOrgValidation(orgValidation);
                rules.add(rule);
            }
            // A row with a null PARAMNAME adds no entry, and a NULL PARAMVALUE is stored as a null
            // value under its name.
            String paramName = rs.getString("PARAMNAME");
            if (paramName != null) {
                Integer value = null;
                if (rs.getObject("PARAMVALUE") != null) {
                    value = rs.getInt("PARAMVALUE");
                }
                rule.getParamMap().put(paramName, value);
            }
        }
        return rules;
    }

    /**
     * Rules match when their IDs are equal and their activities are equal. If either activity is
     * null they also count as the same, so rule 4 with no activity followed by rule 4 with
     * activity 7 folds into one rule.
     */
    private boolean isSameEffectiveValidationRule(ValidationRule rule, ID validationRuleID, Integer activityID) {
        
        if(!rule.getID().equals(validationRuleID)){
            return false;
        }
        
        Integer ruleActivityID = rule.getOrgValidation().getActivityID();
        
        if(ruleActivityID != null && activityID != null){
            return ruleActivityID.equals(activityID);
        }
        
        return true;
    }

}
