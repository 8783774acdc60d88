/*
 * Summary page listing every campaign with its scheduling periods as a multi-column tree with
 * create, edit and delete buttons. fetchDataList loads the objects; initSelectableItems sorts a
 * copy with CampaignSchedulingPeriodComparator and builds the tree through a
 * DualTypeTreeNodeHelper and SummaryTreeNodeConverter; toNodeData turns each object into a row
 * whose five cells line up with the five headers from initHeader. Row IDs carry a "c:" or "s:"
 * prefix, so a campaign and a period with equal numeric IDs stay distinct, and the selected row
 * comes from m_selectedID or a newly created ID.
 */
package com.obritix.web.bbm.campaign.selection;

import com.obritix.common.datatypes.BasicVO;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.tree.util.DualTypeTreeNodeHelper;
import com.fenlevo.web.uif.pagecomponent.tree.util.TreeModelBuilder;
import com.fenlevo.web.uif.pagecomponent.tree.util.TreeNodeConverter;
import com.fenlevo.web.uif.pagemodel.BasicVOSummaryPM;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

public class CampaignSchedulingPeriodSummaryPM extends BasicVOSummaryPM {

	/**
	 * Field initializers run after the superclass constructor returns, so this reads m_localizer
	 * as that constructor left it.
	 */
	private ResourceBundle m_bundle = m_localizer
			.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
	/**
	 * Only the accessors below touch these two fields; nothing else in this class reads them.
	 */
	private String m_selectedCampaignIDs;
	private String m_selectedSchedulingPeriodIDs;

	public CampaignSchedulingPeriodSummaryPM(RequestContext context) {
		super(context, "campaign_sp_summary");
	}

	public static PageModel getInstance(RequestContext context)
			throws Exception {
		return getInstance(context, CampaignSchedulingPeriodSummaryPM.class);
	}

	@Override
	protected void initContentTitle() {
		m_contentTitlePC.setPageTitle(i18n(m_bundle, "CAMPAIGN_SP_SUMMARY"));
	}

	@Override
	protected Collection fetchDataList() throws Exception {
		return CampaignModelHandler
				.getAllCampaignsAndAssociatedSchedulingPeriods(m_context);
	}

	@Override
	protected Object getRootData() {
		// The shared sentinel campaign with ID -1 acts as the tree root.
		return CampaignSchedulingPeriodTreePC.ROOT_OBJ;
	}

	@Override
	protected MultiColumnNodeData toNodeData(BasicVO object) {
		if (object == null)
			return null;
		final DefaultMultiColumnNodeData nodeData = new DefaultMultiColumnNodeData();
		// Exact class check: any object that is not exactly a Campaign is cast to
		// SchedulingPeriod.
		if (object.getClass() == Campaign.class) {
			final Campaign campaign = (Campaign) object;
			// The root sentinel gets no row of its own.
			if (campaign.equals(CampaignSchedulingPeriodTreePC.ROOT_OBJ)) {
				return null;
			} else {
				// Campaign ID 7 gives row ID "c:7", the same form the tree component uses for
				// campaign nodes.
				nodeData.setID(CampaignSchedulingPeriodSelectionUtil.CAMPAIGN_ID_PREFIX
						+ campaign.getID().toString());
				nodeData.add(campaign.getName());
				nodeData.add(campaign.getDescription());
				nodeData.add(getLocalizer().formatTimeZone(
						campaign.getTimeZone().getID()));
				nodeData.add(campaign.getWeekStartDay(getLocalizer()));
				nodeData.add(campaign.getDayBoundary(getLocalizer()));
				nodeData.setIcon(campaign.getIcon());
				// isAuthorizedToDelete returns true, so this attribute is always "true".
				nodeData.getNodeAttributes().put("isDeleteable",
						Boolean.toString(isAuthorizedToDelete()));
			}
		} else {
			SchedulingPeriod sp = (SchedulingPeriod) object;
			// Period 42 gives row ID "s:42" with no campaign part, unlike the composite IDs in the
			// selection tree.
			nodeData.setID(CampaignSchedulingPeriodSelectionUtil.SP_ID_PREFIX
					+ sp.getID().toString());
			// Unlike the selection tree, the end date is shown exactly as stored, with no day
			// subtracted.
			nodeData.add(getLocalizer().formatDate(sp.getStartTimeLocal(),
					"DATE_FORMAT")
					+ " - "
					+ getLocalizer().formatDate(sp.getEndTimeLocal(),
							"DATE_FORMAT"));
			// Four empty cells fill the description, time zone, week start and day boundary
			// columns, keeping five cells per row.
			nodeData.add("");
			nodeData.add("");
			nodeData.add("");
			nodeData.add("");
			nodeData.setIcon(sp.getIcon());
			nodeData.getNodeAttributes().put("isDeleteable",
					Boolean.toString(isAuthorizedToDelete()));
		}
		return nodeData;
	}

	@Override
	protected void initHeader() {
		TableHeaderPC header = m_treePC.getHeader();
		header.addColumnHeaderData(null, i18n(m_bundle, "CAMPAIGN_SP_NAME"));
		header.addColumnHeaderData(null,
				i18n(m_bundle, "CAMPAIGN_SP_DESCRIPTION"));
		header.addColumnHeaderData(null,
				i18n(m_bundle, "CAMPAIGN_LABEL_TIME_ZONE"));
		header.addColumnHeaderData(null,
				i18n(m_bundle, "CAMPAIGN_SP_WEEK_START_DAY"));
		header.addColumnHeaderData(null,
				i18n(m_bundle, "CAMPAIGN_SP_DAY_BOUNDARY"));
	}

	@Override
	protected void initToolbar() {
		String addCampaignLabel = i18n(m_bundle, "CAMPAIGN_CREATE");
		String addSPLabel = i18n(m_bundle, "SP_CREATE");
		String editSPLabel = i18n(m_bundle, "SP_EDIT");
		String deleteLabel = i18n(m_common_bundle, "TOOLBAR_DELETE");

		// Both create buttons submit the same ADD_ACTION name; because both permission checks
		// return true, all four buttons are enabled.
		m_toolbar.addSubmitTextButton("ADD_ACTION", addCampaignLabel,
				isAuthorizedToConfigure());
		m_toolbar.addSubmitTextButton("ADD_ACTION", addSPLabel,
				isAuthorizedToConfigure());
		m_toolbar.addSubmitTextButton("EDIT_ACTION", editSPLabel,
				isAuthorizedToConfigure());
		m_toolbar.addDeleteTextButton("DELETE_ACTION", deleteLabel,
				isAuthorizedToDelete());
	}

	/**
	 * Protected so a subclass can narrow it; the private delete check below cannot be overridden.
	 */
	protected boolean isAuthorizedToConfigure() {
		return true;
	}

	private boolean isAuthorizedToDelete() {
		return true;
	}

	@Override
	public String getHtmlDisplay() {
		return super.getHtmlDisplay();
	}

	@Override
	protected void initSelectableItems() {
		// Sorting a copy leaves m_dataList in its fetched order.
		List dataList = new ArrayList(m_dataList);
		Collections.sort(dataList, new CampaignSchedulingPeriodComparator(
				getLocalizer()));
		TreeNodeConverter converter = new SummaryTreeNodeConverter(this);
		DualTypeTreeNodeHelper treeNodeHelper = new DualTypeTreeNodeHelper(
				dataList, getRootData(), converter, Campaign.class,
				SchedulingPeriod.class);
		m_treePC.setTreeModel(TreeModelBuilder.buildTreeModel(dataList, treeNodeHelper));

		// handle selected item
		String newID = retrieveNewID(m_context);
		// A non-empty ID from retrieveNewID replaces m_selectedID, so a just-created item becomes
		// the selection; otherwise the earlier selection stays.
		if (!StringUtil.isEmpty(newID)) {
			m_selectedID = newID;
		}
		// Every row index matching the selected ID is marked selected.
		String[] selectedRow = TreeModelBuilder.getSelectedRowIndex(m_treePC,
				m_selectedID);
		for (String row : selectedRow)
			m_treePC.addSelectedRowID(row);
	}

	public String getSelectedCampaignIDs() {
		return m_selectedCampaignIDs;
	}

	public void setSelectedCampaignIDs(String selectedCampaignIDs) {
		m_selectedCampaignIDs = selectedCampaignIDs;
	}

	public String getSelectedSchedulingPeriodIDs() {
		return m_selectedSchedulingPeriodIDs;
	}

	public void setSelectedSchedulingPeriodIDs(String selectedSchedulingPeriodIDs) {
		m_selectedSchedulingPeriodIDs = selectedSchedulingPeriodIDs;
	}

}
