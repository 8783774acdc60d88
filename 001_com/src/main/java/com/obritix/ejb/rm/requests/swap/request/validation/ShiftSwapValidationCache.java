package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.campaign.model.CampaignWorkResource;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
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

/**
 * A cache for shift swap validation
 *
 */
public class ShiftSwapValidationCache extends ValidationCache  
{  
    private static final String EMP_TO_SKILLS                    = "EMP2SKILLS:";
    private static final String EMPID_TO_ORGID_MAP_FOR_PERIOD    = "EMPID_TO_ORGID_MAP_FOR_PERIOD";
    private static final String EMPIDS                           = "EMPIDS:";
    private static final String FILING_RULE_CHECKER              = "FILING_RULE_CHECKER";
    private static final String CALEVENT_ASSIGNS_FOR_SSITEM      = "CALEVENT_ASSIGNS_FOR_SSITEM";
    private static final String SWAPPED_SHIFTS_FORSSREQ          = "SWAPPED_SHIFTS_FORSSREQ";
    private static final String SWAPPED_SHIFTS_FORSSREQ_SAMEORGDAY    = "SWAPPED_SHIFTS_FORSSREQ_SAMEORGDAY";
    private static final String SHIFTS_ON_SAME_ORGDAY_SSREQ      = " SHIFTS_ON_SAME_ORGDAY_SSREQ";
    private static final String SHIFTS_ALIGNED_FOR_SSREQ         = "SHIFTS_ALIGNED_FOR_SSREQ";
    private static final String SHIFT_FOR_SSITEM_ALIGNED         = "SHIFT_FOR_SSITEM_ALIGNED";
    private static final String SHIFT_FOR_SSITEM                 = "SHIFT_FOR_SSITEM";
    private static final String SHIFT_FOR_SSITEM_SHIFT_TIMEOFF   = "SHIFT_FOR_SSITEM_SHIFT_TIMEOFF";
    private static final String CAMPAIGNS_FOR_SSITEM             = "CAMPAIGNS_FOR_SSITEM";
    private static final String SWAPPED_SHIFTS_FORSSREQ_STARTINGON_SAMEORGDAY = "SWAPPED_SHIFTS_FORSSREQ_STARTINGON_SAMEORGDAY";
    
    private static final Category m_cat           = 
        Log.initCategory(ShiftSwapValidationCache.class.getName());
    
    private ShiftSwapRequest m_ssr;

    /**
     * Constructor
     * @param ssr
     */
    public ShiftSwapValidationCache(ShiftSwapRequest ssr)
    { 
        // The base cache is built on the same request, so the cached entries and m_ssr always
        // describe one request.
        super(ssr);
        m_ssr     = ssr;
        m_cat.debug("Created ShiftSwapValidationCache: " + ssr);
    }
         
    /**
     * Gets a map of EmpID to OrgID based on the Shift Items' start and end date
     *
     * @return map
     */
    @Override
    public Map getEmpIDToOrgIDMap() throws Exception
    {
        // The map is built once per cache and reused; later changes to the request's items are not
        // reflected until a new cache is created.
        Map empIDToOrgIDMap = (Map) get(EMPID_TO_ORGID_MAP_FOR_PERIOD);

        if (empIDToOrgIDMap != null)
            return empIDToOrgIDMap;

        // An empty item list yields and caches an empty map rather than null, so callers never see
        // null here.
        List items                               = m_ssr.getShiftSwapItems();
        empIDToOrgIDMap                          = new HashMap(2);
        Iterator itr                             = items.iterator();

        while (itr.hasNext())
        {
            ShiftSwapItem item = (ShiftSwapItem) itr.next();
            ID empID           = item.getEmployeeID();
            ID orgID           = ValidationUtil.getOrgIDForEmployeeDuringPeriod(empID, item.getStartDate(), item.getEndDate());

            // Only the first item of each employee decides the org ID; if the same employee's
            // later items fall in another org, that org is not recorded.
            if (!empIDToOrgIDMap.containsKey(empID))
                empIDToOrgIDMap.put(empID, orgID);
        }

        // Stored only after the whole loop, so an exception from the org lookup leaves nothing
        // cached and the next call retries.
        put(EMPID_TO_ORGID_MAP_FOR_PERIOD, empIDToOrgIDMap);

        if (m_cat.isDebugEnabled())
            m_cat.debug("getEmpIDToOrgIDMap: " + RmUtil.dumpMap(empIDToOrgIDMap));

        return empIDToOrgIDMap;
    }
    
    /**
     * Gets the skills for an employee during a period. If the validation results
     * are desired for a period very big, then the skills of the employees are
     * prone to change and this way some skills that should be applicable will
     * be ignored. If the skills are gathered for each day, this would prevent
     * such a loss
     *
     * @param empID Employee ID to get the skills for
     *
     * @param start Start date of period.
     *
     * @param end End date of period and validation.
     *
     * @return Collection of IDs of Skill objects
     */
    public Collection getSkillsForEmployeeDuringPeriod(ID empID, Date start, Date end)
        throws Exception
    {
        // The key includes both dates, so each distinct period for an employee is looked up and
        // cached separately.
        String key      = RequestUtil.makeCacheKey(EMP_TO_SKILLS, empID, start, end);
        Collection cSkills = (Collection) get(key);

        // A null result from the lookup is not remembered, because get() cannot tell it from a
        // miss; such a lookup is repeated on every call.
        if (cSkills == null)
        {
            cSkills     = ValidationUtil.getSkillsForEmployeeDuringPeriod(empID, start, end);
            put(key, cSkills);
        }

        if (m_cat.isDebugEnabled())
            m_cat.debug("getSkillsForEmployeeDuringPeriod(" + empID + ',' + start + ',' + end + "): " +
                        RmUtil.dumpCollection(cSkills));

        return cSkills;
    }
    
    /**
     * Gets all of the skills required by campaigns that employees have been assigned to
     * during the scheduling period.
     *
     * @return Collection of skill IDs
     */
    public Collection<ID> getRelevantSkillsForSchedulingPeriod(Collection<ShiftSwapItem> items) throws Exception
    {
        // Campaign IDs are collected in a list, so an ID shared by several items appears more than
        // once before the skill lookup.
        Collection<ID> spIDs = new ArrayList<ID>();
        ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
        
        for (ShiftSwapItem item : items) {
            // Always asks for published shifts; a partial item is looked up non-aligned and a full
            // item aligned, sharing the same cache entries as other callers with those flags.
            ShiftAssignment sa = getShiftAssignForSSItem(item, true, !item.getIsPartial(), sam);
            
            //if campaign id is null, go to campaign works
            if (sa != null && sa.getCampaignID() != null) {
                // A shift's own campaign takes precedence; the employee's campaign work
                // assignments are used only when there is no shift or the shift has no campaign.
                spIDs.add(sa.getCampaignID());
            }
            else {
                Collection<CampaignWorkResource> cwColl = getCampWorkResAssnsForSSItem(item);
                
                // A null collection of assignments is skipped, so an item with neither a shift
                // campaign nor assignments adds no IDs.
                if (cwColl != null) {
                    for (CampaignWorkResource cw : cwColl) {
                        spIDs.add(cw.getCampaignID());
                    }
                }
            }
        }
        
        return ValidationUtil.getSkillsForSchedulingPeriod(spIDs);
    }
    
    /**
     * Get the employee IDs of the request's shift swap items
     *
     * @return the list of employee IDs
     */
    public List<ID> getEmployeeIDsForRequest()
    {
        // One fixed key, since the result depends only on the request's items.
        String key        = EMPIDS;
        List<ID> empIDs = (List) get(key);

        if (empIDs == null)
        {
            List<ShiftSwapItem> items = m_ssr.getShiftSwapItems();
            // Keeps item order and keeps duplicates, so an employee with several items is listed
            // several times.
            empIDs                = new ArrayList<ID>(items.size());
            
            Iterator itr              = items.iterator();

            while (itr.hasNext())
            {
                ShiftSwapItem item = (ShiftSwapItem) itr.next();
                empIDs.add(item.getEmployeeID());
            }

            put(key, empIDs);
        }

        if (m_cat.isDebugEnabled())
            m_cat.debug("getSSEmployeeIDs: " + RmUtil.dumpCollection(empIDs));

        return empIDs;
    }
    
    /**
     * Get a collection of all unique validators involved in this
     * shift swap request. It is possible for employees involved in
     * an request to be within different organizations.
     *
     * @return collection of validator accounts
     */
    @Override
    public Collection<String> getValidators() throws Exception
    {
        // Orgs can differ between employees, so validators from every org are merged; the set
        // removes validators configured in more than one org.
        Collection orgIDs    = getOrgIDs();
        Set<String> uniqueValidators = new HashSet<String>(11);
        Iterator itr         = orgIDs.iterator();

        while (itr.hasNext())
        {
            ID orgID                 = (ID) itr.next();
            // The request type is read from the request on each pass, so an in-progress withdrawal
            // of an approved swap uses the withdraw validators for every org.
            Collection<String> orgValidators  = getValidators(orgID, getRequestType(m_ssr), null);
            uniqueValidators.addAll(orgValidators);
        }

        if (m_cat.isDebugEnabled())
            m_cat.debug("getValidators: " + RmUtil.dumpCollection(uniqueValidators));

        return uniqueValidators;
    }
    
    /**
     * Return the request type associated with this request. For normal
     * shift swap request, this is the shift-swap request type;
     * for approved request withdrawal request - return  shift-swap-withdraw request type.
     *
     * @param reqAgg requesteAggregate to get the request type
     *
     * @return request type key
     */
    public String getRequestType(RequestAggregate reqAgg) 
    {
        // Throws ClassCastException for any aggregate that is not a ShiftSwapRequest.
        ShiftSwapRequest ssr = (ShiftSwapRequest)reqAgg;
        // The returned keys must match the string compared against in getValidators(ID, String,
        // ID).
        if (ssr.isApprovedWithdrawStatusInProgress())
            return "shift-swap-withdraw";
        else
            return "shift-swap";
    }
    
    /**
     * Return the applicable validators to apply to given RequestType for the who
     * initial request is same as that request type.
     * Shift Swap Withdraw request type validators are combined with the ones
     * performable on Shift Swap validators but of relevance to Shift Swap
     * Withdraw
     *
     * @param orgID
     *
     * @param reqType request type to get the validators for.
     * @param activityID passed on for request types other than shift-swap-withdraw
     *
     * @return the maps containing the validators
     */
    @Override
    public Collection<String> getValidators(ID orgID, String reqType, ID activityID) throws Exception
    {
        // Every type other than the withdraw type, including "shift-swap", goes straight to the
        // base class and activityID is passed on only here.
        if (!reqType.equals("shift-swap-withdraw"))
            return super.getValidators(orgID, reqType, activityID);

        // Filtered shift-swap validators come first, then the withdraw validators; a name
        // configured for both types appears twice in this list.
        Collection<String> allConfiguredValidators = new ArrayList<String>();
        allConfiguredValidators.addAll(
            filterUnapplicableShiftSwapWithdrawValidators(
                super.getValidators(orgID, "shift-swap", null)));
        // Both lookups pass a null activity ID, so any activity ID given for a withdraw request is
        // not used.
        allConfiguredValidators.addAll(super.getValidators(orgID, "shift-swap-withdraw", null));

        return allConfiguredValidators;
    }

    /**
     * Filter to only the validators from shiftswappedValidators which are applicable
     * to the withdrawal request.
     * @param shiftSwapValsEnabled
     * @return
     */
    protected Collection<String> filterUnapplicableShiftSwapWithdrawValidators(
            Collection<String> shiftSwapValsEnabled) 
    {
        // Only names present in both collections survive; order follows the configured shift-swap
        // list.
        Collection<String> applicableShiftSwapValidatorsOnWithdrawRequest = 
            getApplicableShiftSwapValidatorsOnWithdrawRequest();
        // Copied first so that retainAll does not modify the collection returned by the base
        // class.
        Collection<String> filteredValidators = new ArrayList<String>(shiftSwapValsEnabled);
        filteredValidators.retainAll(applicableShiftSwapValidatorsOnWithdrawRequest);
        
        return filteredValidators;
    }

    /**
     * implement this method to handle any additional validators that need
     * to be executed when validating for withdrawal - 
     * DON'T forget to call super if required
     */
    protected Collection<String> getApplicableShiftSwapValidatorsOnWithdrawRequest() 
    {
        // Fully qualified class names, because retainAll compares them with the configured
        // validator names by string equality. Subclasses override this to extend the set.
        Collection<String> timeOffValidatorOnFlexRequest = Arrays.asList(new String[] {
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

        });

        // Arrays.asList returns a fixed-size list, so an overriding method must copy it before
        // adding entries.
        return timeOffValidatorOnFlexRequest;
    }            
    
    /**
     * Gets the filing rule checker specific to a employee within a shift
     * item time range
     *
     * @param obj shift swap item used to get the employee id and time range
     * 
     * @return FilingRuleChecker created
     */
    @Override
    public FilingRuleChecker getFilingRuleChecker(Object obj) throws Exception
    {
        ShiftSwapItem item = (ShiftSwapItem) obj;         
        // Keyed by employee only, so the first item seen for an employee fixes the org and time
        // range of the checker used for all of that employee's items.
        String key      = RequestUtil.makeCacheKey(FILING_RULE_CHECKER, item.getEmployeeID());
        FilingRuleChecker result = (FilingRuleChecker) get(key);
        // A cached checker is returned without checking that its range covers this item.
        if (result != null) {
        	m_cat.debug("getFilingRuleChecker(" + item + "): " + result);
        	return result;
        }
        
        ID idOrg = getOrgIDForEmployeeDuringPeriod(item.getEmployeeID(), item.getStartDate(), item.getEndDate());
        TimeRange itemRange = new TimeRange(item.getStartDate(), item.getEndDate());
        // The checker depends on the org during the item's period, the request's own type and the
        // item's range.
        result = FilingRuleCheckerHelper.getChecker(idOrg, m_ssr.getRequestType(), itemRange);
        put(key,result);
        m_cat.debug("getFilingRuleChecker(" + item + "): " + result);
        return result;    	
    }
    
    /**
     * Gets the Calendar Event assignments of an employee for the Shift Swap Item's
     * start and end date
     *
     * @param ssItem Item to get the events for
     *
     * @param eventType Type of event to get the events for
     *
     * @param published Whether to get the actual or provisional events
     *
     * @return collection of calendar event assignments for the shift swap item
     *
     * @throws Exception
     */
    public Collection getCalEventAssignsForSSItem(ShiftSwapItem ssItem, int eventType, boolean published, 
    		ScheduleAccessManager sam) throws Exception
    {
        // The key holds employee, event type, published flag and the item dates, so items of one
        // employee on different periods get their own events.
        String key       = RequestUtil.makeCacheKey(CALEVENT_ASSIGNS_FOR_SSITEM, ssItem.getEmployeeID(), 
        														new Integer(eventType), new Boolean(published), ssItem.getStartDate(), ssItem.getEndDate());
        Collection events = null;

        // containsKey is used rather than a null test so that a null result is cached too and not
        // fetched again.
        if (!containsKey(key))
        {
            events = RequestUtil.getEventsDuringPeriod(ssItem.getEmployeeID(), eventType,
                published, ssItem.getStartDate(), ssItem.getEndDate(), sam);

            put(key, events);
        }
        else
        {
            events = (Collection) get(key);
            RmUtil.dumpExitMethod("getCalEventAssignsForSSItem", events);
        }

        return events;
    }
    
    /**
     * Gets all shift assignments(aligned) for the swapped in employees with
     * the start date and end date of the request 
     *
     * @param published published in which we will get the shift assignment
     *
     * @param sam schedule access manager to get the shift assignment from
     *
     * @return the shift assignments
     */
    public ShiftAssignment[] getSwappedShiftAssignsForReqAligned(boolean published, 
    		ScheduleAccessManager sam) throws Exception
    {
        // The result depends only on the request and the published flag, so one entry per flag is
        // kept.
        String key                      = RequestUtil.makeCacheKey(SWAPPED_SHIFTS_FORSSREQ, new Boolean(published));
        ShiftAssignment[] shifts        = null;        

        // A null or empty array from the lookup is cached like any other result.
        if (!containsKey(key))
        {
        	shifts = ShiftSwapRequestUtil.getSwappedShiftAssignsForReqAligned(m_ssr, published, sam);        	
            put(key, shifts);
        }
        else
        {
        	shifts = (ShiftAssignment[]) get(key);
            RmUtil.dumpExitMethod("getSwappedShiftAssignsForReqAligned", shifts);
        }

        return shifts;
    }
    
    /**
     * Gets all shift assignments(aligned) for the swapped in employees for each
     * org day during the swap item date ranges
     *
     * @param published published in which we will get the shift assignment
     *
     * @param sam schedule access manager to get the shift assignment from
     *
     * @return the shift assignments
     */
    public ShiftAssignment[] getSwappedShiftAssignsForReqSameOrgDay(boolean published, 
    		ScheduleAccessManager sam) throws Exception
    {
        // Separate key from the aligned variant, so the two queries never share results.
        String key                      = RequestUtil.makeCacheKey(SWAPPED_SHIFTS_FORSSREQ_SAMEORGDAY, new Boolean(published));
        ShiftAssignment[] shifts        = null;        

        if (!containsKey(key))
        {
        	shifts = ShiftSwapRequestUtil.getSwappedShiftAssignsForReqSameOrgDay(m_ssr, published, sam);        	
            put(key, shifts);
        }
        else
        {
        	shifts = (ShiftAssignment[]) get(key);
            RmUtil.dumpExitMethod("getSwappedShiftAssignsForReqSameOrgDay", shifts);
        }

        return shifts;
    }
    
    /**
     * Gets the shift assignments for the swapped in employees that start
     * on the same org day as the swap items
     *
     * @param published published in which we will get the shift assignment
     *
     * @param sam schedule access manager to get the shift assignment from
     *
     * @return the shift assignments
     */
    public ShiftAssignment[] getSwappedSAForReqWithStartDateOnSameOrgDay(boolean published, 
    		ScheduleAccessManager sam) throws Exception
    {
        // Kept apart from the same-org-day entry, which returns shifts for the whole org day
        // rather than those starting on it.
        String key                      = RequestUtil.makeCacheKey(SWAPPED_SHIFTS_FORSSREQ_STARTINGON_SAMEORGDAY, new Boolean(published));
        ShiftAssignment[] shifts        = null;        

        if (!containsKey(key))
        {
        	shifts = ShiftSwapRequestUtil.getSwappedSAForReqWithStartDateOnSameOrgDay(m_ssr, published, sam);        	
            put(key, shifts);
        }
        else
        {
        	shifts = (ShiftAssignment[]) get(key);
            RmUtil.dumpExitMethod("getSwappedSAForReqWithStartDateOnSameOrgDay", shifts);
        }

        return shifts;
    }
    
    /**
     * Gets all shift assignments(non-aligned) for the employees independent of swap
     * item date ranges for the same orgDay
     *
     * @param published published in which we will get the shift assignment
     *
     * @param sam schedule access manager to get the shift assignment from
     *
     * @return the shift assignments
     */
    public ShiftAssignment[] getShiftAssignsForReqSameOrgDay(boolean published, ScheduleAccessManager sam) 
    															throws Exception
    {
        // One entry per published flag; a null result is cached as well.
        String key                      = RequestUtil.makeCacheKey(SHIFTS_ON_SAME_ORGDAY_SSREQ, new Boolean(published));
        ShiftAssignment[] shifts        = null;        

        if (!containsKey(key))
        {
        	shifts = ShiftSwapRequestUtil.getShiftAssignsForReqSameOrgDay(m_ssr, published, sam);        	
            put(key, shifts);
        }
        else
        {
        	shifts = (ShiftAssignment[]) get(key);
            RmUtil.dumpExitMethod("getShiftAssignsForReqSameOrgDay", shifts);
        }

        return shifts;
    }
    
    /**
     * Gets the shift assignments for all the employess specified in the request.
     *
     * @param published published in which we will get the shift assignment
     *
     * @param sam schedule access manager to get the shift assignment from
     *
     * @return the shift assignments
     */
    public ShiftAssignment[] getShiftAssignsForReqAligned(boolean published, ScheduleAccessManager sam) 
    															throws Exception
    {
        // Covers all employees of the request, not only swapped-in ones, so it is cached under its
        // own key.
        String key                      = RequestUtil.makeCacheKey(SHIFTS_ALIGNED_FOR_SSREQ, new Boolean(published));
        ShiftAssignment[] shifts        = null;        

        if (!containsKey(key))
        {
        	shifts = ShiftSwapRequestUtil.getShiftAssignsForReqAligned(m_ssr, published, sam);        	
            put(key, shifts);
        }
        else
        {
        	shifts = (ShiftAssignment[]) get(key);
            RmUtil.dumpExitMethod("getShiftAssignsForReqAligned", shifts);
        }

        return shifts;
    }
    
    /**
     * Gets the shift assignment for the shift swap item whether aligned or not
     * 
     * @param ssItem
     * 
     * @param published
     * 
     * @param sam
     * 
     * @return
     * 
     * @throws Exception
     */
    public ShiftAssignment getShiftAssignForShiftSwapItem(ShiftSwapItem ssItem, 
    					boolean published, ScheduleAccessManager sam) throws Exception
    {
        // Partial items are resolved non-aligned and full items aligned; each path uses its own
        // cache entries.
        if (ssItem.getIsPartial())
            return getShiftAssignForSSItem(ssItem, published, false, sam);
        else
            return getShiftAssignForSSItemAligned(ssItem, published, sam);        
    }
    
    /**
     * Gets the shift assignment for the shift swap item if the shift swap item is aligned.
     *
     * @param ssItem Shift Swap Item to get the shift assignment for
     *
     * @param published published in which we will get the shift assignment
     *
     * @param sam schedule access manager to get the shift assignment from
     *
     * @return the shift assignment
     */
    public ShiftAssignment getShiftAssignForSSItemAligned(ShiftSwapItem ssItem, boolean published, 
    								ScheduleAccessManager sam) throws Exception
    {
        // Keyed by employee, published flag and item dates, so items of the same employee at
        // different times get their own shift.
        String key             = RequestUtil.makeCacheKey(SHIFT_FOR_SSITEM_ALIGNED, ssItem.getEmployeeID(), new Boolean(published), ssItem.getStartDate(), ssItem.getEndDate());
        ShiftAssignment shift  = null;        

        if (!containsKey(key))
        {
            // The request's cache is passed along so that the lookup can reuse cached data.
            shift = ShiftSwapRequestUtil.getShiftAssignForSSItemAligned(ssItem, published, sam, m_ssr.getCache());
            put(key, shift);
        }
        else
        {
            shift     = (ShiftAssignment) get(key);
            RmUtil.dumpExitMethod("getShiftAssignForSSItemAligned", shift);
        }

        return shift;        
    }

    /**
     * Gets the shift assignment for the shift swap item based on the 
     * start/end date of the shift swap item whether it is aligned or not
     * 
     * @param ssItem
     * 
     * @param published
     * 
     * @param aligned
     * 
     * @param sam
     * 
     * @return
     * 
     * @throws Exception
     */
    public ShiftAssignment getShiftAssignForSSItem(ShiftSwapItem ssItem, boolean published, 
    									boolean aligned, ScheduleAccessManager sam) throws Exception
    {
        // Unlike the aligned-only method, the aligned flag is part of the key, so aligned and
        // non-aligned results for an employee are kept apart.
        String key             = RequestUtil.makeCacheKey(SHIFT_FOR_SSITEM, ssItem.getEmployeeID(), new Boolean(published),
        															new Boolean(aligned), ssItem.getStartDate(), ssItem.getEndDate());
        ShiftAssignment shift  = null;        

        // containsKey lets a missing shift, returned as null, be cached and not looked up again.
        if (!containsKey(key))
        {
            shift = ShiftSwapRequestUtil.getShiftAssignForSSItem(ssItem, published, aligned, sam, m_ssr.getCache());
            put(key, shift);
        }
        else
        {
            shift     = (ShiftAssignment) get(key);
            RmUtil.dumpExitMethod("getShiftAssignForSSItemAligned", shift);
        }

        return shift;
    }
    
    /**
     * Gets all the CampaignWorkResource objects associated with the specified ShiftSwapItem's employee.
     * 
     * @param ssItem
     * @return
     * @throws Exception
     */
    public Collection getCampWorkResAssnsForSSItem(ShiftSwapItem ssItem) throws Exception
    {
        // Keyed by employee only; the assignments are the same for every item of that employee.
        String key             = RequestUtil.makeCacheKey(CAMPAIGNS_FOR_SSITEM, ssItem.getEmployeeID());
        Collection campaigns   = null;        

        // A null collection is cached as well; getRelevantSkillsForSchedulingPeriod skips it.
        if (!containsKey(key))
        {
            campaigns = ShiftSwapRequestUtil.getCampWorkResAssnsForSSItem(ssItem);
            put(key, campaigns);
        }
        else
        {
        	campaigns = (Collection) get(key);
            RmUtil.dumpExitMethod("getCampaignsForSSItem", campaigns);
        }

        return campaigns;
        
    }    
    
    /**
     * Not supported for shift swap requests.
     */
    @Override
    public ID getEmployeeID()
    {
        // A swap request spans several employees, so there is no single employee to return;
        // callers must use the per-item methods.
        throw new UnsupportedOperationException("method not implemented");
    }
    
    /**
     * Not supported for shift swap requests.
     */        
    @Override
    public TimeRange getDateRange() throws Exception
    {
        // Each item has its own range, so there is no single date range; items' start and end
        // dates are used instead.
        throw new UnsupportedOperationException("method not implemented");
    }
    
}
