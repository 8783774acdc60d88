/*
 * Hard-validates that, within a request's first time-off choice, the unpublished schedule still
 * matches the published one. Shifts are compared first, and calendar events only when the shifts
 * match, and each mismatch returns its own message key. Each side is fetched from the request's
 * cache, narrowed to items overlapping the range, sorted by start time and paired by position.
 * Events match on activity, start and duration; shifts must also match their extensions and their
 * child events. Null means both schedules match.
 */
package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.Timeline;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FlexTimeUnpublishedAndPublishedMustInSyncRule implements Validator {

    private static final String CLASS_NAME = FlexTimeUnpublishedAndPublishedMustInSyncRule.class.getName();
    private static final Category LOG = Log.initCategory(CLASS_NAME);

    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        LOG.debug(RmUtil.dumpEnterMethod("validate", validatable));
        final TORequest tor = (TORequest) validatable;
        final TimeRange timeOffRange = new TimeRange(tor.getFirstTOChoice().getStartDate(), tor.getFirstTOChoice().getEndDate());
        // Items returned by the cache are filtered again so that only those actually overlapping
        // the time-off range are compared.
        final Collection<ShiftAssignment> publishedShifts = filterbyRange(getShifts(tor, timeOffRange, true), timeOffRange);
        final Collection<ShiftAssignment> unpublishedShifts = filterbyRange(getShifts(tor, timeOffRange, false), timeOffRange);
        final ValidationResult result;
        // Shift differences take priority; calendar events are compared only when the shifts
        // match.
        if (!checkShiftsInSync(publishedShifts, unpublishedShifts)) {
            result = ValidationUtil.setHardValidationResult(tor, "FLEX_REQ_TO_PUB_SCHEDULE_CHANGED", CLASS_NAME);
        } else {
            final Collection<CalendarEventAssignment> publishedCalendarEvents = filterbyRange(getCalendarEvents(tor, timeOffRange, true), timeOffRange);
            final Collection<CalendarEventAssignment> unpublishedCalendarEvents = filterbyRange(getCalendarEvents(tor, timeOffRange, false), timeOffRange);
            if (!checkEventsInSync(publishedCalendarEvents, unpublishedCalendarEvents)) {
                result = ValidationUtil.setHardValidationResult(tor, "FLEX_REQ_TO_CALENDAR_EVENTS_CHANGED", CLASS_NAME);
            } else {
                result = null;
            }
        }
        LOG.debug(RmUtil.dumpExitMethod("validate", result));
        return result;
    }

    private boolean checkShiftsInSync(Collection<ShiftAssignment> publishedShifts, Collection<ShiftAssignment> unpublishedShifts) throws Exception {
        // Checks the count first and then each shift's activity, start and duration, which also
        // ensures both sorted lists have the same size before they are paired by index.
        if (!checkEventsInSync(publishedShifts, unpublishedShifts)) {
            return false;
        }

        final List<ShiftAssignment> sortedPublishedShifts = sort(publishedShifts);
        final List<ShiftAssignment> sortedUnpublishedShifts = sort(unpublishedShifts);
        for (int i = 0; i < sortedPublishedShifts.size(); i++) {
            final ShiftAssignment sa1 = sortedPublishedShifts.get(i);
            final ShiftAssignment sa2 = sortedUnpublishedShifts.get(i);
            // The extensions before and after each shift and their overtime activity IDs must
            // match, and the activity IDs are compared null-safely.
            if (sa1.getExtensionBefore() != sa2.getExtensionBefore() || !objsEqual(sa1.getOTExtensionBeforeActivityID(), sa2.getOTExtensionBeforeActivityID())) {
                return false;
            }
            if (sa1.getExtensionAfter() != sa2.getExtensionAfter() || !objsEqual(sa1.getOTExtensionAfterActivityID(), sa2.getOTExtensionAfterActivityID())) {
                return false;
            }
            // Child events are compared in full, with no range filtering, so a change anywhere
            // within an overlapping shift counts.
            if (!checkEventsInSync(sa1.getChildren(), sa2.getChildren())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Example: published [A 09:00 60, B 13:00 30] and unpublished [B 13:00 30, A 09:00 60] sort to
     * the same order and match; changing the unpublished A to duration 45 fails.
     */
    private <T extends Event> boolean checkEventsInSync(Collection<T> publishedEvents, Collection<T> unpublishedEvents) {
        // A size mismatch returns early, which also keeps the paired index loop within bounds for
        // both lists.
        if (publishedEvents.size() != unpublishedEvents.size()) {
            return false;
        }

        final List<T> sortedPublishedEvents = sort(publishedEvents);
        final List<T> sortedUnpublishedEvents = sort(unpublishedEvents);
        for (int i = 0; i < sortedPublishedEvents.size(); i++) {
            Event evt1 = sortedPublishedEvents.get(i);
            Event evt2 = sortedUnpublishedEvents.get(i);
            if (!objsEqual(evt1.getActivityID(), evt2.getActivityID())) {
                return false;
            }
            if (!objsEqual(evt1.getStartTime(), evt2.getStartTime())) {
                return false;
            }
            if (evt1.getDuration() != evt2.getDuration()) {
                return false;
            }
        }
        return true;
    }

    private <T extends Event> Collection<T> filterbyRange(Collection<T> events, TimeRange range) {
        Collection<T> result = new ArrayList<>();
        for (T evt : events) {
            // An event is kept when its span and the range intersect in a non-empty timeline.
            boolean overlap = new Timeline(evt.getStartTime(), evt.getEndTime()).intersect(new Timeline(range.getStartDate(), range.getEndDate())).isNotEmpty();
            if (overlap) {
                result.add(evt);
            }
        }
        return result;
    }

    private <T extends Event> List<T> sort(Collection<T> events) {
        // Sorts a copy so that the collections passed in are never reordered.
        final List<T> sorted = new ArrayList<>(events);
        Collections.sort(sorted, new Comparator<Event>() {
            @Override
            public int compare(Event o1, Event o2) {
                // Orders by start time only; events that share a start keep their input order,
                // since the sort is stable.
                return o1.getStartTime().compareTo(o2.getStartTime());
            }
        });
        return sorted;
    }

    private boolean objsEqual(Object obj1, Object obj2) {
        // Two nulls count as equal, and a null never equals a non-null value.
        return obj1 == obj2 || obj1 != null && obj1.equals(obj2);
    }

    /**
     * The flag picks between the unpublished and published calendar events held in the request's
     * cache.
     */
    protected Collection<CalendarEventAssignment> getCalendarEvents(TORequest tor, TimeRange duration, boolean published) throws Exception {
        if (!published) {
            return getFTValidationCache(tor).getUnPublishedCalendarEvents(duration);
        } else {
            return getFTValidationCache(tor).getPublishedCalendarEvents(duration);
        }

    }

    /**
     * The flag picks between the unpublished and published shift assignments held in the request's
     * cache.
     */
    protected Collection<ShiftAssignment> getShifts(TORequest tor, TimeRange duration, boolean published) throws Exception {
        if (!published) {
            return getFTValidationCache(tor).getUnPublishedShiftAssignments(duration);
        } else {
            return getFTValidationCache(tor).getPublishedShiftAssignments(duration);
        }
    }

    protected FTValidationCache getFTValidationCache(TORequest toRequest) {
        return (FTValidationCache) toRequest.getCache();
    }


}
