/*
 * Sends POST requests through an HtmlUnit WebClient to a URL that URLBuilderUtils builds from a
 * path and a parameter map; the request itself carries no body parameters. postReturnPage lets the
 * caller's target type choose the page class. post fixes that class to HtmlPage, so a non-HTML
 * response fails there with ClassCastException.
 */
package com.calbeno.systemtest.utils;

import com.gargoylesoftware.htmlunit.HttpMethod;
import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebRequest;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.test.utils.http.URLBuilderUtils;

import java.net.URL;
import java.util.Map;

public class LegacyPageUtils {

    public static HtmlPage post(WebClient webClient, String path, Map<String, String> parameters) throws Exception {
        return postReturnPage(webClient, path, parameters);
    }

    public static <P extends Page> P postReturnPage(WebClient webClient, String path, Map<String, String> parameters) throws Exception {
        return webClient.getPage(new WebRequest(new URL(URLBuilderUtils.buildURL(path, parameters)), HttpMethod.POST));
    }
}
