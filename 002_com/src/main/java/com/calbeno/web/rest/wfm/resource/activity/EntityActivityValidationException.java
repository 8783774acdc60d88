/*
 * Reports an ActivityValidationException as a REST entity error with a fixed title. The detail is
 * the wrapped exception's message, localized for the JVM's default locale rather than the
 * request's.
 */
package com.calbeno.web.rest.wfm.resource.activity;

import com.obritix.ejb.bbm.activity.model.ActivityValidationException;
import com.calbeno.web.rest.wfm.exception.EntityException;

import java.util.Locale;

public class EntityActivityValidationException extends EntityException {

	private final ActivityValidationException exception;

	public EntityActivityValidationException( String entityName, String id, ActivityValidationException exception ) {
		super( entityName, id );
		this.exception = exception;
	}

	@Override
	public String getTitle() {
		return "EntityActivityValidationException";
	}

	@Override
	public String getDetail() {
		return exception.getLocalizedMessage( Locale.getDefault() );
	}
}
