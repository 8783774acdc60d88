/*
 * Presents the selected trace chart controllers' data as a crosstab for a Swing table, where
 * column 0 holds row headers and each later column is one queue line of one visible controller.
 * init() first numbers those columns through mapColumnToControllerQueueLine, then takes the row
 * count from the first data column's controller, then builds per-cell renderers (and, in history
 * view, editors). Reads go through getValueFromController to the controller. Writes are converted
 * to ints and passed to the controller's setValue. uiChanged refetches the controller list before
 * rebuilding, while dataChanged and refresh rebuild with the current list; every rebuild clears
 * the recorded multi-cell edit.
 */
package com.obritix.web.fs.swing.pulse.view;

import com.obritix.web.core.swing.form.FormCellEditor;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.table.DefaultSortableAppletData;
import com.obritix.web.core.swing.table.SortableAbstractCrosstabTableModel;
import com.obritix.web.fs.swing.pulse.PulseApplet;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.control.TraceChartController;
import com.fenlevo.web.uif.pagecomponent.SortableData;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ViewDataTableModel extends SortableAbstractCrosstabTableModel {
	
	private static final int DEFAULT_MIN_WIDTH = 30;
	
	PulseMainController m_mainController;
	TraceChartController[] m_traceChartControllers;
	JTable m_table;
	FormManager m_formManager;

	/**
	 * Record the last bulk edit made by setValueToMultiSelection; -1 and null mean none, and every
	 * init() resets them.
	 */
	public int m_multiCellSelectionStartColumn = -1, m_multiCellSelectionEndColumn = -1, m_multiCellSelectionStartRow = -1, m_multiCellSelectionEndRow = -1;
	public Object m_multiCellSelectionValue = null;
	public int m_multiCellSelectionDayIndex = -1;
	
	/**
	 * Indexed [dataColumn][row], the reverse of m_renderers, and only allocated in history view.
	 */
	protected TableCellEditor[][] m_editors;
	/**
	 * Indexed [row][modelColumn - 1]; only filled outside history view, read by isCellForTrend.
	 */
	protected boolean[][] m_isTrendData;
	protected TableCellRenderer[][] m_renderers;

	DefaultSortableAppletData[] m_sortedData;
	/**
	 * Keys are 1-based model columns as Integer, values the ControllerQueueLineMap for that
	 * column.
	 */
	HashMap m_controllerQueueLineHashMap;
	/**
	 * Maps each visible controller to a map of queue index to a map of zero-based data column to
	 * line index.
	 */
	HashMap m_TraceQueueLineColHashMap;
	
	private int m_colWidth = DEFAULT_MIN_WIDTH;
	
	/**
	 * Default fireEvent flag for the three-argument setValueAtController, and so for setValueAt.
	 */
	public boolean m_fireEventsForEdit = true;
	
	
	public ViewDataTableModel(FormManager mgr, PulseMainController control) {
		super(1);
		m_mainController = control;
		m_formManager = mgr;
		// Fetched once here; only uiChanged refetches the selection.
		m_traceChartControllers = m_mainController.getSelectedTraceChartControllers();
		
		enabledSorting(false);

		init();
	}
	
	private void init() {
		m_multiCellSelectionStartColumn = -1;
		m_multiCellSelectionEndColumn = -1;
		m_multiCellSelectionStartRow = -1;
		m_multiCellSelectionEndRow = -1;
		m_multiCellSelectionValue = null;
		m_multiCellSelectionDayIndex = -1;
		
		// Must run before getNumberOfDataRows, which reads column 1 of the mapping this builds.
		int cnt = mapColumnToControllerQueueLine();
		// Example: two visible controllers, each with 2 queues and 3 line types, give cnt 12 and
		// 13 columns.
		m_columnCount = cnt + 1; // for the row header column
		
		// The first data column's point count is used as the row count for every column.
		int rowCount = getNumberOfDataRows();
		m_rowCount = rowCount;
		m_renderers = new TableCellRenderer[m_rowCount][m_columnCount];
		int i = 0, j = 0;
		// In history view each data cell gets one normal-style object that serves as both its
		// editor and its renderer, with no trend check.
		if (m_mainController.isInHistoryView()) {
			m_editors = new TableCellEditor[cnt][m_rowCount];
			for (i = 0; i < cnt; i++){ 
				for (j = 0; j < m_rowCount; j++ ){
					m_editors[i][j] = createDataTableCellRendererForNormal();
					// The cast holds because createDataTableCellRendererForNormal constructs a
					// TableCellEditorForPulse.
					m_renderers[j][i + 1] = (TableCellEditorForPulse)m_editors[i][j];
				}
			} 
		}else{
			// Trend flags are cached here so isCellForTrend can answer without asking the
			// controller again.
			m_isTrendData = new boolean[m_rowCount][cnt];
			
			for (i = 0; i < cnt; i++){ 
				for (j = 0; j < m_rowCount; j++ ){
					// calculateTrendingForCell expects the model column, hence i + 1.
					boolean isCellTrend = calculateTrendingForCell(j,i+1);
					m_isTrendData[j][i] = isCellTrend;
					if(isCellTrend) {
						m_renderers[j][i + 1] = createDataTableCellRendererForTrend();
					} else {
						m_renderers[j][i + 1] = createDataTableCellRendererForNormal();
					}
						
				}
			} 
		}
		
		// row header column
		for (j = 0; j < m_rowCount; j++ ){
			m_renderers[j][0] = createDataTableCellRendererForNormal();
		}
		
	}
	
	public void setMinimumWidth(int w){
		m_colWidth = w;
	}
	
	/**
	 * The column argument is ignored; every column gets the same width.
	 */
	public int getMinimumWidth(int col){
		return m_colWidth;
	}
	
	/**
	 * Recomputed from the controller on each call, whereas m_rowCount is the value cached at the
	 * last init().
	 */
	public int getRowCount() {
		return getNumberOfDataRows();
	}
	
	public int getColumnCount() {
		return m_columnCount;
	}

	public void refresh(){
		init();
	}
	/**
	 * Rebuilds everything, then fires only when the first data column's controller is not in edit
	 * mode.
	 */
	public void dataChanged() {
		init();
		ControllerQueueLineMap cqlMap = (ControllerQueueLineMap) m_controllerQueueLineHashMap.get(new Integer(1));
		// Also reached when no controller is visible or none has queues and line types.
		if (cqlMap == null) return; // no queue
		TraceChartController controller = getTraceChartController(cqlMap.getControllerIndex());
		if (controller != null && !controller.isInEditMode()) 
			fireTableDataChanged();
	}
	
	
	public void daySelectionChanged(int dayOffset, boolean bIntermediateSelection) {
		if (!bIntermediateSelection)
			fireTableDataChanged();
	}

	public void uiChanged(){
		m_traceChartControllers = m_mainController.getSelectedTraceChartControllers();
		init();
		// The structure event is needed because the number of columns may have changed.
		fireTableDataChanged();
		fireTableStructureChanged();
	}
	
	/**
	 * Walks the controllers in array order, skipping hidden ones, and numbers columns queue by
	 * queue and line by line from 1. Example: controller 0 hidden and controller 1 visible with
	 * one queue and two line types gives column 1 as (1,0,0) and column 2 as (1,0,1), with inner
	 * keys 0 and 1. The return value excludes the row header column.
	 */
	public int mapColumnToControllerQueueLine() {
		m_controllerQueueLineHashMap = new HashMap();
		m_TraceQueueLineColHashMap = new HashMap();
		int columnCount = 0;
		if (m_traceChartControllers != null) {
			for ( int i = 0; i < m_traceChartControllers.length; i++){
				TraceChartController controller = getTraceChartController(i);
				HashMap queueMap = new HashMap();
				if (controller.isTraceChartVisible()){   // only when the trace chart is visible then add the controller data in the table.
					int numberOfQueues = controller.getNumberOfQueues();
					int numberOfLines = controller.getNumberOfLineTypes();
					for ( int j = 0; j < numberOfQueues; j++){
						HashMap colMap = new HashMap();
						for ( int k = 0; k < numberOfLines; k++){
							ControllerQueueLineMap cqlMap = new ControllerQueueLineMap ( i, j, k );
							columnCount += 1;
							m_controllerQueueLineHashMap.put( new Integer ( columnCount ), cqlMap );
							colMap.put(new Integer (columnCount-1), new Integer(k));  // -1 for row header
						}
						queueMap.put(new Integer (j), colMap);
					}
					m_TraceQueueLineColHashMap.put(controller, queueMap);
				}
			}
		}else{
			PulseApplet.debug("No trace controllers avaialble !");
		}
		return columnCount;
	}

	public HashMap getControllerQueueLineHashMap() {
		return m_controllerQueueLineHashMap;
	}
	
	public HashMap getTraceQueueLineColHashMap() {
		return m_TraceQueueLineColHashMap;
	}
	
	/**
	 * Returns 0 when no data column is mapped or there is no controller for it.
	 */
	public int getNumberOfDataRows( ) {
		ControllerQueueLineMap cqlMap = (ControllerQueueLineMap) m_controllerQueueLineHashMap.get(new Integer(1));
		
		if (cqlMap == null) return 0; // no queue
		
		TraceChartController controller = getTraceChartController(cqlMap.getControllerIndex());
		if (controller != null) {
			return controller.getNumberOfDataTablePoints(cqlMap.getQueueIndex(), cqlMap.getLineIndex());
		}else{
			return 0;
		}
	}
	
	/**
	 * Returns the name of the column at col. This is used to initialize the table's column header name.
	 * Note: this name does not need to be unique; two columns in a table can have the same name.
	 * 
	 * @param col the index of the column
	 * @return the name of the column
	 */
	public String getColumnName(int col) {
		// A data column shows its line's name; an unmapped column falls back to "col" followed by
		// its index.
		TraceChartController controller = null;
		ControllerQueueLineMap cqlMap = null;
		if (col == 0)
			return "";
		else
		{
			cqlMap = (ControllerQueueLineMap) m_controllerQueueLineHashMap.get(new Integer(col));
			if (cqlMap != null)
				controller = getTraceChartController(cqlMap.getControllerIndex());
		}
		
		if (controller != null) {
			StringBuffer colNameBuf = new StringBuffer();
			// return the line name without up or down in the header.
			colNameBuf.append(controller.getLineName(controller.getLineType(cqlMap.getLineIndex())));
			return colNameBuf.toString();
		}
		else {
			return "col" + col;
		}
	}
	
	/**
	 * Returns null only when no controller array is set; the index is not range-checked.
	 */
	private TraceChartController getTraceChartController(int traceIdx) {
		if (m_traceChartControllers == null) return null;
		return m_traceChartControllers[traceIdx];
	}
	
	public Object getValueAt(int row, int col) {
		return getValueAt(row, col, true);
	}
	
	/**
	 *  Returns the cell value in the cell (rowIndex, columnIndex).
	 * 
	 * @param   rowIndex     the row of the queried cell.
	 * @param   columnIndex  the col of the queried cell.
	 * @param   bFullData    whether to include the row and column description in accessibility mode.
	 * @return    The cell value in the cell (rowIndex, columnIndex).
	 */
	public Object getValueAt(int rowIndex, int columnIndex, boolean bFullData) {
		Object ret = getValueFromController(rowIndex, columnIndex, bFullData);
		// Reading the cell in the last row and last column marks the data table as fully displayed
		// in the data cache.
		if ((rowIndex >= getRowCount()-1) && (columnIndex >= getColumnCount()-1))
		{
			m_mainController.getPulseDataCache().setIsDoneDisplayingDataTable(true);
		}
		return ret;
	}
	
	/**
	 * Column 0 borrows column 1's mapping, so row headers come from the first data column.
	 */
	private ControllerQueueLineMap getControllerQueueLineMapByColumn(int col) {
		// the row header column uses the mapping of the first data column.
		ControllerQueueLineMap cqlMap = null;
		if (col == 0)
		{
			cqlMap = (ControllerQueueLineMap) m_controllerQueueLineHashMap.get(new Integer(1));
		}
		else
		{
			cqlMap = (ControllerQueueLineMap) m_controllerQueueLineHashMap.get(new Integer(col));
		}
		return cqlMap;
	}
	
	public Object getValueFromController(int row, int col) {
		return getValueFromController(row, col, true);
	}
	
	/**
	 * Resolves the column's controller, queue and line, and answers column 0 with the row header.
	 * Outside accessibility mode the raw value string is returned. In accessibility mode with
	 * bFullData, the row and column description is followed by a tab and either the value or the
	 * controller's null text in parentheses when the value is empty.
	 */
	public Object getValueFromController(int row, int col, boolean bFullData) {
		ControllerQueueLineMap cql = getControllerQueueLineMapByColumn(col);
		if (cql == null) return null; // no queue
		
		TraceChartController controller = getTraceChartController(cql.getControllerIndex());
		if (controller != null) {
			int queueIndex, lineIndex;
			String rowHeader = controller.getDataTableRowHeader(cql.getQueueIndex(), cql.getLineIndex(), row);
			if (col == 0) return rowHeader;

			queueIndex = cql.getQueueIndex();
			lineIndex = cql.getLineIndex();

			StringBuffer sb = new StringBuffer();
			
			String sValue = controller.getDataValueString(cql.getQueueIndex(), cql.getLineIndex(), row);
			// The value is fetched before this check because both branches return it.
			if (!m_mainController.getPulseDataCache().getIsAccessibilityComplianceMode()) return sValue; 
			if (bFullData)
			{
				String rowColInfo =  controller.getRowAndColumnDescription(rowHeader, isCellForTrend(row, col), lineIndex, queueIndex);
				if (sValue != null && sValue.length()> 0) {
					sb.append(rowColInfo).append("\t").append(sValue);
				} else {
					sb.append(rowColInfo).append("\t").append(" (").append(controller.getNullTextName()).append(")");
				}
				return sb.toString();
			}
			else
				return sValue;
		}else
			return null;
	}	
	
	/**
	 * Sets the value in the cell at (row, col) to aValue.
	 * 
	 * @param     aValue     the new value; this can be null.
	 * @param     row        the row whose value is to be changed.
	 * @param     col        the col whose value is to be changed.
	 */
	
	public void setValueAtController(Object aValue, int row, int col) {
		setValueAtController(aValue, row, col, false, m_fireEventsForEdit);
	}
	
	public void setValueAtController(Object aValue, int row, int col, boolean fireEvent) {
		setValueAtController(aValue, row, col, false, fireEvent);
	}
	
	public void setValueAtController(Object aValue, int row, int col, boolean forceUpdate, boolean fireEvent) {
		setValueAtController(aValue, row, col, forceUpdate, fireEvent, false);
	}
	
	/**
	 * Column 0, unmapped columns and values that are neither null, Number nor String are ignored.
	 * Only the queue index and row reach the controller, never the line index. Null and the empty
	 * string are both sent as Integer.MIN_VALUE.
	 */
	public void setValueAtController(Object aValue, int row, int col, boolean forceUpdate, boolean fireEvent, boolean metaOnly) {
		ControllerQueueLineMap cqlMap = null;
	 
		if(col > 0)
		{
			cqlMap = (ControllerQueueLineMap) m_controllerQueueLineHashMap.get(new Integer(col));
		}
		if (cqlMap == null) return; 
		
		TraceChartController controller = getTraceChartController(cqlMap.getControllerIndex());
		if (controller != null && col > 0) {
			if (aValue == null) {
				controller.setValue(cqlMap.getQueueIndex(), Integer.MIN_VALUE, row, forceUpdate, fireEvent, metaOnly);
			} else if (aValue instanceof Number) {
				// Rounds half up, so 2.5 becomes 3 and -2.5 becomes -2; values outside the int
				// range wrap when the long from Math.round is cast.
				int value = (int) Math.round (((Number) aValue).doubleValue());
				controller.setValue(cqlMap.getQueueIndex(), value, row, forceUpdate, fireEvent, metaOnly);
			} else if (aValue instanceof String) {
				try {
					int value = Integer.MIN_VALUE;
					if (((String) aValue).length() > 0) {
						// Example: "4.6" parses to 4.6 and is sent as 5.
						value = (int) Math.round(Double.parseDouble((String) aValue));
					}
					controller.setValue(cqlMap.getQueueIndex(), value, row, forceUpdate, fireEvent, metaOnly);
				} catch (Exception e) {
					PulseApplet.debug(e.toString());
				}
			}
		}
	}
	
	/**
     * Returns true if the cell at row, col is  editable. 
     * @param      row   the row whose value to be queried
     * @param      col   the column whose value to be queried
     * @return     true if the cell is editable
     */
    public boolean isCellEditable(int row, int col) {
        // The row header column is never editable; data cells defer to the controller for their
        // queue, line and row.
        if (col == 0){
        	return false;
        } else {
        	ControllerQueueLineMap cqlMap = (ControllerQueueLineMap) m_controllerQueueLineHashMap.get(new Integer(col));
    		if (cqlMap == null) return false; 
    		
    		TraceChartController controller = getTraceChartController( cqlMap.getControllerIndex() );
          	return controller.isCellEditable(cqlMap.getQueueIndex(), cqlMap.getLineIndex(), row);
        }
    }

	public void setValueAt(Object aValue, int row, int column) {
		setValueAtController(aValue, row, column);
	}

	/**
	 * Finds the JTable on first use by scanning the registered listeners. Each cell is written
	 * without events, then editing mode is set, the history trace cubes are invalidated, and one
	 * update is fired per cell. Finally the range and the selected summary day are recorded, and
	 * the form is marked dirty.
	 */
	public void setValueToMultiSelection(Object aValue, int startColumn, int endColumn, int startRow, int endRow ) {
		if(m_table == null) {
			Object[] listeners = listenerList.getListenerList();
			for (int i = 0; i < listeners.length; i++) {
				if (listeners[i] instanceof JTable) {
					m_table = (JTable)listeners[i];
					break;
				}
			}
		}
		
		if (m_table != null && m_table.getSelectedRow()>=0)
		{
			// Only done while the table has a selected row; each column is decremented by one
			// before view-to-model conversion, and the result is used directly as the model
			// column.
			startColumn = m_table.convertColumnIndexToModel(startColumn-1);
			endColumn = m_table.convertColumnIndexToModel(endColumn-1);
		}
		for (int i=startColumn; i<=endColumn;i++) {
			for (int j=startRow; j<=endRow;j++) {
				// Passing false suppresses the per-write event; updates are fired in one pass
				// after all writes.
				setValueAtController(aValue, j, i, false);
			}
		}

		m_mainController.getPulseDataCache().setEditingMode(true);
		m_mainController.getPulseDataCache().invalidateHistoryTraceCubes();
		for (int i = startColumn; i <= endColumn; i++) {
			for (int j = startRow; j <= endRow; j++) {
				fireTableCellUpdated(j, i);
			}
		}
		
		
		m_multiCellSelectionStartColumn = startColumn;
		m_multiCellSelectionEndColumn = endColumn;
		m_multiCellSelectionStartRow = startRow;
		m_multiCellSelectionEndRow = endRow;
		m_multiCellSelectionValue = aValue;
		m_multiCellSelectionDayIndex = m_mainController.getPulseDataCache().getSummarySelectedDay();
		
		m_formManager.setDirty(true);
	}
	
	public SortableData[] getSortableData() {
		return m_sortedData;
	}

	public void setSortedData(SortableData[] sortedData) {
		// The constructor disables sorting, so this returns at once unless sorting is enabled
		// later.
		if(!isSortingEnabled())
			return;
		
		for (int i=0; i<sortedData.length; i++) {
			List dataList = ((DefaultSortableAppletData)sortedData[i]).getRowData();
			for (int j=0; j<getColumnCount(); j++) {
				try{
					// Row i of sortedData is written back to model row i, column by column in list
					// order.
					setValueAt(dataList.get(j), i, j);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	public void updateSortableDataRow(int startRow, int endRow) {
		if(!isSortingEnabled())
			return;
		
		for (int i=startRow; i<=endRow; i++) {
			ArrayList dataList = new ArrayList();
			for (int j=0; j<getColumnCount(); j++) {
				dataList.add(getValueFromController(i, j));
			}
			// Each entry is keyed by its row index and holds the controller values for every
			// column, header included.
			m_sortedData[i] = new DefaultSortableAppletData(new Integer(i), dataList);
		}
	}
	
	public TableCellEditor getCellEditor(int row, int col) {
		// Columns below m_rowHeaderColumns have no editor; others index m_editors by data column
		// first.
		return col < m_rowHeaderColumns ? null : m_editors[col - m_rowHeaderColumns][row];
	}
	
	private static FormCellEditor createDataTableCellRendererForTrend() {
		// Differs from the normal style only in its fifth argument and its blue colour argument.
		return new TableCellEditorForPulse(5, null, 0, false, 2, Color.BLUE);
	}
	
	private static FormCellEditor createDataTableCellRendererForNormal() {
		return new TableCellEditorForPulse(5, null, 0, false, 0, Color.BLACK);
	}

	public TableCellRenderer getCellRenderer(int row, int col) {
		// Null for cells beyond the sizes cached at the last init(), such as rows added since.
		if (row < m_rowCount && col < m_columnCount){
			return m_renderers[row][col];
		}
		return null;
	}
	
	/**
	 * Takes a model column; a data cell is trend only when trending is enabled in the data cache
	 * and its controller marks that row as trend.
	 */
	private boolean calculateTrendingForCell(  int row, int col ){
		if(col == 0)
		{
			return false;
		}
		else
		{
			boolean bTrending = m_mainController.getPulseDataCache().isTrendingEnabled();
			if (bTrending) {
				ControllerQueueLineMap cqlMap = (ControllerQueueLineMap) m_controllerQueueLineHashMap.get(new Integer(col));
				TraceChartController controller = getTraceChartController( cqlMap.getControllerIndex() );
				return controller.isDataCellForTrend(cqlMap.getQueueIndex(), cqlMap.getLineIndex(), row);
			}
			else
				return false;
		}
	}

	// uses the trend flags cached by init()
	private boolean isCellForTrend( int row, int col) {
		// History view never uses trend cells, and m_isTrendData is not allocated there.
		if (m_mainController.isInHistoryView()) return false;
		return m_isTrendData[row][col - 1];
	}
}
