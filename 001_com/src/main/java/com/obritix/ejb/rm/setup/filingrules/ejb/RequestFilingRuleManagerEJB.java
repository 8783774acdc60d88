package com.obritix.ejb.rm.setup.filingrules.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.setup.filingrules.model.RequestFilingRule;

import java.util.Collection;
import java.util.Map;

/**
 * Session bean that opens a RequestFilingRuleDAO for each call and always releases it in finally.
 */
public class RequestFilingRuleManagerEJB extends SessionEJBBase {

	public RequestFilingRuleManagerEJB() {
		super.init(RequestFilingRuleManagerEJB.class.getName());
	}

	private static Category m_cat =
		Log.initCategory(RequestFilingRuleManagerEJB.class.getName());

	protected Category getCategory() {
		return m_cat;
	}

	/**
	 * Find all filing rules associated to the org and all parents.
	 *
	 * @param pOrganizationId OrganizationId for the Request.
	 * @return Collection of RequestFilingRule object
	 * @throws BbmFinderException
	 */
	public Collection findFilingRulesByOrgId(ID pOrganizationId) throws BbmFinderException {
		String methodName = "findFilingRulesByOrgId";
		methodStart(methodName, pOrganizationId);
		try {
			// Passing "all" disables the request type filter and false returns unapplied rules as
			// well; with no activity, rules are not filtered by activity.
			return findFilingRulesByOrgId(pOrganizationId, "all", false, null);
		} catch (BbmFinderException e) {
			handleException(e);
			m_cat.error(pOrganizationId, e);
			throw e;
		} finally {
			methodFinish();
		}
	}

	/**
	 * Find all filing rules associated to the org and all parents for a given request type.
	 *
	 * @param pOrganizationId OrganizationId for the Request.
	 * @param pRequestType Request Type for the Request.
	 * @return Collection of RequestFilingRule object
	 * @exception BbmFinderException
	 */
	public Collection findFilingRulesByOrgId(ID pOrganizationId, String pRequestType)
		throws BbmFinderException {
		String methodName = "findFilingRulesByOrgId";
		methodStart(methodName, pOrganizationId, pRequestType);
		try {
			return findFilingRulesByOrgId(pOrganizationId, pRequestType, false, null);
		} catch (BbmFinderException e) {
			handleException(e);
			m_cat.error(pOrganizationId, e);
			throw e;
		} finally {
			methodFinish();
		}
	}

	/**
	 * Finds all filing rules associated to the org and all parents.
	 * Only applied filing rules are returned.
	 *
	 * @param pOrganizationId OrganizationId for the Request.
	 * @param pRequestType Request Type for the Request.
	 * @return Collection of RequestFilingRule object
	 * @exception BbmFinderException
	 */
	public Collection findEnabledFilingRules(ID pOrganizationId, String pRequestType)
		throws BbmFinderException {
		String l_MethodName = "findEnabledFilingRules";
		methodStart(l_MethodName, pOrganizationId, pRequestType);
		try {
			// Passing true keeps only rules applied for this organization, which includes dropping
			// "thisOrgOnly" rules inherited from ancestors.
			return findFilingRulesByOrgId(pOrganizationId, pRequestType, true, null);
		} catch (BbmFinderException e) {
			handleException(e);
			m_cat.error(pOrganizationId, e);
			throw e;
		} finally {
			methodFinish();
		}
	}

	/**
	 * Finds all filing rules associated to the org and all parents for a given activity and
	 * request type.
	 * Only applied filing rules are returned.
	 *
	 * @param pOrganizationId OrganizationId for the Request.
	 * @param pRequestType Request Type for the Request.
	 * @param pActivityId Activity ID for the Filing Rule.
	 * @return Collection of RequestFilingRule object
	 * @exception BbmFinderException
	 */
	public Collection findEnabledFilingRules(
		ID pOrganizationId,
		String pRequestType,
		ID pActivityId)
		throws BbmFinderException {
		String l_MethodName = "findEnabledFilingRules";
		methodStart(l_MethodName, pOrganizationId, pRequestType);
		try {
			return findFilingRulesByOrgId(pOrganizationId, pRequestType, true, pActivityId);
		} catch (BbmFinderException e) {
			handleException(e);
			m_cat.error(pOrganizationId, e);
			throw e;
		} finally {
			methodFinish();
		}
	}

	/**
	 * Find all filing rules associated to the org and all parents.
	 *
	 * @param pOrganizationId OrganizationId for the Request.
	 * @param pRequestType Request Type for the Request.
	 * @param pOnlyIfApplied Only return rules that were applied, this FilingRule applied status.
	 * @param pActivityId ActivityId.  Filter out rules that do not belong to this activity.  
	 * If null nothing is filtered.
	 * @return Collection of RequestFilingRule object
	 * @exception BbmFinderException
	 */
	public Collection findFilingRulesByOrgId(
		ID pOrganizationId,
		String pRequestType,
		boolean pOnlyIfApplied,
		ID pActivityId)
		throws BbmFinderException {
		// Every overload of findFilingRulesByOrgId and findEnabledFilingRules ends up here, and
		// each failure is wrapped as a BbmFinderException.
		String methodName = "findFilingRulesByOrgId";
		methodStart(methodName, pOrganizationId, pRequestType);
		RequestFilingRuleDAO dao = null;
		try {
			dao = new RequestFilingRuleDAO();
			return dao.findFilingRules(pOrganizationId, pRequestType, pOnlyIfApplied, pActivityId);
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
		} finally {
			// dao is null only when the constructor failed, and then there is nothing to clean up.
			if (dao != null) {
				dao.cleanUp();
			}
			methodFinish();
		}
	}

	/**
	 * Find a specific filing rule by ID.
	 *
	 * @param pRequestFilingRuleId
	 * @return the filing rule
	 * @throws BbmFinderException
	 */
	public RequestFilingRule findFilingRuleById(ID pRequestFilingRuleId) throws BbmFinderException {
		String methodName = "findFilingRuleById";
		methodStart(methodName, pRequestFilingRuleId);
		RequestFilingRule lRequestFilingRule = null;
		RequestFilingRuleDAO dao = new RequestFilingRuleDAO();
		try {
			lRequestFilingRule = dao.findFilingRuleById(pRequestFilingRuleId);
			return lRequestFilingRule;
		} catch (Exception e) {
			handleException(e);
			m_cat.error(pRequestFilingRuleId, e);
			throw new BbmFinderException(e);
		} finally {
			methodFinish();
			dao.cleanUp();
		}
	}

	/**
	* Update a Filing Rule.
	*
	* @param pRequestFilingRule The ValueObject to update.
	* @exception BbmUpdateException
	* @exception MultiUserException
	*/
	public void updateFilingRule(RequestFilingRule pRequestFilingRule)
		throws BbmUpdateException, MultiUserException {
		String methodName = "updateFilingRule";
		methodStart(methodName, pRequestFilingRule);
		RequestFilingRuleDAO dao = new RequestFilingRuleDAO();

		try {
			dao.updateObject(pRequestFilingRule);
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
		} finally {
			methodFinish();
			dao.cleanUp();
		}
	}

	/**
		* Delete a Filing Rule.
		*
		* @param pRequestFilingRuleId The ID of the Filing Rule to delete
		* @throws BbmRemoveException
		*/
	public void deleteFilingRule(ID pRequestFilingRuleId) throws BbmRemoveException {
		String methodName = "deleteFilingRule";
		methodStart(methodName, pRequestFilingRuleId);
		RequestFilingRuleDAO dao = new RequestFilingRuleDAO();
		// The DAO has already logged and wrapped any failure as BbmRemoveException, so that is the
		// only exception caught here.
		try {
			dao.deleteObject(pRequestFilingRuleId);
		} catch (BbmRemoveException e) {
			m_cat.error(pRequestFilingRuleId, e);
			handleException(e);
			throw e;
		} finally {
			methodFinish();
			dao.cleanUp();
		}
	}

	/**
	 * Create a new Filing Rule.
	 *
	 * @param pRequestFilingRule The ValueObject filing Rule to create.
	 * @return ID Unique id for new Filing Rule created.
	 * @throws BbmCreateException
	 */
	public ID createFilingRule(RequestFilingRule pRequestFilingRule) throws BbmCreateException {
		String methodName = "createFilingRule";
		methodStart(methodName, pRequestFilingRule);
		RequestFilingRuleDAO dao = new RequestFilingRuleDAO();
		try {
			ID lCreatedID = dao.createObject(pRequestFilingRule);
			return lCreatedID;
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmCreateExceptionWrapper(e, m_cat);
		} finally {
			methodFinish();
			dao.cleanUp();
		}
	}

	/**
		* Save the Applied status of multiple filing rules (from a HashMap).
		*
		* @param pOrganizationId OrganizationId that owns the appliedFilingRules.
		* @param pRequestFilingRuleIDStatus HashMap with key of filingRuleId and value is Boolean of Applied status.	
		* @throws BbmUpdateException
		*/
	public void saveApplied(ID pOrganizationId, Map pRequestFilingRuleIDStatus)
		throws BbmUpdateException {
		String methodName = "saveApplied";
		methodStart(methodName, pRequestFilingRuleIDStatus);
		AppliedFilingRuleDAO dao = new AppliedFilingRuleDAO();
		try {
			dao.saveAppliedStatus(pOrganizationId, pRequestFilingRuleIDStatus);
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmUpdateExceptionWrapper(e, m_cat);
		} finally {
			methodFinish();
			dao.cleanUp();
		}
	}

	/**
	 * Copies the RequestFilingRule and adds it to the organizationId.  
	 *
	 * @param pRequestFilingRuleId
	 * @param OrganizationId
	 * @return ID of new RequestFilingRule
	 * @throws BbmFinderException
	 * @throws BbmCreateException
	 */
	public ID copyRequestFilingRule(ID pRequestFilingRuleId, ID OrganizationId)
		throws BbmCreateException, BbmFinderException {
		String methodName = "copyRequestFilingRule";
		methodStart(methodName, pRequestFilingRuleId, OrganizationId);
		try {
			// A missing source rule arrives as BbmFinderException and is rethrown as
			// BbmCreateException by the general catch.
			RequestFilingRule rfr = findFilingRuleById(pRequestFilingRuleId);
			// The ID is cleared so the copy is inserted as a new rule rather than overwriting the
			// source.
			rfr.setID(null);
			rfr.setOrganizationId(OrganizationId);
			// The copy starts out applied for its new organization, whatever state the source had.
			rfr.setApplied(true);
			ID lCreatedID = createFilingRule(rfr);
			return lCreatedID;
		} catch (BbmCreateException e) {
			handleException(e);
			m_cat.error(pRequestFilingRuleId, e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			m_cat.error(pRequestFilingRuleId, e);
			throw new BbmCreateException(e);
		} finally {
			methodFinish();
		}
	}

}
