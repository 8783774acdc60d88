/*
 * Holds the parsed work rule model and view date next to the page and its messages. It also
 * filters work patterns, assignment rules and time banks by a substring of their title.
 */
package com.calbeno.systemtest.utils.parser.user.employees.workrules;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.emplworkrules.AssignmentRuleTestExt;
import com.calbeno.systemtest.utils.parser.model.emplworkrules.EmployeeWorkRuleTestExt;
import com.calbeno.systemtest.utils.parser.model.emplworkrules.TimeBankTestExt;
import com.calbeno.systemtest.utils.parser.model.emplworkrules.WorkPatternTestExt;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Model object for the employee work rules page.<br>
 *
 */
public class EmployeeWorkRulesPageResult extends PageResult {

    EmployeeWorkRuleTestExt workRule;
    Date viewDate;

    public EmployeeWorkRulesPageResult(HtmlPage htmlPage, PageMessageInfo pageMessages, EmployeeWorkRuleTestExt workRule, Date viewDate) {
        super(htmlPage, pageMessages);
        // A null model becomes an empty one, and a null view date becomes the time of
        // construction, so a page without a readable view date reports "now".
        this.workRule = workRule != null ? workRule : new EmployeeWorkRuleTestExt();
        this.viewDate = viewDate != null ? viewDate : new Date();
    }

    /**
     * Stores the value as given, without the constructor's null replacement; setViewDate does the
     * same.
     */
    public void setWorkRule(EmployeeWorkRuleTestExt workRule) {
        this.workRule = workRule;
    }

    public Date getViewDate() {
        return viewDate;
    }

    public void setViewDate(Date viewDate) {
        this.viewDate = viewDate;
    }

    public EmployeeWorkRuleTestExt getWorkRule() {
        return workRule;
    }

    /**
     * StringUtils.contains is case-sensitive and null-safe: a null title or a null titleLike never
     * matches, and an empty titleLike matches every non-null title. Each call returns a new list;
     * the other two filters work the same way.
     */
    public List<WorkPatternTestExt> getWorkPatternsByTitleLike(final String titleLike) {
        return workRule.getWorkPatterns().stream()
                .filter(e -> StringUtils.contains(e.getTitle(), titleLike))
                .collect(Collectors.toList());
    }

    public List<AssignmentRuleTestExt> getAssignmentRulesByTitleLike(final String titleLike) {
        return workRule.getAssignmentRules().stream()
                .filter(e -> StringUtils.contains(e.getTitle(), titleLike))
                .collect(Collectors.toList());
    }

    public List<TimeBankTestExt> getTimeBanksByTitleLike(final String titleLike) {
        return workRule.getTimeBanks().stream()
                .filter(e -> StringUtils.contains(e.getTitle(), titleLike))
                .collect(Collectors.toList());
    }

}
