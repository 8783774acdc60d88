/*
 * Holds the queues with group mappings read by WorkQueueGroupMappingHtmlPageParser, together with
 * the page and its messages. It finds a queue by exact name or by substring.
 */
package com.calbeno.systemtest.utils.parser.organization.workqueues;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.workqueues.WorkQueueGroupMappingTestExt;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WorkQueueGroupMappingPageResult extends PageResult {
	protected List<WorkQueueGroupMappingTestExt> queueList;
	
	public WorkQueueGroupMappingPageResult(HtmlPage htmlPage, PageMessageInfo pageMessages, List<WorkQueueGroupMappingTestExt> queueList) {
		super(htmlPage, pageMessages);
		// A null list becomes an empty list, so getQueues and both lookups still work on a parse
		// that found no table.
		this.queueList = queueList == null ? new ArrayList<WorkQueueGroupMappingTestExt>() : queueList;
	}

	public List<WorkQueueGroupMappingTestExt> getQueues() {
		return queueList;
	}

	public WorkQueueGroupMappingTestExt getQueueByName(final String queueName) {
		return queueList.stream().filter(e -> e.getName().equals(queueName)).findFirst().orElse(null);
	}

	/**
	 * Returns the first queue in page order whose name contains nameLike, or null. A null name or
	 * nameLike never matches.
	 */
	public WorkQueueGroupMappingTestExt getQueueByNameLike(final String nameLike) {
		return queueList.stream().filter(rule -> StringUtils.contains(rule.getName(), nameLike)).findFirst().orElse(null);
	}
}
