/*
 * Requests activity pages through HtmlUnit and returns them as ActivitiesPageResult. Each method
 * passes the client, URL and parameters to an inherited AbstractHttpRequest overload, along with
 * the activities HTML page parser's class name as a String, then casts the result. No fields are
 * kept, so instances can be reused across requests in any order.
 */
package com.calbeno.systemtest.utils.http.workadministration.activities;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.parser.activity.ActivitiesPageResult;
import com.calbeno.test.utils.http.AbstractHttpRequest;

import java.util.List;
import java.util.Map;

public class ActivitiesHttpRequest extends AbstractHttpRequest {

    @Override
    public ActivitiesPageResult doRequest(WebClient webClient, String urlRequested,
                                          Map<String, String> parameters, Map<String, Object> parserConfig) throws Exception {
        // The String argument binds this call to the inherited overload, not to this override;
        // parserConfig is ignored.
        return (ActivitiesPageResult) this.doRequest(webClient, urlRequested, parameters, "com.calbeno.systemtest.utils.parser.activity.ActivitiesHtmlPageParser");
    }

    @Override
    public ActivitiesPageResult doGetRequest(WebClient webClient, String urlRequested,
                                             List<NameValuePair> parameters, Map<String, Object> parserConfig) throws Exception {
        return (ActivitiesPageResult) this.doGetRequest(webClient, urlRequested, parameters, "com.calbeno.systemtest.utils.parser.activity.ActivitiesHtmlPageParser");
    }

    public ActivitiesPageResult doPostRequest(WebClient webClient, String urlRequested,
                                             List<NameValuePair> parameters) throws Exception {
        return (ActivitiesPageResult) this.doPostRequest(webClient, urlRequested, parameters, "com.calbeno.systemtest.utils.parser.activity.ActivitiesHtmlPageParser");
    }

    @Override
    public ActivitiesPageResult doPostRequest(WebClient webClient, String urlRequested,
                                              List<NameValuePair> parameters, Map<String, Object> parserConfig) throws Exception {
        // Passes null in the last position, so a caller's parserConfig never reaches the parser
        // here either.
        return (ActivitiesPageResult) this.doPostRequest(webClient, urlRequested, parameters, "com.calbeno.systemtest.utils.parser.activity.ActivitiesHtmlPageParser", null);
    }

}
