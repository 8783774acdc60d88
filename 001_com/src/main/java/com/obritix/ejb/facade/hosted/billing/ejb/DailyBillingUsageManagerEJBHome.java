/*
 * Home interface whose create method returns a DailyBillingUsageManager remote reference to
 * clients.
 */
package com.obritix.ejb.facade.hosted.billing.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface DailyBillingUsageManagerEJBHome extends EJBHome
{
	public DailyBillingUsageManager create() throws RemoteException, CreateException;
}
