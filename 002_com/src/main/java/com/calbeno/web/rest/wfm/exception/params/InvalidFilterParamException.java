/*
 * Reports a filter parameter that an entity does not accept as an HTTP 400 error. The detail text
 * is built on demand from the stored parameter name, the inherited entity name and the set of
 * accepted names.
 */
package com.calbeno.web.rest.wfm.exception.params;

import com.obritix.common.util.StringUtil;
import com.calbeno.web.rest.wfm.exception.EntityException;

import java.util.Set;

/**
 * An exception that notes an invalid filter 
 *
 */
public class InvalidFilterParamException extends EntityException {

	private final String invalidFilterParamName;
	private final Set<String> validFilterParamNames;
	
	///CLOVER:OFF
	public InvalidFilterParamException(String entityName, String invalidFilterParamName, Set<String> validFilterParamNames) {
		// The message passed up is empty; the readable text comes only from getDetail.
		super(entityName, "");
		this.invalidFilterParamName = invalidFilterParamName;
		this.validFilterParamNames = validFilterParamNames;
	}
	///CLOVER:ON
	
	@Override
	public String getTitle() {
		return "InvalidFilterParamException";
	}

	@Override
	public String getDetail() {
		
		StringBuilder titleText = new StringBuilder(200);
		
		titleText.append("The filter parameter ").append(invalidFilterParamName).append(" is invalid for entity ").append(entityName)
			.append(". Valid filter parameters are: ");
		
		// A null or empty set of valid names yields a placeholder instead of an empty list, so the
		// sentence always ends with something.
		if (validFilterParamNames != null && !validFilterParamNames.isEmpty()) {
			titleText.append(StringUtil.createDelimitedString(validFilterParamNames, ","));
		} else {
			titleText.append("<No valid filter parameters>");
		}
		
		return titleText.toString();
	}

	@Override
	public int getHttpStatusCode() {
		return 400;
	}

}
