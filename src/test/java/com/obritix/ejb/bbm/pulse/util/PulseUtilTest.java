/*
 * Checks that PulseUtil.addDependentLinesToView adds to a tracking view the actual lines of the
 * traces that trace 2 depends on. The helper hasLine scans the chart list for a chart of the given
 * trace type with the given line index switched on, skipping null slots.
 */
package com.obritix.ejb.bbm.pulse.util;

import static org.junit.Assert.assertTrue;

import com.obritix.ejb.bbm.pulse.model.TraceChart;
import com.obritix.ejb.bbm.pulse.model.TrackingView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PulseUtilTest
{
	/** A trace 2 chart with both its actual and forecast lines gets the actual lines of traces 15 and 4 as well. */
	@Test
	public void actualLineOfTraceTwoAddsActualDependentsAlsoWhenForecastIsOn()
	{
		List<TraceChart> charts = new ArrayList<TraceChart>();
		charts.add(new TraceChart((short) 2, (short) 0, new short[] { 0, 1 }, false));
		TrackingView view = new TrackingView();
		view.setChartDefinition(charts);

		// The assertions read the same list that was handed to the view, so the dependent lines
		// must appear in it in place.
		PulseUtil.addDependentLinesToView(view, false);

		assertTrue(hasLine(charts, (short) 15, 0));
		assertTrue(hasLine(charts, (short) 4, 0));
	}

	private static boolean hasLine(List<TraceChart> charts, short traceType, int line)
	{
		for (TraceChart chart : charts)
		{
			if (chart != null && chart.getTraceType() == traceType && chart.getLineType()[line])
				return true;
		}
		return false;
	}
}
