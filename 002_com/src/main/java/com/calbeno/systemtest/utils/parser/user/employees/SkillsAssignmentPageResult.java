/*
 * Holds the page, its messages and the employee parsed by SkillsAssignmentHtmlPageParser. Unlike
 * the scheduling-period result, the employee is stored as given, may be null, and can be replaced
 * through its setter.
 */
package com.calbeno.systemtest.utils.parser.user.employees;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.organization.employee.EmployeeTestExt;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

public class SkillsAssignmentPageResult extends PageResult {

	protected EmployeeTestExt employee;
	
	public SkillsAssignmentPageResult(final HtmlPage htmlPage, final PageMessageInfo pageMessages, final EmployeeTestExt employee) {
		super(htmlPage, pageMessages);
		this.employee = employee;
	}
	
	public EmployeeTestExt getEmployee() {
		return employee;
	}
	
	public void setEmployee(final EmployeeTestExt employee) {
		this.employee = employee;
	}
	
}
