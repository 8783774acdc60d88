/*
 * A TraceCube for forecast time series stored under the cube name FORECASTTIMESERIES. It supports
 * trace types 0, 1, 11, 14, 13, 16 and 17, of which 16 and 17 are computed rather than stored.
 * Three entry points fill those two computed types from type-0 values: this cube's own data, a
 * single TraceChunk, or a parallel type and value array. A fourth copies them from the second cube
 * of a supplied array.
 */
package com.obritix.ejb.bbm.timeseries.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;

import java.util.Date;
import java.util.TimeZone;

public class ForecastTraceCube extends TraceCube
{
	static final long serialVersionUID = 1179129116049343922L;
	
	/**
	 * Returned by getSupportedTraceType(), and used as the default type set by the three-argument
	 * constructor.
	 */
	public static final short TYPES[] = {0, 1, 11, 14, 13, 16, 17};
	/**
	 * Returned by getComputedTraceTypes(). Every calculation method below fills exactly these two
	 * types.
	 */
	public static final short COMPUTED_TYPES[] = {16, 17};

	public ForecastTraceCube()
	{
	}

	public ForecastTraceCube(short[] types)
	{
		super(types);
	}
	
	public String getForecastInstanceID() {
		return forecastInstanceID;
	}
	public void setForecastInstanceID(String forecastInstanceID) {
		this.forecastInstanceID = forecastInstanceID;
	}
	private String forecastInstanceID=null; 
	
	/**
	 * Defaults the type set to TYPES and the time zone to TimeZoneUtil.GMT_TIMEZONE.
	 */
	public ForecastTraceCube(ID queueID, Date startDate, Date endDate)
		throws BbmTimeSeriesException
	{
		this(queueID, startDate, endDate, TYPES, TimeZoneUtil.GMT_TIMEZONE);
	}

	public ForecastTraceCube(ID queueID, Date startDate, Date endDate, short[] types)
		throws BbmTimeSeriesException
	{
		this(queueID, startDate, endDate, types, TimeZoneUtil.GMT_TIMEZONE);
	}

	public ForecastTraceCube(ID queueID, Date startDate, Date endDate, short[] types, TimeZone timeZone)
		throws BbmTimeSeriesException
	{
		// The type check follows super(...) because Java requires the superclass constructor call
		// to come first.
		super(queueID, startDate, endDate, types);
		checkTraceTypeSupport(types);
	}

	protected short[] getSupportedTraceType()
	{
		return TYPES;
	}
	
	protected String getCubeName()
	{
		return "FORECASTTIMESERIES";
		
	}

	public TraceCube newInstance(ID queueID, Date startDate, Date endDate, short[] types)
		throws BbmTimeSeriesException
	{
		return new ForecastTraceCube(queueID, startDate, endDate, types);
	}
	
	/**
	 * Works in place on parallel arrays. For each computed type 16 or 17, the slot is overwritten
	 * with the type-0 value found in the same arrays. Example: types {0, 16, 17} with values {5.0,
	 * x, y} become {5.0, 5.0, 5.0}.
	 */
	public void calcComputedTraceValues(short[] traceTypes, float[] traceValues, ID mediaID)
	{
		for (int j = 0; j < traceTypes.length; j++)
    	{
    		short type = traceTypes[j];
    		if (isTraceTypeComputed(type))
    		{
    			if (type == 16 ||  type == 17)
    			{
    				float val = getTraceValueForTraceTypeFromGivenArrayOfTraceValues(
    					(short)0, traceTypes, traceValues);
    				traceValues[j] = val;
    			}			
    		}

    	}
	}

	
	/**
	 * Calculate and insert the forecast and actual user cofable data.
	 * 
	 * @param queCubes - the cubes for this forecast instance and the actual cubes
	 */
	public void calcComputedTraceValuesForCubes(TraceCube[] queCubes, ID mediaID)
	{
		// Only the types this cube holds are visited, so a cube built without 16 or 17 is left
		// unchanged.
		short[] traceTypes = getTraceTypes();
		for (int j = 0; j < traceTypes.length; j++)
		{
			short type = traceTypes[j];
			if (isTraceTypeComputed(type))
			{
				if (type == 16 ||  type == 17)
				{
					// The cube at index 1 is the source, so queCubes must have at least two
					// elements. A null cube, or one without double trace values, skips the copy.
					TraceCube actCube = queCubes[1];
					if (actCube != null && actCube.getTraceValuesD() != null)
					{
						double[][] traceValues = actCube.getTraceValuesD();
						double[] cArray = traceValues[0];
						// Copies row 0 of the source's double values so this cube gets its own
						// array, independent of the source cube's row.
						double[] values = new double[cArray.length];
						System.arraycopy(cArray, 0, values, 0, cArray.length);
						setTraceValue(type, values);
					}
				}
				else if (getQueueID().toInt() == -1)
				{
				}
			}
		}
	}

	/**
	 * Calculate and insert the forecast and actual user cofable data.
	 * 
	 * @param tc the TraceChunk to populate
	 */
	public void calcComputedTraceValuesForTraceChunk(TraceChunk tc, ID mediaID)
	{
		// Unlike the other methods, this sets both 16 and 17 unconditionally, without checking
		// which types the chunk holds.
		tc.setTraceValue((short)17, tc.getTraceValue((short)0));
		tc.setTraceValue((short)16, tc.getTraceValue((short)0));
	}

	public short[] getComputedTraceTypes()
	{
		return COMPUTED_TYPES;
	}
	/**
	 * Gives each computed type present a fresh copy of this cube's type-0 series, so the series do
	 * not share one array.
	 */
	public void calcComputedTraceValues(ID mediaID)
    {    	 
		short[] traceTypes = getTraceTypes();
		for (int j = 0; j < traceTypes.length; j++)
    	{
    		short type = traceTypes[j];
    		if (isTraceTypeComputed(type))
    		{
    			if (type == 17 ||  type == 16 )
    			{
    				double[] cArray = getTraceValueD((short)0);
    				double[] value = new double[cArray.length];
    				System.arraycopy(cArray, 0, value, 0, cArray.length);
    				setTraceValue(type, value);
    			}
    		}
    	}
    }
}
