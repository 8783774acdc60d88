package com.obritix.ejb.rm.setup.filingrules.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.setup.filingrules.model.RequestFilingRule;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * Maintenance for request filing rules.
 *
 */
public interface RequestFilingRuleManager extends EJBObject {

	/**
	 * Finds all filing rules associated to the org and all parents.
	 *
	 * @param pOrganizationId OrganizationId for the Request.
	 * @return Collection,the collection of RequestFilingRule
	 */
	public Collection findFilingRulesByOrgId(ID pOrganizationId)
		throws BbmFinderException, RemoteException;

	/**
	 * Find the filing rules for a requesttype associated to the org and all parents.
	 *
	 * @param pOrganizationId OrganizationId for the Request.
	 * @param pRequestType Request Type for the Request.
	 * @return Collection,the collection of RequestFilingRule
	 */
	public Collection findFilingRulesByOrgId(ID pOrganizationId, String pRequestType)
		throws BbmFinderException, RemoteException;

	/**
	 * Finds all filing rules associated to the org and all parents for a given activity and
	 * request type.  Only applied filing rules are returned in the collection.
	 *
	 * @param pOrganizationId OrganizationId for the Request.
	 * @param pRequestType Request Type for the Request.
     * @param pActivityId ActivityId related to the filing rule in question
	 * @return Collection,the collection of RequestFilingRule
	 */
	public Collection findEnabledFilingRules(ID pOrganizationId, String pRequestType, ID pActivityId)
		throws BbmFinderException, RemoteException;

	/**
	 * Find one Filing Rule.
	 *
	 * @param pRequestFilingRuleId ID for the Filing Rule
	 * @return RequestFilingRule found.
	 */
	public RequestFilingRule findFilingRuleById(ID pRequestFilingRuleId)
		throws BbmFinderException, RemoteException;

	/**
	 * Find the filing rules for a requesttype associated to the org and all parents.
	 * Only applied filing rules are returned in the collection.
	 * @param pOrganizationId OrganizationId for the Request.
	 * @param pRequestType Request Type for the Request.
	 * @return Collection,the collection of RequestFilingRule
	 */
	public Collection findEnabledFilingRules(ID pOrganizationId, String pRequestType)
		throws BbmFinderException, RemoteException;

	/**
	 * Update a Filing Rule.
	 *
	 * @param pRequestFilingRule  The RequestFilingRule
	 */
	public void updateFilingRule(RequestFilingRule pRequestFilingRule)
		throws BbmUpdateException, MultiUserException, RemoteException;

	/**
	 * Delete a Filing Rule.
	 *
	 * @param pRequestFilingRuleId  The ID of the Filing Rule to delete
	 */
	public void deleteFilingRule(ID pRequestFilingRuleId) throws BbmRemoveException, RemoteException;

	/**
	 * Create a Filing Rule.
	 *
	 * @param pRequestFilingRule  The Filing Rule to create
	 * @return ID of new Filing Rule.
	 */
	public ID createFilingRule(RequestFilingRule pRequestFilingRule)
		throws BbmCreateException, RemoteException;

	/**
	 * Save the Applied status of multiple filing rules (from a HashMap).
	 *
	 * @param pOrganizationId OrganizationId that owns the appliedFilingRules.
	 * @param pRequestFilingRuleIDStatus HashMap with key of filingRuleId and value is Boolean of Applied status.	 
	 */
	public void saveApplied(ID pOrganizationId, Map pRequestFilingRuleIDStatus)
		throws BbmUpdateException, RemoteException;

	/**
	 * Copies the RequestFilingRule and adds it to the organizationId.  
	 *
	 * @param pRequestFilingRuleId
	 * @param OrganizationId
	 * @return ID of new RequestFilingRule
	 */
	public ID copyRequestFilingRule(ID pRequestFilingRuleId, ID OrganizationId)
		throws BbmCreateException, BbmFinderException, RemoteException;
}
