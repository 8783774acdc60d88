/*
 * Checks each shift that would result from a swap for overtime-gap events whose length breaks the
 * organization's configured gap rule, and produces a soft result when one does. validate builds
 * the after-swap shifts, drops duplicates and shifts that isValidShift rejects, and, for employees
 * whose organization requires this rule, calls verifyGapCondition. verifyGapCondition loads the
 * rule's three integer parameters and passes each gap event's duration to evaluateConditions. Only
 * the first non-null result found is returned, so one call reports at most one problem.
 */
package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.ShiftSwapRequestUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class PSSShiftGapConditions
        implements Validator
{
    private static final String m_className = PSSShiftGapConditions.class.getName();
    private static final Category m_cat = Log.initCategory(m_className);
    /**
     * Keys into the rule parameter map; verifyGapCondition reads the same keys as literal strings.
     */
    public static final String RANGE_MIN_DURATION_VALUE = "RANGE_MIN_DURATION_VALUE";
    public static final String RANGE_MAX_DURATION_VALUE = "RANGE_MAX_DURATION_VALUE";
    public static final String MIN_GAP_DURATION_VALUE = "MIN_GAP_DURATION_VALUE";
    public static final ID RULE_ID = new ID(-194036);

    public PSSShiftGapConditions()
    {
    }

    public ValidationResult validate(Validatable validatable)
        throws Exception
    {
        ValidationResult result = null;
        String methodName = "validate";
        if(m_cat.isDebugEnabled())
            m_cat.debug(RmUtil.dumpEnterMethod(methodName, new Object[] {
                validatable
            }));
        ShiftSwapRequest ssr = (ShiftSwapRequest)validatable;
        ShiftAssignment saArray[] = getShiftsAfterSwap(ssr);
        // Wrapping the shifts in a HashSet drops shifts equal to one another, so no shift is
        // checked twice. The set's iteration order, not the array order, decides which failing
        // shift's result is kept.
        Collection shifts = new HashSet(Arrays.asList(saArray));
        for(Iterator iterator = shifts.iterator(); iterator.hasNext();)
        {
            ShiftAssignment newShift = (ShiftAssignment)iterator.next();
            // Null shifts and shifts rejected by isValidShift are skipped before any organization
            // lookup.
            if(!isValidShift(newShift))
                continue;
            // The organization comes from the cache's employee-to-organization map, keyed by the
            // shift's work resource. The rule runs only if the cache marks it as required for that
            // organization in shift-swap validation.
            ID orgID = getValidationCache(ssr).getEmpIDToOrgIDMap().get(newShift.getWorkResourceID());
            if(getValidationCache(ssr).isValidationRequiredForOrg(orgID, "shift-swap", m_className))
            {
                ValidationResult val = verifyGapCondition(ssr, newShift, orgID);
                // Once a result is held, later ones are discarded: if two shifts fail, only the
                // first one iterated is returned.
                if(result == null && val != null)
                    result = val;
            }
        }

        if(m_cat.isDebugEnabled())
            m_cat.debug(RmUtil.dumpExitMethod(methodName));
        return result;
    }

    protected ShiftAssignment[] getShiftsAfterSwap(ShiftSwapRequest ssr)
        throws Exception
    {
        // The request's tentative flag is passed through to the utility, so tentative and
        // non-tentative requests can yield different shift sets.
        return ShiftSwapRequestUtil.getShiftsAfterSwap(ssr, ssr.isTentative());
    }

    // A shift counts only if its gaps are not simply the whole shift span.
    private boolean isValidShift(ShiftAssignment shift)
        throws Exception
    {
        // getAllGaps is called with an empty list, and its output is compared against a
        // one-element list holding the shift's start-to-end range.
        return shift != null && !ValidationCache.getAllGaps(shift, Collections.emptyList()).equals(Arrays.asList(new TimeRange[] {
            new TimeRange(shift.getStartTime(), shift.getEndTime())
        }));
    }

    protected ShiftSwapValidationCache getValidationCache(ShiftSwapRequest ssr)
    {
        // The request's cache must be a ShiftSwapValidationCache, or the cast throws
        // ClassCastException.
        return (ShiftSwapValidationCache)ssr.getValidationCache();
    }

    private ValidationResult verifyGapCondition(ShiftSwapRequest ssr, ShiftAssignment sa, ID orgID)
        throws Exception
    {
        ValidationResult result = null;
        ValidationRuleManager valMan = RmManagerFactory.getInstance().getValidationRuleManager();
        // Parameters are looked up per organization, so each shift is judged against its own
        // employee's settings. Each of the three keys must be present as an Integer, since the
        // casts and intValue calls have no fallback.
        Map ruleParams = valMan.getValidationRuleParams(orgID, RULE_ID);
        int minDuration = ((Integer)ruleParams.get("RANGE_MIN_DURATION_VALUE")).intValue();
        int maxDuration = ((Integer)ruleParams.get("RANGE_MAX_DURATION_VALUE")).intValue();
        int minGap = ((Integer)ruleParams.get("MIN_GAP_DURATION_VALUE")).intValue();
        for(Iterator i = sa.getChildren().iterator(); i.hasNext();)
        {
            ShiftEventAssignment evtAssn = (ShiftEventAssignment)i.next();
            // Only child events with the overtime-gap activity count. Each one's duration becomes
            // the gap being checked, and the first failing event's result is kept.
            if(evtAssn.getActivityID().equals(Activity.ACTIVITY_SHIFT_OVERTIME_GAP))
            {
                ValidationResult val = evaluateConditions(minDuration, maxDuration, evtAssn.getDuration(), minGap, ssr, sa);
                if(result == null && val != null)
                    result = val;
            }
        }

        return result;
    }

    /**
     * A value of -1 means a bound is not configured. The range check needs both min and max, and
     * the minimum check needs minGap. When only one check is configured, its failure alone yields
     * a result. When all three are set, a result comes only if the gap fails both: with min 30,
     * max 60 and minGap 20, a gap of 25 fails the range but passes the minimum and yields nothing,
     * while a gap of 10 fails both.
     */
    private ValidationResult evaluateConditions(int minDuration, int maxDuration, int gap, int minGap, ShiftSwapRequest ssr, ShiftAssignment sa)
        throws Exception
    {
        ValidationResult result = null;
        boolean failGapCondition = false;
        boolean failMinCondition = false;
        boolean addGapResult = false;
        boolean addMinResult = false;
        // A zero or negative gap never fails either check.
        if(gap > 0)
        {
            if(minDuration != -1 && maxDuration != -1)
            {
                if(gap < minDuration || gap > maxDuration)
                    failGapCondition = true;
                if(minGap == -1 && failGapCondition)
                    addGapResult = true;
            }
            if(minGap != -1 && gap < minGap)
            {
                failMinCondition = true;
                if(minDuration == -1 && maxDuration == -1 && failMinCondition)
                    addMinResult = true;
            }
            if(minDuration != -1 && maxDuration != -1 && minGap != -1 && failGapCondition && failMinCondition)
            {
                addGapResult = true;
                addMinResult = true;
            }
        }
        // If both flags are set, the minimum-gap result is assigned second and is the one
        // returned. The employee named is the first of the shift's work resource IDs.
        if(addGapResult)
            result = ValidationUtil.setSoftValidationResult(ssr, "PSS_SHIFT_GAP_RANGE", String.valueOf(gap), String.valueOf(minDuration), String.valueOf(maxDuration), getValidationCache(ssr).getEmployeeNameByID(sa.getWorkResourceIDs().iterator().next()), m_className);
        if(addMinResult)
            result = ValidationUtil.setSoftValidationResult(ssr, "PSS_SHIFT_GAP_MINIMUM", String.valueOf(gap), String.valueOf(minGap), getValidationCache(ssr).getEmployeeNameByID(sa.getWorkResourceIDs().iterator().next()), m_className);
        return result;
    }

}
