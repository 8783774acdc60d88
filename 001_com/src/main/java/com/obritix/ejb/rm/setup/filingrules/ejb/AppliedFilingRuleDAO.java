/*
 * Keeps APPLIEDFILINGRULE rows, each recording whether one request filing rule is applied in one
 * organization. saveAppliedStatus stores per-organization choices for rules that allow
 * sub-organization overrides, and writes a row only when the value differs from the first ancestor
 * row found. needToOverrideForApplied and getAppliedRuleOfInterest do those lookups. The other
 * methods create rows when rules are added or attached, delete all rows of a rule, and reset rows
 * when a rule's org scope changes.
 */
package com.obritix.ejb.rm.setup.filingrules.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.cache.CacheUtilBBM;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.setup.filingrules.model.AppliedFilingRule;
import com.obritix.ejb.rm.setup.filingrules.model.AppliedFilingRuleFieldInfo;
import com.obritix.ejb.rm.setup.filingrules.model.RequestFilingRule;

import java.sql.ResultSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppliedFilingRuleDAO extends DAOBase 
{
	private static Category m_cat = Log.initCategory( AppliedFilingRuleDAO.class.getName() );
	protected Category getCategory() { return m_cat; }

	/**
	 * Maps AppliedFilingRule fields to APPLIEDFILINGRULE columns for the base class's create,
	 * update and read calls.
	 */
	private static FieldInfo m_fieldInfo = new AppliedFilingRuleFieldInfo();
	protected FieldInfo getFieldInfo() { return m_fieldInfo; }

	public AppliedFilingRuleDAO()
	{
		super();
	}

	public AppliedFilingRuleDAO( Jdmo dmo )
	{
		super( dmo );
	}

	protected ValueObjectBase createValueObject()
	{
		return new AppliedFilingRule();
	}

	/**
	 * idToAppliedMap is keyed by RequestFilingRule ID, and a value counts as applied only when its
	 * string form is "true". The rules are loaded together first so that each entry's org scope
	 * can be checked.
	 */
	public void saveAppliedStatus( ID pOrganizationId, Map idToAppliedMap ) throws Exception
	{
		// round up list of applicable filing rules
			RequestFilingRuleDAO requestFilingRuleDAO = new RequestFilingRuleDAO();
			Set filingRuleIDs = idToAppliedMap.keySet();
			Collection filingRules = requestFilingRuleDAO.getObjectsByIDs( filingRuleIDs );
			HashMap idToRuleMap = new HashMap(filingRules.size()); // id of RequestFilingRule to the rule
			Iterator itr = filingRules.iterator();
			while (itr.hasNext())
			{
				RequestFilingRule rule = (RequestFilingRule)itr.next();
				idToRuleMap.put(rule.getID(), rule);
			}
		HashMap ruleToAppliedMap = new HashMap();
		for (Iterator itr2=idToAppliedMap.keySet().iterator(); itr2.hasNext();)
		{
			ID ruleID = (ID)itr2.next();
			boolean newIsApplied = idToAppliedMap.get(ruleID).toString().equals("true");
			RequestFilingRule filingRule = (RequestFilingRule)idToRuleMap.get(ruleID);
			ruleToAppliedMap.put(filingRule, newIsApplied);
			// Only rules scoped to allow sub-organization overrides get a row here; entries for
			// rules with any other scope are passed over.
			if (filingRule.getOrgScope().equals("subOrgAllowOverride"))
			{
				AppliedFilingRule appliedFilingRule = getAppliedRuleOfInterest( pOrganizationId, ruleID );
				if (appliedFilingRule != null)
				{
					// An existing row for this organization is written only when its value
					// actually changes.
					if (appliedFilingRule.getApplied() != newIsApplied)
					{
						appliedFilingRule.setApplied(newIsApplied);
						updateObject(appliedFilingRule);
					}
				}
				else // check for parent settings.
				{
					// With no row of its own, the organization inherits from its ancestors, so a
					// row is created only when the new value differs from the inherited one.
					if (needToOverrideForApplied( pOrganizationId, ruleID, newIsApplied ))
					{
						appliedFilingRule = new AppliedFilingRule();
						appliedFilingRule.setOrganizationId(pOrganizationId);
						appliedFilingRule.setApplied(newIsApplied);
						appliedFilingRule.setRequestFilingRuleId(ruleID);
						createObject(appliedFilingRule);
					}
				}
			}
		}
	}

	/**
	 * Returns whether orgID needs its own row for ruleID. Parents are checked in list order, and
	 * the first one with a row decides. If that row holds true and newIsApplied is true, no row is
	 * needed; if it holds false, one is. When no parent has a row, a row is needed.
	 */
	private boolean needToOverrideForApplied( ID orgID, ID ruleID, boolean newIsApplied ) throws Exception
	{
		List parentOrgs = CacheUtilBBM.getParentOrgIDs( orgID, getDMO() );
		for (Iterator orgIt = parentOrgs.iterator(); orgIt.hasNext();)
		{
			// traverse up until we find a parent that has a corresponding AppliedFilingRule
			// if that AppliedFilingRule has the same value as newIsApplied then
			// we don't need to save a record this time
			ID curOrgId = (ID)orgIt.next();
			AppliedFilingRule appliedFilingRule = getAppliedRuleOfInterest( curOrgId, ruleID );
			if (appliedFilingRule != null) // the rule in question has an entry at this level
			{
				// we need no override value if our current value matches the value
				// for the first rule found.
				return appliedFilingRule.getApplied() != newIsApplied;
			}
		}
		// we didn't find a rule, so we need to override.
		return true;
	}

	/**
	 * Returns the row for this organization and rule, or null when none exists; only the first
	 * result row is read.
	 */
	private AppliedFilingRule getAppliedRuleOfInterest( ID orgID, ID filingRuleID ) throws Exception
	{
		AppliedFilingRule appliedFilingRule = null;
		StringBuffer strQuery = null;
		JdmoQuery jQuery1 = null;
		strQuery = getSelectStatement();
		strQuery.append(" FROM APPLIEDFILINGRULE A ");
		strQuery.append(" WHERE ORGANIZATIONID = ");
		// The organization ID is quoted as an SQL literal, while the rule ID is appended as is.
		strQuery.append( JdmoUtil.asSqlLiteral(orgID.toString()));
		strQuery.append(" AND REQUESTFILINGRULEID = ");
		strQuery.append(filingRuleID.toString());
		jQuery1 = m_dmo.createQuery(strQuery.toString(), JdmoQuery.TYPE_STATEMENT );
		JdmoRowset rs = m_dmo.createRowset(jQuery1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		if(rs.next())
		{
			appliedFilingRule = (AppliedFilingRule)readObjectFromDB( rs );
		}
		rs.close();
		return appliedFilingRule;
	}

	/**
	 * Removes the rule's rows for every organization with a bound one-parameter statement.
	 */
	public void deleteByFilingRuleID(ID pFilingRuleID)
			throws Exception
	{
		StringBuilder lStmt = new StringBuilder( " DELETE APPLIEDFILINGRULE ");	
		lStmt.append(" WHERE REQUESTFILINGRULEID = ?");

		Object parm[] = new Object[1];
		parm[0]=pFilingRuleID;

		m_dmo.executePCommand( lStmt.toString(), parm);

   }

	/**
	 * Creates one row per rule for organizationId. A rule counts as applied unless its scope is
	 * "thisOrgOnly" and another organization owns it. For example, a thisOrgOnly rule owned by
	 * organization 7 is applied false for organization 8 and true for 7.
	 */
	public void createObjects (ID organizationId, Collection rules) throws BbmCreateException
	{
		for (Iterator itr = rules.iterator();itr.hasNext();){
			RequestFilingRule rule = (RequestFilingRule)itr.next();

			AppliedFilingRule appliedFilingRule = new AppliedFilingRule();
			appliedFilingRule.setOrganizationId(organizationId);
			
			boolean bIsApplied = true;
			if ((rule.getOrgScope().equals("thisOrgOnly")) &&
					!(rule.getOrganizationId().equals(organizationId))){
				bIsApplied = false;
			}
			
			appliedFilingRule.setApplied(bIsApplied);
			appliedFilingRule.setRequestFilingRuleId(rule.getID());

			createObject(appliedFilingRule);
		}
			
	}
	/**
	 * Method createObjects
	 * create the applied record for the rule's own organization
	 */
	public void createObjects( RequestFilingRule rule ) throws BbmCreateException
	{
		AppliedFilingRule appliedFilingRule = new AppliedFilingRule();
		appliedFilingRule.setOrganizationId(rule.getOrganizationId());
		
		appliedFilingRule.setApplied(true);
		appliedFilingRule.setRequestFilingRuleId(rule.getID());

		createObject(appliedFilingRule);
	}
	/**
	 * Method updateObjects
	 * reset the applied records when the rule's org scope changes
	 */
	public void updateObjects( RequestFilingRule rule ) throws Exception
	{
		// The query finds the stored rule only when its ORGSCOPE differs from the scope in rule,
		// so this must run before the new scope is saved; with an unchanged scope nothing is done.
		StringBuilder strQuery = new StringBuilder(64);
		strQuery.append("SELECT * ");
		strQuery.append(" FROM REQUESTFILINGRULE "); 
		strQuery.append(" WHERE ID = ?");
		strQuery.append(" AND ORGSCOPE != ?");
		JdmoQuery jQuery1 = m_dmo.createQuery(strQuery.toString(), JdmoQuery.TYPE_PREPARED );
		jQuery1.setParString(1,rule.getID().toString());
		jQuery1.setParString(2,rule.getOrgScope());
		JdmoRowset rs = m_dmo.createRowset(jQuery1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		boolean doUpdate = rs.next();
		rs.close();
		
		if (doUpdate){
			
			//Delete the applied rules of all other organizations
			StringBuilder lStmt = new StringBuilder( " DELETE FROM APPLIEDFILINGRULE ");	
			lStmt.append(" WHERE REQUESTFILINGRULEID = ?");
			lStmt.append(" AND ORGANIZATIONID <> ?");
			
			Object parm[] = new Object[2];
			parm[0] = rule.getID().toString();
			parm[1] = rule.getOrganizationId().toString();
	
			m_dmo.executePCommand( lStmt.toString(), parm);

			//Then update the record of filing rule that belong to same org
			lStmt = new StringBuilder( " UPDATE APPLIEDFILINGRULE ");
			lStmt.append(" SET ISAPPLIED = 1");	
			lStmt.append(" WHERE REQUESTFILINGRULEID = ?");
			lStmt.append(" AND ORGANIZATIONID = ?");

			parm = new Object[2];
			parm[0] = rule.getID().toString();
			parm[1] = rule.getOrganizationId().toString();
			
			// Together with the delete, this leaves the owning organization as the only one with a
			// row, and that row marks the rule applied.
			m_dmo.executePCommand( lStmt.toString(), parm);
		}
		
	}
}
