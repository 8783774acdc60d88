package com.obritix.web.am.swing.adherence.grid;

/**
 * Listener for changes to the interactions selection.
 *
 */
public interface InteractionsSelectionListener extends java.util.EventListener {
    /**
     * Gets the full set of selected interactions, not only the change.
     */
    public void selectionChanged( java.util.Collection selectedInteractions );
}
