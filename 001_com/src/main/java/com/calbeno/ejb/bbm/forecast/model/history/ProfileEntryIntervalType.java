package com.calbeno.ejb.bbm.forecast.model.history;

/**
 * The kinds of history a profile entry can draw on: one week, the days of a month, or a custom set
 * of days.
 */
public enum ProfileEntryIntervalType {
    /**
     * Each history period returns one of these from getIntervalType. WeeklyHistoryPeriod returns
     * Week.
     */
    Week,
    Month,
    CustomWeek
}
