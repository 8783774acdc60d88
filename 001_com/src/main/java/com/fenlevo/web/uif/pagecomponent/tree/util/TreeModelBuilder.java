package com.fenlevo.web.uif.pagecomponent.tree.util;

import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.tree.MultiColTreePC;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Builds tree models from objects, and finds rows of a tree list.
 */
public final class TreeModelBuilder
{
	private TreeModelBuilder()
	{
	}

	/**
	 * Puts each object's node under its parent's node, in the order of the objects.
	 * @return the tree of the helper's root
	 */
	public static TreeModel buildTreeModel(Collection objects, TreeNodeHelper helper)
	{
		for (Object o : objects)
		{
			DefaultMutableTreeNode node = helper.getNode(o);
			DefaultMutableTreeNode parent = helper.getParentNode(o);
			if (parent != null && node != parent && !node.isNodeAncestor(parent))
			{
				parent.add(node);
			}
		}
		return new DefaultTreeModel(helper.getRootNode());
	}

	/**
	 * @return the indexes ("r" + the position in the written rows) of the tree list's rows whose
	 *         IDs are among the IDs
	 */
	public static String[] getSelectedRowIndex(MultiColTreePC treePC, Set ids)
	{
		List<String> indexes = new ArrayList<String>();
		TreeModel model = treePC.getTreeModel();
		if (model != null && model.getRoot() != null && ids != null)
		{
			Set<String> keys = new java.util.HashSet<String>();
			for (Object id : ids)
			{
				keys.add(String.valueOf(id));
			}
			int[] counter = { 0 };
			Object root = model.getRoot();
			if (treePC.isTreeRootShown())
			{
				collect(model, root, keys, counter, indexes);
			}
			else
			{
				for (int i = 0; i < model.getChildCount(root); i++)
				{
					collect(model, model.getChild(root, i), keys, counter, indexes);
				}
			}
		}
		return indexes.toArray(new String[indexes.size()]);
	}

	public static String[] getSelectedRowIndex(MultiColTreePC treePC, String id)
	{
		return getSelectedRowIndex(treePC, (id == null) ? Collections.emptySet() : Collections.singleton(id));
	}

	private static void collect(TreeModel model, Object node, Set<String> ids, int[] counter, List<String> indexes)
	{
		Object data = (node instanceof DefaultMutableTreeNode) ? ((DefaultMutableTreeNode) node).getUserObject() : node;
		if (data instanceof MultiColumnNodeData)
		{
			if (ids.contains(((MultiColumnNodeData) data).getID()))
			{
				indexes.add("r" + counter[0]);
			}
			counter[0]++;
		}
		for (int i = 0; i < model.getChildCount(node); i++)
		{
			collect(model, model.getChild(node, i), ids, counter, indexes);
		}
	}
}
