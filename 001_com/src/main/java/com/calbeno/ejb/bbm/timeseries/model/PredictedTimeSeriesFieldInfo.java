/*
 * Describes the column layout of the PREDICTEDTIMESERIES table for PredictedTimeSeries. Each
 * public constant is a slot index, and a static initializer fills a static array with one
 * FieldInfoEntry per slot, holding a column name and a type code. Adding a field means a new index
 * below the count, raising PREDICTEDTIMESERIES_NUMOFFIELDS, and adding a matching entry in the
 * static block. The table name, the key slot and the array are exposed through the three
 * overridden methods.
 */
package com.calbeno.ejb.bbm.timeseries.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class PredictedTimeSeriesFieldInfo extends FieldInfo {
	private static final long serialVersionUID = -5864198336998347111L;

	public final static int PREDICTEDTIMESERIES_ID = 0;
	public final static int PREDICTEDTIMESERIES_DATETIME	= 1;
	public final static int PREDICTEDTIMESERIES_QUEUEID 		= 2;
	public final static int PREDICTEDTIMESERIES_ASA 	= 3;
	public final static int PREDICTEDTIMESERIES_CALLVOLUME	= 4;
	public final static int PREDICTEDTIMESERIES_SERVICELEVEL 	= 5;
	public final static int PREDICTEDTIMESERIES_ABANDONS	= 6;
	public final static int PREDICTEDTIMESERIES_CALLCENTERID = 7;
    /**
     * Must equal the highest index plus one (7 + 1 = 8). If it were smaller, the static block
     * would throw ArrayIndexOutOfBoundsException at class load.
     */
    public final static int PREDICTEDTIMESERIES_NUMOFFIELDS = 8;


    private static FieldInfoEntry[] m_arrFieldInfo = new FieldInfoEntry[PREDICTEDTIMESERIES_NUMOFFIELDS];
    private static String m_strTableName = "PREDICTEDTIMESERIES";
    
/**
 * PredictedTimeSeriesFieldInfo Constructor
 */
public PredictedTimeSeriesFieldInfo() {
    super();
}
    
/**
 * getTableName
 * @return String
 */
public String getTableName() {
    return m_strTableName;
}

/**
 * getIDFieldIndex
 * @return int
 */
public int getIDFieldIndex() {
    // Marks slot 0, the ID column, as the key field.
    return PREDICTEDTIMESERIES_ID;
}

/**
 * getFieldInfo
 * @return FieldInfoEntry[]
 */    
public FieldInfoEntry[] getFieldInfo() {
    // Returns the shared static array itself, not a copy, so a change made by any caller is seen
    // by every instance.
    return m_arrFieldInfo;
} 

//	Initialization (field type codes: 5 = double, 6 = string, 7 = date)
static {
	m_arrFieldInfo[PREDICTEDTIMESERIES_ID] = new FieldInfoEntry("ID", 6);
	m_arrFieldInfo[PREDICTEDTIMESERIES_DATETIME] = new FieldInfoEntry("DATETIME", 7);
	m_arrFieldInfo[PREDICTEDTIMESERIES_QUEUEID] = new FieldInfoEntry("QUEUEID", 6);
	m_arrFieldInfo[PREDICTEDTIMESERIES_ASA] = new FieldInfoEntry("ASA", 5);
	m_arrFieldInfo[PREDICTEDTIMESERIES_CALLVOLUME] = new FieldInfoEntry("CALLVOLUME", 5);
	m_arrFieldInfo[PREDICTEDTIMESERIES_SERVICELEVEL] = new FieldInfoEntry("SERVICELEVEL", 5);
	m_arrFieldInfo[PREDICTEDTIMESERIES_ABANDONS] = new FieldInfoEntry("ABANDONS", 5);
	m_arrFieldInfo[PREDICTEDTIMESERIES_CALLCENTERID] = new FieldInfoEntry("CALLCENTERID", 6);
}
}
