/*
 * Turns the employee work rules page into one EmployeeWorkRuleTestExt. parsePage reads min/max
 * hours, the pooling rule, work patterns, assignment rules, rotations and time banks, each from
 * its own element ids or table, and then reads the view date. In these readers a "*" value maps to
 * a sentinel: numbers become -1 and dates become 01/01/9999, and for work patterns the matching
 * flag is set to false. Dates parse as MM/dd/yyyy in the zone given to setConfig, except time
 * banks, which always use GMT. setConfig therefore has to run before parsePage.
 */
package com.calbeno.systemtest.utils.parser.user.employees.workrules;

import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.DomNode;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlSelect;
import com.gargoylesoftware.htmlunit.html.HtmlTable;
import com.gargoylesoftware.htmlunit.html.HtmlTableCell;
import com.gargoylesoftware.htmlunit.html.HtmlTableRow;
import com.calbeno.systemtest.utils.HtmlElementUtils;
import com.calbeno.systemtest.utils.parser.model.emplworkrules.AssignmentRuleTestExt;
import com.calbeno.systemtest.utils.parser.model.emplworkrules.EmpPoolingRuleTestExt;
import com.calbeno.systemtest.utils.parser.model.emplworkrules.EmployeeWorkRuleTestExt;
import com.calbeno.systemtest.utils.parser.model.emplworkrules.RotationTestExt;
import com.calbeno.systemtest.utils.parser.model.emplworkrules.TimeBankTestExt;
import com.calbeno.systemtest.utils.parser.model.emplworkrules.WorkPatternTestExt;
import com.calbeno.systemtest.utils.parser.model.emplworkrules.WorkResourceMinMaxHourTestExt;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.helpers.ParserHelpers;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * HtmlPageParser implementation for the employee work rules page.
 *
 */
public class EmployeeWorkRulesHTMLPageParser extends AbstractHtmlPageParser {

    public static final String PARSER_FACTORY_KEY = "com.calbeno.systemtest.utils.parser.user.employees.workrules.EmployeeWorkRulesHTMLPageParser";
    private static final String DATE_FORMAT_PATTERN = "MM/dd/yyyy";

    /**
     * Starts as the JVM default zone; setConfig replaces it with whatever the config holds under
     * "timeZone".
     */
    private TimeZone timeZone = TimeZone.getDefault();

    @Override
    public void setConfig(Map<String, Object> config) {
        super.setConfig(config);
        this.timeZone = (TimeZone) config.get("timeZone");
    }

    @Override
    public EmployeeWorkRulesPageResult parsePage(HtmlPage page) throws Exception {
        PageMessageInfo messages = new PageMessageInfo(page);
        EmployeeWorkRuleTestExt workRule = new EmployeeWorkRuleTestExt();
        workRule.setMinMaxHours(extractHours(page));
        workRule.setPoolingRule(extractPoolingRule(page));
        workRule.setWorkPatterns(extractWorkPatterns(page));
        workRule.setAssignmentRules(extractAssignmentRules(page));
        workRule.setRotations(extractRotation(page));
        workRule.setTimeBanks(extractTimeBanks(page));

        // A fresh SimpleDateFormat uses the JVM default zone, not timeZone, so the view date is
        // read in that zone.
        Date viewDate = extractViewDate(page, new SimpleDateFormat(DATE_FORMAT_PATTERN));
        return new EmployeeWorkRulesPageResult(page, messages, workRule, viewDate);
    }

    /**
     * Reads the first body of "rotationTableRef". Only rows with exactly two cells count: the
     * title text and the selected dropdown option. With no table the result is an empty list.
     */
    private List<RotationTestExt> extractRotation(HtmlPage page) {
        List<RotationTestExt> rotations = new ArrayList<>();
        DomElement tableRef = page.getElementById("rotationTableRef");
        if (tableRef != null) {
            List<HtmlTableRow> rows = ((HtmlTable) tableRef).getBodies().get(0).getRows();
            for (HtmlTableRow row : rows) {
                if (row.getCells().size() == 2) {
                    RotationTestExt r = new RotationTestExt();
                    r.setTitle(row.getCell(0).getTextContent().trim());
                    r.setWorkPattern(extractSelectedFromCell(row.getCell(1)));
                    rotations.add(r);
                }
            }
        }
        return rotations;
    }

    /**
     * Returns the text of the first option that has a selected attribute or whose markup carries
     * one, or null when no option qualifies.
     */
    private String extractSelectedFromCell(HtmlTableCell cell) {
        return cell.getElementsByTagName("option").stream().filter(e -> e.hasAttribute("selected") || isSelectedAsterisk(e)).map(DomNode::getTextContent).findFirst()
                .orElse(null);
    }

    // Detects a selected option from its serialized markup
    private boolean isSelectedAsterisk(HtmlElement e) {
        // Lowercasing makes the match ignore case. The leading space keeps a longer attribute name
        // such as preselected="selected" from matching.
        return e.asXml().toLowerCase().contains(" selected=\"selected\"");
    }

    /**
     * Gives null when the pooling checkbox is absent, so the other pooling ids are only looked up
     * when it exists. A checkbox with a CHECKED attribute means canPool is true.
     */
    private EmpPoolingRuleTestExt extractPoolingRule(HtmlPage page) {
        if (page.getElementById("poolingRule__canPool__input_id") != null) {
            EmpPoolingRuleTestExt rule = new EmpPoolingRuleTestExt();
            rule.setCanPool(page.getElementById("poolingRule__canPool__input_id").hasAttribute("CHECKED"));
            // CRLF is turned into LF before splitting, so "A\r\nB" yields ["A", "B"] with no stray
            // carriage return.
            rule.setSecondaryOrg(Arrays.asList(page.getElementById("poolingRule__orgs_inputDisplayValue").asText().replaceAll("\\r\\n", "\n").split("\\n")));
            // A "__me" marker whose text is exactly "*" is stored as -1 and the input is not read.
            // Otherwise the input's value is converted to minutes.
            if (page.getElementById("poolingRule__minPaid__me") != null && "*".equals(page.getElementById("poolingRule__minPaid__me").getTextContent()))
                rule.setMinMinutes(-1);
            else
                rule.setMinMinutes(DateUtils.timeToMinutes(page.getElementById("poolingRule__minPaid__input_id").getAttribute("value")));
            rule.setStartTime(extractDate(page, "poolingRule__startDate_input_0"));
            rule.setEndTime(extractDate(page, "poolingRule__endDate_input_0"));
            return rule;
        }
        return null;
    }

    /**
     * Fills six limits the same way. If the field's "__me" marker reads "*", the limit is -1.
     * Otherwise the duration spinner value, in seconds, is taken from the page markup and
     * converted to minutes. The VTO limits go through secondsToMinutes as well.
     */
    private WorkResourceMinMaxHourTestExt extractHours(HtmlPage page) {
        WorkResourceMinMaxHourTestExt hours = new WorkResourceMinMaxHourTestExt();

        // Serialized once and reused for all six spinner lookups.
        String pageAsXml = ParserHelpers.getHtmlPageXmlString(page);

        if (page.getElementById("hoursPC__minPaid__me") != null && "*".equals(page.getElementById("hoursPC__minPaid__me").getTextContent()))
            hours.setMinMinutes(-1);
        else
            hours.setMinMinutes(DateUtils.secondsToMinutes(HtmlElementUtils.getTimeFromDurationSpinner(pageAsXml, "hoursPC__minPaid__input_id")));

        if (page.getElementById("hoursPC__maxPaid__me") != null && "*".equals(page.getElementById("hoursPC__maxPaid__me").getTextContent()))
            hours.setMaxMinutes(-1);
        else
            hours.setMaxMinutes(DateUtils.secondsToMinutes(HtmlElementUtils.getTimeFromDurationSpinner(pageAsXml, "hoursPC__maxPaid__input_id")));

        if (page.getElementById("hoursPC__otPerDay__me") != null && ("*".equals(page.getElementById("hoursPC__otPerDay__me").getTextContent())))
            hours.setMaxOTMinutesPerDay(-1);
        else
            hours.setMaxOTMinutesPerDay(DateUtils.secondsToMinutes(HtmlElementUtils.getTimeFromDurationSpinner(pageAsXml, "hoursPC__otPerDay__input_id")));

        if (page.getElementById("hoursPC__otPerWeek__me") != null && ("*".equals(page.getElementById("hoursPC__otPerWeek__me").getTextContent())))
            hours.setMaxOTMinutesPerWeek(-1);
        else
            hours.setMaxOTMinutesPerWeek(DateUtils.secondsToMinutes(HtmlElementUtils.getTimeFromDurationSpinner(pageAsXml, "hoursPC__otPerWeek__input_id")));

        if (page.getElementById("hoursPC__vtoPerDay__me") != null && ("*".equals(page.getElementById("hoursPC__vtoPerDay__me").getTextContent())))
            hours.setMaxVTOHoursPerDay(-1);
        else
            hours.setMaxVTOHoursPerDay(DateUtils.secondsToMinutes(HtmlElementUtils.getTimeFromDurationSpinner(pageAsXml, "hoursPC__vtoPerDay__input_id")));

        if (page.getElementById("hoursPC__vtoPerWeek__me") != null && ("*".equals(page.getElementById("hoursPC__vtoPerWeek__me").getTextContent())))
            hours.setMaxVTOHoursPerWeek(-1);
        else
            hours.setMaxVTOHoursPerWeek(DateUtils.secondsToMinutes(HtmlElementUtils.getTimeFromDurationSpinner(pageAsXml, "hoursPC__vtoPerWeek__input_id")));

        // Both date inputs must exist, because extractDate dereferences the element without a null
        // check.
        hours.setStartTime(extractDate(page, "hoursPC__startDate_input_0"));
        hours.setEndTime(extractDate(page, "hoursPC__endDate_input_0"));
        return hours;
    }

    /**
     * @param page
     * @param elementId
     * @return null if the element's value is blank; "*" maps to 01/01/9999
     */
    private Date extractDate(HtmlPage page, String elementId) {

        // Uses the value attribute rather than the text, so an empty or whitespace-only value
        // falls through to null.
        String value = page.getElementById(elementId).getAttribute("value");
        if (!StringUtils.isBlank(value)) {
            if ("*".equals(value))
                return DateUtils.stringToDate("01/01/9999", DATE_FORMAT_PATTERN, timeZone);
            return DateUtils.stringToDate(value, DATE_FORMAT_PATTERN, timeZone);
        }

        return null;
    }

    /**
     * Every body row adds one entry, and rows without exactly two cells add an empty
     * TimeBankTestExt, so the list length equals the row count. Start and end come from the first
     * and second input of cell 1. The end is moved one day later, so a last day becomes midnight
     * GMT at the start of the following day.
     */
    private List<TimeBankTestExt> extractTimeBanks(HtmlPage page) {
        final TimeZone timeBankTimeZone = TimeZone.getTimeZone("Etc/GMT");
        List<TimeBankTestExt> tbs = new ArrayList<>();
        DomElement tableRef = page.getElementById("timeBankTableRef");
        if (tableRef != null) {
            List<HtmlTableRow> rows = ((HtmlTable) tableRef).getBodies().get(0).getRows();
            for (HtmlTableRow row : rows) {
                TimeBankTestExt tb = new TimeBankTestExt();
                if (row.getCells().size() == 2) {
                    tb.setTitle(row.getCell(0).getTextContent().trim());
                    List<HtmlElement> inputs = row.getCell(1).getElementsByTagName("input");
                    String sd = inputs.get(0).getAttribute("value");
                    if (!StringUtils.isBlank(sd))
                        tb.setStartDate(DateUtils.stringToDate(sd, DATE_FORMAT_PATTERN, timeBankTimeZone));
                    String ed = inputs.get(1).getAttribute("value");
                    if (!StringUtils.isBlank(ed))
                        tb.setEndDate(DateUtils.addDays(DateUtils.stringToDate(ed, DATE_FORMAT_PATTERN, timeBankTimeZone), 1));
                }
                tbs.add(tb);
            }
        }
        return tbs;
    }

    /**
     * The view date is read once and set on every rule. Only four-cell rows count, laid out as
     * title, cycle, patterns and week.
     */
    private List<AssignmentRuleTestExt> extractAssignmentRules(HtmlPage page) throws Exception {
        List<AssignmentRuleTestExt> rules = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_PATTERN);
        Date date = extractViewDate(page, format);
        DomElement tableRef = page.getElementById("assignmentRuleTableRef");
        if (tableRef != null) {
            List<HtmlTableRow> rows = ((HtmlTable) tableRef).getBodies().get(0).getRows();
            for (HtmlTableRow row : rows) {
                if (row.getCells().size() == 4) {
                    AssignmentRuleTestExt rule = new AssignmentRuleTestExt();
                    rule.setViewDate(date);
                    rule.setTitle(row.getCell(0).getTextContent().trim());
                    rule.setCycle(extractInteger(row.getCell(1)));
                    // Week is read before the patterns because extractPatterns picks an option by
                    // it.
                    Integer week = extractInteger(row.getCell(3));
                    rule.setWeek(week);
                    rule.setSelectedPatterns(extractPatterns(row.getCell(2), week));
                    rules.add(rule);
                }
            }
        }
        return rules;
    }

    /**
     * Tries "formInput_0" first, then the time period dropdown, and returns null if neither
     * exists.
     */
    private Date extractViewDate(HtmlPage page, SimpleDateFormat format) throws ParseException {
        DomElement input;
        if ((input = page.getElementById("formInput_0")) != null) {
            String value = input.getAttribute("value");
            // Characters 7 to 18 are parsed. DateFormat.parse reads from the start and ignores
            // trailing text, so the slice only has to begin with MM/dd/yyyy. The value must be at
            // least 19 characters long or substring throws.
            return format.parse(value.substring(7, 19));
        } else if ((input = page.getElementById("timePeriodSelectorPC__dropdown__input")) != null) {
            String value = ((HtmlSelect) input).getSelectedOptions().get(0).getTextContent();
            // Takes the first two-digit/two-digit/four-digit run in the selected option's text. If
            // there is none, the method returns null.
            Pattern p = Pattern.compile("\\d{2}\\/\\d{2}\\/\\d{4}");
            Matcher matcher = p.matcher(value);
            if (matcher.find()) {
                String strDate = matcher.group();
                return format.parse(strDate);
            }
            return null;
        } else
            return null;
    }

    /**
     * A null week gives null. A link in the cell wins, and its text is returned. Otherwise "*" is
     * returned when there are no options or the week is -1. Any other week is 1-based, so week 2
     * gives the second option, and it must lie between 1 and the option count.
     */
    private String extractPatterns(HtmlTableCell cell, Integer week) {
        if (week != null) {
            List<HtmlElement> a = cell.getElementsByTagName("a");
            if (a.size() > 0)
                return a.get(0).getTextContent();
            else {
                List<HtmlElement> options = cell.getElementsByTagName("option");

                return options.size() == 0 || week == -1 ? "*" : options.get(week - 1).getTextContent();
            }
        }
        return null;
    }

    /**
     * Reads three-cell rows: title, start and end inputs, and preference.
     */
    private List<WorkPatternTestExt> extractWorkPatterns(HtmlPage page) {
        List<WorkPatternTestExt> wps = new ArrayList<>();
        DomElement tableRef = page.getElementById("workPatternTableRef");
        if (tableRef != null) {
            List<HtmlTableRow> rows = ((HtmlTable) tableRef).getBodies().get(0).getRows();
            for (HtmlTableRow row : rows) {
                if (row.getCells().size() == 3) {
                    WorkPatternTestExt wp = new WorkPatternTestExt();
                    String title = row.getCell(0).getTextContent().trim();
                    // Only a "*" at position 0 is stripped, so "*Day" becomes "Day" and clears the
                    // assigned-to-all flag, while "Day*" is kept as is.
                    Matcher matcher = Pattern.compile("[*]").matcher(title);
                    if (matcher.find() && matcher.start() == 0) {
                        wp.setTitle(matcher.replaceFirst(""));
                        wp.setAssignedToAllSelectedEmployee(false);
                    } else
                        wp.setTitle(title);
                    List<HtmlElement> inputs = row.getCell(1).getElementsByTagName("input");
                    String sd = inputs.get(0).getAttribute("value");
                    // "*" sets the sentinel date and clears the match flag. A blank value leaves
                    // the start date unset.
                    if ("*".equals(sd)) {
                        wp.setStartDateMatchesToAllSelectedEmployee(false);
                        wp.setStartDate(DateUtils.stringToDate("01/01/9999", DATE_FORMAT_PATTERN, timeZone));
                    } else if (!"".equals(sd.trim()))
                        wp.setStartDate(DateUtils.stringToDate(sd, DATE_FORMAT_PATTERN, timeZone));
                    String ed = inputs.get(1).getAttribute("value");
                    if ("*".equals(ed)) {
                        wp.setEndDateMatchesToAllSelectedEmployee(false);
                        wp.setEndDate(DateUtils.stringToDate("01/01/9999", DATE_FORMAT_PATTERN, timeZone));
                    } else if (!StringUtils.isBlank(ed))
                        wp.setEndDate(DateUtils.stringToDate(ed, DATE_FORMAT_PATTERN, timeZone));
                    Integer preference = extractInteger(row.getCell(2));
                    // Integer == int compares by value through unboxing. The cell is expected to
                    // hold a matching input, since a null result would fail on unboxing.
                    if (preference == -1)
                        wp.setPreferenceMatchesToAllSelectedEmployee(false);
                    wp.setPreference(preference);
                    wps.add(wp);
                }
            }
        }
        return wps;
    }

    /**
     * Uses the first input whose id ends in "__input_0". "*" gives -1 and other text goes through
     * Integer.valueOf, which throws on blank or non-numeric text. With no such input the result is
     * null.
     */
    private Integer extractInteger(HtmlTableCell cell) {
        return cell.getElementsByTagName("input").stream().filter(e -> e.getId().endsWith("__input_0"))
                .map(e -> e.getAttribute("value"))
                .map(s -> "*".equals(s) ? -1 : Integer.valueOf(s))
                .findFirst().orElse(null);
    }
}
