/*
 * Creates history data views for a volume and handling-time forecast model. The model, form
 * manager and time interval factory given at construction are reused for every view, while the
 * navigation model and selected history period are given on each call.
 */
package com.calbeno.web.fs.swing.optimization.forecasting;

import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.fs.swing.optimization.IDataView;

public class VolumeAndAHTHistoricalWeekSelectionDataViewFactory
extends
ForecastDataViewFactory<VolumeAndAHTForecastModel<?>> {

	
	public VolumeAndAHTHistoricalWeekSelectionDataViewFactory(
			VolumeAndAHTForecastModel<?> model,
			HierarchicalTimeIntervalNavigationModel navigationModel,
			FormManager formManager,
			TimeIntervalFactory timeIntervalfactory) {
        super(model,navigationModel,formManager,timeIntervalfactory);
    }	

	
	/**
	 * The navigation model passed here, not the one given to the constructor, goes to the new
	 * view, so each view can follow its own navigation.
	 */
	@Override
	public IDataView create(HierarchicalTimeIntervalNavigationModel navigationModel, ProfileEntryHistoryPeriod selectedHistoryPeriod) {
		return new VolumeAndAHTHistoricalWeekSelectionDataView(					
				m_model,
				navigationModel,
				m_formManager,
				m_timeIntervalFactory,
				selectedHistoryPeriod);
	}

}
