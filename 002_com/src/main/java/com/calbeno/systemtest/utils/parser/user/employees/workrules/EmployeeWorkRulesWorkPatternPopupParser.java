/*
 * Reads the work pattern popup's three update-mode options, MODE_1, MODE_2 and MODE_3, as disabled
 * flags. It wraps them with the page's messages in a result. The popup page must contain all three
 * option elements.
 */
package com.calbeno.systemtest.utils.parser.user.employees.workrules;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.emplworkrules.EmployeeWorkRuleWorkRulePopupTestExt;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

public class EmployeeWorkRulesWorkPatternPopupParser extends AbstractHtmlPageParser {
    public static final String PARSER_FACTORY_KEY =
            "com.calbeno.systemtest.utils.parser.user.employees.workrules.EmployeeWorkRulesWorkPatternPopupParser";

    @Override
    public EmployeeWorkRulesWorkPatternPopupResult parsePage(HtmlPage page) throws Exception {
        PageMessageInfo messages = new PageMessageInfo(page);
        EmployeeWorkRuleWorkRulePopupTestExt popup = new EmployeeWorkRuleWorkRulePopupTestExt();
        // Each flag is true when the option has a disabled attribute with any value, even
        // disabled="". Unlike the assignment popup's insert flag, none of the three is negated.
        popup.setUpdateValueForCurrentPeriodDisabled(
                page.getElementById("updateMode_MODE_1_0").hasAttribute("disabled"));
        popup.setInsertValueForPeriodFromDisabled(
                page.getElementById("updateMode_MODE_2_0").hasAttribute("disabled"));
        popup.setInsertValueFromDisabled(
                page.getElementById("updateMode_MODE_3_0").hasAttribute("disabled"));
        return new EmployeeWorkRulesWorkPatternPopupResult(page, messages, popup);
    }
}
