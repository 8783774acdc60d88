package com.obritix.ejb.bbm.timeoffcalculator;

import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.calbeno.ejb.wfm.IDailyHoursBuckets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Represents working hours per day for a time range.
 * 
 */
public class DailyHoursBuckets
		implements IDailyHoursBuckets{

	private static final String CLASSNAME = DailyHoursBuckets.class.getName();
	private static Category LOG = Log.initCategory(CLASSNAME);

	/* period detail flag */
	public static final int DAILYHOURSBUCKETS_PERIOD_INIT = 0;
	public static final int DAILYHOURSBUCKETS_PERIOD_SCHED = 1;
	public static final int DAILYHOURSBUCKETS_PERIOD_OVERLAP = 2;
	public static final int DAILYHOURSBUCKETS_PERIOD_UNSCHED = 3;

	public static final int HOURS_SOURCE_UNINITIALIZED = 0;
	public static final int HOURS_SOURCE_SCHEDULE = 1;
	public static final int HOURS_SOURCE_DEFAULT = 2;

	// dayBoundaryOffsetInMins is needed to figure out the day boundary
	// when the day boundary is different from midnight.
	protected int dayBoundaryOffsetInMins = 0;

	// TimeZone we are looking in. Indicates GMT offset and daylight savings.
	protected TimeZone timeZone = null;

	/**
	 * The timerange for which this working hours per day is valid. Start date and end date correspond to the start of
	 * an org day.
	 */
	protected TimeRange dailyHrsBucketsRangeAsOrgDayStart = null;

	/**
	 * The end date of the timerange for which this working hours per day is valid. As opposed to the end date of
	 * dailyHrsBucketsRangeAsOrgDayStart, this date corresponds to the end of an org day.
	 */
	protected Date dailyHrsBucketsRangeEndAsOrgDayEnd = null;

	/**
	 * Represents the start date of the daily hours bucket range as a Calendar. Start date corresponds to the start of
	 * an org day.
	 */
	protected Calendar dailyHrsBucketsRangeStartAsOrgDayStartCal = null;

	/**
	 * The hours array contains also weekends, one entry per org day.
	 */
	protected float[] buckets = null;

	/**
	 * This Array of ArrayList corresponds to the buckets array. If the buckets array says it has an value of x at index
	 * i, then TOEventDetailArray[i] is supposed to contain the value objects describing the x hours.
	 */
	protected ArrayList[] TOEventDetailArray = null;

	/** Cached value of the total hours of this object. -1 means: not calculated. */
	protected float totalHours;

	/** Stores hours scheduled until now. */
	protected float totalHoursScheduled = 0.0f;

	/** Stores hours defaulted until now. */
	protected float totalHoursDefaulted = 0.0f;

	/**
	 * Flag to indicate whether this DailyHoursBucket object holds the details of type of timeoff for per day & hours
	 * per day.
	 */
	protected boolean inclTOHrsPerDayDetails = false;

	/**
	 * Tells us if this DailyHoursBuckets object holds the details of type of timeoff for per day & hours per day.
	 * 
	 * @return true if contains detailed information.
	 */
	public boolean isInclTOHrsPerDayDetails() {
		return inclTOHrsPerDayDetails;
	}

	public void setInclTOHrsPerDayDetails(boolean inclTOHrsPerDayDetails) {
		this.inclTOHrsPerDayDetails = inclTOHrsPerDayDetails;
	}

	/** Store the calculation period flag here. */
	protected int periodFlag;

	/**
	 * Constructor.
	 * 
	 * @param aDayBoundaryOffset
	 *            The offset to the midnight for which the the day boundary is considered to start. Hour: offset / 60;
	 *            Minute: offset % 60.
	 * @param tz
	 *            The TimeZone for which the data is valid. -- Note that the {@code tz} parameter is expected to be the same as the
	 *            local organisation's timezone, NOT the browser timezone. The calculation of the buckets are all related
	 *            to org timezone.
	 * @param range
	 *            The time range for which the bucket is valid for.
	 * @param inclHrsPerDayDetails
	 *            Flag which indicates whether to include details for per day & hours of type of timeoff.
	 */
	public DailyHoursBuckets(int aDayBoundaryOffset, TimeZone tz, TimeRange range, boolean inclHrsPerDayDetails) {
		this(aDayBoundaryOffset, tz, range);
		this.inclTOHrsPerDayDetails = inclHrsPerDayDetails;
		if (this.inclTOHrsPerDayDetails) {
			// The detail lists exist only when details are requested. Without them, the
			// addToBucket overload that takes a ValueObjectBase and getTOHoursPerDayForDate read a
			// null array.
			this.TOEventDetailArray = new ArrayList[this.buckets.length];
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param aDayBoundaryOffset
	 *            The offset to the midnight for which the the day boundary is considered to start. Hour: offset / 60;
	 *            Minute: offset % 60.
	 * @param tz
	 *            The TimeZone for which the data is valid.
	 * @param range
	 *            The time range for which the bucket is valid for.
	 */
	public DailyHoursBuckets(int aDayBoundaryOffset, TimeZone tz, TimeRange range) {
		// The offset is in minutes after midnight, limited to 0..1439, so the org day starts
		// within the same calendar day.
		if (aDayBoundaryOffset < 0 || aDayBoundaryOffset >= 1440) {
			throw new IllegalArgumentException("aDayBoundaryOffset " + aDayBoundaryOffset);
		}
		this.dayBoundaryOffsetInMins = aDayBoundaryOffset;

		if (tz == null) {
			throw new IllegalArgumentException("TimeZone is null");
		}
		this.timeZone = tz;

		if (range == null) {
			throw new IllegalArgumentException("TimeRange is null");
		}

		// checking endDate for one msec to mark the difference between
		// start org day and end org day for end date range
		if (TOCalcUtil.getDateForOrgDayStart(this.timeZone, this.dayBoundaryOffsetInMins, range.getEndDate()).equals(
				range.getEndDate())) {
			LOG.debug(" deducting 1 msec from end date :" + range.getEndDate());
			// The caller's TimeRange is changed in place. An end that falls exactly on an org-day
			// start is moved back 1 ms, so that day is not counted as an extra bucket.
			range.setEndDate(new Date(range.getEndDate().getTime() - 1));
		}

		// Init dailyHrsBucketsRangeAsOrgDayStart;
		this.dailyHrsBucketsRangeAsOrgDayStart = new TimeRange(TOCalcUtil.getDateForOrgDayStart(
				this.timeZone, this.dayBoundaryOffsetInMins, range.getStartDate()), TOCalcUtil.getDateForOrgDayStart(
				this.timeZone, this.dayBoundaryOffsetInMins, range.getEndDate()));

		// End date as org day end
		this.dailyHrsBucketsRangeEndAsOrgDayEnd = TOCalcUtil.getDateForOrgDayEnd(this.timeZone,
				this.dayBoundaryOffsetInMins, this.dailyHrsBucketsRangeAsOrgDayStart.getEndDate());

		this.dailyHrsBucketsRangeStartAsOrgDayStartCal = Calendar.getInstance(this.timeZone);
		this.dailyHrsBucketsRangeStartAsOrgDayStartCal.setTime(this.dailyHrsBucketsRangeAsOrgDayStart.getStartDate());

		int endIndex = this.getIndex(range.getEndDate());
		// There is one bucket per org day, inclusive of both ends. For example, a range from
		// Monday to Wednesday gives index 2 for the end, so there are 3 buckets. Weekends get
		// buckets too.
		this.buckets = new float[endIndex + 1];
	}

	/**
	 * Copy constructor.
	 * 
	 * @param copy
	 *            The buckets to copy.
	 */
	public DailyHoursBuckets(DailyHoursBuckets copy) {
		this.dayBoundaryOffsetInMins = copy.dayBoundaryOffsetInMins;
		this.timeZone = copy.timeZone;
		// The range, the end date and the start calendar are shared with the source object, not
		// copied. Only the bucket values and the detail lists get new containers.
		this.dailyHrsBucketsRangeAsOrgDayStart = copy.dailyHrsBucketsRangeAsOrgDayStart;
		this.dailyHrsBucketsRangeEndAsOrgDayEnd = copy.dailyHrsBucketsRangeEndAsOrgDayEnd;
		this.dailyHrsBucketsRangeStartAsOrgDayStartCal = copy.dailyHrsBucketsRangeStartAsOrgDayStartCal;
		this.buckets = new float[copy.buckets.length];
		for (int i = 0; i < copy.buckets.length; i++) {
			this.buckets[i] = copy.buckets[i];
		}
		this.inclTOHrsPerDayDetails = copy.inclTOHrsPerDayDetails;
		if (this.inclTOHrsPerDayDetails) {
			this.TOEventDetailArray = new ArrayList[copy.TOEventDetailArray.length];
			for (int i = 0; i < copy.TOEventDetailArray.length; i++) {
				// Every day gets a list in the copy, even days whose source entry was null. The
				// value objects in the lists are shared.
				this.TOEventDetailArray[i] = new ArrayList();
				// days without details have no list yet
				if (copy.TOEventDetailArray[i] != null) {
					this.TOEventDetailArray[i].addAll(copy.TOEventDetailArray[i]);
				}
			}
		}
		// The cached total and the per-source totals are carried over as they are, including a -1
		// "not calculated" marker.
		this.totalHours = copy.totalHours;
		this.periodFlag = copy.periodFlag;
		this.totalHoursScheduled = copy.totalHoursScheduled;
		this.totalHoursDefaulted = copy.totalHoursDefaulted;
	}

	/**
	 * Add a number of hours to the bucket.
	 * 
	 * @param ld
	 * @param hours
	 * @param sourceFlag
	 *            Add this to 'hours from schedule' or 'hours from default' count?
	 */
	public void addToBucket(LocalDate ld, float hours, int sourceFlag) {
		// A source flag other than SCHEDULE or DEFAULT changes only the day's bucket, not the
		// per-source totals.
		this.buckets[this.getIndex(ld)] += hours;
		if (sourceFlag == HOURS_SOURCE_SCHEDULE) {
			this.totalHoursScheduled += hours;
		} else if (sourceFlag == HOURS_SOURCE_DEFAULT) {
			this.totalHoursDefaulted += hours;
		}
		// Any change invalidates the cached total. getTotalHours() recomputes it on the next call.
		this.totalHours = -1.0f;
	}

	public void addToBucket(Date d, float hours, ValueObjectBase hrsPerDay) {
		this.addToBucket(d, hours, hrsPerDay, DailyHoursBuckets.HOURS_SOURCE_UNINITIALIZED);
	}

	/**
	 * Add a number of hours to the bucket.
	 * 
	 * @param d
	 * @param hours
	 * @param hrsPerDay
	 *            hours
	 * @param sourceFlag
	 *            source flag
	 */
	public void addToBucket(Date d, float hours, ValueObjectBase hrsPerDay, int sourceFlag) {
		int index = this.getIndex(d);
		this.buckets[index] += hours;
		if (sourceFlag == HOURS_SOURCE_SCHEDULE) {
			this.totalHoursScheduled += hours;
		} else if (sourceFlag == HOURS_SOURCE_DEFAULT) {
			this.totalHoursDefaulted += hours;
		}
		// A day's list is created on its first detail entry. Days never given details stay null.
		if (this.TOEventDetailArray[index] == null) {
			this.TOEventDetailArray[index] = new ArrayList();
		}

		/* Add it to the set for per day & hours per day */
		this.TOEventDetailArray[index].add(hrsPerDay);
		this.totalHours = -1.0f;
	}

	/**
	 * Add a number of hours to the bucket.
	 * 
	 * @param d
	 * @param hours
	 */
	public void addToBucket(Date d, float hours) {
		addToBucket(d, hours, DailyHoursBuckets.HOURS_SOURCE_UNINITIALIZED);
	}

	public void addToBucket(Date d, float hours, int sourceFlag) {
		this.buckets[getIndex(d)] += hours;
		if (sourceFlag == HOURS_SOURCE_SCHEDULE) {
			this.totalHoursScheduled += hours;
		} else if (sourceFlag == HOURS_SOURCE_DEFAULT) {
			this.totalHoursDefaulted += hours;
		}
		this.totalHours = -1.0f;
	}

	/**
	 * Return hrs per type of type off for this date
	 * 
	 * @param d
	 *            Date
	 * @return Per type of timeoff hours per day
	 */
	public ArrayList getTOHoursPerDayForDate(Date d) {
		// Returns null for a day with no detail entries, and throws when details were not enabled.
		return this.TOEventDetailArray[this.getIndex(d)];
	}

	/**
	 * Return the number of hours from a given date.
	 * 
	 * @param d
	 * @return Hours of the buckets for this date
	 */
	public float getBucketHours(Date d) {
		return this.buckets[this.getIndex(d)];
	}

	/**
	 * Return if this date is in this range or not. For example used getting TO details for per day for timeoff date
	 * range
	 * 
	 * @param dt
	 * @return is the date in the range or not
	 */
	public boolean isDateInRange(Date dt) {
		// The start is inclusive and the end is exclusive at the org-day end of the last day.
		return dt != null && dt.before(this.getDHBRangeEndAsOrgDayEnd())
				&& !dt.before(this.getDHBRangeStartAsOrgDayStart());
	}

	/**
	 * Given a Calendar, return the org day start of its day in this time zone, i.e. the day boundary offset from
	 * midnight.
	 * 
	 * @param calInp
	 * @return Date
	 */
	public Date getOrgDayStart(Calendar calInp) {
		// Only year, month and date are taken from calInp, read in calInp's own zone. The time is
		// replaced by the day boundary offset in this object's zone.
		Calendar cal = Calendar.getInstance(this.getTimeZone());
		cal.set(Calendar.YEAR, calInp.get(Calendar.YEAR));
		cal.set(Calendar.MONTH, calInp.get(Calendar.MONTH));
		cal.set(Calendar.DATE, calInp.get(Calendar.DATE));
		TOCalcUtil.setCalMinsOffsetFromMidnight(cal, this.dayBoundaryOffsetInMins);
		return cal.getTime();
	}

	/**
	 * Returns working hours from bucket for a day given the index.
	 * 
	 * @param i
	 *            int.
	 * @return working hours from bucket for the day given the index.
	 */
	public float getBucketHours(int i) {
		return this.buckets[i];
	}

	/**
	 * Subtract a number of hours from the bucket.
	 * 
	 * @param ld
	 *            The day for which the time off should be subtracted.
	 * @param hours
	 *            The number of hours to subtract.
	 * @param sourceFlag
	 *            Add this to 'hours from schedule' or 'hours from default' count?
	 */
	private void subFromBucket(LocalDate ld, float hours, int sourceFlag) {
		// This works the same way as addToBucket, with the opposite sign. A bucket can go negative
		// if more is subtracted than was added.
		this.buckets[getIndex(ld)] -= hours;
		if (sourceFlag == HOURS_SOURCE_SCHEDULE) {
			this.totalHoursScheduled -= hours;
		} else if (sourceFlag == HOURS_SOURCE_DEFAULT) {
			this.totalHoursDefaulted -= hours;
		}
		this.totalHours = -1.0f;
	}

	/**
	 * Subtract a number of hours from the bucket.
	 * 
	 * @param d
	 *            The date for which the time off should be subtracted.
	 * @param hours
	 *            The number of hours to subtract.
	 * @param sourceFlag
	 *            Add this to 'hours from schedule' or 'hours from default' count?
	 */
	public void subFromBucket(Date d, float hours, int sourceFlag) {
		this.buckets[getIndex(d)] -= hours;
		if (sourceFlag == HOURS_SOURCE_SCHEDULE) {
			this.totalHoursScheduled -= hours;
		} else if (sourceFlag == HOURS_SOURCE_DEFAULT) {
			this.totalHoursDefaulted -= hours;
		}
		this.totalHours = -1.0f;
	}

	/**
	 * Subtract the hours in a date range from one bucket from this bucket.
	 * 
	 * @param srcBuckets -- <BR>
	 *            The source buckets who's hours will be subtracted from this bucket.
	 * @param start -- <BR>
	 *            The start date in which's time range hours will be subtracted.
	 * @param end -- <BR>
	 *            The end date in which's time range hours will be subtracted.
	 */
	public void subFromBucket(DailyHoursBuckets srcBuckets, Date start, Date end) {
		this.subFromBucket(srcBuckets, start, end, DailyHoursBuckets.HOURS_SOURCE_UNINITIALIZED);
	}

	/**
	 * Subtract the hours in a date range from one bucket from this bucket.
	 * 
	 * @param srcBuckets
	 *            -- The source buckets who's hours will be subtracted from this bucket.
	 * @param sourceFlag
	 *            -- Add this to 'hours from schedule' or 'hours from default' count?
	 * @param start
	 *            -- The start date in which's time range hours will be subtracted.
	 * @param end
	 *            -- The end date in which's time range hours will be subtracted.
	 */
	public void subFromBucket(DailyHoursBuckets srcBuckets, Date start, Date end, int sourceFlag) {
		// Loop through the dates starting with 'start' date until reaching 'end' date
		// each iteration moving one day forward
		for (Date currDate = start; !end.before(currDate); currDate = TOCalcUtil.getDateForwardOneDay(currDate, this
				.getTimeZone())) {
			// Fetching bucket for working on current iterated date.
			float hrs = srcBuckets.getBucketHours(currDate);

			this.subFromBucket(currDate, hrs, sourceFlag);
		}
	}

	/** resets all daily buckets to zero. */
	public void resetBuckets() {
		Arrays.fill(this.buckets, 0.0f);
		this.totalHoursScheduled = 0.0f;
		this.totalHoursDefaulted = 0.0f;
		if (this.inclTOHrsPerDayDetails) {
			this.TOEventDetailArray = new ArrayList[this.buckets.length];
		}
		this.totalHours = -1.0f;
	}

	/** @return Total minutes. */
	public int getTotalMinutes() {
		// Hours are turned into whole minutes by rounding. For example, 7.5 hours gives 450
		// minutes.
		return Math.round(this.getTotalHours() * 60);
	}

	/** @return Total hours. */
	public float getTotalHours() {
		// A negative value means the sum must be recomputed. A fresh object starts at 0 with all
		// buckets at zero, which matches.
		if (this.totalHours >= 0) {
			return this.totalHours;
		}
		this.totalHours = 0;
		for (int i = 0; i < this.buckets.length; i++) {
			this.totalHours += this.buckets[i];
		}

		return this.totalHours;
	}

	/** Return total minutes from default. */
	public int getTotalMinutesFromDefault() {
		return Math.round(this.totalHoursDefaulted * 60);
	}

	/** Set total minutes from default. */
	public void setTotalMinutesFromDefault(int minutes) {
		// Stored as fractional hours. For example, 90 minutes gives 1.5.
		this.totalHoursDefaulted = (float) minutes / (float) 60;
	}

	/** Return total minutes from schedule. */
	public int getTotalMinutesFromSchedule() {
		return Math.round(this.totalHoursScheduled * 60);
	}

	/** Set total minutes from schedule. */
	public void setTotalMinutesFromSchedule(int minutes) {
		this.totalHoursScheduled = (float) minutes / (float) 60;
	}

	/**
	 * Check if the requested hours for time off, are available.
	 * 
	 * @param requestedBuckets
	 *            DailyHoursBuckets describing the requested hours.
	 * @return first date on which the request is not granted. Null, if request is granted.
	 */
	public Date checkAllocation(DailyHoursBuckets requestedBuckets) {
		Date result = null;

		// A clone is used so that stepping day by day leaves the requested object's start calendar
		// unchanged.
		Calendar vCal = (Calendar) requestedBuckets.dailyHrsBucketsRangeStartAsOrgDayStartCal.clone();
		Date d = vCal.getTime();
		Date end = requestedBuckets.dailyHrsBucketsRangeAsOrgDayStart.getEndDate();
		// The do-while always checks the first day, then continues through the requested range's
		// last org-day start.
		do {
			// Days with nothing requested are skipped. Otherwise the first day where the request
			// exceeds the available hours is returned.
			if (requestedBuckets.getBucketHours(d) > 0) {
				// this.getBucketHours throws if the requested day lies outside this object's
				// range.
				if (requestedBuckets.getBucketHours(d) > this.getBucketHours(d)) {
					result = d;
					break;
				}
			}
			vCal.add(Calendar.DATE, 1);
			d = vCal.getTime();
		} while (!d.after(end));

		return result;
	}

	/** @return range. */
	public TimeRange getRange() {
		return this.dailyHrsBucketsRangeAsOrgDayStart;
	}

	/** @return size. */
	public int getSize() {
		return this.buckets.length;
	}

	/** @return first day. */
	public Calendar getFirstDay() {
		// A clone is returned so callers cannot move the stored start calendar.
		return (Calendar) this.dailyHrsBucketsRangeStartAsOrgDayStartCal.clone();
	}

	/** @return Date. */
	public Date getDateFromIndex(int index) {
		// Only indexes 0..size-1 are valid. Any other index throws.
		if (0 <= index && index < this.getSize()) {
			Calendar c = this.getFirstDay();
			c.add(Calendar.DATE, index);
			return c.getTime();
		}
		throw new IllegalArgumentException("" + index);
	}

	/** Returns the bucket index for the org day start of the given local date. */
	public int getIndex(LocalDate ld) {
		// The LocalDate is first taken to its org day start in this time zone. getIndex(Date) then maps
		// that instant to its org day.
		final int dayBoundaryHour = this.dayBoundaryOffsetInMins / 60;
		final int dayBoundaryMinute = this.dayBoundaryOffsetInMins % 60;

		Calendar vCal = Calendar.getInstance(this.timeZone);
		vCal.setTime(ld.getTime(this.timeZone));
		vCal.set(Calendar.HOUR_OF_DAY, dayBoundaryHour);
		vCal.set(Calendar.MINUTE, dayBoundaryMinute);
		vCal.set(Calendar.SECOND, 0);
		vCal.set(Calendar.MILLISECOND, 0);

		return this.getIndex(vCal.getTime());
	}

	/**
	 * @param givenDate
	 *            - Date for which we want to find the index. Contains some time info.
	 * @return number of days after the first date for which index is being calculated.
	 * @throws IllegalArgumentException
	 *             - if givenDate < DHBRangeStartAsOrgDayStart; or if givenDate > DHBRangeEndAsOrgDayEnd
	 */
	public int getIndex(Date givenDate) {

		// Get the given date as the start of the org day (startOrgDay)
		Date givenDateAsOrgDayStart = TOCalcUtil.getDateForOrgDayStart(this.timeZone, this.dayBoundaryOffsetInMins,
				givenDate);

		Calendar givenDateAsOrgDayStartCal = Calendar.getInstance(this.timeZone);
		givenDateAsOrgDayStartCal.setTime(givenDateAsOrgDayStart);

		// Dates before the first org day are rejected, so the index is never negative.
		if (givenDateAsOrgDayStartCal.before(this.dailyHrsBucketsRangeStartAsOrgDayStartCal)) {
			throw new IllegalArgumentException("Cannot compute index for date " + givenDateAsOrgDayStart
					+ " since it is before " + this.dailyHrsBucketsRangeStartAsOrgDayStartCal.getTime());
		}

		// Now we know that the given date is atleast the same date at DHBRangeStart
		if (givenDateAsOrgDayStart.after(this.dailyHrsBucketsRangeEndAsOrgDayEnd)) {
			throw new IllegalArgumentException("Cannot compute index for date " + givenDateAsOrgDayStart
					+ " since it is after " + this.dailyHrsBucketsRangeEndAsOrgDayEnd);
		}

		// Now compute the DAYS difference between givenDateAsOrgDayStart and DHBRangeStartAsOrgDayStart,
		// counting the remaining days of each full year passed and then the day-of-year difference.
		int diff = 0;
		// This works on a clone so that the range start calendar stays unchanged across calls.
		Calendar DBHRangeStartOrgDayCal = (Calendar) this.dailyHrsBucketsRangeStartAsOrgDayStartCal.clone();
		int yearForGivenDateOrgDayStart = givenDateAsOrgDayStartCal.get(Calendar.YEAR);
		// This counts the days left in each year before the given date's year, and then adds the
		// day-of-year difference. For example, with a start of 30 Dec 2023 and a given date of 3
		// Jan 2024: day 364 of 365 adds 2, then 3 - 1 adds 2, so the index is 4.
		while (DBHRangeStartOrgDayCal.get(Calendar.YEAR) < yearForGivenDateOrgDayStart) {
			int dayInYear = DBHRangeStartOrgDayCal.get(Calendar.DAY_OF_YEAR);
			int lastDayOfYear = DBHRangeStartOrgDayCal.getActualMaximum(Calendar.DAY_OF_YEAR);
			diff += (lastDayOfYear - dayInYear + 1);
			// roll() adds one year without touching the other fields. The two set() calls then
			// move the calendar to 1 January, so the next pass counts that year from its first
			// day.
			DBHRangeStartOrgDayCal.roll(Calendar.YEAR, true);
			DBHRangeStartOrgDayCal.set(Calendar.MONTH, Calendar.JANUARY);
			DBHRangeStartOrgDayCal.set(Calendar.DATE, 1);
		}
		diff += (givenDateAsOrgDayStartCal.get(Calendar.DAY_OF_YEAR) - DBHRangeStartOrgDayCal.get(Calendar.DAY_OF_YEAR));

		return diff;
	}

	/**
	 * @return Returns the timeZone.
	 */
	public TimeZone getTimeZone() {
		return this.timeZone;
	}

	/**
	 * @return Returns the DHBRangeStartAsOrgDayStart.
	 */
	public Date getDHBRangeStartAsOrgDayStart() {
		return this.dailyHrsBucketsRangeAsOrgDayStart.getStartDate();
	}

	/**
	 * @return Returns the DHBRangeEndAsOrgDayEnd.
	 */
	public Date getDHBRangeEndAsOrgDayEnd() {
		return this.dailyHrsBucketsRangeEndAsOrgDayEnd;
	}

	/*
	 * Setter for period detail flag.
	 */
	public void setPeriodFlag(int aPeriodFlag) {
		this.periodFlag = aPeriodFlag;
	}

	/*
	 * Getter for period detail flag.
	 */
	public int getPeriodFlag() {
		return this.periodFlag;
	}
}
