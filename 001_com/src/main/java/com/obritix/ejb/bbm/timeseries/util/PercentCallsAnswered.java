/*
 * Service goal that reads the target percent of calls answered for each time from a trace cube. It
 * passes that target, together with the fixed answer-time threshold, to the ErlangC agent
 * calculation.
 */
package com.obritix.ejb.bbm.timeseries.util;

import com.obritix.ejb.bbm.timeseries.model.TraceCube;

import java.util.Date;

public class PercentCallsAnswered implements IServiceGoal {

    private final TraceCube m_serviceLevelTraceCube;
    private final short m_serviceLevelTraceType;
    private final int m_secondsToAnswer;

    public PercentCallsAnswered(TraceCube serviceLevelTraceCube, short serviceLevelTraceType, int secondsToAnswer) {
        m_serviceLevelTraceCube = serviceLevelTraceCube;
        m_serviceLevelTraceType = serviceLevelTraceType;
        m_secondsToAnswer = secondsToAnswer;
    }

    @Override
    public int getFteRequirement(Date time, double arrivalRate, double averageHandlingTime) {
        double targetPca = m_serviceLevelTraceCube.getTraceValue(m_serviceLevelTraceType, time);

        // A target of zero or less, including a negative missing-data value, requires no agents.
        if (targetPca <= 0) {
            return 0;
        }

        return ErlangC.getInstance().getAgentsPca(arrivalRate, averageHandlingTime, targetPca, m_secondsToAnswer);
    }

}
