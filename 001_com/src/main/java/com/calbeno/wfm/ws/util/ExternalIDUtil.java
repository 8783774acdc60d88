/*
 * Builds an ID from an external ID string for a source system: parsed as an int where that
 * system's IDs are ints, otherwise kept as text.
 */
package com.calbeno.wfm.ws.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.dao.MapUtil;

public class ExternalIDUtil {

  public static ID buildExternalID(MapUtil.SystemType systemType, String externalIDAsString) throws NumberFormatException {
    ID externalID;

    // Empty or whitespace-only input yields a null ID rather than an exception.
    if (StringUtil.isEmptyOrWhiteSpace(externalIDAsString)) {
      externalID = null;
    }
    else {
      // A non-numeric string here throws NumberFormatException to the caller.
      if (systemType.isExtIdAnInt) {
        externalID = ID.fromInt(Integer.parseInt(externalIDAsString));
      }
      else {
        externalID = ID.fromString(externalIDAsString);
      }
    }

    return externalID;
  }


}
