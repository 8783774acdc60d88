/*
 * Hard-fails a custom shift request when any gap it records no longer matches a gap in the
 * existing shift assignment that the request would replace. validate reads the request's gaps,
 * then loads that assignment through the request's validation cache. It compares each recorded
 * gap, as a time range, against the gaps computed for the assignment.
 */
package com.obritix.ejb.rm.requests.custshift.validation;

import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReqGap;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Hard Failure Validation That checks if Gaps in ShiftAssignment has changed and produces an error
 * message as <code>SS_GAP_IN_SHIFT_ASSIGNMENT_CHANGED</code>
 */
public class CustShiftRequestGapBlocksNotChangedValidationRule implements Validator {

    private static final String CLASS_NAME = CustShiftRequestGapBlocksNotChangedValidationRule.class
            .getName();

    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        CustShiftReq custShiftReq = (CustShiftReq) validatable;
        Collection<CustShiftReqGap> gapsInReq = getGapsInCustRequest(custShiftReq);
        // A request with no gaps passes without loading the existing shift or computing its gaps.
        if (gapsInReq.isEmpty()) return null;
        List<TimeRange> availableGaps = getAllGaps(custShiftReq);
        for (CustShiftReqGap gap : gapsInReq) {
            // Matching relies on TimeRange equality, so a gap whose start or end moved at all
            // counts as changed; the first unmatched gap ends the check.
            if (!availableGaps.contains(new TimeRange(gap.getExtGapStartTime(), gap
                    .getExtGapEndTime()))) { return ValidationUtil.setHardValidationResult(
                    custShiftReq, "SS_GAP_IN_SHIFT_ASSIGNMENT_CHANGED", "", CLASS_NAME); }
        }
        return null;
    }

    protected Collection<CustShiftReqGap> getGapsInCustRequest(CustShiftReq custShiftReq) {
        return custShiftReq.getChildObjects(0);
    }

    protected List<TimeRange> getAllGaps(CustShiftReq custShiftReq) throws Exception {
        getValidationCache(custShiftReq);
        return CustShiftValidationCache.getAllGaps(getExistingShiftAssignment(custShiftReq),
                Collections.emptyList());
    }

    protected ShiftAssignment getExistingShiftAssignment(CustShiftReq custShiftReq)
            throws Exception {
        // The existing assignment is the one the request would delete, looked up with the cache's
        // own schedule access manager.
        return getValidationCache(custShiftReq).getExistingShiftAssignToBeDeleted(custShiftReq,
                getValidationCache(custShiftReq).getScheduleAccessManager());
    }

    protected CustShiftValidationCache getValidationCache(CustShiftReq custShiftReq) {
        return (CustShiftValidationCache) custShiftReq.getValidationCache();
    }
}
