package com.fenlevo.web.uif.keys;

/**
 * Keys into session and request cache.
 */
public interface Caching {

    //----------------------------------------------------------------------------------------------
    // Member variables
    //----------------------------------------------------------------------------------------------

    /**
     * Store details about a fatal error occured during the processing of the user request. 
     */
    public static final String FATAL_ERROR = "FATAL_ERROR";

    /**
     * Used to cache the full page url.
     */
    public static final String FULL_PAGE_URL = "FULL_PAGE_URL";

    /**
     * Used to cache the pane only page url.
     */
    public static final String PANE_PAGE_URL = "PANE_PAGE_URL";
    
    /**
     * Expandable tree model.
     */
    public static final String USER_NAV_TREEMODEL = "USER_NAV_TREEMODEL";
    
    /**
     * Currently selected user's language.
     */
    public static final String USER_NAV_LANG= "USER_NAV_LANG";
    
    /**
     * Constant to check if caught exception has occured during the HTTP request processing.
     */
    public static final String RequestException="rp_exception";

    /**
     * Identifier for the current screen. 
     */
    public static final String CurrentScreen = "currentScreen";

    /**
     * Key for deployment issues. Like the other keys, its string must stay unique across both
     * cache key interfaces to avoid collisions.
     */
    public static final String DEPLOYMENT_ISSUES_KEY = "DEPLOYMENT_ISSUES_KEY";

    /**
     * Key into session cache indicating the user has entered into WhatIf mode.
     */
    public static final String IS_IN_WHATIF_MODE = "IS_IN_WHATIF_MODE";

    /**
     * Key into session cache to indicate the current table screen toggle state (on/off).
     */
    public static final String SCREEN_TOGGLE_STATE = "ScreenToggle";
    
    /**
     * Keeps hold of the original path info of the request
     */
    public static final String ORIGINAL_PATH_INFO = "PathInfo";
    
    /**
     * Key for the collapsed containers. Some keys in this interface use values that differ from
     * their names, for example "rp_exception", so look entries up through the constant, not by
     * name.
     */
    public static final String COLLAPSED_CONTAINERS = "COLLAPSED_CONTAINERS";
}
