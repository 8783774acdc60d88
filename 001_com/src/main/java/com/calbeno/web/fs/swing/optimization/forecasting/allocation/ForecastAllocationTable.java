/*
 * Tabular view for forecast allocations that can offer copy and paste. It forwards change
 * tracking, listeners and daily allocation application to its ForecastAllocationTableModelAdapter.
 * The constructor links the model back to this table before clipboard setup, and a context menu
 * exists only when clipboard support is on.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.allocation;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.view.table.DoubleDataConverter;
import com.calbeno.web.core.swing.view.table.TableDefinition;
import com.calbeno.web.core.swing.view.table.TabularViewClipboardAdapter;
import com.calbeno.web.core.swing.view.table.TimeSeriesModelTableColumnModelAdapter;
import com.calbeno.web.core.swing.view.table.TimeSeriesModelTabularView;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class ForecastAllocationTable extends TimeSeriesModelTabularView
{
    /**
     * Set at construction; it decides both the clipboard wiring and whether getContextMenu returns
     * a menu.
     */
    private final boolean m_supportClipboard;
    private final TabularViewClipboardAdapter<Double> m_clipboardAdapter;

    public ForecastAllocationTable(FormManager mgr, ForecastAllocationTableModelAdapter tableModel, TimeSeriesModelTableColumnModelAdapter columnModel,
        TableModel rowHeaderModel, TableColumnModel rowHeaderColumnModel, TableDefinition tableDefinition, TimeInterval dataGranularity,
        TimeInterval viewGranularity,boolean supportClipboard)
    {
        super(mgr, tableModel, columnModel, rowHeaderModel, rowHeaderColumnModel, tableDefinition, dataGranularity, viewGranularity);
        m_supportClipboard = supportClipboard;
        // The model adapter gets a back reference to this view before
        // ForecastAllocationClipboardSupport is created over the same adapter.
        tableModel.setAllocationTable(this);

        if (m_supportClipboard)
        {
            // Cells are copied and pasted as Double values through DoubleDataConverter.
            m_clipboardAdapter = addClipboardSupport(new ForecastAllocationClipboardSupport(tableModel), DoubleDataConverter.getInstance());
        }
        else
        {
            m_clipboardAdapter = null;
            // Without clipboard support the adapter stays null; getContextMenu never reaches it
            // because it returns no menu in that case.
            removeClipboardSupport();
        }
    }

    @Override
    protected JPopupMenu getContextMenu()
    {
        if (m_supportClipboard)
        {
            JPopupMenu contextMenu = new JPopupMenu();
            contextMenu.add(new JMenuItem(m_clipboardAdapter.getCopyAction()));
            contextMenu.add(new JMenuItem(m_clipboardAdapter.getPasteAction()));
            return contextMenu;
        }
        return null;
    }

    public boolean hasChanges()
    {
        // These delegates cast m_table's model, so they assume it is still the
        // ForecastAllocationTableModelAdapter passed in; any other model throws
        // ClassCastException.
        return ((ForecastAllocationTableModelAdapter) m_table.getModel()).hasChanges();
    }

    public void applyDailyAllocations()
    {
        ((ForecastAllocationTableModelAdapter) m_table.getModel()).applyDailyAllocations();
    }

    public void addChangeListener(ChangeListener changeListener)
    {
        ((ForecastAllocationTableModelAdapter) m_table.getModel()).addChangeListener(changeListener);
    }

    public void removeChangeListener(ChangeListener changeListener)
    {
        ((ForecastAllocationTableModelAdapter) m_table.getModel()).removeChangeListener(changeListener);
    }
}
