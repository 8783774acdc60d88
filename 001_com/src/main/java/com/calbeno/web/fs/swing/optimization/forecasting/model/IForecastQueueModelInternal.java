package com.calbeno.web.fs.swing.optimization.forecasting.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;

import java.util.Collection;
import java.util.Map;

/**
 * This interface exposes some internal mechanisms of the ForecastSingleQueueModel
 * so they don't have to be public in IForecastQueueModel
 */
public interface IForecastQueueModelInternal extends IForecastQueueModel 
{
	/**
	 * Map from queue ID to that queue's history cubes, keyed by history period.
	 */
	public Map<ID,Map<ProfileEntryHistoryPeriod, TraceCube>> getHistoryDataByQueueID() throws BbmException;
	
	/** Returns the currently configured forecast for the given queue. */
	public TraceCube getForecastData(ID queueID, TimeIntervalAtTime interval);

        /**
         * The whole forecast for the queue, with no slicing.
         */
        public TraceCube getForecastData(ID queueID);
		
        /** returns the Strategic (Schedule\Forecast Period) forecast for the given queue,
        *  for a particular desired forecast interval's start-end.
        */
	public TraceCube getStrategicForecastData(ID queueID, TimeIntervalAtTime interval);
		
	/** Returns true if the given queue contained in this forecast. */
	public boolean hasForecastData(ID queueID);
		
	/** Fills forecast data from the given trace cubes of the matching queues. */
	public void setForecastData(Collection<? extends TraceCube> data) throws BbmTimeSeriesException;
	
	/**
	 * Set only through the constructor.
	 */
	public boolean useUnknownVolumeInForecast();
		
	/**
	 * The scheduling period that bounds the strategic forecast.
	 */
	public SchedulingPeriod getSP(); 
}
