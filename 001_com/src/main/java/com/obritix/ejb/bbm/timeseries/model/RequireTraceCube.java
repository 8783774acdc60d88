/*
 * Trace cube variant whose only supported trace type is 8 and which computes no derived types. The
 * constructors pass the queue, date range and types to TraceCube and then run
 * checkTraceTypeSupport on the requested types.
 */
package com.obritix.ejb.bbm.timeseries.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;

import java.util.Date;
import java.util.TimeZone;

public class RequireTraceCube extends TraceCube {
    /**
     * Version 1<br>
     */
    private static final long serialVersionUID = 1L;

    public static final short[] TYPES = new short[] { 8 };

    /**
     * Empty, so getComputedTraceTypes reports no computed types.
     */
    private final short[] COMPUTED_TYPES = new short[] {};
    private ID mediaID;

    @Override
    public short[] getComputedTraceTypes() {
        return COMPUTED_TYPES;
    }

    public RequireTraceCube(short[] types) {
        super(types);
    }

    public RequireTraceCube() {
        super();
    }

    public RequireTraceCube(ID queueID, Date startDate, Date endDate, short[] types)
            throws com.obritix.ejb.bbm.base.BbmTimeSeriesException {
        // Defaults the time zone to TimeZoneUtil's GMT zone.
        this(queueID, startDate, endDate, types, TimeZoneUtil.GMT_TIMEZONE);
    }

    public RequireTraceCube(ID queueID, Date startDate, Date endDate, short[] types, TimeZone timeZone)
            throws com.obritix.ejb.bbm.base.BbmTimeSeriesException {
        super(queueID, startDate, endDate, types);

        // Runs after the superclass constructor, because Java requires the super call to come
        // first.
        checkTraceTypeSupport(types);
    }

    @Override
    protected short[] getSupportedTraceType() {
        return TYPES;
    }

    @Override
    protected String getCubeName() {
        return "REQUIREDTIMESERIES";
    }

    @Override
    public TraceCube newInstance(ID queueID, Date startDate, Date endDate, short[] types)
            throws BbmTimeSeriesException {
        // Goes through the four-argument constructor, so new instances get the same type check.
        return new RequireTraceCube(queueID, startDate, endDate, types);
    }

    @Override
    public boolean isRequiredData() {
        return true;
    }
}
