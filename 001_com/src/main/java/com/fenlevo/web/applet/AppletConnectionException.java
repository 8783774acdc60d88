package com.fenlevo.web.applet;

import java.net.ConnectException;

/**
 * Class for the exception type when trying to create a connection for the applet
 * to use
 */
public class AppletConnectionException extends ConnectException {

    /**
     * Stays -1 when the no-argument constructor is used, so callers can tell that no error code
     * was supplied.
     */
    private int code = -1;

    /**
     * Constructor
     */
    public AppletConnectionException() {
    }

    /**
     * constructor that lets client get error code
     * @param code error code
     */
    public AppletConnectionException(int code) {
        this.code = code;
    }

    /**
     * Returns the code for the exception
     * @return the code for the exception
     */
    public int getCode() {return code;}
}
