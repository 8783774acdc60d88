/*
 * Fetches skills pages and skills export files for HtmlUnit-driven system tests and hands back
 * typed results. Each method passes the WebClient, URL and parameters to an inherited
 * AbstractHttpRequest overload that takes a parser class name as a string, then casts what comes
 * back. Page requests name the skills HTML page parser and cast to SkillsPageResult, while the
 * export names the export file parser and casts to SkillFileResult. Nothing is stored on the
 * instance, so calls need no order.
 */
package com.calbeno.systemtest.utils.http.organization.employee;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.parser.organization.employee.SkillsPageResult;
import com.calbeno.systemtest.utils.parser.organization.skill.SkillFileResult;
import com.calbeno.test.utils.http.AbstractHttpRequest;

import java.util.List;
import java.util.Map;

public class SkillsHttpRequest extends AbstractHttpRequest {
    public SkillsHttpRequest() {
    }

    @Override
    public SkillsPageResult doRequest(final WebClient webClient, final String urlRequested, final Map<String, String> parameters, final Map<String, Object> config) throws Exception {
        // A String fourth argument cannot match the Map parameter, so Java binds this call to the
        // inherited overload instead of recursing; config is not passed on.
        return (SkillsPageResult)doRequest(webClient, urlRequested, parameters, "com.calbeno.systemtest.utils.parser.organization.employee.SkillsHtmlPageParser");
    }

    @Override
    public SkillsPageResult doGetRequest(WebClient webClient, String urlRequested, List<NameValuePair> parameters, final Map<String, Object> config) throws Exception {
        return (SkillsPageResult)doGetRequest(webClient, urlRequested, parameters, "com.calbeno.systemtest.utils.parser.organization.employee.SkillsHtmlPageParser");
    }
    public SkillsPageResult doPostRequest(WebClient webClient, String urlRequested, List<NameValuePair> parameters) throws Exception {
        return (SkillsPageResult)doPostRequest(webClient, urlRequested, parameters, "com.calbeno.systemtest.utils.parser.organization.employee.SkillsHtmlPageParser");
    }
    @Override
    public SkillsPageResult doPostRequest(WebClient webClient, String urlRequested, List<NameValuePair> parameters, final Map<String, Object> config) throws Exception {
        // Passes null as the fifth argument rather than the caller's config.
        return (SkillsPageResult)doPostRequest(webClient, urlRequested, parameters, "com.calbeno.systemtest.utils.parser.organization.employee.SkillsHtmlPageParser", null);
    }

    @Override
    public SkillFileResult doExportRequest(WebClient webClient, String urlRequested, List<NameValuePair> parameters) throws Exception {
        return (SkillFileResult)doExportRequest(webClient, urlRequested, parameters, "com.calbeno.systemtest.utils.parser.organization.skill.SkillsExportFileParser");
    }

}
