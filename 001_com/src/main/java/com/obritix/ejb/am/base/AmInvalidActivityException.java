/*
 * Invalid-activity exception: it takes a given message key, or wraps a cause under
 * TIMECOLLECTOR_INVALID_ACTIVITY_ERROR, with severity zero.
 */
package com.obritix.ejb.am.base;

import com.obritix.ejb.am.l10n.AmEjbBundleKey;

public class AmInvalidActivityException extends AmException {

	public AmInvalidActivityException(String msgID) {
		super(null, msgID, 0, null);
	}

	public AmInvalidActivityException(Exception e) {
		super(e, AmEjbBundleKey.TIMECOLLECTOR_INVALID_ACTIVITY_ERROR, 0, null);
	}
}
