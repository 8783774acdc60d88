/*
 * Reads the employee table of the add-employees popup into a list of EmployeesListItem, one for
 * each non-header row in page order. The list is returned together with the page messages.
 */
package com.calbeno.systemtest.utils.parser.campaign.employee;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlTable;
import com.gargoylesoftware.htmlunit.html.HtmlTableRow;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.List;

public class EmployeesAddPopupHtmlPageParser extends AbstractHtmlPageParser {
	
	public static final String PARSER_FACTORY_KEY = "com.calbeno.systemtest.utils.parser.campaign.employee.EmployeesAddPopupHtmlPageParser";
	
	@Override
	public EmployeesAddPopupPageResult parsePage(HtmlPage page) throws Exception {
		
		PageMessageInfo messages = new PageMessageInfo(page);
		List<EmployeesListItem> list = new ArrayList<>();
		
		HtmlTable table = (HtmlTable) page.getElementById("tblRef");
		
		for(HtmlTableRow row : table.getRows()) {
			// Rows marked headerrow="true" are skipped, so header detection relies on this
			// attribute rather than on row position.
			if (!"true".equals(row.getAttribute("headerrow"))) {
				EmployeesListItem emp = new EmployeesListItem();
					
				// Cell 0 is not read. Cells 1 and 2 hold the first and last name, taken as raw
				// text without trimming.
				emp.setFirstName(row.getCell(1).getTextContent());
				emp.setLastName(row.getCell(2).getTextContent());
				// Boolean.valueOf gives true only for "true" in any case, so a missing or
				// different isPooler value counts as not a pooler.
				emp.setPooler(Boolean.valueOf(row.getAttribute("isPooler")));
					
				list.add(emp);
			}
		}
		
		return new EmployeesAddPopupPageResult(page, messages, list);
	}
}
