package com.obritix.ejb.bbm.timeseries.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.Log;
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

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Data access for queue time series.
 */
class TimeSeriesDAO {
    private final static Category LOG = Log.initCategory(TimeSeriesDAO.class.getName());

    /**
     * Flag which indicates that DAO should not read
     * any timeseries data that reported to be later that current date.
     * Otherwise it should not prevent reading future data.
     */
    private static boolean m_ignoreFutureData = false;

    private static boolean existingRow(ID queueID, Date start, Jdmo jdmo)
            throws JdmoException {

        // ignore rows only if m_ignoreFutureData flag is set  true and
        // time of the line is later than current time.
        if (m_ignoreFutureData && start.after(new Date())) {
            return false;
        }
        StringBuilder pStmt = new StringBuilder("select QUEUEID from ");
        pStmt.append("QUEUEHISTORYTIMESERIES").append(
                " where TIME=? and QUEUEID=(select ID from QUEUE where SID=?)");
        JdmoQuery jQuery = jdmo.createQuery(pStmt.toString(), 2);
        jQuery.setParTimestamp(1, TimeZoneUtil.toTimestamp(start));
        jQuery.setParID(2, queueID);
        JdmoRowset rs = jdmo.createRowset(jQuery, 1003, 1007);
        boolean exists = false;
        if (rs.next()) {
            // Row exists
            exists = true;
        }   
        rs.close();
        return exists;
    }

    /**
     * Returns the stored times within [start, end], both ends inclusive. Unlike the single-time
     * check, this ignores the future-data flag.
     */
    static Set<Timestamp> existingRow(ID queueID, Date start, Date end, Jdmo jdmo) 
            throws JdmoException {

        StringBuilder pStmt = new StringBuilder("select TIME from ");
        pStmt.append("QUEUEHISTORYTIMESERIES").append(
                " where TIME>=? and TIME<=? and QUEUEID=(select ID from QUEUE where SID=?)");
        JdmoQuery jQuery = jdmo.createQuery(pStmt.toString(), 2);
        jQuery.setParTimestamp(1, TimeZoneUtil.toTimestamp(start));
        jQuery.setParTimestamp(2, TimeZoneUtil.toTimestamp(end));
        jQuery.setParID(3, queueID);
        JdmoRowset rs = jdmo.createRowset(jQuery, 1003, 1007);
        Set<Timestamp> timeSet = new HashSet<Timestamp>();
        while (rs.next()) {
            timeSet.add(rs.getTimestamp(1));
        }   
        rs.close();
        return timeSet;
    }

    /**
     * Check existence of timeseries line for the set of queues for the given date
     * 
     * @param queueIDCol Collection of queues id
     * @param start Time of the line to check
     * @param jdmo Jdmo to use for query processing
     */
    private static Set<ID> existingRows(Collection queueIDCol, Date start, Jdmo jdmo)
            throws JdmoException {
        HashSet<ID> queIDSet = new HashSet<ID>(queueIDCol.size());

        // ignore rows only if m_ignoreFutureData flag is set  true and
        // time of the line is later than current time.
        if (m_ignoreFutureData && start.after(new Date())) {
            return queIDSet;
        }
        StringBuilder pStmt = new StringBuilder(
                "select B.SID from ");
        pStmt.append("QUEUEHISTORYTIMESERIES").append(
                " A, QUEUE B where A.TIME=? and A.QUEUEID=B.ID and B.SID in ");
        // The IN clause is built from queueIDCol. It is matched against QUEUE.SID, and the SIDs
        // found are returned.
        pStmt.append(jdmo.createInClause(queueIDCol));
        JdmoQuery jQuery = jdmo.createQuery(pStmt.toString(), 2);
        jQuery.setParTimestamp(1, TimeZoneUtil.toTimestamp(start));
        JdmoRowset rs = jdmo.createRowset(jQuery, 1003, 1007);
        while (rs.next()) {
            queIDSet.add(rs.getID(1));
        }
        return queIDSet;
    }

    private static Set<Date> existingActualRows(ID queueID, Date start, Date end,
            Jdmo jdmo) throws JdmoException {
        
        StringBuilder pStmt = new StringBuilder("select TIME from ");
        pStmt.append("QUEUEHISTORYTIMESERIES");
        pStmt.append(" where TIME>=? and TIME<=? and QUEUEID=(select ID from QUEUE where SID=?)");
        JdmoQuery jQuery = jdmo.createQuery(pStmt.toString(), 2);
        // Both bounds are snapped with TraceUtil.snapDate before querying, so unsnapped caller
        // dates still match stored interval times.
        jQuery.setParTimestamp(1, TimeZoneUtil.toTimestamp(TraceUtil.snapDate(start)));
        jQuery.setParTimestamp(2, TimeZoneUtil.toTimestamp(TraceUtil.snapDate(end)));
        jQuery.setParID(3, queueID);
        JdmoRowset rs = jdmo.createRowset(jQuery, 1003, 1007);
        Set<Date> timeSet = new HashSet<Date>();
        while (rs.next()) {
            timeSet.add(TimeZoneUtil.toDate(rs.getTimestamp(1)));
        }
        return timeSet;
    }

    static void updateChunkForActual(TraceChunk chunk, Jdmo jdmo)
            throws JdmoException {
        StringBuilder iStmt = new StringBuilder(500);
        ActualTraceCube cube = new ActualTraceCube();
        iStmt.append("update ").append(getTraceTable(cube)).append(" set ");
        short[] types = chunk.getTraceTypes();
        for (short i = 0; i < types.length; i++) {
            // Computed trace types are never written. Only stored columns appear in the SET list.
            if (!cube.isTraceTypeComputed(types[i])) {
                iStmt.append(getDETraceColumn(types[i]));
                iStmt.append("=").append(chunk.getTraceValue(types[i]));
                iStmt.append(", ");
            }
        }
        // MODIFIED is always appended last, so the trailing ", " from the loop is always followed
        // by a column.
        iStmt.append("MODIFIED='");
        iStmt.append(JdmoUtil.formatDBString(new Date()));
        iStmt.append("' where TIME='");
        iStmt.append(JdmoUtil.formatDBString(chunk.getStartDate()));
        iStmt.append("' and QUEUEID=(select ID from QUEUE where SID=");
        // The queue is matched by SID through a subquery, the same way as in the select queries.
        iStmt.append(chunk.getQueueID());
        iStmt.append(")");
        // The statement is only batched here. It runs when the caller executes the batch.
        jdmo.addBatch(iStmt.toString());
    }

    static void createChunkForActual(TraceChunk chunk, Jdmo jdmo)
            throws JdmoException {
        StringBuilder iStmt = new StringBuilder(500);
        ActualTraceCube cube = new ActualTraceCube();
        iStmt.append("insert into ").append(getTraceTable(cube));
        iStmt.append(" (QUEUEID, TIME, ");

        StringBuilder vStmt = new StringBuilder(200);
        // The insert selects ID from QUEUE by SID. If no queue has that SID, no row is inserted.
        vStmt.append(" select ID,");
        vStmt.append("'").append(JdmoUtil.formatDBString(chunk.getStartDate())).
                append("',");
        /* values must be appended to vStmt in the same order as column names
          are appended to iStmt */
        short[] types = chunk.getTraceTypes();
        for (short i = 0; i < types.length; i++) {
            if (!cube.isTraceTypeComputed(types[i])) {
                iStmt.append(getDETraceColumn(types[i])).append(", ");
                vStmt.append(chunk.getTraceValue(types[i])).append(",");
            }
        }
        
        iStmt.append("MODIFIED)");
        vStmt.append("'").append(JdmoUtil.formatDBString(new Date()));
        vStmt.append("' from QUEUE where SID=").append(chunk.getQueueID());
        // iStmt and vStmt are built in the same loop and appended together, so each column lines
        // up with its value.
        iStmt.append(vStmt);
        jdmo.addBatch(iStmt.toString());
    }

    private static StringBuilder getDETraceColumn(short type) {
        StringBuilder column = new StringBuilder(14);
        switch (type) {
            case 0:
                column.append("CALLVOLUME");
                break;
            case 1:
                column.append("AHT");
                break;
            case 2:
                column.append("SERVICELEVEL");
                break;
            case 3:
            // Type 18 shares the ASA column with type 3.
            case 18:
                column.append("ASA");
                break;
            case 4:
                column.append("ABANDONS");
                break;
            case 5:
                column.append("BACKLOG");
                break;
            case 6:
                column.append("STAFFING");
                break;
            case 7:
                column.append("OCCUPANCY");
                break;
            case 8:
                column.append("FTE");
                break;
            case 9:
                column.append("DIALS");
                break;
            case 10:
                column.append("CONNECTS");
                break;
            case 11:
                column.append("CRATE");
                break;
            case 12:
                column.append("RPC");
                break;
            case 13:
                column.append("RPCRATE");
                break;
            case 14:
                column.append("RPCAHT");
                break;
            case 15:
                column.append("VH");
                break;
            case 27:
                column.append("ASTAFF");
                break;
            case 28:
                column.append("AFTE");
                break;
            // Unmapped types return null; getDESelectTraceColumn passes that null on to its
            // caller.
            default:
                return null;
        }
        return column;
    }

    private static StringBuilder getDESelectTraceColumn(Jdmo jdmo, short type,
            TraceCube metaTC) throws JdmoException {
        StringBuilder column = new StringBuilder(25);
        // The null function replaces NULL with Integer.MIN_VALUE, the same unset marker the
        // combining code tests for.
        column.append(jdmo.getNullFunctionName()).append("(");
        StringBuilder sbTraceCol = getDETraceColumn(type);
        if (sbTraceCol == null) {
            return null;
        }
        column.append(sbTraceCol);
        column.append(",").append(Integer.MIN_VALUE).append(")");
        return column;
    }

    /**
     * These column names differ from getDETraceColumn for some types (for example CV vs
     * CALLVOLUME, PCA vs SERVICELEVEL), and types 16 and 17 map only here.
     */
    private static StringBuilder getTraceColumn(short type) {
        StringBuilder column = new StringBuilder(14);
        switch (type) {
            case 0:
                column.append("CV");
                break;
            case 1:
                column.append("AHT");
                break;
            case 2:
                column.append("PCA");
                break;
            case 3:
            case 18:
                column.append("ASA");
                break;
            case 4:
                column.append("ABANDONMENT");
                break;
            case 5:
                column.append("BACKLOG");
                break;
            case 6:
                column.append("STAFFING");
                break;
            case 7:
                column.append("OCCUPANCY");
                break;
            case 8:
                column.append("FTE");
                break;
            case 9:
                column.append("DIALS");
                break;
            case 10:
                column.append("CONNECTS");
                break;
            case 11:
                column.append("CRATE");
                break;
            case 12:
                column.append("RPC");
                break;
            case 13:
                column.append("RPCRATE");
                break;
            case 14:
                column.append("RPCAHT");
                break;
            case 15:
                column.append("VH");
                break;
            case 16:
                column.append("VAR");
                break;
            case 17:
                column.append("CV_VH");
                break;
            case 28:
                column.append("AFTE");
                break;
            case 27:
                column.append("ASTAFF");
                break;
            default:
                return null;
        }
        return column;
    }  

    private static String getDETimeColumn(TraceCube tc, boolean needPrefix, boolean isNoPhantom) {
        // The no-phantom flag takes precedence over the cube type.
        if (isNoPhantom) {
            if (needPrefix) {
                return "A.TIMESERIESDATE";
            }
            return "TIMESERIESDATE";
        }
        if (tc instanceof ForecastTraceCube || tc instanceof PredictTraceCube
                || tc instanceof RequireTraceCube || tc instanceof ServiceGoalTraceCube) {
            if (needPrefix) {
                return "A.DATETIME";
            }
            return "DATETIME";
        }
        return "TIME";
    }

    private static String getTraceTable(TraceCube tc) {
        return getTraceTable(tc, false);
    }

    private static String getTraceTable(TraceCube tc, boolean isNoPhantom) {
        // No-phantom applies only to predict cubes. Other cubes fall through to their usual
        // tables.
        if (isNoPhantom && (tc instanceof PredictTraceCube)) {
            return "PREDICTEDNOPHANTOMTIMESERIES";
        }
        if (tc instanceof ForecastTraceCube) {
            return "FORECASTTIMESERIES";
        }
        if (tc instanceof PredictTraceCube) {
            return "PREDICTEDTIMESERIES";
        }
        if (tc instanceof RequireTraceCube) {
            return "REQUIREDTIMESERIES";
        }
        if (tc instanceof ServiceGoalTraceCube) {
            return "SPQUEUEGOALSERIES";
        }
        if (tc instanceof ActualTraceCube) {
            return "QUEUEHISTORYTIMESERIES";
        }
        // An unrecognised cube type yields null, and that null would be appended into the SQL
        // text.
        return null;
    }

    /**
     * Combine the set of lines (one from each underlying queue) into one.
     * This method does not handle daylight saving time changes.
     * 
     * @param types Types of traces to take data from a given lines.
     * @param time Time of new line
     * @param lines Lines to combine
     * @return chunk Combined line
     */
    private static TraceChunk combineRpt(short[] types,
            Date time, List<float[]> lines) {
        // The combined chunk has no queue ID. Only its time is set here.
        TraceChunk chunk = new TraceChunk(null, time);
        try {
            float value;
            float val;
            for (int i = 0; i < types.length; i++) {
                short type = types[i];
                //init all ref values to zero.
                chunk.setTraceValue(type, 0.0f);
                switch (type) {
                    case 0:
                    case 4:
                    case 5:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 16:
                    case 17:
                    case 28:
                        // Summed traces add only positive values, so both unset markers and
                        // negative values contribute nothing.
                        value = 0.0f;
                        for (float[] newLine : lines) {
                            if ((val = newLine[type]) > 0.0f) {
                                value += val;
                            }
                        }
                        chunk.setTraceValue(type, value);
                        break;
                    case 1:
                    case 2:
                    case 18:
                        {
                            float aggVAR = 0;
                            float aggVal = 0;
                            float var;
                            short type_VAR_CVVH = 0;

                            // PCA and type 18 are weighted by trace 16. AHT is weighted by trace
                            // 15 when volume handled is enabled, otherwise by trace 0.
                            if (type == 2 || type == 18) {
                                type_VAR_CVVH = 16;
                            } else if (type == 1) {
                                //if VH is enabled, us VH to weight AHT
                                type_VAR_CVVH = Trace.isVolumeHandledEnabled() ? (short) 15 : (short) 0;
                            }
                            for (float[] newLine : lines) {
                                val = newLine[type];
                                var = newLine[type_VAR_CVVH];
                                
                                //If aht has been set to 0, we still need
                                //the cv weight value to cascade up
                                if ( type == 1 )
                                {
                                    //if var was unset, use the un-handled volume for the weight
                                    if ( var < 0 ) var = newLine[0];
                                    //if var was still unset, use connects for the weight
                                    if ( var < 0 ) var = newLine[10];
                                }
                                
                                // Integer.MIN_VALUE as a float marks an unset value. A line is
                                // left out of the weighted average only when its weight or its
                                // value carries that marker.
                                if (var != (float) Integer.MIN_VALUE) {
                                    if (val != (float) Integer.MIN_VALUE) {
                                        // pca should be ignored if it is > 100% or less than 0%
                                        if (type == 2 && (val > 100.0f || val < 0.0f)) {
                                            continue;
                                        }
                                        // This is a weighted mean. For example, values 20 and 40
                                        // with weights 1 and 3 give (20 + 120) / 4 = 35.
                                        aggVal += (var * val);
                                        aggVAR += var;
                                    }
                                }
                            }
                            // When no weight is positive, the value stays at the 0.0 set at the
                            // top of the loop.
                            if (aggVAR > 0) {
                                chunk.setTraceValue(type, aggVal / aggVAR);
                            }
                        }
                        break;
                    case 3:
                        {
                            // ASA is weighted by the answered volume (volume minus abandons)
                            float aggABN = 0;
                            float aggASA = 0;
                            float cv;
                            float abn;
                            for (float[] newLine : lines) {
                                cv = newLine[0];
                                abn = newLine[4];
                                val = newLine[type];
                                // ASA is weighted by answered volume, cv - abn. A line is skipped
                                // if any input is unset or abandons exceed volume. For example, cv
                                // 10, abn 2, ASA 30 adds 240 to the sum and 8 to the weight.
                                if (val != (float) Integer.MIN_VALUE && cv != (float) Integer.MIN_VALUE
                                        && abn != (float) Integer.MIN_VALUE && !(cv - abn < 0.0f)) {
                                    aggASA += (cv - abn) * val;
                                    aggABN += cv - abn;
                                }
                            }
                            if (aggABN > 0) {
                                chunk.setTraceValue(type, aggASA / aggABN);
                            }
                        }
                        break;
                    case 6:
                    case 7:
                    case 27:
                    case 29:
                        {
                            // these values are not calculated for rolled up cases
                            chunk.setTraceValue(type, -2.0f);
                        }
                        break;
                    case 11:
                    case 13:
                        {
                            float aggDials = 0;
                            float aggVal = 0;
                            float dials;
                            for (float[] newLine : lines) {
                                val = newLine[type];
                                dials = newLine[9];
                                if (dials != (float) Integer.MIN_VALUE) {
                                    if (val != (float) Integer.MIN_VALUE) {
                                        // Only rates above 100 are dropped here; negative rates
                                        // are still averaged in, weighted by dials (index 9).
                                        if (val > 100.0f) //rate need not be > 100.0% pca obviously
                                        {
                                            continue;
                                        }
                                        aggVal += (dials * val);
                                        aggDials += dials;
                                    }
                                }
                            }
                            if (aggDials > 0) {
                                chunk.setTraceValue(type, aggVal / aggDials);
                            }
                        }
                        break;
                    case 14:
                        {
                            float aggCV = 0;
                            float aggAHT_PCA = 0;
                            float cv;
                            // Type is always 14 inside this case, so the weight is always trace
                            // 12.
                            short type_CV_Connects_RPC = (type == 14) ? (short) 12 : (short) 0;
                            for (float[] newLine : lines) {
                                val = newLine[type];
                                cv = newLine[type_CV_Connects_RPC];
                                if (cv != (float) Integer.MIN_VALUE) {
                                    if (val != (float) Integer.MIN_VALUE) {
                                        aggAHT_PCA += (cv * val);
                                        aggCV += cv;
                                    }
                                }
                            }
                            if (aggCV > 0) {
                                chunk.setTraceValue(type, aggAHT_PCA / aggCV);
                            }
                        }
                        break;
                    case 15:
                        {
                            float valueVH = 0;
                            for (float[] newLine : lines) {
                                // if one of the VH is negative, the combined value is unset
                                if (newLine[type] >= 0) {
                                    valueVH += newLine[type];
                                } else {
                                    valueVH = (float) Integer.MIN_VALUE;
                                    break;
                                }
                            }
                            chunk.setTraceValue(type, valueVH);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            LOG.error("Exception in combineRpt", e);
        }
        return chunk;
    }

    /**
     * Combine traces (one from each underlying queue) for the whole day into one.
     * This method should return 96 line. If there is dailight saving time change 
     * the number of lines changes but still with 15 minute interval 
     * between two consequent lines.
     * <p>
     *
     * Trace from the lines are combined according to types of the traces 
     * (see combineRpt).
     * 
     * @param types Types of traces to take data from a given lines.
     * @param time Time of new line
     * @param dayLines Lines for the whole day to combine
     * @param prvEndOfDay last intral of the previous day. 
     * @param tz Time zone of a given queue.
     * @param start Start date for RPT calculation
     * @param end End date for RPT calculation
     * @param tcArray List the combined chunks are added to
     * @param dstObj Daylight saving time state
     * @throws JdmoException Unexpected database exception
     */
    private static void combineRptDayLine(short[] types, Date time,
            ArrayList dayLines, Date prvEndOfDay, TimeZone tz, Date start, Date end,
            ArrayList tcArray, DstObject dstObj) throws JdmoException {
        int i;
        int j;
        int t;
        int dstIntv;
        ArrayList chunkList = new ArrayList(96);

        // getDSTFix decides whether this day is skipped, whether earlier chunks are discarded, and
        // where the first line starts. Everything after this call depends on the fields it sets.
        dstObj = getDSTFix(dstObj, tz, prvEndOfDay, start, end);
        if (dstObj.skipLoop) {
            return;
        }
        // A new trace cube drops the chunks already collected, so earlier days are not kept in
        // tcArray.
        if (dstObj.needNewTraceCube) {
            tcArray.clear();
        }
        Date lineStart = dstObj.lineStart;
        boolean tfrIn = dstObj.tfrIn;
        boolean tfrOut = dstObj.tfrOut;
        int dstPoints = dstObj.dstPoints;
        boolean prvDSTFlag = dstObj.prvDSTFlag;

        for (i = 0; i < 96; i++) {
            // DST handling runs only when getDSTFix reported a transfer on this day and a nonzero
            // shift. Otherwise every day is treated as exactly 96 quarter-hour lines.
            if (dstPoints != 0 && (tfrIn || tfrOut)) {
                if (tz.inDaylightTime(lineStart) != prvDSTFlag) {
                    dstIntv = dstPoints / (15 * 60 * 1000);
                    // Entering daylight time removes dstIntv quarter-hour slots; jumping i past
                    // them keeps the 96-slot day index aligned with the stored day arrays. For
                    // example, a one-hour shift gives dstPoints of 3,600,000 ms, so dstIntv is 4,
                    // and i advances by 3 here plus 1 from the loop.
                    if (tfrIn) {
                        // skip the intervals removed by the time change
                        i += (dstIntv - 1);
                        prvDSTFlag = !prvDSTFlag;
                        continue;
                    } else { // Out of DST

                        // Leaving daylight time repeats dstIntv wall-clock slots. These are filled
                        // with Integer.MIN_VALUE placeholders and lineStart advances past them, so
                        // the day yields more than 96 chunks, still 15 minutes apart.
                        for (j = 0; j < dstIntv; j++) {
                            TraceChunk chunk = new TraceChunk(null, lineStart);
                            for (t = 0; t < types.length; t++) {
                                chunk.setTraceValue(types[t], (float) Integer.MIN_VALUE);
                            }
                            chunkList.add(chunk);
                            lineStart = new Date(lineStart.getTime() + 15 * 60 * 1000L);
                        }
                    }
                }
            }
            ArrayList lines = new ArrayList();
            Iterator it = dayLines.iterator();
            while (it.hasNext()) {
                float[][] dayLine = (float[][]) ((float[][]) it.next());
                // Each element of dayLines is indexed by slot i, so every queue's day array must
                // have at least 96 rows.
                lines.add(dayLine[i]);
            }
            chunkList.add(combineRpt(types, lineStart, lines));
            // The DST flag is only tracked on transfer days, so the comparison above only fires at
            // the actual switch.
            if (tfrIn || tfrOut) {
                prvDSTFlag = tz.inDaylightTime(lineStart);
            }
            lineStart = new Date(lineStart.getTime() + 15 * 60 * 1000L);
        }
        tcArray.addAll(chunkList);
    }

    private static Collection convert(JdmoRowset rs, TraceCube metaTC,
            Map spQMap, Map spTimeRangeMap, Jdmo jdmo,
            Date start, Date end, boolean includeAllServiceGoalTypes,
            Map<ID,SPQueue> spqueuesBySID) throws Exception {

        short[] types = metaTC.getTraceTypes();
        HashMap queueTraceMap = new HashMap();
        HashMap queueEndOfDayMap = new HashMap();
        // Each matching converter fills queueTraceMap, keyed per queue. Computed values are
        // derived only after all of them have run.
        if (metaTC instanceof ActualTraceCube) {
            convertActualTC(rs, metaTC, spQMap, spTimeRangeMap,
                    start, end, types, queueTraceMap);
        }
        if (metaTC instanceof ForecastTraceCube || metaTC instanceof RequireTraceCube) {
            convertForecastRequiredTC(rs, metaTC, spQMap, spTimeRangeMap, start,
                    end, spqueuesBySID, types, queueTraceMap, queueEndOfDayMap);
        }
        if (metaTC instanceof ServiceGoalTraceCube) {
            convertSGTC(rs, spQMap, spTimeRangeMap, jdmo, start, end,
                    includeAllServiceGoalTypes, types, queueTraceMap);
        }
        // Queues has been populated with traces and is ready for
        // calcComputedTraceValues. But we need to get map from queue IDs to the
        // media IDs they belong to first.
        HashMap queueMediaMap = TraceOperatorAdapter.getMediaForQueues(
                queueTraceMap.values().toArray(), jdmo.isWhatIf());
        TraceCube cube;
        for (Iterator iterator = queueTraceMap.values().iterator(); iterator.hasNext();) {
            cube = (TraceCube) iterator.next();
            // Computed traces are derived per queue from the loaded stored values.
            cube.calcComputedTraceValues((ID) queueMediaMap.get(cube.getQueueID()));
        }
        ArrayList traceList = new ArrayList(queueTraceMap.size());
        traceList.addAll(queueTraceMap.values());
        return traceList;
    }
}
