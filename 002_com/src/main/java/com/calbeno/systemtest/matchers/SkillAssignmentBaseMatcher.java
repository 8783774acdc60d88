/*
 * Abstract base for skill assignment matchers that checks proficiency, priority and
 * classification. Subclasses add an identity check and supply describeTo.
 */
package com.calbeno.systemtest.matchers;

import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.calbeno.systemtest.constants.db.Classification;

import org.hamcrest.BaseMatcher;

public abstract class SkillAssignmentBaseMatcher extends BaseMatcher<SkillAssignment> {
	protected final double proficiency;
	protected final int priority;
	protected final Classification classification;

	public SkillAssignmentBaseMatcher(double proficiency, int priority, Classification classification) {
		this.proficiency = proficiency;
		this.priority = priority;
		this.classification = classification;
	}

	@Override
	public boolean matches(Object item) {
		SkillAssignment skillAssignment = (SkillAssignment) item;

		// Proficiency uses exact double equality with no tolerance, and the classification is
		// compared through its integer ID.
		return skillAssignment.getProficiency() == proficiency
			&& skillAssignment.getPriority() == priority
			&& skillAssignment.getClassification() == classification.getIntID();
	}
}
