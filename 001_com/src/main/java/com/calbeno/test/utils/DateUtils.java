/*
 * Static date and time helpers. They convert clock strings to and from minutes since midnight,
 * expand start-time ranges into 15-minute steps, parse and format Dates, do calendar arithmetic
 * and find week start days. Overloads without a zone argument use either a fixed GMT zone or the
 * JVM default zone, depending on the method, so results from different overloads can disagree by
 * the zone offset. Each call builds its own formatter or Calendar, so no mutable state is shared
 * between calls.
 */
package com.calbeno.test.utils;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.LocalDate;

import org.apache.commons.lang3.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DateUtils {
    private static final String DEFAULT_DATE_FORMAT_PATTERN = "MM/dd/yyyy";
    /**
     * Fixed GMT, used by createDate, createDateWithoutTime and the zoneless dateToString
     * overloads.
     */
    private static final TimeZone DEFAULT_TIME_ZONE = TimeZone.getTimeZone(ZoneId.of("Etc/GMT"));
    /**
     * The instant zero, midnight GMT at the start of the epoch, used as a fixed reference for week
     * start lookups.
     */
    public static final Date EPOCH_DATE = new Date(0);

    public static Integer timeToMinutes12HoursStr(String sTime){
        // Needs an hour without a leading zero plus AM or PM, read in the default locale. For
        // example, 1:30 PM gives 13*60+30 = 810.
        LocalTime time = LocalTime.parse(sTime, DateTimeFormatter.ofPattern("h:mm a"));
        return (time.getHour() * 60) + time.getMinute();
    }

    public static Integer timeToMinutes24HoursStr(String sTime){
        // Accepts 9:05 or 17:45; 17:45 gives 1065.
        LocalTime time = LocalTime.parse(sTime, DateTimeFormatter.ofPattern("H:mm"));
        return (time.getHour() * 60) + time.getMinute();
    }

    public static String timeMinutesTo24HoursStr(int minutes) {
        // The reverse of the 24-hour parser: 1065 gives 17 and 45, printed as 17:45. Values over
        // 1439 print hours past 23, so 1500 gives 25:00.
        int hours = minutes / 60;
        int mins = minutes % 60;
        return String.format("%d:%02d", hours, mins);
    }

    public static Integer secondsToMinutes(Integer seconds) {
        // Integer division drops any remainder, so 119 seconds gives 1. A null argument throws on
        // unboxing.
        return seconds / 60;
    }

    public static String timeMinutesTo12HoursStr(int minutes){
        int hours = minutes / 60;
        int mins = minutes % 60;
        // 750 gives hour 12 and prints 12:30 PM. 810 gives hour 13, which becomes 1 and prints
        // 1:30 PM.
        if(hours < 12){
            return String.format("%d:%02d AM", hours, mins);
        }
        else if(hours == 12){
            return String.format("%d:%02d PM", hours, mins);
        }
        else{
            hours -= 12;
            return String.format("%d:%02d PM", hours, mins);
        }
    }

    // Parse the start times string into minutes since midnight
    public static List<Integer> parseStartTimesStr(String startTimesStr){
        // Returns start times in list order. Ranges are expanded in place, and duplicates are
        // kept.
        List<Integer> startsInMinsList = new ArrayList<>();
        if(StringUtils.isBlank(startTimesStr)){
            // If a blank string is passed in, just return the already initialized empty list
            return startsInMinsList;
        }
        /*  The start times string has the following format, for example:
        *   "11:30 PM - 5:00 AM, 12:00 PM - 5:00 PM"
        *   Multiple start times are separated by a comma and space.
        *   A range is expanded into start times 15 minutes apart, from the range start to the range end.*/
        String[] startTimesList = startTimesStr.split(",\\s");
        int minTime = 15;
        for (int i = 0; i < startTimesList.length; i++){
            // The dash needs whitespace on both sides to count as a range separator.
            String[] innerStartTimes = startTimesList[i].split("\\s-\\s");
            // Means we got a range, so we need to explode that out to where we get in 15min increments
            if (innerStartTimes.length > 1){
                // The step count truncates. For 12:00 PM - 1:00 PM, (780-720)/15 = 4. For 12:00 PM
                // - 12:20 PM, 20/15 = 1, so the 12:20 end itself is never added.
                int difference = (timeToMinutes12HoursStr(innerStartTimes[innerStartTimes.length - 1]) - timeToMinutes12HoursStr(innerStartTimes[0])) / minTime;
                // The +1 includes both ends, so the one-hour range above yields five values: 720,
                // 735, 750, 765, 780.
                for (int j = 0; j < difference + 1; j++){
                    Integer startTime = timeToMinutes12HoursStr(innerStartTimes[0]) + (minTime * j);
                    startsInMinsList.add(startTime);
                }
            }
            else { // No range present, so it's a single time
                // A single entry such as 9:00 AM adds 540.
                Integer startTime = timeToMinutes12HoursStr(innerStartTimes[0]);
                startsInMinsList.add(startTime);
            }
        }

        return startsInMinsList;
    }

    public static Date stringToDate(String value, String format, TimeZone timeZone) {
        // A new formatter per call, because SimpleDateFormat keeps parse state. Parsing is
        // lenient, so an out-of-range month rolls into the next year instead of failing, and
        // trailing text after a match is ignored.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        formatter.setTimeZone(timeZone);
        try {
            return formatter.parse(value);
        }
        catch (ParseException e) {
            // Wraps the checked exception so callers need no throws clause. Compare toDate, which
            // returns a fallback instead.
            throw new RuntimeException(e);
        }
    }

    public static Date stringToDate(String value, TimeZone timeZone) {
        return stringToDate(value, DEFAULT_DATE_FORMAT_PATTERN, timeZone);
    }    

    public static Date stringToDate(String value) {
        // Parses in the JVM default zone, while the zoneless dateToString formats in GMT, so a
        // round trip can shift the day.
        return stringToDate(value, DEFAULT_DATE_FORMAT_PATTERN, TimeZone.getDefault());
    }

    public static Date toDate(String value, String format, TimeZone timeZone, Date defaultValue) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        formatter.setTimeZone(timeZone);
        try {
            return formatter.parse(value);
        }
        catch (ParseException e) {
            // The caller's fallback is returned as given and may be null.
            return defaultValue;
        }
    }

    public static Date toDate(String value, TimeZone timeZone, Date defaultValue) {
        return toDate(value, DEFAULT_DATE_FORMAT_PATTERN, timeZone, defaultValue);
    }

    public static Date toDate(String value, Date defaultValue) {
        return toDate(value, DEFAULT_DATE_FORMAT_PATTERN, TimeZone.getDefault(), defaultValue);
    }
    
    public static String dateToString(Date value, TimeZone timeZone) {
        return dateToString(value, DEFAULT_DATE_FORMAT_PATTERN, timeZone);
    }

    public static String dateToString(Date value, String format, TimeZone timeZone) {
        // A null date gives an empty string rather than an exception.
        if(value == null){
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        formatter.setTimeZone(timeZone);
        return formatter.format(value);
    }  

    public static String dateToString(LocalDate localDate) {
        // Passes the same GMT zone to the conversion and to the formatter, so the printed day is
        // the one the LocalDate held in GMT.
        return dateToString(localDate.getTime(DEFAULT_TIME_ZONE), DEFAULT_DATE_FORMAT_PATTERN, DEFAULT_TIME_ZONE);
    }    

    public static String dateToString(Date date) {
        return dateToString(date, DEFAULT_DATE_FORMAT_PATTERN, DEFAULT_TIME_ZONE);
    }    
    
    public static Date addDays(Date date, int days, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance(timeZone);
        // Calendar.add carries into larger fields, so adding 3 days to the 30th of a 31-day month
        // lands on the 2nd of the next. Wall-clock time is kept across a daylight-saving change,
        // making that day 23 or 25 hours long.
        return addToDate(date, Calendar.DAY_OF_YEAR, days, calendar);
    }

    public static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        return addToDate(date, Calendar.DAY_OF_YEAR,days,cal);
    }

    public static Date addMinutes(Date date, int minutes) {
        Calendar calendar = Calendar.getInstance();
        // Adds in the JVM default calendar; minutes are added as elapsed time.
        return addToDate(date, Calendar.MINUTE,minutes,calendar);
    }

    public static Date addMinutes(Date date, int minutes, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance();
        return addToDate(date, Calendar.MINUTE,minutes,calendar);
    }

    private static Date addToDate(Date date, int calendarField, int value, Calendar cal) {
        // Sets the passed Calendar's time and then changes it. Each caller passes a fresh
        // instance, so nothing leaks between calls.
        cal.setTime(date);
        cal.add(calendarField, value);
        return cal.getTime();
    }

    public static Date createDate(int year, int month, int day) {
        Calendar cal = Calendar.getInstance(DEFAULT_TIME_ZONE);
        // clear() zeroes the time fields, so the result is midnight GMT.
        cal.clear();
        // Month is 1-based here and Calendar's is 0-based, so month 1 means January. Lenient
        // fields roll over, so day 32 becomes the 1st or 2nd of the next month.
        cal.set(year, month - 1, day);
        return cal.getTime();
    }

    public static Date createDate(int year, int month, int day, TimeZone timeZone) {
        Calendar cal = Calendar.getInstance(timeZone);
        cal.clear();
        cal.set(year, month - 1, day);
        return cal.getTime();
    }

    public static Date createDateWithoutTime(Date date, TimeZone timeZone) {
        Calendar cal = Calendar.getInstance(timeZone);
        cal.setTime(date);
        // Reads the calendar fields in the given zone and rebuilds midnight in that same zone.
        // This drops the time of day as seen in that zone.
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // +1 undoes the 0-based month before createDate subtracts one again.
        return createDate(year, month + 1, day, timeZone);
    }

    public static Date createDateWithoutTime(Date date) {
        return createDateWithoutTime(date, DEFAULT_TIME_ZONE);
    }

    public static Date asDate(java.time.LocalDate localDate, ZoneId zoneId) {
        // Midnight of that day in the zone. If midnight falls in a daylight-saving gap,
        // ZonedDateTime shifts it forward.
        return Date.from(localDate.atStartOfDay().atZone(zoneId).toInstant());
    }

    public static Date asDate(LocalDateTime localDateTime, ZoneId zoneId) {
        return Date.from(localDateTime.atZone(zoneId).toInstant());
    }

    public static java.time.LocalDate asLocalDate(Date date, ZoneId zoneId) {
        // The same instant can fall on different days in different zones, so the zone decides the
        // result.
        return Instant.ofEpochMilli(date.getTime()).atZone(zoneId).toLocalDate();
    }

    public static LocalDateTime asLocalDateTime(Date date, ZoneId zoneId) {
        return Instant.ofEpochMilli(date.getTime()).atZone(zoneId).toLocalDateTime();
    }

    public static int getMinutes(int hours, int mins) {
        return (hours * 60) + mins;
    }

    public static Integer timeToMinutes(String sTime){
        // Needs exactly one colon, so 7:45 gives 465. Hours are not bounded, so 30:00 gives 1800.
        // Non-numeric parts throw NumberFormatException.
        String[] totalTime = sTime.split(":");
        if (totalTime.length != 2) {
            throw new RuntimeException ("Text " + sTime + " could not be parsed");
            }
        Integer hours = Integer.valueOf(totalTime[0]);
        Integer minutes = Integer.valueOf(totalTime[1]);
        return getMinutes(hours, minutes);
    }

    public static Date getWeekStartEpochDate(DayOfWeek startDay) {
        return getWeekStartDate(EPOCH_DATE, startDay);
    }

    public static Date getWeekStartEpochDate(DayOfWeek startDay, TimeZone timeZone) {
        return getWeekStartDate(EPOCH_DATE, startDay, timeZone);
    }

    public static Date getCurrentWeekStartDate(DayOfWeek startDay) {
        return getWeekStartDate(new Date(), startDay);
    }

    public static Date getCurrentWeekStartDate(DayOfWeek startDay, TimeZone timeZone) {
        return getWeekStartDate(new Date(), startDay, timeZone);
    }

    public static Date getWeekStartDate(Date date, DayOfWeek startDay) {
        // Default zone and locale; see the zone-aware overload below.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Setting DAY_OF_WEEK moves within the week as the calendar's locale defines it. The
        // result can therefore fall after the input date, and the time of day is kept.
        c.set(Calendar.DAY_OF_WEEK, startDay.getCalendarConstant());
        return c.getTime();
    }

    public static Date getWeekStartDate(Date date, DayOfWeek startDay, TimeZone timeZone) {
        Calendar c = Calendar.getInstance(timeZone);
        c.setTime(date);
        c.set(Calendar.DAY_OF_WEEK, startDay.getCalendarConstant());
        return c.getTime();
    }

    public static boolean isDateWeekStartDay(Date date, DayOfWeek startDayOfWeek, TimeZone timeZone){
        Calendar c = Calendar.getInstance(timeZone);
        c.setTime(date);
        // The day is read in the given zone, so one instant can match the start day in one zone
        // and not in another.
        DayOfWeek dayOfWeek = DayOfWeek.fromCalendarConstant(c.get(Calendar.DAY_OF_WEEK));
        return startDayOfWeek == dayOfWeek;
    }

    public static String minutesToStr(int minutes) {
        int hours = minutes / 60;
        int mins = 0;
        // Division truncates toward zero, so -90 gives hours -1 and the remainder is taken from
        // the positive value: -1:30. 125 gives 2:05.
        if (minutes < 0)
            mins = (-minutes) % 60;
        else
            mins = minutes % 60;
        // Keep the sign when the hour part is zero, e.g. -30 minutes gives "-0:30"
        String sign = (minutes < 0 && hours == 0) ? "-" : "";
        return String.format("%s%d:%02d", sign, hours, mins);
    }

    public static LocalDate generateAlignmentDate(DayOfWeek weekStartDay) {
        return generateAlignmentDate(weekStartDay, 0);
    }

    public static LocalDate generateAlignmentDate(DayOfWeek weekStartDay, int addDays) {
        Calendar c = Calendar.getInstance();
        // Starts from the current time in the default zone and moves to the start day within this
        // week, as the locale defines it. It then shifts by addDays, which may be negative.
        c.set(Calendar.DAY_OF_WEEK, weekStartDay.getCalendarConstant());
        c.add(Calendar.DAY_OF_YEAR, addDays);
        return new LocalDate(c);
    }
}
