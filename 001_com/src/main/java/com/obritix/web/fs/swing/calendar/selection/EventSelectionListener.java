package com.obritix.web.fs.swing.calendar.selection;

import java.util.EventListener;

/**
 * Told when the event selection of a view changes.
 */
public interface EventSelectionListener extends EventListener
{
    /**
     * The source is the manager whose selection changed, so the listener can query the new
     * selection from it.
     */
    public void selectionChanged(EventSelectionManager source);
}
