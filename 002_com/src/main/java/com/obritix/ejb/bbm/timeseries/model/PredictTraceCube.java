/*
 * Predicted trace cube: it declares which trace types it supports and which of them are calculated
 * in Java rather than read from storage. Its calculations combine its own dial values (type 9)
 * with rates (11, 13) and volume (0) from a forecast source. They derive types 10 and 12, volume
 * handled (15) from volume and abandonment (4) or backlogs (5), and type 16 as a copy of a volume
 * series. The same rules are applied to whole cubes, to parallel per-row arrays and to single
 * TraceChunk rows.
 */
package com.obritix.ejb.bbm.timeseries.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.Media;

import java.util.Date;
import java.util.TimeZone;

public class PredictTraceCube extends TraceCube {
	private static final long serialVersionUID = 1L;
	/**
	 * All types this cube accepts. getSupportedTraceType returns this list, and
	 * isPredictedTraceType searches it.
	 */
	public static final short[] TYPES = { 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 15, 16, 27, 28, 29, 30 };

	/**
	 * The subset filled by the calc methods. The SQL builder skips these when selecting columns.
	 */
	private final short[] COMPUTED_TYPES = { 10, 12, 15, 16, 29, 30 };

	@Override
	public short[] getComputedTraceTypes() {
		return COMPUTED_TYPES;
	}

	/**
	 * A linear search of TYPES; for example, 27 gives true and 11 gives false.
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
		super();
	}

	public PredictTraceCube(short[] types) {
		super(types);
	}

	/**
	 * Uses GMT as the time zone argument.
	 */
	public PredictTraceCube(ID queueID, Date startDate, Date endDate, short[] types) throws BbmTimeSeriesException {
		this(queueID, startDate, endDate, types, TimeZoneUtil.GMT_TIMEZONE);
	}

	public PredictTraceCube(ID queueID, Date startDate, Date endDate, short[] types, TimeZone timeZone)
			throws BbmTimeSeriesException {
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
	public TraceCube newInstance(ID queueID, Date startDate, Date endDate, short[] types) throws BbmTimeSeriesException {
		return new PredictTraceCube(queueID, startDate, endDate, types);
	}

	@Override
	public void calcComputedTraceValuesForCubes(TraceCube[] queCubes, ID mediaID) {
		// queCubes must have at least two entries; index 1 is read as the forecast cube, and a
		// null there skips everything that needs forecast data.
		double traceValuesForecasted[][] = queCubes[1] != null ? queCubes[1].getTraceValuesD() : null;
		short traceTypes[] = getTraceTypes();

		for (int j = 0; j < traceTypes.length; j++) {
			short type = traceTypes[j];

			if (isTraceTypeComputed(type)) {
				if (traceValuesForecasted != null
						&& (type == 10 || type == 12)) {
					// Types 10 and 12 are not calculated for a queue whose ID converts to -1.
					if (getQueueID().toInt() != -1) {

						double[] cArray = null;

						if (type == 10) {
							// Type 10 uses row 11 of the forecast value matrix and type 12 uses
							// row 13.
							cArray = traceValuesForecasted[11];
						} else if (type == 12) {
							cArray = traceValuesForecasted[13];
						}

						double[] dialsArray = getTraceValueD((short) 9);

						if (dialsArray != null && cArray != null) {

							// The result is as long as the shorter input. Entries where either
							// input is negative keep whatever initIntArray placed there.
							int arrayLength = dialsArray.length > cArray.length ? cArray.length : dialsArray.length;

							double[] value = new double[arrayLength];

							initIntArray(value);

							for (int i = 0; cArray != null && i < cArray.length && i < dialsArray.length; i++) {
								if (cArray[i] < 0 || dialsArray[i] < 0) {
									continue;
								}
								// For example, a rate of 20 with 150 dials gives 20*150/100 = 30,
								// then rounded by TraceUtil.roundDouble.
								value[i] = TraceUtil.roundDouble((cArray[i] * dialsArray[i]) / 100);
							}

							setTraceValue(type, value);
						}
					}
				} else if (type != 29 && traceValuesForecasted != null
						&& type == 15) {
					boolean isFirstInterval = true;
					// -999 marks that no interim backlog date is set
					int interimIndex = getInterimBacklogDate() == null ? -999
							: TraceUtil.gapOffSet(m_StartDate, m_StartOffSet, getInterimBacklogDate());
					// Walks raw offsets from start through end inclusive. Only the first step is
					// flagged as the first interval, and the interim flags come from the offset of
					// the interim backlog date.
					for (int index = getRawStartOffset(); index <= getRawEndOffset(); index++) {
						calculatePredictedVolumeHandledAtIndex(mediaID, index, isFirstInterval, index == interimIndex,
								index == interimIndex + 1, queCubes[1]);
						isFirstInterval = false;
					}
				}
			}
		}
		if (traceValuesForecasted != null) {
			double[] cArray = traceValuesForecasted[0];
			
			// This runs after the loop so that type 15, which computeVARIfNeeded may copy, is
			// already filled.
			computeVARIfNeeded(mediaID, cArray, traceTypes);
		}
	}

	/**
	 * Type 16 gets a copy of cArray. The type 15 series is used instead when the media is deferred
	 * and interval-handled service level is enabled, or when cArray is null. Copying keeps type 16
	 * from sharing its array with the source.
	 */
	public void computeVARIfNeeded(ID mediaID, double[] cArray, short[] traceTypes) {
		for (int j = 0; j < traceTypes.length; j++) {
			short type = traceTypes[j];

			if (isTraceTypeComputed(type) && type == 16) {

				if (isComputeSLOnIntervalHandled(mediaID) || cArray == null) {
					cArray = getTraceValueD((short) 15);
				}
				if (cArray != null) {
					double value[] = new double[cArray.length];
					System.arraycopy(cArray, 0, value, 0, cArray.length);

					setTraceValue(type, value);
				}
			}
		}
	}

	@Override
	public void calcComputedTraceValues(short[] traceTypes, float[] traceValues, ID mediaID) {
		float dials = getTraceValueForTraceTypeFromGivenArrayOfTraceValues((short) 9,
				traceTypes, traceValues);
		for (int j = 0; j < traceTypes.length; j++) {
			short type = traceTypes[j];

			if (isTraceTypeComputed(type)) {
				if (type == 10 || type == 12) {
					float cVal = 0;

					if (type == 10) {
						cVal = getTraceValueForTraceTypeFromGivenArrayOfTraceValues(
								(short) 11, traceTypes, traceValues);
					} else if (type == 12) {
						cVal = getTraceValueForTraceTypeFromGivenArrayOfTraceValues(
								(short) 13, traceTypes, traceValues);
					}

					if (dials < 0 || cVal < 0) {
						continue;
					}
					traceValues[j] = (cVal * dials) / 100;
				} else if (type == 16) {
					traceValues[j] = getTraceValueForTraceTypeFromGivenArrayOfTraceValues((short) 0,
							traceTypes, traceValues);
				}
			}
		}
	}

	@Override
	public void calcComputedTraceValuesForTraceChunk(TraceChunk tc, ID mediaID) {
		float dials = tc.getTraceValue((short) 9);
		float cRate = tc.getTraceValue((short) 11);
		float rpcRate = tc.getTraceValue((short) 13);
		if (dials >= 0 && cRate >= 0) {
			tc.setTraceValue((short) 10, (float) (cRate * dials) / 100);
		} else if ((dials == -2.1474836E09F) && (cRate == -2.1474836E09F)) {
			tc.setTraceValue((short) 10, -2.1474836E09F);
		}

		if (dials >= 0 && rpcRate >= 0) {
			tc.setTraceValue((short) 12, (float) (rpcRate * dials) / 100);
		} else if ((dials == -2.1474836E09F) && (rpcRate == -2.1474836E09F)) {
			tc.setTraceValue((short) 12, -2.1474836E09F);
		}
		tc.setTraceValue((short) 16, tc.getTraceValue((short) 0));
	}

	/**
	 * Dials come from the predict chunk, while the rates and the type 16 volume come from the
	 * forecast chunk.
	 */
	public static void calcComputedTraceValuesForTraceChunk(TraceChunk predictCube, TraceChunk forecastCube) {

		float dials = predictCube.getTraceValue((short) 9);
		float cRate = forecastCube.getTraceValue((short) 11);
		if (dials >= 0 && cRate >= 0) {
			predictCube.setTraceValue((short) 10, (float) (cRate * dials) / 100);
		} else if ((dials == -2.1474836E09F) && (cRate == -2.1474836E09F)) {
			predictCube.setTraceValue((short) 10, -2.1474836E09F);
		}

		float rpcRate = forecastCube.getTraceValue((short) 13);
		if (dials >= 0 && rpcRate >= 0) {
			predictCube.setTraceValue((short) 12, (float) (rpcRate * dials) / 100);
		} else if ((dials == -2.1474836E09F) && (rpcRate == -2.1474836E09F)) {
			predictCube.setTraceValue((short) 12, -2.1474836E09F);
		}

		predictCube.setTraceValue((short) 16,
				forecastCube.getTraceValue((short) 0));
	}

	@Override
	public void calcComputedTraceValues(ID mediaID) {

		short[] traceTypes = getTraceTypes();
		for (int j = 0; j < traceTypes.length; j++) {
			short type = traceTypes[j];

			if (isTraceTypeComputed(type)) {
				if (type == 15) {

					boolean isFirstInterval = true;
					int interimIndex = getInterimBacklogDate() == null ? -999
							: TraceUtil.gapOffSet(m_StartDate, m_StartOffSet, getInterimBacklogDate());
					// This loop stops before the raw end offset.
					for (int index = getRawStartOffset(); index < getRawEndOffset(); index++) {
						calculatePredictedVolumeHandledAtIndex(mediaID, index, isFirstInterval, index == interimIndex,
								index == interimIndex + 1, this);
						isFirstInterval = false;
					}
				}
			}
		}

		double[] cArray = getTraceValueD((short) 0);
		computeVARIfNeeded(mediaID, cArray, traceTypes);
	}

	public boolean isComputeSLOnIntervalHandled(ID mediaID) {
		return Media.isMediaDeferred(mediaID) && Trace.isComputeSLOnIntervalHandled();
	}

	/**
	 * Nothing is written for a null media ID or a media that is neither immediate nor deferred.
	 * The deferred backlogs are chosen as follows: the first interval uses the starting backlog as
	 * previous; the interim interval uses the interim backlog as current; the interval after it
	 * uses the interim backlog as previous; otherwise type 5 values at index-1 and index are used.
	 */
	private void calculatePredictedVolumeHandledAtIndex(ID mediaID, int timeIndex, boolean isFirstInterval,
			boolean isInterimInterval, boolean isIntervalAfterInterimInterval, TraceCube forecastDataSource) {
		if (mediaID == null)
			return;
		if (Media.isMediaImmediate(mediaID)) {
			setTraceValue((short) 15,
					getPredictedVolumeHandledImmediate(forecastDataSource.getTraceValueD((short) 0,
							timeIndex), getTraceValueD((short) 4, timeIndex)), timeIndex,
					true);
		} else if (Media.isMediaDeferred(mediaID)) {
			double previousBacklog;
			if (isFirstInterval) {
				previousBacklog = getStartingBacklog();
			} else if (isIntervalAfterInterimInterval) {
				previousBacklog = getInterimBacklog();
			} else {
				previousBacklog = getTraceValueD((short) 5, timeIndex - 1);
			}
			double currentBacklog;
			if (isInterimInterval) {
				currentBacklog = getInterimBacklog();
			} else {
				currentBacklog = getTraceValueD((short) 5, timeIndex);
			}
			setTraceValue((short) 15,
					getPredictedVolumeHandledDeferred(currentBacklog, previousBacklog,
							forecastDataSource.getTraceValueD((short) 0, timeIndex)),
					timeIndex, true);
		}

	}

	/**
	 * A negative volume is returned unchanged, and a negative abandonment is ignored. For example,
	 * 100 and 10 give 90, while 100 and -1 give 100.
	 */
	private double getPredictedVolumeHandledImmediate(double volume, double abandonment) {

		double vh = -2.147483648E09;
		if (volume >= 0) {
			if (abandonment >= 0) {
				vh = volume - abandonment;
			} else {
				vh = volume;
			}
		} else {
			vh = volume;
		}
		return vh;
	}

	/**
	 * For example, a previous backlog of 50, a current backlog of 30 and a volume of 100 give
	 * 50-30+100 = 120. Any negative input returns the initial value.
	 */
	private double getPredictedVolumeHandledDeferred(double currentBacklog, double previousBacklog, double forecastVolume) {

		double vh = -2.147483648E09;
		if (previousBacklog >= 0 && currentBacklog >= 0 && forecastVolume >= 0) {
			vh = (previousBacklog - currentBacklog) + forecastVolume;
		}
		return vh;
	}

}
