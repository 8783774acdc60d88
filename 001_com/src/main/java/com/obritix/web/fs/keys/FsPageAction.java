/*
 * Holds four popup action strings, each equal to its constant name, whose middle words match an
 * RH_ form value in FsKeys in upper case.
 */
package com.obritix.web.fs.keys;

public interface FsPageAction {

    public static final String POPUP_CUSTSHIFT_REQUEST_FORM_ACTION = "POPUP_CUSTSHIFT_REQUEST_FORM_ACTION";
    public static final String POPUP_SHIFTSWAP_REQUEST_FORM_ACTION = "POPUP_SHIFTSWAP_REQUEST_FORM_ACTION";
    public static final String POPUP_SWAPBOARD_POSTING_FORM_ACTION = "POPUP_SWAPBOARD_POSTING_FORM_ACTION";
    public static final String POPUP_TIMEOFF_REQUEST_FORM_ACTION = "POPUP_TIMEOFF_REQUEST_FORM_ACTION";
}
