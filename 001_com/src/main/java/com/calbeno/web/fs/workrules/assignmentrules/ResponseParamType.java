package com.calbeno.web.fs.workrules.assignmentrules;

/**
 * The kinds of value a response parameter holds; each is shown with its own input component.
 */
public enum ResponseParamType {
    /**
     * ARParamPCUtil switches on these; a new constant without a case there throws
     * IllegalArgumentException.
     */
    Integer,
    Shift,
    TimeOfDay,
    DayOfWeek,
    Date,
    Activities;
}
