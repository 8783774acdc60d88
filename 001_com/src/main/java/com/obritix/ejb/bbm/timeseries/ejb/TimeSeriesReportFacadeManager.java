package com.obritix.ejb.bbm.timeseries.ejb;

import com.obritix.ejb.bbm.base.BbmCreateException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface for the facade that dumps the time series into the report tables.
 */
public interface TimeSeriesReportFacadeManager extends EJBObject
{
	/**
	 * Writes the time series changed since the last dump into the report tables.
	 *
	 * @exception BbmCreateException error writing the report rows
	 * @exception RemoteException RemoteException
	 */
	public void dumpTimeSeries() throws BbmCreateException, RemoteException;
}
