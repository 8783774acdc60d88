/*
 * Remote home interface, whose create method gives clients a CalendarTimeOffDayFacade remote
 * reference.
 */
package com.obritix.ejb.rm.setup.calendartimeoff.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CalendarTimeOffDayFacadeEJBHome extends EJBHome
{
	public CalendarTimeOffDayFacade create() throws RemoteException, CreateException;
}
