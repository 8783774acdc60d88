package com.calbeno.systemtest.utils.parser.model.organization.employee;

import com.obritix.ejb.bbm.skill.model.SkillAssignment;

/**
 * A skill assignment as read from a page or prepared for one: keeps the raw texts of the dates and
 * the classification next to the parsed values. Assignments in edit mode change a skill the
 * employee already has; the others are new.
 */
public class SkillAssignmentTestExt extends SkillAssignment {

	/**
	 * Defaults to false, so an assignment counts as new unless edit mode is set.
	 */
	private boolean editMode;
	private String skillName;
	/**
	 * Texts as shown or to be typed; they are set separately from the parsed dates and are not
	 * kept in step with them.
	 */
	private String startTimeStr;
	private String endTimeStr;
	private String classificationStr;

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public void setSkillName(String skillName) {
		this.skillName = skillName;
	}

	public void setStartTimeStr(String startTimeStr) {
		this.startTimeStr = startTimeStr;
	}

	public void setEndTimeStr(String endTimeStr) {
		this.endTimeStr = endTimeStr;
	}

	public void setClassificationStr(String classificationStr) {
		this.classificationStr = classificationStr;
	}
}
