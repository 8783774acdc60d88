/*
 * Parses the shifts table of a work rules page into ShiftTestExt objects and attaches each shift's
 * events. parsePage walks the rows of the shiftTableRef table. parseShiftFromRow fills a shift
 * from the cells, chosen by id suffix, and parseShiftStartTimes expands the start-times text into
 * ShiftStart entries. For every shift with a uid, events are read from that shift's own table
 * through ShiftEventsHtmlPageParser, so both parsers must agree on the per-shift table id format.
 */
package com.calbeno.systemtest.utils.parser.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftStart;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.workrules.ShiftTestExt;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.HtmlPageParserFactory;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * HTML parser for Shifts page
 */
public class ShiftsHtmlPageParser extends AbstractHtmlPageParser {
    /**
     * Row and cell ids must start with this identifier; the c1 to c8 suffixes then pick the
     * column.
     */
    private static final String SHIFT_ROW_IDENTIFIER = "shiftTabler";
    private static final String SHIFT_ROW_NAME_IDENTIFIER = "c1";
    private static final String SHIFT_ROW_ACTIVITY_IDENTIFIER = "c2";
    private static final String SHIFT_ROW_DURATION_IDENTIFIER = "c3";
    private static final String SHIFT_ROW_START_TIMES_IDENTIFIER = "c4";
    private static final String SHIFT_ROW_MIN_SPACING_IDENTIFIER = "c5";
    private static final String SHIFT_ROW_MAX_SPACING_IDENTIFIER = "c6";
    private static final String SHIFT_ROW_ORG_NAME_IDENTIFIER = "c7";
    private static final String SHIFT_ROW_DESC_IDENTIFIER = "c8";

    /**
     * Key used to obtain this parser from HtmlPageParserFactory.
     */
    public static final String PARSER_FACTORY_KEY = "com.calbeno.systemtest.utils.parser.workrules.ShiftsHtmlPageParser";

    /**
     * Parses HTML page, which format is like in "Shift" page in Work Rules module, and returns structured data from it
     *
     * @param htmlPage parsed HTML page
     * @return results of parsing
     */
    @Override
    public ShiftsPageResult parsePage(HtmlPage htmlPage) throws Exception {
        //parse page messages
        PageMessageInfo messages = new PageMessageInfo(htmlPage);

        //find shifts table
        DomElement shiftTable = htmlPage.getElementById("shiftTableRef");
        // A missing or empty table passes a null list, which ShiftsPageResult replaces with an
        // empty list.
        if (null == shiftTable) {
            //no shifts table
            return new ShiftsPageResult(htmlPage, messages, null);
        }

        //find rows
        List<HtmlElement> shiftsRowList = (shiftTable.getElementsByTagName("tr"));
        if (shiftsRowList.isEmpty()) {
            //empty shifts table
            return new ShiftsPageResult(htmlPage, messages, null);
        }

        List<ShiftTestExt> shiftsList = new ArrayList<>();

        for (HtmlElement shiftRow : shiftsRowList) {
            String shiftRowId = shiftRow.getAttribute("id");
            // Rows whose id does not start with the row identifier are skipped, as are rows
            // without td cells, for which the row parser returns null.
            if (shiftRowId != null && !shiftRowId.startsWith(SHIFT_ROW_IDENTIFIER)) {
                continue;
            }

            ShiftTestExt shift = parseShiftFromRow(shiftRow);
            if (null == shift) {
                continue;
            }

            // The events parser is fetched from the factory by its key and cast so that its table
            // method can be called.
            ShiftEventsHtmlPageParser shiftEventsParser =
                    (ShiftEventsHtmlPageParser) HtmlPageParserFactory.getInstance(ShiftEventsHtmlPageParser.PARSER_FACTORY_KEY);


            // Example: a shift with uid 123 has its events read from the table with id
            // shift123_eventsRef, and the events parser then matches that table's rows by
            // shift123_eventsr.
            String shiftUid = shift.getID().toString();

            if (StringUtils.isNotBlank(shiftUid)) {
                // Events of each shift are kept in a separate table: <PREF>shiftUid<SUF>
                String shiftEventsTableRef = String.format("%s%s%s",ShiftEventsHtmlPageParser.SHIFT_EVENTS_REF_TABLE_IDENTIFIER_PREF,shiftUid,ShiftEventsHtmlPageParser.SHIFT_EVENTS_REF_TABLE_IDENTIFIER_SUF);
                // List<ShiftEventTestExt> cannot be cast directly to List<ShiftEvent>, so the cast
                // goes through the raw List. The same list object is stored and no element is
                // converted.
                @SuppressWarnings({"unchecked", "rawtypes"})
                List<ShiftEvent> shiftEventsList = (List<ShiftEvent>) (List) shiftEventsParser.parseShiftEventsTable(htmlPage, shiftEventsTableRef);
                shift.setShiftEvents(shiftEventsList);
            }

            // Shifts are added in row order, including those with a blank uid that got no events
            // attached.
            shiftsList.add(shift);
        }

        return new ShiftsPageResult(htmlPage, messages, shiftsList);
    }

    /**
     * Parses one row from shifts table
     *
     * @param shiftRow table row HTML element
     * @return shift parsed from row
     */
    private ShiftTestExt parseShiftFromRow(HtmlElement shiftRow) throws Exception {
        List<HtmlElement> shiftFieldList = shiftRow.getElementsByTagName("td");
        if (shiftFieldList.isEmpty()) {
            return null;
        }

        ShiftTestExt shift = new ShiftTestExt();

        // Attributes are trimmed only after the blank check, so whitespace-only values leave the
        // IDs unset.
        String shiftUid = shiftRow.getAttribute("uid");
        if (StringUtils.isNotBlank(shiftUid)) {
            shift.setID(new ID(shiftUid.trim()));
        }

        String activityId = shiftRow.getAttribute("activityID");
        if (StringUtils.isNotBlank(activityId)) {
            shift.setActivityID(new ID(activityId.trim()));
        }

        for (HtmlElement shiftField : shiftFieldList) {
            String shiftFieldId = shiftField.getAttribute("id");

            // Unlike the events parser, this one requires the cell id to start with the row
            // identifier, and a cell with no id is skipped.
            if (shiftFieldId == null || !shiftFieldId.startsWith(SHIFT_ROW_IDENTIFIER)) {
                continue;
            }

            if (shiftFieldId.endsWith(SHIFT_ROW_NAME_IDENTIFIER)) {
                shift.setName(shiftField.asText());
            }

            if (shiftFieldId.endsWith(SHIFT_ROW_ACTIVITY_IDENTIFIER)) {
                shift.setActivitySrt(shiftField.asText());
            }

            if (shiftFieldId.endsWith(SHIFT_ROW_DURATION_IDENTIFIER)) {
                // Duration and the two spacings are each stored as minutes from the 24-hour
                // conversion, together with their raw text.
                shift.setDuration(DateUtils.timeToMinutes24HoursStr(shiftField.asText()));
                shift.setDurationStr(shiftField.asText());
            }

            if (shiftFieldId.endsWith(SHIFT_ROW_START_TIMES_IDENTIFIER)) {
                // Start times use the 12-hour parsing below, which can expand ranges into many
                // starts.
                shift.setShiftStarts(parseShiftStartTimes(shiftField.asText()));
                shift.setStartTimesStr(shiftField.asText());
            }

            if (shiftFieldId.endsWith(SHIFT_ROW_MIN_SPACING_IDENTIFIER)) {
                shift.setMinSpacing(DateUtils.timeToMinutes24HoursStr(shiftField.asText()));
                shift.setMinSpacingStr(shiftField.asText());
            }

            if (shiftFieldId.endsWith(SHIFT_ROW_MAX_SPACING_IDENTIFIER)) {
                shift.setMaxSpacing(DateUtils.timeToMinutes24HoursStr(shiftField.asText()));
                shift.setMaxSpacingStr(shiftField.asText());
            }

            if (shiftFieldId.endsWith(SHIFT_ROW_ORG_NAME_IDENTIFIER)) {
                shift.setOrganizationStr(shiftField.asText());
            }

            if (shiftFieldId.endsWith(SHIFT_ROW_DESC_IDENTIFIER)) {
                shift.setDescription(shiftField.asText());
            }
        }

        return shift;
    }

    /**
     * Parses multiple start times
     *
     * @param multipleStartTimes multiple start times
     * @return list of start times
     */
    private List<ShiftStart> parseShiftStartTimes(String multipleStartTimes) {
        // Entries are separated by a comma followed by whitespace. Each entry is either one time
        // or a range whose ends are separated by a dash with whitespace on both sides.
        String[] startTimesList = multipleStartTimes.split(",\\s");
        // Ranges are expanded in 15-minute steps.
        int minTime = 15;
        List<ShiftStart> shiftStartList = new ArrayList<>();

        for (String aStartTimesList : startTimesList) {
            // If an entry contains more than one dash separator, only the first and last parts are
            // used as the range ends.
            String[] innerStartTimes = aStartTimesList.split("\\s-\\s");
            if (innerStartTimes.length > 1) {
                // Worked example: if the range ends convert to 480 and 540, difference is 60 / 15
                // = 4 and the loop adds 480, 495, 510, 525 and 540, so both ends are included.
                // Integer division drops any remainder, so ends of 480 and 550 also stop at 540.
                // If the end is earlier than the start by 15 minutes or more, the loop adds
                // nothing.
                int difference = (DateUtils.timeToMinutes12HoursStr(innerStartTimes[innerStartTimes.length - 1]) - DateUtils.timeToMinutes12HoursStr(innerStartTimes[0])) / minTime;
                for (int j = 0; j < difference + 1; j++) {
                    ShiftStart shiftStart = new ShiftStart();
                    shiftStart.setPossibleStartTime(DateUtils.timeToMinutes12HoursStr(innerStartTimes[0]) + j * minTime);
                    shiftStartList.add(shiftStart);
                }
            } else {
                ShiftStart shiftStart = new ShiftStart();
                // A single time adds exactly one start.
                shiftStart.setPossibleStartTime(DateUtils.timeToMinutes12HoursStr(innerStartTimes[0]));
                shiftStartList.add(shiftStart);
            }
        }
        return shiftStartList;
    }
}
