package com.calbeno.systemtest.utils.http.workrules;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.parser.workrules.OTExtensionsPageResult;
import com.calbeno.test.utils.http.AbstractHttpRequest;

import java.util.List;
import java.util.Map;

/**
 * Request wrapper whose every entry point parses the response with the OTExtensions HTML page
 * parser, so callers get an OTExtensionsPageResult.
 */
public class OTExtensionsHttpRequest extends AbstractHttpRequest {

	/**
	 * Sends get request to OTExtensions page
	 * 
	 * @param webClient
	 * @param request
	 * @param httpParameters
	 * @return OTExtensionsPageResult
	 * @throws Exception
	 */
	@Override
	public OTExtensionsPageResult doGetRequest(final WebClient webClient, final String request, final List<NameValuePair> httpParameters,
			final Map<String, Object> parserConfig)
			throws Exception {
		// The parserConfig argument is ignored; the parser is chosen by its class name, and the
		// cast fails if that parser yields another result type.
		return (OTExtensionsPageResult) doGetRequest(webClient, request, httpParameters,
				"com.calbeno.systemtest.utils.parser.workrules.OTExtensionsHtmlPageParser");
	}

	/**
	 * Sends post request to OTExtensions page
	 * 
	 * @param webClient
	 * @param requestUrl
	 * @param parameters
	 * @return OTExtensionsPageResult
	 * @throws Exception
	 */
	@Override
	public OTExtensionsPageResult doPostRequest(final WebClient webClient, final String requestUrl, final List<NameValuePair> parameters,
			final Map<String, Object> parserConfig)
			throws Exception {
		// Passes null as the parser configuration, so any parserConfig given by the caller is
		// dropped.
		return (OTExtensionsPageResult) doPostRequest(webClient, requestUrl, parameters,
				"com.calbeno.systemtest.utils.parser.workrules.OTExtensionsHtmlPageParser", null);
	}

	/**
	 * Sends post request to OTExtensions page
	 * 
	 * @param webClient
	 * @param requestUrl
	 * @param parameters
	 * @return OTExtensionsPageResult
	 * @throws Exception
	 */
	public OTExtensionsPageResult doPostRequest(final WebClient webClient, final String requestUrl, final Map<String, String> parameters)
			throws Exception {
		// Map form of the POST; the map is turned into name/value pairs before sending, so one
		// value per parameter name.
		return (OTExtensionsPageResult) doPostRequest(webClient, requestUrl, convertToList(parameters),
				"com.calbeno.systemtest.utils.parser.workrules.OTExtensionsHtmlPageParser");
	}

	/**
	 * Sends GET or POST HTTP request with specific configuration and returned right page result object.
	 * 
	 * @param webClient
	 * @param requestUrl
	 * @param parameters
	 * @param parserConfig
	 * @return OTExtensionsPageResult
	 * @throws Exception
	 */
	@Override
	public OTExtensionsPageResult doRequest(final WebClient webClient, final String requestUrl, final Map<String, String> parameters,
			final Map<String, Object> parserConfig)
			throws Exception {
		// parserConfig is not forwarded; only the parser class name picks how the page is read.
		return (OTExtensionsPageResult) doRequest(webClient, requestUrl, parameters,
				"com.calbeno.systemtest.utils.parser.workrules.OTExtensionsHtmlPageParser");
	}

}
