package com.calbeno.ejb.bbm.forecast;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.timeseries.model.ClientForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.MediaType;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Forecast trace cubes by media type: the meta cubes forecasts are read with, zero forecasts, and
 * the conversion of the client's outbound forecast into the form it is stored in.
 */
public class ForecastTraceCubeUtil
{
	/** Stored traces of an outbound forecast: connect rate, AHT, RPC rate and RPC AHT. */
	private static final short[] OUTBOUND_TYPES = new short[] { 11, 1, 13, 14 };

	/** Stored traces of a volume and AHT forecast: volume, AHT and the volume the AHT is weighted by. */
	private static final short[] VOLUME_AND_AHT_TYPES = new short[] { 0, 1, 17 };

	private ForecastTraceCubeUtil()
	{
	}

	/**
	 * The trace types a forecast of the media type is stored with.
	 * 
	 * @exception UnsupportedOperationException if the media type is unknown
	 */
	private static short[] getTraceTypesForMediaType(MediaType mediaType)
	{
		// A null media type throws NullPointerException from the switch; media types not listed
		// reach the default.
		switch (mediaType)
		{
			case IMMEDIATE:
			case DEFERRED:
			case PROJECT:
				// Clones, so no caller can change the shared type arrays.
				return VOLUME_AND_AHT_TYPES.clone();
			case OUTBOUND:
				return OUTBOUND_TYPES.clone();
			default:
				throw new UnsupportedOperationException("ForecastTraceCubeUtil - Could not determine media type.");
		}
	}

	/**
	 * The meta cube that reads the forecast of a queue of the media type.
	 */
	public static ForecastTraceCube getMetaTraceCubeForMediaType(MediaType mediaType)
	{
		return new ForecastTraceCube(getTraceTypesForMediaType(mediaType));
	}

	/**
	 * A forecast of the media's traces that is zero from start to end.
	 */
	public static ForecastTraceCube createZeroForecast(ID mediaID, ID queueID, Date start, Date end)
		throws BbmTimeSeriesException
	{
		short[] types = getTraceTypesForMediaType(MediaType.get(mediaID));
		ForecastTraceCube result = new ForecastTraceCube(queueID, start, end, types);
		// Each trace is set to 0.0 over the whole span from start to end.
		for (short type : types)
			result.initTraceValue(type, 0.0);
		return result;
	}

	/**
	 * The outbound forecast as it is stored: a client cube's traces are copied back under their
	 * stored trace types; any other cube is already stored that way and is returned as it is.
	 */
	public static TraceCube convertOutboundClientForecastIntoSavableFormat(TraceCube forecast)
		throws BbmTimeSeriesException
	{
		// Returned as the same object, not a copy.
		if (!(forecast instanceof ClientForecastTraceCube))
			return forecast;
		// A meta cube over the same queue and raw dates with the four outbound types selects what
		// getForecast copies back.
		ForecastTraceCube meta = new ForecastTraceCube(forecast.getQueueID(), forecast.getRawStartDate(),
				forecast.getRawEndDate(), OUTBOUND_TYPES.clone());
		return ((ClientForecastTraceCube) forecast).getForecast(meta);
	}

	/**
	 * The outbound forecasts of the map as they are stored, under the same keys.
	 */
	public static Map<ID, TraceCube> convertOutboundClientForecastIntoSavableFormat(Map<ID, TraceCube> forecasts)
		throws BbmTimeSeriesException
	{
		// A new map; the input map is left as it is, but values that need no conversion are the
		// same objects.
		Map<ID, TraceCube> retVal = new HashMap<ID, TraceCube>();
		for (Map.Entry<ID, TraceCube> entry : forecasts.entrySet())
			retVal.put(entry.getKey(), convertOutboundClientForecastIntoSavableFormat(entry.getValue()));
		return retVal;
	}
}
