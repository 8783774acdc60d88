package com.calbeno.systemtest.utils.parser.organization.employee;

import com.obritix.common.datatypes.ID;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.organization.employee.SkillTestExt;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds the skills parsed from a skills page, never with a null list.
 */
public class SkillsPageResult extends PageResult {

	protected List<SkillTestExt> skillList;

	public SkillsPageResult(HtmlPage htmlPage, PageMessageInfo pageMessages, List<SkillTestExt> skillList) {
		super(htmlPage, pageMessages);

		// A null list from the parser (no table or no rows) becomes an empty list, so callers can
		// stream without a null check.
		this.skillList = skillList != null ? skillList : new ArrayList<SkillTestExt>();
	}

	/**
	 * @return all {@link SkillTestExt}s in the result
	 */
	public List<SkillTestExt> getSkills() {
		return skillList;
	}

	/**
	 * @param skillName
	 * @return {@link SkillTestExt} with the given name present on the
	 *         SkillsSearchPage or null if it doesn't exist
	 */
	public SkillTestExt getSkillByName(String skillName) {
		// Exact, case-sensitive match; a skill whose name is null makes this throw.
		return skillList.stream().filter(e -> e.getName().equals(skillName)).findFirst().orElse(null);
	}

	/**
	 * 
	 * @param skillNameLike - the string that should be contains in
	 *                              the name of the skills from the final
	 *                              list.
	 * @return the list of skills that have in its name the skillNameLike substring
	 */
	public List<SkillTestExt> getSkillByNameLike(String skillNameLike) {
		// StringUtils.contains returns false for a null name or null search text, so neither
		// throws.
		return skillList.stream().filter(e -> StringUtils.contains(e.getName(), skillNameLike))
				.collect(Collectors.toList());
	}

	/**
	 * 
	 * @param skillID ID of the skill to find
	 * @return the skill with the given ID or null if it doesn't exist
	 */
	public SkillTestExt getSkillById(ID skillID) {
		// Skills parsed from rows without a uid have a null ID and would make this comparison
		// throw.
		return skillList.stream().filter(e -> e.getID().equals(skillID)).findFirst().orElse(null);
	}

}
