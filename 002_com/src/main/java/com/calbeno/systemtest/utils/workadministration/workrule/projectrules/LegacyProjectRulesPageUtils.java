/*
 * Drives the organization-level project rules page over HTTP for system tests, posting every
 * request to "/workrules_project_org" through one shared ProjectRulesHttpRequest. The organization
 * ID from ProjectRulesContext picks the target. Select and create-form put that ID directly as
 * selectedID along with a pageAction. Create, edit, copy and delete pass its string form to
 * URLBuilderUtils.getDefaultParameters and let ProjectRulesUtils or WorkRulesTestUtils add the
 * action fields. The campaign-level LegacyProjectRulesCmPageUtils obtains the same request type
 * through WR_PROJECT_RULES_HTTP_REQUEST.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.projectrules;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.ProjectRules;
import com.gargoylesoftware.htmlunit.WebClient;
import com.calbeno.systemtest.utils.context.workrules.ProjectRulesContext;
import com.calbeno.systemtest.utils.http.HttpRequestFactory;
import com.calbeno.systemtest.utils.http.workrules.ProjectRulesHttpRequest;
import com.calbeno.systemtest.utils.parser.workrules.ProjectRulesPageResult;
import com.calbeno.systemtest.utils.workadministration.workrule.WorkRulesTestUtils;
import com.calbeno.test.utils.http.ParametersMap;
import com.calbeno.test.utils.http.URLBuilderUtils;

import java.util.List;

public class LegacyProjectRulesPageUtils {

	/**
	 * Package-private so the campaign-level class can reach it. It holds the fully qualified class
	 * name handed to HttpRequestFactory.getInstance.
	 */
	static final String WR_PROJECT_RULES_HTTP_REQUEST = "com.calbeno.systemtest.utils.http.workrules.ProjectRulesHttpRequest";

	private static ProjectRulesHttpRequest httpRequest;


	static {
		// A factory failure is rethrown unchecked, which fails class initialization, so any later
		// use of this class ends in an error.
		try {
			httpRequest = (ProjectRulesHttpRequest) HttpRequestFactory.getInstance(WR_PROJECT_RULES_HTTP_REQUEST);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static ParametersMap getSelectParameters(ProjectRulesContext prContext) {
		ParametersMap parameters = new ParametersMap();
		// NEW_ID_ACTION with the organization ID selects that organization's project rules.
		parameters.put("pageAction", "NEW_ID_ACTION");
		// The ID object itself goes into the map here, whereas the create, edit, copy and delete
		// calls below use its toString.
		parameters.put("selectedID", prContext.getOrganizationId());
		return parameters;
	}

	public static ParametersMap getCreateFormParameters(ProjectRulesContext prContext) {
		ParametersMap parameters = new ParametersMap();
		parameters.put("pageAction", "ADD_ACTION");
		parameters.put("selectedID", prContext.getOrganizationId());
		return parameters;
	}

	public static ProjectRulesPageResult selectProjectRules(WebClient webClient, ProjectRulesContext prContext) throws Exception {
		ParametersMap parameters = getSelectParameters(prContext);
		return httpRequest.doPostRequest(webClient, "/workrules_project_org", parameters);
	}

	public static ProjectRulesPageResult getProjectRulesCreateForm(WebClient webClient, ProjectRulesContext prContext) throws Exception {
		ParametersMap parameters = getCreateFormParameters(prContext);
		return httpRequest.doPostRequest(webClient, "/workrules_project_org", parameters);
	}

	public static ProjectRulesPageResult createProjectRules(WebClient webClient, ProjectRulesContext prContext, ProjectRules projectRules) throws Exception {
		// A null organization ID throws NullPointerException at toString before any request is
		// sent.
		ParametersMap defaultParameters = URLBuilderUtils.getDefaultParameters(prContext.getOrganizationId().toString());
		// The organization's earliest start and latest end times are passed with the rule to
		// ProjectRulesUtils to build the create parameters.
		ParametersMap parameters = ProjectRulesUtils.getCreateParameters(defaultParameters, projectRules, prContext.getOrganizationEarliestStartTime(), prContext.getOrganizationLatestEndTime());
		return httpRequest.doPostRequest(webClient, "/workrules_project_org", parameters);
	}

	public static ProjectRulesPageResult editProjectRules(WebClient webClient, ProjectRulesContext prContext, ProjectRules prOriginal, ProjectRules prUpdated) throws Exception {
		ParametersMap defaultParameters = URLBuilderUtils.getDefaultParameters(prContext.getOrganizationId().toString());
		// Original and updated rules are both passed so ProjectRulesUtils can build the edit
		// parameters from the pair.
		ParametersMap parameters = ProjectRulesUtils.getEditParameters(defaultParameters, prOriginal, prUpdated, prContext.getOrganizationEarliestStartTime(), prContext.getOrganizationLatestEndTime());
		return httpRequest.doPostRequest(webClient, "/workrules_project_org", parameters);
	}

	public static ProjectRulesPageResult copyProjectRules(WebClient webClient, ProjectRulesContext prContext, List<ID> idsToCopy) throws Exception {
		ParametersMap defaultParameters = URLBuilderUtils.getDefaultParameters(prContext.getOrganizationId().toString());
		ParametersMap parameters = WorkRulesTestUtils.getCopyParameters(defaultParameters, idsToCopy);
		return httpRequest.doPostRequest(webClient, "/workrules_project_org", parameters);
	}

	public static ProjectRulesPageResult deleteProjectRules(WebClient webClient, ProjectRulesContext prContext, List<ID> idsToDelete) throws Exception {
		ParametersMap defaultParameters = URLBuilderUtils.getDefaultParameters(prContext.getOrganizationId().toString());
		ParametersMap parameters = ProjectRulesUtils.getDeleteParameters(defaultParameters, idsToDelete);
		return httpRequest.doPostRequest(webClient, "/workrules_project_org", parameters);
	}

}
