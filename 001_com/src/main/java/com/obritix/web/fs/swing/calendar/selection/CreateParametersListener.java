package com.obritix.web.fs.swing.calendar.selection;

import java.util.EventListener;

/**
 * Told when the type or extra information of events to create changes.
 */
public interface CreateParametersListener extends EventListener
{
    /**
     * Called with the new type only; a change of extra information arrives separately through
     * extraInfoChanged.
     */
    public void typeChanged(int newType);

    public void extraInfoChanged(Object newExtraInfo);
}
