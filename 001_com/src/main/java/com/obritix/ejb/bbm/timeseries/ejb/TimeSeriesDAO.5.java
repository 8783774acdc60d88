package com.obritix.ejb.bbm.timeseries.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.PredictTraceCube;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceChunk;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceOperatorAdapter;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.Queue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

/**
 * Static helpers that turn jdmo rowsets into trace chunks or trace cubes. There is one path per
 * cube kind: actual, forecast/predict/require, and service goal.
 */
class TimeSeriesDAO {

    /**
     * Converts the rowset into trace chunks.
     *
     * @param rs               the jdmo rowset to convert
     * @param metaTC           the metadata
     * @param queueID          the queue id
     * @param tcArray          an ArrayList of TraceChunks, the output array
     * @param start            the start date
     * @param end              the end date
     * @param includeAllServiceGoalTypes whether all service goal types are filled in
     * @param isWhatIf         whether the what-if data is used
     */
    private static void convertTraceChunks(
            JdmoRowset rs,
            TraceCube metaTC,
            ID queueID,
            ArrayList tcArray,
            Date start,
            Date end,
            boolean includeAllServiceGoalTypes,
            boolean isWhatIf
    ) throws JdmoException {
        // metadata - the array of valid types
        short[] types = metaTC.getTraceTypes();
        ID mediaID = TraceOperatorAdapter.getMediaIDForQueue(queueID, isWhatIf);
        if (metaTC instanceof ActualTraceCube) {
            // Actual rows carry one timestamp and one column per non-computed type. Columns follow
            // the order of getTraceTypes(), starting at index 1.
            while (rs.next()) {
                TraceChunk tc = new TraceChunk(queueID,
                        TimeZoneUtil.toDate(rs.getTimestamp("TIME")));

                // fill tc with the actual MDIS values from the rowset
                int j = 1;
                for (short i = 0; i < types.length; i++) {
                    if (!metaTC.isTraceTypeComputed(types[i])) {
                        tc.setTraceValue(types[i], rs.getFloat(j++));
                    }
                }
                // Computed types are filled only after all stored values of the chunk are set,
                // because they are derived from those values.
                metaTC.calcComputedTraceValuesForTraceChunk(tc, mediaID);

                // add tc into the array
                tcArray.add(tc);
            }
        }
        // Each of these rows holds one day: 96 quarter-hour slots, each with typeLen values for
        // the non-computed types.
        if ((metaTC instanceof ForecastTraceCube) || (metaTC instanceof PredictTraceCube) || (metaTC instanceof RequireTraceCube)) {
            int typeLen = 0; // the number of types per timestamp
            for (short idx = 0; idx < types.length; idx++) {
                if (!metaTC.isTraceTypeComputed(types[idx])) {
                    typeLen++;
                }
            }

            Date lineStart;
            Date prvEndOfDay = null;
            DstObject dstObj;
            while (rs.next()) {
                dstObj = new DstObject();

                dstObj.lineStart = TimeZoneUtil.toDate(rs.getTimestamp("DATETIME"));
                TimeZone tz = TimeZone.getTimeZone(rs.getString("JAVATZIDENT"));
                dstObj.spStartDate = TimeZoneUtil.toDate(rs.getTimestamp("FROMDATE"));
                dstObj.spEndDate = TimeZoneUtil.toDate(rs.getTimestamp("TODATE"));

                // prvEndOfDay is the slot just after the previous line, so getDSTFix can relate
                // this line to the one before it.
                dstObj = getDSTFix(dstObj, tz, prvEndOfDay, start, end);

                if (dstObj.shouldSkip(start, end)) {
                    continue;
                }
                // A new cube is needed, so chunks collected from earlier lines are dropped.
                if (dstObj.needNewTraceCube) {
                    tcArray.clear();
                }
                // each rowset line contains 96 quarter-hour values per type

                lineStart = dstObj.lineStart;

                boolean tfrIn = dstObj.tfrIn;
                boolean tfrOut = dstObj.tfrOut;
                int dstPoints = dstObj.dstPoints;
                boolean prvDSTFlag = dstObj.prvDSTFlag;

                for (int i = 0; i < 96; i++) {
                    if (fallsIn(lineStart, start, end)) {

                        // check if timezone has transition and if we have crossed the transition
                        if (dstPoints != 0 && (tfrIn || tfrOut) && tz.inDaylightTime(lineStart) != prvDSTFlag) {

                            // dstPoints is the DST shift in milliseconds; dividing by a 15-minute
                            // slot gives slots. For example, 3,600,000 ms / 900,000 gives 4 slots.
                            int dstIntv = dstPoints / 15 / 60 / 1000;
                            if (tfrIn) { // if the transition is spring forward
                                // we skip the intervals lost by the transition
                                i += dstIntv - 1;
                                // The flag is toggled so that the transition test fires only once
                                // per line.
                                prvDSTFlag = !prvDSTFlag;
                                continue;
                            } else { // if transition is fall backwards - we add the intervals but with no values
                                // how many times 15 min intervals the transition has been?
                                for (int j = 0; j < dstIntv; j++) {
                                    TraceChunk tc = new TraceChunk(queueID, lineStart);
                                    // sets all trace types with invalid values (-2.1474836E9F)
                                    for (int t = 0; t < types.length; t++) {
                                        // On fall-back, the repeated hour gets chunks filled with
                                        // the no-value marker, because the row has no columns for
                                        // them.
                                        tc.setTraceValue(types[t], -2.1474836E09F);
                                    }
                                    tcArray.add(tc);

                                    // add 15 mins to the line start time
                                    lineStart = new Date(lineStart.getTime() + (15 * 60 * 1000L));

                                    // also check if we have gone beyond requested end
                                    if (lineStart.after(end)) {
                                        break;
                                    }
                                }
                            }
                        }

                        TraceChunk tc = new TraceChunk(queueID, lineStart);
                        int j = 1;
                        for (short idx = 0; idx < types.length; idx++) {
                            if (!metaTC.isTraceTypeComputed(types[idx])) {
                                // Column of slot i is typeLen * i + j. Example: typeLen 3 and slot
                                // 2 read columns 7, 8 and 9.
                                tc.setTraceValue(types[idx], rs.getFloat((typeLen * i) + j++));
                            }
                        }
                        metaTC.calcComputedTraceValuesForTraceChunk(tc, mediaID);
                        tcArray.add(tc);
                    } else {
                        // after reached the requested end date, we stop adding and dont iterate over more
                        if (lineStart.after(end)) {
                            // Slots beyond end stop the line; slots before start only advance the
                            // time.
                            break;
                        }
                    }

                    // The DST state is tracked only on transition days, where it is compared with
                    // the next slot.
                    if (tfrIn || tfrOut) {
                        prvDSTFlag = tz.inDaylightTime(lineStart);
                    }
                    // add 15 mins to the line start time
                    lineStart = new Date(lineStart.getTime() + (15 * 60 * 1000L));
                }
                // Holds the slot after the last one processed, used for the next line's DST fix.
                prvEndOfDay = lineStart;
            }
        }
        if (metaTC instanceof ServiceGoalTraceCube) {
            // each line holds one hourly value, spread over its four quarter-hours
            Date hour;
            while (rs.next()) {
                // Positional columns: 1 and 2 are the goal values, 3 is type 4, 4 is the hour and
                // 5 is the goal type flag.
                hour = TimeZoneUtil.toDate(rs.getTimestamp(4));
                boolean typeASAEnabled = isTypeASAEnabled(mediaID, rs.getBoolean(5));
                boolean typeDeadlineTimeEnabled = isTypeDeadlineTimeEnabled(mediaID, rs.getBoolean(5));
                boolean isMaxDialsEnabled = isTypeMaxDialsEnabled(mediaID);

                TraceChunk tc = new TraceChunk(queueID, hour);

                // With all goal types, type 2 is always set, plus 18 or 3. Otherwise ASA-enabled
                // media get only type 3, and the rest get type 2 and optionally 18.
                if (includeAllServiceGoalTypes) {
                    tc.setTraceValue((short) 2, rs.getFloat(1));
                    if (typeDeadlineTimeEnabled) {
                        tc.setTraceValue((short) 18, rs.getFloat(2));
                    } else {
                        tc.setTraceValue((short) 3, rs.getFloat(2));
                    }
                } else if (!typeASAEnabled) {
                    tc.setTraceValue((short) 2, rs.getFloat(1));
                    if (typeDeadlineTimeEnabled) {
                        tc.setTraceValue((short) 18, rs.getFloat(2));
                    }
                } else {
                    tc.setTraceValue((short) 3, rs.getFloat(2));
                }
                if (isMaxDialsEnabled) {
                    tc.setTraceValue((short) 31, rs.getFloat("MAXDIALS"));
                }
                tc.setTraceValue((short) 4, rs.getFloat(3));
                tcArray.add(tc);

                // The hourly value is copied to the three later quarters. For example, 10:00 fills
                // 10:15, 10:30 and 10:45, so each hour gives four chunks.
                for (int i = 1; i < 4; i++) {
                    TraceChunk tc1 = new TraceChunk(queueID, new Date(hour.getTime() + (i * 15 * 60 * 1000L)));
                    if (includeAllServiceGoalTypes) {
                        tc1.setTraceValue((short) 2, tc.getTraceValue((short) 2));
                        if (typeDeadlineTimeEnabled) {
                            tc1.setTraceValue((short) 18, tc.getTraceValue((short) 18));
                        } else {
                            tc1.setTraceValue((short) 3, tc.getTraceValue((short) 3));
                        }
                    } else if (!typeASAEnabled) {
                        tc1.setTraceValue((short) 2, tc.getTraceValue((short) 2));
                        if (typeDeadlineTimeEnabled) {
                            tc1.setTraceValue((short) 18, tc.getTraceValue((short) 18));
                        }
                    } else {
                        tc1.setTraceValue((short) 3, tc.getTraceValue((short) 3));
                    }
                    tc1.setTraceValue((short) 4, tc.getTraceValue((short) 4));
                    if (isMaxDialsEnabled) {
                        tc1.setTraceValue((short) 31, tc.getTraceValue((short) 31));
                    }
                    tcArray.add(tc1);
                }
            }
        }
    }

    /**
     * gets the actual metric values for the passed queueID collection.
     *
     * @param rs            the jdmo rowset to convert
     * @param metaTC        the trace cube for which the traces will be cloned.
     * @param queueIDCol    collection of queueID's
     * @param start         the start date
     * @param end           the end date
     * @param isWhatif      whether the what-if data is used
     * @return a Collection of cloned TraceCubes
     * @throws Exception
     */
    private static Collection convertActual(
            JdmoRowset rs,
            TraceCube metaTC,
            Collection queueIDCol,
            Date start,
            Date end,
            boolean isWhatif
    ) throws Exception {
        // One cube per queue ID, created lazily on that queue's first row.
        HashMap cubeMap = new HashMap(queueIDCol.size());
        // metadata - the array of valid types

        short[] types = metaTC.getTraceTypes();
        // Media per queue is loaded once for the whole collection instead of per row.
        Map queueMediaMap = TraceOperatorAdapter.getMediaForQueues(queueIDCol, isWhatif);
        while (rs.next()) {
            Date insertPoint = TimeZoneUtil.toDate(rs.getTimestamp("TIME"));

            ID queueID = rs.getID("SID");

            TraceCube cube = (TraceCube) cubeMap.get(queueID);
            if (cube == null) {
                cube = metaTC.newInstance(queueID, start, end, metaTC.getTraceTypes());
            }

            // fill tc with the actual MDIS values from the rowset

            double[] value = new double[types.length];
            int j = 1;
            for (int i = 0; i < types.length; i++) {
                if (!metaTC.isTraceTypeComputed(types[i])) {
                    value[i] = rs.getFloat(j++);
                }
            }
            // Computed entries of value stay 0 here; they are filled after all rows in the loop
            // below.
            cube.setTraceValue(types, value, insertPoint);

            cubeMap.put(queueID, cube);
        }

        // Computed values are calculated after all rows are loaded, so they see the complete cube.
        Iterator iterator = cubeMap.values().iterator();
        while (iterator.hasNext()) {
            TraceCube cube = (TraceCube) iterator.next();

            cube.calcComputedTraceValues((ID) queueMediaMap.get(cube.getQueueID()));
        }

        // Only queues that had at least one row produce a cube.
        return cubeMap.values();
    }

    /**
     * Converts the rowset into a trace cube.
     *
     * @param rs   the jdmo rowset to convert
     * @param metaTC   the metadata
     * @param queueID  the queue id
     * @param start    the start date
     * @param end      the end date
     * @param isWhatif whether the what-if data is used
     * @return the filled trace cube
     * @throws Exception
     */
    private static TraceCube convert(
            JdmoRowset rs,
            TraceCube metaTC,
            ID queueID,
            Date start,
            Date end,
            boolean includeAllServiceGoalTypes,
            boolean isWhatif,
            Map<ID, SPQueue> spqueuesBySID,
            boolean isNoPhantom,
            Map<ID, Queue> idQueueMap
    ) throws Exception {
        TraceCube cube = metaTC.newInstance(queueID, start, end, metaTC.getTraceTypes());
        short[] types = metaTC.getTraceTypes();

        ID mediaID = null;
        // A media ID from the passed queue map is used when present; the adapter lookup is used
        // only as a fallback.
        if (idQueueMap != null && idQueueMap.get(cube.getQueueID()) != null) {
            mediaID = idQueueMap.get(cube.getQueueID()).getMediaID();
        } else {
            mediaID = TraceOperatorAdapter.getMediaIDForQueue(cube.getQueueID(), isWhatif);
        }

        if (metaTC instanceof ActualTraceCube) {
            convertActualTC(rs, metaTC, cube, types);
        }
        if ((metaTC instanceof ForecastTraceCube) || (metaTC instanceof PredictTraceCube) || (metaTC instanceof RequireTraceCube)) {
            // This path can replace the cube, so the returned instance is kept.
            cube = convertForecastPredictRequiredTC(rs, metaTC, queueID, start, end, spqueuesBySID, cube, types, isNoPhantom);
        }
        if (metaTC instanceof ServiceGoalTraceCube) {
            convertSGTC(rs, queueID, end, includeAllServiceGoalTypes, cube, types, mediaID);
        }
        // Computed types are derived once, after every stored type is loaded.
        cube.calcComputedTraceValues(mediaID);

        // The freshly loaded values count as unchanged, so all dirty flags are cleared.
        for (short type : cube.getTraceTypes()) {
            cube.setTypeDirty(type, false);
        }
        return cube;
    }

    /**
     * Same hour-to-four-quarters expansion as above, but it writes rounded int arrays into the
     * cube and reads named columns for time and goal type.
     */
    private static void convertSGTC(JdmoRowset rs, ID queueID, Date end, boolean includeAllServiceGoalTypes, TraceCube cube, short[] types, ID mediaID) throws JdmoException {
        // each line holds one hourly value, spread over its four quarter-hours
        Date hour;
        int[] value;
        while (rs.next()) {
            hour = TimeZoneUtil.toDate(rs.getTimestamp("DATETIME"));
            boolean typeASAEnabled = isTypeASAEnabled(mediaID, rs.getBoolean("SERVICELEVELGOALTYPE"));
            boolean typeDeadlineTimeEnabled = isTypeDeadlineTimeEnabled(mediaID, rs.getBoolean("SERVICELEVELGOALTYPE"));
            boolean isMaxDialsEnabled = isTypeMaxDialsEnabled(mediaID);

            ArrayList tcList = new ArrayList(4);

            TraceChunk tc = new TraceChunk(queueID, hour);

            if (includeAllServiceGoalTypes) {
                tc.setTraceValue((short) 2, rs.getFloat(1));
                if (typeDeadlineTimeEnabled) {
                    tc.setTraceValue((short) 18, rs.getFloat(2));
                } else {
                    tc.setTraceValue((short) 3, rs.getFloat(2));
                }

            } else if (!typeASAEnabled) {
                tc.setTraceValue((short) 2, rs.getFloat(1));
                if (typeDeadlineTimeEnabled) {
                    tc.setTraceValue((short) 18, rs.getFloat(2));
                }
            } else {
                tc.setTraceValue((short) 3, rs.getFloat(2));
            }
            tc.setTraceValue((short) 4, rs.getFloat(3));
            if (isMaxDialsEnabled) {
                tc.setTraceValue((short) 31, rs.getFloat("MAXDIALS"));
            }

            tcList.add(tc);

            TraceChunk tc1;
            for (int i = 1; i < 4; i++) {
                Date exStart = new Date(hour.getTime() + (i * 15 * 60 * 1000L));
                tc1 = new TraceChunk(queueID, exStart);
                // Quarters at or after end are not generated, so the last hour can yield fewer
                // than four values.
                if (exStart.before(end)) {
                    if (includeAllServiceGoalTypes) {
                        tc1.setTraceValue((short) 2, tc.getTraceValue((short) 2));
                        if (typeDeadlineTimeEnabled) {
                            tc1.setTraceValue((short) 18, tc.getTraceValue((short) 18));
                        } else {
                            tc1.setTraceValue((short) 3, tc.getTraceValue((short) 3));
                        }
                    } else if (!typeASAEnabled) {
                        tc1.setTraceValue((short) 2, tc.getTraceValue((short) 2));
                        if (typeDeadlineTimeEnabled) {
                            tc1.setTraceValue((short) 18, tc.getTraceValue((short) 18));
                        }
                    } else {
                        tc1.setTraceValue((short) 3, tc.getTraceValue((short) 3));
                    }

                    tc1.setTraceValue((short) 4, tc.getTraceValue((short) 4));
                    if (isMaxDialsEnabled) {
                        tc1.setTraceValue((short) 31, tc.getTraceValue((short) 31));
                    }
                    tcList.add(tc1);
                } else {
                    break;
                }
            }
            // first we need to convert the list to int[] so lets get the int[] from the tcList per trace type
            for (int t = 0; t < types.length; t++) {
                value = new int[tcList.size()];
                int i = 0;
                Iterator it = tcList.iterator();
                while (it.hasNext()) {
                    tc1 = (TraceChunk) it.next();
                    int roundedValue = TraceUtil.roundDouble(tc1.getTraceValue(types[t]));
                    value[i++] = roundedValue;
                }

                ((ServiceGoalTraceCube) cube).initTraceValue(types[t], value, hour);
            }
        }
    }

    /**
     * Loads day rows of 96 quarter-hour slots into cube. The DST correction lets a spring-forward
     * day hold fewer values and a fall-back day hold extra no-value slots. Returns cube, or a new
     * instance when getDSTFix asks for one.
     */
    static TraceCube convertForecastPredictRequiredTC(JdmoRowset rs, TraceCube metaTC, ID queueID, Date start, Date end, Map<ID, SPQueue> spqueuesBySID, TraceCube cube, short[] types, boolean isNoPhantom) throws JdmoException, BbmTimeSeriesException {
        Date prvEndOfDay = null;
        int typeLen = 0; // the number of types per timestamp
        for (short idx = 0; idx < types.length; idx++) {
            if (!metaTC.isTraceTypeComputed(types[idx])) {
                typeLen++;
            }
        }
        DstObject dstObj;
        double[][] values;
        int arrIdx;
        int arrSz;
        while (rs.next()) {
            dstObj = new DstObject();

            // The time column depends on the cube kind and on isNoPhantom.
            dstObj.lineStart = TimeZoneUtil.toDate(rs.getTimestamp(getDETimeColumn(metaTC, false, isNoPhantom)));
            TimeZone tz = TimeZone.getTimeZone(rs.getString("JAVATZIDENT"));
            dstObj.spStartDate = TimeZoneUtil.toDate(rs.getTimestamp("FROMDATE"));
            dstObj.spEndDate = TimeZoneUtil.toDate(rs.getTimestamp("TODATE"));

            dstObj = getDSTFix(dstObj, tz, prvEndOfDay, start, end);

            if (dstObj.shouldSkip(start, end)) {
                continue;
            }
            if (dstObj.needNewTraceCube) {
                cube = metaTC.newInstance(queueID, start, end, metaTC.getTraceTypes());
            }
            cube.setCampaignTimeZoneID(tz.getID());
            ID spQueueSID = rs.getID("SPQUEUESID");
            cube.setSPQueueSID(spQueueSID);
            // A missing SPQueue leaves the backlog fields untouched.
            SPQueue spq = spqueuesBySID.get(spQueueSID);
            if (spq != null) {
                cube.setStartingBacklog(TraceUtil.roundDouble(spq.getStartingBacklog()));
                cube.setInterimBacklog(TraceUtil.roundDouble(spq.getInterimBacklog()));
                cube.setInterimBacklogDate(spq.getInterimBacklogDate());
            }
            // each rowset line contains 96 quarter-hour values per type

            // the exact starting point of the rowset line, even if the requested range starts in the middle
            Date currentIntervalStart = dstObj.lineStart;
            Date cubeInsertPoint = new Date(dstObj.lineStart.getTime());

            boolean tfrIn = dstObj.tfrIn;
            boolean tfrOut = dstObj.tfrOut;
            int dstPoints = dstObj.dstPoints;
            boolean prvDSTFlag = dstObj.prvDSTFlag;
            Date endOfDay = dstObj.endOfDay;

            boolean init = false;
            values = new double[types.length][];
            arrIdx = 0;
            arrSz = 0;
            for (int rsIdx = 0; rsIdx < 96; rsIdx++) {
                // A slot is taken when it is within start..end, or within start..endOfDay. The
                // second range lets a day that overruns end be read to its end.
                if (fallsIn(currentIntervalStart, start, end) || fallsIn(currentIntervalStart, start, endOfDay)) {
                    if (!init) {
                        cubeInsertPoint = currentIntervalStart;
                        // Array size is the day length adjusted by the DST shift. For example,
                        // with a 4-slot shift, fall-back gives 96 + 4 = 100 and spring-forward
                        // gives 96 - 4 = 92.
                        arrSz = 96;
                        if (tfrOut) {
                            arrSz += (dstPoints / 15 / 60 / 1000);
                        }
                        if (tfrIn) {
                            arrSz -= (dstPoints / 15 / 60 / 1000);
                        }
                        for (int t = 0; t < types.length; t++) {
                            values[t] = new double[arrSz];
                        }
                        init = true;
                    }
                    // check if timezone has transition and if we have crossed the transition
                    if (dstPoints != 0 && (tfrIn || tfrOut) && tz.inDaylightTime(currentIntervalStart) != prvDSTFlag) {
                        int dstIntv = dstPoints / 15 / 60 / 1000;
                        if (tfrIn) { // if the transition is spring forward
                            // we skip the intervals lost by the transition
                            rsIdx += dstIntv - 1;
                            prvDSTFlag = !prvDSTFlag;
                            if (dstObj.isLineStartInPartialTransition) {
                                // When the line starts inside a partial transition, the interval
                                // start moves back by the missing part of the hour. Example:
                                // dstIntv 2 moves it back (4 - 2) * 15 = 30 minutes.
                                currentIntervalStart = new Date(currentIntervalStart.getTime() - (4 - dstIntv) * 15 * 60 * 1000L);
                            }
                            continue;
                        } else { // if transition is fall backwards - we add the intervals but with no values
                            // how many times 15 min intervals the transition has been?
                            for (int j = 0; j < dstIntv; j++) {
                                // sets all trace types with invalid values (-2.147483648E9)
                                for (int t = 0; t < types.length; t++) {
                                    // Fall-back slots get the no-value marker. These are the
                                    // values that shrinkValues later counts.
                                    values[t][arrIdx] = -2.147483648E09;
                                }
                                arrIdx++;
                                // add 15 mins to the interval start time
                                currentIntervalStart = new Date(currentIntervalStart.getTime() + (15 * 60 * 1000L));

                                // also check if we have gone beyond requested end
                                if (currentIntervalStart.after(end)) {
                                    break;
                                }
                            }
                        }
                    }

                    if (!init) {
                        cubeInsertPoint = currentIntervalStart;
                        arrSz = 96 - rsIdx;
                        if (tfrOut) {
                            arrSz += (dstPoints / 15 / 60 / 1000);
                        }
                        if (tfrIn) {
                            arrSz -= (dstPoints / 15 / 60 / 1000);
                        }
                        for (int t = 0; t < types.length; t++) {
                            values[t] = new double[arrSz];
                        }
                        init = true;
                    }
                    // j restarts at 1 for each slot, so the column is typeLen * rsIdx + j, as in
                    // convertTraceChunks.
                    int j = 1;
                    for (int t = 0; t < types.length; t++) {
                        if (!metaTC.isTraceTypeComputed(types[t])) {
                            values[t][arrIdx] = rs.getFloat((typeLen * rsIdx) + j++);
                        }
                    }
                    arrIdx++;
                }

                // once the interval start is beyond both the requested end and the end of the day, we stop adding and dont iterate over more.
                if (currentIntervalStart.after(end) && (currentIntervalStart.after(endOfDay))) {
                    break;
                }

                if (tfrIn || tfrOut) {
                    prvDSTFlag = tz.inDaylightTime(currentIntervalStart);
                }
                // advance the interval start by 15 mins, also outside of the requested time range.
                currentIntervalStart = new Date(currentIntervalStart.getTime() + (15 * 60 * 1000));

            }
            // Only a day that runs past end is trimmed to the slots actually filled.
            if (endOfDay.getTime() > end.getTime()) {
                shrinkValues(types, values, arrIdx);
            }
            for (int t = 0; t < types.length; t++) {
                // The insertion date may be pulled back to the previous line's end, so that
                // consecutive lines join without a gap.
                cube.setTraceValue(types[t], values[t], getInsertionDate(prvEndOfDay, cubeInsertPoint, dstObj));
            }
            // Slot after this line, passed as prvEndOfDay for the next line.
            prvEndOfDay = currentIntervalStart;
        }
        return cube;
    }

    /**
     * Returns cubeInsertPoint, unless the line starts inside a partial DST transition and the
     * previous line ended earlier. In that case it returns the previous end of day.
     */
    private static Date getInsertionDate(Date prvEndOfDay, Date cubeInsertPoint, DstObject dstObj) {
        Date resultDate = cubeInsertPoint;
        //if last endofday is before current insertion point
        //and the line starts during the DST partial transition,
        //we leave the result date to continue after the last endofday
        if (prvEndOfDay != null && prvEndOfDay.before(cubeInsertPoint) && dstObj.isLineStartInPartialTransition) {
            resultDate = prvEndOfDay;
        }
        return resultDate;
    }

    private static void shrinkValues(short[] types, double[][] values, int idx) {
        for (int t = 0; t < types.length; t++) {
            // Every no-value marker in the array is counted, and the same number of entries is
            // removed from the front.
            int noDataPeriods = (int) Arrays.stream(values[t]).filter(value1 -> value1 == -2.147483648E09).count(); //number of -2147483648 / no data periods to shrink at the beginning
            // Keeps idx - noDataPeriods entries starting at index noDataPeriods. Example: idx 10
            // and 2 markers copy entries 2..9, dropping the unfilled tail past idx.
            int periods = idx - noDataPeriods;
            double[] value = new double[periods];
            System.arraycopy(values[t], noDataPeriods, value, 0, periods);
            values[t] = value;
        }
    }

    private static void convertActualTC(JdmoRowset rs, TraceCube metaTC, TraceCube cube, short[] types) throws JdmoException {
        double[] value;
        int j;
        while (rs.next()) {
            Date insertPoint = TimeZoneUtil.toDate(rs.getTimestamp("TIME"));
            // fill tc with the actual MDIS values from the rowset

            value = new double[types.length];
            // Columns start at 1 and advance only for non-computed types, so computed entries stay
            // 0 until calcComputedTraceValues.
            j = 1;
            for (int i = 0; i < types.length; i++) {
                if (!metaTC.isTraceTypeComputed(types[i])) {
                    value[i] = rs.getFloat(j++);
                }
            }
            cube.setTraceValue(types, value, insertPoint);
        }
    }

    /**
     * True when time lies in some SP's range and that SP's queue collection holds queueID. Every
     * key of spTimeRangeMap is expected in spQMap, with range[0] as start and range[1] as end.
     */
    private static boolean queueFallsIn(ID queueID, Date time, Map spQMap, Map spTimeRangeMap) {
        Iterator it = spTimeRangeMap.keySet().iterator();
        while (it.hasNext()) {
            ID spID = (ID) it.next();
            Date[] range = (Date[]) spTimeRangeMap.get(spID);
            if (fallsIn(time, range[0], range[1])) {
                Collection queueIDCol = (Collection) spQMap.get(spID);
                if (queueIDCol.contains(queueID)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Inclusive on both ends; a null start or end leaves that side open, and if both are null
     * every point falls in.
     */
    protected static boolean fallsIn(Date point, Date start, Date end) {
        if (start == null) {
            return (end == null) ? true : !point.after(end);
        }
        if (point.before(start)) {
            return false;
        }
        return (end == null) ? true : !point.after(end);
    }

}
