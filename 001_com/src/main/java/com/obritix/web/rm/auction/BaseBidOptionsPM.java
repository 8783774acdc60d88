/*
 * Lists the biddable schedules of one shift-bid auction for one bidder as a sortable, paginated,
 * filterable table, with subclasses supplying the auction name and deadline. loadDataForBidder has
 * to run first: it loads the auction, its scheduling period, the campaign time zone and the
 * current page of schedules into fields that initContentTitle, initHeader, initSelectableItems and
 * initToolbar then read to build the page. Sort columns and orders are passed to the schedule
 * query rather than applied in the list, and the sort can have up to three levels. The previous
 * levels travel between requests in hidden inputs written by getTieredSortHTML, and
 * initSortSettings collapses a repeated primary column before the sort arrays are built. The
 * optional filter is kept in a request-context attribute and narrowed to the bidder's skills when
 * the scheduling period calls for it.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.CalendarRange;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.workresource.model.Phantom;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.util.RmFilterChain;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.skill.SkillModelHandler;
import com.obritix.web.fs.shift.ShiftDetailsPopupPM;
import com.obritix.web.rm.auction.filter.BidOptionsFilter;
import com.obritix.web.rm.auction.filter.BidOptionsFilterPC;
import com.obritix.web.rm.auction.filter.BidOptionsFilterUtil;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.calbeno.web.rm.rest.util.RmUtils;
import com.fenlevo.web.uif.data.wrapper.BasicWrapper;
import com.fenlevo.web.uif.data.wrapper.NumberWrapper;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.contenttitle.ContentTitlePC;
import com.fenlevo.web.uif.pagecomponent.dialog.DialogToolbarMenuPC;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.GenericHeaderData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.WorkpaneListPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.MultiColPCFactory;
import com.fenlevo.web.uif.util.html.HtmlLinkUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Base Bid Options page model
 */
public abstract class BaseBidOptionsPM extends WorkpaneListPM implements AuctionPM {
	// filter keys
	protected static final String BIDDER_ID_FN = "bidderID";	
	/**
	 * Localized text for RM labels and messages; bbmBundle supplies the template-name and skills
	 * labels. Both are set in the constructor.
	 */
	protected ResourceBundle bundle;
	protected ResourceBundle bbmBundle;
	protected boolean isPageEnabled = true;
	protected boolean isAuctionClosed = false;
	/**
	 * Starts empty so initSelectableItems returns early when the auction is closed or nothing was
	 * loaded; otherwise it holds only the BiddableSchedule rows of the current page.
	 */
	protected Collection listData = Collections.EMPTY_LIST;	
	protected ShiftBidAuction shiftBidAuction;
	protected SchedulingPeriod schedulingPeriod;
	protected TimeZone timeZone;
	protected TimeZone campaignTimeZone;
	/**
	 * Null or an integer ID, as enforced by setBidderID.
	 */
	protected ID bidderID;		
	protected ID empID;
	/**
	 * Maps employee templates to display names for the rows being built; refreshed by each
	 * initSelectableItems call and read by getTemplateUI for the same rows.
	 */
	private Map empTemplateNameMap;
		
	protected BidOptionsFilterPC filterPC;
	/**
	 * Created in initSortByMenu, which initForDisplay runs once per page model.
	 */
	protected DialogToolbarMenuPC sortByMenuPC;
	public static final String SORT_DIALOG_PC = "SORT_DIALOG_PC";	
	public static final String SORT_BY_START_ACTION = "sortByStart";
	public static final String SORT_BY_END_ACTION = "sortByEnd";
	public static final String SORT_BY_LENGTH_ACTION = "sortByLength";
	/**
	 * Primary sort type (start, end or length, which matters only for day columns); the primary
	 * column and order come from the superclass.
	 */
	protected String sortType = "";

	/**
	 * Hidden-input names and values for the second sort level; levels 3 and 4 below follow the
	 * same pattern, and an empty string marks an unused level.
	 */
	public static final String SORT_COLUMN2_HIDDEN = "sortColumn2";
	public static final String SORT_ORDER2_HIDDEN = "sortOrder2";
	public static final String SORT_TYPE2_HIDDEN = "sortType2";
	protected String sortColumn2 = "";
	protected String sortOrder2 = "";
	protected String sortType2 = "";

	public static final String SORT_COLUMN3_HIDDEN = "sortColumn3";
	public static final String SORT_ORDER3_HIDDEN = "sortOrder3";
	public static final String SORT_TYPE3_HIDDEN = "sortType3";
	protected String sortColumn3 = "";
	protected String sortOrder3 = "";
	protected String sortType3 = "";

	public static final String SORT_COLUMN4_HIDDEN = "sortColumn4";
	public static final String SORT_ORDER4_HIDDEN = "sortOrder4";
	public static final String SORT_TYPE4_HIDDEN = "sortType4";
	protected String sortColumn4 = "";
	protected String sortOrder4 = "";
	protected String sortType4 = "";
	
	/**
	 * Default number of rows per page.
	 */
	public static final int DEFAULT_PAGE_SIZE = 10;	

    /**
     * Returns a MultiColListPC created using MultiColPCFactory and specifies whether to use data wrappers 
     * @param context
     * @return a pre-configured MultiColListPC
     */
    protected MultiColListPC getMultiColListPC(RequestContext context) {
        // Builds the list component with the localized bid-options text; the boolean flags are
        // passed straight to MultiColPCFactory.
        return MultiColPCFactory.getMultiColListPC(context, true, true, getLocalizer().i18n("com.obritix.web.rm.l10n.RmWebBundle", 
                "RM_SA_BID_OPTIONS"), false, true, true);
    }
    
	/**
	 * constructor
	 * @param context
	 * @param modeType
	 * @param formAction
	 */
	protected BaseBidOptionsPM(RequestContext context, int modeType, String formAction) {
		// Swaps the inherited content title for BaseBidOptionsContentTitlePC, loads both bundles
		// and the viewer's time zone, and turns off automatic sorting while keeping sort support,
		// because rows arrive already ordered by the query in loadDataForBidder. Paging keeps
		// every page ID rather than only the selected ones, and accessibility mode switches the
		// list to data wrappers.
		super(context, modeType);
		// replace the content title section
		removeChildComponent(m_contentTitlePC);
		m_contentTitlePC = new BaseBidOptionsContentTitlePC(context);
		addChildComponent(m_contentTitlePC);
		setFormAction(formAction);
		m_list.setIsZebra(true);	
		// set the bundle
		this.bundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
		this.bbmBundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
		this.timeZone = m_context.getViewingTimeZone();		
		setJSMediator(RmJavaScriptFileID.MEDIATOR_SCHEDULES);
		setIsAutoSortEnabled(false);
		setIsSortSupported(true);
		// set the page size
		setDefaultPageIDSize(DEFAULT_PAGE_SIZE );
		// show all page IDs and do not set selected page IDs
		setIsPaginatingSelectedIDs(false);
        if (isAccessibilityComplianceMode()) {
            m_list.setUseWrapper(true);
        }     	
	}	

	/**
	 * load the data for the given bidder and employee
	 * @param auctionID
	 * @param aBidderID
	 * @param isValidate
	 * @throws RmHardValidationException
	 */
	protected void loadDataForBidder(ID auctionID, ID aBidderID, ID empID, boolean isValidate) throws RmHardValidationException, Exception {
		// With isValidate the auction goes through AuctionUtil.getAuctionAndValidate; otherwise it
		// is fetched with no checks.
		if (isValidate) {
			shiftBidAuction = AuctionUtil.getAuctionAndValidate(auctionID, m_context, this);
		} else {
			shiftBidAuction = AuctionMH.getAuction(auctionID);
		}
		this.isAuctionClosed = !shiftBidAuction.getIsAuctionOpen();

	    // Load Organization ID of the employee (if bids for this auction are allowed only within their org)
	    ID orgID = null;
	    if (shiftBidAuction.getBidsOnlyWithinOrg()) {
	      orgID = OrganizationModelHandler.getEmployeeOrgID(m_context, empID);
	    }	
		// The scheduling period must be set before getFilterChain and the header and row builders
		// run, since all of them read schedulingPeriod; campaignTimeZone feeds the shift-date
		// columns.
		this.schedulingPeriod = BidOptionsFilterUtil.getSP(m_context, shiftBidAuction);
		this.campaignTimeZone = CampaignModelHandler.getCampaign(m_context, this.schedulingPeriod.getCampaignID()).getTimeZone();
		// load the list data
		if (isAuctionClosed) {
			// auction is closed so don't return any data
			addPageMessage(0, "AUCTION_IS_CLOSED", "com.obritix.web.rm.l10n.RmWebBundle");
		} else {
		    // check if pagination is performed
            if (isPaginationNavPressed()) {
                // Moving to another page reloads only the rows for the stored page IDs, so no
                // sorting or filtering happens on this path.
                listData = AuctionMH.getBiddableSchedulesByIDs(getPageIDs(), aBidderID);            
		    } else {
		        // initialize sort settings
		        initSortSettings();
		        // get sort columns
		        int[] sortColumns = getSortColumnArray();
		        // A fresh query first lets initSortSettings drop a repeated primary column, then
		        // sorts by up to three levels, filters through getFilterChain and uses week ranges
		        // in the auction campaign's time zone. The returned Pair holds all matching IDs
		        // first, used to set up pagination, and the rows for the current page second.
		        Pair biddableSchedPair = AuctionMH.getBiddableSchedulesForAuction(auctionID, orgID, aBidderID, 
		                sortColumns, getSortOrderArray(sortColumns.length),
		                getPageIDSize(), getFilterChain(empID), AuctionUtil.getWeekRanges(this.schedulingPeriod, 
		                        shiftBidAuction.getOptMethods().getCampaign().getTimeZone()));
				 listData = (Collection) biddableSchedPair.getSecond();
				// initialize pagination IDs
				initPaginationIDs((Collection) biddableSchedPair.getFirst());               
		    }
		}
		// add the popup messages
		addPopupArgs("POPUP_AGENT_SKILLS_ACTION", "people_skills_detail", null,
				"employeeID,empTemplateID,shiftDate1,shiftDate2","450,350,ctr,ctr", true,
				1);
		// Popup actions are registered even for a closed auction, whose list is empty.
		ShiftDetailsPopupPM.addPopupArgs(this, "POPUP_SHIFT_DETAILS_ACTION");
		BidRequestFormPopupPM.addPopupArgs(this, "POPUP_CREATE_BID_REQUEST_ACTION");
	}
	
	/**
	 * get a filter chain for the given employee without storing the filter in the context
	 * @param empID
	 * @return a RmFilterChain for the given empID
	 */
	public static RmFilterChain getFilterChain(RequestContext context, ShiftBidAuction auction, SchedulingPeriod schedPeriod, ID empID, ID bidderID, TimeZone timeZone) throws RemoteException, BbmException, Exception {
		// Static variant for callers without a page model: it reads no stored filter and writes
		// nothing to the context. It returns null unless the scheduling period shows bidder skills
		// only, in which case the filter holds exactly the bidder's skills.
		BidOptionsFilter filter = null ;
		if (BidOptionsFilterUtil.isShowBidderSkillsOnly(context, schedPeriod, empID) ) {
			ArrayList skillsIDList = new ArrayList();
			// Skill assignments between the auction start and end; a null result leaves the skill
			// list empty.
			Collection skillAssignments = SkillModelHandler.getSkillAssignments(context, empID, auction.getStartTime(), auction.getEndTime());
			if (skillAssignments != null) {
				skillsIDList = new ArrayList(skillAssignments.size());
				Iterator it = skillAssignments.iterator();
				while (it.hasNext()) {
					SkillAssignment sa = (SkillAssignment) it.next();
					ID skillID = sa.getSkillID();
					skillsIDList.add(skillID);
				}
			}
			if (filter == null)	filter = new BidOptionsFilter();

			filter.put("skills", skillsIDList);
			// Same skills match type as the instance getFilterChain, so both variants build the
			// same skill filter.
			filter.put("skillsMatchType", new Integer(2));
		} else if (! schedPeriod.getSkillBased() && filter != null ) {
			// campaign is not skill based, remove the skills
			filter.remove("skills");
		}
		// No filter means no chain, and the caller receives null.
		if (filter == null) return null;
		return BidOptionsFilterUtil.createFilterChain(filter, auction, bidderID, context, timeZone);
	}		
	
	/**
	 * get a filter chain for the given employee
	 * @param empID
	 * @return a RmFilterChain for the given empID
	 */
	protected RmFilterChain getFilterChain(ID empID) throws BbmException, Exception {
		// Starts from any filter stored in the context under BID_OPTIONS_FILTER, which may be
		// null.
		BidOptionsFilter filter = (BidOptionsFilter) m_context.getAttribute(2, "BID_OPTIONS_FILTER");
		// Bidder-skills-only mode replaces any stored skills with the bidder's own skills over the
		// auction's time span and writes the filter back, so later requests read the narrowed
		// filter.
		if (BidOptionsFilterUtil.isShowBidderSkillsOnly(m_context, schedulingPeriod, empID) ) {
			// show only the bidder's skills, set the context
			List<ID> skillsIDList = new ArrayList<ID>();
			Collection<SkillAssignment> skillAssignments = SkillModelHandler.getSkillAssignments(m_context, empID, shiftBidAuction.getStartTime(), shiftBidAuction.getEndTime());
			if (skillAssignments != null) {
				skillsIDList = new ArrayList<ID>(skillAssignments.size());
				for (SkillAssignment sa: skillAssignments) {
					ID skillID = sa.getSkillID();
					skillsIDList.add(skillID);
				}
			}
			if (filter == null)	filter = new BidOptionsFilter();
			filter.put("skills", skillsIDList);
			filter.put("skillsMatchType", new Integer(2));
			m_context.setAttribute(2, "BID_OPTIONS_FILTER", filter);
		} else if (! schedulingPeriod.getSkillBased() && filter != null ) {
			// campaign is not skill based, remove the skills
			filter.remove("skills");
			// For a period that is not skill-based, a stored skills criterion is dropped and the
			// trimmed filter is stored back.
			m_context.setAttribute(2, "BID_OPTIONS_FILTER", filter);	
		}

		// IS_SKILLED_SP_KEY is set or cleared on every call so it matches the current scheduling
		// period.
		if(schedulingPeriod.getSkillBased()) {
			// flag that the scheduling period is skill based
			m_context.setAttribute(2, "IS_SKILLED_SP_KEY", "true");
		} else {
			m_context.removeAttribute(2, "IS_SKILLED_SP_KEY");
		}

		if (filter == null)	return null;
		// Needs shiftBidAuction, schedulingPeriod and bidderID already set; loadDataForBidder sets
		// the first two before calling here.
		return BidOptionsFilterUtil.createFilterChain(filter, shiftBidAuction, bidderID, m_context, timeZone);
	}		
	/**
	 * init the content title section
	 */
	protected void initContentTitle() {
		// The page title is always set, while the auction name is added only once an auction is
		// loaded.
		m_contentTitlePC.setActiveComponentTableID("");
		//Page title of Bid Options, e.g. Bid Options
		String pageTitle = i18n(bundle, "RM_SA_BID_OPTIONS");
		m_contentTitlePC.setPageTitle(pageTitle);
		// if shift bid is null if redirected here, so just avoid any nasty NullPointers
		if (this.shiftBidAuction == null) {
			return;
		}

		String name = this.getAuctionNameUI();

		m_contentTitlePC.setItemName(name);
	}
	
	/**
	 * @return String representation of this auction's name
	 */
	protected abstract String getAuctionNameUI();

	/**
	 * @return a Date representing the auction deadline to be used in the UI
	 */
	protected abstract Date getDeadline();

	/**
	 * init the header
	 */
	protected void initHeader() {
		// Header keys are the numeric sort column IDs 2 to 8 that getColumnLabel and
		// getSortColumnInt understand, added in the same order as the cells in
		// initSelectableItems; day columns numbered from 9 follow.
		if (this.shiftBidAuction == null) {
			return;
		}
		TableHeaderPC header = m_list.getHeader();
		header.setDefaultSortColumn ( String.valueOf(BiddableSchedule.SORTBY_NONE));
		// template
		GenericHeaderData ghd = header.addColumnHeaderData(String.valueOf(2), getColumnLabel(2));
		ghd.setHeaderClass("tableHeaderLightLeft");
		// preference
		ghd = header.addColumnHeaderData(String.valueOf(3), getColumnLabel(3));
		ghd.setIsForNumeric(true);
		ghd.setHeaderClass("tableHeaderLightLeft");
		// available
		ghd = header.addColumnHeaderData(String.valueOf(4), getColumnLabel(4));
		ghd.setIsForNumeric(true);
		ghd.setHeaderClass("tableHeaderLightLeft");
		// submitted
		ghd = header.addColumnHeaderData(String.valueOf(5), getColumnLabel(5));
		ghd.setIsForNumeric(true);
		ghd.setHeaderClass("tableHeaderLightLeft");
		// Rank
		if ( (shiftBidAuction != null) && (shiftBidAuction.getUsesScoring())) {
			ghd = header.addColumnHeaderData(String.valueOf(6), getColumnLabel(6));
			ghd.setIsForNumeric(true);
			ghd.setHeaderClass("tableHeaderLightLeft");
		}
		//bonus
		ghd = header.addColumnHeaderData(String.valueOf(7), getColumnLabel(7));
		ghd.setIsForNumeric(true);
		ghd.setHeaderClass("tableHeaderLightLeft");
		// Column 8 is the schedule hours total.
		ghd = header.addColumnHeaderData(String.valueOf(8), getColumnLabel(8));
		ghd.setIsForNumeric(true);
		ghd.setHeaderClass("tableHeaderLightLeft");
		// columns for shift dates
		if (isPageEnabled)
			AuctionUtil.addShiftDatesToHeader(schedulingPeriod, m_localizer, campaignTimeZone, header, true);
	}	
	
	/**
	 * create an anchor with the given text
	 */
	protected String anchor(String innerHTML) {
		// Wraps the text in a link with a dummy href.
		return "<a href=\"#\">" + innerHTML + "</a>";
	}
	
	/**
	 * Set selectable items.
	 */
	protected void initSelectableItems() {
		// Builds one row per schedule. With no data or a disabled page nothing is built and the
		// list model is left untouched.
		if (listData.isEmpty() || !isPageEnabled) return;

		List<DefaultMultiColumnNodeData> listModel = new ArrayList<DefaultMultiColumnNodeData>(listData.size());
		ShiftBidRequest request;
		
		final boolean isEditable = isAuthorizedToConfigure();
        final boolean isUseScoring = shiftBidAuction.getUsesScoring();

		String noBidMsg = i18n(bundle, "NO_BID");
		// Template names are looked up once for all rows before the loop.
		this.empTemplateNameMap = AuctionUtil.getEmpTemplateNameMap(this.listData, m_context);

		// used to check an added row is in selected IDs
		HashSet selectedIDSet = new HashSet(getPerfromActionOnIDsAsCollection());
		for (Iterator it = listData.iterator(); it.hasNext(); ) {
			BiddableSchedule schedule = (BiddableSchedule) it.next();
			final String rowID = schedule.getID().toString();
			request = schedule.getOptMethods().getShiftBidRequestForShiftBidder();

			boolean isReqAvail = (request != null);
			if (isReqAvail) {
			    // The bidder's request is reloaded by ID; if that fails, the error is logged and
			    // the row uses the request object already attached to the schedule.
			    try {
				// get reloaded shift bid request
				request = AuctionMH.getRequest(request.getID(), true);
			    } catch (Exception e) {
			            log.error(e);
			    }
			}

			NumberWrapper pref = getPref(isReqAvail, request, noBidMsg, m_localizer);
			int avail = schedule.getNumOfAvailableInstances();
			int submitted = schedule.getOptMethods().getNumberOfBids();
			int bonus = schedule.getBonusPoints();

			DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData(rowID);

			// display name of baseEmpTemp with link to template page
			node.add(getTemplateUI(schedule), "font-weight:normal; text-align:left;");
			node.add(pref, "text-align:right");
			node.add(new NumberWrapper(avail, m_localizer), "text-align:right");
			node.add(new NumberWrapper(submitted, m_localizer), "text-align:right");
			
			if (isUseScoring)
				node.add(getRank(request), "text-align:right");
				
			node.add(new NumberWrapper(bonus, m_localizer), "text-align:right");
			
			Collection<ShiftAssignment> shifts = schedule.getOptMethods().getShiftAssignments();
			node.add(AuctionUtil.getScheduleHourWrapper(shifts, m_localizer), "text-align:right");

			AuctionUtil.addShiftsData(schedulingPeriod, shifts, m_localizer, timeZone, campaignTimeZone, node);

			// Rows are selectable only for users authorized to configure.
			node.setSelectable(isEditable);
			if (selectedIDSet.contains(schedule.getID())) {
				m_list.addSelectedRowID(rowID);
			}
			
			listModel.add(node);
		}

		// if full-period auction, disable multiple selection for this table
		boolean isFullSched = shiftBidAuction.getIsFullPeriodSchedule();
		m_list.setMultiRowSelectable(!isFullSched);
		m_list.setListModel(listModel);
	}
	
	/**
	 * Without a request, the preference sorts as 0 but shows the NO_BID text; with one, the
	 * localized preference number is shown.
	 */
	private static NumberWrapper getPref(boolean isReqAvail, ShiftBidRequest request, String noBidMsg, Localizer localizer) {
		int iPref = isReqAvail ? request.getPreference() : 0;

		String display = isReqAvail ? localizer.formatNumber(iPref) : noBidMsg;
		return new NumberWrapper(iPref, display);
	}
	
	/**
	 * Example: rank 3 without bonus and 1 with bonus give value 3 and text "3(1)"; a null request
	 * or missing ranks give 0 and "0(0)". The first value is the numeric key.
	 */
	public static Pair<Integer, String> getRankPair(ShiftBidRequest sbRequest) {
		int bidRankWithout = 0;
		int bidRankWith = 0;
		if (sbRequest != null) {
			Integer bidRankWithoutBonusInt = (Integer) sbRequest.getOptMethods().getRankWithoutBonus().getFirst();
			Integer bidRankWithBonusInt = (Integer) sbRequest.getOptMethods().getRankWithBonus().getFirst();
			bidRankWithout = (bidRankWithoutBonusInt != null) ? bidRankWithoutBonusInt.intValue() : 0;
			bidRankWith = (bidRankWithBonusInt != null) ? bidRankWithBonusInt.intValue() : 0;
		}

		final String display = bidRankWithout + "("+  bidRankWith + ")";
		return new Pair<>(bidRankWithout, display);
	}
	/**
	 * Wraps the rank so the cell's value is the rank without bonus while both ranks are shown.
	 */
	private static NumberWrapper getRank(ShiftBidRequest sbRequest) {
		Pair<Integer, String> pair = getRankPair(sbRequest);
		return new NumberWrapper(pair.getFirst().intValue(), pair.getSecond());
	}
	
	/**
	 * init the toolbar
	 */
	protected void initToolbar() {
		// A closed auction gets no toolbar buttons and no pagination controls.
		if (isAuctionClosed) {
			return;
		}

		final boolean isAuthToConfig = isAuthorizedToConfigure();
		
		String createLbl = i18n(m_common_bundle, "TOOLBAR_CREATE");
		// The create button opens the bid request popup registered in loadDataForBidder.
		m_toolbar.addPopupWindowTextButton("POPUP_CREATE_BID_REQUEST_ACTION", createLbl, false).setIsListButton(isAuthToConfig);
		enableToolbarPagination();		
	}

	/**
	 * get java script init code
	 * @return the java script init code
	 */
	public String getJavaScriptInitCode() {
		// Appends to the superclass init code. The bidder ID is written with
		// RmUtils.integerIdToString, and then the mediator refreshes the table selection.
		StringBuilder jsInitCode = new StringBuilder();		
		// bidderID
		String strBidderId = RmUtils.integerIdToString(this.bidderID);
		jsInitCode.append(super.getJavaScriptInitCode() + "top.workpaneMediator" + ".bidderID=" + strBidderId + ";\n\n");
		jsInitCode.append("top.workpaneMediator.handleTableSelection();\n\n");		
		return jsInitCode.toString();
	}
	
	/**
	 * get custom javascript
	 * @return a string of custom javascript
	 */
	public String getCustomJavaScript() {
		// Adds only trailing blank lines to the superclass script.
		StringBuilder sb = new StringBuilder();
		sb.append(super.getCustomJavaScript()).append("\n\n");
		return sb.toString();
	}
	
	/**
	 * Required HTML for default view
	 * @return a string of HTML to be included in the JSP for default view
	 */
	public String getRequiredHTML() {
		// Adds the hidden tiered-sort inputs to the default view.
		return super.getRequiredHTML() + getTieredSortHTML();
	}
	
	/**
	 * Tiered sort HTML
	 * @return a string of HTML to be included in the JSP for tiered sort hidden input 
	 */
	protected String getTieredSortHTML() {
		// Each level is written one slot down: the current primary goes into level 2, level 2 into
		// 3 and level 3 into 4. If these values come back through setSortColumn2 to 4, the
		// previous sort becomes the secondary one. Example: a list sorted by 7, then clicked on 3,
		// sorts by 3 then 7. Level 4 itself is not written.
		StringBuilder sb = new StringBuilder();
		
		sb.append( HtmlUtil.makeHiddenInput(SORT_COLUMN4_HIDDEN, sortColumn3) );
		sb.append( HtmlUtil.makeHiddenInput(SORT_ORDER4_HIDDEN, sortOrder3) );
		sb.append( HtmlUtil.makeHiddenInput(SORT_TYPE4_HIDDEN, sortType3) );
		sb.append( HtmlUtil.makeHiddenInput(SORT_COLUMN3_HIDDEN, sortColumn2) );
		sb.append( HtmlUtil.makeHiddenInput(SORT_ORDER3_HIDDEN, sortOrder2) );
		sb.append( HtmlUtil.makeHiddenInput(SORT_TYPE3_HIDDEN, sortType2) );
		sb.append( HtmlUtil.makeHiddenInput(SORT_COLUMN2_HIDDEN, getSortColumn()) );
		sb.append( HtmlUtil.makeHiddenInput(SORT_ORDER2_HIDDEN, getSortOrder()) );
		sb.append( HtmlUtil.makeHiddenInput(SORT_TYPE2_HIDDEN, getSortType()) );

		return sb.toString();
	}
	
	/**
	 * Null becomes "" so callers' equals calls and string building get an empty string instead of
	 * null.
	 */
	public String getSortColumn() {
		String sortColumn = super.getSortColumn();
		
		return sortColumn != null ? sortColumn : "";
	}
	
	public String getSortOrder() {
		String sortOrder = super.getSortOrder();
		
		return sortOrder != null ? sortOrder : "";
	}
	
	/**
	 * Reads the field set by setSortType, not a superclass value.
	 */
	public String getSortType() {
		return sortType != null ? sortType : "";
	}
	
	/**
	 * The primary column defaults to 1 when unset, and a deeper level counts only while every
	 * level above it is set. Example: primary 3, level 2 empty and level 3 "5" give [3]; primary
	 * 3, level 2 "7" and level 3 "9" with the end type give [3, 7, 16].
	 */
	protected int[] getSortColumnArray() {
		// check if there multi level sorting in place
		int col1 = getSortColumnInt(getSortColumn(), getSortType());
		int col2 = getSortColumnInt(sortColumn2, sortType2);
		int col3 = getSortColumnInt(sortColumn3, sortType3);
		
		int size = 1;
		if (col1 == -1) col1 = 1;
		if (col2 != -1) size = 2;
		if (col2 != -1 && col3 != -1) size = 3;
		
		int[] sortColumns = new int[size];
		sortColumns[0] = col1;
		if (size > 1) sortColumns[1] = col2;
		if (size > 2) sortColumns[2] = col3;
		
		return sortColumns;
	}
	
	/**
	 * Orders follow the same levels; size comes from getSortColumnArray, so an order is read only
	 * for a level whose column is used.
	 */
	protected int[] getSortOrderArray(int size) {
		int[] sortOrders = new int[size];
		if (size > 0) sortOrders[0] = getSortOrderInt(getSortOrder());
		if (size > 1) sortOrders[1] = getSortOrderInt(sortOrder2);
		if (size > 2) sortOrders[2] = getSortOrderInt(sortOrder3);
		
		return sortOrders;
	}
	
	/**
	 * Day columns (9 and up) are offset by sort type: start keeps the index, end adds 7 and length
	 * adds 14, so column 10 sorted by length becomes 24. Columns below 9 and a blank or unknown
	 * type keep the plain index, and a null or empty column gives -1.
	 */
	protected int getSortColumnInt(String col, String type) {
		int newCol = -1;
		int iCol = -1;
		
		if (col == null || col.isEmpty()) {
			return newCol;
		}
		
		iCol = this.getSortColumnInt(col);
		
		newCol = iCol;
		// columns below 9 are not day columns
		if (iCol < 9) {
			return newCol;
		}
		
		if (type == null || type.isEmpty()) {
			return newCol;
		}
		
		if (type.equals(SORT_BY_START_ACTION)) newCol = iCol;
		else if (type.equals(SORT_BY_END_ACTION)) newCol = iCol + 7;
		else if (type.equals(SORT_BY_LENGTH_ACTION)) newCol = iCol + 14;
		
		return newCol;
	}
	
	/**
	 * "ascending" gives 0, any other non-empty value gives 1, and null or empty gives -1.
	 */
	protected int getSortOrderInt(String order) {
		int orderInt = -1;
		
		if (order != null && order.length() > 0) {
			if ("ascending".equals(order)) orderInt = 0;
			else orderInt = 1;
		}
		
		return orderInt;
	}
	
	/**
	 * set the bidder ID
	 */	
	public void setBidderID(ID aBidderID) {
		// Null is allowed; a non-integer ID is refused because the page script receives the bidder
		// ID in integer form.
		if (aBidderID != null && (!aBidderID.isInt())) {
			throw new IllegalStateException("aBidderID is not an integer");
		}
		this.bidderID = aBidderID;
	}
	
	/**
	 * get the bidder id
	 * @return the ID representing the bidder
	 */
	public ID getBidderID() {
		return this.bidderID;
	}
	

	public void setSortType(String type) {
		sortType = type;
	}
	
	public void setSortColumn2(String col) {
		sortColumn2 = col;
	}
	
	public void setSortOrder2(String order) {
		sortOrder2 = order;
	}
	
	public void setSortType2(String type) {
		sortType2 = type;
	}
	
	public void setSortColumn3(String col) {
		sortColumn3 = col;
	}
	
	public void setSortOrder3(String order) {
		sortOrder3 = order;
	}
	
	public void setSortType3(String type) {
		sortType3 = type;
	}
	
	public void setSortColumn4(String col) {
		sortColumn4 = col;
	}
	
	public void setSortOrder4(String order) {
		sortOrder4 = order;
	}
	
	public void setSortType4(String type) {
		sortType4 = type;
	}
	
	public void setIsPageEnabled(boolean bValue) {
		this.isPageEnabled = bValue;
	}
	
    /**
     * Returns the plain template name as the wrapper value and the skills-popup link HTML as its
     * display.
     */
    private BasicWrapper getTemplateUI(BiddableSchedule schedule) {
        final Phantom phantomEmp = schedule.getOptMethods().getEmployee();

        final ID etID = phantomEmp.getEmployeeTemplateID();
        // The auction start time in milliseconds is passed as both date arguments of the skills
        // popup, together with the empID field and the template ID.
        final long auctionStartDate = this.shiftBidAuction.getStartTime().getTime();

        // display name of base emp temp
        final String eNameDisplay = AuctionUtil.getEmployeeNameDisplay(m_localizer, schedule, this.empTemplateNameMap);
        final String alt = i18n(this.bbmBundle, "BBM_PEOPLE_SKILLS");
        // JavaScript method to pop up skill details
        final String onClickJS = "pageMediator.popupAgentsSkillsNew('" + this.empID + "','" + etID + "','" +
                auctionStartDate + "','" + auctionStartDate + "');";

        String display = HtmlLinkUtil.createActiveLink(eNameDisplay, alt, "", onClickJS);
        // In accessibility mode, hidden readable text with the link and selection instructions
        // follows the link.
        if (isAccessibilityComplianceMode()) {
                String enterInstructionMessage = m_localizer.i18n(bundle, "ACTIVE_LINK_INSTRUCTION_MESSAGE", i18n(bundle, "SKILLS_DETAIL"));
                String spaceInstructionMessage = i18n(bundle, "SELECTION_INSTRUCTION_MESSAGE");
            display = display + HtmlUtil.createHiddenReadableText(enterInstructionMessage + " " + spaceInstructionMessage);
        }

        return new BasicWrapper(eNameDisplay, display);	
    }
	
	/**
	 * Set up the sort menu before display.
	 */
	public void initForDisplay() {
		// The guard stops the sort menu from being created and added a second time; the menu is
		// built before the superclass display setup runs.
		if (this.m_isInitializedForDisplay) {
			return;
		}
		
		initSortByMenu();
		
		super.initForDisplay();
	}	

	/**
	 * Clicking the primary column again (same column as level 2 and the same or a blank type)
	 * drops the duplicate level. Level 2's type becomes the primary type, levels 3 and 4 move up
	 * one, and level 4 is cleared. Example: primary "3", level 2 "3" and level 3 "7" end up as 3
	 * then 7.
	 */
	protected void initSortSettings() {
		
		if ( this.getSortColumn().equals(this.sortColumn2) && 
			(this.getSortType().equals(this.sortType2) || this.getSortType().length() == 0)) {
			this.sortType = this.sortType2;
			this.sortColumn2 = this.sortColumn3;
			this.sortOrder2 = this.sortOrder3;
			this.sortType2 = this.sortType3;
			this.sortColumn3 = this.sortColumn4;
			this.sortOrder3 = this.sortOrder4;
			this.sortType3 = this.sortType4;
			this.sortColumn4 = "";
			this.sortOrder4 = "";
			this.sortType4 = "";
		}
	}
	
	/**
	 * Builds an HTML summary of the active levels, each indented further; a level is shown only if
	 * every level above it is set.
	 */
	protected String getSortString() {
		StringBuilder sb = new StringBuilder();
		String closeBoldTag = ":</b> ";
		if ( ! checkEmpty(this.getSortColumn()) ) {
			String sortByLabel = i18n(this.bundle, "RM_SA_FILTER_SORT_BY");
			sb.append( ("<b>" + sortByLabel + closeBoldTag + getColumnLabel(this.getSortColumn())+" "+ getTypeLabel(this.getSortType())+" "+getOrderLabel(this.getSortOrder())) );
			sb.append("<br>");
			if ( ! checkEmpty(this.sortColumn2) ) {
				String thenByLabel = i18n(this.bundle, "RM_SA_FILTER_THEN_BY");
				sb.append( "&nbsp;&nbsp;&nbsp;&nbsp;<b>");
				sb.append( (thenByLabel + closeBoldTag + " " + getColumnLabel(this.sortColumn2) + " "+ getTypeLabel(this.sortType2)+" " + getOrderLabel(this.sortOrder2)) );
				sb.append("<br>");
				if ( ! checkEmpty(this.sortColumn3) ) {
					sb.append( "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<b>");
					sb.append( (thenByLabel + closeBoldTag + " " + getColumnLabel(this.sortColumn3) + " "+ getTypeLabel(this.sortType3)+" " + getOrderLabel(this.sortOrder3)) );
					sb.append("<br>");
				}
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Null or unknown types produce an empty label.
	 */
	protected String getTypeLabel(String sortType) {
		
		if (sortType != null) {
			if (sortType.equals(SORT_BY_START_ACTION)) return i18n(this.bundle, "RM_SA_FILTER_SORT_BY_START");
			else if (sortType.equals(SORT_BY_END_ACTION)) return i18n(this.bundle, "RM_SA_FILTER_SORT_BY_END");
			else if (sortType.equals(SORT_BY_LENGTH_ACTION)) return i18n(this.bundle, "RM_SA_FILTER_SORT_BY_LENGTH");
		}
		
		return "";
	}
	
	/**
	 * Null gives ""; any other value besides "ascending" is labelled descending.
	 */
	protected String getOrderLabel(String sortOrder) {
		
		if (sortOrder != null) {
			if (sortOrder.equals("ascending")) return "("+i18n(this.bundle, "RM_SA_FILTER_SORT_ASCENDING")+")";
			else return "("+i18n(this.bundle, "RM_SA_FILTER_SORT_DESCENDING")+")";
		}
		
		return "";
	}
	
	/**
	 * Null, empty and the SORTBY_NONE value all count as no sort column.
	 */
	private boolean checkEmpty(String sortCol) {
		if ( (sortCol == null) || (sortCol.equals(String.valueOf(BiddableSchedule.SORTBY_NONE))) || (sortCol.length() == 0) )
			return true;
		else
			return false;
	}
	
	/**
	 * Walks the period day by day and maps each date to a column through
	 * BiddableSchedule.getDayColumnIndex, with week index i / 7 (days 0 to 6 are week 0, 7 to 13
	 * week 1). It returns that day's label once the column matches colNum. If no day matches, the
	 * last day's label is returned; a null or empty period gives "".
	 */
	protected String getDayColumnLabel(SchedulingPeriod schedPeriod, Localizer localizer, TimeZone tz, int colNum) {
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
				dayDisplay = localizer.formatDate(date, tz, "DATE_NOYEAR_DAYINWEEKFULL_FORMAT");
				int curDayOfWeek = startCal.get(Calendar.DAY_OF_WEEK);
				int curSortCol = BiddableSchedule.getDayColumnIndex(w, curDayOfWeek, 0);
				if (curSortCol == colNum) return dayDisplay;
				
				startCal.add(Calendar.DATE, 1);
				i++;
			}
		}
		return dayDisplay;
	}
	
	/**
	 * Converts the number to a string so the empty-column checks in getColumnLabel(String) apply.
	 */
	protected String getColumnLabel(int sortCol) {
		return getColumnLabel(String.valueOf(sortCol));
	}
	
	/**
	 * Expects a numeric column string, since Integer.parseInt throws for anything else. Columns 9
	 * and up get day labels, and unlisted numbers below 9, including 1, give "".
	 */
	protected String getColumnLabel(String sortCol) {
		if ( (schedulingPeriod == null) || (checkEmpty(sortCol)) ) return "";
		
		String colDisplay = "";
		final int colNum = Integer.parseInt(sortCol);
		// day columns start at 9
		if (colNum >= 9)
		{
			colDisplay = getDayColumnLabel(this.schedulingPeriod, m_localizer, this.timeZone, colNum);
			return colDisplay;
		}
		switch (colNum) {
		case 2:
			colDisplay = i18n(this.bbmBundle, "TEMPLATE_NAME");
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
			colDisplay = i18n(this.bundle, "BID_RANK");
			break;
		case 7:
			colDisplay = i18n(m_common_bundle, "BONUS");
			break;
		case 8:
			colDisplay = i18n(m_common_bundle, "HOURS");
			break;
		default:
			break;
		}
		
		return colDisplay;
	}

	/**
	 * Non-numeric input becomes SORTBY_NONE, or 3 when it is "PREFERENCE". The result is written
	 * back through setSortColumn so later reads of the sort column get the numeric form.
	 */
	private int getSortColumnInt(String column) {
		
		int col = BiddableSchedule.SORTBY_NONE;
		
		boolean notAnInt = false;
		
		try {
			col = Integer.valueOf(column).intValue();
		} catch (Exception e) {
			notAnInt = true;
		}

		if (notAnInt) {
			if (column.equals("PREFERENCE")) col = 3;
			
			setSortColumn(String.valueOf(col));
		}

		return col;
	}
	
	/**
	 * The three submit actions use the same names that getSortColumnInt and getTypeLabel compare
	 * sort types against.
	 */
	protected void initSortByMenu() {
		final String sortByLabel = i18n(this.bundle, "RM_SA_FILTER_SORT_BY");
		final String sortByStartLabel = i18n(this.bundle, "RM_SA_FILTER_SORT_BY_START");
		final String sortByEndLabel = i18n(this.bundle, "RM_SA_FILTER_SORT_BY_END");
		final String sortByLengthLabel = i18n(this.bundle, "RM_SA_FILTER_SORT_BY_LENGTH");
		
		sortByMenuPC = new DialogToolbarMenuPC(m_context, this.m_toolbar);
		sortByMenuPC.setName(SORT_DIALOG_PC);
		addChildComponent(sortByMenuPC);

		sortByMenuPC.setHeader(sortByLabel + ":");
		sortByMenuPC.addSubmitButton(SORT_BY_START_ACTION, sortByStartLabel, true);
		sortByMenuPC.addSubmitButton(SORT_BY_END_ACTION, sortByEndLabel, true);
		sortByMenuPC.addSubmitButton(SORT_BY_LENGTH_ACTION, sortByLengthLabel, true);
	}
	/**
	 * prepare the list table content title
	 */
	private class BaseBidOptionsContentTitlePC extends ContentTitlePC {

		/**
		 * Content title panel whose template placeholders {0} to {3} take the image, the page
		 * title with separator, the item name and the active component, in that order. The
		 * template is built when the outer page model creates the panel and adds a labelled region
		 * in accessibility mode.
		 */
		private static final long serialVersionUID = 1L;
		// default content title icon
	    private final String bboDefaultImgFile = ImageFileID.CONTENT_TITLE_DEFAULT_ICON;
	    /** name of the default image, used to display the default image */
	    private static final String BBO_DEFAULT_IMAGE_NAME = "DEFAULT";
	    
	    // content title default template
	    private final String bboDefaultTmpl = 
	    "<div id=\"contentTitleDiv\" " + (isAccessibilityComplianceMode() ? "role=\"region\" tabindex=\"0\" aria-label=\"" + getLocalizer().i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", 
                "REGION_NAME_WORKSPACE_TITLE") + "\" " : "") + "style=\"width:100% overflow:hidden\">" +
	    "<table id=\"contentTitle_tbl_id\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\" border=\"0\" height=\"30\">" +
	      "<tr><td style=\"width:0px\" width=\"0\">" +
	        "<img id=\"contentTitleDiv_img_id\" style=\"width:0px;" +
	          "visibility:hidden;" +
	        "\" alt=\"\" src=\"{0}\" width=\"23\" height=\"22\" border=\"0\"></td>" +
	        "<td align=\"left\" class=\"headerText1\" nowrap>{1}</td>" +
	        "<td align=\"left\" class=\"headerText2\" nowrap id=\"contentTitleItemName\">{2} &nbsp; &nbsp;</td>" +
	        "<td align=\"right\" nowrap>{3}</td></tr>" +
	        "<tr><td height=\"8\" colspan=\"4\"><img id=\"blank_spacer_img_id\" alt=\"\" src=\"" + ImageFileID.BLANK_SPACER + "\" " +
	          "width=\"1\" height=\"8\"></td>" +
	    "</tr></table></div>";
        
	    /**
	     * content title panel constructor
	     * @param context
	     */
	    public BaseBidOptionsContentTitlePC(RequestContext context) {
	    	super(context);
	    }
	
		/**
		 * get the HTML display for the list table content title
		 * @return the HTML display for the list table content title
		 */
	    public String getHtmlDisplay() {
	        // Hidden panels render nothing. An empty image falls back to the blank spacer and the
	        // name DEFAULT to the default icon, and the built-in template is used only when none
	        // was set. The four addComponent calls must stay in this order because each fills the
	        // next placeholder.
	        if (!isVisible()) {
	            return "";
	        }
	        if (StringUtil.isEmpty(getImage())) {
	            setImage(ImageFileID.BLANK_SPACER);
	        }
	        if (getTemplate() == null) {
	            setTemplate(bboDefaultTmpl);
	        }
	        String imageFile = getImage().equals(BBO_DEFAULT_IMAGE_NAME) 
	                ? bboDefaultImgFile 
	                        : getImage();
	        addComponent(imageFile);
	        addComponent((getPageTitle() == null ? "" : getPageTitle()) + m_context.getLocalizer().getScreenTitleSeparator());
	        addComponent(getItemName() == null ? "" : getItemName());
            String actCompDisplay = getActiveComponentDisplay();
            // fill the last slot with the active component display
            addComponent(actCompDisplay);
	       
	        return super.getHtmlDisplay();
	    }
	}
	
}
