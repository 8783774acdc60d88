package com.calbeno.ejb.bbm.forecast.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileList;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Helper class for calculating forecasts. Holds the results
 * of a forecast calculation.
 * 
 */
class ForecastCalculationResult {
    
    private final Map<ID, Collection<TraceCube>> calculatedForecastData;
    private final Map<ID, Collection<ForecastProfileList>> calculatedForecastProfileLists;

    ForecastCalculationResult(Map<ID, Collection<TraceCube>> calculatedForecastData,
            Map<ID, Collection<ForecastProfileList>> calculatedForecastProfileLists) {
	this.calculatedForecastData = calculatedForecastData;
	this.calculatedForecastProfileLists = calculatedForecastProfileLists;
    }

    /**
     * Get forecasted time series data.
     * There may be more than one TraceCube for each SPQueue, thus the
     * TraceCubes for each SPQueue are concatenated before being returned.
     * 
     * @return Map of forecasted demand keyed by SPQueue SID.
     * @throws BbmTimeSeriesException in case of failure obtaining forecasted data
     */
    Map<ID, TraceCube> getConcatenatedForecastData() throws BbmTimeSeriesException {
	// Each SPQueue may hold several TraceCubes; they are merged into one per queue, so the result
	// has exactly one entry for each key in the calculated data.
	Map<ID, TraceCube> forecastDataBySpQueueId = new HashMap<ID, TraceCube>();
	for (ID spQueueId : calculatedForecastData.keySet()) {
	    forecastDataBySpQueueId.put(spQueueId, TraceOperator.concatenateTraceCubes(calculatedForecastData.get(spQueueId)));
	}
	return forecastDataBySpQueueId;
    }

    /**
     * Get the forecast profile lists used to calculate the forecast.
     * Instead of returning a map of profile lists keyed by SPQueue, this method returns a
     * flattened collection of profile lists.
     * 
     * @return flattened collection of forecast profile lists of all SPQueues.
     */
    Collection<ForecastProfileList> getForecastProfileLists() {
	// Make a copy before returning
	Set<ForecastProfileList> retVal = new HashSet<ForecastProfileList>();
	// The results go into a HashSet, so a profile list shared by several queues appears only once;
	// the order of the returned collection is not defined.
	for (ID spQueueId : calculatedForecastProfileLists.keySet()) {
	    retVal.addAll(calculatedForecastProfileLists.get(spQueueId));
	}
	return retVal;
    }
}
