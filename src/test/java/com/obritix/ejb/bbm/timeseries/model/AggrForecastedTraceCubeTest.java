package com.obritix.ejb.bbm.timeseries.model;

import static org.junit.Assert.assertTrue;

import com.obritix.common.datatypes.ID;

import java.util.Date;

import org.junit.Test;

public class AggrForecastedTraceCubeTest
{
	/**
	 * DAY is midnight GMT, so the cube below covers exactly one calendar day.
	 */
	private static final Date DAY = new Date(1325376000000L); // 1 January 2012 00:00 GMT

	/** Type 16 is held by both sub-cubes; a value written through the aggregate must show as dirty. */
	@Test
	public void writeThroughTheAggregateMarksTheTypeDirty() throws Exception
	{
		short type = 16;
		// The end is DAY plus 24 × 60 × 60 × 1000 = 86,400,000 ms, one day after the start.
		AggrForecastedTraceCube cube = new AggrForecastedTraceCube(new ID(5), DAY,
				new Date(DAY.getTime() + 24L * 60 * 60 * 1000), new short[] { type });

		cube.setTraceValue(type, 4.0, 0, true);

		// Dirtiness is asked of the aggregate itself, so the flag has to reach it from the write
		// through setTraceValue.
		assertTrue(cube.isDirty(type));
	}
}
