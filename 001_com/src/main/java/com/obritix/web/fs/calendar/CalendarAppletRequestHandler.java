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

public class CalendarAppletRequestHandler extends AppletRH {         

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

    private static final Category log = Log.initCategory(CalendarAppletRequestHandler.class.getName(),
            "com.obritix.web.fs.l10n.FsWebBundle");
    
    private static final int DEFAULT_CHUNK_SIZE = 50;
    private static final int OVERLAP_PRECEDENCE = 2;
    private static final int SWAP_PRECEDENCE = 100;
    private static final int MILLIS_IN_MINUTES = 60000;
    private static final int DEFAULT_EMPLOYEE_CHUNK_SIZE = 100;
    private static final int DEFAULT_POLLING_INTERVAL_SECONDS = 5;
    private static final String CALENDAR_EMPLOYEE_CHUNK_SIZE = "CalendarEmployeeChunkSize";

    private void processGetData(RequestContext context, Map appletRequest, Map appletResponse) {
        String requestMsgToken = "FS_CAL_REQHNDLR_UNKNOWN_REQUEST_TYPE";
        Locale locale = context.getLocaleContext().getLanguageLocale();
        try {
            String typeData = (String) appletRequest.get("GET_TYPE");
            if ("GET_EMPLOYEE_NAMES".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_EMPLOYEES";
                Collection<ID> employeeIDs = (Collection) appletRequest.get("EMPLOYEE_IDS");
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
                mapShifts = ValueObjectUtil.getIDObjectMap(getWorkRuleManager(context).getAllShifts());
                addResponseData(mapShifts, appletResponse);
            } else if ("GET_SCREEN_TOGGLE_STATE".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_SHIFT_DATA";
                String screenTogglerStateKey = "campaign_sp_people_selection?isDistributedCampaignEnabled=true-campaign_sp_people_summary";
                Integer value = (Integer) ScreenTogglerPC.getSessionState(context, screenTogglerStateKey);
                boolean isFullScreenCalendar = (value != null && value.intValue() == 0) ?
                        true : false;
                addResponseData(isFullScreenCalendar, appletResponse);

            } else if ("GET_EMPLOYEE_FILTERS".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_ORGANIZATION_FILTER";
                Collection filters = getEmployeeFilterManager(context).getFiltersByUserID(context.getUser().getID());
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

                SchedulingPeriod sp = getCampaignManager(context).getSchedulingPeriodByID(spID);
                Campaign c = getCampaignManager(context).getCampaignByID(sp.getCampaignID());
                Collection<SPQueue> spQueues = getCampaignManager(context).getSPQueuesBySPID(spID);

                appletResponse.put("QUEUE_SERVICE_LEVEL_GOAL_SECONDS_MAP", getQueueServiceLevelGoalSecondsMap(spQueues, sp.getSkillBased()));

                Pair<float[], float[]> shrinkageAndModelingFactors = getShrinkageAndModelingFactorsForSP(c, sp);
                appletResponse.put("SP_SHRINKAGE", shrinkageAndModelingFactors.getFirst());
                appletResponse.put("SP_MODELING_FACTORS", shrinkageAndModelingFactors.getSecond());

                if (!sp.getSkillBased()) {
                    appletResponse.put("QUEUE_REQUIRED_FTE_NO_MIN_OCCUPANCY", getQueueRequiredFTEForRealTimeServiceLevelMap(
                            context, c.getID(), spQueues, startDate, endDate, false, false));

                    appletResponse.put("QUEUE_REQUIRED_FTE_WITH_MIN_OCCUPANCY", getQueueRequiredFTEForRealTimeServiceLevelMap(
                            context, c.getID(), spQueues, startDate, endDate, true, false));
                }
            } else if ("GET_ACTIVITY_QUEUES".equals(typeData)) {
                requestMsgToken = getQueueActivitiesMaps(context, appletRequest, appletResponse, locale);
            } else if ("GET_CHILD_ACTIVITIES_QUEUES".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_QUEUEACTIVITY_DATA";
                Collection<ID> spIDs = (Collection) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                ActivityManager activityManager = getActivityManager(context);
                Collection allActivityIDs = activityManager.findActivitiesIds(new ActivityFilter(2));
                Map<ID, Collection<ID>> activityToMediaMap = activityManager.findMediaForActivities(allActivityIDs);
                Collection<ID> queueIds = new ArrayList<ID>();
                Map<ID, ID> queueToSkillMap = new HashMap<ID, ID>();
                Map<ID, ArrayList<ID>> mediaIdToQueueIDMap = new HashMap<ID, ArrayList<ID>>();
                WorkloadManager wm = getWorkloadManager(context);
                Collection<Queue> qCollection = new ArrayList<Queue>();
                for (ID spID : spIDs) {
                    qCollection.addAll(wm.getNonCombinedQueuesByMediaAndSP(null, spID));
                    queueToSkillMap.putAll(getCampaignManager(context).getQueueIDToSkillMap(spID));
                }
                appletResponse.put("skill", queueToSkillMap);
                for (Queue q : qCollection) {
                    queueIds.add(q.getID());
                    ArrayList<ID> queuesForMedia = mediaIdToQueueIDMap.get(q.getMediaID());
                    if (queuesForMedia == null) {
                        queuesForMedia = new ArrayList<ID>();
                    }
                    queuesForMedia.add(q.getID());
                    mediaIdToQueueIDMap.put(q.getMediaID(), queuesForMedia);
                }
                Map<ID, ArrayList<ID>> queueToActivityMap = activityManager.findActivitiesDirectlyMappedToQueuesInDB(queueIds);
                // an activity that is not queue hopping is added to every queue whose media is within the activity
                for (Map.Entry<ID, Collection<ID>> entry : activityToMediaMap.entrySet()) {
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
                appletResponse.put("APPLET_DATA", queueToActivityMap);
            } else if ("ORGANIZATIONS_AND_HOOS".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_ORGANIZATION_AND_HOOS";
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");
                // get the org first

                Collection<ID> list = new ArrayList<ID>();
                list.add(new ID(-3002));
                // get all children organizations as well
                list.addAll(getWorkResourceManager(context).getOrganizationsChildrenByIDs(list));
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
                List employeeIDs = getSpEmployeeIDs(context, spID, campaign, startDate, endDate);
                appletResponse.put("EMPLOYEE_IDS", employeeIDs);
                if (campaign.getIsDistributed())  {
                    appletResponse.put("CHILD_SPIDS", getChildSPIDs(context, campaign, startDate, endDate));
                } else if (sp.getParentSPID() != null) { // else get parent if sp is distributed
                    appletResponse.put("PARENT_SPID", getCampaignManager(context).getParentSchedulingPeriodID(spID));
                }

                
            } else if ("GET_LICENSES_AND_CONFIG".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_LICENSES";
                getLicenses(appletResponse);
                appletResponse.put("IS_WHATIFMODE", context.isInWhatIfMode());
                appletResponse.put("IS_EXPORTABSENCETYPE",
                        new Boolean(getDBManager(context).getIntValue("EXPORTABSENCETYPE") == 1));
                appletResponse.put("EMPLOYEEFILTER_DISABLE", new Boolean(isEmployeeFilterBpconfigEnabled()));
                appletResponse.put("EMPLOYEE_CHUNK_SIZE", new Integer(getEmployeeChunkSize()));
                appletResponse.put("com/calbeno/fs/calendar/statusPollingIntervalSeconds", new Integer(getPollingInterval()));
                String value = getDBManager(context).getValue("IS_SIMPLIFIEDCALENDAR");
                appletResponse.put("IS_SIMPLIFIEDCALENDAR", (value != null && value.equals("true")) ? true : false);                

            } else if ("GET_CAMPAIGNHOO_DATA".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_CAMPAIGNHOOS_DATA";
                ID campaignID = (ID) appletRequest.get("CAMPAIGN_ID");
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");
                getCampaignManager(context).getCampaignHOOAssignments(campaignID, startDate, endDate);
                HOOPeriod hooPeriod = getCampaignManager(context).getHOOPeriod(campaignID, startDate, endDate);
                appletResponse.put("CAMPAIGN_HOO_PERIOD", hooPeriod);

            } else if ("GET_CONFLICT_BACKGROUND_DATA".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_CONFLICTCHECKING_DATA";
                ID campaignID = (ID) appletRequest.get("CAMPAIGN_ID");
                SchedulingPeriod sp = (SchedulingPeriod)appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD");
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");
                Collection<ID> employeeIDs = (Collection) appletRequest.get("EMPLOYEE_IDS");

                if (campaignID != null) {
                    HOOPeriod hooPeriod = getCampaignManager(context).getHOOPeriod(campaignID, startDate, endDate);
                    appletResponse.put("CAMPAIGN_HOO_PERIOD", hooPeriod);
                }

                Map workResourceCampaignAssignments = getCampaignManager(context).getWorkResourceCampaignAssignments(employeeIDs,
                        startDate, endDate);

                Map empOrgAssignments = getEmpOrgAssignments(context, employeeIDs, startDate, endDate);

                Map mapEmpWorkPatternAssignments = getEmpWorkRuleManager(context).getWorkPatternAssignments(employeeIDs, startDate, endDate);
                Collection colAssignments = null;
                WorkResourceWorkPattern ww = null;
                Iterator ix = null;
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
                if (!colWWSID.isEmpty()) {
                    mapWorkPatterns = ValueObjectUtil.getIDObjectMap(getWorkRuleManager(context).getShiftPatternsByIDs(colWWSID));
                }

                Map mapEmpRotationAssignments = getEmpWorkRuleManager(context).getRotationAssignments(employeeIDs);
                Map mapMinMaxHourAssignments = getEmpWorkRuleManager(context).getMinMaxHourAssignments(employeeIDs, startDate, endDate);
                // only the year of the start date is considered
                Calendar cal = Calendar.getInstance();
                cal.setTime(startDate);
                int year = cal.get(Calendar.YEAR);
                Map<ID, List<WorkResourceMonthlyMinMaxHour>> mapMonthlyMinMaxHourAssignments =
                        getEmpWorkRuleManager(context).getMonthlyMinMaxHourAssignments(employeeIDs, year);

                Map empWorkRuleAssignment = getEmpWorkRuleManager(context).getComplexWorkRuleAssignments(employeeIDs);
                // get complex workrule IDs
                colAssignments = null;
                WorkResourceComplexWorkRule wc = null;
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
                List<ShiftSwapCalendarInfo> shiftSwapCalendarInfos = getShiftSwapCalendarInfos(startDate,endDate,new ArrayList<ID>(employeeIDs));

                appletResponse.put("GET_SHIFT_SWAP_INFO", shiftSwapCalendarInfos);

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

                if ((Boolean)appletRequest.get("IS_LOADING_SHIFT_EVENTS")) {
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
                if (campaign == null || startDate == null || endDate == null) {
                    hooDatePairs = new ArrayList(0);
                } else {
                    ID campaignId = campaign.getID();
                    HOOPeriod hooPeriod = getCampaignManager(context).getHOOPeriod(campaignId, startDate, endDate);
                    hooDatePairs = hooPeriod.getOpenPeriods(startDate, endDate);
                }
                appletResponse.put("CAMPAIGN_HOODATEPAIRS", hooDatePairs);
            } else if ("GET_CAMPAIGN_SCHEDULEPERIOD".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_CAMPAIGN_SCHEDULING_PERIOD";
                ID spID = (ID) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                SchedulingPeriod schedulingPeriod = getCampaignManager(context).getSchedulingPeriodByID(spID);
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

                boolean bImport = getFacadeCorbaFacadeManager().isConfiguredForImport(orgID, campaignID);
                Boolean bb = bImport;
                appletResponse.put("ORGFORIMPORT", bb);

            } else if ("GET_SP_ORGS".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_GET_SP_OGS";
                ID spID = (ID) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                ID campaignID = (ID) appletRequest.get("CAMPAIGN_ID");

                Collection orgs = getCampaignManager(context).getLinkedOrgsforSP(spID);
                Collection importOrgs = new ArrayList();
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
                collectionLearnings = getLearningAssignmentManager().getLearningAssignmentsForWorkResource(employeeIDs, startDate, endDate);
                appletResponse.put("LEARNING_ASSIGNMENTS", collectionLearnings);
            } else if ("GET_COACHINGASSIGNMENTS".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_COACHING_ASSIGNMENTS";
                Collection employeeIDs = (Collection) appletRequest.get("EMPLOYEE_IDS");
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");
                Collection collectionCoachings = null;                                    
                collectionCoachings = getCoachingBridgeInterface().getCoachingAssignmentsForWorkResource(employeeIDs, startDate, endDate);
                appletResponse.put("COACHING_ASSIGNMENTS", collectionCoachings);                            
            } else if ("CALENDAR_APPLET_GET_POOLER_IDS".equals(typeData)) {                
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_POOLERS";
                ID spID = (ID) appletRequest.get("CAMPAIGN_ID");
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");
                Collection ids = null;                
                ids = getCampaignManager(context).getSPPoolerAssignments(spID, startDate, endDate);
                appletResponse.put("POOLER_IDS", ids);
            } else if ("GET_FLOATINGIDS_FORLESSONS".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_LEARNING_ASSIGNMENTS";
                Collection employeeIDs = (Collection) appletRequest.get("EMPLOYEE_IDS");
                Collection lessonIDs = (Collection) appletRequest.get("LESSON_IDS");
                Map mapFloatingIDs = null;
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
                Collection templateIDs = (Collection)appletRequest.get("LESSON_TEMPLATE_IDS");
                Collection calEvents = null;
                calEvents = getScheduleAccessManager(context).getCalendarEventAssignmentsForCalendarEventTemplate(templateIDs);
                appletResponse.put("CALEVENTS_FORTRAINING", calEvents);
            } else if ("ACTION_CHANGE_LEARNING_ASSIGNMENT".equals(typeData)) {
                requestMsgToken = "FS_CAL_UPDATE_LEARNINGASSIGNMENT";
                LearningAssignmentInt learn = (LearningAssignmentInt)appletRequest.get("LEARNING_ASSIGNMENT");
                Collection templateIDs = (Collection)appletRequest.get("LEARNING_FLOATING_IDS");
                getLearningAssignmentManager().saveLearningAssignment(learn, templateIDs);
            } else if ("ACTION_CHANGE_COACHING_ASSIGNMENT".equals(typeData)) {
                requestMsgToken = "FS_CAL_UPDATE_COACHINGASSIGNMENT";
                ID coachingID = (ID)appletRequest.get("COACHING_ID");
                ID workResourceID = (ID)appletRequest.get("WORKRESOURCE_ID");
                ID lessonID = (ID)appletRequest.get("LESSON_ID");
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

                Filter filter = new Filter(62, -5, params);

                filter.setUserID(context.getUser().getID());
                filter.setStartTime(startDate);
                filter.setEndTime(endDate);
                filter.setTimePeriodType(-15);
                String empFilterName = getEmployeeFilterName(context);
                Collection employeeIDs = getEmployeeIDsByFilter(context, context.getUser(), empFilterName, filter);

                Boolean isShowPhantom = (Boolean) appletRequest.get("SHOW_PHANTOM");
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
                ID orgID = (ID) getWorkResourceManager(context).getEmployeeOrganizations(employeeIDDatePairs).iterator().next();
                Organization organization = orgID == null ? null : getWorkResourceManager(context).getOrganizationByID(orgID);
                appletResponse.put("ORG", organization);

            } else if ("GET_ORG_FILTER".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_ORGANIZATION_FILTER";
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");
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
                appletResponse.put("TIMEBANKS", workRuleManager.getAllTimeBanks());
            } else if ("GET_EMPLOYEE_SKILLS".equals(typeData)) {
                ID campaignID = (ID) appletRequest.get("CAMPAIGN_ID");
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");
                ID spID = (ID) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");                
                Campaign campaign = campaignID == null ? null : getCampaignManager(context).getCampaignByID(campaignID);
                List workResourceIDs = getSpEmployeeIDs(context, spID, campaign, startDate, endDate);
                
                SkillManager skillManager = getSkillManager(context);
                Map empIDSkills = skillManager.getSkillsForWorkResources(workResourceIDs, adjustStartDateToAddAMinute(startDate), endDate);
                Map<ID, Collection<SkillAssignment>> hmSkillAssignments = skillManager.getSkillAssignments(workResourceIDs, adjustStartDateToAddAMinute(startDate), endDate);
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
                        
                        if (empTempSkill.keySet().contains(empTemplateID)) {
                            empIDSkills.put(phantom.getID(), empTempSkill.get(empTemplateID));
                            hmSkillAssignments.put(phantom.getID(), hmTempSkillAssignments.get(empTemplateID));
                        } else {
                            Collection assignments = skillManager.getSkillAssignmentsForTemplate(empTemplateID, startDate, endDate);
                            List skillIDs = new ArrayList();
                            if (assignments != null) {
                                ID skillID = null;
                                for(Iterator iSkill=assignments.iterator();iSkill.hasNext();) {
                                    skillID = ((SkillAssignment)iSkill.next()).getSkillID();
                                    skillIDs.add(skillID);
                                }
                            } 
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
                appletResponse.put("CAMPAIGN_QUEUEID_COLLECTION", listQueueIDs);
                Collection queuesByIDs = getWorkloadManager(context).getQueuesByIDs(listQueueIDs);
                appletResponse.put("CAMPAIGN_QUEUE_COLLECTION", queuesByIDs);

            } else if ("GET_RECALC_DIRTYSTATUS".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_RECALC_DIRTY_STATUS";
                ID spID = (ID) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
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
                getServiceLevelRibbons(context, appletResponse, spID, startDate, endDate);
            } else if ("GET_FTE_CALCULATION_DATA".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_FTECALC_DATA";
                ID spID = (ID) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                Boolean hasProjectQueue = (Boolean) appletRequest.get("HAS_PROJECT_QUEUE");
                List<ID> workResIds = (List<ID>) appletRequest.get("EMPLOYEE_IDS");
                Double defaultWage = (Double) appletRequest.get("DEFAULT_WAGE");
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
                    Collection<ID> spQueueIDs = getSPQueueIDsCouldHaveBaseForecast(sp, spQueues);
                    Map map = getForecastManager(context).isBaseForecastSet(spQueueIDs);
                    Map.Entry entry = null;
                    for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
                        entry = (Map.Entry) i.next();
                        if (!((Boolean) entry.getValue()).booleanValue()) {
                            notSetQueueSIDs.add(entry.getKey());
                        }
                    }
                }
                appletResponse.put("BASEFORCAST_NOTSET_SPQUEUEIDS", notSetQueueSIDs);

            } else if ("FS_SHIFT_DURATION_PICKER_CACHE_SHIFT_DURATION".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_SHIFT_DATA";
                String cmd = (String) appletRequest.get("FS_SHIFT_DURATION_PICKER_CACHE_SHIFT_DURATION");
                String shiftDurationCache = processShiftDurationCommand(context, cmd);
                appletResponse.put("FS_SHIFT_DURATION_PICKER_CACHE_SHIFT_DURATION", shiftDurationCache);
            } else if ("FS_SHIFT_DURATION_PICKER_GET_SHIFT_DURATION".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_SHIFT_DATA";
                addShiftDurationCache(context, appletResponse);
            } else if ("FS_SHIFT_DURATION_PICKER_GET_SHIFTS".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_SHIFT_DATA";
                ID orgId = (ID) appletRequest.get("FS_SHIFT_DURATION_PICKER_SELECTED_ORG_ID");
                ID id = (ID) appletRequest.get("FS_SHIFT_DURATION_PICKER_SELECTED_PAY_POLICY_ID");
            } else if ("FS_SHIFT_DURATION_PICKER_GET_ORGS".equals(typeData)) {
                requestMsgToken = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_SHIFT_PICKER_DATA";
                Collection orgs = getWorkResourceManager(context).getOrganizations(null);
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
                Collection<ID> childAndSelfOrgIDs = getChildAndSelfOrganizationIDs(context, orgIds);
                appletResponse.put("CHILD_AND_SELF_ORGANIZATION_IDS_RETVAL", childAndSelfOrgIDs);
            } else if ("GET_EMPLOYEES_SUB_CAMPAIGNS".equals(typeData)) {
                ID parentCampaignID = (ID) appletRequest.get("CAMPAIGN_ID");
                Date startDate = (Date) appletRequest.get("START_DATE");
                Date endDate = (Date) appletRequest.get("END_DATE");
                Collection<ID> empIDs = (Collection) appletRequest.get("EMPLOYEE_IDS");
                Map<ID, ID> empSubCampaignID = new HashMap<ID, ID>(empIDs.size());
                if (parentCampaignID != null) {
                    Collection<ID> subCampaignIDs = getCampaignManager(context).getSubCampaignIDs(parentCampaignID);
                    Map<ID, List<CampaignWorkResource>> empCampaignWR = getCampaignManager(context).
                            getWorkResourceCampaignAssignments(empIDs, startDate, endDate);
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
            handleUnexpectedError(context, appletResponse, locale, e, requestMsgToken, null, null);
        } catch (Exception e) {
            handleExpectedError(context, appletResponse, locale, e, requestMsgToken, null, null);
        }
    }
}
