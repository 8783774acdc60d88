/*
 * Saves a work pattern assignment through the remote work-rule manager and reloads it by the ID
 * the manager returns. It then copies the caller's pattern object and SID onto the reloaded
 * record. It also reads an employee's assignments from the same manager.
 */
package com.calbeno.systemtest.utils.empworkrule;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Collection;
import java.util.Collections;

public class WorkResourceWorkPatternPersistence {

	public static WorkResourceWorkPattern saveWorkPatternResources(WorkResourceWorkPattern pattern) throws Exception {
		ID patternId = WfmRemoteEjbFactory.getEmpWorkRuleManager().createWorkPatternAssignment(pattern);
		Collection<ID> ids = Collections.singletonList(patternId);
		Collection<WorkResourceWorkPattern> assignments = WfmRemoteEjbFactory.getEmpWorkRuleManager().getWorkPatternAssignmentsByIDs(ids);
		// An empty result would make next() throw NoSuchElementException.
		WorkResourceWorkPattern result = assignments.iterator().next();
		// Whatever pattern data the reload holds, the returned record carries the caller's pattern
		// object and SID.
		result.setWorkPattern(pattern.getWorkPattern());
		result.setWorkPatternSID(pattern.getWorkPatternSID());
		return result;
	}

	public static Collection<WorkResourceWorkPattern> getWorkPatternResources(ID employeeID) throws Exception {
		return WfmRemoteEjbFactory.getEmpWorkRuleManager().getWorkPatternAssignmentsForEmployee(employeeID, null, null);
	}

}
