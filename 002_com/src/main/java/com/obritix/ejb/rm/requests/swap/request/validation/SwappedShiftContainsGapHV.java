/*
 * Blocks a shift swap when the part of a shift that changes hands contains gap activities, or is
 * nothing but gaps. Withdrawals are skipped. validate stores the request's validation cache in
 * m_vc, and every later step reads shift assignments through that field, so verifyGapActivities
 * relies on validate having set it first. The check applies only to full swaps on different days,
 * one-way swaps, and swaps with a partial side. Each item is checked against its published shift
 * and, for non-tentative requests, its unpublished shift.
 */
package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.Timeline;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.util.RmUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;

public class SwappedShiftContainsGapHV
    implements Validator
{
    private static final String CLASS_NAME = SwappedShiftContainsGapHV.class.getName();

    private static final Category LOGGER = Log.initCategory(CLASS_NAME);

    /**
     * Set on each validate call and shared with the checks that follow in the same call.
     */
    private ShiftSwapValidationCache m_vc = null;

    public SwappedShiftContainsGapHV()
    {  
    }

    public ValidationResult validate(Validatable validatable) throws Exception {
    	String methodName = "validate";
    	ValidationResult result;
    	ShiftSwapRequest ssr = (ShiftSwapRequest)validatable; 
    	if(LOGGER.isDebugEnabled())
		{
			LOGGER.debug(RmUtil.dumpEnterMethod(methodName, validatable));
		}
    	// Requests in "withdraw-request" status pass straight away, and m_vc is left as it was.
    	if("withdraw-request".equals(ssr.getRequestStatus()))
    	{
    		return null;
    	} else {
    		m_vc = (ShiftSwapValidationCache)ssr.getValidationCache();
    		result = verifyGapActivities(ssr);
    	}
    	return result;
    }

    public ValidationResult verifyGapActivities(ShiftSwapRequest ssr) throws Exception {
		ShiftSwapItem ssItem1 = ssr.getShiftSwapItems().get(0);
		ShiftSwapItem ssItem2 = ssr.getShiftSwapItems().get(1);

		// A full two-way swap on the same day with no partial item returns null here before any
		// schedule access.
		if(!(m_vc.isFullSwapOnDifferentDay() || ssr.isOneWay() || ssItem1.getIsPartial() || ssItem2.getIsPartial())) {
			return null;
		}
		ScheduleAccessManager sam = getScheduleAccessManager();
		// Each entry lines up with the swap item of the same index and may be null; a null entry
		// selects the leading/trailing gap check below.
		ShiftAssignment[] SAsOnReceivedShiftOrgDay = ssr.getCache().getSwappedSAForReqWithStartDateOnSameOrgDay(ssr.isTentative(), sam);
		ValidationResult result;
		// When only item 2 is partial in a same-day two-way swap, only item 1 is checked, and the
		// reverse case checks only item 2. Every other case checks both, stopping after item 1 if
		// it fails.
		if(!m_vc.isFullSwapOnDifferentDay() && !ssr.isOneWay() && !ssItem1.getIsPartial() && ssItem2.getIsPartial()) {
			result = verifyGapActivities(ssr, ssItem1, sam, SAsOnReceivedShiftOrgDay[0]);
		} else if(!m_vc.isFullSwapOnDifferentDay() && !ssr.isOneWay() && ssItem1.getIsPartial() && !ssItem2.getIsPartial()) {
			result = verifyGapActivities(ssr, ssItem2, sam, SAsOnReceivedShiftOrgDay[1]);
		} else {
			result = verifyGapActivities(ssr, ssItem1, sam, SAsOnReceivedShiftOrgDay[0]);
			if(result == null)
				result = verifyGapActivities(ssr, ssItem2, sam, SAsOnReceivedShiftOrgDay[1]);
		}
		return result;
	}

    /**
     * Time-off items always pass. The unpublished shift's check runs after the published one and
     * replaces its result whenever an unpublished shift exists. Tentative requests return after
     * the published check.
     */
    private ValidationResult verifyGapActivities(ShiftSwapRequest ssr, ShiftSwapItem ssItem, ScheduleAccessManager sam, ShiftAssignment saOnReceivedShiftOrgDay)
			throws Exception {
		ValidationResult result = null;
		if(!ssItem.getShiftType().equals("time-off"))
		{
		    
		    // The third argument is true for a full item and false for a partial one.
		    ShiftAssignment pubShift = m_vc.getShiftAssignForSSItem(ssItem, true, !ssItem.getIsPartial(), sam);
			if(saOnReceivedShiftOrgDay != null) {
				result = checkGiverSwapDurationNotContainsGap(ssItem, sam, ssr, pubShift);
			} else {
				result = checkGiverSwapDurationNotHaveLeadingOrTrailingGap(ssItem, pubShift, ssr);
			}
			if(ssr.isTentative()) return result;
			ShiftAssignment unpubShift = m_vc.getShiftAssignForSSItem(ssItem, false, !ssItem.getIsPartial(), sam);
			if(unpubShift != null) {
				if(saOnReceivedShiftOrgDay != null) {
					result = checkGiverSwapDurationNotContainsGap(ssItem, sam, ssr, unpubShift);
				} else {
					result = checkGiverSwapDurationNotHaveLeadingOrTrailingGap(ssItem, unpubShift, ssr);
				}
			}
		}
		return result;
	}
    
    public ScheduleAccessManager getScheduleAccessManager() throws Exception {
		return WfmManagerFactory.getScheduleAccessManager();
	}

    /**
     * Subtracts the shift's gaps from the item's range and requires what is left to start and end
     * exactly at the item's bounds. For an item from 08:00 to 16:00 with a gap from 08:00 to
     * 09:00, work starts at 09:00, which differs from 08:00, so the gap error is raised. An
     * interior gap from 12:00 to 12:30 leaves both ends unchanged and passes. A null shift passes.
     */
    private ValidationResult checkGiverSwapDurationNotHaveLeadingOrTrailingGap(ShiftSwapItem ssItem, ShiftAssignment pubShift, ShiftSwapRequest ssr) throws Exception {
	ValidationResult result = null;
	if(pubShift != null){
		Timeline itemWorkingTime = new Timeline(ssItem.getStartDate(), ssItem.getEndDate()).subtract(getGapTime(pubShift));
		// If the gaps cover the whole item, no working time is left and a different message key is
		// used.
		if(itemWorkingTime.isEmpty()) {
			return setHardValidationResult(ssr, "SHIFT_HAS_NO_ACTIVITY", ssr.getValidationCache().getEmployeeNameByID(ssItem.getEmployeeID()));
		}
		// Available working time started with
		Date startWorking = itemWorkingTime.getTimeRanges().get(0).getStartDate();
		// Available working time end with
		Date endWorking = itemWorkingTime.getTimeRanges().get(itemWorkingTime.getTimeRanges().size() - 1).getEndDate();
		
		if(!ssItem.getStartDate().equals(startWorking) || !ssItem.getEndDate().equals(endWorking)) {
			return setHardValidationResult(ssr,"SHIFT_CONTAINS_GAP_ACTIVITY",ssr.getValidationCache().getEmployeeNameByID(ssItem.getEmployeeID()));
		}
	}
	return result;
	}
    
    /**
     * Collects every gap of the shift into one Timeline, passing an empty list as the second
     * argument.
     */
    private static Timeline getGapTime(ShiftAssignment shift) {
		return Timeline.newInstance(ValidationCache.getAllGaps(shift, Collections.emptyList()));
	}

	/**
	 * Fails on any overlap between the item's range and the shift's gaps, so a gap from 12:00 to
	 * 12:30 inside an item from 08:00 to 16:00 is rejected here. A null shift passes.
	 */
	private ValidationResult checkGiverSwapDurationNotContainsGap(ShiftSwapItem ssItem, ScheduleAccessManager sam, ShiftSwapRequest ssr, ShiftAssignment pubShift) throws Exception {
		ValidationResult result = null;
		if(pubShift != null){
			Timeline intersect = new Timeline(ssItem.getStartDate(), ssItem.getEndDate()).intersect(getGapTime(pubShift));
			if(intersect.isNotEmpty()) {
				return setHardValidationResult(ssr, "SHIFT_CONTAINS_GAP_ACTIVITY",ssr.getValidationCache().getEmployeeNameByID(ssItem.getEmployeeID()));
			}
		}
		return result;
	}
    
    private ValidationResult setHardValidationResult(Validatable validatable, String msgKey, Serializable obj1) 
    {
        return ValidationUtil.setHardValidationResult(validatable, msgKey, obj1, getClass().getName());
    }
}
