package com.obritix.web.core.swing.util;

/**
 * Used for validating strings.  Allows any string through.
 */
public class StringValidator extends Validator
{
	// javadoc from Validator
	public String convertToString(Object value)
	{
		if (value != null)
		{
			return value.toString();
		}

		return "";
	}

	// javadoc from Validator
	public Object convertToObject(String value) throws ValidatorException
	{
		// The text is returned unchanged, including the empty string, which is not mapped to null.
		return value;
	}

	// javadoc from Validator
	public boolean validate(Object value)
	{
		// Every value passes, including null, so a required flag has no effect here.
		return true;
	}
}
