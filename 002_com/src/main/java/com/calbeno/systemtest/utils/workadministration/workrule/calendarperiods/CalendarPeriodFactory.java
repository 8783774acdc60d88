/*
 * Builds a work-rule calendar period from a start date, a unit and a count of units. The start
 * date is converted to a LocalDate and becomes the alignment date.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.calendarperiods;

import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.workrules.model.CalendarPeriod;

import java.util.Calendar;

public class CalendarPeriodFactory {
    public static CalendarPeriod createCalendarPeriod(Calendar startDate, CalendarPeriod.CalendarUnit calendarUnit, int unitCount) {
        CalendarPeriod calendarPeriod = new CalendarPeriod();
        calendarPeriod.setCalendarUnit(calendarUnit);
        calendarPeriod.setUnitCount(unitCount);
        calendarPeriod.setAlignmentDate(new LocalDate(startDate));
        return calendarPeriod;
    }
}
