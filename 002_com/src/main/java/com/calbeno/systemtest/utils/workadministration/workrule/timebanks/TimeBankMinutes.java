/*
 * Holds one period of a time bank for display. It keeps the start and the exclusive end as GMT
 * MM/dd/yyyy strings and as epoch milliseconds, along with the day count, a header, a long date
 * text, a lock flag and the minute value. Everything except the minute value is fixed at
 * construction; setMinutes changes only that value.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.timebanks;

import java.text.SimpleDateFormat;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.TimeZone;

public class TimeBankMinutes {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Long form made of the weekday name, month name, day and year, in GMT.
     */
    private static final SimpleDateFormat longFormat = new SimpleDateFormat("EEEE, MMMM d, yyyy");

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        longFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    private final int days;
    private final String endDateExclusive;
    private final long endDateExclusiveLong;
    private final String header;
    private final boolean isLocked;
    private final String startDate;
    private final long startDateLong;
    private final String text;
    private int value;

    public TimeBankMinutes(int minutes, boolean locked, Date startDate, Date endDate) {
        // Counts whole 24-hour spans between the two instants, so the end date is exclusive: a
        // start and an end seven days apart give 7.
        this.days = daysBetween(startDate, endDate);
        this.value = minutes;
        this.startDateLong = startDate.getTime();
        this.startDate = dateFormat.format(startDate);

        this.endDateExclusiveLong = endDate.getTime();
        this.endDateExclusive = dateFormat.format(endDate);

        // Short periods get the day count appended; a three-day period gives the start date
        // followed by " [3]". Full weeks show only the date.
        if (this.days < 7) {
            this.header = String.format("%s [%d]", this.startDate, this.days);
        } else {
            this.header = this.startDate;
        }

        this.text = longFormat.format(startDate);
        this.isLocked = locked;
    }

    /**
     * Defaults the lock flag to false.
     */
    public TimeBankMinutes(int minutes, Date startDate, Date endDate) {
        this(minutes, false, startDate, endDate);
    }

    public void setMinutes(int minutes) {
        value = minutes;
    }

    public int getDays() {
        return this.days;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public long getStartDateLong() {
        return this.startDateLong;
    }

    public String getEndDateExclusive() {
        return this.endDateExclusive;
    }

    public long getEndDateExclusiveLong() {
        return this.endDateExclusiveLong;
    }

    public String getHeader() {
        return this.header;
    }

    public String getText() {
        return this.text;
    }

    public int getValue() {
        return this.value;
    }

    public boolean isLocked() {
        return this.isLocked;
    }

    private int daysBetween(Date firstDate, Date secondDate) {
        // ChronoUnit.DAYS.between on Instant counts exact 86400-second days, truncated; the result
        // is negative when the end comes before the start.
        return (int)ChronoUnit.DAYS.between(firstDate.toInstant(), secondDate.toInstant());
    }

    @Override
    public String toString() {
        return "TimeBankMinutes{" +
                "days=" + days +
                ", endDateExclusive='" + endDateExclusive + '\'' +
                ", endDateExclusiveLong=" + endDateExclusiveLong +
                ", header='" + header + '\'' +
                ", isLocked=" + isLocked +
                ", startDate='" + startDate + '\'' +
                ", startDateLong=" + startDateLong +
                ", text='" + text + '\'' +
                ", value=" + value +
                '}';
    }
}
