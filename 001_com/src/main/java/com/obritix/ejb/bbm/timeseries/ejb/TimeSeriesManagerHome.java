/*
 * Remote home interface whose create() gives clients a TimeSeriesManager stub, failing with
 * RemoteException or CreateException.
 */
package com.obritix.ejb.bbm.timeseries.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TimeSeriesManagerHome extends EJBHome{
    
    public TimeSeriesManager create()
        throws RemoteException, CreateException;
}
