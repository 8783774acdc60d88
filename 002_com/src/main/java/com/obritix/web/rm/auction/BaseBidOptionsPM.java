/*
 * Builds the bid-options grid page for one bidder in a shift-bid auction: it loads the auction,
 * its scheduling period and the bidder's rows, then renders them as a sortable, paginated list
 * with preference inputs, a toolbar and a customised title bar. loadDataForBidder must run first,
 * because it fills the auction, period, time zones, organization lists and rows that initHeader,
 * initSelectableItems, initToolbar, initContentTitle and getJavaScriptInitCode read afterwards.
 * Sorting keeps four tie-breaking levels that travel between postbacks in hidden fields, and the
 * first three become integer column and order arrays for the server query. Preferences typed into
 * the grid come back through extractParameters and become unsubmitted preference records. Bid
 * counts and per-schedule maps are handed to the client script as variables.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.CalendarRange;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.cache.threadlocal.ThreadLocalForCacheManagerHelper;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.BiddableSchedulesForAuctionParameter;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.filtersortbidoptions.RmFilterChain;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BidOptionRow;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.UnsubmittedShiftBidPreference;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.ShiftBidAuctionUtil;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.skill.SkillModelHandler;
import com.obritix.web.rm.auction.filter.BidOptionsFilter;
import com.obritix.web.rm.auction.filter.BidOptionsFilterPC;
import com.obritix.web.rm.auction.filter.BidOptionsFilterUtil;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.obritix.web.rm.setup.settings.SettingsModelHandler;
import com.obritix.web.rm.util.JSMediatorVariableHelper;
import com.google.gson.Gson;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.data.wrapper.BasicWrapper;
import com.fenlevo.web.uif.data.wrapper.NumberWrapper;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.contenttitle.ContentTitlePC;
import com.fenlevo.web.uif.pagecomponent.dialog.DialogToolbarMenuPC;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.GenericHeaderData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.WorkpaneListPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlLinkUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * The abstract base class for all the page model classes concerned with the presentation of the schedules.
 * An 'employee' may be a login employee or an employee requesting the manager for any kind of scheduling request
 * or bidding
 */

@SuppressWarnings("nls")
public abstract class BaseBidOptionsPM extends WorkpaneListPM implements AuctionPM {
	
	/**
	 * Name of the client-side variable that carries the bidder ID as an int in
	 * getJavaScriptInitCode.
	 */
	protected static final String BIDDER_ID_FN = "bidderID";

	/**
	 * Prefix of each editable preference input name; the biddable schedule ID is appended, and
	 * getPreferenceFromParamters strips it again to key the posted values.
	 */
	protected static final String PREFERENCE_PREFIX_FN = "preferenceEditPF";
	protected static final String IS_SUBMITTED_PREFERENCE_PREFIX_FN = "isSubmittedPrefrence";

	/**
	 * Bundles are transient, so they are re-fetched in the constructor rather than carried with
	 * the page model.
	 */
	protected transient ResourceBundle m_bundle;
	protected transient ResourceBundle m_bbm_bundle;

	/**
	 * See {@link #setIsPageEnabled}
	 */
	protected boolean m_isPageEnabled = true;
	
	/**
	 * Set from the auction in loadDataForBidder; when true, no rows are loaded, a closed message
	 * is shown and initToolbar adds no buttons.
	 */
	protected boolean m_isAuctionClosed = false;

	/**
	 * Read once in the constructor; it gates the description column in both the header and the
	 * rows, so both must see the same value.
	 */
	protected boolean hasRMAdvanceLicense = false;
	
	/**
	 * Starts as an empty list so the isEmpty checks in initSelectableItems hold before any data is
	 * loaded.
	 */
	protected transient Collection<BidOptionRow> m_listData = Collections.emptyList();

	protected ShiftBidAuction m_auction;	//the auction

	protected SchedulingPeriod m_schedPeriod;  	//SP linked to the auction
	/**
	 * Viewer's time zone, used for shift cells and day column labels; m_campaignTz below is the
	 * campaign's zone, used for the header dates.
	 */
	protected TimeZone m_tz;
	protected TimeZone m_campaignTz;

	protected ID m_bidderID;
	protected ID m_empID;

	/*
	 * Sorting fields
	 */
	protected BidOptionsFilterPC m_filterPC;

	// define sort submit button
	// track sort type for future post backs
	protected DialogToolbarMenuPC m_sortByMenuPC;
	public static final String SORT_DIALOG_PC = "SORT_DIALOG_PC";
	public static final String SORT_BY_START_ACTION = "sortByStart";
	public static final String SORT_BY_END_ACTION = "sortByEnd";
	public static final String SORT_BY_LENGTH_ACTION = "sortByLength";

	/**
	 * Sort type (start, end or length) of the primary sort level; the primary column and order
	 * come from the parent class.
	 */
	protected String m_sortType = "";

	/**
	 * Hidden field names for sort level 2; levels 3 and 4 follow the same pattern.
	 */
	public static final String SORT_COLUMN2_HIDDEN = "sortColumn2";
	public static final String SORT_ORDER2_HIDDEN = "sortOrder2";
	public static final String SORT_TYPE2_HIDDEN = "sortType2";

	protected String m_sortColumn2 = "";
	protected String m_sortOrder2 = "";
	protected String m_sortType2 = "";

	public static final String SORT_COLUMN3_HIDDEN = "sortColumn3";
	public static final String SORT_ORDER3_HIDDEN = "sortOrder3";
	public static final String SORT_TYPE3_HIDDEN = "sortType3";

	protected String m_sortColumn3 = "";
	protected String m_sortOrder3 = "";
	protected String m_sortType3 = "";

	public static final String SORT_COLUMN4_HIDDEN = "sortColumn4";
	public static final String SORT_ORDER4_HIDDEN = "sortOrder4";
	public static final String SORT_TYPE4_HIDDEN = "sortType4";

	protected String m_sortColumn4 = "";
	protected String m_sortOrder4 = "";
	protected String m_sortType4 = "";

	/**
	 * Built from the unsubmitted preferences and the loaded rows at the end of loadDataForBidder;
	 * it stays null before that, and several methods below return 0 or skip output in that case.
	 */
	transient BiddableSchedulePreferenceStatistics schedulePreferences;
	/**
	 * Stays null until extractParameters runs, which getUnsubmittedPreferencesToSave reports by
	 * returning null.
	 */
	private Map<ID, Integer> preferencesFromPostback;
	private int maxPrefValue;
	private boolean canShowMultiSubmitButton;
	/**
	 * Memoised by getAvailableShiftsForSubmittedBids; null means not yet computed.
	 */
	private Integer availableShiftsForSubmittedBids;
	/**
	 * Memoised by getMinimumNumberOfBids; null means not yet computed.
	 */
	private Integer minimumNumberOfBids;

	/**
	 * List of organizations linked to the scheduling period
	 */
	private Collection<ID> spOrgList = Collections.emptyList();
	/**
	 * List of organizations for which current user has view scope
	 */
	private Collection<ID> viewUserScopeOrgIDs = Collections.emptyList();

	/**
	 * List of Organization description settings for linked orgs of the scheduling period
	 */
	private Map<ID, Boolean> orgDescSettings;

	/**
	 * true if the description column should be displayed
	 */
	private boolean displayDescColumn = false;

	/**
	 * Used to look up the organizations in the viewer's scope, which decide together with the
	 * period's orgs whether the description column is shown.
	 */
	private User viewingUser = null;
	
	//Store pending requests' preference value <BiddableID,Preference>
	private final Map<Integer, Integer> pendingRequestPreference = new HashMap<>();	

	private static final int MAX_LENGTH_SIX = 6;

	/**
	 * Constructor: basic initialization, no data retrieval
	 */
	protected BaseBidOptionsPM(RequestContext context, int modeType, String formAction) {
		// The order matters here: the parent creates m_contentTitlePC, which is then swapped for
		// the subclass that adds the bid count cells.
		super(context, modeType);
 
		/*
		 * Replace the ContentTitlePC created by the parent with a customized ContentTitlePC for BaseBidOptions
		 */
		removeChildComponent(m_contentTitlePC);
		// Later casts of m_contentTitlePC to BaseBidOptionsContentTitlePC depend on this
		// replacement.
		m_contentTitlePC = new BaseBidOptionsContentTitlePC(context);

		addChildComponent(m_contentTitlePC); //set required page layout


		hasRMAdvanceLicense = LicenseUtil.isAdvancedRMLicense();
				
		viewingUser = context.getUser();
		
		// The form action comes from the concrete page, so one base class serves several pages.
		setFormAction(formAction);

		m_list.setIsZebra(true);	// set table/grid row background display

		m_bundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
	    m_bbm_bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");

		m_tz = m_context.getViewingTimeZone();

		addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
		// The mediator script supplies the pageMediator and workpaneMediator functions that the
		// generated links, buttons and init code call.
		setJSMediator(RmJavaScriptFileID.MEDIATOR_SCHEDULES);
		
		//Disable autosort because we are implementing tie-sorting
		setIsAutoSortEnabled(false);
		//Display the appropriate sort functions in the column headers
		setIsSortSupported(true);
		
		// Ten rows per page; this size is also passed to the server query as the page size.
		setDefaultPageIDSize(10);
		
		// Selection is kept across pages through the selected ID set rather than paginated with
		// it.
		setIsPaginatingSelectedIDs(false);
		
		if(isAccessibilityComplianceMode()){
			m_list.setUseWrapper(true);
		}
	}


	/**
	 * Only takes effect before the title's template is first built, because getHtmlDisplay builds
	 * it once, when none is set.
	 */
	protected void setContentTitleItemClass(String cssClassName) {
		
		((BaseBidOptionsContentTitlePC) m_contentTitlePC).setContentTitleItemClass(cssClassName);
	
	}
	
	/**
	 * In accessibility mode the list is given a set of localized header labels; they come from the
	 * same bundle keys that getColumnLabel uses, so adding a column means updating both.
	 */
	protected MultiColListPC getMultiColListPC(final RequestContext context) {
		 if(isAccessibilityComplianceMode()){
			 Set<String> headersToIncludeInAdditionalRowInfo = new HashSet<>(Arrays.asList(
					      new String[] { 
			 							 i18n(m_bbm_bundle, "TEMPLATE_NAME"),
			 							 i18n(m_common_bundle, "DESCRIPTION"),
			 							 i18n(m_common_bundle, "PREFERENCE"),
			 							 i18n(m_common_bundle, "AVAILABLE"),
			 							 i18n(m_common_bundle, "SUBMITTED"),
			 							i18n(m_bundle, "BID_RANK"),
			 							 i18n(m_common_bundle, "BONUS"),
			 							 i18n(m_common_bundle, "HOURS"),
			 							 i18n(m_common_bundle, "STATUS")}
			 	 ));
			 return new BidOptionsMultiColListPC(context, headersToIncludeInAdditionalRowInfo);
		 }else{
			 return new MultiColListPC (context);
		 }
		 
	}

	/**
	 * Turns each posted preference into a record for the given bidder, for example {schedule 17 ->
	 * 3} gives one record with preference 3. An empty post gives an empty list, and null means
	 * extractParameters has not run yet.
	 */
	public List<UnsubmittedShiftBidPreference> getUnsubmittedPreferencesToSave(ID bidderID) {
		if (preferencesFromPostback == null) {
			return null;
		}
		List<UnsubmittedShiftBidPreference> preferences = new ArrayList<>();
		for (Map.Entry<ID, Integer> entry : preferencesFromPostback.entrySet()) {
			UnsubmittedShiftBidPreference pref = new UnsubmittedShiftBidPreference();
			pref.setBidderID(bidderID);
			pref.setBiddableScheduleID(entry.getKey());
			pref.setUnSubmittedPreference(entry.getValue());
			preferences.add(pref);
		}
		return preferences;
	}

	/**
	 * auctionID and bidderID should be filled with correct value before executing this method
	 * @throws Exception
	 */
	protected void loadDataForBidder(ID auctionID, ID bidderID, ID empID, boolean isValidate)
			throws Exception {

		boolean byEmplType = false;
		OrganizationSetting orgSettings = null;
		if (isValidate) {
			// With isValidate the auction is fetched through AuctionUtil, which also receives this
			// page; otherwise it is loaded directly.
			m_auction = AuctionUtil.getAuctionAndValidate(auctionID, m_context, this);
		} else {
			m_auction = AuctionMH.getAuction(auctionID);
		}
		m_isAuctionClosed = !(m_auction.getIsAuctionOpen());

		
		// The viewer's scope orgs are fetched only while the list is still empty, so repeated
		// loads on the same page model reuse the first result.
		if (viewUserScopeOrgIDs.isEmpty())
			viewUserScopeOrgIDs = OrganizationModelHandler.getAllOrgIdsInUserScope(m_context, viewingUser );

		ID orgID = OrganizationModelHandler.getEmployeeOrgID(m_context, empID);

		// The employee-type filter setting is read only with the advanced license; without it
		// byEmplType stays false.
		if(hasRMAdvanceLicense ){
			orgSettings = SettingsModelHandler.getSettings(orgID);
			byEmplType = orgSettings.getFilterBidOptionsByEmpType();
		}
		//Only restrict the bid options by the logged in user's org if bidding is restricted to the same org.
		if(!m_auction.getBidsOnlyWithinOrg()){
			// A null org tells the query not to restrict bid options by organization.
			orgID = null;
		}
		
		canShowMultiSubmitButton = getCanShowMultiSubmitButton();
		m_schedPeriod = BidOptionsFilterUtil.getSP(m_context, m_auction);
		
		m_campaignTz = CampaignModelHandler.getCampaign(m_context,  m_schedPeriod.getCampaignID()).getTimeZone();
		
		if (m_schedPeriod.getSkillBased()) {
			// A request attribute tells other code whether the period is skill based; it is
			// removed, not left stale, for non-skill periods.
			m_context.setAttribute(2, "IS_SKILLED_SP_KEY", "true");
		} else {
			m_context.removeAttribute(2, "IS_SKILLED_SP_KEY");
		}
		
		spOrgList = CampaignModelHandler.getLinkedOrgsforSP(m_context, m_auction.getOptMethods().getSP().getID());

		orgDescSettings = AuctionUtil.setOrgDisplayDecription(spOrgList);

		// Passed to the client as maxPrefValue in getJavaScriptInitCode.
		maxPrefValue = AuctionMH.getEmpMaxPrefLevel(m_context, empID);

		initializeListData(auctionID, bidderID, empID, byEmplType, orgID);
		
		schedulePreferences = new BiddableSchedulePreferenceStatistics(
				AuctionMH.getUnsubmittedSchedulePreference(auctionID, empID), m_listData );
		
		// Registers the popup arguments for the skill details, shift details and create-request
		// popups that the row links and toolbar open.
		BiddableSkillDetailPopupPM.addPopupArgs(this, "POPUP_AGENT_SKILLS_ACTION");
		BiddableShiftDetailsPopupPM.addPopupArgs(this, "POPUP_SHIFT_DETAILS_ACTION");
		BidRequestFormPopupPM.addPopupArgs(this, "POPUP_CREATE_BID_REQUEST_ACTION");
		
		setPageDirty(false);
	}

	/**
	 * Three cases: a closed auction loads no rows and shows a message; a fresh load or sort runs
	 * the full query, which returns the ordered IDs of every matching row plus the rows for the
	 * first page; paging or a multi-bid action reloads only the rows for the IDs already on the
	 * current page.
	 */
	private void initializeListData(ID auctionID, ID bidderID, ID empID, boolean byEmplType, ID orgID) throws Exception {
		if(m_isAuctionClosed){
			addPageMessage(0, "AUCTION_IS_CLOSED", "com.obritix.web.rm.l10n.RmWebBundle");
		}else if (!isPaginationNavPressed() && ! isMultiBidAction()){
			// The sort levels must be normalised before getAuctionInputParameter turns them into
			// arrays.
			initSortSettings();

			BiddableSchedulesForAuctionParameter inputParam = getAuctionInputParameter(auctionID,
					bidderID, empID, byEmplType, orgID);
			Pair<List<ID>,List<BidOptionRow>> biddableSchedPair =
					AuctionMH.getBidOptionsForBidder(inputParam);
			m_listData = biddableSchedPair.getSecond();
			// The first element holds all matching IDs in sort order, which later pagination
			// clicks slice into pages.
			initPaginationIDs(biddableSchedPair.getFirst());
		}
		else{
			m_listData = AuctionMH.getBidOptionsRows(auctionID, bidderID, getPageIDs());
		}
	}

	/**
	 * Collects everything the server query needs, including the sort columns with their orders,
	 * page size, filter chain, the period's week ranges in the campaign time zone, and the
	 * localizer.
	 */
	private BiddableSchedulesForAuctionParameter getAuctionInputParameter(ID auctionID,
			ID bidderID, ID empID, boolean byEmplType, ID orgID) throws Exception {
		
		BiddableSchedulesForAuctionParameter param = new BiddableSchedulesForAuctionParameter();
		param.setAuctionID(auctionID);
		param.setShiftBidderID(bidderID);
		param.setByEmployeeType(byEmplType);
		param.setBidderOrganizationID(orgID);
		int[] sortColumns = getSortColumnArray();
		param.setSortBy(sortColumns);
		// The order array is sized from the column array so that both always have the same length.
		param.setSortDirection(getSortOrderArray(sortColumns.length));
		param.setPageSize(getPageIDSize());
		param.setFilter(getFilterChain(empID));
		TimeRange[] range = AuctionUtil.getWeekRanges(m_schedPeriod, 
				m_auction.getOptMethods().getCampaign().getTimeZone());
		param.setWeekRanges(range);
		param.setLocalizer(m_localizer);
		return param;
	}

	/**
	 * True when the page action submits multiple bids or saves the unsubmitted bid preferences
	 * @return
	 */
	protected boolean isMultiBidAction() {
		// For these actions initializeListData keeps the current page's IDs instead of re-running
		// the sorted query.
		return "SUBMIT_MULTIPLE_BIDS".equals(pageAction) 
				|| "SAVE_UNSUBMITTED_BID_PREFERENCE".equals(pageAction);  
			
	}


	/**
	 * Needs m_auction and m_isAuctionClosed to be set already; it is true only for an open
	 * full-period-schedule auction under the advanced license.
	 */
	private boolean getCanShowMultiSubmitButton() {

		return LicenseUtil.isAdvancedRMLicense() && m_auction != null 
				&& m_auction.getIsFullPeriodSchedule() && ! m_isAuctionClosed;
	}

	/**
	 * Unlike the instance version, this starts from no stored filter, so it returns null unless
	 * the bidder-skills-only rule creates one.
	 */
	public static RmFilterChain getFilterChain(RequestContext context, ShiftBidAuction auction,
			SchedulingPeriod schedPeriod, ID empID, ID bidderID, TimeZone timeZone) throws Exception {
		BidOptionsFilter filter = updateFilter(null, context, auction, schedPeriod, empID);
		if (filter == null) {
			return null;
		}
		return BidOptionsFilterUtil.createFilterChain(filter, auction, bidderID, context, timeZone);
	}

	/**
	 * Reuses the filter kept in the request context, adjusts it for the bidder's skills, stores it
	 * back under the same key and builds the chain with the page's bidder and viewer time zone. It
	 * returns null when no filter exists and none was created.
	 */
	private RmFilterChain getFilterChain(ID empID) throws Exception {
		BidOptionsFilter filter = (BidOptionsFilter)
				m_context.getAttribute(2,
						"BID_OPTIONS_FILTER");
		filter = updateFilter(filter, m_context, m_auction, m_schedPeriod, empID);
		if (filter == null) {
			return null;
		}
		m_context.setAttribute(2,
				"BID_OPTIONS_FILTER", filter);
		return BidOptionsFilterUtil.createFilterChain(filter, m_auction, m_bidderID, m_context, m_tz);
	}

	/**
	 * If only the bidder's skills are to be shown, this method loads the skills assigned to the
	 * employee during the {@link ShiftBidAuction} and puts them into the given filter, or into a
	 * new {@link BidOptionsFilter} if none is given.
	 * Otherwise, if a filter is given and the {@link SchedulingPeriod} is not skill based, it removes
	 * the skills from the filter.
	 * @param filter
	 * @param context
	 * @param auction
	 * @param schedPeriod
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private static BidOptionsFilter updateFilter(BidOptionsFilter filter, RequestContext context, ShiftBidAuction auction,
			SchedulingPeriod schedPeriod, ID empID) throws Exception {

		// The skill list comes from assignments that fall in the auction's start and end time; if
		// there are none, an empty skill list is still put into the filter.
		if (BidOptionsFilterUtil.isShowBidderSkillsOnly(context, schedPeriod, empID)) {
			List<ID> skillsIDList = new ArrayList<>();
			Collection<SkillAssignment> skillAssignments =
					SkillModelHandler.getSkillAssignments(context, empID,
							auction.getStartTime(),	auction.getEndTime());
			if (skillAssignments != null) {
				for (SkillAssignment sa : skillAssignments) {
					skillsIDList.add(sa.getSkillID());
				}
			}
			BidOptionsFilter filterToUpdate = filter == null ? new BidOptionsFilter() : filter;
			filterToUpdate.put("skills", skillsIDList);
			filterToUpdate.put("skillsMatchType", 2);
			return filterToUpdate;
		}
		// For periods that are not skill based, any stored skills criterion is dropped so it does
		// not narrow the options.
		if (filter != null && !schedPeriod.getSkillBased()) {
			filter.remove("skills");
			return filter;
		}
		return filter;
	}

	/**
	 * The page title is always set, while the item name and bid count strings are added only once
	 * an auction is loaded.
	 */
	@Override
	protected void initContentTitle() {
		m_contentTitlePC.setActiveComponentTableID("");

		//set page title
		String pageTitle = i18n(m_bundle, "RM_SA_BID_OPTIONS");
		m_contentTitlePC.setPageTitle(pageTitle);
		m_contentTitlePC.setAriaRegion(true);
		
		if (m_auction == null) {
			return;
		}
		String name = getAuctionNameUI();
		m_contentTitlePC.setItemName(name);

		((BaseBidOptionsContentTitlePC) m_contentTitlePC).setMinimumBidCountString(getMinimumBidCountStringForEmployee());
		((BaseBidOptionsContentTitlePC) m_contentTitlePC).setCurrentBidCount(getCurrentCountStringForEmployee());

	}

	/**
	 * Returns a localized message with the bidder's first and last name and the required number of
	 * bids, but only under the advanced license when the auction requires bids. Any failure is
	 * logged and gives an empty string, so the title still renders.
	 */
	protected String getMinimumBidCountStringForEmployee() {
		String minBidString = "";
		if (LicenseUtil.isAdvancedRMLicense() && m_auction.getIsRequiredBids()) {
			try {
				EmployeeName name = AuctionMH.getEmployeeNameByBidderID(m_context, m_bidderID);
				Integer numBidsRequired = getMinimumNumberOfBids();
				String numBidsString = numBidsRequired.toString();
				Object[] params = { name.getFirstName(), name.getLastName(), numBidsString };
				minBidString = m_localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "MINIMUM_BID_MSG_MANAGER", params);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				return "";
			}

		}
		return minBidString;
	}

	@SuppressWarnings("nls")
	String getCurrentCountStringForEmployee() {
		if (LicenseUtil.isAdvancedRMLicense() && m_auction.getIsRequiredBids()) {
			return m_localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle", "CURRENT_BID_COUNT_MSG_EMPLOYEE", getCurrentBidCount());
		}
		return "";
	}

	@SuppressWarnings("nls")
	String getCurrentBidCountLabel() {
		return m_localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle",
				"CURRENT_BID_COUNT_MSG_EMPLOYEE");
	}

	protected abstract String getAuctionNameUI();

	protected abstract Date getDeadline();

	public abstract ID getEmployeeID();

	/**
	 * Adds columns in exactly the order in which initSelectableItemsWithCache adds cells to each
	 * row: template, optional description, preference, optional status, available, submitted,
	 * optional rank, bonus, hours, then one column per shift date. Each column's key is its sort
	 * ID, so a change here needs the matching change in the row builder and in getColumnLabel.
	 */
	protected void initHeader() {

		if(m_auction == null){
			return;
		}
		
		TableHeaderPC header = m_list.getHeader();

		// Decided here from the period's orgs, the viewer's scope and the per-org settings; the
		// row builder reads the same flag afterwards.
		displayDescColumn = AuctionUtil.getDisplayDescriptionColumn(spOrgList, viewUserScopeOrgIDs, orgDescSettings);
		
		//Set default sort to non existent column for tie sorting
		header.setDefaultSortColumn(String.valueOf(BiddableSchedule.SORTBY_NONE));

		addGridColumn(header, 2);
		 if(hasRMAdvanceLicense)
		    if(displayDescColumn)
		    	addGridColumn(header, 9);
		addGridColumnNumeric(header, 3);
		if(canShowMultiSubmitButton){
			addGridColumn(header, 10);			
		}
		addGridColumnNumeric(header, 4);
		addGridColumnNumeric(header, 5);
		if(m_auction != null && m_auction.getUsesScoring()){
			addGridColumnNumeric(header, 6);
		}
		addGridColumnNumeric(header, 7);
		addGridColumnNumeric(header, 8);

		// Day columns are added only for an enabled page, which matches the rows, since these are
		// also built only when the page is enabled.
		if (m_isPageEnabled) {
			 AuctionUtil.addShiftDatesToHeader(m_schedPeriod, m_localizer,
					 m_campaignTz, header, true);
		}
	}
	/**
	 * Marks the column as numeric in addition to the common header styling.
	 */
	private GenericHeaderData addGridColumnNumeric(TableHeaderPC header, int sortID)
	{
		GenericHeaderData ghd = addGridColumn(header, sortID);
		ghd.setIsForNumeric(true);
		return ghd;
	}

	private GenericHeaderData addGridColumn(TableHeaderPC header, int sortID)
	{
		GenericHeaderData ghd =
		header.addColumnHeaderData(String.valueOf(sortID), getColumnLabel(sortID));
		ghd.setHeaderClass("tableHeaderLightLeft");
		return ghd;
	}

	/**
	 * Wraps the given HTML in a link with an href of "#".
	 */
	protected String anchor(String innerHTML)
	{
		return "<a href=\"#\">" + innerHTML + "</a>";	
	}

	/**
	 * Turns on a thread-local cache for the duration of the row build and turns it off afterwards
	 * only if this call enabled it, so a cache opened by a caller stays open.
	 */
	protected void initSelectableItems() {
		if (!m_listData.isEmpty() && m_isPageEnabled) {
			String setterID = BaseBidOptionsPM.class.getSimpleName()
					+ ".initSelectableItems"; //$NON-NLS-1$

			boolean cacheEnabled = ThreadLocalForCacheManagerHelper
					.enableThreadLocalCacheIfNecess(setterID);

			try {
				initSelectableItemsWithCache();
			} finally {
				if (cacheEnabled) {
					ThreadLocalForCacheManagerHelper
					.disableThreadLocalCache(setterID);
				}
			}
		}
	}


	/**
	 * Builds one node per loaded row, with cells in header order, and marks rows whose IDs are
	 * among the currently selected IDs as selected again. Rows can be selected only when the user
	 * may configure.
	 */
	private void initSelectableItemsWithCache() {
		if (!m_listData.isEmpty() && m_isPageEnabled) {
			List<DefaultMultiColumnNodeData> listModel = new ArrayList<>(m_listData.size());

			// show link as active link only when user has been allocated Bid-on-Shift  permission.
			boolean isEditable = isAuthorizedToConfigure();
			boolean isUseScoring = m_auction.getUsesScoring();			
			final String noBidMsg = i18n(m_bundle, "NO_BID");
			// A set makes the per-row selected check a constant-time lookup.
			Set<ID> selectedIDSet = new HashSet<>(getPerfromActionOnIDsAsCollection());
			
			for (BidOptionRow bidRow : m_listData) {
				final String rowID = bidRow.getID().toString();
				int avail = bidRow.getNumOfAvailableInstances();
				int submitted = bidRow.getSubmittedBids();
				int bonus = bidRow.getBonusPoints();
				String description = bidRow.getDescription();

				DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData(rowID);
				
				node.add(getTemplateUI(bidRow),
						"font-weight:normal; text-align:left;");
				
				if(hasRMAdvanceLicense){
					//If enabled set, it will display description column
				    if(displayDescColumn){
				    	node.add(description,
								"font-weight:normal; text-align:left;");
				    
				    }
				}
				// The preference cell is either a plain number or a text input, and the status
				// cell is added only when the multi-submit columns are shown.
				addPreferenceColumn(node, bidRow, noBidMsg, isEditable);
				addPreferenceStatusColumn(bidRow, node);
				node.add(new NumberWrapper(avail, m_localizer), "text-align:right");
				node.add(new NumberWrapper(submitted, m_localizer), "text-align:right");
				if (isUseScoring) {
					node.add(getRank(bidRow), "text-align:right");
				}
				node.add(new NumberWrapper(bonus, m_localizer), "text-align:right");
				Collection<ShiftAssignment> shifts = bidRow.getShiftAssignments();
				node.add(AuctionUtil.getScheduleHourWrapper(shifts, m_localizer),
						"text-align:right");
				AuctionUtil.addShiftsData(m_schedPeriod, shifts, m_localizer,
						m_tz, m_campaignTz, node);

				node.setSelectable(isEditable);
				if(selectedIDSet.contains(bidRow.getID())){
					m_list.addSelectedRowID(rowID);
				}
				listModel.add(node);
			}
			
			boolean isFullSched = m_auction.getIsFullPeriodSchedule();
			
			// Set whether or not the list supports multiple selected rows
			m_list.setMultiRowSelectable(!isFullSched);
			
			m_list.setListModel(listModel);
		}
	}

	/**
	 * The cell is read-only when multi-submit is hidden, the user cannot edit, or the row has a
	 * valid request that is not pending. Otherwise it is a text input named with the preference
	 * prefix and the biddable schedule ID, and its value comes back through
	 * getPreferenceFromParamters.
	 */
	private void addPreferenceColumn(DefaultMultiColumnNodeData node, BidOptionRow row,
			String noBidMsg,
			boolean isAuthorizedToEdit) {
		boolean isReqAvailable = row.hasValidRequest();
		boolean bidIsPending = row.hasPendingOrEscalatedRequest();
		boolean bidNotEditable = isReqAvailable && !bidIsPending;
		NumberWrapper pref = getPref(isReqAvailable, row, noBidMsg, m_localizer);
		if (!canShowMultiSubmitButton || !isAuthorizedToEdit || bidNotEditable) {
			node.add(pref, "font-weight:normal; text-align:left;");
			return;
		}
		ID biddableScheduleId = row.getBiddableScheduleId();
		
		int preference = row.getFullPeriodBidDisplayPreference();
		// Zero or negative preferences show as an empty box, for example 0 -> "" and 4 -> "4".
		String preferenceString = (preference <= 0) ? "" : Integer.toString(preference);
		String preferenceColumnHeader = i18n(m_common_bundle, "PREFERENCE");

		final String html = HtmlUtil.makeTextInput(PREFERENCE_PREFIX_FN + biddableScheduleId,
				5, 6,
				preferenceString, null, true,
				preferenceColumnHeader);

		// Pending rows stay editable, but their submitted preference is also sent to the client
		// keyed by schedule ID.
		if(bidIsPending){			
			pendingRequestPreference.put(biddableScheduleId.toInt(),
					row.getSubmittedPreference());
		}
		
		node.add(new NumberWrapper(preference, html), "font-weight:normal; text-align:left;");
	}

	private void addPreferenceStatusColumn(BidOptionRow row, DefaultMultiColumnNodeData node) {
		if (!canShowMultiSubmitButton) {
			return;
		}				
		String status = row.getPreferenceStatus(m_localizer);	
		node.add(status, "font-weight:normal; text-align:left;");
	}


	/**
	 * Reads the posted preference inputs on every request after the parent's parameters; an empty
	 * map rather than null results when the page had no inputs.
	 */
	@Override
	public boolean extractParameters(final HttpServletRequest request) {
		boolean success = super.extractParameters(request);
		preferencesFromPostback = getPreferenceFromParamters(request);
		return success;
	}

	/**
	 * Values that tryParseInt cannot read get the fallback 0 passed to it, and each entry is keyed
	 * by the ID taken from the field name.
	 */
	private Map<ID, Integer> getPreferenceFromParamters(final HttpServletRequest request) {
		Map<ID, Integer> result = new HashMap<>();

		// The keys returned are the biddable schedule IDs for schedules in the list.
		Map<ID, String> preferencesFromUI = FormInputPC.extractIDKeyParamMap(request,
				PREFERENCE_PREFIX_FN);
		for(Map.Entry<ID, String> entry: preferencesFromUI.entrySet()){
			ID biddableScheduleId = entry.getKey();
			String prefString = entry.getValue();
			final Integer preference = RmUtil.tryParseInt(prefString, 0);
			result.put(biddableScheduleId, preference);
		}
		return result;
	}

	/**
	 * The sort value is always the submitted preference; the display is that number formatted and
	 * aligned when a request exists, and the no-bid message otherwise.
	 */
	private static NumberWrapper getPref(boolean isReqAvail,
			BidOptionRow request,
			String noBidMsg, Localizer localizer) {
		int iPref = request.getSubmittedPreferenceInt();
		String display =
				isReqAvail ? AuctionUtil.columnCellFormatForAlignment(6,
						localizer.formatNumber(iPref)) : noBidMsg;
		return new NumberWrapper(iPref, display);
	}

	/**
	 * Sorts by the rank without bonus and displays both ranks as "without(with)". For example
	 * ranks 3 and 1 give "3(1)", and missing ranks or a null request count as 0, giving "0(0)".
	 */
	public static Pair<Integer, String> getRankPair(ShiftBidRequest sbRequest) {
		int bidRankWithout = 0;
		int bidRankWith = 0;
		if (sbRequest != null) {
			Integer bidRankWithoutBonusInt =
					(Integer) sbRequest.getOptMethods().getRankWithoutBonus().getFirst();
			Integer bidRankWithBonusInt =
					(Integer) sbRequest.getOptMethods().getRankWithBonus().getFirst();

			bidRankWithout = (bidRankWithoutBonusInt != null) ?
					bidRankWithoutBonusInt.intValue() : 0;
			bidRankWith = (bidRankWithBonusInt != null) ?
					bidRankWithBonusInt.intValue() : 0;
		}
		
		String display = bidRankWithout + "(" + bidRankWith + ")";

		return new Pair<>(bidRankWithout, display);
	}

	private static NumberWrapper getRank(BidOptionRow row) {
		Pair<Integer, String> pair = row.getRankPair();

		return new NumberWrapper(pair.getFirst(), pair.getSecond());
	}

	/**
	 * A closed auction gets no toolbar buttons at all, including pagination. The save button is
	 * enabled only for users who may configure, and the multi-submit button uses the client
	 * handler and the bid-count rule in canEnableMultiSubmitButton.
	 */
	protected void initToolbar() {
		if(m_isAuctionClosed) return;
		boolean isAuthToConfig = isAuthorizedToConfigure();
		if(canShowMultiSubmitButton){
			String label = i18n(m_bundle, "SAVE_PREFERENCE");
			m_toolbar.addSubmitTextButton("SAVE_UNSUBMITTED_BID_PREFERENCE", label, isAuthToConfig);
			label = i18n(m_bundle, "SUBMIT_MULTIPLE_BIDS");
			String onClickJS = "pageMediator.submitMutlipleBids();";
			m_toolbar.addJSTextButton("SUBMIT_MULTIPLE_BIDS", label, 
					canEnableMultiSubmitButton(isAuthToConfig), onClickJS);
		}

		String label =
				i18n(m_common_bundle, "TOOLBAR_CREATE");
		m_toolbar.addPopupWindowTextButton("POPUP_CREATE_BID_REQUEST_ACTION",
				label,
				false).setIsListButton(isAuthToConfig);

		enableToolbarPagination();

	}

	/**
	 * The bid-count and preference variables are emitted only after loadDataForBidder has built
	 * the statistics, while the bidder ID and the table-selection call do not depend on them.
	 */
	@Override
	public String getJavaScriptInitCode() {
		JSMediatorVariableHelper helper = new JSMediatorVariableHelper("top.workpaneMediator", super.getJavaScriptInitCode());
		if (m_bidderID != null) {
			helper.addVariable(BIDDER_ID_FN, m_bidderID.toInt());
		}
		if(schedulePreferences != null){
			helper.addVariable("hasAdvancedRMLicense", LicenseUtil.isAdvancedRMLicense());
			
			helper.addVariable("availableShiftsInBidsReadyForSubmissionInOtherPages",
					schedulePreferences.getAvailableShiftsInBidsReadyForSubmissionInOtherPages());
			
			helper.addVariable("availableShiftsInPendingRequestsForOtherPages",
					schedulePreferences.getAvailableShiftsInPendingRequestsForOtherPages());
			
			helper.addVariable("minimumNumberOfBids", getMinimumNumberOfBids());
			helper.addVariable("availableShiftsForSubmittedBids", getAvailableShiftsForSubmittedBids());
			helper.addVariable("confirmMultiSubmitMessage", i18n(m_bundle, "CONFIRM_MULTIPLE_BIDS_MESSAGE"));
			helper.addVariable("currentBidCountLabel", getCurrentBidCountLabel());
			helper.addVariable("maxPrefValue", maxPrefValue);
			helper.addJsonVariable("mapBiddableIdToNumAvailable", getEnabledTimeOffRuleKeysJson());
			helper.addJsonVariable("mapBiddableIdToPendingPreference", getBiddableIdToPendingPreferenceJson());
		}
		helper.append("top.workpaneMediator.handleTableSelection();\n\n");
		
		return helper.toString();
	}

	private String getBiddableIdToPendingPreferenceJson() {
		Gson gson = new Gson();
		return gson.toJson(pendingRequestPreference);
	}

	/**
	 * Serialises the map from biddable schedule ID to number available for the client script.
	 */
	private String getEnabledTimeOffRuleKeysJson() {
		Gson gson = new Gson();
		return gson.toJson(schedulePreferences.getBiddableScheduleIdToNumberAvailable());
	}

	/**
	 * Enabled only for authorised users with at least one preference to process and enough bids in
	 * total. For example, 2 available shifts ready plus 3 in submitted bids gives 5, which passes
	 * a minimum of 4 but not a minimum of 6.
	 */
	boolean canEnableMultiSubmitButton(boolean isAuthToConfig) {
		if(!isAuthToConfig || schedulePreferences == null){
			return false;
		}
		if(schedulePreferences.getTotalToProcess() <= 0){
			return false;
		}
		return getAvailableShiftsInBidsReadyForSubmission() + getAvailableShiftsForSubmittedBids()
			  >= getMinimumNumberOfBids();
	}

	/**
	 * Computed once per page model and then reused, so it must not be called before m_auction and
	 * m_bidderID are set, or 0 stays cached.
	 */
	int getAvailableShiftsForSubmittedBids() {
		if(availableShiftsForSubmittedBids != null){
			return availableShiftsForSubmittedBids;
		}else if (m_auction == null || m_bidderID == null){
			availableShiftsForSubmittedBids = 0;
		} else{
			availableShiftsForSubmittedBids =
				AuctionMH.getAvailableShiftsForSubmittedBids(m_auction.getID(), m_bidderID);
		}
		return availableShiftsForSubmittedBids;
	}

	/**
	 * Also computed once per page model. It is 0 with no auction, when bids are not required, for
	 * a closed auction or without the advanced license, and otherwise it comes from the auction
	 * and the employee returned by getEmployeeID.
	 */
	int getMinimumNumberOfBids() {
		if(minimumNumberOfBids != null){
			return minimumNumberOfBids;
		} else if (m_auction == null ||
				!m_auction.getIsRequiredBids() ||
				m_auction.isStatusClosed() ||
				!LicenseUtil.isAdvancedRMLicense()) {
			minimumNumberOfBids = 0;
		} else {
			minimumNumberOfBids = ShiftBidAuctionUtil
					.calculateShiftBidderMinimumNumberOfBidsForEmployee(m_auction, getEmployeeID());
		}

		return minimumNumberOfBids;
	}

	/**
	 * The count shown in the title and compared against the minimum: shifts in bids ready to
	 * submit plus shifts in bids already submitted.
	 */
	int getCurrentBidCount() {
		return getAvailableShiftsInBidsReadyForSubmission()  + getAvailableShiftsForSubmittedBids();

	}

	int getAvailableShiftsInBidsReadyForSubmission() {		
		if (schedulePreferences == null) {
			return 0;
		}		
		return schedulePreferences.getAvailableShiftsInBidsReadyForSubmission();
	}

	
	/**
	 * Override the getRequiredHTML to add in the tied sorts
	 */
	@Override
	public String getRequiredHTML() {
		return super.getRequiredHTML() + getTieredSortHTML();
	}

	/**
	 * Puts the current sort columns into hidden fields so it persists across paginated pages
	 * @return
	 */
	protected String getTieredSortHTML() {
		StringBuilder sb = new StringBuilder();
		sb.append(HtmlUtil.makeHiddenInput(BaseBidOptionsPM.SORT_COLUMN4_HIDDEN,
				m_sortColumn3));
		sb.append(HtmlUtil.makeHiddenInput(BaseBidOptionsPM.SORT_ORDER4_HIDDEN,
				m_sortOrder3));
		sb.append(HtmlUtil.makeHiddenInput(BaseBidOptionsPM.SORT_TYPE4_HIDDEN,
				m_sortType3));
		sb.append(HtmlUtil.makeHiddenInput(BaseBidOptionsPM.SORT_COLUMN3_HIDDEN,
				m_sortColumn2));
		sb.append(HtmlUtil.makeHiddenInput(BaseBidOptionsPM.SORT_ORDER3_HIDDEN,
				m_sortOrder2));
		sb.append(HtmlUtil.makeHiddenInput(BaseBidOptionsPM.SORT_TYPE3_HIDDEN,
				m_sortType2));
		sb.append(HtmlUtil.makeHiddenInput(BaseBidOptionsPM.SORT_COLUMN2_HIDDEN,
				getSortColumn()));
		sb.append(HtmlUtil.makeHiddenInput(BaseBidOptionsPM.SORT_ORDER2_HIDDEN,
				getSortOrder()));
		sb.append(HtmlUtil.makeHiddenInput(BaseBidOptionsPM.SORT_TYPE2_HIDDEN,
				getSortType()));
		return sb.toString();
	}

	/**
	 * Null from the parent becomes "", so equals checks and hidden fields never see null.
	 */
	@Override
	public String getSortColumn() {
		String sortColumn = super.getSortColumn();
		return sortColumn != null ? sortColumn : "";
	}

	@Override
	public String getSortOrder() {
		String sortOrder = super.getSortOrder();
		return sortOrder != null ? sortOrder : "";
	}

	public String getSortType() {
		return m_sortType != null ? m_sortType : "";
	}

	/**
	 * This attempts to convert the current sort columns into an integer array
	 * that is enumerated in the BiddableSchedule class
	 * @return
	 */
	protected int[] getSortColumnArray() {
		int col1 = getSortColumnInt(getSortColumn(), getSortType());
		int col2 = getSortColumnInt(m_sortColumn2, m_sortType2);
		int col3 = getSortColumnInt(m_sortColumn3, m_sortType3);

		int size = 1;

		if(col1 == -1){
			col1 = 1;
		}
		if(col2 != -1) {
			size = 2;
		}
		if(col2 != -1 && col3 != -1) {
			size = 3;
		}
		int[] sortColumns = new int[size];
		sortColumns[0] = col1;
		if(size > 1){
			sortColumns[1] = col2;
		}
		if(size > 2){
			sortColumns[2] = col3;
		}
		
		return sortColumns;
	}

	/**
	 * Each entry is -1 when no order is set, 0 for ascending and 1 for any other value.
	 */
	protected int[] getSortOrderArray(int size) {		
		int[] sortOrders = new int[size];
		if (size > 0) {
			sortOrders[0] = getSortOrderInt(getSortOrder());
		}
		if (size > 1) {
			sortOrders[1] = getSortOrderInt(m_sortOrder2);
		}
		if (size > 2) {
			sortOrders[2] = getSortOrderInt(m_sortOrder3);
		}
		return sortOrders;
	}


	/**
	 * Overrides the BiddableSchedule col code to add on further differentiation into start time sort,
	 * end time sort, and length sort
	 * New values passed to the server are numbers beyond the assigned col numbers continuing up.
	 * @param col
	 * @param type
	 * @return
	 */
	protected int getSortColumnInt(String col,String type) {
		int iCol = RmUtil.tryParseInt(col, -1);
		if(  iCol < 0 ||
				iCol < 11 ||
				type == null ||
				type.isEmpty()){
			return iCol;
		}
		int newCol = iCol;
		if(SORT_BY_START_ACTION.equals(type)){
			newCol = iCol;
		}
		else if(SORT_BY_END_ACTION.equals(type)){
			newCol = iCol +  7;
		}
		else if(SORT_BY_LENGTH_ACTION.equals(type)){
			newCol = iCol + 14;
		}

		return newCol;
	}

	protected int getSortOrderInt(String order) {
		int orderInt = -1;
		if (order != null && order.length() > 0) {
			if ("ascending".equals(order)) { //$NON-NLS-1$
				orderInt = 0;
			} else {
				orderInt = 1;
			}
		}
		return orderInt;
	}
	

	/**
	 * Rejects non-integer IDs, because getJavaScriptInitCode sends the bidder ID to the client
	 * through toInt; null is allowed.
	 */
	public void setBidderID(ID bidderID) {
		if(bidderID != null){
			if( ! bidderID.isInt()){
				throw new IllegalStateException("aBidderID is not an integer");
			}
		}
		m_bidderID = bidderID;
	}

	public ID getBidderID() {
		return m_bidderID;
	}

	public void setSortType(String type) {
		m_sortType = type;
	}
	
	public void setSortColumn2(String col) {
		m_sortColumn2 = col;
	}
	
	public void setSortOrder2(String order) {
		m_sortOrder2 = order;
	}
	
	public void setSortType2(String type) {
		m_sortType2 = type;
	}

	public void setSortColumn3(String col) {
		m_sortColumn3 = col;
	}
	
	public void setSortOrder3(String order) {
		m_sortOrder3 = order;
	}
	
	public void setSortType3(String type) {
		m_sortType3 = type;
	}

	public void setSortColumn4(String col) {
		m_sortColumn4 = col;
	}

	public void setSortOrder4(String order) {
		m_sortOrder4 = order;
	}

	public void setSortType4(String type) {
		m_sortType4 = type;
	}

	/**
	 * When false, no rows are built and no shift-date columns are added to the header.
	 */
	@Override
	public void setIsPageEnabled(boolean bValue) {
		m_isPageEnabled = bValue;
	}
			
	/**
	 * The template name becomes a link that opens the skill details popup for the row's ID, and
	 * the plain name is kept alongside the HTML in the wrapper. In accessibility mode, hidden
	 * instructions for activating and selecting the row are appended.
	 */
	private BasicWrapper getTemplateUI(BidOptionRow schedule){
		String eNameDisplay = schedule.getTemplateName();
		String alt = i18n(m_bbm_bundle, "BBM_PEOPLE_SKILLS");
		String onClickJS = "pageMediator.popupBiddableSkillDetails(" + schedule.getID() + ");";
		String display =
				HtmlLinkUtil.createActiveLink(eNameDisplay, alt, "", onClickJS);
		
		if(isAccessibilityComplianceMode()){
			String enterInstructionMessage = m_localizer.i18n(m_bundle, "ACTIVE_LINK_INSTRUCTION_MESSAGE", i18n(m_bundle, "SKILLS_DETAIL"));
			String spaceInstructionMessage = i18n(m_bundle, "SELECTION_INSTRUCTION_MESSAGE");
			display += HtmlUtil.createHiddenReadableText(enterInstructionMessage + " " + spaceInstructionMessage);
		}
		
		return new BasicWrapper(eNameDisplay, display);
}
	

	@Override
	public void initForDisplay() {
		// The guard stops a second call from adding another sort menu child.
		if(m_isInitializedForDisplay){
			return;
		}
		// The sort menu is added as a child before the parent's display initialization runs.
		initSortByMenu();
		super.initForDisplay();
	}

	/**
	 * When the newly chosen primary column is the same as level 2 and its type matches or is
	 * empty, level 2 is a duplicate. The primary then takes level 2's type and levels 3 and 4 move
	 * up one slot, leaving level 4 empty. For example, re-clicking the start-sorted column 12
	 * keeps one level for column 12 instead of two.
	 */
	protected void initSortSettings() {
		if (getSortColumn().equals(m_sortColumn2) &&
				(getSortType().equals(m_sortType2) || getSortType().length() == 0)) {
			m_sortType = m_sortType2;
			m_sortColumn2 = m_sortColumn3;
			m_sortOrder2 = m_sortOrder3;
			m_sortType2 = m_sortType3;
			m_sortColumn3 = m_sortColumn4;
			m_sortOrder3 = m_sortOrder4;
			m_sortType3 = m_sortType4;
			m_sortColumn4 = "";
			m_sortOrder4 = "";
			m_sortType4 = "";
		}
	}

	/**
	 * Builds HTML that names the sort levels in order, with each "then by" level indented further.
	 * A level is shown only if every level above it is set, so a gap ends the list.
	 */
	protected String getSortString() {
		StringBuilder sb = new StringBuilder();

		if (!checkEmpty(getSortColumn())) {
			String sortByLabel =
					i18n(m_bundle, "RM_SA_FILTER_SORT_BY");
			sb.append("<b>" + sortByLabel + ":</b> " + getColumnLabel(getSortColumn())
					+ " " + getTypeLabel(getSortType()) + " " +
					getOrderLabel(getSortOrder()));
			sb.append("<br>");
			if (!checkEmpty(m_sortColumn2)) {
				String thenByLabel =
						i18n(m_bundle, "RM_SA_FILTER_THEN_BY");
				sb.append("&nbsp;&nbsp;&nbsp;&nbsp;<b>" + thenByLabel + ":</b> " + " "
						+ getColumnLabel(m_sortColumn2) + " " + " " +
						getTypeLabel(m_sortType2) + " " +
						getOrderLabel(m_sortOrder2));
				sb.append("<br>");
				if (!checkEmpty(m_sortColumn3)) {
					sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
							"<b>" + thenByLabel+ ":</b> " + " " +
							getColumnLabel(m_sortColumn3) + " " +
							getTypeLabel(m_sortType3) + " " +
							getOrderLabel(m_sortOrder3));
					sb.append("<br>");
				}
			}
		}
		return sb.toString();
	}

	protected String getTypeLabel(String sortType) {

		if (sortType != null) {
			if (sortType.equals(SORT_BY_START_ACTION)) {
				return i18n(m_bundle,
						"RM_SA_FILTER_SORT_BY_START");
			}
			if (sortType.equals(SORT_BY_END_ACTION)) {
				return i18n(m_bundle,
						"RM_SA_FILTER_SORT_BY_END");
			}
			if (sortType.equals(SORT_BY_LENGTH_ACTION)) {
				return i18n(m_bundle,
						"RM_SA_FILTER_SORT_BY_LENGTH");
			}

		}
		return "";
	}

	protected String getOrderLabel(String sortOrder) {
		if (sortOrder != null) {
			if (sortOrder.equals("ascending")) { //$NON-NLS-1$
				return "(" + i18n(m_bundle,
						"RM_SA_FILTER_SORT_ASCENDING") + ")";
			}
			return "(" + i18n(m_bundle,
					"RM_SA_FILTER_SORT_DESCENDING") + ")";
		}
		return "";

	}

	/**
	 * SORTBY_NONE counts as empty because it is the header's default, meaning no user sort.
	 */
	private boolean checkEmpty(String sortCol) {
		if (sortCol == null ||
				sortCol.equals(String.valueOf(BiddableSchedule.SORTBY_NONE)) ||
				sortCol.length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Walks the period day by day in the given time zone, taking the week index as the day count
	 * divided by 7, and returns the label of the first day whose column index equals colNum. If
	 * none matches, the last formatted day is returned, or "" when the period is null or its range
	 * is empty.
	 */
	protected String getDayColumnLabel(SchedulingPeriod schedPeriod,
			Localizer localizer, TimeZone tz, int colNum) {
		String dayDisplay = "";

		if (schedPeriod != null) {

			Locale locale = localizer.getLocaleContext().getRegionalFormatLocale();
			CalendarRange cRange = AuctionUtil.getCalendarRange(schedPeriod, tz, locale);

			Calendar startCal = cRange.getStartCalendar();
			Calendar endCal = cRange.getEndCalendar();

			int i = 0;
			while (endCal.after(startCal)) {
				int w = i / 7;
				Date date = startCal.getTime();

				dayDisplay =
						localizer.formatDate(date, tz,
								"DATE_NOYEAR_DAYINWEEKFULL_FORMAT");

				int curDayOfWeek = startCal.get(Calendar.DAY_OF_WEEK);
				int curSortCol = BiddableSchedule.getDayColumnIndex(w,curDayOfWeek, 0);
				if (curSortCol == colNum) {
					return dayDisplay;
				}
				startCal.add(Calendar.DATE, 1);
				i++;
			}
		}
		return dayDisplay;
	}


	protected String getColumnLabel(int sortCol) {
		return getColumnLabel(String.valueOf(sortCol));
	}

	/**
	 * Returns "" for non-numeric or empty columns and when no period is loaded. Numbers from 11 up
	 * are day columns, labelled by date, and 2 to 10 map to the fixed grid columns. Any other
	 * number, including the fallback column 1, gives "".
	 */
	protected String getColumnLabel(String sortCol) {

		String colDisplay = "";

		if ((!RmUtil.isInt(sortCol)) ||
				m_schedPeriod == null || checkEmpty(sortCol)) {
			return colDisplay;
		}
		int colNum = Integer.parseInt(sortCol);
		if (colNum >= 11) {
			colDisplay = getDayColumnLabel(m_schedPeriod, m_localizer, m_tz, colNum);
		} else {

			switch (colNum) {
			case 2:
				colDisplay = i18n(m_bbm_bundle, "TEMPLATE_NAME");
				break;
			case 3:
				colDisplay = i18n(m_common_bundle, "PREFERENCE");
				break;
			case 4:
				colDisplay = i18n(m_common_bundle, "AVAILABLE");
				break;
			case 5:
				colDisplay = i18n(m_common_bundle, "SUBMITTED");
				break;
			case 6:
				colDisplay = i18n(m_bundle, "BID_RANK");
				break;
			case 7:
				colDisplay = i18n(m_common_bundle, "BONUS");
				break;
			case 8:
				colDisplay = i18n(m_common_bundle, "HOURS");
				break;

			case 9:
				colDisplay = i18n(m_common_bundle, "DESCRIPTION");
				break;
			case 10:
				colDisplay = i18n(m_common_bundle, "STATUS");
				break;
			default:
				break;
			}
		}
		return colDisplay;
	}

	/**
	 * The three submit actions use the same names as the sort type constants, so a pressed
	 * button's action can serve directly as the sort type that getSortColumnInt and getTypeLabel
	 * recognise.
	 */
	protected void initSortByMenu() {
		String sortByLabel = i18n(m_bundle, "RM_SA_FILTER_SORT_BY");
		String sortByStartLabel = i18n(m_bundle, "RM_SA_FILTER_SORT_BY_START");
		String sortByEndLabel = i18n(m_bundle, "RM_SA_FILTER_SORT_BY_END");
		String sortByLengthLabel = i18n(m_bundle, "RM_SA_FILTER_SORT_BY_LENGTH");

		m_sortByMenuPC = new DialogToolbarMenuPC(m_context,
				m_toolbar);
		m_sortByMenuPC.setName(SORT_DIALOG_PC);
		addChildComponent(m_sortByMenuPC);
		m_sortByMenuPC.setHeader(sortByLabel + ':');

		m_sortByMenuPC.addSubmitButton(SORT_BY_START_ACTION,
				sortByStartLabel, true);
		m_sortByMenuPC.addSubmitButton(SORT_BY_END_ACTION,
				sortByEndLabel, true);
		m_sortByMenuPC.addSubmitButton(SORT_BY_LENGTH_ACTION,
				sortByLengthLabel, true);

	}
	 
	/**
	 * A title bar with two extra cells, for the minimum bid message and the current bid count, and
	 * a configurable CSS class on the item name cell.
	 */
	private class BaseBidOptionsContentTitlePC extends ContentTitlePC{
		
		private static final long serialVersionUID = 1L;
		
		private final String BBO_DEFAULT_IMG_FILE = ImageFileID.CONTENT_TITLE_DEFAULT_ICON;
		private static final String BBO_DEFAULT_IMAGE_NAME = "DEFAULT";
		
		private String minimumBidCountString = "";
		private String currentBidCount = "";
		private String contentTitleItemClass = "headerText2";
		
		/**
		 * The %s takes the class attribute from getAdjustedTemplate, while the token for the item
		 * name is filled later in getHtmlDisplay.
		 */
		private static final String CONTENT_TITLE_CELL = "<td align=\"left\" %s nowrap id=\"contentTitleItemName\">{2} &nbsp; &nbsp;</td>"; // 2 = item name
		private static final String CONTENT_TITLE_CELL_PLACEHOLDER = "{CONTENT_TITLE_CELL_PLACEHOLDER}";
		
		
		//Template Tokens: 0) Image filename 1) Page Title 2) Item name 3) Numbers of bids per employee
		//4) Current number bid on 5) Active component display
		private final String BBO_DEFAULT_TMPL =
				"<div id=\"contentTitleDiv\" " +
				(isAccessibilityComplianceMode() ? "role=\"region\" tabindex=\"0\" aria-label=\"" + this.getLocalizer().i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "REGION_NAME_WORKSPACE_TITLE")+"\" " : "") +
				"style=\"width:100% overflow:hidden\">" +
				"<table id=\"contentTitle_tbl_id\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\" border=\"0\" height=\"30\">" +
					"<tr><td style=\"width:0px\" width=\"0\">" +
					"<img id=\"contentTitleDiv_img_id\" style=\"width:0px;visibility:hidden;\" " +
					"alt=\"\" " +
					"src=\"{0}\" " +
					"width=\"23\" height=\"22\" border=\"0\">" +
					"</td>" +
					"<td align=\"left\" " +
					"class=\"headerText1\" nowrap>" +
					"{1}" +
					"</td>" +
					"" + CONTENT_TITLE_CELL_PLACEHOLDER +  //template placeholder for item name
					"<td align=\"left\" class=\"headerText2\" nowrap id=\"minimumBidText\">{3} &nbsp; &nbsp;</td>" +
					"<td align=\"left\" class=\"headerText2\" nowrap id=\"currentCountText\">{4} &nbsp; &nbsp;</td>" +
					"<td align=\"right\" nowrap>" +
					"{5}" +
					"</td></tr>" +
					"<tr><td height=\"8\" colspan=\"4\">" +
					"<img id=\"blank_spacer_img_id\" alt=\"\" src=\"" + ImageFileID.BLANK_SPACER +
					"\" width=\"1\" height=\"8\">" +
					"</td>" +
					"</tr>" +
					"</table>" +
					"</div>";

		public String getMinimumBidCountString() {
			return minimumBidCountString;
		}

		public void setContentTitleItemClass(String cssClassName) {

			this.contentTitleItemClass = cssClassName;
		
		}
		
		public void setMinimumBidCountString(String minimumBidCountString) {
			this.minimumBidCountString = minimumBidCountString;
		}

		public void setCurrentBidCount(String currentBidCount) {
			this.currentBidCount = currentBidCount;
		}


		public BaseBidOptionsContentTitlePC(RequestContext context) {
			super(context);
		}
		
		/**
		 * Formats the item name cell with the class attribute, or none when the class is empty,
		 * and puts it in place of the placeholder.
		 */
		private String getAdjustedTemplate() {

			String cssString = "";

			if (this.contentTitleItemClass != null && !this.contentTitleItemClass.isEmpty()) {

				cssString = String.format(" class =\"%s\" ", this.contentTitleItemClass);
			}

			String htmlTdElelemnt = String.format(CONTENT_TITLE_CELL, cssString);

			return BBO_DEFAULT_TMPL.replace(CONTENT_TITLE_CELL_PLACEHOLDER, htmlTdElelemnt);
		}
		
			
		/**
		 * Retrieves the default HTML that's located in the default template
		 */
		@Override
		public String getHtmlDisplay()
		{
			if (!isVisible()) {
				return ""; //$NON-NLS-1$
			}

			if (StringUtil.isEmpty(getImage())) {
				//If no image is defined then give the browser a blank image to display if the user has images enabled.
				setImage(ImageFileID.BLANK_SPACER);
			}
			
			if(getTemplate() == null){
				setTemplate(getAdjustedTemplate());
			}
			
			
			final String imageFile = getImage().equals(BBO_DEFAULT_IMAGE_NAME) ? 
					BBO_DEFAULT_IMG_FILE : getImage();
			
			addComponent(imageFile);
			addComponent((getPageTitle() == null ? "" : getPageTitle()) +
					m_context.getLocalizer().getScreenTitleSeparator());
			addComponent(getItemName() == null ? "" : getItemName());
			addComponent(getMinimumBidCountString().isEmpty() ? "" : getMinimumBidCountString() );
			addComponent(currentBidCount);

			final String actCompDisplay = getActiveComponentDisplay();
			
			addComponent(actCompDisplay);
			
			return super.getHtmlDisplay();
		}
		
	}
	
	
	/**
	 * Adds script that sets the workspace's accessible label to the localized bid options title.
	 */
	@Override
	public String getCustomJavaScript() {
		return new StringBuilder(super.getCustomJavaScript())
		.append(getJSChangeWorkspaceAriaLabel(m_localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "WORK_PANE_DESCRIPTION", i18n(m_bundle, "RM_SA_BID_OPTIONS"), ""))).toString();
	}
	
}
