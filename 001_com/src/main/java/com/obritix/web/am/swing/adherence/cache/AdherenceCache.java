package com.obritix.web.am.swing.adherence.cache;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.rtaamanager.model.EmployeeData;
import com.obritix.ejb.bbm.rtaamanager.model.RTAAData;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.web.am.adherence.util.AdherenceUtils;
import com.obritix.web.am.adherence.util.AgentContact;
import com.obritix.web.am.swing.adherence.AdherenceApplet;
import com.obritix.web.am.swing.adherence.datamanagement.AdherenceDataChangeListener;
import com.obritix.web.am.swing.adherence.datamanagement.AdherenceDataManager;
import com.obritix.web.am.swing.adherence.datamanagement.EmployeeAdherenceChanges;
import com.obritix.web.am.swing.adherence.datamanagement.EmployeeAdherenceData;
import com.obritix.web.am.swing.adherence.grid.AdherenceRowHeader;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PaginationHandler;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.util.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * This class holds the cached data for the TS Adherence page.
 */
public class AdherenceCache implements PaginationHandler {

    /**
     * Format of the stored day detail date preference.
     */
    public static SimpleDateFormat m_dateFormat = new SimpleDateFormat("MM_dd_yyyy_H_mm");
    private static int DEFAULT_REFRESH_INTERVAL = -1;
    private static int DEFAULT_COLLAPSED_VIEW_TYPE = -3;
    protected FormManager m_formManager;
    protected User m_user = null;
    protected Calendar m_calendar;
    protected AdherenceRequestManager m_adherenceRequestManager;

    private AdherenceRefreshManager m_adherenceRefreshManager = null;

    // applet
    private AdherenceApplet m_applet;

    private int m_timerRefreshInterval = DEFAULT_REFRESH_INTERVAL;
    private int m_collapsedViewType = DEFAULT_COLLAPSED_VIEW_TYPE;
    private int m_sortType = -1;

    private Date m_startDate = null;
    // earliest time record for this date; not just for displayed emps, but for all
    // included in the adherence request
    private Date m_earliestTimeRecord = null;
    private Date m_endDate = null;
    private int m_selectedEmpRowIndex;
    private ID m_selectedEmployeeID = null;

    private int m_pageNum = 0;
    private int m_pageSize = 20;
    private int m_totalSize = 0;
    private int m_limitingPageSize = 0;
    private boolean m_noUpdate = false;

    // contains all the employee IDs
    private Collection m_employeeIDs = Collections.emptyList();
    // subset of these IDs that are being displayed: this may be less than the entire
    // collection of all of the employee IDs that were entered
    private Collection m_displayEmployeeIDs = Collections.emptyList();
    //This lock is critical, this map seems to be written with events from various different events.
    private HashMap m_employeeNames = new HashMap(512);
    private HashMap m_mapEmployeeAdherenceData;
    private HashMap m_mapEmployeeInteractionsData;

    private int m_nextActivityIndex;
    private Activity[] m_testActivites;

    //This lock is critical, this map seems to be written with events from various different events.
    private HashMap m_activities;

    //will hold all employees whose interaction data has already been retrieved
    private ArrayList m_empWithInteractions = new ArrayList();

    //will hold employees that the user is not authorized to change adherence for
    private HashSet m_nonAuthPrivEmployees = new HashSet(32);

    protected EventListenerList m_listenerList = new EventListenerList();

    private HashMap m_interactionPrivs;

    private ArrayList m_employeesBeingRecordedList;
    private HashMap m_employeesTrackingEvents;

    private HashMap m_trackingActivityMap;

    //whether the site has DM47 or not
    private boolean m_hasDMLicense;
    //names of actuals
    private String m_primaryActualName;
    private String m_secondaryActualName;

    // hold the recording status
    private int m_recordingStatus = -1;

    //flag to indicate the first refresh after the request parameters changed
    private boolean m_isFirstLoad = true;

    private Boolean m_hasUltraLicense = null;

    private Boolean m_hasBalanceLicense = null;

    private Boolean m_isNoShow1MinuteException = null;

    Collection m_QM78DataSourceAgents = null;
    /**
     * Reference to row header model; used primarily to return TS employee names when
     * exporting data from Adherence to CSV.
     */
    private AdherenceRowHeader m_adherenceRowHeader = null;
    /**
     * Reference to the icon on Adherence row header that user clicks to expand/collapse all rows.
     */
    private JLabel m_rowCollapserIcon = null;

    /**
     * AdherenceCache constructor.
     *
     * @param applet the applet
     * @param adherenceDataManager data manager used for adherence requests
     * @param formManager form manager for the parent window
     */
    public AdherenceCache(AdherenceApplet applet, AdherenceDataManager adherenceDataManager,
                          FormManager formManager) {

        m_applet = applet;
        m_formManager = formManager;
        m_adherenceRequestManager = new AdherenceRequestManager(this, adherenceDataManager);
        m_user = m_formManager.getUser();

        m_calendar = m_formManager.getCalendar();
        // Truncates the form's calendar to local midnight so the viewed range is exactly one
        // calendar day.
        m_calendar.set(m_calendar.get(Calendar.YEAR), m_calendar.get(Calendar.MONTH),
                m_calendar.get(Calendar.DATE), 0, 0, 0);
        m_calendar.set(Calendar.MILLISECOND, 0);
        m_startDate = m_calendar.getTime();
        // The end date is one calendar day later, which spans 23 or 25 hours on daylight saving
        // changes.
        m_calendar.setTime(m_startDate);
        m_calendar.add(Calendar.DATE, 1);
        m_endDate = m_calendar.getTime();

        // Must run before any request, since the request and merge paths synchronize on the maps
        // created here.
        initDataMembers();
        initUserPreferences();
    }


    /**
     * Get localizer instance.
     *
     * @return localized instance
     */
    public Localizer getLocalizer() {
        return m_formManager.getLocalizer();
    }


    /**
     * printToConsole method.
     *
     * @param message   the String to be printed to console
     */
    public void printToConsole(String message) {
        m_formManager.printToConsole(message);
    }


    /**
     * Print stack trace trapped by exception to the sun console
     *
     * @param ex the exception to be caught
     */
    public void printStackTraceToConsole(Exception ex) {
        m_formManager.printStackTraceToConsole(ex);
    }

    public void evalJSExp(String exp) {
        m_formManager.evalJSExp(exp);
    }


    /**
     * Set the employees that will be displayed
     *
     * @param employees  Array of Employees that should be displayed
     * @param editIndex index of an employee to be scrolled to
     * @return boolean Return true if successful updating employees
     */
    public boolean setEmployees(ID[] employees, int editIndex) {

        Collection new_empIDs = new ArrayList(Arrays.asList(employees));
        // The request manager may narrow the list to employees viewable for the current day range.
        new_empIDs = m_adherenceRequestManager.getViewableEmployees(new_empIDs, getStartDate(), getEndDate());

        // a null result leaves the current employee data untouched
        if (new_empIDs == null)
            return false;

        m_isFirstLoad = true;
        m_employeeIDs = new_empIDs;
        synchronized (m_employeeNames) {
            m_employeeNames.clear();
        }

        // Drops interaction bookkeeping for employees that are no longer requested, so the reload
        // in requestAdherenceDataAll asks only for current employees.
        if (m_empWithInteractions != null) {
            // eliminate any employees not being requested now in m_empWithInteractions
            m_empWithInteractions.retainAll(m_employeeIDs);
        }

        // keeps loadPaginatedObjects from requesting a page while the paginator is updated
        m_noUpdate = true;
        fireUpdatePaginator(m_employeeIDs.size(), editIndex);
        m_noUpdate = false;
        requestAdherenceDataAll();

        if (editIndex >= 0) {
            // editIndex indexes the array passed in, not the filtered list, so it must be below
            // employees.length.
            ID id = employees[editIndex];
            fireSelectEmployee(id);
        }
        return true;
    }


    /**
     * set aspects of the request parameters
     *
     * @param date day
     */
    public synchronized void setRequestParameters(Date date) {
        m_isFirstLoad = true;
        setDate(date);
    }


    /**
     * set aspects of the request parameters
     *
     * @param sortType sort order
     */
    public synchronized void setRequestParameters(int sortType) {
        m_isFirstLoad = true;
        setSortType(sortType);
    }


    /**
     * set aspects of the request parameters
     *
     * @param pageNum  start employee number
     * @param pageSize page size
     */
    public synchronized void setRequestParameters(int pageNum, int pageSize) {
        m_isFirstLoad = true;
        setPageNum(pageNum);
        setPageSize(pageSize);
    }


    /**
     * get all the request parameters
     *
     * @return All request parameters
     */
    synchronized private Object[] getRequestAllParameters() {
        Object[] ret = new Object[4];

        // The employee list and dates are copied so a request made later is not affected when this
        // cache's fields are replaced.
        ret[0] = new ArrayList(getEmployeeIDs());
        ret[1] = (getStartDate()).clone();
        ret[2] = (getEndDate()).clone();
        ret[3] = new Integer(getSortType());

        return ret;
    }


    /**
     * get all the request parameters
     *
     * @return All request parameters
     */
    synchronized private Object[] getRequestPageParameters() {
        Object[] ret = new Object[4];

        // Sends only the current page; for page 2 with size 20, employees 40 to 59 are requested.
        Collection empIDs = filterCollection(getEmployeeIDs(), getPageNum() * getPageSize(), getPageSize());
        ret[0] = new ArrayList(empIDs);
        ret[1] = (getStartDate()).clone();
        ret[2] = (getEndDate()).clone();
        ret[3] = new Integer(getSortType());

        return ret;
    }


    /**
     * get the request parameters
     *
     * @return All request parameters
     */
    public synchronized Object[] getRequestParameters() {
        Object[] ret = new Object[3];

        ret[0] = new ArrayList(getDisplayEmployeeIDs());
        ret[1] = (getStartDate()).clone();
        ret[2] = (getEndDate()).clone();

        return ret;
    }


    /**
     * get the request parameters
     *
     * @return All request parameters
     */
    public synchronized Object[] getRefreshedParameters() {
        Object[] ret = new Object[4];

        ret[0] = new ArrayList(getDisplayEmployeeIDs());
        ret[1] = (getStartDate()).clone();
        ret[2] = (getEndDate()).clone();
        ret[3] = new ArrayList(getNonPrivSet());

        return ret;
    }


    /**
     * Saves the currently viewed date into the user's properties
     * so that the next time the Adherence grid is opened, this
     * same date will be defaulted to.
     */
    public void setDateProperty() {
        try {
            // The shared static formatter is given the calendar's zone so the stored string
            // matches the zone used when it is parsed back in initUserPreferences.
            m_dateFormat.setTimeZone(m_calendar.getTimeZone());
            String startDate = m_dateFormat.format(m_startDate);
            m_dateFormat.format(m_endDate);
            // Only the start date is persisted; the end date is always derived as start plus one
            // day when it is read.
            m_adherenceRequestManager.setUserProperty("DAYDETAIL_DATE", startDate, false);
            m_applet.setViewingContextDates(m_startDate, m_endDate);
        } catch (Exception e) {
            // do nothing, just do not save the date
        }
    }


    /**
     * cleanup.
     */
    public void cleanup() {

        printToConsole("Saving user properties.....");
        HashMap props = new HashMap(8);

        StringBuffer sb = new StringBuffer(256);
        boolean firstMember = true;

        Iterator empIDIter = m_employeeIDs.iterator();
        while (empIDIter.hasNext()) {

            ID id = (ID) empIDIter.next();
            if (firstMember) {
                sb.append(id.toString());
                firstMember = false;
            } else {
                sb.append(",").append(id.toString());
            }
        }

        props.put("ADHERENCE_LAST_VIEWED_SORT", String.valueOf(m_sortType));
        printToConsole("view sort=" + String.valueOf(m_sortType));

        props.put("ADHERENCE_LAST_VIEWED_PAGENUM", String.valueOf(m_pageNum));
        printToConsole("pageNum=" + String.valueOf(m_pageNum));
        // Normalizes the page size, replacing a value of zero or less with 20, before it is saved.
        setAdherencePageSize(Integer.toString(m_pageSize));

        props.put("ADHERENCE_LAST_VIEWED_PAGESIZE", String.valueOf(m_pageSize));
        printToConsole("pageSize=" + String.valueOf(m_pageSize));

        // The total employee count is saved so getInitTotalSize can size the paginator before data
        // arrives.
        props.put("ADHERENCE_LAST_VIEWED_TOTALSIZE", String.valueOf(getEmployeeIDs().size()));
        printToConsole("totalSize=" + String.valueOf(getEmployeeIDs().size()));

        m_adherenceRequestManager.setUserProperties(props);
        printToConsole("Saving user properties completed.....");

        // Throws a NullPointerException if setupRefreshTimer was never called.
        m_adherenceRefreshManager.cleanup();
        m_adherenceRequestManager.cleanup();
    }


    /**
     * refreshData method.
     */
    public void refreshData() {

        m_applet.setViewingContextDates(m_startDate, m_endDate);
        requestAdherenceDataAll();
    }


    /**
     * Get the timer refresh interval in seconds for the Adherence cache
     * Returns -1 if there is no refresh interval.
     *
     * @return refresh rate in seconds.
     */
    public int getRefreshRate() {
        return m_timerRefreshInterval;
    }


    /**
     * Get the collapsed view option for the adherence cache
     * Values can be -1: Scheduled, -2: Actual, -3: Exception, -6: Tracking
     *
     * @return collapsed view option
     */
    public int getCollapsedViewType() {
        return m_collapsedViewType;
    }


    /**
     * Returns collection of Employee IDs.
     * @return m_employeeIDs
     */
    public Collection getEmployeeIDs() {
        return m_employeeIDs;
    }


    /**
     * Returns collection of Employee IDs for displaying.
     * This may be smaller than m_employeeIDs.
     * @return m_displayEmployeeIDs
     */
    public Collection getDisplayEmployeeIDs() {
        return m_displayEmployeeIDs;
    }


    /**
     * getEmployeeName method.
     *
     * @param employeeID  employee ID
     * @return name of employee
     */
    public String getEmployeeName(ID employeeID) {

        EmployeeName employeeName;

        synchronized (m_employeeNames) {
            employeeName = (EmployeeName) m_employeeNames.get(employeeID);
        }

        // The employee name may be missing even though the employee id is known.
        if (employeeName == null) {
            // Falls back to a localized label followed by the raw ID when no name has arrived yet
            // for that employee.
            return getLocalizer().i18n(getLocalizer().getBundle("com.obritix.web.am.l10n.AdherenceBundle"), "EMPLOYEE") + " " + employeeID;
        }

        return getLocalizer().formatName(employeeName);
    }


    /**
     * Returns activity with the given ID.
     * @param activityID  activity ID
     * @return activity for the ID, or null
     */
    public Activity getActivity(ID activityID) {

        Activity activity;

        synchronized (m_activities) {
            activity = (Activity) m_activities.get(activityID);
        }

        return activity;
    }


    /**
     * Returns list of activities in use by employees.
     * @return  list of activities in use by employees (ArrayList)
     */
    public Collection getActivitiesInUse() {
        HashSet setActivityIDs;
        synchronized (m_mapEmployeeAdherenceData) {
            // The set is sized from the activity map; it is read here without holding that map's
            // lock.
            setActivityIDs = new HashSet(m_activities.size());
            Iterator itEmployeeIDs = m_displayEmployeeIDs.iterator();
            while (itEmployeeIDs.hasNext()) {
                ID nextEmpID = (ID) itEmployeeIDs.next();
                EmployeeAdherenceData nextAdherenceData = (EmployeeAdherenceData) m_mapEmployeeAdherenceData.get(nextEmpID);
                if (nextAdherenceData != null) {
                    Collection[] eventCollections = nextAdherenceData.getEventCollection();
                    //Iterate over scheduled timerecords and actuals
                    Collection scheduledEvents = eventCollections[0];
                    Iterator itEvents = scheduledEvents.iterator();
                    while (itEvents.hasNext()) {
                        SimpleEvent nextAdherenceEvent = (SimpleEvent) itEvents.next();
                        setActivityIDs.add(nextAdherenceEvent.getActivityID());
                    }
                    Collection actualEvents = eventCollections[1];
                    itEvents = actualEvents.iterator();
                    while (itEvents.hasNext()) {
                        SimpleEvent nextAdherenceEvent = (SimpleEvent) itEvents.next();
                        setActivityIDs.add(nextAdherenceEvent.getActivityID());
                    }
                }
            }
        }

        //Convert ID set to activity list
        ArrayList listActivities;
        synchronized (m_activities) {
            listActivities = new ArrayList(setActivityIDs.size());
            Iterator itActivityIDs = setActivityIDs.iterator();
            while (itActivityIDs.hasNext()) {
                ID nextActivityID = (ID) itActivityIDs.next();
                Object activity = m_activities.get(nextActivityID);
                if (activity != null) {
                    listActivities.add(activity);
                }
            }
        }
        return listActivities;
    }


    /**
     * Retrieves secondary actual -> activity mappings from the server.
     * @param activityIDs IDs of activities used in adherence cache
     * @return array of mappings between secondary actuals and activities used
     */
    public String[] getActivityMappings(Collection activityIDs) {

        return m_adherenceRequestManager.getActivityMappings(activityIDs);
    }


    /**
     * getEventCollection method.
     *
     * @param employeeID employee for which to get event collection
     * @return array of event collections
     */
    public Collection[] getEventCollection(ID employeeID) {
        synchronized (m_mapEmployeeAdherenceData) {
            EmployeeAdherenceData adherenceData = (EmployeeAdherenceData) m_mapEmployeeAdherenceData.get(employeeID);
            if (adherenceData == null) {
                // Three empty lists are returned so callers can index the array the same way as
                // for real data.
                return new Collection[] { Collections.emptyList(),
                    Collections.emptyList(), Collections.emptyList() };
            } else {
                return getEventCollection(adherenceData);
            }
        }
    }


    /**
     * getInteractionEventCollection method.
     *
     * @param employeeID employee for which to get interaction event collection
     * @return interaction event collection
     */
    public Collection getInteractionEventCollection(ID employeeID) {
        Collection interactionData = null;
        if (m_mapEmployeeInteractionsData != null && m_mapEmployeeInteractionsData.size() > 0) {
            interactionData = (Collection) m_mapEmployeeInteractionsData.get(employeeID);
        }
        if (interactionData != null) {
            // Callers receive the flattened form; getInteractionOrigEventCollection returns the
            // nested list as stored.
            return AdherenceUtils.flattenInteractionsColl((ArrayList) interactionData);
        } else {
            return Collections.emptyList();
        }
    }


    /**
     * get the original interaction event collection
     *
     * @param employeeID employee ID
     * @return original interaction event collection
     */
    public ArrayList getInteractionOrigEventCollection(ID employeeID) {
        // May return null for an employee with no entry, unlike the empty list returned when the
        // map itself is absent.
        if (m_mapEmployeeInteractionsData != null)
            return (ArrayList) m_mapEmployeeInteractionsData.get(employeeID);
        else
            return new ArrayList();
    }


    /*
     * getEventCollection method.
     *
     * @param adherenceData given employees data
     * @return array of event collections
     */
    private Collection[] getEventCollection(EmployeeAdherenceData adherenceData) {
        return adherenceData.getEventCollection();
    }


    /**
     * Returns collection of user filter names.
     * @return collection of user filter names
     */
    public Collection getUserFilterNames() {
        return m_adherenceRequestManager.getUserFilterNames(m_user);
    }


    /**
     * load the interactions for designated employees
     *
     * @param empIDs array of employee IDs
     * @param loadForSingleEmp whether to load for single employee or not
     */
    public void loadInteractions(ArrayList empIDs, boolean loadForSingleEmp) {
        ArrayList result = m_adherenceRequestManager.loadInteractions(empIDs, getStartDate(), getEndDate());

        // The first result element is the status string "none" on success, otherwise an error
        // message that is shown to the user.
        if (result.get(0).equals("none")) {
            HashMap map = (HashMap) result.get(1);

            // server may not return a collection of interactions if one does not exist; the following ensures we still
            // store this employee with an empty collection of interaction data
            if (loadForSingleEmp) {
                // Loading a single employee adds to the existing map; loading several replaces the
                // map with the server result.
                if (m_mapEmployeeInteractionsData == null) {
                    m_mapEmployeeInteractionsData = new HashMap();
                }

                ArrayList interactionColl = (ArrayList) map.get((ID) empIDs.get(0));
                // An employee without interactions is stored with an empty list so they are not
                // treated as unloaded.
                if (interactionColl == null) {
                    interactionColl = new ArrayList();
                }
                m_mapEmployeeInteractionsData.put((ID) empIDs.get(0), interactionColl);
            } else
                m_mapEmployeeInteractionsData = map;

            // Only single-employee loads are recorded; bulk reloads use this list as input rather
            // than extending it.
            if (empIDs.size() == 1) {
                ID empID = (ID) empIDs.get(0);
                if (!m_empWithInteractions.contains(empID))
                    m_empWithInteractions.add(empID);
            }

            fireInteractionsLoaded(!loadForSingleEmp);
        } else {
            this.displayError((String) result.get(0));
        }
    }


    /**
     * returns a list of the employees whose interactions have already been retrieved
     *
     * @return empsWithInteractionsList
     */
    public ArrayList getEmpsWithInteractionsList() {
        return m_empWithInteractions;
    }


    /**
     * returns the number of employees having interaction data
     *
     * @return number of employees having interaction data
     */
    public int getNumEmpWithInteractions() {
        return m_empWithInteractions.size();
    }


    public void setRecordingStatus(int status) {
        m_recordingStatus = status;
    }


    public int getRecordingStatus() {
        return m_recordingStatus;
    }


    public String startRecording(ID employeeID) {
        return m_adherenceRequestManager.startRecording(employeeID);
    }


    public String stopRecording(ID employeeID) {
        return m_adherenceRequestManager.stopRecording(employeeID);
    }


    /**
     * get the playback URL
     *
     * @param contact interaction contact
     * @return URL for playback
     */
    public String[] getPlaybackURL(AgentContact contact) {
        return m_adherenceRequestManager.getPlaybackURL(contact);
    }


    /**
     * get the livemonitor URL
     *
     * @param employeeID employee ID
     * @return URL for livemonitor
     */
    public String[] getLiveMonitorURL(ID employeeID) {
        return m_adherenceRequestManager.getLiveMonitorURL(employeeID);
    }


    /**
     * authorize given exceptions
     *
     * @param exceptions exceptions to authorize
     * @param comment comment for exception
     */
    public void authorizeExceptions(Collection exceptions, String comment) {
        m_adherenceRequestManager.authorizeExceptions(exceptions, comment, getStartDate(), getEndDate());
    }


    /**
     * unauthorize all exceptions in given collection
     *
     * @param exceptions exceptions to unauthorize
     */
    public void unauthorizeExceptions(Collection exceptions) {
        m_adherenceRequestManager.unauthorizeExceptions(exceptions, getStartDate(), getEndDate());
    }


    /**
     * mass approve all the exceptions of an employee
     *
     * @param employeeID employee for which to unauthorize exceptions
     * @param timeRangesToAuthorize time ranges to authorize
     * @param timeRangesToUnauthorize time ranges to unauthorize
     * @param comments comments of update
     */
    public void massApproveExceptions(ID employeeID, Collection timeRangesToAuthorize,
            Collection timeRangesToUnauthorize, Collection comments) {
        m_adherenceRequestManager.massApproveExceptions(employeeID, timeRangesToAuthorize, timeRangesToUnauthorize, getStartDate(), getEndDate(), comments);
    }


    /**
     * group authorize all the exceptions for this filter
     *
     * @param filterName name of filter
     * @param begin begin date for group authorize
     * @param end end date for group authorize
     * @param authorize whether to authorize given exceptions
     * @param comment comment stating why these exceptions are being authorized
     */
    public void groupAuthorizeExceptions(String filterName, Date begin, Date end,
            boolean authorize, String comment) {
        Collection empIDs;
        if (filterName == null) {
            empIDs = getDisplayEmployeeIDs();
        } else {
            empIDs = Collections.emptyList();
        }

        m_adherenceRequestManager.groupAuthorizeExceptions(empIDs, filterName, begin, end, authorize,
                getStartDate(), getEndDate(), comment);
    }


    /**
     * handle full adherence data that has been retrieved from the server
     *
     * @param adherenceData adherence data to handle
     */
    public synchronized void handleFullAdherenceData(RTAAData adherenceData) {
        //Skip the case where adherence data is null because we are getting an initializing request
        //and there are no employees in the site.
        if (adherenceData != null && m_employeesTrackingEvents != null) {

            Collection retEmpIDs = adherenceData.getEmployeeIDs();
            Collection privs;
            // More returned IDs than one page means the server sent the full list; the displayed
            // IDs and privileges are then cut to the current page so both stay aligned index for
            // index.
            if (retEmpIDs.size() > getPageSize()) {
                m_employeeIDs = retEmpIDs;
                m_displayEmployeeIDs = filterCollection(retEmpIDs, m_pageNum * m_pageSize, m_pageSize);
                privs = filterCollection(adherenceData.getAuthPrivs(), m_pageNum * m_pageSize, m_pageSize);
            } else {
                // A result no larger than one page is displayed as is and m_employeeIDs is left
                // unchanged.
                m_displayEmployeeIDs = new ArrayList(retEmpIDs);
                privs = adherenceData.getAuthPrivs();
            }
            // Must run after m_displayEmployeeIDs is set, since privileges are matched to
            // displayed employees by position.
            fillNonAuthPrivEmployees(privs);

            synchronized (m_mapEmployeeAdherenceData) {
                // Create tables for the set of employees
                m_mapEmployeeAdherenceData = new HashMap(m_displayEmployeeIDs.size() * 2); // Keep a load factor of .5
            }

            // Reset before merging so the earliest time record reflects only the data just
            // received.
            m_earliestTimeRecord = null;
            mergeAdherenceChanges(adherenceData);
        }

        int columnOffset = 0;
        if (m_earliestTimeRecord != null) {
            long milliSec = m_earliestTimeRecord.getTime() - m_startDate.getTime();
            // Converts the gap between the earliest time record and the day start into whole
            // hours, truncating toward zero; a record at 07:45 after a midnight start gives
            // 27,900,000 ms / 3,600,000 = column offset 7.
            columnOffset = (int) (milliSec / (1000 * 60 * 60));
        }

        if (m_mapEmployeeInteractionsData != null) {
            // getEarliestInteraction returns -1 when the interaction map holds no contacts, so
            // milli becomes a large negative number and the offset computed from it is negative.
            long milli = getEarliestInteraction() - m_startDate.getTime();
            if (m_earliestTimeRecord != null) {
                // An interaction earlier than the earliest time record moves the offset back; for
                // example, a contact at 06:10 against a time record at 07:45 lowers the offset
                // from 7 to 6.
                if ( milli < (columnOffset) * 1000 * 60 * 60 ) {
                    columnOffset = (int) (milli / (1000 * 60 * 60));
                }
            } else {
                // With no time records, the offset comes from interactions alone, using the same
                // whole-hour truncation.
                columnOffset = (int) (milli / (1000 * 60 * 60));
            }
        }
        fireAdherenceRefresh(columnOffset, m_isFirstLoad);
        // Cleared only after listeners have seen the flag, so exactly one refresh after a
        // parameter change is reported as the first load.
        m_isFirstLoad = false;
    }


    /**
     * returns the date/time for the earliest interaction returned from all the retrieved interaction data for this day
     *
     * @return the date/time for the earliest interaction returned from all the retrieved interaction data for this day
     */
    private long getEarliestInteraction() {
        m_mapEmployeeInteractionsData.values();
        long minDateInMilli = -1;
        for (Iterator itInteractionData = m_mapEmployeeInteractionsData.values().iterator(); itInteractionData.hasNext();) {
            ArrayList contactdata = (ArrayList) itInteractionData.next();
            for (int i = 0; i < contactdata.size(); i++) {
                AgentContact contact = (AgentContact) contactdata.get(i);
                if (minDateInMilli == -1) {
                    minDateInMilli = contact.getStartTime().getTime();
                } else if (minDateInMilli > contact.getStartTime().getTime()) {
                    minDateInMilli = contact.getStartTime().getTime();
                }
            }
        }

        return minDateInMilli;
    }


    /**
     * handle changes in employees' adherence data
     *
     * @param adherenceChanges changes to be made to employees' adherence data
     */
    public synchronized void handleAdherenceChanges(RTAAData adherenceChanges) {
        Collection employeeIDs = adherenceChanges.getEmployeeIDs();

        // Changes are applied only when every employee in the update is currently displayed; any
        // update that names an off-page employee is dropped as a whole.
        if (m_displayEmployeeIDs.containsAll(employeeIDs)) {
            ArrayList listChanges = mergeAdherenceChanges(adherenceChanges);

            // Listeners are notified on a separate thread so this synchronized method does not
            // block on invokeAndWait while the event thread waits on this object.
            Thread thread = new Thread(new EventChangesRunnable(listChanges));
            thread.start();
        }
    }


    /**
     * account for the adherence changes given
     *
     * @param adherenceChanges changes to be accounted for
     * @return changes already accounted for
     */
    private ArrayList mergeAdherenceChanges(RTAAData adherenceChanges) {
        final Date newTimestamp = adherenceChanges.getTimestamp();

        ArrayList listChanges = new ArrayList();
        // Iterates over a copy of the employee data so the source collection is not iterated
        // directly.
        Iterator itEmployeeData = (new ArrayList(adherenceChanges.getEmployeeData())).iterator();
        while (itEmployeeData.hasNext()) {
            EmployeeData nextEmployeeData = (EmployeeData) itEmployeeData.next();
            final ID nextEmpID = nextEmployeeData.getEmployeeID();
            synchronized (m_employeeNames) {
                if (nextEmployeeData.getEmployeeName() != null)
                    m_employeeNames.put(nextEmpID, nextEmployeeData.getEmployeeName());
            }

            synchronized (m_mapEmployeeAdherenceData) {
                EmployeeAdherenceData nextEmpAdherenceData = (EmployeeAdherenceData) m_mapEmployeeAdherenceData.get(nextEmpID);
                if (nextEmpAdherenceData == null) {
                    nextEmpAdherenceData = new EmployeeAdherenceData(nextEmpID);
                    m_mapEmployeeAdherenceData.put(nextEmpID, nextEmpAdherenceData);
                }

                // Throws a NullPointerException if the tracking events map was never set;
                // handleFullAdherenceData guards this, but handleAdherenceChanges does not.
                nextEmpAdherenceData.mergeEvents(listChanges, nextEmployeeData, (ArrayList) m_employeesTrackingEvents.get(nextEmpID), newTimestamp);
                // TimeUtil.minDate keeps the earliest time record across all employees merged so
                // far, not only the displayed ones.
                m_earliestTimeRecord = TimeUtil.minDate(m_earliestTimeRecord, nextEmpAdherenceData.earliestTimeRecord());
            }
        }

        //Add activity ids pointing to the new activity objects to the AdherenceCache activities map.
        synchronized (m_activities) {
            m_activities.putAll(adherenceChanges.getActivities());
        }

        return listChanges;
    }


    /**
     * record which displayed employees the user is not authorized to change adherence for
     *
     * @param privs collection of privileges to set
     */
    private void fillNonAuthPrivEmployees(Collection privs) {
        m_nonAuthPrivEmployees.clear();
        Iterator empIDIter = m_displayEmployeeIDs.iterator();
        Iterator privsIter = privs.iterator();
        // Privileges pair with displayed IDs by position; if one list is shorter, the remaining
        // entries of the other are ignored.
        while (empIDIter.hasNext() && privsIter.hasNext()) {
            ID empID = (ID) empIDIter.next();
            Boolean authorized = (Boolean) privsIter.next();
            // Unboxing a null privilege here would throw a NullPointerException.
            if (!authorized)
                m_nonAuthPrivEmployees.add(empID);
        }
    }


    /**
     * setInteractionsPrivs method.
     *
     * @param interactionPrivs interaction priv map to set
     */
    public void setInteractionsPrivs(HashMap interactionPrivs) {
        m_interactionPrivs = interactionPrivs;
    }


    /**
     * Set the list of employees that are currently being recorded
     *
     * @param list list of employees
     */
    public void setEmployeesBeingRecorded(ArrayList list) {
        m_employeesBeingRecordedList = list;
    }


    /**
     * setEmployeesTrackingEvents method.
     *
     * @param map map of employees to tracking events
     */
    public void setEmployeesTrackingEvents(HashMap map) {
        m_employeesTrackingEvents = map;
    }


    /**
     * Get the map of employees to tracking events
     *
     * @return map of employees to tracking events
     */
    public HashMap getEmployeesTrackingEvents() {
        return m_employeesTrackingEvents;
    }


    /**
     * Set the Map of Activities that employees track
     *
     * @param map map of activities
     */
    public void setTrackingActivityMap(HashMap map) {
        m_trackingActivityMap = map;
    }


    /**
     * return the map of activities to EmployeeTracking rows
     *
     * @return activity rows
     */
    public HashMap getTrackingActivityMap() {
        return m_trackingActivityMap;
    }


    /**
     * set the site license of DM47 flag
     *
     * @param hasDMLicense BB DM47 license?
     */
    public void setHasDmLicense(boolean hasDMLicense) {
        m_hasDMLicense = hasDMLicense;
    }


    /**
     * return if site has DM47 license
     *
     * @return true or false
     */
    public boolean getHasDmLicense() {
        return m_hasDMLicense;
    }


    /**
     * Sets the primary actuals name
     * @param name primary actuals name
     */
    public void setPrimaryActualsName(String name) {
        m_primaryActualName = name;
    }


    /**
     * get the primary actuals name
     *
     * @return primary actuals name
     */
    public String getPrimaryActualsName() {
        return m_primaryActualName;
    }


    /**
     * Sets the secondary actuals name
     * @param name secondary actuals name
     */
    public void setSecondaryActualsName(String name) {
        m_secondaryActualName = name;
    }


    /**
     * get the secondary actuals name
     *
     * @return secondary actuals name
     */
    public String getSecondaryActualsName() {
        return m_secondaryActualName;
    }


    /**
     * Add employee to the being recorded list
     *
     * @param employeeID employee ID
     */
    public void addEmployeeBeingRecorded(ID employeeID) {
        m_employeesBeingRecordedList.add(employeeID);
    }


    /**
     * remove employee from the being recorded list
     *
     * @param employeeID employee ID
     */
    public void removeEmployeeBeingRecorded(ID employeeID) {
        for (int i = 0; i < m_employeesBeingRecordedList.size(); i++) {
            // The loop keeps advancing after a removal, so an immediately adjacent duplicate of
            // the same ID can be skipped.
            if (((ID) m_employeesBeingRecordedList.get(i)).equals(employeeID))
                m_employeesBeingRecordedList.remove(employeeID);
        }
    }


    /**
     * Finds if employee is being recorded
     *
     * @param empID employee ID
     * @return true if being recorded
     */
    public boolean isEmployeeBeingRecorded(ID empID) {
        return m_employeesBeingRecordedList.contains(empID);
    }


    /**
     * This class posts accumulated adherence event changes on the AWT event queue.
     */
    private class EventChangesRunnable implements java.lang.Runnable {

        Collection m_listChanges;

        EventChangesRunnable(Collection listChanges) {
            m_listChanges = listChanges;
        }


        public void run() {
            Iterator itChanges = m_listChanges.iterator();
            while (itChanges.hasNext()) {
                final EmployeeAdherenceChanges nextChange = (EmployeeAdherenceChanges) itChanges.next();
                if (nextChange.hasChanges()) {
                    try {
                        // invokeAndWait delivers each change in order and waits for listeners to
                        // finish before the next change is posted.
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                fireAdherenceChanges(nextChange);
                            }
                        });
                    } catch (InvocationTargetException ite) {
                        // Listener failures surface as InvocationTargetException and are only
                        // logged; the remaining changes are still delivered.
                        if (ite.getTargetException() != null) {
                            printToConsole("InvocationTargetException caught!");
                            printStackTraceToConsole(ite);
                        } else {
                            printToConsole("InvocationTargetException caught with null target!");
                        }

                    } catch (Exception e) {
                        printToConsole(
                                "Caught " + e.getClass().getName() + " exception trying to fire adherence changes and wait - now will invoke later");
                        // For any other failure, such as an interrupt, the change is posted
                        // asynchronously instead, so its ordering relative to later changes is no
                        // longer guaranteed.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                fireAdherenceChanges(nextChange);
                            }
                        });
                    }
                }
            }
        }
    }

/*
     ***********************
     ** Listener Methods **
     ***********************
*/

    /**
     * Add a listener to the list.
     *
     * @param l listener to add
     */
    public synchronized void addAdherenceDataChangeListener(AdherenceDataChangeListener l) {
        m_listenerList.add(AdherenceDataChangeListener.class, l);
    }


    /**
     * Remove a listener from the list.
     *
     * @param l listener to remove
     */
    public synchronized void removeAdherenceDataChangeListener(AdherenceDataChangeListener l) {
        m_listenerList.remove(AdherenceDataChangeListener.class, l);
    }


    /**
     * Updates all registered listeners for adherence changes.
     *
     * @param changes Adherence changes
     */
    private void fireAdherenceChanges(EmployeeAdherenceChanges changes) {
        EventListener[] listeners = m_listenerList.getListeners(AdherenceDataChangeListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((AdherenceDataChangeListener) listeners[i]).dataChanged(changes);
        }
    }

    /**
     * Indicates new adherence data has arrived.
     * @param columnOffset offset index into scroll pane; if data starts
     *                     later in the day, we need to move scroll view to that time
     * @param isFirstLoad whether this is the first refresh after the request parameters changed
     */
    private void fireAdherenceRefresh(int columnOffset, boolean isFirstLoad) {

        EventListener[] listeners = m_listenerList.getListeners(AdherenceDataChangeListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((AdherenceDataChangeListener) listeners[i]).dataRefreshed(columnOffset, isFirstLoad);
        }
    }

    /**
     * fire an update event
     *
     * @param size employee page size
     * @param index index of selected employee
     */
    private void fireUpdatePaginator(int size, int index) {
        EventListener[] listeners = m_listenerList.getListeners(AdherenceDataChangeListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((AdherenceDataChangeListener) listeners[i]).updatePaginator(size, index);
        }
    }


    /**
     * fireSelectEmployee method.
     *
     * @param id  employee ID
     */
    private void fireSelectEmployee(ID id) {
        EventListener[] listeners = m_listenerList.getListeners(AdherenceDataChangeListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((AdherenceDataChangeListener) listeners[i]).selectEmployee(id);
        }
    }


    /**
     * fire loadInteractions event
     *
     * @param isRefresh   whether it's a refresh event
     */
    private void fireInteractionsLoaded(boolean isRefresh) {
        EventListener[] listeners = m_listenerList.getListeners(AdherenceDataChangeListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((AdherenceDataChangeListener) listeners[i]).loadInteractions(isRefresh);
        }
    }


    /**
     * Clears any persisted user preferences relating to viewed date, sort and page size.
     */
    private void clearUserPreferenceCache() {
        HashMap props = new HashMap(8);
        props.put("ADHERENCE_LAST_VIEWED_DATE", null);
        props.put("ADHERENCE_LAST_VIEWED_SORT", null);
        props.put("ADHERENCE_LAST_VIEWED_PAGENUM", null);
        props.put("ADHERENCE_LAST_VIEWED_PAGESIZE", null);
        m_adherenceRequestManager.setUserProperties(props);
    }


    /**
     * Loads the user's adherence preferences.
     */
    private void initUserPreferences() {

        Map userProps = m_formManager.getUserPreferences();
        String timerInterval = (String) userProps.get("UserAdherenceAutoRefresh");
        if (timerInterval != null)
            m_timerRefreshInterval = Integer.parseInt(timerInterval);

        String collapsedViewType = (String) userProps.get("UserAdherenceCollapsedView");
        if (collapsedViewType != null) {
            // Maps the stored view name to the codes listed in getCollapsedViewType; an
            // unrecognized name leaves the default of -3.
            if ("Scheduled".equals(collapsedViewType))
                m_collapsedViewType = -1;
            if ("Actual".equals(collapsedViewType))
                m_collapsedViewType = -2;
            if ("Exception".equals(collapsedViewType))
                m_collapsedViewType = -3;
            if ("TRACKING".equals(collapsedViewType))
                m_collapsedViewType = -6;
        }

        String primaryActualStr = (String) userProps.get("ACTUALS_PRIMARY_DISPLAY_NAME");
        String secondaryActualStr = (String) userProps.get("ACTUALS_SECONDARY_DISPLAY_NAME");
        // The presence of a secondary actuals name is taken to indicate the license.
        m_hasDMLicense = secondaryActualStr != null;
        m_primaryActualName = primaryActualStr;
        m_secondaryActualName = secondaryActualStr;

        String dateStr = (String) userProps.get("DAYDETAIL_DATE");
        if (dateStr != null) {
            try {
                // Replaces the shared static formatter with one in the user's language locale;
                // setDateProperty later reuses this instance.
                m_dateFormat = new SimpleDateFormat("MM_dd_yyyy_H_mm", getLocalizer().getLocaleContext().getLanguageLocale());
                m_dateFormat.setTimeZone(m_calendar.getTimeZone());
                Date date = m_dateFormat.parse(dateStr);
                m_calendar.setTime(date);
                // Only hour, minute and second are cleared; milliseconds are zero because the
                // stored format has no finer field.
                m_calendar.set(Calendar.HOUR_OF_DAY, 0);
                m_calendar.set(Calendar.MINUTE, 0);
                m_calendar.set(Calendar.SECOND, 0);

                m_startDate = (m_calendar.getTime());
                m_calendar.add(Calendar.DATE, 1);
                m_endDate = (m_calendar.getTime());
            } catch (Exception e) {
                // do nothing, just use the default parameters
            }
        }

        String sortKey = (String) userProps.get("ADHERENCE_LAST_VIEWED_SORT");
        if (sortKey != null) {
            try {
                m_sortType = Integer.parseInt(sortKey);
            }
            catch (NumberFormatException nfe) {
                // do nothing, just use the default parameters
            }
        }

        String pageNum = (String) userProps.get("ADHERENCE_LAST_VIEWED_PAGENUM");
        if (pageNum != null) {
            try {
                m_pageNum = Integer.parseInt(pageNum);
            }
            catch (NumberFormatException nfe) {
                // do nothing, just use the default parameters
            }
        }

        String pageSize = (String) userProps.get("ADHERENCE_LAST_VIEWED_PAGESIZE");
        if (pageSize != null) {
            setAdherencePageSize(pageSize);
        }

        String totalSize = (String) userProps.get("ADHERENCE_LAST_VIEWED_TOTALSIZE");
        if (totalSize != null) {
            try {
                m_totalSize = Integer.parseInt(totalSize);
            }
            catch (NumberFormatException nfe) {
                // do nothing, just use the default parameters
            }
        }

        String limitingPageSize = (String) userProps.get("ADHERENCE_LIMITING_PAGESIZE");
        if (limitingPageSize != null) {
            try {
                m_limitingPageSize = Integer.parseInt(limitingPageSize);
            }
            catch (NumberFormatException nfe) {
                // do nothing
            }
        }

    }


    /**
     * Set the page size for the Adherence cache.
     *
     * @param pageSize new page size
     */
    void setAdherencePageSize(String pageSize) {
        try {

            // Non-positive values reset the size to 20; unparsable text keeps the current size
            // unless it is zero or less.
            int iPageSize = Integer.parseInt(pageSize);
            if (iPageSize > 0)
                m_pageSize = iPageSize;
            else
                m_pageSize = 20;
        } catch (NumberFormatException nfe) {
            if (m_pageSize <= 0) {
                m_pageSize = 20;

            }
        }
    }


    /**
     * getUserProperty method.
     *
     * @param key  user property key
     * @return user property specified by key
     */
    public String getUserProperty(String key) {
        return m_adherenceRequestManager.getUserProperty(key);
    }


    /**
     * getUserProperties method.
     *
     * @param keys   user property keys
     * @return user properties specified by keys
     */
    public HashMap getUserProperties(Collection keys) {
        return m_adherenceRequestManager.getUserProperties(keys);
    }


    /**
     * setUserProperty method.
     *
     * @param key   key for user property
     * @param value given value
     */
    public void setUserProperty(String key, String value) {
        m_adherenceRequestManager.setUserProperty(key, value);
    }


    /**
     * setUserProperties method.
     *
     * @param values   map of user properties and their values
     */
    public void setUserProperties(HashMap values) {
        m_adherenceRequestManager.setUserProperties(values);
    }


    /**
     * Load objects for the given page and size.
     *
     * @param pageNumber page number
     * @param pageSize   page size
     */
    public void loadPaginatedObjects(int pageNumber, int pageSize) {
        // Parameters are always stored, even while m_noUpdate suppresses the request.
        setRequestParameters(pageNumber, pageSize);

        // Set by setEmployees while the paginator is updated, so a full request follows in place
        // of this page request.
        if (!m_noUpdate) {
            requestAdherenceDataPage();
        }
    }


    /**
     * Checks if user can authorize changes to adherence data.
     *
     * @return boolean value indicating whether user can authorize changes to adherence data
     */
    public boolean hasPrivToAuthorize() {
        // With no user object every authorization check passes, while the interaction checks below
        // deny access.
        if (m_user == null) {
            return true;
        }

        return m_user.isAuthorized("AM.AUTHORIZATIONOFALERTS");
    }


    /**
     * hasPrivToViewInteractions method.
     *
     * @param employeeID given employee
     * @return whether user can view agent's interactions
     */
    public boolean hasPrivToViewInteractions(ID employeeID) {
        if ((m_user == null) || (m_user.getEmployeeID() == null))
            return false;

        if (m_interactionPrivs != null) {
            boolean[] privArray = (boolean[]) m_interactionPrivs.get(employeeID);
            // Each employee's interaction privileges are an array ordered view, monitor, record; a
            // missing or short array denies access.
            return ((privArray != null) && (privArray.length > 0))
                    ? privArray[0] : false;
        } else
            return false;
    }


    /**
     * hasPrivToMonitorInteractions method.
     *
     * @param employeeID given employee
     * @return whether user can monitor agent's interactions live
     */
    public boolean hasPrivToMonitorInteractions(ID employeeID) {
        if ((m_user == null) || (m_user.getEmployeeID() == null))
            return false;

        if (m_interactionPrivs != null) {
            boolean[] privArray = (boolean[]) m_interactionPrivs.get(employeeID);
            return ((privArray != null) && (privArray.length > 1))
                    ? privArray[1] : false;
        } else
            return false;
    }


    /**
     * hasPrivToRecordInteractions method.
     *
     * @param employeeID given employee
     * @return whether user can create recordings of agent's interactions
     */
    public boolean hasPrivToRecordInteractions(ID employeeID) {
        if ((m_user == null) || (m_user.getEmployeeID() == null))
            return false;

        if (m_interactionPrivs != null) {
            boolean[] privArray = (boolean[]) m_interactionPrivs.get(employeeID);
            return ((privArray != null) && (privArray.length > 2))
                    ? privArray[2] : false;
        } else
            return false;
    }


    /**
     * Checks if user can authorize change to particular employee's adherence data.
     *
     * @param employeeID whose data is to be changed
     * @return boolean value indicating whether user can authorize changes to employee's adherence data
     */
    public synchronized boolean hasPrivToAuthorize(ID employeeID) {
        // Requires both the global privilege and that the employee was not flagged by
        // fillNonAuthPrivEmployees for the current page.
        return (hasPrivToAuthorize() && !m_nonAuthPrivEmployees.contains(employeeID));
    }


    /**
     * Checks if user can view employee time records.
     *
     * @return boolean value indicating whether user can view employee time records
     */
    public boolean hasPrivToViewEmpTimeRecords() {
        if (m_user == null) {
            return true;
        }

        return m_user.isAuthorized("AM.VIEWEMPLOYEETIMERECORDS");
    }


    /**
     * This method checks if the site has an Ultra license.
     *
     * @return true or false
     */
    public boolean hasUltraLicense() {
        // The license flag is read once from the cached init info and then reused; a missing entry
        // counts as no license.
        if (m_hasUltraLicense == null) {
            HashMap appletInitInfo = m_applet.getServerRequest().getCachedAppletInitInfo();
            Boolean hasUltraLicense = (Boolean) appletInitInfo.get("CHECK_ULTRA_LICENSEAPPLET_RESPONSE");
            m_hasUltraLicense = (hasUltraLicense == null) ? Boolean.FALSE : hasUltraLicense;
        }
        return m_hasUltraLicense.booleanValue();
    }


    /**
     * This method checks if the site has Balance license.
     *
     * @return true or false
     */
    public boolean hasBalanceLicense() {
        if (m_hasBalanceLicense == null) {
            HashMap appletInitInfo = m_applet.getServerRequest().getCachedAppletInitInfo();
            Boolean hasBalanceLicense = (Boolean) appletInitInfo.get("CHECK_BALANCE_LICENSEAPPLET_RESPONSE");
            m_hasBalanceLicense = (hasBalanceLicense == null) ? Boolean.FALSE : hasBalanceLicense;
        }
        return m_hasBalanceLicense.booleanValue();
    }


    /**
     * Checks if NoShow 1 Minute Exception is enabled for this site
     *
     * @return true or false
     */
    public boolean isNoShow1MinuteException() {
        if ( m_isNoShow1MinuteException == null ) {
            HashMap appletInitInfo = m_applet.getServerRequest().getCachedAppletInitInfo();
            Boolean isNoShow = (Boolean) appletInitInfo.get("CHECK_IS_NOT_SHOW_ONEMINUTE_EXCEPTIONAPPLET_RESPONSE");
            m_isNoShow1MinuteException = (isNoShow == null) ? Boolean.FALSE : isNoShow;
        }
        return m_isNoShow1MinuteException.booleanValue();
    }


    /**
     * Opens the playback popup for the given URL through JavaScript.
     *
     * @param playbackURL URL of the playback
     */
    public void showPlaybackPopup(String playbackURL) {

        // The URL is URL-encoded here and passed as a JSON blob, while the other popup form below
        // passes it unencoded.
        String qm11URL = "pm_popupIntegrationURL('"
                + encode(playbackURL, "UTF-8")
                + "',"
                + " true," // IsJsonBlob
                + " false," // IsUrl
                + " \"\"," //sTitle
                + " \"PlaybackWindow\")";

        String qm78URL = "pm_openPopup('" + playbackURL + "',50,50)";
        String URL = "";
        // Balance site: playback popup window of QM7.8
        if (hasBalanceLicense() && !hasUltraLicense()) {
            URL = qm78URL;
        }
        // Ultra site: playback popup window of QM11
        else if (hasUltraLicense() && !hasBalanceLicense()) {
            URL = qm11URL;
        }
        // Hybrid site: QM7.8 for agents with a QM7.8 data source, QM11 otherwise.
        else if (hasBalanceLicense() && hasUltraLicense()) {
            // Both licenses: the choice depends on the selected employee's data source; with no
            // selection the second popup form is used.
            if (doesAgentHaveQM78DataSource(getSelectedEmpID())) {
                URL = qm78URL;
            }
            else {
                URL = qm11URL;
            }
        }

        System.out.println("\nURL = " + URL);

        // With neither license, an empty expression is evaluated.
        evalJSExp(URL);
    }

    /**
     * URL-encodes the value with the given character encoding.
     *
     * @param value the value to encode
     * @param enc The character encoding to use.
     *
     * @return the translated String, or the value itself if it could not be encoded.
     */
    public static String encode(String value, String enc) {
        if (value != null && enc != null) {
            try {
                value = URLEncoder.encode(value, enc);
            } catch (UnsupportedEncodingException ex) {
                // On failure the unencoded value is returned unchanged.
                System.out.println("ERROR ENCODING URL: " + value);
            }
        }
        return value;
    }

    /*
    * Checks to see if the given agent has a
    * external QM 7.8 datasource
    */
    public boolean doesAgentHaveQM78DataSource(ID agentID) {
        return (agentID != null && m_QM78DataSourceAgents != null && m_QM78DataSourceAgents.contains(agentID));
    }

    /*
    * Initialize the list of agents with external QM 7.8 datasources
    */
    public void setQM78DataSourceAgents(Collection agents) {
        m_QM78DataSourceAgents = agents;
    }

    public Collection getQM78DataSourceAgents(Collection agents) {
        return m_QM78DataSourceAgents;
    }

    /**
     * Initialize data members.
     */
    private void initDataMembers( ) {

        m_mapEmployeeAdherenceData = new HashMap();

        m_activities = new HashMap();
    }

    protected void setRefreshInterval(int seconds) {
        m_adherenceRefreshManager.setDelayInterval(seconds);
    }

    public void setupRefreshTimer( ) {
        // Must be called before cleanup or setRefreshInterval, which both use the manager without
        // a null check.
        m_adherenceRefreshManager = new AdherenceRefreshManager(this, m_adherenceRequestManager, m_timerRefreshInterval);
        m_adherenceRequestManager.setRefreshManager(m_adherenceRefreshManager);
    }

    public void setDateOnly(Date date) {

        // Compared with equals, so the same instant passed again requests nothing; unlike setDate,
        // this version does not request new data.
        if( !date.equals(m_startDate) ) {

            m_startDate = date;
            m_calendar.setTime(m_startDate);
            m_calendar.add(Calendar.DATE, 1);
            m_endDate = (m_calendar.getTime());

            setDateProperty();
        }
    }

    /**
     * set the start day
     *
     * @param date start day
     */
    public void setDate(Date date) {

        if( !date.equals(m_startDate) ) {

            m_startDate = date;
            m_calendar.setTime(m_startDate);
            m_calendar.add(Calendar.DATE, 1);
            m_endDate = (m_calendar.getTime());

            // Data is requested before the date preference is saved, so a failure while saving
            // cannot block the refresh.
            requestAdherenceDataAll();
            setDateProperty();
        }
    }


    /**
     * get the start day
     *
     * @return start day date
     */
    public Date getStartDate() {
        return m_startDate;
    }


    /**
     * get the end day
     *
     * @return end day date
     */
    public Date getEndDate() {
        return m_endDate;
    }


    /**
     * setSelectedEmpRowIndex method.
     *
     * @param rowIndex  TS adherence grid selection index
     */
    public void setSelectedEmpRowIndex(int rowIndex) {
        m_selectedEmpRowIndex = rowIndex;
    }


    /**
     * getSelectedEmpRowIndex method.
     *
     * @return index of selection
     */
    public int getSelectedEmpRowIndex() {
        return m_selectedEmpRowIndex;
    }


    /**
     * setSelectedEmpID method.
     *
     * @param id selected employee ID
     */
    public void setSelectedEmpID(ID id) {
        m_selectedEmployeeID = id;
    }


    /**
     * getSelectedEmpID method.
     *
     * @return object representing selected employee
     */
    public ID getSelectedEmpID() {
        return m_selectedEmployeeID;
    }


    /**
     * setSortType method.
     *
     * @param sortType set the sort type
     */
    private void setSortType(int sortType) {
        // A request is sent only when the sort actually changes.
        if (m_sortType != sortType) {
            m_sortType = sortType;
            requestAdherenceDataAll();
        }
    }


    /**
     * getSortType method.
     *
     * @return sort type
     */
    public int getSortType() {
        return m_sortType;
    }


    /**
     * set page
     *
     * @param pageNum page to set
     */
    private void setPageNum(int pageNum) {
        m_pageNum = pageNum;
    }


    /**
     * get page
     *
     * @return pageNum page to get
     */
    public int getPageNum() {
        return m_pageNum;
    }


    /**
     * get page size limit
     *
     * @return page size limit
     */
    public int getLimitingPageSize() {
        return m_limitingPageSize;
    }


    /**
     * setPageSize method.
     *
     * @param pageSize size of page
     */
    private void setPageSize(int pageSize) {
        m_pageSize = pageSize;
    }


    /**
     * getPageSize method.
     *
     * @return page size
     */
    public int getPageSize() {
        return m_pageSize;
    }


    /**
     * getInitTotalSize method.
     *
     * @return total size stored in the user preferences
     */
    public int getInitTotalSize() {
        return m_totalSize;
    }


    /**
     * get the list of employees that is not authorized to change adherence
     *
     * @return non-priv employee set
     */
    private Collection getNonPrivSet() {
        return m_nonAuthPrivEmployees;
    }


    /**
     * displayError method.
     *
     * @param message   error message to display
     */
    public void displayError(String message) {
        m_formManager.showError(message);
    }


    /**
     * handle a connection exception
     *
     * @param ex connection exception to handle
     */
    public void handleConnectionException(ConnectException ex) {
        m_formManager.handleConnectionException(ex);
    }


    /**
     * request adherence data for all the employees
     */
    private void requestAdherenceDataAll() {
        Object[] params = getRequestAllParameters();
        m_adherenceRequestManager.requestAdherenceAll(
                (Collection) params[0], (Date) params[1], (Date) params[2], 0, ((Collection) params[0]).size(),
                (Integer) params[3]);

        // Interactions that were already loaded are reloaded for the new range so the grid stays
        // consistent.
        if (m_empWithInteractions.size() > 0)
            loadInteractions(m_empWithInteractions, false);
    }


    /**
     * request adherence data for a page
     */
    private void requestAdherenceDataPage() {
        Object[] params = getRequestPageParameters();
        m_adherenceRequestManager.requestAdherenceAll(
                (Collection) params[0], (Date) params[1], (Date) params[2], 0, ((Collection) params[0]).size(),
                (Integer) params[3]);
    }


    /**
     * filter the collection
     *
     * @param c collection to filter
     * @param start start index of section of collection to return
     * @param len length of section of collection to return
     * @return filtered list
     */
    private Collection filterCollection(Collection c, int start, int len) {
        ArrayList newList = new ArrayList(c);
        int end = start + len;

        // Trims the tail first so the head removal below never shifts indices past the end; start
        // 40, length 20 on 55 items keeps items 40 to 54.
        while (newList.size() > end) {
            newList.remove(end);
        }

        // Throws IndexOutOfBoundsException if start exceeds the list size, for example when a
        // stored page number points past the current employee count.
        for ( int i = 0; i < start; i++ ) {
            newList.remove(0);
        }

        return newList;
    }

    /**
     * Save a reference to the Adherence row header component.
     * Primarily used to help export Adherence data to CSV.
     * @param adherenceRowHeader the row header component
     */
    public void setAdherenceRowHeader(AdherenceRowHeader adherenceRowHeader) {
        m_adherenceRowHeader = adherenceRowHeader;
    }


    /**
     * Get the Adherence row header component.
     * @return m_adherenceRowHeader
     */
    public AdherenceRowHeader getAdherenceRowHeader() {
        return m_adherenceRowHeader;
    }

    /**
     * Save a reference to the icon which user clicks to expand/collapse all Adherence rows.
     * @param rowCollapserIcon the expand/collapse icon
     */
    public void setRowCollapserIcon(JLabel rowCollapserIcon) {
        m_rowCollapserIcon = rowCollapserIcon;
    }


    /**
     * Get the icon which user clicks to expand/collapse all Adherence rows.
     * @return m_rowCollapserIcon
     */
    public JLabel getRowCollapserIcon() {
        return m_rowCollapserIcon;
    }
}
