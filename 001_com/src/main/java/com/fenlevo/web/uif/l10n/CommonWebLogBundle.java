/*
 * Supplies English log texts for the keys in CommonWebLogBundleKey. It builds one key-to-text map
 * when the class is first initialized and hands it to the inherited initLookup on every
 * constructor call. The static block always finishes before any constructor can run, so each
 * instance receives the map fully filled, and all instances receive the same map object.
 */
package com.fenlevo.web.uif.l10n;

import com.obritix.common.l10n.CommonLogBundle;

import java.util.HashMap;
import java.util.Map;

public class CommonWebLogBundle
	extends CommonLogBundle
{
	/**
	 * A raw Map keyed by the constants' string values, so two keys with equal text would overwrite
	 * each other's entry.
	 */
	private static Map lookup;
	static 
	{
		lookup = new HashMap();
		lookup.put(CommonWebLogBundleKey.UNABLE_TO_ACCESS_SESSION, "Unable to access Session");
		lookup.put(CommonWebLogBundleKey.UNKNOWN_USER_SECURITY_ERROR, "Unknown User Security Exception encountered");
		lookup.put(CommonWebLogBundleKey.UNABLE_TO_INIT_MODEL, "Unable to initialize page model.");
		lookup.put(CommonWebLogBundleKey.UNABLE_TO_LOAD_DATA, "Unable to load data.");
		lookup.put(CommonWebLogBundleKey.UNABLE_TO_LOAD_DATA_FROM_CONFIG, "Unable to get data from config manager.");
		lookup.put(CommonWebLogBundleKey.UNABLE_TO_UPLOAD_DATA_FROM_FILE, "Unable to upload data from file.");
		lookup.put(CommonWebLogBundleKey.UNABLE_TO_SAVE_DATA, "Unable to save data.");
		lookup.put(CommonWebLogBundleKey.EXTRACT_PARAM_FAILED, "Failure in Extract Parameter.");
		// Under java.text.MessageFormat the doubled apostrophes print as single quotes around the
		// argument. Formatting with "25:99" gives "Failed to parse time '25:99'." followed by the
		// note.
		lookup.put(CommonWebLogBundleKey.UNABLE_TO_PARSE_TIME_MF, 
		        "Failed to parse time ''{0}''. " +
		        "Might be due to user changing Regional Format making the time format invalid for the new regional format " + 
		        "(in such case, just ignore this error).");
		lookup.put(CommonWebLogBundleKey.UNABLE_TO_PARSE_DATE_MF, 
		        "Failed to parse date ''{0}''. " +
		        "Might be due to user changing Regional Format making the date format invalid for the new regional format " +
		        "(in such case, just ignore this error).");
		lookup.put(CommonWebLogBundleKey.UNABLE_TO_UPDATE_INFO, "Unable to Update Information.");
		lookup.put(CommonWebLogBundleKey.UNABLE_TO_PROCESS_FILE_MSG, "Unable to process file {0}.");
		lookup.put(CommonWebLogBundleKey.INVALID_DELETION_RESULT, "Invalid deletion result.");
	    lookup.put(CommonWebLogBundleKey.LIST_CONFIG_LOAD_ERROR, "Unable to Load List Configuration.");
	    lookup.put(CommonWebLogBundleKey.LIST_CONFIG_SAVE_ERROR, "Unable to Save List Configuration.");
	    lookup.put(CommonWebLogBundleKey.LIST_CONFIG_DEL_ERROR, "Unable to Delete List Configuration.");
	    lookup.put(CommonWebLogBundleKey.CIRCULARLY_SUPERVISOR_ASSIGNMENTS, 
	            "Exists circularly supervisor assignments between employees: {0} and {1}");
	}
	
	public CommonWebLogBundle()
	{
		initLookup(lookup);
	}
}
