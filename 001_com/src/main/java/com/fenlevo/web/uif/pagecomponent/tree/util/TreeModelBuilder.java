package com.fenlevo.web.uif.pagecomponent.tree.util;

import com.fenlevo.web.uif.pagecomponent.DefaultNodeData;
import com.fenlevo.web.uif.pagecomponent.list.OptionData;
import com.fenlevo.web.uif.util.SortUtil;
import com.obritix.common.datatypes.BasicVO;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.Localizer;
import java.util.IdentityHashMap;
import java.util.Map;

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
			// The node is skipped when it would be its own parent or an ancestor of its parent,
			// since adding it would make a cycle. For example, if A names B as parent and B names
			// A, then A goes under B, B is skipped, and neither reaches the root. Adding moves a
			// node away from any earlier parent, so an object listed twice ends up under its last
			// parent.
			if (parent != null && node != parent && !node.isNodeAncestor(parent))
			{
				parent.add(node);
			}
		}
		return new DefaultTreeModel(helper.getRootNode());
	}

	/**
	 * Builds the tree of the helper's objects with the siblings under each node sorted by the
	 * columns of their rows ({@link MultiColumnNodeData}).
	 */
	public static TreeModel buildTreeModel(SortableTreeNodeHelper helper, int[] columnIndexes, boolean isAscending, Localizer localizer)
	{
		TreeModel model = buildTreeModel(helper.getTreeObjects(), helper);
		// Sorting runs after building, so that each parent's full list of children is sorted at
		// once.
		sortChildren((DefaultMutableTreeNode) model.getRoot(), columnIndexes, isAscending, localizer);
		return model;
	}

	private static void sortChildren(DefaultMutableTreeNode node, int[] columnIndexes, boolean isAscending, Localizer localizer)
	{
		if (node == null || node.getChildCount() == 0)
		{
			return;
		}
		List<DefaultMutableTreeNode> children = new ArrayList<DefaultMutableTreeNode>();
		List<Object> rows = new ArrayList<Object>();
		// Rows are matched to nodes by reference, so two rows that are equal still get back their
		// own nodes.
		Map<Object, DefaultMutableTreeNode> nodesByRow = new IdentityHashMap<Object, DefaultMutableTreeNode>();
		for (int i = 0; i < node.getChildCount(); i++)
		{
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
			children.add(child);
			if (child.getUserObject() instanceof MultiColumnNodeData)
			{
				rows.add(child.getUserObject());
				nodesByRow.put(child.getUserObject(), child);
			}
		}
		// Siblings are sorted only when every one of them is a row. A mixed list keeps its order,
		// but its children are still sorted.
		if (rows.size() == children.size())
		{
			SortUtil.sort(rows, columnIndexes, isAscending, localizer);
			node.removeAllChildren();
			for (Object row : rows)
			{
				node.add(nodesByRow.get(row));
			}
		}
		// This walks the children taken before sorting. They are the same nodes, only in the old
		// order.
		for (DefaultMutableTreeNode child : children)
		{
			sortChildren(child, columnIndexes, isAscending, localizer);
		}
	}

	/** The indent of each level below the top in a drop-down list. */
	public static final String DROP_DOWN_INDENT = " \u00a0 \u00a0";

	/**
	 * Lists the nodes below the root depth first as drop-down options, each indented by its level.
	 * @param selectedID the ID of the option to select
	 * @param isRootIncluded whether the root is an option too
	 * @param isCreateStringsPair true for {@link StringsPair}s (ID, text), false for
	 *        {@link OptionData}s
	 */
	public static Collection createDropDownValueList(DefaultMutableTreeNode root, String selectedID, boolean isRootIncluded,
		boolean isCreateStringsPair)
	{
		List<Object> options = new ArrayList<Object>();
		if (root == null)
		{
			return options;
		}
		if (isRootIncluded)
		{
			// Top options are level 0 with no indent. Each deeper level adds one DROP_DOWN_INDENT,
			// so a level-2 name follows two indents.
			addDropDownValues(options, root, 0, selectedID, isCreateStringsPair);
		}
		else
		{
			for (int i = 0; i < root.getChildCount(); i++)
			{
				addDropDownValues(options, (DefaultMutableTreeNode) root.getChildAt(i), 0, selectedID, isCreateStringsPair);
			}
		}
		return options;
	}

	private static void addDropDownValues(List<Object> options, DefaultMutableTreeNode node, int level, String selectedID,
		boolean isCreateStringsPair)
	{
		Object data = node.getUserObject();
		String id;
		String name;
		if (data instanceof BasicVO)
		{
			// A null ID becomes an empty ID.
			id = (((BasicVO) data).getID() == null) ? "" : ((BasicVO) data).getID().toString();
			name = ((BasicVO) data).getName();
		}
		else if (data instanceof DefaultNodeData)
		{
			id = ((DefaultNodeData) data).getID();
			name = ((DefaultNodeData) data).getName();
		}
		else if (data instanceof MultiColumnNodeData)
		{
			MultiColumnNodeData row = (MultiColumnNodeData) data;
			id = row.getID();
			// The text of a row is its last column, or empty when it has no columns.
			name = (row.columnSize() == 0) ? "" : String.valueOf(row.getColumnData(row.columnSize() - 1));
		}
		else
		{
			// Any other user object is used through String.valueOf. A null user object gives
			// "null" as both ID and text.
			id = String.valueOf(data);
			name = id;
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < level; i++)
		{
			text.append(DROP_DOWN_INDENT);
		}
		text.append((name == null) ? "" : name);
		if (isCreateStringsPair)
		{
			options.add(new StringsPair(id, text.toString()));
		}
		else
		{
			// Only an option whose ID equals selectedID is selected, and a null ID never is.
			// StringsPairs carry no selection.
			options.add(new OptionData(text.toString(), id, id != null && id.equals(selectedID)));
		}
		for (int i = 0; i < node.getChildCount(); i++)
		{
			addDropDownValues(options, (DefaultMutableTreeNode) node.getChildAt(i), level + 1, selectedID, isCreateStringsPair);
		}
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
			// IDs are compared as strings, so an ID matches a row whose getID() equals its
			// String.valueOf. A null in the set becomes "null".
			Set<String> keys = new java.util.HashSet<String>();
			for (Object id : ids)
			{
				keys.add(String.valueOf(id));
			}
			// The counting must follow MultiColTreePC.appendNode exactly: the same depth-first
			// order, the same handling of the root, and only rows counted. Otherwise the indexes
			// point at the wrong rows.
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
		// A null ID selects nothing.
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
