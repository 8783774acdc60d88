/*
 * Holds one page key whose string value equals its constant name.
 */
package com.calbeno.web.fs.keys;

public class WfmPageKeys
{
   public static final String QUEUE_REQUIRED_FTE_WITH_MIN_OCCUPANCY = "QUEUE_REQUIRED_FTE_WITH_MIN_OCCUPANCY";
}
