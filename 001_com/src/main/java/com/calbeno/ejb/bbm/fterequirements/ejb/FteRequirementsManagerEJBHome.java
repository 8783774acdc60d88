/*
 * Remote home interface through which clients create an FteRequirementsManager bean with no
 * arguments.
 */
package com.calbeno.ejb.bbm.fterequirements.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface FteRequirementsManagerEJBHome extends EJBHome
{
    public FteRequirementsManager create() throws RemoteException, CreateException;
}
