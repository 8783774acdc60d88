package com.calbeno.systemtest.utils.organization.skills;

import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.systemtest.matchers.WFMMatchers;

import java.util.Objects;

import org.hamcrest.Matcher;

/**
 * One skill row of a step table or of the skills page: name, description, organization name and
 * media. Two rows are equal when all four are equal.
 */
public class SkillData {

	private String name;
	private String description;
	private String organization;
	private Media media;

	public SkillData(String name, String description, String organization, Media media) {
		this.name = name;
		this.description = description;
		this.organization = organization;
		this.media = media;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getOrganization() {
		return organization;
	}

	public Media getMedia() {
		return media;
	}

	/**
	 * The organization is the one the caller looked up by this row's organization name.
	 */
	public Skill createSkill(Organization organization) {
		// media must be set; a null media throws here and in createMatcher, while equals and
		// hashCode accept null fields.
		return SkillsFactory.createSkill(name, description, media.getID(), organization.getID());
	}

	public Matcher<Skill> createMatcher() {
		// The matcher checks the organization by name, while createSkill uses the ID of the
		// organization passed in.
		return WFMMatchers.skill(name, description, organization, media.getID());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof SkillData)) {
			return false;
		}
		SkillData other = (SkillData) obj;
		// Media is compared with ==, so rows match only when both hold the same Media instance.
		return Objects.equals(name, other.name) && Objects.equals(description, other.description)
				&& Objects.equals(organization, other.organization) && media == other.media;
	}

	@Override
	public int hashCode() {
		// Uses the same four fields as equals, so equal rows hash alike.
		return Objects.hash(name, description, organization, media);
	}

	@Override
	public String toString() {
		return "SkillData [name=" + name + ", description=" + description + ", organization=" + organization + ", media=" + media + "]";
	}
}
