package com.obritix.ejb.bbm.holiday.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** EJB Home interface */
public interface HolidayManagerEJBHome extends EJBHome
{
    /**
     * Returns a new remote reference to the HolidayManager bean.
     */
    public HolidayManager create() throws RemoteException, CreateException;
}
