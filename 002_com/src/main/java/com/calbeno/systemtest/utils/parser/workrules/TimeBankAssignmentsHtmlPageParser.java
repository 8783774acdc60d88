/*
 * Reads time bank assignments from the tableRef table of a page, turning each body row into a
 * TimeBankAssignmentTestExt with a start date, an end date and a name. parsePage locates the rows,
 * parseRow reads the cells by position, and stringToDate converts the dates using a fixed pattern
 * and zone.
 */
package com.calbeno.systemtest.utils.parser.workrules;

import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlTable;
import com.calbeno.systemtest.utils.parser.model.workrules.TimeBankAssignmentTestExt;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * HTML parser for Time Bank Assignment page
 */
public class TimeBankAssignmentsHtmlPageParser extends AbstractHtmlPageParser {
    private static final String DATE_FORMAT_PATTERN = "MM/dd/yyyy";
    /**
     * Dates are converted with this fixed GMT zone instead of the JVM default zone.
     */
    private static final TimeZone TIME_ZONE = TimeZone.getTimeZone(ZoneId.of("Etc/GMT"));
    public static final String PARSER_FACTORY_KEY = "com.calbeno.systemtest.utils.parser.workrules.TimeBankAssignmentsHtmlPageParser";

    @Override
    public TimeBankAssignmentsPageResult parsePage(HtmlPage htmlPage) throws Exception {
        PageMessageInfo messages = new PageMessageInfo(htmlPage);

        // A missing table, or a body with no rows, passes a null list to the result.
        HtmlTable timeBanksHtmlTable = (HtmlTable) htmlPage.getElementById("tableRef");
        if (timeBanksHtmlTable == null) {
            return new TimeBankAssignmentsPageResult(htmlPage, messages, null);
        }

        // Only rows of the first tbody are read, so rows in a thead are not parsed. The table is
        // expected to have a tbody, because get(0) throws if there is none.
        HtmlElement timeBanksTbodyHtmlElement = timeBanksHtmlTable.getElementsByTagName("tbody").get(0);
        List<HtmlElement> rowList = timeBanksTbodyHtmlElement.getElementsByTagName("tr");
        if (rowList.isEmpty()) {
            return new TimeBankAssignmentsPageResult(htmlPage, messages, null);
        }

        List<TimeBankAssignmentTestExt> list = new ArrayList<>();

        for (HtmlElement row : rowList) {
            TimeBankAssignmentTestExt assignment = parseRow(row);
            if (null != assignment) {
                list.add(assignment);
            }
        }

        return new TimeBankAssignmentsPageResult(htmlPage, messages, list);
    }

    /**
     * Parses table HTML row and creates new time bank assignment
     *
     * @param row HTML element (<tr> tag)
     * @return a time bank assignment
     */
    private TimeBankAssignmentTestExt parseRow(HtmlElement row) {
        TimeBankAssignmentTestExt assignment = new TimeBankAssignmentTestExt();
        // Columns are read by position: the row's first th is the start date, and the first two td
        // cells are the end date and the name. Dates are trimmed before parsing, while the name
        // keeps any surrounding whitespace.
        assignment.setStartDate(stringToDate(row.getElementsByTagName("th").get(0).getTextContent().trim()));
        assignment.setEndDate(stringToDate(row.getElementsByTagName("td").get(0).getTextContent().trim()));
        assignment.setName(row.getElementsByTagName("td").get(1).getTextContent());
        return assignment;
    }

    /**
     * Converts date in string form (expected format - MM/dd/yyyy) to Date
     *
     * @param sDate string date presentation
     * @return Date object
     */
    private Date stringToDate(String sDate) {
        // The text must follow MM/dd/yyyy, that is two-digit month first, then day, then
        // four-digit year.
        return DateUtils.stringToDate(sDate, DATE_FORMAT_PATTERN, TIME_ZONE);
    }

}
