/*
 * Data view for project media forecasts. It hands the model, profile entries, navigation model,
 * form manager and interval factory to ForecastDataView with a fixed true flag. Every overridden
 * factory method returns null, so this class supplies no charts, display-granularity map, summary
 * tables or main table definition of its own.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.projectmedia;

import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.view.chart.ChartDefinition;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.core.swing.view.table.TableDefinition;
import com.calbeno.web.fs.swing.optimization.forecasting.ForecastDataView;
import com.calbeno.web.fs.swing.optimization.forecasting.view.CompositeProfileEntryRepresentation;

import java.util.List;
import java.util.Map;

public class ProjectMediaForecastDataView extends ForecastDataView<ProjectMediaForecastModel>
{

	public ProjectMediaForecastDataView(ProjectMediaForecastModel model, List<CompositeProfileEntryRepresentation> profileEntries, HierarchicalTimeIntervalNavigationModel navigationModel,FormManager formManager,TimeIntervalFactory timeIntervalFactory)
	{
		// The final constructor argument is always true for this view.
		super(model, profileEntries, navigationModel, formManager,
				timeIntervalFactory,true);
	}

	@Override
	protected List<ChartDefinition> createChartDefinitions()
			throws BbmTimeSeriesException
	{		
		// No chart definitions are built here; null is returned rather than an empty list.
		return null;
	}

	@Override
	protected Map<TimeInterval, TimeInterval> createDisplayGranularityByChartIntervalMap()
	{
		return null;
	}

	@Override
	protected List<TableDefinition> createSummaryDefinitions()
			throws BbmTimeSeriesException
	{
		return null;
	}

	@Override
	protected TableDefinition createTableDefinition()
			throws BbmTimeSeriesException 
	{
		return null;
	}

	
}
