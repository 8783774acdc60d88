/*
 * Callback contract for objects watching a CompositeProfile: entries added or removed (each with a
 * recalc flag), a change in its modified state, and weight changes on one entry or at one interval
 * index.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.view;

import java.util.Collection;

/**
 * Listener for events related to CompositeProfile instances
 */
public interface ICompositeProfileListener
{
    public void profileEntriesAdded(CompositeProfile source, Collection<CompositeProfileEntry> entries, boolean recalc);

    public void profileEntriesRemoved(CompositeProfile source, Collection<CompositeProfileEntry> entries, boolean recalc);

    public void modifiedChanged(CompositeProfile source);

    public void entryWeightChanged(CompositeProfile source, CompositeProfileEntry entry);

    public void sfWeightChanged(CompositeProfile source, int intervalIndex, boolean affectsAggrVal);
}
