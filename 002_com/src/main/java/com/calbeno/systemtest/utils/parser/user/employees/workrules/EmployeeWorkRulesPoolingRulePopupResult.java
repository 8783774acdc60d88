/*
 * Carries the parsed pooling rule popup model next to the page and messages that are handed to
 * PageResult.
 */
package com.calbeno.systemtest.utils.parser.user.employees.workrules;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.emplworkrules.EmployeeWorkRulePoolingRulePopupTestExt;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

public class EmployeeWorkRulesPoolingRulePopupResult extends PageResult {
    /**
     * The field is package-private and not final, so classes in this package can replace it.
     */
    EmployeeWorkRulePoolingRulePopupTestExt popupResult;

    public EmployeeWorkRulesPoolingRulePopupResult(HtmlPage htmlPage, PageMessageInfo pageMessages,
                                                   EmployeeWorkRulePoolingRulePopupTestExt popup) {
        super(htmlPage, pageMessages);
        // A null popup is replaced with an empty model, so getPopupResult returns null only if the
        // field is later set to null.
        this.popupResult = popup != null ? popup : new EmployeeWorkRulePoolingRulePopupTestExt();
    } // end constructor

    public EmployeeWorkRulePoolingRulePopupTestExt getPopupResult() {
        return popupResult;
    }
} // end class
