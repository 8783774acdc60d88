/*
 * Renders the setup form for a request filing rule and writes the posted values back into that
 * rule. The component wraps one RequestFilingRule, and getHtmlDisplay picks rows by page type for
 * three sections: which requests the rule covers, when they must be filed, and which organisations
 * it applies to. Each row takes its initial selection from the rule, with a default when the
 * rule's value is empty. The public accessors read and write the same rule object. The exceptions
 * are interval count and unit, which are kept in fields and combined by getExtractedIntervalCount,
 * and the picked dates, which are read back from the date pickers. The option lists for the
 * selects have to be set before getHtmlDisplay runs.
 */
package com.obritix.web.rm.setup.filingrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.setup.filingrules.model.RequestFilingRule;
import com.obritix.web.rm.setup.RmSetupUtil;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.container.ContainerPC;
import com.fenlevo.web.uif.pagecomponent.container.ListContainerPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DateRangePickerPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Container whose three template slots hold the affected-requests, filed-by and org-scope
 * sections; m_pageType alone decides which rows go into each slot, and each row is prefilled from
 * m_filingRule.
 */
public class FilingRulePC extends ContainerPC
{
    // local private constants
    private static final String HTML_BR = "<br/>";

    /**
     * Shared width for the outer table and for the filed-by and org-scope lists; the
     * affected-requests list sets the same value as a literal.
     */
    private static final String FORMPC_WIDTH = "99%";

    private static final String FWRAPPER = "fWrapper";

    private static final String HEADERCSS = "tbl2ndHdrLeft";

    // Form field names for the corresponding properties
    private static final String TIME_OFF_ACTIVITY_ID_FN = "timeOffActivityId";

    private static final String REQUEST_TYPE_FN = "requestType";

    private static final String DAY_RANGE_FN = "dayRange";

    private static final String DAY_TYPES_FN = "dayType";

    private static final String APPLIED_FN = "applied";

    private static final String ORG_SCOPE_FN = "orgScope";

    private static final String REQUEST_SUB_TYPE_FN = "requestSubType";

    private static final String TIME_TYPE_FN = "timeType"; // "by-date", "by-interval"

    private static final String DATE_COMPARE_FN = "dateCompare"; // "on-date", "before-date", "after-date"

    private static final String DATE_FN = "date";

    private static final String DATE_RANGE_FN = "dateRange";

    private static final String INTERVAL_TYPE_FN = "intervalType"; // "less-than", "equal-to", "more-than"

    protected static final String INTERVAL_COUNT_FN = "intervalCount";

    private static final String INTERVAL_UNIT_FN = "intervalUnit";

    private static final String TIME_LINE_FN = "timeLine";

    /**
     * Values of the dayRange radio group; exactly one of the three radios is checked, and an empty
     * day range on the rule counts as all days.
     */
    public static final String DAYRANGE_ALL_DAYS = "alldays";

    public static final String DAYRANGE_DAY_TYPE = "daytype";

    public static final String DAYRANGE_DATES = "dates";

    /**
     * Option values for the date comparison select; an empty comparison on the rule preselects
     * on-date.
     */
    public static final String DATECOMPARISION_ON_DATE = "on-date";

    public static final String DATECOMPARISION_BEFORE_DATE = "before-date";

    public static final String DATECOMPARISION_AFTER_DATE = "after-date";

    public static final String INTERVALTYPE_LESSTHAN = "less-than";

    public static final String INTERVALTYPE_EQUALTO = "equal-to";

    public static final String INTERVALTYPE_MORETHAN = "more-than";

    public static final String TIMETYPE_BYDATE = "by-date";

    public static final String TIMETYPE_INTERVAL = "by-interval";

    /**
     * String forms of the rule's int request subtype for flex time: subtype 0 is shown as "0", and
     * any other value is shown as "1".
     */
    public static final String FLEX_REQUEST_SUBTYPE_BEFORE = "0";

    public static final String FLEX_REQUEST_SUBTYPE_AFTER = "1";

    /**
     * Values of the orgScope radio group; an empty scope on the rule counts as allowing
     * sub-organisation override.
     */
    public static final String RADIO_SCOPE_THIS_ORG_ONLY = "thisOrgOnly";

    public static final String RADIO_SCOPE_SUB_ORGS_NO_OVERRIDE = "subOrgNoOverride";

    public static final String RADIO_SCOPE_SUB_ORGS_ALLOW_OVERRIDE = "subOrgAllowOverride";

    /**
     * Web label bundle, which supplies section titles, the org-scope labels and several row
     * templates.
     */
    private ResourceBundle m_rmBundle;

    private ResourceBundle rmEjbBundle;

    /**
     * Replaced in the constructor by the rule's request type and compared against the RENDER_
     * constants; an unmatched value gets the time-off title and the time-off filed-by rows.
     */
    private String m_pageType = "time-off";

    /**
     * Added as a child component; its picked value comes back through getExtractedDate.
     */
    private DatePickerPC m_fileByDatePC; // for "file by date"

    /**
     * Added as a child component; both ends allow a time, and the picked values come back through
     * the getExtractedDateRange methods.
     */
    private DateRangePickerPC m_dateRangePC; // for date range input

    private ListContainerPC m_affectedRequestsPC;

    private ListContainerPC m_filedByPC; // for filed by

    private ListContainerPC m_orgScopePC;

    /**
     * The model that every rule accessor reads and writes; most render methods dereference it
     * without a null check.
     */
    private RequestFilingRule m_filingRule;

    private TimeZone m_orgTimeZone;

    /**
     * Posted interval count, kept outside the rule until getExtractedIntervalCount converts it;
     * starts at 1.
     */
    private int m_intervalCount = 1;

    /**
     * Posted interval unit; null is treated as days by getIntervalUnit and
     * getExtractedIntervalCount.
     */
    private String m_intervalUnit;

    /**
     * Option lists for the selects; each starts empty and is replaced wholesale by its setter.
     */
    private Collection m_timeOffTypeList = new ArrayList(); // list of time-off types

    private Collection m_dayTypeList = new ArrayList(); // list of day types

    private Collection m_dateComparisonList = new ArrayList(); // list of on date, before date etc..

    private Collection m_intervalTypeList = new ArrayList(); // list of less than, more than etc

    private Collection m_intervalUnitList = new ArrayList();

    private Collection<StringsPair> flexBeforeAfterList = new ArrayList<StringsPair>();

    /**
     * Page types; the time-off, shift-swap, cust-shift, flex-time and both withdraw values are
     * also written verbatim as the requestType hidden input.
     */
    private static final String RENDER_TIME_OFF_PAGE = "time-off";

    private static final String RENDER_TIME_OFF_WITHDRAW_PAGE = "time-off-withdraw";

    private static final String RENDER_SHIFT_SWAP_PAGE = "shift-swap";

    private static final String RENDER_SHIFT_BID_PAGE = "shift-bid";

    private static final String RENDER_CUSTOM_SHIFT_PAGE = "cust-shift";

    private static final String RENDER_FLEX_TIME_PAGE = "flex-time";

    private static final String RENDER_SHIFT_SWAP_WITHDRAW_PAGE = "shift-swap-withdraw";

    /**
     * Creates the pickers in the org time zone with time enabled and registers them as children;
     * the three list containers start empty and are filled only when getHtmlDisplay runs.
     */
    public FilingRulePC(RequestContext context, RequestFilingRule filingRule, TimeZone orgTimeZone)
    {
        super(context);
        this.setName("filingrulePC");

        m_rmBundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
        // Labels shared with the EJB layer, used for the day-range rows, the date compare row and
        // the in-advance templates.
        rmEjbBundle = m_localizer.getBundle("com.obritix.ejb.rm.l10n.RmEjbBundle"); // In order to use EJB's label

        if (filingRule != null) {
            m_filingRule = filingRule;
        }

        m_orgTimeZone = orgTimeZone;
        m_fileByDatePC = new DatePickerPC(context, DATE_FN);
        m_fileByDatePC.setTimeZone(orgTimeZone);
        m_fileByDatePC.setIsTimeEnabled(true);

        m_dateRangePC = new DateRangePickerPC(context, DATE_RANGE_FN, orgTimeZone);
        m_dateRangePC.getEndDatePickerPC().setIsTimeEnabled(true);
        m_dateRangePC.getStartDatePickerPC().setIsTimeEnabled(true);

        this.addChildComponent(m_fileByDatePC);
        this.addChildComponent(m_dateRangePC);

        m_affectedRequestsPC = new ListContainerPC(context);
        m_filedByPC = new ListContainerPC(context);
        m_orgScopePC = new ListContainerPC(context);

        // The page type starts as the rule's stored request type, so a rule of type "shift-bid"
        // renders the bid form; a later setPageType call before rendering overrides it.
        setPageType(this.getRequestType());
        addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
    }

    public void setPageType(String pageType)
    {
        m_pageType = pageType;
    }

    public void setRequestFilingRule(RequestFilingRule filingRule)
    {
        m_filingRule = filingRule;
    }

    public void setTimeOffTypeList(Collection timeOffTypeList)
    {
        m_timeOffTypeList = timeOffTypeList;
    }

    public void setDayTypeList(Collection dayTypeList)
    {
        m_dayTypeList = dayTypeList;
    }

    public void setComparisonTypeList(Collection dateComparisonTypeList)
    {
        m_dateComparisonList = dateComparisonTypeList;
    }

    public void setIntervalTypeList(Collection intervalTypeList)
    {
        m_intervalTypeList = intervalTypeList;
    }

    public void setIntervalUnitList(Collection intervalUnitList)
    {
        m_intervalUnitList = intervalUnitList;
    }

    public void setFlexBeforeAfterList(Collection<StringsPair> theFlexBeforeAfterList)
    {
        flexBeforeAfterList = theFlexBeforeAfterList;
    }

    public String getHtmlDisplay()
    {
        // Slots {0}, {1} and {2} are filled in order by the three addComponent calls below; an
        // empty string holds a slot, so org scope always lands in {2}.
        this.setTemplate("<table width=\"" + FORMPC_WIDTH + "\" border=\"0\" " + "cellspacing=\"5\" cellpadding=\"0\">" + "<tr><td>{0}</td></tr>" + "<tr><td>{1}</td></tr>" + "<tr><td>{2}</td></tr>" + "</table>");

        // Shift bid has no affected-requests section: slot 0 gets the filed-by rows and slot 1 is
        // left empty.
        if (m_pageType.equals(RENDER_SHIFT_BID_PAGE)) {
            m_affectedRequestsPC = null;
            this.addComponent(this.getFiledByContainer());
            this.addComponent("");
        }
        else {
            String affectedRequestsTitle;
            if (m_pageType.equals(RENDER_SHIFT_SWAP_PAGE)) {
                affectedRequestsTitle = "ORG_RM_FILING_RULE_SS_REQUEST_TITLE";
            }
            else if (m_pageType.equals(RENDER_CUSTOM_SHIFT_PAGE)) {
                affectedRequestsTitle = "ORG_RM_FILING_RULE_CS_REQUEST_TITLE";
            }
            else if (m_pageType.equals(RENDER_TIME_OFF_WITHDRAW_PAGE)) {
                affectedRequestsTitle = "ORG_RM_FILING_RULE_APPROVED_TO_WITHDRAW_REQUEST_TITLE";
            }
            else if (m_pageType.equals(RENDER_SHIFT_SWAP_WITHDRAW_PAGE)) {
                affectedRequestsTitle = "ORG_RM_FILING_RULE_APPROVED_SS_WITHDRAW_REQUEST_TITLE";
            }
            else if (m_pageType.equals(RENDER_FLEX_TIME_PAGE)) {
                affectedRequestsTitle = "ORG_RM_FILING_RULE_FT_REQUEST_TITLE";
            }
            else { // RENDER_TIME_OFF_PAGE is default
                affectedRequestsTitle = "ORG_RM_FILING_RULE_TO_REQUEST_TITLE";
            }
            // The title is set for every non-bid page, including the withdraw pages whose section
            // is left out just below.
            m_affectedRequestsPC.setTitle(i18n(m_rmBundle, affectedRequestsTitle));

            // Withdraw pages leave slot 0 empty and put their filed-by rows in slot 1.
            if (m_pageType.equals(RENDER_TIME_OFF_WITHDRAW_PAGE) || m_pageType.equals(RENDER_SHIFT_SWAP_WITHDRAW_PAGE)) {
                this.addComponent("");
            }
            else {
                this.addComponent(this.getAffectedRequestsContainer());
            }

            this.addComponent(this.getFiledByContainer());
        }

        // The org-scope section is added on every page type.
        this.addComponent(getOrgScopeContainer());

        return super.getHtmlDisplay();
    }

    private ListContainerPC getAffectedRequestsContainer()
    {
        m_affectedRequestsPC.setWidth("99%");
        m_affectedRequestsPC.setWrapperCSSClass(FWRAPPER);
        m_affectedRequestsPC.setLastRowType(0);
        m_affectedRequestsPC.setHeaderCSSSClass(HEADERCSS);

        // Resolved once so the all-days, day-type and dates radios agree on which of them is
        // checked.
        String dayRangeChoice = getDayRangeChoice();
        String hiddenInput = "";

        // Time-off gets the activity select, the all-requests radio and the day-type radio before
        // the shared date-range row.
        if (m_pageType.equals(RENDER_TIME_OFF_PAGE)) {
            hiddenInput = HtmlUtil.makeHiddenInput(REQUEST_TYPE_FN, "time-off");

            m_affectedRequestsPC.addRowData(hiddenInput + getActivitySelectionRow()); // Activity selection

            m_affectedRequestsPC.addRowData(getAllOptionRow(dayRangeChoice, "TO")); // All TO request

            m_affectedRequestsPC.addRowData(getDayTypeSelectionRow(dayRangeChoice)); // Day Types

        }
        else if (m_pageType.equals(RENDER_SHIFT_SWAP_PAGE)) {
            hiddenInput = HtmlUtil.makeHiddenInput(REQUEST_TYPE_FN, "shift-swap");

            // Shift swap offers only the all-requests radio and the date range, with no day-type
            // choice.
            m_affectedRequestsPC.addRowData(hiddenInput + getAllOptionRow(dayRangeChoice, "SS")); // All SS request

        }
        else if (m_pageType.equals(RENDER_CUSTOM_SHIFT_PAGE)) {
            hiddenInput = HtmlUtil.makeHiddenInput(REQUEST_TYPE_FN, "cust-shift");

            // The first custom-shift row holds the four subtype checkboxes, each prefilled from
            // its flag on the rule; a heading row then introduces the date choices.
            m_affectedRequestsPC.addRowData(hiddenInput + RmSetupUtil.geCustomShiftCheckboxesRow(m_rmBundle, m_localizer, m_filingRule.getRequestSubTypeRegNewShift(), m_filingRule.getRequestSubTypeRegShiftChange(), m_filingRule.getRequestSubTypeOTNewShift(), m_filingRule.getRequestSubTypeOTShiftChange()));

            m_affectedRequestsPC.addRowData("<b>" + i18n(m_rmBundle, "ORG_RM_FILING_RULE_REQUESTED_DATES") + "</b>"); // Requested date :

            m_affectedRequestsPC.addRowData(getAllOptionRow(dayRangeChoice, "SC"));
        }
        else if (m_pageType.equals(RENDER_FLEX_TIME_PAGE)) {
            // Flex time combines the activity select, a before/after makeup select, a spacer and
            // the same all-days and day-type radios as time-off.
            hiddenInput = HtmlUtil.makeHiddenInput(REQUEST_TYPE_FN, "flex-time");
            m_affectedRequestsPC.addRowData(hiddenInput + getActivitySelectionRow());
            m_affectedRequestsPC.addRowData(this.getFlexBeforeAfterRow());
            m_affectedRequestsPC.addRowData(HTML_BR);
            m_affectedRequestsPC.addRowData(getAllOptionRow(dayRangeChoice, "FT"));
            m_affectedRequestsPC.addRowData(getDayTypeSelectionRow(dayRangeChoice));
        }

        // The date-range radio ends every variant; this row carries the hidden requestType input
        // again, so for the four matched page types the same value appears in two rows.
        m_affectedRequestsPC.addRowData(hiddenInput + this.getDayRangeRow(dayRangeChoice)); // Date range selection
        return m_affectedRequestsPC;
    }

    private ListContainerPC getFiledByContainer()
    {
        m_filedByPC.setTitle(i18n(m_rmBundle, "ORG_RM_FILING_RULE_FILED_BY_TITLE"));
        m_filedByPC.setWidth(FORMPC_WIDTH);
        m_filedByPC.setWrapperCSSClass(FWRAPPER);
        m_filedByPC.setLastRowType(0);
        m_filedByPC.setHeaderCSSSClass(HEADERCSS);

        String reqTypeStr;
        // The applied flag travels as "true" or "false" in every filed-by variant.
        String hiddenAdvInput = HtmlUtil.makeHiddenInput(APPLIED_FN, this.getApplied());
        // Shift bid and time-off withdraw fix the time type to by-interval through a hidden input,
        // so only the interval is editable; requestType is written here because these pages have
        // no affected-requests row that carries it.
        if (m_pageType.equals(RENDER_SHIFT_BID_PAGE) || m_pageType.equals(RENDER_TIME_OFF_WITHDRAW_PAGE)) {
            String requestType = m_pageType.equals(RENDER_SHIFT_BID_PAGE) ? RENDER_SHIFT_BID_PAGE : RENDER_TIME_OFF_WITHDRAW_PAGE;
            String hiddenInput1 = HtmlUtil.makeHiddenInput(REQUEST_TYPE_FN, requestType);
            String hiddenInput2 = HtmlUtil.makeHiddenInput(TIME_TYPE_FN, TIMETYPE_INTERVAL);
            reqTypeStr = m_pageType.equals(RENDER_SHIFT_BID_PAGE) ? "SB" : "TOWITHDRAW";

            m_filedByPC.addRowData(hiddenAdvInput + hiddenInput1 + hiddenInput2 + getInAdvanceLabel(reqTypeStr));
        }
        else if (m_pageType.equals(RENDER_SHIFT_SWAP_WITHDRAW_PAGE)) { // Shift Swap Approved Request Withdraw
            // Same shape as the branch above, with "SSWITHDRAW" selecting the fixed "in advance"
            // wording in getInAdvanceLabel.
            String requestType = RENDER_SHIFT_SWAP_WITHDRAW_PAGE;
            String hiddenInput1 = HtmlUtil.makeHiddenInput(REQUEST_TYPE_FN, requestType);
            String hiddenInput2 = HtmlUtil.makeHiddenInput(TIME_TYPE_FN, TIMETYPE_INTERVAL);
            reqTypeStr = "SSWITHDRAW";

            m_filedByPC.addRowData(hiddenAdvInput + hiddenInput1 + hiddenInput2 + getInAdvanceLabel(reqTypeStr));

        }
        else if (m_pageType.equals(RENDER_FLEX_TIME_PAGE)) {
            // Flex time also fixes by-interval but writes no requestType, because its
            // affected-requests rows already do.
            reqTypeStr = "FT";
            String hiddenInput1 = HtmlUtil.makeHiddenInput(TIME_TYPE_FN, TIMETYPE_INTERVAL);
            m_filedByPC.addRowData(hiddenAdvInput + hiddenInput1 + getInAdvanceRow(reqTypeStr, false)); // No Radio-buttons
        }
        else {
            // Remaining pages get "SS" for shift swap, "CS" for custom shift and "TO" for anything
            // else, plus two radios letting the user choose between by-date and by-interval.
            reqTypeStr = m_pageType.equals(RENDER_SHIFT_SWAP_PAGE) ? "SS" : "TO";
            reqTypeStr = m_pageType.equals(RENDER_CUSTOM_SHIFT_PAGE) ? "CS" : reqTypeStr;

            m_filedByPC.addRowData(this.getDateCompareRow());

            m_filedByPC.addRowData(hiddenAdvInput + getInAdvanceRow(reqTypeStr, true));
        }

        // Called after all rows have been added to this list.
        m_filedByPC.initForDisplay();
        return m_filedByPC;
    }

    public String getOrgScope()
    {
        // A null or empty scope becomes allow-override, so one org-scope radio is always checked.
        String scope = m_filingRule.getOrgScope();
        if (scope == null || scope.length() == 0) {
            scope = FilingRulePC.RADIO_SCOPE_SUB_ORGS_ALLOW_OVERRIDE;
        }
        return scope;
    }

    public void setOrgScope(String orgScope)
    {
        m_filingRule.setOrgScope(orgScope);
    }

    private ListContainerPC getOrgScopeContainer()
    {
        m_orgScopePC.setTitle(i18n(m_rmBundle, "LABEL_APPLY_SUB_ORG"));
        m_orgScopePC.setWidth(FORMPC_WIDTH);
        m_orgScopePC.setWrapperCSSClass(FWRAPPER);
        m_orgScopePC.setLastRowType(0);
        m_orgScopePC.setHeaderCSSSClass(HEADERCSS);

        String selectedChoice = getOrgScope();
        m_orgScopePC.addRowData(this.getApplyToThisOrgOnlyRow(selectedChoice));
        m_orgScopePC.addRowData(this.getApplyToSubOrgsNoOverrideRow(selectedChoice));
        m_orgScopePC.addRowData(this.getApplyToSubOrgsAllowOverrideRow(selectedChoice));

        return m_orgScopePC;
    }

    private String getDayRangeChoice()
    {
        // Tolerates a null rule; an empty or null day range falls back to all days.
        String dayRangeChoice = m_filingRule != null ? m_filingRule.getDayRange() : "";
        if (StringUtil.isEmpty(dayRangeChoice)) {
            dayRangeChoice = DAYRANGE_ALL_DAYS;
        }
        return dayRangeChoice;
    }

    private String getActivitySelectionRow()
    {
        // Preselects the rule's activity; a rule with no activity passes an empty string as the
        // selected value.
        ID id = m_filingRule != null ? m_filingRule.getActivityId() : null;
        String activityIdString = ( id != null ) ? id.toString() : "";

        String selectInput = HtmlUtil.makeSelectInput(TIME_OFF_ACTIVITY_ID_FN, activityIdString, "onFormChange(this);", m_timeOffTypeList);

        Object[] args = { selectInput };
        // The select is the single template argument, so the localized text can place it anywhere
        // in the sentence.
        return m_localizer.i18n(m_rmBundle, "ORG_RM_FILING_RULE_LIST_TO_TYPE_LABEL", args);
    }

    private String getAllOptionRow(String dayRangeChoice, String rCode)
    {
        // "SS" and "SC" use the swap wording from the web bundle, and any other code uses the
        // generic EJB label; custom shift passes "SC" here but "CS" to the filed-by rows.
        String key = (rCode.equals("SS") || rCode.equals("SC")) ? i18n(m_rmBundle, "ORG_RM_FILING_RULE_SS_ALL_LABEL") : i18n(rmEjbBundle, "ORG_RM_FILING_RULE_LIST_ALL_REQUESTS_LABEL");
        // Checked only when the resolved choice is all days.
        return HtmlChoiceInput.makeRadioInput(DAY_RANGE_FN, DAYRANGE_ALL_DAYS, "", dayRangeChoice.equals(DAYRANGE_ALL_DAYS), false, "onFormChange(this);") + key;
    }

    private String getFlexBeforeAfterRow()
    {
        String selectInput = HtmlUtil.makeSelectInput(REQUEST_SUB_TYPE_FN, getFlexSubTypeString(), "onFormChange(this);", flexBeforeAfterList);
        Object[] args = { selectInput };

        return m_localizer.i18n(m_rmBundle, "ORG_RM_FILING_RULE_LIST_TIMEOFF_BEFORE_OR_AFTER_MAKEUP", args);
    }

    private String getFlexSubTypeString()
    {
        int subType = m_filingRule.getRequestSubType();
        // Example: subtype 0 gives "0"; subtypes 1 or 5 both give "1".
        return subType == 0 ? FLEX_REQUEST_SUBTYPE_BEFORE : FLEX_REQUEST_SUBTYPE_AFTER;
    }

    private String getDayTypeSelectionRow(String dayRangeChoice)
    {
        // A null day type is passed as an empty string.
        String dayType = (m_filingRule.getDayType() == null) ? "" : m_filingRule.getDayType();

        String selectInput = HtmlUtil.makeSelectInput(DAY_TYPES_FN, dayType, "onFormChange(this);", m_dayTypeList);

        Object[] args = { selectInput };
        String dayTypeLabel = m_localizer.i18n(rmEjbBundle, "ORG_RM_FILING_RULE_LIST_FOR_DAYS_LABEL", args);
        return HtmlChoiceInput.makeRadioInput(DAY_RANGE_FN, DAYRANGE_DAY_TYPE, "", dayRangeChoice.equals(DAYRANGE_DAY_TYPE), false, "onFormChange(this);") + dayTypeLabel;
    }

    private String getDayRangeRow(String dayRangeChoice)
    {
        Object[] args = { this.getDateRangeUI() };
        String rangeLabel = m_localizer.i18n(rmEjbBundle, "ORG_RM_FILING_RULE_LIST_FROM_DATE_LABEL", args);
        // Checked only when the choice is dates; the date range picker markup is embedded in the
        // label through the template argument.
        return HtmlChoiceInput.makeRadioInput(DAY_RANGE_FN, DAYRANGE_DATES, "", dayRangeChoice.equals(DAYRANGE_DATES), false, "onFormChange(this);") + rangeLabel;
    }

    private String getApplyToThisOrgOnlyRow(String selectedChoice)
    {
        String rowLabel = m_localizer.i18n(m_rmBundle, "LABEL_APPLY_THIS_ORG");
        // selectedChoice comes from getOrgScope, which is never null, so each radio compares
        // against a real value.
        return HtmlChoiceInput.makeRadioInput(ORG_SCOPE_FN, RADIO_SCOPE_THIS_ORG_ONLY, "", selectedChoice.equals(RADIO_SCOPE_THIS_ORG_ONLY), false, "onFormChange(this);") + rowLabel;
    }

    private String getApplyToSubOrgsNoOverrideRow(String selectedChoice)
    {
        String rowLabel = m_localizer.i18n(m_rmBundle, "LABEL_APPLY_SUB_ORG_NO_OVERRIDE");
        return HtmlChoiceInput.makeRadioInput(ORG_SCOPE_FN, RADIO_SCOPE_SUB_ORGS_NO_OVERRIDE, "", selectedChoice.equals(RADIO_SCOPE_SUB_ORGS_NO_OVERRIDE), false, "onFormChange(this);") + rowLabel;
    }

    private String getApplyToSubOrgsAllowOverrideRow(String selectedChoice)
    {
        String rowLabel = m_localizer.i18n(m_rmBundle, "LABEL_APPLY_SUB_ORG_OVERRIDE");
        return HtmlChoiceInput.makeRadioInput(ORG_SCOPE_FN, RADIO_SCOPE_SUB_ORGS_ALLOW_OVERRIDE, "", selectedChoice.equals(RADIO_SCOPE_SUB_ORGS_ALLOW_OVERRIDE), false, "onFormChange(this);") + rowLabel;
    }

    private String getDateRangeUI()
    {
        // Start defaults to the current time in the org's time zone when the rule has none.
        Calendar aStartCal = Calendar.getInstance(m_orgTimeZone, m_locale);
        Date startDate = (m_filingRule != null) ? m_filingRule.getStartDate() : null;
        if (startDate != null) {
            aStartCal.setTime(startDate);
        }
        LocalDate startLdt = new LocalDate(aStartCal);
        m_dateRangePC.getStartDatePickerPC().setDate(startLdt);
        Calendar aEndCal = Calendar.getInstance(m_orgTimeZone, m_locale);
        Date endDate = (m_filingRule != null) ? m_filingRule.getEndDate() : null;
        if (endDate != null) {
            aEndCal.setTime(endDate);
        }
        else {
            // A missing end date defaults to one day after now; for example, with no dates stored
            // and the time 10:00 in the org zone, the pickers show today 10:00 to tomorrow 10:00.
            aEndCal.add(Calendar.DATE, 1);
        }
        LocalDate endLdt = new LocalDate(aEndCal);
        m_dateRangePC.getEndDatePickerPC().setDate(endLdt);
        // The picker is prepared with initForDisplay and then turned into markup with toString,
        // the same order the file-by picker uses.
        m_dateRangePC.initForDisplay();
        return m_dateRangePC.toString();
    }

    private String getDateCompareRow()
    {
        // An empty time type defaults to by-date; getInAdvanceRow applies the same default, so on
        // a new rule this radio is checked and the interval radio is not.
        String timeType = (m_filingRule != null) ? m_filingRule.getTimeType() : null;
        if (StringUtil.isEmpty(timeType)) {
            timeType = TIMETYPE_BYDATE;
        }

        // Argument {0} is the comparison select and {1} the file-by date picker markup.
        Object[] args = { this.getOnBeforeAfterSelector(), this.getDatePickerText() };
        String dateCompareLabel = m_localizer.i18n(rmEjbBundle, "ORG_RM_FILING_RULE_SB_ON_BEFORE_AFTER", args);
        return HtmlChoiceInput.makeRadioInput(TIME_TYPE_FN, TIMETYPE_BYDATE, "", timeType.equals(TIMETYPE_BYDATE), false, "onFormChange(this);") + dateCompareLabel;
    }

    private String getOnBeforeAfterSelector()
    {
        // An empty comparison defaults to on-date.
        String dateCompar = (m_filingRule != null) ? m_filingRule.getDateComparision() : null;
        if (StringUtil.isEmpty(dateCompar)) {
            dateCompar = DATECOMPARISION_ON_DATE;
        }
        return HtmlUtil.makeSelectInput(DATE_COMPARE_FN, dateCompar, "onFormChange(this);", m_dateComparisonList);
    }

    private String getDatePickerText()
    {
        // The file-by date defaults to the current time in the org's time zone when the rule has
        // none.
        Calendar aCal = Calendar.getInstance(m_orgTimeZone, m_locale);
        Date date = m_filingRule.getFileByDate();
        if (date != null) {
            aCal.setTime(date);
        }

        LocalDate ldt = new LocalDate(aCal);
        m_fileByDatePC.setDate(ldt);
        m_fileByDatePC.initForDisplay();
        return m_fileByDatePC.toString();
    }

    private String getInAdvanceLabel(String rCode)
    {
        String intervalType = m_filingRule.getIntervalType();
        String intervalTypeInput = HtmlUtil.makeSelectInput(INTERVAL_TYPE_FN, intervalType, "onFormChange(this);", m_intervalTypeList);
        // Converts the rule's stored interval days, with a flag set only for "FT", into a pair
        // whose key prefills the count box and whose value preselects the unit select.
        StringsPair intervalCountAndUnit = RequestUtil.getIntervalCountAndUnit(m_filingRule.getIntervalDays(), rCode.equals("FT"));
        String intervalCountInput = HtmlUtil.makeTextInput(INTERVAL_COUNT_FN, 5, 3, intervalCountAndUnit.getKey(), "onFormChange(this);");
        String unitTypeInput = HtmlUtil.makeSelectInput(INTERVAL_UNIT_FN, intervalCountAndUnit.getValue(), "onFormChange(this);", m_intervalUnitList);
        Object[] args = null;
        String retVal = null;

        // SB uses a three-argument web-bundle template; TO, TOWITHDRAW and FT add the advance/past
        // select as a fourth argument; every other code (SS, SSWITHDRAW, CS) gets fixed "in
        // advance" text instead.
        if (rCode.equals("SB")) {
            String templateKey = "ORG_RM_FILING_RULE_SB_ADVANCE_SUFFIX_LABEL";
            args = new Object[] { intervalTypeInput, intervalCountInput, unitTypeInput };
            retVal = m_localizer.i18n(m_rmBundle, templateKey, args);
        }
        else if (rCode.equals("TO") || rCode.equals("TOWITHDRAW") || rCode.equals("FT")) {
            String templateKey = "ORG_RM_FILING_RULE_LIST_ADVANCE_LABEL";
            args = new Object[] { intervalTypeInput, intervalCountInput, unitTypeInput, getAdvancePastSelector() };
            retVal = m_localizer.i18n(rmEjbBundle, templateKey, args);
        }
        else {
            String templateKey = "ORG_RM_FILING_RULE_LIST_ADVANCE_LABEL";
            args = new Object[] { intervalTypeInput, intervalCountInput, unitTypeInput, m_localizer.i18n(rmEjbBundle, "ORG_RM_FILING_RULE_IN_ADVANCE") };
            retVal = m_localizer.i18n(rmEjbBundle, templateKey, args);
        }
        return retVal;
    }

    private String getAdvancePastSelector()
    {
        String selectedValue = String.valueOf(m_filingRule.getTimeLine());
        Collection options = new ArrayList(2);
        options.add(new StringsPair(String.valueOf(0), m_localizer.i18n(rmEjbBundle, "ORG_RM_FILING_RULE_IN_ADVANCE")));
        options.add(new StringsPair(String.valueOf(1), m_localizer.i18n(rmEjbBundle, "ORG_RM_FILING_RULE_IN_PAST")));
        return HtmlUtil.makeSelectInput(TIME_LINE_FN, selectedValue, "onFormChange(this);", options);
    }

    private String getInAdvanceRow(String rCode, boolean includeRadio)
    {
        String timeType = (m_filingRule != null) ? m_filingRule.getTimeType() : null;
        if (StringUtil.isEmpty(timeType)) {
            timeType = TIMETYPE_BYDATE;
        }
        String inAdvanceLabel = getInAdvanceLabel(rCode);
        // The interval radio shares the timeType group with the by-date radio, so at most one is
        // checked; without the radio, the caller sends by-interval as a hidden input.
        String radio = !includeRadio ? "" : HtmlChoiceInput.makeRadioInput(TIME_TYPE_FN, TIMETYPE_INTERVAL, "", timeType.equals(TIMETYPE_INTERVAL), false, "onFormChange(this);");
        return radio + inAdvanceLabel;
    } /***************** Getters and Setters **************************************************/

    public void setTimeOffActivityId(String id)
    {
        // Wraps the posted string in a new ID.
        m_filingRule.setActivityId(new ID(id));
    }

    public String getTimeOffActivityId()
    {
        // No activity on the rule reads back as an empty string.
        ID id = m_filingRule.getActivityId();
        if (id == null) {
            return "";
        }
        else {
            return id.toString();
        }
    }

    public void setRequestType(String requestType)
    {
        m_filingRule.setRequestType(requestType);
    }

    public String getRequestType()
    {
        return m_filingRule.getRequestType();
    }

    public void setDayRange(String dayRange)
    {
        m_filingRule.setDayRange(dayRange);
    }

    public String getDayRange()
    {
        return m_filingRule.getDayRange();
    }

    public void setDayType(String dayType)
    {
        m_filingRule.setDayType(dayType);
    }

    public Date[] getDateRange()
    {
        return new Date[] { m_filingRule.getStartDate(), m_filingRule.getEndDate() };
    }

    /**
     * Needs at least two elements, with [0] as start and [1] as end; a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setDateRange(Date[] dateRange)
    {
        m_filingRule.setStartDate(dateRange[0]);
        m_filingRule.setEndDate(dateRange[1]);
    }

    public void setDateRange(Date startDate, Date endDate)
    {
        m_filingRule.setStartDate(startDate);
        m_filingRule.setEndDate(endDate);
    }

    public void setDateRangeStart(Date startDate)
    {
        m_filingRule.setStartDate(startDate);
    }

    public void setDateRangeEnd(Date endDate)
    {
        m_filingRule.setEndDate(endDate);
    }

    public String getDayType()
    {
        return m_filingRule.getDayType();
    }

    public void setStartDate(Date startDate)
    {
        m_filingRule.setStartDate(startDate);
    }

    public Date getStartDate()
    {
        return m_filingRule.getStartDate();
    }

    public void setEndDate(Date endDate)
    {
        m_filingRule.setEndDate(endDate);
    }

    public Date getEndDate()
    {
        return m_filingRule.getEndDate();
    }

    public void setApplied(String applied)
    {
        // Only the exact string "true" sets the flag; null, "TRUE" or "on" all clear it.
        m_filingRule.setApplied(applied != null && applied.equals("true"));
    }

    public String getApplied()
    {
        return m_filingRule.getApplied() ? "true" : "false";
    }

    public void setTimeType(String timeType)
    {
        m_filingRule.setTimeType(timeType);
    }

    public String getTimeType()
    {
        return m_filingRule.getTimeType();
    }

    public void setDateCompare(String dateCompare)
    {
        m_filingRule.setDateComparision(dateCompare);
    }

    public String getDateCompare()
    {
        return m_filingRule.getDateComparision();
    }

    public void setDate(Date date)
    {
        m_filingRule.setFileByDate(date);
    }

    public Date getDate()
    {
        return m_filingRule.getFileByDate();
    }

    public void setIntervalType(String intervalType)
    {
        m_filingRule.setIntervalType(intervalType);
    }

    public String getIntervalType()
    {
        return m_filingRule.getIntervalType();
    }

    public String getIntervalUnit()
    {
        // Null or empty reads back as "days".
        return StringUtil.isEmpty(m_intervalUnit) ? "days" : m_intervalUnit;
    }

    public void setIntervalUnit(String intervalUnit)
    {
        m_intervalUnit = intervalUnit;
    }

    /**
     * Returns the interval count in minutes for flex time requests, otherwise in hours
     */
    public int getExtractedIntervalCount()
    {
        // Flex time yields minutes: a null or "days" unit with count 2 gives 2 * 24 * 60 = 2880,
        // "hours" with count 3 gives 180, and any other unit returns the count unchanged; an empty
        // unit string is not treated as days here.
        if (getRequestType().equals("flex-time")) {
            // get interval count in minutes
            if (m_intervalUnit != null && !m_intervalUnit.equals("days")) {
                if (m_intervalUnit.equals("hours")) {
                    return m_intervalCount * 60;
                }
                return m_intervalCount;
            }
            return m_intervalCount * 24 * 60;
        }
        else {
            // get interval count in hours
            if (m_intervalUnit != null && !m_intervalUnit.equals("days")) {
                return m_intervalCount;
            }
            return m_intervalCount * 24;
        }
    }

    public void setIntervalCount(String intervalCount)
    {
        // Throws NumberFormatException on empty or non-numeric input; the value stays here, not in
        // the rule.
        m_intervalCount = Integer.parseInt(intervalCount);
    }

    public int getIntervalCount()
    {
        // Reads the rule's stored interval days, not the count posted through setIntervalCount.
        return m_filingRule.getIntervalDays();
    }

    public void setTimeLine(int value)
    {
        m_filingRule.setTimeLine(value);
    }

    public Date getExtractedDate()
    {
        // Returns the date chosen in the picker, which can differ from the rule's file-by date
        // until the caller stores it.
        return m_fileByDatePC.getDate();
    }

    public Date getExtractedDateRangeStart()
    {
        return m_dateRangePC.getStartDatePickerPC().getDate();
    }

    public Date getExtractedDateRangeEnd()
    {
        return m_dateRangePC.getEndDatePickerPC().getDate();
    }

    public int getRequestSubType()
    {
        // For flex time, 0 means before and any other value means after, as getFlexSubTypeString
        // shows.
        return m_filingRule.getRequestSubType();
    }

    public void setRequestSubType(int type)
    {
        m_filingRule.setRequestSubType(type);
    }

    // Only for custom shift
    public void setRequestSubTypeRegNewShift(boolean isSet)
    {
        // These four flags prefill the custom-shift checkboxes built in
        // getAffectedRequestsContainer.
        m_filingRule.setRequestSubTypeRegNewShift(isSet);
    }

    public void setRequestSubTypeRegShiftChange(boolean isSet)
    {
        m_filingRule.setRequestSubTypeRegShiftChange(isSet);
    }

    public void setRequestSubTypeOTNewShift(boolean isSet)
    {
        m_filingRule.setRequestSubTypeOTNewShift(isSet);
    }

    public void setRequestSubTypeOTShiftChange(boolean isSet)
    {
        m_filingRule.setRequestSubTypeOTShiftChange(isSet);
    }
    // End custom shift

    /*
     * (non-Javadoc)
     * @see com.fenlevo.web.uif.pagecomponent.container.ContainerPC#getCustomJavaScript()
     */
    public String getCustomJavaScript()
    {
        // The parent script comes first, and the custom-shift script is added only on the page
        // that renders the custom-shift checkboxes.
        StringBuffer sb = new StringBuffer(512);
        sb.append(super.getCustomJavaScript());

        if (m_pageType.equals(RENDER_CUSTOM_SHIFT_PAGE)) {

            RmSetupUtil.getCustomJavaScriptForCustShift(sb, m_localizer, m_rmBundle);
        }

        return sb.toString();
    }

    private String i18n(String key)
    {
        // Shorthand for a lookup in the web bundle.
        return i18n(m_rmBundle, key);
    }

}
