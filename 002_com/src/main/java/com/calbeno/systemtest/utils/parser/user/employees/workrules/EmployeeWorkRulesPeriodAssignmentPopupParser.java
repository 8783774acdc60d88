/*
 * Turns a work-rule period assignment popup page into a test model and wraps it with the page's
 * messages in a result. parsePage collects the page messages first. It then fills six paid,
 * overtime and VTO limits from duration spinners or "*" markers. Last, it records two update-mode
 * option states from their disabled attributes. Every value is looked up by a fixed element id, so
 * the page must be the loaded popup itself.
 */
package com.calbeno.systemtest.utils.parser.user.employees.workrules;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.HtmlElementUtils;
import com.calbeno.systemtest.utils.parser.model.emplworkrules.EmployeeWorkRuleAssignmentPopupTestExt;
import com.calbeno.systemtest.utils.parser.model.emplworkrules.WorkResourceMinMaxHourTestExt;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

public class EmployeeWorkRulesPeriodAssignmentPopupParser extends AbstractHtmlPageParser {
    /**
     * The key is the class's fully qualified name written as a literal, so moving or renaming the
     * class leaves this string unchanged.
     */
    public static final String PARSER_FACTORY_KEY =
            "com.calbeno.systemtest.utils.parser.user.employees.workrules.EmployeeWorkRulesPeriodAssignmentPopupParser";

    /**
     * @param page The page to parse.
     * @return    The result of parsing the page.
     */
    @Override
    public EmployeeWorkRulesAssignmentPopupResult parsePage(HtmlPage page) throws Exception {
        PageMessageInfo messages = new PageMessageInfo(page);
        EmployeeWorkRuleAssignmentPopupTestExt assignmentPopup = new EmployeeWorkRuleAssignmentPopupTestExt();

        // The limits are read before the option states, but neither step depends on the other, so
        // their order can change.
        assignmentPopup.setMinMaxHours(extractHours(page));

        // set value of enable and insert fields
        assignmentPopup.setUpdateOptionState(getUpdateOptionState(page));
        // The two flags have opposite sense: the update state is true when MODE_1 is disabled,
        // while this one is true when MODE_3 is enabled.
        assignmentPopup.setInsertValueFromEnabled(getInsertValueFromState(page));

        return new EmployeeWorkRulesAssignmentPopupResult(page, messages, assignmentPopup);
    }

    // a "*" marker next to a field is read as -1, otherwise the spinner value is converted to minutes
    private WorkResourceMinMaxHourTestExt extractHours(HtmlPage page) {
        WorkResourceMinMaxHourTestExt hours = new WorkResourceMinMaxHourTestExt();
        // The marker text must equal "*" exactly, so " * " with spaces falls through to the
        // spinner branch. A missing marker element also falls through, and the spinner is read
        // instead.
        if (page.getElementById("minPaid__me") != null && "*".equals(page.getElementById("minPaid__me").getTextContent())) {
            hours.setMinMinutes(-1);
        } else {
            // The whole page is serialized with asXml for each spinner read. A limit costs one
            // full serialization unless its marker is set.
            hours.setMinMinutes(DateUtils.secondsToMinutes(HtmlElementUtils.getTimeFromDurationSpinner(page.asXml(),
                    "minPaid__input_id")));
        }
        if (page.getElementById("maxPaid__me") != null && "*".equals(page.getElementById("maxPaid__me").getTextContent())) {
            hours.setMaxMinutes(-1);
        } else {
            hours.setMaxMinutes(DateUtils.secondsToMinutes(HtmlElementUtils.getTimeFromDurationSpinner(page.asXml(),
                    "maxPaid__input_id")));
        }
        if (page.getElementById("otDay__me") != null && "*".equals(page.getElementById("otDay__me").getTextContent())) {
            hours.setMaxOTMinutesPerDay(-1);
        } else {
            hours.setMaxOTMinutesPerDay(DateUtils.secondsToMinutes(HtmlElementUtils.getTimeFromDurationSpinner(page.asXml(),
                    "otDay__input_id")));
        }
        if (page.getElementById("otWeek__me") != null && "*".equals(page.getElementById("otWeek__me").getTextContent())) {
            hours.setMaxOTMinutesPerWeek(-1);
        } else {
            hours.setMaxOTMinutesPerWeek(DateUtils.secondsToMinutes(HtmlElementUtils.getTimeFromDurationSpinner(page.asXml(),
                    "otWeek__input_id")));
        }
        if (page.getElementById("vtoDay__me") != null && "*".equals(page.getElementById("vtoDay__me").getTextContent())) {
            hours.setMaxVTOHoursPerDay(-1);
        } else {
            hours.setMaxVTOHoursPerDay(DateUtils.secondsToMinutes(HtmlElementUtils.getTimeFromDurationSpinner(page.asXml(),
                    "vtoDay__input_id")));
        }
        if (page.getElementById("vtoWeek__me") != null && "*".equals(page.getElementById("vtoWeek__me").getTextContent())) {
            hours.setMaxVTOHoursPerWeek(-1);
        } else {
            hours.setMaxVTOHoursPerWeek(DateUtils.secondsToMinutes(HtmlElementUtils.getTimeFromDurationSpinner(page.asXml(),
                    "vtoWeek__input_id")));
        }
        // Each of the six limits has been set exactly once, either to -1 or to the converted
        // spinner value.
        return hours;
    }

    private boolean getUpdateOptionState(HtmlPage page) {
        // The state is true whenever the MODE_1 option carries a "disabled" attribute, with or
        // without a value. An element with no MODE_1 id throws here.
        return page.getElementById("updateMode_MODE_1_0").hasAttribute("disabled");
    }

    /**
     * If the MODE_3 option element is absent, getElementById yields null and hasAttribute throws a
     * NullPointerException.
     */
    private boolean getInsertValueFromState(HtmlPage page) {
        // The result is negated, so a MODE_3 option without a disabled attribute gives true.
        return !page.getElementById("updateMode_MODE_3_0").hasAttribute("disabled");
    }
}
