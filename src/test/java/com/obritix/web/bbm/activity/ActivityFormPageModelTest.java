/*
 * Checks that ActivityFormPageModel reads the posted form fields into its activity.
 */
package com.obritix.web.bbm.activity;

import com.fenlevo.web.uif.system.WebTestSupport;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ActivityFormPageModelTest
{
	/** The activity form's posted fields reach the activity the request handler creates or saves. */
	@Test
	public void postedFieldsFillTheActivity() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/activity_form");
		web.params.put("pageAction", "CREATE_NEW_ACTION");
		web.params.put("organizationId", "7");
		// The name is posted with spaces around it and read back trimmed.
		web.params.put("activityName", " Lunch ");
		web.params.put("activityDescription", "midday break");
		ActivityFormPageModel model = new ActivityFormPageModel(web.context());
		model.extractParameters(web.request);
		Activity activity = model.getActivity();
		assertEquals("Lunch", activity.getName());
		assertEquals("midday break", activity.getDescription());
		// The organization arrives as the string 7 and is read as ID 7.
		assertEquals(new ID(7), activity.getOrganizationId());
	}
}
