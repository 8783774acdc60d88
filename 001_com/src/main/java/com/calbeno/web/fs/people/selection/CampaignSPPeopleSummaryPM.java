/*
 * Builds the paged employee list for a campaign scheduling period's people summary page, with
 * toolbar buttons that add employees to or remove them from that period. loadData resolves the
 * period from the queue filter ID and keeps it in selectedSchedulingPeriod, which initToolbar
 * reads and which getStartDate and getEndDate load on demand. Employees come from
 * EmployeeListModelHandler in one of three ways: for a selected period, through the string
 * pre-filter built by getCampaignSPPreFilter; in no-campaign mode, bounded by start and end dates
 * with no pre-filter; otherwise as an empty collection. The filter box is created once and shared
 * by filter setup, filter parameters and the filter box override.
 */
package com.calbeno.web.fs.people.selection;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.employeefilter.model.Filter;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.employee.EmployeeListModelHandler;
import com.obritix.web.bbm.employee.EmployeeListPageModel;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.bbm.keys.BbmJavaScriptFileID;
import com.obritix.web.bbm.people.filter.PeopleFilterParams;
import com.obritix.web.bbm.people.profile.OptimizationPeopleProfile.OptProfileAddToSPPopUpMH;
import com.obritix.web.bbm.people.profile.ProfilePageModel;
import com.obritix.web.bbm.workload.queue.selection.QueueFilterUtil;
import com.obritix.web.core.cache.SelectionCacheUtil;
import com.obritix.web.fs.keys.FsJavaScriptFileID;
import com.calbeno.web.fs.workrules.assignment.CampaignSPPeopleFilterBoxPC;
import com.fenlevo.web.uif.pagecomponent.filterbox.FilterBoxPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.system.RequestContext;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

/**
 * Page model for campaignSPPeopleSummary page.
 * 
 */
public class CampaignSPPeopleSummaryPM extends EmployeeListPageModel {

	/**
	 * selectedSchedulingPeriod is retrieved from Id in QueueFilterUtil
	 */
	protected SchedulingPeriod selectedSchedulingPeriod;
	/**
	 * Key under which the localized removal warning is published to JavaScript; the remove button
	 * names the same key as its confirmation message, so both must stay equal.
	 */
	private static final String CONFIRM_REMOVE_EMP_FROM_SP = "CONFIRM_REMOVE_EMP_FROM_SP";

	public CampaignSPPeopleSummaryPM(RequestContext context) {
		super(context);
		// The lazy getter creates the filter box here, so the filter box override, getFilterParams
		// and initFilter all work on this one instance.
		getCampaignSPPeopleFilterBoxPC().setHasNoCampaignMode(true);
		addRequiredJavaScriptFile(BbmJavaScriptFileID.MEDIATOR_PEOPLE_SUMMARY);
		setJSMediator(FsJavaScriptFileID.MEDIATOR_CAMPAIGN_SP_PEOPLE_SUMMARY);
		Object[] args = new Object[1];
		// The warning pattern has a single argument, filled with the verticalized term for
		// "WORKER".
		args[0] = m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context, "WORKER");
		String formattedTitle = MessageFormat.format(m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "OPT_PROFILE_REMOVE_EMP_WARNING"), args);
		addJSVariableAsString(CONFIRM_REMOVE_EMP_FROM_SP, formattedTitle);
	}

	public static CampaignSPPeopleSummaryPM getInstance(RequestContext context) {
		return getInstance(context, CampaignSPPeopleSummaryPM.class);
	}

	@Override
	protected FilterBoxPC getPeopleFilterBoxPC() {
		return getCampaignSPPeopleFilterBoxPC();
	}

	@Override
	public String getFormAction() {
		return ("campaign_sp_people_summary");
	}

	@Override
	protected PeopleFilterParams getFilterParams() {
		return getCampaignSPPeopleFilterBoxPC().getFilterParams();
	}

	@Override
	protected void initFilter() throws Exception {
		getCampaignSPPeopleFilterBoxPC().initFilter();
	}

	@Override
	protected void initActiveComponents() {
		// Only the location selector is shown as an active component in the content title.
		m_contentTitlePC.addActiveComponent(m_lcSelectorPC.getLabel(), m_lcSelectorPC.getControl(), true);
	}

	@Override
	protected void initToolbar() {
		m_toolbar.setName("tbar");
		m_toolbar.addJSTextButton("SELECT_ALL", i18n(m_common_bundle, "TOOLBAR_SELECT_ALL"), true);
		m_toolbar.addJSTextButton("SELECT_NONE", i18n(m_common_bundle, "TOOLBAR_SELECT_NONE"), true);

		// The add and remove buttons exist only outside no-campaign mode. Both need create or
		// configure campaign rights and a period that does not use all employees; removal also
		// needs m_totalEmpCount above zero, which loadData sets. For example, a user with only
		// configure rights on a restricted period listing 5 employees gets both buttons enabled.
		if (!SelectionCacheUtil.isNoCampaignMode(getRequestContext())) {
			Object[] args = new Object[1];
			args[0] = m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context, "WORKER");
			String formattedTitle = MessageFormat.format(m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "OPTIMIZATION_PEOPLE_POFILE_ADD_EMP_TO_SP"), args);
			boolean createEnabled = m_context.getUser().isAuthorized("FS.CREATECAMPAIGN");
			boolean configEnabled = m_context.getUser().isAuthorized("FS.CONFIGURECAMPAIGN");
			boolean editEnabled = createEnabled || configEnabled;
			// Registers the popup arguments under the same key as the add button, so that button
			// opens the optimization_people_addtosp page.
			addPopupArgs("OPT_PROFILE_ADD_TO_SP", "optimization_people_addtosp", "", ProfilePageModel.OPT_POPUP_ARGS, "1000,600,ctr,ctr", true, 1);
			ToolbarTextButton addEmployeeToSPButton = m_toolbar.createPopupWindowButton("OPT_PROFILE_ADD_TO_SP", formattedTitle, editEnabled && selectedSchedulingPeriod != null && !selectedSchedulingPeriod.isUsingAllEmployees());
			m_toolbar.addToolbarElement(addEmployeeToSPButton);
			formattedTitle = MessageFormat.format(m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "OPTIMIZATION_PEOPLE_POFILE_REMOVE_EMP_TO_SP"), args);
			m_toolbar.addConfirmSubmitTextButton("REMOVE_EMP_FROM_SP", formattedTitle, editEnabled && m_totalEmpCount > 0 && !selectedSchedulingPeriod.isUsingAllEmployees(), CONFIRM_REMOVE_EMP_FROM_SP);
		}
		enableToolbarPagination();
	}

	@Override
	protected void loadData() throws Exception {
		// The selector and filter must be initialized before getFilterParams is read below.
		m_lcSelectorPC.init();
		initFilter();

		ID schedulingPeriodId = QueueFilterUtil.retrieveSchedulingPeriodID(m_context);
		if (schedulingPeriodId != null) {
			// Stored in the field so initToolbar and the date getters reuse it instead of loading
			// it again.
			selectedSchedulingPeriod = CampaignModelHandler.getSchedulingPeriodByID(m_context, schedulingPeriodId);
		}

		boolean showWhoIsIn = EmployeeModelHandler.isWhoIsInShown(m_context);
		setShowWhoIsIn(showWhoIsIn);

		Collection<ID> availIDs;
		// A fresh load goes back to the first page; only a pagination click keeps the current edit
		// index.
		if (!isPaginationNavPressed()) {
			setEditIndex(0); // restore initial page index
		}
		int editIndex = getEditIndex();

		int pageIDSize = getPageIDSize();

		EmployeeListModelHandler.EmployeeCollection employeeCollection;

		// Period branch: filters through the pre-filter and passes only the end date plus
		// showPoolers().
		if (QueueFilterUtil.retrieveSchedulingPeriodID(m_context) != null) {
			// If coming from SP
			employeeCollection = EmployeeListModelHandler.getEmployeeCollection(m_context,
					getFilterParams(),
					getCampaignSPPreFilter(m_context),
					getSortFieldID(),
					isAscendingSort(),
					showWhoIsIn, getEndDate(m_context),
					editIndex,
					selectedSchedulingPeriod != null ? selectedSchedulingPeriod.getID() : null,
					pageIDSize,
					showPoolers());
		} else if (SelectionCacheUtil.isNoCampaignMode(getRequestContext())) {
			// No-campaign branch: no pre-filter, both start and end dates, and poolers are never
			// requested.
			employeeCollection = EmployeeListModelHandler.getEmployeeCollection(m_context,
					getFilterParams(),
					null,
					getSortFieldID(),
					isAscendingSort(),
					showWhoIsIn, getStartDate(m_context),
					getEndDate(m_context),
					editIndex,
					selectedSchedulingPeriod != null ? selectedSchedulingPeriod.getID() : null,
					pageIDSize,
					false);
		} else {
			// Neither a period nor no-campaign mode: an empty list, a zero count and adding
			// disabled.
			employeeCollection = new EmployeeListModelHandler.EmployeeCollection(Collections.emptyList(), Collections.emptyList(), false, 0);
		}

		availIDs = employeeCollection.getAvailEmpIDs();
		m_employeeList = employeeCollection.getPageEmployees();

		// The count covers every matching ID, not just the employees on the current page.
		m_totalEmpCount = availIDs.size();

		// employees for navigation
		if (isPaginationNavPressed()) {
			// Pagination clicks keep the existing navigation IDs in use; any other load rebuilds
			// them from availIDs.
			setPaginationIDs(availIDs);
		} else {
			initPaginationIDs(availIDs);
		}

		m_bInSlaveMode = m_context.getConfigManager().isInSlaveMode();
		// Adding stays disabled in slave mode even when the collection allows it.
		setCanAdd(employeeCollection.isAddEnabled() && !m_bInSlaveMode);
	}

	/**
	 * Returns pre-filter to be used when getting people data in employee list page model.
	 * @param context RequestContext the current context
	 * @return preFilterString
	 * @throws Exception
	 */
	public String getCampaignSPPreFilter(RequestContext context) throws Exception {
		// The period ID comes from the selection cache of the page's own request context, not from
		// the context argument.
		ID schedulingPeriodID = SelectionCacheUtil.getSchedulingPeriodID(getRequestContext());
		if (schedulingPeriodID != null) {
			// filter to show all of SP employees or restricted employees
			SchedulingPeriod schedulingPeriod = CampaignModelHandler.getSchedulingPeriodByID(context, schedulingPeriodID);
			Filter filter;
			// A restricted period filters by the campaign ID; a period using all employees filters
			// by the organizations linked to it.
			if (!schedulingPeriod.isUsingAllEmployees()) {
				// Restricted
				ArrayList<Collection<?>> filterParams = new ArrayList<Collection<?>>();
				filterParams.add(Collections.singletonList(SelectionCacheUtil.getCampaignID(context)));
				filter = new Filter(62, -5, filterParams);
			} else {
				// Permitted
				ArrayList<Collection<?>> filterParams = new ArrayList<Collection<?>>();
				Collection<ID> organizationIDs = CampaignModelHandler.getLinkedOrgsforSP(context, schedulingPeriodID);
				// A null organization list becomes empty, so the filter always gets exactly one
				// parameter collection.
				if (organizationIDs == null) {
					organizationIDs = new ArrayList<ID>();
				}
				filterParams.add(organizationIDs);
				filter = new Filter(12, -5, filterParams);
			}

			// The dates come from getStartDate and getEndDate, so they are the selected period's
			// times whenever a period ID is cached.
			filter.setUserID(context.getUser().getID());
			filter.setStartTime(getStartDate(context));
			filter.setEndTime(getEndDate(context));
			filter.setTimePeriodType(-15);

			// return the pre-filter of sp as a string
			return Filter.filterToString(filter);
		}
		// No selected period means no pre-filter.
		return null;
	}

	@Override
	protected Date getStartDate(RequestContext context) throws Exception {
		// Without a cached period ID the selection cache's date is used; otherwise the period is
		// loaded once, by the ID from QueueFilterUtil, and kept in the field.
		if (SelectionCacheUtil.getSchedulingPeriodID(context) == null) {
			return SelectionCacheUtil.getStartDate(context);
		}
		if (selectedSchedulingPeriod == null) {
			selectedSchedulingPeriod = CampaignModelHandler.getSchedulingPeriodByID(context, QueueFilterUtil.retrieveSchedulingPeriodID(context));
		}
		return selectedSchedulingPeriod.getStartTime();
	}

	@Override
	protected Date getEndDate(RequestContext context) throws Exception {
		// Same lookup as getStartDate, returning the period's end time.
		if (SelectionCacheUtil.getSchedulingPeriodID(context) == null) {
			return SelectionCacheUtil.getEndDate(context);
		}
		if (selectedSchedulingPeriod == null) {
			selectedSchedulingPeriod = CampaignModelHandler.getSchedulingPeriodByID(context, QueueFilterUtil.retrieveSchedulingPeriodID(context));
		}
		return selectedSchedulingPeriod.getEndTime();
	}

	/**
	 * Returns the campaign SP people filter box, creating it on first use.
	 */
	protected CampaignSPPeopleFilterBoxPC getCampaignSPPeopleFilterBoxPC() {
		// Created on first use so the constructor and every later caller share one instance.
		if (m_peopleFilterBox == null) {
			m_peopleFilterBox = new CampaignSPPeopleFilterBoxPC(m_context, "campaignSPPeopleFilterBoxPC");
		}
		return ((CampaignSPPeopleFilterBoxPC)m_peopleFilterBox);
	}

	/**
	 * Removes employees selected from scheduling period.
	 * @throws Exception
	 */
	public void removeSelectedEmployeesFromSchedulingPeriod() throws Exception {
		// The period is looked up again by its ID; its ID and DEID are passed with
		// m_preselectedEmployeeIDs to the removal.
		SchedulingPeriod sp = CampaignModelHandler.getSchedulingPeriodByID(m_context, QueueFilterUtil.retrieveSchedulingPeriodID(m_context));
		if (sp != null) {
			OptProfileAddToSPPopUpMH.removeEmployeesFromSP(m_context, sp.getID(), sp.getDEID(), m_preselectedEmployeeIDs);
		}
		// The cached selection is cleared even when no period was found.
		clearCachedSelectedID();
		// reset selectedID to null, so that selected people are removed if any
		setSelectedID(null);
	}

	/**
	 * Whether to show poolers for the employees in the filter
	 * @return true
	 */
	protected boolean showPoolers() {
		// Always true, so the period branch of loadData always asks for poolers unless a subclass
		// overrides this.
		return true;
	}
}
