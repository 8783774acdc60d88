package com.calbeno.systemtest.utils.http;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Adds the CalbenoUserName header to every request made through the Spring client it is registered
 * on.
 */
public class WFMSecurityInterceptor implements ClientHttpRequestInterceptor {



    private String username;

    public WFMSecurityInterceptor(String username){
        this.username = username;
    }

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        // set replaces any CalbenoUserName already on the request instead of adding a second value.
        request.getHeaders().set("CalbenoUserName",username);
        return execution.execute(request, body);
    }
}
