/*
 * Shared string constants: markers for many values, not applicable and unlimited, three delimiters
 * plus the word naming tab, and a copy-name prefix.
 */
package com.calbeno.test.constants;

public class StaticValues {
    public static final String MULTI_VALUE_DATA = "*";
    public static final String NOT_APPLICABLE = "n/a";
    public static final String UNLIMITED = "unlimited";
    public static final String DELIMITER_TAB_VALUE = "\t";
    public static final String DELIMITER_SEMICOLON_VALUE = ";";
	public static final String DELIMITER_COMMA_VALUE = ",";
	public static final String DELIMITER_TAB_STRING = "tab";
    /**
     * Ends with a space so a name can follow directly, giving Copy of Shift A.
     */
    public static final String COPY_OF = "Copy of ";
}
