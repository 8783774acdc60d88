package com.fenlevo.web.uif.keys;

/**
 * Shared names for page variables and for the framework's JavaScript functions; the strings must
 * match the functions' names exactly.
 */
public interface PageKeys {
   
   /*Len of input fields used by the SaveAs dialog*/
   public static final short DEFAULT_SAVEAS_LEN = 20;
   
   /*Max width of a filter*/
   public final static short FILTER_MAX_WIDTH = 200;
   
   /*NamedFilter Keys */
   public static final String DEFAULT_NONE    = "DEFAULT_NONE";
   public static final String DEFAULT_ALL     = "DEFAULT_ALL";   
   public static final String DEFAULT_SEARCH  = "DEFAULT_SEARCH";
   public static final String DEFAULT_CONTEXT_VIEW = "DEFAULT_CONTEXT_VIEW";
      
   /*
    * Name of the JS variable telling whether the page list compensates
    * for the BODY element's offset.
    */
   public static final String LIST_OFFSET_JS_VAR = "pageListUsesBodyOffset";
   
   /**
    * Name of the  UIListener.cacheSelectedID(value) method.   
    */
   public static final String CACHE_SELECTED_ID_FN = "cacheSelectedID";
   /**
    *    Key that the given selectionID will be cached to in the page variable map.
    */
   public static final String CACHE_SELECTED_ID_KEY = "caheSelectedIDKey";
   
   /**Key that the cache mode is stored under*/
   public static final String CACHE_SELECTED_ID_MODE = "cacheSelectedIDMode";
   
   
   /**
    * These are generic cache entries, apart from the selected-ID keys above.
    */
   public static final String CACHE_VALUE = "cacheValue";
   public static final String CACHE_KEY = "cacheKey";
   public static final String CACHE_MODE = "cacheMode";
      
   /*Name of AnalysisController.selectedID(ID, CacheMode) used by the site framework*/
   public static final String SELECTED_ID_FN = "selectedID";
   //Name of AnalysisController.isSelectionView() used by the site framework
   public static final String IS_SELECTED_VIEW_FN = "isSelectionView";
    
   /**
    * Function names for caching a screen toggler's key and state.
    */
   public static final String CACHE_SCREEN_TOGGLER_STATE_KEY_FN = "cacheScreenTogglerStateKey";
   public static final String CACHE_SCREEN_TOGGLER_STATE_FN = "cacheScreenTogglerState";
   
   
   
   /**
    * Function names that hand the locale and timezone to the framework.
    */
   public static final String LOCALE_ID_FN = "locale";
   public static final String TIMEZONE_ID_FN = "timezone";

   public static final String FORM_ACTION_FN = "formAction";

   /**
    *  Value framework uses to store the Selection Views selector.
    */
   public static final String SELECTOR_NAME_FN = "selectorName";
   
   /**
    * The framework also stores the chosen configuration under this name, together with the
    * selector.
    */
   public static final String SELECTED_CONFIG_FN = "selectedConfig";

   
   /**
    * An index to the cached id for the selector
    */
   public static final String AUTO_CACHE_SELECTED_ID_KEY = "AutoCacheSelectedIDKey";
   /**
    * Pairs with AUTO_CACHE_SELECTED_ID_KEY, in the same way as CACHE_SELECTED_ID_MODE pairs with
    * CACHE_SELECTED_ID_KEY.
    */
   public static final String AUTO_CACHE_SELECTED_ID_MODE = "AutoCacheSelectedIDMode";
   
   
   /**
    *  CONTEXT_ID is the id during selection and may change on selection of a record.
    *  CONTEXT_ID_IS_SELECTED_ID indicates that an item in the current context was selected.
    */
   public static final String SCREEN = "screen";
   public static final String CONTEXT_ID = "contextID";
   public static final String CONTEXT_ID_IS_SELECTED_ID = "contextIDisSelectedID";
   
}
