package com.calbeno.ejb.bbm.forecast;

import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.TimeUnit;

import java.io.Serializable;

/**
 * Converts the values of some trace types of a trace cube (durations such as the average handle
 * time, kept in seconds) to the time unit of a media for display and editing, and back to seconds
 * before they are saved. The cube is changed in place.
 * <p>
 * Negative values mark slots without data and are left as they are; types the cube does not hold
 * are skipped.
 */
public class TraceCubeValuesConverterByTimeUnit implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final short[] m_traceTypes;

	private final TimeUnit m_timeUnit;

	/**
	 * @param traceTypes the trace types whose values are durations
	 * @param timeUnit the time unit of the media; null is taken as seconds
	 */
	public TraceCubeValuesConverterByTimeUnit(short[] traceTypes, TimeUnit timeUnit)
	{
		// Cloned, so the caller changing its array later does not change this converter.
		m_traceTypes = (traceTypes == null) ? new short[0] : traceTypes.clone();
		m_timeUnit = (timeUnit == null) ? TimeUnit.Seconds : timeUnit;
	}

	/**
	 * From seconds to the media's time unit.
	 */
	public void convertValues(TraceCube cube)
	{
		convert(cube, true);
	}

	/**
	 * From the media's time unit back to seconds.
	 */
	public void convertValuesToSeconds(TraceCube cube)
	{
		convert(cube, false);
	}

	private void convert(TraceCube cube, boolean bFromSeconds)
	{
		// Values are kept in seconds, so a seconds unit leaves the cube untouched.
		if (cube == null || m_timeUnit == TimeUnit.Seconds)
		{
			return;
		}
		double[][] values = cube.getTraceValuesD();
		for (short type : m_traceTypes)
		{
			// Types out of the cube's range or without values are skipped, not failed on.
			if (values == null || type < 0 || type >= values.length || values[type] == null)
			{
				continue;
			}
			double[] typeValues = values[type];
			// The result goes into a new array that is then set back on the cube.
			double[] converted = new double[typeValues.length];
			for (int i = 0; i < typeValues.length; i++)
			{
				// Only values below zero pass through; zero is converted.
				if (typeValues[i] < 0)
				{
					converted[i] = typeValues[i];
				}
				else
				{
					converted[i] = bFromSeconds ? m_timeUnit.convertSeconds(typeValues[i]) : m_timeUnit.convertValueToSeconds(typeValues[i]);
				}
			}
			cube.setTraceValue(type, converted, false);
		}
	}
}
