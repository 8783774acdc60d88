/*
 * Turns the skills list page into a SkillsPageResult with one SkillTestExt per data row of the
 * list wrapper table. Page messages are read first, so they reach the result even when the table
 * is missing or has no rows; in those cases a null list is passed. Each row supplies its uid, its
 * name and the cells whose ids end in the media, description and organization suffixes.
 */
package com.calbeno.systemtest.utils.parser.organization.employee;

import com.obritix.common.datatypes.ID;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.constants.db.DBConstantsUtils;
import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.systemtest.utils.parser.model.organization.employee.SkillTestExt;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.helpers.ParserHelpers;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SkillsHtmlPageParser extends AbstractHtmlPageParser {

	private static final String SKILL_TABLE_IDENTIFIER = "workpaneListWrapper";
	/**
	 * Id prefix of data rows; rows whose id lacks it are not added to the result.
	 */
	private static final String SKILL_ROW_IDENTIFIER = "workpaneListr";
	/**
	 * Cells are matched by id suffix: c1 is read as media, c2 as description and c3 as
	 * organization.
	 */
	private static final String SKILL_ROW_MEDIA_TYPE_IDENTIFIER = "c1";
	private static final String SKILL_ROW_DESC_IDENTIFIER = "c2";
	private static final String SKILL_ROW_ORG_IDENTIFIER = "c3";

	public static final String PARSER_FACTORY_KEY = "com.calbeno.systemtest.utils.parser.organization.employee.SkillsHtmlPageParser";

	@Override
	public SkillsPageResult parsePage(HtmlPage htmlPage) throws Exception {
		PageMessageInfo messages = new PageMessageInfo(htmlPage);
		DomElement skillsTable = htmlPage.getElementById(SKILL_TABLE_IDENTIFIER);

		if (null == skillsTable)
			return new SkillsPageResult(htmlPage, messages, null);

		List<HtmlElement> skillRowList = skillsTable.getElementsByTagName("tr");

		if (skillRowList.isEmpty()) {
			return new SkillsPageResult(htmlPage, messages, null);
		} else {
			List<SkillTestExt> skillList = new ArrayList<SkillTestExt>();

			for (HtmlElement skillRow : skillRowList) {
				
				String prRowId = skillRow.getAttribute("id");
				// Each row is parsed before its id is checked. It is kept only when its id starts
				// with the data-row prefix and it has at least one td cell, which is what makes
				// the parse non-null.
				SkillTestExt skill = parseSkillFromRow(skillRow);
				
				if (StringUtils.startsWith(prRowId, SKILL_ROW_IDENTIFIER) && skill != null) {
					skillList.add(skill);
				}
			}

			return new SkillsPageResult(htmlPage, messages, skillList);
		}
	}

	@SuppressWarnings("unchecked")
	private SkillTestExt parseSkillFromRow(HtmlElement skillRow) throws Exception {
		List<HtmlElement> skillFieldList = skillRow.getElementsByTagName("td");

		if (skillFieldList.isEmpty()) {
			return null;
		}

		SkillTestExt skill = new SkillTestExt();
		
		// The uid is trimmed before the blank check, so a whitespace-only uid leaves the ID unset.
		String uid = skillRow.getAttribute("uid").trim();
		
		if (StringUtils.isNotBlank(uid)) {
			skill.setID(new ID(uid));
		}
		
		skill.setName(ParserHelpers.extractNameFromHtmlRow(skillRow));
		
		for (HtmlElement field : skillFieldList) {
			String fieldId = field.getAttribute("id");
			if (StringUtils.isBlank(fieldId)) {
				continue;
			}


			if (StringUtils.endsWith(fieldId, SKILL_ROW_MEDIA_TYPE_IDENTIFIER)) {
				skill.setMediaStr(field.getTextContent());
				// The cell text is kept as the media string and also resolved to a Media constant,
				// whose ID is stored.
				skill.setMediaID(DBConstantsUtils.getValueOf(Media.class,field.getTextContent()).getID());
			}

			if (StringUtils.endsWith(fieldId, SKILL_ROW_DESC_IDENTIFIER)) {
				skill.setDescription(field.getTextContent());
			}

			if (StringUtils.endsWith(fieldId, SKILL_ROW_ORG_IDENTIFIER)) {
				skill.setOrganizationName(field.getTextContent());
			}
		}

		return skill;
	}
}
