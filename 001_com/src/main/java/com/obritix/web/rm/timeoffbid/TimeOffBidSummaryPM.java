/*
 * Page model for the time-off bid summary list. The constructor resolves bundles, status labels,
 * the viewer and the time zone, and registers the list component. loadData fetches bids and
 * activity names for every organization in the user's scope, or disables the page when the user
 * has no employee ID. isPageEnabled starts true and only loadData clears it; headers, rows, the
 * default toolbar and the add, edit and delete actions all check it. Add needs the edit privilege,
 * edit also needs a selected bid, and delete also needs that bid to be closed; the per-row
 * attributes repeat the closed-bid rule.
 */
package com.obritix.web.rm.timeoffbid;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBid;
import com.obritix.web.bbm.campaign.sp.SchedulingPeriodUtil;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.data.wrapper.NumberWrapper;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.selection.SelectableItems;
import com.fenlevo.web.uif.pagecomponent.table.GenericHeaderData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.SummaryPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Page model for TimeOffBidSummary.
 */
public class TimeOffBidSummaryPM extends SummaryPM {

    /**
     * Unique identifier used for object serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Form Action for Time Off Bid Auction Page.
     */
    private static String FORM_ACTION = "time_off_bid_summary";

    /**
     * Holds time off bid auction list information.
     */
    private MultiColListPC timeOffBidListPC;

    /**
     * RM and BBM bundles are resolved once in the constructor and reused for titles and headers.
     */
    private ResourceBundle rmBundle;
    private ResourceBundle bbmBundle;

    /**
     * Empty defaults let the list code run when loadData is skipped or fails; initSelectableItems
     * builds no rows while the collection is empty.
     */
    private Collection<TimeOffBid> timeOffBids = Collections.emptyList();

    /**
     * Maps activity IDs to display names. Each row joins the names for its bid's activities.
     */
    private Map<ID, String> activityIdNames = Collections.emptyMap();

    private User viewingUser;

    private TimeZone viewingTimeZone;

    /**
     * Status labels are resolved once and reused for every row.
     */
    private String openLbl;
    private String closedLbl;

    // Disable page when Employee value is null.

    private boolean isPageEnabled = true;

    /**
     * Specific TimeOffBid selected from TimeOffBidListPC.
     */
    private TimeOffBid selectedTimeOffBid;

    /**
     * Constructor forcing developer to specify request context.
     *
     * @param context Request context.
     */
    public TimeOffBidSummaryPM(RequestContext context) {
        super(context);
        setFormAction(FORM_ACTION);
        rmBundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
        bbmBundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");

        // The same component is registered as a child and returned by getSelectableItems.
        timeOffBidListPC = new MultiColListPC(context);
        addChildComponent(timeOffBidListPC);

        openLbl = i18n(m_common_bundle, "STATUS_OPEN");
        closedLbl = i18n(m_common_bundle, "STATUS_CLOSED");

        viewingUser = context.getUser();
        // Date ranges in the rows are formatted in this viewer time zone.
        viewingTimeZone = m_context.getViewingTimeZone();

        // javascript variable for the delete confirmation message
        addJSVariable("DELETE_CONFIRMATION", rmBundle, "RM_TIMEOFF_BID_DELETE_CONFIRM");
    }

    /**
     * Delegates to the base class's generic lookup, keyed by this class.
     */
    public static PageModel getInstance(RequestContext context) throws Exception {
        return getInstance(context, TimeOffBidSummaryPM.class);
    }

    protected void loadData() throws Exception {
        try {
            // A user without an employee ID gets a disabled page, and no bids are fetched.
            if (m_context.getUser().getEmployeeID() == null) {
                isPageEnabled = false;
            } else {
                // Bids and activity names are limited to the organizations in the user's scope.
                Collection<ID> orgIDs = OrganizationModelHandler.
                        getAllOrgIdsInUserScope(m_context, m_context.getUser());
                timeOffBids = TimeOffBidModelHandler.getTimeOffBidsForOrgIDs(orgIDs);
                activityIdNames = TimeOffBidModelHandler.getActivityIDNamesInBidsByOrgIds(orgIDs);
                // The selected bid is loaded only when an ID is selected; the edit and delete
                // checks read it.
                if (getSelectedIDObject() != null) {
                    selectedTimeOffBid = TimeOffBidModelHandler.getTimeOffBidByID(getSelectedIDObject());
                }
            }
        } catch (Exception ex) {
            // Any failure becomes a load-error message carrying the exception text; fields not yet
            // assigned keep their previous values.
            Message msg = handleUnableToLoadDataErrorAndLogAsDebug(log, ex);
            msg.setAssociatedMessage(ex.getLocalizedMessage());
        }
    }

    /**
     * Method to set the title of the summary page.
     */
    protected void initContentTitle() {
        m_contentTitlePC.setPageTitle(i18n(rmBundle, "RM_TIMEOFF_BID_SUMMARY"));
        // The item name is a non-breaking space because the summary has no single item to name.
        m_contentTitlePC.setItemNameText("&nbsp;");
    }

    /**
     * The bundle key doubles as the column key, and the localized text is the label. The returned
     * header data allows chaining, as the bidders column does.
     */
    private GenericHeaderData addHeader(TableHeaderPC header, ResourceBundle bundle, String rbKey) {
        return header.addColumnHeaderData(rbKey, i18n(bundle, rbKey));
    }

    /**
     * {@inheritDoc}
     */
    protected void initHeader() {
        // Column order must match the order of node.add calls in addRowData: name, status,
        // organization, bid period, request period, activities and bidder count.
        if (isPageEnabled) {
            TableHeaderPC header = timeOffBidListPC.getHeader();
            header.setSortable(true);
            header.setDefaultSortColumn("Name");
            addHeader(header, bbmBundle, "Name");
            addHeader(header, m_common_bundle, "STATUS");
            addHeader(header, bbmBundle, "organization");
            addHeader(header, rmBundle, "RM_TIMEOFF_BID_PERIOD");
            addHeader(header, rmBundle, "RM_TIMEOFF_BID_REQUEST_PERIOD");
            addHeader(header, rmBundle, "RM_TIMEOFF_BID_ACTIVITIES_ALLOWED");
            // Marks the bidder-count column as numeric; its cells are right-aligned in addRowData.
            addHeader(header, rmBundle, "PEOPLE_BIDDING").setIsForNumeric(true);
        }
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    protected void initSelectableItems() {
        if (isPageEnabled) {
            // With no bids, no list model is set on the component.
            if (!timeOffBids.isEmpty()) {
                Collection listModel = new ArrayList(timeOffBids.size());
                // Add row data
                Iterator it = timeOffBids.iterator();
                while (it.hasNext()) {
                    TimeOffBid auction = (TimeOffBid) it.next();
                    addRowData(auction, listModel);
                }
                timeOffBidListPC.setName("bidSummary");
                // The current selection is marked by the row ID, which addRowData builds from the
                // bid ID string.
                timeOffBidListPC.addSelectedRowID(getSelectedID());
                timeOffBidListPC.setListModel(listModel);
                timeOffBidListPC.setIsAutoSortEnabled(true);
            }
        }
    }

    protected boolean isSortSupported() {
        return true;
    }

    /**
     * @see PageModel#getSelectableItems()
     */
    public SelectableItems getSelectableItems() {
        return timeOffBidListPC;
    }

    /**
     * {@inheritDoc}
     */
    protected void initToolbar() {
        if (isPageEnabled) {
            // The default toolbar is set up only for an enabled page, but pagination is enabled in
            // every case.
            useDefaultToolbar(false);
        }
        enableToolbarPagination();
    }

    /**
     * @return true if the page is enabled and the user may edit time off bids
     */
    protected boolean isAddActionEnabled() {
        // Checks the privilege of the user captured in the constructor, not of a user re-read from
        // the context.
        return isPageEnabled && viewingUser.isAuthorized(PrivilegeKeys.FS_EDITTIMEOFFBIDDING_ID);
    }

    /**
     * @return true if the page is enabled, the user may edit time off bids and a bid is selected
     */

    protected boolean isEditActionEnabled() {
        // A selected bid is required, and it exists only if loadData found a selected ID.
        return isPageEnabled && viewingUser.isAuthorized(PrivilegeKeys.FS_EDITTIMEOFFBIDDING_ID)
                && selectedTimeOffBid != null;
    }

    /**
     * @return true if the page is enabled, the user may edit time off bids and the selected bid is closed
     */
    protected boolean isDeleteActionEnabled() {
        // The selected bid must also be closed, which matches the per-row isDeleteable attribute.
        boolean selectedTimeoffBidClosed = selectedTimeOffBid != null && selectedTimeOffBid.isStatusClosed();
        return isPageEnabled && viewingUser.isAuthorized(PrivilegeKeys.FS_EDITTIMEOFFBIDDING_ID)
                && selectedTimeoffBidClosed;
    }

    @SuppressWarnings("unchecked")
    private void addRowData(TimeOffBid timeOffBid, Collection listModel) {
        String rowID = timeOffBid.getID().toString();
        // The name is escaped as an HTML attribute value before display.
        String name = HtmlUtil.escapeAttributeValue(timeOffBid.getName());
        boolean isOpen = timeOffBid.isStatusOpen();

        // Bids that are not open show the closed label.
        String status = isOpen ? openLbl : closedLbl;
        ID orgId = timeOffBid.getOrganizationId();
        String orgName = getOrgNameOfBid(orgId);
        Date bidStart = timeOffBid.getBidStartTime();
        Date bidEnd = timeOffBid.getBidEndTime();
        Date requestStart = timeOffBid.getRequestStartTime();
        Date requestEnd = timeOffBid.getRequestEndTime();

        DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData(rowID);
        node.add(name);
        node.add(status);
        node.add(orgName);
        // Both ranges use SchedulingPeriodUtil with the localizer and the viewer time zone.
        node.add(SchedulingPeriodUtil.getDateRangeDisplay(bidStart, bidEnd, m_localizer, viewingTimeZone));
        node.add(SchedulingPeriodUtil.getDateRangeDisplay(requestStart, requestEnd, m_localizer, viewingTimeZone));
        node.add(getActivityNames(activityIdNames, timeOffBid.getId()));
        // The bidder count is wrapped for locale formatting and right-aligned.
        node.add(new NumberWrapper(timeOffBid.getNumOfBidders(), m_localizer), "text-align:right");
        listModel.add(node);
        // isEditable depends only on the privilege; isDeleteable also needs a closed bid. For
        // example, a privileged user viewing an open bid gets "true" and "false".
        boolean isEditable = viewingUser.isAuthorized(PrivilegeKeys.FS_EDITTIMEOFFBIDDING_ID);
        node.getNodeAttributes().put("isEditable", String.valueOf(isEditable));
        node.getNodeAttributes().put("isDeleteable", String.valueOf(isEditable && timeOffBid.isStatusClosed()));
    }

    /**
     * Looks up the organization for each row. On failure it records a load-error message and shows
     * an empty name instead of failing the whole list.
     */
    private String getOrgNameOfBid(ID orgId) {
        try {
            Organization org = OrganizationModelHandler.getOrganization(m_context, orgId);
            return org.getName();
        } catch (Exception ex) {
            Message msg = handleUnableToLoadDataErrorAndLogAsDebug(log, ex);
            msg.setAssociatedMessage(ex.getLocalizedMessage());
            return "";
        }
    }

    /**
     * Fetches the bid's activity IDs for each row and joins their names with ", ". For example,
     * two IDs mapped to "Vacation" and "Sick" give "Vacation, Sick". Any failure gives an empty
     * string.
     */
    private String getActivityNames(Map<ID, String> activityIdNames, ID bidId) {
        Collection<ID> activityIds = null;
        try {
            activityIds = TimeOffBidModelHandler.getActivityIDsByBidId(bidId);
            return TimeOffBidUtil.displayActivityNames(activityIdNames, activityIds);
        } catch (Exception ex) {
            Message msg = handleUnableToLoadDataErrorAndLogAsDebug(log, ex);
            msg.setAssociatedMessage(ex.getLocalizedMessage());
            return "";
        }

    }
}
