/*
 * Hands out one HttpRequest per fully qualified class name. It creates the instance by reflection
 * through its no-argument constructor on the first request and returns the same cached object
 * afterwards.
 */
package com.calbeno.systemtest.utils.http;

import com.calbeno.test.utils.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class HttpRequestFactory {

    private static Map<String,HttpRequest> httpRequestsMap = new HashMap<String, HttpRequest>();

    private HttpRequestFactory(){

    }

    public static HttpRequest getInstance(String requestType) throws Exception {
        if ( httpRequestsMap.containsKey(requestType) ){
            return httpRequestsMap.get(requestType);
        }
        final Class<?> clazz = Class.forName(requestType);

        // A class that is not an HttpRequest fails this cast, and nothing is cached for it.
        HttpRequest htmlRequest = (HttpRequest)clazz.newInstance();
        httpRequestsMap.put(requestType, htmlRequest);
        return htmlRequest;
    }

}
