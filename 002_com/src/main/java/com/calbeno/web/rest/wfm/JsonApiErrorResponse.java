package com.calbeno.web.rest.wfm;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.katharsis.errorhandling.ErrorResponse;
import io.katharsis.rs.type.JsonApiMediaType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.inject.Inject;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.core.Response;

/**
 * Base for filters that need to write a JSON API error body. objectMapper must be injected before
 * prepareResponse is called.
 */
public abstract class JsonApiErrorResponse {
    @Inject
    protected ObjectMapper objectMapper;

    /**
     * Prepare response based on given exception and writes it to the byte stream which is set
     * up as a response entity.
     * @param requestContext context of the given request
     * @param katharsisResponse response complying to the JSON API specification
     * @param responseContext set of final modifications to the response returned to the client.
     * @throws IOException if the error response cannot be serialized
     */
    protected void prepareResponse(ContainerRequestContext requestContext, ErrorResponse katharsisResponse,
            ContainerResponseContext responseContext) throws IOException {
        // Nothing to write when no error response is given.
        if (katharsisResponse == null) {
            return;
        }

        // The error is fully serialized into memory first, so a serialization failure leaves the
        // response untouched.
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        objectMapper.writeValue(os, katharsisResponse);
        final ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());

        // Inside a response filter the existing response is changed in place. Without a response
        // context the request is aborted with a new response.
        if (responseContext != null) {
            responseContext.setStatus(katharsisResponse.getHttpStatus());
            responseContext.setEntity(is, responseContext.getEntityAnnotations(), JsonApiMediaType.APPLICATION_JSON_API_TYPE);
        } else {
            Response response = Response.status(katharsisResponse.getHttpStatus()).entity(is).type("application/vnd.api+json").build();
            requestContext.abortWith(response);
        }
    }
}
