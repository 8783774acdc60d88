/*
 * Flags the time-off choices of a request that is not advanced VTO with soft validation results
 * based on net staffing. validate reads the rule's minimum percentage and the maximum allowed
 * length, then checks each choice in turn: length first, then whether staffing exists, then a
 * comparison of pre- and post-approval net staffing cubes. All of these come from the request's
 * TOValidationCache. The comparison clips published shifts to the choice and walks the covered
 * span in 15-minute steps in getNumIntervalsImprovedAndWorsened. That walk fills a per-queue map
 * of worsened intervals, which generateString turns into the violation message. Data access goes
 * through small protected methods, so subclasses can replace any single source.
 */
package com.obritix.ejb.rm.requests.timeoff.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.timeseries.model.NetStaffingCube;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayUtil;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.ejb.rm.util.RmUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Soft validation of a (non advanced VTO) time-off request against net staffing.
 * <p>
 * Each choice is flagged when it exceeds the configured maximum length, when no net staffing data exists, or when
 * the percentage of 15-minute intervals whose net staffing improved (out of all changed intervals) falls below the
 * configured minimum.
 */
public class NetStaffingValidationRule implements Validator {

    private static final String m_className = NetStaffingValidationRule.class.getName();
    private static final Category m_cat = Log.initCategory(m_className);

    /**
     * Key under which the rule parameters map holds the minimum percentage of improved intervals;
     * getRuleParameter unboxes it as an Integer.
     */
    public static final String MIN_SURPLUS_DURATION_VALUE = "VTO_MIN_SURPLUS_DURATION_VALUE";
    /**
     * Identifies this rule when its parameters are looked up per organization and activity in
     * getRuleParameter.
     */
    public static final ID RULE_ID = new ID(-194045);
    /**
     * Static and reassigned from configuration for every choice in validate, just before
     * checkDurationFound reads it.
     */
    public static Integer duration = null;
    public static final int PERCENT = 0;
    public static final int MINUTES = 1;

    /* (non-Javadoc)
     * @see com.obritix.ejb.rm.requests.common.validation.Validator#validate(com.obritix.ejb.rm.requests.common.validation.Validatable)
     */
    public ValidationResult validate(Validatable validatable) throws Exception {
        TORequest tor = (TORequest) validatable;
        String methodName = "validate";

        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpEnterMethod(methodName, tor));
        }

        // Advanced VTO requests are left to other validators; returning null here records nothing
        // for any choice.
        if (tor.isAdvancedVTORequest()) {
            return null;
        }

        // Overwritten by each flagged choice, so the value returned is the result of the last
        // choice flagged, or null when none was.
        ValidationResult result = null;
        TOValidationCache cache = tor.getCache();
        Organization org = getOrganization(tor);
        TimeZone tz = org.getTimeZone();
        ID activityID = tor.getRequestSubType();
        // Read once per request because organization and activity are the same for every choice.
        int minReqdNetStaffSurplusPercent = getRuleParameter(org.getID(), activityID);


        for (TOChoice choice : tor.getRequestChoiceList()) {

            // In group approval runs, a choice that already holds validation results is not
            // evaluated again by this rule.
            if (tor.isRunForGroupTOBApproval() && !choice.getValidationResults(true).isEmpty()) {
                continue;
            }

            Date startDate = choice.getStartDate();
            Date endDate = choice.getEndDate();
            TimeRange choiceRange = new TimeRange(startDate, endDate);

            // The three checks below run in order, and each flag ends work on the choice with
            // continue, so a choice gets at most one result from this rule.
            duration = getDuration();
            boolean durViolationFound = checkDurationFound(tz, startDate, endDate, duration);

            if (durViolationFound) {
                result = ValidationUtil.setSoftValidationResult(choice,
                        "TO_CHOICE_MAX_DURATION_NETSTAFFING",
                        startDate, endDate, m_className);
                continue;
            }

            // The cube comparison is only attempted when the cache reports staffing data for the
            // choice's period.
            boolean stafingExists = doesStaffingExistForPeriod(tor, choice);
            if (!stafingExists) {
                result = ValidationUtil.setSoftValidationResult(choice, "CS_NETSTAFF_NOT_AVAILABLE", m_className);
                continue;
            }

            NetStaffingCube preNsCube = getPreTOApprovalNetStaffingCube(tor, choice);
            NetStaffingCube postNsCube = getPostTOApprovalNetStaffingCube(tor, choice);

            // Only compare when both cubes are available
            // Otherwise, silently skip logic
            if (preNsCube != null && postNsCube != null) {

                // Calculate the percent change and compare with passed in parameter minReqdNetStaffSurplusPercent

                HashMap<ID, SPQueue> spQueueMap = postNsCube.getSPQueueMap();

                // Output parameter: getNumIntervalsImprovedAndWorsened adds each worsened
                // 15-minute range under its SP queue ID, and the message loop below reads it back.
                HashMap<ID, TreeSet<TimeRange>> spQTimeRangeWorsened = new HashMap<ID, TreeSet<TimeRange>>();

                //get the Published Shifts for the requested range.
                Collection<ShiftAssignment> pubShifts = getPublishedShiftAssignments(tor, choice);

                // clip each published shift to the requested time-off range

                ArrayList<TimeRange> trCol = new ArrayList<TimeRange>();

                // Builds trCol, the parts of published shifts that fall inside the choice; time
                // not covered by a shift is never compared.
                for (Iterator i = pubShifts.iterator(); i.hasNext(); ) {

                    ShiftAssignment sa = (ShiftAssignment) i.next();


                    // Shifts lying wholly before or after the choice contribute nothing.
                    if (choiceRange.getEndDate().before(sa.getStartTime())
                            || choiceRange.getStartDate().after(sa.getEndTime())) {
                        // there is no shift time in selected time-off range
                        continue;
                    }

                    // Clips the shift to the choice. For example, a shift from 8:00 to 16:00
                    // against a choice from 10:00 to 12:00 gives 10:00 to 12:00.
                    TimeRange shiftTr = new TimeRange(choiceRange.includes(sa.getStartTime()) ? sa.getStartTime()
                            : choiceRange.getStartDate(),
                            choiceRange.includes(sa.getEndTime()) ? sa.getEndTime() : choiceRange.getEndDate());

                    trCol.add(shiftTr);

                }


                Pair<Integer, Integer> numIntervalsImprovedAndWorsened = getNumIntervalsImprovedAndWorsened(spQTimeRangeWorsened, trCol, preNsCube, postNsCube, cache);

                int numIntervalsImproved = numIntervalsImprovedAndWorsened.getFirst();
                int numIntervalsWorsened = numIntervalsImprovedAndWorsened.getSecond();

                int numIntervalsChanged = numIntervalsImproved + numIntervalsWorsened;

                // Intervals that neither improved nor worsened are left out of the denominator.
                // For example, 3 improved and 1 worsened gives 75.0, which is flagged when the
                // minimum is 80. With no changed intervals the result is 100.0, so a choice is
                // only flagged then if the minimum exceeds 100.
                double percentOfIntervalsImproved = numIntervalsChanged == 0
                        ? 100.0 : ((double) numIntervalsImproved / (double) numIntervalsChanged) * 100.0;

                if (percentOfIntervalsImproved < (double) minReqdNetStaffSurplusPercent) {

                    StringBuffer value = new StringBuffer();

                    // The collected set is passed to getQueueNamesByIDs so each SP queue's name
                    // can be shown in the message.
                    Set qIDSet = TOHoursPerDayUtil.extractFieldSet(2, spQueueMap.values());
                    Map queIDNameMap = WfmManagerFactory.getWorkloadManager().getQueueNamesByIDs(qIDSet);

                    // One block per queue that worsened in at least one interval, appended to the
                    // same buffer.
                    for (ID spQID : spQTimeRangeWorsened.keySet()) {
                        TreeSet<TimeRange> timeRangeSet = spQTimeRangeWorsened.get(spQID);
                        SPQueue spQueue = spQueueMap.get(spQID);

                        // A queue without a queue ID is printed with an empty name.
                        String qName = (spQueue.getQueueID() == null ? "" : (String) queIDNameMap.get(spQueue.getQueueID()));
                        generateString(value, timeRangeSet, qName, tz);
                    }

                    result = ValidationUtil.setSoftValidationResult(choice, "TO_NETSTAFF_SURPLUS", value.toString(), m_className);

                }

            }

        }

        if (m_cat.isDebugEnabled()) {
            m_cat.debug(RmUtil.dumpExitMethod(methodName, result));
        }

        return result;
    }

    /**
     * Analyze the intervals and determine which ones were improved and which ones become worse.
     * The time ranges of worsened intervals are collected per SP queue in spQTimeRangeWorsened.
     *
     * @return the number of improved intervals (first) and worsened intervals (second)
     */
    Pair<Integer, Integer> getNumIntervalsImprovedAndWorsened(HashMap<ID, TreeSet<TimeRange>> spQTimeRangeWorsened, List<TimeRange> trCol, NetStaffingCube preNsCube, NetStaffingCube postNsCube, TOValidationCache cache) {

        // Never read; the pair returned below is built from the two counters.
        Pair<Integer, Integer> numIntervalsImprovedAndWorsened = null;

        int numIntervalsImproved = 0;
        int numIntervalsWorsened = 0;

        // An empty or null trCol skips the walk, so both counts stay 0 and validate computes 100
        // percent.
        if (trCol != null && trCol.size() > 0) {

            // The walk covers the span returned for all clipped ranges, and isValidInterval below
            // filters out the steps that fall outside them.
            TimeRange requestDateRange = ValidationUtil.getRequestDateRange(trCol);
            Date curIntervalStart = requestDateRange.getStartDate();

            // Intervals are 15 minutes (900000 ms) long and start at the span's start.
            Date curIntervalEnd = new Date(curIntervalStart.getTime() + (15L * 60L * 1000L));

            // An interval is only evaluated when it ends by the span's end. For example, a span
            // from 9:00 to 9:50 gives three intervals, and 9:45 to 10:00 is skipped.
            while (!curIntervalEnd.after(requestDateRange.getEndDate())) {

                if (ValidationUtil.isValidInterval(curIntervalStart, trCol)) {
                    // Within each 15-minute interval,
                    //      If any queue became worse
                    //              Count this as worse
                    //      Otherwise, if a queue improved and no queue stayed the same
                    //              Count this as improved
                    //      Otherwise the interval is not counted

                    boolean anyQueueImprovedInCurInterval = false;
                    // A queue with no change in magnitude blocks counting the interval as
                    // improved, even when other queues improved.
                    boolean anyQueueUnchangedInCurInterval = false;
                    HashSet<SPQueue> spQueuesWorsenedThisInterval = new HashSet<SPQueue>();

                    // Both maps come from the cache for the same interval, keyed by SP queue; only
                    // queues present in the before map are compared.
                    HashMap<SPQueue, Double> spqIDToNSBeforeMap = ValidationUtil.getFTEDPastThreshold(preNsCube, curIntervalStart, curIntervalEnd, "PRE", cache);
                    HashMap<SPQueue, Double> spqIDToNSAfterMap = ValidationUtil.getFTEDPastThreshold(postNsCube, curIntervalStart, curIntervalEnd, "POST", cache);

                    for (Iterator it = spqIDToNSBeforeMap.keySet().iterator(); it.hasNext(); ) {
                        SPQueue spQueue = (SPQueue) it.next();
                        // Improvement means the magnitude of net staffing moved toward zero,
                        // whatever its sign. For example, 3.0 to 1.5 improved, while -1.0 to -2.0
                        // worsened.
                        double netStaffBefore = Math.abs(spqIDToNSBeforeMap.get(spQueue).doubleValue());
                        double netStaffAfter = Math.abs(spqIDToNSAfterMap.get(spQueue).doubleValue());
                        if (netStaffAfter < netStaffBefore) {
                            anyQueueImprovedInCurInterval = true;
                        } else {
                            if (netStaffAfter > netStaffBefore) {
                                spQueuesWorsenedThisInterval.add(spQueue);
                            } else {
                                anyQueueUnchangedInCurInterval = true;
                            }
                        }
                    }

                    // Worsening wins: one worsened queue makes the whole interval count as
                    // worsened, and the interval is recorded for every queue that worsened.
                    if (spQueuesWorsenedThisInterval.size() > 0) {

                        numIntervalsWorsened++;
                        for (SPQueue curSPQueue : spQueuesWorsenedThisInterval) {

                            ID spqID = curSPQueue.getID();

                            // A queue's set is created the first time it worsens and then reused,
                            // so its intervals accumulate across the walk.
                            TreeSet curSPQWorserSet = (TreeSet) spQTimeRangeWorsened.get(spqID);

                            if (curSPQWorserSet == null) {
                                curSPQWorserSet = new TreeSet();
                            }

                            curSPQWorserSet.add(new TimeRange(curIntervalStart, curIntervalEnd));
                            spQTimeRangeWorsened.put(spqID, curSPQWorserSet);

                        }
                    } else {
                        if (anyQueueImprovedInCurInterval && !anyQueueUnchangedInCurInterval) {
                            numIntervalsImproved++;
                        }
                    }

                }
                // Steps advance by exactly 15 minutes, including over intervals rejected by
                // isValidInterval, so intervals stay aligned to the span's start.
                curIntervalStart = curIntervalEnd;
                curIntervalEnd = new Date(curIntervalEnd.getTime() + (15L * 60L * 1000L));
            }

        }

        return new Pair(numIntervalsImproved, numIntervalsWorsened);

    }

    /**
     * Method to generate the string for the violation message
     */
    public void generateString(StringBuffer value, Set defaultingSet, String queueName, TimeZone tz) {
        // Appends one localized queue-name line followed by one localized line per merged period,
        // each ended by an HTML line break, to the shared buffer.
        Localizer localizer = getLocalizer();
        ResourceBundle rmBundle = localizer.getBundle("com.obritix.ejb.rm.l10n.RmEjbBundle");
        value.append(localizer.i18n(rmBundle, "QUEUE_NAME", queueName));
        value.append("<BR>");
        // The set returned by mergeAdjacentTimeRanges, not the raw 15-minute intervals, is what
        // gets printed; dates are formatted in the organization's time zone.
        TreeSet violationTreeSet = TimeRange.mergeAdjacentTimeRanges(defaultingSet, 60000);

        for (Iterator iterator = violationTreeSet.iterator(); iterator.hasNext(); ) {
            TimeRange tr = (TimeRange) iterator.next();
            String formatStDateTime = localizer.formatDateTime(tr.getStartDate(), tz);
            String formatEnDateTime = localizer.formatDateTime(tr.getEndDate(), tz);
            value.append(localizer.i18n(rmBundle, "TimePeriodFromToData", formatStDateTime, formatEnDateTime));
            value.append("<BR>");
        }
    }

    /**
     * Returns the minimum percentage of improved intervals for this organization and activity from
     * the validation rule manager.
     */
    protected int getRuleParameter(ID orgId, ID activityID) throws BbmCreateException, BbmFinderException, RemoteException {

        ValidationRuleManager valMan = RmManagerFactory.getInstance().getValidationRuleManager();
        Map ruleParams = valMan.getValidationRuleParams(orgId, NetStaffingValidationRule.RULE_ID, activityID);

        return ((Integer) ruleParams.get(MIN_SURPLUS_DURATION_VALUE)).intValue();

    }

    /**
     * Reads the maximum choice length from database configuration; a configured value of -999
     * falls back to 7.
     */
    protected int getDuration() throws BbmEJBCreateException, RemoteException {

        int result = BbmManagerFactory.getDBConfigManager(false)
                .getIntValue("obritix/rm/RM_MAX_LENGTH_ALLOWED_NETSTAFFING");
        if (result == -999) {
            result = 7;
        }
        return result;

    }

    /**
     * True when DateUtil finds that the choice spans more days, in the given time zone, than
     * duration allows.
     */
    protected boolean checkDurationFound(TimeZone tz, Date startDate, Date endDate, int duration) {
        return DateUtil.compareDayDiffWithAllowedCount(tz, startDate, endDate, duration) > 0;
    }

    protected boolean doesStaffingExistForPeriod(TORequest tor,
                                                 TOChoice choice) throws Exception {
        return getTOValidationCache(tor).doesStaffingExistForPeriod(tor, choice);
    }

    protected NetStaffingCube getPreTOApprovalNetStaffingCube(TORequest tor,
                                                              TOChoice choice) throws Exception {
        return getTOValidationCache(tor).getPreTOApprovalNetStaffingCube(tor, choice);
    }

    protected NetStaffingCube getPostTOApprovalNetStaffingCube(TORequest tor,
                                                               TOChoice choice) throws Exception {
        return getTOValidationCache(tor).getPostTOApprovalNetStaffingCube(tor, choice);
    }

    /**
     * Get the Published shifts of the employee for the supplied timeperiod.
     */
    private Collection<ShiftAssignment> getPublishedShiftAssignments(TORequest tor, TOChoice choice) throws Exception {
        return getTOValidationCache(tor).getPublishedShiftAssignments(tor, choice);
    }


    /**
     * Every cache-backed accessor in this class goes through here, so overriding it swaps the data
     * source for all of them.
     */
    protected TOValidationCache getTOValidationCache(TORequest toRequest) {
        return toRequest.getCache();
    }

    private Organization getOrganization(TORequest tor) throws Exception {
        return getTOValidationCache(tor).getOrg();
    }

    protected Localizer getLocalizer() {
        return DefaultLocalizationManager.getDefaultInstance().getLocalizer();
    }
}
