package com.calbeno.systemtest.utils.organization;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlButton;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlHiddenInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.HtmlElementUtils;
import com.calbeno.systemtest.utils.SeedDataUtils;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;
import com.calbeno.test.utils.RemoteEjbFactory;
import com.calbeno.test.utils.http.URLBuilderUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.testng.Assert;

/**
 * this class provides org utilities for automation and system testing.
 */
public class OrgsTestUtils {

    /**
     * Fixed query string added to every organization save. It turns on the hours-of-operation
     * flags for all seven days and sets the week start day to 1.
     */
    private static String org_params         = "&OrgExtAdvancedOptionsPC_inheritFrom=&bChk_HooIsActive1=true&HooIsActive1=true&bChk_HooIsActive2=true&HooIsActive2=true&bChk_HooIsActive3=true&HooIsActive3=true&bChk_HooIsActive4=true&HooIsActive4=true&bChk_HooIsActive5=true&HooIsActive5=true&bChk_HooIsActive6=true&HooIsActive6=true&bChk_HooIsActive7=true&HooIsActive7=true&OrgExtHoursOfOperationPC_inheritFrom=&HooWeekStartDay=1";
    /**
     * Fixed activity form fields added after the generated parameters. They are already
     * URL-encoded, for example %23 for '#'.
     */
    private static String activity_params    = "&paid=true&colorShow=+&colorCode=&queueNamesDisplay=&usedInShift=true&resourceconstraint=0&cellgroupsize=0&timeoffAccrualSchedule=0&timeoffAccrualPolicy=0&tolerance=5&maxDurationThresholdChkBox=true&maxDurationThreshold=&out=false&sourceMeasureId=&color=%23F7FFCF&queues=&usedInShiftEventH=true&usedIncalendarEventH=false&isActivityTypeWithAllotment=false";

    /**
     * Create a new organization -- uses all default params and location as: san+diego
     *
     * @param client
     * @param organizationName
     *            the name of the new organization
     * @param parentOrgId
     *            the id of the parent (id of the selected organziation when created)
     * @return the id of the new organization
     * @throws Exception
     */

    @SuppressWarnings("resource")
    public static String createOrg(final WebClient client, final String organizationName, final String parentOrgId) throws Exception {
        // The map starts from the defaults for a SAVE_ACTION request, and the form fields below
        // are added to it.
        Map<String, String> parameters = URLBuilderUtils.getParametersMapWithDefaultSet("SAVE_ACTION");

        // Open the organization settings page
        HtmlPage page = client.getPage(URLBuilderUtils.buildURL("/org_general_settings"));
        String htmlBody = page.getWebResponse().getContentAsString();
        // Checks that the settings page loaded before it clicks into add mode.
        Assert.assertTrue(htmlBody.contains("Create Organization"));

        // Click the Create New Organization button and make sure the Save button is present
        HtmlButton button = (HtmlButton)page.getHtmlElementById("workpaneMediator_toolbar_ADD_ACTIONLabel");
        page = button.click();
        htmlBody = page.getWebResponse().getContentAsString();
        Assert.assertTrue(htmlBody.contains("Save"));

        // Click the save button
        parameters.put("organizationName", URLBuilderUtils.buildParameterString(organizationName));
        parameters.put("description", "org+created+for+system+testing");
        parameters.put("timezoneID", "America%2FLos_Angeles");
        parameters.put("weekStartDay", "1");
        parameters.put("dayBoundaryOffset", "12%3A00+AM");
        parameters.put("numSeats", "100");
        parameters.put("location", "san+diego");
        parameters.put("MinTimeBetweenShift__input", "00%3A00");
        parameters.put("MinTimeBetweenShift__edited", "true");
        parameters.put("MaxConsecutiveWorkingDay", "7");
        parameters.put("canCrossDayBoundary", "false");
        parameters.put("bChk_is24Hour", "true");
        parameters.put("is24Hour", "true");
        parameters.put("selectedID", parentOrgId);
        parameters.put("isWorkpaneMode", "true");
        parameters.put("isAddMode", "true");
        parameters.put("parentOrgName", "Your+Company+Name");
        // The page reports the new ID in this hidden field, and it is read back after the save.
        parameters.put("organizationId", "-3002");

        // The save response is expected to contain the hidden organizationId input. If it is
        // missing, getHtmlElementById throws.
        page = client.getPage(URLBuilderUtils.buildURL("/org_general_settings", parameters, OrgsTestUtils.org_params));

        // read the new org id
        HtmlHiddenInput input = (HtmlHiddenInput)page.getHtmlElementById("organizationId");
        return input.getAttribute("value");

    }

    /**
     * Loads the skills into the given org from a file
     *
     * @param file
     *            the file with the csv information (comma delimited with skill name, media name)
     * @param orgID
     *            the org ID
     * @param orgName
     *            the org name of the new org
     * @return a list of the loaded skills
     * @throws Exception
     */

    @SuppressWarnings("resource")
    public static List<String> loadSkillsFromFile(final WebClient webClient, final File file, final String orgID, final String orgName) throws Exception {
        BufferedReader br = null;

        List<String> skillNames = new ArrayList<>();
        try {
            br = new BufferedReader(new FileReader(file));

            Map<String, String> parameters = URLBuilderUtils.getParametersMapWithDefaultSet("SAVE_ACTION");
            parameters.put("skillDesc", URLBuilderUtils.buildParameterString("Skills created by system test"));

            // first line is headers
            int count = 0;
            String line;
            // Fetched once, before the loop, so each row looks up its media ID without another
            // request.
            Map<String, String> mediaIDMap = OrgsTestUtils.getMediaIDMap(webClient);
            while ((line = br.readLine()) != null) {
                if (count == 0) {
                    count++;
                    continue;
                }

                String skillName = "";

                // Columns are matched by position: 0 is the skill name, 1 is the media name, 2 is
                // the organization column.
                String[] split = line.split(",");
                for (int i = 0; i < split.length; i++) {
                    switch (i) {
                        case 0:
                            // name
                            skillName = new StringBuilder(split[i]).append(orgName).toString();
                            parameters.put("skillName", skillName);
                            break;
                        case 1:
                            // media type
                            parameters.put("skillMediaType", mediaIDMap.get(split[i]));
                        case 2:
                            // org ids
                            parameters.put("organizationId", orgID);
                            parameters.put("selectedID", orgID);
                            break;
                    }

                }

                // Parameters stay in the map between rows, so a row with fewer columns keeps the
                // values left by the row before it.
                HtmlPage page = webClient.getPage(URLBuilderUtils.buildURL("/org_skill", parameters));

                String htmlBody = page.getWebResponse().getContentAsString();
                // The saved skill is confirmed only by its name appearing in the response.
                Assert.assertTrue(htmlBody.contains(skillName));
                skillNames.add(skillName);

            }

        } finally {
            // Closes the reader even when a request or an assertion throws partway through the
            // file.
            if (br != null) {
                br.close();
            }
        }

        return skillNames;
    }

    /**
     * Creates an activity
     *
     * @param orgID
     *            the org ID
     * @param mediaNames
     *            the list of media for the activity
     * @param activityName
     * @return The activity's ID
     * @throws Exception
     */

    @SuppressWarnings("resource")
    public static String createActivity(final WebClient webClient, final String orgID, final String activityName, final Collection<String> mediaNames) throws Exception {

        // An empty collection is rejected here. A null collection throws a NullPointerException on
        // this call instead.
        if (mediaNames.isEmpty()) {
            throw new IllegalArgumentException("mediaNames cannot be null for creating activities");
        }

        Map<String, String> parameters = URLBuilderUtils.getParametersMapWithDefaultSet("CREATE_NEW_ACTION");
        parameters.put("activityType", "-5002");
        parameters.put("organizationId", orgID);
        parameters.put("selectedID", orgID);
        parameters.put("activityName", URLBuilderUtils.buildParameterString(activityName));
        parameters.put("activityDescription", URLBuilderUtils.buildParameterString("Activity created by system test"));

        // need the media ids
        Map<String, String> mediaIDMap = OrgsTestUtils.getMediaIDMap(webClient);
        StringBuilder builder = new StringBuilder();
        StringBuilder builderMediaID = new StringBuilder();
        Iterator<String> it = mediaNames.iterator();
        int count = 0;
        while (it.hasNext()) {
            String media = it.next();
            builder.append(media);
            builderMediaID.append(mediaIDMap.get(media));

            // Adds an encoded comma (%2C) between items but not after the last one. For example,
            // "a", "b" gives "a%2Cb".
            if (count < mediaNames.size() - 1) {
                builder.append("%2C");
                builderMediaID.append("%2C");
            }
            count++;
        }

        parameters.put("mediaNamesDisplay", builder.toString());
        parameters.put("media", builderMediaID.toString());
        // activity_params is appended to the built URL as plain text.
        HtmlPage page = webClient.getPage(URLBuilderUtils.buildURL("/activity_form", parameters) + OrgsTestUtils.activity_params);

        String htmlBody = page.getWebResponse().getContentAsString();
        Assert.assertFalse(htmlBody.contains("Failed to create new activity"));
        Assert.assertTrue(htmlBody.contains(activityName));
        // return new ID
        HtmlElement row =  HtmlElementUtils.findTableRow(page,"activityTableRef", activityName);
        return row.getAttribute("uid");
    }

    /**
     * Reads the queues for the given organization from a file and stores the queue name to media
     * mapping in the seed data
     *
     * @param file
     *            the file where the new queues live
     * @param orgID
     *            the org ID
     * @param orgName
     *            the org name
     * @throws Exception
     */

    @SuppressWarnings("resource")
    public static void loadQueueFromFile(final WebClient webClient, final File file, final String orgID, final String orgName) throws Exception {
        BufferedReader br = null;

        try {
            br = new BufferedReader(new FileReader(file));

            Map<String, String> parameters = URLBuilderUtils.getParametersMapWithDefaultSet("SAVE_ACTION");
            parameters.put("queueDescription", URLBuilderUtils.buildParameterString("Queue created by system test"));
            parameters.put("isAddMode", "true");
            parameters.put("isListMode", "true");

            // get a map of the media name -> media ID. There is no media IDs in file
            Map<String, String> mediaIDMap = OrgsTestUtils.getQueueMediaIDMap(webClient);

            // map of queue name to media
            Map<String, String> queueMediaMap = new HashMap<>();
            // save data to seed data
            SeedDataUtils.getOrgDataMap().put("queue", queueMediaMap);
            int count = 0;
            String line;
            while ((line = br.readLine()) != null) {
                if (count == 0) {
                    count++;
                    continue;
                }

                String queueName = "";
                String mediaName = "";

                String[] split = line.split(",");
                for (int i = 0; i < split.length; i++) {
                    switch (i) {
                        case 0:
                            // name
                            queueName = new StringBuilder(split[i]).append(orgName).toString();
                            parameters.put("queueName", URLBuilderUtils.buildParameterString(queueName));
                            break;
                        case 1:
                            // org ids
                            parameters.put("organizationId", orgID);
                            parameters.put("selectedID", orgID);
                            break;
                        case 2:
                            // media id
                            mediaName = split[i];
                            parameters.put("mediaId", mediaIDMap.get(split[i]));
                            break;
                        case 3:
                            // queue type = default
                            final String type = "0";
                            parameters.put("queueType", type);
                            break;
                    }
                }
                // mapping of queue name - > media
                queueMediaMap.put(queueName, mediaName);
            }

        } finally {
            if (br != null) {
                br.close();
            }
        }
    }

    /**
     * Gets a map of media name -> media ID for the queues page (only queue media)
     *
     * @param webClient
     *
     * @return
     * @throws Exception
     */
    @SuppressWarnings("resource")
    public static Map<String, String> getQueueMediaIDMap(final WebClient webClient) throws Exception {
        String url = "&sortColumn=NAME&sortOrder=ascending&workpaneListhdr__sortOrder=ascending&workpaneListhdr__sortColumn=NAME";
        Map<String, String> parameters = URLBuilderUtils.getParametersMapWithDefaultSet("ADD_ACTION");
        // -3002 is the same organization ID that createOrg sends. It is sent here as the selected
        // organization.
        parameters.put("selectedID", "-3002");
        HtmlPage page = webClient.getPage(URLBuilderUtils.buildURL("/queue", parameters, url));
        List<HtmlElement> options = page.getElementById("mediaId").getElementsByTagName("option");
        Map<String, String> mediaIDMap = new HashMap<String, String>();
        for (HtmlElement elem : options) {
            // Keys are the option text exactly as shown, with no trimming, so file entries must
            // match the text exactly.
            mediaIDMap.put(elem.getTextContent(), elem.getAttribute("value"));
        }

        return mediaIDMap;
    }

    /**
     * gets the map of media names to the media ID
     *
     * @param webClient
     * @return
     * @throws Exception
     */

    @SuppressWarnings("resource")
    public static Map<String, String> getMediaIDMap(final WebClient webClient) throws Exception {

        HtmlPage page = webClient.getPage(URLBuilderUtils.buildURL("/media_selector"));
        List<HtmlElement> rows = page.getElementById("MediaSelectorPopup_assignmentbox_srcTable").getElementsByTagName("tr");
        Map<String, String> mediaIDMap = new HashMap<String, String>();
        for (HtmlElement row : rows) {
            List<HtmlElement> cols = row.getElementsByTagName("td");
            // Concatenating with "" turns a null into the text "null" instead of a
            // NullPointerException. Both values are trimmed before they are stored.
            String key = "" + cols.get(0).getTextContent(); // media name e.g. bookable phone
            String uid = "" + row.getAttribute("uid"); // e.g. 2001
            mediaIDMap.put(key.trim(), uid.trim());
        }

        return mediaIDMap;

    }

    /**
     * Creates the organization through the remote EJB instead of the web UI. Its time zone is
     * fixed to America/Los_Angeles.
     */
    public static ID createOrganization(final String orgName, final ID parentOrgId) throws Exception {
        WorkResourceManager wrm = RemoteEjbFactory.getWorkResourceManager();
        Organization org = new Organization();
        org.setName(orgName);
        org.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
        org.setParentID(parentOrgId);

        return wrm.createOrganization(org);
    }

    public static ID createQueue(final Queue queue) throws Exception {
        WorkloadManager wlm = WfmRemoteEjbFactory.getWorkloadManager();
        return wlm.createQueue(queue);
    }

}
