/*
 * Parses the table with id "grid" into a map from week date to balance text. Header cells after
 * the first are read as MM/dd/yyyy dates in the parser's zone. The cell at the same index in row
 * index 3 gives that week's balance, and weeks whose balance is blank are left out. Call setConfig
 * before parsePage for a configured zone to take effect.
 */
package com.calbeno.systemtest.utils.parser.user.employees.workrules;

import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlTable;
import com.gargoylesoftware.htmlunit.html.HtmlTableCell;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * HtmlPageParser implementation for the employee campaign time bank grid.
 *
 */
public class EmployeeCampaignTimeBankHTMLPageParser extends AbstractHtmlPageParser {

    public static final String PARSER_FACTORY_KEY = "com.calbeno.systemtest.utils.parser.user.employees.workrules.EmployeeCampaignTimeBankHTMLPageParser";
    private static final String DATE_FORMAT_PATTERN = "MM/dd/yyyy";

    /**
     * Defaults to GMT, so weeks parse to midnight GMT unless the config supplies a TimeZone under
     * "timeZone".
     */
    private TimeZone timeZone = TimeZone.getTimeZone("Etc/GMT");

    @Override
    public void setConfig(Map<String, Object> config) {
        super.setConfig(config);
        // A "timeZone" value replaces the default; a config without one keeps the default zone.
        Object zone = config.get("timeZone");
        if (zone != null)
            this.timeZone = (TimeZone) zone;
    }

    @Override
    public EmployeeCampaignTimeBankPageResult parsePage(HtmlPage page) throws Exception {
        PageMessageInfo messages = new PageMessageInfo(page);
        HtmlTable gridTable = (HtmlTable) page.getElementById("grid");
        List<HtmlElement> weeks = gridTable.getElementsByTagName("th");
        // Row index 3 is the fourth row. Its cells are matched to the th cells by position, so the
        // row needs at least as many cells as there are th cells.
        List<HtmlTableCell> balances = gridTable.getRows().get(3).getCells();

        Map<Date, String> balanceByWeek = new HashMap<>();

        // Index 0 is skipped in both lists, so the first column never becomes a week.
        for (int i = 1; i < weeks.size(); i++) {
            Date week = DateUtils.stringToDate(weeks.get(i).getTextContent(), DATE_FORMAT_PATTERN, timeZone);
            String balance = balances.get(i).getTextContent();
            if (!"".equals(balance.trim()))
                balanceByWeek.put(week, balance);
        }

        return new EmployeeCampaignTimeBankPageResult(page, messages, balanceByWeek);
    }
}
