/*
 * Matches a skill assignment by skill ID on top of the base checks of proficiency, priority and
 * classification.
 */
package com.calbeno.systemtest.matchers;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.calbeno.systemtest.constants.db.Classification;

import java.text.MessageFormat;

import org.hamcrest.Description;

public class SkillAssignmentMatcher extends SkillAssignmentBaseMatcher {
	private final ID skillID;

	public SkillAssignmentMatcher(ID skillID, double proficiency, int priority, Classification classification) {
		super(proficiency, priority, classification);
		this.skillID = skillID;
	}

	@Override
	public boolean matches(Object item) {
		SkillAssignment skillAssignment = (SkillAssignment) item;

		// The ID is checked first, so the base checks only run when the skill IDs agree.
		return skillAssignment.getSkillID().equals(skillID)
				&& super.matches(item);
	}

	@Override
	public void describeTo(Description description) {
		// MessageFormat renders proficiency through a number format, so 1.0 prints as 1 and
		// 0.12345 as 0.123.
		description.appendText(MessageFormat.format("Skill assignment [skillID: {0}, proficiency: {1}, priority: {2}, classification: {3}]",
				skillID,
				proficiency,
				priority,
				classification));
	}
}
