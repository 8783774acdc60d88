/*
 * Shared comparator that orders choices by start date, earliest first.
 */
package com.obritix.ejb.rm.requests.timeoff.model;

import java.util.Comparator;

public final class TOChoiceStartComparator implements Comparator<TOChoice> {

    public static final TOChoiceStartComparator INSTANCE = new TOChoiceStartComparator();

    private TOChoiceStartComparator () {
    }

    /**
     * Compares the millisecond values and returns -1, 0 or 1 rather than subtracting them; a null
     * start date throws NullPointerException.
     */
    public int compare (TOChoice o1, TOChoice o2) {
        long s1 = o1.getStartDate().getTime();
        long s2 = o2.getStartDate().getTime();

        if (s1 > s2) {
            return 1;
        } else if (s2 > s1) {
            return -1;
        } else {
            return 0;
        }
    }

}
