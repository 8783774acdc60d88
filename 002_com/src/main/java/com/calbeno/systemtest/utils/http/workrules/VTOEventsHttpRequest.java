package com.calbeno.systemtest.utils.http.workrules;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.parser.workrules.VTOEventsPageResult;
import com.calbeno.test.utils.http.AbstractHttpRequest;

import java.util.List;
import java.util.Map;

/**
 * Request wrapper that reads responses with the VTOEvents HTML page parser.
 */
public class VTOEventsHttpRequest extends AbstractHttpRequest {

	/**
	 * Sends get request to VTOEvents page
	 * 
	 * @param webClient
	 * @param request
	 * @param httpParameters
	 * @return VTOEventsPageResult
	 * @throws Exception
	 */
	@Override
	public VTOEventsPageResult doGetRequest(WebClient webClient, String request, List<NameValuePair> httpParameters, Map<String, Object> parserConfig)
			throws Exception {
		// parserConfig is not used; the cast relies on the parser returning a VTOEventsPageResult.
		return (VTOEventsPageResult) doGetRequest(webClient, request, httpParameters,
				"com.calbeno.systemtest.utils.parser.workrules.VTOEventsHtmlPageParser");
	}

	/**
	 * Sends post request to VTOEvents page
	 * 
	 * @param webClient
	 * @param requestUrl
	 * @param parameters
	 * @return VTOEventsPageResult
	 * @throws Exception
	 */
	@Override
	public VTOEventsPageResult doPostRequest(WebClient webClient, String requestUrl, List<NameValuePair> parameters, Map<String, Object> parserConfig)
			throws Exception {
		// Passes null as parser configuration, dropping the caller's parserConfig.
		return (VTOEventsPageResult) doPostRequest(webClient, requestUrl, parameters,
				"com.calbeno.systemtest.utils.parser.workrules.VTOEventsHtmlPageParser", null);
	}

	/**
	 * Sends post request to VTOEvents page
	 * 
	 * @param webClient
	 * @param requestUrl
	 * @param parameters
	 * @return VTOEventsPageResult
	 * @throws Exception
	 */
	public VTOEventsPageResult doPostRequest(final WebClient webClient, final String requestUrl, final Map<String, String> parameters)
			throws Exception {
		// Map form of the POST; entries become name/value pairs, one value per name.
		return (VTOEventsPageResult) doPostRequest(webClient, requestUrl, convertToList(parameters),
				"com.calbeno.systemtest.utils.parser.workrules.VTOEventsHtmlPageParser");
	}

	/**
	 * Sends GET or POST HTTP request with specific configuration and returned right page result object.
	 * 
	 * @param webClient
	 * @param requestUrl
	 * @param parameters
	 * @param parserConfig
	 * @return VTOEventsPageResult
	 * @throws Exception
	 */
	@Override
	public VTOEventsPageResult doRequest(WebClient webClient, String requestUrl, Map<String, String> parameters, Map<String, Object> parserConfig)
			throws Exception {
		// parserConfig is not forwarded.
		return (VTOEventsPageResult) doRequest(webClient, requestUrl, parameters,
				"com.calbeno.systemtest.utils.parser.workrules.VTOEventsHtmlPageParser");
	}

}
