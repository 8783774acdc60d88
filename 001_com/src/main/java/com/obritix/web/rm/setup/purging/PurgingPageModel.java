package com.obritix.web.rm.setup.purging;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.web.bbm.organization.OrgWorkpaneFormPageModel;
import com.obritix.web.rm.Log;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.container.ListContainerPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DateRangePickerPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;
import com.fenlevo.web.uif.validator.IsPosIntegerFieldValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * Form page for purging requests of the selected organization. Which request types appear follows
 * the per-type PURGEREQUESTS permissions. Submitted values are kept in m_reqData and read back
 * through the getters.
 */
public class PurgingPageModel extends OrgWorkpaneFormPageModel {

    private static final Category m_log = Log.initCategory(PurgingPageModel.class.getName());

    private static final String REQUEST_TYPE_FN = "requestType";
    private static final String WHAT_REQUEST_FN = "whatRequest";
    private static final String APPLY_DELETE_FN = "applyDelete";
    private static final String ADVANCE_COUNT_FN = "advanceCount";

    private static final String DATE_RANGE_FN = "dateRange";
    private static final String REQUEST_START_DATE_RANGE_FN = "requestStartDateRange";

    // radio button group values.
    public static final String WHAT_REQ_DATE_VAL = "dates";
    /**
     * Values of the WHAT_REQUEST_FN radio group, one per purge mode.
     */
    public static final String WHAT_REQ_All_VAL = "allTypes";
    public static final String WHAT_REQ_ADVANCE_DAYS_VAL = "advanceDays";
    public static final String WHAT_REQ_START_DATE_VAL = "startDates";

    /**
     * Values of the apply-to select. isForBranch treats only "1" as the branch.
     */
    public static final String APPLY_TO_CURRENT_ORGANIZATION_VAL = "0";
    public static final String APPLY_TO_ORGANIZATION_BRANCH_VAL = "1";

    private final ResourceBundle m_rmBundle;
    /**
     * Holds submitted values. The keys are literal strings used only by the getter/setter pairs
     * below, and they are not the form field names (for example "REQUEST_TYPE_FN", not
     * "requestType").
     */
    private final HashMap m_reqData = new HashMap(13);

    private final DateRangePickerPC m_dateRangePC;
    private final DateRangePickerPC m_startDateRangePC;

    /**
     * createFormModel fills this with the six-slot layout of PurgingModelHandler.getRequestTypes.
     * initForm consumes that layout and replaces it with a flat list of StringsPairs, so it relies
     * on running against a freshly loaded list.
     */
    private List m_requestTypes;

    private final ListContainerPC m_purgingPC;

    /**
     * Constructor.
     * 
     * @param context -
     *            the request context
     */
    public PurgingPageModel(RequestContext context) {
        super(context);
        m_rmBundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");        
        addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_WORKPANE);
        setJSMediator(JavaScriptFileID.MEDIATOR_WORKPANE_GENERIC);
        // The confirmation text is exposed to the page script as DELETE_CONFIRMATION.
        addJSVariable("DELETE_CONFIRMATION", m_rmBundle,
                "PURGE_REQUEST_CONFIRMATION");

        m_purgingPC = new ListContainerPC(m_context);
        // Both date pickers use the request's viewing time zone.
        m_dateRangePC = new DateRangePickerPC(context, DATE_RANGE_FN, context.getViewingTimeZone() );
        m_startDateRangePC = new DateRangePickerPC(context,
                REQUEST_START_DATE_RANGE_FN, context.getViewingTimeZone() );

        addChildComponent(m_purgingPC);
        addChildComponent(m_dateRangePC);
        addChildComponent(m_startDateRangePC);

        setIsIgnorePageDirty(false);
    }

    /**
     * Static method to return an instance of the page model.
     * 
     * @param context -
     *            the request context
     * @return -
     * @throws Exception -
     */
    public static PageModel getInstance(RequestContext context) throws Exception {
        return getInstance(context, PurgingPageModel.class);
    }

    /**
     * The method for creating and initializing the form model.
     */
    protected void createFormModel() {
        try {
            // An unauthorized user only gets a page message. The types are still loaded, so the
            // form renders with its inputs disabled by initForm.
            if (!isAuthorizedToConfigure()) {
                String key = "NOT_AUTHORIZED_TO_CONFIG_SELECTED_ORG";
                String msg = i18n(m_bbmBundle, key);
                addPageMessage(1, msg);
            }
            
            m_requestTypes = PurgingModelHandler.getRequestTypes(
                    getSelectedIDObject(), m_rmBundle, m_localizer);
        } catch (Exception ex) {
            // On failure m_requestTypes stays null, and initForm then adds no rows beyond the
            // title.
            handleUnableToLoadDataError(m_log, ex);
        }
    }

    /**
     * The method for initializing the form for display.
     */
    protected void initForm() {
        setForm(m_purgingPC);
        // set the title and locations properties
        m_purgingPC.setTitle(getFormTitle());

        if ((m_requestTypes != null) && (m_requestTypes.size() != 0)) {

            ArrayList applyToList = getApplyOrgStatus();

            List<StringsPair> timeOffEntries = null;
            List<StringsPair> flexTimeEntries = null;

            // Check if all or nothing are authorized.
            if ( canConfigureAll() ) {
                // After index 4 (the time-off list) is removed, the flex-time list shifts into
                // index 4, hence two remove(4) calls. The four single entries, including "all",
                // stay in front, and the group entries are appended flat.
                timeOffEntries = (List) m_requestTypes.remove(4);
                flexTimeEntries = (List) m_requestTypes.remove(4);
                m_requestTypes.addAll( timeOffEntries );
                if (isAuthorizedToConfigureFT()) {
                    m_requestTypes.addAll( flexTimeEntries );
                }
            }
            else if ( canConfigureNothing() ) {
                // Nothing is permitted, so both selects end up empty. The radio rows below are
                // still added, but disabled.
                m_requestTypes.clear();                
                applyToList.clear();
            }
            else {
                // Hide groups only in authorization mode; the "all" entry is dropped.
                m_requestTypes.remove(0);
                // The six remove(0) calls take the slots in their fixed order. The rebuilt list
                // keeps the order shift bid, shift swap, custom shift, time-off, flex-time.
                StringsPair shiftBidEntry = (StringsPair) m_requestTypes.remove(0);
                StringsPair shiftSwapEntry = (StringsPair) m_requestTypes.remove(0);
                StringsPair customShiftEntry = (StringsPair) m_requestTypes.remove(0);
                
                timeOffEntries = (List) m_requestTypes.remove(0);
                flexTimeEntries = (List) m_requestTypes.remove(0);
                
                ArrayList<Object> newRequestTypes = new ArrayList<Object>();
                if( isAuthorizedToConfigureSB() ) {
                    newRequestTypes.add( shiftBidEntry );
                }
                if( isAuthorizedToConfigureSS() ) {
                    newRequestTypes.add( shiftSwapEntry );
                }
                if( isAuthorizedToConfigureCS() ) {
                    newRequestTypes.add( customShiftEntry );
                }
                if( isAuthorizedToConfigureTOM() ) {
                    newRequestTypes.addAll( timeOffEntries );
                }
                if( isAuthorizedToConfigureFT() ) {
                    newRequestTypes.addAll( flexTimeEntries );
                }
                m_requestTypes = newRequestTypes;
            }

            String selReqTypeValue = "";
            String selApplyValue = "";

            // Either list can be empty after the authorization filtering, which leaves the
            // preselected value as "".
            if ( m_requestTypes.size() != 0 )
                selReqTypeValue = ((StringsPair) m_requestTypes.get(0)).getValue();

            if ( applyToList.size() != 0 )
            selApplyValue = ((StringsPair) applyToList.get(0)).getValue();

            // Both selects are substituted into the localized phrase in argument order: request
            // type first, then apply-to.
            Object[] args = {
                    HtmlUtil
                            .makeSelectInput(REQUEST_TYPE_FN, selReqTypeValue,
                                    m_requestTypes),
                    HtmlUtil.makeSelectInput(APPLY_DELETE_FN, selApplyValue,
                            applyToList) };

            String strRow = m_localizer.i18n(m_rmBundle,
                    "ORG_RM_PURGING_TYPE_AND_ORG_PHRASE", args);
            m_purgingPC.addRowData(strRow);

            m_purgingPC.addRowData(HtmlChoiceInput.makeRadioInput(
                    WHAT_REQUEST_FN, WHAT_REQ_All_VAL, " ", false,
                    !isAuthorizedToConfigure(), "onFormChange(this);")
                    + i18n(m_rmBundle, "ORG_RM_PURGING_ALL_REQ_LABEL"));

            // Past-days count field with initial text "14". Its content is checked by
            // IsPosIntegerFieldValidator in initFieldValidators.
            args = new Object[] { HtmlUtil.makeTextInput(ADVANCE_COUNT_FN, 5, 3, "14", 
                    "onFormChange(this);", isAuthorizedToConfigure()) };

            String label = m_localizer.i18n(m_rmBundle,
                    "ORG_RM_PURGING_PAST_DAYS_PHRASE", args);
            // This radio differs from the others only in passing isAuthorizedToConfigure() where
            // they pass false.
            m_purgingPC.addRowData(HtmlChoiceInput.makeRadioInput(
                    WHAT_REQUEST_FN, WHAT_REQ_ADVANCE_DAYS_VAL, " ",
                    isAuthorizedToConfigure(), !isAuthorizedToConfigure(),
                    "onFormChange(this);")
                    + label);

            m_dateRangePC.setIsPickerEnabled(isAuthorizedToConfigure());
            m_dateRangePC.initForDisplay();
            args = new Object[] { m_dateRangePC };

            label = m_localizer.i18n(m_rmBundle,
                    "ORG_RM_PURGING_FROM_TO_PHRASE", args);
            m_purgingPC.addRowData(HtmlChoiceInput.makeRadioInput(
                    WHAT_REQUEST_FN, WHAT_REQ_DATE_VAL, " ", false,
                    !isAuthorizedToConfigure(), "onFormChange(this);")
                    + label);

            m_startDateRangePC.setIsPickerEnabled(isAuthorizedToConfigure());
            m_startDateRangePC.initForDisplay();
            args = new Object[] { m_startDateRangePC };

            label = m_localizer.i18n(m_rmBundle,
                    "ORG_RM_PURGING_FROM_TO_REQ_START_PHRASE", args);
            m_purgingPC.addRowData(HtmlChoiceInput.makeRadioInput(
                    WHAT_REQUEST_FN, WHAT_REQ_START_DATE_VAL, " ", false,
                    !isAuthorizedToConfigure(), "onFormChange(this);")
                    + label);
            m_purgingPC.setLastRowType(0);
        }
    }

    /**
     * Without the advanced RM license, isAuthorizedToConfigureFT is always false, so flex time is
     * left out of the check. Requiring it there would make this branch unreachable on such a
     * license.
     */
    private boolean canConfigureAll() {
        boolean canConfigure = isAuthorizedToConfigureTOM() &&
            isAuthorizedToConfigureSS() &&
            isAuthorizedToConfigureSB() &&
            isAuthorizedToConfigureCS();
        
        boolean ftLevel = LicenseUtil.isAdvancedRMLicense();
        if (!ftLevel ) {
            return canConfigure;
        }
        else {
            return canConfigure && isAuthorizedToConfigureFT();            
        }
    }

    /**
     * Mirror of canConfigureAll: true only when none of the permissions that apply under the
     * current license is held.
     */
    private boolean canConfigureNothing() {
        boolean canConfigure = !isAuthorizedToConfigureTOM() &&
            !isAuthorizedToConfigureSS() &&
            !isAuthorizedToConfigureSB() &&
            !isAuthorizedToConfigureCS();
        
        boolean ftLevel = LicenseUtil.isAdvancedRMLicense();
        if (!ftLevel ) {
            return canConfigure;
        }
        else {
            return canConfigure && !isAuthorizedToConfigureFT();            
        }
    }

    /**
     * method to save the requestType.
     * 
     * @param name
     */
    public void setRequestType(String name) {
        m_reqData.put("REQUEST_TYPE_FN", name);
    }

    /**
     * method to get the requestType.
     * 
     * @return a String representing the nameChosen
     */
    public String getRequestType() {
        return (String) m_reqData.get("REQUEST_TYPE_FN");
    }

    /*
     * method to set the org id
     */
    public void setOrgID(ID orgID) {
        m_reqData.put("ORGANIZATION_ID", orgID);
    }

    /*
     * method to get the org id
     */
    public ID getOrgID() {
        return (ID) m_reqData.get("ORGANIZATION_ID");
    }

    /**
     * method to save the applyDelete data.
     * 
     * @param name
     */
    public void setApplyDelete(String name) {
        m_reqData.put("APPLY_DELETE_FN", name);
    }

    /**
     * method to get the applyDelete data.
     * 
     * @return a String representing the nameChosen
     */
    public String getApplyDelete() {
        return (String) m_reqData.get("APPLY_DELETE_FN");
    }

    /**
     * method to check whether the delete applies to the organization branch.
     * 
     * @return a boolean representing the is For Branch
     */
    public boolean isForBranch() {
        // applyDelete must have been set, because a null value throws NullPointerException. Any
        // value other than "1" means the current organization only.
        return getApplyDelete().equals(APPLY_TO_ORGANIZATION_BRANCH_VAL);
    }

    /**
     * method to save the whatRequest data.
     * 
     * @param name
     */
    public void setWhatRequest(String name) {
        m_reqData.put("WHAT_REQUEST_FN", name);
    }

    /**
     * method to get the whatRequest data.
     * 
     * @return a String representing the nameChosen
     */
    public String getWhatRequest() {
        return (String) m_reqData.get("WHAT_REQUEST_FN");
    }

    /**
     * method to save the advancecount.
     * 
     * @param name
     */
    public void setAdvanceCount(String name) {
        m_reqData.put("ADVANCE_COUNT_FN", name);
    }

    /**
     * method to get the advanceCount.
     * 
     * @return a String representing the nameChosen
     */
    public String getAdvanceCount() {
        return (String) m_reqData.get("ADVANCE_COUNT_FN");
    }

    /**
     * Method to set the start date.
     * 
     * @param sDate -
     *            the start date
     */
    public void setStartDate(LocalDate sDate) {
        m_reqData.put("START_DATE_FN", sDate);
    }

    /**
     * Method to get the start date.
     * 
     * @return -
     */
    public LocalDate getStartDate() {
        return (LocalDate) m_reqData.get("START_DATE_FN");
    }

    /**
     * Method to set the end date.
     * 
     * @param eDate -
     *            the end date
     */
    public void setEndDate(LocalDate eDate) {
        m_reqData.put("END_DATE_FN", eDate);
    }

    /**
     * Method to get the end date.
     * 
     * @return -
     */
    public LocalDate getEndDate() {
        return (LocalDate) m_reqData.get("END_DATE_FN");
    }

    /**
     * Method to set the request start date.
     * 
     * @param sDate -
     *            the request start date
     */
    public void setRequestStartDate(LocalDate sDate) {
        m_reqData.put("REQUEST_START_DATE_FN", sDate);
    }

    /**
     * Method to get the request start date.
     * 
     * @return -
     */
    public LocalDate getRequestStartDate() {
        return (LocalDate) m_reqData.get("REQUEST_START_DATE_FN");
    }

    /**
     * Method to set the request end date.
     * 
     * @param sDate -
     *            the request end date
     */
    public void setRequestEndDate(LocalDate sDate) {
        m_reqData.put("REQUEST_END_DATE_FN", sDate);
    }

    /**
     * Method to get the request end date.
     * 
     * @return -
     */
    public LocalDate getRequestEndDate() {
        return (LocalDate) m_reqData.get("REQUEST_END_DATE_FN");
    }

    /**
     * method to initialize the toolbar.
     */
    protected void initToolbar() {
        // setup the toolbar button labels
        String deleteLabel = i18n(m_rmBundle, "ORG_RM_PURGING_DELETE_ACTION");
        String revertLabel = i18n(m_common_bundle, "TOOLBAR_RESET");

        m_toolbar.setName(getName() + "_toolbar");
        // Both buttons are enabled when any single request type may be configured.
        m_toolbar.addDeleteTextButton("DELETE_ACTION", deleteLabel, isAuthorizedToConfigure());
        m_toolbar.addResetTextButton("RESET_ACTION", revertLabel, isAuthorizedToConfigure());
    }

    /**
     * initializes the field validator for the advance count.
     */
    protected void initFieldValidators() {
        addValidator(new IsPosIntegerFieldValidator(this, ADVANCE_COUNT_FN,
                "ORG_RM_PURGING_DAYS_SUFFIX_LABEL",
                "com.obritix.web.rm.l10n.RmWebBundle"));
    }

    /**
     * method ot get the form title.
     * 
     * @return a String representing the title of the form.
     */
    public String getFormTitle() {
        return i18n(m_rmBundle, "ORG_RM_PURGING_TITLE");
    }

    /**
     * method to get the title entity type.
     * 
     * @return a String representing the entity type.
     */
    protected String getTitleEntityType() {
        return getEntityName();
    }

    /**
     * method to get the entity name.
     * 
     * @return a String representing the entity name.
     */
    protected String getEntityName() {
        return i18n(m_rmBundle, "ORG_RM_PURGING_LABEL");
    }

    /**
     * method to get the form action.
     * 
     * @return a String representing the form action.
     */
    public String getFormAction() {
        return "request_processing_purging";
    }

    /**
     * This method extracts values from this page model's form, including the
     * selected organization and both date ranges.
     * 
     * @param request -
     *            the current HTTP servlet request
     * @return true if no errors occurred
     */
    @Override
    public boolean extractParameters(HttpServletRequest request) {
        // The result of super.extractParameters is returned unchanged; extracting the two pickers
        // does not affect it.
        boolean success = super.extractParameters(request);

        // load the selected organization into the model
        setOrgID(getSelectedIDObject());

        // for the date range
        m_dateRangePC.extractParameters(request);
        setStartDate(m_dateRangePC.getStartDatePickerPC().getLocalDate());
        setEndDate(m_dateRangePC.getEndDatePickerPC().getLocalDate());

        // for the request start date range
        m_startDateRangePC.extractParameters(request);
        setRequestStartDate(m_startDateRangePC.getStartDatePickerPC()
                .getLocalDate());
        setRequestEndDate(m_startDateRangePC.getEndDatePickerPC()
                .getLocalDate());

        return success;
    }

    /**
     * Validates the form and checks that the start date is not after the end
     * date.
     * 
     * @return true if the form provided by the model passes validation, false
     *         otherwise
     */
    @Override
    public boolean validate() {
        boolean success = super.validate();

        // form specific validation
        LocalDate startDate = getStartDate();
        LocalDate endDate = getEndDate();
        // Only the first date range is checked, and only when both ends are present. The request
        // start range is not compared here.
        if ((startDate != null) && (endDate != null)
                && (startDate.after(endDate))) {
            this.addPageMessage(3,
                    "DATE_DEF_ERROR_SDATE_AFTER_EDATE",
                "com.fenlevo.web.uif.l10n.UIFWebBundle");
            success = false;
        }

        return success;
    }

    /**
     * This function makes our StringsPair array for the apply to Orginazation.
     * The second part of the StringsPair is the display value.
     */
    private ArrayList getApplyOrgStatus() {
        ArrayList applyOrg = new ArrayList();

        applyOrg.add(new StringsPair(APPLY_TO_CURRENT_ORGANIZATION_VAL, i18n(
                m_rmBundle, "ORG_RM_PURGING_CURRENT_ORG")));
        applyOrg.add(new StringsPair(APPLY_TO_ORGANIZATION_BRANCH_VAL, i18n(
                m_rmBundle, "ORG_RM_PURGING_ORG_BRANCH")));

        return applyOrg;
    }

    /**
     * Viewing needs any one of the five permissions. Unlike isAuthorizedToConfigureFT, the
     * flex-time view check does not consult the license.
     */
    protected boolean isAuthorizedToView() {
        return isAuthorizedToViewTOM() || isAuthorizedToViewFT() || 
            isAuthorizedToViewSS() || isAuthorizedToViewSB() || isAuthorizedToViewCS();
    }

    protected boolean isAuthorizedToViewTOM() {
        return isValidSelectedOrg()
                && m_context.getUser().isAuthorized(
                        "TOM.PURGEREQUESTS",
                        OrganizationScopeManagerProxy
                                .getScopeID(getSelectedIDObject()));
    }

    protected boolean isAuthorizedToViewFT() {
        return isValidSelectedOrg()
                && m_context.getUser().isAuthorized(
                        "FT.PURGEREQUESTS",
                        OrganizationScopeManagerProxy
                                .getScopeID(getSelectedIDObject()));
    }

    protected boolean isAuthorizedToViewSB() {
        return isValidSelectedOrg()
                && m_context.getUser().isAuthorized(
                        "SB.PURGEREQUESTS",
                        OrganizationScopeManagerProxy
                                .getScopeID(getSelectedIDObject()));
    }

    protected boolean isAuthorizedToViewSS() {
        return isValidSelectedOrg()
                && m_context.getUser().isAuthorized(
                        "SS.PURGEREQUESTS",
                        OrganizationScopeManagerProxy
                                .getScopeID(getSelectedIDObject()));
    }

    protected boolean isAuthorizedToViewCS() {
        return isValidSelectedOrg()
                && m_context.getUser().isAuthorized(
                        "CS.PURGEREQUESTS",
                        OrganizationScopeManagerProxy
                                .getScopeID(getSelectedIDObject()));
    }

    @Override
    protected boolean isAuthorizedToConfigure() {
        // Any single permission enables the page inputs and toolbar. initForm then limits which
        // request types appear.
        return isAuthorizedToConfigureTOM() || isAuthorizedToConfigureFT() ||
            isAuthorizedToConfigureSS() || isAuthorizedToConfigureSB() || 
            isAuthorizedToConfigureCS();
    }

    protected boolean isAuthorizedToConfigureTOM() {
        return isValidSelectedOrg()
                && m_context.getUser().isAuthorized(
                        "TOM.PURGEREQUESTS",
                        OrganizationScopeManagerProxy
                                .getScopeID(getSelectedIDObject()));
    }

    /**
     * Flex time needs the advanced RM license in addition to the permission.
     */
    protected boolean isAuthorizedToConfigureFT() {
        return LicenseUtil.isAdvancedRMLicense()
            && isValidSelectedOrg()
                && m_context.getUser().isAuthorized(
                        "FT.PURGEREQUESTS",
                        OrganizationScopeManagerProxy
                                .getScopeID(getSelectedIDObject()));
    }

    protected boolean isAuthorizedToConfigureSS() {
        return isValidSelectedOrg()
                && m_context.getUser().isAuthorized(
                        "SS.PURGEREQUESTS",
                        OrganizationScopeManagerProxy
                                .getScopeID(getSelectedIDObject()));
    }

    protected boolean isAuthorizedToConfigureSB() {
        return isValidSelectedOrg()
                && m_context.getUser().isAuthorized(
                        "SB.PURGEREQUESTS",
                        OrganizationScopeManagerProxy
                                .getScopeID(getSelectedIDObject()));
    }

    protected boolean isAuthorizedToConfigureCS() {
        return isValidSelectedOrg()
                && m_context.getUser().isAuthorized(
                        "CS.PURGEREQUESTS",
                        OrganizationScopeManagerProxy
                                .getScopeID(getSelectedIDObject()));
    }
}
