package com.fenlevo.ejb.core.licensing.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the LicenseManager session bean.
 */
public interface LicenseManagerHome extends EJBHome
{
    LicenseManager create() throws CreateException, RemoteException;
}
