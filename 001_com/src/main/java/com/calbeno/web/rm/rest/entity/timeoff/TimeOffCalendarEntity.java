/*
 * Abstract base for time-off calendar responses. It holds the start and end of the shown range as
 * second-precision ISO 8601 strings, plus a flag that marks a pool view; the interval entities
 * treat a view that is not a pool view as a per-employee view. Subclasses add the day rows or
 * interval rows.
 */
package com.calbeno.web.rm.rest.entity.timeoff;

import com.calbeno.web.rest.entity.AbstractWFOEntity;
import com.calbeno.web.rest.util.FormatUtils;

import java.util.Date;

public abstract class TimeOffCalendarEntity extends AbstractWFOEntity {

    /**
     * Holds eight color slots that stay null until a caller fills them. getColors returns this
     * same array, so writing through it changes the entity.
     */
    private final String[] colors = new String[8];
    private final String endDate;
    private final boolean isTOPoolView;
    private final String startDate;

    public TimeOffCalendarEntity(
            final Date startDate, final Date endDate, final boolean isTOPoolView) {

        this.endDate = FormatUtils.dateToISO8601SecPrecisionString(endDate);
        this.startDate = FormatUtils.dateToISO8601SecPrecisionString(startDate);
        this.isTOPoolView = isTOPoolView;

    }

    public String getEndDate() {

        return endDate;

    }

    public boolean isTOPoolView() {

        return isTOPoolView;

    }

    public String getStartDate() {

        return startDate;

    }

    public String[] getColors() {

        return colors;

    }

}
