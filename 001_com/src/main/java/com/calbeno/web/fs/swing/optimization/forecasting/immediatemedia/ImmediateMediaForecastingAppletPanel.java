/*
 * Builds the forecasting panel for one immediate-media queue. createView puts an empty vertical
 * split pane into the content page, and loadView then titles the panel from the model's selection
 * text and fills the pane: the historical-week profile view goes on top and the chart data view
 * below. The panel registers itself as a forecast listener in loadView and unregisters in dispose.
 * Volume and AHT forecast series are offered for data transfer and for scaling through anonymous
 * wrappers that fetch the series from the model on each call. createView must run before loadView,
 * because the add methods write into m_panelMain.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.immediatemedia;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.compatibility.TraceCubeTimeSeries;
import com.calbeno.web.fs.swing.optimization.BasicSplitPaneDividerUI;
import com.calbeno.web.fs.swing.optimization.QueueModelSimpleTextRenderer;
import com.calbeno.web.fs.swing.optimization.ScalableData;
import com.calbeno.web.fs.swing.optimization.externaldatatransfer.TransferableData;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingApplet;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingAppletPanel;
import com.calbeno.web.fs.swing.optimization.forecasting.VolumeAndAHTForecastModel;
import com.calbeno.web.fs.swing.optimization.forecasting.VolumeAndAHTHistoricalWeekSelectionDataViewFactory;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastListener;
import com.calbeno.web.fs.swing.optimization.forecasting.view.AddHistoricalWeekAction;
import com.calbeno.web.fs.swing.optimization.forecasting.view.ForecastProfileView;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class ImmediateMediaForecastingAppletPanel extends ForecastingAppletPanel<ImmediateMediaForecastModel> implements ForecastListener
{
  /**
   * Top half of m_panelMain, replaced each time addHistoricalWeekView runs.
   */
  ForecastProfileView m_profileView;
  /**
   * Created in createView and filled by addHistoricalWeekView (top) and addDataView (bottom).
   */
  JSplitPane m_panelMain;

  public ImmediateMediaForecastingAppletPanel(ForecastingApplet applet, ImmediateMediaForecastModel model)
  {
    super(applet, model);
  }

  /** ************************************************************************/
  // View methods
  /** ************************************************************************/

  /**************************************************************************** 
   * Override of createView(). Creates a split pane with the form views and the queue data views in
   * two panels
   ****************************************************************************/
  @Override
  protected void createView()
  {
    // Override createDefaultDivider in BasicSplitPaneUI to return a custom splitpane
    // divider
    m_panelMain = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    // The anonymous UI exists only so the split pane draws the custom divider instead of the
    // default one.
    m_panelMain.setUI(new BasicSplitPaneUI()
    {
      @Override
      public BasicSplitPaneDivider createDefaultDivider()
      {
        return new BasicSplitPaneDividerUI(this);
      }
    });

    m_panelMain.setBorder(null);
    m_panelMain.setDividerSize(6);
    m_panelMain.setOneTouchExpandable(true);
    m_panelMain.setBorder(BorderFactory.createEmptyBorder());
    // A resize weight of 0.3 gives the top profile view 30% of any extra height when the pane
    // grows, and the data view the other 70%.
    m_panelMain.setResizeWeight(.3d);

    // The pane is installed while still empty; its two halves are set later from loadView.
    m_contentPage.setContent(m_panelMain);
  }

  @Override
  protected void loadView(ImmediateMediaForecastModel model)
  {
    // The base load runs first, then the title, the historical week view, the listener
    // registration and finally the data view, which is placed in the bottom half.
    super.loadView(model);
    // set title
    String title = m_model.getSelectionText(new QueueModelSimpleTextRenderer(m_formManager));
    setTitle(title);

    // historical week
    addHistoricalWeekView(model);

    // Listen on the forecast model for changes
    m_model.addForecastListener(this);
    
    // add view for the queue data
    addDataView(model);
  }

  /**************************************************************************** 
   * Adds the historical week view. This is the top form panel of the forecasting tab
   * @param model the sampled queue model 
   ****************************************************************************/
  protected void addHistoricalWeekView(ImmediateMediaForecastModel model)
  {
    // Runs before the new view is made, so the base class can release any profile view from an
    // earlier load first.
    removeHistoricalWeekView();

    m_profileView = super.createForecastProfileView(model);
    // setTopComponent replaces whatever component held the top half before.
    m_panelMain.setTopComponent(m_profileView);
  }

  @Override
  protected void addDataView(ImmediateMediaForecastModel model)
  {
    // The base class builds m_dataView; this override only places that view in the bottom half of
    // the pane.
    super.addDataView(model);

    m_panelMain.setBottomComponent(m_dataView);
  }

  @Override
  protected ImmediateMediaForecastDataView createDataView(ImmediateMediaForecastModel model)
  {
    // Passing the edit model's common profile entry representations lets the data view show the
    // profiles currently being edited.
    return new ImmediateMediaForecastDataView
      (model,
       m_profileEditModel.getMultiEditCommonProfileEntryRepresentations(),
       getNavigationTimeIntervalModel(),
       m_formManager,
       m_viewTimeIntervalFactory);
  }

  @Override
  protected AddHistoricalWeekAction createAddHistoricalWeekAction()
  {
    // The cast requires m_model to also be a VolumeAndAHTForecastModel; any other model type fails
    // here with a ClassCastException.
    VolumeAndAHTHistoricalWeekSelectionDataViewFactory factory = new VolumeAndAHTHistoricalWeekSelectionDataViewFactory((VolumeAndAHTForecastModel) m_model,
      getNavigationTimeIntervalModel(),
      m_formManager,
      m_viewTimeIntervalFactory);

    String title = m_model.getSelectionText(new QueueModelSimpleTextRenderer(m_formManager));
    // The action's title is the same selection text used for the panel title.
    return new AddHistoricalWeekAction(title, m_formManager, createHistoricalWeekSelectionModel(), m_viewTimeIntervalFactory, factory, getHistoricalWeekEventListener());
  }

  @Override
  protected List<TransferableData> getTransferableData()
  {
    Localizer localizer = m_formManager.getLocalizer();
    // Both transfer labels, and the scaling labels further down, come from this forecasting
    // bundle.
    ResourceBundle bundle = localizer.getBundle("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle");

    List<TransferableData> transferableData = new ArrayList<TransferableData>();

    // The series is fetched anew on each getDataSeries call rather than at construction, so a
    // transfer sees the model's current forecast.
    transferableData.add(new TransferableData(null, localizer.i18n(bundle, "VOLUME_LABEL"), null, 4)
    {
      @Override
      public TraceCubeTimeSeries getDataSeries()
      {
        try
        {
          return (TraceCubeTimeSeries) (ImmediateMediaForecastingAppletPanel.this.m_model).getCallVolumeForecastTimeSeries();
        }
        catch (BbmTimeSeriesException btse)
        {
          // The checked time-series failure is rethrown unchecked, with the original exception
          // kept as the cause.
          throw new IllegalStateException("Unable to obtain volume series from forecast model.", btse);
        }
      }
    });

    // Unlike the volume entry, which passes null here, the AHT entry carries the model's time
    // unit.
    transferableData.add(new TransferableData(null, localizer.i18n(bundle, "AHT_LABEL"), m_model.getTimeUnit(), 5)
    {
      @Override
      public TraceCubeTimeSeries getDataSeries()
      {
        try
        {
          return (TraceCubeTimeSeries) (ImmediateMediaForecastingAppletPanel.this.m_model).getAverageHandlingTimeForecastTimeSeries();
        }
        catch (BbmTimeSeriesException btse)
        {
          throw new IllegalStateException("Unable to obtain AHT series from forecast model.", btse);
        }
      }
    });

    return transferableData;
  }

  @Override
  public List<ScalableData> getScalableData() throws BbmTimeSeriesException
  {
    // The list is built once and cached in m_scalableData, so later calls return the same list
    // with the labels resolved on the first call.
    if (m_scalableData == null)
    {
      Localizer localizer = m_formManager.getLocalizer();
      ResourceBundle bundle = localizer.getBundle("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle");
      m_scalableData = new ArrayList<ScalableData>();

      // Volume
      m_scalableData.add(new ScalableData(null, null, localizer.i18n(bundle, "VOLUME_LABEL"), localizer.i18n(bundle, "TOTAL"), true)
      {
        @Override
        public TraceCubeTimeSeries getDataSeries()
        {
          try
          {
            return (TraceCubeTimeSeries) (ImmediateMediaForecastingAppletPanel.this.m_model).getCallVolumeForecastTimeSeries();
          }
          catch (BbmTimeSeriesException btse)
          {
            throw new IllegalStateException("Unable to obtain volume series from forecast model.", btse);
          }
        }
      });
      
      // AHT
      m_scalableData.add(new ScalableData(null, null, localizer.i18n(bundle, "AHT_LABEL"), localizer.i18n(bundle, "AVERAGE"), false)
      {
        @Override
        public TraceCubeTimeSeries getDataSeries()
        {
          try
          {
            return (TraceCubeTimeSeries) (ImmediateMediaForecastingAppletPanel.this.m_model).getAverageHandlingTimeForecastTimeSeries();
          }
          catch (BbmTimeSeriesException btse)
          {
            throw new IllegalStateException("Unable to obtain AHT series from forecast model.", btse);
          }
        }

        // The AHT entry's weight series is the forecast call volume series, so AHT is paired with
        // volume as its weight.
        @Override
        public ITimeSeries getWeightSeries()
        {
          try
          {
            return (TraceCubeTimeSeries) (ImmediateMediaForecastingAppletPanel.this.m_model).getCallVolumeForecastTimeSeries();
          }
          catch (BbmTimeSeriesException btse)
          {
            throw new IllegalStateException("Unable to obtain volume series from forecast model.", btse);
          }
        }
      });
    }
    return m_scalableData;
  }

  @Override
  public void dispose()
  {
    // Undoes the registration made in loadView, before the base class disposes the rest.
    m_model.removeForecastListener(this);
    super.dispose();
  }
}
