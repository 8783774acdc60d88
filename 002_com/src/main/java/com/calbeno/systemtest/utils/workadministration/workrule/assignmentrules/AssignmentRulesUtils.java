/*
 * Builds a rule with AssignmentRulesFactory and saves it through AssignmentRulesPersistenceUtil in
 * one call. Each method returns the saved rule as read back, or null when the save reported a
 * non-warning error.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.assignmentrules;

import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.empworkrule.model.WorkUnit;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.CalendarPeriod;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.calbeno.systemtest.utils.context.organization.OrganizationContext;

public class AssignmentRulesUtils {

    /**
     * Uses the OrganizationContext preset: an off rule needing at least two units on any day.
     */
    public static ComplexWorkRule createAndSaveAssignmentRule(String name, OrganizationContext oContext) throws Exception {
        ComplexWorkRule assignmentRule = AssignmentRulesFactory.createAssignmentRule(name, oContext);
        return AssignmentRulesPersistenceUtil.saveAssignmentRule(assignmentRule);
    }

        /**
         * Uses the Organization defaults of priority 1 and tolerance 2.0f.
         */
        public static ComplexWorkRule createAndSaveAssignmentRule(String name, Organization org, WorkUnit workUnit,
                                                       ComplexWorkRule.WorkUnitCountConstraint count, CalendarPeriod calendarPeriod, LocalDate endDate)
        throws Exception {
        ComplexWorkRule assignmentRule = AssignmentRulesFactory.createAssignmentRule(name, org, workUnit,
                count, calendarPeriod, endDate);

        return AssignmentRulesPersistenceUtil.saveAssignmentRule(assignmentRule);
    }



}
