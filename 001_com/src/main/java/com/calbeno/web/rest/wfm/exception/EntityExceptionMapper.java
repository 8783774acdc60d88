/*
 * Turns any EntityException into a Katharsis ErrorResponse. The HTTP status comes from
 * getHttpStatusCode, and one ErrorData carries the title, detail and id, so each subclass shapes
 * the client's error body through those overrides.
 */
package com.calbeno.web.rest.wfm.exception;

import io.katharsis.errorhandling.ErrorData;
import io.katharsis.errorhandling.ErrorResponse;
import io.katharsis.errorhandling.mapper.ExceptionMapper;

import org.springframework.stereotype.Component;

/**
 * Maps EntityExceptions to ErrorResponse
 */
@Component
public class EntityExceptionMapper implements ExceptionMapper<EntityException> {

    @Override
    public ErrorResponse toErrorResponse(EntityException exception) {
        return ErrorResponse.builder()
                .setStatus(exception.getHttpStatusCode())
                .setSingleErrorData(ErrorData.builder()
                        .setTitle(exception.getTitle())
                        .setDetail(exception.getDetail())
                        .setId(exception.getId() == null ? "<none>" : exception.getId())
                        .build())
                .build();
    }

    @Override
    public EntityException fromErrorResponse(ErrorResponse errorResponse) {
        return null;
    }

    public boolean accepts(ErrorResponse errorResponse) {
        return false;
    }
}
