/*
 * Builds an unsaved rotation assignment linking an employee's ID to a rotation with the given
 * start-week offset; nothing is sent to the server.
 */
package com.calbeno.systemtest.utils.user.employees.workrules;

import com.obritix.ejb.bbm.empworkrule.model.WorkResourceRotation;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workrules.model.Rotation;

public class WorkResourceRotationFactory {
    public static WorkResourceRotation createRotationResource(Employee employee, Rotation rotation, int offset) {
        WorkResourceRotation resourceRotation = new WorkResourceRotation();
        resourceRotation.setRotation(rotation);
        resourceRotation.setWorkResourceID(employee.getID());
        resourceRotation.setStartWeekOffSet(offset);
        return resourceRotation;
    }
}
