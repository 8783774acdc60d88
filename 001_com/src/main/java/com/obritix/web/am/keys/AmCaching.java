package com.obritix.web.am.keys;

/**
 * Keys used for caching objects
 * 
 */
public interface AmCaching {
    // ID for cached DSPP
	public static final String DSPP_ID   = "DSPP_ID";
	
	// The DSPP object cached
	public static final String DSPP      = "DSPP";
}
