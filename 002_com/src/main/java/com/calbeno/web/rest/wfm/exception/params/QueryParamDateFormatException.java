/*
 * Reports a date filter value that could not be parsed for an entity, quoting the rejected string
 * and the expected pattern in its detail text.
 */
package com.calbeno.web.rest.wfm.exception.params;

import com.calbeno.web.rest.wfm.exception.EntityException;

public class QueryParamDateFormatException extends EntityException {

	private final String dateStringThatFailedToParse;
	
	public QueryParamDateFormatException(String entityName, String dateStringThatFailedToParse) {
		// No message is passed up; getDetail builds the text from the stored string.
		super(entityName, null);
		this.dateStringThatFailedToParse = dateStringThatFailedToParse;
	}

	@Override
	public String getTitle() {
		return "QueryParamDateFormatException";
	}

	@Override
	public String getDetail() {
		return "An exception occurred parsing a date filter parameter for entity " + this.entityName + ": Invalid date format - "
				+ dateStringThatFailedToParse + ". Must be of the format yyyy-MM-dd'T'HH:mm:ss.SSSZ";
	}

}
