package com.obritix.web.fs.swing.pulse.listeners;

/**
 * Describes a listener event interface for the DataCache class.
 * Recipients should register for the event here if they need to know when the data cache has been
 * changed in some way.
 */
public interface DataCacheChangeListener extends BaseListener{

    /**
     * Other callbacks in this interface can report a date range change as well; this one carries
     * no arguments.
     */
    public void dateRangeChanged();

    public void dataViewChanged();

    public void displayModeChanged();

    public void summaryViewChanged();

    public void timeZoneChanged();

    public void zoomChanged();

    /**
     * The flag tells whether the UI also needs to be redrawn; it is separate from any data change.
     */
    public void viewingParametersChanged(boolean uidirty);

    public void dataChanged(boolean deviceChanged, boolean daySelectionChanged);

    /**
     * Domain and kind are short codes; recalculate asks the listener to recompute derived values.
     */
    public void dataChanged(short domain, short kind, boolean recalculate);

    public void userViewsChanged();

    public void showingSummaryTableChanged();

    public void showingDataTableChanged();

    public void editingModeChanged(boolean readOnly);
}
