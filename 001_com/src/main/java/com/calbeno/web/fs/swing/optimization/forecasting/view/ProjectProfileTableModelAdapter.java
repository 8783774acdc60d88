package com.calbeno.web.fs.swing.optimization.forecasting.view;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.ColorFactory;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.ejb.bbm.forecast.model.history.provider.IHistoryProvider;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.core.swing.view.navigator.TimeIntervalNavigationEvent;
import com.calbeno.web.fs.swing.optimization.ITimeIntervalSelectionProvider;
import com.calbeno.web.fs.swing.optimization.forecasting.view.CompositeProfileEntryRepresentationChangeEvent.CompositeProfileEntryRepresentationField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

/**
 * Table model showing the composite profile entries of the selected week, one row per entry. It
 * listens to every composite profile and to every entry representation. It passes row changes to
 * the Swing table and to its own IForecastProfileEditModelChangeListener set.
 */
public class ProjectProfileTableModelAdapter extends AbstractTableModel implements ICompositeProfileEntryRepresentationChangeListener, ICompositeProfileListener {

    /**
     * Constant for the column index which holds the queue information.
     */
    static final int COLUMN_QUEUE = 0;

    /**
     * Constant for the column index which holds the time interval information.
     */
    static final int COLUMN_TIME_INTERVAL = 1;

    /**
     * Constant for the column index which holds the notes information.
     */
    static final int COLUMN_NOTES = 2;

    /**
     * Constant for the column index which holds the weight information.
     */
    static final int COLUMN_WEIGHT = 3;

    /**
     * Constant for the column index which holds the weekly project information.
     */
    static final int COLUMN_IS_WEEKLY = 4;

    /**
     * Constant for the total number of columns in the backing model.
     */
    static final int TOTAL_COLUMNS = 5;

    /**
     * Reference to the localizer.
     */
    private Localizer m_localizer;

    /**
     * CompositeProfile for each time interval.
     */
    private Map<TimeIntervalAtTime, CompositeProfile> m_profileIntervalMap;

    /**
     * The CompositeProfileEntries for each CompositeProfile.
     */
    private Map<CompositeProfile, List<CompositeProfileEntryRepresentation>> m_profileEntryMap;

    /**
     * The composite entries contained in the currently selected composite profile.
     */
    private List<CompositeProfileEntryRepresentation> m_compositeEntries = new ArrayList<CompositeProfileEntryRepresentation>();

    /**
     * Set of the change listeners for this model.
     */
    private Set<IForecastProfileEditModelChangeListener> m_profileListeners = new HashSet<IForecastProfileEditModelChangeListener>();

    /**
     * The currently selected composite profile.
     */
    private CompositeProfile m_currentProfile;

    /**
     * The currently selected time interval.
     */
    private TimeIntervalAtTime m_currentInterval;

    /**
     * The current number of color changes used in the interfaces.
     */
    private int m_colorCounter = 0;

    /**
     * Reference to the navigation model for the table.
     */
    private final HierarchicalTimeIntervalNavigationModel m_navigationModel;

    /**
     * Flag which indicates if this model is enabled.
     */
    private boolean m_isEnabled = true;

    /**
     * Provides comments for time intervals.
     */
    private final IHistoryProvider historyProvider;

    /**
     * The formManager for this panel.
     */
    private final FormManager m_formManager;

    /**
     * The number of queues which are being displayed in this UI. If this number is 1, the queue column will not be shown.
     */
    private final int m_queueCount;

    /**
     * Flag that indicates whether the UI this model is to be backing is read-only or not.
     */
    private boolean m_isReadOnly = false;

    /**
     * The history periods for which the composite profile entry representations are created.
     */
    private List<ProfileEntryHistoryPeriod> m_displayedHistoryPeriods;

    /**
     * Flag which indicates that an operation which loops through a series of values is taking place and issuing change notifications for
     * each of these values would be unduly burdensome for system performance.
     */
    private boolean m_isBatchUpdateInProgress = false;

    /**
     * If a set of values is being changed, this index indicates which value is the earliest in the series.
     */
    private int m_startIndex;

    /**
     * If a set of values is being changed, this index indicates which value is the last in the series.
     */
    private int m_endIndex;

    /**
     * If a set of values is being changed, this set contains the fields which have been modified for these values.
     */
    private Set<CompositeProfileEntryRepresentationField> m_changedFields;

    /**
     * Provides selected time intervals.
     */
    protected final ITimeIntervalSelectionProvider m_timeIntervalSelectionProvider;

    /**
     * Constructs a table model for the specified profiles.
     * 
     * @param profileIntervalMap
     * The profiles to use in constructing this backing model.
     * 
     * @param navigationModel
     * Reference to the navigation model for the table.
     * 
     * @param notesProvider
     * Provides interface comments for a profile entry.
     * 
     * @param formManager
     * The formManager for this panel.
     * 
     * @param queueCount
     * The number of queues in this model.
     * 
     * @param isReadOnly
     * Whether the UI this model is to be backing is read-only.
     * 
     * @param defaultDisplayedWeekIntervals
     * The history periods for which the composite profile entry representations are created.
     * 
     * @param timeIntervalSelectionProvider
     * Provides different methods to get information about selected time intervals.
     */
    public ProjectProfileTableModelAdapter(Map<TimeIntervalAtTime, CompositeProfile> profileIntervalMap, HierarchicalTimeIntervalNavigationModel navigationModel,
        IHistoryProvider notesProvider, FormManager formManager, int queueCount, boolean isReadOnly, List<ProfileEntryHistoryPeriod> defaultDisplayedWeekIntervals,
        ITimeIntervalSelectionProvider timeIntervalSelectionProvider) {

        //Initializing member variables.
        this.m_navigationModel = navigationModel;
        // This is only a starting value. initializeModel replaces it with the week containing the
        // selection when a single week is selected.
        m_currentInterval = this.m_navigationModel.getSelectedInterval();
        this.historyProvider = notesProvider;
        this.m_formManager = formManager;
        this.m_queueCount = queueCount;
        this.m_isReadOnly = isReadOnly;
        this.m_displayedHistoryPeriods = defaultDisplayedWeekIntervals;
        this.m_timeIntervalSelectionProvider = timeIntervalSelectionProvider;

        try {
            // A null or empty map leaves m_profileIntervalMap and m_profileEntryMap null. The
            // model then keeps its initial empty list and has zero rows. initializeModel is not
            // called, so no modelInitialized notification is sent from here.
            if ((null != profileIntervalMap) && !profileIntervalMap.isEmpty()) {
                this.m_profileIntervalMap = profileIntervalMap;
                this.m_profileEntryMap = new HashMap<CompositeProfile, List<CompositeProfileEntryRepresentation>>();

                //Register this class as a listener to the profiles to track changes
                for (CompositeProfile profile : this.m_profileIntervalMap.values()) {
                    // Each profile gets its representations built once, up front. Those for weeks
                    // that are not selected are still listened to. That is why change events are
                    // later filtered by their index in the current list.
                    profile.addListener(this);
                    this.m_profileEntryMap.put(profile, createCompositeProfileEntryRepresentations(profile));
                }
                initializeModel();
            }
        }
        catch (BbmException ex) {
            // A BbmException is only printed. Profiles handled before the failure stay registered,
            // and initializeModel is skipped.
            this.m_formManager.printStackTraceToConsole(ex);
        }

        // The localizer is set only after initialization. While the constructor runs
        // initializeModel, m_localizer is still null. getWeeklyProjectChkBxName falls back to the
        // form manager for that reason.
        m_localizer = formManager.getLocalizer();
    }

    /**
     * Initializes the composite profile entries based on the currently selected time interval.
     */
    private void initializeModel() {

        if (null != this.m_profileIntervalMap) {
            // With several weeks selected there is no current profile. The model is disabled and
            // shows no rows.
            if (!m_timeIntervalSelectionProvider.isMultiWeekIntervalSelected()) {
                //Get the week containing the selected interval
                m_currentInterval = this.m_timeIntervalSelectionProvider.getWeekContainingSelectedInterval();
                if (null != this.m_currentInterval) {
                    // The lookup depends on TimeIntervalAtTime equality with the map keys, which
                    // are week intervals.
                    this.m_currentProfile = this.m_profileIntervalMap.get(this.m_currentInterval);
                    // This is the same list object that is stored in m_profileEntryMap, not a
                    // copy. Entries appended to or removed from the profile's list therefore
                    // change the table rows directly.
                    this.m_compositeEntries = this.m_profileEntryMap.get(this.m_currentProfile);
                    // A profile that is already modified opens disabled, which makes the weight
                    // column read-only.
                    setEnabled(!this.m_currentProfile.isModified());
                }
            }
            else {
                m_currentProfile = null;
                setEnabled(false);
                m_compositeEntries = Collections.emptyList();
            }
        }
        
        // Listeners and the table are notified even when there is no profile map.
        fireModelInitialized();
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        return TOTAL_COLUMNS;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        // The row count is the size of the current profile's entry list. It is zero in the
        // multi-week case, where the list is the immutable empty list.
        return this.m_compositeEntries.size();
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
    	Class<?> retVal = null;
        
        switch (columnIndex) {

            case COLUMN_QUEUE:
                retVal = Collection.class;
                break;
                
            case COLUMN_TIME_INTERVAL:
            	retVal = ProfileEntryHistoryPeriod.class;
                break;
                
            case COLUMN_NOTES:
                retVal = Collection.class;
                break;
                
            case COLUMN_WEIGHT:
                retVal = Double.class;
                break;

            case COLUMN_IS_WEEKLY:
                retVal = Boolean.class;
                break;

            default:
                throw new IllegalArgumentException("Tried to get column class for invalid column index " + columnIndex);
        }
        
        return retVal;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int row, int column) {
        
        boolean retVal = true;
        
        switch (column) {

            case COLUMN_QUEUE:
            	retVal = false;
                break;
                
            case COLUMN_TIME_INTERVAL:
            	retVal = false;
                break;
                
            case COLUMN_NOTES:
            	retVal = true;
                break;
                
            case COLUMN_WEIGHT:

                // Weight is the only column whose editability depends on state. It can be edited
                // only when the UI is not read-only and the model is enabled.
                if (isReadOnly() || !isEnabled()) {
                    retVal = false;
                }

                break;

            case COLUMN_IS_WEEKLY:
            	retVal = false;
                break;

            // Unknown columns are reported as editable here, while the other column methods throw
            // for them.
            default: retVal = true;
        }
        
        return retVal;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int rowIndex, int columnIndex) {

    	Object retVal = null;
        CompositeProfileEntryRepresentation entry = this.m_compositeEntries.get(rowIndex);

        switch (columnIndex) {

            case COLUMN_QUEUE:
            	retVal = getQueueName(entry.getQueueNames());
                break;
                
            case COLUMN_TIME_INTERVAL:
            	retVal = entry.getHistoryPeriod();
                break;
                
            case COLUMN_NOTES:
            	retVal = entry.getNotes();
                break;
                
            case COLUMN_WEIGHT:
            	retVal = entry.getWeight();
                break;

            case COLUMN_IS_WEEKLY:

                // Entries that are not multi-edit common give null in this column. Common entries
                // give the underlying entry's weekly project flag.
                if (!entry.isMultiEditCommon()) {
                    retVal = null;
                }
                else {
                    retVal = entry.getCompositeProfileEntry().isWeeklyProject();
                }
                
                break;

            default: throw new IllegalArgumentException("Tried to get value for invalid column index " + columnIndex);
        }
        
        return retVal;
    }
    
    /**
     * @param queueNames The names of the queue.
     * 
     * @return the queue string for the represented value.
     */
    private String getQueueName(Collection<String> queueNames) {
    	
    	String retVal = null;
    	
        // An empty or null collection gives null, so the cell shows no queue text.
        if ((null == queueNames) || queueNames.isEmpty()) {
        	retVal = null;
        }
        else if (queueNames.size() == 1) {
            retVal = queueNames.iterator().next();
        }
        else if (queueNames.size() == this.m_queueCount) {
        	retVal = this.m_localizer.i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "ALL_SELECTED_QUEUES");
        }
        else {
        	retVal = this.m_localizer.i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "MULTI_EDIT_INDICATOR");
        }
        
        return retVal;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
     */
    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {

        // Null values and negative indices are ignored silently. The notes column is reported
        // editable, but it does not store anything here.
        if ((value != null) && (rowIndex >= 0) && (columnIndex >= 0)) {

            CompositeProfileEntryRepresentation entry = this.m_compositeEntries.get(rowIndex);

            switch (columnIndex) {

                case COLUMN_QUEUE:
                    //Can't edit queue column.
                    break;

                case COLUMN_TIME_INTERVAL:
                    //Can't edit time interval column.
                    break;

                case COLUMN_NOTES:
                    //Can't edit the notes column
                    break;

                case COLUMN_WEIGHT:
                    // The cast assumes the editor delivers a Double, which matches getColumnClass.
                    entry.setWeight((Double) value);
                    break;

                case COLUMN_IS_WEEKLY:
                    // This column writes the displayed flag of the representation, not its weekly
                    // project flag.
                    entry.setDisplayed((Boolean) value);
                    break;

                default: throw new IllegalArgumentException("Tried to set value for invalid column index " + columnIndex);
            }
        }
    }

    /**
     * Returns true only if every current entry is a weekly project. An empty or null list gives
     * false.
     */
    public boolean isWeeklyProject() {

        if ((null != this.m_compositeEntries) && !this.m_compositeEntries.isEmpty()) {
            for (CompositeProfileEntryRepresentation cper : this.m_compositeEntries) {

                if (!cper.getCompositeProfileEntry().isWeeklyProject()) {
                    //If one is false, we return false.
                    return false;
                }
            }

            //If we reach here we return true.
            return true;
        }

        return false;
    }

    /**
     * Sets the weekly project flag of all entries in a single batch update.
     * 
     * @param isWeekly
     * The weekly project flag to set.
     */
    public void setWeeklyProject(boolean isWeekly) {

        //Start batch update
        startBatchUpdate();

        for (CompositeProfileEntryRepresentation cper : this.m_compositeEntries) {
            cper.setWeeklyProject(isWeekly);
        }

        //End batch update
        endBatchUpdate();
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int columnIndex) {
    	
    	String retVal = null;

        switch (columnIndex) {

            case COLUMN_QUEUE:
            	retVal = this.m_localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "QUEUE_TABLE_HEADER");
                break;
                
            case COLUMN_TIME_INTERVAL:
            	retVal = this.m_localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "WEEK");
                break;
                
            case COLUMN_NOTES:
            	retVal = this.m_localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "NOTES");
                break;
                
            case COLUMN_WEIGHT:
                retVal = this.m_localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "WEIGHT");
                break;
                
            case COLUMN_IS_WEEKLY:
                retVal = "";
                break;

                default: throw new IllegalArgumentException("Tried to get column name for invalid column index " + columnIndex);
        }
        
        return retVal;
    }

    /**
     * This method gets called when some values in this profile has changed.
     * 
     * @param e
     * The change event.
     */
    public void contentsChanged(ForecastProfileEditModelChangeEvent e) {
        fireTableRowsUpdated(e.getIndex0(), e.getIndex1());
    }

    /**
     * This method gets called when an interval gets added to this profile.
     * 
     * @param e
     * The change event.
     */
    public void intervalAdded(ForecastProfileEditModelChangeEvent e) {

        // Only the displayed profile's rows are in the table; listeners hear of every profile.
        if (e.getSource().equals(this.m_currentProfile)) {
            fireTableRowsInserted(e.getIndex0(), e.getIndex1());
        }

        for (IForecastProfileEditModelChangeListener listener : this.m_profileListeners) {
            listener.intervalAdded(e, true);
        }
    }

    /**
     * This method gets called when an interval gets removed from this profile.
     * 
     * @param e
     * The change event.
     */
    public void intervalRemoved(ForecastProfileEditModelChangeEvent e) {

        // Only the displayed profile's rows are in the table; listeners hear of every profile.
        if (e.getSource().equals(this.m_currentProfile)) {
            fireTableRowsDeleted(e.getIndex0(), e.getIndex1());
        }

        for (IForecastProfileEditModelChangeListener listener : this.m_profileListeners) {
            listener.intervalRemoved(e, true);
        }
    }

    /**
     * Method to create the CompositeProfileEntryRepresentation objects for the passed UI model and listen for the change events
     * generated by them.
     * 
     * @param profile
     * The composite profile for which to create the list of the CompositeProfileEntryRepresentation objects.
     * 
     * @throws BbmException
     * Thrown if the creation of composite profiles fails for any reason.
     */
    private List<CompositeProfileEntryRepresentation> createCompositeProfileEntryRepresentations(CompositeProfile profile) throws BbmException {

        List<CompositeProfileEntryRepresentation> retVal = new ArrayList<CompositeProfileEntryRepresentation>();

        //Create the CompositeProfileEntryRepresentation objects and listen to each of them.
        for (CompositeProfileEntryRepresentation cper : profile.createCompositeProfileEntryRepresentations(this.historyProvider, this.m_displayedHistoryPeriods)) {
            retVal.add(cper);
            cper.addProfileEntryChangeListener(this);
        }

        // The counter is overwritten with the size of the profile built last, not summed over
        // profiles. Entries added later take colors from that position onward.
        this.m_colorCounter = retVal.size();

        return retVal;
    }

    /**
     * Indicates if the queue column is currently displayed in this table.
     * 
     * @return True of the queue column is displayed, false if the queue column is not displayed.
     */
    public boolean isQueueColumnDisplayed() {
        return (this.m_queueCount > 1);
    }

    /**
     * Get the history periods of the composite entry representations for the selected rows.
     * 
     * @param rowIndices
     * The array of the selected row indices.
     * 
     * @return The history periods of the composite entry representations for the selected rows.
     */
    public Collection<ProfileEntryHistoryPeriod> getProfileEntryTimeIntervals(int[] rowIndices) {

        Collection<ProfileEntryHistoryPeriod> retVal = new ArrayList<ProfileEntryHistoryPeriod>();

        if ((null != rowIndices) && (rowIndices.length > 0)) {
            // Each index is auto-boxed. An index outside the current list throws
            // IndexOutOfBoundsException.
            for (Integer index : rowIndices) {
                retVal.add(this.m_compositeEntries.get(index).getHistoryPeriod());
            }
        }

        return retVal;
    }

    /**
     * Add a listener to this model.
     * 
     * @param listener
     * The listener to add.
     */
    public void addChangeListener(IForecastProfileEditModelChangeListener listener) {
        // Changes to the listener set and the notification loops lock on the set itself. Adding a
        // listener cannot interleave with a notification from another thread. intervalAdded and
        // intervalRemoved do not take this lock, however.
        synchronized (this.m_profileListeners) {
            this.m_profileListeners.add(listener);
        }
    }

    /**
     * Remove a listener from this model.
     * 
     * @param listener
     * The listener to remove.
     */
    public void removeChangeListener(IForecastProfileEditModelChangeListener listener) {
        synchronized (this.m_profileListeners) {
            this.m_profileListeners.remove(listener);
        }
    }

    /*
     * (non-Javadoc)
     * @seecom.calbeno.web.fs.swing.optimization.forecasting.view.ICompositeProfileEntryRepresentationChangeListener#
     * profileEntryRepresentationChanged(com.calbeno.web.fs.swing.optimization.forecasting.view.CompositeProfileEntryRepresentationChangeEvent)
     */
    public void profileEntryRepresentationChanged(CompositeProfileEntryRepresentationChangeEvent event) {

        //Get the index of this composite profile entry
        int weekIndex = this.m_compositeEntries.indexOf(event.getSource());

        // Events from representations of other profiles give -1 and are dropped, because all
        // profiles are listened to.
        if ((weekIndex >= 0) && (weekIndex < this.m_compositeEntries.size())) {
            fireContentsChanged(weekIndex, event);
        }
    }

    /**
     * Start a batch update to the model.
     */
    private void startBatchUpdate() {

        // Batches cannot be nested. A second start throws instead of extending the running batch.
        if (this.m_isBatchUpdateInProgress) {
            throw new IllegalStateException("Tried to start a batch update with one in progress.");
        }

        this.m_isBatchUpdateInProgress = true;
        this.m_changedFields = EnumSet.noneOf(CompositeProfileEntryRepresentationField.class);
        // -1 marks that no row has been recorded yet in this batch.
        this.m_startIndex = -1;
        this.m_endIndex = -1;
    }

    /**
     * End a batch update to the model.
     */
    private void endBatchUpdate() {

        if (!this.m_isBatchUpdateInProgress) {
            throw new IllegalStateException("Tried to end a batch update with none in progress.");
        }

        // The flag must be cleared before firing, because fireContentsChanged(event) throws while
        // a batch is in progress.
        this.m_isBatchUpdateInProgress = false;

        // If nothing changed, for example when the list is empty, no event is sent. The start and
        // end indices may still be -1 at that point.
        if (!this.m_changedFields.isEmpty()) {
            fireContentsChanged(new ForecastProfileEditModelChangeEvent(this, 0, this.m_startIndex, this.m_endIndex, this.m_changedFields));
        }
    }

    /**
     * Notify listeners that a value in the profile has changed.
     * 
     * @param changeIndex
     * The index of the interval that has changed.
     * 
     * @param entryChangeEvent
     * The change event fired by the composite profile entry.
     */
    private void fireContentsChanged(int changeIndex, CompositeProfileEntryRepresentationChangeEvent entryChangeEvent) {

        if (this.m_isBatchUpdateInProgress) {

            // During a batch, changes are only collected: the fields are merged and the row range
            // widens. For example, changes at rows 5, 2 and 7 produce one event covering rows 2 to
            // 7.
            this.m_changedFields.addAll(entryChangeEvent.getChangedFields());

            if (this.m_startIndex == -1) {
                this.m_startIndex = changeIndex;
            }
            else {
                this.m_startIndex = Math.min(this.m_startIndex, changeIndex);
            }

            if (this.m_endIndex == -1) {
                this.m_endIndex = changeIndex;
            }
            else {
                this.m_endIndex = Math.max(this.m_endIndex, changeIndex);
            }
        }
        else {
            // Outside a batch, each change becomes its own single-row event with type 0. Added
            // entries use type 1 and removed entries use type 2.
            ForecastProfileEditModelChangeEvent event = new ForecastProfileEditModelChangeEvent(this, 0, changeIndex, changeIndex, entryChangeEvent.getChangedFields());
            fireContentsChanged(event);
        }
    }

    /**
     * Notify listeners that a value in the profile has changed.
     * 
     * @param event
     * The change event.
     */
    private void fireContentsChanged(ForecastProfileEditModelChangeEvent event) {
        
        if (this.m_isBatchUpdateInProgress) {
            throw new IllegalStateException("Tried to notify listeners while a batch update was in progress.");
        }
        
        synchronized (this.m_profileListeners) {
            for (IForecastProfileEditModelChangeListener listener : this.m_profileListeners) {
                // Only the custom listeners are told here. The Swing table gets no row-update
                // event for these changes.
                listener.intervalChanged(event);
            }
        }
    }

    /**
     * Notify listeners that the model has gone from being uninitialized to being initialized.
     */
    private void fireModelInitialized() {

        synchronized (this.m_profileListeners) {
            for (IForecastProfileEditModelChangeListener listener : this.m_profileListeners) {
                // Listeners receive the live entry list, which is the empty list in the multi-week
                // case.
                listener.modelInitialized(this.m_compositeEntries);
            }
        }
        
        // The Swing table is refreshed after the custom listeners have seen the new entries.
        fireTableDataChanged();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.calbeno.web.fs.swing.optimization.forecasting.view.ICompositeProfileListener#modifiedChanged(com.calbeno.web
     * .fs.swing.optimization.forecasting.view.CompositeProfile)
     */
    public void modifiedChanged(CompositeProfile source) {

        // Only the change to modified is handled. A profile that becomes unmodified again does not
        // re-enable the model.
        if (source.isModified()) {

            if (source.equals(this.m_currentProfile)) {
                setEnabled(false);
            }

            synchronized (this.m_profileListeners) {
                for (IForecastProfileEditModelChangeListener listener : this.m_profileListeners) {
                    listener.profileModified(source);
                }
            }
            
            fireTableDataChanged();
        }
    }

    /*
     * (non-Javadoc)
     * @seecom.calbeno.web.fs.swing.optimization.forecasting.view.ICompositeProfileListener#profileEntriesRemoved(com.
     * calbeno.web.fs.swing.optimization.forecasting.view.CompositeProfile, java.util.Collection, boolean)
     */
    public void profileEntriesRemoved(CompositeProfile source, Collection<CompositeProfileEntry> profileEntries, boolean recalc) {
        
        for (CompositeProfileEntry entry : profileEntries) {
            removeProfileEntryRepresentation(source, entry);
        }
        
        fireTableDataChanged();
    }

    /*
     * (non-Javadoc)
     * @seecom.calbeno.web.fs.swing.optimization.forecasting.view.ICompositeProfileListener#profileEntriesAdded(com.calbeno
     * .web.fs.swing.optimization.forecasting.view.CompositeProfile, java.util.Collection, boolean)
     */
    public void profileEntriesAdded(CompositeProfile source, Collection<CompositeProfileEntry> entryCol, boolean recalc) {
        
        try {
            //Get the profile entry representation for this profile.
            for (CompositeProfile profile : this.m_profileEntryMap.keySet()) {
                
                // The matching profile is found by equals over the map keys. A source that is not
                // in the map adds nothing, but no error is raised.
                if (profile.equals(source)) {
    
                    //Add the profile entry and its profile entry representation
                    for (CompositeProfileEntry profileEntry : entryCol) {
    
                        ProfileEntryHistoryPeriod historyPeriod = profileEntry.getHistoryPeriod();
                        
                        // Each new entry takes the next color in the sequence, continuing from
                        // m_colorCounter.
                        CompositeProfileEntryRepresentation cper =
                            new CompositeProfileEntryRepresentation(profileEntry, historyPeriod, profileEntry.isMultiEditCommon(), ColorFactory.getDefaultColorInSequence(this.m_colorCounter++),
                                historyPeriod.getNotesForPeriod(this.historyProvider));
                        cper.addProfileEntryChangeListener(this);
                        // Appending to the profile's list also adds a row when this profile is the
                        // current one, because m_compositeEntries shares that list.
                        this.m_profileEntryMap.get(profile).add(cper);
    
                        //Create the change event for this composite profile entry representation
                        CompositeProfileEntryRepresentationChangeEvent cpeEvent =
                            new CompositeProfileEntryRepresentationChangeEvent(cper, CompositeProfileEntryRepresentationField.IsDisplayed);
                        // The new entry is always at the end of its profile's list. The reported
                        // row is therefore that list's size minus one.
                        ForecastProfileEditModelChangeEvent event = new ForecastProfileEditModelChangeEvent(source, 1,
                                                                                                            this.m_profileEntryMap.get(profile).size() - 1,
                                                                                                            this.m_profileEntryMap.get(profile).size() - 1,
                                                                                                            cpeEvent.getChangedFields());
                        intervalAdded(event);
                    }
                    
                    // This runs once per matching profile, after all of its entries are added.
                    fireTableDataChanged();
                }
            }
        }
        catch (Exception ex) {
            // Any exception, including a null map or a null history period, is printed and stops
            // the remaining additions.
            this.m_formManager.printStackTraceToConsole(ex);
        }
    }

    /**
     * Remove the CompositeProfileEntryRepresentation object for the passed CompositeProfileEntry from the UI.
     * 
     * @param source
     * The CompositeProfile which fired this event.
     * 
     * @param entry
     * The CompositeProfileEntry whose UI should be deleted.
     */
    private void removeProfileEntryRepresentation(CompositeProfile source, CompositeProfileEntry entry) {

        //Remove the profile entry representation from the model
        CompositeProfileEntryRepresentation cper = null;
        int removedIndex = -1;
        int position = 0;

        //Remove this profile entry representation from the profile
        List<CompositeProfileEntryRepresentation> existingProfileEntries = this.m_profileEntryMap.get(source);
        // Representations are matched by history period. Only the first match is removed from each
        // list.
        Iterator<CompositeProfileEntryRepresentation> iter = existingProfileEntries.iterator();

        while (iter.hasNext()) {

            cper = iter.next();

            if (cper.getHistoryPeriod().equals(entry.getHistoryPeriod())) {
                cper.removeAllChangeListeners();
                cper.removeAllChangeListeners();
                iter.remove();
                removedIndex = position;
                break;
            }
            position++;
        }

        //remove the profile entry representation from the table
        Iterator<CompositeProfileEntryRepresentation> iter1 = this.m_compositeEntries.iterator();

        while (source.equals(this.m_currentProfile) && iter1.hasNext()) {

            cper = iter1.next();

            // When the profile is the current one, the list was already shortened above, since it
            // is the same list. This second pass then looks for another entry with the same
            // period.
            if (cper.getHistoryPeriod().equals(entry.getHistoryPeriod())) {
                cper.removeAllChangeListeners();
                iter1.remove();
                break;
            }
        }

        // The reported row is the position that was removed from the profile's list, if any.
        if (removedIndex >= 0) {
            ForecastProfileEditModelChangeEvent event = new ForecastProfileEditModelChangeEvent(source, 2, removedIndex, removedIndex, null);
            intervalRemoved(event);
        }
    }

    /**
     * Reinitializes the model for the last interval of the selected path.
     * 
     * @param tie
     * The navigation event.
     */
    public void timeIntervalPathSelected(TimeIntervalNavigationEvent tie) {

        // The top of the path is stored first. initializeModel then overrides it with the
        // containing week when a single week is selected.
        this.m_currentInterval = tie.getPath().peek();
        initializeModel();
    }

    /**
     * Gets the List of all CompositeProfileEntryRepresentation objects.
     * 
     * @return The List of all CompositeProfileEntryRepresentation objects.
     */
    public List<CompositeProfileEntryRepresentation> getCompositeProfileEntryRepresentations() {
        // Returns the live list that backs the rows. Changes made by callers change the table
        // without any event.
        return this.m_compositeEntries;
    }

    /**
     * Get the history periods of all displayed CompositeProfileEntryRepresentation objects.
     * 
     * @return The history periods of the displayed CompositeProfileEntryRepresentation objects.
     */
    public List<ProfileEntryHistoryPeriod> getDisplayedCompositeProfileEntryRepresentationWeekIntervals() {

        ArrayList<ProfileEntryHistoryPeriod> retVal = new ArrayList<ProfileEntryHistoryPeriod>();

        for (CompositeProfileEntryRepresentation cper : this.m_compositeEntries) {

            if (cper.isDisplayed()) {
                retVal.add(cper.getHistoryPeriod());
            }
        }

        return retVal;
    }

    /**
     * Gets the multi-edit common CompositeProfileEntryRepresentation objects for this model.
     * 
     * @return The multi-edit common CompositeProfileEntryRepresentation objects for this model.
     */
    public List<CompositeProfileEntryRepresentation> getMultiEditCommonProfileEntryRepresentations() {

        ArrayList<CompositeProfileEntryRepresentation> retVal = new ArrayList<CompositeProfileEntryRepresentation>();

        for (CompositeProfileEntryRepresentation entry : this.m_compositeEntries) {
            if (entry.isMultiEditCommon()) {
                retVal.add(entry);
            }
        }

        return retVal;
    }

    /**
     * Checks if all CompositeProfileEntryRepresentation objects are multi-edit common.
     * 
     * @return True, if all CompositeProfileEntryRepresentation objects are multi-edit common, else false.
     */
    public boolean areAllProfileEntryRepresentationsCommon() {
        // Compares counts only. An empty list counts as all common.
        return (this.getMultiEditCommonProfileEntryRepresentations().size() == (this.getCompositeProfileEntryRepresentations().size()));
    }

    /**
     * Set this model as enabled or disabled.
     * 
     * @param isEnabled
     * The isEnabled to set.
     */
    public void setEnabled(boolean isEnabled) {
        this.m_isEnabled = isEnabled;
    }

    /**
     * @return the isEnabled
     */
    public boolean isEnabled() {
        return this.m_isEnabled;
    }

    /**
     * If the UI for which this object is backing a model is read-only.
     * 
     * @return True if the UI is read-only, false if the UI isn't read-only.
     */
    public boolean isReadOnly() {
        return this.m_isReadOnly;
    }

    /**
     * Unregisters this model from all profiles and profile entry representations.
     */
    public void dispose() {

        if (null != this.m_profileEntryMap) {
            for (CompositeProfile profile : this.m_profileEntryMap.keySet()) {
                
                // Only listeners registered through this model are removed. The model can be
                // reused only by building a new one.
                profile.removeListener(this);
                
                for (CompositeProfileEntryRepresentation cper : this.m_profileEntryMap.get(profile)) {
                    cper.removeChangeListener(this);
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.calbeno.web.fs.swing.optimization.forecasting.view.ICompositeProfileListener#entryWeightChanged(com.calbeno.web
     * .fs.swing.optimization.forecasting.view.CompositeProfile, com.calbeno.web.fs.swing.optimization.forecasting.view
     * .CompositeProfileEntry)
     */
    public void entryWeightChanged(CompositeProfile sourceProfile, CompositeProfileEntry source) {
        //do nothing.
    }
    
    /**
     * @param selectedColumnIndex The index of the currently selected column.
     * 
     * @return True if the column is the weight column, false otherwise.
     */
    public boolean isColumnTheWeightColumn(int selectedColumnIndex) {
        
        // The weight column index is 3 when the queue column is shown and 2 when it is not, which
        // matches the indices this method tests.
        if (isQueueColumnDisplayed()) {
            return (selectedColumnIndex == 3);
        }
        
        return (selectedColumnIndex == 2);
    }

    /**
     * @return m_currentInterval
     */
    public TimeIntervalAtTime getCurrentInterval() {
        return this.m_currentInterval;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.calbeno.web.fs.swing.optimization.forecasting.view.ICompositeProfileListener#sfWeightChanged(com.calbeno.web.
     * fs.swing.optimization.forecasting.view.CompositeProfile, int, boolean)
     */
    public void sfWeightChanged(CompositeProfile source, int newWeight, boolean isCV) {
        //do nothing.
    }

    /**
     * @return The name of the weekly project checkbox.
     */
    public String getWeeklyProjectChkBxName() {

        // The localizer is null until the constructor finishes, so the form manager's localizer is
        // used as the fallback.
        if (this.m_localizer != null) {
            return this.m_localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "WEEKLY_PROJECT_CHECKBOX");
        }

        if (this.m_formManager != null) {
            return this.m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "WEEKLY_PROJECT_CHECKBOX");
        }

        return null;
    }
}
