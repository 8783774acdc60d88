package com.calbeno.web.rest.wfm.exception.params;

import com.calbeno.web.rest.wfm.exception.EntityException;

import java.util.Set;

/**
 * Thrown when an invalid sparseFieldset is passed to an endpoint.
 *
 */
public class InvalidSparseFieldsetParamException extends EntityException {

	/**
	 * @param entityName the name of the entity being requested.
	 * @param paramsSent the sparse field set values that were passed
	 * @param invalidParams the list of invalid parameters
	 */
	///CLOVER:OFF
	public InvalidSparseFieldsetParamException(String entityName, Set<String> paramsSent, Set<String> invalidParams) {
		// The sent and invalid sets are taken but not kept, so they cannot show up in any message.
		super(entityName, "");
	}
	///CLOVER:ON
	
	@Override
	public String getTitle() {
		//TODO: IMPLEMENT
		return null;
	}

	@Override
	public String getDetail() {
		//TODO: IMPLEMENT
		return null;
	}

}
