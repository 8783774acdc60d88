/*
 * Saves the list of sub-queues under a parent queue on the queue-to-queue mapping page. The
 * parameter helper reads the parent's current sub-queue IDs through QueuesPersistenceUtils and
 * applies the requested removals and additions. It then sends both the removed IDs and the
 * resulting full list. editQueueMapping posts these to /queuequeue_mapping with a
 * QueuesParentMappingHttpRequest loaded once with the class.
 */
package com.calbeno.systemtest.utils.workadministration.queue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.context.organization.OrganizationContext;
import com.calbeno.systemtest.utils.http.HttpRequestFactory;
import com.calbeno.systemtest.utils.http.workadministration.queue.QueuesParentMappingHttpRequest;
import com.calbeno.systemtest.utils.parser.organization.workqueues.ParentQueueMappingPageResult;
import com.calbeno.test.utils.http.ParametersMap;
import com.calbeno.test.utils.http.URLBuilderUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class LegacyQueuesParentMappingPageUtils {
    private static final String QUEUES_PARENT_MAPPING_HTTP_REQUEST = "com.calbeno.systemtest.utils.http.workadministration.queue.QueuesParentMappingHttpRequest";
    private static QueuesParentMappingHttpRequest httpRequest;

    static {
        try {
            httpRequest = (QueuesParentMappingHttpRequest) HttpRequestFactory.getInstance(QUEUES_PARENT_MAPPING_HTTP_REQUEST);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static List<NameValuePair> getEditQueueMappingParameters(OrganizationContext orgContext, Queue parent,
                                                                     List<ID> addIDs, List<ID> removeIDs) throws Exception {
        ParametersMap parameters = URLBuilderUtils.getDefaultParameters(orgContext.getOrganizationId().toString());

        parameters.put("pageAction", "SAVE_ACTION");
        parameters.put("performActionOnID", parent.getID());

        // The returned collection is changed in place by removeAll and addAll below, so it must be
        // modifiable; otherwise those calls throw UnsupportedOperationException.
        Collection<ID> destinationIDs = QueuesPersistenceUtils.getSubQueues(parent.getID());
        List<ID> sourceIDs = new ArrayList<>();

        // Only IDs that are currently sub-queues end up in sourceIDs. A null removeIDs leaves
        // sourceIDs empty and the current list unchanged. Example: current IDs 1, 2, 3 with
        // removeIDs [2, 4] give sourceIDs [2] and leave 1, 3.
        if(removeIDs != null) {
            sourceIDs = destinationIDs.stream().filter(removeIDs::contains).collect(Collectors.toList());

            destinationIDs.removeAll(removeIDs);
        }

        // A null addIDs adds nothing. Continuing the example, addIDs [5] makes the destination
        // list 1, 3, 5.
        if(addIDs != null)
            destinationIDs.addAll(addIDs);

        parameters.put("workpaneMediator_assignmentbox_srcUID", StringUtils.join(sourceIDs, ","));
        parameters.put("workpaneMediator_assignmentbox_dstUID", StringUtils.join(destinationIDs, ","));

        return parameters.toWebRequestParameters();
    }

    public static ParentQueueMappingPageResult editQueueMapping(WebClient webClient, OrganizationContext orgContext, Queue parent,
                                                                List<ID> addIDs, List<ID> removeIDs) throws Exception {
        List<NameValuePair> parameters = getEditQueueMappingParameters(orgContext, parent, addIDs, removeIDs);

        return httpRequest.doPostRequest(webClient, "/queuequeue_mapping", parameters);
    }
}
