/*
 * Holds one data row that names an employee, a shift pattern and a preference.
 * createWorkResourceWorkPattern looks the employee and the pattern up in the given organization
 * and builds an unsaved assignment through WorkResourceWorkPatternFactory. It then sets the
 * preference on that assignment.
 */
package com.calbeno.systemtest.utils.empworkrule;

import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.calbeno.systemtest.utils.workadministration.workrule.workpatterns.WorkPatternsPersistenceUtils;
import com.calbeno.systemtest.utils.workresource.employee.EmployeeData;

import java.util.Collection;

public class EmployeeShiftPatternData {
	private String firstName;
	private String lastName;
	private String shiftPattern;
	private int preference;

	public WorkResourceWorkPattern createWorkResourceWorkPattern(Organization organization) throws Exception {
		WorkResourceWorkPattern workResourceWorkPattern = WorkResourceWorkPatternFactory.createWorkPatternResources(
				EmployeeData.findEmployee(firstName, lastName, organization),
				findShiftPattern(shiftPattern, organization)
		);
		// The factory overload used above leaves preference unset, so it is applied here.
		workResourceWorkPattern.setPreference(preference);
		return workResourceWorkPattern;
	}

	private static ShiftPattern findShiftPattern(String shiftPatternName, Organization organization) throws Exception {
		Collection<ShiftPattern> shiftPatterns = WorkPatternsPersistenceUtils.getShiftPatternsByOrgId(organization.getID());
		// The name must match exactly, and with duplicate names any of them may be returned. If
		// nothing matches, null is returned and passed to the factory, which calls getID on it.
		return shiftPatterns.stream().filter(shiftPattern -> shiftPattern.getName().equals(shiftPatternName)).findAny().orElse(null);
	}
}
