/*
 * Fixed column header labels for shift and activity export data, kept as literal display text,
 * including spaces and capitalization, such as Start Times and Minimum Spacing.
 */
package com.calbeno.systemtest.constants;

public interface ExportHeaders
{
    public final static String SHIFT = "Shift";
    public final static String ACTIVITY = "Activity";
    public final static String DURATION = "Duration";
    public final static String START_TIMES = "Start Times";
    public final static String MIN_SPACING = "Minimum Spacing";
    public final static String MAX_SPACING = "Maximum Spacing";
    public final static String ORGANIZATION_NAME = "Organization";
    public static final String DESCRIPTION = "Description";
    public static final String SHIFT_EVENTS = "Shift Events";
}
