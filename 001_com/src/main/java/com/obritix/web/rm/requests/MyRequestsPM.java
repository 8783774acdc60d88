/*
 * Builds the agent's "my requests" page, which lists one employee's time-off, flex-time,
 * shift-swap, shift-bid and custom-shift requests in a multi-column grid. loadData fetches either
 * the single request named by the reqID parameter or every request for m_empID, and it first loads
 * m_orgSetting. initSelectableItems turns each RequestAggregate into a row through createRowData;
 * the row cells line up with the columns that initHeader declares. The authorisation overrides add
 * personal-request privileges and org-setting switches to the superclass checks. Those checks
 * decide what the new-request menu, the view drop-down and each row's actions offer, so their
 * results depend on loadData having run first.
 */
package com.obritix.web.rm.requests;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequest;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.ThreadLocalCache;
import com.obritix.web.rm.requests.shiftswap.ShiftSwapRequestsMH;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.data.wrapper.DateWrapper;
import com.fenlevo.web.uif.jsp.HtmlDiv;
import com.fenlevo.web.uif.jsp.HtmlDivWSpan;
import com.fenlevo.web.uif.jsp.HtmlTableCell;
import com.fenlevo.web.uif.pagecomponent.BaseNodeData;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.dialog.DialogToolbarMenuPC;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Agent-mode variant of the requests page; the request type passed to the constructor picks the
 * page title, the preselected view and the form action.
 */
public class MyRequestsPM extends RequestsPM
{
    /**
     * Serves as the name and id of the view select, and as the request parameter that getViewType
     * reads back.
     */
    private static final String VIEW_TYPE = "viewRequestType";
    /**
     * Width given to the first column in accessibility mode once a readable image text has been
     * produced for it.
     */
    private static final String ACCESSIBILITY_FIRST_COLUMN_SIZE = "1";
    /**
     * Marker looked for in raw cell HTML both when centring is stripped from image cells and when
     * it is restored around the final cell text.
     */
    private static final String CENTER_OPEN_TAG = "<center>";
    private static final String CENTER_CLOSE_TAG = "</center>";

    /**
     * Starts as an immutable empty list, so rendering and action checks see an empty collection
     * when no employee is set or the user lacks view rights; loadData2 replaces it.
     */
    protected Collection            m_requestList = Collections.emptyList();
    /**
     * Passed to the fetch in loadData2 and used as the checked state of the include-expired
     * checkbox in the title.
     */
    protected boolean               m_isIncludeExpired = false;
    protected DialogToolbarMenuPC   m_newRequestMenuPC;
    /**
     * When true, initSelectableItems turns the list's auto-sort off; it starts false.
     */
    protected boolean               isDateSort =  false;
    /**
     * Maps auction IDs to an open flag for approved shift-bid requests. An empty map counts as
     * "not loaded yet", so isValidAction tries the load again on each call while it stays empty,
     * including after a load that failed.
     */
    protected Map<ID, Boolean>      m_auctionMap = new HashMap<ID, Boolean>();

    /**
     * Defaults the page to the "all" request type.
     */
    public MyRequestsPM(RequestContext context)
    {
        // default reqType="all"
        this(context, "all");
    }

    /**
     * Besides the superclass setup, records the request type against the context through
     * RequestUtil and publishes the JavaScript string pageMode = RP_MODE_AGENT for the page's
     * scripts.
     */
    protected MyRequestsPM(RequestContext context, String requestType)
    {
        super(context, requestType);
        RequestUtil.cacheMyRequestType(context, requestType);

        addJSVariableAsString("pageMode", "RP_MODE_AGENT");
    }

    /**
     * Return an instance of this class.
     */
    public static PageModel getInstance(RequestContext context) throws Exception
    {
        // Delegates to the inherited factory, naming this class as the type to build.
        return  getInstance(context, MyRequestsPM.class);
    }

    /**
     * Returns a grid whose cell rendering is adjusted for screen readers. First-column cells that
     * hold an image are shown as hidden readable text, and any centring in the raw cell HTML is
     * kept around the final output.
     */
    protected MultiColListPC getMultiColListPC(RequestContext context)
    {
        return new MultiColListPC(context)
        {
            @Override
            protected HtmlDiv getNewHtmlDiv()
            {
                // Wraps the grid in a div with a span, labelled by the component's aria label id
                // and the localized RM_MYREQUESTS_GRID text.
                return new HtmlDivWSpan(getPCAriaLabelID(), i18n(MyRequestsPM.this.m_bundle, "RM_MYREQUESTS_GRID"));
            }

            @Override
            protected boolean skipEncloseForKeyboardAccess(BaseNodeData nodeData)
            {
                // Rows are left out of keyboard-access wrapping when the whole list is disabled or
                // when the row cannot be selected.
                return isDisabled() || !nodeData.isSelectable();
            }

            @Override
            protected String addAdditionalCellText(HtmlTableCell cell)
            {
                // For an image cell in the first column, the extra text is the cell HTML with its
                // first centre wrapper removed; every other cell falls back to the default.
                if (MyRequestsPM.this.isFirstColumn(cell) && cell.getInnerHtml().toString().contains("<img"))
                {
                    String cellText = cell.getInnerHtml().toString();
                    return MyRequestsPM.this.getNotCenteredData(cellText);
                }
                return super.addAdditionalCellText(cell);
            }

            @Override
            protected String getCellData(HtmlTableCell cell)
            {
                // A first-column image cell whose image yields non-empty text is replaced by that
                // text as hidden readable text plus a non-breaking space. Otherwise the default
                // cell data is used.
                if (MyRequestsPM.this.isFirstColumn(cell))
                {
                    String cellInnerText = cell.getInnerHtml().toString();
                    if (cellInnerText.contains("<img") && !StringUtil.isEmpty(getInnerTextFromImg(cellInnerText)))
                    {
                        // The width change only happens when a readable image text was actually
                        // found, so lists without such cells keep their normal first column.
                        if (isAccessibilityComplianceMode())
                        {
                            // After getting inner text from img, set the first column size as 1
                            setFirstColumnWidth(ACCESSIBILITY_FIRST_COLUMN_SIZE);
                        }

                        return HtmlUtil.makeHiddenReadableText(getInnerTextFromImg(cellInnerText)) + "&nbsp;";
                    }
                }
                return super.getCellData(cell);
            }

            @Override
            protected String getCellDataWithAdditionalText(HtmlTableCell cell, String cellData)
            {
                // If the raw cell HTML carried both centre tags, the processed text is wrapped in
                // them again, because the default processing would otherwise lose the centring.
                // For example, a raw "<center>x</center>" with processed text "y" returns
                // "<center>y</center>".
                String cellDataWithAdditionalText = super.getCellDataWithAdditionalText(cell, cellData);
                String cellInnerText = cell.getInnerHtml().toString();
                if (cellInnerText.contains(CENTER_OPEN_TAG) && cellInnerText.contains(CENTER_CLOSE_TAG))
                {
                    StringBuilder builder = new StringBuilder();
                    builder.append(CENTER_OPEN_TAG).append(cellDataWithAdditionalText).append(CENTER_CLOSE_TAG);
                    return builder.toString();
                }
                return cellDataWithAdditionalText;
            }
        };
    }

    /**
     * Matches by substring on the id attribute, so any id that contains "c0" counts as the first
     * column. A missing or empty id returns false.
     */
    private boolean isFirstColumn(HtmlTableCell cell)
    {
        String firstColumnID = "c0";
        String idAttr = cell.getAttribute("id");
        if (!StringUtil.isEmpty(idAttr) && idAttr.contains(firstColumnID))
        {
            return true;
        }
        return false;
    }

    /**
     * Removes the first open centre tag and the first close centre tag and keeps everything around
     * and between them. For example, "a<center><img/></center>b" becomes "a<img/>b". The first
     * close tag must come after the first open tag, or substring throws; text that lacks either
     * tag is returned unchanged.
     */
    private String getNotCenteredData(String data)
    {
        String centerOpenTag = CENTER_OPEN_TAG;
        String centerCloseTag = CENTER_CLOSE_TAG;
        if (data.contains(centerOpenTag) && data.contains(centerCloseTag))
        {
            int centerOpenTagIdx = data.indexOf(centerOpenTag);
            int centerCloseTagIdx = data.indexOf(centerCloseTag);
            StringBuilder builder = new StringBuilder();
            builder.append(data.substring(0, centerOpenTagIdx));
            String notCenteredData = data.substring(centerOpenTagIdx + centerOpenTag.length(), centerCloseTagIdx);
            builder.append(notCenteredData).append(data.substring(centerCloseTagIdx + centerCloseTag.length(), data.length()));
            return builder.toString();
        }
        return data;
    }

    @Override
    protected void loadData()
            throws Exception
    {

        //cache fetched objects for duration of method
        boolean cacheEnabled = ThreadLocalCache.enable();
        try
        {
            loadData2();
        } 
        finally
        {
            // Runs in finally and hands back the flag that enable returned, so the cache is
            // cleared on both normal and exceptional exit.
            ThreadLocalCache.clear(cacheEnabled);
        }
    } 

    /**
     * Does nothing when there is no employee, leaving the previous list in place. Otherwise it
     * loads the org setting first, because the enablement checks read it, and it fetches requests
     * only if the user may view at least one request type. Lookup failures become page messages
     * instead of propagating.
     */
    private void loadData2() throws Exception
    {

        if (m_empID != null)
        {

            try
            {
                m_orgSetting = RequestsMH.getOrgSettingForEmployee(m_context, m_empID);

                if (isAuthToViewAnyRqts())
                {
                    // A reqID parameter marks a drill-through to one request; requestType is
                    // passed along with it so the lookup knows which kind to fetch.
                    String requestIDStr = m_context.getRequest().getParameter("reqID");
                    ID requestID = null;

                    if (!StringUtil.isEmpty(requestIDStr))
                    {
                        requestID = new ID(requestIDStr);
                    }

                    String requestTypeStr = m_context.getRequest().getParameter("requestType");

                    if (requestID != null)
                    {
                        ArrayList reqList = new ArrayList(1);
                        RequestAggregate reqAgg = RequestsMH.getRequest(requestID, requestTypeStr);
                        // A null lookup leaves the one-element list empty, which leads to
                        // REQUEST_NOT_FOUND_ERROR below.
                        if(reqAgg != null)
                            reqList.add(RequestsMH.getRequest(requestID, requestTypeStr));

                        m_requestList = reqList;

                        if (m_requestList != null && !m_requestList.isEmpty())
                        {
                            addPageMessage(0, "REQUEST_FROM_DRILLTHROUGH_VIEW", "com.obritix.web.rm.l10n.RmWebBundle");
                        }
                        else
                        {
                            addPageMessage(0, "REQUEST_NOT_FOUND_ERROR", "com.obritix.web.rm.l10n.RmWebBundle");
                        }
                    }
                    else
                    {
                        // The fetch always asks for every type, whatever m_requestType holds;
                        // shift-swap rows are later dropped in initSelectableItems when swaps are
                        // disabled.
                        String rType = "all";
                        m_requestList = RequestsMH.getRequestsForEmp(m_empID, rType, m_isIncludeExpired);
                    }
                }

            } catch (BbmFinderException ex)
            {
                // The finder error's own localized text is shown as a level-3 page message.
                addPageMessage(3, ex.getLocalizedMessage());
            } catch (RmHardValidationException ex)
            {
                // Shows the generic unable-to-load message and attaches the validation text,
                // formatted for the viewer's time zone.
                Message msg = handleUnableToLoadDataError(log, ex);
                msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer, m_context.getViewingTimeZone()));
            }
        }
    }

    /**
     * Builds the title item as the localized type label, " - ", then the include-expired checkbox,
     * whose change calls pageMediator.refreshPage(). For "shift-bid" the result is the
     * shift-bidding label, the separator and the checkbox. Any unrecognised type, "all" included,
     * uses the all-types label. In accessibility mode the checkbox label is prefixed with the type
     * label as hidden readable text.
     */
    private String getContentTitleItemName()
    {
        StringBuffer sb = new StringBuffer(20);
        String additionalInfoMsg = "";
        if ("time-off".equals(m_requestType))
        {
            sb.append(i18n(m_bundle, "REQUEST_TYPE_TIME_OFF"));
            additionalInfoMsg = i18n(m_bundle, "REQUEST_TYPE_TIME_OFF");
        }
        else if ("flex-time".equals(m_requestType))
        {
            sb.append(i18n(m_bundle, "REQUEST_TYPE_FLEX_TIME"));
            additionalInfoMsg = i18n(m_bundle, "REQUEST_TYPE_FLEX_TIME");
        }else if ("shift-swap".equals(m_requestType))
        {
            sb.append(i18n(m_bundle, "REQUEST_TYPE_SHIFT_SWAP"));
            additionalInfoMsg = i18n(m_bundle, "REQUEST_TYPE_SHIFT_SWAP");
        }
        else if ("shift-bid".equals(m_requestType))
        {
            sb.append(i18n(m_bundle, "REQUEST_TYPE_SHIFT_BIDDING"));
            additionalInfoMsg = i18n(m_bundle, "REQUEST_TYPE_SHIFT_BIDDING");
        }else if ("cust-shift".equals(m_requestType))
        {
            sb.append(i18n(m_bundle, "REQUEST_TYPE_CUSTOM_SHIFT"));
            additionalInfoMsg = i18n(m_bundle, "REQUEST_TYPE_CUSTOM_SHIFT");
        }
        else
        {
            sb.append(i18n(m_bundle, "REQUEST_TYPE_ALL"));
            additionalInfoMsg = i18n(m_bundle, "REQUEST_TYPE_ALL");
        }

        sb.append(" - ");
        String sLabel = "";
        if (isAccessibilityComplianceMode() && !StringUtil.isEmpty(additionalInfoMsg))
        {
            sLabel = HtmlUtil.makeHiddenReadableText(additionalInfoMsg) + i18n(m_bundle, "INCLUDE_EXPIRED_REQUEST");
        }
        else
        {
            sLabel = i18n(m_bundle, "INCLUDE_EXPIRED_REQUEST");
        }
        sb.append(HtmlChoiceInput.makeChkBoxInput("isIncludeExpired", "true", sLabel, m_isIncludeExpired, "pageMediator.refreshPage();"));

        return sb.toString();
    }

    @Override
    protected void initContentTitle()
    {
        String pageTitle = i18n(m_bundle, "RM_MYSCHEDULE_MYREQUESTS");

        String itemName = getContentTitleItemName();

        m_contentTitlePC.setPageTitle(pageTitle);
        m_contentTitlePC.setItemName(itemName);
        m_contentTitlePC.setAriaRegion(true);

        // The view drop-down is offered only when at least one request type is viewable.
        if(isAuthToViewAnyRqts())
        {
            String viewLabel = HtmlUtil.createLabel(i18n(m_common_bundle, "VIEW"), VIEW_TYPE);
            m_contentTitlePC.setActiveComponent(viewLabel, makeViewDropDown() + "&nbsp;&nbsp;&nbsp;");
        }
    }

    /**
     * Switches on table wrapping, arrow navigation, readable row info and a single header in
     * accessibility mode. It then builds one row per request, skipping shift swaps while swaps are
     * disabled. When the request list is null or empty, the list model and the sort setting are
     * not touched.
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

        if(m_requestList != null && !m_requestList.isEmpty())
        {
            ArrayList listModel = new ArrayList();

            Iterator it = m_requestList.iterator();

            while(it.hasNext())
            {
                RequestAggregate request = (RequestAggregate)it.next();
                // skip shift-swap requests when shift swap is disabled
                if(!isShiftSwapEnabled() && request.getRequestType().equals("shift-swap"))
                {
                    continue;
                }
                   MultiColumnNodeData row_data = createRowData(request);
                   listModel.add(row_data);
            }

            m_list.setListModel(listModel);

            if(isDateSort)
            {
                m_list.setIsAutoSortEnabled(false);
            }
            else
            {
                m_list.setIsAutoSortEnabled(true);
            }
        }
    }

    /**
     * Declares the grid columns in the same order that createRowData fills cells: status, type,
     * submitted, last modified, then the four shared columns. The boolean is true for the first
     * four and false for the shared ones.
     */
    protected void initHeader()
    {
        TableHeaderPC header = m_list.getHeader();

        header.setPartialSortable(true);

        addHeaderData(header, m_common_bundle, "STATUS", true);
        addHeaderData(header, m_common_bundle, "TYPE", true);
        addHeaderData(header, m_common_bundle, "SUBMITTED", true);
        addHeaderData(header, m_common_bundle, "LAST_MODIFIED", true);

        addCommonHeaderData();

    }

    /**
     * Adds the four trailing columns; their order must match the cells that addCommonListData
     * appends.
     */
    protected void addCommonHeaderData()
    {
        TableHeaderPC header = m_list.getHeader();

        addHeaderData(header, m_common_bundle, "EXPIRED", false);
        addHeaderData(header, m_common_bundle, "COMMENTS", false);
        addHeaderData(header, m_common_bundle, "ALERTS", false);
        addHeaderData(header, m_common_bundle, "ACTIONS", false);
    }

    /**
     * Uses the request ID string as the row ID, which addCommonListData also passes to the action
     * builder. Both dates are wrapped in DateWrapper rather than added as text.
     */
    protected MultiColumnNodeData createRowData(RequestAggregate request)
    {
        String rowID = request.getID().toString();

        DefaultMultiColumnNodeData row_data = new DefaultMultiColumnNodeData(rowID);

        String status = createStatusIcon(request);
        row_data.add(status);

        String rType = getLocalizedRequestType(request);
        row_data.add(rType);

        DateWrapper submittedDT = createDataWrapper(request.getSubmittedOn());
        row_data.add(submittedDT);

        DateWrapper lastModifiedDT = createDataWrapper(request.getLastModifiedAt());
        row_data.add(lastModifiedDT);

        addCommonListData(request, row_data);

        return row_data;
    }

    /**
     * Appends the expired, comments, alerts and actions cells in header order. Expired is the
     * localizer's yes/no text, and accessibility mode uses the alert-icon variant that takes two
     * extra true flags.
     */
    protected void addCommonListData(RequestAggregate request, DefaultMultiColumnNodeData row_data)
    {
        String rowID = row_data.getID();

        // EXPIRED
        String hasExpired = m_localizer.formatYesNo(request.hasExpired());
        row_data.add(hasExpired);

        // COMMENTS
        String comments = renderComments(request);
        row_data.add(comments);

        // ALERTS
        String alerts = "";
        if(isAccessibilityComplianceMode())
            alerts = RequestUtil.createUniqueAlertIcons(request, m_localizer, true, true);
        else
            alerts = RequestUtil.createUniqueAlertIcons(request, m_localizer);
        row_data.add(alerts);

        // ACTIONS
        String itemActions = createItemActions(request, rowID);
        row_data.add(itemActions);
    }

    /**
     * Asks the request for its validation results with the flag set to true.
     */
    protected Collection getValidationResults(RequestAggregate request)
    {
        return request.getValidationResults(true);
    }

    /**
     * Asks the superclass for the agent version of the status icon.
     */
    protected String createStatusIcon(RequestAggregate request)
    {
         boolean isForAgent = true;
         return super.createStatusIcon(request, isForAgent);
    }

    /**
     * Builds the create-new-request menu. Each button's last argument is the matching
     * edit-authorisation check. Flex-time appears only under the advanced licence, and shift
     * bidding is a submit button for GO_TO_BID_OPTION_ACTION rather than a popup form.
     */
    @Override
    protected void initNewRequestMenu()
    {
        m_newRequestMenuPC = new DialogToolbarMenuPC(m_context, m_toolbar);
        
        m_newRequestMenuPC.setName("CREATE_NEW_REQUEST");

        addChildComponent(m_newRequestMenuPC);

        String title = i18n(m_bundle, "CREATE_NEW_REQUEST");

        m_newRequestMenuPC.setHeader(title);

        m_newRequestMenuPC.addPopupWindowButton("POPUP_TIMEOFF_REQUEST_FORM_ACTION", 
                                                i18n(m_bundle, "REQUEST_TYPE_TIME_OFF"), 
                                                isAuthToEditTORqts());

        if(LicenseUtil.isAdvancedRMLicense())
        {
            m_newRequestMenuPC.addPopupWindowButton("POPUP_FLEXTIME_REQUEST_FORM_ACTION", 
                                                    i18n(m_bundle, "REQUEST_TYPE_FLEX_TIME"), 
                                                    isAuthToEditFTRqts());
        }
            m_newRequestMenuPC.addPopupWindowButton("POPUP_SHIFTSWAP_REQUEST_FORM_ACTION", 
                                                    i18n(m_bundle, "REQUEST_TYPE_SHIFT_SWAP"), 
                                                    isAuthToEditSSRqts());
            m_newRequestMenuPC.addSubmitButton( "GO_TO_BID_OPTION_ACTION", 
                                                   i18n(m_bundle, "REQUEST_TYPE_SHIFT_BIDDING"), 
                                                   isAuthToEditSBRqts());
            m_newRequestMenuPC.addPopupWindowButton("POPUP_CUSTSHIFT_REQUEST_FORM_ACTION", 
                                                     i18n(m_bundle, "REQUEST_TYPE_CUSTOM_SHIFT"), 
                                                     isAuthToEditCSRqts());
    }

    /**
     * Uses the same CREATE_NEW_REQUEST name that initNewRequestMenu gives the menu, and the
     * button's flag comes from whether any request type is editable.
     */
    @Override
    protected void addCreateRequestButton()
    {
        String newRequestLabel = i18n(m_bundle, "CREATE_NEW_REQUEST");
        
        m_toolbar.addPopupDialogTextButton("CREATE_NEW_REQUEST", newRequestLabel, isAuthToEditAnyRqts());
    }

    protected void initToolbar()
    {
        addCommonToolbarButtons();
    }

    /**
     * Maps a request type to its page handler name, for example "shift-bid" to
     * "my_shiftbidding_requests". An unrecognised type returns an empty string.
     */
    protected String getRequestHandler(String requestType)
    {
        if("all".equals(requestType))
        {
            return "my_requests";
        }
        if("time-off".equals(requestType))
        {
            return "my_timeoff_requests";
        }
        if("flex-time".equals(requestType))
        {
            return "my_flextime_requests";
        }
        if("shift-swap".equals(requestType))
        {
            return "my_shiftswap_requests";
        }
        if("shift-bid".equals(requestType))
        {
            return "my_shiftbidding_requests";
        }
        if("cust-shift".equals(requestType))
        {
            return "my_custshift_requests";
        }

        return "";
    }

    /**
     * Each option's value is a handler name, and choosing one passes that value to
     * pageMediator.handleURLLink. The all-types option is always present, while each other option
     * requires view rights, and flex-time also needs the advanced licence. The preselected value
     * comes from getRequestHandler for the current type.
     */
    private String makeViewDropDown()
    {
        String onChangeJS = "pageMediator.handleURLLink(this.value, true);";
        ArrayList options = new ArrayList();

        options.add(createViewOption("my_requests","REQUEST_TYPE_ALL"));

        if(isAuthToViewTORqts())
        {
            options.add(createViewOption("my_timeoff_requests", "REQUEST_TYPE_TIME_OFF"));
        }
        if(LicenseUtil.isAdvancedRMLicense() && isAuthToViewFTRqts())
        {
            options.add(createViewOption("my_flextime_requests", "REQUEST_TYPE_FLEX_TIME"));
        }
        if(isAuthToViewSSRqts())
        {
            options.add(createViewOption("my_shiftswap_requests", "REQUEST_TYPE_SHIFT_SWAP"));
        }
        if(isAuthToViewSBRqts())
        {
            options.add(createViewOption("my_shiftbidding_requests","REQUEST_TYPE_SHIFT_BIDDING"));
        }
        if(isAuthToViewCSRqts())
        {
            options.add(createViewOption("my_custshift_requests","REQUEST_TYPE_CUSTOM_SHIFT"));   
        }

        String selectedOption = getRequestHandler(m_requestType);

        if(isAccessibilityComplianceMode())
        {
            // The accessibility variant passes the selection as a one-element array and adds the
            // select's description.
            return HtmlUtil.makeSelectInput(VIEW_TYPE, "", new String[]{selectedOption}, onChangeJS, options, null,
                    false, false, true, false, null, getHtmlSelectWithDescription(VIEW_TYPE));
        }
        return HtmlUtil.makeSelectInput(VIEW_TYPE, selectedOption, onChangeJS, options, false);
    }

    /**
     * Reads the view select's submitted value straight from the request parameters.
     */
    public static String getViewType(RequestContext context)
    {
        return context.getRequest().getParameter(VIEW_TYPE);
    }

    /**
     * The form posts back to the handler of the current request type, the same value the view
     * drop-down preselects.
     */
    public String getFormAction()
    {
        return getRequestHandler(m_requestType);
    }

    /**
     * Takes effect only for a load and a title built after this call, since loadData2 and
     * getContentTitleItemName read the field.
     */
    public void setIsIncludeExpired(boolean bValue)
    {
        this.m_isIncludeExpired = bValue;
    }

    /**
     * Withdrawing an approved shift bid is refused unless its auction is known to be open.
     * Otherwise an action is valid if the superclass allows it, or if the request has not expired
     * and one of the agent-only cases below applies. For example, a non-expired denied request
     * allows ESCALATE_ACTION.
     */
    @Override
    protected boolean isValidAction(String action, RequestAggregate request)
    {
        String status = request.getRequestStatus();

        if (request.getRequestType().equals("shift-bid") && 
                request.getRequestStatus().equals("approved")) 
        { 
            // Loads the auction flags for all approved shift bids in the list at most once per
            // page, unless the result is empty.
            if (m_auctionMap != null && m_auctionMap.size() == 0)
            {
                try 
                {
                    m_auctionMap = RequestUtil.getAuctionmapForApprovedSBRequests(m_requestList); 
                } catch (Exception e) 
                {  // just leave the m_auctionMap as an empty map, absorb the exception
                } 
            }
            Boolean isOpen = m_auctionMap.get(((ShiftBidRequest)request).getShiftBidAuctionID());
            // An auction missing from the map counts as closed.
            boolean isClosed = isOpen == null || !isOpen.booleanValue();
            if ("approved".equals(status)
                    && "WITHDRAW_ACTION".equals(action) && isClosed) { return false; }
        }

        // The agent cases are escalating a denied request and waitlisting a pending or denied
        // time-off request (never flex-time). They also cover time-off cancel-withdraw and
        // withdraw, and the shift-swap reject, accept, cancel and negotiation withdrawals. Each
        // case applies only when the request reports itself eligible, and submitting to a manager
        // is checked against the signed-in user's employee ID.
        return super.isValidAction(action, request) ||
            (!request.hasExpired()
                &&
                    (("denied".equals(status) && "ESCALATE_ACTION".equals(action)) ||
                     (request.isTimeOffRequest() && !request.isFlexTimeRequest() && "ADD_TO_WAITLIST_ACTION".equals(action) &&
                     ((TORequest)request).isEligibleForWaitlist() && ("pending".equals(status) || "denied".equals(status))) ||
                     (request.isTimeOffRequest() && !request.isFlexTimeRequest() && "CANCEL_WITHDRAW_ACTION".equals(action) &&
                     ((TORequest)request).isEligibleForCancelWithdrawAction())
                     ||
                     (request.isTimeOffRequest() && !request.isFlexTimeRequest() && "WITHDRAW_ACTION".equals(action) &&
                     ((TORequest)request).isEligibleForWithdraw())||
                     (request.isShiftSwapRequest() && "REJECT_WITHDRAW_ACTION".equals(action) &&
                     ((ShiftSwapRequest)request).isEligibleForRejectWithdrawAction())||
                     (request.isShiftSwapRequest() && "ACCEPT_WITHDRAW_ACTION".equals(action) &&
                     ((ShiftSwapRequest)request).isEligibleForAcceptWithdrawAction())||
                     (request.isShiftSwapRequest() && "CANCEL_WITHDRAW_ACTION".equals(action) &&
                     ((ShiftSwapRequest)request).isEligibleForCancelWithdrawAction())
                     ||(request.isShiftSwapRequest() && "WITHDRAW_NEGOTIATION_ACTION".equals(action) && ((ShiftSwapRequest)request).isEligibleForWithdrawNegotiation())
                     ||(request.isShiftSwapRequest() && "SUBMIT_TO_MGR_ACTION".equals(action) && ((ShiftSwapRequest)request).isEligibleForConfirmWithdrawAction(m_context.getUser().getEmployeeID()))
                ));
    }

    /**
     * Only shift swaps can be submitted to a manager. The request is fetched again by ID, so the
     * check uses the stored state rather than the listed copy. A missing request adds an error
     * message and returns false, and any exception also returns false.
     */
    @Override
    protected boolean canSubmitToManager(String action, RequestAggregate request)
    {
        String rType = request.getRequestType();
        if ("shift-swap".equals(rType))
        {
            try
            {
                ShiftSwapRequest ssRequest = ShiftSwapRequestsMH.getRequestByID(request.getID());
                if (ssRequest == null)
                {
                    addPageMessage(3, i18n(m_bundle, "REQUEST_NOT_FOUND_ERROR"));
                    return false;
                }
                return SwapUtil.canUserSubmitShiftSwapToManager(m_empID, ssRequest);
            }
            catch (Exception e)
            {
                // if error, can't submit to manager
                return false;
            }
        }
        return false;
    }

    @Override
    protected boolean isAllowedAction(String action, RequestAggregate request)
    {
        // Pairs each action with the permission it needs. Edit, submit, withdraw and
        // negotiation-withdraw need update rights, waitlisting also needs waitlist rights, and
        // view, escalate and cancel-withdraw have their own checks. Any other action returns
        // false.
        return (("EDIT_ACTION".equals(action) || "SUBMIT_TO_MGR_ACTION".equals(action) ||
                    "WITHDRAW_ACTION".equals(action)  || "WITHDRAW_NEGOTIATION_ACTION".equals(action)) && isAuthToUpdateRqt(request))

                    ||("ADD_TO_WAITLIST_ACTION".equals(action) && isAuthToUpdateRqt(request)
                    && isAuthToWaitlistRqt(request))

                    || ("VIEW_DETAIL_ACTION".equals(action) && isAuthToViewRqt(request))

                    || ("ESCALATE_ACTION".equals(action) && isAuthToEscalateRqt(request))
                    || ("CANCEL_WITHDRAW_ACTION".equals(action) && isAuthToProcessCancelWithdrawRequest(request));
    }   

    public boolean isAuthToViewAllRqts()
    {
        // Custom shift is not part of this check; only the four other types are required.
        return (isAuthToViewTORqts()
                && isAuthToViewFTRqts()
                && isAuthToViewSSRqts()
                && isAuthToViewSBRqts());
    }

    @Override
    public boolean isAuthToViewTORqts()
    {
        // Each view and edit override follows the same pattern: the superclass result, the
        // matching personal-request privilege and, for time-off, shift swap and custom shift, the
        // org-setting switch. Before the org setting loads, those switches read as enabled.
        return super.isAuthToViewTORqts() && 
               m_user.isAuthorized(PrivilegeKeys.TOM_VIEWPERSONALREQUESTS_ID) &&
                isTimeOffEnabled();
    }

    @Override
    public boolean isAuthToViewFTRqts()
    {
        // Flex-time view rights check only the superclass result and the personal privilege, with
        // no org-setting switch.
        return super.isAuthToViewFTRqts() && 
               m_user.isAuthorized(PrivilegeKeys.FT_VIEWPERSONALREQUESTS_ID);
    }

    @Override
    public boolean isAuthToViewSSRqts()
    {
        return super.isAuthToViewSSRqts() &&
               m_user.isAuthorized(PrivilegeKeys.SS_VIEWPERSONALREQUESTS_ID) &&
               isShiftSwapEnabled();
    }

    @Override
    public boolean isAuthToViewSBRqts()
    {
        // Shift-bid view rights check only the superclass result and the personal-bids privilege.
        return super.isAuthToViewSBRqts() && m_user.isAuthorized(PrivilegeKeys.SB_VIEWPERSONALBIDS_ID);
    }

    @Override
    public boolean isAuthToViewCSRqts()
    {
        return super.isAuthToViewCSRqts() && 
               m_user.isAuthorized(PrivilegeKeys.CS_VIEWPERSONALREQUESTS_ID) &&
               isCustomShiftEnabled();
    }

    @Override
    public boolean isAuthToEditTORqts()
    {
        return super.isAuthToEditTORqts() && 
               m_user.isAuthorized(PrivilegeKeys.TOM_MODIFYPERSONALREQUESTS_ID) && 
               isTimeOffEnabled();
    }

    @Override
    public boolean isAuthToEditFTRqts()
    {
        // Flex-time edit rights, like flex-time view rights, have no org-setting switch.
        return super.isAuthToEditFTRqts() && 
               m_user.isAuthorized(PrivilegeKeys.FT_MODIFYPERSONALREQUESTS_ID);

    }

    @Override
    public boolean isAuthToEditSSRqts()
    {
        return super.isAuthToEditSSRqts() &&
               m_user.isAuthorized(PrivilegeKeys.SS_MODIFYPERSONALREQUESTS_ID) &&
               isShiftSwapEnabled();
    }

    @Override
    public boolean isAuthToEditSBRqts()
    {
        // Shift-bid edit rights check only the superclass result and the personal-bids modify
        // privilege.
        return super.isAuthToEditSBRqts() && m_user.isAuthorized(PrivilegeKeys.SB_MODIFYPERSONALBIDS_ID);
    }

    @Override
    public boolean isAuthToEditCSRqts()
    {
        return super.isAuthToEditCSRqts() && 
               m_user.isAuthorized(PrivilegeKeys.CS_MODIFYPERSONALREQUESTS_ID) && 
               isCustomShiftEnabled();
    }

    /**
    * If the org setting is loaded, use it to determine whether Shift Swap is
    * enabled for the agent. Otherwise return true.
    */
    protected boolean isShiftSwapEnabled()
    {
        boolean result = true;
        if (m_orgSetting != null)
        {
            result = m_orgSetting.getEnableShiftSwap();
        }
        return result;
    }

    /**
    * If the org setting is loaded, use it to determine whether Time Off is
    * enabled for the agent. Otherwise return true.
    */
    protected boolean isTimeOffEnabled()
    {
        boolean result = true;
        if (m_orgSetting != null)
        {
            result = m_orgSetting.getAgentTimeOffWorkflowActive();
        }
        return result;
    }

    /**
    * If the org setting is loaded, use it to determine whether Custom Shift is
    * enabled for the agent. Otherwise return true.
    */
    protected boolean isCustomShiftEnabled()
    {
        boolean result = true;
        if (m_orgSetting != null)
        {
            // Custom shift counts as enabled when either custom shift requests or shift change
            // requests are allowed.
            result = m_orgSetting.getEnableCustomShiftRequests() || m_orgSetting.getAllowShiftChangeRequests();
        }
        return result;
    }

    /**
     * Dispatches on the request type to the matching view check; a type outside the five known
     * ones is never viewable.
     */
    protected boolean isAuthToViewRqt(RequestAggregate request)
    {
        String rType = request.getRequestType();

        return (("time-off".equals(rType) && isAuthToViewTORqts()) ||
                ("flex-time".equals(rType) && isAuthToViewFTRqts()) ||
                ("shift-swap".equals(rType) && isAuthToViewSSRqts()) ||
                ("shift-bid".equals(rType) && isAuthToViewSBRqts()) ||
                ("cust-shift".equals(rType) && isAuthToViewCSRqts()));
    }

    /**
     * Dispatches on the request type to the matching edit check; an unknown type returns false.
     */
    @Override
    protected boolean isAuthToUpdateRqt(RequestAggregate request)
    {
        String rType = request.getRequestType();

        return (("time-off".equals(rType) && isAuthToEditTORqts()) ||
                ("flex-time".equals(rType) && isAuthToEditFTRqts()) ||
                ("shift-swap".equals(rType) && isAuthToEditSSRqts()) ||
                ("shift-bid".equals(rType) && isAuthToEditSBRqts()) ||
                ("cust-shift".equals(rType) && isAuthToEditCSRqts()));
    }

    /**
     * Escalation needs a valid employee, agent escalations allowed in the org setting and the
     * type's escalate-denied privilege. Flex-time has no branch, so a flex-time request can never
     * be escalated here.
     */
    protected boolean isAuthToEscalateRqt(RequestAggregate request)
    {
        String rType = request.getRequestType();

        return isValidEmployee() &&
                m_orgSetting.getAllowAgentEscalations() &&
                (("time-off".equals(rType) && m_user.isAuthorized(PrivilegeKeys.TOM_ESCALATEDENIEDREQUESTS_ID)) ||
                ("shift-swap".equals(rType) && m_user.isAuthorized(PrivilegeKeys.SS_ESCALATEDENIEDREQUESTS_ID)) ||
                ("shift-bid".equals(rType) && m_user.isAuthorized(PrivilegeKeys.SB_ESCALATEDENIEDBIDS_ID)) ||
                ("cust-shift".equals(rType) && m_user.isAuthorized(PrivilegeKeys.CS_ESCALATEDENIEDREQUESTS_ID)));
    }
}
