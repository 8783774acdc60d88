/*
 * Builds the edit-mode form of the pulse portlet: a statistic type drop-down, a time period
 * picker, a campaign drop-down, a work queue drop-down and a trimToHOO checkbox. initContent reads
 * the fields set through the setters once, when initForDisplay first runs, so those values must be
 * in place before then. init must load the media map beforehand, or the queue drop-down stays
 * empty. The queue options depend on the selected campaign and, in date-range mode, on the
 * picker's start and end dates. The getters read current values back from the child picker and
 * checkbox.
 */
package com.calbeno.web.fs.dashboard.portlets.pulse;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.obritix.web.bbm.workload.queue.QueueUtil;
import com.obritix.web.core.pagecomponent.CheckBoxPC;
import com.fenlevo.web.uif.jsp.HtmlSelect;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.tree.util.TreeModelBuilder;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.SortUtil;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

public class PulsePortletEditPC extends FormTwoColumnPC {
	/**
	 * The child picker owns the period count, the period type, the date range and its time zone;
	 * this class only forwards to it.
	 */
	private LastNPeriodPickerPC m_drPickerPC;
	private CheckBoxPC m_trimToHOOCB;

	private ResourceBundle	m_bundle;
	
	private ID m_campaignID;
	private ID m_queueID;
	/**
	 * An empty default lets the campaign drop-down be built even if setCampaignList is never
	 * called.
	 */
	private Collection<Campaign> m_campaignList = Collections.emptyList();
	/**
	 * Null until init runs, and createQueueDropDownValueList returns no options while it is null.
	 */
	private Map m_MediaFilter = null;
  private StatisticType m_statisticType;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public PulsePortletEditPC(RequestContext context) {
		super(context);
		m_bundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle"); 
		m_drPickerPC = new LastNPeriodPickerPC(m_context);
		addChildComponent(m_drPickerPC);
		m_trimToHOOCB = new CheckBoxPC(m_context,"trimToHOO",true);
		addChildComponent(m_trimToHOOCB);
		setName("pulsePortletEdit");
	}

	/**
	 * Initialize the logic and content used to generate the HTML display that will be rendered when the user visits the edit mode of the portlet.
	 */
	public void initForDisplay() {
		// initContent runs only while the inherited flag is false, and super.initForDisplay is
		// called before it.
		if (!m_isInitializedForDisplay) {
			super.initForDisplay();
			initContent();
		}
	}
	
	public void init() throws Exception {
		// Loads the media map that the queue tree helper needs; call this before initForDisplay.
		m_MediaFilter = WorkloadModelHandler.getMediaMap(m_context);		
	}

	/**
	 * Add each row or set of rows that correspond to an input on the portlet edit form.
	 */
	private void initContent() {
		setLastRowType(0);
		setIsBorderEnabled(true);

    // Statistic Type drop down
		String selectedStatisticID = (m_statisticType == null ? "" + StatisticType.FTE.getId() : "" + m_statisticType.getId());
    Collection statOptions = StatisticType.createDropDownValueList(m_localizer);
    String statisticTypeDD = HtmlUtil.makeSelectInput("statisticType", selectedStatisticID, "onFormChange(this)",
        statOptions);
    this.addRow(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "STATISTIC_TYPE"), statisticTypeDD);   		

		//Campaign drop down
		String selectedCampaignID = (m_campaignID != null ? m_campaignID.toString() : "");
		String drLabel = i18n(m_common_bundle, "TIME_PERIOD");
		// Replaces the picker's pageMediator.submitForm(); handler with submitForm(); for this
		// form.
		m_drPickerPC.getDateRangePickerPC().setOnChangeJS("submitForm();");
		// The row label adds the picker time zone's display name in the current locale.
		this.addRow(drLabel+": "+m_drPickerPC.getDateRangePickerPC().getTimeZone().getDisplayName(m_locale), m_drPickerPC.getHtmlDisplay());

		String cLabel = m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_CAMPAIGN");
		ArrayList campOptions = new ArrayList();
		campOptions.addAll(CampaignModelHandler.createDropDownValueList(m_campaignList, selectedCampaignID, m_localizer, true));

		HtmlSelect htmlSelect = new HtmlSelect();
		// This one HtmlSelect, limited to a display length of 5, is shared by the campaign and
		// queue drop-downs.
		htmlSelect.setMaxDisplayLen((short) 5);
		
		// Changing the campaign submits the form, so the queue options can be rebuilt for the new
		// campaign.
		String campDD = HtmlUtil.makeSelectInput("campaignID", "", new String[] { selectedCampaignID }, "submitForm();", campOptions, null, false, false, true,
				false, null, htmlSelect);
		this.addRow(cLabel, campDD);

		// Workload Queues
		Collection queueList = Collections.emptyList();
		String selQueueID = (m_queueID != null ? m_queueID.toString() : "");
		Date startDate = null;
		Date endDate = null;
		// Dates narrow the queue lookup only in date-range mode; in last-N mode both stay null.
		if (LastNPeriodPickerPC.PICKER_TYPE_DATE_RANGE.equals(getDatePickerType())) {
			startDate = getStartDate();
			endDate = getEndDate();
		}	
		// With no campaign selected no lookup is made, so the queue drop-down has no options.
		if (m_campaignID != null) {
			try {
				queueList = CampaignModelHandler.getQueuesAssignedToCampaign(m_context, m_campaignID, startDate, endDate, true);
			} catch (RemoteException e) {
				log.error("Exception getting queues assigned to Campaign "+m_campaignID, e);
			} catch (BbmException e) {
				log.error("Exception getting queues assigned to Campaign "+m_campaignID, e);
			}
		}

		Object[] args = new Object[1];
		// The verticalized word for "QUEUES" is substituted as {0} into the localized "Work Queue"
		// label pattern.
		args[0] = m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context, "QUEUES");
		String qLabel = MessageFormat.format(m_localizer.i18n("com.obritix.web.core.l10n.ReportParameterBundle", "Work Queue"), args);

		ArrayList queueOptions = new ArrayList();
		queueOptions.addAll(createQueueDropDownValueList(queueList, selQueueID, m_localizer, true));

		String queueDD = HtmlUtil.makeSelectInput("queueID", "", new String[] { selQueueID }, "", queueOptions, null, false, false, true, false, null,
				htmlSelect);
		this.addRow(qLabel, queueDD);
		
		this.addRow(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "TRIM_TO_CAMPAIGN_HOO"), m_trimToHOOCB);   		

	}

	/**
	 * Returns an empty list when the media map is not loaded or there are no queues. Otherwise it
	 * sorts the queues, builds a tree through the campaign-mode queue helper for m_campaignID and
	 * flattens it into drop-down options with selectedID marked.
	 */
	public Collection createQueueDropDownValueList(Collection queueList, String selectedID, Localizer localizer, boolean isCreateStringsPair) {
		if (m_MediaFilter == null || queueList == null || queueList.isEmpty())
			return Collections.emptyList();

		queueList = SortUtil.sortBasicVO(queueList, localizer);

		QueueUtil.QueueTreeInCampaignModeNodeHelper treeNodeHelper = new QueueUtil.QueueTreeInCampaignModeNodeHelper(queueList, m_MediaFilter, m_campaignID, m_localizer, true, true, false, null);
    
		TreeModel treeModel = TreeModelBuilder.buildTreeModel(queueList, treeNodeHelper);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();

		return TreeModelBuilder.createDropDownValueList(root, selectedID, false, isCreateStringsPair);
	}

	public Collection<Campaign> getCampaignList() {
		return m_campaignList;
	}

	public void setCampaignList(Collection<Campaign> campaignList) {
		this.m_campaignList = campaignList;
	}

	public void setCampaignID(ID id) {
		m_campaignID = id;
	}

	public ID getCampaignID() {
		return m_campaignID;
	}
	
	public void setQueueID(ID id) {
		m_queueID = id;
	}

	public ID getQueueID() {
		return m_queueID;
	}
	
	public StatisticType getStatisticType() {
		return m_statisticType;
	}

	/**
	 * The int id is turned into a StatisticType through StatisticType.getStatisticType.
	 */
	public void setStatisticType(int type) {
		m_statisticType = StatisticType.getStatisticType(type);
	}

	public void setStatisticType(StatisticType type) {
		m_statisticType = type;
	}
	public void setDatePickerType(String type) {
		m_drPickerPC.setPickerType(type);
	}

	public String getDatePickerType() {
		return m_drPickerPC.getPickerType();
	}

	/**
	 * Pushes both the count and the period type code into the child picker, which shows them on
	 * the next render.
	 */
	public void setLastNPeriods(int noOfPeriods, int periodicityType ) {
		m_drPickerPC.setLastNPeriods(noOfPeriods);
		m_drPickerPC.setLastPeriodType(periodicityType);
	}
	
	/**
	 * Returns 5 when the count field does not hold an integer.
	 */
	public int getNoLastNPeriods() {
		return m_drPickerPC.getLastNPeriods();
	}

	public int getLastNPeriodsPeriodicity() {
		return m_drPickerPC.getLastPeriodType();
	}

	public void setStartDate(Date date) {
		m_drPickerPC.getDateRangePickerPC().getStartDatePickerPC().setDate(date);
	}

	public Date getStartDate() {
		// The calendar's time zone is set to the picker's zone before reading, so the returned
		// Date is worked out in that zone; a null calendar is skipped.
		if (m_drPickerPC.getDateRangePickerPC().getStartDatePickerPC().getCalendar() != null) {
			m_drPickerPC.getDateRangePickerPC().getStartDatePickerPC().getCalendar().setTimeZone(getDateRangePickerTimeZone());
		}
		return m_drPickerPC.getDateRangePickerPC().getStartDatePickerPC().getDate();
	}

	public void setEndDate(Date date) {
		m_drPickerPC.getDateRangePickerPC().getEndDatePickerPC().setDate(date);
	}

	public Date getEndDate() {
		// Same time zone step as getStartDate, applied to the end date.
		if (m_drPickerPC.getDateRangePickerPC().getEndDatePickerPC().getCalendar() != null) {
			m_drPickerPC.getDateRangePickerPC().getEndDatePickerPC().getCalendar()
					.setTimeZone(getDateRangePickerTimeZone());
		}
		return m_drPickerPC.getDateRangePickerPC().getEndDatePickerPC().getDate();
	}

	/**
	 * This zone is shown in the time period label and used by getStartDate and getEndDate.
	 */
	public void setDateRangePickerTimeZone(TimeZone campaignTimeZone) {
		m_drPickerPC.getDateRangePickerPC().setTimeZone(campaignTimeZone);
	}

	public TimeZone getDateRangePickerTimeZone() {
		return m_drPickerPC.getDateRangePickerPC().getTimeZone();
	}

	public Boolean getTrimToHOO() {
		return m_trimToHOOCB.isChecked(); 
	}	

	public void setTrimToHOO(Boolean trimToHOO) {
		m_trimToHOOCB.setIsChecked(trimToHOO); 
	}	
	
}
