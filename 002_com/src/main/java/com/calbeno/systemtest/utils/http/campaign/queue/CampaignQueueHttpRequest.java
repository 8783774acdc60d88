/*
 * Sends plain, GET and POST requests for the campaign queue page through AbstractHttpRequest. Each
 * names QueueHtmlPageParser as the parser and casts the parsed result to QueuePageResult.
 */
package com.calbeno.systemtest.utils.http.campaign.queue;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.parser.campaign.QueuePageResult;
import com.calbeno.test.utils.http.AbstractHttpRequest;

import java.util.List;
import java.util.Map;

public class CampaignQueueHttpRequest extends AbstractHttpRequest {

    public QueuePageResult doRequest(final WebClient webClient, final String requestPath,
                                     final Map<String, String> parameters, Map<String,Object> parserConfig) throws Exception {
        // The parserConfig map is dropped, and only the parser class name reaches the base call.
        return (QueuePageResult)doRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.campaign.QueueHtmlPageParser");
    }

    public QueuePageResult doGetRequest(final WebClient webClient, final String requestPath,
                                        final List<NameValuePair> parameters,  Map<String,Object> parserConfig) throws Exception {
        // The GET variant works the same way: the map is not forwarded, and a result that is not a
        // QueuePageResult throws ClassCastException at the cast.
        return (QueuePageResult)doGetRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.campaign.QueueHtmlPageParser");
    }


    public QueuePageResult doPostRequest(final WebClient webClient, final String requestPath,
                                         final List<NameValuePair> parameters,  Map<String,Object> stringObjectMap) throws Exception {
        // A null config takes the place of stringObjectMap in the base POST call.
        return (QueuePageResult)doPostRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.campaign.QueueHtmlPageParser", null);
    }

}
