/*
 * Renders and reads back the settings form for one auto-processing rule, whose layout depends on
 * the request type (time off, time-off withdrawal, shift swap, shift swap withdrawal, shift bid,
 * custom shift or flex time). Rendering fills three list sections from one shared
 * AutoProcessingRule: organization scope radios, the affected-requests rows (day range, activity,
 * day type, date range) and a criteria grid of approve, optional waitlist and deny columns with
 * one checkbox per validation key. The public getters and setters all delegate to that same rule
 * object. extractParameters clears the three action flags, lets the superclass read the request,
 * and then rebuilds the rule's validation list from checkbox names built by getValidationName.
 * setAutoProcessingRule must run before getHtmlDisplay, because it is the only place the criteria
 * container is created.
 */
package com.obritix.web.rm.setup.autoprocessing;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.rm.setup.autoprocessing.model.AutoProcessingRule;
import com.obritix.ejb.rm.setup.autoprocessing.model.AutoProcessingValidation;
import com.obritix.ejb.rm.setup.validation.model.ValidationRule;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.TORequestUtil;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.obritix.web.rm.setup.RmSetupUtil;
import com.obritix.web.rm.setup.validation.ValidationModelHandler;
import com.obritix.web.rm.validation.ValidationResources;
import com.obritix.web.rm.validation.ValidationRulesMap;
import com.google.gson.Gson;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.container.ContainerPC;
import com.fenlevo.web.uif.pagecomponent.container.ListContainerPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DateRangePickerPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * Container component whose HTML is a three-row table template holding the organization scope,
 * affected-requests and criteria sections, plus a JavaScript init string that can carry the
 * enabled rule keys per time-off type.
 */
public class AutoProcessingRulePC extends ContainerPC {

    /**
     * Width shared by the outer table and all three list sections, so they line up on the page.
     */
    private static final String FORMPC_WIDTH = "99%";
    
    /**
     * Wrapper and header CSS classes applied the same way to each of the three sections.
     */
    private static final String FWRAPPER = "fWrapper";
    private static final String HEADERCSS = "tbl2ndHdrLeft";
    
    /**
     * HTML input names. REQUEST_TYPE_FN and APPLIED_FN go into hidden inputs, and DAY_RANGE_FN is
     * one radio group spread across the all-days, day-type and dates rows, so only one of those
     * rows can be selected.
     */
    private static final String TIME_OFF_ACTIVITY_ID_FN = "timeOffActivityId";
    private static final String REQUEST_TYPE_FN = "requestType";
    private static final String DATE_RANGE_FN = "dateRange";
    private static final String DAY_RANGE_FN = "dayRange";
	private static final String DAY_TYPES_FN = "dayType";
    private static final String APPLIED_FN = "applied";

    /**
     * Radio group name shared by the three organization-scope rows.
     */
    private static final String ORG_SCOPE_FN = "orgScope";


    /**
     * Checkbox names for the three action columns in the first criteria row; each box is posted
     * only when checked.
     */
    private static final String APPROVED_FLAG_FN = "approvedFlag";
    private static final String DENIED_FLAG_FN = "deniedFlag";
    private static final String WAITLIST_FLAG_FN = "waitlistFlag";
    
    /**
     * Radio group names for the no/yes/violation choice in each column. They are also passed to
     * onChangeAPSection so the page script can find the group that belongs to a checkbox.
     */
    private static final String APPROVE_CHOICE_FN = "approveChoice";
    private static final String DENY_CHOICE_FN = "denyChoice";
    private static final String WAITLIST_CHOICE_FN = "waitlistChoice";

    /**
     * Values each approve, waitlist or deny radio group can take. "no" is returned whenever the
     * stored type is empty. "violation" is the only value that enables the per-validation
     * checkboxes in that column.
     */
    public static final String APPROVAL_DENIAL_TYPE_NO = "no";
    public static final String APPROVAL_DENIAL_TYPE_YES = "yes";
    public static final String APPROVAL_DENIAL_TYPE_VIOLATION = "violation";

    /**
     * Values of the day range radio group; an empty stored day range is shown as all days.
     */
    public static final String DAYRANGE_ALL_DAYS = "alldays";
    public static final String DAYRANGE_DAY_TYPE = "daytype";
    public static final String DAYRANGE_DATES = "dates";

    /**
     * Values of the organization-scope radio group; an empty stored scope is shown as sub-orgs
     * with override allowed.
     */
    public static final String RADIO_SCOPE_THIS_ORG_ONLY = "thisOrgOnly";
    public static final String RADIO_SCOPE_SUB_ORGS_NO_OVERRIDE = "subOrgNoOverride";
    public static final String RADIO_SCOPE_SUB_ORGS_ALLOW_OVERRIDE = "subOrgAllowOverride";

    /**
     * m_rmBundle supplies the web labels and messages, while rmEjbBundle supplies the filing-rule
     * list labels (all requests, for days, from date).
     */
    private final ResourceBundle m_rmBundle;
    private final ValidationRulesMap m_vrMap;
    private final ResourceBundle rmEjbBundle;
    /**
     * Selects the title, the affected-request rows and the validation key set. The constructor
     * overwrites it with the rule's request type when a rule is given, otherwise it stays
     * "time-off".
     */
    private String m_pageType = "time-off";

    /**
     * Date range picker rendered inside the "dates" row; the constructor turns on time entry for
     * both ends.
     */
    public DateRangePickerPC m_dateRangePC;
    private final ListContainerPC m_requestListPC;
    /**
     * Not final and not created by the constructor: setAutoProcessingRule builds it with two or
     * three columns.
     */
    private ListContainerPC m_criteriaPC;
    private final ListContainerPC m_orgScopePC;
    /**
     * The rule being edited. It is read during rendering, written by every public setter and by
     * extractParameters, and must be non-null before any of them run.
     */
    private AutoProcessingRule m_autoProcessingRule;
    private String m_autoProcessingRuleTitle;
    private final TimeZone m_orgTimeZone;
    /**
     * Used only to load the enabled time-off rule keys for the JavaScript init code.
     */
    private ID organizationID;
    
    /**
     * Both lists start empty so the isEmpty checks work before the setters are called. An empty
     * time-off type list raises a warning and, on the time-off page, disables the inputs.
     */
    private Collection m_timeOffTypeList = new ArrayList();
    private Collection m_dayTypeList = new ArrayList();
    /**
     * Map from validation key to ValidationRule; rules found here and enabled get a bold label. It
     * stays an empty map when the constructor gets null.
     */
    private Map m_validationRules = new HashMap();


    /**
     * Request type values. They are compared with m_pageType and the rule's request type, and they
     * are also posted back through the REQUEST_TYPE_FN hidden input.
     */
    private static final String RENDER_TIME_OFF_PAGE = "time-off";
    private static final String RENDER_TIME_OFF_WITHDRAW_PAGE = "time-off-withdraw";
    private static final String RENDER_SHIFT_SWAP_PAGE = "shift-swap";
    private static final String RENDER_SHIFT_BID_PAGE = "shift-bid";
    private static final String RENDER_CUSTOM_SHIFT_PAGE = "cust-shift";
    private static final String RENDER_FLEX_TIME_PAGE = "flex-time";
    private static final String RENDER_SHIFT_SWAP_WITHDRAW_PAGE = "shift-swap-withdraw";

    /**
     * Builds the form with no rule, no validation rules and the viewer's time zone. The page type
     * stays "time-off" until a rule is supplied, and setAutoProcessingRule is still needed before
     * rendering.
     */
    public AutoProcessingRulePC(RequestContext context) {
        this(context, null, null, context.getViewingTimeZone());
    }

    public AutoProcessingRulePC(RequestContext context,
                                AutoProcessingRule autoProcessingRule,
                                Map validationRules,
                                TimeZone orgTimeZone) {
        // The superclass must run first, because it provides m_localizer and the context used by
        // every step below.
        super(context);
        m_rmBundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
        rmEjbBundle = m_localizer.getBundle("com.obritix.ejb.rm.l10n.RmEjbBundle");
        // Shared map that supplies the icon and default message for each validation key.
        m_vrMap = ValidationRulesMap.getInstance();

        // Null arguments leave the field defaults in place: no rule and an empty validation rule
        // map.
        if (autoProcessingRule != null) {
            m_autoProcessingRule = autoProcessingRule;
        }

        if (validationRules != null) {
            m_validationRules = validationRules;
        }

        // The time zone is stored before the picker is created, because the picker is built with
        // it.
        m_orgTimeZone = orgTimeZone;
        m_dateRangePC = new DateRangePickerPC(context, DATE_RANGE_FN, m_orgTimeZone);
        m_dateRangePC.getEndDatePickerPC().setIsTimeEnabled(true);
        m_dateRangePC.getStartDatePickerPC().setIsTimeEnabled(true);

        m_requestListPC = new ListContainerPC(context);
        // When a rule is given, its request type chooses the page layout, e.g. a rule of type
        // "flex-time" renders the flex time title and key set.
        setPageType(m_autoProcessingRule != null ? m_autoProcessingRule.getRequestType() : m_pageType);

        setName("autoProcessingRulePC");
        m_orgScopePC = new ListContainerPC(context);

        // Each message is exposed to page script as a string variable named after its bundle key,
        // holding the localized text, so client-side checks can show it.
        String key = "MUST_SPECIFY_ONE_APPROVE_OR_DENY_RULE";
        addJSVariableAsString(key, i18n(m_rmBundle, key));

        key = "MUST_SPECIFY_ONE_APPROVE_OR_DENY_OR_WL_RULE";
        addJSVariableAsString(key, i18n(m_rmBundle, key));

        key = "CANT_DENY_1_AND_APPROVE_OTHERS";
        addJSVariableAsString(key, i18n(m_rmBundle, key));

        key = "CANT_DENY_AND_APPROVE_THE_SAME";
        addJSVariableAsString(key, i18n(m_rmBundle, key));

        key = "MUST_SELECT_ONE_DENY_RULE";
        addJSVariableAsString(key, i18n(m_rmBundle, key));

        key = "MUST_SELECT_ONE_APPROVE_RULE";
        addJSVariableAsString(key, i18n(m_rmBundle, key));

        key = "MUST_SELECT_ONE_WAITLIST_RULE";
        addJSVariableAsString(key, i18n(m_rmBundle, key));

        key = "ORG_RM_FILING_RULE_SUBTYPE_VALIDATION";
        addJSVariableAsString(key, i18n(m_rmBundle, key));

        // jQuery is loaded first, and the time-off auto-processing script is set as the mediator
        // that handles the onChangeAPSection and onChangeAPChoice handlers written into the
        // inputs.
        addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
        setJSMediator(RmJavaScriptFileID.TIME_OFF_AUTO_PROCESSING);
    }

    public void setOrganizationID(ID organizationID) {
        this.organizationID = organizationID;
    }

    /**
     * When validation by time-off type applies, it appends a call such as
     * "autoProcessingRulePC.setEnabledRulesByType('{...}');" after the superclass code. The
     * argument is the JSON map from time-off type to enabled rule keys, wrapped in single quotes.
     * In every other case the superclass code is returned unchanged.
     */
    @Override
    public String getJavaScriptInitCode() {
        if (!needsValidationByTimeOffType()) {
            return super.getJavaScriptInitCode();
        }

        StringBuilder js = new StringBuilder(super.getJavaScriptInitCode());
        String json = String.format("%s.setEnabledRulesByType('%s');", getName(), getEnabledTimeOffRuleKeysJson());
        js.append(json);
        js.append("\n\n");

        return js.toString();
    }

    /**
     * Gson writes the map's Integer keys as JSON strings, so a map {5=[VALIDATION_AVOID_BLACKOUT]}
     * becomes {"5":["VALIDATION_AVOID_BLACKOUT"]}. An empty map becomes {}.
     */
    private String getEnabledTimeOffRuleKeysJson() {
        Gson gson = new Gson();
        return gson.toJson(getEnabledTimeOffRuleKeys());
    }

    /**
     * A loading failure is reported through handleUnableToLoadDataError and replaced by an empty
     * map, so the page still renders without per-type rule data.
     */
    private Map<Integer, List<String>> getEnabledTimeOffRuleKeys() {
        try {
            return ValidationModelHandler.getEnabledTimeOffRuleKeys(organizationID);
        } catch (Exception e) {
            handleUnableToLoadDataError(log, e);
            return Collections.emptyMap();
        }
    }

    public void setPageType(String pageType) {
        this.m_pageType = pageType;
    }
    
    /**
     * Creates the criteria container, with three columns (approve, waitlist, deny) only for a
     * time-off rule while the waitlist feature is on, and two columns otherwise. For example, a
     * "shift-swap" rule gets 2. The page type is not changed here; it comes from the constructor
     * or setPageType.
     */
    public void setAutoProcessingRule(AutoProcessingRule autoProcessingRule) {
        int columnNum = RENDER_TIME_OFF_PAGE.equals(autoProcessingRule.getRequestType())
                        && TORequestUtil.isTOWaitlistFeatureEnabled() ? 3 : 2;
        m_criteriaPC = new ListContainerPC(m_context, columnNum);
        m_criteriaPC.setName("autoprocessingcriteria");
        this.m_autoProcessingRule = autoProcessingRule;
    }

    /**
     * Both type checks are null-safe and read the rule's request type, not m_pageType.
     */
    private boolean isTimeOffType() {
        return m_autoProcessingRule != null
                && RENDER_TIME_OFF_PAGE.equals(m_autoProcessingRule.getRequestType());
    }

    private boolean isFlexTimeType() {
        return m_autoProcessingRule != null
                && RENDER_FLEX_TIME_PAGE.equals(m_autoProcessingRule.getRequestType());
    }

    /**
     * Key-independent variant used for the JavaScript init code: it needs the advanced license and
     * a time-off or flex time rule.
     */
    private boolean needsValidationByTimeOffType() {
        return LicenseUtil.isAdvancedRMLicense() &&
                (isTimeOffType() || isFlexTimeType());
    }

    /**
     * Per-key variant used for labels. On a flex time rule only the keys listed for flex-time auto
     * processing count, while on a time-off rule every key counts.
     */
    private boolean needsValidationByTimeOffType(String vrsKey) {
        return LicenseUtil.isAdvancedRMLicense() &&
                (isTimeOffType() || isTimeOffTypeForFlexPage(vrsKey));
    }

    private boolean isTimeOffTypeForFlexPage(String vrsKey) {
        return isFlexTimeType() && isTimeOffKeyForFlexTimeAutoProcessing(vrsKey);
    }

    /**
     * Linear scan with exact string equality over the key list from RmSetupUtil.
     */
    private boolean isTimeOffKeyForFlexTimeAutoProcessing(String vrsKey) {
        String keys[] = RmSetupUtil.getTimeOffKeysForFlexTimeAutoProcessing();

        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(vrsKey)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The collection is passed unchanged to the activity select. An empty one triggers the warning
     * and disables time-off inputs.
     */
    public void setTimeOffTypeList(Collection timeOffTypeList) {
        this.m_timeOffTypeList = timeOffTypeList;
    }

	/**
	 * The collection is passed unchanged to the day type select in the day-type row.
	 */
	public void setDayTypeList(Collection dayTypeList) {
        this.m_dayTypeList = dayTypeList;
    }

    @Override
    public String getHtmlDisplay() {
        // Three-row table; the org scope, affected-requests and criteria sections are added below
        // in that order.
        setTemplate("<table" + " width=\"" + FORMPC_WIDTH
                    + "\" border=\"0\" cellspacing=\"5\" cellpadding=\"0\"><tr><td>{0}</td></tr><tr><td>{1}</td>"
                    + "</tr><tr><td>{2}</td></tr></table>");

        // Chooses the title key from the page type. Any value not listed, including "time-off",
        // gets the time-off request title.
        if (m_pageType.equals(RENDER_SHIFT_SWAP_PAGE)) {
            m_autoProcessingRuleTitle = "ORG_RM_FILING_RULE_SS_REQUEST_TITLE";
        } else if (m_pageType.equals(RENDER_SHIFT_BID_PAGE)) {
            m_autoProcessingRuleTitle = "ORG_RM_FILING_RULE_SB_REQUEST_TITLE";
        } else if (m_pageType.equals(RENDER_TIME_OFF_WITHDRAW_PAGE)) {
            m_autoProcessingRuleTitle = "ORG_RM_FILING_RULE_APPROVED_TO_WITHDRAW_REQUEST_TITLE";
        } else if (m_pageType.equals(RENDER_CUSTOM_SHIFT_PAGE)) {
            m_autoProcessingRuleTitle = "ORG_RM_FILING_RULE_CS_REQUEST_TITLE";
        } else if (m_pageType.equals(RENDER_FLEX_TIME_PAGE)) {
            m_autoProcessingRuleTitle = "ORG_RM_FILING_RULE_FT_REQUEST_TITLE";
        } else if (m_pageType.equals(RENDER_SHIFT_SWAP_WITHDRAW_PAGE)) {
            m_autoProcessingRuleTitle = "ORG_RM_FILING_RULE_APPROVED_SS_WITHDRAW_REQUEST_TITLE";
        } else {
            m_autoProcessingRuleTitle = "ORG_RM_FILING_RULE_TO_REQUEST_TITLE";
        }

		m_requestListPC.setTitle(i18n(m_rmBundle, m_autoProcessingRuleTitle));

        // Each builder fills its container with rows from the current rule state, so rule changes
        // made before this call show up in the HTML.
        addComponent(getOrgScopeContainer());
        addComponent(getAffectedRequestsContainer());
        addComponent(getCriteriaContainer());

		return super.getHtmlDisplay();
	}

    /**
     * Builds the rows for the request types the rule covers and the day range they apply to. The
     * hidden request type input is attached to the first row, and every layout ends with the dates
     * row, which carries the hidden applied flag. For example, the time-off page gives: activity
     * select, all days, day type, dates.
     */
    private ListContainerPC getAffectedRequestsContainer() {
        m_requestListPC.setWidth(FORMPC_WIDTH);
        m_requestListPC.setWrapperCSSClass(FWRAPPER);
        m_requestListPC.setLastRowType(0);
        m_requestListPC.setHeaderCSSSClass(HEADERCSS);

        // An empty stored day range falls back to all days, so one radio in the group is always
        // checked.
        String dayRangeChoice = m_autoProcessingRule.getDayRange();

        if (StringUtil.isEmpty(dayRangeChoice)) {
            dayRangeChoice = DAYRANGE_ALL_DAYS;
        }

        String rCode;
        String hiddenInput;

        // The rCode passed to getAllOptionRow only chooses the label: "SS" uses the shift-swap
        // label, and every other code uses the generic all-requests label.
        if (m_pageType.equals(RENDER_SHIFT_BID_PAGE)) {
            hiddenInput = HtmlUtil.makeHiddenInput(REQUEST_TYPE_FN, RENDER_SHIFT_BID_PAGE);
            rCode = "SB";
            m_requestListPC.addRowData(hiddenInput + getAllOptionRow(dayRangeChoice, rCode));
        } else if (m_pageType.equals(RENDER_TIME_OFF_PAGE) || m_pageType.equals(RENDER_FLEX_TIME_PAGE)) {
            // Message level 3 is raised when there are no time-off activities. getDisabled also
            // disables inputs in that case, but only on the time-off page.
            if (m_timeOffTypeList.isEmpty()) {
                addPageMessage(3,
                               "WARNING_NO_TO_ACTIVITIES",
                               "com.obritix.web.rm.l10n.RmWebBundle");
            }

            rCode = "TO";
            // Time-off and flex time share this layout, and the hidden input posts whichever of
            // the two page types is active.
            hiddenInput = HtmlUtil.makeHiddenInput(REQUEST_TYPE_FN, m_pageType);
            m_requestListPC.addRowData(hiddenInput + getActivitySelectionRow());
            m_requestListPC.addRowData(getAllOptionRow(dayRangeChoice, rCode));
            m_requestListPC.addRowData(getDayTypeSelectionRow(dayRangeChoice));
        } else if (m_pageType.equals(RENDER_TIME_OFF_WITHDRAW_PAGE)) {
            rCode = "TO_WITHDRAW";
            hiddenInput = HtmlUtil.makeHiddenInput(REQUEST_TYPE_FN, RENDER_TIME_OFF_WITHDRAW_PAGE);
            m_requestListPC.addRowData(hiddenInput + getAllOptionRow(dayRangeChoice, rCode));
            m_requestListPC.addRowData(getDayTypeSelectionRow(dayRangeChoice));
        } else if (m_pageType.equals(RENDER_SHIFT_SWAP_PAGE)) {
            rCode = "SS";
            hiddenInput = HtmlUtil.makeHiddenInput(REQUEST_TYPE_FN, RENDER_SHIFT_SWAP_PAGE);
            m_requestListPC.addRowData(hiddenInput + getAllOptionRow(dayRangeChoice, rCode));
        } else if (m_pageType.equals(RENDER_SHIFT_SWAP_WITHDRAW_PAGE)) {
            // Shift swap withdrawal reuses the "SS" code, so it shows the same all-days label as
            // shift swap.
            rCode = "SS";
            hiddenInput = HtmlUtil.makeHiddenInput(REQUEST_TYPE_FN, RENDER_SHIFT_SWAP_WITHDRAW_PAGE);
            m_requestListPC.addRowData(hiddenInput + getAllOptionRow(dayRangeChoice, rCode));
        } else if (m_pageType.equals(RENDER_CUSTOM_SHIFT_PAGE)) {
            // Custom shift first lists the four subtype checkboxes seeded from the rule's subtype
            // flags, then a bold "requested dates" heading, then the all-days row.
            hiddenInput = HtmlUtil.makeHiddenInput(REQUEST_TYPE_FN, RENDER_CUSTOM_SHIFT_PAGE);
            m_requestListPC.addRowData(hiddenInput +
                                       RmSetupUtil.geCustomShiftCheckboxesRow(m_rmBundle,
                                                                              m_localizer,
                                                                              m_autoProcessingRule.
                                                                                      getRequestSubTypeRegNewShift(),
                                                                              m_autoProcessingRule.
                                                                                      getRequestSubTypeRegShiftChange(),
                                                                              m_autoProcessingRule.
                                                                                      getRequestSubTypeOTNewShift(),
                                                                              m_autoProcessingRule.
                                                                                      getRequestSubTypeOTShiftChange()));
            m_requestListPC.addRowData("<b>"
                                       + i18n(m_rmBundle, "ORG_RM_FILING_RULE_REQUESTED_DATES")
                                       + "</b>");
            rCode = "CS";
            m_requestListPC.addRowData(getAllOptionRow(dayRangeChoice, rCode));
        }

        // The applied flag travels as the literal "true" or "false" in a hidden input.
        String hiddenApplInput = HtmlUtil.makeHiddenInput(APPLIED_FN, getApplied());
        m_requestListPC.addRowData(hiddenApplInput + getDayRangeRow(dayRangeChoice));

        return m_requestListPC;
    }

    /**
     * Builds the criteria grid. Rows "1" to "4" hold the action checkboxes and their
     * no/yes/violation radios, and row "5"+i holds the checkboxes for the i-th validation key.
     * Flex time and swap-withdraw pages also get header rows with ids 999 to 1002. The waitlist
     * cells appear only for time-off rules while the waitlist feature is on, which matches the
     * three columns chosen in setAutoProcessingRule.
     */
    private ListContainerPC getCriteriaContainer() {
        String offset = "&nbsp;&nbsp;&nbsp;&nbsp;";

        // These flags come from the rule's request type, while the key list below comes from
        // m_pageType.
        boolean isTimeOff = RENDER_TIME_OFF_PAGE.equals(m_autoProcessingRule.getRequestType());
        boolean isFlexTime = RENDER_FLEX_TIME_PAGE.equals(m_autoProcessingRule.getRequestType());
        boolean isShiftSwapWithdraw = RENDER_SHIFT_SWAP_WITHDRAW_PAGE.equals(m_autoProcessingRule.getRequestType());
        boolean isWaitlistEnabled = TORequestUtil.isTOWaitlistFeatureEnabled();

        m_criteriaPC.setTitle(i18n(m_rmBundle, "ORG_RM_AUTO_PROCESSING_CRITERIA_TITLE"));
        m_criteriaPC.setWidth(FORMPC_WIDTH);
        m_criteriaPC.setWrapperCSSClass(FWRAPPER);
        m_criteriaPC.setLastRowType(0);
        m_criteriaPC.setHeaderCSSSClass(HEADERCSS);

        String[] keys = getValidationKeys();

        // Row "1": the approve, waitlist and deny checkboxes. Toggling one calls onChangeAPSection
        // with its radio group and the names of every checkbox in that column.
        DefaultMultiColumnNodeData mcnData = new DefaultMultiColumnNodeData("1");
        m_criteriaPC.addRowData(mcnData);

        // The flag getters return "true" or "false" strings, so these comparisons turn them back
        // into booleans.
        boolean approvedFlag = getApprovedFlag().equals("true");
        boolean deniedFlag = getDeniedFlag().equals("true");
        boolean waitlistFlag = getWaitlistFlag().equals("true");

        mcnData.add(HtmlChoiceInput.makeChkBoxInput(APPROVED_FLAG_FN,
                "true",
                getApprovedFlagLabel(),
                approvedFlag,
                getDisabled(),
                getOnChangeSectionFld(APPROVE_CHOICE_FN, "approve", keys)));

        // The waitlist column only ever lists the two waitlist keys, whatever the page's key set
        // is.
        if (isTimeOff && isWaitlistEnabled) {
            mcnData.add(HtmlChoiceInput.makeChkBoxInput(WAITLIST_FLAG_FN,
                    "true",
                    getWaitlistFlagLabel(),
                    waitlistFlag,
                    getDisabled(),
                    getOnChangeSectionFld(WAITLIST_CHOICE_FN, "waitlist", TO_WAITLIST_VALIDATION_KEYS)));
        }

        mcnData.add(HtmlChoiceInput.makeChkBoxInput(DENIED_FLAG_FN,
                "true",
                getDeniedFlagLabel(),
                deniedFlag,
                getDisabled(),
                getOnChangeSectionFld(DENY_CHOICE_FN, "deny", keys)));

        // Row "2": the "no" radios. Each one is disabled when its column's flag is unchecked or
        // the whole form is disabled. It passes true as the first onChangeAPChoice argument,
        // because disableOnFalse is false.
        mcnData = new DefaultMultiColumnNodeData("2");
        m_criteriaPC.addRowData(mcnData);
        mcnData.add(offset +
                    HtmlChoiceInput.makeRadioInput(APPROVE_CHOICE_FN,
                            APPROVAL_DENIAL_TYPE_NO,
                            " ",
                            getApproveChoice().equals(APPROVAL_DENIAL_TYPE_NO),
                            !approvedFlag || getDisabled(),
                            getOnChangeChoiceFld("approve", keys, false)) +
                    getApproveChoiceNoLabel());

        if (isTimeOff && isWaitlistEnabled) {
            mcnData.add(offset +
                    HtmlChoiceInput.makeRadioInput(WAITLIST_CHOICE_FN,
                            APPROVAL_DENIAL_TYPE_NO,
                            " ",
                            getWaitlistChoice().equals(APPROVAL_DENIAL_TYPE_NO),
                            !waitlistFlag || getDisabled(),
                            getOnChangeChoiceFld("waitlist", TO_WAITLIST_VALIDATION_KEYS, false)) +
                    getWaitlistChoiceNoLabel());
        }

        mcnData.add(offset +
                    HtmlChoiceInput.makeRadioInput(DENY_CHOICE_FN,
                            APPROVAL_DENIAL_TYPE_NO,
                            "",
                            getDenyChoice().equals(APPROVAL_DENIAL_TYPE_NO),
                            !deniedFlag || getDisabled(),
                            getOnChangeChoiceFld("deny", keys, false)) +
                    getDenyChoiceNoLabel());

        // Row "3": the "yes" radios, wired the same way as the "no" row.
        mcnData = new DefaultMultiColumnNodeData("3");
        m_criteriaPC.addRowData(mcnData);

        mcnData.add(offset +
                    HtmlChoiceInput.makeRadioInput(APPROVE_CHOICE_FN,
                            APPROVAL_DENIAL_TYPE_YES,
                            " ",
                            getApproveChoice().equals(APPROVAL_DENIAL_TYPE_YES),
                            !approvedFlag || getDisabled(),
                            getOnChangeChoiceFld("approve", keys, false)) +
                    getApproveChoiceYesLabel());

        if (isTimeOff && isWaitlistEnabled) {
            mcnData.add(offset +
                    HtmlChoiceInput.makeRadioInput(WAITLIST_CHOICE_FN,
                            APPROVAL_DENIAL_TYPE_YES,
                            " ",
                            getWaitlistChoice().equals(APPROVAL_DENIAL_TYPE_YES),
                            !waitlistFlag || getDisabled(),
                            getOnChangeChoiceFld("waitlist", TO_WAITLIST_VALIDATION_KEYS, false)) +
                    getWaitlistChoiceYesLabel());
        }

        mcnData.add(offset +
                    HtmlChoiceInput.makeRadioInput(DENY_CHOICE_FN,
                            APPROVAL_DENIAL_TYPE_YES,
                            " ",
                            getDenyChoice().equals(APPROVAL_DENIAL_TYPE_YES),
                            !deniedFlag || getDisabled(),
                            getOnChangeChoiceFld("deny", keys, false)) +
                    getDenyChoiceYesLabel());

        // A column's validation checkboxes are active only when its choice is "violation"; these
        // values also check the row "4" radios.
        boolean approvalValidation = getApproveChoice().equals(APPROVAL_DENIAL_TYPE_VIOLATION);
        boolean denialValidation = getDenyChoice().equals(APPROVAL_DENIAL_TYPE_VIOLATION);
        boolean waitlistValidation = getWaitlistChoice().equals(APPROVAL_DENIAL_TYPE_VIOLATION);

        // Row "4": the "violation" radios pass disableOnFalse = true. For example,
        // getOnChangeChoiceFld("deny", {"VALIDATION_SB_COMPLY_HRS"}, true) gives
        // "onChangeAPChoice(this, false, ['_denyValidationSbComplyHrs']); onFormChange(this);".
        mcnData = new DefaultMultiColumnNodeData("4");
        m_criteriaPC.addRowData(mcnData);

        mcnData.add(offset +
                    HtmlChoiceInput.makeRadioInput(APPROVE_CHOICE_FN,
                            APPROVAL_DENIAL_TYPE_VIOLATION,
                            " ",
                            approvalValidation,
                            !approvedFlag || getDisabled(),
                            getOnChangeChoiceFld("approve", keys, true)) +
                    getApproveChoiceViolationLabel());

        if (isTimeOff && isWaitlistEnabled) {
            mcnData.add(offset +
                    HtmlChoiceInput.makeRadioInput(WAITLIST_CHOICE_FN,
                            APPROVAL_DENIAL_TYPE_VIOLATION,
                            " ",
                            waitlistValidation,
                            !waitlistFlag || getDisabled(),
                            getOnChangeChoiceFld("waitlist", TO_WAITLIST_VALIDATION_KEYS, true)) +
                    getWaitlistChoiceViolationLabel());
        }

        mcnData.add(offset +
                    HtmlChoiceInput.makeRadioInput(DENY_CHOICE_FN,
                            APPROVAL_DENIAL_TYPE_VIOLATION,
                            " ",
                            denialValidation,
                            !deniedFlag || getDisabled(),
                            getOnChangeChoiceFld("deny", keys, true)) +
                    getDenyChoiceViolationLabel());

        // One row per key, with ids starting at 5, so the third key (i = 2) lands in row "7".
        // Header rows for flex time or swap withdrawal are inserted just before the key that
        // starts their group.
        int l = keys.length;

        for (int i = 0; i < l; i++) {
            String key = keys[i];

            addSpecialHeaderRowsIfNeeded(isFlexTime, isShiftSwapWithdraw, offset, key);

            mcnData = new DefaultMultiColumnNodeData(Integer.toString(5 + i));
            m_criteriaPC.addRowData(mcnData);

            // A checkbox is enabled only when its column flag is on and its choice is "violation".
            // Otherwise the checkbox is disabled, though it keeps its stored checked state.
            mcnData.add(getCheckBoxHtml("approve",
                                        key,
                                        !approvedFlag || !approvalValidation,
                                        offset));

            // Only the two waitlist keys get a waitlist checkbox. Every other key gets a blank
            // cell of the same table shape so the deny checkbox stays in the third column.
            if (isTimeOff && isWaitlistEnabled) {
                if (key.equals("VALIDATION_AVAILABLE_TO_HRS")
                        || key.equals("VALIDATION_AVOID_BLACKOUT")) {
                    mcnData.add(getCheckBoxHtml("waitlist",
                                                key,
                                                !waitlistFlag || !waitlistValidation,
                                                offset));
                } else {
                    String emptySlotHtml = "<table><tr><td>&nbsp;&nbsp;&nbsp;&nbsp;</td><td class=\"formRowLightNoBorderBottom\">"
                        + "&nbsp;" + "</td></tr></table>";
                    mcnData.add(emptySlotHtml);
                }
            }

            // The deny checkbox is added last, so it lines up under the deny header in every
            // layout.
            mcnData.add(getCheckBoxHtml("deny",
                                        key,
                                        !deniedFlag || !denialValidation,
                                        offset));
        }

        return m_criteriaPC;
    }

    /**
     * Adds group headers to the criteria grid. On flex time, a header goes before
     * VALIDATION_FT_MAX_DURATION (id 999) and a spacer plus header before
     * VALIDATION_AVAILABLE_TO_HRS (ids 1001 and 1002). Shift swap withdrawal does the same around
     * its first key and VALIDATION_SS_SAME_CALL_CENTER. No other page type gets headers.
     */
    private void addSpecialHeaderRowsIfNeeded(boolean isFlexTime, boolean isShiftSwapWithdraw, String offset,
            String key) {
        if (isFlexTime) {
            if (key.equals("VALIDATION_FT_MAX_DURATION")) {
                String headerText = i18n(m_rmBundle, "ORG_RM_AUTO_PROCESSING_HEADER_FLEX_TIME_VALS");
                addValidationHeaderRow(headerText, offset, 999, false);
            }
            else if (key.equals("VALIDATION_AVAILABLE_TO_HRS")) {
                String headerText = i18n(m_rmBundle, "ORG_RM_AUTO_PROCESSING_HEADER_TIME_OFF_VALS");
                addValidationHeaderRow(headerText, offset, 1001, true);
            }
        }
        else if (isShiftSwapWithdraw) {
            if (key.equals("VALIDATION_APPROVED_SS_WITHDRAW_COMPLY_FILINGRULE")) {
                String headerText = i18n(m_rmBundle, "ORG_RM_AUTO_PROCESSING_HEADER_SSW_VALS");
                addValidationHeaderRow(headerText, offset, 999, false);
            }
            else if (key.equals("VALIDATION_SS_SAME_CALL_CENTER")) {
                String headerText = i18n(m_rmBundle, "ORG_RM_AUTO_PROCESSING_HEADER_SS_VALS");
                addValidationHeaderRow(headerText, offset, 1001, true);
            }
        }
    }

    /**
     * The post-increment gives the spacer the passed id and the header the next one, e.g. 1001
     * gives a spacer "1001" and a header "1002". Without a spacer, the header uses the id as
     * passed.
     */
    private void addValidationHeaderRow(String headerText, String offset, int id, boolean addSpacerRow) {
        if( addSpacerRow ) {
            DefaultMultiColumnNodeData mcnData = new DefaultMultiColumnNodeData(Integer.toString(id++));
            m_criteriaPC.addRowData(mcnData);
            mcnData.add("&nbsp;");
            mcnData.add("&nbsp;");
        }

        DefaultMultiColumnNodeData mcnData = new DefaultMultiColumnNodeData(Integer.toString(id));
        m_criteriaPC.addRowData(mcnData);
        String formattedHeader = formatHeaderText(headerText, offset);
        // The same header text is added twice, filling the first two cells of the row.
        mcnData.add(formattedHeader);
        mcnData.add(formattedHeader);
    }

    /**
     * Wraps the text in the same indent-plus-styled-cell table used by the checkboxes, so headers
     * line up with the key labels.
     */
    private String formatHeaderText(String headerText, String offset) {
        return "<table><tr><td>" + offset + "</td><td class=\"formRowLightNoBorderBottom\">" + headerText
                + "</td></tr></table>";
    }

    /**
     * The field name comes from getValidationName, so it matches what extractParameters and the
     * section/choice handlers look for. The checked state is read from the rule's stored
     * validations, and the page-wide disabled state always overrides the column state.
     */
    private String getCheckBoxHtml(String prefix, String key, boolean isDisabled, String offset) {
        String checkBoxHtml = HtmlChoiceInput.makeChkBoxInput(getValidationName(prefix, key),
                "true",
                getValidationLabel(key),
                getValidationValue(prefix, key),
                isDisabled || getDisabled(),
                "onFormChange(this);");

        return "<table><tr><td>" + offset + "</td><td class=\"formRowLightNoBorderBottom\">" + checkBoxHtml
                + "</td></tr></table>";
    }

    /**
     * An empty or null stored scope is shown as sub-orgs with override allowed, so the group
     * always has one checked radio.
     */
    public String getOrgScope() {
        String scope = m_autoProcessingRule.getOrgScope();

        if (scope == null || scope.length() == 0) {
            return RADIO_SCOPE_SUB_ORGS_ALLOW_OVERRIDE;
        } else {
            return scope;
        }
    }

    public void setOrgScope(String orgScope) {
        m_autoProcessingRule.setOrgScope(orgScope);
    }

    /**
     * Builds three radios in one group. Exactly one matches getOrgScope(), and none of them is
     * ever disabled, even when the rest of the form is.
     */
    private ListContainerPC getOrgScopeContainer() {
        m_orgScopePC.setTitle(i18n(m_rmBundle, "LABEL_APPLY_SUB_ORG"));
        m_orgScopePC.setWidth(FORMPC_WIDTH);
        m_orgScopePC.setWrapperCSSClass(FWRAPPER);
        m_orgScopePC.setLastRowType(0);
        m_orgScopePC.setHeaderCSSSClass(HEADERCSS);

        String selectedChoice = getOrgScope();

        m_orgScopePC.addRowData(getApplyToThisOrgOnlyRow(selectedChoice));
        m_orgScopePC.addRowData(getApplyToSubOrgsNoOverrideRow(selectedChoice));
        m_orgScopePC.addRowData(getApplyToSubOrgsAllowOverrideRow(selectedChoice));

        return m_orgScopePC;
    }

    /**
     * The three scope rows differ only in radio value and label key; each calls onFormChange when
     * changed.
     */
    private String getApplyToThisOrgOnlyRow(String selectedChoice) {
        String rowLabel = m_localizer.i18n(m_rmBundle, "LABEL_APPLY_THIS_ORG");

        return HtmlChoiceInput.makeRadioInput(ORG_SCOPE_FN,
                RADIO_SCOPE_THIS_ORG_ONLY,
                "",
                selectedChoice.equals(RADIO_SCOPE_THIS_ORG_ONLY),
                false,
                "onFormChange(this);")+ rowLabel;
    }

    private String getApplyToSubOrgsNoOverrideRow(String selectedChoice) {
        String rowLabel = m_localizer.i18n(m_rmBundle, "LABEL_APPLY_SUB_ORG_NO_OVERRIDE");

        return HtmlChoiceInput.makeRadioInput(ORG_SCOPE_FN,
                RADIO_SCOPE_SUB_ORGS_NO_OVERRIDE,
                "",
                selectedChoice.equals(RADIO_SCOPE_SUB_ORGS_NO_OVERRIDE),
                false,
                "onFormChange(this);")+ rowLabel;
    }

    private String getApplyToSubOrgsAllowOverrideRow(String selectedChoice) {
        String rowLabel = m_localizer.i18n(m_rmBundle, "LABEL_APPLY_SUB_ORG_OVERRIDE");

        return HtmlChoiceInput.makeRadioInput(ORG_SCOPE_FN,
                RADIO_SCOPE_SUB_ORGS_ALLOW_OVERRIDE,
                "",
                selectedChoice.equals(RADIO_SCOPE_SUB_ORGS_ALLOW_OVERRIDE),
                false,
                "onFormChange(this);")+ rowLabel;
    }
    
	/**
	 * Any page type not listed, including "shift-swap", falls through to the shift-swap keys. The
	 * order of the returned array sets the order of the criteria rows.
	 */
	private String[] getValidationKeys() {
        if (m_pageType.equals(RENDER_SHIFT_BID_PAGE)) {
            return SB_VALIDATION_KEYS;
		}
        else if (m_pageType.equals(RENDER_TIME_OFF_PAGE)) {
            return TO_VALIDATION_KEYS;
        }
        else if (m_pageType.equals(RENDER_TIME_OFF_WITHDRAW_PAGE)) {
            return TO_WITHDRAW_VALIDATION_KEYS;
        }
        else if (m_pageType.equals(RENDER_CUSTOM_SHIFT_PAGE)) {
            return CS_VALIDATION_KEYS;
        }
        else if (m_pageType.equals(RENDER_FLEX_TIME_PAGE)) {
            return FT_VALIDATION_KEYS;
        }
        else if (m_pageType.equals(RENDER_SHIFT_SWAP_WITHDRAW_PAGE)) {
            return SSW_VALIDATION_KEYS;
        }
        else {
            return SS_VALIDATION_KEYS;
        }
    }

    /**
     * Builds the all-days radio. The label comes from the web bundle for "SS" and from the EJB
     * bundle for every other code, e.g. "CS" or "TO".
     */
    private String getAllOptionRow(String dayRangeChoice, String rCode) {
        String key;

        if (rCode.equals("SS")) {
            key = i18n(m_rmBundle, "ORG_RM_FILING_RULE_SS_ALL_LABEL");
        } else {
            key = i18n(rmEjbBundle, "ORG_RM_FILING_RULE_LIST_ALL_REQUESTS_LABEL");
        }

        return HtmlChoiceInput.makeRadioInput(DAY_RANGE_FN,
                DAYRANGE_ALL_DAYS,
                " ",
                dayRangeChoice.equals(DAYRANGE_ALL_DAYS),
                getDisabled(),
                "onFormChange(this);") + key;
    }

    /**
     * The activity select preselects the stored activity id, or "" when there is none. It is then
     * inserted as argument {0} of the localized label.
     */
    private String getActivitySelectionRow() {
        ID id = m_autoProcessingRule != null ? m_autoProcessingRule.getActivityId() : null;
        String activityIdString = id != null ? id.toString() : "";

        String selectInput = HtmlUtil.makeSelectInput(TIME_OFF_ACTIVITY_ID_FN,
                                                      activityIdString,
                                                      "onFormChange(this);",
                                                      m_timeOffTypeList);
        Object[] args = {selectInput};
        return m_localizer.i18n(m_rmBundle, "ORG_RM_FILING_RULE_LIST_TO_TYPE_LABEL", args);
    }

    /**
     * A missing day type becomes "" so the select preselects nothing. The select is placed inside
     * the label, after the day-type radio.
     */
    private String getDayTypeSelectionRow(String dayRangeChoice) {
        String dayType = m_autoProcessingRule.getDayType() == null ? "" : m_autoProcessingRule.getDayType();
        String selectInput = HtmlUtil.makeSelectInput(DAY_TYPES_FN,
                                                      dayType,
                                                      "onFormChange(this);",
                                                      m_dayTypeList);

        Object[] args = {selectInput};
        String dayTypeLabel = m_localizer.i18n(rmEjbBundle, "ORG_RM_FILING_RULE_LIST_FOR_DAYS_LABEL", args);

        return HtmlChoiceInput.makeRadioInput(DAY_RANGE_FN,
                DAYRANGE_DAY_TYPE,
                " ",
                dayRangeChoice.equals(DAYRANGE_DAY_TYPE),
                getDisabled(),
                "onFormChange(this);") + dayTypeLabel;
	}

    /**
     * The date picker markup is passed as argument {0} of the "from date" label and placed after
     * the dates radio.
     */
    private String getDayRangeRow(String dayRangeChoice) {
		Object[] args = { getDateRangeUI() };
		String rangeLabel = m_localizer.i18n(rmEjbBundle, "ORG_RM_FILING_RULE_LIST_FROM_DATE_LABEL", args);

		return HtmlChoiceInput.makeRadioInput(DAY_RANGE_FN,
                                              DAYRANGE_DATES,
                                              " ",
                                              dayRangeChoice.equals(DAYRANGE_DATES),
                                              getDisabled(),
                                              "onFormChange(this);") +
            rangeLabel;
	}

    /**
     * Loads the rule's dates into the picker in the organization time zone. A missing start
     * defaults to the current day. A missing end defaults to one day later, and adding to
     * DAY_OF_MONTH rolls over month ends, e.g. the 31st becomes the 1st of the next month.
     */
    private String getDateRangeUI() {
        Calendar aStartCal = Calendar.getInstance(m_orgTimeZone, m_locale);
        Date startDate = m_autoProcessingRule != null ? m_autoProcessingRule.getStartDate() : null;
        if (startDate != null) {
            aStartCal.setTime(startDate);
        }
        LocalDate startLdt = new LocalDate(aStartCal);
        m_dateRangePC.getStartDatePickerPC().setDate(startLdt);

        Calendar aEndCal = Calendar.getInstance(m_orgTimeZone, m_locale);
        Date endDate = m_autoProcessingRule != null ? m_autoProcessingRule.getEndDate() : null;
        if (endDate != null) {
            aEndCal.setTime(endDate);
        } else {
            aEndCal.add(Calendar.DAY_OF_MONTH, 1);
        }
        LocalDate endLdt = new LocalDate(aEndCal);
        m_dateRangePC.getEndDatePickerPC().setDate(endLdt);

        // initForDisplay runs after both dates are set and before toString, which returns the
        // picker's markup.
        m_dateRangePC.initForDisplay();
        return m_dateRangePC.toString();
    }

    @Override
    public boolean extractParameters(HttpServletRequest request) {
		m_autoProcessingRule.setApproval(false);
		m_autoProcessingRule.setDenial(false);
        m_autoProcessingRule.setWaitlist(false);

		boolean results = super.extractParameters(request);

        // Parameters are probed for all seven key sets, not only the current page's, and each
        // posted box adds one AutoProcessingValidation.
        ArrayList validations = new ArrayList(10);

        for (int j = 0; j < 7; j++) { // one pass per validation key set
            String keys[];
            switch (j) {
            case 0:
                keys = SS_VALIDATION_KEYS;
                break;
            case 1:
                keys = TO_VALIDATION_KEYS;
                break;
            case 2:
                keys = SB_VALIDATION_KEYS;
                break;
            case 3:
                keys = TO_WITHDRAW_VALIDATION_KEYS;
                break;
            case 4:
                keys = FT_VALIDATION_KEYS_WITHOUT_TIME_OFF;
                break;
            case 5:
                keys = SSW_VALIDATION_KEYS_WITHOUT_SHIFT_SWAP;
                break;
            default:
                keys = CS_VALIDATION_KEYS;
                break;
            }

            for (int i = 0, l = keys.length; i < l; i++) {
                String key = keys[i];

			    // Only the presence of the parameter counts; its value is ignored. The name must
			    // match getValidationName exactly, e.g. "_approveValidationSbComplyHoo".
			    String param = getValidationName("approve", key);

                if (request.getParameter(param) != null) {
                    AutoProcessingValidation apv = new AutoProcessingValidation();
                    apv.setApprovalFlag(AutoProcessingValidation.APPROVALSTATUS_APPROVE);
                    apv.setBundleKey(key);
                    validations.add(apv);
                }

			    param = getValidationName("deny", key);

                if (request.getParameter(param) != null) {
                    AutoProcessingValidation apv = new AutoProcessingValidation();
                    apv.setApprovalFlag(AutoProcessingValidation.APPROVALSTATUS_DENY);
                    apv.setBundleKey(key);
                    validations.add(apv);
                }

                param = getValidationName("waitlist", key);

                if (request.getParameter(param) != null) {
                    AutoProcessingValidation apv = new AutoProcessingValidation();
                    apv.setApprovalFlag(AutoProcessingValidation.APPROVALSTATUS_WAITLIST);
                    apv.setBundleKey(key);
                    validations.add(apv);
                }
            }
        }

        // The rule's validation list is replaced only when at least one box was posted. With none
        // posted, the list the rule already had stays in place.
        if (!validations.isEmpty()) {
			m_autoProcessingRule.setAutoProcessingValidations(validations);
		}

        return results;
	}

    /**
     * Builds the checkbox label for a key. An unknown key shows its raw name, and a known key
     * shows its icon plus label. Keys subject to validation by time-off type are wrapped in a span
     * named after the key; otherwise the label is bold when the rule is enabled.
     */
    private String getValidationLabel(String vrsKey) {
        ValidationResources vrs = m_vrMap.getValResource(vrsKey);

        if (vrs == null) {
            return vrsKey;
        }

        String label = getLabel(vrs, vrsKey);
        String img = HtmlUtil.imageTag(vrs.getIconPath(m_localizer));

        if (needsValidationByTimeOffType(vrsKey)) {
           return String.format("%s <span name='%s', class='validationrule-name' >%s</span>", img, vrsKey, label);
        } else if (isRuleEnabled(vrsKey)) {
            return String.format("<b>%s %s</b>", img, label);
        }

        return img + " " + label;
    }
    
    /**
     * A key missing from the map, or a non-enabled rule, gives false.
     */
    private boolean isRuleEnabled(String vrsKey){
    	if(m_validationRules !=null){
    		ValidationRule val = (ValidationRule) m_validationRules.get(vrsKey);
			return val != null && val.isEnabled();
    	}
    	return false;
    }

    /**
     * A key-specific message from getRuleString takes priority, and otherwise the validation
     * resource's own message is used.
     */
    private String getLabel(ValidationResources vrs, String vrsKey) {
        String label = getRuleString(vrsKey);

        if (label != null) {
            return label;
        } else {
            return vrs.getMessage(m_localizer);
        }
    }

    /**
     * Maps selected keys to message keys in the web bundle and returns null for all others, so
     * getLabel then uses the default message. Most targets are the key plus "_JS_MSG", but not
     * all: VALIDATION_FT_MUST_OCCUR_ASAP maps to an "_ERR" key, and some map to a differently
     * named key.
     */
    private String getRuleString(String key) { 
        String ruleStr = null; 
 
        if(key.equals("VALIDATION_PSS_MIN_SHIFT_SWAP_DURATION")) { 
            ruleStr = i18n(m_rmBundle, "VALIDATION_PSS_MIN_SHIFT_SWAP_DURATION_JS_MSG"); 
        } 
        else if(key.equals("VALIDATION_PSS_MIN_REMAINING_SHIFT_DURATION")) { 
            ruleStr = i18n(m_rmBundle, "VALIDATION_PSS_MIN_REMAINING_SHIFT_DURATION_JS_MSG"); 
        } 
        else if(key.equals("VALIDATION_PSS_MAX_SWAP_DURATION_PER_DAY")) { 
            ruleStr = i18n(m_rmBundle, "VALIDATION_PSS_MAX_SWAP_DURATION_PER_DAY_JS_MSG");
        } 
        else if(key.equals("VALIDATION_PSS_NON_SWAPPABLE_ACTIVITIES")) { 
            ruleStr = i18n(m_rmBundle, "VALIDATION_PSS_NON_SWAPPABLE_ACTIVITIES_JS_MSG"); 
        } 
        else if(key.equals("VALIDATION_PSS_SHIFT_GAP_CONDITIONS")) { 
            ruleStr = i18n(m_rmBundle, "VALIDATION_PSS_SHIFT_GAP_CONDITIONS_JS_MSG"); 
        } 
        else if(key.equals("VALIDATION_PSS_MAX_ALLOWABLE_OVERLAP")) { 
            ruleStr = i18n(m_rmBundle, "VALIDATION_PSS_MAX_ALLOWABLE_OVERLAP_JS_MSG");
        } 
        else if(key.equals("VALIDATION_PSS_MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT")) { 
            ruleStr = i18n(m_rmBundle, "VALIDATION_PSS_MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT_JS_MSG"); 
        } 
        else if(key.equals("VALIDATION_SS_MAX_HOURS_ALTERNATE_MAX_HOURS_PER_DAY")) { 
            ruleStr = i18n(m_rmBundle, "VALIDATION_SS_MAX_HOURS_AND_ALTERNATE_HOURS_PER_DAY_JS_MSG"); 
        } 
        else if(key.equals("VALIDATION_REQ_MIN_DURATION")) {
            ruleStr = i18n(m_rmBundle, "VALIDATION_REQ_MIN_DURATION_JS_MSG");
        }
        else if(key.equals("VALIDATION_REQ_MAX_DURATION")){
            ruleStr = i18n(m_rmBundle, "VALIDATION_REQ_MAX_DURATION_JS_MSG");
        }
        else if(key.equals("VALIDATION_AVOID_CAL_EVENTS")){
            ruleStr = i18n(m_rmBundle, "VALIDATION_AVOID_CAL_EVENTS_JS_MSG");
        }
        else if(key.equals("VALIDATION_CS_MAX_SHIFT_DURATION_PER_DAY")){
            ruleStr = i18n(m_rmBundle, "VALIDATION_CS_MAX_SHIFT_DURATION_PER_DAY_JS_MSG");
        }
        else if(key.equals("VALIDATION_CS_MIN_SHIFT_DURATION_PER_DAY")){
            ruleStr = i18n(m_rmBundle, "VALIDATION_CS_MIN_SHIFT_DURATION_PER_DAY_JS_MSG");
        }
        else if(key.equals("VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS")){
        	ruleStr = i18n(m_rmBundle, "VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS_JS_MSG");
        }
        else if(key.equals("VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE")){
        	ruleStr = i18n(m_rmBundle, "VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE_JS_MSG");
        }
        else if(key.equals("VALIDATION_FT_MAX_DURATION")){
            ruleStr = i18n(m_rmBundle, "VALIDATION_FT_MAX_DURATION_JS_MSG");
        }
        else if(key.equals("VALIDATION_FT_MIN_DURATION")){
            ruleStr = i18n(m_rmBundle, "VALIDATION_FT_MIN_DURATION_JS_MSG");
        }
        else if(key.equals("VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_REQUEST")){
            ruleStr = i18n(m_rmBundle, "VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_REQUEST_JS_MSG");
        }
        else if(key.equals("VALIDATION_FT_MAX_NUMBER_FLEX_REQ_PER_PERIOD")){
            ruleStr = i18n(m_rmBundle, "VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_PERIOD_JS_MSG");
        }
        else if(key.equals("VALIDATION_FT_MUST_OCCUR_ASAP")){
            ruleStr = i18n(m_rmBundle, "VALIDATION_FT_MUST_OCCUR_ASAP_ERR");
        }
        else if(key.equals("VALIDATION_FT_AVOID_SCHEDULED_CALENDAR_EVENTS")){
            ruleStr = i18n(m_rmBundle, "VALIDATION_FT_AVOID_SCHEDULED_CALENDAR_EVENTS_JS_MSG");
        }
        else if(key.equals("VALIDATION_FT_MAX_SHIFT_DURATION")){
                ruleStr = i18n(m_rmBundle, "VALIDATION_FT_MAX_SHIFT_DURATION_JS_MSG");
        }
        else if(key.equals("VALIDATION_SS_MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD")){
            ruleStr = i18n(m_rmBundle, "VALIDATION_SS_MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD_JS_MSG");
        }
        else if(key.equals("VALIDATION_SS_MAX_APPROVED_SWAP_PER_SHIFT")){
            ruleStr = i18n(m_rmBundle, "VALIDATION_SS_MAX_APPROVED_SWAP_PER_SHIFT_JS_MSG");
        }
        return ruleStr; 
    }
    
    // Builds the field name "_" + prefix + key in camel case, e.g. "VALIDATION_SB_COMPLY_HRS" -> "_approveValidationSbComplyHrs".
    private String getValidationName(String prefix, String vrsKey) {
        // j is 0 at the start and after each underscore, so the next letter is uppercased, and it
        // is 1 inside a word, where letters are lowercased. Underscores are dropped, and repeated
        // underscores add nothing. For example, prefix "deny" with "VALIDATION_AVOID_BLACKOUT"
        // gives "_denyValidationAvoidBlackout".
        StringBuffer sb = new StringBuffer(32);
        sb.append("_");
        sb.append(prefix);

        for (int i = 0, l = vrsKey.length(), j = 0; i < l; i++) {
			char c = vrsKey.charAt(i);

            if (c == '_') {
                j = 0;
			} else if (j == 0) {
                sb.append(Character.toUpperCase(c));
                j = 1;
			} else {
				sb.append(Character.toLowerCase(c));
      		}
        }
    
        return sb.toString();
	}

    /**
     * Scans the stored validations for one with the same key and the action that matches the
     * prefix. An empty or null list, or an unknown prefix, gives false.
     */
    private boolean getValidationValue(String prefix, String vrsKey) {
        Collection validations = m_autoProcessingRule.getAutoProcessingValidations();

        if (validations == null || validations.isEmpty()) {
			return false;
		}

        Iterator itr = validations.iterator();

        if (prefix.equals("approve")) {
            while (itr.hasNext()) {
                AutoProcessingValidation apv = (AutoProcessingValidation)itr.next();

                if (apv.isApprove() && apv.getBundleKey().equals(vrsKey)) {
                    return true;
                }
            }
        } else if (prefix.equals("deny")) {
            while (itr.hasNext()) {
                AutoProcessingValidation apv = (AutoProcessingValidation)itr.next();

                if (apv.isDeny() && apv.getBundleKey().equals(vrsKey)) {
                    return true;
                }
            }
        } else if (prefix.equals("waitlist")) {
            while (itr.hasNext()) {
                AutoProcessingValidation apv = (AutoProcessingValidation)itr.next();

                if (apv.isWailist() && apv.getBundleKey().equals(vrsKey)) {
                    return true;
                }
            }
        }

        return false;

 	}

    private String getDeniedFlagLabel() {
        return i18n(m_rmBundle, "ORG_RM_AUTO_PROCESSING_DENY_TYPE_LABEL");
    }

    private String getApprovedFlagLabel() {
        return i18n(m_rmBundle, "ORG_RM_AUTO_PROCESSING_APPROVE_TYPE_LABEL");
	}

    private String getWaitlistFlagLabel() {
        return i18n(m_rmBundle, "ORG_RM_AUTO_PROCESSING_WAITLIST_TYPE_LABEL");
    }

    private String getSubTypeLabel() {
        return i18n(m_rmBundle, "ORG_RM_FILING_RULE_LIST_TO_TYPE_LABEL");
	}

    private String getAllDaysLabel() {
        return i18n(rmEjbBundle, "ORG_RM_FILING_RULE_LIST_ALL_REQUESTS_LABEL");
	}

    private String getDayTypeLabel() {
        return i18n(rmEjbBundle, "ORG_RM_FILING_RULE_LIST_FOR_DAYS_LABEL");
	}

    private String getFromDateLabel() {
        return i18n(rmEjbBundle, "ORG_RM_FILING_RULE_LIST_FROM_DATE_LABEL");
	}

    private String getDenyChoiceNoLabel() {
        return i18n(m_rmBundle, "ORG_RM_AUTO_PROCESSING_DENY_CHOICE_NO_LABEL");
    }

    private String getApproveChoiceNoLabel() {
        return i18n(m_rmBundle, "ORG_RM_AUTO_PROCESSING_APPROVE_CHOICE_NO_LABEL");
	}

    private String getWaitlistChoiceNoLabel() {
        return i18n(m_rmBundle, "ORG_RM_AUTO_PROCESSING_WAITLIST_CHOICE_NO_LABEL");
    }

    private String getDenyChoiceYesLabel() {
        return i18n(m_rmBundle, "ORG_RM_AUTO_PROCESSING_DENY_CHOICE_YES_LABEL");
	}

    private String getApproveChoiceYesLabel() {
        return i18n(m_rmBundle, "ORG_RM_AUTO_PROCESSING_APPROVE_CHOICE_YES_LABEL");
    }

    private String getWaitlistChoiceYesLabel() {
        return i18n(m_rmBundle, "ORG_RM_AUTO_PROCESSING_WAITLIST_CHOICE_YES_LABEL");
    }

    private String getDenyChoiceViolationLabel() {
        return i18n(m_rmBundle, "ORG_RM_AUTO_PROCESSING_DENY_CHOICE_VIOLATION_LABEL");
	}

    private String getApproveChoiceViolationLabel() {
        return i18n(m_rmBundle, "ORG_RM_AUTO_PROCESSING_APPROVE_CHOICE_VIOLATION_LABEL");
	}

    private String getWaitlistChoiceViolationLabel() {
        return i18n(m_rmBundle, "ORG_RM_AUTO_PROCESSING_WAITLIST_CHOICE_VIOLATION_LABEL");
    }

	private String getStartDateUI() {
		LocalDate ldt = null;
		Calendar aCal = Calendar.getInstance(m_orgTimeZone, m_locale);
		Date startDate = m_autoProcessingRule.getStartDate();

		if (startDate != null) {
			aCal.setTime(startDate);
		}

		ldt = new LocalDate(aCal);
		m_dateRangePC.getStartDatePickerPC().setDate(ldt);

		return "";
	}

    private String getEndDateUI() {
        LocalDate ldt = null;
        Calendar aCal = Calendar.getInstance(m_orgTimeZone, m_locale);
        Date endDate = m_autoProcessingRule.getEndDate();

        if (endDate != null) {
            aCal.setTime(endDate);
        } else {
            aCal.add(Calendar.DAY_OF_MONTH, 1);
        }

        ldt = new LocalDate(aCal);
        m_dateRangePC.getEndDatePickerPC().setDate(ldt);
        m_dateRangePC.initForDisplay();
        return m_dateRangePC.toString();
    }

    /**
     * The posted string is wrapped in a new ID and replaces the rule's activity.
     */
    public void setTimeOffActivityId(String id) {
        m_autoProcessingRule.setActivityId(new ID(id));
    }

    /**
     * Returns "" when no activity is set, which leaves the select with no preselected option.
     */
    public String getTimeOffActivityId() {
        ID id = m_autoProcessingRule.getActivityId();
		return id == null ? "" : id.toString();
	}

    public void setRequestType(String requestType) {
		m_autoProcessingRule.setRequestType(requestType);
	}

    public String getRequestType() {
        return m_autoProcessingRule.getRequestType();
	}

    public void setDayRange(String dayRange) {
        m_autoProcessingRule.setDayRange(dayRange);
	}

    public String getDayRange() {
        return m_autoProcessingRule.getDayRange();
    }

	public void setDayType(String dayType) {
		m_autoProcessingRule.setDayType(dayType);
	}

    /**
     * Returns {start, end}; either element can be null when the rule has no date.
     */
    public Date[] getDateRange() {
        return new Date[] {m_autoProcessingRule.getStartDate(), m_autoProcessingRule.getEndDate()};
    }

    /**
     * Expects at least two elements: index 0 is the start and index 1 is the end.
     */
    public void setDateRange(Date[] dateRange) {
        m_autoProcessingRule.setStartDate(dateRange[0]);
		m_autoProcessingRule.setEndDate(dateRange[1]);
	}

    public void setDateRange(Date startDate, Date endDate) {
        m_autoProcessingRule.setStartDate(startDate);
        m_autoProcessingRule.setEndDate(endDate);
	}

    public void setDateRangeStart(Date startDate) {
        m_autoProcessingRule.setStartDate(startDate);
    }

    public void setDateRangeEnd(Date endDate) {
        m_autoProcessingRule.setEndDate(endDate);
    }

	public String getDayType() {
		return m_autoProcessingRule.getDayType();
	}

    public void setStartDate(Date startDate) {
        m_autoProcessingRule.setStartDate(startDate);
    }

    public Date getStartDate() {
        return m_autoProcessingRule.getStartDate();
    }

    public void setEndDate(Date endDate) {
        m_autoProcessingRule.setEndDate(endDate);
    }

    public Date getEndDate() {
        return m_autoProcessingRule.getEndDate();
    }

    public void setApprovedFlag(boolean approvedFlag) {
        m_autoProcessingRule.setApproval(approvedFlag);
    }

    /**
     * Returned as "true" or "false" text, which getCriteriaContainer compares against "true".
     */
    public String getApprovedFlag() {
        return m_autoProcessingRule.isApproval() ? "true" : "false";
    }

    public void setWaitlistFlag(boolean waitlistFlag) {
        m_autoProcessingRule.setWaitlist(waitlistFlag);
    }

    public String getWaitlistFlag() {
        return m_autoProcessingRule.isWaitlist() ? "true" : "false";
    }

    public void setDeniedFlag(boolean deniedFlag) {
		m_autoProcessingRule.setDenial(deniedFlag);
	}

    public String getDeniedFlag() {
		return m_autoProcessingRule.isDenial() ? "true" : "false";
	}

    public void setApproveChoice(String approveChoice) {
    	m_autoProcessingRule.setApprovalType(approveChoice);
    }

    /**
     * An empty stored type reads as "no", so one radio in the group is always checked. The same
     * fallback applies to the deny and waitlist choices below.
     */
    public String getApproveChoice() {
    	String type = m_autoProcessingRule.getApprovalType();
    	if (StringUtil.isEmpty(type)) {
    		return APPROVAL_DENIAL_TYPE_NO;
    	}
    	return type;
    }

    public void setDenyChoice(String denyChoice) {
        m_autoProcessingRule.setDenialType(denyChoice);
    }

    public String getDenyChoice() {
    	String type = m_autoProcessingRule.getDenialType();
    	if (StringUtil.isEmpty(type)) {
    		return APPROVAL_DENIAL_TYPE_NO;
    	}
    	return type;
    }

    public void setWaitlistChoice(String waitlistChoice) {
        m_autoProcessingRule.setWaitlistType(waitlistChoice);
    }

    public String getWaitlistChoice() {
        String type = m_autoProcessingRule.getWaitlistType();
        if (StringUtil.isEmpty(type)) {
            return APPROVAL_DENIAL_TYPE_NO;
        }
        return type;
    }

    /**
     * The time-off key set depends on the advanced license and is computed for each instance. The
     * static shift-swap set below reads the license only once, when the class is initialized.
     */
    private final String TO_VALIDATION_KEYS[] = RmSetupUtil.getTimeOffKeys(LicenseUtil.isAdvancedRMLicense());

    /**
     * The only keys shown in the waitlist column; the criteria loop also tests these two names
     * directly.
     */
    private static String TO_WAITLIST_VALIDATION_KEYS[] = { "VALIDATION_AVAILABLE_TO_HRS",
                                                            "VALIDATION_AVOID_BLACKOUT" };

    private static String SS_VALIDATION_KEYS[] =
            RmSetupUtil.getShiftSwapAutoProcessingKeys(LicenseUtil.isAdvancedRMLicense());

    /**
     * Fixed key lists, whose order is the row order in the criteria grid.
     */
    private static String SB_VALIDATION_KEYS[] = { "VALIDATION_SB_COMPLY_RULES",
                                                   "VALIDATION_SB_COMPLY_HRS",
                                                   "VALIDATION_SB_COMPLY_SKILLS",
                                                   "VALIDATION_SB_COMPLY_AT_LEAST_SKILLS",
                                                   "VALIDATION_SB_COMPLY_HOO" };

    private static String TO_WITHDRAW_VALIDATION_KEYS[] = { "VALIDATION_APPROVED_TO_WITHDRAW_COMPLY_FILINGRULE" };

    private static String CS_VALIDATION_KEYS[] = { "VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE",
                                                   "VALIDATION_CS_MAX_SHIFT_DURATION_PER_DAY",
                                                   "VALIDATION_CS_MIN_SHIFT_DURATION_PER_DAY",
                                                   "VALIDATION_CS_MAX_CONSECUTIVE_WORKING_DAYS",
                                                   "VALIDATION_CS_MIN_TIME_BETWEEN_SHIFT_ASSIGNMENTS",
                                                   "VALIDATION_CS_COMPLY_RULES",
                                                   "VALIDATION_CS_COMPLY_HRS",
                                                   "VALIDATION_CS_COMPLY_HOO",
                                                   "VALIDATION_CS_TIMEOFF_OVERLAP",
                                                   "VALIDATION_CS_UNAVAILABILITY_OVERLAP",
                                                   "VALIDATION_CS_PUBLISHED_PERIOD" };

    /**
     * Flex time and shift swap withdrawal each have a full list for rendering and a second list
     * from RmSetupUtil, which the seven-pass loop in extractParameters uses instead.
     */
    private final String FT_VALIDATION_KEYS[] = RmSetupUtil.getFlexTimeAutoProcessingKeys();

    private final String FT_VALIDATION_KEYS_WITHOUT_TIME_OFF[] = RmSetupUtil.getFlexTimeKeys();

    private final String SSW_VALIDATION_KEYS[] = RmSetupUtil.getShiftSwapWithdrawlAutoProcessingKeys();

    private final String SSW_VALIDATION_KEYS_WITHOUT_SHIFT_SWAP[] = RmSetupUtil.getShiftSwapWithdrawlKeys();

    /**
     * True only on the time-off page with no time-off activities. Every input that consults it is
     * then disabled, except the organization-scope radios.
     */
    private boolean getDisabled() {
        if (m_pageType.equals(RENDER_TIME_OFF_PAGE)) {
            if (m_timeOffTypeList.isEmpty()) {
                return true;
            }
		}

        return false;
	}

    /**
     * Builds the onchange script for a column checkbox. For example, ("approveChoice", "approve",
     * {"VALIDATION_SB_COMPLY_HRS", "VALIDATION_SB_COMPLY_HOO"}) gives "onChangeAPSection(this,
     * 'approveChoice', ['_approveValidationSbComplyHrs','_approveValidationSbComplyHoo']);
     * onFormChange(this);". An empty key array gives "[]".
     */
    public String getOnChangeSectionFld(String radioGroup, String prefix, String[] keys) {
        StringBuilder sb = new StringBuilder();
        sb.append("onChangeAPSection(this, '").append(radioGroup).append("', [");

        for (int i = 0, l = keys.length; i < l; i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append("'");
            sb.append(getValidationName(prefix, keys[i]));
            sb.append("'");
        }

        sb.append("]); ").append("onFormChange(this);");

        return sb.toString();
    }

    /**
     * disableOnFalse is written as its opposite: true emits the literal false, and false emits
     * true. The checkbox name list is built the same way as in getOnChangeSectionFld.
     */
    public String getOnChangeChoiceFld(String prefix, String[] keys, boolean disableOnFalse) {
        StringBuilder sb = new StringBuilder();
        sb.append("onChangeAPChoice(this, ");

        if (disableOnFalse) {
            sb.append("false");
        } else {
            sb.append("true");
        }

        sb.append(", [");

        for (int i = 0, l = keys.length; i < l; i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append("'");
            sb.append(getValidationName(prefix, keys[i]));
            sb.append("'");
        }

        sb.append("]); ").append("onFormChange(this);");

        return sb.toString();
    }

    public void setApplied(boolean isApplied) {
        m_autoProcessingRule.setApplied(isApplied);
    }

    /**
     * Rendered into the hidden APPLIED_FN input as "true" or "false".
     */
    public String getApplied() {
        return m_autoProcessingRule.getApplied() ? "true" : "false";
    }

    public int getRequestSubType() {
        return m_autoProcessingRule.getRequestSubType();
    }

    public void setRequestSubType(int type) {
        m_autoProcessingRule.setRequestSubType(type);
    }

    /**
     * The four custom shift subtype flags are stored on the rule and read back by the subtype
     * checkboxes row on the custom shift page.
     */
    public void setRequestSubTypeRegNewShift(boolean isSet) {
        m_autoProcessingRule.setRequestSubTypeRegNewShift(isSet);
    }

    public void setRequestSubTypeRegShiftChange(boolean isSet) {
        m_autoProcessingRule.setRequestSubTypeRegShiftChange(isSet);
    }

    public void setRequestSubTypeOTNewShift(boolean isSet) {
        m_autoProcessingRule.setRequestSubTypeOTNewShift(isSet);
    }

    public void setRequestSubTypeOTShiftChange(boolean isSet) {
        m_autoProcessingRule.setRequestSubTypeOTShiftChange(isSet);
    }
}
