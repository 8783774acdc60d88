package com.calbeno.web.fs.swing.optimization.forecasting.view.sfweightsdialog;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;

/**
 * Provides tactical and strategic forecast data 
 *
 */
public interface IStrategicForecastDataProvider {
	
	/**
	 * Returns the tactical forecasts
	 * 
	 * @return {@link TraceCube} with the tactical forecasts
	 * @throws BbmException
	 */
	public TraceCube getTacticalForecast() throws BbmException;
	
	/**
	 * Returns the strategic forecasts
	 *  
	 * @return {@link TraceCube} with the strategic forecasts
	 * @throws BbmException
	 */
	public TraceCube getStrategicForecast() throws BbmException;

}
