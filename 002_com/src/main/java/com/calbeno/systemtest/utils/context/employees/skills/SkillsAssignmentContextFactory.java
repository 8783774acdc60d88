/*
 * Creates SkillsAssignmentContext objects in memory, either empty apart from the organization or
 * filled with employees and skills. The name-based overloads first make a default organization and
 * then pass it to the matching Organization overload. Nothing is saved here.
 * SkillsAssignmentContextBuilder.buildContext later saves whatever still has no ID.
 */
package com.calbeno.systemtest.utils.context.employees.skills;

import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.systemtest.utils.organization.skills.SkillsUtils;
import com.calbeno.systemtest.utils.user.employees.profiles.EmployeeUtils;
import com.calbeno.test.utils.organization.OrganizationFactory;

import java.util.List;

public class SkillsAssignmentContextFactory {

    public static SkillsAssignmentContext createContext(String orgName) throws Exception {
        // This overload gives the organization a description formed by adding " Description" to
        // its name. The list-taking overload uses the single-argument default instead.
        Organization org = OrganizationFactory.createDefaultOrganization(orgName, orgName.concat(" Description"));
        return createContext(org);
    }

    /**
     * The context returned has no employees or skills, so callers add them before building.
     */
    public static SkillsAssignmentContext createContext(Organization org) throws Exception {
        SkillsAssignmentContext skillsContext = new SkillsAssignmentContext();
        skillsContext.setOrganization(org);                              
        return skillsContext;
    }
    
    public static SkillsAssignmentContext createContext(String orgName, List<Employee> employees, List<Skill> skills) throws Exception {
        Organization org = OrganizationFactory.createDefaultOrganization(orgName);
        return createContext(org, employees, skills);
    }
    
    /**
     * Every employee and skill gets this organization's ID, which replaces any ID already set.
     * Each is stored under its derived context key, so entries with the same key overwrite one
     * another.
     */
    public static SkillsAssignmentContext createContext(Organization org, List<Employee> employees, List<Skill> skills) throws Exception {
        SkillsAssignmentContext skillsContext = new SkillsAssignmentContext(); 
        skillsContext.setOrganization(org);
        employees.forEach((Employee employee)-> {
            employee.setOrganizationID(org.getID());
            skillsContext.addEmployee(EmployeeUtils.getEmployeeContextKey(employee), employee);
        });
        skills.forEach((Skill skill) -> {
            skill.setOrganizationID(org.getID());
            skillsContext.addSkill(SkillsUtils.getSkillContextKey(skill), skill);
        });
        return skillsContext;
    }
    
}
