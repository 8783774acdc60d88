/*
 * Builds the popup page where a user picks a status-change action for a request, such as approve,
 * add to waitlist or withdraw negotiation, adds a comment and, for time-off requests, sees or
 * selects time-off choices. getInstance reuses the model cached on the request context or creates
 * one, extracts parameters and caches it, then calls populateModel. populateModel loads the
 * request, recalculates advanced VTO choices when approving, and builds the title, content
 * containers and toolbar. initContent can clear canSubmitAction, so it must run before
 * initToolbar. The selected choice IDs come from setTOChoiceID, or else from the request's
 * approved choices.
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

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class RequestStatusChangePopupPM extends RequestFormPopupPM
        implements ContainersInRowsPM {
    
    /*
     * form field names
     */
    private final static String REQUEST_ACTION_FN = "requestAction";
    /**
     * Name of the expiry date picker's form field; REQUEST_ACTION_FN names the hidden input that
     * getRequiredHTML writes.
     */
    private final static String REQUEST_WL_EXPIRYDATE_FN = "wlExpiryDate";

    /*
     * components
     */
    private final transient Collection containerList;
    private FormTwoColumnPC mainContainerPC;
    private MultiColListPC choiceListPC;
    private String requestAction;
    /**
     * Null means no selection has been given yet, and initChoiceList then fills it from the
     * approved choices. An empty set from setTOChoiceID is kept, so nothing is preselected.
     */
    private Set<ID> toChoiceID; /* Selected TO choice IDs */
    private DatePickerPC wlExpiryDatePickerPC;
    /**
     * Cleared by initContent when the action cannot go ahead; initToolbar reads it to decide
     * whether to add the submit button.
     */
    private boolean canSubmitAction = true;
    
    /* indicate if we need to execute any customized js code right after loading */
    private boolean isCloseAfterLoadCustomize = false;

    public RequestStatusChangePopupPM(RequestContext context) {
        super(context,"request_status_change_form");
        containerList = new ContainerList(this, 2);
        
        // The picker is created here, before any content is built, so initMainList and
        // getExpiryDate always find it.
        initDatePickerPC();
    }
    
    private void initDatePickerPC(){
        wlExpiryDatePickerPC = new DatePickerPC(m_context,REQUEST_WL_EXPIRYDATE_FN);
        // The lower limit is the time at construction, not the time of submission.
        wlExpiryDatePickerPC.setLowerLimit(new Date()); // allow only future dates
        wlExpiryDatePickerPC.setIsDateValueOptional(true);
        wlExpiryDatePickerPC.setIsTimeEnabled(true);
        addChildComponent(wlExpiryDatePickerPC);
                
    }

    public static RequestStatusChangePopupPM getInstance(RequestContext context){
        RequestStatusChangePopupPM model = null;
        
        PageModel cachedModel = context.getPageModel();
        if( cachedModel instanceof RequestStatusChangePopupPM ){
            model = (RequestStatusChangePopupPM)cachedModel;
        }else{
            
            model = new RequestStatusChangePopupPM(context);
            // Only a new model extracts parameters; a cached model keeps the state it already has.
            model.extractParameters(context.getRequest());
            context.setPageModel(model);
        }
        
        // On a cached model this returns at once because of the m_isInitialized guard.
        model.populateModel();
        
        return model;
    }
    
   private void populateModel(){
       
       // The flag is set before loading, so a failed load is not retried on a later call and the
       // error page stays as built.
       if( m_isInitialized ){
           return;
       }
       m_isInitialized = true;
       
       try{
           m_request = RequestsMH.getRequest(getRequestID(),getRequestType());
           
           // A missing request only adds a page message; the calls below handle a null request.
           if( m_request == null ){
               addPageMessage(3,
                           i18n(m_bundle,"REQUEST_NOT_FOUND_ERROR"));
           }
           /* Calculate the VTO choices on the fly when approving a request,
            * so the choice list and the validation of the choices are up to date.
            */
           calculateAdvancedVtoTimeOffChoices();
           
       }catch(RmHardValidationException ex){
           // Hard validation errors also get their own localized text, shown in the viewer's time
           // zone.
           Message msg = handleUnableToLoadDataError(log,ex);
           msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer,m_context.getViewingTimeZone()));
           
       }catch(Exception ex){
           handleUnableToLoadDataError(log,ex);
        
       }finally{
           // The title is always built; without a request no content is added and the toolbar is
           // built through the overload that takes false.
           initContentTitle();
           if(m_request != null){
            initContent();
            initToolbar();
           } else {
            initToolbar(false);
           }
            
       }
   }

    /**
     * calculate the VTO choices if a VTO request is approved but has potential
     * schedule change
     */
    private void calculateAdvancedVtoTimeOffChoices() {

        // Recalculates only for advanced VTO requests under APPROVE_ACTION or
        // TENTATIVELY_APPROVE_ACTION, so the choices and their validation are current.
        if (m_request != null && m_request.isAdvancedVTORequest()
                && isApproveAction()) {

            // The cast relies on advanced VTO requests being time-off requests.
            TORequest toRequest = (TORequest) m_request;

            //re-calculate Vto Choices on the fly
            RequestsMH.calculateAdvancedVtoTimeOffChoices(toRequest);
        }
    }
    
   protected void initContentTitle(){
       String pageTitle = i18n(m_bundle,"REQUEST_STATUS_CHANGE_ACTION");
       // The item name is the localized form of the current action; with a null action it depends
       // on RequestUtil.
       String itemName = RequestUtil.getLocalizedAction(m_localizer,
                                                               m_common_bundle,
                                                               requestAction);
       m_contentTitlePC.setPageTitle(pageTitle);
       m_contentTitlePC.setItemNameText(itemName);
   }
   
   /**
    * Inits the content.
    */
   private void initContent(){
       // Any exception while building the content is reported as a load error, and the containers
       // added before it stay on the page.
       try{
           
           /* if a denied request is added to the manager waitlist, add a warning text here */
           if(m_request instanceof TORequest && isAddToManWaitlistAction() && "denied".equals(m_request.getRequestStatus())){
               SimpleTextPC warningTextPC = new SimpleTextPC(m_context,i18n(m_bundle,"TIMEOFF_MANUAL_ADD_DENIED_REQUEST_TO_WL"));
               warningTextPC.setTitle(i18n(m_bundle,"TIMEOFF_WAITLIST_WARNING"));
               containerList.add(warningTextPC);
           }
                      
           // An ineligible request gets only the note: no comment form, no choice list, and no
           // submit button.
           if( m_request instanceof TORequest && isAddToWaitlistAction() && 
                   !((TORequest)m_request).isEligibleForWaitlist() ){
               
               /* The request is not eligible for waitlist: only show a note,
                * no TO choice list, and the action cannot be submitted */
               SimpleTextPC warningTextPC = new SimpleTextPC(m_context,i18n(m_bundle,"TIMEOFF_REQUEST_CANNOT_ADD_TO_WL"));
               warningTextPC.setTitle(i18n(m_bundle,"TIMEOFF_WAITLIST_NOTE"));
               containerList.add(warningTextPC);
               
               canSubmitAction = false;
               
           }else {
               
                initMainList();
                
                // initMainList skips itself when an error already exists, so the swap notice is
                // held back in the same case.
                if(!hasError() && m_request instanceof ShiftSwapRequest && isWithdrawNegotiationAction()) {
                    
                    ShiftSwapRequest ssRequest = (ShiftSwapRequest)m_request;
    
                    // get swap request employee name
                    String swapEmployee = HtmlUtil.escapeHtml(RequestUtil.getSwapEmployeeName(m_request, m_context));
                    
                    //add text related to employees being swapped
                    SimpleTextPC confirmationText = new SimpleTextPC(m_context,
                                                                     m_localizer.i18n(m_bundle,
                                                                                      "SHIFTSWAP_REQUIRE_CONFIRMATION",
                                                                                      swapEmployee));
                    confirmationText.setTitle(i18n(m_bundle,
                                                   "SHIFTSWAP_CONFIRMATION_NOTICE"));
                    containerList.add(confirmationText);
                }
                
                /* Only TO request can has choice list*/
                if(m_request instanceof TORequest && !m_request.isFlexTimeRequest()){
                    
                    TORequest toRequest = ( TORequest )m_request;
                    
                    /* An advanced VTO request without any valid choice cannot be submitted */
                    if( toRequest.isAdvancedVTORequest() && (toRequest.getTOChoicesAdjustedForCalculatedVto().isEmpty()) ){
                        addPageMessage(0, i18n(m_bundle,"VTO_OPTIONS_REQUESTS_NO_VALID_TO_CHOICE"));
                        canSubmitAction = false;
                    }
                    

                    /* Init and add choice lists */
                    initChoiceList(toRequest);            
                    
                }
           }

       }catch(Exception ex){
           handleUnableToLoadDataError(log,ex);
           
       }
   }
   
  @Override
  protected void initToolbar(){
        // Cancel is always added. Continue is added only when submitting is allowed, and its last
        // argument is false when the page has errors.
        if (canSubmitAction) {
            m_toolbar.addValidateSubmitTextButton(requestAction, 
                                                  i18n(m_common_bundle,"TOOLBAR_CONTINUE"), 
                                                  !hasError());
        }
        m_toolbar.addCloseWindowTextButton("CANCEL_ACTION", 
                                           i18n(m_common_bundle, "TOOLBAR_CANCEL"), 
                                           true);
    }

    private void initMainList() {
        
        // TODO: check if it is necessary to this check
        if( hasError() ){
            return;
        }
        
        final String addCommentLabel = i18n(m_common_bundle,"ADD_COMMENT");
        mainContainerPC = new FormTwoColumnPC(m_context);
        
        mainContainerPC.setWrapperCSSClass("border1px");
        mainContainerPC.setLastRowType(0);
        // The label is given as hidden readable text, so the form carries it without showing a
        // visible title.
        mainContainerPC.setPCTitleSpan(HtmlUtil.makeHiddenReadableText(addCommentLabel));
        
        //add the wlexpirydate picker for the add to waitlist actions
        if( requestAction != null && (isAddToWaitlistAction()||isAddToManWaitlistAction()) ){            
            mainContainerPC.addRow(i18n(m_bundle,"TIMEOFF_WL_EXPIRY_DATE"), 
                                   this.wlExpiryDatePickerPC.getHtmlDisplay());
        }
        
        //create comment ui
        String commentUI = RequestUtil.createCommentUI("comment",getComment(),100, 5, 
                                                       this, addCommentLabel);
        
        //add title with the same label as the comment ui
        mainContainerPC.addRow(i18n(m_common_bundle,"ADD_COMMENT"),
                               commentUI); 
        containerList.add(mainContainerPC);
    }
   
    /**
     * Creates a disabled, bordered list for the choices.
     */
    private MultiColListPC createNewRequestChoiceList(){
        
        MultiColListPC listPC = new MultiColListPC(m_context);
        // Choices are shown read-only here; whether they can be selected is set later through the
        // config.
        listPC.setEnabled(false);
        listPC.setIsBorderEnabled(true);
        return listPC;
    }
    
    public void initChoiceList(TORequest toRequest){
        
        // Accessibility compliance mode uses a list titled with the choices grid label instead of
        // the plain bordered list.
        if( isAccessibilityComplianceMode() ){            
            choiceListPC = createComplianceModeList(i18n(m_bundle,"TIMEOFF_CHOICES_GRID"));            
        }else{
            choiceListPC = createNewRequestChoiceList();            
        }
        containerList.add(choiceListPC);
        
        /* if approve, choice list can be selectable */
        boolean isSelectable = isApproveAction()
                && !"tentative"
                        .equals(toRequest.getRequestStatus());
        
        /* 1st render, approvedChoices are all selected */
        if( toChoiceID == null  ){
            toChoiceID = toRequest.getApprovedChoiceIDs();
        }
        
        /* Show alert for all */
        TimeOffRequestUtil.TimeOffChoiceListPCConfig config = new TimeOffRequestUtil.TimeOffChoiceListPCConfig()
                .setIsSelectable(isSelectable)
                .setIsShowSelectedInfo(true)
                .setIsShowAlert(true);
        TimeOffRequestUtil.initTimeOffChoiceListPC(m_context, choiceListPC, 
                toRequest, toChoiceID, m_common_bundle, m_bundle, config);
    }

    @Override
    public Collection getContainers() {
        return containerList;
    }
    
    /**
     * Title and content read the action during populateModel, which runs only once, so it has to
     * be set before that call to change the page.
     */
    public void setRequestAction(String action){
        requestAction = action;
    }
    
    public String getRequestAction(){
        return requestAction;
    }

    /**
     * For example, null or an empty array gives an empty set, which overrides the approved
     * choices, and [a, a, b] gives {a, b}.
     */
    public void setTOChoiceID(ID[] choiceIds){
        if(choiceIds == null || choiceIds.length == 0){
            toChoiceID = new HashSet<ID>();
            return;
        }
        
        /*Choice id overrides the approved choice ids */
        toChoiceID = new HashSet<ID>(Arrays.asList(choiceIds));
    }
    
    /** 
     * When none of the option checkbox is checked, the input is null, 
     * return emptySet in this case
     * @return Set of selected TO Choices ID
     */
    public Set<ID> getTOChoiceID(){
        // Returns an empty set, not null, before any selection is known.
        return toChoiceID == null ? Collections.<ID>emptySet() : toChoiceID;
    }

    public Date getExpiryDate(){
        
        // May be null because the picker allows an empty date.
        return wlExpiryDatePickerPC.getDate();
    }
    
    /*** handy check funcions ***/
    private boolean isApproveAction(){
        // Both plain and tentative approval count as approval, for VTO recalculation and for
        // choice selection.
        return "APPROVE_ACTION".equals(requestAction)
                || "TENTATIVELY_APPROVE_ACTION".equals(requestAction);
    }
    
    private boolean isAddToWaitlistAction(){
        return "ADD_TO_WAITLIST_ACTION".equals(requestAction);
    }
    
    
    private boolean isWithdrawNegotiationAction(){
        return "WITHDRAW_NEGOTIATION_ACTION".equals(requestAction);
    }
    
    private boolean isAddToManWaitlistAction(){
        return "ADD_TO_MAN_WAITLIST_ACTION".equals(requestAction);
    }
    
    @Override
    public String getRequiredHTML() {
        // The action is posted back as a hidden field so the submit handler knows which action was
        // chosen.
        return super.getRequiredHTML() +
                HtmlUtil.makeHiddenInput(REQUEST_ACTION_FN, requestAction);
    }
    
    public boolean isCloseAfterLoadCustomize() {
        return isCloseAfterLoadCustomize;
    }

    public void setCloseAfterLoadCustomize(boolean isCloseAfterLoadCustomize) {
        this.isCloseAfterLoadCustomize = isCloseAfterLoadCustomize;
    }
    
    @Override
    public String getJavaScriptInitCode() {
        StringBuilder jsInit = new StringBuilder(1000);
        jsInit.append(super.getJavaScriptInitCode());
        
        // When the flag is set, the parent's before-close script runs first, then the opener is
        // flagged to be notified, handleUnload runs only when is.chrome is true, and the window
        // closes.
        if(isCloseAfterLoadCustomize()){
            jsInit.append(super.getJSBeforeClose());
            jsInit.append("\n window.notifyOpener=true;\n");
            jsInit.append("if(is.chrome)\n");
            jsInit.append("handleUnload(window);\n");
            jsInit.append("window.close();\n");
        }

        return jsInit.toString();
    }

    /**
     * Container that shows one text in a one-cell table. The text goes into the HTML unescaped,
     * which is why the swap employee name is escaped before it is passed in.
     */
    private class SimpleTextPC extends CollapsibleContainerPC{
        
        private String m_text = "";
        
        public SimpleTextPC(RequestContext context, String text) {
            super(context);
            m_text = text;
        }
        
        @Override
        public void initForDisplay(){
            // The template just prints the single component that is added below.
            setTemplate("{0}");
            setIsBorderEnabled(true);
            StringBuilder sb = new StringBuilder();
            
            sb.append("<table><tr><td class=\"formRowLightNoBorderBottom\">").append(m_text).append("</td></tr></table>");
            
            super.addComponent(sb.toString());
        }
               
        /**
         * The new text shows at the next initForDisplay, which builds the table from m_text.
         */
        public void setText(String text){
            m_text = text;
        }

    }
}
