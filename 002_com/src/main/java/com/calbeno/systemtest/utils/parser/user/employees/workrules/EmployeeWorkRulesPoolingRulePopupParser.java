/*
 * Reads a pooling rule popup page into a test model holding the secondary organisation lines and
 * the minimum paid time. It also records whether the MODE_1 update option is disabled. All three
 * values come from fixed element ids, and a missing element throws a NullPointerException.
 */
package com.calbeno.systemtest.utils.parser.user.employees.workrules;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.emplworkrules.EmpPoolingRuleTestExt;
import com.calbeno.systemtest.utils.parser.model.emplworkrules.EmployeeWorkRulePoolingRulePopupTestExt;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.Arrays;

public class EmployeeWorkRulesPoolingRulePopupParser extends AbstractHtmlPageParser {
    public static final String PARSER_FACTORY_KEY =
            "com.calbeno.systemtest.utils.parser.user.employees.workrules.EmployeeWorkRulesPoolingRulePopupParser";

    @Override
    public EmployeeWorkRulesPoolingRulePopupResult parsePage(HtmlPage page) throws Exception {
        PageMessageInfo messages = new PageMessageInfo(page);
        EmployeeWorkRulePoolingRulePopupTestExt poolingPopup = new EmployeeWorkRulePoolingRulePopupTestExt();
        poolingPopup.setEmpPoolingRule(extractPoolingRule(page));
        poolingPopup.setUpdateValueForCurrentPeriodDisabled(
            page.getElementById("updateMode_MODE_1_0").hasAttribute("disabled"));
        return new EmployeeWorkRulesPoolingRulePopupResult(page, messages, poolingPopup);
    }

    private EmpPoolingRuleTestExt extractPoolingRule(HtmlPage page) {
        EmpPoolingRuleTestExt rule = new EmpPoolingRuleTestExt();

        // CRLF is turned into LF before splitting, so "A\r\nB" gives [A, B] with no stray carriage
        // return. Trailing empty lines are dropped by split, and text with no newline gives a
        // one-item list. The list from Arrays.asList is fixed-size.
        rule.setSecondaryOrg(Arrays.asList(
           page.getElementById("OrgSelectorPCDisplayValue").getTextContent().replaceAll("\\r\\n","\n").split("\\n")));
        // This reads the input's value attribute as written in the markup, where the assignment
        // popup parser reads a duration spinner instead.
        rule.setMinMinutes(DateUtils.timeToMinutes(
            page.getElementById("minPaid__input_id").getAttribute("value")));

        return rule;
    }
}
