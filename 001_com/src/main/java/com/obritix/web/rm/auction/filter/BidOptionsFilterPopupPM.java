package com.obritix.web.rm.auction.filter;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDStringPair;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidder;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.skill.SkillModelHandler;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.auction.AuctionMH;
import com.obritix.web.rm.auction.AuctionUtil;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultNodeData;
import com.fenlevo.web.uif.pagecomponent.assignmentbox.AssignmentBoxPC;
import com.fenlevo.web.uif.pagecomponent.container.Collapsible2ColFormPC;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.picker.time.TimePickerPC;
import com.fenlevo.web.uif.pagecomponent.picker.time.TimeRangePickerPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarUtil;
import com.fenlevo.web.uif.pagemodel.ContainersInRowsPM;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.PopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.ContainerList;
import com.fenlevo.web.uif.util.SortUtil;
import com.fenlevo.web.uif.util.html.HtmlBooleanCheckbox;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * The page model to build the edit filter popup window.
 * This page allows the user to edit and save the filter options for the shift
 * bid auction.
 */
public class BidOptionsFilterPopupPM extends PopupWindowPM implements ContainersInRowsPM {
    // Field names for properties objects.
    public static final String AUCTION_ID_FN = "auctionID";
    public static final String BIDDER_ID_FN = "bidderID";
    public static final String USE_SESSION_FILTER_FN = "useSessionFilter";
    private static final String AVAIL_VAL1 = "availabilityValue1";
    private static final String AVAIL_VAL2 = "availabilityValue2";
    private static final String SCHED_LEN_VAL1 = "scheduleLengthValue1";
    private static final String SCHED_LEN_VAL2 = "scheduleLengthValue2";
    private static final String SHIFT_LEN_VAL1 = "shiftLengthValue1";
    private static final String SHIFT_LEN_VAL2 = "shiftLengthValue2";
    private static final String SHIFT_START_TIME = "shiftStartTime";
    private static final String SHIFT_START_RANGE = "shiftStartRange";
    private static final String SHIFT_END_TIME = "shiftEndTime";
    private static final String SHIFT_END_RANGE = "shiftEndRange";
    private static final String ACTIVITY1_LEN_VAL1 = "activity1LengthValue1";
    private static final String ACTIVITY1_LEN_VAL2 = "activity1LengthValue2";
    private static final String ACTIVITY2_LEN_VAL1 = "activity2LengthValue1";
    private static final String ACTIVITY2_LEN_VAL2 = "activity2LengthValue2";
    private static final String ACTIVITY1_START_TIME = "activity1StartTime";
    private static final String ACTIVITY1_START_RANGE = "activity1StartRange";
    private static final String ACTIVITY2_START_TIME = "activity2StartTime";
    private static final String ACTIVITY2_START_RANGE = "activity2StartRange";

    // Span IDs for fields that may be enabled/disabled.
    private static final String SHIFT_CHECKBOX_SPAN = "SHIFT_CHECKBOX_SPAN";
    private static final String WP_CHECKBOX_SPAN = "WP_CHECKBOX_SPAN";
    private static final String SCHED_LEN_USE_LEFT_SPAN = "SCHED_LEN_USE_LEFT_SPAN";
    private static final String SCHED_LEN_USE_RIGHT_SPAN = "SCHED_LEN_USE_RIGHT_SPAN";
    private static final String SHIFT_LEN_CHECKBOX_SPAN = "SHIFT_LEN_CHECKBOX_SPAN";
    private static final String SHIFT_LEN_USE_LEFT_SPAN = "SHIFT_LEN_USE_LEFT_SPAN";
    private static final String SHIFT_LEN_USE_RIGHT_SPAN = "SHIFT_LEN_USE_RIGHT_SPAN";
    private static final String SHIFT_START_TIME_SPAN = "SHIFT_START_TIME_SPAN";
    private static final String SHIFT_START_RANGE_SPAN = "SHIFT_START_RANGE_SPAN";
    private static final String SHIFT_END_TIME_SPAN = "SHIFT_END_TIME_SPAN";
    private static final String SHIFT_END_RANGE_SPAN = "SHIFT_END_RANGE_SPAN";
    private static final String SHIFT_START_CHECKBOX_SPAN = "SHIFT_START_CHECKBOX_SPAN";
    private static final String SHIFT_END_CHECKBOX_SPAN = "SHIFT_END_CHECKBOX_SPAN";
    private static final String ACTIVITY1_LEN_CHECKBOX_SPAN = "ACTIVITY1_LEN_CHECKBOX_SPAN";
    private static final String ACTIVITY1_LEN_USE_LEFT_SPAN = "ACTIVITY1_LEN_USE_LEFT_SPAN";
    private static final String ACTIVITY1_LEN_USE_RIGHT_SPAN = "ACTIVITY1_LEN_USE_RIGHT_SPAN";
    private static final String ACTIVITY2_LEN_CHECKBOX_SPAN = "ACTIVITY2_LEN_CHECKBOX_SPAN";
    private static final String ACTIVITY2_LEN_USE_LEFT_SPAN = "ACTIVITY2_LEN_USE_LEFT_SPAN";
    private static final String ACTIVITY2_LEN_USE_RIGHT_SPAN = "ACTIVITY2_LEN_USE_RIGHT_SPAN";
    private static final String ACTIVITY1_START_TIME_SPAN = "ACTIVITY1_START_TIME_SPAN";
    private static final String ACTIVITY1_START_RANGE_SPAN = "ACTIVITY1_START_RANGE_SPAN";
    private static final String ACTIVITY2_START_TIME_SPAN = "ACTIVITY2_START_TIME_SPAN";
    private static final String ACTIVITY2_START_RANGE_SPAN = "ACTIVITY2_START_RANGE_SPAN";
    private static final String ACTIVITY1_START_CHECKBOX_SPAN = "ACTIVITY1_START_CHECKBOX_SPAN";
    private static final String ACTIVITY2_START_CHECKBOX_SPAN = "ACTIVITY2_START_CHECKBOX_SPAN";

    // JavaScript variable (array) names.
    private static final String AVAIL_VISIBLE_MAP = "AVAIL_VISIBLE_MAP";
    private static final String AVAIL_INVISIBLE_MAP = "AVAIL_INVISIBLE_MAP";
    private static final String SCHED_LEN_VISIBLE_MAP = "SCHED_LEN_VISIBLE_MAP";
    private static final String SCHED_LEN_INVISIBLE_MAP = "SCHED_LEN_INVISIBLE_MAP";
    private static final String SHIFT_LEN_VISIBLE_MAP = "SHIFT_LEN_VISIBLE_MAP";
    private static final String SHIFT_LEN_INVISIBLE_MAP = "SHIFT_LEN_INVISIBLE_MAP";
    private static final String SHIFT_START_VISIBLE_MAP = "SHIFT_START_VISIBLE_MAP";
    private static final String SHIFT_START_INVISIBLE_MAP = "SHIFT_START_INVISIBLE_MAP";
    private static final String SHIFT_END_VISIBLE_MAP = "SHIFT_END_VISIBLE_MAP";
    private static final String SHIFT_END_INVISIBLE_MAP = "SHIFT_END_INVISIBLE_MAP";
    private static final String ACTIVITY1_LEN_VISIBLE_MAP = "ACTIVITY1_LEN_VISIBLE_MAP";
    private static final String ACTIVITY1_LEN_INVISIBLE_MAP = "ACTIVITY1_LEN_INVISIBLE_MAP";
    private static final String ACTIVITY2_LEN_VISIBLE_MAP = "ACTIVITY2_LEN_VISIBLE_MAP";
    private static final String ACTIVITY2_LEN_INVISIBLE_MAP = "ACTIVITY2_LEN_INVISIBLE_MAP";
    private static final String ACTIVITY1_START_VISIBLE_MAP = "ACTIVITY1_START_VISIBLE_MAP";
    private static final String ACTIVITY1_START_INVISIBLE_MAP = "ACTIVITY1_START_INVISIBLE_MAP";
    private static final String ACTIVITY2_START_VISIBLE_MAP = "ACTIVITY2_START_VISIBLE_MAP";
    private static final String ACTIVITY2_START_INVISIBLE_MAP = "ACTIVITY2_START_INVISIBLE_MAP";

    // Misc constants.
    private static final String EMPTY = "";
    private static final String SPACE = " ";
    private static final String NBSP = "&nbsp;";
    private static final String DDWIDTH = "128px";
    /**
     * This is the visible row count of both skill lists. It is also the initial node list
     * capacity.
     */
    public static final int ASSIGNMENT_BOX_ENTRIES = 10;

    // Formatting constants.
    private static final String STYLE1 = "formRowLightNoBorderBottom";
    private static final String STYLE2 = "formRowLightNoBorderBottom2";
    private static final String STYLE3 = "formRowDarkNoBorderBottom";
    private static final String STYLE4 = "formRowLightNoBorderBottomNoHeight";
    
    // Defaults for the drop-down menus.
    private static final String UNDEFINED_FV = "UNDEFINED";
    /**
     * These values are 0, 1, 2 and 3 as posted by the min/max dropdowns. Note that ddIndexToVal
     * makes "max" post 2 and "min" post 1.
     */
    private static final String EQUAL_FV = "0";
    private static final String MIN_FV = "1";
    private static final String MAX_FV = "2";
    private static final String BETWEEN_FV = "3";
    private static final String LENGTH_USE_ACTUAL_FV = "0";
    private static final String LENGTH_USE_PAID_TIME_FV = "1";

    // Skills match type options.
    private static final String SKILLS_MATCH_EXACT_FV = "0";
    private static final String SKILLS_MATCH_AT_LEAST_FV = "1";
    private static final String SKILLS_MATCH_AT_MOST_FV = "2";

    // Modes indices for dropdown menu selections.
    protected static final int DD_TYPE_ID = 0;
    protected static final int DD_TYPE_LENGTH = 1;
    protected static final int DD_TYPE_TIME = 2;
    protected static final int DD_TYPE_COUNT = 3;

    // Show modes for dropdown menu selections.
    private static final int SHOW_NO_BUDS = 0;
    private static final int SHOW_BUD1_ONLY = 1;
    private static final int SHOW_BUD2_ONLY = 2;
    private static final int SHOW_ALL_BUDS = 3;
    private static final int BUDDY1_INDEX = 0;
    private static final int BUDDY2_INDEX = 1;
    private static final int BUDDY3_INDEX = 2;
    private static final int BUDDY4_INDEX = 3;
    private static final int BUDDY5_INDEX = 4;

    // Auction ID for current page.
    private ID m_auctionID;

    // Auction object for current page.
    private ShiftBidAuction m_auction;

    // Whether this auction allows weekly schedule bidding.
    private boolean m_isWeeklyAuction = false;

    // Bidder for whom the filters have been created.
    private ID m_bidderID;
    
    // Whether for supervisor.
    private boolean m_isSupervisor = false;

    // The one bidder that is managed in this frame.
    private ShiftBidder m_bidder;

    // The SP under which this auction is conducted.
    private SchedulingPeriod m_sp;
    
    // Whether to show bidder skills only.
    private boolean m_isShowBidderSkillsOnly = false;

    // Collections of NamePairs for ddls.
    private Collection m_shifts;
    private Collection m_templates;
    private Collection m_activities;
    private Collection m_skills;

    // BidOptionsFilter affected through this frame.
    private BidOptionsFilter m_filter;

    // List of containers that made up the rows on the ewp area. Using the simplified version.
    protected ContainerList m_containerList;

    // There are 3 containers, API's will be the same.
    private Collapsible2ColFormPC m_shiftsContainerPC;
    private Collapsible2ColFormPC m_activitiesContainerPC;
    private Collapsible2ColFormPC m_skillsContainerPC;

    // Param to store the fields that may be dynamically rendered in the rows.
    private FormInputPC m_inputPC;
    private TimePickerPC m_shiftStartTime;
    private TimeRangePickerPC m_shiftStartRange;
    private TimePickerPC m_shiftEndTime;
    private TimeRangePickerPC m_shiftEndRange;
    private TimePickerPC m_activity1StartTime;
    private TimeRangePickerPC m_activity1StartRange;
    private TimePickerPC m_activity2StartTime;
    private TimeRangePickerPC m_activity2StartRange;
    private AssignmentBoxPC m_skillsAssignmentBox;

    private static Category log = Log.initCategory(BidOptionsFilterPopupPM.class.getName());
    
    // Resource bundles for localization.
    protected ResourceBundle m_rmBundle;
    protected ResourceBundle m_bbmBundle;
    
    // Localized display strings.
    protected String m_anyAvailLabel;
    protected String m_anyLengthLabel;
    protected String m_anyTimeLabel;
    protected String m_atLabel;
    protected String m_equalLabel;
    protected String m_minLabel;
    protected String m_maxLabel;
    protected String m_betweenLabel;
    protected String m_notBeforeLabel;
    protected String m_notAfterLabel;
    protected String m_optionsLabel;
    protected String m_dashLabel;
    protected String m_checkBoxLabel;
    protected String m_actualShiftLengthLabel;
    protected String m_actualSchedLengthLabel;
    protected String m_paidTimeOnlyLabel;
    protected String m_hoursLabel;
    protected String m_hoursAriaLabel;
    protected String m_skillsMatchAnyLabel;
    protected String m_skillsMatchExactlyLabel;
    protected String m_skillsMatchAtLeastLabel;
    protected String m_skillsMatchAtMostLabel;
    protected String m_skillsForShiftLabel;
    protected String m_assignBoxHeaderLabel;
    protected String m_assignBoxLeftLabel;
    protected String m_assignBoxRightLabel;
    protected String m_noneLabel;
    protected String m_lengthExampleLabel;

    // flag when closeAfterLoad is set to true.
	private boolean isCloseAfterLoadCustomize = false;
    
    /**
     * Create and return a BidOptionsFilterPopupPM object.
     * 
     * @param context - the request context.
     * @return PageModel
     * @throws Exception for unrecoverable error
     */
    public static PageModel getInstance(RequestContext context) throws Exception {

        return getInstance(context, BidOptionsFilterPopupPM.class);
    }

    /**
     * Create and initialize the new BidOptionsFilterPopupPM object.
     * 
     * @param context
     */
    public BidOptionsFilterPopupPM(RequestContext context) {

        super(context);
        // The capacity of 3 matches the shifts, activities and skills containers. The skills
        // container is added only when the section is shown.
        m_containerList = new ContainerList(this, 3);

        // The bundles must be loaded before initLabels, which reads every label from m_rmBundle.
        m_rmBundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
        m_bbmBundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
        initLabels();
        m_filter = new BidOptionsFilter();
        // The supervisor flag is computed once, at construction.
        setIsSupervisor();
        initFormFields(context);
    }

    /**
     * Extract posted parameters.
     * 
     * @param request
     * @return success
     */
    @Override
    public boolean extractParameters(HttpServletRequest request) {

        boolean success = super.extractParameters(request);

        try {
            // A rendered time picker value in the request marks a form post. In that case the
            // start/end types already bound by the setters decide which picker values are copied
            // into the filter. Otherwise, on the first open, the filter is taken from the context.
            if (m_shiftStartTime.hasValueToExtract(request)) {
                // These rely on the *Type values having already been set by
                // super.extractParameters through the setters above.
                extractShiftStartParams();
                extractShiftEndParams();
                extractActivity1StartParams();
                extractActivity2StartParams();
                // The assignment box only exists when the skills section is shown (see
                // initFormFields), so extracting without it would fail.
                if (isShowSkillsSection())
                    extractSkillsParams();
            } else {
            	 // Get the filter from the context, if there is one. otherwise create one.
                m_filter = (BidOptionsFilter) m_context.getAttribute(2, "BID_OPTIONS_FILTER");
                if (m_filter == null) {
                    m_filter = new BidOptionsFilter();
                }
            }
        } catch (Exception e) {
            // Extraction errors are logged but not surfaced. success still reflects only the base
            // extraction.
            log.l7dError("EXTRACT_PARAM_FAILED", e);
        }

        return success;
    }

    /**
     * Initialize the model.
     */
    protected void initializeModel() {

        // This guard makes initialization run once per model even if it is called again.
        if (m_isInitialized) {
            return;
        }
        m_isInitialized = true;

        try {
            // Load the auction, SP and collection of lists needed in the content area. 
            m_auction = AuctionMH.getAuction(m_auctionID);
            // The weekly flag controls which rows and checkboxes render. It must be set before
            // initContent runs in the finally block.
            m_isWeeklyAuction = m_auction.getIsFullPeriodSchedule();
            m_bidder = AuctionMH.getShiftBidderByID(m_bidderID);
            m_sp = BidOptionsFilterUtil.getSP(m_context, m_auction);
            // Determine whether to show bidder's skills only
            m_isShowBidderSkillsOnly = BidOptionsFilterUtil.isShowBidderSkillsOnly(
            		m_context, m_sp, m_bidder.getEmployeeID());
            Collection orgIDs = BidOptionsFilterUtil.getOrgIDs(m_context, m_auction);
            // Getting all activities which are not used in shift
            ActivityFilter activityFilter = new ActivityFilter();
            activityFilter.setUsedInShiftEvent(true);
            activityFilter.setUsedInShift(false);
            // This excludes the "none" activity from the list. The meaning of the second argument
            // is defined by ActivityFilter.
            activityFilter.setActivityId(Activity.ACTIVITY_NONE.toString(), 9);
            m_activities = ActivityModelHandler.getActivities(m_context,
            		orgIDs, activityFilter, true);
            // An empty list keeps getActivityDDOptions from failing when no activities are
            // returned.
            if (m_activities == null)
            	m_activities = Collections.emptyList();

            Comparator iDStringPairComparator = new Comparator() {

                @Override
                public int compare(Object pairA, Object pairB) {

                    // Sort on name field.
                    return ((IDStringPair) pairA).getString().compareToIgnoreCase(
                            ((IDStringPair) pairB).getString());
                }
            };

            // Get lists.
            ID orgID = null;
            // When bids are limited to the bidder's organization, templates are restricted to that
            // organization. Otherwise orgID stays null.
            if( m_auction.getBidsOnlyWithinOrg() ) {
            	orgID = OrganizationModelHandler.getEmployeeOrgID(m_context, m_bidder.getEmployeeID());
            }

            m_templates = AuctionMH.getTemplateIDNamePairs(m_context, m_auctionID, 
            		orgID, m_bidderID);
            // Both dropdown lists are sorted by name, ignoring case, before rendering.
            SortUtil.sort(m_templates, iDStringPairComparator);
            m_shifts = AuctionMH.getShiftIDNamePairs(orgIDs);
            SortUtil.sort(m_shifts, iDStringPairComparator);
            if (m_sp.getSkillBased()) {
            	// Get the skills list.
                m_skills = SkillModelHandler.getAvailableSkillsInOrg(m_context, orgIDs);
                // The skills must be converted before they are used as assignment box data or
                // compared with the filter's mapped skills.
                convertSkillStringIDsToIntIDs(m_skills);
            }
        } catch (RmHardValidationException ex) {
            Message msg = handleUnableToLoadDataErrorAndLogAsDebug(log, ex);
            msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer, m_context
                    .getViewingTimeZone()));
        } catch (Exception ex) {
            handleUnableToLoadDataError(log, ex);
        } finally {
            // Page title and portlet tabs must be loaded.
            initContentTitle();
            initContent();
            initToolbar();
        }
    }

    /**
     * Convert Skill obj IDStr attribute to integer and store in ID attribute.
     *  
     */
    protected void convertSkillStringIDsToIntIDs(Collection skills) {
        if (skills != null) {
            Iterator it = skills.iterator();
            while (it.hasNext()) {
                Skill skill = (Skill) it.next();
                // The string form of the original ID is kept in IDStr. ID is then replaced with
                // field value 1. Running this twice on the same skills would overwrite IDStr with
                // the already-replaced ID.
                skill.setIDStr(skill.getID().toString());
                skill.setID(skill.getFieldValueID(1));
            }
        }
    }

    /**
     * Setup the variables for rendering/displaying the main content frame.
     */
    @Override
    public void initForDisplay() {

        if (m_isInitializedForDisplay) {
            return;
        }

        super.initForDisplay();

        addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_WORKPANE);
        addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_WORKPANE_GENERIC);
    }

    /**
     * Create the title & navigation for main content area for rendering/display.
     *  
     */
    private void initContentTitle() {

        // Update our page header info for display.
        String pageTitle = i18n(m_rmBundle, "RM_SA_FILTER_EDIT_FILTER");
        m_contentTitlePC.setPageTitle(pageTitle);

        String name = EMPTY;
        if (!m_isSupervisor) {
            name = i18n(m_rmBundle, "RM_MYSCHEDULE_BIDS");
        }
        else {
            name = i18n(m_rmBundle, "RM_SA_BID_OPTIONS");
        }
        
        m_contentTitlePC.setItemName(name);
    }

    /**
     * Create the main content area page components for display.
     *  
     */
    protected void initContent() {

    	initShiftsAndSchedulesContainer();

        initActivitiesContainer();

        if (isShowSkillsSection())
        	initSkillsContainer();
    }
    
    /**
     * Create the buttons for the toolbar.
     */
    @Override
    protected void initToolbar() {

        ToolbarUtil.addSaveBtn(m_toolbar, true);

        m_toolbar.addConfirmSubmitTextButton("CLEAR_ACTION", i18n(m_rmBundle,
                "TOOLBAR_CLEAR"), true);

        ToolbarUtil.addCloseWindowCancelBtn(m_toolbar, true);
    }

    /**
     * Validate input form fields.
     */
    @Override
    public boolean validate() {

        // The && short-circuit stops at the first failing row, so at most one error message is
        // added per validation.
        boolean success = super.validate();

        // Verify the values given for each dropdown selection.
        success = success
                && validateDDInputInts(m_filter.getInt("availability"),
                        m_filter.getInt(AVAIL_VAL1), m_filter.getInt(AVAIL_VAL2),
                        "RM_SA_FILTER_AVAILABILITY");

        success = success
                && validateDDInputFloats(m_filter.getInt("scheduleLengthType"),
                        m_filter.getFloat(SCHED_LEN_VAL1), m_filter.getFloat(SCHED_LEN_VAL2),
                        "RM_SA_FILTER_SCHEDULE_LENGTH");

        success = success
                && validateDDInputFloats(m_filter.getInt("shiftLengthType"),
                        m_filter.getFloat(SHIFT_LEN_VAL1), m_filter.getFloat(SHIFT_LEN_VAL2),
                        "RM_SA_FILTER_SHIFT_LENGTH");

        success = success
                && validateDDInputFloats(m_filter.getInt("activity1LengthType"),
                        m_filter.getFloat(ACTIVITY1_LEN_VAL1), m_filter.getFloat(ACTIVITY1_LEN_VAL2),
                        "RM_SA_FILTER_ACTIVITY_LENGTH");

        success = success
                && validateDDInputFloats(m_filter.getInt("activity2LengthType"),
                        m_filter.getFloat(ACTIVITY2_LEN_VAL1), m_filter.getFloat(ACTIVITY2_LEN_VAL2),
                        "RM_SA_FILTER_ACTIVITY_LENGTH");

        return success;
    }

    /**
     * Create and return the page's custom JavaScript.
     * 
     * @return javascript str
     */
    @Override
    public String getCustomJavaScript() {

        StringBuffer sb = new StringBuffer(1000);
        sb.append(super.getCustomJavaScript()).append("\n");

        // Availability has no checkbox or radios, so only the two value inputs are mapped.
        sb.append(createBuddyVisibilityMap(1, AVAIL_VISIBLE_MAP, AVAIL_INVISIBLE_MAP, new String[] {
                AVAIL_VAL1, AVAIL_VAL2}));

        // The schedule length row exists only for weekly auctions, so its maps are emitted only
        // then.
        if (m_isWeeklyAuction)
	        sb.append(createBuddyVisibilityMap(1, SCHED_LEN_VISIBLE_MAP,
                SCHED_LEN_INVISIBLE_MAP, new String[] { SCHED_LEN_VAL1, SCHED_LEN_VAL2,
                    SCHED_LEN_USE_LEFT_SPAN, SCHED_LEN_USE_RIGHT_SPAN }));

        // In non-weekly auctions the match-all checkbox is not rendered, so EMPTY stands in for
        // it. The positions of the remaining ids are unchanged.
        sb.append(createBuddyVisibilityMap(1, SHIFT_LEN_VISIBLE_MAP, SHIFT_LEN_INVISIBLE_MAP,
                new String[] { SHIFT_LEN_VAL1, SHIFT_LEN_VAL2,
                    m_isWeeklyAuction ? SHIFT_LEN_CHECKBOX_SPAN : EMPTY, SHIFT_LEN_USE_LEFT_SPAN,
                    SHIFT_LEN_USE_RIGHT_SPAN }));

        // Type 2 (time) maps the first two ids as single time and range pickers, which are shown
        // alternately.
        sb.append(createBuddyVisibilityMap(2, SHIFT_START_VISIBLE_MAP, SHIFT_START_INVISIBLE_MAP,
                new String[] { SHIFT_START_TIME_SPAN, SHIFT_START_RANGE_SPAN,
                    m_isWeeklyAuction ? SHIFT_START_CHECKBOX_SPAN : EMPTY }));

        sb.append(createBuddyVisibilityMap(2, SHIFT_END_VISIBLE_MAP, SHIFT_END_INVISIBLE_MAP,
                new String[] { SHIFT_END_TIME_SPAN, SHIFT_END_RANGE_SPAN,
                    m_isWeeklyAuction ? SHIFT_END_CHECKBOX_SPAN : EMPTY }));

        // ACTIVITY1_LEN_CHECKBOX_SPAN and the shift-length checkbox are shown for every non-Any
        // option, because their index is at least 2.
        sb.append(createBuddyVisibilityMap(1, ACTIVITY1_LEN_VISIBLE_MAP, ACTIVITY1_LEN_INVISIBLE_MAP,
                new String[] { ACTIVITY1_LEN_VAL1, ACTIVITY1_LEN_VAL2,
                    m_isWeeklyAuction ? ACTIVITY1_LEN_CHECKBOX_SPAN : EMPTY }));

        sb.append(createBuddyVisibilityMap(2, ACTIVITY1_START_VISIBLE_MAP, ACTIVITY1_START_INVISIBLE_MAP,
                new String[] { ACTIVITY1_START_TIME_SPAN, ACTIVITY1_START_RANGE_SPAN,
                    m_isWeeklyAuction ? ACTIVITY1_START_CHECKBOX_SPAN : EMPTY }));

        sb.append(createBuddyVisibilityMap(1, ACTIVITY2_LEN_VISIBLE_MAP, ACTIVITY2_LEN_INVISIBLE_MAP,
                new String[] { ACTIVITY2_LEN_VAL1, ACTIVITY2_LEN_VAL2,
     			   m_isWeeklyAuction ? ACTIVITY2_LEN_CHECKBOX_SPAN : EMPTY }));

        sb.append(createBuddyVisibilityMap(2, ACTIVITY2_START_VISIBLE_MAP, ACTIVITY2_START_INVISIBLE_MAP,
                new String[] { ACTIVITY2_START_TIME_SPAN, ACTIVITY2_START_RANGE_SPAN,
                    m_isWeeklyAuction ? ACTIVITY2_START_CHECKBOX_SPAN : EMPTY }));

        return sb.toString();
    }

    /**
     * Determine if the skills section should be displayed
     * based on the SP's skill based attribute
     * or, when no SP is loaded, the context attribute. 
     * @return boolean - whether or not to show the skills section. 
     */
    private boolean isShowSkillsSection() {
    	// Before initializeModel loads the SP (for example in the constructor and in
    	// extractParameters), the skilled flag comes from context scope 2. Only the exact string
    	// "true" enables it.
    	if ( m_sp == null) {
    		// SP not loaded yet, get the flag from the context.
        	String isSkilledSP = (String)m_context.getAttribute(2, "IS_SKILLED_SP_KEY");
        	if( isSkilledSP != null && isSkilledSP.equals("true")) {
        		return true;
        	}
    	}
    	else if (m_sp.getSkillBased())
    		return true;
    	return false;
    }

    /**
     * Validate the input values for a drop down field that supports int values.
     * 
     * @param ddVal - min/max type from the dropdown menu
     * @param val1 - first int value for the field
     * @param val2 - second int value for the field
     * @return success
     */
    private boolean validateDDInputInts(int ddVal, int val1, int val2, String fieldNameKey) {

        boolean success = true;

        // Only the "between" value (3, equal to DD_TYPE_COUNT) needs both values, with val2 >=
        // val1. Values 0 to 2 need val1. -1 (Any) and unknown values pass.
        switch (ddVal) {
        case DD_TYPE_ID:
        case DD_TYPE_LENGTH:
        case DD_TYPE_TIME:
            // -1 is the "not entered" marker. A real entry of -1 is treated the same way.
            if (val1 == -1) {
                String fieldName = i18n(m_rmBundle, fieldNameKey);
                addPageMessage(3,
                        "RM_SA_FILTER_INVALID_FIELD",
                        "com.obritix.web.rm.l10n.RmWebBundle", new String[] {fieldName});
                success = false;
            }
            break;

        case DD_TYPE_COUNT:
            if (val1 == -1 || val2 == -1) {
                String fieldName = i18n(m_rmBundle, fieldNameKey);
                addPageMessage(3,
                        "RM_SA_FILTER_INVALID_FIELDS",
                        "com.obritix.web.rm.l10n.RmWebBundle", new String[] {fieldName});
                success = false;
            } else if (val2 < val1) {
                String fieldName = i18n(m_rmBundle, fieldNameKey);
                addPageMessage(3,
                        "RM_SA_FILTER_INVALID_RANGE",
                        "com.obritix.web.rm.l10n.RmWebBundle", new String[] {fieldName});
                success = false;
            }
            break;
        }
        return success;
    }

    /**
     * Validate the input values for a drop down type field that supports float values.
     * 
     * @param ddVal - min/max type from the dropdown menu
     * @param val1 - first float value for the field
     * @param val2 - second float value for the field
     * @return success
     */
    private boolean validateDDInputFloats(int ddVal, float val1, float val2, String fieldNameKey) {

        boolean success = true;

        // This follows the same rules as validateDDInputInts for float-valued lengths. The
        // comparison with -1 relies on the exact float value -1.0.
        switch (ddVal) {
        case DD_TYPE_ID:
        case DD_TYPE_LENGTH:
        case DD_TYPE_TIME:
            if (val1 == -1) {
            	String fieldName = i18n(m_rmBundle, fieldNameKey);
                addPageMessage(3,
                        "RM_SA_FILTER_INVALID_FIELD",
                        "com.obritix.web.rm.l10n.RmWebBundle", new String[] {fieldName});
                success = false;
            }
            break;

        case DD_TYPE_COUNT:
            if (val1 == -1 || val2 == -1) {
            	String fieldName = i18n(m_rmBundle, fieldNameKey);
                addPageMessage(3,
                        "RM_SA_FILTER_INVALID_FIELDS",
                        "com.obritix.web.rm.l10n.RmWebBundle", new String[] {fieldName});
                success = false;
            } else if (val2 < val1) {
            	String fieldName = i18n(m_rmBundle, fieldNameKey);
                addPageMessage(3,
                        "RM_SA_FILTER_INVALID_RANGE",
                        "com.obritix.web.rm.l10n.RmWebBundle", new String[] {fieldName});
                success = false;
            }
            break;
        }
        return success;
    }

    /**
     * Initialize the shifts and schedules container.
     *  
     */
    private void initShiftsAndSchedulesContainer() {
    	// Initialize the container and it's rows.
        m_shiftsContainerPC = createFormPC("shiftsContainer");
        String title = i18n(m_rmBundle, "RM_SA_FILTER_SHIFTS_SCHEDULES");
        m_shiftsContainerPC.setTitle(title);
        if (isAccessibilityComplianceMode()) {
        	m_shiftsContainerPC.setWrapperAriaLabel (title + i18n(m_rmBundle, "RM_SA_FILTER_REGION_DESC"));
        }

        // Create row components.
        createWorkPatternRow();
        createAvailabilityRow();
        if (m_isWeeklyAuction)
        	createScheduleLengthRow();
        createShiftNameRow();
        createShiftLengthRow();
        createShiftsStartingRow();
        createShiftsEndingRow();
    }

    /**
     * Create and add the work pattern row to the container.
     */
    private void createWorkPatternRow() {
        // Retrieve the work pattern options and create the drop down menu.
        String title = i18n(m_rmBundle, "RM_SA_FILTER_WORK_PATTERN");
        String anyLabel = i18n(m_rmBundle, "RM_SA_FILTER_ANY_TEMPLATE");
        String dropDown = BidOptionsFilterUtil.makeSelectInput("workPatternId", m_filter
                .getIDString("workPatternId"), "onFormChange(this);", getStringsPairDDOptions(
                        m_templates, anyLabel), DDWIDTH, title);
        String rightRow = BidOptionsFilterUtil.wrapInTable1Row2Col(STYLE1,
                new String[] { dropDown, EMPTY });
        m_shiftsContainerPC.addRow(title, rightRow);
    }

    /**
     * Create and add the availability row to the container.
     */
    private void createAvailabilityRow() {
        // Create the dropdown menu.
    	String title = i18n(m_rmBundle, "RM_SA_FILTER_AVAILABILITY");
        String onChangeJS = "onFormChange(this);showDDBuddyElems(this, "
            + AVAIL_VISIBLE_MAP + ", " + AVAIL_INVISIBLE_MAP + ")";
        String dropDown = BidOptionsFilterUtil.makeSelectInput("availability", "" + m_filter.getInt("availability"),
        		onChangeJS, getMinMaxDDOptions(m_anyAvailLabel,
                m_equalLabel, m_minLabel, m_maxLabel, m_betweenLabel),
                DDWIDTH, title);
        // Create the right two side-by-side inputs fields.
        // First input/buddy
        resetInputPC(AVAIL_VAL1, 2);
        m_inputPC.setInputFieldDesc("RM_SA_FILTER_AVAILABILITY",
                "com.obritix.web.rm.l10n.RmWebBundle");
        m_inputPC.setInputValue(getInputValue(m_filter.getInt(AVAIL_VAL1)));
        String bud1Style = getBuddyStyle(DD_TYPE_LENGTH, m_filter.getInt("availability"), BUDDY1_INDEX);
        m_inputPC.setStyle(bud1Style);
        m_inputPC.setTitle(i18n(m_rmBundle, "RM_SA_FILTER_NUMBER_OF_OPTIONS"));
        m_inputPC.initForDisplay();
        String input1 = m_inputPC.getHtmlDisplay();

        // Second input/buddy
        resetInputPC(AVAIL_VAL2, 2);
        m_inputPC.setInputFieldDesc("RM_SA_FILTER_AVAILABILITY",
                "com.obritix.web.rm.l10n.RmWebBundle");
        m_inputPC.setInputValue(getInputValue(m_filter.getInt(AVAIL_VAL2)));
        String bud2Style = getBuddyStyle(DD_TYPE_LENGTH, m_filter.getInt("availability"), BUDDY2_INDEX);
        m_inputPC.setStyle(bud2Style);
        m_inputPC.setTitle(i18n(m_rmBundle, "RM_SA_FILTER_MAX_NUMBER_OF_OPTIONS"));
        m_inputPC.initForDisplay();
        String input2 = m_inputPC.getHtmlDisplay();
        String inputsRow = input1
                + NBSP
                + BidOptionsFilterUtil.wrapInSpan(m_dashLabel,
                        AVAIL_VAL2 + "_label", bud2Style) + NBSP + input2 + NBSP
                + BidOptionsFilterUtil.wrapInSpan(m_optionsLabel,
                        AVAIL_VAL1 + "_label", bud1Style);

        String rightRow = BidOptionsFilterUtil.wrapInTable1Row2Col(STYLE1, new String[] {
                dropDown, inputsRow });
        m_shiftsContainerPC.addRow(title, rightRow);
    }

    /**
     * Create and add the schedule length row to the container.
     */
    private void createScheduleLengthRow() {
        // Create the dropdown menu.
    	String title = i18n(m_rmBundle, "RM_SA_FILTER_SCHEDULE_LENGTH");
        String onChangeJS = "onFormChange(this);showDDBuddyElems(this, "
            + SCHED_LEN_VISIBLE_MAP + ", " + SCHED_LEN_INVISIBLE_MAP + ")";
        String dropDown = BidOptionsFilterUtil.makeSelectInput("scheduleLengthType", "" + m_filter.getInt("scheduleLengthType"),
        		onChangeJS, getMinMaxDDOptions(m_anyLengthLabel,
                m_equalLabel, m_minLabel, m_maxLabel, m_betweenLabel),
                DDWIDTH, title);
        // Create the right side inputs (2 inputs, 2 radio buttons).
        // First input/buddy
        resetInputPC(SCHED_LEN_VAL1, 1);
        m_inputPC.setInputFieldDesc("RM_SA_FILTER_SCHEDULE_LENGTH",
                "com.obritix.web.rm.l10n.RmWebBundle");
        m_inputPC.setInputValue(getInputValue(m_filter.getFloat(SCHED_LEN_VAL1)));
        String bud1Style = getBuddyStyle(DD_TYPE_LENGTH, m_filter.getInt("scheduleLengthType"), BUDDY1_INDEX);
        m_inputPC.setStyle(bud1Style);
        m_inputPC.setTitle(i18n(m_rmBundle, "RM_SA_FILTER_NUMBER_OF_HOURS"));
        m_inputPC.setAriaLabel(m_hoursAriaLabel);
        m_inputPC.initForDisplay();
        String input1 = m_inputPC.getHtmlDisplay();

        // Second input/buddy
        resetInputPC(SCHED_LEN_VAL2, 1);
        m_inputPC.setInputFieldDesc("RM_SA_FILTER_SCHEDULE_LENGTH",
                "com.obritix.web.rm.l10n.RmWebBundle");
        m_inputPC.setInputValue(getInputValue(m_filter.getFloat(SCHED_LEN_VAL2)));
        String bud2Style = getBuddyStyle(DD_TYPE_LENGTH, m_filter.getInt("scheduleLengthType"), BUDDY2_INDEX);
        m_inputPC.setStyle(bud2Style);
        m_inputPC.setTitle(i18n(m_rmBundle, "RM_SA_FILTER_MAX_NUMBER_OF_HOURS"));
        m_inputPC.initForDisplay();
        String input2 = m_inputPC.getHtmlDisplay();

        String inputsCol = input1
                + NBSP
                + BidOptionsFilterUtil.wrapInSpan(m_dashLabel, SCHED_LEN_VAL2 + "_label", bud2Style)
                + NBSP + input2 + NBSP
                + BidOptionsFilterUtil.wrapInSpan(m_hoursLabel, SCHED_LEN_VAL1 + "_label", bud1Style);

        // first radio button/buddy.
        String defaultVal = "" + m_filter.getInt("scheduleLengthUse");
        String bud3Style = getBuddyStyle(DD_TYPE_LENGTH, m_filter.getInt("scheduleLengthType"), BUDDY3_INDEX);
        String leftStereo = BidOptionsFilterUtil.createRadio("scheduleLengthUse", LENGTH_USE_ACTUAL_FV,
                m_actualSchedLengthLabel, defaultVal);
        String buddy3 = BidOptionsFilterUtil.wrapInSpan(leftStereo, SCHED_LEN_USE_LEFT_SPAN,
                bud3Style);

        // second radio button/buddy.
        String bud4Style = getBuddyStyle(DD_TYPE_LENGTH, m_filter.getInt("scheduleLengthType"), BUDDY4_INDEX);
        String rightStereo = BidOptionsFilterUtil.createRadio("scheduleLengthUse", LENGTH_USE_PAID_TIME_FV,
                m_paidTimeOnlyLabel, defaultVal);
        String buddy4 = BidOptionsFilterUtil.wrapInSpan(rightStereo, SCHED_LEN_USE_RIGHT_SPAN,
                bud4Style);

        String rightRow = BidOptionsFilterUtil.wrapInTable2Row2Col(STYLE4, new String[] {
                dropDown, inputsCol, buddy3, buddy4 });
        m_shiftsContainerPC.addRow(title, rightRow);
    }

    /**
     * Create and add the shift name row to the container.
     */
    private void createShiftNameRow() {
        // Create the shift ID dropdown menu.
    	String title = i18n(m_rmBundle, "RM_SA_FILTER_SHIFT_NAME");
        String buddyList = BidOptionsFilterUtil.toJSArray(new String[] { SHIFT_CHECKBOX_SPAN });
        String onChangeJS = "onFormChange(this);";
        if( m_isWeeklyAuction ) {
        	// This is only wired when the checkbox exists, because showSimpleDDBuddyElems would
        	// otherwise look up an absent span.
        	onChangeJS += "showSimpleDDBuddyElems(this, " + buddyList + ")"; 
        }
        String anyLabel = i18n(m_rmBundle, "RM_SA_FILTER_ANY_SHIFT");
        String dropDown = BidOptionsFilterUtil.makeSelectInput("shiftId", m_filter
                .getIDString("shiftId"), onChangeJS, getStringsPairDDOptions(
                m_shifts, anyLabel), DDWIDTH, title);

        String buddy = EMPTY;
        if( m_isWeeklyAuction ) {
	        // Create the checkbox/buddy.
	        String checkBox = HtmlBooleanCheckbox.makeInput("shiftIdMatchAll",
	                m_checkBoxLabel, "onFormChange(this);", m_filter
	                        .getBool("shiftIdMatchAll") ? true : false, false);
	        // Set the buddy to appear or not appear based on the drop down
	        // select menu value.
	        String budStyle = getBuddyStyle(DD_TYPE_ID, idToInteger(m_filter.getID("shiftId")),
	                BUDDY1_INDEX);
	        buddy = BidOptionsFilterUtil.wrapInSpan(checkBox, SHIFT_CHECKBOX_SPAN, budStyle);
        }
        String rightRow = BidOptionsFilterUtil.wrapInTable1Row2Col(STYLE1, new String[] {
                dropDown, buddy });
        m_shiftsContainerPC.addRow(title, rightRow);
    }

    /**
     * Create and add the shift length row to the container.
     */
    private void createShiftLengthRow() {
        // Create the dropdown menu.
    	String title = i18n(m_rmBundle, "RM_SA_FILTER_SHIFT_LENGTH");
        String onChangeJS = "onFormChange(this);showDDBuddyElems(this, "
            + SHIFT_LEN_VISIBLE_MAP + ", " + SHIFT_LEN_INVISIBLE_MAP + ")";
        String dropDown = BidOptionsFilterUtil.makeSelectInput("shiftLengthType", "" + m_filter.getInt("shiftLengthType"),
        		onChangeJS, getMinMaxDDOptions(m_anyLengthLabel,
                m_equalLabel, m_minLabel, m_maxLabel, m_betweenLabel),
                DDWIDTH, title);
        // Create the right side inputs (2 inputs, checkbox, 2 radio buttons).
        // First input/buddy
        resetInputPC(SHIFT_LEN_VAL1, 1);
        m_inputPC.setInputFieldDesc("RM_SA_FILTER_SHIFT_LENGTH",
                "com.obritix.web.rm.l10n.RmWebBundle");
        m_inputPC.setInputValue(getInputValue(m_filter.getFloat(SHIFT_LEN_VAL1)));
        String bud1Style = getBuddyStyle(DD_TYPE_LENGTH, m_filter.getInt("shiftLengthType"), BUDDY1_INDEX);
        m_inputPC.setStyle(bud1Style);
        m_inputPC.setTitle(i18n(m_rmBundle, "RM_SA_FILTER_NUMBER_OF_HOURS"));
        m_inputPC.setAriaLabel(m_hoursAriaLabel);
        m_inputPC.initForDisplay();
        String input1 = m_inputPC.getHtmlDisplay();

        // Second input/buddy
        resetInputPC(SHIFT_LEN_VAL2, 1);
        m_inputPC.setInputFieldDesc("RM_SA_FILTER_SHIFT_LENGTH",
                "com.obritix.web.rm.l10n.RmWebBundle");
        m_inputPC.setInputValue(getInputValue(m_filter.getFloat(SHIFT_LEN_VAL2)));
        String bud2Style = getBuddyStyle(DD_TYPE_LENGTH, m_filter.getInt("shiftLengthType"), BUDDY2_INDEX);
        m_inputPC.setStyle(bud2Style);
        m_inputPC.setTitle(i18n(m_rmBundle, "RM_SA_FILTER_MAX_NUMBER_OF_HOURS"));
        m_inputPC.initForDisplay();
        String input2 = m_inputPC.getHtmlDisplay();

        String inputsCol = input1
                + NBSP
                + BidOptionsFilterUtil.wrapInSpan(m_dashLabel, SHIFT_LEN_VAL2 + "_label", bud2Style)
                + NBSP + input2 + NBSP
                + BidOptionsFilterUtil.wrapInSpan(m_hoursLabel, SHIFT_LEN_VAL1 + "_label", bud1Style);

        // checkbox/buddy
        String buddy3 = EMPTY;
        if (m_isWeeklyAuction)
        {
	        String bud3Style = getBuddyStyle(DD_TYPE_LENGTH, m_filter.getInt("shiftLengthType"), BUDDY3_INDEX);
	        String checkBox = HtmlBooleanCheckbox.makeInput("shiftLengthMatchAll",
	                m_checkBoxLabel, "onFormChange(this);", m_filter
	                        .getBool("shiftLengthMatchAll") ? true : false, false);
	        buddy3 = BidOptionsFilterUtil.wrapInSpan(checkBox, SHIFT_LEN_CHECKBOX_SPAN, bud3Style);
        }
        // Now the 2 radio button/buddies.
        String defaultVal = "" + m_filter.getInt("shiftLengthUse");
        String bud4Style = getBuddyStyle(DD_TYPE_LENGTH, m_filter.getInt("shiftLengthType"), BUDDY4_INDEX);
        String leftStereo = BidOptionsFilterUtil.createRadio("shiftLengthUse", LENGTH_USE_ACTUAL_FV,
                m_actualShiftLengthLabel, defaultVal);
        String buddy4 = BidOptionsFilterUtil.wrapInSpan(leftStereo, SHIFT_LEN_USE_LEFT_SPAN,
                bud4Style);

        String bud5Style = getBuddyStyle(DD_TYPE_LENGTH, m_filter.getInt("shiftLengthType"), BUDDY5_INDEX);
        String rightStereo = BidOptionsFilterUtil.createRadio("shiftLengthUse", LENGTH_USE_PAID_TIME_FV,
                m_paidTimeOnlyLabel, defaultVal);
        String buddy5 = BidOptionsFilterUtil.wrapInSpan(rightStereo, SHIFT_LEN_USE_RIGHT_SPAN,
                bud5Style);

        // The array order sets cell placement: dropdown and inputs, then the two radios, then the
        // checkbox, which is empty when not weekly.
        String rightRow = BidOptionsFilterUtil.wrapInTable3Row2Col(STYLE4, new String[] {
                dropDown, inputsCol, buddy4, buddy5, buddy3 });
        m_shiftsContainerPC.addRow(title, rightRow);
    }

    /**
     * Create and add the shift start row to the container
     */
    private void createShiftsStartingRow() {
        // Create the dropdown menu.
    	String title = i18n(m_rmBundle, "RM_SA_FILTER_SHIFT_START");
        String onChangeJS = "onFormChange(this);showDDBuddyElems(this, "
            + SHIFT_START_VISIBLE_MAP + ", " + SHIFT_START_INVISIBLE_MAP + ")";
        String dropDown = BidOptionsFilterUtil.makeSelectInput("shiftStartType", "" + m_filter.getInt("shiftStartType"),
        		onChangeJS, getMinMaxDDOptions(m_anyTimeLabel,
                m_atLabel, m_notBeforeLabel, m_notAfterLabel, m_betweenLabel),
                DDWIDTH, title);
        // Create the right side inputs (1 time input, time range input,
        // 1 checkbox).
        // First input/buddy
        String bud1Style = getBuddyStyle(DD_TYPE_TIME, m_filter.getInt("shiftStartType"), BUDDY1_INDEX);
        // The filter stores times in minutes. The picker is given minutes times 60, presumably
        // seconds; for example, 510 minutes (08:30) becomes 30600. An unset (-1) value is shown as
        // midnight.
        m_shiftStartTime.setTime(getTime(m_filter.getInt("shiftStart1")) * 60);
        String buddy1 = BidOptionsFilterUtil.wrapInSpan(m_shiftStartTime.getHtmlDisplay(),
                SHIFT_START_TIME_SPAN, bud1Style);
        // Second input/buddy
        String bud2Style = getBuddyStyle(DD_TYPE_TIME, m_filter.getInt("shiftStartType"), BUDDY2_INDEX);
        // The range start shares shiftStart1 with the single picker. The selected type decides
        // which one is written back on post.
        m_shiftStartRange.getStartTimePickerPC().setTime(getTime(m_filter.getInt("shiftStart1")) * 60);
        m_shiftStartRange.getEndTimePickerPC().setTime(getTime(m_filter.getInt("shiftStart2")) * 60);
        String buddy2 = BidOptionsFilterUtil.wrapInSpan(m_shiftStartRange.getHtmlDisplay(),
                SHIFT_START_RANGE_SPAN, bud2Style);
        // checkbox/buddy
        String buddy3 = EMPTY;
        if( m_isWeeklyAuction ) {
	        String bud3Style = getBuddyStyle(DD_TYPE_TIME, m_filter.getInt("shiftStartType"), BUDDY3_INDEX);
	        String checkBox = HtmlBooleanCheckbox.makeInput("shiftStartMatchAll",
	                m_checkBoxLabel, "onFormChange(this);", m_filter
	                        .getBool("shiftStartMatchAll") ? true : false, false);
	        buddy3 = BidOptionsFilterUtil.wrapInSpan(checkBox, SHIFT_START_CHECKBOX_SPAN,
	                bud3Style);
        }
        String rightRow = BidOptionsFilterUtil.wrapInTable1Row3Col(STYLE1, new String[] {
                dropDown, buddy1 + buddy2, buddy3 });
        m_shiftsContainerPC.addRow(title, rightRow);
    }

    /**
     * Create and add the shift end row to the container.
     */
    private void createShiftsEndingRow() {
        // Create the dropdown menu.
    	String title = i18n(m_rmBundle, "RM_SA_FILTER_SHIFT_END");
        String onChangeJS = "onFormChange(this);showDDBuddyElems(this, "
            + SHIFT_END_VISIBLE_MAP + ", " + SHIFT_END_INVISIBLE_MAP + ")";
        String dropDown = BidOptionsFilterUtil.makeSelectInput("shiftEndType", "" + m_filter.getInt("shiftEndType"),
        		onChangeJS, getMinMaxDDOptions(m_anyTimeLabel,
                m_atLabel, m_notBeforeLabel, m_notAfterLabel, m_betweenLabel),
                DDWIDTH, title);
        // Create the right side inputs (1 time input, time range input,
        // 1 checkbox).
        // First input/buddy
        String bud1Style = getBuddyStyle(DD_TYPE_TIME, m_filter.getInt("shiftEndType"), BUDDY1_INDEX);
        m_shiftEndTime.setTime(getTime(m_filter.getInt("shiftEnd1")) * 60);
        String buddy1 = BidOptionsFilterUtil.wrapInSpan(m_shiftEndTime.getHtmlDisplay(),
                SHIFT_END_TIME_SPAN, bud1Style);
        // Second input/buddy
        String bud2Style = getBuddyStyle(DD_TYPE_TIME, m_filter.getInt("shiftEndType"), BUDDY2_INDEX);
        m_shiftEndRange.getStartTimePickerPC().setTime(getTime(m_filter.getInt("shiftEnd1")) * 60);
        m_shiftEndRange.getEndTimePickerPC().setTime(getTime(m_filter.getInt("shiftEnd2")) * 60);
        String buddy2 = BidOptionsFilterUtil.wrapInSpan(m_shiftEndRange.getHtmlDisplay(),
                SHIFT_END_RANGE_SPAN, bud2Style);
        // Checkbox/buddy
        String buddy3 = EMPTY;
        if( m_isWeeklyAuction ) {
	        String bud3Style = getBuddyStyle(DD_TYPE_TIME, m_filter.getInt(
	        		"shiftEndType"), BUDDY3_INDEX);
	        String checkBox = HtmlBooleanCheckbox.makeInput("shiftEndMatchAll",
	                m_checkBoxLabel, "onFormChange(this);", m_filter
	                        .getBool("shiftEndMatchAll") ? true : false, false);
	        buddy3 = BidOptionsFilterUtil.wrapInSpan(checkBox, SHIFT_END_CHECKBOX_SPAN,
	                bud3Style);
        }
        String rightRow = BidOptionsFilterUtil.wrapInTable1Row3Col(STYLE1, new String[] {
                dropDown, buddy1 + buddy2, buddy3 });
        m_shiftsContainerPC.addRow(title, rightRow);
    }

    /**
     * Initialize the activities container.
     *  
     */
    private void initActivitiesContainer() {
    	// Initialize the container and it's rows.
        m_activitiesContainerPC = createFormPC("activitiesContainer");
        String title = i18n(m_rmBundle, "RM_SA_FILTER_ACTIVITIES");
        m_activitiesContainerPC.setTitle(title);
        if (isAccessibilityComplianceMode()) {
        	m_activitiesContainerPC.setWrapperAriaLabel (title + i18n(m_rmBundle, "RM_SA_FILTER_REGION_DESC"));
        }
        // There are two sections, each with a header and rows handcoded within
        // a single table inside a page fragment, each row isn't a table 'row'.
        // Therefore the sections are added via the Collapsible2ColFormPC.addRow
        // method.

        // Create the first activity section rows.
        String activity1NameRow = createActivity1NameRow();
        String activity1LengthRow = createActivity1LengthRow();
        String activity1StartRow = createActivity1StartRow();

        // Combine the rows in a single table within a table and add to the
        // container.
        String activity1Group = BidOptionsFilterUtil.wrapInTable4Row1Col(STYLE2, new String[] {
                activity1NameRow, activity1LengthRow, activity1StartRow, NBSP });
        String rowHeader1 = getActivityRowHeader();
        m_activitiesContainerPC.addRow(rowHeader1, activity1Group);

        // Create the second activity section rows.
        String activity2NameRow = createActivity2NameRow();
        String activity2LengthRow = createActivity2LengthRow();
        String activity2StartRow = createActivity2StartRow();

        // Combine the rows in a single table within a table and add to the
        // container.
        String activity2Group = BidOptionsFilterUtil.wrapInTable3Row1Col(STYLE2, new String[] {
                activity2NameRow, activity2LengthRow, activity2StartRow });
        String rowHeader2 = getActivityRowHeader();
        m_activitiesContainerPC.addRow(rowHeader2, activity2Group);
    }

    /**
     * Create and return the first activity ID/name row.
     * 
     * @return
     */
    private String createActivity1NameRow() {
        // Create the dropdown menu.
    	String title = i18n(m_rmBundle, "RM_SA_FILTER_FIRST_ACTIVITY_NAME");
        // This span id is a literal here and again in the wrapInSpan call below. Both must match
        // exactly.
        String buddyList = BidOptionsFilterUtil.toJSArray(new String[] { "ACTIVITY1_ID_CHECKBOX_SPAN" });
        String onChangeJS = "onFormChange(this);";
        if( m_isWeeklyAuction ) {
        	onChangeJS += "showSimpleDDBuddyElems(this, " + buddyList + ")";
        }
        String dropDown = BidOptionsFilterUtil.makeSelectInput("activity1Id", m_filter
                .getIDString("activity1Id"), onChangeJS, getActivityDDOptions(), DDWIDTH, title);

        String buddy = EMPTY;
        if( m_isWeeklyAuction ) {
        // Create the checkbox/buddy.
	        String synchJS = getCheckboxSynchJS("activity1LengthMatchAll", "activity1StartMatchAll");
	        // When weekly, the three match-all checkboxes for an activity are kept in step, so
	        // checking one checks its name, length and start siblings.
	        String checkBox = HtmlBooleanCheckbox.makeInput("activity1IdMatchAll",
	                m_checkBoxLabel, synchJS, m_filter
	                        .getBool("activity1IdMatchAll") ? true : false, false);
	        // Set the buddy to appear or not appear based on the drop down
	        // select menu value.
	        String budStyle = getBuddyStyle(DD_TYPE_ID, idToInteger(m_filter.getID("activity1Id")),
	                0);
	        buddy = BidOptionsFilterUtil.wrapInSpan(checkBox, "ACTIVITY1_ID_CHECKBOX_SPAN", budStyle);
        }    
        return BidOptionsFilterUtil.wrapInTable1Row2Col(STYLE1, new String[] { dropDown, buddy });
    }

    /**
     * Create and return the first activity length row.
     * 
     * @return
     */
    private String createActivity1LengthRow() {
        // Create the dropdown menu.
        String lengthLabel = i18n(m_rmBundle, "RM_SA_FILTER_ACTIVITY_LENGTH");
        String onChangeJS = "onFormChange(this);showDDBuddyElems(this, "
            + ACTIVITY1_LEN_VISIBLE_MAP + ", " + ACTIVITY1_LEN_INVISIBLE_MAP + ")";
        String dropDown = BidOptionsFilterUtil.makeSelectInput("activity1LengthType",
                "" + m_filter.getInt("activity1LengthType"), onChangeJS, getMinMaxDDOptions(m_anyLengthLabel,
                m_equalLabel, m_minLabel, m_maxLabel, m_betweenLabel),
                DDWIDTH, lengthLabel);
        // Create the right two side-by-side inputs fields.
        // First input/buddy
        resetInputPC(ACTIVITY1_LEN_VAL1, 1);
        m_inputPC.setInputFieldDesc("RM_SA_FILTER_ACTIVITY_LENGTH",
                "com.obritix.web.rm.l10n.RmWebBundle");
        m_inputPC.setInputValue(getInputValue(m_filter.getFloat(ACTIVITY1_LEN_VAL1)));
        String bud1Style = getBuddyStyle(DD_TYPE_LENGTH, m_filter.getInt("activity1LengthType"), BUDDY1_INDEX);
        m_inputPC.setStyle(bud1Style);
        m_inputPC.setTitle(i18n(m_rmBundle, "RM_SA_FILTER_NUMBER_OF_HOURS"));
        m_inputPC.setAriaLabel(m_hoursAriaLabel);
        m_inputPC.initForDisplay();
        String input1 = m_inputPC.getHtmlDisplay();

        // Second input/buddy
        resetInputPC(ACTIVITY1_LEN_VAL2, 1);
        m_inputPC.setInputFieldDesc("RM_SA_FILTER_ACTIVITY_LENGTH",
                "com.obritix.web.rm.l10n.RmWebBundle");
        m_inputPC.setInputValue(getInputValue(m_filter.getFloat(ACTIVITY1_LEN_VAL2)));
        String bud2Style = getBuddyStyle(DD_TYPE_LENGTH, m_filter.getInt("activity1LengthType"), BUDDY2_INDEX);
        m_inputPC.setStyle(bud2Style);
        m_inputPC.setTitle(i18n(m_rmBundle, "RM_SA_FILTER_MAX_NUMBER_OF_HOURS"));
        m_inputPC.initForDisplay();
        String input2 = m_inputPC.getHtmlDisplay();
        String inputsCol = input1
                + NBSP
                + BidOptionsFilterUtil.wrapInSpan(m_dashLabel, ACTIVITY1_LEN_VAL2 + "_label", bud2Style)
                + NBSP + input2 + NBSP
                + BidOptionsFilterUtil.wrapInSpan(m_hoursLabel, ACTIVITY1_LEN_VAL1 + "_label", bud1Style);

        String buddy3 = EMPTY;
        if( m_isWeeklyAuction ) {
	        String bud3Style = getBuddyStyle(DD_TYPE_LENGTH, m_filter
	                .getInt("activity1LengthType"), BUDDY3_INDEX);
	        String synchJS = getCheckboxSynchJS("activity1IdMatchAll", "activity1StartMatchAll");
	        // Create the "match all" checkbox.
	        String checkBox = HtmlBooleanCheckbox.makeInput("activity1LengthMatchAll",
	                m_checkBoxLabel, synchJS, m_filter
	                        .getBool("activity1LengthMatchAll") ? true : false, false);
	        buddy3 = BidOptionsFilterUtil.wrapInSpan(checkBox, ACTIVITY1_LEN_CHECKBOX_SPAN, bud3Style);
        }
        // buddy3 is placed in the second row. The fourth cell is left empty because activity
        // lengths have no actual/paid radios.
        return BidOptionsFilterUtil.wrapInTable2Row2Col(STYLE4, new String[] { dropDown,
                inputsCol, buddy3, EMPTY });
    }

    /**
     * Create and return the first activity start row.
     * 
     * @return
     */
    private String createActivity1StartRow() {
        // Create the dropdown menu.
    	String startLabel = i18n(m_rmBundle, "RM_SA_FILTER_ACTIVITY_START");
        String onChangeJS = "onFormChange(this);showDDBuddyElems(this, "
            + ACTIVITY1_START_VISIBLE_MAP + ", " + ACTIVITY1_START_INVISIBLE_MAP + ")";
        String dropDown = BidOptionsFilterUtil.makeSelectInput("activity1StartType",
                "" + m_filter.getInt("activity1StartType"), onChangeJS, getMinMaxDDOptions(
                m_anyTimeLabel, m_atLabel, m_notBeforeLabel, m_notAfterLabel, m_betweenLabel),
                DDWIDTH, startLabel);
        // Create the right side inputs (1 time input, time range input,
        // 1 checkbox).
        // First input/buddy
        String bud1Style = getBuddyStyle(DD_TYPE_TIME, m_filter.getInt("activity1StartType"), BUDDY1_INDEX);
        m_activity1StartTime.setTime(getTime(m_filter.getInt("activity1Start1")) * 60);
        String buddy1 = BidOptionsFilterUtil.wrapInSpan(m_activity1StartTime.getHtmlDisplay(),
                ACTIVITY1_START_TIME_SPAN, bud1Style);
        // Second input/buddy
        String bud2Style = getBuddyStyle(DD_TYPE_TIME, m_filter.getInt("activity1StartType"), BUDDY2_INDEX);
        m_activity1StartRange.getStartTimePickerPC().setTime(getTime(m_filter
                .getInt("activity1Start1")) * 60);
        m_activity1StartRange.getEndTimePickerPC().setTime(getTime(m_filter.getInt("activity1Start2")) * 60);
        String buddy2 = BidOptionsFilterUtil.wrapInSpan(m_activity1StartRange
                .getHtmlDisplay(), ACTIVITY1_START_RANGE_SPAN, bud2Style);
        // checkbox/buddy
        String buddy3 = EMPTY;
        if( m_isWeeklyAuction ) {
	        String bud3Style = getBuddyStyle(DD_TYPE_TIME, m_filter
	                .getInt("activity1StartType"), BUDDY3_INDEX);
	        String synchJS = getCheckboxSynchJS("activity1IdMatchAll", "activity1LengthMatchAll");
	        String checkBox = HtmlBooleanCheckbox.makeInput("activity1StartMatchAll",
	                m_checkBoxLabel, synchJS, m_filter
	                        .getBool("activity1StartMatchAll") ? true : false, false);
	        buddy3 = BidOptionsFilterUtil.wrapInSpan(checkBox, ACTIVITY1_START_CHECKBOX_SPAN,
	                bud3Style);
        }
        return BidOptionsFilterUtil.wrapInTable1Row3Col(STYLE1, new String[] { dropDown,
                buddy1 + buddy2, buddy3 });
    }

    /**
     * Create and return the second activity ID/name row.
     * 
     * @return
     */
    private String createActivity2NameRow() {
        // Create the dropdown menu.
    	String title = i18n(m_rmBundle, "RM_SA_FILTER_SECOND_ACTIVITY_NAME");
        String buddyList = BidOptionsFilterUtil.toJSArray(new String[] { "ACTIVITY2_ID_CHECKBOX_SPAN" });
        String onChangeJS = "onFormChange(this);";
        if( m_isWeeklyAuction ) {
        	onChangeJS += "showSimpleDDBuddyElems(this, " + buddyList + ")";
        }
        String dropDown = BidOptionsFilterUtil.makeSelectInput("activity2Id", m_filter
                .getIDString("activity2Id"), onChangeJS, getActivityDDOptions(), DDWIDTH, title);

        String buddy = EMPTY;
        if( m_isWeeklyAuction ) {
        // Create the checkbox/buddy.
	        String synchJS = getCheckboxSynchJS("activity2LengthMatchAll", "activity2StartMatchAll");
	        String checkBox = HtmlBooleanCheckbox.makeInput("activity2IdMatchAll",
	                m_checkBoxLabel, synchJS, m_filter
	                        .getBool("activity2IdMatchAll") ? true : false, false);
	        // Set the buddy to appear or not appear based on the drop down
	        // select menu value.
	        String budStyle = getBuddyStyle(DD_TYPE_ID, idToInteger(m_filter.getID("activity2Id")),
	                0);
	        buddy = BidOptionsFilterUtil.wrapInSpan(checkBox, "ACTIVITY2_ID_CHECKBOX_SPAN", budStyle);
        }
        return BidOptionsFilterUtil.wrapInTable1Row2Col(STYLE1, new String[] { dropDown, buddy });
    }

    /**
     * Create and return the second activity length row.
     * 
     * @return
     */
    private String createActivity2LengthRow() {
        // Create the dropdown menu.
        String lengthLabel = i18n(m_rmBundle, "RM_SA_FILTER_ACTIVITY_LENGTH");
        String onChangeJS = "onFormChange(this);showDDBuddyElems(this, "
            + ACTIVITY2_LEN_VISIBLE_MAP + ", " + ACTIVITY2_LEN_INVISIBLE_MAP + ")";
        String dropDown = BidOptionsFilterUtil.makeSelectInput("activity2LengthType",
                "" + m_filter.getInt("activity2LengthType"), onChangeJS, getMinMaxDDOptions(m_anyLengthLabel,
                m_equalLabel, m_minLabel, m_maxLabel, m_betweenLabel), DDWIDTH,
                lengthLabel);
        // Create the right two side-by-side inputs fields.
        // First input/buddy
        resetInputPC(ACTIVITY2_LEN_VAL1, 1);
        m_inputPC.setInputFieldDesc("RM_SA_FILTER_ACTIVITY_LENGTH",
                "com.obritix.web.rm.l10n.RmWebBundle");
        m_inputPC.setInputValue(getInputValue(m_filter.getFloat(ACTIVITY2_LEN_VAL1)));
        String bud1Style = getBuddyStyle(DD_TYPE_LENGTH, m_filter.getInt("activity2LengthType"), BUDDY1_INDEX);
        m_inputPC.setStyle(bud1Style);
        m_inputPC.setTitle(i18n(m_rmBundle, "RM_SA_FILTER_NUMBER_OF_HOURS"));
        m_inputPC.setAriaLabel(m_hoursAriaLabel);
        m_inputPC.initForDisplay();
        String input1 = m_inputPC.getHtmlDisplay();

        // Second input/buddy
        resetInputPC(ACTIVITY2_LEN_VAL2, 1);
        m_inputPC.setInputFieldDesc("RM_SA_FILTER_ACTIVITY_LENGTH",
                "com.obritix.web.rm.l10n.RmWebBundle");
        m_inputPC.setInputValue(getInputValue(m_filter.getFloat(ACTIVITY2_LEN_VAL2)));
        String bud2Style = getBuddyStyle(DD_TYPE_LENGTH, m_filter.getInt("activity2LengthType"), BUDDY2_INDEX);
        m_inputPC.setStyle(bud2Style);
        m_inputPC.setTitle(i18n(m_rmBundle, "RM_SA_FILTER_MAX_NUMBER_OF_HOURS"));
        m_inputPC.initForDisplay();
        String input2 = m_inputPC.getHtmlDisplay();
        String inputsCol = input1
                + NBSP
                + BidOptionsFilterUtil.wrapInSpan(m_dashLabel, ACTIVITY2_LEN_VAL2 + "_label", bud2Style)
                + NBSP + input2 + NBSP
                + BidOptionsFilterUtil.wrapInSpan(m_hoursLabel, ACTIVITY2_LEN_VAL1 + "_label", bud1Style);

        String buddy3 = EMPTY;
        if( m_isWeeklyAuction ) {
	        String bud3Style = getBuddyStyle(DD_TYPE_LENGTH, m_filter
	                .getInt("activity2LengthType"), BUDDY3_INDEX);
	        String synchJS = getCheckboxSynchJS("activity2IdMatchAll", "activity2StartMatchAll");
	        // Create the "match all" checkbox.
	        String checkBox = HtmlBooleanCheckbox.makeInput("activity2LengthMatchAll",
	                m_checkBoxLabel, synchJS, m_filter
	                        .getBool("activity2LengthMatchAll") ? true : false, false);
	        buddy3 = BidOptionsFilterUtil.wrapInSpan(checkBox, ACTIVITY2_LEN_CHECKBOX_SPAN, bud3Style);
        }
        return BidOptionsFilterUtil.wrapInTable2Row2Col(STYLE4, new String[] { dropDown,
                inputsCol, buddy3, EMPTY });
    }

    /**
     * Create and return the second activity start row.
     * 
     * @return
     */
    private String createActivity2StartRow() {
        // Create the dropdown menu.
    	String startLabel = i18n(m_rmBundle, "RM_SA_FILTER_ACTIVITY_START");
        String onChangeJS = "onFormChange(this);showDDBuddyElems(this, "
            + ACTIVITY2_START_VISIBLE_MAP + ", " + ACTIVITY2_START_INVISIBLE_MAP + ")";
        String dropDown = BidOptionsFilterUtil.makeSelectInput("activity2StartType",
                "" + m_filter.getInt("activity2StartType"), onChangeJS, getMinMaxDDOptions(
                m_anyTimeLabel, m_atLabel, m_notBeforeLabel, m_notAfterLabel, m_betweenLabel),
                DDWIDTH, startLabel);
        // Create the right side inputs (1 time input, time range input,
        // 1 checkbox).
        // First input/buddy
        String bud1Style = getBuddyStyle(DD_TYPE_TIME, m_filter.getInt("activity2StartType"), BUDDY1_INDEX);
        m_activity2StartTime.setTime(getTime(m_filter.getInt("activity2Start1")) * 60);
        String buddy1 = BidOptionsFilterUtil.wrapInSpan(m_activity2StartTime.getHtmlDisplay(),
                ACTIVITY2_START_TIME_SPAN, bud1Style);
        // Second input/buddy
        String bud2Style = getBuddyStyle(DD_TYPE_TIME, m_filter.getInt("activity2StartType"), BUDDY2_INDEX);
        m_activity2StartRange.getStartTimePickerPC().setTime(getTime(m_filter
                .getInt("activity2Start1")) * 60);
        m_activity2StartRange.getEndTimePickerPC().setTime(getTime(m_filter.getInt("activity2Start2")) * 60);
        String buddy2 = BidOptionsFilterUtil.wrapInSpan(m_activity2StartRange
                .getHtmlDisplay(), ACTIVITY2_START_RANGE_SPAN, bud2Style);
        // checkbox/buddy
        String buddy3 = EMPTY;
        if( m_isWeeklyAuction ) {
	        String bud3Style = getBuddyStyle(DD_TYPE_TIME, m_filter
	                .getInt("activity2StartType"), BUDDY3_INDEX);
	        String synchJS = getCheckboxSynchJS("activity2IdMatchAll", "activity2LengthMatchAll");
	        String checkBox = HtmlBooleanCheckbox.makeInput("activity2StartMatchAll",
	                m_checkBoxLabel, synchJS, m_filter
	                        .getBool("activity2StartMatchAll") ? true : false, false);
	        buddy3 = BidOptionsFilterUtil.wrapInSpan(checkBox, ACTIVITY2_START_CHECKBOX_SPAN,
	                bud3Style);
        }
        return BidOptionsFilterUtil.wrapInTable1Row3Col(STYLE1, new String[] { dropDown,
                buddy1 + buddy2, buddy3 });
    }

    /**
     * Create and return the activity row header.
     * 
     * @return
     */
    private String getActivityRowHeader() {

        // This buffer is never used. The header is built by the wrapInTable3Row1Col call.
        StringBuffer activityHeaderRow = new StringBuffer(100);
        String nameLabel = i18n(m_rmBundle, "RM_SA_FILTER_ACTIVITY_NAME");
        String lengthLabel = i18n(m_rmBundle, "RM_SA_FILTER_ACTIVITY_LENGTH");
        String startLabel = i18n(m_rmBundle, "RM_SA_FILTER_ACTIVITY_START");
        return BidOptionsFilterUtil.wrapInTable3Row1Col(STYLE3, new String[] { nameLabel,
                lengthLabel, startLabel });
    }

    /**
     * Initialize the skills container.
     *  
     */
    private void initSkillsContainer() {

        m_skillsContainerPC = createFormPC("skillsContainer");
        // This box is rendered with a single labeled row, therefore no 'header' is used.
        if (isAccessibilityComplianceMode()) {
        	m_skillsContainerPC.setWrapperAriaLabel (m_skillsForShiftLabel);
        }      
        String title = i18n(m_rmBundle, "RM_SA_FILTER_SKILLS");
        m_skillsContainerPC.setTitle(title);
        m_skillsContainerPC.addRow(m_skillsForShiftLabel, createSkillsRow());
    }

    /**
     * Create and return the skills row.
     * 
     * @return
     */
    private String createSkillsRow() {
        // Initialize and create the assignment box.
        initSkillsAssignmentBox();
        String defaultVal =  "" + m_filter.getInt("skillsMatchType");
        String radio1 = BidOptionsFilterUtil.createRadio("skillsMatchType",
                SKILLS_MATCH_AT_LEAST_FV, m_skillsMatchAtLeastLabel, defaultVal);
        String radio2 = BidOptionsFilterUtil.createRadio("skillsMatchType",
                SKILLS_MATCH_AT_MOST_FV, m_skillsMatchAtMostLabel, defaultVal);
        String radio3 = BidOptionsFilterUtil.createRadio("skillsMatchType",
                SKILLS_MATCH_EXACT_FV, m_skillsMatchExactlyLabel, defaultVal);
        String assignmentBoxString = BidOptionsFilterUtil.wrapInTable4Row1Col(STYLE2,
                new String[] { m_skillsAssignmentBox.getHtmlDisplay(), radio1, radio2, radio3 });
        // For bidder-only mode the box is still rendered but hidden, so its right list still posts
        // back on save, and a read-only list of skill names is shown instead.
        if (m_isShowBidderSkillsOnly) { // hide the box and show the skill names instead.
            assignmentBoxString = BidOptionsFilterUtil.wrapInSpan(assignmentBoxString,
                    "HIDDEN_ASSIGN_BOX", "display:none");
        	// The names are always introduced with the "at most" label, whatever match type is
        	// stored.
        	assignmentBoxString += SPACE + getSkillNames(m_skillsMatchAtMostLabel);
        }
        return assignmentBoxString;
    }
    
    /**
     * Get the skill names from the assignment list to Display.
     * @param descriptionString
     * @return
     */
    private String getSkillNames(String descriptionString) {
    	StringBuffer skillNames = new StringBuffer(100);
    	skillNames.append(descriptionString).append(":");
    	
    	Collection skills = m_skillsAssignmentBox.getRightListPC().getData();
		if( skills != null && skills.size() > 0) {
			skillNames.append("<UL>");
			Iterator it = skills.iterator();
			while( it.hasNext()) {
				DefaultNodeData node = (DefaultNodeData) it.next();
				skillNames.append("<LI>").append(node.getName());
			}
			skillNames.append("</UL>");
		} else {
			// The empty case leaves the list unclosed. The browser closes the <UL>.
			skillNames.append("<UL>");
			skillNames.append("<LI>").append(m_noneLabel).append("</LI>"); 
		}
		return skillNames.toString();
    }

    /**
     * Initialize the skills assignment box with the available skill values.
     * This will be called on page generation (after a reload) in order to
     * render the box correctly.
     */
    private void initSkillsAssignmentBox() {
        // The box is set up again on each render because its lists depend on the filter's current
        // skills.
        m_skillsAssignmentBox.setLeftTitle(m_assignBoxLeftLabel + ":");
        m_skillsAssignmentBox.setRightTitle(m_assignBoxRightLabel + ":");
        m_skillsAssignmentBox.setItemCount(ASSIGNMENT_BOX_ENTRIES);
        m_skillsAssignmentBox.setMultiRowSelectable(true);
        m_skillsAssignmentBox.setShowMoveButtons(false);

        try {
        	// Set the left and right lists.
            ArrayList mappedSkillsList = new ArrayList(0);
            // Populate right column with the skill IDs if attribute is set.
            Collection mappedSkillIDsList = m_filter.getList("skills");
            // With no stored skills the right list keeps its current data and mappedSkillsList
            // stays empty, so nothing is removed from the left list.
            if (mappedSkillIDsList == null) {
                mappedSkillIDsList = new ArrayList(0);
            }
            else {
            	// Convert into nodes.
            	mappedSkillsList = new ArrayList(SkillModelHandler.getSkillsByIDs(mappedSkillIDsList));
                ArrayList mappedSkillsNodes = makeSkillAssignmentNodeList(mappedSkillsList);
                m_skillsAssignmentBox.getRightListPC().setData(mappedSkillsNodes);
            }
            ArrayList availableSkillsList = getAvailableSkillsList();
            availableSkillsList.removeAll(mappedSkillsList);
            
            // Sort the left list.
            Comparator skillsComparator = new Comparator() {

                @Override
                public int compare(Object skillA, Object skillB) {
                    // Sort on name.
                	return ((Skill) skillA).getName().compareToIgnoreCase(
                            ((Skill) skillB).getName());
                }
            };            
            Collections.sort(availableSkillsList, skillsComparator);
            ArrayList availableSkillsNodes = makeSkillAssignmentNodeList(availableSkillsList);
            m_skillsAssignmentBox.getLeftListPC().setData(availableSkillsNodes);
        } catch (Exception ex) {
            handleUnableToLoadDataError(log, ex);
        }
    }

    // Getters and setters of the model's fields.

    /**
     * @return Filter.
     */
    public BidOptionsFilter getFilter() {

        return m_filter;
    }

    /**
     * @param id.
     */
    public void setShiftId(String id) {

        // "UNDEFINED" (the Any option) removes the key. Any other value must parse as an int, or
        // NumberFormatException is thrown.
        if (id.equals(UNDEFINED_FV))
            m_filter.remove("shiftId");
        else
            m_filter.put("shiftId", new ID(Integer.parseInt(id)));
    }

    /**
     * @param value.
     */
    public void setShiftIdMatchAll(boolean value) {

        m_filter.put("shiftIdMatchAll", new Boolean(value));
    }

    /**
     * @param id.
     */
    public void setWorkPatternId(String id) {

        if (id.equals(UNDEFINED_FV))
            m_filter.remove("workPatternId");
        else
            m_filter.put("workPatternId", new ID(Integer.parseInt(id)));
    }

    /**
     * @param value.
     */
    public void setAvailability(int value) {

        m_filter.put("availability", new Integer(value));
    }

    /**
     * @param value.
     */
    public void setAvailabilityValue1(int value) {

        m_filter.put(AVAIL_VAL1, new Integer(value));
    }

    /**
     * @param value.
     */
    public void setAvailabilityValue2(int value) {

        m_filter.put(AVAIL_VAL2, new Integer(value));
    }

    /**
     * @param value.
     */
    public void setScheduleLengthType(int value) {

        m_filter.put("scheduleLengthType", new Integer(value));
    }

    /**
     * @param value.
     */
    public void setScheduleLengthValue1(float value) {

        m_filter.put(SCHED_LEN_VAL1, new Float(value));
    }

    /**
     * @param value.
     */
    public void setScheduleLengthValue2(float value) {

        m_filter.put(SCHED_LEN_VAL2, new Float(value));
    }

    /**
     * @param value.
     */
    public void setScheduleLengthUse(int value) {

        m_filter.put("scheduleLengthUse", new Integer(value));
    }

    /**
     * @param value.
     */
    public void setShiftLengthType(int value) {

        m_filter.put("shiftLengthType", new Integer(value));
    }

    /**
     * @param value.
     */
    public void setShiftLengthValue1(float value) {

        m_filter.put(SHIFT_LEN_VAL1, new Float(value));
    }

    /**
     * @param value.
     */
    public void setShiftLengthValue2(float value) {

        m_filter.put(SHIFT_LEN_VAL2, new Float(value));
    }

    /**
     * @param value.
     */
    public void setShiftLengthUse(int value) {

        m_filter.put("shiftLengthUse", new Integer(value));
    }

    /**
     * @param value.
     */
    public void setShiftLengthMatchAll(boolean value) {

        m_filter.put("shiftLengthMatchAll", new Boolean(value));
    }

    /**
     * @param value.
     */
    public void setShiftStartType(int value) {

        m_filter.put("shiftStartType", new Integer(value));
    }

    /**
     * @param value.
     */
    public void setShiftStartMatchAll(boolean value) {

        m_filter.put("shiftStartMatchAll", new Boolean(value));
    }

    /**
     * @param value.
     */
    public void setShiftEndType(int value) {

        m_filter.put("shiftEndType", new Integer(value));
    }

    /**
     * @param value.
     */
    public void setShiftEndMatchAll(boolean value) {

        m_filter.put("shiftEndMatchAll", new Boolean(value));
    }

    /**
     * @param id.
     */
    public void setActivity1Id(String id) {

        if (id.equals(UNDEFINED_FV))
            m_filter.remove("activity1Id");
        else
            m_filter.put("activity1Id", new ID(Integer.parseInt(id)));
    }

    /**
     * @param value.
     */
    public void setActivity1LengthType(int value) {

        m_filter.put("activity1LengthType", new Integer(value));
    }

    /**
     * @param value.
     */
    public void setActivity1LengthValue1(float value) {

        m_filter.put(ACTIVITY1_LEN_VAL1, new Float(value));
    }

    /**
     * @param value.
     */
    public void setActivity1LengthValue2(float value) {
        m_filter.put(ACTIVITY1_LEN_VAL2, new Float(value));
    }

    /**
     * @param value.
     */
    public void setActivity1LengthMatchAll(boolean value) {

        m_filter.put("activity1LengthMatchAll", new Boolean(value));
    }

    /**
     * @param value.
     */
    public void setActivity1StartType(int value) {

        m_filter.put("activity1StartType", new Integer(value));
    }

    /**
     * @param value.
     */
    public void setActivity1IdMatchAll(boolean value) {

        m_filter.put("activity1IdMatchAll", new Boolean(value));
    }

    /**
     * @param value.
     */
    public void setActivity1StartMatchAll(boolean value) {

        m_filter.put("activity1StartMatchAll", new Boolean(value));
    }

    /**
     * @param id.
     */
    public void setActivity2Id(String id) {

        if (id.equals(UNDEFINED_FV))
            m_filter.remove("activity2Id");
        else
            m_filter.put("activity2Id", new ID(Integer.parseInt(id)));
    }

    /**
     * @param value.
     */
    public void setActivity2LengthType(int value) {

        m_filter.put("activity2LengthType", new Integer(value));
    }

    /**
     * @param value.
     */
    public void setActivity2LengthValue1(float value) {

        m_filter.put(ACTIVITY2_LEN_VAL1, new Float(value));
    }

    /**
     * @param value.
     */
    public void setActivity2LengthValue2(float value) {

        m_filter.put(ACTIVITY2_LEN_VAL2, new Float(value));
    }

    /**
     * @param value.
     */
    public void setActivity2LengthMatchAll(boolean value) {

        m_filter.put("activity2LengthMatchAll", new Boolean(value));
    }

    /**
     * @param value.
     */
    public void setActivity2StartType(int value) {

        m_filter.put("activity2StartType", new Integer(value));
    }

    /**
     * @param value.
     */
    public void setActivity2IdMatchAll(boolean value) {

        m_filter.put("activity2IdMatchAll", new Boolean(value));
    }

    /**
     * @param value.
     */
    public void setActivity2StartMatchAll(boolean value) {

        m_filter.put("activity2StartMatchAll", new Boolean(value));
    }

    /**
     * @param value.
     */
    public void setSkillsMatchType(int value) {

        m_filter.put("skillsMatchType", new Integer(value));
    }

    /**
     * @param id.
     */
    public void setAuctionID(int id) {

        m_auctionID = new ID(id);
    }

    /**
     * @param id.
     */
    public void setBidderID(int id) {

        m_bidderID = new ID(id);
    }

    /**
     * @return auctionID
     */
    public int getAuctionID() {

        // -1 means no auction ID has been set.
        return m_auctionID == null ? -1 : m_auctionID.toInt();
    }

    /**
     * @return bidderID
     */
    public int getBidderID() {

        return m_bidderID == null ? -1 : m_bidderID.toInt();
    }

    /**
     * Extract the shift start time parameters and store in the m_filter
     * object in the model. The extract will depend on the selected dropdown
     * menu option.
     */
    private void extractShiftStartParams() {

        int shiftStartType = m_filter.getInt("shiftStartType");

        if (shiftStartType == DD_TYPE_ID
                || shiftStartType == DD_TYPE_LENGTH
                || shiftStartType == DD_TYPE_TIME) {
            // DD_TYPE_ID, DD_TYPE_LENGTH and DD_TYPE_TIME are compared here as the posted values
            // 0, 1 and 2 (at, not before, not after). DD_TYPE_COUNT means value 3 (between).
            m_filter.put("shiftStart1", new Integer(m_shiftStartTime.getTimeInMinutes()));
        } else if (shiftStartType == DD_TYPE_COUNT) {
            m_filter.put("shiftStart1", new Integer(m_shiftStartRange.getStartTimePickerPC()
                    .getTimeInMinutes()));
            // The range pickers write both bounds. The single-time branch leaves an old
            // shiftStart2 in place.
            m_filter.put("shiftStart2", new Integer(m_shiftStartRange.getEndTimePickerPC()
                    .getTimeInMinutes()));
        } else if (shiftStartType == -1) {
            m_filter.remove("shiftStartType");
            m_filter.remove("shiftStart1");
            m_filter.remove("shiftStart2");
        }
    }

    /**
     * Extract the shift end time parameters and store in the m_filter
     * object in the model. The extract will depend on the selected dropdown
     * menu option.
     */
    private void extractShiftEndParams() {

        int shiftEndType = m_filter.getInt("shiftEndType");

        if (shiftEndType == DD_TYPE_ID
                || shiftEndType == DD_TYPE_LENGTH
                || shiftEndType == DD_TYPE_TIME) {
            m_filter.put("shiftEnd1", new Integer(m_shiftEndTime.getTimeInMinutes()));
        } else if (shiftEndType == DD_TYPE_COUNT) {
            m_filter.put("shiftEnd1", new Integer(m_shiftEndRange.getStartTimePickerPC()
                    .getTimeInMinutes()));
            m_filter.put("shiftEnd2", new Integer(m_shiftEndRange.getEndTimePickerPC()
                    .getTimeInMinutes()));
        } else if (shiftEndType == -1) {
            m_filter.remove("shiftEndType");
            m_filter.remove("shiftEnd1");
            m_filter.remove("shiftEnd2");
        }
    }

    /**
     * Extract the activity1 start time parameters and store in the m_filter
     * object in the model. The extract will depend on the selected dropdown
     * menu option.
     */
    private void extractActivity1StartParams() {

        int activity1StartType = m_filter.getInt("activity1StartType");

        if (activity1StartType == DD_TYPE_ID
                || activity1StartType == DD_TYPE_LENGTH
                || activity1StartType == DD_TYPE_TIME)
            m_filter.put("activity1Start1", new Integer(m_activity1StartTime
                    .getTimeInMinutes()));

        else if (activity1StartType == DD_TYPE_COUNT) {
            m_filter.put("activity1Start1", new Integer(m_activity1StartRange
                    .getStartTimePickerPC().getTimeInMinutes()));
            m_filter.put("activity1Start2", new Integer(m_activity1StartRange
                    .getEndTimePickerPC().getTimeInMinutes()));
        } else if (activity1StartType == -1) {
            m_filter.remove("activity1StartType");
            m_filter.remove("activity1Start1");
            m_filter.remove("activity1Start2");
        }
    }

    /**
     * Extract the activity2 start time parameters and store in the m_filter
     * object in the model. The extract will depend on the selected dropdown
     * menu option.
     */
    private void extractActivity2StartParams() {

        int activity2StartType = m_filter.getInt("activity2StartType");

        if (activity2StartType == DD_TYPE_ID
                || activity2StartType == DD_TYPE_LENGTH
                || activity2StartType == DD_TYPE_TIME)
            m_filter.put("activity2Start1", new Integer(m_activity2StartTime
                    .getTimeInMinutes()));

        else if (activity2StartType == DD_TYPE_COUNT) {
            m_filter.put("activity2Start1", new Integer(m_activity2StartRange
                    .getStartTimePickerPC().getTimeInMinutes()));
            m_filter.put("activity2Start2", new Integer(m_activity2StartRange
                    .getEndTimePickerPC().getTimeInMinutes()));
        } else if (activity2StartType == -1) {
            m_filter.remove("activity2StartType");
            m_filter.remove("activity2Start1");
            m_filter.remove("activity2Start2");
        }
    }

    /**
     * Extract the skills parameters.
     */
    private void extractSkillsParams() {

		// If the skills box had been stripped down to show the bidder skills only,
		// this extract call could still be used as the assignmentbox's right list
		// will have retained the list obtained when the box was initialized.
		ID[] idsRight = m_skillsAssignmentBox.getRightListPC().getExtractedListIDsAsIDArray();
		// A null array clears the skill filter completely.
		if (idsRight != null) {
		    ArrayList idList = new ArrayList(idsRight.length);
		    addToList(idList, idsRight);
		    // An empty right list means "no skills". That is kept for exact (0) and at most (2),
		    // where it restricts the result, but removed for at least (1), where it would match
		    // everything anyway.
		    if (idList.isEmpty()) {
		        // No IDs in right list; keep the empty list for 'exactly' or 'at most'.
		        int skillsMatchType = m_filter.getInt("skillsMatchType");
		        if (skillsMatchType == 0 || skillsMatchType == 2)
		        	m_filter.put("skills", idList);
		        // For 'at least', remove the skills attribute.
		        else if (skillsMatchType == 1)
		            m_filter.remove("skills");
		    }
		    else
		        m_filter.put("skills", idList);
		}
		else
		    m_filter.remove("skills");
    }

    /**
     * Create and return a named form container.
     * 
     * @param name
     * @return
     */
    private Collapsible2ColFormPC createFormPC(String name) {

    	Collapsible2ColFormPC formPC = new Collapsible2ColFormPC(m_context);
        formPC.setName(name);
        formPC.setIsBorderEnabled(true);
        m_containerList.add(formPC);
        return formPC;
    }

    /**
     * Return the collection of the valid containers.
     */
    public Collection getContainers() {

        return m_containerList;
    }

    /**
     * Return a string representation of the integer or empty string if the
     * value sent is -1 (default).
     */
    private String getInputValue(int val) {

        // -1 is the unset marker and renders as an empty input. Any other value, including 0, is
        // shown.
        return (val == -1 ? EMPTY : "" + val);
    }

    /**
     * Return a string representation of the float or empty string if the
     * value sent is -1 (default).
     */
    private String getInputValue(float val) {

        // A float equal to -1.0 renders empty. Otherwise Float's string form is used, so 8 shows
        // as "8.0".
        return (val == -1 ? EMPTY : "" + val);
    }

    /**
     * Reinitialize the FormInputPC for a different use.
     * 
     * @param name, the input fieldname
     * @param type, the input type.
     */
    private void resetInputPC(String name, int type) {

        // The single FormInputPC is reused for every numeric input. Each use must finish with
        // getHtmlDisplay before the next reset, or the earlier field's settings are lost.
        m_inputPC.reset();
        m_inputPC.setIsRequired(false);
        m_inputPC.setInputType(type);
        // Lower limit 0 keeps numeric inputs from going negative. -1 is only an internal "unset"
        // marker.
        m_inputPC.setLowerLimit(0.0);
        m_inputPC.setInputFN(name);
    }

    /**
     * Reinitialize the TimePickerPC for a different use. Default to 1 minute.
     * 
     */
    private void resetTimePickerPC(TimePickerPC picker, String name) {

        picker.reset();
        picker.setTimeInterval(1);
        picker.setOnChangeJS("onFormChange(this);");
        picker.setInputFieldName(name);
        picker.setTitle(i18n(m_rmBundle, "RM_SA_FILTER_SET_TIME"));
    }

    /**
     * Reinitialize the TimeRangePickerPC for a different use.
     *  
     */
    private void resetTimeRangePickerPC(TimeRangePickerPC picker) {

        picker.reset();
        picker.setTimeInterval(1);
        picker.setOnChangeJS("onFormChange(this);");
        picker.setTitles(i18n(m_rmBundle, "RM_SA_FILTER_SET_TIME"),
            i18n(m_rmBundle, "RM_SA_FILTER_SET_MAX_TIME"));
    }

    /**
     * Return a List of the standard minimum maximum dropdown menu options.
     * 
     * @return
     */
    private List getMinMaxDDOptions(String anyLabel,
            String equalLabel, String minLabel, String maxLabel, String betweenLabel) {

        // Five options are added, in index order 0 to 4, so the dropdown lists Any, Equal, Max,
        // Min, Between. The initial capacity of 4 only grows the list; it does not limit it.
        ArrayList list = new ArrayList(4);
        list.add(new StringsPair("" + ddIndexToVal(DD_TYPE_ID), ddIndexToLabel(DD_TYPE_ID,
        		anyLabel, equalLabel, minLabel, maxLabel, betweenLabel)));
        list.add(new StringsPair("" + ddIndexToVal(DD_TYPE_LENGTH), ddIndexToLabel(
                DD_TYPE_LENGTH, anyLabel, equalLabel, minLabel, maxLabel, betweenLabel)));
        list.add(new StringsPair("" + ddIndexToVal(DD_TYPE_TIME), ddIndexToLabel(
                DD_TYPE_TIME, anyLabel, equalLabel, minLabel, maxLabel, betweenLabel)));
        list.add(new StringsPair("" + ddIndexToVal(DD_TYPE_COUNT), ddIndexToLabel(
                DD_TYPE_COUNT, anyLabel, equalLabel, minLabel, maxLabel, betweenLabel)));
        // Index 4 has no DD_TYPE constant. It maps to value 3 (Between), which getShowMode, the
        // validators and the extractors all handle as the DD_TYPE_COUNT case.
        list.add(new StringsPair("" + ddIndexToVal(4), ddIndexToLabel(4, 
        		anyLabel, equalLabel, minLabel, maxLabel, betweenLabel)));
        return list;
    }

    /**
     * Return the appropriate show mode value for this type of dd input.
     * 
     * @param ddType, the type of dd menu involved. (id, length, time)
     * @param selectedID, the selected value in that dd menu.
     * @return
     */
    private int getShowMode(int ddType, Integer selectedID) {

        // Here the DD_TYPE constants mean two things. ddType chooses ID, length or time behaviour,
        // while selectedInt is the posted option value (-1 to 3). A null selection shows no
        // buddies.
        int showMode = SHOW_NO_BUDS;
        if (selectedID == null) {
            return showMode;
        }
        int selectedInt = selectedID.intValue();
        switch (ddType) {
        case DD_TYPE_ID:
            // For an ID dropdown, any real ID shows every buddy. Only -1 hides them.
            switch (selectedInt) {
            case -1:
                showMode = SHOW_NO_BUDS;
                break;

            default:
                showMode = SHOW_ALL_BUDS;
                break;
            }
            break;

        case DD_TYPE_LENGTH:
            switch (selectedInt) {
            case -1:
                showMode = SHOW_NO_BUDS;
                break;

            // Values 0, 1 and 2 (equal, min, max) need one input. Value 3 (between) needs both.
            case 0:
            case 1:
            case 2:
                showMode = SHOW_BUD1_ONLY;
                break;

            case 3:
                showMode = SHOW_ALL_BUDS;
                break;
            }
            break;

        case DD_TYPE_TIME:
            switch (selectedInt) {
            case -1:
                showMode = SHOW_NO_BUDS;
                break;

            // For time rows, value 3 (between) shows only the range picker (buddy 2) and hides the
            // single time picker (buddy 1).
            case 0:
            case 1:
            case 2:
                showMode = SHOW_BUD1_ONLY;
                break;

            case 3:
                showMode = SHOW_BUD2_ONLY;
                break;
            }
            break;
        }
        return showMode;
    }

    /**
     * Return whether a buddy should be shown for a drop down select.
     * 
     * @param ddType
     * @param selectedID
     * @param buddyIndex
     * @return
     */
    private boolean isShowBuddy(int ddType, Integer selectedID, int buddyIndex) {

        int showMode = getShowMode(ddType, selectedID);
        boolean bShow = false;
        switch (showMode) {
        case SHOW_NO_BUDS:
            bShow = false;
            break;

        case SHOW_BUD1_ONLY:
            // Buddy indexes 2 and above (checkboxes, radios) follow any non-empty selection. Only
            // indexes 0 and 1 are switched against each other. For example, with the time type and
            // value 3, index 0 is hidden and indexes 1 and 2 are shown.
            bShow = (buddyIndex == 0 || buddyIndex >= 2);
            break;

        case SHOW_BUD2_ONLY:
            bShow = (buddyIndex == 1 || buddyIndex >= 2);
            break;

        case SHOW_ALL_BUDS:
            bShow = true;
            break;
        }
        return bShow;
    }

    /**
     * Return the style string.
     * 
     * @param ddType
     * @param selectedID
     * @param buddyIndex
     * @return
     */
    private String getBuddyStyle(int ddType, Integer selectedID, int buddyIndex) {

        String style = EMPTY;

        if (!isShowBuddy(ddType, selectedID, buddyIndex)) {
            style = "display:none; ";
        }
        return style;
    }
    /**
     * Return the style string.
     * 
     * @param ddType
     * @param selectedID
     * @param buddyIndex
     * @return
     */
    private String getBuddyStyle(int ddType, int selectedID, int buddyIndex) {
    	
    	// The int is boxed so it can share the null-aware overload. A value here is never null.
    	return getBuddyStyle(ddType, new Integer(selectedID), buddyIndex);
    }

    /**
     * Map a dropdown option index to its option value.
     * 
     * @param index
     * @return
     */
    private int ddIndexToVal(int index) {

        // The option index order is Any, Equal, Max, Min, Between, but the posted values are -1,
        // 0, 2, 1, 3. So the second and third options swap their values: index 2 (Max) posts 2 and
        // index 3 (Min) posts 1.
        int val = -1;
        switch (index) {
        case 0:
            val = -1;
            break;

        case 1:
            val = 0;
            break;

        case 2:
            val = 2;
            break;

        case 3:
            val = 1;
            break;

        case 4:
            val = 3;
            break;
        }
        return val;
    }

    /**
     * Map a dropdown option index to its label.
     * 
     * @param index
     * @return
     */
    private String ddIndexToLabel(int index, String anyLabel,
            String equalLabel, String minLabel, String maxLabel, String betweenLabel) {

        // This must stay in step with ddIndexToVal. Index 2 shows the max label and posts 2; index
        // 3 shows the min label and posts 1. Reordering one switch without the other pairs labels
        // with the wrong values.
        String label = EMPTY;
        switch (index) {
        case 0:
            label = anyLabel;
            break;

        case 1:
            label = equalLabel;
            break;

        case 2:
            label = maxLabel;
            break;

        case 3:
            label = minLabel;
            break;

        case 4:
            label = betweenLabel;
            break;

        }
        return label;
    }

    /**
     * Creates a javascript block containing two arrays to show or hide
     * the buddies of DD selects. A 0 index entry is the 'all hidden' case,
     * a 1 to 4 entry is one of four cases for which to show and hide the
     * supplied buddies.
     * 
     * @param ddType ('length' or 'time').
     * @param showName, the name to give the mapping array to show.
     * @param hideName, the name to give the mapping array to hide.
     * @param buds, the ids of the buddies whose elems are to be shown/hidden.
     * 
     * @return String JS string containing the arrays of ids.
     */
    private String createBuddyVisibilityMap(int ddType, String showName,
            String hideName, String[] buds) {

        // This builds the client-side equivalent of getShowMode and isShowBuddy. The
        // server-rendered styles and these arrays must agree, or the first render and a later
        // dropdown change will show different fields.
        StringBuffer sb = new StringBuffer(1000);
        int numBuds = buds.length;
        // noBud1List is buds without element 0; noBud2List is buds without element 1. For example,
        // with buds {A, B, C}: noBud1 = {B, C} and noBud2 = {A, C}.
        ArrayList noBud1List = new ArrayList(numBuds - 1);
        for (int i = 1; i < numBuds; i++) {
            noBud1List.add(buds[i]);
        }
        ArrayList noBud2List = new ArrayList(numBuds);
        for (int i = 0; i < numBuds; i++) {
            noBud2List.add(buds[i]);
        }
        // A single-element buds array keeps its only entry. The LENGTH and TIME branches then read
        // buds[1], so callers must pass at least two ids.
        if (numBuds > 1)
            noBud2List.remove(1);

        if (ddType == DD_TYPE_LENGTH) {
            String[] showArrayAny = new String[0];
            // The array slots follow the dropdown index order (Any, Equal, Max, Min, Between), not
            // the posted values. The showDDBuddyElems script is assumed to index these arrays by
            // selected option position.
            String[] showArrayEqu = (String[]) noBud2List.toArray(new String[numBuds - 1]);
            String[] showArrayMax = showArrayEqu;
            String[] showArrayMin = showArrayEqu;
            String[] showArrayBtw = buds;
            String[][] showArray = { showArrayAny, showArrayEqu, showArrayMax, showArrayMin,
                showArrayBtw };

            String[] hideArrayAny = buds;
            String[] hideArrayEqu = { buds[1] };
            String[] hideArrayMax = { buds[1] };
            String[] hideArrayMin = { buds[1] };
            String[] hideArrayBtw = new String[0];
            String[][] hideArray = { hideArrayAny, hideArrayEqu, hideArrayMax, hideArrayMin,
                hideArrayBtw };

            constructJSArray(showName, showArray, sb);
            constructJSArray(hideName, hideArray, sb);

        } else if (ddType == DD_TYPE_TIME) {
            String[] showArrayAny = new String[0];
            String[] showArrayEqu = (String[]) noBud2List.toArray(new String[numBuds - 1]);
            String[] showArrayMax = showArrayEqu;
            String[] showArrayMin = showArrayEqu;
            // For time rows, Between swaps the single picker (buds[0]) for the range picker. So it
            // shows everything except buds[0] and hides just buds[0].
            String[] showArrayBtw = (String[]) noBud1List.toArray(new String[numBuds - 1]);
            String[][] showArray = { showArrayAny, showArrayEqu, showArrayMax, showArrayMin,
                showArrayBtw };

            String[] hideArrayAny = buds;
            String[] hideArrayEqu = { buds[1] };
            String[] hideArrayMax = { buds[1] };
            String[] hideArrayMin = { buds[1] };
            String[] hideArrayBtw = { buds[0] };
            String[][] hideArray = { hideArrayAny, hideArrayEqu, hideArrayMax, hideArrayMin,
                hideArrayBtw };

            constructJSArray(showName, showArray, sb);
            constructJSArray(hideName, hideArray, sb);
        }
        return sb.toString();
    }

    /**
     * 
     * @param arrayName, the name of the array variable.
     * @param values, a 2D array of string values to store in the array.
     * @param sb, the big string buffer used to build the map.
     */
    private void constructJSArray(String arrayName, String[][] values, StringBuffer sb) {

        // This always writes exactly five entries, indexes 0 to 4, so values must have at least
        // five rows.
        sb.append("var ").append(arrayName).append(" = [];").append("\n");
        sb.append(arrayName).append("[0] = ").append(BidOptionsFilterUtil.toJSArray(values[0]))
                .append(";").append("\n");
        sb.append(arrayName).append("[1] = ").append(BidOptionsFilterUtil.toJSArray(values[1]))
                .append(";").append("\n");
        sb.append(arrayName).append("[2] = ").append(BidOptionsFilterUtil.toJSArray(values[2]))
                .append(";").append("\n");
        sb.append(arrayName).append("[3] = ").append(BidOptionsFilterUtil.toJSArray(values[3]))
                .append(";").append("\n");
        sb.append(arrayName).append("[4] = ").append(BidOptionsFilterUtil.toJSArray(values[4]))
                .append(";").append("\n").append("\n");
    }

    /**
     * Returns the javascript code to synchronize the "match all" checkboxes
     * via onclick. The code will do it for the specified checkboxes.
     * 
     * @param name1 The name of the other checkbox matches this checkbox
     * @param name2 The name of yet another other checkbox matches this checkbox
     * @return String The js code to synchronize the checkboxes
     */
    private String getCheckboxSynchJS(String name1, String name2) {

    	String synchJS = EMPTY;
    	// Each synced checkbox has two elements, the visible bChk_ box and the field posted under
    	// the plain name, and both are updated. The ids assume HtmlBooleanCheckbox renders names
    	// with the suffix _true_0.
    	synchJS += "DOM2.getElementByIdOrName('bChk_" + name1 + "_true_0').value=this.checked;";
    	synchJS += "DOM2.getElementByIdOrName('bChk_" + name1 + "_true_0').checked=this.checked;";
    	synchJS += "DOM2.getElementByIdOrName('" + name1 + "_true_0').value=this.checked;";
    	synchJS += "DOM2.getElementByIdOrName('" + name1 + "_true_0').checked=this.checked;";
    	
    	synchJS += "DOM2.getElementByIdOrName('bChk_" + name2 + "_true_0').value=this.checked;";
    	synchJS += "DOM2.getElementByIdOrName('bChk_" + name2 + "_true_0').checked=this.checked;";
    	synchJS += "DOM2.getElementByIdOrName('" + name2 + "_true_0').value=this.checked;";
    	synchJS += "DOM2.getElementByIdOrName('" + name2 + "_true_0').checked=this.checked;";
    	synchJS += "onFormChange(this);";
    	return synchJS;
    }

    /**
     * Returns 0 if the time value is -1, otherwise 'time' i.e. 3 is returned as 3.
     * 
     * @param time time value
     * @return
     */
    private int getTime(int time) {

        // An unset time (-1) is shown as 0, which is midnight.
        return (time == -1 ? 0 : time);
    }
    
    /**
     * Return the int value of an ID object (or null for a null ID).
     * 
     * @param id
     * @return
     */
    private Integer idToInteger(ID id) {

    	if (id == null)
    		return null;
    	return new Integer(id.toInt());
    }

    /**
     * Add a list of objects to a list.
     * 
     * @param list
     * @param ids
     */
    private void addToList(ArrayList list, Object[] ids) {

        if (list == null || ids == null)
            return;
        for (int i = 0; i < ids.length; i++) {
            list.add(ids[i]);
        }
    }
    
    /**
     * Initialize display labels.
     */
    private void initLabels() {
    	// The RM bundle is already localized (loaded).
        m_anyAvailLabel = i18n(m_rmBundle, "RM_SA_FILTER_ANY_AVAILABILITY");
        m_anyLengthLabel = i18n(m_rmBundle, "RM_SA_FILTER_ANY_LENGTH");
        m_anyTimeLabel = i18n(m_rmBundle, "RM_SA_FILTER_ANY_TIME");
        m_atLabel = i18n(m_rmBundle, "RM_SA_FILTER_AT");
        m_equalLabel = i18n(m_rmBundle, "RM_SA_FILTER_EQUAL_TO");
        m_minLabel = i18n(m_rmBundle, "RM_SA_FILTER_NO_LESS_THAN");
        m_maxLabel = i18n(m_rmBundle, "RM_SA_FILTER_NO_MORE_THAN");
        m_betweenLabel = i18n(m_rmBundle, "RM_SA_FILTER_BETWEEN");
        m_notBeforeLabel = i18n(m_rmBundle, "RM_SA_FILTER_NOT_BEFORE");
        m_notAfterLabel = i18n(m_rmBundle, "RM_SA_FILTER_NOT_AFTER");
        m_optionsLabel = i18n(m_rmBundle, "RM_SA_FILTER_OPTIONS");
        m_dashLabel = "-";
        m_checkBoxLabel = i18n(m_rmBundle, "RM_SA_FILTER_MATCH_ALL_SHIFTS");
        m_actualShiftLengthLabel = i18n(m_rmBundle, "RM_SA_FILTER_ACTUAL_SHIFT_LENGTH");
        m_actualSchedLengthLabel = i18n(m_rmBundle, "RM_SA_FILTER_ACTUAL_SCHEDULE_LENGTH");
        m_paidTimeOnlyLabel = i18n(m_rmBundle, "RM_SA_FILTER_PAID_TIME_ONLY");
        m_skillsMatchAnyLabel = i18n(m_rmBundle, "RM_SA_FILTER_SKILLS_ANY");
        m_skillsMatchExactlyLabel = i18n(m_rmBundle, "RM_SA_FILTER_SKILLS_EXACTLY");
        m_skillsMatchAtLeastLabel = i18n(m_rmBundle, "RM_SA_FILTER_SKILLS_MINIMUM");
        m_skillsMatchAtMostLabel = i18n(m_rmBundle, "RM_SA_FILTER_SKILLS_MAXIMUM");
        m_skillsForShiftLabel = i18n(m_rmBundle, "RM_SA_FILTER_SKILLS_FOR_SHIFT");
        m_assignBoxHeaderLabel = i18n(m_rmBundle, "RM_SA_FILTER_SKILLS");
        m_assignBoxLeftLabel = i18n(m_rmBundle, "RM_SA_FILTER_ASSIGN_BOX_LEFT");
        m_assignBoxRightLabel = i18n(m_rmBundle, "RM_SA_FILTER_ASSIGN_BOX_RIGHT");
        m_noneLabel = i18n(m_rmBundle, "RM_SA_FILTER_NONE");
        m_lengthExampleLabel = i18n(m_rmBundle, "RM_SA_FILTER_LENGTH_EXAMPLE");
        m_hoursLabel = i18n(m_rmBundle, "RM_SA_FILTER_HOURS") + NBSP + m_lengthExampleLabel;
        m_hoursAriaLabel = i18n(m_rmBundle, "RM_SA_FILTER_NUMBER_OF_HOURS") + SPACE + m_lengthExampleLabel;

    }

    /**
     * Initialize page component objects that will be used to build the form areas.
     */
    private void initFormFields(RequestContext context) {
  
        // Input field for digit values.
        m_inputPC = new FormInputPC(context);
        this.addChildComponent(m_inputPC);

        // The times are hidden by default till a selection is made.
        m_shiftStartTime = new TimePickerPC(m_context);
        // The field name here is the literal equal to SHIFT_START_TIME. extractParameters tests
        // this picker to detect a posted form.
        resetTimePickerPC(m_shiftStartTime, "shiftStartTime");
        addChildComponent(m_shiftStartTime);

        m_shiftStartRange = new TimeRangePickerPC(m_context, SHIFT_START_RANGE);
        resetTimeRangePickerPC(m_shiftStartRange);
        this.addChildComponent(m_shiftStartRange);

        m_shiftEndTime = new TimePickerPC(m_context);
        resetTimePickerPC(m_shiftEndTime, SHIFT_END_TIME);
        addChildComponent(m_shiftEndTime);

        m_shiftEndRange = new TimeRangePickerPC(m_context, SHIFT_END_RANGE);
        resetTimeRangePickerPC(m_shiftEndRange);
        this.addChildComponent(m_shiftEndRange);

        m_activity1StartTime = new TimePickerPC(m_context);
        resetTimePickerPC(m_activity1StartTime, ACTIVITY1_START_TIME);
        addChildComponent(m_activity1StartTime);

        m_activity1StartRange = new TimeRangePickerPC(m_context, ACTIVITY1_START_RANGE);
        resetTimeRangePickerPC(m_activity1StartRange);
        this.addChildComponent(m_activity1StartRange);

        m_activity2StartTime = new TimePickerPC(m_context);
        resetTimePickerPC(m_activity2StartTime, ACTIVITY2_START_TIME);
        addChildComponent(m_activity2StartTime);

        m_activity2StartRange = new TimeRangePickerPC(m_context, ACTIVITY2_START_RANGE);
        resetTimeRangePickerPC(m_activity2StartRange);
        this.addChildComponent(m_activity2StartRange);

    	// The assignment box will be initialized when the box row is
        // populated. Only created if shown.
        if (isShowSkillsSection()) 
        {
	        m_skillsAssignmentBox = new AssignmentBoxPC(context);
	        if(isAccessibilityComplianceMode()) {
	        	m_skillsAssignmentBox.setWrapperRegion (false);
	        	m_skillsAssignmentBox.setUseWrapper(false);
	        }
	        m_skillsAssignmentBox.setName("skills_assignmentbox");
	        this.addChildComponent(m_skillsAssignmentBox);
        }  
    }

    /**
     * Create and initialize an assignmentbox nodes list using the given lists.
     * All three array lists are expected to have the same number of elements
     * for a valid result; name and description params to have been
     * previously 'localized'.
     * 
     * @param itemIDs, an ArrayList of ID objects
     * @param itemNames, an ArrayList of String names
     * @param itemDescs, an ArrayList of String descriptions
     * @return
     */
    private ArrayList makeAssignmentNodeList(ArrayList itemIDs, ArrayList itemNames,
            ArrayList itemDescs) {

        ArrayList nodes = new ArrayList(ASSIGNMENT_BOX_ENTRIES);
        // If the lists are null, empty or of unequal length, an empty list is returned instead of
        // mismatched nodes.
        if (itemIDs == null || itemNames == null || itemDescs == null ||
        		itemIDs.size() <= 0 ||
                itemIDs.size() != itemNames.size() ||  itemIDs.size() != itemDescs.size()) {
            return nodes;
        }
        nodes = new ArrayList(itemIDs.size());
        Iterator itIDs = itemIDs.iterator();
        Iterator itNames = itemNames.iterator();
        Iterator itDescs = itemDescs.iterator();
        DefaultNodeData node;
        while (itIDs.hasNext()) {
            node = new DefaultNodeData(((ID) itIDs.next()).toString(), (String) itNames.next(), StringUtil
                    .convertEmptyStringToNBSP((String) itDescs.next()));
            nodes.add(node);
        }
        return nodes;
    }
    
    /**
     * Create and initialize an assignmentbox nodes list using the given skills lists.
     * The list is expected to have the skills with the name and description 'localized'.
     * 
     * @param items, a Collection of Skill objects
     * @return an ArrayList of nodes
     */
    private ArrayList makeSkillAssignmentNodeList(Collection items) {

        ArrayList nodes = new ArrayList(ASSIGNMENT_BOX_ENTRIES);
        if (items != null && items.size() > 0) {
        	nodes = new ArrayList(items.size());
            Iterator it = items.iterator();
            while (it.hasNext()) {
            	Skill skill = (Skill) it.next();
            	// Field value 1 is preferred as the node id, which matches the converted IDs in
            	// convertSkillStringIDsToIntIDs. skill.getID() is used when it is absent.
            	ID skillSID = skill.getFieldValueID(1);
    			if(skillSID == null)
    				skillSID = skill.getID();
                DefaultNodeData node = new DefaultNodeData(skillSID.toString(),
                		skill.getName(), StringUtil.convertEmptyStringToNBSP(skill.getDescription()));
                nodes.add(node);
            }
        }
        return nodes;
    }
    
    /**
	 * Set isSupervisor based on the logged in employee's permission. 
	 * The pm will use this flag to render the page.
	 */
    private void setIsSupervisor() {
        // If the permission check fails, the user is treated as a non-supervisor and a load error
        // is raised.
        m_isSupervisor = false;
        try {
			m_isSupervisor = BidOptionsFilterUtil.isSupervisor(m_context);
        } catch(Exception ex) { handleUnableToLoadDataError(log, ex); }
    }
     
    /**
     * Convert the collection of localized IDStringPair to the drop-down
     * options for display. The parameter label is also created into the
     * first option. Assume the pairs has been localized correctly.
     * 
     * @param idStringPairs collection
     * @param anyLabel, name for the any option
     * @return
     */
    private List getStringsPairDDOptions(Collection idStringPairs, String anyLabel) {
    	
    	ArrayList list = new ArrayList(20);
    	// Add the default option.
        list.add(new StringsPair("UNDEFINED", anyLabel));
    	// Now the items passed.
        IDStringPair idStringPair;
        // A null idStringPairs gives only the default option. The first option always posts
        // "UNDEFINED", which the ID setters map to removing the key.
        Iterator it = idStringPairs == null ? Collections.emptyList().iterator() : idStringPairs.iterator();
        while( it.hasNext()) {
        	idStringPair  = (IDStringPair) it.next();
        	list.add(new StringsPair(idStringPair.getID().toString(),
        			idStringPair.getString()));
        }
    	return list;
    }
    
    /**
     * Convert the collection of activities to the drop-down
     * options for display. The custom 'ANY ACTIVITY' label is also created 
     * into the first option.
     * 
     * @return
     */
    private List getActivityDDOptions() {
    	String anyLabel = i18n(m_rmBundle, "RM_SA_FILTER_ANY_ACTIVITY");
    	ArrayList list = new ArrayList(20);
    	// Add the custom default option.
        list.add(new StringsPair("UNDEFINED", anyLabel));
    	// Now the activities.
        Activity activity;
        Iterator it = m_activities == null ? Collections.emptyList().iterator() : m_activities.iterator();
        while( it.hasNext()) {
    		activity = (Activity) it.next();
        	list.add(new StringsPair(activity.getID().toString(), activity.getName()));
        }
    	return list;
    }
    
    /**
     * Get the list of available skills, a defensive copy of the master list.
     * Return an empty list if the master list is null.
     * 
     * @return list with skills if any, or empty list
     */
    private ArrayList getAvailableSkillsList() {
    	if (m_skills != null)
    		return new ArrayList(m_skills);
    	return new ArrayList(0);
    }

	public boolean isCloseAfterLoadCustomize() {
		return isCloseAfterLoadCustomize;
	}

	public void setCloseAfterLoadCustomize(boolean isCloseAfterLoadCustomize) {
		this.isCloseAfterLoadCustomize = isCloseAfterLoadCustomize;
	}

	@Override
	public String getJavaScriptInitCode() {

		StringBuffer jsInit = new StringBuffer(1000);
		jsInit.append(super.getJavaScriptInitCode());
		
		// When set, the popup notifies its opener and closes itself right after loading. The
		// Chrome-only handleUnload call runs the unload handling before close.
		if (isCloseAfterLoadCustomize()) {
			jsInit.append(super.getJSBeforeClose());
			jsInit.append("\nwindow.notifyOpener=true;\n");

			jsInit.append("if(is.chrome)\n");
			jsInit.append("    handleUnload(window);\n");

			jsInit.append("window.close();\n");
		}

		return jsInit.toString();
	}
}
