package com.fenlevo.web.uif.pagecomponent.tree.util;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Gives the tree nodes of the objects of a tree: {@link TreeModelBuilder} puts each object's node
 * under its parent's node.
 */
public interface TreeNodeHelper
{
	/**
	 * @return the root of the tree
	 */
	DefaultMutableTreeNode getRootNode();

	/**
	 * @return the node the object's node belongs under (the root for top objects)
	 */
	DefaultMutableTreeNode getParentNode(Object data);

	/**
	 * @return the node of the object
	 */
	DefaultMutableTreeNode getNode(Object data);
}
