/*
 * Checks the JSON-API error answers that EntityExceptionMapper builds. A missing entity gives 404
 * with its ID and a readable detail, and a failed list query gives 500 with the placeholder ID and
 * the exception's class name as its title.
 */
package com.calbeno.web.rest.wfm.exception;

import static org.junit.Assert.assertEquals;

import io.katharsis.errorhandling.ErrorData;
import io.katharsis.errorhandling.ErrorResponse;

import org.junit.Test;

public class EntityExceptionMapperTest {

    private final EntityExceptionMapper mapper = new EntityExceptionMapper();

    @Test
    public void missingEntityIsAnsweredWith404AndItsDetail() {
        ErrorResponse response = mapper.toErrorResponse(new EntityNotFoundException("activity", "42"));

        assertEquals(404, response.getHttpStatus());
        // Only the first error is read, and iterator().next() throws if the response carries none.
        ErrorData data = response.getErrors().iterator().next();
        assertEquals("42", data.getId());
        assertEquals("activity with ID 42 was not found.", data.getDetail());
    }

    @Test
    public void failedListQueryIsAServerErrorWithoutId() {
        ErrorResponse response = mapper.toErrorResponse(new EntityFinderException("activity"));

        assertEquals(500, response.getHttpStatus());
        ErrorData data = response.getErrors().iterator().next();
        assertEquals("<none>", data.getId());
        assertEquals("EntityFinderException", data.getTitle());
    }
}
