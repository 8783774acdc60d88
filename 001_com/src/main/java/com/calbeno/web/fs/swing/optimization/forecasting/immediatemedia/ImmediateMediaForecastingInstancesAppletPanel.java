package com.calbeno.web.fs.swing.optimization.forecasting.immediatemedia;

import com.obritix.web.core.swing.plaf.UIFColors;
import com.calbeno.web.fs.swing.optimization.BasicSplitPaneDividerUI;
import com.calbeno.web.fs.swing.optimization.QueueModelSimpleTextRenderer;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingInstancesApplet;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastingInstancesAppletPanel;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Forecast instances variant: an outer fixed split holds the instances panel on top and an inner
 * resizable split of profile view over data view below.
 */
public class ImmediateMediaForecastingInstancesAppletPanel extends ForecastingInstancesAppletPanel<ImmediateMediaForecastModel>
{
  JSplitPane m_forecastAndDataViewPanel;
  JSplitPane m_mainPanel;

  public ImmediateMediaForecastingInstancesAppletPanel(ForecastingInstancesApplet applet, ImmediateMediaForecastModel model)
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
    m_forecastAndDataViewPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    // Inner split, same divider setup as the single-tab panel, plus a top border line in the
    // toolbar colour.
    m_forecastAndDataViewPanel.setUI(new BasicSplitPaneUI()
    {
      @Override
      public BasicSplitPaneDivider createDefaultDivider()
      {
        return new BasicSplitPaneDividerUI(this);
      }
    });
    m_forecastAndDataViewPanel.setDividerSize(6);
    m_forecastAndDataViewPanel.setOneTouchExpandable(true);
    m_forecastAndDataViewPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIFColors.ToolbarBorder));
    m_forecastAndDataViewPanel.setResizeWeight(.3d);

    m_mainPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    m_mainPanel.setUI(new BasicSplitPaneUI()
    {
      @Override
      public BasicSplitPaneDivider createDefaultDivider()
      {
        return new BasicSplitPaneDividerUI(this);
      }
    });

    // With a zero-size divider and dragging disabled, the user cannot move the outer split; the
    // top panel keeps about 3% of extra height.
    m_mainPanel.setDividerSize(0);
    m_mainPanel.setEnabled(false);
    m_mainPanel.setOneTouchExpandable(false);
    m_mainPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIFColors.ToolbarBorder));
    m_mainPanel.setResizeWeight(.03d);

    m_mainPanel.setBottomComponent(m_forecastAndDataViewPanel);

    m_contentPage.setContent(m_mainPanel);
  }

  @Override
  protected void loadView(ImmediateMediaForecastModel model)
   {
    // The order below matters: instances view, then profile view, then data view, and the divider
    // is set last because it reads the profile view's preferred height.
    super.loadView(model);
    // set title
    String title = m_model.getSelectionText(new QueueModelSimpleTextRenderer(m_formManager));
    setTitle(title);

    // Collapsible Panel
    addForecastInstancesView(model);
    // Top form view
    addHistoricalWeekView(model);

    // add view for the queue data
    addDataView(model);

    // Opens the inner split exactly at the profile view's preferred height, so the form is fully
    // shown and the rest goes to data.
    m_forecastAndDataViewPanel.setDividerLocation(m_profileView.getPreferredSize().height);
  }

  /**************************************************************************** 
   * Adds the forecast instances. This is the first collapsible form panel of the
   * forecasting tab
   * 
   * @param model
   *          the sampled queue model
   ****************************************************************************/
  protected void addForecastInstancesView(ImmediateMediaForecastModel model)
  {
    // Only stops listening; the old component is replaced by setTopComponent rather than removed.
    removeForecastInstancesView();

    m_forecastInstancesView = super.createForecastInstancesView(model);
    m_mainPanel.setTopComponent(m_forecastInstancesView);
  }

  /**************************************************************************** 
   * Stops listening to the forecast instance model if the instances view exists
   ****************************************************************************/
  protected void removeForecastInstancesView()
  {
    if (m_forecastInstancesView != null)
    {
      // Gated on the view, not the instance model, so that model must exist whenever the view
      // does.
      m_forecastInstanceModel.removeChangeListener(this);
    }
  }

  /**************************************************************************** 
   * Adds the historical week view. This is the top form panel of the forecasting tab
   * @param model the sampled queue model 
   ****************************************************************************/
  protected void addHistoricalWeekView(ImmediateMediaForecastModel model)
  {
    removeHistoricalWeekView();

    m_profileView = super.createForecastProfileView(model);
    m_forecastAndDataViewPanel.setTopComponent(m_profileView);
  }
  
  /**************************************************************************** 
   * Detaches the historical week view from the profile edit model
   ****************************************************************************/
  @Override
  protected void removeHistoricalWeekView()
  {
    if (m_profileView != null)
    {
      // The view is not removed from the split pane here; addHistoricalWeekView replaces it via
      // setTopComponent.
      m_profileEditModel.removeChangeListener(m_profileView);
    }
  }

  /**************************************************************************** 
   * Creates the data view for the queue and places it in the bottom panel
   ****************************************************************************/
  @Override
  protected void addDataView(ImmediateMediaForecastModel model)
  {
    // The flag is set before removal and is never cleared in this method.
    m_addingDataView = true;
    removeDataView();

    m_dataView = createDataView(model);
    // Shows a progress message while charting; it is cleared after the view is built.
    m_formManager.setPageMessage(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "CHARTING_QUEUE_DATA"));

    // Create the view
    if (m_dataView != null)
    {
      m_dataView.createView();

      // Restores a saved navigation position after the view exists, so the selection has a view to
      // apply to.
      if (m_bookmark != null)
      {
        getNavigationTimeIntervalModel().selectBookmark(m_bookmark);
      }
    }

    m_formManager.setPageMessage("");

    // m_dataView may be null here if createDataView returned null, leaving the bottom pane empty.
    m_forecastAndDataViewPanel.setBottomComponent(m_dataView);
  }

  @Override
  protected ImmediateMediaForecastDataView createDataView(ImmediateMediaForecastModel model)
  {
    return new ImmediateMediaForecastDataView(model,
      m_profileEditModel.getMultiEditCommonProfileEntryRepresentations(),
      getNavigationTimeIntervalModel(),
      m_formManager,
      m_viewTimeIntervalFactory);
  }
}
