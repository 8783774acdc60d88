/*
 * Turns a target average speed of answer, read from a trace cube for a given time, into a staff
 * count using ErlangC's agent calculation with abandonment. The cube, trace type and abandonment
 * percentage are fixed at construction, and getFteRequirement reads the target and then calls
 * ErlangC.
 */
package com.obritix.ejb.bbm.timeseries.util;

import com.obritix.ejb.bbm.timeseries.model.TraceCube;

import java.util.Date;

/**
 * Implements a service level goal with queue abandonment baked into Erlang C
 * formula.
 */
public class AverageSecondsToAnswerWithAbandonment implements IServiceGoal {

    private final TraceCube m_serviceLevelTraceCube;

    private final short m_serviceLevelTraceType;

    private final int m_percentAbandonment;

    public AverageSecondsToAnswerWithAbandonment(TraceCube serviceLevelTraceCube,
            short serviceLevelTraceType, int percentAbandonment) {
        m_serviceLevelTraceCube = serviceLevelTraceCube;
        m_serviceLevelTraceType = serviceLevelTraceType;
        m_percentAbandonment = percentAbandonment;
    }

    @Override
    public int getFteRequirement(Date time, double arrivalRate, double averageHandlingTime) {
        double targetAsa = m_serviceLevelTraceCube.getTraceValue(m_serviceLevelTraceType, time);
        // A zero or negative target means there is no goal for that time, so no staff are required
        // and ErlangC is not called.
        if (targetAsa <= 0) {
            return 0;
        }
        return ErlangC.getInstance().getAgentsAsaWithAbandonment(arrivalRate,
                averageHandlingTime, targetAsa, m_percentAbandonment);
    }

}
