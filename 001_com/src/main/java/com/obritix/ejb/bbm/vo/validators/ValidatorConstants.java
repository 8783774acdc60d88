/*
 * Character sets shared by the name validators and AbstractValidator.
 */
package com.obritix.ejb.bbm.vo.validators;

public class ValidatorConstants
{

	public static final String INVALID_NAME_CHARS = "[]<>" + '"' + "&!?,.";
	/**
	 * Regex class matching one of [ ] < > & " !; unlike the name list it omits ? , and the period.
	 */
	public static final String REGEX_SPECIAL_CHARACTERS = "[\\[\\]<>&\"!]";

}
