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
		assertArrayEquals(new String[] { "r2" }, TreeModelBuilder.getSelectedRowIndex(treePC, Collections.singleton("2")));
	}
}
