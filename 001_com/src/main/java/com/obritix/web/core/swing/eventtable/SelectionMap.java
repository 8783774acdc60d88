package com.obritix.web.core.swing.eventtable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the selected EPOs both per row and as row/EPO pairs, so isSelected is a single hash
 * lookup. Every add and remove has to update both structures.
 */
public class SelectionMap<TRowId> 
{
    // selected objects will be kept in a List under Row Keys
    private HashMap<TRowId,List<EventPlacementObj>> m_selectedEPOsByRow;

    // all selected row/EPO pairs; must tie out with the per-row lists above
    private HashSet<RowEPOPair<TRowId>> m_selectedEPOsByRowEPOPair;

    // helper RowEPOPair used for equals() Set.contains() functionality...
    private RowEPOPair<TRowId> m_lookupPair;

    /** Standard constructor that sets up object data */
    public SelectionMap() {
        m_selectedEPOsByRow = new HashMap<TRowId,List<EventPlacementObj>>();
        m_selectedEPOsByRowEPOPair = new HashSet<RowEPOPair<TRowId>>();
        // One reusable lookup key. It is rewritten by every isSelected and remove call, so this
        // class must not be used from several threads at once.
        m_lookupPair = new RowEPOPair<TRowId>(null,null);
    }

    public boolean hasSelection() {
        return(!m_selectedEPOsByRow.isEmpty());
    }

    /** This method returns the Set of Selected Rows. Note that this is the internal key set, not a copy,
     * so changes to it affect the selection.
     */
    public Set<TRowId> getSelectedRowIDs() {
        return(m_selectedEPOsByRow.keySet());
    }

    /**
     * A copy of the internal set of RowEPOPair's is returned, so
     * that removal from the returned set won't affect the internal state.
     */
    public Set<RowEPOPair<TRowId>> getSelectedRowEPOPairs() {
        return((Set<RowEPOPair<TRowId>>)m_selectedEPOsByRowEPOPair.clone());
    }

    /** This method returns the List of EventPlacementObj's for the given row,or null if no EPO's are selected in that row.*/
    public List<EventPlacementObj> getEPOsForRow(TRowId rowID) {
        // Returns the live list. Changing it bypasses the pair set.
        return m_selectedEPOsByRow.get(rowID);
    }

    /** 
     * This method performs no line-specific operations; it only adds an empty
     * list for the row so the row counts as selected.
     */
    public void addRowToSelection(TRowId rowID) 
    {
        if (rowID == null) return;

        // return without doing anything if we've already selected this row...
        List<EventPlacementObj> rowSelectedEvents = m_selectedEPOsByRow.get(rowID);
        if (rowSelectedEvents != null) return;

        // A row can be selected with an empty list, so hasSelection is true even with no EPO.
        m_selectedEPOsByRow.put(rowID,new ArrayList<EventPlacementObj>());
    }

    public void removeEPOsForRow(TRowId rowID) 
    {
        if (rowID == null) return;

        // return without doing anything if this row isn't selected...
        List<EventPlacementObj> rowSelectedEPOs = m_selectedEPOsByRow.get(rowID);
        if (rowSelectedEPOs == null) return;

        EventPlacementObj nextEPO;
        while (rowSelectedEPOs.size() > 0) {
            nextEPO = rowSelectedEPOs.get(0);
            // remove it from the lists...
            rowSelectedEPOs.remove(0);
            // lastly, remove from overall Set of SelectedRowEPOPairs
            m_lookupPair.stuffValues(rowID,nextEPO);
            // Removes each pair through the shared lookup key instead of making a new pair for
            // each EPO.
            m_selectedEPOsByRowEPOPair.remove(m_lookupPair);
        }

        // and finally, now that the row doesn't have any EPO's, drop the row's list from our internal map...
        m_selectedEPOsByRow.remove(rowID);
    }

    public void addEventToRow(int rowIndex,EventPlacementObj epo,Map<Integer,RowRefreshData> mapRowsToBeRefreshed,RowIndexIDMapping<TRowId> rowIndexIDMapping) 
    {
        if ((rowIndex == -1) || (epo == null)) return;

        // The row ID found for an in-range index may be null. The overload below then does
        // nothing.
        TRowId rowID = rowIndexIDMapping.lookupRowID(rowIndex);
        addEventToRow(rowID,epo,mapRowsToBeRefreshed,rowIndexIDMapping);
    }

    /** This method will add an EventPlacementObj to the Selection Map. */
    public void addEventToRow(TRowId rowID,EventPlacementObj epo,Map<Integer,RowRefreshData> mapRowsToBeRefreshed,RowIndexIDMapping<TRowId> rowIndexIDMapping) 
    {
        if (rowID == null) return;

        List<EventPlacementObj> rowSelectedEPOs = getEPOsForRow(rowID);
        // Adding the same EPO twice appends it to the row list twice, but the pair set holds it
        // only once.
        if (rowSelectedEPOs == null) rowSelectedEPOs = new ArrayList<EventPlacementObj>(1);

        rowSelectedEPOs.add(epo);
        m_selectedEPOsByRow.put(rowID,rowSelectedEPOs);
        m_selectedEPOsByRowEPOPair.add(new RowEPOPair<TRowId>(rowID,epo));

        //
        // Added event line...now record the interval that needs to be repainted,
        // from the interval before the event's start through its end.
        //
        addEPOToRefreshMap(rowID,epo,mapRowsToBeRefreshed,rowIndexIDMapping);
    }

    private void addEPOToRefreshMap(TRowId rowID,EventPlacementObj epo,Map<Integer,RowRefreshData> mapRowsToBeRefreshed,RowIndexIDMapping<TRowId> rowIndexIDMapping) 
    {
        // lookupRowIndex can return -1. The row index is then used as is, and the previous row is
        // skipped because -1 is not above 0.
        int rowIndex = rowIndexIDMapping.lookupRowIndex(rowID);
        // The refresh starts one interval before the event's start. For example, an event over 5-8
        // refreshes 4-8, and the same range on the row above.
        int firstRefreshInterval = epo.getStartInterval() - 1;
        int lastRefreshInterval = epo.getEndInterval();

        RowRefreshData.addSelectionToRowRefreshMap(mapRowsToBeRefreshed,rowIndex,firstRefreshInterval,lastRefreshInterval);
    }

    public void removeEPOFromRow(int rowIndex,EventPlacementObj event,Map<Integer,RowRefreshData> mapRowsToBeRefreshed,RowIndexIDMapping<TRowId> rowIndexIDMapping) {
        if ((rowIndex == -1) || (event == null)) return;

        TRowId rowID = rowIndexIDMapping.lookupRowID(rowIndex);
        removeEPOFromRow(rowID,event,mapRowsToBeRefreshed,rowIndexIDMapping);
    }

    /** This method will remove an event from the Selection Map. */
    public void removeEPOFromRow(TRowId rowID,EventPlacementObj epo,Map<Integer,RowRefreshData> mapRowsToBeRefreshed,RowIndexIDMapping<TRowId> rowIndexIDMapping) 
    {
        if ((rowID == null) || (epo == null)) return;

        List<EventPlacementObj> rowSelectedEPOs = m_selectedEPOsByRow.get(rowID);

        if (rowSelectedEPOs != null) {
            // need to remove this event...
            for(int i = 0; i < rowSelectedEPOs.size(); i++) {
                // Only the first equal occurrence is removed.
                if (rowSelectedEPOs.get(i).equals(epo)) {
                    rowSelectedEPOs.remove(i);
                    break;
                }
            }
        }

        // Once a row's last EPO is gone, the row leaves the map altogether, including a row added
        // empty by addRowToSelection.
        if ((rowSelectedEPOs == null) || (rowSelectedEPOs.size() <= 0)) {
            // ensure we have cleared out this row from the selection objects
            m_selectedEPOsByRow.remove(rowID);
            // and drop the pair from the overall set
            m_lookupPair.stuffValues(rowID,epo);
            m_selectedEPOsByRowEPOPair.remove(m_lookupPair);
        }
        else {
            // put the entry back in the selectedCollectionsByRow map...
            m_selectedEPOsByRow.put(rowID,rowSelectedEPOs);
            m_lookupPair.stuffValues(rowID,epo);
            m_selectedEPOsByRowEPOPair.remove(m_lookupPair);
        }

        //
        // Removed event line...now record the interval that needs to be repainted,
        // from the interval before the event's start through its end.
        //
        addEPOToRefreshMap(rowID,epo,mapRowsToBeRefreshed,rowIndexIDMapping);
    }

    /** 
     *  This method will clear all of the selected EPO's for all rows, and add the affected rows
     *  to the given mapRowsToBeRefreshed map.
     */
    public void clearSelectedEPOs(Map<Integer,RowRefreshData> mapRowsToBeRefreshed,RowIndexIDMapping<TRowId> rowIndexIDMapping) 
    {
        // The map is only read while it is iterated and is cleared afterwards, so the iterator is
        // not invalidated.
        Iterator<TRowId> itSelectedRows = m_selectedEPOsByRow.keySet().iterator();
        TRowId nextSelectedRowID;
        List<EventPlacementObj> rowSelectedEPOs;
        EventPlacementObj nextEPO;
        while (itSelectedRows.hasNext()) {
            nextSelectedRowID = itSelectedRows.next();
            rowSelectedEPOs = m_selectedEPOsByRow.get(nextSelectedRowID);
            if (rowSelectedEPOs != null) {
                // step through all the selected objects and add them to the map of rows to be refreshed...
                for(int i = 0; i < rowSelectedEPOs.size(); i++) {
                    nextEPO = rowSelectedEPOs.get(i);
                    addEPOToRefreshMap(nextSelectedRowID,nextEPO,mapRowsToBeRefreshed,rowIndexIDMapping);
                }
            }
        }

        // now ensure that ALL internal state for selected objects is cleared...
        m_selectedEPOsByRow.clear();
        m_selectedEPOsByRowEPOPair.clear();
    }

    public boolean isSelected(int rowIndex,EventPlacementObj epo,RowIndexIDMapping<TRowId> rowIndexIDMapping) {
        TRowId rowID = rowIndexIDMapping.lookupRowID(rowIndex);
        return(isSelected(rowID,epo));
    }

    public boolean isSelected(TRowId rowID,EventPlacementObj epo) 
    {
        // Null arguments are answered here, so the null-sensitive equals of RowEPOPair is never
        // reached with a null.
        if ((rowID == null) || (epo == null)) return(false);

        m_lookupPair.stuffValues(rowID,epo);

        return(m_selectedEPOsByRowEPOPair.contains(m_lookupPair));
    }
}
