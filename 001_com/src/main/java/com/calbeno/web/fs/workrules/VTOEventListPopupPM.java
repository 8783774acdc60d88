/*
 * Popup page listing VTO events, either for picking events to add, with Add and Cancel buttons, or
 * for showing the details of a given set. Its inputs arrive through setters. When ownerID is set,
 * events are paged by organization hierarchy or by scheduling period, and the chosen IDs are
 * passed to the query. When ownerID is absent, exactly the events named in vtoEventIDs are loaded.
 * loadData then builds the same ID-keyed organization, campaign and activity maps as the list
 * page, and initScreenContent rebuilds the list from them.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.vo.ValueObjectIDListComparator;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class VTOEventListPopupPM extends WorkRulesSelectionPopupPM {
	private static final long serialVersionUID = 1L;
	public static final String FORM_ACTION = "vtoevent_list_popup";
	public static final String POPUP_ID = "POPUP_VTO_EVENT";
	public static final String POPUP_ARG_VTO_EVENT_ID = "vtoEventID";
	public static final String POPUP_ARG_VTO_EVENT_IDS = "vtoEventIDs";
	/**
	 * Each name here has a matching setter on this class: setIsByOrg, setIsSelectionPopup,
	 * setOwnerID, setSelectedIDs and setVtoEventIDs.
	 */
	public static final String POPUP_ARGS = "isByOrg,isSelectionPopup,ownerID,selectedIDs,vtoEventIDs";
	private boolean isByOrg;
	private ID ownerID;
	/**
	 * Filled by setSelectedIDs and passed as the last argument of both paged queries.
	 */
	private HashSet<ID> ids = new HashSet<>();
	/**
	 * Parsed only when ownerID is null; otherwise it is ignored.
	 */
	private String vtoEventIDs = "";
	private ArrayList<VTOEvent> vtoEvents = new ArrayList<>();
	private Map<ID,Organization> orgMap = new HashMap<>();
	private Map<ID,Campaign> campaignMap = new HashMap<>();
	private Map<ID,Activity> activityMap = new HashMap<>();
	/**
	 * Defaults to the details view: no Add or Cancel buttons and the details title.
	 */
	private boolean isSelectionPopup = false;

	public VTOEventListPopupPM(RequestContext context) {
		super(context);
	}

	@Override
	protected void initializeModel() {
		// The flag stops a repeated call from adding the toolbar buttons a second time.
		if (m_isInitialized)
			return;
		super.initializeModel();
		if (isSelectionPopup){
			ToolbarTextButton addButton = m_toolbar.createCloseWindowButton(POPUP_ID, m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ADD_VTO_EVENTS"), true);
			// The button's script first disables the button by POPUP_ID and then calls
			// WorkRulesUtil.addVTOEvents.
			addButton.setCustomJS(m_toolbar.getName() + ".disableButton('" + POPUP_ID + "'); WorkRulesUtil.addVTOEvents();");
			m_toolbar.addToolbarElement(addButton);
			m_toolbar.addCloseWindowTextButton("cancel", m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_CANCEL"), true);
		}
		m_isInitialized = true;
	}

	@Override
	protected void loadData() throws Exception {
		if (ownerID!=null){
			// ownerID is read as an organization ID in this branch and as a scheduling period ID
			// in the other.
			if (isByOrg) {
				if (isPaginationNavPressed()){
					vtoEvents = new ArrayList<>(WorkRulesModelHandler.getVTOEventsByIDs(m_context, getPageIDs()));
				}else{
					// Same paging rule as the list page: a navigation request re-fetches the held
					// page IDs, and any other request runs the query and stores its full ID list.
					PaginationPair<VTOEvent> vtoData = WorkRulesModelHandler.getVTOEventsByOrgHierarchy(m_context, ownerID, m_list.getHeader().isAscending(),
							getPageIDSize(), getPagePaginationIndex(), m_list.getSortComparators(),ids);
					vtoEvents = new ArrayList<>(vtoData.getValues());
					initPaginationIDs(vtoData.getIDs());
				}
			} else {
				// The period is looked up on every load, even when paging does not use it.
				SchedulingPeriod selectedSchedulingPeriod = CampaignModelHandler.getSchedulingPeriodByID(m_context, ownerID);
				if (isPaginationNavPressed()){
					vtoEvents = new ArrayList<>(WorkRulesModelHandler.getVTOEventsByIDs(m_context, getPageIDs()));
				}else{
					PaginationPair<VTOEvent> vtoData = WorkRulesModelHandler.getVTOEventsBySchedulingPeriod(m_context, selectedSchedulingPeriod, m_list.getHeader().isAscending(),
							getPageIDSize(), getPagePaginationIndex(), m_list.getSortComparators(),ids);
					vtoEvents = new ArrayList<>(vtoData.getValues());
					initPaginationIDs(vtoData.getIDs());
				}
			}
		}else{
			// Without an owner there is no query or pagination; the events come straight from the
			// comma-style ID string.
			vtoEvents = new ArrayList<>(WorkRulesModelHandler.getVTOEventsByIDs(m_context, StringUtil.parseIDStringToCollection(vtoEventIDs)));
		}
		// Puts the events in the order given by getPageIDs, as the list page does.
		Collections.sort(vtoEvents, new ValueObjectIDListComparator(new ArrayList<>(getPageIDs())));
		// Sets drop duplicate IDs, and null references are skipped.
		Collection<ID> orgIDs = new HashSet<>();
		Collection<ID> campaignIDs = new HashSet<>();
		Collection<ID> activityIDs = new HashSet<>();
		for (VTOEvent vtoE : vtoEvents){
			if (vtoE.getOrganizationID()!=null)
				orgIDs.add(vtoE.getOrganizationID());
			if (vtoE.getCampaignID()!=null)				
				campaignIDs.add(vtoE.getCampaignID());
			if (vtoE.getActivityID()!=null)				
				activityIDs.add(vtoE.getActivityID());
		}
		orgMap = WorkRulesModelHandler.getOrgs(m_context, orgIDs);
		// Campaigns are only resolved in scheduling-period mode; in organization mode campaignMap
		// stays as it was, initially empty.
		if (!isByOrg)
			campaignMap = WorkRulesModelHandler.getCampaigns(m_context, campaignIDs);		
		activityMap = WorkRulesModelHandler.getActivities(m_context, activityIDs);
	}

	/**
	 * The list is built again once loadData has filled the events and maps; the one built in the
	 * constructor saw none of them.
	 */
	@Override
	protected void initScreenContent() {
		initSelectableItems();
	}

	@Override
	protected void initUtilityPane() {
		super.initUtilityPane();
		// Help is turned off for this popup.
		getUtilityPane().setIsHelpEnabled(false);
	}
	
	@Override
	protected void initContentTitle() {
		super.initContentTitle();
		// The selection popup and the details view use different titles.
		if (isSelectionPopup){
			m_contentTitlePC.setPageTitle(this.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_VTO_EVENTS"));
		} else {
			m_contentTitlePC.setPageTitle(this.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_VTO_EVENT_DETAILS"));
		}
		
	}

	public void setSelectedIDs(String ids) {
		// Replaces any earlier selection, and duplicate IDs in the string collapse into one entry.
		this.ids = new HashSet<>(StringUtil.parseIDStringToCollection(ids));
	}

	public static VTOEventListPopupPM getInstance(RequestContext context) {
		return PageModel.getInstance(context, VTOEventListPopupPM.class);
	}

	public void setIsSelectionPopup(boolean isSelectionPopup) {
		this.isSelectionPopup = isSelectionPopup;		
	}
	
	public void setIsByOrg(boolean isByOrg) {
		this.isByOrg = isByOrg;
	}

	public void setOwnerID(String ownerID) {
		// The value must be integer text; Integer.parseInt throws NumberFormatException on null or
		// non-numeric input.
		this.ownerID = ID.fromInt(Integer.parseInt(ownerID));
	}
	
	public void setVtoEventIDs(String vtoEventIDs) {
		this.vtoEventIDs = vtoEventIDs;
	}
	
	@Override
	protected VTOEventListPC initList() {
		// Built from the current fields, which are still empty when this runs before loadData;
		// initScreenContent builds the list again afterwards.
		return new VTOEventListPC(getRequestContext(), "vtoEventTable", vtoEvents, orgMap,campaignMap,activityMap);
	}

}
