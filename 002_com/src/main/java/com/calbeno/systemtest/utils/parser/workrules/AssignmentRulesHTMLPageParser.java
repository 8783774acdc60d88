/*
 * Parses an HtmlUnit page that lists assignment rules into an AssignmentRulesPageResult. parsePage
 * reads the page messages, finds the rules table by id, walks its tr elements, skips rows whose id
 * lacks the row prefix, and hands each remaining row to parseRow. parseRow takes the ID from the
 * row's uid attribute and the name from a shared helper, then fills organization, priority and
 * description from td cells whose ids carry the row prefix and a column suffix. A missing table or
 * a table with no rows gives a result with a null list, which the result turns into an empty list.
 */
package com.calbeno.systemtest.utils.parser.workrules;

import com.obritix.common.datatypes.ID;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.workrules.AssignmentRulesTestExt;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.helpers.ParserHelpers;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.List;

public class AssignmentRulesHTMLPageParser extends AbstractHtmlPageParser {
		
	
	/**
	 * Prefix that both row ids and cell ids must start with to be read.
	 */
	private static final String ROW_IDENTIFIER = "tabler";
	private static final String ASSIGNMENT_RULES_TABLE_IDDENTIFIER = "tableRef";	
	private static final String ORG_COLUMN_IDENTIFIER = "c1";
	private static final String PRIORITY_COLUMN_IDENTIFIER = "c2";
	private static final String DESCRIPTION_COLUMN_IDENTIFIER = "c3";
	
	
	/**
	 * Equals this class's fully qualified name.
	 */
	public static final String PARSER_FACTORY_KEY ="com.calbeno.systemtest.utils.parser.workrules.AssignmentRulesHTMLPageParser";
	

	@Override
	public  AssignmentRulesPageResult parsePage(HtmlPage page) throws Exception {
		
		PageMessageInfo messages = new  PageMessageInfo(page);
		
		DomElement assignmentTable = page.getElementById(ASSIGNMENT_RULES_TABLE_IDDENTIFIER);
				
		
		if(null == assignmentTable) {
			return new AssignmentRulesPageResult(page,messages,null);
		}
		
		List<HtmlElement> rows = assignmentTable.getElementsByTagName("tr");
		
		if(rows.isEmpty()) {
			return new AssignmentRulesPageResult(page,messages,null);
		}
		
		List<AssignmentRulesTestExt> list = new ArrayList<AssignmentRulesTestExt>();
		
		for(HtmlElement rulesRow : rows) {
			
			String assignmentRowId = rulesRow.getAttribute("id");
			
			// A row is parsed only if its id starts with the prefix; for example, id tabler3 is
			// parsed and id header1 is skipped.
			if(null !=assignmentRowId && !assignmentRowId.startsWith(ROW_IDENTIFIER))  continue;
			
			// parseRow returns null for rows with no td cells, so such rows are left out of the
			// list.
			AssignmentRulesTestExt assignmentRules = parseRow(rulesRow);
			
			if(null != assignmentRules) {
				list.add(assignmentRules);
			}

		}
		
		return new AssignmentRulesPageResult(page,messages,list);
	}
	
	private AssignmentRulesTestExt parseRow(HtmlElement rulesRow) {
				
		List<HtmlElement> rulesFieldList = rulesRow.getElementsByTagName("td");
				
		if(rulesFieldList.isEmpty())  return null;
		
		AssignmentRulesTestExt rules = new AssignmentRulesTestExt();
		
		// A blank uid leaves the rule's ID unset instead of creating an ID from empty text.
		String ruleUid = rulesRow.getAttribute("uid").trim();
		
		
		if(! ruleUid.isEmpty()) {
			rules.setID(new ID(ruleUid));
		}
		
		// The name is not taken from a numbered cell but from the whole row through the helper.
		rules.setName(ParserHelpers.extractNameFromHtmlRow(rulesRow));
				
		for(HtmlElement ruleField : rulesFieldList) {
			
			String ruleFieldId = ruleField.getAttribute("id");
			
			// The suffix picks the column: a cell id such as tabler5c2 ends with c2 and fills the
			// priority text.
			if(null == ruleFieldId || ! ruleFieldId.startsWith(ROW_IDENTIFIER)) continue;
			
						
			if(ruleFieldId.endsWith(ORG_COLUMN_IDENTIFIER)) {
				rules.setOrganizationSrt(ruleField.asText());
			}
			
			if(ruleFieldId.endsWith(PRIORITY_COLUMN_IDENTIFIER)) {
				rules.setPrioritySrt(ruleField.asText());
			}
			
			if(ruleFieldId.endsWith(DESCRIPTION_COLUMN_IDENTIFIER)) {
				rules.setDescriptionSrt(ruleField.asText());
			}

		}
		

		
		return rules;
	}

}
