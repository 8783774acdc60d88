package com.calbeno.web.rest.wfm;

import io.katharsis.repository.response.HttpStatus;

/**
 * A list of HTTP status codes.
 */
public interface APIHttpStatus extends HttpStatus {
    /**
     * - Unsupported Media Type.
     */
    int UNSUPPORTED_MEDIA_TYPE_415 = 415;
}
