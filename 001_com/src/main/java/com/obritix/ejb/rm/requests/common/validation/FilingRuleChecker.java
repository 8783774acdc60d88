package com.obritix.ejb.rm.requests.common.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.setup.filingrules.model.RequestFilingRule;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.BitSet;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * Checks a request's filing time against the enabled filing rules of an
 * organization.
 * <p>
 * Each rule whose scope (day range, day type) covers the requested period is
 * checked: a "by-date" rule compares the filing date with the rule's date, a
 * "by-interval" rule compares the time between the filing date and the
 * reference date of the request with the rule's interval (hours, or minutes
 * for flex-time rules), in advance of or in the past of the reference date.
 * </p>
 * <p>
 * NOTE: This class is NOT thread-safe; the last failing rule is kept on the
 * instance.
 * </p>
 */
public class FilingRuleChecker {

	/**
	 * Shared by all instances; only debug output goes through it.
	 */
	private static Category m_cat = Log.initCategory(FilingRuleChecker.class.getName());

	/**
	 * 60,000 ms; the unit for flex-time interval rules.
	 */
	private static final long MILLIS_PER_MINUTE = 60L * 1000L;
	/**
	 * 3,600,000 ms; the unit for all other interval rules.
	 */
	private static final long MILLIS_PER_HOUR = 60L * MILLIS_PER_MINUTE;

	protected Collection m_filingRules;
	protected Collection m_holidaysDuringRange;
	protected TimeZone m_tz;
	protected int m_dayBoundaryOffset;

	private RequestFilingRule m_lastFailingRule = null;

	/**
	 * @param filingRules the enabled filing rules (RequestFilingRule) to check
	 * @param holidaysDuringRange holidays used for the "workingholiday" day type
	 * @param tz time zone of the org owning the rules
	 * @param dayBoundaryOffset minute of the day at which the org's day begins
	 * @throws IllegalArgumentException if filingRules, holidaysDuringRange or tz is null,
	 *         or dayBoundaryOffset is not within a day
	 */
	public FilingRuleChecker(Collection filingRules, Collection holidaysDuringRange, TimeZone tz, int dayBoundaryOffset) {
		// All three are used on every check, so a null is rejected up front rather than at the
		// first call.
		if (filingRules == null || holidaysDuringRange == null || tz == null)
			throw new IllegalArgumentException();
		// Minutes after midnight, 0 to 1439; 360 means the org day starts at 06:00.
		if (dayBoundaryOffset < 0 || dayBoundaryOffset >= 24 * 60)
			throw new IllegalArgumentException();
		m_filingRules = filingRules;
		m_holidaysDuringRange = holidaysDuringRange;
		m_tz = tz;
		m_dayBoundaryOffset = dayBoundaryOffset;
	}

	/**
	 * Checks every filing rule that applies to the period start to end.
	 *
	 * @param fileDate when the request was filed
	 * @param start start of the requested period
	 * @param end end of the requested period
	 * @param referenceDate the date the filing interval is measured from
	 * @return true if the request complies with all applicable rules; otherwise false, and
	 *         getLastFailingRule returns the first rule not complied with
	 */
	public boolean requestComplies(Date fileDate, Date start, Date end, Date referenceDate) {
		// Computed once per call from the requested period and shared by every rule's scope test.
		boolean holiday = RuleScopeChecker.overlapsTimeOnAWorkingHoliday(m_holidaysDuringRange, m_tz, start, end);
		BitSet daysOfWeek = RuleScopeChecker.buildDaysBitSet(start, end, m_tz, m_dayBoundaryOffset);

		Iterator it = m_filingRules.iterator();
		while (it.hasNext()) {
			RequestFilingRule rule = (RequestFilingRule)it.next();
			// A rule whose scope does not cover the period is ignored, so with no applicable rule
			// the request complies.
			if (!RuleScopeChecker.ruleApplies(rule, start, holiday, daysOfWeek))
				continue;
			if (!ruleComplies(rule, fileDate, referenceDate)) {
				m_cat.debug("request does not comply with filing rule: " + RmUtil.dumpCommaSeparated(rule.getID(), fileDate, referenceDate));
				// The first failing rule in the collection's order wins. A later call that
				// succeeds leaves this value in place until resetLastFailingRule is called.
				m_lastFailingRule = rule;
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks the filing time of one rule.
	 */
	protected boolean ruleComplies(RequestFilingRule rule, Date fileDate, Date referenceDate) {
		String timeType = rule.getTimeType();
		if (RequestFilingRule.TIMETYPE_BYDATE.equals(timeType)) {
			String comparison = rule.getDateComparision();
			Date fileByDate = rule.getFileByDate();
			// Strict comparisons: a filing at exactly the rule's date fails both the before and
			// the after test.
			if (RequestFilingRule.DATECOMPARISION_BEFORE_DATE.equals(comparison))
				return fileDate.before(fileByDate);
			if (RequestFilingRule.DATECOMPARISION_AFTER_DATE.equals(comparison))
				return fileDate.after(fileByDate);
			// Compares org days, not instants, so any time within the rule date's org day matches.
			if (RequestFilingRule.DATECOMPARISION_ON_DATE.equals(comparison))
				return isSameDay(fileDate, fileByDate);
			throw new IllegalArgumentException(rule.getID() + "," + comparison);
		} else if (RequestFilingRule.TIMETYPE_INTERVAL.equals(timeType)) {
			// flex-time intervals are held in minutes, all others in hours
			long unit = "flex-time".equals(rule.getRequestType()) ? MILLIS_PER_MINUTE : MILLIS_PER_HOUR;
			// The interval is counted in the rule's unit. For example, 48 on a non-flex rule is 48
			// * 3,600,000 = 172,800,000 ms.
			long intervalMillis = rule.getIntervalDays() * unit;
			// The lead is positive when the filing lies on the rule's side of the reference date:
			// after it for in-the-past rules, before it otherwise.
			long leadMillis = rule.getTimeLine() == RequestFilingRule.TIMELINE_IN_THE_PAST
					? fileDate.getTime() - referenceDate.getTime()
					: referenceDate.getTime() - fileDate.getTime();
			String intervalType = rule.getIntervalType();
			if (RequestFilingRule.INTERVALTYPE_LESSTHAN.equals(intervalType))
				return leadMillis < intervalMillis;
			if (RequestFilingRule.INTERVALTYPE_MORETHAN.equals(intervalType))
				return leadMillis > intervalMillis;
			// Whole units only, truncated. With a 24 hour rule, a lead of 24 h 59 min complies and
			// 25 h does not. A negative lead never complies.
			if (RequestFilingRule.INTERVALTYPE_EQUALTO.equals(intervalType))
				return leadMillis >= 0 && leadMillis / unit == rule.getIntervalDays();
			throw new IllegalArgumentException(rule.getID() + "," + intervalType);
		}
		throw new IllegalArgumentException(rule.getID() + "," + timeType);
	}

	/**
	 * True if both dates fall on the same org day (in the org's time zone, days starting at the
	 * day boundary offset).
	 */
	private boolean isSameDay(Date d1, Date d2) {
		Calendar c1 = Calendar.getInstance(m_tz);
		// Shifting back by the offset makes a time before the day boundary count to the previous
		// org day. With offset 360, 05:30 belongs to the day before.
		c1.setTime(new Date(d1.getTime() - m_dayBoundaryOffset * MILLIS_PER_MINUTE));
		Calendar c2 = Calendar.getInstance(m_tz);
		c2.setTime(new Date(d2.getTime() - m_dayBoundaryOffset * MILLIS_PER_MINUTE));
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * @return the rule that made the last requestComplies call fail, or null
	 */
	public RequestFilingRule getLastFailingRule() {
		// Set only by a failing requestComplies call; cleared only by resetLastFailingRule.
		return m_lastFailingRule;
	}

	public void resetLastFailingRule() {
		m_lastFailingRule = null;
	}

	@Override
	public String toString() {
		return "FilingRuleChecker[rules=" + m_filingRules.size() + ",tz=" + m_tz.getID() + ",dayBoundaryOffset=" + m_dayBoundaryOffset + "]";
	}
}
