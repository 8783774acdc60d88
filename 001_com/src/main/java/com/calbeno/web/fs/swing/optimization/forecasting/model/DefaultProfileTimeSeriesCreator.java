/*
 * Builds a ProfileTimeSeries for one queue and sequence position from a trace chunk, copying five
 * trace values into the volume, handling-time and connect-rate fields.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.timeseries.model.TraceChunk;
import com.calbeno.ejb.bbm.forecast.model.ProfileTimeSeries;

public class DefaultProfileTimeSeriesCreator implements IProfileTimeSeriesCreator
{
	public ProfileTimeSeries createProfileTimeSeriesFromTraceChunk(TraceChunk traceChunk, ID queueID, int sequenceNumber)
	{
		ProfileTimeSeries pts = new ProfileTimeSeries();
		
		float bogusValue;
		
		// A null chunk gives every trace-derived field this same large negative marker, computed
		// in float arithmetic; the queue ID and sequence number are set either way.
		bogusValue = -Integer.MAX_VALUE + 1f;

		pts.setAverageHandlingTime((traceChunk == null) ? bogusValue : traceChunk.getTraceValue((short) 1));
		pts.setConnectRate((traceChunk == null) ? bogusValue : traceChunk.getTraceValue((short) 11));
		pts.setQueueID(queueID);
		pts.setRightPartyConnectAverageHandlingTime((traceChunk == null) ? bogusValue : traceChunk.getTraceValue((short) 14));
		pts.setRightPartyConnectRate((traceChunk == null) ? bogusValue : traceChunk.getTraceValue((short) 13));
		pts.setSequenceNumber(sequenceNumber);
		pts.setVolume((traceChunk == null) ? bogusValue : traceChunk.getTraceValue((short) 0));
		
		return pts;
	}
}
