/*
 * Requests activity type pages through HtmlUnit and returns them as ActivityTypesPageResult. Every
 * method delegates to an inherited AbstractHttpRequest overload, giving the activity types HTML
 * page parser's fully qualified class name as a String, and casts what comes back. Any other
 * result type throws ClassCastException. The class has no state of its own.
 */
package com.calbeno.systemtest.utils.http.workadministration.activities;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.parser.activitytypes.ActivityTypesPageResult;
import com.calbeno.test.utils.http.AbstractHttpRequest;

import java.util.List;
import java.util.Map;

public class ActivityTypesHttpRequest extends AbstractHttpRequest {
    @Override
    public ActivityTypesPageResult doRequest(final WebClient webClient, final String urlRequested, final Map<String, String> parameters, final Map<String, Object> parserConfig) throws Exception {
        // With a String in the fourth slot, Java selects the inherited overload, so this method
        // does not call itself; parserConfig goes unused.
        return (ActivityTypesPageResult)this.doRequest(webClient, urlRequested, parameters, "com.calbeno.systemtest.utils.parser.activitytypes.ActivityTypesHtmlPageParser");
    }

    @Override
    public ActivityTypesPageResult doGetRequest(final WebClient webClient, final String urlRequested, final List<NameValuePair> parameters, final Map<String, Object> parserConfig) throws Exception {
        return (ActivityTypesPageResult)this.doGetRequest(webClient, urlRequested, parameters, "com.calbeno.systemtest.utils.parser.activitytypes.ActivityTypesHtmlPageParser");
    }

    public ActivityTypesPageResult doPostRequest(final WebClient webClient, final String urlRequested, final List<NameValuePair> parameters) throws Exception {
        return (ActivityTypesPageResult)this.doPostRequest(webClient, urlRequested, parameters, "com.calbeno.systemtest.utils.parser.activitytypes.ActivityTypesHtmlPageParser");
    }

    @Override
    public ActivityTypesPageResult doPostRequest(final WebClient webClient, final String urlRequested, final List<NameValuePair> parameters, final Map<String, Object> config) throws Exception {
        // Of the four methods, only this one forwards its config map to the inherited overload.
        return (ActivityTypesPageResult)this.doPostRequest(webClient, urlRequested, parameters, "com.calbeno.systemtest.utils.parser.activitytypes.ActivityTypesHtmlPageParser", config);
    }
}
