/*
 * Checks PackIntervals.pack using JOIN, which keeps the accumulated start and stretches the end to
 * the larger of the two ends. Overlapping and touching spans fold into one, a separate span stays
 * apart, and a null entry is refused with IllegalArgumentException.
 */
package com.obritix.ejb.rm.util.interval;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PackIntervalsTest {

	private static final class Span implements Interval {
		final long m_start;
		final long m_end;

		Span(long start, long end) {
			m_start = start;
			m_end = end;
		}

		public long start() {
			return m_start;
		}

		public long end() {
			return m_end;
		}
	}

	private static final PackIntervalOperations<Span> JOIN = new PackIntervalOperations<Span>() {
		public Span pack(Span accumulator, Span interval) {
			return new Span(accumulator.start(), Math.max(accumulator.end(), interval.end()));
		}
	};

	@Test
	public void overlappingAndTouchingIntervalsArePackedDisjointOnesStay() {
		// 0-5 and 3-7 overlap, giving 0-7, and 7-9 touches that, giving 0-9. 12-15 starts after 9,
		// so it stays a second entry.
		List<Span> packed = PackIntervals.pack(Arrays.asList(new Span(0, 5), new Span(3, 7), new Span(7, 9), new Span(12, 15)), JOIN);
		assertEquals(2, packed.size());
		assertEquals(0, packed.get(0).start());
		assertEquals(9, packed.get(0).end());
		assertEquals(12, packed.get(1).start());
	}

	@Test(expected = IllegalArgumentException.class)
	public void nullIntervalIsRefused() {
		PackIntervals.pack(Arrays.asList(new Span(0, 5), null), JOIN);
	}
}
