/*
 * Defines integer codes 0 to 2 for three time source kinds.
 */
package com.obritix.ejb.am.timecollection.util;

public abstract class TimeSourceType
{
    public static final int MYTIME = 0;
    public static final int MANUAL = 1;
    public static final int SCHEDULE = 2;
}
