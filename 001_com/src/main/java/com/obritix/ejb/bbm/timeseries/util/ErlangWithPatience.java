/*
 * Computes steady-state figures for a multi-server queue whose waiting callers abandon at a fixed
 * rate per caller: the abandonment proportion, the average speed of answer (ASA), time in system,
 * and the fewest agents that meet a target ASA. Every figure starts from getStateTables, which
 * walks the birth-death chain and returns each state's leave rate and normalized probability.
 * Per-state helpers turn the leave rates into abandonment chances or waits, and the public methods
 * weight these by the state probabilities. The staffing search calls getAsaWithPatience repeatedly
 * in a bisection.
 */
package com.obritix.ejb.bbm.timeseries.util;

import java.util.ArrayList;
import java.util.List;

public class ErlangWithPatience {

    /**
     * With zero abandonment, staffing within this ratio of the workload gets a sentinel result
     * (1.0 or Integer.MAX_VALUE) instead of tables.
     */
    private static final double MIN_STAFFING_VERSUS_WORKLOAD_RATIO = 1.0001;
    /**
     * ln(10^16) is about 36.84. Rounded up to 37, it is how many natural-log units a term may sit
     * below the peak before it is dropped as negligible in double precision.
     */
    private static final double LN_10_POWER_16 = Math.log(10.0) * 16.0;

    private static final ErlangWithPatience INSTANCE = new ErlangWithPatience();

    public static ErlangWithPatience getInstance() {
        return INSTANCE;
    }

    private ErlangWithPatience() {
        // Do nothing;
    }

    /**
     * Returns the state where the leave rate reaches lambda, which is where ln t(k) peaks. If
     * servers cover the workload, this is floor(lambda/mu). Otherwise it solves mu*N + (k -
     * N)*alpha = lambda, so lambda 10, mu 1, N 8 and alpha 0.5 give 8 + 2/0.5 = 12.
     */
    public static int getMaxTIndex(int numberOfServers, double lambda, double mu, double alpha){
        double workload = lambda / mu;
        if(alpha == 0 && numberOfServers <= workload){
            throw new IllegalArgumentException(
                    "Cannot calculate max T index for infinite patience and servers less than or equal to workload.");
        }
        int maxTIndex;
        if(numberOfServers >= workload){
            maxTIndex = (int) Math.floor(workload);
        } else {
            maxTIndex = (int) Math.floor(numberOfServers + (lambda - (mu * numberOfServers)) / alpha);
        }
        return maxTIndex;
    }

    /**
     * Builds ln t(k), where t(k) is the product of lambda over each state's leave rate from 1 to
     * k, so t(k) is proportional to the probability of k callers. It stops once ln t falls 37
     * units below its running maximum, then exponentiates the kept terms and normalizes them to
     * sum to 1. Entries before firstSumIndex stay zero.
     */
    private StateTables getStateTables(int numberOfServers, double lambda, double mu, double alpha){
        List<Double> leaveRateList = new ArrayList<>(getMaxTIndex(numberOfServers, lambda, mu, alpha) * 2);
        List<Double> lnTList = new ArrayList<Double>(getMaxTIndex(numberOfServers, lambda, mu, alpha) * 2);
        List<Integer> magnitudeIndices = new ArrayList<>();

        // Starting at Integer.MIN_VALUE makes sure the first rising state is recorded as a
        // magnitude level.
        int lastMagnitude = Integer.MIN_VALUE;
        double maxTerm = 0D;
        int maxComputedIndex = -1;
        double leaveRate;
        double lnT;

        leaveRateList.add(0D);
        lnTList.add(0D);
        double previousLnT = 0D;
        magnitudeIndices.add(0);

        int state = 1;
        try {
            // Only the break below or a thrown error ends the loop. With zero alpha and servers at
            // or below workload, ln t never falls, so the public methods reject that case first.
            while (true) {
                int inService = Math.min(state, numberOfServers);
                int waiting = state - inService;

                // With 12 servers, mu 1 and alpha 0.5, state 15 gives 12*1 + 3*0.5 = 13.5.
                leaveRate = inService * mu + waiting * alpha;

                lnT = previousLnT + Math.log(lambda / leaveRate);
                leaveRateList.add(leaveRate);
                lnTList.add(lnT);

                // A rise means the peak is still ahead. magnitudeIndices keeps the first state
                // reaching each new whole-number level of ln t, so a level can be mapped back to a
                // state.
                if(lnT > previousLnT) {
                    maxTerm = lnT;
                    if((int)lnT > lastMagnitude){
                        lastMagnitude = (int)lnT;
                        magnitudeIndices.add(state);
                    }
                }
                else if(lnT < maxTerm - Math.ceil(LN_10_POWER_16)) {   // Make sure the max is real and we are on the decreasing side.
                    maxComputedIndex = state;
                    break;
                }

                previousLnT = lnT;

                state++;
            }
        }
        catch (OutOfMemoryError oome) {
            System.out.println(state);
            throw oome;
        }

        if(maxComputedIndex < 0) {
            throw new RuntimeException("Didn't reach full convergence of sum of t(k): max ln(t(k)) = " + maxTerm + ", last computed t(k) = " + lnTList.get(lnTList.size() - 1));
        }

        // Each magnitude level is one unit of ln(t), i.e. a factor of e.
        // Go back enough levels to cover 16 orders of magnitude below the maximum.
        int numberOfIndicesBack = (int)Math.min(Math.ceil(LN_10_POWER_16), magnitudeIndices.size() - 1);

        // Steps back up to 37 recorded levels from the top, or to state 0 if there are fewer.
        // Earlier states lie far below the peak and are left out of the sum.
        int firstSumIndex = magnitudeIndices.get(Math.max(0, magnitudeIndices.size() - numberOfIndicesBack - 1));
        // Subtracting the floor of this value from every ln t keeps the exp arguments small, so
        // the terms do not overflow when ln t runs into the hundreds. The shift cancels in the
        // normalization.
        double baseValue = Math.min(lnTList.get(firstSumIndex), lnTList.get(maxComputedIndex));
        int baseMagnitude = (int) Math.floor(baseValue);

        double[] leaveRates = new double[leaveRateList.size()];
        for(int i=0; i < leaveRateList.size(); i++){
            leaveRates[i] = leaveRateList.get(i);
        }

        double totalT = 0D;
        for(int i = firstSumIndex; i <= maxComputedIndex; i++){
            totalT += Math.exp(lnTList.get(i) - baseMagnitude);
        }

        double[] distribution = new double[lnTList.size()];
        for(int i = firstSumIndex; i <= maxComputedIndex; i++){
            distribution[i] = Math.exp(lnTList.get(i) - baseMagnitude) / totalT;
        }

        return new StateTables(leaveRates, distribution);
    }

    /**
     * Below the server count the chance is zero. From there A(i) = a + (1 - a)*A(i-1), with a =
     * alpha/(alpha + leaveRate[i]). For N 2, mu 1 and alpha 0.5, state 2 gives a = 0.5/2.5 = 0.2,
     * so A(2) = 0.2. This needs at least one server, or state 0 would read index -1.
     */
    private double[] getAbandonmentByState(int numberOfServers, double alpha, double[] leaveRates) {
        double[] abandonmentByState = new double[leaveRates.length];
        for(int i = 0; i < leaveRates.length; i++){
            if(i < numberOfServers) {
                abandonmentByState[i] = 0;
            }
            else {
                double abandonNow = alpha / (alpha + leaveRates[i]);
                abandonmentByState[i] = abandonNow + ((1 - abandonNow) * abandonmentByState[i - 1]);
            }
        }
        return abandonmentByState;
    }

    private double getAverageAbandonmentProportion(int numberOfServers, double alpha, double[] leaveRates, double[] stateProbabilities){
        double[] abandonmentByState = getAbandonmentByState(numberOfServers, alpha, leaveRates);
        double averageAbandonment = 0;
        for(int i = 0; i < stateProbabilities.length; i++){
            averageAbandonment += stateProbabilities[i] * abandonmentByState[i];
        }
        return averageAbandonment;
    }

    /**
     * These checks run before any table is built, because getStateTables would never stop for
     * understaffing with infinite patience.
     */
    public double getAverageAbandonmentProportion(int numberOfServers, double arrivalRate, double aht, double abandonRate) {
        if(numberOfServers <= 0 || numberOfServers > 10000){
            throw new IllegalArgumentException("Number of servers must be between 1 and 10000, inclusive.");
        }
        if(numberOfServers <= (arrivalRate * aht) && abandonRate == 0D) {
            throw new IllegalArgumentException("Cannot calculate abandonment for infinite patience and servers less than or equal to workload.");
        }
        // Only reached when servers exceed the workload by under 0.01%, e.g. 10000 servers against
        // 9999.5.
        if((numberOfServers / (arrivalRate * aht)) < MIN_STAFFING_VERSUS_WORKLOAD_RATIO && abandonRate == 0) {
            return 1.0;
        }

        double mu = 1D / aht;
        StateTables tables = getStateTables(numberOfServers, arrivalRate, mu, abandonRate);
        double[] leaveRates = tables.getLeaveRates();
        double[] stateProbabilities = tables.getStateProbabilities();
        return getAverageAbandonmentProportion(numberOfServers, abandonRate, leaveRates, stateProbabilities);
    }

    /**
     * From the server count up, each state adds leave/(leave + alpha)^2 to the wait. With alpha 0
     * that is 1/leave, the mean time to step down one state. For N 2 and mu 1 this gives 0.5 at
     * state 2 and 1.0 at state 3.
     */
    private double[] getTotalWaitsNoAbandonment(int numberOfServers, double alpha, double[] leaveRates) {
        double[] totalWaits = new double[leaveRates.length];
        totalWaits[0] = 0;
        for(int i = 1; i < leaveRates.length; i++){
            totalWaits[i] = (i < numberOfServers) ? 0D
                    : totalWaits[i-1] + (leaveRates[i] / ((leaveRates[i] + alpha)*(leaveRates[i] + alpha)));
        }
        return totalWaits;
    }

    public double getAsaWithPatience(int numberOfServers, double arrivalRate, double aht, double abandonRate) {
        if (numberOfServers <= 0 || numberOfServers > 10000) {
            // Unlike the abandonment method, an out-of-range server count returns -1 here rather
            // than throwing.
            return -1D;
        }
        if (numberOfServers <= (arrivalRate * aht) && abandonRate == 0D) {
            throw new IllegalArgumentException("Cannot calculate ASA for infinite patience and servers less than or equal to workload.");
        }
        if ((numberOfServers / (arrivalRate * aht)) < MIN_STAFFING_VERSUS_WORKLOAD_RATIO && abandonRate == 0) {
            return (double) Integer.MAX_VALUE;
        }

        double mu = 1D / aht;
        StateTables tables = getStateTables(numberOfServers, arrivalRate, mu, abandonRate);
        double[] leaveRates = tables.getLeaveRates();
        double[] stateProbabilities = tables.getStateProbabilities();
        double[] totalWaits = getTotalWaitsNoAbandonment(numberOfServers, abandonRate, leaveRates);

        double asa = 0.0;
        for (int i = 0; i < totalWaits.length; i++) {
            asa += stateProbabilities[i] * totalWaits[i];
        }
        return asa;
    }

    public int getAgentsAsaWithPatience(double arrivalRate, double aht, double abandonsPerSecond, double targetAsa) {
        if (targetAsa <= 0.0) {
            throw new IllegalArgumentException("Tried to find FTE for non-positive target ASA");
        }

        double workload = aht * arrivalRate;
        // When callers abandon, staffing may fall below the workload, so the lower bound drops to
        // 95% of it. A workload of 360 gives 342 (or 360 without abandonment) and an upper bound
        // of ceil(1.4*360) = 504.
        return getAgentsAsaWithPatience(arrivalRate, aht, abandonsPerSecond, targetAsa,
                (abandonsPerSecond > 0) ? (int) (0.95*arrivalRate*aht) : (int) (arrivalRate*aht),
                getAgentsAsaUpperBound(workload));
    }

    /**
     * For example, a workload of 600 gives 660, 30 gives 60, 8 gives 32, and 5 or less gives 20.
     */
    private int getAgentsAsaUpperBound(double workload) {
        // Try to get the upper bound for the search as close to the workload as possible
        // while keeping it at or above the answer.
        int agentsAsaUpperBound;
        if(workload > 500) {
            agentsAsaUpperBound = (int) Math.ceil(1.1 * workload);
        }
        else if(workload > 50) {
            agentsAsaUpperBound = (int) Math.ceil(1.4 * workload);
        }
        else if(workload > 20) {
            agentsAsaUpperBound = (int) Math.ceil(2.0 * workload);
        }
        else if(workload > 5) {
            agentsAsaUpperBound = (int) Math.ceil(4.0 * workload);
        }
        else {
            agentsAsaUpperBound = 20;
        }
        return agentsAsaUpperBound;
    }

    /**
     * Bisects on the assumption that ASA falls as agents rise. min holds a count treated as too
     * slow and max a count that meets the target or is the initial bound. Each candidate lies
     * strictly between them, so with no abandonment it stays above floor(workload) and no
     * exception is thrown.
     */
    private int getAgentsAsaWithPatience(double arrivalRate, double aht, double abandonRate, double targetAsa, int minAgents, int maxAgents){
        int min = minAgents;
        int max = maxAgents;
        double candidateAsa;
        boolean goalAchieved = false;
        int candidateNumberOfAgents;

        if(arrivalRate == 0) {
            return 0;
        }

        if(aht == 0) {
            return minAgents + 1;
        }

        while((max - min) > 1){
            candidateNumberOfAgents = (max + min)/2;
            candidateAsa = getAsaWithPatience(candidateNumberOfAgents, arrivalRate, aht, abandonRate);
            if ( candidateAsa > targetAsa ){
                min = candidateNumberOfAgents;
            }
            else {
                max = candidateNumberOfAgents;
                goalAchieved = true;
            }
        }

        // The tiered upper bound can pass 10000 for large workloads.
        if(max > 10000){
            throw new IllegalArgumentException("Global maximum employee count 10000 exceeded: agents = " + max +
                    ", lambda = " + arrivalRate + ", tau = " + aht + ", target ASA = " + targetAsa + ".");
        }

        // Reject the result if even the upper bound does not meet the target ASA.
        if(!goalAchieved && !(getAsaWithPatience(max, arrivalRate, aht, abandonRate) <= targetAsa)) {
            throw new IllegalArgumentException("Maximum employee count " + maxAgents +
                    " exceeded: lambda = " + arrivalRate + ", tau = " + aht + ", target ASA = " + targetAsa + ".");
        }

        return max;
    }

    /**
     * Little's law: the mean number in the system (sum of k*p(k)) divided by the arrival rate.
     */
    public double getAverageTimeInSystemUsingLittlesLaw(int numberOfServers, double arrivalRate, double aht, double abandonsPerSecond) {
        double mu = 1/aht;
        return getAverageCallsInSystem(getStateTables(numberOfServers, arrivalRate, mu, abandonsPerSecond).getStateProbabilities()) / arrivalRate;
    }

    /**
     * For each state, abandoners are weighted by A(k) and contribute their time to abandon. The
     * rest are weighted by 1 - A(k) and contribute their wait plus the handle time.
     */
    public double getAverageTimeInSystemUsingWaitTimes(int numberOfServers, double arrivalRate, double aht, double abandonsPerSecond) {
        StateTables stateTables = getStateTables(numberOfServers, arrivalRate, 1/aht, abandonsPerSecond);
        double[] leaveRates = stateTables.getLeaveRates();
        int numberOfStates = leaveRates.length;
        double[] totalWaitNoAbandon = getTotalWaitsNoAbandonment(numberOfServers, abandonsPerSecond, leaveRates);
        double[] abandonFromHere = getAbandonmentByState(numberOfServers, abandonsPerSecond, leaveRates);

        double averageTimeInSystem = 0;
        double abandonFromHereNotNow;
        double secsToAbandonFromThisState;
        double secsToAbandonHere;
        double secsToStepDownIfNoAbandonHere;
        double totalTimeInSystemThisState;
        // Carried upward through the loop, so states must be visited in increasing order.
        double secsToAbandonFromPreviousState = 0.0D;

        for(int k = 0; k < numberOfStates; k++) {
            // No one is waiting below the number of servers, so there is nothing to abandon.
            if (k < numberOfServers || abandonFromHere[k] == 0D) {
                secsToAbandonFromThisState = 0D;
            }
            else {
                // The expression below splits A(k) into this step's share and the stepped-down
                // share A(k) - a. It then divides by A(k) to give the time conditional on
                // abandoning; the A(k) == 0 test above avoids dividing by zero.
                abandonFromHereNotNow = abandonsPerSecond / (abandonsPerSecond + leaveRates[k]);
                // t-hat(k)
                secsToAbandonHere = abandonsPerSecond / ((abandonsPerSecond + leaveRates[k]) * (abandonsPerSecond + leaveRates[k]));
                // t'(k)
                secsToStepDownIfNoAbandonHere = leaveRates[k] / ((leaveRates[k] + abandonsPerSecond) * (leaveRates[k] + abandonsPerSecond));
                // abandon-time(k) = Alpha(k)*secs-to-abandon-from-here(k) + (1 - Alpha(k)) * [ secs-to-abandon-from-here(k - 1 or k+1) + t'(k) ]
                secsToAbandonFromThisState = (abandonFromHereNotNow * secsToAbandonHere + (abandonFromHere[k] - abandonFromHereNotNow) * (secsToStepDownIfNoAbandonHere + secsToAbandonFromPreviousState)) / abandonFromHere[k];
                secsToAbandonFromPreviousState = secsToAbandonFromThisState;
            }

            totalTimeInSystemThisState = (abandonFromHere[k] * secsToAbandonFromThisState)
                    + ((1 - abandonFromHere[k]) * (totalWaitNoAbandon[k] + aht));

            averageTimeInSystem += (stateTables.getStateProbabilities()[k] * totalTimeInSystemThisState);
        }

        return averageTimeInSystem;
    }

    private double getAverageCallsInSystem(double[] stateProbabilities) {
        double average = 0;
        for(int k = 0; k < stateProbabilities.length; k++){
            average += stateProbabilities[k] * k;
        }
        return average;
    }

    private static class StateTables {
        private final double[] m_leaveRates;
        private final double[] m_stateProbabilities;

        public StateTables(double[] leaveRates, double[] stateProbabilities) {
            m_leaveRates = leaveRates;
            m_stateProbabilities = stateProbabilities;
        }

        public double[] getLeaveRates() {
            return m_leaveRates;
        }

        public double[] getStateProbabilities() {
            return m_stateProbabilities;
        }
    }
}
