/*
 * Checks how mergeIntervalCollections splits an overlap between two collections. Span carries a
 * label, and CONCAT joins labels with the first collection's label before the second's, so each
 * result's label shows which inputs cover that stretch.
 */
package com.obritix.ejb.rm.util.interval;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MergeIntervalsTest {

	private static final class Span implements Interval {
		final long m_start;
		final long m_end;
		final String m_label;

		Span(long start, long end, String label) {
			m_start = start;
			m_end = end;
			m_label = label;
		}

		public long start() {
			return m_start;
		}

		public long end() {
			return m_end;
		}
	}

	private static final MergeIntervalOperations<Span, Span, Span> CONCAT = new MergeIntervalOperations<Span, Span, Span>() {
		// Keeps interval1's bounds, so the bounds of the result depend on the interval that
		// mergeIntervalCollections passes in.
		public Span merge(Span interval1, Span interval2) {
			return new Span(interval1.start(), interval1.end(), interval1.m_label + interval2.m_label);
		}

		public Span copy(Span interval, Long start, Long end) {
			return new Span(start, end, interval.m_label);
		}

		public Span select1(Span a) {
			return a;
		}

		public Span select2(Span b) {
			return b;
		}
	};

	@Test
	public void overlapEndingFirstInSecondCollectionIsMergedInCollectionOrder() {
		// "a" covers 0-10 and "b" covers 0-4. The expected result is "ab" ending at 4, where b
		// ends, followed by the rest of "a" running to 10.
		List<Span> merged = MergeIntervals.mergeIntervalCollections(Arrays.asList(new Span(0, 10, "a")),
				Arrays.asList(new Span(0, 4, "b")), CONCAT);
		assertEquals(2, merged.size());
		assertEquals("ab", merged.get(0).m_label);
		assertEquals(4, merged.get(0).end());
		assertEquals("a", merged.get(1).m_label);
		assertEquals(10, merged.get(1).end());
	}
}
