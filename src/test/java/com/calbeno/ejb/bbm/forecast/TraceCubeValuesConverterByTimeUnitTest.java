/*
 * Checks that the time unit converter rescales only the trace types it is given, that
 * convertValuesToSeconds undoes it, and that a negative no-data mark is left as it is.
 */
package com.calbeno.ejb.bbm.forecast;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.workload.model.TimeUnit;

import org.junit.Test;

public class TraceCubeValuesConverterByTimeUnitTest
{
	private static ActualTraceCube cube(double volume, double aht) throws Exception
	{
		// A cube with one slot for each of the trace types 0 and 1, and no start or end time.
		ActualTraceCube cube = new ActualTraceCube(new ID(1), null, null, new short[] { 0, 1 });
		cube.setTraceValue((short) 0, new double[] { volume }, false);
		cube.setTraceValue((short) 1, new double[] { aht }, false);
		return cube;
	}

	@Test
	public void convertsOnlyTheListedTypesToTheMediaUnitAndBack() throws Exception
	{
		ActualTraceCube cube = cube(150, 150);
		TraceCubeValuesConverterByTimeUnit converter = new TraceCubeValuesConverterByTimeUnit(new short[] { 1 }, TimeUnit.Minutes);

		converter.convertValues(cube);
		// 150 seconds in minutes is 150 / 60 = 2.5; type 0 is not listed and keeps 150.
		assertEquals(2.5, cube.getTraceValueD((short) 1)[0], 1e-9);
		assertEquals(150, cube.getTraceValueD((short) 0)[0], 1e-9);

		converter.convertValuesToSeconds(cube);
		assertEquals(150, cube.getTraceValueD((short) 1)[0], 1e-9);
	}

	@Test
	public void keepsTheMarkOfSlotsWithoutData() throws Exception
	{
		// -1 marks a slot without data and must come through the conversion to hours unchanged
		// rather than as -1 / 3600.
		ActualTraceCube cube = cube(0, -1);
		new TraceCubeValuesConverterByTimeUnit(new short[] { 1 }, TimeUnit.Hours).convertValues(cube);
		assertEquals(-1, cube.getTraceValueD((short) 1)[0], 1e-9);
	}
}
