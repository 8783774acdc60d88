/*
 * Static date and time helpers for tests: clock strings and minute counts in 12- and 24-hour form,
 * SimpleDateFormat parsing and formatting in a chosen time zone (default MM/dd/yyyy), Calendar
 * arithmetic, week-start alignment, and conversions between Date, java.time and the platform
 * LocalDate. Overloads without a zone use either GMT or the JVM default zone depending on the
 * method, so check which one applies before swapping overloads. Each call builds its own formatter
 * or Calendar, so no state is shared between calls.
 */
package com.calbeno.test.utils;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.LocalDate;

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
     * The instant zero milliseconds after the Unix epoch, used as the reference date for the epoch
     * week-start helpers.
     */
    public static final Date EPOCH_DATE = new Date(0);
    
    public static TimeZone getGmtTimeZone() {
		return TimeZone.getTimeZone(ZoneId.of("Etc/GMT"));
	}
    
    /**
     * Parses forms such as "1:30 PM" into minutes since midnight: 13 * 60 + 30 = 810. The AM/PM
     * text is read with the default locale.
     */
    public static Integer timeToMinutes12HoursStr(String sTime) {
    	LocalTime time = LocalTime.parse(sTime, DateTimeFormatter.ofPattern("h:mm a")); 
	
    	return (time.getHour() * 60) + time.getMinute();
    }
    
	/**
	 * Accepts one- or two-digit hours, so "17:05" gives 17 * 60 + 5 = 1025.
	 */
	public static Integer timeToMinutes24HoursStr(String sTime) {
    	LocalTime time = LocalTime.parse(sTime, DateTimeFormatter.ofPattern("H:mm")); 
	
    	return (time.getHour() * 60) + time.getMinute(); 
    }
	
	/**
	 * Reverses the 24-hour parse, so 1025 gives "17:05". Values of 1440 or more are not wrapped,
	 * so 1500 gives "25:00".
	 */
	public static String timeMinutesTo24HoursStr(int minutes) {
		int hours = minutes / 60;
		int mins = minutes % 60;
		return String.format("%d:%02d", hours, mins);	
	}    
	
	public static Integer secondsToMinutes(Integer seconds) {
		// Integer division truncates, so 119 seconds give 1.
		return seconds / 60;
	}

	/**
	 * Hours from 13 up have 12 subtracted, while hour 12 keeps its number. For example, 810 gives
	 * "1:30 PM", 750 gives "12:30 PM" and 0 gives "0:00 AM".
	 */
	public static String timeMinutesTo12HoursStr(int minutes) {
		int hours = minutes / 60;
		int mins = minutes % 60;

		if (hours < 12) {
			return String.format("%d:%02d AM", hours, mins);
		} else {
			if (hours == 12) {
				return String.format("%d:%02d PM", hours, mins);
			} else {
				hours = hours - 12;

				return String.format("%d:%02d PM", hours, mins);
			}
		}			 
	}

	
	/**
	 * Entries are split on a comma followed by whitespace. An entry such as "9:00 AM - 10:00 AM"
	 * expands into every 15-minute step from start to end inclusive, giving 540, 555, 570, 585,
	 * 600. A single time adds one value. A blank input gives an empty list.
	 */
	public static List<Integer> parseStartTimesStr(String startTimesStr) {
		List<Integer> startsInMinsList = new ArrayList<Integer>();
		
		if (org.apache.commons.lang3.StringUtils.isBlank(startTimesStr)) {
			return startsInMinsList;
		}
		
		// Time range splits by: ,
		String[] startTimesList = startTimesStr.split(",\\s");
		int minTime = 15;
		
		for (int i = 0; i < startTimesList.length; i++) {
			String[] innerStartTimes = startTimesList[i].split("\\s-\\s");
			if (innerStartTimes.length > 1) {  
				// Time range
				int difference = ((timeToMinutes12HoursStr(innerStartTimes[innerStartTimes.length - 1]) - timeToMinutes12HoursStr(innerStartTimes[0])) / minTime);				
				
				// Time range starts
				for (int j = 0; j < difference + 1; j++) {
					Integer startTime = timeToMinutes12HoursStr(innerStartTimes[0]) + (j * minTime) ;
					startsInMinsList.add(startTime);
				}					
		    } else {  
		    	// Exact time
		    	Integer startTime = timeToMinutes12HoursStr(innerStartTimes[0]);
		    	startsInMinsList.add(startTime);
		    }					
		}		

		return startsInMinsList;
	}	
	
	/**
	 * A ParseException is rethrown as a RuntimeException, so callers need not declare it.
	 */
	public static Date stringToDate(String value, String format, TimeZone timeZone) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		formatter.setTimeZone(timeZone);
		
		try {
			return formatter.parse(value);
		} catch (ParseException e) {
			throw new RuntimeException(e);
        }
	}
    
    public static Date stringToDate(String value, TimeZone timeZone) {
        return stringToDate(value, DEFAULT_DATE_FORMAT_PATTERN, timeZone);
    }
    
    public static Date stringToDate(String value) {
        return stringToDate(value, DEFAULT_DATE_FORMAT_PATTERN, TimeZone.getDefault());
    }

    /**
     * Same parse as stringToDate, but a failure returns defaultValue instead of throwing.
     * SimpleDateFormat.parse(String) reads from the start of the text and ignores anything after
     * the match.
     */
    public static Date toDate(String value, String format, TimeZone timeZone, Date defaultValue) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        formatter.setTimeZone(timeZone);
        
        try {
            return formatter.parse(value);
        } catch (ParseException e) {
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
    	// A null date formats as an empty string rather than throwing.
    	if (value == null) {
    		return "";
    	}
    	
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        formatter.setTimeZone(timeZone);
        
        return formatter.format(value);
    }

    public static String dateToString(LocalDate localDate) {
    	// The local date becomes an instant in GMT and is formatted in GMT, so the printed day
    	// matches the stored day.
    	return dateToString(localDate.getTime(getGmtTimeZone()), DEFAULT_DATE_FORMAT_PATTERN, getGmtTimeZone());
    }
    
    public static String dateToString(Date date){
        return dateToString(date, DEFAULT_DATE_FORMAT_PATTERN, getGmtTimeZone());
    }

    public static Date addDays(Date date, int days, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance(timeZone);
        // Day arithmetic runs in the given zone's calendar, so the day boundaries follow that
        // zone.
        return addToDate(date, Calendar.DAY_OF_YEAR, days, calendar);
    }
    
    public static Date addDays(Date date, int days) {
    	Calendar cal = Calendar.getInstance();
        return addToDate(date, Calendar.DAY_OF_YEAR, days, cal);
    }
    
    public static Date addMinutes(Date date, int minutes) {
    	Calendar calendar = Calendar.getInstance();
    	return addToDate(date, Calendar.MINUTE, minutes, calendar);
    }
    
    public static Date addMinutes(Date date, int minutes, TimeZone timeZone) {
    	Calendar calendar = Calendar.getInstance();
    	return addToDate(date, Calendar.MINUTE, minutes, calendar);
    }
    
    /**
     * Adds to a single field and lets Calendar carry into higher fields. For example, 50 minutes
     * added to 10:30 gives 11:20.
     */
    private static Date addToDate(Date date, int calendarField, int value, Calendar cal) {
        cal.setTime(date);
        cal.add(calendarField, value);
        return cal.getTime();
    }

    /**
     * month is 1-based and converted to Calendar's 0-based month. clear() zeroes the time fields,
     * so createDate(2020, 1, 15) is 15 January 2020 at 00:00 GMT.
     */
    public static Date createDate(int year, int month, int day) {
        final Calendar cal = Calendar.getInstance(getGmtTimeZone());
        cal.clear();
        cal.set(year, month - 1, day);
        return cal.getTime(); 
    }

    public static Date createDate(int year, int month, int day, TimeZone timeZone) {
        final Calendar cal = Calendar.getInstance(timeZone);
        cal.clear();
        cal.set(year, month - 1, day);
        return cal.getTime(); 
    }
    
    /**
     * Reads year, month and day in the given zone, then rebuilds midnight of that day in the same
     * zone. The +1 offsets the -1 applied inside createDate.
     */
    public static Date createDateWithoutTime(Date date, TimeZone timeZone) {
        Calendar cal = Calendar.getInstance(timeZone);
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        return createDate(year, month + 1, day, timeZone);
    }
    
    public static Date createDateWithoutTime(Date date) {
        return createDateWithoutTime(date, getGmtTimeZone());
    }
    
    public static Date asDate(java.time.LocalDate localDate, ZoneId zoneId) {
		// Gives midnight at the start of that day in the given zone.
		return Date.from(localDate.atStartOfDay().atZone(zoneId).toInstant());
	}
	
	public static Date asDate(LocalDateTime localDateTime, ZoneId zoneId) {
		return Date.from(localDateTime.atZone(zoneId).toInstant());
	}

	public static java.time.LocalDate asLocalDate(Date date, ZoneId zoneId) {
		return Instant.ofEpochMilli(date.getTime()).atZone(zoneId).toLocalDate();
	}
	
	public static LocalDateTime asLocalDateTime(Date date, ZoneId zoneId) {
		return Instant.ofEpochMilli(date.getTime()).atZone(zoneId).toLocalDateTime();
	}
	
    public static int getMinutes(int hours, int mins) {
		return hours * 60 + mins;
    }

    /**
     * Splits on ':' only, so "7:30" gives 450. Anything other than exactly two parts throws a
     * RuntimeException. Non-numeric parts fail in Integer.valueOf.
     */
    public static Integer timeToMinutes(String sTime) {
		String[] totalTime = sTime.split(":");
		if (totalTime.length != 2) {
			throw new RuntimeException("Text " + sTime + " could not be parsed");
		}
		
		Integer hours = Integer.valueOf(totalTime[0]);
		Integer minutes = Integer.valueOf(totalTime[1]);
		
		return getMinutes(hours, minutes);
    }	

    public static Date getWeekStartEpochDate(DayOfWeek startDay){
    	return getWeekStartDate(EPOCH_DATE, startDay);
    }

    public static Date getWeekStartEpochDate(DayOfWeek startDay, TimeZone timeZone){
    	return getWeekStartDate(EPOCH_DATE, startDay, timeZone);
    }

    @Deprecated
	public static Date getCurrentWeekStartDate(DayOfWeek startDay) {
		return getWeekStartDate(new Date(), startDay);  
	}
    
	public static Date getCurrentWeekStartDate(DayOfWeek startDay, TimeZone timeZone) {
		return getWeekStartDate(new Date(), startDay, timeZone);  
	}
	

    /**
     * Setting DAY_OF_WEEK moves the date within the calendar's current week and keeps the time of
     * day. Which week that is depends on the calendar's first day of the week for the default
     * locale.
     */
    public static Date getWeekStartDate(Date date, DayOfWeek startDay){
    	Calendar c = Calendar.getInstance();
    	
    	c.setTime(date);
    	c.set(Calendar.DAY_OF_WEEK, startDay.getCalendarConstant());
    	return c.getTime();
    }  
    
    public static Date getWeekStartDate(Date date, DayOfWeek startDay, TimeZone timeZone){
    	Calendar c = Calendar.getInstance(timeZone);
    	
    	c.setTime(date);
    	c.set(Calendar.DAY_OF_WEEK, startDay.getCalendarConstant());
    	return c.getTime();
    }  

    public static boolean isDateWeekStartDay(Date date, DayOfWeek startDayOfWeek, TimeZone timeZone){
        Calendar c = Calendar.getInstance(timeZone);
        c.setTime(date);
        DayOfWeek dayOfWeek = DayOfWeek.fromCalendarConstant(c.get(Calendar.DAY_OF_WEEK));
        // DayOfWeek values are compared by identity.
        return (startDayOfWeek == dayOfWeek);
    }

    /**
     * The sign is handled separately so minutes print positive. For example, -90 gives hours -1
     * and mins 30, so "-1:30"; -30 gives "-0:30".
     */
    public static String minutesToStr(int minutes) {
		int hours = minutes / 60;
		int mins = 0;
		if (minutes < 0) {
			mins  = (-minutes % 60);
		} else {
			mins = (minutes % 60);
		}		
		return String.format("%s%d:%02d", minutes < 0 ? "-" : "", Math.abs(hours), mins);
    }

    public static LocalDate generateAlignmentDate(DayOfWeek weekStartDay) {
        return generateAlignmentDate(weekStartDay, 0);
    }

    /**
     * Starts from the current moment in the default zone, moves to the given weekday in this week,
     * then adds addDays. The time of day carries into the LocalDate built from the calendar.
     */
    public static LocalDate generateAlignmentDate(DayOfWeek weekStartDay, int addDays) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_WEEK, weekStartDay.getCalendarConstant());
        c.add(Calendar.DAY_OF_YEAR, addDays);
        return new LocalDate(c);
    }
    
}
