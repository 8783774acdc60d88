package com.obritix.web.bbm.activity;

import com.fenlevo.web.uif.system.WebTestSupport;
import com.obritix.ejb.bbm.activity.model.Activity;
import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;

public class ActivityFSUsageTest
{
	/** A user who may not configure the FS fields saves the form: the hidden fields keep the activity's event flags. */
	@Test
	public void nonDisplayableFieldsKeepTheEventFlags() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/activity_form");
		Activity activity = new Activity();
		activity.setUsedInShiftEvent(true);
		activity.setUsedInCalendarEvent(true);
		StringBuffer hidden = new StringBuffer();
		new ActivityFSUsage(web.context(), null, activity, null).initForm(activity, null, true, hidden,
				ActivityFields.nonDisplayableDisplayMap, false, false);

		// post the hidden inputs back
		Matcher m = Pattern.compile("name=\"([^\"]*)\" id=\"[^\"]*\" value=\"([^\"]*)\"").matcher(hidden);
		// The pattern needs name, id and value in that order. Inputs written in any other order
		// are not posted back, and the asserts then fail.
		while (m.find())
		{
			web.params.put(m.group(1), m.group(2));
		}
		// A fresh Activity, so the flags can only come from the posted hidden fields.
		Activity saved = new Activity();
		new ActivityFSUsage(web.context(), null, saved, null).extractParameters(web.request);
		assertTrue(saved.isUsedInShiftEvent());
		assertTrue(saved.isUsedInCalendarEvent());
	}
}
