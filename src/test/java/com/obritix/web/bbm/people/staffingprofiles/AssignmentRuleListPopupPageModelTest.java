package com.obritix.web.bbm.people.staffingprofiles;

import com.fenlevo.web.uif.system.WebTestSupport;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AssignmentRuleListPopupPageModelTest
{
	/** Opened for a scheduling period (not by organization), the popup loads no rules and renders an empty list. */
	@Test
	public void popupWithoutRulesRenders() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/staffingprofile_assignmentrule_list_popup").signIn();
		AssignmentRuleListPopupPageModel model = new AssignmentRuleListPopupPageModel(web.context());
		// Not by organization, so owner 5 is taken as a scheduling period.
		model.setIsByOrg(false);
		model.setOwnerID("5");
		model.initializeModel();
		// An empty string, not null, is expected.
		assertEquals("", model.getHtmlDisplay());
	}
}
