package com.obritix.web.bbm.keys;

import com.fenlevo.web.uif.keys.BaseStaticFileID;

/**
 * Path IDs for the static image files of the BBM pages.
 * The IDs are the actual paths of the static image files.
 */
public class BbmImageFileID extends BaseStaticFileID {
	// path prefixes
	private static final String BBM_IMAGE = "/bbm/images/";
	private static final String BBM_IMAGE_ICON = BBM_IMAGE + "icons/";

	/**
	 * These fields are not final, so they are assigned during class initialization in textual
	 * order. That happens before the static block below passes the class to init.
	 */
	public static String PERSON_IN = BBM_IMAGE_ICON + "person_in.gif";
	public static String PERSON_OUT = BBM_IMAGE_ICON + "person_out.gif";
	public static String SEARCH = BBM_IMAGE_ICON + "search.gif";
	public static String AJAX_LOADING = BBM_IMAGE_ICON + "ajax_loading.gif";

	// runs after the fields above are assigned
	static {
		init(BbmImageFileID.class);
	}
}
