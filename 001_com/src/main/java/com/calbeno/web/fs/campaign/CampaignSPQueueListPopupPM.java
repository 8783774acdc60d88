package com.calbeno.web.fs.campaign;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.fs.workrules.WorkRulesJSFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.pagemodel.PopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Popup page model listing the queues that can still be linked to one scheduling period,
 * identified by ownerID.
 */
public class CampaignSPQueueListPopupPM extends PopupWindowPM
{
	private static final long serialVersionUID = 1L;

	/** The form action for this page model. */
	public static final String FORM_ACTION = "campaign_spqueue_list_popup";
	
	/** The popup ID. */
	public static final String POPUP_ID = "POPUP_CAMPAIGN_SP_QUEUES";
	
	/** The popup arguments. */
	static public final String POPUP_ARGS = "otExtensionIDs,isByOrg,isSelectionPopup,ownerID,selectedIDs";

	private CampaignSPQueuesListPopupPC m_listPC;
	
	private boolean isSelectionPopup = false;
	
	private ID ownerID;
	
	private HashSet<ID> selectedIDs = new HashSet<ID>();
	
	private HashSet<Queue>  m_Queues = new HashSet<Queue>();
	
	boolean m_shouldCloseOnLoad = false;
	
	
	/**
	 * The constructor.
	 * 
	 * @param context
	 *            The request context.
	 */
	public CampaignSPQueueListPopupPM(RequestContext context)
	{
		super(context);
		addRequiredJavaScriptFile(WorkRulesJSFileID.WORK_RULES_UTIL);
        addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
		
	}

	/**
	 * Get the instance of this class out of the request context.
	 * 
	 * @param context
	 *            The request context.
	 * 
	 * @return The instance.
	 */
	public static CampaignSPQueueListPopupPM getInstance(RequestContext context)
	{
		return getInstance(context, CampaignSPQueueListPopupPM.class);
	}

	/**
	 * Initialize the page model.
	 */
	protected void initializeModel()
	{
		// Guards against building the list and toolbar twice when the page model is reused within
		// the same request cycle.
		if (m_isInitialized)
		{
			return;
		}
		m_isInitialized = true;

		try
		{
			// loadData must run before initList, because the list component is built from m_Queues
			// as it stands after filtering.
			loadData();
			initContentTitle();

			initList();

			// Add and cancel buttons appear only in selection mode; without them the popup is
			// read-only.
			if (isSelectionPopup)
			{
				ToolbarTextButton addButton = m_toolbar
						.addSubmitTextButton("ADD_ACTION", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
								"CAMPAIGN_QUEUE_ADD_QUEUE"), true);
				// The button's script copies the checked rows into the hidden selectedQueueIDs
				// field before the form is submitted.
				addButton.setCustomJS("setSelectedQueueIDs()");

				m_toolbar.addCloseWindowTextButton("cancel", m_localizer.i18n(
						"com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_CANCEL"), true);
			}

			// refresh the opener when this popup closes
			setIsRefreshOpenerOnClose(true);

		}
		catch (Exception ex)
		{
			handleUnableToLoadDataError(log, ex);
		}
	}

	protected void initUtilityPane()
	{
		getUtilityPane().setIsHelpEnabled(false);
	}

	/**
	 * Initializes the content title.
	 */
	protected void initContentTitle()
	{
		m_contentTitlePC.setPageTitle(
				getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "CAMPAIGN_QUEUE_ADD"));
	}


	/**
	 * With no ownerID nothing is loaded and m_Queues stays empty, so the list renders with no
	 * rows.
	 */
	protected void loadData() throws Exception
	{
		if(ownerID != null)
		{
	
			SchedulingPeriod  selectedSchedulingPeriod =  CampaignModelHandler.getSchedulingPeriodByID(
					m_context, ownerID);
	
			CampaignManager camManager = WfmManagerFactory.getCampaignManager(m_context
					.isInWhatIfMode());
	
			// Get the organizations, forecast is related to
			Collection<ID> orgIds = camManager.getLinkedOrgsforSP(selectedSchedulingPeriod.getID());
	
			// Get queues for related organizations
			WorkloadManager wlMgr = WfmManagerFactory.getWorkloadManager(m_context.isInWhatIfMode());
	
			// Queues from several organizations are merged into a HashSet, so a queue reached
			// through more than one organization is listed once.
			for (ID orgId : orgIds)
			{
				Collection<Queue> col = wlMgr.getQueuesByRecursedOrgID(orgId);
	
				m_Queues.addAll(col);
	
			}
			// Filter queues for campaigns, ftes to be linked
	
			m_Queues.iterator();
	
			// These two values drive the media filter and the parent filter below.
			boolean isSkillBased = selectedSchedulingPeriod.getSkillBased();
			ID parentid = selectedSchedulingPeriod.getParentSPID();
	
			// get all associated campaigns to scheduling period
	
			ArrayList<SPQueue> alreadyAssignedQueues = new ArrayList<SPQueue>(
					camManager.getSPQueuesBySPID(selectedSchedulingPeriod.getID()));
	
			// ids of already assigned queues
	
			ArrayList<ID> alreadyAssignQueueIds = new ArrayList<ID>();
	
			// Only queue IDs are compared, so the check stays independent of how SPQueue defines
			// equality.
			for (SPQueue queue : alreadyAssignedQueues)
			{
				alreadyAssignQueueIds.add(queue.getQueueID());
	
			}
	
			HashSet<Queue> filteredQueues = new HashSet<Queue>();
	
			// A queue is kept only if it passes every test: not yet assigned, allowed media, type
			// other than 1, and matching parent presence.
			for (Queue queue : m_Queues)
			{
				ID mediaID = queue.getMediaID();
				// reject queues already assigned to schedulingPeriod
	
				if (alreadyAssignQueueIds.contains(queue.getID()))
				{
					continue;
				}
	
				// for non skill based SPs filter out media other than Phone & Project
	
				if (!isSkillBased)
				{
					// Non-skill-based periods accept only Phone and Project media; skill-based
					// periods accept any media.
					if (!mediaID.equals(Media.MEDIA_ID_PHONE)
							&& !mediaID.equals(Media.MEDIA_ID_PROJECT))
					{
						continue;
	
					}
	
				}
	
				// reject queues of queue type 1
				if (queue.getQueueType() == 1)
				{
					continue;
				}
				// keep only queues whose parent presence matches the scheduling period's
				if (parentid == null ? queue.getParentID() != null
						: queue.getParentID() == null)
				{
					continue;
	
				}
				filteredQueues.add(queue);
	
			}
			// at the end keep only the filtered queues
			this.m_Queues = filteredQueues;
		}
	}
	
	protected void initList()
	{
		if (m_listPC == null)
		{
			// The list component is built once; later calls reuse it, so it keeps the queue set it
			// was created with.
			m_listPC = new CampaignSPQueuesListPopupPC(m_context,this.m_Queues);

			m_listPC.setIsAutoSortEnabled(true);

			// ensure that the sort parameters extracted correctly
			if (null != this.getPageAction() && "TABLE_SORT".equals(this.getPageAction()))		
				m_listPC.extractParameters(m_context.getRequest());
			
			addChildComponent(m_listPC);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String getHtmlDisplay()
	{
		// Depends on initList having run first; before that, m_listPC is null.
		return m_listPC.getHtmlDisplay();

	}
	public void setIsSelectionPopup(boolean isSelectionPopup)
	{
		this.isSelectionPopup = isSelectionPopup;
	}
	
	public void setOwnerID(String ownerID)
	{
		// Expects a non-null string that ID can parse.
		this.ownerID = new ID(ownerID);
	}
	
	public void setSelectedIDs(String selectedIDs)
	{
		this.selectedIDs = new HashSet<ID>(StringUtil.parseIDStringToCollection(selectedIDs));
	}
	
	public void setShouldCloseOnLoad(boolean shouldCloseOnLoad)
	{
		m_shouldCloseOnLoad = shouldCloseOnLoad;
	}
	
	public String getJavaScriptInitCode()
	{
		String superJS = super.getJavaScriptInitCode();

		// With shouldCloseOnLoad set, the page closes itself as soon as it loads. The handler sets
		// this after a save and clears it again on any error.
		return superJS + "\n"
				+ (m_shouldCloseOnLoad ? "window.close();\n" : "");
	}
	public Collection<ID>  getSelectedQueueIDs(RequestContext context)
	{
		// Reads the comma-separated list written by setSelectedQueueIDs(). A HashSet drops
		// duplicate IDs.
		String strSelectId = context.getParameter("selectedQueueIDs");
		
		return new HashSet<ID>(StringUtil.parseIDStringToCollection(strSelectId));
	}
	
	public ID getSPID()
	{
	
		return ownerID;
	}

	/**
	 * Builds the script function that collects the selected queue ids.
	 * @return script string
	 */
	public String getCustomJavaScript()
	{
		String js = "function setSelectedQueueIDs() {";
		js += "\n  var curStr = '';";
		js += "\n  var selectedStr = '';";
		js += "\n  var rowNames = table.getSelectedRowList();";
		// If nothing is selected, the function returns early and the hidden field keeps its
		// earlier value, an empty string on first load.
		js += "\n  if (rowNames == null || rowNames.length == 0) return;";
		js += "\n  for (var i = 0; i < rowNames.length; i++) {";
		js += "\n  curStr = DOM2.getElementById('table'+ rowNames[i]).getAttribute('uid');";
		js += "\n selectedStr += curStr;";
		// Adds a comma between entries but not after the last one, for example "a,b,c".
		js += "\n if (i != rowNames.length -1) selectedStr += ','";
		js += "\n }";
		js += "\n DOM2.getElementById('selectedQueueIDs').value=selectedStr;";
		js += "\n }";
		return super.getCustomJavaScript() + " " + js;
	}

	public String getRequiredHTML()
	{
		StringBuffer reqHtml = new StringBuffer(512);
		reqHtml.append(super.getRequiredHTML());
		reqHtml.append("\n");
		// Holds the selected IDs set by the script; it must match the parameter name read in
		// getSelectedQueueIDs.
		reqHtml.append(HtmlUtil.makeHiddenInput("selectedQueueIDs", ""));
		reqHtml.append("\n");

		return reqHtml.toString();
	}
}
