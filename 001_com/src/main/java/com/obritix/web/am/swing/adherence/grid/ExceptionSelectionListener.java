package com.obritix.web.am.swing.adherence.grid;

/**
 * Listener for changes to the exception selection.
 *
 */
public interface ExceptionSelectionListener extends java.util.EventListener
{
    /**
     * Gets the full set of selected exceptions, not only the change.
     */
    public void selectionChanged(java.util.Collection selectedExceptions);
}
