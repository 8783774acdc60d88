/*
 * Adds service-goal rules on top of the generic trace cube: it is limited to five trace types, and
 * PCA and ASA are kept mutually exclusive. Writing one of them fills the other with TRACENA over
 * the same span. Date-based setters turn a date into an offset with TraceUtil.gapOffSet, using the
 * cube's start date and offset, and then pass it to the offset-based setter. m_EnforceValidation,
 * switched by setValidation, decides whether array writes clear the counterpart.
 * initTraceValue(type, int) always clears it, and initTraceValue(type, int[], Date) never does.
 */
package com.obritix.ejb.bbm.timeseries.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

public class ServiceGoalTraceCube extends TraceCube {

    /**
     * getSupportedTraceType reports this list. The five-argument constructor passes the requested
     * types to checkTraceTypeSupport.
     */
    public static final short[]    TYPES                = {
                                                        Trace.PCA, Trace.ASA, Trace.ABANDONMENT, Trace.DEADLINE_TIME,
                                                        Trace.MAX_DIALS };
    /**
     * Each array pairs one of the two mutually cleared measures with ABANDONMENT; both are subsets
     * of TYPES.
     */
    public static final short[]    PCA_ABN              = { Trace.PCA, Trace.ABANDONMENT };
    public static final short[]    ASA_ABN              = { Trace.ASA, Trace.ABANDONMENT };

    public ServiceGoalTraceCube() {
        super();
    }

    public ServiceGoalTraceCube(short[] types) {
        super(types);
    }

    public ServiceGoalTraceCube(ID queueID, Date startDate, Date endDate) throws BbmTimeSeriesException {
        this(queueID, startDate, endDate, TimeZoneUtil.GMT_TIMEZONE);
    }

    /**
     * Passes a null type list to the superclass and does not call checkTraceTypeSupport, unlike
     * the five-argument constructor.
     */
    public ServiceGoalTraceCube(ID queueID, Date startDate, Date endDate, TimeZone timeZone) throws BbmTimeSeriesException {
        super(queueID, startDate, endDate, (short[]) null);
    }

    public ServiceGoalTraceCube(ID queueID, Date startDate, Date endDate, short[] types) throws BbmTimeSeriesException {
        this(queueID, startDate, endDate, types, TimeZoneUtil.GMT_TIMEZONE);
    }

    public ServiceGoalTraceCube(ID queueID, Date startDate, Date endDate, short[] types, TimeZone timeZone)
            throws BbmTimeSeriesException {
        super(queueID, startDate, endDate, types);
        checkTraceTypeSupport(types);
    }

    @Override
    protected short[] getSupportedTraceType() {
        return TYPES;
    }

    /**
     * In this class only setTraceValue(short, int[], int) reads this flag. There it decides
     * whether writing PCA or ASA clears the other.
     */
    public void setValidation(boolean flag) {
        m_EnforceValidation = flag;
    }

    /**
     * Does nothing when the cube has no types or no value storage.
     */
    public void initTraceValue(short type, int value) {
        if (null == m_Types || null == getTraceValuesD()) {
            return;
        }

        super.initTraceValue(type, value);
        // Unlike the array setter, this clearing happens whatever m_EnforceValidation holds.
        switch (type) {
        case Trace.PCA:
            super.initTraceValue(Trace.ASA, (double) Trace.TRACENA);
            break;
        case Trace.ASA:
            super.initTraceValue(Trace.PCA, (double) Trace.TRACENA);
            break;
        default:
        }
    }

    public void setTraceValue(short type, int value, int offSet) {

        int[] values = { value };
        setTraceValue(type, values, offSet);
    }

    @Override
    public void setTraceValue(short type, int[] value, int offSet) {

        // Null input or a cube without types or storage is ignored rather than reported.
        if (null == m_Types || null == getTraceValuesD() || null == value) {
            return;
        }

        int[] cleanUp = null;

        // The requested values are written first, and the counterpart is cleared afterwards over
        // the same span.
        super.setTraceValue(type, value, offSet);
        if (m_EnforceValidation) {
            switch (type) {
            case Trace.PCA:
                // The counterpart is cleared only if the cube stores that trace. For a cube built
                // with PCA_ABN, writing PCA changes nothing else.
                if (null != getTraceValueD(Trace.ASA)) {
                    // The filler has the same length as the written values. Writing 4 PCA points
                    // at offset 10, for example, overwrites the ASA points in that same 4-point
                    // span with TRACENA.
                    cleanUp = new int[value.length];
                    Arrays.fill(cleanUp, Trace.TRACENA);
                    super.setTraceValue(Trace.ASA, cleanUp, offSet);
                }
                break;
            case Trace.ASA:
                if (null != getTraceValueD(Trace.PCA)) {
                    cleanUp = new int[value.length];
                    Arrays.fill(cleanUp, Trace.TRACENA);
                    super.setTraceValue(Trace.PCA, cleanUp, offSet);
                }
                break;
            default:
            }
        }
    }

    /**
     * Initialises a trace profile starting at the given date, without
     * validation
     * 
     * @param type
     *            Type of trace
     * @param value
     *            Trace array information
     * @param start
     *            The date where the trace information starts
     */
    public void initTraceValue(short type, int[] value, Date start) {
        // Calls the superclass setter directly. Neither the PCA/ASA clearing nor the null and
        // start-date checks of the date-based setTraceValue apply here.
        int offSet = TraceUtil.gapOffSet(m_StartDate, m_StartOffSet, start);
        super.setTraceValue(type, value, offSet);
    }

    /**
     * Sets a single point trace value with the provided date
     * 
     * @param type
     *            Type of trace
     * @param value
     *            Single point
     * @param start
     *            Date of this trace point
     */
    public void setTraceValue(short type, int value, Date start) {
        int[] values = { value };
        setTraceValue(type, values, start);
    }

    /**
     * Sets a trace profile with the provided array starting at the specified
     * date.
     * 
     * @param type
     *            Type of trace
     * @param value
     *            Trace array information
     * @param start
     *            The date where the trace information starts
     */
    @Override
    public void setTraceValue(short type, int[] value, Date start) {
        if (null == m_Types || null == getTraceValuesD() || null == value || null == start) {
            return;
        }

        // Values dated before the raw start date are dropped silently. When no raw start date is
        // set, every value is dropped.
        if (null == m_RawStartDate || m_RawStartDate.after(start)) {
            return;
        }
        // After the date becomes an offset, the offset setter applies the PCA/ASA clearing when
        // validation is on.
        int offSet = TraceUtil.gapOffSet(m_StartDate, m_StartOffSet, start);
        setTraceValue(type, value, offSet);
    }

    @Override
    protected String getCubeName() {
        return "ServiceGoalTraceCube";
    }

    @Override
    public TraceCube newInstance(ID queueID, Date startDate, Date endDate, short[] types) throws BbmTimeSeriesException {
        // Copies are made with the four-argument types constructor, so they get the GMT default
        // and go through checkTraceTypeSupport.
        return new ServiceGoalTraceCube(queueID, startDate, endDate, types);
    }
}
