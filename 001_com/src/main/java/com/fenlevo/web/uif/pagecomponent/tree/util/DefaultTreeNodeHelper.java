package com.fenlevo.web.uif.pagecomponent.tree.util;

import com.obritix.common.datatypes.ID;

import javax.swing.tree.DefaultMutableTreeNode;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the nodes of a tree of objects that name their parents by ID, through a converter. The
 * root is the node of the root object; an object whose parent is not among the objects is a top
 * object. Each object gets one node, made on first use.
 */
public class DefaultTreeNodeHelper implements TreeNodeHelper
{
	private final TreeNodeConverter m_converter;
	private final DefaultMutableTreeNode m_rootNode;
	private final Map<ID, Object> m_objectsByID = new HashMap<ID, Object>();
	private final Map<Object, DefaultMutableTreeNode> m_nodes = new HashMap<Object, DefaultMutableTreeNode>();

	/**
	 * @param objects the objects of the tree
	 * @param rootObject the object of the root
	 */
	public DefaultTreeNodeHelper(Collection objects, Object rootObject, TreeNodeConverter converter)
	{
		m_converter = converter;
		// The root node is made once here and is kept apart from the nodes of the objects.
		m_rootNode = converter.toTreeNode(rootObject);
		for (Object o : objects)
		{
			ID id = converter.getNodeID(o);
			// Objects with a null ID cannot be parents, but they still get nodes. When two objects
			// share an ID, the later one is the parent.
			if (id != null)
			{
				m_objectsByID.put(id, o);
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
		Object parent = (parentID == null) ? null : m_objectsByID.get(parentID);
		// An object naming itself as parent goes under the root, as does one whose parent is
		// missing.
		return (parent == null || parent == data) ? m_rootNode : getNode(parent);
	}

	public DefaultMutableTreeNode getNode(Object data)
	{
		// Nodes are keyed by the objects' equals and hashCode, so equal objects share one node.
		DefaultMutableTreeNode node = m_nodes.get(data);
		if (node == null)
		{
			node = m_converter.toTreeNode(data);
			m_nodes.put(data, node);
		}
		return node;
	}
}
