package com.calbeno.web.rest.exception.checked;

import javax.ws.rs.core.Response;

/**
 * An unexpected failure on the server, reported as 500 - Internal Server Error.
 */
public class SystemWFOException extends WFOException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the message reported to the caller
	 */
	public SystemWFOException(String message) {
		// The status is fixed, so callers give only a message, which the client sees.
		super(message, Response.Status.INTERNAL_SERVER_ERROR);
	}
}
