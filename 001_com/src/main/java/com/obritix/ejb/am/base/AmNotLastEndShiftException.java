/*
 * Subtype of the raw end-shift exception that passes both constructors straight to it, adding
 * nothing.
 */
package com.obritix.ejb.am.base;

public class AmNotLastEndShiftException extends AmRawEndShiftException {

	public AmNotLastEndShiftException(String msgID) {
		super(msgID);
	}

	public AmNotLastEndShiftException(Exception e) {

		super(e);
	}

}
