/*
 * Retrieves the queues page and converts the response into a QueuesPageResult. Every method
 * delegates to an inherited AbstractHttpRequest overload, naming QueuesHtmlPageParser by its fully
 * qualified class name, and casts the object returned. No state is kept between calls.
 */
package com.calbeno.systemtest.utils.http.workadministration.queue;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.parser.organization.workqueues.QueuesPageResult;
import com.calbeno.test.utils.http.AbstractHttpRequest;

import java.util.List;
import java.util.Map;

public class QueuesHttpRequest extends AbstractHttpRequest {
    /**
     * parserConfig is dropped; the base call gets only the client, path, parameter map and parser
     * name.
     */
    @Override
    public QueuesPageResult doRequest(WebClient webClient, String requestPath, Map<String, String> parameters, Map<String, Object> parserConfig) throws Exception {
        return (QueuesPageResult) doRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.organization.workqueues.QueuesHtmlPageParser");
    }

    @Override
    public QueuesPageResult doGetRequest(WebClient webClient, String requestPath, List<NameValuePair> parameters, Map<String, Object> parserConfig) throws Exception {
        return (QueuesPageResult) doGetRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.organization.workqueues.QueuesHtmlPageParser");
    }

    /**
     * A POST form without a map argument. It binds to the inherited overload whose fourth
     * parameter is the parser name string.
     */
    public QueuesPageResult doPostRequest(WebClient webClient, String requestPath, List<NameValuePair> parameters) throws Exception {
        return (QueuesPageResult) doPostRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.organization.workqueues.QueuesHtmlPageParser");
    }

    /**
     * Passes null instead of stringObjectMap, so the map argument has no effect on the request.
     */
    @Override
    public QueuesPageResult doPostRequest(WebClient webClient, String requestPath, List<NameValuePair> parameters, Map<String, Object> stringObjectMap) throws Exception {
        return (QueuesPageResult) doPostRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.organization.workqueues.QueuesHtmlPageParser", null);
    }
}
