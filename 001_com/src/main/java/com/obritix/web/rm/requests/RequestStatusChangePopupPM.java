/*
 * Builds the popup page model that asks a user to confirm a status-changing action on a request.
 * It adds warnings, an optional waitlist expiry date picker, a comment field and, for time-off
 * requests, a list of choices. getInstance reuses the model cached on the RequestContext or
 * creates one, then calls populateModel, which runs only once and loads the request, title,
 * content and toolbar. The action string in m_requestAction decides which parts appear and is
 * posted back as a hidden field. Content is collected in m_containerList and handed to the row
 * layout through getContainers.
 */
package com.obritix.web.rm.requests;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.web.rm.requests.timeoff.TimeOffRequestUtil;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.pagecomponent.container.CollapsibleContainerPC;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagemodel.ContainersInRowsPM;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.ContainerList;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.Collection;
import java.util.Date;

public class RequestStatusChangePopupPM extends RequestFormPopupPM implements ContainersInRowsPM
{
    /**
     * Form field name of the hidden input that getRequiredHTML writes, so the chosen action is
     * posted back with the form.
     */
    private final static String REQUEST_ACTION_FN = "requestAction";
    private final static String REQUEST_WL_EXPIRYDATE_FN = "wlExpiryDate";
    
    //pcs
    private Collection m_containerList;
    private FormTwoColumnPC m_mainContainerPC;
    private MultiColListPC m_choiceListPC;
    
    //data
    private String m_requestAction;
    private ID m_toChoiceID;
    private DatePickerPC m_wlExpiryDatePickerPC;
    /**
     * Set to false only when a time-off request is not eligible for the waitlist; initToolbar then
     * leaves out the Continue button.
     */
    private boolean m_canContinue = true;
    /**
     * When true, getJavaScriptInitCode appends script that closes the popup after it loads.
     */
    private boolean isCloseAfterLoadCustomize = false;
    
    public RequestStatusChangePopupPM(RequestContext context)
    {
        super(context, "request_status_change_form");
        m_containerList = new ContainerList(this, 2);
        // The picker is created in the constructor, so getExpiryDate works even when the content
        // was never built because loading failed.
        initDatePickerPC();
    }
    
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Init data functions
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    
    private void initDatePickerPC()
    {
        m_wlExpiryDatePickerPC = new DatePickerPC(m_context, REQUEST_WL_EXPIRYDATE_FN);
        // The lower limit is the time at which this model is constructed, not when the user
        // submits.
        m_wlExpiryDatePickerPC.setLowerLimit(new Date());
        // The user may leave the expiry date empty.
        m_wlExpiryDatePickerPC.setIsDateValueOptional(true);
        m_wlExpiryDatePickerPC.setIsTimeEnabled(true);
        addChildComponent(m_wlExpiryDatePickerPC);
    }
            
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Populate Model
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    
    public static RequestStatusChangePopupPM getInstance(RequestContext context)
    {
        RequestStatusChangePopupPM model = null;        
        PageModel cachedModel = context.getPageModel();
        
        // A cached model of this type keeps its parameters; only a newly built model extracts them
        // from the HTTP request and is stored on the context.
        if (cachedModel instanceof RequestStatusChangePopupPM)
        {
            model = (RequestStatusChangePopupPM) cachedModel;
        }
        else
        {
            model = new RequestStatusChangePopupPM(context);            
            model.extractParameters(context.getRequest());
            context.setPageModel(model);
        }
        // Called on both paths, but it returns at once for a model that is already initialized, so
        // a cached model is not rebuilt.
        model.populateModel();
        return model;
    }
    
    private void populateModel()
    {
        if (m_isInitialized)
        {
            return;
        }

        // The flag is set before loading, so a failed load is not retried on the next getInstance
        // call.
        m_isInitialized = true;

        try
        {
            m_request = RequestsMH.getRequest(getRequestID(), getRequestType());
			if ( m_request == null )
			{
                addPageMessage(3, i18n(m_bundle, "REQUEST_NOT_FOUND_ERROR"));
            }
        }
        catch (RmHardValidationException ex)
        {
            // A hard validation failure also attaches its localized text to the load-error
            // message.
            Message msg = handleUnableToLoadDataError(log, ex);
            msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer, m_context.getViewingTimeZone()));
        }
        catch (Exception ex)
        {
            handleUnableToLoadDataError(log, ex);
        }
        finally
        {
            // Runs in finally, so the title and a toolbar are built even after an exception;
            // without a request, the superclass toolbar variant initToolbar(false) is used instead
            // of the override.
            initContentTitle();
            if (m_request != null)
            {
                initContent();
                initToolbar();
            }
            else
            {
                initToolbar(false);
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Init UI
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    
    @Override
    protected void initContentTitle()
    {
        String pageTitle = i18n(m_bundle, "REQUEST_STATUS_CHANGE_ACTION");
        String itemName = RequestUtil.getLocalizedAction(m_localizer, m_common_bundle, m_requestAction);
        m_contentTitlePC.setPageTitle(pageTitle);
        m_contentTitlePC.setItemName( itemName);
    }
        
    private void initContent() 
    {
        try
        {
            //Add warning message, if the request to add is a denied timeoff request
            if (m_request instanceof TORequest && isAddToManWaitlistAction() && "denied".equals(m_request.getRequestStatus()) )
            {
                SimpleTextPC warningTextPC = new SimpleTextPC(m_context, i18n(m_bundle, "TIMEOFF_MANUAL_ADD_DENIED_REQUEST_TO_WL"));
                warningTextPC.setTitle(i18n(m_bundle, "TIMEOFF_WAITLIST_WARNING"));
                m_containerList.add(warningTextPC);
            }
            //when the request to be added to waitlist is time off request,
            //should not add to waitlist if it's not eligible
            if (m_request instanceof TORequest && isAddToWaitlistAction() && !((TORequest)m_request).isEligibleForWaitlist())
            {
                SimpleTextPC warningTextPC = new SimpleTextPC(m_context, i18n(m_bundle, "TIMEOFF_REQUEST_CANNOT_ADD_TO_WL"));
                warningTextPC.setTitle(i18n(m_bundle, "TIMEOFF_WAITLIST_NOTE"));
                m_containerList.add(warningTextPC);
                
                m_canContinue = false;
            }
            else
            {                
                // Does nothing if an error was already recorded.
                initMainList();

                // Withdrawing a shift swap negotiation adds a notice naming the other employee in
                // the swap.
                if (!hasError() && m_request instanceof ShiftSwapRequest && isWithdrawNegotiationAction())
                {
                    ShiftSwapRequest ssRequest = (ShiftSwapRequest)m_request;
                    String swapEmployee = RequestUtil.getSwapEmployeeName(m_request, m_context);
                    SimpleTextPC confirmationText = new SimpleTextPC(m_context, m_localizer.i18n(m_bundle, "SHIFTSWAP_REQUIRE_CONFIRMATION", swapEmployee));
                    confirmationText.setTitle(i18n(m_bundle, "SHIFTSWAP_CONFIRMATION_NOTICE"));
                    m_containerList.add(confirmationText);
                }

                // Flex-time requests get no choice list.
                if (m_request instanceof TORequest && !m_request.isFlexTimeRequest())
                {
                    initChoiceList((TORequest)m_request);
                }
            }
        }
        catch (Exception ex)
        {
            handleUnableToLoadDataError(log, ex);
        }
    }
        
    @Override
    protected void initToolbar()
    {
        // Its last argument is false once an error has been recorded.
        if (m_canContinue)
        {
            m_toolbar.addValidateSubmitTextButton(m_requestAction, i18n(m_common_bundle, "TOOLBAR_CONTINUE"), !hasError());
        }
        // Cancel is always offered, even when the request could not be loaded.
        m_toolbar.addCloseWindowTextButton("CANCEL_ACTION", i18n(m_common_bundle, "TOOLBAR_CANCEL"), true);
    }
    
    private void initMainList()
    {
        if (hasError())
        {
            return;
        }
        String addCommentLabel = i18n(m_common_bundle, "ADD_COMMENT");
        m_mainContainerPC = new FormTwoColumnPC(m_context);
        m_mainContainerPC.setWrapperCSSClass("border1px");
        m_mainContainerPC.setLastRowType( 0 );
        m_mainContainerPC.setPCTitleSpan( HtmlUtil.makeHiddenReadableText(addCommentLabel) );
        // The expiry date row appears only for the two waitlist actions.
        if (m_requestAction != null && (isAddToWaitlistAction() || isAddToManWaitlistAction()))
        {
            m_mainContainerPC.addRow(i18n(m_bundle, "TIMEOFF_WL_EXPIRY_DATE"), m_wlExpiryDatePickerPC.getHtmlDisplay());
        }
        String commentUI = RequestUtil.createCommentUI("comment", getComment(), 100,  5, this, addCommentLabel);
        m_mainContainerPC.addRow(i18n(m_common_bundle, "ADD_COMMENT"), commentUI);
        
        // Added after any warning, so the form renders below it.
        m_containerList.add(m_mainContainerPC);
    }
        
    private MultiColListPC createNewRequestChoiceList()
    {
        MultiColListPC listPC = new MultiColListPC(m_context);
        listPC.setEnabled(false);
        listPC.setIsBorderEnabled(true);
        return listPC;
    }
    
    public void initChoiceList(TORequest toRequest)
    {
		// In accessibility compliance mode the list comes from createComplianceModeList with a
		// grid title; otherwise it is a disabled, bordered MultiColListPC.
		if ( isAccessibilityComplianceMode() ) {
			m_choiceListPC = createComplianceModeList( i18n(m_bundle, "TIMEOFF_CHOICES_GRID") );
		}
		else {
			m_choiceListPC = createNewRequestChoiceList();
		}
        // The list is added to the containers before it is filled; initTimeOffChoiceListPC fills
        // the same instance afterwards.
        m_containerList.add(m_choiceListPC);
        
        // Choices can be selected only for the approve actions and only if the request is not
        // already tentative; for example, APPROVE_ACTION on a "tentative" request gives false.
        boolean isSelectable = isApproveAction() && !"tentative".equals(toRequest.getRequestStatus());
        // A choice set earlier through setTOChoiceID is kept; only a null one defaults to the
        // request's approved choice.
        if (m_toChoiceID == null)
        {
            m_toChoiceID = toRequest.getApprovedChoiceID();
        }
        TimeOffRequestUtil.TimeOffChoiceListPCConfig config = new TimeOffRequestUtil.TimeOffChoiceListPCConfig()
        .setIsSelectable(isSelectable)
        .setIsShowSelectedInfo(true)
        .setIsShowAlert(true);
        
        TimeOffRequestUtil.initTimeOffChoiceListPC(
            m_context,
            m_choiceListPC,
            toRequest,
            m_toChoiceID,
            m_common_bundle,
            m_bundle,
            config);
    }
        
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // public interface
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    
    @Override
    public Collection getContainers()
    {
        return m_containerList;
    }
    
    public void setRequestAction(String action)
    {
        m_requestAction = action;
    }
    
    public String getRequestAction()
    {
        return m_requestAction;
    }
    
    public void setTOChoiceID(ID id)
    {
        m_toChoiceID = id;
    }
    
    public ID getTOChoiceID()
    {
        return m_toChoiceID;
    }
    
    /**
     * Reads whatever date the picker currently holds.
     */
    public Date getExpiryDate()
    {
        return m_wlExpiryDatePickerPC.getDate();
    }
    
    private boolean isApproveAction()
    {
        // Both the plain and the tentative approval count as approval here.
        return "APPROVE_ACTION".equals(m_requestAction) ||
        "TENTATIVELY_APPROVE_ACTION".equals(m_requestAction);
    }
    
    private boolean isAddToWaitlistAction()
    {
        return "ADD_TO_WAITLIST_ACTION".equals(m_requestAction);
    }
    
    private boolean isWithdrawNegotiationAction()
    {
        return "WITHDRAW_NEGOTIATION_ACTION".equals(m_requestAction);
    }
    
    private boolean isAddToManWaitlistAction()
    {
        return "ADD_TO_MAN_WAITLIST_ACTION".equals(m_requestAction);
    }
    
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Overrides
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    
    public String getRequiredHTML()
    {
        // Without this hidden field the action would not reach the next request for a model that
        // is built fresh.
        return super.getRequiredHTML() 
            + HtmlUtil.makeHiddenInput(REQUEST_ACTION_FN, m_requestAction);
    }
    
    public boolean isCloseAfterLoadCustomize()
    {
        return isCloseAfterLoadCustomize;
    }
    
    public void setCloseAfterLoadCustomize(boolean isCloseAfterLoadCustomize)
    {
        this.isCloseAfterLoadCustomize = isCloseAfterLoadCustomize;
    }

    public String getJavaScriptInitCode()
    {
        StringBuffer jsInit = new StringBuffer(1000);
        jsInit.append(super.getJavaScriptInitCode());
        // The close script follows the base init code: it runs the superclass before-close script,
        // sets window.notifyOpener, and then closes the window.
        if (isCloseAfterLoadCustomize())
        {
        	jsInit.append(super.getJSBeforeClose());
            jsInit.append("\n window.notifyOpener=true;\n");
            // Only handleUnload depends on is.chrome; window.close runs in every browser.
            jsInit.append("if(is.chrome)\n");
            jsInit.append("handleUnload(window);\n");
            jsInit.append("window.close();\n");
            
        }
        return jsInit.toString();
    }
    
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Private helper class
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private class SimpleTextPC extends CollapsibleContainerPC
    {
        /**
         * Text shown in the box; it is placed into the table cell as it is.
         */
        private String m_text = "";
        public SimpleTextPC(RequestContext context, String text)
        {
            super(context);
            m_text = text;
        }
        
        /**
         * Wraps the text in a one-cell table and passes it to the container through a "{0}"
         * template.
         */
        public void initForDisplay()
        {
            setTemplate("{0}");
            setIsBorderEnabled(true);
            StringBuffer sb = new StringBuffer();
            sb.append("<table><tr><td class=\"formRowLightNoBorderBottom\">")
                .append(m_text)
                .append("</td></tr></table>");
            super.addComponent(sb.toString());
        }
        
        /**
         * The new text takes effect only at the next initForDisplay call.
         */
        public void setText(String text)
        {
            m_text = text;
        }
    }

}
