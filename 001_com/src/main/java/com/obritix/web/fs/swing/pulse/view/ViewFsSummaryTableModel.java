package com.obritix.web.fs.swing.pulse.view;

import com.obritix.web.core.swing.form.FormCellEditor;
import com.obritix.web.core.swing.table.DefaultSortableAppletData;
import com.obritix.web.core.swing.table.SortableAbstractCrosstabTableModel;
import com.obritix.web.fs.swing.pulse.control.TraceChartController;
import com.fenlevo.web.uif.pagecomponent.SortableData;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * ViewFsSummaryTableModel is the model for the summary table.
 */
public class ViewFsSummaryTableModel extends SortableAbstractCrosstabTableModel {

    private static final int DEFAULT_MIN_WIDTH = 10;

    protected TraceChartController m_traceChartController;

    protected Integer[][] m_totals;

    /** This array flags cells that need to be rendered with trend markup. */
    protected boolean[][] m_isTrendData;

    /** The cell renderer for each cell. */
    protected TableCellRenderer[][] m_renderers;

    /** Sortable data from table model that will be set into sort model. */
    DefaultSortableAppletData[] m_sortedData;

    /** Hashmap containing queueindex and lineindex for each column in table */
    HashMap                m_controllerQueueLineHashMap;

    HashMap                m_traceQueueLineColHashMap;

    int m_colWidth=DEFAULT_MIN_WIDTH;

    // constructor
    ViewFsSummaryTableModel(TraceChartController control) {
        // Model column 0 is reserved for the row header.
        super(1); // add STARTCOL to have the ability to add Row Header

        m_traceChartController = control;

        init();
    }
    public void setMinimumWidth(int w)
    {
        m_colWidth=w;
    }

    /**
     * @see FormModel#getMinimumWidth(int).
     */
    public int getMinimumWidth(final int col)
    {
        return m_colWidth;
    }

    public void init() {
        // Must run before setTableStructure, since the column count comes from this mapping.
        int numOfCols = mapColumnToControllerQueueLine();

        setTableStructure(numOfCols);

        if (!m_traceChartController.isInHistoryView()) {
            // Trend flags leave out the header column, so index i here matches model column i+1;
            // in history view the array keeps its earlier value, possibly null.
            m_isTrendData = new boolean[m_rowCount][numOfCols];
        }

        m_renderers = new TableCellRenderer[m_rowCount][m_columnCount];

        for (int i = 0; i < numOfCols; i++ ) {

            boolean thisColHasTrendData = false;

            for (int j = 0; j < m_rowCount; j++) {

                boolean isCellTrend = false;

                if (!m_traceChartController.isInHistoryView()) {
                    isCellTrend = calculateTrendingForCell(j, i+1); //+1 to account for row header at position 0
                }

                // The last row is the summary row; it is marked as trend when any earlier row in
                // the same column was.
                if (j == m_rowCount - 1) {
                    if (!m_traceChartController.isInHistoryView()) {
                        m_isTrendData[j][i] = thisColHasTrendData;
                        isCellTrend = thisColHasTrendData;
                    }
                } else {
                    if (!m_traceChartController.isInHistoryView()) {
                        m_isTrendData[j][i] = isCellTrend;
                    }
                    if (isCellTrend) {
                        thisColHasTrendData = true;
                    }

                }

                //create row header cell renderer
                if (i==0) {
                    // The header renderer is set once, on the first data column pass, so a model
                    // with no data columns never fills column 0.
                    m_renderers[j][i] = createSummaryTableCellRendererForNormal(j, i);
                }

                if (isCellTrend) {
                    m_renderers[j][i+1] = createSummaryTableCellRendererForTrend(j, i+1);//+1 to account for row header at position 0
                } else {
                    m_renderers[j][i+1] = createSummaryTableCellRendererForNormal(j, i+1);
                }

            }
        }
    }

    public void dataChanged() {
        init();
    }

    /**
     * Columns are numbered from 1, queue by queue: with 2 queues and 3 line types, column 4 maps
     * to queue 1, line 0. Nothing is mapped when the trace chart is hidden, and the old per-queue
     * map is then kept.
     */
    private int mapColumnToControllerQueueLine() {

        m_controllerQueueLineHashMap = new HashMap();

        int columnCount = 0;

        /*
         * m_controllerQueueLineHashMap will always have an column index starting from 1
         */

        if (m_traceChartController.isTraceChartVisible()) {
            int numberOfQueues = m_traceChartController.getNumberOfQueues();
            int numberOfLines = m_traceChartController.getNumberOfLineTypes();

            m_traceQueueLineColHashMap = new HashMap();//{TraceQueue Index; TraceQueue LineHashMap}
            //both hashMap has key started with index 0

            for (int j = 0; j < numberOfQueues; j++) {

                HashMap colMap = new HashMap(); //{table col index; traceQueue line index}

                for (int k = 0; k < numberOfLines; k++) {
                  //column index started from 1 because col 0 is row header
                    ControllerQueueLineMap cql = new ControllerQueueLineMap(0, j, k);
                    columnCount++;
                        m_controllerQueueLineHashMap.put(new Integer(columnCount), cql);
                        //add to the queue's column map
                        colMap.put(new Integer(columnCount-1), new Integer(k));
                }
                m_traceQueueLineColHashMap.put(new Integer(j), colMap);
            }
        }
        return columnCount;
    }

    public HashMap getTraceQueueLineColHashMap() {
        return m_traceQueueLineColHashMap;
    }

    public HashMap getColQueueLinehashMap() {
        return m_controllerQueueLineHashMap;
    }


    public int getNumberOfQueues() {
        return m_traceChartController.getNumberOfQueues();
    }

    public String getQueueName(int index) {
        return m_traceChartController.getQueueName(index);
    }

    public int getNumberOfLineTypes() {
        return m_traceChartController.getNumberOfLineTypes();
    }

    public short getLineType(int index) {
        return m_traceChartController.getLineType(index);
    }

    public String getLineName(int index) {
        return m_traceChartController.getLineName(getLineType(index));
    }

    public int getNumberOfRows() {
        return m_traceChartController.getNumberOfSummaryTableTotalPoints();
    }

    /**
     * Set the number of rows and columns
     *
     * @param numOfStatCols Total number of data columns
     */
    private void setTableStructure( int numOfStatCols) {

        m_rowCount = getNumberOfRows();

        m_columnCount = numOfStatCols + 1;  /*+1 for the row header*/
    }

    /**
     * Returns the number of rows.
     * @return The number of rows.
     * @see TableModel#getRowCount()
     */
    public int getRowCount() {
        return m_rowCount;
    }

    public String getColumnName(int col) {
        if (col == 0) {
            return ""; //row header name
        } else {
            ControllerQueueLineMap cql = (ControllerQueueLineMap) m_controllerQueueLineHashMap.get(new Integer(col));
            if(m_traceChartController != null && cql != null) {
                return m_traceChartController.getLineName(m_traceChartController.getLineType(cql.getLineIndex()));
            }
            else {
                return "";
            }
        }
    }

    public TableCellEditor getCellEditor(int row, int col) {
        // Works only because every renderer built in this class is a TableCellEditorForPulse.
        return (TableCellEditorForPulse)getCellRenderer(row, col);
    }

    public Object getValueAt(int row, int col) {
        return getValueAt(row, col, true);
    }

    public Object getValueAt(int row, int col, boolean bFullData) {
        Object obj = getValueFromController(row, col, bFullData);

        // Reading the bottom-right cell is taken to mean the whole table has been displayed.
        if (row >= getRowCount() - 1 && col >= getColumnCount() - 1) {
            m_traceChartController.getPulseDataCache().setIsDoneDisplayingSummaryTable(
                   m_traceChartController.getTraceType(), m_traceChartController.getChartType(), true);
        }

        return (obj == null) ? "" : obj.toString();
    }


    /*
     * @see FormModel#getValueAt(int,int).
     */
    public Object getValueFromController(int row, int col){
         return getValueFromController(row, col, true);
    }

    public Object getValueFromController(int row, int col, boolean bFullData) {

        String rowHeader ="";
        if( row == m_rowCount-1) {
            if( m_traceChartController != null) {
                rowHeader = m_traceChartController.getSummaryPeriodTagName();
            } else {
                rowHeader = null;
            }
        } else {
            // Every data row takes its header from column 1's queue and line, so row labels are
            // shared by all columns.
            ControllerQueueLineMap cql = (ControllerQueueLineMap) m_controllerQueueLineHashMap.get(new Integer(1));
            if( m_traceChartController != null && cql != null ) {
                rowHeader = m_traceChartController.getSummaryTableRowHeader( cql.getQueueIndex(), cql.getLineIndex(), row );
            } else {
                rowHeader = null;
            }
        }

        if(col==0) {
            return rowHeader; //row header value
        }

        ControllerQueueLineMap cql = (ControllerQueueLineMap) m_controllerQueueLineHashMap.get(new Integer(col));

        if(m_traceChartController != null && cql != null) {

            int queueIndex = cql.getQueueIndex();
            int lineIndex = cql.getLineIndex();

            StringBuffer sb = new StringBuffer();

            String sValue = m_traceChartController.getSummaryValueString(queueIndex, lineIndex, row);

            // Outside accessibility mode the plain value is returned, which may be null;
            // getValueAt then turns it into an empty string.
            if(!m_traceChartController.getPulseDataCache().getIsAccessibilityComplianceMode()){
                return sValue;
            }

            if(bFullData){

                 String rowColInfo = m_traceChartController.getRowAndColumnDescription(rowHeader, //row header value
                                                                             isCellForTrend(row, col),
                                                                             lineIndex,
                                                                             queueIndex);
                if (sValue != null && sValue.length() > 0) {
                     sb.append(rowColInfo).append("\t").append(sValue);
                }else {
                    sb.append(rowColInfo).append("\t").append(" (").append(m_traceChartController.getNullTextName()).append(")");
                }
                return sb.toString();

             }
                return sValue;

        }
        return null;
    }

    /**
     * Retrieve the queueIndex and lineIndex mapping for a column
     */
    public ControllerQueueLineMap getControllerQueueLine(int col) {
        if (col == 0) {
            // Column 0 and the header map to column 1's queue and line. -1 gives null.
            col=1; //ignore the row header
        }
        return (ControllerQueueLineMap) m_controllerQueueLineHashMap.get(new Integer(col));
 }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    /**
     * Sorting is enabled on this model.
     *
     * @return boolean true.
     */
    public boolean isSortingEnabled() {
        return true;
    }


    /**
     * Provide data to sort.
     *
     * @return SortableData[] array of data to sort.
     */
    public SortableData[] getSortableData() {

        return m_sortedData;
    }


    /**
     * Set the sorted data.  Values set on the runtime table model.
     *
     * @param SortableData[] array of sorted data
     *
     */
    public void setSortedData(SortableData[] sortedData) {
        if (!isSortingEnabled()) return;

        // Writes rows in sorted order, and assumes each row list has at least getColumnCount
        // entries.
        for (int i =0; i < sortedData.length; i++) {
            List dataList = ((DefaultSortableAppletData)sortedData[i]).getRowData();

            for (int j = 0; j < getColumnCount(); j++) {
                try {
                    setValueAt(dataList.get(j), i, j);
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }
        }
    }

    /**
     * Update sortable data when values have changed
     *
     * @param startRow int, the first row to update
     * @param endRow int, the last row to update
     */
    public void updateSortableDataRow(int startRow, int endRow) {
        if (!isSortingEnabled()) return;

        for (int i =startRow; i <= endRow; i++) {
            ArrayList dataList = new ArrayList();

            for (int j = 0; j < getColumnCount(); j++) {
                dataList.add(getValueFromController(i,j));
            }

            // Requires m_sortedData to be already allocated and longer than endRow.
            m_sortedData[i] = new DefaultSortableAppletData(new Integer(i), dataList);
        }

    }

    private static FormCellEditor createSummaryTableCellRendererForTrend(int row, int col) {

        return new TableCellEditorForPulse(6, null, 0,
                                       false, 2 , Color.BLUE);
    }

    private static FormCellEditor createSummaryTableCellRendererForNormal(int row, int col)  {

        return new TableCellEditorForPulse(6, null, 0,
                                       false, 0 , Color.BLACK);
    }


    /*
     * Returns the renderer for the cell, or a normal renderer if out of range
     */
    public TableCellRenderer getCellRenderer(int row, int col) {

       // Out of range indices get a new normal renderer instead of an exception. Negative indices
       // are not checked.
       if (row<m_renderers.length && col<m_renderers[row].length) {
           return m_renderers[row][col];
       }
       return createSummaryTableCellRendererForNormal(0, 0);
    }

    private boolean calculateTrendingForCell(int row, int col) {

        //col index=0 is row header
        if (col == 0) {
            return false;
        }

        if (m_traceChartController.isTrendingEnabled()) {

            ControllerQueueLineMap cql = (ControllerQueueLineMap) m_controllerQueueLineHashMap.get(new Integer(col));

            int maxRowIndex = m_rowCount - 1;
            // The summary row is never computed here; init derives it from the other rows.
            if (row < maxRowIndex) {
                return m_traceChartController.isSummaryCellForTrend(cql.getQueueIndex(),
                                                                    cql.getLineIndex(),
                                                                    row);
            } else {
                return false;
            }

        } else {
            return false;
        }
    }


    private boolean isCellForTrend(int row, int col) {

        if (m_traceChartController.isInHistoryView()) {
            return false;
        }

        if (m_isTrendData == null || m_isTrendData.length <= 0) {
            return false;
        }

        // Turns a model column into a trend array index by subtracting one; column 0 gives -1,
        // which is smaller than any length and so still gets indexed.
        if (row < m_isTrendData.length && col - 1 < m_isTrendData[row].length) { //-1 to account for row header at index 0
            return m_isTrendData[row][col - 1];
        }

        return false;
    }


}
