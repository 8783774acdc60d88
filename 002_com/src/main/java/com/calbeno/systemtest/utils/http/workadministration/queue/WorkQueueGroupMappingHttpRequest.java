/*
 * Fetches the work queue group mapping page and returns it typed as
 * WorkQueueGroupMappingPageResult. Every method passes the client, path and parameters to an
 * inherited AbstractHttpRequest overload, along with the WorkQueueGroupMappingHtmlPageParser class
 * name, and casts the returned object. If the parser produced a different type, the cast would
 * throw ClassCastException. The class holds no fields.
 */
package com.calbeno.systemtest.utils.http.workadministration.queue;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.parser.organization.workqueues.WorkQueueGroupMappingPageResult;
import com.calbeno.test.utils.http.AbstractHttpRequest;

import java.util.List;
import java.util.Map;

public class WorkQueueGroupMappingHttpRequest extends AbstractHttpRequest {
    /**
     * parserConfig is ignored, and parameters here are a map, so each name carries a single value.
     */
    @Override
    public WorkQueueGroupMappingPageResult doRequest(WebClient webClient, String requestPath, Map<String, String> parameters, Map<String, Object> parserConfig) throws Exception {
        return (WorkQueueGroupMappingPageResult) doRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.organization.workqueues.WorkQueueGroupMappingHtmlPageParser");
    }

    @Override
    public WorkQueueGroupMappingPageResult doGetRequest(WebClient webClient, String requestPath, List<NameValuePair> parameters, Map<String, Object> parserConfig) throws Exception {
        return (WorkQueueGroupMappingPageResult) doGetRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.organization.workqueues.WorkQueueGroupMappingHtmlPageParser");
    }

    /**
     * Omits the map argument and resolves to the base overload whose fourth parameter is the
     * parser name string.
     */
    public WorkQueueGroupMappingPageResult doPostRequest(WebClient webClient, String requestPath, List<NameValuePair> parameters) throws Exception {
        return (WorkQueueGroupMappingPageResult) doPostRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.organization.workqueues.WorkQueueGroupMappingHtmlPageParser");
    }

    /**
     * Passes null as the fifth argument, so a caller-supplied stringObjectMap is not used.
     * Switching to forwarding it would change what the base call receives.
     */
    @Override
    public WorkQueueGroupMappingPageResult doPostRequest(WebClient webClient, String requestPath, List<NameValuePair> parameters, Map<String, Object> stringObjectMap) throws Exception {
        return (WorkQueueGroupMappingPageResult) doPostRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.organization.workqueues.WorkQueueGroupMappingHtmlPageParser", null);
    }

}
