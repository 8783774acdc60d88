/*
 * Checks three static helpers of TreeModelBuilder: building a Swing tree model from flat {id,
 * parentID} rows, finding the row index of selected IDs in a tree page component, and flattening a
 * node tree into indented drop-down options. The converter maps each row to its own and parent
 * IDs, and to a tree node whose data is the row's id.
 */
package com.fenlevo.web.uif.pagecomponent.tree;

import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.tree.util.DefaultTreeNodeHelper;
import com.fenlevo.web.uif.pagecomponent.tree.util.TreeModelBuilder;
import com.fenlevo.web.uif.pagecomponent.tree.util.TreeNodeConverter;
import com.fenlevo.web.uif.system.WebTestSupport;
import com.obritix.common.datatypes.ID;
import org.junit.Test;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class TreeModelBuilderTest
{
	/** Objects are {id, parentID} pairs. */
	private static final TreeNodeConverter CONVERTER = new TreeNodeConverter()
	{
		public ID getNodeID(Object data)
		{
			return new ID(((String[]) data)[0]);
		}

		public ID getParentNodeID(Object data)
		{
			String parent = ((String[]) data)[1];
			return (parent == null) ? null : new ID(parent);
		}

		public DefaultMutableTreeNode toTreeNode(Object data)
		{
			return new DefaultMutableTreeNode(new DefaultMultiColumnNodeData(((String[]) data)[0]));
		}
	};

	@Test
	public void objectsGoUnderTheirParentsAndSelectedRowsAreFoundDepthFirst() throws Exception
	{
		// b's parent 3 comes after b in the list, yet the builder still nests it. The chain is
		// root, then 1, then 3, then 2: one child at the top and depth 3.
		String[] root = { "0", null };
		String[] a = { "1", null };
		String[] b = { "2", "3" };
		String[] c = { "3", "1" };
		TreeModel model = TreeModelBuilder.buildTreeModel(Arrays.asList(a, b, c),
			new DefaultTreeNodeHelper(Arrays.asList(a, b, c), root, CONVERTER));
		DefaultMutableTreeNode top = (DefaultMutableTreeNode) model.getRoot();
		assertEquals(1, top.getChildCount());
		assertEquals(3, top.getDepth());

		MultiColTreePC treePC = new MultiColTreePC(new WebTestSupport("/x").context());
		treePC.setTreeModel(model);
		treePC.setIsTreeRootShown(false);
		// With the root hidden, the visible rows run 1, 3, 2 depth first, so ID 2 is at row "r2".
		assertArrayEquals(new String[] { "r2" }, TreeModelBuilder.getSelectedRowIndex(treePC, Collections.singleton("2")));
	}

	@Test
	public void dropDownListIndentsEachLevelAndSelectsTheSelectedID() throws Exception
	{
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(new com.fenlevo.web.uif.pagecomponent.DefaultNodeData("0", "All", ""));
		DefaultMutableTreeNode sales = new DefaultMutableTreeNode(new com.fenlevo.web.uif.pagecomponent.DefaultNodeData("1", "Sales", ""));
		sales.add(new DefaultMutableTreeNode(new com.fenlevo.web.uif.pagecomponent.DefaultNodeData("2", "East", "")));
		root.add(sales);
		// Three nodes yield two options, the root being left out here.
		java.util.List options = new java.util.ArrayList(TreeModelBuilder.createDropDownValueList(root, "2", false, false));
		assertEquals(2, options.size());
		com.fenlevo.web.uif.pagecomponent.list.OptionData east = (com.fenlevo.web.uif.pagecomponent.list.OptionData) options.get(1);
		// East is one level below Sales, so its text carries one DROP_DOWN_INDENT. It is selected
		// because its id matches "2".
		assertEquals(TreeModelBuilder.DROP_DOWN_INDENT + "East", east.getValue());
		assertEquals(true, east.getSelected());
	}
}
