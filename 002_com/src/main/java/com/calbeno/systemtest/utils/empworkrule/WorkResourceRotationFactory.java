/*
 * Builds an unsaved WorkResourceRotation that links an employee's ID to a rotation, starting
 * offset weeks into it.
 */
package com.calbeno.systemtest.utils.empworkrule;

import com.obritix.ejb.bbm.empworkrule.model.WorkResourceRotation;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workrules.model.Rotation;

public class WorkResourceRotationFactory {

	public static WorkResourceRotation createRotationResource(Employee employee, Rotation rotation, int offset) {
		WorkResourceRotation resourceRotation = new WorkResourceRotation();
		resourceRotation.setRotation(rotation);
		resourceRotation.setWorkResourceID(employee.getID());
		// The offset is stored unchanged, so zero starts at the rotation's first week.
		resourceRotation.setStartWeekOffSet(offset);
		return resourceRotation;
	}

}
