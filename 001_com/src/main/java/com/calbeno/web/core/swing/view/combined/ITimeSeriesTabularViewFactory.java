package com.calbeno.web.core.swing.view.combined;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.view.table.TableDefinition;
import com.calbeno.web.core.swing.view.table.TimeSeriesModelTabularView;

/**
 * Interface definition for classes able to create a view of time series model data.
 * 
 */
public interface ITimeSeriesTabularViewFactory
{
	/**
	 * Creates a new tabular view of the specified model.
	 * 
	 * @param formManager
	 * 			Form manager used for form lifecycle management and localization.
	 * @param model
	 * 			Model to display.
	 * @param parentInterval
	 * 			Interval corresponding to the model.
	 * @param displayGranularity
	 * 			Desired time granularity for displaying the various columns.
	 * @param definition
	 * 			Definition of the columns to be displayed in the table.
	 * 
	 * @return
	 * 			A faithful view of the model.
	 */
	public TimeSeriesModelTabularView createTabularView(final FormManager formManager, final TimeSeriesModel model, final TimeIntervalAtTime parentInterval,
			final TimeInterval displayGranularity, final TableDefinition definition);
}
