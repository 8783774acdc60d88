package com.fenlevo.ejb.core.licensing.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the LicenseManager session bean.
 */
public interface LicenseManager extends EJBObject
{
}
