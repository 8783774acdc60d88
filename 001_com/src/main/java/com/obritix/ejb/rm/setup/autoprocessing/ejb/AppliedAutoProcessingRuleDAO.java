package com.obritix.ejb.rm.setup.autoprocessing.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.cache.CacheUtilBBM;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.setup.autoprocessing.model.AppliedAutoProcessingRule;
import com.obritix.ejb.rm.setup.autoprocessing.model.AppliedAutoProcessingRuleFieldInfo;
import com.obritix.ejb.rm.setup.autoprocessing.model.AutoProcessingRule;

import java.sql.ResultSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores per-organization "applied" flags for auto-processing rules. An organization's row
 * overrides what it inherits from its nearest ancestor with a row.
 */
public class AppliedAutoProcessingRuleDAO
    extends DAOBase
{
    //--- for logging
    private static Category m_cat = Log.initCategory(AppliedAutoProcessingRuleDAO.class.getName());

    protected Category getCategory()
    {
        return m_cat;
    }

    //--- for ValueObjectBase
    private static FieldInfo m_fieldInfo = new AppliedAutoProcessingRuleFieldInfo();

    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    // --------------------------------------------------------------------

    public AppliedAutoProcessingRuleDAO()
    {
    }

    public AppliedAutoProcessingRuleDAO(Jdmo dmo)
    {
        super(dmo);
    }

    protected ValueObjectBase createValueObject()
    {
        return new AppliedAutoProcessingRule();
    }

    // --------------------------------------------------------------------

    public void saveAppliedStatus(ID pOrganizationId, Map idToAppliedMap)
        throws Exception
    {


        // Loads all the rules in one batch so the loop below avoids one query per rule.
        AutoProcessingRuleDAO autoProcessingRuleDAO = new AutoProcessingRuleDAO();

        Set autoProcessingRuleIDs = idToAppliedMap.keySet();
        Collection autoProcessingRules = autoProcessingRuleDAO.getObjectsByIDs(autoProcessingRuleIDs);
        // map the retrieved auto processing rules to a map keyed by IDs
        HashMap idToRuleMap = new HashMap(autoProcessingRules.size());
        for (Iterator itr = autoProcessingRules.iterator(); itr.hasNext();) {
            AutoProcessingRule rule = (AutoProcessingRule)itr.next();
            idToRuleMap.put(rule.getID(), rule);
        }


        HashMap ruleToAppliedMap = new HashMap();
        // Iterate through all the rules whose application status we are saving
        for (Iterator ruleIdIterator = idToAppliedMap.keySet().iterator(); ruleIdIterator.hasNext();) {

            // get the ID for the rule
            ID ruleID = (ID)ruleIdIterator.next();

            // get new isApplied status for the rule
            boolean newIsApplied = (idToAppliedMap.get(ruleID).toString().equals("true"));

            // get the actual auto processing rule
            AutoProcessingRule autoProcessingRule = (AutoProcessingRule)idToRuleMap.get(ruleID);
            // ruleToAppliedMap is filled here but not read later in this method.
            ruleToAppliedMap.put(autoProcessingRule, new Boolean(newIsApplied));

            // overrides are only stored for subOrgAllowOverride scope
            if (autoProcessingRule.getOrgScope().equals("subOrgAllowOverride")) {

                AppliedAutoProcessingRule appliedAutoProcessingRule = getAppliedRuleOfInterest(pOrganizationId, ruleID);
                if (appliedAutoProcessingRule != null) {
                    // we need to override since a record exists in the org table
                    if (appliedAutoProcessingRule.getApplied() != newIsApplied) {
                        // however only save if isApplied has changed
                        appliedAutoProcessingRule.setApplied(newIsApplied);
                        updateObject(appliedAutoProcessingRule);
                    }
                }
                else {
                    // A new row is written only if it changes the inherited value. For example,
                    // when the parent is applied and the new value is true, no row is written;
                    // when the new value is false, one is.
                    if (needToOverrideForApplied(pOrganizationId, ruleID, newIsApplied)) {
                        // Save the override
                        appliedAutoProcessingRule = new AppliedAutoProcessingRule();
                        appliedAutoProcessingRule.setOrganizationID(pOrganizationId);
                        appliedAutoProcessingRule.setApplied(newIsApplied);
                        appliedAutoProcessingRule.setAutoProcessingRuleID(ruleID);
                        createObject(appliedAutoProcessingRule);
                    }
                }
            }

        }

    }

    /**
     * This routine will be called to find out if an override for the supplied
     * rule and organization is necessary. Override is necessary when no parent
     * organization has a record for the rule, or the "applied" status of the rule
     * is different from the status in the nearest parent that has one.
     *
     * @param orgID The organization to be checked
     * @param ruleID The rule to be checked
     * @param newIsApplied The new "applied" status in orgID
     * @return true if override is necessary, false otherwise
     */
    private boolean needToOverrideForApplied(ID orgID, ID ruleID, boolean newIsApplied)
        throws Exception
    {
        // Get parent organizations of orgID (might be more than one level above)
        List parentOrgs = CacheUtilBBM.getParentOrgIDs(orgID, getDMO());
        // Parents are searched in list order, and the first one with a row decides, so the list
        // must run from the nearest ancestor outward.
        for (Iterator orgIt = parentOrgs.iterator(); orgIt.hasNext();) {
            ID curOrgId = (ID)orgIt.next();

            // trying to find the applied rule of interest
            AppliedAutoProcessingRule appliedAutoProcessingRule = getAppliedRuleOfInterest(curOrgId, ruleID);
            if (appliedAutoProcessingRule != null){                
                // found it in one of the parent orgs
                // need to override only if the applied status is different
                return (appliedAutoProcessingRule.getApplied() != newIsApplied);
            }
        }


        // not found in any of the parent orgs
        // definitely need to override here
        return true;
    }

    /**
     * Get the applied rule of interest - the one for the given autoProcessingRuleID
     * and the given orgID.
     * E.g.
     * rule1 is applied to orgA.
     * Invoking this method with arguments (orgA, rule1) will return the record of the rule for orgA.
     */
    private AppliedAutoProcessingRule getAppliedRuleOfInterest(ID orgID, ID autoProcessingRuleID) throws Exception {

        AppliedAutoProcessingRule appliedAutoProcessingRule = null;
        StringBuffer strQuery = null;
        JdmoQuery query = null;

        strQuery = getSelectStatement();
        strQuery.append(" FROM APPLIEDAUTOPROCESSINGRULE A ");
        strQuery.append(" WHERE ORGANIZATIONID = ");
        // IDs are concatenated into the SQL rather than bound as parameters.
        strQuery.append(orgID.toString());
        strQuery.append(" AND AUTOPROCESSINGRULEID = ");
        strQuery.append(autoProcessingRuleID.toString());
        query = m_dmo.createQuery(strQuery.toString(), JdmoQuery.TYPE_STATEMENT);
        // Only the first row is read, so at most one row per organization and rule is expected.
        JdmoRowset rs = m_dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        if (rs.next()) {
            appliedAutoProcessingRule = (AppliedAutoProcessingRule)readObjectFromDB(rs);
        }
        rs.close();
        return appliedAutoProcessingRule;
    }

    public void deleteByAutoProcessingRuleID(ID pAutoProcessingRuleID)
        throws Exception
    {
        // Removes the rule's rows for every organization.
        StringBuffer lStmt = new StringBuffer(" DELETE APPLIEDAUTOPROCESSINGRULE ");
        lStmt.append(" WHERE AUTOPROCESSINGRULEID = ?");
        Object[] parm = new Object[1];
        parm[0] = pAutoProcessingRuleID;
        m_dmo.executePCommand(lStmt.toString(), parm);
    }

    public void createObjects(ID organizationId, Collection rules)
        throws BbmCreateException
    {

        Iterator itr = rules.iterator();

        while (itr.hasNext()) {
            AutoProcessingRule rule = (AutoProcessingRule)itr.next();

            AppliedAutoProcessingRule appliedAutoProcessingRule = new AppliedAutoProcessingRule();
            appliedAutoProcessingRule.setOrganizationID(organizationId);
            boolean bIsApplied = true;
            // A thisOrgOnly rule is applied only in its own organization; every other organization
            // gets a row with applied set to false.
            if (rule.getOrgScope().equals("thisOrgOnly") &&
                (!rule.getOrganizationId().equals(organizationId))) {
                bIsApplied = false;
            }
            appliedAutoProcessingRule.setApplied(bIsApplied);
            appliedAutoProcessingRule.setAutoProcessingRuleID(rule.getID());

            createObject(appliedAutoProcessingRule);
        }
    }

    public void createObjects(AutoProcessingRule rule)
        throws BbmCreateException
    {

        AppliedAutoProcessingRule appliedAutoProcessingRule = new AppliedAutoProcessingRule();
        // One row, applied, only for the rule's own organization.
        appliedAutoProcessingRule.setOrganizationID(rule.getOrganizationId());
        boolean bIsApplied = true;
        appliedAutoProcessingRule.setApplied(bIsApplied);
        appliedAutoProcessingRule.setAutoProcessingRuleID(rule.getID());

        createObject(appliedAutoProcessingRule);
    }

    /**
     * Must run before the rule's new scope is saved: the query compares the stored ORGSCOPE with
     * the new one and finds no difference after the save.
     */
    public void updateObjects(AutoProcessingRule rule)
        throws Exception
    {
        /* If the OrgScope of the AutoProcessingRule has changed,
         * delete the APPLIEDAUTOPROCESSINGRULE records of the rule for the orgs
         * different than the org where the rule is defined, and set the record
         * of that org to applied
         */

        StringBuffer strQuery = new StringBuffer(64);
        strQuery.append("SELECT * ");
        strQuery.append(" FROM AUTOPROCESSINGRULE ");
        strQuery.append(" WHERE ID = ?");
        strQuery.append(" AND ORGSCOPE != ?");
        JdmoQuery query;
        query = m_dmo.createQuery(strQuery.toString(), JdmoQuery.TYPE_PREPARED);
        query.setParString(1, rule.getID().toString());
        query.setParString(2, rule.getOrgScope());

        JdmoRowset rs = m_dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        boolean doUpdate;
        if (rs.next()) {
            // scope has changed
            doUpdate = true;
        }
        else {
            doUpdate = false;
        }
        rs.close();

        // Delete runs before update, so only the owning organization's row is left, and it is
        // forced to applied.
        if (doUpdate) { // delete records for given rule that are not in the org of the rule
            StringBuffer lStmt = new StringBuffer(" DELETE FROM APPLIEDAUTOPROCESSINGRULE ");
            lStmt.append(" WHERE AUTOPROCESSINGRULEID = ?");
            // This assumes the owning organization already has a row; if not, the UPDATE affects
            // nothing and no row is created.
            lStmt.append(" AND ORGANIZATIONID <> ?");
            Object[] parm = new Object[2];
            parm[0] = rule.getID().toString();
            parm[1] = rule.getOrganizationId().toString();
            m_dmo.executePCommand(lStmt.toString(), parm);

            lStmt = new StringBuffer(" UPDATE APPLIEDAUTOPROCESSINGRULE ");
            lStmt.append(" SET ISAPPLIED = 1");
            lStmt.append(" WHERE AUTOPROCESSINGRULEID = ?");
            lStmt.append(" AND ORGANIZATIONID = ?");
            parm = new Object[2];
            parm[0] = rule.getID().toString();
            parm[1] = rule.getOrganizationId().toString();
            m_dmo.executePCommand(lStmt.toString(), parm);
        }

    }

}
