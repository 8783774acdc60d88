/*
 * Raw end-shift exception: it takes a given message key, or wraps a cause under
 * TIMECOLLECTOR_RAW_END_SHIFT_ERROR, with severity zero.
 */
package com.obritix.ejb.am.base;

import com.obritix.ejb.am.l10n.AmEjbBundleKey;

public class AmRawEndShiftException extends AmException {

	public AmRawEndShiftException(String msgID) {
		super(null, msgID, 0, null);
	}

	public AmRawEndShiftException(Exception e) {
		super(e, AmEjbBundleKey.TIMECOLLECTOR_RAW_END_SHIFT_ERROR, 0, null);
	}

}
