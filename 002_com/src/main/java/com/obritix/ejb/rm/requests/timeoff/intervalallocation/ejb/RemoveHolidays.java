/*
 * Combines shifts with holiday intervals. Both become ShiftHoliday intervals in milliseconds; a
 * null shift marks a holiday. They are merged by MergeIntervals.mergeIntervalCollections using
 * RemoveHolidayMerge. Holiday pieces are then dropped, and each remaining piece's shift is clipped
 * to that piece's bounds. Clipping changes the ShiftAssignment in place, so pieces that share an
 * assignment with a neighbour get a deep copy. The result may hold the caller's own objects,
 * modified.
 */
package com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb;

import com.obritix.ejb.bbm.holiday.model.Holiday;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.util.ScheduleUtil;
import com.obritix.ejb.rm.util.interval.Interval;
import com.obritix.ejb.rm.util.interval.IntervalComparator;
import com.obritix.ejb.rm.util.interval.MergeIntervals;
import com.obritix.ejb.rm.util.interval.SingleTypeMergeIntervalOperations;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

class RemoveHolidays {

	/**
	 * An interval over a shift or a holiday; the shift field is null for a holiday.
	 */
	static  class ShiftHoliday implements Interval{

		final long startTime;
		final long endTime;
		final ShiftAssignment shift;
		final static long ONE_MIN = TimeUnit.MINUTES.toMillis(1);
		public ShiftHoliday(long st, long et, ShiftAssignment shiftAssignment) {
			super();
			startTime = st;
			endTime = et;
			shift = shiftAssignment;
		}


		public static ShiftHoliday fromShift(ShiftAssignment s){
			return new ShiftHoliday(s.getStartTime().getTime(), s.getEndTime().getTime(), s);
		}
		public static ShiftHoliday fromHoliday(Holiday h,TimeZone orgTimeZone){
			long start = h.getStartDate().getTime(orgTimeZone).getTime();
			// Both bounds are taken in orgTimeZone. The end is then extended by ONE_MIN (60000
			// ms).
			long end = h.getEndDate().getTime(orgTimeZone).getTime() + ONE_MIN;
			return new ShiftHoliday(start,end,null);
		}

		boolean isHoliday(){
			return  shift == null;
		}


		@Override
		public long start() {
			return startTime;
		}
		@Override
		public long end() {
			return endTime;
		}

		/**
		 * Clips a deep clone, so other pieces that point at the same ShiftAssignment keep its
		 * original times and events.
		 */
		public ShiftAssignment clipWithDeepCopy(){
			ShiftAssignment clone = ScheduleUtil.deepCloneShiftAssigment(shift);
			return clip(clone, startTime, endTime);
		}

		public ShiftAssignment clipIfNeeded(){
			return clip(shift, startTime, endTime);
		}

		/**
		 * Returns the same object unchanged if the bounds already match. Otherwise it sets the
		 * start, sets the duration as whole minutes (truncated) and rebuilds the child events. An
		 * event is kept if it overlaps or touches [start, end]. A kept event has its start and
		 * duration trimmed. For example, clipping to 12:00–16:00 turns an 11:00 event of 120
		 * minutes into a 12:00 event of 120−60 = 60 minutes.
		 */
		private static ShiftAssignment clip(ShiftAssignment shift,long start,long end){
			if(shift.getStartTime().getTime()==start && shift.getEndTime().getTime()==end){
				return shift;
			}
			//clip in place
			shift.setStartTime(new Date(start));
			long duration = end-start;
			shift.setDuration((int)TimeUnit.MILLISECONDS.toMinutes(duration));
			// The children are copied first because clearChildObjectMap(0) empties the collection
			// that would otherwise be iterated.
			List<ShiftEventAssignment> events = new ArrayList<ShiftEventAssignment>(shift.getChildren());
			shift.clearChildObjectMap(0);
			for(ShiftEventAssignment event:events){
				if(event.getEndTime().getTime() >= start && event.getStartTime().getTime() <= end){
					long origEventStart = event.getStartTime().getTime();
					if(origEventStart<start){
						event.setStartTime(new Date(start));
						duration = TimeUnit.MINUTES.toMillis(event.getDuration()) -(start-origEventStart);
						event.setDuration((int)TimeUnit.MILLISECONDS.toMinutes(duration));
					}
					// This check uses the event's start after any trim above, so the new duration
					// runs from the possibly moved start to end.
					if(event.getEndTime().getTime()>end){
						duration = end - event.getStartTime().getTime();
						event.setDuration((int)TimeUnit.MILLISECONDS.toMinutes(duration));
					}
					shift.fillChildObject(0, event);
				}
			}
			return shift;
		}
	}

	/**
	 * copy keeps the same shift reference in every piece it creates. Several merged pieces can
	 * therefore point at one ShiftAssignment, which is what getSharedShiftStartTime detects.
	 */
	static class RemoveHolidayMerge extends SingleTypeMergeIntervalOperations<ShiftHoliday>{

		@Override
		public ShiftHoliday merge(ShiftHoliday interval1,
				ShiftHoliday interval2) {
			return null;
		}

		@Override
		public ShiftHoliday copy(ShiftHoliday interval,
				Long start, Long end) {
			return new ShiftHoliday(start,end,interval.shift);
		}

	}

	/**
	 * One shared instance; it has no fields.
	 */
	static final RemoveHolidayMerge OPS = new RemoveHolidayMerge();
	private RemoveHolidays(){
		//static class
	}

	public static List<ShiftAssignment> removeHolidays(Collection<ShiftAssignment> shiftAssignments,Collection<Holiday> holidays,TimeZone orgTimeZone){
		List<ShiftHoliday> shiftIntervals = convertShifts(shiftAssignments);
		List<ShiftHoliday> holidayIntervals =  convertHolidays(holidays,orgTimeZone);
		List<ShiftHoliday> merged = MergeIntervals.mergeIntervalCollections(shiftIntervals, holidayIntervals, OPS);
		return convertShiftHoliday(merged);
	}

	private static List<ShiftAssignment> convertShiftHoliday(List<ShiftHoliday> merged) {
		//since clipping in place, need to find and copy shifts merged into multiple parts using the same shiftAssignment
		Set<Long> sharedShiftStartTime = getSharedShiftStartTime(merged);

		List<ShiftAssignment> shifts = new ArrayList<ShiftAssignment>(merged.size());
		for(ShiftHoliday sh:merged){
			if(sh.isHoliday()){
				continue;
			}
			ShiftAssignment shift = sh.shift;
			long shiftStart = shift.getStartTime().getTime();
			if(sharedShiftStartTime.contains(shiftStart)){
				shift = sh.clipWithDeepCopy();
			}else{
				shift = sh.clipIfNeeded();
			}
			shifts.add(shift);
		}
		return shifts;
	}

	/**
	 * Compares only neighbours in merged order, by object identity, and ignores holidays. It
	 * records the start time of a shift that two neighbouring pieces share. Because the set is
	 * keyed by start time, any other shift with the same start time is also deep-copied.
	 */
	private static Set<Long> getSharedShiftStartTime(List<ShiftHoliday> merged){
		Set<Long> sharedShiftStartTime = new HashSet<Long>();
		int count = merged.size() -1;
		for(int i=0;i<count;i++){
			ShiftHoliday item = merged.get(i);
			ShiftHoliday nextItem = merged.get(i+1);
			if(item.shift == nextItem.shift && item.shift != null){
				sharedShiftStartTime.add(item.shift.getStartTime().getTime());
			}
		}
		return sharedShiftStartTime;
	}

	private static List<ShiftHoliday> convertShifts(Collection<ShiftAssignment> shifts){
		List<ShiftHoliday> result = new ArrayList<ShiftHoliday>(shifts.size());
		for(ShiftAssignment s:shifts){
			result.add(ShiftHoliday.fromShift(s));
		}
		return result;

	}

	private static List<ShiftHoliday> convertHolidays(Collection<Holiday> holidays,TimeZone orgTimeZone){
		List<ShiftHoliday> result = new ArrayList<ShiftHoliday>(holidays.size());
		for(Holiday h:holidays){
			result.add(ShiftHoliday.fromHoliday(h,orgTimeZone));
		}
		// Holidays are sorted by start, then end, ascending before the merge; the shifts are
		// passed in their given order.
		Collections.sort(result, IntervalComparator.getStartEndAscending());
		return result;

	}

}
