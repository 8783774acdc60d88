/*
 * Holds the time bank assignments parsed from a page, together with the page and its messages, and
 * can look up one assignment by name.
 */
package com.calbeno.systemtest.utils.parser.workrules;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.workrules.TimeBankAssignmentTestExt;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Page result container for time bank assignments.
  */
public class TimeBankAssignmentsPageResult extends PageResult
{
    private List<TimeBankAssignmentTestExt> timeBanks;

    public TimeBankAssignmentsPageResult(HtmlPage htmlPage, PageMessageInfo pageMessages, List<TimeBankAssignmentTestExt> timeBanks)
    {
        super(htmlPage, pageMessages);
        // A null list is replaced by an empty one, so getTimeBanks and getAssignmentByName never
        // work on null.
        this.timeBanks = null != timeBanks ? timeBanks : new ArrayList<>();
    }

    public List<TimeBankAssignmentTestExt> getTimeBanks()
    {
        return timeBanks;
    }

    /**
     * Returns the first assignment whose name equals the argument exactly, including case, or null
     * when none matches.
     */
    public TimeBankAssignmentTestExt getAssignmentByName(String name)
    {
        return this.timeBanks.stream()
                .filter(e -> e.getName().equals(name))
                .findFirst().orElse(null);
    }
}
