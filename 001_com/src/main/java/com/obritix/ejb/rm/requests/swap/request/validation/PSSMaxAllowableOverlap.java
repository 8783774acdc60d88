/*
 * Raises a soft warning when a partial shift swap would leave a swapped shift overlapping its swap
 * item's time range by more than an organization's configured limit in minutes. Swaps with no
 * partial item return null at once. For partial swaps it computes the swapped shift assignments
 * once, then walks the distinct organizations from the request's validation cache. For each
 * organization it reads the MAX_OVERLAP_VALUE rule parameter and checks each swap item against its
 * matching assignment, stopping at the first violation.
 */
package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.ejb.rm.util.ShiftSwapRequestUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * 1) In PSS, there should also be a validation to check the maximum shift overlap if shifts overlap.
 * 2) For instance, AdminValue1 = 15, which means during the proposed swap no shifts will overlap by more than 15 minutes.
 * 3) In other words, for each shift we proposed to cover after swap is performed, there could be overlap with existing shift, however the overlap span should not be more than 15 minutes.
 *
 *
 */
public class PSSMaxAllowableOverlap implements Validator {
    private static final String CLASS = PSSMaxAllowableOverlap.class.getName();
    private static final Category LOG = Log.initCategory(CLASS);

    public static final String MAX_OVERLAP_VALUE = "MAX_OVERLAP_VALUE";
    /**
     * Identifier under which ValidationRuleManager stores this rule's parameters for each
     * organization.
     */
    public static final ID RULE_ID = new ID(-194037);

    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        String methodName = "validate";
        if (LOG.isDebugEnabled()) {
            LOG.debug(RmUtil.dumpEnterMethod(methodName, validatable));
        }

        ShiftSwapRequest ssr = (ShiftSwapRequest)validatable;

        ShiftSwapValidationCache valCache = ssr.getCache();

        ShiftSwapItem ssItem1 = (ShiftSwapItem)ssr.getShiftSwapItems().get(0);
        ShiftSwapItem ssItem2 = (ShiftSwapItem)ssr.getShiftSwapItems().get(1);

        ValidationResult result = null;
        if (!ssItem1.getIsPartial() && !ssItem2.getIsPartial()) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(RmUtil.dumpExitMethod(methodName));
            }
            return result;
        }

        ScheduleAccessManager sam = RequestUtil.getScheduleAccessManager();

        // Entry j is the assignment checked against swap item j in the loop below, so the array
        // order must follow getShiftSwapItems.
        ShiftAssignment[] sas = ShiftSwapRequestUtil.getSwappedShiftAssignsForReq(ssr, true, false, false, sam);

        // Copies the org IDs while dropping duplicates, so each organization's rule is looked up
        // and applied at most once, in first-seen order.
        List<ID> orgList = new ArrayList<ID>();
        for (Iterator IDsIt = ssr.getValidationCache().getOrgIDs().iterator(); IDsIt.hasNext(); ) {
            ID orgID = (ID)IDsIt.next();
            if (!orgList.contains(orgID)) {
                orgList.add(orgID);
            }
        }

        // The result == null test ends both loops at the first violation, so at most one warning
        // is returned.
        for (int i = 0; i < orgList.size() && result == null; i++) {
            ID orgID = (ID)orgList.get(i);

            if (valCache.isValidationRequiredForOrg(orgID, "shift-swap", CLASS)) {
                //Get max overlap minutes allowed from the validation rule params
                ValidationRuleManager valMan = RmManagerFactory.getInstance().getValidationRuleManager();
                Map<String, Integer> ruleParams = valMan.getValidationRuleParams(orgID, RULE_ID);
                int duration = ((Integer)ruleParams.get("MAX_OVERLAP_VALUE")).intValue();

                // A limit below one minute switches the check off for that organization.
                if (duration >= 1) {
                    for (int j = 0; j < ssr.getShiftSwapItems().size() && result == null; j++) {
                        ShiftSwapItem swapItem = (ShiftSwapItem)ssr.getShiftSwapItems().get(j);

                        ShiftAssignment shiftAssignment = sas[j];
                        if (shiftAssignment != null) {
                            // In a one-way swap only items whose swap type is a shift are checked;
                            // in a two-way swap every item with an assignment is.
                            if (!ssr.isOneWay() || swapItem.isSwapTypeShift()) {
                                result = verifyMaxAllowableOverlap(shiftAssignment, duration, validatable, swapItem, valCache);
                            }
                        }
                    }
                }
            }
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug(RmUtil.dumpExitMethod(methodName));
        }
        return result;
    }

    /**
     * Compares one swapped assignment with its swap item's start and end dates and returns null
     * when the overlap stays within the limit.
     */
    private ValidationResult verifyMaxAllowableOverlap(ShiftAssignment shiftAssignment, int duration, Validatable validatable, ShiftSwapItem swapItem, ShiftSwapValidationCache valCache) throws Exception {

        ValidationResult result = null;

        if (duration < 1) {
            return result;
        }

        // getOverlapLength yields milliseconds, turned into whole minutes by the two divisions; an
        // overlap of 1,200,000 ms gives 20 minutes, which exceeds a limit of 15 and produces the
        // warning, while exactly 15 minutes passes.
        int overlapDuration = (int)RequestUtil.getOverlapLength(shiftAssignment.getStartTime(), shiftAssignment.getEndTime(), swapItem.getStartDate(), swapItem.getEndDate()) / 1000/60;

        if (overlapDuration > duration) {
            result = ValidationUtil.setSoftValidationResult(validatable, "PSS_SHIFT_OVERLAP_DURATION_MORE_THAN_MAX", String.valueOf(duration),
                                                            swapItem.getStartDate(), swapItem.getEndDate(), valCache.getEmployeeNameByID(swapItem.getEmployeeID()), CLASS);
        }
        return result;
    }

}
