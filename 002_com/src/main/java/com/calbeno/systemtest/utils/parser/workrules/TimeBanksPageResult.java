/*
 * Wraps the parsed time banks of one page together with the page and its messages, which the
 * PageResult base keeps.
 */
package com.calbeno.systemtest.utils.parser.workrules;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.workrules.TimeBankTestExt;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Page result container for the time banks list.
 */
public class TimeBanksPageResult extends PageResult
{
    private List<TimeBankTestExt> timeBanks;

    /**
     * A null list becomes an empty one.
     */
    public TimeBanksPageResult(HtmlPage htmlPage, PageMessageInfo pageMessages, List<TimeBankTestExt> timeBanks)
    {
        super(htmlPage, pageMessages);
        // Defaulting here lets callers loop over getTimeBanks without a null check; a non-null
        // list is kept as given, not copied.
        this.timeBanks = null != timeBanks ? timeBanks : new ArrayList<>();
    }

    public List<TimeBankTestExt> getTimeBanks()
    {
        return timeBanks;
    }
}
