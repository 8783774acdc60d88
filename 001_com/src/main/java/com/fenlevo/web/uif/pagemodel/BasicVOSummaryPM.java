package com.fenlevo.web.uif.pagemodel;

import com.obritix.common.datatypes.BasicVO;
import com.obritix.common.datatypes.ID;
import com.fenlevo.web.uif.keys.PageAction;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.tree.MultiColTreePC;
import com.fenlevo.web.uif.pagecomponent.tree.util.DefaultTreeNodeHelper;
import com.fenlevo.web.uif.pagecomponent.tree.util.TreeModelBuilder;
import com.fenlevo.web.uif.pagecomponent.tree.util.TreeNodeConverter;
import com.fenlevo.web.uif.system.RequestContext;

import javax.swing.tree.DefaultMutableTreeNode;
import java.util.Collection;
import java.util.Collections;

/**
 * The model of a summary page whose objects ({@link BasicVO}s) are shown as a tree list, each
 * under its parent, one row each.
 */
public abstract class BasicVOSummaryPM extends SummaryPM
{
	protected MultiColTreePC m_treePC;
	protected Collection m_dataList = Collections.emptyList();

	/**
	 * @param formAction the screen the page posts to
	 */
	public BasicVOSummaryPM(RequestContext context, String formAction)
	{
		super(context);
		setFormAction(formAction);
		m_treePC = new MultiColTreePC(context);
		m_treePC.setRowSelectable(true);
		addChildComponent(m_treePC);
	}

	/**
	 * @return the objects of the summary
	 */
	protected abstract Collection fetchDataList() throws Exception;

	/**
	 * @return the object of the tree's root
	 */
	protected abstract Object getRootData();

	/**
	 * @return the row of the object, or null for none
	 */
	protected abstract MultiColumnNodeData toNodeData(BasicVO object);

	protected void loadData() throws Exception
	{
		Collection data = fetchDataList();
		// A null list is taken as empty, so the tree is always built from a collection.
		m_dataList = (data == null) ? Collections.emptyList() : data;
	}

	/**
	 * Builds the tree of the objects and selects the row of the object just created, else of the
	 * selected ID.
	 */
	protected void initSelectableItems()
	{
		// This must run after loadData. Before that the list is empty and the tree holds only the
		// root.
		DefaultTreeNodeHelper helper = new DefaultTreeNodeHelper(m_dataList, getRootData(), new SummaryTreeNodeConverter(this));
		// Siblings keep the order of the fetched list, with no sorting.
		m_treePC.setTreeModel(TreeModelBuilder.buildTreeModel(m_dataList, helper));
		String newID = retrieveNewID(m_context);
		// The ID of a newly created object replaces the earlier selection. An empty new ID is
		// ignored.
		if (newID != null && newID.length() > 0)
		{
			m_selectedID = newID;
		}
		// Row indexes are positions among the written rows. They are worked out from the tree
		// model just set and the current root-shown setting, so changing either afterwards shifts
		// them.
		for (String row : TreeModelBuilder.getSelectedRowIndex(m_treePC, m_selectedID))
		{
			m_treePC.addSelectedRowID(row);
		}
	}

	/**
	 * @return the ID of the object just created, posted with the new-ID action, or null
	 */
	protected String retrieveNewID(RequestContext context)
	{
		if (PageAction.NEW_ID.equals(getPageAction()))
		{
			// With the new-ID action, the posted selected ID is that of the object just created.
			return getSelectedID();
		}
		return null;
	}

	/**
	 * Turns the summary's objects into its tree rows with {@link BasicVOSummaryPM#toNodeData}.
	 */
	protected static class SummaryTreeNodeConverter implements TreeNodeConverter
	{
		private final BasicVOSummaryPM m_model;

		public SummaryTreeNodeConverter(BasicVOSummaryPM model)
		{
			m_model = model;
		}

		public ID getNodeID(Object data)
		{
			// Objects that are not BasicVOs get null IDs, so they are never parents and go under
			// the root.
			return (data instanceof BasicVO) ? ((BasicVO) data).getID() : null;
		}

		public ID getParentNodeID(Object data)
		{
			return (data instanceof BasicVO) ? ((BasicVO) data).getParentID() : null;
		}

		public DefaultMutableTreeNode toTreeNode(Object data)
		{
			// When there is no row, the node holds null. MultiColTreePC then writes no row for it,
			// but still writes its children.
			MultiColumnNodeData node = (data instanceof BasicVO) ? m_model.toNodeData((BasicVO) data) : null;
			return new DefaultMutableTreeNode(node);
		}
	}
}
