/*
 * Builds one ProfileTimeSeries from a trace chunk by copying five trace values plus the given
 * queue ID and sequence number. A null chunk yields the missing-value marker in every value field
 * instead of failing.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.timeseries.model.TraceChunk;
import com.calbeno.ejb.bbm.forecast.model.ProfileTimeSeries;

public class OutboundProfileTimeSeriesCreator implements IProfileTimeSeriesCreator
{

	@Override
	public ProfileTimeSeries createProfileTimeSeriesFromTraceChunk(TraceChunk traceChunk, ID queueID,
			int sequenceNumber)
	{
		// Values are read by trace type id; (float) Integer.MIN_VALUE marks a missing trace chunk
		ProfileTimeSeries pts = new ProfileTimeSeries();
		pts.setAverageHandlingTime(traceChunk == null ? (float) Integer.MIN_VALUE : traceChunk.getTraceValue((short) 24));

		pts.setConnectRate(traceChunk == null ? (float) Integer.MIN_VALUE : traceChunk.getTraceValue((short) 23));
		pts.setQueueID(queueID);
		pts.setRightPartyConnectAverageHandlingTime(traceChunk == null ? (float) Integer.MIN_VALUE : traceChunk
				.getTraceValue((short) 26));
		pts.setRightPartyConnectRate(traceChunk == null ? (float) Integer.MIN_VALUE : traceChunk
				.getTraceValue((short) 25));
		// Queue ID and sequence number are set even when the chunk is null, so a missing chunk
		// still yields a series that can be identified and placed in order.
		pts.setSequenceNumber(sequenceNumber);
		pts.setVolume(traceChunk == null ? (float) Integer.MIN_VALUE : traceChunk.getTraceValue((short) 0));

		return pts;
	}

}
