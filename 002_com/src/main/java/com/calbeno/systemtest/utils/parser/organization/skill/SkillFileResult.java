/*
 * Typed file result that holds the SkillTestExt objects read from a skills export.
 */
package com.calbeno.systemtest.utils.parser.organization.skill;

import com.calbeno.systemtest.utils.parser.model.organization.employee.SkillTestExt;
import com.calbeno.test.utils.parser.FileResult;

public class SkillFileResult extends FileResult<SkillTestExt> {

	public SkillFileResult() {
		
	}

}
