/*
 * Computes the staff needed to meet a per-time target average speed of answer when callers can
 * hang up after a patience time. Patience is either the fixed constructor value or three times the
 * target, and its reciprocal is passed to ErlangWithPatience as a rate.
 */
package com.obritix.ejb.bbm.timeseries.util;

import com.obritix.ejb.bbm.timeseries.model.TraceCube;

import java.util.Date;

/**
 * Implements a service level goal with caller patience baked into the Erlang
 * formula.
 */
public class AverageSecondsToAnswerWithPatience implements IServiceGoal {

    public enum PatienceSource {
        SetExplicitly, DerivedFromASA
    }

    private final TraceCube m_serviceLevelTraceCube;

    private final short m_serviceLevelTraceType;

    private final int m_patience;

    private final PatienceSource m_patienceSource;

    public AverageSecondsToAnswerWithPatience(TraceCube serviceLevelTraceCube,
            short serviceLevelTraceType, int patience, PatienceSource patienceSource) {
        m_serviceLevelTraceCube = serviceLevelTraceCube;
        m_serviceLevelTraceType = serviceLevelTraceType;
        m_patience = patience;
        m_patienceSource = patienceSource;
    }

    @Override
    public int getFteRequirement(Date time, double arrivalRate, double averageHandlingTime) {
        double targetAsa = m_serviceLevelTraceCube.getTraceValue(m_serviceLevelTraceType, time);
        if (targetAsa <= 0) {
            return 0;
        }
        // For example, a 20-second target with DerivedFromASA gives a patience of 60, which is
        // passed on as 1/60.
        double patience = m_patienceSource == PatienceSource.SetExplicitly ? m_patience : targetAsa * 3;
        // An explicit patience of 0 falls back to three times the target, which keeps 1 / patience
        // from dividing by zero.
        if (patience == 0) {
            patience = 3 * targetAsa;
        }
        return ErlangWithPatience.getInstance().getAgentsAsaWithPatience(arrivalRate,
                averageHandlingTime, 1 / patience, targetAsa);
    }

}
