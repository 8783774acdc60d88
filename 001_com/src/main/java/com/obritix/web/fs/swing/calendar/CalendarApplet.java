/*
 * Swing applet that hosts the calendar panel and the calendar view cache, and gives the hosting
 * page entry points to change the selected employees, the full-screen state and the prefilter, and
 * to start schedule or analysis downloads. createUIControls builds the cache first, optionally
 * from a "drilldown" URL with a date, then setupControls creates the panel on top of it; destroy
 * disposes both. setSelectedIDs and setToggleState wrap their work in a privileged action and run
 * it synchronously on the Swing event thread. doSetIDs filters the IDs, stores them in the cache
 * and refreshes the panel while the page is locked.
 */
package com.obritix.web.fs.swing.calendar;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.web.core.swing.BPSIApplet;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.cache.ViewingPeriod;
import com.obritix.web.fs.swing.calendar.calendarpanel.CalendarAppletPanel;
import com.obritix.web.fs.swing.calendar.ui.plaf.FSLookAndFeel;

import java.awt.Dimension;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import javax.swing.FocusManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class CalendarApplet extends BPSIApplet {

    public static final String APP_NAME = "";
    private CalendarViewCache calendarViewCache;
    private CalendarAppletPanel calendarAppletPanel;
    /**
     * Set in createUIControls to NORMAL_INITIALIZATION or INITIALIZATION_FROM_URL, then to
     * INITIALIZATION_COMPLETE at its end; the NOT_SET check lets only the first call take the
     * drilldown path.
     */
    private InitializationState initializationState = InitializationState.NOT_SET;

    public CalendarApplet() {
        getRootPane().putClientProperty("defeatSystemEventQueueCheck", Boolean.TRUE);
    }

    @Override
    public String getAppletInfo() {
        return "CalendarView Applet v1.0";
    }

    @Override
    public void setSelectedIDs(String idStr) {
        AccessController.doPrivileged(new PrivilegedAction<Object>() {
            @Override
            public Object run() {
                final List<ID> idList;
                // Null, empty or the literal text "null" all mean an empty selection; any other
                // value is parsed by StringUtil.parseIDString.
                if (idStr == null || idStr.isEmpty() || "null".equals(idStr)) {
                    idList = Collections.emptyList();
                } else {
                    idList = Arrays.asList(StringUtil.parseIDString(idStr));
                }
                try {
                    // The caller waits until doSetIDs finishes on the event thread; any exception
                    // is logged and not rethrown.
                    CalendarSwingUtil.invokeSynchronouslyFromSwingEventThread(() -> {
                        doSetIDs(idList); //also does selectionpane space logic
                    });
                } catch (Exception e) {
                    LogUtil.logWithThread("doSetIDs thread didn't successfully complete");
                    LogUtil.logWithThread(e);
                }
                return null;
            }
        });
    }

    public void startScheduleEngine(ID spID) {
        // Null parts become empty strings: with both null and spID "42" the URL is
        // "/download.sgz?SPID=42&mode=schedule".
        String urlString = (m_serverBase == null ? "" : m_serverBase) +
                           (m_contextPath == null ? "" : m_contextPath) + "/download.sgz?SPID=" + spID.toString() + "&mode=schedule";
        LogUtil.logWithThread("urlString = " + urlString + "  m_contextPath = " + m_contextPath + "  m_serverBase = " +
                              m_serverBase);
        // Points the page's hidden iframe at the URL, so the request is made without navigating
        // the page.
        evalJSExp("DOM2.getElementById('hiddenIframe').src = '" + urlString + "'");
    }

    public void showAnalyzeDialog(ID spID) {
        // Same URL as startScheduleEngine except for mode=analyze.
        String urlString = (m_serverBase == null ? "" : m_serverBase) +
                           (m_contextPath == null ? "" : m_contextPath) + "/download.sgz?SPID=" + spID.toString() + "&mode=analyze";
        LogUtil.logWithThread("urlString = " + urlString + "  m_contextPath = " + m_contextPath + "  m_serverBase = " +
                              m_serverBase);
        evalJSExp("DOM2.getElementById('hiddenIframe').src = '" + urlString + "'");
    }

    //must be run on swing event thread
    protected void doSetIDs(List<ID> selectedIDs) {
        // Does nothing until both the panel and the form manager exist, that is until
        // setupControls has run.
        if (calendarAppletPanel == null || formManager == null) {
            return;
        }
        try {
            // The page stays locked for the whole update; finally unlocks it even when a step
            // throws, and exceptions are only logged.
            formManager.lockPage(true);
            List<ID> employeesToDisplay = selectedIDs;
            // With the employee filter on, full-screen mode starts from all selection pane
            // employees instead of the passed IDs; both modes then pass a copy through
            // filterEmployee.
            if (calendarViewCache.isEmployeeFilterSelected()) {
                if (calendarViewCache.isFullScreenCalendar()) {
                    //in full screen, filter all selection pane employees
                    employeesToDisplay = (List<ID>) calendarViewCache.getAllSelectionPaneEmployeeIDs();
                }
                employeesToDisplay = (List<ID>) calendarViewCache
                        .filterEmployee(new ArrayList(employeesToDisplay));
            }
            if (calendarViewCache.isFullScreenCalendar()) {
                // In full screen the stored selection pane list is replaced by the filtered
                // result, before the scheduling period filter below.
                calendarViewCache.setAllSelectionPaneEmployeeIDs(employeesToDisplay); //we reset this value
            }

            calendarAppletPanel.syncWithSelectionPane();

            // Then drops IDs not available to the scheduling period; see filterEmployees.
            employeesToDisplay = filterEmployees(employeesToDisplay);

            calendarViewCache.setSelectedIds(employeesToDisplay);
            // The panel shows only the current view page's employees, which the cache derives
            // after setSelectedIds.
            calendarAppletPanel.setAgentsToShow(calendarViewCache.getCurrentViewPageEmployeeIDs());

            // Panes and statistics are refreshed only when some employee remains; the statistics
            // cover the scheduling period from its start date to its end date.
            if (!employeesToDisplay.isEmpty()) {
                calendarAppletPanel.refreshTablePanes();
                calendarViewCache.getStatisticsModel().refreshStatistics(
                        new ViewingPeriod(calendarViewCache, calendarViewCache.getSchedulingPeriod(),
                                calendarViewCache.getSchedulingPeriodStartDate(),
                                calendarViewCache.getSchedulingPeriodEndDate()));
            }

            // The legend reset, cleared message and clean page state happen even for an empty
            // selection.
            calendarViewCache.resetLegend();

            setHTMLMessage("");
            setHTMLPageDirty(false);

        } catch (Exception e) {
            LogUtil.logWithThread(e);
        } finally {
            formManager.lockPage(false);
        }
    }

    /**
     * Keeps only the selected employees that are available to the scheduling period, if that list is known.
     */
    private List<ID> filterEmployees(List<ID> selectedIDs) {
        List<ID> spEmployees = calendarViewCache.getSPEmployees(); //all employees available to SchedulingPeriod
        // A null or empty list keeps all IDs. For example, selected [A, B, C] with period
        // employees [B, C, D] gives [B, C], in selection order.
        if (spEmployees != null && !spEmployees.isEmpty()) {
            return selectedIDs.stream().filter(spEmployees::contains).collect(Collectors.toList());
        } else {
            return selectedIDs;
        }
    }

    public void updateWorkPanePrefilter(String preFilterString) {
        LogUtil.logWithThread("in updateWorkPanePrefilter: preFilterString = " + preFilterString);
        // Ignored until the panel exists.
        if (calendarAppletPanel != null) {
            calendarAppletPanel.updatePreFilter(preFilterString);
        }
    }

    @Override
    public void init() {
        LogUtil.logWithThread("@@@ BEGIN CalendarApplet.init() @@@");
        launchProgressBar = true;
        super.init();
        fixJFreeChartClassLoader();
        LogUtil.logWithThread("@@@ END CalendarApplet.init() @@@");
    }

    @Override
    protected void additionalSetup() {
        try {
            // A SecurityException from replacing the focus manager is logged and startup
            // continues.
            FocusManager.setCurrentManager(null);
        } catch (SecurityException ex) {
            LogUtil.logWithThread(ex);
        }
    }

    @Override
    protected void createUIControls() {
        // TempUtils gets the form manager's time zone and regional locale before the cache and
        // panel are built.
        TempUtils.setDefaultTimeZone(formManager.getTimeZone());
        TempUtils.setRegionalLocale(formManager.getLocalizer().getLocaleContext().getRegionalFormatLocale());
        Date startDate = null;
        String action = getParameter("calendaraction");
        // Only a "drilldown" action on the first call reads the date from the URL; other calls
        // take the normal path.
        if (initializationState == InitializationState.NOT_SET && "drilldown".equals(action)) {
            initializationState = InitializationState.INITIALIZATION_FROM_URL;
            calendarViewCache = CalendarViewCache.createCacheForStandardStartup(formManager, this);
            TimeZone oldDefault = TimeZone.getDefault();
            //need to temporarily change the default timezone in order to
            //compute the day offset using getCampaignDayOffsetForDate
            TimeZone.setDefault(calendarViewCache.getCampaign().getTimeZone());
            String dateString = getParameter("date");
            if (dateString != null) {
                // SimpleDateFormat takes the default zone at construction, which is why the
                // campaign zone was made the default above.
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                try {
                    startDate = sdf.parse(dateString);
                } catch (ParseException e) {
                    // An unparseable date falls back to now; a missing date parameter leaves
                    // startDate null and the viewing day unchanged.
                    LogUtil.logWithThread("ERROR: parsing " + dateString + " - we're just going to take the current date");
                    startDate = new Date();
                }
                calendarViewCache.setViewingDayIndex(calendarViewCache.getCampaignDayOffsetForDate(startDate));
            }
            TimeZone.setDefault(oldDefault);
        } else {
            initializationState = InitializationState.NORMAL_INITIALIZATION;
            calendarViewCache = CalendarViewCache.createCacheForStandardStartup(formManager, this);
        }
        // Runs on both paths, after the cache exists, because the panel is built with it.
        setupControls();

        // Only the URL path with a date moves the view; finalDate is a copy the lambda can
        // capture.
        if (initializationState == InitializationState.INITIALIZATION_FROM_URL && startDate != null) {
            Date finalDate = startDate;
            SwingUtilities.invokeLater(() -> calendarAppletPanel
                    .setViewDate(finalDate)); //queued on the event thread so it runs after the pending panel work
        }

        // Applies the cache's prefilter once the panel exists.
        updateWorkPanePrefilter(calendarViewCache.getCurrentPreFilter());
        initializationState = InitializationState.INITIALIZATION_COMPLETE;
    }

    @Override
    public void destroy() {
        // Each object is disposed only if it was created, so destroy also works after a partial
        // startup.
        if (calendarAppletPanel != null) {
            calendarAppletPanel.dispose();
        }
        if (calendarViewCache != null) {
            calendarViewCache.dispose();
        }
        LogUtil.logWithThread("&&&&& Applet destroyed");
        super.destroy();
    }

    protected void setupControls() {
        try {
            // A look-and-feel failure is logged and startup continues; the ClassLoader default is
            // set to the applet's class loader either way.
            super.setLookAndFeel();
            UIManager.setLookAndFeel(new FSLookAndFeel());
        } catch (Exception ex) {
            serverRequest.logError("Failed loading CalendarLookAndFeel", ex);
        }
        UIManager.getLookAndFeelDefaults().put("ClassLoader", getClass().getClassLoader());

        calendarAppletPanel = new CalendarAppletPanel(formManager, calendarViewCache);
        getContentPane().add(calendarAppletPanel);

        // Stays -3 for a simplified calendar or when no FS_WEB_VIEW_MODE property is stored;
        // otherwise the stored value is parsed as an int.
        int viewMode = -3;
        if (!calendarViewCache.isSimplifiedCalendar()) {
            String previousViewState = calendarViewCache.getUserProperty("FS_WEB_VIEW_MODE");
            if (previousViewState != null) {
                viewMode = Integer.parseInt(previousViewState);
            }
        }

        m_ju.setValue(90);

        // For -3, -2 or -1 the panel gets that view mode and m_ju goes to 100, and only -3 zooms
        // out first. Any other value leaves m_ju at 90 and the panel's mode as built.
        switch (viewMode) {
            case -3:
                calendarAppletPanel.zoomOut();
                calendarAppletPanel.setViewMode(-3);
                m_ju.setValue(100);
                break;
            case -2:
                m_ju.setValue(100);
                calendarAppletPanel.setViewMode(-2);
                break;
            case -1:
                calendarAppletPanel.setViewMode(-1);
                m_ju.setValue(100);
                break;
            default:
        }

        // The starting full-screen state comes from the cache.
        calendarAppletPanel.setFullScreenCalendar(calendarViewCache.isStartingAsFullScreenCalendar());

    }

    @Override
    public void setSize(int x, int y) {
        // Resizing is accepted only while the applet is not visible; after that, both overloads
        // ignore the call.
        if (!isVisible()) {
            Dimension d = new Dimension(x, y);
            super.setSize(d);
        }
    }

    @Override
    public void setSize(Dimension d) {
        if (!isVisible()) {
            super.setSize(d);
        }
    }

    public void updateTimeZoneString() {
        calendarAppletPanel.updateTimeZoneString();
    }

    public int getZoomMode() {
        if (calendarAppletPanel == null) {
            // Returns -2 before the panel exists.
            return -2;
        }
        return calendarAppletPanel.getZoomMode();
    }

    public void scheduleForTraining() {
        //this is called from outside jsp
        calendarAppletPanel.scheduleForTraining();
    }

    @Override
    public boolean isDefaultClientRequest() {
        return super.isDefaultClientRequest();
    }

    @Override
    public String getApplicationName() {
        return APP_NAME;
    }

    public CalendarAppletPanel getCalendarAppletPanel() {
        return calendarAppletPanel;
    }

    public void setToggleState(int toggleState) {
        if (calendarAppletPanel != null) {
            // A toggle state of 0 means full screen; any other value means not.
            final boolean isFullScreen = toggleState == 0;

            AccessController.doPrivileged(new PrivilegedAction<Object>() {
                @Override
                public Object run() {
                    CalendarSwingUtil.invokeSynchronouslyFromSwingEventThread(new Runnable() {
                        @Override
                        public void run() {
                            calendarAppletPanel.setFullScreenCalendar(isFullScreen);
                        }
                    });
                    return null; // nothing to return
                }
            });
        }
    }

    private enum InitializationState {
        NOT_SET, NORMAL_INITIALIZATION, INITIALIZATION_FROM_URL, INITIALIZATION_COMPLETE;
    }

    @Override
    public void print() {
        System.out.println("\n\n**** PRINTING ****\n");
        // Prints a console marker, then asks the browser to print the page through script.
        evalJSExp("window.print()");
    }

}
