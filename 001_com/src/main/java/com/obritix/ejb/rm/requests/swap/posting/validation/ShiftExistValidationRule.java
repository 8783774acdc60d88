/*
 * Hard validation rule checking that a posting's shift exists in the published and unpublished
 * schedules. It skips time-off items. It runs the same scan twice over category-128 events in the
 * item's period, first published, then unpublished. In each scan the first event that matches
 * decides the outcome, and an overtime gap inside the item's range fails the posting at once.
 */
package com.obritix.ejb.rm.requests.swap.posting.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.swap.posting.model.ShiftSwapPosting;
import com.obritix.ejb.rm.requests.swap.shiftitem.model.ShiftSwapItem;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class ShiftExistValidationRule implements Validator {

	private static Category m_cat = Log.initCategory(ShiftExistValidationRule.class.getName());

	private String m_className = ShiftExistValidationRule.class.getName();
    
	
	protected Category getCategory() {
		return m_cat;
	}
	public ValidationResult validate(Validatable validatable)
	throws Exception {
		ValidationResult result = null;
		m_cat.debug("Enter ShiftSwapPosting Validate: ShiftExistValidationRule");
		
		//Ensure that the shift exists
		ShiftSwapPosting ssp = (ShiftSwapPosting)validatable;
		ID empId = ssp.getEmployeeID();
		ShiftSwapItem item = ssp.getShiftSwapItem();

        String shiftType = item.getShiftType();
        // For a time-off item the rule passes without any schedule lookup.
        if ("time-off".equals(shiftType)) {
            // Do not check existence for time-off request
            return null;
        }

		Date startDate = item.getStartDate();
		Date endDate = item.getEndDate();
		ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
		// 128: shift event category
		Collection pubShiftAssns = RequestUtil.getEventsDuringPeriod(empId, 128, true, 
				startDate, endDate, sam);
 
		boolean bPubShiftExists = false;
		Iterator i = pubShiftAssns.iterator();
		while (i.hasNext()){
			Event event = (Event)i.next();
			// An exact start/end match is accepted at once, without the gap check, but only for
			// non-partial items. Example: a full item 09:00–17:00 matches an event 09:00–17:00; a
			// partial item falls through to the inside test.
			if (!item.getIsPartial() && event.getStartTime().equals(startDate) 
					&& event.getEndTime().equals(endDate)){
				bPubShiftExists = true;
				break;
			}
			// Events that fail TimePeriodUtil.inside against the item's start and end are ignored.
			if (!TimePeriodUtil.inside(startDate, endDate, event.getStartTime(), event.getEndTime())){
				continue;
			}

			// Each event is cast to ShiftAssignment, and its children of type 0 are cast to
			// ShiftEventAssignment.
			Iterator itr = ((ShiftAssignment)event).getChildObjects(0).iterator();
			while (itr.hasNext()) {
				ShiftEventAssignment shiftEventAssn = (ShiftEventAssignment) itr.next();
				// An overtime-gap child that falls inside the item's range means the posted time
				// is a gap, so the rule returns immediately.
				if (shiftEventAssn.getActivityID().equals(Activity.ACTIVITY_SHIFT_OVERTIME_GAP)
					&& TimePeriodUtil.inside(item.getStartDate(), item.getEndDate(), shiftEventAssn.getStartTime(),
						shiftEventAssn.getEndTime())) {
					return ValidationUtil.setHardValidationResult(ssp,
							"SSP_POSTING_IS_GAP", m_className);
				}
			}

			// The first event that passes the inside test without a gap counts as the shift; later
			// events are not examined.
			bPubShiftExists = true;
			break;
		}
		// This failure is only recorded, not returned, so the unpublished check still runs.
		if (!bPubShiftExists){
			result = ValidationUtil.setHardValidationResult(ssp, "SSP_SHIFT_EXIST", empId, 
					startDate, endDate, m_className);
		}
		
		// The true/false argument selects the event set; false gives the set held here as
		// unpublished.
		Collection unPubShiftAssns = RequestUtil.getEventsDuringPeriod(empId, 128, false, 
				startDate, endDate, sam);
		boolean bUnPubShiftExists = false;
		Iterator i1 = unPubShiftAssns.iterator();
		while (i1.hasNext()){
			Event event = (Event)i1.next();
			if (!item.getIsPartial() && event.getStartTime().equals(startDate) 
					&& event.getEndTime().equals(endDate)){
				bUnPubShiftExists = true;
				break;
			}

			if (!TimePeriodUtil.inside(startDate, endDate, event.getStartTime(), event.getEndTime())){
				continue;
			}

			Iterator itr = ((ShiftAssignment)event).getChildObjects(0).iterator();
			while (itr.hasNext()) {
				ShiftEventAssignment shiftEventAssn = (ShiftEventAssignment) itr.next();
				if (shiftEventAssn.getActivityID().equals(Activity.ACTIVITY_SHIFT_OVERTIME_GAP)
					&& TimePeriodUtil.inside(item.getStartDate(), item.getEndDate(), shiftEventAssn.getStartTime(),
						shiftEventAssn.getEndTime())) {
					return ValidationUtil.setHardValidationResult(ssp,
							"SSP_POSTING_IS_GAP", m_className);
				}
			}

			bUnPubShiftExists = true;
			break;
		}
		if (!bUnPubShiftExists){
			String employeeName = null;
			// The employee is fetched only to put a name in the message; the name stays null if no
			// employee is found.
			Employee employee = ValidationUtil.getEmployeeByID(empId, null, 1L);
			if (employee != null) {
				employeeName = employee.getEmployeeName();
			}			
			// This overwrites any published-shift failure, so when both scans fail only this
			// message is returned.
			result = ValidationUtil.setHardValidationResult(ssp, 
					"SS_CANNOT_FIND_UNPUBSHIFT_FOR_SSITEM", 
					startDate, endDate, employeeName, m_className);
		}
		
		// Null when both scans found the shift.
		return result;
	}
}
