/*
 * Drives the queue list page and the queue-to-queue mapping page through form posts: opening them,
 * and creating, editing, copying and deleting queues. Each public method builds its field list
 * with one of the private helpers. It passes that list to a single QueuesHttpRequest, looked up
 * once when the class loads, which posts it to /queue or /queuequeue_mapping and returns a parsed
 * QueuesPageResult. The pageAction field selects the server-side action, and the same select and
 * delete field sets are reused for both pages.
 */
package com.calbeno.systemtest.utils.workadministration.queue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.constants.db.DBConstantsUtils;
import com.calbeno.systemtest.constants.db.Media;
import com.calbeno.systemtest.utils.context.organization.OrganizationContext;
import com.calbeno.systemtest.utils.http.HttpRequestFactory;
import com.calbeno.systemtest.utils.http.workadministration.queue.QueuesHttpRequest;
import com.calbeno.systemtest.utils.parser.organization.workqueues.QueuesPageResult;
import com.calbeno.test.utils.http.ParametersMap;
import com.calbeno.test.utils.http.URLBuilderUtils;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LegacyQueuesPageUtils {
    private static final String QUEUES_HTTP_REQUEST = "com.calbeno.systemtest.utils.http.workadministration.queue.QueuesHttpRequest";
    private static QueuesHttpRequest httpRequest;

    static {
        // Looked up once by class name. A failure is rethrown unchecked, so the class fails to
        // load instead of leaving httpRequest null.
        try {
            httpRequest = (QueuesHttpRequest) HttpRequestFactory.getInstance(QUEUES_HTTP_REQUEST);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Unlike the other helpers, this starts from an empty map rather than the organization
     * defaults, so only the action and the organization ID are sent.
     */
    private static List<NameValuePair> getSelectParameters(OrganizationContext orgContext) {
        ParametersMap parametersMap = new ParametersMap();
        parametersMap.put("pageAction", "NEW_ID_ACTION");
        parametersMap.put("selectedID", orgContext.getOrganizationId().toString());
        return parametersMap.toWebRequestParameters();
    }

    /**
     * Add-mode save form: the queue fields from the given Queue, isAddMode "true", and the
     * organization ID sent as both selectedID and organizationId. No performActionOnID is sent.
     */
    private static List<NameValuePair> getCreateParameters(OrganizationContext orgContext, Queue queue) {
        ParametersMap parametersMap = URLBuilderUtils.getDefaultParameters(orgContext.getOrganizationId().toString());
        parametersMap.put("queueName", queue.getName());
        parametersMap.put("queueDescription", queue.getDescription());
        // should by ID of media which workQueue will be created for
        parametersMap.put("mediaId", DBConstantsUtils.getValueOf(Media.class, queue.getMediaID()).getStrId());
        // The queue type is sent in its string form, produced by concatenating it with an empty
        // string.
        parametersMap.put("queueType", "" + queue.getQueueType());
        parametersMap.put( "isAddMode", "true");
        parametersMap.put( "isListMode", "true");
        parametersMap.put( "pageAction", "SAVE_ACTION");
        parametersMap.put( "selectedID",			orgContext.getOrganizationId().toString());
        parametersMap.put( "organizationId",		orgContext.getOrganizationId().toString());
        parametersMap.put( "pageIDSize",			"60");
        return parametersMap.toWebRequestParameters();
    }

    /**
     * Same fields as the create form, except that isAddMode is "false", performActionOnID carries
     * the ID of the queue being edited, and pageIDSize is not sent.
     */
    private static List<NameValuePair> getEditParameters(OrganizationContext orgContext, Queue queue) throws Exception {
        ParametersMap parametersMap = URLBuilderUtils.getDefaultParameters(orgContext.getOrganizationId().toString());
        parametersMap.put("queueName", queue.getName());
        parametersMap.put("queueDescription", queue.getDescription());
        parametersMap.put("mediaId", DBConstantsUtils.getValueOf(Media.class, queue.getMediaID()).getStrId());
        parametersMap.put("queueType","" + queue.getQueueType());
        parametersMap.put("isAddMode", "false");
        parametersMap.put("isListMode", "true");
        parametersMap.put( "pageAction", "SAVE_ACTION");
        parametersMap.put( "selectedID",			orgContext.getOrganizationId().toString());
        parametersMap.put( "organizationId",		orgContext.getOrganizationId().toString());
        parametersMap.put( "performActionOnID",		queue.getID().toString());
        return parametersMap.toWebRequestParameters();
    }

    /**
     * Several queues can be copied in one post, because their IDs go into performActionOnID joined
     * with commas.
     */
    private static List<NameValuePair> getCopyParameters(OrganizationContext orgContext, List<ID> copyIDs) throws Exception {
        ParametersMap parameters = URLBuilderUtils.getDefaultParameters(orgContext.getOrganizationId().toString());
        parameters.put("performActionOnID", StringUtils.join(copyIDs, ","));
        parameters.put("pageAction", "QUEUE_COPY_ACTION");
        return parameters.toWebRequestParameters();
    }

    /**
     * Shared by deleteQueue and deleteParentQueue, which differ only in the target path. The IDs
     * are comma-joined in performActionOnID, so an empty collection sends an empty string.
     */
    private static List<NameValuePair> getDeleteParameters(OrganizationContext orgContext, Collection<ID> deleteIDs) {
        ParametersMap parameters = URLBuilderUtils.getDefaultParameters(orgContext.getOrganizationId().toString());
        parameters.put("performActionOnID", StringUtils.join(deleteIDs, ","));
        parameters.put("pageAction", "DELETE_ACTION");
        return parameters.toWebRequestParameters();
    }

    public static QueuesPageResult selectQueue(WebClient webClient, OrganizationContext orgContext) throws Exception {
        List<NameValuePair> parameters = getSelectParameters(orgContext);

        return httpRequest.doPostRequest(webClient, "/queue", parameters);
    }

    /**
     * Uses the same NEW_ID_ACTION fields as selectQueue, but posts them to the queue-to-queue
     * mapping path instead of /queue.
     */
    public static QueuesPageResult selectParentQueue(WebClient webClient, OrganizationContext orgContext) throws Exception {
        List<NameValuePair> parameters = getSelectParameters(orgContext);

        return httpRequest.doPostRequest(webClient, "/queuequeue_mapping", parameters);
    }

    /**
     * Create, edit, copy and delete all post to /queue and differ only in their field sets.
     */
    public static QueuesPageResult createQueue(WebClient webClient, OrganizationContext orgContext, Queue queue) throws Exception {
        List<NameValuePair> parameters = getCreateParameters(orgContext, queue);

        return httpRequest.doPostRequest(webClient, "/queue", parameters);
    }

    public static QueuesPageResult editQueue(WebClient webClient, OrganizationContext orgContext, Queue queue) throws Exception {
        List<NameValuePair> parameters = getEditParameters(orgContext, queue);

        return httpRequest.doPostRequest(webClient, "/queue", parameters);
    }

    public static QueuesPageResult copyQueue(WebClient webClient, OrganizationContext orgContext, List<ID> copyIDs) throws Exception {
        List<NameValuePair> parameters = getCopyParameters(orgContext, copyIDs);

        return httpRequest.doPostRequest(webClient, "/queue", parameters);
    }

    public static QueuesPageResult deleteQueue(WebClient webClient, OrganizationContext orgContext, Collection<ID> deleteIDs) throws Exception {

        return httpRequest.doPostRequest(webClient, "/queue", getDeleteParameters(orgContext, deleteIDs));
    }

    /**
     * Sends the same delete fields as deleteQueue, but to the mapping path.
     */
    public static QueuesPageResult deleteParentQueue(WebClient webClient, OrganizationContext orgContext, Collection<ID> deleteIDs) throws Exception {

        return httpRequest.doPostRequest(webClient, "/queuequeue_mapping", getDeleteParameters(orgContext, deleteIDs));
    }
}
