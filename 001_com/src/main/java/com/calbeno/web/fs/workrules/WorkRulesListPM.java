/*
 * Builds the work rules list page, which runs either by organization or by campaign scheduling
 * period, as set by isByOrg (true in the constructor). setSelectedID splits the selection into
 * campaign and period IDs in campaign mode, and loadData then turns the selection into the
 * organization, or the campaign and period, plus the target time zone. initForDisplay,
 * initToolbar, initContentTitle and the row attribute methods all read the fields loadData fills,
 * so they reflect the selection only after it has run. Edit rights come from the
 * FS_EDITWORKRULES_ID privilege, scoped to the selected organization in org mode and unscoped in
 * campaign mode.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.campaign.selection.CampaignSchedulingPeriodSelectionUtil;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.calbeno.web.fs.widgets.JumpToPagePaginationPC;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.picker.time.TimeZoneOverrideTogglePC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarUtil;
import com.fenlevo.web.uif.pagemodel.WorkpaneListPM;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.TimeZone;

public abstract class WorkRulesListPM extends WorkpaneListPM {
	private static final long serialVersionUID = 1L;

	static final String QUERYSTRING_AMP = "&";
	static final String QUERYSTRING_EQUAL = "=";
	
	ResourceBundle m_bundle;
	
    /**
     * Organization or campaign toggle that shows the organizations selection list or campaigns selection list
     */
    protected boolean isByOrg;
	
	/** Selected organization */
	protected Organization selectedOrg = null;
	
	/** Selected campaign */
	protected Campaign selectedCampaign = null;
	
	/** Selected scheduling period */
	protected SchedulingPeriod selectedSchedulingPeriod = null;
	/**
	 * Set by setSelectedID from the "c:" part of the selected ID, only in campaign mode.
	 */
	private String m_selectedCampaignID;
	/**
	 * Set from the "s:" part of the selected ID; when null or empty, loadData loads the campaign
	 * alone and leaves selectedSchedulingPeriod null.
	 */
	private String m_selectedSchedulingPeriodID;
	
    /**
     * Built in the constructor and added as a child component; the request handler's page actions
     * read the chosen page index from it through getPaginationControl.
     */
    private JumpToPagePaginationPC paginationPC;
	
	/** This flag decides whether 'Time zone override toggle' should be shown on the page or not */
	protected boolean option_showTimeZoneToggle = true;

	/** Flag indicating if any org has been linked to the campaign */
	protected boolean hasLinkedOrgs = true;
	
	/** Time zone based on which user can interact with the grid */
	protected TimeZone optimizationTargetTimeZone;
	
	/** Date used for determining a time zone target */
	protected Date timeZoneEffectiveDate = new Date();

	/** Find Item URL function parameter */
	protected static final String FIND_ITEM_FN = "itemToFind";
	protected String itemToFind;
	
	/** Constructor for constructing the model object.
	 *  @param context RequestContext encapsulates all the request and response
	 */
	public WorkRulesListPM(RequestContext context, int usedType) {
		super(context, 1);
		m_bundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");
		isByOrg = true;
        // usedType is passed straight to the pagination control; the one-argument constructor
        // passes USED_IN_NORMAL_PAGE.
        paginationPC = new JumpToPagePaginationPC(getToolbar(), getLocalizer(), usedType);
        addChildComponent(paginationPC);
        setIsMultiRowSelectable(true);
	    setIsPaginatingSelectedIDs(false);
	}

	/** Uses the normal page type, so the pagination goes in the toolbar. */
	public WorkRulesListPM(RequestContext context) {
		this(context, JumpToPagePaginationPC.USED_IN_NORMAL_PAGE);
	}
	
	/** Method for loading the data from the db into the PageModel.*/
	@Override
    protected void loadData() throws Exception {
		// The base class runs first, and the selected ID is read only after it returns.
		super.loadData();
		// Only when an Org/SP has been selected
		ID selectedID = getSelectedIDObject();
		if (selectedID != null) {
			if (isByOrg) {
				// In org mode the target time zone is the organization's own.
				selectedOrg = OrganizationModelHandler.getOrganization(m_context, selectedID);
				optimizationTargetTimeZone = selectedOrg.getTimeZone();
			} else {
				if(getSelectedSchedulingPeriodID() != null && getSelectedSchedulingPeriodID().length() > 0) {
					// The campaign is loaded from the period's campaign ID rather than from the
					// "c:" part, so it is always the period's parent.
					selectedSchedulingPeriod = CampaignModelHandler.getSchedulingPeriodByID(m_context, new ID(getSelectedSchedulingPeriodID()));
					selectedCampaign = CampaignModelHandler.getCampaign(m_context, selectedSchedulingPeriod.getCampaignID());
					// Check if any orgs are linked to SP
					Collection<ID> linkedOrgIDs = WorkRulesModelHandler.getOrgIDsLinkedToSP(m_context, selectedSchedulingPeriod.getID());
					// With no linked organizations, hasLinkedOrgs becomes false, and initToolbar
					// then adds no buttons even though a period is selected.
					if (linkedOrgIDs.isEmpty()) {
						hasLinkedOrgs = false;
						addPageMessage(0, getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_NO_LINKED_ORGS"));
					}
					// Only a selected period moves the effective date; otherwise it keeps the
					// construction time.
					timeZoneEffectiveDate = selectedSchedulingPeriod.getStartTime();					
				} else {
					selectedCampaign = CampaignModelHandler.getCampaign(m_context, new ID(getSelectedCampaignID()));
				}
				// Both campaign branches end here, so campaign mode always takes the campaign's
				// time zone.
				optimizationTargetTimeZone = selectedCampaign.getTimeZone();
			}
		}
	}
	
	/** Adds a selection prompt when no org or scheduling period is selected. */
	@Override
	public void initForDisplay() {
		// Returning early keeps a repeat call from adding the prompt message twice.
		if (m_isInitializedForDisplay) {
			return;
		}

		// One prompt is added for each mode: no organization in org mode, or no period in campaign
		// mode (a campaign without a period still counts as unselected).
		if(isByOrg && selectedOrg == null) {
			addPageMessage(1, m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "ORGANIZATION_GENERAL_SELECT_ORG_MSG"));
		} else if(!isByOrg && selectedSchedulingPeriod == null) {
			addPageMessage(1, m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "PLEASE_SELECT_A_SP"));
		}
		
		super.initForDisplay();
	}

	/**  Whether user can add object using the tree.
	 * @see com.obritix.common.datatypes.ScopeID
	 * @return canAdd
	 */
	protected boolean isAbleToAdd(){
		// Starts from the base add flag; each check below can only clear it, never set it.
		boolean canAdd = isAddActionEnabled();
		
		if(isByOrg && selectedOrg == null) {
			canAdd = false;
		} else if(isByOrg && !m_context.getUser().isAuthorized(PrivilegeKeys.FS_EDITWORKRULES_ID, new ScopeID(selectedOrg.getID(), (short) 2))) {
			canAdd = false;
		} else if(!isByOrg && !m_context.getUser().isAuthorized(PrivilegeKeys.FS_EDITWORKRULES_ID)){
			canAdd = false;
		}
		
		return canAdd;
	}
	
	/** Add default toolbar controls */
	protected void initToolbar() {
		// Buttons are added in org mode, or in campaign mode only when a period is selected and
		// has linked organizations. Create follows isAbleToAdd, while edit, delete and copy start
		// disabled until a row is selected.
		if(isByOrg || (hasLinkedOrgs && selectedSchedulingPeriod != null)) {
			enableToolbarPagination(getPaginationControl());
			ToolbarUtil.addCreateBtn(m_toolbar,isAbleToAdd());
			ToolbarUtil.addEditBtn(m_toolbar,false);	
			ToolbarUtil.addDeleteBtn(m_toolbar,false);  
			m_toolbar.addSubmitTextButton("WORK_RULES_COPY", m_toolbar.i18nCore("TOOLBAR_COPY"), false);
		}
		
		// A distributed campaign disables the whole toolbar, including buttons just added.
		if (selectedCampaign != null && selectedCampaign.getIsDistributed()) {
			// Disable the toolbar
			m_toolbar.setEnabled(false);
		}
		
		setLimitingPageSize(getMaximumPaginationSize());
	}    

	@Override
	protected void initContentTitle() {
		super.initContentTitle(); // from WorkpaneListPM
		// The item name is set only when an ID is selected and the matching object was loaded.
		ID selectedID = getSelectedIDObject();
		if (selectedID != null) {
			if (isByOrg && selectedOrg != null) {
				m_contentTitlePC.setItemName(selectedOrg.getName());
			} else if (!isByOrg && selectedCampaign != null){
				m_contentTitlePC.setItemName(selectedCampaign.getName());
			}
		}
		// The toggle needs a time zone from loadData, so it never appears with nothing selected.
		if (optimizationTargetTimeZone != null && option_showTimeZoneToggle) {
			m_contentTitlePC.addActiveComponent(new TimeZoneOverrideTogglePC(m_context, m_toolbar, optimizationTargetTimeZone, false));
		}
	}
	
	/**
	 * In org mode this returns false when no organization is loaded, before the privilege check.
	 */
	private boolean hasEditPrivileges() {
		if (isByOrg){
			return selectedOrg != null && m_context.getUser().isAuthorized(PrivilegeKeys.FS_EDITWORKRULES_ID, new ScopeID(selectedOrg.getID(), (short) 2));
		} else {
			return m_context.getUser().isAuthorized(PrivilegeKeys.FS_EDITWORKRULES_ID);
		}
	}
	
	/**
	 * In org mode a row is editable only if its orgID equals the selected organization's ID (a
	 * null orgID gives false). In campaign mode only rows with a null orgID are editable. Both
	 * cases also need hasEditPrivs.
	 */
	protected boolean isEditable(boolean hasEditPrivs, ID orgID) {
		 if (isByOrg){
			return (hasEditPrivs && selectedOrg != null && selectedOrg.getID().equals(orgID));
		} else {
			return (hasEditPrivs && orgID == null );
		}
	}
	
	/**
	 * Extracts the campaignID and campaignSchedulingPeriodID values for the campaign work rules page.
	 */
	@Override
	public void setSelectedID(String ids) {
	
		// The base setter runs first so that getSelectedID returns the new value for extraction.
		super.setSelectedID(ids);
		// In org mode the campaign and period IDs keep whatever values they had before.
		if(!isByOrg) {
			//extract the campaignID and campaignSchedulingPeriodID values 
		    setSelectedCampaignID(CampaignSchedulingPeriodSelectionUtil.extractIDs(getSelectedID(), "c:"));
		    setSelectedSchedulingPeriodID(CampaignSchedulingPeriodSelectionUtil.extractIDs(getSelectedID(), "s:"));
	    }	
    }

	public String getSelectedCampaignID() {
		return m_selectedCampaignID;
	}

	public void setSelectedCampaignID(String selectedCampaignIDs) {
		this.m_selectedCampaignID = selectedCampaignIDs;
	}

	public String getSelectedSchedulingPeriodID() {
		return m_selectedSchedulingPeriodID;
	}

	public void setSelectedSchedulingPeriodID(String selectedSchedulingPeriodIDs) {
		this.m_selectedSchedulingPeriodID = selectedSchedulingPeriodIDs;
	}
	
	/**
	 * Delete follows the same flag as edit, while the copy button depends only on privileges, so a
	 * row from another organization can be copied but not edited.
	 */
	protected void setRowAttributes(MultiColumnNodeData rowData, ID orgID) {
		HashMap<String, String> nodeAttributes = rowData.getNodeAttributes();
		
		boolean hasEditPrivs = hasEditPrivileges();
		boolean isEditable = isEditable(hasEditPrivs, orgID);
		nodeAttributes.put("isEditable", String.valueOf(isEditable));
		nodeAttributes.put("isDeleteable", String.valueOf(isEditable));
		
		toggleBtnOnNodeSelect(rowData, "WORK_RULES_COPY", hasEditPrivs);
		rowData.setNodeAttributes(nodeAttributes);
	}
	
	/**
	 * The detail row takes its edit, copy and delete flags from its parent row mcnd, so the
	 * parent's attributes must already be set.
	 */
	protected void setDetailRowAttributes(MultiColumnNodeData mcnd, MultiColumnNodeData mcndDetail,  ID orgID) {
	    HashMap<String, String> nodeAttributes = mcndDetail.getNodeAttributes();

		nodeAttributes.put("isEditable",mcnd.getNodeAttributes().get("isEditable"));

		toggleBtnOnNodeSelect(mcndDetail,"WORK_RULES_COPY", hasEditPrivileges());
		nodeAttributes.put("isCopyable", mcnd.getNodeAttributes().get("isCopyable"));
		nodeAttributes.put("isDeleteable", mcnd.getNodeAttributes().get("isDeleteable"));
		nodeAttributes.put("isDetail", "true");		
	}

	public JumpToPagePaginationPC getPaginationControl() {
		return paginationPC;
	}
	
	public void setItemToFind(String itemToFind) {
		this.itemToFind = itemToFind;
	}
	
	/**
	 * In org mode this reads selectedOrg's ID, so it needs loadData to have loaded an organization
	 * first.
	 */
	protected boolean hasEditPrivilege() {
		boolean hasEditPrivilege = true;
		if(isByOrg) {
			hasEditPrivilege = m_context.getUser().isAuthorized(PrivilegeKeys.FS_EDITWORKRULES_ID, new ScopeID(selectedOrg.getID(), (short) 2));
		} else {
			hasEditPrivilege = m_context.getUser().isAuthorized(PrivilegeKeys.FS_EDITWORKRULES_ID);
		}
		return hasEditPrivilege;
	}
	
	
	/**
	 * @param textFind - The text to find
	 * @return the text escaped by WorkRulesUtil
	 */
	public String getTextToFind(String textFind){
		return WorkRulesUtil.getTextToFind(textFind);
	}
	
	/**
	 * Example: an unset value gives -1 from retrieveConfiguredMaxPageSize, so 60 is used; "25"
	 * gives 25; "0" is returned as 0, since only negatives fall back.
	 */
	protected int getMaximumPaginationSize() {
		int configuredMaxPageSize = retrieveConfiguredMaxPageSize();
		if (configuredMaxPageSize < 0) { // fall back to the default size
			return 60;
		} else {
			return configuredMaxPageSize;
		}
	}

	protected int retrieveConfiguredMaxPageSize() {
		// -1 means not configured; it stays -1 when the value is empty, or when the lookup or the
		// integer parse throws, which is logged at debug level.
		int pageIDSizeLimit = -1;
		try {
			String pageIDSizeFetched = BbmManagerFactory.getDBConfigManager().getValue("obritix/fs/pageIDSizeLimit");
			if (!StringUtil.isEmpty(pageIDSizeFetched)) {
				pageIDSizeLimit = Integer.parseInt(pageIDSizeFetched);
			}
		} catch (Exception e) {
			this.handleUnableToLoadDataErrorAndLogAsDebug(log, e);
		}
		
		return pageIDSizeLimit;
	}
}
