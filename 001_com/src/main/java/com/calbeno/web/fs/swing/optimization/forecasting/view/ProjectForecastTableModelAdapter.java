/*
 * Adapts a list of project forecast entries to a three-column Swing table of queue name, date
 * range and duration. Rows are rebuilt from a map of forecast intervals to entries each time the
 * navigation model reports a selected path: a single selected week keeps only entries whose
 * interval overlaps that week, while a multi-week selection merges all entries and disables
 * editing. Edits from the table go back into the entries. Entry change callbacks are mapped to row
 * indexes and passed on to registered forecast change listeners.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.view;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.obritix.web.core.swing.form.DateRangeValuePair;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.core.swing.view.navigator.ITimeIntervalNavigationListener;
import com.calbeno.web.core.swing.view.navigator.TimeIntervalNavigationEvent;
import com.calbeno.web.fs.swing.optimization.ITimeIntervalSelectionProvider;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ProfileProject;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class ProjectForecastTableModelAdapter extends AbstractTableModel implements ITimeIntervalNavigationListener, IProjectForecastEntryChangeListener {
    
    /**
     * Column indexes used by every switch below; TOTAL_COLUMNS must equal the number of these
     * constants, because getColumnCount returns it directly.
     */
    static final int COLUMN_WORK_QUEUE = 0;
    static final int COLUMN_TIME_INTERVAL = 1;
    static final int COLUMN_TOTAL_LENGTH = 2;
    
    public static final int TOTAL_COLUMNS = 3;
    
    private Localizer m_localizer;
    /**
     * The table rows, sorted after each rebuild; a row index is a position in this list.
     */
    private List<ProfileProject> m_projectForecast = new ArrayList<ProfileProject>();
    private Map<TimeIntervalAtTime, Collection<ProfileProject>> m_forecastIntervalMap;
    /**
     * Guarded by synchronizing on the set itself in add, remove and the interval-changed dispatch.
     */
    private Set<IProjectForecastChangeListener> m_profileListeners= new HashSet<IProjectForecastChangeListener>();
    /**
     * Set from the navigation model, then replaced by the week from the selection provider
     * whenever a single-week rebuild runs.
     */
    private TimeIntervalAtTime m_currentInterval;
    private TimeIntervalFactory m_timeIntervalFactory;
    private final HierarchicalTimeIntervalNavigationModel m_navigationModel;
    private boolean m_isEnabled = true;
    private final FormManager m_formManager;
    private final int m_queueCount;
    private boolean m_isReadOnly = false;
    private boolean m_isBatchUpdateInProgress = false;
    /**
     * Lowest and highest row touched during a batch update, with -1 meaning no row recorded yet.
     */
    private int m_startIndex;
    private int m_endIndex;
    /**
     * Union of fields changed by entries during a batch update, reset to empty when a batch
     * starts.
     */
    private Set<ProjectForecastEntryChangeEvent.ProjectForecastField> m_changedFields;
        
    private final ITimeIntervalSelectionProvider m_timeIntervalSelectionProvider;
    
    /**
     * When the forecast map is null or empty, no model is loaded and m_projectForecast stays empty.
     * The table then shows no rows until a navigation event calls initializeModel.
     */
    public ProjectForecastTableModelAdapter(Map<TimeIntervalAtTime, Collection<ProfileProject>> mapProjectForecast, 
            HierarchicalTimeIntervalNavigationModel navigationModel, 
            TimeContext viewTimeContext, 
            FormManager formManager, 
            int queueCount, 
            boolean isReadOnly, 
            ITimeIntervalSelectionProvider timeIntervalSelectionProvider)
    {        
        m_timeIntervalFactory = new TimeIntervalFactory(viewTimeContext);
        m_navigationModel = navigationModel;
        m_currentInterval = m_navigationModel.getSelectedInterval();        
        m_formManager = formManager;
        m_queueCount = queueCount;
        m_isReadOnly = isReadOnly;
        m_timeIntervalSelectionProvider = timeIntervalSelectionProvider;
        
        // only load the model when a forecast map with entries is given
        if (mapProjectForecast != null && mapProjectForecast.size() > 0) 
        {
            m_forecastIntervalMap = mapProjectForecast;
            // Runs before m_localizer is assigned, which works only because a rebuild fires a
            // table event and never reads the localizer.
            initializeModel();
        }

        m_localizer = formManager.getLocalizer();
        // Registering last means navigation events can only reach a fully built adapter.
        m_navigationModel.addTimeIntervalNavigationListener(this);
    }
    
    /**
     * Rebuilds the row list from the forecast map for the current selection and registers this
     * adapter as a listener on each included entry. A fresh list is created first, so a null map
     * leaves the table with zero rows.
     */
    private void initializeModel() 
    {
        m_projectForecast = new ArrayList<ProfileProject>();
        if (m_forecastIntervalMap == null)
        {
            // Nothing to load without a forecast map.
        }
        else if (!m_timeIntervalSelectionProvider.isMultiWeekIntervalSelected()) 
        {
            // A single week is currently selected, so we can simply get the
            // selected interval and its forecast(s) directly.
            setEnabled(true);
            // The week from the selection provider takes precedence over the interval that
            // timeIntervalPathSelected has just stored.
            m_currentInterval = m_timeIntervalSelectionProvider.getWeekContainingSelectedInterval();
            if (m_currentInterval != null)
            {
                for (TimeIntervalAtTime timeIntervalAtTime : m_forecastIntervalMap.keySet()) 
                {
                    // Every forecast interval overlapping the selected week is included.
                    if (m_currentInterval.intersects(timeIntervalAtTime)) 
                    {
                        // Entries are added whole for each overlapping key. For example, keys for
                        // one week and the week after it both count when the selected week
                        // overlaps each of them.
                        m_projectForecast.addAll(m_forecastIntervalMap.get(timeIntervalAtTime));
                    }
                }
                if (m_projectForecast != null) 
                {
                    for (ProfileProject profile : m_projectForecast) 
                    {
                        profile.addListener(this);
                    }
                }
            }                    
        } 
        else 
        {
            // A multi-week interval is selected, so we need to disable the
            // model and indicate that multiple weeks are selected by
            // merging all forecasts.
            setEnabled(false);
            // Every entry in the map is included, whatever its interval.
            for (Collection<ProfileProject> lstProfile : m_forecastIntervalMap.values()) 
            {
                m_projectForecast.addAll(lstProfile);
                // add listener here too
                for (ProfileProject profile : lstProfile) 
                {
                    profile.addListener(this);
                }
            }
        }        
                
        if (m_projectForecast != null) 
        {
            // Relies on the natural ordering of ProfileProject, so row order is whatever its
            // compareTo defines.
            Collections.sort(m_projectForecast);
        }
        
        // Signals a full data change, so the JTable rereads the row count and all cells after the
        // list has been replaced.
        fireModelInitialized();
    }
        
    
    @Override
    public int getColumnCount() {
        return TOTAL_COLUMNS;
    }

    @Override
    public int getRowCount() {
        return m_projectForecast.size();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case COLUMN_WORK_QUEUE:
                return Collection.class;
            case COLUMN_TIME_INTERVAL:
                return DateRangeValuePair.class;                
            case COLUMN_TOTAL_LENGTH:
                return Double.class;
            default:
                throw new IllegalArgumentException(
                        "Tried to get column class for invalid column index " + columnIndex);
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        switch (column) {
        case COLUMN_WORK_QUEUE:
            return false;
        case COLUMN_TIME_INTERVAL:
            if(isReadOnly())
            {
                return false;
            }            
            return true;
        case COLUMN_TOTAL_LENGTH:
            if(isReadOnly())
            {
                return false;
            }            
            return true;
        default:
            return true;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {        
        ProfileProject entry = m_projectForecast.get(rowIndex);
        switch (columnIndex) {
            case COLUMN_WORK_QUEUE:                
                // Shows only the queue name, not the queue object.
                return entry.getQueue().getName();
            case COLUMN_TIME_INTERVAL:                                                           
                // A new pair is built on each call, wrapping the entry's start and end dates
                // together with the form manager.
                return new DateRangeValuePair(m_formManager, entry.getStartDate(), entry.getEndDate());
            case COLUMN_TOTAL_LENGTH:
                return new Double(entry.getDuration());
            default:
                throw new IllegalArgumentException("Tried to get value for invalid column index " + columnIndex);
        }
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        if (value != null && rowIndex >= 0 && columnIndex >= 0) 
        {
            ProfileProject entry = m_projectForecast.get(rowIndex);            
            switch (columnIndex) 
            {
                case COLUMN_WORK_QUEUE:
                    break;
                case COLUMN_TIME_INTERVAL:                                        
                    setTimeInterval((DateRangeValuePair) value, entry);
                    break;
                case COLUMN_TOTAL_LENGTH:                    
                    // Unboxes the Double, so the editor must supply a Double for this column.
                    entry.setDuration((Double)value);
                    break;
                default:
                    throw new IllegalArgumentException(
                            "Tried to set value for invalid column index "
                                    + columnIndex);                                    
            }
        }
    }
    
    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case COLUMN_WORK_QUEUE:
                return m_localizer.i18n(
                        "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
                        "WORK_QUEUE");
            case COLUMN_TIME_INTERVAL:
                return m_localizer.i18n(
                        "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
                        "FORECAST_INTERVAL");            
            case COLUMN_TOTAL_LENGTH:
                return m_localizer.i18n(
                        "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
                        "TOTAL_LENGTH");
            default:
                throw new IllegalArgumentException(
                        "Tried to get column name for invalid column index "
                                + columnIndex);
        }
    }

    public void contentsChanged(ForecastProfileEditModelChangeEvent e) {
        // Passes the event's inclusive row range straight to the table.
        fireTableRowsUpdated(e.getIndex0(), e.getIndex1());
    }
    
    public void forecastAdded(ProjectForecastEditChangeEvent e) {
        // The table learns of the inserted rows before the forecast listeners are told.
        fireTableRowsInserted(e.getIndex0(), e.getIndex1());        
        for (IProjectForecastChangeListener listener : m_profileListeners) {
            listener.forecastAdded(e);
        }
    }
    
    /**
     * Only reports the removal: it gathers the interval of each selected row and sends them to the
     * listeners, and the row list and table events are left untouched. Each index must be a valid
     * row, or get throws.
     */
    public void forecastRemoved(ActionEvent evt, int[] rowsToRemove)
    {
        Collection<TimeIntervalAtTime> removedRows = new ArrayList<TimeIntervalAtTime>();   
        for (int i = 0; i < rowsToRemove.length; i++)
        {
            removedRows.add((m_projectForecast.get(rowsToRemove[i])).getInterval());
        }
        ProjectForecastEditChangeEvent e = new ProjectForecastEditChangeEvent(evt, removedRows); 
        
        for (IProjectForecastChangeListener listener : m_profileListeners) 
        {
            listener.forecastRemoved(e);
        }
    }
    
    public boolean isMultiQueue() 
    {
        return m_queueCount > 1;
    }

    public void addChangeListener(IProjectForecastChangeListener listener) {
        synchronized (m_profileListeners) {
            m_profileListeners.add(listener);
        }
    }
    
    public void removeChangeListener(IProjectForecastChangeListener listener) {
        synchronized (m_profileListeners) {
            m_profileListeners.remove(listener);
        }
    }   
    
    @Override
    public void profileEntryRepresentationChanged(ProjectForecastEntryChangeEvent event) 
    {
        int rowIndex = m_projectForecast.indexOf(event.getSource());
        if (rowIndex >= 0 && rowIndex < m_projectForecast.size()) 
        {
            fireContentsChanged(rowIndex, event);
        }
    }
        
    /**
     * Opens a batch in which row changes are collected instead of sent out, and throws if a batch
     * is already open.
     */
    private void startBatchUpdate() {
        if (m_isBatchUpdateInProgress) {
            throw new IllegalStateException("Tried to start a batch update with one in progress.");
        }

        m_isBatchUpdateInProgress = true;
        m_changedFields = EnumSet.noneOf(ProjectForecastEntryChangeEvent.ProjectForecastField.class);
        m_startIndex = -1;
        m_endIndex = -1;
    }

    /**
     * During a batch this widens the recorded row range and merges the changed fields. For
     * example, changes at rows 5, 2 and 7 leave the range as 2 to 7. Outside a batch, a single-row
     * event goes out right away.
     */
    private void fireContentsChanged(int changeIndex, ProjectForecastEntryChangeEvent entryChangeEvent) {
        if (m_isBatchUpdateInProgress) {
            m_changedFields.addAll(entryChangeEvent.getChangedFields());

            if (m_startIndex == -1) {
                m_startIndex = changeIndex;
            } else {
                m_startIndex = Math.min(m_startIndex, changeIndex);
            }

            if (m_endIndex == -1) {
                m_endIndex = changeIndex;
            } else {
                m_endIndex = Math.max(m_endIndex, changeIndex);
            }
        } else {
            ProjectForecastEditChangeEvent event = new ProjectForecastEditChangeEvent(
                    this, 0, changeIndex, changeIndex, entryChangeEvent.getChangedFields());
            fireContentsChanged(event);
        }
    }

    /**
     * Notifies listeners under the listener-set lock and refuses to run while a batch is open, so
     * a batch never sends events part of the way through.
     */
    private void fireContentsChanged(ProjectForecastEditChangeEvent event) {
        if (m_isBatchUpdateInProgress) {
            throw new IllegalStateException("Tried to notify listeners while a batch update was in progress.");
        }

        synchronized (m_profileListeners) {
            for (IProjectForecastChangeListener listener : m_profileListeners) {
                listener.intervalChanged(event);
            }
        }
    }    
        
    private void fireModelInitialized() {
        fireTableDataChanged();
    }
  
    @Override
    public void timeIntervalPathSelected(TimeIntervalNavigationEvent tie) 
    {
        // Takes the last element of the selected path as the new current interval, then rebuilds
        // the rows.
        m_currentInterval = tie.getPath().peek();
        initializeModel();
    }
    
    public void setEnabled(boolean isEnabled) {
        m_isEnabled = isEnabled;
    }
    
    /**
     * The stored flag counts only with a single queue and a single selected week; with two or more
     * queues, or a multi-week selection, this returns false whatever setEnabled last stored.
     */
    public boolean isEnabled()
    {
        if(!isMultiQueue() && !m_timeIntervalSelectionProvider.isMultiWeekIntervalSelected()) 
        {
            return m_isEnabled;
        } 
        else 
        {
            return false;
        }
    }
    
    public boolean isReadOnly()
    {
        return m_isReadOnly;
    }
    
    /**
     * Applies a new date range to an entry unless it overlaps another entry in the same queue. The
     * range needs a start strictly before its end; otherwise, or when null, nothing happens and no
     * message is shown.
     */
    private void setTimeInterval(DateRangeValuePair value, ProfileProject editedEntry)
    {
        boolean isValidValue = true;
        
        if (value != null && value.getStartDate().before(value.getEndDate()))
        {        
            // The interval starts at the chosen start date and has a minute-based length that
            // spans up to the end date.
            TimeIntervalAtTime interval = new TimeIntervalAtTime(value.getStartDate(), 
                    m_timeIntervalFactory.createTimeInterval(TimeUnits.Minute, value.getStartDate(), value.getEndDate()));
            
            if (m_projectForecast != null)
            {
                for (ProfileProject profile : m_projectForecast)
                {
                    // Compares only against other entries in the same queue, matched by name.
                    // Entries in other queues may overlap freely.
                    if (editedEntry != profile && 
                            editedEntry.getQueue().getName().equals(profile.getQueue().getName())) 
                    {
                        // For example, if an entry in queue Q runs 9:00 to 10:00 and another entry
                        // in Q is edited to 9:30 to 11:00, the ranges intersect. A localized
                        // overlap message is shown, and the loop stops at this first conflict.
                        if (interval.contains(profile.getInterval()) || interval.intersects(profile.getInterval()))
                        {                
                            m_formManager.showMessage(
                                    m_localizer.i18n(
                                    "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
                                    "PROJECT_FORECAST_INTERVAL_OVERLAP"), 
                                    m_localizer.i18n(
                                    "com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
                                    "FORECASTING_N_SCHEDULING"), -1, 30, 20);                    
                            isValidValue = false;
                            break;
                        }                
                    }                    
                }
            }
            if (isValidValue)
            {
                // Reached only when no conflict was found, so the rejected edit leaves the entry's
                // interval as it was.
                editedEntry.setInterval(interval);
            }
        }
    }    
    
    /**
     * Returns the adapter's own row list, so changes made by the caller alter the table rows
     * without firing any table event.
     */
    public List<ProfileProject> getProjectForecastRows()
    {
        return m_projectForecast;
    }
}
