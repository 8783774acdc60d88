/*
 * Holds path strings for the RM swap board and time off images. Each is built by prefixing a file
 * name with one of two root folders, and the class is handed to BaseStaticFileID.init in a static
 * block.
 */
package com.obritix.web.rm.keys;

import com.fenlevo.web.uif.keys.BaseStaticFileID;

/**
 * Defines a list of image file IDs used by the RM UI.
 */
public class RmImageFileID extends BaseStaticFileID {

  private static final String RM_IMAGE_ROOT_SWAPBOARD = "/rm/images/swapboard/";

  private static final String RM_IMAGE_ROOT_TIMEOFF = "/rm/images/timeoff/";

  /**** Swap Board *****/
  public static String SWAP_BOARD_PICKUP = RM_IMAGE_ROOT_SWAPBOARD + "pickup_posting.gif";

  public static String SWAP_BOARD_ONEWAY = RM_IMAGE_ROOT_SWAPBOARD + "onewayoffer.gif";

  public static String SWAP_BOARD_TWOWAY = RM_IMAGE_ROOT_SWAPBOARD + "twowayswap.gif";

  /**** Time Off *****/
  public static String ADD_TO_WAITLIST = RM_IMAGE_ROOT_TIMEOFF + "addtowl.gif";

  public static String ADD_TO_WAITLIST_MAN = RM_IMAGE_ROOT_TIMEOFF + "addtowlman.gif";

  public static String COPY_REQUEST = RM_IMAGE_ROOT_TIMEOFF + "Copy_Request.png";

  static {
    // Static initializers run in textual order, so init sees every path above already assigned.
    RmImageFileID.init(RmImageFileID.class);
  }
}
