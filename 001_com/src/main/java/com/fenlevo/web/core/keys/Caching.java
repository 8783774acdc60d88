package com.fenlevo.web.core.keys;

import com.obritix.ejb.core.profile.UserProfileKeys;

/**
 * Interface defining keys into session and request cache. 
 */
public interface Caching extends UserProfileKeys {

    /**
     * The value matches the constant name so the cache entry reads the same as the key. This
     * interface also inherits the user profile keys, so a name reused here would hide the
     * inherited one.
     */
    public static final String ADHOC_REPORT_ID = "ADHOC_REPORT_ID";
    
    /**
     * Cached together with ADHOC_REPORT_ID under its own key, so each entry can be read or
     * replaced on its own.
     */
    public static final String ADHOC_REPORT_URL = "ADHOC_REPORT_URL";
    
    /**
     * Currently selected campaign
     */
    public static final String SELECTED_CAMPAIGN_ID = "SELECTED_CAMPAIGN_ID";
    
    /**
     * Currently selected institution
     */
    public static final String SELECTED_INST_ID = "SELECTED_INST_ID";

    /**
     * stores node id of the new created node
     */
    public static final String NEW_NODE_CACHE_KEY = "NEW_NODE_CACHE_KEY";
    
    /**
     * stores parent node id of the new created node
     */
    public static final String NEW_NODE_PARENT_ID_CACHE_KEY = "NEW_NODE_PARENT_ID_CACHE_KEY";
    
    /**
     * stores node type of the new created node
     */
    public static final String NEW_NODE_TYPE_CACHE_KEY = "NEW_NODE_TYPE_CACHE_KEY";
    
    
/**
     * Stores the selected search id
     */
    public static final String SELECTED_SEARCH_ID = "SELECTED_SEARCH_ID";
     /**
     * stores node id of the new created node in the search nav tree
     */
    public static final String NEW_SEARCH_NODE_CACHE_KEY = "NEW_SEARCH_NODE_CACHE_KEY";
    
    /**
     * stores parent node id of the new created node in the search nav tree
     */
    public static final String NEW_SEARCH_NODE_PARENT_ID_CACHE_KEY = "NEW_SEARCH_NODE_PARENT_ID_CACHE_KEY";
    
    /**
     * stores node type of the new created node in the search nav tree
     */
    public static final String NEW_SEARCH_NODE_TYPE_CACHE_KEY = "NEW_SEARCH_NODE_TYPE_CACHE_KEY";
    
    /**
     * Key for the source node. It sits beside the new-node keys but is stored under a separate
     * key, so caching a new node leaves it untouched.
     */
    public static final String SRC_NODE_CACHE_KEY = "SRC_NODE_CACHE_KEY";

    /**
     * Stores the caption for the cached element.
     */
    public static final String COMP_CACHE_KEY = "COMP_CACHE_KEY";                                                           

    /**
     * Store the UI element ID and the activeMode to re-select after a Pop-Up operation.
     */
    public static final String SELECTION_CAHCE_KEY = "SELECTION_CAHCE_KEY";
    
    
}
