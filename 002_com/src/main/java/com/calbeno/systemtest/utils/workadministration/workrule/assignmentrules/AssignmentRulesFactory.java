/*
 * Builds ComplexWorkRule assignment rules and their WorkUnit and CalendarPeriod parts for system
 * tests. createAndSaveAssignmentRules also saves the rules through AssignmentRulesPersistenceUtil.
 * The nine-argument createAssignmentRule copies each argument onto a new rule, and the
 * Organization overload calls it with a preset priority, off-rule flag and tolerance. Calendar
 * periods are anchored on ISO 8601 week dates, with the day taken from the organization's week
 * start. The OrganizationContext overload builds its own preset rule directly.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.assignmentrules;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.TimeOfDay;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.empworkrule.model.TimePeriodOfDay;
import com.obritix.ejb.bbm.empworkrule.model.WorkUnit;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.CalendarPeriod;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.calbeno.systemtest.utils.context.employees.workrules.EmpWorkRuleContext;
import com.calbeno.systemtest.utils.context.organization.OrganizationContext;
import com.calbeno.systemtest.utils.workadministration.workrule.calendarperiods.CalendarPeriodFactory;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.GuidUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

public class AssignmentRulesFactory {

    /**
     * Copies each argument onto a new rule without checks, so null arguments stay null on the
     * rule; ruleType is stored as the off-rule flag, so true makes an off rule.
     */
    public static ComplexWorkRule createAssignmentRule(String name, ID orgID, short priority, boolean ruleType, WorkUnit workUnit,
                                                       ComplexWorkRule.WorkUnitCountConstraint count, CalendarPeriod calendarPeriod,
                                                       LocalDate endDate, float tolerance) {

        ComplexWorkRule assignmentRule = new ComplexWorkRule();

        assignmentRule.setName(name);
       assignmentRule.setOrganizationID(orgID);
       assignmentRule.setPriority(priority);
       assignmentRule.setOffRule(ruleType);
       assignmentRule.setWorkUnit(workUnit);
       assignmentRule.setWorkUnitCountConstraint(count);
       assignmentRule.setCalendarPeriod(calendarPeriod);
       assignmentRule.setEndDate(endDate);
       assignmentRule.setTolerance(tolerance);

        return assignmentRule;
    }

    public static ComplexWorkRule createAssignmentRule(String name, Organization org, WorkUnit workUnit,
                                                       ComplexWorkRule.WorkUnitCountConstraint workUnitCountConstraint, CalendarPeriod calendarPeriod, LocalDate endDate) {

      // Fixes priority 1, off-rule flag false and tolerance 2.0f; org must not be null because its
      // ID is read here.
      ComplexWorkRule assignmentRuleToCreate = AssignmentRulesFactory.createAssignmentRule(name, org.getID(), (short)1, false, workUnit,
                workUnitCountConstraint, calendarPeriod, endDate, 2.0f);

        return assignmentRuleToCreate;
    }

    /**
     * fromTime and toTime are minutes of the day, the scale the String overload produces; for
     * example 420 and 720 give 07:00 and 12:00.
     */
    public static WorkUnit createWorkUnit(WorkUnit.WorkUnitType workUnitType, WorkUnit.TimeType timeType,
                                          DayOfWeek dayOfWeek, int fromTime, int toTime){

        WorkUnit workUnit = new WorkUnit();
         workUnit.setWorkUnitType(workUnitType);
         workUnit.setTimeType(timeType);
         workUnit.setDayOfWeek(dayOfWeek);
         workUnit.setFromTime(new TimeOfDay(fromTime));
         workUnit.setToTime(new TimeOfDay(toTime));

        return workUnit;
    }

    public static WorkUnit createWorkUnit(WorkUnit.WorkUnitType workUnitType, WorkUnit.TimeType timeType,
                                          DayOfWeek dayOfWeek, String fromTime, String toTime){

        // Both 12-hour clock strings are turned into minutes by DateUtils, then handed to the int
        // overload.
        int startInMins = DateUtils.timeToMinutes12HoursStr(fromTime);
        int endInMins = DateUtils.timeToMinutes12HoursStr(toTime);

        return AssignmentRulesFactory.createWorkUnit(workUnitType, timeType, dayOfWeek, startInMins, endInMins);
    }

    /**
     * The GMT calendar uses ISO 8601 week rules, where weeks start on Monday and week 1 holds at
     * least four days. It is set to the given day of the given ISO week, and the period of
     * unitCount calendarUnits starts there; dayOfWeek is a java.util.Calendar day constant such as
     * Calendar.SUNDAY.
     */
    public static CalendarPeriod createCalendarPeriod(CalendarPeriod.CalendarUnit calendarUnit, int unitCount, int weekYear, int weekOfYear, int dayOfWeek) {

        Calendar calendar = new Calendar.Builder()
                .setCalendarType("iso8601")
                .setTimeZone(TimeZone.getTimeZone("GMT"))
                .setWeekDate(weekYear, weekOfYear, dayOfWeek)
                .build();

        return CalendarPeriodFactory.createCalendarPeriod(calendar, calendarUnit, unitCount);
    }

    public static CalendarPeriod createCalendarPeriod(CalendarPeriod.CalendarUnit calendarUnit, int unitCount, int weekYear, int weekOfYear, Organization org) {
        return AssignmentRulesFactory.createCalendarPeriod(calendarUnit,unitCount, weekYear, weekOfYear, org.getWeekStartDay().getCalendarConstant());
    }

    public static List<ComplexWorkRule> createAndSaveAssignmentRules(String name, EmpWorkRuleContext empContext, int count)
            throws Exception {
        // Every rule made here shares this work unit: Tuesday, start between minutes 420 and 720
        // of the day.
        WorkUnit workUnit = AssignmentRulesFactory.createWorkUnit(WorkUnit.WorkUnitType.DayOfWeek, WorkUnit.TimeType.StartBetween, DayOfWeek.Tuesday, 420, 720);
        
       // Week numbers are taken in GMT with ISO 8601 week rules from the first day of the
       // organization's week, so the ISO week date built from them below falls on that day.
       Calendar cal = Calendar.getInstance(TimeZoneUtil.GMT_TIMEZONE);
        // The calendar first moves to the organization's week start day under the organization's
        // own first-day rule, then goes back one week, which gives the week start before the
        // current one. For example, with weeks starting Sunday and today a Wednesday, it lands on
        // the Sunday ten days earlier.
        cal.setTime(new Date());
        cal.setFirstDayOfWeek(empContext.getOrganization().getWeekStartDay().getCalendarConstant());
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        cal.add(Calendar.WEEK_OF_YEAR, -1);
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setMinimalDaysInFirstWeek(4);
        // The week-year is read rather than YEAR because a day near New Year can belong to an ISO
        // week of the neighbouring year.
        int startYear = cal.getWeekYear();
        int startWeekOfYear = cal.get(Calendar.WEEK_OF_YEAR);
        // The end point is six weeks after the start, that is five weeks after the current week
        // start.
        cal.add(Calendar.WEEK_OF_YEAR, 6);
        int endYear = cal.getWeekYear();
        int endWeekOfYear = cal.get(Calendar.WEEK_OF_YEAR);

        CalendarPeriod calendarPeriod = AssignmentRulesFactory.createCalendarPeriod(CalendarPeriod.CalendarUnit.Week, 4, startYear, startWeekOfYear, empContext.getOrganization());
        LocalDate endDate = new LocalDate(new Calendar.Builder()
                .setCalendarType("iso8601").setWeekDate(endYear, endWeekOfYear, empContext.getOrganization().getWeekStartDay().getCalendarConstant()).build());

        // Each of the count rules gets its own GuidUtils name based on name. All of them share the
        // same work unit, period and end date objects, with the Fairly constraint and tolerance
        // 1.0f.
        for (int i = 0; i < count; i++) {
            ComplexWorkRule rule = AssignmentRulesFactory.createAssignmentRule(GuidUtils.createGuidName(name), empContext.getOrganization().getID(), (short) 1,
                    false, workUnit, ComplexWorkRule.WorkUnitCountConstraint.Fairly, calendarPeriod,
                    endDate, 1.0f);

            AssignmentRulesPersistenceUtil.createAssignmentRule(rule);
        }

        // The saved rules are found by reading all of the organization's rules and keeping those
        // whose names contain name. Older rules with matching names are returned too, and a count
        // of 0 can still give a non-empty list.
        List<ComplexWorkRule> assignmentRulesByOrgId = (List<ComplexWorkRule>) AssignmentRulesPersistenceUtil
                .getAssignmentRulesByOrgId(Collections.singletonList(empContext.getOrganization().getID()));

        return assignmentRulesByOrgId.stream().filter(r -> r.getName().contains(name)).collect(Collectors.toList());
    }

    /**
     * Builds, without saving, an off rule with priority 2 that needs at least two work units on
     * any day with no upper count (-1). It has a one-week period aligned to the organization's
     * current week start and an end date four weeks later.
     */
    public static ComplexWorkRule createAssignmentRule(String name, OrganizationContext oContext) throws Exception {
        ComplexWorkRule assignmentRule = new ComplexWorkRule();
        assignmentRule.setOrganizationID(oContext.getOrganizationId());
        assignmentRule.setName(name);
        assignmentRule.setPriority((short) 2);
        assignmentRule.setWorkUnitCountConstraint(ComplexWorkRule.WorkUnitCountConstraint.AtLeast);
        assignmentRule.setOffRule(true);
        assignmentRule.setMinWorkUnitCount(2);
        assignmentRule.setWorkUnit(new WorkUnit());
        assignmentRule.getWorkUnit().setWorkUnitType(WorkUnit.WorkUnitType.AnyDay);
        assignmentRule.setMinWorkUnitCount(2);
        assignmentRule.setMaxWorkUnitCount(-1);

        // The time period runs from minute 720 to 1080 and has the fixed ID TIMEOFDAY_ID002, the
        // form LegacyAssignmentRulesPageUtils sends for a database time period with parameter 2.
        TimePeriodOfDay timePeriod = new TimePeriodOfDay(new TimeOfDay(720), new TimeOfDay(1080));
        timePeriod.setID(new ID("TIMEOFDAY_ID002"));

        assignmentRule.getWorkUnit().setTimePeriodOfDay(timePeriod);

        CalendarPeriod cp = new CalendarPeriod();
        cp.setCalendarUnit(CalendarPeriod.CalendarUnit.Week);
        cp.setUnitCount(1);

     LocalDate sd = new LocalDate(DateUtils.getCurrentWeekStartDate(oContext.getOrganizationWeekStartDay(),
                oContext.getOrganizationTimeZone()), oContext.getOrganizationTimeZone());

        cp.setAlignmentDate(sd);
        assignmentRule.setCalendarPeriod(cp);

        // The alignment date is turned back into an instant in the organization's time zone, and
        // 28 days are added on a default-zone calendar, which gives the same weekday four weeks
        // later.
        Calendar c = Calendar.getInstance();
      c.setTime(cp.getAlignmentDate().getTime(oContext.getOrganizationTimeZone()));
        c.add(Calendar.DAY_OF_YEAR, 28);
        assignmentRule.setEndDate(new LocalDate(c));
        return assignmentRule;
    }
}
