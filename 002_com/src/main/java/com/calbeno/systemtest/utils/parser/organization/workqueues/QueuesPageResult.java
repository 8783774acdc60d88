/*
 * Holds the queues read by QueuesHtmlPageParser together with the page and its messages. It offers
 * lookups by exact name or by substring that return the first match in page order, or null.
 */
package com.calbeno.systemtest.utils.parser.organization.workqueues;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.workqueues.QueueTestExt;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class QueuesPageResult extends PageResult {
	protected List<QueueTestExt> queueList;
	
	public QueuesPageResult(HtmlPage htmlPage, PageMessageInfo pageMessages, List<QueueTestExt> queueList) {
		super(htmlPage, pageMessages);
		// A null list is replaced by an empty one, so the getter and lookups never meet null.
		this.queueList = queueList == null ? new ArrayList<QueueTestExt>() : queueList;
	}

	public List<QueueTestExt> getQueues() {
		return queueList;
	}

	public QueueTestExt getQueueByName(final String queueName) {
		return queueList.stream().filter(e -> e.getName().equals(queueName)).findFirst().orElse(null);
	}

	public QueueTestExt getQueueByNameLike(final String nameLike) {
		return queueList.stream().filter(rule -> StringUtils.contains(rule.getName(), nameLike)).findFirst().orElse(null);
	}
}
