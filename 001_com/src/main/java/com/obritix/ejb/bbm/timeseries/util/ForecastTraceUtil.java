package com.obritix.ejb.bbm.timeseries.util;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.workload.model.MediaType;

import java.util.Date;

/**
 * This class provides helper methods that are useful in processing forecasts (and related data
 * like PFCs, seasonal multipliers...)
 */
public class ForecastTraceUtil {

    private ForecastTraceUtil() {
    }

    /**
     * A quick way to make a blank forecast cube.  This method makes a forecast cube,
     * fills the given trace types with zeros,
     * and returns it.
     * @param queue The queue
     * @return the cube
     */
    public static ForecastTraceCube createZeroForecastTraceCube( ID queue, Date traceStartDateTime, Date traceEndDateTime, short[] traceTypes ) throws BbmTimeSeriesException {
        // The cube is filled with zeros for the same trace types it was created with.
        ForecastTraceCube cube = new ForecastTraceCube( queue, traceStartDateTime, traceEndDateTime, traceTypes );
        TraceUtil.zeroOutTraceCubeValues( cube, traceTypes );
        return cube;
    }

    /**
     * Returns a list of trace types which can be expected to be available in a forecast cube
     * for a particular media type.
     * @param mediaType The media type
     * @return a list of trace types.
     */
    public static short[] getApplicableForecastTraceTypes( MediaType mediaType ) {
        // A null mediaType makes the switch throw NullPointerException. Every branch currently
        // returns the same values.
        switch ( mediaType ) {
            // A new array is returned on every call, so callers may change it.
            case IMMEDIATE: return new short[]{0,1,17};
            case DEFERRED: return new short[]{0,1,17};
            default: return new short[]{0,1,17};
        }
    }

    /**
     * Returns a list of trace types which can be expected to be available for aggregation in a forecast cube
     * for a particular media type.
     * @param mediaType The media type
     * @return a list of trace types.
     */
    public static short[] getApplicableForecastTraceTypesForAggregation( MediaType mediaType ) {
        // A null mediaType throws NullPointerException here. This list differs from
        // getApplicableForecastTraceTypes, and each call returns a fresh array.
        switch ( mediaType ) {
            case IMMEDIATE: return new short[] {0, 16};
            case DEFERRED: return new short[] {0, 16};
            default: return new short[] {0, 16};
        }
    }
}
