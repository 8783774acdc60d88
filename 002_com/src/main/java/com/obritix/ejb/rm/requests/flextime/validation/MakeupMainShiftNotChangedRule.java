/*
 * Rejects a flex-time request when any make-up no longer matches the schedule it was built
 * against. The public validate walks the request's make-ups in order and stops at the first one
 * whose private check returns a hard result. Each check reads its data through the
 * FTValidationCache held by the request. It checks the shift assignment, whether the published
 * shift is in sync, the main shift bounds (the assignment with its overtime extensions and gaps
 * removed) and the calendar events around the make-up.
 */
package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.FlexRequestMakeup;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.DateUtil;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class MakeupMainShiftNotChangedRule implements Validator {

    private static final String CLASS_NAME = MakeupMainShiftNotChangedRule.class.getName();
    


    public ValidationResult validate(Validatable validatable)
            throws Exception
                {
        // Stays null when the request has no make-ups, so an empty make-up list returns null.
        ValidationResult result = null;
        TORequest toRequest = (TORequest) validatable;
        FTValidationCache cache = getFTValidationCache(toRequest);


        List<FlexRequestMakeup> flexRequestMakeupList = toRequest.getFlexRequestMakeupList();
        for (FlexRequestMakeup flexMakeup : flexRequestMakeupList) {

            result = validate(cache, toRequest, flexMakeup);

            if (result != null)
                break;
        }
        return result;
    }

    private ValidationResult validate(FTValidationCache cache, TORequest toRequest, FlexRequestMakeup flexMakeup) throws Exception {
        ValidationResult result;
        // The checks run in a fixed order and the first failing one picks the message key, so a
        // missing assignment is reported before any publish or event mismatch. The later checks
        // also rely on sa being non-null.
        ShiftAssignment sa = cache.getShiftAssignmentByID(flexMakeup.getShiftAssignmentID());

        if (sa ==null){
            result = ValidationUtil.setHardValidationResult(toRequest,"FLEX_REQ_SHIFT_ASSIGNMENT_CHANGED","",CLASS_NAME);
        } else if (!cache.isPublishedShiftInSync(sa)) {
            result = ValidationUtil.setHardValidationResult(toRequest,"FLEX_REQ_PUB_SCHEDULE_CHANGED","",CLASS_NAME);
        } else if (!mainShiftStartEndInSync(cache,flexMakeup, sa)){
            result = ValidationUtil.setHardValidationResult(toRequest,"FLEX_REQ_SHIFT_ASSIGNMENT_CHANGED","",CLASS_NAME);
        } else if(!calEventsInSync(cache,flexMakeup, sa)){
            result = ValidationUtil.setHardValidationResult(toRequest,"FLEX_REQ_CALENDAR_EVENTS_CHANGED","",CLASS_NAME);
        } else {
            result = null;
        }

        return result;
    }

    private boolean calEventsInSync(FTValidationCache cache, FlexRequestMakeup flexRequest, ShiftAssignment sa) throws Exception {
        // The window covers both the make-up and its shift, e.g. a 17:00-18:00 make-up on a
        // 09:00-17:00 shift gives 09:00-18:00.
        TimeRange makeupRange = new TimeRange(DateUtil.minOfTwoDates(flexRequest.getStartTime(), sa.getStartTime()),
                DateUtil.maxOfTwoDates(flexRequest.getEndTime(), sa.getEndTime()));

        // Copying into TreeSets makes the comparison ignore list order. Sorting and equality then
        // follow CalendarEventAssignment's natural ordering, so elements that compare equal count
        // once.
        TreeSet<CalendarEventAssignment> pubCalEventsTree =
                new TreeSet<CalendarEventAssignment> ((cache.getPublishedCalendarEvents(makeupRange)));
        TreeSet<CalendarEventAssignment> unPubCalEventsTree =
                new TreeSet<CalendarEventAssignment> (cache.getUnPublishedCalendarEvents(makeupRange));    

        return pubCalEventsTree.equals(unPubCalEventsTree);

    }

    private boolean mainShiftStartEndInSync(FTValidationCache cache, FlexRequestMakeup flexRequest, ShiftAssignment sa) throws Exception {
        // Both bounds must equal the shift times stored on the make-up exactly, since Date.equals
        // compares instants to the millisecond.
        Date mainShiftStart = getMainShiftStart(cache,sa);
        Date mainShiftEnd = getMainShiftEnd(cache,sa);

        return flexRequest.getShiftStartTime().equals(mainShiftStart) &&
                flexRequest.getShiftEndTime().equals(mainShiftEnd);
    }


    private Date getMainShiftEnd(FTValidationCache cache, ShiftAssignment shiftAssignment) throws Exception {
        int afterLength = 0;
        int afterGap = 0;
        // Extensions are only stripped for non-OT shifts; for an OT shift the assignment end is
        // returned unchanged.
        if (shiftAssignment.getOTExtensionAfterID()!=null && !EventUtils.isOTShift(shiftAssignment)){
            ShiftOTExtension shiftOTE = cache.getShiftOTExtensionByID(shiftAssignment.getOTExtensionAfterID());
            afterLength = shiftOTE.getDuration();
            afterGap = shiftOTE.getMinGap();
        }

        // An extension length set on the assignment itself overrides the OT extension values read
        // above. The gap is carved out of that length, so the total removed equals
        // getExtensionAfter().
        if (shiftAssignment .getExtensionAfter()>0 && !EventUtils.isOTShift(shiftAssignment)) {
            int duration = shiftAssignment.getExtensionAfter();
            // gap type 2: gap after the shift
            int gap = getOTExtensionGapDuration(shiftAssignment, 2);
            // Example: an extension of 90 with a gap of 30 gives a length of 60 and a gap of 30,
            // so a 17:00 end moves back 90 minutes to 15:30.
            afterLength = duration - gap;
            afterGap = gap;
        }


        // durations are in minutes
        return new Date(shiftAssignment.getEndTime().getTime() - (afterLength + afterGap) * 60000L);
    }


    private Date getMainShiftStart(FTValidationCache cache, ShiftAssignment shiftAssignment) throws Exception {
        int beforeLength = 0;
        int beforeGap = 0;
        // Mirrors getMainShiftEnd, but the before extension and its gap are added to the
        // assignment start.
        if (shiftAssignment.getOTExtensionBeforeID()!=null && !EventUtils.isOTShift(shiftAssignment)){
            ShiftOTExtension shiftOTE = cache.getShiftOTExtensionByID(shiftAssignment.getOTExtensionBeforeID());
            beforeLength = shiftOTE.getDuration();
            beforeGap = shiftOTE.getMinGap();
        }

        if (shiftAssignment .getExtensionBefore()>0 && !EventUtils.isOTShift(shiftAssignment)) {
            int duration = shiftAssignment.getExtensionBefore();
            // gap type 1: gap before the shift
            int gap = getOTExtensionGapDuration(shiftAssignment, 1);
            // Example: an extension of 60 with a 15-minute gap moves an 08:00 start forward to
            // 09:00.
            beforeLength = duration - gap;
            beforeGap = gap;
        }

        // durations are in minutes
        return new Date(shiftAssignment.getStartTime().getTime() + (beforeLength + beforeGap) * 60000L);
    }
    /**
     * Returns the duration of the first event in child collection 0 whose overtime gap type
     * matches; callers pass 1 for the gap before and 2 for the gap after. With no match it returns
     * 0, so the whole extension counts as length.
     */
    private static int getOTExtensionGapDuration(ShiftAssignment shift, int gapType) {
		int duration = 0;

		Collection shiftEvents = shift.getChildObjects(0);
		Iterator iterator = shiftEvents.iterator();
		while (iterator.hasNext()) {
			ShiftEventAssignment event = (ShiftEventAssignment) iterator.next();
			if ((event.getOverTimeGapType() == gapType)) {
				return event.getDuration();
			}
		}

		return duration;
	}

    /**
     * Assumes the request's cache is an FTValidationCache; any other type fails the cast with a
     * ClassCastException.
     */
    protected FTValidationCache getFTValidationCache(TORequest toRequest) {
        return  (FTValidationCache) toRequest.getCache();
    }

}
