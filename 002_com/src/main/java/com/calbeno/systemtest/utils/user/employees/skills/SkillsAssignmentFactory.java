/*
 * Static builders for unsaved SkillAssignment and SkillAssignmentTestExt objects. The short
 * overloads pass down to one of two full builders that set the skill ID, times, proficiency,
 * priority and classification. When the short overloads fill in values, the start is now and the
 * end is null, and the defaults are proficiency 1, priority 1 and PRIMARY_SKILL. No builder sets
 * an ID. Only createSkillAssignment(ID, ID, Date, Date) sets the work resource.
 */
package com.calbeno.systemtest.utils.user.employees.skills;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.calbeno.systemtest.constants.db.Classification;
import com.calbeno.systemtest.utils.parser.model.organization.employee.SkillAssignmentTestExt;

import java.util.Date;

public class SkillsAssignmentFactory {
	
	public static SkillAssignment createDefaultSkillAssignment(ID skillID) {
		
		// Defaults are proficiency 1, priority 1, primary classification, a start of now and an
		// open end.
		SkillAssignment skillAssignment = createSkillAssignment(skillID, new Date(), null, 1, 1, Classification.PRIMARY_SKILL);
		
		return skillAssignment;
		
	}
	
	public static SkillAssignment createSkillAssignment(ID skillID, ID employeeID, Date startTime, Date endTime) {
		
		// Builds the default first and then overwrites the times and the employee. Proficiency,
		// priority and classification stay at their defaults.
		SkillAssignment skillAssignment = createDefaultSkillAssignment(skillID);
		
		skillAssignment.setStartTime(startTime);
		skillAssignment.setEndTime(endTime);
		skillAssignment.setWorkResourceID(employeeID);
		
		return skillAssignment;
		
	}
	
	/**
	 * This overload returns the Ext type and builds exactly what createSkillAssignmentExt with the
	 * same arguments builds.
	 */
	public static SkillAssignmentTestExt createSkillAssignment(ID skillID, double proficiency, int priority, Classification classif) {
		
		SkillAssignmentTestExt skillAssignment = createSkillAssignmentExt(skillID, new Date(), null, proficiency, priority, classif);
		
		return skillAssignment;
		
	}
	
	public static SkillAssignment createSkillAssignment(ID skillID, Date startTime, Date endTime, double proficiency, int priority, Classification classif) {
		
		SkillAssignment skillAssignment = new SkillAssignment();
		
		skillAssignment.setSkillID(skillID);
		skillAssignment.setStartTime(startTime);
		skillAssignment.setEndTime(endTime);
		skillAssignment.setProficiency(proficiency);
		skillAssignment.setPriority(priority);
		// The classification is stored as its integer ID, not as the enum.
		skillAssignment.setClassification(classif.getIntID());
		
		return skillAssignment;
		
	}
	
	public static SkillAssignmentTestExt createDefaultSkillAssignmentExt(ID skillID) {
		
		SkillAssignmentTestExt skillAssignment = createSkillAssignmentExt(skillID, new Date(), null, 1, 1, Classification.PRIMARY_SKILL);
		
		return skillAssignment;
		
	}
	
	public static SkillAssignmentTestExt createSkillAssignmentExt(ID skillID, double proficiency, int priority, Classification classif) {
		
		SkillAssignmentTestExt skillAssignment = createSkillAssignmentExt(skillID, new Date(), null, proficiency, priority, classif);
		
		return skillAssignment;
		
	}
	
	public static SkillAssignmentTestExt createSkillAssignmentExt(ID skillID, Date startTime, Date endTime, double proficiency, int priority, Classification classif) {
		
		SkillAssignmentTestExt skillAssignment = new SkillAssignmentTestExt();
		
		skillAssignment.setSkillID(skillID);
		skillAssignment.setStartTime(startTime);
		skillAssignment.setEndTime(endTime);
		skillAssignment.setProficiency(proficiency);
		skillAssignment.setPriority(priority);
		// The classification is converted to its integer ID, as in the plain builder.
		skillAssignment.setClassification(classif.getIntID());
		
		return skillAssignment;
		
	}

}
