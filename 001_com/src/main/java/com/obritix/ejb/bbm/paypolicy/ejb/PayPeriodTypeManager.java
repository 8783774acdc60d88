/*
 * Declares the remote call that fetches one pay period by its ID; lookup failures reach the caller
 * as BbmFinderException.
 */
package com.obritix.ejb.bbm.paypolicy.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.paypolicy.model.PayPeriod;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the PayPeriodTypeManager session bean.
 */
public interface PayPeriodTypeManager extends EJBObject
{
	public PayPeriod getPayPeriod(ID idPayPeriod) throws BbmFinderException, RemoteException;
}
