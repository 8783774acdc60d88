/*
 * Turns shift event tables on an HtmlUnit page into ShiftEventTestExt objects for system tests.
 * parsePage reads the page messages and the page-level events table. parseShiftEventsTable can
 * also be called with a per-shift table id, as the shifts parser does. It picks the rows whose id
 * contains a row identifier derived from the table id. parseShiftEventFromRow then maps each cell
 * to a field by the suffix of the cell id, and takes the event name from the row's header cell and
 * the IDs from the row's attributes.
 */
package com.calbeno.systemtest.utils.parser.workrules;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.DomNode;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.constants.db.DBConstantsUtils;
import com.calbeno.systemtest.constants.db.ShiftEventsStartTimeType;
import com.calbeno.systemtest.utils.parser.model.workrules.ShiftEventTestExt;
import com.calbeno.systemtest.utils.workadministration.activities.ActivityFactory;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * HTML parser for Shift Events page
 */
public class ShiftEventsHtmlPageParser extends AbstractHtmlPageParser {
    //Prefix and suffix for ID of shift events table page. Use <PREF>shiftUid<SUF>
    public static final String SHIFT_EVENTS_REF_TABLE_IDENTIFIER_PREF = "shift";
    /**
     * Together with the prefix this forms a per-shift table id: shift + 123 + _eventsRef gives
     * shift123_eventsRef. parseShiftEventsTable also recognises per-shift tables by this suffix.
     */
    public static final String SHIFT_EVENTS_REF_TABLE_IDENTIFIER_SUF = "_eventsRef";
    /**
     * Appended to the table id without its suffix, this forms the identifier that rows and cells
     * of a per-shift table must contain.
     */
    public static final String SHIFT_EVENTS_REF_ROW_IDENTIFIER = "_eventsr";

    /**
     * Default identifier that row and cell ids must contain when the table id has no per-shift
     * suffix.
     */
    public static final String SHIFT_EVENT_ROW_IDENTIFIER = "shiftEventTabler";
    /**
     * Suffixes c1 to c11 select the column a cell belongs to. They are matched with endsWith, and
     * c1 does not match an id ending in c10 or c11, because those end in 10 and 11.
     */
    public static final String SHIFT_EVENT_ROW_ACTIVITY_IDENTIFIER = "c1";
    public static final String SHIFT_EVENT_ROW_LENGTH_IDENTIFIER = "c2";
    public static final String SHIFT_EVENT_ROW_START_TIME_IDENTIFIER = "c3";
    public static final String SHIFT_EVENT_ROW_START_WINDOW_IDENTIFIER = "c4";
    public static final String SHIFT_EVENT_ROW_PAID_IDENTIFIER = "c5";
    public static final String SHIFT_EVENT_ROW_FLEXIBLE_IDENTIFIER = "c6";
    public static final String SHIFT_EVENT_ROW_MIN_COUNT_IDENTIFIER = "c7";
    public static final String SHIFT_EVENT_ROW_MAX_COUNT_IDENTIFIER = "c8";
    public static final String SHIFT_EVENT_ROW_ADDITIONAL_ACT_IDENTIFIER = "c9";
    public static final String SHIFT_EVENT_ROW_ORGANIZATION_IDENTIFIER = "c10";
    public static final String SHIFT_EVENT_ROW_DESC_IDENTIFIER = "c11";

    /**
     * Key under which HtmlPageParserFactory hands out this parser; ShiftsHtmlPageParser looks the
     * parser up with this constant.
     */
    public static final String PARSER_FACTORY_KEY = "com.calbeno.systemtest.utils.parser.workrules.ShiftEventsHtmlPageParser";

    /**
     * Parses page and returns structured data from it
     *
     * @param htmlPage parsed HTML page
     * @return results of parsing
     */
    @Override
    public ShiftEventsPageResult parsePage(HtmlPage htmlPage) {
        PageMessageInfo messages = new PageMessageInfo(htmlPage);
        // The page-level table uses the fixed id shiftEventTableRef, which has no per-shift
        // suffix, so its rows are matched against the default row identifier.
        List<ShiftEventTestExt> shiftEventList = parseShiftEventsTable(htmlPage, "shiftEventTableRef");
        return new ShiftEventsPageResult(htmlPage, messages, shiftEventList);
    }

    /**
     * Parses shift events table by its ID
     *
     * @param htmlPage parsed page
     * @param tableId  table ID
     * @return list of parsed events
     */
    public List<ShiftEventTestExt> parseShiftEventsTable(HtmlPage htmlPage, String tableId) {
        List<ShiftEventTestExt> shiftEventsList = new ArrayList<>();
        // A missing table, or a table with no rows, yields an empty list rather than null.
        DomElement shiftTable = htmlPage.getElementById(tableId);
        if (null == shiftTable) {
            return shiftEventsList;
        }
        //find rows
        List<HtmlElement> shiftsRowList = shiftTable.getElementsByTagName("tr");
        if (shiftsRowList.isEmpty()) {
            return shiftEventsList;
        }


        // Worked example: tableId shift123_eventsRef contains the suffix, so the identifier
        // becomes shift123 + _eventsr = shift123_eventsr. Any other tableId keeps
        // shiftEventTabler.
        String shiftEventRowIdentifier = SHIFT_EVENT_ROW_IDENTIFIER;

        // Events table of a single shift: rows are identified by the table ID without suffix plus row identifier
        if (StringUtils.contains(tableId, SHIFT_EVENTS_REF_TABLE_IDENTIFIER_SUF))
            shiftEventRowIdentifier = StringUtils.remove(tableId, SHIFT_EVENTS_REF_TABLE_IDENTIFIER_SUF) + SHIFT_EVENTS_REF_ROW_IDENTIFIER;

        for (HtmlElement shiftRow : shiftsRowList) {
            String shiftRowId = shiftRow.getAttribute("id");
            // Rows whose id does not contain the identifier are skipped. The same identifier is
            // passed to the row parser so that cells are filtered the same way.
            if (shiftRowId != null && !StringUtils.contains(shiftRowId, shiftEventRowIdentifier)) {
                continue;
            }
            ShiftEventTestExt shiftEvent = parseShiftEventFromRow(shiftRow, shiftEventRowIdentifier);
            // Rows without td cells, such as header-only rows, come back null and are left out.
            if (null != shiftEvent) {
                shiftEventsList.add(shiftEvent);
            }
        }

        return shiftEventsList;
    }

    /**
     * Parses one row from table
     *
     * @param shiftRow table HTML element
     * @param shiftEventRowIdentifier identifier for row
     * @return parsed shift event
     */
    public ShiftEventTestExt parseShiftEventFromRow(HtmlElement shiftRow, String shiftEventRowIdentifier) {
        List<HtmlElement> shiftFieldList = shiftRow.getElementsByTagName("td");
        if (shiftFieldList.isEmpty()) {
            return null;
        }

        ShiftEventTestExt shiftEvent = new ShiftEventTestExt();

        // The uid and activityID row attributes become the event ID and the activity ID; blank
        // values leave them unset.
        String shiftUid = shiftRow.getAttribute("uid").trim();
        if (null != shiftUid && !shiftUid.isEmpty()) {
            shiftEvent.setID(new ID(shiftUid));
        }

        String activityID = StringUtils.trim(shiftRow.getAttribute("activityID"));
        if (StringUtils.isNotBlank(activityID)) {
            shiftEvent.setActivityID(new ID(activityID));
        }

        //get shift events names from <th> tags
        shiftEvent.setName(extractEventNameFromRow(shiftRow));

        // Each cell id fits at most one suffix, so the independent if blocks set one field per
        // cell. A continue inside a block only skips the remaining checks for that cell.
        for (HtmlElement shiftField : shiftFieldList) {
            String shiftEventFieldId = shiftField.getAttribute("id");

            // Cells whose id does not contain the row identifier are ignored.
            if (shiftEventFieldId != null && !StringUtils.contains(shiftEventFieldId, shiftEventRowIdentifier)) {
                continue;
            }

            if (shiftEventFieldId.endsWith(SHIFT_EVENT_ROW_ACTIVITY_IDENTIFIER)){
                //set activity
                shiftEvent.setActivitySrt(shiftField.getTextContent());
            }

            if (shiftEventFieldId.endsWith(SHIFT_EVENT_ROW_LENGTH_IDENTIFIER)) {
                shiftEvent.setLengthStr(shiftField.getTextContent());
                // Length keeps its raw text, plus a Duration built from the minutes that the
                // 24-hour time conversion returns.
                shiftEvent.setDuration(Duration.fromMinutes(DateUtils.timeToMinutes24HoursStr(shiftField.getTextContent())));

            }

            // The start time type must be read before the start window. The c4 block consults
            // isCafeteria and isAnyTime, which are set here, so the c3 cell has to come before the
            // c4 cell in the row.
            if (shiftEventFieldId.endsWith(SHIFT_EVENT_ROW_START_TIME_IDENTIFIER)) {
                // Any time/TBR Cafe work rules
                String startTimeStr = StringUtils.trim(shiftField.getTextContent());

                shiftEvent.setStartTimeTypeStr(startTimeStr);
                // ANY_TIME sets the any-time flag and ABSOLUTE sets the cafeteria flag. Any other
                // type, or text for which no type is returned, sets neither flag.
                ShiftEventsStartTimeType stType = DBConstantsUtils.getValueOf(ShiftEventsStartTimeType.class, startTimeStr);

                if (null != stType) {
                    switch (stType) {
                        case ANY_TIME:
                            shiftEvent.setIsAnyTime(true);
                            break;
                        case ABSOLUTE:
                            shiftEvent.setIsCafeteria(true);
                            break;
                        default:
                            break;
                    }
                }
            }

            // The window is the trimmed display text. A blank window is stored as an empty string,
            // and start and end stay unset.
            if (shiftEventFieldId.endsWith(SHIFT_EVENT_ROW_START_WINDOW_IDENTIFIER)) {
                String sWindowsStr = StringUtils.trim(shiftField.asText());

                if (StringUtils.isBlank(sWindowsStr)) {
                    shiftEvent.setStartWindowStr("");
                    continue;
                }

                shiftEvent.setStartWindowStr(sWindowsStr);

                // StringUtils.split drops empty parts, so 08:00-10:00 gives two parts. Text with
                // no dash, or with extra dashes, gives some other count and is kept only as text.
                String[] times = StringUtils.split(sWindowsStr, "-");
                if (times.length != 2) {
                    continue;
                }

                // Cafeteria windows are converted as 12-hour times and standard windows as 24-hour
                // times; any-time events get no start or end.
                if (shiftEvent.isCafeteria()) {
                    shiftEvent.setStart(DateUtils.timeToMinutes12HoursStr(times[0]));
                    shiftEvent.setEnd(DateUtils.timeToMinutes12HoursStr(times[1]));
                } else if (!shiftEvent.isAnyTime()) {
                    // Standard:

                    shiftEvent.setStart(DateUtils.timeToMinutes24HoursStr(times[0]));
                    shiftEvent.setEnd(DateUtils.timeToMinutes24HoursStr(times[1]));
                }
                //if any time no window range
            }

            // The flag is true only for the text yes, in any letter case. The text is compared
            // untrimmed, so surrounding whitespace makes it false.
            if (shiftEventFieldId.endsWith(SHIFT_EVENT_ROW_PAID_IDENTIFIER)) {
                shiftEvent.setIsPaid("yes".equalsIgnoreCase(shiftField.getTextContent()));
                shiftEvent.setPaidStr(shiftField.getTextContent());
            }

            if (shiftEventFieldId.endsWith(SHIFT_EVENT_ROW_FLEXIBLE_IDENTIFIER))   {
                shiftEvent.setIsFlexible("yes".equalsIgnoreCase(shiftField.getTextContent()));
                shiftEvent.setFlexibleStr(shiftField.getTextContent());
            }

            if (shiftEventFieldId.endsWith(SHIFT_EVENT_ROW_MIN_COUNT_IDENTIFIER))   {
                shiftEvent.setMinCountStr(shiftField.asText());
                // NumberUtils.toInt gives 0 for blank or non-numeric text, so an empty count cell
                // reads as 0; the raw text is kept alongside it.
                shiftEvent.setMinCount(NumberUtils.toInt(shiftField.asText()));
            }

            if (shiftEventFieldId.endsWith(SHIFT_EVENT_ROW_MAX_COUNT_IDENTIFIER)) {
                shiftEvent.setMaxCountStr(shiftField.getTextContent());
                shiftEvent.setMaxCount(NumberUtils.toInt(shiftField.getTextContent()));
            }

            if (shiftEventFieldId.endsWith(SHIFT_EVENT_ROW_ADDITIONAL_ACT_IDENTIFIER)) {
                String activitiesStr = shiftField.getTextContent();
                shiftEvent.setAdditionalActivitiesStr(shiftField.getTextContent());

                // The text is split on commas and each trimmed part is looked up among the
                // activity constants. For A, B the parts A and B are looked up, and any part that
                // returns no constant is dropped without error.
                String[] activities = StringUtils.split(activitiesStr, ",");
                if (activities.length == 0) {
                    // Empty text splits into no parts, so no activities are added.
                    continue;
                }

                List<Activity> activityList = new ArrayList<>();

                for (String activityStr : activities) {
                    com.calbeno.systemtest.constants.db.Activity activity = DBConstantsUtils.getValueOf(com.calbeno.systemtest.constants.db.Activity.class, StringUtils.trim(activityStr));
                    if (null != activity) {
                        activityList.add(ActivityFactory.createDefaultActivity(activity.getID(), activity.getName()));
                    }
                }

                // The default activities, built from each found constant's ID and name, are added
                // in the order they were listed.
                shiftEvent.addAdditionalActivities(activityList);
            }

            if (shiftEventFieldId.endsWith(SHIFT_EVENT_ROW_ORGANIZATION_IDENTIFIER)) {
                shiftEvent.setOrganizationStr(shiftField.getTextContent());
            }

            if (shiftEventFieldId.endsWith(SHIFT_EVENT_ROW_DESC_IDENTIFIER)) {
                shiftEvent.setDescription(shiftField.getTextContent());
            }
        }

        return shiftEvent;
    }


    /**
     * Extracts shift event name from row
     *
     * @param shiftRow a row
     * @return event name
     */
    private String extractEventNameFromRow(HtmlElement shiftRow) {
        // The name is the text of the first span inside any th of the row. When that is missing or
        // blank, the text of the first th is used instead, and a row with no th gives an empty
        // string.
        String shiftEventName = shiftRow.getElementsByTagName("th").stream() // <th>
                .flatMap(htmlElement  -> htmlElement.getElementsByTagName("span").stream())  // inside <th> there can be maybe a <span>
                .findFirst() // get <span> if exists
                .map(DomNode::getTextContent) // extract it's text
                .orElse(StringUtils.EMPTY); // or we could have only <th> without any <span>

        if (StringUtils.isNotBlank(shiftEventName)) {
            return shiftEventName;
        }

        // <th> without <span> ?
        shiftEventName = shiftRow.getElementsByTagName("th").stream() // <th>
                .findFirst() // if so
                .map(DomNode::getTextContent) // extract it's text
                .orElse(StringUtils.EMPTY); // or empty

        return shiftEventName;
    }

}
