/*
 * Data view for immediate-media forecasts that adds no behaviour of its own. It passes the model,
 * the profile entries, the navigation model, the form manager and the time interval factory
 * unchanged to VolumeAndAHTDataView.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.immediatemedia;

import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.fs.swing.optimization.forecasting.VolumeAndAHTDataView;
import com.calbeno.web.fs.swing.optimization.forecasting.view.CompositeProfileEntryRepresentation;

import java.util.List;

public class ImmediateMediaForecastDataView extends VolumeAndAHTDataView<ImmediateMediaForecastModel> {

    /**
     * Constructor
     */
    public ImmediateMediaForecastDataView(ImmediateMediaForecastModel model, List<CompositeProfileEntryRepresentation> profileEntries,
        HierarchicalTimeIntervalNavigationModel navigationModel, FormManager formManager, TimeIntervalFactory timeIntervalFactory) {

        // The superclass is typed on ImmediateMediaForecastModel, so this view accepts only models
        // of that class.
        super(model, profileEntries, navigationModel, formManager, timeIntervalFactory);
    }

}
