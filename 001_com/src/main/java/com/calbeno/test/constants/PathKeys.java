/*
 * Relative URL paths for the control endpoint, token auth, sign-in and three REST API bases. Each
 * starts with a slash and has no trailing slash.
 */
package com.calbeno.test.constants;

public interface PathKeys {
    public static final String WFO_APPLICATION_URL = "/wfo/control";

    public static final String AUTH_SERVICE_URL = "/auth/token";
    public static final String LOGIN_URL = "/signin";

    public static final String WFO_REST_URL = "/wfo/rest";
    public static final String CORE_REST_URL = "/core-api";
    public static final String WFM_REST_URL = "/fs-api";
    
}
