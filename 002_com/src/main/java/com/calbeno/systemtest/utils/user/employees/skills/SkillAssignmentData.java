/*
 * Holds one table row of skill assignment data: a skill name, proficiency, priority and
 * classification. It turns that row into a SkillAssignment to save, or into a Hamcrest matcher for
 * checking saved data. A matcher can match either by a looked-up skill or by name alone.
 */
package com.calbeno.systemtest.utils.user.employees.skills;

import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.calbeno.systemtest.constants.db.Classification;
import com.calbeno.systemtest.matchers.WFMMatchers;

import java.util.Collection;
import java.util.Date;

import org.hamcrest.Matcher;

public class SkillAssignmentData {
	
	private String name;
	private double proficiency;
	private int priority;
	private Classification classification;
	
	public SkillAssignment createSkillAssignment(Employee employee, Collection<Skill> skills) {
		// findSkill returns null when no skill has this name, so getID then throws. The start time
		// is now and the end is left open (null).
		SkillAssignment skillAssignment = SkillsAssignmentFactory.createSkillAssignment(findSkill(name, skills).getID(), employee.getID(), new Date(), null);
		skillAssignment.setProficiency(proficiency);
		skillAssignment.setPriority(priority);
		skillAssignment.setClassification(classification.getIntID());
		
		return skillAssignment;
	}
	
	public static Skill findSkill(String skillName, Collection<Skill> skills) {
		// Names must match exactly. If several skills share a name, findAny may return any one of
		// them.
		return skills.stream().filter(skill -> skill.getName().equals(skillName)).findAny().orElse(null);
	}
	
	public Matcher<SkillAssignment> createMatcher(Collection<Skill> skills) {
		// Matches on the skill's field value ID 1, which is looked up from the given skills by
		// name.
		return WFMMatchers.skillAssignment(findSkill(name, skills).getFieldValueID(1), proficiency, priority, classification);
	}
	
	public Matcher<SkillAssignment> createMatcher() {
		// Matches by skill name directly, with no lookup against the organization's skills.
		return WFMMatchers.skillAssignment(name, proficiency, priority, classification);
	}
	
}
