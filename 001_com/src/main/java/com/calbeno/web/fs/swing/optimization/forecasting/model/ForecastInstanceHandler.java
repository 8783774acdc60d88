/*
 * Groups the operations that store the current forecast as base, as active or as a named instance,
 * check for a base forecast, delete an instance and set the instance ID.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.timeseries.model.ForecastInstance;

public interface ForecastInstanceHandler
{
	boolean isBaseForecastSet() throws BbmException;

	void saveForecastAsBase() throws BbmException;

	void saveForecastAsActive() throws BbmException;

	void saveForecastAs(String name) throws BbmException;

	void deleteForecastInstance(ForecastInstance fi) throws BbmException;

	void setForecastInstanceID(ID forecastInstanceID);
}
