/*
 * Turns the time banks page into TimeBankTestExt objects. parsePage finds the table with id
 * timeBanksRef and splits its rows into main rows, which carry a uid attribute, and details rows,
 * which carry a masterID attribute. Each main row becomes one time bank built from its cells. The
 * details row whose masterID equals that uid supplies the time bank's target minutes per period,
 * read from a nested table. Every date is parsed and shifted in the configured time zone, which
 * defaults to GMT and can be replaced through setConfig before parsing.
 */
package com.calbeno.systemtest.utils.parser.workrules;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlTable;
import com.gargoylesoftware.htmlunit.html.HtmlTableCell;
import com.gargoylesoftware.htmlunit.html.HtmlTableRow;
import com.calbeno.systemtest.utils.parser.model.workrules.TimeBankTargetMinutesTestExt;
import com.calbeno.systemtest.utils.parser.model.workrules.TimeBankTestExt;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("unchecked")
public class TimeBanksHtmlPageParser extends AbstractHtmlPageParser
{
    public static final String  PARSER_FACTORY_KEY   = "com.calbeno.systemtest.utils.parser.workrules.TimeBanksHtmlPageParser";
    /**
     * Dates in cells and at the start of header cells are ten characters in this form, and
     * getStartDate relies on that length.
     */
    private static final String DATE_FORMAT_PATTERN  = "MM/dd/yyyy";
    private TimeZone timeZone = TimeZone.getTimeZone(ZoneId.of("Etc/GMT"));

    @Override
    public void setConfig(Map<String, Object> config) {
        super.setConfig(config);
        // A "timeZone" value replaces the GMT default; a config without one keeps the default zone.
        Object zone = config.get("timeZone");
        if (zone != null)
            this.timeZone = (TimeZone) zone;
    }

    @Override
    public TimeBanksPageResult parsePage(HtmlPage htmlPage) throws Exception
    {
        PageMessageInfo messages = new PageMessageInfo(htmlPage);

        // find the time banks table by id
        final HtmlTable timeBanksHtmlTable = (HtmlTable) htmlPage.getElementById("timeBanksRef");

        if (timeBanksHtmlTable == null)
        {
            // Without the table, the result gets null in place of a list of time banks.
            return new TimeBanksPageResult(htmlPage, messages, null);
        }
        final List<HtmlTableRow> htmlTimeBanksAllRows = timeBanksHtmlTable.getRows();
        // Rows are split by attribute, not by position, so rows with neither attribute, such as
        // headers, are ignored. A row with both attributes would land in both lists.
        final List<HtmlTableRow> htmlTimeBanksDetailsRows = extractTimeBankDetailsRows(htmlTimeBanksAllRows);
        final List<HtmlTableRow> htmlTimeBanksRows = extractTimeBankRows(htmlTimeBanksAllRows);
        final List<TimeBankTestExt> parsedTimeBanksRows = parseMainRows(htmlTimeBanksRows, htmlTimeBanksDetailsRows);

        return new TimeBanksPageResult(htmlPage, messages, parsedTimeBanksRows);
    }

    private List<HtmlTableRow> extractTimeBankDetailsRows(List<HtmlTableRow> htmlTimeBanksAllRows)
    {
        return htmlTimeBanksAllRows.stream().filter(row -> row.hasAttribute("masterID")).collect(Collectors.toList());
    }

    private List<HtmlTableRow> extractTimeBankRows(List<HtmlTableRow> htmlTimeBanksAllRows)
    {
        return htmlTimeBanksAllRows.stream().filter(row -> row.hasAttribute("uid")).collect(Collectors.toList());
    }

    private List<TimeBankTestExt> parseMainRows(final List<HtmlTableRow> htmlTimeBanksRows, final List<HtmlTableRow> htmlTimeBanksDetailsRows)
    {
        return htmlTimeBanksRows.stream().map(row -> createTimeBankTestExtFromHtmlRow(row, htmlTimeBanksDetailsRows)).collect(Collectors.toList());
    }

    private TimeBankTestExt createTimeBankTestExtFromHtmlRow(final HtmlTableRow row, final List<HtmlTableRow> htmlTimeBanksDetailsRows)
    {
        final Date startDate = stringToDate(row.getCell(2).getTextContent());
        // The stored end date is one day after the end date shown in the table.
        final Date endDate = DateUtils.addDays(stringToDate(row.getCell(3).getTextContent()), 1, timeZone);

        final TimeBankTestExt result = new TimeBankTestExt();

        // The uid must be a decimal integer, because any other text makes Integer.valueOf throw
        // NumberFormatException.
        result.setId(Integer.valueOf(row.getAttribute("uid")));
        result.setName(row.getCell(1).getTextContent());
        result.setStartDate(startDate);
        result.setEndDate(endDate);
        // The time text in cell 4 is converted to a minute count by DateUtils.timeToMinutes.
        result.setTargetHours(DateUtils.timeToMinutes(row.getCell(4).getTextContent()));
        result.setOrganization(row.getCell(5).getTextContent());

        List<TimeBankTargetMinutesTestExt> targetMinutes = new ArrayList<>();
        // Only the first details row that matches this uid is used. With no match, the time bank
        // keeps an empty target minutes list.
        final Optional<HtmlTableRow> oDetailsRow = htmlTimeBanksDetailsRows
                .stream()
                .filter(detailsRow -> detailsRow.getAttribute("masterID").equals(row.getAttribute("uid")))
                .findFirst();
        if (oDetailsRow.isPresent())
        {
            targetMinutes = parseTargetMinutes(oDetailsRow.get());
        }
        result.setTargetMinutes(targetMinutes);

        return result;
    }

    private List<TimeBankTargetMinutesTestExt> parseTargetMinutes(final HtmlTableRow detailsRow)
    {
        final List<TimeBankTargetMinutesTestExt> timeBankTargetMinutes = new ArrayList<>();

        // The details row must contain a nested table. The first row of that table's header
        // section must hold th cells, and the table's row at index 1 is taken as the times row.
        final HtmlTable htmlTargetMinutes = (HtmlTable) detailsRow.getElementsByTagName("table").get(0);
        final HtmlTableRow headerRow = htmlTargetMinutes.getHeader().getRows().get(0);
        final HtmlTableRow timesRow = htmlTargetMinutes.getRow(1);

        // A header row and a times row with different cell counts would pair periods with the
        // wrong times, so parsing stops with a RuntimeException.
        if (headerRow.getElementsByTagName("th").size() != timesRow.getCells().size())
        {
            throw new RuntimeException("Cant parse details row header row column size does not match times row size");
        }

        // Column 0 is skipped, so n columns yield n minus 1 periods. Each header cell gives a
        // period's dates, and the matching times cell gives its minutes.
        for (int i = 1; i < timesRow.getCells().size(); i++)
        {
            final HtmlTableCell cell = timesRow.getCell(i);
            final String headerCellValue = headerRow.getElementsByTagName("th").get(i).getTextContent();
            final String timeCellValue = cell.getTextContent();

            final TimeBankTargetMinutesTestExt tm = new TimeBankTargetMinutesTestExt();
            tm.setStartDate(getStartDate(headerCellValue));
            tm.setEndDate(getEndDate(headerCellValue));
            tm.setTargetMinutes(DateUtils.timeToMinutes(timeCellValue));
            // A period counts as locked only when the cell's class attribute is exactly
            // sfptblItemGrey; any additional class makes it unlocked.
            tm.setLocked("sfptblItemGrey".equals(cell.getAttribute("class")));
            timeBankTargetMinutes.add(tm);
        }

        return timeBankTargetMinutes;
    }

    private Date getEndDate(final String value)
    {
        // The day count comes from the first parenthesised part of the header. For example, a
        // header ending in (14) gives an end 14 days after the start. Without parentheses the
        // period spans 7 days, and non-numeric content throws NumberFormatException.
        Integer days = 7; // one week by default
        final Pattern betweenParentheses = Pattern.compile("\\((.*?)\\)");
        final Matcher matcher = betweenParentheses.matcher(value);
        if(matcher.find())
        {
            days = Integer.valueOf(matcher.group(1));
        }

        final Date startDate = getStartDate(value);
        return DateUtils.addDays(startDate, days, timeZone);
    }

    private Date getStartDate(final String value)
    {
        // The header is trimmed and only its first 10 characters, the length of MM/dd/yyyy, are
        // parsed. Any text after the date, such as the day count, is dropped.
        final String sDate = StringUtils.left(value.trim(), 10);
        return stringToDate(sDate);
    }

    private Date stringToDate(final String sDate) {
        return DateUtils.stringToDate(sDate, DATE_FORMAT_PATTERN, timeZone);
    }
}
