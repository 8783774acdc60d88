package com.obritix.web.bbm.workload.queue;

import com.obritix.ejb.bbm.workload.model.Queue;

import javax.swing.tree.MutableTreeNode;

/**
 * Common interface that wraps queue objects as tree nodes
 */
public interface QueueToTreeNode
{
	/**
	 * Builds a tree node for a queue so callers can place queues in a Swing tree model.
	 */
	MutableTreeNode toTreeNode(Queue queue);
}
