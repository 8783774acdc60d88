/*
 * Builds the web paths of the am module's static images from fixed prefixes, then hands the class
 * to the inherited init once the fields are set. The paths are plain static fields, while their
 * paired width and height values are final strings.
 */
package com.obritix.web.am.keys;

import com.fenlevo.web.uif.keys.BaseStaticFileID;

/**
 * Path IDs for static image files.
 * The IDs are the actual paths of static image files.
 * 
 */
public class AmImageFileID extends BaseStaticFileID {
    // path prefixs
	private static final String AM_IMAGE = "/am/images/";
    /**
     * Prefixes chain, so FOLDER resolves to /am/images/icons/folder.gif.
     */
    private static final String AM_IMAGE_ICON = AM_IMAGE + "icons/";
    private static final String AM_IMAGE_MODULES = AM_IMAGE + "modules/";
    
    /**
     * Width and height are final literals, so the compiler copies them into code that uses them,
     * and a changed size needs that code recompiled; the non-final path can be reassigned at run
     * time.
     */
    public static String FOLDER = AM_IMAGE_ICON + "folder.gif";
    public static final String FOLDER_WIDTH = "17";
    public static final String FOLDER_HEIGHT = "17";
    
    public static String ADJUSTMENTS = AM_IMAGE_ICON + "adjustments.gif";
    public static final String ADJUSTMENTS_WIDTH = "17";
    public static final String ADJUSTMENTS_HEIGHT = "14";
    
    public static String EXCEPTION = AM_IMAGE_ICON + "exception.gif";
    public static final String EXCEPTION_WIDTH = "16";
    public static final String EXCEPTION_HEIGHT = "14";
    
    public static String PUSHPIN_ON = AM_IMAGE_ICON + "pushpin_on.gif";
	public static final String PUSHPIN_ON_WIDTH = "13";
	public static final String PUSHPIN_ON_HEIGHT = "13";
    
    public static String PUSHPIN_OFF = AM_IMAGE_ICON + "pushpin_off.gif";
	public static final String PUSHPIN_OFF_WIDTH = "13";
	public static final String PUSHPIN_OFF_HEIGHT = "13";
    
    public static String BLANK_BG = AM_IMAGE_ICON + "blankBG.gif";
	public static final String PBLANK_BG_WIDTH = "13";
	public static final String BLANK_BG_HEIGHT = "13";
    
	public static String AUTH_EXCEPTION = AM_IMAGE_MODULES + "authorizedexception.gif";
	public static String AUTH_EXCEPTION_SELECT = AM_IMAGE_MODULES + "authorizedexceptionselect.gif";
	public static String UNAUTH_EXCEPTION_SELECT = AM_IMAGE_MODULES + "unathorizedexceptionselect.gif";
	public static String UNAUTH_EXCEPTION = AM_IMAGE_MODULES + "unauthorizedexception.gif";

    // runs after the fields above are assigned
    static {
        // Only fields declared above this block are assigned when init runs; a field added below
        // it would still hold null at that point.
        init(AmImageFileID.class);
    }
}
