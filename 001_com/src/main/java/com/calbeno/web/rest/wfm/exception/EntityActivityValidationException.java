package com.calbeno.web.rest.wfm.exception;

import com.obritix.ejb.bbm.activity.model.ActivityValidationException;

import java.util.Locale;

/**
 * When an activity model fails validation.
 */
public class  EntityActivityValidationException extends EntityException {

    private final ActivityValidationException exception;

    /**
     * Constructor
     *
     * @param entityName the entity name
     * @param id         the id
     * @param exception  the exception
     */
    public EntityActivityValidationException(String entityName, String id, ActivityValidationException exception) {
        super(entityName, id);
        this.exception = exception;
    }

    @Override
    public String getTitle() {
        return EntityActivityValidationException.class.getSimpleName();
    }

    /**
     * The detail is localized with the server's default locale, not the caller's.
     */
    @Override
    public String getDetail() {
        return exception.getLocalizedMessage(Locale.getDefault());
    }
}
