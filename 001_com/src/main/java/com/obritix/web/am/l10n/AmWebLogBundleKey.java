/*
 * Names the log message keys for the am web layer, adding them to the common web log keys
 * inherited from CommonWebLogBundleKey, and names the bundle they come from in BUNDLE_NAME. As
 * interface fields with literal values, all of them are compile-time constants copied into the
 * code that uses them.
 */
package com.obritix.web.am.l10n;

import com.fenlevo.web.uif.l10n.CommonWebLogBundleKey;

/**
 * Keys used for web logging
 *
 */
public interface AmWebLogBundleKey extends CommonWebLogBundleKey {
	/**
	 * This declaration hides any BUNDLE_NAME inherited from CommonWebLogBundleKey, so references
	 * through this interface get the am bundle.
	 */
	public static final String BUNDLE_NAME = "com.obritix.web.am.l10n.AmWebLogBundle";
	
	public static final String MYTIME_FAILED_GETACTIVITY = "MYTIME_FAILED_GETACTIVITY";
	
	public static final String MSG_ERROR_SAVINGTR = "MSG_ERROR_SAVINGTR";
	public static final String MSG_ERROR_CREATINGENDSHIFT = "MSG_ERROR_CREATINGENDSHIFT";
	public static final String MSG_ERROR_FINDINGTE = "MSG_ERROR_FINDINGTE";
	public static final String MSG_ERROR_DELETINGTE = "MSG_ERROR_DELETINGTE";
	public static final String MSG_ERROR_UPDATINGTE = "MSG_ERROR_UPDATINGTE";
	public static final String MSG_ERROR_INSERTINGTE = "MSG_ERROR_INSERTINGTE";
	public static final String MSG_ERROR_FINDINGTR = "MSG_ERROR_FINDINGTR";
	public static final String MSG_ERROR_UPDATINGTR = "MSG_ERROR_UPDATINGTR";
	
	public static final String MSG_ERROR_EMPNOTFOUND = "MSG_ERROR_EMPNOTFOUND";
	public static final String MSG_NO_USER_ORG = "MSG_NO_USER_ORG";

	public static final String MSG_ERROR_APPROVINGTR = "MSG_ERROR_APPROVINGTR";
    public static final String MSG_ERROR_APPROVINGTR_DAY = "MSG_ERROR_APPROVINGTR_DAY";
    public static final String MSG_ERROR_DELETINGTR = "MSG_ERROR_APPROVINGTR_DAY";

    public static final String MSG_ERROR_UNABLETOLOADDATA = "MSG_ERROR_UNABLETOLOADDATA";

    public static final String ADHERENCE_MAPPING_NO_SELECTION_EDIT_FAILURE = "ADHERENCE_MAPPING_NO_SELECTION_EDIT_FAILURE";
    public static final String ADHERENCE_MAPPING_UPDATE_FAILURE = "ADHERENCE_MAPPING_UPDATE_FAILURE";

    // VCT
    public static final String QUEUE_VCT_ERROR_SAVE_FAILED = "QUEUE_VCT_ERROR_SAVE_FAILED";


}
