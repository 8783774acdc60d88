package com.obritix.ejb.bbm.pulse.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class TraceChartTest
{
	/** A deviation chart never draws the actual line, yet still needs the actual cube as its baseline. */
	@Test
	public void deviationChartNeedsActualCubeWithoutActualLine()
	{
		short[] lines = { TraceChart.ACTUAL_LINE, TraceChart.FORECAST_LINE };
		// With false the unsupported actual line stays requested. With true, below, it is switched
		// off.
		TraceChart chart = new TraceChart( (short) 1, TraceChart.ABSDEVIATION_CHART, lines, false );

		assertFalse( TraceChart.isSupported( (short) 1, TraceChart.ABSDEVIATION_CHART, TraceChart.ACTUAL_LINE ) );
		// The actual and forecast cubes are needed and the third is not.
		assertArrayEquals( new boolean[] { true, true, false }, chart.needTraceCubes() );

		TraceChart valid = new TraceChart( (short) 1, TraceChart.ABSDEVIATION_CHART, lines, true );
		assertFalse( valid.getLineType()[TraceChart.ACTUAL_LINE] );
	}
}
