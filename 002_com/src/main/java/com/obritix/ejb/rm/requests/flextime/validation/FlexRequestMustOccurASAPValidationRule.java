/*
 * Decides whether a flexible-time request's makeup was placed as early as the rules allow, and
 * returns a soft validation result when it was not. It works from the FTValidationCache held on
 * the request, which supplies the org, its settings, makeup ranges, published shifts, calendar
 * events and hours of operation. validate runs two checks only when the latest makeup starts after
 * the first time-off choice ends: first against the latest allowed date built from the rule's day
 * parameter, then, if that passes, against the earliest open block. The second check walks
 * published shifts and tries the time before each shift, the gaps inside it and the time after it,
 * stopping at the first block that fits.
 */
package com.obritix.ejb.rm.requests.flextime.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOO;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;
import com.obritix.ejb.rm.requests.common.validation.ValidationUtil;
import com.obritix.ejb.rm.requests.common.validation.Validator;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.setup.validation.ejb.ValidationRuleManager;
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.ejb.rm.util.RmUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * << Must Occur ASAP >>
 * 
 * All makeup must occur within the allowed number of days after the time off
 * and not later than the first available block.
 */
public class FlexRequestMustOccurASAPValidationRule implements Validator {

    /**
     * Key read from the rule's parameter map; its value is the number of days after the time off
     * within which makeup may start.
     */
    public static final String MUST_OCCUR_ASAP_MAX_DAYS = "MUST_OCCUR_ASAP_MAX_DAYS";
    /**
     * Rule ID under which the org's parameters for this rule are looked up.
     */
    public static final ID RULE_ID = new ID(-194062);

    private static final String CLASS_NAME = FlexRequestMustOccurASAPValidationRule.class.getName();
    private static final Category LOG = Log.initCategory(CLASS_NAME);

    @Override
    public ValidationResult validate(Validatable validatable) throws Exception {
        LOG.debug(RmUtil.dumpEnterMethod("validate", validatable));

        TORequest tor = (TORequest) validatable;

        ValidationResult result;

        // Makeup starting no later than the end of the first time-off choice cannot be late, so
        // neither check runs and null means no violation.
        if (DateUtil.isBeforeOrEqual(getLatestMakeupStartDate(tor), getTimeOffEndDate(tor))) {
            result = null;
        } else {
            result = validateAllMakeupHappenBeforeLatestAllowedDate(RULE_ID, tor);
            if (result == null) {
                // The block search runs only when the day limit passed, so at most one soft result
                // is returned.
                result = validateAllMakeupHappenNotLaterThanFirstAvailableBlock(RULE_ID, tor);
            }
        }

        LOG.debug(RmUtil.dumpExitMethod("validate", result));
        return result;
    }

    private ValidationResult validateAllMakeupHappenBeforeLatestAllowedDate(ID ruleId, TORequest tor)
            throws Exception {

        ValidationResult result;

        // Parameters are looked up per org and rule ID, so each org can set its own day limit.
        Map<String, Integer> ruleParams = getValidationRuleManager().getValidationRuleParams(getOrgID(tor),
                ruleId);
        // Unboxing the map value needs the MUST_OCCUR_ASAP_MAX_DAYS entry to be present; a missing
        // entry gives null and unboxing null throws NullPointerException.
        int maxAllowedDayNum = ruleParams.get(MUST_OCCUR_ASAP_MAX_DAYS);

        // The day count is applied in the org's time zone, so the limit follows the org's calendar
        // days and not the server's.
        Date latestAllowedDate = DateTimeUtil.getDateForDaysAfter(getTimeOffEndDate(tor), maxAllowedDayNum,
                getTimeZone(tor));

        Date latestMakeupStartDate = getLatestMakeupStartDate(tor);
        // A makeup starting exactly on the latest allowed date still passes; only a later start
        // fails.
        if (DateUtil.isBeforeOrEqual(latestMakeupStartDate, latestAllowedDate)) {
            result = null;
        } else {
            result = ValidationUtil.setSoftValidationResult(tor,
                    "FLEX_REQ_ASAP_MAKEUP_NOT_IN_DURATION", latestAllowedDate,
                    Integer.valueOf(maxAllowedDayNum), CLASS_NAME);
        }

        return result;
    }

    private ValidationResult validateAllMakeupHappenNotLaterThanFirstAvailableBlock(ID ruleId, TORequest tor)
            throws Exception {

        // Picked with Collections.max, so it follows TimeRange's natural ordering over both makeup
        // and gap ranges.
        final TimeRange latestMakeupAndGapExtension = getLatestMakeupAndGapExtension(tor);
        // The search window runs from the end of the first time-off choice to the start of the
        // latest makeup or gap range; for example, time off ending 12:00 and the latest range
        // starting 18:00 gives 12:00 to 18:00.
        final TimeRange limitDuration = new TimeRange(getTimeOffEndDate(tor),
                latestMakeupAndGapExtension.getStartDate());
        // When both ends coincide the window has no length, so no block can fit and there is no
        // violation.
        if (limitDuration.isInstant()) {
            return null;
        }

        // Only shifts inside the search window are candidates for makeup placement.
        Collection<ShiftAssignment> pubShifts = getPublishedShiftAssignments(tor,
                new TimeRange(getTimeOffEndDate(tor), latestMakeupAndGapExtension.getStartDate()));

        // expand the event list from the start time of the first time off
        // choice to the start time of the latest makeup and gap extension.
        final TimeRange eventsDuration = new TimeRange(getTimeOffStartDate(tor),
                latestMakeupAndGapExtension.getStartDate());
        final Collection<CalendarEventAssignment> calendarEvents = getPublishedCalendarEvents(tor, eventsDuration);
        // Hours of operation are fetched over the same wider span as the events, from time-off
        // start onward.
        final Collection<OrganizationHOO> organizationHOOs = getHOOs(tor, eventsDuration);

        // Every candidate block must be at least this many minutes long to hold all the makeup at
        // once.
        final int totalMakeupMinutes = getTotalMakeupMinutes(tor);
        final TimeZone tz = getTimeZone(tor);
        TimeRange availableBlock = null;

        // Org settings decide which of the three placements (before, in gaps, after) are tried for
        // each shift.
        OrganizationSetting orgSettings = getFTValidationCache(tor).getOrgSettingForOrgID(getOrgID(tor));
        for (ShiftAssignment currentShift : pubShifts) {
            // Overtime shifts are skipped as anchors for makeup placement.
            if (EventUtils.isOTShift(currentShift)) {
                continue;
            }
            // A shift without open hours on its day, or reaching outside them, cannot anchor a
            // block, because the before and after searches are bounded by the open hours.
            TimeRange hoo = findHOO(tz, currentShift.getStartTime(), organizationHOOs);
            if (hoo == null || !new TimeRange(currentShift.getStartTime(), currentShift.getEndTime()).isInside(hoo)) {
                continue;
            }

            // Find the nearest available time block that within the limit
            // duration.
            if (isExtBeforeShiftAvailable(tor, orgSettings, currentShift)
                    && !getTimeOffStartDate(tor).equals(currentShift.getStartTime())
                    && !latestMakeupAndGapExtension.getEndDate().equals(currentShift.getStartTime())) {

                // Tried only when the shift does not start at the time-off start or at the end of
                // the latest makeup range; a found block ends the loop.
                availableBlock = findAvailableBlockInBeforeExtension(limitDuration, currentShift, pubShifts,
                        calendarEvents, hoo, totalMakeupMinutes, tz);

                if (availableBlock != null) {
                    break;
                }
            }

            // When gaps are allowed, the result of the gap search replaces availableBlock; it is
            // still null here because a before-shift block would already have ended the loop.
            if (isExtInGapAvailable(orgSettings)) {

                availableBlock = findAvailableBlockInGaps(getTimeOffEndDate(tor), limitDuration, currentShift, calendarEvents, totalMakeupMinutes);

            }

            // Order per shift is before, gap, then after, and shifts are walked in collection
            // order, so the first fit found is the one reported.
            if (availableBlock != null) {

                break;
            }

            // Mirrors the before-shift test but compares the shift end with the time-off end and
            // the latest range start.
            if (isExtAfterShiftAvailable(tor, orgSettings, currentShift)
                    && !getTimeOffEndDate(tor).equals(currentShift.getEndTime())
                    && !latestMakeupAndGapExtension.getStartDate().equals(currentShift.getEndTime())) {

                availableBlock = findAvailableBlockInAfterExtension(limitDuration, currentShift, pubShifts,
                        calendarEvents, hoo, totalMakeupMinutes, tz);

                if (availableBlock != null) {
                    break;
                }
            }

        }

        ValidationResult result;
        // A found block means makeup could have been placed earlier, so its start and end go into
        // the message.
        if (availableBlock != null) {
            result = ValidationUtil.setSoftValidationResult(tor,
                    "FLEX_REQ_ASAP_AVAILABLE_BLOCK_IN_DURATION", availableBlock.getStartDate(),
                    availableBlock.getEndDate(), CLASS_NAME);
        } else {
            result = null;
        }

        return result;

    }

    /**
     * Requires the org setting and no existing overtime extension before the shift, by either
     * extension ID or extension activity ID.
     */
    private boolean isExtBeforeShiftAvailable(TORequest tor, OrganizationSetting orgSettings,
            ShiftAssignment shiftAssignment) throws Exception {
        return orgSettings.getAllowMakeupBeforeShift()
                && shiftAssignment.getOTExtensionBeforeID() == null
                && shiftAssignment.getOTExtensionBeforeActivityID() == null;
    }

    private boolean isExtInGapAvailable(OrganizationSetting orgSettings) throws Exception {
        return orgSettings.getAllowMakeupInGap();

    }

    /**
     * Same test as the before-shift case, using the after-shift setting and after-extension IDs.
     */
    private boolean isExtAfterShiftAvailable(TORequest tor, OrganizationSetting orgSettings,
            ShiftAssignment shiftAssignment) throws Exception {

        return orgSettings.getAllowMakeupAfterShift()
                && shiftAssignment.getOTExtensionAfterID() == null
                && shiftAssignment.getOTExtensionAfterActivityID() == null;
    }

    /**
     * Looks in the open hours before the shift, from opening time to shift start, clipped to the
     * search window.
     */
    private TimeRange findAvailableBlockInBeforeExtension(TimeRange limitDuration, ShiftAssignment shiftAssignment,

            Collection<ShiftAssignment> pubShifts,

            Collection<CalendarEventAssignment> calendarEvents,

            TimeRange hoo,

            int totalMakeupMinutes,

            TimeZone tz) throws Exception {

        Collection<TimeRange> availableBlocks = findAvailableBlocks(hoo.getStartDate(),
                shiftAssignment.getStartTime(), pubShifts, calendarEvents, limitDuration);
        if (!availableBlocks.isEmpty()) {
            // With Collections.max, the natural ordering picks the candidate; it is accepted only
            // if it ends exactly at the shift start.
            TimeRange nearestAvailableBlock = Collections.max(availableBlocks);
            // The block must also hold all makeup minutes, e.g. 60 free minutes fail when 90 are
            // needed, and must not have a time-off or unavailability event with adjacency value 1.
            if (nearestAvailableBlock.getEndDate().equals(shiftAssignment.getStartTime())
                    && nearestAvailableBlock.getDurationMin() >= totalMakeupMinutes
                    && !hasAdjacentTimeOffEvents(nearestAvailableBlock, calendarEvents, 1)) {
                return nearestAvailableBlock;
            }
        }
        return null;
    }

    /**
     * Returns the first gap, in the order getAllGaps gives, that fits all the tests below.
     */
    private TimeRange findAvailableBlockInGaps(final Date latestTimeOffEndDate, final TimeRange limitDuration, ShiftAssignment shift,  Collection<CalendarEventAssignment> calendarEvents,

    int totalMakeupMinutes) throws Exception {

        TimeRange availableBlock = null;
        new FTValidationCache(new TORequest(1l));

        // Gaps come from the shift and the calendar events together.
        Collection<TimeRange> gaps = FTValidationCache.getAllGaps(shift, new ArrayList(calendarEvents));

        // A gap must lie fully inside the window, must not start right at the time-off end, must
        // be long enough, and must have no time-off or unavailability event with adjacency value
        // -1 or 1.
        for (TimeRange gap : gaps) {
            if (gap.isInside(limitDuration) && !latestTimeOffEndDate.equals(gap.getStartDate())
                    && gap.getDurationMin() >= totalMakeupMinutes
                    && !hasAdjacentTimeOffEvents(gap, calendarEvents, -1)
                    && !hasAdjacentTimeOffEvents(gap, calendarEvents, 1)) {
                availableBlock = gap;
                break;
            }
        }

        return availableBlock;
    }

    /**
     * Looks in the open hours after the shift, from shift end to closing time, clipped to the
     * search window.
     */
    private TimeRange findAvailableBlockInAfterExtension(TimeRange limitDuration, ShiftAssignment shiftAssignment,

            Collection<ShiftAssignment> pubShifts,

            Collection<CalendarEventAssignment> calendarEvents,

            TimeRange hoo,

            int totalMakeupMinutes,

            TimeZone tz) throws Exception {

        Collection<TimeRange> availableBlocks = findAvailableBlocks(shiftAssignment.getEndTime(),
                hoo.getEndDate(), pubShifts, calendarEvents, limitDuration);
        if (!availableBlocks.isEmpty()) {
            // Collections.min picks the candidate here, and it must start exactly at the shift end
            // and have no adjacent event with value -1.
            TimeRange nearestAvailableBlock = Collections.min(availableBlocks);
            if (nearestAvailableBlock.getStartDate().equals(shiftAssignment.getEndTime())
                    && nearestAvailableBlock.getDurationMin() >= totalMakeupMinutes
                    && !hasAdjacentTimeOffEvents(nearestAvailableBlock, calendarEvents, -1)) {
                return nearestAvailableBlock;
            }
        }
        return null;
    }

    /**
     * Collections.max throws NoSuchElementException if the cache holds no makeup or gap ranges.
     */
    private TimeRange getLatestMakeupAndGapExtension(TORequest tor) throws Exception {
        return Collections.max(getFTValidationCache(tor).getMakeupAndGapDurations());
    }

    /**
     * Builds free blocks between start and end inside limitDuration by applying splitOrTrim
     * against every calendar event and then every published shift.
     */
    private Collection<TimeRange> findAvailableBlocks(Date start, Date end,

            Collection<ShiftAssignment> pubShifts,

            Collection<CalendarEventAssignment> calendarEvents,

            TimeRange limitDuration) {
        Collection<TimeRange> availableBlocks = new ArrayList<TimeRange>();

        // An empty list is returned when start is not before end, or when the range and window
        // overlap only at a point or not at all.
        if (start.before(end)) {

            TimeRange overlappingRange = new TimeRange(start, end).getOverlapInterval(limitDuration);
            if (overlappingRange != null && !overlappingRange.isInstant()) {
                availableBlocks.add(overlappingRange);

                // Each event is applied to every block left over from the previous event, so one
                // block can become several.
                for (final CalendarEventAssignment event : calendarEvents) {

                    Collection<TimeRange> newAvailableBlocks = new ArrayList<TimeRange>();

                    for (TimeRange availableBlock : availableBlocks) {

                        newAvailableBlocks.addAll(availableBlock.splitOrTrim(new TimeRange(
                                event.getStartTime(), event.getEndTime())));

                    }

                    availableBlocks = newAvailableBlocks;
                }

                // Shifts are applied after events with the same rebuild step; the anchor shift is
                // among them.
                for (ShiftAssignment shift : pubShifts) {
                    Collection<TimeRange> newAvailableBlocks = new ArrayList<TimeRange>();

                    for (TimeRange availableBlock : availableBlocks) {

                        newAvailableBlocks.addAll(availableBlock.splitOrTrim(new TimeRange(
                                shift.getStartTime(), shift.getEndTime())));

                    }

                    availableBlocks = newAvailableBlocks;

                }

            }
        }
        return availableBlocks;
    }

    /**
     * Returns the open and close times for the given date, or null when no active hours entry
     * covers it.
     */
    private TimeRange findHOO(TimeZone tz, Date date, Collection<OrganizationHOO> organizationHOOs) {

        TimeRange result = null;
        // Every entry is checked without stopping, so when several active entries cover the date,
        // the last one in iteration order wins.
        for (OrganizationHOO hoo : organizationHOOs) {
            if (hoo.isActive() && RequestUtil.isDateBetween(date, hoo.getStartTime(), hoo.getEndTime())) {
                final Date open = hoo.getDayOpen(date, tz);
                final Date close = hoo.getDayClose(date, tz);
                if (open != null && close != null) {
                    // An entry whose day open or close is null for that date leaves any earlier
                    // match in place.
                    result = new TimeRange(open, close);
                }
            }
        }

        return result;
    }

    /**
     * Reports whether a time-off or unavailability event has the requested getAdjacency value
     * against the block; callers pass 1, -1, or both in turn.
     */
    private boolean hasAdjacentTimeOffEvents(TimeRange block, Collection<CalendarEventAssignment> calendarEvents,
            int adjacentBeforeOrAfter) {

        for (CalendarEventAssignment event : calendarEvents) {

            // Other event types, such as ordinary activities, do not block a placement here.
            if (event.getEventType() == Event.EVENT_TYPE_TIME_OFF
                    || event.getEventType() == Event.EVENT_TYPE_UNAVAILABILITY) {
                TimeRange eventBlock = new TimeRange(event.getStartTime(), event.getEndTime());

                int eventLocation = eventBlock.getAdjacency(block);
                if (eventLocation == adjacentBeforeOrAfter) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Only the first time-off choice is used for both time-off bounds in this rule.
     */
    private Date getTimeOffEndDate(TORequest tor) {
        return tor.getFirstTOChoice().getEndDate();
    }

    private Date getTimeOffStartDate(TORequest tor) {

        return tor.getFirstTOChoice().getStartDate();
    }

    /**
     * Uses TimeRange's natural ordering to choose the latest makeup range; an empty makeup
     * collection makes Collections.max throw NoSuchElementException.
     */
    private Date getLatestMakeupStartDate(TORequest tor) throws Exception {
        return Collections.max(getFTValidationCache(tor).getMakeupDurations()).getStartDate();
    }

    /**
     * Total comes from the cache, so every block test in one validation uses the same figure.
     */
    private int getTotalMakeupMinutes(TORequest tor) {
        return getFTValidationCache(tor).getTotalMakeupMinutes(tor);
    }

    private ID getOrgID(TORequest tor) throws Exception {
        return getFTValidationCache(tor).getOrg().getID();
    }

    private TimeZone getTimeZone(TORequest tor) throws Exception {
        return getFTValidationCache(tor).getOrg().getTimeZone();
    }

    /**
     * Gets the HOO assignments during particular period.
     * 
     * @param tor
     * @param eventsDuration
     * @return
     * @throws Exception
     */
    private Collection<OrganizationHOO> getHOOs(TORequest tor, TimeRange eventsDuration) throws Exception {
        return getFTValidationCache(tor).getHOOAssignmentsDuringPeriod(eventsDuration);
    }

    /**
     * Gets published ShiftAssignments during a particular duration.
     * 
     * @param tor
     * @param eventsDuration
     * @return ShiftAssignments
     * @throws Exception
     */

    private Collection<ShiftAssignment> getPublishedShiftAssignments(TORequest tor, TimeRange eventsDuration)
            throws Exception {
        return getFTValidationCache(tor).getPublishedShiftAssignments(eventsDuration);
    }

    /**
     * Gets published CalendarEvents during a particular duration.
     * 
     * @param tor
     * @param eventsDuration
     * @return CalendarEventAssignments
     * @throws Exception
     */
    private Collection<CalendarEventAssignment> getPublishedCalendarEvents(TORequest tor, TimeRange eventsDuration)
            throws Exception {
        return getFTValidationCache(tor).getPublishedCalendarEvents(eventsDuration);
    }

    /**
     * Gets FTValidationCache
     * 
     * @param toRequest
     * @return FTValidationCache
     */
    protected FTValidationCache getFTValidationCache(TORequest toRequest) {
        // The request's cache must be an FTValidationCache, otherwise the cast throws
        // ClassCastException.
        return (FTValidationCache) toRequest.getCache();
    }

    /**
     * Gets ValidationRuleManager
     * 
     * @return ValidationRuleManager
     * @throws BbmCreateException
     */
    protected ValidationRuleManager getValidationRuleManager() throws BbmCreateException {
        return RmManagerFactory.getInstance().getValidationRuleManager();
    }
}
