/*
 * Describes a time bank date range. It takes an inclusive end date and adds one day to get the
 * exclusive end. It stores the start, both end forms as GMT MM/dd/yyyy strings and as epoch
 * milliseconds, the week start day and the organization ID. The weeks list starts empty, and
 * getWeeks hands out that live list for callers to fill.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.timebanks;

import com.obritix.common.datatypes.ID;
import com.calbeno.test.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TimeBankModel {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

    static
    {
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    private final String endDateExclusive;
    private final long endDateExclusiveLong;
    private final String endDateText;
    private boolean isLocked = false;
    private final List periods = new ArrayList();
    private final String startDate;
    private final long startDateLong;
    private final List<TimeBankMinutes> weeks = new ArrayList<>();
    private final int weekStartDay;
    private final ID orgId;

    public TimeBankModel(final Date startDate, final Date endDate, int weekStartDay, final ID orgID)
    {
        // An inclusive end on the last day of a month gives an exclusive end on the first day of
        // the next month; endDateText keeps the inclusive form.
        Date exclusive = DateUtils.addDays(endDate, 1);
        this.endDateExclusive = dateFormat.format(exclusive);
        this.endDateExclusiveLong = exclusive.getTime();
        this.endDateText = dateFormat.format(endDate);
        this.isLocked = false;
        this.startDate = dateFormat.format(startDate);
        this.startDateLong = startDate.getTime();
        this.weekStartDay = weekStartDay;
        this.orgId = orgID;
    }

    public List<TimeBankMinutes> getWeeks() {
        return this.weeks;
    }
}
