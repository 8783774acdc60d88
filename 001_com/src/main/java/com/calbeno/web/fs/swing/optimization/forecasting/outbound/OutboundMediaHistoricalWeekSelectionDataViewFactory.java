/*
 * Supplies the forecast framework with historical-selection data views for outbound media. The
 * model, form manager and interval factory given to the constructor are held by
 * ForecastDataViewFactory, and each create call combines them with a navigation model and a
 * history period into a new view.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.fs.swing.optimization.IDataView;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastDataViewFactory;

public class OutboundMediaHistoricalWeekSelectionDataViewFactory
    extends ForecastDataViewFactory<OutboundMediaForecastModel> {

  public OutboundMediaHistoricalWeekSelectionDataViewFactory(
      OutboundMediaForecastModel model,
      HierarchicalTimeIntervalNavigationModel navigationModel,
      FormManager formManager, TimeIntervalFactory timeIntervalfactory) {
    super(model, navigationModel, formManager, timeIntervalfactory);

  }

  @Override
  public IDataView create(
      HierarchicalTimeIntervalNavigationModel navigationModel,
      ProfileEntryHistoryPeriod selectedHistoryPeriod) {
    // The navigation model passed to this call, not the one given to the constructor, is the one
    // that reaches the view.
    return new OutboundMediaHistoricalWeekSelectionDataView(m_model,
        navigationModel, m_formManager, m_timeIntervalFactory,
        selectedHistoryPeriod);
  }
}
