/*
 * Builds unsaved SkillAssignment objects for staffing profiles. Defaults are proficiency 1,
 * priority 1 and the primary-skill classification, and the owning template ID can be attached.
 */
package com.calbeno.systemtest.utils.user.staffingprofiles;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.calbeno.systemtest.constants.db.Classification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EmployeeTemplateSkillsAssignmentFactory {
	
	
	 public static SkillAssignment createDefaultSkillAssignment(ID skillID){
		 return createSkillAssignment(skillID, 1, 1, Classification.PRIMARY_SKILL);
	 }
		
	 public static SkillAssignment createSkillAssignment(ID skillID,ID employeeTemplateID){
		 SkillAssignment skillAssignment = createDefaultSkillAssignment(skillID);
		 skillAssignment.setWorkResourceID(employeeTemplateID);
		 return skillAssignment;
	 }

    /**
     * Makes one assignment per skill in iteration order, each carrying the same template ID, which
     * may be null as EmployeeTemplateUtils passes it. An empty collection yields an empty list.
     */
    public static List<SkillAssignment> createSkillAssignments(Collection<Skill> skills, ID employeeTemplateID){
    	List<SkillAssignment> list = new ArrayList<SkillAssignment>();
    	for (Skill skill : skills) {
    		SkillAssignment skillAssignment = createDefaultSkillAssignment(skill.getID());
    		 skillAssignment.setWorkResourceID(employeeTemplateID);
    		list.add(skillAssignment);
		}
    	     
        return list;
    }


    public static SkillAssignment createSkillAssignment(ID skillID, double proficiency, int priority, Classification classif){
        SkillAssignment skillAssignment = new SkillAssignment();
        skillAssignment.setSkillID(skillID);
        skillAssignment.setProficiency(proficiency);
        skillAssignment.setPriority(priority);
        // The classification enum is stored as its integer ID, not as the enum itself.
        skillAssignment.setClassification(classif.getIntID());
        return skillAssignment;

    }

	
}
