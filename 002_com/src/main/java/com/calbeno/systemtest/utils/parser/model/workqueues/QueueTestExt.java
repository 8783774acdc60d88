/*
 * Extends Queue with two raw text fields: a source group and the queue type, kept beside the
 * parsed queue.
 */
package com.calbeno.systemtest.utils.parser.model.workqueues;

import com.obritix.ejb.bbm.workload.model.Queue;

public class QueueTestExt extends Queue {
	private String srcGroup;
    private String queueTypeStr;

	public String getSrcGroup() {
		return srcGroup;
	}

	public void setSrcGroup(String srcGroup) {
		this.srcGroup = srcGroup;
	}

	public void setQueueTypeStr(String queueTypeStr) {
		this.queueTypeStr = queueTypeStr;
	}

	public String getQueueTypeStr() {
		return queueTypeStr;
	}
}
