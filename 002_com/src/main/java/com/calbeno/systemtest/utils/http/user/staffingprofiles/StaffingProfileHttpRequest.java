/*
 * Requests staffing profile pages through HtmlUnit and returns them as StaffingProfilesPageResult.
 * Each method hands its arguments to an inherited AbstractHttpRequest overload that takes the
 * staffing profiles HTML page parser's fully qualified class name, then casts the returned object.
 * There is no instance state, and a result of any other type would throw ClassCastException.
 */
package com.calbeno.systemtest.utils.http.user.staffingprofiles;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.parser.user.staffingprofiles.StaffingProfilesPageResult;
import com.calbeno.test.utils.http.AbstractHttpRequest;

import java.util.List;
import java.util.Map;

public class StaffingProfileHttpRequest extends AbstractHttpRequest {

    @Override
    public StaffingProfilesPageResult doRequest(WebClient webClient, String urlRequested, Map<String, String> parameters, Map<String, Object> parserConfig)
            throws Exception {
        // Because the fourth argument is a String, overload resolution picks the inherited method,
        // not this one, so there is no recursion; parserConfig is unused.
        return (StaffingProfilesPageResult)this.doRequest(webClient, urlRequested, parameters, "com.calbeno.systemtest.utils.parser.user.staffingprofiles.StaffingProfilesHtmlPageParser");
    }

    @Override
    public StaffingProfilesPageResult doGetRequest(WebClient webClient, String urlRequested, List<NameValuePair> parameters, Map<String, Object> parserConfig) throws Exception {
        return (StaffingProfilesPageResult)this.doGetRequest(webClient, urlRequested, parameters, "com.calbeno.systemtest.utils.parser.user.staffingprofiles.StaffingProfilesHtmlPageParser");
    }

    @Override
    public StaffingProfilesPageResult doPostRequest(WebClient webClient, String urlRequested, List<NameValuePair> parameters, Map<String, Object> parserConfig)
            throws Exception {
        // Forwards parserConfig, whereas the three-argument overload below uses the inherited
        // four-argument form without any config.
        return (StaffingProfilesPageResult)this.doPostRequest(webClient, urlRequested, parameters, "com.calbeno.systemtest.utils.parser.user.staffingprofiles.StaffingProfilesHtmlPageParser", parserConfig);
    }

    public StaffingProfilesPageResult doPostRequest(WebClient webClient, String urlRequested, List<NameValuePair> parameters) throws Exception {
        return (StaffingProfilesPageResult)this.doPostRequest(webClient, urlRequested, parameters, "com.calbeno.systemtest.utils.parser.user.staffingprofiles.StaffingProfilesHtmlPageParser");
    }

}
