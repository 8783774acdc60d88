package com.obritix.ejb.bbm.skill.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obritix.common.datatypes.ID;

import org.junit.Test;

public class SkillAssignmentTest
{
	private static SkillAssignment assignment(Object skillID, double proficiency)
	{
		SkillAssignment sa = new SkillAssignment();
		// The raw field setter lets the skill be a String, as read from the database.
		sa.setFieldValue(SkillAssignmentFieldInfo.SKILLASSIGNMENT_SKILLID, skillID);
		sa.setProficiency(proficiency);
		sa.setPriority(1);
		// Classification 0 is the baseline that the reserve-level test overrides.
		sa.setClassification(0);
		return sa;
	}

	@Test
	public void storedAndNewAssignmentOfTheSameSkillHaveEqualValue()
	{
		// read from the database the skill is text; set by a caller it is an ID
		String deid = "6F9619FF-8B86-D011-B42D-00C04FC964FF";
		SkillAssignment stored = assignment(deid, 0.5);
		// The same skill as text and as an ID with equal proficiency counts as equal value.
		assertTrue(assignment(ID.fromString(deid), 0.5).effectivityValueEqual(stored));
		// Only proficiency differs, 0.5 against 0.7.
		assertFalse(assignment(ID.fromString(deid), 0.7).effectivityValueEqual(stored));
	}

	/** Moving a skill from reserve level 1 to 2 is a change, so the periods must not be merged. */
	@Test
	public void changedReserveLevelIsNotEqualValue()
	{
		String deid = "6F9619FF-8B86-D011-B42D-00C04FC964FF";
		SkillAssignment reserve1 = assignment(deid, 0.5);
		reserve1.setClassification(SkillAssignment.RESERVE_SKILL_TYPE_1);
		SkillAssignment reserve2 = assignment(deid, 0.5);
		reserve2.setClassification(SkillAssignment.RESERVE_SKILL_TYPE_2);
		// Only the classification differs between the two.
		assertFalse(reserve2.effectivityValueEqual(reserve1));
	}
}
