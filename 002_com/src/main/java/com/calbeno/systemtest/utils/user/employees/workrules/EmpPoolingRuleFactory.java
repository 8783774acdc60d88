/*
 * Builds an unsaved EmpPoolingRule for one employee from the given secondary org IDs, minimum
 * minutes and time window, ready for EmpPoolingRulePersistence.savePoolingRule.
 */
package com.calbeno.systemtest.utils.user.employees.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.empworkrule.model.EmpPoolingRule;
import com.obritix.ejb.bbm.workresource.model.Employee;

import java.util.Collection;
import java.util.Date;

public class EmpPoolingRuleFactory {
    public static EmpPoolingRule createPoolingRule(Employee employee, Collection<ID> secondaryOrgsIds, int minMinutes, Date startTime, Date endTime) {
        EmpPoolingRule poolingRule = new EmpPoolingRule();
        poolingRule.setWorkResourceID(employee.getID());
        poolingRule.setSecondaryOgs(secondaryOrgsIds);
        poolingRule.setStartTime(startTime);
        poolingRule.setMinMinutes(minMinutes);
        // A null end time skips the setter, so the rule's end time keeps its initial value instead
        // of being written as null.
        if (endTime != null){
            poolingRule.setEndTime(endTime);
        }
        return poolingRule;
    }

}
