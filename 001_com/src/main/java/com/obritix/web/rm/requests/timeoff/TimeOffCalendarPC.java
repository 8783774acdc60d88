/*
 * Renders a collapsible time-off calendar for one employee or for an organization's pool. It shows
 * either a grid of month calendars with per-day time-off figures and colors, or an interval
 * calendar handled by a child component. A caller sets mode and options through the setters, then
 * calls a fetchData or fetchDataForManager overload. That call resolves the organization, switches
 * m_tz to the organization's zone and loads from TimeOffRequestsMH either a flat per-day list or
 * an interval calendar. getHtmlDisplay then renders the view chosen by timeOffAllocationType,
 * reading the per-day list month by month in order. The navigation month is kept in the request
 * context by extractParameters, and a new instance starts from that stored copy when one is
 * present.
 */
package com.obritix.web.rm.requests.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.requests.timeoff.model.TOCalendarDayData;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendar;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.obritix.web.rm.setup.allocations.AvailableTimeOffModelHandler;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.pagecomponent.calendar.CalendarPC;
import com.fenlevo.web.uif.pagecomponent.container.CollapsibleContainerPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.TimeZoneHelper;
import com.fenlevo.web.uif.util.html.HtmlLinkUtil;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public class TimeOffCalendarPC extends CollapsibleContainerPC {
    
    /**
     * Key under which extractParameters stores the navigation calendar and newCalendar() reads it
     * back.
     */
    private static final String TIMEOFF_CAL_CACHE_KEY  = "TIMEOFF_CAL_CACHE_KEY";
    
    /**
     * Page that the pending-hours link targets when this is not an agent calendar; agent calendars
     * use a separate link page.
     */
    private static final String MGR_HOUR_PENDING_VIEW_REQUEST = "agents_timeoff_requests";
    /**
     * Popup key registered in initForDisplay and opened by the scheduled-time-off link that
     * createAgentsNameLink builds.
     */
    private static final String VIEW_AGENTS_NAMES = "POPUP_AGENTS_NAMES"; 
    /**
     * Allocation modes passed to fetchData; their string forms are the values getHtmlDisplay
     * compares against timeOffAllocationType.
     */
    public static final int DAILY_ALLOCATION = 0;
    public static final int INTERVAL_ALLOCATION = 1;
    
    public static final String DAILY_ALLOCATION_DROPDOWN_VALUE = Integer.toString(DAILY_ALLOCATION);
    public static final String INTERVAL_ALLOCATION_DROPDOWN_VALUE = Integer.toString(INTERVAL_ALLOCATION);
    
    /**
     * Most month calendars placed in one grid row; larger counts wrap onto more rows.
     */
    private static int MAX_CELL_FOR_COLUMN = 6;
    
    private final ResourceBundle m_bundle;
    
    private String m_sOrgID;
    private int m_numOfCals;
    /**
     * Position in m_calDataList where the next month's slice starts; getCalendarData advances it
     * by each month's day count.
     */
    private int m_dayCounter = 0;
    /**
     * Replaced by the organization's week start in fetchData and passed to the calendar component
     * before rendering.
     */
    private int m_firstDayOfWeek = Calendar.SUNDAY;
    
    private boolean m_isDataForManager = false;
    /**
     * Set by the fetch overloads; when true, days with pending hours link to the pending-requests
     * page.
     */
    private boolean m_isLinkToRequestEnabled = false;
    /**
     * When true, days with scheduled time off get a link that opens the agents popup.
     */
    private boolean m_isLinkToSchedTOEnabled = false;
    /**
     * When true, each day shows its hours text, and the calendars render in the large type with an
     * image cell beside the grid.
     */
    private boolean m_isDetailEnabled = false;
    private boolean m_isLegendVisible = true;
    private boolean m_isLegenBtnEnabled = false;
    private boolean m_isEncapsulated = true;
    
    private boolean m_showAvailableHours = false;
    // whether each day's title names the time-off pool it counts against
    private boolean m_showTOPoolsToolTip = false;
    // pool names already looked up for the tooltips, by pool ID
    private final HashMap<ID, String> m_poolNames = new HashMap<ID, String>();

    /**
     * Month shown first; only its year and month are used, through newCalFromNavCal.
     */
    private Calendar m_navCalendar;
    /**
     * Per-day data from the last daily fetch, one entry per day in order from the first day of the
     * navigation month; empty until fetched.
     */
    private List m_calDataList = Collections.emptyList();
    /**
     * Starts as the viewer's time zone and becomes the organization's once data is fetched; date
     * ranges and the title both use it.
     */
    private TimeZone m_tz = null;
    private OrganizationSetting m_orgSetting;
    
    private final DecimalFormat m_decimalFormat;
    private final CalendarPC m_calPC;
    private final TimeOffIntervalCalendarPC intervalCalendarPC;
    private final TimeOffCalendarLegendPC m_legendPC;
    private final ToolbarPC m_toolbar;
    /**
     * Selected pool; null makes the view a parent view unless this is an agent calendar.
     */
    private ID m_poolID = null;
    private ID empID = null;
    private boolean m_isAgentCal = false;
    /**
     * Set only on the employee fetch path; when true, link targets use each day's own pool and
     * organization instead of the selected ones.
     */
    private boolean m_isAgentTOPoolView = false;
    
    /**
     * Compared with INTERVAL_ALLOCATION_DROPDOWN_VALUE in getHtmlDisplay. It is set apart from the
     * int passed to fetchData, so the two must agree for the rendered view to have fetched data.
     */
    private String timeOffAllocationType = "0";
    /**
     * Filled only by an interval fetch and rendered by the interval child component.
     */
    private TOIntervalCalendar timeOffIntervalCalendar;
    
    public TimeOffCalendarPC(RequestContext context, ToolbarPC toolbar) {
        // Defaults to a single, non-encapsulated month calendar.
        this(context, 1, false, toolbar);
    }

    public TimeOffCalendarPC(RequestContext context, int numOfCals, boolean isEncapsulated, 
        ToolbarPC toolbar) {
        super(context);
        m_toolbar = toolbar;
        
        // At most two fraction digits, so 7.5 shows as 7.5, 8 as 8 and 1.234 as 1.23, using the
        // locale's separator.
        m_decimalFormat = (DecimalFormat)DecimalFormat.getInstance(m_locale);
        m_decimalFormat.setMaximumFractionDigits(2);
     
        m_numOfCals = numOfCals;
        m_tz =  m_context.getViewingTimeZone();
         m_bundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
        empID = context.getUser().getEmployeeID();
        // The name embeds the employee ID and also serves as the JavaScript object name in the
        // popup calls and the init code.
        setName("timeOffCalendarPC_" + empID);
        setJSMediator(RmJavaScriptFileID.TIMEOFF_CAL_CONTAINER);
      
        // One calendar component is reused for every month in the grid, and getCalendarDisplay
        // resets its date before each rendering. Navigation changes submit the page without a
        // change prompt, and the component's own header is turned off.
        m_calPC = new CalendarPC(m_context, "timeOffCal", Calendar.MONTH);
        m_calPC.setIsSubmitOnNavChange(true);
        m_calPC.setIsIgnoreChangeConfirmation(true);
        m_calPC.getCalendarHeader().setEnabled(false);
        m_calPC.getCalendarDayRenderer().setEnableDayLink(true);
        m_calPC.setDisplayOnlyRequiredWeeks(false);
        addChildComponent(m_calPC);
        
        m_legendPC = new TimeOffCalendarLegendPC(m_context, m_toolbar);
        addChildComponent(m_legendPC);
        
        intervalCalendarPC = new TimeOffIntervalCalendarPC(m_context);
        addChildComponent(intervalCalendarPC);
        
        // Comes after m_tz is set, so a fresh calendar uses the viewer's time zone when nothing is
        // stored.
        m_navCalendar = newCalendar();
        // Applies style, toggling and legend visibility; a later setIsLegendVisible call overrides
        // the legend part.
        setIsEncapsulated(isEncapsulated);
    }
    
    /** 
     * Returns a copy of the calendar cached in the request context,
     * or a new calendar set to the first day of the current month.
     */
    private Calendar newCalendar() {
        // Reads the navigation calendar stored by extractParameters, if there is one.
        Calendar cal = (Calendar)m_context.getAttribute(2, TIMEOFF_CAL_CACHE_KEY);
        if (cal == null) {
            return newCalendar(m_tz, m_locale);
        }
        
        // The clone keeps changes to the returned calendar from reaching the stored one.
        cal = (Calendar)cal.clone();
        return cal;
    }
    
    /**
     * Current time in the given zone and locale, set back to midnight on the first day of its
     * month.
     */
    public static Calendar newCalendar(TimeZone timeZone, Locale locale) {
        Calendar cal = Calendar.getInstance(timeZone, locale);
        adjustCalToFirstDayOfMonth(cal, cal);
        return cal;
    }

    /** Returns a calendar that will match first date on TimeOff calendar 
     *  for current nav date. */
    private Calendar newCalFromNavCal() {
        // Built in m_tz, so after a fetch the range starts at midnight in the organization's zone
        // even when the navigation calendar uses another zone.
        Calendar cal = Calendar.getInstance(m_tz, m_locale);
        adjustCalToFirstDayOfMonth(m_navCalendar, cal);
        return cal;
    }

    /**
     * Adjusts target cal to the first day of the month of source cal.
     * @param sourceCal
     * @param targetCal
     */
    private static void adjustCalToFirstDayOfMonth(Calendar sourceCal, Calendar targetCal) {
        // Year and month are read in the source calendar's zone and set in the target's zone, so
        // the two may name the same month at different instants.
        int year = sourceCal.get(Calendar.YEAR);
        int month = sourceCal.get(Calendar.MONTH);
        targetCal.set(year, month, 1, 0, 0, 0);
        // set(year, month, ...) leaves milliseconds as they were, so they are cleared separately
        // to reach an exact midnight.
        targetCal.set(Calendar.MILLISECOND, 0);
    }
        
    @Override
    public void initForDisplay() {
        // Runs once per instance; later calls return at once.
        if (m_isInitializedForDisplay) {
            return;
        }
        
        super.initForDisplay();
        
        // add timeOff hours popup reference
        addPopupArgs(VIEW_AGENTS_NAMES, "timeoff_agents_info", null, //$NON-NLS-1$
            "orgID,poolID,date,hourType,parentView,agentCal", "400,300,ctr,ctr", true, 1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // Header controls are added here during display setup, so encapsulation and the legend
        // button must be set before display.
        initHeader();
    }

    public void setIsEncapsulated(boolean bSwitch) {
        m_isEncapsulated = bSwitch;
        // An encapsulated calendar is bordered and collapsible and hides the inline legend;
        // otherwise the legend is shown inline.
        if (m_isEncapsulated) {
            setStyleClass("border1px");
            setToggleable(true);
            setIsLegendVisible(false);
        }
        else {
            setStyleClass(null);
            setToggleable(false);
            setIsLegendVisible(true);
        }
    }
    
    public boolean isEncapsulated() {
        return m_isEncapsulated;
    }
    
    public TimeOffCalendarLegendPC getLegend() {
        return m_legendPC;
    }
    
    public boolean isShowAvailableHours() {
        return m_showAvailableHours;
    }

    public void setShowAvailableHours(boolean showAvailableHours) {
        m_showAvailableHours = showAvailableHours;
    }

    public void setShowTOPoolsToolTip(boolean showTOPoolsToolTip) {
        m_showTOPoolsToolTip = showTOPoolsToolTip;
    }

    /**
     * Fetch data for the calendar
     * @param empID the ID of the employee having the time-off
     * @param pTOPoolID the ID of the time-off pool for the employee having the time-off
     * @param allocationType daily or interval allocation
     * @throws Exception
     */
    public void fetchData(ID empID, boolean isTOPoolView, ID pTOPoolID, int allocationType)
        throws Exception {
        fetchData(empID, isTOPoolView, pTOPoolID, allocationType, null);
    }

    /**
     * Fetch data for the calendar
     * @param empID the ID of the employee having the time-off
     * @param pTOPoolID the ID of the time-off pool for the employee having the time-off
     * @param allocationType daily or interval allocation
     * @param activityID the time-off type (activity) whose pools are shown, or null for all
     * @throws Exception
     */
    public void fetchData(ID empID, boolean isTOPoolView, ID pTOPoolID, int allocationType, ID activityID)
        throws Exception {
        // The organization comes from the employee, not from the caller, and is kept as a string
        // for links and JavaScript.
        m_sOrgID = OrganizationModelHandler.getEmployeeOrgID(m_context, empID).toString();
        m_isAgentTOPoolView = isTOPoolView;
        m_poolID =  pTOPoolID;
        // Request links appear only in pool view and only with the calendar-links privilege;
        // scheduled-time-off links follow the same rule.
        m_isLinkToRequestEnabled = (isTOPoolView && 
            m_context.getUser().isAuthorized(PrivilegeKeys.TOM_VIEWCALENDARLINKS_ID));
        m_isLinkToSchedTOEnabled = m_isLinkToRequestEnabled;
        fetchData(empID, new ID(m_sOrgID), m_poolID, false, isTOPoolView, allocationType, activityID);
    }

    public void fetchData(ID empID, boolean isTOPoolView, ID pTOPoolID, ID activityID)
    throws Exception {
        fetchData(empID, isTOPoolView, pTOPoolID, DAILY_ALLOCATION, activityID);
    }

    public void fetchData(ID empID, boolean isTOPoolView, ID pTOPoolID)
    throws Exception {
        fetchData(empID, isTOPoolView, pTOPoolID,DAILY_ALLOCATION);
}
    
    /**
     * Fetch data for a manager
     * @param empID the employee ID passed to the data query.
     * @param orgID the ID of organization when getting hours pending.
     * @param pTOPoolID the ID of the pool when getting hours pending.
     * @param allocationType daily or interval allocation
     * @throws Exception
     */
    public void fetchDataForManager(ID empID, ID orgID, ID pTOPoolID, int allocationType)
        throws Exception {
        // For managers the request link depends on the privilege within the organization's scope,
        // while scheduled-time-off links are always on.
        m_isLinkToRequestEnabled = m_context.getUser().isAuthorized(
            PrivilegeKeys.TOM_VIEWREQUESTSFOREMPLOYEE_ID,
            OrganizationScopeManagerProxy.getScopeID(orgID));
        m_isLinkToSchedTOEnabled = true;
        m_sOrgID = orgID.toString();
        m_poolID =  pTOPoolID;
        // Manager fetches never use pool view and pass no activity filter.
        fetchData(empID, orgID, pTOPoolID, true, false, allocationType, null);
    }
    
    public void fetchDataForManager(ID empID, ID orgID, ID pTOPoolID)
    throws Exception {
        int allocationType = DAILY_ALLOCATION;
        fetchDataForManager(empID, orgID, pTOPoolID, allocationType);
    }
   
    private void fetchData(ID empID, ID orgID, ID pTOPoolID, 
        boolean isDataForManager, boolean isTOPoolView, int allocationType, ID activityID) throws Exception 
        {
        // Decides the legend mode and, through setMode, the interval component's mode.
        m_isDataForManager = isDataForManager;
        
        Organization org = OrganizationModelHandler.getOrganization(m_context, orgID);
        // m_tz switches to the organization's zone before the range is computed, so the range
        // bounds and the title use that zone.
        m_tz = org.getTimeZone();
        m_firstDayOfWeek = org.getWeekStartDate();
        intervalCalendarPC.setMode(!m_isDataForManager, isTOPoolView);
        intervalCalendarPC.setSelectedOrganization(orgID);
        intervalCalendarPC.setSelectedPool(pTOPoolID);
        // Two separate calendars, both at midnight on the first day of the navigation month.
        Calendar startCal = newCalFromNavCal();
        Calendar endCal = newCalFromNavCal();
        int dayBoundaryOffset = org.getDayBoundaryOffset();
        // A positive day boundary offset passes both bounds to
        // TOCalcUtil.setCalMinsOffsetFromMidnight with that offset; zero or a negative value
        // leaves them at midnight.
        if(dayBoundaryOffset > 0) {
            TOCalcUtil.setCalMinsOffsetFromMidnight(startCal, dayBoundaryOffset);
            TOCalcUtil.setCalMinsOffsetFromMidnight(endCal, dayBoundaryOffset);
        }
        
        // Interval mode always covers one month, whatever m_numOfCals is. The range is widened
        // before the query and narrowed again inside splitTimeOffIntervalCalendarForUser.
        if(allocationType == INTERVAL_ALLOCATION) {
            endCal.add(Calendar.MONTH, 1);
            adjustCalendarsForTOIC(startCal, endCal);
            Date startDate = startCal.getTime();
            Date endDate = endCal.getTime();
            if(isDataForManager) {
                timeOffIntervalCalendar = 
                    TimeOffRequestsMH.getTOIntervalCalendarForManager(orgID, pTOPoolID, startDate, endDate);
                splitTimeOffIntervalCalendarForUser(startCal, endCal);
            }
            else {
                timeOffIntervalCalendar = 
                    TimeOffRequestsMH.getTOIntervalCalendarForEmp(empID, startDate, endDate, m_tz, isTOPoolView, pTOPoolID, activityID);
                splitTimeOffIntervalCalendarForUser(startCal, endCal);
            }
        }
        else {
            // Daily mode spans m_numOfCals months; for example, 3 calendars starting on the first
            // of a month end on the first of the month three later.
            endCal.add(Calendar.MONTH, m_numOfCals);
            Date startDateRange = startCal.getTime();
            Date endDateRange = endCal.getTime();
            if(isDataForManager) {
                m_calDataList = 
                    TimeOffRequestsMH.getTOCalendarDataForManager(empID, orgID, pTOPoolID, startDateRange, endDateRange);
            } 
            else {
                m_calDataList = TimeOffRequestsMH.getTOCalendarDataForEmployee(empID, startDateRange, endDateRange, isTOPoolView, org, pTOPoolID, activityID);
            }        
        }

    }
    
    /**
     * Initializes header. 
     */
    private void initHeader() {
        // Only encapsulated calendars get header controls: the navigation control alone, or placed
        // beside the legend button in a small table when the button is enabled.
        if (m_isEncapsulated) {
            String calNavControl = getNavigationControl();
            if (m_isLegenBtnEnabled) {
                String legendButton = m_legendPC.getLegendButton().toString();
                StringBuilder sb = new StringBuilder(512);
                sb.append("\n<table><tr><td>") //$NON-NLS-1$
                    .append(calNavControl)
                    .append("</td><td>") //$NON-NLS-1$
                    .append(legendButton)
                    .append("</td></tr></table>\n"); //$NON-NLS-1$
                addHeaderControl(sb.toString());
            }
            else { 
                addHeaderControl(calNavControl);
            }
        }
    }
    
    public void setNumOfCals(int numOfCals) {
        m_numOfCals = numOfCals;
    }
    
    public int getNumOfCals() {
        return m_numOfCals;
    }
    
    public void setIsAgentCal(boolean isAgentCal) {
        m_isAgentCal = isAgentCal;
    }
    
    public boolean getIsAgentCal() {
        return m_isAgentCal;
    }

    public void setOrgSetting(OrganizationSetting orgSetting) {
        m_orgSetting = orgSetting;
    }

    public OrganizationSetting getOrgSetting() {
        return m_orgSetting;
    }
    
    /**
     * The image cell spans all grid rows and sits left of the first row; the available-hours image
     * is used when available hours are shown.
     */
    private void appendDayDataImgCell(StringBuilder sb, int rowSpan) {
        String img = i18n(m_bundle, "TIMEOFF_DAY_DATA_IMG"); //$NON-NLS-1$
        String alt = i18n(m_bundle, "TIMEOFF_DAY_DATA_IMG_DESC"); //$NON-NLS-1$
        
         if(m_showAvailableHours) {
            img =  i18n(m_bundle, "TIMEOFF_DAY_DATA2_IMG"); //$NON-NLS-1$
            alt = i18n(m_bundle, "TIMEOFF_DAY_DATA2_IMG_DESC"); //$NON-NLS-1$
        }
        img = m_context.getStaticFileUrl(img);
        if (isAccessibilityComplianceMode()) {
            img = HtmlUtil.imageTag(img, alt, true, true);
        }
        else {
            img = HtmlUtil.imageTag(img, alt);
        }
        sb.append("<td rowspan=\"").append(rowSpan).append("\" style=\"padding-right:10px;\">") //$NON-NLS-1$ //$NON-NLS-2$
            .append(img)
            .append("</td>"); //$NON-NLS-1$
    }
    
    private void appendCalendars(StringBuilder sb) {
        Calendar cal = newCalFromNavCal();
        
        // Without details the calendars render in the small type, with matching day label CSS.
        boolean isSmallCal = !m_isDetailEnabled;
        m_calPC.setIsSmallType(isSmallCal);
        m_calPC.setFirstDayOfWeek(m_firstDayOfWeek);

        String cssClass = m_calPC.isSmallType() ? 
            "calDayLblNormalSmall" : "calDayLblNormal";
        m_calPC.setDayLabelCSS(cssClass);
        
        // For example, 8 calendars give 6 cells per row and 2 rows, and indexes 8 to 11 render as
        // blank cells.
        final int numOfRows = getNumOfRows();
        final int numOfCells = getNumOfCellsForRow();
        
        sb.append("\n<center>\n<table align=\"center\" id=\"dailyCalendarGrid\">\n"); //$NON-NLS-1$
        for (int i = 0; i < numOfRows; i++) {
            sb.append("<tr>"); //$NON-NLS-1$
            if (i == 0 && m_isDetailEnabled) {
                appendDayDataImgCell(sb, numOfRows);
            }
            for (int j = 0; j < numOfCells; j++) {
                // Row-major index, which getCalendarDisplay compares with m_numOfCals to blank out
                // the padding cells.
                int index = (i * numOfCells + j);
                String calDisplay = getCalendarDisplay(m_calPC, cal, index);
                sb.append("<td>").append(calDisplay).append("</td>"); //$NON-NLS-1$ //$NON-NLS-2$
                
                // Advances one month per cell, padding cells included, so each cell shows the
                // month after its left neighbour.
                cal.add(Calendar.MONTH, 1);
            }
            sb.append("</tr>"); //$NON-NLS-1$
        }
        sb.append("\n</table>\n</center>\n"); //$NON-NLS-1$
    }
    
    private void appendLegend(StringBuilder sb) {
        // The legend needs the organization settings; without them nothing is added.
        if (m_orgSetting == null) {
            return;
        }
        
        // set the mode of the legend, employee or manager.
        m_legendPC.setIsForEmployee(!m_isDataForManager);
        m_legendPC.setOrgSetting(m_orgSetting);
        // A visible legend is rendered inline, centered below the calendars; otherwise it is set
        // up as a footer whose HTML is added automatically.
        m_legendPC.setIsUsedAsNormalPC(m_isLegendVisible);
        m_legendPC.setIsFooterEnabled(!m_isLegendVisible);
        m_legendPC.setIsHtmlAutoAdded(!m_isLegendVisible);
        if (m_isLegendVisible) {
            sb.append("\n<br><center>") //$NON-NLS-1$
                .append(m_legendPC)
                .append("</center><br>\n"); //$NON-NLS-1$
        }
    }
    
    private int getNumOfCellsForRow() {
        // Capped at MAX_CELL_FOR_COLUMN: 4 calendars give 4 cells and 9 give 6.
        if (m_numOfCals > MAX_CELL_FOR_COLUMN) {
            return MAX_CELL_FOR_COLUMN;
        }
        
        return m_numOfCals;        
    }

    private int getNumOfRows() {
        // Ceiling of m_numOfCals over 6: 6 gives 1 row, 7 gives 2, 12 gives 2 and 13 gives 3. Any
        // count below 6, zero included, gives 1.
        if (m_numOfCals < MAX_CELL_FOR_COLUMN) {
            return 1;
        }
        
        int numOfRow = m_numOfCals / MAX_CELL_FOR_COLUMN;
        if ((m_numOfCals % MAX_CELL_FOR_COLUMN) != 0) {
            numOfRow++;                
        }
        
        return numOfRow; 
    }

    private List getCalendarData(int dataSize) {
        // Returns the next dataSize entries and moves m_dayCounter past them. With 59 entries, a
        // 31-day month takes 0 to 31 and a following 28-day month takes 31 to 59; a slice past the
        // end returns empty, yet the counter still advances.
        if (m_calDataList.isEmpty()) {
            return Collections.emptyList();
        }
        
        int start = m_dayCounter;
        int end = m_dayCounter + dataSize;
        m_dayCounter = end;
        if(end > m_calDataList.size()) {
            return Collections.emptyList();
        }
        // subList returns a view of m_calDataList, not a copy.
        return m_calDataList.subList(start, end);
    }
    
    private String getHourPendingDisplayForMgr(String hPending, Date date, ID poolID, ID orgID) {
        // In agent pool view the day's own pool and organization are used; otherwise the selected
        // pool and organization.
        poolID =  m_isAgentTOPoolView ? poolID : m_poolID;
        String sOrgID = m_isAgentTOPoolView ? orgID.toString() : m_sOrgID;
        // Parent view means a non-agent calendar with no selected pool.
        boolean isParentView = (!m_isAgentCal && m_poolID == null);
        String requestURL = new StringBuilder(m_isAgentCal ? "agents_timeoff_requests_link" : MGR_HOUR_PENDING_VIEW_REQUEST) //$NON-NLS-1$
            .append("?pageAction=").append("AGENTS_TIMEOFF_PENDING_ACTION")  //$NON-NLS-1$ //$NON-NLS-2$
            .append((poolID != null) ? "&TOPOOLID=" +  poolID  : "&orgID=" + sOrgID)            //$NON-NLS-1$ //$NON-NLS-2$  
            .append("&date=").append(date.getTime())               //$NON-NLS-1$ 
            .append("&isParentView=").append(String.valueOf(isParentView))   //$NON-NLS-1$ 
            .append("&isAgentCal=").append(String.valueOf(m_isAgentCal))   //$NON-NLS-1$ 
            .append("&isPendingTOView=true")           //$NON-NLS-1$ 
            .toString();
        
        return HtmlLinkUtil.createURLLink(hPending, requestURL, 0, true);
    }
    
   private String createAgentsNameLink(String display, Date date, String hourType, ID poolID, ID orgID) {
        poolID =  m_isAgentTOPoolView ? poolID : m_poolID;
        String sOrgID = m_isAgentTOPoolView ? orgID.toString() : m_sOrgID;
        boolean isParentView = (!m_isAgentCal && m_poolID == null);
        // Builds a call on this component's JavaScript object. Organization and pool are quoted
        // strings or a bare null, the date is epoch milliseconds, and both flags are quoted
        // strings.
        String popupJS = getName() + ".handleAgentsPopup(" + //$NON-NLS-1$
            ((sOrgID == null) ? "null" : "'" + sOrgID + "'") + ", " +  //$NON-NLS-1$ //$NON-NLS-2$
            ((poolID == null) ? "null" : "'" + poolID.toString() + "'") + ", " + //$NON-NLS-1$ //$NON-NLS-2$
            date.getTime() + ", '" + hourType + "' ," + "'" + String.valueOf(isParentView) + "', " + "'" + String.valueOf(m_isAgentCal) + "');"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        return HtmlLinkUtil.createActiveLink(display, null, null, popupJS);
    }
    
    private String getTimeOffHoursText(TOCalendarDayData dayData) {
        // getHourAvail feeds the first value by default, and getHourRemaining replaces it when
        // available hours are shown.
        float hourAlloc   = dayData.getHourAvail();
        float hourPending = dayData.getHourPending();
        float hourScTO    = dayData.getScheduledTO();
        float hourAvail   = dayData.getHourRemaining();
        StringBuilder sb = new StringBuilder(100);
        boolean isParentView = (!m_isAgentCal && m_poolID == null);
        
        // The first value is the not-applicable label in parent view or when the day has no pool;
        // otherwise it is the formatted hours.
        String hFirstVal = i18n(m_bundle, "ORG_RM_SETTINGS_NOT_APPLICABLE"); //$NON-NLS-1$
		if (!isParentView && dayData.getTOPoolID() != null) {
			hFirstVal = m_decimalFormat.format(hourAlloc);
			if (m_showAvailableHours)
				hFirstVal = m_decimalFormat.format(hourAvail);
		}
        
        // In accessibility mode a hidden label naming the hour type is appended, and the value is
        // made tabbable.
        if (isAccessibilityComplianceMode()) {
            String hourType = i18n(m_bundle, "TIMEOFF_HOURS_ALLOCATED"); //$NON-NLS-1$
            if(m_showAvailableHours)
                hourType = i18n(m_bundle, "TIMEOFF_HOURS_AVAILABLE"); //$NON-NLS-1$
            hourType = HtmlUtil.makeHiddenReadableText(hourType);
            hFirstVal = HtmlUtil.getTabbableLabel(hFirstVal + hourType, null);
        }

        // Output is first value, pending hours and scheduled hours, separated by commas; for
        // example, 8, 2.5 and 0 hours give 8, 2.5, 0.
        sb.append("<span class=\"calDayTxt\">") //$NON-NLS-1$
            .append(hFirstVal)
            .append(", ");   //$NON-NLS-1$
        
        // hour pending link
        Date dt = dayData.getDate();
        String hPending = m_decimalFormat.format(hourPending);
        if (isAccessibilityComplianceMode()) {
            String hourType = i18n(m_bundle, "TIMEOFF_HOURS_PENDING"); //$NON-NLS-1$
            hPending = hPending + HtmlUtil.makeHiddenReadableText(hourType);
        }
        
        // Pending hours link to the requests page only when above zero and request links are
        // enabled; otherwise, in accessibility mode, the value is only made tabbable.
        if (hourPending > 0.0f && m_isLinkToRequestEnabled) {
            hPending = getHourPendingDisplayForMgr(hPending, dt, dayData.getTOPoolID(), dayData.getOrgId());
        }
        else if (isAccessibilityComplianceMode()) {
            hPending = HtmlUtil.getTabbableLabel(hPending, null);
        }
        
        // hour scheduled time off link
        String schTimeOff = m_decimalFormat.format(hourScTO);
        if (isAccessibilityComplianceMode()) {
            String hourType = i18n(m_bundle, "TIMEOFF_SCHEDULED_TO"); //$NON-NLS-1$
            schTimeOff = schTimeOff + HtmlUtil.makeHiddenReadableText(hourType);
        }
        
        // Scheduled hours open the agents popup under the same rule, with ST_TYPE as the hour
        // type.
        if (hourScTO > 0.0f && m_isLinkToSchedTOEnabled) {
            schTimeOff = createAgentsNameLink(schTimeOff, dt, "ST_TYPE", dayData.getTOPoolID(), dayData.getOrgId());  //$NON-NLS-1$
        }
        else if (isAccessibilityComplianceMode()) {
            schTimeOff = HtmlUtil.getTabbableLabel(schTimeOff, null);
        }
         
        sb.append(hPending).append(", ")//$NON-NLS-1$
            .append(schTimeOff)
            .append("</span>"); //$NON-NLS-1$
            
        return sb.toString();
    }

    
    private String getCalendarDisplay(CalendarPC calPC, Calendar cal, int index) {
        // Padding cells past the requested count render a non-breaking space and take no data.
        if (index >= m_numOfCals) {
            return "&nbsp;"; //$NON-NLS-1$
        }
        
        Date date = cal.getTime();
        // The shared calendar component takes this month's date and zone before its days are
        // configured.
        calPC.setDate(date);
        calPC.setCalendarTimeZone(cal.getTimeZone());
        
        // save date components to a cal used as a 
        // holder for fetching timeOff data 
        Calendar timeoffCal = newCalendar();
        timeoffCal.setTime(date);

        // Day count of this month, such as 28, 29, 30 or 31, which is also the size of the slice
        // taken from the data list.
        int size = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        List calDataList = getCalendarData(size);
        // With no data for the month, no day properties are set and the month renders plain.
        final boolean hasCalData = !calDataList.isEmpty();

        for (int i = 0; i < size && hasCalData; i++) {
            // Entries are read by position, so entry i must be day i + 1 of the month; the day
            // properties use that 1-based day number.
            TOCalendarDayData dayData = (TOCalendarDayData)calDataList.get(i);
            
            if (m_isDetailEnabled) {
                String text = getTimeOffHoursText(dayData);
                HashMap prop = new HashMap(1);
                prop.put("DP_DATA", text); //$NON-NLS-1$
                calPC.setCalendarDayProp(i + 1, prop);
            }
            
            if(m_orgSetting != null) {
                int dType = dayData.getDayType();
                // The day type indexes the settings key table, and the color gets a leading # when
                // the stored value lacks one, so FF0000 becomes #FF0000.
                String colorKey = TOCalendarDayData.DAY_TYPE_TO_SETTINGS_KEY[dType];
                String color = m_orgSetting.getValue(colorKey);
                color = (color.startsWith("#") ? color : "#" + color);  //$NON-NLS-1$ //$NON-NLS-2$
                calPC.setDayColor(i + 1, color);

                // The day's label is its full date plus the day-type label, with the pool name
                // added when pool tooltips are on and the day has a pool.
                String label = m_context.getLocalizer().formatDate(
                    dayData.getDate(), cal.getTimeZone(), "FULL_DATE_FORMAT") //$NON-NLS-1$
                    + ", " + getDayTypeString(dType);
                if (m_showTOPoolsToolTip && dayData.getTOPoolID() != null) {
                    label += ", " + getPoolName(dayData.getTOPoolID());
                }
                // Empty link with a default cursor and no underline, so the label shows without
                // the day acting as a navigation link.
                calPC.setDayLinkProperties(i + 1, "", label, "text-decoration:none; cursor:default;"); //$NON-NLS-1$  //$NON-NLS-2$
            }
        }

        return calPC.getHtmlDisplay();
    }
    
    /**
     * @return the name of the time-off pool, looked up once per pool
     */
    private String getPoolName(ID poolID) {
        // Names are cached per pool for the life of this component; a missing pool caches an empty
        // string, so it is not looked up again.
        String name = m_poolNames.get(poolID);
        if (name == null) {
            try {
                TOPool pool = AvailableTimeOffModelHandler.getTOPool(poolID);
                name = (pool == null) ? "" : pool.getName();
            }
            catch (Exception ex) {
                // Lookup failures become an unchecked exception naming the pool, which lets them
                // pass through rendering methods that declare no exceptions.
                throw new IllegalStateException("Unable to load time-off pool " + poolID, ex);
            }
            m_poolNames.put(poolID, name);
        }
        return name;
    }

    private String getDayTypeString(int dType) {
        // Maps day types 0 to 7 to their labels; any other value falls back to the type 0 label.
        switch(dType) {
            case 0:
                return i18n(m_bundle, "ORG_RM_SETTINGS_TO_NO_AVAILABLE_LABEL");    //$NON-NLS-1$
            case 1:
                return i18n(m_bundle, "ORG_RM_SETTINGS_TO_AVAILABLE_LABEL");  //$NON-NLS-1$
            case 2:
                return i18n(m_bundle, "ORG_RM_SETTINGS_TO_WORKING_LABEL");    //$NON-NLS-1$
            case 3:
               return i18n(m_bundle, "ORG_RM_SETTINGS_TO_NON_OPERATION_LABEL");
            case 4:
               return i18n(m_bundle, "ORG_RM_SETTINGS_TO_NON_WORKING_LABEL");
            case 5:
                return i18n(m_bundle, "ORG_RM_SETTINGS_TO_BLACKOUT_LABEL");
            case 6:
                return i18n(m_bundle, "ORG_RM_SETTINGS_TO_PENDING_LABEL");  //$NON-NLS-1$
            case 7:
               return i18n(m_bundle, "ORG_RM_SETTINGS_TO_SCHEDULED_LABEL");
        }
        return i18n(m_bundle, "ORG_RM_SETTINGS_TO_NO_AVAILABLE_LABEL"); //$NON-NLS-1$
    }
    
    public void setIsLegendVisible(boolean bSwitch) {
        m_isLegendVisible = bSwitch;
    }
    
    public boolean isLegendVisible() {
        return m_isLegendVisible;
    }
    
    public void setIsLegendButtonEnabled(boolean bSwitch) {
        m_isLegenBtnEnabled = bSwitch;
    }
    
    public boolean isLegendButtonEnabled() {
        return m_isLegenBtnEnabled;
    }
    
    public void setIsDetailEnabled(boolean bSwitch) {
        m_isDetailEnabled = bSwitch;
    }
    
    public boolean isDetailEnabled() {
        return m_isDetailEnabled;
    }
    
    public String getNavigationControl() {
        // Rendered for the current navigation month.
        return m_calPC.getNavigationControl(m_navCalendar);
    }

    @Override
    public String getJavaScriptInitCode() {
        String superJS = super.getJavaScriptInitCode();
        // Before any fetch the organization is unknown, and only the inherited code is returned;
        // the pool ID is added only when a pool is selected.
        if (StringUtil.isEmpty(m_sOrgID)) {
            return superJS;
        }
        return superJS + "\n" + getName() + ".setOrgID('" + m_sOrgID + "');\n" + ((m_poolID == null) ? "" : "\n" + getName() + ".setPoolID('" + m_poolID + "');\n");  //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$
    }
    
    @Override
    public boolean extractParameters(HttpServletRequest request) {
        boolean success = super.extractParameters(request);

        // A navigation change replaces the month shown; without one the previous month stays.
        Calendar cal = m_calPC.extractNavigationControlDate();
        if (cal != null) {
            // The stored value is a clone, so later changes to m_navCalendar leave it unchanged.
            m_navCalendar = cal;
            // cache the calendar so that it can be used next time
            m_context.setAttribute(2, TIMEOFF_CAL_CACHE_KEY, cal.clone());
        }

        return success;
    }
    
    public String getIntervalCalendarHtml() {
        // Passes the settings and the fetched interval data to the child, then hands it the legend
        // HTML built by appendLegend, which may be empty.
        intervalCalendarPC.setOrganizationSetting(m_orgSetting);
        intervalCalendarPC.setTimeOffIntervalCalendar(timeOffIntervalCalendar);
        StringBuilder sb = new StringBuilder();
        appendLegend(sb);
        intervalCalendarPC.setLegendHtml(sb.toString());
        return intervalCalendarPC.getHtmlDisplay();
    }
    
    private void adjustCalendarsForTOIC(Calendar startCal, Calendar endCal) {
        // Widening is skipped only for a non-agent calendar whose organization zone equals the
        // viewer's; in every other case one day is added on each side.
        if(!m_isAgentCal && m_tz.equals(m_context.getViewingTimeZone())) {
            return;
        }
        // widen the range by one day on each side
        startCal.add(Calendar.DAY_OF_MONTH, -1);
        endCal.add(Calendar.DAY_OF_MONTH, 1);
    }
    
    private void unAdjustCalendarsForTOIC(Calendar startCal, Calendar endCal) {
        // Uses the same test as adjustCalendarsForTOIC, so it undoes exactly that widening as long
        // as m_tz and the viewing zone stay the same in between.
        if(!m_isAgentCal && m_tz.equals(m_context.getViewingTimeZone())) {
            return;
        }
        //Revert back
        startCal.add(Calendar.DAY_OF_MONTH, 1);
        endCal.add(Calendar.DAY_OF_MONTH, -1);
    }

    /* Split each time off interval into days in the user's time zone */
    private void splitTimeOffIntervalCalendarForUser(Calendar startCal, Calendar endCal) {
        unAdjustCalendarsForTOIC(startCal, endCal);
        TimeZone userTz = m_context.getViewingTimeZone();
        // The bounds keep their clock time but move from the organization's zone to the viewer's,
        // and the interval calendar is then split into days in that zone.
        Date userStartDate = DateUtil.convertClockTimeToTimeZone(startCal.getTime(), m_tz, userTz);
        Date userEndDate = DateUtil.convertClockTimeToTimeZone(endCal.getTime(), m_tz, userTz);
        timeOffIntervalCalendar.splitIntoDays(userTz, userStartDate, userEndDate);
    }
        
    public String getTimeOffAllocationType() {
        return timeOffAllocationType;
    }

    public void setTimeOffAllocationType(String timeOffAllocationType) {
        this.timeOffAllocationType = timeOffAllocationType;
    }

    @Override
    public String getHtmlDisplay() {
        // Both titles name the zone held in m_tz, which is the viewer's zone until a fetch
        // replaces it.
        String title = i18n(m_common_bundle, "TIMEZONE_ORGANIZATION") + ":" + TimeZoneHelper.getDisplayTimeZone(m_tz.getID(), m_localizer);
        String ariaTitle = i18n(m_common_bundle, "TIMEZONE_ORGANIZATION") + ":" + m_localizer.formatTimeZone(m_tz.getID());
        if (m_isEncapsulated) {
            title = i18n(m_bundle, "RM_TIMEOFFCAL") + " - " + title; //$NON-NLS-1$ //$NON-NLS-2$
            ariaTitle = i18n(m_bundle, "RM_TIMEOFFCAL") + " - " + ariaTitle; //$NON-NLS-1$ //$NON-NLS-2$
        }
        setTitle(title);
        setWrapperAriaLabel(ariaTitle);
        setTemplate("{0}"); //$NON-NLS-1$
        
        StringBuilder sb = new StringBuilder (512);
        // Interval rendering is chosen by the string setting, not by the mode given to fetchData;
        // any value other than the interval one renders the daily grid and legend.
        if(getTimeOffAllocationType().equals(INTERVAL_ALLOCATION_DROPDOWN_VALUE) ) {
            sb.append(getIntervalCalendarHtml());    
        }
        else {
            appendCalendars(sb);
            appendLegend(sb);
        }
        addComponent(sb);
        return super.getHtmlDisplay();
    }
}
