/*
 * Home interface whose create method gives clients an ExportManager remote reference.
 */
package com.obritix.ejb.facade.export.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ExportManagerEJBHome
	extends EJBHome {
	public ExportManager create() throws RemoteException, CreateException;
}
