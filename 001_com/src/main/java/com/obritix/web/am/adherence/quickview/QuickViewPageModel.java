/*
 * Builds a real-time adherence list page for the employees selected in the request context, with
 * two summary panels and an auto-refresh timer. initializeModel runs once per instance. It settles
 * whether an organization column is shown, builds the column headers and checks the view
 * permission. It then fetches adherence data for the selected IDs along with the pinned IDs kept
 * in a context attribute. Each employee status becomes one row of HTML cells, whose order must
 * match the headers. An organization sort is done locally after fetching by agent name. The
 * refresh rate, resolved lazily from a user property, feeds both the selector and the JavaScript
 * timeout.
 */
package com.obritix.web.am.adherence.quickview;

import com.obritix.common.base.BPException;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.rtaamanager.model.ActivityAdheranceStatusSummary;
import com.obritix.ejb.bbm.rtaamanager.model.AdheranceStatusData;
import com.obritix.ejb.bbm.rtaamanager.model.EmployeeAdheranceStatus;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.am.Log;
import com.obritix.web.am.keys.AmImageFileID;
import com.obritix.web.am.keys.AmJavaScriptFileID;
import com.obritix.web.bbm.workresource.WorkResourceModelHandler;
import com.fenlevo.web.uif.jsp.HtmlButton;
import com.fenlevo.web.uif.jsp.HtmlImage;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.contenttitle.ContentTitlePC;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagemodel.WorkpaneListPageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.ColorUtil;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.MultiColPCFactory;
import com.fenlevo.web.uif.util.js.JSDateTimeUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

public class QuickViewPageModel extends WorkpaneListPageModel
{
	private static final Category log = Log.initCategory(QuickViewPageModel.class.getName());
	
	/**
	 * Form field name of the refresh rate select input built in getComponentHtml.
	 */
	public static final String REFRESH_RATE_FN = "refreshRate";
	/**
	 * Sentinel held by m_refreshRate until getRefreshRate resolves the user property.
	 * DEFAULT_REFRESH_RATE is in minutes, so 5 becomes a 300000 ms timeout.
	 */
	public static final int REFRESH_RATE_NOT_SET = -1;
	public static final int DEFAULT_REFRESH_RATE = 5;
	public static final String REFRESH_RATE_USER_PROPERTY_KEY = "rtaaRefreshRate";
	
	/**
	 * Action name passed to refreshPageWithAction when the refresh rate select changes.
	 */
	public static final String CHANGE_REFRESH_RATE_ACTION = "CHANGE_REFRESH_RATE_ACTION";
	public static final String PUSH_PIN_ACTION = "PUSH_PIN_ACTION";
	public static final String REMOVE_PIN_ACTION = "REMOVE_PIN_ACTION";
	public static final String RECORD_ACTION = "RECORD_ACTION";
	/**
	 * Header key of the first, unsortable pin column, whose cell comes from getPushPinCellHtml.
	 */
	public static final String PUSH_PIN = "PUSH_PIN";
	
	// sort keys
	public static final String AGENT_NAME_SORT = Integer.toString(1);
	/**
	 * Unlike the numeric sort keys, this one cannot go through Integer.parseInt. initializeModel
	 * therefore swaps it for AGENT_NAME_SORT before fetching and re-sorts the rows locally.
	 */
	public static final String ORGANIZATION_NAME_SORT = "ORGANIZATION_NAME_SORT";
	/**
	 * The numeric sort keys are parsed back to int and handed to the adherence fetch as its sort
	 * column. The numbers are not in column order: out of adherence is 4 while actual activity is
	 * 3.
	 */
	public static final String SCHEDULED_ACTIVITY_SORT = Integer.toString(2);
	public static final String OUT_OF_ADHERENCE_SORT = Integer.toString(4);
	public static final String ACTUAL_ACTIVITY_SORT = Integer.toString(3);
	public static final String TIME_IN_STATE_SORT = Integer.toString(5);
	public static final String PERCENT_ADHERING_SORT = Integer.toString(6);
	
	public static final String ACTIONS = "ACTIONS";
	
	/**
	 * Context attribute holding the Collection of pinned employee IDs. PUSH_EMP_ID_FN is the
	 * hidden form field rendered empty in getRequiredHTML.
	 */
	public static final String PUSH_EMP_IDS_KEY = "pushEmployeeIds";
	public static final String PUSH_EMP_ID_FN = "pushedEmployeeId";
	public static final String RECORD_EMP_ID_FN = "recordEmployeeId";
	public static final String START_RECORD_FN = "startRecording";
	/**
	 * Element id of the clock span, which the generated startclock function looks up by this id
	 * each second.
	 */
	public static final String TIME_OF_DAY = "timeOfDay";
	
	/**
	 * Hex color without the leading hash; getAlertCellHtml prefixes '#' when writing the inline
	 * style.
	 */
	public static final String ALERT_COLOR = "FF0000";
	/**
	 * Context attribute caching the organization column flag, so the configuration lookup happens
	 * only when it is absent.
	 */
	public static final String SHOW_ORG_COLUMN_KEY = "quickViewShowOrg";
	/**
	 * Used both to compare the configuration value and as the isPushed row attribute values.
	 */
	private static final String STRING_TRUE = "true";
	private static final String STRING_FALSE = "false";
	
	/**
	 * The collapsed states travel as the strings "true" or "false", and only an exact "true"
	 * collapses a summary panel.
	 */
	public static final String SUMMARY_COLLAPSABLE_STATE_FN = "summaryCollapsableState";
	public static final String SUMMARY_COLLAPSABLE_STATE_USER_PROPERTY_KEY = "rtaaSummaryCollapseState";
	public static final String SUMMARY_COLLAPSABLE_STATE_DEFAULT = "false";
	public static final String SUMMARY_DAY_COLLAPSABLE_STATE_FN = "summaryDayCollapsableState";
	public static final String SUMMARY_DAY_COLLAPSABLE_STATE_USER_PROPERTY_KEY = "rtaaSummaryDayCollapseState";
	public static final String SUMMARY_DAY_COLLAPSABLE_STATE_DEFAULT = "false";
	
    private ResourceBundle m_amBundle;
    private ResourceBundle m_bbmBundle;

    /**
     * Guards initializeModel so repeated calls on the same instance do nothing.
     */
    private boolean m_initialized = false;
    /**
     * Pinned employee IDs read from the context; isPushed treats null and empty alike as no pins.
     */
    private Collection m_pushedEmployeeIDList = null;
    
	private QuickViewSummaryPC m_summaryForm = null;
	private QuickViewDaySummaryPC m_summaryDayForm = null;
	private String m_summaryCollapsedState = SUMMARY_COLLAPSABLE_STATE_DEFAULT;
	private String m_summaryDayCollapsedState = SUMMARY_DAY_COLLAPSABLE_STATE_DEFAULT;

    /**
     * Value and label pairs for the refresh rate select, filled by initContentComponent.
     */
    private ArrayList m_refreshRateList = null;
    /**
     * Minutes between automatic refreshes, or REFRESH_RATE_NOT_SET until first resolved.
     */
    private int m_refreshRate = -1;
    private AdheranceStatusData m_adhStatus = null;
    
    /**
     * Maps employee ID to Organization and is filled only when the organization column is shown.
     * Both the row builder and OrgNameComperator read it.
     */
    private Map m_empIdOrgMap = null;
    private boolean m_showOrgColumn = false;
    
    /**
     * Loads the two bundles, registers both summary panels as child components, and sets up the
     * client mediator with its script files and date, time and weekday variables. No adherence
     * data is fetched here.
     */
    public QuickViewPageModel(RequestContext context) {
		super(context, 1);
		
        m_amBundle = m_localizer.getBundle("com.obritix.web.am.l10n.AmWebBundle");
        m_bbmBundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
        
        m_summaryForm = new QuickViewSummaryPC(context, m_amBundle);
        m_summaryForm.setName("QuickViewSummaryContainer");
        addChildComponent(m_summaryForm);
        
        m_summaryDayForm = new QuickViewDaySummaryPC(context, m_amBundle);
        m_summaryDayForm.setName("QuickViewSummaryDayContainer");
        addChildComponent(m_summaryDayForm);
        
		ToolbarPC toolbar = this.getToolbar();
        if (toolbar != null) {
        	if (isAccessibilityComplianceMode()) {
        		// Hide role=toolbar element from screen reader
        		toolbar.setIsRegion(false);
        	}
        }
        
        addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_WORKPANE_LIST);
        addRequiredJavaScriptFile(JavaScriptFileID.DATEORMAT_UTILITIES);
        addRequiredJavaScriptFile(JavaScriptFileID.UTIL_DATETIMEFORMAT);
        
        // Set mediator file
        this.setJSMediator(AmJavaScriptFileID.MEDIATOR_ADHERENCE_QUICKVIEW);
        
        // Set JS variables used by the Mediator
        this.addJSVariable(JSDateTimeUtil.getTimeFormatJSVariables(m_localizer));
        this.addJSVariable(JSDateTimeUtil.getDateFormatJSVariables(m_localizer));
        this.addJSVariable("WEEKDAY_ARRAY", getWeekDayArray());
	}
	
    /**
     * Passes this class to the two-argument getInstance.
     */
    public static QuickViewPageModel getInstance(RequestContext context) {
        return getInstance(context, QuickViewPageModel.class);
    }

    protected void initializeModel() {
    	if (m_initialized) {
    		return;
    	}
    	m_initialized = true;
    	
    	// The organization flag must be settled before initList, because the header gets the
    	// organization column only when m_showOrgColumn is true.
    	Object showOrgFromContext = m_context.getAttribute(1, SHOW_ORG_COLUMN_KEY);
    	
        if (showOrgFromContext != null) {
        	m_showOrgColumn = ((Boolean)showOrgFromContext).booleanValue();
        } else {
	    	// lookup org column flag from DBConfig
	    	String strValue = null;
	    	// A failed lookup is logged and falls back to "false". A null value also means no
	    	// column, and any value other than exactly "true" hides it.
	    	try {
		    	strValue = BbmManagerFactory.getDBConfigManager().getValue(
		    			"obritix/am/quickviewshowOrganizationColumn");
	    	} catch (Exception ex) {
	    		strValue = STRING_FALSE;
	            log.l7dError("failed to fetch QUICK_VIEW_SHOW_ORGANIZATION_COLUMN value from DBCONFIG", ex);
	    	}
	    	if (strValue != null) {
	    		m_showOrgColumn = strValue.equals(STRING_TRUE);
	    	} else {
	    		m_showOrgColumn = false;
	    	}
	    	// Caching the result under SHOW_ORG_COLUMN_KEY lets later models reuse the flag
	    	// without another configuration lookup.
	    	m_context.setAttribute(1, SHOW_ORG_COLUMN_KEY, new Boolean(m_showOrgColumn));
        }
    	
    	// Builds the refresh rate choices before any rendering needs them.
    	initContentComponent();

        initList();
        // Without the AM.VIEWQUICKVIEW permission the page shows a message and no data is fetched;
        // the headers built above still exist.
        if (!isAuthorizedToView()) {
    		addPageMessage(3, getNotAuthorizedToViewMsg());
    		return;
        }
        
        // A missing attribute starts an empty pin list, which is not written back until it
        // changes.
        m_pushedEmployeeIDList = (Collection)m_context.getAttribute(2, PUSH_EMP_IDS_KEY);
		if (m_pushedEmployeeIDList == null) {
			m_pushedEmployeeIDList = new ArrayList();
		}
		
        try {
        	if (getSelectedIDSize() > 0) {
        		Collection selectedIds = getSelectedIDsAsCollection();
        		// verify pushed employee ids	
        		if (m_pushedEmployeeIDList != null && !m_pushedEmployeeIDList.isEmpty()) {
        			// retainAll drops pins for employees no longer selected and returns true only
        			// if something was removed, so the attribute is rewritten only then. Example:
        			// pins {A, C} with selection {A, B} leave {A}.
        			if (m_pushedEmployeeIDList.retainAll(selectedIds)) {
        				m_context.setAttribute(2, PUSH_EMP_IDS_KEY, m_pushedEmployeeIDList);
        			}
        		}
        		boolean isSortByOrgName = false;
        		
    			// The fetch always gets a numeric sort column. Organization sorting is requested
    			// as agent name, so ties can later stay in name order.
    			String sortColumnForEjb = m_sortColumn;
    			
    			if (m_sortColumn.equals(QuickViewPageModel.ORGANIZATION_NAME_SORT)) {
    				isSortByOrgName = true;
    				sortColumnForEjb = AGENT_NAME_SORT;
    			}
    			
            	// The direction argument is true only for the exact string "ascending"; any other
            	// value fetches descending.
            	m_adhStatus = 
            		QuickViewModelHandler.getAdherenceStatusData(m_context, 
            			selectedIds, m_pushedEmployeeIDList, Integer.parseInt(sortColumnForEjb), 
            			m_sortOrder.equals("ascending"),
						0, selectedIds.size());
            	
            	// A null result becomes a localized exception, so the catch below reports the load
            	// error instead of failing later on a null.
            	if(m_adhStatus == null){
            		throw new BPException("com.obritix.web.am.l10n.AmWebBundle", "ADHERENCE_STATUS_NULL");
            	}
            	
            	// Organization membership is looked up for the current date, and only when the
            	// column is shown.
            	if (m_showOrgColumn) {
            		m_empIdOrgMap = WorkResourceModelHandler.getEmployeesOrg(
            				m_context, selectedIds, new Date());
            	}
            	
            	// Must run after the organization map is loaded, since the comparator reads it,
            	// and before createListModel, which renders the collection in its stored order.
            	if (isSortByOrgName) {
            		sortByOrgName();
            	}
            	
            	createListModel();
            	
				// Both panels get the same status data and selection size; their collapse flags
				// come from the state strings.
				m_summaryForm.createForm(m_adhStatus, getSelectedIDSize(),
						m_summaryCollapsedState.equals("true"));
				
				m_summaryDayForm.createForm(m_adhStatus, getSelectedIDSize(),
						m_summaryDayCollapsedState.equals("true"));
        	} else {
				// With nothing selected, no data is fetched and the panels render empty while
				// keeping their collapse state.
				m_summaryForm.createEmptyForm(m_summaryCollapsedState.equals("true"));
				m_summaryDayForm.createEmptyForm(m_summaryDayCollapsedState.equals("true"));
        	}
        } catch (Exception ex) {
            // Any failure in the fetch or rendering, including the null-status exception, goes to
            // the shared load-error handling.
            handleUnableToLoadDataError(log, ex);
        }
    }
    
	/**
	 * Overriding the method from base class to set JS init code for
	 * auto-refresh.
	 */	
	@Override
	public String getJavaScriptInitCode() {
		StringBuffer jsInitCode = new StringBuffer(128);

		// Call the super class init method.
		jsInitCode.append(super.getJavaScriptInitCode());
		
		// {0} is the mediator reference and {1} the delay in milliseconds, computed as minutes
		// times 60000, so a rate of 5 gives 300000. Passing the delay as a String keeps
		// MessageFormat from adding locale grouping such as 300,000, which would break the
		// JavaScript.
		String template = "startclock();\nsetTimeout(\"{0}.refreshPage()\",{1});\n\n";
		Object[] args = {getPageMediatorRef(), Integer.toString(getRefreshRate() * 60000)};
		jsInitCode.append(MessageFormat.format(template, args));

		return jsInitCode.toString();
	}

	public String getFormAction() {
		return "timerecord_quickview";
	}

	public QuickViewSummaryPC getSummaryForm() {
		return m_summaryForm;
	}
	
	public QuickViewDaySummaryPC getSummaryDayForm() {
		return m_summaryDayForm;
	}

    @Override
    public ContentTitlePC getContentTitle() {
        // Each call refreshes the title, the people count and the header widget with the refresh
        // controls, so they reflect the current selection and rate.
        m_contentTitlePC.setPageTitle(i18n(m_amBundle, "AM_TIME_QUICKVIEW"));
        m_contentTitlePC.setItemName(getContentTitleItemName());
        m_contentTitlePC.setActiveComponent(getComponentHtml());
        
        if (isAccessibilityComplianceMode()) {
    		// Make region focusable and label with content title with by
        	// adding role="region" and aria-labelledby attributes
        	m_contentTitlePC.setAriaRegion(true);
        }
        
        return m_contentTitlePC;
    }

	/**
	 * Stores the rate as given; getRefreshRate reads the user property only while the value equals
	 * REFRESH_RATE_NOT_SET.
	 */
	public void setRefreshRate(int rate) {
		m_refreshRate = rate;
	}
	
	public void setSummaryCollapsableState(String state) {
		m_summaryCollapsedState = state;
	}

	public String getSummaryCollapsableState() {
		return m_summaryCollapsedState;
	}
	
	public void setSummaryDayCollapsableState(String state) {
		m_summaryDayCollapsedState = state;
	}

	public String getSummaryDayCollapsableState() {
		return m_summaryDayCollapsedState;
	}
	
	/**
	 * Resolves once and caches the result. An unset rate reads the user property and parses it,
	 * falling back to DEFAULT_REFRESH_RATE when the property is empty or not a number. Example:
	 * "10" gives 10, and "abc" gives 5.
	 */
	public int getRefreshRate() {
		if (m_refreshRate == REFRESH_RATE_NOT_SET) {
			String userProperty = m_context.getUserProperty(REFRESH_RATE_USER_PROPERTY_KEY);
			if (!StringUtil.isEmpty(userProperty)) {
				try {
					m_refreshRate = Integer.parseInt(userProperty);
				} catch (NumberFormatException e) {
					m_refreshRate = DEFAULT_REFRESH_RATE;
				}
			} else {
				m_refreshRate = DEFAULT_REFRESH_RATE;
			}
		}
		return m_refreshRate;
	}

	private boolean isPushed(ID id) {
		if (m_pushedEmployeeIDList != null && m_pushedEmployeeIDList.size() > 0) {
			return m_pushedEmployeeIDList.contains(id);
		} else {
			return false;
		}
	}
	
	@Override
	protected void initList() {
		super.initList();
		TableHeaderPC listHeader = m_list.getHeader();
		
		m_list.setTableClass("border1px");
		m_list.setName("adherenceList");

		// Columns are added in the same order as createListModel adds cells: pin, agent, optional
		// organization, scheduled, out of adherence, actual, time in state, percentage. Changing
		// one side without the other puts every later cell under the wrong header.
		listHeader.addColumnHeaderData(PUSH_PIN, "", false);
		listHeader.addColumnHeaderData(
				AGENT_NAME_SORT, i18n(m_amBundle, "AGENT_NAME"), true);
		// Depends on m_showOrgColumn already being set, which initializeModel does before calling
		// initList.
		if (m_showOrgColumn) {
			listHeader.addColumnHeaderData(
					ORGANIZATION_NAME_SORT, i18n(m_amBundle, "QUICK_VIEW_LABEL_ORGANIZATION"), true);
		}
		listHeader.addColumnHeaderData(
				SCHEDULED_ACTIVITY_SORT, i18n(m_amBundle, "SCHEDULED_ACTIVITY"), true);
		listHeader.addColumnHeaderData(
				OUT_OF_ADHERENCE_SORT, i18n(m_amBundle, "OPUT_OF_ADHERENCE"), true);
		listHeader.addColumnHeaderData(
				ACTUAL_ACTIVITY_SORT, i18n(m_amBundle, "ACTUAL_ACTIVITY"), true);
		listHeader.addColumnHeaderData(
				TIME_IN_STATE_SORT, i18n(m_amBundle, "TIME_IN_STATE"), true);
		listHeader.addColumnHeaderData(
				PERCENT_ADHERING_SORT, i18n(m_amBundle, "MY_ADHERENCE_SUMMARY_PERCENTAGE"), true);
		
		m_list.setRowSelectable(false);
		
		// set property for row header
		int rowHeaderColNum = 1;
        // Normally index 1, the agent name after the pin column, is the row header column. In
        // accessibility mode a wrapper is used and the index becomes 0.
        if (isAccessibilityComplianceMode()) {
        	rowHeaderColNum = 0;
        	// Add first column as dummy column for wrapper
        	// The first column is used to display image so 
        	// we better set the width to 1 in case that it's
        	// not defined in the style sheet
        	m_list.setUseWrapper(true);
    		m_list.setFirstColumnWidth("1");
        }
        m_list.setRowHeaderColNum(rowHeaderColNum);
		
		// The header shows the inherited sort state; any order other than "ascending" displays as
		// descending.
		listHeader.setPartialSortable(true);
		listHeader.setSortColumn(m_sortColumn);
		listHeader.setSortOrder(m_sortOrder.equals("ascending") 
				? "ascending" : "descending");
	}
	
	/**
	 * Agent name is the default sort, which also keeps the numeric parse in initializeModel valid
	 * on first load.
	 */
	protected String getDefaultSortColumn() {
		return AGENT_NAME_SORT;
	}

	protected boolean isSortSupported() {
		return true;
	}
	
    protected boolean isAuthorizedToView() {
    	return m_context.getUser().isAuthorized("AM.VIEWQUICKVIEW");
    }
    
    /**
     * The localized page name is substituted into the not-authorized pattern.
     */
    protected String getNotAuthorizedToViewMsg() {
        return MessageFormat.format(
        		i18n(m_bbmBundle, "NOT_AUTHORIZED_TO_VIEW"),
                i18n(m_amBundle, "AM_TIME_QUICKVIEW"));
    }

	@Override
	public String getCustomJavaScript() {
		StringBuffer jsInitCode = new StringBuffer(1024);
		jsInitCode.append(super.getCustomJavaScript());
		// Defines startclock, which writes getFormattedDateTime of newUTCDate() into the timeOfDay
		// span and reschedules itself every 1000 ms. getJavaScriptInitCode starts it. A missing
		// span is skipped, but the timer keeps running.
		jsInitCode.append("\nfunction ").append("startclock() {")
			.append("\n\tvar oField = DOM2.getElementById('").append(TIME_OF_DAY).append("');")
			.append("\n\tif (oField != null) oField.innerHTML = getFormattedDateTime(newUTCDate(), true);")
			.append("\n\tsetTimeout('startclock()', 1000);")
			.append("\n}\n");
		
		return jsInitCode.toString();
	}

    @Override
    public String getRequiredHTML() {
    	StringBuffer reqHtml = new StringBuffer(1024);
    	
    	reqHtml.append(super.getRequiredHTML());
        
        // The pinned-employee field starts empty, while the collapse states are written with their
        // current values so they go back with the form.
        reqHtml.append(HtmlUtil.makeHiddenInput(PUSH_EMP_ID_FN, ""));
        reqHtml.append(HtmlUtil.makeHiddenInput(SUMMARY_COLLAPSABLE_STATE_FN, getSummaryCollapsableState()));
        reqHtml.append(HtmlUtil.makeHiddenInput(SUMMARY_DAY_COLLAPSABLE_STATE_FN, getSummaryDayCollapsableState()));
        
    	return reqHtml.toString();
    }
	
	private void initContentComponent() {
		// Builds eight choices: 1 to 4 one minute apart, then 5, 10, 15 and 20. Values are the
		// minute counts as strings, matching Integer.toString(getRefreshRate()) used to preselect
		// the option.
		m_refreshRateList = new ArrayList(8);
		
		String minute = i18n(m_amBundle, "ADHERENCE_MINUTE");
		String minutes = i18n(m_amBundle, "ADHERENCE_MINUTES");
		int i;
		// Only 1 takes the singular label, so the entries read "1 minute", "2 minutes" and so on
		// in the localized words.
		for (i = 1; i < 5; ++i) {
			String len = Integer.toString(i);
			m_refreshRateList.add(i > 1 ? 
					new StringsPair(len, len + " " + minutes) : new StringsPair(len, len + " " + minute));
		}
		for (i = 5; i <= 20; i += 5 ){
			String len = Integer.toString(i);
			m_refreshRateList.add(new StringsPair(len, len + " " + minutes));
		}
	}
	
	/**
	 * Example: one selected ID gives "(1 PERSON)" with the localized word, three give "(3
	 * PEOPLE)", and none gives "(0 PEOPLE)".
	 */
	private String getContentTitleItemName() {
		StringBuffer item = new StringBuffer(128);
		
		if (!hasSelectedID()) {
			item.append("(0 ").append(i18n(m_amBundle, "PEOPLE")).append(")");
		} else {
			int idSize = getSelectedIDSize();
			item.append("(").append(idSize).append(" ");
			if (idSize == 1) {
				item.append(i18n(m_amBundle, "PERSON"));
			} else {
				item.append(i18n(m_amBundle, "PEOPLE"));
			}
			item.append(")");
		}
		
		return item.toString();
	}
	
	private String getComponentHtml() {
		// Changing the select posts CHANGE_REFRESH_RATE_ACTION through the page mediator, which is
		// named by prefix plus name.
		StringBuffer onClick = new StringBuffer(64);
		onClick.append(getNamePrefix()).append(getName())
			.append(".refreshPageWithAction('").append(CHANGE_REFRESH_RATE_ACTION).append("')");
		StringBuffer sb = new StringBuffer(256);
		sb.append("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\">")
			.append("<tr><td nowrap>\n");
		// The span starts empty, and startclock fills it through its timeOfDay id.
		String currentDateTimeSpan = "<span class=\"headerText2\" id=\"timeOfDay\" style=\"position:relative;\"></span>\n";
		
		if (isAccessibilityComplianceMode()) {
			// Add hidden label for time of day field
			String currentDateTimeLabelID = "currentDateTimeLabelId"; 
			// In accessibility mode the span is wrapped by HtmlUtil.getTabbableLabel with the
			// hidden label id and TIME_OF_DAY. A hidden span carrying the localized label text is
			// appended after it.
			currentDateTimeSpan = HtmlUtil.getTabbableLabel(currentDateTimeSpan, 
					Arrays.asList(new String[]{currentDateTimeLabelID, TIME_OF_DAY})) + 
					HtmlUtil.makeHiddenSpanWithId(i18n(m_amBundle, "CURRENT_DATE_TIME_LABEL"), currentDateTimeLabelID);
		}
		
		String refreshRateLabel = i18n(m_amBundle, "ADHERENCE_REFRESHRATE_TITLE");
		
		sb.append(currentDateTimeSpan)
				.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td>\n")
			.append("<td nowrap>")
				.append("<span class=\"headerText2\">").append(refreshRateLabel).append(": </span>")
				.append(HtmlUtil.makeSelectInput(REFRESH_RATE_FN, "", 
						new String[]{Integer.toString(getRefreshRate())}, onClick.toString(), m_refreshRateList, null, false, false, true, false, null, null, true, refreshRateLabel, null))
				.append("</td>")
			.append("<td>\n")
				.append("\n").append(getRefreshBtn(i18n(m_amBundle, "REFRESH"), 
						getNamePrefix() + getName() + ".refreshPage();"))
				.append("\n")
			.append("</td>\n")
			.append("</tr>\n</table>\n");
		return sb.toString();
	}

	/**
	 * Builds an image button whose alt and title both carry the given label; the aria attributes
	 * are added only in accessibility mode.
	 */
	private HtmlButton getRefreshBtn(String title, String onClick) {
		HtmlImage image = new HtmlImage(ImageFileID.REFRESH_WITH_BORDER);
		image.setAttribute("class", "imgToolbarDefault");
		image.setAlt(title);
		
		HtmlButton button = new HtmlButton("LogHstoryRefreshButton");
		button.setInnerHtml(image);
		button.setAttribute("class", "dialogBtn");
		button.setStyle("vertical-align:middle;");
		button.setOnClick(onClick);
		button.setAttribute("title", title);
		appendTooltipToButton(button, title);
		
		return button;
	}
    
    private void createListModel() {
        // A null employee collection leaves the list model unset.
        Collection colEmpAdherenceStatus = m_adhStatus.getEmployeeAdheranceStatusCol();
        
        if(colEmpAdherenceStatus == null) {
        	return;
        }
        
        
        Map activities = m_adhStatus.getActivityStatusSummaries();
        // Missing summaries become an empty map, so every activity lookup yields null and
        // getActivityCellHtml renders a blank cell.
        if (activities == null) {
        	activities = Collections.emptyMap();
        }
        
        try {
            Organization organization = null;
            
	        int rowIndex = 0;
	        ArrayList adherenceStatusDataArray = new ArrayList(colEmpAdherenceStatus.size());
	        EmployeeAdheranceStatus empAdhStatus = null;
	        DefaultMultiColumnNodeData rowData = null;
	        ID empId = null;
	        String colorDisplay = null;
	        
	        // rowIndex advances with the iterator. It gives each pin control a unique id and is
	        // the index passed to handlePushPinAction.
	        for (Iterator it = colEmpAdherenceStatus.iterator(); it.hasNext(); rowIndex++) {
	            empAdhStatus = (EmployeeAdheranceStatus)it.next();
	            empId = empAdhStatus.getEmployeeID();
	            rowData = new DefaultMultiColumnNodeData(empId);
	            
	            // push pin
	            rowData.add(getPushPinCellHtml(rowIndex, empId));
	            
	            // employee name
                rowData.add(escapeHtml(m_localizer.formatName(empAdhStatus)), "font-weight:normal; text-align:left;");
                
                // organization name
                if (m_showOrgColumn) {
                	// The map may be null or lack the employee; either way the cell is a
                	// non-breaking space.
                	organization = m_empIdOrgMap != null ? (Organization)m_empIdOrgMap.get(empId) : null;
                	if (organization != null) {
                		rowData.add(escapeHtml(organization.getName()));
                	} else {
                		rowData.add("&nbsp;");
                	}
                }
                
                // scheduled activities
                if (empAdhStatus.getPlannedActivityID()!= null) {
                	// Planned and actual activity IDs key into the same summaries map.
                	ActivityAdheranceStatusSummary activityAdherence 
                		= (ActivityAdheranceStatusSummary)activities.get(empAdhStatus.getPlannedActivityID());
                	
                	rowData.add(getActivityCellHtml(activityAdherence));
                } else {
                	rowData.add("&nbsp;");
                }
	            
	            // out of adherence (57600 seconds = 16 hours is shown as over the limit)
	            int outOfAdherence = empAdhStatus.getSecondsOutOfAdherance();
	            // Example: 90 seconds renders as a red formatted duration, 57600 or more shows the
	            // over-the-limit text, and 0 or less leaves the cell blank.
	            if (outOfAdherence >= 57600) {
	            	rowData.add(getAlertCellHtml(ALERT_COLOR, i18n(m_amBundle, "QUICK_VIEW_OVER_THE_LIMIT")));
	            } else if (outOfAdherence > 0) {
	            	rowData.add(getAlertCellHtml(ALERT_COLOR, m_localizer.formatDurationInSecs(outOfAdherence)));
	            } else {
	            	rowData.add("&nbsp;");
	            }
	            
	            // actual activities
                if (empAdhStatus.getActualActivityID()!= null) {
                	ActivityAdheranceStatusSummary activityAdherence
                		= (ActivityAdheranceStatusSummary)activities.get(empAdhStatus.getActualActivityID());
                	
                	rowData.add(getActivityCellHtml(activityAdherence));
                } else {
                	rowData.add("&nbsp;");
                }
                
                // time in state				
                int timeInState = empAdhStatus.getSecondsInState();
				//	if over max duration, then alert
                colorDisplay = empAdhStatus.getSecondsViolatingMaxDuration() > 0 ? ALERT_COLOR : null;
	            // Time in state is colored red only while the maximum duration is exceeded.
	            // Otherwise colorDisplay is null and getAlertCellHtml draws a plain spacer before
	            // the text.
	            if (timeInState >= 57600) {
	            	rowData.add(getActivityAlertHTML(colorDisplay,i18n(m_amBundle, "QUICK_VIEW_OVER_THE_LIMIT")));
	            } else if (timeInState > 0) {
	            	rowData.add(getActivityAlertHTML(colorDisplay,m_localizer.formatDurationInSecs(timeInState)));
	            } else {
	            	rowData.add("&nbsp;");
	            }
	            
	            // % adherence
	            // if there are scheduled activities, display percentage adhered
	            if(empAdhStatus.getNumSummaryScheduled() > 0){
	            	// The percentage is shown with zero decimals, and only when there are
	            	// scheduled summaries, so an unscheduled employee gets a blank rather than 0%.
	            	rowData.add(m_localizer.formatPercentage(
	            			empAdhStatus.getNumSummaryPercentage(), 0));	            	
	            } else {
	            	rowData.add("&nbsp;");
	            }
	            
	            // add node data attribute for pushed
	            rowData.getNodeAttributes().put("isPushed", isPushed(empId) ? STRING_TRUE : STRING_FALSE);
	            
	            adherenceStatusDataArray.add(rowData);
	        }
	        
	        // The list is replaced wholesale in the collection's stored order, including any
	        // reordering by sortByOrgName.
	        m_list.setListModel(adherenceStatusDataArray);
        } catch (Exception ex) {
            // Errors here are reported the same way as in initializeModel.
            handleUnableToLoadDataError(log, ex);
        }
    }

	protected MultiColListPC getMultiColListPC(RequestContext context) {
		// Creates the grid component with the localized grid label, then adds ARIA attributes to
		// it.
		MultiColListPC list = MultiColPCFactory.getMultiColListPC(context, 
				this.getLocalizer().i18n("com.obritix.web.am.l10n.AmWebBundle", "USER_ADHERENCES_GRID"),
				false, true);
		
		// add aria compliance info into list component
		MultiColPCFactory.addAriaToMultiColListPC(list, context, true, true, true, true, true);
		
		return list;
	}
	
	private String getActivityAlertHTML(String colorDisplay,String displayName) {
		String alertHTML = "";
		// Accessibility mode makes the colored cell tabbable, with a localized too-long label and
		// the tooltip flag; otherwise it uses the plain two-argument form.
		if (isAccessibilityComplianceMode()) {
			alertHTML = getAlertCellHtml(colorDisplay,
					displayName,
					getLocalizer().i18n("com.obritix.web.am.l10n.AmWebBundle", "IS_TOO_LONG_IN_ACTIVITY_MSG"),
					true, true);
		} else {
			alertHTML = getAlertCellHtml(colorDisplay,displayName);
		}
		return alertHTML;
	}

	private String getPushPinCellHtml(int rowIndex, ID empId) {
		HtmlImage image = null;
		String title = "";
		String additionalInstruction = "";
		// Pinned rows show the on image and the pinned instruction, others the off image. The alt
		// text is also kept in title for the tooltip.
		if (isPushed(empId)) {
			image = new HtmlImage(AmImageFileID.PUSHPIN_ON);
        	image.setAlt(title = i18n(m_amBundle, "PUSHPIN_ON_TITLE"));
        	additionalInstruction = getLocalizer().i18n(
        			"com.obritix.web.am.l10n.AmWebBundle", "USER_IS_PINNED_ON_TOP");
		} else {
			image = new HtmlImage(AmImageFileID.PUSHPIN_OFF);
        	image.setAlt(title = i18n(m_amBundle, "PUSHPIN_OFF_TITLE"));
        	additionalInstruction = getLocalizer().i18n(
        			"com.obritix.web.am.l10n.AmWebBundle", "USER_IS_NOT_PINNED_ON_TOP");
		}
		
		// Example: row 2 of adherenceList gives image id adherenceListr2Img and button id
		// adherenceListr2ImgButton.
		StringBuffer id = new StringBuffer(m_list.getName())
			.append("r").append(String.valueOf(rowIndex)).append("Img");
		image.setId(id.toString());
        image.setAttribute("class", "imgToolbarDefault");

        // The handler receives the quoted list name, the row index and the employee ID as written
        // by its toString, which is placed unquoted into the call.
        StringBuffer onClick = new StringBuffer()
        	.append(getNamePrefix()).append(getName()).append(".handlePushPinAction('")
        	.append(m_list.getName()).append("', ").append(String.valueOf(rowIndex))
         	.append(", ").append(empId.toString()).append(")");

        id.append("Button");
        HtmlButton button = new HtmlButton(id.toString());
        button.setInnerHtml(image);
        button.setAttribute("class", "imgToolbarDefaultButton");
        button.appendAttribute("align", "absmiddle");
        button.setOnClick(onClick.toString());
        // Accessibility mode puts the longer pinned instruction in title, while the aria label
        // still uses the short title.
        if (isAccessibilityComplianceMode()) {
        	button.setAttribute("title", additionalInstruction);
        } else {
        	button.setAttribute("title", title);
        }
        button.setStyle("margin:0px; border:none; background-color:transparent;");
        appendTooltipToButton(button, title);
        
        return button.toString();
	}

	private String getRecordCellHtml(ID empId, boolean isBeingRecorded, boolean[] privs) {
		if (!privs[1]) {
			return "";
		}

		StringBuffer imgCellHTML = new StringBuffer(128);

		String hoverImageStr = isBeingRecorded ? ImageFileID.STOP_RECORDING_HOVER_IMAGE
				: ImageFileID.START_RECORDING_HOVER_IMAGE;
		String nonHoverImageStr = isBeingRecorded ? ImageFileID.STOP_RECORDING_IMAGE
				: ImageFileID.START_RECORDING_IMAGE;
		String altTextStr = isBeingRecorded ? i18n(m_amBundle, "QUALITY_STOP_RECORDING")
				: i18n(m_amBundle, "QUALITY_START_RECORDING");
		imgCellHTML.append("<span class=\"itemActionWpr\"><span class=\"itemAction\">");
		imgCellHTML.append("<div id='nonHoverImg" + empId.toString()+"' onmouseover='javascript:doOnHover("+empId.toString()+");'" +
				" onmouseout='javascript:doOnHoverOut("+empId.toString()+");'>");
		imgCellHTML.append(HtmlUtil.imageTag(nonHoverImageStr, null, null, altTextStr, false));
		imgCellHTML.append(" onClick=\"").append(getNamePrefix()).append(getName()).append(
				".handleRecordAction(").append(empId.toString() + ",").append(
				"'" + !isBeingRecorded + "'").append(")\">");
		imgCellHTML.append("</div>");
		
		imgCellHTML.append("<div id='hoverImg" + empId.toString()+"' onmouseover='javascript:doOnHover("+empId.toString()+");'" +
				" style=\"display:none\" onmouseout='javascript:doOnHoverOut("+empId.toString()+");'>");
		imgCellHTML.append(HtmlUtil.imageTag(hoverImageStr, null, null, altTextStr, false));
		imgCellHTML.append(" onClick=\"").append(getNamePrefix()).append(getName()).append(
				".handleRecordAction(").append(empId.toString() + ",").append(
				"'" + !isBeingRecorded + "'").append(")\">");
			imgCellHTML.append("</div>");
		imgCellHTML.append("</span></span>");

		return imgCellHTML.toString();
	}

	private String getMonitorCellHtml(ID empId, boolean isBeingRecorded, boolean[] privs,
			String monitorUrl) {
		if (!privs[0]) {
			return "";
		}

		StringBuffer imgCellHTML = new StringBuffer(128);

		boolean isException = !monitorUrl.substring(0, 4).equals("http");

		imgCellHTML.append("<span class=\"itemActionWpr\"><span class=\"itemAction\">");
		imgCellHTML.append(HtmlUtil.imageTag(ImageFileID.MONITOR_IMAGE, "12", "14", i18n(m_amBundle,
				"QUALITY_MONITOR"), false));
		imgCellHTML.append(" onClick=\"");
		if (!isException) {
			imgCellHTML.append("javascript: pm_openPopup('" + monitorUrl + "',50,50)");
		} else {
			imgCellHTML.append("javascript: alert('" + monitorUrl + "')");
		}
		imgCellHTML.append("\">");
		imgCellHTML.append("</span></span>");

		return imgCellHTML.toString();
	}

	/**
	 * A missing summary gives a blank cell. An empty color draws a plain spacer, and a color that
	 * fails ColorUtil validation is replaced by the localized invalid-color text. The escaped
	 * activity name follows in the non-null cases.
	 */
	private String getActivityCellHtml(ActivityAdheranceStatusSummary activityAdherence) {
		if (activityAdherence == null) {
			return "&nbsp;";
		}

		StringBuffer colorCellHTML = new StringBuffer(128);
		
		String activityColor = activityAdherence.getActivityColor();
		if (StringUtil.isEmpty(activityColor)) {
			colorCellHTML.append("<img src=\"").append(ImageFileID.BLANK_SPACER).append(
					"\" align=\"absmiddle\" class=\"legendImg\">");
		} else {
			String colorStr = ColorUtil.getHtmlColorCode(activityColor);
			if (ColorUtil.validateColor(colorStr)) {
				colorCellHTML.append("<img src=\"").append(ImageFileID.BLANK_SPACER).append(
					"\" align=\"absmiddle\" class=\"legendImg\" style=\"background-color: #").append(
					colorStr).append("\">");
        	} else {
        		colorCellHTML.append(i18n(m_bbmBundle, "ACTIVITY_COLOR_INVALID"));
        	}
		}
		
		colorCellHTML.append("&nbsp;");
		colorCellHTML.append(escapeHtml(activityAdherence.getActivityName()));

		return colorCellHTML.toString();
	}

	/**
	 * Escapes the five HTML-significant characters, so Tom & "Jo" becomes Tom &amp;
	 * &quot;Jo&quot;. A null input gives null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Plain alert cell: no label, not tabbable and no tooltip flag.
	 */
	private String getAlertCellHtml(String colorCode, String displayName) {
		return getAlertCellHtml(colorCode, displayName, null, false, false);
	}
    /**
     * An empty color gives a plain spacer and ignores the label and tabbable settings. Otherwise
     * the spacer gets class legendImg, plus tabbable with tabindex 0 when requested, the optional
     * tooltip flag, aria-label and alt, and a background of # plus the code. Example: FF0000 with
     * text 00:05 yields a red swatch followed by &nbsp;00:05.
     */
    private String getAlertCellHtml(String colorCode, String displayName, String ariaLabel, boolean isTabbable, boolean useTooltip) {
        StringBuffer colorCellHTML = new StringBuffer(128);
        if (StringUtil.isEmpty(colorCode)) {
        	colorCellHTML.append("<img src=\"").append(ImageFileID.BLANK_SPACER).append(
				"\" align=\"absmiddle\" class=\"legendImg\">");
        	} else {
                colorCellHTML.append("<img src=\"").append(ImageFileID.BLANK_SPACER).append("\" align=\"absmiddle\" class=\"legendImg ");
                if (isTabbable) {
					colorCellHTML.append("tabbable").append("\" ").append("tabindex").append("=\"").append("0").append("\" ");
				} else {
					colorCellHTML.append("\" ");
				}
                if (useTooltip) {
                	colorCellHTML.append("aria-label-tooltip=\"true\"");
                }
                if(!StringUtil.isEmpty(ariaLabel)) {
					colorCellHTML.append("aria-label").append("=\"").append(ariaLabel).append("\" ").append("alt").append("=\"").append(ariaLabel).append("\"");
				}
                colorCellHTML.append(" style=\"background-color: #").append(colorCode).append("\">");
        	}
        colorCellHTML.append("&nbsp;");
        colorCellHTML.append(displayName);
        return colorCellHTML.toString();
    }

    
    /**
     * Sorts the employees according to their Organization name
     * in ascending or descending order based on the sort order.
     * Push pinned names will be displayed on the top. 
     */
    private void sortByOrgName() {
    	// The collection is copied into a list, so the split reads from the copy, and the result
    	// is stored back with setEmployeeAdheranceStatusCol.
    	List colEmpAdherenceStatus = new ArrayList(m_adhStatus.getEmployeeAdheranceStatusCol());
        EmployeeAdheranceStatus empAdhStatus = null;
        ArrayList pushpinEmpCol = new ArrayList(m_pushedEmployeeIDList.size());
        ArrayList nonPushedEmpCol = new ArrayList();
        
        for (int i = 0; i < colEmpAdherenceStatus.size(); ++i) {
        	empAdhStatus = (EmployeeAdheranceStatus)colEmpAdherenceStatus.get(i);
			// Pinned employees are split off so they stay on top whatever the organization order.
			if(isPushed(empAdhStatus.getEmployeeID())) {
				pushpinEmpCol.add( empAdhStatus );
			} else {
				nonPushedEmpCol.add( empAdhStatus );
			}
		}
        
        // Collections.sort is stable, so employees in the same organization keep the agent-name
        // order they were fetched in.
        Collections.sort(pushpinEmpCol, new OrgNameComperator());
        Collections.sort(nonPushedEmpCol, new OrgNameComperator());
        
        ArrayList finalList = new ArrayList(pushpinEmpCol.size()+nonPushedEmpCol.size()); 
        for (int j = 0; j < pushpinEmpCol.size(); ++j) {
        	finalList.add(pushpinEmpCol.get(j));
        }
        for (int k = 0; k < nonPushedEmpCol.size(); ++k) {
        	finalList.add(nonPushedEmpCol.get(k));
        }
        
        m_adhStatus.setEmployeeAdheranceStatusCol(finalList);
    }
    
    /**
     * Reads m_sortOrder and m_empIdOrgMap of the enclosing model at each comparison, so the map
     * must be loaded before sorting.
     */
    class OrgNameComperator implements Comparator {
		/**
		 * Returns a negative integer, zero, or a positive integer as the first
		 * argument is less than, equal to, or greater than the second.
		 */
		@Override
		public int compare(Object o1, Object o2) {
        	// Ascending puts employees without an organization first and otherwise compares names
        	// with the locale collator. Descending swaps the operands and puts employees without
        	// an organization last.
        	int sortOrderSetting = 
        		(m_sortOrder.equals("ascending")) ? 1 : -1;
			
			ID empId1 = ((EmployeeAdheranceStatus)o1).getEmployeeID();
			ID empId2 = ((EmployeeAdheranceStatus)o2).getEmployeeID();
			Organization org1 = (Organization)m_empIdOrgMap.get(empId1);
			Organization org2 = (Organization)m_empIdOrgMap.get(empId2);
			if (org1 == null && org2 == null) {
				return 0;
			}
			if (org1 == null) {
				return sortOrderSetting == 1 ? -1 : 1;
			}
			if (org2 == null) {
				return sortOrderSetting == 1 ? 1 : -1;
			}
			if (sortOrderSetting == 1) {
				return m_localizer.getCollator().compare(org1.getName(), org2.getName());
			} 
			
			return m_localizer.getCollator().compare(org2.getName(), org1.getName());
		}
    }
    
    /**
     * Returns a JavaScript array literal of the seven localized day names, starting with Sunday,
     * for the WEEKDAY_ARRAY variable.
     */
    private String getWeekDayArray() {
    	StringBuffer weekDayBuf = new StringBuffer(256);
        weekDayBuf.append("new Array(\"" + i18nCore("SUNDAY") + "\",")
        	.append("\"" + i18nCore("MONDAY") + "\",")
        	.append("\"" + i18nCore("TUESDAY") + "\",")
        	.append("\"" + i18nCore("WEDNESDAY") + "\",")
        	.append("\"" + i18nCore("THURSDAY") + "\",")
        	.append("\"" + i18nCore("FRIDAY") + "\",")
        	.append("\"" + i18nCore("SATURDAY") + "\")");
        return weekDayBuf.toString();
    }
    
    /**
     * Outside accessibility mode the button keeps only its title attribute.
     */
    private void appendTooltipToButton(HtmlButton button, String title) {
    	if (isAccessibilityComplianceMode()) {
			button.setAttribute("aria-label", title);
			button.setAttribute("aria-label-tooltip", "true");
		}
    }
}
