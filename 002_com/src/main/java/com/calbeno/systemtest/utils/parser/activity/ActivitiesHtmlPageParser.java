/*
 * Turns an activities list page loaded in HtmlUnit into an `ActivitiesPageResult`. `parsePage`
 * finds the activity table and keeps only rows whose id starts with the row prefix, then hands
 * each one to `parseRow`. `parseRow` maps each cell to an `ActivityTestExt` field by the suffix of
 * the cell id. Every parsed activity gets the organization id read once from the page's
 * "selectedID" element. A missing table or a table without rows yields a result with an empty
 * list, along with the page messages.
 */
package com.calbeno.systemtest.utils.parser.activity;

import com.obritix.common.datatypes.ID;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.constants.db.ActivityCategory;
import com.calbeno.systemtest.constants.db.Booleans;
import com.calbeno.systemtest.constants.db.DBConstantsUtils;
import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.systemtest.utils.parser.model.activity.ActivityTestExt;
import com.calbeno.test.utils.parser.AbstractHtmlPageParser;
import com.calbeno.test.utils.parser.helpers.ParserHelpers;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

public class ActivitiesHtmlPageParser extends AbstractHtmlPageParser{

    /**
     * Id of the table element that holds every activity row.
     */
    private static final String ACTIVITY_TABLE_IDDENTIFIER = "activityTableRef";

    /**
     * Prefix shared by row ids and cell ids; rows and cells whose id lacks it are skipped.
     */
    private static final String ROW_IDENTIFIER = "activityTabler";

    /**
     * Cell ids are matched with `endsWith`, and each suffix includes the "c", so "c1" never
     * matches an id ending in "c11" or "c21".
     */
    private static final String DESCRIPTION_COLUMN_IDENTIFIER = "c1";
    private static final String ORG_COLUMN_IDENTIFIER = "c2";
    private static final String ACTIVITY_TYPE_COLUMN_IDENTIFIER = "c3";
    private static final String PAID_COLUMN_IDENTIFIER = "c4";
    private static final String COLOR_COLUMN_IDENTIFIER = "c5";
    private static final String ACTIVITY_CODE_COLUMN_IDENTIFIER = "c6";
    private static final String TIME_OFF_COLUMN_IDENTIFIER = "c7";
    private static final String MEDIA_COLUMN_IDENTIFIER = "c8";
    private static final String WORK_QUEUE_HOPPING_COLUMN_IDENTIFIER = "c9";
    private static final String WORK_QUEUES_COLUMN_IDENTIFIER = "c10";
    private static final String SHIFT_COLUMN_IDENTIFIER = "c11";
    private static final String SHIFT_EVENT_COLUMN_IDENTIFIER = "c12";
    private static final String CALENDAR_COLUMN_IDENTIFIER = "c13";
    private static final String UNAVAILABILITY_COLUMN_IDENTIFIER = "c14";
    private static final String USED_IN_REQUEST_COLUMN_IDENTIFIER = "c15";
    private static final String TIME_OFF_WITH_ACCRUAL_COLUMN_IDENTIFIER = "c16";
    private static final String SCHEDULE_OF_ACCRUAL_COLUMN_IDENTIFIER = "c17";
    private static final String ACCRUAL_POLICY_COLUMN_IDENTIFIER = "c18";
    private static final String TOLERANCE_MINUTES_COLUMN_IDENTIFIER = "c19";
    private static final String MAX_TIME_COLUMN_IDENTIFIER = "c20";
    private static final String WHO_IS_IN_STATE_COLUMN_IDENTIFIER = "c21";
    private static final String SCORECARDS_SOURCE_MEASURE_COLUMN_IDENTIFIER = "c22";
    private static final String RESOURCE_CONSTRAINT_COLUMN_IDENTIFIER = "c23";
    private static final String CELL_GROUP_SIZE_COLUMN_IDENTIFIER =  "c24";

    /**
     * Equals this class's fully qualified name.
     */
    public static final String PARSER_FACTORY_KEY = "com.calbeno.systemtest.utils.parser.activity.ActivitiesHtmlPageParser";

    @SuppressWarnings("Duplicates")
    @Override
    public ActivitiesPageResult parsePage(HtmlPage page) throws Exception {
        PageMessageInfo messages = new PageMessageInfo(page);
        // `getElementById` returns null when no element has that id, giving a result with no
        // activities rather than an error.
        DomElement assignmentTable = page.getElementById(ACTIVITY_TABLE_IDDENTIFIER);

        if (null == assignmentTable) {
            return new ActivitiesPageResult(page, messages, null);
        }

        // `getElementsByTagName` returns descendant rows in document order, so the id prefix check
        // below is what limits parsing to activity rows.
        List<HtmlElement> rows = assignmentTable.getElementsByTagName("tr");

        if (rows.isEmpty()) {
            return new ActivitiesPageResult(page, messages, null);
        }

        List<ActivityTestExt> list = new ArrayList<>();
        // Read once per page and copied onto every activity; an element with id "selectedID" must
        // exist whenever the table has rows, or this line throws.
        ID orgId = new ID(page.getElementById("selectedID").getAttribute("value"));
        for (HtmlElement rulesRow : rows) {
            String assignmentRowId = rulesRow.getAttribute("id");
            if (!StringUtils.startsWith(assignmentRowId, ROW_IDENTIFIER)) {
                continue;
            }
            ActivityTestExt activity = parseRow(rulesRow);

            // `parseRow` returns null only for a row with no td cells, and such rows are left out
            // of the list.
            if (null != activity) {
                activity.setOrganizationId(orgId);
                list.add(activity);
            }
        }
        return new ActivitiesPageResult(page, messages, list);
    }

    @SuppressWarnings("Duplicates")
    private ActivityTestExt parseRow(HtmlElement activitiesRow) {
        List<HtmlElement> activitiesFieldList = activitiesRow.getElementsByTagName("td");

        if (activitiesFieldList.isEmpty()) {
            return null;
        }
        ActivityTestExt activities = new ActivityTestExt();
        // The uid is trimmed, and an ID is set only when something non-blank remains; otherwise
        // the activity keeps no ID.
        String activitiesUid = activitiesRow.getAttribute("uid").trim();

        if (StringUtils.isNoneBlank(activitiesUid)) {
            activities.setID(new ID(activitiesUid));
        }
        // The name comes from the shared helper, not from the suffix-matched cells below.
        activities.setName(ParserHelpers.extractNameFromHtmlRow(activitiesRow));

        for (HtmlElement activityField : activitiesFieldList) {
            String activityFieldId = activityField.getAttribute("id");

            if (!StringUtils.startsWith(activityFieldId, ROW_IDENTIFIER)) {
                continue;
            }

            // The checks are independent ifs, so one cell could feed several fields; the suffixes
            // are distinct, so in practice it feeds at most one.
            if (activityFieldId.endsWith(DESCRIPTION_COLUMN_IDENTIFIER)) {
                activities.setDescription(activityField.asText());
            }

            if (activityFieldId.endsWith(ORG_COLUMN_IDENTIFIER)) {
                activities.setOwnerOrg(activityField.asText());
            }

            if (activityFieldId.endsWith(ACTIVITY_TYPE_COLUMN_IDENTIFIER)) {
                String s = activityField.asText();
                activities.setActivityCategoryStr(s);
                // Category text that `DBConstantsUtils` cannot resolve still sets the string, but
                // leaves the category id null.
                ActivityCategory actCategory = DBConstantsUtils.getValueOf(ActivityCategory.class, s);
                activities.setActivityCategoryId(actCategory == null ? null : actCategory.getID());
            }

            if (activityFieldId.endsWith(PAID_COLUMN_IDENTIFIER)) {
                // Each yes/no column is true only when the text equals `Booleans.YES`'s name
                // exactly; any other text, including blank, gives false.
                if(activityField.asText().equals(Booleans.YES.getName())){
                    activities.setPaid(true);
                }else {
                    activities.setPaid(false);
                }
            }

            if (activityFieldId.endsWith(COLOR_COLUMN_IDENTIFIER)) {
                // The color comes from the cell's span style, not its text.
                activities.setColor(extractColor(activityField));
            }

            if (activityFieldId.endsWith(ACTIVITY_CODE_COLUMN_IDENTIFIER)) {
                activities.setColorCode(activityField.asText());
            }

            if (activityFieldId.endsWith(TIME_OFF_COLUMN_IDENTIFIER)) {
                if(activityField.asText().equals(Booleans.YES.getName())){
                    activities.setTimeoff(true);
                }else {
                    activities.setTimeoff(false);
                }
            }

            if (activityFieldId.endsWith(MEDIA_COLUMN_IDENTIFIER)) {
                // `StringUtils.split` treats each of '[', ',', ' ' and ']' as a separator and
                // merges runs of them, so "[Email, Chat]" becomes "Email" and "Chat".
                List<String> m = Arrays.asList(StringUtils.split(activityField.asText(), "[, ]"));
                List<Media> medias = new ArrayList<>();
                for (String str : m) {
                    // A token is kept only if it is not blank, not "n/a" and resolves to a known
                    // `Media`; unknown names are dropped silently, so the list can be shorter than
                    // the cell text suggests.
                    if (StringUtils.isNoneBlank(str) && !str.equals("n/a") && null != DBConstantsUtils.getValueOf(Media.class, str)) medias.add(DBConstantsUtils.getValueOf(Media.class, str));
                }
                activities.setMedia(medias);
            }

            if (activityFieldId.endsWith(WORK_QUEUE_HOPPING_COLUMN_IDENTIFIER)) {
                if(activityField.asText().equals(Booleans.YES.getName())){
                    activities.setQueueHopping(true);
                }else {
                    activities.setQueueHopping(false);
                }
            }

            if (activityFieldId.endsWith(WORK_QUEUES_COLUMN_IDENTIFIER)) {
                // Work queues are stored as the raw cell text without being split.
                activities.setWorkQueuesStr(activityField.asText());
            }

            if (activityFieldId.endsWith(SHIFT_COLUMN_IDENTIFIER)) {
                if(activityField.asText().equals(Booleans.YES.getName())){
                    activities.setUsedInShift(true);
                }else {
                    activities.setUsedInShift(false);
                }
            }

            if (activityFieldId.endsWith(SHIFT_EVENT_COLUMN_IDENTIFIER)) {
                if(activityField.asText().equals(Booleans.YES.getName())){
                    activities.setUsedInShiftEvent(true);
                }else {
                    activities.setUsedInShiftEvent(false);
                }
            }

            if (activityFieldId.endsWith(CALENDAR_COLUMN_IDENTIFIER)) {
                if(activityField.asText().equals(Booleans.YES.getName())){
                    activities.setUsedInCalendarEvent(true);
                }else {
                    activities.setUsedInCalendarEvent(false);
                }
            }

            if (activityFieldId.endsWith(UNAVAILABILITY_COLUMN_IDENTIFIER)) {
                if(activityField.asText().equals(Booleans.YES.getName())){
                    activities.setUnavailability(true);
                }else {
                    activities.setUnavailability(false);
                }
            }

            if (activityFieldId.endsWith(USED_IN_REQUEST_COLUMN_IDENTIFIER)) {
                if(activityField.asText().equals(Booleans.YES.getName())){
                    activities.setRequestable(true);
                }else {
                    activities.setRequestable(false);
                }
            }

            if (activityFieldId.endsWith(TIME_OFF_WITH_ACCRUAL_COLUMN_IDENTIFIER)) {
                if(activityField.asText().equals(Booleans.YES.getName())){
                    activities.setTimeoffWithAllotment(true);
                }else {
                    activities.setTimeoffWithAllotment(false);
                }
            }

            if (activityFieldId.endsWith(SCHEDULE_OF_ACCRUAL_COLUMN_IDENTIFIER)) {
                // The accrual schedule and policy below are also stored as plain text.
                activities.setAccrualSchedule(activityField.asText());
            }

            if (activityFieldId.endsWith(ACCRUAL_POLICY_COLUMN_IDENTIFIER)) {
                activities.setAccrualPolicy(activityField.asText());
            }

            if (activityFieldId.endsWith(TOLERANCE_MINUTES_COLUMN_IDENTIFIER)) {
                // "n/a" leaves the tolerance unset; any other text must be an integer, or
                // `NumberFormatException` escapes through `parsePage`.
                if(!activityField.asText().equals("n/a"))activities.setAdherenceTolerance(Integer.parseInt(activityField.asText()));
            }

            if (activityFieldId.endsWith(MAX_TIME_COLUMN_IDENTIFIER)) {
                String s = activityField.asText();
                // "unlimited" and "n/a" both become -1, and otherwise the text is parsed, so "30"
                // gives 30; other text throws `NumberFormatException`.
                activities.setMaxDurationThreshold(s.equals("unlimited") || s.equals("n/a") ? -1 : Integer.parseInt(s));
            }

            if (activityFieldId.endsWith(WHO_IS_IN_STATE_COLUMN_IDENTIFIER)) {
                activities.setState(activityField.asText());
            }

            if (activityFieldId.endsWith(SCORECARDS_SOURCE_MEASURE_COLUMN_IDENTIFIER)) {
                activities.setScoreCard(activityField.asText());
            }

            if (activityFieldId.endsWith(RESOURCE_CONSTRAINT_COLUMN_IDENTIFIER)) {
                // This column and the cell group size column have no "n/a" case: any non-integer
                // text throws and aborts the whole page parse.
                activities.setResourceConstraint(Integer.parseInt(activityField.asText()));
            }

            if (activityFieldId.endsWith(CELL_GROUP_SIZE_COLUMN_IDENTIFIER)) {
                activities.setCellGroupSize(Integer.parseInt(activityField.asText()));
            }
        }
        return activities;
    }

    /**
     * Splits each span's inline style on ";", takes the first declaration starting with
     * "background-color" and returns the text after its first colon. For example
     * "background-color:#ff0000;width:4px" gives "#ff0000". A declaration preceded by a space does
     * not match, and with no match the result is null.
     */
    private String extractColor(HtmlElement activityField) {
        return activityField.getElementsByTagName("span").stream()
                .flatMap(s -> Stream.of(s.getAttribute("style").split(";")))
                .filter(s -> s.startsWith("background-color"))
                .map(c -> c.split(":")[1])
                .findFirst()
                .orElse(null);
    }
}
