/*
 * Holds the queues read by QueueAttributesHtmlPageParser alongside the page and its messages. Its
 * lookups by name return the first match in page order, or null.
 */
package com.calbeno.systemtest.utils.parser.organization.workqueues;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.workqueues.QueueAttributeTestExt;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class QueueAttributesPageResult extends PageResult {
	private List<QueueAttributeTestExt> queues;
	
	public QueueAttributesPageResult(HtmlPage htmlPage, PageMessageInfo pageMessages, List<QueueAttributeTestExt> queues) {
		super(htmlPage, pageMessages);
		// A null list becomes an empty one, so getQueues and the lookups never see null.
		this.queues = queues == null ? new ArrayList<>() : queues;
	}

	public List<QueueAttributeTestExt> getQueues() {
		return queues;
	}

	public QueueAttributeTestExt getQueueByName(final String queueName) {
		return queues.stream().filter(e -> e.getName().equals(queueName)).findFirst().orElse(null);
	}

	/**
	 * Matches when the name contains nameLike as a substring. StringUtils.contains gives false if
	 * either side is null.
	 */
	public QueueAttributeTestExt getQueueByNameLike(final String nameLike) {
		return queues.stream().filter(rule -> StringUtils.contains(rule.getName(), nameLike)).findFirst().orElse(null);
	}
}
