package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.ejb.Timeline;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.ShiftSwapRequestUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

/**
 * This validator verifies that the overlap between a swapped shift and the
 * swap request does not exceed the supplied max allowable overlap duration.
 */
public class PSSMaxAllowableOverlap implements Validator {

    private final static String m_className = PSSMaxAllowableOverlap.class.getName();
    private static final Category m_cat = Log.initCategory (m_className);

    public final static String MAX_OVERLAP_VALUE = "MAX_OVERLAP_VALUE";
    public final static ID RULE_ID = new ID(-194037);

    /**
     * Validates the complete swap request and and produces a <code>ValidationResult</code> 
     * if the constraints do not hold.
     * 
     * @param request - should be a <code>ShiftSwapRequest</code>
     * @return ValidationResult, or null if the constraints hold
     * @throws Exception
     */
    @Override
    public ValidationResult validate(Validatable request) throws Exception {

        final String methodName = "validate";

        if (m_cat.isDebugEnabled()) m_cat.debug( RmUtil.dumpEnterMethod (methodName, request) );

        // The cast is unchecked, so any Validatable other than a ShiftSwapRequest fails here with
        // a ClassCastException.
        ShiftSwapRequest ssr = (ShiftSwapRequest) request;
        ShiftSwapValidationCache valCache = ssr.getCache();
        ValidationResult result = null;

        ScheduleAccessManager sam = RequestUtil.getScheduleAccessManager();

        // Entry j of this array is paired with swap item j below, so its order must follow
        // getShiftSwapItems().
        ShiftAssignment[] sas = ShiftSwapRequestUtil.getSwappedShiftAssignsForReq(ssr, true, false, false, sam);

        // Copying into a HashSet drops duplicate org IDs, so each org's rule is applied once.
        Collection<ID> orgList = new HashSet<>(ssr.getValidationCache().getOrgIDs());
        for (ID orgID : orgList) {
            if (valCache.isValidationRequiredForOrg(orgID, 
                                                    "shift-swap", m_className)) {

                //If validation is required, fetch the rule param values.
                ValidationRuleManager valMan = RmManagerFactory.getInstance().
                getValidationRuleManager();
                Map<String, Integer> ruleParams = valMan.getValidationRuleParams(orgID, RULE_ID);
                // The rule params must hold MAX_OVERLAP_VALUE for this org; a missing entry
                // unboxes null and throws. The value is compared against minutes.
                int duration = ruleParams.get(MAX_OVERLAP_VALUE).intValue();

                for (int j=0;j<sas.length;j++) {
                    ValidationResult valResult = 
                        verifyMaxAllowableOverlap(sas[j], duration, ssr, 
                                                  ssr.getShiftSwapItems().get(j),
                                                  valCache);
                    //Only keep the first validation result.
                    if (valResult != null && result == null) {
                        result = valResult;
                    }
                }
            }
        }

        if (m_cat.isDebugEnabled()) m_cat.debug( RmUtil.dumpExitMethod (methodName) );
        return result;
    }

    /**
     * Verify that the max allowable overlap duration has not been violated.
     * @param sa
     * @param duration
     * @param ssr
     * @param ssItem
     * @param valCache
     * @return a soft validation result if the overlap is too long, otherwise null
     * @throws Exception
     */
    private ValidationResult verifyMaxAllowableOverlap(ShiftAssignment sa, int duration, 
                                                       ShiftSwapRequest ssr, ShiftSwapItem ssItem, 
                                                       ShiftSwapValidationCache valCache) throws Exception {

        if (sa == null) return null;
        // Only shift-type items can overlap a shift; other item types never fail this rule.
        if (!ssItem.isSwapTypeShift()) return null;

        Timeline ssItemTime = new Timeline(ssItem.getStartDate(), ssItem.getEndDate());
        Timeline shiftTime = new Timeline(sa.getStartTime(), sa.getEndTime());

        Timeline overlapTimeShiftAndRequest = shiftTime.intersect(ssItemTime);

        // Gaps inside the shift are not worked time, so they are removed from the overlap.
        Timeline gapTime = Timeline.newInstance(ValidationCache.getAllGaps(sa, Collections.emptyList()));

        Timeline overlapTimeOfSwappedItems = getOverlapTimeOfSwappedItems(ssr);

        // Time shared by both swap items is also removed, so overlap between the two items
        // themselves never counts toward the limit.
        Timeline actualOverlapTimeOfShiftAndRequest = overlapTimeShiftAndRequest.
            subtract(gapTime).subtract(overlapTimeOfSwappedItems);

        // Milliseconds to whole minutes, truncated: e.g. 5,430,000 ms is 90 minutes.
        long overlapDuration = actualOverlapTimeOfShiftAndRequest.
            getTotalTimeInMiliseconds() / (1000*60);

        // The limit is inclusive: an overlap equal to the duration passes.
        if (overlapDuration > duration) {
            return ValidationUtil.setSoftValidationResult
                (ssr, "PSS_SHIFT_OVERLAP_DURATION_MORE_THAN_MAX", String.valueOf(duration),
                ssItem.getStartDate(), ssItem.getEndDate(), 
                                                  valCache.getEmployeeNameByID
                                                  (ssItem.getEmployeeID()), m_className);
        }
        return null;
    }

    /**
     * Get the overlap time between the two items of a shift swap request.
     * 
     * @param ssr
     * @return the intersection of both items' times if both are shift swaps, otherwise an empty Timeline
     */
    private Timeline getOverlapTimeOfSwappedItems(ShiftSwapRequest ssr) {
        Timeline result;
        // Assumes the request holds at least two items; fewer throws from get().
        ShiftSwapItem ssItem1 = ssr.getShiftSwapItems().get(0);
        ShiftSwapItem ssItem2 = ssr.getShiftSwapItems().get(1);

        if (ssItem1.isSwapTypeShift() && ssItem2.isSwapTypeShift()) {
            Timeline ssItem1Time = new Timeline(ssItem1.getStartDate(), ssItem1.getEndDate());
            Timeline ssItem2Time = new Timeline(ssItem2.getStartDate(), ssItem2.getEndDate());

            result = ssItem1Time.intersect(ssItem2Time);
        } else {
            result = new Timeline();
        }

        return result;
    }
}
