/*
 * Maps each eventType filter value to a bit mask; all is the OR of the other three, 1600.
 */
package com.calbeno.web.rest.wfm.resource.calendareventassignment;

enum CalendarEventType {

    all(1 << 10 | 1 << 9 | 1 << 6),
    calendar(1 << 6),
    unavailability(1 << 10),
    timeoff(1 << 9);

    private final int mask;
    CalendarEventType(int mask) {
        this.mask= mask;
    }
    public int getMask() {
        return mask;
    }
}
