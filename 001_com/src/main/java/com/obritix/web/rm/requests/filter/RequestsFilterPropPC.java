/*
 * Renders and reads back a two-column name/value list of request filter controls: HTML drop-downs,
 * date and date-range pickers, and numeric inputs whose values live in a shared RequestFilter. A
 * caller sets the filter with setRequestFilter and supplies option data through init.
 * initForDisplay then builds the header and one row per property, choosing extra rows from the
 * filter's request-type value. On submit, extractParameters copies submitted form values back into
 * the same filter under fixed keys, and validate fails when the filter holds both a shift ID and
 * an extension ID. One date picker, one date-range picker and one form input are reset and
 * reconfigured for each row, and a one-shot component title passes each row's label to the control
 * built next.
 */
package com.obritix.web.rm.requests.filter;

import com.obritix.common.datatypes.CalendarRange;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.RequestFilter;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.setup.timeoffbid.model.TimeOffBid;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.web.rm.requests.shiftbidding.ShiftBidUtil;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DateRangePickerPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * Page component for request properties for Requests Filter.
 */
public class RequestsFilterPropPC extends MultiColListPC {
	/**
	 * HTML form-field names of the rendered controls. Where extractParameters reads a control
	 * back, it uses the same constant, so renaming one changes both sides. Within this class, the
	 * supervisor, pool and custom-shift values reach the filter only through the public setters
	 * such as setSupervisor and setCsShift.
	 */
	private static final String SUPERVISOR_FN        = "supervisor";
	private static final String STATUS_FN            = "status";
	private static final String SUBMITTED_DR_FN      = "submitted";
	private static final String SENIORITY_DR_FN      = "seniority";
	private static final String START_END_DR_FN      = "startEndDates";
	/**
	 * Second date range, shown only for flex-time filters and stored under its own filter key, so
	 * it does not overwrite the main start/end range.
	 */
	private static final String FLEX_MAKEUP_START_END_DR_FN      = "flexMakeupStartEndDates";
	/**
	 * Select whose option values are all-to-choices or first-only-to-choice, stored as a string
	 * under to-number-of-choices.
	 */
	private static final String TO_NUM_CHOICE_FN     = "toNumOfChoice";
	private static final String TO_POOL_FN           = "toPoolName";
	private static final String TO_BID_FN            = "toBidName";
	private static final String SS_TYPE_FN           = "ssType";
	/**
	 * Multi-select field; its submitted values are read with getParameterValues and turned into a
	 * list of IDs.
	 */
	private static final String SS_SKILLS_FN         = "ssSkills";

	private static final String OPERATOR_SUFFIX      = "Op";

	/**
	 * Shift-bid fields. The deadline and each number filter (rank, points, bonus, score) pair with
	 * an Op select whose value is LT, EQ or GT.
	 */
	private static final String SB_PREF_FN           = "sbPref";
	/**
	 * Day-of-week select; its integer value is stored under bid-requested-day.
	 */
	private static final String SB_REQDAY_FN         = "sbRD";
	private static final String SB_DEADLINE_FN       = "sbDl";
	private static final String SB_DEADLINE_OP_FN    = "sbDlOp";
	private static final String SB_RANK_FN           = "sbRank";
	private static final String SB_RANK_OP_FN        = "sbRankOp";
	private static final String SB_POINTS_FN         = "sbPoints";
	private static final String SB_POINTS_OP_FN      = "sbPointsOp";
	private static final String SB_BONUS_FN          = "sbBonus";
	private static final String SB_BONUS_OP_FN       = "sbBonusOp";
	private static final String SB_SCORE_FN          = "sbScore";
	private static final String SB_SCORE_OP_FN       = "sbScoreOp";

	/**
	 * Custom-shift fields; the values for these controls are written to keys such as
	 * CS_SHIFTID_KEY by setCsShift and the other setCs setters.
	 */
	private static final String CS_SUBTYPE_FN        = "csSubType";
	private static final String CS_CAMPAIGN_FN       = "csCampaign";
	private static final String CS_ACTIVITY_FN       = "csActivity";
	private static final String CS_SHIFT_FN          = "csShift";
	private static final String CS_EXTENSION_FN      = "csExtension";
	private static final String CS_OVERTIME_FN       = "csOvertime";

	/** Input PC for input fields. */
	private final FormInputPC m_inputPC;
	
	/** Datepicker PC for date value filters. */
	private final DatePickerPC m_datePC;

	/** Datepicker PC for date range value filters. */
	private final DateRangePickerPC m_dateRangePC;

	/** Filter for the requests. */
	private RequestFilter m_rFilter;
	
	/** List of request status names. */
	private List m_reqStatusList        = Collections.emptyList();
	
	/** List of supervisor names. */
	private Collection m_supervisorList = Collections.emptyList();
	
	/**	List of skill names. */
	private Collection m_skillList      = Collections.emptyList();
	
	/**	List of time off pool names. */
	private Collection m_poolList       = Collections.emptyList();
	
	/**	List of time off bid name. */
	private Collection bidList       = Collections.emptyList();
	
	/** List of campaign names.*/
	private Collection m_campaignList = Collections.emptyList();
	
	/** Map of shift IDs to shift names.*/
	private Map<ID,String> m_shiftIDNamesMap = new HashMap<ID,String>();
	
	/** List of activity names.*/
	private Collection m_activityList = Collections.emptyList();
	
	/** Map of extension IDs to extension names.*/
	private Map<ID,String> m_extIDNamesMap = new HashMap<ID,String>();

	/** The component title for dropdown controls.*/
	private String componentTitle = "";

	/** The option element for All. */
	private final StringsPair m_allOption;
	
	/** The RM resource bundle. */
	private final ResourceBundle m_bundle;

	
	/** Flag to indicate advanced RM license exists*/
    private boolean hasAdvRMLicense = false;
    

    /**
     * Creates the request filter property page component for a request filter.
     * 
     * @param context What context is this object for.
     * @param datePC date PC
     * @param drPC date range PC
     */
    public RequestsFilterPropPC(RequestContext context, DatePickerPC datePC, DateRangePickerPC drPC) {
        super(context);
        // Bundle for RM-specific labels; common labels such as NAME and STATUS come from the
        // inherited m_common_bundle.
        m_bundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
        // The license is read once, at construction, and decides whether addTimeOffProp adds the
        // time-off bid row.
        hasAdvRMLicense = LicenseUtil.isAdvancedRMLicense();
        setEnabled(false);
        setIsBorderEnabled(true);

        // Both pickers are supplied by the caller and shared across fields: every date field in
        // this component reuses these two instances, and initDate and initDateRange reset them
        // before each use.
        m_datePC = datePC;
        m_dateRangePC = drPC;

        
        // Shared "all" option. insertAllToOptions puts it at index 0 of the drop-downs, and the
        // same instance is also handed to ShiftBidUtil for the preference select.
        m_allOption = new StringsPair("", "");
        
        // The form input is held as a child component since this class is a MultiColListPC.
        m_inputPC = new FormInputPC(m_context);
        addChildComponent(m_inputPC);
    }

    /**
     * Initialization.
     */
    public void init(Collection supervisorList, List reqStatusList, Collection skillList, Collection poolList, Collection bidList, Collection campaignList, Map<ID,String> shiftMap, Collection activityList, Map<ID,String> extensionMap) {
        // Stores references to the caller's collections without copying them, and each render
        // iterates them again. The element types must match the casts in the create…DD methods:
        // EmployeeName, TOPool, TimeOffBid, Campaign, Activity and Skill.
        m_supervisorList = supervisorList;
        m_reqStatusList = reqStatusList;
        m_skillList = skillList;
        m_poolList = poolList;
        this.bidList = bidList;
        m_campaignList = campaignList;
        // Maps from ID to display name; in createShiftDD and createExtensionDD each entry becomes
        // an option value and its label.
        m_shiftIDNamesMap = shiftMap;
        m_activityList = activityList;
        m_extIDNamesMap = extensionMap;
    }
    
    /**
     * Initialize the component for displaying the data.
     */
    public void initForDisplay() {
        // Returns early once the inherited flag is set, so the header columns and rows are not
        // built a second time.
        if (m_isInitializedForDisplay) return;

        super.initForDisplay();
        
        // m_rFilter must already be set, because initList reads the request type and every row
        // reads its current value from the filter.
        initHeader();
        initList();
    }
    
    /**
     * Performs validation on the component's parameters from 
     * the HTTP request.
     * 
     * @return <code>true</code> if no validation errors occurred, 
     * in which case it's OK to go on with the transaction. 
     * <code>false</code> if the transaction should not be
     * completed and the errors should be corrected.
     */
    public boolean validate() {
        // The superclass result is kept, but the shift/extension check below can still turn it to
        // false.
        boolean success = super.validate();
        
        // A filter may not name both a shift and an extension. If both IDs are present and their
        // text is non-empty, a CSR_WARNING_CANNOT_SELECT_SHIFT_AND_EXT page message is queued and
        // validation fails, whatever the superclass returned.
        ID shiftID = (ID) m_rFilter.getValueForKey("CS_SHIFTID_KEY");
        ID extID = (ID) m_rFilter.getValueForKey("CS_EXTID_KEY");
        if(shiftID!= null && shiftID.toString().length() > 0 && extID!= null && extID.toString().length() > 0){
            addPageMessage(2, "CSR_WARNING_CANNOT_SELECT_SHIFT_AND_EXT", "com.obritix.web.rm.l10n.RmWebBundle");
            return false;
        }
        
        return success;
    }
    
    /**
     * Limits every date-range picker set up by initDateRange. The start picker gets a lower limit
     * and the end picker an upper limit, both taken from a range that
     * DateTimeUtil.makeTimeRangeAroundNow builds around the current time. The method runs on each
     * initDateRange call, so an override changes the limits for parsing and rendering alike.
     */
    protected void limitDateRangePicker() {
        CalendarRange selectableRange = DateTimeUtil.makeTimeRangeAroundNow(1,30,30);
        m_dateRangePC.getStartDatePickerPC().setLowerLimit(selectableRange.getStartDate());
        m_dateRangePC.getEndDatePickerPC().setUpperLimit(selectableRange.getEndDate());
        
    }
    
    /**
     * Creates the header for the list.
     */    
    protected void initHeader() {
        // Two column headers with empty IDs, matching the two cells that createNodeData puts in
        // each row: the label, then the control.
        String name = i18n(m_common_bundle, "NAME");
        String value = i18n(m_common_bundle, "VALUE");
        getHeader().addColumnHeaderData("", name);
        getHeader().addColumnHeaderData("", value);
    }
    
    /**
     * Creates a multi-column list control with 
     * all the request properties.
     */
    protected void initList() {
        // The request type decides which rows follow the common ones. Matching is exact and
        // case-sensitive, so an unknown or missing type shows only the common rows. For example,
        // shift-bid yields supervisor, status, submitted and seniority, then the shift-bid rows.
        String reqType = (String) m_rFilter.getValueForKey("request-type");
        ArrayList listModel = new ArrayList();
        
        addCommonProp(listModel);

        if("time-off".equals(reqType)) {
            addTimeOffProp(listModel);
        } else if("flex-time".equals(reqType)) {
            addFlexTimeProp(listModel);
        }  else if("shift-swap".equals(reqType)) {
            addShiftSwapProp(listModel);
        }  else if("shift-bid".equals(reqType)) {
            addShiftBidProp(listModel);
        }  else if("cust-shift".equals(reqType)) {
            addCustShiftProp(listModel);
        }
        
        // The list is rebuilt from scratch, and each row's second cell is raw HTML markup produced
        // by the helpers below.
        setListModel(listModel);
    }
        
    /**
     * Stores the label for the next control only. The create methods consume it through
     * getComponentTitle, so each call here must be followed by the single control build that reads
     * it.
     */
    private void setComponentTitle(String title){
        componentTitle = title;
    }

    /**
     * Returns the pending title and clears it, so a control built without a preceding
     * setComponentTitle gets an empty title, not the previous row's label. For example, after
     * setComponentTitle("Status") the first call returns Status and a second call returns an empty
     * string.
     */
    private String getComponentTitle(){
        String title = componentTitle;
        componentTitle = "";
        return  title;
    }
    
    /**
     * Adds the rows shared by every request type, in display order: supervisor, status, submitted
     * range and seniority range. Each setComponentTitle call must stay directly before its create
     * call, because that call consumes the title.
     */
    protected void addCommonProp(List listModel) {
        String label = i18n(m_common_bundle, "SUPERVISOR");
        setComponentTitle(label);
        String value = createSupervisorDD();
        listModel.add(createNodeData(label, value));

        label = i18n(m_common_bundle, "STATUS");
        setComponentTitle(label);
        value = createStatusDD();
        listModel.add(createNodeData(label, value));

        label = i18n(m_common_bundle, "SUBMITTED");
        setComponentTitle(label);
        // Here the same string serves as both form-field name and filter key; for the start/end
        // range the two differ.
        value = createDateRange(SUBMITTED_DR_FN, "submitted");
        listModel.add(createNodeData(label, value));

        label = i18n(m_common_bundle, "SENIORITY");
        setComponentTitle(label);
        value = createDateRange(SENIORITY_DR_FN, "seniority");
        listModel.add(createNodeData(label, value));
    }
    
    /**
     * Default start/end row, labelled from the common bundle and stored under request_date_range.
     */
    protected void addStartEndProp(List listModel) {
        String label = i18n(m_common_bundle, "START_END_DATES");
        addStartEndProp(listModel, START_END_DR_FN, "request_date_range", label);
    }

    /**
     * General form, used by flex-time to place two ranges under different field names and filter
     * keys.
     */
    protected void addStartEndProp(List listModel, String fieldName, String key, String label) {
        setComponentTitle(label);
        String value = createDateRange(fieldName, key);
        listModel.add(createNodeData(label, value));
    }

    protected void addTimeOffProp(List listModel) {
        addStartEndProp(listModel);

        // The bid row appears only with the advanced RM license. Row order is start/end, then bid
        // when licensed, then number of choices, then pool.
        if (hasAdvRMLicense) {
            String label = i18n(m_bundle, "RM_TIMEOFF_BID");
            setComponentTitle(label);
            String value = createTimeOffBidDD();
            listModel.add(createNodeData(label, value));
        }
        String label = i18n(m_common_bundle, "NUMBER_OF_CHOICES");
        setComponentTitle(label);
        String value = createTimeOffChoiceDD();
        listModel.add(createNodeData(label, value));

        // The pool label comes from the RM bundle, not the common bundle.
        label = i18n(m_bundle, "TIME_OFF_POOL");
        setComponentTitle(label);
        value= createPoolDD();
        listModel.add(createNodeData(label, value));
    }

    /**
     * Flex-time filters carry two ranges: the time-off dates under request_date_range and the
     * makeup dates under request_flex_makeup_date_range. The makeup shift and activity selects
     * that follow reuse the custom-shift keys CS_SHIFTID_KEY and CS_ACTIVITYID_KEY.
     */
    protected void addFlexTimeProp(List listModel) {

        String label = i18n(m_bundle, "TIMEOFF_START_END_DATES");
        addStartEndProp(listModel, START_END_DR_FN, "request_date_range", label);

        label = i18n(m_bundle, "FLEX_MAKEUP_START_END_DATES");
        addStartEndProp(listModel, FLEX_MAKEUP_START_END_DR_FN, "request_flex_makeup_date_range", label);

        label = i18n(m_bundle, "RM_SA_FILTER_MAKEUP_SHIFT");
        setComponentTitle(label);
        String value = createShiftDD();
        listModel.add(createNodeData(label, value));

        label = i18n(m_bundle, "RM_SA_FILTER_MAKEUP_ACTIVITY");
        setComponentTitle(label);
        value= createActivityDD();
        listModel.add(createNodeData(label, value));

    }

    protected void addShiftSwapProp(List listModel) {
        addStartEndProp(listModel);

        String label = i18n(m_common_bundle, "TYPE");
        setComponentTitle(label);
        String value = createShiftSwapTypeDD();
        listModel.add(createNodeData(label, value));

        // The people-skills label lives in a separate BBM bundle, loaded on each call rather than
        // kept in a field.
        ResourceBundle m_bbm_bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
        label = i18n(m_bbm_bundle, "BBM_PEOPLE_SKILLS");
        setComponentTitle(label);
        // Skills are a multi-select whose selected value is a list, unlike the single-valued
        // drop-downs.
        value = createShiftSwapSkillDD();
        listModel.add(createNodeData(label, value));
    }
    
    /**
     * Shift-bid rows in order: start/end, preference, day, deadline with its operator, then rank,
     * points, bonus and score, each with an operator.
     */
    protected void addShiftBidProp(List listModel) {
        addStartEndProp(listModel);

        // No setComponentTitle here, because the preference and day controls take their label
        // directly.
        String label = i18n(m_common_bundle, "PREFERENCE");
        // Preference is stored as an Integer under big-pref by extractInteger and handed to
        // ShiftBidUtil in string form, or as null when unset.
        Integer prefValue = (Integer) m_rFilter.getValueForKey("big-pref");
        String sPrefValue = (prefValue!=null)? prefValue.toString(): null;
        String value = ShiftBidUtil.createBidPrefDDForFilter(SB_PREF_FN, sPrefValue, m_allOption, m_localizer);
        listModel.add(createNodeData(label, value));

        label = i18n(m_common_bundle, "DAY");
        Integer dayValue = (Integer) m_rFilter.getValueForKey("bid-requested-day");
        // -1 marks "no stored day" and is passed through to the day-of-week drop-down.
        int iDayValue = (dayValue!=null)? dayValue.intValue(): -1;
        value = HtmlUtil.getDayOfWeekDropDown(SB_REQDAY_FN, iDayValue, "onFormChange(this);", true, m_localizer,  label);
        listModel.add(createNodeData(label, value));

        // Deadline operators use before/equal/after labels, while the number filters below use
        // less/equal/more labels. Both lists share the LT, EQ and GT codes that are stored in the
        // filter.
        ArrayList opOptionsForDealine = new ArrayList(3);
        opOptionsForDealine.add(new StringsPair("LT", i18n(m_common_bundle, "BEFORE")));
        opOptionsForDealine.add(new StringsPair("EQ", i18n(m_common_bundle, "EQUAL_TO")));
        opOptionsForDealine.add(new StringsPair("GT", i18n(m_common_bundle, "AFTER")));

        label = i18n(m_common_bundle, "DEADLINE");
        Date deadlineValue = (Date) m_rFilter.getValueForKey("bid-deadline");
        String sOperator = (String) m_rFilter.getValueForKey(RequestFilter.BID_DEADLINE_OPERATOR_KEY);
        // initDate resets the shared date picker before the date is set, so nothing from an
        // earlier use carries into this row.
        initDate(SB_DEADLINE_FN);
        m_datePC.setDate(deadlineValue);
        m_datePC.setAriaLabel(label);
        // The cell is the operator select, a space, then the picker markup.
        value = HtmlUtil.makeSelectInput(SB_DEADLINE_OP_FN, sOperator, "onFormChange(this);", opOptionsForDealine, false, label)
                        + " " + m_datePC.getHtmlDisplay();
        listModel.add(createNodeData(label, value));
        
        ArrayList opOptionsForNum = new ArrayList(3);
        opOptionsForNum.add(new StringsPair("LT", i18n(m_common_bundle, "LESS_THAN")));
        opOptionsForNum.add(new StringsPair("EQ", i18n(m_common_bundle, "EQUAL_TO")));
        opOptionsForNum.add(new StringsPair("GT", i18n(m_common_bundle, "MORE_THAN")));
        // Each call renders a row with an operator select and a number input, reading value and
        // operator from the given keys; for example, rank comes from bid-rank and
        // bid-rank-operator.
        addNumWithOperatorInput(SB_RANK_FN, SB_RANK_OP_FN, "RANK", "bid-rank", "bid-rank-operator", opOptionsForNum, listModel);
        addNumWithOperatorInput(SB_POINTS_FN, SB_POINTS_OP_FN, "POINTS", "bid-points", "bid-points-operator", opOptionsForNum, listModel);
        addNumWithOperatorInput(SB_BONUS_FN, SB_BONUS_OP_FN, "BONUS", "bid-bonus", "bid-bonus-operator", opOptionsForNum, listModel);
        addNumWithOperatorInput(SB_SCORE_FN, SB_SCORE_OP_FN, "SCORE", "bid-score", "bid-score-operator", opOptionsForNum, listModel);
    }

    /**
     * Custom-shift rows: start/end, sub-type, campaign, shift, activity, extension and overtime.
     * The shift and extension selects are independent here; validate fails when both hold a value.
     */
    protected void addCustShiftProp(List listModel) {
        addStartEndProp(listModel);

        String label = i18n(m_common_bundle, "TYPE");
        setComponentTitle(label);
        String value = createCustShiftTypeDD();
        listModel.add(createNodeData(label, value));

        label = i18n(m_bundle, "CAMPAIGN");
        setComponentTitle(label);
        value= createCampaignDD();
        listModel.add(createNodeData(label, value));
        
        label = i18n(m_bundle, "RM_SA_FILTER_SHIFT");
        setComponentTitle(label);
        value= createShiftDD();
        listModel.add(createNodeData(label, value));
        
        label = i18n(m_bundle, "RM_SA_FILTER_ACTIVITY");
        setComponentTitle(label);
        value= createActivityDD();
        listModel.add(createNodeData(label, value));
        
        label = i18n(m_bundle, "CSR_EXTENSION_BEFORE_OR_AFTER_SHIFT");
        setComponentTitle(label);
        value= createExtensionDD();
        listModel.add(createNodeData(label, value));
        
        label = i18n(m_bundle, "ORG_RM_FILING_RULE_OVERTIME");
        setComponentTitle(label);
        value= createOvertimeDD();
        listModel.add(createNodeData(label, value));
    }
    
    /**
     * Builds one row for a number filter with a comparison operator. The single m_inputPC is reset
     * and reconfigured on every call, and its markup is taken at once, before the next row reuses
     * it.
     */
    private void addNumWithOperatorInput(String fn, String opFn, String rbKey, String reqKey, String reqOpKey, List opOptions, List listModel) {
        String label = i18n(m_common_bundle, rbKey);
        Integer reqVal = (Integer) m_rFilter.getValueForKey(reqKey);
        String sOperator = (String) m_rFilter.getValueForKey(reqOpKey);

        m_inputPC.reset();
        m_inputPC.setInputFN(fn);
        m_inputPC.setInputFieldDesc(label);
        m_inputPC.setInputType(2);
        m_inputPC.setLowerLimit(0.0, true);
        m_inputPC.setAriaLabel(label);
        // A value is shown only when the filter holds one; otherwise the reset above leaves the
        // field without a value.
        if (reqVal!=null) {
            m_inputPC.setInputValue(reqVal.toString());
        }

        String value = HtmlUtil.makeSelectInput(opFn, sOperator, "onFormChange(this);", opOptions, false, label)
                + " " + m_inputPC.getHtmlDisplay();
        listModel.add(createNodeData(label, value));
    }
    
    /**
     * Setter for the request filter to be used to store the extracted values.
     * 
     * @param rFilter - request filter
     */
    public void setRequestFilter(RequestFilter rFilter) {
        // The filter is held by reference: extract methods write into it and create methods read
        // from it, so the caller sees every change without a copy-back. It must be set before
        // initForDisplay, validate or extractParameters.
        m_rFilter = rFilter;
    }
    
    /**
     * This method parses the data and user-specified 
     * changes out of the parameters, and configures the component 
     * accordingly.
     * 
     * @param request the HTTP request.
     * @return <code>true</code> if no errors occurred 
     * in parsing parameters, <code>false</code> otherwise
     */
    public boolean extractParameters(HttpServletRequest request) {
        // Each helper below leaves a key untouched when its field is missing, and most also skip
        // empty values, so keys already in the filter survive a form that lacks their control.
        boolean success = super.extractParameters(request);

        // Fields of every request type are read, whichever type was rendered; fields absent from
        // the submitted form leave their keys as they were.
        extractValue(request, STATUS_FN, "status");
        extractDateRange(request, SUBMITTED_DR_FN, "submitted");
        extractDateRange(request, SENIORITY_DR_FN, "seniority");
        extractDateRange(request, START_END_DR_FN, "request_date_range");
        extractDateRange(request, FLEX_MAKEUP_START_END_DR_FN, "request_flex_makeup_date_range");

        extractValue(request, TO_NUM_CHOICE_FN, "to-number-of-choices");
        extractID(request, TO_BID_FN, "tobid");
        extractValue(request, SS_TYPE_FN, "swap-type");
        extractIDs(request, SS_SKILLS_FN, "swap-skills");

        extractInteger(request, SB_PREF_FN, "big-pref");
        extractInteger(request, SB_REQDAY_FN, "bid-requested-day");
        // The deadline operator is stored only when a deadline date was parsed, so an operator
        // without a date is ignored. extractNumWithOperator applies the same rule to the number
        // filters.
        Date date = extractDate(request, SB_DEADLINE_FN, "bid-deadline");
        if (date!=null)
            extractString(request, SB_DEADLINE_OP_FN, RequestFilter.BID_DEADLINE_OPERATOR_KEY);
        extractNumWithOperator(request, SB_RANK_FN, SB_RANK_OP_FN, "bid-rank", "bid-rank-operator");
        extractNumWithOperator(request, SB_POINTS_FN, SB_POINTS_OP_FN, "bid-points", "bid-points-operator");
        extractNumWithOperator(request, SB_BONUS_FN, SB_BONUS_OP_FN, "bid-bonus", "bid-bonus-operator");
        extractNumWithOperator(request, SB_SCORE_FN, SB_SCORE_OP_FN, "bid-score", "bid-score-operator");
        
        return success;
    }
    
    /**
     * Stores the raw string only when it is non-empty per StringUtil.isEmpty; an empty submission
     * keeps any earlier value under the key.
     */
    protected void extractValue(HttpServletRequest request, String fn, String key) {
        String value = request.getParameter(fn);
        if (!StringUtil.isEmpty(value)) {
            m_rFilter.setKey(key, value);
        }
    }
    
    /**
     * Parses with new Integer, so non-numeric text such as "abc" throws NumberFormatException out
     * of extractParameters. Returns the stored value, or null when the field is missing or empty,
     * so callers can decide whether to store a dependent operator.
     */
    protected Integer extractInteger(HttpServletRequest request, String fn, String key) {
        Integer result = null;
        String value = request.getParameter(fn);
        if (!StringUtil.isEmpty(value)) {
            result = new Integer(value);
            m_rFilter.setKey(key, result);
        }
        return result;
    }
    
    /**
     * For example, sbRank=3 and sbRankOp=GT store 3 under bid-rank and GT under bid-rank-operator.
     * An empty sbRank skips both, so no operator is written without a number.
     */
    protected void extractNumWithOperator(HttpServletRequest request, String fn, String opFn, String key, String opKey) {
        Integer num = extractInteger(request, fn, key);
        if (num!=null)
            extractString(request, opFn, opKey);
    }

    /**
     * Wraps submitted non-empty text in a new ID and stores it under key.
     */
    protected void extractID(HttpServletRequest request, String fn, String key) {
        ID result = null;
        String value = request.getParameter(fn);
        if (!StringUtil.isEmpty(value)) {
            result = new ID(value);
            m_rFilter.setKey(key, result); 
        }
    }
    
    /**
     * Multi-valued field. Blank entries are dropped, and the list is stored only if at least one
     * ID remains. For example, values ["", "7"] store a one-element list, while [""] stores
     * nothing.
     */
    protected void extractIDs(HttpServletRequest request, String fn, String key) {
        String[] value = request.getParameterValues(fn);
        if (value!=null && value.length>0) {
            int size = value.length;
            ArrayList ids = new ArrayList(size);
            for (int i=0; i<size; i++) {
                String val = value[i];
                if (!StringUtil.isEmpty(val)) {
                    ids.add(new ID(val));
                }
            }
            if (!ids.isEmpty()) {
                m_rFilter.setKey(key, ids); 
            }
        }
    }
    
    /**
     * A row holds two cells in header order: the label text, then the control's HTML.
     */
    protected MultiColumnNodeData createNodeData(String label, String value) {
        DefaultMultiColumnNodeData nodeData = new DefaultMultiColumnNodeData();
        nodeData.add(label);
        nodeData.add(value);
        return nodeData;
    }
    
    /**
     * Shared tail for the string-valued selects. The selected option is the filter value under
     * key, which must be a String or null, and the title is consumed from componentTitle.
     */
    protected String createDD(String fn, String key, List options) {
        String selectedValue = (String) m_rFilter.getValueForKey(key);
        return HtmlUtil.makeSelectInput(fn, selectedValue, "onFormChange(this);", options, false, getComponentTitle());
    }
    
    /**
     * Wraps the ID in a one-element list because the supervisor key holds a list;
     * createSupervisorDD reads only its first element. A null ID leaves the key unchanged.
     */
    public void setSupervisor(ID id){
        if(id != null){
            ArrayList<ID> ids = new ArrayList<ID>(1);
            ids.add(id);
            m_rFilter.setKey("supervisor", ids);
        }
    }
    
    /**
     * The ID, String and name overloads all write the topool key. The ID and String forms accept
     * any non-null value, including blank text, while setToPoolName skips empty or whitespace-only
     * text.
     */
    public void setTopool(ID id){
        if(id != null){
            m_rFilter.setKey("topool", id);
        }
    }
    
    public void setTopool(String id){
        if(id != null){
            m_rFilter.setKey("topool", new ID(id));
        }
    }
    
    public void setToPoolName(String id) {
        if (!StringUtil.isEmptyOrWhiteSpace(id)) {
            m_rFilter.setKey("topool", new ID(id));
        }
    }

    /**
     * Same pattern for the tobid key, which extractParameters also fills from the toBidName field.
     */
    public void setToBid(ID id){
        if(id != null){
            m_rFilter.setKey("tobid", id);
        }
    }
    
    public void setToBid(String id){
        if(id != null){
            m_rFilter.setKey("tobid", new ID(id));
        }
    }
    
    public void setToBidName(String id) {
        if (!StringUtil.isEmptyOrWhiteSpace(id)) {
            m_rFilter.setKey("tobid", new ID(id));
        }
    }

    /**
     * The custom-shift setters skip empty or whitespace-only input. Sub-type and overtime are
     * stored as strings to match their select option values; the others are stored as IDs.
     */
    public void setCsSubType(String str) {
        if (!StringUtil.isEmptyOrWhiteSpace(str)) {
            m_rFilter.setKey("CS_SUBTYPE_KEY", str);
        }
    }

    public void setCsCampaign(String id) {
        if (!StringUtil.isEmptyOrWhiteSpace(id)) {
            m_rFilter.setKey("CS_CAMPAIGNID_KEY", new ID(id));
        }
    }

    public void setCsActivity(String id) {
        if (!StringUtil.isEmptyOrWhiteSpace(id)) {
            m_rFilter.setKey("CS_ACTIVITYID_KEY", new ID(id));
        }
    }

    /**
     * Shift and extension are stored independently, and validate fails when both are set.
     */
    public void setCsShift(String id) {
        if (!StringUtil.isEmptyOrWhiteSpace(id)) {
            m_rFilter.setKey("CS_SHIFTID_KEY", new ID(id));
        }
    }

    public void setCsExtension(String id) {
        if (!StringUtil.isEmptyOrWhiteSpace(id)) {
            m_rFilter.setKey("CS_EXTID_KEY", new ID(id));
        }
    }

    public void setCsOvertime(String str) {
        if (!StringUtil.isEmptyOrWhiteSpace(str)) {
            m_rFilter.setKey("CS_ISOT_KEY", str);
        }
    }

    /**
     * Builds the supervisor select from m_supervisorList, using each formatted employee name as
     * the label and its ID as the value. The selected value is the first ID in the filter list, or
     * an empty string when the key is unset.
     */
    public String createSupervisorDD(){
    	@SuppressWarnings("unchecked")
    		List<ID> supervisorIDs = (List<ID>) m_rFilter.getValueForKey("supervisor");
    	String selectedValue = supervisorIDs!=null ? supervisorIDs.get(0).toString() : "";

    	ArrayList<StringsPair> orderedNames = new ArrayList<StringsPair>();

    	for(Iterator it1 = m_supervisorList.iterator(); it1.hasNext(); ) {
    		EmployeeName eName = (EmployeeName) it1.next();
    		String label = m_localizer.formatName(eName);
    		String value = eName.getID().toString();
    		orderedNames.add(new StringsPair(value, label));
    	}
    	// Sorting uses StringsPair's natural ordering. The sorted pairs are then copied into a new
    	// list, and the all option is prepended at index 0.
    	Collections.sort(orderedNames);

    	List<StringsPair> options = new ArrayList<StringsPair>();
    	for(Iterator<StringsPair> it2 = orderedNames.iterator(); it2.hasNext(); ) {
    		StringsPair option = it2.next();
    		options.add(option);
    	}

    	// Added after sorting so the all option stays first.
    	insertAllToOptions(options);
	    return HtmlUtil.makeSelectInput(SUPERVISOR_FN, selectedValue, "onFormChange(this);", options, false, getComponentTitle());	    
    }
    
    /**
     * Same shape as the supervisor select, for time-off pools: the selected value is the ID under
     * topool, and the options are m_poolList entries labelled with their TOPool names.
     */
    public String createPoolDD(){
        ID poolID = (ID) m_rFilter.getValueForKey("topool");
        String selectedValue = poolID != null ? poolID.toString() : "";
        
        ArrayList orderedNames = new ArrayList();

        for(Iterator it1 = m_poolList.iterator(); it1.hasNext(); ) {
            TOPool pool = (TOPool) it1.next();
            String value = pool.getID().toString();
            String label = pool.getName();
            orderedNames.add(new StringsPair(value, label));
        }
        Collections.sort(orderedNames);

        List options = new ArrayList();
        for(Iterator it2 = orderedNames.iterator(); it2.hasNext(); ) {
            StringsPair option = (StringsPair)it2.next();
            options.add(option);
        }

        insertAllToOptions(options);
        return HtmlUtil.makeSelectInput(TO_POOL_FN, selectedValue, "onFormChange(this);", options, false, getComponentTitle());
    }
    
    /**
     * Same shape for time-off bids: the selected value is the ID under tobid, and the options come
     * from bidList with TimeOffBid names as labels.
     */
    public String createTimeOffBidDD(){

        ID bidID = (ID) m_rFilter.getValueForKey("tobid");
        String selectedValue = bidID != null ? bidID.toString() : "";

        List orderedNames = new ArrayList();

        for (Iterator it1 = bidList.iterator(); it1.hasNext();) {
            TimeOffBid bid = (TimeOffBid) it1.next();
            String value = bid.getID().toString();
            String label = bid.getName();
            orderedNames.add(new StringsPair(value, label));
        }
        Collections.sort(orderedNames);

        List options = new ArrayList();
        for (Iterator it2 = orderedNames.iterator(); it2.hasNext();) {
            StringsPair option = (StringsPair) it2.next();
            options.add(option);
        }

        insertAllToOptions(options);
        return HtmlUtil.makeSelectInput(TO_BID_FN, selectedValue, "onFormChange(this);", options, false,
                getComponentTitle());
    }
    
    /**
     * Same shape for campaigns: the selected value is the ID under CS_CAMPAIGNID_KEY, and the
     * options come from m_campaignList.
     */
    public String createCampaignDD(){
        ID id = (ID) m_rFilter.getValueForKey("CS_CAMPAIGNID_KEY");
        String selectedValue = id != null ? id.toString() : "";
        
        ArrayList orderedNames = new ArrayList();
        
        for(Iterator it = m_campaignList.iterator(); it.hasNext(); ) {
            Campaign item = (Campaign) it.next();
            String label = item.getName();
            String value = item.getID().toString();
            orderedNames.add(new StringsPair(value, label)); 
        }
        
        Collections.sort(orderedNames);

        List options = new ArrayList();
        for(Iterator it1 = orderedNames.iterator(); it1.hasNext(); ) {
            StringsPair option = (StringsPair)it1.next();
            options.add(option);
        }
        
        insertAllToOptions(options);
        return HtmlUtil.makeSelectInput(CS_CAMPAIGN_FN, selectedValue, "onFormChange(this);", options, false, getComponentTitle());
    }
    
    /**
     * Options come from the entries of m_shiftIDNamesMap; because they are sorted afterwards, the
     * map's iteration order does not affect the result. The selected value is the ID under
     * CS_SHIFTID_KEY.
     */
    public String createShiftDD(){
        ID id = (ID) m_rFilter.getValueForKey("CS_SHIFTID_KEY");
        String selectedValue = id != null ? id.toString() : "";
        
        ArrayList orderedNames = new ArrayList();
        
        for(Iterator it = m_shiftIDNamesMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<ID,String> entry = (Map.Entry<ID,String>)it.next();
            String value = entry.getKey().toString();
            String label = entry.getValue();
            orderedNames.add(new StringsPair(value, label)); 
        }
        
        Collections.sort(orderedNames);

        List options = new ArrayList();
        for(Iterator it1 = orderedNames.iterator(); it1.hasNext(); ) {
            StringsPair option = (StringsPair)it1.next();
            options.add(option);
        }

        insertAllToOptions(options);
        return HtmlUtil.makeSelectInput(CS_SHIFT_FN, selectedValue, "onFormChange(this);", options, false, getComponentTitle());
    }

    /**
     * Same shape for activities: the selected value is the ID under CS_ACTIVITYID_KEY, and the
     * options come from m_activityList.
     */
    public String createActivityDD(){
        ID id = (ID) m_rFilter.getValueForKey("CS_ACTIVITYID_KEY");
        String selectedValue = id != null ? id.toString() : "";
        
        ArrayList orderedNames = new ArrayList();
        
        for(Iterator it = m_activityList.iterator(); it.hasNext(); ) {
            Activity item = (Activity) it.next();
            String label = item.getName();
            String value = item.getID().toString();
            orderedNames.add(new StringsPair(value, label)); 
        }
        
        Collections.sort(orderedNames);

        List options = new ArrayList();
        for(Iterator it1 = orderedNames.iterator(); it1.hasNext(); ) {
            StringsPair option = (StringsPair)it1.next();
            options.add(option);
        }
        
        insertAllToOptions(options);
        return HtmlUtil.makeSelectInput(CS_ACTIVITY_FN, selectedValue, "onFormChange(this);", options, false, getComponentTitle());
    }
    
    /**
     * Same map-based shape as createShiftDD, with options from m_extIDNamesMap and the selection
     * read from CS_EXTID_KEY.
     */
    public String createExtensionDD(){
        ID id = (ID) m_rFilter.getValueForKey("CS_EXTID_KEY");
        String selectedValue = id != null ? id.toString() : "";
        
        ArrayList orderedNames = new ArrayList();
        
        for(Iterator it = m_extIDNamesMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<ID,String> entry = (Map.Entry<ID,String>)it.next();
            String value = entry.getKey().toString();
            String label = entry.getValue();
            orderedNames.add(new StringsPair(value, label)); 
        }
        
        Collections.sort(orderedNames);

        List options = new ArrayList();
        for(Iterator it1 = orderedNames.iterator(); it1.hasNext(); ) {
            StringsPair option = (StringsPair)it1.next();
            options.add(option);
        }
        
        insertAllToOptions(options);
        return HtmlUtil.makeSelectInput(CS_EXTENSION_FN, selectedValue, "onFormChange(this);", options, false, getComponentTitle());
    }
    /**
     * Status options are built by RequestsFilterUtil from m_reqStatusList. The all option is
     * prepended, and the selected value is the string stored under status.
     */
    public String createStatusDD(){
        List options = RequestsFilterUtil.createStatusOptions(m_reqStatusList, m_localizer);

        insertAllToOptions(options);
        return createDD(STATUS_FN, "status", options);
    }
    
    /**
     * Unlike the other filter drop-downs, no all option is prepended. The two option values are
     * stored as strings under to-number-of-choices.
     */
    public String createTimeOffChoiceDD(){
        List options = new ArrayList(2);
        String allChoiceLabel = i18n(m_common_bundle, "ALL");
        options.add(new StringsPair("all-to-choices", allChoiceLabel));
        String firstChoiceLabel = i18n(m_common_bundle, "FIRST_ONLY");
        options.add(new StringsPair("first-only-to-choice", firstChoiceLabel));
       
        return createDD(TO_NUM_CHOICE_FN, "to-number-of-choices", options);
    }
    
    /**
     * The option values two-way and one-way are what extractValue stores under swap-type from the
     * ssType field.
     */
    public String createShiftSwapTypeDD(){
        List options = new ArrayList(2);
        
        String twoWayLabel = i18n(m_bundle, "SWAPTYPE_TWOWAY");
        options.add(new StringsPair("two-way", twoWayLabel));
        
        String oneWayLabel = i18n(m_bundle, "SWAPTYPE_ONEWAY");     
        options.add(new StringsPair("one-way", oneWayLabel));
        
        insertAllToOptions(options);
        return createDD(SS_TYPE_FN, "swap-type", options);
    }

    /**
     * The option values match the strings setCsSubType stores under CS_SUBTYPE_KEY.
     */
    public String createCustShiftTypeDD(){
        List options = new ArrayList(2);
        
        String newShiftLabel = i18n(m_bundle, "CSR_SUBTYPE_NEW_SHIFT");
        options.add(new StringsPair("CS_SUBTYPE_NEW_SHIFT", newShiftLabel));
        
        String shiftChangeLabel = i18n(m_bundle, "CSR_SUBTYPE_SHIFT_CHANGE");     
        options.add(new StringsPair("CS_SUBTYPE_SHIFT_CHANGE", shiftChangeLabel));
        
        insertAllToOptions(options);
        return createDD(CS_SUBTYPE_FN, "CS_SUBTYPE_KEY", options);
    }

    /**
     * Overtime uses "1" for yes and "0" for no, the strings setCsOvertime stores under
     * CS_ISOT_KEY.
     */
    public String createOvertimeDD(){
        List options = new ArrayList(2);
        
        String yesLabel = i18n(m_bundle, "YES");
        options.add(new StringsPair("1", yesLabel));
        
        String noLabel = i18n(m_bundle, "NO");     
        options.add(new StringsPair("0", noLabel));
        
        insertAllToOptions(options);
        return createDD(CS_OVERTIME_FN, "CS_ISOT_KEY", options);
    }
    
    /**
     * Stores the array as a fixed-size list view under swap-skills, the same key extractIDs fills.
     * A null array leaves the key unchanged.
     */
    public void setSsSkills(ID[] ids) {
        if (ids!=null) {
            List idList = Arrays.asList(ids);
            m_rFilter.setKey("swap-skills", (Serializable) idList);
        }
    }
    
    /**
     * Multi-select: the selected values are the string forms of the IDs under swap-skills,
     * converted by StringUtil.createStringArrayFromIDs. Unlike the single selects, the options
     * keep m_skillList order and are not sorted.
     */
    public String createShiftSwapSkillDD(){
        Collection skillIDs = (Collection) m_rFilter.getValueForKey("swap-skills");
        String[] selectedValue = StringUtil.createStringArrayFromIDs(skillIDs);

        List options = new ArrayList();
        for(Iterator it = m_skillList.iterator(); it.hasNext(); ) {
            Skill skill = (Skill) it.next();
            String label = skill.getName();
            String value = skill.getID().toString();
            options.add(new StringsPair(value, label));
        }
        boolean isMultiple = true;
        insertAllToOptions(options);
        // The title is consumed once and passed twice to makeSelectInput, because a second
        // getComponentTitle call would return an empty string.
        String curCompTitle = getComponentTitle();
        return HtmlUtil.makeSelectInput(SS_SKILLS_FN, "", selectedValue, "onFormChange(this);", options, null, false, isMultiple, true, false, curCompTitle, null, true, curCompTitle, null);
    }

    /**
     * Inserts the shared all option at index 0 of the given list, so the list must be modifiable.
     */
    protected void insertAllToOptions(List options) {
        options.add(0, m_allOption);
    }
    
    /**
     * Resets the shared date picker and points it at fn, with the date marked optional and time
     * input enabled.
     */
    protected void initDate(String fn) {
        m_datePC.reset();
        m_datePC.setDateInputFieldName(fn);
        m_datePC.setIsDateValueOptional(true);
        m_datePC.setIsTimeEnabled(true);
    }
    
    /**
     * Reconfigures the shared picker for fn before parsing, so it reads the right field. Returns
     * the parsed date or null, and writes the date to the filter only when it is non-null.
     */
    protected Date extractDate(HttpServletRequest request, String fn, String key) {
        initDate(fn);
        m_datePC.extractParameters(request);
        Date date = m_datePC.getDate();
        if (date!=null)
            m_rFilter.setKey(key, date);
        return date;
    }
    
    /**
     * Unlike extractValue, this also stores an empty string and skips only a missing parameter.
     * For example, an empty sbDlOp submitted with a date stores an empty operator.
     */
    protected void extractString(HttpServletRequest request, String fn, String key) {
        String value = request.getParameter(fn);
        if (value!=null)
            m_rFilter.setKey(key, value);
    }

    /**
     * Resets the shared range picker for fn, makes both ends optional with time enabled, and
     * applies limitDateRangePicker, so parsing and rendering use the same limits.
     */
    protected void initDateRange(String fn) {
        m_dateRangePC.reset();
        m_dateRangePC.setDateInputFieldName(fn);
        m_dateRangePC.getStartDatePickerPC().setIsDateValueOptional(true);
        m_dateRangePC.getStartDatePickerPC().setIsTimeEnabled(true);
        m_dateRangePC.getEndDatePickerPC().setIsDateValueOptional(true);
        m_dateRangePC.getEndDatePickerPC().setIsTimeEnabled(true);
        limitDateRangePicker();
    }
    
    /**
     * Stores a two-element list, start then end, only when both ends parsed; a range with only one
     * end filled leaves the key untouched. createDateRange reads the list back by index 0 and 1.
     */
    protected void extractDateRange(HttpServletRequest request, String fn, String key) {
        initDateRange(fn);
        m_dateRangePC.extractParameters(request);
        Date sDate = m_dateRangePC.getStartDatePickerPC().getDate();
        Date eDate = m_dateRangePC.getEndDatePickerPC().getDate();
        if (sDate!=null && eDate!=null) {
            List dates = new ArrayList(2);
            dates.add(sDate);
            dates.add(eDate);
            m_rFilter.setKey(key, (Serializable) dates);
        }
    }

    /**
     * Renders one range row. The shared picker is reset for fn, filled from the two-date list
     * under key when present, given accessible labels that begin with the pending title, and then
     * initialized for display.
     */
    protected String createDateRange(String fn, String key){
        initDateRange(fn);
        DatePickerPC startDatePicker = m_dateRangePC.getStartDatePickerPC();
        DatePickerPC endDatePicker = m_dateRangePC.getEndDatePickerPC();

        List dates = (List) m_rFilter.getValueForKey(key);
        if (dates!=null && !dates.isEmpty()) {
            Date sDate = (Date) dates.get(0);
            Date eDate = (Date) dates.get(1);
            startDatePicker.setDate(sDate);
            endDatePicker.setDate(eDate);
        }
        
        // The title is consumed once and reused for both ends. For example, with the title
        // Submitted and an input title of Start, the start picker's label becomes "Submitted
        // Start".
        String compTitle = getComponentTitle();
        startDatePicker.setAriaLabel(compTitle + " " + startDatePicker.getInputTitle());
        endDatePicker.setAriaLabel(compTitle + " " + endDatePicker.getInputTitle());
        
        // Display setup runs after the dates and labels are set, and the markup is taken before
        // any later row resets the picker.
        m_dateRangePC.initForDisplay();
        return m_dateRangePC.getHtmlDisplay();
    }
    
}
