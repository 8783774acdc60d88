/*
 * Saves and reads work-pattern assignments through the remote work-rule manager. Saving creates
 * the record, fetches it by the returned ID, and copies the pattern object and pattern SID from
 * the input onto the fetched copy before returning it.
 */
package com.calbeno.systemtest.utils.user.employees.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Collection;
import java.util.Collections;

public class WorkResourceWorkPatternPersistence {
    public static WorkResourceWorkPattern saveWorkPatternResources (WorkResourceWorkPattern pattern) throws Exception {
        ID id = WfmRemoteEjbFactory.getEmpWorkRuleManager().createWorkPatternAssignment(pattern);
        Collection<ID> ids = Collections.singletonList(id);
        Collection<WorkResourceWorkPattern> assignments = WfmRemoteEjbFactory.getEmpWorkRuleManager()
                .getWorkPatternAssignmentsByIDs(ids);
        WorkResourceWorkPattern result = assignments.iterator().next();
        result.setWorkPattern(pattern.getWorkPattern());
        result.setWorkPatternSID(pattern.getWorkPatternSID());
        return result;
    }

    public static Collection<WorkResourceWorkPattern> getWorkPatternResources (ID employeeID) throws Exception {
        // Returns whatever the manager reports for this employee, with both trailing arguments
        // left null.
        return WfmRemoteEjbFactory.getEmpWorkRuleManager().getWorkPatternAssignmentsForEmployee(employeeID, null, null);
    }
}
