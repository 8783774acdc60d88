/*
 * Checks that addInterval, given an interval that starts after the list's last one ends, appends
 * it and leaves the earlier end unchanged.
 */
package com.obritix.ejb.rm.util;

import static org.junit.Assert.assertEquals;

import com.obritix.ejb.rm.setup.calendartimeoff.model.TOIntervalAllocation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class TOIntervalCalendarUtilTest {

	private static final long HOUR = 3600000L;

	@Test
	public void intervalAfterTheLastOneIsAppendedAndTheLastOneKept() throws Exception {
		List<TOIntervalAllocation> intervals = new ArrayList<TOIntervalAllocation>();
		intervals.add(new TOIntervalAllocation(new Date(8 * HOUR), new Date(9 * HOUR)));

		// Times are hours since the epoch; the 9-to-10 gap between the two intervals stays open
		// instead of being filled.
		TOIntervalCalendarUtil.addInterval(intervals, new TOIntervalAllocation(new Date(10 * HOUR), new Date(11 * HOUR)));

		assertEquals(2, intervals.size());
		assertEquals(new Date(9 * HOUR), intervals.get(0).getEndTime());
		assertEquals(new Date(10 * HOUR), intervals.get(1).getStartTime());
	}
}
