package com.obritix.ejb.bpx.fxregistration.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the FXRegistrationManager session bean.
 */
public interface FXRegistrationManager extends EJBObject
{
}
