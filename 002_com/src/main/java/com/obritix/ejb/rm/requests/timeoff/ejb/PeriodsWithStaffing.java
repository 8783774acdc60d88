/*
 * Answers whether a time-off choice falls inside periods that have staffing. It loads the
 * request's periods once through NetStaffingDAO, sorts them, packs them and keeps the result on
 * the instance.
 */
package com.obritix.ejb.rm.requests.timeoff.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.ejb.rm.util.interval.DateTimeInterval;
import com.obritix.ejb.rm.util.interval.IntervalComparator;
import com.obritix.ejb.rm.util.interval.PackIntervals;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class PeriodsWithStaffing {

	/**
	 * The periods are filled on the first call and reused afterwards, so an instance serves the
	 * request given on that first call.
	 */
	List<DateTimeInterval> packedPeriods;

	public boolean doesStaffingExistForPeriod(TORequest tor, TOChoice toc) {
		if (packedPeriods == null){
			packedPeriods = periodsWithStaffing(tor.getID());
		}

		Date start = toc.getStartDate();
		Date end = toc.getEndDate();

		// The first intersecting period decides the answer. With periods [1,5] and [7,9], a choice
		// [4,6] meets [1,5] but is not covered by it, so the result is false. The result is also
		// false when no period intersects.
		for(DateTimeInterval period : packedPeriods) {
			if (DateUtil.intervalsIntersect(period.startDate, period.endDate, start, end)){
				return DateUtil.interval1CoversInterval2(period.startDate, period.endDate, start, end);
			}
		}
		return false;
	}

	/**
	 * The periods are sorted by start and then by end before they are packed. A JdmoException is
	 * rethrown unchecked.
	 */
	private List<DateTimeInterval> periodsWithStaffing(ID requestID) {
		try {
			List<DateTimeInterval> periods = NetStaffingDAO.periodsWithStaffing(requestID);
			Collections.sort(periods, IntervalComparator.getStartEndAscending());
			return PackIntervals.pack(periods, DateTimeInterval.PACK_OPS);
		} catch (JdmoException e) {
			throw RmRuntimeException.toRuntimeException(e);
		}
	}
}
