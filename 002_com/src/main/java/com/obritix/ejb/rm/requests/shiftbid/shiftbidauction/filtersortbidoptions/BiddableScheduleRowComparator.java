/*
 * Orders biddable schedule rows by a numeric sortBy column and a direction. Values below 11 name
 * fixed columns: template name, available instances, bonus points, shift duration and description.
 * Higher values are decoded by BiddableSchedule into a day of week, a week index and a sortType
 * that picks start time, end time or duration of that day's shift. Text is compared with the
 * localizer's collator when one exists, and every result passes through adjustForSortDirection.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.filtersortbidoptions;

import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableScheduleRow;
import com.obritix.ejb.rm.util.RmUtil;

import java.text.Collator;
import java.util.Calendar;
import java.util.Comparator;

public class BiddableScheduleRowComparator implements Comparator<BiddableScheduleRow> {
	int sortBy;
	int sortDirection;
	Calendar calendar;
	TimeRange[] weekRanges;
	/**
	 * Stays null when no localizer is given, which makes compareText fall back to
	 * RmUtil.stringCompare.
	 */
	Collator collator;
	int sortType;
	Localizer localizer;
	
	public BiddableScheduleRowComparator(int sortBy, int sortDir, 
			Localizer localizer, Calendar calWithTZ, TimeRange[] weekRanges) {
		super();
		this.sortBy = sortBy;
		this.sortDirection = sortDir;
		this.calendar = calWithTZ;
		this.weekRanges = weekRanges;
		this.localizer = localizer;
		// sortType is derived for every sortBy, but only compareDayColumn reads it.
		this.sortType = BiddableSchedule.getType(sortBy);
		if (localizer != null) {
			collator = localizer.getCollator();
		}
	}

	public int compare(BiddableScheduleRow o1, BiddableScheduleRow o2) {
		// sortBy values from 11 on are per-day columns
		if (this.sortBy < 11) {
			return adjustForSortDirection(compareNonDayColumn(o1, o2));
		}
		
		return adjustForSortDirection(compareDayColumn(o1, o2));
	}
	
	/**
	 * A sortDirection of 0 keeps the order and any other value negates it; for example, 3 becomes
	 * -3.
	 */
	public int adjustForSortDirection(int compartorResult) {
		return this.sortDirection == 0 ? 
			compartorResult : -compartorResult;
	}
	
	private int compareDayColumn(BiddableScheduleRow o1, BiddableScheduleRow o2) {
		int dayOfWeek = BiddableSchedule.getDayOfWeek(this.sortBy);
		int weekNum = BiddableSchedule.getWeek(this.sortBy);
		// weekNum indexes weekRanges directly, so it must lie within the array when weekRanges is
		// set; a null array passes a null range to the row getters.
		TimeRange weekRange = (this.weekRanges == null) ? null : this.weekRanges[weekNum];
		switch (sortType) {
			case 0:
				return RmUtil.dateCompare(
					(o1.getShiftDisplayStartTime(dayOfWeek, weekRange, calendar)), 
					(o2.getShiftDisplayStartTime(dayOfWeek, weekRange, calendar)));
			case 1:
				return RmUtil.dateCompare(
					(o1.getShiftDisplayEndTime(dayOfWeek, weekRange, calendar)), 
					(o2.getShiftDisplayEndTime(dayOfWeek, weekRange, calendar)));
			case 2:
				return RmUtil.integerCompare(
					(o1.getShiftDisplayDuration(dayOfWeek, weekRange, calendar)), 
					(o2.getShiftDisplayDuration(dayOfWeek, weekRange, calendar)));
		}
		
		// A sortType outside 0 to 2 reaches here and fails instead of returning an order.
		throw new IllegalArgumentException(
			"BiddableScheduleRowComparator: Invalid sortType value: " +  sortType);
	}
	
	private int compareNonDayColumn(BiddableScheduleRow o1, BiddableScheduleRow o2) {
		switch (this.sortBy) {
		case 2: 
			return compareText(o1.getTemplateName(), o2.getTemplateName());
			
		case 4:
			return RmUtil.integerCompare(o1.getNumOfAvailableInstances(), 
				o2.getNumOfAvailableInstances());
				
		case 7:
			return RmUtil.integerCompare(o1.getBonusPoints(), o2.getBonusPoints());

		case 8:
			return RmUtil.integerCompare(o1.getShiftDuration(), o2.getShiftDuration());

		case 9: 
		return compareText(o1.getDescription(), o2.getDescription());	
		}
		
		// Only sortBy 2, 4, 7, 8 and 9 are fixed columns here; any other value below 11 throws.
		throw new IllegalArgumentException(
			"BidOptionRowComparator: Invalid sortBy value: " + this.sortBy);
	}
	
	public int compareText(String text1, String text2) {
		if (this.collator != null) {
			// Nulls become empty strings before the collator sees them, so a null sorts like "".
			String x = (text1 == null) ? "" : text1;
			String y = (text2 == null) ? "" : text2;
			return this.collator.compare(x, y);
		}
		else {
			return RmUtil.stringCompare(text1, text2);
		}
	}

}
