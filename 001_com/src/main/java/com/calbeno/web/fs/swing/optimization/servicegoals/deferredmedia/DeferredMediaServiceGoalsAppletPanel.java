/*
 * Builds the deferred media service goals panel by giving the base panel a type editor and a data
 * view that share the same model, form manager and navigation interval model. The data it exports
 * depends on the model's service goal type when the list is built: one service level series, or
 * the deadline goal percent and deadline time series. Each exported entry reads its series from
 * the model only when asked, and turns a time-series failure into an unchecked exception.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.deferredmedia;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.workload.model.ServiceGoalsType;
import com.calbeno.web.core.swing.model.compatibility.TraceCubeTimeSeries;
import com.calbeno.web.fs.swing.optimization.ScalableData;
import com.calbeno.web.fs.swing.optimization.externaldatatransfer.TransferableData;
import com.calbeno.web.fs.swing.optimization.servicegoals.ServiceGoalsApplet;
import com.calbeno.web.fs.swing.optimization.servicegoals.ServiceGoalsAppletPanel;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Applet panel for the deferred media service goals.
 *
 */
public class DeferredMediaServiceGoalsAppletPanel extends ServiceGoalsAppletPanel<DeferredMediaServiceGoalsModel>
{
  public DeferredMediaServiceGoalsAppletPanel(ServiceGoalsApplet applet, DeferredMediaServiceGoalsModel model)
  {
    super(applet, model);
  }

  @Override
  protected DeferredMediaServiceGoalTypeEditor createServiceGoalsTypeEditor()
  {
    // The editor gets the same model instance as the data view, so a goal type picked with its
    // radio buttons is set on the model this panel exports from.
    return new DeferredMediaServiceGoalTypeEditor(m_formManager, m_model, m_navigationTimeIntervalModel);
  }

  @Override
  protected DeferredMediaServiceGoalsDataView createDataView(DeferredMediaServiceGoalsModel model)
  {
    return new DeferredMediaServiceGoalsDataView(model, getNavigationTimeIntervalModel(), m_formManager, m_viewTimeIntervalFactory);
  }

  @Override
  public List<ScalableData> getScalableData() throws BbmTimeSeriesException
  {
    // Returns null, not an empty list, so callers get no scalable data for deferred media.
    return null;
  }
  
  @Override
  protected List<TransferableData> getTransferableData()
  {
      Localizer localizer = m_formManager.getLocalizer();
      ResourceBundle bundle = localizer.getBundle("com.calbeno.web.fs.swing.optimization.servicegoals.l10n.ServiceGoalsBundle");
      List<TransferableData> exportableData = new ArrayList<TransferableData>();
      // The type is read once, so the returned list does not follow later type changes until this
      // method is called again; any type other than service level, such as deadline, takes the
      // second branch.
      if(m_model.getServiceGoalsType().equals(ServiceGoalsType.SERVICE_LEVEL))
      {
          // The anonymous subclass fetches the series on each getDataSeries call instead of
          // capturing it now, so an export sees the model's current values.
          exportableData.add(new TransferableData(null, localizer.i18n(bundle, "SERVICE_LEVEL_SERIES_NAME"), null, 4)
          {
              @Override
              public TraceCubeTimeSeries getDataSeries()
              {
                  try
                  {
                      return (TraceCubeTimeSeries)(m_model).getServiceLevelTimeSeries();
                  }
                  catch(BbmTimeSeriesException btse)
                  {
                      // getDataSeries declares no checked exception, so the model's
                      // BbmTimeSeriesException is wrapped with its cause kept.
                      throw new IllegalStateException("Unable to obtain service level series from service goals model.", btse);
                  }
              }
          });
      }
      else
      {
          exportableData.add(new TransferableData(null, localizer.i18n(bundle, "DEADLINE_GOAL_PERCENT_SERIES_NAME"), null, 4)
          {
              @Override
              public TraceCubeTimeSeries getDataSeries()
              {
                  try
                  {
                      return (TraceCubeTimeSeries)(m_model).getDeadlineGoalTimeSeries();
                  }
                  catch(BbmTimeSeriesException btse)
                  {
                      throw new IllegalStateException("Unable to obtain deadline goal percent series from service goals model.", btse);
                  }
              }
          });
          // Unlike the two series entries above, this one passes the model's time unit instead of
          // null.
          exportableData.add(new TransferableData(null, localizer.i18n(bundle, "DEADLINE_TIME_SERIES_NAME"), m_model.getTimeUnit(), 5)
          {
              @Override
              public TraceCubeTimeSeries getDataSeries()
              {
                  try
                  {
                      return (TraceCubeTimeSeries)(m_model).getDeadlineTimeTimeSeries();
                  }
                  catch(BbmTimeSeriesException btse)
                  {
                      throw new IllegalStateException("Unable to obtain deadline time series from service goals model.", btse);
                  }
              }
          });
      }
      return exportableData;
  }
}
