/*
 * Saves and reads rotation assignments through the remote work-rule manager. Saving creates one
 * assignment, fetches every rotation assignment of the same work resource, and returns the one
 * whose field value at index 0 equals the created ID, throwing a RuntimeException when none
 * matches.
 */
package com.calbeno.systemtest.utils.user.employees.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceRotation;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class WorkResourceRotationPersistence {
    public static WorkResourceRotation saveRotationResource(WorkResourceRotation rotation) throws Exception {
        ID resourceRotationsID = WfmRemoteEjbFactory.getEmpWorkRuleManager().createRotationAssignments(Collections.singletonList(rotation))
                .iterator().next();
        HashMap<ID, Collection<WorkResourceRotation>> rotationAssignments = WfmRemoteEjbFactory.getEmpWorkRuleManager()
                .getRotationAssignments(Collections.singletonList(rotation.getWorkResourceID()));
        return rotationAssignments.get(rotation.getWorkResourceID()).stream()
                .filter(r -> r.getFieldValue(0).equals(resourceRotationsID)).findFirst()
                .orElseThrow(() -> new RuntimeException("WorkResourceRotation record was not saved correctly"));
    }

    /**
     * Passes the IDs straight to the manager; saveRotationResource reads the same kind of map by
     * work resource ID.
     */
    public static Map<ID, Collection<WorkResourceRotation>> getRotationAssignments(Collection<ID> employeeIds) throws Exception {
        return WfmRemoteEjbFactory.getEmpWorkRuleManager().getRotationAssignments(employeeIds);
    }
}
