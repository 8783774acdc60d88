/*
 * Builds the page on which a signed-in employee sees their own adherence for one day. The page
 * shows a two-pane minute grid with rows for scheduled events, actual events, adherence exceptions
 * and, when permitted, tracking events, plus a legend and a summary table. The constructor reads
 * the refresh limits from DB config, and extractParameters picks the viewed day from the date
 * picker or from the stored context attribute. initializeModel then fetches the data through
 * MyAdherenceMH and passes it to populateAdherenceList, which fills the list models, legend and
 * summary figures and appends grid-drawing script to m_sbJS. getCustomJavaScript emits that
 * script, and getJavaScriptInitCode adds the auto-refresh timer and the first horizontal scroll
 * position. The refresh rate is resolved lazily and snapped to fixed minute steps that are not
 * below the configured minimum.
 */
package com.obritix.web.am.adherence.self;

import com.obritix.common.datatypes.CalendarRange;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.common.util.HtmlEncoder;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.rtaamanager.model.EmployeeData;
import com.obritix.ejb.bbm.rtaamanager.model.RTAAData;
import com.obritix.ejb.bbm.rtaaservice.model.RTAAException;
import com.obritix.ejb.bbm.timerecord.model.TimeTrackingEvent;
import com.obritix.ejb.bbm.util.AdherenceSummaryUtil;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.web.am.Log;
import com.obritix.web.am.adherence.AdherenceHelper;
import com.obritix.web.am.keys.AmJavaScriptFileID;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.jsp.HtmlButton;
import com.fenlevo.web.uif.jsp.HtmlImage;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.BaseNodeData;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.container.CollapsibleContainerPC;
import com.fenlevo.web.uif.pagecomponent.dialog.DialogLegendPC;
import com.fenlevo.web.uif.pagecomponent.list.DualListPC;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.ContainersInRowsPM;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.ContainerList;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.text.MessageFormat;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * Page model that also hands out its containers through getContainers. The dual list is added to
 * that list before the summary container, so the graph renders above the summary. Per-request
 * state lives in fields, so initializeModel returns early on a second call.
 */
public class MyAdherencePM extends WorkpanePageModel implements ContainersInRowsPM {
    // Log
    private static final Category log = Log.initCategory(MyAdherencePM.class.getName());

    // Action
    public static final String CHANGE_REFRESH_RATE_ACTION = "CHANGE_REFRESH_RATE_ACTION";

    // Form field names
    public static final String VIEW_DATE_FN = "viewDate";
    /**
     * Name of both the rate selector and the hidden input, so the chosen rate in minutes travels
     * back with the form.
     */
    public static final String REFRESH_RATE_FN = "refreshRate";
    /**
     * Used only as the id of the empty span placed before the refresh-rate label in the content
     * title.
     */
    public static final String TIME_OF_DAY_FN = "timeOfDay";

    // Constants
    public static final int REFRESH_RATE_NOT_SET = -1;
    /**
     * Any rate that is not positive stops getJavaScriptInitCode from emitting a timer.
     * REFRESH_RATE_NOT_SET (-1) instead tells getRefreshRate that the value still has to be looked
     * up.
     */
    public static final int NO_AUTO_REFRESH = -2;
    public static final int DEFAULT_REFRESH_RATE = -2;

    /**
     * One key serves two stores. The context attribute holds minutes written by getRequiredHTML,
     * while the user profile property holds seconds, which getRefreshRate converts.
     */
    public static final String REFRESH_RATE_USER_PROPERTY_KEY = "UserAdherenceAutoRefresh";
    public static final String FORM_ACTION = "showadherence";
    /**
     * Sentinels from makeMinuteIndex for times before or after the shown span. 1441 lies above
     * every valid index of a 24-hour grid, which runs from 0 to 1439.
     */
    public static final int PREV_DAY_INDEX = -1;
    public static final int NEXT_DAY_INDEX = 1441;
    /**
     * Column header keys. Their order must match the cell order in createSummaryListModel:
     * approved, unapproved, scheduled, exceptions, percentage.
     */
    private static final String[] SUMMARY_RB_KEYS = {
            "MY_ADHERENCE_SUMMARY_APPROVED",
            "MY_ADHERENCE_SUMMARY_UNAPPROVED",
            "MY_ADHERENCE_SUMMARY_SCHEDULED",
            "MY_ADHERENCE_SUMMARY_EXCEPTIONS",
            "MY_ADHERENCE_SUMMARY_PERCENTAGE"};

    /**
     * Row type codes passed to makeRightRow and to the color and name lookups. They decide whether
     * an event object is cast to SimpleEvent, RTAAException or TimeTrackingEvent.
     */
    public static final int SCHEDULEDEVENT_LINE = -1;
    public static final int ACTUALEVENT_LINE = -2;
    public static final int ADHERENCEEXCEPTION_LINE = -3;
    public static final int TRACKINGEVENT_LINE = -4;

    /**
     * Exception colors are written into the grid script and the legend. The approved/unapproved
     * pair appears last in every legend.
     */
    public static final String COLOR_APPROVED_EXCEPTION = "B7D85B";
    public static final String COLOR_UNAPPROVED_EXCEPTION = "EF6D18";
    public static final String DEFAULT_EVENT_COLOR = "DFEFAE";

    /**
     * The grid has one index per minute, so an hour spans 60 indexes and a full day spans 1440.
     */
    private static final int INDEXES_IN_HOUR = 60;

    // Data Members
    private ContainerList m_containerList;
    /**
     * Holds the summary container; it stays null until populateSummary runs.
     */
    private CollapsibleContainerPC m_summaryPC = null;
    private MyDualListPC m_dualList = null;
    protected DialogLegendPC m_legendPC = null;
    private DatePickerPC m_datePicker;
    /**
     * Date parts of the viewed day in the viewing time zone. getViewDate rebuilds midnight from
     * them so it can be compared with getToday.
     */
    private int viewYear, viewMonth, viewDay;
    /**
     * The viewed day. It starts as today in the constructor and is replaced in extractParameters
     * when a date arrives from the picker or the context.
     */
    protected TimeRange m_dayRange = null;
    /**
     * Collects grid-drawing script between startGenerateJSData and finishGenerateJSData;
     * getCustomJavaScript emits it afterwards.
     */
    protected StringBuffer m_sbJS = new StringBuffer();
    protected MyAdherenceSummaryData m_adherenceSummaryData = new MyAdherenceSummaryData();
    /**
     * Integer.MIN_VALUE means that no colored event has been seen yet. Otherwise it holds the
     * smallest start index of a colored event, which scrollIt uses as the first horizontal scroll.
     */
    int m_scrollX = Integer.MIN_VALUE;
    protected String m_approvedName = "";
    protected String m_unapprovedName = "";
    protected String m_textTemplate = "";

    /**
     * Options for the refresh selector. It stays null until initRefreshRateComponent runs, which
     * only happens for a user with an employee ID.
     */
    private ArrayList m_refreshRateList = null;
    /**
     * Rate in minutes, or a negative code. It is filled on the first call to getRefreshRate unless
     * setRefreshRate set it first.
     */
    private int m_refreshRate = REFRESH_RATE_NOT_SET;
    private ResourceBundle m_bundle;
    private User m_user;
    /**
     * Smallest refresh step, in minutes, that may be offered or chosen. It defaults to 15 and may
     * be overridden from DB config.
     */
    private int m_minRefreshRate = 15;
    /**
     * Controls both the refresh button beside the date picker and the utility pane refresh.
     */
    private boolean m_allowManualRefresh = true;

    public MyAdherencePM(RequestContext context) {
        super(context, 0);
        // Bundle used by every i18n lookup on this page, including those in the inner list class.
        m_bundle = m_localizer.getBundle("com.obritix.web.am.l10n.AmWebBundle");
        m_user = context.getUser();

        // Container list
        m_containerList = new ContainerList(this, 3);

        // Initialize DatePickerPC
        TimeZone tz = m_context.getViewingTimeZone();

        // These names are read once and reused as the name of each exception event in the grid and
        // for the legend entries.
        m_approvedName = i18n(m_bundle, "MY_ADHERENCE_APPROVED_EXCEPTION");
        m_unapprovedName = i18n(m_bundle, "MY_ADHERENCE_UNAPPROVED_EXCEPTION");
        // MessageFormat pattern for event descriptions. makeRightRow fills {0} with the activity
        // name, {1} with the start time and {2} with the end time.
        m_textTemplate = i18n(m_bundle, "MY_ADHERENCE_EVENT_DESCRIPTION");

        setJSMediator(JavaScriptFileID.MEDIATOR_WORKPANE_GENERIC);

        addRequiredJavaScriptFile(AmJavaScriptFileID.GRAPH_VIEW_SUPPORT);

        // The legend is bound to the toolbar, but its button is only added in initToolbar, and
        // only for users with an employee ID.
        m_legendPC = new DialogLegendPC(context, m_toolbar);
        addChildComponent(m_legendPC);

        m_datePicker = new DatePickerPC(context, VIEW_DATE_FN);
        m_datePicker.setTimeZone(tz);
        m_datePicker.setIsDayNavEnabled(true);
        // Employee's schedule page must have a date
        m_datePicker.setIsDateValueOptional(false);
        addChildComponent(m_datePicker);

        // Find out what day we are viewing
        Calendar aCalendar = getCalendar();
        viewYear = aCalendar.get(Calendar.YEAR);
        viewMonth = aCalendar.get(Calendar.MONTH);
        viewDay = aCalendar.get(Calendar.DATE);
        // The day range for today, built without the next-day start. extractParameters may replace
        // it later.
        m_dayRange = makeDayRange(new Date(),tz,false);

        // Initialize dual list component
        m_dualList = new MyDualListPC(context);
        addChildComponent(m_dualList);
        // The right pane shows only graph cells; the row labels live in the left pane.
        m_dualList.getRightListPC().setHasRowHeaders(false);

        // A value that does not parse throws NumberFormatException into the catch below. That
        // keeps the default of 15 and also skips reading the manual-refresh flag, which then stays
        // true.
        try {
            String sMinRefreshRate = BbmManagerFactory.getDBConfigManager().getValue("MyAdherenceMinRefreshRate");
            if (sMinRefreshRate != null)
                m_minRefreshRate = Integer.parseInt(sMinRefreshRate);

            String sAllowManualRefresh = BbmManagerFactory.getDBConfigManager().getValue("MyAdherenceAllowManualRefresh");
            // Only the exact string "true" keeps manual refresh on; any other stored value turns
            // it off.
            if (sAllowManualRefresh != null)
                m_allowManualRefresh = sAllowManualRefresh.equals("true");
        } catch (Exception ex) {
            log.l7dError("failed to fetch AM_MY_ADHERENCE_MIN_REFRESH_RATE, AM_MY_ADHERENCE_ALLOW_MANUAL_REFRESH values from DBCONFIG", ex);
        }
    }

    // Javascript

    @Override
    public String getJavaScriptInitCode() {
        // Adds two things to the inherited init script: an auto-reload timer that is written only
        // when today is shown and the rate is positive, and the first horizontal scroll.
        StringBuffer jsInitCode = new StringBuffer(128);
        jsInitCode.append(super.getJavaScriptInitCode());

        // only set timer for auto reload of "today"
        if (getViewDate().equals(getToday())) {
            String template = "\n" + "setTimeout(\"{0}.refreshPage()\",{1});\n" + "\n";
            // The delay is given in milliseconds. For example, a rate of 15 minutes becomes 15 *
            // 60 * 1000 = 900000.
            Object[] args = {getPageMediatorRef(),Integer.toString(getRefreshRate() * 60 * 1000)};

            // When auto refreshing is turned off (NO_AUTO_REFRESH) getRefreshRate return -2. 
            if (getRefreshRate() > 0) {
                jsInitCode.append(MessageFormat.format(template,args));
            }
        }

        // When no colored event was drawn, the grid starts scrolled to the left edge.
        if (m_scrollX == Integer.MIN_VALUE)
            m_scrollX = 0;

        jsInitCode.append("scrollIt(" + m_scrollX + ");\n\n");

        return jsInitCode.toString();
    }

    @Override
    public String getCustomJavaScript() {
        // Adds the resize hook, the grid script built during populateAdherenceList and the
        // scrollIt helper to the inherited custom script.
        StringBuffer jsInitCode = new StringBuffer(1024);
        jsInitCode.append(super.getCustomJavaScript());

        if (m_dualList != null) {
            // The page-level resize hook hands resizing over to the dual list component.
            jsInitCode.append("\n" + "function customResize() {" + m_dualList.getName() + ".onResize(); } \n");
        }

        // This script defines afterMain, which draws every row and event collected in m_sbJS.
        jsInitCode.append(m_sbJS.toString());

        jsInitCode.append("\n\n");
        jsInitCode.append("function scrollIt(posX){\n");
        // scrollIt depends on the right pane element having the id dualList_rPane.
        jsInitCode.append("DOM2.getElementById(\"dualList_rPane\").scrollLeft = posX;\n");
        jsInitCode.append("}\n\n");

        jsInitCode.append(getJSChangeWorkspaceAriaLabel(m_localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "WORK_PANE_DESCRIPTION", m_contentTitlePC.getPageTitle(), "")));
        return jsInitCode.toString();
    }

    /**
     * Opens afterMain and creates the grid object. finishGenerateJSData must close it, otherwise
     * the emitted function is left unterminated.
     */
    protected void startGenerateJSData() {
        m_sbJS.append("\n\n// Graph View Data \n function afterMain(){\n var calendarGrid = new CalendarGrid();");
    }

    protected void finishGenerateJSData() {
        m_sbJS.append("\n calendarGrid.writeGrid();\n }\n");
    }

    /**
     * Returns the page model for this request through the inherited lookup, keyed by this class.
     */
    public static PageModel getInstance(RequestContext context) throws Exception {
        return getInstance(context,MyAdherencePM.class);
    }

    /**
     * Runs once per model. It fetches one day of data, builds the graph, and then, for a user with
     * an employee ID, builds the refresh options, summary and legend. The toolbar and content
     * title are built in finally, so they appear even when loading fails.
     */
    protected void initializeModel() {
        if (m_isInitialized) {
            return;
        }
        m_isInitialized = true;

        try {
            if (m_user.getEmployeeID() == null) {
                // A user without an employee ID gets a page message. The graph is still built
                // below, from null data, so it comes out empty.
                addPageMessage(0, "NO_PERSON_INFO", "com.obritix.web.bbm.l10n.BbmWebBundle");
            }

            ArrayList employeeIDs = new ArrayList(1);
            HashMap theData = null;

            if (m_user.getEmployeeID() != null) {
                employeeIDs.add(m_user.getEmployeeID());
                        
            	// The fetch range is built with includeNextDayStart set. The drawing and summary
            	// code later derives its own ranges.
            	CalendarRange aDay = makeDayRange(m_dayRange.getStartDate(),m_context.getViewingTimeZone(),true);

              	
                theData = MyAdherenceMH.getAdherenceData(m_context, employeeIDs, aDay.getStartDate(), aDay.getEndDate());    
            }
            // With null data only the empty script wrapper and empty list models are produced, and
            // the dual list is still added to the containers.
            populateAdherenceList(theData);

            if (m_user.getEmployeeID() != null) {
                // The options must exist before initContentTitle, which runs in finally, renders
                // the refresh selector from them.
                initRefreshRateComponent();
                populateSummary();
                initLegend();
            }

        } catch (Exception ex) {
            // Any failure in fetching or building is reported through the inherited error handler
            // instead of being rethrown.
            handleUnableToLoadDataError(log, ex);
        } finally {
            initToolbar();
            initContentTitle();

        }
    }

    @Override
    public void initForDisplay() {
        if (m_isInitializedForDisplay) {
            return;
        }
        super.initForDisplay();

        // Shows the utility-pane refresh only when DB config allows manual refresh.
        getUtilityPane().setIsRefreshEnabled(m_allowManualRefresh);
    }

    @Override
    public String getRequiredHTML() {
        // Stores the rate in minutes so that the next request's getRefreshRate reads it without
        // the seconds conversion. The field is read directly, so it still holds -1 if nothing
        // resolved it; the next lookup then maps that to NO_AUTO_REFRESH.
        m_context.setAttribute(2, REFRESH_RATE_USER_PROPERTY_KEY, "" + m_refreshRate);

        return super.getRequiredHTML() + HtmlUtil.makeHiddenInput(REFRESH_RATE_FN, m_refreshRate);
    }

    public Collection getContainers() {
        return m_containerList;
    }

    @Override
    public boolean extractParameters(HttpServletRequest request) {
        boolean success = super.extractParameters(request);
        try {
            TimeZone tz = m_context.getViewingTimeZone();

            // view day
            Date viewDate = m_datePicker.getDate();
            TimeRange timeRange = null;
            if (viewDate == null) {
                timeRange = (TimeRange) m_context.getAttribute(2, "UserScheduleViewDay");

                if (timeRange != null) {
                    // This assignment is overwritten below once the range's start date has been
                    // recalculated from the same value.
                    m_dayRange = timeRange;
                    viewDate = timeRange.getStartDate();
                }
            }

            if (viewDate != null) {
                Calendar cal = Calendar.getInstance(tz);
                cal.setTime(viewDate);
                viewYear = cal.get(Calendar.YEAR);
                viewMonth = cal.get(Calendar.MONTH);
                viewDay = cal.get(Calendar.DATE);
                m_dayRange = makeDayRange(viewDate,tz,false);
                // The context keeps the day range itself, not the date; the next request reads it
                // back as a TimeRange.
                m_context.setAttribute(2, "UserScheduleViewDay", m_dayRange);
            }
        } catch (Exception ex) {
            // Errors are only logged. The result of the inherited extraction is still returned, so
            // a bad date leaves the earlier viewed day in place.
            log.setResourceBundle(m_common_bundle);
            log.l7dError("EXTRACT_PARAM_FAILED", ex);
        }

        return success;
    }

    /**
     * Any value other than -1 stops getRefreshRate from looking the rate up. The value is not
     * snapped to an allowed step.
     */
    public void setRefreshRate(int rate) {
        m_refreshRate = rate;
    }

    public String getFormAction() {
        return FORM_ACTION;
    }

    /**
     * Resolves the rate once. The lookup tries the context attribute (minutes) first, then the
     * user profile (seconds), and snaps the result through getClosestValidRefreshRate. For
     * example, a profile value of "600" becomes 10 minutes, which turns into 15 when the minimum
     * is 15. A missing, empty or non-numeric value gives NO_AUTO_REFRESH.
     */
    public int getRefreshRate() {
        if (m_refreshRate == REFRESH_RATE_NOT_SET) {
            String sRate = (String) m_context.getAttribute(2, REFRESH_RATE_USER_PROPERTY_KEY);
            boolean isFromProfile = false;

            if (sRate == null) {
                sRate = m_context.getUserProperty(REFRESH_RATE_USER_PROPERTY_KEY);
                isFromProfile = true;
            }

            if (!StringUtil.isEmpty(sRate)) {
                try {
                    int rate = Integer.parseInt(sRate);

                    // If the refresh rate is from profile, the unit would be seconds
                    if (rate > 0 && isFromProfile) {
                        // Integer division truncates, so 90 seconds becomes 1 minute and 30
                        // seconds becomes 0. That 0 is then snapped up to the smallest allowed
                        // step.
                        rate /= 60;
                    }

                    m_refreshRate = getClosestValidRefreshRate(rate);
                } catch (NumberFormatException e) {
                    m_refreshRate = NO_AUTO_REFRESH;
                }
            } else {
                m_refreshRate = NO_AUTO_REFRESH;
            }
        }
        return m_refreshRate;
    }

    // Utility

    protected Calendar getCalendar() {
        return Calendar.getInstance(m_context.getViewingTimeZone());
    }

    /**
     * Returns midnight of today with milliseconds cleared. This makes equals against getViewDate a
     * pure same-day test.
     */
    public Date getToday() {
        Calendar calendar = getCalendar();
        calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),0,0,0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Midnight of the viewed day, built the same way as getToday so the two can be compared with
     * equals.
     */
    public Date getViewDate() {
        Calendar calendar = getCalendar();
        calendar.set(viewYear,viewMonth,viewDay,0,0,0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Builds a day range around any instant in the given zone. The start and end come from
     * AdherenceSummaryUtil applied to copies, so the date passed in is not altered. A null date or
     * zone throws IllegalArgumentException.
     */
    public static CalendarRange makeDayRange(Date dateInside,TimeZone tz,boolean includeNextDayStart) {
        if(dateInside==null||tz==null){
            throw new IllegalArgumentException();
        }
        else{    	Calendar aCal = Calendar.getInstance(tz);
         aCal.setTime(dateInside);
         Calendar startCal = getDayStart(aCal);
         Calendar endCal = getDayEnd(aCal,includeNextDayStart);
         return new CalendarRange(startCal.getTime(),endCal.getTime(),tz);
         }
    }
    
    /**
     * Works on a clone, so the caller's calendar keeps its time.
     */
    public static Calendar getDayStart(Calendar aCal) {
        Calendar dayStart = (Calendar) aCal.clone();
        AdherenceSummaryUtil.adjustToDayStart(dayStart);
        return dayStart;
    }
    
    /**
     * Works on a clone. The flag is passed through to AdherenceSummaryUtil.adjustToDayEnd.
     */
    public static Calendar getDayEnd(Calendar aCal, boolean includeNextDayStart) {
        Calendar dayEnd = (Calendar) aCal.clone();
        AdherenceSummaryUtil.adjustToDayEnd(dayEnd,includeNextDayStart);
        return dayEnd;
    }
    
    // Additional UI
    private void initRefreshRateComponent() {
        m_refreshRateList = new ArrayList(7);

        String minutes = i18n(m_bundle, "ADHERENCE_MINUTES");
        String noAutoRefresh = i18n(m_bundle, "ADHERENCE_NO_REFRESH");
        m_refreshRateList.add(new StringsPair("" + NO_AUTO_REFRESH, noAutoRefresh));

        if (m_minRefreshRate <= 5) {
            m_refreshRateList.add(new StringsPair("5", "5 " + minutes));
        }
        if (m_minRefreshRate <= 10) {
            m_refreshRateList.add(new StringsPair("10", "10 " + minutes));
        }
        if (m_minRefreshRate <= 15) {
            m_refreshRateList.add(new StringsPair("15", "15 " + minutes));
        }
        if (m_minRefreshRate <= 30) {
            m_refreshRateList.add(new StringsPair("30", "30 " + minutes));
        }
        if (m_minRefreshRate <= 45) {
            m_refreshRateList.add(new StringsPair("45", "45 " + minutes));
        }
        if (m_minRefreshRate <= 60) {
            m_refreshRateList.add(new StringsPair("60", "60 " + minutes));
        }
    }

    /**
     * Rounds a rate in minutes up to the nearest allowed step. For example, with minimum 15, 20
     * becomes 30 and 7 becomes 15, and anything above 45 becomes 60. Negative rates give
     * NO_AUTO_REFRESH. If the minimum exceeds 60, every non-negative rate also gives
     * NO_AUTO_REFRESH. A rate of 0 becomes the smallest allowed step.
     */
    private int getClosestValidRefreshRate(int rate) {
        if (rate < 0) {
            rate = NO_AUTO_REFRESH;
        } else if (rate <= 5 && m_minRefreshRate <= 5) {
            rate = 5;
        } else if (rate <= 10 && m_minRefreshRate <= 10) {
            rate = 10;
        } else if (rate <= 15 && m_minRefreshRate <= 15) {
            rate = 15;
        } else if (rate <= 30 && m_minRefreshRate <= 30) {
            rate = 30;
        } else if (rate <= 45 && m_minRefreshRate <= 45) {
            rate = 45;
        } else if (rate > 45 && m_minRefreshRate <= 60) {
            rate = 60;
        } else {
            rate = NO_AUTO_REFRESH;
        }

        return rate;
    }

    /**
     * Sets the page title together with the employee's formatted name. The refresh selector is
     * added only when today is viewed, and the date selector is added whenever an employee ID
     * exists. Any exception while loading the employee leaves the name empty, but the title is
     * still set.
     */
    protected void initContentTitle() {
        Employee employee = null;

        String nameStr = "";

        try {
            ID id = m_user.getEmployeeID();

            if (id != null) {
                employee = EmployeeModelHandler.getEmployeeByID(m_context,id);

                nameStr = m_localizer.formatName(employee.getPerson());

                // only set auto refresh timer for "today" 
                if (getViewDate().equals(getToday())) {
                    m_contentTitlePC.addActiveComponent(getRefreshRateComponentHtml());
                }

                m_contentTitlePC.addActiveComponent(getDateSelectorComponentHtml());
            }
        } catch (Exception e) {
            // a null employee can result in exception,
            // so just ignore.
        }
        // The name is HTML-encoded because it is placed into markup as the title's second
        // property.
        m_contentTitlePC.setProperties(i18n(m_bundle,"MYTIME_ADHERENCE_PAGETITLE"),HtmlEncoder.encode(nameStr));
        // mark the title as an ARIA region in accessibility mode
        if (isAccessibilityComplianceMode()) {
            m_contentTitlePC.setAriaRegion(true);
        }
    }

    /**
     * Builds a button with an image that runs the given script. The title serves as alt text, as
     * tooltip and, in accessibility mode, as the aria label.
     */
    private HtmlButton getRefreshBtn(String title, String onClick) {

        HtmlImage image = new HtmlImage(ImageFileID.REFRESH_WITH_BORDER);

        // set common attributes on image
        image.setAttribute("class", "imgToolbarDefault");
        image.setAttribute("style", "margin:0px 0px 0px 0px;");
        image.setAlt(title);

        HtmlButton button = new HtmlButton("LogHstoryRefreshButton");
        button.setInnerHtml(image);
        button.setAttribute("class", "dialogBtn");
        button.setOnClick(onClick);

        // set tooltip
        button.setAttribute("title", title);

        // set aria label on button
        if (isAccessibilityComplianceMode()) {
            button.setAttribute("aria-label", title);
            button.setAttribute("aria-label-tooltip", "true");
        }

        return button;
    }

    /**
     * Lays out the date picker and, only when manual refresh is allowed, a refresh button that
     * resubmits the main form.
     */
    private String getDateSelectorComponentHtml() {

        StringBuffer sb = new StringBuffer(256);

        // The refresh button resubmits the form with the current date unchanged, which reloads the
        // data.
        sb.append("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\"><tr><td>" + getDateSelectorUI() + "</td><td>" + (m_allowManualRefresh ? getRefreshBtn(i18n(m_bundle,
                "ADHERENCE_REFRESH_TITLE"),"document.oFormMain.submit();") : "") + "</td></tr></table>");

        return sb.toString();
    }

    /**
     * Syncs the picker to the viewed day, makes any date change submit the form, and renders the
     * picker's HTML.
     */
    private String getDateSelectorUI() {
        m_datePicker.setDate(getViewDate());
        // enable auto refresh (if configured) when selecting a new date
        m_datePicker.setOnChangeJS("document.oFormMain.submit();" + "var refreshPage=true;");
        m_datePicker.initForDisplay();
        return m_datePicker.getHtmlDisplay();
    }

    /**
     * Renders the time-of-day span and a labeled refresh-rate select. Changing the select calls
     * the page's refreshPageWithAction with CHANGE_REFRESH_RATE_ACTION.
     */
    private String getRefreshRateComponentHtml() {
        StringBuffer onClick = new StringBuffer(64);
        onClick.append(getNamePrefix()).append(getName()).append(".refreshPageWithAction('").append(CHANGE_REFRESH_RATE_ACTION).append("')");

        String label = i18n(m_bundle,"ADHERENCE_REFRESHRATE_TITLE");

        StringBuffer sb = new StringBuffer(256);

        sb.append("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\">").append("<tr><td nowrap>\n").append("<span class=\"headerText2\" id=\"").append(
                TIME_OF_DAY_FN).append("\" style=\"position:relative;\"></span>\n").append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td>\n").append("<td nowrap>").append(
                "<span class=\"headerText2\">").append(label).append(": </span>");

        // The preselected value is getRefreshRate as a string, which matches an option key because
        // both come from the same step values.
        String refreshSelector = HtmlUtil.makeSelectInput(MyAdherencePM.REFRESH_RATE_FN,"",new String[]{Integer.toString(getRefreshRate())},onClick.toString(),
                m_refreshRateList,null,false,false,true,false,null,null,true,label,null);
        sb.append(refreshSelector).append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td>").append("</tr>\n</table>\n");

        return sb.toString();
    }

    /**
     * Called from the finally block of initializeModel, so the legend button appears even when
     * loading fails, as long as the user has an employee ID.
     */
    protected void initToolbar() {
        if (m_user.getEmployeeID() != null) {
            // Legend button
            m_toolbar.addToolbarElement(m_legendPC.getLegendButton());
        }
    }

    /**
     * Sets only the legend title; the entries come from addLegendData.
     */
    protected void initLegend() {
        m_legendPC.setHeader(i18n(m_bundle,"MY_ADHERENCE_LEGEND_PAGETITLE"));
    }

    /**
     * @param theData
     *            a HashMap from planned activities/e.c.t to pass to the dual
     *            list
     */
    protected void populateAdherenceList(HashMap theData) {
        ArrayList leftListModel = new ArrayList();
        ArrayList rightListModel = new ArrayList();

        HashMap trackingActivitiesMap = new HashMap();
        HashMap activitiesMap = new HashMap();

        startGenerateJSData();
        if (theData != null) {
            RTAAData rtaaData = (RTAAData) theData.get("ADHERENCE_DATA");
            HashMap trackingEventsMap = (HashMap) theData.get("TRACKING_EVENTS");
            // Tracking events are keyed by employee ID; only the current user's list is used.
            ArrayList trackingEvents = (ArrayList) trackingEventsMap.get(m_user.getEmployeeID());
            trackingActivitiesMap = (HashMap) theData.get("TRACKING_ACTIVITY_MAP");
            activitiesMap = rtaaData.getActivities();
            HashMap hmActivityMappings = rtaaData.getActivityMappings();
            
            Collection colEmployeeData = rtaaData.getEmployeeData();
            EmployeeData employeeData = null;
            // The loop leaves the last employee record in employeeData; the request was made for
            // the current user's ID alone.
            for (Iterator it = colEmployeeData.iterator(); it.hasNext();) {
                employeeData = (EmployeeData) it.next();
            }
            Collection plannedEvents = employeeData.getPlannedEvents();
            Collection actualEvents = employeeData.getActualEvents();
            Collection rtaaExceptions = employeeData.getAdheranceViolations();

            Pair actualNames = AdherenceHelper.getActualDisplayNames(m_context);
            String primaryActual = (String) actualNames.getFirst();
            String secondaryActual = (String) actualNames.getSecond();

            int rowIndex = 0; // keeps track of the rows of the graph, to use
            // for sb.

            // get the hhour range for the view page
            int shownHours[] = getShownHours(m_dayRange.getStartDate(),m_dayRange.getEndDate());

            // Set up headers for the 24-hr dual list
            setListHeaders(m_dayRange.getStartDate(),m_dayRange.getEndDate());

            TimeZone tz = m_context.getViewingTimeZone();
            // Drawing uses the day range without the next-day start.
            CalendarRange aDay = makeDayRange(m_dayRange.getStartDate(),tz,false);

            // first line in each column is leftRowLabel.  For adding an event to the graph, use the leftRowLabel
            // add scheduled events to the leftListModel
            String rightRowText = "";
            String rightRowLabel = i18n(m_bundle,"MY_ADHERENCE_SCHEDULED");
            if (plannedEvents != null) {
                rightRowText = makeRightRow(m_sbJS,aDay,shownHours,plannedEvents,activitiesMap,true,true,rowIndex++,true,SCHEDULEDEVENT_LINE,rightListModel,
                        rightRowLabel);
            } else {
                rightRowText = "";
            }
            // The left label carries the right row's event descriptions as hidden readable text,
            // which gives screen readers the graph's content.
            DefaultMultiColumnNodeData leftRowData = makeLeftRow(rightRowLabel,rightRowText);
            leftListModel.add(leftRowData);

            // add actual events to the leftListModel
            if (actualEvents != null) {
                rightRowText = makeRightRow(m_sbJS,aDay,shownHours,actualEvents,activitiesMap,true,true,rowIndex++,true,ACTUALEVENT_LINE,rightListModel,primaryActual);
            } else {
                rightRowText = "";
            }
            leftRowData = makeLeftRow(primaryActual,rightRowText);
            leftListModel.add(leftRowData);

            // add adherence exceptions to the leftListModel
            rightRowLabel = i18n(m_bundle,"MY_ADHERENCE_EXCEPTIONS");
            if (rtaaExceptions != null) {
                rightRowText = makeRightRow(m_sbJS,aDay,shownHours,rtaaExceptions,activitiesMap,true,true,rowIndex++,true,ADHERENCEEXCEPTION_LINE,rightListModel,
                        rightRowLabel);
            } else {
                rightRowText = "";
            }
            leftRowData = makeLeftRow(rightRowLabel,rightRowText);
            leftListModel.add(leftRowData);

            // add tracking activities to the leftListModel
            if (secondaryActual != null && m_context.getUser().isAuthorized("AM.VIEWTRACKINGEVENTS")) {
                rightRowText = makeRightRow(m_sbJS,aDay,shownHours,trackingEvents,trackingActivitiesMap,true,true,rowIndex++,true,TRACKINGEVENT_LINE,rightListModel,
                        secondaryActual);
                leftRowData = makeLeftRow(secondaryActual,rightRowText);
                leftListModel.add(leftRowData);
            }
            
            // The legend is filled with the colors of the loaded activities and the two exception
            // kinds.
            addLegendData(activitiesMap, trackingActivitiesMap);

            Date now = new Date();
            // For today, the summary counts only up to now. For any other day it uses the whole
            // day, including the next-day start.
            if (m_dayRange.includes(now)) {
                aDay.setEndDate(now);
            }
            else  {
            	aDay = makeDayRange(m_dayRange.getStartDate(),m_context.getViewingTimeZone(),true);
            }
            calculateSummaryData(aDay,plannedEvents,rtaaExceptions,hmActivityMappings);
        }
        // Set even when there is no data, so both panes always have a model.
        setDualListModels(leftListModel,rightListModel);

        finishGenerateJSData();
        initDualListForDisplay();
        m_containerList.add(m_dualList);
    }
    
    
    /**
     * Collects (color, name) pairs from both activity maps, skipping activities whose ID is -4001,
     * and then appends the approved and unapproved exception entries. HashMap order decides the
     * order of the activity entries.
     */
    private void addLegendData(HashMap activitiesMap, HashMap trackingActivitiesMap){
        ArrayList legendStringPairs = new ArrayList();
        if (activitiesMap != null && activitiesMap.size() > 0) {
            Iterator it = activitiesMap.values().iterator();
            while (it.hasNext()) {
                Activity activity = (Activity)it.next();
                if(activity.getID().toInt() != -4001){
                    legendStringPairs.add(new StringsPair(activity.getColor(), activity.getName()));
                }
            }
        }
        
        if (trackingActivitiesMap != null && trackingActivitiesMap.size() > 0) {
            Iterator it = trackingActivitiesMap.values().iterator();
            while (it.hasNext()) {
                Activity activity = (Activity)it.next();
                if(activity.getID().toInt() != -4001){
                    legendStringPairs.add(new StringsPair(activity.getColor(), activity.getName()));
                }
            }
        } 
        
        legendStringPairs.add(new StringsPair(MyAdherencePM.COLOR_APPROVED_EXCEPTION, m_approvedName));
        legendStringPairs.add(new StringsPair(MyAdherencePM.COLOR_UNAPPROVED_EXCEPTION, m_unapprovedName));

        // The legend receives its own copy of the list.
        m_legendPC.setItems(new ArrayList(legendStringPairs));        
    }
    
    /**
     * The left header is a single blank cell. The right header holds one label per hour of the
     * viewed range.
     */
    private void setListHeaders(Date start, Date end) {
        // Set up headers for the 24-hr dual list
        makeLeftDualLIstHeader(" "); // Set the empty header
        makeRightDualListHeader(start,end); // Set the headers for right list(i.e. the 24 hours in the day)

    }

    // Create a row data to be added to the left dual list
    private DefaultMultiColumnNodeData makeLeftRow(String rowName,String labelText) {
        DefaultMultiColumnNodeData rowData = new DefaultMultiColumnNodeData();
        rowData.add(rowName + HtmlUtil.makeHiddenReadableText(labelText),
                "white-space: nowrap; font-weight:normal; text-align:left;");
        rowData.setSelectable(false);
        return rowData;

    }

    // creates the right dual list row contents and adds the row to rightListModel
    private String makeRightRow(StringBuffer sbJS,TimeRange aDay,int[] shownHours,Collection events,HashMap activities,boolean bShowUnavailable,
            boolean bShowTimeoff,int rowIndex,boolean isMy,int lineType,ArrayList rightListModel,String leftRowLabel) {
        DefaultMultiColumnNodeData rowData = new DefaultMultiColumnNodeData();

        TimeZone tz = m_context.getViewingTimeZone();
        StringBuffer sbRowText = new StringBuffer(); // text on this row

        int firstShownIndex = shownHours[0] * INDEXES_IN_HOUR;
        int lastShownIndex = ((shownHours[1] + 1) * INDEXES_IN_HOUR) - 1;
        int gridWidth = lastShownIndex - firstShownIndex + 1;

        // The right-list cell is only a placeholder; the visible bars come from the script. The
        // zero font size keeps the placeholder from adding height.
        rowData.add("&nbsp;");
        rowData.setNodeAttribute("style","font-size:0px"); // turn off the empty
        // node

        sbJS.append("\n calendarGrid.addRow(new GridRow(").append(rowIndex).append(",").append(gridWidth).append("));");

        int eventStartIndex = -1; // first minutes index of event
        int eventEndIndex = -1; // last minutes index of event
        String eventColor = "";
        String eventPattern = "";

        if ((events != null) && !events.isEmpty()) {
            for (Iterator i = events.iterator(); i.hasNext();) {
                Object event = i.next();
                if (event != null) {
                    // Start and end are read through AdherenceSummaryUtil, so one path serves
                    // SimpleEvent, RTAAException and TimeTrackingEvent objects.
                    TimeRange eventRange = new TimeRange(AdherenceSummaryUtil.getEventStartTime(event),AdherenceSummaryUtil.getEventEndTime(event));
                    
                    Calendar startCal = eventRange.getStartCalendar(tz,null);
                    Calendar endCal = eventRange.getEndCalendar(tz,null);

                    // create a minutes index for the beginning of the event
                    // remove DST end hr if applicable 
                    eventStartIndex = makeMinuteIndexDST(aDay,startCal,firstShownIndex,lastShownIndex);
                    
                    // create a minutes index for the end of the event
                    // remove DST end hr if applicable 
                    eventEndIndex = makeMinuteIndexDST(aDay,endCal,firstShownIndex,lastShownIndex)-getDSTAdjustment(eventRange,tz);
                    // if an event ends in the last minute of the span of hours, show return in the last minute index of the span
                    if (eventEndIndex > gridWidth) {
                        eventEndIndex = gridWidth;
                    }
                    
                    // skip events that start after or end before the shown span of hours
                    if (eventStartIndex != NEXT_DAY_INDEX && eventEndIndex != -1) {
                        eventColor = getEventActivityColor(event,activities,lineType);
                        eventPattern = "null";
                        
                        String sActivityName = getEventActivityName(event,activities,lineType);

                        // Only events that have a color move the initial scroll. Deleted
                        // exceptions and activities not found in the map therefore leave it
                        // unchanged.
                        if (eventColor.length() > 0) {
                            if (m_scrollX == Integer.MIN_VALUE) {
                                m_scrollX = eventStartIndex;
                            } else {
                                m_scrollX = Math.min(m_scrollX,eventStartIndex);
                            }
                        }

                        String activityStr = "";
                        // An event gets a description only when its activity name is known. The
                        // description starts with the row label so it can be read out of context.
                        if (sActivityName != null && sActivityName.length() > 0) {

                            String sStartTime = m_localizer.formatDate(startCal.getTime(),tz,"TIME_FORMAT");
                            String sEndTime = m_localizer.formatDate(endCal.getTime(),tz,"TIME_FORMAT");

                            Object[] args = {sActivityName, sStartTime, sEndTime};
                            activityStr = MessageFormat.format(m_textTemplate,args);
                            sbRowText.append(activityStr);

                            activityStr = leftRowLabel + ", " + activityStr;
                        }

                        // add an event to the dual list; the description is escaped for the JS string literal
                        sbJS.append("\n calendarGrid.rows[").append(rowIndex).append("].addEvent(").append(eventStartIndex).append(",").append(eventEndIndex).append(
                                ",\"").append(eventColor).append("\",\"").append(eventPattern).append("\",\"")
                                .append(activityStr.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r")).append("\")");

                    }
                }
            }
        } else {
            // There are no events, so create an event that spans the length of
            // the row
            sbJS.append("\n calendarGrid.rows[").append(rowIndex).append("].addEvent(").append(0).append(",").append(INDEXES_IN_HOUR * 24 - 1).append(",\"").append(
                    "").append("\",\"").append("null").append("\")");

        }

        rowData.setSelectable(false);
        rightListModel.add(rowData);
        return sbRowText.toString();
    }

    /**
     * Calculates the adherence approved exceptions and adherence unapproved
     * exceptions hours and sets the data within the MyAdherenceSummaryData for
     * display in the Summary table.
     * 
     * @param aDay
     *            a CalendarRange for the viewed day.
     * @param plannedEvents
     *            a Collection of SimpleEvents
     * @param rtaaExceptions
     *            a Collection of RTAAExceptions
     * @param hmActivityMappings
     *            the activity mappings of the adherence data
     */
    private void calculateSummaryData(CalendarRange aDay,Collection plannedEvents,Collection rtaaExceptions,HashMap hmActivityMappings) {
        int durations[] = AdherenceSummaryUtil.calculateDaySummaryData(aDay,plannedEvents,rtaaExceptions,hmActivityMappings);
        
        // Setting the calculated data in MyAdherenceSummaryData.
        int approved = durations[0];
        int unapproved = durations[1];
        int scheduled = durations[2];
        int exceptions = durations[3];
        float percentage = AdherenceSummaryUtil.getPercentage(scheduled,exceptions);

        m_adherenceSummaryData.setApproved(approved);
        m_adherenceSummaryData.setUnapproved(unapproved);
        m_adherenceSummaryData.setScheduled(scheduled);
        m_adherenceSummaryData.setExceptions(exceptions);
        m_adherenceSummaryData.setPercentage(percentage);
        
        
    }

    /**
     * Returns an RTAA Adherence color or tracking activity color depending on
     * weather the Object is an RTAA violation or tracking activity.
     * 
     * @param obj
     *            a RTAA activity or a tracking activity
     * @param activities
     *            a HashMap mapping the Tracking Activity ID to Activity objects
     *            for display
     * @return a String representing a color
     */
    public String getEventActivityColor(Object obj,HashMap activities,int lineType) {
        // Returns an empty string when there is no event or no map. The empty color also keeps the
        // event from affecting the scroll in makeRightRow.
        String color = "";
        if (obj == null || activities == null) {
            return color;
        }
        if (lineType == SCHEDULEDEVENT_LINE || lineType == ACTUALEVENT_LINE) {
            ID activityID = ((SimpleEvent) obj).getActivityID();
            Activity activity = (Activity) activities.get(activityID);
            if (activity != null) {
                color = activity.getColor();
            }
        } else if (lineType == ADHERENCEEXCEPTION_LINE) {
        	// A deleted exception keeps the empty color and so draws without color.
        	if (!((RTAAException) obj).isDeleted()) {
	            if (((RTAAException) obj).isApproved()) {
	                    color = COLOR_APPROVED_EXCEPTION;
	            }
	            else {
	                    color = COLOR_UNAPPROVED_EXCEPTION;
	                }
	            }
        } else if (lineType == TRACKINGEVENT_LINE) {
            ID activityID = ((TimeTrackingEvent) obj).getActivityID();
            Activity activity = (Activity) activities.get(activityID);
            if (activity != null) {
                color = activity.getColor();
            }
        }

        return color;
    }

    /**
     * Returns an RTAA Adherence activity name or tracking activity name
     * depending on weather the Object is an RTAA violation or tracking
     * activity.
     * 
     * @param obj
     *            a RTAA activity or a tracking activity
     * @param activities
     *            a HashMap manpping the Tracking Activity ID to Activity objects
     *            for display
     * @return a String representing the name of the activity
     */
    public String getEventActivityName(Object obj,HashMap activities,int lineType) {
        // The name follows the same branches as getEventActivityColor. An empty result leaves the
        // event without a description.
        String name = "";
        if (obj == null || activities == null) {
            return name;
        }

        if (lineType == SCHEDULEDEVENT_LINE || lineType == ACTUALEVENT_LINE) {
            ID activityID = ((SimpleEvent) obj).getActivityID();
            Activity activity = (Activity) activities.get(activityID);
            if (activity != null) {
                name = activity.getName();
            }
        } else if (lineType == ADHERENCEEXCEPTION_LINE) {
        	if (!((RTAAException) obj).isDeleted()) {
	            if (((RTAAException) obj).isApproved()) {
	                    name = m_approvedName;
	                } else {
	                    name = m_unapprovedName;
	                }
            }
        } else if (lineType == TRACKINGEVENT_LINE) {
            ID activityID = ((TimeTrackingEvent) obj).getActivityID();
            Activity activity = (Activity) activities.get(activityID);
            if (activity != null) {
                name = activity.getName();
            }
        }

        return name;

    }

    /**
     * Gets the minute index for the graph index to start drawing a cell or read
     * the index from the adherence and summary column header we build the graph
     * from.
     * 
     * @param theDay
     *            the TimeRange with the begin and end times for where we
     *            draw the grid
     * @param theCal
     *            a Calendar representing the beginning or end of an event
     * @return an integer representing the index
     */
    public int makeMinuteIndex(TimeRange theDay,Calendar theCal,int firstShownIndex,int lastShownIndex) {
        // get the minute index
        // if cal is afterDayHrRange return 1441
        // if cal is beforeDayHrRange return -1

        int relLocOfTheCal = theDay.getRelativeLocation(theCal);
        if (relLocOfTheCal == -1) {
            return -1;
        }
        if (relLocOfTheCal == 1) {
            return 1441;
        }
        // the date is with in the day.

        // get hours from the day start

        // if cal is in the span of hours, return the minutes since the end of hours previous to firstShownIndex
        int minutesFromDayStart = theCal.get(Calendar.HOUR_OF_DAY) * INDEXES_IN_HOUR + theCal.get(Calendar.MINUTE);

        // if cal is in hours that are before the span of the graph hours
        // return -1
        if (minutesFromDayStart < firstShownIndex) {
            return -1;
        }
        // if cal is in hours that are after the span of the graph hours
        // return the NEXT_DAY_INDEX
        if (minutesFromDayStart > lastShownIndex) {
            return 1441;
        }

        return (minutesFromDayStart - firstShownIndex);

    }
    
    /**
     * Gets the minute index for the graph index to start drawing a cell or read
     * the index from the adherence and summary column header we build the graph
     * from. Handles the case of the cell ending at DST end time, without ending in the first minute of the overlap hr
     * 
     * @param theDay
     *            the TimeRange with the begin and end times for where we
     *            draw the grid
     * @param theCal
     *            a Calendar representing the beginning or end of an event
     * @return an integer representing the index
     */
    public int makeMinuteIndexDST(TimeRange theDay,Calendar theCal,int firstShownIndex,int lastShownIndex) {
    	// Computes the index for the given time and for one hour earlier. If both are the same,
    	// the wall-clock hour is repeated, as at a DST end, so the index is rounded up to the next
    	// hour boundary: 90 becomes (1+1)*60 = 120.
    	int minuteIndexTemp = -1;
    	
        int minuteIndex = makeMinuteIndex(theDay,theCal,firstShownIndex,lastShownIndex);
        //remove hr from time and see if index changes, if not, add an hr
        
        Calendar calClone = (Calendar) theCal.clone();
        calClone.add(Calendar.HOUR_OF_DAY, -1);
        
        minuteIndexTemp = makeMinuteIndex(theDay,calClone,firstShownIndex,lastShownIndex);
        if (minuteIndex == minuteIndexTemp) {
    		minuteIndex = (minuteIndex/INDEXES_IN_HOUR +1) * INDEXES_IN_HOUR ;    		
    	} 
        
       	return minuteIndex;
    }
    
    /**
     * Gets the DST adjustment for the graph.  If the adherence row crosses a DST (either start or end), the adjustment is 1 hour(+ or -) so the time
     * matches the graph viewed in end-time format.  Else, 0 so the time does not need to be adjusted.
     * 
     * @param range
     *           the TimeRange with the begin and end times for one event 
     * @param tz
     *           the viewing time zone
     * @return the adjustment in minutes
     */
    public int getDSTAdjustment(TimeRange range, TimeZone tz)  {
    	// DST status is read from java.time rules for the zone's ID at each end of the event. Only
    	// a mismatch between the two ends produces a nonzero result.
    	boolean isStartTimeInDST = ZoneId.of(tz.getID()).getRules().isDaylightSavings(range.getStartDate().toInstant());
    	boolean isEndTimeInDST = ZoneId.of(tz.getID()).getRules().isDaylightSavings(range.getEndDate().toInstant());
    	
    	if (isStartTimeInDST && !isEndTimeInDST ||
    		!isStartTimeInDST && isEndTimeInDST) {
    	  return (isStartTimeInDST ? -60 : 60);
    	}
    	else return 0;
    	
    }

    /**
     * Creates the summary container, which adds itself to the container list, with a title and
     * table summary chosen by whether today is viewed. It then adds the header and the single data
     * row. A failure is logged and shown as a page message instead of breaking the page.
     */
    private void populateSummary() {
        try {
            m_summaryPC = createContainerPC("SummaryContainer");

            if (getViewDate().equals(getToday())) {
                m_summaryPC.setTitle(i18n(m_bundle,"MY_ADHERENCE_SUMMARY_SUMMARY_TODAY"));
            } else {
                m_summaryPC.setTitle(i18n(m_bundle,"MY_ADHERENCE_SUMMARY_SUMMARY"));
            }

            MultiColListPC theListPC = initContianerAndCreateList(m_context,m_summaryPC);

            if (getViewDate().equals(getToday())) {
                theListPC.setTableAttribute("summary",i18n(m_bundle,"MY_ADHERENCE_SUMMARY_TODAY_TABLE_SUMMARY"));
            } else {
                theListPC.setTableAttribute("summary",i18n(m_bundle,"MY_ADHERENCE_SUMMARY_TABLE_SUMMARY"));
            }

            initHeader(theListPC,SUMMARY_RB_KEYS);
            createSummaryListModel(theListPC,m_adherenceSummaryData);
        } catch (Exception ex) {
            handlePopulateContainerError("MSG_MY_ADHERENCE_SUMMARY_NO_SUMMARY",ex);
        }
    }

    /**
     * Every container created here is also added to the page's container list, so the creation
     * order is the display order.
     */
    private final CollapsibleContainerPC createContainerPC(String name) {
        CollapsibleContainerPC containerPC = new CollapsibleContainerPC(m_context);
        containerPC.setName(name);
        m_containerList.add(containerPC);
        return containerPC;
    }

    /**
     * Adds one right-aligned column header per key, in the order the keys are given.
     */
    private void initHeader(MultiColListPC theListPC,String[] rbKeys) {
        TableHeaderPC header = theListPC.getHeader();
        for (int i = 0; i < rbKeys.length; i++) {
            String label = i18n(m_bundle,rbKeys[i]);
            header.addColumnHeaderData(null,label,"tbl2ndHdrRight");
        }
    }

    /**
     * Builds a single row whose cell order matches SUMMARY_RB_KEYS: approved, unapproved,
     * scheduled, exceptions, percentage.
     */
    private void createSummaryListModel(MultiColListPC theListPC,MyAdherenceSummaryData summaryData) {
        if (summaryData == null) {
            return;
        }

        ArrayList listModel = new ArrayList(1);
        DefaultMultiColumnNodeData row_data = new DefaultMultiColumnNodeData();

        addDurationData(summaryData.getApproved(),row_data);

        addDurationData(summaryData.getUnapproved(),row_data);
        addDurationData(summaryData.getScheduled(),row_data);
        addDurationData(summaryData.getExcpetions(),row_data);

        addPercentData(summaryData.getPercentage(),summaryData.getScheduled(),row_data);
        listModel.add(row_data);
        theListPC.setListModel(listModel);
    }

    /**
     * Creates a read-only list inside the given container. Rows skip the keyboard-access wrapper
     * when keyboard access is off or the row cannot be selected. Accessibility mode adds readable
     * row info and arrow-key navigation instead of the wrapper div.
     */
    private final MultiColListPC initContianerAndCreateList(RequestContext context,CollapsibleContainerPC parentPC) {
        MultiColListPC theListPC = new MultiColListPC(context,false) {
            @Override
            protected boolean skipEncloseForKeyboardAccess(BaseNodeData nodeData) {
                return !isKeyboardAccessible() || !nodeData.isSelectable();
            }
        };
        theListPC.setEnabled(false);
        // for accessibility, disable wrapper div and use read-only info fields
        if (isAccessibilityComplianceMode()) {
            theListPC.setWrapperRegion(false);
            theListPC.setRenderJavaScriptIfDisabled(true);
            theListPC.setReadableRowInfoEnabled(true);
            theListPC.addTableArrowNavigation();
        }

        parentPC.setStyleClass("border1px");
        // The template "{0}" renders the container as just its single child list.
        parentPC.setTemplate("{0}");
        parentPC.addComponent(theListPC);
        return theListPC;
    }

    private void handlePopulateContainerError(String rbKey,Exception ex) {
        log.l7dError(rbKey,ex);
        // Severity 3 is the page message level used for a failed summary.
        addPageMessage(3,rbKey,"com.obritix.web.am.l10n.AmWebBundle");
    }

    /**
     * Rounds the duration through AdherenceSummaryUtil and formats it as a localized
     * hours-and-minutes string in a right-aligned cell.
     */
    private void addDurationData(int duration,DefaultMultiColumnNodeData row_data) {
        // get rounded minutes
        int mm = AdherenceSummaryUtil.getRoundedMinutes(duration);
        // Format minutes to a string hh:mm:
        String hhmm = m_localizer.formatDurationInMins(mm);

        row_data.add(hhmm,"text-align:right");
    }

    /**
     * With nothing scheduled the percentage has no meaning, so a blank cell keeps the row at five
     * columns.
     */
    private void addPercentData(float duration,int scheduled,DefaultMultiColumnNodeData row_data) {
        if (scheduled > 0) {
            row_data.add(m_localizer.formatPercentage(duration,0),"text-align:right");
        } else {
            row_data.add("&nbsp;");
        }
    }

    /**
     * Adds table summaries, turns off row selection and applies the no-padding styles. The border
     * is removed when the left pane has no rows.
     */
    private void initDualListForDisplay() {
        MultiColListPC leftListPC = m_dualList.getLeftListPC();
        MultiColListPC rightListPC = m_dualList.getRightListPC();

        leftListPC.setTableAttribute("summary",i18n(m_bundle,"MY_ADHERENCE_CATEGORY_TABLE_SUMMARY"));
        rightListPC.setTableAttribute("summary",i18n(m_bundle,"MY_ADHERENCE_DETAIL_TABLE_SUMMARY"));

        leftListPC.setRowSelectable(false);
        rightListPC.setRowSelectable(false);

        // rightList's element cells don't need padding
        initRightListProperties();

        // if dual list model is empty, disable border
        if (leftListPC.getListModel().isEmpty()) {
            m_dualList.setIsBorderEnabled(false);
        }
    }

    /**
     * Uses the no-padding cell and row classes so the bars drawn by the script line up with the
     * hour header.
     */
    protected void initRightListProperties() {
        MultiColListPC rightListPC = m_dualList.getRightListPC();
        rightListPC.setCellClass("tblItemNoPaddn");
        rightListPC.setTableRowClass("tblRowNoPaddn");
        rightListPC.getHeader().setStyleClass("tableHeaderNoPaddn");

        MultiColListPC leftListPC = m_dualList.getLeftListPC();
        leftListPC.setCellClass("tblRow tblItemNoPaddn");
        leftListPC.setTableRowClass("tblRow");

        // for accessibility, disable wrapper div for wrapper region row
        if (isAccessibilityComplianceMode()) {
         leftListPC.setWrapperRegion(false);
         rightListPC.setWrapperRegion(false);
        }
    }

    protected void makeLeftDualLIstHeader(String title) {
        // create header for left list pane
        MultiColListPC leftListPC = m_dualList.getLeftListPC();
        TableHeaderPC leftHeader = leftListPC.getHeader();
        leftHeader.addColumnHeaderData(null,title);
    }

    /**
     * Writes one time label per hour, starting at the range start and stepping one hour until the
     * end. The labels line up with the 60-index hour blocks of the grid.
     */
    protected void makeRightDualListHeader(Date start, Date end) {
        // set hour listings on right list pane
        MultiColListPC rightListPC = m_dualList.getRightListPC();
        TableHeaderPC rightHeader = rightListPC.getHeader();
        TimeZone tz = m_context.getViewingTimeZone();
        Calendar aCal = Calendar.getInstance(tz);
        aCal.setTime(start);
        aCal.set(Calendar.HOUR, 0);
        aCal.set(Calendar.MINUTE, 0);
        aCal.set(Calendar.SECOND, 0);

        StringBuffer sb = new StringBuffer();
        while (aCal.getTime().before(end)) {
            sb.append("<span class=\"hour\">").append(m_localizer.formatDate(aCal.getTime(),tz,"TIME_FORMAT")).append(
                    "</span>");

            // Stepping with Calendar.add follows elapsed hours, so across a DST change the label
            // count matches the hours counted in getShownHours.
            aCal.add(Calendar.HOUR,1);

        }

        rightHeader.addColumnHeaderData(null,sb.toString());

    }

    protected void setDualListModels(List lModel,List rModel) {
        m_dualList.getLeftListPC().setListModel(lModel);
        m_dualList.getRightListPC().setListModel(rModel);

    }

    /**
     * The first value is always 0. The second counts whole elapsed hours from start, stopping once
     * the end is reached. For example, a range from 00:00 to just before the next midnight gives
     * 24, and on a day with a 23-hour DST change it gives 23.
     */
    private int[] getShownHours(Date start,Date end) {

        int[] result = new int[2];

        // the shown span always starts at the first hour of the day
        result[0] = 0;

        // count the hours between start and end
        Calendar cal = Calendar.getInstance(m_context.getViewingTimeZone());
        cal.setTime(start);
        int hours = 0;

        while (cal.getTime().before(end)) {
            hours++;
            cal.add(Calendar.HOUR,1);
        }

        result[1] = hours;

        return result;

    }

    // Inner class for the dualList panes
    public class MyDualListPC extends DualListPC {

        private final static String BORDER_CLASS = " class=\"border1px\" ";

        private final static String DEFAULT_LWPR_STYLE = "height:150px; overflow-x:auto; overflow-y:hidden; ";

        private final static String DEFAULT_LWPR_ATTR = " style=\"" + DEFAULT_LWPR_STYLE + "\" ";

        private final static String DEFAULT_RWPR_STYLE = "height:150px; overflow:auto; ";

        private final static String DEFAULT_RWPR_ATTR = " style=\"" + DEFAULT_RWPR_STYLE + "\" ";

        public MyDualListPC(RequestContext context) {
            super(context);
        }
        
        @Override
        public String getHtmlDisplay()      {
            if (isAccessibilityComplianceMode() )       {
                StringBuilder builder = new StringBuilder();
                builder.append("<div ");
                builder.append("tabindex=\"0\" role=\"region\" ");
                builder.append("aria-label=\"");
                builder.append(i18n(MyAdherencePM.this.m_bundle, "MY_ADHERENCE_GRID"));
                builder.append("\">");
                builder.append(super.getHtmlDisplay());
                builder.append("</div>");
                return builder.toString();
                
                
            }       else    {
                return super.getHtmlDisplay();
            }
        }

        /**
         * Without custom attributes it returns the default style, plus the border class when the
         * border is enabled. Otherwise it merges the default style into the custom attribute map
         * and renders that map.
         */
        protected String getLWAttrAsString() {
            if (m_leftWprAttr == null || m_leftWprAttr.isEmpty()) {
                if (isBorderEnabled()) {
                    return BORDER_CLASS + DEFAULT_LWPR_ATTR;
                } else {
                    return DEFAULT_LWPR_ATTR;
                }
            }

            appendDefaultWprAttr(m_leftWprAttr,DEFAULT_LWPR_STYLE);
            
            return getVPfromMap(m_leftWprAttr);
        }

        /**
         * Builds the right pane's wrapper attributes the same way as the left pane's, using the
         * right pane's scrolling default style.
         */
        protected String getRWAttrAsString() {
            if (m_rightWprAttr == null || m_rightWprAttr.isEmpty()) {
                if (isBorderEnabled()) {
                    return BORDER_CLASS + DEFAULT_RWPR_ATTR;
                } else {
                    return DEFAULT_RWPR_ATTR;
                }
            }
            appendDefaultWprAttr(m_rightWprAttr,DEFAULT_RWPR_STYLE);
            return getVPfromMap(m_rightWprAttr);
        }
    }

}// end class
