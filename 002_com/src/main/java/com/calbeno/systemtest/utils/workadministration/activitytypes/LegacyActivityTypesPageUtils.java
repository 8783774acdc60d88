/*
 * Drives the activity type pages by posting form parameters through one shared HTTP request
 * helper. Each public method gets its parameter list from a private builder and posts it. Create
 * and edit go to the form path; select and delete go to the list path. The page is returned as a
 * parsed ActivityTypesPageResult.
 */
package com.calbeno.systemtest.utils.workadministration.activitytypes;

import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.context.organization.OrganizationContext;
import com.calbeno.systemtest.utils.http.HttpRequestFactory;
import com.calbeno.systemtest.utils.http.workadministration.activities.ActivityTypesHttpRequest;
import com.calbeno.systemtest.utils.parser.activitytypes.ActivityTypesPageResult;
import com.calbeno.test.utils.http.ParametersMap;
import com.calbeno.test.utils.http.URLBuilderUtils;

import java.util.List;

public class LegacyActivityTypesPageUtils {

	/**
	 * Fully qualified class name handed to the factory. It must name a class that can be cast to
	 * ActivityTypesHttpRequest, or the cast in the static block throws.
	 */
	private static final String ACTIVITY_TYPE_HTTP_REQUEST = "com.calbeno.systemtest.utils.http.workadministration.activities.ActivityTypesHttpRequest";
	/**
	 * Assigned once during class initialization and shared by every call.
	 */
	private static ActivityTypesHttpRequest httpRequest;

	static {
		try {
			httpRequest = (ActivityTypesHttpRequest) HttpRequestFactory.getInstance(ACTIVITY_TYPE_HTTP_REQUEST);
		} catch (Exception e) {
			// An exception thrown here fails class initialization, so the first use of this class
			// raises ExceptionInInitializerError and later uses raise NoClassDefFoundError.
			throw new RuntimeException(e);
	    }
	}

	/**
	 * Starts from the default parameter set and adds the organization ID as selectedID. The ID is
	 * passed as an object here, while the select and delete builders pass a string.
	 */
	private static ParametersMap getDefaultParameters(OrganizationContext org){
	    ParametersMap parameters = URLBuilderUtils.getParametersMapWithDefaultSet();
	    parameters.put("selectedID", org.getOrganizationId());
		return parameters;
	}

	/**
	 * Sends the same field set as the edit builder. The only differences are the pageAction value
	 * and that there is no performActionOnID.
	 */
	private static List<NameValuePair> getCreateParameters(ActivityCategory activityType, OrganizationContext org){
		ParametersMap parameters = getDefaultParameters(org);
		parameters.put("activityTypeName", activityType.getName());
		parameters.put("activityTypeDescription", activityType.getDescription());
		// Booleans and ints are boxed, and ParametersMap turns them into request values.
		parameters.put("visibleForMyTime", Boolean.valueOf(activityType.isVisibleToTimeCollection()));
		parameters.put("isToAllotment", Boolean.valueOf(activityType.isTOAllotment()));
		// The accrual values are sent whatever the getters return, including for types built by
		// the minimal factory method.
		parameters.put("toAccrualSchedule", Integer.valueOf(activityType.getTOAccrualSchedule()));
		parameters.put("toAccrualPolicy", Integer.valueOf(activityType.getTOAccrualPolicy()));
		parameters.put("pageAction", "CREATE_NEW_ACTION");
		return parameters.toWebRequestParameters();
	}

	/**
	 * Edits the record named by performActionOnID, which is taken from the type's own ID.
	 */
	private static List<NameValuePair> getEditParameters(ActivityCategory activityType, OrganizationContext org){
		ParametersMap parameters = getDefaultParameters(org);
		parameters.put("activityTypeName", activityType.getName());
		parameters.put("activityTypeDescription", activityType.getDescription());
		parameters.put("visibleForMyTime", Boolean.valueOf(activityType.isVisibleToTimeCollection()));
		parameters.put("isToAllotment", Boolean.valueOf(activityType.isTOAllotment()));
		parameters.put("toAccrualSchedule", Integer.valueOf(activityType.getTOAccrualSchedule()));
		parameters.put("toAccrualPolicy", Integer.valueOf(activityType.getTOAccrualPolicy()));
		parameters.put("performActionOnID", activityType.getID());
		parameters.put("pageAction", "SAVE_ACTION");
		return parameters.toWebRequestParameters();
	}

	/**
	 * Unlike the other builders, this one does not start from the default set. It sends only the
	 * organization ID as a string and the NEW_ID_ACTION page action.
	 */
	private static List<NameValuePair> getSelectParameters(OrganizationContext org){
		ParametersMap parameters = new ParametersMap();
		parameters.put("selectedID", org.getOrganizationId().toString());
		parameters.put("pageAction", "NEW_ID_ACTION");
		return parameters.toWebRequestParameters();
	}

	private static List<NameValuePair> getDeleteParameters(ActivityCategory activityType, OrganizationContext org){
		ParametersMap parameters = getDefaultParameters(org);
		// The activity type must already have an ID. A null ID throws NullPointerException at
		// toString.
		parameters.put("performActionOnID", activityType.getID().toString());
		parameters.put("pageAction", "DELETE_ACTION");
		return parameters.toWebRequestParameters();
	}

	public static ActivityTypesPageResult createActivityType(WebClient webClient, OrganizationContext org,  ActivityCategory activityType ) throws Exception {
		List<NameValuePair> parameters = getCreateParameters(activityType, org);
		// Create and edit both post to the same form path and are told apart only by pageAction.
		return httpRequest.doPostRequest(webClient, "/activity_type_form", parameters);
	}

	public static ActivityTypesPageResult editActivityType(WebClient webClient, OrganizationContext org,  ActivityCategory activityType ) throws Exception {
		List<NameValuePair> parameters = getEditParameters(activityType, org);
		return httpRequest.doPostRequest(webClient, "/activity_type_form", parameters);
	}

	public static ActivityTypesPageResult selectActivityType(WebClient webClient, OrganizationContext org) throws Exception {
		List<NameValuePair> parameters = getSelectParameters(org);
		return httpRequest.doPostRequest(webClient, "/activity_type_list", parameters);
	}

	public static ActivityTypesPageResult deleteActivityType(WebClient webClient, OrganizationContext org, ActivityCategory activityType) throws Exception {
		List<NameValuePair> parameters = getDeleteParameters(activityType, org);
		// Delete goes to the list path, not the form path, with DELETE_ACTION naming the record in
		// performActionOnID.
		return httpRequest.doPostRequest(webClient, "/activity_type_list", parameters);
	}

}
