/*
 * Turns a rowset of stored predict or require trace values into one TraceCube per scheduling-queue
 * SID, restricted to the start–end window. For each row, convert derives DST-aware index entries
 * through getDstObject and IndexHelper, opens a new cube whenever the SPQUEUESID changes, and
 * copies the row's float columns into per-type arrays. Once every row has been read, computed
 * trace types are derived per cube using the media ID recorded for its queue, and their dirty
 * flags are cleared.
 */
package com.obritix.ejb.bbm.timeseries.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

class ConvertRowsToPredictRequiredTC {
    final TraceCube metaTC;
    final Map<ID, SPQueue> spqueuesBySID;
    final Date start;
    final Date end;
    final boolean isNoPhantom;
    /**
     * Count of non-computed trace types, which is also the number of value columns each interval
     * occupies in a row.
     */
    final int typeLen;

    ConvertRowsToPredictRequiredTC(TraceCube metaTC, Date start, Date end, Map<ID, SPQueue> spqueuesBySID, boolean isNoPhantom) {
        this.metaTC = metaTC;
        this.start = start;
        this.end=end;
        this.spqueuesBySID = spqueuesBySID;
        this.isNoPhantom = isNoPhantom;

        typeLen = getNumTypesExcludingComputed();
    }

    private int getNumTypesExcludingComputed() {
        int numTypes = 0;
        short[] types = metaTC.getTraceTypes();
        for (short idx = 0; idx < types.length; idx++) {
            if (!metaTC.isTraceTypeComputed(types[idx])) {
                numTypes++;
            }
        }

        return numTypes;
    }

    /**
     * A new cube starts only when SPQUEUESID differs from the previous row's, so rows for one SID
     * must be consecutive; otherwise the same SID yields several cubes.
     */
    List<TraceCube> convert(JdmoRowset rs) throws JdmoException, BbmTimeSeriesException {
        TraceCube cube = null;
        List<TraceCube> cubes = new ArrayList<>();

        Map<ID, ID> queueIDToMediaID = new HashMap<>();

        while (rs.next()) {
            ID queueID = rs.getID("QueueID");
            ID spQueueSID = rs.getID("SPQUEUESID");
            TimeZone tz = TimeZone.getTimeZone(rs.getString("JAVATZIDENT"));
            ID mediaId = rs.getID("QMediaID");

            // If a queue appears in several rows, the media ID from the last row wins.
            queueIDToMediaID.put(queueID, mediaId);

            List<IndexHelper.IndexEntry> entries = getIndexEntries(rs, tz);
            // Empty when the row's day falls outside the start–end window; such rows add no cube.
            if (entries.isEmpty()) {
                continue;
            }

            if (cube == null || !cube.getSPQueueSID().equals(spQueueSID)) {
                cube = getNewTraceCube(spQueueSID, queueID, tz);
                cubes.add(cube);
            }

            loadCubeValues(rs, cube, entries);
        }

        // Runs only after the loop, so each cube holds all of its rows' stored values before
        // computed traces are derived.
        calcComputedTraceValues(cubes, queueIDToMediaID);

        return cubes;
    }

    private void calcComputedTraceValues(List<TraceCube> cubes, Map<ID, ID> queueIDToMediaID) {
        for (TraceCube cube: cubes) {
            ID mediaID = queueIDToMediaID.get(cube.getQueueID());
            cube.calcComputedTraceValues(mediaID);
            // Set dirty state to false since we just want to calculate the computed traces and not to store them
            for (short type: cube.getTraceTypes()) {
                cube.setTypeDirty(type, false);
            }
        }
    }

    private List<IndexHelper.IndexEntry> getIndexEntries(JdmoRowset rs, TimeZone tz) throws JdmoException {
        TimeSeriesDAO.DstObject dstObj = getDstObject(rs, tz);
        // Number of 15-minute intervals shifted by the DST switch
        int dstIntervals = dstObj.dstPoints / 900000;

        IndexHelper helper = new IndexHelper(tz, dstObj.tfrIn, dstObj.tfrOut, dstIntervals, start, end);

        return helper.getIndexes(dstObj.lineStart, dstObj.prvDSTFlag);
    }

    private TimeSeriesDAO.DstObject getDstObject(JdmoRowset rs, TimeZone tz) throws JdmoException {
        TimeSeriesDAO.DstObject dstObj = new TimeSeriesDAO.DstObject();
        dstObj.lineStart = TimeZoneUtil.toDate(rs.getTimestamp(TimeSeriesDao2Sql.getDETimeColumn(metaTC, false, isNoPhantom)));
        dstObj.spStartDate = TimeZoneUtil.toDate(rs.getTimestamp("FROMDATE"));
        dstObj.spEndDate = TimeZoneUtil.toDate(rs.getTimestamp("TODATE"));

        dstObj = TimeSeriesDAO.getDSTFix(dstObj, tz, null, start, end);
        return dstObj;
    }

    private void loadCubeValues(JdmoRowset rs, TraceCube cube, List<IndexHelper.IndexEntry> entries) throws JdmoException {
        short[] types = metaTC.getTraceTypes();
        double[][] values = allocateValueArrays(types, entries.size());

        for (IndexHelper.IndexEntry entry: entries) {
            // t is the type's position among non-computed types and starts at 1, so with typeLen
            // 3, fieldIndex 2 and the second stored type, the column read is 3*2+2 = 8.
            int t = 1;
            for (int k = 0; k < types.length; k++) {
                if (!metaTC.isTraceTypeComputed(types[k])) {
                    // Sentinel kept for entries with a negative field index, which are intervals
                    // gained by a fall-back switch and have no column.
                    float val = -2.1474836E09F;
                    if (!entry.isNA()) {
                        val = rs.getFloat(typeLen * entry.fieldIndex + t);
                    }
                    // Computed types are skipped here and keep 0.0 from allocation until
                    // calcComputedTraceValues runs.
                    values[k][entry.valueIndex] = val;
                    t++;
                }
            }
        }

        // entries is non-empty because convert skips empty lists, so get(0) is the row's first
        // interval in the window.
        Date insertPoint = entries.get(0).intervalStart;
        for (int k = 0; k < types.length; k++) {
            cube.setTraceValue(types[k], values[k], insertPoint);
        }
    }

    private TraceCube getNewTraceCube(ID spQueueSID, ID queueID, TimeZone tz) throws BbmTimeSeriesException {
        TraceCube cube = metaTC.newInstance(queueID, start, end, metaTC.getTraceTypes());
        cube.setSPQueueSID(spQueueSID);
        cube.setCampaignTimeZoneID(tz.getID());

        SPQueue spq = spqueuesBySID.get(spQueueSID);
        // With no SPQueue for the SID, the backlog fields are left as the new cube's defaults.
        if (spq != null) {
            cube.setStartingBacklog(TraceUtil.roundDouble(spq.getStartingBacklog()));
            cube.setInterimBacklog(TraceUtil.roundDouble(spq.getInterimBacklog()));
            cube.setInterimBacklogDate(spq.getInterimBacklogDate());
        }

        return cube;
    }


    /**
     * Rows are indexed by position in types, computed or not, each sized to the row's entry count.
     */
    private static double[][] allocateValueArrays(short[] types, int numIncrements) {
        double[][] values = new double[types.length][];
        for (int k = 0; k < types.length; k++) {
            values[k] = new double[numIncrements];
        }
        return values;
    }
}
