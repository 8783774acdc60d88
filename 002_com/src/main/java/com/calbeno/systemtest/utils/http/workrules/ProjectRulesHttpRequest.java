package com.calbeno.systemtest.utils.http.workrules;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.parser.workrules.ProjectRulesPageResult;
import com.calbeno.test.utils.http.AbstractHttpRequest;
import com.calbeno.test.utils.http.ParametersMap;
import com.calbeno.test.utils.parser.PageResult;

import java.util.List;
import java.util.Map;

/**
 * Request wrapper that reads responses with the project rules HTML page parser.
 */
public class ProjectRulesHttpRequest extends AbstractHttpRequest {

	/**
	 * Sends get request to project page
	 * 
	 * @param webClient
	 * @param request
	 * @param httpParameters
	 * @return ProjectRulesPageResult
	 * @throws Exception
	 */
	@Override
	public ProjectRulesPageResult doGetRequest(final WebClient webClient, final String request, final List<NameValuePair> httpParameters,
			final Map<String, Object> parserConfig)
			throws Exception {
		// parserConfig is ignored here, unlike the list-based POST below which forwards it.
		return (ProjectRulesPageResult) doGetRequest(webClient, request, httpParameters,
				"com.calbeno.systemtest.utils.parser.workrules.ProjectRulesHtmlPageParser");
	}

	/**
	 * Sends post request to project rules page
	 * 
	 * @param webClient
	 * @param requestUrl
	 * @param parameters
	 * @return ProjectRulesPageResult
	 * @throws Exception
	 */
	@Override
	public PageResult doPostRequest(final WebClient webClient, final String requestUrl, final List<NameValuePair> parameters,
			final Map<String, Object> parserConfig)
			throws Exception {
		// Returns PageResult without a cast and, alone among these overrides, hands the caller's
		// parserConfig to the parser.
		return doPostRequest(webClient, requestUrl, parameters, "com.calbeno.systemtest.utils.parser.workrules.ProjectRulesHtmlPageParser", parserConfig);
	}

	/**
	 * Sends post request to project rules page
	 * 
	 * @param webClient
	 * @param requestUrl
	 * @param parameters
	 * @return ProjectRulesPageResult
	 * @throws Exception
	 */
	public ProjectRulesPageResult doPostRequest(final WebClient webClient, final String requestUrl, final ParametersMap parameters)
			throws Exception {
		// ParametersMap supplies its own web request parameters; the result is cast, so the parser
		// must produce a ProjectRulesPageResult.
		return (ProjectRulesPageResult) doPostRequest(webClient, requestUrl, parameters.toWebRequestParameters(),
				"com.calbeno.systemtest.utils.parser.workrules.ProjectRulesHtmlPageParser");
	}

	/**
	 * Sends GET or POST HTTP request with specific configuration and returned right page result object.
	 * 
	 * @param webClient
	 * @param requestUrl
	 * @param parameters
	 * @param parserConfig
	 * @return ProjectRulesPageResult
	 * @throws Exception
	 */
	@Override
	public ProjectRulesPageResult doRequest(final WebClient webClient, final String requestUrl, final Map<String, String> parameters,
			final Map<String, Object> parserConfig)
			throws Exception {
		// parserConfig is not forwarded to the base request.
		return (ProjectRulesPageResult) doRequest(webClient, requestUrl, parameters,
				"com.calbeno.systemtest.utils.parser.workrules.ProjectRulesHtmlPageParser");
	}

}
