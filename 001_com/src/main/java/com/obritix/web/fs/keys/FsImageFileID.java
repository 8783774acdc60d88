/*
 * Holds the site-relative paths of the scheduling module's GIF images, each built at class load by
 * joining one of four base folders with a file name. Display width and height in pixels are kept
 * as strings beside most images. The static block at the end passes the class to the inherited
 * init once every field is set.
 */
package com.obritix.web.fs.keys;

import com.fenlevo.web.uif.keys.BaseStaticFileID;

public class FsImageFileID extends BaseStaticFileID {
  /**
   * Base folders end with a slash so a bare file name can be appended; e.g. FS_IMAGE_ICON plus
   * red_flag.gif gives /fs/images/icons/red_flag.gif.
   */
  private static final String FS_IMAGE = "/fs/images/";
  private static final String FS_IMAGE_ICON = "/fs/images/icons/";
  private static final String FS_IMAGE_BUTTONS = "/fs/images/buttons/";
  private static final String FS_IMAGE_NAV = "/fs/images/nav/";

  public static String TO_ACCRUAL_CALCULATOR = FS_IMAGE_BUTTONS + "TOAccrualCalculator.gif";
  
  public static String RED_FLAG = FS_IMAGE_ICON + "red_flag.gif";
  public static final String RED_FLAG_WIDTH = "8";
  public static final String RED_FLAG_HEIGHT = "10";
   
  public static String NOTE_ICON = FS_IMAGE_ICON + "note_icon.gif";
  public static final String NOTE_ICON_WIDTH = "14"; 
  public static final String NOTE_ICON_HEIGHT = "14";
  
  public static String ORG_ICON = FS_IMAGE_ICON + "icon_org.gif";
  public static final String ORG_ICON_WIDTH = "17"; 
  public static final String ORG_ICON_HEIGHT = "14";
  
  public static String CAMPAIGN_ICON = FS_IMAGE_ICON + "icon_campaign.gif";
  public static final String CAMPAIGN_ICON_WIDTH = "15"; 
  public static final String CAMPAIGN_ICON_HEIGH = "15";
  
  /**
   * Unlike the icons, this pattern image sits directly in the base image folder:
   * /fs/images/ot.gif.
   */
  public static String OT_PATTERN = FS_IMAGE + "ot.gif";
  public static final String OT_PATTERN_WIDTH = "7"; 
  public static final String OT_PATTERN_HEIGH = "7";
  
  /**
   * Nav images resolve under /fs/images/nav/, e.g. /fs/images/nav/overtime.gif.
   */
  public static String OVERTIME_ICON = FS_IMAGE_NAV + "overtime.gif";
  public static final String OVERTIME_WIDTH = "14"; 
  public static final String OVERTIME_HEIGHT = "14";

  public static String CALENDAR_EVENT_ICON = FS_IMAGE_NAV + "calendar.gif";
  public static final String CALENDAR_EVENT_WIDTH = "14";
  public static final String CALENDAR_EVENT_HEIGHT = "14";

  // runs after the fields above have been assigned
  static {
    // Declare any new field above this block, since static fields and blocks run in source order
    // and a field declared below would still be null when init runs.
    init(FsImageFileID.class);
  }
}
