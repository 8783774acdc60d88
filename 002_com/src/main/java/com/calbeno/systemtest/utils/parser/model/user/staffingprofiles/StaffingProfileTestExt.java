/*
 * Staffing profile for tests, built over an EmployeeTemplate and an SPEmpTemplate it creates
 * itself. Name, work patterns, wage, proficiency, chat sessions, rule IDs and skill assignments go
 * to the employee template. Ratios and employee counts go to the SP template. The ID goes to one
 * or the other by campaign mode. The *Str fields keep raw parsed text and are never converted
 * here.
 */
package com.calbeno.systemtest.utils.parser.model.user.staffingprofiles;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.SPEmpTemplate;
import com.obritix.ejb.bbm.workresource.model.EmployeeTemplate;
import com.calbeno.systemtest.utils.parser.model.organization.employee.SkillAssignmentTestExt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class StaffingProfileTestExt {

	/**
	 * Picks which template owns the ID. Set it before setID: after setID(x) in campaign mode,
	 * switching the mode off makes getID read the employee template instead of x.
	 */
	private boolean isCampaignMode = false;
	private String workPatternStr;
	private String organizationStr;
	private String assignmentRulesStr;
	private List<String> assignmentRules;
	private String skillsStr;
	private EmployeeTemplate employeeTemplate = new EmployeeTemplate();
	private SPEmpTemplate spEmpTemplate = new SPEmpTemplate();
	private String wageStr;
	private String proficiencyStr;
	private String chatSessionsStr;

	public StaffingProfileTestExt() {
		// Starts empty so getAssignmentRules is non-null until a caller sets null.
		assignmentRules = new ArrayList<>();
	}

	public boolean isCampaignMode() {
		return isCampaignMode;
	}

	public void setCampaignMode(boolean campaignMode) {
		this.isCampaignMode = campaignMode;
	}

	public String getName() {
		return employeeTemplate.getName();
	}

	public void setName(String spName) {
		employeeTemplate.setName(spName);
	}

	public ID getWorkPattern() {
		List<ID> wpList = employeeTemplate.getShiftPatterns();
		// A profile with no shift patterns reports null rather than failing. With several
		// patterns, only the first is returned.
		if (wpList.isEmpty()) {
			return null;
		}
		return wpList.get(0);
	}

	public void setWorkPattern(ID wpID) {
		// Wraps the single ID as a one-element list that replaces any existing patterns. A null ID
		// yields a list holding null.
		setWorkPatterns(Arrays.asList(wpID));
	}

	public List<ID> getWorkPatterns() {
		return employeeTemplate.getShiftPatterns();
	}

	public void setWorkPatterns(Collection<ID> wpID) {
		employeeTemplate.setShiftPatterns(wpID);
	}

	public ID getID() {
		ID spID;
		if (isCampaignMode) {
			spID = spEmpTemplate.getID();
		} else {
			spID = employeeTemplate.getID();
		}
		return spID;
	}

	public void setID(ID spID) {
		if (isCampaignMode) {
			spEmpTemplate.setID(spID);
		} else {
			employeeTemplate.setID(spID);
		}
	}

	public double getWage() {
		return employeeTemplate.getWage();
	}

	public void setWage(double wage) {
		employeeTemplate.setWage(wage);
	}

	public double getProficiency() {
		return employeeTemplate.getProficiency();
	}

	public void setProficiency(double proficiency) {
		employeeTemplate.setProficiency(proficiency);
	}

	public int getChatSessions() {
		return employeeTemplate.getChatSessions();
	}

	public void setChatSessions(int chatSessions) {
		employeeTemplate.setChatSessions(chatSessions);
	}

	public String getWorkPatternStr() {
		return workPatternStr;
	}

	public void setWorkPatternStr(String workPatternStr) {
		this.workPatternStr = workPatternStr;
	}

	public String getOrganizationStr() {
		return organizationStr;
	}

	public void setOrganizationStr(String organizationStr) {
		this.organizationStr = organizationStr;
	}

	public String getAssignmentRulesStr() {
		return assignmentRulesStr;
	}

	public void setAssignmentRulesStr(String assignmentRulesStr) {
		this.assignmentRulesStr = assignmentRulesStr;
	}

	public List<String> getAssignmentRules() {
		// These rule names are kept apart from getAssignmentRuleIDs in the template, and nothing
		// here keeps the two in step.
		return assignmentRules;
	}

	public void setAssignmentRules(List<String> assignmentRules) {
		this.assignmentRules = assignmentRules;
	}

	public List<ID> getAssignmentRuleIDs() {
		return employeeTemplate.getAssignmentRuleIDs();
	}

	public void setAssignmentRuleIDs(List<ID> aRuleIDs) {
		employeeTemplate.setAssignmentRuleIDs(aRuleIDs);
	}

	public String getSkillsStr() {
		return skillsStr;
	}

	public void setSkillsStr(String skillsStr) {
		this.skillsStr = skillsStr;
	}

	/**
	 * The raw list is returned under the generic type without checking elements. An element of
	 * another SkillAssignment type would fail with ClassCastException only where it is read as
	 * SkillAssignmentTestExt.
	 */
	@SuppressWarnings("unchecked")
	public List<SkillAssignmentTestExt> getSkillAssignments() {
		List skillAssignments = employeeTemplate.getSkillAssignments();
		return skillAssignments;
	}

	public void setSkillAssignments(List skillAssignments) {
		employeeTemplate.setSkillAssignments(skillAssignments);
	}

	/**
	 * Ratio maps to the template's allocation fields. Each getter and setter pair here reads and
	 * writes the same field.
	 */
	public int getMinRatio() {
		return spEmpTemplate.getMinAllocation();
	}

	public void setMinRatio(int minRatio) {
		spEmpTemplate.setMinAllocation(minRatio);
	}

	public int getMaxRatio() {
		return spEmpTemplate.getMaxAllocation();
	}

	public void setMaxRatio(int maxRatio) {
		spEmpTemplate.setMaxAllocation(maxRatio);
	}

	public int getMinNo() {
		return spEmpTemplate.getMinNumEmployees();
	}

	public void setMinNo(int minNo) {
		spEmpTemplate.setMinNumEmployees(minNo);
	}

	public int getMaxNo() {
		return spEmpTemplate.getMaxNumEmployees();
	}

	public void setMaxNo(int maxNo) {
		spEmpTemplate.setMaxNumEmployees(maxNo);
	}

	public void setWageStr(String wageStr) {
		this.wageStr = wageStr;
	}

	public String getWageStr() {
		return wageStr;
	}

	public void setProficiencyStr(String proficiencyStr) {
		this.proficiencyStr = proficiencyStr;
	}

	public String getProficiencyStr() {
		return proficiencyStr;
	}

	public void setChatSessionsStr(String chatSessionsStr) {
		this.chatSessionsStr = chatSessionsStr;
	}

	public String getChatSessionsStr() {
		return chatSessionsStr;
	}
}
