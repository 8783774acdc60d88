/*
 * Maps each weekday both to its java.util.Calendar constant and to a count that starts with Sunday
 * as 0, and looks a day up from either number.
 */
package com.obritix.common.datatypes;

import java.util.Calendar;

public enum DayOfWeek {
    Sunday(Calendar.SUNDAY, 0),
    Monday(Calendar.MONDAY, 1),
    Tuesday(Calendar.TUESDAY, 2),
    Wednesday(Calendar.WEDNESDAY, 3),
    Thursday(Calendar.THURSDAY, 4),
    Friday(Calendar.FRIDAY, 5),
    Saturday(Calendar.SATURDAY, 6);
    
    private int calendarConstant;
    private int zeroSundayCount;
    
    private DayOfWeek(int calendarConstant, int zeroSundayCount)
    {
        this.calendarConstant = calendarConstant;
        this.zeroSundayCount = zeroSundayCount;
    }

    /**
     * A linear scan that accepts only Calendar.SUNDAY through Calendar.SATURDAY; any other value
     * throws IllegalArgumentException.
     */
    public static DayOfWeek fromCalendarConstant(int dayOfWeek)
    {
        for (DayOfWeek dow : DayOfWeek.values())
        {
            if (dow.calendarConstant == dayOfWeek)
            {
                return dow;
            }
        }
        throw new IllegalArgumentException("Invalid day of week number: " + dayOfWeek);
    }
    
    /**
     * Folds the argument into 0..6 before matching. A negative number is raised by enough
     * multiples of 7 to reach zero or above, so -1 gives Saturday and -7 gives Sunday. A positive
     * number is reduced with % 7, so 9 gives 2, Tuesday.
     */
    public static DayOfWeek from0SundayCount(int num) 
    {
        if (num < 0) 
        {
            num = num + (((-num - 1) / 7) + 1) * 7;
        }
        for (DayOfWeek dow : DayOfWeek.values())
        {
            if (dow.zeroSundayCount == (num % 7))
            {
                return dow;
            }
        }
        throw new IllegalArgumentException();
    }

    public int getCalendarConstant()
    {
        return calendarConstant;
    }
    
    public int get0SundayCount()
    {
        return zeroSundayCount;
    }
}
