/*
 * Holds the adherence mappings parsed from a page together with the page and its messages, and
 * offers lookups over them by activity id or name.
 */
package com.calbeno.systemtest.utils.parser.activityadherence;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.adherencemapping.AdherenceMappingTestExt;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.List;

public class AdherenceMappingPageResult extends PageResult
{

	private List<AdherenceMappingTestExt> adherenceMappings;

	/**
	 * Package-private, so only code in this package can build it; a null list is replaced by an
	 * empty one, so the getters and lookups never see null.
	 */
	AdherenceMappingPageResult(HtmlPage htmlPage, PageMessageInfo pageMessages
		, List<AdherenceMappingTestExt> adherenceMappings)
	{
		super(htmlPage, pageMessages);
		this.adherenceMappings = adherenceMappings != null ? adherenceMappings : new ArrayList<>();
	}

	public List<AdherenceMappingTestExt> getAdherenceMappings()
	{
		return adherenceMappings;
	}

	/**
	 * Does a linear scan and returns the first mapping whose id equals the argument by value, or
	 * null when none matches.
	 */
	public AdherenceMappingTestExt getAdherenceMappingByActivityId(Integer activityId)
	{
		return adherenceMappings.stream().filter(am -> am.getActivityId().equals(activityId))
			.findFirst().orElse(null);

	}

	public AdherenceMappingTestExt getAdherenceMappingByActivityName(String activityName)
	{
		return adherenceMappings.stream().filter(am -> am.getActivityName().equals(activityName))
			.findFirst().orElse(null);

	}
}
