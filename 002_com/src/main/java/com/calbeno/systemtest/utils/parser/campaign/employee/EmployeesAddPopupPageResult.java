/*
 * Carries the employee list parsed from the add-employees popup alongside the base page result.
 * The list can also be reached as a public field.
 */
package com.calbeno.systemtest.utils.parser.campaign.employee;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.List;

public class EmployeesAddPopupPageResult extends PageResult {
	
	public List<EmployeesListItem> list;

	public EmployeesAddPopupPageResult(HtmlPage htmlPage, PageMessageInfo pageMessages,List<EmployeesListItem> list) {
		super(htmlPage, pageMessages);
		this.list = list;
	}
	
	public List<EmployeesListItem> getList() {
		return this.list;
	}
	
	public void setList(List<EmployeesListItem> list) {
		this.list = list;
	}
	
	/**
	 * Matches the first name exactly and case-sensitively, and returns the first such employee in
	 * page order, or null when none matches.
	 */
	public EmployeesListItem getEmployeeByName(String firstName) {
		return list.stream().filter(e -> e.getFirstName().equals(firstName)).findFirst().orElse(null);
	}

}
