/*
 * Holds the assignment rules parsed from one page, together with the page and its messages. Rules
 * can be looked up by exact name or by substring. The constructor replaces a null list with an
 * empty one, so neither lookup nor the getter ever meets a null list.
 */
package com.calbeno.systemtest.utils.parser.workrules;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.workrules.AssignmentRulesTestExt;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class AssignmentRulesPageResult extends PageResult {
	
	protected List<AssignmentRulesTestExt> assignmentRulesList;
	
	public AssignmentRulesPageResult(HtmlPage htmlPage, PageMessageInfo pageMessages, List<AssignmentRulesTestExt> rulesList) {
		super(htmlPage, pageMessages);
		this.assignmentRulesList = (rulesList !=null) ? rulesList : new ArrayList<AssignmentRulesTestExt>();
		
	}

	public AssignmentRulesTestExt getByName(String rulesName) {
		// Returns the first rule whose name equals the argument exactly, or null when none does.
		return assignmentRulesList.stream().filter(e -> e.getName().equals(rulesName)).findFirst().orElse(null);
	}
	
	public List<AssignmentRulesTestExt> getAssignmentRulesList() {
		// Returns the stored list itself, so changes made by callers show up in later lookups.
		return assignmentRulesList;
	}
	
	public List<AssignmentRulesTestExt> getAssignmentRulesByNameLike(String nameLike){
		// StringUtils.contains is false when either side is null; for example, "Night" matches
		// "Night Shift A", but a null nameLike matches nothing.
		return assignmentRulesList.stream().filter(rule -> StringUtils.contains(rule.getName(), nameLike)).collect(Collectors.toList());
	}

}
