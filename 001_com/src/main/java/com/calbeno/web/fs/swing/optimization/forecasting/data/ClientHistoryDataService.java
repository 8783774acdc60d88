/*
 * Fetches queue history and the list of days that have history from a forecasting server proxy,
 * which is picked by the media type of the first queue in the collection. getHistory requests the
 * period with its end moved back one millisecond. It converts each returned cube's values with the
 * converter and slices each cube to that same range into a new map. Both methods return an empty
 * result for a null or empty queue collection without contacting any server.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.data;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.ejb.bbm.forecast.TraceCubeValuesConverterByTimeUnit;
import com.calbeno.ejb.bbm.forecast.model.history.service.IHistoryDataService;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingServerProxy;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingServerProxyFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service for retrieving history data from the Forecasting server. Has no
 * concept of SchedulingPeriod, so the times sent to the Forecasting server must
 * be adjusted to the times of the current SchedulingPeriod within the
 * getHistory call
 */
public class ClientHistoryDataService implements IHistoryDataService
{

    protected final FormManager m_formManager;
    private final Campaign m_campaign;
    /**
     * The conversion result is never kept, so getHistory relies on the cube passed in being the
     * one that is later sliced.
     */
    private TraceCubeValuesConverterByTimeUnit m_traceValueConverter;

    public ClientHistoryDataService(TimeContext timeContext, FormManager formManager,
        Campaign campaign, TraceCubeValuesConverterByTimeUnit traceValueConverter)
    {

        m_formManager = formManager;
        m_campaign = campaign;
        m_traceValueConverter = traceValueConverter;
    }

    @Override
    public Map<ID, ActualTraceCube> getHistory(Collection<Queue> queues,
        TimeIntervalAtTime period) throws BbmTimeSeriesException
    {

        // A fresh mutable HashMap is returned here, so callers may add to it.
        if (null == queues || queues.isEmpty())
        {
            return new HashMap<ID, ActualTraceCube>();
        }
        else
        {

            // Send history requests to the same server as the forecasts...
            ForecastingServerProxy proxy =
                ForecastingServerProxyFactory.create(MediaType.get(queues//
                    .iterator().next().getMediaID()),//
                    m_formManager);

            // Moving the end back one millisecond keeps the request and the slice short of the
            // period end. For example, a period ending at 00:00:00.000 asks for data up to
            // 23:59:59.999 of the previous day.
            Date adjustedEndDate = new Date(period.getEndTime().getTime() - 1);

            Map<ID, ActualTraceCube> wholeHistory = proxy.getHistory(queues,//
                m_campaign, //
                period.getStartTime(), //
                adjustedEndDate //
            );

            Map<ID, ActualTraceCube> retVal = new HashMap<ID, ActualTraceCube>();
            // Keys come from the server's answer, so a queue with no returned history has no entry
            // in the result.
            for (ID queueId : wholeHistory.keySet())
            {

                ActualTraceCube history = wholeHistory.get(queueId);

                // Values are converted before slicing, so the sliced cube carries converted
                // values.
                m_traceValueConverter.convertValues(history);

                retVal.put(queueId,//
                    (ActualTraceCube) TraceUtil//
                        .sliceTraceCube(history, //
                            period.getStartTime(), //
                            adjustedEndDate));
            }
            return retVal;
        }
    }

    @Override
    public List<Date> getDaysWithHistory(Collection<Queue> queues,//
        Date startDate, Date endDate)//
        throws BbmException
    {
        if (null == queues || queues.isEmpty())
        {
            return (Collections.<Date> emptyList());
        }
        else
        {
            // Send history requests to the same server as the forecasts...
            ForecastingServerProxy proxy =
                ForecastingServerProxyFactory.create(MediaType.get(queues//
                    .iterator().next().getMediaID()),//
                    m_formManager);

            // Only queue IDs go to the server here, while getHistory sends the Queue objects
            // themselves.
            return proxy.getDaysWithHistory(ValueObjectUtil.getIDFromObjects(queues),//
                startDate, endDate);
        }
    }

}
