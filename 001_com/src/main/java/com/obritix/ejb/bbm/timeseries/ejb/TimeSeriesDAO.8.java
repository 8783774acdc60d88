package com.obritix.ejb.bbm.timeseries.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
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
import com.obritix.ejb.bbm.timeseries.model.Trace;
import com.obritix.ejb.bbm.timeseries.model.TraceChunk;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceOperatorAdapter;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

class TimeSeriesDAO {

    private static void convert(JdmoRowset rs, TraceCube metaTC,
                                HashMap spQMap, HashMap spTimeRangeMap,
                                ArrayList<TraceChunk> tcArray,
                                Date start, Date end, Jdmo jdmo, HashMap traceChunkMap) throws JdmoException {

        JdmoRowset rs2;
        Date prvTime = null;
        short[] types;
        // computed trace types are not read from the rowset; they are calculated
        // afterwards from the values that are read
        types = metaTC.getTraceTypes();
        ArrayList lines = new ArrayList();

        if (metaTC instanceof ActualTraceCube) {
            while (rs.next()) {
                Date curTime = TimeZoneUtil.toDate(rs.getTimestamp("TIME"));
                // skip rows that fall outside the time frame of their SPQueue
                ID queueID = rs.getID("SID");
                ID mediaID = rs.getID("MEDIAID");
                if (!queueFallsIn(queueID, curTime, spQMap, spTimeRangeMap))
                    continue;
                float[] newLine = new float[types.length];

                // Only non computed types are read, in order from column 1, so the query must
                // select them in the order of getTraceTypes.
                int resultSetCounter = 1;
                for (int j = 0; j < types.length; j++) {
                    if (!metaTC.isTraceTypeComputed(types[j]))
                        newLine[j] = rs.getFloat(resultSetCounter++);
                }   // for each trace type

                metaTC.calcComputedTraceValues(types, newLine, mediaID);
                // Rows with the same TIME are gathered and combined into one chunk, so the rowset
                // must be ordered by time.
                if (prvTime == null || !prvTime.equals(curTime)) {
                    if (prvTime != null) {
                        tcArray.add(combineRpt(types, prvTime, lines));
                        lines.clear();
                    }
                    prvTime = curTime;
                }
                lines.add(newLine);
            }   // for each row
            // The last group has no following time change, so it is written out here.
            if (!lines.isEmpty() && prvTime != null)
                tcArray.add(combineRpt(types, prvTime, lines));
        }   // if actual trace cube


        if (metaTC instanceof ForecastTraceCube ||
                metaTC instanceof RequireTraceCube) {
            float[][] dayLine;
            Date curTime;
            TimeZone tz;
            Date prvEndOfDay = null;         // used for DST
            TimeZone prvTZ = null;           // used for DST

            DstObject dstObj = null;

            while (rs.next()) {
                // dstObj is rebuilt per row, so the one passed after the loop carries the dates of
                // the last row read.
                dstObj = new DstObject();
                dstObj.lineStart = prvTime;  // used for DST
                dstObj.spEndDate = TimeZoneUtil.toDate(rs.getTimestamp("TODATE"));
                dstObj.spStartDate = TimeZoneUtil.toDate(rs.getTimestamp("FROMDATE"));
                curTime = TimeZoneUtil.toDate(rs.getTimestamp("DATETIME"));
                // skip rows that fall outside the time frame of their SPQueue
                ID queueID = rs.getID("SID");
                ID mediaID = rs.getID("MEDIAID");
                if (!queueFallsIn(queueID, curTime, spQMap, spTimeRangeMap))
                    continue;
                //Set the TimeZone Stuff
                tz = java.util.TimeZone.getTimeZone(rs.getString("JAVATZIDENT"));
                if (prvTime == null || !prvTime.equals(curTime)) {
                    // The previous day is written only when DATETIME changes, so rows of one day
                    // for different queues are merged together.
                    if (prvTime != null) { // if this is not first day write out the previous days data before overwriting
                        // prvTime and all the other various cached values
                        combineRptDayLine(types, prvTime, lines, prvEndOfDay,
                                prvTZ, start, end, tcArray, dstObj);
                        // The next day's DST check starts from exactly 24 hours after the previous
                        // start, which on a DST change day differs from local midnight.
                        prvEndOfDay = new Date(prvTime.getTime() + 86400000);
                        lines.clear();
                    }
                }
                prvTime = curTime;
                prvTZ = tz;
                // the 96 fifteen minute intervals of the row go into a 2 dimensional array
                // in the order the rows arrive
                dayLine = new float[96][];
                int resultSetCounter = 1;
                for (int i = 0; i < 96; i++) {
                    float[] newLine = new float[Trace.MAX_TYPE];
                    for (int j = 0; j < newLine.length; j++) {
                        // Integer.MIN_VALUE marks slots with no value, so every type not read or
                        // computed stays marked.
                        newLine[j] = Integer.MIN_VALUE;
                    }
                    for (int j = 0; j < types.length; j++) {
                        if (!metaTC.isTraceTypeComputed(types[j])) {
                            // Here the line is indexed by trace type code rather than by position
                            // in types, unlike the actual cube branch.
                            newLine[types[j]] = rs.getFloat(resultSetCounter++);
                        }
                    }   // for each trace type
                    metaTC.calcComputedTraceValues(types, newLine, mediaID);
                    // take the predicted contacts from traceChunkMap when present
                    // and recompute the dependent values
                    Date timeNow = new java.util.Date(prvTime.getTime() + (i * 15 * 60 * 1000));
                    HashMap queChunkMap = traceChunkMap != null ? (HashMap) traceChunkMap.get(timeNow) : null;
                    TraceChunk predictChunk = queChunkMap != null ? (TraceChunk) queChunkMap.get(queueID) : null;
                    if (predictChunk != null) {
                        // Trace type 9 is taken from the predicted chunk and all of Trace.TYPES is
                        // recomputed, which overwrites computed values from the line above.
                        newLine[9] = predictChunk.getTraceValue((short) 9);
                        new PredictTraceCube().calcComputedTraceValues(Trace.TYPES, newLine, null);
                    }
                    dayLine[i] = newLine;
                }
                lines.add(dayLine);
            }   // for each row
            if (prvTime != null && !lines.isEmpty())
                combineRptDayLine(types, prvTime, lines, prvEndOfDay,
                        prvTZ, start, end, tcArray, dstObj);
        }       // if forecast or require trace cube


        if (metaTC instanceof ServiceGoalTraceCube) {
            //gather type and timeSeries info for all media
            ArrayList tcList;
            HashSet spSet = new HashSet();
            HashSet queueSet = new HashSet();
            TraceChunk curTC, tc1;
            HashMap sgTimeLines = new HashMap();
            while (rs.next()) {
                // Columns here are read by position: 1 to 3 are goal values, 4 the time, 5 the
                // queue, 6 the SP and 7 the goal type flag.
                Date curTime = TimeZoneUtil.toDate(rs.getTimestamp(4));
                ID queueID = rs.getID(5);
                ID mediaID = rs.getID("MEDIAID");
                if (!queueFallsIn(queueID, curTime, spQMap, spTimeRangeMap))
                    continue;
                tcList = (ArrayList) sgTimeLines.get(curTime);
                if (tcList == null)
                    tcList = new ArrayList();
                // find out the goal types for each media in spqueue
                boolean typeASAEnabled = isTypeASAEnabled(mediaID,rs.getBoolean(7));
                boolean typeDeadlineTimeEnabled = isTypeDeadlineTimeEnabled(mediaID,rs.getBoolean(7));

                curTC = new TraceChunk(queueID, curTime);
                // ASA goals store column 2 as type 3; otherwise column 1 is type 2 and, with
                // deadline time, column 2 is also type 18.
                if (!typeASAEnabled) {
                    curTC.setTraceValue((short) 2, rs.getFloat(1));
                    if (typeDeadlineTimeEnabled) {
                        curTC.setTraceValue((short) 18, rs.getFloat(2));
                    }
                } else {
                    curTC.setTraceValue((short) 3, rs.getFloat(2));
                }
                curTC.setTraceValue((short) 4, rs.getFloat(3));
                tcList.add(curTC);
                sgTimeLines.put(curTime, tcList);
                // copy the goal values to the next three 15 minute intervals
                for (int i = 1; i < 4; i++) {
                    tc1 = new TraceChunk(queueID, new Date(curTime.getTime() + (i * 15 * 60 * 1000)));
                    tcList = (ArrayList) sgTimeLines.get(tc1.getStartDate());
                    if (tcList == null)
                        tcList = new ArrayList();
                    if (!typeASAEnabled) {
                        tc1.setTraceValue((short) 2, curTC.getTraceValue((short) 2));
                        if (typeDeadlineTimeEnabled) {
                            tc1.setTraceValue((short) 18, curTC.getTraceValue((short) 18));
                        }
                    } else {
                        tc1.setTraceValue((short) 3, curTC.getTraceValue((short) 3));
                    }
                    tc1.setTraceValue((short) 4, curTC.getTraceValue((short) 4));
                    tcList.add(tc1);
                    sgTimeLines.put(tc1.getStartDate(), tcList);
                }
                spSet.add(rs.getID(6));
                queueSet.add(queueID);
            }
            // The first rowset is closed before the second query opens a rowset on the same jdmo.
            rs.close();
            //add in the call volume to the service goal set at interval level
            if (!sgTimeLines.isEmpty()) {
                Set affectedTimeSet = sgTimeLines.keySet();
                StringBuilder pStmt = new StringBuilder();
                pStmt.append("select ");
                // Columns 1 to 96 are the call volumes, so DATETIME is column 97 and the queue SID
                // column 98.
                for (int i = 1; i <= 96; i++) { // select all the intervals!
                    pStmt.append("CALLVOLUME").append(i).append(",");
                }
                pStmt.append(" A.DATETIME, D.SID from ").append("FORECASTTIMESERIES");
                pStmt.append(" A, SPQUEUE B, SP C, QUEUE D where A.FORECASTINSTANCEID is null AND ");
                pStmt.append(" A.SPQUEUEID=B.ID and B.QUEUEID=D.ID and B.SPID=C.ID and C.SID in ").
                        append(jdmo.createInClause(spSet));
                pStmt.append(" and D.SID in ").append(jdmo.createInClause(queueSet));
                rs2 = jdmo.createRowset(pStmt.toString());
                // for each day line
                while (rs2.next()) {
                    Date dayTime = TimeZoneUtil.toDate(rs2.getTimestamp(97));
                    for (int i = 1; i <= 96; i++) { // for each interval in the day
                        // this is the time of the chunk
                        Date curTime = new Date(dayTime.getTime() + ((i - 1) * 15 * 60 * 1000));
                        // Call volume is only copied into times that already hold a service goal
                        // chunk; other intervals of the day are ignored.
                        if (affectedTimeSet.contains(curTime)) { // if we have it for this chunk
                            // get all the trace chunks for this time
                            tcList = (ArrayList) sgTimeLines.get(curTime);
                            if (tcList != null) {
                                for (Object aTcList : tcList) { // for each trace chunk for this time
                                    TraceChunk temp = (TraceChunk) aTcList;
                                    // match the chunk's queue against the queue of the forecast row
                                    if (temp.getQueueID().equals(rs2.getID(98))) {
                                        // set all the call volume types the same
                                        float cv = rs2.getFloat(i);
                                        // Types 0, 16 and 17 all get the same call volume.
                                        temp.setTraceValue((short) 0, cv);
                                        temp.setTraceValue((short) 16, cv);
                                        temp.setTraceValue((short) 17, cv);
                                    }
                                }
                            }
                        }
                    }
                }
                // now combine the data for each chunk time which will be different trace types
                // across the medias and add to the TCArray
                Iterator it = affectedTimeSet.iterator();
                Date chunkTime;
                while (it.hasNext()) {
                    chunkTime = (Date) it.next();
                    lines = (ArrayList) sgTimeLines.get(chunkTime);
                    ArrayList dataLines = new ArrayList(lines.size());
                    for (Object line1 : lines) {
                        float[] data = ((TraceChunk) line1).getTraceValues();
                        dataLines.add(data);
                    }
                    TraceChunk sgTC = combineRpt(types, chunkTime, dataLines);
                    tcArray.add(sgTC);
                }
            }

        }   // if service goal trace cube
    }

    private static TraceCube convert(JdmoRowset rs, TraceCube metaTC,
                                     Date start, Date end, ID mediaID,
                                     boolean includeAllServiceGoalTypes,
                                     boolean isWhatIf, Map<ID, SPQueue> spqueuesBySID,
                                     boolean isNoPhantom) throws Exception {
        TraceCube cube;
        cube = metaTC.newInstance(null, start, end, metaTC.getTraceTypes());
        // Forecast cubes take neither branch and return the empty cube with only computed values.
        if ((metaTC instanceof PredictTraceCube ||
                metaTC instanceof RequireTraceCube)) {
            cube = convertForPredictRequiredTC(rs, metaTC, start, end, spqueuesBySID, cube, isNoPhantom);
        }   // if PredictTraceCube or RequireTraceCube

        if (metaTC instanceof ServiceGoalTraceCube) {
            convertForSGTC(rs, start, end, mediaID, includeAllServiceGoalTypes, cube);
        }

        // compute the derived values for the media of the cube's queue
        cube.calcComputedTraceValues(TraceOperatorAdapter.getMediaIDForQueue(cube.getQueueID(), isWhatIf));

        return cube;
    }

    private static void convertForSGTC(JdmoRowset rs, Date start, Date end,
                                       ID mediaID,
                                       boolean includeAllServiceGoalTypes,
                                       TraceCube cube)
            throws JdmoException {
        Date curTime;
        List<Integer> valueList;
        List<Short> typeList;
        while (rs.next()) {
            curTime = TimeZoneUtil.toDate(rs.getTimestamp(4));
            boolean typeASAEnabled = isTypeASAEnabled(mediaID,rs.getBoolean(5));
            boolean typeDeadlineTimeEnabled = isTypeDeadlineTimeEnabled(mediaID,rs.getBoolean(5));

            valueList = new ArrayList<Integer>();
            typeList = new ArrayList<Short>();
            // When all goal types are asked for, column 1 is always type 2 and column 2 is type 18
            // or 3 depending on the deadline flag, without regard to the ASA flag.
            if (includeAllServiceGoalTypes) {
                typeList.add((short) 2);
                valueList.add(TraceUtil.roundDouble(rs.getFloat(1)));
                if (typeDeadlineTimeEnabled) {
                    typeList.add((short) 18);
                } else {
                    typeList.add((short) 3);
                }
                valueList.add(TraceUtil.roundDouble(rs.getFloat(2)));
            } else {
                if (!typeASAEnabled) {
                    if (typeDeadlineTimeEnabled) {
                        typeList.add((short) 18);
                        valueList.add(TraceUtil.roundDouble(rs.getFloat(2)));
                    }
                    typeList.add((short) 2);
                    valueList.add(TraceUtil.roundDouble(rs.getFloat(1)));
                } else {
                    typeList.add((short) 3);
                    valueList.add(TraceUtil.roundDouble(rs.getFloat(2)));
                }
            }
            typeList.add((short) 4);
            valueList.add(TraceUtil.roundDouble(rs.getFloat(3)));
            double[] values = new double[valueList.size()];
            short[] types = new short[valueList.size()];

            // values and types stay paired by index, so both lists must be added to in the same
            // order.
            for (int i = 0; i < valueList.size(); i++) {
                values[i] = valueList.get(i);
                types[i] = typeList.get(i);
            }

            // Each of the four points of the hour is checked against the range on its own, so a
            // row partly inside the range still fills its inside points.
            if (fallsIn(curTime, start, end))
                cube.setTraceValue(types, values, curTime);
            Date insPoint;
            for (int i = 1; i < 4; i++) {
                insPoint = new Date(curTime.getTime() + (i * 15 * 60 * 1000));
                if (fallsIn(insPoint, start, end))
                    cube.setTraceValue(types, values, insPoint);
            }
        }   // for each row
    }

    private static TraceCube convertForPredictRequiredTC(JdmoRowset rs, TraceCube metaTC,
                                                         Date start, Date end,
                                                         Map<ID, SPQueue> spqueuesBySID, TraceCube cube, boolean isNoPhantom)
            throws JdmoException, BbmTimeSeriesException {
        Date insertPoint;
        double[] values;
        int typeLen = 0;
        TimeZone tz;    // used for DST
        Date prvEndOfDay = null;   // used for DST
        short[] types = metaTC.getTraceTypes();

        // typeLen counts only stored trace types, because computed types have no columns in the
        // rowset.
        for (short idx = 0; idx < types.length; idx++) {
            if (!metaTC.isTraceTypeComputed(types[idx]))
                typeLen++;
        }
        while (rs.next()) {
            DstObject dstObj = new DstObject();
            dstObj.lineStart = TimeZoneUtil.toDate(rs.getTimestamp(getDETimeColumn(metaTC, false, isNoPhantom)));
            tz = java.util.TimeZone.getTimeZone(rs.getString("JAVATZIDENT"));
            dstObj.spStartDate = TimeZoneUtil.toDate(rs.getTimestamp("FROMDATE"));
            dstObj.spEndDate = TimeZoneUtil.toDate(rs.getTimestamp("TODATE"));
            // The DST fix needs the previous row's end of day, so rows must arrive in time order
            // for the shift to be detected.
            dstObj = getDSTFix(dstObj, tz, prvEndOfDay, start, end);
            if (dstObj.shouldSkip(start, end)) {
                continue;
            }
            // A fresh cube drops everything set by earlier rows; only the cube for the last row
            // that asks for one is returned.
            if (dstObj.needNewTraceCube)
                cube = metaTC.newInstance(null, start, end, metaTC.getTraceTypes());
            // we got a row.  This row contains 96 values for each trace type

            cube.setCampaignTimeZoneID(tz.getID());

            // set the ID of this SPQueue into the trace cube
            ID spQueueSID = rs.getID("SPQUEUESID");
            cube.setSPQueueSID(spQueueSID);
            SPQueue spq = spqueuesBySID.get(spQueueSID);

            // set the starting backlog & interimBacklog
            if (spq != null) {
                cube.setStartingBacklog(TraceUtil.roundDouble(spq.getStartingBacklog()));
                cube.setInterimBacklog(TraceUtil.roundDouble(spq.getInterimBacklog()));
                cube.setInterimBacklogDate(spq.getInterimBacklogDate());
            }

            insertPoint = dstObj.lineStart;
            boolean tfrIn = dstObj.tfrIn;
            boolean tfrOut = dstObj.tfrOut;
            int dstPoints = dstObj.dstPoints;
            boolean prvDSTFlag = dstObj.prvDSTFlag;

            for (int i = 0; i < 96; i++) {
                if (fallsIn(insertPoint, start, end)) {
                    if (dstPoints != 0) {
                        if ((tfrIn || tfrOut) &&
                                (tz.inDaylightTime(insertPoint) != prvDSTFlag)) {
                            // check time zone in DST status change
                            int dstIntv = dstPoints / (60 * 15 * 1000);   // How many points(15 MIN interval) of this day need DST adjustment
                            if (tfrIn) {
                                // On a transfer into daylight time the skipped hour has no clock
                                // slots, so the loop index jumps past dstIntv source intervals and
                                // the flag flips so the jump happens only once per change.
                                i += dstIntv - 1;
                                prvDSTFlag = !prvDSTFlag;
                                continue;
                            } else {   // tfrOut, need add min value to backward dstIntv 15 min data points
                                // On a transfer out of daylight time the repeated hour gets
                                // dstIntv placeholder points of Integer.MIN_VALUE before the row's
                                // own values resume, so later points land on their true times.
                                for (int j = 0; j < dstIntv; j++) {
                                    for (int t = 0; t < typeLen; t++) {
                                        cube.setTraceValue(metaTC.getTraceTypes()[t], (double) Integer.MIN_VALUE, insertPoint, true);
                                    }
                                    insertPoint = new Date(insertPoint.getTime() + (60 * 15 * 1000));
                                    if (insertPoint.after(end)) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    values = new double[types.length];
                    int resultSetCounter = 1;
                    for (int j = 0; j < types.length; j++) {
                        if (!metaTC.isTraceTypeComputed(types[j]))
                            values[j] = rs.getFloat(typeLen * i + resultSetCounter++);
                    }

                    // set value to the trace cube
                    cube.setTraceValue(metaTC.getTraceTypes(),
                            values,
                            insertPoint);
                }
                // adjust insert point one interval from where we started
                if (tfrIn || tfrOut) {     // in case adjust insertPoint for DST
                    prvDSTFlag = tz.inDaylightTime(insertPoint);
                }
                // insertPoint is advanced in place, so the Date object taken from dstObj.lineStart
                // is changed too; prvEndOfDay is then the first point after this row.
                insertPoint.setTime(insertPoint.getTime() + (15 * 60 * 1000));
            }   // for each interval in the day
            prvEndOfDay = insertPoint;
        }   // for each row
        return cube;
    }

}
