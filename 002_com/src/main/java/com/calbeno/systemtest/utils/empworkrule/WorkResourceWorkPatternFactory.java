/*
 * Two overloads build an unsaved WorkResourceWorkPattern that ties an employee to a shift pattern.
 * The first takes its start time from the employee and leaves end time and preference unset. The
 * second takes the employee ID, both dates and the preference explicitly.
 */
package com.calbeno.systemtest.utils.empworkrule;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;

import java.util.Date;

public class WorkResourceWorkPatternFactory {

	public static WorkResourceWorkPattern createWorkPatternResources(Employee employee, ShiftPattern pattern) {
		WorkResourceWorkPattern wp = new WorkResourceWorkPattern();
		wp.setWorkPattern(pattern);
		wp.setStartTime(employee.getStartTime());
		// The pattern object and its ID are both stored, so pattern must not be null.
		wp.setWorkPatternSID(pattern.getID());
		wp.setWorkResourceID(employee.getID());
		return wp;
	}

	public static WorkResourceWorkPattern createWorkPatternResources(ID employeeId, ShiftPattern pattern, Date startDate, Date endDate, int preference) {
		WorkResourceWorkPattern wp = new WorkResourceWorkPattern();
		wp.setWorkPattern(pattern);
		wp.setWorkPatternSID(pattern.getID());
		wp.setWorkResourceID(employeeId);
		wp.setStartTime(startDate);
		// endDate is stored as given, so null leaves the end time unset.
		wp.setEndTime(endDate);
		wp.setPreference(preference);
		return wp;
	}

}
