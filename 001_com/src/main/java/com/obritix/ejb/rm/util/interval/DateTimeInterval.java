/*
 * Wraps two non-null dates as an Interval whose start and end are their epoch milliseconds, and
 * supplies PACK_OPS for merging two such intervals into one.
 */
package com.obritix.ejb.rm.util.interval;

import java.util.Date;

/**
 * A plain interval of time from startDate to endDate.
 */
public class DateTimeInterval implements Interval {

	/** Packing joins overlapping intervals into one that spans both. */
	public static final PackIntervalOperations<DateTimeInterval> PACK_OPS =
			new PackIntervalOperations<DateTimeInterval>() {
				@Override
				public DateTimeInterval pack(DateTimeInterval a, DateTimeInterval b) {
					// Keeps a's start and the later of the two ends; for a = 9:00-11:00 and b =
					// 10:00-10:30 the result is 9:00-11:00.
					return new DateTimeInterval(a.startDate, b.endDate.after(a.endDate) ? b.endDate : a.endDate);
				}
			};

	public final Date startDate;
	public final Date endDate;

	public DateTimeInterval(Date startDate, Date endDate) {
		// Rejecting nulls here means start(), end() and pack never dereference a null date.
		if (startDate == null || endDate == null) {
			throw new IllegalArgumentException("The parameters to DateTimeInterval constructor cannot be null");
		}
		this.startDate = startDate;
		this.endDate = endDate;
	}

	@Override
	public long start() {
		return startDate.getTime();
	}

	@Override
	public long end() {
		return endDate.getTime();
	}

	@Override
	public String toString() {
		return startDate + " - " + endDate;
	}
}
