/*
 * Builds unsaved work-pattern assignments that tie a shift pattern to an employee, storing both
 * the pattern object and its ID.
 */
package com.calbeno.systemtest.utils.user.employees.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;

import java.util.Date;

public class WorkResourceWorkPatternFactory {
    /**
     * Open-ended form: starts at the employee's own start time and leaves the end time and
     * preference unset.
     */
    public static WorkResourceWorkPattern createWorkPatternResources(Employee employee, ShiftPattern pattern) {
        WorkResourceWorkPattern wp = new WorkResourceWorkPattern();
        wp.setWorkPattern(pattern);
        wp.setStartTime(employee.getStartTime());
        wp.setWorkPatternSID(pattern.getID());
        wp.setWorkResourceID(employee.getID());
        return wp;
    }

    /**
     * Bounded form with explicit period and preference; WorkRuleResources also uses it to rebuild
     * the split pieces of an existing assignment.
     */
    public static WorkResourceWorkPattern createWorkPatternResources(ID employeeId, ShiftPattern pattern, Date startDate, Date endDate, int preference) {
        WorkResourceWorkPattern wp = new WorkResourceWorkPattern();
        wp.setWorkPattern(pattern);
        wp.setWorkPatternSID(pattern.getID());
        wp.setWorkResourceID(employeeId);
        wp.setStartTime(startDate);
        wp.setEndTime(endDate);
        wp.setPreference(preference);
        return wp;
    }
}
