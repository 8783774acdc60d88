package com.obritix.ejb.bbm.paypolicy.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.paypolicy.model.PayPolicy;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;

import javax.ejb.EJBObject;

/**
 * Remote interface of the PayPolicyManager session bean.
 */
public interface PayPolicyManager extends EJBObject
{
	public PayPolicy getPayPolicyByID(ID idPayPolicy) throws BbmFinderException, RemoteException;

	/**
	 * The pay policies managed in the organization, by ID.
	 */
	public HashMap getManagedPayPolicyInOrg(ID idOrganization) throws BbmFinderException, RemoteException;

	/**
	 * The work rules of the pay policy.
	 */
	public Collection getWorkRuleForPayPolicy(ID idPayPolicy) throws BbmFinderException, RemoteException;
}
