package com.obritix.ejb.rm.requests.timeoff.validation.advancedvto;

/**
 * An enum listing the possible minute interval types that we
 * need to differentiate and handle
 */
enum VtoIntervalType {

    /**
     * An interval in which VTO is allowed
     */
    ALLOWED("A"),

    /**
     * An interval in which VTO is allowed but that is unpaid
     */
    ALLOWED_UNPAID("U"),

    /**
     * An interval in which VTO is not allowed
     */
    NOT_ALLOWED("N");

    /**
     * One letter per type, joined together in VtoInterval.toString.
     */
    private final String debugDescription;

    VtoIntervalType(String description) {
        debugDescription = description;
    }

    public String getDebugDescription() {
        return debugDescription;
    }
}
