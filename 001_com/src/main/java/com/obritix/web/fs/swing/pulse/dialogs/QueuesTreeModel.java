/*
 * Adapts a QueueTree to a read-only, one-column tree table that shows each queue's name. The
 * constructor wraps the tree in a root QueueNode, then walks it once to register the parents of
 * disabled queues.
 */
package com.obritix.web.fs.swing.pulse.dialogs;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.core.swing.table.AbstractTreeTableModel;
import com.obritix.web.core.swing.table.TreeTableModel;
import com.obritix.web.fs.swing.pulse.data.QueueNode;
import com.obritix.web.fs.swing.pulse.data.QueueTree;

public class QueuesTreeModel extends AbstractTreeTableModel implements TreeTableModel
{
	private String m_treeName;

	protected static Class[] cTypes = {TreeTableModel.class};

    public QueuesTreeModel(QueueTree qt, Localizer localizer, String treeName)
    {
		// The root QueueNode has a null parent and must exist before setDisabled walks the tree
		// from it.
		super(new QueueNode(null, qt, localizer));
		m_treeName = treeName;
		setDisabled((QueueNode)root);
    }

    protected Queue getQueue(Object node)
    {
		QueueNode qNode = (QueueNode)node;
		return qNode.getQueue();
	}

	protected Object[] getChildren(Object node)
	{
		QueueNode qNode = (QueueNode)node;
        return qNode.getChildren();
	}

    public boolean isCellEditable(Object node, int column)
    {
        return false;
    }

	public int getChildCount(Object node)
	{
        Object[] children = getChildren(node);
        // A node without a children array counts as a leaf.
        return (children == null) ? 0 : children.length;
	}

	public Object getChild(Object node, int i)
	{
        return getChildren(node)[i];
	}

	public int getColumnCount()
	{
		return 1;
    }

    public String getColumnName(int column)
	{
		return m_treeName;
	}

	public Class getColumnClass(int column)
	{
		return TreeTableModel.class;
	}

	public Object getValueAt(Object node, int column)
	{
		Queue q = getQueue(node);
		// Every column index yields the node's queue name.
		return q.getName();
	}

    /**
     * Walks the subtree and registers the parents of every disabled queue
     */
	private void setDisabled(QueueNode node)
	{
		if (node == null)
		{
			return;
		}

		if (node.isDisabled())
		{
			addDisabledParents(node.getQueue().getID());
		}

        // The walk is depth-first recursion, so stack depth grows with the depth of the tree.
        Object[] childNodes = node.getChildren();
        if (childNodes != null)
        {
            for (int i = 0; i < childNodes.length; i++)
            {
                setDisabled((QueueNode) childNodes[i]);
            }
        }
    }
}
