package com.calbeno.systemtest.utils.campaign.employees;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.http.HttpRequestFactory;
import com.calbeno.systemtest.utils.http.campaign.employees.CampaignAddEmployeePopupHttpRequest;
import com.calbeno.systemtest.utils.parser.campaign.employee.EmployeesAddPopupPageResult;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Static helpers that drive the legacy Add Employee popup through HTTP requests on a shared
 * WebClient session.
 */
public class LegacyCampaignAddEmployeePopupPageUtil {

    private static final String REQUEST = "com.calbeno.systemtest.utils.http.campaign.employees.CampaignAddEmployeePopupHttpRequest";
    private static CampaignAddEmployeePopupHttpRequest addEmployeesRequest;

    // Static way to create the needed instance of CampaignAddEmployeePopupHttpRequest
    static {
        try {
            // A failure here is rethrown unchecked, so the class fails to initialise and every
            // later use throws NoClassDefFoundError.
            addEmployeesRequest = (CampaignAddEmployeePopupHttpRequest) HttpRequestFactory.getInstance(REQUEST);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Shows the Add Employee dialog, from which employees can be added.
     * This method initializes the Scheduling Period before it
     * returns the EmployeesAddPopupPageResult with the information needed
     * to perform an operation over the Add Employee dialog (add employees).
     *
     * @param webClient The webclient to use.
     * @param spId The ID of the Scheduling Period selected in the campaign.
     * @param campaignID The ID of the campaign to manage.
     * @return all the current info of the Add Employee dialog.
     * @throws Exception if a request fails.
     */
    public static EmployeesAddPopupPageResult showAddEmployeeDialog(WebClient webClient, ID spId, ID campaignID) throws Exception {
        // Init the SchedulingPeriod in the campaign page first
        LegacyCampaignEmployeesListPageUtils.initSchedulingPeriod(webClient, spId, campaignID);

        // The GET sends no parameters; the popup reads the scheduling period that
        // initSchedulingPeriod just put in the session.
        List<NameValuePair> parameters = new ArrayList<>();
        return (EmployeesAddPopupPageResult) addEmployeesRequest.doGetRequest(webClient,
                "/optimization_people_addtosp",
                parameters,
                "com.calbeno.systemtest.utils.parser.campaign.employee.EmployeesAddPopupHtmlPageParser");
    }

    /**
     * Adds the given employees to the Scheduling Period.
     *
     * @param webClient The webclient to use.
     * @param schedulingPeriod The scheduling period that the employees will be added to.
     * @param emplIds A list with the employee Ids to add.
     * @return The EmployeesAddPopupPageResult with the updated information after executing
     * this method.
     * @throws Exception if a request fails.
     */
    public static EmployeesAddPopupPageResult addEmployees(WebClient webClient, SchedulingPeriod schedulingPeriod, List<ID> emplIds) throws Exception {
        // Init the SchedulingPeriod in the campaign page first
        LegacyCampaignEmployeesListPageUtils.initSchedulingPeriod(webClient, schedulingPeriod.getID(), schedulingPeriod.getCampaignID());

        // Both calls post to the same path; only pageAction and selectedID tell the server to add
        // rather than display.
        List<NameValuePair> parameters = getAddEmployeesParameters(emplIds);
        return (EmployeesAddPopupPageResult) addEmployeesRequest.doPostRequest(webClient,
                "/optimization_people_addtosp",
                parameters,
                "com.calbeno.systemtest.utils.parser.campaign.employee.EmployeesAddPopupHtmlPageParser");
    }

    /**
     * Builds the add form, e.g. IDs 12 and 34 give selectedID "12,34"; an empty list sends an
     * empty selectedID.
     */
    private static List<NameValuePair> getAddEmployeesParameters(List<ID> emplIds) {
        List<NameValuePair> params = new ArrayList<>();

        params.add(new NameValuePair("pageAction", "ADD_ACTION"));
        params.add(new NameValuePair("selectedID", emplIds.stream().map(ID::toString).collect(Collectors.joining(","))));

        return params;
    }
}
