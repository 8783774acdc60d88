/*
 * Defines the shared vocabulary of time-series traces. It has sentinel int values for unavailable,
 * disabled and incomplete points, 15-minute interval arithmetic, numeric trace type codes from 0
 * to 32, and one value constraint per code. Type codes serve directly as array indexes. TYPES and
 * TRACE_TYPE_CONSTRAINTS must therefore list the codes in the same order, and getTraceName must
 * have a case for each code. getTraceConstraints picks the table entry for a code, uses a
 * percentage rule for required abandonment data, and rescales deadline bounds to a time unit. The
 * abstract class itself keeps only a queue ID and start date, plus static flags that every caller
 * shares.
 */
package com.obritix.ejb.bbm.timeseries.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints.Bound;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints.BoundType;
import com.obritix.ejb.bbm.workload.model.TimeUnit;

import java.io.Serializable;
import java.util.Date;

/**
 * Subclasses supply the cube behaviour; this base only carries the queue ID and the start date.
 */
public abstract class Trace implements Serializable {

    private static final long   serialVersionUID              = 1L;
    /** Trace is not available. */
    public static final int     TRACENA                       = Integer.MIN_VALUE;
    /**
     * Print character for TRACENA; TRACEOFF and TRACEINCOMP each have their own character below.
     */
    protected static final char PRINT_TRACENA                 = 'N';
    /** Trace is not enabled. */
    public static final int     TRACEOFF                      = -2147483647;
    /**
     * The three sentinels are the three lowest int values: TRACENA is Integer.MIN_VALUE, TRACEOFF
     * is one above it and TRACEINCOMP two above. NETSTAFF_NA has the same value as TRACENA, so
     * code that tests one cannot tell it from the other.
     */
    protected static final char PRINT_TRACEOFF                = 'X';

    /** Network staffing comparison under. */
    public static final int     NETSTAFF_UNDER                = -1;
    /** Network staffing comparison over. */
    public static final int     NETSTAFF_OVER                 = +1;
    /** Network staffing comparison not either over or under. */
    public static final int     NETSTAFF_NOT_OVER_OR_UNDER    = 0;
    /** Network staffing comparison N/A. */
    public static final int     NETSTAFF_NA                   = Integer.MIN_VALUE;

    /**
     * Trace data is incomplete, i.e. some values in the time-series are
     * missing, but not all.
     */
    public static final int     TRACEINCOMP                   = -2147483646;
    /** Incomplete trace. */
    protected static final char PRINT_TRACEINCOMP             = 'I';

    /**
     * Measured in minutes: 4 points per hour times 15 minutes gives 60.
     */
    public static final short   INTERVAL                      = 15;
    /**
     * 3,600,000 / 4 = 900,000 ms, one point's length. Deriving it from an hour keeps it in step
     * with HOURPOINTS.
     */
    public static final long    INTERVAL_IN_MILLIS            = 60 * 60 * 1000 / 4;
    public static final short   HOURPOINTS                    = 4;
    /**
     * 4 × 24 = 96 points per day.
     */
    public static final short   DAYPOINTS                     = HOURPOINTS * 24;
    /**
     * 96 × 7 = 672 points per week, well inside the short range.
     */
    public static final short   WEEKPOINTS                    = DAYPOINTS * 7;
    /**
     * Codes run from 0 to 32 with no gaps. getTraceConstraints uses them as indexes into
     * TRACE_TYPE_CONSTRAINTS, so a new code must get both a matching array entry and a
     * getTraceName case.
     */
    public static final short   CV                            = 0;
    public static final short   AHT                           = 1;
    public static final short   PCA                           = 2;
    public static final short   ASA                           = 3;
    public static final short   ABANDONMENT                   = 4;
    public static final short   BACKLOG                       = 5;
    public static final short   STAFFING                      = 6;
    public static final short   OCCUPANCY                     = 7;
    public static final short   FTE                           = 8;
    public static final short   DIALS                         = 9;
    public static final short   CONNECTS                      = 10;
    public static final short   CRATE                         = 11;
    public static final short   RPC                           = 12;
    public static final short   RPCRATE                       = 13;
    public static final short   RPCAHT                        = 14;
    public static final short   VH                            = 15;
    public static final short   VAR                           = 16;
    public static final short   CV_VH                         = 17;
    /**
     * The only type whose constraints getTraceConstraints rescales with a time unit.
     */
    public static final short   DEADLINE_TIME                 = 18;
    public static final short   SERVICE_GOALS_PCA_IMMEDIATE   = 19;
    public static final short   SERVICE_GOALS_PCA_DEFERRED    = 20;
    public static final short   SERVICE_GOALS_ASA             = 21;
    public static final short   SERVICE_GOALS_DEADLINE_TIME   = 22;
    public static final short   FORECASTING_CRATE             = 23;
    public static final short   FORECASTING_AHT               = 24;
    public static final short   FORECASTING_RPCRATE           = 25;
    public static final short   FORECASTING_RPCAHT            = 26;
    public static final short   ASTAFFING                     = 27;
    public static final short   AFTE                          = 28;
    public static final short   NETSTAFFING                   = 29;
    public static final short   OVER_UNDER                    = 30;
    public static final short   MAX_DIALS                     = 31;
    public static final short   ASA_WEIGHT                    = 32;

    /**
     * Important! When adding a new trace type, must also modify the
     * getTraceName(short type) method and the TRACE_TYPE_CONSTRAINTS array.
     */
    public static final short[] TYPES                         = { CV, AHT, PCA, ASA, ABANDONMENT, BACKLOG, STAFFING,
            OCCUPANCY, FTE, DIALS, CONNECTS, CRATE, RPC, RPCRATE, RPCAHT, VH, VAR, CV_VH, DEADLINE_TIME,
            SERVICE_GOALS_PCA_IMMEDIATE, SERVICE_GOALS_PCA_DEFERRED, SERVICE_GOALS_ASA, SERVICE_GOALS_DEADLINE_TIME,
            FORECASTING_CRATE, FORECASTING_AHT, FORECASTING_RPCRATE, FORECASTING_RPCAHT, ASTAFFING, AFTE,
            NETSTAFFING, OVER_UNDER, MAX_DIALS, ASA_WEIGHT };
    /** Number of trace types. */
    public static final short   MAX_TYPE                      = (short) Trace.TYPES.length;

    /**
     * Every constraint below uses DataType.ForcedInteger; the percentage and non-negative ones
     * come from DataValueConstraints factory methods.
     */
    private static final DataValueConstraints     TRACE_PERCENTAGE                    = DataValueConstraints.createPercentageConstraints(DataType.ForcedInteger);
    /**
     * The lower bound is Bound.SCALE_FROM_ZERO and the upper bound a SCALE_ORIGIN bound at the
     * given maximum. The next three constants have the same shape with other maxima.
     */
    private static final DataValueConstraints     TRACE_0_TO_99                       = new DataValueConstraints(
                                                                                              DataType.ForcedInteger,
                                                                                              Bound.SCALE_FROM_ZERO,
                                                                                              new Bound(
                                                                                                      BoundType.SCALE_ORIGIN,
                                                                                                      99D));
    private static final DataValueConstraints     TRACE_0_TO_31536000                 = new DataValueConstraints(
                                                                                              DataType.ForcedInteger,
                                                                                              Bound.SCALE_FROM_ZERO,
                                                                                              new Bound(
                                                                                                      BoundType.SCALE_ORIGIN,
                                                                                                      31536000D));
    private static final DataValueConstraints     TRACE_0_TO_100000                   = new DataValueConstraints(
                                                                                              DataType.ForcedInteger,
                                                                                              Bound.SCALE_FROM_ZERO,
                                                                                              new Bound(
                                                                                                      BoundType.SCALE_ORIGIN,
                                                                                                      100000D));

    private static final DataValueConstraints     TRACE_0_TO_999999                   = new DataValueConstraints(
                                                                                              DataType.ForcedInteger,
                                                                                              Bound.SCALE_FROM_ZERO,
                                                                                              new Bound(
                                                                                                      BoundType.SCALE_ORIGIN,
                                                                                                      999999D));

    /**
     * Same maximum as TRACE_0_TO_999999, but the upper bound is a TRUNCATION_POINT rather than a
     * SCALE_ORIGIN; in the table only FTE uses it.
     */
    private static final DataValueConstraints     TRACE_0_TO_999999_WITH_TRUNCATION   = new DataValueConstraints(
                                                                                              DataType.ForcedInteger,
                                                                                              Bound.SCALE_FROM_ZERO,
                                                                                              new Bound(
                                                                                                      BoundType.TRUNCATION_POINT,
                                                                                                      999999D));

    /**
     * A non-negative rule built by the factory, with null passed as its second argument.
     */
    private static final DataValueConstraints     TRACE_NONNEGATIVE                   = DataValueConstraints.createNonNegativeConstraints(
                                                                                              DataType.ForcedInteger,
                                                                                              null);
    /**
     * One entry per type code, in code order. For example, entry 2 (PCA) is the percentage rule,
     * entry 8 (FTE) the truncating range, entry 19 (SERVICE_GOALS_PCA_IMMEDIATE) the 0 to 99 range
     * and entry 31 (MAX_DIALS) the 0 to 100000 range. It has 33 entries, matching MAX_TYPE.
     */
    private static final DataValueConstraints[]   TRACE_TYPE_CONSTRAINTS              = {
                                                                                              TRACE_NONNEGATIVE,
                                                                                              TRACE_NONNEGATIVE,
                                                                                              TRACE_PERCENTAGE,
                                                                                              TRACE_NONNEGATIVE,
                                                                                              TRACE_NONNEGATIVE,
                                                                                              TRACE_NONNEGATIVE,
                                                                                              TRACE_NONNEGATIVE,
                                                                                              TRACE_PERCENTAGE,
                                                                                              TRACE_0_TO_999999_WITH_TRUNCATION,
                                                                                              TRACE_NONNEGATIVE,
                                                                                              TRACE_NONNEGATIVE,
                                                                                              TRACE_PERCENTAGE,
                                                                                              TRACE_NONNEGATIVE,
                                                                                              TRACE_PERCENTAGE,
                                                                                              TRACE_NONNEGATIVE,
                                                                                              TRACE_NONNEGATIVE,
                                                                                              TRACE_NONNEGATIVE,
                                                                                              TRACE_NONNEGATIVE,
                                                                                              TRACE_NONNEGATIVE,
                                                                                              TRACE_0_TO_99,
                                                                                              TRACE_PERCENTAGE,
                                                                                              TRACE_0_TO_999999,
                                                                                              TRACE_0_TO_31536000,
                                                                                              TRACE_PERCENTAGE,
                                                                                              TRACE_NONNEGATIVE,
                                                                                              TRACE_PERCENTAGE,
                                                                                              TRACE_NONNEGATIVE,
                                                                                              TRACE_NONNEGATIVE,
                                                                                              TRACE_NONNEGATIVE,
                                                                                              TRACE_NONNEGATIVE,
                                                                                              TRACE_NONNEGATIVE,
                                                                                              TRACE_0_TO_100000,
                                                                                              TRACE_NONNEGATIVE
                                                                                               };
    /**
     * The same object as TRACE_PERCENTAGE. getTraceConstraints uses it for ABANDONMENT only when
     * the data is required; otherwise ABANDONMENT gets the table's non-negative rule.
     */
    private static final DataValueConstraints     ABANDONMENT_PERCENTAGE_CONSTRAINTS  = TRACE_PERCENTAGE;

    /**
     * The queue ID is set by subclasses or setQueueID. Subclasses such as ServiceGoalTraceCube
     * read m_StartDate when turning dates into offsets.
     */
    protected ID                m_QueueID;
    protected Date              m_StartDate;

    /**
     * Returns the trace start date.
     * 
     * @return Trace Date
     */
    public Date getStartDate() {
        return m_StartDate;
    }

    public ID getQueueID() {
        return m_QueueID;
    }

    public void setQueueID(ID ID) {
        m_QueueID = ID;
    }

    /**
     * A code outside 0 to 32 matches no case and returns "Unk". Most names copy the constant name;
     * ABANDONMENT, BACKLOG, STAFFING and OCCUPANCY use three-letter forms, and OVER_UNDER returns
     * "OVER/ UNDER".
     */
    public static String getTraceName(short type) {

        String name = "Unk";

        switch (type) {
        case CV:
            name = "CV";
            break;
        case AHT:
            name = "AHT";
            break;
        case PCA:
            name = "PCA";
            break;
        case ASA:
            name = "ASA";
            break;
        case ABANDONMENT:
            name = "ABA";
            break;
        case BACKLOG:
            name = "BKG";
            break;
        case STAFFING:
            name = "STF";
            break;
        case OCCUPANCY:
            name = "OCU";
            break;
        case FTE:
            name = "FTE";
            break;
        case DIALS:
            name = "DIALS";
            break;
        case CONNECTS:
            name = "CONNECTS";
            break;
        case CRATE:
            name = "CRATE";
            break;
        case RPC:
            name = "RPC";
            break;
        case RPCRATE:
            name = "RPCRATE";
            break;
        case RPCAHT:
            name = "RPCAHT";
            break;
        case VH:
            name = "VH";
            break;
        case VAR:
            name = "VAR";
            break;
        case CV_VH:
            name = "CV_VH";
            break;
        case DEADLINE_TIME:
            name = "DEADLINE_TIME";
            break;
        case SERVICE_GOALS_PCA_IMMEDIATE:
            name = "SERVICE_GOALS_PCA_IMMEDIATE";
            break;
        case SERVICE_GOALS_PCA_DEFERRED:
            name = "SERVICE_GOALS_PCA_DEFERRED";
            break;
        case SERVICE_GOALS_ASA:
            name = "SERVICE_GOALS_ASA";
            break;
        case SERVICE_GOALS_DEADLINE_TIME:
            name = "SERVICE_GOALS_DEADLINE_TIME";
            break;
        case FORECASTING_CRATE:
            name = "FORECASTING_CRATE";
            break;
        case FORECASTING_AHT:
            name = "FORECASTING_AHT";
            break;
        case FORECASTING_RPCRATE:
            name = "FORECASTING_RPCRATE";
            break;
        case FORECASTING_RPCAHT:
            name = "FORECASTING_RPCAHT";
            break;
        case ASTAFFING:
            name = "ASTAFFING";
            break;
        case AFTE:
            name = "AFTE";
            break;
        case NETSTAFFING:
            name = "NETSTAFFING";
            break;
        case OVER_UNDER:
            name = "OVER/ UNDER";
            break;
        case MAX_DIALS:
            name = "MAX_DIALS";
            break;
        case ASA_WEIGHT:
            name = "ASA_WEIGHT";
            break;
        }

        return name;
    }

    /**
     * Returns null for null input. Each name, the last one included, is followed by a comma, so
     * {PCA, ASA} gives "PCA,ASA," and an empty array gives "".
     */
    public static String getTraceName(short[] types) {
        if (null == types) {
            return null;
        }

        // Four characters per type is only the starting size; the buffer grows for longer names.
        StringBuffer sb = new StringBuffer(types.length * 4);
        for (int i = 0; i < types.length; i++) {
            sb.append(getTraceName(types[i])).append(',');
        }

        return sb.toString();
    }

    /**
     * Returns the constraints on a data value associated with the specified
     * trace date type
     * 
     * @param traceType
     *            The trace type
     * @param isRequiredData
     *            Indicates if the trace points are required
     * @return Data value constraints
     */
    public static DataValueConstraints getTraceConstraints(short traceType, boolean isRequiredData) {
        // Required abandonment data is limited to a percentage; every other case takes the table
        // entry for the code. A negative code or one above 32 throws
        // ArrayIndexOutOfBoundsException.
        if (isRequiredData && traceType == Trace.ABANDONMENT) {
            return Trace.ABANDONMENT_PERCENTAGE_CONSTRAINTS;
        } else {
            return Trace.TRACE_TYPE_CONSTRAINTS[traceType];
        }
    }

    /**
     * Returns the constraints on a data value associated with the specified
     * trace date type
     * 
     * @param traceType
     *            The trace type
     * @param isRequiredData
     *            Indicates if the trace points are required
     * @param tu
     *            Business unit time unit
     * @return Data value constraints
     */
    public static DataValueConstraints getTraceConstraints(short traceType, boolean isRequiredData, TimeUnit tu) {
        // Only DEADLINE_TIME is adjusted to the time unit. Every other type falls back to the
        // plain lookup, and tu has no effect.
        if (traceType != Trace.DEADLINE_TIME) {
            return getTraceConstraints(traceType, isRequiredData);
        }

        // For DEADLINE_TIME the isRequiredData argument plays no part, because the table entry is
        // read directly.
        DataValueConstraints traceConstraint = Trace.TRACE_TYPE_CONSTRAINTS[traceType];

        double maxBound = 0;
        double minBound = 0;

        // Without a time unit, the table entry is returned unscaled.
        if (tu == null || traceConstraint == null) {
            return Trace.TRACE_TYPE_CONSTRAINTS[traceType];
        }

        maxBound = traceConstraint.getMaxValue();
        minBound = traceConstraint.getMinValue();
        // A zero minimum is kept unchanged, and so is one below the int range, which the int cast
        // below could not hold. Any other minimum is read as seconds and converted.
        if (minBound == 0 || minBound < Integer.MIN_VALUE) {
            // Nothing to do
        } else
            minBound = tu.convertSeconds((int) minBound);

        // A maximum above Integer.MAX_VALUE is kept, since casting it to int would not preserve
        // it. Otherwise the maximum, read as seconds, goes through tu.convertSeconds.
        if (maxBound > Integer.MAX_VALUE) {
            // Nothing to do
        } else
            maxBound = tu.convertSeconds((int) maxBound);

        // Each call builds a new constraint object, with SCALE_ORIGIN for both bounds whatever
        // bound types the table entry had.
        return new DataValueConstraints(DataType.ForcedInteger, new Bound(DataValueConstraints.BoundType.SCALE_ORIGIN,
                minBound), new Bound(DataValueConstraints.BoundType.SCALE_ORIGIN, maxBound));
    }

    /**
     * Indicates if Volume Handled is enabled; always true.
     */
    public static boolean isVolumeHandledEnabled() {
        return true;
    }

    /** Configuration of the use of volume */
    private static boolean volumeEnabled          = true;
    /** Configuration of the always use of VH */
    private static boolean alwaysUseVHInsteadOfCV = false;

    /**
     * Sets if Volume Handled is enabled
     * 
     * @param val
     *            True is enabled
     */
    public static void setVolumeEnabled(boolean val) {
        volumeEnabled = val;
    }

    /**
     * Indicates if trace always uses Volume Handled instead of Call Volume.
     */
    public static boolean isAlwaysUseVHInsteadOfCV() {
        return alwaysUseVHInsteadOfCV;
    }

    /**
     * Sets if the trace always uses Volume Handled instead of Call Volume
     * 
     * @param val
     *            True if always use Volume Handled
     */
    public static void setAlwaysUseVHInsteadOfCV(boolean val) {
        alwaysUseVHInsteadOfCV = val;
    }

    /**
     * Indicates if SL calculation uses VH and computes SL on the interval basis
     */
    private static boolean computeSLOnIntervalHandled = false;

    /**
     * These flags are plain static fields, so a setter call changes the value every caller of this
     * class in the same class loader sees.
     */
    public static boolean isComputeSLOnIntervalHandled() {
        return computeSLOnIntervalHandled;
    }

    public static void setComputeSLOnIntervalHandled(boolean useVH) {
        computeSLOnIntervalHandled = useVH;
    }

    /**
     * Indicates if the calculation of actual immediate SL uses VH and abandons
     */
    private static boolean computeActualImmediateSLOnVHAndAbandons = false;

    public static boolean isComputeActualImmediateSLOnVHAndAbandons() {
        return computeActualImmediateSLOnVHAndAbandons;
    }

    public static void setComputeActualImmediateSLOnVHAndAbandons(boolean val) {
        computeActualImmediateSLOnVHAndAbandons = val;
    }

    /**
     * The int sentinels widen to double exactly, so only those three values fail. NETSTAFF_NA is
     * rejected too because it equals TRACENA, while any other value, negative ones included,
     * counts as valid.
     */
    public static boolean isValidValue(double value) {
        return value != TRACENA && value != TRACEOFF && value != TRACEINCOMP;
    }
}
