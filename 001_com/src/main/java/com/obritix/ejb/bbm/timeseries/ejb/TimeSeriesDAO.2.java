package com.obritix.ejb.bbm.timeseries.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceChunk;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class TimeSeriesDAO {

    private static final Category LOG = Log.initCategory(TimeSeriesDAO.class.getName());

    /**
     * Find start dates of all existing TraceReport rows for the specified
     * queue, campaign/media or campaign/all_medias.
     *
     * @return a map of existing trace start dates to row IDs.
     * @throws JdmoException
     */
    private static Map<Date, ID> existingRows(ID queueID, ID campaignID, ID mediaID, Date start, Date end, Jdmo jdmo) throws JdmoException {

        // Maps each STARTTIME to its row ID. If two rows share a start time, the later row read
        // replaces the earlier one.
        Map<Date, ID> points = new HashMap<Date, ID>();
        StringBuilder pStmt = new StringBuilder();
        pStmt.append("select ID, STARTTIME");
        pStmt.append(" from ").append("TRACEREPORT");
        pStmt.append(" where");
        // pos counts placeholders, so it ends as the index of the last one. The binding below
        // relies on start coming first, end next, and the queue, campaign and media values last.
        int pos = 1;
        if (start != null) {
            pStmt.append(" STARTTIME").append(">=?");
            pStmt.append(" and");
            pos++;
        }
        if (end != null) {
            pStmt.append(" STARTTIME").append("<=?");
            pStmt.append(" and");
            pos++;
        }
        if (queueID != null) {
            pStmt.append(" QUEUEID").append("=?");
        } else {
            pStmt.append(" CAMPAIGNID").append("=?");
            // Without a media ID, only rows stored under the fixed MEDIAID value are matched, and
            // that value is written as a literal rather than bound.
            if (mediaID != null) { // campaign/media ; otherwise campaign/all_medias
                pStmt.append(" and MEDIAID").append("=?");
                pos++;
            } else {
                pStmt.append(" and MEDIAID").append("=").append(-10);
            }
        }
        JdmoQuery jQuery = jdmo.createQuery(pStmt.toString(), 2);
        // In the queue case, the queue ID is the last placeholder.
        if (queueID != null) {
            jQuery.setParID(pos, queueID);
        } else {
            // Media is the last placeholder and campaign comes just before it. The post-decrement
            // leaves pos on the campaign index.
            if (mediaID != null) {
                jQuery.setParID(pos--, mediaID);
            }
            jQuery.setParID(pos, campaignID);
        }
        if (start != null) {
            // the start clause always comes first
            jQuery.setParTimestamp(1, TimeZoneUtil.toTimestamp(start));
        }
        if (end != null) {
            // In every branch, pos now points at the first queue or campaign placeholder, so end
            // sits just before it.
            jQuery.setParTimestamp(pos - 1, TimeZoneUtil.toTimestamp(end));
        }
        JdmoRowset rs = jdmo.createRowset(jQuery, 1003, 1007);
        while (rs.next()) {
            points.put(TimeZoneUtil.toDate(rs.getTimestamp(2)), rs.getID(1));
        }
        return points;
    }

    /**
     * Merges the queue IDs of every service point in spQMap into a single set. A queue listed
     * under several service points is queried once.
     */
    public static Collection getCombinedQueueTimeSeriesCubesFromLastUpdate(TraceCube metaTC, HashMap spQMap, HashMap spTimeRangeMap, Date start, Date end, Date lastUpdate, boolean includeAllServiceGoalTypes, Map<ID, SPQueue> spqueuesBySID) throws Exception {
        HashSet qIDSet = new HashSet();
        Iterator it = spQMap.keySet().iterator();
        while (it.hasNext()) {
            qIDSet.addAll((Collection) spQMap.get(it.next()));
        }
        return getCombinedQueueTimeSeriesCubesFromLastUpdate(metaTC, qIDSet, spQMap, spTimeRangeMap, start, end, lastUpdate, includeAllServiceGoalTypes, spqueuesBySID);
    }


    public static Collection getCombinedQueueTimeSeriesCubesFromLastUpdate(TraceCube metaTC, Set qIDSet, Map spQMap, Map spTimeRangeMap, Date start, Date end, Date lastUpdate, boolean includeAllServiceGoalTypes, Map<ID, SPQueue> spqueuesBySID) throws Exception {
        JdmoRowset rs;
        Jdmo jdmo = new Jdmo();
        try {
            // The rowset is read inside the try, so jdmo.cleanUp in the finally block runs only
            // after the conversion has finished.
            rs = getMultiQueuesTrace(metaTC, qIDSet, spQMap, start, end, lastUpdate, jdmo);
            return convert(rs, metaTC, spQMap, spTimeRangeMap, jdmo, start, end, includeAllServiceGoalTypes, spqueuesBySID);
        } catch (JdmoException e) {
            throw e;
        } finally {
            jdmo.cleanUp();
        }
    }

    /**
     * Get trace from multiple queues.
     */
    private static JdmoRowset getMultiQueuesTrace(TraceCube metaTC, Set qIDSet, Map spQMap, Date start, Date end, Date lastUpdate, Jdmo jdmo) throws JdmoException {

        // Sized up front because the forecast and require statements repeat every non-computed
        // trace column for each of the 96 slots.
        StringBuilder pStmt = new StringBuilder(6800);
        pStmt.append(getCombinedQueueDESelectStmt(metaTC, qIDSet, spQMap.keySet(), jdmo, start, end, lastUpdate));
        JdmoQuery jQuery = jdmo.createQuery(pStmt.toString(), 2);
        int lastUpdatePos = 1;

        // Adjusts the end date for actual data.
        Date end1 = TimeSeriesDAO.adjustActualEndDateForDemo(end, metaTC);

        // Parameter order must follow the statement text: date bounds first, then the last-update
        // values, then, for actual cubes only, the date bounds of the second select.
        lastUpdatePos = TimeSeriesDAO.setDateQueryParams(jQuery, metaTC, start, end1, lastUpdatePos);
        // The last-update clause has two placeholders (created and modified), and two more for
        // service goal cubes, which also test the G rows.
        if (lastUpdate != null) {
            // one day before the last update
            Date adjLastUpdate = new Date(lastUpdate.getTime() - 86400000L);
            jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate));
            jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate));
            if (metaTC instanceof ServiceGoalTraceCube) {
                jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(adjLastUpdate));
                jQuery.setParTimestamp(lastUpdatePos, TimeZoneUtil.toTimestamp(adjLastUpdate));
            }
        }

        JdmoRowset rs;
        long startTime = 0;
        if (metaTC instanceof ActualTraceCube) {
            startTime = System.currentTimeMillis();
            // the actual query repeats the date clause in its second select
            TimeSeriesDAO.setDateQueryParams(jQuery, metaTC, start, end1, lastUpdatePos);
        }

        rs = jdmo.createRowset(jQuery, 1003, 1007);
        if (metaTC instanceof ActualTraceCube) {
            LOG.info("Time taken to execute query for Combined Queue:" + pStmt.toString() + "TimeTaken :" + (System.currentTimeMillis() - startTime));
        }
        return rs;
    }

    /**
     * Binds start and/or end in the order createDateClauseWithGivenTimeColumName writes them and
     * returns the next free position. With both dates and a starting position of 1, it binds 1 and
     * 2 and returns 3. With neither date, it binds nothing and returns the position unchanged.
     */
    private static int setDateQueryParams(JdmoQuery jQuery, TraceCube metaTC, Date start, Date end, int lastUpdatePos) {
        if (start != null) {
            jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(getTraceStart(metaTC, start)));
            if (end != null) {
                jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(getTraceEnd(metaTC, end)));
            }
        } else if (end != null) {
            jQuery.setParTimestamp(lastUpdatePos++, TimeZoneUtil.toTimestamp(getTraceEnd(metaTC, end)));
        }
        return lastUpdatePos;
    }

    /**
     * Two statements run in one batch. The first copies the matching queue/time keys, with media
     * and queue SIDs, into a temp table. The second joins the trace table back to those keys to
     * read the trace columns.
     */
    private static String getCombinedQueueDESelectStmtForActualTC(TraceCube metaTC, Set qIDSet, Jdmo jdmo, Date lastUpdate, Date start, Date end) throws JdmoException {
        String origName = "QHTS_TIME";
        StringBuilder query = new StringBuilder();
        short[] types = metaTC.getTraceTypes();

        String strTemptableName = jdmo.getNativeTemptableName(origName);

        // The temp table is dropped first so that a second run on the same connection does not
        // fail when SELECT INTO creates it.
        query.append(" IF (OBJECT_ID('tempdb..").append(strTemptableName).append("')) IS NOT NULL ").append(" DROP TABLE ").append(strTemptableName).append("; ")
                .append(" SELECT E.QUEUEID, E." + "TIME" + ",MEDIASID = V_MEDIA.SID, QUEUESID = D.SID ").append(" INTO ").append(strTemptableName).append(" FROM ")
                .append(getTraceTable(metaTC)).append(" E WITH (NOLOCK) ").append(" INNER JOIN QUEUE D WITH (NOLOCK) ON E.QUEUEID = D.ID ")
                .append(" INNER JOIN V_MEDIA ON V_MEDIA.ID = D.MEDIAID ").append(" WHERE D.SID IN ").append(jdmo.createInClause(qIDSet)).append(" AND ")
                .append(createDateClauseWithGivenTimeColumName(" E." + "TIME" + "", start, end));

        if (lastUpdate != null) {
            // These two placeholders are bound after the first date clause and before the second
            // one.
            query.append(" and ((E.MODIFIED is null and E.CREATED> ? ) or E.MODIFIED > ?) ");
        }
        query.append(" ; ");
        query.append(System.getProperty("line.separator"));
        query.append(System.getProperty("line.separator"));

        query.append("SELECT ");
        // Computed trace types have no column of their own and are skipped.
        for (short i = 0; i < types.length; i++) {
            if (!metaTC.isTraceTypeComputed(types[i])) {
                query.append(getDESelectTraceColumn(jdmo, types[i], metaTC)).append(',');
            }
        }
        query.append(" A.").append("TIME").append(", ").append(" SID=Q.QUEUESID, ").append(" MEDIAID =Q.MEDIASID FROM ").append(getTraceTable(metaTC))
                .append(" A WITH (NOLOCK) ").append(" INNER JOIN #").append(origName).append(" Q ON ").append("Q.[TIME]").append("=A.[TIME] ")
                .append(" AND  ").append("Q.QUEUEID").append("=A.QUEUEID ").append(" WHERE ").append(createDateClauseWithGivenTimeColumName(" A.TIME", start, end));

        return query.toString();
    }

    /**
     * The clause is empty when both dates are null. Callers still append " AND " before it, so at
     * least one date is expected.
     */
    private static String createDateClauseWithGivenTimeColumName(String dateColumn, Date start, Date end) {
        StringBuilder query = new StringBuilder();
        if (start != null && end != null) {
            query.append(dateColumn).append(" >= ?").append(" AND ").append(dateColumn).append(" <= ?");
        } else if (start != null && end == null) {
            query.append(dateColumn).append(" >= ?");
        } else if (start == null && end != null) {
            query.append(dateColumn).append(" <= ?");
        }
        return query.toString();
    }


    public static Collection<TraceChunk> getCombinedQueueForecastTimeSeriesFromLastUpdate(TraceCube metaTC, HashSet qIDSet, HashMap spQMap, HashMap spTimeRangeMap, Date start, Date end, Date lastUpdate) throws JdmoException {
        JdmoRowset rs;
        ArrayList<TraceChunk> tcArray = new ArrayList<TraceChunk>();
        Jdmo jdmo = new Jdmo();
        try {
            int arraySz = 0;
            if (start != null && end != null) {
                // The capacity assumes 96 quarter-hour chunks per day. For example, numberOfDays
                // returning 2 gives 3 days, which is room for 288 chunks.
                arraySz = TimeZoneUtil.numberOfDays(start, end) + 1;
            }
            if (arraySz != 0) {
                tcArray.ensureCapacity(arraySz * 24 * 4);
            }

            rs = getMultiQueuesTrace(metaTC, qIDSet, spQMap, start, end, lastUpdate, jdmo);

            // start date -> (queue ID -> predicted chunk)
            HashMap chunkDateMap = new HashMap(700);
            ID queID;
            Iterator iterator = qIDSet.iterator();
            while (iterator.hasNext()) {
                queID = (ID) iterator.next();

                // This runs one prediction query per queue, separate from the combined rowset read
                // above.
                Collection prdCol = getTimeSeriesFromLastUpdate(TraceUtil.META_REPORT_PREDICT, queID, start, end, lastUpdate, false);
                if (prdCol != null && !prdCol.isEmpty()) {
                    //add to per date collection
                    Iterator iterator1 = prdCol.iterator();
                    while (iterator1.hasNext()) {
                        TraceChunk chunk = (TraceChunk) iterator1.next();
                        HashMap queTraceChunkMap = (HashMap) chunkDateMap.get(chunk.getStartDate());
                        if (queTraceChunkMap == null) {
                            queTraceChunkMap = new HashMap(qIDSet.size());
                            chunkDateMap.put(chunk.getStartDate(), queTraceChunkMap);
                        }
                        // A second chunk for the same queue and start date replaces the first one.
                        queTraceChunkMap.put(queID, chunk);
                    }
                }
            }

            //convert and pass chunkDateMap to tcArray
            convert(rs, metaTC, spQMap, spTimeRangeMap, tcArray, start, end, jdmo, chunkDateMap);
        } catch (JdmoException e) {
            throw e;
        } catch (Exception e) {
            // other failures return what has been collected so far
        } finally {
            jdmo.cleanUp();
        }

        return tcArray;
    }

    public static Collection<TraceChunk> getCombinedQueueTimeSeriesFromLastUpdate(TraceCube metaTC, HashSet qIDSet, HashMap spQMap, HashMap spTimeRangeMap, Date start, Date end, Date lastUpdate) throws JdmoException {
        JdmoRowset rs;
        ArrayList<TraceChunk> tcArray = new ArrayList<TraceChunk>();
        Jdmo jdmo = new Jdmo();
        try {
            int arraySz = 0;
            if (start != null && end != null) {
                arraySz = TimeZoneUtil.numberOfDays(start, end) + 1;
            }
            if (arraySz != 0) {
                tcArray.ensureCapacity(arraySz * 24 * 4);
            }

            rs = getMultiQueuesTrace(metaTC, qIDSet, spQMap, start, end, lastUpdate, jdmo);
            convert(rs, metaTC, spQMap, spTimeRangeMap, tcArray, start, end, jdmo, null);
        } catch (JdmoException e) {
            throw e;
        } catch (Exception e) {
            // other failures return what has been collected so far
        } finally {
            jdmo.cleanUp();
        }

        return tcArray;
    }

    /**
     * Builds the combined-queue select statement for the given trace cube type.
     *
     * @return the statement, or null for an unsupported trace cube type
     * @throws JdmoException
     */
    private static String getCombinedQueueDESelectStmt(TraceCube metaTC, Set qIDSet, Set spSet, Jdmo jdmo, Date start, Date end, Date lastUpdate) throws JdmoException {

        // A null return for an unsupported cube type reaches createQuery unchecked in
        // getMultiQueuesTrace.
        StringBuilder pStmt = new StringBuilder(15 * metaTC.getTraceTypes().length);
        short[] types = metaTC.getTraceTypes();
        // The actual statement writes its own SELECT keywords (two selects), so no leading SELECT
        // is added here.
        if (!(metaTC instanceof ActualTraceCube)) {
            pStmt.append(" SELECT ");
        }
        if (metaTC instanceof ActualTraceCube) {
            pStmt.append(getCombinedQueueDESelectStmtForActualTC(metaTC, qIDSet, jdmo, lastUpdate, start, end));
        } else if (metaTC instanceof ForecastTraceCube) {
            getCombinedQueueDESelectStmtForForecastTC(metaTC, spSet, jdmo, lastUpdate, pStmt, types);
        } else if (metaTC instanceof ServiceGoalTraceCube) {
            getCombinedQueueDESelectStmtForSGTC(metaTC, spSet, jdmo, lastUpdate, pStmt);
        } else if (metaTC instanceof RequireTraceCube) {
            getCombinedQueueDESelectStmtForRequireTC(metaTC, spSet, jdmo, lastUpdate, pStmt, types);
        } else {
            return null;
        }

        String TIME = getDETimeColumn(metaTC, false, false);
        if (!(metaTC instanceof ActualTraceCube)) {
            // When lastUpdate is set, the type-specific builder has opened a sub-select over E,
            // and the date bounds belong inside it. Otherwise they filter A directly.
            String tableNameAppendStr = (lastUpdate != null) ? "E" + "." : "A" + ".";
            tableNameAppendStr += TIME;

            if (start != null && end != null) {
                // The placeholder order here, start then end, must match setDateQueryParams.
                pStmt.append(" AND ").append(tableNameAppendStr).append(">= ?").append(" and ").append(tableNameAppendStr).append("<= ?");
            } else if (start != null && end == null) {
                pStmt.append(" AND ").append(tableNameAppendStr).append(">= ?");
            } else if (start == null && end != null) {
                pStmt.append(" AND ").append(tableNameAppendStr).append("<= ?");
            }

            // closes the sub-select opened by the type specific statement
            if (lastUpdate != null) {
                // The final ")" closes the "A.DATETIME in (" sub-select opened by the
                // type-specific builders.
                pStmt.append(" and ((E.MODIFIED is null and E.CREATED> ? ) or E.MODIFIED > ? ");
                if (metaTC instanceof ServiceGoalTraceCube) {
                    pStmt.append("or (G.MODIFIED is null and G.CREATED> ? ) or G.MODIFIED > ?");
                }
                pStmt.append(") ) ");
            }
        }
        // Rows are returned oldest first. For the actual cube, this ORDER BY follows the second
        // select.
        pStmt.append(" order by " + "A." + TIME + " asc");

        if (LOG.isDebugEnabled()) {
            LOG.debug("QUERY=" + pStmt);
        }
        return pStmt.toString();
    }

    /**
     * Only forecast cubes are restricted by instance. A blank or whitespace-only instance ID
     * selects rows whose FORECASTINSTANCEID is NULL.
     */
    private static String appendForecastInstanceID(TraceCube metaTC) {
        StringBuilder sbr = new StringBuilder();
        if (metaTC instanceof ForecastTraceCube) {
            sbr.append(" AND FORECASTINSTANCEID ");
            ForecastTraceCube fCube = (ForecastTraceCube) metaTC;
            if (!StringUtil.isEmptyOrWhiteSpace(fCube.getForecastInstanceID())) {
                // quotes are doubled so the value stays a string literal
                sbr.append("= '").append(fCube.getForecastInstanceID().trim().replace("'", "''")).append("' ");
            } else {
                sbr.append(" IS NULL ");
            }
        }
        return sbr.toString();
    }

    private static void getCombinedQueueDESelectStmtForRequireTC(TraceCube metaTC, Set spSet, Jdmo jdmo, Date lastUpdate, StringBuilder pStmt, short[] types) throws JdmoException {
        // This emits 96 numbered columns per stored trace type, one for each quarter hour of the
        // day.
        for (int i = 1; i <= 96; i++) {
            for (short t = 0; t < types.length; t++) {
                if (!metaTC.isTraceTypeComputed(types[t])) {
                    pStmt.append(getDETraceColumn(types[t])).append(i).append(',');
                }
            }
        }
        pStmt.append(" A.").append("DATETIME").append(", D.SID, TIMEZONEMAP.JAVATZIDENT, C.FROMDATE, C.TODATE").append(" ,  V_MEDIA.SID MEDIAID, B.SID SPQUEUESID from ").append(getTraceTable(metaTC)).append(" A, SPQUEUE B, SP C, QUEUE D, TIMEZONE,TIMEZONEMAP,CAMPAIGN, V_MEDIA ").append(" where C.CAMPAIGNID=CAMPAIGN.ID and V_MEDIA.ID=D.MEDIAID and CAMPAIGN.TIMEZONEID=TIMEZONE.ID ").append(" and TIMEZONEMAP.WINTZSTDNAME=TIMEZONE.STANDARDNAME and A.SPQUEUEID=B.ID and B.QUEUEID=D.ID and B.SPID=C.ID ").append(" and C.SID in ").append(jdmo.createInClause(spSet));
        if (lastUpdate != null) {
            // This sub-select is left open. The date clause and the closing parenthesis are
            // appended by getCombinedQueueDESelectStmt.
            pStmt.append(" and A.DATETIME in (select E.DATETIME from ").append(getTraceTable(metaTC)).append(" E, SPQUEUE F, SP G where E.SPQUEUEID=F.ID and F.SPID=G.ID and G.SID in ").append(jdmo.createInClause(spSet));
        }
    }

    private static void getCombinedQueueDESelectStmtForSGTC(TraceCube metaTC, Set spSet, Jdmo jdmo, Date lastUpdate, StringBuilder pStmt) throws JdmoException {
        // Column order is fixed: SL percent, ASA, max abandons, time, queue SID, service point
        // SID, goal type, media SID, spqueue SID.
        pStmt.append("SLPERCENT").append(", ").append("ASA").append(", B.MAXABANDONSPERCENT").append(", A.DATETIME, D.SID, C.SID, B.SERVICELEVELGOALTYPE, V_MEDIA.SID MEDIAID, B.SID SPQUEUESID from ").append(getTraceTable(metaTC)).append(" A, SPQUEUE B, SP C, QUEUE D, V_MEDIA ").append(" where A.SPQUEUEID=B.ID and B.QUEUEID=D.ID and B.SPID=C.ID and V_MEDIA.ID=D.MEDIAID  and C.SID in ").append(jdmo.createInClause(spSet));
        if (lastUpdate != null) {
            pStmt.append(" and A.DATETIME in (select E.DATETIME from ").append(getTraceTable(metaTC)).append(" E, SPQUEUE F, SP G where E.SPQUEUEID=F.ID and F.SPID=G.ID and G.SID in ").append(jdmo.createInClause(spSet));
        }
    }

    private static void getCombinedQueueDESelectStmtForForecastTC(TraceCube metaTC, Set spSet, Jdmo jdmo, Date lastUpdate, StringBuilder pStmt, short[] types) throws JdmoException {
        for (int i = 1; i <= 96; i++) {
            for (short t = 0; t < types.length; t++) {
                if (!metaTC.isTraceTypeComputed(types[t])) {
                    pStmt.append(getDETraceColumn(types[t])).append(i).append(',');
                }
            }
        }
        pStmt.append(" A.").append("DATETIME").append(", D.SID, TIMEZONEMAP.JAVATZIDENT, C.FROMDATE, C.TODATE, ").append(" V_MEDIA.SID MEDIAID, B.SID SPQUEUESID from ").append(getTraceTable(metaTC)).append(" A, SPQUEUE B, SP C, QUEUE D, TIMEZONE,TIMEZONEMAP,CAMPAIGN , V_MEDIA ").append(" where C.CAMPAIGNID=CAMPAIGN.ID and V_MEDIA.ID=D.MEDIAID ").append(" and CAMPAIGN.TIMEZONEID=TIMEZONE.ID and TIMEZONEMAP.WINTZSTDNAME=TIMEZONE.STANDARDNAME ").append(" AND A.SPQUEUEID=B.ID and B.QUEUEID=D.ID and B.SPID=C.ID and C.SID in ").append(jdmo.createInClause(spSet));
        pStmt.append(appendForecastInstanceID(metaTC));

        if (lastUpdate != null) {
            // The sub-select only matches rows with a NULL forecast instance, whatever instance
            // the outer clause selects.
            pStmt.append(" and A.DATETIME in (select E.DATETIME from ").append(getTraceTable(metaTC)).append(" E, SPQUEUE F, SP G where E.FORECASTINSTANCEID is null and E.SPQUEUEID=F.ID and F.SPID=G.ID and G.SID in ").append(jdmo.createInClause(spSet));
        }
    }

    /**
     * Get the combined-queue time series cube for the given campaign, media and service points.
     *
     * @see com.obritix.ejb.bbm.timeseries.model.TraceCube for the list of possible trace cubes
     *
     * @param metaTC Meta time series cube that defines the type of time series cube.
     * @param campaignID ID for the campaign.
     * @param mediaID ID for the media.
     * @param spIDSet IDs of the service points.
     * @param start Start time of the 1st time series.
     * @param end Stop time of the last time series.
     * @param lastUpdate Return data only if it has been modified after this date.
     * @param includeAllServiceGoalTypes true if for all service goal types.
     * @return the time series cube.
     * @throws Exception
     */
    public static TraceCube getCombinedQueueTimeSeriesCubeFromLastUpdate(TraceCube metaTC, ID campaignID, ID mediaID, Set<? extends ID> spIDSet, Date start, Date end, Date lastUpdate, boolean includeAllServiceGoalTypes, Map<ID, SPQueue> spqueuesBySID, boolean isNoPhantom) throws Exception {
        // The whatIf flag is read from jdmo before cleanUp in the finally block runs.
        Jdmo jdmo = new Jdmo();
        JdmoRowset rs;
        try {
            rs = getCombinedQueueTimeSeries(metaTC, campaignID, mediaID, spIDSet, start, end, lastUpdate, jdmo, isNoPhantom);
            return convert(rs, metaTC, start, end, mediaID, includeAllServiceGoalTypes, jdmo.isWhatIf(), spqueuesBySID, isNoPhantom);
        } catch (Exception e) {
            throw e;
        } finally {
            jdmo.cleanUp();
        }
    }
}
