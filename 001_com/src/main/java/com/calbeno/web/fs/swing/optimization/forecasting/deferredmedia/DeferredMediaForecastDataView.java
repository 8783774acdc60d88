/*
 * Shows a DeferredMediaForecastModel through the shared volume and AHT data view, which gets the
 * model, profile entries, navigation model, form manager and time interval factory unchanged; the
 * only change is the color used to highlight off-hours in charts.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.deferredmedia;

import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.ColorFactory;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.fs.swing.optimization.forecasting.VolumeAndAHTDataView;
import com.calbeno.web.fs.swing.optimization.forecasting.view.CompositeProfileEntryRepresentation;

import java.awt.Color;
import java.util.List;

public class DeferredMediaForecastDataView extends VolumeAndAHTDataView<DeferredMediaForecastModel> 
{

	// --------------------------------------------------------------------------
	// Scope: Default -- Constructor
	// Returns: --
	// --------------------------------------------------------------------------
	public DeferredMediaForecastDataView(
			DeferredMediaForecastModel model,
			List<CompositeProfileEntryRepresentation> profileEntries,
			HierarchicalTimeIntervalNavigationModel navigationModel,
			FormManager formManager,
			TimeIntervalFactory timeIntervalFactory) 
	{
		super(model, profileEntries, navigationModel, formManager, timeIntervalFactory);
	}

	// -------------------------------------------------------------------------------
	// Scope: Protected
	// Returns: Color
	// -------------------------------------------------------------------------------
	@Override
	protected Color getChartOffHoursHighlightColor() 
	{
		// Off-hours are drawn with the editable off-hour color; the model's
		// enforceHoursOfOperation leaves those hours unenforced and only marks the extra DST hour
		// read-only.
		return ColorFactory.CHART_EDITABLE_OFF_HOUR_COLOR;
	}
	
}
