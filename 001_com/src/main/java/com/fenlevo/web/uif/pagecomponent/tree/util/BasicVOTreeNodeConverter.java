package com.fenlevo.web.uif.pagecomponent.tree.util;

import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.DefaultNodeData;
import com.obritix.common.datatypes.BasicVO;
import com.obritix.common.datatypes.ID;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Converts {@link BasicVO}s to tree nodes: the ID and parent ID are the object's; the node holds
 * the object's ID and name, as a {@link DefaultMultiColumnNodeData} (one column, the name) for a
 * tree list, else as a {@link DefaultNodeData}. The object itself is attached to its node data.
 */
public class BasicVOTreeNodeConverter implements TreeNodeConverter
{
	private final boolean m_isMultiColumn;

	/**
	 * @param isMultiColumn whether the nodes are rows of a multi-column tree list
	 */
	public BasicVOTreeNodeConverter(boolean isMultiColumn)
	{
		m_isMultiColumn = isMultiColumn;
	}

	public ID getNodeID(Object data)
	{
		return ((BasicVO) data).getID();
	}

	public ID getParentNodeID(Object data)
	{
		return ((BasicVO) data).getParentID();
	}

	public DefaultMutableTreeNode toTreeNode(Object data)
	{
		BasicVO vo = (BasicVO) data;
		// A null ID becomes an empty node ID.
		String id = (vo.getID() == null) ? "" : vo.getID().toString();
		if (m_isMultiColumn)
		{
			DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData(id);
			node.add(vo.getName());
			node.setAttachedObject(vo);
			return new DefaultMutableTreeNode(node);
		}
		// The name is passed twice, in the same way as the ID and name.
		DefaultNodeData node = new DefaultNodeData(id, vo.getName(), vo.getName());
		node.setAttachedObject(vo);
		return new DefaultMutableTreeNode(node);
	}
}
