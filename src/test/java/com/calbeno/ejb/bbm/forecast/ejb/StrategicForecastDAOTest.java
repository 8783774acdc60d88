/*
 * Checks that StrategicForecastDAO reads the call volume and AHT columns of a forecast row as
 * fractional values, both through readObjectFromDB and through the trace cube built for a time
 * range on a mocked Jdmo.
 */
package com.calbeno.ejb.bbm.forecast.ejb;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.calbeno.ejb.bbm.forecast.model.StrategicForecast;
import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;

import java.sql.Timestamp;
import java.util.Date;

import org.junit.Test;

/**
 * StrategicForecastDAO reading STRATEGICFORECAST rows, on a mocked Jdmo.
 */
public class StrategicForecastDAOTest
{
	/** A row's fractional call volume and AHT reach the value object and the trace cube whole. */
	@Test
	public void fractionalCallVolumeAndAhtAreReadWhole() throws Exception
	{
		Date start = new Date(1800000000000L);
		JdmoRowset rs = mock(JdmoRowset.class);
		// The rowset yields one row and then ends.
		when(rs.next()).thenReturn(true, false);
		when(rs.getTimestamp("TIME")).thenReturn(new Timestamp(start.getTime()));
		// Stubbing getInt and getDouble with different values tells the two reads apart: reading
		// the column as an int would give 12 and 180 and fail the assertions.
		when(rs.getInt("CALLVOLUME")).thenReturn(12);
		when(rs.getDouble("CALLVOLUME")).thenReturn(12.5);
		when(rs.getInt("AHT")).thenReturn(180);
		when(rs.getDouble("AHT")).thenReturn(180.25);
		Jdmo jdmo = mock(Jdmo.class);
		// The trace cube query gets this same rowset, so it sees the same single row.
		when(jdmo.createRowset(anyString())).thenReturn(rs);
		StrategicForecastDAO dao = new StrategicForecastDAO(jdmo);

		StrategicForecast row = dao.readObjectFromDB(rs);
		assertEquals(12.5, row.getCallVolume(), 0);
		assertEquals(180.25, row.getAHT(), 0);
		// trace 0 is call volume, trace 1 AHT
		Date end = new Date(start.getTime() + 3600000L);
		// The range ends one hour (3600000 ms) after start; trace 0 at start must be 12.5, not the
		// truncated 12.
		assertEquals(12.5, dao.getStrategicForecastTraceCube(new ID(-9071), start, end).getTraceValueD((short) 0, start), 0);
	}
}
