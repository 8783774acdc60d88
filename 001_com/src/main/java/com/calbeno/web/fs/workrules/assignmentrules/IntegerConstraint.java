package com.calbeno.web.fs.workrules.assignmentrules;

/**
 * Restricts an integer parameter to the range min..max, both included.
 */
public class IntegerConstraint implements ResponseParamConstraint {

    private int m_min;
    private int m_max;

    /**
     * Nothing checks that min is at most max; with min above max, no posted integer passes the
     * range check.
     */
    public IntegerConstraint(int min, int max) {
        m_min = min;
        m_max = max;
    }

    public int getMin() {
        return m_min;
    }

    public int getMax() {
        return m_max;
    }
}
