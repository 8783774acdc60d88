/*
 * Carries the parsed work pattern popup flags next to the page and messages that are handed to
 * PageResult.
 */
package com.calbeno.systemtest.utils.parser.user.employees.workrules;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.emplworkrules.EmployeeWorkRuleWorkRulePopupTestExt;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

public class EmployeeWorkRulesWorkPatternPopupResult extends PageResult {
    EmployeeWorkRuleWorkRulePopupTestExt popupResult;

    public EmployeeWorkRulesWorkPatternPopupResult(HtmlPage htmlPage, PageMessageInfo pageMessages,
                                                   EmployeeWorkRuleWorkRulePopupTestExt popup) {
        super(htmlPage, pageMessages);
        // A null popup becomes a fresh model with default flags, so callers of getPopupResult need
        // no null check unless the package-private field is reassigned.
        this.popupResult = popup != null ? popup : new EmployeeWorkRuleWorkRulePopupTestExt();
    } // end constructor

    public EmployeeWorkRuleWorkRulePopupTestExt getPopupResult() {
        return popupResult;
    }
} // end class
