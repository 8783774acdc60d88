package com.fenlevo.web.uif.pagecomponent.tree.util;

import com.obritix.common.datatypes.ID;

import javax.swing.tree.DefaultMutableTreeNode;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the nodes of a tree of objects of two classes: objects of the parent class (which may
 * nest) and objects of the child class, each under the parent-class object its parent ID names.
 * Parents are looked up among the parent-class objects only, so IDs of the two classes may be
 * alike. An object whose parent is not among them is a top object.
 */
public class DualTypeTreeNodeHelper implements TreeNodeHelper
{
	private final TreeNodeConverter m_converter;
	private final DefaultMutableTreeNode m_rootNode;
	private final Map<ID, Object> m_parentsByID = new HashMap<ID, Object>();
	private final Map<Object, DefaultMutableTreeNode> m_nodes = new HashMap<Object, DefaultMutableTreeNode>();

	/**
	 * @param objects the objects of the tree
	 * @param rootObject the object of the root
	 * @param parentClass the class of the objects that hold others
	 * @param childClass the class of the objects held
	 */
	public DualTypeTreeNodeHelper(Collection objects, Object rootObject, TreeNodeConverter converter, Class parentClass, Class childClass)
	{
		m_converter = converter;
		m_rootNode = converter.toTreeNode(rootObject);
		for (Object o : objects)
		{
			// Only parent-class objects are indexed. A child-class object can never be a parent,
			// even if its ID matches a parent ID.
			if (parentClass.isInstance(o))
			{
				ID id = converter.getNodeID(o);
				if (id != null)
				{
					// When two parent-class objects share an ID, the later one wins.
					m_parentsByID.put(id, o);
				}
			}
		}
	}

	public DefaultMutableTreeNode getRootNode()
	{
		return m_rootNode;
	}

	public DefaultMutableTreeNode getParentNode(Object data)
	{
		ID parentID = m_converter.getParentNodeID(data);
		Object parent = (parentID == null) ? null : m_parentsByID.get(parentID);
		// A self-parented object, or one whose parent ID names no parent-class object, goes under
		// the root.
		return (parent == null || parent == data) ? m_rootNode : getNode(parent);
	}

	public DefaultMutableTreeNode getNode(Object data)
	{
		// Nodes are cached by equals, so equal objects share one node.
		DefaultMutableTreeNode node = m_nodes.get(data);
		if (node == null)
		{
			node = m_converter.toTreeNode(data);
			m_nodes.put(data, node);
		}
		return node;
	}
}
