/*
 * Checks that converting an outbound client forecast into its savable trace cube carries the
 * values set under the client's trace types 23 and 24 over to the stored types 11 and 1, and keeps
 * the stored cube's queue.
 */
package com.calbeno.ejb.bbm.forecast;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.timeseries.model.ClientForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.Media;

import java.util.Date;

import org.junit.Test;

public class ForecastTraceCubeUtilTest
{
	@Test
	public void outboundClientTracesAreSavedUnderTheirStoredTypes() throws Exception
	{
		Date start = new Date(1325376000000L); // 1 January 2012 00:00 GMT
		// The end is one millisecond before the next midnight, so the cube spans exactly one day.
		Date end = new Date(start.getTime() + 24L * 60 * 60 * 1000 - 1);
		ForecastTraceCube stored = ForecastTraceCubeUtil.createZeroForecast(Media.MEDIA_ID_PHONE_OUTBOUND, new ID(5), start, end);
		ClientForecastTraceCube client = new ClientForecastTraceCube(stored);
		client.initTraceValue((short) 23, 0.4); // connect rate
		client.initTraceValue((short) 24, 180); // AHT

		TraceCube saved = ForecastTraceCubeUtil.convertOutboundClientForecastIntoSavableFormat(client);

		// Slot 10 is an arbitrary slot of the day; the check works because initTraceValue filled
		// every slot with the one value.
		assertEquals(0.4, saved.getTraceValueD((short) 11)[10], 0.0);
		assertEquals(180.0, saved.getTraceValueD((short) 1)[10], 0.0);
		assertEquals(new ID(5), saved.getQueueID());
	}
}
