/*
 * Checks that the period summary kept by PulsePortletUtil belongs to the thread that computed it.
 * A forecast summarized on another thread must not change the total read back on this one.
 */
package com.calbeno.web.fs.dashboard.portlets.pulse;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.timeseries.model.AggrForecastedTraceCube;
import com.obritix.ejb.bbm.timeseries.model.Trace;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class PulsePortletUtilTest
{
	private static final Date START = new Date(0L);
	private static final Date END = new Date(4 * Trace.INTERVAL_IN_MILLIS);

	/**
	 * Builds a cube with the given volume as its first CV value and summarizes the forecast from
	 * START up to END for the CV statistic.
	 */
	private static void summarizeForecast(double volume) throws Exception
	{
		AggrForecastedTraceCube cube = new AggrForecastedTraceCube(new ID(1), START, new Date(2 * END.getTime()), new short[] { Trace.CV });
		cube.setTraceValue(Trace.CV, volume, 0, true);
		PulsePortletUtil.calculateForecasted(END, StatisticType.CV, Arrays.asList(START), Arrays.asList(cube), new int[1]);
	}

	@Test
	public void anotherRequestDoesNotChangeThisRequestsPeriodTotal() throws Exception
	{
		summarizeForecast(10);
		Thread otherRequest = new Thread(new Runnable() {
			public void run()
			{
				try
				{
					summarizeForecast(30);
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		});
		otherRequest.start();
		// Joining ensures that the other thread's summary of 30 is finished before this thread
		// reads its own total, which must still be 10.
		otherRequest.join();

		assertEquals(10, PulsePortletUtil.getPeriodSummaryData().getForecasted());
	}
}
