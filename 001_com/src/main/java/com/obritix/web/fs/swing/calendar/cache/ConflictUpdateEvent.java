package com.obritix.web.fs.swing.calendar.cache;

import com.obritix.common.datatypes.ID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;

/**
 * A ConflictUpdateEvent used by the ConflictModel to notify ConflictUpdateListener objects.
 * 
 */
public class ConflictUpdateEvent extends EventObject {
    private final Collection<ID> m_employeeIDs;

    /** Creates a new update event with specified source and list of updated
     * employee IDs. */
    public ConflictUpdateEvent(Object source, Collection<ID> employeeIDs) {
        super(source);
        
        // Copied at construction so listeners see a fixed set even if the caller's collection
        // changes.
        m_employeeIDs = Collections.unmodifiableCollection(new ArrayList<ID>(employeeIDs));
    }

    /**
     * Returns all relevant employee IDs.
     * 
     * @return an unmodifiable <code>Collection</code> containing IDs of type {@code ID}.
     */
    public Collection<ID> getEmployeeIDs() {
        return m_employeeIDs;
    }
}
