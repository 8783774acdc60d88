/*
 * Reports a parse failure in the given query parameters. The detail names only the entity, and the
 * status override makes this a 400 Bad Request.
 */
package com.calbeno.web.rest.wfm.exception;

import io.katharsis.repository.response.HttpStatus;

public class EntityParseException extends EntityException {

    public EntityParseException(String entityName, String id) {
        super(entityName, id);
    }

    @Override
    public String getTitle() {
        return "EntityParseException";
    }

    @Override
    public String getDetail() {
        return String.format("Parse exception occurred with given data parameters when querying for %s.", entityName);
    }

    @Override
    public int getHttpStatusCode() {
        return HttpStatus.BAD_REQUEST_400;
    }
}
