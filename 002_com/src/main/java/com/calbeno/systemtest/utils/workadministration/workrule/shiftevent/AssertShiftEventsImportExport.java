/*
 * TestNG assertions for shift event export and import. The export check downloads the file through
 * `LegacyShiftEventsPageUtils`, expects a non-HTML response, and splits the header and each row on
 * the delimiter. It checks the header names, the row count, and then selected columns against the
 * expected events after sorting both sides by name. The import check compares two events, looked
 * up by name, against fixed expected values and against the organization name, which is "Local"
 * when `org` is null.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.shiftevent;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.UnexpectedPage;
import com.gargoylesoftware.htmlunit.WebClient;
import com.calbeno.systemtest.constants.db.Activity;
import com.calbeno.systemtest.constants.db.DBConstantsUtils;
import com.calbeno.systemtest.utils.context.campaign.CampaignContext;
import com.calbeno.systemtest.utils.parser.model.workrules.ShiftEventTestExt;
import com.calbeno.systemtest.utils.parser.workrules.ShiftEventsPageResult;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import static com.calbeno.systemtest.utils.AssertUtils.checkShiftEventsExportNames;
import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertTrue;

public class AssertShiftEventsImportExport {

    /**
     * A null organization is sent as a null id, and the organization column is then expected to
     * read "Local".
     */
    public static void assertShiftEventExport(WebClient webClient, Organization org, CampaignContext campaignContext,
                                              String isByOrg, List<ShiftEvent> shiftEvents, String delimiter) throws Exception {
        ID orgId = org != null ? org.getID() : null;
        Page exportPage = LegacyShiftEventsPageUtils.exportShiftEvent(webClient, orgId, campaignContext, isByOrg, delimiter);

        // A response that HtmlUnit turns into an HTML page would fail this cast with
        // `ClassCastException` before the assertion below runs.
        UnexpectedPage page = (UnexpectedPage) exportPage;
        assertFalse(page.isHtmlPage(), "Text file is expected");
        // `InputStreamReader` without a charset decodes with the platform default.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(page.getWebResponse().getContentAsStream()))) {
            String titlesLine = reader.readLine();
            assertNotNull(titlesLine, "Generated file is empty");

            // `String.split` treats the delimiter as a regular expression, so `","` or `";"` split
            // literally.
            String[] titles = titlesLine.split(delimiter);
            checkShiftEventsExportNames(titles);

            List<String[]> lines = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                // `split` drops trailing empty fields, so a row whose last columns are empty
                // yields fewer than 12 values and fails the column count check.
                lines.add(line.split(delimiter));
            }
            // The header line is already consumed, so exactly one data row is expected per event.
            assertEquals(lines.size(), shiftEvents.size(), "Wrong events count in file");
            checkParameters(org, shiftEvents, lines);
        }
    }

    /**
     * The expected values are fixed, so the imported file must define both events with exactly
     * these attributes.
     */
    public static void assertShiftEventImport(ShiftEventsPageResult result,
                                              Organization org, String eventName1, String eventName2,
                                              Activity act1, Activity act2
    ) {
        String orgName = org != null ? org.getName() : "Local";
        assertTrue(result.getShiftEvents().size() > 0, "Shift should have been created");
        ShiftEventTestExt event1 = result.getShiftEventByName(eventName1);
        ShiftEventTestExt event2 = result.getShiftEventByName(eventName2);

        assertEquals(event1.getName(), eventName1, "Wrong event name");
        assertEquals(event2.getName(), eventName2, "Wrong event name");

        assertEquals(event1.getActivitySrt(), act1.getName(), "Wrong activity name");
        assertEquals(event2.getActivitySrt(), act2.getName(), "Wrong activity name");

        assertEquals(event1.getLengthStr(), "0:30", "Wrong event length");
        assertEquals(event2.getLengthStr(), "0:15", "Wrong event length");

        assertEquals(event1.getStartTimeTypeStr(), "Absolute", "Wrong Start Time Type value");
        assertEquals(event2.getStartTimeTypeStr(), "Relative to Shift Start", "Wrong Start Time Type value");

        assertEquals(event1.getStartWindowStr(), "9:00 AM-10:00 AM", "Wrong Start Window value");
        assertEquals(event2.getStartWindowStr(), "1:00-2:00", "Wrong Start Window value");

        assertEquals(event1.isPaid(), true, "Wrong Paid value");
        assertEquals(event2.isPaid(), true, "Wrong Paid value");

        assertEquals(event1.isFlexible(), true, "Wrong Flexible value");
        assertEquals(event2.isFlexible(), true, "Wrong Flexible value");

        assertEquals(event1.getMinCount(), 0, "Wrong Min count value");
        assertEquals(event2.getMinCount(), 1, "Wrong Min count value");

        assertEquals(event1.getMaxCount(), 1, "Wrong Max count value");
        assertEquals(event2.getMaxCount(), 3, "Wrong Max count value");

        assertEquals(event1.getAdditionalActivitiesStr(), "Late, Lunch", "Wrong Additional Activities");
        // Event 2 must have no additional activities; see `isEmpty` for what counts as blank.
        assertTrue(isEmpty(event2.getAdditionalActivitiesStr()), "Wrong Additional Activities");

        assertEquals(event1.getOrganizationStr(), orgName,"Wrong shift organization name");
        assertEquals(event2.getOrganizationStr(), orgName,"Wrong shift organization name");

        assertEquals(event1.getDescription(),"EventDescription1","Wrong shift description");
        assertEquals(event2.getDescription(),"EventDescription2","Wrong shift description");
    }

    /**
     * Sorts the caller's event list in place and the rows by column 0, then pairs them by index.
     * Row i is checked against event i, so exported names must sort the same way as event names.
     * Columns 0 and 2 to 4 are not compared.
     */
    private static void checkParameters(Organization org, List<ShiftEvent> shiftEvent, List<String[]> lines) throws Exception {
        sortByName(shiftEvent);
        sortByName(lines, 0);
        String orgName = org != null ? org.getName() : "Local";
        for (int i = 0; i < shiftEvent.size(); i++) {
            ShiftEvent original = shiftEvent.get(i);
            String[] exported = lines.get(i);
            assertEquals(exported.length, 12, "Wrong columns count");
            // The expected text is the name of the `Activity` constant resolved from the event's
            // activity id.
            assertEquals(exported[1], DBConstantsUtils.getValueOf(Activity.class, original.getActivityID()).getName(), "Wrong column value");
            assertYesNo(exported[5], original.isPaid());
            assertYesNo(exported[6], original.isFlexible());
            assertEquals(exported[7], "" + original.getMinCount(), "Wrong column value");
            assertEquals(exported[8], "" + original.getMaxCount(), "Wrong column value");
            assertAdditionalActivities(exported[9], original.getAdditionalActivities());
            assertEquals(exported[10], orgName, "Wrong column value");
            assertEquals(exported[11], original.getDescription(), "Wrong column value");
        }
    }

    /**
     * Orders the rows by natural (case-sensitive) `String` order of the given column, the same
     * order used for event names.
     */
    private static void sortByName(List<String[]> lines, int byColumn) {
        lines.sort(Comparator.comparing(l -> l[byColumn]));
    }

    private static void sortByName(List<ShiftEvent> events) {
        events.sort(Comparator.comparing(ShiftEvent::getName));
    }

    /**
     * `true` expects "Yes" and `false` expects "No".
     */
    private static void assertYesNo(String actual, boolean value) {
        String expected = (value ? "Yes" : "No");
        assertEquals(actual, expected, "Wrong column value");
    }

    /**
     * Drops the first and last characters of the collection's `toString`. A standard list printing
     * `[Late, Lunch]` expects "Late, Lunch", and an empty one (`[]`) expects "".
     */
    private static void assertAdditionalActivities(String actual, Collection value) {
        String strValue = value.toString();
        String expected = strValue.substring(1, strValue.length() - 1);
        assertEquals(actual, expected, "Wrong column value");
    }

    /**
     * `String.trim` only strips characters up to U+0020, so a value left starting with another
     * space character, such as U+00A0, is also treated as blank.
     */
    private static boolean isEmpty(String s) {
        s = StringUtils.trim(s);
        return "".equals(s) || Character.isSpaceChar(s.charAt(0));
    }
}
