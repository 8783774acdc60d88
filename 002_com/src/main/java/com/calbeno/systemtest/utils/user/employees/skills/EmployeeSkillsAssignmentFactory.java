/*
 * Builds unsaved skill assignments for tests, either as plain SkillAssignment objects or as
 * SkillAssignmentTestExt objects for the page utilities. The shorter overloads fill in defaults:
 * the employee default start date, no end date, proficiency 1.0, priority 1 and the primary-skill
 * classification. They then delegate to the full six-argument forms, which set every field.
 */
package com.calbeno.systemtest.utils.user.employees.skills;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.calbeno.systemtest.constants.db.Classification;
import com.calbeno.systemtest.utils.context.employees.EmployeesContextBuilder;
import com.calbeno.systemtest.utils.parser.model.organization.employee.SkillAssignmentTestExt;

import java.util.Date;

public class EmployeeSkillsAssignmentFactory {

	public static SkillAssignment createDefaultSkillAssignment(ID skillID) {
		SkillAssignment skillAssignment;
		// The start is EmployeesContextBuilder.DEFAULT_EMPLOYEE_START_DATE and the end is null, so
		// no end time is set.
		skillAssignment = EmployeeSkillsAssignmentFactory.createSkillAssignment(skillID, EmployeesContextBuilder.DEFAULT_EMPLOYEE_START_DATE, null, 1d, 1, Classification.PRIMARY_SKILL);
		return skillAssignment;
	}

	public static SkillAssignment createSkillAssignment(ID skillID, ID employeeID, Date startTime, Date endTime) {
		SkillAssignment skillAssignment;
		// Starts from the defaults, then replaces both dates and binds the assignment to the
		// employee through its work resource ID. Proficiency, priority and classification stay at
		// their defaults.
		skillAssignment = createDefaultSkillAssignment(skillID);
		skillAssignment.setStartTime(startTime);
		skillAssignment.setEndTime(endTime);
		skillAssignment.setWorkResourceID(employeeID);
		return skillAssignment;
	}

	public static SkillAssignment createSkillAssignment(ID skillID, Date startTime, Date endTime, double proficiency, int priority, Classification classif) {
		SkillAssignment skillAssignment;
		skillAssignment = new SkillAssignment();
		skillAssignment.setSkillID(skillID);
		skillAssignment.setStartTime(startTime);
		skillAssignment.setEndTime(endTime);
		skillAssignment.setProficiency(proficiency);
		skillAssignment.setPriority(priority);
		// The classification is stored as its integer ID, so classif must not be null.
		skillAssignment.setClassification(classif.getIntID());
		return skillAssignment;
	}

	public static SkillAssignmentTestExt createDefaultSkillAssignmentExt(ID skillID) {
		SkillAssignmentTestExt skillAssignment;
		skillAssignment = EmployeeSkillsAssignmentFactory.createSkillAssignmentExt(skillID, EmployeesContextBuilder.DEFAULT_EMPLOYEE_START_DATE, null, 1d, 1, Classification.PRIMARY_SKILL);
		return skillAssignment;
	}

	public static SkillAssignmentTestExt createSkillAssignmentExt(ID skillID, Date startTime, Date endTime) {
		SkillAssignmentTestExt skillAssignment;
		// Keeps the default rating values (1.0, priority 1, primary skill) but takes the dates
		// from the caller.
		skillAssignment = createSkillAssignmentExt(skillID, startTime, endTime, 1d, 1, Classification.PRIMARY_SKILL);
		return skillAssignment;
	}

	public static SkillAssignmentTestExt createSkillAssignmentExt(ID skillID, double proficiency, int priority, Classification classif) {
		SkillAssignmentTestExt skillAssignment;
		// Uses the default start date and no end time, but takes the rating values from the
		// caller.
		skillAssignment = createSkillAssignmentExt(skillID, EmployeesContextBuilder.DEFAULT_EMPLOYEE_START_DATE, null, proficiency, priority, classif);
		return skillAssignment;
	}

	/**
	 * Matches createSkillAssignment field for field but sets no work resource ID.
	 */
	public static SkillAssignmentTestExt createSkillAssignmentExt(ID skillID, Date startTime, Date endTime, double proficiency, int priority, Classification classif) {
		SkillAssignmentTestExt skillAssignment;
		skillAssignment = new SkillAssignmentTestExt();
		skillAssignment.setSkillID(skillID);
		skillAssignment.setStartTime(startTime);
		skillAssignment.setEndTime(endTime);
		skillAssignment.setProficiency(proficiency);
		skillAssignment.setPriority(priority);
		skillAssignment.setClassification(classif.getIntID());
		return skillAssignment;
	}

}
