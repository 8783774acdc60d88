package com.calbeno.ejb.facade.scheduling;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the Schedule Message EJB bean.
 */
public interface ScheduleMessageSchedulerEJBHome extends EJBHome {
	
	/**
	 * Returns a reference to the scheduler bean; the container raises CreateException if the bean
	 * cannot be created.
	 */
	ScheduleMessageScheduler create() throws RemoteException, CreateException;
}
