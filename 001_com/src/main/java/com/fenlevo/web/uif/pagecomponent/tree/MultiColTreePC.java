package com.fenlevo.web.uif.pagecomponent.tree;

import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.system.RequestContext;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import java.util.HashMap;

/**
 * A list whose rows form a tree: the nodes of the tree model hold the rows
 * ({@link MultiColumnNodeData}) as user objects. The rows are written depth first, each with its
 * depth in the attribute aria-level.
 */
public class MultiColTreePC extends MultiColListPC
{
	private TreeModel m_treeModel;
	private boolean m_isTreeRootShown = true;

	public MultiColTreePC(RequestContext context)
	{
		super(context);
	}

	public void setTreeModel(TreeModel treeModel)
	{
		m_treeModel = treeModel;
	}

	public TreeModel getTreeModel()
	{
		return m_treeModel;
	}

	/**
	 * Whether the root of the tree is written as a row; when not, its children are the top rows.
	 */
	public void setIsTreeRootShown(boolean isShown)
	{
		m_isTreeRootShown = isShown;
	}

	public boolean isTreeRootShown()
	{
		return m_isTreeRootShown;
	}

	/**
	 * Writes the rows of the tree, or of the list model when no tree model is set.
	 */
	protected String appendRowData(StringBuffer html)
	{
		if (m_treeModel == null || m_treeModel.getRoot() == null)
		{
			return super.appendRowData(html);
		}
		// The counter is an array so that every level of the recursion shares one running row
		// number. Rows are numbered in the order they are written, and
		// TreeModelBuilder.getSelectedRowIndex repeats this order to turn IDs into row indexes.
		int[] counter = { 0 };
		Object root = m_treeModel.getRoot();
		if (m_isTreeRootShown)
		{
			appendNode(html, root, 1, counter);
		}
		else
		{
			for (int i = 0; i < m_treeModel.getChildCount(root); i++)
			{
				appendNode(html, m_treeModel.getChild(root, i), 1, counter);
			}
		}
		return html.toString();
	}

	private void appendNode(StringBuffer html, Object node, int level, int[] counter)
	{
		// A node that is not a DefaultMutableTreeNode is taken as the row itself.
		Object data = (node instanceof DefaultMutableTreeNode) ? ((DefaultMutableTreeNode) node).getUserObject() : node;
		// A node without a row writes nothing and takes no number, but its children are still
		// written one level deeper.
		if (data instanceof MultiColumnNodeData)
		{
			MultiColumnNodeData row = (MultiColumnNodeData) data;
			if (row.getNodeAttributes() == null)
			{
				row.setNodeAttributes(new HashMap<String, String>());
			}
			// This sets the level on the row object itself, so a row written again gets its level
			// anew.
			row.getNodeAttributes().put("aria-level", String.valueOf(level));
			appendHtmlRowData(html, row, counter[0], counter[0] + getRowNumberStartValue());
			counter[0]++;
		}
		for (int i = 0; i < m_treeModel.getChildCount(node); i++)
		{
			appendNode(html, m_treeModel.getChild(node, i), level + 1, counter);
		}
	}
}
