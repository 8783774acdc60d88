/*
 * Builds one assignment through EmployeeSkillsAssignmentFactory, saves it through
 * SkillsAssignmentPersistenceUtils, and writes the generated ID back into the returned object.
 */
package com.calbeno.systemtest.utils.user.employees.skills;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;

import java.util.Date;

public class SkillsAssignmentUtils {
	
	public static SkillAssignment createAndSaveSkillAssignment(ID employeeID, ID skillsID) throws Exception{
		
		SkillAssignment skill = EmployeeSkillsAssignmentFactory.createDefaultSkillAssignment(skillsID);
		// The default builder takes only the skill ID, so the employee has to be set before the
		// save.
		skill.setWorkResourceID(employeeID);
		
		ID sAssignmentID = SkillsAssignmentPersistenceUtils.createSkillAssignment(skill);
		// The saved ID is written back so the caller can delete or look up this assignment later.
		skill.setID(sAssignmentID);
		
		return skill;
		
	}
	
	public static SkillAssignment createAndSaveSkillAssignment(ID employeeID, ID skillsID, Date startTime, Date endTime) throws Exception{
		
		SkillAssignment skill = EmployeeSkillsAssignmentFactory.createSkillAssignment(skillsID, employeeID, startTime, endTime);
		
		ID sAssignmentID = SkillsAssignmentPersistenceUtils.createSkillAssignment(skill);
		skill.setID(sAssignmentID);
		
		return skill;
		
	}

}
