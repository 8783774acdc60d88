/*
 * Rejects a shift swap with a hard validation result when a partial swap's time span overlaps an
 * overtime-gap activity in a participating employee's shift. validate reads the first two swap
 * items and returns null unless at least one of them is partial. verifyGapActivities checks the
 * first item, then checks the second only if the first produced no result, and skips time-off
 * items. For each item, the events of the published shift assignment are searched, then those of
 * the unpublished one unless the request is tentative. The first matching event ends the search
 * and returns a hard result that names the employee.
 */
package com.obritix.ejb.rm.requests.swap.request.validation;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.obritix.ejb.rm.util.RmUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.io.Serializable;
import java.util.Iterator;

public class PSSSwappedShiftContainsGapHV implements Validator {
	
	private static final String m_className = PSSSwappedShiftContainsGapHV.class.getName();
	
	private static final Category m_cat = Log.initCategory(m_className);
	
	/**
	 * Reassigned on every validate call and read by verifyGapActivitiesForItem, so validate must
	 * run first; one instance keeps the last request's cache between calls.
	 */
	private ShiftSwapValidationCache m_vc = null;
	

	public ValidationResult validate( Validatable validatable ) throws Exception {
		
		final String methodName = "validate";
		
		ShiftSwapRequest ssr = (ShiftSwapRequest)validatable;
		if (m_cat.isDebugEnabled())
			m_cat.debug(RmUtil.dumpEnterMethod(methodName, validatable));
		
		m_vc = (ShiftSwapValidationCache) ssr.getValidationCache();
		ssr.getCache();
		
		// The request must hold at least two items; with fewer, get(1) throws
		// IndexOutOfBoundsException.
		ShiftSwapItem ssItem1 = ssr.getShiftSwapItems().get(0);
		ShiftSwapItem ssItem2 = ssr.getShiftSwapItems().get(1);
		
		// When neither item is partial, the method returns null (no finding) before any schedule
		// lookup, and the exit trace is written only on this path.
		if (!ssItem1.getIsPartial() && !ssItem2.getIsPartial()) {
			if (m_cat.isDebugEnabled())
				m_cat.debug(RmUtil.dumpExitMethod(methodName));
			return null;
		}
		
		return verifyGapActivities(ssr); 
	}
	
	
	private ValidationResult verifyGapActivities(ShiftSwapRequest ssr) throws Exception {

		ValidationResult result = null;
		ShiftSwapItem ssItem1 = ssr.getShiftSwapItems().get(0);
		ShiftSwapItem ssItem2 = ssr.getShiftSwapItems().get(1);
		
		ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
		// Time-off items have no shift events to search; a null shift type would throw here.
		if(!ssItem1.getShiftType().equals("time-off"))
			result = verifyGapActivitiesForItem(ssItem1, ssr.isTentative(), sam, ssr);
		
		// A result from the first item wins, so at most one item is ever reported.
		if(result == null && !ssItem2.getShiftType().equals("time-off"))
			result = verifyGapActivitiesForItem(ssItem2, ssr.isTentative(), sam, ssr);
		
		return result;
	}

	
	/**
	 * Returns the first hard result found, or null when neither shift holds an overtime-gap event
	 * overlapping the item's start and end dates.
	 */
	private ValidationResult verifyGapActivitiesForItem(ShiftSwapItem ssItem, boolean tentative, ScheduleAccessManager sam, ShiftSwapRequest ssr) throws Exception{
		ValidationResult result = null;
		ShiftAssignment pubShift = m_vc.getShiftAssignForSSItem(ssItem, true, !ssItem.getIsPartial(), sam);
		ShiftAssignment unpubShift = null;
		// Tentative requests look only at the published shift, so unpubShift stays null and the
		// second loop is skipped.
		if(!tentative)
			unpubShift = m_vc.getShiftAssignForSSItem(ssItem, false, !ssItem.getIsPartial(), sam);
		if(pubShift != null){
			for (Iterator itr = pubShift.getChildObjects(0).iterator(); itr.hasNext();) {
				ShiftEventAssignment shiftEventAssn = (ShiftEventAssignment)itr.next();
				// A gap event counts only if its own time range overlaps the item's period, so gap
				// events elsewhere in the same shift are ignored.
				if(shiftEventAssn.getActivityID().equals(Activity.ACTIVITY_SHIFT_OVERTIME_GAP) && TimePeriodUtil.overlap(shiftEventAssn.getStartTime(), shiftEventAssn.getEndTime(), ssItem.getStartDate(), ssItem.getEndDate())){
          return setHardValidationResult(ssr, "PSS_SHIFT_CONTAINS_GAP_ACTIVITY", ssr.getValidationCache().getEmployeeNameByID(ssItem.getEmployeeID()));
        }
      }
    }
    if(!tentative && unpubShift != null){
      for (Iterator itr = unpubShift.getChildObjects(0).iterator(); itr.hasNext();) {
        ShiftEventAssignment shiftEventAssn = (ShiftEventAssignment)itr.next();
        if(shiftEventAssn.getActivityID().equals(Activity.ACTIVITY_SHIFT_OVERTIME_GAP) && TimePeriodUtil.overlap(shiftEventAssn.getStartTime(), shiftEventAssn.getEndTime(), ssItem.getStartDate(), ssItem.getEndDate())){
          return setHardValidationResult(ssr, "PSS_SHIFT_CONTAINS_GAP_ACTIVITY", ssr.getValidationCache().getEmployeeNameByID(ssItem.getEmployeeID()));
        }
      }
    }
    return result;
  }
  
/**
 * Passes this class's name as the source of the hard result, along with the message key and the
 * employee name.
 */
private ValidationResult setHardValidationResult(Validatable validatable, String msgKey, Serializable o1) {
	return ValidationUtil.setHardValidationResult(validatable, msgKey, o1, getClass().getName());
}

}
