/*
 * Holds what QueueHtmlPageParser reads from a queue page on top of the base page result: the
 * combined queue, which is null on skill-based pages, and the linked queues in table order.
 */
package com.calbeno.systemtest.utils.parser.campaign;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.campaign.SPQueueTestExt;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.List;

public class QueuePageResult extends PageResult {
	private SPQueueTestExt combinedQueue;
	private List<SPQueueTestExt> linkedQueues;

	public QueuePageResult(HtmlPage htmlPage, PageMessageInfo pageMessages) {
		super(htmlPage, pageMessages);
	}

	public void setCombinedQueue(SPQueueTestExt combinedQueue) {
		this.combinedQueue = combinedQueue;
	}

	public SPQueueTestExt getCombinedQueue() {
		return this.combinedQueue;
	}

	public void setLinkedQueues(List<SPQueueTestExt> linkedQueues) {
		this.linkedQueues = linkedQueues;
	}

	public List<SPQueueTestExt> getLinkedQueues() {
		return this.linkedQueues;
	}

	/**
	 * Returns the first linked queue whose name contains the given text, case-sensitively, or null
	 * when none does. setLinkedQueues must be called first, or the stream call throws
	 * NullPointerException.
	 */
	public SPQueueTestExt getLinkedQueueByNameLike(String name) {
		return linkedQueues.stream().filter(q -> q.getQueue().getName().contains(name)).findFirst().orElse(null);
	}

}
