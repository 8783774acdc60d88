/*
 * Drives the legacy activity admin pages over HTTP with an HtmlUnit WebClient. Each public action
 * builds form fields from an Activity and posts them through one shared ActivitiesHttpRequest,
 * returning the parsed ActivitiesPageResult. Select and delete post to "/activity_list", create
 * and edit post to "/activity_form", and copy posts to "/org_obj_copy". Boolean properties are
 * encoded differently from field to field: as "true"/"false", as "true" or blank, or as "true" or
 * an absent field.
 */
package com.calbeno.systemtest.utils.workadministration.activities;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.systemtest.utils.http.HttpRequestFactory;
import com.calbeno.systemtest.utils.http.workadministration.activities.ActivitiesHttpRequest;
import com.calbeno.systemtest.utils.parser.activity.ActivitiesPageResult;
import com.calbeno.test.utils.http.ParametersMap;
import com.calbeno.test.utils.http.URLBuilderUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class LegacyActivitiesPageUtils {

    /**
     * The request helper is looked up by this fully qualified class name through
     * HttpRequestFactory and cast to ActivitiesHttpRequest.
     */
    private final static String ACTIVITY_TYPE_HTTP_REQUEST = "com.calbeno.systemtest.utils.http.workadministration.activities.ActivitiesHttpRequest";
    /**
     * Assigned once in the static initializer and shared by every call in this class.
     */
    private static ActivitiesHttpRequest httpRequest;

    static {
        try {
            httpRequest = (ActivitiesHttpRequest) HttpRequestFactory.getInstance(ACTIVITY_TYPE_HTTP_REQUEST);
        } catch (Exception e) {
            // A failure here surfaces as ExceptionInInitializerError when the class first loads.
            // Later uses of the class then fail with NoClassDefFoundError.
            throw new RuntimeException(e);
        }
    }

    /**
     * Starts from the URLBuilderUtils default parameter set and adds selectedID for the
     * organization. The create and edit forms build on this, while select, copy and delete start
     * from an empty map.
     */
    private static ParametersMap getDefaultParameters(ID orgId) {

        final ParametersMap parameters = URLBuilderUtils.getParametersMapWithDefaultSet();
        parameters.put("selectedID", orgId.toString());
        return parameters;
    }

    private static List<NameValuePair> getSelectParameters(ID orgId) {

        // This is a bare map holding only the action and the organization, with none of the
        // default parameters.
        final ParametersMap parameters = new ParametersMap();
        parameters.put("pageAction", "NEW_ID_ACTION");
        parameters.put("selectedID", orgId.toString());
        return parameters.toWebRequestParameters();
    }

    public static ActivitiesPageResult selectActivities(WebClient webClient, ID orgId) throws Exception {

        List<NameValuePair> parameters = getSelectParameters(orgId);
        return httpRequest.doPostRequest(webClient, "/activity_list", parameters);
    }

    public static List<NameValuePair> getEditParameters(Activity activity, Collection<Media> mediaTypes) {

        // Builds the SAVE_ACTION form. The activity's own ID goes in performActionOnID, whereas
        // the create form sends an empty string there.
        final ParametersMap params = getDefaultParameters(activity.getOrganizationId());
        params.put("pageAction", "SAVE_ACTION");
        params.put("activityName", activity.getName());
        params.put("activityDescription", activity.getDescription());
        params.put("activityType", activity.getActivityCategoryId());
        // Media names and IDs are joined with commas in the same order, so two media give two
        // parallel lists such as "nameA,nameB" and "idA,idB". An empty collection gives empty
        // strings.
        final String names = StringUtils.join(mediaTypes.stream().map(Media::getName).collect(Collectors.toList()), ",");
        params.put("mediaNamesDisplay", names);
        final String medias = StringUtils.join(mediaTypes.stream().map(Media::getID).collect(Collectors.toList()), ",");
        params.put("media", medias);
        params.put("resourceconstraint", activity.getResourceConstraint());
        params.put("cellgroupsize", activity.getCellGroupSize());
        params.put("timeoffAccrualSchedule", activity.getTOAccrualSchedule());
        params.put("timeoffAccrualPolicy", activity.getTOAccrualPolicy());
        params.put("tolerance", activity.getAdherenceTolerance());
        params.put("maxDurationThreshold", activity.getMaxDurationThreshold());
        // out and isActivityTypeWithAllotment send "false" when unset, the two ...H fields send an
        // empty string, and paid is left out entirely.
        params.put("out", activity.isOut() ? "true" : "false");
        params.put("performActionOnID", activity.getID());
        params.put("organizationId", activity.getOrganizationId());
        params.put("usedInCalendarEventH", activity.isUsedInCalendarEvent() ? "true" : "");
        params.put("isActivityTypeWithAllotment", activity.isTimeoffWithAllotment() ? "true" : "false");
        // || binds tighter than ?:, so one hidden flag is "true" when the activity is used in
        // shifts or in shift events.
        params.put("usedInShiftEventH", activity.isUsedInShift() || activity.isUsedInShiftEvent() ? "true" : "");
        if (activity.isPaid()) {
            params.put("paid", "true");
        }
        return params.toWebRequestParameters();
    }

    public static ActivitiesPageResult editActivity(WebClient webClient, Activity activity, Collection<Media> mediaTypes) throws Exception {

        List<NameValuePair> parameters = getEditParameters(activity, mediaTypes);

        return httpRequest.doPostRequest(webClient, "/activity_form", parameters);
    }

    public static ActivitiesPageResult createActivity(WebClient webClient, Activity act, List<Media> mediaTypes, List<Queue> workQueues) throws Exception {
        List<NameValuePair> parameters = getCreateParameters(act, mediaTypes, workQueues);
        return httpRequest.doPostRequest(webClient, "/activity_form", parameters);
    }

    public static ActivitiesPageResult createActivity(WebClient webClient, Activity act) throws Exception {
        // With empty media and queue lists, mediaNamesDisplay and media become empty strings and
        // queues becomes an empty list.
        List<NameValuePair> parameters = getCreateParameters(act, Collections.emptyList(), Collections.emptyList());
        return httpRequest.doPostRequest(webClient, "/activity_form", parameters);
    }

    /**
     * Unlike the edit form, this one also sends color and colorCode, the separate usedInShift,
     * usedInShiftEvent, timeoff, queueHopping, unavailability and requestable checkboxes (each
     * only when true), sourceMeasureId and the queue IDs.
     */
    public static List<NameValuePair> getCreateParameters(Activity activity, Collection<Media> mediaTypes, List<Queue> workQueues) {

        final ParametersMap params = getDefaultParameters(activity.getOrganizationId());
        params.put("pageAction", "CREATE_NEW_ACTION");
        params.put("activityName", activity.getName());
        params.put("activityDescription", activity.getDescription());
        params.put("activityType", activity.getActivityCategoryId());
        final String mediaNames = StringUtils.join(mediaTypes.stream().map(Media::getName).collect(Collectors.toList()), ",");
        params.put("mediaNamesDisplay", mediaNames);
        final String medias = StringUtils.join(mediaTypes.stream().map(Media::getID).collect(Collectors.toList()), ",");
        params.put("media", medias);
        params.put("resourceconstraint", activity.getResourceConstraint());
        params.put("cellgroupsize", activity.getCellGroupSize());
        params.put("timeoffAccrualSchedule", activity.getTOAccrualSchedule());
        params.put("timeoffAccrualPolicy", activity.getTOAccrualPolicy());
        params.put("tolerance", activity.getAdherenceTolerance());
        params.put("maxDurationThreshold", activity.getMaxDurationThreshold());
        // Sent blank on creation; the edit form puts the activity's ID here instead.
        params.put("performActionOnID", "");
        params.put("organizationId", activity.getOrganizationId());
        params.put("usedInCalendarEventH", activity.isUsedInCalendarEvent() ? "true" : "");
        params.put("isActivityTypeWithAllotment", activity.isTimeoffWithAllotment() ? "true" : "false");
        if (activity.isPaid()) {
            params.put("paid", "true");
        }

        params.put("color", activity.getColor());
        params.put("colorCode", activity.getColorCode());
        if (activity.isTimeoff()) {
            params.put("timeoff", "true");
        }

        if (activity.isQueueHopping()) {
            params.put("queueHopping", "true");
        }

        params.put("usedInShiftEventH", activity.isUsedInShift() || activity.isUsedInShiftEvent() ? "true" : "");

        if (activity.isUsedInShift()) {
            params.put("usedInShift", "true");
        }

        if (activity.isUsedInShiftEvent()) {
            params.put("usedInShiftEvent", "true");
        }

        if (activity.isUnavailability()) {
            params.put("unavailability", "true");
        }

        if (activity.isRequestable()) {
            params.put("requestable", "true");
        }

        params.put("out", activity.isOut() ? "true" : "false");
        // A null source measure becomes an empty string rather than the text "null".
        params.put("sourceMeasureId", activity.getSourceMeasureId() == null ? "" : activity.getSourceMeasureId().toString());
        // Only the queue IDs are sent, as one list value. How that list becomes request pairs is
        // decided by ParametersMap.toWebRequestParameters.
        params.put("queues", workQueues.stream().map(Queue::getID).collect(Collectors.toList()));
        return params.toWebRequestParameters();
    }

    private static List<NameValuePair> getCopyParameters(Activity activity, Organization orgToCopy) {
        final ParametersMap params = new ParametersMap();
        params.put("pageAction", "COPY_ACTION");
        params.put("pageDirty", "false");
        params.put("pageModelType", "3");
        params.put("isFirstTimeLoading", "false");
        params.put("isRefreshOpenerOnClose", "false");
        // The target organization is orgToCopy's ID, or the activity's own organization when
        // orgToCopy is null. orgID always carries the activity's organization.
        final ID checkedID = orgToCopy == null ? activity.getOrganizationId() : orgToCopy.getID();
        params.put("checkedIDs", checkedID);
        params.put("objType", "activity".toUpperCase());
        params.put("objName", activity.getName());
        params.put("objID", activity.getID());
        params.put("orgID", activity.getOrganizationId());
        return params.toWebRequestParameters();
    }

    public static ActivitiesPageResult copyActivity(WebClient webClient, Activity activity, Organization orgToCopy) throws Exception {

        List<NameValuePair> parameters = getCopyParameters(activity, orgToCopy);

        return httpRequest.doPostRequest(webClient, "/org_obj_copy", parameters);
    }

    public static ActivitiesPageResult deleteActivity(WebClient webClient, Activity activity, ID organizationId) throws Exception {

        // The organization is passed separately and goes into selectedID, so it need not match
        // activity.getOrganizationId().
        List<NameValuePair> parameters = getDeleteParameters (activity, organizationId);

        return httpRequest.doPostRequest(webClient, "/activity_list", parameters);
    }

    private static List<NameValuePair> getDeleteParameters(Activity activity, ID organizationId) {

        // Only three fields are sent: the action, the activity ID as the target and the
        // organization.
        final ParametersMap params = new ParametersMap();
        params.put("pageAction", "DELETE_ACTION");
        params.put("performActionOnID", activity.getID());
        params.put("selectedID", organizationId);
        return params.toWebRequestParameters();
    }
}
