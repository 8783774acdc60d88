package com.calbeno.web.core.swing.view.navigator;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.ITimeSeriesChangeListener;
import com.calbeno.web.core.swing.model.Path;
import com.calbeno.web.core.swing.model.TimeSeriesAggregator;
import com.calbeno.web.core.swing.model.TimeSeriesChangeEvent;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.view.ViewDefinition;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Table model giving one column per data type of the view definition and one row per row of the
 * row header model, with values taken from the time series model.
 */
public class HierarchicalTimeIntervalModelTableModelAdapter
    extends AbstractTableModel
    implements ITimeSeriesChangeListener,
        ChangeListener {
    private final TimeSeriesModel m_timeSeriesModel;
    private final HierarchicalTimeIntervalModelRowHeaderModel m_rowModel;
    
    private final ViewDefinition m_tableDefinition;
    private final TimeSeriesAggregator aggregator;
	
    /**
	 * series:table column index map.
	 */
	private Map<Serializable, Integer> m_tableColumnIndicesByWfoSeries = new HashMap<Serializable, Integer>();
	private List<Serializable> m_displayableDataIdentifiers;
	
    public HierarchicalTimeIntervalModelTableModelAdapter(
            HierarchicalTimeIntervalModelRowHeaderModel rowModel,
            TimeSeriesModel model,
            ViewDefinition tableDefinition,
            TimeSeriesAggregator aggregator) {
        m_rowModel = rowModel;
        m_timeSeriesModel = model;
        m_timeSeriesModel.addTimeSeriesListener(this);
        
        m_tableDefinition = tableDefinition;
        // Columns are indexed before listening, so getColumnCount works as soon as construction
        // ends.
        indexDisplayableDataTypes(m_tableDefinition);

        m_tableDefinition.addChangeListener(this);
        
        this.aggregator = aggregator;
    }
    
    private void indexDisplayableDataTypes(ViewDefinition tableDefinition) {
        // The series data identifiers displayed by this table may have
        // changed.  Create new indices.
        m_displayableDataIdentifiers = tableDefinition.getDataTypeIdentifiers();
        m_tableColumnIndicesByWfoSeries.clear();
        for (int i = 0; i <  m_displayableDataIdentifiers.size(); i++) {
            m_tableColumnIndicesByWfoSeries.put(m_displayableDataIdentifiers.get(i), i);
        }
    }
    
    /**
     * Removes both listeners; without it the series model and view definition keep this adapter
     * reachable.
     */
    public void dispose() {
        m_timeSeriesModel.removeTimeSeriesListener(this);
        m_tableDefinition.removeChangeListener(this);
    }
    
    /* (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
        return m_displayableDataIdentifiers.size();
    }

    /* (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public int getRowCount() {
        return m_rowModel.getRowCount();
    }

    /* (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Path<TimeIntervalAtTime> path = m_rowModel.getRowPath(rowIndex);
        TimeIntervalAtTime rowTimeInterval = path.peek();

        // TODO: support a hidden time interval along with the visible time
        // interval, to allow for a transition to non-normalized data; however,
        // if the data interval can be inferred from this one but just isn't 
        // displayed, make the navigation model responsible for picking a 
        // consistent interval (the minimum interval at the lowest level in the 
        // time interval tree, and the maximum interval when it is not at the
        // lowest level in the tree).
        // Also: We need to support not only the view of hierarchical
        // data, but also other ways of viewing within the hierarchy; i.e.,
        // things within that set of data. This will have to do with sorting.
        // It is important not to use the same path list for row model and
        // data model because one is for exploration of the hierarchy; we don't
        // want to disrupt that to allow access to other items within the hierarchy.
        ITimeSeries series = m_timeSeriesModel.getSeriesByDataType(m_displayableDataIdentifiers.get(columnIndex));
        // Daily aggregations are narrowed to the row's path before the value is read.
        ITimeSeries constrainedSeries = aggregator.constrainDailyAggregations(path, series);
        Double value = constrainedSeries.getItem(rowTimeInterval.getStartTime(), rowTimeInterval.getDuration()).getValue();
        switch (constrainedSeries.getDataConstraints(rowTimeInterval.getStartTime(), rowTimeInterval.getDuration()).getDataType()) {
        case Integer:
        case ForcedInteger:
            // Integer and forced-integer series return a rounded Integer, keeping null as null;
            // floating-point series return the Double as is.
            return value == null ? (Integer) null : Integer.valueOf(TraceUtil.roundDouble(value.doubleValue()));
        case FloatingPoint:
            return value;
        default:
            throw new IllegalStateException("Invalid series data type " + constrainedSeries.getDataConstraints(rowTimeInterval.getStartTime(), rowTimeInterval.getDuration()).getDataType());
        }
    }
    
    /* (non-Javadoc)
     * 
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }
    
    /**
     * Return the first row of data that is contained within the given time.
     * <p/>
     * IMPLEMENTATION NOTE: This function searches the entire set of extant rows
     * from the row model, rather than the row data (which only has the data for
     * detail series, while other series of data may come from aggregates).
     * As such, this function must be called only when the two models
     * are synchronized.
     * 
     * @param time the time for which we wish to find a row
     * @return the row index within the table model
     */
    private int findFirstRowForTime(Date time) {
        // TODO: Find a fast way of doing this.
        int rowIndex = 0;
        for (Path<TimeIntervalAtTime> intervalPath: m_rowModel.getRowPaths()) {
        	TimeIntervalAtTime interval = intervalPath.peek();
            // A row matches when its start is at or before the time and its end is after it, so
            // the interval is start-inclusive and end-exclusive.
            if (!time.before(interval.getStartTime()) && time.before(interval.getEndTime())) {
                return rowIndex;
            }
            rowIndex++;
        }
        throw new IllegalArgumentException("Tried to find row for time " + time + ", which is not within the range of this table.");
    }
    
    /**
     * Return the last row of data contained within the given time.
     * The end time of the given time is exclusive of the row;
     * this will NOT return a row whose start time is equal to the end time.
     * <p/>
     * IMPLEMENTATION NOTE: This function searches the entire set of extant rows
     * from the row model, rather than the row data (which only has the data for
     * detail series, while other series of data may come from aggregates).
     * As such, this function must be called only when the two models
     * are synchronized.
     */
    private int findLastRowForTime(Date time) {
        // TODO: Find a fast way of doing this.
        for (int rowIndex = m_rowModel.getRowCount() - 1; rowIndex >= 0; rowIndex--) {
        	TimeIntervalAtTime interval = m_rowModel.getRowInterval(rowIndex);
            if (!time.before(interval.getStartTime()) && time.before(interval.getEndTime())) {
                return rowIndex;
            }
        }
        throw new IllegalArgumentException("Tried to find row for time " + time + ", which is not within the range of this table.");
    }

    @Override
    public void timeSeriesChanged(TimeSeriesChangeEvent tsce) {
        // Changes to series that are not shown as a column are ignored.
        Integer tableColumn = m_tableColumnIndicesByWfoSeries.get(tsce.getSeries().getDataIdentifier());
        // Look for the WFO series in the WFO value map.  We will need to try changing
        // the affected rows of the table.  We will ignore changes to any or 
        // (or possibly all) series.
        // TODO: Most series, including but not limited to the column series, will
        // have only integer data.  Consider looking for that first.
        if (tableColumn != null) {
            // TODO: we have to have some way of doing the same thing as
            // the removal call in HierarchicalTimeIntervalModelRowHeaderModel
            // within the project...
            Calendar endTime = Calendar.getInstance();
            endTime.setTime(tsce.getEndTime());
            endTime.add(Calendar.MINUTE, -1);
            // The updated range runs from the first row holding the start time to the last row
            // holding a time one second before the end; for a change ending at 10:00 that time is
            // 09:59:59, so a row starting at 10:00 is not marked. Either lookup throws if the time
            // falls outside all rows.
            fireTableChanged(
                    new TableModelEvent(this, 
                            // Start with the first row for the start time of the
                            // notification
                            findFirstRowForTime(tsce.getStartTime()),
                            // End with the last row for a time one second before the
                            // end time (that is, if the end time of the notification is
                            //start of the next row that was not affected...
                            // TODO: Consider checking back at the previous row
                            // and providing some way of not firing a table modified
                            // event at this time.
                            findLastRowForTime(new Date(tsce.getEndTime().getTime() - 1000L)),
                            tableColumn));
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        // The source is cast to ViewDefinition, so this listener must only be registered on view
        // definitions.
        ViewDefinition tableDefinition = (ViewDefinition) e.getSource();
        indexDisplayableDataTypes(tableDefinition);
        // TODO: can we reduce this event to only the columns that will be
        // added and removed?  Should we even bother?  The data types are the
        // column headers; if they change, won't the whole table need to change anyway?
        fireTableStructureChanged();
    }
}
