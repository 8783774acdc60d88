/*
 * Builds the paged list of VTO events for either a selected organization or a selected scheduling
 * period, checking the view privilege before fetching anything. loadData fetches the current page
 * into vtoEvents, reorders it to the page-ID order, then loads the organizations, campaigns and
 * activities those events reference into maps keyed by ID. loadData assigns new objects to these
 * fields rather than filling the existing ones. The list component made in the constructor
 * therefore keeps the old empty collections, and initSelectableItems builds a replacement from
 * whatever the fields hold at that time.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.vo.ValueObjectIDListComparator;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class VTOEventListPM extends WorkRulesListPM {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty so the constructor's list gets a non-null collection; loadData replaces the
	 * reference instead of adding to it.
	 */
	ArrayList<VTOEvent> vtoEvents = new ArrayList<>();
	/**
	 * These three maps are likewise swapped for new maps in loadData, each keyed by the ID stored
	 * on the events.
	 */
	private Map<ID,Organization> orgMap = new HashMap<>();
	private Map<ID,Campaign> campaignMap = new HashMap<>();
	private Map<ID,Activity> activityMap = new HashMap<>();

	public VTOEventListPM(RequestContext context) {
		super(context);
		// The inherited list is detached before being replaced, so the page does not keep two list
		// children.
		removeChildComponent(m_list);
		m_list = new VTOEventListPC(getRequestContext(), "vtoEventTable", vtoEvents, orgMap,campaignMap,activityMap);
		// Request parameters reach the new list before loadData asks its header for the sort
		// direction and comparators.
		m_list.extractParameters(context.getRequest());
		addChildComponent(m_list);
		setIsMultiRowSelectable(true);	
	}

	public static VTOEventListPM getInstance(RequestContext context) {
		return getInstance(context, VTOEventListPM.class);
	}

	@Override
	protected void initContentTitle() {
		super.initContentTitle();
		String pageTitle = m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "WORKRULES_VTO_EVENTS_TITLE");
		m_contentTitlePC.setPageTitle(pageTitle);
	}

	@Override
	protected void loadData() throws Exception {
		super.loadData();
		if (isByOrg) {
			if (selectedOrg!=null){
				// The privilege is checked against a scope built from the selected organization's
				// ID, so access can differ per organization.
				if (m_context.getUser().isAuthorized(PrivilegeKeys.FS_VIEWWORKRULES_ID,new ScopeID(selectedOrg.getID(),(short) 2))){
					// Paging only re-fetches the IDs already held for the page; any other request
					// runs the full query, whose complete ID list is stored by initPaginationIDs
					// for later page moves.
					if (isPaginationNavPressed()){
						vtoEvents = new ArrayList<>(WorkRulesModelHandler.getVTOEventsByIDs(m_context, getPageIDs()));
					}else{
						PaginationPair<VTOEvent> vtoEventData = WorkRulesModelHandler.getVTOEventsByOrgHierarchy(m_context, getSelectedIDObject(), m_list.getHeader().isAscending(),
								getPageIDSize(), getPagePaginationIndex(), m_list.getSortComparators(),null);
						vtoEvents = new ArrayList<>(vtoEventData.getValues());
						initPaginationIDs(vtoEventData.getIDs());
					}
				}else{
					// The event list is left as it was, so an unauthorized user sees no fetched
					// rows, only this message.
					addPageMessage(0, "FS_NOT_AUTHORIZED_TO_VIEW_WORK_RULES_IN_THIS_SCOPE","com.obritix.web.fs.l10n.FsWebBundle");
				}
			}
		} else {
			if (selectedSchedulingPeriod!=null){
				// Unlike the organization branch, this check has no scope.
				if (m_context.getUser().isAuthorized(PrivilegeKeys.FS_VIEWWORKRULES_ID)){
					if (isPaginationNavPressed()){
						vtoEvents = new ArrayList<>(WorkRulesModelHandler.getVTOEventsByIDs(m_context, getPageIDs()));
					}else{
						PaginationPair<VTOEvent> vtoEventData = WorkRulesModelHandler.getVTOEventsBySchedulingPeriod(m_context, selectedSchedulingPeriod, m_list.getHeader().isAscending(),
								getPageIDSize(), getPagePaginationIndex(), m_list.getSortComparators(),null);
						vtoEvents = new ArrayList<>(vtoEventData.getValues());
						initPaginationIDs(vtoEventData.getIDs());
					}
				}else{
					addPageMessage(0, "FS_NOT_AUTHORIZED_TO_VIEW_WORK_RULES_IN_THIS_SCOPE","com.obritix.web.fs.l10n.FsWebBundle");
				}
			}
		}
		// Both fetch paths end in the order given by getPageIDs.
		Collections.sort(vtoEvents, new ValueObjectIDListComparator(new ArrayList<>(getPageIDs())));
		// Sets collapse IDs shared by several events, and null references are skipped, so each
		// lookup receives distinct non-null IDs.
		Collection<ID> orgIDs = new HashSet<>();
		Collection<ID> campaignIDs = new HashSet<>();
		Collection<ID> activityIDs = new HashSet<>();
		for (VTOEvent ve : vtoEvents){
			if (ve.getOrganizationID()!=null)
				orgIDs.add(ve.getOrganizationID());
			if (ve.getCampaignID()!=null)				
				campaignIDs.add(ve.getCampaignID());
			if (ve.getActivityID()!=null)				
				activityIDs.add(ve.getActivityID());
		}
		orgMap = WorkRulesModelHandler.getOrgs(m_context, orgIDs);
		// Campaigns are only looked up in scheduling-period mode; in organization mode campaignMap
		// keeps its previous value.
		if (!isByOrg){
			campaignMap = WorkRulesModelHandler.getCampaigns(m_context, campaignIDs);			
		}			
		activityMap = WorkRulesModelHandler.getActivities(m_context, activityIDs);
	}

	/**
	 * Leaves the header with no setup of its own instead of running the inherited one.
	 */
	protected void initHeader() {
		// Intentionally empty
	}

	protected void initSelectableItems() {
		removeChildComponent(m_list);
		// An anonymous subclass keeps the list's default row attributes and then adds the page's
		// own attributes, which are based on the event's organization ID.
		m_list = new VTOEventListPC(m_context, "vtoEventTable", vtoEvents, orgMap,campaignMap,activityMap) {
			@Override
			protected void setRowAttributes(DefaultMultiColumnNodeData mcnd, VTOEvent vtoEvent) {
				super.setRowAttributes(mcnd, vtoEvent);
				VTOEventListPM.this.setRowAttributes(mcnd, vtoEvent.getOrganizationID());
			}
		};
		// Sorting is enabled here, on the list built from the loaded data.
		m_list.getHeader().setSortable(true);
		m_list.extractParameters(m_context.getRequest());
		addChildComponent(m_list);
	}
}
