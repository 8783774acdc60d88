package com.obritix.ejb.bbm.timeseries.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is a forecast trace cube that can be used by the client to display
 * the forecasts for the queue.
 */
public class ClientForecastTraceCube extends TraceCube
{
	private static final long serialVersionUID = 1L;
	
    /** Trace types supported by {@link ClientForecastTraceCube}. */
	public static final short[] TYPES = new short[] {(short) 0,
													 (short) 15,
													 (short) 17,
													 (short) 23,
													 (short) 24,
													 (short) 25,
													 (short) 26};

    /** Trace types computed by {@link ClientForecastTraceCube}. */
	public static final short[] COMPUTED_TYPES = new short[] {(short) 0,
		 													  (short) 15,
		 													  (short) 17,
		 													  (short) 23,
		 													  (short) 24,
		 													  (short) 25,
		 													  (short) 26};

   	/** Server trace types copied out by {@link #getForecast(ForecastTraceCube)} */
	private static final short[] OUTPUT_TYPES = new short[] {(short) 11,
															 (short) 1,
															 (short) 13,
															 (short) 14}; 

	/** The map from the OUTPUT_TYPE to the corresponding TYPE */
	private static final Map<Short,Short> SERVER_TO_CLIENT_TRACE_TYPE_MAP;

	// Create the trace type map
	static
	{
		// Each key is one of OUTPUT_TYPES and each value is one of TYPES, so getForecast can copy
		// the client traces back under their server types.
		SERVER_TO_CLIENT_TRACE_TYPE_MAP = new HashMap<Short,Short>();
		SERVER_TO_CLIENT_TRACE_TYPE_MAP.put((short) 11, (short) 23);
	    SERVER_TO_CLIENT_TRACE_TYPE_MAP.put((short) 1, (short) 24);
	    SERVER_TO_CLIENT_TRACE_TYPE_MAP.put((short) 13, (short) 25);
	    SERVER_TO_CLIENT_TRACE_TYPE_MAP.put((short) 14, (short) 26);
	}

	/**
	 * Constructor used by {@link #newInstance(ID, Date, Date, short[])}.
	 * 
	 * @exception BbmTimeSeriesException
	 */
	private ClientForecastTraceCube(final ID queueID,
									final Date startDate,
								    final Date endDate,
								    final short[] types)
	throws BbmTimeSeriesException
	{
		// Only the base cube is set up here; no trace values are filled in.
		super(queueID, startDate, endDate, types);
	}
	
	/**
	 * Constructor that takes the forecast trace cube and extracts
	 * the needed information. If the forecast information is r-only, this r-only-ness is propagated
	 * down to the client trace cube.
	 * 
	 * @param forecastData is the forecast trace cube.
	 */
	public ClientForecastTraceCube(final ForecastTraceCube forecastData)
	{
		super(forecastData.getQueueID(), 
			  forecastData.getRawStartDate(),
			  forecastData.getRawEndDate(),
			  TYPES);

		// Extract volume
		double[] volume = forecastData.getTraceValueD((short) 0);
		if(null != volume) {
			// Store the forecasted volume as the presented volume
			double[] clientVolume = new double[volume.length];
			// The client always gets its own copy, so edits made here never reach the arrays held
			// by forecastData.
			System.arraycopy(volume, 0, clientVolume, 0, volume.length);
			setTraceValue((short) 0, clientVolume);
			// The same array backs both trace types, so a change written into one element shows in
			// the other as well.
			setTraceValue((short) 17, clientVolume);
			
			// Propagate the read-only-ness of queue-level data
			if(! forecastData.isDirty((short) 0))
			{
				// Both traces share one source, so they take the same read-only state from the
				// server volume trace.
				setTypeDirty((short) 0, false);
				setTypeDirty((short) 17, false);
			}
		}
		
		// Extract connect rate
		double[] trunkUtilization = forecastData.getTraceValueD((short) 11);
		if(null != trunkUtilization) {
			// Store a copy of the connect rate
			double[] clientBlockavoidanceFactor = new double[trunkUtilization.length];
			// The server trace type is 11 and the client trace type is 23; the read-only state
			// below is checked on type 11.
			System.arraycopy(trunkUtilization, 0, clientBlockavoidanceFactor, 0, trunkUtilization.length);
			setTraceValue((short) 23, clientBlockavoidanceFactor);
			
			// Propagate the read-only-ness of queue-level data
			if(! forecastData.isDirty((short) 11))
				setTypeDirty((short) 23, false);
		}
		
		// Extract AHT
		double[] aht = forecastData.getTraceValueD((short) 1);
		if(null != aht) {
			// Store the forecasted AHT as the presented AHT
			double[] clientAht = new double[aht.length];
			System.arraycopy(aht, 0, clientAht, 0, aht.length);
			setTraceValue((short) 24, clientAht);
			
			// Propagate the read-only-ness of queue-level data
			if(! forecastData.isDirty((short) 1))
			    setTypeDirty((short) 24, false);
		}
		
		// Extract RPC rate
		double[] rpcRate = forecastData.getTraceValueD((short) 13);
		if(null != rpcRate) {
			// Store a copy of the RPC rate
			double[] clientRpcRate = new double[rpcRate.length];
			System.arraycopy(rpcRate, 0, clientRpcRate, 0, rpcRate.length);
			setTraceValue((short) 25, clientRpcRate);
			
			// Propagate the read-only-ness of queue-level data
			if(! forecastData.isDirty((short) 13))
			    setTypeDirty((short) 25, false);
		}
		
		// Extract RPC AHT
		double[] complexAht = forecastData.getTraceValueD((short) 14);
		if(null != complexAht) {
			// Store a copy of the RPC AHT
			double[] clientComplexAht = new double[complexAht.length];
			System.arraycopy(complexAht, 0, clientComplexAht, 0, complexAht.length);
			setTraceValue((short) 26, clientComplexAht);
			
			// Propagate the read-only-ness of queue-level data
			if(! forecastData.isDirty((short) 14))
			    setTypeDirty((short) 26, false);
		}
	}

	@Override
	public TraceCube newInstance(ID queueID, Date startDate, Date endDate, short[] types)
	throws BbmTimeSeriesException {
		// This goes through the private constructor, which leaves every trace empty and copies
		// nothing from a forecast.
		return new ClientForecastTraceCube(queueID, startDate, endDate, types);
	}

	@Override
	public short[] getComputedTraceTypes() {
		return COMPUTED_TYPES;
	}

	/**
	 * This function returns a trace cube that contains forecast information for the queue.
	 * 
	 * @param metaTc is the trace cube to which forecast information should be copied.
	 * @return the trace cube for which the forecast information has been set.
	 * @exception BbmTimeSeriesException
	 */
	public TraceCube getForecast(ForecastTraceCube metaTc)
	throws BbmTimeSeriesException
	{
		// Create a trace cube from this trace cube
		TraceCube forecast = metaTc.newInstance(metaTc.getQueueID(), 
											    metaTc.getRawStartDate(), 
											    metaTc.getRawEndDate(),
											    metaTc.getSupportedTraceType());
		
		// Only types that metaTc supports are written, and only when this cube holds a value for
		// the matching client type; any other type keeps whatever metaTc.newInstance gave it.
		for(short type : OUTPUT_TYPES)
		{
			// Copy the client values into the output trace cube
			if(metaTc.supportType(type))
			{
				Short clientType = SERVER_TO_CLIENT_TRACE_TYPE_MAP.get(type);
				if(null != clientType)
				{
					double[] clientTc = getTraceValueD(clientType.shortValue());
					if(null != clientTc)
					{
						double[] returnTc = new double[clientTc.length];
						System.arraycopy(clientTc, 0, returnTc, 0, clientTc.length);
						forecast.setTraceValue(type, returnTc);
						// A client trace that is not dirty makes the server trace read-only as
						// well, which undoes the propagation done in the constructor.
						if(!isDirty(clientType.shortValue()))
							forecast.setTypeDirty(type, false);
					}
				}
			}
		}
	
		// Return the server trace cube
		return forecast;
	}

}
