package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.empworkrule.model.WorkUnit;

import java.util.List;

/**
 * A rotation rule: a complex work rule (work unit count constraint rotation) whose work unit holds
 * the shift patterns to rotate through, one per week, and whose calendar period gives the number
 * of weeks and the date the rotation is aligned on.
 */
public class Rotation extends ComplexWorkRule
{
    private static final long serialVersionUID = 1L;

    /**
     * The shift patterns of the rotation, in week order; null when the work unit is not loaded.
     */
    public List<ShiftPattern> getShiftPatterns()
    {
        WorkUnit unit = getWorkUnit();
        // The getter never creates a work unit, so a rotation without one reads as null rather
        // than empty.
        return unit == null ? null : unit.getShiftPatterns();
    }

    public void setShiftPatterns(List<ShiftPattern> shiftPatterns)
    {
        WorkUnit unit = getWorkUnit();
        // A missing work unit is created on first set; the list is handed to it as given.
        if (unit == null)
        {
            unit = new WorkUnit();
            setWorkUnit(unit);
        }
        unit.setShiftPatterns(shiftPatterns);
    }

    /**
     * Number of weeks of the rotation (the unit count of its calendar period).
     */
    public int getNumWeeks()
    {
        CalendarPeriod period = getCalendarPeriod();
        // A rotation without a calendar period reports 0 weeks.
        return period == null ? 0 : period.getUnitCount();
    }

    public LocalDate getAlignmentDate()
    {
        CalendarPeriod period = getCalendarPeriod();
        return period == null ? null : period.getAlignmentDate();
    }

    public void setAlignmentDate(LocalDate alignmentDate)
    {
        CalendarPeriod period = getCalendarPeriod();
        // A missing period is created with the Week unit, and this method sets no unit count on
        // it.
        if (period == null)
        {
            period = new CalendarPeriod();
            // Week matches the one-pattern-per-week layout of a rotation.
            period.setCalendarUnit(CalendarPeriod.CalendarUnit.Week);
            setCalendarPeriod(period);
        }
        period.setAlignmentDate(alignmentDate);
    }
}
