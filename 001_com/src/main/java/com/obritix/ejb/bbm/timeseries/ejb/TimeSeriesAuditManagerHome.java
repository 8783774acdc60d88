/*
 * EJB home interface; clients call create() on it to get a TimeSeriesAuditManager remote session.
 */
package com.obritix.ejb.bbm.timeseries.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TimeSeriesAuditManagerHome extends EJBHome
{
	public TimeSeriesAuditManager  create() throws RemoteException, CreateException;
}
