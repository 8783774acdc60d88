package com.obritix.ejb.bbm.timeseries.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.PredictTraceCube;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.Queue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeSeriesDAO2 {

    private TimeSeriesDAO2() {
    }

    /**
     * When several cubes share a queue ID, the one later in the list wins the map entry.
     */
    public static Map<ID, TraceCube> getTraceCubeMapByQueueIDs(TraceCube metaTC, Collection<? extends ID> queueIDs,
                                                               Date start, Date end, Date lastUpdate,
                                                               Map<ID, SPQueue> spqueuesBySID, boolean isNoPhantom,
                                                               Map<ID, Queue> idQueueMap)
            throws Exception {
        List<TraceCube> cubes = getTraceCubesByQueueIDs(metaTC, queueIDs, start, end, lastUpdate, spqueuesBySID, isNoPhantom, idQueueMap);

        Map<ID, TraceCube> cubesByQueue = new HashMap<>();
        for (TraceCube cube : cubes) {
            cubesByQueue.put(cube.getQueueID(), cube);
        }
        return cubesByQueue;
    }

    /**
     * This method retrieves time series in the time window [start, end] for given list of queueIDs.
     * Require and predict traces are read for all queues at once; other kinds are read queue by queue.
     *
     * @param metaTC      Meta information about what kind of traces are requested, i.e. a RequireTraceCube or a PredictTraceCube.
     * @param queueIDs    All the ID's of queues for which time series need to be obtained.
     * @param start       First instant of the time series window
     * @param end         Last instant of the time series window.
     * @param lastUpdate  Date of the last time this campaign had any predictions generated for it.
     * @param idQueueMap  Cache of queue information.
     */
    public static List<TraceCube> getTraceCubesByQueueIDs(TraceCube metaTC, Collection<? extends ID> queueIDs,
                                                          Date start, Date end, Date lastUpdate,
                                                          Map<ID, SPQueue> spqueuesBySID, boolean isNoPhantom,
                                                          Map<ID, Queue> idQueueMap)
            throws Exception {
        // Only require and predict cubes go through the single multi-queue query. Every other kind
        // costs one lookup per queue.
        if ((metaTC instanceof RequireTraceCube) || (metaTC instanceof PredictTraceCube)) {
            Jdmo jdmo = new Jdmo();
            try {
                // The query window is widened or adjusted per cube type. The converter still
                // receives the raw start and end so it can clip entries to the requested window.
                Date traceStart = TimeSeriesDAO.getTraceStart(metaTC, start);
                Date traceEnd = TimeSeriesDAO.getTraceEnd(metaTC, TimeSeriesDAO.adjustActualEndDateForDemo(end, metaTC));

                JdmoRowset rs = TimeSeriesDao2Sql.getMultiQueueTrace(metaTC, queueIDs, traceStart, traceEnd, lastUpdate, jdmo, isNoPhantom);
                ConvertRowsToPredictRequiredTC converter = new ConvertRowsToPredictRequiredTC(metaTC, start, end, spqueuesBySID, isNoPhantom);

                return converter.convert(rs);
            } catch (JdmoException e) {
                throw e;
            } finally {
                // Runs after convert has consumed the rowset, so the connection is released only
                // once reading is done.
                jdmo.cleanUp();
            }
        } else {
            // Other cube types
            List<TraceCube> cubes = new ArrayList<>();

            for (ID queueID : queueIDs) {
                cubes.add(TimeSeriesDAO.getTimeSeriesCubeFromLastUpdate(metaTC, queueID, start, end, lastUpdate, spqueuesBySID, isNoPhantom, idQueueMap));
            }

            return cubes;
        }
    }
}
