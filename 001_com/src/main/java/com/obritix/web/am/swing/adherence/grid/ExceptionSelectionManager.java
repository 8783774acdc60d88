package com.obritix.web.am.swing.adherence.grid;

/**
 * Manage the exception selection.
 *
 */
public interface ExceptionSelectionManager
{
    /**
     * Returns the currently selected exceptions.
     */
    public java.util.Collection getSelectedExceptions();

    /**
     * Add an ExceptionSelectionListener.
     */
    public void addExceptionSelectionListener(ExceptionSelectionListener listener);

    /**
     * Remove an ExceptionSelectionListener.
     */
    public void removeExceptionSelectionListener(ExceptionSelectionListener listener);
}
