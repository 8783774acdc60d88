package com.obritix.web.bbm.keys;

import com.fenlevo.web.uif.keys.BaseStaticFileID;

/**
 * Keys used for the Javascript file IDs of the BBM pages.
 * The IDs are the actual paths of the Javascript files.
 */
public class BbmJavaScriptFileID extends BaseStaticFileID {
	// path prefixes
	private static final String JS_PATH = "/bbm/js/";
	/**
	 * Each path is a prefix plus a file name. For example, DSG_SEARCH is
	 * "/bbm/js/queue/DataSourceGroupSearch.js".
	 */
	private static final String MODULES_PATH = JS_PATH + "modules/";
	private static final String QUEUE_PATH = JS_PATH + "queue/";

	/**
	 * These fields are not final, so they are assigned in textual order before the static block
	 * below runs.
	 */
	public static String MEDIATOR_ORG_SELECTOR = JS_PATH + "OrgSelectorMediator.js";
	public static String MEDIATOR_PEOPLE_SUMMARY = JS_PATH + "PeopleSummaryMediator.js";
	public static String EFFECTIVE_DATES_UTIL = MODULES_PATH + "EffectiveDatesUtil.js";
	public static String MODULE_EDITABLE = MODULES_PATH + "Editable.js";
	public static String DSG_SEARCH = QUEUE_PATH + "DataSourceGroupSearch.js";
	public static String PARENT_QUEUE_MAPPING_SEARCH = QUEUE_PATH + "ParentQueueMappingSearch.js";

	// runs after the fields above are assigned
	static {
		init(BbmJavaScriptFileID.class);
	}
}
