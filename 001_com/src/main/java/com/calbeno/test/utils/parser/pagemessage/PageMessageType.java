/*
 * Kinds of page message; UNKNOWN covers unrecognised or missing classes.
 */
package com.calbeno.test.utils.parser.pagemessage;

public enum PageMessageType {
    ERROR,
    INFO,
    WARNING,
    RESPONSE,
    UNKNOWN
}
