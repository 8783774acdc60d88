/*
 * Matches a skill assignment by the name of its skill plus the base checks. The skill is resolved
 * from its ID through SkillsPersistenceUtils on every call to matches.
 */
package com.calbeno.systemtest.matchers;

import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.calbeno.systemtest.constants.db.Classification;
import com.calbeno.systemtest.utils.organization.skills.SkillsPersistenceUtils;

import java.text.MessageFormat;

import org.hamcrest.Description;

public class SkillAssignmentNoIDMatcher extends SkillAssignmentBaseMatcher {
	private final String name;

	public SkillAssignmentNoIDMatcher(String name, double proficiency, int priority, Classification classification) {
		super(proficiency, priority, classification);
		this.name = name;
	}

	@Override
	public boolean matches(Object item) {
		SkillAssignment skillAssignment = (SkillAssignment) item;

		// Any exception from the lookup or the comparison, including a null skill, is printed and
		// treated as a mismatch rather than propagated.
		try {
			Skill skill = SkillsPersistenceUtils.getSkillByID(skillAssignment.getSkillID());
			// The name check runs first, so the base checks are skipped when names differ.
			return skill.getName().equals(name) && super.matches(item);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void describeTo(Description description) {
		description.appendText(MessageFormat.format("Skill assignment [name: {0}, proficiency: {1}, priority: {2}, classification: {3}]",
				name,
				proficiency,
				priority,
				classification));
	}
}
