package com.obritix.ejb.bbm.timeseries.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.workload.model.MediaType;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Service goal trace cube that can be used by the client to display
 * the service goals for the queue.
 */
public class ClientServiceGoalTraceCube extends TraceCube
{
	/** Client view. */
	public static final short[] TYPES = new short[] {(short) 0,
		 											 (short) 16,
		 											 (short) 19,
		 											 (short) 20,
		 											 (short) 21,
		 											 (short) 22,
		 											 (short) 31};

    
    /**
     * Trace types that {@link ClientServiceGoalTraceCube} computes.
     */
	public static final short[] COMPUTED_TYPES = new short[] {(short) 0,
		 													  (short) 16,
         													  (short) 19,
		 													  (short) 20,
		 													  (short) 21,
         													  (short) 22};

	/** Output types. */
	private static final short[] OUTPUT_TYPES = new short[] {(short) 4,
															 (short) 2,
															 (short) 3,
															 (short) 18,
															 (short) 31};

	/** The maps from the OUTPUT_TYPE to the corresponding TYPE, per media type */
	private static final Map<Short,Short> IMMEDIATE_TRACE_TYPE_MAP;
	/**
	 * The deferred map differs from the immediate map only for server type 2, which comes from
	 * client type 20 here instead of 19.
	 */
	private static final Map<Short,Short> DEFERRED_TRACE_TYPE_MAP;
	/**
	 * Outbound only carries dials (type 31) back, so getServiceGoals writes no other type for
	 * outbound.
	 */
	private static final Map<Short,Short> OUTBOUND_TRACE_TYPE_MAP;

	// Create the trace type map
	static
	{
		IMMEDIATE_TRACE_TYPE_MAP = new HashMap<Short,Short>();
	    // Server type 4 maps to itself, yet 4 is not in TYPES and the constructor below never
	    // fills it, so this lookup finds a value only if one was set on type 4 some other way.
	    IMMEDIATE_TRACE_TYPE_MAP.put((short) 4, (short) 4);
	    IMMEDIATE_TRACE_TYPE_MAP.put((short) 2, (short) 19);
	    IMMEDIATE_TRACE_TYPE_MAP.put((short) 3, (short) 21);
	    IMMEDIATE_TRACE_TYPE_MAP.put((short) 18, (short) 22);

		DEFERRED_TRACE_TYPE_MAP = new HashMap<Short,Short>();
		DEFERRED_TRACE_TYPE_MAP.put((short) 4, (short) 4);
		DEFERRED_TRACE_TYPE_MAP.put((short) 2, (short) 20);
		DEFERRED_TRACE_TYPE_MAP.put((short) 3, (short) 21);
		DEFERRED_TRACE_TYPE_MAP.put((short) 18, (short) 22);

	    OUTBOUND_TRACE_TYPE_MAP = new HashMap<Short,Short>();
	    OUTBOUND_TRACE_TYPE_MAP.put((short) 31, (short) 31);
	}

	/**
	 * So that the correct trace type map is chosen
	 * 
	 * @see #IMMEDIATE_TRACE_TYPE_MAP
	 * @see #DEFERRED_TRACE_TYPE_MAP
	 * @see #OUTBOUND_TRACE_TYPE_MAP
	 */
	private final Map<Short,Short> m_serverToClientTraceTypeMap;
	
	/**
	 *  Constructor used by {@link #newInstance(ID, Date, Date, short[])}.
	 */
	private ClientServiceGoalTraceCube(final ID queueID,
									   final Date startDate,
									   final Date endDate,
									   final short[] types,
									   final MediaType mediaType)
	throws BbmTimeSeriesException {
		super(queueID, startDate, endDate, types);

		// Find which type map to use
		if(mediaType == MediaType.DEFERRED)
			m_serverToClientTraceTypeMap = DEFERRED_TRACE_TYPE_MAP;
		else if(mediaType == MediaType.OUTBOUND)
			m_serverToClientTraceTypeMap = OUTBOUND_TRACE_TYPE_MAP;
		else
			m_serverToClientTraceTypeMap = IMMEDIATE_TRACE_TYPE_MAP;
	}

	/**
	 * Constructor that takes the forecast trace cube and the service goal trace cube and extracts
	 * the needed information.
	 * 
	 * @param forecastData is the forecast trace cube.
	 * @param serviceGoalData is the service goal trace cube
	 * @param mediaType immediate, deferred or outbound
	 */
	public ClientServiceGoalTraceCube(final ForecastTraceCube forecastData,
			                          final ServiceGoalTraceCube serviceGoalData,
			                          final MediaType mediaType
	)
	{
		super(forecastData.getQueueID(), 
			  forecastData.getRawStartDate(),
			  forecastData.getRawEndDate(),
			  TYPES);

		// Extract volume
		double[] cpcw = forecastData.getTraceValueD((short) 0);
		if(null != cpcw) {
			// Store the forecasted volume as the presented volume
			double[] clientCpcw = new double[cpcw.length];
			System.arraycopy(cpcw, 0, clientCpcw, 0, cpcw.length);
			setTraceValue((short) 0, clientCpcw);
			// Both types share one array, so a change to one shows in the other as well.
			setTraceValue((short) 16, clientCpcw); 
		}

		// Extract ASA if it exists
		double[] asa = serviceGoalData.getTraceValueD((short) 3);
		if(null != asa) {
			// Store the ASA as the presented ASA
			double[] clientSAHT = new double[asa.length];
			System.arraycopy(asa, 0, clientSAHT, 0, asa.length);
			setTraceValue((short) 21, clientSAHT);
		}

		// Extract PCA if it exists
		double[] pca = serviceGoalData.getTraceValueD((short) 2);
		if(null != pca) {
			// Store the PCA as the presented PCA depending on imm or def
			double[] clientspca = new double[pca.length];
			System.arraycopy(pca, 0, clientspca, 0, pca.length);
			// For outbound, PCA is dropped; only the immediate and deferred slots can hold it.
			if(mediaType == MediaType.IMMEDIATE)
			{
				setTraceValue((short) 19, clientspca);
			}
			else if(mediaType == MediaType.DEFERRED)
			{
				setTraceValue((short) 20, clientspca);
			}
		}
		
		// Extract deadlineTime if it exists
		double[] dt = serviceGoalData.getTraceValueD((short) 18);
		if(null != dt)
		{
			double[] sdt = new double[dt.length];
			System.arraycopy(dt, 0, sdt, 0, dt.length);
			setTraceValue((short) 22, sdt);
		}

		// Extract dials for outbound
		double[] dials = serviceGoalData.getTraceValueD((short) 31);
		if(null != dials)
		{
			double[] sdt = new double[dials.length];
			System.arraycopy(dials, 0, sdt, 0, dials.length);
			setTraceValue((short) 31, sdt);
		}

		// Find which type map to use
		if(mediaType == MediaType.DEFERRED)
			m_serverToClientTraceTypeMap = DEFERRED_TRACE_TYPE_MAP;
		else if(mediaType == MediaType.OUTBOUND)
			m_serverToClientTraceTypeMap = OUTBOUND_TRACE_TYPE_MAP;
		else
			m_serverToClientTraceTypeMap = IMMEDIATE_TRACE_TYPE_MAP;
	}

	@Override
	public TraceCube newInstance(ID queueID, Date startDate, Date endDate, short[] types)
	throws BbmTimeSeriesException {
		// A cube made through newInstance always uses the immediate map, whatever media type the
		// source cube had.
		return new ClientServiceGoalTraceCube(queueID, startDate, endDate, types, MediaType.IMMEDIATE);
	}

	@Override
	public short[] getComputedTraceTypes() {
		return COMPUTED_TYPES;
	}

	/**
	 * This function returns a trace cube that contains the service goals
	 * 
	 * @param metaTc is the trace cube to which service goal information should be copied.
	 * @return the trace cube for which the service goal information has been set.
	 * @exception BbmTimeSeriesException
	 */
	public TraceCube getServiceGoals(ServiceGoalTraceCube metaTc)
	throws BbmTimeSeriesException {
		
		// Create a trace cube from this trace cube
		TraceCube serviceGoals = metaTc.newInstance(metaTc.getQueueID(), 
													metaTc.getRawStartDate(),
													metaTc.getRawEndDate(),
													metaTc.getSupportedTraceType());

		for(short type : OUTPUT_TYPES)
		{
			// Copy the client values into the output trace cube
			if(metaTc.supportType(type))
			{
				Short clientType = m_serverToClientTraceTypeMap.get(type);
				if(null != clientType)
				{
					double[] clientTc = getTraceValueD(clientType.shortValue());
					if(null != clientTc)
					{
						double[] returnTc = new double[clientTc.length];
						System.arraycopy(clientTc, 0, returnTc, 0, clientTc.length);
						// Unlike ClientForecastTraceCube, no read-only state is carried back to
						// the server cube.
						serviceGoals.setTraceValue(type, returnTc);
					}
				}
			}
		}

		// Return the server trace cube
		return serviceGoals;
	}

}
