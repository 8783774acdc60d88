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
                // The value and the intermediate seconds stay doubles, so any fraction is kept.
                double seconds = originalUnit.convertValueToSeconds(originalValue.doubleValue());
                return targetUnit.convertSeconds(seconds);
            } else {
                // A seconds source skips the first conversion and keeps its fractional part.
                return targetUnit.convertSeconds(originalValue.doubleValue());
            }
        }
    }
}
