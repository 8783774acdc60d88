/*
 * Sends REST calls through RestAssured with the stored token in an Impact360AuthToken header and
 * keeps the latest response. The token must be set before calling; each post, patch, get or delete
 * replaces the previous response.
 */
package com.calbeno.systemtest.suite.cucumber;

import io.restassured.RestAssured;
import io.restassured.response.Response;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

public class RESTAPIDriver {

	private String authenticationToken;
	private Response response;

	public void setAuthenticationToken(String authenticationToken) {
		this.authenticationToken = authenticationToken;
	}

	private Map<String, String> getHeaders() {
		return Collections.singletonMap("Impact360AuthToken", authenticationToken);
	}

    public void post(String path, JSONObject data) {
    	// Paths resolve against RestAssured's static base settings, and the JSON body is sent as
    	// its string form.
    	response = RestAssured.given().headers(getHeaders()).body(data.toString()).when().post(path);
    }

    public void patch(String path, JSONObject data) {
    	response = RestAssured.given().headers(getHeaders()).body(data.toString()).when().patch(path);
    }

    public void get(String path) {
    	response = RestAssured.given().headers(getHeaders()).when().get(path);
    }

    public void delete(String path) {
    	response = RestAssured.given().headers(getHeaders()).when().delete(path);
    }

	public Response getResponse() {
		return response;
	}
}
