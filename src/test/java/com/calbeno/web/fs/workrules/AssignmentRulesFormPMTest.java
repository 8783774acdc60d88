package com.calbeno.web.fs.workrules;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.fenlevo.web.uif.system.WebTestSupport;

/**
 * The assignment rule form's first load reads only the rule to act on and the selection, each by
 * the page model's one-parameter extraction.
 */
public class AssignmentRulesFormPMTest
{
	@Test
	public void firstLoadReadsTheRuleAndTheSelection() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/workrules_assignment_rules_workpane").signIn();
		web.params.put("performActionOnID", "12");
		web.params.put("selectedID", "-3002");
		AssignmentRulesFormPM pm = new AssignmentRulesFormPM(web.context());
		pm.extractParameters(web.request);
		// Both values come back as the strings given, not parsed, and "-3002" keeps its sign.
		assertEquals("12", pm.getPerformActionOnID());
		assertEquals("-3002", pm.getSelectedID());
	}
}
