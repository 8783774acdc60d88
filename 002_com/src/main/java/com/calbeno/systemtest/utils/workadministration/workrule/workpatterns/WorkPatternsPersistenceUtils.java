/*
 * Thin static wrappers over the remote work-rule and work-resource managers, for loading, saving
 * and deleting shift patterns and for creating and looking up employee types. Each call goes
 * straight to the server, and remote failures reach the caller as the declared Exception.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.workpatterns;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.EmployeeType;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;
import com.calbeno.test.utils.RemoteEjbFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public class WorkPatternsPersistenceUtils {

    public static ShiftPattern getShiftPattern(ID id) throws Exception {
        // Asks for one ID and returns the first element of the result; an empty result makes
        // next() throw NoSuchElementException.
        return WfmRemoteEjbFactory.getWorkRuleManager().getShiftPatternsByIDs(Collections.singleton(id)).iterator().next();
    }

    public static void deleteShiftPattern(ID id) throws Exception {
        WfmRemoteEjbFactory.getWorkRuleManager().deleteShiftPatterns(Collections.singleton(id));
    }

    public static ShiftPattern save(ShiftPattern shiftPattern) throws Exception {
        return WfmRemoteEjbFactory.getWorkRuleManager().createShiftPattern(shiftPattern);
    }

    public static EmployeeType createEmployeeType(EmployeeType employeeType) throws Exception {
        // Reads the type back by the ID that creation returns, so the caller gets the stored
        // record instead of the object it passed in.
        ID stringId = RemoteEjbFactory.getWorkResourceManager().createEmployeeType(employeeType);
        return RemoteEjbFactory.getWorkResourceManager().getEmployeeTypeByID(stringId);
    }

    public static HashMap getEmployeeTypes(String name) throws Exception {
        HashSet<String> etNames = new HashSet<String>();
        etNames.add(name);
        // Sends a one-name set and returns the manager's raw map unchanged.
        return RemoteEjbFactory.getWorkResourceManager().getEmployeeTypeIDsByNames(etNames);
    }

    public static Collection<EmployeeType> getEmployeeType(ID orgID) throws Exception {
        return RemoteEjbFactory.getWorkResourceManager().getEmployeeType(orgID);
    }

    public static EmployeeType getEmployeeTypeByID(ID employeeTypeId) throws Exception {
        return RemoteEjbFactory.getWorkResourceManager().getEmployeeTypeByID(employeeTypeId);
    }

    public static Collection<ShiftPattern> getShiftPatternsByOrgId(ID id) throws Exception {
        return WfmRemoteEjbFactory.getWorkRuleManager().getCurrentShiftPatternsByOrg(id);
    }

}
