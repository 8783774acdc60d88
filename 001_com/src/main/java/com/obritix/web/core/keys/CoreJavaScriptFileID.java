package com.obritix.web.core.keys;

import com.fenlevo.web.uif.keys.BaseStaticFileID;

/**
 * Paths to the web core's script files.
 */
public class CoreJavaScriptFileID extends BaseStaticFileID
{
	/**
	 * All script paths below start with this folder.
	 */
	private static final String JS_PATH = "/core/js/";

	/** Opens the popups of a dashboard portlet. */
	public static String PORTLET_POPUP_UTIL = JS_PATH + "PortletPopupUtil.js";
}
