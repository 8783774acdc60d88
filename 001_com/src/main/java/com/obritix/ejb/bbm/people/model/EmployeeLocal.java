package com.obritix.ejb.bbm.people.model;

import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeFieldInfo;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Local date views of an employee's effective dates.
 */
public class EmployeeLocal
{
	/**
	 * Holds only a static helper, so no instance is ever made.
	 */
	private EmployeeLocal()
	{
	}

	/**
	 * Sets the local date of each effective date of the employee (start and end of employment,
	 * pay policy, job title, organization, supervisor, team lead, wage, proficiency and min/max
	 * effective dates), each taken in the time zone of the organization the employee was assigned
	 * to then, as read with the employee's organization assignments.
	 */
	public static void convertEffectivitiesToLocalDate(Employee employee)
	{
		Collection colWRAssignments = employee.getChildObjects(EmployeeFieldInfo.CHILD_WRASSIGNMENT);
		// A missing assignment collection is replaced by an empty list, so the conversion is never
		// handed null.
		employee.convertEffectivityDateAfterLoad(colWRAssignments == null ? new ArrayList() : colWRAssignments);
	}
}
