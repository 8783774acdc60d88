package com.calbeno.ejb.bbm.fterequirements.util;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.campaign.model.SPShrinkage;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;

import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class FteRequirementsTimeSeriesUtilTest {

	/**
	 * Per-day shrinkage rows are laid end to end, 96 quarter hours per day, in the order the
	 * collection gives them (no DST change in UTC, so the values come back unchanged).
	 */
	@Test
	public void shrinkageDaysAreFlattenedInOrder() {
		float[] day1 = new float[96];
		float[] day2 = new float[96];
		Arrays.fill(day1, 0.1f);
		Arrays.fill(day2, 0.2f);
		SPShrinkage first = mock(SPShrinkage.class);
		SPShrinkage second = mock(SPShrinkage.class);
		when(first.getShrinkageValuesFor15MinuteIntervals()).thenReturn(day1);
		when(second.getShrinkageValuesFor15MinuteIntervals()).thenReturn(day2);
		SchedulingPeriod sp = mock(SchedulingPeriod.class);
		// The period starts at the epoch, a UTC midnight, so each day's 96 slots align with it.
		when(sp.getStartTime()).thenReturn(new Date(0L));
		TimeContext utc = new TimeContext(TimeZone.getTimeZone("UTC"), 0);

		float[] values = FteRequirementsTimeSeriesUtil.getShrinkageValuesFromSPShrinkage(
				Arrays.asList(first, second), sp, utc);

		// 192 = 2 days * 96. Index 95 is the last slot of the first day and 96 the first slot of
		// the second.
		assertEquals(192, values.length);
		assertEquals(0.1f, values[95], 0f);
		assertEquals(0.2f, values[96], 0f);
	}
}
