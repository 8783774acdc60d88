package com.obritix.ejb.bbm.timeseries.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.PredictTraceCube;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceChunk;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.Queue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Reads trace time series rows through Jdmo and turns them into TraceChunk collections or
 * TraceCube objects. Every SQL text is built by string concatenation, and its "?" markers are
 * bound by position, so the order of appended clauses must match the order of the setPar calls.
 */
class TimeSeriesDAO {
    private static final Category LOG = Log.initCategory(com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesDAO.class.getName());

    /**
     * Builds the combined-queue statement and binds its parameters, returning an open rowset. The
     * caller owns jdmo and must clean it up. The bind order is: campaign SID, then media SID if
     * mediaID is non-null, then the date bounds, then the last-update timestamps. This follows the
     * order the clauses are appended.
     */
    private static JdmoRowset getCombinedQueueTimeSeries(TraceCube metaTC, ID campaignID, ID mediaID, Set<? extends ID> spIDSet, Date start, Date end, Date lastUpdate, Jdmo jdmo, boolean isNoPhantom) throws JdmoException {
        StringBuilder pStmt = new StringBuilder(6800);
        pStmt.append(getCombinedQueueDESelectStmt(metaTC, mediaID, spIDSet, jdmo, isNoPhantom));
        String TIME = getDETimeColumn(metaTC, true, isNoPhantom);
        // Only the bounds that are non-null become predicates. setDateQueryParams must bind
        // exactly as many dates as are emitted here, or every later parameter shifts.
        if (start != null && end != null) {
            pStmt.append(" and ").append(TIME).append(">=? and ").append(TIME).append("<=?");
        } else if (start != null && end == null) {
            pStmt.append(" and ").append(TIME).append(">=?");
        } else if (start == null && end != null) {
            pStmt.append(" and ").append(TIME).append("<=?");
        }
        if (lastUpdate != null) {
            // A row counts as changed if it was modified after the cutoff, or if it was created
            // after the cutoff and never modified. The outer parentheses keep this OR block from
            // swallowing the earlier AND conditions.
            pStmt.append(" and ((A.MODIFIED is null and A.CREATED>?) or A.MODIFIED>? ");
            // Only service-goal cubes also check the SP row (alias C). The two extra markers must
            // be matched by the two extra binds below.
            if (metaTC instanceof ServiceGoalTraceCube) {
                pStmt.append("or (C.MODIFIED is null and C.CREATED>?) or C.MODIFIED>?");
            }
            pStmt.append(")");
        }
        pStmt.append(" order by ").append(TIME).append(" asc");
        JdmoQuery jQuery = jdmo.createQuery(pStmt.toString(), 2);
        int lastUpdatePos = 1;
        // Position 1 is the CAMPAIGN SID subquery, which getCombinedQueueDESelectStmt appends
        // before the MEDIA subquery and the time clause.
        jQuery.setParID(lastUpdatePos++, campaignID);
        // The adjusted end date is bound, but the SQL shape above was chosen from the unadjusted
        // end. Both must agree on being null or non-null for the marker count to hold.
        Date end1 = adjustActualEndDateForDemo(end, metaTC);
        if (mediaID != null)
            jQuery.setParID(lastUpdatePos++, mediaID);
        lastUpdatePos = setDateQueryParams(jQuery, metaTC, start, end1, lastUpdatePos);
        if (lastUpdate != null) {
            // changes are looked for from one day before the last update
            Date adjLastUpdate = new Date(lastUpdate.getTime() - 86400000L);
            jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate));
            jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate));
            if (metaTC instanceof ServiceGoalTraceCube) {
                jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate));
                // Because this is the last bind, the position counter is not incremented.
                jQuery.setParTimestamp(lastUpdatePos, TimeZoneUtil.toTimestamp(adjLastUpdate));
            }
        }
        // 1003 and 1007 match the JDBC constants TYPE_FORWARD_ONLY and CONCUR_READ_ONLY, so the
        // rowset can be read once, in order.
        JdmoRowset rs = jdmo.createRowset(jQuery, 1003, 1007);
        return rs;
    }

    /**
     * Returns combined-queue chunks ordered by time. Phantom rows are included here because
     * isNoPhantom is false. A JdmoException is rethrown, while any other exception is logged and
     * whatever was collected so far is returned.
     */
    public static Collection<TraceChunk> getCombinedQueueTimeSeriesFromLastUpdate(TraceCube metaTC, ID campaignID, ID mediaID, Set<? extends ID> spIDSet, Date start, Date end, Date lastUpdate) throws JdmoException {
        ArrayList<TraceChunk> tcArray = new ArrayList<TraceChunk>();
        Jdmo jdmo = new Jdmo();
        try {
            int arraySz = 0;
            // The capacity hint assumes 96 slots per day, matching the 96 interval columns. For
            // example, a 3-day span reserves 288 entries. An open-ended range gets no hint.
            if (start != null && end != null) {
                arraySz = TimeZoneUtil.numberOfDays(start, end) + 1;
            }
            if (arraySz != 0) {
                tcArray.ensureCapacity(arraySz * 96);
            }
            JdmoRowset rs = getCombinedQueueTimeSeries(metaTC, campaignID, mediaID, spIDSet, start, end, lastUpdate, jdmo, false);
            convert(rs, metaTC, tcArray, start, end, mediaID);
        } catch (JdmoException je) {
            throw je;
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        } finally {
            jdmo.cleanUp();
        }
        return tcArray;
    }

    /**
     * The statement always ends in an open WHERE clause, so callers can append further " and ..."
     * predicates.
     */
    private static String getCombinedQueueDESelectStmt(TraceCube metaTC, ID mediaID, Set<? extends ID> spSet, Jdmo jdmo, boolean isNoPhantom) throws JdmoException {
        // This is only a sizing hint. The columns added for each of the 96 intervals usually make
        // the text grow past it.
        StringBuilder pStmt = new StringBuilder(15 * metaTC.getTraceTypes().length);
        short[] types = metaTC.getTraceTypes();
        pStmt.append("select ");
        // These are separate ifs rather than else-ifs, so each subtype check is independent.
        if (metaTC instanceof PredictTraceCube) {
            getCombinedQueueDESelectStmtForPredictTC(metaTC, spSet, jdmo, isNoPhantom, pStmt, types);
        }
        if (metaTC instanceof ServiceGoalTraceCube) {
            getCombinedQueueDESelectStmtForSGTC(metaTC, spSet, jdmo, pStmt);
        }
        if (metaTC instanceof RequireTraceCube) {
            getCombinedQueueDESelectStmtForRequireTC(metaTC, spSet, jdmo, pStmt, types);
        }
        // QUEUEID is null selects the combined rows rather than rows for a single queue. The
        // CAMPAIGN SID subquery must stay ahead of the MEDIA one because of positional binding.
        pStmt.append(" and QUEUEID is null and CAMPAIGNID=(select ID from CAMPAIGN where SID=?)");
        if (mediaID != null) {
            pStmt.append(" and MEDIAID=(select ID from MEDIA where SID=?)");
        } else {
            pStmt.append(" and MEDIAID is null");
        }
        return pStmt.toString();
    }

    private static void getCombinedQueueDESelectStmtForRequireTC(TraceCube metaTC, Set<? extends ID> spSet, Jdmo jdmo, StringBuilder pStmt, short[] types) throws JdmoException {
        // The columns are interval-major: for each interval 1..96, one column per stored type.
        // Readers must index columns in this same order.
        for (int i = 1; i <= 96; i++) {
            for (int t = 0; t < types.length; t++) {
                if (!metaTC.isTraceTypeComputed(types[t])) {
                    pStmt.append("FTE").append(i).append(",");
                }
            }
        }
        // The timezone joins supply JAVATZIDENT, and the SP dates supply FROMDATE/TODATE, for each
        // row. These follow the 96-interval block.
        pStmt.append(" A.DATETIME, TIMEZONEMAP.JAVATZIDENT, c.FROMDATE, c.TODATE , B.SID SPQUEUESID from ").append(getTraceTable(metaTC)).append(" A, SPQUEUE B, SP C,TIMEZONE,TIMEZONEMAP,CAMPAIGN ").append(" where C.CAMPAIGNID=CAMPAIGN.ID and CAMPAIGN.TIMEZONEID=TIMEZONE.ID and ").append(" TIMEZONEMAP.WINTZSTDNAME=TIMEZONE.STANDARDNAME and A.SPQUEUEID=B.ID and B.SPID=C.ID and C.SID in ").append(jdmo.createInClause(spSet));
    }

    private static void getCombinedQueueDESelectStmtForSGTC(TraceCube metaTC, Set<? extends ID> spSet, Jdmo jdmo, StringBuilder pStmt) throws JdmoException {
        pStmt.append(" SLPERCENT, ASA, B.MAXABANDONSPERCENT, A.DATETIME, B.SERVICELEVELGOALTYPE from ").append(getTraceTable(metaTC)).append(" A, SPQUEUE B, SP C where A.SPQUEUEID=B.ID and B.SPID=C.ID and C.SID in ").append(jdmo.createInClause(spSet));
    }

    private static void getCombinedQueueDESelectStmtForPredictTC(TraceCube metaTC, Set<? extends ID> spSet, Jdmo jdmo, boolean isNoPhantom, StringBuilder pStmt, short[] types) throws JdmoException {
        for (int i = 1; i <= 96; i++) {
            for (int t = 0; t < types.length; t++) {
                if (!metaTC.isTraceTypeComputed(types[t])) {
                    switch (types[t]) {
                        case 27:
                            // Trace types 27 and 28 fall back to STAFFING/FTE when the ASTAFF/AFTE
                            // column is null. The result keeps the original column name so readers
                            // see the same label.
                            pStmt.append("ISNULL(ASTAFF").append(i).append(",STAFFING").append(i).append(") ASTAFF").append(i).append(",");
                            break;
                        case 28:
                            pStmt.append("ISNULL(AFTE").append(i).append(",FTE").append(i).append(") AFTE").append(i).append(",");
                            break;
                        default:
                            pStmt.append(getDETraceColumn(types[t])).append(i).append(",");
                            break;
                    }
                }
            }
        }
        pStmt.append(getDETimeColumn(metaTC, true, isNoPhantom)).append(", TIMEZONEMAP.JAVATZIDENT, c.FROMDATE, c.TODATE , B.SID SPQUEUESID from ").append(getTraceTable(metaTC, isNoPhantom)).append(" A, SPQUEUE B, SP C, TIMEZONE, TIMEZONEMAP, CAMPAIGN ").append(" where C.CAMPAIGNID=CAMPAIGN.ID and CAMPAIGN.TIMEZONEID=TIMEZONE.ID ").append(" and TIMEZONEMAP.WINTZSTDNAME=TIMEZONE.STANDARDNAME and A.SPQUEUEID=B.ID and B.SPID=C.ID and C.SID in ").append(jdmo.createInClause(spSet));
    }

    /**
     * Single-queue actual series. Each row gives one chunk stamped with TIME. The last-modified
     * date falls back to CREATED when MODIFIED is null.
     */
    public static Collection getActualTimeSeriesFromLastUpdate(TraceCube metaTC, ID queueID, Date start, Date end, Date lastUpdate) throws JdmoException {
        ArrayList tcArray = new ArrayList();
        Jdmo jdmo = new Jdmo();
        try {
            int arraySz = 0;
            if (start != null && end != null) {
                arraySz = TimeZoneUtil.numberOfDays(start, end) + 1;
            }
            if (arraySz != 0) {
                tcArray.ensureCapacity(arraySz * 96);
            }
            Date traceStart = getTraceStart(metaTC, start);
            Date end1 = adjustActualEndDateForDemo(end, metaTC);
            Date traceEnd = getTraceEnd(metaTC, end1);
            StringBuilder pStmt = new StringBuilder(6800);
            short[] types = metaTC.getTraceTypes();
            pStmt.append("select ");
            for (short i = 0; i < types.length; i = (short) (i + 1)) {
                if (!metaTC.isTraceTypeComputed(types[i])) {
                    StringBuilder column = getDESelectTraceColumn(jdmo, types[i], metaTC);
                    pStmt.append(column).append(',');
                }
            }
            pStmt.append(" TIME, MODIFIED, CREATED from ").append(getTraceTable(metaTC));
            // The queue SID is always parameter 1, so the date binds start at 2.
            pStmt.append(" A where QUEUEID=(select ID from QUEUE where SID=?)");
            String TIME = getDETimeColumn(metaTC, true, false);
            // The SQL shape is decided from start and end1, but the binds use traceStart and
            // traceEnd. Those are expected to be null exactly when start and end1 are null.
            if (start != null && end1 != null) {
                pStmt.append(" and ").append(TIME).append(">=? and ").append(TIME).append("<=?");
            } else if (start != null && end1 == null) {
                pStmt.append(" and ").append(TIME).append(">=?");
            } else if (start == null && end1 != null) {
                pStmt.append(" and ").append(TIME).append("<=?");
            }
            if (lastUpdate != null) {
                pStmt.append(" and ((A.MODIFIED is null and A.CREATED>?) or A.MODIFIED>? ");
                pStmt.append(")");
            }
            pStmt.append(" order by ").append(TIME).append(" asc");
            JdmoQuery jQuery = jdmo.createQuery(pStmt.toString(), 2);
            jQuery.setParID(1, queueID);
            int lastUpdatePos = 2;
            if (traceStart != null) {
                jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(traceStart));
                if (traceEnd != null)
                    jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(traceEnd));
            } else if (traceEnd != null) {
                jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(traceEnd));
            }
            if (lastUpdate != null) {
                Date adjLastUpdate = new Date(lastUpdate.getTime() - 86400000L);
                jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate));
                jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate));
            }
            JdmoRowset rs = jdmo.createRowset(jQuery, 1003, 1007);
            while (rs.next()) {
                // The TIME, MODIFIED and CREATED columns are read at types.length + 1, + 2 and +
                // 3. That only lines up when no type is skipped as computed.
                TraceChunk tc = new TraceChunk(queueID, TimeZoneUtil.toDate(rs.getTimestamp(types.length + 1)));
                for (short i = 0; i < types.length; i = (short) (i + 1))
                    tc.setTraceValue(types[i], i + 1);
                Date modifedAt = TimeZoneUtil.toDate(rs.getTimestamp(types.length + 2));
                if (modifedAt == null)
                    modifedAt = TimeZoneUtil.toDate(rs.getTimestamp(types.length + 3));
                tc.setLastModifiedDate(modifedAt);
                tcArray.add(tc);
            }
        } catch (JdmoException je) {
            throw je;
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        } finally {
            jdmo.cleanUp();
        }
        return tcArray;
    }

    /**
     * With lastUpdate set, this returns every row from the earliest changed time onward across all
     * the given queues, not only the changed rows. Rows are converted per queue by convertActual.
     */
    public static Collection getActualTimeSeriesCubeFromLastUpdate(TraceCube metaTC, Collection queueIDCol, Date start, Date end, Date lastUpdate) throws JdmoException {
        ArrayList tcArray = new ArrayList();
        Jdmo jdmo = new Jdmo();
        try {
            // The same IN list is embedded twice, in the outer filter and in the subquery.
            String inClause = jdmo.createInClause(queueIDCol);
            int arraySz = 0;
            if (start != null && end != null) {
                arraySz = TimeZoneUtil.numberOfDays(start, end) + 1;
            }
            if (arraySz != 0) {
                tcArray.ensureCapacity(arraySz * 96);
            }
            Date traceStart = getTraceStart(metaTC, start);
            Date end1 = adjustActualEndDateForDemo(end, metaTC);
            Date traceEnd = getTraceEnd(metaTC, end1);
            StringBuilder pStmt = new StringBuilder(6800);
            short[] types = metaTC.getTraceTypes();
            pStmt.append("select ");
            for (short i = 0; i < types.length; i = (short) (i + 1)) {
                if (!metaTC.isTraceTypeComputed(types[i])) {
                    StringBuilder column = getDESelectTraceColumn(jdmo, types[i], metaTC);
                    pStmt.append(column).append(',');
                }
            }
            pStmt.append(" TIME, B.SID from ").append(getTraceTable(metaTC));
            pStmt.append(" A, QUEUE B where A.QUEUEID=B.ID and B.SID in ").append(inClause);
            String TIME = getDETimeColumn(metaTC, true, false);
            if (start != null && end1 != null) {
                pStmt.append(" and ").append(TIME).append(">=? and ").append(TIME).append("<=?");
            } else if (start != null && end1 == null) {
                pStmt.append(" and ").append(TIME).append(">=?");
            } else if (start == null && end1 != null) {
                pStmt.append(" and ").append(TIME).append("<=?");
            }
            if (lastUpdate != null) {
                // If no row changed, min() is null and the comparison matches nothing, so the
                // result is empty.
                pStmt.append(" and ").append(TIME).append(">=");
                pStmt.append("(select min(").append(TIME).append(") from ").append(getTraceTable(metaTC));
                pStmt.append(" X where X.").append(TIME).append(">=? and X.").append(TIME).append("<=?");
                pStmt.append(" and ((X.MODIFIED is null and X.CREATED>?) or X.MODIFIED>?) and X.QUEUEID in (select ID from QUEUE Y where Y.SID in ");
                pStmt.append(inClause).append("))");
            }
            pStmt.append(" order by ").append(TIME).append(" asc");
            JdmoQuery jQuery = jdmo.createQuery(pStmt.toString(), 2);
            int lastUpdatePos = 1;
            // The outer date bounds are bound unconditionally. This assumes start and end are
            // non-null; otherwise fewer markers exist than binds.
            jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(traceStart));
            jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(traceEnd));
            if (lastUpdate != null) {
                Date adjLastUpdate = new Date(lastUpdate.getTime() - 86400000L);
                // The subquery repeats the same window before the two change-cutoff timestamps, in
                // the order X.TIME >=, X.TIME <=, CREATED, MODIFIED.
                jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(traceStart));
                jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(traceEnd));
                jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate));
                jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate));
            }
            JdmoRowset rs = jdmo.createRowset(jQuery, 1003, 1007);
            // Returning from inside the try still runs the finally, so the Jdmo is cleaned up
            // after conversion.
            return convertActual(rs, metaTC, queueIDCol, start, end1, jdmo.isWhatIf());
        } catch (JdmoException je) {
            throw je;
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        } finally {
            jdmo.cleanUp();
        }
        return tcArray;
    }

    /**
     * Owns the Jdmo for the call. Unlike the other methods, it lets non-Jdmo runtime exceptions
     * propagate instead of logging them.
     */
    public static Collection getTimeSeriesFromLastUpdate(TraceCube metaTC, ID queueID, Date start, Date end, Date lastUpdate, boolean includeAllServiceGoalTypes) throws JdmoException {
        Jdmo jdmo = null;
        try {
            jdmo = new Jdmo();
            return getTimeSeriesFromLastUpdate(metaTC, queueID, start, end, lastUpdate, jdmo, includeAllServiceGoalTypes);
        } finally {
            if (jdmo != null)
                jdmo.cleanUp();
        }
    }

    /**
     * The caller owns jdmo and must clean it up. Exceptions are not caught here.
     */
    public static Collection getTimeSeriesFromLastUpdate(TraceCube metaTC, ID queueID, Date start, Date end, Date lastUpdate, Jdmo jdmo, boolean includeAllServiceGoalTypes) throws JdmoException {
        ArrayList tcArray = new ArrayList();
        int arraySz = 0;
        if (start != null && end != null) {
            arraySz = TimeZoneUtil.numberOfDays(start, end) + 1;
        }
        if (arraySz != 0) {
            tcArray.ensureCapacity(arraySz * 96);
        }
        Date traceStart = getTraceStart(metaTC, start);
        Date end1 = adjustActualEndDateForDemo(end, metaTC);
        Date traceEnd = getTraceEnd(metaTC, end1);
        JdmoRowset rs = getSingleQueueTrace(metaTC, queueID, start, end1, lastUpdate, jdmo, traceStart, traceEnd);
        convertTraceChunks(rs, metaTC, queueID, tcArray, start, end1, includeAllServiceGoalTypes, jdmo.isWhatIf());
        return tcArray;
    }

    public static TraceCube getTimeSeriesCubeFromLastUpdate(TraceCube metaTC, ID queueID, Date start, Date end, Date lastUpdate, Map<ID, SPQueue> spqueuesBySID, Map<ID, Queue> idQueueMap) throws Exception {
        return getTimeSeriesCubeFromLastUpdate(metaTC, queueID, start, end, lastUpdate, spqueuesBySID, false, idQueueMap);
    }

    /**
     * Any exception other than JdmoException also propagates (throws Exception), but cleanup still
     * runs.
     */
    public static TraceCube getTimeSeriesCubeFromLastUpdate(TraceCube metaTC, ID queueID, Date start, Date end, Date lastUpdate, Map<ID, SPQueue> spqueuesBySID, boolean isNoPhantom, Map<ID, Queue> idQueueMap) throws Exception {
        Jdmo jdmo = new Jdmo();
        try {
            Date traceStart = getTraceStart(metaTC, start);
            Date end1 = adjustActualEndDateForDemo(end, metaTC);
            Date traceEnd = getTraceEnd(metaTC, end1);
            JdmoRowset rs = getSingleQueueTrace(metaTC, queueID, start, end1, lastUpdate, jdmo, traceStart, traceEnd, isNoPhantom);
            return convert(rs, metaTC, queueID, start, end1, false, jdmo.isWhatIf(), spqueuesBySID, isNoPhantom, idQueueMap);
        } catch (JdmoException je) {
            throw je;
        } finally {
            jdmo.cleanUp();
        }
    }
}
