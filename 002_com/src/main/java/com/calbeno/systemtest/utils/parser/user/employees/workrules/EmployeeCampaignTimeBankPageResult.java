/*
 * Carries a parsed time bank page, its messages, and the week-to-balance map built by the campaign
 * time bank parser.
 */
package com.calbeno.systemtest.utils.parser.user.employees.workrules;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.Date;
import java.util.Map;

public class EmployeeCampaignTimeBankPageResult extends PageResult {

    private Map<Date, String> weekBalance;

    public EmployeeCampaignTimeBankPageResult(HtmlPage htmlPage, PageMessageInfo pageMessages, Map<Date, String> weekBalance) {
        super(htmlPage, pageMessages);
        this.weekBalance = weekBalance;
    }

    public Map<Date, String> getWeekBalance() {
        return weekBalance;
    }

    /**
     * Gives null for a week with no entry. The key must be a Date with the same millisecond value,
     * so build it with the parser's pattern and zone.
     */
    public String getBalanceForWeek(Date week) {
        return weekBalance.getOrDefault(week, null);
    }
}
