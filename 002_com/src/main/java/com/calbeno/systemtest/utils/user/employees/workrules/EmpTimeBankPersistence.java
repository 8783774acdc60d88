/*
 * Stores a time bank assignment through the remote work-rule manager, then fetches it back by the
 * new ID and returns that stored copy.
 */
package com.calbeno.systemtest.utils.user.employees.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.empworkrule.model.EmpTimeBank;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Collections;

public class EmpTimeBankPersistence {
    public static EmpTimeBank saveTimeBankResource(EmpTimeBank timeBank) throws Exception {
        ID timeBankId = WfmRemoteEjbFactory.getEmpWorkRuleManager().createTimeBankAssignment(timeBank);
        // next() throws NoSuchElementException if the lookup returns an empty collection.
        return (EmpTimeBank) WfmRemoteEjbFactory.getEmpWorkRuleManager().getTimeBankAssignmentsByIDs(
                Collections.singletonList(timeBankId)).iterator().next();
    }
}
