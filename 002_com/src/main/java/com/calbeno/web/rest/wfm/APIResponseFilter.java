/*
 * Rewrites selected error responses into JSON API error documents after the resource method has
 * run. A 404 becomes 415 when the request carried a body whose media type is not compatible with
 * the JSON API type; otherwise it becomes a request-body-not-found error. A 500 with no body
 * becomes a generic resource error. Each case is thrown as a KatharsisMappableException, mapped by
 * KatharsisExceptionMapper and written through the inherited prepareResponse, which replaces the
 * status and entity. Other responses pass through untouched.
 */
package com.calbeno.web.rest.wfm;

import io.katharsis.core.internal.exception.KatharsisExceptionMapper;
import io.katharsis.errorhandling.ErrorData;
import io.katharsis.errorhandling.ErrorResponse;
import io.katharsis.errorhandling.exception.KatharsisMappableException;
import io.katharsis.errorhandling.exception.RequestBodyNotFoundException;
import io.katharsis.errorhandling.exception.ResourceException;
import io.katharsis.repository.request.HttpMethod;
import io.katharsis.repository.response.HttpStatus;
import io.katharsis.rs.type.JsonApiMediaType;

import java.io.IOException;

import javax.annotation.Priority;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;

@Priority(3000)
public class APIResponseFilter extends JsonApiErrorResponse  implements ContainerResponseFilter {

    @Override
    public void filter(ContainerRequestContext requestContext, ContainerResponseContext responseContext)
            throws WebApplicationException {
        try {
            if (responseContext.getStatus() == HttpStatus.NOT_FOUND_404) {                                
                // Compatibility honours wildcards. A POST sent as application/xml that ends in 404
                // is reported as 415, while one sent as application/vnd.api+json stays a 404 error
                // document.
                if (requestContext.hasEntity() && !requestContext.getMediaType().isCompatible(JsonApiMediaType.APPLICATION_JSON_API_TYPE)) {
                    throw new UnsupportedMediaTypeException("Media Type not compatible with JSON API specification!");
                }                
                // Can't know the resource and resource id.
                throw new RequestBodyNotFoundException(HttpMethod.valueOf(requestContext.getMethod()),
                        requestContext.getUriInfo().getPath());

            } else if (responseContext.getStatus() == HttpStatus.INTERNAL_SERVER_ERROR_500 && !responseContext.hasEntity()) {
                // Server error without a body: report a generic resource error.
                throw new ResourceException("Something went wrong!");
            }
        } catch (KatharsisMappableException e) {
            // Turn the mappable exception into a JSON API error response.
            ErrorResponse baseResponseContext = new KatharsisExceptionMapper().toErrorResponse(e);
            try {
                // The response context is non-null here, so prepareResponse sets the status and
                // entity on it rather than aborting the request.
                prepareResponse(requestContext, baseResponseContext, responseContext);
            } catch (IOException io) {
                throw new WebApplicationException(io);
            }
        }
    }

    /**
     * Thrown when such a media type is mentioned, which is not compatible to the specified one.
     */
    private class UnsupportedMediaTypeException extends KatharsisMappableException {
        private static final String TITLE = "UnsupportedMediaType";

        public UnsupportedMediaTypeException(String message) {
            // The code 415 is passed both to the exception and, as text, to the error data's
            // status.
            super(APIHttpStatus.UNSUPPORTED_MEDIA_TYPE_415, ErrorData.builder()
                    .setTitle(TITLE)
                    .setDetail(message)
                    .setStatus(String.valueOf(APIHttpStatus.UNSUPPORTED_MEDIA_TYPE_415)).build());
        }
    }
}
