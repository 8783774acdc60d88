/*
 * Attendance-manager exception built only from a message key, with no cause and severity zero.
 */
package com.obritix.ejb.am.base;

public class AmEmployeeInRequestException extends AmException {

	public AmEmployeeInRequestException(String msgID) {

		super(null, msgID, 0, null);
	}

}
