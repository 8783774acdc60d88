/*
 * Page model for a popup that creates, edits or views a single shift-bid request. The setters fill
 * the held ShiftBidRequest and mode before initializeModel runs. initializeModel then loads the
 * auction, shift assignments, bidder, scheduling period, activities and campaign time zone through
 * AuctionMH and the model handlers. It then builds the request, auction and schedule containers
 * and the toolbar. getRequiredHTML writes the mode and IDs back as hidden inputs so a later post
 * can rebuild the same state. m_sbRequest and the inherited m_request are kept pointing at the
 * same object through setShiftBidRequest.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.BPMessageFormat;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidder;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.campaign.sp.SchedulingPeriodUtil;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.requests.RequestDetailsPopupPM;
import com.obritix.web.rm.requests.RequestUtil;
import com.obritix.web.rm.requests.shiftbidding.ShiftBidUtil;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.jsp.HtmlElement;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.BaseNodeData;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagecomponent.container.Collapsible2ColFormPC;
import com.fenlevo.web.uif.pagecomponent.container.MultiColCollapsibleContainerPC;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.message.MessagePC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarUtil;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.MultiColPCFactory;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class BidRequestFormPopupPM extends RequestDetailsPopupPM {

    /**
     * Used only by validateRequestForCreation; initializeModel reports load failures through the
     * inherited log instead.
     */
    private static final Category LOG = Log.initCategory(BidRequestFormPopupPM.class.getName());

    /**
     * Hidden-input names written by getRequiredHTML; the bid name, preference and points names
     * below are also the names of the editable inputs.
     */
    private static final String MODE_FN = "mode";

    private static final String AUCTION_ID_FN = "auctionID";

    private static final String BIDDER_ID_FN = "bidderID";

    private static final String BS_ID_FN = "bidScheduleID";

    private static final String BID_NAME_FN = "bidName";

    private static final String PREF_FN = "preference";

    private static final String USE_POINTS_FN = "isPointsUsed";

    /**
     * Comma-separated argument names handed to addPopupArgs; they match the request ID plus the
     * three hidden inputs written by getRequiredHTML.
     */
    private static final String POPUP_ARGS = "requestID,auctionID,bidderID,bidScheduleID";

    /**
     * Mode values held in m_mode; view mode drops editing controls, skips the preference-limit
     * lookup and adds the alert and audit-trail lists.
     */
    protected static final int MODE_CREATE = 0;

    protected static final int MODE_EDIT = 1;

    protected static final int MODE_VIEW = 2;

    private Collapsible2ColFormPC m_auctionContainerPC;

    private MultiColListPC m_scheduleContainerPC;

    private Collapsible2ColFormPC m_requestContainerPC;

    private FormInputPC m_inputPC;

    private ResourceBundle m_bundle;

    private ResourceBundle m_bbm_bundle;

    private ID m_auctionID;

    private SchedulingPeriod m_sp;

    private ShiftBidder m_shiftBidder;

    private ShiftBidAuction m_auction;

    private EmployeeName m_empName;

    private ShiftBidRequest m_sbRequest;

    protected TimeZone m_campaignTz;

    /**
     * Raw schedule-ID string, kept so it can be echoed in a hidden input and parsed again when
     * creation data is loaded.
     */
    private String m_bSchedIDs;

    private String m_comment = "";

    /**
     * Only recomputed in create mode; in edit and view it keeps its true default, so there only
     * RequestUtil decides whether save is enabled.
     */
    private boolean m_isRequestValid = true;

    /**
     * Set by setSavedRequestID so initContent adds the saved-request message.
     */
    private boolean m_isRequestSaved = false;

    private int m_mode = MODE_CREATE;

    /**
     * Upper bound offered by the preference dropdown; stays 1 in view mode because the lookup is
     * skipped there.
     */
    private int m_maxPrefValue = 1;

    /**
     * Empty defaults until initializeModel replaces them with the loaded activity map and shift
     * assignments.
     */
    private Map m_actMap = Collections.emptyMap();

    private Collection m_shiftAssignList = Collections.emptyList();

    /**
     * Installs a fresh request right away so setters such as setBidderID and setBidName have an
     * object to write into before anything is loaded.
     */
    public BidRequestFormPopupPM(RequestContext context) {
        super(context, "shiftbid_request_form_pu");

        m_bundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
        m_bbm_bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");

        m_inputPC = new FormInputPC(context);
        addChildComponent(m_inputPC);

        setShiftBidRequest(new ShiftBidRequest(1L));
    }

    public static PageModel getInstance(RequestContext context) throws Exception {
        return getInstance(context, BidRequestFormPopupPM.class);
    }

    public static void addPopupArgs(PageComponent pc, String pageAction) {
        // The page action is passed both as the action key and as a pageAction query parameter for
        // the popup.
        String sParam = "pageAction=" + pageAction;

        pc.addPopupArgs(pageAction, "shiftbid_request_form_pu", sParam, POPUP_ARGS, "730,660,ctr,ctr", true, 1);
    }

    @Override
    protected void initializeModel() {
        // Guards against rebuilding the page components on a second call.
        if (m_isInitialized) {
            return;
        }

        m_isInitialized = true;
        boolean isLoaded = false;
        try {
            // Create mode validates the unsaved request and then loads the assignments for the
            // parsed schedule IDs and the auction named by m_auctionID.
            if (m_mode == MODE_CREATE) {
                m_isRequestValid = validateRequestForCreation();

                Collection bsIDList = StringUtil.parseIDStringToCollection(m_bSchedIDs);
                m_shiftAssignList = AuctionMH.getShiftAssignments(bsIDList);
                m_auction = AuctionMH.getAuction(m_auctionID);
            }
            else {
                // Edit and view reload the stored request by its ID; only view mode asks AuctionMH
                // for the detailed form.
                boolean isViewDetail = (m_mode == MODE_VIEW);
                ID reqID = m_sbRequest.getID();
                ShiftBidRequest sbRequest = AuctionMH.getRequest(reqID, isViewDetail);

                // Stored before the null check so a missing request leaves m_sbRequest null, which
                // the later check and the finally block depend on.
                setShiftBidRequest(sbRequest);

                if (sbRequest != null) {
                    m_shiftAssignList = m_sbRequest.getOptMethods().getShiftAssignments();
                    m_auction = m_sbRequest.getOptMethods().getShiftBidAuction();

                    if (isViewDetail) {
                        loadRequestDetailInfo(m_sbRequest);
                    }
                }
                else {
                    addPageMessage(3, i18n(m_bundle, "REQUEST_NOT_FOUND_ERROR"));
                }
            }

            // Bidder, employee name, scheduling period, activities and campaign time zone are
            // needed by every container, so they load in all modes once a request exists.
            if (m_sbRequest != null) {
                ID bidderID = m_sbRequest.getShiftBidderID();
                m_shiftBidder = AuctionMH.getShiftBidderByID(bidderID);
                m_empName = AuctionMH.getEmployeeNameByBidderID(m_context, bidderID);

                if (m_mode != MODE_VIEW) {
                    m_maxPrefValue = AuctionMH.getEmpMaxPrefLevel(m_context, m_shiftBidder.getEmployeeID());
                }

                // The auction reached through the request may not carry its scheduling period, in
                // which case the auction is fetched again by ID to get it.
                m_sp = m_auction.getOptMethods().getSP();
                if (m_sp == null) {
                    m_sp = AuctionMH.getAuction(m_auction.getID()).getOptMethods().getSP();
                }

                m_actMap = ActivityModelHandler.getAllActivitiesMap(m_context);

                // Campaign time zone used when showing the scheduling period and the shift rows.
                m_campaignTz = CampaignModelHandler.getCampaign(m_context, m_sp.getCampaignID()).getTimeZone();
            }
            // Only reached when no step threw, and content is built only then.
            isLoaded = true;
        }
        catch (RmHardValidationException ex) {
            // Hard validation failures get the standard load-error message with the exception's
            // localized text attached as detail.
            Message msg = handleUnableToLoadDataErrorAndLogAsDebug(log, ex);
            msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer, m_context.getViewingTimeZone()));
        }
        catch (Exception ex) {
            handleUnableToLoadDataError(log, ex);
        }
        finally {
            // The title is always set; content and the full toolbar need both a request and a
            // completed load, otherwise only the inherited initToolbar(false) variant runs.
            initContentTitle();

            if (m_sbRequest != null && isLoaded) {
                initContent();
                initToolbar();
            }
            else {
                initToolbar(false);
            }
        }
    }

    /**
     * Keeps the subclass reference and the base-class m_request in step; isSaveButtonEnabled reads
     * m_request.
     */
    private void setShiftBidRequest(ShiftBidRequest sbRequst) {
        m_sbRequest = sbRequst;
        m_request = sbRequst;
    }

    @Override
    protected RequestAggregate fetchRequest(ID requestID) throws RmHardValidationException, Exception {
        return AuctionMH.getRequest(requestID, true);
    }

    @Override
    protected void loadSpecifiedData() throws Exception {
        // Do nothing.
    }

    /**
     * Returns true without validating when the page will close after load. Otherwise it sends the
     * request (with the auction ID stamped by getShiftBidRequest) to AuctionMH and keeps the
     * returned request, which carries the ranks. It answers true unless any result is hard.
     * Example: results [soft, hard] give false, and [soft] gives true. A hard-validation exception
     * leaves false and adds a message with details. Any other exception adds a generic message and
     * logs an error.
     */
    private final boolean validateRequestForCreation() {
        if (isCloseAfterLoad()) {
            return true;
        }

        boolean result = false;
        try {
            ShiftBidRequest request = getShiftBidRequest();
            request = AuctionMH.validateRequestAndComputeRank(request);

            setShiftBidRequest(request);
            result = true;

            Collection valResultList = request.getValidationResults(true);

            for (Iterator it = valResultList.iterator(); it.hasNext();) {
                ValidationResult vr = (ValidationResult) it.next();
                if (!vr.isSoft()) {
                    result = false;
                    break;
                }
            }
        }
        catch (RmHardValidationException ex) {
            Message msg =
                    addPageMessage(3, "SCHEDULE_VALIDATION_FAILED", "com.obritix.web.rm.l10n.RmWebBundle");
            msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer, m_context.getViewingTimeZone()));

            LOG.l7dDebug("SCHEDULE_VALIDATION_FAILED", ex);
        }
        catch (Exception ex) {
            String rbKey = "SCHEDULE_VALIDATION_FAILED";

            Message msg = new Message(3, rbKey, "com.obritix.web.rm.l10n.RmWebBundle");
            addPageMessage(msg);

            LOG.l7dError("SCHEDULE_VALIDATION_FAILED", ex);
            result = false;
        }

        return result;
    }

    @Override
    protected void initContentTitle() {
        String pageTitle = i18n(m_bundle, "SHIFTBID_REQUEST");
        m_contentTitlePC.setPageTitle(pageTitle);

        String name = "";
        switch (m_mode) {
            case MODE_CREATE:
                name = i18n(m_bundle, "CREATE_NEW_REQUEST");
                break;

            case MODE_EDIT:
                name = i18n(m_bundle, "EDIT_REQUEST");
                break;

            case MODE_VIEW:
                name = i18n(m_common_bundle, "VIEW_DETAILS");
                break;
            default:
                break;
        }

        m_contentTitlePC.setItemName(name);
    }

    @Override
    protected String getContentTitleItemName() {
        return i18n(m_bundle, "SHIFTBID_REQUEST");
    }

    @Override
    protected void initContent() {
        if (m_isRequestSaved) {
            RequestUtil.addSavedRequestMsg(m_sbRequest, this);
        }

        initRequestContainer();
        initAuctionContainer();
        initScheduleContainer();

        if (m_mode == MODE_CREATE) {
            Collection vrList = m_sbRequest.getValidationResults(true);
            for (Iterator it = vrList.iterator(); it.hasNext();) {
                ValidationResult vr = (ValidationResult) it.next();
                // Each validation result from creation becomes a page message: soft results get
                // type 2, hard ones type 3.
                int msgType = (vr.isSoft() ? 2 : 3);
                addPageMessage(msgType, vr.getLocalizedMessage(m_localizer, m_view_tz));
            }
        }
        else if (m_mode == MODE_VIEW) {
            initAlertList();
            initAuditTrailList();
        }
    }

    @Override
    protected boolean isSaveButtonEnabled() {
        return (m_isRequestValid && RequestUtil.isRequestFormSaveBtnEnabled(m_request));
    }

    @Override
    protected void initToolbar() {
        if (isEditableMode()) {
            ToolbarUtil.addValidateSaveBtn(m_toolbar, isSaveButtonEnabled());
        }

        if (m_mode != MODE_VIEW && !m_isShowDoneInsteadOfCancelBtn) {
            ToolbarUtil.addCloseWindowCancelBtn(m_toolbar, true);
        }
        else {
            ToolbarUtil.addCloseWindowDoneBtn(m_toolbar, true);
        }
    }

    public void setMode(int mode) {
        m_mode = mode;
    }

    public void setAuctionID(ID id) {
        this.m_auctionID = id;
    }

    /**
     * These setters write into whatever request m_sbRequest holds at the time of the call, so they
     * rely on it being non-null.
     */
    public void setBidderID(ID id) {
        m_sbRequest.setShiftBidderID(id);
    }

    /**
     * Keeps the raw string and a parsed list copy on the request; the list is what gets validated,
     * and the string is what gets echoed back.
     */
    public void setBidScheduleID(String bsIDs) {
        this.m_bSchedIDs = bsIDs;

        Collection idList = StringUtil.parseIDStringToCollection(bsIDs);
        m_sbRequest.setBiddableScheduleIDs(new ArrayList(idList));
    }

    public void setBidName(String value) {
        m_sbRequest.setName(value);
    }

    public void setPreference(int value) {
        m_sbRequest.setPreference(value);
    }

    public void setIsPointsUsed(boolean value) {
        m_sbRequest.setIsBonusUsed(value);
    }

    @Override
    public void setComment(String value) {
        this.m_comment = value;
    }

    @Override
    public String getComment() {
        return m_comment;
    }

    /**
     * Stamps m_auctionID onto the request on each call before returning it, so callers always see
     * the page's auction ID.
     */
    public ShiftBidRequest getShiftBidRequest() {
        m_sbRequest.setShiftBidAuctionID(m_auctionID);
        return m_sbRequest;
    }

    @Override
    public void setSavedRequestID(ID requestID) {
        m_isRequestSaved = true;
        setMode(MODE_EDIT);

        super.setSavedRequestID(requestID);
    }

    @Override
    public String getRequiredHTML() {
        return super.getRequiredHTML() + HtmlUtil.makeHiddenInput(MODE_FN, m_mode)
                + HtmlUtil.makeHiddenInput(AUCTION_ID_FN, m_auctionID)
                + HtmlUtil.makeHiddenInput(BIDDER_ID_FN, (m_sbRequest != null
                        ? m_sbRequest.getShiftBidderID() : new ID(-1)))
                + HtmlUtil.makeHiddenInput(BS_ID_FN, m_bSchedIDs);
    }

    private boolean isEditableMode() {
        return (MODE_CREATE == m_mode || MODE_EDIT == m_mode);
    }

    private Collapsible2ColFormPC createFormPC(String name) {
        // Forms are bordered and registered in m_containerList at creation.
        Collapsible2ColFormPC formPC = new Collapsible2ColFormPC(m_context);
        formPC.setName(name);
        formPC.setIsBorderEnabled(true);
        m_containerList.add(formPC);
        return formPC;
    }

    // Adds a row whose right cell is a label referencing both cells through aria-labelledby.
    private void addRow(Collapsible2ColFormPC container, String leftLabel, String rightLabel) {
        String leftString = !StringUtil.isEmpty(leftLabel) ? leftLabel : ("&nbsp;");
        String rightString = !StringUtil.isEmpty(rightLabel) ? rightLabel : ("&nbsp;");
        // IDs come from the label text's hash code, so two rows with the same text get the same
        // IDs; empty labels are first replaced by &nbsp;.
        String leftLabelId = "left" + leftString.hashCode();
        String rightLabelId = "right" + rightString.hashCode();

        String leftWrapper = HtmlUtil.makeSpanWithId(leftString, leftLabelId);

        String ariaLabelledBy = leftLabelId + " " + rightLabelId;
        HtmlElement rightWrapper = HtmlUtil.createLabelWithAriaAttributes(rightLabelId, "", //$NON-NLS-1$
                "display:inline-block", ariaLabelledBy); //$NON-NLS-1$
        rightWrapper.setInnerHtml(rightString);

        container.addRow(leftWrapper, rightWrapper);
    }

    private void initAuctionContainer() {
        // The scheduling period is formatted in the campaign time zone, while both deadlines use
        // the viewer's time zone.
        m_auctionContainerPC = createFormPC("auctionContainer");

        String title = i18n(m_bundle, "AUCTION") + ": " + m_auction.getName();
        m_auctionContainerPC.setTitle(title);

        addRow(m_auctionContainerPC, i18n(m_common_bundle, "SCHEDULE_PERIOD"),
                SchedulingPeriodUtil.getSPDisplay(m_sp, m_localizer, m_campaignTz));

        String hourDisplay = AuctionUtil.getScheduleHourDisplay(m_shiftAssignList, m_localizer);
        addRow(m_auctionContainerPC, i18n(m_bundle, "TOTAL_SCHEDULE_HOURS"), hourDisplay);

        boolean isUseScoring = m_auction.getUsesScoring();
        // Scoring auctions also show the no-accepted-bids bonus and the bid's rank.
        if (isUseScoring) {
            addRow(m_auctionContainerPC, i18n(m_bundle, "NONE_APPR_BONUS"),
                    m_localizer.formatNumber(m_auction.getBonusForNoBidsAccepted()));

            addRow(m_auctionContainerPC, i18n(m_bundle, "BID_RANK"), createRankForBidMsg());
        }

        addRow(m_auctionContainerPC, i18n(m_bundle, "AUCTION_DEADLINE"),
                m_localizer.formatDateTime(m_auction.getAuctionDeadLine(), m_view_tz));

        Date deadline = m_shiftBidder.getDeadlineDate();
        // The personal deadline row is shown only when the bidder has one.
        if (deadline != null) {
            addRow(m_auctionContainerPC, i18n(m_bundle, "PERSONAL_DEADLINE"),
                    m_localizer.formatDateTime(deadline, m_view_tz));
        }

        m_auctionContainerPC.setTableSummary(i18n(m_bundle, "SHIFT_BID_AUCTION_TABLE_SUMMARY"));
    }

    /**
     * Initialize the schedule container for display.
     *
     * @return schedule container.
     */
    protected MultiColCollapsibleContainerPC initScheduleContainer() {
        MultiColCollapsibleContainerPC listPC = null;

        // Outside accessibility mode a default list is used; otherwise an ARIA-enabled list is
        // built, wrapped, and the tree-table scripts it needs are registered.
        if (!isAccessibilityComplianceMode()) {
            listPC = new MultiColCollapsibleContainerPC(m_context);
        }
        else {
            //
            // Add ARIA support for the grid
            //
            MultiColListPC multiColListPC = MultiColPCFactory.addAriaToMultiColListPC(
                    new MultiColListPC(m_context) {

                        /**
                         * Never skips the enclose tag for keyboard access.
                         */
                        @Override
                        protected boolean skipEncloseForKeyboardAccess(BaseNodeData nodeData) {
                            return false;
                        }
                    },
                    m_context, false, false, true, true, true);

            multiColListPC.setName("shceduleContainerList");
            // The wrapper's init code is concatenated with the inner list's init code.
            listPC = new MultiColCollapsibleContainerPC(m_context, multiColListPC) {

                /**
                 * Appends the init code of the inner list.
                 */
                @Override
                public String getJavaScriptInitCode() {
                    StringBuilder jsInitCode = new StringBuilder(super.getJavaScriptInitCode());
                    jsInitCode.append(getMultiColListPC().getJavaScriptInitCode());
                    return jsInitCode.toString();
                }
            };

            listPC.setWrapperAriaLabel(getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
                    "SHIFT_DETAILS_GRID"));

            addRequiredJavaScriptFile(JavaScriptFileID.MODULE_TREE_TABLE);
            addRequiredJavaScriptFile(JavaScriptFileID.MODULE_TREE_BASE);
        }

        listPC.setTitle(i18n(m_common_bundle, "DAY"));
        listPC.setEnabled(true);
        listPC.setIsBorderEnabled(true);

        listPC.getMultiColListPC().setTableAttribute("summary", i18n(m_bundle,
                "SHIFT_BID_SHIFT_DETAILS_TABLE_SUMMARY"));
        listPC.setName("scheduleContainer");
        listPC.getMultiColListPC().setRowSelectable(false);
        m_containerList.add(listPC);

        TableHeaderPC header = listPC.getMultiColListPC().getHeader();

        header.addColumnHeaderData("DAY", i18n(m_common_bundle, "DAY"));
        header.addColumnHeaderData("SHIFT_DETAILS", i18n(m_bbm_bundle, "SHIFT_DETAILS"));

        listPC.setIsBorderEnabled(true);
        listPC.setEnabled(true);

        // Rows are built from the scheduling period, assignments and activity map, with both the
        // viewer and campaign time zones.
        List listModel = AuctionUtil.createShiftsNodeDataList(m_sp, m_shiftAssignList, m_actMap, m_localizer,
                m_view_tz, m_campaignTz);

        listPC.getMultiColListPC().setListModel(listModel);
        return listPC;
    }

    private void initRequestContainer() {
        // View mode here means any mode other than create or edit.
        boolean isViewMode = !isEditableMode();

        m_requestContainerPC = createFormPC("requestContainer");

        String title = i18n(m_bundle, "SHIFTBID_REQUEST");
        m_requestContainerPC.setTitle(title);

        // The employee-name row appears only when the bidder's employee differs from m_empID.
        if (m_empName != null && !m_empName.getID().equals(m_empID)) {
            m_requestContainerPC.addRow(i18n(m_bundle, "EMPLOYEE_NAME_LABEL"), m_localizer.formatName(m_empName));
        }

        String preferenceLabel = HtmlUtil.createLabel(i18n(m_common_bundle, "PREFERENCE"), PREF_FN);

        // In accessibility view mode the rows go through addRow so each value cell is
        // ARIA-labelled by its label.
        if (isAccessibilityComplianceMode() && isViewMode) {
            addRow(m_requestContainerPC, i18n(m_bundle, "BID_NAME"), createBidNameUI(isViewMode));
            addRow(m_requestContainerPC, preferenceLabel, createPreferenceUI(isViewMode));
        }
        else {
            m_requestContainerPC.addRow(i18n(m_bundle, "BID_NAME"), createBidNameUI(isViewMode));
            m_requestContainerPC.addRow(preferenceLabel, createPreferenceUI(isViewMode));
        }

        boolean isUseScoring = m_auction.getUsesScoring();
        if (isUseScoring) {
            String label = i18n(m_bundle, "USE_POINTS");
            // The points checkbox exists only for scoring auctions and is disabled in view mode.
            HtmlChoiceInput choice = HtmlChoiceInput.newInstance(USE_POINTS_FN, "true", label, m_sbRequest
                    .getIsBonusUsed(), "onFormChange(this);", true);
            choice.setIsDisabled(isViewMode);

            String choiceHtml = choice.getHtmlDisplay();
            m_requestContainerPC.addRow(label, choiceHtml);
        }

        // Comment history only exists for a stored request, so it is shown in edit and view.
        if (MODE_EDIT == m_mode || MODE_VIEW == m_mode) {
            String commentHistoryLabel = i18n(m_common_bundle, "COMMENT_HISTORY");
            MessagePC commentHistoryPC = createCommentHistoryPC();
            if (!isAccessibilityComplianceMode()) {
                m_requestContainerPC.addRow(commentHistoryLabel, commentHistoryPC);
            }
            else {
                addRow(m_requestContainerPC, commentHistoryLabel, commentHistoryPC.toString());
            }
        }

        // A new comment can only be typed in create or edit mode.
        if (!isViewMode) {
            m_requestContainerPC.addRow(i18n(m_common_bundle, "COMMENTS"), RequestUtil.createCommentUI("comment",
                    m_comment, 100, 3, this, i18n(m_common_bundle, "COMMENTS")));
        }

        m_requestContainerPC.setTableSummary(i18n(m_bundle, "SHIFT_BID_REQUEST_TABLE_SUMMARY"));
    }

    /**
     * The pattern gets rank with points, rank without points and total bids, the last taken as the
     * second value of the with-bonus pair. Example: (3, 20) with bonus and (5, 20) without give
     * the arguments [3, 5, 20].
     */
    private String createRankForBidMsg() {
        String sPattern = i18n(m_bundle, "RANK_FOR_BID_WITH_SCORE_MSG");

        Object rankWithPoints = m_sbRequest.getOptMethods().getRankWithBonus().getFirst();
        Object rankWithoutPoints = m_sbRequest.getOptMethods().getRankWithoutBonus().getFirst();
        Object totalBids = m_sbRequest.getOptMethods().getRankWithBonus().getSecond();

        Object[] args = { rankWithPoints, rankWithoutPoints, totalBids };

        return BPMessageFormat.format(sPattern, args);
    }

    private String createBidNameUI(boolean isViewMode) {
        // View mode shows the escaped name as plain text; otherwise the single shared m_inputPC is
        // set up as a required field of at most 50 characters and rendered.
        String value = m_sbRequest.getName();
        if (isViewMode) {
            return escapeHtml(value);
        }

        m_inputPC.setInputFN(BID_NAME_FN);
        m_inputPC.setInputFieldDesc("BID_NAME", "com.obritix.web.rm.l10n.RmWebBundle");
        m_inputPC.setInputValue(value);
        m_inputPC.setIsRequired(true);
        m_inputPC.setMaxLength(50);

        if (isAccessibilityComplianceMode()) {
            m_inputPC.setAriaLabel(i18n(m_bundle, "BID_NAME"));
        }

        m_inputPC.initForDisplay();

        return m_inputPC.toString();
    }

    /**
     * Replaces the five HTML-special characters with entities and returns null for null. Example:
     * a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }

    private String createPreferenceUI(boolean isViewMode) {
        // View mode shows the bare number; otherwise a dropdown limited by m_maxPrefValue is
        // followed by a description.
        String value = String.valueOf(m_sbRequest.getPreference());
        if (isViewMode) {
            return value;
        }

        String bidPrefDesc = "&nbsp;" + i18n(m_bundle, "BID_PREF_DESC");

        return ShiftBidUtil.createBidPrefDD(PREF_FN, value, m_maxPrefValue, getLocalizer()) + bidPrefDesc;
    }

    private MessagePC createCommentHistoryPC() {
        // The request's comments become messages in a fixed-size message component.
        MessagePC msgPC = RequestUtil.createCmntMsgPC(m_context, "510px", "50px", "");

        Collection msgs = RequestUtil.getCommentsAsMessages(m_sbRequest);
        msgPC.addMessage(msgs);

        return msgPC;
    }
}
