/*
 * Stores a pooling rule through the remote work-rule manager, then reads it back by the returned
 * ID so the caller holds the stored version.
 */
package com.calbeno.systemtest.utils.user.employees.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.empworkrule.model.EmpPoolingRule;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Collections;

public class EmpPoolingRulePersistence {
    public static EmpPoolingRule savePoolingRule(EmpPoolingRule poolingRule) throws Exception {
        ID pollingRuleId = WfmRemoteEjbFactory.getEmpWorkRuleManager().createPoolingRuleAssignment(poolingRule);
        // The lookup takes a collection, so the single new ID is wrapped; next() throws
        // NoSuchElementException if nothing comes back.
        return (EmpPoolingRule) WfmRemoteEjbFactory.getEmpWorkRuleManager().getPoolingRuleAssignmentsByIDs(
                Collections.singletonList(pollingRuleId)).iterator().next();
    }
}
