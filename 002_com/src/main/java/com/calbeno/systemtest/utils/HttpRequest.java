/*
 * Extends HtmlUnit's WebRequest with factory methods that build POST or GET requests from a URL
 * string and an optional map of parameters. POST requests are set to multipart form encoding. The
 * map is turned into NameValuePair entries and handed to the inherited list-based setter. A URL
 * string that cannot be parsed surfaces as an unchecked RuntimeException, without the original
 * exception attached.
 */
package com.calbeno.systemtest.utils;

import com.gargoylesoftware.htmlunit.FormEncodingType;
import com.gargoylesoftware.htmlunit.HttpMethod;
import com.gargoylesoftware.htmlunit.WebRequest;
import com.gargoylesoftware.htmlunit.util.NameValuePair;
import com.gargoylesoftware.htmlunit.util.UrlUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class HttpRequest extends WebRequest {

    public HttpRequest(URL url, HttpMethod submitMethod) {
        super(url, submitMethod);
    }

    public static HttpRequest createPOSTInstance(String url) {
        try {
            HttpRequest request = new HttpRequest(UrlUtils.toUrlUnsafe(url), HttpMethod.POST);
            request.setEncodingType(FormEncodingType.MULTIPART);
            return request;
        } catch (MalformedURLException e) {
            throw new RuntimeException("Can`t create URL object instance from url string");
        }
    }

    public static HttpRequest createPOSTInstance(String url, Map<String, String> parameters) {
        try {
            HttpRequest request = new HttpRequest(UrlUtils.toUrlUnsafe(url), HttpMethod.POST);
            request.setEncodingType(FormEncodingType.MULTIPART);
            request.setRequestParameters(parameters);
            return request;
        } catch (MalformedURLException e) {
            throw new RuntimeException("Can`t create URL object instance from url string");
        }
    }

    /**
     * No encoding type is set here, so a GET request keeps the WebRequest default.
     */
    public static HttpRequest createGETInstance(String url, Map<String, String> parameters) {
        try {
            HttpRequest request = new HttpRequest(UrlUtils.toUrlUnsafe(url), HttpMethod.GET);
            request.setRequestParameters(parameters);
            return request;
        } catch (MalformedURLException e) {
            throw new RuntimeException("Can`t create URL object instance from url string");
        }
    }

    public void setRequestParameters(Map<String, String> parameters) throws RuntimeException {
        // Pairs follow the map's key iteration order, and a null map throws NullPointerException.
        List<NameValuePair> requestParameters = parameters.keySet().stream()
                                                           .map(key -> new NameValuePair(key, parameters.get(key)))
                                                           .collect(Collectors.toList());
        // Resolves to the inherited List<NameValuePair> overload, which replaces any parameters
        // set before.
        setRequestParameters(requestParameters);
    }

}
