/*
 * Converts EntityScheduleConflictException into a JSON:API error response. The conversion runs one
 * way only, from exception to response.
 */
package com.calbeno.web.rest.wfm.resource.shiftassignment;

import io.katharsis.errorhandling.ErrorData;
import io.katharsis.errorhandling.ErrorResponse;
import io.katharsis.errorhandling.mapper.ExceptionMapper;
import io.katharsis.legacy.queryParams.errorhandling.ExceptionMapperProvider;

import java.util.Collection;
import java.util.stream.Collectors;

@ExceptionMapperProvider
public class EntityScheduleConflictExceptionMapper implements ExceptionMapper<EntityScheduleConflictException> {
    /**
     * Together with fromErrorResponse returning null, this means the mapper never claims an
     * incoming error response, so it never rebuilds the exception from one.
     */
    public boolean accepts(ErrorResponse errorResponse) {
        return false;
    }

    @Override
    public EntityScheduleConflictException fromErrorResponse(ErrorResponse errorResponse) {
        return null;
    }

    @Override
    public ErrorResponse toErrorResponse(EntityScheduleConflictException exception) {
        // Each conflict detail becomes its own ErrorData, and each one repeats the shared title.
        // For example, three conflicts produce three errors under a single status of 409.
        Collection<ErrorData> errorData = exception.getDetails().stream()
                .map(detail -> ErrorData.builder()
                        .setTitle(exception.getTitle())
                        .setDetail(detail)
                        .build())
                .collect(Collectors.toList());
        return ErrorResponse.builder()
                .setStatus(exception.getHttpStatusCode())
                .setErrorData(errorData)
                .build();
    }
}
