package com.calbeno.systemtest.utils.parser.model.emplworkrules;

/**
 * The pooling rule popup: the rule shown and whether updating the current period is disabled.
 */
public class EmployeeWorkRulePoolingRulePopupTestExt {

    private EmpPoolingRuleTestExt empPoolingRule;
    /**
     * Defaults to false, so an unread state counts as enabled.
     */
    private boolean updateValueForCurrentPeriodDisabled;

    public void setEmpPoolingRule(EmpPoolingRuleTestExt empPoolingRule) {
        this.empPoolingRule = empPoolingRule;
    }

    public void setUpdateValueForCurrentPeriodDisabled(boolean updateValueForCurrentPeriodDisabled) {
        this.updateValueForCurrentPeriodDisabled = updateValueForCurrentPeriodDisabled;
    }
}
