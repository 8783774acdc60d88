/*
 * Copies rectangular regions out of a table model and writes them back, cell by cell, as row-major
 * lists. The prepare hooks always allow the operation, so copy and paste go straight to
 * getModelRegion and setModelRegion.
 */
package com.calbeno.web.core.swing.view.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * The default implementation of ITabularViewClipboardSupport which delegates to a supplied model.
 * 
 */
public class DefaultClipboardSupport<T> implements ITabularViewClipboardSupport<T> {

    private final TableModel m_tableModel;

    /**
     * Creates a new DefaultClipboardSupport with the supplied table model as the backing data.
     * 
     * @param tableModel The table model to use.
     */
    public DefaultClipboardSupport(TableModel tableModel) {
        m_tableModel = tableModel;
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    @Override
    public List<List<T>> getModelRegion(int topRow, int leftColumn, int rowCount, int columnCount) {
        List<List<T>> region = new ArrayList<List<T>>();
        // Indices go to getValueAt as given; for example, topRow 2 and rowCount 3 read rows 2, 3
        // and 4. Each value is cast to T unchecked.
        for (int rowIndex = topRow; rowIndex < topRow + rowCount; rowIndex++) {
            List<T> rowValues = new ArrayList<T>();
            for (int columnIndex = leftColumn; columnIndex < leftColumn + columnCount; columnIndex++) {
                rowValues.add((T) m_tableModel.getValueAt(rowIndex, columnIndex));
            }
            region.add(rowValues);
        }     
        
        return region;
    }

    /** {@inheritDoc} */
    @Override
    public void setModelRegion(int topRow, int leftColumn, List<List<T>> region) {
        // Writes are clipped to the model: with 5 rows, topRow 3 and a 4-row region, only offsets
        // 0 and 1 (rows 3 and 4) are written and the rest is dropped.
        for (int rowOffset = 0; rowOffset < region.size() && topRow + rowOffset < m_tableModel.getRowCount(); rowOffset++) {
            List<T> rowValues = region.get(rowOffset);
            // Each row uses its own length, so ragged rows work, and columns past getColumnCount
            // are skipped the same way.
            for (int columnOffset = 0; columnOffset < rowValues.size() && (leftColumn + columnOffset < m_tableModel.getColumnCount()); columnOffset++) {
                m_tableModel.setValueAt(rowValues.get(columnOffset), topRow + rowOffset, leftColumn + columnOffset);
            }
        }    
    }

    /** {@inheritDoc} */
    @Override
    public boolean prepareForCopy(int topRow, int leftColumn, int rowCount, int columnCount) {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean prepareForPaste(int topRow, int leftColumn, List<List<T>> region) {
        return true;
    }
}
