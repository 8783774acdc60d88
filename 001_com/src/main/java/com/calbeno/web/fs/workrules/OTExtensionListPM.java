/*
 * Builds the OT extension list page. loadData fetches one page of extensions, either by the page
 * IDs cached for pagination or through a paged query by org hierarchy or by scheduling period. It
 * then gathers the org, campaign and activity IDs those extensions reference and loads them into
 * lookup maps. loadData assigns new collection objects rather than refilling the old ones, so the
 * list component made in the constructor still sees the empty ones. initSelectableItems must
 * therefore build a new component afterwards.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.vo.ValueObjectIDListComparator;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * List page for OT extensions, scoped by organization (isByOrg) or by a campaign's scheduling
 * period. The table is rebuilt in initSelectableItems once loadData has filled the extensions and
 * their organization, campaign and activity maps.
 */
public class OTExtensionListPM extends WorkRulesListPM {
	private static final long serialVersionUID = 1L;
	/**
	 * This list is replaced, not cleared, on each loadData, so a component built earlier keeps the
	 * old list.
	 */
	ArrayList<ShiftOTExtension> otExtensions = new ArrayList<ShiftOTExtension>();
	/**
	 * These maps are filled from the IDs the loaded extensions reference. campaignMap is left as
	 * it was in org mode.
	 */
	private Map<ID, Organization> orgMap = new HashMap<ID, Organization>();
	private Map<ID, Campaign> campaignMap = new HashMap<ID, Campaign>();
	private Map<ID, Activity> activityMap = new HashMap<ID, Activity>();

	public OTExtensionListPM(RequestContext context) {
		super(context);
		// The superclass's list is swapped for an OT extension table. This first one is built over
		// the still empty collections.
		removeChildComponent(m_list);
		m_list = new OTExtensionListPC(getRequestContext(), "otExtensionTable", optimizationTargetTimeZone, timeZoneEffectiveDate,
				otExtensions, orgMap, campaignMap, activityMap);
		// Reads the request's parameters, such as sort and paging, into the new component.
		m_list.extractParameters(context.getRequest());
		addChildComponent(m_list);
		setIsMultiRowSelectable(true);
	}

	public static OTExtensionListPM getInstance(RequestContext context) {
		return getInstance(context, OTExtensionListPM.class);
	}

	@Override
	protected void initContentTitle() {
		super.initContentTitle();
		String pageTitle = m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "WORKRULES_SHIFTS_OTEXTENSION_TITLE");
		m_contentTitlePC.setPageTitle(pageTitle);
	}

	@Override
	protected void loadData() throws Exception {
		// The superclass load runs before anything here. isByOrg and the selection fields tested
		// below are inherited.
		super.loadData();
		// Reset at the start, so that a missing selection or a failed privilege check leaves an
		// empty page.
		otExtensions = new ArrayList<ShiftOTExtension>();
		// By organization the view privilege is checked in the scope of the selected org; by
		// scheduling period only the global privilege. Without a selection nothing is loaded.
		if (isByOrg) {
			if (selectedOrg != null) {
				if (m_context.getUser().isAuthorized(PrivilegeKeys.FS_VIEWWORKRULES_ID, new ScopeID(selectedOrg.getID(), (short) 2))) {
					// On pagination navigation the cached page IDs are fetched directly. Otherwise
					// a paged query returns the page's values together with an ID list, which
					// initPaginationIDs keeps for later navigation.
					if (isPaginationNavPressed()) {
						otExtensions = new ArrayList<ShiftOTExtension>(WorkRulesModelHandler.getShiftOTExtensionsByIDs(m_context, getPageIDs()));
					} else {
						PaginationPair<ShiftOTExtension> data = WorkRulesModelHandler.getShiftOTExtensionsByOrgHierarchy(m_context,
								getSelectedIDObject(), m_list.getHeader().isAscending(), getPageIDSize(), getPagePaginationIndex(),
								m_list.getSortComparators(), null);
						otExtensions = new ArrayList<ShiftOTExtension>(data.getValues());
						initPaginationIDs(data.getIDs());
					}
				} else {
					// Nothing is loaded, and the page shows this message with an empty list.
					addPageMessage(0, "FS_NOT_AUTHORIZED_TO_VIEW_WORK_RULES_IN_THIS_SCOPE", "com.obritix.web.fs.l10n.FsWebBundle");
				}
			}
		} else {
			if (selectedSchedulingPeriod != null) {
				if (m_context.getUser().isAuthorized(PrivilegeKeys.FS_VIEWWORKRULES_ID)) {
					if (isPaginationNavPressed()) {
						otExtensions = new ArrayList<ShiftOTExtension>(WorkRulesModelHandler.getShiftOTExtensionsByIDs(m_context, getPageIDs()));
					} else {
						PaginationPair<ShiftOTExtension> data = WorkRulesModelHandler.getShiftOTExtensionsBySchedulingPeriod(m_context,
								selectedSchedulingPeriod, m_list.getHeader().isAscending(), getPageIDSize(), getPagePaginationIndex(),
								m_list.getSortComparators(), null);
						otExtensions = new ArrayList<ShiftOTExtension>(data.getValues());
						initPaginationIDs(data.getIDs());
					}
				} else {
					addPageMessage(0, "FS_NOT_AUTHORIZED_TO_VIEW_WORK_RULES_IN_THIS_SCOPE", "com.obritix.web.fs.l10n.FsWebBundle");
				}
			}
		}
		// The fetch by IDs need not keep the order of the cached page IDs.
		Collections.sort(otExtensions, new ValueObjectIDListComparator(new ArrayList<ID>(getPageIDs())));

		// Sets drop duplicates, so each referenced org, campaign or activity is looked up once.
		// Null IDs are skipped.
		Collection<ID> orgIDs = new HashSet<ID>();
		Collection<ID> campaignIDs = new HashSet<ID>();
		Collection<ID> activityIDs = new HashSet<ID>();
		for (ShiftOTExtension ote : otExtensions) {
			if (ote.getOrganizationID() != null)
				orgIDs.add(ote.getOrganizationID());
			if (ote.getCampaignID() != null)
				campaignIDs.add(ote.getCampaignID());
			if (ote.getActivityID() != null)
				activityIDs.add(ote.getActivityID());
		}
		// Orgs and activities are looked up in both modes.
		orgMap = WorkRulesModelHandler.getOrgs(m_context, orgIDs);
		// Campaigns are looked up only in scheduling period mode.
		if (!isByOrg) {
			campaignMap = WorkRulesModelHandler.getCampaigns(m_context, campaignIDs);
		}
		activityMap = WorkRulesModelHandler.getActivities(m_context, activityIDs);
	}

	/**
	 * Left empty; the table header is built by the list component in initSelectableItems.
	 */
	protected void initHeader() {
	}

	/**
	 * Runs after loadData has replaced the collections, and builds a component over the current
	 * fields.
	 */
	protected void initSelectableItems() {
		removeChildComponent(m_list);
		m_list = new OTExtensionListPC(m_context, "otExtensionTable", optimizationTargetTimeZone, timeZoneEffectiveDate,
				otExtensions, orgMap, campaignMap, activityMap) {
			@Override
			protected void setRowAttributes(DefaultMultiColumnNodeData mcnd, ShiftOTExtension otExtension) {
				super.setRowAttributes(mcnd, otExtension);
				OTExtensionListPM.this.setRowAttributes(mcnd, otExtension.getOrganizationID());
			}
		};
		// Sorting is enabled on the new header. The direction and comparators it reports are what
		// loadData passes to the next paged query.
		m_list.getHeader().setSortable(true);
		// Parameters are read again, as in the constructor, because this component is new and
		// holds none yet.
		m_list.extractParameters(m_context.getRequest());
		addChildComponent(m_list);
	}
}
