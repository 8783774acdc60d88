/*
 * Builds an unsaved min/max-hour record for an employee that starts at the employee's own start
 * time, applying each optional end time and limit only when one is supplied.
 */
package com.calbeno.systemtest.utils.user.employees.workrules;

import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMinMaxHour;
import com.obritix.ejb.bbm.workresource.model.Employee;

import java.util.Date;

public class WorkResourceMinMaxHourFactory {
    public static WorkResourceMinMaxHour createMinMaxHourResource (Employee employee, Date endTime, int minMinutes,
            int maxMinutes, int maxVTOMinutesPerDay, int maxVTOMinutesPerWeek, int maxOTMinutesPerDay, int maxOTMinutesPerWeek) {
        WorkResourceMinMaxHour minMaxHour = new WorkResourceMinMaxHour();
        minMaxHour.setWorkResourceID(employee.getID());
        minMaxHour.setStartTime(employee.getStartTime());
        // A null end time leaves the setter uncalled.
        if (endTime != null) {
            minMaxHour.setEndTime(endTime);
        }
        // Any negative limit leaves its setter uncalled, while 0 is applied: passing -1 for
        // maxMinutes and 0 for minMinutes sets only the minimum.
        if (minMinutes > -1) {
            minMaxHour.setMinMinutes(minMinutes);
        }
        if (maxMinutes > -1) {
            minMaxHour.setMaxMinutes(maxMinutes);
        }
        if (maxVTOMinutesPerDay > -1) {
            minMaxHour.setMaxVTOHoursPerDay(maxVTOMinutesPerDay);
        }
        if (maxVTOMinutesPerWeek > -1) {
            minMaxHour.setMaxVTOHoursPerWeek(maxVTOMinutesPerWeek);
        }
        if (maxOTMinutesPerDay > -1) {
            minMaxHour.setMaxOTMinutesPerDay(maxOTMinutesPerDay);
        }
        if (maxOTMinutesPerWeek > -1) {
            minMaxHour.setMaxOTMinutesPerWeek(maxOTMinutesPerWeek);
        }
        return minMaxHour;
    }
}
