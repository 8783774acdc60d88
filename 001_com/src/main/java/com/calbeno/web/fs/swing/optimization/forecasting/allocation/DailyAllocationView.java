/*
 * Panel showing a table of daily allocations for the view interval, with one row per day and one
 * column per child queue's allocation series. The constructor builds a separate day-granularity
 * model in which every item starts as null. It collects the (row, column) cells whose value in the
 * assigned allocation model is null at day granularity. The table factory receives both and
 * creates the table, which is then placed in the panel. Change tracking, listener registration and
 * applying the values are all passed straight through to that table.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.allocation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ImmutablePair;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.SimpleTimeSeries;
import com.calbeno.web.core.swing.model.TimeSeriesDataItem;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.model.ValueAverage;
import com.calbeno.web.core.swing.view.table.TableDefinition;
import com.calbeno.web.fs.swing.optimization.forecasting.allocation.model.ForecastAllocationModel;

import java.awt.GridLayout;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

public class DailyAllocationView extends JPanel {
	private final FormManager m_formManager;
	private final TimeInterval m_viewGranularity;
	private final TableDefinition m_tableDefinition;
	private final ForecastAllocationTable m_dailyAllocationTable;
	private final TimeSeriesModel m_timeSeriesModel;
	private final TimeSeriesModel m_mainAllocationSeriesModel;

	public DailyAllocationView(FormManager mgr, ForecastAllocationModel allocationModel,
			TimeIntervalAtTime viewInterval, TableDefinition tableDefinition) {
		m_formManager = mgr;
		m_tableDefinition = tableDefinition;

		// One-day steps within the view interval's time context define both the table rows and the
		// granularity of the new model.
		m_viewGranularity = new TimeInterval(TimeUnits.Day, 1, viewInterval.getTimeContext());

		m_mainAllocationSeriesModel = allocationModel.getAssignedAllocationModel();

		m_timeSeriesModel = createTimeSeriesModel(allocationModel.getAssignedAllocationModel(), viewInterval,
				m_viewGranularity);

		// Rows are day offsets from the interval start, and columns follow the order of
		// getSortedChildSpQueueIds. Example: over a 7-day interval, a null value on the third day
		// for the second queue adds the pair (2, 1).
		Set<ImmutablePair<Integer, Integer>> uneditableCells = new HashSet<ImmutablePair<Integer, Integer>>();

		int columnIndex = 0;
		for (ID spQueueId : allocationModel.getSortedChildSpQueueIds()) {
			Serializable dataTypeId = allocationModel.getAllocationDataTypeIdentifier(spQueueId);

			ITimeSeries series = m_mainAllocationSeriesModel.getSeriesByDataType(dataTypeId);

			int rowIndex = 0;
			Date currentDate = viewInterval.getStartTime();
			// The end time is exclusive, so a day starting exactly at the end time gets no row.
			while (currentDate.before(viewInterval.getEndTime())) {
				// Days that are null in the main model are marked uneditable in the daily table.
				if (series.getItem(currentDate, m_viewGranularity).getValue() == null) {
					uneditableCells.add(new ImmutablePair<Integer, Integer>(rowIndex, columnIndex));
				}

				rowIndex++;
				currentDate = m_viewGranularity.getNextTime(currentDate);
			}

			columnIndex++;
		}

		ForecastAllocationTableFactory tableFactory = new ForecastAllocationTableFactory(allocationModel);
		m_dailyAllocationTable = (ForecastAllocationTable) tableFactory.createTabularViewForDailyAllocation(
				m_formManager, m_timeSeriesModel, viewInterval, m_viewGranularity, m_tableDefinition, uneditableCells);

		// A single-row grid with no fixed column count lets the table fill the whole panel.
		setLayout(new GridLayout(1, 0));
		this.add(m_dailyAllocationTable);
	}

	private TimeSeriesModel createTimeSeriesModel(TimeSeriesModel backingModel, TimeIntervalAtTime modelInterval,
			TimeInterval granularity) {
		Collection<ITimeSeries> dailySeries = new ArrayList<ITimeSeries>();
		// The same list of null-valued items is passed to every daily series, one item per day of
		// the interval.
		List<TimeSeriesDataItem> dailyData = new ArrayList<TimeSeriesDataItem>();

		Date day = modelInterval.getStartTime();
		while (day.before(modelInterval.getEndTime())) {
			dailyData.add(new TimeSeriesDataItem(day, null));

			day = granularity.getNextTime(day);
		}

		for (ITimeSeries backingSeries : backingModel.getAllSeries()) {
			// Each daily series keeps the data identifier of its backing series, so values can be
			// matched back. It also uses the allocation constraints and averaging aggregation.
			dailySeries.add(new SimpleTimeSeries(backingSeries.getDataIdentifier(), granularity,
					ForecastAllocationModel.ALLOCATION_CONSTRAINTS, ValueAverage.getInstance(), modelInterval
							.getStartTime(), modelInterval.getEndTime(), dailyData));
		}

		return new TimeSeriesModel(granularity, dailySeries);
	}

	public boolean hasChanges() {
		return m_dailyAllocationTable.hasChanges();
	}

	public void applyDailyAllocations() {
		m_dailyAllocationTable.applyDailyAllocations();
	}

	public void addChangeListener(ChangeListener changeListener) {
		m_dailyAllocationTable.addChangeListener(changeListener);
	}

	public void removeChangeListener(ChangeListener changeListener) {
		m_dailyAllocationTable.removeChangeListener(changeListener);
	}
}
