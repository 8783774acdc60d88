package com.obritix.web.core.swing.eventtable;

/**
 * This object contains a RowId of type TRowId and an EventPlacementObj.
 * It is used as a key to locate the object in our Selection Map's Set,
 * to quickly determine cell-level selection attributes.
 */
public class RowEPOPair<TRowId> 
{
    /**
     * The fields can be changed through stuffValues. A pair must not be changed while it sits in a
     * HashSet, or it will be stored under a stale hash.
     */
    TRowId m_rowID;
    EventPlacementObj m_eventPlacementObject;

    /** Allocates a new RowEPOPair with the given rowID and EventPlacementObj. */
    public RowEPOPair(TRowId rowID,EventPlacementObj eventID) {
        stuffValues(rowID,eventID);
    }

    /**
     * This method allows selected pair values to be stuffed, then used for comparison
     * in a Set.contains() call without having to create and dispose of a new RowEPOPair.
     */
    public void stuffValues(TRowId rowID,EventPlacementObj eventID) {
        m_rowID = rowID;
        m_eventPlacementObject = eventID;
    }

    /** Returns the row id for this pair. */
    public TRowId getRowID() {
        return m_rowID;
    }

    /** Returns the EPO for this selected cell. */
    public EventPlacementObj getEPO() {
        return m_eventPlacementObject;
    }

    public int hashCode() {
        // The hash is a sum, so it matches for equal pairs. Nulls count as 0 here, but equals does
        // not handle nulls.
        return((m_rowID == null ? 0 : m_rowID.hashCode()) + (m_eventPlacementObject == null ? 0 : m_eventPlacementObject.hashCode()));
    }

    public boolean equals(Object obj) {
        if (obj == this) return true;

        if (!(obj instanceof RowEPOPair)) return false;

        RowEPOPair objREIDP = (RowEPOPair)obj;

        // A pair with a null row or EPO throws NullPointerException here. Callers check for null
        // before they look up.
        return(m_rowID.equals(objREIDP.m_rowID) && m_eventPlacementObject.equals(objREIDP.m_eventPlacementObject));
    }

}
