/*
 * Holds the predicted per-interval trace values for one queue and fills in the derived ones.
 * Traces 10 and 12 are a forecast rate times the dials of trace 9, divided by 100. Trace 15 is the
 * volume handled, worked out per interval according to the media kind. Trace 16 is a copy of a
 * volume row, or of trace 15. Derivation runs over a whole cube (optionally reading a forecast
 * cube), over one parallel array of values, or over trace chunks; the cube paths compute trace 15
 * in their loop and trace 16 afterwards, because 16 can fall back to 15.
 */
package com.obritix.ejb.bbm.timeseries.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.Media;

import java.util.Date;
import java.util.TimeZone;

/**
 * Trace cube holding the predicted time series traces over a range of dates.
 * Some of the traces are computed from other traces of this cube or of a
 * forecast cube.
 */
public class PredictTraceCube extends TraceCube
{
	private static final long serialVersionUID = 1L;

	/** Array types. */
    public static final short[] TYPES =
        {2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 15, 16, 27, 28, 29, 30};

    /**
     * Types this cube derives rather than loads; each one also appears in TYPES, and the calc
     * methods below skip any type for which isTraceTypeComputed does not hold.
     */
    private final short[] COMPUTED_TYPES =
        {10, 12, 15, 16, 29, 30};

    @Override
	public short[] getComputedTraceTypes() {
    	return COMPUTED_TYPES;
    }

    /**
     * Linear scan of TYPES that is true only on an exact match, so for example 11 and 13, which
     * are read from forecast values, give false.
     */
    public static boolean isPredictedTraceType(short traceType) {
    	boolean retVal = false;
    	for (int i = 0; i < TYPES.length; i++) {
    		if (traceType == TYPES[i]) {
    			retVal = true;
    			break;
    		}
    	}
    	return retVal;
    }

    public PredictTraceCube() {
    }

    public PredictTraceCube(
            final short[] types) {
    	super(types);
    }

    /**
     * Constructor taking in trace types and sizing arrays for date range and
     * trace types.
     *
     * @param queueID
     *            the queue id
     * @param startDate
     *            the start date
     * @param endDate
     *            the end date
     * @param types
     *            the trace types
     * @throws BbmTimeSeriesException
     */
    public PredictTraceCube(
            final ID queueID,
            final Date startDate,
            final Date endDate,
            final short[] types)
            throws BbmTimeSeriesException {
        // Supplies the GMT default zone before delegating.
        this(queueID, startDate, endDate, types, TimeZoneUtil.GMT_TIMEZONE);
    }

    public PredictTraceCube(
        final ID queueID,
        final Date startDate,
        final Date endDate,
        final short[] types,
        final TimeZone timeZone)
        throws BbmTimeSeriesException
    {
        // The requested types are checked only after the superclass has built the cube from them.
        super(queueID, startDate, endDate, types);
        checkTraceTypeSupport(types);
    }

    @Override
	protected short[] getSupportedTraceType() {
    	return TYPES;
    }

    @Override
    protected String getCubeName() {
    	return "PREDICTEDTIMESERIES";
    }

    @Override
	public TraceCube newInstance(
            final ID queueID,
            final Date startDate,
            final Date endDate,
            final short[] types)
            throws BbmTimeSeriesException {
        // Built through the four-argument constructor, so the new cube always gets the GMT
        // default.
        return new PredictTraceCube(queueID, startDate, endDate, types);
    }

    @Override
	public void calcComputedTraceValuesForCubes(TraceCube[] queCubes, ID mediaID) {
    	// Slot 1 of queCubes is read as the forecast cube; when it is null, none of the
    	// forecast-based traces (10, 12, 15, 16) is derived here.
    	double[][] traceValuesForecasted = queCubes[1] != null ? queCubes[1].getTraceValuesD() : null;

        short[] traceTypes = this.getTraceTypes();

    	double[] cArray;
    	double[] dialsArray;
    	double[] value;

    	for (int j = 0; j < traceTypes.length; j ++) {
    		short type = traceTypes[j];
    		if (!isTraceTypeComputed(type)) {
    			continue;
    		}

    		if (traceValuesForecasted != null && (type == 10
    				|| type == 12)) {
    			// A queue ID of -1 skips traces 10 and 12 entirely, leaving whatever those traces
    			// held.
    			if (this.getQueueID().toInt() != -1) {
    				// rate from the forecast cube, applied to the dials of this cube
    				cArray = null;
    				if (type == 10) {
    					cArray = traceValuesForecasted[11];
    				}
    				else if (type == 12) {
    					cArray = traceValuesForecasted[13];
    				}

    				dialsArray = getTraceValueD((short) 9);
    				if (dialsArray != null && cArray != null) {
    					// The result is only as long as the shorter of the dials and rate arrays,
    					// and both arrays must be non-null before anything is written.
    					int arrayLength = dialsArray.length > cArray.length ? cArray.length : dialsArray.length;
    					value = new double[arrayLength];
    					this.initIntArray(value);
    					for (int i = 0; cArray != null && i < cArray.length && i < dialsArray.length; i++) {
    						// A negative rate or dials entry leaves that slot at its initialised
    						// value; otherwise, for example, rate 80 and dials 250 give 80*250/100
    						// = 200, which TraceUtil then rounds.
    						if (!(cArray[i] < 0) && !(dialsArray[i] < 0)) {
    							value[i] = TraceUtil.roundDouble((cArray[i] * dialsArray[i]) / 100);
    						}
    					}
    					setTraceValue(type, value);
    				}
    			}
    		}
    		else if(type != 29
    				&& traceValuesForecasted != null && (type == 15)) {
				boolean isFirstInterval = true;

				// Offset of the interim backlog date from the cube start, or -999 when there is
				// none; it flags the interim interval and the interval right after it.
				int interimIndex = getInterimBacklogDate() == null ? -999 : TraceUtil.gapOffSet(m_StartDate, m_StartOffSet, getInterimBacklogDate());
    			// Here the end offset is included, whereas calcComputedTraceValues(ID) stops
    			// before it; the forecast cube supplies the volumes.
    			for (int index = this.getRawStartOffset(); index <= this.getRawEndOffset(); index++) {

    	        	calculatePredictedVolumeHandledAtIndex(mediaID, index, isFirstInterval,
    	        			index == interimIndex, index == interimIndex + 1, queCubes[1]);
    	        	// Only the first offset walked takes the starting backlog as its previous
    	        	// backlog.
    	        	isFirstInterval = false;
    			}
    		}
    	}

    	if (traceValuesForecasted != null) {
	        // Row 0 of the forecast values is the source offered for trace 16.
	        cArray = traceValuesForecasted[0];
	        computeVARIfNeeded(mediaID, cArray, traceTypes);
        }
    }

	/**
	 * Copies the given values, or the values of trace 15 when they are missing
	 * or the service level is computed on the interval handled, into trace 16.
	 */
	void computeVARIfNeeded(ID mediaID, double[] cArray, short[] traceTypes) {

		for (int j = 0; j < traceTypes.length; j ++) {
            short type = traceTypes[j];
    		if (!isTraceTypeComputed(type)) {
    			continue;
    		}
        	if (type == 16) {
        		// For deferred media with the interval-handled setting on, trace 16 takes trace 15
        		// instead of the given array.
        		if (isComputeSLOnIntervalHandled(mediaID)) {
        			cArray = null;
    			}

        		// Also falls back to trace 15 when no array was given; if trace 15 is null too,
        		// trace 16 is left unchanged.
        		if (cArray == null) {
        			cArray = getTraceValueD((short) 15);
        		}
    			if (cArray != null) {
	        		// A copy is stored, so trace 16 does not share its array with the source row
	        		// or with trace 15.
	        		double[] value = new double[cArray.length];
	        		System.arraycopy(cArray, 0, value, 0, cArray.length);
	        		setTraceValue(type, value);
	        	}
	        }
        }
    }

    @Override
	public void calcComputedTraceValues(
			final short[] traceTypes,
            float[] traceValues, ID mediaID)
    {
	    // traceTypes and traceValues are parallel arrays for one interval; results are written in
	    // place at the index of the computed type.
	    float dials = getTraceValueForTraceTypeFromGivenArrayOfTraceValues((short) 9,
				traceTypes, traceValues);

        for (int j = 0; j < traceTypes.length; j ++) {
        	short type = traceTypes[j];
	    	if (!isTraceTypeComputed(type)) {
	    		continue;
	    	}
		    if (type == 10 || type == 12)
		    {
			    float cVal = 0;
			    if (type == 10) {
			    	cVal = getTraceValueForTraceTypeFromGivenArrayOfTraceValues((short) 11,
				    		traceTypes, traceValues);
			    }
			    else if (type == 12) {
			    	cVal = getTraceValueForTraceTypeFromGivenArrayOfTraceValues((short) 13,
				    		traceTypes, traceValues);
			    }
				// Unlike the cube path, no rounding is done, and a negative dials or rate value
				// leaves the entry unchanged.
				if (dials >= 0 && cVal >= 0) {
					traceValues[j] = ((cVal * dials) / 100);
				}
			}
	    	else if (type == 16) {
	    		// Trace 16 here is always trace 0 from the same array, with no deferred-media
	    		// check.
	    		traceValues[j] = getTraceValueForTraceTypeFromGivenArrayOfTraceValues((short) 0,
			    		traceTypes, traceValues);
		    }
		}
    }

    @Override
	public void calcComputedTraceValuesForTraceChunk(TraceChunk tc, ID mediaID)
    {
        // Works on a single chunk that holds both the dials and the rates.
        float dials = tc.getTraceValue((short) 9);

        float cRate = tc.getTraceValue((short) 11);
        if (dials >= 0 && cRate >= 0)
        {
            tc.setTraceValue((short) 10, ((cRate * dials) / 100));
        }
        else if (dials == -2147483648F
            && cRate == -2147483648F)
        {
            // Integer.MIN_VALUE in both inputs carries through to trace 10; any other negative mix
            // leaves trace 10 as it was.
            tc.setTraceValue((short) 10, -2147483648F);
        }

        float rpcRate = tc.getTraceValue((short) 13);
        if (dials >= 0 && rpcRate >= 0)
        {
            tc.setTraceValue((short) 12, ((rpcRate * dials) / 100));
        }
        else if (dials == -2147483648F
            && rpcRate == -2147483648F)
        {
            // Same rule for trace 12, using the rate from trace 13.
            tc.setTraceValue((short) 12, -2147483648F);
        }
        
        // Trace 16 copies trace 0 unconditionally.
        tc.setTraceValue((short) 16, tc.getTraceValue((short) 0));
    }

	/**
	 * Same rules as the instance version, except that the dials come from the predicted chunk
	 * while the rates and trace 0 come from the forecast chunk; only the predicted chunk is
	 * written.
	 */
	public static void calcComputedTraceValuesForTraceChunk(
			TraceChunk predictCube, TraceChunk forecastCube) {
		float dials = predictCube.getTraceValue((short) 9);

		float cRate = forecastCube.getTraceValue((short) 11);
		if (dials >= 0 && cRate >= 0) {
			predictCube.setTraceValue((short) 10, ((cRate * dials) / 100));
		} else if (dials == -2147483648F && cRate == -2147483648F) {
			predictCube.setTraceValue((short) 10, -2147483648F);
		}

		float rpcRate = forecastCube.getTraceValue((short) 13);
		if (dials >= 0 && rpcRate >= 0) {
			predictCube.setTraceValue((short) 12, ((rpcRate * dials) / 100));
		} else if (dials == -2147483648F && rpcRate == -2147483648F) {
			predictCube.setTraceValue((short) 12, -2147483648F);
		}

		predictCube.setTraceValue((short) 16,
				forecastCube.getTraceValue((short) 0));
	}

    @Override
	public void calcComputedTraceValues(ID mediaID)
    {
        short[] traceTypes = getTraceTypes();
        for (int j = 0; j < traceTypes.length; j++) {
            short type = traceTypes[j];
    		if (!isTraceTypeComputed(type)) {
    			continue;
    		}
        	if (type == 15)
            {
				boolean isFirstInterval = true;

				int interimIndex = getInterimBacklogDate() == null ? -999 : TraceUtil.gapOffSet(m_StartDate, m_StartOffSet, getInterimBacklogDate());
            	// The end offset is excluded here.
            	for (int index = this.getRawStartOffset();
            				index < this.getRawEndOffset();
            				index++) {

        	        // This cube is its own forecast source here, so trace 15 uses its own trace 0
        	        // as the volume.
        	        calculatePredictedVolumeHandledAtIndex(mediaID, index, isFirstInterval,
    	        			index == interimIndex, index == interimIndex + 1, this);
        	        isFirstInterval = false;
            	}
            }
        }

        // Trace 0 of this cube is what trace 16 copies, unless the deferred setting or a null row
        // sends it to trace 15.
        double[] cArray = getTraceValueD((short) 0);
        computeVARIfNeeded(mediaID, cArray, traceTypes);
    }

	public boolean isComputeSLOnIntervalHandled(ID mediaID) {
		// Both conditions must hold: the media is deferred and the Trace-wide setting is on.
		return Media.isMediaDeferred(mediaID) && Trace.isComputeSLOnIntervalHandled();
	}

    /**
     * Computes trace 15 at the given interval, from the forecast volume and the
     * abandonment for immediate media, or from the backlog change and the
     * forecast volume for deferred media.
     *
     * @param mediaID
     * @param timeIndex
     * @param isFirstInterval
     * @param isInterimInterval
     * @param isIntervalAfterInterimInterval
     * @param forecastDataSource
     */
    private void calculatePredictedVolumeHandledAtIndex(ID mediaID, int timeIndex,
			boolean isFirstInterval, boolean isInterimInterval,
			boolean isIntervalAfterInterimInterval, TraceCube forecastDataSource) {

    	// Without a media ID nothing is written, and media that is neither immediate nor deferred
    	// also leaves trace 15 untouched.
    	if (mediaID == null) {
    		return;
    	}

    	if (Media.isMediaImmediate(mediaID)) {
        	setTraceValue((short) 15,
    				getPredictedVolumeHandledImmediate(forecastDataSource.getTraceValueD((short) 0, timeIndex),
    								getTraceValueD((short) 4, timeIndex)), timeIndex, true);

    	}
    	// Deferred
    	else if (Media.isMediaDeferred(mediaID)) {

    		double previousBacklog;
    		// The first-interval test comes first, so if the interval after the interim one is
    		// also the first interval, the starting backlog wins.
    		if (isFirstInterval) {
    			previousBacklog = getStartingBacklog();
    		}
    		else if (isIntervalAfterInterimInterval) {
    			previousBacklog = getInterimBacklog();
    		}
    		else {
    			// Otherwise the previous backlog is trace 5 one interval back.
    			previousBacklog = getTraceValueD((short) 5, timeIndex - 1);
    		}

        	double currentBacklog;
        	// At the interim interval, the interim backlog replaces trace 5 as the closing
        	// backlog.
        	if (isInterimInterval) {
        		currentBacklog = getInterimBacklog();
        	}
        	else {
        		currentBacklog = getTraceValueD((short) 5, timeIndex);
        	}

        	setTraceValue((short) 15,
    				getPredictedVolumeHandledDeferred(
    						currentBacklog,
    						previousBacklog,
    						forecastDataSource.getTraceValueD((short) 0, timeIndex)), timeIndex, true);

    	}
	}

	private double getPredictedVolumeHandledImmediate(double volume, double abandonment) {
    	double vh = -2147483648;
    	// A negative volume is passed through as is, and a negative abandonment is ignored. For
    	// example, volume 120 and abandonment 15 give 105.
    	if (volume >= 0) {
    		if (abandonment >= 0) {
    			vh = volume - abandonment;
    		}
    		else {
    			vh = volume;
    		}
    	}
    	else {
			vh = volume;
    	}

    	return vh;
    }

	private double getPredictedVolumeHandledDeferred(double currentBacklog, double previousBacklog, double forecastVolume) {
    	double vh = -2147483648;

    	// Handled volume is the backlog drained plus the new arrivals: previous 50, current 30 and
    	// forecast 40 give 50 - 30 + 40 = 60. Any negative input returns the Integer.MIN_VALUE
    	// value instead.
    	if (previousBacklog >= 0) {
	    	if (currentBacklog >= 0 && forecastVolume >= 0) {
	    		vh = previousBacklog - currentBacklog + forecastVolume;
	    	}
    	}

    	return vh;
    }

}
