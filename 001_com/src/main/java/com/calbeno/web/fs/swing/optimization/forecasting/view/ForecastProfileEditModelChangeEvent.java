/*
 * Carries, along with the usual ListDataEvent type and index range, the set of
 * CompositeProfileEntryRepresentationField values that an edit changed. The constructor stores the
 * caller's set without copying it, so later changes to that set show up through both
 * getChangedFields and isChanged. A null set makes both of them throw NullPointerException.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.view;

import com.calbeno.web.fs.swing.optimization.forecasting.view.CompositeProfileEntryRepresentationChangeEvent.CompositeProfileEntryRepresentationField;

import java.util.Collections;
import java.util.Set;

import javax.swing.event.ListDataEvent;

/**
 * Extends ListDataEvent to add the knowledge of which fields of the entry an edit changed.
 */
public class ForecastProfileEditModelChangeEvent extends ListDataEvent {

    private static final long serialVersionUID = 1L;

    private final Set<CompositeProfileEntryRepresentationField> m_changedFields;
    
    public ForecastProfileEditModelChangeEvent (Object source, int type, int index0, int index1,
            Set<CompositeProfileEntryRepresentationField> changeSet) {
        super(source, type, index0, index1);
        m_changedFields = changeSet;
    }

    /**
     * Each call wraps the stored set in a new unmodifiable view, so callers cannot change it
     * through this accessor.
     */
    public Set<CompositeProfileEntryRepresentationField> getChangedFields() {
        return Collections.unmodifiableSet(m_changedFields);
    }
    
    public boolean isChanged (CompositeProfileEntryRepresentationField field) {
        return m_changedFields.contains(field);
    }

    @Override
    public String toString() {
        return "ForecastProfileEditModelChangeEvent[type=" + getType() + ", index0="
                + getIndex0() + ", index1=" + getIndex1() + ", m_changedFields="
                + m_changedFields + "]";
    }
    
    
}
