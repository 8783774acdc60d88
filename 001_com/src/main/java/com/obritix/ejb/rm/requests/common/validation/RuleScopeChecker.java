package com.obritix.ejb.rm.requests.common.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.holiday.model.Holiday;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.setup.RuleScope;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.BitSet;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * Static checks used when deciding whether a filing rule's scope covers a request's time.
 */
public class RuleScopeChecker {

	private static Category m_cat = Log.initCategory(RuleScopeChecker.class.getName());
	
	/**
	 * Determine whether the scope of a filing rule applies
	 * 
	 * @param ruleScope scope of the filing rule
	 * @param dtStart start date
	 * @param holiday true if the time falls on a working holiday
	 * @param daysOfWeek days of the week covered
	 * @return true if the scope applies
	 */
	protected static boolean ruleApplies(RuleScope ruleScope, Date dtStart, boolean holiday, BitSet daysOfWeek) {
		
		boolean result = false;
		
		final String FILING_RULE_APPLIES = "filing rule's scope applies: ";
		
		String dayRange = ruleScope.getDayRange();
		
		// A day range other than the three known values leaves the result false; a null day range
		// or day type throws NullPointerException.
		if (dayRange.equals("alldays")) {
			
			m_cat.debug(FILING_RULE_APPLIES + "alldays");
			result = true;
			
		} else if (dayRange.equals("daytype")) {
			
			String dayType = ruleScope.getDayType();
			
			if (dayType.equals("workingholiday")) {
				
				if (holiday) {
					m_cat.debug(FILING_RULE_APPLIES + "workingholiday");
					result = true;
				}
				
			} else if (dayType.equals("weekend")) {
				
				int[] weekendDays = RmUtil.getWeekEndDays();
				
				// Bits are indexed by Calendar.DAY_OF_WEEK values (SUNDAY is 1 to SATURDAY 7),
				// matching buildDaysBitSet; only the first two weekend days are tested.
				if (daysOfWeek.get(weekendDays[0]) || daysOfWeek.get(weekendDays[1])) {
					m_cat.debug(FILING_RULE_APPLIES + "weekend");
					result = true;
				}
				
			} else if (dayType.equals("weekday")) {
				
				int[] weekDays = RmUtil.getWeekDays();
				
				// Any single covered weekday is enough; only the first five entries are tested.
				if (daysOfWeek.get(weekDays[0]) || 
						daysOfWeek.get(weekDays[1]) || 
						daysOfWeek.get(weekDays[2]) || 
						daysOfWeek.get(weekDays[3]) || 
						daysOfWeek.get(weekDays[4])) {
					m_cat.debug(FILING_RULE_APPLIES + "weekday");
					result = true;
				}
				
			} else if (dayType.equals("monday")) {
				
				if (daysOfWeek.get(Calendar.MONDAY)) {
					m_cat.debug(FILING_RULE_APPLIES + "monday");
					result = true;
				}

			} else if (dayType.equals("tuesday")) {
				
				if (daysOfWeek.get(Calendar.TUESDAY)) {
					m_cat.debug(FILING_RULE_APPLIES + "tuesday");
					result = true;
				}

			} else if (dayType.equals("wednesday")) {
				
				if (daysOfWeek.get(Calendar.WEDNESDAY)) {
					m_cat.debug(FILING_RULE_APPLIES + "wednesday");
					result = true;
				}

			} else if (dayType.equals("thursday")) {
				
				if (daysOfWeek.get(Calendar.THURSDAY)) {
					m_cat.debug(FILING_RULE_APPLIES + "thursday");
					result = true;
				}

			} else if (dayType.equals("friday")) {
				
				if (daysOfWeek.get(Calendar.FRIDAY)) {
					m_cat.debug(FILING_RULE_APPLIES + "friday");
					result = true;
				}

			} else if (dayType.equals("saturday")) {
				
				if (daysOfWeek.get(Calendar.SATURDAY)) {
					m_cat.debug(FILING_RULE_APPLIES + "saturday");
					result = true;
				}

			} else if (dayType.equals("sunday")) {
				
				if (daysOfWeek.get(Calendar.SUNDAY)) {
					m_cat.debug(FILING_RULE_APPLIES + "sunday");
					result = true;
				}

			}
			
		} else if (dayRange.equals("dates")) {
			
			// The range is half-open: a start equal to the scope's start date applies, one equal
			// to its end date does not.
			if (!dtStart.before(ruleScope.getStartDate()) &&
				dtStart.before(ruleScope.getEndDate())) {
				m_cat.debug(FILING_RULE_APPLIES + RmUtil.dumpCommaSeparated("dates", dayRange));
				result = true;
			}
			
		}
		// Only the non-matching case is logged here; each match logs its own reason above.
		if (!result)
			m_cat.debug("Filing rule's scope does not apply: " + RmUtil.dumpCommaSeparated(ruleScope.getDayRange(), ruleScope.getDayType()));
		
		return result;
		
	}

	/**
	 * Returns true if the request overlaps time on a working holiday
	 *  
	 * @param holidays holidays to check
	 * @param tz time zone
	 * @param dtStart start date
	 * @param dtEnd end date
	 * @return true if an overlap was found
	 */
	protected static boolean overlapsTimeOnAWorkingHoliday(Collection holidays, TimeZone tz, Date dtStart, Date dtEnd) {
		
		boolean result = false;
		
		// A null or empty collection means no overlap.
		if (holidays == null || holidays.isEmpty()) {
			return result;
		}
		
		Iterator it = holidays.iterator();
		while (it.hasNext()) {
			
			Holiday h = (Holiday)it.next(); 
			// Only holidays reporting isUnPaidHoliday are checked, despite the method name.
			if (h.isUnPaidHoliday()) {
				
				Date hStart = h.getStartDate().getTime(tz);
				Date hEnd = h.getEndDate().getTime(tz);
				
				// Strict comparisons: a request that ends exactly when the holiday starts, or
				// starts exactly when it ends, does not overlap.
				if (dtStart.before(hEnd) &&
					dtEnd.after(hStart)) {
					result = true;
					break;
				}
				
			}
			
		}

		return result;
	}
	
	/**
	 * Determine the days of the week from start date to end date
	 * 
	 * @param dtStart start date
	 * @param dtEnd end date
	 * @param tz time zone
	 * @param dayBoundaryOffset minute of day when the day boundary moment is 
	 * @return days of the week covered by this duration
	 */
	protected static BitSet buildDaysBitSet(Date dtStart, Date dtEnd, TimeZone tz, int dayBoundaryOffset) {
		
		BitSet result = new BitSet();
		Calendar cal = Calendar.getInstance(tz);

		cal.setTime(dtStart);
		int startOffset = cal.get(Calendar.HOUR_OF_DAY) * 60 + 
						cal.get(Calendar.MINUTE);
		
		// Moves the calendar to the day boundary on the start's day; dayBoundaryOffset is in
		// minutes, e.g. 390 gives 06:30. Seconds and milliseconds of the start are kept.
		cal.set(Calendar.HOUR_OF_DAY, dayBoundaryOffset/60);
		cal.set(Calendar.MINUTE, dayBoundaryOffset %60);
		// Forces the calendar to recompute its fields after the two set calls, before the add
		// calls that follow.
		cal.getTime();
		
		// a start before the day boundary belongs to the previous day
		if (startOffset < dayBoundaryOffset) {
			cal.add(Calendar.DAY_OF_MONTH, -1);
		}
		
		// The first day is always set, even when dtEnd is not after the boundary, so a non-empty
		// span always yields at least one bit; days are counted from the boundary moment, so a
		// span ending exactly on a later boundary does not include that day.
		do {
			result.set(cal.get(Calendar.DAY_OF_WEEK));
			cal.add(Calendar.DAY_OF_MONTH, 1);
		} while (cal.getTime().before(dtEnd));
			
		return result;
	}

}
