/*
 * Builds a two-column name/value panel of filter controls for a request list, and copies the
 * values a user submits back into a RequestFilter. The caller supplies option data through init
 * and the filter through setRequestFilter; both must be in place before initForDisplay or
 * extractParameters, since those read the filter directly. initList always adds the common rows,
 * then adds rows for the request type stored under "request-type". Each row's label is parked in a
 * one-shot title that the next control builder consumes. One date picker, one date-range picker
 * and one form input are reused for every row that needs them, so each is reconfigured and
 * rendered to HTML before the next row touches it.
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
 * Rows are DefaultMultiColumnNodeData objects of label and HTML markup, handed to the inherited
 * list through setListModel.
 */
public class RequestsFilterPropPC extends MultiColListPC
{

	private static final long serialVersionUID = -3280961197501869103L;
	
	/**
	 * HTML input names of the filter controls; several of the public setters further down are
	 * named after these same strings.
	 */
	private static final String SUPERVISOR_FN = "supervisor";
	private static final String STATUS_FN = "status";
	private static final String SUBMITTED_DR_FN = "submitted";
	private static final String SENIORITY_DR_FN = "seniority";
	private static final String START_END_DR_FN = "startEndDates";
	private static final String FLEX_MAKEUP_START_END_DR_FN = "flexMakeupStartEndDates";
	
	private static final String TO_NUM_CHOICE_FN = "toNumOfChoice";
	private static final String TO_POOL_FN = "toPoolName";
	private static final String TO_BID_FN = "toBidName";
	private static final String TO_ACTIVITIES_FN = "toActivities";
	
	private static final String SS_TYPE_FN = "ssType";
	private static final String SS_SKILLS_FN = "ssSkills";
	
	/**
	 * Appended to a field name to name its comparison drop-down, so "sbRank" becomes "sbRankOp".
	 */
	private static final String OPERATOR_SUFFIX = "Op";
	
	//shift bid
	private static final String SB_AUCTION_FN = "sbAuctionNames";
	private static final String SB_PREF_FN = "sbPref";
	private static final String SB_REQDAY_FN = "sbRD";
	private static final String SB_DEADLINE_FN = "sbDl";
	private static final String SB_DEADLINE_OP_FN = SB_DEADLINE_FN + OPERATOR_SUFFIX;	
	
	private static final String SB_RANK_FN = "sbRank";
	private static final String SB_RANK_OP_FN = SB_RANK_FN + OPERATOR_SUFFIX;	
	
	private static final String SB_POINTS_FN = "sbPoints";
	private static final String SB_POINTS_OP_FN = SB_POINTS_FN + OPERATOR_SUFFIX;	
	
	private static final String SB_BONUS_FN = "sbBonus";
	private static final String SB_BONUS_OP_FN = SB_BONUS_FN + OPERATOR_SUFFIX;	
	
	private static final String SB_SCORE_FN = "sbScore";
	private static final String SB_SCORE_OP_FN = SB_SCORE_FN + OPERATOR_SUFFIX;		
	
	//custom shift
	private static final String CS_SUBTYPE_FN = "csSubType";
	private static final String CS_CAMPAIGN_FN = "csCampaign";
	private static final String CS_ACTIVITY_FN = "csActivity";
	private static final String CS_SHIFT_FN = "csShift";
	private static final String CS_EXTENSION_FN = "csExtension";
	private static final String CS_OVERTIME_FN = "csOvertime";	
	
	
	/**
	 * The single numeric input reused for the rank, points, bonus and score rows;
	 * addNumWithOperatorInput resets it before each use.
	 */
	private final FormInputPC m_inputPC;
	/**
	 * Supplied by the caller and shared by the deadline row and extractDate; initDate reconfigures
	 * it for whichever field is current.
	 */
	private final DatePickerPC m_datePC;
	/**
	 * Shared by every date-range row and by extractDateRange; initDateRange resets it to a new
	 * field name each time.
	 */
	private final DateRangePickerPC m_dateRangePC;
	/**
	 * Read to preselect controls and written by the extract and set methods; it is null until
	 * setRequestFilter is called.
	 */
	private RequestFilter m_rFilter;
	
	/**
	 * Option sources start empty, so drop-downs built before init contain only the blank "all"
	 * entry.
	 */
	private List m_reqStatusList = Collections.EMPTY_LIST;
	private Collection m_supervisorList = Collections.EMPTY_LIST;
	private Collection m_skillList = Collections.EMPTY_LIST;
	private Collection m_poolList = Collections.EMPTY_LIST;
	private Collection bidList = Collections.EMPTY_LIST;
    private Collection<Activity> timeOffActivityList = Collections.emptyList();
	private Collection m_campaignList = Collections.EMPTY_LIST;
	/**
	 * Shift ID to display name; createShiftDD turns each entry into an option.
	 */
	private Map<ID,String> m_shiftIDNamesMap = new HashMap<ID, String>();
	private Collection m_activityList = Collections.EMPTY_LIST;
	private Map<ID,String> m_extIDNamesMap = new HashMap<ID, String>();
	
	/**
	 * One-shot accessible title: set just before a control is built and cleared again when
	 * getComponentTitle reads it.
	 */
	private String componentTitle = "";
	
	//shift bid
	private List<StringsPair> shiftBidList = Collections.emptyList();
	
	/**
	 * Empty value with an empty label, placed first in most drop-downs; choosing it posts an empty
	 * string, which extractValue, extractID and extractIDs skip, so no key is set.
	 */
	private final StringsPair m_allOption;
	
	private final ResourceBundle m_bundle;
	
	/**
	 * Read once in the constructor; it decides whether the time-off bid row appears.
	 */
	private boolean hasAdvRMLicense = false;
	
	/**
	 * The panel starts disabled and bordered; only the form input is registered as a child, while
	 * the two pickers stay owned by the caller.
	 */
	public RequestsFilterPropPC(RequestContext context, DatePickerPC datePC, DateRangePickerPC drPC)
	{
		super(context);
		m_bundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
		hasAdvRMLicense = LicenseUtil.isAdvancedRMLicense();
		setEnabled(false);
		setIsBorderEnabled(true);
		m_datePC = datePC;
		m_dateRangePC = drPC;
		
		m_allOption = new StringsPair("", "");
		m_inputPC = new FormInputPC(m_context);
		addChildComponent(m_inputPC);
	}
	
	/**
	 * Keeps the given references rather than copying them; call it before initForDisplay so the
	 * drop-downs have entries.
	 */
	public void init(Collection supervisorList, List reqStatusList, 
					 Collection skillList, Collection poolList, Collection bidList, Collection campaignList, Map<ID,String> shiftMap, Collection activityList, Map<ID,String> extensionMap, Collection<Activity> toActivityList, List<StringsPair> shiftBidAuctionList)
	{
		m_supervisorList = supervisorList;
		m_reqStatusList = reqStatusList;
		m_skillList = skillList;
		m_poolList = poolList;
		this.bidList = bidList;
		m_campaignList = campaignList;
		m_shiftIDNamesMap = shiftMap;
		m_activityList = activityList;	
		m_extIDNamesMap = extensionMap;
		timeOffActivityList = toActivityList;
		this.shiftBidList = shiftBidAuctionList;
	}
	
	/**
	 * @see com.fenlevo.web.uif.pagecomponent.PageComponent#initForDisplay()
	 */
	public void initForDisplay()
	{
		// Returns early when the inherited initialized flag is set, so header columns and rows are
		// not added twice.
		if (m_isInitializedForDisplay)
			return;
		super.initForDisplay();
		// initialize the header
		initHeader();
		// initialize the list
		initList();
	}
	
	/**
	 * On top of the inherited checks, rejects a filter that names both a custom shift and an
	 * extension.
	 */
	public boolean validate() {
	    boolean success = super.validate();
	    
	    ID shiftID = (ID) m_rFilter.getValueForKey("CS_SHIFTID_KEY");
	    ID extID = (ID) m_rFilter.getValueForKey("CS_EXTID_KEY");
        
	    // An ID whose string form is empty counts as not set, so a blank shift and a real
	    // extension pass.
	    if (shiftID != null && shiftID.toString().length() > 0) {
            if (extID != null && extID.toString().length() > 0) {
                // Returns false even when super.validate succeeded; otherwise the inherited result
                // is returned unchanged.
                addPageMessage(2, "CSR_WARNING_CANNOT_SELECT_SHIFT_AND_EXT", "com.obritix.web.rm.l10n.RmWebBundle");
                return false;
            }
        }
        
	    return success;
	}
	
	
	/**
	 * Limit the range "No sooner" and "No later" to n days back and forward to the current date.
	 */
	protected void limitDateRangePicker() {
        // Only the earliest allowed start and the latest allowed end are set; the start picker's
        // upper bound and the end picker's lower bound are left untouched.
        CalendarRange selectableRange = DateTimeUtil.makeTimeRangeAroundNow(1, 30, 30);
        m_dateRangePC.getStartDatePickerPC().setLowerLimit(selectableRange.getStartDate());
        m_dateRangePC.getEndDatePickerPC().setUpperLimit(selectableRange.getEndDate());        
    }
	
	/**
	 * Two column headers, name then value, in the same order createNodeData fills each row.
	 */
	protected void initHeader()
	{
		String name = i18n(m_common_bundle, "NAME");
		String value = i18n(m_common_bundle, "VALUE");
		
		getHeader().addColumnHeaderData("",name); //$NON-NLS-1$
		getHeader().addColumnHeaderData("",value); //$NON-NLS-1$
	}
	
	/**
	 * A missing or unrecognised request type gives only the four common rows; for example
	 * "shift-swap" gives the four common rows plus dates, type and skills, seven rows in all.
	 */
	protected void initList()
	{
		String reqType = (String) m_rFilter.getValueForKey("request-type");
		ArrayList listModel = new ArrayList();
		addCommonProp(listModel);
		if("time-off".equals(reqType))
			addTimeOffProp(listModel);
		else if("flex-time".equals(reqType))
		    addFlexTimeProp(listModel);
		else if("shift-swap".equals(reqType))
			addShiftSwapProp(listModel);
		else if("shift-bid".equals(reqType))
			addShiftBidProp(listModel);
		else if("cust-shift".equals(reqType))
			addCustShiftProp(listModel);
		
		setListModel(listModel);
	}
	
	private void setComponentTitle(String title){
		componentTitle = title;
	}
	
	/**
	 * Clears the title as it reads it, so a label never carries over to a later control that has
	 * no title of its own.
	 */
	private String getComponentTitle(){
		String title = componentTitle;
		componentTitle = "";
		return title;
	}
	
	/**
	 * Every row follows the same order, label then title then control, because each builder
	 * consumes the title as it renders.
	 */
	protected void addCommonProp(List listModel)
	{
		String label = i18n(m_common_bundle, "SUPERVISOR");
		setComponentTitle(label);
		String value = createSupervisorDD();
		listModel.add(createNodeData(label,value));
		
		label = i18n(m_common_bundle, "STATUS");
		setComponentTitle(label);
		value = createStatusDD();
		listModel.add(createNodeData(label,value));
		
		label = i18n(m_common_bundle, "SUBMITTED");
		setComponentTitle(label);
		// Submitted and seniority use one string as both the HTML field name and the filter key,
		// matching extractParameters.
		value = createDateRange(SUBMITTED_DR_FN, SUBMITTED_DR_FN);
		listModel.add(createNodeData(label,value));
		
		label = i18n(m_common_bundle, "SENIORITY");
		setComponentTitle(label);
		value = createDateRange(SENIORITY_DR_FN, SENIORITY_DR_FN);
		listModel.add(createNodeData(label,value));		
	}
	
	/**
	 * Default start and end dates row, filed under the "request_date_range" key.
	 */
	protected void addStartEndProp(List listModel)
	{
		String label = i18n(m_common_bundle, "START_END_DATES");
		addStartEndProp(listModel, START_END_DR_FN, "request_date_range", label);		
	}
	
	protected void addStartEndProp(List listModel, String fieldName, String key, String label)
	{
		setComponentTitle(label);
		String value = createDateRange(fieldName, key);
		listModel.add(createNodeData(label,value));		
	}
	
	/**
	 * Time-off rows: dates, an optional bid row, number of choices, pool, and a multi-select of
	 * time-off activities.
	 */
	protected void addTimeOffProp(List listModel)
	{
		// Request Start and End Dates
		addStartEndProp(listModel);
		
		// The bid row is added only under the advanced license; without it the following rows
		// simply move up.
		if (hasAdvRMLicense) { 
    		String label = i18n(m_bundle, "RM_TIMEOFF_BID");
    		setComponentTitle(label);
            String value = createTimeOffBidDD();
            listModel.add(createNodeData(label,value));				
		}
		
		String label = i18n(m_common_bundle, "NUMBER_OF_CHOICES");  
		setComponentTitle(label);
		String value = createTimeOffChoiceDD();
		listModel.add(createNodeData(label,value));
		
		label = i18n(m_bundle, "TIME_OFF_POOL");	
		setComponentTitle(label); 
		value = createPoolDD();
		listModel.add(createNodeData(label,value));
        
		// No title is set here because createTimeOffActivitiesDD never reads one.
		label = i18n(m_bundle, "TIMEOFF_TYPE_LABEL");	
		value = createTimeOffActivitiesDD();
		listModel.add(createNodeData(label,value));
	}
	
	/**
	 * The two date ranges need different field names so both post separately and land under
	 * separate keys.
	 */
	protected void addFlexTimeProp(List listModel)
	{
		// Request Start and End Dates
	    String label = i18n(m_bundle, "TIMEOFF_START_END_DATES");  
		addStartEndProp(listModel, START_END_DR_FN, "request_date_range", label);
		
		//Make-up Dates
		label = i18n(m_bundle, "FLEX_MAKEUP_START_END_DATES");  
		addStartEndProp(listModel, FLEX_MAKEUP_START_END_DR_FN, "request_flex_makeup_date_range", label);
		
		//Make-up Activity
		label = i18n(m_bundle, "RM_SA_FILTER_MAKEUP_ACTIVITY");  
		setComponentTitle(label);
        // Reuses the custom-shift activity drop-down, so the make-up activity preselects from and
        // posts to the same CS_ACTIVITYID_KEY and csActivity names.
        String value = createActivityDD();
        listModel.add(createNodeData(label,value));
	}
	
	protected void addShiftSwapProp(List listModel)
	{
		addStartEndProp(listModel);
		
		String label = i18n(m_common_bundle, "TYPE");  
		setComponentTitle(label);
		String value = createShiftSwapTypeDD();
		listModel.add(createNodeData(label,value));
		
		// The skills label comes from a separate bundle, fetched on each call.
		ResourceBundle bbmBundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
		label = i18n(bbmBundle, "BBM_PEOPLE_SKILLS");  
		setComponentTitle(label);
		value = createShiftSwapSkillDD();
		listModel.add(createNodeData(label,value));
	}
	
	/**
	 * The shift bid builders here take the label as an argument or read no title, so no
	 * setComponentTitle is needed apart from the date row.
	 */
	protected void addShiftBidProp(List listModel)
	{
		
		//Auction Name
		String label = i18n(m_bundle, "RM_SA_AUCTION_NAME");
		String value = createShiftBidAuctionDD();
		listModel.add(createNodeData(label,value));
		
		addStartEndProp(listModel);
		
		// Reads the same "big-pref" key that extractParameters writes, so the two spellings must
		// stay identical.
		Integer prefValue = (Integer)m_rFilter.getValueForKey("big-pref");
		String sPrefValue = prefValue != null ? prefValue.toString() : null;
		
		label = i18n(m_common_bundle, "PREFERENCE");
		value = ShiftBidUtil.createBidPrefDDForFilter(SB_PREF_FN, sPrefValue, m_allOption, m_localizer);
		listModel.add(createNodeData(label,value));
		
		//Requested Day
		label = i18n(m_common_bundle, "DAY");
		Integer dayValue = (Integer)m_rFilter.getValueForKey("bid-requested-day");
		// When no day is stored, -1 is passed in its place.
		int iDayValue = dayValue != null ? dayValue : -1;		
		value = HtmlUtil.getDayOfWeekDropDown(SB_REQDAY_FN, iDayValue, "onFormChange(this);", true, m_localizer, label);
		listModel.add(createNodeData(label,value));
		
		// Deadline and numeric operators post the same LT, EQ and GT codes; only their labels
		// differ.
		ArrayList opOptionsForDealine = new ArrayList(3);
		opOptionsForDealine.add(new StringsPair("LT", i18n(m_common_bundle, "BEFORE")));
		opOptionsForDealine.add(new StringsPair("EQ", i18n(m_common_bundle, "EQUAL_TO")));
		opOptionsForDealine.add(new StringsPair("GT", i18n(m_common_bundle, "AFTER")));
		
		//Bid Deadline
		label = i18n(m_common_bundle, "DEADLINE");
		Date deadlineValue = (Date)m_rFilter.getValueForKey("bid-deadline");
		String sOperator = (String)m_rFilter.getValueForKey(RequestFilter.BID_DEADLINE_OPERATOR_KEY);		
		
		// initDate resets the shared picker, so it has to come before setDate, and the picker must
		// be rendered before it is used again.
		initDate(SB_DEADLINE_FN);
		m_datePC.setDate(deadlineValue);
		m_datePC.setAriaLabel(label);
		// The operator select and the date picker share one value cell, joined by a space.
		value = HtmlUtil.makeSelectInput(SB_DEADLINE_OP_FN, sOperator, "onFormChange(this);", opOptionsForDealine, false, label) + " " + m_datePC.getHtmlDisplay(); 
		listModel.add(createNodeData(label,value));		
		
		//operator options for rank, points, bonus, score
		ArrayList opOptionsForNum = new ArrayList(3);
		opOptionsForNum.add(new StringsPair("LT", i18n(m_common_bundle, "LESS_THAN")));
		opOptionsForNum.add(new StringsPair("EQ", i18n(m_common_bundle, "EQUAL_TO")));
		opOptionsForNum.add(new StringsPair("GT", i18n(m_common_bundle, "MORE_THAN")));
		
		//Rank
		addNumWithOperatorInput(SB_RANK_FN, SB_RANK_OP_FN, "RANK", "bid-rank", "bid-rank-operator", opOptionsForNum, listModel);
		
		//Points
		addNumWithOperatorInput(SB_POINTS_FN, SB_POINTS_OP_FN, "POINTS", "bid-points", "bid-points-operator", opOptionsForNum, listModel);
		
		//Bonus
		addNumWithOperatorInput(SB_BONUS_FN, SB_BONUS_OP_FN, "BONUS", "bid-bonus", "bid-bonus-operator", opOptionsForNum, listModel);
		
		//Score
		addNumWithOperatorInput(SB_SCORE_FN, SB_SCORE_OP_FN, "SCORE", "bid-score", "bid-score-operator", opOptionsForNum, listModel);
		
	}
	
	protected void addCustShiftProp(List listModel)
	{
		
		addStartEndProp(listModel);
		String label = i18n(m_common_bundle, "TYPE");
  
		setComponentTitle(label);
		String value = createCustShiftTypeDD();
		listModel.add(createNodeData(label,value));
		
		label = i18n(m_bundle, "CAMPAIGN");
  
		setComponentTitle(label);
		value = createCampaignDD();
		listModel.add(createNodeData(label,value));
		
		label = i18n(m_bundle, "RM_SA_FILTER_SHIFT");
  
		setComponentTitle(label);
		value = createShiftDD();
		listModel.add(createNodeData(label,value));
		
		label = i18n(m_bundle, "RM_SA_FILTER_ACTIVITY");
  
		setComponentTitle(label);
		value = createActivityDD();
		listModel.add(createNodeData(label,value));
		
		label = i18n(m_bundle, "CSR_EXTENSION_BEFORE_OR_AFTER_SHIFT");
  
		setComponentTitle(label);
		value = createExtensionDD();
		listModel.add(createNodeData(label,value));		
		
		label = i18n(m_bundle, "ORG_RM_FILING_RULE_OVERTIME");
		setComponentTitle(label);
		value = createOvertimeDD();
		listModel.add(createNodeData(label,value));		
		
	}	
	
	/**
	 * Renders one operator drop-down plus numeric input row. For example, bid-rank 5 with operator
	 * "GT" shows GT selected beside an input holding 5.
	 */
	private void addNumWithOperatorInput(String fn, String opFn, String rbKey, String reqKey, String reqOpKey, List opOptions, List listModel)
	{
		String label = i18n(m_common_bundle, rbKey);
   
		Integer reqVal = (Integer)m_rFilter.getValueForKey(reqKey);
		String sOperator = (String)m_rFilter.getValueForKey(reqOpKey);
		
		// The reset stops the previous numeric field's value and settings from leaking into this
		// one.
		m_inputPC.reset();										
		m_inputPC.setInputFN(fn);
		m_inputPC.setInputFieldDesc(label);
		m_inputPC.setInputType(2);
		m_inputPC.setLowerLimit(0.0, true);
		m_inputPC.setAriaLabel(label);
		if (reqVal != null)
			m_inputPC.setInputValue(reqVal.toString());
		
		String value = HtmlUtil.makeSelectInput(opFn, sOperator, "onFormChange(this);", opOptions, false, label) + " " + m_inputPC.getHtmlDisplay();
		listModel.add(createNodeData(label,value));
	}
	
	/**
	 * Must be called before initForDisplay, validate, extractParameters or any setter, all of
	 * which read the filter.
	 */
	public void setRequestFilter(RequestFilter rFilter)
	{
		m_rFilter = rFilter;
	}

	/**
	 * @see com.fenlevo.web.uif.pagecomponent.PageComponent#extractParameters(javax.servlet.http.HttpServletRequest)
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		// Supervisor, pool and custom-shift values are not read here; they reach the filter only
		// through the setters. Keys are only ever set here, never removed.
		boolean success = super.extractParameters(request);
		
		extractValue(request, STATUS_FN, "status");
		extractDateRange(request, SUBMITTED_DR_FN, "submitted");
		extractDateRange(request, SENIORITY_DR_FN, "seniority");
		extractDateRange(request, START_END_DR_FN, "request_date_range");
		extractDateRange(request, FLEX_MAKEUP_START_END_DR_FN, "request_flex_makeup_date_range");
		
		extractValue(request, TO_NUM_CHOICE_FN, "to-number-of-choices");
		extractID(request, TO_BID_FN, "tobid");
        extractIDs(request, TO_ACTIVITIES_FN, "to-Activities");
		
		extractValue(request, SS_TYPE_FN, "swap-type");
		extractIDs(request, SS_SKILLS_FN, "swap-skills");
		
		//shift bid
		extractIDs(request, SB_AUCTION_FN, "bit-auctions");
		extractInteger(request, SB_PREF_FN, "big-pref");
		extractInteger(request, SB_REQDAY_FN, "bid-requested-day");
		
		// The deadline operator is kept only when a date was parsed, so an operator posted without
		// a date is dropped.
		Date date = extractDate(request, SB_DEADLINE_FN, "bid-deadline");
		if (date != null) {
			extractString(request, SB_DEADLINE_OP_FN, RequestFilter.BID_DEADLINE_OPERATOR_KEY);
		}
		
		extractNumWithOperator(request, SB_RANK_FN, SB_RANK_OP_FN, "bid-rank", "bid-rank-operator");
		extractNumWithOperator(request, SB_POINTS_FN, SB_POINTS_OP_FN, "bid-points", "bid-points-operator");
		extractNumWithOperator(request, SB_BONUS_FN, SB_BONUS_OP_FN, "bid-bonus", "bid-bonus-operator");
		extractNumWithOperator(request, SB_SCORE_FN, SB_SCORE_OP_FN, "bid-score", "bid-score-operator");		
		
		return success;
	}
	
	/**
	 * A missing or empty parameter leaves whatever the filter already holds for that key.
	 */
	protected void extractValue(HttpServletRequest request, String fn, String key)
	{
		String value = request.getParameter(fn);
		if (!StringUtil.isEmpty(value))
		{
			m_rFilter.setKey(key, value);
		}
	}
	
	/**
	 * Returns null when the parameter is absent or empty, which lets callers skip the paired
	 * operator; non-numeric text such as "abc" makes the Integer constructor throw
	 * NumberFormatException.
	 */
	protected Integer extractInteger(HttpServletRequest request, String fn, String key)
	{
		Integer result = null;
		String value = request.getParameter(fn);
		if (!StringUtil.isEmpty(value))
		{
			result = new Integer(value);
			m_rFilter.setKey(key, result);
		}
		
		return result;
	}
	
	/**
	 * Stores the operator only with a number: sbRank=3 with sbRankOp=LT stores 3 and "LT", while
	 * an empty sbRank stores neither.
	 */
	protected void extractNumWithOperator(HttpServletRequest request, String fn, String opFn, String key, String opKey)
	{
		Integer num = extractInteger(request, fn, key);
		if (num != null) {
			extractString(request, opFn, opKey);
		}		
		
	}	
	
	/**
	 * An empty or missing parameter leaves the key unchanged; otherwise the text is wrapped in an
	 * ID.
	 */
	protected void extractID(HttpServletRequest request, String fn, String key)
	{
		ID result = null;
		String value = request.getParameter(fn);
		if (!StringUtil.isEmpty(value))
		{
			result = new ID(value);
			m_rFilter.setKey(key, result);
		}
	}
	
	/**
	 * Blank entries are skipped and the list is stored only if at least one ID remains; for
	 * example ["", "17", "42"] stores two IDs.
	 */
	protected void extractIDs(HttpServletRequest request, String fn, String key)
	{
		String[] value = request.getParameterValues(fn);
		
		if (value != null && value.length > 0){
			int size = value.length;
			ArrayList ids = new ArrayList(size);
			
			for (int i=0; i<size; i++){
				String val = value[i];
				if (!StringUtil.isEmpty(val))
				{
					ids.add(new ID(val));
				}				
			}
			
			if (!ids.isEmpty())
				m_rFilter.setKey(key, ids);
		}
	}
	
	/**
	 * Label first, then markup, matching the two header columns.
	 */
	protected MultiColumnNodeData createNodeData(String label, String value)
	{
		DefaultMultiColumnNodeData nodeData = new DefaultMultiColumnNodeData();
		nodeData.add(label);
		nodeData.add(value);
		
		return nodeData;
	}
	
	/**
	 * The stored value must be a String, since it is cast before being used as the selected
	 * option; this call consumes the pending title.
	 */
	protected String createDD(String fn, String key, List options)
	{
		String selectedValue = (String)m_rFilter.getValueForKey(key);
		return HtmlUtil.makeSelectInput(fn, selectedValue, "onFormChange(this);", options,false,getComponentTitle());
	}
	
	/**
	 * Wrapped in a one-element list because createSupervisorDD reads this key as a list and
	 * preselects its first element; a null ID leaves the filter unchanged.
	 */
	public void setSupervisor(ID id){
		if(id != null){
			ArrayList<ID> ids = new ArrayList<ID>(1);
			ids.add(id);
			m_rFilter.setKey("supervisor", ids);
		}
	}
	
	public void setTopool(ID id){
		if(id != null)
			m_rFilter.setKey("topool", id);
	}	

    /**
     * Only null is skipped here, while setToPoolName also skips blank text.
     */
    public void setTopool(String id){
        if(id != null)
            m_rFilter.setKey("topool", new ID(id));
    }   
	
    /**
     * Writes the same "topool" key that createPoolDD reads.
     */
    public void setToPoolName(String id){
        if(!StringUtil.isEmptyOrWhiteSpace(id))
            m_rFilter.setKey("topool", new ID(id));
    }   	
    
	public void setToBid(ID id){
		if(id != null)
			m_rFilter.setKey("tobid", id);
	}	    

    /**
     * Only null is skipped here, while setToBidName also skips blank text.
     */
    public void setToBid(String id){
        if(id != null)
            m_rFilter.setKey("tobid", new ID(id));
    }   	
	
    public void setToBidName(String id){
        if(!StringUtil.isEmptyOrWhiteSpace(id))
            m_rFilter.setKey("tobid", new ID(id));
    }   	
	
	/**
	 * The custom-shift setters write the keys that validate and the custom-shift drop-downs read;
	 * blank input is ignored.
	 */
	public void setCsSubType(String str){
	    if (!StringUtil.isEmptyOrWhiteSpace(str))
	        m_rFilter.setKey("CS_SUBTYPE_KEY", str);
	}
	
	public void setCsCampaign(String id){
        if (!StringUtil.isEmptyOrWhiteSpace(id))
           m_rFilter.setKey("CS_CAMPAIGNID_KEY", new ID(id));
    }
	
	public void setCsActivity(String id){
        if (!StringUtil.isEmptyOrWhiteSpace(id))
           m_rFilter.setKey("CS_ACTIVITYID_KEY", new ID(id));
    }	
	
	public void setCsShift(String id){
        if (!StringUtil.isEmptyOrWhiteSpace(id))
           m_rFilter.setKey("CS_SHIFTID_KEY", new ID(id));
    }	
	
	public void setCsExtension(String id){
        if (!StringUtil.isEmptyOrWhiteSpace(id))
           m_rFilter.setKey("CS_EXTID_KEY", new ID(id));
    }	
	
	public void setCsOvertime(String str){
        if (!StringUtil.isEmptyOrWhiteSpace(str))
           m_rFilter.setKey("CS_ISOT_KEY", str);
    }	
	
	
	/**
	 * Lists supervisors by formatted name, sorted with the natural ordering of StringsPair; the
	 * blank "all" entry is inserted after sorting so it stays first.
	 */
	public String createSupervisorDD()
	{
		List<ID> supervisorIDs = (List<ID>)m_rFilter.getValueForKey("supervisor");
		String selectedValue;
		
		// Only the first stored ID is preselected, and an absent key selects the blank entry.
		if (supervisorIDs != null)
			selectedValue = supervisorIDs.get(0).toString();
		else
			selectedValue = "";
		
		ArrayList<StringsPair> orderedNames = new ArrayList<StringsPair>();   
		for (Iterator it = m_supervisorList.iterator(); it.hasNext();)
		{
			EmployeeName eName = (EmployeeName)it.next();
			String label = m_localizer.formatName(eName);
			String value = eName.getID().toString();
			orderedNames.add(new StringsPair(value,label));
		}
  
		Collections.sort(orderedNames);
  
 		List<StringsPair> options = new ArrayList<StringsPair>();
 		for (Iterator<StringsPair> it = orderedNames.iterator(); it.hasNext();)
 		{
			StringsPair option = it.next();
			options.add(option);
 		}
 		
 		insertAllToOptions(options);
 
 		return HtmlUtil.makeSelectInput(SUPERVISOR_FN, selectedValue, "onFormChange(this);", options,false,getComponentTitle());
	}
	
	/**
	 * Same pattern as the supervisor list: options are ID and name pairs, sorted, with "all" put
	 * first after sorting. The selected value comes from the "topool" key.
	 */
	public String createPoolDD()
	{
		ID poolID = (ID)m_rFilter.getValueForKey("topool");
		String selectedValue = (poolID != null) ? poolID.toString() : ""; //$NON-NLS-1$
         
		ArrayList orderedNames = new ArrayList();   
		for (Iterator it = m_poolList.iterator(); it.hasNext();)
		{
			TOPool pool = (TOPool)it.next();
			String label = pool.getName();
			String value = pool.getID().toString();
			orderedNames.add(new StringsPair(value,label));
		}
  
		Collections.sort(orderedNames);
  
		List options = new ArrayList();
		for (Iterator it = orderedNames.iterator(); it.hasNext();)
		{
			StringsPair option = (StringsPair) it.next();
			options.add(option);
		}
  
		insertAllToOptions(options);
		
		
 
 		return HtmlUtil.makeSelectInput(TO_POOL_FN, selectedValue, "onFormChange(this);", options,false,getComponentTitle());
	}
	
	/**
	 * Built only when the advanced license row is shown; preselects from "tobid", the key
	 * extractID also writes.
	 */
	public String createTimeOffBidDD()
	{
		ID bidID = (ID)m_rFilter.getValueForKey("tobid");
		String selectedValue = (bidID != null) ? bidID.toString() : ""; //$NON-NLS-1$
         
		List<StringsPair> orderedNames = new ArrayList<StringsPair>();   
		for (Iterator it = bidList.iterator(); it.hasNext();)
		{
			TimeOffBid bid = (TimeOffBid) it.next();
			String label = bid.getName();
			String value = bid.getID().toString();
			orderedNames.add(new StringsPair(value,label));
		}
  
		Collections.sort(orderedNames);
  
		List<StringsPair> options = new ArrayList<StringsPair>();
		for (Iterator<StringsPair> it = orderedNames.iterator(); it.hasNext();)
		{
			StringsPair option = it.next();
			options.add(option);
		}
  
		insertAllToOptions(options);
		
		
 
 		return HtmlUtil.makeSelectInput(TO_BID_FN, selectedValue, "onFormChange(this);", options,false,getComponentTitle());
	}	

    /**
     * The cast works because the list Arrays.asList returns is serializable; null input leaves the
     * key unchanged.
     */
    public void setToActivities(ID[] ids)
    {
        if (ids != null)
        {
            List idList = Arrays.asList(ids);
            m_rFilter.setKey("to-Activities", (Serializable)idList);
        }
    }    
    
    /**
     * A multi-select that, unlike the single-choice lists, is not sorted and reads no component
     * title; several stored IDs can be preselected at once.
     */
    public String createTimeOffActivitiesDD()
    {
        Collection toActivityIds = (Collection)m_rFilter.getValueForKey("to-Activities");
        String[] selectedValue = StringUtil.createStringArrayFromIDs(toActivityIds);

        List<StringsPair> options = new ArrayList<StringsPair>();
        for(Activity activity : timeOffActivityList) {
            String label = activity.getName();
            String value = activity.getID().toString();
            options.add(new StringsPair(value,label));            
        }
        boolean isMultiple = true;
        insertAllToOptions(options);
        
        return HtmlUtil.makeSelectInput(TO_ACTIVITIES_FN, selectedValue, "onFormChange(this);", options, isMultiple, true);
    }
	
	/**
	 * Campaign options sorted by StringsPair ordering; the preselection comes from
	 * CS_CAMPAIGNID_KEY.
	 */
	public String createCampaignDD()
	{
		ID id = (ID)m_rFilter.getValueForKey("CS_CAMPAIGNID_KEY");
		String selectedValue = (id != null) ? id.toString() : ""; //$NON-NLS-1$
         
		ArrayList orderedNames = new ArrayList();   
		for (Iterator it = m_campaignList.iterator(); it.hasNext();)
		{
			Campaign item = (Campaign)it.next();
			String label = item.getName();
			String value = item.getID().toString();
			orderedNames.add(new StringsPair(value,label));
		}
  
		Collections.sort(orderedNames);
  
		List options = new ArrayList();
		for (Iterator it = orderedNames.iterator(); it.hasNext();)
		{
			StringsPair option = (StringsPair) it.next();
			options.add( option);
		}
  
		insertAllToOptions(options);
 
 		return HtmlUtil.makeSelectInput(CS_CAMPAIGN_FN, selectedValue, "onFormChange(this);", options,false,getComponentTitle());
	}	    
	
	/**
	 * Map iteration order does not matter because the pairs are sorted before the blank entry is
	 * added.
	 */
	public String createShiftDD()
	{
		ID id = (ID)m_rFilter.getValueForKey("CS_SHIFTID_KEY");
		String selectedValue = (id != null) ? id.toString() : ""; //$NON-NLS-1$
         
		ArrayList orderedNames = new ArrayList();   
		for (Iterator it = m_shiftIDNamesMap.entrySet().iterator(); it.hasNext();)
		{
		    Map.Entry<ID, String> entry = (java.util.Map.Entry<ID, String>) it.next();
			String value = entry.getKey().toString();
			String label = entry.getValue();

			orderedNames.add(new StringsPair(value,label));
		}
  
		Collections.sort(orderedNames);
  
		List options = new ArrayList();
		for (Iterator it = orderedNames.iterator(); it.hasNext();)
		{
			StringsPair option = (StringsPair) it.next();
			options.add( option);
		}
  
		insertAllToOptions(options);
 
 		return HtmlUtil.makeSelectInput(CS_SHIFT_FN, selectedValue, "onFormChange(this);", options,false,getComponentTitle());
	}
	
	/**
	 * Shared by the flex-time make-up row and the custom-shift activity row.
	 */
	public String createActivityDD()
	{
		ID id = (ID)m_rFilter.getValueForKey("CS_ACTIVITYID_KEY");
		String selectedValue = (id != null) ? id.toString() : ""; //$NON-NLS-1$
         
		ArrayList orderedNames = new ArrayList();   
		for(Iterator it = m_activityList.iterator(); it.hasNext();)
		{
			Activity item = (Activity)it.next();
			String label = item.getName();
			String value = item.getID().toString();
			orderedNames.add(new StringsPair(value,label));
		}
  
		Collections.sort(orderedNames);
  
		List options = new ArrayList();
		for (Iterator it = orderedNames.iterator(); it.hasNext();)
		{
			StringsPair option = (StringsPair) it.next();
			options.add( option);
		}
  
		insertAllToOptions(options);
 
 		return HtmlUtil.makeSelectInput(CS_ACTIVITY_FN, selectedValue, "onFormChange(this);", options,false,getComponentTitle());
	}
	
	/**
	 * Built from the extension map the same way as createShiftDD; validate forbids having both a
	 * shift and an extension chosen.
	 */
	public String createExtensionDD()
	{
		ID id = (ID)m_rFilter.getValueForKey("CS_EXTID_KEY");
		String selectedValue = (id != null) ? id.toString() : ""; //$NON-NLS-1$
         
		ArrayList orderedNames = new ArrayList();   
		for (Iterator it = m_extIDNamesMap.entrySet().iterator(); it.hasNext();)
		{
		    Map.Entry<ID, String> entry = (java.util.Map.Entry<ID, String>) it.next();
			String value = entry.getKey().toString();
			String label = entry.getValue();

			orderedNames.add(new StringsPair(value,label));
		}
  
		Collections.sort(orderedNames);
  
		List options = new ArrayList();
		for (Iterator it = orderedNames.iterator(); it.hasNext();)
		{
			StringsPair option = (StringsPair) it.next();
			options.add( option);
		}
  
		insertAllToOptions(options);
 
 		return HtmlUtil.makeSelectInput(CS_EXTENSION_FN, selectedValue, "onFormChange(this);", options,false,getComponentTitle());
	}	
	
	/**
	 * Status options come from RequestsFilterUtil, with the blank entry put first.
	 */
	public String createStatusDD()
	{
		List options = RequestsFilterUtil.createStatusOptions(m_reqStatusList, m_localizer);
		insertAllToOptions(options);
		
		return createDD(STATUS_FN, "status", options);
	}
	
	/**
	 * Has no blank entry; its two codes already cover the all-choices case, so one of them is
	 * always posted.
	 */
	public String createTimeOffChoiceDD()
	{		
		List options = new ArrayList(2);
		
		String allChoiceLabel = i18n(m_common_bundle, "ALL");
		options.add(new StringsPair("all-to-choices", allChoiceLabel));
		
		String firstChoiceLabel = i18n(m_common_bundle, "FIRST_ONLY");
		options.add(new StringsPair("first-only-to-choice", firstChoiceLabel));
		
		return createDD(TO_NUM_CHOICE_FN, "to-number-of-choices", options);
	}
	
	public String createShiftSwapTypeDD()
	{
		List options = new ArrayList(2);
		
		String twoWayLabel = i18n(m_bundle, "SWAPTYPE_TWOWAY");
		options.add(new StringsPair("two-way", twoWayLabel));
		
		String oneWayLabel = i18n(m_bundle, "SWAPTYPE_ONEWAY");
		options.add(new StringsPair("one-way", oneWayLabel));
		
		insertAllToOptions(options);
		
		return createDD(SS_TYPE_FN, "swap-type", options);
	}
	
	public String createCustShiftTypeDD()
	{
		List options = new ArrayList(2);
		
		String newShiftLabel = i18n(m_bundle, "CSR_SUBTYPE_NEW_SHIFT");
		options.add(new StringsPair("CS_SUBTYPE_NEW_SHIFT", newShiftLabel));
		
        String shiftChangeLabel = i18n(m_bundle, "CSR_SUBTYPE_SHIFT_CHANGE");
        options.add(new StringsPair("CS_SUBTYPE_SHIFT_CHANGE", shiftChangeLabel));		
		
		insertAllToOptions(options);
		
		return createDD(CS_SUBTYPE_FN, "CS_SUBTYPE_KEY", options);
	}	
	
	/**
	 * Yes and no post "1" and "0", which setCsOvertime stores as strings under CS_ISOT_KEY.
	 */
	public String createOvertimeDD()
	{
		List options = new ArrayList(2);
		
		String yesLabel = i18n(m_bundle, "YES");
		options.add(new StringsPair("1", yesLabel));
		
        String noLabel = i18n(m_bundle, "NO");
        options.add(new StringsPair("0", noLabel));		
		
		insertAllToOptions(options);
		
		return createDD(CS_OVERTIME_FN, "CS_ISOT_KEY", options);
	}	
	
	
	public void setSsSkills(ID[] ids)
	{
		if (ids != null)
		{
			List idList = Arrays.asList(ids);
			m_rFilter.setKey("swap-skills", (Serializable)idList);
		}
	}
	
	/**
	 * An unsorted multi-select of skills whose current title is passed twice to the long
	 * makeSelectInput overload, so it must be read into a local first.
	 */
	public String createShiftSwapSkillDD()
	{
		Collection skillIDs = (Collection)m_rFilter.getValueForKey("swap-skills");
		String[] selectedValue = StringUtil.createStringArrayFromIDs(skillIDs);
		
		List options = new ArrayList();
		for(Iterator it = m_skillList.iterator(); it.hasNext();)
		{
			Skill skill = (Skill)it.next();
			String label = skill.getName();
			String value = skill.getID().toString();
			options.add(new StringsPair(value, label));
		}
		
		boolean isMultiple = true;
		insertAllToOptions(options);
		
		String curCompTitle = getComponentTitle();
		return HtmlUtil.makeSelectInput(SS_SKILLS_FN, "", selectedValue, "onFormChange(this);", //$NON-NLS-1$ //$NON-NLS-2$
				options, null, false, isMultiple, true, false, curCompTitle, null, true, curCompTitle, null);
	}
	
	
	/**
	 * Adds the shared blank pair at index 0, so the list must be mutable and should already be in
	 * its final order.
	 */
	protected void insertAllToOptions(List options)
	{
		options.add(0, m_allOption);		
	}
	
	/**
	 * Points the shared picker at one field as an optional date that also takes a time.
	 */
	protected void initDate(String fn)
	{
		m_datePC.reset();
		m_datePC.setDateInputFieldName(fn);
		m_datePC.setIsDateValueOptional(true);
		m_datePC.setIsTimeEnabled(true);		
	}
	
	/**
	 * Reconfigures the shared picker for this field before parsing, so it reads only this field's
	 * inputs; a null date leaves the key unchanged.
	 */
	protected Date extractDate(HttpServletRequest request, String fn, String key)
	{
		initDate(fn);
		m_datePC.extractParameters(request);
		Date date = m_datePC.getDate();
		if (date != null) 
			m_rFilter.setKey(key, date);
		
		return date;
	}
	
	/**
	 * Unlike extractValue, an empty string is stored; only a missing parameter is skipped.
	 */
	protected void extractString(HttpServletRequest request, String fn, String key){
		String value = request.getParameter(fn);
		if(value != null) 
			m_rFilter.setKey(key, value);
	}
	
	/**
	 * Both ends are optional and take a time, and limitDateRangePicker is applied each time the
	 * picker is reset.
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
	 * Stores a two-element list of start then end only when both ends parse; for example, a start
	 * date alone stores nothing.
	 */
	protected void extractDateRange(HttpServletRequest request, String fn, String key){
		initDateRange(fn);
		m_dateRangePC.extractParameters(request);
		Date sDate = m_dateRangePC.getStartDatePickerPC().getDate();
		Date eDate = m_dateRangePC.getEndDatePickerPC().getDate();
		
		if (sDate != null && eDate != null){
			List dates = new ArrayList(2);
			dates.add(sDate);
			dates.add(eDate);
			
			m_rFilter.setKey(key, (Serializable)dates);
		}
	}
	
	/**
	 * The stored list must hold the start at index 0 and the end at index 1, as extractDateRange
	 * writes it.
	 */
	protected String createDateRange(String fn, String key){
		initDateRange(fn);
		DatePickerPC startDatePicker = m_dateRangePC.getStartDatePickerPC();
		DatePickerPC endDatePicker = m_dateRangePC.getEndDatePickerPC();
		
		List dates = (List)m_rFilter.getValueForKey(key);
		if (dates != null && !dates.isEmpty()) {
			Date sDate = (Date)dates.get(0);
			Date eDate = (Date)dates.get(1);
			
			startDatePicker.setDate(sDate);
			endDatePicker.setDate(eDate);
		}
		
		// The pending title prefixes both pickers' accessible labels, for example "Submitted"
		// followed by each picker's own input title.
		String compTitle = getComponentTitle();
		startDatePicker.setAriaLabel(compTitle + " " + startDatePicker.getInputTitle());
		endDatePicker.setAriaLabel(compTitle + " " + endDatePicker.getInputTitle());
		
		// The range picker is initialised and rendered right away because the next date-range row
		// resets it.
		m_dateRangePC.initForDisplay();
		return m_dateRangePC.getHtmlDisplay();
	}	
	
	//shift bid
	public void setSbAuctionNames(ID[] ids)
	{
		// Written under "bit-auctions", the key that extractParameters and createShiftBidAuctionDD
		// also use.
		if (ids != null)
		{
			List idList = Arrays.asList(ids);
			m_rFilter.setKey("bit-auctions", (Serializable)idList);
		}
	}	
    
	
	/**
	 * The auction pairs are copied before sorting so the list passed to init is not reordered,
	 * then the blank entry is put first in this multi-select.
	 */
	public String createShiftBidAuctionDD()
	{
		Collection shiftBidAuctionIdIDs = (Collection)m_rFilter.getValueForKey("bit-auctions");
		String[] selectedValue = StringUtil.createStringArrayFromIDs(shiftBidAuctionIdIDs);

		List options = new ArrayList();
		options.addAll(shiftBidList);
		Collections.sort(options);
		insertAllToOptions(options);
		
		return HtmlUtil.makeSelectInput(SB_AUCTION_FN, selectedValue, "onFormChange(this);", options, true, true);
	}		
		
}
