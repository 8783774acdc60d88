/*
 * Confirms that each makeup in a flex request still matches the shift it was built on. The
 * assignment must still exist in the cache, its published shift must be in sync, and its main
 * start and end must equal the times stored on the makeup. The main times are found by stripping
 * overtime extensions off the assignment's outer times. The first failing makeup ends the loop and
 * yields a hard result, while null means every makeup passed.
 */
package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class ShiftAssignmentOfFlexRequestIsNotChangedRule implements Validator {

	private static final String CLASS_NAME = ShiftAssignmentOfFlexRequestIsNotChangedRule.class.getName();
	
	public ValidationResult validate(Validatable object) throws Exception {
		ValidationResult result = null;
		TORequest toRequest = (TORequest) object;
		FTValidationCache cache = getFTValidationCache(toRequest);
		// The loop stops at the first non-null result, so later makeups are not checked, and an
		// empty makeup list returns null.
		for (FlexRequestMakeup makeup: toRequest.getFlexRequestMakeupList()) {
			result = validate(cache, toRequest, makeup);
			if (result != null) {
				break;
			}
		}
		return result;
	}
	
	private ValidationResult validate(FTValidationCache cache, TORequest toRequest, FlexRequestMakeup makeup) throws Exception {
		ShiftAssignment sa = cache.getShiftAssignmentByID(makeup.getShiftAssignmentID());
		ValidationResult result = null;
		// Checks run in order: a missing assignment, then an unsynced published shift, then
		// mismatched main times. Only the first failure is reported, and the first and last
		// failures share the same bundle key.
		if (sa == null) {
			result = ValidationUtil.setHardValidationResult(toRequest, "FLEX_REQ_SHIFT_ASSIGNMENT_CHANGED", "", CLASS_NAME);
		}
		else {
            if (!cache.isPublishedShiftInSync(sa)) {
				result = ValidationUtil.setHardValidationResult(toRequest, "FLEX_REQ_PUB_SCHEDULE_CHANGED", "", CLASS_NAME);
			} else {
				if (!mainShiftStartEndInSync(cache, makeup, sa)) {
					result = ValidationUtil.setHardValidationResult(toRequest, "FLEX_REQ_SHIFT_ASSIGNMENT_CHANGED", "", CLASS_NAME);
				}
			}
		}
		return result;
	}
	
	private boolean mainShiftStartEndInSync (FTValidationCache cache, FlexRequestMakeup makeup, ShiftAssignment sa) throws Exception {
		Date mainShiftStart = getMainShiftStart(cache, sa);
		Date mainShiftEnd = getMainShiftEnd(cache, sa);
		return makeup.getShiftStartTime().equals(mainShiftStart) && makeup.getShiftEndTime().equals(mainShiftEnd);
	}
	
    /**
	 * Returns main shift end date.
	 */
    private Date getMainShiftEnd(FTValidationCache cache, ShiftAssignment shiftAssignment) throws Exception {
		int afterLength = 0;
		int afterGap = 0;
		// Extensions are ignored for OT shifts. A linked OT extension definition supplies the
		// length and gap. A positive extensionAfter then overrides them, with the gap taken from
		// the child event of gap type 2 and the length being the rest.
		if (shiftAssignment.getOTExtensionAfterID() != null && !EventUtils.isOTShift(shiftAssignment)) {
			ShiftOTExtension shiftOTE = cache.getShiftOTExtensionByID(shiftAssignment.getOTExtensionAfterID());
			afterLength = shiftOTE.getDuration();
			afterGap = shiftOTE.getMinGap();
		}
		// In this branch length plus gap always equals extensionAfter, so the computed end does
		// not depend on the gap value found.
		if (shiftAssignment.getExtensionAfter() > 0 && !EventUtils.isOTShift(shiftAssignment)) {
			int duration = shiftAssignment.getExtensionAfter();
			int gap = getOTExtensionGapDuration(shiftAssignment, 2);
			afterLength = duration - gap;
			afterGap = gap;
		}
		// For example, an end of 19:00 with a 90-minute extension gives a main end of 17:30. The
		// 1000L factor keeps the millisecond product in long arithmetic.
		return new Date(shiftAssignment.getEndTime().getTime() - (afterLength + afterGap)*1000L*60);

	}

	/**
	 * Returns main shift start date.
	 */
	private Date getMainShiftStart(FTValidationCache cache, ShiftAssignment shiftAssignment) throws Exception {
		int beforeLength = 0;
		int beforeGap = 0;
		if (shiftAssignment.getOTExtensionBeforeID() != null && !EventUtils.isOTShift(shiftAssignment)) {
			ShiftOTExtension shiftOTE = cache.getShiftOTExtensionByID(shiftAssignment.getOTExtensionBeforeID());
			beforeLength = shiftOTE.getDuration();
			beforeGap = shiftOTE.getMinGap();
		}
		// This is the before-side counterpart and uses gap type 1. Here too length plus gap equals
		// extensionBefore.
		if (shiftAssignment.getExtensionBefore() > 0 && !EventUtils.isOTShift(shiftAssignment)) {
			int duration = shiftAssignment.getExtensionBefore();
			int gap = getOTExtensionGapDuration(shiftAssignment, 1);
			beforeLength = duration - gap;
			beforeGap = gap;
		}
		
		// For example, a start of 07:00 with a 90-minute extension before gives a main start of
		// 08:30.
		return new Date(shiftAssignment.getStartTime().getTime() + (beforeLength + beforeGap)*1000L*60);
	}
	
	private static int getOTExtensionGapDuration(
			ShiftAssignment shift, int gapType) {
		// Returns the duration of the first child event of getChildObjects(0) whose overtime gap
		// type matches, or 0 when none does.
		int duration  = 0;
		Collection shiftEvents = shift.getChildObjects(0);
		Iterator i = shiftEvents.iterator();
		while (i.hasNext()) {
			ShiftEventAssignment event = (ShiftEventAssignment) i.next();
			if (event.getOverTimeGapType() == gapType) {
				return event.getDuration();
			}
		}
		return duration;
	}
	
	/**
	 * The cache is the request's own cache object, cast, and a cache of another type throws
	 * ClassCastException.
	 */
	protected FTValidationCache getFTValidationCache(TORequest toRequest) {		
		return (FTValidationCache)toRequest.getCache();
	}	
}
