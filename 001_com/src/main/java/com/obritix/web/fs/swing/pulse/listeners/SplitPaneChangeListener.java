package com.obritix.web.fs.swing.pulse.listeners;

/**
 * Listener for split pane events; the focus flags tell whether the shown table should take focus.
 */
public interface SplitPaneChangeListener extends BaseListener{

    /**
     * This method is used to let others know that the divider location of the split pane has changed.
     */
    public void dividerLocationChanged(int position);

    /**
     * Shows the summary table.
     */
    public void showSummaryTable(boolean focus);

    /**
     * Shows the data table.
     */
    public void showDataTable(boolean focus);
}
