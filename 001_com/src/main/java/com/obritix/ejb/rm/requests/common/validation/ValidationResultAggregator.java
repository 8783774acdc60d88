/*
 * Keeps only the latest non-null result passed to add, while a null input leaves the stored result
 * unchanged.
 */
package com.obritix.ejb.rm.requests.common.validation;

public class ValidationResultAggregator {

    ValidationResult result = null;
    
	public ValidationResultAggregator() {
		super();
		
	}

	public ValidationResult add(ValidationResult r) {
	    if (r==null) return r;
	    result = r;
	    
	    return r;
	}
	
	public ValidationResult get() { return result;}

	
}
