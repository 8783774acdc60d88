/*
 * Builds one ClientServiceGoalTraceCube that pairs forecast and service-goal traces for a campaign
 * over a time range, either for one queue or for all queues of a media type. Raw series come from
 * a TimeSeriesManager. Forecast cubes are padded with zero-filled cubes so that each goal cube has
 * a partner at the same position. Multiple pairs are merged through TraceOperator.combineQueue,
 * and a single pair is wrapped directly. Trace types for each media type come from
 * getApplicableServiceGoalTraceTypes, and undefined values are zeroed before a fetched result is
 * returned.
 */
package com.obritix.ejb.bbm.timeseries.util;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.timeseries.ejb.TimeSeriesManager;
import com.obritix.ejb.bbm.timeseries.model.ClientServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class ServiceGoalsTraceUtil {

    /**
     * The class holds only static helpers and is never instantiated.
     */
    private ServiceGoalsTraceUtil() {
    }

    public static ClientServiceGoalTraceCube getServiceGoalsTraceCube(ID campaignId, ID queueId,
                                                                      ID mediaId, Date start, Date end, boolean inWhatIf)
            throws BbmFinderException, RemoteException, BbmEJBCreateException, BbmTimeSeriesException {
        // The what-if flag selects which time series manager supplies the data.
        return getServiceGoalsTraceCube(campaignId, queueId, mediaId, start, end, WfmManagerFactory.getTimeSeriesManager(inWhatIf));
    }

    public static ClientServiceGoalTraceCube getServiceGoalsTraceCube(ID campaignId, ID queueId,
                                                                      ID mediaId, Date start, Date end, TimeSeriesManager timeSeriesManager)
            throws BbmFinderException, RemoteException, BbmTimeSeriesException {
        short[] serviceGoalsTraceTypes =
                getApplicableServiceGoalTraceTypes(MediaType.get(mediaId));
        short[] forecastTraceTypes =
                ForecastTraceUtil.getApplicableForecastTraceTypesForAggregation(MediaType.get(mediaId));

        // These cubes are built from trace types alone and passed to the manager to describe which
        // traces to fetch.
        ServiceGoalTraceCube metaServiceGoals = new ServiceGoalTraceCube(serviceGoalsTraceTypes);
        ForecastTraceCube metaForecast =
                new ForecastTraceCube(forecastTraceTypes);

        ClientServiceGoalTraceCube result = null;

        Collection<ID> queueIds = new ArrayList<ID>();
        // A null queue id leaves the list empty, which switches to the combined-queues query keyed
        // by media id.
        if (queueId != null) {
            queueIds.add(queueId);
        }
        Collection<TraceCube> serviceGoalsTimeSeries;
        Collection<TraceCube> forecastTimeSeries;
        if (queueIds.size() > 0) {
            serviceGoalsTimeSeries =
                    timeSeriesManager.getRawMultipleQueuesTimeSeries(metaServiceGoals,
                            campaignId, queueIds, start, end, true);
            forecastTimeSeries =
                    timeSeriesManager.getRawMultipleQueuesTimeSeries(metaForecast, campaignId,
                            queueIds, start, end, true);
        } else {
            serviceGoalsTimeSeries =
                    timeSeriesManager.getRawCombinedQueuesTimeSeries(metaServiceGoals,
                            campaignId, mediaId, start, end, true);
            forecastTimeSeries =
                    timeSeriesManager.getRawCombinedQueuesTimeSeries(metaForecast, campaignId,
                            mediaId, start, end, true);
        }
        // A null result from the manager is treated the same as an empty one.
        if (forecastTimeSeries == null) {
            forecastTimeSeries = new ArrayList<TraceCube>();
        }
        if (serviceGoalsTimeSeries == null) {
            serviceGoalsTimeSeries = new ArrayList<TraceCube>();
        }
        // With no forecast data, one zero forecast cube is created per goal cube so that positions
        // still pair up.
        if (forecastTimeSeries.size() == 0) {
            for (int i = 0; i <= serviceGoalsTimeSeries.size() - 1; i++) {
                forecastTimeSeries.add(ForecastTraceUtil.createZeroForecastTraceCube(queueId, start,
                        end, forecastTraceTypes));
            }
        }
        // With no goal data, zero cubes are returned for both traces, and this return skips the
        // final undefined-value pass.
        if (serviceGoalsTimeSeries.size() == 0) {
            return new ClientServiceGoalTraceCube(
                    ForecastTraceUtil.createZeroForecastTraceCube(queueId, start,
                            end, forecastTraceTypes),
                    createZeroServiceGoalsTraceCube(queueId, start, end,
                            serviceGoalsTraceTypes), MediaType.get(mediaId));
        }
        if (serviceGoalsTimeSeries.size() > 1) {
            ClientServiceGoalTraceCube[] clientServiceGoalsCubesArray =
                    new ClientServiceGoalTraceCube[serviceGoalsTimeSeries.size()];
            // Forecast cubes are padded up to the goal count. Any extra forecast cubes beyond that
            // count are never paired.
            if (forecastTimeSeries.size() < serviceGoalsTimeSeries.size()) {
                int diff = serviceGoalsTimeSeries.size() - forecastTimeSeries.size();
                for (int i = 1; i <= diff; i++) {
                    forecastTimeSeries.add(ForecastTraceUtil.createZeroForecastTraceCube(queueId, start,
                            end, forecastTraceTypes));
                }
            }
            TraceCube[] ForecastTraceCubeArray =
                    forecastTimeSeries.toArray(new TraceCube[forecastTimeSeries.size()]);
            TraceCube[] ServiceGoalsTraceCubeArray =
                    serviceGoalsTimeSeries.toArray(new TraceCube[serviceGoalsTimeSeries.size()]);

            // Pairing is by position in each collection's iteration order, so the i-th forecast
            // cube goes with the i-th goal cube.
            for (int i = 0; i <= serviceGoalsTimeSeries.size() - 1; i++) {
                clientServiceGoalsCubesArray[i] = new ClientServiceGoalTraceCube(
                        (ForecastTraceCube) ForecastTraceCubeArray[i],
                        (ServiceGoalTraceCube) ServiceGoalsTraceCubeArray[i],
                        MediaType.get(mediaId));
            }
            // The pairs are merged using the queue-to-media map built from the goal series, and
            // the merged cube is cast back to the client type.
            result = (ClientServiceGoalTraceCube)
                    TraceOperator.combineQueue(clientServiceGoalsCubesArray, false,
                            TraceOperatorAdapter.getQueueMediaMap(serviceGoalsTimeSeries));
        } else {
            // A single goal series is paired with the first forecast cube.
            result = new ClientServiceGoalTraceCube(
                    (ForecastTraceCube) forecastTimeSeries.iterator().next(),
                    (ServiceGoalTraceCube) serviceGoalsTimeSeries.iterator().next(),
                    MediaType.get(mediaId));
        }
        // Undefined values are set to zero in both the merged and single-pair results.
        TraceUtil.setUndefinedValuesToZero(result);
        return result;
    }

    public static ServiceGoalTraceCube createZeroServiceGoalsTraceCube(ID queueId, Date start,
                                                                       Date end, short[] traceTypes) throws BbmTimeSeriesException {
        // A new cube is created for the range and its given trace types are then zero-filled.
        ServiceGoalTraceCube result = new ServiceGoalTraceCube(queueId, start, end, traceTypes);
        TraceUtil.zeroOutTraceCubeValues(result, traceTypes);
        return result;
    }

    public static short[] getApplicableServiceGoalTraceTypes(MediaType mediaType) {
        // Deferred media adds one trace type to the immediate set, outbound uses a single type,
        // and any other media type falls back to the immediate set.
        switch (mediaType) {
            case IMMEDIATE:
                return new short[]{2,
                                        3,
                                        4};
            case DEFERRED:
                return new short[]{2,
                                        3,
                                        4,
                                        18};
            case OUTBOUND:
                return new short[]{31};
            default:
                return new short[]{2,
                                        3,
                                        4};
        }
    }
}
