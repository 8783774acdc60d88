/*
 * Drives the legacy staffing profiles page over HTTP with an HtmlUnit WebClient. Every public
 * action builds a list of form name-value pairs and posts it to the same "/staffing_profiles_list"
 * path through one shared StaffingProfileHttpRequest. The "pageAction" field chooses the
 * operation: create, open the edit form, save edits, select, copy or delete. The create, edit-form
 * and save forms start from the default parameter set plus the organization as "selectedID", while
 * select, copy and delete send only the fields they need. Nothing here enforces an order between
 * calls, such as opening the edit form before saving; that is left to the test.
 */
package com.calbeno.systemtest.utils.user.staffingprofiles;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.workresource.model.EmployeeTemplate;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.context.organization.OrganizationContext;
import com.calbeno.systemtest.utils.http.HttpRequestFactory;
import com.calbeno.systemtest.utils.http.user.staffingprofiles.StaffingProfileHttpRequest;
import com.calbeno.systemtest.utils.parser.model.user.staffingprofiles.StaffingProfileTestExt;
import com.calbeno.systemtest.utils.parser.user.staffingprofiles.StaffingProfilesPageResult;
import com.calbeno.test.utils.http.ParametersMap;
import com.calbeno.test.utils.http.URLBuilderUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class LegacyStaffingProfilesPageUtils {
	
	/**
	 * Class name handed to HttpRequestFactory, whose returned instance is cast to
	 * StaffingProfileHttpRequest below.
	 */
	private static final String USER_STAFFING_PROFILE_HTTP_REQUEST = "com.calbeno.systemtest.utils.http.user.staffingprofiles.StaffingProfileHttpRequest";

	/**
	 * Shared by every method and set once in the static initializer.
	 */
	private static StaffingProfileHttpRequest httpRequest;

	static{		
		// Any failure is rethrown unchecked, so class initialization fails and no method of this
		// class can be used afterwards.
		try{
			httpRequest = (StaffingProfileHttpRequest) HttpRequestFactory.getInstance(USER_STAFFING_PROFILE_HTTP_REQUEST);			
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Starts from URLBuilderUtils' default set and adds the organization ID as "selectedID".
	 */
	private static ParametersMap getDefaultParameters(OrganizationContext oContext){
		ParametersMap parameters = URLBuilderUtils.getParametersMapWithDefaultSet();
		parameters.put("selectedID", oContext.getOrganizationId());
		return parameters;
	}
	

	
	/**
	 * Maps a StaffingProfileTestExt onto the create form. Scalars are sent as strings. Assignment
	 * rules and skills go into each table's row and added-row fields as comma-joined IDs, with an
	 * empty removed-row field. Each skill also gets classification, priority and proficiency
	 * fields keyed by its ID.
	 */
	public static List<NameValuePair> getCreateParameters(OrganizationContext oContext, StaffingProfileTestExt staffProfile) throws Exception{

		ParametersMap parameters = getDefaultParameters(oContext);

		parameters.put("pageAction", "CREATE_NEW_ACTION");
		parameters.put("staffingProfileName", staffProfile.getName());
		parameters.put("staffingProfileWP", staffProfile.getWorkPattern());		
		parameters.put("wageAmount", java.lang.Double.toString(staffProfile.getWage()));		
		parameters.put("staffingProfileOrg", oContext.getOrganizationId());
		parameters.put("proficienty", Double.toString(staffProfile.getProficiency()));
		parameters.put("chatsessions", Integer.toString(staffProfile.getChatSessions()));
		
		// Row and added-row fields get the same string because every row is new on create; for
		// rule IDs that print as 4 and 9, both become "4,9".
		String	aRuleIDs = StringUtils.join(staffProfile.getAssignmentRuleIDs(), ",");
		parameters.put("assignmentRuleTable_rowIDs",aRuleIDs);
		parameters.put("assignmentRuleTable_addedRowIDs", aRuleIDs);
		parameters.put("assignmentRuleTable_removedRowIDs","");
		
		// Raw cast: the profile's skill assignments must really be a List holding SkillAssignment
		// objects, otherwise a ClassCastException follows.
		List<SkillAssignment> skillAssignments = (List<SkillAssignment>) (List) staffProfile.getSkillAssignments();			
		List<ID> skillsIDs = skillAssignments.stream().map(p -> p.getSkillID()).collect(Collectors.toList());

		String skillsIDsStr = StringUtils.join(skillsIDs, ",");
		parameters.put("skillsTable_rowIDs", skillsIDsStr);
		parameters.put("skillsTable_addedRowIDs", skillsIDsStr);
		parameters.put("skillsTable_removedRowIDs", "");
		
		// Field names embed the skill ID. A skill whose ID prints as 7 gives
		// "selectionClassification_7", "skillsTable_7_priorityPC" and
		// "skillsTable_7_proficiencyPC". Two assignments for the same skill therefore use the same
		// keys.
		for (SkillAssignment ska : skillAssignments) {
			ID skillID = ska.getSkillID();
			
			parameters.put(String.format("selectionClassification_%s",skillID), ska.getClassification());
			parameters.put(String.format("skillsTable_%s_priorityPC",skillID), ska.getPriority());
			parameters.put(String.format("skillsTable_%s_proficiencyPC",skillID), java.lang.Double.toString(ska.getProficiency()));
			
			
		}

		return parameters.toWebRequestParameters();
	}
	
	
	
	
	/**
	 * Requests the edit form for the given profiles, sending all their IDs as one list value under
	 * "performActionOnID".
	 */
	public static List<NameValuePair> getEditFormParameters(OrganizationContext oContext, List<EmployeeTemplate> staffProfiles){
		ParametersMap parameters = getDefaultParameters(oContext);
		parameters.put("pageAction", "EDIT_ACTION");
		parameters.put("selectedID", oContext.getOrganizationId());
		parameters.put("performActionOnID", staffProfiles.stream().map(p-> p.getID()).collect(Collectors.toList()));	
		return parameters.toWebRequestParameters();
	}
	
	
	public static List<NameValuePair> getSelectParameters(OrganizationContext oContext){
    // Uses a bare ParametersMap, without the default set, holding only the organization and the
    // action.
    ParametersMap parameters = new ParametersMap();
    parameters.put("selectedID", oContext.getOrganizationId());
    parameters.put("pageAction", "NEW_ID_ACTION");
    return parameters.toWebRequestParameters();
	}
	
	
  public static StaffingProfilesPageResult selectStaffingProfiles(WebClient webClient, OrganizationContext oContext) throws Exception {
  	List<NameValuePair> parameters = getSelectParameters(oContext);
  	
  	// Lists the organization's staffing profiles; the returned page result is what later calls
  	// take profile data from.
  	return httpRequest.doPostRequest(webClient, "/staffing_profiles_list", parameters);
  }
  
  public static StaffingProfilesPageResult getStaffingProfileEditForm(WebClient webClient, OrganizationContext oContext, List<EmployeeTemplate> staffProfiles) throws Exception {
  	List<NameValuePair> parameters = getEditFormParameters(oContext,staffProfiles);
  	
  	// Opens the edit form for the profiles; the same path also receives the save posted by
  	// editStaffingProfile.
  	return httpRequest.doPostRequest(webClient, "/staffing_profiles_list", parameters);
  }

  public static StaffingProfilesPageResult createStaffingProfile(WebClient webClient, OrganizationContext oContext, StaffingProfileTestExt staffingProfile) throws Exception{
  	// The created profile's fields come only from the StaffingProfileTestExt, while the
  	// organization comes from the context.
  	List<NameValuePair> parameters = getCreateParameters(oContext, staffingProfile);
  	
    return httpRequest.doPostRequest(webClient, "/staffing_profiles_list", parameters);
    
  }

  /**
   * method to copy staffing profiles from the list of profiles
   * @param webClient
   * @param orgContext
   * @param profilesIds
   * @return StaffingProfilesPageResult
   * @throws Exception
   */
  public static StaffingProfilesPageResult copyStaffingProfiles(WebClient webClient, OrganizationContext orgContext, List<ID> profilesIds) throws Exception {
  	
  	// Sends the copy action for all given profiles in one request.
  	List<NameValuePair> parameters = getCopyParameters(orgContext, profilesIds);
  	
  	return httpRequest.doPostRequest(webClient, "/staffing_profiles_list", parameters);
	}

	private static List<NameValuePair> getCopyParameters(OrganizationContext orgContext, List<ID> profilesIds) {
  	// Builds the pairs directly instead of through ParametersMap. IDs are joined with commas, so
  	// IDs printing as 3 and 5 give "3,5", and an empty list gives an empty string.
  	String ids = profilesIds.stream().map(id -> id.toString()).collect(Collectors.joining(","));  	
  	List<NameValuePair> params = new ArrayList<>();
  	params.add(new NameValuePair("pageAction", "WORK_RULES_COPY"));
  	params.add(new NameValuePair("selectedID", orgContext.getOrganizationId().toString()));
  	params.add(new NameValuePair("performActionOnID", ids));
		return params;
	}

	/**
   * Delete staffing profiles.
   * 
   * @param webClient
   * @param orgId
   * @param employeeTemplateIds
   */
	public static StaffingProfilesPageResult deleteStaffingProfile(WebClient webClient, ID orgId, Collection<ID> employeeTemplateIds) throws Exception {

		// Deletes all given templates in one request.
		List<NameValuePair> parameters = getDeleteParameters(orgId, employeeTemplateIds);
		return httpRequest.doPostRequest(webClient, "/staffing_profiles_list", parameters);
	}

	public static List<NameValuePair> getDeleteParameters(ID orgId, Collection<ID> employeeTemplateIds) {
		
		// Like copy, sends only the organization, the comma-joined IDs and the action, without the
		// default set; an empty collection sends an empty ID string.
		ParametersMap params = new ParametersMap();
		
		params.put("selectedID", orgId);
		
		String employeeTemplateIdsStr = employeeTemplateIds.stream().map(id -> id.toString()).collect(Collectors.joining(","));
		
		params.put("performActionOnID", employeeTemplateIdsStr);
		
		params.put("pageAction", "DELETE_ACTION");
		
		return params.toWebRequestParameters();
	}
  
	public static StaffingProfilesPageResult editStaffingProfile(WebClient webClient,OrganizationContext oContext, List<EmployeeTemplate> staffProfiles,
																 List<ID> addAssRules, List<ID> removeAssRules, List<ID> addSkills, List<ID> removeSkills) throws Exception {
		List<NameValuePair> list = getEditParameters(staffProfiles, oContext, addAssRules, removeAssRules, addSkills, removeSkills);
		// Uses the doPostRequest overload that takes a parser class name, passes null as its last
		// argument, and casts the result.
		return (StaffingProfilesPageResult)httpRequest.doPostRequest(webClient, "/staffing_profiles_list", list, 
				"com.calbeno.systemtest.utils.parser.user.staffingprofiles.StaffingProfilesHtmlPageParser", null);
	}

	
/*****************************************************************************************************************************************/
/**																																																																							**/
/**																						    																																									**/
/**																		Edit Parameters                   																																				**/
/**                                            												                                            														**/
/**                                          												                             									                     	**/	
/**                         																				    													         	                     **/
/**********************************************************************************************************************************************/
	
	
	private static List<NameValuePair> getEditParameters(List<EmployeeTemplate> staffProfiles, OrganizationContext oContext, List<ID> addAssRules, List<ID> removeAssRules, List<ID> addSkills, List<ID> removeSkills) {

		// Shared form values come from the first profile, so the list must not be empty. With
		// several profiles, the first one's wage, proficiency, chat sessions, work pattern and
		// skill rows are sent for all of them.
		EmployeeTemplate staffProfile = staffProfiles.get(0);
																																																										
		List<ID> ids = staffProfiles.stream().map(p -> p.getID()).collect(Collectors.toList());
		
		// One profile sends its own name; several send "*".
		String name = staffProfiles.size() == 1? staffProfiles.get(0).getName() : "*";

		ParametersMap parameters = getDefaultParameters(oContext);

		parameters.put("pageAction", "SAVE_ACTION");
		parameters.put("performActionOnID", ids);

		parameters.put("staffingProfileName", name);
		// The first profile needs at least one shift pattern, and only the first one is sent.
		parameters.put("staffingProfileWP", staffProfile.getShiftPatterns().get(0));
		parameters.put("wageAmount", "" + staffProfile.getWage());		
		parameters.put("staffingProfileOrg", staffProfile.getOrganizationID());
		parameters.put("proficienty", "" + staffProfile.getProficiency());
		parameters.put("chatsessions","" + staffProfile.getChatSessions());

		// Unlike create, the added and removed skill and rule IDs go in as lists rather than
		// pre-joined strings, and no row-ID field is sent.
		parameters.put("skillsTable_addedRowIDs", addSkills);
		parameters.put("skillsTable_removedRowIDs", removeSkills);

		// Skill rows come only from the first profile's current assignments; skills named in
		// addSkills get no priority or proficiency fields unless that profile already has them.
		for (SkillAssignment ska : staffProfile.getSkillAssignments()) {
			
			String id = ska.getSkillID().toString();
			
			parameters.put(String.format("selectionClassification_%s",id), "" + ska.getClassification());
			parameters.put(String.format("skillsTable_%s_priorityPC",id), "" + ska.getPriority());
			parameters.put(String.format("skillsTable_%s_proficiencyPC",id), "" + ska.getProficiency());
			
		}

		parameters.put("assignmentRuleTable_removedRowIDs", removeAssRules);
		parameters.put("assignmentRuleTable_addedRowIDs", addAssRules);


		return parameters.toWebRequestParameters();
	}
	
	
}
