/*
 * Requests adherence mapping pages through HtmlUnit and returns them as
 * AdherenceMappingPageResult. Each method delegates to an inherited AbstractHttpRequest overload
 * that takes the adherence mapping HTML page parser's class name as a String, then casts the
 * result. No instance state is held, so calls may come in any order.
 */
package com.calbeno.systemtest.utils.http.workadministration.activities;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.parser.activityadherence.AdherenceMappingPageResult;
import com.calbeno.test.utils.http.AbstractHttpRequest;

import java.util.List;
import java.util.Map;

public class AdherenceMappingHttpRequest extends AbstractHttpRequest {
    @Override
    public AdherenceMappingPageResult doRequest(WebClient webClient, String urlRequested, Map<String, String> parameters, Map<String, Object> parserConfig)
            throws Exception {
        // The String fourth argument makes Java pick the inherited overload instead of this
        // override; parserConfig is not passed on.
        return (AdherenceMappingPageResult)this.doRequest(webClient, urlRequested, parameters, "com.calbeno.systemtest.utils.parser.activityadherence.AdherenceMappingHtmlPageParser");
    }

    @Override
    public AdherenceMappingPageResult doGetRequest(WebClient webClient, String urlRequested, List<NameValuePair> parameters, Map<String, Object> parserConfig)
            throws Exception {
        return (AdherenceMappingPageResult)this.doGetRequest(webClient, urlRequested, parameters, "com.calbeno.systemtest.utils.parser.activityadherence.AdherenceMappingHtmlPageParser");
    }

    @Override
    public AdherenceMappingPageResult doPostRequest(WebClient webClient, String urlRequested, List<NameValuePair> parameters, Map<String, Object> parserConfig)
            throws Exception {
        // Forwards parserConfig as the fifth argument.
        return (AdherenceMappingPageResult)this
                .doPostRequest(webClient, urlRequested, parameters, "com.calbeno.systemtest.utils.parser.activityadherence.AdherenceMappingHtmlPageParser", parserConfig);
    }

    public AdherenceMappingPageResult doPostRequest(WebClient webClient, String urlRequested, List<NameValuePair> parameters) throws Exception {
        // Calls the same five-argument form as the override above, with null in place of a config.
        return (AdherenceMappingPageResult)this.doPostRequest(webClient, urlRequested, parameters, "com.calbeno.systemtest.utils.parser.activityadherence.AdherenceMappingHtmlPageParser", null);
    }

}
