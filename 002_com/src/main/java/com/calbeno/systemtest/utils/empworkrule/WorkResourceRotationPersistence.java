/*
 * Saves a rotation assignment through the remote work-rule manager, then reads the employee's
 * assignments back and returns the stored copy. It returns the copy whose ID field matches the one
 * the create call gave back.
 */
package com.calbeno.systemtest.utils.empworkrule;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceRotation;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class WorkResourceRotationPersistence {

	public static WorkResourceRotation saveRotationResource(WorkResourceRotation rotation) throws Exception {
		// Only the first returned ID is used, since exactly one rotation is sent.
		ID resourceRotationsID = WfmRemoteEjbFactory.getEmpWorkRuleManager().createRotationAssignments(Collections.singletonList(rotation)).iterator().next();
		// The reload is keyed by the employee ID, so it returns all of that employee's rotations,
		// not just the new one.
		HashMap<ID, Collection<WorkResourceRotation>> rotationAssignments = WfmRemoteEjbFactory.getEmpWorkRuleManager().getRotationAssignments(Collections.singletonList(rotation.getWorkResourceID()));
		// If the map has no entry for the employee, get returns null before the filter runs. If no
		// rotation's field 0 equals the new ID, a RuntimeException is thrown.
		return rotationAssignments.get(rotation.getWorkResourceID()).stream()
				.filter(r -> r.getFieldValue(0).equals(resourceRotationsID))
				.findFirst()
				.orElseThrow(() -> new RuntimeException("WorkResourceRotation record was not saved correctly"));
	}

	public static Map<ID, Collection<WorkResourceRotation>> getRotationAssignments(Collection<ID> employeeIds) throws Exception {
		return WfmRemoteEjbFactory.getEmpWorkRuleManager().getRotationAssignments(employeeIds);
	}
}
