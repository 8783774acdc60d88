/*
 * Remote view of the integration server registry: getAllServers returns FXServer objects, and
 * callers must handle both BbmFinderException and RemoteException.
 */
package com.obritix.ejb.bpx.fxregistration.ejb;

import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bpx.fxregistration.model.FXServer;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

/**
 * Remote interface of the FXRegistrationManager session bean.
 */
public interface FXRegistrationManager extends EJBObject
{
	public Collection<FXServer> getAllServers() throws BbmFinderException, RemoteException;
}
