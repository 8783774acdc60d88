/*
 * Provides the shifts-page entry points for the inherited HTTP request helpers. Each method
 * forwards its arguments to an inherited overload of the same kind, adds the shifts parser class
 * name, and casts the result to ShiftsPageResult. None of them passes the caller's parserConfig
 * on, so every call is handled with the same parser name.
 */
package com.calbeno.systemtest.utils.http.workrules;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.systemtest.utils.parser.workrules.ShiftsPageResult;
import com.calbeno.test.utils.http.AbstractHttpRequest;

import java.util.List;
import java.util.Map;

public class ShiftsHttpRequest extends AbstractHttpRequest {

	/**
	 * Parser class name given to every inherited call below, so all four entry points handle
	 * responses the same way.
	 */
	private final static String SHIFTS_HTML_PAGE_PARSER = "com.calbeno.systemtest.utils.parser.workrules.ShiftsHtmlPageParser";

	@Override
	public ShiftsPageResult doGetRequest(WebClient webClient, String requestUrl, List<NameValuePair> httpParameters, Map<String, Object> parserConfig) throws Exception {
		return (ShiftsPageResult) doGetRequest(webClient, requestUrl, httpParameters, SHIFTS_HTML_PAGE_PARSER);
	}

	@Override
	public ShiftsPageResult doPostRequest(WebClient webClient, String requestUrl, List<NameValuePair> parameters, Map<String, Object> parserConfig) throws Exception {
		// The caller's parserConfig is not forwarded; null is passed in its place.
		return (ShiftsPageResult) doPostRequest(webClient, requestUrl, parameters, SHIFTS_HTML_PAGE_PARSER, null);
	}

	/**
	 * Sends post request to shifts page
	 * 
	 * @param webClient
	 * @param requestUrl
	 * @param parameters
	 * @return ShiftsPageResult
	 * @throws Exception
	 */
	public ShiftsPageResult doPostRequest(final WebClient webClient, final String requestUrl, final Map<String, String> parameters)
			throws Exception {
		// The inherited convertToList turns the name/value map into the list form before posting;
		// this overload takes no parserConfig.
		return (ShiftsPageResult) doPostRequest(webClient, requestUrl, convertToList(parameters), SHIFTS_HTML_PAGE_PARSER);
	}

	@Override
	public ShiftsPageResult doRequest(WebClient webClient, String requestUrl, Map<String, String> parameters, Map<String, Object> parserConfig) throws Exception {
		return (ShiftsPageResult) doRequest(webClient, requestUrl, parameters, SHIFTS_HTML_PAGE_PARSER);
	}
}
