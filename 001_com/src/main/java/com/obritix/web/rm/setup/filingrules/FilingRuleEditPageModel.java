package com.obritix.web.rm.setup.filingrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.setup.filingrules.model.RequestFilingRule;
import com.obritix.web.bbm.organization.OrgWorkpaneFormPageModel;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.setup.RmSetupUtil;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarUtil;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.validator.IsNonNegativeIntegerFieldValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * PM specific to creation and editing of request filing rules
 */
public class FilingRuleEditPageModel extends OrgWorkpaneFormPageModel {
    private static final Category log = Log.initCategory(FilingRuleEditPageModel.class.getName());

    private static final String NEW_TIMEOFF = "NEW_TIME_OFF";
    private static final String NEW_TIMEOFF_WITHDRAW = "NEW_TIMEOFF_WITHDRAW";
    private static final String NEW_SHIFTSWAP_WITHDRAW = "NEW_SHIFTSWAP_WITHDRAW";
    private static final String NEW_SHIFTSWAP = "NEW_SHIFT_SWAP";
    private static final String NEW_SHIFTBID = "NEW_SHIFT_BID";
    private static final String NEW_CUSTOMSHIFT = "NEW_CUSTOM_SHIFT";
    private static final String NEW_FLEXTIME = "NEW_FLEX_TIME";

    private static final String INTERVAL_COUNT_FN = "intervalCount";
    private static final int MINUTES_IN_DAY = 24*60;

    private ResourceBundle m_rmBundle = m_localizer
            .getBundle("com.obritix.web.rm.l10n.RmWebBundle");
    private ResourceBundle rmEjbBundle = m_localizer
            .getBundle("com.obritix.ejb.rm.l10n.RmEjbBundle");

    private RequestFilingRule m_filingRule; // replaced or typed in createFormModel
    private FilingRulePC m_filingRulePC;

    private Collection m_timeOffTypeList;
    private Collection m_dayTypeList;
    private Collection m_dateComparisonList;
    private Collection m_intervalTypeList;
    private Collection m_intervalUnitList;

    private Collection<StringsPair> flexBeforeAfterList;

    /**
     * Loads the rule being edited, or sets up the request type on the placeholder rule built by
     * the constructor when a new rule is being created. Any failure is reported through the
     * load-data error handler instead of being thrown.
     */
    @Override
    protected void createFormModel() {
        try {
            // A rule is only fetched when an ID is present and no error is pending; otherwise the
            // placeholder rule stays in use and only its request type is set.
            if (getRuleID() != null && !hasError()) {
                m_filingRule = FilingRuleModelHandler.getFilingRule(getRuleID());
            } else {
                initRequestTypeForNewRuleCreation(m_context);
            }
            // This step runs after the rule is chosen because the unit list, the time off type
            // list and the form all read the request type of the rule now held.
            initializeSettingsThatDependOnRequestType(m_context);
        } catch (Exception ex) {
            handleUnableToLoadDataError(log, ex);
        }
    }

    /**
     * The "createRuleType" request value decides the type of a new rule; when it is absent the
     * rule defaults to "time-off".
     */
    private void initRequestTypeForNewRuleCreation(RequestContext context) {
        String createRuleType=(String)context.getAttribute(3, "createRuleType");
        if (createRuleType != null) {
            m_filingRule.setRequestType(createRuleType);

            // Flex time rules start with an interval of MINUTES_IN_DAY, which is 24*60 = 1440.
            if (createRuleType.equals("flex-time")) {
                m_filingRule.setIntervalDays(MINUTES_IN_DAY);
            }
        } else m_filingRule.setRequestType("time-off");
    }

    private void initializeSettingsThatDependOnRequestType(RequestContext context) {
        initIntervalUnitList();
        initTimeOffTypeList();
        initForm();
    }

    private void initIntervalUnitList() {
        // "minutes" appears among the units only for flex time rules.
        boolean includeMinutes = m_filingRule.getRequestType().equals("flex-time");
        m_intervalUnitList = FilingRuleModelHandler.getIntervalUnitList(m_localizer, includeMinutes);
    }

    private void initTimeOffTypeList() {

        try {
            // With no organization selected, no types are fetched and the list stays empty.
            if (getSelectedIDObject() != null) {
                boolean isFlex = m_filingRule.getRequestType().equals("flex-time");
                m_timeOffTypeList = FilingRuleModelHandler.getTimeOffTypes(getSelectedIDObject(), isFlex);
            }
        } catch (Exception e) {
            log.l7dError("UNABLE_TO_LOAD_DATA", e);
        }
        // The handler may return null, and a load failure is only logged, so this keeps the form
        // from ever receiving a null list.
        if (m_timeOffTypeList == null) {
            m_timeOffTypeList = new ArrayList();
        }
    }
    /**
     * Returns an instance of this page model
     * @param context the request context
     * @return the page model instance
     */
    public static FilingRuleEditPageModel getInstance(RequestContext context) {
        return getInstance(context,
                FilingRuleEditPageModel.class);
    }
    /**
     * constructor
     * @param context the request context
     */
    public FilingRuleEditPageModel(RequestContext context) {
        super(context);

        // Request parameters are extracted here, before m_filingRulePC exists, so the override in
        // this class skips copying form values on this call.
        extractParameters(context.getRequest(), "selectedID");
        addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_WORKPANE);
        addRequiredJavaScriptFile(JavaScriptFileID.DIALOG_PICKERS);
        setJSMediator(JavaScriptFileID.MEDIATOR_WORKPANE_GENERIC);

        m_dayTypeList =  RequestUtil.getDayTypeList(m_rmBundle, m_localizer);
        m_dateComparisonList =  RequestUtil.getDateComparisonList(m_localizer);
        m_intervalTypeList = RequestUtil.getIntervalTypeList(m_localizer);

        flexBeforeAfterList = FilingRuleModelHandler.getFlexBeforeAfterList(rmEjbBundle, m_localizer);

        // Placeholder rule so that setters used before createFormModel have a target;
        // createFormModel may replace it with the loaded rule.
        m_filingRule = new RequestFilingRule(); // just to avoid NPEs, see initRequestTypeForNewRuleCreation method for reset

        // The form component first holds the placeholder rule; initForm passes it the rule in
        // effect after createFormModel.
        m_filingRulePC = new FilingRulePC(m_context, m_filingRule,
                RmSetupUtil.getOrgTimeZone(m_context, getSelectedIDObject()));
        addChildComponent(m_filingRulePC);

        // Add validators
        addValidator(new IsNonNegativeIntegerFieldValidator(this, INTERVAL_COUNT_FN, "REQUEST_LABEL_INTERVAL_COUNT",
                "com.obritix.web.rm.l10n.RmWebBundle"));
    }
    /**
     * Associates FilingRulePC with this page model.
     *
     */
    protected void initForm() {
    	// The page type comes from the rule's request type, so this must run after the rule is
    	// loaded or typed.
    	m_filingRulePC.setPageType(getCreateRuleType());
        m_filingRulePC.setRequestFilingRule(m_filingRule);
        m_filingRulePC.setDayTypeList(m_dayTypeList);
        m_filingRulePC.setComparisonTypeList(m_dateComparisonList);
        m_filingRulePC.setIntervalTypeList(m_intervalTypeList);
        m_filingRulePC.setIntervalUnitList(m_intervalUnitList);
        m_filingRulePC.setTimeOffTypeList(m_timeOffTypeList);
        m_filingRulePC.setFlexBeforeAfterList(flexBeforeAfterList);
    }
    /**
     * Called to initialize the toolbar once InitComplete passes
     *
     */
    protected void initToolbar() {
        m_toolbar.setName(getName() + "_toolbar");
        ToolbarUtil.addValidateSaveBtn(m_toolbar, true);
        ToolbarUtil.addConfirmDoneBtn(m_toolbar, true);
        ToolbarUtil.addResetBtn(m_toolbar, true);
    }
    public String getFormTitle() {
        String strType;
        // Any request type not matched below, including "time-off-withdraw", gets the time off
        // withdraw title. A null request type would throw here.
        if (getCreateRuleType().equals("time-off"))
        {
            strType=i18n(m_rmBundle,"REQUEST_TYPE_TIME_OFF");
        }
        else if (getCreateRuleType().equals("shift-swap"))
        {
            strType= i18n(m_rmBundle, "REQUEST_TYPE_SHIFT_SWAP");
        }
        else if (getCreateRuleType().equals("shift-swap-withdraw")) {
            strType= i18n(m_rmBundle, "REQUEST_TYPE_SHIFT_SWAP_WITHDRAW");
        }
        else if (getCreateRuleType().equals("shift-bid")) {
            strType= i18n(m_rmBundle, "REQUEST_TYPE_SHIFT_BIDDING");
        }
        else if (getCreateRuleType().equals("cust-shift")) {
            strType= i18n(m_rmBundle, "REQUEST_TYPE_CUSTOM_SHIFT");
        }
        else if (getCreateRuleType().equals("flex-time")) {
            strType= i18n(m_rmBundle, "REQUEST_TYPE_FLEX_TIME");
        }
        else
        {
            strType=i18n(m_rmBundle,"REQUEST_TYPE_TIME_OFF_WITHDRAW");
        }

        final Object[] args = {strType};
        return isNew()
                ? m_localizer.i18n(m_rmBundle, "ORG_RM_CREATE_RULE_TEMPLATE", args)
                : m_localizer.i18n(m_rmBundle, "ORG_RM_EDIT_RULE_TEMPLATE", args);
    }
    /**
     * @return I18N String representing the type of entity in the form
     */
    protected String getTitleEntityType() {
        return i18n(m_rmBundle, "ORG_RM_FILING_RULE_LABEL");
    }
    /**
     * @return the name of the entity to display in the form's title
     */
    protected String getEntityName() {
        return "";
    }
    /**
     * Returns the action associated with when the user commits to changes in the form
     * @return the action to take when the form is submitted
     */
    public String getFormAction() {
        return "request_processing_filingrulelist";
    }
    /**
     * @return the ID of the filing rule being edited, or null when a new rule is created
     */
    public ID getRuleID() {
        // No rule ID while a new rule is being created
        if(isAction(m_context, NEW_TIMEOFF)
                || isAction(m_context, NEW_TIMEOFF_WITHDRAW)
                || isAction(m_context, NEW_SHIFTBID)
                || isAction(m_context, NEW_SHIFTSWAP)
                || isAction(m_context, NEW_SHIFTSWAP_WITHDRAW)
                || isAction(m_context, NEW_CUSTOMSHIFT)
                || isAction(m_context, NEW_FLEXTIME)){
            // reset the selected row id from the list in order to avoid requesting
            // filing rule with incorrect id
            setPerformActionOnID(null);
            return null;
        }
        // otherwise return what is being edited
        return m_performActionOnIDs == null ? null
                : m_performActionOnIDs[getEditIndex()];
    }
    /**
     * Checks whether the specified action is currently being taken
     * @param context the request context
     * @param action the String mapped to the action to verify against
     * @return true if the action is being performed or false if it is not
     */
    public boolean isAction(RequestContext context, String action) {
        String pageAction = getPageAction(context);
        // A missing action or missing pageAction parameter never matches.
        if (pageAction == null || action == null) {
            return false;
        }
        return pageAction.equals(action);
    }
    /**
     * Retrieves the action currently being taken in the page
     * @param context the request context
     * @return the String value of the action in progress
     */
    public String getPageAction(RequestContext context) {
        return context.getRequest().getParameter("pageAction");
    }
    /**
     * Returns the form header displayed on top of the form
     *
     * @return the form header
     */
    public String getHeaderText() {
        return getFormTitle();
    }

    public void setCreateRuleType(String requestType)
    {
        m_filingRule.setRequestType(requestType);
    }
    
    public String getCreateRuleType()
    {
        return m_filingRule.getRequestType();
    }

    public FilingRulePC getFilingRuleForm() {
        return m_filingRulePC;
    }
    public RequestFilingRule getFilingRule() {
        return this.m_filingRule;
    }
    public void setDateRangeStart(Date startDate){
        m_filingRule.setStartDate(startDate);
    }
    public void setDateRangeEnd(Date endDate){
        m_filingRule.setEndDate(endDate);
    }
    public void setDate(Date date){
        m_filingRule.setFileByDate(date);
    }
    public Date getDate(){
        return m_filingRule.getFileByDate();
    }
    /**
     * The value is stored unchanged as the rule's interval, with no unit conversion.
     */
    public void setIntervalCount(int intervalInHours){
        m_filingRule.setIntervalDays(intervalInHours);
    }

    // Copies the values extracted by the form into the filing rule so that later
    // reads come from the filing rule instead of the form.
    @Override
    public boolean extractParameters(HttpServletRequest request){
        boolean success = super.extractParameters(request);

        // Null during the call made from the constructor, before the form component is created.
        if(m_filingRulePC != null){
            setDate(m_filingRulePC.getExtractedDate());
            setDateRangeStart(m_filingRulePC.getExtractedDateRangeStart());
            setDateRangeEnd(m_filingRulePC.getExtractedDateRangeEnd());
            setIntervalCount(m_filingRulePC.getExtractedIntervalCount());
        }
        return success;
    }
}
