package com.obritix.ejb.rm.requests.common.validation;

import com.obritix.common.datatypes.ID;

import java.util.Collection;

/**
 * A request that the validation framework can check against filing rules and that collects the
 * resulting failures.
 */
public interface Validatable {

	/**
	 * return collection of ValidationResult (including blocking and non-blocking validation failures)
	 * 
	 */
	public Collection<ValidationResult> getValidationResults(boolean includeChilden);
	/**
	 * clear all validation failures
	 * 
	 */
	public void clearValidationResults(boolean includeChildren);
	/**
	 * add a validation faiure to the validation failure set
	 */
	public void addValidationResult(ValidationResult r);
	
	/**
     * Validation data cache - used by the validators when evaluating a filing rule  
     * Needs to be clear before the filing rules are evaluated.
     * 
	 */
	public ValidationCache getValidationCache();
	
    /**
     * Implemented by subclass so that the validation framework can get a list of TimeRanges 
     * that need to be enclosed
     */
    public Collection getValidationTimeRanges();

    /**
     * Implemented by the sub-class so that the validation framework can get access to
     * a change id and the instances matching filing rules
     */
    public ID getID();

}
