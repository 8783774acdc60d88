/*
 * Caches, for one custom shift request, what its validation needs, and works out what approving
 * the request would do to the schedule and to staffing. Lookups store results in the store
 * inherited from ValidationCache under string keys, many of them combined with the employee ID
 * through RequestUtil.makeCacheKey, so repeated validator calls reuse one fetch. The main path
 * finds the shift assignment the request would replace and builds its replacement, either by
 * moving the old events or by starting from the requested shift, then adds extensions and runs the
 * break Optimizer. Both assignments then feed trace cube recalculation and net staffing adjustment
 * over a date range stretched to campaign day boundaries. Call order matters: getMinDateRange only
 * uses a replacement that was already built, and several staffing results are cached on the first
 * call whatever arguments later calls pass.
 */
package com.obritix.ejb.rm.requests.custshift.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.empworkrule.ejb.EmpWorkRuleManager;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.util.ScheduleUtil;
import com.obritix.ejb.bbm.schedule.util.optimizeBreaks.Optimizer;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesManager;
import com.obritix.ejb.bbm.timeseries.model.NetStaffingCube;
import com.obritix.ejb.bbm.timeseries.model.PredictTraceCube;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.PersonData;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.ShiftPatternShiftAttributes;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.FilingRuleChecker;
import com.obritix.ejb.rm.requests.common.validation.FilingRuleCheckerHelper;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.util.RmUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * This class acts as a cache for CustShiftReq validation information.
 */
public class CustShiftValidationCache extends ValidationCache {
    /**
     * Key prefix passed with the employee ID, start and end to RequestUtil.makeCacheKey, so skill
     * lists for different periods are cached separately; the constants below are likewise keys or
     * key prefixes into the inherited store.
     */
    private static final String EMP_TO_SKILLS = "EMP2SKILLS:";

    private static final String EMPID_TO_ORGID_MAP_FOR_PERIOD = "EMPID_TO_ORGID_MAP_FOR_PERIOD";

    private static final String FILING_RULE_CHECKER = "FILING_RULE_CHECKER";

    private static final String CALEVENT_ASSIGNS_FOR_ITEM = "CALEVENT_ASSIGNS_FOR_ITEM";

    private static final String SHIFT_TO_DELETE = "SHIFT_TO_DELETE";

    private static final String SHIFT_TO_CREATE = "SHIFT_TO_CREATE";

    private static final String CAMPAIGN_FOR_REQ = "CAMPAIGN_FOR_REQ";

    private static final String SP_FOR_REQ = "SP_FOR_REQ";

    private static final String SHIFT_FOR_REQ = "SHIFT_FOR_REQ";

    private static final String ACTIVITY_FOR_REQ = "ACTIVITY_FOR_REQ";

    private static final String EXTBEFORE_FOR_REQ = "EXTBEFORE_FOR_REQ";

    private static final String EXTAFTER_FOR_REQ = "EXTAFTER_FOR_REQ";

    private static final String EXTBEFOREACT_FOR_REQ = "EXTBEFOREACT_FOR_REQ";

    private static final String EXTAFTERACT_FOR_REQ = "EXTAFTERACT_FOR_REQ";

    private static final String IS_PUBLISHED_SHIFT_IN_SYNC = "IS_PUBLISHED_SHIFT_IN_SYNC";

    private static final String EXTENDED_DATERANGE = "EXTENDED_DATERANGE";

    private static final String MINIMUM_DATERANGE = "MINIMUM_DATERANGE";

    private static final String PUB_EVENTS_DURING_PERIOD_FROMDB = "PUB_EVENTS_DURING_PERIOD_FROMDB";

    private static final String PUB_EVENTS_DURING_PERIOD_POSSIBLEP_AFTER_CS_APPROVAL = "PUB_EVENTS_DURING_PERIOD_POSSIBLEP_AFTER_CS_APPROVAL";

    private static final String POST_CS_APPROVAL_NETSTAFFING_CUBE = "POST_CS_APPROVAL_NETSTAFFING_CUBE";

    private static final String PRE_CS_APPROVAL_NETSTAFFING_CUBE = "PRE_CS_APPROVAL_NETSTAFFING_CUBE";

    private static final String IS_STAFFING_DATA_AVAILABLE = "IS_STAFFING_DATA_AVAILABLE";

    /**
     * Cache key for the Boolean computed by getManagerCustShiftWorkflowActive, and the only key
     * visible outside this class.
     */
    public static final String MANAGER_CUSTSHIFT_WORKFLOWACTIVE = "MANAGER_CUSTSHIFT_WORKFLOWACTIVE";

    private static final Category m_cat = Log.initCategory(CustShiftValidationCache.class.getName());

    /**
     * Methods that take no request argument read the employee, times and the SP, shift, activity
     * and extension IDs from this request; methods that take a csr parameter use that parameter
     * instead, but still share the one store.
     */
    private final CustShiftReq m_csr; // cache is associated with a particular
                                      // CustShiftReq

    public CustShiftValidationCache(CustShiftReq csr) {
        // The request also goes to ValidationCache, whose inherited get, put, containsKey and
        // remove back every cached value here.
        super(csr);
        m_csr = csr;
        m_cat.debug("Created CustShiftValidationCache: " + csr);
    }

    @Override
    public Map getEmpIDToOrgIDMap() throws Exception {
        // The map is built once per cache, and later calls return the same object.
        Map empIDToOrgIDMap = (Map) get(EMPID_TO_ORGID_MAP_FOR_PERIOD);
        if (empIDToOrgIDMap != null) {
            return empIDToOrgIDMap;
        }

        // Holds only the request's employee, mapped to the org that employee belongs to between
        // the request's start and end.
        empIDToOrgIDMap = new HashMap();

        ID empID = m_csr.getEmployeeID();

        // get the org ID where the employee works during the request's period
        ID orgID = ValidationUtil.getOrgIDForEmployeeDuringPeriod(empID,
                m_csr.getStartTime(), m_csr.getEndTime());
        if (!empIDToOrgIDMap.containsKey(empID)) {
            empIDToOrgIDMap.put(empID, orgID);
        }

        put(EMPID_TO_ORGID_MAP_FOR_PERIOD, empIDToOrgIDMap);

        if (m_cat.isDebugEnabled()) {
            m_cat.debug("getEmpIDToOrgIDMap: "
                    + com.obritix.ejb.rm.util.RmUtil
                            .dumpMap(empIDToOrgIDMap));
        }

        return empIDToOrgIDMap;
    }

    /**
     * Return a list of skills that the employee is proficient in during the
     * period specified.
     * 
     * @return A collection of skills that the employee is proficient in.
     */
    public Collection getSkillsForEmployeeDuringPeriod(ID empID, Date start,
            Date end) throws Exception {

        // The test below is on the cached value, not the key, so a null from ValidationUtil is
        // stored but fetched again on the next call.
        String key = RequestUtil.makeCacheKey(EMP_TO_SKILLS, empID, start, end);
        Collection cSkills = (Collection) get(key);

        if (cSkills == null) {
            cSkills = ValidationUtil.getSkillsForEmployeeDuringPeriod(empID,
                    start, end);
            put(key, cSkills);
        }

        if (m_cat.isDebugEnabled()) {
            m_cat.debug("getSkillsForEmployeeDuringPeriod(" + empID + ',' + start
                    + ',' + end + "): "
                    + com.obritix.ejb.rm.util.RmUtil.dumpCollection(cSkills));
        }

        return cSkills;
    }

    /**
     * @return list of strings: the union of the validator names from the
     *         orgs the employee belongs to during the request's period.
     */
    @Override
    public Collection<String> getValidators() throws Exception {
        // Org IDs come from the inherited getOrgIDs; each org's validators for this request type
        // are merged, and the HashSet drops names that several orgs share.
        Collection orgIDs = getOrgIDs();

        Set uniqueValidators = new HashSet(11);

        Iterator itr = orgIDs.iterator();
        while (itr.hasNext()) {
            ID orgID = (ID) itr.next();

            Collection orgValidators = super.getValidators(orgID, m_csr
                    .getRequestType());
            uniqueValidators.addAll(orgValidators);
        }

        if (m_cat.isDebugEnabled()) {
            m_cat.debug("getValidators: "
                    + com.obritix.ejb.rm.util.RmUtil
                            .dumpCollection(uniqueValidators));
        }

        return uniqueValidators;
    }

    /**
     * The cache is valid for a particular request so, pass in the request so we
     * can get the right configuration. The employee belongs to only 1 org, so
     * get that from the request and find the filing rule checker for that org.
     * The checker is cached per employee.
     */
    @Override
    public FilingRuleChecker getFilingRuleChecker(Object obj) throws Exception {
        // Uses only the request passed in, not m_csr. The key holds just the employee ID, so the
        // first checker built for an employee is returned for that employee's later requests in
        // this cache even if their type or times differ.
        CustShiftReq csr = (CustShiftReq) obj;

        String key = RequestUtil.makeCacheKey(FILING_RULE_CHECKER, csr
                .getEmployeeID());

        FilingRuleChecker result = (FilingRuleChecker) get(key);
        if (result != null) {
            m_cat.debug("getFilingRuleChecker(" + csr + "): " + result);
            return result;
        }

        // The org comes from the passed request's own cache, and the item range runs from the
        // request's start to its end.
        Organization org = csr.getCache().getOrg();
        TimeRange itemRange = new TimeRange(csr.getStartTime(), csr.getEndTime());

        result = FilingRuleCheckerHelper.getChecker(org, csr.getRequestType(),
                csr.getSubType(), itemRange);
        put(key, result);

        m_cat.debug("getFilingRuleChecker(" + csr + "): " + result);
        return result;
    }

    public Collection getCalEventAssignsForCustShift(CustShiftReq csr,
            int eventType, boolean published, ScheduleAccessManager sam)
            throws Exception {

        // The key adds the event type and published flag, so each combination is fetched once; the
        // request's times are not part of it. containsKey is tested rather than the value, so a
        // null result is cached too.
        String key = RequestUtil.makeCacheKey(CALEVENT_ASSIGNS_FOR_ITEM, csr
                .getEmployeeID(), new Integer(eventType), new Boolean(published));
        Collection events = null;
        if (!containsKey(key)) {
            events = RequestUtil.getEventsDuringPeriod(csr.getEmployeeID(),
                    eventType, published, csr.getStartTime(), csr.getEndTime(),
                    sam);
            put(key, events);
        } else {
            events = (Collection) get(key);
            RmUtil.dumpExitMethod("getCalEventAssignsForItem", events);
        }
        return events;
    }

    public ShiftAssignment getNewShiftAssignToBeCreated(CustShiftReq csr,
            ScheduleAccessManager sam) throws Exception {
        // Builds the new assignment on a cache miss; see the three-argument form.
        return getNewShiftAssignToBeCreated(csr, sam, true);
    }

    public ShiftAssignment getNewShiftAssignToBeCreated(CustShiftReq csr,
            ScheduleAccessManager sam, boolean isGetIfNotInCache)
            throws Exception {
        // One new assignment is kept per employee. With isGetIfNotInCache false nothing is built,
        // so callers such as getMinDateRange only see an assignment that an earlier call created.
        String key = RequestUtil.makeCacheKey(SHIFT_TO_CREATE, csr
                .getEmployeeID());

        if (!containsKey(key) && isGetIfNotInCache) {
            put(key, getNewShiftAssign(csr, sam));
        }

        return (ShiftAssignment) get(key);
    }

    public ShiftAssignment getNewShiftAssign(CustShiftReq csr,
            ScheduleAccessManager sam) throws Exception {

        // Stays true for new shift requests. For change requests it turns false when the requested
        // shift ID is absent or equals the old one, which makes convertToShiftAssignment copy and
        // move the old events instead of starting from the shift definition.
        boolean isShiftDefinitionChanged = true;

        // For Edit Shift Scenario - see if there is any published shift that
        // was changed and get the old shift assignment
        ShiftAssignment oldShift = getExistingShiftAssignToBeDeleted(csr, sam);

        // The setters below act on the clone returned here, not on the passed request.
        csr = (CustShiftReq) csr.clone();

        // For the two shift change subtypes, each field the request leaves null is taken from the
        // old assignment, so a change request only has to carry what differs. Example: a request
        // that only moves the start keeps the old shift, activity, end time and scheduling period,
        // the last of which is filled from the old assignment's campaign ID.
        if (csr.getRequestSubType().equals(
                CustShiftReq.REQUEST_SUB_TYPE_REG_SHIFT_CHANGE)
                || csr.getRequestSubType().equals(
                        CustShiftReq.REQUEST_SUB_TYPE_OT_SHIFT_CHANGE)) {

            if (csr.getShiftID() == null
                    || (csr.getShiftID() != null && csr.getShiftID().equals(
                            oldShift.getShiftID()))) {
                isShiftDefinitionChanged = false;
            }

            if (csr.getSPID() == null) {
                csr.setSPID(oldShift.getCampaignID());
            }
            if (csr.getShiftID() == null) {
                csr.setShiftID(oldShift.getShiftID());
            }
            if (csr.getActivityID() == null) {
                csr.setActivityID(oldShift.getActivityID());
            }
            if (csr.getEmployeeID() == null) {
                // A missing employee ID is filled from the first work resource on the old
                // assignment.
                csr
                        .setEmployeeID((ID) oldShift.getWorkResourceIDs()
                                .iterator().next());
            }

            if (csr.getShiftStartTime() == null) {
                csr.setShiftStartTime(oldShift.getStartTime());
            }

            if (csr.getShiftEndTime() == null) {
                csr.setShiftEndTime(oldShift.getEndTime());
            }

            // An old extension is carried over only when the request names neither an extension ID
            // nor an extension activity on that side and the old assignment has an OT extension ID
            // there; the copy is marked as OT.
            if (csr.getExtBeforeID() == null
                    && csr.getExtBeforeActivityID() == null) {
                if (oldShift.getOTExtensionBeforeID() != null) {
                    csr.setExtBeforeActivityID(oldShift
                            .getOTExtensionBeforeActivityID());
                    csr.setExtBeforeDuration(oldShift.getExtensionBefore());
                    csr.setExtBeforeGap(ScheduleUtil.getOTGapMinutes(oldShift,
                            1));
                    csr.setExtBeforeID(oldShift.getOTExtensionBeforeID());
                    csr.setExtBeforeIsOT(true);
                }
            }
            if (csr.getExtAfterID() == null
                    && csr.getExtAfterActivityID() == null) {
                if (oldShift.getOTExtensionAfterID() != null) {
                    csr.setExtAfterActivityID(oldShift
                            .getOTExtensionAfterActivityID());
                    csr.setExtAfterDuration(oldShift.getExtensionAfter());
                    csr.setExtAfterGap(ScheduleUtil
                            .getOTGapMinutes(oldShift, 2));
                    csr.setExtAfterID(oldShift.getOTExtensionAfterID());
                    csr.setExtAfterIsOT(true);
                }
            }

            // Dropping the cached old assignment makes the next getExistingShiftAssignToBeDeleted
            // call look it up again, under the possibly filled-in employee ID.
            String key = RequestUtil.makeCacheKey(SHIFT_TO_DELETE, csr
                    .getEmployeeID());
            remove(key);
        }

        WorkRuleManager wr = WfmManagerFactory.getWorkRuleManager();
        ShiftAssignment shiftAssn = convertToShiftAssignment(wr, csr, oldShift,
                isShiftDefinitionChanged);
        // The built assignment is marked locked before it is returned or cached.
        shiftAssn.setLocked(true);
        return shiftAssn;
    }

    public ShiftAssignment getExistingShiftAssignToBeDeleted(CustShiftReq csr,
            ScheduleAccessManager sam) throws Exception {
        String key = RequestUtil.makeCacheKey(SHIFT_TO_DELETE, csr
                .getEmployeeID());

        ShiftAssignment oldShift = null;
        Collection list = null;
        // The entry is stored before the lookup as an empty or one-element list, so a request
        // without an assignment ID, or a lookup that fails, is remembered as having no old shift
        // and is not retried.
        if (!containsKey(key)) {
            list = new ArrayList();
            put(key, list);

            if (csr.getShiftAssignmentID() != null) {
                // A null manager is replaced by the inherited getScheduleAccessManager.
                if (sam == null) {
                    sam = getScheduleAccessManager();
                }
                try {
                    oldShift = sam.getShiftAssignmentByID(csr
                            .getShiftAssignmentID());
                } catch (Exception e) {
                    // A failed lookup is logged at info level and swallowed, and the method then
                    // returns null.
                    m_cat
                            .info("Rxisting Shift assignment is not found;ID="
                                    + csr.getShiftAssignmentID() + " :\t CSR="
                                    + csr);
                }
            }
            if (oldShift != null) {
                list.add(oldShift);
            }
        } else {
            list = (Collection) get(key);
            oldShift = (!list.isEmpty() == true) ? (ShiftAssignment) list
                    .iterator().next() : null;
        }
        return oldShift;
    }

    @Override
    public ID getEmployeeID() {
        return m_csr.getEmployeeID();
    }

    @Override
    public TimeRange getDateRange() throws Exception {
        // Built from m_csr's own times; the two-argument getDateRange below returns the widened
        // range instead.
        return new TimeRange(m_csr.getStartTime(), m_csr.getEndTime());
    }

    public static CampaignManager getCampaignManager() throws BbmException {
        return WfmManagerFactory.getCampaignManager(false);
    }

    public static WorkRuleManager getWorkRuleManager() throws BbmException {
        return WfmManagerFactory.getWorkRuleManager(false);
    }

    public static ActivityManager getActivityManager() throws BbmException {
        return WfmManagerFactory.getActivityManager(false);
    }

    /**
     * getter for the Campaign object which contains the Scheduling Period that
     * this custom shift request falls under.
     * 
     * @return a campaign object
     */
    public Campaign getCampaign() throws Exception {
        // Reached through the request's scheduling period: its SP ID, then that period's campaign
        // ID, then the campaign. Only a found campaign is cached, so a null result repeats the
        // lookups on each call. getDateRange and getMinDateRange need a non-null campaign for its
        // time zone.
        Campaign camp = (Campaign) get(CAMPAIGN_FOR_REQ);
        if (camp == null) {
            // get the campaign thru the scheduling period
            ID spID = m_csr.getSPID();
            if (spID != null) {
                CampaignManager cm = getCampaignManager();
                SchedulingPeriod sp = cm.getSchedulingPeriodByID(spID);
                if (sp != null) {
                    ID campID = sp.getCampaignID();
                    if (campID != null) {
                        camp = cm.getCampaignByID(campID);
                        if (camp != null) {
                            put(CAMPAIGN_FOR_REQ, camp);
                        }
                    }
                }
            }
        }
        return camp;
    }

    public SchedulingPeriod getSchedulingPeriod() throws Exception {
        // A request with no SP ID gives null, and only a found period is cached.
        SchedulingPeriod sp = (SchedulingPeriod) get(SP_FOR_REQ);
        if (sp == null) {
            // get the scheduling period of the current custom shift request
            ID spID = m_csr.getSPID();
            if (spID != null) {
                CampaignManager cm = getCampaignManager();
                sp = cm.getSchedulingPeriodByID(spID);
                if (sp != null) {
                    put(SP_FOR_REQ, sp);
                }
            }
        }
        return sp;
    }

    public Shift getShift() throws Exception {
        // Only a found shift is cached; with no shift ID on the request the result is null.
        Shift shift = (Shift) get(SHIFT_FOR_REQ);
        if (shift == null) {
            // get the shift for the current custom shift request
            ID id = m_csr.getShiftID();
            if (id != null) {
                WorkRuleManager wrm = getWorkRuleManager();
                shift = wrm.getShift(id);
                if (shift != null) {
                    put(SHIFT_FOR_REQ, shift);
                }
            }
        }
        return shift;
    }

    public Activity getActivity() throws Exception {
        Activity activity = (Activity) get(ACTIVITY_FOR_REQ);
        // Nothing is looked up unless hasShift holds for m_csr, so a request with zero shift
        // minutes or no activity ID gets null.
        if (activity == null && hasShift(m_csr)) {
            // get the activity of the shift for the current custom shift
            // request
            ID id = m_csr.getActivityID();
            if (id != null) {
                ActivityManager am = getActivityManager();
                activity = am.findActivityById(id);
                if (activity != null) {
                    put(ACTIVITY_FOR_REQ, activity);
                }
            }
        }
        return activity;
    }

    public ShiftOTExtension getExtensionBefore() throws Exception {
        ShiftOTExtension ext = (ShiftOTExtension) get(EXTBEFORE_FOR_REQ);
        if (ext == null) {
            // get the extension/ot before the shift for the current custom
            // shift request
            ID id = m_csr.getExtBeforeID();
            if (id != null) {
                WorkRuleManager wrm = getWorkRuleManager();
                // The one ID is sent as a single-element list; each returned extension is put
                // under the same key, so the last one iterated is kept and returned.
                Collection exts = wrm.getShiftOTExtensionsByIDs(Collections
                        .singletonList(id));
                if (exts != null && !exts.isEmpty()) {
              for (final Object ext1 : exts) {
                ext = (ShiftOTExtension) ext1;
                put(EXTBEFORE_FOR_REQ, ext);
              }
                }
            }
        }
        return ext;
    }

    public ShiftOTExtension getExtensionAfter() throws Exception {
        ShiftOTExtension ext = (ShiftOTExtension) get(EXTAFTER_FOR_REQ);
        if (ext == null) {
            // get the extension/ot after the shift for the current custom shift
            // request
            ID id = m_csr.getExtAfterID();
            if (id != null) {
                WorkRuleManager wrm = getWorkRuleManager();
                // Works as getExtensionBefore does, but for the extension after the shift.
                Collection exts = wrm.getShiftOTExtensionsByIDs(Collections
                        .singletonList(id));
                if (exts != null && !exts.isEmpty()) {
              for (final Object ext1 : exts) {
                ext = (ShiftOTExtension) ext1;
                put(EXTAFTER_FOR_REQ, ext);
              }
                }
            }
        }
        return ext;
    }

    public Activity getExtensionBeforeActivity() throws Exception {
        Activity activity = (Activity) get(EXTBEFOREACT_FOR_REQ);
        // Looked up only when hasExtBefore holds for m_csr; otherwise null is returned.
        if (activity == null && hasExtBefore(m_csr)) {
            // get the activity of the ext/ot before the shift for the current
            // custom shift request
            ID id = m_csr.getExtBeforeActivityID();
            if (id != null) {
                ActivityManager am = getActivityManager();
                activity = am.findActivityById(id);
                if (activity != null) {
                    put(EXTBEFOREACT_FOR_REQ, activity);
                }
            }
        }
        return activity;
    }

    public Activity getExtensionAfterActivity() throws Exception {
        Activity activity = (Activity) get(EXTAFTERACT_FOR_REQ);
        // Looked up only when hasExtAfter holds for m_csr.
        if (activity == null && hasExtAfter(m_csr)) {
            // get the activity of the ext/ot after the shift for the current
            // custom shift request
            ID id = m_csr.getExtAfterActivityID();
            if (id != null) {
                ActivityManager am = getActivityManager();
                activity = am.findActivityById(id);
                if (activity != null) {
                    put(EXTAFTERACT_FOR_REQ, activity);
                }
            }
        }
        return activity;
    }

    /**
     * Check if the custom shift request has an ext/ot before the shift.
     * 
     * @return true: if a ext/ot before the shift exists, false otherwise.
     */
    public static boolean hasExtBefore(CustShiftReq csr) {
        // Needs both a nonzero duration and an activity ID; an extension ID alone does not count.
        if (csr.getExtBeforeDuration() != 0
                && csr.getExtBeforeActivityID() != null) {
            return true;
        }
        return false;
    }

    /**
     * Check if the custom shift request has an ext/ot after the shift.
     * 
     * @return true: if a ext/ot after the shift exists, false otherwise.
     */
    public static boolean hasExtAfter(CustShiftReq csr) {
        if (csr.getExtAfterDuration() != 0
                && csr.getExtAfterActivityID() != null) {
            return true;
        }
        return false;
    }

    /**
     * Check if the custom shift request has a shift.
     * 
     * @return true: if a shift exists, false otherwise.
     */
    public static boolean hasShift(CustShiftReq csr) {
        // Same test on the main part: nonzero shift minutes and an activity ID.
        if (csr.getShiftDurationinMinutes() != 0
                && csr.getActivityID() != null) {
            // had a shift
            return true;
        }
        return false;
    }

    private ID getOrgID() throws Exception {
        // Takes the first ID from getOrgIDs, so when there are several orgs the collection's
        // iteration order decides which one is used.
        return (ID) getOrgIDs().iterator().next();
    }

    public boolean getManagerCustShiftWorkflowActive() throws Exception {

        String methodName = "getManagerCustShiftWorkflowActive: ";

        // Once cached, the Boolean is returned without reading the org setting again.
        Boolean workflowActive = (Boolean) get(MANAGER_CUSTSHIFT_WORKFLOWACTIVE);
        if (workflowActive != null) {
            m_cat.debug(methodName + workflowActive);
            return workflowActive.booleanValue();
        }

        OrganizationSetting orgSetting = RequestUtil.getOrgSetting(
                getOrgID(), null);

        boolean allowNewShifts = orgSetting.getEnableCustomShiftRequests();
        boolean allowShiftChanges = orgSetting.getAllowShiftChangeRequests();

        // Active when the org allows either new custom shifts or shift change requests; false only
        // when both are off.
        boolean z = (allowNewShifts || allowShiftChanges);
        workflowActive = new Boolean(z);

        m_cat.debug(methodName + workflowActive);
        put(MANAGER_CUSTSHIFT_WORKFLOWACTIVE, workflowActive);
        return workflowActive.booleanValue();
    }

    /**
     * Builds the shift assignment described by the custom shift request,
     * including its extensions, and runs the break optimizer on it.
     */
    public ShiftAssignment convertToShiftAssignment(WorkRuleManager wr,
            CustShiftReq csr, ShiftAssignment oldShiftAssign,
            boolean isShiftDefinitionChanged) throws Exception {
        // Fields come from the passed request, but the work resource is m_csr's employee, taken
        // through getEmployeeID.
        ShiftAssignment newShiftAssign = new ShiftAssignment();

        newShiftAssign.setCampaignID(csr.getSPID());
        newShiftAssign.setShiftID(csr.getShiftID());
        newShiftAssign.setActivityID(csr.getActivityID());
        newShiftAssign.setStartTime(csr.getShiftStartTime());
        newShiftAssign.setDuration(csr.getShiftDurationinMinutes());
        newShiftAssign.addWorkResourceID(getEmployeeID());

        Shift shift = null;
        ShiftOTExtension otBefore = null;
        ShiftOTExtension otAfter = null;
        Shift mainShift = null;

        boolean oldShiftHasExtBefore = false;
        boolean oldShiftHasExtAfter = false;

        if (oldShiftAssign != null) {
            // An old side counts as extended only with an activity ID and more than zero minutes.
            // These flags decide whether the old extension is reused below and how far the copied
            // events move.
            oldShiftHasExtBefore = (oldShiftAssign
                    .getOTExtensionBeforeActivityID() != null && oldShiftAssign
                    .getExtensionBefore() > 0) ? true : false;
            oldShiftHasExtAfter = (oldShiftAssign
                    .getOTExtensionAfterActivityID() != null && oldShiftAssign
                    .getExtensionAfter() > 0) ? true : false;
        }
        // if shift definition has changed then we need to start the logic from
        // requested shift definition
        // instead of creating a new shift based on old shift's events.
        if (isShiftDefinitionChanged) {

            // With a changed definition no events are copied; the requested shift is loaded here
            // and later drives the optimizer. A null shift ID leaves shift null.
            if (csr.getShiftID() != null) {
                shift = wr.getShift(csr.getShiftID());

            }
        } else {

            // Copy the Events for the old shift assignment with new times
            ShiftEventAssignment shiftEventAssignment;

            // ITERATOR
            Iterator iEvents = oldShiftAssign.getChildren().iterator();

            // GET THE MINUTES DIFFERENCE BETWEEN OLD SHIFT ASSIGNMENT AND NEW
            // SHIFT ASSIGNMENT.
            long oldShiftStartTime = oldShiftAssign.getStartTime().getTime()
                    + (oldShiftHasExtBefore ? (oldShiftAssign
                            .getExtensionBefore() * 60 * 1000) : 0);
            // The old main part starts after its before extension, and the offset is that start
            // minus the requested start, in minutes. Example: an old start of 08:00 with a 30
            // minute extension gives 08:30; a requested start of 09:00 gives -30, and subtracting
            // it below moves every copied event 30 minutes later.
            int startTimeOffsetMins = (int) ((oldShiftStartTime - csr
                    .getShiftStartTime().getTime()) / (1000 * 60));
            shiftEventAssignment = null;
            // GET A SEEDED CALENDAR
            Calendar cal = Calendar.getInstance();

            // GET EVENT DATA SO THE CAFETERIA BREAK CAN BE IDENTIFIED
            Map shiftEventsMap = getShiftEvents(wr, oldShiftAssign);

            // LOOP THROUGH THE CHILD EVENTS IN THE OLD SHIFT AND COPY THEM
            // TO THE NEW SHIFT ASSIGNMENT
            while (iEvents.hasNext()) {
                // Each event is cloned before its start is changed.
                shiftEventAssignment = (ShiftEventAssignment) ((ShiftEventAssignment) iEvents.next()).clone();

                // SKIP THE CAFETERIA BREAKS SINCE THE START TIMES OF OVERLAPPED
                // SHIFT EVENTS CANT BE CHANGED
                ShiftEvent shiftEvent = (ShiftEvent) shiftEventsMap
                        .get(shiftEventAssignment.getShiftEventID());
                // Cafeteria events keep their old start; events whose shift event is not in the
                // map are moved like the rest.
                if (shiftEvent == null || !shiftEvent.isCafeteria()) {
                    cal.setTime(shiftEventAssignment.getStartTime());
                    cal.add(Calendar.MINUTE, -startTimeOffsetMins);

                    shiftEventAssignment.setStartTime(cal.getTime());
                }
                // ADD THE SHIFT EVENT ASSIGNMENT TO THE NEW SHIFT ASSIGNMENT.
                newShiftAssign.addShiftEventAssignment(shiftEventAssignment);

            }
        }

        // mainShift is the requested shift in either branch; it is fetched here only when the
        // definition was unchanged.
        if (shift != null) {
            mainShift = shift;
        } else {
            if (csr.getShiftID() != null) {
                mainShift = wr.getShift(csr.getShiftID());
            }
        }

        // OT extensions are handled first. When the definition is unchanged and the old assignment
        // had an extension on this side, its minutes, activity and ID are reused; otherwise one is
        // built from the request by getOTE and added through ScheduleUtil.addOTE.
        if (csr.getExtBeforeID() != null || csr.getExtBeforeActivityID() != null) {
            if (csr.getExtBeforeIsOT()) {

                if (oldShiftAssign != null && !isShiftDefinitionChanged
                        && oldShiftHasExtBefore) {

                    newShiftAssign.setExtensionBefore(oldShiftAssign
                            .getExtensionBefore());
                    newShiftAssign
                            .setOTExtensionBeforeActivityID(oldShiftAssign
                                    .getOTExtensionBeforeActivityID());
                    newShiftAssign.setOTExtensionBeforeID(oldShiftAssign
                            .getOTExtensionBeforeID());
                    // The old before extension is reused as is, so the start moves back by its
                    // minutes from the requested start and they are added back to the duration.
                    newShiftAssign.setStartTime(new Date(newShiftAssign.getStartTime().getTime()
                            - oldShiftAssign.getExtensionBefore() * 60 * 1000L));
                    newShiftAssign.setDuration(newShiftAssign.getDuration()
                            + oldShiftAssign.getExtensionBefore());

                } else {

                    otBefore = getOTE(wr, csr, true);
                    ScheduleUtil.addOTE(newShiftAssign, otBefore, true, true,
                            false, false);
                }
            }
        }

        if (csr.getExtAfterID() != null || csr.getExtAfterActivityID() != null) {
            if (csr.getExtAfterIsOT()) {

                if (oldShiftAssign != null && !isShiftDefinitionChanged
                        && oldShiftHasExtAfter) {
                    newShiftAssign.setExtensionAfter(oldShiftAssign
                            .getExtensionAfter());
                    newShiftAssign.setOTExtensionAfterActivityID(oldShiftAssign
                            .getOTExtensionAfterActivityID());
                    newShiftAssign.setOTExtensionAfterID(oldShiftAssign
                            .getOTExtensionAfterID());

                    // The after extension only lengthens the duration; the start stays where it
                    // is.
                    newShiftAssign.setDuration(newShiftAssign.getDuration()
                            + oldShiftAssign.getExtensionAfter());

                } else {

                    otAfter = getOTE(wr, csr, false);
                    ScheduleUtil.addOTE(newShiftAssign, otAfter, false, true,
                            false, false);
                }
            }
        }

        // Non-OT extensions go through the same addOTE call as OT ones and are flagged, so
        // convertOTExtToNonOTExt can convert them as the last step, after optimizing and after any
        // OT conversion.
        boolean isConvertOTBefore = false;
        if (csr.getExtBeforeID() != null || csr.getExtBeforeActivityID() != null) {
            if (!csr.getExtBeforeIsOT()) {
                otBefore = getOTE(wr, csr, true);
                ScheduleUtil.addOTE(newShiftAssign, otBefore, true, true,
                        false, false);
                isConvertOTBefore = true;
            }
        }

        boolean isConvertOTAfter = false;
        if (csr.getExtAfterID() != null || csr.getExtAfterActivityID() != null) {
            if (!csr.getExtAfterIsOT()) {
                otAfter = getOTE(wr, csr, false);
                ScheduleUtil.addOTE(newShiftAssign, otAfter, false, true,
                        false, false);
                isConvertOTAfter = true;
            }
        }

        // IF THERE IS A MAIN SHIFT THEN CALL THE OPTIMIZER TO
        // FIND/SET THE ACTIVITIES ON THE SHIFT
        if (mainShift != null) {
            // Runs only when a main shift was found. otBefore and otAfter are null here when an
            // old extension was reused or when none was asked for.
            optimizeShiftEvents(wr, csr, newShiftAssign, shift, otBefore,
                    otAfter, mainShift);
        }

        // A request flagged as OT turns the whole assignment into an OT shift, and the returned
        // object replaces newShiftAssign.
        if (csr.isOT()) {
            newShiftAssign = ScheduleUtil.convertToOTShift(newShiftAssign);
        }

        // When no overlay precedence is set, the assignment gets 1, and each event from
        // getChildObjects(0) gets 5 if its activity is used in shifts and 10 otherwise; every
        // event costs one activity lookup.
        if (newShiftAssign.getOverlayPrecedence() == 0)
        {
            newShiftAssign.setOverlayPrecedence(1);
            Collection events = newShiftAssign.getChildObjects(0);
            if (events != null) {
                ShiftEventAssignment event = null;
                Activity activity = null;
                Iterator i = events.iterator();
                while (i.hasNext()) {
                    event = (ShiftEventAssignment) i.next();
                    activity = getActivityManager().findActivityById(
                            event.getActivityID());
                    if (activity.isUsedInShift()) {
                        event.setOverlayPrecedence(5);
                    } else {
                        event.setOverlayPrecedence(10);
                    }
                }
            }
        }

        // Runs last, so the extensions that were added as OT above become non-OT on the final
        // assignment.
        if (isConvertOTBefore || isConvertOTAfter) {
            newShiftAssign = ScheduleUtil.convertOTExtToNonOTExt(newShiftAssign,
                    otBefore, otAfter, isConvertOTBefore, isConvertOTAfter);
        }
        return newShiftAssign;
    }

    private Map getShiftEvents(WorkRuleManager wr, ShiftAssignment shiftAssign)
        throws Exception {

        // Maps each shift event SID to its definition for the assignment's children, fetched in
        // one call; convertToShiftAssignment uses it to find cafeteria events.
        Map seMap = new HashMap();
        Collection<ID> seIDs = new ArrayList<ID>();

        for (ShiftEventAssignment iEvent : shiftAssign.getChildren() ) {
            seIDs.add( iEvent.getShiftEventID() );
        }

        Collection<ShiftEvent> shiftEvents = wr.getShiftEventsBySIDs(seIDs);
        for (ShiftEvent event : shiftEvents) {
            seMap.put(event.getSID(), event);
        }

        return seMap;
    }

    private PersonData getPersonData(ID empID, Employee employee) {
        // The employee ID fills both the ID and the DB ID; proficiency and the org ID, as a
        // string, come from the employee record.
        PersonData person = new PersonData();
        person.setID(empID);
        person.setEmployeeDBID(empID);
        person.setProficiency(employee.getProficiency());
        person.setOrganization(employee.getOrganizationID().toString());
        return person;
    }

    /**
     * Collects the data the break optimizer needs and runs it on the new
     * shift assignment.
     * 
     * @param csr
     *            The custom shift request
     * @param shift
     *            The shift that this custom shift has, if not then this is an
     *            OT only case and shift will be null
     * @param otBefore
     *            The before OT
     * @param otAfter
     *            The after OT
     * @param shiftAssn
     *            The new shift assignment
     */
    private void optimizeShiftEvents(WorkRuleManager wr, CustShiftReq csr,
            ShiftAssignment shiftAssn, Shift shift, ShiftOTExtension otBefore,
            ShiftOTExtension otAfter, Shift mainShift) throws Exception {
        // Returns without optimizing when either the assignment or the request is missing.
        if (shiftAssn == null || csr == null) {
            return;
        }

        // GET ALL UNIQUE SHIFT EVENTS NEEDED FOR SHIFT OPTIMIZATION
        HashMap<ID, ShiftEvent> hmShiftEvents = new HashMap<ID, ShiftEvent>();

        // GET ALL UNIQUE ACTIVITIES NEEDED FOR SHIFT OPTIMIZATION
        HashMap<ID, Activity> hmActivities = new HashMap<ID, Activity>();

        // BUILD THE PERSON DATA CLASS FOR THE OPTIMIZER
        ID empID = getEmployeeID();
        WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
        // The employee is read as of the new assignment's start.
        Employee employee = wrm.getEmployeeByID(empID, shiftAssn.getStartTime(),
                2L);
        PersonData person = getPersonData(empID, employee);

        // Put Skills into a map
        HashMap<ID, SkillAssignment> hmSkillAssignments = new HashMap<ID, SkillAssignment>();
        // Skills come through this cache, keyed by the assignment's own start and end; for each
        // skill ID the last assignment listed is kept.
        Collection skillAssignments = this.getSkillsForEmployeeDuringPeriod(
                empID, shiftAssn.getStartTime(), shiftAssn.getEndTime());
        if (skillAssignments != null) {
            Iterator skillIt = skillAssignments.iterator();
            while (skillIt.hasNext()) {
                SkillAssignment skillAssignment = (SkillAssignment) skillIt
                        .next();
                hmSkillAssignments.put(skillAssignment.getSkillID(),
                        skillAssignment);
            }
        }

        // Put other shift assigns of the scheduling period into a map, and
        // their shift events/activities as well
        HashMap<ID, ShiftAssignment> hmWeekSchedule = new HashMap<ID, ShiftAssignment>();
        // The employee's other assignments in the scheduling period, with their events and
        // activities, form the week schedule; each type 128 result is cast to ShiftAssignment, and
        // without a period the map stays empty.
        SchedulingPeriod sp = getSchedulingPeriod();
        if (sp != null) {
            Collection weekShiftAssignments = getEventsDuringPeriod(empID, sp
                    .getStartTime(), sp.getEndTime(), 128,
                    false);

            Iterator saIt = weekShiftAssignments.iterator();
            while (saIt.hasNext()) {
                ShiftAssignment curShiftAssn = (ShiftAssignment) saIt.next();
                hmWeekSchedule.put(curShiftAssn.getID(), curShiftAssn);
                putShiftEventsAndActivities(curShiftAssn, hmShiftEvents,
                        hmActivities, wr);
            }

        }

        // If the shift assignment does NOT have a shift pattern id on it
        // (e.g. an OT only shift created via a custom shift request), then get
        // the employee's shift patterns for the request's period.
        ID shiftPatternID = shiftAssn.getWorkPatternID();
        HashMap<ID, ShiftPatternShiftAttributes> hmShiftPatternShiftAttributes = null;
        HashMap hmShiftPatterns = null;
        ShiftPattern shiftPattern = null;

        // Shift patterns are only loaded when the assignment has no work pattern ID; each
        // pattern's shifts then contribute their attributes, keyed by shift ID, and their events.
        if (shiftPatternID == null) {
            EmpWorkRuleManager empWorkRuleManager = WfmManagerFactory
                    .getEmpWorkRuleManager();
            hmShiftPatterns = ValidationUtil.getEmpWorkPatterns(
                    empWorkRuleManager, wr, empID, csr.getStartTime(), csr
                            .getEndTime());
        }

        if (hmShiftPatterns != null) {
            hmShiftPatternShiftAttributes = new HashMap<ID, ShiftPatternShiftAttributes>();

            Iterator it = hmShiftPatterns.keySet().iterator();
            while (it.hasNext()) {
                ID curShiftPatternID = (ID) it.next();
                ShiftPattern curShiftPattern = (ShiftPattern) hmShiftPatterns
                        .get(curShiftPatternID);

                HashMap<Shift, ShiftPatternShiftAttributes> curShiftPatternShiftAttributes = curShiftPattern
                        .getShiftPatternShiftAttributes();

                Iterator ShiftPatternShiftAttributesIt = curShiftPatternShiftAttributes
                        .keySet().iterator();
                while (ShiftPatternShiftAttributesIt.hasNext()) {
                    Shift curShift = (Shift) ShiftPatternShiftAttributesIt
                            .next();
                    ShiftPatternShiftAttributes curShiftPatternShiftAttribute = curShiftPatternShiftAttributes
                            .get(curShift);
                    hmShiftPatternShiftAttributes.put(curShift.getID(),
                            curShiftPatternShiftAttribute);

                    putShiftEventsAndActivities(curShift.getShiftEvents(),
                            hmShiftEvents, hmActivities);
                }
            }
        }

        // Get all activities and shift events for this custom shift.
        if (shift != null) {
            // The events and activities of the shift and of both extensions are added, together
            // with each one's own activity, so the media and queue lookups below cover them.
            putShiftEventsAndActivities(shift.getShiftEvents(), hmShiftEvents,
                    hmActivities);
            addActivityToMap(shift.getActivityID(), hmActivities);
        }

        if (otBefore != null) {
            putShiftEventsAndActivities(otBefore.getShiftEvents(),
                    hmShiftEvents, hmActivities);
            addActivityToMap(otBefore.getActivityID(), hmActivities);
        }

        if (otAfter != null) {
            putShiftEventsAndActivities(otAfter.getShiftEvents(), hmShiftEvents,
                    hmActivities);
            addActivityToMap(otAfter.getActivityID(), hmActivities);
        }

        // The new assignment's own events are added last; IDs already present are skipped.
        putShiftEventsAndActivities(shiftAssn, hmShiftEvents, hmActivities, wr);
        // The request's activity is added only when hasShift holds and the activity was found.
        Activity activity = getActivity();
        if (activity != null) {
            ID activityID = activity.getID();
            if (!hmActivities.containsKey(activityID)) {
                hmActivities.put(activityID, activity);
            }
        }

        // Get all media's by activity map and queue by activity map
        HashMap<ID, Collection<ID>> hmActivityMedias = (HashMap<ID, Collection<ID>>) getActivityManager().findMediaForActivities(hmActivities.keySet());
        // Media and queues are fetched for every activity gathered so far, so anything added after
        // this point gets neither.
        HashMap<ID, Collection<ID>> hmActivityQueues = (HashMap<ID, Collection<ID>>) getActivityManager().findQueueForActivities(hmActivities.keySet());

        NetStaffingCube nsCube = null;

        // First see if there is staffing data, if there is, then we'll have the
        // list of possible queues.
        // We need spans instead of just adding up all of the net staffing.
        HashMap<ID, Collection<Optimizer.NetStaffing>> hmQueueNetStaffing = null;
        // Staffing is checked over the request's own period here, not over the minimum range that
        // the cached doesStaffingExistForPeriod(csr) uses.
        boolean staffingExists = WfmManagerFactory.getTimeSeriesManager()
                .doesStaffingExistForPeriod(csr.getEmployeeID(),
                        csr.getStartTime(), csr.getEndTime());

        // Staffing data exists
        if (staffingExists) {
            // Get the net staffing list for each queue
            nsCube = getPreCSApprovalNetStaffingCube(csr);

            // Get the spans from the nsCube
            hmQueueNetStaffing = convertNSCubeToNSOMap(nsCube);
        } else {
            // With no staffing data the optimizer gets an empty queue map, so queues come only
            // from the activities.
            hmQueueNetStaffing = new HashMap<ID, Collection<Optimizer.NetStaffing>>();
        }

        // Get all queues that we're using
        HashMap<ID, Queue> hmQueues = getQueuesMap(hmActivityQueues,
                hmQueueNetStaffing);

        // Get all queue by skill map
        HashMap<ID, Collection<ID>> hmQueueSkills = new HashMap<ID, Collection<ID>>();

        // Each queue of the scheduling period maps to a one-element list holding its skill ID.
        if (sp != null && sp.getID() != null) {
            HashMap<ID, ID> queueToSkillMap = getCampaignManager()
                    .getQueueIDToSkillMap(sp.getID());
            for (ID queueID : queueToSkillMap.keySet()) {
                ID skillID = queueToSkillMap.get(queueID);
                hmQueueSkills.put(queueID, Collections.singletonList(skillID));
            }
        }

        HashMap<ID, Organization> hmOrganizations = new HashMap<ID, Organization>();
        // Only the org from getOrgID is passed, with getOrg as its value.
        hmOrganizations.put(getOrgID(), getOrg());

        // The calendar uses the org's time zone, or the JVM default when there is no org or no
        // zone.
        TimeZone orgTimeZone = (getOrg() == null) ? null : getOrg()
                .getTimeZone();
        Calendar orgCal = (orgTimeZone == null) ? Calendar.getInstance()
                : Calendar.getInstance(orgTimeZone);

        Optimizer optimizer = new Optimizer(person, hmSkillAssignments,
                shiftAssn, hmWeekSchedule, shiftPattern,
                hmShiftPatternShiftAttributes, shift, otBefore, otAfter,
                hmShiftEvents, hmActivities, hmActivityMedias, hmActivityQueues,
                hmQueues, hmQueueSkills, hmQueueNetStaffing, hmOrganizations,
                mainShift, orgCal);

        optimizer.Run();
    }

    private HashMap<ID, Queue> getQueuesMap(
            HashMap<ID, Collection<ID>> hmActivityQueues,
            HashMap<ID, Collection<Optimizer.NetStaffing>> hmQueueNetStaffing)
            throws Exception {

        // Initialize the return map
        HashMap<ID, Queue> hmQueues = new HashMap<ID, Queue>();

        // Queue IDs are the union of the net staffing queues and every activity's queues, loaded
        // in one workload manager call; if either map is null the result is empty.
        if (hmActivityQueues != null && hmQueueNetStaffing != null) {
            HashSet<ID> queueIDs = new HashSet<ID>();

            // Add all queues from qns map to queue set
            queueIDs.addAll(hmQueueNetStaffing.keySet());

            // Add all queues from activity queues to queue set
            Iterator<ID> activityQueuesIt = hmActivityQueues.keySet().iterator();
            while (activityQueuesIt.hasNext()) {
                ID activityID = activityQueuesIt.next();
                queueIDs.addAll(hmActivityQueues.get(activityID));
            }

            // See if there are any queues, if there are then run the query to
            // get them all from the DB
            if (!queueIDs.isEmpty()) {
                Collection<Queue> queues = WfmManagerFactory
                        .getWorkloadManager().getQueuesByIDs(queueIDs);

                if (queues != null && !queues.isEmpty()) {
                    for (Queue queue : queues) {
                        hmQueues.put(queue.getID(), queue);
                    }
                }
            }
        }

        return hmQueues;
    }

    private void putShiftEventsAndActivities(
            Collection<ShiftEvent> shiftEvents,
            HashMap<ID, ShiftEvent> hmShiftEvents,
            HashMap<ID, Activity> hmActivities) throws Exception {
        Iterator seIt = shiftEvents.iterator();
        while (seIt.hasNext()) {
            ShiftEvent shiftEvent = (ShiftEvent) seIt.next();
            // A shift event already in the map is skipped entirely, so its activity and additional
            // activities are added only once; an activity entry put by another event is replaced.
            if (!hmShiftEvents.containsKey(shiftEvent.getID())) {
                hmShiftEvents.put(shiftEvent.getID(), shiftEvent);
                hmActivities.put(shiftEvent.getActivityID(), shiftEvent
                        .getActivity());
                putAdditionalActivities(shiftEvent, hmActivities);
            }
        }
    }

    private void putShiftEventsAndActivities(
            ShiftAssignment curShiftAssn,
            HashMap<ID, ShiftEvent> hmShiftEvents,
            HashMap<ID, Activity> hmActivities, WorkRuleManager wr)
            throws Exception {
        // Any null argument makes this a no-op.
        if (curShiftAssn == null || hmShiftEvents == null
                || hmActivities == null || wr == null) {
            return;
        }

        Iterator seIt = curShiftAssn.getChildren().iterator();
        while (seIt.hasNext()) {
            ShiftEventAssignment shiftEventAsg = (ShiftEventAssignment) seIt
                    .next();
            ID shiftEventID = shiftEventAsg.getShiftEventID();
            // Events without a shift event ID are skipped, and each new ID costs one getShiftEvent
            // call.
            if (!hmShiftEvents.containsKey(shiftEventID)
                    && shiftEventID != null) {
                ShiftEvent shiftEvent = wr.getShiftEvent(shiftEventID);
                hmShiftEvents.put(shiftEventID, shiftEvent);
                hmActivities.put(shiftEvent.getActivityID(), shiftEvent
                        .getActivity());
                // Get all the additional activities and add them to the
                // hashmap.
                putAdditionalActivities(shiftEvent, hmActivities);
            }
        }

        // The assignment's own activity is added whether or not it had events.
        addActivityToMap(curShiftAssn.getActivityID(), hmActivities);
    }

    private void putAdditionalActivities(ShiftEvent shiftEvent,
            HashMap<ID, Activity> hmActivities) throws Exception {
        Collection<Activity> additionalActivities = shiftEvent
                .getAdditionalActivities();
        if (additionalActivities != null) {
            Iterator<Activity> aaIt = additionalActivities.iterator();
            while (aaIt.hasNext()) {
                Activity activity = aaIt.next();
                // Additional activities replace any existing entry with the same ID.
                hmActivities.put(activity.getID(), activity);
            }
        }
    }

    private void addActivityToMap(ID activityID, HashMap<ID, Activity> hmActivities) throws Exception {
        // Fetches an activity only when its ID is not yet a key, and stores the result as
        // returned.
        if (!hmActivities.containsKey(activityID)) {
            Activity activity = getActivityManager().findActivityById(activityID);
            hmActivities.put(activityID, activity);
        }
    }

    /**
     * Turns each queue's trace cube into spans of equal consecutive values, stepping 15 minutes at
     * a time in GMT from the raw start to the raw end; a span's value is its interval count times
     * the value times 15, cast to int.
     */
    private HashMap<ID, Collection<Optimizer.NetStaffing>> convertNSCubeToNSOMap(NetStaffingCube nsCube) {

        HashMap<ID,Collection<Optimizer.NetStaffing>> hmQueueNetStaffing = new HashMap<ID, Collection<Optimizer.NetStaffing>>();

        if (nsCube != null) {
            HashMap<ID, PredictTraceCube> predictTraceCubeMap = nsCube.getPredictTraceCubeMap();
            if (predictTraceCubeMap != null && predictTraceCubeMap.size() > 0 ) {
                for (Iterator<ID> iterator = predictTraceCubeMap.keySet()
                        .iterator(); iterator.hasNext();) {

                    ID spQID = iterator.next();
                    PredictTraceCube pCube = predictTraceCubeMap.get(spQID);

                    if (pCube != null) {
                        ID queueID = pCube.getQueueID();
                        Collection<Optimizer.NetStaffing> nsSpans = new ArrayList<Optimizer.NetStaffing>();

                        // Loop through values to get spans
                        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

                        Date firstDate = pCube.getRawStartDate();
                        Date curDate = firstDate;
                        Date lastDate = firstDate;
                        Date nextDate;
                        cal.setTime(firstDate);
                        int numIntervalsInSpan = 0;
                        // Values that fail isTraceValueValid count as 0, both for the first value
                        // and inside the loop.
                        double firstVal = pCube.getTraceValueD((short) 29, firstDate);
                        if (!pCube.isTraceValueValid(firstVal)) {
                            firstVal = 0;
                        }
                        // Example: values 2, 2, 3 at 08:00, 08:15 and 08:30 with a raw end of
                        // 08:30. At 08:30 the 3 differs, so a span from 08:00 to 08:30 with 2
                        // times 2 times 15 = 60 is added and a new span opens; 08:45 is past the
                        // end, so that span closes as 08:30 to 08:30 with 45.
                        while (!curDate.after(pCube.getRawEndDate())) {
                            // Get current value
                            double curVal = pCube.getTraceValueD((short) 29, curDate);
                            if (!pCube.isTraceValueValid(curVal)) {
                                curVal = 0;
                            }

                            // Move to next 15 minute interval
                            cal.add(Calendar.MINUTE, 15);
                            nextDate = cal.getTime();

                            // update last date
                            lastDate = curDate;

                            // Check if the current value matches the first value
                            if (curVal != firstVal) {
                                // Add span to list
                                nsSpans.add(new Optimizer.NetStaffing(firstDate, lastDate, (int) (numIntervalsInSpan * firstVal * 15.0)));

                                // Reset new first and last dates and values
                                firstDate = curDate;
                                firstVal = curVal;
                                // The interval where the value changed opens the new span, so the
                                // count restarts at 1, not 0.
                                numIntervalsInSpan = 1;

                            } else {
                                numIntervalsInSpan++;
                            }

                            // Close the open span once the next date is past the end
                            if (nextDate.after(pCube.getRawEndDate())) {
                                // Adds the span still open when the next step would pass the raw
                                // end, so the final run is never dropped.
                                nsSpans.add(new Optimizer.NetStaffing(firstDate, lastDate, (int) (numIntervalsInSpan * firstVal * 15.0)));
                            }

                            // Set the current date to the next date for next
                            // loop
                            curDate = nextDate;
                        }
                        // Spans are stored by the cube's queue ID; the key of the trace cube map
                        // itself is not used.
                        hmQueueNetStaffing.put(queueID, nsSpans);
                    }
                }
            }
        }

        return hmQueueNetStaffing;
    }

    public ShiftOTExtension getOTE(WorkRuleManager wr, CustShiftReq csr,
            boolean isBefore) throws Exception {
        // Either side starts from the stored extension when the request names one, or from a new
        // one, then takes its activity, duration and minimum gap from the request.
        if (isBefore) {
            ShiftOTExtension ote;
            if (csr.getExtBeforeID() != null) {
                ote = wr.getShiftOTExtensionByID(csr.getExtBeforeID());
                ote.setID(csr.getExtBeforeID());
            } else {
                ote = new ShiftOTExtension();
            }
            ote.setActivityID(csr.getExtBeforeActivityID());
            ote.setDuration(csr.getExtBeforeDuration());
            ote.setMinGap(csr.getExtBeforeGap());

            return ote;
        }
        ShiftOTExtension ote;
        if (csr.getExtAfterID() != null) {
            ote = wr.getShiftOTExtensionByID(csr.getExtAfterID());
            ote.setID(csr.getExtAfterID());
        } else {
            ote = new ShiftOTExtension();
        }
        ote.setID(csr.getExtAfterID());
        ote.setActivityID(csr.getExtAfterActivityID());
        ote.setDuration(csr.getExtAfterDuration());
        ote.setMinGap(csr.getExtAfterGap());

        return ote;
    }

    public ShiftAssignment getPublishedShiftAssn(CustShiftReq csr,
            ScheduleAccessManager sam) throws Exception {
        ID empID = csr.getEmployeeID();

        if (sam == null) {
            sam = getScheduleAccessManager();
        }
        // Takes the first published event of type 128 in the request's period, cast to a shift
        // assignment, or null when there is none.
        Collection shiftAssignments = sam.getPublishedEventsForWorkResourceByType(128,
                empID, csr.getStartTime(), csr.getEndTime());

        if (shiftAssignments.isEmpty()) {
            return null;
        }

        if (shiftAssignments.isEmpty()) {
            return null;
        }
        return (ShiftAssignment) shiftAssignments.iterator().next();
    }

    /**
     * Queue maps per scheduling period, kept in this field rather than in the inherited store.
     */
    private final HashMap spQsMap = new HashMap();

    public HashMap getSPQMap(CampaignManager cm, ID spID) throws Exception {
        HashMap Qs = (HashMap) spQsMap.get(spID);
        if (Qs == null) {
            Collection spQs = cm.getSPQueuesBySPID(spID);
            // The queues are turned into a map by ID through ValueObjectUtil.getIDObjectMap before
            // caching.
            Qs = ValueObjectUtil.getIDObjectMap(spQs);
            spQsMap.put(spID, Qs);
        }
        return Qs;
    }

    private static final String PRE_CS_APPROVAL_RECALC_TRACECUBE = "PRE_CS_APPROVAL_RECALC_TRACECUBE";

    public Map getPostCustShiftReqTraceCube(CustShiftReq csr,
            ScheduleAccessManager sam, TimeSeriesManager tsm, TimeRange tmRange)
            throws Exception {

        // Keyed by employee only, so the tmRange of the first call is the one used; later calls
        // get that result whatever range they pass.
        String key = RequestUtil.makeCacheKey(
                "RECALC_TRACECUBE", csr.getEmployeeID());

        if (!containsKey(key)) {
            ShiftAssignment shifttoDelete = getExistingShiftAssignToBeDeleted(
                    csr, sam);
            // Builds the new assignment if it is not cached yet, so the ranges computed after this
            // point include it.
            ShiftAssignment shiftAssn = getNewShiftAssignToBeCreated(csr, sam);
            Map recalcAfterDelete = null;

            if (tsm == null) {
                tsm = WfmManagerFactory.getTimeSeriesManager();
            }

            // With an old shift, staffing is first recalculated with it removed from the database
            // events, and that result seeds the second recalculation, which adds the new
            // assignment to the post-approval event list; without one the second step starts from
            // null.
            if (shifttoDelete != null) {
                List events = getEventsDuringPeriodFromDB(csr, sam);
                recalcAfterDelete = tsm.reCalcAdjustedFTEAndStaffing(null,
                        tmRange, events, shifttoDelete, true);

            }
            List events = getPossibleEventsDuringPeriodAfterCSApproval(csr, sam);
            Map recalAfterCreate = tsm.reCalcAdjustedFTEAndStaffing(
                    recalcAfterDelete, tmRange, events, shiftAssn, false);
            put(key, recalAfterCreate);
        }

        return (HashMap) get(key);
    }

    public HashMap getPreCustShiftReqTraceCube(CustShiftReq csr,
            ScheduleAccessManager sam, TimeSeriesManager tsm, TimeRange tmRange)
            throws Exception {

        String key = RequestUtil.makeCacheKey(
                PRE_CS_APPROVAL_RECALC_TRACECUBE, csr.getEmployeeID());

        if (!containsKey(key)) {
            ShiftAssignment shifttoDelete = getExistingShiftAssignToBeDeleted(
                    csr, sam);

            if (tsm == null) {
                tsm = WfmManagerFactory.getTimeSeriesManager();
            }
            Map recalcAfterDelete = null;
            // Returns null without caching when there is no old shift, so the check repeats on
            // later calls; the old shift lookup itself stays cached.
            if (shifttoDelete == null) {
                return null;
            }
            List events = getEventsDuringPeriodFromDB(csr, sam);
            recalcAfterDelete = tsm.reCalcAdjustedFTEAndStaffing(null, tmRange,
                    events, shifttoDelete, true);
            put(key, recalcAfterDelete);
        }

        return (HashMap) get(key);
    }

    /*
     * This method takes the existing events and removes the shift that is being
     * deleted and adds the new shift if any.
     */

    public List getPossibleEventsDuringPeriodAfterCSApproval(CustShiftReq csr,
            ScheduleAccessManager sam) throws Exception {

        String key = RequestUtil.makeCacheKey(
                PUB_EVENTS_DURING_PERIOD_POSSIBLEP_AFTER_CS_APPROVAL, csr
                        .getEmployeeID());

        if (!containsKey(key)) {
            List newEventsList = null;
            List events = getEventsDuringPeriodFromDB(csr, sam);

            // Works on a new list, so the cached database list keeps its contents.
            newEventsList = new ArrayList(events);

            Collections.copy(newEventsList, events);

            ShiftAssignment shifttoDelete = getExistingShiftAssignToBeDeleted(
                    csr, sam);
            // Unlike getMinDateRange, this builds the new assignment on a miss.
            ShiftAssignment shiftAssn = getNewShiftAssignToBeCreated(csr, sam);

            // Only the first type 128 event starting exactly at the old shift's start is removed.
            if (shifttoDelete != null) {

                for (Iterator it = newEventsList.iterator(); it.hasNext();) {
                    Event ev = (Event) it.next();

                    if (ev.getEventType() == 128) {
                        if (ev.getStartTime().equals(shifttoDelete.getStartTime())) {
                            it.remove();
                            break;
                        }
                    }
                }
            }

            // drop the time off events that overlap the new shift
            for (Iterator i = newEventsList.iterator(); i.hasNext();) {
                Event event = (Event) i.next();
                // The overlap test is strict, so an event that ends when the new shift starts, or
                // starts when it ends, is kept. Example: a new shift from 09:00 to 17:00 keeps an
                // event from 17:00 to 18:00.
                if (event.getEventType() == 1024) {
                    if (shiftAssn.getStartTime().before(event.getEndTime())
                            && shiftAssn.getEndTime().after(
                                    event.getStartTime())) {
                        i.remove();
                    }
                }
            }

            // The new assignment is appended at the end of the list.
            if (shiftAssn != null) {
                newEventsList.add(shiftAssn);
            }

            put(key, newEventsList);
        }

        return (List) get(key);
    }

    public List getEventsDuringPeriodFromDB(CustShiftReq csr,
            ScheduleAccessManager sam) throws Exception {

        String key = RequestUtil.makeCacheKey(PUB_EVENTS_DURING_PERIOD_FROMDB,
                csr.getEmployeeID());

        // Fetched once per employee over the widened range from getDateRange, which needs the
        // campaign to be found.
        if (!containsKey(key)) {
            if (sam == null) {
                sam = getScheduleAccessManager();
            }
            TimeRange tmRange = getDateRange(csr, sam);
            Collection events = sam.getPublishedEventsForWorkResource(csr
                    .getEmployeeID(), tmRange.getStartDate(), tmRange
                    .getEndDate());
            put(key, events);
        }

        return (List) get(key);
    }

    public TimeRange getDateRange(CustShiftReq csr, ScheduleAccessManager sam)
            throws Exception {

        String key = RequestUtil.makeCacheKey(EXTENDED_DATERANGE, csr
                .getEmployeeID());

        if (!containsKey(key)) {
            // The range is widened to whole days in the campaign's time zone and then moved by the
            // campaign's day boundary offset, in minutes.
            Calendar cal = Calendar.getInstance(getCampaign().getTimeZone());

            TimeRange minDateRange = getMinDateRange(csr, sam);

            // adjust time series for the time zone
            Date timeSeriesRangeStart = minDateRange.getStartDate();

            Date expandedTimeSeriesRangeStart = TimeZoneUtil
                    .getMidNightDate(timeSeriesRangeStart, getCampaign()
                            .getTimeZone());

            int dayBoundaryOffset = getCampaign().getDayBoundaryOffset();
            // With a positive offset the start becomes midnight plus the offset, pulled back a day
            // if that lands after the original start. Example: an offset of 360 and a start of
            // 03:00 give 06:00 the same day, which is later, so the start becomes 06:00 the day
            // before.
            if (dayBoundaryOffset > 0) {
                cal.setTime(expandedTimeSeriesRangeStart);
                cal.add(Calendar.MINUTE, dayBoundaryOffset);
                expandedTimeSeriesRangeStart = cal.getTime();
                if (expandedTimeSeriesRangeStart.after(timeSeriesRangeStart)) {
                    cal.add(Calendar.DAY_OF_MONTH, -1);

                    expandedTimeSeriesRangeStart = cal.getTime();
                }
            }

            Date timeSeriesRangeEnd = minDateRange.getEndDate();

            Date expandedTimeSeriesRangeEnd = TimeZoneUtil.getEndDate(
                    timeSeriesRangeEnd, getCampaign().getTimeZone());
            // The end is moved by the same offset, without the day check.
            if (dayBoundaryOffset > 0) {
                cal.setTime(expandedTimeSeriesRangeEnd);
                cal.add(Calendar.MINUTE, dayBoundaryOffset);
                expandedTimeSeriesRangeEnd = cal.getTime();
            }
            put(key, new TimeRange(expandedTimeSeriesRangeStart,
                    expandedTimeSeriesRangeEnd));
        }
        return (TimeRange) get(key);
    }

    public TimeRange getMinDateRange(CustShiftReq csr, ScheduleAccessManager sam)
            throws Exception {

        String key = RequestUtil.makeCacheKey(MINIMUM_DATERANGE, csr
                .getEmployeeID());

        if (!containsKey(key)) {
            ShiftAssignment shifttoDelete = getExistingShiftAssignToBeDeleted(
                    csr, sam);
            // Starts as the request's period, is replaced by the new assignment's span when one is
            // already cached, and is then widened to include the old assignment's start and end.
            TimeRange range = new TimeRange(csr.getStartTime(), csr.getEndTime());

            // Passing false means this never builds the new assignment, so the range depends on
            // whether a caller built it first.
            ShiftAssignment shiftAssn = getNewShiftAssignToBeCreated(csr, sam,
                    false);

            if (shiftAssn != null) {
                range.setStartDate(shiftAssn.getStartTime());
                range.setEndDate(shiftAssn.getEndTime());
            }

            Calendar.getInstance(getCampaign().getTimeZone());

            // Example: a new shift from 10:00 to 14:00 and an old shift from 08:00 to 12:00 give
            // 08:00 to 14:00.
            Date rangeStart = (shifttoDelete != null && shifttoDelete
                    .getStartTime().before(range.getStartDate())) ? shifttoDelete
                    .getStartTime()
                    : range.getStartDate();

            Date rangeEnd = (shifttoDelete != null && shifttoDelete
                    .getEndTime().after(range.getEndDate())) ? shifttoDelete
                    .getEndTime() : range.getEndDate();

            put(key, new TimeRange(rangeStart, rangeEnd));
        }

        return (TimeRange) get(key);
    }

    public NetStaffingCube getPostCSApprovalNetStaffingCube(CustShiftReq csr)
            throws Exception {

        String key = RequestUtil.makeCacheKey(
                POST_CS_APPROVAL_NETSTAFFING_CUBE, csr.getEmployeeID());

        // A null cube is logged and returned without caching, so the fetch is retried on the next
        // call.
        if (!containsKey(key)) {
            TimeRange range = getDateRange(csr, null);
            ID empID = csr.getEmployeeID();
            NetStaffingCube nsCube = getTimeSeriesManager().getNetStaffing(
                    empID, range.getStartDate(), range.getEndDate());
            if (nsCube == null) {
                m_cat.error("No Queues Found that match the skill set of EMP: "
                        + "range=" + range + "\t" + "nsCube=" + nsCube);
                return null;
            }
            // When getMaxLeastTimeInterval returns 3 the cube's own range is used for the
            // recalculation; otherwise the widened range is.
            TimeRange netStaffingRange = (nsCube.getMaxLeastTimeInterval() == 3) ? nsCube
                    .getTimeRange()
                    : range;

            Map traceCubesMap = getPostCustShiftReqTraceCube(csr, null, null,
                    netStaffingRange);
            // The return value is not used; what gets cached is the nsCube object passed in here.
            getAdjustedNetStaffingCube(traceCubesMap, nsCube);

            if (nsCube == null || traceCubesMap == null) {
                m_cat.error("No Queues Found that match the skill set of EMP: "
                        + "CSR=" + csr + "\t"
                        + "nsCube=" + nsCube + "\t" + "traceCubesMap="
                        + (traceCubesMap != null ? ("" + traceCubesMap.size())
                                : " null "));
            }

            put(key, nsCube);
        }

        return (NetStaffingCube) get(key);
    }

    public boolean doesStaffingExistForPeriod(CustShiftReq csr)
            throws Exception {

        String key = RequestUtil.makeCacheKey(IS_STAFFING_DATA_AVAILABLE, csr
                .getEmployeeID());

        // Uses the minimum range rather than the widened one; the boolean is autoboxed for the
        // store.
        if (!containsKey(key)) {
            TimeSeriesManager tsm = WfmManagerFactory.getTimeSeriesManager();
            TimeRange range = getMinDateRange(csr, null);
            boolean stafingExists = tsm.doesStaffingExistForPeriod(csr
                    .getEmployeeID(), range.getStartDate(), range.getEndDate());
            put(key, stafingExists);
        }

        return ((Boolean) get(key)).booleanValue();
    }

    public NetStaffingCube getPreCSApprovalNetStaffingCube(CustShiftReq csr,
            boolean deleteExistingShift) throws Exception {
        // The key ignores deleteExistingShift, so the first call decides whether the old shift's
        // removal is applied to the cached cube; optimizeShiftEvents uses the one-argument form,
        // which passes true.
        String key = RequestUtil.makeCacheKey(PRE_CS_APPROVAL_NETSTAFFING_CUBE,
                csr.getEmployeeID());

        if (!containsKey(key)) {
            TimeRange range = getDateRange(csr, null);
            ID empID = csr.getEmployeeID();
            NetStaffingCube nsCube = getTimeSeriesManager().getNetStaffing(
                    empID, range.getStartDate(), range.getEndDate());
            if (nsCube == null) {
                m_cat.error("No Queues Found that match the skill set of EMP: "
                        + "range=" + range + "\t" + "nsCube=" + nsCube);
                return null;
            }
            TimeRange netStaffingRange = (nsCube.getMaxLeastTimeInterval() == 3) ? nsCube
                    .getTimeRange()
                    : range;

            HashMap traceCubesMap = null;

            // The adjustment is skipped when there is no old shift, because
            // getPreCustShiftReqTraceCube then returns null.
            if (deleteExistingShift) {
                traceCubesMap = getPreCustShiftReqTraceCube(csr, null, null,
                        netStaffingRange);
                if (traceCubesMap != null) {
                    getAdjustedNetStaffingCube(traceCubesMap, nsCube,
                            true);
                }
            }
            if (nsCube == null) {
                m_cat.error("No Queues Found that match the skill set of EMP: "
                        + "CSR=" + csr + "\t"
                        + "nsCube=" + nsCube + "\t" + "traceCubesMap="
                        + (traceCubesMap != null ? ("" + traceCubesMap.size())
                                : " null "));
            }
            put(key, nsCube);
        }

        return (NetStaffingCube) get(key);
    }

    public NetStaffingCube getPreCSApprovalNetStaffingCube(CustShiftReq csr)
            throws Exception {
        return getPreCSApprovalNetStaffingCube(csr, true);
    }

    public int getPaidDurationForSegment(ShiftAssignment sa, Date startPeriod,
            Date endPeriod) {

        int paidDuration = 0;

        // The base is the assignment's overlap with the period in minutes, found by four cases:
        // inside, covering, starting inside, ending inside. Example: a period from 10:00 to 11:00
        // and a shift from 09:00 to 17:00 give 60.
        if (TimePeriodUtil.inside(sa.getStartTime(), sa.getEndTime(),
                startPeriod, endPeriod)) {
            paidDuration = sa.getDuration();
        } else if (sa.getStartTime().before(startPeriod)
                && sa.getEndTime().after(endPeriod)) {
            // The comparisons below are strict, so a shift that starts exactly at startPeriod and
            // runs past endPeriod matches none of the last three tests.
            paidDuration = (int) (endPeriod.getTime() - startPeriod.getTime())
                    / (1000 * 60);
        } else if (sa.getStartTime().after(startPeriod)
                && sa.getStartTime().before(endPeriod)
                && sa.getEndTime().after(endPeriod)) {
            paidDuration = (int) (endPeriod.getTime() - sa.getStartTime()
                    .getTime())
                    / (1000 * 60);
        } else if (sa.getEndTime().after(startPeriod)
                && sa.getEndTime().before(endPeriod)
                && sa.getStartTime().before(startPeriod)) {
            paidDuration = (int) (sa.getEndTime().getTime() - startPeriod
                    .getTime())
                    / (1000 * 60);
        }

        // loop through ses and see which segments that have paid value set to
        // false fall into this period then subtract that value from paid hours

        for (Iterator itr = sa.getChildren().iterator(); itr.hasNext();) {
            ShiftEventAssignment shiftEventAssn = (ShiftEventAssignment) itr
                    .next();
            // Each unpaid event that overlaps the period subtracts its own overlap, found by the
            // same four cases. Continuing the example, an unpaid event from 10:30 to 11:30 starts
            // inside and ends after, so 30 is taken off, leaving 30.
            if (TimePeriodUtil.overlap(startPeriod, endPeriod,
                    shiftEventAssn.getStartTime(), shiftEventAssn.getEndTime())
                    && shiftEventAssn.getPaid() == false) {
                if (TimePeriodUtil.inside(shiftEventAssn.getStartTime(),
                        shiftEventAssn.getEndTime(), startPeriod, endPeriod)) {
                    paidDuration = paidDuration - shiftEventAssn.getDuration();
                } else if (shiftEventAssn.getStartTime().before(startPeriod)
                        && shiftEventAssn.getEndTime().after(endPeriod)) {
                    paidDuration = paidDuration
                            - (int) (endPeriod.getTime() - startPeriod
                                    .getTime())
                            / (1000 * 60);
                } else if (shiftEventAssn.getStartTime().after(startPeriod)
                        && shiftEventAssn.getStartTime().before(endPeriod)
                        && shiftEventAssn.getEndTime().after(endPeriod)) {
                    paidDuration = paidDuration
                            - (int) (endPeriod.getTime() - shiftEventAssn
                                    .getStartTime().getTime())
                            / (1000 * 60);
                } else if (shiftEventAssn.getEndTime().after(startPeriod)
                        && shiftEventAssn.getEndTime().before(endPeriod)
                        && shiftEventAssn.getStartTime().before(startPeriod)) {
                    paidDuration = paidDuration
                            - (int) (shiftEventAssn.getEndTime().getTime() - startPeriod
                                    .getTime())
                            / (1000 * 60);
                }
            }
        }

        return paidDuration;
    }

}
