/*
 * Reads an employee's skills-assignment page into a SkillsAssignmentPageResult. parsePage takes
 * the employee-level proficiency and chat-count inputs. It then walks the skill table rows,
 * turning each marked row into a SkillAssignmentTestExt through parseSkillAssignmentFromRow. Input
 * names inside a row are built from the row's skill ID with SkillsAssignmentHttpRequest, so that
 * ID is read before any field. Dates are parsed in the time zone held by the parser. That zone is
 * the JVM default until setConfig replaces it, so setConfig must run before parsePage for a
 * configured zone to apply.
 */
package com.calbeno.systemtest.utils.parser.user.employees;

import com.obritix.common.datatypes.ID;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlTextInput;
import com.calbeno.systemtest.constants.WfmStaticValues;
import com.calbeno.systemtest.constants.db.Classification;
import com.calbeno.systemtest.constants.db.DBConstantsUtils;
import com.calbeno.systemtest.utils.http.user.employees.SkillsAssignmentHttpRequest;
import com.calbeno.systemtest.utils.parser.model.organization.employee.EmployeeTestExt;
import com.calbeno.systemtest.utils.parser.model.organization.employee.SkillAssignmentTestExt;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.helpers.ParserHelpers;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class SkillsAssignmentHtmlPageParser extends AbstractHtmlPageParser {
	
	/**
	 * The table id, the prefix that marks skill rows, and the id suffixes that identify the date,
	 * proficiency, priority and classification cells.
	 */
	private static final String SKILL_TABLE_IDENTIFIER = "skillTableRef";
	
	private static final String SKILL_ROW_IDENTIFIER = "skillTabler";
	
	private static final String SKILL_ROW_DATE_IDENTIFIER = "c1";
	
	private static final String SKILL_ROW_PROFICIENCY_IDENTIFIER = "c2";
	
	private static final String SKILL_ROW_PRIORITY_IDENTIFIER = "c3";
	
	private static final String SKILL_ROW_CLASSIF_IDENTIFIER = "c4";
	
	public static final String PARSER_FACTORY_KEY = "com.calbeno.systemtest.utils.parser.user.employees.SkillsAssignmentHtmlPageParser";
	
	/**
	 * Shared by every date parsed in parseSkillAssignmentFromRow.
	 */
	private TimeZone timeZone = TimeZone.getDefault();

	@SuppressWarnings("boxing")
	@Override
	public void setConfig(final Map<String, Object> config) {
		super.setConfig(config);		
		// The zone is taken from the "timeZone" entry and replaces the default. A config without
		// that entry leaves the field null.
		this.timeZone = (TimeZone) config.get("timeZone");
	}
	
	@SuppressWarnings("synthetic-access")
	@Override
	public SkillsAssignmentPageResult parsePage(final HtmlPage htmlPage) throws Exception {
		PageMessageInfo messages = new PageMessageInfo(htmlPage);
		
		EmployeeTestExt employee = new EmployeeTestExt();
		
	    HtmlTextInput empProficiency = (HtmlTextInput)htmlPage.getElementById("proficiencyFN_0");
	    if (empProficiency!=null){
	    	String sVal = empProficiency.getValueAttribute().trim();
	    	// "*" maps to -9999, and a blank or non-numeric value maps to -1. For example, " 7 "
	    	// trims to 7, while "abc" gives -1.
	    	int iVal = StringUtils.equals(sVal, "*") ? -9999 : NumberUtils.toInt(sVal, -1);
	    	employee.setProficiency(iVal);
	    }else{
	    	// A missing proficiency input is stored as -1, the same as an unparsable one.
	    	employee.setProficiency(-1);
	    }
	    
	    HtmlTextInput empNumChat = (HtmlTextInput)htmlPage.getElementById("skillsAssignmentNumChatFN_0");
	    if (empNumChat!=null){
	    	String sVal = empNumChat.getValueAttribute().trim();
	    	int iVal = StringUtils.equals(sVal, "*") ? -9999 : NumberUtils.toInt(sVal, -1);
	    	employee.setNumChat(iVal);
	    	// Read-only status is recorded only when the input exists. Otherwise only the count is
	    	// set to -1.
	    	employee.setNumChatReadOnly(empNumChat.isReadOnly());
	    }else{
	    	employee.setNumChat(-1);
	    }
		
		// parse Skill Assignment
		List<SkillAssignmentTestExt> skillsAssignment =  parseSkillsAssignmentTable(htmlPage, SKILL_TABLE_IDENTIFIER);
		employee.setSkillAssignments(skillsAssignment);

		return new SkillsAssignmentPageResult(htmlPage, messages, employee);
	}

	/**
	 * Parses the skill assignment data
	 * 
	 * @param htmlPage
	 *            {@link HtmlPage} containing the skills table.
	 * @param tableId
	 *            id of the skills table.
	 * @return a list of skill assignments collected from this page.
	 * @throws Exception
	 */
	@SuppressWarnings("boxing")
	private List<SkillAssignmentTestExt> parseSkillsAssignmentTable(final HtmlPage htmlPage, final String tableId) throws Exception {
		List<SkillAssignmentTestExt> sAssignmentList = new ArrayList<SkillAssignmentTestExt>();
		DomElement skillsTable = htmlPage.getElementById(tableId);
		// A missing table or a table without rows yields an empty list, never null.
		if (null == skillsTable) {
			return sAssignmentList;
		}
		final List<HtmlElement> skillRowList = skillsTable.getElementsByTagName("tr");
		if (skillRowList.isEmpty()) {
			return sAssignmentList;
		}
		for (HtmlElement skillRow : skillRowList) {
			String prRowId = skillRow.getAttribute("id");
			// Only rows whose id begins with the skill-row prefix are parsed. Other rows are
			// skipped.
			if (!StringUtils.startsWith(prRowId, SKILL_ROW_IDENTIFIER)) {
				continue;
			}
			SkillAssignmentTestExt sAssignment = parseSkillAssignmentFromRow(skillRow);
			// Rows without td cells come back null and are left out of the list.
			if (null == sAssignment) {
				continue;
			}
			sAssignmentList.add(sAssignment);
		}
		return sAssignmentList;
	}

	@SuppressWarnings("boxing")
	private SkillAssignmentTestExt parseSkillAssignmentFromRow(final HtmlElement skillRow) throws Exception {
		List<HtmlElement> sAssignmentFieldList = skillRow.getElementsByTagName("td");
		if (sAssignmentFieldList.isEmpty()) {
			return null;
		}
		SkillAssignmentTestExt sAssignment = new SkillAssignmentTestExt();
		// Every assignment read from the page is marked as being in edit mode.
		sAssignment.setEditMode(true);
		
		String uid = skillRow.getAttribute("uid").trim();
		// The uid and skillID attributes are applied only when non-blank. A row without a skillID
		// still goes through the field loop with a null skill ID.
		if (StringUtils.isNotBlank(uid)) {
			sAssignment.setID(new ID(uid));
		}
		// The skill ID must be set before the field loop, because each cell's input name is
		// generated from it.
		String skillID = skillRow.getAttribute("skillID").trim();
		if (StringUtils.isNotBlank(skillID)) {
			sAssignment.setSkillID(new ID(skillID));
		}
		sAssignment.setSkillName(ParserHelpers.extractNameFromHtmlRow(skillRow));
		for (HtmlElement field : sAssignmentFieldList) {
			String fieldId = field.getAttribute("id");
			// Cells without an id cannot be matched to a field and are skipped.
			if (StringUtils.isBlank(fieldId)) {
				continue;
			}
			// The date cell holds two inputs, start and end. Each keeps its raw string, and "*"
			// maps to the asterisk-emulation date instead of being parsed.
			if (StringUtils.endsWith(fieldId, SKILL_ROW_DATE_IDENTIFIER)) {
				String inputName = SkillsAssignmentHttpRequest.generateStartTimeParameter(sAssignment.getSkillID());
				HtmlInput input = ParserHelpers.getHtmlInputByName(field, inputName);
				if (null != input) {
					String stValue = input.getValueAttribute().trim();
					sAssignment.setStartTimeStr(stValue);
					Date dateVal = StringUtils.equals(stValue, "*")? WfmStaticValues.SKILL_ASSIGNMENT_DATE_ASTERISK_EMULATION : DateUtils.toDate(stValue, timeZone, null);
					sAssignment.setStartTime(dateVal);
				}
				inputName = SkillsAssignmentHttpRequest.generateEndTimeParameter(sAssignment.getSkillID());
				input = ParserHelpers.getHtmlInputByName(field, inputName);
				if (null != input) {
					String stValue = input.getValueAttribute().trim();
					sAssignment.setEndTimeStr(stValue);
					Date dateVal = StringUtils.equals(stValue, "*")? WfmStaticValues.SKILL_ASSIGNMENT_DATE_ASTERISK_EMULATION : DateUtils.toDate(stValue, timeZone, null);
					sAssignment.setEndTime(dateVal);
				}
			}
			if (StringUtils.endsWith(fieldId, SKILL_ROW_PROFICIENCY_IDENTIFIER)) {
				String inputName = SkillsAssignmentHttpRequest.generateProficiencyParameter(sAssignment.getSkillID());
				HtmlInput input = ParserHelpers.getHtmlInputByName(field, inputName);
				if (null != input) {
					String stValue = input.getValueAttribute().trim();
					// Proficiency is parsed as a decimal, so "2.5" gives 2.5, and a blank or
					// non-numeric value gives -1.
					sAssignment.setProficiency(NumberUtils.toDouble(stValue,-1));
				}
			}
			if (StringUtils.endsWith(fieldId, SKILL_ROW_PRIORITY_IDENTIFIER) ) {
				String inputName = SkillsAssignmentHttpRequest.generatePriorityParameter(sAssignment.getSkillID());
				HtmlInput input = ParserHelpers.getHtmlInputByName(field, inputName);
				if (null != input) {
					String stValue = input.getValueAttribute().trim();
					// A blank or non-numeric priority gives -1.
					sAssignment.setPriority(NumberUtils.toInt(stValue,-1));
				}
			}
			if (StringUtils.endsWith(fieldId, SKILL_ROW_CLASSIF_IDENTIFIER) ) {
				// The classification input name is the generated parameter with "__input"
				// appended.
				String inputName = SkillsAssignmentHttpRequest.generateClassificationParameter(sAssignment.getSkillID()).concat("__input");
				HtmlInput input = ParserHelpers.getHtmlInputByName(field, inputName);
				if (null != input) {
					String stValue = input.getValueAttribute().trim();
					sAssignment.setClassificationStr(stValue);
					Classification classif = DBConstantsUtils.getValueOf(Classification.class, stValue);
					// The raw text is kept, and an unknown classification is stored as -1 rather
					// than an ID.
					sAssignment.setClassification(null == classif ? -1 : classif.getIntID());
				}
			}
		}
		return sAssignment;
	}
}
