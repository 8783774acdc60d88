/*
 * Lists the employees (bidders) of one selected time-off bid in a sortable, paginated workpane
 * table, with toolbar buttons to add or remove bidders and to open an import popup.
 * extractParameters reads the posted hidden fields into string and typed fields, then setBidState
 * rebuilds a TimeOffBid from them. When a bid is selected, loadData reloads that bid, resolves its
 * organization and child organizations, refreshes the string fields through extractBidState, and
 * fetches either the next page or a first page narrowed by the user's employee filter.
 * getRequiredHTML writes the string fields back as hidden inputs so the next request can rebuild
 * the same state. Rows must be built before the toolbar, because building a row is what sets
 * addedToBid, and setButtonsState reads it.
 */
package com.obritix.web.rm.timeoffbid;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.logging.Category;
import com.obritix.common.util.BPMessageFormat;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilter;
import com.obritix.ejb.bbm.employeefilter.model.Filter;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBid;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBidder;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.timeoffbid.filter.TimeOffBidEmployeePeopleFilterSelectorPC;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.data.wrapper.DataWrapper;
import com.fenlevo.web.uif.data.wrapper.NumberWrapper;
import com.fenlevo.web.uif.data.wrapper.PersonNameWrapper;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.WorkpaneListPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * Page state lives in pairs of fields: a string copy that travels through hidden inputs and a
 * parsed copy that the data calls use.
 */
@SuppressWarnings({"serial", "unchecked"})
public class TimeOffBidEmployeesPM extends WorkpaneListPM {

    private static final Category LOG = Log.initCategory(TimeOffBidEmployeesPM.class.getName());

    // Form action
    private static final long serialVersionUID = 1L;
    // Form action name returned by getFormAction.
    private static final String FORM_ACTION = "rm_tb_employees";
    private static final String EMPL_IDS_FN = "emplIDs";
    private static final String MAX_APPROVE_COLUMN_WIDTH = "350px";

    //Form fields
    private static final String ORG_IDS_FN         = "orgIDs";
    // Request parameter names that getRequiredHTML writes and extractParameters reads, so both
    // sides must use the same constant. The bid ID is read back through the selected ID rather
    // than BID_ID_FN, but BID_ID_FN and BID_NAME_FN also make up the import popup's query string.
    private static final String BID_STATUS_FN      = "bidStatus";
    private static final String BID_PREV_ID_FN     = "previousBidID";
    private static final String BID_StartDate_FN   = "bidstartdate";
    private static final String BID_EndDate_FN     = "bidenddate";
    private static final String BID_AMVVBE_FN      = "bidAMVVBE";
    private static final String BID_MUA_FN         = "bidMaxUnitApproval";
    private static final String BID_MVA_FN         = "bidMaxValueApproval";
    private static final String BID_ID_FN          = "timeOffBidID";
    private static final String BID_NAME_FN        = "timeOffBidName";

    // Posted value of the bidAMVVBE field that means true; extractBidState writes "1" or "0".
    private static final String ONE = "1";
    // Separator used both to join ID lists into the hidden inputs and to split them back out.
    private static final String DELIM = ",";

    // String copies default to "" so the hidden inputs never carry null; setBidState treats an
    // empty bidStatus as "no bid state was posted".
    private String   filterName  = "";
    private String   emplIDsStr  = "";
    private String   orgIDsStr   = "";
    private String   bidStatus   = "";
    private String   previousBidIDStr = "";
    private String   startDateStr = "";
    private String   endDateStr   = "";
    private String   bidIDStr     = "";
    private String   bidNameStr   = "";
    private String   bidAMVVBEStr   = "";
    private String   bidMaxUnitApprovalStr   = "";
    private String   bidMaxValueApprovalStr = "";

    // Set only when a non-empty millisecond string parses; otherwise they stay null and are passed
    // to the rebuilt bid as null.
    private Date     startDate = null;
    private Date     endDate =  null;

    // Resolved lazily from the user's stored filter the first time getPeopleFilterSelectorPC or
    // getEmployeeIDs needs it, and then shared by both.
    private ID                  employeeFilterID = null;
    private ID                  timeOffBidID = null;
    private ID                  previousBidID = null;
    // Parsed from the posted emplIDs field, then replaced by getEmployeeIDs on a first-page load.
    private Collection<ID>        emplIDs;
    private Collection<ID>        orgIDs = null;

    // Number of rows in listData after the last load; initContentTitle shows it in the item name.
    private int                 totalBidderCount = 0;
    private int                 bidMaxUnitApproval = 0;
    private int                 bidMaxValueApproval = 0;

    // When true, the next loadData fetches the page's IDs instead of running a fresh query, and
    // resets the flag.
    private boolean             fetchPage           = false;
    private boolean             bidAMVVBE          = false;
    // Reset at the start of each post-back load and set to true while rows are built if any bidder
    // belongs to this bid; it gates the import button.
    private boolean addedToBid = false;
    
    // Either rebuilt from posted fields in setBidState or reloaded from the model handler in
    // loadData, whichever ran last.
    private TimeOffBid             timeOffBid = null;
    // Created in initToolbar; setButtonsState dereferences all three, so it must run after they
    // exist.
    private ToolbarTextButton   addButton = null;
    private ToolbarTextButton   removeButton = null;
    private ToolbarTextButton   importButton = null;
    private User                viewingUser = null;
    protected Collection<TimeOffBidder> timeOffBidders;

    protected ResourceBundle            rmBundle;
    protected ResourceBundle            bbmBundle;
    @SuppressWarnings("deprecation")
	protected TimeOffBidEmployeePeopleFilterSelectorPC peopleFilterSelector;
    protected TimeZone tz;
    // Starts as an empty list so initSelectableItems and the count in the title work when nothing
    // was loaded.
    protected Collection listData = Collections.emptyList();

    // Set to false in loadData for users without an employee ID; title, rows, toolbar and
    // authorization all check it.
    protected boolean                isPageEnabled     = true;

    // Loads the RM and BBM resource bundles, takes the viewing time zone that is later used to
    // format seniority, turns on sorting with 20 IDs per page, and does not paginate the selected
    // IDs.
    public TimeOffBidEmployeesPM(RequestContext context) {
        super(context, 1);

        rmBundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
        bbmBundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
        m_list.setIsZebra(true);
        tz = m_context.getViewingTimeZone();
        viewingUser = context.getUser();
        setIsSortSupported(true);
        setDefaultPageIDSize(20);
        setIsPaginatingSelectedIDs(false);
    }

    // Static factory that hands this class to the base getInstance.
    public static PageModel getInstance(RequestContext context) throws Exception {
        return getInstance(context, TimeOffBidEmployeesPM.class);
    }

    // Calls base method to set title on content pane.
    protected void initContentTitle()
    {
        // The item name fills the people-summary template with totalBidderCount as its only
        // argument; for 3 loaded bidders the argument is the string "3".
        String pageTitle = i18n(rmBundle, "RM_SA_EMPLOYEES");
        final Object [] arg = { String.valueOf(totalBidderCount) };
        String sTemplate = i18n(bbmBundle, "PEOPLE_SUMMARY_TITLE_PEOPLE");
        String itemName = MessageFormat.format(sTemplate, arg);
        m_contentTitlePC.setPageTitle( pageTitle );
        // The item name and the filter selector appear only on an enabled page; the title is set
        // either way.
        if ( isPageEnabled )
        {
            m_contentTitlePC.setItemName(itemName);
            peopleFilterSelector = getPeopleFilterSelectorPC();
            addChildComponent(peopleFilterSelector);
            m_contentTitlePC.setActiveComponent(peopleFilterSelector.getLabel(), peopleFilterSelector, true);
        }
    }

    public String getFormAction()
    {
        return FORM_ACTION;
    }

    protected void loadData() throws Exception
    {
        // A user with no employee ID sees a disabled-screen message, sorting is switched off, and
        // nothing is loaded.
        if (m_context.getUser().getEmployeeID() == null)
        {
            addPageMessage(0, "SCREEN_DISABLED_FOR_NON_EMP", "com.fenlevo.web.uif.l10n.UIFWebBundle");
            setIsSortSupported(false);
            isPageEnabled = false;
            return;
        }

        try
        {
            // A selected ID means a bid was chosen; without one the page only asks the user to
            // select a bid.
            final boolean isPostBack = hasSelectedID();
            if ( isPostBack )
            {
                // initialize model objects
                String sortColumn = "";
                addedToBid = false;
                // Order matters: the bid must be loaded before its organization ID is read, and
                // extractBidState copies from the loaded bid, overwriting any posted string
                // values.
                setTimeOffBidID(getSelectedIDObject());
                getTimeOffBid(this.timeOffBidID);
                getOrgAndChildOrgs(timeOffBid.getOrganizationId());
                setPreviousBidID(timeOffBidID.toString());
                extractBidState();

                // Set sort order when header button is clicked.
                sortColumn = getSortColumn();
                // Column keys match initHeader. A missing sort column falls back to "6" (name).
                // "5" (max period to approve) also falls back to "6" when the bid's max value does
                // not vary by employee; for example, sorting on "5" for such a bid is sorted by
                // name instead.
                if( sortColumn == null ||
                    (sortColumn != null &&
                     !timeOffBid.getIsApprovalMaxValueVariesByEmp() &&
                     sortColumn.equals(String.valueOf(5))) )
                {
                    sortColumn = String.valueOf(6);
                }

                Pair timeOffBiddersPair;
                // Paging or an explicit fetch reloads only the IDs already held for the current
                // page, restricted to the bid's organizations.
                if( isPaginationNavPressed() || isFetchPage() )
                {
                    listData = TimeOffBidModelHandler.getNextTimeOffBidders(this.getTimeOffBidID(), getPageIDs(), orgIDs, sortColumn, isSortAscending());
                    this.setFetchPage(false);
                }
                else // for the 1st time
                {
                    // First load: the employee filter decides which bidders are listed.
                    emplIDs = getEmployeeIDs();

                    if( (emplIDs != null && !emplIDs.isEmpty()) || this.employeeFilterID != null )
                    {
                        // DEFAULT_NONE makes getEmployeeIDs return an empty list, so the bid's
                        // bidders are listed across its organizations without an employee
                        // restriction. Any other filter limits the list to the filter's employee
                        // IDs.
                        if( employeeFilterID.toString().equals("DEFAULT_NONE") )
                        {
                            timeOffBiddersPair = TimeOffBidModelHandler.getTimeOffBiddersForBidID(this.getTimeOffBidID(), orgIDs, sortColumn, isSortAscending(), getPageIDSize());
                        }
                        else
                        {
                            timeOffBiddersPair = TimeOffBidModelHandler.getTimeOffBiddersForBidIDAndEmployeeIDs(this.getTimeOffBidID(), emplIDs, orgIDs, sortColumn, isSortAscending(), getPageIDSize());
                        }
                    }
                    else
                    {
                        timeOffBiddersPair = TimeOffBidModelHandler.getTimeOffBiddersForBidID(this.getTimeOffBidID(),orgIDs, sortColumn, isSortAscending(), getPageIDSize());
                    }
                    // The pair's first element holds the IDs that drive pagination and its second
                    // holds the bidder rows for this page.
                    listData = (Collection)timeOffBiddersPair.getSecond();
                    initPaginationIDs((Collection<ID>)timeOffBiddersPair.getFirst());
                }

                totalBidderCount  = listData.size();
            }
            else
            {
                addSelectBidderMsg();
            }
        }
        catch (Exception ex)
        {
            // A failure here is logged at debug level, and the exception's localized text is
            // attached to the page's unable-to-load message.
            Message msg = handleUnableToLoadDataErrorAndLogAsDebug(log, ex);
            msg.setAssociatedMessage( ex.getLocalizedMessage() );
        }
    }

    // Initialize table header.
    protected void initHeader()
    {
        // Column keys are numbers written as strings; loadData's sort defaulting uses the same
        // keys, with "6" (name) as the default.
        final TableHeaderPC header = m_list.getHeader();
        header.setDefaultSortColumn( String.valueOf(6) );
        header.addColumnHeaderData( String.valueOf(6), i18n(m_common_bundle, "NAME"));
        header.addColumnHeaderData( String.valueOf(2), i18n(m_common_bundle, "STATUS"));
        header.addColumnHeaderData( String.valueOf(3), i18n(m_common_bundle, "SENIORITY") );
        header.addColumnHeaderData( String.valueOf(4), i18n(m_common_bundle, "RANK"));
        // Width of the max-period column is fixed at 350px.
        header.addColumnHeaderData( String.valueOf(5), i18n(rmBundle, "MAX_PERIOD_TO_APPROVE")).setColumnWidth(MAX_APPROVE_COLUMN_WIDTH);
    }

    // Initialize table list model.
    @SuppressWarnings("unchecked")
	protected void initSelectableItems()
    {
        // Nothing to render when no bidders were loaded or the page is disabled.
        if( listData.isEmpty() || !isPageEnabled )
        {
            return;
        }

        // Rows whose employee ID was in the posted selection are marked selected again, so the
        // selection survives a reload or a sort.
        final Set selectedIDSet = new HashSet( getPerfromActionOnIDsAsCollection() );
        final List listModel = new ArrayList( listData.size() );
        for( final Iterator it = listData.iterator(); it.hasNext(); )
        {
            final TimeOffBidder bidder = (TimeOffBidder)it.next();
            final ID bidderID = bidder.getEmployeeId();
            final String rowID = bidderID.toString();
            // Building the row may set addedToBid through getStatus and getNumberOfBids.
            addRowData( bidder, rowID, listModel );
            if( selectedIDSet.contains(bidderID) )
            {
                m_list.addSelectedRowID( rowID );
            }
        }
        m_list.setListModel( listModel );
    }

    // Initialize tool bar.
    protected void initToolbar()
    {
        if ( !isPageEnabled )
        {
            return;
        }
        // Add and remove start enabled only when exactly one row is selected; setButtonsState may
        // then disable them.
        final int itemCount = m_list.getSelectedRowIDCount();
        final String addToBidLbl           = i18n( rmBundle, "ADD_TO_BID" );
        final String removeFromBidLbl      = i18n( rmBundle, "REMOVE_FROM_BID" );
        final String importMaxWeeksPerEmplLbl = i18n( rmBundle, "IMPORT_MAX_PERIOD_PER_EMPLOYEE" );

        // Import button starts disabled; setButtonsState decides whether to enable it.
        importButton = m_toolbar.addPopupWindowTextButton( "P0PUP_IMPORT_MAX_PERIOD_PER_EMPLOYEE",
                                                                   importMaxWeeksPerEmplLbl,
                                                                   false);

        m_toolbar.addDivider();

        addButton = m_toolbar.addSubmitTextButton("ADD_TO_BID",
                addToBidLbl, (itemCount == 1));
        removeButton    = m_toolbar.addSubmitTextButton("REMOVE_FROM_BID",
                removeFromBidLbl, (itemCount == 1));
        // Must run after the buttons are created and after rows were built, since it reads
        // addedToBid.
        setButtonsState(isAuthorizedToConfigure());
        enableToolbarPagination();
        // With bidIDStr "42" and bidNameStr "Summer" the popup query is
        // "timeOffBidID=42&timeOffBidName=Summer"; the values are appended as they are.
        String popupQueryString = new StringBuilder().append(BID_ID_FN)
                                    .append("=").append(bidIDStr).append("&")
                                    .append(BID_NAME_FN)
                                    .append("=").append(bidNameStr).toString();

        addPopupArgs("P0PUP_IMPORT_MAX_PERIOD_PER_EMPLOYEE",
                     "time_off_period_import_popup",
                     popupQueryString, null, "620, 340, ctr, ctr", true, 1 );
    }

   // Needs both an enabled page and the edit-time-off-bidding privilege; the short circuit skips
   // the privilege check on a disabled page.
   protected boolean isAuthorizedToConfigure()
    {
        return isPageEnabled &&
               viewingUser.isAuthorized(PrivilegeKeys.FS_EDITTIMEOFFBIDDING_ID);
    }

    public boolean extractParameters( HttpServletRequest request )
    {
        // The base class parses first, so the selected ID is already available for
        // setTimeOffBidID.
        final boolean success = super.extractParameters( request );
        setTimeOffBidID(getSelectedIDObject());
        String value;
        // Name, employee IDs and organization IDs are stored as posted. The date, status, flag and
        // number setters ignore null or empty values and keep what they had.
        value = request.getParameter(BID_NAME_FN);
        setTimeOffBidName(value);
        value = request.getParameter(EMPL_IDS_FN);
        setEmployeeIDs(value);
        value = request.getParameter(ORG_IDS_FN);
        setOrgIDsAsString(value);
        value = request.getParameter(BID_STATUS_FN);
        setBidStatus(value);
        value = request.getParameter(BID_PREV_ID_FN);
        setPreviousBidID(value);
        value = request.getParameter(BID_StartDate_FN);
        setStartDate(value);
        value = request.getParameter(BID_EndDate_FN);
        setEndDate(value);
        value = request.getParameter(BID_AMVVBE_FN);
        setBidApprovalMaxValueVaries(value);
        // Integer.valueOf in these two setters throws NumberFormatException for a non-numeric
        // value, and nothing in this method catches it.
        value = request.getParameter(BID_MUA_FN);
        setBidMaxUnitApproval(value);
        value = request.getParameter(BID_MVA_FN);
        setBidMaxValueApproval(value);
        // Runs last because it builds the bid from the fields set above.
        setBidState();
        return success;
    }

    // Round-trips every string field so extractParameters can rebuild the same bid state on the
    // next post.
    public String getRequiredHTML()
    {
        // Add additional hidden inputs here...
        return super.getRequiredHTML() +
               HtmlUtil.makeHiddenInput(EMPL_IDS_FN, emplIDsStr) +
               HtmlUtil.makeHiddenInput(ORG_IDS_FN, orgIDsStr) +
               HtmlUtil.makeHiddenInput(BID_STATUS_FN, bidStatus) +
               HtmlUtil.makeHiddenInput(BID_StartDate_FN, startDateStr) +
               HtmlUtil.makeHiddenInput(BID_EndDate_FN, endDateStr) +
               HtmlUtil.makeHiddenInput(BID_AMVVBE_FN, bidAMVVBEStr) +
               HtmlUtil.makeHiddenInput(BID_MUA_FN, bidMaxUnitApprovalStr) +
               HtmlUtil.makeHiddenInput(BID_MVA_FN, bidMaxValueApprovalStr) +
               HtmlUtil.makeHiddenInput(BID_PREV_ID_FN, previousBidIDStr) +
               HtmlUtil.makeHiddenInput(BID_ID_FN, bidIDStr) +
               HtmlUtil.makeHiddenInput(BID_NAME_FN, bidNameStr);
    }

    public String getJavaScriptInitCode()
    {
        final String superJS = super.getJavaScriptInitCode();
        // The custom table-selection script is added only when an action targets an ID.
        if ( !hasPerformActionOnID() )
        {
            return superJS;
        }

        return new StringBuilder().append( superJS ).append( "\n" ).
                                    append( "top.workpaneMediator.handleCustomTableSelection();\n" )
                                    .toString();
    }

    private void addRowData( TimeOffBidder bidder, String rowID, Collection listModel)
    {
        // Column order must match initHeader: name, status, seniority, rank, max period to
        // approve.
        final Employee emp = bidder.getOptMethods().getEmployee();
        final int rank = emp.getRank();

        final DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData(rowID);
        node.add(new PersonNameWrapper(emp, m_localizer), "font-weight:normal; text-align:left;");
        node.add(getStatus(bidder));
        node.add(TimeOffBidUtil.getSeniority(emp, tz, m_localizer));
        node.add(new NumberWrapper(rank, m_localizer), "font-weight:normal; text-align:left;");
        // The max-period cell depends on the page's bid as well as the bidder, so timeOffBid must
        // be set before rows are built.
        node.add(TimeOffBidUtil.formatMaxApprovalTime(timeOffBid,bidder, m_localizer), "font-weight:normal; text-align:left;");

        listModel.add(node);
    }

    // A status of -1 shows the waiting text. Any other status is kept as the number of bids
    // submitted, and getNumberOfBids picks the text. For example, status 2 on a bidder of this bid
    // shows the bid-submitted message with 2.
    private StatusWrapper getStatus(TimeOffBidder bidder)
    {
        int status             = bidder.getStatus();
        int bidsSubmitted      = 0;
        String sStatus = "";

        switch( bidder.getStatus() )
        {
            case -1:
                sStatus = i18n( m_common_bundle, "STATUS_WAITING" );
                break;
            default:
                bidsSubmitted = bidder.getStatus();
                sStatus = getNumberOfBids(bidder);
                break;
        }

        return new StatusWrapper(status, bidsSubmitted, sStatus);
    }

    private String getNumberOfBids(TimeOffBidder bidder)
    {
        String sStatus = "";
        int bidsSubmitted = 0;

        // Only a bidder whose bid ID equals the page's bid shows a count; a bidder with no bid or
        // another bid shows the waiting text.
        if(bidder.getTimeOffBidId() != null &&
           bidder.getTimeOffBidId().equals(getTimeOffBidID()))
        {
            final String msgFormat = i18n(rmBundle, "STATUS_BID_SUMMITTED");
            bidsSubmitted = bidder.getStatus();
            final Object [] args = { m_localizer.formatNumber( bidsSubmitted ) };
            sStatus = BPMessageFormat.format( msgFormat, args);
            addedToBid = true; //import button is enabled only once a bidder belongs to the bid
        }
        else
        {
            sStatus = i18n( m_common_bundle, "STATUS_WAITING" );
        }

        return sStatus;
    }

    @SuppressWarnings("unused")
	private static class StatusWrapper extends DataWrapper
    {
        private final int    status;
        private final int    submittedBids;
        private final String display;

        public StatusWrapper(int status, int submittedBids, String display)
        {
            this.status = status;
            this.submittedBids = submittedBids;
            this.display = display;
        }

        public String getDisplay() { return display; }

        public int compareTo(Object o)
        {
            // Always ascending
            return 1;
        }

    }

    // Page message asking the user to pick a bid, shown when no bid is selected.
    protected void addSelectBidderMsg()
    {
        addPageMessage( 1, "SELECT_BID_MSG", "com.obritix.web.rm.l10n.RmWebBundle" );
    }

    // Page message shown when the bid's state or time window does not allow adding or removing
    // bidders.
    protected void addNoBidderAdditonOrRemovalMsg()
    {
        addPageMessage( 0, "NO_ADD_REMOVE_BID_MSG", "com.obritix.web.rm.l10n.RmWebBundle" );
    }

    // Builds a new, enabled filter selector each time, preset to the shared employeeFilterID and
    // resolving it first if it is still null.
    protected TimeOffBidEmployeePeopleFilterSelectorPC getPeopleFilterSelectorPC()
    {
        TimeOffBidEmployeePeopleFilterSelectorPC employeeFilterPC = new TimeOffBidEmployeePeopleFilterSelectorPC(m_context);
        if (employeeFilterID == null)
        {
            employeeFilterID = getSelectedFilterID();
        }
        employeeFilterPC.setEnabled(true);
        employeeFilterPC.setUseWrapper(false);
        employeeFilterPC.initWithRequiredFilter(employeeFilterID);
        return employeeFilterPC;
    }

    public ID getSelectedFilterID()
    {
        ID filterId = null;
        // The filter name comes from the user property "EmpFilter"; with no such property the
        // method returns null.
        filterName = m_context.getUserProperty("EmpFilter");
        if ( filterName != null )
        {
            try
            {
                // A lookup failure is logged as a warning and leaves filterId null, or lets the
                // special names below set it.
                Filter filter = EmployeeModelHandler.getFilterByName(m_context, filterName);
                if ( filter != null )
                {
                    filterId = filter.getFilterID();
                }
            }
            catch (Exception e)
            {
                LOG.l7dWarn("RM_TIMEOFF_BID_EMPLOYEE_RETRIEVE_ID_FALIURE", e);
            }
            // The special names DEFAULT_NONE and DEFAULT_ALL become IDs made from the name itself,
            // replacing whatever the lookup returned.
            if ( filterName != null && filterName.equals("DEFAULT_NONE") )
            {
                filterId = new ID("DEFAULT_NONE");
            }
            else if ( filterName != null && filterName.equals("DEFAULT_ALL") )
            {
                filterId = new ID("DEFAULT_ALL");
            }

        }
        return filterId;
    }

    public Collection<ID> getEmployeeIDs()
    {
        Filter filter = null;
        Collection<ID> ids = Collections.emptyList();
        try
        {
            EmployeeFilter employeeFilter = BbmManagerFactory.getEmployeeFilter(false);
            if ( employeeFilterID == null )
            {
                employeeFilterID = getSelectedFilterID();
            }
            // Filter choice: a non-"all" ID loads the stored filter; DEFAULT_NONE returns the
            // empty list at once without querying; DEFAULT_ALL uses the all-current filter;
            // otherwise the all filter is used.
            if ( employeeFilterID != null && !EmployeeModelHandler.isAllFilter(employeeFilterID.toString()) )
            {
                filter = employeeFilter.getFilterByID(employeeFilterID);
            }
            else if ( EmployeeModelHandler.isAllFilter(employeeFilterID.toString()) )
            {
                if (employeeFilterID.toString().equals("DEFAULT_NONE"))
                {
                    filter = Filter.createAllFilterWithID(m_context.getUser().getID());
                    return ids;
                }
                else if (employeeFilterID.toString().equals("DEFAULT_ALL"))
                {
                    filter = Filter.createAllCurrentFilterWithID(m_context.getUser().getID());
                }
            }
            else
            {
                filter = Filter.createAllFilter(m_context.getUser().getID());
            }

            // Get employee IDs
            ids = employeeFilter.getEmployeeIDs(filter, m_context.getUser(), 0, true, 0, 9999999);
            String[] strIDs = StringUtil.createStringArrayFromIDs(ids);
            emplIDsStr = StringUtil.createDelimitedString(strIDs, DELIM);
        }
        catch (Exception e)
        {
            // Any failure gives an empty list and a warning, which loadData treats as no employee
            // restriction unless a filter ID is set.
            ids = Collections.emptyList();
            LOG.l7dWarn("RM_TIMEOFF_BID_EMPLOYEE_RETRIEVE_ID_FALIURE",e);
        }

        return ids;
    }


    // Stores the posted string as given and keeps a parsed collection beside it.
    public void setEmployeeIDs(String value)
    {
        emplIDsStr = value;
        emplIDs = StringUtil.parseIDStringToCollection(value);
    }

    public void setIsPageEnabled(boolean bValue)
    {
        this.isPageEnabled = bValue;
    }

    // bidIDStr changes only for a non-null ID, so a request without a selection keeps the previous
    // string.
    public void setTimeOffBidID(ID timeOffBidID) {
        this.timeOffBidID = timeOffBidID;
        if(timeOffBidID != null)
        {
            this.bidIDStr = timeOffBidID.toString();
        }
    }

    public ID getTimeOffBidID() {
        return timeOffBidID;
    }

    public void setTimeOffBidName(String timeOffBidName) {
        this.bidNameStr = timeOffBidName;
    }

    public String getTimeOffBidName() {
        return bidNameStr;
    }

    public boolean isFetchPage() {
        return fetchPage;
    }

    public void setFetchPage(boolean fetchPage) {
        this.fetchPage = fetchPage;
    }

    public TimeOffBid getTimeOffBid()
    {
        return timeOffBid;
    }

    // On success also copies the bid's status into bidStatus. On failure a page message is added
    // and the previous timeOffBid is returned unchanged.
    public TimeOffBid getTimeOffBid(ID bidID)
    {
        try
        {
            timeOffBid = TimeOffBidModelHandler.getTimeOffBidByID(bidID);
            setBidStatus(timeOffBid.getStatus());
        }
        catch(Exception ex)
        {
            Message msg = handleUnableToLoadDataErrorAndLogAsDebug(log, ex);
            msg.setAssociatedMessage( ex.getLocalizedMessage() );
        }

        return timeOffBid;
    }

    public Collection<ID> getOrgAndChildOrgs()
    {
        return orgIDs;
    }

    // Replaces orgIDs with the organization and all its child organizations and updates the string
    // copy; on failure both keep their earlier values.
    public Collection<ID> getOrgAndChildOrgs(ID orgID)
    {
        try
        {
            orgIDs = OrganizationModelHandler.getSelfAndChildOrganizationIDs(m_context, orgID);
            setOrgIDsAsString(orgIDs);
        }
        catch(Exception ex)
        {
            Message msg = handleUnableToLoadDataErrorAndLogAsDebug(log, ex);
            msg.setAssociatedMessage( ex.getLocalizedMessage() );
        }

        return orgIDs;
    }

    // Updates only the string copy, unlike the String overload, which also re-parses orgIDs.
    public void setOrgIDsAsString( Collection<ID> orgIDs )
    {
        this.orgIDsStr = StringUtil.createDelimitedString(orgIDs, DELIM);
    }

    public void setOrgIDsAsString( String value )
    {
        this.orgIDsStr = value;
        this.orgIDs = StringUtil.parseIDStringToCollection(value);
    }

    public String getOrgIDsAsString()
    {
        return this.orgIDsStr;
    }

    // A null value keeps the current status.
    public void setBidStatus(String value)
    {
        if(value != null) this.bidStatus = String.valueOf(value);
    }

    public void setBidStatus(int value)
    {
        this.bidStatus = String.valueOf(value);
    }

    public String getBidStatus()
    {
        return this.bidStatus;
    }

    public void setButtonsState(boolean isAuthorized)
    {
        Date currentUTCDateTime = TimeOffBidUtil.getUTCDateTime();

        // Import is enabled only when the bid's max value varies by employee and at least one
        // listed bidder belongs to this bid.
        if(isAuthorized && timeOffBid != null)
        {
            importButton.setEnabled(timeOffBid.getIsApprovalMaxValueVariesByEmp() && addedToBid);

            // Add and remove stay usable for an open bid whose window is running or has not
            // started. With start 10:00 and end 18:00 UTC, 12:00 or 09:00 allows changes, while
            // 19:00 disables them; exactly 10:00 fails both strict comparisons and also disables
            // them.
            if( timeOffBid.isStatusOpen() &&
                (((timeOffBid.getBidStartTime().getTime() < currentUTCDateTime.getTime()) &&
                 currentUTCDateTime.getTime() < timeOffBid.getBidEndTime().getTime()) ||
                 timeOffBid.getBidStartTime().getTime() > currentUTCDateTime.getTime()) )
            {
                addButton.setListButtonItems(-1, -1);
                removeButton.setListButtonItems(-1, -1);
            }
            else
            {
                addButton.setEnabled(false);
                removeButton.setEnabled(false);
                addButton.setListButtonItems(0, 0);
                removeButton.setListButtonItems(0, 0);
                addNoBidderAdditonOrRemovalMsg();
            }
        }
        else
        {
            // Without authorization or a loaded bid, every button is disabled and no message is
            // added.
            importButton.setEnabled(false);
            addButton.setEnabled(false);
            removeButton.setEnabled(false);
            addButton.setListButtonItems(0, 0);
            removeButton.setListButtonItems(0, 0);
        }
    }

    protected void setPreviousBidID(String value)
    {
        if(value != null)
        {
            // A null value keeps the previous ID; a non-null value updates both the ID and its
            // string copy.
            this.previousBidID = new ID(value);
            previousBidIDStr = value;
        }
    }

    protected void setStartDate(String value)
    {
        // The value is epoch milliseconds. A non-numeric value adds a page error and logs it,
        // leaving startDate and startDateStr unchanged.
        if (value != null && !"".equals(value))
        {
            try
            {
                long lStartDate = Long.valueOf(value).longValue();
                this.startDate = new Date();
                startDate.setTime(lStartDate);
                startDateStr = value;
            }
            catch (Exception ex)
            {
                addPageMessage( 3, "EMPLOYEE_BID_START_DATE_BAD_FORMAT", "com.obritix.web.rm.l10n.RmWebBundle" );
                LOG.l7dError( "RM_TIMEOFF_BID_START_DATE_BAD_FORMAT", ex);
            }
        }
    }

    protected void setEndDate(String value)
    {
        // Same parsing as setStartDate, for the end of the bid window.
        if(value != null && !"".equals(value))
        {
            try
            {
                long lEndDate = Long.valueOf(value).longValue();
                this.endDate = new Date();
                endDate.setTime(lEndDate);
                endDateStr = value;
            }
            catch (Exception ex)
            {
                addPageMessage( 3, "EMPLOYEE_BID_END_DATE_BAD_FORMAT", "com.obritix.web.rm.l10n.RmWebBundle" );
                LOG.l7dError( "RM_TIMEOFF_BID_START_DATE_BAD_FORMAT", ex);
            }
        }
    }

    protected void setBidApprovalMaxValueVaries(String value)
    {
        if(value != null && !"".equals(value))
        {
            // Only "1" means true; any other non-empty value means false.
            bidAMVVBE = (value.equals(ONE)) ? true : false;
            this.bidAMVVBEStr = value;
        }
    }

    protected void setBidMaxUnitApproval(String value)
    {
        // A non-numeric value throws NumberFormatException from Integer.valueOf.
        if(value != null && !"".equals(value))
        {
            this.bidMaxUnitApproval = Integer.valueOf(value).intValue();
            this.bidMaxUnitApprovalStr = value;
        }
    }

    protected void setBidMaxValueApproval(String value)
    {
        if(value != null && !"".equals(value))
        {
            this.bidMaxValueApproval = Integer.valueOf(value).intValue();
            this.bidMaxValueApprovalStr = value;
        }

    }

    protected void extractBidState()
    {
        // Copies the loaded bid into the string fields so the hidden inputs reflect the stored bid
        // rather than the posted values. Times become millisecond strings and the flag becomes "1"
        // or "0", the forms the setters parse back.
        if(timeOffBidID != null)
        {
            bidIDStr = previousBidIDStr = timeOffBid.getId().toString();
            bidNameStr = timeOffBid.getName();
            startDateStr = Long.toString(timeOffBid.getBidStartTime().getTime());
            endDateStr = Long.toString(timeOffBid.getBidEndTime().getTime());
            bidStatus = Integer.toString(timeOffBid.getStatus());
            bidAMVVBEStr = (timeOffBid.getIsApprovalMaxValueVariesByEmp()) ? "1" : "0";
            bidMaxUnitApprovalStr = Integer.toString(timeOffBid.getMaxUnitForApproval());
            bidMaxValueApprovalStr = Integer.toString(timeOffBid.getMaxValueForApproval());
        }
    }

    protected void setBidState()
    {
        // Builds a new bid only when a status was posted; it is later replaced if loadData reloads
        // the bid. Integer.valueOf throws if bidStatus is non-numeric.
        if( !"".equals(bidStatus) )
        {
            timeOffBid = new TimeOffBid();

            timeOffBid.setId(this.timeOffBidID);
            timeOffBid.setName(bidNameStr);
            timeOffBid.setBidStartTime(this.startDate);
            timeOffBid.setBidEndTime(this.endDate);
            timeOffBid.setStatus(Integer.valueOf(bidStatus));
            timeOffBid.setIsApprovalMaxValueVariesByEmp(bidAMVVBE);
            timeOffBid.setMaxUnitForApproval(bidMaxUnitApproval);
            timeOffBid.setMaxValueForApproval(bidMaxValueApproval);
        }
    }

}
