package com.fenlevo.web.uif.keys;

import java.util.HashSet;
import java.util.Set;

/**
 * Constants for cookie ids
 */
public class CookieID {

    /**
     * Default cookie age
     */
    public static final int    COOKIE_AGE          = 60 * 60 * 24 * 30;
    
    /**
     * constant for the user id stored in cookie.
     */
    public static final String USER_ID             = "USER_ID";
    
    /**
     * constant for the language id stored in cookie.
     */
    public static final String LANGUAGE_ID         = "LANGUAGE_ID";
    
    /**
     * This is a raw, mutable set filled by the static block below. Code that adds to it affects
     * every user of the set.
     */
    public static final Set SYSTEM_WIDE_COOKIE_SET  = new HashSet();
    
    static {
        // Cookies in this set are treated as system wide. COOKIE_AGE is 2,592,000 seconds, which
        // is 30 days.
        SYSTEM_WIDE_COOKIE_SET.add(USER_ID);
        SYSTEM_WIDE_COOKIE_SET.add(LANGUAGE_ID);
    }

}
