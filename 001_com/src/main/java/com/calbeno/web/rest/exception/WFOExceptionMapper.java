package com.calbeno.web.rest.exception;

import com.calbeno.web.rest.exception.checked.WFOException;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

/**
 * Answers a REST call that ended in a WFOException with the exception's status and its message
 * as plain text.
 */
@Provider
public class WFOExceptionMapper implements ExceptionMapper<WFOException> {

	@Override
	public Response toResponse(WFOException exception) {
		// Only the message is sent; the cause and stack trace stay on the server.
		return Response.status(exception.getStatus()).entity(exception.getMessage()).type(MediaType.TEXT_PLAIN)
				.build();
	}
}
