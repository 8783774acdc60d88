/*
 * Trace kinds, each carrying a short index returned by getTraceTypeIndex. The indexes do not
 * follow declaration order, so code needing the index must call getTraceTypeIndex rather than
 * ordinal(): FORECASTING_AVERAGE_HANDLE_TIME is third in order (ordinal 2) but has index 24.
 */
package com.calbeno.web.fs.swing.optimization;

public enum TraceType
{
	VOLUME( ( short ) 0 ),
	AVERAGE_HANDLE_TIME( ( short ) 1 ),
	FORECASTING_AVERAGE_HANDLE_TIME( ( short ) 24 ),
	PERCENT_CALLS_ANSWERED( ( short ) 2 ),
	SERVICE_GOALS_PERCENT_CALLS_ANSWERED_IMMEDIATE( ( short ) 19 ),
	SERVICE_GOALS_PERCENT_CALLS_ANSWERED_DEFERRED( ( short ) 20 ),
	DEADLINE_TIME( ( short ) 18 ),
	SERVICE_GOALS_DEADLINE_TIME( ( short ) 22 ),
	AVERAGE_SPEED_OF_ANSWER( ( short ) 3 ),
	SERVICE_GOALS_AVERAGE_SPEED_OF_ANSWER( ( short ) 21 ),
	ABANDONMENT( ( short ) 4 ),
	BACKLOG( ( short ) 5 ),
	STAFFING( ( short ) 6 ),
	OCCUPANCY( ( short ) 7 ),
	FTE( ( short ) 8 ),
	DIALS( ( short ) 9 ),
	CONNECTS( ( short ) 10 ),
	CONNECT_RATE( ( short ) 11 ),
	FORECASTING_CONNECT_RATE( ( short ) 23 ),
	RIGHT_PARTY_CONNECTS( ( short ) 12 ),
	RIGHT_PARTY_CONNECT_RATE( ( short ) 13 ),
	FORECASTING_RIGHT_PARTY_CONNECT_RATE( ( short ) 25 ),
	RIGHT_PARTY_CONNECT_AHT( ( short ) 14 ),
	FORECASTING_RIGHT_PARTY_CONNECT_AHT( ( short ) 26 ),
	VOLUME_HANDLED( ( short ) 15 ),
	CV_VH_FOR_SERVICE_LEVEL( ( short ) 16 ),
	CV_VH_FOR_AHT( ( short ) 17 ),
	MAX_DIALS( ( short ) 31 ),
	ASTAFFING( ( short ) 27 ),
	AFTE( ( short ) 28 ),
	NETSTAFFING( ( short ) 29 );
	
	/**
	 * All listed indexes are distinct, so a new constant needs an index not already used.
	 */
	private final short m_traceTypeIndex;
	
	private TraceType( short traceTypeIndex )
	{
		m_traceTypeIndex = traceTypeIndex;
	}
	
	public short getTraceTypeIndex()
	{
		return m_traceTypeIndex;
	}
	
}
