/*
 * Reads the employees of a scheduling period through the legacy campaign pages with HtmlUnit and
 * turns them into menu items. listEmployees first posts the period and campaign IDs through
 * initSchedulingPeriod, because the two later requests carry no period ID of their own. It then
 * fetches an ID string with a GET and posts that same string back to get the employee data as
 * JSON, which Jackson reads into a list. initSchedulingPeriod is package-private so the
 * add-employee popup utility can run the same first step.
 */
package com.calbeno.systemtest.utils.campaign.employees;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.gargoylesoftware.htmlunit.HttpMethod;
import com.gargoylesoftware.htmlunit.TextPage;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebRequest;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.gargoylesoftware.htmlunit.util.UrlUtils;
import com.calbeno.systemtest.utils.parser.campaign.employee.CampaignEmployeeMenuItem;
import com.calbeno.systemtest.utils.parser.campaign.employee.CampaignEmployeeMenuPageResult;
import com.calbeno.test.utils.http.URLBuilderUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class LegacyCampaignEmployeesListPageUtils {

    /**
     * All three requests use the same WebClient, and the order matters: the data request posts
     * exactly what the ID request returned.
     */
    public static CampaignEmployeeMenuPageResult listEmployees(WebClient webClient, SchedulingPeriod schedulingPeriod) throws Exception {
        initSchedulingPeriod(webClient, schedulingPeriod.getID(), schedulingPeriod.getCampaignID());
        String employeesIds = getEmployeesIds(webClient, "/campaign_sp_people_selection_pane");
        HtmlPage page = getEmployeesMenu(webClient, "/campaign_sp_people_selection_pane", employeesIds);
        // The page text is read as a JSON array; unknown fields are ignored, so extra properties
        // in the response do not make the read fail.
        String s = page.asText();

        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        List<CampaignEmployeeMenuItem> list = mapper.readValue(s, new TypeReference<List<CampaignEmployeeMenuItem>>(){});
        // Filter out all items without a valid ID (ID 0)
        list = list.stream().filter(e->e.getId() != 0).collect(Collectors.toList());

        // The result keeps both the raw page and the filtered list.
        return new CampaignEmployeeMenuPageResult(page, list);
    }

    private static HtmlPage getEmployeesMenu(WebClient webClient, String requestPath, String employeesIds) throws Exception {
        requestPath += "?pageAction=GET_EMP_DATA";

        String requestUrl = URLBuilderUtils.buildURL(requestPath);
        WebRequest webRequest = new WebRequest(UrlUtils.toUrlUnsafe(requestUrl), HttpMethod.POST);
        webRequest.setRequestBody(employeesIds);
        // The Content-Type header is set to an empty value, and the body is the raw ID string
        // rather than name-value pairs.
        webRequest.setAdditionalHeader("Content-Type", "");

        return (HtmlPage) webClient.getPage(webRequest);
    }

    private static String getEmployeesIds(WebClient webClient, String requestPath) throws Exception {
        requestPath += "?pageAction=GET_EMP_ID";

        String requestUrl = URLBuilderUtils.buildURL(requestPath);
        WebRequest webRequest = new WebRequest(UrlUtils.toUrlUnsafe(requestUrl), HttpMethod.GET);

        String s = ((TextPage) webClient.getPage(webRequest)).getContent();
        // Keeps only the text after the last ';', so "x;12,34" gives "12,34"; with no ';'
        // lastIndexOf returns -1 and the whole content is kept.
        s = s.substring(s.lastIndexOf(";") + 1);

        return s;
    }

    /**
     * The returned page is discarded; only the effect of the POST on the server matters to the
     * callers.
     */
    static void initSchedulingPeriod(WebClient webClient, ID spId, ID campaignID) throws Exception {
        List<NameValuePair> parameters = getInitParameters(spId, campaignID);

        String requestUrl = URLBuilderUtils.buildURL("/workrules_employee_assignment_selection_campaign");
        WebRequest webRequest = new WebRequest(UrlUtils.toUrlUnsafe(requestUrl), HttpMethod.POST);
        webRequest.setRequestParameters(parameters);

        webClient.getPage(webRequest);
    }

    private static List<NameValuePair> getInitParameters(ID spId, ID campaignID) {
        List<NameValuePair> list = new ArrayList<>();

        // Both IDs must be non-null, since calling toString on null throws a NullPointerException.
        NameValuePair nvp = new NameValuePair("schedulingPeriodId", spId.toString());
        list.add(nvp);

        nvp = new NameValuePair("campaignSPPeopleFilterBox", campaignID.toString());
        list.add(nvp);

        return list;
    }
}
