package com.obritix.ejb.bbm.timeseries.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.calbeno.ejb.bbm.forecast.ForecastTraceCubeUtil;

import java.time.Instant;
import java.util.Date;
import java.util.TimeZone;

/**
 * Trace cubes for seeding test data.
 */
public class TraceTestUtils
{
	private TraceTestUtils()
	{
	}

	/**
	 * A forecast of the queue from start up to (not including) end, with the trace types a
	 * forecast of the media type is stored with, every point of every trace set to value.
	 */
	public static ForecastTraceCube getForecastTraceCube(MediaType mediaType, int value, ID queueID, Instant start, Instant end,
			TimeZone timeZone) throws BbmTimeSeriesException
	{
		short[] types = ForecastTraceCubeUtil.getMetaTraceCubeForMediaType(mediaType).getTraceTypes();
		// The cube's end is inclusive, so one millisecond before end is passed. A start of 00:00
		// and an end of 01:00 give a cube up to 00:59:59.999.
		ForecastTraceCube cube = new ForecastTraceCube(queueID, Date.from(start), new Date(end.toEpochMilli() - 1), types, timeZone);
		for (short type : types)
			cube.initTraceValue(type, value);
		return cube;
	}
}
