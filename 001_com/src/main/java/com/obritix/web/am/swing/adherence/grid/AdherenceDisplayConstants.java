/*
 * Negative integer codes that the adherence table compares against a row's type to choose
 * behaviour for that row.
 */
package com.obritix.web.am.swing.adherence.grid;

public class AdherenceDisplayConstants {
    public static final int TYPE_SCHEDULED = -1;
    public static final int TYPE_ACTUAL = -2;
    public static final int TYPE_EXCEPTION = -3;
    public static final int TYPE_BLANK = -4;
    public static final int TYPE_INTERACTIONS = -5;
    public static final int TYPE_TRACKING = -6;
}
