/*
 * Matches a skill by name, description, organization name and media ID. Before comparing, matches
 * rewrites the actual skill's media ID into integer form when it is not already, so the skill
 * passed in is changed by matching.
 */
package com.calbeno.systemtest.matchers;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.skill.model.Skill;

import java.text.MessageFormat;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;

public class SkillMatcher extends BaseMatcher<Skill> {
	private final String name;
	private String description;
	private String organization;
	private final ID mediaID;

	SkillMatcher(String name, String description, String organization, ID mediaID) {
		this.name = name;
		this.description = description;
		this.organization = organization;
		this.mediaID = mediaID;
	}

	@Override
	public boolean matches(Object item) {
		Skill skill = (Skill) item;
		// Must run before the media ID comparison below so that comparison sees the converted
		// form.
		normaliseSkillMediaID(skill);

		// Calls equals on each expected field, so a null expected name, description, organization
		// or media ID throws.
		return name.equals(skill.getName())
				&& description.equals(skill.getDescription())
				&& organization.equals(skill.getOrganizationName())
				&& mediaID.equals(skill.getMediaID());
	}

	private void normaliseSkillMediaID(Skill skill) {
		if (!skill.getMediaID().isInt())
			skill.setMediaID(Skill.convertStr2MediaID(skill.getMediaID().toString()));
	}

	@Override
	public void describeTo(Description desc) {
		desc.appendText(MessageFormat.format("Skill [Name={0}, Description={1}, Organization={2}, MediaID={3}]", name, description, organization, mediaID));
	}
}
