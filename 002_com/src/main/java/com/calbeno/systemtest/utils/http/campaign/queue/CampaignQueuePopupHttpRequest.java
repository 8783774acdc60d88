/*
 * Sends plain, GET and POST requests for the queue popup page through AbstractHttpRequest. Each
 * binds QueuePopupHtmlPageParser as the parser and casts the parsed result to
 * QueuePopupPageResult.
 */
package com.calbeno.systemtest.utils.http.campaign.queue;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.parser.campaign.QueuePopupPageResult;
import com.calbeno.test.utils.http.AbstractHttpRequest;

import java.util.List;
import java.util.Map;

public class CampaignQueuePopupHttpRequest extends AbstractHttpRequest {

    public QueuePopupPageResult doRequest(final WebClient webClient, final String requestPath,
                                          final Map<String, String> parameters, Map<String,Object> parserConfig) throws Exception {
        // Only the path and parameters are forwarded, together with the parser class name. The
        // parserConfig map plays no part, and another result type fails the cast with
        // ClassCastException.
        return (QueuePopupPageResult)doRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.campaign.QueuePopupHtmlPageParser");
    }

    public QueuePopupPageResult doGetRequest(final WebClient webClient, final String requestPath,
                                             final List<NameValuePair> parameters,  Map<String,Object> parserConfig) throws Exception {
        // The GET variant takes name-value pairs, which reach the base overload as given, again
        // without the parser config.
        return (QueuePopupPageResult)doGetRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.campaign.QueuePopupHtmlPageParser");
    }


    public QueuePopupPageResult doPostRequest(final WebClient webClient, final String requestPath,
                                              final List<NameValuePair> parameters,  Map<String,Object> stringObjectMap) throws Exception {
        // Null is passed as the config, so the caller's stringObjectMap is not used by this call.
        return (QueuePopupPageResult)doPostRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.campaign.QueuePopupHtmlPageParser", null);
    }
}
