package com.fenlevo.web.uif.pagecomponent.tree.util;

import com.obritix.common.datatypes.ID;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tells a {@link DefaultTreeNodeHelper} the ID and parent ID of an object of a tree and makes its
 * node.
 */
public interface TreeNodeConverter
{
	/**
	 * A null ID keeps the object out of the parent lookup, so no other object can be placed under
	 * it.
	 */
	ID getNodeID(Object data);

	/**
	 * @return the ID of the object's parent, or null for a top object
	 */
	ID getParentNodeID(Object data);

	/**
	 * The node's user object is what trees and lists write.
	 */
	DefaultMutableTreeNode toTreeNode(Object data);
}
