package com.obritix.ejb.bbm.vo;

import com.obritix.ejb.bbm.effectivity.TimePeriod;

import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;

/**
 * Open hours over a period, with the period's start, end and time zone.
 */
public interface HOOPeriod
{

    Date getPeriodStartDate();
    Date getPeriodEndDate();
    TimeZone getPeriodTimeZone();
    boolean isBasedOnMultiple();
    /**
     * Open offsets that apply on the given reference date.
     */
    short[] getOpenOffset(Date referenceDate);

    /**
     *
     * @return Returns a set of TimePeriod objects that represent the time
     * that this entity is open over the specified range.
     *
     * @param startDate start of range to retrieve open time for, interpreted in
     * this entity's time zone.
     * @param endDate time of end of range, interpreted in this entity's time
     * zone.
     *
     */
    public Collection<TimePeriod> getOpenPeriods( Date startDate, Date endDate );

    /**
     *
     * @return Returns a set of TimePeriod objects that represent the time
     * that this entity is closed over the specified range.
     *
     * @param startDate start of range to retrieve closed time for, interpreted in
     * this entity's time zone.
     * @param endDate time of end of range, interpreted in this entity's time
     * zone.
     *
     */
    public Collection<TimePeriod> getClosePeriods( Date startDate, Date endDate );

}
