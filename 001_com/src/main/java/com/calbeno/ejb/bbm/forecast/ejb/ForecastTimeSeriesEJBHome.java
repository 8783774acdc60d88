/*
 * Remote EJB home whose create call yields a ForecastTimeSeriesManager or fails with
 * RemoteException or CreateException.
 */
package com.calbeno.ejb.bbm.forecast.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ForecastTimeSeriesEJBHome extends EJBHome {
    ForecastTimeSeriesManager create() throws RemoteException, CreateException;
}
