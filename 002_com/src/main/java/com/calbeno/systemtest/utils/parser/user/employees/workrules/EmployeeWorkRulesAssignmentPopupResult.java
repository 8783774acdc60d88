/*
 * Pairs the work rule assignment popup model with the page and the messages it was read from.
 */
package com.calbeno.systemtest.utils.parser.user.employees.workrules;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.emplworkrules.EmployeeWorkRuleAssignmentPopupTestExt;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

/**
 * Model object for the employee work rule assignment popup.<br>
 *
 */
public class EmployeeWorkRulesAssignmentPopupResult extends PageResult {

    EmployeeWorkRuleAssignmentPopupTestExt popupResult;

    public EmployeeWorkRulesAssignmentPopupResult(HtmlPage htmlPage, PageMessageInfo pageMessages, EmployeeWorkRuleAssignmentPopupTestExt popup) {
        super(htmlPage, pageMessages);
        // A null popup becomes an empty model, so getPopupResult does not hand back null after
        // construction.
        this.popupResult = popup != null ? popup : new EmployeeWorkRuleAssignmentPopupTestExt();
    }

    // Getters
    public EmployeeWorkRuleAssignmentPopupTestExt getPopupResult() {
        return popupResult;
    }

}
