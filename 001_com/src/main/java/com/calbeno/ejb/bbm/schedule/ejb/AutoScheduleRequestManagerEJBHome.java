package com.calbeno.ejb.bbm.schedule.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * EJB Home interface for AutoscheduleRequestManagerEJB.
 *
 */
public interface AutoScheduleRequestManagerEJBHome extends EJBHome
{
	/**
	 * 
	 * @return AutoScheduleRequestManager
	 * @throws CreateException
	 * @throws RemoteException
	 */
	AutoScheduleRequestManager create() throws RemoteException, CreateException;

}
