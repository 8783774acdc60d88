package com.obritix.ejb.bbm.datasourcegroup.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** EJB Home interface */
public interface GroupManagerEJBHome extends EJBHome
{
    /**
     * Returns a new remote reference to the GroupManager bean.
     */
    public GroupManager create() throws RemoteException, CreateException;
}
