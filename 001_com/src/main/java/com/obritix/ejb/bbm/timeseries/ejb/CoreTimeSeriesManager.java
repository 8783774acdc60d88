package com.obritix.ejb.bbm.timeseries.ejb;

import javax.ejb.EJBObject;

/**
 * Core remote view of the time series manager, as handed out by IWfmManagerFactory; the full remote
 * interface extends it.
 */
public interface CoreTimeSeriesManager extends EJBObject
{
}
