package com.calbeno.web.rest.exception.checked;

import javax.ws.rs.core.Response;

/**
 * A request the business rules turn down (bad parameter, conflict, missing right), reported with
 * the status the thrower chose.
 */
public class BusinessWFOException extends WFOException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the message reported to the caller
	 * @param status the HTTP status reported to the caller
	 */
	public BusinessWFOException(String message, Response.Status status) {
		// The status is not checked and reaches the mapper unchanged.
		super(message, status);
	}
}
