package com.obritix.ejb.bbm.effectivity;

import com.obritix.common.datatypes.LocalDate;

import java.util.Date;
import java.util.TimeZone;

/**
 * 시간대(TimeZone) 정보를 가진 기간 개체가 구현해야 할 인터페이스
 */
public interface TimeZonePeriod {
	/**
	 * Start and end are null-meaning-infinite as with TimePeriod, though the lookup methods read
	 * the start directly.
	 */
	public Date getStartTime();
	
	public Date getEndTime();
	
	public LocalDate getStartLocalDate();
	
	public LocalDate getEndLocalDate();
	
	public TimeZone getStartTimeZone();
}
