/*
 * Backs a popup that lists the shift events that can be picked, drawn either from an organization
 * hierarchy or from a scheduling period's campaign, as chosen by isByOrg. The request supplies
 * ownerID and isByOrg. loadData then resolves the owner and sets the target time zone from it. It
 * loads one page of shift events, puts them back in page-ID order and bulk-loads the
 * organizations, campaigns and activities they reference. initList hands those events, maps and
 * time zone to the list component, so loadData has to run first or the list is built from the
 * initial empty collections.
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
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.calbeno.web.fs.widgets.FindToolbarPageComponent;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ShiftEventSelectionPopupPM extends WorkRulesSelectionPopupPM {

	private static final long serialVersionUID = 1L;

	public final static String FORM_ACTION = "shift_event_selection_popup";

	/**
	 * Holds the current page of shift events and is replaced on each loadData that has an owner.
	 */
	private ArrayList<ShiftEvent> m_shiftEvents = new ArrayList<ShiftEvent>();
	private ID m_ownerID;
	/**
	 * setSelectedIDs replaces this whole set from an ID string, and it is passed into both the
	 * by-organization and the by-scheduling-period queries.
	 */
	private HashSet<ID> m_selectedIDs = new HashSet<ID>();
	/**
	 * When true, m_ownerID is read as an organization ID; when false, it is read as a scheduling
	 * period ID.
	 */
	private boolean isByOrg;
	protected Organization m_selectedOrg = null;//used for generating site time
	protected Campaign m_selectedCampaign = null;
	protected SchedulingPeriod m_selectedSchedulingPeriod = null;

	/**
	 * These maps cover only the IDs referenced by the loaded page; campaignMap is not reloaded in
	 * by-organization mode.
	 */
	private Map<ID, Organization> orgMap = new HashMap<ID, Organization>();
	private Map<ID, Campaign> campaignMap = new HashMap<ID, Campaign>();
	private Map<ID, Activity> activityMap = new HashMap<ID, Activity>();

	public ShiftEventSelectionPopupPM(RequestContext context) {
		super(context);
	}

	public static ShiftEventSelectionPopupPM getInstance(RequestContext context) {
		return getInstance(context,
				ShiftEventSelectionPopupPM.class);
	}

	@Override
	public boolean extractParameters(HttpServletRequest request) {
		// Only the superclass result is returned; reading ownerID and isByOrg afterwards does not
		// change it.
		boolean success = super.extractParameters(request);
		extractParameters(request, "ownerID");
		extractParameters(request, "isByOrg");
		return success;
	}

	@Override
	protected void initToolbar() {
		FindToolbarPageComponent findToolBar = new FindToolbarPageComponent(m_context,	getToolbar(), "itemToFind", "FIND_ACTION", getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_FIND_SHIFT_EVENTS_PROMPT"));
		getToolbar().addToolbarComponent(findToolBar);
		getToolbar().addDivider();
		// The add button closes the popup and runs the client-side
		// WorkRulesUtil.addSelectedShiftEvents call to pass the chosen rows back.
		ToolbarTextButton addButton = getToolbar().createCloseWindowButton("addShiftEvents", m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ADD_SHIFT_EVENTS"), true);
		addButton.setCustomJS("WorkRulesUtil.addSelectedShiftEvents();");
		getToolbar().addToolbarElement(addButton);
		getToolbar().addCloseWindowTextButton("cancel",m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_CANCEL"), true);
	}

	@Override
	protected void initScreenContent() {
		initSelectableItems();
		initHeader();
	}

	@Override
	protected void initUtilityPane() {
		getUtilityPane().setIsHelpEnabled(false);
	}


	@Override
	protected void initContentTitle() {
		super.initContentTitle();
		m_contentTitlePC.setPageTitle(getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_AVAILABLE_SHIFT_EVENTS"));
	}

	@Override
	protected void loadData() throws Exception {
		// Without an owner nothing is fetched, and the list and maps keep their current contents.
		if(m_ownerID != null) {
			if(isByOrg) {
				m_selectedOrg = OrganizationModelHandler.getOrganization(m_context, m_ownerID);
				// The organization's time zone becomes the list's target zone; in the other branch
				// the campaign's zone is used.
				optimizationTargetTimeZone = m_selectedOrg.getTimeZone();
				// On page navigation, the stored page IDs are fetched directly instead of
				// rerunning the sorted and filtered query.
				if(isPaginationNavPressed()) {
					m_shiftEvents = new ArrayList<ShiftEvent>(WorkRulesModelHandler.getShiftEvents(m_context, getPageIDs()));
				} else {
					PaginationPair<ShiftEvent> shiftEventData = WorkRulesModelHandler.getShiftEventsByOrgHierarchy(m_context, m_selectedOrg.getID(), m_list.getHeader().isAscending(), getPageIDSize(), getPagePaginationIndex(), m_list.getSortComparators(), m_selectedIDs, getTextToFind(itemToFind));
					// Passing the values through a HashSet drops duplicates but loses their order,
					// which the sort below restores; initPaginationIDs keeps the IDs for later
					// page navigation.
					m_shiftEvents = new ArrayList<ShiftEvent>(new HashSet(shiftEventData.getValues()));
					initPaginationIDs(shiftEventData.getIDs());
				}

			} else {
				m_selectedSchedulingPeriod = CampaignModelHandler.getSchedulingPeriodByID(m_context, m_ownerID);
				m_selectedCampaign = CampaignModelHandler.getCampaign(m_context	, m_selectedSchedulingPeriod.getCampaignID());
				optimizationTargetTimeZone = m_selectedCampaign.getTimeZone();
				if(isPaginationNavPressed()) {
					m_shiftEvents = new ArrayList<ShiftEvent>(WorkRulesModelHandler.getShiftEvents(m_context, getPageIDs()));
				} else {
					PaginationPair<ShiftEvent> shiftEventData = WorkRulesModelHandler.getShiftEventsBySchedulingPeriod(m_context, m_selectedSchedulingPeriod, m_list.getHeader().isAscending(), getPageIDSize(), getPagePaginationIndex(), m_list.getSortComparators(), m_selectedIDs, getTextToFind(itemToFind));
					// The set only removes duplicate events; their order is restored by the sort
					// after both branches.
					m_shiftEvents = new ArrayList<ShiftEvent>(new HashSet(shiftEventData.getValues()));
					initPaginationIDs(shiftEventData.getIDs());
				}

			}

			// we want to make sure our list is in database order, so we use a comparator
			Collections.sort(m_shiftEvents, new ValueObjectIDListComparator(new ArrayList<ID>(getPageIDs())));


			//construct 3 maps, one for orgID->Organizatios, one for campignID->Campaign, one for activityID->Activity
			HashSet<ID> orgIDs = new HashSet<ID>();
			HashSet<ID> campaignIDs = new HashSet<ID>();
			HashSet<ID> activityIDs = new HashSet<ID>();

			// Null references are skipped, and the sets ensure each referenced entity is requested
			// once.
			for(ShiftEvent se : m_shiftEvents) {
				if(se.getOrganizationID() != null) orgIDs.add(se.getOrganizationID());
				if(se.getCampaignID() != null) campaignIDs.add(se.getCampaignID());
				if(se.getActivityID() != null) activityIDs.add(se.getActivityID());
			}

			orgMap = WorkRulesModelHandler.getOrgs(m_context, orgIDs);
			// Campaigns are fetched only for a scheduling-period owner.
			if(!isByOrg)
				campaignMap = WorkRulesModelHandler.getCampaigns(m_context, campaignIDs);
			activityMap = WorkRulesModelHandler.getActivities(m_context, activityIDs);
		}
	}

	public void setOwnerID(ID ownerID) {
		this.m_ownerID = ownerID;
	}

	public void setIsByOrg(boolean isByOrg) {
		this.isByOrg = isByOrg;
	}

	public void setSelectedIDs(String selectedIDs) {
		// This replaces the existing selection rather than adding to it.
		this.m_selectedIDs = new HashSet<ID>(StringUtil.parseIDStringToCollection(selectedIDs));
	}

	@Override
	protected void initHeader() {
	}

	@Override
	protected MultiColListPC initList() {
		// The reference date is the scheduling period's start, or the current time when no period
		// was loaded, as in by-organization mode.
		MultiColListPC list = new ShiftEventListPC(getRequestContext(),"shiftEventTable",m_shiftEvents, optimizationTargetTimeZone, m_selectedSchedulingPeriod == null ? new Date() : m_selectedSchedulingPeriod.getStartTime(), orgMap, campaignMap,  activityMap,false) {

			@Override
			protected void setRowAttributes(DefaultMultiColumnNodeData mcnd, ShiftEvent shiftEvent) {
				super.setRowAttributes(mcnd, shiftEvent);
				// Because this runs after the superclass, every row ends up marked deletable even
				// if the superclass set that attribute.
				mcnd.setNodeAttribute("isDeleteable", String.valueOf(true));
			}
		};

		return list;
	}

}
