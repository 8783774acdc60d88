/*
 * Keeps the calendar applet's client-side state and runs its requests to the calendar request
 * handler: every read goes through newGetRequest and every change through newActionRequest, and
 * runRequest runs both, showing the status text and any error. A scheduling period, or a bare date
 * range in organization mode, is opened with setup, which builds the day and week pairs that all
 * day, week and column arithmetic reads. Employee IDs flow from the selection pane through the
 * sorter, the employee filter and the phantom and pooler checks into one page of IDs guarded by a
 * shared lock. Names, organizations, shifts, activities, work patterns and skills are filled
 * lazily on first use, and several of these caches are reset by setup. After a change is saved,
 * afterEventsSaved writes the server's copies into the event model and clears the weekly hours,
 * conflicts and statistics ribbons of every employee involved.
 */
package com.obritix.web.fs.swing.calendar.cache;

import com.fenlevo.ejb.core.security.model.User;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.NullablePair;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.FTECalculator;
import com.obritix.ejb.bbm.campaign.model.SP;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.campaign.model.SchedulingRequest;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceRotation;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;
import com.obritix.ejb.bbm.rm.ShiftSwapCalendarInfo;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflict;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflictResolutions;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.ejb.bbm.schedule.model.EventTemplateExceptionCreateData;
import com.obritix.ejb.bbm.schedule.model.FloatingEventTemplate;
import com.obritix.ejb.bbm.schedule.model.RecurringEventTemplate;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.ServiceGoalsType;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.PersonData;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.bbm.workrules.model.Alert;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.TimeBank;
import com.obritix.ejb.bbm.workrules.model.WorkRuleException;
import com.obritix.ejb.bbm.campaign.model.SchedulingState;
import com.obritix.web.core.applet.AppletError;
import com.obritix.web.core.swing.ServerRequest;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.CalendarApplet;
import com.obritix.web.fs.swing.calendar.LogUtil;
import com.obritix.web.fs.swing.calendar.TempUtils;
import com.obritix.web.fs.swing.calendar.calendarpanel.CalendarAppletPanel;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventChange;
import com.obritix.web.fs.swing.calendar.supportdialog.ConflictResolutionDialog;
import com.obritix.web.fs.swing.calendar.supportdialog.EmployeeFilter;
import com.obritix.web.fs.swing.calendar.supportdialog.LearningReport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The calendar applet's client-side cache. It holds what the applet loads from the calendar
 * request handler (campaign, scheduling period, employees, shifts, activities, queues, licences)
 * and the viewing state (viewing period, day and week being shown, page of employees, filters).
 * Events themselves are kept by the {@link EventModel}; every change to an event is sent to the
 * server first and then written into the event model.
 */
public class CalendarViewCache
{
    /**
     * Bundle names resolved through the form manager's Localizer; the two-argument
     * getVerticalizedString also takes a bundle name for its fallback text.
     */
    private static final String FS_BUNDLE = "com.obritix.web.fs.l10n.FsWebBundle";
    private static final String CORE_APPLET_BUNDLE = "com.obritix.web.core.l10n.CoreAppletBundle";
    private static final String COMMON_WEB_APPLET_BUNDLE = "com.obritix.web.core.l10n.CommonWebAppletBundle";
    private static final String BBM_BUNDLE = "com.obritix.ejb.bbm.l10n.BbmEjbBundle";
    private static final String TIMEZONE_BUNDLE = "com.obritix.common.l10n.TimeZoneBundle";

    /** Length of one statistics column (15 minutes) */
    private static final long MILLIS_PER_COLUMN = 900000L;
    /**
     * One day in milliseconds; used only to pad the lookback range by seven days on each side.
     */
    private static final long MILLIS_PER_DAY = 24L * 60L * 60L * 1000L;
    /** Overlay precedences the server strips from unsaved shift events (OT placeholders) */
    private static final int OT_EVENT_PRECEDENCE = 2;
    private static final int OT_GAP_PRECEDENCE = 100;

    /** Lock/unlock masks, as sent in LOCKUNLOCK_EVENT_MASK */
    public static final int DEFAULT_EMPLOYEE_HEADER_COUNT = 0;

    /**
     * Package-visible so the helper classes built in the constructor can reach the form manager
     * directly.
     */
    final FormManager m_formManager;
    private final CalendarApplet m_applet;
    private CalendarAppletPanel m_calendarAppletPanel;

    /**
     * The models and helpers below are created once in the constructor, each with a reference back
     * to this cache, and are never replaced.
     */
    private final EventModel m_eventModel;
    private final StatisticsModel m_statisticsModel;
    private final ConflictModel m_conflictModel;
    private final LegendModel m_legendModel;
    private final PersonCache m_personCache;
    private final CalendarCacheLoader m_loader;
    private final CalendarCacheHelper m_helper;
    private final CalendarCacheSorter m_sorter;
    /**
     * Null when the form manager had no user at startup; isActivityAuthorized then allows every
     * activity and hasRightToPublish returns false.
     */
    private UserAuthorizationUtil m_userAuthorizationUtil;

    // licences and configuration
    private boolean m_hasOpsLicense;
    private boolean m_hasPoolerLicense;
    private boolean m_hasMonthlyLicense;
    private boolean m_hasELearningLicense;
    private boolean m_hasCoachingLicense;
    private boolean m_hasOutboundLicense;
    private boolean m_hasRESLicense;
    private boolean m_isInWhatIfMode;
    private boolean m_isExportAbsenceType;
    private boolean m_isEmployeeFilterDisabled;
    private boolean m_isSimplifiedCalendar;
    /**
     * Batch size for employees from the server configuration; it stays 100 when the config request
     * fails or does not send an Integer.
     */
    private int m_employeeChunkSize = 100;
    /**
     * Replaced as a whole by loadVerticalizedStrings; a key missing here falls back to the key
     * itself or to a bundle text, depending on the getter used.
     */
    private Map<String, String> m_verticalizedStrings = new HashMap<String, String>();

    // queue kinds of the scheduling period, filled by the statistics model
    Boolean m_hasImmediateQueue = Boolean.FALSE;
    Boolean m_hasDeferredQueue = Boolean.FALSE;
    Boolean m_hasOutboundQueue = Boolean.FALSE;
    Boolean m_hasProjectQueue = Boolean.FALSE;

    // campaign and period
    private Map<ID, Campaign> m_campaigns = new LinkedHashMap<ID, Campaign>();
    /**
     * Null means organization mode; isInOrgMode and all the time zone, week start and day boundary
     * getters test this field. The campaign list above is a LinkedHashMap, so getCampaigns returns
     * campaigns in the order the server sent them.
     */
    private Campaign m_campaign;
    private SchedulingPeriod m_schedulingPeriod;
    /**
     * Taken from the period in setup; loadSPData replaces it when the handler sends a parent ID.
     */
    private ID m_parentSPID;
    private Collection<ID> m_childSPIDs = new ArrayList<ID>();
    private Date m_viewingStartDate;
    private Date m_viewingEndDate;
    private LocalDate m_listStartDate;
    /**
     * One pair per day of the viewing period, start inclusive and end exclusive, built by
     * TempUtils from the viewing range; every day index in this class points into this list.
     */
    private List<Pair<Date, Date>> m_datePairsForCampaign = new ArrayList<Pair<Date, Date>>();
    /**
     * The day pairs grouped by groupIntoWeeks; the first and last week may hold fewer than seven
     * days.
     */
    private List<Pair<Date, Date>> m_weekPairsForCampaign = new ArrayList<Pair<Date, Date>>();
    /**
     * Index into the day pairs; setupPeriod resets it to 0 when asked to or when it no longer
     * points at a day.
     */
    private int m_viewingDayIndex;
    /**
     * Set without clamping by setFishEyeDayIndex; getViewablePeriod checks its range before using
     * it.
     */
    private int m_fishEyeDayIndex;
    private int m_previousFishEyeDayIndex;
    private boolean m_isFishEyeView;
    private boolean m_isFishEyeZoomedOut;
    private int m_fishEyeRowHeaderWidth;
    /**
     * True while times are shown in the user's zone; toggleTimeZone flips it only after the server
     * accepts the switch.
     */
    private boolean m_isUserTimeZone;
    /**
     * The lookback range is null until setLookbackDatesIfNull sets it, and every setupPeriod
     * clears it again.
     */
    private Date m_lookbackStartDate;
    private Date m_lookbackEndDate;

    // employees
    private final Object m_employeeLock = new Object();
    /**
     * The calendar's employees before sorting. Writes and reads of this list and of the page list
     * go through m_employeeLock; the page list is always swapped for a new list, never changed in
     * place.
     */
    private List<ID> m_allUnsortedEmployeeIDs = new ArrayList<ID>();
    private List<ID> m_allSelectionPaneEmployeeIDs = new ArrayList<ID>();
    /**
     * Employees of the scheduling period from loadSPData; emptied in organization mode and changed
     * by createPhantom and deletePhantoms.
     */
    private List<ID> m_spEmployees = new ArrayList<ID>();
    private List<ID> m_currentViewPageEmployeeIDs = new ArrayList<ID>();
    private List<ID> m_poolerIDs = new ArrayList<ID>();
    private int m_firstEmployeeToView;
    /**
     * Page size; zero or less, like the "All" pagination filter, shows every employee on one page.
     */
    private int m_numEmployeesToView;
    private String m_calendarPaginationFilter = "All";
    /**
     * Name cache; the phantom flag of a cached name decides isPhantom, so an employee whose name
     * is not loaded never counts as a phantom.
     */
    private final Map<ID, EmployeeName> m_employeeNames = new ConcurrentHashMap<ID, EmployeeName>();
    private final Map<ID, PersonData> m_personData = new ConcurrentHashMap<ID, PersonData>();
    /**
     * An entry, even an empty list, marks an employee whose person data and organization
     * assignments were already requested.
     */
    private final Map<ID, Collection<WorkResourceAssignment>> m_empOrgAssignments = new ConcurrentHashMap<ID, Collection<WorkResourceAssignment>>();
    private final Map<ID, Organization> m_organizations = new ConcurrentHashMap<ID, Organization>();
    /**
     * Cached after the first successful lookup in getUserOrganization.
     */
    private Organization m_userOrganization;
    /**
     * Null until the first getEmployeeProficiency; isEmployeeProficiencyInitialized tests exactly
     * that.
     */
    private Map<ID, Double> m_employeeProficiencies;
    /**
     * Null until setEmployeeChatSessions; a null argument there still sets an empty map.
     */
    private Map<ID, Integer> m_employeeChatSessions;
    private Map<ID, Collection<WorkResourceWorkPattern>> m_empWorkPatternAssignments = new HashMap<ID, Collection<WorkResourceWorkPattern>>();
    private Map<ID, Collection<WorkResourceRotation>> m_empRotationAssignments = new HashMap<ID, Collection<WorkResourceRotation>>();
    private Map<ID, List> m_empMonthlyMinMaxHours = new HashMap<ID, List>();
    private Map<ID, ShiftPattern> m_workPatterns = new ConcurrentHashMap<ID, ShiftPattern>();
    private Map<ID, List<SkillAssignment>> m_workResourceSkillAssignments = new HashMap<ID, List<SkillAssignment>>();
    private Map<ID, List<Skill>> m_workResourceSkills = new HashMap<ID, List<Skill>>();
    private List<ShiftSwapCalendarInfo> m_shiftSwapInfos = new ArrayList<ShiftSwapCalendarInfo>();
    private String[] m_employeeHeaderCodes = new String[0];
    private boolean m_isAgentSelected;
    private boolean m_showPhantoms = true;
    /**
     * Follows the employee filter: true without a filter, else the filter's own pooler setting.
     */
    private boolean m_isShowPooler = true;
    /**
     * Null means no employee filter; its result is kept in m_filteredEmployeeIDs.
     */
    private EmployeeFilter m_employeeFilter;
    private boolean m_isSuggestEmpAfterCreatingEvent;
    private String m_currentPreFilter;

    // shifts, activities and patterns
    private final Map<ID, Shift> m_shifts = new ConcurrentHashMap<ID, Shift>();
    /**
     * Volatile and set only after a successful full load, so a failed load is tried again on the
     * next call.
     */
    private volatile boolean m_isShiftsLoadedFully;
    /**
     * Null until bkGetAvailableShiftIDOrderByNames succeeds.
     */
    private Collection<ID> m_availableShiftList;
    private Map<ID, ShiftOTExtension> m_shiftOTExtensions = new HashMap<ID, ShiftOTExtension>();
    private Collection<ShiftEvent> m_shiftEvents = new ArrayList<ShiftEvent>();
    /**
     * Activities by ID; setupPeriod replaces it with an empty map and getEventAttributes refills
     * it for the new dates.
     */
    private Map<ID, Activity> m_eventAttributes = new HashMap<ID, Activity>();
    private Map<ID, String> m_customizedShiftAssignment = new HashMap<ID, String>();
    /**
     * Set to an empty map at startup so getTimeBanks loads on first use.
     */
    private HashMap<ID, TimeBank> m_timeBanks;
    private Map<ID, Collection<CalendarEventAssignment>> m_classTemplateIDAndSession = new HashMap<ID, Collection<CalendarEventAssignment>>();

    // queues and media
    private Map<ID, ArrayList<ID>> m_queueToActivityMap = new HashMap<ID, ArrayList<ID>>();
    private Map<ID, Media> m_queueToMediaMap = new HashMap<ID, Media>();
    /**
     * Keys are Objects; getActivityIdToMediaIdsMap reads only the entries whose key is an ID.
     */
    private Map<Object, Media> m_activityToMediaMap = new HashMap<Object, Media>();
    private Map<ID, ID> m_queueToSkillMap = new HashMap<ID, ID>();
    private Map m_queueGoalsMap = new HashMap();
    private Map<ID, Collection<ID>> m_activityQueues = new HashMap<ID, Collection<ID>>();
    private Map<ID, Queue> m_relevantQueues = new HashMap<ID, Queue>();
    /**
     * Null means the grouping must be rebuilt; setup, clearQueueCache and the queue setters null
     * it.
     */
    private Map<Media, List<Queue>> m_mediaToQueueMap;
    /**
     * Cleared with every new period and by clearQueueCache; setQueueComboPopulated sets it.
     */
    private boolean m_isQueueComboPopulated;

    // event filter
    private Collection m_currentFilterShiftIDs;
    /**
     * Event filter state from setCurrentFilter: null shift IDs match no shift by ID, null activity
     * IDs let every activity through, and a null range stands for the viewing period.
     */
    private Collection m_currentFilterActivityIDs;
    private boolean m_isActivityFilterOn;
    private Pair<Date, Date> m_currentFilterStartEnd;
    private boolean m_currentFilterIsTopLayerOnly;

    // copy and paste
    private final List<Event> m_copiedEvents = new ArrayList<Event>();

    // toggles
    private boolean m_canPaintToCreate = true;
    private boolean m_isShowLegend = true;
    private boolean m_isConflictEnabled = true;
    private boolean m_isEnableLQF;
    private boolean m_isFullScreenCalendar;
    private boolean m_isStartingAsFullScreenCalendar;
    /**
     * Cache of user properties; a key whose server value is null is stored as null and not asked
     * again.
     */
    private final Map<String, String> m_userProperties = new HashMap<String, String>();

    private CalendarViewCache(FormManager formManager, CalendarApplet applet)
    {
        m_formManager = formManager;
        m_applet = applet;
        // Each helper receives this cache before the constructor finishes, so at that moment the
        // licence, campaign and period fields still hold their defaults.
        m_personCache = new PersonCache(this);
        m_loader = new CalendarCacheLoader(this);
        m_helper = new CalendarCacheHelper(this);
        m_sorter = new CalendarCacheSorter(this);
        m_eventModel = new EventModel(this);
        m_statisticsModel = new StatisticsModel(this);
        m_conflictModel = new ConflictModel(this);
        m_legendModel = new LegendModel(this);
        // Start in the user's time zone; toggleTimeZone flips this together with the server.
        m_isUserTimeZone = true;
    }

    /**
     * Builds the cache the way the calendar page starts it: licences and configuration first,
     * then the campaigns and the period to show. A drill-down start (parameter "spid") opens that
     * scheduling period; any other start opens the current week without a campaign.
     */
    public static CalendarViewCache createCacheForStandardStartup(FormManager formManager, CalendarApplet applet)
    {
        // The order of the calls below matters: licences and configuration first, and the campaign
        // list must be loaded before setup, which looks the campaign up in it.
        CalendarViewCache cache = new CalendarViewCache(formManager, applet);
        User user = formManager.getUser();
        // Without a user no UserAuthorizationUtil exists, and the authorization methods take their
        // null branches.
        if (user != null)
        {
            cache.m_userAuthorizationUtil = new UserAuthorizationUtil(user);
        }
        cache.loadLicensesAndConfig();
        cache.loadVerticalizedStrings();
        cache.loadCampaigns();
        cache.loadFullScreenState();
        // An empty map rather than null so getTimeBanks loads the banks on first use.
        cache.m_timeBanks = new HashMap<ID, TimeBank>();

        // The applet parameter "spid" opens that scheduling period; no applet or an empty
        // parameter opens the current week.
        String spID = applet == null ? null : applet.getParameter("spid");
        SchedulingPeriod sp = null;
        if (spID != null && spID.length() > 0)
        {
            // A failed lookup gives null, and startup falls through to the current week.
            sp = cache.bkGetSchedulingPeriod(new ID(spID));
        }
        // Today in the current zone; no campaign is set yet, so this is the form manager's zone.
        LocalDate listStart = new LocalDate(new Date(), cache.getCurrentTimeZone());
        if (sp != null)
        {
            // The last argument is false, so no employee page is built here; the day index starts
            // at 0.
            cache.setup(sp, listStart, true, false);
        }
        else
        {
            // The week of now in the user's zone, with the locale's first weekday and no day
            // boundary offset; e.g. on a Wednesday with Sunday first it runs from Sunday 00:00 to
            // the next Sunday 00:00.
            Pair<Date, Date> week = cache.getWeekContaining(new Date(), cache.getCurrentTimeZone(), Calendar.getInstance(cache.getCurrentTimeZone()).getFirstDayOfWeek(), 0);
            cache.setup(week.getFirst(), week.getSecond(), listStart, true, false);
        }
        return cache;
    }

    /** Stops the background work of the models. */
    public void dispose()
    {
        // Stops the three background models and then empties the event cache; the name, shift and
        // activity caches are left as they are.
        m_statisticsModel.dispose();
        m_conflictModel.dispose();
        m_legendModel.dispose();
        m_eventModel.clearEventCache();
    }

    // ------------------------------------------------------------------ server requests

    /** Creates a get request of the given type. */
    private ServerRequest newGetRequest(String getType)
    {
        // Every read shares the APPLET_GET action; the GET_TYPE parameter tells the handler what
        // to return.
        ServerRequest request = m_formManager.getServerRequest("", "APPLET_GET");
        request.addRequestParam("GET_TYPE", getType);
        return request;
    }

    /**
     * Runs the request with the given status message; shows the error and returns false if it
     * fails.
     */
    private boolean runRequest(ServerRequest request, String statusMessageKey)
    {
        // A null key runs the request without a status text, as the background and small lookups
        // do.
        if (statusMessageKey != null)
        {
            setAppletStatusMessage(statusMessageKey);
        }
        // The finally block clears the status text also when run throws, so a request never leaves
        // its message behind.
        try
        {
            request.run();
            // The error is already shown here, so callers only test the result and return their
            // own empty value.
            if (!request.isSuccess())
            {
                showRequestError(request);
                return false;
            }
            return true;
        }
        finally
        {
            if (statusMessageKey != null)
            {
                clearAppletStatusMessage();
            }
        }
    }

    public void showRequestError(ServerRequest request)
    {
        // The structured AppletError is preferred; a plain message is shown only when it is not
        // null, and the failure is logged in every case.
        String error = request.getErrorFromResponse();
        Object errorObject = request.getResponseParam("APPLET_ERROR_OBJECT");
        if (errorObject instanceof AppletError)
        {
            m_formManager.showError(error, (AppletError) errorObject);
        }
        else if (error != null)
        {
            m_formManager.showError(error);
        }
        LogUtil.logWithThread("request failed: " + error);
    }

    public void showError(String message)
    {
        m_formManager.showError(message);
    }

    public int askAbortRetryIgnoreQuestion(String question)
    {
        return m_formManager.askAbortRetryIgnoreQuestion(question);
    }

    public void setAppletStatusMessage(String messageKey)
    {
        // Status and error texts all come from the FS bundle and are skipped when no applet is
        // attached.
        if (m_applet != null)
        {
            m_applet.setHTMLMessage(getLocalizer().i18n(getFSBundle(), messageKey));
        }
    }

    /** Shows the status message with its parameter filled in. */
    public void setAppletStatusMessage(String messageKey, String param)
    {
        if (m_applet != null)
        {
            m_applet.setHTMLMessage(getLocalizer().i18n(getFSBundle(), messageKey, param));
        }
    }

    public void clearAppletStatusMessage()
    {
        if (m_applet != null)
        {
            m_applet.setHTMLMessage("");
        }
    }

    public void setAppletErrorMessage(String messageKey)
    {
        if (m_applet != null)
        {
            m_applet.setHTMLErrorMessage(getLocalizer().i18n(getFSBundle(), messageKey));
        }
    }

    // ------------------------------------------------------------------ plain accessors

    public FormManager getFormManager()
    {
        return m_formManager;
    }

    public CalendarApplet getApplet()
    {
        return m_applet;
    }

    public Localizer getLocalizer()
    {
        return m_formManager.getLocalizer();
    }

    public ResourceBundle getFSBundle()
    {
        return getLocalizer().getBundle(FS_BUNDLE);
    }

    public ResourceBundle getCoreAppletBundle()
    {
        return getLocalizer().getBundle(CORE_APPLET_BUNDLE);
    }

    public ResourceBundle getCommonWebAppletBundle()
    {
        return getLocalizer().getBundle(COMMON_WEB_APPLET_BUNDLE);
    }

    public ResourceBundle getBBMBundle()
    {
        return getLocalizer().getBundle(BBM_BUNDLE);
    }

    public ResourceBundle getTimeZoneBundle()
    {
        return getLocalizer().getBundle(TIMEZONE_BUNDLE);
    }

    public CalendarAppletPanel getCalendarAppletPanel()
    {
        return m_calendarAppletPanel;
    }

    public void setCalendarAppletPanel(CalendarAppletPanel panel)
    {
        m_calendarAppletPanel = panel;
    }

    public EventModel getEventModel()
    {
        return m_eventModel;
    }

    public StatisticsModel getStatisticsModel()
    {
        return m_statisticsModel;
    }

    public ProjectStatisticsModel getProjectStatisticsModel()
    {
        return m_statisticsModel.getProjectStatisticsModel();
    }

    public ConflictModel getConflictModel()
    {
        return m_conflictModel;
    }

    public LegendModel getLegendModel()
    {
        return m_legendModel;
    }

    public PersonCache getPersonCache()
    {
        return m_personCache;
    }

    public CalendarCacheHelper getCalendarCacheHelper()
    {
        return m_helper;
    }

    public CalendarCacheSorter getCalendarCacheSorter()
    {
        return m_sorter;
    }

    public UserAuthorizationUtil getUserAuthorizationUtil()
    {
        return m_userAuthorizationUtil;
    }

    public String getUserProperty(String key)
    {
        synchronized (m_userProperties)
        {
            // containsKey, not a null test, decides whether to ask the form manager, so a property
            // with no value is fetched only once.
            if (!m_userProperties.containsKey(key))
            {
                HashMap values = m_formManager.getUserProperties(Collections.singletonList(key));
                // Only the requested key is read from the returned map; a null map stores null for
                // the key.
                m_userProperties.put(key, values == null ? null : (String) values.get(key));
            }
            return m_userProperties.get(key);
        }
    }

    public void setUserProperty(String key, String value)
    {
        // The local copy changes under the lock, while the form manager call runs after the lock
        // is released.
        synchronized (m_userProperties)
        {
            m_userProperties.put(key, value);
        }
        m_formManager.setUserProperty(key, value);
    }

    public String getVerticalizedString(String key)
    {
        // Falls back to the key itself, unlike the two-argument form, which falls back to the
        // bundle text.
        String value = m_verticalizedStrings.get(key);
        return value == null ? key : value;
    }

    /** The verticalized text of the key, or the text of the default bundle when none is set. */
    public String getVerticalizedString(String key, String bundleName)
    {
        String value = m_verticalizedStrings.get(key);
        return value != null ? value : getLocalizer().i18n(getLocalizer().getBundle(bundleName), key);
    }

    public String getVerticalizedStringFSWebBundleKey(String key)
    {
        return getVerticalizedString(key, FS_BUNDLE);
    }

    public Map<String, String> getVerticalizedStringMap()
    {
        return m_verticalizedStrings;
    }

    // ------------------------------------------------------------------ startup loads

    private void loadLicensesAndConfig()
    {
        ServerRequest request = newGetRequest("GET_LICENSES_AND_CONFIG");
        // On failure every flag keeps its default false and the chunk size stays 100.
        if (!runRequest(request, null))
        {
            return;
        }
        // isTrue accepts only a Boolean TRUE; a missing key or a value of any other type, such as
        // a String, reads as false.
        m_hasOpsLicense = isTrue(request.getResponseParam("HAS_OPS_LICENSE"));
        m_hasPoolerLicense = isTrue(request.getResponseParam("HAS_POOLER_LICENSE"));
        m_hasMonthlyLicense = isTrue(request.getResponseParam("HAS_MONTHLY_LICENSE"));
        m_hasELearningLicense = isTrue(request.getResponseParam("LEARNING_LICENSE"));
        m_hasCoachingLicense = isTrue(request.getResponseParam("COACHIN_LICENSE"));
        m_hasOutboundLicense = isTrue(request.getResponseParam("HAS_OUTBOUND_LICENSE"));
        m_hasRESLicense = isTrue(request.getResponseParam("HAS_RFS_LICENSE"));
        m_isInWhatIfMode = isTrue(request.getResponseParam("IS_WHATIFMODE"));
        m_isExportAbsenceType = isTrue(request.getResponseParam("IS_EXPORTABSENCETYPE"));
        m_isEmployeeFilterDisabled = isTrue(request.getResponseParam("EMPLOYEEFILTER_DISABLE"));
        m_isSimplifiedCalendar = isTrue(request.getResponseParam("IS_SIMPLIFIEDCALENDAR"));
        Object chunkSize = request.getResponseParam("EMPLOYEE_CHUNK_SIZE");
        // Only an Integer replaces the default size; other number types are ignored.
        if (chunkSize instanceof Integer)
        {
            m_employeeChunkSize = ((Integer) chunkSize).intValue();
        }
    }

    private static boolean isTrue(Object value)
    {
        return value instanceof Boolean && ((Boolean) value).booleanValue();
    }

    private void loadVerticalizedStrings()
    {
        ServerRequest request = newGetRequest("GET_VERTICALIZED_STRING");
        if (runRequest(request, null))
        {
            Map strings = (Map) request.getResponseParam("VERTICALIZED_STRINGS");
            if (strings != null)
            {
                // Copied into a new map; a failed request or a missing map keeps the previous
                // strings.
                m_verticalizedStrings = new HashMap<String, String>(strings);
            }
        }
    }

    private void loadCampaigns()
    {
        ServerRequest request = newGetRequest("GET_CAMPAIGNS");
        if (runRequest(request, "FS_CAL_MSG_GETTING_CAMPAIGNS"))
        {
            Collection<Campaign> campaigns = (Collection<Campaign>) request.getResponseParam("CAMPAIGNS");
            // Built into a new map and swapped in at the end; a failed request keeps the old list,
            // and a null collection gives an empty one.
            Map<ID, Campaign> map = new LinkedHashMap<ID, Campaign>();
            if (campaigns != null)
            {
                for (Campaign campaign : campaigns)
                {
                    map.put(campaign.getID(), campaign);
                }
            }
            m_campaigns = map;
        }
    }

    private void loadFullScreenState()
    {
        ServerRequest request = newGetRequest("GET_SCREEN_TOGGLE_STATE");
        if (runRequest(request, null))
        {
            // Both the starting and the current full-screen flag take the state stored on the
            // server.
            m_isStartingAsFullScreenCalendar = isTrue(request.getResponseParam("APPLET_DATA"));
            m_isFullScreenCalendar = m_isStartingAsFullScreenCalendar;
        }
    }

    SchedulingPeriod bkGetSchedulingPeriod(ID spID)
    {
        // Null on failure, which callers treat as no period.
        ServerRequest request = newGetRequest("GET_CAMPAIGN_SCHEDULEPERIOD");
        request.addRequestParam("CAMPAIGN_SCHEDULINGPERIOD_ID", spID);
        if (!runRequest(request, "FS_CAL_MSG_GETTING_SCHEDULING_PERIOD"))
        {
            return null;
        }
        return (SchedulingPeriod) request.getResponseParam("CAMPAIGN_SCHEDULINGPERIOD");
    }

    // ------------------------------------------------------------------ viewing period

    /**
     * Shows the given scheduling period: its campaign, days, employees and the maps that depend
     * on the period are loaded again.
     */
    public void setup(SchedulingPeriod schedulingPeriod, LocalDate listStartDate, boolean resetDayIndex, boolean isLoadEmployees)
    {
        m_schedulingPeriod = schedulingPeriod;
        // The campaign comes from the cached list; a miss reloads the whole list once through
        // bkGetCampaign and may still give null.
        m_campaign = getCampaign(schedulingPeriod.getCampaignID());
        if (m_campaign == null)
        {
            m_campaign = bkGetCampaign(schedulingPeriod.getCampaignID());
        }
        // The parent ID from the period; loadSPData may replace it with the handler's value.
        m_parentSPID = schedulingPeriod.getParentSPID();
        // setupPeriod must follow the campaign assignment: the day pairs use the campaign's zone,
        // week start and day boundary, and loadSPData then sends the new viewing dates.
        setupPeriod(schedulingPeriod.getStartTime(), schedulingPeriod.getEndTime(), listStartDate, resetDayIndex);
        loadSPData();
        // Loads the queue data of the new period; the media grouping and the combo flag are reset
        // right after so both are rebuilt from it.
        m_loader.loadQueueActivityMap(schedulingPeriod);
        m_mediaToQueueMap = null;
        m_isQueueComboPopulated = false;
        // Skill maps are emptied here and reloaded lazily by their getters when the period is
        // skill-based.
        clearWorkResourceSkills();
        // True only rebuilds the page from the sorter's list; it requests no employees.
        if (isLoadEmployees)
        {
            setupEmployeeList_Pure();
        }
    }

    /**
     * Shows a period that belongs to no campaign (organization mode).
     */
    public void setup(Date startDate, Date endDate, LocalDate listStartDate, boolean resetDayIndex, boolean isLoadEmployees)
    {
        // Organization mode: clearing the campaign makes every zone, week start and day boundary
        // getter fall back to the user's values, and the period lists are emptied.
        m_schedulingPeriod = null;
        m_campaign = null;
        m_parentSPID = null;
        m_childSPIDs = new ArrayList<ID>();
        m_spEmployees = new ArrayList<ID>();
        setupPeriod(startDate, endDate, listStartDate, resetDayIndex);
        // Null asks the loader for queue data without a scheduling period.
        m_loader.loadQueueActivityMap(null);
        m_mediaToQueueMap = null;
        m_isQueueComboPopulated = false;
        clearWorkResourceSkills();
        if (isLoadEmployees)
        {
            setupEmployeeList_Pure();
        }
    }

    private void setupPeriod(Date startDate, Date endDate, LocalDate listStartDate, boolean resetDayIndex)
    {
        m_viewingStartDate = startDate;
        m_viewingEndDate = endDate;
        m_listStartDate = listStartDate;
        m_lookbackStartDate = null;
        m_lookbackEndDate = null;
        m_datePairsForCampaign = TempUtils.createDatePairsList(startDate, endDate, getCampaignOrCurrentTimeZone(), true,
                                                               getCampaignStartWeekDay(), getCampaignDayBoundaryOffset());
        m_weekPairsForCampaign = groupIntoWeeks(m_datePairsForCampaign);
        // The day index survives a change only if it still points at a day; e.g. index 9 in a new
        // seven-day period resets to 0, together with both fish-eye indexes.
        if (resetDayIndex || m_viewingDayIndex >= m_datePairsForCampaign.size())
        {
            m_viewingDayIndex = 0;
            m_fishEyeDayIndex = 0;
            m_previousFishEyeDayIndex = 0;
        }
        // A new empty map rather than clear(): getEventAttributes treats an empty map as unloaded
        // and fetches activities for the new dates on first use.
        m_eventAttributes = new HashMap<ID, Activity>();
        // Cached events and weekly hours of the old period are dropped before anything of the new
        // period is read.
        m_eventModel.clearEventCache();
        m_personCache.clearWeeklyHours(null, null);
    }

    /** Requests the employees and the parent or child periods of the scheduling period. */
    private void loadSPData()
    {
        // Needs m_schedulingPeriod, the campaign and the viewing dates set; setup sets all three
        // before calling this.
        ServerRequest request = newGetRequest("SP_DATA");
        request.addRequestParam("START_DATE", m_viewingStartDate);
        request.addRequestParam("END_DATE", m_viewingEndDate);
        request.addRequestParam("CAMPAIGN_ID", getCampaignID());
        request.addRequestParam("CAMPAIGN_SCHEDULINGPERIOD_ID", m_schedulingPeriod.getID());
        if (runRequest(request, "FS_CAL_MSG_GETTING_EMPLOYEES"))
        {
            Collection<ID> ids = (Collection<ID>) request.getResponseParam("EMPLOYEE_IDS");
            // Copied into new lists; when the request fails, the lists of the previous period
            // stay.
            m_spEmployees = ids == null ? new ArrayList<ID>() : new ArrayList<ID>(ids);
            Collection<ID> childIDs = (Collection<ID>) request.getResponseParam("CHILD_SPIDS");
            m_childSPIDs = childIDs == null ? new ArrayList<ID>() : new ArrayList<ID>(childIDs);
            ID parentID = (ID) request.getResponseParam("PARENT_SPID");
            // A null parent in the response keeps the parent ID taken from the period.
            if (parentID != null)
            {
                m_parentSPID = parentID;
            }
        }
    }

    private Campaign bkGetCampaign(ID campaignID)
    {
        // Reloads the full list, so m_campaigns also picks up any other campaign the server now
        // returns.
        loadCampaigns();
        return m_campaigns.get(campaignID);
    }

    /**
     * Groups the day pairs into weeks; a week begins at the first day and at every day that
     * falls on the campaign's first day of the week.
     */
    private List<Pair<Date, Date>> groupIntoWeeks(List<Pair<Date, Date>> days)
    {
        List<Pair<Date, Date>> weeks = new ArrayList<Pair<Date, Date>>();
        // Uses the same zone and week start as the day pairs, so a day's weekday is read the way
        // the pairs were built.
        Calendar calendar = Calendar.getInstance(getCampaignOrCurrentTimeZone());
        int weekStartDay = getCampaignStartWeekDay();
        Date weekStart = null;
        Date weekEnd = null;
        for (Pair<Date, Date> day : days)
        {
            calendar.setTime(day.getFirst());
            boolean isFirstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) == weekStartDay;
            // A week closes when a day on the first weekday begins; e.g. Thursday to the next
            // Wednesday with Monday first gives Thursday–Sunday and Monday–Wednesday.
            if (weekStart != null && isFirstDayOfWeek)
            {
                weeks.add(new Pair<Date, Date>(weekStart, weekEnd));
                weekStart = null;
            }
            if (weekStart == null)
            {
                weekStart = day.getFirst();
            }
            // Each week ends where its last day ends, so weeks are half-open like the days.
            weekEnd = day.getSecond();
        }
        // Closes the last, possibly short, week; an empty day list gives no weeks.
        if (weekStart != null)
        {
            weeks.add(new Pair<Date, Date>(weekStart, weekEnd));
        }
        return weeks;
    }

    /** The week (start inclusive, end exclusive) that contains the date. */
    private Pair<Date, Date> getWeekContaining(Date date, TimeZone timeZone, int weekStartDay, int dayBoundaryOffset)
    {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTime(date);
        // Local midnight of the date, then moved forward by the day boundary offset in minutes.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MINUTE, dayBoundaryOffset);
        // If the shifted boundary lies after the date, the date belongs to the previous business
        // day; e.g. offset 360 and 03:00 gives 06:00 of the day before.
        if (calendar.getTime().after(date))
        {
            calendar.add(Calendar.DAY_OF_YEAR, -1);
        }
        // Walks back at most six days to the first weekday; the start keeps the boundary time of
        // day.
        while (calendar.get(Calendar.DAY_OF_WEEK) != weekStartDay)
        {
            calendar.add(Calendar.DAY_OF_YEAR, -1);
        }
        Date start = calendar.getTime();
        // Adds seven calendar days, not a fixed millisecond count, so a week across a daylight
        // saving change still ends at the same local time.
        calendar.add(Calendar.DAY_OF_YEAR, 7);
        return new Pair<Date, Date>(start, calendar.getTime());
    }

    public Date getViewingStartDate()
    {
        return m_viewingStartDate;
    }

    public Date getViewingEndDate()
    {
        return m_viewingEndDate;
    }

    public LocalDate getListStartDate()
    {
        return m_listStartDate;
    }

    public SchedulingPeriod getSchedulingPeriod()
    {
        return m_schedulingPeriod;
    }

    /** The scheduling period with the given ID, asked from the server. */
    public SchedulingPeriod getSchedulingPeriod(ID spID)
    {
        // The current period is answered without a request; any other ID asks the server on every
        // call and gives null on failure.
        if (m_schedulingPeriod != null && m_schedulingPeriod.getID().equals(spID))
        {
            return m_schedulingPeriod;
        }
        return bkGetSchedulingPeriod(spID);
    }

    public Date getSchedulingPeriodStartDate()
    {
        // In organization mode the period dates fall back to the viewing range.
        return m_schedulingPeriod != null ? m_schedulingPeriod.getStartTime() : m_viewingStartDate;
    }

    public Date getSchedulingPeriodEndDate()
    {
        return m_schedulingPeriod != null ? m_schedulingPeriod.getEndTime() : m_viewingEndDate;
    }

    public ID getParentSPID()
    {
        return m_parentSPID;
    }

    public Collection<ID> getChildSPIDs()
    {
        return m_childSPIDs;
    }

    public Campaign getCampaign()
    {
        return m_campaign;
    }

    public Campaign getCampaign(ID campaignID)
    {
        // A null ID gives null without touching the map.
        return campaignID == null ? null : m_campaigns.get(campaignID);
    }

    public Collection<Campaign> getCampaigns()
    {
        // A copy, so callers cannot change the cached map through it.
        return new ArrayList<Campaign>(m_campaigns.values());
    }

    public ID getCampaignID()
    {
        return m_campaign == null ? null : m_campaign.getID();
    }

    /** True without a campaign: the calendar then shows the employees of organizations. */
    public boolean isInOrgMode()
    {
        return m_campaign == null;
    }

    public boolean isMonthlyCampaign()
    {
        return m_campaign != null && m_campaign.isMonthly();
    }

    public boolean isDistributedParentCampaign()
    {
        return m_campaign != null && m_campaign.getIsDistributed();
    }

    public boolean isSkilledSP()
    {
        return m_schedulingPeriod != null && m_schedulingPeriod.getSkillBased();
    }

    public boolean isComplexSP()
    {
        // Complex means skill-based with more than one queue-media pair among the forecast
        // ribbons.
        return isSkilledSP() && getAllQueueMediaPairs().size() > 1;
    }

    public TimeZone getCurrentTimeZone()
    {
        // The campaign's zone is used only when the toggle is off the user zone and a campaign
        // exists.
        if (!m_isUserTimeZone && m_campaign != null)
        {
            return m_campaign.getTimeZone();
        }
        return m_formManager.getTimeZone();
    }

    public TimeZone getCampaignOrCurrentTimeZone()
    {
        // Unlike getCurrentTimeZone this ignores the toggle, so day and week arithmetic always
        // uses the campaign's zone when there is one.
        return m_campaign != null ? m_campaign.getTimeZone() : getCurrentTimeZone();
    }

    public boolean isUserTimeZone()
    {
        return m_isUserTimeZone;
    }

    /** Switches between the user's and the campaign's time zone, also on the server. */
    public void toggleTimeZone()
    {
        ServerRequest request = newGetRequest("TOGGLE_TIMEZONE_OVERRIDE");
        // The local flag flips only after the server accepted the switch; then TempUtils' default
        // zone and the applet's zone label follow.
        if (runRequest(request, null))
        {
            m_isUserTimeZone = !m_isUserTimeZone;
            TempUtils.setDefaultTimeZone(getCurrentTimeZone());
            if (m_applet != null)
            {
                m_applet.updateTimeZoneString();
            }
        }
    }

    public int getCampaignStartWeekDay()
    {
        // A Calendar weekday constant; without a campaign the locale's first day of the week in
        // the current zone.
        return m_campaign != null ? m_campaign.getWeekStart() : Calendar.getInstance(getCurrentTimeZone()).getFirstDayOfWeek();
    }

    public int getCampaignDayBoundaryOffset()
    {
        // Passed as minutes to getWeekContaining; 0 without a campaign.
        return m_campaign != null ? m_campaign.getDayBoundaryOffset() : 0;
    }

    public List<Pair<Date, Date>> getDatePairsForCampaign()
    {
        return m_datePairsForCampaign;
    }

    public List<Pair<Date, Date>> getWeekPairsForCampaign()
    {
        return m_weekPairsForCampaign;
    }

    /** Index of the day that contains the date, or -1 outside the viewing period. */
    public int getDayIndex(Date date)
    {
        // Linear search over half-open days: a date equal to a day's end belongs to the next day,
        // and the period end itself gives -1.
        for (int i = 0; i < m_datePairsForCampaign.size(); i++)
        {
            Pair<Date, Date> day = m_datePairsForCampaign.get(i);
            if (!date.before(day.getFirst()) && date.before(day.getSecond()))
            {
                return i;
            }
        }
        return -1;
    }

    /** Like {@link #getDayIndex(Date)} but a date outside the period gives the nearest day. */
    public int getCampaignDayOffsetForDate(Date date)
    {
        int index = getDayIndex(date);
        // With an empty day list the result is 0, as the max turns -1 into 0.
        if (index >= 0 || m_datePairsForCampaign.isEmpty())
        {
            return Math.max(index, 0);
        }
        // Before the first day clamps to 0, after the last to the last index; e.g. any date after
        // a seven-day period gives 6.
        return date.before(m_datePairsForCampaign.get(0).getFirst()) ? 0 : m_datePairsForCampaign.size() - 1;
    }

    public int getViewingDayIndex()
    {
        return m_viewingDayIndex;
    }

    public void setViewingDayIndex(int dayIndex)
    {
        // Clamped to the day range; e.g. 10 in a seven-day period gives 6, and an empty list gives
        // 0 because the upper bound becomes -1.
        m_viewingDayIndex = Math.max(0, Math.min(dayIndex, m_datePairsForCampaign.size() - 1));
    }

    /** The day the day-based views show: the fish-eye day in fish-eye view, else the viewing day. */
    public int getCurrentDayIndex()
    {
        return m_isFishEyeView ? m_fishEyeDayIndex : m_viewingDayIndex;
    }

    public int getWeekIndex()
    {
        return getWeekIndex(m_viewingDayIndex);
    }

    /** Index of the week that contains the given day. */
    public int getWeekIndex(int dayIndex)
    {
        // Out-of-range days and days found in no week give week 0 rather than an error.
        if (dayIndex < 0 || dayIndex >= m_datePairsForCampaign.size())
        {
            return 0;
        }
        Date dayStart = m_datePairsForCampaign.get(dayIndex).getFirst();
        for (int i = 0; i < m_weekPairsForCampaign.size(); i++)
        {
            Pair<Date, Date> week = m_weekPairsForCampaign.get(i);
            // Matched by the day's start, so with half-open weeks each day falls into exactly one
            // week.
            if (!dayStart.before(week.getFirst()) && dayStart.before(week.getSecond()))
            {
                return i;
            }
        }
        return 0;
    }

    /** The week that contains the viewing day. */
    public Pair<Date, Date> getWeekPairForCampaign()
    {
        // Without weeks the whole viewing range stands in for the week.
        if (m_weekPairsForCampaign.isEmpty())
        {
            return new Pair<Date, Date>(m_viewingStartDate, m_viewingEndDate);
        }
        return m_weekPairsForCampaign.get(getWeekIndex());
    }

    /** The week of the viewing period that contains the date, or the week around it. */
    public Pair<Date, Date> getWeekPairForCampaign(Date date)
    {
        for (Pair<Date, Date> week : m_weekPairsForCampaign)
        {
            if (!date.before(week.getFirst()) && date.before(week.getSecond()))
            {
                return week;
            }
        }
        // A date outside the period gets a computed seven-day week with the campaign's week start
        // and day boundary.
        return getWeekContaining(date, getCampaignOrCurrentTimeZone(), getCampaignStartWeekDay(), getCampaignDayBoundaryOffset());
    }

    public int getViewingWeekStartIndex()
    {
        // Day index of the current week's first day; -1 is clamped to 0.
        int index = getDayIndex(getWeekPairForCampaign().getFirst());
        return Math.max(index, 0);
    }

    public int getViewingWeekEndIndex()
    {
        // e.g. a week starting at day 4 that has three days in the period ends at day 6.
        return getViewingWeekStartIndex() + getViewingDaysInCurrentWeek() - 1;
    }

    public int getViewingDaysInCurrentWeek()
    {
        Pair<Date, Date> week = getWeekPairForCampaign();
        // Counts the period's days whose start lies inside the current week.
        int days = 0;
        for (Pair<Date, Date> day : m_datePairsForCampaign)
        {
            if (!day.getFirst().before(week.getFirst()) && day.getFirst().before(week.getSecond()))
            {
                days++;
            }
        }
        return days;
    }

    public boolean isMultiWeekSP()
    {
        return m_weekPairsForCampaign.size() > 1;
    }

    /** True when the week being viewed has fewer than seven days of the period. */
    public boolean isPartialWeek()
    {
        // Also true for the short first or last week; e.g. a period starting on Thursday with
        // Monday first has a four-day first week.
        return getViewingDaysInCurrentWeek() < 7;
    }

    /**
     * Widens a partial week to seven days: a week cut at the period start keeps its end, any
     * other keeps its start.
     */
    public Pair<Date, Date> getFullWeekFromPartialWeek(Pair<Date, Date> partialWeek)
    {
        Calendar calendar = Calendar.getInstance(getCampaignOrCurrentTimeZone());
        // Only the first week of a multi-week period widens backwards from its end; a one-week
        // period and every later week widen forwards from their start.
        if (!m_weekPairsForCampaign.isEmpty() && partialWeek.getFirst().equals(m_weekPairsForCampaign.get(0).getFirst())
            && m_weekPairsForCampaign.size() > 1)
        {
            calendar.setTime(partialWeek.getSecond());
            // e.g. a first week from Thursday 00:00 to Monday 00:00 becomes the previous Monday to
            // that Monday.
            calendar.add(Calendar.DAY_OF_YEAR, -7);
            return new Pair<Date, Date>(calendar.getTime(), partialWeek.getSecond());
        }
        calendar.setTime(partialWeek.getFirst());
        calendar.add(Calendar.DAY_OF_YEAR, 7);
        return new Pair<Date, Date>(partialWeek.getFirst(), calendar.getTime());
    }

    /** The period the grid shows: one day in fish-eye view, the current week otherwise. */
    public Pair<Date, Date> getViewablePeriod()
    {
        // The range check guards a fish-eye index set without clamping; an out-of-range index
        // falls back to the week or the whole period.
        if (m_isFishEyeView && !m_isFishEyeZoomedOut && m_fishEyeDayIndex < m_datePairsForCampaign.size())
        {
            return m_datePairsForCampaign.get(m_fishEyeDayIndex);
        }
        if (isMultiWeekSP())
        {
            return getWeekPairForCampaign();
        }
        return new Pair<Date, Date>(m_viewingStartDate, m_viewingEndDate);
    }

    public Date getSelectedDayStart(int dayIndex)
    {
        // dayIndex must be a valid index into the day pairs; there is no range check here.
        return m_datePairsForCampaign.get(dayIndex).getFirst();
    }

    /** One minute before the end of the day, so that the end lies inside the day. */
    public Date getSelectedDayEnd(int dayIndex)
    {
        return TempUtils.subtractOneMinute(m_datePairsForCampaign.get(dayIndex).getSecond());
    }

    /** Number of 15 minute columns of the day. */
    public int getDailyColumnCount(int dayIndex)
    {
        Pair<Date, Date> day = m_datePairsForCampaign.get(dayIndex);
        // Rounds up so a partial quarter hour still gets a column: a 24-hour day gives 96, a
        // 23-hour day 92, a 25-hour day 100.
        return (int) Math.ceil((day.getSecond().getTime() - day.getFirst().getTime()) / (double) MILLIS_PER_COLUMN);
    }

    public int getMaxDailyColumnCount()
    {
        // 0 when the period has no days.
        int max = 0;
        for (int i = 0; i < m_datePairsForCampaign.size(); i++)
        {
            max = Math.max(max, getDailyColumnCount(i));
        }
        return max;
    }

    /**
     * Columns of the statistics table: the 15 minute columns of the current day in day view (-1),
     * one column per day of the week in week view (-2), one per day of the period otherwise.
     */
    public int getColumnCount(int viewMode)
    {
        // No days gives 0 columns in every mode.
        if (m_datePairsForCampaign.isEmpty())
        {
            return 0;
        }
        if (viewMode == -1)
        {
            return getDailyColumnCount(getCurrentDayIndex());
        }
        if (viewMode == -2)
        {
            return getViewingDaysInCurrentWeek();
        }
        return m_datePairsForCampaign.size();
    }

    /** The 15 minute column of the date, counted from the start date. */
    public int getColumnOffsetForDate(Date date, Date startDate, Date endDate)
    {
        // The date is capped at endDate before the difference; e.g. start 00:00 and date 02:40
        // give 9600000 ms, which truncates to column 10.
        long millis = Math.min(date.getTime(), endDate.getTime()) - startDate.getTime();
        return (int) (millis / MILLIS_PER_COLUMN);
    }

    /**
     * First and last 15 minute column of the day that the event covers, or null if it does not
     * fall in the day.
     */
    public int[] getColumnOffsetsForEvent(SimpleEvent event, Date dayStart, Date dayEnd)
    {
        // dayEnd is taken as inclusive, as getSelectedDayEnd returns it; adding the minute back
        // gives the exclusive end.
        Date dayEndExclusive = TempUtils.addOneMinute(dayEnd);
        // Events that only touch the day at either edge give null.
        if (!event.getStartTime().before(dayEndExclusive) || !event.getEndTime().after(dayStart))
        {
            return null;
        }
        long start = Math.max(event.getStartTime().getTime(), dayStart.getTime()) - dayStart.getTime();
        long end = Math.min(event.getEndTime().getTime(), dayEndExclusive.getTime()) - dayStart.getTime();
        int startCol = (int) (start / MILLIS_PER_COLUMN);
        // end - 1 keeps an event ending on a column border out of the next column; e.g.
        // 08:00–09:30 on a day starting 00:00 gives columns 32 to 37.
        int endCol = (int) ((end - 1) / MILLIS_PER_COLUMN);
        return new int[] {startCol, endCol};
    }

    /** The 15 minute interval of the given column, counted from the start date. */
    public TimeRange getDatesForColumnOffset(int column, Date startDate)
    {
        // column times a long constant is computed in long; e.g. column 10 covers start plus 150
        // to 165 minutes.
        Date start = new Date(startDate.getTime() + column * MILLIS_PER_COLUMN);
        return new TimeRange(start, new Date(start.getTime() + MILLIS_PER_COLUMN));
    }

    public Date getLookbackStartDate()
    {
        return m_lookbackStartDate;
    }

    public Date getLookbackEndDate()
    {
        return m_lookbackEndDate;
    }

    /** Sets the lookback range to the given interval when none is set yet. */
    public void setLookbackDatesIfNull(Date startDate, Date endDate)
    {
        // Once both ends are set they stay until setupPeriod clears them; later calls with wider
        // ranges do not extend them.
        if (m_lookbackStartDate == null || m_lookbackEndDate == null)
        {
            // The range is widened to cover the viewing period as well, then padded by seven days;
            // e.g. viewing day 0 to 7 and a request for day 3 to 10 give day -7 to day 17.
            Date start = m_viewingStartDate != null && m_viewingStartDate.before(startDate) ? m_viewingStartDate : startDate;
            Date end = m_viewingEndDate != null && m_viewingEndDate.after(endDate) ? m_viewingEndDate : endDate;
            m_lookbackStartDate = new Date(start.getTime() - 7 * MILLIS_PER_DAY);
            m_lookbackEndDate = new Date(end.getTime() + 7 * MILLIS_PER_DAY);
        }
    }

    public boolean isIntervalWithinLookbackDates(Date startDate, Date endDate)
    {
        // False while unset; both bounds are inclusive.
        return m_lookbackStartDate != null && m_lookbackEndDate != null
               && !startDate.before(m_lookbackStartDate) && !endDate.after(m_lookbackEndDate);
    }

    // fish-eye view

    public boolean isFishEyeView()
    {
        return m_isFishEyeView;
    }

    public void setFishEyeViewFlag(boolean isFishEyeView)
    {
        m_isFishEyeView = isFishEyeView;
    }

    public boolean isFishEyeZoomedOut()
    {
        return m_isFishEyeZoomedOut;
    }

    public void setFishEyeZoomedOut(boolean zoomedOut)
    {
        m_isFishEyeZoomedOut = zoomedOut;
    }

    public int getFishEyeDayIndex()
    {
        return m_fishEyeDayIndex;
    }

    public int getPreviousFishEyeDayIndex()
    {
        return m_previousFishEyeDayIndex;
    }

    /**
     * Sets the fish-eye day; with isKeepPrevious the day shown before is remembered for the
     * scroll position.
     */
    public void setFishEyeDayIndex(int dayIndex, boolean isKeepPrevious)
    {
        // Not clamped here; getViewablePeriod checks the range when it reads the index.
        if (isKeepPrevious)
        {
            m_previousFishEyeDayIndex = m_fishEyeDayIndex;
        }
        m_fishEyeDayIndex = dayIndex;
    }

    public int getFishEyeRowHeaderWidth()
    {
        return m_fishEyeRowHeaderWidth;
    }

    public void setFishEyeRowHeaderWidth(int width)
    {
        m_fishEyeRowHeaderWidth = width;
    }

    /** Widens the fish-eye row header to the given width; it never gets narrower here. */
    public void ratchetFishEyeRowHeaderWidth(int width)
    {
        m_fishEyeRowHeaderWidth = Math.max(m_fishEyeRowHeaderWidth, width);
    }

    public String getFishEyeLoadingMessage()
    {
        return getLocalizer().i18n(getFSBundle(), "FS_CAL_MSG_GETTING_EVENTS");
    }

    /**
     * The scheduling periods of a campaign from the one that contains or follows the date on,
     * at most count of them; without a campaign, count consecutive weeks from the date, as
     * pairs of LocalDate.
     */
    public List getCampaignSchedulingPeriods(ID campaignID, LocalDate listStartDate, int count)
    {
        // The element type depends on the branch: LocalDate pairs without a campaign,
        // SchedulingPeriod objects with one.
        if (campaignID == null)
        {
            // Built locally without a request: each week covers seven days with an inclusive end,
            // and the next one starts the day after.
            List<Pair<LocalDate, LocalDate>> weeks = new ArrayList<Pair<LocalDate, LocalDate>>(count);
            LocalDate start = new LocalDate(listStartDate);
            for (int i = 0; i < count; i++)
            {
                LocalDate end = new LocalDate(start);
                end.add(Calendar.DAY_OF_YEAR, 6);
                weeks.add(new Pair<LocalDate, LocalDate>(start, end));
                start = new LocalDate(end);
                start.add(Calendar.DAY_OF_YEAR, 1);
            }
            return weeks;
        }
        // A campaign missing from the cached list is sent as null, and the current zone is used
        // for the date below.
        Campaign campaign = getCampaign(campaignID);
        ServerRequest request = newGetRequest("GET_CAMPAIGN_SCHEDULEPERIODS");
        request.addRequestParam("CAMPAIGN", campaign);
        if (!runRequest(request, "FS_CAL_MSG_GETTING_SCHEDULING_PERIOD"))
        {
            // A failed request gives an empty list.
            return new ArrayList<SchedulingPeriod>();
        }
        List<SchedulingPeriod> all = new ArrayList<SchedulingPeriod>();
        Collection<SchedulingPeriod> periods = (Collection<SchedulingPeriod>) request.getResponseParam("CAMPAIGNS_SCHEDULINGPERIODS");
        if (periods != null)
        {
            all.addAll(periods);
        }
        // Sorted by start so the index arithmetic below picks periods that are neighbours in time.
        Collections.sort(all, (a, b) -> a.getStartTime().compareTo(b.getStartTime()));
        Date date = listStartDate.getTime(campaign == null ? getCurrentTimeZone() : campaign.getTimeZone());
        int first = all.size();
        for (int i = 0; i < all.size(); i++)
        {
            // The first period that ends after the date contains or follows it; if none does,
            // first stays at the list size.
            if (all.get(i).getEndTime().after(date))
            {
                first = i;
                break;
            }
        }
        // Clamped so a full window of count periods fits where possible: e.g. five periods, count
        // 3 and first 3 give periods 2 to 4; with fewer periods than count it starts at 0.
        first = Math.max(0, Math.min(first, all.size() - count));
        return new ArrayList<SchedulingPeriod>(all.subList(first, Math.min(all.size(), first + count)));
    }

    // ------------------------------------------------------------------ employees

    /**
     * Takes the employees chosen in the selection pane as the calendar's employees and sorts and
     * pages them again.
     */
    public void setSelectedIds(List<ID> employeeIDs)
    {
        synchronized (m_employeeLock)
        {
            // The LinkedHashSet drops duplicates and keeps each ID at its first position.
            m_allUnsortedEmployeeIDs = new ArrayList<ID>(new LinkedHashSet<ID>(employeeIDs));
        }
        // Judged on the list as given, before duplicates are removed.
        m_isAgentSelected = !employeeIDs.isEmpty();
        // Names and organizations load first, since isPhantom and the page built later read those
        // caches.
        ensureViewingEmployeeOrgsAndNamesAreLoaded(employeeIDs);
        if (m_employeeFilter != null)
        {
            // The filter result is recomputed for the new employees before sorting.
            applyEmployeeFilter();
        }
        // Sorts again with the current sort type and the day currently shown.
        m_sorter.sort(getSortType(), getCurrentDayIndex());
    }

    /** Builds the current page of employees from the sorted list, without loading anything. */
    public void setupEmployeeList_Pure()
    {
        List<ID> all = getAllEmployeeIDs();
        // e.g. 250 employees, 100 per page and first index 200 give IDs 200 to 249.
        int pageSize = m_numEmployeesToView <= 0 || "All".equals(m_calendarPaginationFilter) ? all.size() : m_numEmployeesToView;
        // A first index past the end, e.g. after filtering shrank the list, restarts at the first
        // page.
        if (m_firstEmployeeToView >= all.size())
        {
            m_firstEmployeeToView = 0;
        }
        int end = Math.min(all.size(), m_firstEmployeeToView + pageSize);
        // Only the swap is locked; the sublist is copied from the fresh list getAllEmployeeIDs
        // returned.
        synchronized (m_employeeLock)
        {
            m_currentViewPageEmployeeIDs = new ArrayList<ID>(all.subList(m_firstEmployeeToView, end));
        }
    }

    /** Takes the given employees as the calendar's employees, in the given order. */
    public void setEmployees(List<ID> employeeIDs)
    {
        synchronized (m_employeeLock)
        {
            // Duplicates are kept here, unlike in setSelectedIds.
            m_allUnsortedEmployeeIDs = new ArrayList<ID>(employeeIDs);
        }
        // All sorted employees are removed from the sorter and the given ones added through
        // addEmployeesUnsorted, then the page is rebuilt.
        m_sorter.removeSortedEmployees(new ArrayList<ID>(m_sorter.getSortedEmployees()));
        m_sorter.addEmployeesUnsorted(new ArrayList<ID>(employeeIDs));
        setupEmployeeList_Pure();
    }

    /**
     * Loads the events of the lookback range of the given employees into the event model, with
     * their names and organizations.
     */
    public void setupEmployeeLookbacks(Collection<ID> employeeIDs, boolean isRefreshingData)
    {
        // Falls back to the viewing range while no lookback range is set.
        Date start = m_lookbackStartDate != null ? m_lookbackStartDate : m_viewingStartDate;
        Date end = m_lookbackEndDate != null ? m_lookbackEndDate : m_viewingEndDate;
        ensureViewingEmployeeOrgsAndNamesAreLoaded(employeeIDs);
        m_eventModel.getUnfilteredEvents(employeeIDs, start, end, isRefreshingData);
    }

    public List<ID> getAllUnsortedEmployeeIDs()
    {
        synchronized (m_employeeLock)
        {
            // Returns a copy taken under the lock.
            return new ArrayList<ID>(m_allUnsortedEmployeeIDs);
        }
    }

    /** The sorted employees that pass the phantom, pooler and employee filters. */
    public List<ID> getAllEmployeeIDs()
    {
        return getAllEmployeeIDs(m_showPhantoms);
    }

    public List<ID> getAllEmployeeIDs(boolean isIncludePhantoms)
    {
        List<ID> result = new ArrayList<ID>();
        // The filtered set counts only while an employee filter is set.
        Collection<ID> filtered = m_employeeFilter == null ? null : m_filteredEmployeeIDs;
        // The order comes from the sorter; this method only drops employees.
        for (ID id : m_sorter.getSortedEmployees())
        {
            if (!isIncludePhantoms && isPhantom(id))
            {
                continue;
            }
            if (!m_isShowPooler && isEmployeePooler(id))
            {
                continue;
            }
            if (filtered != null && !filtered.contains(id))
            {
                continue;
            }
            result.add(id);
        }
        return result;
    }

    /**
     * Result of the current employee filter; set by applyEmployeeFilter and cleared when the
     * filter is removed.
     */
    private Collection<ID> m_filteredEmployeeIDs;

    public List<ID> getCurrentViewPageEmployeeIDs()
    {
        synchronized (m_employeeLock)
        {
            // Returns the list itself, not a copy; this class only ever replaces it, so a list
            // handed out is not changed by later page rebuilds here.
            return m_currentViewPageEmployeeIDs;
        }
    }

    public void removePhantomFromCurrentViewPageEmployeeIDs()
    {
        synchronized (m_employeeLock)
        {
            // Copies, filters and swaps the list so readers never see it half changed.
            List<ID> ids = new ArrayList<ID>(m_currentViewPageEmployeeIDs);
            removePhantomFromList(ids);
            m_currentViewPageEmployeeIDs = ids;
        }
    }

    public void removePhantomFromList(Collection<ID> employeeIDs)
    {
        // Removes through the iterator, so the collection passed in must support removal.
        for (Iterator<ID> it = employeeIDs.iterator(); it.hasNext(); )
        {
            if (isPhantom(it.next()))
            {
                it.remove();
            }
        }
    }

    public Collection<ID> getAllSelectionPaneEmployeeIDs()
    {
        return m_allSelectionPaneEmployeeIDs;
    }

    public void setAllSelectionPaneEmployeeIDs(List<ID> employeeIDs)
    {
        m_allSelectionPaneEmployeeIDs = new ArrayList<ID>(employeeIDs);
    }

    /** All employees available to the scheduling period (empty without one). */
    public List<ID> getSPEmployees()
    {
        return m_spEmployees;
    }

    public boolean hasEmployeeShownInGrid()
    {
        List<ID> ids = getCurrentViewPageEmployeeIDs();
        return ids != null && !ids.isEmpty();
    }

    public boolean isAgentSelected()
    {
        return m_isAgentSelected;
    }

    public void setAgentSelected(boolean isAgentSelected)
    {
        m_isAgentSelected = isAgentSelected;
    }

    public int getFirstEmployeeToView()
    {
        return m_firstEmployeeToView;
    }

    public void setFirstEmployeeToView(int first)
    {
        // A negative first index becomes 0, and the page is rebuilt at once.
        m_firstEmployeeToView = Math.max(0, first);
        setupEmployeeList_Pure();
    }

    public int getNumEmployeesToView()
    {
        return m_numEmployeesToView;
    }

    public void setNumEmployeesToView(Integer numToView)
    {
        // Null becomes 0, which shows every employee.
        m_numEmployeesToView = numToView == null ? 0 : numToView.intValue();
        setupEmployeeList_Pure();
    }

    public void setCalendarPaginationFilter(String filter)
    {
        // Does not rebuild the page; the next setupEmployeeList_Pure reads it.
        m_calendarPaginationFilter = filter;
    }

    public int getEmployeeChunkSize()
    {
        return m_employeeChunkSize;
    }

    public boolean isFirstEmp(ID employeeID)
    {
        // Compared with the whole filtered, sorted list, not with the current page.
        List<ID> all = getAllEmployeeIDs();
        return !all.isEmpty() && all.get(0).equals(employeeID);
    }

    public boolean isLastEmp(ID employeeID)
    {
        List<ID> all = getAllEmployeeIDs();
        return !all.isEmpty() && all.get(all.size() - 1).equals(employeeID);
    }

    /** The employee before or after the given one in the sorted list; the same one at the ends. */
    public ID getPreviousNextAgentID(ID employeeID, boolean isPrevious)
    {
        List<ID> all = getAllEmployeeIDs();
        // e.g. in [A, B, C] the previous of A is A, the next of B is C, and an ID not in the list
        // comes back unchanged.
        int index = all.indexOf(employeeID);
        if (index < 0)
        {
            return employeeID;
        }
        index += isPrevious ? -1 : 1;
        return index < 0 || index >= all.size() ? employeeID : all.get(index);
    }

    /** Reloads the events of the employees on the current page. */
    public void refreshAgents()
    {
        // Only the current page's events and conflicts are reloaded.
        m_eventModel.clearEventCacheForWorkResources(getCurrentViewPageEmployeeIDs());
        m_conflictModel.refreshConflictsForEmployees(getCurrentViewPageEmployeeIDs());
        if (m_calendarAppletPanel != null)
        {
            m_calendarAppletPanel.refreshTablePanes();
        }
    }

    /** Drops every cached event and shows the current page again. */
    public void refreshData()
    {
        // Drops all events and weekly hours and marks ribbons dirty; the page is rebuilt, but the
        // panes are not repainted here.
        m_eventModel.clearEventCache();
        m_personCache.clearWeeklyHours(null, null);
        m_statisticsModel.markCalculatedRibbonsDirty();
        setupEmployeeList_Pure();
    }

    public void refreshGraphicalServiceLevelsTable()
    {
        if (m_calendarAppletPanel != null)
        {
            m_calendarAppletPanel.refreshGraphicalServiceLevelsTable();
        }
    }

    public void updateZoomButtons()
    {
        if (m_calendarAppletPanel != null)
        {
            m_calendarAppletPanel.updateZoomButtons();
        }
    }

    public String getCurrentPreFilter()
    {
        return m_currentPreFilter;
    }

    /** Asks the page to rebuild the employee pre-filter of the work pane. */
    public void updateWorkPanePrefilter()
    {
        ServerRequest request = newGetRequest("GET_ORG_FILTER");
        request.addRequestParam("START_DATE", m_viewingStartDate);
        request.addRequestParam("END_DATE", m_viewingEndDate);
        if (runRequest(request, null))
        {
            // On failure the previous filter stays and the applet is not told.
            m_currentPreFilter = (String) request.getResponseParam("ORG_FILTER");
            if (m_applet != null)
            {
                m_applet.updateWorkPanePrefilter(m_currentPreFilter);
            }
        }
    }

    // names, organizations, person data

    /** Loads names, person data and organizations of the given employees that are not cached. */
    public void ensureViewingEmployeeOrgsAndNamesAreLoaded(Collection<ID> employeeIDs)
    {
        List<ID> missingNames = new ArrayList<ID>();
        List<ID> missingData = new ArrayList<ID>();
        for (ID id : employeeIDs)
        {
            // The two caches are checked apart, so an employee can be missing from only one of
            // them.
            if (!m_employeeNames.containsKey(id))
            {
                missingNames.add(id);
            }
            if (!m_empOrgAssignments.containsKey(id))
            {
                missingData.add(id);
            }
        }
        if (!missingNames.isEmpty())
        {
            loadEmployeeNames(missingNames);
        }
        // Person data and organizations are asked for the viewing range, so they wait until a
        // period is set.
        if (!missingData.isEmpty() && m_viewingStartDate != null)
        {
            loadPersonDataAndOrgAssignments(missingData);
        }
    }

    public void ensureAllEmployeeOrgsAndNamesAreLoaded()
    {
        Set<ID> ids = new LinkedHashSet<ID>(getAllUnsortedEmployeeIDs());
        ids.addAll(m_spEmployees);
        ensureViewingEmployeeOrgsAndNamesAreLoaded(ids);
    }

    private void loadEmployeeNames(Collection<ID> employeeIDs)
    {
        ServerRequest request = newGetRequest("GET_EMPLOYEE_NAMES");
        request.addRequestParam("EMPLOYEE_IDS", new ArrayList<ID>(employeeIDs));
        if (runRequest(request, "FS_CAL_MSG_GETTING_EMPLOYEES"))
        {
            Map<ID, EmployeeName> names = (Map<ID, EmployeeName>) request.getResponseParam("APPLET_DATA");
            if (names != null)
            {
                // Merged into the cache; IDs the server does not answer stay missing and are asked
                // again next time.
                m_employeeNames.putAll(names);
            }
        }
    }

    private void loadPersonDataAndOrgAssignments(Collection<ID> employeeIDs)
    {
        ServerRequest request = newGetRequest("GET_EMP_ORGASSIGNMENTS_AND_PERSONDATA");
        request.addRequestParam("EMPLOYEE_IDS", new ArrayList<ID>(employeeIDs));
        request.addRequestParam("START_DATE", m_viewingStartDate);
        request.addRequestParam("END_DATE", m_viewingEndDate);
        if (!runRequest(request, "FS_CAL_MSG_GETTING_ORGANIZATION"))
        {
            return;
        }
        Collection<PersonData> people = (Collection<PersonData>) request.getResponseParam("EMPLOYEES");
        Map timeBanks = (Map) request.getResponseParam("TIMEBANKS");
        if (people != null)
        {
            for (PersonData person : people)
            {
                // Time banks are keyed by the employee's DB ID, and each person gets its own copy
                // of the list.
                if (timeBanks != null && timeBanks.get(person.getEmployeeDBID()) != null)
                {
                    person.setTimeBanks(new ArrayList((Collection) timeBanks.get(person.getEmployeeDBID())));
                }
                m_personData.put(person.getEmployeeDBID(), person);
            }
        }
        Map<ID, Collection<WorkResourceAssignment>> assignments =
            (Map<ID, Collection<WorkResourceAssignment>>) request.getResponseParam("EMPLOYEE_ORGANIZATION_ASSIGNMENTS");
        // Every requested ID gets an entry, an empty list when the server sent none, so it is not
        // asked for again.
        for (ID id : employeeIDs)
        {
            Collection<WorkResourceAssignment> empAssignments = assignments == null ? null : assignments.get(id);
            m_empOrgAssignments.put(id, empAssignments == null ? new ArrayList<WorkResourceAssignment>() : empAssignments);
        }
    }

    public Map<ID, EmployeeName> getEmployeeNames(Collection employeeIDs, boolean isReload)
    {
        // A reload asks the server for every given name; otherwise only missing names are loaded,
        // with their organizations.
        if (isReload)
        {
            loadEmployeeNames(employeeIDs);
        }
        else
        {
            ensureViewingEmployeeOrgsAndNamesAreLoaded(employeeIDs);
        }
        HashMap<ID, EmployeeName> names = new HashMap<ID, EmployeeName>();
        // Employees without a name are left out of the result rather than mapped to null.
        for (Object id : employeeIDs)
        {
            EmployeeName name = m_employeeNames.get(id);
            if (name != null)
            {
                names.put((ID) id, name);
            }
        }
        return names;
    }

    public EmployeeName getEmployeeNameObject(ID employeeID)
    {
        // A cache miss loads this one name; the result is null when the server has none.
        if (!m_employeeNames.containsKey(employeeID))
        {
            loadEmployeeNames(Collections.singletonList(employeeID));
        }
        return m_employeeNames.get(employeeID);
    }

    /** The display name of the employee, or the localized "unknown" text. */
    public String getEmployeeName(ID employeeID)
    {
        EmployeeName name = getEmployeeNameObject(employeeID);
        return name == null ? EmployeeName.getDisplayUnknown(getLocalizer()) : name.getDisplayName(getLocalizer());
    }

    /** The employee with that display name among the calendar's employees, or null. */
    public ID getEmployeeIDByName(String displayName)
    {
        // The first match wins; each uncached name costs a request, and names are compared as
        // localized display text.
        for (ID id : getAllUnsortedEmployeeIDs())
        {
            if (getEmployeeName(id).equals(displayName))
            {
                return id;
            }
        }
        return null;
    }

    public boolean isPhantom(ID employeeID)
    {
        // Reads only the cache and never sends a request.
        EmployeeName name = m_employeeNames.get(employeeID);
        return name != null && name.isPhantom();
    }

    public boolean hasPhantom(Collection<ID> employeeIDs)
    {
        for (ID id : employeeIDs)
        {
            if (isPhantom(id))
            {
                return true;
            }
        }
        return false;
    }

    public boolean showPhantoms()
    {
        return m_showPhantoms;
    }

    public PersonData getPersonDataByEmpID(ID employeeID)
    {
        // A miss requests data for this one employee and the viewing range.
        if (!m_personData.containsKey(employeeID))
        {
            loadPersonDataAndOrgAssignments(Collections.singletonList(employeeID));
        }
        return m_personData.get(employeeID);
    }

    /** True when the employee's employment ends inside the viewing period. */
    public boolean isEmpTerminatedInthisPeriod(ID employeeID)
    {
        PersonData person = getPersonDataByEmpID(employeeID);
        Date end = person == null ? null : person.getEndDate();
        // Compared with the viewing end only, so an end date before the viewing start also counts;
        // no end date means not terminated.
        return end != null && m_viewingEndDate != null && end.before(m_viewingEndDate);
    }

    /** The organization the employee belongs to during the viewing period. */
    public Organization getEmployeeOrganization(ID employeeID)
    {
        if (!m_empOrgAssignments.containsKey(employeeID))
        {
            loadPersonDataAndOrgAssignments(Collections.singletonList(employeeID));
        }
        Collection<WorkResourceAssignment> assignments = m_empOrgAssignments.get(employeeID);
        if (assignments == null || assignments.isEmpty())
        {
            return null;
        }
        // The helper picks the assignment that applies to the viewing range; no match gives null.
        ID orgID = EmployeeCalendarDataUtil.getEmployeeOrganizationAssignmentForViewingPeriod(assignments, m_viewingStartDate, m_viewingEndDate);
        return orgID == null ? null : getOrganization(orgID);
    }

    public String getEmployeeOrgName(ID employeeID)
    {
        Organization org = getEmployeeOrganization(employeeID);
        return org == null ? "" : org.getName();
    }

    public Organization getOrganization(ID orgID)
    {
        // Only successful lookups are cached; a failed or empty answer is asked again on the next
        // call.
        Organization org = m_organizations.get(orgID);
        if (org == null)
        {
            ServerRequest request = newGetRequest("GET_ORG");
            request.addRequestParam("ORG_ID", orgID);
            if (runRequest(request, "FS_CAL_MSG_GETTING_ORGANIZATION"))
            {
                org = (Organization) request.getResponseParam("ORG");
                if (org != null)
                {
                    m_organizations.put(orgID, org);
                }
            }
        }
        return org;
    }

    public Map<ID, Organization> getOrganizations()
    {
        return m_organizations;
    }

    /** The organization of the user; it is the organization of the user's own employee record. */
    public Organization getUserOrganization()
    {
        // The user's ID is sent as the employee ID with today's date; a null answer is not cached
        // and is asked again.
        if (m_userOrganization == null && m_formManager.getUser() != null)
        {
            ServerRequest request = newGetRequest("GET_EMPLOYEE_ORGANIZATION");
            request.addRequestParam("EMPLOYEE_ID", m_formManager.getUser().getID());
            request.addRequestParam("EFFECTIVE_DATE", new Date());
            if (runRequest(request, null))
            {
                m_userOrganization = (Organization) request.getResponseParam("ORG");
            }
        }
        return m_userOrganization;
    }

    /** The open hours of the employee's organization in the viewing period. */
    public Collection<TimePeriod> getHOOOpenTimePeriodsForEmployee(ID employeeID)
    {
        ServerRequest request = newGetRequest("ORGANIZATIONS_AND_HOOS");
        request.addRequestParam("START_DATE", m_viewingStartDate);
        request.addRequestParam("END_DATE", m_viewingEndDate);
        Organization org = getEmployeeOrganization(employeeID);
        // The organization is looked up first; without one the request is not run at all, and an
        // empty list is returned.
        if (org == null || !runRequest(request, null))
        {
            return new ArrayList<TimePeriod>();
        }
        Map hoos = (Map) request.getResponseParam("ORGANIZATIONHOOS");
        Object hoo = hoos == null ? null : hoos.get(org.getID());
        if (hoo instanceof Collection)
        {
            return (Collection<TimePeriod>) hoo;
        }
        return new ArrayList<TimePeriod>();
    }

    public double getEmployeeProficiency(ID employeeID)
    {
        if (m_employeeProficiencies == null)
        {
            // The map exists before the request, so a failed load is not retried and every
            // employee gets the default.
            m_employeeProficiencies = new HashMap<ID, Double>();
            ServerRequest request = newGetRequest("GET_EMPLOYEE_PROFICIENCY");
            // One request covers all calendar employees, with the viewing start as the date.
            request.addRequestParam("EMPLOYEE_IDS", new ArrayList<ID>(getAllUnsortedEmployeeIDs()));
            request.addRequestParam("START_DATE", m_viewingStartDate);
            if (runRequest(request, null))
            {
                Map proficiencies = (Map) request.getResponseParam("APPLET_DATA");
                if (proficiencies != null)
                {
                    for (Object entry : proficiencies.entrySet())
                    {
                        Map.Entry e = (Map.Entry) entry;
                        if (e.getValue() instanceof Number)
                        {
                            m_employeeProficiencies.put((ID) e.getKey(), ((Number) e.getValue()).doubleValue());
                        }
                    }
                }
            }
        }
        Double value = m_employeeProficiencies.get(employeeID);
        // Employees the server did not send get 10.0.
        return value == null ? 10.0 : value.doubleValue();
    }

    public boolean isEmployeeProficiencyInitialized()
    {
        return m_employeeProficiencies != null;
    }

    public int getEmployeeChatSessions(ID employeeID)
    {
        // 0 until sessions are set and for employees not in the map.
        Integer sessions = m_employeeChatSessions == null ? null : m_employeeChatSessions.get(employeeID);
        return sessions == null ? 0 : sessions.intValue();
    }

    public void setEmployeeChatSessions(Map chatSessions)
    {
        // A null map still marks the sessions as initialized, with an empty map.
        m_employeeChatSessions = chatSessions == null ? new HashMap<ID, Integer>() : new HashMap<ID, Integer>(chatSessions);
    }

    public boolean isEmployeeChatSessionsInitialized()
    {
        return m_employeeChatSessions != null;
    }

    // poolers

    public Collection<ID> getPoolerIDs()
    {
        return m_poolerIDs;
    }

    /** Loads the poolers assigned to the scheduling period's campaign in the viewing period. */
    private void loadPoolers()
    {
        // Emptied first, so without a campaign or a pooler licence nobody counts as a pooler.
        m_poolerIDs = new ArrayList<ID>();
        if (m_campaign == null || !m_hasPoolerLicense)
        {
            return;
        }
        ServerRequest request = newGetRequest("CALENDAR_APPLET_GET_POOLER_IDS");
        request.addRequestParam("CAMPAIGN_ID", getCampaignID());
        request.addRequestParam("START_DATE", m_viewingStartDate);
        request.addRequestParam("END_DATE", m_viewingEndDate);
        if (runRequest(request, null))
        {
            Collection<ID> ids = (Collection<ID>) request.getResponseParam("POOLER_IDS");
            if (ids != null)
            {
                m_poolerIDs = new ArrayList<ID>(ids);
            }
        }
    }

    public boolean isEmployeePooler(ID employeeID)
    {
        // A list lookup, so its cost grows with the number of poolers.
        return m_poolerIDs.contains(employeeID);
    }

    public boolean isShowPooler()
    {
        return m_isShowPooler;
    }

    // employee header columns

    public String[] getEmployeeHeaderCodes()
    {
        return m_employeeHeaderCodes;
    }

    public void setEmployeeHeaderCodes(String[] codes)
    {
        // Null becomes an empty array, so the additional header count is 0.
        m_employeeHeaderCodes = codes == null ? new String[0] : codes;
    }

    public int getAdditionalEmployeeHeaderCount()
    {
        return m_employeeHeaderCodes.length;
    }

    /** The header code shown in the given extra employee column. */
    public String getEmpHeaderName(int column)
    {
        // An index outside the codes gives an empty string.
        return column >= 0 && column < m_employeeHeaderCodes.length ? m_employeeHeaderCodes[column] : "";
    }

    // monthly hours

    public double getMonthlyMinHours(ID employeeID)
    {
        // May request person data; 0 when the employee has none.
        PersonData person = getPersonDataByEmpID(employeeID);
        return person == null ? 0 : person.getMinHours();
    }

    public double getMonthlyMaxHours(ID employeeID)
    {
        PersonData person = getPersonDataByEmpID(employeeID);
        return person == null ? 0 : person.getMaxHours();
    }

    // sorting

    public void sort(int sortType, int dayIndex)
    {
        m_sorter.sort(sortType, dayIndex);
    }

    public void reverseSort(int dayIndex)
    {
        m_sorter.reverseSort(dayIndex);
    }

    public int getSortType()
    {
        // Read straight from the sorter's package-visible fields, as is the direction below.
        return m_sorter.m_currentSortType;
    }

    public int getSortDirection()
    {
        return m_sorter.m_currentSortDir;
    }

    // employee filter

    public boolean isEmployeeFilterSelected()
    {
        // The server configuration can disable the filter even while one is set.
        return m_employeeFilter != null && !m_isEmployeeFilterDisabled;
    }

    public EmployeeFilter getEmployeeFilter()
    {
        return m_employeeFilter;
    }

    public List<String> getEmployeeFilters()
    {
        ServerRequest request = newGetRequest("GET_EMPLOYEE_FILTERS");
        if (runRequest(request, null))
        {
            Collection names = (Collection) request.getResponseParam("APPLET_DATA");
            if (names != null)
            {
                // A copy of the names; a failed request or missing data gives an empty list.
                return new ArrayList<String>(names);
            }
        }
        return new ArrayList<String>();
    }

    /** Sets (or with null clears) the employee filter and shows the employees that pass it. */
    public void setEmployeeFilter(EmployeeFilter filter)
    {
        m_employeeFilter = filter;
        // Without a filter poolers are shown; with one, the filter decides.
        m_isShowPooler = filter == null || filter.isShowPooler();
        if (filter != null)
        {
            // Poolers load before filtering because filterEmployee asks isEmployeePooler.
            loadPoolers();
            applyEmployeeFilter();
        }
        else
        {
            m_filteredEmployeeIDs = null;
        }
        // Always back to the first page, since the filtered list may be shorter than the old
        // position.
        m_firstEmployeeToView = 0;
        setupEmployeeList_Pure();
        if (m_calendarAppletPanel != null)
        {
            m_calendarAppletPanel.refreshTablePanes();
        }
    }

    private void applyEmployeeFilter()
    {
        m_filteredEmployeeIDs = new HashSet<ID>(filterEmployee(m_employeeFilter));
    }

    /**
     * The calendar's employees that are free in the filter's time range: no shift overlaps it,
     * and unless the filter shows them, no unavailability either.
     */
    public Collection<ID> filterEmployee(EmployeeFilter filter)
    {
        List<ID> result = new ArrayList<ID>();
        Collection<ID> employees = getAllUnsortedEmployeeIDs();
        // One event request for all employees over the filter range; availability is then decided
        // locally per employee.
        Map<ID, Collection<Event>> events = m_eventModel.getUnfilteredEvents(employees, filter.getStartDate(), filter.getEndDate());
        for (ID id : employees)
        {
            if (!filter.isShowPooler() && isEmployeePooler(id))
            {
                continue;
            }
            // An employee without events in the map counts as available.
            if (isAvailable(events.get(id), filter.getStartDate(), filter.getEndDate(), filter.isShowUnavailability()))
            {
                result.add(id);
            }
        }
        return result;
    }

    private boolean isAvailable(Collection<Event> events, Date start, Date end, boolean isShowUnavailability)
    {
        if (events == null)
        {
            return true;
        }
        for (Event event : events)
        {
            // Half-open overlap test; e.g. a filter of 09:00–12:00 and a shift of 12:00–18:00 do
            // not overlap, so the shift is skipped.
            if (!event.getStartTime().before(end) || !event.getEndTime().after(start))
            {
                continue;
            }
            // Any overlapping shift makes the employee busy, whatever its activity.
            if (event instanceof ShiftAssignment)
            {
                return false;
            }
            if (!isShowUnavailability && event.getEventType() == Event.EVENT_TYPE_UNAVAILABILITY)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the given employees that the current employee filter lets through; without a filter
     * the list is returned as it is.
     */
    public Collection<ID> filterEmployee(ArrayList employeeIDs)
    {
        if (m_employeeFilter == null)
        {
            return employeeIDs;
        }
        // The whole filter runs again on every call, including its event request.
        Collection<ID> passing = filterEmployee(m_employeeFilter);
        List<ID> result = new ArrayList<ID>();
        for (Object id : employeeIDs)
        {
            // Keeps the order of the given list and drops the rest.
            if (passing.contains(id))
            {
                result.add((ID) id);
            }
        }
        return result;
    }

    public void setIsSuggestEmpAfterCreatingEvent(boolean isSuggest)
    {
        m_isSuggestEmpAfterCreatingEvent = isSuggest;
    }

    // full screen

    public boolean isFullScreenCalendar()
    {
        return m_isFullScreenCalendar;
    }

    public boolean isStartingAsFullScreenCalendar()
    {
        return m_isStartingAsFullScreenCalendar;
    }

    public boolean isSimplifiedCalendar()
    {
        return m_isSimplifiedCalendar;
    }

    // ------------------------------------------------------------------ shifts and activities

    /** Loads every shift once; later calls do nothing. */
    public void makeSureShiftsLoadedInFull()
    {
        if (m_isShiftsLoadedFully)
        {
            return;
        }
        ServerRequest request = newGetRequest("GET_SHIFTS");
        if (runRequest(request, "FS_CAL_MSG_GETTING_SHIFTS"))
        {
            Map<ID, Shift> shifts = (Map<ID, Shift>) request.getResponseParam("APPLET_DATA");
            if (shifts != null)
            {
                // Merged into the existing map, so shifts loaded one by one earlier stay.
                m_shifts.putAll(shifts);
            }
            // Set only on success, so a failed load is tried again on the next call.
            m_isShiftsLoadedFully = true;
        }
    }

    public boolean isShiftsLoadedFully()
    {
        return m_isShiftsLoadedFully;
    }

    public Map<ID, Shift> getShifts()
    {
        return m_shifts;
    }

    public Shift getShift(ID shiftID)
    {
        // A null ID gives null without a request.
        if (shiftID == null)
        {
            return null;
        }
        Shift shift = m_shifts.get(shiftID);
        if (shift == null)
        {
            ServerRequest request = newGetRequest("GET_SHIFT");
            request.addRequestParam("SHIFT_ID", shiftID);
            if (runRequest(request, "FS_CAL_MSG_GETTING_SHIFTS"))
            {
                shift = (Shift) request.getResponseParam("APPLET_DATA");
                if (shift != null)
                {
                    // Only a shift the server returned is cached; a miss asks again on the next
                    // call.
                    m_shifts.put(shiftID, shift);
                }
            }
        }
        return shift;
    }

    public Collection<ID> getAvailableShiftList()
    {
        return m_availableShiftList;
    }

    /**
     * Loads the shifts that can be created in the viewing period, ordered by name, and their
     * overtime extensions: those of the campaign, or without one those of the employees.
     */
    public void bkGetAvailableShiftIDOrderByNames()
    {
        ServerRequest request = newGetRequest("GET_SHIFT_IDS");
        addShiftScopeParams(request);
        if (runRequest(request, "FS_CAL_MSG_GETTING_SHIFTS"))
        {
            Collection<ID> ids = (Collection<ID>) request.getResponseParam("APPLET_DATA");
            // Kept in the order the server sent; a failed request keeps the previous list.
            m_availableShiftList = ids == null ? new ArrayList<ID>() : new ArrayList<ID>(ids);
        }
        // The extension request runs even if the first one failed; each result replaces its field
        // only on success.
        ServerRequest oteRequest = newGetRequest("GET_SHIFTOTEXTENSION");
        addShiftScopeParams(oteRequest);
        if (runRequest(oteRequest, null))
        {
            Map<ID, ShiftOTExtension> extensions = (Map<ID, ShiftOTExtension>) oteRequest.getResponseParam("APPLET_DATA");
            m_shiftOTExtensions = extensions == null ? new HashMap<ID, ShiftOTExtension>() : new HashMap<ID, ShiftOTExtension>(extensions);
        }
    }

    private void addShiftScopeParams(ServerRequest request)
    {
        // The campaign ID is null in organization mode; the employees and viewing dates are sent
        // in both modes.
        request.addRequestParam("CAMPAIGN_ID", getCampaignID());
        request.addRequestParam("EMPLOYEE_IDS", new ArrayList<ID>(getAllUnsortedEmployeeIDs()));
        request.addRequestParam("START_DATE", m_viewingStartDate);
        request.addRequestParam("END_DATE", m_viewingEndDate);
    }

    public Map<ID, ShiftOTExtension> getShiftOTExtensions()
    {
        return m_shiftOTExtensions;
    }

    public ShiftOTExtension getShiftOTExtension(ID oteID)
    {
        return oteID == null ? null : m_shiftOTExtensions.get(oteID);
    }

    /** The time zone of the shift's organization, else the campaign's. */
    public TimeZone getShiftTimeZone(Shift shift)
    {
        // Without a shift, an organization ID or a loadable organization, the campaign's zone, or
        // the current one, is used.
        Organization org = shift == null || shift.getOrganizationID() == null ? null : getOrganization(shift.getOrganizationID());
        return org != null ? org.getTimeZone() : getCampaignOrCurrentTimeZone();
    }

    /** The day boundary of the organization that owns the shift. */
    public int getAssignmentDayBoundaryOffset(Shift shift, ShiftAssignment shiftAssignment)
    {
        Organization org = null;
        // The first employee of the assignment decides; that employee's organization wins over the
        // shift's own.
        if (shiftAssignment != null && !shiftAssignment.getWorkResourceIDs().isEmpty())
        {
            org = getEmployeeOrganization(shiftAssignment.getWorkResourceIDs().iterator().next());
        }
        if (org == null && shift != null && shift.getOrganizationID() != null)
        {
            org = getOrganization(shift.getOrganizationID());
        }
        return org != null ? org.getDayBoundaryOffset() : getCampaignDayBoundaryOffset();
    }

    /** Reasons why shift assignments are customized, by assignment ID, filled while checking them. */
    public Map<ID, String> getCustomizedShiftAssignment()
    {
        return m_customizedShiftAssignment;
    }

    /** The activities of the campaign's organizations (or all of them), loaded once per period. */
    public Map<ID, Activity> getEventAttributes()
    {
        // An empty map counts as not loaded, so the request repeats until activities arrive.
        if (m_eventAttributes.isEmpty())
        {
            HashMap<ID, Activity> attributes = m_loader.bkGetEventAttributes(getCampaignID(), m_viewingStartDate, m_viewingEndDate);
            if (attributes != null)
            {
                m_eventAttributes = attributes;
                // The authorization helper receives the activity map each time it is reloaded.
                if (m_userAuthorizationUtil != null)
                {
                    m_userAuthorizationUtil.setActivities(attributes);
                }
            }
        }
        return m_eventAttributes;
    }

    public Map getAllCalendarEventAttributes()
    {
        return getEventAttributes();
    }

    public Activity getActivity(ID activityID)
    {
        if (activityID == null)
        {
            return null;
        }
        Activity activity = getEventAttributes().get(activityID);
        // An unknown activity is asked for on its own and added to the same map.
        if (activity == null)
        {
            ServerRequest request = newGetRequest("GET_ACTIVITY");
            request.addRequestParam("ACTIVITY_ID", activityID);
            if (runRequest(request, null))
            {
                activity = (Activity) request.getResponseParam("APPLET_DATA");
                if (activity != null)
                {
                    m_eventAttributes.put(activityID, activity);
                }
            }
        }
        return activity;
    }

    private HashMap<ID, Activity> getAttributes(int kind)
    {
        HashMap<ID, Activity> result = new HashMap<ID, Activity>();
        for (Map.Entry<ID, Activity> entry : getEventAttributes().entrySet())
        {
            Activity activity = entry.getValue();
            boolean matches;
            // Kinds 0 to 4 are shift, shift event, calendar event without time off or
            // unavailability, time off, and unavailability for any other value.
            switch (kind)
            {
                case 0:
                    matches = activity.isUsedInShift();
                    break;
                case 1:
                    matches = activity.isUsedInShiftEvent();
                    break;
                case 2:
                    matches = activity.isUsedInCalendarEvent() && !activity.isTimeoff() && !activity.isUnavailability();
                    break;
                case 3:
                    matches = activity.isTimeoff();
                    break;
                default:
                    matches = activity.isUnavailability();
            }
            // Deleted activities are never returned.
            if (matches && !activity.isDeleted())
            {
                result.put(entry.getKey(), activity);
            }
        }
        return result;
    }

    public HashMap<ID, Activity> getShiftAttributes()
    {
        return getAttributes(0);
    }

    public HashMap<ID, Activity> getShiftEventAttributes()
    {
        return getAttributes(1);
    }

    public HashMap<ID, Activity> getCalendarEventAttributes()
    {
        return getAttributes(2);
    }

    public HashMap<ID, Activity> getTimeOffAttributes()
    {
        return getAttributes(3);
    }

    public HashMap<ID, Activity> getUnavailabilityAttributes()
    {
        return getAttributes(4);
    }

    public Map<ID, Collection<ID>> getActivityIdToMediaIdsMap()
    {
        Map<ID, Collection<ID>> result = new HashMap<ID, Collection<ID>>();
        for (Map.Entry<Object, Media> entry : m_activityToMediaMap.entrySet())
        {
            // Non-ID keys and null media are skipped; as map keys are unique, each list holds
            // exactly one media ID.
            if (entry.getKey() instanceof ID && entry.getValue() != null)
            {
                Collection<ID> mediaIDs = result.get(entry.getKey());
                if (mediaIDs == null)
                {
                    mediaIDs = new ArrayList<ID>();
                    result.put((ID) entry.getKey(), mediaIDs);
                }
                mediaIDs.add(entry.getValue().getID());
            }
        }
        return result;
    }

    public boolean isActivityAuthorized(ID activityID)
    {
        if (m_userAuthorizationUtil == null)
        {
            return true;
        }
        // Loading the activities first makes sure the helper has received them.
        getEventAttributes();
        if (m_userAuthorizationUtil.getOrganizationsWhereUserCanViewEmployees() != null)
        {
            // Each call sets the organizations in scope again to those where the user can view
            // employees.
            m_userAuthorizationUtil.setAllOrgsInUserScope(m_userAuthorizationUtil.getOrganizationsWhereUserCanViewEmployees());
        }
        return m_userAuthorizationUtil.isActivityAuthorized(activityID);
    }

    public boolean hasAllActivitiesAuthorized()
    {
        // True when there are no activities at all.
        for (ID activityID : getEventAttributes().keySet())
        {
            if (!isActivityAuthorized(activityID))
            {
                return false;
            }
        }
        return true;
    }

    public boolean hasCalendarEditPrivileges()
    {
        User user = m_formManager.getUser();
        // No user means no edit rights.
        return user != null && user.isAuthorized("FS.MODIFYCALENDAR");
    }

    /** An event of the activity may be created when the user can edit and the activity is allowed. */
    public boolean canCreateEvent(ID activityID)
    {
        return hasCalendarEditPrivileges() && (activityID == null || isActivityAuthorized(activityID));
    }

    /** Events of the given create type may be created when there is an allowed activity for it. */
    public boolean canCreateEvent(int createType)
    {
        if (!hasCalendarEditPrivileges())
        {
            return false;
        }
        Map<ID, Activity> activities;
        // The create types do not match the getAttributes kinds: 2 is time off, 3 unavailability,
        // and any other value calendar events.
        switch (createType)
        {
            case 0:
                activities = getShiftAttributes();
                break;
            case 1:
                activities = getShiftEventAttributes();
                break;
            case 2:
                activities = getTimeOffAttributes();
                break;
            case 3:
                activities = getUnavailabilityAttributes();
                break;
            default:
                activities = getCalendarEventAttributes();
        }
        // One authorized activity of the kind is enough.
        for (ID activityID : activities.keySet())
        {
            if (isActivityAuthorized(activityID))
            {
                return true;
            }
        }
        return false;
    }

    public boolean canPaintToCreate()
    {
        return m_canPaintToCreate;
    }

    public void setCanPaintToCreate(boolean canPaint)
    {
        m_canPaintToCreate = canPaint;
    }

    /** True when the user may edit every event of the employees in the period. */
    public boolean hasPrivilegeTouchAllEvents(Collection<ID> employeeIDs, Date startDate, Date endDate)
    {
        if (!hasCalendarEditPrivileges())
        {
            return false;
        }
        // Events without an activity do not restrict the result.
        Map<ID, Collection<Event>> events = m_eventModel.getUnfilteredEvents(employeeIDs, startDate, endDate);
        for (Collection<Event> empEvents : events.values())
        {
            for (Event event : empEvents)
            {
                if (event.getActivityID() != null && !isActivityAuthorized(event.getActivityID()))
                {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean hasRightToPublish()
    {
        if (m_userAuthorizationUtil == null)
        {
            return false;
        }
        // Campaign mode checks the campaign; organization mode checks every employee's
        // organization assignments, which are loaded first.
        if (!isInOrgMode())
        {
            return m_userAuthorizationUtil.hasRightToPublishInCampaignMode(getCampaignID());
        }
        List<ID> ids = new ArrayList<ID>(getAllUnsortedEmployeeIDs());
        ensureViewingEmployeeOrgsAndNamesAreLoaded(ids);
        return m_userAuthorizationUtil.hasRightToPublishInNoCampaignMode(ids, m_empOrgAssignments, m_viewingStartDate, m_viewingEndDate);
    }

    public boolean hasRightToSetBaseForecast(ID campaignID)
    {
        User user = m_formManager.getUser();
        // Checked against the campaign's scope; no user means no right.
        return user != null && user.isAuthorized("FS.SETBASEFORECAST", new com.obritix.common.datatypes.ScopeID(campaignID, (short) 3));
    }

    public boolean isSecureFieldViewable(ID employeeID, int fieldKey)
    {
        User user = m_formManager.getUser();
        Organization org = getEmployeeOrganization(employeeID);
        // Both a user and the employee's organization are needed, else the field is hidden.
        if (user == null || org == null)
        {
            return false;
        }
        return user.isAuthorizedForSecureField(fieldKey, new com.obritix.common.datatypes.ScopeID(org.getID(), (short) 2),
                                               com.fenlevo.ejb.core.security.PrivilegeKeys.CORE_VIEWSECUREFIELD_ID);
    }

    // overtime extensions of shift assignments

    public boolean isOTGap(ShiftEventAssignment event)
    {
        // A gap is recognised by its activity ID alone.
        return Activity.ACTIVITY_SHIFT_OVERTIME_GAP.equals(event.getActivityID());
    }

    /** An overtime event is an unsaved-kind placeholder child that is not the gap. */
    public boolean isOT(ShiftEventAssignment event)
    {
        return event.getShiftEventID() == null && event.getOverlayPrecedence() == OT_EVENT_PRECEDENCE && !isOTGap(event);
    }

    public boolean isOT(Event event)
    {
        return event instanceof ShiftEventAssignment && isOT((ShiftEventAssignment) event);
    }

    /** True for the placeholders the calendar shows for overtime extensions before they are saved. */
    public boolean isFakeOTEvent(Event event)
    {
        if (!(event instanceof ShiftEventAssignment))
        {
            return false;
        }
        ShiftEventAssignment sea = (ShiftEventAssignment) event;
        // Only unsaved children, those with a null ID, are placeholders.
        return sea.getID() == null && (isOT(sea) || isOTGap(sea));
    }

    public boolean isOTBefore(ShiftAssignment shift, ShiftEventAssignment event)
    {
        // The shift must carry an overtime extension before it, and the event must start at or
        // before the shift start.
        return shift.getOTExtensionBeforeID() != null && isOT(event) && !event.getStartTime().after(shift.getStartTime());
    }

    public boolean isOTAfter(ShiftAssignment shift, ShiftEventAssignment event)
    {
        // The mirror of isOTBefore: an extension after, and the event ending at or after the shift
        // end.
        return shift.getOTExtensionAfterID() != null && isOT(event) && !event.getEndTime().before(shift.getEndTime());
    }

    public boolean isEventNormalOTBeforeEvent(Date shiftStartTime, ShiftEventAssignment event)
    {
        // Unlike isOTBefore there is no extension check; the event must end at or before the given
        // start.
        return isOT(event) && !event.getEndTime().after(shiftStartTime);
    }

    public boolean isEventNormalOTAfterEvent(Date shiftEndTime, ShiftEventAssignment event)
    {
        return isOT(event) && !event.getStartTime().before(shiftEndTime);
    }

    /**
     * Removes the overtime extension before the shift. With isGapOnly only the gap between the
     * overtime and the main shift goes and the overtime moves up to the main shift; otherwise the
     * whole extension goes and the shift starts with its main part again.
     */
    public ShiftAssignment removeOTBefore(ShiftAssignment shift, boolean isGapOnly)
    {
        return removeOT(shift, true, isGapOnly);
    }

    public ShiftAssignment removeOTAfter(ShiftAssignment shift, boolean isGapOnly)
    {
        return removeOT(shift, false, isGapOnly);
    }

    private ShiftAssignment removeOT(ShiftAssignment shift, boolean isBefore, boolean isGapOnly)
    {
        // Gap type 1 is used for the side before the shift and 2 for after; only gaps of that side
        // are removed.
        int gapType = isBefore ? 1 : 2;
        int gapMinutes = TempUtils.getOTExtensionGapDuration(shift, gapType);
        int extension = isBefore ? shift.getExtensionBefore() : shift.getExtensionAfter();
        List<ShiftEventAssignment> toRemove = new ArrayList<ShiftEventAssignment>();
        List<ShiftEventAssignment> otEvents = new ArrayList<ShiftEventAssignment>();
        // Walks a copy of the children; gaps are tested before overtime, so a gap never lands in
        // the overtime list.
        for (ShiftEventAssignment sea : new ArrayList<ShiftEventAssignment>(shift.getChildren()))
        {
            if (isOTGap(sea) && sea.getOverTimeGapType() == gapType)
            {
                toRemove.add(sea);
            }
            else if (isBefore ? isOTBefore(shift, sea) : isOTAfter(shift, sea))
            {
                otEvents.add(sea);
            }
        }
        int removedMinutes;
        if (isGapOnly)
        {
            removedMinutes = gapMinutes;
            for (ShiftEventAssignment sea : otEvents)
            {
                // Only the start time moves, by the gap length: later for an extension before the
                // shift, earlier for one after it.
                sea.setStartTime(new Date(sea.getStartTime().getTime() + (isBefore ? 1 : -1) * gapMinutes * 60000L));
            }
        }
        else
        {
            // e.g. an extension of 60 and a gap of 15 remove 60 minutes in full; gap only removes
            // 15 and leaves an extension of 45.
            removedMinutes = Math.max(extension, gapMinutes);
            toRemove.addAll(otEvents);
            if (isBefore)
            {
                shift.setOTExtensionBeforeID(null);
                shift.setOTExtensionBeforeActivityID(null);
            }
            else
            {
                shift.setOTExtensionAfterID(null);
                shift.setOTExtensionAfterActivityID(null);
            }
        }
        for (ShiftEventAssignment sea : toRemove)
        {
            // Saved children are removed through the shift by ID; unsaved placeholders are taken
            // out of the children list directly.
            if (sea.getID() != null)
            {
                shift.removeShiftEventAssignment(sea.getID());
            }
            else
            {
                shift.getChildren().remove(sea);
            }
        }
        // Only an extension before the shift moves its start; e.g. 07:00 with 60 minutes removed
        // becomes 08:00.
        if (isBefore)
        {
            // The extension never drops below 0.
            shift.setExtensionBefore(Math.max(0, extension - removedMinutes));
            shift.setStartTime(new Date(shift.getStartTime().getTime() + removedMinutes * 60000L));
        }
        else
        {
            shift.setExtensionAfter(Math.max(0, extension - removedMinutes));
        }
        // The duration shrinks by the same minutes on both sides; the shift is changed in place
        // and returned.
        shift.setDuration(shift.getDuration() - removedMinutes);
        return shift;
    }

    // work patterns and background data of conflicts

    private boolean m_isConflictBackgroundLoaded;

    /** Loads the work pattern, rotation and monthly hour assignments and the shift swaps of the employees. */
    private void ensureConflictBackgroundData()
    {
        // The flag is set only after success, so a failed load is tried again by the next getter
        // that needs this data.
        if (m_isConflictBackgroundLoaded)
        {
            return;
        }
        ServerRequest request = newGetRequest("GET_CONFLICT_BACKGROUND_DATA");
        request.addRequestParam("CAMPAIGN_ID", getCampaignID());
        request.addRequestParam("CAMPAIGN_SCHEDULINGPERIOD", m_schedulingPeriod);
        request.addRequestParam("START_DATE", m_viewingStartDate);
        request.addRequestParam("END_DATE", m_viewingEndDate);
        request.addRequestParam("EMPLOYEE_IDS", new ArrayList<ID>(getAllUnsortedEmployeeIDs()));
        request.addRequestParam("IS_LOADING_SHIFT_EVENTS", Boolean.TRUE);
        if (!runRequest(request, "FS_CAL_MSG_GETTING_CONFLICT_CHECKING_BACKGROUND_DATA"))
        {
            return;
        }
        m_isConflictBackgroundLoaded = true;
        Map wpAssignments = (Map) request.getResponseParam("EMPLOYEE_WORKPATTERN_ASSIGNMENTS");
        // Raw maps are copied into new maps; a missing key gives an empty map.
        m_empWorkPatternAssignments = wpAssignments == null ? new HashMap() : new HashMap(wpAssignments);
        Map patterns = (Map) request.getResponseParam("WORKPATTERNS");
        if (patterns != null)
        {
            // Work patterns merge into the cache that getWorkPattern also fills.
            m_workPatterns.putAll(patterns);
        }
        Map rotations = (Map) request.getResponseParam("EMPLOYEE_ROTATION_ASSIGNMENTS");
        m_empRotationAssignments = rotations == null ? new HashMap() : new HashMap(rotations);
        Map monthly = (Map) request.getResponseParam("EMPLOYEE_MONTHLY_MINMAXHOURS_ASSIGNMENTS");
        m_empMonthlyMinMaxHours = monthly == null ? new HashMap() : new HashMap(monthly);
        List swaps = (List) request.getResponseParam("GET_SHIFT_SWAP_INFO");
        m_shiftSwapInfos = swaps == null ? new ArrayList<ShiftSwapCalendarInfo>() : new ArrayList<ShiftSwapCalendarInfo>(swaps);
        Collection shiftEvents = (Collection) request.getResponseParam("SHIFTEVENTS");
        m_shiftEvents = shiftEvents == null ? new ArrayList<ShiftEvent>() : new ArrayList<ShiftEvent>(shiftEvents);
    }

    public Map<ID, Collection<WorkResourceWorkPattern>> getEmpWorkPatternAssignments()
    {
        ensureConflictBackgroundData();
        return m_empWorkPatternAssignments;
    }

    public Map<ID, Collection<WorkResourceRotation>> getEmpRotationAssignments()
    {
        ensureConflictBackgroundData();
        return m_empRotationAssignments;
    }

    public Map<ID, ShiftPattern> getWorkPatterns()
    {
        ensureConflictBackgroundData();
        return m_workPatterns;
    }

    public Collection<ShiftEvent> getShiftEvents()
    {
        ensureConflictBackgroundData();
        return m_shiftEvents;
    }

    public ShiftPattern getWorkPattern(ID workPatternID)
    {
        // A null ID yields null.
        Collection<ShiftPattern> patterns = getWorkPattern(new HashSet<ID>(Collections.singleton(workPatternID)));
        return patterns.isEmpty() ? null : patterns.iterator().next();
    }

    /** The work patterns with the given IDs; those not cached are asked from the server. */
    public Collection<ShiftPattern> getWorkPattern(HashSet workPatternIDs)
    {
        List<ID> missing = new ArrayList<ID>();
        for (Object id : workPatternIDs)
        {
            // Null IDs are skipped, and only uncached patterns go into one request.
            if (id != null && !m_workPatterns.containsKey(id))
            {
                missing.add((ID) id);
            }
        }
        if (!missing.isEmpty())
        {
            ServerRequest request = newGetRequest("GET_WORKPATTERN");
            request.addRequestParam("WORKPATTERN_IDS", missing);
            if (runRequest(request, null))
            {
                Collection<ShiftPattern> patterns = (Collection<ShiftPattern>) request.getResponseParam("COLLECTION_WORKPATTERNS");
                if (patterns != null)
                {
                    for (ShiftPattern pattern : patterns)
                    {
                        m_workPatterns.put(pattern.getID(), pattern);
                    }
                }
            }
        }
        List<ShiftPattern> result = new ArrayList<ShiftPattern>();
        // Follows the set's iteration order; patterns the server did not return are left out.
        for (Object id : workPatternIDs)
        {
            ShiftPattern pattern = id == null ? null : m_workPatterns.get(id);
            if (pattern != null)
            {
                result.add(pattern);
            }
        }
        return result;
    }

    /** The approved shift swaps that concern the given events, by event ID. */
    public Map<ID, ShiftSwapCalendarInfo> getSwapInfoForEvents(Map<ID, Collection<Event>> events)
    {
        ensureConflictBackgroundData();
        Map<ID, ShiftSwapCalendarInfo> result = new HashMap<ID, ShiftSwapCalendarInfo>();
        for (Collection<Event> empEvents : events.values())
        {
            for (Event event : empEvents)
            {
                // Only saved shift assignments are matched.
                if (!(event instanceof ShiftAssignment) || event.getID() == null)
                {
                    continue;
                }
                for (ShiftSwapCalendarInfo info : m_shiftSwapInfos)
                {
                    // Needs the swap's employee on the event and a half-open overlap; a later
                    // matching swap overwrites an earlier one for the same event.
                    if (event.getWorkResourceIDs().contains(info.getEmployeeID())
                        && event.getStartTime().before(info.getEndOfSwapItem()) && event.getEndTime().after(info.getStartOfSwapItem()))
                    {
                        result.put(event.getID(), info);
                    }
                }
            }
        }
        return result;
    }

    public HashMap<ID, TimeBank> getTimeBanks()
    {
        // A null or empty map gets a fresh map filled by the loader; an empty result means the
        // next call loads again.
        if (m_timeBanks == null || m_timeBanks.isEmpty())
        {
            m_timeBanks = new HashMap<ID, TimeBank>();
            m_loader.loadTimeBanks(m_timeBanks);
        }
        return m_timeBanks;
    }

    // ------------------------------------------------------------------ queues and media

    public Map<ID, Collection<ID>> getQueueToActivityMap()
    {
        // The raw cast widens the value type; the stored map itself is returned.
        return (Map) m_queueToActivityMap;
    }

    public void setQueueToActivityMap(Map<ID, ArrayList<ID>> map)
    {
        m_queueToActivityMap = map;
    }

    public Map<ID, Media> getQueueToMediaMap()
    {
        return m_queueToMediaMap;
    }

    public void setQueueToMediaMap(Map<ID, Media> map)
    {
        m_queueToMediaMap = map;
        // The grouping by media is rebuilt lazily from the new map.
        m_mediaToQueueMap = null;
    }

    public void setActivityToMediaMap(Map<Object, Media> map)
    {
        m_activityToMediaMap = map;
    }

    public Map<ID, ID> getQueueToSkillMap()
    {
        return m_queueToSkillMap;
    }

    public void setQueueToSkillMap(Map<ID, ID> map)
    {
        m_queueToSkillMap = map;
    }

    public Map<ID, ServiceGoalsType> getQueueGoalsMap()
    {
        return m_queueGoalsMap;
    }

    public void setQueueGoalsMap(Map map)
    {
        m_queueGoalsMap = map;
    }

    public Map<ID, Collection<ID>> getActivityQueues()
    {
        return m_activityQueues;
    }

    public void setActivityQueues(Map<ID, Collection<ID>> map)
    {
        m_activityQueues = map;
    }

    public Map<ID, Queue> getRelevantQueues()
    {
        return m_relevantQueues;
    }

    public void setRelevantQueues(HashMap<ID, Queue> map)
    {
        m_relevantQueues = map;
        m_mediaToQueueMap = null;
    }

    /** The relevant queues grouped by media, built once per period. */
    public Map<Media, List<Queue>> getMediaToQueueMap()
    {
        if (m_mediaToQueueMap == null)
        {
            // Built by the loader on first use and kept until a setter or clearQueueCache nulls
            // it.
            m_mediaToQueueMap = m_loader.loadMediaToQueues();
        }
        return m_mediaToQueueMap;
    }

    /** The media of the period by media ID. */
    public Map<ID, Media> getMediaMap()
    {
        Map<ID, Media> result = new HashMap<ID, Media>();
        // Several queues can share a media; keyed by media ID, each media appears once.
        for (Media media : m_queueToMediaMap.values())
        {
            if (media != null)
            {
                result.put(media.getID(), media);
            }
        }
        return result;
    }

    public Queue getQueueByID(ID queueID)
    {
        return m_relevantQueues.get(queueID);
    }

    public Queue getQueueByName(String name)
    {
        return getQueueNameToQueueMap().get(name);
    }

    public Map<String, Queue> getQueueNameToQueueMap()
    {
        Map<String, Queue> result = new HashMap<String, Queue>();
        // Built anew on each call; when two queues share a name only one of them is kept.
        for (Queue queue : m_relevantQueues.values())
        {
            result.put(queue.getName(), queue);
        }
        return result;
    }

    public boolean isQueueOfMedia(ID queueID, ID mediaID)
    {
        // False for a null queue or a queue without known media.
        Media media = queueID == null ? null : m_queueToMediaMap.get(queueID);
        return media != null && media.getID().equals(mediaID);
    }

    public void clearQueueCache()
    {
        m_mediaToQueueMap = null;
        m_isQueueComboPopulated = false;
    }

    public boolean isQueueComboPopulated()
    {
        return m_isQueueComboPopulated;
    }

    public void setQueueComboPopulated()
    {
        m_isQueueComboPopulated = true;
    }

    /** Queue-media pairs are (media ID, queue ID); a null queue means all queues of the media. */
    public ID getMediaID(NullablePair<ID, ID> queueMediaPair)
    {
        return queueMediaPair == null ? null : queueMediaPair.getFirst();
    }

    public ID getQueueID(NullablePair<ID, ID> queueMediaPair)
    {
        return queueMediaPair == null ? null : queueMediaPair.getSecond();
    }

    public ID getQueueOrMediaID(NullablePair<ID, ID> queueMediaPair)
    {
        // The queue wins; e.g. (M, null) gives M and (M, Q) gives Q.
        ID queueID = getQueueID(queueMediaPair);
        return queueID != null ? queueID : getMediaID(queueMediaPair);
    }

    /** The pair of all queues of all media. */
    public boolean isCombinedAllQueue(NullablePair<ID, ID> queueMediaPair)
    {
        return queueMediaPair != null && queueMediaPair.getFirst() == null && queueMediaPair.getSecond() == null;
    }

    /** Every queue-media pair the statistics model has ribbons for. */
    public List<NullablePair<ID, ID>> getAllQueueMediaPairs()
    {
        // The keys of the forecast ribbons; none gives an empty list.
        Map<NullablePair<ID, ID>, ?> ribbons = m_statisticsModel.getStatisticRibbons(StatisticsModel.StatisticsLine.FORECASTED);
        return ribbons == null ? new ArrayList<NullablePair<ID, ID>>() : new ArrayList<NullablePair<ID, ID>>(ribbons.keySet());
    }

    /** The pair chosen in the toolbar's queue combo, or null before it is filled. */
    public NullablePair<ID, ID> getCurrentSelectedQueueMediaPair()
    {
        // Every step of the chain is checked, since the toolbar or the combo may not exist yet.
        if (m_calendarAppletPanel == null || m_calendarAppletPanel.getToolbar() == null
            || m_calendarAppletPanel.getToolbar().getQueueFilterComboNoLock() == null)
        {
            return null;
        }
        Object selected = m_calendarAppletPanel.getToolbar().getQueueFilterComboNoLock().getSelectedItem();
        // Only ObjectComboItem values carry a queue-media pair.
        if (selected instanceof com.obritix.web.core.swing.form.combo.ObjectComboItem)
        {
            return (NullablePair<ID, ID>) ((com.obritix.web.core.swing.form.combo.ObjectComboItem) selected).getValue();
        }
        return null;
    }

    public ID getCurrentSelectedQueueID()
    {
        return getQueueID(getCurrentSelectedQueueMediaPair());
    }

    public ID getCurrentSelectedMediaID()
    {
        return getMediaID(getCurrentSelectedQueueMediaPair());
    }

    public boolean isNonOutboundQueueSelected()
    {
        ID mediaID = getCurrentSelectedMediaID();
        Queue queue = getCurrentSelectedQueueID() == null ? null : getQueueByID(getCurrentSelectedQueueID());
        // The selected queue's own media overrides the pair's; no selection counts as not
        // outbound.
        if (queue != null)
        {
            mediaID = queue.getMediaID();
        }
        return mediaID == null || !Media.MEDIA_ID_PHONE_OUTBOUND.equals(mediaID);
    }

    public boolean getSPHasProjectQueue()
    {
        return Boolean.TRUE.equals(m_hasProjectQueue);
    }

    public boolean getSPHasDeferredQueue()
    {
        return Boolean.TRUE.equals(m_hasDeferredQueue);
    }

    public boolean getSPHasOutboundQueue()
    {
        return Boolean.TRUE.equals(m_hasOutboundQueue);
    }

    public boolean hasImmediateQueue()
    {
        return Boolean.TRUE.equals(m_hasImmediateQueue);
    }

    public boolean hasDeferredQueue()
    {
        return getSPHasDeferredQueue();
    }

    public boolean hasOutboundQueue()
    {
        return getSPHasOutboundQueue();
    }

    /** Whether the period has a project queue, even when another queue is selected in the combo. */
    public boolean hasProjectQueueEvenIfNotSelected()
    {
        // Checks the media of all queues first, then the flag the statistics model sets.
        for (Media media : m_queueToMediaMap.values())
        {
            if (media != null && Media.MEDIA_ID_PROJECT.equals(media.getID()))
            {
                return true;
            }
        }
        return getSPHasProjectQueue();
    }

    // skills

    public Map<ID, List<SkillAssignment>> getWorkResourceSkillAssignments()
    {
        // Loads only for skill-based periods while the map is empty; the field is returned
        // whatever the loader set.
        if (m_workResourceSkillAssignments.isEmpty() && isSkilledSP())
        {
            m_loader.loadWorkResourceSkills();
        }
        return m_workResourceSkillAssignments;
    }

    public void setWorkResourceSkillAssignments(Map<ID, List<SkillAssignment>> map)
    {
        // Null becomes an empty map, so the getter tries to load again.
        m_workResourceSkillAssignments = map == null ? new HashMap<ID, List<SkillAssignment>>() : map;
    }

    public Map<ID, List<Skill>> getWorkResourceSkills()
    {
        if (m_workResourceSkills.isEmpty() && isSkilledSP())
        {
            m_loader.loadWorkResourceSkills();
        }
        return m_workResourceSkills;
    }

    public void setWorkResourceSkills(Map<ID, List<Skill>> map)
    {
        m_workResourceSkills = map == null ? new HashMap<ID, List<Skill>>() : map;
    }

    public void clearWorkResourceSkills()
    {
        m_workResourceSkillAssignments = new HashMap<ID, List<SkillAssignment>>();
        m_workResourceSkills = new HashMap<ID, List<Skill>>();
    }

    /**
     * A shift passes when its employee is skilled for one of the queues of its activity, or when
     * the activity has no queues.
     */
    public boolean checkSkill(ShiftAssignment shift)
    {
        Collection<ID> employees = shift.getWorkResourceIDs();
        // Only the first employee is checked; a shift without employees passes.
        return employees.isEmpty() || checkSkill(employees.iterator().next(), getQueuesOfActivity(shift.getActivityID()));
    }

    public boolean checkSkill(ID employeeID, Set<ID> queueIDs)
    {
        // The cast sends both overloads to the general Collection check.
        return checkSkill(employeeID, (Collection) queueIDs);
    }

    public boolean checkSkill(ID employeeID, ArrayList queueIDs)
    {
        return checkSkill(employeeID, (Collection) queueIDs);
    }

    public boolean checkSkill(ID employeeID, Collection queueIDs)
    {
        // Passes when the period is not skill-based or no queues are given.
        if (!isSkilledSP() || queueIDs == null || queueIDs.isEmpty())
        {
            return true;
        }
        for (Object queueID : queueIDs)
        {
            // The queue's media is passed along, null when unknown; any one skilled queue passes.
            Media media = m_queueToMediaMap.get(queueID);
            if (m_helper.isEmployeeSkilledForQueue(employeeID, (ID) queueID, media == null ? null : media.getID()))
            {
                return true;
            }
        }
        return false;
    }

    private Set<ID> getQueuesOfActivity(ID activityID)
    {
        Set<ID> result = new HashSet<ID>();
        // A null activity or one without queues gives an empty set.
        Collection<ID> queues = activityID == null ? null : m_activityQueues.get(activityID);
        if (queues != null)
        {
            result.addAll(queues);
        }
        return result;
    }

    // ------------------------------------------------------------------ licences and toggles

    public boolean hasOpsLicense()
    {
        return m_hasOpsLicense;
    }

    public boolean hasPoolerLicense()
    {
        return m_hasPoolerLicense;
    }

    public boolean hasMonthlyLicense()
    {
        return m_hasMonthlyLicense;
    }

    public boolean hasELearningLicense()
    {
        return m_hasELearningLicense;
    }

    public boolean hasCoachingLicense()
    {
        return m_hasCoachingLicense;
    }

    public boolean hasOutboundLicense()
    {
        return m_hasOutboundLicense;
    }

    public boolean hasRESLicense()
    {
        return m_hasRESLicense;
    }

    public boolean isInWhatIfMode()
    {
        return m_isInWhatIfMode;
    }

    public boolean isExportAbsenceType()
    {
        return m_isExportAbsenceType;
    }

    public boolean isShowLegend()
    {
        return m_isShowLegend;
    }

    public void toggleLegend()
    {
        m_isShowLegend = !m_isShowLegend;
    }

    public void resetLegend()
    {
        m_legendModel.resetLegend();
    }

    public boolean isConflictEnabled()
    {
        return m_isConflictEnabled;
    }

    public void toggleConflict()
    {
        m_isConflictEnabled = !m_isConflictEnabled;
        // Re-enabling refreshes the conflicts of the current page right away.
        if (m_isConflictEnabled)
        {
            m_conflictModel.refreshConflictsForEmployees(getCurrentViewPageEmployeeIDs());
        }
    }

    public boolean isEnableLQF()
    {
        return m_isEnableLQF;
    }

    public void toggleLQF()
    {
        m_isEnableLQF = !m_isEnableLQF;
    }

    // ------------------------------------------------------------------ event filter

    /**
     * Sets the event filter: the shifts and activities to show, whether the filter is on, the
     * time range and whether only the top layer of events is shown.
     */
    public void setCurrentFilter(Collection shiftIDs, Collection activityIDs, boolean isActivityFilterOn,
                                 Pair<Date, Date> startEnd, boolean isTopLayerOnly)
    {
        // The collections are stored as given, not copied.
        m_currentFilterShiftIDs = shiftIDs;
        m_currentFilterActivityIDs = activityIDs;
        m_isActivityFilterOn = isActivityFilterOn;
        m_currentFilterStartEnd = startEnd;
        m_currentFilterIsTopLayerOnly = isTopLayerOnly;
    }

    public void resetEventFilter()
    {
        setCurrentFilter(null, null, false, null, false);
    }

    public Collection getCurrentFilterShiftIDs()
    {
        return m_currentFilterShiftIDs;
    }

    public Collection getCurrentFilterActivityIDs()
    {
        return m_currentFilterActivityIDs;
    }

    public boolean isActivityFilterOn()
    {
        return m_isActivityFilterOn;
    }

    public Pair<Date, Date> getCurrentFilterStartEnd()
    {
        // A null range stands for the viewing period.
        return m_currentFilterStartEnd == null ? new Pair<Date, Date>(m_viewingStartDate, m_viewingEndDate) : m_currentFilterStartEnd;
    }

    public boolean getCurrentFilterIsTopLayerOnly()
    {
        return m_currentFilterIsTopLayerOnly;
    }

    /**
     * Applies the event filter: with the activity filter on, only events of the chosen
     * activities and shifts inside the filter range stay; shifts stay when one of their own
     * events passes.
     */
    public Map<ID, Collection<Event>> filterEvents(Map<ID, Collection<Event>> events)
    {
        // With the activity filter off the same map object is returned unchanged.
        if (!m_isActivityFilterOn || events == null)
        {
            return events;
        }
        Map<ID, Collection<Event>> result = new HashMap<ID, Collection<Event>>();
        for (Map.Entry<ID, Collection<Event>> entry : events.entrySet())
        {
            List<Event> kept = new ArrayList<Event>();
            if (entry.getValue() != null)
            {
                for (Event event : entry.getValue())
                {
                    if (passesEventFilter(event))
                    {
                        kept.add(event);
                    }
                }
            }
            // Every employee key stays in the result, possibly with an empty list.
            result.put(entry.getKey(), kept);
        }
        return result;
    }

    private boolean passesEventFilter(Event event)
    {
        // The range counts only when both ends are set; the overlap test is half-open.
        if (m_currentFilterStartEnd != null && m_currentFilterStartEnd.getFirst() != null && m_currentFilterStartEnd.getSecond() != null
            && (!event.getStartTime().before(m_currentFilterStartEnd.getSecond()) || !event.getEndTime().after(m_currentFilterStartEnd.getFirst())))
        {
            return false;
        }
        if (event instanceof ShiftAssignment)
        {
            ShiftAssignment shift = (ShiftAssignment) event;
            // A match by shift ID passes before the activities are checked.
            if (m_currentFilterShiftIDs != null && m_currentFilterShiftIDs.contains(shift.getShiftID()))
            {
                return true;
            }
            if (isFilteredActivity(shift.getActivityID()))
            {
                return true;
            }
            // e.g. filter activities {A} and a shift of activity B with a child of A: it passes
            // normally and fails with top layer only.
            if (!m_currentFilterIsTopLayerOnly)
            {
                for (ShiftEventAssignment sea : shift.getChildren())
                {
                    if (isFilteredActivity(sea.getActivityID()))
                    {
                        return true;
                    }
                }
            }
            return false;
        }
        // Events that are not shifts are judged by their own activity.
        return isFilteredActivity(event.getActivityID());
    }

    private boolean isFilteredActivity(ID activityID)
    {
        // A null activity collection lets every activity through.
        return m_currentFilterActivityIDs == null || m_currentFilterActivityIDs.contains(activityID);
    }

    // ------------------------------------------------------------------ copy and paste

    public void copyEvents(Collection<Event> events)
    {
        synchronized (m_copiedEvents)
        {
            // Replaces the whole buffer under its own lock.
            m_copiedEvents.clear();
            m_copiedEvents.addAll(events);
        }
    }

    public Collection<Event> getCopiedEvents()
    {
        synchronized (m_copiedEvents)
        {
            // Returns a copy taken under the lock.
            return new ArrayList<Event>(m_copiedEvents);
        }
    }

    /** Replaces a copied event by its changed version, so a later paste uses the saved one. */
    public void updateCopiedEvents(CalendarEventAssignment oldEvent, Event changedEvent)
    {
        synchronized (m_copiedEvents)
        {
            // Found with equals; only the first match is replaced.
            int index = m_copiedEvents.indexOf(oldEvent);
            if (index >= 0)
            {
                m_copiedEvents.set(index, changedEvent);
            }
        }
    }

    // ------------------------------------------------------------------ events: reads

    public CalendarEventTemplate getTemplate(ID templateID)
    {
        // A null ID gives null without asking the event model.
        return templateID == null ? null : m_eventModel.getTemplate(templateID);
    }

    public boolean isRecurringInstance(CalendarEventAssignment event)
    {
        return getTemplate(event.getEventTemplateID()) instanceof RecurringEventTemplate;
    }

    public boolean isFloatingInstance(CalendarEventAssignment event)
    {
        return getTemplate(event.getEventTemplateID()) instanceof FloatingEventTemplate;
    }

    /** A floating instance whose template floats within its window only once (no weekdays). */
    public boolean isFloatingInstanceNoRecur(CalendarEventAssignment event)
    {
        CalendarEventTemplate template = getTemplate(event.getEventTemplateID());
        return template instanceof FloatingEventTemplate && ((FloatingEventTemplate) template).getDayMap().isEmpty();
    }

    public boolean isClassInstance(CalendarEventAssignment event)
    {
        CalendarEventTemplate template = getTemplate(event.getEventTemplateID());
        return template instanceof FloatingEventTemplate && ((FloatingEventTemplate) template).isClass();
    }

    public boolean isProject(CalendarEventAssignment event)
    {
        return event.getProjectID() != null;
    }

    /** The sessions of each class template; a class not asked for before is loaded on first get. */
    public Map<ID, Collection<CalendarEventAssignment>> getClassTemplateIDAndSession()
    {
        return m_classSessions;
    }

    /**
     * Only get loads: containsKey, put and iteration see just what was loaded. A successful
     * request stores the answer even when it is null, so that class is not asked again; a failed
     * one stores nothing.
     */
    private final Map<ID, Collection<CalendarEventAssignment>> m_classSessions = new HashMap<ID, Collection<CalendarEventAssignment>>()
    {
        @Override
        public Collection<CalendarEventAssignment> get(Object classID)
        {
            if (classID instanceof ID && !containsKey(classID))
            {
                ServerRequest request = newGetRequest("GET_CLASS_SESSIONS");
                request.addRequestParam("EVENTTEMPLATE_ID", new ArrayList<ID>(Collections.singletonList((ID) classID)));
                if (runRequest(request, null))
                {
                    Map<ID, Collection<CalendarEventAssignment>> sessions =
                        (Map<ID, Collection<CalendarEventAssignment>>) request.getResponseParam("APPLET_DATA");
                    put((ID) classID, sessions == null ? null : sessions.get(classID));
                }
            }
            return super.get(classID);
        }
    };

    /** The shifts of the employees in the period, by employee. */
    public Map<ID, Collection<Event>> getShiftAssignment(ArrayList<ID> employeeIDs, Date startDate, Date endDate)
    {
        // Loads all events, then keeps the shift assignments per employee.
        Map<ID, Collection<Event>> events = m_eventModel.getUnfilteredEvents(employeeIDs, startDate, endDate);
        Map<ID, Collection<Event>> result = new HashMap<ID, Collection<Event>>();
        for (Map.Entry<ID, Collection<Event>> entry : events.entrySet())
        {
            List<Event> shifts = new ArrayList<Event>();
            for (Event event : entry.getValue())
            {
                if (event instanceof ShiftAssignment)
                {
                    shifts.add(event);
                }
            }
            result.put(entry.getKey(), shifts);
        }
        return result;
    }

    /** The shifts of the employees in the viewing period. */
    public Map<ID, Collection<Event>> getShiftAssignment(List<ID> employeeIDs)
    {
        return getShiftAssignment(new ArrayList<ID>(employeeIDs), m_viewingStartDate, m_viewingEndDate);
    }

    /** The shift of the (first) employee that contains the whole interval, or null. */
    public ShiftAssignment getUnderlyingShiftAssignment(Collection<ID> employeeIDs, Date startDate, Date endDate)
    {
        if (employeeIDs == null || employeeIDs.isEmpty())
        {
            return null;
        }
        // Only the first employee is checked.
        ID employeeID = employeeIDs.iterator().next();
        Collection<Event> events = m_eventModel.getUnfilteredEvents(Collections.singletonList(employeeID), startDate, endDate).get(employeeID);
        if (events != null)
        {
            for (Event event : events)
            {
                // Both ends are inclusive: a shift 08:00–16:00 contains the interval 09:00–16:00.
                if (event instanceof ShiftAssignment && !event.getStartTime().after(startDate) && !event.getEndTime().before(endDate))
                {
                    return (ShiftAssignment) event;
                }
            }
        }
        return null;
    }

    /** The shift a time off in the interval can be linked to: the one that contains it, for one employee only. */
    public ID canTimeOffLinkToShift(Collection<ID> employeeIDs, Date startDate, Date endDate)
    {
        // Linking needs exactly one employee.
        if (employeeIDs == null || employeeIDs.size() != 1)
        {
            return null;
        }
        ShiftAssignment shift = getUnderlyingShiftAssignment(employeeIDs, startDate, endDate);
        return shift == null ? null : shift.getID();
    }

    /** Employees whose schedule in the period is not published. */
    public Collection<ID> getScheduleUnPublishedWorkResourceIDs(Collection<ID> employeeIDs, Date startDate, Date endDate)
    {
        List<ID> ids = new ArrayList<ID>(employeeIDs);
        ServerRequest request = newGetRequest("GET_PUBLISHING_PERIOD");
        request.addRequestParam("EMPLOYEE_IDS", ids);
        request.addRequestParam("START_DATE", startDate);
        request.addRequestParam("END_DATE", endDate);
        List<ID> result = new ArrayList<ID>();
        // A failed request gives an empty list, so no employee is reported as unpublished.
        if (!runRequest(request, null))
        {
            return result;
        }
        List<Collection> periods = (List<Collection>) request.getResponseParam("APPLET_DATA");
        // The answer is a list parallel to the IDs; e.g. IDs [A, B, C] with answer [[p], []]
        // report B and C.
        for (int i = 0; i < ids.size(); i++)
        {
            Collection empPeriods = periods == null || i >= periods.size() ? null : periods.get(i);
            if (empPeriods == null || empPeriods.isEmpty())
            {
                result.add(ids.get(i));
            }
        }
        return result;
    }

    /**
     * The overlaps of shifts and shift start times that break the shift rules, by employee.
     */
    public Map<ID, Collection<Alert>> getConflictsForEmployeesAndEvents(Collection<ID> employeeIDs, Map<ID, Collection<Event>> events)
        throws WorkRuleException
    {
        Map<ID, Collection<Alert>> result = new HashMap<ID, Collection<Alert>>();
        // All shifts load first because the shift checks receive the shift cache.
        makeSureShiftsLoadedInFull();
        for (ID employeeID : employeeIDs)
        {
            Collection<Event> empEvents = events.get(employeeID);
            List<Alert> alerts = new ArrayList<Alert>();
            Organization org = getEmployeeOrganization(employeeID);
            // Employees without events or organization still get a key with an empty list.
            if (empEvents != null && org != null)
            {
                // The checks get a copy of the cached organizations.
                Map<ID, Organization> orgs = new HashMap<ID, Organization>(m_organizations);
                alerts.addAll(com.obritix.ejb.bbm.shifts.model.ShiftsUtil.getShiftStartTimeConflicts(empEvents, m_shifts,
                        m_lookbackStartDate, m_lookbackEndDate, orgs, getCampaignOrCurrentTimeZone()));
                alerts.addAll(com.obritix.ejb.bbm.shifts.model.ShiftsUtil.getShiftEventStartTimeConflicts(empEvents, m_shifts,
                        orgs, m_lookbackStartDate, m_lookbackEndDate, getCampaignOrCurrentTimeZone()));
            }
            result.put(employeeID, alerts);
        }
        return result;
    }

    /** Notes what the loaded schedules need: names and organizations of their employees. */
    public void processAfterLoadingSchedule(Collection<Collection<Event>> events)
    {
        // Collects every employee of the loaded events, so names and organizations load once for
        // all of them.
        Set<ID> employees = new HashSet<ID>();
        for (Collection<Event> empEvents : events)
        {
            for (Event event : empEvents)
            {
                employees.addAll(event.getWorkResourceIDs());
            }
        }
        ensureViewingEmployeeOrgsAndNamesAreLoaded(employees);
    }

    /**
     * Merges events of the same activity that touch or overlap into one; the result is ordered
     * by start time.
     */
    public Collection flattenAndMergeEvents(Collection events)
    {
        List<Event> sorted = new ArrayList<Event>(events);
        // Collections.sort is stable, so events with equal starts keep their input order.
        Collections.sort(sorted, (a, b) -> a.getStartTime().compareTo(b.getStartTime()));
        List<Event> merged = new ArrayList<Event>();
        SimpleEvent current = null;
        for (Event event : sorted)
        {
            // Merges only with the last merged event; a null activity never merges, and touching
            // counts; e.g. A 08–09, A 09–10, B 09:30–10, A 10–11 give A 08–10, B 09:30–10, A
            // 10–11.
            if (current != null && current.getActivityID() != null && current.getActivityID().equals(event.getActivityID())
                && !event.getStartTime().after(current.getEndTime()))
            {
                if (event.getEndTime().after(current.getEndTime()))
                {
                    current.setEndTime(event.getEndTime());
                }
                continue;
            }
            // A new SimpleEvent, so the input events are never changed; later events may extend
            // its end.
            current = new SimpleEvent(event.getStartTime(), event.getEndTime(), event.getActivityID(), false,
                                      event.getOverlayPrecedence(), event.getEventType(), event.getDescription());
            merged.add(current);
        }
        return merged;
    }

    /** Keeps the derived data in line after events changed in the grid. */
    public void eventsChanged(Collection<EventChange> changes)
    {
        Set<ID> employees = new HashSet<ID>();
        for (EventChange change : changes)
        {
            // The event's employees are used; the template's only when there is no event.
            if (change.getEvent() != null)
            {
                employees.addAll(change.getEvent().getWorkResourceIDs());
            }
            else if (change.getTemplate() != null)
            {
                employees.addAll(change.getTemplate().getWorkResourceIDs());
            }
        }
        for (ID id : employees)
        {
            m_personCache.clearWeeklyHours(id, null);
        }
        m_statisticsModel.markCalculatedRibbonsDirty();
        // Conflicts refresh only while enabled; the legend is reset in every case.
        if (m_isConflictEnabled)
        {
            m_conflictModel.refreshConflictsForEmployees(employees);
        }
        m_legendModel.resetLegend();
    }

    // ------------------------------------------------------------------ events: changes

    private ServerRequest newActionRequest(String action)
    {
        // Action requests carry their action name in place of APPLET_GET.
        return m_formManager.getServerRequest("", action);
    }

    /** Writes server results into the event model and refreshes what depends on the employees. */
    private void afterEventsSaved(Collection<? extends Event> changed, Collection<? extends Event> old, EventModel.UpdateMode mode)
    {
        // The event cache is updated only when the server returned changes; the steps below run in
        // every case.
        if (changed != null && !changed.isEmpty())
        {
            m_eventModel.updateEventCacheForWorkResources(changed, old == null ? Collections.<Event>emptyList() : old, mode);
        }
        Set<ID> employees = new HashSet<ID>();
        // Employees of both new and old events are collected, so an event moved between employees
        // refreshes both.
        for (Collection<? extends Event> events : java.util.Arrays.asList(changed, old))
        {
            if (events != null)
            {
                for (Event event : events)
                {
                    employees.addAll(event.getWorkResourceIDs());
                }
            }
        }
        m_eventModel.clearConflictsForWorkResources(employees);
        for (ID id : employees)
        {
            m_personCache.clearWeeklyHours(id, null);
        }
        m_statisticsModel.markCalculatedRibbonsDirty();
    }

    public ShiftAssignment createShiftAssignment(ShiftAssignment shift)
    {
        // Stamped before sending, so the server stores the link to the current period.
        checkAndStampCurrentSP(shift);
        ServerRequest request = newActionRequest("ACTION_CREATE_SHIFT_ASSIGNMENT");
        request.addRequestParam("SHIFT_ASSIGNMENT", shift);
        if (!runRequest(request, "FS_CAL_MSG_CREATING_NEW_SHIFT_ASSIGNMENT"))
        {
            return null;
        }
        ShiftAssignment created = (ShiftAssignment) request.getResponseParam("NEW_SHIFT_ASSIGNMENT");
        if (created != null)
        {
            // The server's copy goes into the cache; on failure null is returned and the cache is
            // untouched.
            afterEventsSaved(Collections.singletonList(created), null, EventModel.UpdateMode.CREATE);
        }
        return created;
    }

    public CalendarEventAssignment createCalendarEventAssignment(CalendarEventAssignment event)
    {
        ServerRequest request = newActionRequest("ACTION_CREATE_CALENDAR_EVENT_ASSIGNMENT");
        request.addRequestParam("CALENDAR_EVENT_ASSIGNMENT", event);
        if (!runRequest(request, "FS_CAL_MSG_CREATING_NEW_EVENT"))
        {
            return null;
        }
        CalendarEventAssignment created = (CalendarEventAssignment) request.getResponseParam("NEW_CALENDAR_EVENT_ASSIGNMENT");
        if (created != null)
        {
            // Same flow as shifts, without period stamping.
            afterEventsSaved(Collections.singletonList(created), null, EventModel.UpdateMode.CREATE);
        }
        return created;
    }

    public CalendarEventAssignment createClassSession(CalendarEvent session, ID classID)
    {
        ServerRequest request = newActionRequest("ACTION_CREATE_CLASS_SESSION");
        request.addRequestParam("EVENTTEMPLATE_ID", classID);
        request.addRequestParam("CLASS_SESSION_TO_CREATE", session);
        if (!runRequest(request, "FS_CAL_MSG_CREATING_NEW_EVENT"))
        {
            return null;
        }
        CalendarEventAssignment created = (CalendarEventAssignment) request.getResponseParam("NEW_CALENDAR_EVENT_ASSIGNMENT");
        if (created != null)
        {
            afterEventsSaved(Collections.singletonList(created), null, EventModel.UpdateMode.CREATE);
            // Removing the class makes the next get reload its sessions, including the new one.
            m_classSessions.remove(classID);
        }
        return created;
    }

    /** Recurring instance turned into an exception of its own, as the server creates it. */
    public CalendarEventAssignment bkCreateRecurringException(CalendarEventAssignment event)
    {
        ServerRequest request = newActionRequest("ACTION_CREATE_RECURRING_EVENT_EXCEPTION");
        request.addRequestParam("EVENT_TO_CREATE", event);
        if (!runRequest(request, "FS_CAL_MSG_CREATING_EVENT_EXCEPTION"))
        {
            return null;
        }
        // The response uses the same key as the request; the original event's cache is cleared,
        // not updated.
        CalendarEventAssignment exception = (CalendarEventAssignment) request.getResponseParam("EVENT_TO_CREATE");
        m_eventModel.clearEventCacheForEvent(event);
        return exception;
    }

    public ID createEventTemplateException(EventTemplateExceptionCreateData exceptionCreateData)
    {
        ServerRequest request = newActionRequest("ACTION_CREATE_EVENT_EXCEPTION");
        request.addRequestParam("EVENT_TEMPLATE_EXCEPTION_CREATE_DATA", exceptionCreateData);
        if (!runRequest(request, "FS_CAL_MSG_CREATING_EVENT_EXCEPTION"))
        {
            return null;
        }
        // The cache is cleared only after success; the new exception's ID comes back, or null on
        // failure.
        m_eventModel.clearEventCacheForTemplateException(exceptionCreateData);
        return (ID) request.getResponseParam("NEW_EXCEPTION_ID");
    }

    public boolean deleteEventTemplateInstance(CalendarEventAssignment instance)
    {
        CalendarEventTemplate template = getTemplate(instance.getEventTemplateID());
        if (template == null)
        {
            // An unknown template gives false without a request.
            return false;
        }
        ServerRequest request = newActionRequest("ACTION_DELETE_TEMPLATE_EXCEPTION");
        request.addRequestParam("EVENT_TEMPLATE", template);
        // The instance is identified by its start time within the template.
        request.addRequestParam("EVENT_TEMPLATE_DATE_TO_DELETE", instance.getStartTime());
        if (!runRequest(request, "FS_CAL_MSG_DELETING_EVENT_INSTANCE"))
        {
            return false;
        }
        m_eventModel.clearEventCacheForTemplate(template);
        return true;
    }

    /**
     * The resolutions for the conflicts the template would cause. With isDeleteOverlap every
     * conflict is resolved by removing what overlaps; otherwise the user picks each resolution.
     * Null when the user cancels.
     */
    private BbmScheduleConflictResolutions getConflictResolutions(CalendarEventTemplate template, boolean isDeleteOverlap)
    {
        ServerRequest request = newActionRequest("ACTION_GET_CALENDAR_EVENT_TEMPLATE_CONFLICTS");
        request.addRequestParam("CALENDAR_EVENT_TEMPLATE", template);
        BbmScheduleConflictResolutions resolutions = new BbmScheduleConflictResolutions();
        // A failed request gives null, the same answer as a cancel.
        if (!runRequest(request, null))
        {
            return null;
        }
        Collection<BbmScheduleConflict> conflicts = (Collection<BbmScheduleConflict>) request.getResponseParam("CALENDAR_EVENT_TEMPLATE_CONFLICTS");
        if (conflicts == null)
        {
            // No conflicts give empty resolutions, and the caller goes on.
            return resolutions;
        }
        for (BbmScheduleConflict conflict : conflicts)
        {
            int resolution;
            if (isDeleteOverlap)
            {
                int[] offered = conflict.getResolutions();
                // Takes the first offered resolution; none offered gives -1, which cancels.
                resolution = offered == null || offered.length == 0 ? -1 : offered[0];
            }
            else
            {
                resolution = ConflictResolutionDialog.getResolution(m_formManager, conflict);
            }
            // One cancelled conflict cancels the whole operation.
            if (resolution == -1)
            {
                return null;
            }
            resolutions.addResolution(conflict.getConflictType(), resolution);
        }
        return resolutions;
    }

    public CalendarEventTemplate createCalendarEventTemplate(CalendarEventTemplate template)
    {
        return createCalendarEventTemplate(template, false);
    }

    public CalendarEventTemplate createCalendarEventTemplate(CalendarEventTemplate template, boolean isDeleteOverlap)
    {
        BbmScheduleConflictResolutions resolutions = getConflictResolutions(template, isDeleteOverlap);
        if (resolutions == null)
        {
            return null;
        }
        ServerRequest request = newActionRequest("ACTION_CREATE_CALENDAR_EVENT_TEMPLATE");
        request.addRequestParam("CALENDAR_EVENT_TEMPLATE", template);
        request.addRequestParam("CALENDAR_EVENT_TEMPLATE_RESOLUTIONS", resolutions);
        if (!runRequest(request, "FS_CAL_MSG_CREATING_NEW_EVENT_TEMPLATE"))
        {
            return null;
        }
        CalendarEventTemplate created = (CalendarEventTemplate) request.getResponseParam("NEW_CALENDAR_EVENT_TEMPLATE");
        // Clears the cache of the created template, or of the given one when the server sent none.
        m_eventModel.clearEventCacheForTemplate(created != null ? created : template);
        return created;
    }

    public boolean updateEventTemplate(CalendarEventTemplate template)
    {
        // Always asks the user, as the second argument is false.
        BbmScheduleConflictResolutions resolutions = getConflictResolutions(template, false);
        if (resolutions == null)
        {
            return false;
        }
        ServerRequest request = newActionRequest("ACTION_UPDATE_EVENT_TEMPLATE");
        request.addRequestParam("EVENT_TEMPLATE_TO_UPDATE", template);
        request.addRequestParam("EVENT_TEMPLATE_TO_UPDATE_RESOLUTIONS", resolutions);
        if (!runRequest(request, "FS_CAL_MSG_UPDATING_EVENT_TEMPLATE"))
        {
            return false;
        }
        m_eventModel.clearEventCacheForTemplate(template);
        return true;
    }

    /** Replaces a template by another one; returns the new template, or null on failure. */
    public CalendarEventTemplate changeEventTemplate(CalendarEventTemplate templateToDelete, CalendarEventTemplate templateToCreate,
                                                     boolean isDeleteOverlap)
    {
        BbmScheduleConflictResolutions resolutions = getConflictResolutions(templateToCreate, isDeleteOverlap);
        if (resolutions == null)
        {
            return null;
        }
        ServerRequest request = newActionRequest("ACTION_UPDATE_EVENT_TEMPLATE_EXTENSIVE");
        request.addRequestParam("EVENT_TEMPLATE_TO_DELETE", templateToDelete);
        request.addRequestParam("EVENT_TEMPLATE_TO_CREATE", templateToCreate);
        request.addRequestParam("EVENT_TEMPLATE_TO_CREATE_RESOLUTIONS", resolutions);
        if (!runRequest(request, "FS_CAL_MSG_UPDATING_EVENT_TEMPLATE"))
        {
            return null;
        }
        // Both the old and the new template are cleared from the cache.
        m_eventModel.clearEventCacheForTemplate(templateToDelete);
        CalendarEventTemplate created = (CalendarEventTemplate) request.getResponseParam("NEW_CALENDAR_EVENT_TEMPLATE");
        m_eventModel.clearEventCacheForTemplate(created != null ? created : templateToCreate);
        return created;
    }

    public boolean changeEventToTemplate(CalendarEventAssignment eventToDelete, CalendarEventTemplate templateToCreate)
    {
        BbmScheduleConflictResolutions resolutions = getConflictResolutions(templateToCreate, false);
        if (resolutions == null)
        {
            return false;
        }
        ServerRequest request = newActionRequest("ACTION_CHANGE_EVENT_TO_EVENT_TEMPLATE");
        request.addRequestParam("EVENT_TO_DELETE", eventToDelete);
        request.addRequestParam("EVENT_TEMPLATE_TO_CREATE", templateToCreate);
        request.addRequestParam("EVENT_TEMPLATE_TO_CREATE_RESOLUTIONS", resolutions);
        if (!runRequest(request, "FS_CAL_MSG_CHANGING_EVENT_TO_TEMPLATE"))
        {
            return false;
        }
        m_eventModel.clearEventCacheForEvent(eventToDelete);
        m_eventModel.clearEventCacheForTemplate(templateToCreate);
        return true;
    }

    public boolean changeTemplateToEvent(CalendarEventTemplate templateToDelete, CalendarEventAssignment eventToCreate)
    {
        ServerRequest request = newActionRequest("ACTION_CHANGE_EVENT_TEMPLATE_TO_EVENT");
        request.addRequestParam("EVENT_TEMPLATE_TO_DELETE", templateToDelete);
        request.addRequestParam("EVENT_TO_CREATE", eventToCreate);
        if (!runRequest(request, "FS_CAL_MSG_CHANGING_TEMPLATE_TO_EVENT"))
        {
            return false;
        }
        m_eventModel.clearEventCacheForTemplate(templateToDelete);
        // A null event only deletes the template, which is how deleteTemplate uses this.
        if (eventToCreate != null)
        {
            m_eventModel.clearEventCacheForEvent(eventToCreate);
        }
        return true;
    }

    /** Deletes the template with all its instances. */
    public boolean deleteTemplate(CalendarEventTemplate template)
    {
        return changeTemplateToEvent(template, null);
    }

    /** Replaces an event by another one (delete and create on the server). */
    public boolean changeEvent(CalendarEventAssignment eventToDelete, CalendarEventAssignment eventToCreate)
    {
        ServerRequest request = newActionRequest("ACTION_UPDATE_EVENT_EXTENSIVE");
        request.addRequestParam("EVENT_TO_DELETE", eventToDelete);
        request.addRequestParam("EVENT_TO_CREATE", eventToCreate);
        if (!runRequest(request, "FS_CAL_MSG_UPDATING_EVENT"))
        {
            return false;
        }
        // The old event leaves the cache first, then the server's new event is added when there is
        // one.
        afterEventsSaved(Collections.singletonList(eventToDelete), null, EventModel.UpdateMode.DELETE);
        CalendarEventAssignment created = (CalendarEventAssignment) request.getResponseParam("NEW_CALENDAR_EVENT_ASSIGNMENT");
        if (created != null)
        {
            afterEventsSaved(Collections.singletonList(created), null, EventModel.UpdateMode.CREATE);
        }
        return true;
    }

    public boolean updateEvent(CalendarEventAssignment event)
    {
        return updateEvents(Collections.singletonList(event));
    }

    public boolean updateEvents(Collection events)
    {
        // Success even when the server returns no changed events, since an empty list is not null.
        return updateAndReturnEvents(events) != null;
    }

    /** Saves the changed events; returns the saved copies, or null on failure. */
    public Collection<Event> updateAndReturnEvents(Collection events)
    {
        ServerRequest request = newActionRequest("ACTION_SAVE_EVENT_CHANGES");
        // The events are sent as a new list, so the request holds its own copy of the collection.
        request.addRequestParam("EVENTS_TO_UPDATE_COLLECTION", new ArrayList(events));
        if (!runRequest(request, "FS_CAL_MSG_UPDATING_EVENTS"))
        {
            return null;
        }
        Collection<Event> changed = (Collection<Event>) request.getResponseParam("APPLET_DATA");
        if (changed == null)
        {
            changed = new ArrayList<Event>();
        }
        // The sent events are passed as the old versions alongside the server's copies.
        afterEventsSaved(changed, (Collection<Event>) events, EventModel.UpdateMode.UPDATE);
        return changed;
    }

    public boolean updateAndDeleteEvents(Collection eventsToUpdate, Collection eventsToDelete)
    {
        return updateAndDeleteEvents(eventsToUpdate, eventsToDelete, true) != null;
    }

    /**
     * Deletes and saves events in one request; returns the saved copies of the changed events,
     * or null on failure. With isRefreshConflicts the conflicts of the employees are checked again.
     */
    public Collection<Event> updateAndDeleteEvents(Collection eventsToUpdate, Collection eventsToDelete, boolean isRefreshConflicts)
    {
        ServerRequest request = newActionRequest("ACTION_UPDATE_AND_DELETE_EVENTS");
        request.addRequestParam("EVENTS_TO_UPDATE_COLLECTION", new ArrayList(eventsToUpdate));
        request.addRequestParam("EVENTS_TO_DELETE_COLLECTION", new ArrayList(eventsToDelete));
        if (!runRequest(request, "FS_CAL_MSG_UPDATING_EVENTS"))
        {
            return null;
        }
        // This first call has no changed events, so it skips the cache update but clears conflicts
        // and weekly hours of the deleted events' employees; the next call removes the deleted
        // events from the cache.
        afterEventsSaved(Collections.<Event>emptyList(), (Collection<Event>) eventsToDelete, EventModel.UpdateMode.DELETE);
        m_eventModel.updateEventCacheForWorkResources((Collection<Event>) eventsToDelete, Collections.<Event>emptyList(), EventModel.UpdateMode.DELETE);
        Collection<Event> changed = (Collection<Event>) request.getResponseParam("APPLET_DATA");
        if (changed == null)
        {
            changed = new ArrayList<Event>();
        }
        afterEventsSaved(changed, (Collection<Event>) eventsToUpdate, EventModel.UpdateMode.UPDATE);
        if (isRefreshConflicts && m_isConflictEnabled)
        {
            // Conflicts refresh for the employees of both the deleted and the saved events.
            Set<ID> employees = new HashSet<ID>();
            for (Object event : eventsToDelete)
            {
                employees.addAll(((Event) event).getWorkResourceIDs());
            }
            for (Event event : changed)
            {
                employees.addAll(event.getWorkResourceIDs());
            }
            m_conflictModel.refreshConflictsForEmployees(employees);
        }
        return changed;
    }

    // shifts and scheduling periods

    public boolean isLinkToCurrentSP(ShiftAssignment shift)
    {
        // The shift's campaign ID field holds a scheduling period ID, as checkAndStampCurrentSP
        // sets it.
        return m_schedulingPeriod != null && m_schedulingPeriod.getID().equals(shift.getCampaignID());
    }

    /** Links the shift to the current scheduling period when it starts inside it. */
    public void checkAndStampCurrentSP(ShiftAssignment shift)
    {
        // Half-open test; a shift starting outside the period is left unchanged.
        if (m_schedulingPeriod != null && !shift.getStartTime().before(m_schedulingPeriod.getStartTime())
            && shift.getStartTime().before(m_schedulingPeriod.getEndTime()))
        {
            shift.setCampaignID(m_schedulingPeriod.getID());
        }
    }

    /** Links a shift moved before the current period to the campaign's period it now starts in. */
    public void checkAndStampPrevSP(ShiftAssignment shift)
    {
        if (m_campaign == null)
        {
            return;
        }
        // Asks for one period from the shift's start date and stamps only if the shift starts
        // inside it.
        List periods = getCampaignSchedulingPeriods(m_campaign.getID(), new LocalDate(shift.getStartTime(), m_campaign.getTimeZone()), 1);
        for (Object period : periods)
        {
            SchedulingPeriod sp = (SchedulingPeriod) period;
            if (!shift.getStartTime().before(sp.getStartTime()) && shift.getStartTime().before(sp.getEndTime()))
            {
                shift.setCampaignID(sp.getID());
            }
        }
    }

    // phantoms

    public Collection<ID> createPhantom(List<ID> employeeIDs)
    {
        ServerRequest request = newActionRequest("ACTION_CREATE_PHANTOM");
        request.addRequestParam("EMPLOYEE_IDS", new ArrayList<ID>(employeeIDs));
        // Uses the period dates, or the viewing range in organization mode.
        request.addRequestParam("START_DATE", getSchedulingPeriodStartDate());
        request.addRequestParam("END_DATE", getSchedulingPeriodEndDate());
        request.addRequestParam("CAMPAIGN_ID", getCampaignID());
        if (!runRequest(request, "FS_CAL_MSG_CREATING_PHANTOMS"))
        {
            return new ArrayList<ID>();
        }
        Collection<ID> phantomIDs = (Collection<ID>) request.getResponseParam("PHANTOM_IDS");
        if (phantomIDs == null)
        {
            return new ArrayList<ID>();
        }
        // Order matters: the lists first, then the names so isPhantom knows the new IDs, then the
        // sorter and the page.
        List<ID> newIDs = new ArrayList<ID>(phantomIDs);
        synchronized (m_employeeLock)
        {
            m_allUnsortedEmployeeIDs.addAll(newIDs);
        }
        m_spEmployees.addAll(newIDs);
        loadEmployeeNames(newIDs);
        m_sorter.addEmployeesUnsorted(newIDs);
        setupEmployeeList_Pure();
        return newIDs;
    }

    public boolean deletePhantoms(Collection<ID> phantomIDs)
    {
        ServerRequest request = newActionRequest("ACTION_REMOVE_PROFILE_SCHEDULES");
        request.addRequestParam("EMPLOYEE_IDS", new ArrayList<ID>(phantomIDs));
        if (!runRequest(request, "FS_CAL_MSG_REMOVING_PHANTOM_SCHEDULES"))
        {
            return false;
        }
        synchronized (m_employeeLock)
        {
            // The same lists are updated in reverse, and the phantoms' cached events are dropped.
            m_allUnsortedEmployeeIDs.removeAll(phantomIDs);
        }
        m_spEmployees.removeAll(phantomIDs);
        m_sorter.removeSortedEmployees(phantomIDs);
        m_eventModel.clearEventCacheForWorkResources(phantomIDs);
        setupEmployeeList_Pure();
        return true;
    }

    // schedules

    /** Removes the shifts of the employees in the period, in this period and its child periods. */
    public boolean clearSchedules(Date startDate, Date endDate, Collection<ID> employeeIDs, int eventType)
    {
        if (m_schedulingPeriod == null)
        {
            return false;
        }
        // The current period and all its child periods are cleared together.
        List<ID> spIDs = new ArrayList<ID>();
        spIDs.add(m_schedulingPeriod.getID());
        spIDs.addAll(m_childSPIDs);
        ServerRequest request = newActionRequest("ACTION_CLEAR_SCHEDULES");
        request.addRequestParam("EMPLOYEE_IDS", new ArrayList<ID>(employeeIDs));
        request.addRequestParam("START_DATE", startDate);
        request.addRequestParam("END_DATE", endDate);
        request.addRequestParam("CAMPAIGN_SCHEDULINGPERIOD_ID", spIDs);
        if (!runRequest(request, "FS_CAL_MSG_CLEARING_SCHEDULE"))
        {
            return false;
        }
        m_eventModel.clearEventCacheForWorkResources(new ArrayList<ID>(employeeIDs));
        return true;
    }

    public boolean lockMultiple(int eventMask, Date startDate, Date endDate, Collection employeeIDs)
    {
        return lockUnlock("ACTION_LOCK_MULTIPLE", "FS_CAL_MSG_LOCKING_MULTIPLE", eventMask, startDate, endDate, employeeIDs);
    }

    public boolean unlockMultiple(int eventMask, Date startDate, Date endDate, Collection employeeIDs)
    {
        return lockUnlock("ACTION_UNLOCK_MULTIPLE", "FS_CAL_MSG_UNLOCKING_MULTIPLE", eventMask, startDate, endDate, employeeIDs);
    }

    private boolean lockUnlock(String action, String messageKey, int eventMask, Date startDate, Date endDate, Collection employeeIDs)
    {
        ServerRequest request = newActionRequest(action);
        // After success the employees' cached events are dropped, as the lock state is part of
        // them.
        request.addRequestParam("LOCKUNLOCK_EVENT_MASK", Integer.valueOf(eventMask));
        request.addRequestParam("EMPLOYEE_IDS", new ArrayList(employeeIDs));
        request.addRequestParam("START_DATE", startDate);
        request.addRequestParam("END_DATE", endDate);
        if (!runRequest(request, messageKey))
        {
            return false;
        }
        m_eventModel.clearEventCacheForWorkResources(new ArrayList<ID>(employeeIDs));
        return true;
    }

    public boolean publishSchedules(Collection<ID> employeeIDs, Date startDate, Date endDate, boolean isTimeOffOnly)
    {
        return publish("ACTION_PUBLISH", "FS_CAL_MSG_PUBLISHING_SCHEDULE", employeeIDs, startDate, endDate, isTimeOffOnly);
    }

    public boolean unpublishSchedules(Collection<ID> employeeIDs, Date startDate, Date endDate, boolean isTimeOffOnly)
    {
        return publish("ACTION_UNPUBLISH", "FS_CAL_MSG_UNPUBLISHING_SCHEDULE", employeeIDs, startDate, endDate, isTimeOffOnly);
    }

    public boolean revertToPublishedSchedules(Collection<ID> employeeIDs, Date startDate, Date endDate, boolean isTimeOffOnly)
    {
        boolean isSuccess = publish("ACTION_REVERTTOPUBLISHED", "FS_CAL_MSG_REVERTING_SCHEDULE", employeeIDs, startDate, endDate, isTimeOffOnly);
        // Only a revert changes events, so only it clears the cached events.
        if (isSuccess)
        {
            m_eventModel.clearEventCacheForWorkResources(new ArrayList<ID>(employeeIDs));
        }
        return isSuccess;
    }

    private boolean publish(String action, String messageKey, Collection<ID> employeeIDs, Date startDate, Date endDate, boolean isTimeOffOnly)
    {
        ServerRequest request = newActionRequest(action);
        request.addRequestParam("EMPLOYEE_IDS", new ArrayList<ID>(employeeIDs));
        request.addRequestParam("START_DATE", startDate);
        request.addRequestParam("END_DATE", endDate);
        // The time-off-only flag is sent as a Boolean.
        request.addRequestParam("PUBLISH_TIMEOFF_ONLY", Boolean.valueOf(isTimeOffOnly));
        return runRequest(request, messageKey);
    }

    public void notifyPublishComplete(Collection<ID> employeeIDs, Date startDate, Date endDate)
    {
        ServerRequest request = newActionRequest("ACTION_PUBLISH_COMPLETE");
        request.addRequestParam("EMPLOYEE_IDS", new ArrayList<ID>(employeeIDs));
        request.addRequestParam("START_DATE", startDate);
        request.addRequestParam("END_DATE", endDate);
        // The result is ignored; a failure still shows its error.
        runRequest(request, null);
    }

    public ID createWorkPatternSet(String name, String description, Collection<ID> employeeIDs, LocalDate startDate, LocalDate endDate,
                                   boolean isKeepShiftWindows, boolean isKeepShiftActivityWindows, Locale locale)
    {
        ServerRequest request = newActionRequest("ACTION_CREATE_WORKPATTERNSET");
        request.addRequestParam("WORKPATTERNSET_NAME", name);
        request.addRequestParam("WORKPATTERNSET_DESCRIPTION", description);
        request.addRequestParam("EMPLOYEE_IDS", new ArrayList<ID>(employeeIDs));
        request.addRequestParam("START_DATE", startDate);
        request.addRequestParam("END_DATE", endDate);
        request.addRequestParam("KEEP_SHIFT_WINDOWS", Boolean.valueOf(isKeepShiftWindows));
        request.addRequestParam("KEEP_SHIFT_ACTIVITY_WINDOWS", Boolean.valueOf(isKeepShiftActivityWindows));
        // The locale is sent as its string form, or null.
        request.addRequestParam("USER_LOCALE", locale == null ? null : locale.toString());
        if (!runRequest(request, "FS_CAL_MSG_CREATING_WORK_PATTERN_SET"))
        {
            return null;
        }
        return (ID) request.getResponseParam("APPLET_DATA");
    }

    /** Imports the outsourcer's staffing profiles; the server's result code. */
    public int importStaffingProfiles(ID orgID, ID campaignID, Date startDate, Date endDate)
    {
        ServerRequest request = newActionRequest("ACTION_IMPORT_PROFILES");
        request.addRequestParam("ORG_ID", orgID);
        request.addRequestParam("CAMPAIGN_ID", campaignID);
        request.addRequestParam("START_DATE", startDate);
        request.addRequestParam("END_DATE", endDate);
        if (!runRequest(request, "FS_CAL_MSG_IMPORTING_STAFFING_PROFILES"))
        {
            // -1 on a failed request or a missing result.
            return -1;
        }
        Integer result = (Integer) request.getResponseParam("GET_IMPORT_RESULT");
        return result == null ? -1 : result.intValue();
    }

    /** The organizations of the period configured for import. */
    public Collection bkGetOrgsForSP(ID campaignID)
    {
        ServerRequest request = newGetRequest("GET_SP_ORGS");
        // The current period's ID, or null without one.
        request.addRequestParam("CAMPAIGN_SCHEDULINGPERIOD_ID", m_schedulingPeriod == null ? null : m_schedulingPeriod.getID());
        request.addRequestParam("CAMPAIGN_ID", campaignID);
        if (!runRequest(request, null))
        {
            return new ArrayList();
        }
        Collection orgs = (Collection) request.getResponseParam("APPLET_DATA");
        return orgs == null ? new ArrayList() : orgs;
    }

    /** Starts a recalculation of the period's statistics; true when the server accepted it. */
    public boolean requestRecalc()
    {
        if (m_schedulingPeriod == null)
        {
            return false;
        }
        ServerRequest request = newActionRequest("ACTION_START_RECALC");
        request.addRequestParam("CAMPAIGN_SCHEDULINGPERIOD_ID", m_schedulingPeriod.getID());
        request.addRequestParam("IS_ENABLE_LQF", Boolean.valueOf(m_isEnableLQF));
        // Distributed parent campaigns also recalculate their sub-campaigns.
        request.addRequestParam("IS_RECALC_SUB_CAMPAIGNS", Boolean.valueOf(isDistributedParentCampaign()));
        if (!runRequest(request, null))
        {
            return false;
        }
        Integer errorCode = (Integer) request.getResponseParam("CALENDAR_APPLET_GET_RECALC_SCHEDULING_ERROR_CODE");
        // Success only when the error code is present and 0.
        return errorCode != null && errorCode.intValue() == 0;
    }

    /** Last change and last recalculation of the period. */
    public Pair getRecalcState(ID spID)
    {
        ServerRequest request = newGetRequest("GET_RECALC_DIRTYSTATUS");
        request.addRequestParam("CAMPAIGN_SCHEDULINGPERIOD_ID", spID);
        if (!runRequest(request, null))
        {
            return null;
        }
        // the handler stores the recalculation time under a key that ends with a blank
        return new Pair(request.getResponseParam("LAST_MODIFIED_TIME"), request.getResponseParam("LAST_RECALC_TIME "));
    }

    /** The progress of the recalculation ("R") or scheduling run of the period. */
    public SchedulingState bkGetScheduleProgressState(String modeChar, ID spID)
    {
        ServerRequest request = newGetRequest("GET_SCHEDULING_STATE");
        request.addRequestParam("CAMPAIGN_SCHEDULINGPERIOD_ID", spID);
        request.addRequestParam("MODE_CHAR", modeChar);
        if (!runRequest(request, null))
        {
            return null;
        }
        // Null on failure.
        return (SchedulingState) request.getResponseParam("APPLET_DATA");
    }

    public void bkClearScheduleProgressState(String modeChar, ID spID)
    {
        ServerRequest request = newActionRequest("CLEAR_SCHEDULE_STATE");
        request.addRequestParam("CAMPAIGN_SCHEDULINGPERIOD_ID", spID);
        request.addRequestParam("MODE_CHAR", modeChar);
        runRequest(request, null);
    }

    /**
     * The scheduling parameters of the period (those of the campaign's latest period with
     * parameters when it has none yet); null when the request failed.
     */
    public Map bkGetSchedulingParameters()
    {
        ServerRequest request = newGetRequest("GET_SP_SCHEDULINGPARAMETERS");
        // Needs a campaign and a scheduling period; both are dereferenced without checks.
        request.addRequestParam("CAMPAIGN_ID", getCampaign().getID());
        request.addRequestParam("CAMPAIGN_SCHEDULINGPERIOD_ID", m_schedulingPeriod.getID());
        request.addRequestParam("START_DATE", getSchedulingPeriodStartDate());
        if (!runRequest(request, null))
        {
            return null;
        }
        return (Map) request.getResponseParam("SP_SCHEDULINGPARAMS");
    }

    /** Saves the period's scheduling parameters and the employees (IDs joined by commas) they name. */
    public boolean bkSaveSchedulingParameters(Map parameters, String employeeIDs)
    {
        ServerRequest request = newActionRequest("ACTION_SAVE_SCHEDULINGPARAMS");
        // Needs a scheduling period; it is dereferenced without a check.
        request.addRequestParam("CAMPAIGN_SCHEDULINGPERIOD_ID", m_schedulingPeriod.getID());
        request.addRequestParam("SP_SCHEDULINGPARAMS", parameters);
        request.addRequestParam("SP_SCHEDULINGPARAMS_EMPIDSTRING", employeeIDs);
        return runRequest(request, null);
    }

    /** Starts the scheduling ("S") or analysis ("A") engine for the period; true when it started. */
    public boolean requestSchedule(String modeChar)
    {
        if (m_schedulingPeriod == null)
        {
            return false;
        }
        ServerRequest request = newActionRequest("ACTION_START_SCHEDULE");
        request.addRequestParam("CAMPAIGN_SCHEDULINGPERIOD_ID", m_schedulingPeriod.getID());
        request.addRequestParam("IS_ENABLE_LQF", Boolean.valueOf(m_isEnableLQF));
        request.addRequestParam("MODE_CHAR", modeChar);
        if (!runRequest(request, null))
        {
            return false;
        }
        Integer errorCode = (Integer) request.getResponseParam("CALENDAR_APPLET_GET_RECALC_SCHEDULING_ERROR_CODE");
        // Like requestRecalc, only an error code of 0 counts as started.
        return errorCode != null && errorCode.intValue() == 0;
    }

    /** Removes the scheduling warnings the user has seen from the period's scheduling state. */
    public void bkDeleteScheduleWarnings(Collection<ID> warningIDs)
    {
        ServerRequest request = newActionRequest("DELETE_SCHEDULE_WARNINGS");
        request.addRequestParam("SCHEDULEWARNING_IDS", new ArrayList<ID>(warningIDs));
        runRequest(request, null);
    }

    public boolean sendSchedulingRequest(SchedulingRequest schedulingRequest)
    {
        ServerRequest request = newActionRequest("ACTION_SEND_SCHEDULE_REQUEST");
        request.addRequestParam("CAMPAIGN_SCHEDULING_REQUEST", schedulingRequest);
        return runRequest(request, null);
    }

    public Collection<ID> bkGetBaseForecastNotSetQueues(ID spID)
    {
        ServerRequest request = newGetRequest("GET_BASEFORCAST_NOTSET_SPQUEUEIDS");
        request.addRequestParam("CAMPAIGN_SCHEDULINGPERIOD_ID", spID);
        if (!runRequest(request, null))
        {
            return new ArrayList<ID>();
        }
        Collection<ID> ids = (Collection<ID>) request.getResponseParam("BASEFORCAST_NOTSET_SPQUEUEIDS");
        // A failed request or a missing answer gives an empty list.
        return ids == null ? new ArrayList<ID>() : ids;
    }

    public void bkSetBaseForecast(Collection<ID> spQueueIDs)
    {
        ServerRequest request = newActionRequest("ACTION_SET_BASE_FORECAST");
        request.addRequestParam("SPQUEUE_SIDS", new ArrayList<ID>(spQueueIDs));
        request.addRequestParam("CAMPAIGN_SCHEDULINGPERIOD", m_schedulingPeriod);
        runRequest(request, null);
    }

    /** The FTE calculator of the period, for all employees or those on the current page. */
    public Pair<FTECalculator, SP> bkGetFTECalculator(boolean isIncludeAllEmployees)
    {
        ServerRequest request = newGetRequest("GET_FTE_CALCULATION_DATA");
        request.addRequestParam("CAMPAIGN_SCHEDULINGPERIOD_ID", m_schedulingPeriod == null ? null : m_schedulingPeriod.getID());
        request.addRequestParam("HAS_PROJECT_QUEUE", Boolean.valueOf(hasProjectQueueEvenIfNotSelected()));
        // All filtered employees, or only the current page.
        request.addRequestParam("EMPLOYEE_IDS", new ArrayList<ID>(isIncludeAllEmployees ? getAllEmployeeIDs() : getCurrentViewPageEmployeeIDs()));
        request.addRequestParam("DEFAULT_WAGE", null);
        if (!runRequest(request, "FS_CAL_MSG_GETTING_FTE_CALCULATION_DATA"))
        {
            return null;
        }
        // Null on failure.
        return (Pair<FTECalculator, SP>) request.getResponseParam("FTE_CALCULATION");
    }

    public void bkUpdateFTECalcInputs(SP sp)
    {
        ServerRequest request = newActionRequest("ACTION_SAVE_FTE_CALC_INPUTS");
        request.addRequestParam("SP_SCHEDULINGPARAMS", sp);
        runRequest(request, null);
    }

    // learning and coaching

    public Collection bkGetLearningAssignments(Collection<ID> employeeIDs, Date startDate, Date endDate)
    {
        return getTrainingData("GET_LEARNINGASSIGNMENTS", "LEARNING_ASSIGNMENTS", employeeIDs, startDate, endDate);
    }

    public Collection bkGetCoachingAssignments(Collection<ID> employeeIDs, Date startDate, Date endDate)
    {
        return getTrainingData("GET_COACHINGASSIGNMENTS", "COACHING_ASSIGNMENTS", employeeIDs, startDate, endDate);
    }

    private Collection getTrainingData(String getType, String responseKey, Collection<ID> employeeIDs, Date startDate, Date endDate)
    {
        ServerRequest request = newGetRequest(getType);
        request.addRequestParam("EMPLOYEE_IDS", new ArrayList<ID>(employeeIDs));
        request.addRequestParam("START_DATE", startDate);
        request.addRequestParam("END_DATE", endDate);
        if (!runRequest(request, null))
        {
            // Both training reads give an empty collection on failure or a missing answer.
            return new ArrayList();
        }
        Collection result = (Collection) request.getResponseParam(responseKey);
        return result == null ? new ArrayList() : result;
    }

    public Map<ID, Map<ID, List<ID>>> bkGetFloatingEventIDsForLesson(Collection<ID> employeeIDs, Collection<ID> lessonIDs)
    {
        return getFloatingIDs("GET_FLOATINGIDS_FORLESSONS", "FLOATINGIDS_FORLESSONS", employeeIDs, lessonIDs);
    }

    public Map<ID, Map<ID, List<ID>>> bkGetFloatingEventIDsForCoaching(Collection<ID> employeeIDs, Collection<ID> lessonIDs)
    {
        return getFloatingIDs("GET_FLOATINGIDS_FORCOACHINGS", "FLOATINGIDS_FORCOACHINGS", employeeIDs, lessonIDs);
    }

    private Map<ID, Map<ID, List<ID>>> getFloatingIDs(String getType, String responseKey, Collection<ID> employeeIDs, Collection<ID> lessonIDs)
    {
        ServerRequest request = newGetRequest(getType);
        request.addRequestParam("EMPLOYEE_IDS", new ArrayList<ID>(employeeIDs));
        request.addRequestParam("LESSON_IDS", new ArrayList<ID>(lessonIDs));
        if (!runRequest(request, null))
        {
            return new HashMap<ID, Map<ID, List<ID>>>();
        }
        // An empty map stands for a failed request or a missing answer.
        Map<ID, Map<ID, List<ID>>> result = (Map<ID, Map<ID, List<ID>>>) request.getResponseParam(responseKey);
        return result == null ? new HashMap<ID, Map<ID, List<ID>>>() : result;
    }

    /** The calendar events of each given template, in the order of the IDs. */
    public Collection<List<Event>> bkLoadCalendarEventsForTempleates(Collection templateIDs)
    {
        ServerRequest request = newGetRequest("GET_CALEVENTS_FORTRAINING");
        request.addRequestParam("LESSON_TEMPLATE_IDS", new ArrayList(templateIDs));
        if (!runRequest(request, null))
        {
            return new ArrayList<List<Event>>();
        }
        Collection<List<Event>> result = (Collection<List<Event>>) request.getResponseParam("CALEVENTS_FORTRAINING");
        // An empty list on failure or a missing answer.
        return result == null ? new ArrayList<List<Event>>() : result;
    }

    public void SaveLearning(LearningReport report)
    {
        ServerRequest request = newGetRequest("ACTION_CHANGE_LEARNING_ASSIGNMENT");
        request.addRequestParam("LEARNING_ASSIGNMENT", report.getLearningAssignment());
        request.addRequestParam("LEARNING_FLOATING_IDS", report.getFloatingEventIDs());
        // The result is ignored; runRequest shows any error.
        runRequest(request, null);
    }

    public void SaveCoaching(LearningReport report)
    {
        ServerRequest request = newGetRequest("ACTION_CHANGE_COACHING_ASSIGNMENT");
        request.addRequestParam("COACHING_ID", report.getID());
        request.addRequestParam("WORKRESOURCE_ID", report.getWorkResourceID());
        request.addRequestParam("LESSON_ID", report.getLessonID());
        request.addRequestParam("TIME_TO_SCHEDULE", Integer.valueOf(report.getTimeToScheduleThisWeek()));
        request.addRequestParam("MAX_SESSION_LENGTH", Integer.valueOf(report.getMaximumSessionLength()));
        request.addRequestParam("LEARNING_FLOATING_IDS", report.getFloatingEventIDs());
        // As with SaveLearning, only the error display reports a failure.
        runRequest(request, null);
    }
}
