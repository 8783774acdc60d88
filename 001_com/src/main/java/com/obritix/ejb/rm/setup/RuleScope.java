/*
 * Describes a rule scope as bean-style properties: organization, activity, request type, applied
 * flag, day range, day type and start and end dates. It also declares string constants for day
 * ranges and day types.
 */
package com.obritix.ejb.rm.setup;

import com.obritix.common.datatypes.ID;

import java.util.Date;

public interface RuleScope
{
    // ---- constants for day range
    String DAYRANGE_ALL_DAYS = "alldays";
    String DAYRANGE_DAY_TYPE = "daytype";
    String DAYRANGE_DATES = "dates";

    // ---- constants for day type
    String DAYTYPE_SUNDAY = "sunday";
    String DAYTYPE_MONDAY = "monday";
    String DAYTYPE_TUESDAY = "tuesday";
    String DAYTYPE_WEDNESDAY = "wednesday";
    String DAYTYPE_THURSDAY = "thursday";
    String DAYTYPE_FRIDAY = "friday";
    String DAYTYPE_SATURDAY = "saturday";
    /**
     * Besides the seven single days, three grouping values are declared.
     */
    String DAYTYPE_WEEKEND = "weekend";
    String DAYTYPE_WORKINGHOLIDAY = "workingholiday";
    String DAYTYPE_WEEKDAY = "weekday";

    ID getOrganizationId();

    /**
     * Implementations must supply both isApplied and getApplied for the same flag.
     */
    boolean isApplied();

    boolean getApplied();

    String getDayRange();

    ID getActivityId();

    String getRequestType();

    String getDayType();

    Date getStartDate();

    Date getEndDate();

    void setOrganizationId(ID pOrganizationId);

    void setApplied(boolean pApplied);

    void setDayRange(String pDayRange);

    void setActivityId(ID pActivityId);

    void setRequestType(String pRequestType);

    void setDayType(String pDayType);

    void setStartDate(Date pDate);

    void setEndDate(Date pDate);

}
