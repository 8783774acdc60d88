/*
 * Shared base for validators: a null-or-empty test that does not trim, and a regex search for the
 * characters in REGEX_SPECIAL_CHARACTERS.
 */
package com.obritix.ejb.bbm.vo.validators;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractValidator implements IValidator
{
	public static boolean isNullOrEmpty(String str)
	{
		return str == null || str.isEmpty();
	}

	public boolean containsSpecialChar(String fieldVal)
	{
		// The pattern is compiled on every call, and find() succeeds on the first match anywhere,
		// so "a!b" returns true.
		Pattern pattern = Pattern.compile(ValidatorConstants.REGEX_SPECIAL_CHARACTERS);
		Matcher matcher = pattern.matcher(fieldVal);
		return matcher.find();

	}

}
