/*
 * Raw-update exception: it takes a given message key, or wraps a cause under the literal key
 * TIMECOLLECTOR_RAW_UPDATE_ERROR.
 */
package com.obritix.ejb.am.base;

public class AmRawUpdateException extends AmException {

	public AmRawUpdateException(String msgID) {

		super(null, msgID, 0, null);
	}

	public AmRawUpdateException(Exception e) {

		super(e, "TIMECOLLECTOR_RAW_UPDATE_ERROR", 0, null);
	}

}
