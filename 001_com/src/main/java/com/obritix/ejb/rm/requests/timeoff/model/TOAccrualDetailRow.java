package com.obritix.ejb.rm.requests.timeoff.model;

import com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDay;

import java.util.Date;

/**
 * One row of an accrued time off calculation: the hours accrued and used
 * (accounted) between the previous row and this one, and the running totals.
 * Rows sort by start, then end, then the order they were made in.
 */
public class TOAccrualDetailRow implements java.io.Serializable, Comparable {

	private static final long serialVersionUID = 1L;

	/**
	 * One counter for all rows in the JVM; it gives each row its creation order for sorting.
	 */
	private static long s_nextSeq = 0;

	int year;
	double accrualRate;
	/** the time off event of this row, or null for a row of accrual only */
	TOHoursPerDay hrsPerDay;
	Date prevStart;
	Date start;
	Date end;
	boolean chkAccrualForEachTO;
	Date lastAccrualDate;

	private double acctHrsForPeriod;
	private double accrdHrsForPeriod;
	private double acctHrsTillDate;
	private double accrdHrsTillDate;
	private int accrualCount;
	/**
	 * Unique per constructed row; the last tie-breaker in compareTo and the only input to
	 * hashCode.
	 */
	private final long seq;

	public TOAccrualDetailRow(int year, double accrualRate, TOHoursPerDay hrsPerDay,
			Date prevStart, Date start, Date end, boolean chkAccrualForEachTO,
			double acctHrsForPeriod, double accrdHrsForPeriod,
			double acctHrsTillDate, double accrdHrsTillDate,
			Date lastAccrualDate, int accrualCount) {
		this.year = year;
		this.accrualRate = accrualRate;
		this.hrsPerDay = hrsPerDay;
		this.prevStart = prevStart;
		this.start = start;
		this.end = end;
		this.chkAccrualForEachTO = chkAccrualForEachTO;
		this.acctHrsForPeriod = acctHrsForPeriod;
		this.accrdHrsForPeriod = accrdHrsForPeriod;
		this.acctHrsTillDate = acctHrsTillDate;
		this.accrdHrsTillDate = accrdHrsTillDate;
		this.lastAccrualDate = lastAccrualDate;
		this.accrualCount = accrualCount;
		// The class lock keeps rows built on different threads from getting the same seq.
		synchronized (TOAccrualDetailRow.class) {
			this.seq = s_nextSeq++;
		}
	}

	public int getYear() {
		return year;
	}

	public double getAccrualRate() {
		return accrualRate;
	}

	public TOHoursPerDay getTOHoursPerDay() {
		return hrsPerDay;
	}

	public Date getPrevStartDate() {
		return prevStart;
	}

	public Date getStartDate() {
		return start;
	}

	public Date getEndDate() {
		return end;
	}

	public Date getLastAccrualDate() {
		return lastAccrualDate;
	}

	/** hours used (accounted) by this row's time off */
	public double getAcctHrsForPeriod() {
		return acctHrsForPeriod;
	}

	/** hours accrued since the previous row */
	public double getAccrdHrsForPeriod() {
		return accrdHrsForPeriod;
	}

	public double getAcctHrsTillDate() {
		return acctHrsTillDate;
	}

	/** the accrued balance after this row, TOAccrual.NUMBER_NA if not kept */
	public double getAccrdHrsTillDate() {
		return accrdHrsTillDate;
	}

	public int getAccrualCount() {
		return accrualCount;
	}

	public int compareTo(Object o) {
		TOAccrualDetailRow other = (TOAccrualDetailRow)o;
		// start and end must not be null, or compareTo throws a NullPointerException.
		int result = start.compareTo(other.start);
		if (result == 0)
			result = end.compareTo(other.end);
		if (result == 0)
			result = seq < other.seq ? -1 : (seq == other.seq ? 0 : 1);
		return result;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TOAccrualDetailRow && compareTo(o) == 0;
	}

	@Override
	public int hashCode() {
		// Depends on seq alone; this stays consistent with equals, since equal rows share seq.
		return (int)(seq ^ (seq >>> 32));
	}

	@Override
	public String toString() {
		return "TOAccrualDetailRow[year=" + year + ",rate=" + accrualRate + ",start=" + start + ",end=" + end
				+ ",accrdHrsTillDate=" + accrdHrsTillDate + ",hrsPerDay=" + hrsPerDay + "]";
	}
}
