/*
 * Extends Validator with a multi-choice check that returns a ValidationResult.
 */
package com.obritix.ejb.rm.requests.common.validation;

public interface ValidatorForMultiChoice extends Validator
{
    ValidationResult validateForMultiChoice(Validatable validatable)
    throws Exception;
}
