/*
 * Builds a skills context by first running the employee builder, which also handles the
 * organization. It then gives each skill the organization ID if it has none and saves any skill
 * without an ID. The same context object is returned.
 */
package com.calbeno.systemtest.utils.context.employees.skills;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.calbeno.systemtest.utils.context.employees.EmployeesContextBuilder;
import com.calbeno.systemtest.utils.organization.skills.SkillsPersistenceUtils;

public class SkillsAssignmentContextBuilder {
  
    public static SkillsAssignmentContext buildContext(SkillsAssignmentContext skillsContext) throws Exception {
        // Must come first so the organization ID read next is already available.
        EmployeesContextBuilder.buildContext(skillsContext);
        ID orgID = skillsContext.getOrganizationId();
       
        for (Skill skill : skillsContext.getSkills()) {  
            if (skill.getOrganizationID() == null) {
                skill.setOrganizationID(orgID);
            }
            // Only unsaved skills are created, so skills that already have an ID are left
            // unchanged.
            if (skill.getID() == null) {
                ID skillID = SkillsPersistenceUtils.createSkill(skill);
                // The saved skill is read back, and its ID is copied onto the in-memory skill. The
                // string form of the returned ID goes into IDStr.
                Skill justCreatedSkill = SkillsPersistenceUtils.getSkillByID(skillID);
                skill.setIDStr(skillID.toString());
                skill.setID(justCreatedSkill.getID());
            }
        }
        return skillsContext;
    }
    
}
