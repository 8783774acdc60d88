/*
 * Extends Skill with the raw media text kept beside the parsed skill.
 */
package com.calbeno.systemtest.utils.parser.model.organization.employee;

import com.obritix.ejb.bbm.skill.model.Skill;
import com.calbeno.test.utils.parser.TestExt;

public class SkillTestExt extends Skill implements TestExt {
	private String mediaStr;

	public String getMediaStr() {
		return mediaStr;
	}

	public void setMediaStr(String mediaStr) {
		this.mediaStr = mediaStr;
	}
}
