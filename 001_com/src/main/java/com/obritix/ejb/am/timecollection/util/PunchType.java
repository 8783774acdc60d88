/*
 * Defines integer codes for three punch kinds, numbered 0 to 2.
 */
package com.obritix.ejb.am.timecollection.util;

public abstract class PunchType
{
    public static final int STARTACTIVITY = 0;
    public static final int STARTSHIFT = 1;
    public static final int ENDSHIFT = 2;
}
