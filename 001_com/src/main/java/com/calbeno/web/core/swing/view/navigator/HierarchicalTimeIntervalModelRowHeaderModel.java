package com.calbeno.web.core.swing.view.navigator;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.calbeno.web.core.swing.model.Path;
import com.calbeno.web.core.swing.model.PathListBuilder;

import java.util.Collections;
import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * One-column row header model whose rows are the interval paths found by walking the navigation
 * model's interval tree.
 */
public class HierarchicalTimeIntervalModelRowHeaderModel extends DefaultTableModel
    // This table model is primarily notified of row changes when the navigation
    // model changes.  We should not have to listen to the underlying interval tree.
    implements ITimeIntervalNavigationListener {
    
    
    private final HierarchicalTimeIntervalNavigationModel m_navigationModel;
    private List<Path<TimeIntervalAtTime>> m_rowTimePaths;
    
    private boolean m_isTableModelChanging = false;
    
    
    public HierarchicalTimeIntervalModelRowHeaderModel(
            HierarchicalTimeIntervalNavigationModel navigationModel) {
        m_navigationModel = navigationModel;
        // Rows are filled before the listener is added, so the first build fires no events to
        // listeners.
        updateRowDataFromNavigationModel();
        m_navigationModel.addTimeIntervalNavigationListener(this);
    }
    
    /**
     * Must be called to stop the navigation model from holding and notifying this model after it
     * is no longer used.
     */
    public void dispose() {
        m_navigationModel.removeTimeIntervalNavigationListener(this);
    }

    @Override
    public int getColumnCount() {
        return 1;
    }


    @Override
    public int getRowCount() {
        if (m_rowTimePaths == null) {
            return 0;
        }
        return m_rowTimePaths.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Unlike getRowCount, this throws if no rows have been set yet.
        return m_rowTimePaths.get(rowIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }
    
    /**
     * True only while setRowData is firing its delete and insert events, so listeners can tell
     * partial updates apart.
     */
    public boolean isTableModelChanging() {
        return m_isTableModelChanging;
    }
    
    public Path<TimeIntervalAtTime> getRowPath(int rowIndex) {
        return m_rowTimePaths.get(rowIndex);
    }
    public TimeIntervalAtTime getRowInterval(int rowIndex) {
        return m_rowTimePaths.get(rowIndex).peek();
    }
    
    public int getRowIndexForPath(Path<TimeIntervalAtTime> path) {
        return m_rowTimePaths.indexOf(path);
    }
    
    public List<Path<TimeIntervalAtTime>> getRowPaths() {
        return Collections.unmodifiableList(m_rowTimePaths);
    }


    @Override
    public void timeIntervalPathSelected(TimeIntervalNavigationEvent tie) {
        updateRowDataFromNavigationModel();
    }

    private void updateRowDataFromNavigationModel() {
        // Pull all of the intervals from the interval tree at the correct
        // depth of hierarchy; this will make up the row header data and 
        // drive the row indices of the table model as well.
        PathListBuilder<TimeIntervalAtTime> builder = new PathListBuilder<TimeIntervalAtTime>(); 
        m_navigationModel.getIntervalTree().<TimeIntervalAtTime>traverseDepthFirst(builder);
        setRowData(builder.getPathList());
    }
    
    /**
     * Only one contiguous deletion range and one contiguous insertion range are reported; rows
     * left over after either list runs out are reported as deleted or inserted.
     */
    private void setRowData(List<Path<TimeIntervalAtTime>> newRowIntervals) {
        // Try to keep the row table of data as constant as possible - if rows have been
        // added, removed, or are rearranged, fire the appropriate notification events, but if
        // any row is the same, avoid any notification; it is wasted work.
        int firstDeletion = -1;
        int lastDeletion = -1;
        int firstInsertion = -1;
        int lastInsertion = -1;
        if (m_rowTimePaths != null) {
            int oldRowIndex = 0;
            int newRowIndex = 0;
            while (oldRowIndex < m_rowTimePaths.size() && newRowIndex < newRowIntervals.size()) {
                TimeIntervalAtTime oldRow = m_rowTimePaths.get(oldRowIndex).peek();
                TimeIntervalAtTime newRow = newRowIntervals.get(newRowIndex).peek();
                if (oldRow.equals(newRow)) {
                    oldRowIndex++;
                    newRowIndex++;
                } else {
                    // The rows differ; is this row a deletion or an insertion?
                    if (oldRow.getEndTime().before(newRow.getEndTime())) {
                        // The period of the new row is after the period of the old row;
                        // hence, this is a deletion.
                        if (firstDeletion == -1) {
                            // No contiguous deletion exists yet - must be the first
                            firstDeletion = oldRowIndex;
                        }
                        lastDeletion = oldRowIndex;
                        oldRowIndex++;
                    } else {
                        // The time period of the new row falls before the end of the current row;
                        // hence, this is an insertion.
                        if (firstInsertion == -1) {
                            // No contiguous insertion exists yet - must be the first
                            firstInsertion = newRowIndex;
                        }
                        lastInsertion = newRowIndex;
                        newRowIndex++;
                    }
                }
            }
            if (oldRowIndex < m_rowTimePaths.size()) {
                if (firstDeletion == -1) {
                    firstDeletion = oldRowIndex;
                }
                lastDeletion = m_rowTimePaths.size() - 1;
            }
            if (newRowIndex < newRowIntervals.size()) {
                if (firstInsertion == -1) {
                    firstInsertion = newRowIndex;
                }
                lastInsertion = newRowIntervals.size() - 1;
            }
        }
        // Deletions are fired against the old list and insertions after the new list is set, so
        // each event's indices match the list current at that moment.
        m_isTableModelChanging = true;
        if (firstDeletion != -1) {
            // TODO: Add a flag indicating that this is not just a deletion, and we also
            // have an impending insertion
            fireTableRowsDeleted(firstDeletion, lastDeletion);
        }
        
        m_rowTimePaths = newRowIntervals;
        
        // TODO: If we fire both an insertion and deletion event in this routine,
        // we receive a whole series of fireTableCellUpdated(row, column = -1) messages, as 
        // if there had been a change to the underlying cell, but that cell change 
        // was not necessarily within the previous range of rows.  We have no way of 
        // knowing the old number of rows.  We need to update the table, if necessary,
        // to reflect that this table is in the midst of changing.  Then, we can check
        // that flag in the form table model and, if so, not pull the value on these notifications.
        if (firstInsertion != -1) {
            fireTableRowsInserted(firstInsertion, lastInsertion);
        }
        m_isTableModelChanging = false;
    }
}
