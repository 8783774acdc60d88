package com.obritix.web.am.swing.adherence.grid;

/**
 * Manage the interactions selection.
 *
 */
public interface InteractionsSelectionManager {
    /**
     * Return a collection of currently selected Interactions.
     */
    public java.util.Collection getSelectedInteractions();

    /**
     * Add an InteractionsSelectionListener.
     */
    public void addInteractionsSelectionListener( InteractionsSelectionListener listener );

    /**
     * Remove an InteractionsSelectionListener.
     */
    public void removeInteractionsSelectionListener( InteractionsSelectionListener listener );
}
