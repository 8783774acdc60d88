/*
 * Clients look up this remote EJB home and call create to obtain a facade reference.
 */
package com.obritix.ejb.bbm.timeseries.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for obtaining TimeSeriesReportFacadeManager beans.
 */
public interface TimeSeriesReportFacadeManagerHome extends EJBHome
{
	/**
	 * CreateException signals that the container could not create the bean.
	 */
	public TimeSeriesReportFacadeManager create() throws RemoteException, CreateException;
}
