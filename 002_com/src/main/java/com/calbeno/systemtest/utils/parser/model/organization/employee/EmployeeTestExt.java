/*
 * Extends Employee to track an employee's skill assignments as a list, plus two ID lists for
 * skills added and removed since the list was last set. setSkillAssignments resets both lists.
 * addSkillAssignment and removeSkillAssignment then keep them in step, so an ID moves between the
 * two as a skill is added and removed.
 */
package com.calbeno.systemtest.utils.parser.model.organization.employee;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.workresource.model.Employee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class EmployeeTestExt extends Employee {

	private List<SkillAssignmentTestExt> skillAssignments = new ArrayList<>();
	private List<ID> addedSkillsIDs = new ArrayList<>();
	private List<ID> removedSkillsIDs = new ArrayList<>();
	private boolean numChatReadOnly = false;

	public List<SkillAssignmentTestExt> getSkillAssignments() {
		return Collections.unmodifiableList(skillAssignments);
	}

	public void setSkillAssignments(List<SkillAssignmentTestExt> skillAssignments) {
		this.skillAssignments = skillAssignments;
		removedSkillsIDs.clear();
		// Only assignments not in edit mode count as added, so a freshly loaded list yields added
		// IDs for new skills only and an empty removed list.
		addedSkillsIDs = this.skillAssignments.stream().filter(e -> !e.isEditMode()).map(SkillAssignment::getSkillID)
				.collect(Collectors.toList());
	}

	public void addSkillAssignment(SkillAssignmentTestExt skillAssignment) {
		final ID skillID = skillAssignment.getSkillID();
		// Edit-mode assignments go into the list without being recorded as added. Duplicate adds
		// record the ID twice.
		if (!skillAssignment.isEditMode()) {
			addedSkillsIDs.add(skillID);
		}
		// Cancels one earlier removal. Example: remove A leaves removed [A]; add A then gives
		// removed [] and added [A].
		removedSkillsIDs.remove(skillID);
		skillAssignments.add(skillAssignment);
	}

	public void removeSkillAssignment(ID skillID) {
		final SkillAssignmentTestExt assignedSkill = getAssignedSkillByID(skillID);
		if (null != assignedSkill) {
			skillAssignments.remove(assignedSkill);
		}
		// The ID is recorded as removed even when no assignment matched. Only the first matching
		// assignment and the first added occurrence are dropped.
		removedSkillsIDs.add(skillID);
		addedSkillsIDs.remove(skillID);
	}

	public int getAssignedSkillsCount() {
		return skillAssignments.size();
	}

	public List<ID> getAssignedSkillsIDs() {
		return skillAssignments.stream().map(SkillAssignment::getSkillID).collect(Collectors.toList());
	}

	public List<ID> getAddedSkillsIDs() {
		return Collections.unmodifiableList(addedSkillsIDs);
	}

	public List<ID> getRemovedSkillsIDs() {
		return Collections.unmodifiableList(removedSkillsIDs);
	}

	public SkillAssignmentTestExt getAssignedSkillByID(ID skillID) {
		return skillAssignments.stream().filter(e -> e.getSkillID().equals(skillID)).findFirst().orElse(null);
	}

	public String getEmployeeContextKey() {
		// The names are joined with no separator, so "An"+"nLee" and "Ann"+"Lee" give the same
		// key, and a null name contributes "null".
		return getFirstName() + getLastName();
	}

	public boolean isNumChatReadOnly() {
		return numChatReadOnly;
	}

	public void setNumChatReadOnly(boolean numChatReadOnly) {
		this.numChatReadOnly = numChatReadOnly;
	}
}
