package com.obritix.web.fs.swing.calendar.textcalendar;

import javax.swing.SizeSequence;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Keeps one height per model row; it listens to the model itself to track inserts and deletes.
 */
public class TextEventTableRowModel extends SizeSequence
        implements TableModelListener{
    protected TextEventTableModel m_textEventTableModel;
    private TextEventTable        m_table;

    public TextEventTableRowModel(TextEventTable table,TextEventTableModel textEventTableModel) {
        // Sized to the row count at creation; ensureRows grows it later if the model has more
        // rows.
        super(textEventTableModel.getRowCount());
        m_table = table;
        this.m_textEventTableModel = textEventTableModel;
        this.m_textEventTableModel.addTableModelListener(this);
        initializeRowHeights();
    }
    public void initializeRowHeights() {
        // used to get rowIndex of last element
        int numRows = m_textEventTableModel.getRowCount();
        // A full rebuild also drops the entries of rows the model no longer has.
        ensureRows(numRows,true);
        // With zero rows this passes -1, which the range check clamps to rowCount - 1, so nothing
        // is set.
        initializeRowHeights( 0, numRows - 1);
    }
    protected void ensureRows(int numRows,boolean strict) {
        int[] oldSizes = this.getSizes();
        int oldNumSizes = oldSizes.length;
        // Non-strict calls only grow the sequence; extra entries are trimmed only when strict is
        // true.
        if(strict&&oldNumSizes>numRows)
        {
            removeEntries(
                    numRows,
                    oldNumSizes-numRows);
        }
        else if(oldNumSizes<numRows)
        {
            insertEntries(
                    oldNumSizes,
                    numRows-oldNumSizes,
                    0);
        }
    }
    public void initializeRowHeights(int fromRowIndex,int toRowIndex) {
        // first handle special cases of parameters
        if(fromRowIndex<0)
        {
            // handle underindex value, even if that's an error
            fromRowIndex = 0;
        }
        if(toRowIndex<0||toRowIndex>m_textEventTableModel.getRowCount()-1)
        {
            // handle unspecified end value or a value out of the range
            toRowIndex = m_textEventTableModel.getRowCount() - 1;
        }
        // Entries are grown before heights are set, since SizeSequence.setSize ignores
        // out-of-range indexes.
        ensureRows(toRowIndex+1,false);
        // make sure the desired rows are initialized
        for(int rowIndex=fromRowIndex;rowIndex<=toRowIndex;rowIndex++) {
            setSize(rowIndex,getRowSize(rowIndex));
        }
        if(m_table!=null) {
            // The table is null while the table constructor is still running.
            m_table.pubResizeAndRepaint();
        }
    }
    protected int getRowSize(int rowIndex) {
    	if(m_table == null) { 
    		// With no table a 1px placeholder height is stored.
    		return 1;
    	}

        if(m_textEventTableModel == null) {
        	return m_table.getRowHeight() + m_table.getRowMargin();
        }
        
        // Rows at the bottom of a section also carry the row margin
        if(m_textEventTableModel.isRowBottomOfSection(rowIndex)) {
            // With height 20 and margin 1, a section-bottom row is 21px and other rows 20px.
            return m_table.getRowHeight()+m_table.getRowMargin();
        } else {
            return m_table.getRowHeight();
        }
    }
    public void tableChanged(TableModelEvent e) {
        // A header-row event means structure changed, and a last row of Integer.MAX_VALUE means
        // all data changed, so every row height is rebuilt.
        if(e.getFirstRow()==TableModelEvent.HEADER_ROW||e.getLastRow()==Integer.MAX_VALUE) {
            // rebuild everything
            initializeRowHeights();
        } else {
            // rebuild just some rows
            if(e.getType()==TableModelEvent.DELETE) {
                // For example rows 3 to 5 remove 5 - 3 + 1 = 3 entries.
                int length = e.getLastRow() - e.getFirstRow() + 1;
                removeEntries(e.getFirstRow(), length);
            } else if(e.getType()==TableModelEvent.INSERT) {
                // New entries start at zero height and are then given real heights.
                insertEntries(e.getFirstRow(),e.getLastRow()-e.getFirstRow()+1,0);
                initializeRowHeights(e.getFirstRow(),e.getLastRow());
            } else if(e.getType()==TableModelEvent.UPDATE) {
                initializeRowHeights(e.getFirstRow(), e.getLastRow());
            }
        }    
    }

}
