/*
 * Reads the project rules table of an HtmlUnit page into ProjectRulesTestExt objects and returns
 * them, with the page's messages, in a ProjectRulesPageResult. parsePage finds the table by id,
 * keeps the rows whose id starts with the rule-row prefix, and passes each one to
 * parseProjectRulesFromRow. That method reads the row's id attributes, then handles every cell
 * that has an id according to the id's suffix. Count cells go through parseMaxCountValue. The
 * seven weekday cells go through parseStartTimesTable, which uses parseStartTimes to flatten a
 * cell into one space-separated string and then adds ProjectStart entries to the rule being built.
 */
package com.calbeno.systemtest.utils.parser.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.ProjectStart;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlTable;
import com.gargoylesoftware.htmlunit.html.HtmlTableRow;
import com.calbeno.systemtest.utils.parser.model.workrules.ProjectRulesTestExt;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.helpers.ParserHelpers;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Implementation of parser for project rules table
 * to extract list of project rules of type {@link ProjectRulesTestExt}
 *
 */
public class ProjectRulesHtmlPageParser extends AbstractHtmlPageParser {

    /**
     * Looked up with getElementById; the rule rows inside this table are recognised by the id
     * prefix on the next line.
     */
    private static final String PROJECT_RULES_TABLE_IDENTIFIER = "projectTableRef";
    private static final String PROJECT_RULES_ROW_IDENTIFIER = "projectTabler";
    /**
     * Cell ids are matched against these suffixes with endsWith, so whatever comes before the
     * suffix does not matter. No id can end with two of them: an id ending in c11 ends in 11, not
     * c1.
     */
    private static final String ROJECT_RULES_ROW_DESC_IDENTIFIER = "c1";
    private static final String ROJECT_RULES_ROW_ACTIVITY_IDENTIFIER = "c2";
    private static final String ROJECT_RULES_ROW_LENGTH_IDENTIFIER = "c3";
    private static final String ROJECT_RULES_ROW_ORGANIZATION_IDENTIFIER = "c4";
    private static final String ROJECT_RULES_ROW_DAILY_COUNT_IDENTIFIER = "c5";
    private static final String ROJECT_RULES_ROW_WEEKLY_COUNT_IDENTIFIER = "c6";
    private static final String ROJECT_RULES_ROW_SIMULTANEOUS_COUNT_IDENTIFIER = "c7";
    private static final String ROJECT_RULES_ROW_SUN_IDENTIFIER = "c8";
    private static final String ROJECT_RULES_ROW_MON_IDENTIFIER = "c9";
    private static final String ROJECT_RULES_ROW_TUE_IDENTIFIER = "c10";
    private static final String ROJECT_RULES_ROW_WED_IDENTIFIER = "c11";
    private static final String ROJECT_RULES_ROW_THU_IDENTIFIER = "c12";
    private static final String ROJECT_RULES_ROW_FRI_IDENTIFIER = "c13";
    private static final String ROJECT_RULES_ROW_SAT_IDENTIFIER = "c14";
    /**
     * parseMaxCountValue returns this for a blank count cell, so an empty daily, weekly or
     * simultaneous column reads as this value rather than 0.
     */
    private static final int ROJECT_RULES_UNLIMITED_VALUE = Short.MAX_VALUE; // 32767

    // Constant used in page parsers factory.
    public static final String PARSER_FACTORY_KEY = "com.calbeno.systemtest.utils.parser.workrules.ProjectRulesHtmlPageParser";

    /**
     * Returns a result with a null list when the table is absent or has no rows, and
     * ProjectRulesPageResult turns that into an empty list. Otherwise the list holds one entry per
     * matching rule row that has at least one td.
     */
    @Override
    public ProjectRulesPageResult parsePage(final HtmlPage htmlPage) throws Exception {
        final PageMessageInfo messages = new PageMessageInfo(htmlPage);

        final DomElement prTable = htmlPage.getElementById(PROJECT_RULES_TABLE_IDENTIFIER);
        if (null == prTable) {
            // Table ref is not exists so no Project Rules are displayed on the page.
            return new ProjectRulesPageResult(htmlPage, messages, null);
        }

        // getElementsByTagName returns every descendant tr, including rows of tables nested inside
        // cells such as the start-time tables. The id filter below is what limits parsing to rule
        // rows.
        final List<HtmlElement> prRowList = prTable.getElementsByTagName("tr");
        if (prRowList.isEmpty()) {
            // Table is empty so no Project Rules are displayed on the page.
            return new ProjectRulesPageResult(htmlPage, messages, null);
        }

        final List<ProjectRulesTestExt> prList = new ArrayList<ProjectRulesTestExt>();
        for (final HtmlElement prRow : prRowList) {
            final String prRowId = prRow.getAttribute("id");
            // StringUtils.startsWith returns false for a null id, so rows without an id are
            // skipped along with rows whose id lacks the prefix.
            if (!StringUtils.startsWith(prRowId, PROJECT_RULES_ROW_IDENTIFIER)) {
                continue;
            }

            final ProjectRulesTestExt projectRules = parseProjectRulesFromRow(prRow);
            // parseProjectRulesFromRow returns null only for a row that has no td cells.
            if (null == projectRules) {
                continue;
            }

            prList.add(projectRules);
        }

        return new ProjectRulesPageResult(htmlPage, messages, prList);
    }

    /**
     * Parse Project rules from TR element
     * @param prRow HTML TR element
     * @return ProjectRulesTestExt of parsed Project rules.
     * @throws Exception
     */
    private ProjectRulesTestExt parseProjectRulesFromRow(final HtmlElement prRow) throws Exception {
        // As with the rows, this includes td elements of nested tables; any of these without an id
        // are dropped by the blank-id check below.
        final List<HtmlElement> prFieldList = prRow.getElementsByTagName("td");
        if (prFieldList.isEmpty()) {
            return null;
        }

        final ProjectRulesTestExt projectRules = new ProjectRulesTestExt();
        final String prUid = prRow.getAttribute("uid").trim();
        if (StringUtils.isNotBlank(prUid)) {
            projectRules.setID(new ID(prUid));
        }
        final String activityID = StringUtils.trim(prRow.getAttribute("activityID"));
        if (StringUtils.isNotBlank(activityID)) {
            projectRules.setActivityID(new ID(activityID));
        }
        projectRules.setName(ParserHelpers.extractNameFromHtmlRow(prRow));

        for (final HtmlElement prField : prFieldList) {
            final String prFieldId = prField.getAttribute("id");
            if (StringUtils.isBlank(prFieldId)) {
                continue;
            }

            if (StringUtils.endsWith(prFieldId, ROJECT_RULES_ROW_DESC_IDENTIFIER)) {
                projectRules.setDescription(prField.getTextContent());
            }
            if (StringUtils.endsWith(prFieldId, ROJECT_RULES_ROW_ACTIVITY_IDENTIFIER)) {
                projectRules.setActivitySrt(prField.getTextContent());
            }
            if (StringUtils.endsWith(prFieldId, ROJECT_RULES_ROW_LENGTH_IDENTIFIER)) {
                final String lengthStr = prField.getTextContent();
                projectRules.setDuration(DateUtils.timeToMinutes24HoursStr(lengthStr));
                projectRules.setLengthStr(lengthStr);
            }
            if (StringUtils.endsWith(prFieldId, ROJECT_RULES_ROW_ORGANIZATION_IDENTIFIER)) {
                projectRules.setOrganizationStr(prField.getTextContent());
            }

            if (StringUtils.endsWith(prFieldId, ROJECT_RULES_ROW_DAILY_COUNT_IDENTIFIER)) {
                // The count columns are read with asText rather than getTextContent, and a blank
                // result becomes the unlimited value in parseMaxCountValue.
                projectRules.setDailyMaxPerEmployee(parseMaxCountValue(prField.asText()));
            }
            if (StringUtils.endsWith(prFieldId, ROJECT_RULES_ROW_WEEKLY_COUNT_IDENTIFIER)) {
                projectRules.setWeeklyMaxPerEmployee(parseMaxCountValue(prField.asText()));
            }
            if (StringUtils.endsWith(prFieldId, ROJECT_RULES_ROW_SIMULTANEOUS_COUNT_IDENTIFIER)) {
                projectRules.setMaxSimultaneous(parseMaxCountValue(prField.asText()));
            }

            // Every weekday cell adds its start times to the same rule. parseStartTimesTable puts
            // each day's new entries before those already stored, so a row with a Sunday cell
            // followed by a Monday cell ends with Monday's entries first.
            if (StringUtils.endsWith(prFieldId, ROJECT_RULES_ROW_SUN_IDENTIFIER)) {
                parseStartTimesTable(ProjectStart.WeekDay.SUNDAY, prField, projectRules);
            }
            if (StringUtils.endsWith(prFieldId, ROJECT_RULES_ROW_MON_IDENTIFIER)) {
                parseStartTimesTable(ProjectStart.WeekDay.MONDAY, prField, projectRules);
            }
            if (StringUtils.endsWith(prFieldId, ROJECT_RULES_ROW_TUE_IDENTIFIER)) {
                parseStartTimesTable(ProjectStart.WeekDay.TUESDAY, prField, projectRules);
            }
            if (StringUtils.endsWith(prFieldId, ROJECT_RULES_ROW_WED_IDENTIFIER)) {
                parseStartTimesTable(ProjectStart.WeekDay.WEDNESDAY, prField, projectRules);
            }
            if (StringUtils.endsWith(prFieldId, ROJECT_RULES_ROW_THU_IDENTIFIER)) {
                parseStartTimesTable(ProjectStart.WeekDay.THURSDAY, prField, projectRules);
            }
            if (StringUtils.endsWith(prFieldId, ROJECT_RULES_ROW_FRI_IDENTIFIER)) {
                parseStartTimesTable(ProjectStart.WeekDay.FRIDAY, prField, projectRules);
            }
            if (StringUtils.endsWith(prFieldId, ROJECT_RULES_ROW_SAT_IDENTIFIER)) {
                parseStartTimesTable(ProjectStart.WeekDay.SATURDAY, prField, projectRules);
            }
        }

        return projectRules;
    }

    /**
     * Turns a count cell's text into an int. Blank text such as "" or "  " gives 32767, "5" gives
     * 5, and text NumberUtils.toInt cannot parse, such as "n/a", gives 0.
     */
    private int parseMaxCountValue(final String maxCount) {
        if (StringUtils.isBlank(maxCount)) {
            return ROJECT_RULES_UNLIMITED_VALUE;
        }

        return NumberUtils.toInt(maxCount, 0);
    }

    /**
     * The display string is stored for the day even when it is blank, so a day with no times still
     * records an empty string. Only non-blank strings are turned into ProjectStart entries.
     */
    private void parseStartTimesTable(final ProjectStart.WeekDay weekDay, final HtmlElement prField, final ProjectRulesTestExt projectRules) {
        final String timesStr = parseStartTimes(prField);
        projectRules.setProjectStartTimesStr(weekDay, timesStr);
        if (StringUtils.isBlank(timesStr)) {
            return;
        }

        final List<Integer> timesInMins = DateUtils.parseStartTimesStr(timesStr);

        final List<ProjectStart> pStartTimes = new ArrayList<ProjectStart>();
        for (Integer sTime : timesInMins) {
            final ProjectStart pStart = new ProjectStart();
            // Each entry takes the weekday's count as its day sequence and one value from
            // DateUtils.parseStartTimesStr as its possible start time.
            pStart.setDaySeq( weekDay.getCount() );
            pStart.setPossibleStartTime(sTime);
            pStartTimes.add(pStart);
        }
        // Entries already on the rule from earlier day cells are appended after this day's
        // entries, and the combined list replaces the stored one.
        pStartTimes.addAll(projectRules.getProjectStartTimes());
        projectRules.setProjectStartTimes(pStartTimes);
    }

    /**
     * Handles two cell layouts. Plain text is returned unchanged unless it is blank. For a nested
     * table, only the first table is read.
     */
    private String parseStartTimes(final HtmlElement prField) {
        final String emptyReturn = "";
        final List<HtmlElement> stTableList = prField.getElementsByTagName("table");
        if (stTableList.isEmpty()) {
            // Maybe start times is a text field
            final String tfValue = prField.asText();
            if (StringUtils.isBlank(tfValue)) {
                // Start Times list is Empty ("").
                return emptyReturn;
            }

            return tfValue;
        }

        // Start Times list is a table.
        final HtmlTable stTable = (HtmlTable)stTableList.get(0);
        final List<HtmlTableRow> stRows = stTable.getRows();
        if (stRows.isEmpty()) {
            return emptyReturn;
        }

        // Takes the trimmed text of the first cell of every row and joins the values with single
        // spaces; rows "08:00" and " 14:30 " give "08:00 14:30".
        final List<String> timesList = stRows.stream()
                .map(e -> StringUtils.trim(e.getCell(0).asText()))
                .collect(Collectors.toList());

        return StringUtils.join(timesList, " ");
    }

}
