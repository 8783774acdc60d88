/*
 * Remote EJB home interface whose create method returns a ScheduleAccessManager.
 */
package com.obritix.ejb.bbm.schedule.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ScheduleAccessManagerHome extends EJBHome 
{
    ScheduleAccessManager create() throws RemoteException, CreateException;
    
}
