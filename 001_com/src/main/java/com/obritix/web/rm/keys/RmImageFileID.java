/*
 * Defines image paths for the rm module's swap board and time-off screens from two private root
 * folders, then hands the class to the inherited init.
 */
package com.obritix.web.rm.keys;

import com.fenlevo.web.uif.keys.BaseStaticFileID;

public class RmImageFileID extends BaseStaticFileID {
	private static final String RM_IMAGE_ROOT_SWAPBOARD = "/rm/images/swapboard/";
	private static final String RM_IMAGE_ROOT_TIMEOFF = "/rm/images/timeoff/";
	
	public static String SWAP_BOARD_PICKUP = RM_IMAGE_ROOT_SWAPBOARD + "pickup_posting.gif";
	public static String SWAP_BOARD_ONEWAY = RM_IMAGE_ROOT_SWAPBOARD + "onewayoffer.gif";
	public static String SWAP_BOARD_TWOWAY = RM_IMAGE_ROOT_SWAPBOARD + "twowayswap.gif";
	public static String ADD_TO_WAITLIST = RM_IMAGE_ROOT_TIMEOFF + "addtowl.gif";
	
	public static String ADD_TO_WAITLIST_MAN = RM_IMAGE_ROOT_TIMEOFF + "addtowlman.gif";
	
	static {
		// Java runs this block after the field initializers above it, so init sees every path
		// already set.
		init(RmImageFileID.class);
	}
}
