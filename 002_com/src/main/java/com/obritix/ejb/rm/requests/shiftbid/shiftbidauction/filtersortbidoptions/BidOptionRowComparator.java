/*
 * Orders bid option rows for a sort column and direction. It handles the preference,
 * submitted-bid, bonus-rank and preference-status columns itself and hands any other column to a
 * BiddableScheduleRowComparator built with the same arguments. That comparator also supplies text
 * comparison and the direction flip.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.filtersortbidoptions;

import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BidOptionRow;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.Calendar;
import java.util.Comparator;

public class BidOptionRowComparator implements Comparator<BidOptionRow> {
	
	BiddableScheduleRowComparator scheduleRowComparator;
	Localizer localizer;
	int sortBy;
	
	public BidOptionRowComparator (int sortBy, int sortDir, 
			Localizer localizer, Calendar calWithTZ, TimeRange[] weekRanges) {
		scheduleRowComparator = 
			new BiddableScheduleRowComparator(sortBy, sortDir, localizer, calWithTZ, weekRanges);
		this.localizer = localizer;
		this.sortBy = sortBy;
	}

	public int compare(BidOptionRow o1, BidOptionRow o2) {
		int ret = 0;
		
		// Other sortBy values return straight from the delegate, which already applies the
		// direction, so the result is not flipped twice.
		switch (sortBy) {
		case 3:
			ret = comparePreference(o1, o2);
			break;
		case 5:
			ret = RmUtil.integerCompare(o1.getSubmittedBids(), o2.getSubmittedBids());
			break;
		case 6:
			ret = RmUtil.integerCompare(o1.getBidRankWithBonus(), o2.getBidRankWithBonus());
			break;
		case 10:
			ret = scheduleRowComparator.compareText(o1.getPreferenceStatus(localizer), 
				o2.getPreferenceStatus(localizer));
			break;
		default: // handle case where sortBy is unrelated to this class
			return scheduleRowComparator.compare(o1, o2);
		}
		
		return scheduleRowComparator.adjustForSortDirection(ret);
	}

	private static int comparePreference(BidOptionRow bidSched1, BidOptionRow bidSched2) {
		return RmUtil.integerCompare(getPreference(bidSched1), getPreference(bidSched2));
	}
	
	/**
	 * An unsubmitted preference takes precedence over a submitted one; for example, unsubmitted
	 * null and submitted 2 gives 2, while both null gives Integer.MAX_VALUE, which sorts last when
	 * ascending.
	 */
	private static int getPreference(BidOptionRow opt) {
		Integer pref = opt.getUnSubmittedPreference();
		if (pref != null) {
			// an unsubmitted preference below 1 sorts last
			return (pref < 1) ? Integer.MAX_VALUE : pref;
		}
		
		pref = opt.getSubmittedPreference();
		return (pref != null) ? pref.intValue() : Integer.MAX_VALUE;
	}

}
