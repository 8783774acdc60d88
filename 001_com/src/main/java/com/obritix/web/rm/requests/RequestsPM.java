/*
 * Backs the web pages that list employee requests (time off, flex time, shift swap, shift bid,
 * custom shift), supplying shared rendering and permission checks that subclasses refine. The
 * constructor resolves the employee, viewing time zone and page-size cap, and registers the
 * status-change popup. initForDisplay then registers the popups for the chosen request type,
 * adding messages when viewing is not authorized or the page is disabled. For each row,
 * createItemActions asks isItemActionEnabled (isValidAction plus isAllowedAction) per action and
 * emits either a clickable icon that calls the JavaScript page mediator or a blank spacer. Page
 * sizes are clamped to m_limitingPageSize both when set and when read.
 */
package com.obritix.web.rm.requests;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.common.model.RequestAuditTrail;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.withdraw.model.ShiftSwapWithdraw;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.requests.timeoff.withdraw.model.TOWithdraw;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.web.rm.auction.BidRequestFormPopupPM;
import com.obritix.web.rm.keys.RmImageFileID;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.data.wrapper.DateWrapper;
import com.fenlevo.web.uif.jsp.HtmlSelect;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.message.MessagePC;
import com.fenlevo.web.uif.pagecomponent.table.GenericHeaderData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.WorkpaneListPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlLinkUtil;

import java.util.Collection;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Abstract base class for Pages that list Requests. Provides methods to render the common elements of 
 * the a requests list, as well as common actions a user can take on the list.
 */

public abstract class RequestsPM extends WorkpaneListPM
{
    /**
     * Field initializers run after the superclass constructor finishes, so m_localizer must
     * already be set when this bundle is looked up; it is used only for the dropdown caution text.
     */
    private ResourceBundle   m_coreWebBundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");

    protected static final String CREATE_NEW_REQUEST = "CREATE_NEW_REQUEST";
    protected User m_user;
    protected OrganizationSetting m_orgSetting;
    
    protected ResourceBundle m_bundle;
    /**
     * Set only by the two-argument and three-argument constructors after this(context) returns, so
     * it is still "" while the base constructor runs; initForDisplay matches it against "all",
     * "time-off", "flex-time", "shift-swap", "shift-bid" and "cust-shift".
     */
    protected String m_requestType = "";
    /**
     * Null when no employee could be resolved; isValidEmployee and every isAuthTo check depend on
     * it.
     */
    protected ID m_empID;
    protected TimeZone    m_view_tz;     //timezone of the agent or admin

    protected MessagePC m_messagePC;

    /**
     * Feeds both isCommonButtonsEnabled and every isAuthTo check, so setting it false disables
     * toolbar buttons and viewing together.
     */
    protected boolean   m_isPageEnabled = true;
    protected boolean   m_showFilterAndActiveComponent = true;
    /**
     * 0 means no cap; once setLimitingPageSize has run in the constructor it holds a positive
     * value, either from configuration or 30.
     */
    protected int       m_limitingPageSize = 0;


    //---------------------------------------------------------------------------
    // Constructors
    
    protected RequestsPM(RequestContext context)
    {
        // The page size passed here is 0; the real size is later limited through setPageIDSize and
        // getPageIDSizeWithoutNormalizing.
        super(context, 0);

        m_user = context.getUser();
        m_bundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");

        m_view_tz = m_context.getViewingTimeZone();

        // May add a page message to this page when no employee is found, leaving m_empID null.
        m_empID = RequestUtil.getEmpIDAndAddMsgIfNotAvailable(context, this);

        addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_WORKPANE_GENERIC);
        setJSMediator(RmJavaScriptFileID.MEDIATOR_REQUEST);
        
        // Must precede any renderComments call, which clears and reuses this component.
        initMessagePC();
        
        // Disable row selection by setting selectable cursor style to "" 
        m_list.setRowSelectable(false);
        m_list.setSelectableCursorStyle("");
        m_list.setIsZebra(true);
        // Registered for every request type, unlike the per-type popups that initForDisplay adds.
        addPopupArgs("POPUP_REQUEST_CHANGE_STATUS_ACTION", "request_status_change_form", null,
                "requestID,requestType,requestVersion,requestAction", 
                "700,500,ctr,ctr", true, 1);  

        setIsPaginatingSelectedIDs(false);
        // Runs last so the cap is in place before any later setPageIDSize call is clamped.
        setLimitingPageSize();
    }
    
    protected RequestsPM(RequestContext context, String requestType)
    {
        this(context);
        
        m_requestType = requestType;
    }
    
    // Allows the filter and active components to be hidden
    protected RequestsPM(RequestContext context, String requestType, boolean showFilter)
    {
        this(context);
        
        m_requestType = requestType;
        m_showFilterAndActiveComponent = showFilter;
    }


    //---------------------------------------------------------------------------
    // Overriden methods

    @Override
    public void initForDisplay()
    {
    	// Guards against registering popups and page messages twice when initForDisplay is called
    	// more than once.
    	if (m_isInitializedForDisplay)
    		return;

    	// Starts true so an unrecognised m_requestType neither registers popups nor shows the
    	// unauthorized message.
    	boolean isAuthToViewRtqs = true;
    	if ("all".equals(m_requestType))
        {
    		// The assignment inside the condition both records the result for the check further
    		// down and decides whether the popups are registered.
    		if (isAuthToViewRtqs = isAuthToViewAnyRqts())
    		{
    			initTimeOffPopupWindowArgs();
    			if (LicenseUtil.isAdvancedRMLicense())
    				initFlexTimePopupWindowArgs();
    			initShiftSwapPopupWindowArgs();
    			initShiftBidPopupWindowArgs();
    			initCustomShiftPopupWindowArgs();
    			initNewRequestMenu();	//add menu items to the "New Request" menu button
    		}
        }
        else if ("time-off".equals(m_requestType))
        {
        	if (isAuthToViewRtqs = isAuthToViewTORqts())
        		initTimeOffPopupWindowArgs();
        }
        else if ("flex-time".equals(m_requestType))
        {
        	// Flex-time popups need the advanced license too; without it an authorized user gets
        	// no flex-time popups but also no unauthorized message.
        	if (isAuthToViewRtqs = isAuthToViewFTRqts())
        		if (LicenseUtil.isAdvancedRMLicense())
        			initFlexTimePopupWindowArgs();
        }
        else if ("shift-swap".equals(m_requestType))
        {
        	if (isAuthToViewRtqs = isAuthToViewSSRqts())
        		initShiftSwapPopupWindowArgs();
        }
        else if ("shift-bid".equals(m_requestType))
        {
        	if (isAuthToViewRtqs = isAuthToViewSBRqts())
        		initShiftBidPopupWindowArgs();
        }
        else if ("cust-shift".equals(m_requestType))
        {
        	if (isAuthToViewRtqs = isAuthToViewCSRqts())
        		initCustomShiftPopupWindowArgs();
        }

        // When the filter is hidden the message is skipped as well, so the unauthorized user sees
        // no message from this branch.
        if (m_showFilterAndActiveComponent && !isAuthToViewRtqs)
        	// show message and list of (disabled) filter rather than only the err msg  
        	addUnauthorizedToViewMsg();

        if (!m_isPageEnabled)
            addPageNotEnabledMsg();

        // Called last so the messages added above are already present when the superclass prepares
        // the page.
        super.initForDisplay();
    }

    /**
     * Hook for "all" pages to fill the New Request menu; empty here.
     */
    protected void initNewRequestMenu()
    {
    	// nothing to do here
    }

	protected void addPageNotEnabledMsg()
    {
        addPageMessage(0, "PAGE_NOT_CURRENTLY_ENABLED", 
                        "com.fenlevo.web.uif.l10n.UIFWebBundle");
    }
	
    private void initMessagePC()
    {
        // messagePC to be used for populting agent comments (if any) to the request table
        m_messagePC = RequestUtil.createCmntMsgPC(m_context, "200px", "50px", "");
    }
    
    protected String renderComments(RequestAggregate request)
    {
        // The one message component is shared by every row, so it is cleared first; otherwise each
        // row would also show the comments of the rows rendered before it.
        m_messagePC.clear();

        Collection msgs = RequestUtil.getCommentsAsMessages(request);
        m_messagePC.addMessage(msgs);

        return m_messagePC.getHtmlDisplay();
    }
    
    protected void setLimitingPageSize()
    {
        // If the lookup fails or finds no value the field keeps its earlier value; then 0 or any
        // negative number becomes 30. For example "50" gives 50, while a missing key or "-5" gives
        // 30.
        readLimitingPageSize();
    	if ( m_limitingPageSize <= 0 )
    		m_limitingPageSize = 30;
    }

    /**
     * Adds a column header to the specified HeaderPC.
     * 
     * @param header
     * @param bundle
     * @param rbKey
     */
    protected void addHeaderData(TableHeaderPC header, ResourceBundle bundle, String rbKey)
    {
        // Shortcut that always adds a column which cannot be sorted.
        addHeaderData(header, bundle, rbKey, false);
    }
    
    protected void addHeaderData(TableHeaderPC header, ResourceBundle bundle, String rbKey, boolean isSortable)
    {
        // The column is keyed by the bundle key, and its header text is that key localized through
        // the given bundle.
        GenericHeaderData hdrData = header.addColumnHeaderData(rbKey, i18n(bundle, rbKey), isSortable);
        if(hdrData.getSortable())
        {
        	String displayName = hdrData.getDisplayName();
	        hdrData.setDisplayName(displayName);
        }
    }
 
    protected DateWrapper createDataWrapper(Date date)
    {
        // Dates are shown in the viewer's time zone from the context, not the server's.
        return new DateWrapper(date, m_localizer, m_view_tz, "DATE_FORMAT", "TIME_FORMAT");        
    }
    
    protected String getLocalizedRequestType(RequestAggregate request)
    {
        // Maps the internal type code to display text, e.g. "shift-bid" becomes the
        // REQUEST_TYPE_SHIFT_BIDDING text; an unknown code is returned unchanged rather than
        // causing an error.
        String rType = request.getRequestType();
        if ("time-off".equals(rType))
            return i18n(m_bundle, "REQUEST_TYPE_TIME_OFF");
        if ("flex-time".equals(rType))
            return i18n(m_bundle, "REQUEST_TYPE_FLEX_TIME");
        else if ("shift-swap".equals(rType))
            return i18n(m_bundle, "REQUEST_TYPE_SHIFT_SWAP");
        else if ("shift-bid".equals(rType))
            return i18n(m_bundle, "REQUEST_TYPE_SHIFT_BIDDING");
        else if ("cust-shift".equals(rType))
            return i18n(m_bundle, "REQUEST_TYPE_CUSTOM_SHIFT");
        else if ("all".equals(rType))
            return i18n(m_bundle, "REQUEST_TYPE_ALL");
        else
            return rType;
    }  

    /** 
     * Controls whether common buttons are enabled or not.  The toolbar
     * buttons are disabled when the employee object is not available
     * or when the page is disabled.
     * 
     * @return boolean - true - buttons are enabled
     *          false - buttons are disabled
     */

    protected boolean isCommonButtonsEnabled()
    {
        // Same condition as the isAuthTo checks below, which the base class does not narrow
        // further.
        return isValidEmployee() && m_isPageEnabled;
    }
    
    /**
     * Adds the Create New/Submit button across different Request types.
     */
    protected void addCreateRequestButton()
    {
        // Do nothing here.
    }

    protected void addCommonToolbarButtons()
    {
        // Subclasses that override addCreateRequestButton get it through here; the base adds no
        // buttons.
        addCreateRequestButton();
    }
    
    protected void initTimeOffPopupWindowArgs()
    {
        // Each request type registers a form popup keyed by requestID and pageMode and a details
        // popup that also takes requestType; the action keys here are what pageMediator calls use.
        addPopupArgs("POPUP_TIMEOFF_REQUEST_FORM_ACTION", "timeoff_request_form", null,
                "requestID,pageMode", "800,655,ctr,ctr", true, 1);
        addPopupArgs("POPUP_TIMEOFF_REQUEST_DETAILS_ACTION", "timeoff_request_details", null,
                "requestID,requestType,pageMode", "800,600,ctr,ctr", true, 1);
    }
    
    protected void initFlexTimePopupWindowArgs()
    {
        addPopupArgs("POPUP_FLEXTIME_REQUEST_FORM_ACTION", "flextime_request_form", null,
                "requestID,pageMode", "1150,792,ctr,ctr", true, 1);  
        addPopupArgs("POPUP_FLEXTIME_REQUEST_DETAILS_ACTION", "flextime_request_details", null,
                "requestID,requestType,pageMode", "1150,792,ctr,ctr", true, 1);  
    }
    
    protected void initCustomShiftPopupWindowArgs()
    {
       addPopupArgs("POPUP_CUSTSHIFT_REQUEST_FORM_ACTION", "custshift_request_form", null,
               "requestID,pageMode", "800,655,ctr,ctr", true, 1);
       addPopupArgs("POPUP_CUSTSHIFT_REQUEST_DETAILS_ACTION", "custshift_request_details", null,
               "requestID,requestType,pageMode", "800,600,ctr,ctr", true, 1);
    }
    
    protected void initShiftSwapPopupWindowArgs()
    {
        // The skills popup is registered only with the shift-swap popups, so it is available only
        // on "all" and "shift-swap" pages.
        addPopupArgs("POPUP_AGENT_SKILLS_ACTION", "people_skills_detail", null, "employeeID,shiftDate1,shiftDate2", "550,350,ctr,ctr", true, 1);
        addPopupArgs("POPUP_SHIFTSWAP_REQUEST_FORM_ACTION", "shiftswap_request_form", null,
                        "requestID,pageMode", "560,510,ctr,ctr", true, 1);

        // for agent only, submit new or negotiation shift swap offer to manager
        String sParam = "pageAction=SUBMIT_TO_MGR_ACTION";
        // Same form as the one above but opened with the extra pageAction parameter and a
        // different size, so the form starts in submit mode.
        addPopupArgs("POPUP_SHIFTSWAP_REQUEST_SUBMIT_FORM_ACTION", "shiftswap_request_form", sParam,
                        "requestID,pageMode", "560,360,ctr,ctr", true, 1);

        addPopupArgs("POPUP_SHIFTSWAP_REQUEST_DETAILS_ACTION", "shiftswap_request_details", null,
        				"requestID,requestType,pageMode", "700,600,ctr,ctr", true, 1);  
    }
    
    
    protected void initShiftBidPopupWindowArgs()
    {
    	//Shift Bidding popup for Add/Edit
    	BidRequestFormPopupPM.addPopupArgs(this, "POPUP_EDIT_BID_REQUEST_ACTION");
    	BidRequestFormPopupPM.addPopupArgs(this, "POPUP_VIEW_BID_REQUEST_ACTION");
    }
    
    public boolean isSortSupported() { return true; }
    
    /**
     * Creates a status icon IMG HTML tag for an request of a request on the UIF list. 
     */
    protected String createStatusIcon(RequestAggregate request, boolean isForAgent)
    {
        String status = request.getRequestStatus();
        // The status code, viewer role and request go to RequestUtil for the image, which is
        // wrapped in a centered block so icons line up in the column.
        return "<center>" + RequestUtil.createStatusIcon(status, isForAgent, m_localizer, request) + "</center>";
    }

    protected String getImageForAction(String action)
    {
        // Unknown actions fall through to the final else, which uses the action string itself as
        // the image source.
        String src = "";
        if ("EDIT_ACTION".equals(action))
            src = ImageFileID.ACTION_EDIT;
        else if ("SUBMIT_TO_MGR_ACTION".equals(action))
            src = ImageFileID.ACTION_SUBMIT_TO_MANAGER;
        else if ("VIEW_DETAIL_ACTION".equals(action))
            src = ImageFileID.ACTION_VIEW_DETAIL;
        else if ("DENY_ACTION".equals(action))
            src = ImageFileID.ACTION_DENY;
        else if ("WITHDRAW_ACTION".equals(action))
            src = ImageFileID.ACTION_WITHDRAW;
        else if ("WITHDRAW_NEGOTIATION_ACTION".equals(action))
            src = ImageFileID.ACTION_WITHDRAW;
        else if ("APPROVE_ACTION".equals(action))
            src = ImageFileID.ACTION_APPROVE;
        else if ("TENTATIVELY_APPROVE_ACTION".equals(action))
            src = ImageFileID.ACTION_TENTATIVELY_APPROVE;
        else if ("VIEW_SCHEDULE_ACTION".equals(action))
            src = ImageFileID.ACTION_VIEW_SCHEDULE;
        else if ("ESCALATE_ACTION".equals(action))
        	src = ImageFileID.ACTION_ESCALATE;
        else if ("ADD_TO_WAITLIST_ACTION".equals(action))
        	src = RmImageFileID.ADD_TO_WAITLIST;
        else if ("ADD_TO_MAN_WAITLIST_ACTION".equals(action))
        	src = RmImageFileID.ADD_TO_WAITLIST_MAN;
        else if ("ACCEPT_WITHDRAW_ACTION".equals(action))
        	src = ImageFileID.ACTION_ACCEPT_WITHDRAW;
        else if ("REJECT_WITHDRAW_ACTION".equals(action))
        	src = ImageFileID.ACTION_REJECT_WITHDRAW;
        else if ("CANCEL_WITHDRAW_ACTION".equals(action))
        	src = ImageFileID.ACTION_CANCEL_WITHDRAW;
        else
            src = action;
        return src;        
    }

    protected String getImageAltForAction(String action)
    {
        // Alt text comes from the common bundle via RequestUtil, so icon tooltips match action
        // labels elsewhere.
        return RequestUtil.getLocalizedAction(m_localizer, m_common_bundle, action);
    }
    
    /**
     * Creates an action icon for a request on the requests table.
     */
    protected String createActionIcon(String action, RequestAggregate request, String args)
    {
        String type = request.getRequestType();
        String version = request.getObjectVersionNumber();
        // Builds a call such as pageMediator.handleListAction('EDIT_ACTION','time-off', '3',
        // 'r1'); for action EDIT_ACTION, type time-off, version 3 and row r1, putting the values
        // between single quotes without escaping them.
        String onClickJS = "pageMediator.handleListAction('" + action + "','" 
        					+ type + "', '" + version + "', '" + args + "');";

        String src = getImageForAction(action);
        String alt = getImageAltForAction(action);

        return createIconButton(src, alt, onClickJS);
    }

    protected String createIconButton(String src, String alt, String onClickJS)
    {
        StringBuffer sb = new StringBuffer();

        sb.append("<span class=\"itemActionWpr\"><span class=\"itemAction\">");

        // A null onClickJS means a plain image with no link, which is how appendItemAction draws
        // blank spacers.
        if (onClickJS != null) {
            String img = "";
            String href = "";
            String activeLink = "";


            // In accessibility mode the image gets an empty alt and the link, given href "#",
            // carries the alt text instead; otherwise the alt sits on the image and the link gets
            // an empty href.
            if (isAccessibilityComplianceMode()) {
                href = "#";
                img = HtmlUtil.imageTag(null, src, null, null, "", null, null, true, "0");
                activeLink=HtmlLinkUtil.createActiveLink(href, img, alt, alt, null, onClickJS, true, alt);
            } else {
                img = HtmlUtil.imageTag(null, src, null, null, alt, null, null, true, "0");
                activeLink=HtmlLinkUtil.createActiveLink(href, img, alt, alt, null, onClickJS);
            }

            sb.append(activeLink);
            
        } else {
            // Passes the null onClickJS through, so the image has no click handler.
            sb.append(HtmlUtil.imageTag(null, src, null, null, alt, null, onClickJS, true));
        }

        sb.append("</span></span>");

        return sb.toString();
    }

    protected boolean isValidAction(String action, RequestAggregate request)
    {
        String status = request.getRequestStatus();
      
        // View detail is always valid. Other actions need an unexpired request and one of these:
        // edit or withdraw while waitlist, pending, tentative, escalated or negotiation; submit to
        // manager while in negotiation when canSubmitToManager allows it; or withdraw of an
        // approved shift bid. For example an expired pending request allows only view detail.
        return "VIEW_DETAIL_ACTION".equals(action) 
        	|| (!request.hasExpired() 
        		&& ((("waitlist".equals(status) || "pending".equals(status) || "tentative".equals(status) || "escalated".equals(status) ||
        		"negotiation".equals(status)) && 
        		("EDIT_ACTION".equals(action) || "WITHDRAW_ACTION".equals(action))) ||
        		
        		("negotiation".equals(request.getRequestStatus()) && 
                "SUBMIT_TO_MGR_ACTION".equals(action) && 
        		canSubmitToManager(action, request)) ||

        		((request.getRequestType().equals("shift-bid")) 
        		 && 
        		 ("approved".equals(request.getRequestStatus())) 
        		 && 
        		 ("WITHDRAW_ACTION".equals(action))
        		)
        		)
        		);
    }
    
    protected boolean canSubmitToManager(String action, RequestAggregate request)
    {
        // Default for the submit-to-manager rule in isValidAction; with false, that action is
        // never valid here.
        return false;
    }
    
    protected boolean isAllowedAction(String action, RequestAggregate request)
    {
        // With this default every action, view detail included, renders as a blank spacer unless a
        // subclass overrides it.
        return false;
    }
    
    protected boolean isItemActionEnabled(RequestAggregate request, String action)
    {
        return isValidAction(action, request) && isAllowedAction(action, request);
    }

    // appends the action icon, or a blank spacer when the action is not
    // enabled for the request, so that icons stay aligned as a group
    protected void appendItemAction(RequestAggregate request, String action, String rowID, StringBuffer sb)
    {
        // A disabled action still takes up one spacer slot so each icon stays in the same column
        // on every row.
        String itemAction = isItemActionEnabled(request, action) ?
            createActionIcon(action, request, rowID) :
            createIconButton(ImageFileID.BLANK_SPACER, null, null);
        sb.append(itemAction);
    }

    public String createItemActions(RequestAggregate request, String rowID)
    {
        StringBuffer sb = new StringBuffer(200);

        // keep all of a row's icons together on the same line
        sb.append("<nobr>");

        // The order of these calls fixes the icon order: a non-approved request gets 11 slots and
        // an approved one 10, since submit to manager is skipped.
        appendItemAction(request, "EDIT_ACTION", rowID, sb);
        if (!request.getRequestStatus().equals("approved")) 
        	appendItemAction(request, "SUBMIT_TO_MGR_ACTION", rowID, sb);
        appendItemAction(request, "ADD_TO_WAITLIST_ACTION", rowID, sb);
        appendItemAction(request, "ADD_TO_MAN_WAITLIST_ACTION", rowID, sb);
        appendItemAction(request, "DENY_ACTION", rowID, sb);
        appendItemAction(request, "ESCALATE_ACTION", rowID, sb);
        appendItemAction(request, "WITHDRAW_ACTION", rowID, sb);
        appendItemAction(request, "WITHDRAW_NEGOTIATION_ACTION", rowID, sb);
        appendItemAction(request, "VIEW_DETAIL_ACTION", rowID, sb);
        appendItemAction(request, "TENTATIVELY_APPROVE_ACTION", rowID, sb);
        appendItemAction(request, "APPROVE_ACTION", rowID, sb);
        
        sb.append("</nobr>");

        // An approved time-off request with a pending withdrawal gets a second line of three
        // withdrawal slots; the cast relies on isTimeOffRequest being true only for TORequest
        // objects.
        if ( request.isTimeOffRequest() && request.getRequestStatus().equals("approved") )
        {
        	TOWithdraw toWithdraw = ((TORequest)request).getWithdrawInfo();
        	if ( toWithdraw != null && RequestAuditTrail.isRequestForWithdrawalStates(toWithdraw.getRequestStatus()) )
        	{
        		sb.append("<BR>");
        		appendItemAction(request, "ACCEPT_WITHDRAW_ACTION", rowID, sb);
        		appendItemAction(request, "REJECT_WITHDRAW_ACTION", rowID, sb);
        		appendItemAction(request, "CANCEL_WITHDRAW_ACTION", rowID, sb);
        	}
        }
        
        // The shift-swap version adds a submit-to-manager slot before the three withdrawal slots,
        // giving four on its second line.
        if ( request.isShiftSwapRequest() && request.getRequestStatus().equals("approved") )
        {
        	ShiftSwapWithdraw ssWithdraw = ((ShiftSwapRequest)request).getWithdrawInfo();
        	if ( ssWithdraw != null && RequestAuditTrail.isRequestForWithdrawalStates(ssWithdraw.getRequestStatus()) )
        	{
        		sb.append("<BR>");
        		appendItemAction(request, "SUBMIT_TO_MGR_ACTION", rowID, sb);
        		appendItemAction(request, "ACCEPT_WITHDRAW_ACTION", rowID, sb);
        		appendItemAction(request, "REJECT_WITHDRAW_ACTION", rowID, sb);
        		appendItemAction(request, "CANCEL_WITHDRAW_ACTION", rowID, sb);
        	}
        }
        
        return sb.toString();
    }

    protected StringsPair createViewOption(String value, String rbKey)
    {
        // Pairs the stored option value with its localized label from the RM bundle.
        return new StringsPair(value, i18n(m_bundle, rbKey));
    }
    
    /**
     * check if a valid employee ID exists.
     * @return true if employee ID exists, false if not.
     */
    protected boolean isValidEmployee()
    {
        return m_empID != null;
    }
    
    public boolean isAuthToViewAnyRqts()
    {
    	// Short-circuits on the first true check; with the base implementations all five give the
    	// same answer.
    	return isAuthToViewTORqts() || isAuthToViewFTRqts() ||
    		isAuthToViewSSRqts() || isAuthToViewSBRqts() || isAuthToViewCSRqts();
    }

    public boolean isAuthToEditAnyRqts()
    {
    	return isAuthToEditTORqts() || isAuthToEditFTRqts() ||
    		isAuthToEditSSRqts() || isAuthToEditSBRqts() || isAuthToEditCSRqts();
    }
 
    /**
     * Each view and edit check in the base class is the same valid-employee and page-enabled test,
     * and subclasses can override them one at a time.
     */
    public boolean isAuthToViewTORqts()
    {
    	return isValidEmployee() && m_isPageEnabled;
    }

    public boolean isAuthToViewFTRqts()
    {
    	return isValidEmployee() && m_isPageEnabled;
    }

    public boolean isAuthToViewSSRqts()
    {
    	return isValidEmployee() && m_isPageEnabled;
    }

    public boolean isAuthToViewSBRqts()
    {
    	return isValidEmployee() && m_isPageEnabled;
    }

    public boolean isAuthToViewCSRqts()
    {
    	return isValidEmployee() && m_isPageEnabled;
    }


    public boolean isAuthToEditTORqts()
    {
    	return isValidEmployee() && m_isPageEnabled;
    }

    public boolean isAuthToEditFTRqts()
    {
    	return isValidEmployee() && m_isPageEnabled;
    }

    public boolean isAuthToEditSSRqts()
    {
    	return isValidEmployee() && m_isPageEnabled;
    }

    public boolean isAuthToEditSBRqts()
    {
    	return isValidEmployee() && m_isPageEnabled;
    }

    public boolean isAuthToEditCSRqts()
    {
    	return isValidEmployee() && m_isPageEnabled;
    }


    // creates a select with an aria description of the dropdown caution message
    protected HtmlSelect getHtmlSelectWithDescription(String title){
        HtmlSelect select = new HtmlSelect(title);
            // The description id is derived from the title, e.g. title "status" gives
            // "status_dd_descId", so each select needs a unique title to keep ids distinct.
            String descriptionID = title + "_dd_descId";
            select.setAriaDescription(i18n(m_coreWebBundle, "DROPDOWN_SELECTION_CAUTION_MESSAGE"),  descriptionID);
            select.setTitle(title);
        return select;
     }


    protected void addUnauthorizedToViewMsg()
    {
        // Added with message level 3, while addPageNotEnabledMsg uses level 0.
        addPageMessage(3, "UNAUTHORIZED_TO_VIEW_REQUESTS",
                        "com.obritix.web.rm.l10n.RmWebBundle");
    }
    
    protected boolean isAuthToProcessCancelWithdrawRequest(RequestAggregate request)
    {
        String rType = request.getRequestType();
        // The three checks run one after another with no early return; result stays false unless
        // the type matches and the request is eligible, and then it takes the value of
        // isAuthToUpdateRqt.
        boolean result = false;
        if ( "time-off".equals(rType) && 
        		((TORequest)request).isEligibleForCancelWithdrawAction() )
        	result = isAuthToUpdateRqt(request);
        
        if ( "flex-time".equals(rType) && 
        		((TORequest)request).isEligibleForCancelWithdrawAction() )
        	result = isAuthToUpdateRqt(request);	
        
        if ( "shift-swap".equals(rType) && 
        		((ShiftSwapRequest)request).isEligibleForCancelWithdrawAction() )
        	result = isAuthToUpdateRqt(request);	    	
        
        return result;
    }
    
    protected boolean isAuthToUpdateRqt(RequestAggregate request)
    {
    	// With this default every request can be viewed but not updated, so
    	// isAuthToProcessCancelWithdrawRequest is always false here.
    	return false;		// you can view but cannot change status
    }

    protected boolean isAuthToWaitlistRqt(RequestAggregate request)
    {
    	String rType = request.getRequestType();
    	boolean result = false;
    	// Only time-off requests are checked against the add-to-waitlist privilege; any other type
    	// gives false.
    	if ( "time-off".equals(rType) )
    	{
    		ID privID = PrivilegeKeys.TOM_ADDREQUESTTOWAITLIST_ID;
    		result = isTOAuthPriv(request, privID); 
    	}

    	return result;
    }
    
	protected boolean isTOAuthPriv(RequestAggregate request, ID privID)
	{
		// The request argument is not used; only the current user's privilege is tested.
		return m_user.isAuthorized(privID);
	}
	protected boolean isFTAuthPriv(RequestAggregate request, ID privID)
	{
		return m_user.isAuthorized(privID);
	}

	@Override
	public void setPageIDSize(int PageIDSize)
    {
        // Clamps only when a cap exists: with a cap of 30, a request for 100 or for -1 becomes 30,
        // while 20 is kept.
        if ((m_limitingPageSize > 0) && ((PageIDSize > m_limitingPageSize)|| (PageIDSize < 0)))
        {
            PageIDSize = m_limitingPageSize;
        }
        super.setPageIDSize(PageIDSize);
    }

    public void readLimitingPageSize()
    {
        try
        {
            // The cap comes from the database configuration key; a missing value leaves the field
            // as it is, and a lookup or number-parsing exception is caught and ignored, so
            // construction goes on without a cap change.
            String pageIDSizeFetched = BbmManagerFactory.getDBConfigManager().getValue( "obritix/rm/pageIDSizeLimit" );

            if(pageIDSizeFetched != null)
                m_limitingPageSize = Integer.parseInt( pageIDSizeFetched );

        }
        catch (Exception e)
        {
        }

    }

    @Override
    public int getPageIDSizeWithoutNormalizing()
    {
        // The size read back gets the same clamp as setPageIDSize, so a value stored by the
        // superclass without the clamp still reports at most the cap.
        int pageIDSize =  super.getPageIDSizeWithoutNormalizing();

        if ((m_limitingPageSize > 0) && ((pageIDSize > m_limitingPageSize) || (pageIDSize < 0)))
        {
            pageIDSize = m_limitingPageSize;
        }
        return pageIDSize;
    }

    /**
     * @return the text of key in the RM bundle
     */
    protected String i18n(String key)
    {
        // Shorthand that always uses the RM bundle loaded in the constructor.
        return i18n(m_bundle, key);
    }
}
