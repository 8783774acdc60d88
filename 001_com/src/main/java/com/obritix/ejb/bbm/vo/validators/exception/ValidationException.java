/*
 * Checked exception that groups field errors into lists by type. ChainValidator adds one
 * ValidationError per failed check before throwing; reflection failures throw it with the map
 * empty.
 */
package com.obritix.ejb.bbm.vo.validators.exception;

import com.obritix.ejb.bbm.vo.validators.error.ValidationError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValidationException extends Exception
{
	/**
	 * Starts empty, so getFieldErrors never returns null.
	 */
	private Map<String, List<ValidationError>> errors = new HashMap<String, List<ValidationError>>();

	public ValidationException()
	{

	}

	public ValidationException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public ValidationException(String message)
	{
		super(message);
	}

	public ValidationException(Throwable cause)
	{
		super(cause);
	}

	public void addFieldValidationError(ValidationError error)
	{
		// Errors sharing the same getType() value go into one list in the order added.
		List<ValidationError> errorList = errors.get(error.getType());
		if (errorList == null)
		{
			errorList = new ArrayList<ValidationError>();
		}
		errorList.add(error);
		// Needed to store a newly created list; for an existing list it just rewrites the same
		// mapping.
		errors.put(error.getType(), errorList);
	}

	public Map<String, List<ValidationError>> getFieldErrors()
	{
		// Returns the live map, so callers' changes affect this exception.
		return errors;
	}
}
