/*
 * Drives the campaign-level project rules page over HTTP for system tests through an HtmlUnit
 * WebClient. Every request posts to "/workrules_projects_campaign" through one shared
 * ProjectRulesHttpRequest. The campaign is identified by a selectedID of the form "s:<scheduling
 * period>,c:<campaign>" built from ProjectRulesCmContext. Create, edit, copy and delete start from
 * a default parameter set and let ProjectRulesUtils or WorkRulesTestUtils add the action fields,
 * while select and create-form build small maps from scratch. The request class name is reused
 * from the organization-level LegacyProjectRulesPageUtils.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.projectrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.ProjectRules;
import com.gargoylesoftware.htmlunit.WebClient;
import com.calbeno.systemtest.utils.context.workrules.ProjectRulesCmContext;
import com.calbeno.systemtest.utils.http.HttpRequestFactory;
import com.calbeno.systemtest.utils.http.workrules.ProjectRulesHttpRequest;
import com.calbeno.systemtest.utils.parser.workrules.ProjectRulesPageResult;
import com.calbeno.systemtest.utils.workadministration.workrule.WorkRulesTestUtils;
import com.calbeno.test.utils.http.ParametersMap;
import com.calbeno.test.utils.http.URLBuilderUtils;

import java.util.List;

public class LegacyProjectRulesCmPageUtils {
	
	/**
	 * Set once when the class loads and shared by every call.
	 */
	private static ProjectRulesHttpRequest httpRequest;

	static {
		try {
			// If the factory fails, the RuntimeException thrown from the static block makes class
			// initialization fail, so the first use of this class throws
			// ExceptionInInitializerError.
			httpRequest = (ProjectRulesHttpRequest) HttpRequestFactory.getInstance(LegacyProjectRulesPageUtils.WR_PROJECT_RULES_HTTP_REQUEST);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
    /**
     * Adds selectedID on top of the map from URLBuilderUtils.getParametersMapWithDefaultSet. For
     * scheduling period 4 and campaign 7 the value is "s:4,c:7".
     */
    private static ParametersMap getDefaultParameters(ProjectRulesCmContext prContext) {
        ParametersMap parameters = URLBuilderUtils.getParametersMapWithDefaultSet();
        String cSelectedId = String.format("s:%s,c:%s", prContext.getSchedulingPeriodId(), prContext.getCampaignId());
        parameters.put("selectedID", cSelectedId);
        return parameters;
    }

    /**
     * Unlike the organization-level version, this sends no pageAction, only the selectedID.
     */
    public static ParametersMap getSelectParameters(ProjectRulesCmContext prContext) {
        ParametersMap parameters = new ParametersMap();
        String cSelectedId = String.format("s:%s,c:%s", prContext.getSchedulingPeriodId(), prContext.getCampaignId());
        parameters.put("selectedID", cSelectedId);
        return parameters;
    }
    
    /**
     * ADD_ACTION together with the campaign selectedID asks the page for the create form of that
     * campaign.
     */
    public static ParametersMap getCreateFormParameters(ProjectRulesCmContext prContext) {
        ParametersMap parameters = new ParametersMap();
        parameters.put("pageAction", "ADD_ACTION");
        String cSelectedId = String.format("s:%s,c:%s", prContext.getSchedulingPeriodId(), prContext.getCampaignId());
        parameters.put("selectedID", cSelectedId);
        return parameters;
    }
    
    public static ProjectRulesPageResult selectProjectRules(WebClient webClient, ProjectRulesCmContext prContext) throws Exception {
        ParametersMap parameters = getSelectParameters(prContext);
        return httpRequest.doPostRequest(webClient, "/workrules_projects_campaign", parameters);
    }

    public static ProjectRulesPageResult getProjectRulesCreateForm(WebClient webClient, ProjectRulesCmContext prContext) throws Exception {
        ParametersMap parameters = getCreateFormParameters(prContext);
        return httpRequest.doPostRequest(webClient, "/workrules_projects_campaign", parameters);
    }

    public static ProjectRulesPageResult createProjectRules(WebClient webClient, ProjectRulesCmContext prContext, ProjectRules projectRules) throws Exception {
        ParametersMap defaultParameters = getDefaultParameters(prContext);
        // The campaign's earliest start and latest end times are handed to ProjectRulesUtils
        // together with the rule to build the create parameters.
        ParametersMap parameters = ProjectRulesUtils.getCreateParameters(defaultParameters, projectRules, prContext.getCampaignEarliestStartTime(), prContext.getCampaignLatestEndTime());
        return httpRequest.doPostRequest(webClient, "/workrules_projects_campaign", parameters);
    }

    public static ProjectRulesPageResult editProjectRules(WebClient webClient, ProjectRulesCmContext prContext, ProjectRules prOriginal, ProjectRules prUpdated) throws Exception {
        ParametersMap defaultParameters = getDefaultParameters(prContext);
        // Both the original and the updated rules are passed so that the edit parameters can be
        // built from the two.
        ParametersMap parameters = ProjectRulesUtils.getEditParameters(defaultParameters, prOriginal, prUpdated, prContext.getCampaignEarliestStartTime(), prContext.getCampaignLatestEndTime());
        return httpRequest.doPostRequest(webClient, "/workrules_projects_campaign", parameters);
    }

    public static ProjectRulesPageResult copyProjectRules(WebClient webClient, ProjectRulesCmContext prContext, List<ID> idsToCopy) throws Exception {
        ParametersMap defaultParameters = getDefaultParameters(prContext);
        // Copying goes through the shared WorkRulesTestUtils helper rather than ProjectRulesUtils,
        // still on top of the campaign default map.
        ParametersMap parameters = WorkRulesTestUtils.getCopyParameters(defaultParameters, idsToCopy);
        return httpRequest.doPostRequest(webClient, "/workrules_projects_campaign", parameters);
    }

    public static ProjectRulesPageResult deleteProjectRules(WebClient webClient, ProjectRulesCmContext prContext, List<ID> idsToDelete) throws Exception {
        ParametersMap defaultParameters = getDefaultParameters(prContext);
        ParametersMap parameters = ProjectRulesUtils.getDeleteParameters(defaultParameters, idsToDelete);
        return httpRequest.doPostRequest(webClient, "/workrules_projects_campaign", parameters);
    }
	
}
