/*
 * Fetches the attribute definition edit page through an HtmlUnit WebClient and returns it as an
 * AttributeDefinitionEditPageResult. Each public method passes the client, path and parameters to
 * an inherited AbstractHttpRequest overload, adds the fully qualified name of
 * AttributeDefinitionEditHtmlPageParser, and casts what comes back. The class holds no state, so
 * one instance can serve any number of calls.
 */
package com.calbeno.systemtest.utils.http.workadministration.queue;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.parser.organization.workqueues.AttributeDefinitionEditPageResult;
import com.calbeno.test.utils.http.AbstractHttpRequest;

import java.util.List;
import java.util.Map;

public class AttributeDefinitionEditRequest extends AbstractHttpRequest {
    /**
     * parserConfig is not forwarded; only the parser name reaches the base call, so a caller's
     * configuration has no effect on this request.
     */
    @Override
    public AttributeDefinitionEditPageResult doRequest(WebClient webClient, String requestPath, Map<String, String> parameters, Map<String, Object> parserConfig) throws Exception {
        return (AttributeDefinitionEditPageResult) doRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.organization.workqueues.AttributeDefinitionEditHtmlPageParser");
    }

    @Override
    public AttributeDefinitionEditPageResult doGetRequest(WebClient webClient, String requestPath, List<NameValuePair> parameters, Map<String, Object> parserConfig) throws Exception {
        return (AttributeDefinitionEditPageResult) doGetRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.organization.workqueues.AttributeDefinitionEditHtmlPageParser");
    }

    /**
     * Adds a three-argument POST form. It resolves to the inherited overload whose fourth
     * parameter is the parser name string, not to the override below.
     */
    public AttributeDefinitionEditPageResult doPostRequest(WebClient webClient, String requestPath, List<NameValuePair> parameters) throws Exception {
        return (AttributeDefinitionEditPageResult) doPostRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.organization.workqueues.AttributeDefinitionEditHtmlPageParser");
    }

    /**
     * Passes null as the fifth argument, so the stringObjectMap the caller supplies never reaches
     * the base call.
     */
    @Override
    public AttributeDefinitionEditPageResult doPostRequest(WebClient webClient, String requestPath, List<NameValuePair> parameters, Map<String, Object> stringObjectMap) throws Exception {
        return (AttributeDefinitionEditPageResult) doPostRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.organization.workqueues.AttributeDefinitionEditHtmlPageParser", null);
    }
}
