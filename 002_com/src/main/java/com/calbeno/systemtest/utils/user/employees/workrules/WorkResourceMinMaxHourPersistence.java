/*
 * Saves a min/max-hour assignment through the remote work-rule manager, then reads it back by the
 * returned ID so the caller gets the stored record rather than the object it passed in.
 */
package com.calbeno.systemtest.utils.user.employees.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMinMaxHour;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Collections;

public class WorkResourceMinMaxHourPersistence {
    public static WorkResourceMinMaxHour saveMinMaxHourResource (WorkResourceMinMaxHour workResourceMinMaxHour) throws Exception {
        ID workResourceMinMaxHourId = WfmRemoteEjbFactory.getEmpWorkRuleManager().createMinMaxHourAssignment(workResourceMinMaxHour);
        return WfmRemoteEjbFactory.getEmpWorkRuleManager().getMinMaxHourAssignmentsByIDs(Collections.singletonList(workResourceMinMaxHourId))
                .iterator().next();
    }
}
