/*
 * Attendance-manager exception built from a given message key, or from a cause with the literal
 * key TIMECOLLECTOR_JMS.
 */
package com.obritix.ejb.am.base;

public class AmBpxCommunicationException extends AmException{

	public AmBpxCommunicationException(String msgID) {

		super(null, msgID, 0, null);
	}

	public AmBpxCommunicationException(Exception e) {

		super(e, "TIMECOLLECTOR_JMS", 0, null);
	}

}
