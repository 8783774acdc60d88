/*
 * Requests the attribute definition page and turns the response into an
 * AttributeDefinitionPageResult. Each method is a thin adapter that hands its arguments to an
 * AbstractHttpRequest overload together with the AttributeDefinitionHtmlPageParser class name,
 * then casts the returned object. If that parser produced any other type, the cast would throw
 * ClassCastException.
 */
package com.calbeno.systemtest.utils.http.workadministration.queue;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.parser.organization.workqueues.AttributeDefinitionPageResult;
import com.calbeno.test.utils.http.AbstractHttpRequest;

import java.util.List;
import java.util.Map;

public class AttributeDefinitionRequest extends AbstractHttpRequest {
    /**
     * Parameters arrive here as a name-to-value map, unlike the NameValuePair lists of the GET and
     * POST forms. parserConfig is ignored.
     */
    @Override
    public AttributeDefinitionPageResult doRequest(WebClient webClient, String requestPath, Map<String, String> parameters, Map<String, Object> parserConfig) throws Exception {
        return (AttributeDefinitionPageResult) doRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.organization.workqueues.AttributeDefinitionHtmlPageParser");
    }

    @Override
    public AttributeDefinitionPageResult doGetRequest(WebClient webClient, String requestPath, List<NameValuePair> parameters, Map<String, Object> parserConfig) throws Exception {
        return (AttributeDefinitionPageResult) doGetRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.organization.workqueues.AttributeDefinitionHtmlPageParser");
    }

    public AttributeDefinitionPageResult doPostRequest(WebClient webClient, String requestPath, List<NameValuePair> parameters) throws Exception {
        return (AttributeDefinitionPageResult) doPostRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.organization.workqueues.AttributeDefinitionHtmlPageParser");
    }

    /**
     * Unlike the edit request, this override forwards stringObjectMap as the fifth argument, so
     * caller-supplied options reach the base call.
     */
    @Override
    public AttributeDefinitionPageResult doPostRequest(WebClient webClient, String requestPath, List<NameValuePair> parameters, Map<String, Object> stringObjectMap) throws Exception {
        return (AttributeDefinitionPageResult) doPostRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.organization.workqueues.AttributeDefinitionHtmlPageParser", stringObjectMap);
    }
}
