/*
 * Collects the string constants that configuration-reading code can compare against element and
 * attribute names. They fall loosely into groups: top-level file and section names, tab settings,
 * URL mapping settings and screen settings. The interface declares no methods, so classes use it
 * only through qualified references or by implementing it to inherit the names. Each value is a
 * compile-time constant that the compiler copies into every class reading it, so a changed value
 * has no effect on those classes until they are recompiled.
 */
package com.fenlevo.web.uif.keys;

/**
 * general keys for XML config files
 **/
public interface XmlKeys 
{
	/**
	 * A bare comma with no spaces around it, so splitting "a, b" on it gives "a" and " b", and
	 * callers must trim each piece themselves.
	 */
	public static final String DEFAULT_DELIM = ",";
	public static final String XML_CONFIG_FILES = "xml-config-files";
	public final static String XML_FILE = "xmlconfigs-file";
	public final static String SCREEN_DEFINITIONS_FILE = "screendefinitions-file";
	public final static String REQUEST_MAPPINGS_FILE = "requestmappings-file";
	public final static String NAVIGATION_MAPPINGS_FILE = "tabmappings-file";
	public final static String REQUEST_MAPPING = "request-mappings";
	public final static String SCREEN_DEFINITIONS = "screen-definitions";
	public final static String TAB_MAPPINGS = "tab-mappings";
	public final static String LANGUAGE_DEFINITIONS = "language-definitions";
    public final static String DEFAULT_PRIVILEGES = "default-privileges";
	public final static String PRIVILEGES = "privileges";
    /**
     * Both operator values, "+" here and "*" below, are regular-expression metacharacters. Passing
     * either one unquoted to String.split or replaceAll throws PatternSyntaxException for a
     * dangling metacharacter, so wrap them with Pattern.quote.
     */
    public final static String PRIVILEGE_AND_OPERATOR = "+";
    public final static String PRIVILEGE_LOW_AND_OPERATOR = "*";
	public final static String LICENSES = "licenses";
	public final static String IS_SHOWN_IN_WHATIF = "shown_in_whatif";

	public final static String CLASS = "class";

	/**
	 * Holds the same "name" text as NAME further down, so code comparing against either one
	 * matches the same input, and a string switch cannot use both as case labels.
	 */
	public final static String TAB_NAME = "name";
	public final static String TAB_PARENT_NAME = "parent";
	public final static String TAB_ORDER = "order";
	public final static String TAB_LINK = "link";
	public final static String TAB_LINK_IFRAME = "link_iframe";
	public final static String TAB_LINK_KEY = "link_key";
	public final static String TAB_TYPE = "type";
	/**
	 * Tab type values are lowercase, and place_holder uses an underscore where the file and
	 * section keys above use hyphens. This one also equals TEXT, since both hold "text".
	 */
	public final static String TAB_TYPE_TEXT = "text";
	public final static String TAB_TYPE_PLACE_HOLDER = "place_holder";
	public final static String TAB_TYPE_DYNAMIC = "dynamic";
	public final static String TAB_TYPE_INTEGRATION = "integration";
	public final static String TAB_TYPE_SYSTEM = "system";
	public final static String TAB_TYPE_RUNTIME = "runtime";
	public final static String TAB_TYPE_REALTIME = "realtime";
	public final static String TAB_TYPE_NEWUI = "newui";
	public final static String TEXT = "text";
	public final static String IS_TEXT_VERTICALIZABLE = "text_verticalizable";
	public final static String IS_SHOWN = "shown";
	public final static String IS_LINK_FIXED = "link_fixed";
	public final static String IS_LINK_FORCE_FS = "link_force_fs";
	/**
	 * Values such as "Tab", and later "ModelType" or "PageContent", start with a capital letter.
	 * String.equals is case-sensitive, so a lowercase "tab" in a file would not match.
	 */
	public final static String TAB = "Tab";
	public final static String SELECTED_IMAGE = "selected";
	public final static String UNSELECTED_IMAGE = "unselected";
	public final static String MOUSEOVER_IMAGE = "mouseover";
    
    public final static String URL_MAPPING_DEFINITIONS = "url-mapping-definitions";
    public final static String URL_MAPPING = "url-mapping";
    public final static String URL = "url";
    public final static String CONTEXT = "context";
    public final static String DEFAULT_MODEL = "default-model";
    public final static String DEFAULT_BUNDLE = "default-bundle";
    public final static String DEFAULT_PARAMETER = "default-parameter";
    public final static String BUNDLE = "bundle";
    public final static String DISPLAY = "display";
    public final static String LANGUAGE = "language";
    public final static String LANG = "lang";
    public final static String COUNTRY = "country";
    public final static String TEMPLATE = "template";
    public final static String DEFAULT_TEMPLATE = "default-template";
    public final static String DEFAULT_SCREEN = "default-screen";
    public final static String I18N = "i18n";
    public final static String I18N_VERTICALIZABLE = "i18n_verticalizable";
    public final static String RESULT = "result";
    public final static String HELP_AVAILABLE = "helpAvailable";
    public final static String HELP_DIRECTORY = "helpDirectory";
    public final static String HELP_USER_GUIDES_FILE = "userGuidesFile";
    public final static String HELP_FILE = "helpFile";
    /**
     * NEXT_SCREEN and SCREEN both hold "screen", so they are interchangeable in any comparison
     * despite their different names.
     */
    public final static String NEXT_SCREEN = "screen";
    public final static String REQUEST_HANDLER_CLASS = "request-handler-class";
    public final static String FLOW_HANDLER_CLASS = "flow-handler-class";
    public final static String DATA_TYPE = "data-type";
    public final static String HANDLER_RESULT = "handler-result";
    public final static String FLOW_HANDLER = "flow-handler";    
    public final static String EXCEPTION = "exception";
    public final static String MODEL = "model";	
    public final static String MODEL_TYPE = "ModelType";
    public final static String NAME = "name";
    public final static String KEY = "key";
    public final static String VALUE = "value";
    public final static String DIRECT = "direct";
    
    public final static String SCREEN = "screen";
    public final static String SCREEN_NAME = "screen-name";
    public final static String RIGHTFRAMEURL = "rightFrameURL";
    public final static String ENABLENAVPANE = "enableNavPane";
    public final static String ENABLESCREENTOGGLER = "enableScreenToggler";
    public final static String ENABLEUTILITYPANE = "enableUtilityPane";
    public final static String SCREEN_TAB = "ScreenTab";
    public final static String SCREEN_DYNAMIC_TABS = "ScreenDynamicTabs";
    public final static String HTMLTITLE = "HtmlTitle";
    public final static String PAGE_CONTENT = "PageContent";
    public final static String PARAMETER = "parameter";    
	
	/**
	 * These screen options use camelCase or capitalized values rather than hyphenated ones, so
	 * each must be written in configuration exactly as spelled here.
	 */
	public final static String IS_ALLOWED_TO_BE_DEFAULT_PAGE = "isAllowedToBeDefaultPage";
	public final static String IS_DATA_SHARED_IN_PROD_AND_WF_MODES = "IsDataSharedForProdAndWhatIfModes";
    public final static String CSS_FILES = "cssFiles";
    public final static String DEFAULT_BUTTON = "DefaultButton";
    public final static String PAGE_REFRESH = "PageRefresh";
    public final static String PAGE_LOGIC_INJECTOR = "pageLogicInjector";
    public final static String SUPPRESS_CONTENT_HEADER = "SuppressContentHeader";
}
