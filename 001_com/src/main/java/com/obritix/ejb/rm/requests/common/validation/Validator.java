package com.obritix.ejb.rm.requests.common.validation;

/**
 * This interface defines a contract for validator objects.
 */
public interface Validator {

    /**
     * Validates the validatable, and takes appropriate action
     * according to the rules defined. The action may be simply
     * a definition of whether the object is valid or not, 
     * or some other form of action such as logging the invalidity
     * condition or initiating an alternate calculation path to
     * mitigate the effects of the invalidity.
     * @param validatable Object to validate.
     * @return Results of validation.
     * @exception Exception If validation throws an exception.
     */
    public ValidationResult validate(Validatable validatable)
        throws Exception;

}
