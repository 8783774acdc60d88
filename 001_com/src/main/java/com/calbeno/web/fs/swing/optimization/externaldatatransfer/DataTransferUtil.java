package com.calbeno.web.fs.swing.optimization.externaldatatransfer;

import com.obritix.ejb.bbm.workload.model.TimeUnit;

class DataTransferUtil {

    private DataTransferUtil() {
        // to prevent instantiation
    }

    // converts the source value to the target unit, going through seconds
    public static Double doTimeUnitConversion(TimeUnit originalUnit, TimeUnit targetUnit, Double originalValue) {
        // A missing unit on either side means no conversion is possible, so the value passes
        // through unchanged, fractional part included.
        if (targetUnit == null || originalUnit == null) {
            return originalValue;
        } else if (originalUnit.equals(targetUnit)) {
            return originalValue;
        } else {
            if (!originalUnit.equals(TimeUnit.Seconds)) {
                // Both the value and the intermediate seconds are truncated to int, so 1.9 hours
                // is treated as 1 hour and any fraction is lost.
                int seconds = originalUnit.convertValueToSeconds(originalValue.intValue());
                return (double) targetUnit.convertSeconds(seconds);
            } else {
                // A seconds source skips the first conversion, but the value is still truncated to
                // a whole number of seconds.
                return (double) targetUnit.convertSeconds(originalValue.intValue());
            }
        }
    }
}
