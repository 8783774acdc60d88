/*
 * Wraps the activity types parsed from a page, with the page and its messages, and lets callers
 * fetch them all or find one by name.
 */
package com.calbeno.systemtest.utils.parser.activitytypes;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.activitytypes.ActivityTypesTestExt;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.List;

public class ActivityTypesPageResult extends PageResult
{
	private List<ActivityTypesTestExt> activityTypesList;

	public ActivityTypesPageResult(HtmlPage htmlPage, PageMessageInfo pageMessages, List<ActivityTypesTestExt> activityTypesList)
	{
		super(htmlPage, pageMessages);
		// A null list becomes an empty one, so getAllActivityTypes never returns null and lookups
		// never fail on a missing list.
		this.activityTypesList = activityTypesList != null ? activityTypesList : new ArrayList<>();
	}

	public ActivityTypesTestExt getActivityTypeByName(String activityTypeName)
	{
		// Exact, case-sensitive name match that returns the first hit, or null.
		return activityTypesList.stream().filter(e -> e.getName().equals(activityTypeName)).findFirst().orElse(null);
	}

	public List<ActivityTypesTestExt> getAllActivityTypes()
	{
		return activityTypesList;
	}
}
