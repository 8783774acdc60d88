/*
 * Drives the campaign manager staffing profiles page over HTTP through one shared request helper,
 * which the static initializer looks up once. Each public action builds a form parameter list with
 * a private helper and posts it; edit and delete go straight to "/staffing_profiles_campaign",
 * while add first posts to "/staffing_profiles_list_popup" and then refreshes the campaign page.
 * Every campaign page request names the row being worked on through the combined selectedID string
 * from makeSelectSchedulingPeriodParam.
 */
package com.calbeno.systemtest.utils.campaign.staffingprofiles;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.SPEmpTemplate;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.gargoylesoftware.htmlunit.HttpMethod;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.context.campaign.CampaignContext;
import com.calbeno.systemtest.utils.http.HttpRequestFactory;
import com.calbeno.systemtest.utils.http.user.staffingprofiles.StaffingProfileHttpRequest;
import com.calbeno.systemtest.utils.parser.user.staffingprofiles.StaffingProfilesPageResult;
import com.calbeno.test.utils.http.ParametersMap;

import java.util.List;

/**
 * All methods of this class imitate the activities of the user against the campaign manager staffing profiles page.
 */
public class LegacyStaffingProfilesCmPageUtils {
    /**
     * Fully qualified class name handed to the factory; the instance it yields must be castable to
     * StaffingProfileHttpRequest, or class initialization fails.
     */
    private static final String USER_STAFFING_PROFILE_HTTP_REQUEST = "com.calbeno.systemtest.utils.http.user.staffingprofiles.StaffingProfileHttpRequest";
    private static StaffingProfileHttpRequest httpRequest;
    static {
        try {
            httpRequest = (StaffingProfileHttpRequest) HttpRequestFactory.getInstance(USER_STAFFING_PROFILE_HTTP_REQUEST);
        } catch (Exception e) {
            // Static initializers cannot throw checked exceptions, so failures are wrapped; the
            // JVM then reports ExceptionInInitializerError and the class cannot be used.
            throw new RuntimeException(e);
        }
    }
    
    /**
     * The popup response is discarded; the returned result comes from the refresh that follows, so
     * it shows the campaign page after the add.
     */
    public static StaffingProfilesPageResult addStaffingProfileToSchedulingPeriod(WebClient webClient, ID employeeTemplateId, CampaignContext cContext) throws Exception {
        httpRequest.doRequest(webClient, "/staffing_profiles_list_popup", getAddStaffingProfileToCampaignParameters(cContext.getSchedulingPeriodId(),
                        employeeTemplateId), HttpMethod.POST);
        
        return selectStaffingProfiles(webClient, cContext);
    }

    /**
     * Posts REFRESH_ACTION for the context's period and campaign, reloading the page without
     * changing data.
     */
    private static StaffingProfilesPageResult selectStaffingProfiles(WebClient webClient, CampaignContext cContext) throws Exception {
        List<NameValuePair> parameters = getSelectParameters(cContext.getSchedulingPeriodId(), cContext.getCampaignId());
        return httpRequest.doPostRequest(webClient, "/staffing_profiles_campaign", parameters);
    }

    /**
     * spEmpTemplateId is the ID of the scheduling-period template row, sent as performActionOnID,
     * not the employee template ID used when adding.
     */
    public static StaffingProfilesPageResult deleteStaffingProfile(WebClient webClient, CampaignContext cContext, ID spEmpTemplateId) throws Exception {
        List<NameValuePair> parameters = getDeleteParameters(cContext.getSchedulingPeriodId(), cContext.getCampaignId(), spEmpTemplateId);
        return httpRequest.doPostRequest(webClient, "/staffing_profiles_campaign", parameters);
    }
    
    /**
     * Unlike delete, this needs the whole SchedulingPeriod from the context, because the phantom
     * limits are read from it rather than only its ID.
     */
    public static StaffingProfilesPageResult editStaffingProfile(WebClient webClient, CampaignContext cContext, SPEmpTemplate spEmpTemplate) throws Exception {
        List<NameValuePair> parameters = getEditParameters(cContext.getSchedulingPeriod(), cContext.getCampaignId(), spEmpTemplate);
        return httpRequest.doPostRequest(webClient, "/staffing_profiles_campaign", parameters);
    }
    
    private static List<NameValuePair> getEditParameters(SchedulingPeriod schedulingPeriod, ID campaignId, SPEmpTemplate spEmpTemplate) {
        ParametersMap params = new ParametersMap();
        params.put("selectedID", makeSelectSchedulingPeriodParam(schedulingPeriod.getID(), campaignId));
        params.put("performActionOnID", spEmpTemplate.getID());
        params.put("pageAction", "SAVE_ACTION");
        // Per-row field names carry the template ID as a suffix, e.g. an ID printing as 42 gives
        // minAgentRatioPF42; the phantom fields always use the fixed suffix "test".
        params.put(String.format("minAgentRatioPF%s", spEmpTemplate.getID()), spEmpTemplate.getMinAllocation());
        params.put("minAgentPFtest", schedulingPeriod.getMinPhantoms());
        params.put(String.format("minAgentPF%s", spEmpTemplate.getID()), spEmpTemplate.getMinNumEmployees());
        params.put(String.format("maxAgentRatioPF%s", spEmpTemplate.getID()), spEmpTemplate.getMaxAllocation());
        params.put("maxAgentPFtest", schedulingPeriod.getMaxPhantoms());
        params.put(String.format("maxAgentPF%s", spEmpTemplate.getID()), spEmpTemplate.getMaxNumEmployees());

        return params.toWebRequestParameters();
    }

    private static List<NameValuePair> getDeleteParameters(ID schedulingPeriodId, ID campaignId, ID spEmpTemplateId) {
        ParametersMap params = new ParametersMap();
        params.put("selectedID", makeSelectSchedulingPeriodParam(schedulingPeriodId, campaignId));
        params.put("performActionOnID", spEmpTemplateId);
        params.put("pageAction", "DELETE_ACTION");
        return params.toWebRequestParameters();
    }

    private static List<NameValuePair> getSelectParameters(ID schedulingPeriodId, ID campaignId) {
        ParametersMap parameters = new ParametersMap();
        parameters.put("selectedID", makeSelectSchedulingPeriodParam(schedulingPeriodId, campaignId));
        parameters.put("pageAction", "REFRESH_ACTION");
        return parameters.toWebRequestParameters();
    }

    /**
     * Popup parameters come first and the ADD_ACTION selection is appended to that same list, so
     * it relies on that list accepting addAll.
     */
    private static List<NameValuePair> getAddStaffingProfileToCampaignParameters(ID schedulingPeriodId, ID employeeTemplateId) {
        List<NameValuePair> result = getSelectStaffingProfilePopupParameters(schedulingPeriodId);
        ParametersMap params = new ParametersMap();
        params.put("selectedIDs", employeeTemplateId);
        params.put("pageAction", "ADD_ACTION");
        
        result.addAll(params.toWebRequestParameters());
        return result;
    }

    /**
     * The popup is scoped by the scheduling period, passed as ownerID.
     */
    private static List<NameValuePair> getSelectStaffingProfilePopupParameters(ID schedulingPeriodId) {
        ParametersMap params = new ParametersMap();
        params.put("isByOrg", true);
        params.put("isSelectionPopup", true);
        params.put("ownerID", schedulingPeriodId);
        return params.toWebRequestParameters();
    }

    /**
     * Joins the two IDs' string forms, e.g. period 5 and campaign 7 print as "s:5,c:7".
     */
    private static String makeSelectSchedulingPeriodParam(ID schedulingPeriodId, ID campaignId) {
        return String.format("s:%s,c:%s", schedulingPeriodId, campaignId);
    }
}
