package com.obritix.ejb.bbm.timeseries.util;

import java.util.HashMap;
import java.util.Map;

import org.apfloat.Apfloat;
import org.apfloat.ApfloatMath;

public class ErlangC {
    public final static int DEFAULT_MAX_AGENTS = 10_000;

    // Static map from number of employees to the ErlangC object.
    private static final Map<Integer, ErlangC> c_instanceMap = new HashMap<>();

    private static final double SMALL_ERLANG_THRESHOLD_WORKLOAD = 583.3333333333334;

    // Precision used for high-precision arithmetic.
    private static final int MULTIPRECISION_PRECISION = 16;

    // Terms smaller than the largest term by more than this many orders of
    // magnitude are not significant when summing.
    private static final int MIN_SUMMATION_SIGNIFICANT_FIGURES = 8;

    /** Reciprocal factorials up to absolute maximum agents.
     *
     * 1 / i! for 0 <= i <= m_absoluteMaxAgents.
     */
    private final Apfloat[] m_factorialReciprocals;

    /** Logs of factorials.
     *
     * log(i!) indexed by i.
     */
    private final double[] m_factorialLogs;

    /** The maximum valid number of staffed positions.  This is used for the
     * computation functions, which will for simplicity reject stf values beyond
     * this limit.
     */
    private final int m_absoluteMaxAgents;

    public static ErlangC getInstance() {
        return getInstance(DEFAULT_MAX_AGENTS);
    }

    /**
     * Get the ErlangC object to compute statistics for the given number of agents.
     * @param absoluteMaximumAgents Maximum number of agents
     * @return The ErlangC object
     */
    public static synchronized ErlangC getInstance(final int absoluteMaximumAgents) {
        // Instances are cached per maximum, because building the factorial tables is costly. The
        // method is synchronized because the HashMap is not thread-safe.
        ErlangC instance = c_instanceMap.get(absoluteMaximumAgents);
        if (instance == null) {
            instance = new ErlangC(absoluteMaximumAgents);
            c_instanceMap.put(absoluteMaximumAgents, instance);
        }
        return instance;
    }

    /**
     * Construct an ErlangC object which can be used to compute agents, asa, and
     * pca up to absoluteMaximumAgents. For efficiency, use getInstance() to get
     * the ErlangC object for your number of agents.
     *
     * @param absoluteMaximumAgents Maximum value for number of agents.
     */
    private ErlangC(final int absoluteMaximumAgents) {
        m_absoluteMaxAgents = absoluteMaximumAgents;

        /* Create factorial reciprocal table for the high precision
         * computations.
         */
        m_factorialReciprocals =
            FactorialUtil.createHighPrecisionFactorialReciprocalTable(m_absoluteMaxAgents + 1, MULTIPRECISION_PRECISION);

        /* Create factorial log table for the low precision computations.
         */
        m_factorialLogs = FactorialUtil.createLowPrecisionFactorialLogTable(m_absoluteMaxAgents);
    }

    /** Get the absolute maximum number of agents used to construct this object.
     *
     * @return The largest value for NFTE possible.
     */
    public int getAbsoluteMaximumAgents() {
        return m_absoluteMaxAgents;
    }

    /**
     * Compute the (integer) number of FTEs required to achieve a given service
     * level goal. More precisely, we find the smallest integer N such that ASA
     * with N FTE is smaller than or equal to the given goal (for discrete entities
     * like staff count, ToS limit and abandonment rate, the CDF looks like a staircase).
     *
     * @param arrivalRate
     *            Arrival rate (calls per second).
     * @param aht
     *            Average handle time (seconds).
     * @param asa
     *            Service level goal expressed as ASA (seconds).
     * @param abandonmentPercentage
     *            Percentage of arriving calls that abandon.
     * @return The number of agents, which is guaranteed to attain the given ASA
     *         goal under the specified arrivalRate and aht.
     * 
     * @throws IllegalArgumentException
     *             If arguments are invalid, or if problem size exceeds limit.
     */
    public int getAgentsAsaWithAbandonment(final double arrivalRate, final double aht, final double asa, double abandonmentPercentage) {
        //If nothing is arriving, nothing is waiting, so we don't need anyone to handle it.
        if (arrivalRate == 0.0) {
            return 0;
        }

        //If the SLA number is 0 or less, then this is invalid and what you are asking for cannot be computed.
        final double targetAsa = asa;
        if (targetAsa <= 0.0) {
            throw new IllegalArgumentException("Tried to find FTE for non-positive target ASA");
        }

        //Remove the abandonment ACD's from arrival rate
        final double effectiveArrivalRate = arrivalRate * (1 - abandonmentPercentage / 100);

        final double effectiveWorkload = aht * effectiveArrivalRate;
        final int lowerBound = (int) effectiveWorkload;
        final int upperBound = getAgentsAsaUpperBound(effectiveWorkload);

        return getAgentsAsa(effectiveArrivalRate, aht, targetAsa, lowerBound, upperBound);
    }

    /**
     * Compute the number of FTEs needed to achieve the ASA goal.
     * @param arrivalRate
     *            Arrival rate (calls per second).
     * @param aht
     *            Average handle time (seconds).
     * @param asa
     *            Service level goal expressed as ASA (seconds).
     * @return  The number of agents
     */
    public int getAgentsAsa(final double arrivalRate, final double aht, final double asa) {
        final double targetAsa = asa;
        if (targetAsa <= 0.0) {
            throw new IllegalArgumentException("Tried to find FTE for non-positive target ASA");
        }

        final double effectiveWorkload = aht * arrivalRate;
        final int lowerBound = (int) effectiveWorkload;
        final int upperBound = getAgentsAsaUpperBound(effectiveWorkload);

        return getAgentsAsa(arrivalRate, aht, targetAsa, lowerBound, upperBound);
    }

    /**
     * These are heuristic brackets that widen relatively as workload shrinks. For example,
     * workload 100 gives ceil(140) = 140, and small loads get a fixed 20. The search throws if the
     * answer lies above this.
     */
    private int getAgentsAsaUpperBound(final double effectiveWorkload) {
        final int upperBound;
        if (effectiveWorkload > 500) {
            upperBound = (int) Math.ceil(1.1 * effectiveWorkload);
        } else if (effectiveWorkload > 50) {
            upperBound = (int) Math.ceil(1.4 * effectiveWorkload);
        } else if (effectiveWorkload > 20) {
            upperBound = (int) Math.ceil(2.0 * effectiveWorkload);
        } else if (effectiveWorkload > 5) {
            upperBound = (int) Math.ceil(4.0 * effectiveWorkload);
        } else {
            upperBound = 20;
        }
        return upperBound;
    }

    /**
     * Compute the (integer) number of FTEs required to achieve a given service
     * level goal. More precisely, we find the smallest integer N such that ASA
     * with N FTE is smaller than or equal to the goal (for discrete entities
     * like staff count, ToS limit and abandonment rate, the CDF looks like a staircase).
     *
     * @param arrivalRate
     *            Arrival rate (calls per second).
     * @param aht
     *            Average handle time (seconds).
     * @param targetAsa
     *            Service level goal expressed as ASA (seconds).
     * 
     * @param lowerBound
     *            Lowest number of agents to consider
     * @param upperBound
     *            Highest number of agents to consider
     * @return The number of agents, which is guaranteed to attain the given ASA
     *         goal under the specified arrivalRate and aht.
     * 
     * @throws IllegalArgumentException
     *             If arguments are invalid, or if problem size exceeds limit.
     */
    private int getAgentsAsa(final double arrivalRate, final double aht, final double targetAsa, final int lowerBound, final int upperBound) {
        //If nothing is arriving, nothing is waiting, so we don't need anyone to handle it.
        if (arrivalRate == 0.0) {
            return 0;
        }
        //Calls take no time to handle
        if (aht == 0.0) {
            // With zero handle time the workload is 0, so lowerBound is 0 here and one agent is
            // returned.
            return lowerBound + 1;
        }
        int n_agentsLow = lowerBound;
        int n_agentsHigh = upperBound;

        // This records whether any probe met the goal. If none did, only upperBound is left, and
        // it is checked explicitly below.
        boolean firstEstimateInRange = false;

        /* Bisect between current values of n_agentsLow and n_agentsHigh
         */
        while (n_agentsHigh - n_agentsLow > 1) {
            // The lower bound is never probed. It is the truncated workload, which can never meet
            // the goal, because ASA needs staffing above workload.
            final int candidateNumberOfAgents = (n_agentsHigh + n_agentsLow) / 2;

            final double candidateAsa = computeAsa(candidateNumberOfAgents, arrivalRate, aht);
            if (candidateAsa > targetAsa) {
                // ASA falls as staffing rises, so missing the goal moves the low end up.
                n_agentsLow = candidateNumberOfAgents; //Increase agents
            } else {
                n_agentsHigh = candidateNumberOfAgents; //Decrease agents
                firstEstimateInRange = true;
            }
        }

        // This throws when the bracket or the maximum agent count was too small. computeAsa
        // returns -1 above m_absoluteMaxAgents, which would otherwise look like success.
        if ((n_agentsHigh > m_absoluteMaxAgents) || ((!firstEstimateInRange) && !(computeAsa(n_agentsHigh, arrivalRate, aht) <= targetAsa))) {
            throw new IllegalArgumentException("Maximum employee count " + upperBound + " exceeded: lambda = "
                    + arrivalRate + ", tau = " + aht + ", target ASA = " + targetAsa + ".");
        }

        return n_agentsHigh;
    }




    public int getAgentsPcaWithAbandonment(double arrivalRate, double aht, double pca, double nSecondsToTalk, double abandonmentPercentage) {

        // A zero PCA target is met with no agents. It returns before the non-positive check, which
        // only negative targets reach.
        if (arrivalRate == 0.0 || pca == 0.0) {
            return 0;
        }

        final double targetPca = pca;
        if (targetPca <= 0.0) {
            throw new IllegalArgumentException("Tried to find FTE for non-positive target PCA");
        }

        //Remove the abandonment ACD's from arrival rate
        double effectiveArrivalRate = arrivalRate * (1 - abandonmentPercentage / 100);

        double effectiveWorkload = aht * effectiveArrivalRate;
        final int lowerBound = (int) effectiveWorkload;
        final int upperBound = getAgentsPcaUpperBound(effectiveWorkload);

        return getAgentsPca(effectiveArrivalRate, aht, targetPca, nSecondsToTalk, lowerBound, upperBound);
    }

    public int getAgentsPca(double arrivalRate, double aht, double pca, double nSecondsToTalk) {
        final double targetPca = pca;
        if (targetPca <= 0.0) {
            throw new IllegalArgumentException("Tried to find FTE for non-positive target PCA");
        }

        double effectiveWorkload = aht * arrivalRate;
        final int lowerBound = (int) effectiveWorkload;
        final int upperBound = getAgentsPcaUpperBound(effectiveWorkload);

        return getAgentsPca(arrivalRate, aht, targetPca, nSecondsToTalk, lowerBound, upperBound);
    }

    private int getAgentsPcaUpperBound(double effectiveWorkload) {
        final int upperBound;
        if (effectiveWorkload > 800) {
            upperBound = (int) Math.ceil(1.1 * effectiveWorkload);
        } else if (effectiveWorkload > 50) {
            upperBound = (int) Math.ceil(1.5 * effectiveWorkload);
        } else if (effectiveWorkload > 20) {
            upperBound = (int) Math.ceil(2.0 * effectiveWorkload);
        } else {
            // The floor of 6 keeps a nonzero search range when workload is tiny. For example,
            // workload 0.5 gives max(6, 3) = 6.
            upperBound = (int) Math.max(6.0, Math.ceil(6.0 * effectiveWorkload));
        }
        return upperBound;
    }

    private int getAgentsPca(double arrivalRate, double aht, double targetPca, double nSecondsToTalk, int lowerBound,
            int upperBound) {

        if (nSecondsToTalk < 0.0) {
            throw new IllegalArgumentException("agentsPca(): seconds = " + nSecondsToTalk
                    + "; must be non-negative.");
        }

        if (targetPca == 0.0) {
            return 0;
        }

        if (arrivalRate == 0.0) {
            return 0;
        }
        //Calls take no time to handle
        if (aht == 0.0) {
            // With zero handle time the workload is 0, so lowerBound is 0 here and one agent is
            // returned.
            return lowerBound + 1;
        }

        int n_agentsLow = lowerBound;
        int n_agentsHigh = upperBound;

        boolean firstEstimateInRange = false;

        /* Bisect between current values of n_agentsLow and n_agentsHigh
         */
        while (n_agentsHigh - n_agentsLow > 1) {
            final int candidateNumberOfAgents = (n_agentsHigh + n_agentsLow) / 2;

            final double candidatePca = computePca(candidateNumberOfAgents, arrivalRate, aht, nSecondsToTalk);
            // PCA rises with staffing, so a candidate below target moves the low end up.
            if (candidatePca < targetPca) {
                n_agentsLow = candidateNumberOfAgents; //Increase agents
            } else {
                n_agentsHigh = candidateNumberOfAgents; //Decrease agents
                firstEstimateInRange = true;
            }
        }

        // This has the same rule as the ASA search. computePca returns -1 above the maximum, which
        // fails the >= check.
        if ((n_agentsHigh > m_absoluteMaxAgents) || ((!firstEstimateInRange) && !(computePca(n_agentsHigh, arrivalRate, aht, nSecondsToTalk) >= targetPca))) {
            throw new IllegalArgumentException("Maximum employee count " + upperBound + " exceeded: lambda = "
                    + arrivalRate + ", tau = " + aht + ", target PCA = " + targetPca
                    + ", target seconds = " + nSecondsToTalk + ".");
        }

        return n_agentsHigh;
    }

    /** Compute ASA for specified number of agents and lambda and tau.
     *
     * @return ASA in seconds
     */
    public double computeAsa(final int nStaffing, final double dCallsPerSecond, final double dAHT) {

        // An out-of-range staffing level returns -1 rather than throwing. Callers that compare
        // against the goal must keep this in mind.
        if (nStaffing <= 0 || nStaffing > m_absoluteMaxAgents) {
            return -1;
        }

        final double dWorkload = dCallsPerSecond * dAHT;

        // Below this workload the log-table double path is used. At or above it the Apfloat path
        // is used so large powers and factorials keep their precision.
        if (dWorkload < SMALL_ERLANG_THRESHOLD_WORKLOAD) {
            return (computeAsaSmall(nStaffing, dCallsPerSecond, dAHT));
        }

        /* Handle simple cases to avoid special cases in later code.
         */
        if (dWorkload == 0) {
            return 0;
        }

        // Erlang C has no steady state when workload reaches the staffing level. Callers must keep
        // nStaffing strictly above lambda*tau, or this throws.
        if (dWorkload >= nStaffing) {
            throw new IllegalArgumentException("Workload " + dWorkload + " exceeds staffing " + nStaffing);
        }

        final double dProbWait = computeWaitProbability(nStaffing, dCallsPerSecond, dAHT);

        final double dAgentOccupancy = dWorkload / nStaffing;

        // ASA = P(wait) * AHT / (N - a). For example, P(wait) = 0.2, AHT = 300 and N - a = 10 give
        // 6 seconds.
        final double dASA = (dProbWait * dAHT) / (nStaffing * (1 - dAgentOccupancy));

        return (dASA);
    }

    /** Compute PCA for specified number of agents and lambda and tau.
     *
     * @param nStaffing Number of servers/agents
     * @param dCallsPerSecond Call arrival rate
     * @param dAHT Average call handle time
     * @param dGoalTime Waiting time threshold
     *
     * @return PCA (between 0 and 100)
     */
    public double computePca(final int nStaffing, final double dCallsPerSecond, final double dAHT,
            final double dGoalTime) {

        if (nStaffing <= 0 || nStaffing > m_absoluteMaxAgents) {
            return -1;
        }

        final double dWorkload = dCallsPerSecond * dAHT;

        if (dWorkload < SMALL_ERLANG_THRESHOLD_WORKLOAD) {
            return (computePcaSmall(nStaffing, dCallsPerSecond, dAHT, dGoalTime));
        }

        /* Handle simple cases to avoid special cases in later code.
         */
        if (dWorkload == 0) {
            return 100.0;
        }

        // When workload reaches staffing, the queue grows without bound, so the fraction answered
        // in time is taken as 0.
        if (dWorkload >= nStaffing) {
            return 0;
        }

        final double dProbWait = computeWaitProbability(nStaffing, dCallsPerSecond, dAHT);

        // Service level = 1 - P(wait) * exp(-(N - a) * t / AHT). For example, P(wait) = 0.2, N - a
        // = 10, t = 30 and AHT = 300 give 1 - 0.2*e^-1, about 92.6%.
        final double dPCA = 1 - dProbWait * Math.exp(-(nStaffing - dWorkload) * dGoalTime / dAHT);

        return (100 * dPCA);
    }

    //////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////
    //
    //  Small Erlang Support
    //
    //////////////////////////////////////////////////////////////////////

    /**
       Compute PCA for a possibly fractional number of servers s, arrival rate
       lambda, average handle time tau and waiting time threshold so.
    */
    public double dcompute_pca(double s, double lambda, double tau, double so)
    {
        double sum, sum1, sum2, p0inv;
        double tmp1, a;
        double pca, csa, ln_a;
        final double abs_max_staff = m_absoluteMaxAgents;

        // range, sanity check
        if (s <= 0 || s > abs_max_staff)
        {
            return (-1.0);
        }

        double ln_apowerk;

        a = lambda * tau; //Traffic Intensity

        if (a == 0.0)
        {
            return (100.0);
        }

        if (s <= a)
        {
            return 0.0;
        }

        // For fractional s below 1, the result rises linearly from 0 at s = a to the 1-server
        // value at s = 1.
        if (s < 1)
        {// interpolate between 0 and 100% around a
            return ((s-a)/(1-a)*dcompute_pca(1,lambda,tau,so));
        }

        // For s strictly between 1 and 2, the result is interpolated: between the 1- and 2-server
        // values if a < 1, otherwise from 0 at s = a up to the 2-server value.
        if (s > 1 && s < 2)
        {// interpolate between 1 and 2
            double pca2 = dcompute_pca(2,lambda,tau,so);
            if (a < 1)
            {
                double pca1 = dcompute_pca(1,lambda,tau,so);
                return (pca1 + (s-1)*(pca2-pca1));
            }
            else
            {
                return ((s-a)/(2-a)*pca2);
            }
        }

        ln_a = (Math.log(a));

        //
        // 1st sum: (a^k / (k!)), starting with the k = 0 term
        //
        sum1 = 1.0;
        // The loop covers integer k up to floor(s - 1). A fractional s adds one more partial term
        // at k = s - 1 below.
        for (int k=1; k<=s-1; k++)
        {
            ln_apowerk = (k * ln_a);
            sum1 += (Math.exp((ln_apowerk - dLogStirling(k))));
        }

        //
        //  Add in final non-integer partial term
        //
        if (s-(int)s>0.0)
        {
            if (s < 1)
            {
                sum1 *= (s);
            }
            else
            {
                double dk = (s-1.0);
                ln_apowerk = (dk * ln_a);
                sum1 += (Math.exp((ln_apowerk - dLogStirling(dk))));
            }
        }

        tmp1 = (1 - (a/s));
        // The final term a^s / (s! * (1 - a/s)) is evaluated in logs to avoid overflow. s > a
        // holds here, so the log argument is positive.
        sum2  = Math.exp((s*ln_a - (Math.log(tmp1) + dLogStirling(s))));

        sum = sum1 + sum2;
        p0inv = sum;

        //
        //  Probability that a call waits
        //
        csa = sum2/p0inv;

        pca = (1-( csa * Math.exp(-(s-a)*(so)/tau )));

        return (100*pca);
    }

    //////////////////////////////////////////////////////////////////////
    // Approximation of Log(Stirling(n)) = log(n!)
    //////////////////////////////////////////////////////////////////////
    private double dLogStirling(double x)
    {
        double pi = 4 * Math.atan(1);

        // Below 1 the approximation is clamped to log(0!) = log(1!) = 0.
        if (x <= 1.0)
        {
            return 0.0;
        }

        // This is Stirling's formula with an extra log(1 + 0.084/x) correction term.
        return x * (Math.log(x) - 1) + 0.5 * Math.log(2 * pi * x) + Math.log(1.0+0.084/x);
    }



    ////////////////////////////////  Small Erlang C Support
    /**
     *  Compute ASA for small workloads using the factorial log table.
     * @param s Number of servers
     * @param lambda Call arrival rate
     * @param tau Average call handle time
     * @return ASA in seconds, or -1 if it cannot be computed
     */
    private double computeAsaSmall(final int s, final double lambda, final double tau) {
        if ((s <= 0) || (s > m_absoluteMaxAgents)) {
            return -1;
        }

        double a = lambda * tau; //Traffic Intensity

        if (a == 0.0) {
            return (0.0);
        }

        double sum, sum1, sum2, p0inv, tmp1, lq; // local vars
        double ln_apowerk, ln_a;
        ln_a = (Math.log(a));

        //
        // 1st sum: (a^k / (k!)), starting with the k = 0 term
        //
        sum1 = 1.0;
        for (int k=1; k<s; k++) {
            ln_apowerk = (k * ln_a);
            sum1 += (Math.exp((ln_apowerk  - m_factorialLogs[k])));
        }

        //
        //  2nd sum is to factor out final one of erlang to insure numerical stability
        //
        tmp1 = (1-(a/s));
        // A non-positive tmp1 means a >= s, where no finite ASA exists, so -1 is returned.
        if (tmp1 <= 0.0) {
            return -1.0;
        }
        sum2  = Math.exp((s*ln_a) - m_factorialLogs[s] - Math.log(tmp1));

        sum = sum1 + sum2;
        p0inv = sum;

        //
        //  Mean queue length
        //
        lq = Math.exp((s*ln_a + Math.log(a/s)  - m_factorialLogs[s] - 2*Math.log(tmp1) - Math.log(p0inv)));
        return lq/lambda;
    }

    private double computePcaSmall(final int s, final double lambda, final double tau, final double so) {

        if ((s <= 0) || (s > m_absoluteMaxAgents)) {
            return -1;
        }

        double a = lambda * tau; //Traffic Intensity

        if (a == 0.0) {
            return (100.0);
        }

        int k;
        double sum, sum1, sum2, p0inv, tmp1, pca, csa;
        double ln_apowerk, ln_a;
        ln_a = (Math.log(a));

        //
        // 1st sum: (a^k / (k!)), starting with the k = 0 term
        //
        sum1 = 1.0;
        for (k=1; k<s; k++) {
            ln_apowerk = (k * ln_a);
            sum1 += (Math.exp((ln_apowerk - m_factorialLogs[k]))) ;
        }

        //
        //  2nd sum is to factor out final one of erlang to insure numerical stability
        //
        tmp1 = (1 - (a/s));
        // At a >= s no call is answered within the threshold, so 0% is returned.
        if (tmp1 <= 0.0) {
            return 0.0;
        }
        sum2 = (Math.exp(((s*ln_a) - m_factorialLogs[s]) - Math.log(tmp1)));

        sum = sum1 + sum2;
        p0inv = sum;

        //
        //  Probability that a call waits
        //
        csa = sum2/p0inv;
        pca = (1-( csa * Math.exp(-(s-a)*(so)/tau )));
        return (100*pca);
    }

    //////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////
    //
    //  Helper functions for Erlang C computation.
    //
    //////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////

    /**
     * Compute probability that an arriving call waits.
     *
     * @param nStaffing
     *            Number of servers
     * @param dCallsPerSecond
     *            Call arrival rate
     * @param dAHT
     *            Average call handle time
     * 
     * @return Waiting probability
     */
    private double computeWaitProbability(final int nStaffing, final double dCallsPerSecond, final double dAHT) {

        /* Check for problem size.
         */
        if (nStaffing <= 0 || nStaffing > m_absoluteMaxAgents) {
            throw new IllegalArgumentException("probWait(): Invalid staffing level " + nStaffing);
        }

        /* Use the high precision factorial reciprocal table.
         */
        final double dWorkload = dCallsPerSecond * dAHT;
        if (dWorkload == 0) {
            return 0;
        }
        final Apfloat workload = new Apfloat(dWorkload);
        final double dAgentOccupancy = dWorkload / nStaffing;

        /*
         * The terms of the sum rise to a single maximum and fall after it.
         * This lets us skip terms that are not significant in the sum.
         */
        int maxTermKMinBound = (int)dWorkload;
        int maxTermKMaxBound = nStaffing;

        /*
         * Binary search to find where:
         *
         * pow(workload, k)*factorialReciprocal[k]
         *
         * is maximum. Note that because we have truncated dWorkload, the
         * maximum could be at either or both of:
         *
         * pow(workload, maxTermKMinBound)*factorialReciprocal[maxTermKMinBound]
         * pow(workload, maxTermKMaxBound)*factorialReciprocal[maxTermKMaxBound]
         *
         * (when these are unequal, the larger value determines the maximum).
         */
        Apfloat minBoundTerm = computeSummationTerm(maxTermKMinBound, workload);
        Apfloat maxBoundTerm = computeSummationTerm(maxTermKMaxBound, workload);
        while (maxTermKMaxBound - maxTermKMinBound > 1) {
            final int candidateK = (maxTermKMinBound + maxTermKMaxBound) / 2;
            final Apfloat candidateTerm = computeSummationTerm(candidateK, workload);

            // The terms rise and then fall with k, so the bound with the larger scale lies on the
            // side of the peak; the search keeps that side. Equal scales move the lower bound up.
            if (minBoundTerm.scale() > maxBoundTerm.scale()) {
                maxTermKMaxBound = candidateK;
                maxBoundTerm = candidateTerm;
            } else {
                maxTermKMinBound = candidateK;
                minBoundTerm = candidateTerm;
            }

            /* Stop performing binary search when the two bound terms are
             * within two orders of magnitude of each other.
             */
            if (Math.abs(minBoundTerm.scale() - maxBoundTerm.scale()) < 2L) {
                break;
            }
        }

        /* The maximum term will be larger of the terms corresponding to
         * the two lower and upper bounds of k.
         */
        final int maxTermK;
        final long maxTermScale;
        if (minBoundTerm.scale() > maxBoundTerm.scale()) {
            maxTermK = maxTermKMinBound;
            maxTermScale = minBoundTerm.scale();
        } else {
            maxTermK = maxTermKMaxBound;
            maxTermScale = maxBoundTerm.scale();
        }

        /*
         * Binary search to find first term in sum for which:
         *
         * pow(workload, k)*factorialReciprocal[k]
         *
         * is within MIN_SUMMATION_SIGNIFICANT_FIGURES of the maximum term. Anything
         * different below this is not interesting in computing the desired
         * probability.
         */
        int lowerTermCutoffKMinBound = 0;
        int lowerTermCutoffKMaxBound = (int)dWorkload;

        int candidateK = 0;
        Object o = Apfloat.ZERO; // copy of final candidateTerm
        // This finds the lowest k whose term is still within MIN_SUMMATION_SIGNIFICANT_FIGURES
        // orders of the largest term. It searches below the truncated workload, where terms rise
        // with k.
        while (lowerTermCutoffKMaxBound - lowerTermCutoffKMinBound > 1) {
            candidateK = (lowerTermCutoffKMinBound + lowerTermCutoffKMaxBound) / 2;
            o = computeSummationTerm(candidateK, workload);

            // Only the decimal exponent (scale) is compared, so the cutoff is accurate to about
            // one order of magnitude, which is enough to choose where summation starts.
            if (((Apfloat)o).scale() > maxTermScale - MIN_SUMMATION_SIGNIFICANT_FIGURES) {
                lowerTermCutoffKMaxBound = candidateK;
            } else if (((Apfloat)o).scale() < maxTermScale - MIN_SUMMATION_SIGNIFICANT_FIGURES) {
                lowerTermCutoffKMinBound = candidateK;
            } else {
                break;
            }
        }

        /* Sum power series to compute result.
         */
        Object sum = Apfloat.ZERO;

        // The sum starts at candidateK + 1, so terms at or below the last probed index are
        // dropped; they sit around MIN_SUMMATION_SIGNIFICANT_FIGURES orders below the largest term
        // and barely move the result. If the cutoff search never ran (workload below 2),
        // candidateK stays 0 and the loop adds terms from k = 1, while the k = 0 term of 1 is
        // still left out.
        Apfloat workloadPowerK = ApfloatMath.pow(workload, candidateK);
        for (int k = candidateK + 1; k < nStaffing; ++k) {
            workloadPowerK = workloadPowerK.multiply(workload);
            final Apfloat workloadPowerKOverKFactorial = workloadPowerK.multiply(m_factorialReciprocals[k]);

            /* If terms become too small to be considered, we can stop the
             * summation from proceeding any further. If so just reinitialze
             * workloadPowerK for continuation below.
             */
            if (k > maxTermK && workloadPowerKOverKFactorial.scale() < maxTermScale - MIN_SUMMATION_SIGNIFICANT_FIGURES) {
                // After an early break, workloadPowerK is reset to workload^(nStaffing-1), so the
                // multiply below yields workload^nStaffing exactly as if the loop had run to the
                // end.
                workloadPowerK = ApfloatMath.pow(workload, nStaffing - 1);
                break;
            }

            sum = ((Apfloat)sum).add(workloadPowerKOverKFactorial);
        }

        /* Now, handle last term.
         *
         * Start from correct term.
         */
        final Apfloat workloadPowerStaffing = workloadPowerK.multiply(workload);
        final Apfloat workloadPowerStaffingDivStaffingFactorial = workloadPowerStaffing.multiply(m_factorialReciprocals[nStaffing]);

        /* Add the last term into the sum.
         */
        Apfloat mpfTemp = new Apfloat(1.0 - dAgentOccupancy);
        mpfTemp = ((Apfloat)sum).multiply(mpfTemp);
        mpfTemp = workloadPowerStaffingDivStaffingFactorial.add(mpfTemp);

        /* Return the final desired probability.
         */
        mpfTemp = workloadPowerStaffingDivStaffingFactorial.divide(mpfTemp);

        // The arithmetic is carried at MULTIPRECISION_PRECISION digits and only the ratio is
        // converted to double. The ratio lies between 0 and 1 even when the separate terms would
        // overflow a double.
        return mpfTemp.doubleValue();
    }

    /**
     * Compute the summation term corresponding to the given value of k.
     *
     * @param k
     *            Value of k for the given summation term.
     * @param workload
     *            The workload represented as a Apfloat.
     *
     * @return Summing term in infinite power series.
     */
    private Apfloat computeSummationTerm(int k, Apfloat workload) {
        return ApfloatMath.pow(workload, k).multiply(m_factorialReciprocals[k]);
    }
}
