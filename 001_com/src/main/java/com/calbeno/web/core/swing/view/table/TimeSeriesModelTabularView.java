package com.calbeno.web.core.swing.view.table;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.web.core.swing.form.FormManager;

import javax.swing.Action;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Tabular view of a time series model: the rows are the intervals of a
 * TimeSeriesModelTableModelAdapter. Copy and paste work at the data periodicity (fine) or the
 * row granularity (coarse), switched with the toggle action.
 */
public class TimeSeriesModelTabularView extends TabularView {

	private final TimeSeriesModelTableModelAdapter m_tableModel;
	private final TimeSeriesClipboardSupport m_clipboardSupport;

	public TimeSeriesModelTabularView(FormManager mgr, TimeSeriesModelTableModelAdapter tableModel, TableColumnModel columnModel,
			TableModel rowHeaderModel, TableColumnModel rowHeaderColumnModel, TableDefinition tableDefinition,
			TimeInterval dataGranularity, TimeInterval viewGranularity) {
		super(mgr, tableModel, columnModel, rowHeaderModel, rowHeaderColumnModel, tableDefinition.getColumnGroups(),
				tableDefinition.getColumnHeaderStyle());
		m_tableModel = tableModel;
		// m_table comes from TabularView, so the clipboard support can only be built once
		// super(...) has returned.
		m_clipboardSupport = new TimeSeriesClipboardSupport(mgr, m_table, dataGranularity, viewGranularity);
		addClipboardSupport(m_clipboardSupport, DoubleDataConverter.getInstance());
	}

	public void setCopyPasteAtFineGranularity() {
		m_clipboardSupport.setCopyPasteAtFineGranularity();
	}

	public void setCopyPasteAtCoarseGranularity() {
		m_clipboardSupport.setCopyPasteAtCoarseGranularity();
	}

	public void toggleCopyPasteGranularity() {
		m_clipboardSupport.toggleCopyPasteGranularity();
	}

	public Action getToggleCopyPasteGranularityAction() {
		return m_clipboardSupport.getToggleCopyPasteGranularityAction();
	}

	public void setToggleCopyPasteGranularityAction(Action action) {
		m_clipboardSupport.setToggleCopyPasteGranularityAction(action);
	}

	/**
	 * The interval covered by the selected rows, from the start of the first to the end of the
	 * last; null when no row is selected.
	 */
	public TimeIntervalAtTime getSelectedInterval() {
		int[] rows = m_table.getSelectedRows();
		if (rows.length == 0) {
			return null;
		}
		int first = rows[0];
		int last = rows[rows.length - 1];
		TimeInterval granularity = m_tableModel.getGranularity();
		// The span counts every row from the first to the last selected one. For example, rows 3
		// to 5 give granularity times 3, starting at the time of row 3.
		return new TimeIntervalAtTime(m_tableModel.getRowTime(first), granularity.multiplyBy(last - first + 1));
	}

	/**
	 * Stops listening to the model.
	 */
	public void dispose() {
		// The clipboard support is removed before the model is disposed, so it does not work on a
		// disposed model.
		removeClipboardSupport();
		m_tableModel.dispose();
	}
}
