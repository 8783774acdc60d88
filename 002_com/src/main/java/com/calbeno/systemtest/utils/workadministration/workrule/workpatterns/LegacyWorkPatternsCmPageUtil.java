/*
 * Drives the legacy campaign work-pattern page by building request parameter maps for save,
 * delete, copy, load and edit-form actions. Every call goes through one endpoint via
 * LegacyWorkPatternsPageUtil and returns the parsed page result. The save variants use
 * WpParamsBuilder with the campaign and pattern, plus optional added and removed ID strings. The
 * other actions start from the default parameter set for an action name. Each of them selects the
 * campaign by a scheduling-period/campaign ID pair.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.workpatterns;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.gargoylesoftware.htmlunit.WebClient;
import com.calbeno.systemtest.utils.IDsUtils;
import com.calbeno.systemtest.utils.context.campaign.CampaignContext;
import com.calbeno.systemtest.utils.parser.workrules.WorkPatternsPageResult;
import com.calbeno.test.utils.http.URLBuilderUtils;

import java.util.Collection;
import java.util.Map;

public class LegacyWorkPatternsCmPageUtil {

    /**
     * Saves the pattern's current fields for the given campaign without changing its shift, VTO or
     * OT lists.
     */
    public static WorkPatternsPageResult editWorkPattern(WebClient webClient, ShiftPattern workPattern, CampaignContext campaign) throws Exception {
        Map<String, String> parameters = new WpParamsBuilder("SAVE_ACTION")
                .withCampaign(campaign)
                .withWorkPattern(workPattern)
                .buildMap();
        return sendRequestAndParseResponse( webClient, parameters);
    }

    /**
     * Saves the pattern while passing shift ID strings to add and remove in the same request.
     */
    public static WorkPatternsPageResult editWorkPatternWithShift(WebClient webClient, ShiftPattern workPattern, CampaignContext campaign, String addedShiftIds, String removedShiftIds) throws Exception {
        Map<String, String> parameters = new WpParamsBuilder("SAVE_ACTION")
                .withCampaign(campaign)
                .withWorkPattern(workPattern)
                .withAddedShifts(addedShiftIds)
                .withRemoverShifts(removedShiftIds)
                .buildMap();
        return sendRequestAndParseResponse( webClient, parameters);
    }

    /**
     * Saves the pattern while passing VTO event ID strings to add and remove in the same request.
     */
    public static WorkPatternsPageResult editWorkPatternWithVTOEvents(WebClient webClient, ShiftPattern workPattern, CampaignContext campaign, String addedVTOEventIds, String removedVTOEventIds) throws Exception {
        Map<String, String> parameters = new WpParamsBuilder("SAVE_ACTION")
                .withCampaign(campaign)
                .withWorkPattern(workPattern)
                .withAddedVTOEvents(addedVTOEventIds)
                .withRemovedVTOEvents(removedVTOEventIds)
                .buildMap();
        return sendRequestAndParseResponse( webClient, parameters);
    }

    /**
     * Saves the pattern while passing OT extension ID strings to add and remove in the same
     * request.
     */
    public static WorkPatternsPageResult editWorkPatternWithOTExtensions(WebClient webClient, ShiftPattern workPattern, CampaignContext campaign, String addedOTExtensionIds, String removedOTExtensionIds) throws Exception {
        Map<String, String> parameters = new WpParamsBuilder("SAVE_ACTION")
                .withCampaign(campaign)
                .withWorkPattern(workPattern)
                .withAddedOTExtensions(addedOTExtensionIds)
                .withRemovedOTExtensions(removedOTExtensionIds)
                .buildMap();
        return sendRequestAndParseResponse( webClient, parameters);
    }
    /**
     * Single endpoint for all actions here; the action name inside the parameter map decides what
     * the page does.
     */
    public static WorkPatternsPageResult sendRequestAndParseResponse(WebClient webClient, Map<String, String> parameters) throws Exception {
        return LegacyWorkPatternsPageUtil.sendRequestAndParseResponse(webClient, "/workrules_workpattern_campaign", parameters);
    }

    /**
     * Takes the campaign ID of the first pattern and rejects the call if any other pattern
     * differs; an empty collection fails on iterator().next() with NoSuchElementException.
     */
    public static WorkPatternsPageResult deleteWorkPattern(WebClient webClient, Collection<ShiftPattern> workPatterns, CampaignContext campaign) throws Exception {
        ID campaignID = workPatterns.iterator().next().getCampaignID();
        if (!workPatterns.stream().allMatch(workPattern -> workPattern.getCampaignID().equals(campaignID))) {
            throw new RuntimeException("All work patterns mus be from same campaign");
        }

        Map<String, String> parameters = URLBuilderUtils.getParametersMapWithDefaultSet("DELETE_ACTION");

        // Selected campaign is encoded as "s:<period>,c:<campaign>", for example period 7 and
        // campaign 12 give "s:7,c:12".
        String id = String.format("s:%s,c:%s", campaign.getSchedulingPeriodId(), campaign.getCampaignId());
        parameters.put("selectedID", id);
        parameters.put("performActionOnID", IDsUtils.getIdsForProperties(workPatterns));

        return sendRequestAndParseResponse( webClient, parameters);
    }

    /**
     * Same same-campaign check as deleteWorkPattern, but it sends the copy action for all given
     * patterns at once.
     */
    public static WorkPatternsPageResult copyWorkPattern(WebClient webClient, Collection<ShiftPattern> workPatterns, CampaignContext campaign) throws Exception {
        ID campaignID = workPatterns.iterator().next().getCampaignID();
        if (!workPatterns.stream().allMatch(workPattern -> workPattern.getCampaignID().equals(campaignID))) {
            throw new RuntimeException("All work patterns mus be from same organization");
        }

        Map<String, String> parameters = URLBuilderUtils.getParametersMapWithDefaultSet("WORK_RULES_COPY");

        String id = String.format("s:%s,c:%s", campaign.getSchedulingPeriodId(), campaign.getCampaignId());
        parameters.put("selectedID", id);
        parameters.put("performActionOnID", IDsUtils.getIdsForProperties(workPatterns));

        return sendRequestAndParseResponse( webClient, parameters);
    }

    /**
     * Opens the campaign's work pattern list by sending the select action with only the campaign
     * selection.
     */
    public static WorkPatternsPageResult loadWorkPattern(WebClient webClient, CampaignContext campaign) throws Exception {
        return sendRequestAndParseResponse( webClient, getSelectParameters(campaign));
    }

    private static Map<String, String> getSelectParameters(CampaignContext campaign) {
        Map<String, String> parameters = URLBuilderUtils.getParametersMapWithDefaultSet("NEW_ID_ACTION");
        String id = String.format("s:%s,c:%s", campaign.getSchedulingPeriodId(), campaign.getCampaignId());
        parameters.put("selectedID", id);
        return parameters;
    }

    /**
     * Requests the edit form for one pattern, passing its ID as the action target next to the
     * campaign selection.
     */
    public static WorkPatternsPageResult getWorkPatternCmEditForm(WebClient webClient, CampaignContext campaignContext, ShiftPattern workPattern) throws Exception {
        Map<String, String> parameters = URLBuilderUtils.getParametersMapWithDefaultSet("EDIT_ACTION");

        String id = String.format("s:%s,c:%s", campaignContext.getSchedulingPeriodId(), campaignContext.getCampaignId());
        parameters.put("selectedID", id);
        parameters.put("performActionOnID", workPattern.getID().toString());

        return sendRequestAndParseResponse(webClient, parameters);
    }
}
