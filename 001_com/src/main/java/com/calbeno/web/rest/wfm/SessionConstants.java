/*
 * Shared string keys for the API user, localizer and user time zone.
 */
package com.calbeno.web.rest.wfm;

/**
 * Session const names
 */
public interface SessionConstants {
    String WFM_API_USER_KEY = "wfmApiUser";
    String WFM_LOCALIZER_KEY = "wfmLocalizer";
    String WFM_USER_TIME_ZONE = "wfmUserTimeZone";
}
