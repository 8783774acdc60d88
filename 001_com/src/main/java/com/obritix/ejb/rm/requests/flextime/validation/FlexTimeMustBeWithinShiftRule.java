package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Hard rule: the first request choice must lie within every published shift assignment in its
 * range.
 */
public class FlexTimeMustBeWithinShiftRule implements Validator {
    
	/**
	 * This class's name.
	 */
    private final static String CLASS_NAME = 
        FlexTimeMustBeWithinShiftRule.class.getName();
    private final static Category LOG = Log.initCategory(CLASS_NAME);

    /**
     * @see com.obritix.ejb.rm.requests.common.validation.Validator#validate(com.obritix.ejb.rm.requests.common.validation.Validatable)
     */
    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        ValidationResult result = null;
        LOG.debug(RmUtil.dumpEnterMethod("validate", validatable));
        
        TORequest tor = (TORequest)validatable;

        // Only the first choice is checked; any other choices of the request are not examined by
        // this rule.
        TimeRange timeOffRange =  new TimeRange(tor.getFirstTOChoice().getStartDate(),
                                                tor.getFirstTOChoice().getEndDate());

        Collection<ShiftAssignment> shiftEvents 
                                           = getPublishedShiftAssignments(tor, timeOffRange);

        List<TimeRange> shiftTimeRanges = getShiftAssignmentTimeRanges(shiftEvents);
        // With no published shifts in the range the list is empty and the check passes, so no
        // shift means no violation.
        if(!isFlexTimeOffInsideAllShiftAssignments(timeOffRange, shiftTimeRanges)) {
            result = ValidationUtil.setHardValidationResult(tor,
                                                        "FLEX_REQ_TIME_OFF_MUST_BE_WITHIN_SHIFTS", 
                                                        CLASS_NAME);
        }
        
        LOG.debug(RmUtil.dumpExitMethod("validate", result));
        return result;
    }
    
    /**
     * Checks if the flexTimeOff is contained by all the shiftTimeRanges passed in.
     * @param flexTimeOff TimeRange The time range of the flextime request choice being validated.
     * @param shiftTimeRanges
     * @return if the flexTimeOff is contained by all the shiftTimeRange, otherwise false
     */
    private boolean isFlexTimeOffInsideAllShiftAssignments(TimeRange flexTimeOff, 
            List<TimeRange> shiftTimeRanges) {
        for(TimeRange shiftTimeRange : shiftTimeRanges) {
            // Equality is tested separately, so a choice exactly matching a shift counts as inside
            // even if isInside excludes equal ranges.
            if(!flexTimeOff.equals(shiftTimeRange) && !flexTimeOff.isInside(shiftTimeRange)) {
                //if there exists a flexTimeOff that is outside of a shiftAssignment's time range, 
                //return false.
                return false;
            }
        }
        return true;
    }
    
    /**
     * Returns a list of time ranges generated from the shifts parameter.
     */
    private List<TimeRange> getShiftAssignmentTimeRanges(Collection<ShiftAssignment> shifts) {

        List<TimeRange> shiftTimeRanges = new ArrayList<TimeRange>();
        // Null or empty input yields an empty list rather than null, so the containment loop
        // always has something to iterate.
        if(shifts == null || shifts.isEmpty()) {
            return shiftTimeRanges;
        }
        
        for (Iterator<ShiftAssignment> iterator = shifts.iterator(); iterator.hasNext();) {
            ShiftAssignment shift = iterator.next();
            TimeRange shiftTimeRange =  new TimeRange(shift.getStartTime(), shift.getEndTime());
            shiftTimeRanges.add(shiftTimeRange);
        }
        return shiftTimeRanges;
    }
    
    /**
     * Returns from the validation cache the published ShiftAssignments within the date range.
     * @param tor
     * @param eventsDuration The date range in which the returned list is limited to include.
     * @throws Exception
     */
    protected Collection<ShiftAssignment> getPublishedShiftAssignments(TORequest tor,
                                                                    TimeRange eventsDuration) 
            throws Exception {    
        return getFTValidationCache(tor).getPublishedShiftAssignments(eventsDuration);
    }
    
    protected FTValidationCache getFTValidationCache(TORequest toRequest) {
        return (FTValidationCache)toRequest.getCache();
    }
}
