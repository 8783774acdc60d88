package com.calbeno.web.rest.wfm.filter;

import com.obritix.common.util.StringUtil;
import com.calbeno.web.rest.wfm.exception.EntityException;

import java.util.Set;

/**
 * Thrown when a filter is required for an endpoint and is not supplied in the call.
 *
 */
public class RequiredFilterNotPresentException extends EntityException {

	private final Set<String> requiredFilterNames;
	private final Set<String> suppliedFilterNames;
	
	/**
	 * 
	 * @param entityName
	 * @param requiredFilterNames the names of required filters
	 * @param suppliedFilterNames the names of filters supplied in the request
	 */
	///CLOVER:OFF
	public RequiredFilterNotPresentException(String entityName, Set<String> requiredFilterNames, Set<String> suppliedFilterNames) {
		super(entityName, null);
		this.requiredFilterNames = requiredFilterNames;
		this.suppliedFilterNames = suppliedFilterNames;
	}
	///CLOVER:ON
	
	@Override
	public String getTitle() {
		return "RequiredFilterNotPresentException";
	}

	@Override
	public String getDetail() {
		// Both sets are joined with commas without a null check on either set.
		return "This endpoint requires the following filter parameters to be supplied: " + StringUtil.createDelimitedString(requiredFilterNames, ",") +
				". The following parameters were supplied: " + StringUtil.createDelimitedString(suppliedFilterNames, ",");
	}

}
