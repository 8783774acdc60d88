/*
 * Session bean that lets callers find, create, update, delete and copy request filing rules, and
 * save which rules an organization has applied. Each finder overload passes its arguments, with
 * fixed defaults, into the four-argument findFilingRulesByOrgId, which queries the DAO. Each
 * public method brackets its work with methodStart and methodFinish, and creates a fresh DAO for
 * the call that is cleaned up in a finally block. Failures are logged to the shared category and
 * surfaced as Bbm exceptions. copyRequestFilingRule runs a lookup and then a create within this
 * bean.
 */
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
 * Session bean managing request filing rules.
 */
public class RequestFilingRuleManagerEJB extends SessionEJBBase {
	/**
	 * Initializes the base class under this class's name before any business method runs.
	 */
	public RequestFilingRuleManagerEJB() {
		super.init(RequestFilingRuleManagerEJB.class.getName());
	}

	/**
	 * One static logging category is shared by all instances; getCategory hands it to the base
	 * class, and the methods below log errors to it directly.
	 */
	private static Category m_cat = Log
			.initCategory(RequestFilingRuleManagerEJB.class.getName());

	@Override
	protected Category getCategory() {
		return m_cat;
	}

	
	/**
	 * Finds a collection of RequestFilingRule.
	 * 
	 * @return a collection of RequestFilingRule.
	 */
	public Collection<RequestFilingRule> findFilingRulesByOrgId(
    		ID pOrganizationId) throws BbmFinderException {

		final String methodName = "findFilingRulesByOrgId";
		methodStart(methodName, pOrganizationId);

		Collection<RequestFilingRule> results;

		try {
			// Passes the literal request type "all", does not restrict to applied rules, and gives
			// no activity filter; the DAO decides how "all" is read.
			results = findFilingRulesByOrgId(pOrganizationId, "all", false, null);
		} catch (BbmFinderException e) {
			// The inner overload has already wrapped and logged the error, so this logs the
			// organization id again and rethrows the same exception unchanged.
			handleException(e);
			m_cat.error(pOrganizationId, e);
			throw e;
		} finally {
			methodFinish();
		}

		return results;
	}

	public Collection<RequestFilingRule> findFilingRulesByOrgId(
    		ID pOrganizationId, String pRequestType) throws BbmFinderException {

		final String methodName = "findFilingRulesByOrgId";
		methodStart(methodName, pOrganizationId, pRequestType);
		Collection<RequestFilingRule> results;

		try {
			// Same defaults as the one-argument overload, but uses the caller's request type.
			results = findFilingRulesByOrgId(pOrganizationId, pRequestType, false, null);
		} catch (BbmFinderException e) {
			handleException(e);
			m_cat.error(pOrganizationId, e);
			throw e;
		} finally {
			methodFinish();
		}

		return results;
	}

	public Collection<RequestFilingRule> findEnabledFilingRules(
    		ID pOrganizationId, String pRequestType) throws BbmFinderException {

		final String l_MethodName = "findEnabledFilingRules";
		methodStart(l_MethodName, pOrganizationId, pRequestType);

		try {
			// only applied rules
			Collection<RequestFilingRule> results = findFilingRulesByOrgId(
					pOrganizationId, pRequestType, true, null);

			return results;
		} catch (BbmFinderException e) {
			handleException(e);
			m_cat.error(pOrganizationId, e);
			throw e;
		} finally {
			methodFinish();
		}
	}

	public Collection<RequestFilingRule> findEnabledFilingRules(
    		ID pOrganizationId, String pRequestType, ID pActivityId)
			throws BbmFinderException {

		final String l_MethodName = "findEnabledFilingRules";
		methodStart(l_MethodName, pOrganizationId, pRequestType);

		try {
			// Like the two-argument variant, but forwards pActivityId as a filter; only the
			// organization and type are recorded by methodStart.
			Collection<RequestFilingRule> results = findFilingRulesByOrgId(
					pOrganizationId, pRequestType, true, pActivityId);

			return results;
		} catch (BbmFinderException e) {
			handleException(e);
			m_cat.error(pOrganizationId, e);
			throw e;
		} finally {
			methodFinish();
		}
	}

	/**
	 * Find filing rules by Org id.
	 * 
	 * @param pOrganizationId
	 *            organization id.
	 * @param pRequestType
	 *            request type
	 * @param onlyIfApplied
	 *            true if we need only applied ones, false otherwise.
	 * @param pActivityId
	 *            activity id, may be null.
	 * @return a collection of RequestFilingRule.
	 */
	public Collection<RequestFilingRule> findFilingRulesByOrgId(
    		ID pOrganizationId, String pRequestType, boolean onlyIfApplied,
			ID pActivityId) throws BbmFinderException {
		final String methodName = "findFilingRulesByOrgId";
		methodStart(methodName, pOrganizationId, pRequestType);

		Collection<RequestFilingRule> results;
		// Starts as null so that cleanUp in the finally block is skipped if the DAO constructor
		// itself throws.
		RequestFilingRuleDAO dao = null;

		try {
			dao = new RequestFilingRuleDAO();
			results = dao.findFilingRules(pOrganizationId, pRequestType,
					onlyIfApplied, pActivityId);
		} catch (Exception e) {
			handleException(e);
			// Any exception, including unchecked ones, is converted by RequestUtil into a
			// BbmFinderException and logged to m_cat.
			throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
		} finally {
			if (dao != null) {
				dao.cleanUp();
			}

			methodFinish();
		}

		return results;
	}

	/**
	 * Find filing rule by id.
	 * 
	 * @param pRequestFilingRuleId
	 *            id
	 * @return RequestFilingRule.
	 */
	public RequestFilingRule findFilingRuleById(
    		ID pRequestFilingRuleId)
			throws BbmFinderException {

		final String methodName = "findFilingRuleById";
		methodStart(methodName, pRequestFilingRuleId);

		RequestFilingRule lRequestFilingRule = null;
		// Constructed before the try, so the finally block runs only after construction has
		// succeeded.
		RequestFilingRuleDAO dao = new RequestFilingRuleDAO();
		try {
			lRequestFilingRule = dao.findFilingRuleById(pRequestFilingRuleId);
		} catch (Exception e) {
			handleException(e);
			m_cat.error(pRequestFilingRuleId, e);
			// Wraps directly in a new BbmFinderException instead of using the RequestUtil helper.
			// The rule id has already been logged.
			throw new BbmFinderException(e);
		} finally {
			methodFinish();
			dao.cleanUp();
		}
		return lRequestFilingRule;
	}

	/**
	 * Updates the RequestFilingRule.
	 */
	public void updateFilingRule(
    		RequestFilingRule pRequestFilingRule)
			throws BbmUpdateException, MultiUserException {

		final String methodName = "updateFilingRule";
		methodStart(methodName, pRequestFilingRule);

		RequestFilingRuleDAO dao = new RequestFilingRuleDAO();
		try {
			// Every exception from the DAO goes through the update wrapper in the catch below.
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
	 * Deletes the RequestFilingRule.
	 */
	public void deleteFilingRule(
    		ID pRequestFilingRuleId) throws BbmRemoveException {

		final String methodName = "deleteFilingRule";
		methodStart(methodName, pRequestFilingRuleId);

		RequestFilingRuleDAO dao = new RequestFilingRuleDAO();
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
	 * Creates a new Request Filing Rule from the given object then returns the
	 * created ID.
	 * 
	 * @return the ID of the created Request Filing Rule.
	 */
	public ID createFilingRule(
    		RequestFilingRule pRequestFilingRule)
			throws BbmCreateException {

		final String methodName = "createFilingRule";
		methodStart(methodName, pRequestFilingRule);

		RequestFilingRuleDAO dao = new RequestFilingRuleDAO();
		ID lCreatedID;
		try {
			// The DAO returns the identifier of the newly stored rule, and it becomes this
			// method's result.
			lCreatedID = dao.createObject(pRequestFilingRule);
		} catch (Exception e) {
			handleException(e);
			throw RequestUtil.createBbmCreateExceptionWrapper(e, m_cat);
		} finally {
			methodFinish();
			dao.cleanUp();
		}
		return lCreatedID;
	}

	/**
	 * The map is handed unchanged to AppliedFilingRuleDAO, so its key and value types are set by
	 * that DAO. Only the map is recorded at method start.
	 */
	public void saveApplied(ID pOrganizationId,
                            Map pRequestFilingRuleIDStatus) throws BbmUpdateException {

		final String methodName = "saveApplied";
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
	 * Copies a filing rule to a different org.
	 * 
	 * @param pRequestFilingRuleId id of the rule to copy
	 * @param OrganizationId id of the target organization
	 * @return the ID of the created copy.
	 * @throws BbmCreateException
	 * @throws BbmFinderException
	 */
	public ID copyRequestFilingRule(ID pRequestFilingRuleId, ID OrganizationId) throws BbmCreateException, BbmFinderException {
		final String methodName = "copyRequestFilingRule";
		methodStart(methodName, pRequestFilingRuleId, OrganizationId);

		try {
			// Reuses this bean's own lookup. If it returns null, the NullPointerException on the
			// next line is caught below and rethrown as a BbmCreateException.
			RequestFilingRule rfr = findFilingRuleById(pRequestFilingRuleId);
			// Clears the source id and retargets the rule to the new organization. The copy is
			// always marked applied, whatever the source's flag was.
			rfr.setID(null);
			rfr.setOrganizationId(OrganizationId);
			rfr.setApplied(true);
			return createFilingRule(rfr);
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
