/*
 * Static helpers that create, delete and read skill assignments. The calls that do work go to the
 * skill manager from WfmRemoteEjbFactory. Reads are keyed by employee ID.
 */
package com.calbeno.systemtest.utils.user.employees.skills;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

public class SkillsAssignmentPersistenceUtils {

	public static ID createSkillAssignment(SkillAssignment skill) throws Exception {
		return WfmRemoteEjbFactory.getSkillManager().createSkillAssignment(skill);
	}
	
	public static Collection<ID> createSkillAssignments(Collection<SkillAssignment> skills) throws Exception {
		return WfmRemoteEjbFactory.getSkillManager().createSkillAssignments(skills);
	}
	
	public static SkillAssignment getSkillAssignmentByID(ID skillID) throws Exception {
		
		return null;
		
	}
	
	public static Collection<SkillAssignment> getSkillAssignmentsByIDs(Collection<ID> skillIDs) throws Exception {
		
		return null;
		
	}
	
	public static void deleteSkillAssignment(ID skillID) throws Exception {
		// A single delete is wrapped in a one-element set, so both deletes share the batch path.
		deleteSkillAssignments(Collections.singleton(skillID));
	}
	
	public static void deleteSkillAssignments(Collection<ID> skillsIDs) throws Exception {		
		WfmRemoteEjbFactory.getSkillManager().deleteSkillAssignments(skillsIDs);
	}
	
	public static Collection<Skill> getSkillsByEmployee(ID employeeId) throws Exception {
		// Requests skills for this one employee only, passing null for the other two arguments.
		// The result is that employee's map entry, which is null if the map has no such key.
		HashMap<ID, Collection<Skill>> employeeSkills = WfmRemoteEjbFactory.getSkillManager().getSkillsForWorkResources(Collections.singletonList(employeeId), null, null);
		return employeeSkills.get(employeeId);
	}
	
	public static Collection<SkillAssignment> getSkillAssignmentsByEmployee(ID employeeId) throws Exception {
		// Callers in the step definitions treat a null result as meaning the employee has no
		// assignments.
		return WfmRemoteEjbFactory.getSkillManager().getSkillAssignments(employeeId, null, null);
	}
}
