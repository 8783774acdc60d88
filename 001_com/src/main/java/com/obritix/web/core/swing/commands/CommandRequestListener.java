package com.obritix.web.core.swing.commands;

import com.obritix.web.core.swing.undo.AppletUndoableEdit;

import java.util.EventListener;

/**
 * This interface should be implemented by any class that is interested
 * in being notified of any item change action that has been requested.  
 */
public interface CommandRequestListener
    extends EventListener
{
    /**
     * An event type indicating that an action has been requested 
     * (or is requesting input)
     * @param undoableEdit the edit associated with the requested action
     */
    public void actionRequested(AppletUndoableEdit undoableEdit);
}
