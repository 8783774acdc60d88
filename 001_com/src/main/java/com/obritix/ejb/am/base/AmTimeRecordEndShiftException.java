/*
 * Time-record end-shift exception: it takes a given message key, or wraps a cause under
 * TIMECOLLECTOR_TIMERECORD_END_SHIFT_ERROR, always with severity zero.
 */
package com.obritix.ejb.am.base;

import com.obritix.ejb.am.l10n.AmEjbBundleKey;

public class AmTimeRecordEndShiftException extends AmException {

	public AmTimeRecordEndShiftException(String msgID) {

		super(null, msgID, 0, null);
	}

	public AmTimeRecordEndShiftException(Exception e) {

		super(e, AmEjbBundleKey.TIMECOLLECTOR_TIMERECORD_END_SHIFT_ERROR, 0, null);
	}

}
