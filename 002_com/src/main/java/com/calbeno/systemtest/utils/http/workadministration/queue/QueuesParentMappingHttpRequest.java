/*
 * Requests the parent queue mapping page and returns it as a ParentQueueMappingPageResult. Each
 * method hands its inputs to an inherited AbstractHttpRequest overload with the
 * ParentQueueMappingHtmlPageParser class name and casts the result. Both POST forms go through the
 * five-argument base overload, differing only in the last argument. The class keeps no state.
 */
package com.calbeno.systemtest.utils.http.workadministration.queue;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.parser.organization.workqueues.ParentQueueMappingPageResult;
import com.calbeno.test.utils.http.AbstractHttpRequest;

import java.util.List;
import java.util.Map;

public class QueuesParentMappingHttpRequest extends AbstractHttpRequest {

    /**
     * parserConfig is not forwarded to the base call.
     */
    @Override
    public ParentQueueMappingPageResult doRequest(WebClient webClient, String requestPath, Map<String, String> parameters, Map<String, Object> parserConfig) throws Exception {
        return (ParentQueueMappingPageResult) doRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.organization.workqueues.ParentQueueMappingHtmlPageParser");
    }

    /**
     * GET parameters are a NameValuePair list, which allows repeated names, whereas doRequest
     * takes a map with one value per key.
     */
    @Override
    public ParentQueueMappingPageResult doGetRequest(WebClient webClient, String requestPath, List<NameValuePair> parameters, Map<String, Object> parserConfig) throws Exception {
        return (ParentQueueMappingPageResult) doGetRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.organization.workqueues.ParentQueueMappingHtmlPageParser");
    }

    /**
     * Calls the five-argument base overload with an explicit null map, so this is equivalent to
     * calling the four-argument form below with null.
     */
    public ParentQueueMappingPageResult doPostRequest(WebClient webClient, String requestPath, List<NameValuePair> parameters) throws Exception {
        return (ParentQueueMappingPageResult) doPostRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.organization.workqueues.ParentQueueMappingHtmlPageParser", null);
    }

    /**
     * Forwards stringObjectMap unchanged as the fifth argument, so caller options reach the base
     * call.
     */
    @Override
    public ParentQueueMappingPageResult doPostRequest(WebClient webClient, String requestPath, List<NameValuePair> parameters, Map<String, Object> stringObjectMap) throws Exception {
        return (ParentQueueMappingPageResult) doPostRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.organization.workqueues.ParentQueueMappingHtmlPageParser", stringObjectMap);
    }
}
