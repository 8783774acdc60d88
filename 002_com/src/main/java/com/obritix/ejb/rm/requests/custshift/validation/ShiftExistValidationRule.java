/*
 * Hard-fails a custom shift request when the shift it refers to no longer matches the working or
 * published schedule. validate reads the existing assignment from the request's validation cache
 * and first checks extension-only requests. When the request names no assignment,
 * handleNoShiftAssignment then looks for overlapping events. Finally validate compares the
 * request's assignment ID with the cached one, and the working shift with the published one.
 */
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

public class ShiftExistValidationRule implements Validator{
	private static Category m_cat = Log.initCategory(ShiftExistValidationRule.class.getName());
	public ValidationResult validate(Validatable validatable) throws Exception
	{
		CustShiftReq csr = (CustShiftReq)validatable;
		
		String methodName = "validate";
        if(m_cat.isDebugEnabled())
        {
            m_cat.debug(RmUtil.dumpEnterMethod(methodName, csr));
        }
        CustShiftValidationCache cache = (CustShiftValidationCache)csr.getValidationCache();
        ScheduleAccessManager sam = cache.getScheduleAccessManager();
        ShiftAssignment sa = cache.getExistingShiftAssignToBeDeleted(csr, sam);
        
        //For extension requests without a shift, the schedule has changed if no shift assignment
        //is found or if it already carries the requested extension.
        if ((csr.getShiftID()==null) && (csr.getExtAfterID()!=null || csr.getExtBeforeID()!=null) ) {			
			// The request is rejected when the assignment is missing, or when the slot being
			// requested is already filled on it. For example, an after-extension request against
			// an assignment that already has an after-extension fails.
			if (csr.getShiftAssignmentID()!=null && sa!= null) {
				if (
						((csr.getExtAfterID()!=null) && (sa.getOTExtensionAfterID()!=null)) ||
						((csr.getExtBeforeID()!=null) && (sa.getOTExtensionBeforeID()!=null))
					)
				{
					return ValidationUtil.setHardValidationResult(csr, "CS_SCHEDULE_CHANGED", null, getClass().getName());
				}
			}
			else {
				return ValidationUtil.setHardValidationResult(csr, "CS_SCHEDULE_CHANGED", null, getClass().getName());
			}        	
        }
        
        // A result comes back only for requests without an assignment ID; null lets the ID
        // comparison below run.
        ValidationResult result = handleNoShiftAssignment(csr, sam);

        if (result != null) {
            return result;
        }

		// Reached only when the request has an assignment ID or no events were found in its
		// window. A request without an ID whose cached assignment exists, or with an ID whose
		// cached assignment is missing or different, falls to CS_SCHEDULE_CHANGED.
		boolean noShift = csr.getShiftAssignmentID()==null && sa==null; 
		boolean isValidShift = csr.getShiftAssignmentID()!=null && sa!=null && csr.getShiftAssignmentID().equals(sa.getID()); 
		if (noShift || isValidShift) {
	        if (sa != null) {
		        if (!CustomShiftEJBUtil.isPublishedShiftInSync(sa, sam)) {
		            result = ValidationUtil.setHardValidationResult(csr, "CS_PUB_SCHEDULE_CHANGED", null, getClass().getName());
		        }
	        }
            // No working assignment but a published one means the published schedule holds a shift
            // the request does not know about.
            if (sa == null) {
                ShiftAssignment publishedShiftAssn = cache.getPublishedShiftAssn(csr, sam);

                if (publishedShiftAssn != null) {
                    result = ValidationUtil.setHardValidationResult(csr, "CS_PUB_SCHEDULE_CHANGED", null, getClass().getName());
                }
            }
		}
		else {
			result = ValidationUtil.setHardValidationResult(csr, "CS_SCHEDULE_CHANGED", null, getClass().getName());
		}

		if(m_cat.isDebugEnabled())
        {
            m_cat.debug(RmUtil.dumpExitMethod(methodName));
        }
        return result;
	}

	/**
	 * Null means no finding. When events of type 128 exist in the request window, the error code
	 * depends on whether the cache finds a published assignment.
	 */
	ValidationResult handleNoShiftAssignment(CustShiftReq csr, ScheduleAccessManager sam) throws Exception {
        if (csr.getShiftAssignmentID() != null) {
            return null;
        }

        //unpublished shift events in the requested time range
        Collection colEventsUnPub = sam.getEventsForWorkResourceByType(128, csr.getEmployeeID(), csr.getStartTime(), csr.getEndTime());
        if (colEventsUnPub == null || colEventsUnPub.isEmpty()) {
            //Not an overlapping shift. No error
            return null;
		}

        CustShiftValidationCache cache = (CustShiftValidationCache)csr.getValidationCache();
        ShiftAssignment publishedShiftAssn = cache.getPublishedShiftAssn(csr, sam);
        if (publishedShiftAssn != null) {
            //published shift exists. Error is overlap with existing shift
            return ValidationUtil.setHardValidationResult(csr, "CS_OVERLAP_EXISTING_SHIFT", null, getClass().getName());
        }
        else {
            return ValidationUtil.setHardValidationResult(csr, "CS_PUB_SCHEDULE_CHANGED", null, getClass().getName());
        }
	}

}
