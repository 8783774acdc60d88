/*
 * Picks one of three start-time kinds from two flags, and isAnyTime takes priority over
 * isCafeteria.
 */
package com.obritix.ejb.bbm.workrules.model;

public enum ShiftEventStartTimeType {
    ANY_TIME,
    ABSOLUTE,
    RELATIVE_TO_SHIFT_START;


    public static ShiftEventStartTimeType getStartTimeType(
            boolean isAnyTime,
            boolean isCafeteria) {

        if(isAnyTime)
            return ANY_TIME;

        if(isCafeteria)
            return ABSOLUTE;

        // Reached only when both flags are false.
        return RELATIVE_TO_SHIFT_START;

    }
}
