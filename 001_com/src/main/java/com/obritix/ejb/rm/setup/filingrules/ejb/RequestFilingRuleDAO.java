package com.obritix.ejb.rm.setup.filingrules.ejb;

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
import com.obritix.ejb.rm.setup.filingrules.model.RequestFilingRule;
import com.obritix.ejb.rm.setup.filingrules.model.RequestFilingRuleFieldInfo;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class RequestFilingRuleDAO extends DAOBase {

	/**	Holds information about this DAO object */
	private static FieldInfo m_fieldInfo = new RequestFilingRuleFieldInfo();

	/**
	 * Returns the fieldInfo for this object
	 * @return  fieldInfo
	 */
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	private static Category m_cat = Log.initCategory(RequestFilingRuleDAO.class.getName());

	protected Category getCategory() {
		return m_cat;
	}

	/**
	 * Creates a new instance of this Object
	 */
	public RequestFilingRuleDAO() {
		super();
	}

	public RequestFilingRuleDAO(Jdmo dmo) {
		super(dmo);
	}

	/**	Creates a new ValueObject of the correct type
	 * @return a new ValueObject
	 */
	protected ValueObjectBase createValueObject() {
		return new RequestFilingRule();
	}

	/**
	* Find all matching filing rules from the ancestors and itself.
	* 
	* @param pOrganizationId OrganizationId
	* @param pRequestType Type of request
	* @param onlyIfApplied Only return filing rules that are applied.
	* @return collection of FilingRules.
	* @throws Exception
	*/
	public Collection findFilingRules(
		ID pOrganizationId,
		String pRequestType,
		boolean onlyIfApplied,
		ID pActivityId)
		throws Exception {

		Collection filingRules = new ArrayList(10);

		// The list is ordered from the given organization up through its parents, and the given
		// organization is put first so its own rules are read before any inherited ones.
		List selfAndParentOrgIDs =
			CacheUtilBBM.getParentOrgIDs(pOrganizationId, getDMO());
		selfAndParentOrgIDs.add(0, pOrganizationId); // first entry is your own organization
		// IDs of rules already read for a nearer organization; later queries exclude them, so a
		// rule reached through several organizations is returned once, with the nearest
		// organization's applied state.
		Collection foundRuleIDs = new ArrayList(10);

		StringBuffer strQuery = null;
		JdmoQuery jQuery = null;
		for (Iterator orgIt = selfAndParentOrgIDs.iterator(); orgIt.hasNext();) {
			ID curOrgId = (ID) orgIt.next();
			// The query is rebuilt only when strQuery is null, which happens on the first
			// organization and after any organization that returned rows, so the NOT IN list
			// matches foundRuleIDs; otherwise the prepared query is reused and only the
			// organization parameter changes.
			if (strQuery == null) {
				strQuery = getSelectStatement();
				strQuery.append(", B.ISAPPLIED ");
				strQuery.append(" FROM REQUESTFILINGRULE A, APPLIEDFILINGRULE B ");
				strQuery.append(" WHERE B.ORGANIZATIONID = ? ");
				strQuery.append(" AND A.ID = B.REQUESTFILINGRULEID ");

				// A null request type or "all" in any case means no request type filter, and
				// parameter 2 is left unset.
				boolean lUseRequstType =
					(pRequestType != null) && (!pRequestType.equalsIgnoreCase("all"));
				if (lUseRequstType) {
					strQuery.append(" AND REQUESTTYPE = ? ");
				}
				if (pActivityId != null) {
					strQuery.append(" AND A.ACTIVITYID = " + pActivityId);
				}
				// An empty NOT IN list is skipped, since nothing has been found yet for the first
				// organization.
				if (foundRuleIDs.size() != 0) {
					strQuery.append(" AND A.ID NOT IN ");
					strQuery.append(m_dmo.createInClause(foundRuleIDs));
				}
				strQuery.append(" ORDER BY REQUESTTYPE ");
				jQuery = m_dmo.createQuery(strQuery.toString(), JdmoQuery.TYPE_PREPARED);
				if (lUseRequstType) {
					jQuery.setParString(2, pRequestType);
				}
			}

			// Parameter 1 is set on every pass because a reused query must be pointed at the next
			// organization.
			jQuery.setParID(1, curOrgId);
			JdmoRowset rs =
				m_dmo.createRowset(
					jQuery,
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
			while (rs.next()) {
				RequestFilingRule filingRule = (RequestFilingRule) readObjectFromDB(rs);
				filingRule.setApplied(rs.getBoolean("ISAPPLIED"));
				// Rules with scope "thisOrgOnly" that come from an ancestor are reported as not
				// applied for the requested organization, whatever their stored ISAPPLIED value.
				if (filingRule.getOrgScope().equals("thisOrgOnly")
					&& !curOrgId.equals(pOrganizationId)) {
					// A rule limited to its own organization is not applied to child organizations.
					filingRule.setApplied(false);
				}
				if (filingRule.getOrgScope().equals("subOrgAllowOverride")) {
					filingRule.setCanChangeApply(true);
				} else {
					filingRule.setCanChangeApply(false);
				}
				// When onlyIfApplied is set, rules not applied here are left out of the result but
				// are still recorded as found, so an ancestor's copy of the same rule cannot be
				// added later.
				if (onlyIfApplied && filingRule.getApplied()) {
					filingRules.add(filingRule);
				} else if (!onlyIfApplied) {
					filingRules.add(filingRule);
				}
				foundRuleIDs.add(filingRule.getID());
				// Clearing strQuery makes the next organization rebuild the query with the longer
				// exclusion list.
				strQuery = null;
			}
			rs.close();
		} //org Loop

		return filingRules;
	}

	/**
		 * Find a specific filing rule by ID.
		 *
		 * @param ruleId
		 * @return filing rule
		 * @throws Exception
		 */
	public RequestFilingRule findFilingRuleById(ID ruleId) throws Exception {
		RequestFilingRule lRequestFilingRule = null;
		// Joining on A.ORGANIZATIONID = B.ORGANIZATIONID reads the applied flag of the
		// organization that owns the rule, not that of any other organization.
		StringBuffer strQuery =
			getSelectStatement().append(", B.ISAPPLIED ").append(" FROM REQUESTFILINGRULE A, APPLIEDFILINGRULE B  ").append(" WHERE B.REQUESTFILINGRULEID = ?").append(" AND A.ID = B.REQUESTFILINGRULEID ").append(" AND A.ORGANIZATIONID = B.ORGANIZATIONID ");

		JdmoQuery jQuery = m_dmo.createQuery(strQuery.toString(), JdmoQuery.TYPE_PREPARED);
		jQuery.setParString(1, ruleId.toString());
		JdmoRowset rs =
			m_dmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

		if (rs.next()) {
			lRequestFilingRule = (RequestFilingRule) readObjectFromDB(rs);
			lRequestFilingRule.setApplied(rs.getBoolean("ISAPPLIED"));
			if (lRequestFilingRule.getOrgScope().equals("subOrgAllowOverride")) {
				lRequestFilingRule.setCanChangeApply(true);
			} else {
				lRequestFilingRule.setCanChangeApply(false);
			}
		}
		rs.close();

		// No matching row results in BbmObjectNotFoundException carrying the rule ID, never a null
		// return.
		if (lRequestFilingRule == null) {
			throw new BbmObjectNotFoundException(ruleId.toString());
		}
		return lRequestFilingRule;
	}

	/**
	* Create a RequestFilingRule. Each new RequestFilingRule will also create
	* the AppliedFilingRule.
	*
	* @param rule RequestFilingRule to create.
	* @throws Exception
	*/
	public ID createObject(RequestFilingRule rule) throws Exception {
		// The new ID is set on the rule before the applied rows are created, because those rows
		// are created from the rule.
		ID ruleId = super.createObject(rule);
		rule.setID(ruleId);
		AppliedFilingRuleDAO appliedDAO = new AppliedFilingRuleDAO(m_dmo);
		appliedDAO.createObjects(rule);
		return ruleId;
	}

	/**
		* Update a RequestFilingRule. Each update also updates
		* the AppliedFilingRule entries.
		*
		* @param rule RequestFilingRule to update.
		* @throws Exception
		*/
	public void updateObject(RequestFilingRule rule) throws Exception {
		// The applied entries are updated before the rule row.
		AppliedFilingRuleDAO appliedDAO = new AppliedFilingRuleDAO(m_dmo);
		appliedDAO.updateObjects(rule);
		super.updateObject(rule);
	}

	/**
	* @param ruleID RequestFilingRule ID to remove.
	* @throws BbmRemoveException
	*/
	public void deleteObject(ID ruleID) throws BbmRemoveException {
		try {
			// The applied rows are deleted before the rule row they refer to.
			AppliedFilingRuleDAO appliedDAO = new AppliedFilingRuleDAO();
			// delete all from APPLIEDFILINGRULE associated to the ruleID
			appliedDAO.deleteByFilingRuleID(ruleID);
			super.deleteObject(ruleID);
		} catch (BbmRemoveException e) {
			m_cat.error(ruleID, e);
			// BbmRemoveException is rethrown as it is; any other failure is wrapped in one so
			// callers see a single exception type.
			throw e;
		} catch (Exception ee) {
			m_cat.error(ruleID, ee);
			throw new BbmRemoveException(ee);
		}
	}
}
