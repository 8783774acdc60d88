package com.calbeno.web.fs.swing.optimization.forecasting.view;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.ColorFactory;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.ejb.bbm.forecast.model.history.provider.IHistoryProvider;
import com.calbeno.web.core.swing.view.navigator.HierarchicalTimeIntervalNavigationModel;
import com.calbeno.web.core.swing.view.navigator.TimeIntervalNavigationEvent;
import com.calbeno.web.fs.swing.optimization.ITimeIntervalSelectionProvider;

import java.awt.Color;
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
 * Adapts the composite profile entry representations of the selected week
 * into a {@link AbstractTableModel} Swing model.  The column headers are localized
 * according to current locale.
 */
public class ForecastProfileTableModelAdapter extends AbstractTableModel implements ICompositeProfileEntryRepresentationChangeListener,
														ICompositeProfileListener {
	static final int COLUMN_IS_DISPLAYED = 0;
	static final int COLUMN_QUEUE = 1;
	static final int COLUMN_TIME_INTERVAL = 2;
	static final int COLUMN_NOTES = 3;
	static final int COLUMN_WEIGHT = 4;
	static final int COLUMN_LEGEND = 5;
	private Localizer m_localizer;
	private Map<TimeIntervalAtTime, CompositeProfile> m_profileIntervalMap;
	private Map<CompositeProfile, List<CompositeProfileEntryRepresentation>> m_profileEntryMap;
	private List<CompositeProfileEntryRepresentation> m_compositeEntries = new ArrayList<CompositeProfileEntryRepresentation>();
	private Set<IForecastProfileEditModelChangeListener> m_profileListeners = new HashSet<IForecastProfileEditModelChangeListener>();
	private CompositeProfile m_currentProfile;
	private TimeIntervalAtTime m_currentInterval;
	private int m_colorCounter = 0;
	private final HierarchicalTimeIntervalNavigationModel m_navigationModel;
	private boolean m_isEnabled = true;
	private boolean m_isSFEnabled = true;
	private final IHistoryProvider historyProvider;
	private final FormManager m_formManager;
	private final int m_queueCount;
	private boolean m_isReadOnly = false;
	private List<ProfileEntryHistoryPeriod> m_displayedHistoryPeriods;
	protected final ITimeIntervalSelectionProvider m_timeIntervalSelectionProvider;
	private boolean m_isBatchUpdateInProgress = false;
	/**
	 * @param profileIntervalMap
	 * @param notesProvider
	 * @param queueCount	The number of queues selected.
	 * @param isReadOnly	if we should allow editing of multi-edit columns.
	 * @param defaultDisplayedHistoryPeriods
	 * @param timeIntervalSelectionProvider
	 */
	public ForecastProfileTableModelAdapter(Map<TimeIntervalAtTime, CompositeProfile> profileIntervalMap, HierarchicalTimeIntervalNavigationModel navigationModel, IHistoryProvider notesProvider,FormManager formManager, int queueCount, boolean isReadOnly, List<ProfileEntryHistoryPeriod> defaultDisplayedHistoryPeriods, ITimeIntervalSelectionProvider timeIntervalSelectionProvider) {
		m_navigationModel = navigationModel;
		m_currentInterval = m_navigationModel.getSelectedInterval();
		historyProvider = notesProvider;
		m_formManager = formManager;
		m_queueCount = queueCount;
		m_isReadOnly = isReadOnly;
		m_displayedHistoryPeriods = defaultDisplayedHistoryPeriods;
		m_timeIntervalSelectionProvider = timeIntervalSelectionProvider;
		
		// The maps stay null when no profiles are given; later methods check m_profileIntervalMap
		// for null, but the row list starts empty so the table still reports zero rows.
		if(profileIntervalMap != null && !profileIntervalMap.isEmpty()) {
			m_profileIntervalMap = profileIntervalMap;
			m_profileEntryMap = new HashMap<CompositeProfile, List<CompositeProfileEntryRepresentation>>();
			for(CompositeProfile profile : m_profileIntervalMap.values()) {
				// The model listens to every week's profile and every representation, not just
				// the current week, so edits in other weeks still reach it; dispose undoes
				// both registrations.
				profile.addListener(this);
				try {
					m_profileEntryMap.put(profile, createCompositeProfileEntryRepresentations(profile));
				} catch (BbmException ex) {
					m_formManager.printStackTraceToConsole(ex);
					m_profileEntryMap.put(profile, new ArrayList<CompositeProfileEntryRepresentation>());
				}
			}
			initializeModel();
		}
		// The localizer is set last, after initializeModel has already fired; column names or
		// queue labels requested during that first notification would find it unset.
		m_localizer = formManager.getLocalizer();
	}
	
	/**
	 * Tell all listeners that the new model is available
	 */
	private void initializeModel() {
		if(m_profileIntervalMap != null) {
			// For a single week, the rows and the enabled flags follow that week's profile, and a
			// profile that is already modified disables both editors. For a multi-week selection
			// there is no current profile, the rows are empty and only the strategic factors
			// editor stays enabled.
			if(!m_timeIntervalSelectionProvider.isMultiWeekIntervalSelected()) {
				m_currentInterval = m_timeIntervalSelectionProvider.getWeekContainingSelectedInterval();
				if(m_currentInterval != null) {
					m_currentProfile = m_profileIntervalMap.get(m_currentInterval);
					m_compositeEntries = m_profileEntryMap.get(m_currentProfile);
					// Assumes every week the selection provider returns has a profile in the map;
					// a missing week makes m_currentProfile null and this call fails.
					this.setEnabled(!m_currentProfile.isModified());
					this.setSFEnabled(!m_currentProfile.isModified());
				}
			} 
			else {
				m_currentProfile = null;
				this.setEnabled(false);
				this.setSFEnabled(true);
				m_compositeEntries = Collections.emptyList();
			}
		}
		// Listeners are told even when no profiles exist, so they always receive the current row
		// list.
		this.fireModelInitialized();
	}
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		return 6;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		return m_compositeEntries.size();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch(columnIndex) {
			case COLUMN_IS_DISPLAYED: return Boolean.class;
			case COLUMN_QUEUE: return Collection.class;
			case COLUMN_TIME_INTERVAL: return ProfileEntryHistoryPeriod.class;
			case COLUMN_NOTES: return Collection.class;
			case COLUMN_WEIGHT: return Double.class;
			case COLUMN_LEGEND: return Color.class;
			default: throw new IllegalArgumentException("Tried to get column class for invalid column index " + columnIndex);
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		switch(column) {
			case COLUMN_IS_DISPLAYED: return true;
			case COLUMN_QUEUE: return false;
			case COLUMN_TIME_INTERVAL: return false;
			case COLUMN_NOTES: return true;
			// Weight is the only column whose editability depends on state: read-only mode or a
			// modified profile makes it fixed.
			case COLUMN_WEIGHT: return !this.isReadOnly() && this.isEnabled();
			case COLUMN_LEGEND: return true;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		CompositeProfileEntryRepresentation entry = m_compositeEntries.get(rowIndex);
		switch(columnIndex) {
			case COLUMN_IS_DISPLAYED: 
				// Rows whose data is not common to the multi-edit selection show an empty checkbox
				// and legend cell instead of a value.
				return entry.isMultiEditCommon() == false ? null : entry.isDisplayed();
			case COLUMN_QUEUE: return getQueueName(entry.getQueueNames());
			case COLUMN_TIME_INTERVAL: return entry.getHistoryPeriod();
			case COLUMN_NOTES: return entry.getNotes();
			case COLUMN_WEIGHT: return entry.getWeight();
			case COLUMN_LEGEND: return entry.isMultiEditCommon() == false ? null : entry.getColor();
			default: throw new IllegalArgumentException("Tried to get value for invalid column index " + columnIndex);
		}
	}

	/**
	 * @param queueNames
	 * @return	queue names, or localized MULTI_EDIT_INDICATOR or ALL_SELECTED_QUEUES 
	 */
	private String getQueueName(Collection<String> queueNames) {
		// One queue shows its name; as many queues as were selected shows the "all selected"
		// label; any other count above one shows the multi-edit label.
		if(queueNames == null || queueNames.isEmpty()) {
			return null;
		} else if(queueNames.size() == 1) {
			return queueNames.iterator().next();
		} else if(queueNames.size() == m_queueCount) {
			return m_localizer.i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "ALL_SELECTED_QUEUES");
		} else {
			return m_localizer.i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "MULTI_EDIT_INDICATOR");
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
	 */
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		// Null values and negative indices are ignored silently; the value must match the column
		// class, Boolean, Double or Color, or the cast throws.
		if(value != null && rowIndex >= 0 && columnIndex >= 0) {
			CompositeProfileEntryRepresentation entry = m_compositeEntries.get(rowIndex);
			switch(columnIndex) {
				case COLUMN_IS_DISPLAYED: entry.setDisplayed(((Boolean) value).booleanValue()); break;
				case COLUMN_QUEUE: break;
				case COLUMN_TIME_INTERVAL: break;
				case COLUMN_NOTES: break;
				case COLUMN_WEIGHT: entry.setWeight(((Double) value).doubleValue()); break;
				case COLUMN_LEGEND: entry.setColor((Color) value); break;
				default: throw new IllegalArgumentException("Tried to set value for invalid column index " + columnIndex);
			}
		}
	}
	
	/**
	 * @return true if every row is displayed
	 */
	public boolean isAllRowsDisplayed() {
		for(CompositeProfileEntryRepresentation cper : m_compositeEntries) {
			if(!cper.isDisplayed())
				return false;
		}
		return true;
	}
	
	/**
	 * Sets the displayed state of every row as a single batch update.
	 * @param isDisplayed
	 */
	public void setAllRowsDisplayed(boolean isDisplayed) {
		// Every row's setDisplayed call comes back through profileEntryRepresentationChanged; the
		// batch folds them into one notification. A second start without an end throws, so this
		// must not be called re-entrantly.
		startBatchUpdate();
		for(CompositeProfileEntryRepresentation cper : m_compositeEntries) {
			cper.setDisplayed(isDisplayed);
		}
		endBatchUpdate();
	}
	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int columnIndex) {
		switch(columnIndex) {
			case COLUMN_IS_DISPLAYED: return "";
			case COLUMN_QUEUE: return m_localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "QUEUE_TABLE_HEADER");
			case COLUMN_TIME_INTERVAL: return m_localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle","WEEK");
			case COLUMN_NOTES: return m_localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "NOTES");
			case COLUMN_WEIGHT: return m_localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "WEIGHT");
			case COLUMN_LEGEND: return m_localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle","LEGEND");
			default: throw new IllegalArgumentException("Tried to get column name for invalid column index " + columnIndex);
		}
	}
	
	public void contentsChanged(ForecastProfileEditModelChangeEvent e) {
		// redraw affected rows
		fireTableRowsUpdated(e.getIndex0(), e.getIndex1());
	}
	
	public void intervalAdded(ForecastProfileEditModelChangeEvent e, boolean recalc) {
		// notify table that a row was added at the specified row  index, if it shows that profile
		if(e.getSource().equals(m_currentProfile)) {
			fireTableRowsInserted(e.getIndex0(), e.getIndex1());
		}
		
		for(IForecastProfileEditModelChangeListener listener : m_profileListeners) {
			listener.intervalAdded(e, recalc);
		}
	}
	
	public void intervalRemoved(ForecastProfileEditModelChangeEvent e, boolean recalc) { 
		// notify table that a row was removed at the specified row index, if it shows that profile
		if(e.getSource().equals(m_currentProfile)) {
			fireTableRowsDeleted(e.getIndex0(), e.getIndex1());
		}
		
		for(IForecastProfileEditModelChangeListener listener : m_profileListeners) {
			listener.intervalRemoved(e, recalc);
		}
	}
	
	/**
	 * Initialize all of the composite profile entry representations for the
	 * given composite profile
	 * @param profile	The composite profile whose entry representations are created.
	 */
	private List<CompositeProfileEntryRepresentation> createCompositeProfileEntryRepresentations(CompositeProfile profile) throws BbmException {
		List<CompositeProfileEntryRepresentation> retVal = new ArrayList<CompositeProfileEntryRepresentation>();
		
		for(CompositeProfileEntryRepresentation cper : profile.createCompositeProfileEntryRepresentations(historyProvider, m_displayedHistoryPeriods)){
			retVal.add(cper); 
			cper.addProfileEntryChangeListener(this);
		}
		
		// The colour counter is reset to this profile's entry count rather than accumulated, so
		// after the constructor it holds the size of the last profile built; newly added entries
		// take colours from that point on.
		m_colorCounter = retVal.size();
		
		return retVal;
	}

	/**
	 * @return	true if the {@link CompositeProfile}'s queue column should be displayed.
	 */
	public boolean isQueueColumnDisplayed() {
		return m_queueCount > 1;
	}
	
	/**
	 * @param rowIndices	integer row indices
	 * @return a collection of ProfileEntryHistoryPeriod at rows indicated by rowIndices
	 */
	public Collection<ProfileEntryHistoryPeriod> getProfileEntryTimeIntervals(int[] rowIndices) {
		Collection<ProfileEntryHistoryPeriod> retVal = new ArrayList<ProfileEntryHistoryPeriod>();
		if(rowIndices != null && rowIndices.length > 0) {
			// Each index must be a valid row of the current week, or get throws.
			for(Integer index : rowIndices) {
				retVal.add(m_compositeEntries.get(index).getHistoryPeriod());
			}
		}
		return retVal;
	}
	
	/**
	 * @param listener	listener instance to add
	 */
	public void addChangeListener(IForecastProfileEditModelChangeListener listener) {
		synchronized(m_profileListeners) {
			m_profileListeners.add(listener);
		}
	}
	
	/**
	 * @param listener	listener instance to remove
	 */
	public void removeChangeListener(IForecastProfileEditModelChangeListener listener) {
		synchronized(m_profileListeners) {
			m_profileListeners.remove(listener);
		}
	}

	/* (non-Javadoc)
	 * @see com.calbeno.web.fs.swing.optimization.forecasting.view.ICompositeProfileEntryRepresentationChangeListener#profileEntryRepresentationChanged(com.calbeno.web.fs.swing.optimization.forecasting.view.CompositeProfileEntryRepresentationChangeEvent)
	 */
	@Override
	public void profileEntryRepresentationChanged(CompositeProfileEntryRepresentationChangeEvent event) {
		// The source is looked up by identity in the current week's rows only; changes from
		// representations of other weeks give -1 and are ignored.
		int weekIndex = m_compositeEntries.indexOf(event.getSource());
		if((weekIndex >= 0) && (weekIndex < m_compositeEntries.size())) {
			fireContentsChanged(weekIndex, event);
		}
	}
	
	private void startBatchUpdate() {
		if(m_isBatchUpdateInProgress) {
			throw new IllegalStateException("Tried to start a batch update with one in progress.");
		}
		
		m_isBatchUpdateInProgress = true;
		// A batch collects the union of changed fields and the lowest and highest changed row,
		// starting from -1 as "no row yet"; endBatchUpdate turns that into one event instead of
		// one per row.
		m_changedFields = EnumSet.noneOf(CompositeProfileEntryRepresentationChangeEvent.CompositeProfileEntryRepresentationField.class);
		m_startIndex = -1;
		m_endIndex = -1;
	}
	
	private void endBatchUpdate() {
		if(!m_isBatchUpdateInProgress) {
			throw new IllegalStateException("Tried to end a batch update with none in progress.");
		}
		
		m_isBatchUpdateInProgress = false;
		
		// If no row reported a change during the batch, no event is sent at all, so an empty table
		// or a batch that changed nothing stays silent.
		if(!m_changedFields.isEmpty()) {
			fireContentsChanged(new ForecastProfileEditModelChangeEvent(this, 0, m_startIndex, m_endIndex, m_changedFields));
		}
	}
	
	private Set<CompositeProfileEntryRepresentationChangeEvent.CompositeProfileEntryRepresentationField> m_changedFields;
	private int m_startIndex;
	private int m_endIndex;
	
	/**
	 * Inside a batch the change is only recorded; outside, listeners get a single-row event at
	 * once. Example: rows 4, 1 and 7 changing in one batch end as one event covering rows 1 to 7
	 * with all their fields.
	 */
	private void fireContentsChanged(int changeIndex, CompositeProfileEntryRepresentationChangeEvent entryChangeEvent) {
		if(m_isBatchUpdateInProgress) {
			m_changedFields.addAll(entryChangeEvent.getChangedFields());
			if(m_startIndex == -1) {
				m_startIndex = changeIndex;
			} else {
				m_startIndex = Math.min(m_startIndex, changeIndex);
			}
			if(m_endIndex == -1) {
				m_endIndex = changeIndex;
			} else {
				m_endIndex = Math.max(m_endIndex, changeIndex);
			}
		} else {
			ForecastProfileEditModelChangeEvent event = new ForecastProfileEditModelChangeEvent(this, 0, changeIndex, changeIndex, entryChangeEvent.getChangedFields());
			fireContentsChanged(event);
		}
	}
	
	/**
	 * @param event
	 */
	private void fireContentsChanged(ForecastProfileEditModelChangeEvent event) {
		// Listeners must never be told mid-batch, so endBatchUpdate clears the flag before firing
		// its merged event; swapping those two steps would throw here.
		if(m_isBatchUpdateInProgress) {
			throw new IllegalStateException("Tried to notify listeners while a batch update was in progress.");
		}
		synchronized(m_profileListeners) {
			for(IForecastProfileEditModelChangeListener listener : m_profileListeners) {
				listener.intervalChanged(event);
			}
		}
	}
	
	/**
	 * Notify any listeners that the model has been initialized and is available for use.
	 */
	private void fireModelInitialized() {
		synchronized(m_profileListeners) {
			for(IForecastProfileEditModelChangeListener listener : m_profileListeners) {
				listener.modelInitialized(m_compositeEntries);
			}
		}
		fireTableDataChanged();
	}

	/* (non-Javadoc)
	 * @see com.calbeno.web.fs.swing.optimization.forecasting.view.ICompositeProfileListener#modifiedChanged(com.calbeno.web.fs.swing.optimization.forecasting.view.CompositeProfile)
	 */
	@Override
	public void modifiedChanged(CompositeProfile source) {
		
		//Only react when the composite profile has been modified.
		if(source.isModified()){
			//Disable the composite week grid. Disable the multi edit panel, unless another week
			//than the single one shown was modified.
			if(m_currentProfile == null || source.equals(m_currentProfile)) {
				this.setEnabled(false);
				this.setSFEnabled(false);
			}

			synchronized(m_profileListeners) {
				for(IForecastProfileEditModelChangeListener listener : m_profileListeners) {
					listener.profileModified(source);
				}
			}
			fireTableDataChanged();
		}
	}

	/* (non-Javadoc)
	 * @see com.calbeno.web.fs.swing.optimization.forecasting.view.ICompositeProfileListener#entryWeightChanged(com.calbeno.web.fs.swing.optimization.forecasting.view.CompositeProfile, com.calbeno.web.fs.swing.optimization.forecasting.view.CompositeProfileEntry)
	 */
	@Override
	public void entryWeightChanged(CompositeProfile sourceProfile, CompositeProfileEntry source) {
	}

	/* (non-Javadoc)
	 * @see com.calbeno.web.fs.swing.optimization.forecasting.view.ICompositeProfileListener#profileEntriesRemoved(com.calbeno.web.fs.swing.optimization.forecasting.view.CompositeProfile, java.util.Collection, boolean)
	 */
	@Override
	public void profileEntriesRemoved(CompositeProfile source, Collection<CompositeProfileEntry> profileEntries, boolean recalc) {
		for(CompositeProfileEntry entry : profileEntries) {
			removeProfileEntryRepresentation(source, entry, recalc);
		}
		fireTableDataChanged();
	}

	/* (non-Javadoc)
	 * @see com.calbeno.web.fs.swing.optimization.forecasting.view.ICompositeProfileListener#profileEntriesAdded(com.calbeno.web.fs.swing.optimization.forecasting.view.CompositeProfile, java.util.Collection, boolean)
	 */
	@Override
	public void profileEntriesAdded(CompositeProfile source, Collection<CompositeProfileEntry> entryCol, boolean recalc) {
			try{
				// Added entries go only to the matching profile's list, with the event index set
				// to the new last position in that list; the current week's row list is the same
				// list object when this is the current profile.
				for(CompositeProfile profile : m_profileEntryMap.keySet()){
					if(profile.equals(source)) {
						for(CompositeProfileEntry profileEntry : entryCol) {
							
							final ProfileEntryHistoryPeriod historyPeriod = profileEntry.getHistoryPeriod();
							
							CompositeProfileEntryRepresentation cper = new CompositeProfileEntryRepresentation(profileEntry, historyPeriod, profileEntry.isMultiEditCommon(), ColorFactory.getDefaultColorInSequence(m_colorCounter++), historyPeriod.getNotesForPeriod(historyProvider));
							cper.addProfileEntryChangeListener(this);
							m_profileEntryMap.get(profile).add(cper);
							final CompositeProfileEntryRepresentationChangeEvent cpeEvent = new CompositeProfileEntryRepresentationChangeEvent(cper, CompositeProfileEntryRepresentationChangeEvent.CompositeProfileEntryRepresentationField.IsDisplayed);
							ForecastProfileEditModelChangeEvent event = new ForecastProfileEditModelChangeEvent(source, 1, m_profileEntryMap.get(profile).size() - 1, m_profileEntryMap.get(profile).size() - 1, cpeEvent.getChangedFields());
								
							intervalAdded(event, recalc);
						}
						fireTableDataChanged();
					}
				}
			} catch (Exception ex) {
				m_formManager.printStackTraceToConsole(ex);
			}
		}

	/**
	 * Removes the representation of the given entry from the profile's list and from the current week's list.
	 */
	private void removeProfileEntryRepresentation(CompositeProfile source, CompositeProfileEntry removedEntry, boolean recalc) {
		CompositeProfileEntryRepresentation cper = null;
		int removedIndex = -1;
		int position = 0;
		List<CompositeProfileEntryRepresentation> existingProfileEntries = m_profileEntryMap.get(source);
		Iterator<CompositeProfileEntryRepresentation> iter = existingProfileEntries.iterator();
		while(iter.hasNext()) {
			cper = iter.next();

			// Entries are matched by history period and only the first match is removed from each
			// list; the current week's list is searched only when it is the profile's, and then
			// the first loop has already removed the entry.
			if(cper.getHistoryPeriod().equals(removedEntry.getHistoryPeriod())) {
				cper.removeAllChangeListeners();
				iter.remove();
				removedIndex = position;
				break;
			}
			position++;
		}
		
		iter = m_compositeEntries.iterator();
		while(source.equals(m_currentProfile) && iter.hasNext()) {
			cper = iter.next();
			
			if(cper.getHistoryPeriod().equals(removedEntry.getHistoryPeriod())) {
				cper.removeAllChangeListeners();
				iter.remove();
				break;
			}
		}
		
		// The event names the position removed from the profile's list, if any.
		if(removedIndex >= 0){
			ForecastProfileEditModelChangeEvent event = new ForecastProfileEditModelChangeEvent(source, 2, removedIndex, removedIndex, null);
			intervalRemoved(event, recalc);
		}
	}
	/**
	 * @param tie	navigation event, or navigation path, for when the user selects a navigation path indicating that 
	 * a different time interval of data is available.  
	 */
	public void timeIntervalPathSelected(TimeIntervalNavigationEvent tie) {
		// The chosen path's last element is stored, but initializeModel then replaces it with the
		// week the selection provider reports.
		m_currentInterval = tie.getPath().peek();
		initializeModel();
	}

	/**
	 * @return	the list of {@link CompositeProfileEntryRepresentation} objects associated to this model and the current week.
	 */
	public List<CompositeProfileEntryRepresentation> getCompositeProfileEntryRepresentations() {
		return m_compositeEntries;
	}
	
	/**
	 * @return the history periods of the displayed rows
	 */
	public List<ProfileEntryHistoryPeriod> getDisplayedCompositeProfileEntryRepresentationWeekIntervals() {
		ArrayList<ProfileEntryHistoryPeriod> retVal = new ArrayList<ProfileEntryHistoryPeriod>();

		for(CompositeProfileEntryRepresentation cper : m_compositeEntries) {
			if(cper.isDisplayed()) {
				retVal.add(cper.getHistoryPeriod());
			}
		}
		
		return retVal;
	}
	
	/**
	 * @return	list of {@link CompositeProfileEntryRepresentation} objects who's combination index
	 * has a profile entry.  This indicates that there is common data for the Multi Edit panel.
	 */
	public List<CompositeProfileEntryRepresentation> getMultiEditCommonProfileEntryRepresentations() {
		ArrayList<CompositeProfileEntryRepresentation> retVal = new ArrayList<CompositeProfileEntryRepresentation>();
		for(CompositeProfileEntryRepresentation entry : m_compositeEntries) {
			if(entry.isMultiEditCommon()) {
				retVal.add(entry);
			}
		}
				
		return retVal;
	}
	
	/**
	 * @return true if all profile entry representations are common representations
	 */
	public boolean areAllProfileEntryRepresentationsCommon() {
		return getMultiEditCommonProfileEntryRepresentations().size() == getCompositeProfileEntryRepresentations().size();
	}
	
	/**
	 * Set if this model (and all related components) should be enabled.
	 * @param isEnabled
	 */
	public void setEnabled(boolean isEnabled){
		this.m_isEnabled = isEnabled;
	}
	
	/**
	 * @return true if ths model (and all related components) should be enabled.
	 */
	public boolean isEnabled(){
		return m_isEnabled;
	}
	
	/**
	 * Set is strategic factors editor should be enabled.
	 * @param isEnabled
	 */
	public void setSFEnabled(boolean isEnabled){
		this.m_isSFEnabled = isEnabled;
	}
	
	/**
	 * @return true if strategic factors editor should be enabled.
	 */
	public boolean isSFEnabled(){
		return m_isSFEnabled;
	}

	/* (non-Javadoc)
	 * @see com.calbeno.web.fs.swing.optimization.forecasting.view.ICompositeProfileListener#sfWeightChanged(com.calbeno.web.fs.swing.optimization.forecasting.view.CompositeProfile, int, boolean)
	 */
	@Override
	public void sfWeightChanged(CompositeProfile source, int newWeight,
			boolean isCV) {
		
	}

	/**
	 * @return True if grid is only read-only.
	 */
	public boolean isReadOnly() {
		return m_isReadOnly;
	}
	/**
	 * Detach this model from all profiles and entry representations.
	 */
	public void dispose() {
		// Only listeners are removed; the maps and rows are kept, so the model still answers
		// queries after disposal.
		if(m_profileEntryMap != null) {
			Iterator<CompositeProfile> iter = m_profileEntryMap.keySet().iterator();
			while(iter.hasNext()){
				CompositeProfile profile = iter.next();
				profile.removeListener(this);
				
				List<CompositeProfileEntryRepresentation> cperMap = m_profileEntryMap.get(profile);
				for(CompositeProfileEntryRepresentation cper : cperMap) {
					cper.removeChangeListener(this);
				}
			}
		}
	}
	/**
	 * When the queue column is hidden the view has one column fewer, so the weight column shifts
	 * left by one: view column 4 with queues, 3 without.
	 */
	public boolean isColumnTheWeightColumn(int selectedColumnIndex) {
		if(this.isQueueColumnDisplayed()) {
			return selectedColumnIndex == COLUMN_WEIGHT;
		}
		
		return selectedColumnIndex == COLUMN_WEIGHT-1;
	}
	public int getStrategicCVWeight() {
		// -1 means no current profile, no profiles, or profiles that disagree; e.g. weights 50,
		// 50, 70 give -1, and 50, 50 give 50.
		int cvWeight = -1;
		if(m_currentProfile != null){
			Collection<Profile> lstProfiles = m_currentProfile.getProfiles();
			//Check that the profiles collection is valid
			if(lstProfiles != null && !lstProfiles.isEmpty()){
				cvWeight = lstProfiles.iterator().next().getStrategicVolumeWeight();
				//Check that all profiles have the same strategic factor weights
				for(Profile entry : lstProfiles) {
					if(entry.getStrategicVolumeWeight() != cvWeight){
						cvWeight = -1;
						break;
					}
				}
			}
		}
		return cvWeight;
	}
	public int getStrategicAHTWeight() {
		// Same rule as the volume weight: a value only when all profiles agree, otherwise -1.
		int ahtWeight = -1;
		if(m_currentProfile != null){
			Collection<Profile> lstProfiles = m_currentProfile.getProfiles();
			//Check that the profiles collection is valid
			if(lstProfiles != null && !lstProfiles.isEmpty()){
				ahtWeight = lstProfiles.iterator().next().getStrategicAverageHandlingTimeWeight();
				//Check that all profiles have the same strategic factor weights
				for(Profile entry : lstProfiles) {
					if(entry.getStrategicAverageHandlingTimeWeight() != ahtWeight){
						ahtWeight = -1;
						break;
					}
				}
			}
		}
		return ahtWeight;
	}
	public void setStrategicCVWeight(int cvWeight) {
		// In single-week mode only the current week's profiles are changed; this needs a current
		// profile to exist. A multi-week selection applies the weight to every week in the map.
		if(!m_timeIntervalSelectionProvider.isMultiWeekIntervalSelected()) {
			Collection<Profile> lstProfiles = m_currentProfile.getProfiles();
			//Check that the profiles collection is valid
			if(lstProfiles != null && !lstProfiles.isEmpty()){
				for(Profile profile : lstProfiles) {
					profile.setStrategicVolumeWeight(cvWeight);
				}
			}
		} else if(m_profileIntervalMap != null){
				for(CompositeProfile compositeProfile : m_profileIntervalMap.values()){ // foreach week
					Collection<Profile> lstProfiles = compositeProfile.getProfiles();
					//Check that the profiles collection is valid
					if(lstProfiles != null && !lstProfiles.isEmpty()){
						for(Profile profile : lstProfiles) {
							profile.setStrategicVolumeWeight(cvWeight);
						}
					}
				}
		}
	}
	public void setStrategicAHTWeight(int ahtWeight) {
		// Same scope rule as the volume weight: the current week alone, or every week when several
		// are selected.
		if(!m_timeIntervalSelectionProvider.isMultiWeekIntervalSelected()) {
			Collection<Profile> lstProfiles = m_currentProfile.getProfiles();
			//Check that the profiles collection is valid
			if(lstProfiles != null && !lstProfiles.isEmpty()){
				for(Profile profile : lstProfiles) {
					profile.setStrategicAHTWeight(ahtWeight);
				}
			}
		} else if(m_profileIntervalMap != null){
			for(CompositeProfile compositeProfile : m_profileIntervalMap.values()){ // foreach week
				Collection<Profile> lstProfiles = compositeProfile.getProfiles();
				//Check that the profiles collection is valid
				if(lstProfiles != null && !lstProfiles.isEmpty()){
					for(Profile profile : lstProfiles) {
						profile.setStrategicAHTWeight(ahtWeight);
					}
				}
			}
		}
	}

	public TimeIntervalAtTime getSelectedTimeInterval() {
		return m_currentInterval;
	}
}
