/*
 * Caches look-ups for validating one shift swap request, so the validation rules can share results
 * that cost a schedule or organization query. Each getter builds a key from a prefix constant and
 * the values that set the answer, checks the inherited store, and on a miss calls ValidationUtil,
 * RequestUtil, ShiftSwapRequestUtil or a helper, then stores the result. The request passed to the
 * constructor is fixed for the cache's life, so keys for request-wide results hold only flags.
 * Validator lists come from the organizations of the request's employees. A withdraw request gets
 * a filtered set of shift swap validators plus the withdraw validators.
 */
package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.campaign.model.CampaignWorkResource;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.common.validation.FilingRuleChecker;
import com.obritix.ejb.rm.requests.common.validation.FilingRuleCheckerHelper;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.requests.swap.withdraw.validation.FilingRuleComplianceValidationRule;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.ShiftSwapRequestUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShiftSwapValidationCache extends ValidationCache {
    /**
     * Key prefixes, each joined with its look-up values by RequestUtil.makeCacheKey.
     * EMPID_TO_ORGID_MAP_FOR_PERIOD and EMPIDS are used whole as keys, since their results cover
     * the whole request.
     */
    private static final String EMP_TO_SKILLS = "EMP2SKILLS:";
    private static final String EMPID_TO_ORGID_MAP_FOR_PERIOD = "EMPID_TO_ORGID_MAP_FOR_PERIOD";
    private static final String EMPIDS = "EMPIDS:";
    private static final String FILING_RULE_CHECKER = "FILING_RULE_CHECKER";

    private static final String CALEVENT_ASSIGNS_FOR_SSITEM = "CALEVENT_ASSIGNS_FOR_SSITEM";

    private static final String SWAPPED_SHIFTS_FORSSREQ = "SWAPPED_SHIFTS_FORSSREQ";
    private static final String SWAPPED_SHIFTS_FORSSREQ_SAMEORGDAY = "SWAPPED_SHIFTS_FORSSREQ_SAMEORGDAY";
    private static final String SHIFTS_ON_SAME_ORGDAY_SSREQ = " SHIFTS_ON_SAME_ORGDAY_SSREQ";
    private static final String SHIFTS_ALIGNED_FOR_SSREQ = "SHIFTS_ALIGNED_FOR_SSREQ";
    private static final String SHIFT_FOR_SSITEM_ALIGNED = "SHIFT_FOR_SSITEM_ALIGNED";
    private static final String SHIFT_FOR_SSITEM = "SHIFT_FOR_SSITEM";
    private static final String SHIFT_FOR_SSITEM_SHIFT_TIMEOFF = "SHIFT_FOR_SSITEM_SHIFT_TIMEOFF";
    private static final String CAMPAIGNS_FOR_SSITEM = "CAMPAIGNS_FOR_SSITEM";
    private static final String SWAPPED_SHIFTS_FORSSREQ_STARTINGON_SAMEORGDAY = "SWAPPED_SHIFTS_FORSSREQ_STARTINGON_SAMEORGDAY";

    private static final Category m_cat = Log.initCategory(ShiftSwapValidationCache.class.getName());

    /**
     * Serves both as the starting size of the employee to organization map and as the exact item
     * count that isFullSwapOnDifferentDay requires.
     */
    private static final int ITEM_SIZE = 2;
    /**
     * Typed reference to the request given to the superclass, kept so the getters can read its
     * items without casting.
     */
    ShiftSwapRequest shiftSwapRequest;

    public ShiftSwapValidationCache(ShiftSwapRequest ssr) {
        super(ssr);

        this.shiftSwapRequest = ssr;
        m_cat.debug("Created ShiftSwapValidationCache: " + ssr);
    }

    @Override
    public Map<ID, ID> getEmpIDToOrgIDMap() throws Exception {
        // The map is built once per cache. It is never stored as null, so after the first call
        // this check always returns the stored map.
        Map<ID, ID> empIDToOrgIDMap = (Map)get(EMPID_TO_ORGID_MAP_FOR_PERIOD);
        if (empIDToOrgIDMap != null) {
            return empIDToOrgIDMap;
        }

        List<ShiftSwapItem> items = shiftSwapRequest.getShiftSwapItems();
        empIDToOrgIDMap = new HashMap<>(ITEM_SIZE);
        for (ShiftSwapItem item : items) {
            ID empID = item.getEmployeeID();
            ID orgID = ValidationUtil.getOrgIDForEmployeeDuringPeriod(empID, item.getStartDate(), item
                    .getEndDate());
            // Only the first item of an employee sets its organization. If one employee has two
            // items over periods in different organizations, the later item's organization is
            // dropped.
            if (!empIDToOrgIDMap.containsKey(empID)) {
                empIDToOrgIDMap.put(empID, orgID);
            }
        }

        put(EMPID_TO_ORGID_MAP_FOR_PERIOD, empIDToOrgIDMap);
        if (m_cat.isDebugEnabled()) {
            m_cat.debug("getEmpIDToOrgIDMap: " + RmUtil.dumpMap(empIDToOrgIDMap));
        }
        return empIDToOrgIDMap;
    }

    public Collection getSkillsForEmployeeDuringPeriod(ID empID, Date start, Date end)
                                                throws Exception {
        String key = RequestUtil.makeCacheKey(EMP_TO_SKILLS, empID, start, end);
        Collection cSkills = (Collection)get(key);
        // This is a null check, not containsKey, so a lookup that returns null is not kept and is
        // fetched again on the next call.
        if (cSkills == null) {
            cSkills = ValidationUtil.getSkillsForEmployeeDuringPeriod(empID, start, end);
            put(key, cSkills);
        }

        if (m_cat.isDebugEnabled()) {
            m_cat.debug("getSkillsForEmployeeDuringPeriod(" + empID + ',' + start + ',' + end + "): " + RmUtil.dumpCollection(cSkills));
        }
        return cSkills;
    }
    
    /**
     * Collects one or more IDs per item and passes them all to
     * ValidationUtil.getSkillsForSchedulingPeriod. The list is not deduplicated, so two items in
     * the same campaign add that ID twice.
     */
    public Collection<ID> getRelevantSkillsForSchedulingPeriod(Collection<ShiftSwapItem> items) throws Exception {
        Collection<ID> spIDs = new ArrayList<ID>();
        ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
        for (ShiftSwapItem item : items ) {
            // we need to determine the shift that this shift swap item 'starts' on.
            ShiftAssignment sa = getShiftAssignForSSItem(item, true, !item.getIsPartial(), sam); 
            // A full swap looks up the aligned shift and a partial one the unaligned shift, always
            // from the published schedule. If there is no shift, or it has no campaign ID, the
            // code falls back to every campaign work resource assignment of the item's employee.
            if (sa != null && sa.getCampaignID() != null) {
                spIDs.add(sa.getCampaignID());
            } 
            else {
                Collection<CampaignWorkResource> cwColl = getCampWorkResAssnsForSSItem(item);
                if (cwColl != null) {
                    for (CampaignWorkResource cw : cwColl) {
                        spIDs.add(cw.getCampaignID());
                    }
                }
            }
        }
        return ValidationUtil.getSkillsForSchedulingPeriod(spIDs);
    }

    public List<ID> getEmployeeIDsForRequest() {
        String key = EMPIDS;
        List<ID> empIDs = (List)get(key);
        // Holds one ID per item in item order. An employee who appears in two items is listed
        // twice.
        if (empIDs == null) {
            List items = shiftSwapRequest.getShiftSwapItems();
            empIDs = new ArrayList<>(items.size());
            Iterator itr = items.iterator();
            while (itr.hasNext()) {
                ShiftSwapItem item = (ShiftSwapItem)itr.next();
                empIDs.add(item.getEmployeeID());
            }
            put(key, empIDs);
        }

        if (m_cat.isDebugEnabled()) {
            m_cat.debug("getSSEmployeeIDs: " + RmUtil.dumpCollection(empIDs));
        }
        return empIDs;
    }

    @Override
    public Collection<String> getValidators() throws Exception {
        // Each organization adds its validator names to a HashSet. A validator enabled in both
        // employees' organizations therefore runs once, and the result has no set order.
        Collection<ID> orgIDs = getOrgIDs();
        Set<String> uniqueValidators = new HashSet<>(11);
        Iterator<ID> itr = orgIDs.iterator();
        while (itr.hasNext()) {
            ID orgID = itr.next();
            //TODO: should we pass activityID here?
            Collection<String> orgValidators = getValidators(orgID, getRequestType(shiftSwapRequest),
                                                             null);
            uniqueValidators.addAll(orgValidators);
        }
        if (m_cat.isDebugEnabled()) {
            m_cat.debug("getValidators: " + RmUtil.dumpCollection(uniqueValidators));
        }
        return uniqueValidators;
    }

    /**
     * Chooses the withdraw validator set only while an approved withdraw is in progress. Any other
     * state of the request validates as a plain shift swap.
     */
    public String getRequestType(RequestAggregate reqAgg) {
        ShiftSwapRequest ssr = (ShiftSwapRequest)reqAgg;
        if (ssr.isApprovedWithdrawStatusInProgress()) {
            return "shift-swap-withdraw";
        }
        return "shift-swap";
    }

    @Override
    public Collection<String> getValidators(ID orgID, String reqType, ID activityID)
            throws Exception {

        // For anything but a withdraw the superclass answers directly and activityID is passed
        // through. On the withdraw path activityID is ignored and null is used.
        if (!reqType.equals("shift-swap-withdraw")) {
            return super.getValidators(orgID, reqType, activityID);
        }

        // The result joins two sources: the shift swap validators the organization enables,
        // limited to those that still apply to a withdraw, and the organization's withdraw
        // validators. It is a list, so a name found in both sources appears twice.
        Collection<String> allConfiguredValidators = new ArrayList<>();
        allConfiguredValidators.addAll( filterUnapplicableShiftSwapWithdrawValidators
                (super.getValidators(orgID, "shift-swap", null)) );
        allConfiguredValidators.addAll( super.getValidators(orgID, "shift-swap-withdraw",
                null));
        return allConfiguredValidators;
    }

    protected Collection<String> filterUnapplicableShiftSwapWithdrawValidators(Collection<String> shiftSwapValsEnabled) {
        Collection<String> applicableShiftSwapValidatorsOnWithdrawRequest =
                getApplicableShiftSwapValidatorsOnWithdrawRequest();
        // retainAll runs on a copy, so the collection from the superclass is left unchanged. The
        // order of the enabled list is kept. For example, enabled [A, X, B] with applicable {A, B}
        // gives [A, B].
        Collection<String> filteredValidators = new ArrayList<>(shiftSwapValsEnabled);
        filteredValidators.retainAll(applicableShiftSwapValidatorsOnWithdrawRequest);
        return filteredValidators;
    }

    protected Collection<String> getApplicableShiftSwapValidatorsOnWithdrawRequest() {

        // Fixed list of 20 validator class names, compared by fully qualified name against the
        // configured names. Arrays.asList gives a fixed-size list, which is fine here because it
        // is only read by retainAll.
        return Arrays.asList(
                FilingRuleComplianceValidationRule.class.getName(),
                SameCallCenterValidationRule.class.getName(),
                SameCampaignValidationRule.class.getName(),
                SameSkillsValidationRule.class.getName(),
                AtLeastSameSkillsValidationRule.class.getName(),
                SameProficienciesValidationRule.class.getName(),
                MinMaxHoursValidationRule.class.getName(),
                SameCallCenterPeriodValidationRule.class.getName(),
                SamePaidHoursValidationRule.class.getName(),
                CalendarEventsValidationRule.class.getName(),
                CalendarEventsMustOverlapValidationRule.class.getName(),
                PSSMinShiftSwapDuration.class.getName(),
                PSSMinRemainingShiftDuration.class.getName(),
                PSSMaxSwapDurationPerDay.class.getName(),
                PSSNonSwappableActivites.class.getName(),
                PSSShiftGapConditions.class.getName(),
                PSSMaxAllowableOverlap.class.getName(),
                MaxConsecutiveWorkingDaysRule.class.getName(),
                MinTimeBetweenShiftAssignmentsRule.class.getName(),
                MaxHoursAndMaxAlternateHoursPerDayValidationRule.class.getName()
        );
    }

    @Override
    public FilingRuleChecker getFilingRuleChecker(Object obj) throws Exception {
        // The caller must pass a ShiftSwapItem, or the cast throws ClassCastException.
        ShiftSwapItem item = (ShiftSwapItem)obj;
        // The key holds only the employee. The first item seen for an employee sets the
        // organization and time range of the checker, and that employee's later items reuse it
        // unchanged.
        String key = RequestUtil.makeCacheKey(FILING_RULE_CHECKER, item.getEmployeeID());
        FilingRuleChecker result = (FilingRuleChecker)get(key);
        if (result != null) {
            m_cat.debug("getFilingRuleChecker(" + item + "): " + result);
            return result;
        }

        ID idOrg = getOrgIDForEmployeeDuringPeriod(item.getEmployeeID(), item.getStartDate(),
                                                   item.getEndDate());
        TimeRange itemRange = new TimeRange(item.getStartDate(), item.getEndDate());
        // The request type comes from the request itself, not from getRequestType, so the withdraw
        // mapping used for validators does not apply here.
        result = FilingRuleCheckerHelper.getChecker(idOrg, shiftSwapRequest.getRequestType(),
                                                    itemRange);
        
        put(key, result);        
        m_cat.debug("getFilingRuleChecker(" + item + "): " + result);
        return result;
    }

    /**
     * These lookups use containsKey rather than a null check, so a null result is cached too and
     * is not fetched again. The key holds the employee, event type, published flag and the item's
     * dates.
     */
    public Collection getCalEventAssignsForSSItem(ShiftSwapItem ssItem, int eventType,
                                                  boolean published, ScheduleAccessManager sam) throws Exception {
        String key = RequestUtil.makeCacheKey(CALEVENT_ASSIGNS_FOR_SSITEM, ssItem.getEmployeeID(),
                                              new Integer(eventType), new Boolean(published), ssItem.getStartDate(), ssItem.getEndDate());
        Collection events = null;
        if (!containsKey(key)) {
            events =
            RequestUtil.getEventsDuringPeriod(ssItem.getEmployeeID(), eventType, published, ssItem.getStartDate(),
                                ssItem.getEndDate(), sam);
            put(key, events);
        } else {
            events = (Collection)get(key);
            // The exit trace is written only on a cache hit. A miss returns the fresh result
            // without it, and the getters below follow the same pattern.
            RmUtil.dumpExitMethod("getCalEventAssignsForSSItem", events);
        }
        return events;
    }
    
    public ShiftAssignment[] getSwappedShiftAssignsForReqAligned(boolean published, ScheduleAccessManager sam) throws
                                                                                   Exception {
        // Only the published flag varies, because the request is fixed for this cache. So there
        // are at most two entries, and with containsKey a null or empty result is also fetched
        // only once.
        String key = RequestUtil.makeCacheKey(SWAPPED_SHIFTS_FORSSREQ, new Boolean(published));
        ShiftAssignment[] shifts = null;
        if (!containsKey(key)) {
            shifts =
            ShiftSwapRequestUtil.getSwappedShiftAssignsForReqAligned(shiftSwapRequest, published,
                                                                     sam);
            put(key, shifts);
        } else {
            shifts = (ShiftAssignment[])get(key);
            RmUtil.dumpExitMethod("getSwappedShiftAssignsForReqAligned", shifts);
        }
        return shifts;
    }

    public ShiftAssignment[] getSwappedShiftAssignsForReqSameOrgDay(boolean published, ScheduleAccessManager sam) throws
                                                                                   Exception {
        // Same per-flag caching as getSwappedShiftAssignsForReqAligned, but it looks up shifts by
        // organization day instead of alignment. The two results use separate prefixes, so they
        // never mix.
        String key = RequestUtil.makeCacheKey(SWAPPED_SHIFTS_FORSSREQ_SAMEORGDAY, new Boolean(published));
        ShiftAssignment[] shifts = null;
        if (!containsKey(key)) {
            shifts =
            ShiftSwapRequestUtil.getSwappedShiftAssignsForReqSameOrgDay(shiftSwapRequest, published,
                                                                     sam);
            put(key, shifts);
        } else {
            shifts = (ShiftAssignment[])get(key);
            RmUtil.dumpExitMethod("getSwappedShiftAssignsForReqSameOrgDay", shifts);
        }
        return shifts;
    }    

    public ShiftAssignment[] getSwappedSAForReqWithStartDateOnSameOrgDay(boolean published, ScheduleAccessManager sam)
            throws Exception {
        // Like the same-org-day look-up, but ShiftSwapRequestUtil selects shifts by where their
        // start date falls. The result is kept under its own prefix per published flag.
        String key = RequestUtil.makeCacheKey(SWAPPED_SHIFTS_FORSSREQ_STARTINGON_SAMEORGDAY, new Boolean(published));
        ShiftAssignment[] shifts = null;
        if (!containsKey(key)) {
            shifts = ShiftSwapRequestUtil.getSwappedSAForReqWithStartDateOnSameOrgDay(shiftSwapRequest, published, sam);
            put(key, shifts);
        } else {
            shifts = (ShiftAssignment[]) get(key);
            RmUtil.dumpExitMethod("getSwappedSAForReqWithStartDateOnSameOrgDay", shifts);
        }
        return shifts;
    }

    public ShiftAssignment[] getShiftAssignsForReqSameOrgDay(boolean published, ScheduleAccessManager sam)
                                                                                   throws Exception {
        // Covers the request's shifts on the same organization day, as opposed to the swapped
        // ones. It is cached once per published flag.
        String key = RequestUtil.makeCacheKey(SHIFTS_ON_SAME_ORGDAY_SSREQ, new Boolean(published));
        ShiftAssignment[] shifts = null;
        if (!containsKey(key)) {
            shifts =
            ShiftSwapRequestUtil.getShiftAssignsForReqSameOrgDay(shiftSwapRequest, published,
                                                                     sam);
            put(key, shifts);
        } else {
            shifts = (ShiftAssignment[])get(key);
            RmUtil.dumpExitMethod("getShiftAssignsForReqSameOrgDay", shifts);
        }
        return shifts;
    }  
    
    public ShiftAssignment[] getShiftAssignsForReqAligned(boolean published, ScheduleAccessManager sam) throws
                                                                                   Exception {
        // Request-wide aligned shift look-up, cached once per published flag under its own prefix.
        String key = RequestUtil.makeCacheKey(SHIFTS_ALIGNED_FOR_SSREQ, new Boolean(published));
        ShiftAssignment[] shifts = null;
        if (!containsKey(key)) {
            shifts =
            ShiftSwapRequestUtil.getShiftAssignsForReqAligned(shiftSwapRequest, published,
                                                                     sam);
            put(key, shifts);
        } else {
            shifts = (ShiftAssignment[])get(key);
            RmUtil.dumpExitMethod("getShiftAssignsForReqAligned", shifts);
        }
        return shifts;
    }       
    
    public ShiftAssignment getShiftAssignForShiftSwapItem(ShiftSwapItem ssItem, boolean published, ScheduleAccessManager sam) throws Exception {
        // Convenience form that always asks for the unaligned shift.
        return getShiftAssignForSSItem(ssItem, published, false, sam);
    }
    
    /**
     * The key holds the employee, the published flag and the item's dates, so two items of the
     * same employee get their own result.
     */
    public ShiftAssignment getShiftAssignForSSItemAligned(ShiftSwapItem ssItem, boolean published, ScheduleAccessManager sam) throws Exception {
        String key = RequestUtil.makeCacheKey(SHIFT_FOR_SSITEM_ALIGNED, ssItem.getEmployeeID(), new Boolean(published), ssItem.getStartDate(), ssItem.getEndDate());
        ShiftAssignment shift = null;
        if (!containsKey(key)) {
            shift =
            ShiftSwapRequestUtil.getShiftAssignForSSItemAligned(ssItem, published, sam, shiftSwapRequest.getCache());
            put(key, shift);
        } else {
            shift = (ShiftAssignment)get(key);
            RmUtil.dumpExitMethod("getShiftAssignForSSItemAligned", shift);
        }
        return shift;
    }
    
    public ShiftAssignment getShiftAssignForSSItem(ShiftSwapItem ssItem, boolean published, boolean aligned, ScheduleAccessManager sam) throws Exception {
        // The key adds the aligned flag, so the aligned and unaligned answers for one item are
        // stored apart. getRelevantSkillsForSchedulingPeriod reaches this method with published
        // true.
        String key = RequestUtil.makeCacheKey(SHIFT_FOR_SSITEM, ssItem.getEmployeeID(), new Boolean(published), new Boolean(aligned), ssItem.getStartDate(), ssItem.getEndDate());
        ShiftAssignment shift = null;
        if (!containsKey(key)) {
            shift =
            ShiftSwapRequestUtil.getShiftAssignForSSItem(ssItem, published, aligned, sam, shiftSwapRequest.getCache());
            put(key, shift);
        } else {
            shift = (ShiftAssignment)get(key);
            RmUtil.dumpExitMethod("getShiftAssignForSSItemAligned", shift);
        }
        return shift;
    }
    
    /**
     * This overload differs from the one above only in parameter order. It uses its own prefix, so
     * its results are never confused with those of the other form, even for equal arguments.
     */
    public ShiftAssignment getShiftAssignForSSItem(ShiftSwapItem ssItem, ScheduleAccessManager sam, boolean published, boolean aligned) throws Exception {
        String key = RequestUtil.makeCacheKey(SHIFT_FOR_SSITEM_SHIFT_TIMEOFF, ssItem.getEmployeeID(), new Boolean(published), new Boolean(aligned), ssItem.getStartDate(), ssItem.getEndDate());
        ShiftAssignment shift = null;
        if (!containsKey(key)) {
            shift =
            ShiftSwapRequestUtil.getShiftAssignForSSItem(ssItem, published, aligned, false, sam, shiftSwapRequest.getCache(), false);
            put(key, shift);
        } else {
            shift = (ShiftAssignment)get(key);
            RmUtil.dumpExitMethod("getShiftAssignForSSItemAligned", shift);
        }
        return shift;
    }
    
    public Collection getCampWorkResAssnsForSSItem(ShiftSwapItem ssItem) throws Exception {
        // Keyed on the employee alone. Every item of one employee shares one campaign assignment
        // result, whatever its dates.
        String key = RequestUtil.makeCacheKey(CAMPAIGNS_FOR_SSITEM, ssItem.getEmployeeID());
        Collection campaigns = null;
        if (!containsKey(key)) {
            campaigns = ShiftSwapRequestUtil.getCampWorkResAssnsForSSItem(ssItem);
            put(key, campaigns);
        } else {
            campaigns = (Collection)get(key);
            RmUtil.dumpExitMethod("getCampaignsForSSItem", campaigns);
        }
        return campaigns;
    }

    /**
     * These three methods give external schedule-reading code a namespaced area in this cache. The
     * fixed prefix keeps its caller-chosen keys from clashing with the keys built above.
     */
    public boolean containsScheduleReaderCache(String key) {
        return containsKey("ScheduleReaderCache_" + key);
    }
    public ShiftAssignment getScheduleReaderCache(String key) {
        return (ShiftAssignment)get("ScheduleReaderCache_" + key);
    }
    public void setScheduleReaderCache(String key, ShiftAssignment shift) {
        put("ScheduleReaderCache_" + key, shift);
    }
    
    // Not supported for shift swap requests
    @Override
    public ID getEmployeeID() {
        // A swap request spans several items, each with its own employee and dates, so there is no
        // single value to return. Callers must use the per-item methods, and any call here throws.
        throw new UnsupportedOperationException("method not implemented");
    }

    @Override
    public TimeRange getDateRange() {
        throw new UnsupportedOperationException("method not implemented");
    }
    
    public boolean isFullSwapOnDifferentDay() throws Exception {
        List<ShiftSwapItem> items = shiftSwapRequest.getShiftSwapItems();
        boolean different = false;
        // Returns false for a one-way request, a null item list, or any item count other than
        // exactly two.
        if (shiftSwapRequest.isOneWay() || items == null || items.size() != ITEM_SIZE) {
            return different;
        }
        ShiftSwapItem ssItem1 = items.get(0);
        ShiftSwapItem ssItem2 = items.get(1);
        Organization orgEmp1 = getOrganizationForEmployeeDuringPeriod(ssItem1.getEmployeeID(), ssItem1.getStartDate(), ssItem1.getEndDate());
        Organization orgEmp2 = getOrganizationForEmployeeDuringPeriod(ssItem2.getEmployeeID(), ssItem2.getStartDate(), ssItem2.getEndDate());
        // Every start is converted to an organization day in both employees' organizations. Each
        // date is taken from the employee's own item, and each cross date uses the other
        // employee's item.
        Date emp1OrgEmp1Shift = TOCalcUtil.getDateForOrgDayStart(orgEmp1, ssItem1.getStartDate());
        Date emp2OrgEmp2Shift = TOCalcUtil.getDateForOrgDayStart(orgEmp2, ssItem2.getStartDate());
        Date emp1OrgEmp2Shift = TOCalcUtil.getDateForOrgDayStart(orgEmp1, ssItem2.getStartDate());
        Date emp2OrgEmp1Shift = TOCalcUtil.getDateForOrgDayStart(orgEmp2, ssItem1.getStartDate());
        // The result is true if either organization puts the two shift starts on different
        // organization days. For example, if both starts map to the same date under employee 2's
        // organization and also under employee 1's, the result is false. If they map to different
        // dates under either organization, the result is true.
        different = !emp2OrgEmp2Shift.equals(emp2OrgEmp1Shift);
        if (!different) {
            different = !emp1OrgEmp1Shift.equals(emp1OrgEmp2Shift);
        }
        return different;
    }
}
