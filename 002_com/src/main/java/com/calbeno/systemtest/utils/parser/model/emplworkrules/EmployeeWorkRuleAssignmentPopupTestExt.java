package com.calbeno.systemtest.utils.parser.model.emplworkrules;

/**
 * The period assignment popup: the hours shown, whether the update option is on and whether
 * inserting a value from a date is enabled.
 */
public class EmployeeWorkRuleAssignmentPopupTestExt {

    private WorkResourceMinMaxHourTestExt minMaxHours;
    /**
     * Both flags default to false, so options not read count as update off and insertion disabled.
     */
    private boolean updateOptionState;
    private boolean insertValueFromEnabled;

    public void setMinMaxHours(WorkResourceMinMaxHourTestExt minMaxHours) {
        this.minMaxHours = minMaxHours;
    }

    public void setUpdateOptionState(boolean updateOptionState) {
        this.updateOptionState = updateOptionState;
    }

    public void setInsertValueFromEnabled(boolean insertValueFromEnabled) {
        this.insertValueFromEnabled = insertValueFromEnabled;
    }
}
