/*
 * Static helpers that link trace cubes to queue and SP-queue data from the workload and campaign
 * managers. Queue-to-media maps are built so that TraceOperator can combine cubes from several
 * queues into one. combineCubeMap runs that combination for each slot of a five-slot cube array.
 * It wraps the per-queue cubes of slots 1 to 3 into aggregate cubes, combines them, unwraps the
 * result under one combined queue ID, and then fills computed values. That last step resolves an
 * SP queue and writes trace type 29 on the slot-2 cube, either slot by slot or over the hourly,
 * daily or weekly offset ranges built here. setOverUnder separately writes trace type 30 from
 * trace types 28 and 8.
 */
package com.obritix.ejb.bbm.timeseries.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.logging.Category;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.AggrForecastedTraceCube;
import com.obritix.ejb.bbm.timeseries.model.AggrRequiredTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.PredictTraceCube;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.Trace;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.ejb.QueueDAO;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * TraceOperatorAdapter class def
 */
public class TraceOperatorAdapter {

    /**
     * Every member is static, so the private constructor keeps the class from being instantiated.
     */
    private TraceOperatorAdapter() {
    }

    private static final Category LOG = Log.initCategory(TraceOperatorAdapter.class.getName());

    /**
     * Get mediaIDs for queues in a TraceCube array
     *
     * @param cubes
     *            TraceCube[]
     * @return Map
     */
    public static HashMap getMediaForQueues(Object[] cubes, boolean isWhatIf) {

        // Starts empty, so the caller gets an empty map rather than null if the lookup below
        // throws.
        HashMap queueMap = new HashMap();
        try {
            Collection queueIDCol = new ArrayList();
            for (int i = 0; i < cubes.length; i++) {
                TraceCube cube = (TraceCube) cubes[i];
                // Cubes with no queue ID, or with ID -1, are left out of the lookup, so their
                // queues never appear in the returned map.
                if (cube.getQueueID() != null && cube.getQueueID().toInt() != -1)
                    queueIDCol.add(cube.getQueueID());
            }
            // If the lookup throws, the error is logged and the empty map from above is returned.
            // A null cubes array ends up here too, because cubes.length throws inside the try.
            queueMap = getMediaForQueues(queueIDCol, isWhatIf);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return queueMap;
    }

    /**
     * Get mediaIDs for queues in a collection of queueIDs
     *
     * @param queueIDCol
     *            The queueIDs of the queues
     * @return Map
     */
    public static HashMap getMediaForQueues(Collection queueIDCol, boolean isWhatIf) {
        HashMap queueMap = new HashMap();
        try {
            // A null or empty ID collection skips the manager call and yields an empty map.
            if (queueIDCol != null && queueIDCol.size() > 0) {
                Collection queueCol = WfmManagerFactory.getWorkloadManager(isWhatIf).getQueuesByIDs(queueIDCol);
                Iterator iterator = queueCol.iterator();
                while (iterator.hasNext()) {
                    Queue queue = (Queue) iterator.next();
                    // Entries are added one at a time, so an exception part way through still
                    // returns the queues mapped before it, after the error is logged.
                    queueMap.put(queue.getID(), queue.getMediaID());
                }
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }

        return queueMap;
    }

    /***************************************************************************
     * Get Queue MediaID maps for list of cubes
     */
    public static Map<ID, ID> getQueueMediaMap(Collection<? extends TraceCube> traceCubes) throws BbmFinderException {
        // Unlike getMediaForQueues, lookups here go straight through QueueDAO with no what-if
        // flag, and finder errors propagate to the caller.
        Map<ID, ID> queueMediaMap = new HashMap<ID, ID>();

        Collection<ID> queueIDs = new ArrayList<ID>();
        for (TraceCube cube : traceCubes) {
            // IDs are added unfiltered, including null or repeated ones; the map holds only the
            // queues the DAO actually returns.
            queueIDs.add(cube.getQueueID());
        }
        Collection<Queue> queues = new QueueDAO().getObjects(queueIDs);
        for (Queue queue : queues) {
            queueMediaMap.put(queue.getID(), queue.getMediaID());
        }
        return queueMediaMap;
    }

    /**
     * Get mediaID for a queueID
     *
     * @param queueID
     *            The queueID of the queue
     * @return ID mediaID
     */
    public static ID getMediaIDForQueue(ID queueID, boolean isWhatIf) {
        try {
            // Returns null both for a null ID and, after logging, for any failure in the manager
            // lookup.
            if (queueID == null) {
                return null;
            }
            Queue queue = WfmManagerFactory.getWorkloadManager(isWhatIf).getQueueByID(queueID);
            return queue.getMediaID();
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Combine queue traces
     *
     * @param cubes
     *            TraceCube[]
     * @param needAllValid
     *            boolean
     * @return TraceCube
     * @throws BbmTimeSeriesException
     */
    public static TraceCube combineQueue(TraceCube[] cubes, boolean needAllValid, boolean isWhatIf)
            throws BbmTimeSeriesException {
        // combine queue may happen across data sources, so get mediaID
        // from queue info

        HashMap queueMediaMap = getMediaForQueues(cubes, isWhatIf);
        // Defaults to line type 1 when there are no cubes; otherwise the first cube's line type is
        // used for the whole combination.
        int lineType = 1;
        if (cubes != null && cubes.length > 0) {
            lineType = TraceOperator.getLineType(cubes[0]);
        }
        return TraceOperator.combineQueue(cubes, needAllValid, queueMediaMap, lineType);
    }

    /**
     * Combine queue traces given as a collection of cubes.
     */
    public static TraceCube combineQueue(Collection cubeCol, boolean needAllValid, boolean isWhatIf)
            throws BbmTimeSeriesException {
        // Copies the collection in its iteration order; any element that is not a TraceCube fails
        // with ClassCastException.
        TraceCube[] cubeArray = new TraceCube[cubeCol.size()];
        int i = 0;
        for (Iterator it = cubeCol.iterator(); it.hasNext();)
            cubeArray[i++] = (TraceCube) it.next();
        return combineQueue(cubeArray, needAllValid, isWhatIf);
    }
    
    
    /**
     * queueCubeMap maps a queue ID to a cube array whose slots the casts below treat as 1
     * forecast, 2 predict, 3 service goal and 4 require. The entry for comQueID is replaced by the
     * combination of all the other entries. With keepCombineOnly, the map afterwards holds only
     * that combined entry.
     */
    public static Map<ID, TraceCube[]> combineCubeMap(Map<ID, TraceCube[]> queueCubeMap, TraceCube[] metaCubes,
            boolean keepCombineOnly, ID comQueID, boolean needAllValid, boolean isWhatIf) throws Exception {

        boolean isPredictCombinedAlready = false;

        //check if predict cube is in the map already
        TraceCube[] combinedQs = queueCubeMap.get(comQueID);
        TraceCube combinedPredictQ = null;

        // A predict cube already stored under the combined ID is kept as is rather than rebuilt
        // from the queues. Its trace types are later merged into the slot-1 result.
        if (combinedQs != null && combinedQs[2] != null) {
            combinedPredictQ = combinedQs[2];
            isPredictCombinedAlready = true;
        }
        // The combined entry is taken out of the map before the loop, so it is never counted as
        // one of the queues being combined.
        TraceCube[] cmbCubes = queueCubeMap.remove(comQueID);
        if (cmbCubes == null) {
            // Five slots are needed because calcComputedValuesForAggrForcastTraceCubes reads
            // indexes 1, 2 and 4.
            cmbCubes = new TraceCube[5];
        }

        // metaCubes only decides which slots are combined; a null entry leaves that slot of the
        // combined array untouched.
        for (int i = 0; i < metaCubes.length; i++) {
            if (metaCubes[i] != null) {

                List<TraceCube> realCubeList = new ArrayList<TraceCube>(queueCubeMap.size());

                // collect cubes
                for (TraceCube[] realCubes : queueCubeMap.values()) {

                    if (realCubes[i] != null) {

                        TraceCube toAdd = realCubes[i];

                        // For the predict slot, each queue's predict cube is wrapped with its
                        // forecast cube, so that combineQueue combines them together and both can
                        // be read back from the aggregate.
                        if (i == 2) {
                            if (isPredictCombinedAlready) {
                                cmbCubes[i] = combinedPredictQ;
                                cmbCubes[i].setQueueID(comQueID);
                                // Stops collecting for this slot once the stored combined predict
                                // cube is reused.
                                break;
                            } else {
                                // need to make cube an aggr Forecasted Cube
                                if (realCubes[2] instanceof AggrForecastedTraceCube) {
                                    toAdd = realCubes[i];
                                } else {
                                    AggrForecastedTraceCube arftc = new AggrForecastedTraceCube(realCubes[i].getQueueID(),
                                            realCubes[i].getRawStartDate(), realCubes[i].getRawEndDate(), realCubes[i]
                                                    .getTraceTypes());

                                    arftc.setForecastTrace((ForecastTraceCube) realCubes[1]);
                                    arftc.setPredictTraceCube((PredictTraceCube) realCubes[i]);
                                    toAdd = arftc;
                                }
                            }
                        }

                        // Each service-goal cube is wrapped with its queue's forecast cube in an
                        // AggrRequiredTraceCube before combining.
                        if (i == 3) {
                            // need to make cube an aggr required Cube
                            if (realCubes[i] instanceof AggrRequiredTraceCube) {
                                toAdd = realCubes[i];
                            } else {
                                AggrRequiredTraceCube artc = new AggrRequiredTraceCube(realCubes[i].getQueueID(),
                                        realCubes[i].getRawStartDate(), realCubes[i].getRawEndDate(), realCubes[i].getTraceTypes());

                                artc.setServiceGoalTrace((ServiceGoalTraceCube) realCubes[i]);
                                artc.setForecastTrace(realCubes[1]);
                                toAdd = artc;
                            }
                        }

                        if (i == 1) {
                            // need to make cube an aggr Forecasted Cube
                            if (realCubes[i] instanceof AggrForecastedTraceCube) {
                                toAdd = realCubes[i];
                            } else {
                                AggrForecastedTraceCube arftc = new AggrForecastedTraceCube(realCubes[i].getQueueID(),
                                        realCubes[i].getRawStartDate(), realCubes[i].getRawEndDate(), realCubes[i].getTraceTypes());

                                arftc.setForecastTrace((ForecastTraceCube) realCubes[1]);
                                arftc.setPredictTraceCube((PredictTraceCube) realCubes[2]);
                                toAdd = arftc;
                            }

                            // When a combined predict cube already exists, its trace types are
                            // appended after the forecast aggregate's own types. For example,
                            // types {1,2} and predict types {6} become {1,2,6}, so the combination
                            // also computes those predict types.
                            if (isPredictCombinedAlready && combinedPredictQ.getTraceTypes() != null) {
                                short[] predictTypes = combinedPredictQ.getTraceTypes();

                                short[] types = toAdd.getTraceTypes();
                                short[] typesComb = new short[predictTypes.length + types.length];
                                System.arraycopy(types, 0, typesComb, 0, types.length);
                                System.arraycopy(predictTypes, 0, typesComb, types.length, predictTypes.length);

                                toAdd.setTraceType(typesComb);
                            }
                        }

                        // Slots 0 and 4 take no wrapping and are added as they are.
                        realCubeList.add(toAdd);
                    }
                }

                if (!realCubeList.isEmpty()) {

                    cmbCubes[i] = combineQueue(realCubeList, needAllValid, isWhatIf);

                    if (cmbCubes[i] != null)
                    {
                        if (i == 2) {
                            // Unwraps the aggregate so the slot holds a plain predict cube again;
                            // slot 3 likewise keeps only the service-goal trace.
                            cmbCubes[i] = ((AggrForecastedTraceCube) cmbCubes[i]).getPredictTrace();
                        }

                        if (i == 3) {
                            cmbCubes[i] = ((AggrRequiredTraceCube) cmbCubes[i]).getServiceGoalTrace();
                        }

                        if (i == 1 && cmbCubes[i] instanceof AggrForecastedTraceCube) {

                            if (isPredictCombinedAlready
                                    && ((AggrForecastedTraceCube) cmbCubes[i]).getPredictTrace() != null) {

                                short[] types = combinedPredictQ.getTraceTypes();

                                for (int j = 0; j < types.length; j++) {
                                    // Only the stored predict cube's computed trace types are
                                    // overwritten, each with the value combined in the slot-1
                                    // aggregate's predict trace.
                                    if (combinedPredictQ.isTraceTypeComputed(types[j])) {
                                        combinedPredictQ.setTraceValue(types[j], ((AggrForecastedTraceCube) cmbCubes[i])
                                                .getPredictTrace().getTraceValueD(types[j]));
                                    }
                                }
                            }
                            cmbCubes[i] = ((AggrForecastedTraceCube) cmbCubes[i]).getForecastTrace();
                        }

                        // Every combined cube is relabelled with the combined queue ID, whatever
                        // queue it was built from.
                        cmbCubes[i].setQueueID(comQueID);
                    }
                }
            }
        }

        if (keepCombineOnly) {
            queueCubeMap.clear();
        }

        // Runs after all slots are combined, because the computation reads several slots of the
        // same array.
        calcComputedValuesForAggrForcastTraceCubes(cmbCubes);

        // set the combined cubeMap
        queueCubeMap.put(comQueID, cmbCubes);

        return queueCubeMap;
    }

    /**
     * Reads the boolean env-entry java:comp/env/WIF through JNDI. A missing entry, a missing
     * naming context or any other lookup failure all give false.
     */
    private static boolean isWhatIfMode() {
        boolean isWhatIfMode = false;
        try {
            // JNDI to get a env-entryvalue
            Context initialContext = new InitialContext();
            Boolean WIF = (Boolean) initialContext.lookup("java:comp/env/WIF");
            if (WIF != null) {
                isWhatIfMode = WIF.booleanValue();
            }
        } catch (Exception ex) {

        }
        return isWhatIfMode;
    }

    public static void calcComputedValuesForAggrForcastTraceCubes(TraceCube[] queCubes) throws Exception {
        calcComputedValuesForAggrForcastTraceCubes(queCubes, null);
    }

    public static void calcComputedValuesForAggrForcastTraceCubes(TraceCube[] queCubes, Map<ID, SPQueue> spQueueMap)
            throws Exception {
        if (queCubes == null) {
            return;
        } //No queue

        // Phone is the default media. It is replaced by the media of the first cube, in slot
        // order, whose SP queue can be resolved.
        ID mediaID = Media.MEDIA_ID_PHONE;
        for (TraceCube queCube : queCubes) {
            if (queCube != null) {
                ID spQueueId = queCube.getSPQueueSID();
                SPQueue spQueue = getSPQueue(spQueueId, spQueueMap);
                if (spQueue != null) {
                    mediaID = spQueue.getMediaID();
                    break;
                }
            }
        }

        // The slot-2 cube gets its computed values before computeAndScaleNetStaffing reads trace
        // types 28, 6 and 27 from it. Slots 2 and 4 are cast to PredictTraceCube and
        // RequireTraceCube.
        if (queCubes[2] != null) {
            queCubes[2].calcComputedTraceValuesForCubes(queCubes, mediaID);

            ID spQueueId = queCubes[2].getSPQueueSID();
            SPQueue spQueue = getSPQueue(spQueueId, spQueueMap);
            computeAndScaleNetStaffing((PredictTraceCube) queCubes[2],
                    (RequireTraceCube) queCubes[4], spQueue);
        }

        if (queCubes[1] != null) {
            queCubes[1].calcComputedTraceValuesForCubes(queCubes, mediaID);
        }

        if (queCubes[4] != null) {
            queCubes[4].calcComputedTraceValuesForCubes(queCubes, mediaID);
        }

    }
    
    /**
     * Tries the caller's map first and asks the campaign manager only on a miss. A null ID returns
     * null without any lookup.
     */
    private static SPQueue getSPQueue(ID spQueueID, Map<ID, SPQueue> spQueueIDMap) throws BbmFinderException, BbmEJBCreateException, RemoteException {
		SPQueue spQueue = null;

		if (spQueueID != null) {
			if (spQueueIDMap != null) {
				spQueue = spQueueIDMap.get(spQueueID);
			}
			if (spQueue == null) {
				spQueue = WfmManagerFactory.getCampaignManager(isWhatIfMode()).getSPQueue(spQueueID);
			}
		}
		return spQueue;
    }
    
    /**
     * Writes trace type 29 on pCube from trace types 28 and 6 or 27 of pCube and type 8 of rCube.
     * The SP queue's least time interval chooses per-slot values (0), or hourly (1), daily (2) or
     * weekly (3) ranges; any other value writes nothing.
     */
    private static void computeAndScaleNetStaffing(PredictTraceCube pCube, RequireTraceCube rCube,
            SPQueue pCubeSPQueue) throws Exception {
        boolean computeNetStaff = false;

        // Missing cubes, no type-8 values on rCube, or no SP queue ID on pCube leave pCube
        // unchanged.
        if ((pCube == null) || (rCube == null) || (rCube.getTraceValueD((short) 8) == null)
                || (pCube.getSPQueueSID() == null)) {
            return;
        }
        
        // Only cubes whose trace types include 29 get the value computed.
        for (int i = 0; i < pCube.getTraceTypes().length && !computeNetStaff; i++) {
            if (pCube.getTraceTypes()[i] == 29) {
                computeNetStaff = true;
            }
        }
        if (!computeNetStaff)
            return;

        WfmManagerFactory.getCampaignManager(isWhatIfMode()).getSPQueue(pCube.getSPQueueSID());

        int[][] ranges = (int[][]) null;
        if (pCubeSPQueue.getLeastTimeInterval() == 0) {
            double[] cReqFTEArray = rCube.getTraceValueD((short) 8);
            double[] cForFTEArray = pCube.getTraceValueD((short) 28);
            double[] cForSTAFFArray = pCube.getTraceValueD((short) 6);

            double[] value = new double[cReqFTEArray.length];
            int i = 0;
            double fStaffRatio;
            for (; cReqFTEArray != null && i < cReqFTEArray.length; i++) {
                if (Trace.isValidValue(cForFTEArray[i]) && Trace.isValidValue(cReqFTEArray[i])
                        && Trace.isValidValue(cForSTAFFArray[i])) {
                    // The ratio falls back to 1 when either input is zero, so the plain difference
                    // is used. Example: type 28 = 6, type 6 = 4 gives a ratio of 1.5; with type 8
                    // = 3 the slot gets (6 - 3) / 1.5 = 2.
                    fStaffRatio = (cForFTEArray[i] == 0) || (cForSTAFFArray[i] == 0) ? 0.0d : cForFTEArray[i] / cForSTAFFArray[i];
                    if (fStaffRatio == 0.0d) {
                        fStaffRatio = 1;
                    }

                    value[i] = (cForFTEArray[i] - cReqFTEArray[i]) / fStaffRatio;
                } else {
                    // Slots where any of the three inputs fails Trace.isValidValue get this marker
                    // value instead of a result.
                    value[i] = -2.147483648E09;
                }
            }
            pCube.setTraceValue((short) 29, value);

        } else {
            if (pCubeSPQueue.getLeastTimeInterval() == 1) {
                ranges = getHourlyRanges(pCube);
            }

            if (pCubeSPQueue.getLeastTimeInterval() == 2) {
                ranges = getDailyRanges(pCube);
            }

            if (pCubeSPQueue.getLeastTimeInterval() == 3) {
                ranges = getWeeklyRanges(pCube);
            }

            if (ranges != null) {
                int[] range = null;
                double diffCarryOver;
                for (int i = 0; i < ranges.length; i++) {
                    // A range is used only if it starts at or after the end of the last range
                    // used, so overlapping ranges are skipped.
                    if ((range == null) || (range[1] <= ranges[i][0])) {
                        range = ranges[i];
                        if (range[1] > pCube.getRawEndOffset()) {
                            LOG.info("ERROR *** date range end not part of SP: range[1]=" + range[1]
                                    + ": \t pCube.getRawEndOffset()=" + pCube.getRawEndOffset()
                                    + ": \t spQueue.getLeastTimeInterval()=" + pCubeSPQueue.getLeastTimeInterval()
                                    + " \t spQ=" + pCubeSPQueue.getID() + "\tST=" + pCube.getRawStartDate() + "\tEN="
                                    + pCube.getRawEndDate());
                            // Clamps the range end to the cube's last offset. This changes the
                            // array stored in ranges as well.
                            range[1] = pCube.getRawEndOffset();
                        }
                        double aggFFTE = TraceOperator.aggregatePeriodD(pCube, (short) 28, range[0],
                                range[1]);
                        double aggRFTE = TraceOperator.aggregatePeriodD(rCube, (short) 8, range[0],
                                range[1]);
                        double aggFSTAFF = TraceOperator.aggregatePeriodD(pCube, (short) 27, range[0],
                                range[1]);

                        double fStaffRatio = (aggFFTE == 0) || (aggFSTAFF == 0) ? 0.0d : aggFFTE / aggFSTAFF;
                        if (fStaffRatio == 0.0d) {
                            fStaffRatio = 1;
                        }

                        double netStaff = 4 * (aggFFTE - aggRFTE) / fStaffRatio;

                        // The range total is spread evenly over its slots. diffCarryOver holds the
                        // running difference between the exact and the rounded amounts, so the
                        // written integers add up to within one rounding step of netStaff. For
                        // example, with round-to-nearest, 12 over 5 slots (2.4 each) writes 2, 3,
                        // 2, 3, 2.
                        double scaleVal = netStaff / (range[1] - range[0] + 1);
                        diffCarryOver = 0.0d;

                        for (int cou = range[0]; cou <= range[1]; cou++) {
                            int finalVal = TraceUtil.roundDouble(scaleVal + diffCarryOver);
                            diffCarryOver = scaleVal + diffCarryOver - finalVal;
                            pCube.setTraceValue((short) 29, finalVal, cou, true);
                        }
                    }
                }
            }
        }

    }

    /**
     * Builds consecutive seven-day windows from the raw start in the campaign time zone, each
     * ending one second before the next begins. The do-while always yields at least one window and
     * adds more while the next start is before the raw end. Window bounds are then turned into
     * slot offsets relative to the cube's start date and start offset.
     */
    public static int[][] getWeeklyRanges(TraceCube cube) {
        Date weekEndDate = null;
        ArrayList aWeekRanges = new ArrayList();
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(cube.getCampaignTimeZoneID()));

        Date startDate = cube.getRawStartDate();
        Date endDate = cube.getRawEndDate();

        Date nextStartDate = startDate;
        cal.setTime(startDate);

        int startHour = cal.get(Calendar.HOUR_OF_DAY);
        do {
            startDate = nextStartDate;
            cal.setTime(startDate);

            cal.add(Calendar.DAY_OF_MONTH, 7);
            // If adding seven days lands on a different wall-clock hour than the start hour, one
            // hour is added or removed so the windows stay aligned to that hour.
            if (cal.get(Calendar.HOUR_OF_DAY) < startHour) {
                cal.add(Calendar.HOUR_OF_DAY, 1);
            } else if (cal.get(Calendar.HOUR_OF_DAY) > startHour) {
                cal.add(Calendar.HOUR_OF_DAY, -1);
            }
            nextStartDate = cal.getTime();

            cal.add(Calendar.SECOND, -1);
            weekEndDate = cal.getTime();

            aWeekRanges.add(new TimeRange(startDate, weekEndDate));
        } while (nextStartDate.before(endDate));

        int[][] weekRanges = (int[][]) null;
        if (aWeekRanges != null) {
            weekRanges = new int[aWeekRanges.size()][2];
            ArrayList weeks = aWeekRanges;
            int w = 0;
            TimeRange curWeek;
            for (Iterator it = weeks.iterator(); it.hasNext(); ++w) {
                curWeek = (TimeRange) it.next();
                weekRanges[w][0] = TraceUtil.gapOffSet(cube.getStartDate(), cube.getStartOffSet(), curWeek
                        .getStartDate());
                weekRanges[w][1] = TraceUtil.gapOffSet(cube.getStartDate(), cube.getStartOffSet(), curWeek.getEndDate());
            }// end of for loop
        }

        return weekRanges;

    }

    public static int[][] getDailyRanges(TraceCube cube) {
        // One range per calendar day in the campaign time zone, each taken from
        // TraceUtil.getDailyRange for that day index.
        int numOfDays = TimeZoneUtil.numberOfDays(cube.getRawStartDate(), cube.getRawEndDate(), TimeZone
                .getTimeZone(cube.getCampaignTimeZoneID()));
        int returnVal[][] = new int[numOfDays][2];
        for (int i = 0; i < numOfDays; i++) {
            int[] dayRangeArray = TraceUtil.getDailyRange(cube, TimeZone.getTimeZone(cube.getCampaignTimeZoneID()), i, true);
            returnVal[i][0] = dayRangeArray[0];
            returnVal[i][1] = dayRangeArray[1];
        }
        return returnVal;
    }

    /**
     * Splits the offsets into hour ranges of four slots each, with a first range shortened to
     * where the start falls in its hour. Example: start at minute 30 gives pos 2; with an end
     * offset of 10, totalLength 8 gives 3 hours and the ranges [0,1], [2,5], [6,9].
     */
    public static int[][] getHourlyRanges(TraceCube cube) {
        int endPoint = cube.getRawEndOffset();
        Date start = cube.getRawStartDate();
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(cube.getCampaignTimeZoneID()));
        cal.setTime(start);

        int startMin = cal.get(Calendar.MINUTE);
        // position of the start within its hour, in 15-minute slots
        int pos = startMin / 15;

        int hours = 1;
        // Counts the first, possibly partial, hour, then one more hour for each further four slots
        // or part of them.
        int totalLength = endPoint - (4 - pos);
        while (totalLength > 0) {
            totalLength = totalLength - 4;
            hours++;
        }
        int begin = 0;
        // The first hour ends at offset 3 - pos, so when pos is 3 it is one slot long.
        // The later ranges follow on from that end.
        int end = 3 - pos;
        int returnVal[][] = new int[hours][2];

        for (int i = 0; i < hours; i++) {
            returnVal[i][0] = begin;
            returnVal[i][1] = end;
            begin = end + 1;
            if (begin >= endPoint) {
                break;
            }
            end = end + 4;
            // The last range is clamped to endPoint - 1; the loop also stops early once the next
            // range would start at or beyond endPoint.
            end = (end >= endPoint) ? (endPoint - 1) : end;
        }
        return returnVal;
    }

    /**
     * Writes trace type 30 on pCube, slot by slot: -1 where type 8 exceeds type 28 by more than
     * the under threshold, 1 where type 28 exceeds type 8 by more than the over threshold. The SP
     * queue flags choose whether each threshold is compared as an absolute difference or through a
     * percentage of the two values.
     */
    public static void setOverUnder(PredictTraceCube pCube, RequireTraceCube rCube, SPQueue spQueue) {
        int leastCount = 1;
        double[] cReqFTEArray = rCube.getTraceValueD((short) 8);
        double[] cForFTEArray = pCube.getTraceValueD((short) 28);
        int arrayLength = cReqFTEArray == null ? 0 : cReqFTEArray.length;

        double[] valuesArray = new double[arrayLength];
        double fteRatio;
        for (int i = 0; cReqFTEArray != null && i < cReqFTEArray.length; i++) {
            if (Trace.isValidValue(cForFTEArray[i]) && Trace.isValidValue(cReqFTEArray[i])) {
                // Percentage of type 8 over type 28, and 0 when type 28 is 0. Example: 12 and 10
                // give 120.
                fteRatio = (cForFTEArray[i] == 0) ? 0.0d : ((cReqFTEArray[i] * 100.0d) / cForFTEArray[i]);
                if (cReqFTEArray[i] > cForFTEArray[i]) {// Understaffed
                    if (!spQueue.isFTEThresholdUnderPercentage()) {
                        // Absolute check. Example: 12 against 10 with an under threshold of 1
                        // differs by 2 > 1, so the slot gets -1. Differences within the threshold
                        // leave the array's default 0.
                        if (cReqFTEArray[i] - cForFTEArray[i] > spQueue.getFTEThresholdUnder()) {
                            valuesArray[i] = (-1.0) * leastCount;
                        }
                    } else {
                        if (100.0d - fteRatio > spQueue.getFTEThresholdUnder()) {
                            valuesArray[i] = (-1.0) * leastCount;
                        }
                    }
                }// understaffed
                else if (cReqFTEArray[i] < cForFTEArray[i]) {// Overstaffed
                    if (!spQueue.isFTEThresholdOverPercentage()) {
                        if (cForFTEArray[i] - cReqFTEArray[i] > spQueue.getFTEThresholdOver()) {
                            valuesArray[i] = 1 * leastCount;
                        }
                    } else {
                        if (fteRatio - 100.0d > spQueue.getFTEThresholdOver()) {
                            valuesArray[i] = 1 * leastCount;
                        }
                    }
                } else {
                    valuesArray[i] = 0 * leastCount;
                }// equal staffed
            }// Data validation
            else {
                // Slots where either input fails Trace.isValidValue get the same marker value used
                // for net staffing.
                valuesArray[i] = -2.147483648E09;
            }
        }// end of for loop
        pCube.setTraceValue((short) 30, valuesArray);
    }
}
