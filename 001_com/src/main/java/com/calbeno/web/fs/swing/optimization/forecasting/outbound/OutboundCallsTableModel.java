package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

import com.obritix.common.localization.Localizer;
import com.calbeno.ejb.bbm.forecast.model.OutboundCallsList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over outbound call rows; only the length and retries columns can be edited, and only
 * while enabled.
 */
public class OutboundCallsTableModel extends AbstractTableModel
{

	/**
	 * Must match the four column constants below.
	 */
	private static final int NUMBER_OF_COLUMNS = 4;

	public static final int COLUMN_DATE_RANGE = 0;

	public static final int COLUMN_QUEUE = 1;

	public static final int COLUMN_LENGTH = 2;

	public static final int COLUMN_RETRIES = 3;

	private List<OutboundCallsTableRow> m_data;

	private boolean m_isEnabled = true;

	private final Localizer m_localizer;

	private HashSet<IOutboundCallsTableModelListener> m_listeners = new HashSet<IOutboundCallsTableModelListener>();

	public OutboundCallsTableModel(Localizer localizer, List<OutboundCallsTableRow> data)
	{
		super();

		m_data = data;
		m_localizer = localizer;
	}

	public int getColumnCount()
	{
		return NUMBER_OF_COLUMNS;
	}

	public int getRowCount()
	{
		return m_data.size();
	}

	/**
	 * Reads row 0, so it throws on an empty table; a null length or retries cell there throws a
	 * NullPointerException.
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		// This class will depend on the type that we are returning as the
		// value for this column.
		return getValueAt(0, columnIndex).getClass();
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// provided we are enabled we provide editable access to the numeric
		// fields; in all other cases we make them uneditable.
		if ((m_isEnabled && (columnIndex == COLUMN_LENGTH)) || (m_isEnabled && (columnIndex == COLUMN_RETRIES)))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public String getColumnName(int columnIndex)
	{
		switch (columnIndex)
		{
		case COLUMN_DATE_RANGE:
			return m_localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "OUTBOUND_MEDIA_FORECAST_LIST_TABLE_HEADER_DATE_RANGE");

		case COLUMN_QUEUE:
			return m_localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "QUEUE_TABLE_HEADER");

		case COLUMN_LENGTH:
			return m_localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "OUTBOUND_MEDIA_FORECAST_LIST_TABLE_HEADER_LENGTH");

		case COLUMN_RETRIES:
			return m_localizer.i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "OUTBOUND_MEDIA_FORECAST_LIST_TABLE_HEADER_RETRIES");

		default:
			throw new IllegalArgumentException("Tried to get column name for invalid column index " + columnIndex);
		}
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		OutboundCallsTableRow data = m_data.get(rowIndex);

		switch (columnIndex)
		{
		case COLUMN_DATE_RANGE:
			return data.getDataRangeText();

		case COLUMN_QUEUE:
			return data.getQueueDescriptorText();

		case COLUMN_LENGTH:
			return data.getNumberOfCalls();

		case COLUMN_RETRIES:
			return data.getAllowedNumberOfRetries();

		default:
			throw new IllegalArgumentException("Tried to get value for invalid column index " + columnIndex);
		}
	}

	/**
	 * One row can stand for several lists, so the result can hold more lists than there are
	 * indices.
	 */
	public List<OutboundCallsList> getRowData(int[] rowIndices)
	{
		List<OutboundCallsList> result = new ArrayList<OutboundCallsList>();

		for (int i = 0; i < rowIndices.length; i++)
		{
			result.addAll(m_data.get(rowIndices[i]).getData());
		}

		return result;
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex)
	{
		// It is acceptable to get passed a null value in the case of a
		// temporary focus loss; we filter it out (does not make any sense to
		// throw an exception regardless).
		if (value == null)
		{
			return;
		}

		// There may be times, especially under editing, when the
		// rowIndex or columnIndex will be specified as a -1. This
		// is a legitimate value that we just ignore.
		if (rowIndex < 0 || columnIndex < 0)
		{
			return;
		}

		// Setting a value changes every list behind the row, not just the first.
		OutboundCallsTableRow row = m_data.get(rowIndex);

		switch (columnIndex)
		{
		case COLUMN_LENGTH:
			row.setNumberOfCalls((Integer) value);
			notifyChangeListeners();
			break;

		case COLUMN_RETRIES:
			row.setAllowedNumberOfRetires((Integer) value);
			notifyChangeListeners();
			break;

		default:
			throw new IllegalArgumentException("Tried to set value for invalid column index " + columnIndex);
		}
	}

	public void setEnabled(boolean isEnabled)
	{
		m_isEnabled = isEnabled;
	}

	public void addChangeListener(IOutboundCallsTableModelListener listener)
	{
		synchronized (m_listeners)
		{
			m_listeners.add(listener);
		}
	}

	public void removeChangeListener(IOutboundCallsTableModelListener listener)
	{
		synchronized (m_listeners)
		{
			m_listeners.remove(listener);
		}
	}

	/**
	 * This loop is not synchronized, so adding or removing a listener while it runs can throw
	 * ConcurrentModificationException.
	 */
	private void notifyChangeListeners()
	{
		// iterate rather than getting array copy
		for (IOutboundCallsTableModelListener listener : m_listeners)
		{
			listener.outboundCallListModified();
		}
	}

}
