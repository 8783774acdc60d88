/*
 * Loads the queue attributes page and returns it typed as QueueAttributesPageResult. The map-based
 * request, the GET, and both POST forms all delegate to inherited AbstractHttpRequest overloads
 * with the same QueueAttributesHtmlPageParser name, then cast the result. The class keeps no
 * fields.
 */
package com.calbeno.systemtest.utils.http.workadministration.queue;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.parser.organization.workqueues.QueueAttributesPageResult;
import com.calbeno.test.utils.http.AbstractHttpRequest;

import java.util.List;
import java.util.Map;

public class QueueAttributeRequest extends AbstractHttpRequest{
    /**
     * The parser is named by a plain string literal, so the compiler does not check it. Renaming
     * or moving QueueAttributesHtmlPageParser means updating all four literals in this class.
     */
    @Override
    public QueueAttributesPageResult doRequest(WebClient webClient, String requestPath, Map<String, String> parameters, Map<String, Object> parserConfig) throws Exception {
        return (QueueAttributesPageResult) doRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.organization.workqueues.QueueAttributesHtmlPageParser");
    }

    /**
     * The parserConfig map is accepted only to match the overridden signature; it is not passed
     * on.
     */
    @Override
    public QueueAttributesPageResult doGetRequest(WebClient webClient, String requestPath, List<NameValuePair> parameters, Map<String, Object> parserConfig) throws Exception {
        return (QueueAttributesPageResult) doGetRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.organization.workqueues.QueueAttributesHtmlPageParser");
    }

    /**
     * This convenience POST omits the map argument and calls the base overload that takes just the
     * parser name.
     */
    public QueueAttributesPageResult doPostRequest(WebClient webClient, String requestPath, List<NameValuePair> parameters) throws Exception {
        return (QueueAttributesPageResult) doPostRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.organization.workqueues.QueueAttributesHtmlPageParser");
    }

    /**
     * stringObjectMap is replaced by null, so this call ends up with the same inputs as the
     * three-argument form above.
     */
    @Override
    public QueueAttributesPageResult doPostRequest(WebClient webClient, String requestPath, List<NameValuePair> parameters, Map<String, Object> stringObjectMap) throws Exception {
        return (QueueAttributesPageResult) doPostRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.organization.workqueues.QueueAttributesHtmlPageParser", null);
    }
}
