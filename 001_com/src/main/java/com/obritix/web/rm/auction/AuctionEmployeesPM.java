/*
 * Builds the page listing the bidders of one selected shift-bid auction: loadData fetches the
 * auction, its bidders and pagination IDs, then initHeader, initSelectableItems and initToolbar
 * turn them into a sortable table and toolbar. Each row shows name, status, seniority, rank,
 * accumulated points, bonus, an optional score and a deadline, which is an editable date picker
 * for bid-ready bidders when editing is allowed. Hidden inputs written by getRequiredHTML carry
 * waiting bidder IDs, action flags and the org ID, and come back through the matching setters.
 * extractParameters turns posted deadline fields into a map of bidder ID to Date. The header and
 * row builders read m_isUseScoring and m_listData, so loadData must run before them.
 */
package com.obritix.web.rm.auction;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.util.BPMessageFormat;
import com.obritix.common.util.NumberFactory;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.SerializedAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidder;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.obritix.web.rm.requests.shiftbidding.ShiftBidUtil;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.data.wrapper.DataWrapper;
import com.fenlevo.web.uif.data.wrapper.NumberWrapper;
import com.fenlevo.web.uif.data.wrapper.PersonNameWrapper;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class AuctionEmployeesPM extends AuctionBonusListPM {
    /**
     * Form action name, passed to the superclass together with the page key.
     */
    private static final String FORM_ACTION    = "rm_sa_employees";

    private static final String IS_BID_READY   = "isBidReady";
    private static final String IS_SCHEDULED   = "isScheduled";
    /**
     * Every deadline input is named with this prefix plus the bidder ID, both when getDeadline
     * renders it and when extractParameters reads it back.
     */
    private static final String DEADLINE_PREFIX= "dl_"; //$NON-NLS-1$
    private static final String WAITING_IDS_FN = "waitingIDs"; //$NON-NLS-1$
    private static final String BID_ACTION_ENABLED_FN
                                               = "bidActionEnabled"; //$NON-NLS-1$
    private static final String WITHDRAW_ACTION_ENABLED_FN
                                               = "withdrawActionEnabled"; //$NON-NLS-1$
    private static final String ORG_ID_FN      = "orgID"; //$NON-NLS-1$

    //==========================================================================
    // instance data
    //==========================================================================
    private Map               m_deadlineMap           = Collections.emptyMap(); // K=bidder ID V=Date
    /**
     * Filled only by setWaitingIDs from the posted hidden field; m_waitingIDsStr keeps the raw
     * text for re-emitting.
     */
    private Collection        m_waitingIDs            = Collections.emptyList();
    private String            m_waitingIDsStr         = ""; //$NON-NLS-1$

    /**
     * Set to true while rows are built, for bid-ready rows or rows whose bonus can be edited; read
     * by hasEditableField.
     */
    private boolean           m_hasEditableFields     = false;

    private DatePickerPC      m_datePickerPC;
    private SerializedAuction m_serializedAuction;
    /**
     * Taken once when the page model is created and used as the lower bound of every deadline
     * picker.
     */
    private Date              m_now                   = new Date();
    private boolean           m_bidActionEnabled;
    private boolean           m_withdrawActionEnabled;
    private boolean           m_isUseScoring          = false;

    //==========================================================================
    // construction section
    //==========================================================================
    public AuctionEmployeesPM(RequestContext context) {
        super(context, FORM_ACTION, "RM_SA_EMPLOYEES");

        // One picker serves all rows; getDeadline reconfigures it per bidder and captures its HTML
        // before moving to the next row.
        m_datePickerPC = new DatePickerPC(context, DEADLINE_PREFIX);
        m_datePickerPC.setIsTimeEnabled(true);
        m_datePickerPC.setTimeZone(m_tz);

        addChildComponent(m_datePickerPC);
        setJSMediator(RmJavaScriptFileID.MEDIATOR_AUCTION_EMP);
        
        // Bidders are fetched ten per page, and the selected IDs are kept out of pagination.
        setDefaultPageIDSize(10);
        setIsPaginatingSelectedIDs(false);
    }

    public static PageModel getInstance(RequestContext context) throws Exception {
        return getInstance(context, AuctionEmployeesPM.class);
    }

    //==========================================================================
    // pagemodel core
    //==========================================================================
    protected void loadData() throws Exception {
        try {
            // Without a selected auction only a prompt message is added and no list data is
            // loaded.
            if( this.hasSelectedID() ) {
                ID auctionID = getSelectedIDObject();
                m_auction = AuctionUtil.getAuctionAndValidate(auctionID, m_context, this);
                m_isUseScoring = m_auction.getUsesScoring();
                
                ShiftBidderFormPopupPM.addPopupArgs(this, "ADD_TO_AUCTION_ACTION");
                ShiftBidderFormPopupPM.addPopupArgsForOneByOne(this, "ADD_SERIALLY_TO_AUCTION");

                // When paging, only the bidders for the current page IDs are fetched; the
                // serialized auction, org list and pagination IDs are not reloaded here.
                if( this.isPaginationNavPressed() ) {
                    m_listData = AuctionMH.getNextShiftBidders(auctionID, getPageIDs());
                }
                else {
                    m_serializedAuction = AuctionMH.getSerializedAuction(auctionID);
                    // The returned pair holds every matching bidder ID first, used to set up
                    // pagination, and the first page of bidders second, sized by the page size and
                    // sorted by the current sort column.
                    Pair shiftBidPair = AuctionMH.getBidders(auctionID, m_orgID,
                                                             getSortColumn(), isSortAscending(), getPageIDSize());
                    m_listData = (Collection)shiftBidPair.getSecond();
                    m_orgList = AuctionBonusListPM.getOrgList(m_context, m_auction);
                    initPaginationIDs((Collection)shiftBidPair.getFirst());
                }
            }
            else {
                addSelectAuctionMsg();
            }
        }
        catch( RmHardValidationException ex ) {
            // A hard validation failure becomes a load error message, with its localized detail
            // rendered in the viewer's time zone.
            Message msg = handleUnableToLoadDataErrorAndLogAsDebug(log, ex);
            msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer, m_context.getViewingTimeZone()));
        }
    }

    protected void initHeader() {
        TableHeaderPC header = m_list.getHeader();
        header.setDefaultSortColumn(String.valueOf(1));
        // The order of these header calls must match the order of node.add calls in addRowData,
        // since each header lines up with a row cell by position.
        header.addColumnHeaderData(String.valueOf(9), i18n(m_common_bundle, "NAME"));
        header.addColumnHeaderData(String.valueOf(3), i18n(m_common_bundle, "STATUS"));
        header.addColumnHeaderData(String.valueOf(4), i18n(m_common_bundle, "SENIORITY"));
        header.addColumnHeaderData(String.valueOf(5), i18n(m_common_bundle, "RANK"), "tableHeaderLightRight");
        header.addColumnHeaderData(String.valueOf(6), i18n(m_common_bundle, "POINTS"), "tableHeaderLightRight");
        header.addColumnHeaderData(String.valueOf(7), i18n(m_common_bundle, "BONUS"));
        // The score header is added under the same m_isUseScoring test that adds the score cell,
        // so header and cells stay aligned either way.
        if (m_isUseScoring) {
            header.addColumnHeaderData(String.valueOf(2), i18n(m_common_bundle, "SCORE"), "tableHeaderLightRight");
        }
        header.addColumnHeaderData(String.valueOf(8), i18n(m_common_bundle, "DEADLINE"));
    }

    protected void initSelectableItems() {
        // On an empty list or a disabled page no list model is set and the waiting-IDs string
        // keeps its previous value.
        if( !m_listData.isEmpty() && m_isPageEnabled ) {
            // A hash set makes the per-row check for previously selected IDs constant-time.
            HashSet selectedIDSet = new HashSet(getPerfromActionOnIDsAsCollection());
            StringBuffer waitingIDsSB = new StringBuffer(20);

            ArrayList listModel = new ArrayList(m_listData.size());
            boolean isEditable = isEditActionEnabled();
            Iterator it = m_listData.iterator();
            while( it.hasNext() ) {
                ShiftBidder bidder = (ShiftBidder)it.next();
                ID bidderID = bidder.getID();
                String rowID = bidderID.toString();

                addRowData(bidder, rowID, isEditable, listModel);

                // Waiting bidders (status 1) are joined with a trailing comma; for example, rows
                // "a" and "b" yield "a,b,".
                if( 1 == bidder.getStatus() ) {
                    waitingIDsSB.append(rowID).append(",");
                }
                else if ( isBidReady(bidder) ) {
                    m_hasEditableFields = true;
                }

                // restore previously selected rows
                if( isEditable && selectedIDSet.contains(bidderID) ) {
                    m_list.addSelectedRowID(rowID);
                }
            }

            // Kept for getRequiredHTML, which writes it into the waitingIDs hidden input.
            m_waitingIDsStr = waitingIDsSB.toString();
            m_list.setListModel(listModel);
        }
    }

    /**
     * Meaningful only after initSelectableItems has built the rows.
     */
    protected boolean hasEditableField() {
        return m_hasEditableFields;
    }

    protected void initToolbar() {
        // Counts rows selected in the table, including those restored in initSelectableItems; the
        // single-bidder actions below need exactly one.
        int itemCount = m_list.getSelectedRowIDCount();
        boolean hasSelectedRows = getPerformActionOnIDSize() > 0;
        boolean isEditable = isEditActionEnabled();
        String bidForEmpLbl = i18n(m_bundle, "BID_FOR_EMP");
        String removeLbl = i18n(m_bundle, "REMOVE_FROM_AUCTION");
        String unsched = i18n(m_bundle, "WITHDRAW_APPROVED");

        // The open or close button is added only once an auction has been loaded.
        if( m_auction != null ) {
            boolean isAuctionOpen = m_auction.isStatusOpen();
            AuctionUtil.addOpenOrCloseAuctionBtn(this, m_context, m_toolbar, isEditable, isAuctionOpen, m_bundle);
        }
        // Bid-for-employee and withdraw act on one bidder, so both are enabled only when exactly
        // one row is selected.
        m_toolbar.addSubmitTextButton("BID_FOR_EMP_ACTION", bidForEmpLbl, itemCount == 1)
            .setListButtonItems(1, 1);
        m_toolbar.addSubmitTextButton("WITHDRAW_APPROVED_BID_ACTION", unsched, itemCount == 1)
            .setListButtonItems(1, 1);
        
        m_toolbar.addDivider();

        boolean isAddEnabled = isEditable;
        String addLbl = i18n(m_bundle, "ADD_TO_AUCTION");
        m_toolbar.addPopupWindowTextButton("ADD_TO_AUCTION_ACTION", addLbl, isAddEnabled);
        // An enabled serialized auction offers a stop button in place of the add-serially popup,
        // so only one of the two ever appears.
        if( m_serializedAuction != null && m_serializedAuction.getIsEnabled() ) {
            boolean isStopSerializedEnabled = isEditable;
            String addOnebyOneLbl = i18n(m_bundle, "STOP_SERIALIZED_ADD_TO_AUCTION");
            m_toolbar.addSubmitTextButton("STOP_ONE_BY_ONE_ADD_TO_AUCTION_ACTION", addOnebyOneLbl, isStopSerializedEnabled);
        }
        else {
            String addSeriallyLbl = i18n(m_bundle, "ADD_SERIALLY_TO_AUCTION");
            m_toolbar.addPopupWindowTextButton("ADD_SERIALLY_TO_AUCTION", addSeriallyLbl, isAddEnabled);
        }
        // Remove is enabled when there are any perform-action IDs, not only when exactly one row
        // is selected.
        m_toolbar.addSubmitTextButton("REMOVE", removeLbl, hasSelectedRows)
                 .setIsListButton(isEditable);
        m_toolbar.addDivider();

        // Shared buttons from the superclass follow the page-specific ones, then pagination
        // controls are enabled.
        super.initToolbar();
        enableToolbarPagination();
    }

    public boolean extractParameters(HttpServletRequest request) {
        boolean success = super.extractParameters(request);

        // Keys are bidder IDs taken from fields starting with the deadline prefix; values start as
        // posted strings.
        m_deadlineMap = FormInputPC.extractIDKeyParamMap(request, DEADLINE_PREFIX);
        Iterator it = m_deadlineMap.entrySet().iterator();
        while( it.hasNext() ) {
            Map.Entry entry = (Map.Entry)it.next();
            String dateStr = (String)entry.getValue();
            Date date = m_datePickerPC.convertStrToDate(dateStr);
            // Each value is replaced in place through its entry, so after the loop the map holds
            // Dates converted by the picker in its time zone.
            entry.setValue(date);
        }

        return success;
    }


    /*-------------------------------------------------------
     *  html
     *-------------------------------------------------------*/
    public String getRequiredHTML() {
        // Each hidden-input name matches a setter in the hidden-fields section, so the values
        // posted back restore this state on the next request.
        return super.getRequiredHTML() +
               HtmlUtil.makeHiddenInput(WAITING_IDS_FN, m_waitingIDsStr) +
               HtmlUtil.makeHiddenInput(BID_ACTION_ENABLED_FN, m_bidActionEnabled)+
               HtmlUtil.makeHiddenInput(WITHDRAW_ACTION_ENABLED_FN, m_withdrawActionEnabled) +
               HtmlUtil.makeHiddenInput(ORG_ID_FN, m_orgID);
    }

    /*-------------------------------------------------------
     *  hidden fields
     *-------------------------------------------------------*/
    public void setWaitingIDs(String value) {
        m_waitingIDsStr = value;
        // Both the raw string and the parsed ID collection are kept, so the text can be re-emitted
        // unchanged.
        m_waitingIDs = StringUtil.parseIDStringToCollection(value);
    }

    public Collection getWaitingIDs() {
        return m_waitingIDs;
    }

    public void setBidActionEnabled(boolean value) {
        m_bidActionEnabled = value;
    }

    public boolean getBidActionEnabled() {
        return m_bidActionEnabled;
    }

    public void setWithdrawActionEnabled(boolean value) {
        m_withdrawActionEnabled = value;
    }

    public boolean getWithdrawActionEnabled() {
        return m_withdrawActionEnabled;
    }

    /*-------------------------------------------------------
     *  public helpers
     *-------------------------------------------------------*/
    public Map getDeadlineMap() {
        return m_deadlineMap;
    }

    /*-------------------------------------------------------
     *  private helpers
     *-------------------------------------------------------*/
    private void addRowData(ShiftBidder bidder, String rowID, boolean isEditable, Collection listModel) {
        Employee emp = bidder.getOptMethods().getEmployee();
        boolean isBidReady = isBidReady(bidder);
        // The bonus can be edited for status 1, 2 or 4, and only when the edit action is enabled.
        boolean isBonusEditable = isBidderBonusEditable(bidder) && isEditable;
        if( isBonusEditable ) {
            m_hasEditableFields = true;
        }

        int rank = emp.getRank();
        // The accumulated bonus fills the column headed POINTS; the per-auction bonus fills BONUS.
        int accumatedBonus = bidder.getOptMethods().getAccumulatedBonus();
        DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData(rowID);
        node.add(new PersonNameWrapper(emp, this.m_localizer), "font-weight:normal; text-align:left;");
        node.add(getStatus(bidder));
        node.add(ShiftBidUtil.getSeniority(emp, m_tz, m_localizer));
        node.add(new NumberWrapper(rank, this.m_localizer), "text-align:right");
        node.add(new NumberWrapper(accumatedBonus, this.m_localizer), "text-align:right");
        node.add(getBonusUI(rowID, bidder.getBonusThisAuction(), isBonusEditable));
        if (m_isUseScoring) {
            int scoreWithBonus = bidder.getOptMethods().getScoreWithBonus();
            node.add(new NumberWrapper(scoreWithBonus, this.m_localizer), "text-align:right");
        }
        node.add(getDeadline(bidder, isEditable));

        // Stored as "true" or "false" text in the node attributes, where row rendering can reach
        // them outside the visible cells.
        node.getNodeAttributes().put(IS_BID_READY, String.valueOf(isBidReady));
        node.getNodeAttributes().put(IS_SCHEDULED, String.valueOf(isBidderScheduled(bidder)));

        // Without edit rights no row can be selected, which also keeps initSelectableItems from
        // restoring selections.
        node.setSelectable(isEditable);

        listModel.add(node);
    }

    /**
     * Maps the status code to a label; 1 and 3 get fixed labels, while any other code, including
     * the bid-ready 2 and 4, gets the submitted-bids message and is the only case that reads the
     * request count. For example, status 4 with 3 requests yields the message formatted with "3"
     * and submittedBids 3; the other cases keep -1.
     */
    private StatusWrapper getStatus(ShiftBidder shiftBidder) {
        int status = shiftBidder.getStatus();
        int bidsSubmitted = -1;
        String sStatus = "";

        switch(shiftBidder.getStatus()) {
            case 1:
                sStatus = i18n(m_common_bundle, "STATUS_WAITING");
                break;

            case 3:
                sStatus = i18n(m_bundle, "STATUS_SCHEDULED");
                break;

            default:
                String msgFormat = i18n(m_bundle, "STATUS_BID_SUMMITTED");
                bidsSubmitted = shiftBidder.getOptMethods().getNumOfShiftBidRequests();
                Object[] args = {m_localizer.formatNumber(bidsSubmitted)};
                sStatus = BPMessageFormat.format(msgFormat, args);
                break;
        }

        return new StatusWrapper(status, bidsSubmitted, sStatus);
    }

    /**
     * Sort key for the status column that carries both the status code and the submitted-bid
     * count.
     */
    private static class StatusWrapper extends DataWrapper {
        private int    m_status;
        private int    m_submittedBids;
        private String m_display;

        public StatusWrapper(int status, int submittedBids, String display) {
            m_status        = status;
            m_submittedBids = submittedBids;
            m_display       = display;
        }

        public int compareTo(Object o) {
            // A null argument always compares as greater, so this wrapper sorts ahead of it.
            if( o == null ) {
                return -1;
            }

            StatusWrapper other = (StatusWrapper)o;
            Comparable comp1 = null;
            Comparable comp2 = null;
            // bid-ready bidders on both sides are ordered by submitted bids, otherwise by status
            if( (m_status == 4 ||
                 m_status == 2) &&
                (other.m_status == 4 ||
                 other.m_status == 2)
            ) {
                comp1 = NumberFactory.newInteger(m_submittedBids);
                comp2 = NumberFactory.newInteger(other.m_submittedBids);
            }
            else {
                comp1 = NumberFactory.newInteger(m_status);
                comp2 = NumberFactory.newInteger(other.m_status);
            }

            return comp1.compareTo(comp2);
        }

        public String getDisplay() {
            return m_display;
        }
    }

    /**
     * Bidders that are not bid-ready get a null date and an empty display; bid-ready bidders
     * without their own deadline fall back to the auction deadline.
     */
    private DealineWrapper getDeadline(ShiftBidder shiftBidder, boolean isEditable) {
        String deadline = "";
        Date date = null;
        Date auctionDeadline = m_auction.getAuctionDeadLine();

        if( isBidReady(shiftBidder) ) {
            date = shiftBidder.getDeadlineDate();
            if( date == null ) {
                date = auctionDeadline;
            }

            if( isEditable ) {
                String fn = DEADLINE_PREFIX + shiftBidder.getID();
                // Renaming the shared picker per row gives each input a distinct dl_-prefixed name
                // that extractParameters can map back to the bidder.
                m_datePickerPC.setDateInputFieldName(fn);
                m_datePickerPC.setDate(date);
                m_datePickerPC.setInputFieldDesc("DEADLINE", "com.fenlevo.web.uif.l10n.UIFWebBundle");
                // Bounds run from now to the auction deadline, widened if needed to contain the
                // current value.
                adjustDateLimits(m_datePickerPC, date, m_now, auctionDeadline);
                m_datePickerPC.initForDisplay();
                deadline = m_datePickerPC.getHtmlDisplay();
            }
            else {
                deadline = m_localizer.formatDateTime(date, m_tz);
            }
        }

        return new DealineWrapper(date, deadline);
    }

    /**
     * The lower limit is the earlier of date and lowerDate and the upper limit the later of date
     * and upperDate; for example, a bidder deadline after the auction deadline raises the upper
     * limit to that deadline so the current value stays selectable.
     */
    private static void adjustDateLimits(DatePickerPC datePickerPC, Date date, Date lowerDate, Date upperDate) {
        Date lowerLimit = date.before(lowerDate) ? date : lowerDate;
        Date upperLimit = date.after(upperDate) ? date : upperDate;
        datePickerPC.setLowerLimit(lowerLimit);
        datePickerPC.setUpperLimit(upperLimit);
    }

    private static class DealineWrapper extends DataWrapper {
        private Date   m_date;
        private String m_display;

        public DealineWrapper(Date date, String display) {
            m_date    = date;
            m_display = display;
        }

        /**
         * Ordering is delegated to the inherited compare on the two dates, which may be null for
         * rows that are not bid-ready.
         */
        public int compareTo(Object o) {
            DealineWrapper other = (DealineWrapper)o;
            return compare(m_date, other.m_date);
        }

        public String getDisplay() {
            return m_display;
        }
    }

    /**
     * Status 2 and 4 count as bid-ready; they drive the deadline column, the editable-field flag
     * and the isBidReady row attribute.
     */
    private boolean isBidReady(ShiftBidder shiftBidder) {
        int status = shiftBidder.getStatus();
        return (status == 2 ||
                status == 4);
    }

    /**
     * Waiting bidders (status 1) may have their bonus edited even though they are not bid-ready.
     */
    private boolean isBidderBonusEditable(ShiftBidder shiftBidder) {
        int status = shiftBidder.getStatus();
        return (status == 1 ||
                status == 2 ||
                status == 4);
    }

    /**
     * Status 3 is the scheduled state, labeled in getStatus and exported as the isScheduled row
     * attribute.
     */
    private boolean isBidderScheduled(ShiftBidder shiftBidder) {
        int status = shiftBidder.getStatus();
        return status == 3;
    }
    
    @Override
    public String getJavaScriptInitCode() {
        String superJS = super.getJavaScriptInitCode();
        // The custom table-selection call is appended only when there are IDs to act on; otherwise
        // the inherited script is returned unchanged.
        if (!hasPerformActionOnID()) {
            return superJS;
        }
        return superJS + "\n" +
               "top.workpaneMediator.handleCustomTableSelection();\n";
    }

}
