/*
 * Holds one row of shift-pattern test data, made up of a name, an employee type and a shift name,
 * which the step definitions receive as table rows. The same row can either build a ShiftPattern
 * to persist or build a matcher to check a stored one. Either way the shift name is resolved
 * within the given organization.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.workpatterns;

import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.calbeno.systemtest.constants.db.EmployeeTypeConst;
import com.calbeno.systemtest.matchers.WFMMatchers;
import com.calbeno.systemtest.utils.workadministration.workrule.shift.ShiftsPersistenceUtils;

import java.util.Collections;

import org.hamcrest.Matcher;

public class ShiftPatternData {
    private String name;
    private EmployeeTypeConst employeeType;
    /**
     * Holds a shift name, not an ID; it is looked up by name each time one of the methods runs.
     */
    private String shift;

    /**
     * Builds a pattern containing exactly one shift, which is looked up by name in the
     * organization; nothing is saved here.
     */
    public ShiftPattern createShiftPattern(Organization organization) throws Exception {
        return WorkPatternsFactory.createWorkPattern(name, employeeType,
                Collections.singleton(ShiftsPersistenceUtils.getShiftByName(shift, organization)),
                organization);
    }

    /**
     * Expects the same single shift as createShiftPattern, so a row that creates a pattern can
     * later be checked against it.
     */
    public Matcher<ShiftPattern> createMatcher(Organization organization) throws Exception {
        return WFMMatchers.shiftPattern(name, employeeType,
                Collections.singleton(ShiftsPersistenceUtils.getShiftByName(shift, organization)));
    }
}
