/*
 * Declares the four operations a request type offers: a request with map parameters, and GET and
 * POST with list parameters, each taking a parser config map and returning a parsed PageResult;
 * plus an export that returns a FileResult. Callers pass in the WebClient, so authentication and
 * session state stay with the client.
 */
package com.calbeno.test.utils.http;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.calbeno.test.utils.parser.FileResult;
import com.calbeno.test.utils.parser.PageResult;

import java.util.List;
import java.util.Map;

/**
 * Contract for HTTP requests - request types and response results
 *
 */
public interface HttpRequest {

    PageResult doRequest(WebClient webClient, String requestPath, Map<String, String> parameters, Map<String, Object> parserConfig) throws Exception;
    PageResult doGetRequest(WebClient webClient, String requestPath, List<NameValuePair> parameters, Map<String, Object> parserConfig) throws Exception;
    PageResult doPostRequest(WebClient webClient, String requestPath, List<NameValuePair> parameters, Map<String, Object> parserConfig) throws Exception;
    FileResult doExportRequest(WebClient webClient, String requestPath, List<NameValuePair> parameters) throws Exception;

}
