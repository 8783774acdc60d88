/*
 * Builds a time series model covering the given interval; loading it may throw a BbmException.
 */
package com.calbeno.web.fs.swing.optimization;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.calbeno.web.core.swing.model.TimeSeriesModel;

public interface IProvideTimeSeries {

  TimeSeriesModel getTimeSeriesModel(TimeIntervalAtTime interval) throws BbmException;

}
