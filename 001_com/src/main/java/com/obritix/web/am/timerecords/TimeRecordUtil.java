package com.obritix.web.am.timerecords;

import com.obritix.common.localization.Localizer;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ResourceBundle;

/**
 * Utility class to provide common methods across time records classes
 */

public class TimeRecordUtil
{
  
  /**
   * Called with the type and code of a time record to return the string it displays.
   * @param context Context providing the localizer.
   * @param timeRecordBundle The bundle.
   * @param type Type of time record.
   * @param creatorCode The timeSource or the code representing multiple.
   * @return The localized string for the creator.
   */
  public static String getCreatorStr(RequestContext context, ResourceBundle timeRecordBundle, int type, int creatorCode) {

    String displayStr = null;
    Localizer localizer = context.getLocalizer();

    // record type 16 has its own set of creator labels
    if (type == 16)
    {
      // For type 16, code 3 is shown as HOLIDAY and codes -1, 4 and 5 yield an empty string.
      if (creatorCode == 0)
        displayStr = localizer.i18n(timeRecordBundle, "SYSTEM");
      else if (creatorCode == 1)
      displayStr = localizer.i18n(timeRecordBundle,"MANAGER");
      else if (creatorCode == 2)
      displayStr = localizer.i18n(timeRecordBundle,"SCHEDULE");
      else if (creatorCode == 3)
      displayStr = localizer.i18n(timeRecordBundle,"HOLIDAY");
    }
    else
    {
      // Code -1 stands for a record with multiple creators; codes 3 and 4 mean autoclose and
      // automerge here, unlike for type 16.
      if (creatorCode == -1)
      displayStr = localizer.i18n(timeRecordBundle,"MULTIPLE");
      else if (creatorCode == 0)
        displayStr = localizer.i18n(timeRecordBundle,"SYSTEM");
      else if (creatorCode == 5)
        displayStr = localizer.i18n(timeRecordBundle,"MY_TIME");
      else if (creatorCode == 1)
        displayStr = localizer.i18n(timeRecordBundle,"MANAGER");
      else if (creatorCode == 2)
        displayStr = localizer.i18n(timeRecordBundle,"SCHEDULE");
      else if (creatorCode == 3)
        displayStr = localizer.i18n(timeRecordBundle,"SYSTEM_AUTOCLOSE");
      else if (creatorCode == 4)
        displayStr = localizer.i18n(timeRecordBundle,"SYSTEM_AUTOMERGE");
    }
  
    // Unrecognized combinations of type and creator code leave displayStr null, so callers always
    // get an empty string rather than null.
    return (displayStr == null ? "" : displayStr);
  }
}
