/*
 * Saves one complex-work-rule assignment through the remote work-rule manager and returns the
 * stored copy. It creates the assignment, then reads every assignment of the same work resource
 * and picks the one whose field value at index 0 equals the ID the create call returned, throwing
 * a RuntimeException when none matches.
 */
package com.calbeno.systemtest.utils.user.employees.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceComplexWorkRule;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class WorkResourceComplexWorkRulePersistence {
    public static WorkResourceComplexWorkRule saveAssignmentRulesResources (WorkResourceComplexWorkRule resource)
            throws Exception {
        // Only the first returned ID is read, since exactly one assignment is sent.
        ID id = WfmRemoteEjbFactory.getEmpWorkRuleManager().createComplexWorkRuleAssignments(Collections.singleton(resource))
                .iterator().next();

        Map<ID, ? extends Collection<WorkResourceComplexWorkRule>> complexWorkRuleAssignments = WfmRemoteEjbFactory.getEmpWorkRuleManager()
                .getComplexWorkRuleAssignments(Collections.singletonList(resource.getWorkResourceID()));

        return complexWorkRuleAssignments.get(resource.getWorkResourceID()).stream()
                .filter(r -> r.getFieldValue(0).equals(id)).findFirst()
                .orElseThrow(() -> new RuntimeException("AssignmentRulesResource record was not saved correctly"));
    }
}
