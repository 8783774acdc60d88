/*
 * Turns HtmlUnit pages that show staffing profiles into StaffingProfileTestExt objects, wrapped in
 * a StaffingProfilesPageResult with the page's messages. parsePage looks at which tables the page
 * has and sends it to the list parser, the edit-form parser, or a result that holds only the
 * messages. The list parser hands each profile row to parseStaffingProfileFromRow, which finds
 * each cell by the suffix of its id. The edit-form parser reads inputs from fixed cell positions,
 * then gathers assignment rule names and skill assignments. Numbers that cannot be parsed are
 * stored as -9999 or -9999.0.
 */
package com.calbeno.systemtest.utils.parser.user.staffingprofiles;

import com.obritix.common.datatypes.ID;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlTable;
import com.gargoylesoftware.htmlunit.html.HtmlTableCell;
import com.calbeno.systemtest.constants.db.Classification;
import com.calbeno.systemtest.constants.db.DBConstantsUtils;
import com.calbeno.systemtest.utils.LocalizationUtils;
import com.calbeno.systemtest.utils.parser.model.organization.employee.SkillAssignmentTestExt;
import com.calbeno.systemtest.utils.parser.model.user.staffingprofiles.StaffingProfileTestExt;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.helpers.ParserHelpers;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class StaffingProfilesHtmlPageParser extends AbstractHtmlPageParser {
	
	
	// ********************** Tables identifiers
	// Main staffing profiles table container
	public static final String SP_TABLE_IDENTIFIER				= "tableRef";

	// List of staffing profiles rows identifier
	public static final String SP_ROW_IDENTIFIER				= "tabler";
	
	// Edit form Tables constants

	// Edit form staffing profiles table container
	public static final String SP_EDIT_FORM_TABLE_IDENTIFIER	= "formTwoColumn_wrapper_tbl_id";

	// Edit form assigment rules table container
	public static final String SP_ARULES_TABLE_IDENTIFIER		= "assignmentRuleTableRef";

	// List of assigment rules rows identifier
	public static final String SP_ARULES_ROW_IDENTIFIER			= "assignmentRuleTabler";

	// Edit form skills assignment table container
	public static final String SP_SKILLS_TABLE_IDENTIFIER	= "skillsTableRef";

	// List of skills assignment rows identifier
	public static final String SP_SKILLS_ROW_IDENTIFIER		= "skillsTabler";

 	// ************************** Staffing profiles rows fields IDs
	// Skill row fields identifier
	public static final String SKILL_ROW_PROFICIENCY_IDENTIFIER = "c1";	
	/**
	 * The skill cell suffixes reuse "c1" to "c3", but they are only checked inside skill rows, so
	 * they never meet the profile row suffixes below.
	 */
	public static final String SKILL_ROW_PRIORITY_IDENTIFIER = "c2";	
	public static final String SKILL_ROW_CLASSIF_IDENTIFIER = "c3";	
 	
	// Staffing profiles row fields identifier
	public static final String SP_ROW_WORK_PATTERN_IDENTIFIER = "c1";
	public static final String SP_ROW_ORG_IDENTIFIER = "c2";
	public static final String SP_ROW_WAGE_IDENTIFIER = "c3";
	public static final String SP_ROW_PROFICIENCY_IDENTIFIER = "c4";
	public static final String SP_ROW_CHAT_IDENTIFIER = "c5";
	public static final String SP_ROW_ARULES_IDENTIFIER = "c6";
	public static final String SP_ROW_SKILLS_IDENTIFIER = "c7";
	public static final String SP_ROW_MIN_RATIO_IDENTIFIER = "c8";
	public static final String SP_ROW_MAX_RATIO_IDENTIFIER = "c9";
	/**
	 * Cells are matched with endsWith, so an id ending in "c11" does not match "c1": its last two
	 * characters are "11".
	 */
	public static final String SP_ROW_MIN_NO_IDENTIFIER = "c10";
	public static final String SP_ROW_MAX_NO_IDENTIFIER = "c11";
	
	// Number of cells in a campaign staffing profile row
	public static final int SP_CAMPAIGN_CELLS_NUM = 12;
	
	// Strings to skip rows
	// Get generic staffing profiles name
	public static final String SP_CAMPAIGN_SKIP_ROW_IDENTIFIER = LocalizationUtils.getMessage("com.obritix.web.fs.l10n.FsWebBundle", "FS_TOTAL_STAFFING_PROFILES");
	
	/**
	 * Holds this class's fully qualified name.
	 */
	public final static String PARSER_FACTORY_KEY = 
			"com.calbeno.systemtest.utils.parser.user.staffingprofiles.StaffingProfilesHtmlPageParser";

	
	@Override
	public StaffingProfilesPageResult parsePage(HtmlPage htmlPage) throws Exception {
		StaffingProfilesPageResult spResult = null;
		
		// The list check runs first, so a page that has both the list table and the edit-form
		// tables is parsed as a list.
		if(isListOfOrganizationPage(htmlPage)) {
			spResult = parseListPage(htmlPage);
		}
		else if(isEditFormPage(htmlPage)) {
			spResult = parseEditFormPage(htmlPage);
		}
		else {
			// Any other page still gets its messages, with an empty profile list.
			PageMessageInfo messages = new PageMessageInfo(htmlPage);
			spResult = new StaffingProfilesPageResult(htmlPage, messages, null);
		}
		return spResult;
	}

	/**
	 * If the list table is missing or has no rows, the result has an empty list and campaign mode
	 * stays false.
	 */
	public StaffingProfilesPageResult parseListPage(HtmlPage htmlPage) throws Exception {
		boolean campaignMode = false;
		PageMessageInfo messages = new PageMessageInfo(htmlPage);
		DomElement spTable = htmlPage.getElementById(SP_TABLE_IDENTIFIER);
		if(null == spTable) {
			return new StaffingProfilesPageResult(htmlPage, messages, null);
		}
		// This returns every descendant tr, so rows are picked out below by their id prefix.
		List<HtmlElement> spRowList = spTable.getElementsByTagName("tr");
		
		if(spRowList.isEmpty()) {
			return new StaffingProfilesPageResult(htmlPage, messages, null);
		}
		
		List<StaffingProfileTestExt> spList = new ArrayList<>();
		
		for (HtmlElement spRow : spRowList) {
			String spRowId = spRow.getAttribute("id");
			
			// Not valid staffing profile row
			if(!StringUtils.startsWith(spRowId, SP_ROW_IDENTIFIER)) {
				continue;
			}
			
			StaffingProfileTestExt sp = parseStaffingProfileFromRow(spRow);
			
			// Not valid staffing profile row
			if(null == sp) {
				continue;
			}
			
			// Skip campaign totals
			if(StringUtils.equals(sp.getName(), SP_CAMPAIGN_SKIP_ROW_IDENTIFIER)) {
				campaignMode = true;
				continue;
			}

			spList.add(sp);
		}
		
		StaffingProfilesPageResult spResult = new StaffingProfilesPageResult(htmlPage, messages, spList);
		spResult.setCampaignMode(campaignMode);
		
		return spResult;
	}
	
	/**
	 * The cast assumes the element with the form table id is a table element. The profile fields
	 * come from column 1 of rows 1 to 6, using zero-based indices, so a change to the form layout
	 * shifts every read below.
	 */
	public StaffingProfilesPageResult parseEditFormPage(HtmlPage htmlPage) throws Exception {
		PageMessageInfo messages = new PageMessageInfo(htmlPage);
		HtmlTable spTable = (HtmlTable) htmlPage.getElementById(SP_EDIT_FORM_TABLE_IDENTIFIER);
		if(null == spTable) {
			return new StaffingProfilesPageResult(htmlPage, messages, null);
		}

		StaffingProfileTestExt spTestExt = new StaffingProfileTestExt();

		// staffingProfileName
		HtmlTableCell spCell = spTable.getCellAt(1, 1);
		spTestExt.setName(ParserHelpers.getHtmlInputValueByName(spCell, "staffingProfileName"));

		// staffingProfileWP
		spCell = spTable.getCellAt(2, 1);
		spTestExt.setWorkPatternStr(ParserHelpers.getHtmlInputValueByName(spCell, "staffingProfileWP"));

		// wageAmount
		spCell = spTable.getCellAt(3, 1);
		String wageValue = ParserHelpers.getHtmlInputValueByName(spCell, "wageAmount");
		spTestExt.setWageStr(wageValue);
		// Both the raw text and the parsed number are kept. Text such as "12,5" does not parse, so
		// the number becomes -9999.0.
		spTestExt.setWage(NumberUtils.toDouble(wageValue,-9999.0));
		
		// staffingProfileOrg
		spCell = spTable.getCellAt(4, 1);
		spTestExt.setOrganizationStr(ParserHelpers.getHtmlInputValueByName(spCell, "staffingProfileOrg"));
		
		// staffingProfilProficienty
		spCell = spTable.getCellAt(5, 1);
		// The input name is spelled "proficienty" here and must match the page exactly.
		String profValue = ParserHelpers.getHtmlInputValueByName(spCell, "proficienty");
		spTestExt.setProficiencyStr(profValue);
		spTestExt.setProficiency(NumberUtils.toDouble(profValue,-9999.0));

		// staffingProfilChat sessions
		spCell = spTable.getCellAt(6, 1);
		String chatValue = ParserHelpers.getHtmlInputValueByName(spCell, "chatsessions");
		spTestExt.setChatSessionsStr(chatValue);
		spTestExt.setChatSessions(NumberUtils.toInt(chatValue,-9999));
		
		// Assignment rules table
		DomElement aRulesTable = htmlPage.getElementById(SP_ARULES_TABLE_IDENTIFIER);
		List<String> aRulesList = new ArrayList<>();

		// The table can still be absent when this method is called directly instead of through
		// parsePage; the profile then gets an empty rule list.
		if(null != aRulesTable) {
			List<HtmlElement> aRulesRowList = aRulesTable.getElementsByTagName("tr");
			aRulesRowList = aRulesRowList.stream()
					.filter(e -> StringUtils.startsWith(e.getAttribute("id"), SP_ARULES_ROW_IDENTIFIER))
					.collect(Collectors.toList());
			
			for (HtmlElement aRuleRow : aRulesRowList) {
				String aRuleName = ParserHelpers.extractNameFromHtmlRow(aRuleRow);
				// Rows whose extracted name is blank are dropped.
				if(StringUtils.isNotBlank(aRuleName)) {
					aRulesList.add(aRuleName);
				}
			}
		}
		spTestExt.setAssignmentRules(aRulesList);
		
		//Now handle the skills table
		DomElement skillsTable = htmlPage.getElementById(SP_SKILLS_TABLE_IDENTIFIER);
		List<SkillAssignmentTestExt> sAssignmentList = new ArrayList<>();

		if(null != skillsTable) {
			List<HtmlElement> skillRowList = skillsTable.getElementsByTagName("tr");
			for (HtmlElement skillRow : skillRowList) {
				String prRowId = skillRow.getAttribute("id");
				
				// Not valid skill record row
				if(!StringUtils.startsWith(prRowId, SP_SKILLS_ROW_IDENTIFIER)) {
					continue;
				}
				
				List<HtmlElement> sAssignmentFieldList = skillRow.getElementsByTagName("td");
				if(sAssignmentFieldList.isEmpty()) {
					continue;
				}
				
				SkillAssignmentTestExt sAssignment = new SkillAssignmentTestExt();
				
				// The uid is used both as the skill ID and inside the input names below. It is
				// used in those names even when it is blank.
				String uid = skillRow.getAttribute("uid").trim();
				if(StringUtils.isNotBlank(uid)) {
					sAssignment.setSkillID(new ID(uid));
				}	
					
				sAssignment.setSkillName(ParserHelpers.extractNameFromHtmlRow(skillRow));
					
				for (HtmlElement field : sAssignmentFieldList) {
					String fieldId = field.getAttribute("id");
					
					if (StringUtils.isBlank(fieldId)) {
						continue;
					}
								
					// proficiency value
					if (StringUtils.endsWith(fieldId, SKILL_ROW_PROFICIENCY_IDENTIFIER)) {
						// Input names embed the row uid; for uid "42" this looks for
						// "skillsTable_42_proficiencyPC".
						String inputName = String.format("skillsTable_%s_proficiencyPC", uid);
						String stValue = ParserHelpers.getHtmlInputValueByName(field, inputName);
						sAssignment.setProficiency(NumberUtils.toDouble(stValue,-9999.0));
					}
					
					// priority value
					if (StringUtils.endsWith(fieldId, SKILL_ROW_PRIORITY_IDENTIFIER)) {
						String inputName = String.format("skillsTable_%s_priorityPC", uid);
						String stValue = ParserHelpers.getHtmlInputValueByName(field, inputName);
						sAssignment.setPriority(NumberUtils.toInt(stValue,-9999));						
					}					
	
					// classification value
					if (StringUtils.endsWith(fieldId, SKILL_ROW_CLASSIF_IDENTIFIER)) {
						String inputName = String.format("selectionClassification_%s", uid);
						String stValue = ParserHelpers.getHtmlInputValueByName(field, inputName);
						
						sAssignment.setClassificationStr(stValue);
						// A classification text with no matching constant is stored as -9999 in
						// the numeric field, while the raw text is still kept.
						Classification classif = DBConstantsUtils.getValueOf(Classification.class, stValue);
						sAssignment.setClassification(null == classif ? -9999 : classif.getIntID());		
					}															
				}
																		
				sAssignmentList.add(sAssignment);
			}
			
		}
		spTestExt.setSkillAssignments(sAssignmentList);
		
		List<StaffingProfileTestExt> spList = new ArrayList<>();
		spList.add(spTestExt);
		
		StaffingProfilesPageResult spResult = new StaffingProfilesPageResult(htmlPage, messages, spList);
		spResult.setFormMode(true);
		
		return spResult;
	}


	/**
	 * Returns null for a row with no td cells. Otherwise it builds a profile, sets campaign mode
	 * when the row has exactly 12 child elements, and fills each field from the cell whose id ends
	 * with that field's suffix. Cells without an id are skipped.
	 */
	public StaffingProfileTestExt parseStaffingProfileFromRow(HtmlElement spRow) throws Exception {
		
		List<HtmlElement> spFieldList = spRow.getElementsByTagName("td");
		if(spFieldList.isEmpty()) {
			return null;
		}
		
		StaffingProfileTestExt sp = new StaffingProfileTestExt();
		if(spRow.getChildElementCount() == SP_CAMPAIGN_CELLS_NUM) {
			sp.setCampaignMode(true);
		}
		
		String uid = spRow.getAttribute("uid").trim();
		if(StringUtils.isNotBlank(uid)) {
			sp.setID(new ID(uid));
		}	
		
		sp.setName(ParserHelpers.extractNameFromHtmlRow(spRow));
		
		for (HtmlElement field : spFieldList) {
			String fieldId = field.getAttribute("id");
			
			if (StringUtils.isBlank(fieldId)) {
				continue;
			}
			
			// work pattern name
			if (StringUtils.endsWith(fieldId, SP_ROW_WORK_PATTERN_IDENTIFIER)) {
				// Text cells are read with getTextContent, which gives the raw text.
				sp.setWorkPatternStr(field.getTextContent());
			}
			
			//getOrganizationName
			if (StringUtils.endsWith(fieldId, SP_ROW_ORG_IDENTIFIER)) {
				sp.setOrganizationStr(field.getTextContent());
			}
						
			// wage
			if (StringUtils.endsWith(fieldId, SP_ROW_WAGE_IDENTIFIER)) {
				String wageStr = field.getTextContent();
				sp.setWageStr(wageStr);
				sp.setWage(NumberUtils.toDouble(wageStr,-9999.0));
			}
			
			// getProficiency
			if (StringUtils.endsWith(fieldId, SP_ROW_PROFICIENCY_IDENTIFIER)) {
				String profStr = field.getTextContent();
				sp.setProficiencyStr(profStr);
				sp.setProficiency(NumberUtils.toDouble(profStr,-9999.0));
			}
			
			// getChatSessions
			if (StringUtils.endsWith(fieldId, SP_ROW_CHAT_IDENTIFIER)) {
				// Unlike wage and proficiency, only the parsed value is stored for chat sessions,
				// with no raw string.
				sp.setChatSessions(NumberUtils.toInt(field.getTextContent(),-9999));
			}
						
			// getAssignmentRules
			if (StringUtils.endsWith(fieldId, SP_ROW_ARULES_IDENTIFIER)) {
				// asText gives the text as rendered, rather than the raw node text.
				sp.setAssignmentRulesStr(field.asText());
			}
			
			// getSkills
			if (StringUtils.endsWith(fieldId, SP_ROW_SKILLS_IDENTIFIER)) {
				sp.setSkillsStr(field.asText());
			}
		
			// getMinRatio
			if (StringUtils.endsWith(fieldId, SP_ROW_MIN_RATIO_IDENTIFIER)) {
				String minRatio = ParserHelpers.getHtmlInputValueByNameLike(field, "minAgentRatio");
				sp.setMinRatio(NumberUtils.toInt(minRatio,-9999));
			}
			
			// getMaxRatio
			if (StringUtils.endsWith(fieldId, SP_ROW_MAX_RATIO_IDENTIFIER)) {
				String maxRatio = ParserHelpers.getHtmlInputValueByNameLike(field, "maxAgentRatio");
				sp.setMaxRatio(NumberUtils.toInt(maxRatio,-9999));
			}
			
			// getMinNo
			if (StringUtils.endsWith(fieldId, SP_ROW_MIN_NO_IDENTIFIER)) {
				// The partial-name search only looks inside this cell, so "minAgent" reads only
				// this cell's inputs, not the "minAgentRatio" input in the c8 cell.
				String minNo = ParserHelpers.getHtmlInputValueByNameLike(field, "minAgent");
				sp.setMinNo(NumberUtils.toInt(minNo,-9999));
			}
			
			// getMaxNo
			if (StringUtils.endsWith(fieldId, SP_ROW_MAX_NO_IDENTIFIER)) {
				String maxNo = ParserHelpers.getHtmlInputValueByNameLike(field, "maxAgent");
				sp.setMaxNo(NumberUtils.toInt(maxNo,-9999));
			}
			
		}
		
		return sp;
	}
	
	/**
	 * A page counts as an edit form only when the form table, the assignment rules table and the
	 * skills table are all present.
	 */
	public boolean isEditFormPage(HtmlPage htmlPage) {
		DomElement spTable = htmlPage.getElementById(SP_EDIT_FORM_TABLE_IDENTIFIER);
		
		if (null == spTable) {
			return false;
		}
		
		DomElement aRullesTable = htmlPage.getElementById(SP_ARULES_TABLE_IDENTIFIER);
		DomElement skillsTable = htmlPage.getElementById(SP_SKILLS_TABLE_IDENTIFIER);
		
		if(null == aRullesTable || null == skillsTable) {
			return false;
		}
			
		return true;
	}	
	
	/**
	 * The list table's presence alone decides this.
	 */
	public boolean isListOfOrganizationPage(HtmlPage htmlPage) {
		DomElement spTable = htmlPage.getElementById(SP_TABLE_IDENTIFIER);
		return null != spTable ? true : false;
	}	
	
	
}
