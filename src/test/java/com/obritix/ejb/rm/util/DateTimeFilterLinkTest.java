package com.obritix.ejb.rm.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

/**
 * Date filter set through the Date setters: a date inside the range passes, one outside does not.
 */
public class DateTimeFilterLinkTest {

	@Test
	public void betweenDatesAcceptsADateInsideTheRange() {
		long day = 24L * 60 * 60 * 1000;
		Date start = new Date(1700000000000L);
		DateTimeFilterLink filter = new DateTimeFilterLink();
		filter.setBetween(start, new Date(start.getTime() + 2 * day));

		assertTrue(filter.isValidDate(new Date(start.getTime() + day)));
		assertFalse(filter.isValidDate(new Date(start.getTime() + 3 * day)));
	}
}
