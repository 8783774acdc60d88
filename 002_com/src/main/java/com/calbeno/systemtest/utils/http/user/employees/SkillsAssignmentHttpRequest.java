/*
 * Requests employee skills assignment pages and builds the form field names used to edit one skill
 * row. The request methods delegate to inherited AbstractHttpRequest overloads with the skills
 * assignment HTML page parser's class name and cast the result to SkillsAssignmentPageResult. The
 * static generators combine "skillTable", the skill's ID and a control suffix, and pass that
 * through JSUtil.getJSSuffix. For the date range they then add "_START" or "_END", so tests can
 * put matching NameValuePairs into a POST.
 */
package com.calbeno.systemtest.utils.http.user.employees;

import com.obritix.common.datatypes.ID;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.parser.user.employees.SkillsAssignmentPageResult;
import com.calbeno.test.utils.http.AbstractHttpRequest;
import com.fenlevo.web.uif.util.js.JSUtil;

import java.util.List;
import java.util.Map;

public class SkillsAssignmentHttpRequest extends AbstractHttpRequest {

    @Override
    public SkillsAssignmentPageResult doRequest(WebClient webClient, String urlRequested, Map<String, String> parameters, Map<String, Object> parserConfig)
            throws Exception {
        return (SkillsAssignmentPageResult)this.doRequest(webClient, urlRequested, parameters, "com.calbeno.systemtest.utils.parser.user.employees.SkillsAssignmentHtmlPageParser");
    }


    @Override
    public SkillsAssignmentPageResult doGetRequest(WebClient webClient, String urlRequested, List<NameValuePair> parameters, Map<String, Object> parserConfig) throws Exception {
        return (SkillsAssignmentPageResult)this.doGetRequest(webClient, urlRequested, parameters, "com.calbeno.systemtest.utils.parser.user.employees.SkillsAssignmentHtmlPageParser");
    }

    @Override
    public SkillsAssignmentPageResult doPostRequest(WebClient webClient, String urlRequested, List<NameValuePair> parameters, Map<String, Object> config) throws Exception {
        // Unlike the GET and map-based requests, this forwards the caller's config as the fifth
        // argument.
        return (SkillsAssignmentPageResult)doPostRequest(webClient, urlRequested, parameters, "com.calbeno.systemtest.utils.parser.user.employees.SkillsAssignmentHtmlPageParser", config);
    }
    public static  String generateStartTimeParameter(ID skillId){
        // With an ID whose toString gives 42, the input to getJSSuffix is
        // skillTable42_dateRangePC, and _START goes after its result; a null ID would yield
        // skillTablenull_dateRangePC.
        return JSUtil.getJSSuffix("skillTable"+skillId+"_dateRangePC")+"_START";
    }

    public static  String generateEndTimeParameter(ID skillId){
        return JSUtil.getJSSuffix("skillTable"+skillId+"_dateRangePC")+"_END";
    }

    public static  String generateProficiencyParameter(ID skillId){
        return JSUtil.getJSSuffix("skillTable"+skillId+"_proficiencyPC");
    }

    public static  String generatePriorityParameter(ID skillId){
        return JSUtil.getJSSuffix("skillTable"+skillId+"_priorityPC");
    }

    public static  String generateClassificationParameter(ID skillId){
        return JSUtil.getJSSuffix("skillTable"+skillId+"_classificationDDPC");
    }
}
