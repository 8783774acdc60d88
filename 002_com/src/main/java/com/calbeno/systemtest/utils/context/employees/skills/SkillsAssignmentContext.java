/*
 * Adds a map of skills, keyed by string, to an employee context, with lookups by key or by skill
 * ID. Lookups by key return null for unknown keys. SkillsAssignmentContextBuilder saves these
 * skills after the employees are built.
 */
package com.calbeno.systemtest.utils.context.employees.skills;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.calbeno.systemtest.utils.context.employees.EmployeesContext;
import com.calbeno.systemtest.utils.organization.skills.SkillsUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SkillsAssignmentContext extends EmployeesContext {
    
    private Map<String, Skill> skillsMap = new HashMap<>();
    
    public void addSkill(String name, Skill skill) {
        skillsMap.put(name, skill);
    }
    
    public void addSkill(Skill skill) {
        // The key is derived from the skill, so two skills with the same key leave only the later
        // one.
        skillsMap.put(SkillsUtils.getSkillContextKey(skill), skill);
    }
    
    public Skill getSkill(String name) {
        return skillsMap.get(name);
    }   
    
    public Collection<Skill> getSkills() {
        return skillsMap.values();
    }    
    
    public Map<String, Skill> getSkillsMap() {
        return skillsMap;
    }

    public void setSkillsMap(Map<String, Skill> skillsMap) {
        this.skillsMap = skillsMap;
    }
    
   public ID getSkillID(String name) {
        if (!skillsMap.containsKey(name)) {
            return null;
        }
        return skillsMap.get(name).getID();
    }

    /**
     * This is a linear scan over the map values. It returns null when no skill matches, and if
     * several match, which one comes back depends on HashMap order.
     */
    public Skill getSkillByID(ID skillID) {
        return skillsMap.values().stream()
                .filter(e -> e.getID().equals(skillID))
                .findFirst().orElse(null);
    }
   
}
