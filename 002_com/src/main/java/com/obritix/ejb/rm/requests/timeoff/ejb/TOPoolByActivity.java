/*
 * Immutable interval tying a pool and an optional activity to a date range, where a null end means
 * open-ended. MergeOps tells MergeIntervals how to merge and split these intervals when combining
 * two lists.
 */
package com.obritix.ejb.rm.requests.timeoff.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.util.interval.Interval;
import com.obritix.ejb.rm.util.interval.MergeIntervals;
import com.obritix.ejb.rm.util.interval.SingleTypeMergeIntervalOperations;

import java.util.Date;
import java.util.List;

class TOPoolByActivity implements Interval {
	final ID poolID;
	final Date startDate;
	final Date endDate;
	final ID activityID;

	private static class MergeOps extends SingleTypeMergeIntervalOperations<TOPoolByActivity> {
		@Override
		public TOPoolByActivity merge(TOPoolByActivity interval1, TOPoolByActivity interval2) {
			// The interval with a non-null activity wins, and interval1 wins when both have one.
			// The winner's own dates are kept rather than a combined range.
			TOPoolByActivity intervalToUse = interval1.activityID != null ? interval1:interval2;
			return new TOPoolByActivity(intervalToUse.poolID, intervalToUse.startDate, intervalToUse.endDate, intervalToUse.activityID);
		}

		@Override
		public TOPoolByActivity copy(TOPoolByActivity interval, Long start,	Long end) {
			return new TOPoolByActivity(interval.poolID,
					new Date(start),
					end.longValue() == Long.MAX_VALUE ? null : new Date(end),
							interval.activityID);
		}
	}

	static final MergeOps OPS = new MergeOps();

	TOPoolByActivity(ID pool, Date start, Date end, ID activity) {
		poolID=pool;
		startDate=start;
		endDate=end;
		activityID=activity;
	}

	@Override
	public long start() {
		return startDate.getTime();
	}

	@Override
	public long end() {
		// A null endDate becomes Long.MAX_VALUE, so open-ended ranges compare after any real end.
		return endDate == null? Long.MAX_VALUE : endDate.getTime();
	}

	public static List<TOPoolByActivity> mergePools(List<TOPoolByActivity> a, List<TOPoolByActivity> b ) {
		return MergeIntervals.mergeIntervalCollections(a, b, OPS);
	}

	@Override
	public String toString() {
		return new StringBuilder().append("poolID: ").append(poolID.toString())
				.append("\n").append("startDate: ").append(startDate.toString())
				.append("\n").append("endDate: ").append(endDate == null ? "": endDate.toString())
				.append("\n").append("activityID: ").append(activityID == null ? "": activityID.toString()).toString();
	}
}
