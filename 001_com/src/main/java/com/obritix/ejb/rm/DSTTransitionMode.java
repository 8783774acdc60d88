package com.obritix.ejb.rm;

/**
 * This enum represents the mode of DST transition into, out of or neither.
 *
 */
public enum DSTTransitionMode {
    /**
     * NEUTRAL marks the case with no transition, next to the fall-back and spring-forward cases
     * below.
     */
    NEUTRAL,
    FALLBACK,
    SPRINGFORWARD;
}
