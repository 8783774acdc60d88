package com.calbeno.web.fs.swing.calendar.statistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A statistics type represents one of the different forecast/actual performance values that can be viewed in this system.
 */
public enum StatisticsType
{
	//  Short internal specifier is not to be exposed outside of serialization
	CHART_STAT (   (short)-1, (short)-1,    /* Chart stat w/ no measures */    false, false   ),
    /**
     * Canonical indexes must stay unique: fromSerializableIndex keys a map on them, and a
     * duplicate would silently replace the earlier constant.
     */
    STAT_CV ( 		(short)0, (short) 0,    /* CV                         */   false , false  ),
    STAT_AHT ( 		(short)1, (short) 1,    /* Average handle time        */   false , false  ),
    STAT_PCA ( 		(short)2, (short) 2,    /* PCA data                   */   true,   true   ),
    STAT_ASA ( 		(short)3, (short) 3,    /* ASA data                   */   false,  true   ),
    STAT_ABANDONMENT ( (short)4, (short) 4, /* Abandonment                */   false,  true   ),
    STAT_BACKLOG ( 	(short)5, (short) 5,    /* Backlog                    */   false,  true   ),
    /**
     * A trace type of -1 is shared by several constants, so trace type cannot identify a
     * StatisticsType; only the canonical index is unique.
     */
    STAT_STAFFING ( (short)6, ((short)-1),  /* Staffing                   */   true,   false  ),
    STAT_OCCUPANCY (    (short)7, (short)7,     /* Occupancy                   */   false,  true   ),
    /**
     * Trace codes drift from canonical indexes from here on (Dials is 8 but traces as 9), so
     * neither value can be derived from the other or from ordinal().
     */
    STAT_DIALS ( (short)8, (short)9,     /* Dials                       */   false,  true   ),
    STAT_CONNECTS ( (short)9, (short)10,     /* Connects                  */   false,  true   ),
    STAT_CRATE (  (short)10, (short)11,     /* CRate                      */   false,  false   ),
    STAT_RPC	(  (short)11,(short)12,     /* RPC                   */   false, true    ),
    STAT_RPCRATE (  (short)12,(short)13,     /* RPC Rate                   */   false,  false   ),
    STAT_RPCAHT (  (short)13,(short)14,     /* RPC AHT                   */   false,  false   ),
    STAT_FTED (     (short)14, ((short)-1),  /* FTE/FTD                */   true,   false  ),
    STAT_PROJECT (  (short)15, ((short)-1),  /* Project                */   true,   false  ),
	STAT_PROJECT_QUEUE (  (short)16, ((short)-1),  /* Project Queue          */   false,   false  ),
	;
	
	/**
	 * @return a list of the standard statistics
	 *   (all types except CHART_STAT and STAT_PROJECT_QUEUE)
	 */
	public static List<StatisticsType> getStandardStatisticsTypes()
	{
		// The list is built once, on the first call, and reused afterwards; callers only ever get
		// a read-only view, so the cached contents cannot be changed from outside.
		if( false == c_standardStatisticsTypes.isEmpty() )
		{
			return Collections.unmodifiableList(c_standardStatisticsTypes);
		}
		
		// build the list
		for (StatisticsType statType : StatisticsType.values())
		{
			// Excluded types never appear in the standard list; the others keep their declaration
			// order, so reordering constants reorders this list.
			if( (statType != CHART_STAT) 
				&& (statType != STAT_PROJECT_QUEUE))
			{
				c_standardStatisticsTypes.add(statType);
			}
		}
		
		return Collections.unmodifiableList(c_standardStatisticsTypes);
	}
	
	//---implementation

	private StatisticsType( short canonicalIndex, 
							short traceType,
							boolean isComputedType, 
							boolean isPredictedData )
	{
		// The canonical index is the serialized form and must not change once values have been
		// written; the trace type may differ from it.
		m_canonicalIndex = canonicalIndex;
        m_traceType = traceType;
		// Computed is true for PCA, Staffing, FTE/FTD and Project, independent of whether the data
		// is predicted.
		m_isComputedType = isComputedType;
		m_isPredictedData = isPredictedData;
	}

	/**
	 * Get the short code corresponding to this StatisticsType;
	 * typically should be used for serialization only.
	 * 
	 * @see #fromSerializableIndex(short)
	 * 
	 * @return the globally canonical short code associated with
	 *   this StatisticsType.
	 */
	public short getSerializableIndex() { return m_canonicalIndex; }
	
	/**
	 * Get a StatisticsType object corresponding to a serialized value.
	 * 
	 * @see #getSerializableIndex()
	 * 
	 * @param index the serialized value, generally the return value of
	 *   a previous call to getSerializableIndex().
	 * @return the corresponding StatisticsType object, or null if none matches.
	 */
	static public StatisticsType fromSerializableIndex( short index )
	{
		// The lookup map is filled lazily on the first call, with one entry per constant,
		// including CHART_STAT under -1.
		if( c_statisticsTypesByCanonicalIndex.isEmpty() )
		{
			for( StatisticsType statisticsType : values() )
			{
				c_statisticsTypesByCanonicalIndex.put( statisticsType.getSerializableIndex(), statisticsType );
			}
		}
		// The short parameter is boxed to a Short here, which matches the map's Short keys. An
		// index that belongs to no constant, such as 17, returns null rather than throwing.
		return c_statisticsTypesByCanonicalIndex.get(index);
	}
	
	/**
	 * @return what trace this statistic represents on a chart.
	 */
	public short getTraceType() { return m_traceType; }
	
	public boolean 
	isComputedType() { return m_isComputedType; }

	public boolean
	isPredictedData() { return m_isPredictedData; }
	
	public boolean 
	isFTED() { return this ==  STAT_FTED;  }
	
	public boolean 
	isPCA() { return (this == STAT_PCA);  }

    public boolean
    isASA() { return (this == STAT_ASA);  }

    public boolean
    isDials() { return (this == STAT_DIALS);  }

    public boolean
    isConnects()
    {
        return ( this == STAT_CONNECTS );
    }

    public boolean
    isRPC()
    {
        return ( this == STAT_RPC );
    }

    public boolean
    isChartStat()
    {
        return ( this == CHART_STAT );
    }

    public boolean
    isCV()
    {
        return ( this == STAT_CV );
    }

    public boolean
    isAHT()
    {
        return ( this == STAT_AHT );
    }

    public boolean
    isAbandonment()
    {
        return ( this == STAT_ABANDONMENT );
    }

    public boolean
    isBacklog()
    {
        return ( this == STAT_BACKLOG );
    }

    public boolean
    isStaffing()
    {
        return ( this == STAT_STAFFING );
    }

    public boolean
    isOccupancy()
    {
        return ( this == STAT_OCCUPANCY );
    }

    public boolean
    isCRATE()
    {
        return ( this == STAT_CRATE );
    }

    public boolean
    isRPCRATE()
    {
        return ( this == STAT_RPCRATE );
    }

    public boolean
    isRPCAHT()
    {
        return ( this == STAT_RPCAHT );
    }

    public boolean
    isProject()
    {
        return ( this == STAT_PROJECT );
    }

    public boolean
    isProjectQueue()
    {
        return ( this == STAT_PROJECT_QUEUE );
    }

	//---instance data
	
	private final short m_canonicalIndex; // IMPORTANT: This value should never
										  // change, since it is used for
										  // serialization.
    private final short m_traceType;
	private final boolean m_isComputedType;
	private final boolean m_isPredictedData;


	//---class data
	
	private static final List<StatisticsType> c_standardStatisticsTypes = new ArrayList<StatisticsType>();

	/**
	 * Keys are boxed Short values, so lookups must use a short; an int key of the same number
	 * would not match.
	 */
	private static final Map<Short, StatisticsType> c_statisticsTypesByCanonicalIndex = new HashMap<Short, StatisticsType>();
}
