package com.calbeno.web.rest.wfm.exception;

/**
 * Exception thrown where specified resource type on a resource does not match entity resource type
 */
public class EntityResourceTypeMismatchException extends EntityException {

	public EntityResourceTypeMismatchException(String entityName) {
		super(entityName, "");
	}

	@Override
	public String getTitle() {
		return "EntityResourceTypeMismatchException";
	}

	@Override
	public String getDetail() {
		return String.format("There was a problem matching specified resource type %s with entity %s", 
							entityName, entityName);
	}	
}
