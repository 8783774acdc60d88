/*
 * EJB home interface whose create() gives clients a remote TOHoursPerDayManager.
 */
package com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TOHoursPerDayManagerEJBHome extends EJBHome
{
	/**
	 * The container throws CreateException when it cannot create the bean.
	 */
	public TOHoursPerDayManager create() throws RemoteException, CreateException;
	
}
