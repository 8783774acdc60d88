/*
 * Tree component with a radio button or checkbox per row for picking campaigns and their
 * scheduling periods. buildTreeModel sorts the objects from retrieveTreeObjects with
 * CampaignSchedulingPeriodComparator, then DualTypeTreeNodeHelper nests them using getNodeID and
 * getParentNodeID, with this class itself as the converter so toTreeNode builds each row. Campaign
 * nodes have IDs like "c:7" and period nodes "s:42,c:7", and getParentNodeID always returns the
 * "c:" form, so a period's parent ID matches its campaign node. setExpandedNodes scans the loaded
 * tree objects to fill m_selectedParentNodeIDs, which isNodeOpen, isChildNodeCollapsed and
 * getToggleImageControl read to open the branch holding the selection.
 */
package com.obritix.web.bbm.campaign.selection;

import com.obritix.common.datatypes.BasicVO;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.tree.MultiColInputTreePC;
import com.fenlevo.web.uif.pagecomponent.tree.util.DualTypeTreeNodeHelper;
import com.fenlevo.web.uif.pagecomponent.tree.util.TreeModelBuilder;
import com.fenlevo.web.uif.pagecomponent.tree.util.TreeNodeHelper;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;

public class CampaignSchedulingPeriodTreePC extends MultiColInputTreePC {

	/**
	 * Static and shared by every instance and by the summary page, which compare against it to
	 * skip the root.
	 */
	public static Campaign ROOT_OBJ = null;
	public static final String CHECKED_ID_FN = "checkedID";
	/**
	 * When false, campaign rows are rendered unselectable so only periods can be picked.
	 */
	private boolean m_areCampaignsSelectable;
	/**
	 * Node IDs of campaigns whose rows render open; setExpandedNodes adds to it and nothing here
	 * clears it, so repeated calls accumulate.
	 */
	private ArrayList<String> m_selectedParentNodeIDs = new ArrayList<String>();

	static {
		ROOT_OBJ = new Campaign();
		ROOT_OBJ.setID(new ID(-1));
	}

	public CampaignSchedulingPeriodTreePC(final RequestContext pContext) {
		// Defaults to campaigns being selectable.
		this(pContext, true);
	}

	public CampaignSchedulingPeriodTreePC(final RequestContext pContext,
			boolean areCampaignsSelectable) {
		super(pContext, CHECKED_ID_FN, "com.obritix.web.bbm.l10n.BbmWebBundle",
				"CAMPAIGN_NAME");
		setName("campaignSPTree");
		// Starts collapsed, so only the branch of the selection opens.
		setCollapsed(true);
		m_areCampaignsSelectable = areCampaignsSelectable;
	}

	@Override
	protected Object getTreeRootData() {
		return ROOT_OBJ;
	}

	@Override
	protected Collection retrieveTreeObjects() throws Exception {
		return CampaignModelHandler
				.getCampaignsAndAssociatedSchedulingPeriodsForUser(m_context,
						m_context.getUser(), true);
	}

	@Override
	protected TreeNodeHelper getTreeNodeHelper(Collection treeObjects) {
		return new DualTypeTreeNodeHelper(treeObjects, getTreeRootData(), this,
				Campaign.class, SchedulingPeriod.class);
	}

	@Override
	protected Collection<?> sortTreeObjects(Collection treeObjects) {
		List<?> resultList;
		// A List argument is sorted in place, reordering the caller's collection; any other
		// collection is copied first.
		if (treeObjects instanceof List) {
			resultList = (List<?>) treeObjects;
		} else {
			resultList = new ArrayList(treeObjects);
		}
		Collections.sort(resultList, new CampaignSchedulingPeriodComparator(
				getLocalizer()));
		return resultList;
	}

	@Override
	protected TreeModel buildTreeModel(Collection treeObjects) {
		// The helper and the builder both get the same sorted collection, so children appear in
		// comparator order under each parent.
		Collection<?> sortedObjs = sortTreeObjects(treeObjects);
		TreeNodeHelper treeNodeHelper = getTreeNodeHelper(sortedObjs);
		return TreeModelBuilder.buildTreeModel(sortedObjs, treeNodeHelper);
	}

	@Override
	protected void addInputUI(Object treeObject,
			DefaultMultiColumnNodeData nodeData) {

		// Checkbox when several rows may be selected, radio button otherwise.
		String inputType = (isMultiRowSelectable() ? "checkbox" : "radio");

		String inputUI = makeInputUI(inputType, treeObject, getOnClickJS());
		nodeData.add(inputUI, "width:1%");

	}

	@Override
	public DefaultMutableTreeNode toTreeNode(Object treeObject) {
		if (treeObject == null)
			return null;

		ID nodeID = getNodeID(treeObject);
		String nodeDisplay = getNodeDisplay(treeObject, true);

		// An object without an ID yields a row with an empty ID.
		String nodeIDStr = (nodeID != null ? nodeID.toString() : "");

		DefaultMultiColumnNodeData nodeData = new DefaultMultiColumnNodeData(
				nodeIDStr);
		if (m_isInputSelectorDisplayed) {
			addInputUI(treeObject, nodeData);
		}
		nodeData.add(nodeDisplay);

		// Every row carries this attribute, whatever the multi-row setting.
		nodeData.getNodeAttributes().put("notMultiSelectable", "true");

		// Only the first letter "c" is compared; campaign node IDs start with "c:" while period
		// node IDs start with "s:".
		if (!m_areCampaignsSelectable
				&& nodeID.toString().startsWith(
						CampaignSchedulingPeriodSelectionUtil.CAMPAIGN_ID_PREFIX
								.substring(0, 1))) {
			nodeData.setSelectable(false);
		}

		return new DefaultMutableTreeNode(nodeData);
	}

	@Override
	public String getNodeNameDisplay(Object object) {
		if (object.getClass().equals(Campaign.class)) {
			return ((Campaign) object).getName();
		} else if (object.getClass().equals(SchedulingPeriod.class)) {
			SchedulingPeriod sp = (SchedulingPeriod) object;
			// The label shows the day before the stored end date: a stored end on the 8th is
			// displayed as ending on the 7th.
			LocalDate endDate = new LocalDate(sp.getEndTimeLocal());
			endDate.add(Calendar.DAY_OF_MONTH, -1);
			return getLocalizer().formatDate(sp.getStartTimeLocal(),
					"DATE_FORMAT")
					+ " - "
					+ getLocalizer().formatDate(endDate,
							"DATE_FORMAT");
		}
		return "";
	}

	@Override
	public ID getNodeID(Object object) {
		// An object without an ID gets a null node ID.
		if (((BasicVO) object).getID() == null) {
			return null;
		}
		if (object.getClass().equals(Campaign.class)) {
			return new ID(
					CampaignSchedulingPeriodSelectionUtil.CAMPAIGN_ID_PREFIX
							+ ((BasicVO) object).getID().toString());
		} else {
			// Period 42 of campaign 7 becomes "s:42,c:7", so a row ID alone gives both IDs.
			return new ID(
					CampaignSchedulingPeriodSelectionUtil.buildCompositeIDString(
							((SchedulingPeriod) object).getID(),
							((SchedulingPeriod) object).getCampaignID()));
		}
	}

	@Override
	public ID getParentNodeID(Object object) {
		// Parent 7 becomes "c:7", equal to that campaign's node ID; a null parent ID returns null.
		if (((BasicVO) object).getParentID() == null) {
			return null;
		} else {
			return new ID(
					CampaignSchedulingPeriodSelectionUtil.CAMPAIGN_ID_PREFIX
							+ ((BasicVO) object).getParentID().toString());
		}
	}

	public void setExpandedNodes(String selectedID) {
		try {

			// Only the letters "s" and "c" are passed, so any part containing the letter matches;
			// "s:42,c:7" yields "42" and "7".
			String selectedSpID = CampaignSchedulingPeriodSelectionUtil
					.extractIDs(
							selectedID,
							CampaignSchedulingPeriodSelectionUtil.SP_ID_PREFIX
									.substring(0, 1));
			String selectedCampaignID = CampaignSchedulingPeriodSelectionUtil
					.extractIDs(
							selectedID,
							CampaignSchedulingPeriodSelectionUtil.CAMPAIGN_ID_PREFIX
									.substring(0, 1));

			
			// A selected period takes precedence: its campaign opens, and so does that campaign's
			// parent campaign if it has one.
			if (!StringUtil.isEmpty(selectedSpID)) {

				for (Object obj : m_treeObjects) {
					if (obj.getClass().equals(SchedulingPeriod.class)) {
						SchedulingPeriod sp = (SchedulingPeriod) obj;
						if (sp.getID().toString().equals(selectedSpID)) {
							m_selectedParentNodeIDs
									.add(CampaignSchedulingPeriodSelectionUtil.CAMPAIGN_ID_PREFIX
											+ sp.getCampaignID().toString());

							// Campaigns can have sub campaigns in the UI, so if
							// one of them is selected, its parent campaign is
							// expanded as well

							Campaign campaign = retrieveCampaignFromTreeObjects(sp
									.getCampaignID());
							if (campaign != null
									&& campaign.getParentID() != null) {
								m_selectedParentNodeIDs
										.add(CampaignSchedulingPeriodSelectionUtil.CAMPAIGN_ID_PREFIX
												+ campaign.getParentID());
							}
						}
					}
				}

			} else if (!StringUtil.isEmpty(selectedCampaignID)) {

				// With only a campaign selected, just its parent campaign opens; the campaign's
				// own children stay closed.
				for (Object obj : m_treeObjects) {
					if (obj.getClass().equals(Campaign.class)) {
						Campaign campaign = (Campaign) obj;
						if (campaign.getID().toString()
								.equals(selectedCampaignID)
								&& campaign.getParentID() != null) {
							m_selectedParentNodeIDs
									.add(CampaignSchedulingPeriodSelectionUtil.CAMPAIGN_ID_PREFIX
											+ campaign.getParentID());
						}
					}
				}

			}

		} catch (Exception ex) {
			// A failure while parsing or scanning, such as a part without a colon, is reported
			// here instead of being thrown, and IDs already added stay in the list.
			handleUnableToLoadDataError(log, ex);
		}
	}

	/**
	 * A node is open when the tree is not collapsed, or when it is a parent of
	 * the selected item.
	 */
	@Override
	protected boolean isNodeOpen(MultiColumnNodeData rowData, boolean isCollapsed) {
		// A node listed as a parent of the selection is open even when the whole tree is
		// collapsed.
		return (!isCollapsed && !m_bCollapsed)
				|| m_selectedParentNodeIDs.contains(rowData.getID());
	}

	@Override
	protected boolean isChildNodeCollapsed(MultiColumnNodeData rowData) {
		// A row's children stay collapsed unless the row is a parent of the selection.
		return !m_selectedParentNodeIDs.contains(rowData.getID());
	}

	@Override
	protected String getToggleImageControl(MutableTreeNode node, String sRowID) {
		// The image follows the open list, while the alt text below follows the whole-tree
		// collapsed flag.
		final String img = m_selectedParentNodeIDs
				.contains(((MultiColumnNodeData) ((DefaultMutableTreeNode) node)
						.getUserObject()).getID()) ? m_sOpenImgPath
				: m_sClosedImgPath;
		final String alt = m_bCollapsed ? m_sClosedImgAlt : m_sOpenedImgAlt;
		Object[] params = new Object[] { getName(), sRowID, img, alt };
		return IMG_CTRL_MF.format(params);
	}

	/**
	 * Linear scan over the tree objects by ID equality; returns null when no campaign matches.
	 */
	private Campaign retrieveCampaignFromTreeObjects(ID campaignID) {
		for (Object obj : m_treeObjects) {
			if (obj.getClass().equals(Campaign.class)) {
				Campaign campaign = (Campaign) obj;
				if (campaign.getID().equals(campaignID)) {
					return campaign;
				}
			}
		}
		return null;
	}

}
