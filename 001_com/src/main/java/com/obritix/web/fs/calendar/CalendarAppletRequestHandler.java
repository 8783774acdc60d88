/*
 * Serves a calendar applet's requests on the server. Each request map goes first through
 * processGetData, which answers a read request chosen by its GET_TYPE string, and then through
 * processCustomRequest, which carries out create, update, delete, publish and scheduling actions.
 * Both write results, or a localized error under APPLET_ERROR, into the response map. Backend
 * managers are fetched lazily and cached in fields, so one handler instance reuses them across
 * calls. Event edits first pass a permission check that maps each employee to an editable flag. A
 * per-user shift duration cache, kept as a string in a user property, and the service level ribbon
 * builders supply the rest of the calendar's data.
 */
package com.obritix.web.fs.calendar;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignQueue;
import com.obritix.ejb.bbm.campaign.model.CampaignWorkResource;
import com.obritix.ejb.bbm.campaign.model.FTECalculator;
import com.obritix.ejb.bbm.campaign.model.SP;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.campaign.model.SchedulingSession;
import com.obritix.ejb.bbm.campaign.model.SchedulingState;
import com.obritix.ejb.bbm.coaching.BbmCoachingBridgeInterface;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.bbm.elearning.BbmELearningBridgeInterface;
import com.obritix.ejb.bbm.elearning.model.LearningAssignmentInt;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilter;
import com.obritix.ejb.bbm.employeefilter.model.Filter;
import com.obritix.ejb.bbm.empworkrule.ejb.EmpWorkRuleManager;
import com.obritix.ejb.bbm.empworkrule.model.EmpTimeBank;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceComplexWorkRule;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMonthlyMinMaxHour;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;
import com.obritix.ejb.bbm.paypolicy.ejb.PayPolicyManager;
import com.obritix.ejb.bbm.pulse.ejb.TrackingManager;
import com.obritix.ejb.bbm.rm.ShiftSwapCalendarInfo;
import com.obritix.ejb.bbm.rm.ShiftSwapCalendarInfoManager;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.skill.ejb.SkillManager;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.vo.HOOPeriod;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.PersonData;
import com.obritix.ejb.bbm.workresource.model.Phantom;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.facade.corbafacade.ejb.FacadeCorbaFacadeManager;
import com.obritix.web.core.applet.AppletRH;
import com.obritix.web.fs.Log;
import com.calbeno.ejb.bbm.forecast.ejb.ForecastTimeSeriesManager;
import com.calbeno.ejb.bbm.fterequirements.ejb.FteRequirementsManager;
import com.fenlevo.ejb.core.licensing.ejb.LicenseManager;
import com.fenlevo.ejb.core.security.UserManager;
import com.fenlevo.web.uif.pagecomponent.screentoggler.ScreenTogglerPC;
import com.fenlevo.web.uif.system.RequestContext;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import com.obritix.common.datatypes.NullablePair;
import com.obritix.common.datatypes.TimeOfDay;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.ejb.bbm.workload.model.ServiceGoalsType;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.calbeno.ejb.bbm.fterequirements.model.RequiredTimeSeries;
import com.calbeno.ejb.bbm.fterequirements.util.FteRequirementsTimeSeriesUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.fs.organization.OrgCalendarOptionsMH;
import java.rmi.RemoteException;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.empworkrule.model.EmpPoolingRule;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import java.util.Comparator;
import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.bbm.campaign.model.SchedulingRequest;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflictResolutions;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.bbm.schedule.model.EventTemplateExceptionCreateData;
import com.obritix.ejb.bbm.schedule.model.FloatingEventTemplate;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.web.core.applet.TextAppletIO;
import com.fenlevo.web.uif.system.cache.UserCacheManager;
import java.util.TimeZone;
import com.obritix.common.base.BPException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflict;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflictException;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.core.CoreEJBCreateException;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.facade.FacadeEJBCreateException;
import com.obritix.ejb.facade.FacadeManagerFactory;
import com.obritix.web.core.applet.AppletError;
import com.obritix.web.core.applet.AppletIO;
import com.fenlevo.ejb.core.base.CoreFinderException;
import com.fenlevo.ejb.core.gcr.ejb.GCRManager;
import com.fenlevo.ejb.core.gcr.model.GCREntry;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.pulse.model.TrackingView;
import com.obritix.ejb.bbm.pulse.util.PulseUtil;
import com.obritix.ejb.bbm.timeseries.model.AggrForecastedTraceCube;
import com.obritix.ejb.bbm.timeseries.model.PredictTraceCube;
import com.obritix.ejb.bbm.timeseries.model.SPQueueTraceCubeData;
import com.fenlevo.ejb.core.security.model.User;
import java.util.Arrays;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.SPShrinkage;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.time.TimeContextFactory;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.core.cache.SelectionCacheUtil;
import com.fenlevo.web.uif.system.manager.VerticalizationManager;

public class CalendarAppletRequestHandler extends AppletRH {         

    /**
     * Backend managers and bridges. Each stays null until its getter first creates it, and the
     * getter then returns that same instance for the rest of this handler's life.
     */
    private CampaignManager m_campaignManager = null;
    private ScheduleAccessManager m_scheduleAccessManager = null;
    private WorkResourceManager m_workResourceManager = null;
    private SkillManager m_skillManager = null;
    private PayPolicyManager m_payPolicyManager = null;
    private WorkloadManager m_workloadManager = null;
    private WorkRuleManager m_workruleManager = null;
    private EmployeeFilter m_empFilterManager = null;
    private DBConfigManager m_dbManager = null;
    private ResourceBundle m_fs_bundle;
    private EmpWorkRuleManager m_empWorkRuleManager = null;
    private FteRequirementsManager m_fteRequirementsManager = null;
    private TrackingManager m_trackingManager = null;
    private ActivityManager m_activityManager = null;
    private FacadeCorbaFacadeManager m_facadeCorbaFacadeManager = null;
    private BbmELearningBridgeInterface m_bbmELearningBridge;
    private BbmCoachingBridgeInterface m_bbmCoachingBridge;
    private ShiftSwapCalendarInfoManager m_shiftSwapManager;
    private LicenseManager m_licenseManager = null;
    private ForecastTimeSeriesManager m_forecastManager = null;
    private UserManager m_userManager = null;

    /**
     * Localized logger bound to the FS web resource bundle named here. The message keys passed to
     * l7dDebug and l7dError below are the same keys used for the user-facing errors.
     */
    private static final Category log = Log.initCategory(CalendarAppletRequestHandler.class.getName(),
            "com.obritix.web.fs.l10n.FsWebBundle");
    
    /**
     * Same value as the literal chunk size that getPublishingChunkSize returns for publish,
     * unpublish and revert batches.
     */
    private static final int DEFAULT_CHUNK_SIZE = 50;
    /**
     * 2 and 100 are the overlay precedence values that removeOTPlaceHolderShiftEvents matches when
     * it strips unsaved placeholder shift events before a save.
     */
    private static final int OVERLAP_PRECEDENCE = 2;
    private static final int SWAP_PRECEDENCE = 100;
    /**
     * Milliseconds per minute. The ribbon builders subtract the same 60000 from the scheduling
     * period end so that their range stops one minute early.
     */
    private static final int MILLIS_IN_MINUTES = 60000;
    /**
     * Same value as the fallback in getEmployeeChunkSize when the CalendarEmployeeChunkSize
     * setting is unset or not a number.
     */
    private static final int DEFAULT_EMPLOYEE_CHUNK_SIZE = 100;
    /**
     * Same value as the fallback in getPollingInterval when the polling setting is missing or not
     * a number.
     */
    private static final int DEFAULT_POLLING_INTERVAL_SECONDS = 5;
    private static final String CALENDAR_EMPLOYEE_CHUNK_SIZE = "CalendarEmployeeChunkSize";

    /**
     * Answers one read request chosen by GET_TYPE. At most one branch runs, and a type that
     * matches none leaves the response untouched. Each branch first stores its message key in
     * requestMsgToken, so a failure is reported with the key of the request that failed. Branches
     * that set no key report the unknown-request key. Runtime exceptions go to
     * handleUnexpectedError, which logs at error level; checked ones go to handleExpectedError.
     * Neither receives a view time zone here.
     */
    private void processGetData(RequestContext context, Map appletRequest, Map appletResponse) {
        String requestMsgToken = "FS_CAL_REQHNDLR_UNKNOWN_REQUEST_TYPE";
        // Resolved before the try block so that both catch blocks can localize the exception text.
        Locale locale = context.getLocaleContext().getLanguageLocale();
        try {
            String typeData = (String) appletRequest.get("GET_TYPE");
            if ("GET_EMPLOYEE_NAMES".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_EMPLOYEES";
                Collection<ID> employeeIDs = (Collection) appletRequest.get("EMPLOYEE_IDS");
                // The names map from the work resource manager goes back unchanged through
                // addResponseData, the shared data slot of the response.
                Map hashEmployeeNames = getWorkResourceManager(context).getWorkResourceNamesByIDs(employeeIDs);
                addResponseData(hashEmployeeNames, appletResponse);

            } else if ("GET_EMPLOYEE_BASIC".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_EMPLOYEES";
                Collection<ID> employeeIDs = (Collection) appletRequest.get("EMPLOYEE_IDS");
                Map hashEmployeeStartEnd = getWorkResourceManager(context).getEmployeeStartEnd(employeeIDs);
                addResponseData(hashEmployeeStartEnd, appletResponse);
            } else if ("GET_EMPLOYEE_PROFICIENCY".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_EMPLOYEES";
                Collection<ID> employeeIDs = (Collection) appletRequest.get("EMPLOYEE_IDS");
                Map hashEmployeeProficiencies = null;
                // A missing or empty ID collection skips the manager call and answers with an
                // empty map. Otherwise START_DATE is the single instant at which proficiencies are
                // read.
                if (employeeIDs != null && employeeIDs.size() > 0) {
                    Date timeSpot = (Date)appletRequest.get("START_DATE");
                    hashEmployeeProficiencies = getWorkResourceManager(context).getWorkResourceProficiency(employeeIDs, timeSpot);
                } else {
                    hashEmployeeProficiencies = new HashMap();
                }
                addResponseData(hashEmployeeProficiencies, appletResponse);
            } else if ("GET_CLASS_SESSIONS".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_LEARNING_ASSIGNMENTS";
                Collection<ID> classIDs = (Collection) appletRequest.get("EVENTTEMPLATE_ID");
                Collection<Collection<CalendarEventAssignment>> sessions = getScheduleAccessManager(context).
                        getCalendarEventAssignmentsForCalendarEventTemplate(classIDs);
                // Pairs class IDs with the returned session collections by position, so the
                // manager must return one collection per class ID in the same order. For example,
                // IDs [A, B] and results [s1, s2] give A→s1 and B→s2.
                Iterator<ID> iClass = classIDs.iterator();
                Iterator<Collection<CalendarEventAssignment>> iSessions = sessions.iterator();
                Map<ID, Collection<CalendarEventAssignment>> mapClassSession = new HashMap<ID, Collection<CalendarEventAssignment>>(classIDs.size());
                while (iClass.hasNext()) {
                    mapClassSession.put(iClass.next(), iSessions.next());
                }
                addResponseData(mapClassSession, appletResponse);
            } else if ("GET_EVENTS".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_EVENT_DATA";
                Collection<ID> employeeIDs = (Collection) appletRequest.get("EMPLOYEE_IDS");
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");
                // Events and recurring templates for the same employees and range go back
                // together, as first and second of one pair.
                Pair eventsAndTemplates = new Pair();
                Collection collectionEvents = getScheduleAccessManager(context).getEventsForWorkResources(employeeIDs, startDate, endDate);
                Collection colletionTemplates = getScheduleAccessManager(context).
                        getEventTemplatesForWorkResourceIDs(employeeIDs, startDate, endDate);
                eventsAndTemplates.setFirst(collectionEvents);
                eventsAndTemplates.setSecond(colletionTemplates);
                addResponseData(eventsAndTemplates, appletResponse);

            } else if ("GET_PUBLISHING_PERIOD".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_PUBLISHING_PERIOD";
                Collection<ID> employeeIDs = (Collection) appletRequest.get("EMPLOYEE_IDS");
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");
                Collection periods = null;
                periods = getScheduleAccessManager(context).getPublishedPeriods(employeeIDs, startDate, endDate);
                addResponseData(periods, appletResponse);

            } else if ("GET_SHIFTS".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_SHIFT_DATA";
                Map mapShifts = null;
                // Every shift, keyed by its ID, with no date or employee restriction.
                mapShifts = ValueObjectUtil.getIDObjectMap(getWorkRuleManager(context).getAllShifts());
                addResponseData(mapShifts, appletResponse);
            } else if ("GET_SCREEN_TOGGLE_STATE".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_SHIFT_DATA";
                // Fixed session key under which the screen toggler stores the state of the
                // campaign people selection and summary layout.
                String screenTogglerStateKey = "campaign_sp_people_selection?isDistributedCampaignEnabled=true-campaign_sp_people_summary";
                Integer value = (Integer) ScreenTogglerPC.getSessionState(context, screenTogglerStateKey);
                // Full-screen only when a state is stored and equals 0. A missing state, or any
                // other value, gives false.
                boolean isFullScreenCalendar = (value != null && value.intValue() == 0) ?
                        true : false;
                addResponseData(isFullScreenCalendar, appletResponse);

            } else if ("GET_EMPLOYEE_FILTERS".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_ORGANIZATION_FILTER";
                Collection filters = getEmployeeFilterManager(context).getFiltersByUserID(context.getUser().getID());
                // A null filter list is treated as empty, so the response is a list of names that
                // can be empty.
                filters = filters == null ? new ArrayList() : filters;
                ArrayList filterNames = new ArrayList();
                Filter filter = null;
                for (Iterator i = filters.iterator(); i.hasNext();) {
                    filter = (Filter) i.next();
                    filterNames.add(filter.getFilterName());
                }
                addResponseData(filterNames, appletResponse);

            } else if ("GET_SHIFT_IDS".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_SHIFT_DATA";
                ID campaignID = (ID)appletRequest.get("CAMPAIGN_ID");
                Collection<ID> empIDs = (Collection)appletRequest.get("EMPLOYEE_IDS");
                Date startDate = (Date)appletRequest.get("START_DATE");
                Date endDate = (Date)appletRequest.get("END_DATE");
                Collection<ID> shiftIDsInOrder = null;
                // With a campaign, the ordered shift IDs come from the campaign over the range.
                // Without one, they are the listed employees' shifts ordered by name.
                if (campaignID != null) {
                    shiftIDsInOrder = getCampaignManager(context).getShift(campaignID, startDate, endDate);
                } else {                
                    shiftIDsInOrder = getWorkRuleManager(context).getShiftIDsOrderByName(empIDs, startDate, endDate);
                }
                addResponseData(shiftIDsInOrder, appletResponse);                        

             } else if ("GET_SHIFTOTEXTENSION".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_SHIFTOTEXTENSION";
                ID campaignID = (ID)appletRequest.get("CAMPAIGN_ID");
                Date startDate = (Date)appletRequest.get("START_DATE");
                Date endDate = (Date)appletRequest.get("END_DATE");
                Map mapShiftOTE = null;
                // Without a campaign, the extensions are read for the listed employees. With one,
                // they are read for a scope built from the campaign ID with scope type 3. Both
                // results are keyed by ID.
                if (campaignID == null) {
                    Collection<ID> empIDs = (Collection)appletRequest.get("EMPLOYEE_IDS");
                    mapShiftOTE = ValueObjectUtil.getIDObjectMap(getWorkRuleManager(context).getShiftOTExtension(empIDs, startDate, endDate));
                } else {
                    mapShiftOTE = ValueObjectUtil.getIDObjectMap(getWorkRuleManager(context).getShiftOTExtension(new ScopeID(campaignID, (short) 3), startDate, endDate));
                }
                addResponseData(mapShiftOTE, appletResponse);
                    
            } else if ("GET_SHIFT".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_SHIFT";
                ID shiftID = (ID) appletRequest.get("SHIFT_ID");
                Shift shift = getWorkRuleManager(context).getShift(shiftID);
                addResponseData(shift, appletResponse);

            } else if ("GET_SCHEDULING_STATE".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_SCHEDULINGSTATE";
                ID spID = (ID) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                String modeChar = (String) appletRequest.get("MODE_CHAR");
                // MODE_CHAR is passed through unchanged to select which scheduling state of the
                // period is read.
                SchedulingState state = getCampaignManager(context).getSchedulingState(spID, modeChar);
                addResponseData(state, appletResponse);

            } else if ("GET_SCHEDULING_SESSION".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_SCHEDULINGSTATE";
                ID spID = (ID) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                Collection<SchedulingSession> sessions = getCampaignManager(context).getSPScheduleSession(spID);
                addResponseData(sessions, appletResponse);

            } else if ("GET_ACTIVITY".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_ACTIVITY";
                ID activityID = (ID) appletRequest.get("ACTIVITY_ID");
                ActivityManager activityManager = getActivityManager(context);
                // A single activity by ID. The plural variant below takes a collection under
                // ACTIVITY_IDS instead.
                Activity activity = activityManager.findActivityById(activityID);

                addResponseData(activity, appletResponse);

            } else if ("GET_ACTIVITIES".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_ACTIVITIES";
                Collection<ID> activityID = (Collection) appletRequest.get("ACTIVITY_IDS");
                ActivityManager activityManager = getActivityManager(context);
                Collection<Activity> activities = activityManager.findActivities(activityID);
                addResponseData(activities, appletResponse);

            } else if ("GET_EVENT_ATTRIBUTES".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_EVENTATTRIBUTE_DATA";
                ID campaignID = (ID) appletRequest.get("CAMPAIGN_ID");
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");
                Map<ID, Activity> mapActivities = null;
                ActivityManager activityManager = getActivityManager(context);
                if (campaignID == null) {
                    // no campaign: use an unrestricted activity filter
                    ActivityFilter activityOrganizationFilter = new ActivityFilter();
                    Collection<Activity> activities = activityManager.findActivities(activityOrganizationFilter);
                    mapActivities = ValueObjectUtil.getIDObjectMap(activities);
                } else {
                    // get org for the campaign
                    Collection<ID> campaignOrgIDs = getCampaignManager(context).getOrganizationsForCampaign(campaignID, startDate, endDate);
                    // get activities for that org
                    mapActivities = ValueObjectUtil.getIDObjectMap(activityManager.findOrganizationActivities(campaignOrgIDs, true));
                }

                addResponseData(mapActivities, appletResponse);
            } else if ("GET_REALTIME_STATS_SUPPORT_DATA".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_QUEUEACTIVITY_DATA";
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");
                ID spID = (ID) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");

                // The campaign is looked up from the period, so the request only needs the period
                // ID and a date range.
                SchedulingPeriod sp = getCampaignManager(context).getSchedulingPeriodByID(spID);
                Campaign c = getCampaignManager(context).getCampaignByID(sp.getCampaignID());
                Collection<SPQueue> spQueues = getCampaignManager(context).getSPQueuesBySPID(spID);

                // Goal seconds keyed by (media, queue) pairs, with a (null, null) default in some
                // cases; see getQueueServiceLevelGoalSecondsMap.
                appletResponse.put("QUEUE_SERVICE_LEVEL_GOAL_SECONDS_MAP", getQueueServiceLevelGoalSecondsMap(spQueues, sp.getSkillBased()));

                // Shrinkage and modeling factor arrays come back as the two halves of one pair and
                // are sent under separate keys.
                Pair<float[], float[]> shrinkageAndModelingFactors = getShrinkageAndModelingFactorsForSP(c, sp);
                appletResponse.put("SP_SHRINKAGE", shrinkageAndModelingFactors.getFirst());
                appletResponse.put("SP_MODELING_FACTORS", shrinkageAndModelingFactors.getSecond());

                // Required FTE maps are built only for periods that are not skill based: once
                // without and once with minimum occupancy. Shrinkage is off in both.
                if (!sp.getSkillBased()) {
                    appletResponse.put("QUEUE_REQUIRED_FTE_NO_MIN_OCCUPANCY", getQueueRequiredFTEForRealTimeServiceLevelMap(
                            context, c.getID(), spQueues, startDate, endDate, false, false));

                    appletResponse.put("QUEUE_REQUIRED_FTE_WITH_MIN_OCCUPANCY", getQueueRequiredFTEForRealTimeServiceLevelMap(
                            context, c.getID(), spQueues, startDate, endDate, true, false));
                }
            } else if ("GET_ACTIVITY_QUEUES".equals(typeData)) {
                // The helper fills the response itself and returns the message key to report if it
                // throws.
                requestMsgToken = getQueueActivitiesMaps(context, appletRequest, appletResponse, locale);
            } else if ("GET_CHILD_ACTIVITIES_QUEUES".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_QUEUEACTIVITY_DATA";
                // In this branch the period key holds a collection of period IDs, not a single ID
                // as in the other branches.
                Collection<ID> spIDs = (Collection) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                ActivityManager activityManager = getActivityManager(context);
                // Activities matched by ActivityFilter(2), the same filter getQueueActivitiesMaps
                // uses. Their media IDs drive the queue mapping below.
                Collection allActivityIDs = activityManager.findActivitiesIds(new ActivityFilter(2));
                Map<ID, Collection<ID>> activityToMediaMap = activityManager.findMediaForActivities(allActivityIDs);
                Collection<ID> queueIds = new ArrayList<ID>();
                Map<ID, ID> queueToSkillMap = new HashMap<ID, ID>();
                Map<ID, ArrayList<ID>> mediaIdToQueueIDMap = new HashMap<ID, ArrayList<ID>>();
                WorkloadManager wm = getWorkloadManager(context);
                Collection<Queue> qCollection = new ArrayList<Queue>();
                // Queues and queue-to-skill entries are merged over all periods. A queue present
                // in several periods keeps the skill from the last one, because putAll overwrites
                // earlier keys.
                for (ID spID : spIDs) {
                    qCollection.addAll(wm.getNonCombinedQueuesByMediaAndSP(null, spID));
                    queueToSkillMap.putAll(getCampaignManager(context).getQueueIDToSkillMap(spID));
                }
                appletResponse.put("skill", queueToSkillMap);
                // Groups queue IDs by media ID; for example, queues Q1 and Q2 on media M give
                // M→[Q1, Q2]. The list is created on first use and put back each time.
                for (Queue q : qCollection) {
                    queueIds.add(q.getID());
                    ArrayList<ID> queuesForMedia = mediaIdToQueueIDMap.get(q.getMediaID());
                    if (queuesForMedia == null) {
                        queuesForMedia = new ArrayList<ID>();
                    }
                    queuesForMedia.add(q.getID());
                    mediaIdToQueueIDMap.put(q.getMediaID(), queuesForMedia);
                }
                // Starts from the activities the database maps directly to these queues, then adds
                // media-based mappings below.
                Map<ID, ArrayList<ID>> queueToActivityMap = activityManager.findActivitiesDirectlyMappedToQueuesInDB(queueIds);
                // an activity that is not queue hopping is added to every queue whose media is within the activity
                for (Map.Entry<ID, Collection<ID>> entry : activityToMediaMap.entrySet()) {
                    // Each activity is loaded again by ID, one manager call per activity, to read
                    // its queue-hopping flag.
                    Activity activity = activityManager.findActivityById(entry.getKey());
                    if (!activity.isQueueHopping()) {
                        for (ID mediaId : entry.getValue()) {
                            ArrayList<ID> queuesForMedia = mediaIdToQueueIDMap.get(mediaId);
                            if (queuesForMedia != null) {
                                for (ID queueId : queuesForMedia) {
                                    ArrayList<ID> activityIds = queueToActivityMap.get(queueId);
                                    if (activityIds == null) {
                                        activityIds = new ArrayList<ID>();
                                    }
                                    activityIds.add(entry.getKey());
                                    queueToActivityMap.put(queueId, activityIds);
                                }
                            }
                        }
                    }
                }
                // Queue ID to activity IDs, including both direct mappings and media-based ones.
                appletResponse.put("APPLET_DATA", queueToActivityMap);
            } else if ("ORGANIZATIONS_AND_HOOS".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_ORGANIZATION_AND_HOOS";
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");
                // get the org first

                Collection<ID> list = new ArrayList<ID>();
                // Starts from the fixed organization ID -3002 and then adds the IDs returned as
                // its children, so the organization itself and its children are loaded together.
                list.add(new ID(-3002));
                // get all children organizations as well
                list.addAll(getWorkResourceManager(context).getOrganizationsChildrenByIDs(list));
                // Organizations go back keyed by ID. Hours of operation are fetched for the same
                // IDs over the requested range.
                Collection<Organization> allOrgs = getWorkResourceManager(context).getOrganizationsByIDs(list);
                appletResponse.put("ORGANIZATIONS", ValueObjectUtil.getIDObjectMap(allOrgs));
                Map mapOrgHOOs = getWorkResourceManager(context).getHOOPeriod(ValueObjectUtil.getIDFromObjects(allOrgs), startDate, endDate);
                appletResponse.put("ORGANIZATIONHOOS", mapOrgHOOs);

            } else if ("SP_DATA".equals(typeData)) {          
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_SP_DATA";
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");
                ID campaignID = (ID)appletRequest.get("CAMPAIGN_ID");
                ID spID = (ID) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                Campaign campaign = getCampaignManager(context).getCampaignByID(campaignID);
                SchedulingPeriod sp = getCampaignManager(context).getSchedulingPeriodByID(spID);                
                // Employee IDs combine campaign assignments with phantoms. For a distributed
                // campaign they come from the first period of each sub-campaign rather than from
                // this period.
                List employeeIDs = getSpEmployeeIDs(context, spID, campaign, startDate, endDate);
                appletResponse.put("EMPLOYEE_IDS", employeeIDs);
                // A distributed campaign reports its child period IDs. Otherwise a period with a
                // parent reports the parent's ID, and a period with neither adds nothing.
                if (campaign.getIsDistributed())  {
                    appletResponse.put("CHILD_SPIDS", getChildSPIDs(context, campaign, startDate, endDate));
                } else if (sp.getParentSPID() != null) { // else get parent if sp is distributed
                    appletResponse.put("PARENT_SPID", getCampaignManager(context).getParentSchedulingPeriodID(spID));
                }

                
            } else if ("GET_LICENSES_AND_CONFIG".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_LICENSES";
                // Adds one Boolean per licensed feature; see getLicenses.
                getLicenses(appletResponse);
                appletResponse.put("IS_WHATIFMODE", context.isInWhatIfMode());
                // True only when the EXPORTABSENCETYPE setting reads as the integer 1.
                appletResponse.put("IS_EXPORTABSENCETYPE",
                        new Boolean(getDBManager(context).getIntValue("EXPORTABSENCETYPE") == 1));
                // The setting string becomes a Boolean through the String constructor, which
                // yields true only for "true" in any letter case. An unset setting reads "false".
                appletResponse.put("EMPLOYEEFILTER_DISABLE", new Boolean(isEmployeeFilterBpconfigEnabled()));
                // Employee chunk size from configuration, 100 when unset or not a number.
                appletResponse.put("EMPLOYEE_CHUNK_SIZE", new Integer(getEmployeeChunkSize()));
                // Seconds between status polls, 5 when unset or not a number. The configuration
                // key doubles as the response key.
                appletResponse.put("com/calbeno/fs/calendar/statusPollingIntervalSeconds", new Integer(getPollingInterval()));
                String value = getDBManager(context).getValue("IS_SIMPLIFIEDCALENDAR");
                // Only the exact string "true" enables the simplified calendar. Null or any other
                // value gives false.
                appletResponse.put("IS_SIMPLIFIEDCALENDAR", (value != null && value.equals("true")) ? true : false);                

            } else if ("GET_CAMPAIGNHOO_DATA".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_CAMPAIGNHOOS_DATA";
                ID campaignID = (ID) appletRequest.get("CAMPAIGN_ID");
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");
                getCampaignManager(context).getCampaignHOOAssignments(campaignID, startDate, endDate);
                // The campaign's hours of operation over the requested range, as one HOOPeriod
                // object.
                HOOPeriod hooPeriod = getCampaignManager(context).getHOOPeriod(campaignID, startDate, endDate);
                appletResponse.put("CAMPAIGN_HOO_PERIOD", hooPeriod);

            } else if ("GET_CONFLICT_BACKGROUND_DATA".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_CONFLICTCHECKING_DATA";
                ID campaignID = (ID) appletRequest.get("CAMPAIGN_ID");
                SchedulingPeriod sp = (SchedulingPeriod)appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD");
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");
                // EMPLOYEE_IDS must be present. It is passed to several managers and is later
                // copied into a list for the shift swap lookup, which a null collection would
                // fail.
                Collection<ID> employeeIDs = (Collection) appletRequest.get("EMPLOYEE_IDS");

                // Hours of operation are added only when a campaign ID is sent. The rest of the
                // data depends only on the employees and the range.
                if (campaignID != null) {
                    HOOPeriod hooPeriod = getCampaignManager(context).getHOOPeriod(campaignID, startDate, endDate);
                    appletResponse.put("CAMPAIGN_HOO_PERIOD", hooPeriod);
                }

                Map workResourceCampaignAssignments = getCampaignManager(context).getWorkResourceCampaignAssignments(employeeIDs,
                        startDate, endDate);

                // Organization assignments valid in the range, matched by GMT calendar day; see
                // getEmpOrgAssignments.
                Map empOrgAssignments = getEmpOrgAssignments(context, employeeIDs, startDate, endDate);

                Map mapEmpWorkPatternAssignments = getEmpWorkRuleManager(context).getWorkPatternAssignments(employeeIDs, startDate, endDate);
                Collection colAssignments = null;
                WorkResourceWorkPattern ww = null;
                Iterator ix = null;
                // A set, so that a work pattern shared by many employees is requested only once.
                Set<ID> colWWSID = new HashSet();
                // get workpatternIDs
                for (Iterator i = mapEmpWorkPatternAssignments.values().iterator();i.hasNext(); ) {
                    colAssignments = (Collection) i.next();
                    if (colAssignments != null && !colAssignments.isEmpty()) {
                        for (ix = colAssignments.iterator();ix.hasNext(); ) {
                            ww = (WorkResourceWorkPattern)ix.next();
                            colWWSID.add(ww.getWorkPatternSID());
                        }
                    }
                }
                Map mapWorkPatterns = new HashMap();
                // An empty ID set skips the lookup, and the response then carries an empty map of
                // patterns.
                if (!colWWSID.isEmpty()) {
                    mapWorkPatterns = ValueObjectUtil.getIDObjectMap(getWorkRuleManager(context).getShiftPatternsByIDs(colWWSID));
                }

                // Rotation assignments take no date range, unlike the other work rule lookups
                // here.
                Map mapEmpRotationAssignments = getEmpWorkRuleManager(context).getRotationAssignments(employeeIDs);
                Map mapMinMaxHourAssignments = getEmpWorkRuleManager(context).getMinMaxHourAssignments(employeeIDs, startDate, endDate);
                // only the year of the start date is considered
                Calendar cal = Calendar.getInstance();
                cal.setTime(startDate);
                // Taken from a Calendar in the server's default time zone. For example, a range
                // running from December into January reads December's year only.
                int year = cal.get(Calendar.YEAR);
                Map<ID, List<WorkResourceMonthlyMinMaxHour>> mapMonthlyMinMaxHourAssignments =
                        getEmpWorkRuleManager(context).getMonthlyMinMaxHourAssignments(employeeIDs, year);

                Map empWorkRuleAssignment = getEmpWorkRuleManager(context).getComplexWorkRuleAssignments(employeeIDs);
                // get complex workrule IDs
                colAssignments = null;
                WorkResourceComplexWorkRule wc = null;
                // Collected as a set, like the work pattern IDs above, but here over complex work
                // rule IDs.
                Set<ID> colCWSID = new HashSet();
                for (Iterator i = empWorkRuleAssignment.values().iterator();i.hasNext(); ) {
                    colAssignments = (Collection) i.next();
                    if (colAssignments != null && !colAssignments.isEmpty()) {
                        for (ix = colAssignments.iterator();ix.hasNext(); ) {
                            wc = (WorkResourceComplexWorkRule)ix.next();
                            colCWSID.add(wc.getComplexWorkRuleID());
                        }
                    }
                }
                Map mapWorkRules = new HashMap();
                if (!colCWSID.isEmpty()) {
                    mapWorkRules = ValueObjectUtil.getIDObjectMap(getWorkRuleManager(context).getComplexWorkRulesByIDs(colCWSID));
                }
                // Only approved swaps are read. The employee IDs are copied into a new list
                // because the swap lookup takes a List.
                List<ShiftSwapCalendarInfo> shiftSwapCalendarInfos = getShiftSwapCalendarInfos(startDate,endDate,new ArrayList<ID>(employeeIDs));

                appletResponse.put("GET_SHIFT_SWAP_INFO", shiftSwapCalendarInfos);

                // Null assignment maps are replaced by empty ones for these keys, so the applet
                // gets a map for each of them. The campaign and organization assignments are sent
                // as returned.
                appletResponse.put("EMPLOYEE_WORKRULE_ASSIGNMENTS",
                        empWorkRuleAssignment == null ? new HashMap() : empWorkRuleAssignment);
                appletResponse.put("WORKRULES", mapWorkRules);
                
                appletResponse.put("EMPLOYEE_CAMPAIGN_ASSIGNMENTS", workResourceCampaignAssignments);
                appletResponse.put("EMPLOYEE_ORGANIZATION_ASSIGNMENTS", empOrgAssignments);
                
                appletResponse.put("EMPLOYEE_WORKPATTERN_ASSIGNMENTS",
                        mapEmpWorkPatternAssignments == null ? new HashMap() : mapEmpWorkPatternAssignments);
                appletResponse.put("WORKPATTERNS", mapWorkPatterns);
                
                appletResponse.put("EMPLOYEE_ROTATION_ASSIGNMENTS",
                        mapEmpRotationAssignments == null ? new HashMap() : mapEmpRotationAssignments);
                
                appletResponse.put("EMPLOYEE_MINMAXHOURS_ASSIGNMENTS",
                        mapMinMaxHourAssignments == null ? new HashMap() : mapMinMaxHourAssignments);
                appletResponse.put("EMPLOYEE_MONTHLY_MINMAXHOURS_ASSIGNMENTS",
                        mapMonthlyMinMaxHourAssignments == null ? new HashMap() : mapMonthlyMinMaxHourAssignments);

                // IS_LOADING_SHIFT_EVENTS must be present. A null value fails the unboxing and
                // ends the request in the unexpected-error path.
                if ((Boolean)appletRequest.get("IS_LOADING_SHIFT_EVENTS")) {
                    // A scheduling period object in the request selects period-based shift events.
                    // Otherwise they are read for the listed employees over the range.
                    if (sp != null) {
                        appletResponse.put("SHIFTEVENTS", getWorkRuleManager(context).getShiftEventsBySchedulingPeriod(sp));
                    } else {
                        appletResponse.put("SHIFTEVENTS", getWorkRuleManager(context).getShiftEvents(employeeIDs, startDate, endDate));
                    }
                }
            } else if ("GET_CAMPAIGNS".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_CAMPAIGN_DATA";
                Collection<Campaign> campaigns = getCampaignManager(context).getCampaigns();
                Collection<ID> campaignIDs = ValueObjectUtil.getIDFromObjects(campaigns);
                Map<ID, Integer> spsByCampaignID = getCampaignManager(context).getCampaignSIDAttachedSchedulingPeriodCountMap(campaignIDs);
                Collection<Campaign> filteredCampaigns = new ArrayList();
                for (Campaign c : campaigns) {
                    Integer spCount = spsByCampaignID.get(c.getID());
                    // Keeps only campaigns with at least one attached scheduling period. A
                    // campaign missing from the count map is dropped as well.
                    if (spCount != null && spCount.intValue() > 0) {
                        filteredCampaigns.add(c);
                    }
                }
                appletResponse.put("CAMPAIGNS", filteredCampaigns);
            } else if ("GET_VERTICALIZED_STRING".equals(typeData)) {
                appletResponse.put("VERTICALIZED_STRINGS", getVerticalizedStrings(context));

            } else if ("GET_CAMPAIGN_SCHEDULEPERIODS".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_CAMPAIGN_SCHEDULING_PERIODS";
                Campaign campaign = (Campaign) appletRequest.get("CAMPAIGN");
                Collection schedulingPeriods = getCampaignManager(context).getSchedulingPeriods(campaign);
                appletResponse.put("CAMPAIGNS_SCHEDULINGPERIODS", schedulingPeriods);
            } else if ("GET_CAMPAIGN_HOODATEPAIRS".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_CAMPAIGN_HOOS";
                Campaign campaign = (Campaign) appletRequest.get("CAMPAIGN");
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");
                Collection hooDatePairs = null;
                // Any missing input gives an empty list instead of a lookup.
                if (campaign == null || startDate == null || endDate == null) {
                    hooDatePairs = new ArrayList(0);
                } else {
                    ID campaignId = campaign.getID();
                    HOOPeriod hooPeriod = getCampaignManager(context).getHOOPeriod(campaignId, startDate, endDate);
                    // The open periods of the campaign's hours of operation, restricted to the
                    // same range.
                    hooDatePairs = hooPeriod.getOpenPeriods(startDate, endDate);
                }
                appletResponse.put("CAMPAIGN_HOODATEPAIRS", hooDatePairs);
            } else if ("GET_CAMPAIGN_SCHEDULEPERIOD".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_CAMPAIGN_SCHEDULING_PERIOD";
                ID spID = (ID) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                SchedulingPeriod schedulingPeriod = getCampaignManager(context).getSchedulingPeriodByID(spID);
                // Side effect on every fetch of a period: its shift assignments are linked to it
                // before the period is returned.
                getScheduleAccessManager(context).linkShiftAssignmentsToSchedulingPeriod(spID);
                appletResponse.put("CAMPAIGN_SCHEDULINGPERIOD", schedulingPeriod);

            } else if ("GET_CAMPAIGN_ORGANIZATIONS".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_CAMPAIGN_ORGANIZATIONS";
                ID campaignID = (ID) appletRequest.get("CAMPAIGN_ID");
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");
                Collection organizationsForCampaign = getCampaignManager(context).getOrganizationsForCampaign(campaignID, startDate, endDate);
                appletResponse.put("campaignOrgList", organizationsForCampaign);

            } else if ("GET_ORGFORIMPORT".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_IMPORT_ORGANIZATIONS";
                ID orgID = (ID) appletRequest.get("ORG_ID");
                ID campaignID = (ID) appletRequest.get("CAMPAIGN_ID");

                // Whether this organization is configured for import with the campaign, as
                // answered by the facade manager.
                boolean bImport = getFacadeCorbaFacadeManager().isConfiguredForImport(orgID, campaignID);
                Boolean bb = bImport;
                appletResponse.put("ORGFORIMPORT", bb);

            } else if ("GET_SP_ORGS".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_GET_SP_OGS";
                ID spID = (ID) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                ID campaignID = (ID) appletRequest.get("CAMPAIGN_ID");

                Collection orgs = getCampaignManager(context).getLinkedOrgsforSP(spID);
                Collection importOrgs = new ArrayList();
                // Keeps only the linked organizations that are configured for import with this
                // campaign. This costs one facade call per organization.
                for (Iterator orgIdIterator = orgs.iterator(); orgIdIterator.hasNext();) {
                    ID orgID = (ID) orgIdIterator.next();
                    if (getFacadeCorbaFacadeManager().isConfiguredForImport(orgID, campaignID)) {
                        importOrgs.add(orgID);
                    }
                }
                addResponseData(importOrgs, appletResponse);
            } else if ("GET_LEARNINGASSIGNMENTS".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_LEARNING_ASSIGNMENTS";
                Collection employeeIDs = (Collection) appletRequest.get("EMPLOYEE_IDS");
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");
                Collection collectionLearnings = null;
                // The learning bridge is resolved from its GCR entry on first use; see
                // getLearningAssignmentManager.
                collectionLearnings = getLearningAssignmentManager().getLearningAssignmentsForWorkResource(employeeIDs, startDate, endDate);
                appletResponse.put("LEARNING_ASSIGNMENTS", collectionLearnings);
            } else if ("GET_COACHINGASSIGNMENTS".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_COACHING_ASSIGNMENTS";
                Collection employeeIDs = (Collection) appletRequest.get("EMPLOYEE_IDS");
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");
                Collection collectionCoachings = null;                                    
                // The coaching bridge is resolved like the learning bridge; see
                // getCoachingBridgeInterface.
                collectionCoachings = getCoachingBridgeInterface().getCoachingAssignmentsForWorkResource(employeeIDs, startDate, endDate);
                appletResponse.put("COACHING_ASSIGNMENTS", collectionCoachings);                            
            } else if ("CALENDAR_APPLET_GET_POOLER_IDS".equals(typeData)) {                
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_POOLERS";
                ID spID = (ID) appletRequest.get("CAMPAIGN_ID");
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");
                Collection ids = null;                
                // The CAMPAIGN_ID value read above is the first argument of the pooler lookup over
                // the range.
                ids = getCampaignManager(context).getSPPoolerAssignments(spID, startDate, endDate);
                appletResponse.put("POOLER_IDS", ids);
            } else if ("GET_FLOATINGIDS_FORLESSONS".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_LEARNING_ASSIGNMENTS";
                Collection employeeIDs = (Collection) appletRequest.get("EMPLOYEE_IDS");
                Collection lessonIDs = (Collection) appletRequest.get("LESSON_IDS");
                Map mapFloatingIDs = null;
                // Map from the learning bridge of floating event IDs for the given employees and
                // lessons.
                mapFloatingIDs = getLearningAssignmentManager().getFloatingEventIDsForLesson(employeeIDs, lessonIDs);
                appletResponse.put("FLOATINGIDS_FORLESSONS", mapFloatingIDs);
            } else if ("GET_FLOATINGIDS_FORCOACHINGS".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_COACHING_ASSIGNMENTS";
                Collection employeeIDs = (Collection) appletRequest.get("EMPLOYEE_IDS");
                Collection lessonIDs = (Collection) appletRequest.get("LESSON_IDS");
                Map mapFloatingIDs = null;
                mapFloatingIDs = getCoachingBridgeInterface().getFloatingEventIDsForCoachingSession(employeeIDs, lessonIDs);
                appletResponse.put("FLOATINGIDS_FORCOACHINGS", mapFloatingIDs);
            } else if ("GET_CALEVENTS_FORTRAINING".equals(typeData)) {
                // No message key is set in this branch, so a failure here is reported with the
                // unknown-request key.
                Collection templateIDs = (Collection)appletRequest.get("LESSON_TEMPLATE_IDS");
                Collection calEvents = null;
                calEvents = getScheduleAccessManager(context).getCalendarEventAssignmentsForCalendarEventTemplate(templateIDs);
                appletResponse.put("CALEVENTS_FORTRAINING", calEvents);
            } else if ("ACTION_CHANGE_LEARNING_ASSIGNMENT".equals(typeData)) {
                requestMsgToken = "FS_CAL_UPDATE_LEARNINGASSIGNMENT";
                LearningAssignmentInt learn = (LearningAssignmentInt)appletRequest.get("LEARNING_ASSIGNMENT");
                Collection templateIDs = (Collection)appletRequest.get("LEARNING_FLOATING_IDS");
                // Saves the assignment together with the floating template IDs sent with it.
                // Nothing is written to the response on success.
                getLearningAssignmentManager().saveLearningAssignment(learn, templateIDs);
            } else if ("ACTION_CHANGE_COACHING_ASSIGNMENT".equals(typeData)) {
                requestMsgToken = "FS_CAL_UPDATE_COACHINGASSIGNMENT";
                ID coachingID = (ID)appletRequest.get("COACHING_ID");
                ID workResourceID = (ID)appletRequest.get("WORKRESOURCE_ID");
                ID lessonID = (ID)appletRequest.get("LESSON_ID");
                // Both values are unboxed from Integer, so TIME_TO_SCHEDULE and MAX_SESSION_LENGTH
                // must be present.
                int timeToScheduleThisWeek = (Integer)appletRequest.get("TIME_TO_SCHEDULE");
                int maximumSessionLength = (Integer)appletRequest.get("MAX_SESSION_LENGTH");
                Collection templateIDs = (Collection)appletRequest.get("LEARNING_FLOATING_IDS");
                getCoachingBridgeInterface().saveCoachingAssignment(coachingID, workResourceID, lessonID, timeToScheduleThisWeek, maximumSessionLength, templateIDs);
            } else if ("GET_CAMPAIGN_FILTER".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_CAMPAIGN_FILTER";
                ID campaignID = (ID) appletRequest.get("CAMPAIGN_ID");
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");
                Collection colCampaigns = new LinkedList();
                colCampaigns.add(campaignID);

                ArrayList params = new ArrayList();
                params.add(colCampaigns);

                // Filter of type 62 with code -5 whose single parameter is the one-element
                // campaign list. It is limited to this user and range, with time period type -15.
                Filter filter = new Filter(62, -5, params);

                filter.setUserID(context.getUser().getID());
                filter.setStartTime(startDate);
                filter.setEndTime(endDate);
                filter.setTimePeriodType(-15);
                // The user's saved filter name, when present, is combined with this filter; see
                // getEmployeeIDsByFilter.
                String empFilterName = getEmployeeFilterName(context);
                Collection employeeIDs = getEmployeeIDsByFilter(context, context.getUser(), empFilterName, filter);

                Boolean isShowPhantom = (Boolean) appletRequest.get("SHOW_PHANTOM");
                // Phantoms are added only when SHOW_PHANTOM is true. The period ID comes from the
                // "schedulingPeriod" key, not from the usual period key.
                if (isShowPhantom != null && isShowPhantom.booleanValue()) {
                    ID idSchedulingPeriod = (ID) appletRequest.get("schedulingPeriod");
                    Collection phantoms = getScheduleAccessManager(context).getPhantoms(idSchedulingPeriod);
                    if (phantoms != null) {
                        for (Iterator i = phantoms.iterator(); i.hasNext();) {
                            employeeIDs.add(((Phantom) i.next()).getID());
                        }
                    }
                }

                appletResponse.put("EMPLOYEE_FILTER_ALL_IDS", employeeIDs);

            } else if ("GET_ORG".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_ORGANIZATION";
                ID orgID = (ID) appletRequest.get("ORG_ID");
                Organization organization = getWorkResourceManager(context).getOrganizationByID(orgID);
                appletResponse.put("ORG", organization);

            } else if ("GET_EMPLOYEE_ORGANIZATION".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_EMPLOYEE_ORGANIZATION";
                ID employeeID = (ID) appletRequest.get("EMPLOYEE_ID");
                Date effectiveDate = (Date) appletRequest.get("EFFECTIVE_DATE");

                List<Pair<ID,Date>> employeeIDDatePairs = Collections.singletonList(new Pair<ID,Date>(employeeID, effectiveDate));
                // Asks for one employee at one date and takes the first result. A null
                // organization ID yields a null ORG instead of a lookup.
                ID orgID = getWorkResourceManager(context).getEmployeeOrganizations(employeeIDDatePairs).iterator().next();
                Organization organization = orgID == null ? null : getWorkResourceManager(context).getOrganizationByID(orgID);
                appletResponse.put("ORG", organization);

            } else if ("GET_ORG_FILTER".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_ORGANIZATION_FILTER";
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");
                // Every organization the user may view schedules for becomes the filter's
                // parameter list. The set removes duplicate scopes.
                HashSet setOrgs = new HashSet(context.getUser().getAuthorizedScopes("FS.VIEWORGSCHEDULES"));

                ArrayList alParameters = new ArrayList();
                Collection colOrgs = new LinkedList();
                colOrgs.addAll(setOrgs);
                alParameters.add(colOrgs);

                Filter filter = new Filter(12, -5, alParameters);

                filter.setUserID(context.getUser().getID());
                filter.setStartTime(startDate);
                filter.setEndTime(endDate);
                filter.setTimePeriodType(-15);

                // The filter is sent back in its string form. The same string is stored in the
                // context under PRE_FILTER_KEY with attribute scope 2.
                String str = Filter.filterToString(filter);
                appletResponse.put("ORG_FILTER", str);

                String empFilterName = getEmployeeFilterName(context);
                Collection employeeIDs = getEmployeeIDsByFilter(context, context.getUser(), empFilterName, filter);
                appletResponse.put("EMPLOYEE_FILTER_ALL_IDS", employeeIDs);

                context.setAttribute(2, "PRE_FILTER_KEY", str);

            } else if ("GET_EMP_ORGASSIGNMENTS_AND_PERSONDATA".equals(typeData)) {
                Collection<ID> employeeIDs = (Collection) appletRequest.get("EMPLOYEE_IDS");
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");
                // Person data is read as of START_DATE. Time banks and organization assignments
                // are read over the whole range.
                Collection<PersonData> workResources = getWorkResourceManager(context).getPersonDataByIDs(employeeIDs, startDate);
                appletResponse.put("EMPLOYEES", workResources);
                EmpWorkRuleManager empWorkRuleManager = getEmpWorkRuleManager(context);
                Map<ID, Collection<EmpTimeBank>> hmTimeBank = empWorkRuleManager.getTimeBankAssignments(employeeIDs, startDate, endDate);
                appletResponse.put("TIMEBANKS", hmTimeBank);
                
                Map empOrgAssignments = getEmpOrgAssignments(context, employeeIDs, startDate, endDate);
                appletResponse.put("EMPLOYEE_ORGANIZATION_ASSIGNMENTS", empOrgAssignments);
            } else if ("GET_TIMEBANKS".equals(typeData)) {
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");
                WorkRuleManager workRuleManager = getWorkRuleManager(context);
                // Returns every time bank with no date or employee restriction.
                appletResponse.put("TIMEBANKS", workRuleManager.getAllTimeBanks());
            } else if ("GET_EMPLOYEE_SKILLS".equals(typeData)) {
                ID campaignID = (ID) appletRequest.get("CAMPAIGN_ID");
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");
                ID spID = (ID) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");                
                Campaign campaign = campaignID == null ? null : getCampaignManager(context).getCampaignByID(campaignID);
                List workResourceIDs = getSpEmployeeIDs(context, spID, campaign, startDate, endDate);
                
                SkillManager skillManager = getSkillManager(context);
                // Both employee lookups start one minute after START_DATE; see
                // adjustStartDateToAddAMinute.
                Map empIDSkills = skillManager.getSkillsForWorkResources(workResourceIDs, adjustStartDateToAddAMinute(startDate), endDate);
                Map<ID, Collection<SkillAssignment>> hmSkillAssignments = skillManager.getSkillAssignments(workResourceIDs, adjustStartDateToAddAMinute(startDate), endDate);
                // IDs with no skills returned are treated as phantoms, whose skills come from
                // their employee template instead.
                workResourceIDs.removeAll(empIDSkills.keySet());
                if (!workResourceIDs.isEmpty()) {
                    Map empTempSkill = new HashMap();
                    Map<ID, Collection<SkillAssignment>> hmTempSkillAssignments = new HashMap();
                    ScheduleAccessManager saManager = getScheduleAccessManager(context);
                    Collection phantoms = saManager.getPhantomsByIDs(workResourceIDs);
                    Phantom phantom = null;
                    ID empTemplateID = null;
                    for (Iterator i = phantoms.iterator(); i.hasNext();) {
                        phantom = (Phantom) i.next();
                        empTemplateID = phantom.getEmployeeTemplateID();
                        Collection skills = null;
                        
                        // Per-template cache within this request: phantoms sharing a template
                        // reuse the first lookup. For example, three phantoms on one template cost
                        // one assignment query and at most one skill query.
                        if (empTempSkill.keySet().contains(empTemplateID)) {
                            empIDSkills.put(phantom.getID(), empTempSkill.get(empTemplateID));
                            hmSkillAssignments.put(phantom.getID(), hmTempSkillAssignments.get(empTemplateID));
                        } else {
                            // This lookup uses START_DATE as sent, without the one-minute shift
                            // applied to employees above.
                            Collection assignments = skillManager.getSkillAssignmentsForTemplate(empTemplateID, startDate, endDate);
                            List skillIDs = new ArrayList();
                            if (assignments != null) {
                                ID skillID = null;
                                for(Iterator iSkill=assignments.iterator();iSkill.hasNext();) {
                                    skillID = ((SkillAssignment)iSkill.next()).getSkillID();
                                    skillIDs.add(skillID);
                                }
                            } 
                            // With no assignments, skills stays null, so a null entry is stored
                            // for the phantom and for its template.
                            if (!skillIDs.isEmpty()) {
                                skills = skillManager.getSkillsByIDs(skillIDs);
                            }
                            empTempSkill.put(empTemplateID, skills);
                            hmTempSkillAssignments.put(empTemplateID, assignments);
                            
                            empIDSkills.put(phantom.getID(), skills);
                            hmSkillAssignments.put(phantom.getID(), assignments);
                        }
                    }
                }
                appletResponse.put("EMPLOYEE_SKILLS", empIDSkills);
                appletResponse.put("EMPLOYEE_SKILL_ASSIGNMENTS", hmSkillAssignments);
            } else if ("GET_SP_SCHEDULINGPARAMETERS".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_SP_SCHEDULING_PARAMS";
                ID campaignID = (ID) appletRequest.get("CAMPAIGN_ID");
                ID spID = (ID) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                Date startDate = (Date) appletRequest.get("START_DATE");

                // Falls back to the most recent period with parameters when this period has none;
                // see getSPSchedulingParameters.
                Map parameters = getSPSchedulingParameters(context, startDate, spID, campaignID);
                appletResponse.put("SP_SCHEDULINGPARAMS", parameters);

            } else if ("GET_SORTED_EMPLOYEEIDS".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_SORTED_EMPLOYEES";
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");
                Collection empIDs = (Collection)appletRequest.get("EMPLOYEE_IDS");
                
                // not sorted yet: the IDs are returned as given
                appletResponse.put("SORTED_EMPLOYEE_IDS", empIDs);

            } else if ("GET_CAMPAIGN_QUEUES".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_CAMPAIGN_QUEUES";
                ID campaignID = (ID) appletRequest.get("CAMPAIGN_ID");
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");

                Collection campaignQueueAssignments = getCampaignManager(context).getCampaignQueueAssignments(campaignID, startDate, endDate);
                // get the queues, and put the queueIDs first then the actual queues

                List listQueueIDs = new ArrayList(campaignQueueAssignments.size());

                Iterator itCampQueueAsmts = campaignQueueAssignments.iterator();
                while (itCampQueueAsmts.hasNext()) {
                    CampaignQueue nextCampQ = (CampaignQueue) itCampQueueAsmts.next();
                    ID nextQID = nextCampQ.getQueueID();
                    listQueueIDs.add(nextQID);
                }
                // Queue IDs in assignment order. The queue objects for the same IDs follow under a
                // second key.
                appletResponse.put("CAMPAIGN_QUEUEID_COLLECTION", listQueueIDs);
                Collection queuesByIDs = getWorkloadManager(context).getQueuesByIDs(listQueueIDs);
                appletResponse.put("CAMPAIGN_QUEUE_COLLECTION", queuesByIDs);

            } else if ("GET_RECALC_DIRTYSTATUS".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_RECALC_DIRTY_STATUS";
                ID spID = (ID) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                // First holds the last modification time and second the last recalculation time,
                // so the applet can compare them.
                Pair dirtyStatus = getCampaignManager(context).getDirtyStatus(spID);
                Date lastModifiedTime = (Date)dirtyStatus.getFirst();
                Date lastRecalcTime = (Date)dirtyStatus.getSecond();
                appletResponse.put("LAST_MODIFIED_TIME", lastModifiedTime);
                appletResponse.put("LAST_RECALC_TIME ", lastRecalcTime);
            } else if ("GET_SERVICELEVEL_RIBBONS".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_STATISTIC_RIBBONS";
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");
                ID spID = (ID) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                // Fills the response with ribbons, queue flags, goals and shrinkage for the
                // period; see getServiceLevelRibbons.
                getServiceLevelRibbons(context, appletResponse, spID, startDate, endDate);
            } else if ("GET_FTE_CALCULATION_DATA".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_FTECALC_DATA";
                ID spID = (ID) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                Boolean hasProjectQueue = (Boolean) appletRequest.get("HAS_PROJECT_QUEUE");
                List<ID> workResIds = (List<ID>) appletRequest.get("EMPLOYEE_IDS");
                Double defaultWage = (Double) appletRequest.get("DEFAULT_WAGE");
                // The calculator is built for the period, the project queue flag, the given
                // employees and the default wage. It is sent paired with the period's SP object.
                FTECalculator fteCalculator =  getCampaignManager(context).getFTECalculator(spID, hasProjectQueue, workResIds, defaultWage);
                SP sp = getCampaignManager(context).getRealSP(spID);
                appletResponse.put("FTE_CALCULATION", new Pair(fteCalculator, sp));
            } else if ("GET_WORKPATTERN".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_WORKPATTERN_SETS";
                Collection ids = (Collection) appletRequest.get("WORKPATTERN_IDS");
                Collection wpSets = getWorkRuleManager(context).getShiftPatternsByIDs(ids);
                appletResponse.put("COLLECTION_WORKPATTERNS", wpSets);

            } else if ("GET_EVENTTEMPLATE".equals(typeData)) {
                Collection employeeIDs = (Collection) appletRequest.get("EMPLOYEE_IDS");
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");
                Collection templates = getScheduleAccessManager(context).getEventTemplatesForWorkResourceIDs(employeeIDs, startDate, endDate);
                appletResponse.put("EVENT_TEMPLATE", templates);

            } else if ("GET_EVENTTEMPLATES".equals(typeData)) {
                Collection eventTemplateIDs = (Collection) appletRequest.get("EVENTTEMPLATE_ID");
                Collection calendarEventTemplates = getScheduleAccessManager(context).getCalendarEventTemplatesByIDs(eventTemplateIDs);
                appletResponse.put("EVENT_TEMPLATE", calendarEventTemplates);

            } else if ("GET_BASEFORCAST_NOTSET_SPQUEUEIDS".equals(typeData)) {
                ID spSID = (ID) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                Collection<SPQueue> spQueues = getCampaignManager(context).getSPQueuesBySPID(spSID);
                SchedulingPeriod sp = getCampaignManager(context).getSchedulingPeriodByID(spSID);
                Collection notSetQueueSIDs = new ArrayList();
                if (spQueues != null && !spQueues.isEmpty()) {
                    // Only SPQueues that could carry a base forecast are checked. A null or empty
                    // queue list gives an empty result.
                    Collection<ID> spQueueIDs = getSPQueueIDsCouldHaveBaseForecast(sp, spQueues);
                    Map map = getForecastManager(context).isBaseForecastSet(spQueueIDs);
                    Map.Entry entry = null;
                    for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
                        entry = (Map.Entry) i.next();
                        // Collects the IDs whose flag is false, that is, queues without a base
                        // forecast set.
                        if (!((Boolean) entry.getValue()).booleanValue()) {
                            notSetQueueSIDs.add(entry.getKey());
                        }
                    }
                }
                appletResponse.put("BASEFORCAST_NOTSET_SPQUEUEIDS", notSetQueueSIDs);

            } else if ("FS_SHIFT_DURATION_PICKER_CACHE_SHIFT_DURATION".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_SHIFT_DATA";
                String cmd = (String) appletRequest.get("FS_SHIFT_DURATION_PICKER_CACHE_SHIFT_DURATION");
                // Applies the add, remove or merge command to the stored cache and sends back the
                // resulting string.
                String shiftDurationCache = processShiftDurationCommand(context, cmd);
                appletResponse.put("FS_SHIFT_DURATION_PICKER_CACHE_SHIFT_DURATION", shiftDurationCache);
            } else if ("FS_SHIFT_DURATION_PICKER_GET_SHIFT_DURATION".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_SHIFT_DATA";
                // Sends the cached entries and their shifts, after dropping entries whose shift no
                // longer exists.
                addShiftDurationCache(context, appletResponse);
            } else if ("FS_SHIFT_DURATION_PICKER_GET_SHIFTS".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_SHIFT_DATA";
                ID orgId = (ID) appletRequest.get("FS_SHIFT_DURATION_PICKER_SELECTED_ORG_ID");
                ID id = (ID) appletRequest.get("FS_SHIFT_DURATION_PICKER_SELECTED_PAY_POLICY_ID");
            } else if ("FS_SHIFT_DURATION_PICKER_GET_ORGS".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_SHIFT_PICKER_DATA";
                Collection orgs = getWorkResourceManager(context).getOrganizations(null);
                // With no organizations an error text is returned. Otherwise the organization tree
                // root, the pay policies managed in it and the saved picker selections are sent.
                if (orgs == null || orgs.size() == 0) {
                    appletResponse.put("APPLET_ERROR", "There are no organizations!?");
                } else {
                    Organization root = Organization.buildOrganizationTree(orgs);
                    if (root != null) {
                        appletResponse.put("FS_SHIFT_DURATION_PICKER_SHIFTS_ROOT_ORG", root);
                        HashMap payPolicies = getPayPolicyManager().getManagedPayPolicyInOrg(root.getID());
                        if (payPolicies != null) {
                            appletResponse.put("FS_SHIFT_DURATION_PICKER_PAY_POLICIES", payPolicies);
                        }
                        ID orgId = null;
                        ID payPolicyId = null;
                        String orgIdStr = context.getUserProperty("SHIFT_DURATION_SELECTED_ORG_ID");
                        String payPolicyIdStr = context.getUserProperty("SHIFT_DURATION_SELECTED_PAY_POLICY_ID");
                        // A saved pay policy that is not among the root's managed policies is
                        // cleared, both in the response and in the stored user property. The
                        // organization selection is passed back without a check.
                        if (!StringUtil.isEmpty(orgIdStr)) {
                            orgId = new ID(orgIdStr);
                        }
                        if (!StringUtil.isEmpty(payPolicyIdStr)) {
                            payPolicyId = new ID(payPolicyIdStr);
                            if (payPolicies == null || !payPolicies.containsKey(payPolicyId)) {
                                payPolicyId = null;
                                payPolicyIdStr = "";
                                context.setUserProperty("SHIFT_DURATION_SELECTED_PAY_POLICY_ID", "");
                            }
                        }
                        appletResponse.put("FS_SHIFT_DURATION_PICKER_SELECTED_PAY_POLICY_ID", payPolicyIdStr);
                        appletResponse.put("FS_SHIFT_DURATION_PICKER_SELECTED_ORG_ID", orgIdStr);
                        appletResponse.put("FS_SHIFT_DURATION_PICKER_CACHE_SHIFT_DURATION", context.getUserProperty("SHIFT_DURATION_CACHE"));
                    }
                }
            } else if ("GET_CHILDREN_ORG_IDS".equals(typeData)) {
                requestMsgToken = "FS_CAL_MSG_GETTING_ORGANIZATION";
                Collection orgIDs = (Collection) appletRequest.get("ORG_IDS");

                Collection parentsOrgIDs = null;
                parentsOrgIDs = getWorkResourceManager(context).getOrganizationsChildrenByIDs(orgIDs);
                addResponseData(parentsOrgIDs, appletResponse);

            } else if ("GET_FILTER_ID_FROM_NAME".equals(typeData)) {
                String empFilterName = getEmployeeFilterName(context);
                ID empFilterID = null;
                // The two built-in filter names map to ID -1 without a lookup. Any other name,
                // including null, is looked up among this user's filters.
                if (empFilterName != null && (empFilterName.equals("DEFAULT_ALL") || empFilterName.equals("DEFAULT_NONE"))) {
                          empFilterID = new ID(-1);
                } else {
                    Filter filter = getEmployeeFilterManager(context).getFilterByName(context.getUser().getID(),empFilterName);
                    empFilterID = filter.getFilterID();
                }
                appletResponse.put("EMP_FILTER_ID", empFilterID);

            } else if ("GET_IS_TIMEZONE_OVERRIDDEN".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_TIME_ZONE_OVERRIDE";
                isTimeZoneOverridden(context, appletResponse);
            } else if ("TOGGLE_TIMEZONE_OVERRIDE".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_SETTING_TIME_ZONE_OVERRIDE";
                toggleTimeZoneOverride(context);

            } else if ("GET_CHILD_AND_SELF_ORGANIZATION_IDS".equals(typeData)) {
                Collection<ID> orgIds = (Collection) appletRequest.get("ORGANIZATION_ID_COLLECTION_PARAM");
                // Includes the given organizations themselves as well as their children.
                Collection<ID> childAndSelfOrgIDs = getChildAndSelfOrganizationIDs(context, orgIds);
                appletResponse.put("CHILD_AND_SELF_ORGANIZATION_IDS_RETVAL", childAndSelfOrgIDs);
            } else if ("GET_EMPLOYEES_SUB_CAMPAIGNS".equals(typeData)) {
                ID parentCampaignID = (ID) appletRequest.get("CAMPAIGN_ID");
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");
                Collection<ID> empIDs = (Collection) appletRequest.get("EMPLOYEE_IDS");
                Map<ID, ID> empSubCampaignID = new HashMap<ID, ID>(empIDs.size());
                // Without a parent campaign, the map stays empty.
                if (parentCampaignID != null) {
                    Collection<ID> subCampaignIDs = getCampaignManager(context).getSubCampaignIDs(parentCampaignID);
                    Map<ID, List<CampaignWorkResource>> empCampaignWR = getCampaignManager(context).
                            getWorkResourceCampaignAssignments(empIDs, startDate, endDate);
                    // For each employee, sub-campaigns are scanned in the manager's order and the
                    // first one found among the employee's assignments wins; the labeled break
                    // stops at that match. For example, sub-campaigns [S1, S2] and an employee
                    // assigned to S2 and S1 give S1. Employees with no sub-campaign get no entry.
                    for(ID workResourceID : empCampaignWR.keySet()) {
                        List<CampaignWorkResource> campaignWR = empCampaignWR.get(workResourceID);
                        outer: for (ID subCampaignID : subCampaignIDs) {
                            for (CampaignWorkResource cwr : campaignWR) {
                                if (cwr.getCampaignID().equals(subCampaignID)) {
                                    empSubCampaignID.put(workResourceID, subCampaignID);
                                    break outer;
                                }
                            }
                        }
                    }
                }
                appletResponse.put("CAMPAIGNS", empSubCampaignID);
            } 
        } catch (RuntimeException e) {
            // Runtime failures are logged at error level; checked ones below are logged at debug
            // level.
            handleUnexpectedError(context, appletResponse, locale, e, requestMsgToken, null, null);
        } catch (Exception e) {
            handleExpectedError(context, appletResponse, locale, e, requestMsgToken, null, null);
        }
    }

	/**
	 * Gets a list of all SPQueueIDs that are relevant to forecasting based on the current 
	 * scheduling period and queues
	 * 
	 * @param	selectedSP	SchedulingPeriod currently being looked at
	 * @param	spQueues		Collection of SPQueues for the selected SP
	 * 
	 * @return  Collection<ID> Possible queues that the forecast can be based on
	 */
	protected Collection<ID> getSPQueueIDsCouldHaveBaseForecast( SchedulingPeriod selectedSP, Collection<SPQueue> spQueues)
	{
		ArrayList spQueueIDs = new ArrayList( spQueues.size());
		
		// For example, in a skill-based period, SPQueues (media M, queue Q), (project media) and
		// (media M, no queue) yield only the first. In a period that is not skill based, the third
		// also counts.
		for( SPQueue spQ : spQueues)
		{
			// Project media never counts. For skill-based SPs, an SPQueue needs both a queue and a
			// media ID; otherwise every non-project SPQueue counts. The media check compares by
			// value.
			if( !Media.MEDIA_ID_PROJECT.equals( spQ.getMediaID()))
				if( ( !selectedSP.getSkillBased() ) || ( spQ.getQueueID() != null && spQ.getMediaID() != null  ) )
					spQueueIDs.add( spQ.getID());
		}
		
		return spQueueIDs;
	}


	/**
	 * Creates the shift swap manager directly with its constructor on first use, then reuses it.
	 */
	private List<ShiftSwapCalendarInfo> getShiftSwapCalendarInfos( Date from, Date to, List<ID> agentIDs)
			throws Exception
	{
		if( m_shiftSwapManager == null)
			m_shiftSwapManager = new ShiftSwapCalendarInfoManager();
		
		return m_shiftSwapManager.getListApprovedShiftSwapCalendarInfo( from, to, agentIDs);
	}

	/**
	 * Fills the response with the maps the calendar needs to place activities on queues for one
	 * period: activity to media, queue to media object, per-organization tolerances, queue to
	 * skill, queue goals, queue to activities, activity to queues and the relevant queue objects.
	 * Returns a fixed message key for the caller's error report.
	 */
	private String getQueueActivitiesMaps(
			RequestContext requestContext, Map appletRequest, Map appletResponse, Locale locale)
					throws BbmFinderException, RemoteException,
					BbmEJBCreateException, BbmCreateException  {

		String msgID = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_QUEUEACTIVITY_DATA";

		ID spID = (ID) appletRequest.get( "CAMPAIGN_SCHEDULINGPERIOD_ID");
		
		ActivityManager activityManager = getActivityManager( requestContext);
		
		// first get a list of All activities and their queues such that the display shows both campaigns and queues.
		Collection<Activity> allActivities = activityManager.findActivities(new ActivityFilter(2));
		// Activities are indexed by ID so that the queue-hopping check further down needs no extra
		// manager calls.
		Map<ID,Activity> idToActivityMap = new HashMap<ID, Activity>(allActivities.size());
		Collection<ID> allActivityIDs = new ArrayList<ID>(allActivities.size());
		for (Activity activity : allActivities) {
			idToActivityMap.put(activity.getID(), activity);
			allActivityIDs.add(activity.getID());
		}

		Map<ID,Collection<ID>> activityToMediaMap = activityManager.findMediaForActivities(allActivityIDs);
		//Add Activity to Media mapping to response.
		appletResponse.put("ActivityToMedia",activityToMediaMap);
		WorkloadManager wm = null;

		Collection<ID> queueIds = new ArrayList<ID>();
		Map<ID,Media> queueToMediaMap = new HashMap<ID,Media>();
		Map<ID,ID> queueToSkillMap = null;
		Map<ID,ArrayList<Integer>> orgIDToToleranceMap = new HashMap<ID,ArrayList<Integer>>();

		Queue q;
		Collection<Queue> qCollection;

		wm = getWorkloadManager( requestContext);
		Map<ID,Media> idToMediaMap = ValueObjectUtil.getFieldObjectMap(0, wm.getAllMedia());

		// getting all non combined queues, to show all queues on the calendar.
		qCollection = wm.getNonCombinedQueuesByMediaAndSP(null, spID);
		
		// we, at the same time, also need, Queue, Media and Skill Mapping.
		// we also need to differenciate the queues by Media too. For now, lets just differentiate
		// the queue by media because for a fixed media there is just one combined queue. 
		Map<ID,ArrayList<ID>> mediaIdToQueueIDMap = new HashMap<ID,ArrayList<ID>>();
		for(Iterator itr = qCollection.iterator(); itr.hasNext(); )
		{
			q = (Queue)itr.next();
			queueIds.add(q.getID());
			// A queue whose media ID is missing from the full media list maps to null.
			queueToMediaMap.put(q.getID(), idToMediaMap.get(q.getMediaID())); 
			ArrayList<ID> queuesForMedia = mediaIdToQueueIDMap.get(q.getMediaID());
			if (queuesForMedia == null)
				queuesForMedia = new ArrayList<ID>();
			queuesForMedia.add(q.getID());
			mediaIdToQueueIDMap.put(q.getMediaID(), queuesForMedia);

			// Tolerances are read once per organization, however many of its queues appear.
			if (!orgIDToToleranceMap.containsKey(q.getOrganizationID())){
				orgIDToToleranceMap.put(q.getOrganizationID(),getQueueToleranceArrayForOrg(requestContext,q.getOrganizationID()));
			}	
		}
		appletResponse.put( "media", queueToMediaMap);
		appletResponse.put( "orgIdToQueueTolerances", orgIDToToleranceMap);
		queueToSkillMap = getCampaignManager( requestContext).getQueueIDToSkillMap(spID);
		// A null skill map is replaced by an empty one so the applet always gets a map under
		// "skill".
		if( queueToSkillMap == null)
			queueToSkillMap = new HashMap<ID, ID>();

		//Add skill Mapping to response.
		appletResponse.put( "skill", queueToSkillMap);
		Collection<SPQueue>	 spQueues = getCampaignManager( requestContext).getSPQueuesBySPID(spID);
		appletResponse.put( "QUEUE_GOAL_MAP", getQueueGoalsMap(spQueues));
		//Check to see the ones that use the ones which are not combined
		Map<ID,ArrayList<ID>> queueToActivityMap = activityManager.findActivitiesDirectlyMappedToQueuesInDB(queueIds);
		// Queue-hopping activities are skipped. Every other activity is added to each queue of
		// each of its media, on top of the direct database mappings.
		for (Map.Entry<ID,Collection<ID>> entry : activityToMediaMap.entrySet()) {
			Activity activity = idToActivityMap.get(entry.getKey());
			if (activity.isQueueHopping()) {
				continue;
			}
			for (ID mediaId : entry.getValue()) {
				ArrayList<ID> queuesForMedia = mediaIdToQueueIDMap.get(mediaId);
				if (queuesForMedia != null) {
					for (ID queueId : queuesForMedia) {
						ArrayList<ID> activityIds = queueToActivityMap.get(queueId);
						if (activityIds == null) {
							activityIds = new ArrayList<ID>();
						}
						activityIds.add(entry.getKey());
						queueToActivityMap.put(queueId,activityIds);
					}
				}
			}
		}
		appletResponse.put( "APPLET_DATA", queueToActivityMap);
		
		// we also need, activity to queue mapping for this activity, so that
		// we could fetch the information, if activity is not assigned to a queue,
		// but to a media. 
		Map<ID,Collection<ID>> hmActivityQueues = activityManager.findQueueForActivities(allActivityIDs);
		// Activity to queue IDs, used where an activity maps to a queue rather than to a media.
		appletResponse.put( "ACTIVITY_QUEUES_ID", hmActivityQueues);
		
		// also we need to find out the full queue object of all these activity queues,
		// so that, in case if there are activities that are only mapped to the queue and not to the media,
		// we could get the media for only those activities.
		Map<ID, Queue> relevantQueues = getRelevantQueues( spQueues, hmActivityQueues);
		// Queue objects for every queue in the period or mapped from any activity; see
		// getRelevantQueues.
		appletResponse.put( "RELEVANT_QUEUES_ID", relevantQueues);
		return msgID;
	}
	
					
	/**
	 * Set start date to add a minute if you are going to do end-date minus start-date, 
	 * and you don't want to count things that happen exactly on midnight as being something that then ends on midnight. 
	 * This makes the start date non-inclusive (a minute after midnight).
	 * 
	 * @param startDate
	 * @return Date
	 */
	protected Date adjustStartDateToAddAMinute( Date startDate)
	{
		// For example, 00:00 becomes 00:01. A new Calendar is filled from the time value, so the
		// Date passed in is not modified.
		Calendar startCal = Calendar.getInstance();
		startCal.setTimeInMillis( startDate.getTime());
		startCal.add( Calendar.MINUTE, 1);
		return startCal.getTime();            
	}

	
	/**
	 * Method to fetch the Queue Tolerances of a given OrgID
	 * 
	 * @param requestContext
	 * @param OrgID
	 * @return ArrayList of Integers of Length 4, containing Above Contact Req Tolerance,  
	 * Below Contact Req Tolerance, Above Project Req Tolerancem, Below Project Req Tolerance 
	 * In The above Order.
	 * @throws BbmFinderException
	 * @throws BbmCreateException
	 * @throws RemoteException
	 */
	ArrayList<Integer> getQueueToleranceArrayForOrg(
			RequestContext requestContext, ID OrgID)
					throws BbmFinderException, BbmCreateException, RemoteException {
		ArrayList<Integer> tolerances = new ArrayList<Integer>(4);
		// One settings read per call. getQueueActivitiesMaps calls this once per organization that
		// owns a queue.
		OrganizationSetting orgSettings=OrgCalendarOptionsMH.getSettings(requestContext, OrgID);
		tolerances.add(new Integer(orgSettings.getContactAboveReqTolerance()));
		tolerances.add(new Integer(orgSettings.getContactBelowReqTolerance()));
		tolerances.add(new Integer(orgSettings.getProjectAboveReqTolerance()));
		tolerances.add(new Integer(orgSettings.getProjectBelowReqTolerance()));
		return tolerances;
	}
    /**
	 * Obtains relevant queues from list of SpQueues, an activity-queue map, or both.
	 * 
	 * @param spQueues
	 * @param hmActivityQueues
	 * @return map of queue ID to queue
	 * @throws BbmEJBCreateException
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	Map<ID, Queue> getRelevantQueues(Collection<SPQueue> spQueues, Map<ID,Collection<ID>> hmActivityQueues)
        throws BbmEJBCreateException,  BbmFinderException, RemoteException	
	{
	    // A set, so that a queue both in the period and mapped from activities is fetched only
	    // once.
	    Set<ID> queueIDs = new HashSet<ID>();
		
		for( SPQueue spq : spQueues)
			queueIDs.add( spq.getQueueID());
		
		for( ID activityID: hmActivityQueues.keySet())
			queueIDs.addAll( hmActivityQueues.get(activityID));
		
		Map<ID, Queue> hmQueues = new HashMap<ID, Queue>();
		
		if( !queueIDs.isEmpty())
		{
			// Uses the workload manager from WfmManagerFactory without a what-if flag, not the
			// cached context-bound one.
			Collection<Queue> queues = WfmManagerFactory.getWorkloadManager().getQueuesByIDs( queueIDs);
			// A null or empty result leaves an empty map.
			if (  queues != null && !queues.isEmpty()) {
		        for( Queue queue : queues)
			        hmQueues.put( queue.getID(), queue);
			}
		}
		
		return hmQueues;
	}
	
	
	
	
	/**
	 * Gets a Map of Queue ID--> ServiceGoalsType for a Given Set of SP Queues
	 * 
	 *  
	 * @param spQueues
	 * @return Map<ID,ServiceGoalsType>
	 */
	private Map<ID, ServiceGoalsType> getQueueGoalsMap(Collection<SPQueue> spQueues)
	{
		Map<ID,ServiceGoalsType> queueGoalsMap = new HashMap<ID,ServiceGoalsType>();
		Set<SPQueue> immediateSPQueues = new HashSet<SPQueue>();
		for( SPQueue spQ : spQueues)
		{
			// Goals come from the media type of the SPQueue's media and the SPQueue itself. Two
			// SPQueues with the same queue ID leave the later one's goals.
			queueGoalsMap.put( spQ.getQueueID(), ServiceGoalsType.get( MediaType.get( spQ.getMediaID()), spQ));
			// later we will need to determine if there is only one immediate queue or media or both
			if( Media.isMediaImmediate( spQ.getMediaID()))
				immediateSPQueues.add( spQ);		
		}
		// If there is only one immediate queue or media or both, then
		// let's set that queue's service level goal in the null key entry of the map
		if( immediateSPQueues.size() == 1)
		{
			// For example, with one immediate SPQueue and one deferred SPQueue, the immediate
			// one's goals are copied to the null key. With two immediate SPQueues, no null key is
			// written.
			SPQueue spQ = immediateSPQueues.iterator().next();
			queueGoalsMap.put( null, queueGoalsMap.get( spQ.getQueueID()));
		}
	
		return queueGoalsMap;
		
	}
	
	/**
	 * Gets service level goal seconds for for all queues of a certain type
	 * 
	 * @param spQueues
	 * @param isSkillBased
	 * 
	 * @return Map<NullablePair<ID,ID>,Integer> Map of queues - goal seconds, if skilled the pair will be
	 *                                            PK<MediaID,QueueID> Else it will be PK<MediaID,null>
	 *                                          still *WILL* have null to null entry which is the default
	 *                                          The default value may not be accurate yet.
	 *                                          But queue level running totals will be
	 */
	private Map<NullablePair<ID,ID>,Integer> getQueueServiceLevelGoalSecondsMap( Collection<SPQueue> spQueues, boolean isSkillBased)
			throws BbmFinderException, RemoteException
	{
		Map<NullablePair<ID,ID>,Integer> queueSLGoalSecondsMap = new HashMap<NullablePair<ID,ID>,Integer>();
		Set<SPQueue> immediateSPQueues = new HashSet<SPQueue>();
		if( !spQueues.isEmpty() )
		{
			// Skill based: one entry per SPQueue with media, keyed (media, queue). Otherwise: one
			// entry per immediate media, keyed (media, null), taken from the combined SPQueue.
			if( isSkillBased)
			{
				for( SPQueue spQ : spQueues)
				{
					if (spQ.getMediaID() != null)	// we will not need to add the project queue to this map
					{
						queueSLGoalSecondsMap.put( new NullablePair<ID,ID>( spQ.getMediaID(), spQ.getQueueID()) , spQ.getSlAnswerWaitingTime()); 
						// later we will need to determine if there is only one immediate queue or media or both
						if( Media.isMediaImmediate( spQ.getMediaID()))
							immediateSPQueues.add( spQ);		
					}
				}
			}
			else // combined queues
			{
				// All SPQueues are taken to belong to one period; the first one's period ID drives
				// the combined lookups.
				ID spID = spQueues.iterator().next().getSpID();
				//For non skilled campaigns, the service goals of all queues is the same as the combined queue, but media is retained
				for( SPQueue spQ : spQueues)
				{
					ID mediaID = spQ.getMediaID(); 
					// this null check is for projects
					if( mediaID != null  && Media.isMediaImmediate( mediaID))
					{
						NullablePair<ID,ID> mediaCombinedPair = new NullablePair<ID,ID>( mediaID, null);
						// One combined lookup per media. For example, three SPQueues on the same
						// immediate media cost a single call.
						if( !queueSLGoalSecondsMap.containsKey( mediaCombinedPair))
						{
							// Uses the campaign manager field directly, so getCampaignManager must
							// have run first. Both callers call it before reaching here.
							SPQueue combinedSpQ = m_campaignManager.getCombinedSPQueue( spID, mediaID);
							queueSLGoalSecondsMap.put( mediaCombinedPair, combinedSpQ.getSlAnswerWaitingTime());
						}
						immediateSPQueues.add( spQ);		
					}
				}
					
			}
			// If there is only one immediate queue or media or both, then
			// let's set that queue's service level goal in the null key entry of the map
			if( immediateSPQueues.size() == 1)
			{
				// For example, a skill-based period with one immediate SPQueue (M, Q) copies (M,
				// Q)'s seconds to (null, null); otherwise the source key is (M, null). Two
				// immediate SPQueues, even on one media, leave no default.
				SPQueue spQ = immediateSPQueues.iterator().next();
				ID queueID = isSkillBased ? spQ.getQueueID() : null;
				queueSLGoalSecondsMap.put( new NullablePair<ID,ID>( null, null),
										   queueSLGoalSecondsMap.get( new NullablePair<ID,ID>( spQ.getMediaID(), queueID))); 
			}
		}
			
		return queueSLGoalSecondsMap;
	}

	/**
	 * Calculates required FTE for the Campaignn's queues, which are immediate service type, 
	 * for which earlier SL was passed to the UI. For initializing the control, the RT SL screen needs
	 * to have the set of RequiredTimeSeries, which could come straight from the FTE Requirements Manager 
	 * @param requestContext
	 * @param startTime
	 * @param endTime
	 * @return map of PK<media,SkillID > to Required FTE trace cube
	 * @throws BbmFinderException
	 * @throws BbmTimeSeriesException
	 * @throws BbmEJBCreateException
	 * @throws RemoteException
	 */
	private Map<NullablePair<ID,ID>,TraceCube> getQueueRequiredFTEForRealTimeServiceLevelMap( RequestContext requestContext, ID campaignID, 
						Collection<SPQueue> spQueues, Date startTime, Date endTime, 
						boolean useMinimumOccupancy, boolean useShrinkage)
				throws BbmFinderException, BbmTimeSeriesException, BbmEJBCreateException, RemoteException
	{
		Map<NullablePair<ID,ID>,TraceCube> queueMediaFTEMap = new HashMap<NullablePair<ID,ID>,TraceCube>();
		FteRequirementsManager fteReqtsMgr = getFteRequirementsManager( requestContext);
		
			for( SPQueue spQueue : spQueues)
			{
				// we are interested in media queues only
				if( spQueue.getMediaID() != null )
				{
					if( Media.isMediaImmediate( spQueue.getMediaID()))
					{
						ID queueID = spQueue.getQueueID();
						// One requirement calculation per immediate SPQueue, asking for only that
						// SPQueue's ID.
						Collection<RequiredTimeSeries> fteForThisSpQueue = fteReqtsMgr.calculateFteRequirementsForSPQueues(Collections.singleton(spQueue.getID()), useMinimumOccupancy, useShrinkage);
						RequireTraceCube fteRequirementsCube = null;
						if( fteForThisSpQueue.isEmpty())	// fall back to the stored requirements
							fteRequirementsCube = fteReqtsMgr.getFteRequirementsTraceCube(campaignID, queueID, spQueue.getMediaID(), startTime, endTime);
						else
							fteRequirementsCube = FteRequirementsTimeSeriesUtil.convertRequiredTimeSeriesToTraceCube( fteForThisSpQueue, queueID, startTime, endTime);
						
						// Keyed by (media, queue). For periods that are not skill based, the queue
						// part is whatever queue ID the SPQueue holds.
						queueMediaFTEMap.put( new NullablePair<ID,ID>( spQueue.getMediaID(), queueID), fteRequirementsCube); 
					}
				}
			}
			
			// let's add, null key entry, which is more like a default value choice.
			if( !queueMediaFTEMap.containsKey( new NullablePair<ID,ID>(null,null)) && !queueMediaFTEMap.isEmpty() )
				queueMediaFTEMap.put( new NullablePair<ID, ID>( null, null), queueMediaFTEMap.values().iterator().next());
			
			
		
		return queueMediaFTEMap;
	}
	
	
	private String getEmployeeFilterName(RequestContext requestContext) {
		// The user's saved employee filter name. Callers treat null and empty as no filter.
		return requestContext.getUserProperty("EmpFilter");
	}
	
	private void addShiftDurationCache( RequestContext requestContext, Map appletResponse) throws RemoteException,
			BbmFinderException, BbmEJBCreateException
	{
		// The cache holds comma-separated entries of three dot-separated fields, the first a shift
		// ID. For example, "12.1.300,15.2.480" parses to [12, 1, 300, 15, 2, 480].
		String cmd = requestContext.getUserProperty("SHIFT_DURATION_CACHE");
		if( !StringUtil.isEmpty(cmd))	// cache contains saved units AND shift and times
		{
			String[] data = StringUtil.parseStringToArray(cmd, ".,");
			Set shiftIds = new HashSet( 31);
			// Every third field is a shift ID. Repeated IDs collapse in the set, so each shift is
			// looked up once.
			for (int i = 0; i < data.length; i+=3)
				shiftIds.add(new ID( data[ i]));
			if( shiftIds.size() != 0)	// ignore empty cache
			{
				HashMap cacheShifts = ValueObjectUtil.getIDObjectMap( getWorkRuleManager(requestContext).getShiftsByIDs( shiftIds));
				// items are still in the cache so we will cleanup
				Iterator itr = shiftIds.iterator();
				// Builds a remove command: '-' followed by id.second pairs for each entry whose
				// shift was not found. For example, a missing shift 15 yields "-15.2".
				StringBuilder sb = new StringBuilder( 1024).append( '-');
				boolean addComma = false;
				while( itr.hasNext())
				{
					Object id = itr.next();
					Shift shift = (Shift)cacheShifts.get( id);
					if( shift == null)
					{
						String idStr = id.toString();
						for (int i = 0; i < data.length; i+=3)
						{
							if (idStr.equals(data[i]))
							{	// cleanup shift entry from cache
								if (addComma) sb.append( ',');
								sb.append( idStr).append( '.').append( data[i+1]);
								addComma = true;
							}
						}
					}
				}
				// The stored cache is rewritten only when something is removed. cmd then holds the
				// pruned string that is sent back.
				if( addComma)	// update cache if there is something to update
					cmd = processShiftDurationCommand( requestContext, sb.toString());
				appletResponse.put( "FS_SHIFT_DURATION_PICKER_SHIFTS", cacheShifts);
			}
			appletResponse.put( "FS_SHIFT_DURATION_PICKER_CACHE_SHIFT_DURATION", cmd);
		}
		else	// no cached entries
			appletResponse.put( "FS_SHIFT_DURATION_PICKER_CACHE_SHIFT_DURATION", "");
	}

	private StringBuilder createShiftDurationCache( StringBuilder sb, String[] data)
	{
		// Appends each triple whose first field is not null, separated by commas. For example, sb
		// "1.2.3" with data [4, 5, 6, null, 7, 8] gives "1.2.3,4.5.6". A null entry's second and
		// third fields are dropped with it.
		if (sb == null) sb = new StringBuilder(1024);
		boolean addComma = sb.length() != 0;
		for (int i = 0; i < data.length; i+=3)
		{
			if (data[i] != null)
			{
				if (addComma) sb.append( ',');
				sb.append( data[i]).append( '.').append( data[i+1]).append( '.').append( data[i+2]);
				addComma = true;
			}
		}
		return sb;
	}

	/**
	 * Trims the cache by dropping the entries with the lowest time values once it holds more than 20 separators.
	 */
	private String trimShiftDurationCache( String cmd)
	{
		// Counts commas; the entry count is one more. Because indexOf must return a value above 0,
		// a comma at index 0 ends the count.
		int count = 0;
		int i = 0, l = cmd.length();
		while( i < l && (i = cmd.indexOf( ',', i)) > 0)
		{
			i++;
			count++;
		}
		// For example, 23 entries have 22 commas, so size is 2 and the two entries with the
		// smallest third field are dropped, leaving 21.
		if (count > 20)
		{
			String[] data = StringUtil.parseStringToArray(cmd, ".,");
			// delete oldest entries
			int size = count - 20;
			// delete holds the array offsets of the current removal candidates, seeded with the
			// first size entries.
			int[] delete = new int[ size];
			for (i = 0; i < size; i++)
				delete[i] = i*3;
			// Each later entry is passed through the slots. Whenever its third field, parsed as a
			// long, is smaller than a slot's, the two swap and the displaced offset carries on.
			// The slots end up holding the size entries with the smallest values.
			for (i = size * 3; i < data.length; i+=3)
			{
				int ii = i;
				for (int j = 0; j < size; j++)
				{
					if (Long.parseLong(data[ii+2]) < Long.parseLong(data[delete[j]+2]))
					{
						int tmp = delete[j];
						delete[j] = ii;
						ii = tmp;
					}
				}
			}
			// Nulling the first field marks an entry; createShiftDurationCache then skips it while
			// rebuilding the string.
			for (i = 0; i < size; i++)
				data[delete[i]] = null;
			cmd = createShiftDurationCache( null, data).toString();
		}
		return cmd;
	}
	
	// applies an add, remove or merge command to the user's shift duration cache and stores the result
	private String processShiftDurationCommand( RequestContext requestContext, String cmd)
	{
		// Command forms: '+' followed by entries to append, '-' followed by id.second pairs to
		// remove, anything else a list of triples to merge. The result is stored back in the user
		// property unless it is a remove that matched nothing or met an empty cache.
		String shiftDurationCache = requestContext.getUserProperty("SHIFT_DURATION_CACHE");
		boolean changed = false;
		if( cmd.startsWith( "+"))	// add shift
		{
			// An add to existing entries is trimmed; an add to an empty cache is stored as sent,
			// without trimming.
			if( !StringUtil.isEmpty( shiftDurationCache))
				shiftDurationCache = trimShiftDurationCache( shiftDurationCache + ',' + cmd.substring( 1));
			else
				shiftDurationCache = cmd.substring( 1);
			changed = true;
		}
		else if( cmd.startsWith( "-"))	// remove shift
		{
			// A remove on an empty cache changes nothing and stores nothing.
			if( !StringUtil.isEmpty( shiftDurationCache))
			{
				String[] data = StringUtil.parseStringToArray(shiftDurationCache, ".,");
				String[] delta = StringUtil.parseStringToArray(cmd.substring(1), ".,");
				// mark to delete items
				for (int i = 0; i < data.length; i+=3)
				{
					for (int j = 0; j < delta.length; j+=2)
					{
						// A remove matches both the first and second field. For example, the cache
						// "12.1.300,12.2.480" with "-12.2" drops only the second entry.
						if (data[i].equals(delta[j]) && data[i+1].equals(delta[j+1]))
						{
							changed = true;
							data[i] = null; // mark to delete
							break;
						}
					}
				}
				if (changed)
					shiftDurationCache = createShiftDurationCache( null, data).toString();
			}
		}
		else	// merge shifts / update units values
		{
			if( !StringUtil.isEmpty( shiftDurationCache))
			{
				String[] data = StringUtil.parseStringToArray(shiftDurationCache, ".,");
				String[] delta = StringUtil.parseStringToArray(cmd, ".,");
				for( int i = 0; i < data.length; i+=3)
				{
					for( int j = 0; j < delta.length; j+=3)
					{
						// A matching triple takes the delta's third field, and the delta entry is
						// nulled so it is not appended again. For example, "12.1.300" merged with
						// "12.1.360,15.2.480" gives "12.1.360,15.2.480".
						if (delta[j] != null && data[i].equals(delta[j]) && data[i+1].equals(delta[j+1]))
						{	// movement and combination may change unit values
							data[i+2] = delta[j+2];
							delta[j] = null; // mark
						}
					}
				}
				// append new shift durations if any
				StringBuilder sb = createShiftDurationCache( null, data);
				// Unmatched delta triples follow the existing entries, then the whole string is
				// trimmed. On an empty cache the command itself becomes the cache without
				// trimming.
				createShiftDurationCache( sb, delta);
				shiftDurationCache = trimShiftDurationCache( sb.toString());
			}
			else
				shiftDurationCache = cmd;
			changed = true;
		}
		if (changed)
			requestContext.setUserProperty("SHIFT_DURATION_CACHE",shiftDurationCache);
		return shiftDurationCache;
	}

	/**
	 * Shared sentinels for ShiftComparator. getMinTime and getMaxDuration test them with ==, so
	 * only these instances mean nothing seen yet, not an equal value in the data.
	 */
	public static final ID DEFAULT_ID = new ID(0);
	public static final Integer DEFAULT_INT = new Integer(0);
	public static final TimeOfDay DEFAULT_TIME = new TimeOfDay(0);

	/**
	 * -1, -2 and -3 match the publishType values that doPublish switches on. The call sites pass
	 * the literals.
	 */
	private static final int PUBLISH = -1;
	private static final int UNPUBLISH = -2;
	private static final int REVERT_TO_PUBLISHED = -3;

	/**
	 * Orders Shift objects by a sort column named as a string. An empty or unknown name sorts by
	 * shift name.
	 */
	public static class ShiftComparator implements Comparator {

		public static final int NAME_SORT = 0;
		public static final int PAY_POLICY_SORT = 1;
		public static final int START_SORT = 2;
		public static final int DESC_SORT = 3;
		public static final int DURATION_SORT = 4;
		public static final int ORG_SORT = 5;

		int m_sortType = NAME_SORT;

		/**
		 * Column names match case-insensitively. An unrecognized name leaves the NAME_SORT
		 * default.
		 */
		public ShiftComparator(String column) {
			if (StringUtil.isEmpty(column) || column.equalsIgnoreCase("NAME")) {
				m_sortType = NAME_SORT;
			} else if (column.equalsIgnoreCase ("START")) {
				m_sortType = START_SORT;
			} else if (column.equalsIgnoreCase ("DESC")) {
				m_sortType = DESC_SORT;
			} else if (column.equalsIgnoreCase ("DURATION")) {
				m_sortType = DURATION_SORT;
			} else if (column.equalsIgnoreCase ("PAY_POLICY")) {
				m_sortType = PAY_POLICY_SORT;
			} else if (column.equalsIgnoreCase ("ORG")) {
				m_sortType = ORG_SORT;
			}
		}

		/**
		 * Returns the earliest time in the collection, or DEFAULT_TIME when it is empty. For
		 * example, 09:00 and 07:30 give 07:30.
		 */
		public TimeOfDay getMinTime (Collection times) {
			Iterator itr = times.iterator();
			TimeOfDay t1 = DEFAULT_TIME;
			while (itr.hasNext()) {
				TimeOfDay t2 = (TimeOfDay) itr.next();
				if ((t1 == DEFAULT_TIME) || t1.after(t2)) {
					t1 = t2;
				}
			}
			return t1;
		}

		/**
		 * Returns the largest value, or DEFAULT_INT when the collection is empty. For example,
		 * 240, 480 and 360 give 480.
		 */
		public Integer getMaxDuration (Collection durations) {
			Iterator itr = durations.iterator();
			Integer t1 = DEFAULT_INT;
			while (itr.hasNext()) {
				Integer t2 = (Integer) itr.next();
				if ((t1 == DEFAULT_INT) || t1.intValue() < t2.intValue()) {
					t1 = t2;
				}
			}
			return t1;
		}


		@Override
		public int compare(Object o1, Object o2) {
			Shift s1 = (Shift) o1;
			Shift s2 = (Shift) o2;
			// Only DESC and ORG have their own cases. START, DURATION and PAY_POLICY sort types
			// fall through to the name comparison.
			switch (m_sortType) {
				case DESC_SORT: {
					String desc1 = s1.getDescription();
					String desc2 = s2.getDescription();
					// Null descriptions compare as empty strings, so they sort before any
					// non-empty description.
					if (desc1 == null) {
						desc1 = "";
					}
					if (desc2 == null) {
						desc2 = "";
					}
					return desc1.compareTo(desc2);
				}
				case ORG_SORT: {
					ID oid1 = s1.getOrganizationID();
					ID oid2 = s2.getOrganizationID();
					// Null organization IDs compare as DEFAULT_ID, ID 0.
					if (oid1 == null) {
						oid1 = DEFAULT_ID;
					}
					if (oid2 == null) {
						oid2 = DEFAULT_ID;
					}
					return oid1.compareTo(oid2);
				}
				case NAME_SORT:
				default: {
					// Case-sensitive String ordering of shift names.
					return s1.getName().compareTo(s2.getName());
				}
			}

		}
	}

	/**
	 * Returns a Map of IDs of all employees passed in along with a boolean
	 * value if the given context user can edit that employee's calendar with
	 * the given event.
	 */
	private Map<ID,Boolean> getEmpEditablesForEvent(Event eventToCheck,
	                                                Date startDate,
	                                                Date endDate,
	                                                RequestContext context)
			throws BbmFinderException, RemoteException, BbmEJBCreateException {
		// Checks the single event's employees over the event's own start and end.
		return getEmpEditablesForEvents(
				Collections.singletonList(eventToCheck), startDate, endDate, context);
	}

	private Map<ID,Boolean> getEmpEditablesForEventTemplate(
			CalendarEventTemplate templateToCheck, RequestContext context)
			throws BbmFinderException, RemoteException, BbmEJBCreateException {
		// Template checks pass no dates: start and end are null for the reporting organization and
		// pooling lookups.
		Collection<ID> cEmpIDs = templateToCheck.getWorkResourceIDs();
		return getEmpEditables(cEmpIDs, null, null, context);
	}

	private Map<ID,Boolean> getEmpEditablesForEvents(List<Event> eventsToCheck,
	                                                 Date startDate,
	                                                 Date endDate,
	                                                 RequestContext context)
			throws BbmFinderException, RemoteException, BbmEJBCreateException {
		//get the set of employees of all events.
		Set<ID> setEmpIDs = new HashSet<ID>(eventsToCheck.size());
		// Employees of all events are merged into one set, so each is checked once.
		Iterator<Event> itEvents = eventsToCheck.iterator();
		while (itEvents.hasNext()) {
			Event nextEvent = itEvents.next();
			setEmpIDs.addAll(nextEvent.getWorkResourceIDs());
		}
		return getEmpEditables(setEmpIDs, startDate, endDate, context);
	}

	/**
	 * Maps each ID to whether the user may edit it. An employee qualifies if any organization it
	 * reports to in the range is one the user may view schedules for. Failing that, it qualifies
	 * if a pooling rule lists such an organization as secondary, or if the employee is terminated
	 * and the last assignment's organization is authorized. A user with no authorized
	 * organizations gets false for everyone.
	 */
	private Map<ID,Boolean> getEmpEditables(Collection<ID> idsToCheck,
	                                        Date startDate,
	                                        Date endDate,
	                                        RequestContext context)
			throws BbmFinderException, RemoteException, BbmEJBCreateException {
		WorkResourceManager wrManager = getWorkResourceManager(context);
		Collection authorizedOrgs =
				context.getUser().getAuthorizedScopes("FS.VIEWORGSCHEDULES");
		Map<ID,Boolean> empEditables = new HashMap<ID,Boolean>(idsToCheck.size());
		if (authorizedOrgs != null && !authorizedOrgs.isEmpty()) {
			Map<ID,Object> employeesReportingOrgs = wrManager.
					getEmployeesReportingOrgs(idsToCheck, startDate, endDate);
			// Only when no ID has reporting organizations at all are the IDs looked up as
			// phantoms. A mixed list keeps the employee results, and its phantoms then get no
			// organizations here.
			if (employeesReportingOrgs.isEmpty()) {
				employeesReportingOrgs =
						getScheduleAccessManager(context).getPhantomsOrganizations(idsToCheck);
			}
			Iterator<ID> itIDs = idsToCheck.iterator();
			while (itIDs.hasNext()) {
				ID nextID = itIDs.next();
				Object orgs = employeesReportingOrgs.get(nextID);
				Collection<ID> colOrgIDs = null;
				// A map value can be a single ID or a collection; both are normalized to a
				// collection before the check.
				if (orgs instanceof ID) {
					colOrgIDs = Collections.singleton((ID) orgs);
				} else {
					colOrgIDs = (Collection<ID>) orgs;
				}
				boolean hasPermissions = false;
				if (colOrgIDs != null && !colOrgIDs.isEmpty()) {
					Iterator<ID> itEmpOrgIDs = colOrgIDs.iterator();
					while (itEmpOrgIDs.hasNext()) {
						ID nextOrgID = itEmpOrgIDs.next();
						if (authorizedOrgs.contains(nextOrgID)) {
							hasPermissions = true;
						}
					}
				}
				// The break inside leaves only the scan of one rule's secondary organizations;
				// later rules are still read, with the same result.
				if (!hasPermissions) {
					//try to get pools this employee is in.
					Collection<EmpPoolingRule> rules =
							getEmpWorkRuleManager(context).getPoolingRuleAssignments(nextID, startDate, endDate);
					if (rules != null) {
						Iterator<EmpPoolingRule> iInner = rules.iterator();
						while (iInner.hasNext()) {
							Iterator it = iInner.next().getSecondaryOgs().iterator();
							while (it.hasNext()) {
								if (authorizedOrgs.contains(it.next())) {
									hasPermissions = true;
									break;
								}
							}
						}
					}
				}
				if (!hasPermissions) {
					// Last resort for employees who are no longer active at startDate.
					hasPermissions = isAuthorizedToTerminatedEmployeeLastOrg(authorizedOrgs, nextID, startDate, wrManager);
				}
				empEditables.put(nextID, hasPermissions);
			}
		} else {
			// No authorized organizations: every ID is mapped to false without any lookup.
			Iterator<ID> itIDs = idsToCheck.iterator();
			while (itIDs.hasNext()) {
				ID nextID = itIDs.next();
				empEditables.put(nextID, Boolean.FALSE);
			}
		}
		return empEditables;
	}

	protected boolean isAuthorizedToTerminatedEmployeeLastOrg(Collection<ID>  authorizedOrgs, ID empID, Date startDate, WorkResourceManager wrManager) throws BbmFinderException, BbmEJBCreateException, RemoteException {
		// Applies only when the employee is terminated at startDate. The last element of the
		// returned assignments is taken as the final organization segment; for example, segments
		// in A then B check only B.
		if (wrManager.isEmployeeTerminated(empID, startDate)) {
			Collection<WorkResourceAssignment> colWRAsSortedByStartTimeASC = wrManager.getWRAssignmentsWithTimeZone(empID);
			if (colWRAsSortedByStartTimeASC != null && !colWRAsSortedByStartTimeASC.isEmpty()) {
				ArrayList<WorkResourceAssignment> listWRAsSortedByStartTime = new ArrayList(colWRAsSortedByStartTimeASC);
				WorkResourceAssignment lastOrgSegment = listWRAsSortedByStartTime.get(listWRAsSortedByStartTime.size() - 1);
				if (authorizedOrgs.contains(lastOrgSegment.getOrganizationID())) {
					return true;
				}
			}
		}
		return false;
	}

	private Collection<ID> getEmpIDsWithoutPermissionToEditEvent(
			Collection<ID> workResourceIDs, Map<ID,Boolean> mapEmpEditables) {
		Iterator<ID> itWorkResourceIDs = workResourceIDs.iterator();
		Collection<ID> empIDsWithoutPermission = new ArrayList<ID>(workResourceIDs.size());
		while (itWorkResourceIDs.hasNext()) {
			ID nextWRID = itWorkResourceIDs.next();
			// An ID missing from the map counts as without permission, the same as false.
			Boolean empHasPermissions = mapEmpEditables.get(nextWRID);
			if (empHasPermissions == null || !empHasPermissions) {
				empIDsWithoutPermission.add(nextWRID);
			}
		}
		return empIDsWithoutPermission;
	}
    /**
     * Carries out the action named in the request, tested in order with isAppletAction. Each
     * branch writes its result and returns, and a request naming no action leaves the response
     * untouched. msgID changes as an action progresses so that a failure names the step that
     * failed; for example, a create that succeeds but whose reload fails reports the retrieving
     * key. Both catch blocks localize conflict texts in the request's viewtimezone when one is
     * sent.
     */
    private void processCustomRequest(final RequestContext context,
                                      final Map appletRequest,
                                      final Map appletResponse)
    {
        //variables used by the error handlers must be initialized before the try block
        String msgID  = "FS_CAL_REQHNDLR_UNKNOWN_REQUEST_TYPE";
        Locale locale = context.getLocaleContext().getLanguageLocale();
        // When set, params carries the count of refused employees into the localized message.
        Object[] params = null;

        try
        {
            if (isAppletAction(appletRequest, "ACTION_CREATE_SHIFT_ASSIGNMENT"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_CREATING_SHIFTASSIGNMENT";
                ShiftAssignment newAssignment = (ShiftAssignment) appletRequest.get("SHIFT_ASSIGNMENT");
                ID newShiftID = null;

                //get permissions for this event
                Map<ID, Boolean> mapEmpEditables = getEmpEditablesForEvent(newAssignment,
                                                                           newAssignment.getStartTime(),
                                                                           newAssignment.getEndTime(),
                                                                           context);
                // Any employee without permission refuses the whole shift before anything is
                // saved.
                Collection<ID> empIDsWithoutPermissionToEditEvent = getEmpIDsWithoutPermissionToEditEvent(newAssignment.getWorkResourceIDs(), mapEmpEditables);
                if ((empIDsWithoutPermissionToEditEvent != null) && !empIDsWithoutPermissionToEditEvent.isEmpty())
                {
                    msgID = "FS_CAL_REQHNDLR_EXCEPTION_NO_PERMISSION_EMPLOYEE";
                    handleExpectedError(context, appletResponse, msgID, params);
                    return;
                }

                //remove OT event holder code
                removeOTEventHolderBeforeSave(newAssignment);

                //save this new assignment
                newShiftID = getScheduleAccessManager(context).createShiftAssignment(newAssignment);

                ShiftAssignment newSA = null;

                // A null ID from the create leaves NEW_SHIFT_ASSIGNMENT unset.
                if (null != newShiftID)
                {
                    //retrieve the newly created shift to include in the response
                    msgID = "FS_CAL_REQHNDLR_EXCEPTION_RETRIEVING_SHIFTASSIGNMENT";
                    newSA = getScheduleAccessManager(context).getShiftAssignmentByID(newShiftID);
                    appletResponse.put("NEW_SHIFT_ASSIGNMENT", newSA);
                }

                return;
            }
            else
            if (isAppletAction(appletRequest, "ACTION_CREATE_CALENDAR_EVENT_ASSIGNMENT"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_CREATING_CALENDAR_EVENT";
                CalendarEventAssignment newAssignment = (CalendarEventAssignment) appletRequest.get("CALENDAR_EVENT_ASSIGNMENT");
                ID newCalendarEventID = null;

                //get permissions for this event
                Map<ID, Boolean> mapEmpEditables = getEmpEditablesForEvent(newAssignment,
                                                                           newAssignment.getStartTime(),
                                                                           newAssignment.getEndTime(),
                                                                           context);
                Collection<ID> empIDsWithoutPermissionToEditEvent = getEmpIDsWithoutPermissionToEditEvent(newAssignment.getWorkResourceIDs(), mapEmpEditables);
                if ((empIDsWithoutPermissionToEditEvent != null) && !empIDsWithoutPermissionToEditEvent.isEmpty())
                {
                    // The message reports how many employees were refused. For example, two of
                    // five employees without permission give a count of 2, and nothing is created.
                    params = new Object[] {new Integer(empIDsWithoutPermissionToEditEvent.size())};
                    msgID = "FS_CAL_REQHNDLR_NOPERMISSIONS_MULTIEMP_NONECHANGED";
                    handleExpectedError(context, appletResponse, msgID, params);
                    return;
                }

                newCalendarEventID = getScheduleAccessManager(context).createCalendarEventAssignment(newAssignment);

                //retrieve the newly created event to include in the response
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_RETRIEVING_CALENDAR_EVENT";
                CalendarEventAssignment newCE = null;

                if (null != newCalendarEventID)
                {
                    newCE = getScheduleAccessManager(context).getCalendarEventAssignmentByID(newCalendarEventID);
                }

                // Put even when the create returned no ID, in which case the value is null.
                appletResponse.put("NEW_CALENDAR_EVENT_ASSIGNMENT", newCE);
                return;
            }
            else
            if (isAppletAction(appletRequest, "ACTION_CREATE_CLASS_SESSION"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_CREATING_CLASS_SESSION";
                ID classID = (ID) appletRequest.get("EVENTTEMPLATE_ID");
                CalendarEvent session = (CalendarEvent) appletRequest.get("CLASS_SESSION_TO_CREATE");
                ID newSessionID = null;

                //get permissions for this event
                Map<ID, Boolean> mapEmpEditables = getEmpEditablesForEvent(session,
                                                                           session.getStartTime(),
                                                                           session.getEndTime(),
                                                                           context);
                Collection<ID> empIDsWithoutPermissionToEditEvent = getEmpIDsWithoutPermissionToEditEvent(session.getWorkResourceIDs(), mapEmpEditables);
                if ((empIDsWithoutPermissionToEditEvent != null) && !empIDsWithoutPermissionToEditEvent.isEmpty())
                {
                    params = new Object[] {new Integer(empIDsWithoutPermissionToEditEvent.size())};
                    msgID = "FS_CAL_REQHNDLR_NOPERMISSIONS_MULTIEMP_NONECHANGED";
                    handleExpectedError(context, appletResponse, msgID, params);
                    return;
                }

                // The session is created under the class template given by EVENTTEMPLATE_ID, after
                // the same permission check as a single event.
                newSessionID = getScheduleAccessManager(context).createClassSession(classID, session);

                //retrieve the newly created session to include in the response
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_RETRIEVING_CLASS_SESSION";
                CalendarEventAssignment newSession = null;

                if (null != newSessionID)
                {
                    newSession = getScheduleAccessManager(context).getCalendarEventAssignmentByID(newSessionID);
                }

                appletResponse.put("NEW_CALENDAR_EVENT_ASSIGNMENT", newSession);
                return;
            }
            else
            if (isAppletAction(appletRequest, "ACTION_GET_CALENDAR_EVENT_TEMPLATE_CONFLICTS"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_CALENDAREVENT_CONFLICTS";
                CalendarEventTemplate eventTemplateToCreate = (CalendarEventTemplate) appletRequest.get("CALENDAR_EVENT_TEMPLATE");
                // Only reports the conflicts the template would cause; nothing is saved.
                Collection conflicts = getScheduleAccessManager(context).getConflictsForCalendarEventTemplate(eventTemplateToCreate);
                appletResponse.put("CALENDAR_EVENT_TEMPLATE_CONFLICTS",conflicts);
                return;
            }

            else
            if (isAppletAction(appletRequest, "ACTION_CREATE_CALENDAR_EVENT_TEMPLATE"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_CREATING_CALENDAREVENT_TEMPLATE";

                CalendarEventTemplate eventTemplateToCreate = (CalendarEventTemplate) appletRequest.get("CALENDAR_EVENT_TEMPLATE");

                //get permissions for this event's employees
                Map<ID, Boolean> mapEmpEditables = getEmpEditablesForEventTemplate(eventTemplateToCreate, context);
                // Template permissions are checked without dates; see
                // getEmpEditablesForEventTemplate.
                Collection<ID> empIDsWithoutPermissionToEditEvent = getEmpIDsWithoutPermissionToEditEvent(eventTemplateToCreate.getWorkResourceIDs(), mapEmpEditables);
                if (null != empIDsWithoutPermissionToEditEvent && !empIDsWithoutPermissionToEditEvent.isEmpty())
                {
                    params = new Object[] {new Integer(empIDsWithoutPermissionToEditEvent.size())};
                    msgID = "FS_CAL_REQHNDLR_NOPERMISSIONS_MULTIEMP_NONECHANGED";
                    handleExpectedError(context, appletResponse, msgID, params);
                     return;
                }

                BbmScheduleConflictResolutions conflictResolutions = (BbmScheduleConflictResolutions) appletRequest.get("CALENDAR_EVENT_TEMPLATE_RESOLUTIONS");

                //save it, get the template ID
                ID templateID = getScheduleAccessManager(context).createEventTemplateWithInstances(eventTemplateToCreate, conflictResolutions);


                // A null template ID leaves NEW_CALENDAR_EVENT_TEMPLATE unset.
                if (null != templateID)
                {
                    //retrieve the newly created template to include in the response
                    msgID = "FS_CAL_REQHNDLR_EXCEPTION_RETRIEVING_CALENDAREVENT_TEMPLATE";
                    CalendarEventTemplate createdTemplate = getScheduleAccessManager(context).getCalendarEventTemplateByID(templateID);
                    appletResponse.put("NEW_CALENDAR_EVENT_TEMPLATE", createdTemplate);
                }

                return;
            }
            else
            if (isAppletAction(appletRequest, "ACTION_SAVE_EVENT_CHANGES"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_EVENTS";


                ID spID = (ID) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                // With a period ID, the request only sets that period on the listed shifts and
                // applies the lock list, with no permission checks, and returns.
                if (spID != null)
                {
                    Collection idShiftToSetSPID = (Collection) appletRequest.get("EVENTS_TO_UPDATE_COLLECTION");
                    Collection idShiftToLock = (Collection) appletRequest.get("LOCKUNLOCK_EVENT_MASK");

                    getScheduleAccessManager(context).setSPIDLockCustomizedShifts(spID,idShiftToSetSPID,idShiftToLock);
                    return;
                }

                Collection eventsToChange = (Collection) appletRequest.get("EVENTS_TO_UPDATE_COLLECTION");

                Iterator itEvents = eventsToChange.iterator();
                boolean someEventChangesSaved = false;
                Set setEmpsWithNoPermission = new HashSet();

                List changedEvents = new ArrayList(eventsToChange.size());

                // Events are handled one by one. An event with any refused employee is skipped and
                // its employees recorded, and the rest are saved and reloaded. An unsupported type
                // stops the loop with an error, and the events saved before it are not sent back.
                while (itEvents.hasNext())
                {
                    Event nextEventObj = (Event) itEvents.next();

                    //get permissions for this event's employees
                    Map<ID, Boolean> mapEmpEditables = getEmpEditablesForEvent(nextEventObj,
                                                                               nextEventObj.getStartTime(),
                                                                               nextEventObj.getEndTime(),
                                                                               context);
                    Collection<ID> empIDsWithoutPermissionToEditEvent = getEmpIDsWithoutPermissionToEditEvent(nextEventObj.getWorkResourceIDs(), mapEmpEditables);
                    if ((null !=  empIDsWithoutPermissionToEditEvent) && (empIDsWithoutPermissionToEditEvent.size() > 0))
                    {
                        setEmpsWithNoPermission.addAll(empIDsWithoutPermissionToEditEvent);
                        continue;
                    }

                    if (nextEventObj instanceof ShiftAssignment)
                    {
                        msgID = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_SHIFTASSIGNMENT";

                        ShiftAssignment shift = (ShiftAssignment) nextEventObj;

                        // Placeholders are stripped before the update; see
                        // removeOTEventHolderBeforeSave.
                        removeOTEventHolderBeforeSave(shift);

                        shift.setUpdateUser(context.getUserName());

                        getScheduleAccessManager(context).updateShiftAssignment(shift);

                        //now, get an updated copy of the changed event to be returned in the response
                        changedEvents.add(getScheduleAccessManager(context).getShiftAssignmentByID(shift.getID()));
                        someEventChangesSaved = true;
                    }
                    else if (nextEventObj instanceof CalendarEventAssignment)
                    {
                        msgID = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_CALENDAREVENT";
                        ((CalendarEventAssignment)nextEventObj).setUpdateUser(context.getUserName());
                        getScheduleAccessManager(context).updateCalendarEventAssignment((CalendarEventAssignment) nextEventObj);

                        //now, get an updated copy of the changed event to be returned in the response
                        changedEvents.add(getScheduleAccessManager(context).getCalendarEventAssignmentByID(((CalendarEventAssignment) nextEventObj).getID()));
                        someEventChangesSaved = true;
                    }
                    else
                    {
                        //unsupported event type, so give up
                        msgID = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_UNKNOWNTYPE";
                        handleExpectedError(context, appletResponse, msgID, params);
                        return;
                    }
                }

                addResponseData(changedEvents, appletResponse);

                // Refusals are reported after the saved events are added. The key tells whether
                // some or none were saved; for example, three events with one refused for two
                // employees give SOMECHANGED with a count of 2.
                if (!setEmpsWithNoPermission.isEmpty())
                {
                    params = new Object[] {new Integer(setEmpsWithNoPermission.size())};
                    if (someEventChangesSaved)
                    {
                        msgID = "FS_CAL_REQHNDLR_NOPERMISSIONS_MULTIEMP_SOMECHANGED";
                    }
                    else
                    {
                        msgID = "FS_CAL_REQHNDLR_NOPERMISSIONS_MULTIEMP_NONECHANGED";
                    }
                    handleExpectedError(context, appletResponse, msgID, params);
                }


                return;
            }
            else
            if (isAppletAction(appletRequest, "ACTION_CREATE_RECURRING_EVENT_EXCEPTION"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_CREATING_EVENT_EXCEPTION";
                CalendarEventAssignment event = (CalendarEventAssignment)appletRequest.get("EVENT_TO_CREATE");

                //create the recurring event exception
                CalendarEventAssignment recurringEventException = getScheduleAccessManager(context).createRecurringEventException(
                    event.getEventTemplateID(),
                    event.getWorkResourceIDs(),
                    event.getStartTime());

                //now, update the response with the model copy of the created exception
                appletResponse.put("EVENT_TO_CREATE", recurringEventException);
                return;
            }
            else  if (isAppletAction(appletRequest, "ACTION_CREATE_EVENT_EXCEPTION"))
            {
                //the request has this map: "EVENT_TEMPLATE_EXCEPTION_CREATE_DATA" -> EventTemplateExceptionCreateData
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_CREATING_EVENT_EXCEPTION";
                EventTemplateExceptionCreateData exceptionCreateData = (EventTemplateExceptionCreateData)appletRequest.get("EVENT_TEMPLATE_EXCEPTION_CREATE_DATA");

                //get the current template, and determine what type it is
                CalendarEventTemplate template = exceptionCreateData.getTemplate();

                // Template types 3 and 4 take separate paths. Any other type leaves exceptionID
                // null in the response.
                short templateType = template.getTemplateType();
                //exception being placed on a recurring event
                ID exceptionID = null;
                if (templateType == 3)
                {
                    exceptionID =  getScheduleAccessManager(context).createRecurringEventExceptionAndUpdateCalendarEventAssignment(exceptionCreateData, context.getUserName());
                }

                //floating case
                if (templateType == 4)
                {
                    Date floatingStart = (Date)appletRequest.get("START_DATE");
                    Date floatingEnd = (Date)appletRequest.get("END_DATE");

                    //add the exception to the existing floating event template
                    Collection<ID> workResourceIDs = exceptionCreateData.getTemplate().getWorkResourceIDs();

                    //note this starts the floating event template with the NEW start date
                    FloatingEventTemplate floatTemplate = getScheduleAccessManager(context).createRecurringFloatingEventException(
                        template.getID(),
                        workResourceIDs,
                        exceptionCreateData.getNewStartDate(),
                        exceptionCreateData.getNewDuration(),
                        floatingStart,
                        floatingEnd,
                        exceptionCreateData.isLocked());

                    if (!exceptionCreateData.isCreateExceptionByLock()) //if not being created by locking, we need to update actual template fields
                    {
                        // The edited template supplies the new fields. Work resource IDs are
                        // reconciled by removing those no longer listed and adding new ones, so
                        // unchanged IDs stay in place.
                        FloatingEventTemplate newFloat = (FloatingEventTemplate)exceptionCreateData.getExceptionTemplate();

                        floatTemplate.setInstanceStart(exceptionCreateData.getNewStartDate());
                        floatTemplate.setActivityID(newFloat.getActivityID());
                        floatTemplate.setDescription(newFloat.getDescription());

                        Collection newWorkResourceIDs = exceptionCreateData.getNewWorkResourceIDs();

                        //remove any work resource IDs which have been removed
                        Iterator itOldWRIDs = exceptionCreateData.getTemplate().getWorkResourceIDs().iterator();
                        while (itOldWRIDs.hasNext())
                        {
                            ID nextID = (ID)itOldWRIDs.next();
                            if (!newWorkResourceIDs.contains(nextID))
                            {
                                floatTemplate.removeWorkResourceID(nextID);
                            }
                        }

                        //add any new work resource IDs
                        Iterator itNewWRIDs = newWorkResourceIDs.iterator();
                        while (itNewWRIDs.hasNext())
                        {
                            ID nextID = (ID)itNewWRIDs.next();
                            if (!floatTemplate.getWorkResourceIDs().contains(nextID))
                            {
                                floatTemplate.addWorkResourceID(nextID);
                            }
                        }

                        // Window offsets are copied for each of the days 1 to 7.
                        for (int ix = 1; ix <=7; ix++)
                        {
                            floatTemplate.setWindowDayStartOffset(ix, newFloat.getWindowDayStartOffset(ix));
                            floatTemplate.setWindowDayEndOffset(ix, newFloat.getWindowDayEndOffset(ix));
                        }
                        // The update runs with an empty set of conflict resolutions.
                        BbmScheduleConflictResolutions conflictResolutions = new BbmScheduleConflictResolutions();

                        floatTemplate.setUpdateUser(context.getUserName());
                        getScheduleAccessManager(context).updateEventTemplateWithInstances(floatTemplate,conflictResolutions);
                    }
                    exceptionID = floatTemplate.getID();

                }

                //now, update the response with the ID of the newly created exception
                appletResponse.put("NEW_EXCEPTION_ID", exceptionID);
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_DELETE_TEMPLATE_EXCEPTION"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_DELETING_CALENDAREVENT";
                CalendarEventTemplate template = (CalendarEventTemplate)appletRequest.get("EVENT_TEMPLATE");
                Date dateToDelete = (Date)appletRequest.get("EVENT_TEMPLATE_DATE_TO_DELETE");
                // Deletes only the instance on the given date for the template's employees; the
                // template itself stays.
                getScheduleAccessManager(context).deleteRecurringEventInstance(template.getID(), template.getWorkResourceIDs(), dateToDelete);
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_UPDATE_EVENT_EXTENSIVE"))
            {
                //we handle this as a delete/add of the event
                //first, delete the event
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_CALENDAREVENT";
                CalendarEventAssignment eventToDelete = (CalendarEventAssignment) appletRequest.get("EVENT_TO_DELETE");
                ArrayList listOneEventID = new ArrayList(1);
                listOneEventID.add(eventToDelete.getID());

                // The old event is deleted by ID before the new one is created from
                // EVENT_TO_CREATE; no permission check runs in this branch.
                getScheduleAccessManager(context).deleteCalendarEventAssignments(listOneEventID);

                //then, insert the new event
                CalendarEventAssignment eventToCreate = (CalendarEventAssignment) appletRequest.get("EVENT_TO_CREATE");
                ID eventID = getScheduleAccessManager(context).createCalendarEventAssignment(eventToCreate);
                //retrieve the newly created event to include in the response
                CalendarEventAssignment newlyCreated = getScheduleAccessManager(context).getCalendarEventAssignmentByID(eventID);
                appletResponse.put("NEW_CALENDAR_EVENT_ASSIGNMENT", newlyCreated);
                return;
            }

            else if (isAppletAction(appletRequest, "ACTION_UPDATE_EVENT_TEMPLATE"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_CALENDAREVENT_TEMPLATE";
                CalendarEventTemplate templateToUpdate = (CalendarEventTemplate) appletRequest.get("EVENT_TEMPLATE_TO_UPDATE");
                BbmScheduleConflictResolutions conflictResolutionsForUpdate = (BbmScheduleConflictResolutions) appletRequest.get("EVENT_TEMPLATE_TO_UPDATE_RESOLUTIONS");
                // Updates the template and its instances using the resolutions sent for the
                // update.
                getScheduleAccessManager(context).updateEventTemplateWithInstances(templateToUpdate, conflictResolutionsForUpdate);
                return;
            }
            //replaces a template by deleting it and creating a new one
            else if (isAppletAction(appletRequest, "ACTION_UPDATE_EVENT_TEMPLATE_EXTENSIVE"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_CALENDAREVENT_TEMPLATE";

                //first, delete the template
                CalendarEventTemplate templateToDelete = (CalendarEventTemplate)appletRequest.get("EVENT_TEMPLATE_TO_DELETE");
                getScheduleAccessManager(context).deleteEventTemplateWithInstances(templateToDelete.getID());

                //then, insert the new template
                CalendarEventTemplate templateToCreate = (CalendarEventTemplate) appletRequest.get("EVENT_TEMPLATE_TO_CREATE");
                BbmScheduleConflictResolutions conflictResolutionsForCreate = (BbmScheduleConflictResolutions) appletRequest.get("EVENT_TEMPLATE_TO_CREATE_RESOLUTIONS");

                //save it, get the template ID
                ID templateID = getScheduleAccessManager(context).createEventTemplateWithInstances(templateToCreate, conflictResolutionsForCreate);

                if (null != templateID)
                {
                    //retrieve the newly created template to include in the response
                    msgID = "FS_CAL_REQHNDLR_EXCEPTION_RETRIEVING_CALENDAREVENT_TEMPLATE";
                    CalendarEventTemplate createdTemplate = getScheduleAccessManager(context).getCalendarEventTemplateByID(templateID);
                    appletResponse.put("NEW_CALENDAR_EVENT_TEMPLATE", createdTemplate);
                }

                return;

            }

            else if (isAppletAction(appletRequest, "ACTION_CHANGE_EVENT_TEMPLATE_TO_EVENT"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_CALENDAREVENT";

                //first, delete the template
                CalendarEventTemplate templateToDelete = (CalendarEventTemplate)appletRequest.get("EVENT_TEMPLATE_TO_DELETE");
                getScheduleAccessManager(context).deleteEventTemplateWithInstances(templateToDelete.getID());

                //then, insert the new event
                CalendarEventAssignment eventToCreate = (CalendarEventAssignment) appletRequest.get("EVENT_TO_CREATE");
                // Without EVENT_TO_CREATE the template is only deleted.
                if (null != eventToCreate)
                {
                    getScheduleAccessManager(context).createCalendarEventAssignment(eventToCreate);
                }
                return;
            }

            else if (isAppletAction(appletRequest, "ACTION_CHANGE_EVENT_TO_EVENT_TEMPLATE"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_CALENDAREVENT";

                //first, delete the event
                CalendarEventAssignment eventToDelete = (CalendarEventAssignment)appletRequest.get("EVENT_TO_DELETE");
                getScheduleAccessManager(context).deleteCalendarEventAssignments(Collections.singletonList(eventToDelete.getID()));

                //then, insert the new template
                CalendarEventTemplate templateToCreate = (CalendarEventTemplate) appletRequest.get("EVENT_TEMPLATE_TO_CREATE");
                BbmScheduleConflictResolutions conflictResolutionsForCreate = (BbmScheduleConflictResolutions) appletRequest.get("EVENT_TEMPLATE_TO_CREATE_RESOLUTIONS");
                getScheduleAccessManager(context).createEventTemplateWithInstances(templateToCreate, conflictResolutionsForCreate);
                return;
            }

            else if (isAppletAction(appletRequest, "ACTION_SPLIT_EVENT_TEMPLATE"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_CALENDAREVENT_TEMPLATE";

                //first, update the existing template

                CalendarEventTemplate templateToUpdate = (CalendarEventTemplate)appletRequest.get("EVENT_TEMPLATE_TO_UPDATE");
                BbmScheduleConflictResolutions conflictResolutionsForUpdate = (BbmScheduleConflictResolutions) appletRequest.get("EVENT_TEMPLATE_TO_UPDATE_RESOLUTIONS");
                getScheduleAccessManager(context).updateEventTemplateWithInstances(templateToUpdate, conflictResolutionsForUpdate);

                //then, insert the new template
                CalendarEventTemplate templateToCreate = (CalendarEventTemplate) appletRequest.get("EVENT_TEMPLATE_TO_CREATE");
                BbmScheduleConflictResolutions conflictResolutionsForCreate = (BbmScheduleConflictResolutions) appletRequest.get("EVENT_TEMPLATE_TO_CREATE_RESOLUTIONS");
                //save it, get the template ID
                ID templateID = getScheduleAccessManager(context).createEventTemplateWithInstances(templateToCreate, conflictResolutionsForCreate);

                // No retrieving key is set in this branch, so a reload failure reports the
                // updating key.
                if (null != templateID)
                {
                    //retrieve the newly created template to include in the response
                    CalendarEventTemplate createdTemplate = getScheduleAccessManager(context).getCalendarEventTemplateByID(templateID);
                    appletResponse.put("NEW_CALENDAR_EVENT_TEMPLATE", createdTemplate);
                }

                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_UPDATE_AND_DELETE_EVENTS"))
            {

                //this action deletes events and then saves changed events

                boolean someEventChangesSaved = false;
                Set<ID> setEmpsWithNoPermission = new HashSet<ID>();

                //first, handle the deleted events
                Collection<Event> eventsToDelete = (Collection) appletRequest.get("EVENTS_TO_DELETE_COLLECTION");
                Iterator<Event> itEventsToDelete = eventsToDelete.iterator();

                List<ID> arrayShiftIDsToDelete = new ArrayList<ID>();
                List<ID> arrayCalendarEventIDsToDelete = new ArrayList<ID>();

                // Deletions are sorted by type into two ID lists after the same per-event
                // permission check; refused events are skipped.
                while (itEventsToDelete.hasNext())
                {
                    Event nextEventToDelete = itEventsToDelete.next();

                    //get permissions for this event's employees
                    Map<ID, Boolean> mapEmpEditables = getEmpEditablesForEvent(nextEventToDelete,
                                                                               nextEventToDelete.getStartTime(),
                                                                               nextEventToDelete.getEndTime(),
                                                                               context);
                    Collection<ID> empIDsWithoutPermissionToEditEvent = getEmpIDsWithoutPermissionToEditEvent(nextEventToDelete.getWorkResourceIDs(), mapEmpEditables);
                    if ((null !=  empIDsWithoutPermissionToEditEvent) && !empIDsWithoutPermissionToEditEvent.isEmpty())
                    {
                        setEmpsWithNoPermission.addAll(empIDsWithoutPermissionToEditEvent);
                        continue;
                    }

                    if (nextEventToDelete instanceof ShiftAssignment)
                    {
                        arrayShiftIDsToDelete.add(nextEventToDelete.getID());
                    }
                    else
                    if (nextEventToDelete instanceof CalendarEventAssignment)
                    {
                        arrayCalendarEventIDsToDelete.add(nextEventToDelete.getID());
                    }
                    else
                    {
                        //unsupported event type, so give up
                        msgID = "FS_CAL_REQHNDLR_EXCEPTION_DELETING_UNKNOWNTYPE";
                        // This path writes a fixed English text directly and returns before any
                        // delete has run.
                        appletResponse.put("APPLET_ERROR", "Delete request made for unsupported event type " + nextEventToDelete.getClass() + ".");
                        return;
                    }
                }

                //perform the deletes
                if (!arrayShiftIDsToDelete.isEmpty())
                {
                    // Each type is deleted in one batch call, and only when its list is not empty.
                    msgID = "FS_CAL_REQHNDLR_EXCEPTION_DELETING_SHIFTASSIGNMENT";
                    getScheduleAccessManager(context).deleteShiftAssignments(arrayShiftIDsToDelete);
                    someEventChangesSaved = true;
                }

                if (!arrayCalendarEventIDsToDelete.isEmpty())
                {
                    msgID = "FS_CAL_REQHNDLR_EXCEPTION_DELETING_CALENDAREVENT";
                    getScheduleAccessManager(context).deleteCalendarEventAssignments(arrayCalendarEventIDsToDelete);
                    someEventChangesSaved = true;
                }

                //now, handle the changed events
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_EVENTS";
                Collection<Event> eventsToChange = (Collection) appletRequest.get("EVENTS_TO_UPDATE_COLLECTION");
                // Updates are optional. Without EVENTS_TO_UPDATE_COLLECTION only the deletions
                // run.
                if (eventsToChange != null)
                {
                    Iterator<Event> itEventsToUpdate = eventsToChange.iterator();
                    List changedEvents = new ArrayList(eventsToChange.size());

                    while (itEventsToUpdate.hasNext())
                    {
                        Event nextEventObj = itEventsToUpdate.next();
                        //get permissions for this event's employees
                        Map<ID, Boolean> mapEmpEditables = getEmpEditablesForEvent(nextEventObj,
                                                                                   nextEventObj.getStartTime(),
                                                                                   nextEventObj.getEndTime(),
                                                                                   context);
                        Collection<ID> empIDsWithoutPermissionToEditEvent = getEmpIDsWithoutPermissionToEditEvent(nextEventObj.getWorkResourceIDs(), mapEmpEditables);
                        if (null != empIDsWithoutPermissionToEditEvent && !empIDsWithoutPermissionToEditEvent.isEmpty())
                        {
                            setEmpsWithNoPermission.addAll(empIDsWithoutPermissionToEditEvent);
                            continue;
                        }

                        if (nextEventObj instanceof ShiftAssignment)
                        {
                            msgID = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_SHIFTASSIGNMENT";

                            ShiftAssignment shift = (ShiftAssignment)nextEventObj;
                            removeOTEventHolderBeforeSave(shift);
                            shift.setUpdateUser(context.getUserName());
                            getScheduleAccessManager(context).updateShiftAssignment(shift);

                            //now, get an updated copy of the changed event to be returned in the response
                            changedEvents.add(getScheduleAccessManager(context).getShiftAssignmentByID(shift.getID()));
                            someEventChangesSaved = true;
                        }
                        else if (nextEventObj instanceof CalendarEventAssignment)
                        {
                            msgID = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_CALENDAREVENT";
                            ((CalendarEventAssignment)nextEventObj).setUpdateUser(context.getUserName());
                            getScheduleAccessManager(context).updateCalendarEventAssignment((CalendarEventAssignment)nextEventObj);

                            //now, get an updated copy of the changed event to be returned in the response
                            changedEvents.add(getScheduleAccessManager(context).getCalendarEventAssignmentByID(((CalendarEventAssignment)nextEventObj).getID()));
                            someEventChangesSaved = true;
                        }
                        else
                        {
                            //unsupported event type, so give up
                            msgID = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_UNKNOWNTYPE";
                            handleExpectedError(context, appletResponse, msgID, params);
                            return;
                        }
                    }

                    addResponseData(changedEvents, appletResponse);
                }

                // Refusals from both the delete and update phases are counted together in one
                // message.
                if (!setEmpsWithNoPermission.isEmpty())
                {
                    params = new Object[] {new Integer(setEmpsWithNoPermission.size())};
                    if (someEventChangesSaved)
                    {
                        msgID = "FS_CAL_REQHNDLR_NOPERMISSIONS_MULTIEMP_SOMECHANGED";
                    }
                    else
                    {
                        msgID = "FS_CAL_REQHNDLR_NOPERMISSIONS_MULTIEMP_NONECHANGED";
                    }
                    handleExpectedError(context, appletResponse, msgID, params);
                }


                return;

            }
            else if (isAppletAction(appletRequest, "ACTION_SAVE_SCHEDULINGPARAMS"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_SAVING_SCHEDULINGPARAMS";
                ID spID = (ID) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                Map parameters = (Map) appletRequest.get("SP_SCHEDULINGPARAMS");
                String empIDs = (String) appletRequest.get("SP_SCHEDULINGPARAMS_EMPIDSTRING");
                // A missing employee ID string is sent as empty.
                if(empIDs == null) empIDs = "";
                getCampaignManager(context).setSchedulingParameters(spID, parameters, empIDs);
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_START_RECALC"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_REQUESTING_RECALC";
                ID spID = (ID)appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                Boolean isEnableLQF = (Boolean)appletRequest.get("IS_ENABLE_LQF");
                Boolean isRecalcSubCampaign = (Boolean)appletRequest.get("IS_RECALC_SUB_CAMPAIGNS");
                // Recalculation mode 1 with the cached user name and a token generated from the
                // cached user seal. The facade's integer result goes back as the error code.
                int errorCode = getFacadeCorbaFacadeManager().recalcScheduling(UserCacheManager.getInstance().getCachedUserName(context),
                                                                                                     getUserManager(context).generateToken(UserCacheManager.getInstance().getCachedUserSeal(context)),
                                                                                                     context.isInWhatIfMode(),
                                                                                                     1,
                                                                                                     spID,
                                                                                                     isEnableLQF,
                                                                                                     isRecalcSubCampaign,
                                                                                                     null);
                appletResponse.put("CALENDAR_APPLET_GET_RECALC_SCHEDULING_ERROR_CODE", new Integer(errorCode));
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_START_SCHEDULE"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_CLEARING_SCHEDULES";
                ID spID = (ID)appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                Boolean isEnableLQF = (Boolean)appletRequest.get("IS_ENABLE_LQF");
                String modeChar = (String)appletRequest.get("MODE_CHAR");
                String [] deiParams = (String[]) appletRequest.get("SCHEDULE_DEI_PARAMS");
                int errorCode = 1;
                // MODE_CHAR "S" passes mode 2 and any other value mode 3. Sub-campaign
                // recalculation is off in both.
                if(modeChar.equals("S"))
                  errorCode = getFacadeCorbaFacadeManager().recalcScheduling(UserCacheManager.getInstance().getCachedUserName(context),
                                                                                                     getUserManager(context).generateToken(UserCacheManager.getInstance().getCachedUserSeal(context)),
                                                                                                     context.isInWhatIfMode(),
                                                                                                     2,
                                                                                                     spID,
                                                                                                     isEnableLQF,
                                                                                                     false,
                                                                                                     deiParams);
                else
                  errorCode = getFacadeCorbaFacadeManager().recalcScheduling(UserCacheManager.getInstance().getCachedUserName(context),
                                                                                                     getUserManager(context).generateToken(UserCacheManager.getInstance().getCachedUserSeal(context)),
                                                                                                     context.isInWhatIfMode(),
                                                                                                     3,
                                                                                                     spID,
                                                                                                     isEnableLQF,
                                                                                                     false,
                                                                                                     deiParams);
                appletResponse.put("CALENDAR_APPLET_GET_RECALC_SCHEDULING_ERROR_CODE", new Integer(errorCode));
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_PUBLISH_COMPLETE"))
            {
                Collection workResourceIDs = (Collection) appletRequest.get("EMPLOYEE_IDS");
                java.util.Date startDate = (java.util.Date) appletRequest.get("START_DATE");
                java.util.Date endDate = (java.util.Date) appletRequest.get("END_DATE");

                // Notifies completion for the employees and range, with the flag set to true. No
                // message key is set and nothing is written to the response.
                getScheduleAccessManager(context).notifyPublishComplete(workResourceIDs, startDate, endDate, true);
            }
            else if (isAppletAction(appletRequest, "ACTION_PUBLISH"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_PUBLISHING_SCHEDULES";
                String publishingErrorMsgID = "FS_CAL_REQHNDLR_EXCEPTION_PUBLISHING_CHUNK";
                String someFailedMsgID = "FS_CAL_REQHNDLR_EXCEPTION_PUBLISHING_SOME";
                String allFailedMsgID = "FS_CAL_REQHNDLR_EXCEPTION_PUBLISHING_ALL";

                // Publishes in chunks. The three keys name the per-chunk, all-failed and
                // some-failed messages.
                doPublish(context, appletRequest, appletResponse, -1,
                          publishingErrorMsgID, allFailedMsgID, someFailedMsgID);
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_UNPUBLISH"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_UNPUBLISHING_SCHEDULES";
                String unpublishingErrorMsgID = "FS_CAL_REQHNDLR_EXCEPTION_UNPUBLISHING_CHUNK";
                String someFailedMsgID = "FS_CAL_REQHNDLR_EXCEPTION_UNPUBLISHING_SOME";
                String allFailedMsgID = "FS_CAL_REQHNDLR_EXCEPTION_UNPUBLISHING_ALL";

                doPublish(context, appletRequest, appletResponse, -2,
                          unpublishingErrorMsgID, allFailedMsgID, someFailedMsgID);
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_REVERTTOPUBLISHED"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_UNPUBLISHING_SCHEDULES";
                String revertToPublishErrorMsgID = "FS_CAL_REQHNDLR_EXCEPTION_REVERTTOPUBLISHED_CHUNK";
                String someFailedMsgID = "FS_CAL_REQHNDLR_EXCEPTION_REVERTTOPUBLISHED_SOME";
                String allFailedMsgID = "FS_CAL_REQHNDLR_EXCEPTION_REVERTTOPUBLISHED_ALL";

                // Revert reuses the unpublishing key as its outer message but has its own chunk,
                // some-failed and all-failed keys.
                doPublish(context, appletRequest, appletResponse, -3,
                          revertToPublishErrorMsgID, allFailedMsgID, someFailedMsgID);
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_CREATE_WORKPATTERNSET"))
            {
                //do nothing
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_UPDATE_WORKPATTERNSET"))
            {
                //do nothing
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_CLEAR_SCHEDULES"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_CLEARING_SCHEDULES";
                Collection<ID> employees = (Collection) appletRequest.get("EMPLOYEE_IDS");
                java.util.Date startDate = (java.util.Date) appletRequest.get("START_DATE");
                java.util.Date endDate = (java.util.Date) appletRequest.get("END_DATE");

                Collection<ID> spIDs = (Collection) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                // One delete per period over the same employees and range, with the flag set to
                // false.
                for (ID spID: spIDs) {
                    getScheduleAccessManager(context).deleteShiftAssignments
                        (employees, startDate, endDate, spID,
                         false);
                }
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_REMOVE_PROFILE_SCHEDULES"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_CLEARING_SCHEDULES";
                Collection<ID> phantomIDs = (Collection) appletRequest.get("EMPLOYEE_IDS");

                // Deletes the phantoms whose IDs arrive under EMPLOYEE_IDS.
                getScheduleAccessManager(context).deletePhantoms(phantomIDs);

                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_IMPORT_PROFILES"))
            {
                msgID = "FS_CAL_IMPORT_OUTSOURCER";
                ID orgID = (ID) appletRequest.get("ORG_ID");
                ID campaignID = (ID) appletRequest.get("CAMPAIGN_ID");
                java.util.Date startDate = (java.util.Date) appletRequest.get("START_DATE");
                java.util.Date endDate = (java.util.Date) appletRequest.get("END_DATE");
                // The facade's integer result goes back unchanged under GET_IMPORT_RESULT.
                int ret = getFacadeCorbaFacadeManager().importOutsourcerStaffingProfiles(orgID, campaignID,
                                                                                        startDate, endDate);
                Integer intRet = new Integer(ret);
                appletResponse.put("GET_IMPORT_RESULT", intRet);
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_LOCK_MULTIPLE"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_LOCKING_EVENTS";
                Integer eventMask = (Integer) appletRequest.get("LOCKUNLOCK_EVENT_MASK");
                Collection employees = (Collection) appletRequest.get("EMPLOYEE_IDS");
                java.util.Date startDate = (java.util.Date) appletRequest.get("START_DATE");
                java.util.Date endDate = (java.util.Date) appletRequest.get("END_DATE");
                // The mask, employees and range are passed unchanged; the unlock branch below
                // mirrors this.
                getScheduleAccessManager(context).lockEvents(eventMask, employees, startDate, endDate);
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_UNLOCK_MULTIPLE"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_UNLOCKING_EVENTS";
                Integer eventMask = (Integer) appletRequest.get("LOCKUNLOCK_EVENT_MASK");
                Collection employees = (Collection) appletRequest.get("EMPLOYEE_IDS");
                java.util.Date startDate = (java.util.Date) appletRequest.get("START_DATE");
                java.util.Date endDate = (java.util.Date) appletRequest.get("END_DATE");

                getScheduleAccessManager(context).unlockEvents(eventMask, employees, startDate, endDate);
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_CREATE_PHANTOM"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_CREATE_PHANTOM";

                Collection employees = (Collection) appletRequest.get("EMPLOYEE_IDS");
                Date startDate = (Date)appletRequest.get("START_DATE");
                Date endDate = (Date)appletRequest.get("END_DATE");

                ID campaignID = (ID)appletRequest.get("CAMPAIGN_ID");

                List<SchedulingPeriod> sps = (List) getCampaignManager(context).getSchedulingPeriods(campaignID, startDate, endDate);
                // Phantoms are created only when the campaign has exactly one period in the range.
                // Otherwise nothing is created and PHANTOM_IDS stays unset.
                if (sps.size() == 1)
                {
                    Collection newPhantomIDs = getScheduleAccessManager(context).createPhantoms(employees, sps.get(0).getID(), startDate, endDate);
                    // Converted to an ArrayList unless it already is one.
                    newPhantomIDs = (newPhantomIDs instanceof ArrayList) ? newPhantomIDs : new ArrayList(newPhantomIDs);
                    appletResponse.put("PHANTOM_IDS", newPhantomIDs);
                }
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_SEND_SCHEDULE_REQUEST"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_REQUESTING_SCHEDULE";
                SchedulingRequest request =
                    (SchedulingRequest) appletRequest.get("CAMPAIGN_SCHEDULING_REQUEST");
                // Hands the request to the campaign manager as is; nothing is written to the
                // response.
                getCampaignManager(context).makeSchedulingRequest(request);

                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_CLEAR_SCHEDULE_REQUEST_SESSION_AND_STATE"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_CLEARING_SCHEDULE_REQUEST";
                SchedulingRequest request =
                    (SchedulingRequest) appletRequest.get("CAMPAIGN_SCHEDULING_REQUEST");
                // Clears the request, its session and its state, each step independent of the
                // others; see clearScheduleRequestSessionAndState.
                clearScheduleRequestSessionAndState(request, getCampaignManager(context));
                return;
            }
            else if (isAppletAction(appletRequest, "DELETE_SCHEDULE_WARNINGS"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_SCHEDULINGSTATE";
                Collection warningIDs = (Collection)appletRequest.get("SCHEDULEWARNING_IDS");
                // Removes the warnings with the given IDs from the scheduling state.
                getCampaignManager(context).clearSchedulingStateWarnings(warningIDs);
                return;
            }
            else if(isAppletAction(appletRequest, "CALENDAR_APPLET_GET__LOCALE_ID_FOR_DEI"))
            {
                String userLocale = (String)appletRequest.get("USER_LOCALE");
                String userRegLocale = (String)appletRequest.get("USER_REG_LOCALE");

                DBConfigManager configMgr = getDBManager(context);

                String supportedLangKey = "SupportedRegionalFormats";
                String supportedLangIDKey = "SupportedRegionalFormatLocaleIDs";

                String supportedLangValue = configMgr.getValue(supportedLangKey);
                String supportedLangIDsValue = configMgr.getValue(supportedLangIDKey);

                Map localeMap = new HashMap(0);
                localeMap.put(supportedLangKey, supportedLangValue);
                localeMap.put(supportedLangIDKey, supportedLangIDsValue);
                // Both locales are matched against the parallel lists from the two settings. An
                // unmatched locale yields the default ID.
                String localeID = getLocaleID(userLocale, localeMap);
                String regLocaleID = getLocaleID(userRegLocale, localeMap);
                appletResponse.put("USER_LOCALE_ID", localeID);
                appletResponse.put("USER_REG_LOCALE_ID", regLocaleID);
                return;
            }
            else if (isAppletAction(appletRequest, "TEXTAPPLET_CALENDAR_REPUBLISH"))
            {
                // Text requests carry every value as a string, so the period ID, flag and dates
                // are parsed here.
                String text = (String)appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                ID spID = new ID(text);
                text = (String)appletRequest.get("TEXTAPPLET_CALENDAR_PUBLISH_ONLY");
                // new Boolean(String) is true only for "true" in any letter case. A missing flag
                // is false, so both unpublish and publish run.
                boolean doPublishOnly = new Boolean(text).booleanValue();

                if (spID != null)
                {
                    SchedulingPeriod sp = getCampaignManager(context).getSchedulingPeriodByID(spID);

                    // Every current employee of the period, sorted by field code 2, over the rows
                    // 0 to Integer.MAX_VALUE.
                    Filter filter = Filter.createAllCurrentFilter(context.getUser().getID());

                    List sortFlds = new ArrayList();
                    sortFlds.add(NumberFactory.newInteger(2));

                    Collection employeeIDs = getEmployeeFilterManager(context).getEmployeeIDs(filter, context.getUser(), sortFlds, true,
                            0,
                            Integer.MAX_VALUE, false, spID);
                    // pre-set fields
                    appletRequest.put("EMPLOYEE_IDS", employeeIDs);
                    // The request map is filled in place, so doPublish reads the period's
                    // employees and range with time-off-only off.
                    appletRequest.put("START_DATE", sp.getStartTime());
                    appletRequest.put("END_DATE", sp.getEndTime());
                    appletRequest.put("PUBLISH_TIMEOFF_ONLY", Boolean.FALSE);
                }

                String unpublishingErrorMsgID = "FS_CAL_REQHNDLR_EXCEPTION_UNPUBLISHING_CHUNK";
                String someFailedMsgID = "FS_CAL_REQHNDLR_EXCEPTION_UNPUBLISHING_SOME";
                String allFailedMsgID = "FS_CAL_REQHNDLR_EXCEPTION_UNPUBLISHING_ALL";

                // Unless publish-only, unpublish runs first and publish second. Both use the
                // unpublish some-failed and all-failed keys, and a later error replaces an earlier
                // one under APPLET_ERROR.
                if(!doPublishOnly)
                  doPublish(context, appletRequest, appletResponse, -2,
                            unpublishingErrorMsgID, allFailedMsgID, someFailedMsgID);

                String publishingErrorMsgID = "FS_CAL_REQHNDLR_EXCEPTION_PUBLISHING_CHUNK";

                doPublish(context, appletRequest, appletResponse, -1,
                          publishingErrorMsgID, allFailedMsgID, someFailedMsgID);
                return;
            }
            else if (isAppletAction(appletRequest, "TEXTAPPLET_CALENDAR_UPDATEEMPSCHEDULE"))
            {
                String text = (String) appletRequest.get("EMPLOYEE_IDS");
                ID empID = new ID(text);
                text = (String) appletRequest.get("START_DATE");
                Date start = TextAppletIO.convertToDate(text);
                text = (String) appletRequest.get("END_DATE");
                Date end = TextAppletIO.convertToDate(text);

                // Events of type 128 for the employee in the range. Each is saved again with this
                // user as the updater.
                Collection shifts = getScheduleAccessManager(context).getEventsForWorkResourceByType(128, empID, start,
                                                     end);
                ShiftAssignment event = null;
                Iterator itShifts = shifts.iterator();
                while (itShifts.hasNext())
                {
                  event = (ShiftAssignment)itShifts.next();
                  event.setUpdateUser(context.getUserName());
                  getScheduleAccessManager(context).updateShiftAssignment(event);
                }
                return;
            }
            else if (isAppletAction(appletRequest, "TEXTAPPLET_CALENDAR_OPENCAMPAIGN"))
            {
                String text = (String) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                ID spID = new ID(text);
                Filter filter = Filter.createAllCurrentFilter(context.getUser().getID());

                List sortFlds = new ArrayList();
                sortFlds.add(NumberFactory.newInteger(2));

                // Same employee query as the republish branch: all current employees of the
                // period, sorted by code 2.
                Collection employeeIDs = getEmployeeFilterManager(context).getEmployeeIDs(filter, context.getUser(), sortFlds, true,
                        0,
                        Integer.MAX_VALUE, false, spID);
                SchedulingPeriod sp = getCampaignManager(context).getSchedulingPeriodByID(spID);

                // Runs the campaign path of loadBasicForCalendar over the period's own start and
                // end.
                loadBasicForCalendar(context, sp, employeeIDs, sp.getStartTime(), sp.getEndTime());
                return;
            }
            else if ((isAppletAction(appletRequest, "TEXTAPPLET_CALENDAR_OPENORG")))
            {
                String text = (String) appletRequest.get("EmpFilter");
                Filter filter = getEmployeeFilterManager(context).getFilterByName(context.getUser().getID(), text);
                // The named filter is passed as the filter itself, with no separate filter name.
                Collection employeeIDs = getEmployeeIDsByFilter(context, context.getUser(), null, filter);

                text = (String) appletRequest.get("START_DATE");
                Date start = TextAppletIO.convertToDate(text);
                text = (String) appletRequest.get("END_DATE");
                Date end = TextAppletIO.convertToDate(text);

                loadBasicForCalendar(context, null, employeeIDs, start, end);
                return;
            }
            else if ((isAppletAction(appletRequest, "TEXTAPPLET_CALENDAR_SCHEDULE")))
            {
                String text = (String) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                ID spID = new ID(text);

                // Fixed scheduling parameters: locale strings and IDs in entries 0 to 3, and two
                // true flags in entries 4 and 5.
                String [] deiParams = new String[6];
                deiParams[0] = "en_US";
                deiParams[1] = "1033";
                deiParams[2] = "en_US";
                deiParams[3] = "1033";
                deiParams[4] = "true";
                deiParams[5] = "true";

                getFacadeCorbaFacadeManager().recalcScheduling(UserCacheManager.getInstance().getCachedUserName(context),
                                                                                                     getUserManager(context).generateToken(UserCacheManager.getInstance().getCachedUserSeal(context)),
                                                                                                     context.isInWhatIfMode(),
                                                                                                     2,
                                                                                                     spID,
                                                                                                     false,
                                                                                                     false,
                                                                                                     deiParams);

                //check for finished
                boolean isDone = false;
                int pollingInterval = getPollingInterval();
                int progress = 0, count = 0;

                // Polls up to 40 times. With the default 5-second interval there are at most 39
                // sleeps, about 195 seconds. RETVAL is set only when overall status reaches 100;
                // otherwise the response stays empty.
                while(!isDone){
                    SchedulingState state =  getCampaignManager(context).getSchedulingState(spID, "S");

                    if(state != null){
                        progress = state.getOverallStatus();
                         //done
                        if(progress == 100){
                             appletResponse.put("RETVAL", "SUCCESS");
                             return;
                        }
                    }
                    count++;

                    // The count is checked before sleeping, so the 40th poll ends the loop without
                    // a further wait.
                    if(count >= 40) break;

                    try{
                        Thread.sleep(pollingInterval * 1000);
                    }catch(InterruptedException e){
                        // Restores the interrupt flag before leaving the loop so callers can still
                        // see it.
                        Thread.currentThread().interrupt();
                        break;
                    }
                }

                return;
            }
            else if ((isAppletAction(appletRequest, "TEXTAPPLET_CALENDAR_SERVICELEVEL_RIBBONS")))
            {
                String text = (String) appletRequest.get("START_DATE");
                Date startDate = TextAppletIO.convertToDate(text);
                text = (String) appletRequest.get("END_DATE");
                Date endDate = TextAppletIO.convertToDate(text);

                text = (String) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                ID spID = new ID(text);

                msgID = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_STATISTIC_RIBBONS";
                // The message key is set only just before the call; parse failures above report
                // the unknown-request key.
                getServiceLevelRibbons(context, appletResponse, spID, startDate, endDate);
                return;
            }
            else  if (isAppletAction(appletRequest, "ACTION_SAVE_FTE_CALC_INPUTS"))
            {
              SP sp = (SP)appletRequest.get("SP_SCHEDULINGPARAMS");
              // Stores the SP object sent by the applet as the period's FTE calculation inputs.
              getCampaignManager(context).updateRealSP(sp);
              return;
            }
            else if (isAppletAction(appletRequest, "CLEAR_SCHEDULE_STATE"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_SCHEDULINGSTATE";
                ID spID = (ID)appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                String modeChar = (String)appletRequest.get("MODE_CHAR");
                getCampaignManager(context).clearSchedulingState(spID, modeChar);
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_SET_BASE_FORECAST"))
            {
               //save the active forecast of the given queues as the base forecast

               Collection spQueueSIDs = (Collection)appletRequest.get("SPQUEUE_SIDS");
               SchedulingPeriod sp = (SchedulingPeriod)appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD");
               // Localized name given to the saved base forecast instance.
               String name = context.getLocalizer().i18n("com.calbeno.web.fs.optimization.forecasting.l10n.ForecastingWebBundle", "BASE_FORECAST_INSTANCE_NAME");
               getForecastManager(context).saveActiveForecastAsBase(name, spQueueSIDs, sp);
            }
        }
        catch (RuntimeException e) {
            TimeZone tz = null;
            // The view time zone, when sent, is used to localize schedule conflict messages.
            String sTZ = (String)appletRequest.get("viewtimezone");
            if (sTZ != null)
            {
                tz = TimeZone.getTimeZone(sTZ);
            }
            handleUnexpectedError(context, appletResponse, locale, e, msgID, params, tz);
        }
        catch (Exception e) {
            TimeZone tz = null;
            String sTZ = (String)appletRequest.get("viewtimezone");
            if (sTZ != null)
            {
                tz = TimeZone.getTimeZone(sTZ);
            }
            handleExpectedError(context, appletResponse, locale, e, msgID, params, tz);
        }
    }

  /**
   * Clears the scheduling request, its schedule session and its scheduling
   * state. Any errors produced are swallowed.
   */

  private void clearScheduleRequestSessionAndState(SchedulingRequest request,
      CampaignManager campaignManager) throws RemoteException
  {
    // Each step has its own try, so a failure of one step does not skip the others. Only the
    // listed exceptions are swallowed; a RemoteException still propagates.
    try
    {
      campaignManager.clearSchedulingRequest(request);
    } catch (BbmRemoveException bre)
    {
      // Swallow.
    }
    try 
    {
      campaignManager.clearSPScheduleSession(request.getSPSID());
    }
    catch (BbmFinderException fe)
    {
      // Swallow.
    }
    catch (BbmRemoveException re)
    {
      // Swallow.
    }
    
    try 
    {
      campaignManager.clearSchedulingState(request.getSPSID(),request.getMode());
    }
    catch(BbmRemoveException re)
    {
      // swallow
    }

  }
   
 

  /**
   * Converts applet request into a default IO object, used for most event
   * types. The superclass' conversion is used unchanged.
   */
  @Override
  protected void convertToDefaultIO(Map appletRequest, AppletIO io)
  {
    // Delegates to the superclass without change.
    super.convertToDefaultIO(appletRequest, io);
  }

  /**
   * Loads the data that is necessary for the calendar.
   * 
   * @param sp
   *            The scheduling period, or null when loading for employees.
   */
  private void loadBasicForCalendar(RequestContext context,
      SchedulingPeriod sp, Collection empIDs, Date startDate, Date endDate)
      throws Exception
  {
    // Makes the backend calls the calendar's load requests would make but discards every result.
    // Only exceptions reach the caller.
    getCampaignManager(context).getCampaigns();

    getWorkResourceManager(context).getOrganizations(null);

    // A null period takes the employee path, keyed by the employee IDs. A period takes the
    // campaign path, keyed by its campaign.
    if (sp == null) // Employee
    {
      ValueObjectUtil.getIDObjectMap(getWorkRuleManager(context).getShifts(
          empIDs, startDate, endDate));
      ActivityManager activityManager = getActivityManager(context);
      ActivityFilter activityOrganizationFilter = new ActivityFilter();

      activityManager.findActivities(activityOrganizationFilter);     
      getWorkRuleManager(context).getShiftOTExtension(empIDs, startDate,endDate);

    } else
    {
      // Campaign
      getCampaignManager(context).getShift(sp.getCampaignID(), startDate,
          endDate);
      Collection campaignOrgIDs = getCampaignManager(context)
          .getOrganizationsForCampaign(sp.getCampaignID(), startDate, endDate);
      ValueObjectUtil.getIDObjectMap(getActivityManager(context)
          .findOrganizationActivities(campaignOrgIDs, true));
      Campaign campaign = getCampaignManager(context).getCampaignByID(
          sp.getCampaignID());
      getCampaignManager(context).getSchedulingPeriods(campaign);
      getCampaignManager(context).getCampaignHOOAssignments(sp.getCampaignID(),
          startDate, endDate);
      getCampaignManager(context).getHOOPeriod(sp.getCampaignID(), startDate,
          endDate);
      getWorkRuleManager(context).getShiftOTExtension(new ScopeID((sp
          .getCampaignID()), (short) 3), startDate, endDate);
    }

    getWorkResourceManager(context).getWorkResourceNamesByIDs(empIDs);

    Map mapEmpWorkPatternAssignments = getEmpWorkRuleManager(context)
        .getWorkPatternAssignments(empIDs, startDate, endDate);

    Collection colAssignments = null;
    WorkResourceWorkPattern ww = null;
    // Pattern IDs are collected as in the conflict background request, then passed to a lookup
    // whose result is also discarded.
    Set colWWSID = new HashSet();

    for (Iterator i = mapEmpWorkPatternAssignments.values().iterator(); i
        .hasNext();)
    {
      colAssignments = (Collection) i.next();
      if (colAssignments != null && !colAssignments.isEmpty())
      {
        for (Iterator ix = colAssignments.iterator(); ix.hasNext();)
        {
          ww = (WorkResourceWorkPattern) ix.next();
          colWWSID.add(ww.getWorkPatternSID());
        }
      }
    }

    getWorkRuleManager(context).getShiftPatternsByIDs(colWWSID);
    getEmpWorkRuleManager(context).getMinMaxHourAssignments(empIDs, startDate,
        endDate); 
  }

  /**
   * Applies publishType (-1 publish, -2 unpublish, -3 revert) to EMPLOYEE_IDS in chunks over
   * START_DATE to END_DATE. PUBLISH_TIMEOFF_ONLY must be present, and for publish and unpublish it
   * limits the work to time-off events. A chunk that throws BPException is recorded as failed and
   * the next chunk still runs; other exceptions leave the method.
   */
  private void doPublish(RequestContext context, Map appletRequest,
      Map appletResponse, int publishType, String publishingErrorMsgID,
      String allFailedMsgID, String someFailedMsgID)
      throws BbmFinderException, RemoteException, BbmEJBCreateException
  {
    String errorMsg = "";
    Collection workResourceIDs = (Collection) appletRequest
        .get("EMPLOYEE_IDS");
    Date startDate = (Date) appletRequest.get("START_DATE");
    Date endDate = (Date) appletRequest.get("END_DATE");

    boolean isTimeOffOnly = ((Boolean) appletRequest
        .get("PUBLISH_TIMEOFF_ONLY")).booleanValue();
    int chunkSize = getPublishingChunkSize();

    List listFailedIDs = new ArrayList();
    List listChunkIDs = new ArrayList(chunkSize);

    // The inner loop fills one chunk per outer pass. For example, 120 IDs with chunk size 50 give
    // chunks of 50, 50 and 20.
    for (Iterator it = workResourceIDs.iterator(); it.hasNext();)
    {
      while (it.hasNext())
      {
        listChunkIDs.add(it.next());
        if (listChunkIDs.size() == chunkSize)
        {
          break;
        }
      }

      try
      {
        switch (publishType)
        {
        case -2:
          if (isTimeOffOnly)
          {
            getScheduleAccessManager(context).unPublishTimeOffEvents(
                listChunkIDs, startDate, endDate);
          } else
          {
            getScheduleAccessManager(context).unPublishSchedule(listChunkIDs,
                startDate, endDate);
          }
          break;
        case -1:
          if (isTimeOffOnly)
          {
            getScheduleAccessManager(context).publishTimeOffEvents(
                listChunkIDs, startDate, endDate);
          } else
          {
            getScheduleAccessManager(context).publishScheduleInBatch(
                listChunkIDs, startDate, endDate, true);
          }
          break;
        case -3:
          getScheduleAccessManager(context).revertToPublishedSchedule(listChunkIDs,
              startDate, endDate);
          break;
        }
      } catch (BPException be)
      {
        listFailedIDs.addAll(listChunkIDs);
        log.l7dDebug(publishingErrorMsgID, be);
        // Only the last failure's message is kept for the final error text.
        errorMsg = be.getCoreException().getLocalizedMessage();
      }

      listChunkIDs.clear();
    }

    if (!listFailedIDs.isEmpty())
    {
      // If every employee failed, one all-failed message is sent with the last core error text.
      // Otherwise the some-failed message is sent with the collected text as its parameter.
      if (listFailedIDs.size() == workResourceIDs.size())
      {
        appletResponse.put("APPLET_ERROR", context.getLocalizer().i18n(
            "com.obritix.web.fs.l10n.FsWebBundle", allFailedMsgID)
            + "\n" + errorMsg);
      } else
      {
        Iterator itFailedEmpIDs;
        StringBuffer strBuffEmps = new StringBuffer();
        EmployeeName name;
        ID nextID;

        itFailedEmpIDs = listFailedIDs.iterator();

        Map employeeNamesByIDs = getWorkResourceManager(context)
            .getEmployeeNamesByIDs(listFailedIDs);
        while (itFailedEmpIDs.hasNext())
        {
          if (strBuffEmps.length() > 0)
          {
            strBuffEmps.append("; ");
          }
          nextID = (ID) itFailedEmpIDs.next();
          name = (EmployeeName) employeeNamesByIDs.get(nextID);          
        }

        Object[] parameters =
        { strBuffEmps };

        appletResponse.put("APPLET_ERROR", context.getLocalizer().i18n(
            "com.obritix.web.fs.l10n.FsWebBundle", someFailedMsgID, parameters)
            + "\n" + errorMsg);
      }
    }
  }

  /**
   * Get the size of a chunk when publishing many employees.
   * 
   * @return the chunk size, 50 by default
   */
  private int getPublishingChunkSize()
  {
    try
    {
      // Returns 50; the catch block returns the same value.
      int chunkSize = 0;
      if (chunkSize <= 0)
      {
        chunkSize = 50;
      }

      return chunkSize;

    } catch (Exception e)
    {
      log.l7dDebug("FS_CAL_REQHNDLR_EXCEPTION_CREATING_SHIFTASSIGNMENT", e);
      return 50;
    }
    
  }

  /**
   * This method will return the <code> DisableEmployeeFilter </code> value by
   * reading from the DB configuration
   * 
   * @return the configured value, "false" if none is set
   * @throws BbmEJBCreateException
   * @throws RemoteException
   */
  protected String isEmployeeFilterBpconfigEnabled()
      throws BbmEJBCreateException, RemoteException
  {
    String disableEmployeeFilter = "false";
    // An empty or missing value falls back to "false".
    String EmployeeFilterVal = BbmManagerFactory.getDBConfigManager().getValue(
        "DisableEmployeeFilter");
    if (!StringUtil.isEmpty(EmployeeFilterVal))
    {
      disableEmployeeFilter = EmployeeFilterVal;
    } else
    {
      disableEmployeeFilter = "false";
    }
    return disableEmployeeFilter;
  }

  /**
   * This method will return the <code> CalendarEmployeeChunkSize </code> value by
   * reading from the DB configuration
   * 
   * @return the configured chunk size, 100 by default
   * @throws BbmEJBCreateException
   * @throws RemoteException
   */
  protected int getEmployeeChunkSize() throws BbmEJBCreateException,
      RemoteException
  {
    // For example, "200" gives 200, while "abc" or an empty value gives 100.
    int chunkSize = 100;
    String val = BbmManagerFactory.getDBConfigManager().getValue(
        "CalendarEmployeeChunkSize");
    if (!StringUtil.isEmpty(val))
    {
      try
      {
        chunkSize = Integer.parseInt(val);
      } catch (NumberFormatException nfe)
      {
        // default chunkSize will be used
      }
    }
    return chunkSize;
  }

  /**
   * This method will return the Status Polling interval value by
   * reading from the DB configuration
   * 
   * @return the polling interval in seconds, 5 by default
   * @throws BbmEJBCreateException
   * @throws RemoteException
   */
  private int getPollingInterval() throws BbmEJBCreateException, RemoteException 
  {
    String rawValue = BbmManagerFactory.getDBConfigManager().getValue(
        "com/calbeno/fs/calendar/statusPollingIntervalSeconds");
    // A missing value also lands in the catch, since Integer.parseInt throws NumberFormatException
    // for null. For example, "10" gives 10 seconds.
    int value = 5;
    try
    {
      value = Integer.parseInt(rawValue);
    } catch (NumberFormatException nfe)
    {
      log.l7dDebug("STATUS_POLLING_INTERVAL_SECONDS could not be parsed '"
          + rawValue + "', defaulting to 5 seconds.");
    }
    return value;
  }  

  /**
   * Used for CatchBlock handling. Should only be used when an exception occurs
   * that is considered to "not be our fault". Puts the resource key of the
   * message into the appletResponse with the applet error tag.
   */
  private void handleExpectedError(RequestContext context, Map appletResponse,
      String msgID, Object[] params)
  {
    // Message only: no AppletError object is attached, unlike the exception-based overload below.
    log.l7dDebug(msgID, params);
    String message = context.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", msgID,
        params);
    appletResponse.put("APPLET_ERROR", message);
  }

  private void handleExpectedError(RequestContext context, Map appletResponse,
      Locale locale, Exception e, String msgID, Object[] params, TimeZone viewTimeZone)
  {
    // Builds the localized message for msgID. It appends the multi-user extension text for
    // MultiUserException, BbmObjectNotFoundException and RemoteException, or the core message of a
    // BbmUpdateException. It then attaches an AppletError with the exception class name and its
    // messages.
    log.l7dDebug(msgID, e);

    String message = context.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", msgID,
        params);
    String extraMessage = null;

    if (e instanceof MultiUserException || e instanceof BbmObjectNotFoundException)
    {
      extraMessage = context.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
          "FS_CAL_REQHNDLR_EXCEPTION_MULTIUSER_EXTENSION");
    } else if (e instanceof RemoteException)
    {
      extraMessage = context.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
          "FS_CAL_REQHNDLR_EXCEPTION_MULTIUSER_EXTENSION");
    } else if (e instanceof BbmUpdateException)
    {
      Exception core = ((BbmUpdateException) e).getCoreException();
      if (core != null)
        extraMessage = core.getLocalizedMessage();
    }

    if (extraMessage != null)
    {
      message += " " + extraMessage;
    }

    appletResponse.put("APPLET_ERROR", message);

    // Per-exception detail texts for the AppletError object; see getExceptionMessages.
    String[] exceptionMessages = getExceptionMessages(context, locale, e, viewTimeZone);

    AppletError appletError = new AppletError(e.getClass().getName(),
        exceptionMessages);
    appletResponse.put("APPLET_ERROR_OBJECT", appletError);
  }

  private String[] getExceptionMessages(RequestContext context, Locale locale,
      Exception e, TimeZone viewTimeZone)
  {
    // Add messages for each exception generated.
    String[] messages = null;
    String nextMessage;

    // For scheduleconflictexceptions, we actually need the conflict object
    // itself for localization.
    if (e instanceof BbmScheduleConflictException)
    {
      // One message per conflict, localized in viewTimeZone or, when it is null, in the context's
      // viewing time zone. The checks run in this order, so the first matching type wins.
      Collection conflicts = ((BbmScheduleConflictException) e).getConflicts();
      messages = new String[conflicts.size()];

      int nextIndex = 0;
      BbmScheduleConflict nextConflict;
      for (Iterator itConflicts = conflicts.iterator(); itConflicts.hasNext();)
      {
        nextConflict = (BbmScheduleConflict) itConflicts.next();
        messages[nextIndex++] = nextConflict.getLocalizedMessage(context
            .getLocalizer(), viewTimeZone == null ? context
            .getViewingTimeZone() : viewTimeZone);
      }
    }

    // For create exceptions, we actually need the core exception.
    else if (e instanceof BbmCreateException)
    {
      // A BbmCreateException without a core exception leaves messages null.
      Exception core = ((BbmCreateException) e).getCoreException();
      if (core != null)
      {
        nextMessage = core.getLocalizedMessage();
        messages = new String[]
        { nextMessage };
      }
    } else if (e instanceof BPException)
    {
      nextMessage = ((BPException) e).getLocalizedMessage(locale);
      messages = new String[]
      { nextMessage };
    } else if (e instanceof RemoteException)
    {
      nextMessage = ((RemoteException) e).getLocalizedMessage();
      messages = new String[]
      { nextMessage };
    } else
    // Normal runtime exceptions can just get converted to string.
    {
      nextMessage = e.getLocalizedMessage();
      messages = new String[]
      { nextMessage };
    }

    return messages;
  }

  /**
   * Used for CatchBlock handling. Should be used when an exception occurs that
   * is considered to be a programming or external to calendar error. Puts the
   * resource key of the message into the appletResponse with the applet error
   * tag.
   */
  private void handleUnexpectedError(RequestContext context,
      Map appletResponse, Locale locale, RuntimeException e, String msgID,
      Object[] params, TimeZone viewTimeZone)
  {
    // Unlike the expected-error path, no extension text is appended; the message and AppletError
    // are built the same way.
    log.l7dError(msgID, e);
    String message = context.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", msgID,
        params);
    appletResponse.put("APPLET_ERROR", message);

    String[] exceptionMessages = getExceptionMessages(context, locale, e, viewTimeZone);

    AppletError appletError = new AppletError(e.getClass().getName(),
        exceptionMessages);
    appletResponse.put("APPLET_ERROR_OBJECT", appletError);
  }

  private CampaignManager getCampaignManager(RequestContext context)
      throws BbmEJBCreateException
  {
    // Created once with the what-if flag of the first context passed in. Later calls return the
    // same instance whatever their context, and the getters below follow the same pattern.
    if (m_campaignManager == null)
    {
      m_campaignManager = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
    }
    return m_campaignManager;
  }

  private WorkRuleManager getWorkRuleManager(RequestContext context)
  throws BbmEJBCreateException
  {
  if (m_workruleManager == null)
  {
    m_workruleManager = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
  }
  return m_workruleManager;
  }
  
  /**
   * Creates a ScheduleAccess EJB.
   * 
   * @return A ScheduleAccess EJB.
   * @throws BbmEJBCreateException
   *             The EJB couldn't be created.
   */
  private ScheduleAccessManager getScheduleAccessManager(RequestContext context) throws BbmEJBCreateException
  {
    if (m_scheduleAccessManager == null)
    {
      m_scheduleAccessManager = WfmManagerFactory.getScheduleAccessManager(context.isInWhatIfMode());
    }
    return m_scheduleAccessManager;
  }

  /**
   * Retrieve the e-learning bridge registered in the GCR.
   * 
   * @return the e-learning bridge
   * @throws BbmFinderException
   *             No bridge entry is registered.
   */
  private BbmELearningBridgeInterface getLearningAssignmentManager()
      throws CoreEJBCreateException, CoreFinderException, RemoteException,
      ClassNotFoundException, InstantiationException, IllegalAccessException,
      BbmFinderException
  {
    if (m_bbmELearningBridge == null)
    {
      // Only the first GCR entry of type BBM_ELEARNING_BRIDGE is used. Its hook is a class name
      // that is loaded and instantiated through its no-argument constructor.
      GCRManager gcrManager = CoreManagerFactory.getGCRManagerRemote(false);
      Collection entries = gcrManager
          .getGCREntryOfType("BBM_ELEARNING_BRIDGE");
      if (entries != null && !entries.isEmpty())
      {
        GCREntry entry = (GCREntry) entries.iterator().next();
        Class bridgeClass = Class.forName(entry.getHook());
        m_bbmELearningBridge = (BbmELearningBridgeInterface) bridgeClass.newInstance();
      } else
      {
        throw new BbmFinderException(
            "FS_CAL_ERR_ERROR_GETTING_GCRMANAGER_BRIDGE_ENTRIES",
            new Object[]
            { "BBM_ELEARNING_BRIDGE" });
      }
    }
    return m_bbmELearningBridge;
  }  

  private WorkResourceManager getWorkResourceManager(RequestContext context) throws BbmEJBCreateException
  {
    if (m_workResourceManager == null)
    {
      m_workResourceManager = BbmManagerFactory.getWorkResourceManager(context.isInWhatIfMode());
    }

    return m_workResourceManager;
  }
  
  private SkillManager getSkillManager(RequestContext context) throws BbmEJBCreateException
  {
    if (m_skillManager == null)
    {
      m_skillManager = WfmManagerFactory.getSkillManager(context.isInWhatIfMode());
    }

    return m_skillManager;
  }

  private EmpWorkRuleManager getEmpWorkRuleManager(RequestContext context) throws BbmEJBCreateException
  {
    if (m_empWorkRuleManager == null)
    {
      m_empWorkRuleManager = WfmManagerFactory.getEmpWorkRuleManager(context.isInWhatIfMode());
    }
    return m_empWorkRuleManager;
  }

  private FacadeCorbaFacadeManager getFacadeCorbaFacadeManager()
  throws FacadeEJBCreateException
  {
  if (m_facadeCorbaFacadeManager == null)
  {
   m_facadeCorbaFacadeManager = FacadeManagerFactory.getFacadeCorbaFacadeManager();    
  }
  return m_facadeCorbaFacadeManager;
  }  
  /**
   * Returns the pay policy manager, creating it on first use.
   * 
   * @return the pay policy manager
   * @throws BbmEJBCreateException
   */
  private PayPolicyManager getPayPolicyManager()
      throws BbmEJBCreateException
  {
    if (m_payPolicyManager == null)
    {
      // This factory call takes no what-if flag.
      m_payPolicyManager = BbmManagerFactory.getPayPolicyManager();
    }
    return m_payPolicyManager;
  }

  private WorkloadManager getWorkloadManager(RequestContext context) throws BbmEJBCreateException
  {
    if (m_workloadManager == null)
    {
      m_workloadManager = WfmManagerFactory.getWorkloadManager(context.isInWhatIfMode());
    }
    return m_workloadManager;
  }
  
  private FteRequirementsManager getFteRequirementsManager(RequestContext context) throws BbmEJBCreateException
  {
    if (m_fteRequirementsManager == null)
    {
      m_fteRequirementsManager = WfmManagerFactory.getFteRequirementsManager(context.isInWhatIfMode());
    }
    return m_fteRequirementsManager;
  }
  
  private TrackingManager getTrackingManager(RequestContext context) throws BbmEJBCreateException
  {
    if (m_trackingManager == null)
    {
      m_trackingManager = WfmManagerFactory.getPulseTrackingManager(context.isInWhatIfMode());
    }
    return m_trackingManager;
  }
  
  private ActivityManager getActivityManager(RequestContext context) throws BbmEJBCreateException
  {
    if (m_activityManager == null)
    {
      m_activityManager = WfmManagerFactory.getActivityManager(context.isInWhatIfMode());
    }
    return m_activityManager;
  }

    private UserManager getUserManager(RequestContext context) throws CoreEJBCreateException{
        if(m_userManager==null){
            m_userManager= CoreManagerFactory.getUserManager(context.isInWhatIfMode());
        }
        return m_userManager;
    }

    private ForecastTimeSeriesManager getForecastManager(RequestContext context) throws BbmEJBCreateException{
        if(m_forecastManager==null){
            m_forecastManager= WfmManagerFactory.getForecastTimeSeriesManager(context.isInWhatIfMode());
        }
        return m_forecastManager;
    }

    private Map<ID,Organization> getOrgIDMap(RequestContext context, Collection<Collection<WorkResourceAssignment>> wrkAssignments)
            throws RemoteException, BbmFinderException, BbmEJBCreateException {
        // Collects every organization ID across all assignment collections into a set, loads them
        // in one call and indexes them by ID.
        Iterator<Collection<WorkResourceAssignment>> itOrgAssignmentCollections=wrkAssignments.iterator();
        Set setOrgIDs=new HashSet();
        while(itOrgAssignmentCollections.hasNext()){
            Collection<WorkResourceAssignment> nextOrgAssignmentCollection=itOrgAssignmentCollections.next();
            Iterator<WorkResourceAssignment> itOrgAssignments=nextOrgAssignmentCollection.iterator();
            while(itOrgAssignments.hasNext()){
                ID nextOrgID=itOrgAssignments.next().getOrganizationID();
                setOrgIDs.add(nextOrgID);
            }
        }
        Collection<Organization> orgs=getWorkResourceManager(context).getOrganizationsByIDs(setOrgIDs);
        Iterator<Organization> itOrgs=orgs.iterator();
        Map<ID,Organization> mapOrgs=new HashMap<ID,Organization>(orgs.size());
        while(itOrgs.hasNext()){
            Organization nextOrg=itOrgs.next();
            mapOrgs.put(nextOrg.getID(),nextOrg);
        }
        return mapOrgs;
    }

    private EmployeeFilter getEmployeeFilterManager(RequestContext context) throws BbmEJBCreateException{
        if(m_empFilterManager==null){
            m_empFilterManager= BbmManagerFactory.getEmployeeFilter(context.isInWhatIfMode());
        }
        return m_empFilterManager;
    }

    private DBConfigManager getDBManager(RequestContext context) throws BbmEJBCreateException{
        if(m_dbManager==null){
            m_dbManager= BbmManagerFactory.getDBConfigManager(context.isInWhatIfMode());
        }
        return m_dbManager;
    }

    private LicenseManager getLicenserManager() throws CoreEJBCreateException{
        if(m_licenseManager==null){
            m_licenseManager= CoreManagerFactory.getLicenseManager();
        }
        return m_licenseManager;
    }

    private void getLicenses(Map appletResponse) throws CoreEJBCreateException, RemoteException {
        // One license check per feature on each call. Each flag goes under its own response key.
        appletResponse.put("HAS_OPS_LICENSE",getLicenserManager().isLicensed("Operations"));
        appletResponse.put("HAS_POOLER_LICENSE",getLicenserManager().isLicensed("CampaignPooling"));
        appletResponse.put("HAS_MONTHLY_LICENSE",getLicenserManager().isLicensed("MonthlyForecastAndRules"));
        appletResponse.put("LEARNING_LICENSE",getLicenserManager().isLicensed("eLearningLessons"));
        appletResponse.put("COACHIN_LICENSE",getLicenserManager().isLicensed("Coaching"));
        appletResponse.put("HAS_OUTBOUND_LICENSE",getLicenserManager().isLicensed("Outbound"));
        appletResponse.put("HAS_RFS_LICENSE",getLicenserManager().isLicensed("WES"));
    }

    private Collection<ID> getEmployeeIDsByFilter(RequestContext context,User user,String empFilterName,Filter filter) throws Exception{
     Collection<ID> employeeIDs;
     // A non-empty filter name selects the user's saved filter combined with filter; otherwise
     // filter is used alone. Both calls ask for rows 0 to Integer.MAX_VALUE with sort code 2.
     if(empFilterName!=null && empFilterName.length()>0){
        employeeIDs=getEmployeeFilterManager(context).getEmployeeIDs(user,empFilterName,
                                                                  filter, 2,true, 0,Integer.MAX_VALUE);
     }else{
        employeeIDs=getEmployeeFilterManager(context).getEmployeeIDs(filter,
                         user, 2,true, 0,Integer.MAX_VALUE);
     }
     return employeeIDs;
    }

    private Map getEmpOrgAssignments(RequestContext context,Collection employeeIDs,Date startDate,Date endDate) throws Exception{
        // Dates are turned into LocalDate values in GMT, so assignments are matched by GMT
        // calendar day. The final flag is false.
        return getWorkResourceManager(context).getValidWorkResourceAssignments(employeeIDs,
                                        new LocalDate(startDate, TimeZone.getTimeZone("GMT")),
                                        new LocalDate(endDate, TimeZone.getTimeZone("GMT")),
                                        false);
    }

	private Map getSPSchedulingParameters(RequestContext context,Date date,ID spID,ID campaignID)
         throws BbmFinderException, BbmEJBCreateException, RemoteException {
     // For example, a new period with no parameters takes those of the campaign's most recent
     // period with parameters as of date. If there is none, the result is an empty map.
     Map parameters = getCampaignManager(context).getSchedulingParameters(spID);

     if (parameters == null || parameters.size() == 0) {
         ID mostRecentSPID = getCampaignManager(context).getMostRecentSPWithParameters(date, campaignID);
         if (mostRecentSPID == null) {
             return new HashMap();
         }
         parameters = getCampaignManager(context).getSchedulingParameters(mostRecentSPID);
     }
     return parameters;
 }

     @Override
     protected void processAppletRequest(RequestContext context,
                                      Map appletRequest,
                                      Map appletResponse) {
    // Runs the base handling, then the read requests, then the actions. Both handlers see every
    // request, and each acts only on the keys it recognizes.
    super.processAppletRequest(context,appletRequest,appletResponse);

    processGetData(context,appletRequest, appletResponse);

    processCustomRequest(context, appletRequest, appletResponse);
 }
    private List<Map<NullablePair<ID, ID>, TraceCube>> getStatisticRibbons(RequestContext context, Map appletResponse, SchedulingPeriod sp, Collection<SPQueue> spQueues) throws BbmFinderException, BbmEJBCreateException, RemoteException, CoreEJBCreateException, BbmTimeSeriesException {
        // Returns ribbon maps in a fixed order: forecast, required and, only when non-empty, the
        // no-phantom line. getServiceLevelRibbons reads them by index.
        List<Map<NullablePair<ID, ID>, TraceCube>> listLineTypes = new ArrayList();
        WorkloadManager workloadManager = getWorkloadManager(context);
        boolean hasAppMediaOutboundLicense = getLicenserManager().isLicensed("Outbound");
        SPQueueTraceCubeData spQueueData = new SPQueueTraceCubeData(sp, spQueues, hasAppMediaOutboundLicense);
        // Queue IDs are taken from field index 2 of each SPQueue and used to load the queues that
        // initialize the trace data.
        Collection<ID> qIDs = ValueObjectUtil.getFieldObjectCol(2, spQueues);
        spQueueData.init(workloadManager.getQueuesByIDs(qIDs));
        appletResponse.put("IS_SKILLED_SP", sp.getSkillBased());
        TrackingManager trackingManager = getTrackingManager(context);
        // Complex periods show only the user's selected queue or media; the others get default,
        // per-media and per-queue ribbons.
        if (spQueueData.isComplexSP()) {
            populateTraceCubeForComplexSP(context, spQueueData, trackingManager);
        } else {
            populateTraceCubeForAllQs(spQueueData, trackingManager, workloadManager);
        }
        listLineTypes.add(spQueueData.getMapQueueRibbons());
        listLineTypes.add(spQueueData.getMapQueueRibbonsRequiredLine());
        if (!spQueueData.getMapQueueRibbonsNoPhantomLine().isEmpty()) {
            listLineTypes.add(spQueueData.getMapQueueRibbonsNoPhantomLine());
        }
        return listLineTypes;
    }

    private void populateTraceCubeForComplexSP(RequestContext context, SPQueueTraceCubeData spQueueData, TrackingManager trackingMgr) throws BbmFinderException, RemoteException, BbmTimeSeriesException {
        // The last queue and media the user selected, kept as user properties. Empty values mean
        // no selection.
        String strQID = context.getUserProperty("FS_WEB_SELECTED_QUEUE");
        ID selectedQID = StringUtil.isEmpty(strQID) ? null : new ID(strQID);
        String strMediaID = context.getUserProperty("FS_WEB_SELECTED_MEDIA");
        ID selectedMediaID = StringUtil.isEmpty(strMediaID) ? null : new ID(strMediaID);
        SchedulingPeriod sp = spQueueData.getSp();
        // Ends one minute, 60000 ms, before the period end; for example, an end at midnight
        // becomes 23:59.
        Date adjustedEndDate = new Date(sp.getEndTime().getTime() - 60000L);
        // A saved queue that is not in this period clears both selections, so the period-wide view
        // is used.
        if (selectedQID != null && !spQueueData.getIdQueueMap().containsKey(selectedQID)) {
            selectedQID = null;
            selectedMediaID = null;
        }
        TrackingView tv = spQueueData.getTv();
        TrackingView tvNoPhantom = spQueueData.getTvNoPhantom();
        HashMap<ID,TraceCube[]> mapQueueCubes = null;
        HashMap<ID,TraceCube[]> mapQueueCubesNoPhantoms = null;
        // One of the three cases below applies when at most one selection is set. With both set,
        // none runs and no ribbons are added.
        if (selectedMediaID == null && selectedQID == null) {
            // With nothing selected, a period that is not skill based is combined over
            // Media.MEDIA_ID_PHONE, and a skill-based one with a null media.
            mapQueueCubes = trackingMgr.getCombineTraceCubesByTrackingView(tv, sp.getCampaignID(), sp.getSkillBased() ? null : Media.MEDIA_ID_PHONE, sp.getStartTime(), adjustedEndDate);
            mapQueueCubesNoPhantoms = trackingMgr.getCombineTraceCubesByTrackingView(tvNoPhantom, sp.getCampaignID(), sp.getSkillBased() ? null : Media.MEDIA_ID_PHONE, sp.getStartTime(), adjustedEndDate);
        }
        if (selectedMediaID != null && selectedQID == null) {
            mapQueueCubes = trackingMgr.getCombineTraceCubesByTrackingView(tv, sp.getCampaignID(), selectedMediaID, sp.getStartTime(), adjustedEndDate);
            mapQueueCubesNoPhantoms = trackingMgr.getCombineTraceCubesByTrackingView(tvNoPhantom, sp.getCampaignID(), selectedMediaID, sp.getStartTime(), adjustedEndDate);
        }
        if (selectedMediaID == null && selectedQID != null) {
            mapQueueCubes = trackingMgr.getTraceCubesByTrackingView(tv, sp.getCampaignID(), new ArrayList(Arrays.asList(new ID[]{selectedQID})), sp.getStartTime(), adjustedEndDate);
            mapQueueCubesNoPhantoms = trackingMgr.getTraceCubesByTrackingView(tvNoPhantom, sp.getCampaignID(), new ArrayList(Arrays.asList(new ID[]{selectedQID})), sp.getStartTime(), adjustedEndDate);
            Queue q = spQueueData.getIdQueueMap().get(selectedQID);
            // A selected queue also fixes the media part of the ribbon key.
            selectedMediaID = q.getMediaID();
        }
        if (mapQueueCubes != null) {
            for (Map.Entry<ID, TraceCube[]> entry : mapQueueCubes.entrySet()) {
                Pair<TraceCube, TraceCube> consolidatedCube = getRibbonTraceCube(entry, tv, sp.getStartTime(), adjustedEndDate);
                // Every entry is stored under the same (media, queue) key, so with several entries
                // the last one iterated wins.
                spQueueData.getMapQueueRibbons().put(new NullablePair(selectedMediaID, selectedQID), consolidatedCube.getFirst());
                spQueueData.getMapQueueRibbonsRequiredLine().put(new NullablePair(selectedMediaID, selectedQID), consolidatedCube.getSecond());
            }
        }
        if (mapQueueCubesNoPhantoms != null) {
            for (Map.Entry<ID, TraceCube[]> entry : mapQueueCubesNoPhantoms.entrySet()) {
                Pair<TraceCube, TraceCube> consolidatedCube = getRibbonTraceCube(entry, tvNoPhantom, sp.getStartTime(), adjustedEndDate);
                // The no-phantom line is kept only when its forecast has some predicted values.
                if (!isAllNullPredicedValues((AggrForecastedTraceCube) consolidatedCube.getFirst())) {
                    spQueueData.getMapQueueRibbonsNoPhantomLine().put(new NullablePair(null, null), consolidatedCube.getFirst());
                }
            }
        }
    }

    private void populateTraceCubeForAllQs(SPQueueTraceCubeData spQueueData, TrackingManager trackingMgr, WorkloadManager workloadMgr) throws BbmFinderException, RemoteException, BbmTimeSeriesException, BbmEJBCreateException {
        SchedulingPeriod sp = spQueueData.getSp();
        Map<NullablePair<ID,ID>,TraceCube> mapQueueRibbons = spQueueData.getMapQueueRibbons();
        Map<NullablePair<ID,ID>,TraceCube> mapQueueRibbonsRequiredLine = spQueueData.getMapQueueRibbonsRequiredLine();
        Map<NullablePair<ID,ID>,TraceCube> mapQueueRibbonsNoPhantomLine = spQueueData.getMapQueueRibbonsNoPhantomLine();
        TrackingView tv = spQueueData.getTv();
        TrackingView tvNoPhantom = spQueueData.getTvNoPhantom();
        Date adjustedEndDate = new Date(sp.getEndTime().getTime() - 60000L);
        // Only the first entry of each combined result is used, stored under the (null, null)
        // default key.
        Map<ID, TraceCube[]> combinedCube = trackingMgr.getCombineTraceCubesByTrackingView(tv, sp.getCampaignID(), sp.getSkillBased() ? null : Media.MEDIA_ID_PHONE, sp.getStartTime(), adjustedEndDate);
        Map.Entry<ID, TraceCube[]> entry = combinedCube.entrySet().iterator().next();
        Pair<TraceCube, TraceCube> consolidatedCube = getRibbonTraceCube(entry, tv, sp.getStartTime(), adjustedEndDate);
        mapQueueRibbons.put(new NullablePair(null, null), consolidatedCube.getFirst());
        mapQueueRibbonsRequiredLine.put(new NullablePair(null, null), consolidatedCube.getSecond());
        combinedCube = trackingMgr.getCombineTraceCubesByTrackingView(tvNoPhantom, sp.getCampaignID(), sp.getSkillBased() ? null : Media.MEDIA_ID_PHONE, sp.getStartTime(), adjustedEndDate);
        entry = combinedCube.entrySet().iterator().next();
        consolidatedCube = getRibbonTraceCube(entry, tvNoPhantom, sp.getStartTime(), adjustedEndDate);
        if (!isAllNullPredicedValues((AggrForecastedTraceCube) consolidatedCube.getFirst())) {
            mapQueueRibbonsNoPhantomLine.put(new NullablePair(null, null), consolidatedCube.getFirst());
        }
        // Per-media ribbons are keyed (media, null); the per-queue ribbons below are keyed (media,
        // queue).
        for (ID mediaId : spQueueData.getMediaIDCollection()) {
            Map<ID, TraceCube[]> combinedMediaCube = trackingMgr.getCombineTraceCubesByTrackingView(tv, sp.getCampaignID(), mediaId, sp.getStartTime(), adjustedEndDate);
            entry = combinedMediaCube.entrySet().iterator().next();
            consolidatedCube = getRibbonTraceCube(entry, tv, sp.getStartTime(), adjustedEndDate);
            mapQueueRibbons.put(new NullablePair(mediaId, null), consolidatedCube.getFirst());
            mapQueueRibbonsRequiredLine.put(new NullablePair(mediaId, null), consolidatedCube.getSecond());
        }
        for (ID mediaId : spQueueData.getMediaIDCollection()) {
            Map<ID, TraceCube[]> combinedMediaCube = trackingMgr.getCombineTraceCubesByTrackingView(tvNoPhantom, sp.getCampaignID(), mediaId, sp.getStartTime(), adjustedEndDate);
            entry = combinedMediaCube.entrySet().iterator().next();
            consolidatedCube = getRibbonTraceCube(entry, tvNoPhantom, sp.getStartTime(), adjustedEndDate);
            if (!isAllNullPredicedValues((AggrForecastedTraceCube) consolidatedCube.getFirst())) {
                mapQueueRibbonsNoPhantomLine.put(new NullablePair(mediaId, null), consolidatedCube.getFirst());
            }
        }
        Map<ID, TraceCube[]> mapQueueCubes = trackingMgr.getTraceCubesByTrackingView(tv, sp.getCampaignID(), spQueueData.getQueueIDCollection(), sp.getStartTime(), adjustedEndDate);
        if (mapQueueCubes != null) {
            Iterator<Map.Entry<ID, TraceCube[]>> i = mapQueueCubes.entrySet().iterator();
            while (i.hasNext()) {
                entry = i.next();
                consolidatedCube = getRibbonTraceCube(entry, tv, sp.getStartTime(), adjustedEndDate);
                // One queue lookup per entry, to find the media part of the key.
                Queue queue = workloadMgr.getQueueByID(entry.getKey());
                mapQueueRibbons.put(new NullablePair(queue.getMediaID(), entry.getKey()), consolidatedCube.getFirst());
                mapQueueRibbonsRequiredLine.put(new NullablePair(queue.getMediaID(), entry.getKey()), consolidatedCube.getSecond());
            }
        }
        mapQueueCubes = trackingMgr.getTraceCubesByTrackingView(tvNoPhantom, sp.getCampaignID(), spQueueData.getQueueIDCollection(), sp.getStartTime(), adjustedEndDate);
        if (mapQueueCubes != null) {
            Iterator<Map.Entry<ID, TraceCube[]>> i = mapQueueCubes.entrySet().iterator();
            while (i.hasNext()) {
                entry = i.next();
                consolidatedCube = getRibbonTraceCube(entry, tvNoPhantom, sp.getStartTime(), adjustedEndDate);
                if (!isAllNullPredicedValues((AggrForecastedTraceCube) consolidatedCube.getFirst())) {
                    Queue queue = workloadMgr.getQueueByID(entry.getKey());
                    mapQueueRibbonsNoPhantomLine.put(new NullablePair(queue.getMediaID(), entry.getKey()), consolidatedCube.getFirst());
                }
            }
        }
    }

    /**
     * A missing cube or a missing prediction counts as all null, so such a ribbon is left out.
     */
    public boolean isAllNullPredicedValues(AggrForecastedTraceCube tc) {
        if (tc != null) {
            PredictTraceCube ptc = tc.getPredictTrace();
            if (ptc != null) {
                return ptc.isAllNull();
            }
        }
        return true;
    }

    private Pair<TraceCube,TraceCube> getRibbonTraceCube(Map.Entry<ID,TraceCube[]> entry,TrackingView tv,Date startDate,Date endDate) throws BbmTimeSeriesException{
        TraceCube[] serverCubes=entry.getValue();
        // UI cubes for the view are created, the first is initialized and the server cubes are
        // merged in. Entries 1 and 2 then serve as forecast and required.
        TraceCube[] uiCubes=PulseUtil.createUICubes(tv, entry.getKey(),startDate,endDate);
        if(uiCubes!=null){
            PulseUtil.initTraceCube(uiCubes[0]);
        }
        PulseUtil.mergeTraceCubes(uiCubes,serverCubes);
        TraceCube forecastCube=uiCubes[1];
        TraceCube requiredCube=uiCubes[2];
        return new Pair(forecastCube,requiredCube);
    }

	/**
	 * Removes the overtime placeholder events from the shift before it is saved.
	 */
	private void removeOTEventHolderBeforeSave(ShiftAssignment shift) {
		// Child type 0 placeholders are removed from the created list, the updated list and the
		// child map's values.
		Collection newEvents = shift.getCreatedChildObjects(0);
		removeOTPlaceHolderShiftEvents(newEvents);
		newEvents = shift.getUpdatedChildObjects(0);
		removeOTPlaceHolderShiftEvents(newEvents);

		Map childrenMap = shift.getChildObjectMap();
		if (childrenMap != null) {
			Object events = childrenMap.get(NumberFactory.newInteger(0));
			if (events != null && !((Map) events).isEmpty()) {
				Collection objs = ((Map) events).values();
				removeOTPlaceHolderShiftEvents(objs);
			}
		}
	}

	private void removeOTPlaceHolderShiftEvents(Collection events) {
		if (events != null && !events.isEmpty()) {
			ShiftEventAssignment event = null;
			for (Iterator i = events.iterator(); i.hasNext();) {
				event = (ShiftEventAssignment) (i.next());
				// Only unsaved entries match: no ID, no shift event ID, and an overlay precedence
				// of 2 or 100.
				if (event.getID() == null && event.getShiftEventID() == null && (event.getOverlayPrecedence() == 2 || event.getOverlayPrecedence() == 100)) {
					i.remove();
				}
			}
		}
	}

	private Map getVerticalizedStrings(RequestContext context) {
		// Keys are the resource keys themselves. Each value is the verticalized text for that key
		// from the named bundle.
		Map resultMap = new HashMap(10);
		VerticalizationManager vm = context.getSystemManagerFactory().getVerticalizationManager();
		resultMap.put("CONTACTVOLUME", vm.getVerticalizedString(context, "com.fenlevo.web.uif.l10n.VerticalizationWebBundle", "CONTACTVOLUME"));
		resultMap.put("AVERAGEHANDLETIME", vm.getVerticalizedString(context, "com.fenlevo.web.uif.l10n.VerticalizationWebBundle", "AVERAGEHANDLETIME"));
		resultMap.put("FILTERBOX_CAMPAIGN", vm.getVerticalizedString(context, "com.obritix.web.bbm.l10n.BbmWebBundle", "FILTERBOX_CAMPAIGN"));
		resultMap.put("CAMPAIGN_SP_SELECTOR_NO_CAMPAIGN_OPTION", vm.getVerticalizedString(context, "com.obritix.web.bbm.l10n.BbmWebBundle", "CAMPAIGN_SP_SELECTOR_NO_CAMPAIGN_OPTION"));
		resultMap.put("FS_SERVICERIBBONS_PROJECT", vm.getVerticalizedString(context, "com.obritix.web.fs.l10n.FsWebBundle", "FS_SERVICERIBBONS_PROJECT"));
		resultMap.put("FS_SERVICERIBBONS_PROJECT_FORECASTED", vm.getVerticalizedString(context, "com.obritix.web.fs.l10n.FsWebBundle", "FS_SERVICERIBBONS_PROJECT_FORECASTED"));
		resultMap.put("FS_SERVICERIBBONS_PROJECT_REQUIRED", vm.getVerticalizedString(context, "com.obritix.web.fs.l10n.FsWebBundle", "FS_SERVICERIBBONS_PROJECT_REQUIRED"));
		resultMap.put("FS_SERVICERIBBONS_FTE", vm.getVerticalizedString(context, "com.obritix.web.fs.l10n.FsWebBundle", "FS_SERVICERIBBONS_FTE"));
		resultMap.put("FS_SERVICERIBBONS_FTED", vm.getVerticalizedString(context, "com.obritix.web.fs.l10n.FsWebBundle", "FS_SERVICERIBBONS_FTED"));
		resultMap.put("FS_SERVICERIBBONS_FTE_FORECASTED", vm.getVerticalizedString(context, "com.obritix.web.fs.l10n.FsWebBundle", "FS_SERVICERIBBONS_FTE_FORECASTED"));
		resultMap.put("FS_SERVICERIBBONS_FTE_REQUIRED", vm.getVerticalizedString(context, "com.obritix.web.fs.l10n.FsWebBundle", "FS_SERVICERIBBONS_FTE_REQUIRED"));
		resultMap.put("FS_FTECALC_PROJECT_QUEUE_NAME", vm.getVerticalizedString(context, "com.obritix.web.fs.l10n.FsWebBundle", "FS_FTECALC_PROJECT_QUEUE_NAME"));
		resultMap.put("FS_CLEARSCHED_TYPE_PROJECT", vm.getVerticalizedString(context, "com.obritix.web.fs.l10n.FsWebBundle", "FS_CLEARSCHED_TYPE_PROJECT"));
		resultMap.put("FS_LOCKMULTI_PROJECTS", vm.getVerticalizedString(context, "com.obritix.web.fs.l10n.FsWebBundle", "FS_LOCKMULTI_PROJECTS"));
		resultMap.put("FS_CAL_CONFLICTSGROUP_CAMPAIGNHOO", vm.getVerticalizedString(context, "com.obritix.ejb.bbm.l10n.BbmEjbBundle", "FS_CAL_CONFLICTSGROUP_CAMPAIGNHOO"));
		resultMap.put("CAMPAIGN_HOO", vm.getVerticalizedString(context, "com.obritix.ejb.bbm.l10n.BbmEjbBundle", "CAMPAIGN_HOO"));
		resultMap.put("FS_CAL_TOOLBAR_TOOLTIP_CAMPAIGNTIMEZONE", vm.getVerticalizedString(context, "com.obritix.web.fs.l10n.FsWebBundle", "FS_CAL_TOOLBAR_TOOLTIP_CAMPAIGNTIMEZONE"));
		resultMap.put("SubCampaign", vm.getVerticalizedString(context, "com.obritix.web.bbm.l10n.BbmWebBundle", "SubCampaign"));
		resultMap.put("FS_SCHEDPARAMS_ALG_SCHEDULEATLEAST", vm.getVerticalizedString(context, "com.obritix.web.fs.l10n.FsWebBundle", "FS_SCHEDPARAMS_ALG_SCHEDULEATLEAST"));
		resultMap.put("FS_SCHEDPARAMS_AGENTSTOSCHED", vm.getVerticalizedString(context, "com.obritix.web.fs.l10n.FsWebBundle", "FS_SCHEDPARAMS_AGENTSTOSCHED"));
		resultMap.put("FS_SCHEDPARAMS_AGENTPREF_TITLE", vm.getVerticalizedString(context, "com.obritix.web.fs.l10n.FsWebBundle", "FS_SCHEDPARAMS_AGENTPREF_TITLE"));
		
		return resultMap;
	}

	private Set getChildSPIDs(RequestContext context, Campaign campaign, Date startDate, Date endDate) throws BbmFinderException, BbmEJBCreateException, RemoteException {
		Set childSPIDs = new HashSet();
		// Only the first period each sub-campaign returns for the range is taken. Sub-campaigns
		// without one add nothing.
		if (campaign != null && campaign.getIsDistributed()) {
			Collection childCampaigns = getCampaignManager(context).getSubCampaignIDs(campaign.getID());
			for (Iterator it = childCampaigns.iterator(); it.hasNext();) {
				ID curCampaignID = (ID) it.next();
				Collection sps = getCampaignManager(context).getSchedulingPeriods(curCampaignID, startDate, endDate);
				if (sps != null && sps.size() > 0) {
					Iterator spit = sps.iterator();
					if (spit.hasNext()) {
						ID curSpID = ((SchedulingPeriod) spit.next()).getID();
						childSPIDs.add(curSpID);
					}
				}
			}
		}
		return childSPIDs;
	}

	private List<ID> getSpEmployeeIDs(RequestContext context, ID spID, Campaign campaign, Date startDate, Date endDate) throws Exception {
		// A set removes employees found in several sub-campaigns, so the returned list has no
		// duplicates and no particular order.
		Set<ID> employeeIDs = new HashSet<ID>();
		boolean isDistributed = false;
		if (campaign != null) {
			isDistributed = campaign.getIsDistributed();
			if (isDistributed) {
				Collection childCampaigns = getCampaignManager(context).getSubCampaignIDs(campaign.getID());
				for (Iterator it = childCampaigns.iterator(); it.hasNext();) {
					ID curCampaignID = (ID) it.next();
					Collection sps = getCampaignManager(context).getSchedulingPeriods(curCampaignID, startDate, endDate);
					if (sps != null && sps.size() > 0) {
						Iterator spit = sps.iterator();
						if (spit.hasNext()) {
							ID curSpID = ((SchedulingPeriod) spit.next()).getID();
							employeeIDs.addAll(getEmployeeIDsForSingleSP(context, curSpID, curCampaignID, startDate, endDate));
						}
					}
				}
			}
		}
		// For a campaign that is not distributed, campaign must not be null; its own ID and the
		// given period are used.
		if (!isDistributed) {
			employeeIDs.addAll(getEmployeeIDsForSingleSP(context, spID, campaign.getID(), startDate, endDate));
		}
		return new ArrayList<ID>(employeeIDs);
	}

	private Collection getEmployeeIDsForSingleSP(RequestContext context, ID spID, ID campaignID, Date startDate, Date endDate) throws Exception {
		Collection employeeIDs = new ArrayList();
		// Campaign assignments in the range plus the period's phantoms. An ID can appear twice
		// here; the caller's set removes repeats.
		Collection campWorkResources = getCampaignManager(context).getCampaignWorkResourceAssignments(campaignID, startDate, endDate);
		Collection cPhantoms = getScheduleAccessManager(context).getPhantoms(spID);
		if (campWorkResources != null) {
			for (Iterator it = campWorkResources.iterator(); it.hasNext(); ) {
				employeeIDs.add(((CampaignWorkResource) it.next()).getWorkResourceID());
			}
		}
		if (cPhantoms != null) {
			for (Iterator it = cPhantoms.iterator(); it.hasNext(); ) {
				employeeIDs.add(((Phantom) it.next()).getID());
			}
		}
		return employeeIDs;
	}

	private Boolean[] checkQueueTypes(RequestContext context, ID campaignID, Date fromDate, Date toDate) throws Exception {

		boolean spHasDeferredQueue = false;
		boolean spHasOutboundQueue = false;
		boolean spHasProjectQueue = false;
		boolean spHasImmediateQueue = false;

		Collection campaignQueueAssignments = getCampaignManager(context).getCampaignQueueAssignments(campaignID, fromDate, toDate);
		Iterator itCampQueueAsmts = campaignQueueAssignments.iterator();
		while (itCampQueueAsmts.hasNext()) {
			CampaignQueue nextCampQ = (CampaignQueue) itCampQueueAsmts.next();
			ID nextQID = nextCampQ.getQueueID();
			Queue queue = getWorkloadManager(context).getQueueByID(nextQID);

			// Checks run in this order and only the first match sets a flag; for example, a queue
			// on project media sets only the project flag.
			if (Media.isMediaDeferred(queue.getMediaID())) {
				spHasDeferredQueue = true;
			} else if (Media.isMediaImmediate(queue.getMediaID())) {
				spHasImmediateQueue = true;
			} else if (queue.getMediaID().equals(Media.MEDIA_ID_PHONE_OUTBOUND)) {
				spHasOutboundQueue = true;
			} else if (queue.getMediaID().equals(Media.MEDIA_ID_PROJECT)) {
				spHasProjectQueue = true;
			}

			// Stops once all four flags are set, since further queues cannot change the result.
			if (spHasDeferredQueue && spHasOutboundQueue && spHasProjectQueue && spHasImmediateQueue) {
				break;
			}
		}
		// Array order is deferred, outbound, project, immediate, which differs from the order of
		// the checks above.
		return new Boolean[] { spHasDeferredQueue, spHasOutboundQueue, spHasProjectQueue, spHasImmediateQueue };
	}

	/**
	 * Puts the service level ribbons and the related queue, shrinkage and
	 * employee data into the applet response.
	 */
	private void getServiceLevelRibbons(RequestContext context, Map appletResponse, ID spID, Date startDate, Date endDate) throws Exception {
		Collection<SPQueue> spQueues = getCampaignManager(context).getSPQueuesBySPID(spID);
		SchedulingPeriod sp = getCampaignManager(context).getSchedulingPeriodByID(spID);
		Campaign campaign = getCampaignManager(context).getCampaignByID(sp.getCampaignID());
		List<Map<NullablePair<ID, ID>, TraceCube>> traceCubes;
		// Also puts IS_SKILLED_SP into the response as a side effect.
		traceCubes = getStatisticRibbons(context, appletResponse, sp, spQueues);
		Map<NullablePair<ID, ID>, TraceCube> forecastLine = traceCubes.get(0);
		Map<NullablePair<ID, ID>, TraceCube> requiredLine = traceCubes.get(1);
		// The third line is present only when non-empty; otherwise RIBBONS_NOPAHNTOMLINE is sent
		// as null.
		Map<NullablePair<ID, ID>, TraceCube> noPhantomLine = traceCubes.size() > 2 ? traceCubes.get(2) : null;

		appletResponse.put("SERVICELEVEL_RIBBONS", forecastLine);
		appletResponse.put("RIBBONS_REQUIREDLINE", requiredLine);
		appletResponse.put("RIBBONS_NOPAHNTOMLINE", noPhantomLine);
		// Queue type flags come from the campaign's queue assignments in the requested range, not
		// from the period's SPQueues.
		Boolean[] queueTypes = checkQueueTypes(context, sp.getCampaignID(), startDate, endDate);
		appletResponse.put("HAS_DEFERRED_QUEUE", queueTypes[0]);
		appletResponse.put("HAS_OUTBOUND_QUEUE", queueTypes[1]);
		appletResponse.put("HAS_PROJECT_QUEUE", queueTypes[2]);
		appletResponse.put("HAS_IMMEDIATE_QUEUE", queueTypes[3]);

		appletResponse.put("FS_FEATURES", getFsFeatures(context));
		appletResponse.put("QUEUE_GOAL_MAP", getQueueGoalsMap(spQueues));
		appletResponse.put("QUEUE_SERVICE_LEVEL_GOAL_SECONDS_MAP", getQueueServiceLevelGoalSecondsMap(spQueues, sp.getSkillBased()));
		Pair<float[], float[]> shrinkageAndModelingFactors = getShrinkageAndModelingFactorsForSP(campaign, sp);
		appletResponse.put("SP_SHRINKAGE", shrinkageAndModelingFactors.getFirst());
		appletResponse.put("SP_MODELING_FACTORS", shrinkageAndModelingFactors.getSecond());
		if (!sp.getSkillBased()) {
            appletResponse.put("QUEUE_REQUIRED_FTE_NO_MIN_OCCUPANCY", getQueueRequiredFTEForRealTimeServiceLevelMap(context, sp.getCampaignID(), spQueues, startDate, endDate, false, false));
            appletResponse.put("QUEUE_REQUIRED_FTE_WITH_MIN_OCCUPANCY", getQueueRequiredFTEForRealTimeServiceLevelMap(context, sp.getCampaignID(), spQueues, startDate, endDate, true, false));
        }
		// Chat session counts are read for the same employees the period covers, with the flag set
		// to false.
		List<ID> employeeIDs = getSpEmployeeIDs(context, spID, campaign, startDate, endDate);
		Map<ID, Integer> hashEmployeeChatSessions = getWorkResourceManager(context).getNumberOfChatSessionsForEmployees(employeeIDs, false);
		appletResponse.put("EMPLOYEE_CHAT_SESSIONS", hashEmployeeChatSessions);
	}
	
	/**
	 * Wrapper method around CampaignManager.getOrCreateSPShrinkageBySPID().
	 * Retrieves shrinkage as well as modeling factors.
	 * @param c The campaign that this timeseries belongs to. This is used to find the time context for this timeseries.
	 * @param sp The scheduling period
	 * @return A pair consisting of the shrinkage values first, and the modeling factors second
	 */
	private Pair<float[], float[]> getShrinkageAndModelingFactorsForSP(Campaign c, SchedulingPeriod sp) throws RemoteException, BbmException {
		// Get shrinkage value time series
        Collection<SPShrinkage> spShrinkage = m_campaignManager.getOrCreateSPShrinkageBySPID(sp.getID());
		// The campaign manager field must already be set; both callers fetch it through
		// getCampaignManager first. The campaign's time context drives both conversions.
		TimeContext tc = TimeContextFactory.getTimeContext(c);
		float[] shrinkage = FteRequirementsTimeSeriesUtil.getShrinkageValuesFromSPShrinkage(spShrinkage, sp, tc);
		float[] modelingFactors = FteRequirementsTimeSeriesUtil.getModelingFactorsFromSPShrinkage(spShrinkage, sp, tc);
		return new Pair<float[], float[]>(shrinkage, modelingFactors);
	}

    /**
    * To get the locale ID
    *
    * @param locale The locale to look up
    * @param localeMap The map holding the supported regional formats and their locale IDs
    * @return the matching locale ID, or "1033" if none matches
    */
    private String getLocaleID(String locale, Map<String, String> localeMap)
    {
        // For example, formats "a,b" with IDs "x,y" and locale "b" give "y". No match, or a
        // missing setting, gives the default.
        String localeID = "1033";

        if(null!=localeMap)
        {
            Map<String, String> langCodeMap = new HashMap<String, String>(0);
            String langKey = "SupportedRegionalFormats";
            String langCodeKey = "SupportedRegionalFormatLocaleIDs";

            String langValue = localeMap.get(langKey);
            String langCodeValue = localeMap.get(langCodeKey);

            if(langValue!=null && langCodeValue!=null )
            {
                String[] langArray = langValue.split(",");
                String[] langCodeArray = langCodeValue.split(",");
                for (int i = 0; i < langArray.length; i++)
                {
                    langCodeMap.put(langArray[i], langCodeArray[i]);
                    if(langArray[i].equals(locale))
                    {
                        localeID = langCodeArray[i];
                        return localeID;
                    }
                }
            }
        }

        return localeID;
    }

	/** Gets if the time zone is overridden.
	 * Sets the value directly into the map with key IS_TIMEZONE_OVERRIDDEN_RETVAL
     * @param context The RequestContext
     * @param appletResponse The applet response map
	 */
    protected void isTimeZoneOverridden(RequestContext context, Map appletResponse)
    {
    	// Reports whether the time zone override is active in the user's selection cache.
    	appletResponse.put("IS_TIMEZONE_OVERRIDDEN_RETVAL", SelectionCacheUtil.isTimeZoneOverridden(context));
    }
    
	/** Toggles if the time zone is overridden.
     * @param context The RequestContext
	 */
	protected void toggleTimeZoneOverride(RequestContext context)
	{
		SelectionCacheUtil.toggleTimeZoneOverride(context);
	}
	
	/**
	 * Get all children and self orgs ID.
	 * @param context The RequestContext
	 * @param parentOrgIDs Parent organization IDs
	 * @return the IDs of all of the child Organizations found (including the parentOrgIDs in the parameter).
	 */
	protected Collection<ID> getChildAndSelfOrganizationIDs(RequestContext context, Collection<ID> parentOrgIDs) throws RemoteException, BbmException {
		// Delegates to the organization model handler, which includes the parents in its result.
		return OrganizationModelHandler.getSelfAndChildOrganizationIDs(context, parentOrgIDs);
	}

	/**
	 * This method gets and/or creates the bridge between FS and COACHING modules
	 * It uses the hook in the GCR table - BBM_COACHING_BRIDGE
	 * If no hook entry exists, a BbmFinderException is thrown.
	 *
	 * @return -- The coaching bridge that was created
	 */
	private BbmCoachingBridgeInterface getCoachingBridgeInterface() throws CoreEJBCreateException, CoreFinderException, RemoteException, ClassNotFoundException, InstantiationException, IllegalAccessException, BbmFinderException {
		if (m_bbmCoachingBridge == null) {
			GCRManager gcrManager = CoreManagerFactory.getGCRManagerRemote(false);
			Collection entries;
			entries = gcrManager.getGCREntryOfType("BBM_COACHING_BRIDGE");
			// Like the learning bridge, only the first BBM_COACHING_BRIDGE entry is used, and its
			// hook class is instantiated through its no-argument constructor.
			if ((entries == null) || (entries.isEmpty())) {
				throw new BbmFinderException("FS_CAL_ERR_ERROR_GETTING_GCRMANAGER_BRIDGE_ENTRIES", new Object[] { "BBM_COACHING_BRIDGE" });
			}
			GCREntry entry = (GCREntry) entries.iterator().next();
			Class bridgeClass = Class.forName(entry.getHook());
			m_bbmCoachingBridge = (BbmCoachingBridgeInterface) bridgeClass.newInstance();
		}
		return m_bbmCoachingBridge;
	}
	
	/**
	 * Reads the FEATURES configuration value.
	 * @param context The RequestContext
	 * @return the value corresponding to the key FEATURES, or an empty string if it is missing or cannot be read
	 */
	private String getFsFeatures(RequestContext context) {
		try {
			// A null value or any failure reading the setting gives an empty string.
			String fsFeatures = getDBManager(context).getValue("FEATURES");
			return (fsFeatures == null ? "" : fsFeatures);
		} catch (Exception e) {
			return "";
		}
	}
}
