/*
 * Builds form parameters for the people skill page, posts them through one shared request object
 * and returns the parsed page. The static block gets that request object from HttpRequestFactory
 * by class name, so both post methods depend on it loading. Selecting sends the chosen employee
 * IDs with a NEW_ID_ACTION page action. Editing sends a SAVE_ACTION form with a set of per-skill
 * fields for each of the employee's assignments, plus the skill table's row, added and removed ID
 * lists. Both post to "/people_skill" with a parser config that holds only the organization's time
 * zone.
 */
package com.calbeno.systemtest.utils.user.employees.skills;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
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

import org.apache.commons.lang3.StringUtils;

public class LegacySkillsAssignmentPageUtils {
	
	private static final String USER_SKILLS_ASSIGNMENT_HTTP_REQUEST = "com.calbeno.systemtest.utils.http.user.employees.SkillsAssignmentHttpRequest";

	/**
	 * Set once by the static block below and shared by selectSkillAssignments and
	 * editSkillAssignments.
	 */
	private static SkillsAssignmentHttpRequest httpRequest = null;
	
	static {
		
		try {
			
			httpRequest = (SkillsAssignmentHttpRequest) HttpRequestFactory.getInstance(USER_SKILLS_ASSIGNMENT_HTTP_REQUEST);
			
		} catch (Exception e1) {
			
			// A checked failure is wrapped so the static initializer fails. The class then never
			// loads, and later uses of it throw NoClassDefFoundError.
			throw new RuntimeException(e1);
			
		}
		
	}
	
	public static List<NameValuePair> getSelectParameters(SkillsAssignmentContext saContext) {
		
		ParametersMap parameters = new ParametersMap();
		
		// Selected IDs are joined with commas, so IDs 5 and 7 become "5,7". An empty selection
		// gives an empty string.
		parameters.put("selectedID", StringUtils.join(saContext.getSelectedEmployeeIDs(), ","));
		parameters.put("pageAction", "NEW_ID_ACTION");
		
		return parameters.toWebRequestParameters();
		
	}
	
	private static List<NameValuePair> getEditParameters(SkillsAssignmentContext saContext, EmployeeTestExt employee) throws Exception {
		
		// Starts from the default parameters built for the joined IDs, not from an empty map, so
		// the save carries those fields as well.
		ParametersMap parameters = URLBuilderUtils.getDefaultParameters(StringUtils.join(saContext.getSelectedEmployeeIDs(), ","));
				
		parameters.put("pageAction", "SAVE_ACTION");
		
		// An employee proficiency of exactly -9999 is sent as "*" and not as the number.
		if(employee.getProficiency() == -9999) {
			parameters.put("proficiencyFN", "*");
		} else {
			parameters.put("proficiencyFN", employee.getProficiency());
		}
		
		parameters.put("skillsAssignmentNumChatFN", employee.getNumChat());
		
		List<SkillAssignmentTestExt> saList = employee.getSkillAssignments();
		
		for(SkillAssignmentTestExt skillAssignment : saList) {
			
			ID skillID = skillAssignment.getSkillID();
			
			// Field names come from the skill ID, so each assignment in the loop writes its own
			// distinct inputs instead of overwriting the previous one.
			String saStartDateParam = SkillsAssignmentHttpRequest.generateStartTimeParameter(skillID);
			parameters.put(saStartDateParam, DateUtils.dateToString(skillAssignment.getStartTime()));
			
			String saEndDateParam = SkillsAssignmentHttpRequest.generateEndTimeParameter(skillID);
			parameters.put(saEndDateParam, DateUtils.dateToString(skillAssignment.getEndTime()));
			
			String saProfParam = SkillsAssignmentHttpRequest.generateProficiencyParameter(skillID);
			// Whole numbers are sent without a decimal part: 3.0 becomes "3", while 2.5 stays
			// "2.5".
			String profVal = (skillAssignment.getProficiency() % 1 == 0) ? 
					Integer.toString((int) skillAssignment.getProficiency()) : Double.toString(skillAssignment.getProficiency());
			parameters.put(saProfParam, profVal);
			
			String saPriorityParam = SkillsAssignmentHttpRequest.generatePriorityParameter(skillID);
			parameters.put(saPriorityParam, Integer.toString(skillAssignment.getPriority()));
			
			String saClassifParam = SkillsAssignmentHttpRequest.generateClassificationParameter(skillID);
			// Classification goes through putInputValue with two flags, not through the plain put
			// that the other fields use.
			parameters.putInputValue(saClassifParam, Integer.toString(skillAssignment.getClassification()), true, false);
			
		}
		
		// These three comma-joined lists tell the page which skill rows exist, which were added
		// and which were removed.
		parameters.put("skillTable_rowIDs",StringUtils.join(employee.getAssignedSkillsIDs(), ","));
		parameters.put("skillTable_addedRowIDs",StringUtils.join(employee.getAddedSkillsIDs(), ","));
		parameters.put("skillTable_removedRowIDs",StringUtils.join(employee.getRemovedSkillsIDs(), ","));
		
		return parameters.toWebRequestParameters();
		
	}
	
	public static SkillsAssignmentPageResult selectSkillAssignments(WebClient webClient, SkillsAssignmentContext saContext) throws Exception {
		
		List<NameValuePair> parameters = getSelectParameters(saContext);
		
		return httpRequest.doPostRequest(webClient, "/people_skill", parameters, initParserConfig(saContext.getOrganization()));
		
	}
	
	public static SkillsAssignmentPageResult editSkillAssignments(WebClient webClient, SkillsAssignmentContext saContext, EmployeeTestExt employee) 
			throws Exception {
		
		List<NameValuePair> parameters = getEditParameters(saContext, employee);
		
		return httpRequest.doPostRequest(webClient, "/people_skill", parameters, initParserConfig(saContext.getOrganization()));
		
	}
	
	/**
	 * Only the organization's time zone is passed to the page parser.
	 */
	private static Map<String, Object> initParserConfig(Organization org) {
		
		Map<String, Object> config = new HashMap<String, Object>();
		
		config.put("timeZone", org.getTimeZone());
		
		return config;
		
	}

}
