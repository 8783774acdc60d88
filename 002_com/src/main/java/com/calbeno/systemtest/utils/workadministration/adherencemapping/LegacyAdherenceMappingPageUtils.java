/*
 * Drives the adherence mapping pages over HTTP through a request helper created once when the
 * class loads. selectAdherenceMapping posts the organization to the list path.
 * saveAdherenceMapping posts one activity's mapped IDs to the form path.
 */
package com.calbeno.systemtest.utils.workadministration.adherencemapping;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.rtaaservice.model.ActivityMapping;
import com.gargoylesoftware.htmlunit.WebClient;
import com.calbeno.systemtest.utils.http.HttpRequestFactory;
import com.calbeno.systemtest.utils.http.workadministration.activities.AdherenceMappingHttpRequest;
import com.calbeno.systemtest.utils.parser.activityadherence.AdherenceMappingPageResult;
import com.calbeno.test.utils.http.ParametersMap;

import java.util.Collection;
import java.util.LinkedList;
import java.util.stream.Collectors;

public class LegacyAdherenceMappingPageUtils {

	private static final String ADHERENCE_MAPPING_HTTP_REQUEST = "com.calbeno.systemtest.utils.http.workadministration.activities.AdherenceMappingHttpRequest";
	private static AdherenceMappingHttpRequest httpRequest;

	static {
		try {
			httpRequest = (AdherenceMappingHttpRequest) HttpRequestFactory.getInstance(ADHERENCE_MAPPING_HTTP_REQUEST);
		} catch (Exception e) {
			// A failure here fails class initialization, so every later use of the class throws.
			throw new RuntimeException(e);
	    }
	}
	
	public static AdherenceMappingPageResult selectAdherenceMapping(WebClient webClient, ID organizationId) throws Exception{
		ParametersMap params = new ParametersMap();
		params.put("selectedID", organizationId);
		params.put("pageAction", "NEW_ID_ACTION");
		return httpRequest.doPostRequest(webClient, "/adherence_mapping_list", params.toWebRequestParameters());
		
	}
	
	/**
	 * The organization and source ID are taken from the activity argument; only the mapped IDs
	 * come from the mapping.
	 */
	public static AdherenceMappingPageResult saveAdherenceMapping(WebClient webClient, Activity activity, ActivityMapping activityMapping) throws Exception{
		
		// getMappedActivityIDs is used untyped, so each element is cast to ID, and the first
		// non-ID element throws ClassCastException.
		Collection<ID> mappedIds = generifyCollection(activityMapping.getMappedActivityIDs(), ID.class);  

		ParametersMap params = new ParametersMap();
		params.put("selectedID", activity.getOrganizationId());
		params.put("pageAction", "SAVE_ACTION");
		params.put("performActionOnID", activity.getID());
		// Mapped IDs are joined with commas, so IDs 5 and 9 become "5,9". An empty mapping sends
		// an empty string.
		params.put("mappedActivities", mappedIds
												.stream()
												.map(id -> id.toString())
												.collect(Collectors.joining(",")));
		// The same activity ID is sent both as performActionOnID and as activityID.
		params.put("activityID", activity.getID());
		
		return httpRequest.doPostRequest(webClient, "/adherence_mapping_form", params.toWebRequestParameters());
		
	}
	

	/**
	 * Copies into a new LinkedList in iteration order, casting each element. A null input
	 * collection throws NullPointerException in the loop.
	 */
	private static <T> Collection<T> generifyCollection(Collection t, Class<T> clazz){
		Collection<T> cls = new LinkedList<>();
	
		for (Object o : t) {
			cls.add(clazz.cast(o));
		}
		
		return cls;
	}
}
