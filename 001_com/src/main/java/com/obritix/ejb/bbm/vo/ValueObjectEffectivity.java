/*
 * Abstract value object that is a time period with an active flag, true by default. Overlap, trim,
 * split and merge hand this object's start and end to TimePeriodUtil. compareTo orders by start
 * time alone, and isTimePeriodEquals compares both bounds.
 */
package com.obritix.ejb.bbm.vo;

import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;

import java.util.Collection;
import java.util.Date;

public abstract class ValueObjectEffectivity extends ValueObjectBase implements TimePeriod, Comparable {
	static final long serialVersionUID = -2196078878723780145L;

	private boolean isActive = true;

	public boolean overlap(Date dtStart, Date dtEnd) {

		return TimePeriodUtil.overlap(this.getStartTime(), this.getEndTime(),
				dtStart, dtEnd);
	}

	public int compareTo(Object o) {
		TimePeriod item2 = (TimePeriod) o;

		// Only the sign of the millisecond difference is returned, so two periods that start at
		// the same instant compare as 0 whatever their ends; starts at 1000 and 3000 give -2000,
		// hence -1.
		long lDateDiff = this.getStartTime().getTime()
				- item2.getStartTime().getTime();
		if (lDateDiff < 0)
			return -1;
		else if (lDateDiff > 0)
			return 1;
		else
			return 0;
	}

	public Collection trim(Date dtStart, Date dtEnd) {
		return TimePeriodUtil.trim(this, dtStart, dtEnd);
	}

	public Collection trim(TimePeriod otherPeriod) {
		return TimePeriodUtil.trim(this, otherPeriod.getStartTime(), otherPeriod
				.getEndTime());
	}

	public TimePeriod split(Date dtStart, Date dtEnd) {
		return TimePeriodUtil.split(this, dtStart, dtEnd);
	}

	public boolean merge(TimePeriod period) {
		return TimePeriodUtil.merge(this, period);
	}

	public boolean isActive() {
		return isActive;
	}

	public void setIsActive(boolean value) {
		this.isActive = value;
	}

	public boolean effectivityValueEqual(Object obj) {
		return false;
	}

	/**
	 * 시작/종료 시간을 비교한다.
	 * 
	 */
	public boolean isTimePeriodEquals(ValueObjectEffectivity otherObj) {
		if (otherObj == null)
			return false;
		
		if (this.getStartTime().equals(otherObj.getStartTime())) {
			// A null end equals only another null end: two null ends pass, while one null end or
			// two unequal ends return false.
			if ((this.getEndTime() != null || otherObj.getEndTime() != null)
					&& (this.getEndTime() == null || otherObj.getEndTime() == null
							|| this.getEndTime().equals(otherObj.getEndTime()) == false)) {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}
}
