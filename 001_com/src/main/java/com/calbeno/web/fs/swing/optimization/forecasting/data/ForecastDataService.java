package com.calbeno.web.fs.swing.optimization.forecasting.data;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.MediaType;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.ejb.bbm.forecast.TraceCubeValuesConverterByTimeUnit;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingServerProxy;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingServerProxyFactory;

import java.util.Date;

/**
 * Proxies calls to retrieve forecasts from the forecasting server.
 */
public class ForecastDataService//
{

  private final FormManager formManager;
  private final Campaign campaign;
  private final SchedulingPeriod sp;
  /**
   * This is mutable, so later getForecast calls use whatever instance ID was set last.
   */
  private ID forecastInstanceID;
  private final TraceCubeValuesConverterByTimeUnit traceValueConverter;

  public ID getForecastInstanceID()
  {
    return forecastInstanceID;
  }

  public void setForecastInstanceID(ID forecastInstanceID)
  {
    this.forecastInstanceID = forecastInstanceID;
  }

  /**
   * Constructor
   *
   * @param formManager
   *          FormManager
   * @param campaign
   *          Campaign
   * @param sp
   *          SchedulingPeriod
   * @param forecastInstanceID
   *          ForecastInstanceID this forecast is associated with
   * @param traceValueConverter
   *          converter for the trace cube values
   */
  public ForecastDataService(FormManager formManager,//
      Campaign campaign, //
      SchedulingPeriod sp, //
      ID forecastInstanceID,
      TraceCubeValuesConverterByTimeUnit traceValueConverter)
  {
    this.formManager = formManager;
    this.campaign = campaign;
    this.sp = sp;
    this.forecastInstanceID = forecastInstanceID;
    this.traceValueConverter = traceValueConverter;
  }

  /**
   * Retrieve the forecast from the "server" as a trace cube
   *
   * @param queue
   *          Queue
   *
   * @return forecasted data as TraceCube
   *
   * @throws BbmTimeSeriesException
   *           on error
   */
  public TraceCube getForecast(Queue queue) throws BbmTimeSeriesException
  {
    // Send forecast requests to the same server as ... the forecast.
    ForecastingServerProxy proxy =
        ForecastingServerProxyFactory.create(MediaType.get(queue.getMediaID()),//
            formManager);

    // The end time is made inclusive by subtracting one millisecond from the exclusive scheduling
    // period end.
    TraceCube forecast = proxy.getForecast(queue,//
        campaign, //
        sp.getStartTime(), //
        new Date(sp.getEndTime().getTime() - 1), forecastInstanceID);
    // The forecast is converted in place from the server units into the converter's time unit. The
    // save paths convert it back to seconds.
    traceValueConverter.convertValues(forecast);
    return forecast;
  }

  /**
   * Retrieve the strategic forecast from the "server" as a trace cube
   *
   * @param queue
   *          Queue
   * @param start
   *          Start date
   * @param end
   *          End date
   *
   * @return forecasted data as TraceCube
   *
   * @throws BbmException
   *           on error
   */
  public TraceCube getStrategicForecast(Queue queue, Date start, Date end) throws BbmException
  {
    // Send forecast requests to the same server as the forecast.
    ForecastingServerProxy proxy =
            ForecastingServerProxyFactory.create(MediaType.get(queue.getMediaID()),//
                    formManager);

    // The range comes from the given start and end dates, with the end made inclusive by
    // subtracting one millisecond. No value conversion is applied, unlike getForecast.
    return proxy.getStrategicForecast(queue,
            start, new Date(end.getTime() - 1));
  }

}
