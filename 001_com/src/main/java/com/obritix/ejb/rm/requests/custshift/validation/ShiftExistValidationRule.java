package com.obritix.ejb.rm.requests.custshift.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;
import com.obritix.ejb.rm.util.CustomShiftEJBUtil;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.Collection;

/**
 * This rule validates that a shift is not overwritten without VR knowing about
 * it
 */
public class ShiftExistValidationRule implements Validator
{
    private static Category m_cat = Log.initCategory(
            ShiftExistValidationRule.class.getName());

    public ValidationResult validate(Validatable validatable) throws Exception
    {
        // Hard-fails when the schedule the requester saw differs from the current schedule, so a
        // shift is not silently overwritten.
        CustShiftReq csr = (CustShiftReq) validatable;
        String methodName = "validate";
        if (m_cat.isDebugEnabled())
        {
            m_cat.debug(RmUtil.dumpEnterMethod(methodName, csr));
        }
        ShiftAssignment sa;

        CustShiftValidationCache cache = (CustShiftValidationCache) csr
                .getValidationCache();

        ScheduleAccessManager sam = cache.getScheduleAccessManager();
        // Check that existingSA referred to in CSR still exists
        sa = cache.getExistingShiftAssignToBeDeleted(csr, sam);

        // Extension-only request whose shift assignment is missing or no longer exists
        if (csr.getShiftID() == null && (csr.getExtAfterID() != null || csr.getExtBeforeID() != null)
                && (csr.getShiftAssignmentID() == null || sa == null))
        {
            // the shift to be extended has been deleted in the meantime
            return ValidationUtil.setHardValidationResult(csr, "CS_SCHEDULE_CHANGED", null, this.getClass()
                    .getName());
        }
        
        // Requests that name no assignment to replace are checked here first for shifts that now
        // occupy their period.
        ValidationResult result = handleNoShiftAssignment(csr, sam);
        if (result != null)
        {
            return result;
        }

        boolean noShift = csr.getShiftAssignmentID() == null && sa == null;
        boolean isValidShift = csr.getShiftAssignmentID() != null
                && sa != null
                && csr.getShiftAssignmentID().equals(sa.getID());

        //
        // There are 2 cases we are concerned about:
        // 1) VR has seen no shift and expects not shift, but a shift exists.
        // 2) VR has seen a certain shift and expect to see that shift, but
        // the shift no longer exists.
        //
        // The third option - where VR has seen one shift and is assigning
        // another - is allowed intentionally.
        //

        if (noShift || isValidShift)
        {
            // Even when the expected assignment exists, a published copy that is out of sync means
            // the schedule changed.
            if (sa != null
                    && !CustomShiftEJBUtil.isPublishedShiftInSync(sa, sam))
            {
                result = ValidationUtil.setHardValidationResult(csr,
                        "CS_PUB_SCHEDULE_CHANGED", null, this.getClass()
                                .getName());
            }

            // validate that a shift doesn't exist if we expect none to exist
            if (sa == null && cache.getPublishedShiftAssn(csr, sam) != null)
            {
                result = ValidationUtil.setHardValidationResult(csr,
                        "CS_PUB_SCHEDULE_CHANGED", null, this.getClass()
                                .getName());
            }
        } else
        {
            result = ValidationUtil.setHardValidationResult(csr,
                    "CS_SCHEDULE_CHANGED", null, this.getClass().getName());
        }
        if (m_cat.isDebugEnabled())
        {
            m_cat.debug(RmUtil.dumpExitMethod(methodName));
        }
        return result;
    }

    /**
     * If CSR is not going to replace any assignments, see whether there are any
     * shift assignments in the range. If so, then return a hard error.
     */
    ValidationResult handleNoShiftAssignment(CustShiftReq csr,
            ScheduleAccessManager sam) throws Exception
    {
        // Requests that replace an assignment are handled by the caller's matching logic instead.
        if (csr.getShiftAssignmentID() != null)
        {
            return null;
        }

        // 128: shift events
        Collection colEventsUnPub = sam.getEventsForWorkResourceByType(
                128, csr.getEmployeeID(), csr
                        .getStartTime(), csr.getEndTime());
        // Any shift event in the range is a conflict. It is reported as an overlap if a published
        // shift exists, and as a schedule change if the shift exists only unpublished.
        if (colEventsUnPub != null && !colEventsUnPub.isEmpty())
        {
            CustShiftValidationCache cache = (CustShiftValidationCache) csr
                    .getValidationCache();
            if (cache.getPublishedShiftAssn(csr, sam) != null)
            {
                return ValidationUtil
                        .setHardValidationResult(csr,
                                "CS_OVERLAP_EXISTING_SHIFT", null, this
                                        .getClass().getName());
            }
            return ValidationUtil.setHardValidationResult(csr,
                    "CS_PUB_SCHEDULE_CHANGED", null, this.getClass().getName());
        }
        return null;
    }
}
