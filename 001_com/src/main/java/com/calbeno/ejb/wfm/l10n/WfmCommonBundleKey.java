/*
 * Holds the resource bundle name and the message keys for workforce management text. The value of
 * each key equals its constant's name.
 */
package com.calbeno.ejb.wfm.l10n;

import com.obritix.common.l10n.CommonBundleKey;

public interface WfmCommonBundleKey extends CommonBundleKey {

    /**
     * A fully qualified bundle base name, so the properties files sit under the same package path.
     */
    public static final String BUNDLE_NAME = "com.calbeno.ejb.wfm.l10n.WfmCommonBundle";

    public static final String WEEK_OF_X_TO_Y = "WEEK_OF_X_TO_Y";

    public static final String SCHEDULE_CONFLICT_RECURRING_FLOATING_OVERLAP = "SCHEDULE_CONFLICT_RECURRING_FLOATING_OVERLAP";

    public static final String SHIFT_SWAP_CALENDAR_INFO = "SHIFT_SWAP_CALENDAR_INFO";    
    
    public static final String SHIFT_SWAP_CALENDAR_INFO_TIMEOFF = "SHIFT_SWAP_CALENDAR_INFO_TIMEOFF";

    public static final String SCHEDULE_CONFLICT_EXCEPTION = "SCHEDULE_CONFLICT_EXCEPTION";    
    

                      
}
