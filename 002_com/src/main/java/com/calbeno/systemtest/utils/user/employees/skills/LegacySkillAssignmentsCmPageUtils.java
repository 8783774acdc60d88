/*
 * Drives the legacy campaign skill-assignment page over HTTP for one campaign context. Both public
 * flows build their form parameters from the context, post the scheduling period and campaign
 * selection on the same WebClient, then post to the skill assignment page and parse the response
 * in the campaign time zone. Selecting sends only the chosen employees. Editing also sends the
 * employee's proficiency, chat count and one group of fields per skill assignment. A single
 * SkillsAssignmentHttpRequest, created once when the class loads, performs every request.
 */
package com.calbeno.systemtest.utils.user.employees.skills;

import com.obritix.common.datatypes.ID;
import com.gargoylesoftware.htmlunit.HttpMethod;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.constants.db.Classification;
import com.calbeno.systemtest.constants.db.DBConstantsUtils;
import com.calbeno.systemtest.utils.context.campaign.CampaignContext;
import com.calbeno.systemtest.utils.context.employees.skills.SkillsAssignmentContext;
import com.calbeno.systemtest.utils.http.HttpRequestFactory;
import com.calbeno.systemtest.utils.http.user.employees.SkillsAssignmentHttpRequest;
import com.calbeno.systemtest.utils.parser.model.organization.employee.EmployeeTestExt;
import com.calbeno.systemtest.utils.parser.model.organization.employee.SkillAssignmentTestExt;
import com.calbeno.systemtest.utils.parser.user.employees.SkillsAssignmentPageResult;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.http.ParametersMap;
import com.calbeno.test.utils.http.URLBuilderUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

public class LegacySkillAssignmentsCmPageUtils {
	
	/**
	 * The fully qualified class name given to HttpRequestFactory to create the request helper.
	 */
	private final static String USER_SKILLS_ASSIGNMENT_HTTP_REQUEST = "com.calbeno.systemtest.utils.http.user.employees.SkillsAssignmentHttpRequest";	
	
	static {
		try {
			// This runs before the field declaration below, which has no initializer and so keeps
			// the assigned value. If it fails, class initialization fails, and the class cannot be
			// used afterwards.
			httpRequest = (SkillsAssignmentHttpRequest) HttpRequestFactory.getInstance(USER_SKILLS_ASSIGNMENT_HTTP_REQUEST);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} 
	}

	private static SkillsAssignmentHttpRequest httpRequest;

	private static ParametersMap getDefaultParameters(CampaignContext cContext) {
		// The cast assumes the organization context is a SkillsAssignmentContext; any other type
		// throws ClassCastException.
		SkillsAssignmentContext saContext = (SkillsAssignmentContext) cContext.getOrganizationContext();
		ParametersMap parameters = URLBuilderUtils.getParametersMapWithDefaultSet();

		// The selected employee IDs become one comma-separated value; IDs 5 and 7 give "5,7".
		parameters.put("selectedID", StringUtils.join(saContext.getSelectedEmployeeIDs(), ","));
		return parameters;
	}

	public static List<NameValuePair> getSelectParameters(CampaignContext cContext) {
		ParametersMap parameters = getDefaultParameters(cContext);
		parameters.put("pageAction", "NEW_ID_ACTION");
		return parameters.toWebRequestParameters();
	}

	private static List<NameValuePair> getEditParameters(CampaignContext cContext, EmployeeTestExt employee) throws Exception {
		TimeZone timeZone = cContext.getCampaignTimeZone();
		ParametersMap parameters = getDefaultParameters(cContext);

		parameters.put("pageAction", "SAVE_ACTION");

		// A proficiency of -9999 is sent as "*" rather than as a number, and any other value is
		// sent as it is.
		if (employee.getProficiency() == -9999) {
			parameters.put("proficiencyFN", "*");
		} else {
			parameters.put("proficiencyFN", employee.getProficiency());
		}
		parameters.put("skillsAssignmentNumChatFN", employee.getNumChat());

		List<SkillAssignmentTestExt> saList = employee.getSkillAssignments();

		// Each assignment adds start, end, proficiency, priority and classification fields, and
		// their names come from its skill ID through SkillsAssignmentHttpRequest.
		for (SkillAssignmentTestExt skillAssignment : saList) {
			ID skillID = skillAssignment.getSkillID();

			String saStartDateParam = SkillsAssignmentHttpRequest.generateStartTimeParameter(skillID);
			// Dates are formatted in the campaign time zone, the same zone that is given to the
			// response parser.
			parameters.put(saStartDateParam, DateUtils.dateToString(skillAssignment.getStartTime(), timeZone));

			String saEndDateParam = SkillsAssignmentHttpRequest.generateEndTimeParameter(skillID);
			parameters.put(saEndDateParam, DateUtils.dateToString(skillAssignment.getEndTime(), timeZone));

			// Whole-number proficiencies are sent without a decimal part
			String saProfParam = SkillsAssignmentHttpRequest.generateProficiencyParameter(skillID);
			String profVal;
			// A remainder of 0 after dividing by 1 means there is no fractional part. So 2.0 goes
			// through the int branch as "2", while 2.5 keeps Double.toString and is sent as "2.5".
			if (skillAssignment.getProficiency() % 1 == 0) {
				profVal = Integer.toString((int) skillAssignment.getProficiency());
			} else {
				profVal = Double.toString(skillAssignment.getProficiency());
			}
			parameters.put(saProfParam, profVal);

			String saPriorityParam = SkillsAssignmentHttpRequest.generatePriorityParameter(skillID);
			parameters.put(saPriorityParam, Integer.toString(skillAssignment.getPriority()));

			String saClassifParam = SkillsAssignmentHttpRequest.generateClassificationParameter(skillID);
			// The flag is true only when the classification is anything other than PRIMARY_SKILL,
			// and it is passed to putInputValue with the value.
			boolean classifUpdated = DBConstantsUtils.getValueOf(Classification.class,
					new ID(skillAssignment.getClassification())) != Classification.PRIMARY_SKILL;

			parameters.putInputValue(saClassifParam, Integer.toString(skillAssignment.getClassification()), classifUpdated, false);
		}

		// The three row lists come from the employee's assigned, added and removed skill IDs, each
		// joined with commas.
		parameters.put("skillTable_rowIDs", StringUtils.join(employee.getAssignedSkillsIDs(), ","));
		parameters.put("skillTable_addedRowIDs", StringUtils.join(employee.getAddedSkillsIDs(), ","));
		parameters.put("skillTable_removedRowIDs", StringUtils.join(employee.getRemovedSkillsIDs(), ","));

		return parameters.toWebRequestParameters();
	}

	private static void selectCampaign(WebClient webClient, CampaignContext cContext) throws Exception {
		ParametersMap parameters = new ParametersMap();
		parameters.put("schedulingPeriodId", cContext.getSchedulingPeriodId());
		parameters.put("campaignSPPeopleFilterBox", cContext.getCampaignId());
		// Both the filter box and its _listbox companion carry the campaign ID.
		parameters.put("campaignSPPeopleFilterBox_listbox", cContext.getCampaignId());
		// The response is not read; only the request is needed before the skill page call.
		httpRequest.doRequest(webClient, "/workrules_employee_assignment_selection_campaign", parameters.toWebRequestParameters(), HttpMethod.POST);
	}

	public static SkillsAssignmentPageResult selectSkillAssignments(WebClient webClient,CampaignContext cContext) throws Exception {
		List<NameValuePair> parameters = getSelectParameters(cContext);
		// The parameters are built first, then the campaign selection is posted before the skill
		// page post on the same WebClient.
		selectCampaign(webClient, cContext);
		return httpRequest.doPostRequest(webClient, "/skill_assignment_campaign", parameters, initParserConfig(cContext));
	}

	public static SkillsAssignmentPageResult editSkillAssignments(WebClient webClient,CampaignContext cContext, EmployeeTestExt employee) throws Exception {
		// Any failure in turning the employee into parameters is thrown before either request is
		// sent.
		List<NameValuePair> parameters = getEditParameters(cContext, employee);
		selectCampaign(webClient, cContext);
		return httpRequest.doPostRequest(webClient, "/skill_assignment_campaign", parameters, initParserConfig(cContext));
	}

	private static Map<String, Object> initParserConfig(CampaignContext cContext) {
		// The parser configuration carries only the campaign time zone, under the key "timeZone".
		Map<String, Object> config = new HashMap<>();
		config.put("timeZone", cContext.getCampaignTimeZone());
		return config;
	}

}
