/*
 * Reads and maintains auto-processing rules together with their per-organization applied rows and
 * their validations. The org finder walks the given organization and then its parents, and it can
 * cache results per thread. It fills each rule's applied flag and its can-change-apply flag, then
 * loads validations for all returned rules in one batch. Create, update and delete also call
 * AppliedAutoProcessingRuleDAO and AutoProcessingValidationDAO. Those helpers are built on this
 * DAO's m_dmo, so all rows use the same connection object. On create the rule row is written
 * before its child rows; on delete the child rows are removed first.
 */
package com.obritix.ejb.rm.setup.autoprocessing.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.cache.CacheUtilBBM;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.setup.autoprocessing.model.AutoProcessingRule;
import com.obritix.ejb.rm.setup.autoprocessing.model.AutoProcessingRuleFieldInfo;
import com.obritix.ejb.rm.util.ThreadLocalCache;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * DAO for the AUTOPROCESSINGRULE table; its finders join APPLIEDAUTOPROCESSINGRULE to get the
 * applied flag for each organization.
 */
public class AutoProcessingRuleDAO extends DAOBase
{

    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }
	private static FieldInfo m_fieldInfo = new AutoProcessingRuleFieldInfo();
    private static Category m_cat = Log.initCategory(AppliedAutoProcessingRuleDAO.class.getName());

   
    @Override
	protected Category getCategory()
    {
        return m_cat;
    }



    public AutoProcessingRuleDAO()
    {
    }

    public AutoProcessingRuleDAO(Jdmo dmo)
    {
        super(dmo);
    }


    /**
     * Get the ValueObject of this DAO
     */
    @Override
	protected ValueObjectBase createValueObject()
    {
        return new AutoProcessingRule();
    }

    /**
     * Get the Collection of AutoProcessingRules for an organization and its parent organizations.
     * Results are cached per thread while the ThreadLocalCache is enabled.
     */
    public Collection findAutoProcessingRuleByOrgId(ID pOrganizationId, String pRequestType, boolean onlyIfApplied,
    		ID pActivityId)
            throws Exception
    {
        // With the thread cache off, every call queries the database.
        if (!ThreadLocalCache.isEnabled()) {
        	return findAutoProcessingRuleByOrgIdDB(pOrganizationId, pRequestType, onlyIfApplied, pActivityId);
        }
        // Every argument is part of the key, so each distinct combination is cached separately;
        // for example org X with "all", false and null gives "[X][all][false][null]".
        String key = String.format("[%s][%s][%s][%s]", 
				pOrganizationId, pRequestType, onlyIfApplied, pActivityId);
		Map<String, Collection<AutoProcessingRule>> cache = ThreadLocalCache.getMap("AutoProcessingRuleDAO.findAutoProcessingRuleByOrgId");
		// A hit returns the same collection instance that was stored, so a caller that changes it
		// also changes what later hits on this thread get.
		if (cache.containsKey(key)) {
			return cache.get(key);
		}
		Collection<AutoProcessingRule> result = findAutoProcessingRuleByOrgIdDB(pOrganizationId, pRequestType, onlyIfApplied, pActivityId);
		cache.put(key, result);
		return result;
    }
              
    private Collection<AutoProcessingRule> findAutoProcessingRuleByOrgIdDB(ID pOrganizationId, String pRequestType, 
			boolean onlyIfApplied, ID pActivityId) throws Exception{
    	List<AutoProcessingRule> autoProcessingRules = new ArrayList<AutoProcessingRule>(10);
        
        // The list holds the requested org at index 0, followed by its parents in the order
        // CacheUtilBBM returns them; nearer orgs are queried first.
        List selfAndParentOrgIDs = CacheUtilBBM.getParentOrgIDs(pOrganizationId, getDMO());
        selfAndParentOrgIDs.add(0, pOrganizationId);

        Collection foundRuleIDs = new ArrayList(10);
        StringBuffer strQuery = null;
        JdmoQuery jQuery1 = null;

        for (Iterator orgIt = selfAndParentOrgIDs.iterator(); orgIt.hasNext();) {
            ID curOrgId = (ID) orgIt.next();
            // The SQL is rebuilt only for the first org or after the previous org returned rows,
            // because only then is there a new NOT IN list to add. Otherwise the prepared query is
            // reused and just the org parameter is rebound.
            if (strQuery == null) {
                strQuery = getSelectStatement();
                strQuery.append(", B.ISAPPLIED ");
                strQuery.append(" FROM AUTOPROCESSINGRULE A, APPLIEDAUTOPROCESSINGRULE B ");
                strQuery.append(" WHERE B.ORGANIZATIONID = ? ");
                strQuery.append(" AND A.ID = B.AutoProcessingRuleID ");
                
                // A null type or "all" in any case skips the request-type filter.
                boolean lUseRequstType = pRequestType != null 
                    && !pRequestType.equalsIgnoreCase("all");

                if (lUseRequstType) {
                    strQuery.append(" AND REQUESTTYPE = ? ");
                }

                // The activity ID is appended as literal SQL text rather than bound as a
                // parameter.
                if (pActivityId != null) {
                    strQuery.append(" AND A.ACTIVITYID = ");
                    strQuery.append(pActivityId);
                }

                // Rules already found at a nearer org are excluded, so each rule ID appears once
                // and takes its applied flag from the closest org that has a row for it.
                if (!foundRuleIDs.isEmpty()) {
                    strQuery.append(" AND A.ID NOT IN ");
                    strQuery.append(m_dmo.createInClause(foundRuleIDs));
                }

                strQuery.append(" ORDER BY REQUESTTYPE ");
                jQuery1 = m_dmo.createQuery(strQuery.toString(), JdmoQuery.TYPE_PREPARED);
                // Parameter 2 because parameter 1 is always the organization ID placeholder.
                if (lUseRequstType) {
                    jQuery1.setParString(2, pRequestType);
                }
            }
            // Rebound on every pass, including passes that reuse an earlier prepared query.
            jQuery1.setParID(1, curOrgId);

            JdmoRowset rs = m_dmo.createRowset(jQuery1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

            while (rs.next()) {
                AutoProcessingRule autoProcessingRule = (AutoProcessingRule) readObjectFromDB(rs);
                /*
                 * Set the "isApplied" flag for this rule. This flag determines whether this
                 * rule is enabled.
                 */
                autoProcessingRule.setApplied(rs.getBoolean("ISAPPLIED"));

                /*
                 * If the scope of the Auto Processing rule is thisOrgOnly and the rule is from an organization 
                 * other than the organization passed in, then it must not be applied to the org. 
                 */
                if (autoProcessingRule.getOrgScope().equals("thisOrgOnly") 
                    && !curOrgId.equals(pOrganizationId)) {
                    autoProcessingRule.setApplied(false);
                }

                /*
                 * If the scope of the auto processing rule is set to subOrgAllowOverride, then this rule can be
                 * enabled/disabled.
                 */
                if (autoProcessingRule.getOrgScope().equals("subOrgAllowOverride")) {
                    autoProcessingRule.setCanChangeApply(true);
                } else {
                    autoProcessingRule.setCanChangeApply(false);
                }

                // With onlyIfApplied false every row is kept; with it true only applied rules are
                // kept.
                if (onlyIfApplied && autoProcessingRule.getApplied()) {
                    autoProcessingRules.add(autoProcessingRule);
                } else if (!onlyIfApplied) {
                    autoProcessingRules.add(autoProcessingRule);
                }
                // The ID is recorded even when the rule was filtered out, so a disabled rule at a
                // child org still hides the same rule at its parents.
                foundRuleIDs.add(autoProcessingRule.getID());
            	// Clearing the buffer makes the next org rebuild the query with the larger
            	// exclusion list.
            	strQuery = null;
            }

            rs.close();
        }

        // One batched lookup fetches validations for every returned rule, instead of one query per
        // rule; each rule receives the collection mapped to its ID.
        if (!autoProcessingRules.isEmpty()) {
            AutoProcessingValidationDAO apValDAO = new AutoProcessingValidationDAO(m_dmo);
            List fetchedAPRuleIDs = RequestUtil.getListOfIDsFromVOBases(autoProcessingRules);
            Map ruleIDToAPValMap = apValDAO.findByAutoProcessingIds(fetchedAPRuleIDs);

            for (int i = 0; i < autoProcessingRules.size(); i++) {
                AutoProcessingRule apRule = autoProcessingRules.get(i);
                Collection APValidations = (Collection) ruleIDToAPValMap.get(apRule.getID());
                apRule.setAutoProcessingValidations(APValidations);
            }
        }


        return autoProcessingRules;
    }

    /**
     * Get the AutoProcessingRule with the specified ID
     */
    public AutoProcessingRule findAutoProcessingRuleById(ID ruleId)
            throws Exception
    {

        AutoProcessingRule lAutoProcessingRule = null;
        // Prepare the SQL Statement
        StringBuffer strQuery = getSelectStatement();
        strQuery.append(", B.ISAPPLIED ");
        strQuery.append(" FROM AUTOPROCESSINGRULE A, APPLIEDAUTOPROCESSINGRULE B  ");
        // The join keeps only the applied row of the rule's own organization, so the flag is the
        // owner's. The thisOrgOnly check done in the org finder is not applied here.
        strQuery.append(" WHERE B.AUTOPROCESSINGRULEID = ?");
        strQuery.append(" AND A.ID = B.AUTOPROCESSINGRULEID ");
        strQuery.append(" AND A.ORGANIZATIONID = B.ORGANIZATIONID ");

        JdmoQuery jQuery1 = m_dmo.createQuery(strQuery.toString(), JdmoQuery.TYPE_PREPARED);
        // The ID is bound as its string form.
        jQuery1.setParString(1, ruleId.toString());
        JdmoRowset rs = m_dmo.createRowset(jQuery1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

        // At most one row is read; any further matches are ignored.
        if (rs.next()) {
            lAutoProcessingRule = (AutoProcessingRule) readObjectFromDB(rs);
            lAutoProcessingRule.setApplied(rs.getBoolean("ISAPPLIED"));

            if (lAutoProcessingRule.getOrgScope().equals("subOrgAllowOverride")) {
                lAutoProcessingRule.setCanChangeApply(true);
            } else {
                lAutoProcessingRule.setCanChangeApply(false);
            }
        }

        rs.close();

        // Validations are loaded only after the rowset is closed and only when a rule was found.
        if(lAutoProcessingRule != null){
            AutoProcessingValidationDAO valDAO = new AutoProcessingValidationDAO(m_dmo);
            Collection results = valDAO.findByAutoProcessingId(ruleId);
            lAutoProcessingRule.setAutoProcessingValidations(results);
        }

        // A missing rule raises BbmObjectNotFoundException rather than returning null.
        if (lAutoProcessingRule == null) {
            throw new BbmObjectNotFoundException(ruleId.toString());
        }

        return lAutoProcessingRule;
    }


    /**
     * Create a new AutoProcessingRule
     */
    public ID createObject(AutoProcessingRule rule)
            throws Exception
    {
        // The new ID is stored on the rule before the child DAOs run, so the rows they create can
        // refer to it.
        ID ruleId = super.createObject(rule);
        rule.setID(ruleId);

        AppliedAutoProcessingRuleDAO appliedDAO = new AppliedAutoProcessingRuleDAO(m_dmo);
        appliedDAO.createObjects(rule);

        AutoProcessingValidationDAO valDAO = new AutoProcessingValidationDAO(m_dmo);
        valDAO.createObjects(rule);
        return ruleId;
    }


    /**
     * Update an AutoProcessingRule
     */
    public void updateObject(AutoProcessingRule rule)
            throws Exception
    {
        // Applied rows are updated first, then the rule row, then the validations.
        AppliedAutoProcessingRuleDAO appliedDAO = new AppliedAutoProcessingRuleDAO(m_dmo);
        appliedDAO.updateObjects(rule);

        super.updateObject(rule);

        AutoProcessingValidationDAO valDAO = new AutoProcessingValidationDAO(m_dmo);
        valDAO.updateObjects(rule);
    }


    /**
     * delete the AutoProcessingRule
     */
    public void deleteObject(ID ruleId) throws BbmRemoveException
    {
        // Children are deleted before the rule row, validations first and then applied rows. Any
        // failure, including a checked one, is rethrown wrapped as BbmRemoveException.
        try {
            //delete the AutoProcessingValidations
            AutoProcessingValidationDAO valDAO = new AutoProcessingValidationDAO(m_dmo);
            valDAO.deleteByAutoProcessingRuleID(ruleId);

            // delete the applied auto processing rules for this rule
            AppliedAutoProcessingRuleDAO appliedDAO = new AppliedAutoProcessingRuleDAO(m_dmo);
            appliedDAO.deleteByAutoProcessingRuleID(ruleId);

            super.deleteObject(ruleId);
        } catch(Exception e) {
            throw RequestUtil.createBbmRemoveExceptionWrapper(e, m_cat);
        }
    }

}
