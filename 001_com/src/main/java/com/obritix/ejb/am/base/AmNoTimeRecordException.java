/*
 * Missing-time-record exception: it takes a given message key, or wraps a cause under
 * TIMECOLLECTOR_NO_TIME_RECORD_ERROR, with severity zero.
 */
package com.obritix.ejb.am.base;

import com.obritix.ejb.am.l10n.AmEjbBundleKey;

public class AmNoTimeRecordException extends AmException {

	public AmNoTimeRecordException(String msgID) {

		super(null, msgID, 0, null);
	}

	public AmNoTimeRecordException(Exception e) {

		super(e, AmEjbBundleKey.TIMECOLLECTOR_NO_TIME_RECORD_ERROR, 0, null);
	}
}
