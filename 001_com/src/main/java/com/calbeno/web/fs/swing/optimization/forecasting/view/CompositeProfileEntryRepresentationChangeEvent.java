package com.calbeno.web.fs.swing.optimization.forecasting.view;

import java.util.Collections;
import java.util.EnumSet;
import java.util.EventObject;
import java.util.Set;

/**
 * An event that is sent to notify listeners that a CompositeProfileEntry is changed
 */
public final class CompositeProfileEntryRepresentationChangeEvent extends EventObject {

    /** Named constants that represent each individual 'changeable' field of a CompositeProfileEntryRepresentation */
    public enum CompositeProfileEntryRepresentationField { Interval, Notes, Weight, IsDisplayed, Color, Queue, IsWeeklyProject }

    /**
     * Set of the fields Interval, Notes, Weight, IsDisplayed and Color.
     */
    public static final Set<CompositeProfileEntryRepresentationField> ALL_FIELDS =
        EnumSet.of(CompositeProfileEntryRepresentationField.Interval, CompositeProfileEntryRepresentationField.Notes,
                CompositeProfileEntryRepresentationField.Weight, CompositeProfileEntryRepresentationField.IsDisplayed,
                CompositeProfileEntryRepresentationField.Color);

    /** change set: a set of uniquely typed flags indicating what properties changed */
    private final Set<CompositeProfileEntryRepresentationField> m_changeSet;

    /** Single field change constructor */
    public CompositeProfileEntryRepresentationChangeEvent(CompositeProfileEntryRepresentation profileEntry,
            CompositeProfileEntryRepresentationField field) {
        // EnumSet.of rejects a null field with a NullPointerException, so a single-field event
        // always names exactly one field.
        this(profileEntry, EnumSet.of(field));
    }

    /** General constructor */
    public CompositeProfileEntryRepresentationChangeEvent(CompositeProfileEntryRepresentation profileEntry,
            Set<CompositeProfileEntryRepresentationField> changeSet) {
        super(profileEntry);
        // The set is copied before it is wrapped, so later edits to the caller's set never show up
        // in this event. EnumSet.copyOf throws IllegalArgumentException for an empty non-EnumSet
        // collection, because it cannot infer the enum type.
        m_changeSet = Collections.unmodifiableSet(EnumSet.copyOf(changeSet));
    }

    /** Get the changing profile entry */
    public CompositeProfileEntryRepresentation getProfileEntry() {
        // The cast always holds, because both constructors pass a
        // CompositeProfileEntryRepresentation as the source.
        return (CompositeProfileEntryRepresentation) getSource();
    }

    /** Determine if a given field was changed */
    public boolean isChanged(CompositeProfileEntryRepresentationField field) {
        return m_changeSet.contains(field);
    }

    /** Get the set of changed fields */
    public Set<CompositeProfileEntryRepresentationField> getChangedFields() {
        // The returned set is unmodifiable, so listeners can share it without copying.
        return m_changeSet;
    }

    /** to-string override */
    @Override
    public String toString() {
        return "CompositeProfileEntryRepresentationChangeEvent[" + "changeSet=" + m_changeSet + "]";
    }

}
