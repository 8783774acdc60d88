/*
 * Holds three flags set from the work pattern popup, one per update mode. Each starts false until
 * its setter runs, so an unset flag means enabled.
 */
package com.calbeno.systemtest.utils.parser.model.emplworkrules;

/**
 * The work pattern popup: which of its three update modes are disabled.
 */
public class EmployeeWorkRuleWorkRulePopupTestExt {

    /**
     * True when the page disables updating the value for the current period.
     */
    private boolean updateValueForCurrentPeriodDisabled;
    private boolean insertValueForPeriodFromDisabled;
    private boolean insertValueFromDisabled;

    public void setUpdateValueForCurrentPeriodDisabled(boolean updateValueForCurrentPeriodDisabled) {
        this.updateValueForCurrentPeriodDisabled = updateValueForCurrentPeriodDisabled;
    }

    public void setInsertValueForPeriodFromDisabled(boolean insertValueForPeriodFromDisabled) {
        this.insertValueForPeriodFromDisabled = insertValueForPeriodFromDisabled;
    }

    public void setInsertValueFromDisabled(boolean insertValueFromDisabled) {
        this.insertValueFromDisabled = insertValueFromDisabled;
    }
}
