/*
 * Shared base for page requests against the application's control servlet: it sends a GET or POST
 * through an HtmlUnit WebClient to a URL built by URLBuilderUtils, then passes the returned page
 * to a parser chosen by a parser-type string. Subclasses implement the three abstract HttpRequest
 * operations and can delegate to the helpers here. The helpers differ in how parameters travel,
 * either as a URL query built from a map or as request parameters from a list, and in whether the
 * parser gets a config map. Export downloads go through a file parser instead and need a delimiter
 * parameter.
 */
package com.calbeno.test.utils.http;

import com.gargoylesoftware.htmlunit.HttpMethod;
import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebRequest;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.gargoylesoftware.htmlunit.util.UrlUtils;
import com.calbeno.test.utils.parser.ExportFileParser;
import com.calbeno.test.utils.parser.ExportFileParserFactory;
import com.calbeno.test.utils.parser.FileResult;
import com.calbeno.test.utils.parser.HtmlPageParser;
import com.calbeno.test.utils.parser.HtmlPageParserFactory;
import com.calbeno.test.utils.parser.PageResult;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Base class for Request types.
 * Wraps main request parts to support reusability
 *
 */
public abstract class AbstractHttpRequest implements HttpRequest {

    @Override
    public abstract PageResult doRequest(WebClient webClient, String requestPath, Map<String, String> parameters, Map<String, Object> parserConfig) throws Exception;

    @Override
    public abstract PageResult doGetRequest(WebClient webClient, String requestPath, List<NameValuePair> parameters, Map<String, Object> parserConfig) throws Exception;

    @Override
    public abstract PageResult doPostRequest(WebClient webClient, String requestPath, List<NameValuePair> parameters, Map<String, Object> parserConfig) throws Exception;

    /**
     * Default for request types without an export; the message names the requested path.
     */
    @Override
    public FileResult doExportRequest(WebClient webClient, String requestPath, List<NameValuePair> parameters) throws Exception {
	throw new UnsupportedOperationException(String.format("Export operation is not supported for provided path (%s).", requestPath));
    }

    protected PageResult doRequest(WebClient webClient, String requestPath, Map<String, String> parameters, String parserType) throws Exception {
	// Parameters are written unencoded into the URL query, and getPage's generic return is
	// assigned to HtmlPage, so a non-HTML response throws ClassCastException.
	HtmlPage page = webClient.getPage(URLBuilderUtils.buildURL(requestPath, parameters));
	return parsePage(page, parserType);
    }

    public PageResult doGetRequest(WebClient webClient, String requestPath, List<NameValuePair> parameters, String parserType) throws Exception {
	// The cast needs an HTML response; any other page type throws ClassCastException.
	HtmlPage page = (HtmlPage) doRequest(webClient, requestPath, parameters, HttpMethod.GET);
	return parsePage(page, parserType);
    }

    public PageResult doPostRequest(WebClient webClient, String requestPath, List<NameValuePair> parameters, String parserType) throws Exception {
	HtmlPage page = (HtmlPage) doRequest(webClient, requestPath, parameters, HttpMethod.POST);
	return parsePage(page, parserType);
    }

    public PageResult doPostRequest(WebClient webClient, String requestPath, List<NameValuePair> parameters, String parserType, Map<String, Object> parserConfig) throws Exception {
	HtmlPage page = (HtmlPage) doRequest(webClient, requestPath, parameters, HttpMethod.POST);
	return parsePage(page, parserType, parserConfig);
    }

    @SuppressWarnings("unchecked")
    public FileResult doExportRequest(WebClient webClient, String requestPath, List<NameValuePair> parameters, String parserType) throws Exception {

	// Only the first parameter named delimiter counts; a value of "tab" becomes a tab character
	// and any other value, for example ";", is used as given, and the parameter is still sent with
	// the request.
	NameValuePair delimeterParam = parameters.stream().filter(e -> StringUtils.equals(e.getName(), "delimiter")).findFirst().orElse(null);

	if (null == delimeterParam) {
	    throw new UnsupportedOperationException(String.format("Delimiter have to be provided for Export operation.", requestPath));
	}

	String delimiter = StringUtils.equals(delimeterParam.getValue(), "tab") ? "\t" : delimeterParam.getValue();

	// The raw Page is kept rather than cast, because an export reply need not be HTML.
	Page page = doRequest(webClient, requestPath, parameters, HttpMethod.POST);
	ExportFileParser parser = ExportFileParserFactory.getInstance(parserType);
	return parser.parseFile(page, delimiter);
    }

    public Page doRequest(WebClient webClient, String requestPath, List<NameValuePair> parameters, HttpMethod method) throws Exception {
	// The URL carries no query string; the parameters go on the WebRequest, and HtmlUnit sends
	// them according to the method, as a query for GET and as a form body for POST.
	String requestUrl = URLBuilderUtils.buildURL(requestPath);
	WebRequest webRequest = new WebRequest(UrlUtils.toUrlUnsafe(requestUrl), method);
	webRequest.setRequestParameters(parameters);
	return webClient.getPage(webRequest);

    }

    private PageResult parsePage(HtmlPage page, String parserType) throws Exception {
	HtmlPageParser parser = HtmlPageParserFactory.getInstance(parserType);
	return parser.parsePage(page);
    }

    private PageResult parsePage(HtmlPage page, String parserType, Map<String, Object> parserConfig) throws Exception {
	HtmlPageParser parser = HtmlPageParserFactory.getInstance(parserType, parserConfig);
	return parser.parsePage(page);
    }

    protected List<NameValuePair> convertToList(Map<String, String> parameters) {
	// Pair order follows the map's iteration order.
	return parameters.entrySet().stream().map(entry -> new NameValuePair(entry.getKey(), entry.getValue())).collect(Collectors.toList());
    }

}
