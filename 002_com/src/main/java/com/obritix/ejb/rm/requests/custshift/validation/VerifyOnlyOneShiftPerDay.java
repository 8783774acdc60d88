/*
 * Rejects a custom shift request with a hard result when the shift it would create or change
 * conflicts with other schedule objects, ignoring conflicts with unavailability events. validate
 * takes the existing assignment from the validation cache if there is one, otherwise the new
 * assignment the cache would create. It then asks the shift assignment DAO for conflicts as a new
 * or updated object. adjustStartEndTime widens an existing assignment by the requested extensions
 * before the check.
 */
package com.obritix.ejb.rm.requests.custshift.validation;

import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.ejb.ShiftAssignmentDAO;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflict;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

/**
 * To perform one shift per day validation
 *
 *
 */
public class VerifyOnlyOneShiftPerDay implements Validator
{
	private static final String CLASS_NAME = VerifyOnlyOneShiftPerDay.class.getName();

	public ValidationResult validate (Validatable  validatable) throws Exception
	{
		ValidationResult result = null;

        CustShiftReq  custShiftReq = (CustShiftReq)validatable;
        CustShiftValidationCache cache = (CustShiftValidationCache)custShiftReq.getValidationCache();
        ScheduleAccessManager sam = cache.getScheduleAccessManager();
        ShiftAssignment shiftAssn = cache.getExistingShiftAssignToBeDeleted(custShiftReq, sam);

        ShiftAssignmentDAO dao = new ShiftAssignmentDAO();
        Collection<BbmScheduleConflict> listConflicts = null;
        if(shiftAssn == null){
        	shiftAssn = cache.getNewShiftAssignToBeCreated(custShiftReq, sam);
        	listConflicts = dao.getConflictsForNewScheduleObject(shiftAssn);
        }
        else{
        	// The extension times are applied to the object from cloneForPublishing, not the
        	// cached assignment. The original ID is set on it so the update check refers to the
        	// existing record.
        	ShiftAssignment clonedShiftAssignment = (ShiftAssignment)shiftAssn.cloneForPublishing();
        	clonedShiftAssignment.setID(shiftAssn.getID());
    		adjustStartEndTime(custShiftReq, clonedShiftAssignment);
        	listConflicts = dao.getConflictsForUpdatedScheduleObject(clonedShiftAssignment);
        }

		//conflicts with unavailability events are ignored
		List<BbmScheduleConflict> retVal = new ArrayList<BbmScheduleConflict>();
		if (listConflicts!=null)
		{
			for (BbmScheduleConflict conflict: listConflicts)
			{
                CalendarEventAssignment  calEvent = conflict.getCalendarEvent();
				// Conflicts without a calendar event are kept.
				if(calEvent == null || calEvent.getEventType() != Event.EVENT_TYPE_UNAVAILABILITY)
				{
					retVal.add(conflict);
				}
			}
		}

		if (retVal!= null && retVal.size()>0)
		{
			result = ValidationUtil.setHardValidationResult(validatable, "CSR_MULTIPLE_SHIFTS_PER_DAY", CLASS_NAME);
		}
		return result;
	}

    /**
     * Each extension counts only when its duration is positive, and its gap is added with it; a
     * gap alone changes nothing. Example: start 09:00, duration 480, before-duration 60 and
     * before-gap 15 give start 07:45 and duration 555. An after-duration of 30 with gap 0 then
     * makes it 585, moving only the end.
     */
    protected void adjustStartEndTime(CustShiftReq custShiftReq, ShiftAssignment shiftAssn)
    {
		//pre-duration
		if (custShiftReq.getExtBeforeDuration() > 0){
	        Calendar cal = Calendar.getInstance();
	        cal.setTime(shiftAssn.getStartTime());

    		cal.add(Calendar.MINUTE, -(custShiftReq.getExtBeforeDuration() + custShiftReq.getExtBeforeGap()));
    		shiftAssn.setStartTime(cal.getTime());

    		shiftAssn.setDuration(shiftAssn.getDuration() + custShiftReq.getExtBeforeDuration() + custShiftReq.getExtBeforeGap());
		}

		//post-duration
		if (custShiftReq.getExtAfterDuration() > 0){
    		shiftAssn.setDuration(shiftAssn.getDuration() + custShiftReq.getExtAfterDuration() + custShiftReq.getExtAfterGap());
		}
    }
}
