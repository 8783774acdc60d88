/*
 * Keys for the WFM common bundle, where each key string equals its constant name; BUNDLE_NAME
 * gives the fully qualified base name under which the bundle is found.
 */
package com.calbeno.ejb.wfm.l10n;

import com.obritix.common.l10n.CommonBundleKey;

public interface WfmCommonBundleKey extends CommonBundleKey {

    String BUNDLE_NAME = "com.calbeno.ejb.wfm.l10n.WfmCommonBundle";

    String WEEK_OF_X_TO_Y = "WEEK_OF_X_TO_Y";
    String SCHEDULE_CONFLICT_RECURRING_FLOATING_OVERLAP = 
            "SCHEDULE_CONFLICT_RECURRING_FLOATING_OVERLAP";
    String SHIFT_SWAP_CALENDAR_INFO = "SHIFT_SWAP_CALENDAR_INFO";
    String SHIFT_SWAP_CALENDAR_INFO_TIMEOFF = "SHIFT_SWAP_CALENDAR_INFO_TIMEOFF";
    String SCHEDULE_CONFLICT_EXCEPTION = "SCHEDULE_CONFLICT_EXCEPTION";
    String ENTIRE_SHIFT = "ENTIRE_SHIFT";
    String PARTIAL_SHIFT = "PARTIAL_SHIFT";

}
