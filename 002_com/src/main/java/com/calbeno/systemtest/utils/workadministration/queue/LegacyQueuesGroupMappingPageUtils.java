/*
 * Posts the save action of the queue-to-group mapping page for one queue.
 * editWorkQueueGroupMapping builds the form with the private helper. It passes the form to a
 * WorkQueueGroupMappingHttpRequest, obtained once when the class loads, which posts it to
 * /queuegroup_mapping and returns the parsed page. The caller supplies the full current, unmapped
 * and mapped ID lists.
 */
package com.calbeno.systemtest.utils.workadministration.queue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.datasource.model.DataSource;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.context.organization.OrganizationContext;
import com.calbeno.systemtest.utils.http.HttpRequestFactory;
import com.calbeno.systemtest.utils.http.workadministration.queue.WorkQueueGroupMappingHttpRequest;
import com.calbeno.systemtest.utils.parser.organization.workqueues.WorkQueueGroupMappingPageResult;
import com.calbeno.test.utils.http.ParametersMap;
import com.calbeno.test.utils.http.URLBuilderUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LegacyQueuesGroupMappingPageUtils {
    private static final String QUEUES_GROUP_MAPPING_HTTP_REQUEST = "com.calbeno.systemtest.utils.http.workadministration.queue.WorkQueueGroupMappingHttpRequest";
    private static WorkQueueGroupMappingHttpRequest httpRequest;

    static {
        // Resolved once by class name. Any failure is rethrown unchecked, so the class cannot be
        // used without this object.
        try {
            httpRequest = (WorkQueueGroupMappingHttpRequest) HttpRequestFactory.getInstance(QUEUES_GROUP_MAPPING_HTTP_REQUEST);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static List<NameValuePair> getEditQueueGroupMappingParameters(OrganizationContext orgContext, Queue parent, DataSource dataSource,
                                                                          List<ID> currentIds, List<ID> unmappedIds,List<ID> mappedIds) throws Exception {
        // Starts from the organization's default parameters, then sets the fields below on top of
        // them.
        ParametersMap parameters = URLBuilderUtils.getDefaultParameters(orgContext.getOrganizationId().toString());

        parameters.put("pageAction", "SAVE_ACTION");
        parameters.put("performActionOnID", parent. getID());
        // Each list is sent as one comma-joined string: IDs that print as 5 and 9 become "5,9",
        // and an empty list gives an empty string.
        parameters.put("curGroupID", StringUtils.join(currentIds, ","));
        parameters.put("workpaneMediator_assignmentbox_srcUID", StringUtils.join(unmappedIds, ","));
        parameters.put("workpaneMediator_assignmentbox_dstUID", StringUtils.join(mappedIds, ","));

        return parameters.toWebRequestParameters();
    }

    public static WorkQueueGroupMappingPageResult editWorkQueueGroupMapping(WebClient webClient, OrganizationContext orgContext,
                                                                            Queue queue, DataSource dataSource, List<ID> currentIds,
                                                                            List<ID> unmappedIds, List<ID> mappedIds) throws Exception {
        List<NameValuePair> parameters = getEditQueueGroupMappingParameters(orgContext, queue, dataSource, currentIds, unmappedIds, mappedIds);

        return httpRequest.doPostRequest(webClient, "/queuegroup_mapping", parameters);
    }
}
