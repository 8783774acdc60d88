/*
 * Checked exception carrying no extra state; Validator.convertToObject declares it.
 */
package com.obritix.web.core.swing.util;

public class ValidatorException extends Exception
    {}
