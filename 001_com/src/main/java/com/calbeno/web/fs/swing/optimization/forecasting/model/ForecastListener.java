/*
 * Callback that receives the source object and the new forecast whenever the forecast content
 * changes.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.model;

import com.obritix.ejb.bbm.timeseries.model.TraceCube;

import java.util.EventListener;

public interface ForecastListener extends EventListener
{
	void forecastChanged(Object source, TraceCube forecast);
}
