package com.calbeno.web.rest.exception.checked;

import javax.ws.rs.core.Response;

/**
 * Checked exception thrown by the REST services and their facades. It carries the HTTP status
 * the request is answered with; WFOExceptionMapper turns it into the response.
 */
public abstract class WFOException extends Exception {

	private static final long serialVersionUID = 1L;

	/** the HTTP status the caller gets */
	private final Response.Status m_status;

	/**
	 * @param message the message reported to the caller
	 * @param status the HTTP status reported to the caller
	 */
	protected WFOException(String message, Response.Status status) {
		// The exception is checked, so every service and facade method that throws it must declare
		// it.
		super(message);
		// Stored as given; the mapper builds the response from it.
		m_status = status;
	}

	/**
	 * @return the HTTP status the caller gets
	 */
	public Response.Status getStatus() {
		return m_status;
	}
}
