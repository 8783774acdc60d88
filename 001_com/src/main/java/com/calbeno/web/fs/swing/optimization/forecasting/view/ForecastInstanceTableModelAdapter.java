/*
 * Presents a list of ForecastInstance objects as a read-only, five-column table of strings. The
 * constructor copies the given instances into a list whose order becomes the row order, and it
 * captures the form manager's localizer and time zone once for formatting dates.
 * ForecastInstancesView builds its columns from the index constants declared here and calls
 * fireInstanceSelectionChanged with the selected row. That method passes the matching instance on
 * to every registered IForecastInstanceSelectionChangedListener.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.view;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.timeseries.model.ForecastInstance;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.table.AbstractCrosstabTableModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

/**
 * Read-only table model listing forecast instances with their description and their creation and modification
 * dates and users.
 */
public class ForecastInstanceTableModelAdapter extends AbstractCrosstabTableModel {

    /**
     * These column indices are shared with ForecastInstancesView and the switch statements below,
     * so they must stay in the range 0 to NUMCOLUMNS - 1 and in step with those switches.
     */
    static final int COLUMN_DESCRIPTION = 0;
    static final int COLUMN_DATE_CREATED = 1;
    static final int COLUMN_DATE_CREATED_BY = 2;
    static final int COLUMN_DATE_MODIFIED = 3;
    static final int COLUMN_DATE_MODIFIED_BY = 4;

    /** Number of columns in the table */
    static final int NUMCOLUMNS = 5;

    private Localizer m_localizer;

    private TimeZone m_tz;

    /**
     * The row index maps directly to a list position: row 0 is the first instance taken from the
     * constructor's collection, in that collection's iteration order.
     */
    private ArrayList<ForecastInstance> forecastInstanceEntries = new ArrayList<ForecastInstance>();

    /** Each Adapter can have multiple listeners, just like a Model */
    private Set<IForecastInstanceSelectionChangedListener> m_listeners =
        new HashSet<IForecastInstanceSelectionChangedListener>();

    /**
     * queueCount is accepted but not read here. Later changes to the caller's collection do not
     * reach this list, because addAll copies its elements into a list this class owns.
     */
    public ForecastInstanceTableModelAdapter(Collection<ForecastInstance> forecastInstances,
        FormManager formManager, int queueCount) {
        super(0);
        this.m_localizer = formManager.getLocalizer();
        m_tz = formManager.getTimeZone();
        forecastInstanceEntries.addAll(forecastInstances);
    }

    /**
     * Add a selection listener
     */
    public void addChangeListener(IForecastInstanceSelectionChangedListener listener) {
        // Adding and removing synchronize on the listener set itself. Because it is a HashSet,
        // registering the same listener twice keeps only one entry.
        synchronized (m_listeners) {
            m_listeners.add(listener);
        }
    }

    /**
     * Remove a selection listener
     */
    public void removeChangeListener(IForecastInstanceSelectionChangedListener listener) {
        synchronized (m_listeners) {
            m_listeners.remove(listener);
        }
    }

    /**
     * Nothing to release here; the method exists so owners can call dispose uniformly.
     */
    public void dispose() {
        // No-op
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getColumnCount() {
        return NUMCOLUMNS;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getRowCount() {
        return forecastInstanceEntries.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Every column reports String because dates are formatted into text in getValueAt. A
        // missing date comes back as null instead.
        return String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

        // A row outside 0 to getRowCount() - 1 throws IndexOutOfBoundsException from the list.
        ForecastInstance forecastInstanceEntry = forecastInstanceEntries.get(rowIndex);

        switch (columnIndex) {
            case COLUMN_DESCRIPTION:
                return forecastInstanceEntry.getDescription();
            case COLUMN_DATE_CREATED:
                // A null creation date is returned as null and is never formatted;
                // DefaultTableCellRenderer shows null as empty text.
                if (forecastInstanceEntry.getCreated() == null) {
                    return forecastInstanceEntry.getCreated();
                } else {
                    return m_localizer.formatDate(forecastInstanceEntry.getCreated(), m_tz,
                        "DATE_FORMAT");
                }
            case COLUMN_DATE_CREATED_BY:
                return forecastInstanceEntry.getCreatedBy();
            case COLUMN_DATE_MODIFIED:
                // Same null handling as the creation date: only a non-null modification date is
                // formatted, with the captured time zone and the "DATE_FORMAT" key.
                if (forecastInstanceEntry.getModified() == null) {
                    return forecastInstanceEntry.getModified();
                } else {
                    return m_localizer.formatDate(forecastInstanceEntry.getModified(), m_tz,
                        "DATE_FORMAT");
                }
            case COLUMN_DATE_MODIFIED_BY:
                return forecastInstanceEntry.getModifiedBy();
            // Any index outside the five constants throws, which keeps the switch and NUMCOLUMNS
            // in step.
            default:
                throw new IllegalArgumentException(
                    "Tried to get value for invalid column index " + columnIndex);
        }
    }

    @Override
    public String getColumnName(int columnIndex) {
        // The description and modified-by headers come from the UIF web bundle. The three other
        // headers come from the forecasting bundle.
        switch (columnIndex) {
            case COLUMN_DESCRIPTION:
                return m_localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "DESCRIPTION");
            case COLUMN_DATE_CREATED:
                return m_localizer
                    .i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
                        "CREATION_TIME");
            case COLUMN_DATE_CREATED_BY:
                return m_localizer
                    .i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
                        "CREATED_BY");
            case COLUMN_DATE_MODIFIED:
                return m_localizer
                    .i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
                        "MODIFICATION_TIME");
            case COLUMN_DATE_MODIFIED_BY:
                return m_localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "MODIFIED_BY");
            default:
                throw new IllegalArgumentException(
                    "Tried to get column name for invalid column index " + columnIndex);
        }

    }

    private ForecastInstance getSelectedForecastInstance(int rowSelected) {
        return forecastInstanceEntries.get(rowSelected);
    }

    /**
     * Looks up the instance once and hands that same object to each listener. Notification order
     * follows HashSet iteration, so it is unspecified.
     */
    public void fireInstanceSelectionChanged(int row) {
        ForecastInstance newFI = getSelectedForecastInstance(row);
        for (IForecastInstanceSelectionChangedListener listener : m_listeners) {
            listener.selectionChanged(newFI);
        }
    }

}
