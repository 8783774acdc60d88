/*
 * Multi-select-row exception: it takes a given message key, or wraps a cause under
 * QUEUE_VCT_ERROR_MULTISELECT_EXIST, always with severity zero.
 */
package com.obritix.ejb.am.base;

import com.obritix.ejb.am.l10n.AmEjbBundleKey;

public class AmVCTMultiSelectRowExists extends AmException {

    public AmVCTMultiSelectRowExists(String msgID) {
        super(null, msgID, 0, null);
    }

    public AmVCTMultiSelectRowExists(Exception e) {
        super(e, AmEjbBundleKey.QUEUE_VCT_ERROR_MULTISELECT_EXIST, 0, null);
    }
}
