/*
 * Overrides the request methods of AbstractHttpRequest for the employee add popup page. Each one
 * binds EmployeesAddPopupHtmlPageParser and narrows the return type to
 * EmployeesAddPopupPageResult. Each override delegates to the base overload that takes a parser
 * class name and casts what that overload returns.
 */
package com.calbeno.systemtest.utils.http.campaign.employees;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.parser.campaign.employee.EmployeesAddPopupPageResult;
import com.calbeno.test.utils.http.AbstractHttpRequest;

import java.util.List;
import java.util.Map;

public class CampaignAddEmployeePopupHttpRequest extends AbstractHttpRequest {

    @Override
    public EmployeesAddPopupPageResult doRequest(WebClient webClient, String requestPath,
                                                 Map<String, String> parameters, Map<String, Object> parserConfig) throws Exception {
        // The parserConfig map is not forwarded, and a result of another type makes the cast throw
        // ClassCastException.
        return (EmployeesAddPopupPageResult) doRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.campaign.employee.EmployeesAddPopupHtmlPageParser");
    }

    @Override
    public EmployeesAddPopupPageResult doGetRequest(WebClient webClient,
                                                    String requestPath, List<NameValuePair> parameters, Map<String, Object> parserConfig)
            throws Exception {
        return (EmployeesAddPopupPageResult) doGetRequest(webClient, requestPath, parameters,
                "com.calbeno.systemtest.utils.parser.campaign.employee.EmployeesAddPopupHtmlPageParser");
    }

    @Override
    public EmployeesAddPopupPageResult doPostRequest(WebClient webClient,
                                                     String requestPath, List<NameValuePair> parameters,  Map<String,Object> stringObjectMap)
            throws Exception {
        // Null is passed as the config, so the stringObjectMap argument has no effect on the
        // request.
        return (EmployeesAddPopupPageResult) doPostRequest(webClient, requestPath,
                parameters, "com.calbeno.systemtest.utils.parser.campaign.employee.EmployeesAddPopupHtmlPageParser", null);
    }
}
