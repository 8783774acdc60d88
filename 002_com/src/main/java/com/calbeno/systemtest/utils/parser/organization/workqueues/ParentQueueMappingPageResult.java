package com.calbeno.systemtest.utils.parser.organization.workqueues;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.workqueues.ParentQueueMappingTestExt;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds parsed queues, never with a null list.
 */
public class ParentQueueMappingPageResult extends PageResult {

	protected List<ParentQueueMappingTestExt> queueList;

	public ParentQueueMappingPageResult(HtmlPage htmlPage, PageMessageInfo pageMessages, List<ParentQueueMappingTestExt> queueList) {
		super(htmlPage, pageMessages);

		// A null list from the parser becomes an empty list.
		this.queueList = queueList != null ? queueList : new ArrayList<ParentQueueMappingTestExt>();
	}

	/**
	 * @return all {@link ParentQueueMappingTestExt}s in the result
	 */
	public List<ParentQueueMappingTestExt> getQueues() {
		return queueList;
	}

	/**
	 * 
	 * @param queueName
	 * @return {@link ParentQueueMappingTestExt} with the given name present on the
	 *         queueSearchPage or null if it doesn't exist
	 */
	public ParentQueueMappingTestExt getQueueByName(String queueName) {
		// Exact, case-sensitive match; a queue with a null name makes this throw.
		return queueList.stream().filter(e -> e.getName().equals(queueName)).findFirst().orElse(null);
	}

	/**
	 * Finds the first queue in the list whose name contains the parameter given
	 * 
	 * @param nameLike
	 * @return the matching queue or null if there is none
	 */
	public ParentQueueMappingTestExt getQueueByNameLike(String nameLike) {
		// Returns only the first match in page order even when several names contain the text.
		return queueList.stream().filter(rule -> StringUtils.contains(rule.getName(), nameLike)).findFirst()
				.orElse(null);
	}
}
