/*
 * Contract for a source that supplies history time series for one time interval, reporting failure
 * through BbmException.
 */
package com.calbeno.web.fs.swing.optimization.forecasting;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.calbeno.web.core.swing.model.AbstractTimeSeries;

import java.util.List;

public interface IProvideHistoryTimeSeries
{
  List<AbstractTimeSeries> getHistoryTimeSeries(TimeIntervalAtTime interval) throws BbmException;
}
