package com.obritix.web.fs.swing.pulse.listeners;

/**
 * Reports one day by its day of month together with its new check state.
 */
public interface SummaryTableChangeListener extends BaseListener{

    /**
     * This method is used to let others know that the check mark for a day has changed...
     */
    public void daySelectionChanged(int newDayOfMonth, boolean isSelected);
}
