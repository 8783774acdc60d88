/*
 * Builds the administration page for one time-off pool inside a selected organization. The page
 * holds pool details, waitlist settings, an allocation-type chooser when the advanced license is
 * present, and either a monthly calendar of per-day hours with blackout flags or an interval
 * calendar. extractParameters reads the posted month and the per-day inputs into a 31-slot
 * CalendarTimeOffDay array and fixes m_month and m_year. createFormModel fills the chosen calendar
 * from stored data and reloads the pool, and initForm and initToolbar then build the containers
 * and buttons. Every editable part is gated by isAuthorizedToView and isAuthorizedToConfigure, and
 * the allocation type is read from a context attribute before the field.
 */
package com.obritix.web.rm.setup.allocations;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendar;
import com.obritix.ejb.rm.setup.calendartimeoff.ejb.CalendarTimeOffDayFacade;
import com.obritix.ejb.rm.setup.calendartimeoff.model.CalendarTimeOffDay;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.TORequestUtil;
import com.obritix.web.bbm.organization.OrgWorkpaneFormPageModel;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.obritix.web.rm.requests.timeoff.TimeOffCalendarPC;
import com.obritix.web.rm.setup.allocations.interval.AvailableTimeOffIntervalCalendarPC;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.calendar.CalendarPC;
import com.fenlevo.web.uif.pagecomponent.calendar.InputCalendarDayRenderer;
import com.fenlevo.web.uif.pagecomponent.container.ListContainerPC;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.pagemodel.ContainersInRowsPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.ContainerList;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import weblogic.wsee.util.StringUtil;

/**
 * Page model whose visible containers are exactly those added to m_containerList in the
 * constructor, returned in that order by getContainers.
 */
@SuppressWarnings("serial")
public class AvailableTimeOffPageModel extends OrgWorkpaneFormPageModel implements ContainersInRowsPM {

    private final static long serialVersionUID = 1L;
    /**
     * Keys of the per-day property map that populateCalendar passes to setCalendarDayProp: the
     * rounded hours text, and the blackout flag as the string "true" or "false".
     */
    private final static String DAY_PROP_INPUT_VALUE = "DP_INPUT_VALUE";
    private final static String DAY_PROP_CHKBOX_CHECKED = "DP_CHKBOX_CHECKED";
    
    private static final Category log = Log.initCategory(AvailableTimeOffPageModel.class.getName());
    /**
     * Form field names; POOL_NAME_FN and POOL_DESC_FN name the text inputs built in initForm, and
     * POOL_ID_FN names a hidden input written by getRequiredHTML.
     */
    public static final String POOL_ID_FN = "poolID";
    public static final String POOL_NAME_FN = "poolName";
    public static final String POOL_DESC_FN = "poolDesc";
    
    /**
     * Hidden field written by createTimeOffWaitlistForm carrying its final disabled flag, which is
     * true when the user cannot configure or the waitlist feature is off.
     */
    protected static final String WL_SAVE_PRIORITY_FN = "savePriorityDisabled";
    
    /**
     * Hidden field carrying the waitlist scan flag as loaded from the pool.
     */
    protected static final String WL_SCAN_ENABLED_FN = "wlScanEnabled";
    
    /**
     * Suffixes appended to each priority row's name key, so row 0 yields
     * obritix_rm_settings_toWaitlistPriortyOrder_0COLUMN and ..._0ORDER.
     */
    protected static final String COLUMN = "COLUMN";
    protected static final String ORDER = "ORDER";
    
    /**
     * Context attribute key written by setAllocationType; getAllocationType prefers a non-empty
     * value stored here over the field.
     */
    protected static final String ALLOCATION_SESSION_KEY = "allocationTypeSession";
    
    /**
     * Name of the allocation-type select built by createAllocationDropdownList.
     */
    public static final String ALLOCATION_TYPE_FN = "allocationType";
    
    private boolean m_savePriorityDisabled;

    /**
     * Overwritten from the pool in createTimeOffWaitlistForm, then emitted as the
     * WL_SCAN_ENABLED_FN hidden input.
     */
    private boolean m_wlScanEnabled;
    /**
     * One choice input shared by every checkbox on the page; makeChoiceInput resets it before each
     * use so settings from the previous box do not carry over.
     */
    private final HtmlChoiceInput m_choiceInput;

    /**
     * Extra edit flag set through setIsEditMode; isEditMode ORs it with the EDIT_ACTION and
     * ADD_ACTION checks.
     */
    private boolean m_isEditMode = false;
    
    private final ResourceBundle m_rmBundle;
    
    private static final String ROW_NO_BOTTOM_CSS = "formRowLightNoBorderBottom";

    /**
     * Owner-organization line, filled only in the authorized branch of populateCalendar and placed
     * into the daily calendar row by createTimeOffPC; it stays empty otherwise.
     */
    private String m_ownerOrganizationHtml = "";
    /**
     * Posted day data from extractParameters; slot i belongs to day i+1, and a null slot means
     * nothing was posted for that day.
     */
    private CalendarTimeOffDay[] m_timeOffDays;

    private final CalendarPC m_calendarPC;
    
    private final FormInputPC m_formInputPC;
    
    /**
     * Zero-based Calendar.MONTH value and four-digit year of the displayed month; a year of 0
     * tells populateCalendar that they were never set.
     */
    private int m_month;
    private int m_year;

    /**
     * Null while a new pool is being created; the blackout-range and import toolbar buttons stay
     * disabled until it is set.
     */
    private ID m_poolID;

    /**
     * Receives the posted id, name and description through the setters and is replaced by the
     * stored pool in createFormModel when an id is known.
     */
    private TOPool m_pool = null;
    private final ContainerList m_containerList;
    private final FormTwoColumnPC m_poolDetailsPC;
    private final ListContainerPC m_waitlistTOContainerPC;    
    private final ListContainerPC m_availableTimeOffPC;
    private final ListContainerPC allocationTypeContainerPC;
    
    private final AvailableTimeOffIntervalCalendarPC intervalAllocationPC;    
    
    /**
     * Read once in the constructor; it decides which components exist and is tested again by every
     * interval branch.
     */
    private boolean hasAdvancedRMLicense = false;
    
    /**
     * Default allocation type (daily) until setAllocationType records another value.
     */
    private String timeOffAllocationType = TimeOffCalendarPC.DAILY_ALLOCATION_DROPDOWN_VALUE;
    
    /**
     * Dynamic parameters handed to both popups, so each opens for the current pool.
     */
    private static final String POPUP_POOL_DYNAMIC_PARAMS = "performActionOnID,poolName";

    /**
     * Layout of the daily calendar row; createTimeOffPC formats it with an array whose index 1 is
     * the legend image tag and index 2 the calendar component, placed in one row side by side.
     */
    private static final MessageFormat CAL_FORMAT = new MessageFormat(
            "<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"5\">\n" + 
            "<tr><td>\n<table width=\"99%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" class=\"fWrapper\">\n" + 
            "</table></td></tr>\n<tr><td>\n" +
            "<table width=\"99%\" border=\"0\" cellpadding=\"0\" cellspacing=\"5\" class=\"fWrapper\">\n<tr>\n" + 
            "\t<td valign=\"middle\">{1}</td>\n" +
            "\t<td align=\"left\">{2}</td>\n</tr>\n</table></td></tr>\n</table>");

    /**********************************************************************************************
     * Methods
     **********************************************************************************************/

    public AvailableTimeOffPageModel(RequestContext context) {
        // Parent setup runs first because m_localizer and the JS registration methods used below
        // come from it.
        super(context);
        
        // License checked once; without it the allocation-type and interval components are neither
        // children nor containers.
        hasAdvancedRMLicense = LicenseUtil.isAdvancedRMLicense();
        m_rmBundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
        
        // register JS files and mediator
        addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_WORKPANE);

        // Picker dialogs and the waitlist settings script are loaded for the popups and waitlist
        // fields built later.
        addRequiredJavaScriptFile(JavaScriptFileID.DIALOG_PICKERS);
        
        addRequiredJavaScriptFile(RmJavaScriptFileID.WAITLIST_SETTINGS_JS);
        setJSMediator(RmJavaScriptFileID.AVAILABLETIMEOFFMEDIATOR);
        
        // Containers added below render in insertion order.
        m_containerList = new ContainerList(this, 3);

        m_poolDetailsPC = new FormTwoColumnPC(context);
        m_waitlistTOContainerPC = new ListContainerPC(context);
        m_choiceInput = new HtmlChoiceInput();
        
        m_availableTimeOffPC = new ListContainerPC(context);

        // calendar PC that submits on navigation change
        m_calendarPC = new CalendarPC(context, "timeOffCalendarPC", 4);
        m_calendarPC.setIsSubmitOnNavChange(true);
        
        // make a FormInputPC for calendar rendering
        m_formInputPC = new FormInputPC(context);
        
        allocationTypeContainerPC = new ListContainerPC(context);
        
        intervalAllocationPC = new AvailableTimeOffIntervalCalendarPC(context, "intervalAllocationPC");
        
        // Child components registered here are part of the page model's component tree.
        addChildComponent(m_poolDetailsPC);
        addChildComponent(m_formInputPC);
        addChildComponent(m_availableTimeOffPC);
        addChildComponent(m_calendarPC);
        addChildComponent(m_waitlistTOContainerPC);
        
        if(hasAdvancedRMLicense) {
            addChildComponent(allocationTypeContainerPC);
            addChildComponent(intervalAllocationPC);
        }
        
        // Render order: pool details, waitlist settings, allocation type (licensed only), then the
        // calendar or interval container.
        m_containerList.add(m_poolDetailsPC);
        m_containerList.add(m_waitlistTOContainerPC);
        if(hasAdvancedRMLicense)
        {
        	m_containerList.add(allocationTypeContainerPC);
        }
        m_containerList.add(m_availableTimeOffPC);
        
        // Popup actions for the blackout range and import; the same action ids are used for the
        // toolbar buttons in initToolbar.
        addPopupArgs("SET_BLACKOUT_RANGE_ACTION", "set_blackout_day_range_pu", POPUP_POOL_DYNAMIC_PARAMS, null, "510, 380, ctr, ctr", true, 1);
        addPopupArgs("IMPORT_ACTION", "available_time_off_import", POPUP_POOL_DYNAMIC_PARAMS, null, "620,320, ctr, ctr", true, 1);
        
        // Message shown by the page script when a day value is not a non-negative number.
        addJSVariableAsString("IS_NON_NEG_NUMERIC_MSG", i18n(m_rmBundle, "TIMEOFF_CALENDAR_INVALID_HOURS"));
        // Field-name stems passed through getNameKey, so the script addresses the same names the
        // waitlist inputs get in createTimeOffWaitlistForm.
        addJSVariableAsString("ORG_RM_SETTINGS_TO_WAITLIST_ORDER_PREFIX", getNameKey("obritix/rm/settings/toWaitlistPriortyOrder_"));        
        addJSVariableAsString("ORG_RM_SETTINGS_TO_WAITLIST_FEATURE_ENABLE", getNameKey("obritix/rm/settings/toWaitlistFeatureEnable"));
        addJSVariableAsString("ORG_RM_SETTINGS_TO_WAITLIST_SCAN_ENABLE", getNameKey("obritix/rm/settings/toWaitlistScanEnable"));
        addJSVariable("DUPLICATE_SORT_COLUMN", m_rmBundle, "ORG_RM_SETTINGS_TO_WAITLIST_DUPLICATE_JS");
        
        // Action name the page script submits when the allocation-type dropdown changes.
        addJSVariableAsString("TIMEOFF_ALLOCATION_TYPE_CHANGE_ACTION", "TIMEOFF_ALLOCATION_TYPE_CHANGE_ACTION");
        
        // Empty pool bean so the setters can write into it before any stored pool is loaded.
        m_pool = new TOPool();
    }
    
    
    /**
     * Interval calendar component, created regardless of license but only registered when
     * licensed.
     */
    public AvailableTimeOffIntervalCalendarPC getIntervalAllocationPC() {
    	
		return intervalAllocationPC;
	}
    
    /**
     * Populates cell values, dynamically sets names for input controls, and sets other
     * calendar properties.
     * @param calendarPC
     * @throws Exception
     */
    public void populateCalendar(CalendarPC calendarPC) throws Exception {

        // The calendar's renderer must be an InputCalendarDayRenderer; any other renderer fails
        // this cast.
        InputCalendarDayRenderer calDRInput = (InputCalendarDayRenderer) calendarPC.getCalendarDayRenderer();
        
        // set special info on the CalendarDayRenderer
        calDRInput.setFormInputPC(m_formInputPC, 1, 2);
        
        // Without an organization or without view or configure rights, both the checkboxes and the
        // text inputs are disabled and no data is loaded.
        ID orgId = getOrgID();
        ID poolID = getPoolID();
        
        if (orgId == null || ! (isAuthorizedToView() ||
                                isAuthorizedToConfigure()) ) {
            calDRInput.setIsChkboxEnabled(false);
            calDRInput.setIsTxtInputEnabled(false);
        } else {
            // set calendar properties
            if(m_year == 0) {
                Calendar c = calendarPC.extractNavigationControlDate();
                if (c == null) {
                    c = new GregorianCalendar();
                }
                m_month = c.get(Calendar.MONTH);
                m_year = c.get(Calendar.YEAR);
            }

            // The organization's week start date sets the calendar's first column.
            Organization org = OrganizationModelHandler.getOrganization(m_context, orgId);
            calendarPC.setFirstDayOfWeek(org.getWeekStartDate());
            
            // The array is indexed by day of month minus one, which is why the loop stores each
            // entry under day i+1.
            CalendarTimeOffDay[] dataList = AvailableTimeOffModelHandler.getCalendarTimeOffDays(poolID, m_month, m_year);

            // set events on input fields
            calDRInput.setDefaultInputOnChangeJS("isNumeric(this);");
            // Blackout checkboxes are clickable only with configure rights; text inputs are
            // decided further down.
            calDRInput.setIsChkboxEnabled(isAuthorizedToConfigure());
            
            boolean enableInputs = false;
            
            // set cell values for input fields
            for (int i = 0, length = dataList.length; i < length; i++) {
                CalendarTimeOffDay data = dataList[i];
                if (data != null) {
                    // Each day gets its own map, because setCalendarDayProp receives it by
                    // reference.
                    HashMap prop = new HashMap(13);
                    double availableHours = data.getAllocatedHours(); 
                    
                    // Round the value to two decimals.
                    BigDecimal availableHoursDecimal = BigDecimal.valueOf(availableHours);
                    // Half-even rounding to two places: 7.125 becomes "7.12", 7.135 becomes
                    // "7.14", and 8.0 becomes "8.00".
                    availableHoursDecimal = availableHoursDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN);
                  
                                       
                    // Only set when non-negative, so the cell's
                    // default value is kept otherwise.
                    if (availableHours >= 0) {
                        prop.put(DAY_PROP_INPUT_VALUE, availableHoursDecimal.toString());
                    }
                    
                    // The blackout flag is always written, even when the hours entry was skipped.
                    prop.put(DAY_PROP_CHKBOX_CHECKED, data.isBlackOutDay() ? "true" : "false");
                    calendarPC.setCalendarDayProp(i+1, prop);
                }
            }
            
            String format = i18n(m_rmBundle, "RM_ORG_REQUEST_TIMEOFF_OWNER_ORG_FORMAT");
            // The format pattern's argument {0} receives the selected organization's name.
            m_ownerOrganizationHtml= MessageFormat.format(format, new Object[] { getOrganizationName(orgId) });
            
            // For view-only users enableInputs stays false, so inputs are read-only and the script
            // variable reads "false".
            if (isAuthorizedToConfigure()) {
                // if authorized to configure, enable inputs when an organization is selected
                enableInputs = orgId != null; 
            }
            calDRInput.setIsTxtInputEnabled(enableInputs);
            // The same flag lets the text input react to its day's checkbox on the client.
            calDRInput.setIsTxtInputReactToChkbox(enableInputs);
            
            // Tells the page script whether day values may be edited.
            addJSVariable("isDayValueEditable", String.valueOf(enableInputs));
        }
        
    }
    
    /**
     * Mirrors the authorization test of populateCalendar. The interval calendar is fetched only
     * while the component has none, so within one model instance a later month change does not
     * reload it.
     */
    public void populateIntervalCalendar() throws Exception {
        
		
		ID orgId = getOrgID();
        ID poolID = getPoolID();
        
		if (orgId == null || ! (isAuthorizedToView() ||
                isAuthorizedToConfigure()) ) {
        	intervalAllocationPC.isEditable(false);
        } else {

        	// get the organization object
        	Organization org = OrganizationModelHandler.getOrganization(m_context, orgId);
        	
        	if(intervalAllocationPC.getTimeOffIntervalCalendar() == null) {
	        	// create the time off interval calendar
	        	CalendarTimeOffDayFacade ctodf = RmManagerFactory.getInstance().getTimeOffDayFacade(); 
	        	
	        	// Uses m_year and m_month as fixed by extractParameters for the selected pool and
	        	// organization.
	        	TOIntervalCalendar timeOffIntervalCalendar  = ctodf.getTOIntervalCalendarForAdmin(org, poolID, m_year, m_month);
	        	
	        	intervalAllocationPC.setTimeOffIntervalCalendar(timeOffIntervalCalendar);
        	}
        	// Editing requires configure rights, which in turn require edit mode.
        	intervalAllocationPC.isEditable(isAuthorizedToConfigure());
        }
       
    }
    

    /**
     * Returns the instance of this page model for the given request context.
     * @param context
     * @return
     */
    public static AvailableTimeOffPageModel getInstance(RequestContext context) {
        // Delegates to the inherited lookup keyed by this class.
        return getInstance(context, AvailableTimeOffPageModel.class);
    }

    /**
     * Extracts general parameters from the request.
     * @param request
     * @return
     */
    @Override
    public boolean extractParameters(HttpServletRequest request) {

        // The parent's result is returned unchanged; failures in the block below are only logged
        // and do not change it.
        boolean success = super.extractParameters(request);
		
        try {
            // year and month are read through this method
            Calendar c = new GregorianCalendar(TimeZone.getTimeZone("GMT")); 
            // Starts at midnight GMT on the first day of the current month, so every date set
            // later on c has a zero time part.
            c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.getMinimum(Calendar.DAY_OF_MONTH), 0, 0, 0);
            c.set(Calendar.MILLISECOND, 0);
            
            // A posted navigation date wins; only its year and month are copied, so the day stays
            // on the first.
            Calendar cal = m_calendarPC.extractNavigationControlDate();
            if(cal != null) {
                c.set(Calendar.YEAR, cal.get(Calendar.YEAR));
                c.set(Calendar.MONTH, cal.get(Calendar.MONTH));
            } else {
            	// With no navigation date posted, the displayed month falls back to "now" in the
            	// viewer's time zone. c follows the same month, so m_month and m_year match the
            	// displayed month.
            	cal = new GregorianCalendar(m_context.getViewingTimeZone());
            	c.set(Calendar.YEAR, cal.get(Calendar.YEAR));
            	c.set(Calendar.MONTH, cal.get(Calendar.MONTH));
            }
            // The calendar shows the posted date or the current date in the viewer's time zone.
            m_calendarPC.setDate(cal.getTime());
            
            m_month = c.get(Calendar.MONTH);
            m_year = c.get(Calendar.YEAR);    
            
            InputCalendarDayRenderer calDRInput = (InputCalendarDayRenderer) m_calendarPC.getCalendarDayRenderer();
            // All hours inputs share one name, so their values arrive as one array in page order.
            String[] hours = request.getParameterValues(calDRInput.getDefaultInputName());
                    
            // 31 slots cover the longest month; slots for days the month lacks stay null when
            // nothing is posted for them.
            m_timeOffDays = new CalendarTimeOffDay[31];
            
            // Each day's checkbox is named by the default checkbox name followed by the day number
            // 1 to 31.
            String chkValueFieldName = calDRInput.getDefaultChkboxName();
            // For a GregorianCalendar this minimum is 1, so slot i is dated day i+1.
            int minDayOfMonth = c.getMinimum(Calendar.DAY_OF_MONTH);
            // Build an array of data beans from the request parameters.
            int offsetAdjustment = 0;
            int count = 0;
            for (int i=0;i<31;i++) {
                // Any non-blank value counts as checked; unchecked boxes post nothing and leave
                // the day as it is.
                String blackout = request.getParameter(chkValueFieldName+(i+1));
                if(blackout != null && blackout.trim().length() != 0) {
                    if(m_timeOffDays[i] == null) {
                        m_timeOffDays[i] = new CalendarTimeOffDay();
                        c.set(Calendar.DAY_OF_MONTH, i + minDayOfMonth);
                        m_timeOffDays[i].setTimeOffDate(c.getTime());
                        count++;
                    }
                    m_timeOffDays[i].setBlackOutDay(true);
                }

                // If the data element exists and it is not empty, fill it in
                // the data array. Otherwise, ignore it.
                int hourIndex = i - offsetAdjustment;
                // These guards cover a missing array, fewer values than 31 (short months) and null
                // entries; with offsetAdjustment at 0, value i pairs with day i+1.
                if (hours != null
                        && hourIndex >= 0
                        && hourIndex < hours.length
                        && hours[hourIndex] != null) {
                    // Trimmed in place, so a whitespace-only value is treated as empty and
                    // skipped.
                    hours[hourIndex] = hours[hourIndex].trim();
                    if (hours[hourIndex].length() != 0) {
                        // The bean may already exist from the blackout check above; it is reused
                        // so one day keeps both its flag and its hours.
                        if(m_timeOffDays[i] == null) {
                            m_timeOffDays[i] = new CalendarTimeOffDay();
                        }

                        // set the date (available by simply advancing the initialized calendar
                        // instance to the appropriate day)
                        c.set(Calendar.DAY_OF_MONTH, i + minDayOfMonth);
                        m_timeOffDays[i].setTimeOffDate(c.getTime());
                        
                        // put the "hours" value into the bean
                        double hour = FormInputPC.convertLocalizedRealNumber(hours[hourIndex], m_localizer);
                        m_timeOffDays[i].setAllocatedHours(hour);
                        // count can be raised twice for one day; it is only tested against zero.
                        count++;
                    }
                }
            }

            // When nothing was entered, keep a bean for the first day
            // with zero hours.
            if (count == 0 && m_timeOffDays[0] == null) {
                m_timeOffDays[0] = new CalendarTimeOffDay();
                c.set(Calendar.DAY_OF_MONTH, minDayOfMonth);
                m_timeOffDays[0].setTimeOffDate(c.getTime());
                m_timeOffDays[0].setAllocatedHours(0);
            }
            
            // The pool bean's organization follows the organization selected on the page.
            m_pool.setOrganizationId(getOrgID());
        } catch (Exception e) {
            // Logged only, so m_timeOffDays may be partly filled when a later day fails.
            log.l7dError("EXTRACT_PARAM_FAILED", e);
        }
        
        return success;
    }

    /**
     * Fills Form model with data.
     */
    protected void createFormModel() {
        try {
            // The warning appears only in edit mode without configure rights; a user who also
            // lacks view rights gets the stronger message.
            if (!isAuthorizedToConfigure() && isEditMode()) {
                String key;
                if (!isAuthorizedToView()) {
                    key = "NOT_AUTHORIZED_TO_VIEW_SELECTED_POOL";
                } else {
                    key = "NOT_AUTHORIZED_TO_CONFIG_SELECTED_POOL";
                }
                if (key != null) {
                    String msg = i18n(m_rmBundle, key);
                    addPageMessage(1, msg);
                }
            }
            
            // Same test as isIntervalAllocationType: interval data needs both the license and the
            // interval type, and every other case fills the daily calendar.
            if(hasAdvancedRMLicense && getAllocationType().equals(TimeOffCalendarPC.INTERVAL_ALLOCATION_DROPDOWN_VALUE)) {            	
				populateIntervalCalendar();
				
			} else { 
				populateCalendar(m_calendarPC);
			}
 
            // load the pool object only when a pool ID is known;
            // when a new pool is being created, m_poolID stays null and the pool is not loaded
            if(m_poolID == null) {
                // Falls back to an id the pool bean may carry when m_poolID itself was never set.
                m_poolID = m_pool.getId();
            }
            if(m_poolID != null) {
                // Replaces m_pool with the stored pool, so initForm and the waitlist form show
                // stored name, description and waitlist settings.
                m_pool = RmManagerFactory.getInstance().getTimeOffDayFacade().getTOPool(m_poolID);
            }
        } catch (Exception ex) {
            // Any load failure goes to the shared error handler instead of stopping the page.
            handleUnableToLoadDataError(log, ex);
        }
    }

    /**
     * Creates form container form the form data and separately creates a calendar container.
     */
    protected void initForm() {
        // The title is set before the authorization test, so an unauthorized page still shows a
        // titled but empty details container.
        m_poolDetailsPC.setTitle(i18n(m_rmBundle, "RM_ORG_REQUEST_TIMEOFF_POOL_DETAILS_TITLE"));
        ID orgId = getOrgID();
        if (orgId == null || ! (isAuthorizedToView() ||
                                isAuthorizedToConfigure())) {
            return;
        } else {
            m_poolDetailsPC.addRow(getOrganizationLabel(), getOrganizationName());
            // Name and description inputs are 50 characters wide and are read-only unless the user
            // may configure.
            m_poolDetailsPC.addRow(i18n(m_rmBundle, "TIME_OFF_POOL_NAME"), HtmlUtil.makeTextInput(POOL_NAME_FN, 50, 50, getPoolName(), "onFormChange(this);", isAuthorizedToConfigure()));
            m_poolDetailsPC.addRow(i18n(m_rmBundle, "TIME_OFF_POOL_DESCRIPTION"), HtmlUtil.makeTextInput(POOL_DESC_FN, 50, 50, getPoolDesc(), "onFormChange(this);", isAuthorizedToConfigure()));
            // The order of these calls matches the container order chosen in the constructor.
            createTimeOffWaitlistForm();
            
            if(hasAdvancedRMLicense) {
            	createAllocationType();
            }
            // The daily branch uses m_ownerOrganizationHtml, so it shows the owner line only if
            // populateCalendar has already taken its authorized branch.
            createTimeOffPC();
        }
    }
    
    /**
     * Returns the live container list built in the constructor.
     */
    public Collection getContainers() {
        return m_containerList;
    }
    
    private void createAllocationType() {
    	
    	// A single row holding the allocation-type dropdown.
    	allocationTypeContainerPC.setTitle(i18n("TIMEOFF_POOL_ALLOCATION_TYPE"));
    	allocationTypeContainerPC.addRowData(createAllocationDropdownList());
    	allocationTypeContainerPC.setWrapperCSSClass("fWrapper");
    }
    
    
    private void createTimeOffPC() {
    	
    	// The interval branch shows the component's own HTML with its header appended to the
    	// title; the daily branch embeds m_calendarPC in CAL_FORMAT.
    	if(hasAdvancedRMLicense && getAllocationType().equals(TimeOffCalendarPC.INTERVAL_ALLOCATION_DROPDOWN_VALUE)) {
    		
    		StringBuilder sb = new StringBuilder(i18n("TIMEOFF_POOL_INTERVAL_ALLOCATIONS")); 
    		sb.append(intervalAllocationPC.getHeader());
    		m_availableTimeOffPC.setTitle(sb.toString());
    		m_availableTimeOffPC.addRowData(intervalAllocationPC.getHtmlDisplay());
    		m_availableTimeOffPC.setRowCSSClasses(ROW_NO_BOTTOM_CSS);
    		m_availableTimeOffPC.setLastRowType(0);
    		
    	} else {
    		    		
    		// The name gives the daily container a fixed identifier on the page.
    		m_availableTimeOffPC.setName("dailyTimeOffPC");
    		m_availableTimeOffPC.setLastRowType(0);
    		
    		String imgName = i18nStaticFileUrl(m_rmBundle, "RM_ORG_REQUEST_TIMEOFF_LEGEND_IMG");
    		// Legend image whose URL is looked up per locale from the bundle.
    		String imageTag = "<IMG src=\"" + imgName + "\" name=\"calendarImg\"/>";    		
    		// Index 0 holds the owner-organization HTML, index 1 the legend and index 2 the
    		// calendar, matching CAL_FORMAT's argument numbers.
    		Object[] calRow = new Object[] {
                    m_ownerOrganizationHtml,
                    imageTag,
                    m_calendarPC
            };
            
            m_availableTimeOffPC.setRowCSSClasses(ROW_NO_BOTTOM_CSS);
            m_availableTimeOffPC.setTitle(getFormTitle());
    		m_availableTimeOffPC.addRowData(CAL_FORMAT.format(calRow));
    	}
    }
    
    /**
     * creates Waitlist configuration form 
     */
    private void createTimeOffWaitlistForm() {
        // disabled starts as the lack of configure rights and becomes true below when the waitlist
        // feature is off.
        boolean disabled = !isAuthorizedToConfigure();
        m_wlScanEnabled = m_pool.isIsWaitlistscan();
        boolean isWaitlistFeatureEnabled = TORequestUtil.isTOWaitlistFeatureEnabled();
        // isWlDisabled, used for the dependent fields, also becomes true when the pool's own
        // waitlist is off, so scan and priorities lock while the enable box may stay editable.
        boolean isWlDisabled = (disabled || !isWaitlistFeatureEnabled || !m_pool.isWaitlistEnabled());
        
        String title = i18n(m_rmBundle, "ORG_RM_WAITLIST_SETTINGS");
        
        if (!isWaitlistFeatureEnabled) {
            disabled = true;
        }
        m_waitlistTOContainerPC.setWrapperCSSClass("fWrapper");
        // Each Pair holds a priority column value first and "ASC" or "DESC" second; null means no
        // stored order.
        Pair[] wlPriorityorder = m_pool.getTOWaitlistPriortyOrderSettings();        
        // construct the TO Waitlist form
        // Row1: 'Enable Time Off Waitlist processing' check box
        String nameKey = getNameKey("obritix/rm/settings/toWaitlistFeatureEnable");
        String key = "ORG_RM_SETTINGS_TO_WAITLIST_FEATURE_ENABLE";
        boolean checked = m_pool.isWaitlistEnabled();
        // Clicking the enable box also runs disableWLFields so the dependent fields update on the
        // client.
        String checkbox = makeChoiceInput(nameKey, "true", checked, disabled, true, "onFormChange(this);;disableWLFields();");
        String label = i18n(m_rmBundle, key);
        m_waitlistTOContainerPC.addRowData(checkbox + " " + label);
        
        // Row2: 'Match requests and available resources on a recurring basis.' check box
        nameKey = getNameKey("obritix/rm/settings/toWaitlistScanEnable");
        key = "ORG_RM_SETTINGS_TO_WAITLIST_SCAN_ENABLE";
        checked = m_wlScanEnabled;
        checkbox = makeChoiceInput(nameKey, "true", checked, isWlDisabled, true);
        label = i18n(m_rmBundle, key);
        m_waitlistTOContainerPC.addRowData(checkbox + " " + label);
        
        String message = i18n(m_rmBundle, "ORG_RM_WAITLIST_PRIORITIES");
        m_waitlistTOContainerPC.addRowData(message);
        
        Pair firstSort = null;
        // Row 0 is mandatory (no blank option), while rows 1 and 2 are optional and get a leading
        // blank entry.
        if(wlPriorityorder != null) {
            firstSort = wlPriorityorder[0];
        }
        //Row: <dropdown1> <dropdown2> (first priority)
        nameKey = getNameKey("obritix/rm/settings/toWaitlistPriortyOrder_0");
        m_waitlistTOContainerPC.addRowData(
                          makeWLPriorityDropDown(nameKey + COLUMN, firstSort != null ? (String)firstSort.getFirst() : null, false, !isWlDisabled) +
                          makeAscDescDropDown(nameKey + ORDER, firstSort != null ? (String)firstSort.getSecond() : null, false, !isWlDisabled) + "&nbsp;" +
                          "(" + i18n(m_rmBundle, "ORG_RM_WAITLIST_FIRST_PRIORITY") + ")");
        
        Pair secondSort = null;
        if(wlPriorityorder != null) {
            secondSort = wlPriorityorder[1];
        }
        //Row: <dropdown1> <dropdown2> (second priority)
        nameKey = getNameKey("obritix/rm/settings/toWaitlistPriortyOrder_1");
        m_waitlistTOContainerPC.addRowData(
                makeWLPriorityDropDown(nameKey + COLUMN, secondSort != null ? (String)secondSort.getFirst() : null, true, !isWlDisabled) +
                makeAscDescDropDown(nameKey + ORDER, secondSort != null ? (String)secondSort.getSecond() : null, true, !isWlDisabled) + "&nbsp;" +
                "(" + i18n(m_rmBundle, "ORG_RM_WAITLIST_SECOND_PRIORITY") + ")");
        
        Pair thirdSort = null;
        if(wlPriorityorder != null) {
            thirdSort = wlPriorityorder[2];
        }
        //Row: <dropdown1> <dropdown2> (third priority)
        nameKey = getNameKey("obritix/rm/settings/toWaitlistPriortyOrder_2");
        m_waitlistTOContainerPC.addRowData(
                makeWLPriorityDropDown(nameKey + COLUMN, thirdSort != null ? (String)thirdSort.getFirst() : null, true, !isWlDisabled) +
                makeAscDescDropDown(nameKey + ORDER, thirdSort != null ? (String)thirdSort.getSecond() : null, true, !isWlDisabled) + "&nbsp;" + 
                "(" + i18n(m_rmBundle, "ORG_RM_WAITLIST_THIRD_PRIORITY") + ")");
        
        //save the flags for saving at server
        m_context.addGenericHTML(HtmlUtil.makeHiddenInput(WL_SAVE_PRIORITY_FN, disabled));
        m_context.addGenericHTML(HtmlUtil.makeHiddenInput(WL_SCAN_ENABLED_FN, m_wlScanEnabled));
        
        m_waitlistTOContainerPC.setTitle(title);
    }
    
    /**
     * Convenience overload whose click handler only marks the form as changed.
     */
    private String makeChoiceInput(String name,
                                   String value,
                                   boolean checked,
                                   boolean disabled,
                                   boolean isMultiSelect) {
        return makeChoiceInput(name, value, checked, disabled, isMultiSelect, "onFormChange(this);");
    }
    
    private String makeChoiceInput(String name,
            String value,
            boolean checked,
            boolean disabled,
            boolean isMultiSelect,
            String onClickJS) {
        
        // Reset first because m_choiceInput is shared; without it a previous checkbox's state
        // could leak into this one.
        m_choiceInput.reset();
        m_choiceInput.setIsMultiSelect(isMultiSelect);
        m_choiceInput.setInputName(name);
        m_choiceInput.setValue(value);
        m_choiceInput.setIsChecked(checked);
        m_choiceInput.setIsDisabled(disabled);
        m_choiceInput.setOnClickJS(onClickJS);
        return m_choiceInput.getHtmlDisplay();
    }
    
    /**
     * Replaces every slash with an underscore, e.g. "obritix/rm/settings/toWaitlistScanEnable"
     * becomes "obritix_rm_settings_toWaitlistScanEnable".
     */
    public static String getNameKey(String key) {
        return key.replace('/', '_');
    }

    /**
     * Builds a select of waitlist sort columns whose option values are numeric codes as strings; a
     * null selection becomes "", which picks the blank option when isOptional added one.
     */
    private String makeWLPriorityDropDown(String fieldName,
                                          String selValue,
                                          boolean isOptional,
                                          boolean isEnabled) {
        ArrayList options = new ArrayList();
        if (isOptional) {
            options.add(new StringsPair("", ""));
        }
        options.add(new StringsPair(String.valueOf(22), m_localizer.i18n(m_common_bundle, "SENIORITY")));
        options.add(new StringsPair(String.valueOf(19), m_localizer.i18n(m_common_bundle, "RANK")));
        options.add(new StringsPair(String.valueOf(7), m_localizer.i18n(m_common_bundle, "SUBMITTED")));
        options.add(new StringsPair(String.valueOf(25), m_localizer.i18n(m_rmBundle, "SORT_TO_WAITLIST_PENDING_DAYS")));
        options.add(new StringsPair(String.valueOf(26), m_localizer.i18n(m_rmBundle, "SORT_TO_WAITLIST_PENDING_DATE_TIME")));        
        options.add(new StringsPair(String.valueOf(28), m_localizer.i18n(m_common_bundle, "LENGTH")));        
        options.add(new StringsPair(String.valueOf(29), m_localizer.i18n(m_rmBundle, "TIMEOFF_HOURS_ACCOUNTED_LABEL")));
        String selVal[] = new String[1];
        if (selValue != null) {
            selVal[0] = selValue;
        } else {
            selVal[0] = "";
        }
        return HtmlUtil.makeSelectInput(fieldName, selVal, "onFormChange(this);", options, false, isEnabled);
    }
    
    /**
     * Builds a select of ASC and DESC with an optional blank first entry; a null selection becomes
     * "".
     */
    private String makeAscDescDropDown(String fieldName,
                                       String selValue,
                                       boolean isOptional,
                                       boolean isEnabled) {
        
        ArrayList options = new ArrayList();

        if (isOptional) {
            options.add(new StringsPair("", ""));
        }
        options.add(new StringsPair("ASC", m_localizer.i18n(m_common_bundle, "ASCENDING")));
        options.add(new StringsPair("DESC", m_localizer.i18n(m_common_bundle, "DESCENDING")));
        String selVal[] = new String[1];
        if (selValue != null) {
            selVal[0] = selValue;
        } else {
            selVal[0] = "";
        }
        return HtmlUtil.makeSelectInput(fieldName, selVal, "onFormChange(this);", options, false, isEnabled);
    }
    
    /**
     * Plain accessors for the two waitlist flags and the waitlist container.
     */
    public void setSavePriorityDisabled(boolean savePriorityDisabled) {
        m_savePriorityDisabled = savePriorityDisabled;
    }
    
    public boolean getSavePriorityDisabled() {
        return m_savePriorityDisabled;
    }

    public void setWlScanEnabled(boolean wlScanEnabled) {
        m_wlScanEnabled = wlScanEnabled;
    }
    
    public boolean getWlScanEnabled() {
        return m_wlScanEnabled;
    }

    public ListContainerPC getTOWaitlistForm() {
        return m_waitlistTOContainerPC;
    }

    /**
     * Builds the toolbar; nearly every button is enabled only with configure rights, which already
     * include edit mode.
     */
    protected void initToolbar() {
        String blackoutRangeLabel = i18n(m_rmBundle, "RM_ORG_REQUEST_TIMEOFF_SET_BLACKOUT_DAY_RANGE");
        String importLabel = i18n(m_common_bundle, "TOOLBAR_IMPORT");
        String saveLabel = i18n(m_common_bundle, "TOOLBAR_SAVE");
        String clearLabel = i18n(m_common_bundle, "TOOLBAR_CLEAR");
        String revertLabel = i18n(m_common_bundle, "TOOLBAR_RESET");

        m_toolbar.setName(getName() + "_toolbar");

        // Import also needs an organization to be selected.
        boolean enableImport = false;
        if (isAuthorizedToConfigure()) {
            ID orgId = getOrgID();
            enableImport = orgId != null;
        }

        // Adds the interval buttons only when the interval type is active and licensed.
        initIntervalToolbarButtons();
        
        // Both popup buttons also need a saved pool, since the popups receive the pool id.
        m_toolbar.addPopupWindowTextButton("SET_BLACKOUT_RANGE_ACTION", blackoutRangeLabel, isAuthorizedToConfigure() && m_poolID != null);
        m_toolbar.addPopupWindowTextButton("IMPORT_ACTION", importLabel, enableImport && m_poolID != null);
        
        // Clearing uses the mediator in interval mode and the page's day-input clearing function
        // otherwise.
        String clearJS = isIntervalAllocationType() ? "top.workpaneMediator.clearForm();" : "clearAllDayInput()";
        m_toolbar.addJSTextButton("CLEAR_ACTION", clearLabel, isAuthorizedToConfigure(), clearJS);
        m_toolbar.addResetTextButton("RESET_ACTION", revertLabel,  isAuthorizedToConfigure());
        m_toolbar.addValidateSubmitTextButton("SAVE_ACTION", saveLabel, isAuthorizedToConfigure());
        
        // Cancel stays enabled regardless of rights.
        m_toolbar.addConfirmSubmitTextButton("CANCEL_ACTION", i18n(m_common_bundle, "TOOLBAR_CANCEL"), true);
        
    }
    
    /**
     * Adds a hidden submit button that the interval dialogs use to post TOIC_INTERVAL_ACTION, plus
     * a visible button that opens the create-interval dialog.
     */
    private void initIntervalToolbarButtons() {
    	if(!isIntervalAllocationType()) {
        	return;
        }
        
        // hidden submit button used by the interval actions
        ToolbarTextButton createEditInterval = 
        				m_toolbar.addSubmitTextButton("TOIC_INTERVAL_ACTION", "", isAuthorizedToConfigure());
        // Hidden by style yet kept in the toolbar so scripts can still submit with it; its name
        // attribute identifies the action.
        createEditInterval.setAttribute("style", "display:none");
        createEditInterval.setAttribute("name", "TOIC_INTERVAL_ACTION");
        
        String createIntervalJS = "intervalAllocationPC.showCreateIntervalDialog();";
        String createIntervalText = i18n("TIMEOFF_POOL_CREATE_INTERVAL");
    	
    	m_toolbar.addJSTextButton("intervalAllocationPC", createIntervalText, isAuthorizedToConfigure(), createIntervalJS);
    	
    }
    
    /**
     * No field validators are registered; checks happen in validate.
     */
    protected void initFieldValidators() {
    }

    /**
     * Flags and emits all validation errors.
     * @return
     */
    @Override
    public boolean validate() {

        // The parent's result is kept and only lowered to false by the pool-name checks below.
        boolean success = super.validate();

        // A null or empty name fails immediately; a whitespace-only name passes this test and is
        // trimmed below.
        if (m_pool.getName() == null || m_pool.getName().length() == 0) {
            addPageMessage(3, "TIME_OFF_POOL_MISSING_NAME", "com.obritix.web.rm.l10n.RmWebBundle");
            success = false;
        } else {
            try {
            	if(m_pool != null && m_pool.getName() != null)
            	{
            		// The name is trimmed in the bean itself before the lookup, so the saved name
            		// has no surrounding spaces.
            		m_pool.setName(m_pool.getName().trim());
            	}
            	// Check for duplicate pool names.
            	ID id = AvailableTimeOffModelHandler.getPoolIDForName(m_pool.getName());
                if (id != null && !id.equals(m_poolID)) {
                    addPageMessage(3, "TIME_OFF_POOL_DUPLICATE_NAME", "com.obritix.web.rm.l10n.RmWebBundle");
                    success = false;
                }
            } catch (Exception e) {
                // ignore
            }
        }

        return success;
    }

    public String getCalendarForm() {
        // Returns an empty string; the calendar is rendered through the containers instead.
        return "";
    }

    public String getFormTitle() {
        return i18n(m_rmBundle, "RM_ORG_REQUEST_TIMEOFF_CALENDAR_PAGE_TITLE");
    }

    protected String getTitleEntityType() {
        return i18n(m_rmBundle, "RM_ORG_REQUEST_PROCESSING_AVAILABLETIMEOFF");
    }

    protected String getEntityName() {
        return getPoolName();
    }

    /**
     * Form action name for this page's submissions.
     */
    public String getFormAction() {
        return "request_processing_availableto";
    }

    /**
     * May be null before extractParameters runs, and may contain null slots.
     */
    public CalendarTimeOffDay[] getCalendarTimeOffDays() {
        return m_timeOffDays;
    }

    public int getMonth() {
        return m_month;
    }

    public int getYear() {
        return m_year;
    }

    protected boolean isAuthorizedToView() {
        // Viewing needs a valid selected organization and the view permission within that
        // organization's scope.
        return isValidSelectedOrg() && m_context.getUser().isAuthorized("TOM.VIEWAVAILABLETIMEOFF",
                                                                                  OrganizationScopeManagerProxy.getScopeID(getOrgID()));
    }

    @Override
    protected boolean isAuthorizedToConfigure() {
        // Configuring additionally needs edit mode, so every configure-gated control is read-only
        // outside EDIT_ACTION, ADD_ACTION or the edit flag.
        return isValidSelectedOrg() && isEditMode() && m_context.getUser().isAuthorized("TOM.EDITAVAILABLETIMEOFF",
                                                                                        OrganizationScopeManagerProxy.getScopeID(getOrgID()));
    }

    protected boolean isEditMode() {
        // Edit mode comes from the current action or from the flag set through setIsEditMode.
        return isAction("EDIT_ACTION") || isAction("ADD_ACTION") || m_isEditMode;
    }

    public void setPerformActionOnID(ID poolID) {
        // Routes the parent's generic action id into the pool id.
        setPoolID(poolID);
    }

    public void setPoolID(String poolID) {
        // Null or empty strings are ignored, leaving any current pool id in place.
        if(poolID != null && poolID.length() > 0) {
            setPoolID(new ID(poolID));
        }
    }

    public void setPoolID(ID poolID) {
        // poolID must be non-null; the id is copied into the parent, m_poolID and the pool bean so
        // all three agree.
        super.setPerformActionOnID(poolID.toString());
        m_poolID = poolID;
        m_pool.setId(poolID);
    }

    public ID getPoolID() {
        return m_poolID;
    }

    public ID getOrgID() {
        // The organization is the page's selected object.
        return getSelectedIDObject();
    }

    public void setPoolName(String poolName) {
        m_pool.setName(poolName);
    }

    public String getPoolName() {
        // Guards against a null pool, although the constructor always creates one.
        return m_pool == null ? "" : m_pool.getName();
    }

    public String getPoolDesc() {
        return m_pool == null ? "" : m_pool.getDescription();
    }

    public void setPoolDesc(String poolDesc) {
        m_pool.setDescription(poolDesc);
    }

    public TOPool getPool() {
        return m_pool;
    }

    @Override
    public String getRequiredHTML() {
        // Pool id hidden inputs appear only once an id is known; the selected organization and the
        // edit flag are always posted back.
        return super.getRequiredHTML() +
                (m_poolID == null ? "" : HtmlUtil.makeHiddenInput("performActionOnID", m_poolID) +
                HtmlUtil.makeHiddenInput(POOL_ID_FN, m_poolID)) +
                HtmlUtil.makeHiddenInput("selectedID", getSelectedID()) +
                HtmlUtil.makeHiddenInput("isEditMode", isEditMode() ? "true" : "false");
    }

    public void setIsEditMode(boolean isEditMode) {
        m_isEditMode = isEditMode;
    }

    @Override
    public void initForDisplay() {
        // initialize for display only once
        if(m_isInitializedForDisplay) {
            return;
        } else {
            super.initForDisplay();
        }
    }

/**
 * A non-empty value in the context attribute wins over the field default.
 */
public String getAllocationType() {
    	
    	String allocationTypeSession = (String)m_context.getAttribute(2, ALLOCATION_SESSION_KEY);
    	return StringUtil.isEmpty(allocationTypeSession) ? timeOffAllocationType : allocationTypeSession;
    }
    
    public void setAllocationType(String type) {
    	
    	// Stored in both places so getAllocationType returns the type even when the attribute is
    	// empty.
    	timeOffAllocationType = type;
    	m_context.setAttribute(2, ALLOCATION_SESSION_KEY, type);
    	
    	
    }
    
    public boolean isIntervalAllocationType() {
    	
    	// Compared with equals on the returned value, so getAllocationType must not return null
    	// here.
    	boolean isIntervalAllocation = getAllocationType().equals(TimeOffCalendarPC.INTERVAL_ALLOCATION_DROPDOWN_VALUE);
    	
    	
    	
    	// Interval mode also requires the advanced license.
    	return hasAdvancedRMLicense && isIntervalAllocation;
    }
    
    /**
     * Helper method for i18n.
     * @param key
     * @return
     */
    private String i18n(String key) {
        // Shorthand lookup in the RM bundle.
        return i18n(m_rmBundle, key);
    }
    
    private String createAllocationDropdownList()
    {
    	// Two options, daily and interval; the current type is preselected and a change calls the
    	// page mediator's handler.
    	ArrayList options = new ArrayList();
    	options.add(new StringsPair(TimeOffCalendarPC.DAILY_ALLOCATION_DROPDOWN_VALUE, i18n("TIMEOFF_POOL_DAILY_ALLOCATIONS")));
    	options.add(new StringsPair(TimeOffCalendarPC.INTERVAL_ALLOCATION_DROPDOWN_VALUE, i18n("TIMEOFF_POOL_INTERVAL_ALLOCATIONS")));
    	
    	String onChangeJS = "return pageMediator.onAllocationTypeChange();";
    	
    	return HtmlUtil.makeSelectInput(ALLOCATION_TYPE_FN, getAllocationType(), onChangeJS, options);
	}
}
