package com.obritix.web.rm.requests.swapboard;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.swap.posting.model.SSPostingCollection;
import com.obritix.ejb.rm.requests.swap.posting.model.ShiftSwapPosting;
import com.obritix.web.rm.keys.RmImageFileID;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.obritix.web.rm.requests.RequestUtil;
import com.obritix.web.rm.requests.RequestsPM;
import com.obritix.web.rm.requests.SwapUtil;
import com.obritix.web.rm.requests.shiftswap.ShiftSwapRequestsMH;
import com.calbeno.web.rm.rest.util.RmUtils;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.jsp.HtmlDiv;
import com.fenlevo.web.uif.jsp.HtmlDivWSpan;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.pagecomponent.BaseNodeData;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.SortUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *  UIF PageModel for SwapBoard.
 */
public class RequestsSwapBoardPM extends RequestsPM
{
    // popup window anchor name constants
    private static final String POPUP_FORM_ACTION = "POPUP_SWAPBOARD_POSTING_FORM_ACTION";
    private static final String FORM_ACTION = "my_requests_swapboard";
    // additional HTML elements to create when form is output
    private static final String VIEW_MODE_FN = "viewMode";
    /**
     * This field name must match the "postingID" argument registered for the popups in
     * initShiftSwapPopupWindowArgs.
     */
    private static final String POSTING_ID_FN = "postingID";
    // for datepickerPC
    private DatePickerPC m_datePicker;
    // the employee IDs to name map
    private Map m_eNameMap = Collections.emptyMap();
    // the employee IDs to org map
    private Map m_eOrgMap = Collections.emptyMap();
    // the view mode
    private String m_viewMode;
    // the cached posting ID
    private ID m_postingID;
    // is user authorized to view Swap Board
    private boolean m_isAuthorized = false;
    // indicate whether posting will include partial
    protected boolean m_isIncludePartial = true; 
    // jslist model
    private List<DefaultMultiColumnNodeData> multiColListModel = Collections.emptyList();
    // view mode 1
    public static final String ALL_POSTINGS = "ALL_POSTINGS";
    // view mode 2
    public static final String MY_POSTINGS = "MY_POSTINGS";
    // view mode 3, 4
    public static final String POSTING_BY_ORG = "POSTING_BY_ORG";
    public static final String POSTING_BY_CAMP = "POSTING_BY_CAMP";
    
    /**
     * Constructor
     * @param context
     */
    public RequestsSwapBoardPM(final RequestContext context)
    {
        super(context);
        // Authorization is computed once at construction, and loadData, the toolbar and the title
        // all reuse this value.
        m_isAuthorized = isAuthorized();
        m_viewMode = RequestUtil.getCachedSwapBoardViewMode(m_context);
        // 50 rows per page is the default. All postings are still fetched and the list is paged
        // here.
        setDefaultPageIDSize(50);
    }

    public void initForDisplay()
    {
        // This guard keeps the JS variables and popups from being registered twice.
        if (m_isInitializedForDisplay)
            return;

        super.initForDisplay();

        setJSMediator(RmJavaScriptFileID.MEDIATOR_POSTING);
        addJSVariable("WITHDRAW_CONFIRMATION", m_bundle, "SWAPBOARD_POSTING_WITHDRAW_CONFIRMATION");
        addJSVariableAsString("VIEW_SCHEDULE_URL", "myschedule");
        // register the popup windows used by this page
        initShiftSwapPopupWindowArgs();
    }
    
    /**
     * Overwrite base action to show page not enabled message.
     */
    protected void addPageNotEnabledMsg() 
    {
        SwapUtil.addSSNotEnabledMsg(this);
    }
    
    /**
     * Return a MultiColListPC with custom HtmlDiv instance.
     * @param context
     * @return the MultiColListPC
     */
    protected MultiColListPC getMultiColListPC(RequestContext context)
    {
        return new MultiColListPC(context) {
            protected HtmlDiv getNewHtmlDiv()
            {
                return new HtmlDivWSpan(getPCAriaLabelID(), i18n(RequestsSwapBoardPM.this.m_bundle, "SWAPBOARD_GRID_LABEL"));
            }
            /**
             * Allow user to navigate within the list cells
             */
            protected boolean skipEncloseForKeyboardAccess(BaseNodeData nodeData)
            {
                // Cells in rows that cannot be selected stay reachable by keyboard instead of
                // being wrapped.
                return !nodeData.isSelectable();
            }
        };
    }
    
    /**
     * Get an instance of the SwapBoardPM.
     * @param context
     * @return the PageModel
     * @throws Exception
     */
    public static PageModel getInstance(final RequestContext context) throws Exception
    {
        return getInstance(context, RequestsSwapBoardPM.class);
    }
    
    /**
     * Get the SSPostingCollection object.  Handles calls to back-end depending on view mode.
     * @return
     * @throws RmHardValidationException
     * @throws RemoteException
     * @throws BbmException
     */
    private SSPostingCollection getPostingCollection() 
        throws RmHardValidationException, RemoteException, BbmException
    {
        // Everything is fetched in one chunk so that the sort covers every posting, not only the
        // first page. Paging happens afterwards in sortAndPaginate.
        int pageIDSize = Integer.MAX_VALUE;
        SSPostingCollection result = null;
        if (ALL_POSTINGS.equals(m_viewMode))
        {
            result = RequestsSwapBoardMH.getAllPostings(m_empID, pageIDSize, m_isIncludePartial);
        }
        else if (POSTING_BY_CAMP.equals(m_viewMode))
        {
            result = RequestsSwapBoardMH.getMyCampaignPostings(m_empID, pageIDSize, m_isIncludePartial);
        }
        else if (POSTING_BY_ORG.equals(m_viewMode))
        {
            result = RequestsSwapBoardMH.getMyOrgPostings(m_empID, pageIDSize, m_isIncludePartial);
        }
        else
        {
            // MY_POSTINGS and any unknown or null view mode both fall back to the employee's own
            // postings.
            result = RequestsSwapBoardMH.getMyPostings(m_empID, pageIDSize, m_isIncludePartial);
        }
        return result;
    }
    
    /**
     * Sort and paginate the result returned from back-end
     * @param allPostings
     * @return
     */
    private Pair<List<ID>, List<DefaultMultiColumnNodeData>> sortAndPaginate(
        Collection<ShiftSwapPosting> allPostings)
    {
        List<DefaultMultiColumnNodeData> listModel = getListModelFromPostings(allPostings);
        TableHeaderPC header = m_list.getHeader();
        int[] sortColumnIndexes = header.getSortColumnIndexes();
        
        // When there are no rows, both the ID list and the page are empty, and no sort or page
        // math runs.
        if (listModel == null || listModel.isEmpty())
            return new Pair<List<ID>, List<DefaultMultiColumnNodeData>>(Collections.EMPTY_LIST, Collections.EMPTY_LIST);
        
        boolean isAscending = header.isAscending();
        // The sort runs only when a sort index exists, because the first load from the constructor
        // has none.
        if (sortColumnIndexes != null)  // initial load from PageModel constructor doesn't have sort index
            SortUtil.sort(listModel, sortColumnIndexes, isAscending, m_localizer);
        
        List<ID> sortedPostingIds = new ArrayList<ID>(listModel.size());
        for (DefaultMultiColumnNodeData rowData : listModel)
        {
            // Row IDs are the posting IDs as strings, so they must parse as an int, otherwise
            // NumberFormatException is thrown.
            ID postingId = new ID(Integer.parseInt(rowData.getID()));
            sortedPostingIds.add(postingId);
        }
        // if pagination, set the pagination IDs and page the list
        int pageSize = getPageIDSize();
        // The edit index is converted to a page number. For example, with a page size of 50 and an
        // edit index of 120, page 2 is shown. A size of 0 or less always gives page 0.
        int pageNumber = (pageSize > 0) ? getEditIndex() / pageSize : 0;
        List<DefaultMultiColumnNodeData> pagedModel = RmUtils.pageList(listModel, pageSize, pageNumber);
        // The first element holds every posting ID in sorted order, which is stored later for page
        // navigation. The second element holds only the rows of the current page.
        return new Pair<List<ID>, List<DefaultMultiColumnNodeData>>(sortedPostingIds, pagedModel);
    }
    
    /**
     * Load postings depending on view mode.
     */
    protected void loadData() throws Exception
    {
        if (m_isAuthorized)  // authorized to see the page, proceed to load data
        {
            m_orgSetting = ShiftSwapRequestsMH.getOrgSettingForEmployee(m_context, m_empID);
            // An employee without an org setting gets a message, and no data is loaded.
            if (m_orgSetting == null)
            {
                addPageMessage(3, "EMP_NO_ORG", "com.obritix.web.rm.l10n.RmWebBundle");
                return;
            }
            
            m_isPageEnabled = m_orgSetting.getEnableShiftSwap();
            
            if (m_isPageEnabled)
            {
                try
                {
                    initDatePicker();
                    initHeader();
                    
                    // While paging, only the IDs saved from the earlier sorted load are fetched,
                    // so the order from the last sort is kept.
                    if (isPaginationNavPressed())
                    {  // pagination scenario, load only the postings of the current page
                        Collection<ShiftSwapPosting> postings = RequestsSwapBoardMH.getPostings(getPageIDs());
                        // The name and org maps must be filled before rows are built, because
                        // getListModelFromPostings reads them.
                        setupNameAndOrgMap(postings);
                        multiColListModel = getListModelFromPostings(postings);
                    }
                    else  // initial load for data
                    {
                        SSPostingCollection result = getPostingCollection();
                        Collection<ShiftSwapPosting> postings = result.getPostings();
                        setupNameAndOrgMap(postings);
                        Pair<List<ID>, List<DefaultMultiColumnNodeData>> pagedData = sortAndPaginate(postings);
                        // The full sorted ID list is saved so that later page navigation can fetch
                        // one page by ID.
                        setPaginationIDs(pagedData.getFirst());
                        multiColListModel = pagedData.getSecond();
                    }
                }
                catch (RmHardValidationException ex)
                {
                    Message msg = handleUnableToLoadDataError(log, ex);
                    // Validation failures become a page message instead of propagating. Other
                    // exceptions still propagate.
                    msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer, m_context.getViewingTimeZone()));
                }
            }
        }
    }
    
    /**
     * Setup employee name and org maps.
     * @param postings
     * @throws RemoteException
     * @throws BbmException
     */
    private void setupNameAndOrgMap(Collection<ShiftSwapPosting> postings) 
        throws RemoteException, BbmException
    {
        Collection<ID> empIDList = RequestsSwapBoardMH.getUniqueEmpIDsForPostings(postings);
        m_eNameMap = RequestsSwapBoardMH.getEmpNameMap(m_context, empIDList);
        m_eOrgMap = RequestsSwapBoardMH.getEmpOrgMap(m_context, empIDList);
    }
    
    /**
     * Initialize popup window process arguments.
     */
    protected void initShiftSwapPopupWindowArgs()
    {
        // view / edit people skills window - 3 args - employee id, shift date range (start and end) in that order
        addPopupArgs("POPUP_AGENT_SKILLS_ACTION", "people_skills_detail", null,
            "employeeID,shiftDate1,shiftDate2", "450,350,ctr,ctr", true, 1);
        // create/edit shift swap request form window - 1 arg - posting id (must match html element)
        addPopupArgs("POPUP_SHIFTSWAP_REQUEST_FORM_ACTION", "shiftswap_request_form", null,
            "postingID", "560,545,ctr,ctr", true, 1);
        // create/edit shift swap posting form window - 1 arg - posting id (must match html element)
        addPopupArgs(POPUP_FORM_ACTION, "swapboard_posting_form", null, "postingID", "560,500,ctr,ctr", true, 1);
    }
    
    /**
     * Initialize the date picker.
     */
    protected void initDatePicker()
    {
        m_datePicker = new DatePickerPC(m_context, "");
    }
    
    /**
     * Initialize the header if there are no headers.
     */
    protected void initHeader()
    {
        TableHeaderPC header = m_list.getHeader();
        Collection headers = header.getHeaders();
        // Headers survive page navigation, so adding them again would duplicate the columns.
        if (headers != null && headers.size() != 0)
        {  // previous set they were created (when pagenavpressed)
            return;
        }
        
        header.setPartialSortable(true);
        
        addHeaderData(header, m_common_bundle, "NAME", true);
        addHeaderData(header, m_bundle, "SHIFT_DATE", true);
        addHeaderData(header, m_common_bundle, "START", false);
        addHeaderData(header, m_common_bundle, "END", false);
        addHeaderData(header, m_bundle, "POST_EXPIRES", true);
        // The column list must stay in step with getListModelFromPostings. PARTIAL_SHIFT appears
        // in both only when partial postings are included.
        if (m_isIncludePartial)
        {
            addHeaderData(header, m_bundle, "PARTIAL_SHIFT", true);
        }
        addHeaderData(header, m_common_bundle, "CONFIRM", true);
        addHeaderData(header, m_bundle, "SWAPTYPE", true);
        addHeaderData(header, m_common_bundle, "COMMENTS", false);
        addHeaderData(header, m_common_bundle, "ACTIONS", false);
    }
    
    /**
     * Get the list model from Shift Swap postings.
     * @param postings
     * @return the list model
     */
    private List<DefaultMultiColumnNodeData> getListModelFromPostings(Collection<ShiftSwapPosting> postings)
    {
        List<DefaultMultiColumnNodeData> listModel = new ArrayList<DefaultMultiColumnNodeData>();
        ID myEmpID = m_user.getEmployeeID(); // employee viewing the page
        
        Iterator it = postings.iterator();
        ShiftSwapPosting posting = null;
        // Each row key is the posting ID. The JS handlers and sortAndPaginate both depend on this.
        String rowID = "";  // this is used as the key for pageMediator onCLick method calls
        
        while (it.hasNext())
        {
            posting = (ShiftSwapPosting)it.next();
            rowID = posting.getID().toString();
            DefaultMultiColumnNodeData row_data = new DefaultMultiColumnNodeData(rowID);
            
            if (isAccessibilityComplianceMode())
            {
                String instructionMessage = m_localizer.i18n(m_bundle, "ACTIVE_LINK_INSTRUCTION_MESSAGE", i18n(m_bundle, "SKILLS_DETAIL"));
                SwapUtil.addAgentName(m_user, posting, m_eNameMap, m_eOrgMap, m_localizer, row_data, instructionMessage);
            }
            else
            {
                SwapUtil.addAgentName(m_user, posting, m_eNameMap, m_eOrgMap, m_localizer, row_data);
            }
            
            SwapUtil.addShiftDates(posting, m_localizer, m_view_tz, m_common_bundle, row_data);
            SwapUtil.addPostExpirationDate(posting, m_localizer, m_view_tz, row_data);
            // The cells are added in the same order as the headers in initHeader. Changing one
            // order misaligns the columns.
            if (m_isIncludePartial)
            {
                SwapUtil.addIsPartial(posting, m_localizer, row_data);
            }
            SwapUtil.addConfirmData(posting, m_localizer, row_data);
            SwapUtil.addSwapTypeImage(posting.getSwapType(), m_bundle, m_localizer, row_data, isAccessibilityComplianceMode());
            addComment(posting, row_data);
            addItemActions(posting, myEmpID, rowID, row_data);

            listModel.add(row_data);
        }
        return listModel;
    }
    
    /**
     * Overrides initSelectableItems in the base class.
     */
    protected void initSelectableItems()
    {
        if (isAccessibilityComplianceMode())
        {
            m_list.setUseWrapper(true);
            m_list.addTableArrowNavigation();
            m_list.setReadableRowInfoEnabled(true);
            m_list.disableRepeatHeader();
        }
            
       if (multiColListModel != null && !multiColListModel.isEmpty()) 
       {
           m_list.setListModel(multiColListModel);
           m_list.setIsAutoSortEnabled(true);
           m_list.setHasRowHeaders(false);
       }
       else 
       {
           return;
       }
    }
    
    /**
     * Add a comment to the row.
     * @param posting
     * @param row_data
     */
    protected void addComment(final ShiftSwapPosting posting, 
        final DefaultMultiColumnNodeData row_data)
    {
        // The shared message component is cleared first so that each row shows only its own
        // comment.
        m_messagePC.clear();
        Message msg = new Message(0,
            posting.getComment());
        m_messagePC.addMessage(msg);
        String data = m_messagePC.getHtmlDisplay();
        row_data.add(data);
    }
    
    /**
     * Add the icons to perform tasks on the Shift Swap Posting e.g. edit, withdraw, pickup, view schedule.
     * @param posting the posting in question
     * @param myEmpID the employee viewing the page (for businesslogic)
     * @param rowID the row id e.g. 1, 2, 3, ...(for javascript)
     * @param row_data current row being drawn
     */
    protected void addItemActions(ShiftSwapPosting posting, ID myEmpID, String rowID, DefaultMultiColumnNodeData row_data)
    {
        StringBuffer sb = new StringBuffer(100);
        sb.append("<nobr>");
        appendItemAction(posting, "EDIT_ACTION", rowID, sb);
        appendItemAction(posting, "WITHDRAW_ACTION", rowID, sb);
        appendItemAction(posting, "PICKUP_POSTING_ACTION", rowID, sb);
        appendViewScheduleAction(posting, sb);
        sb.append("</nobr>");
        row_data.add(sb);
    }
    
    /**
     * Override base method
     */
    protected String getImageForAction(String action)
    {
        if ("PICKUP_POSTING_ACTION".equals(action))
        {
            return RmImageFileID.SWAP_BOARD_PICKUP;
        }
        return super.getImageForAction(action);
    }
    
    /**
     * Override base method
     */
    protected String getImageAltForAction(String action)
    {
        if ("PICKUP_POSTING_ACTION".equals(action))
        {
            return i18n(m_bundle, "PICKUP_POSTING");
        }
        else if ("VIEW_SCHEDULE_ACTION".equals(action))
        {
            return i18n(m_bundle, "VIEW_PERSONAL_SCHEDULE");
        }
        return super.getImageAltForAction(action);
    }
    
    /**
     * Create action icon used to perform actions e.g. edit, withdraw, pickup, view schedule.  The icon has an onClick javascript
     * <pre>
     * pageMediator.handleListAction(action, rowid);
     * </pre>
     * @param action
     * @param rowID
     * @return
     */
    protected String createActionIcon(String action, String rowID)
    {
        String src = getImageForAction(action);
        String alt = getImageAltForAction(action);
        String onClickJS = "pageMediator.handleListAction('" + action + "','" + rowID + "');";
        return createIconButton(src, alt, onClickJS);
    }
    
    /**
     * Is item action enabled?
     * @param posting
     * @param action
     * @return true if item action is true, false otherwise
     */
    protected boolean isItemActionEnabled(ShiftSwapPosting posting, String action)
    {
        boolean isMyPosting = m_empID.equals(posting.getEmployeeID());
        // Viewing the schedule is always allowed. The owner may edit or withdraw, and only other
        // employees may pick up a posting.
        if ("VIEW_SCHEDULE_ACTION".equals(action) 
            || (isMyPosting && ("EDIT_ACTION".equals(action) || "WITHDRAW_ACTION".equals(action)))
            || (!isMyPosting && "PICKUP_POSTING_ACTION".equals(action)))
        {
            return true;
        }
        return false;
    }
    
    /**
     * Append an action to the StringBuffer.  If action is not permitted for posting, 
     * add the blank space image instead of the action icon.
     * @param posting 
     * @param action
     * @param rowID
     * @param sb
     */
    protected void appendItemAction(ShiftSwapPosting posting, String action, String rowID, StringBuffer sb)
    {
        String itemAction = isItemActionEnabled(posting, action) ? 
            createActionIcon(action, rowID) : createIconButton(ImageFileID.BLANK_SPACER, null, null);
        sb.append(itemAction);
    }
    
    /**
     * Append the view schedule action.  The icon has an onClick javascript:
     * <pre>
     * pageMediator.viewSchedule("05/04/2005");
     * </pre> 
     * @param posting 
     * @param sb
     */
    protected void appendViewScheduleAction(ShiftSwapPosting posting, StringBuffer sb)
    {
        // view schedule action not disabled for any posting
        final String action = "VIEW_SCHEDULE_ACTION";
        String src = getImageForAction(action);
        String alt = getImageAltForAction(action);
        
        String dateVal = getShiftDateInputValue(posting);
        String onClickJS = "pageMediator.viewSchedule('" + dateVal + "');";
        String itemAction = createIconButton(src, alt, onClickJS);
        sb.append(itemAction);
    }
    
    /**
     * Get the shift date of the posting.
     * @param posting
     * @return the shift date
     */
    protected String getShiftDateInputValue(ShiftSwapPosting posting)
    {
        Date shiftDate = posting.getShiftSwapItem().getStartDate(); 
        // This reuses the page's date picker to format the date, so initDatePicker must have run
        // first.
        m_datePicker.setDate(shiftDate);
        return m_datePicker.getDateDisplay();
    }

    public void initContentTitle()
    {
        String pageTitle = i18n(m_bundle, "RM_MYSCHEDULE_SWAPBOARD");
        m_contentTitlePC.setPageTitle(pageTitle);
        String showOnlyFullPostings = i18n(m_bundle, "SWAPBOARD_SHOW_ONLY_FULL_POSTINGS");
        // The checkbox shows "only full postings", so it is checked when partial postings are
        // excluded.
        String checkbox = HtmlChoiceInput.makeChkBoxInput("isIncludePartial", "true", showOnlyFullPostings, !m_isIncludePartial, "pageMediator.refreshPage();");
        m_contentTitlePC.setItemName(checkbox);
        if (m_isAuthorized)   // show the drop down if user is authorized to view swapboard
        {
            String viewLabel = i18n(m_common_bundle, "VIEW");  
            m_contentTitlePC.setActiveComponent(viewLabel, makeViewDropDown(viewLabel) + "&nbsp;&nbsp;&nbsp;");
        }
        // set aria-region this list ( for a11y support)
        m_contentTitlePC.setAriaRegion(true);
    }
    
    public void setIsIncludePartial(boolean bValue) 
    { 
        // The incoming value means "show only full postings", so it is inverted. For example, true
        // excludes partial postings.
        m_isIncludePartial = !bValue; 
    }
    
    protected void initToolbar()
    {
        // Creating a posting requires both an enabled page and an authorized user.
        boolean isBtnEnabled = m_isPageEnabled && m_isAuthorized;
        
        String newPostingLabel = i18n(m_bundle, "CREATE_NEW_POSTING");
        m_toolbar.addPopupWindowTextButton(POPUP_FORM_ACTION, newPostingLabel,
            isBtnEnabled);
        
        enableToolbarPagination();
    }
    
    private String makeViewDropDown(String label)
    {
        String onChangeJS = "pageMediator.refreshPage();";
        ArrayList options = new ArrayList();
        options.add(createViewOption(MY_POSTINGS, "SWAPBOARD_VIEW_MY_POSTINGS"));
        options.add(createViewOption(ALL_POSTINGS, "SWAPBOARD_VIEW_ALL_POSTINGS"));
        options.add(createViewOption(POSTING_BY_CAMP, "SWAPBOARD_VIEW_POSTING_BY_CAMP"));
        options.add(createViewOption(POSTING_BY_ORG, "SWAPBOARD_VIEW_POSTING_BY_ORG"));
        
        if (isAccessibilityComplianceMode()) {
            return HtmlUtil.makeSelectInput(VIEW_MODE_FN, "", new String[]{m_viewMode}, onChangeJS, options, null, false, false,
                    true, false, null, getHtmlSelectWithDescription(label));
        } else {
            return HtmlUtil.makeSelectInput(VIEW_MODE_FN, m_viewMode, onChangeJS, options, false);
        }
    }
    
    /**
     * Is user authorized to view SwapBoard based on the following criteria:
     * <pre>
     * is a valid employee
     * authorized to access swap board
     * </pre> 
     * @return true if user is authorized to view swap board, false otherwise
     */
    public boolean isAuthorized()
    {
        return isValidEmployee() && 
            m_user.isAuthorized(PrivilegeKeys.SS_READWRITETOSWAPBOARD_ID);
    }
    
    /**
     * Set the posting ID for client side.
     * @param id posting ID
     */
    public void setPostingID(ID id)
    {
        m_postingID = id;
    }
    
    /**
     * Get the posting ID.
     * @return the posting ID
     */
    public ID getPostingID()
    {
        return m_postingID;
    }
    
    public void setViewMode(String mode)
    {
        m_viewMode = mode;
        // The view mode is also cached so that a new page model picks it up in its constructor.
        RequestUtil.cacheSwapBoardViewMode(m_context, mode);
    }
    
    public String getViewMode()
    {
        return m_viewMode;
    }
    
    public String getFormAction()
    {
        return FORM_ACTION;
    }
    
    public String getRequiredHTML() 
    {
        return super.getRequiredHTML() + 
            HtmlUtil.makeHiddenInput(POSTING_ID_FN, "");
    }
    
}
