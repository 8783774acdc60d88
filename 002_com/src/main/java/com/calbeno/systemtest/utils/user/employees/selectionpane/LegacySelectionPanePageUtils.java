/*
 * Drives the legacy people selection pane over HTTP with HtmlUnit to pick an employee filter by
 * name.
 */
package com.calbeno.systemtest.utils.user.employees.selectionpane;

import com.gargoylesoftware.htmlunit.HttpMethod;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebRequest;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.gargoylesoftware.htmlunit.util.UrlUtils;
import com.calbeno.test.utils.http.ParametersMap;
import com.calbeno.test.utils.http.URLBuilderUtils;

import java.util.List;

public class LegacySelectionPanePageUtils {

	public static List<NameValuePair> getSelectEmployeeFilterParameters(String filterName) {
		ParametersMap parameters = new ParametersMap();
		parameters.put("pageAction", "GET_EMP_ID");
		parameters.put("filterName", filterName);
		parameters.put("filterChanged", "true");
		// The filter change is sent with an empty selected-ID value.
		parameters.put("_selectedIDs", "");
		return parameters.toWebRequestParameters();
	}
	
	public static void selectEmployeeFilterParameters(WebClient webClient, String filterName) throws Exception {
		String requestUrl = URLBuilderUtils.buildURL("/people_selection_pane");
		// toUrlUnsafe turns the built string into a URL without a checked exception, and the
		// parameters are sent as the GET query.
		WebRequest webRequest = new WebRequest(UrlUtils.toUrlUnsafe(requestUrl), HttpMethod.GET);
		webRequest.setRequestParameters(getSelectEmployeeFilterParameters(filterName));		
		// The returned page is discarded; only sending the request matters here.
		webClient.getPage(webRequest);
	}	
	
}
