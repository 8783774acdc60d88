/*
 * Static pass-throughs for the media types setup page: each one obtains a MediaTypesManager from
 * WfmManagerFactory and delegates to it, and any exception reaches the caller.
 */
package com.obritix.web.core.setup.mediatypes;

import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.mediatypes.ejb.MediaTypesManager;
import com.fenlevo.web.uif.base.ModelHandler;

import java.util.Collection;
import java.util.HashMap;

public class MediaTypesSetupModelHandler extends ModelHandler
{

  public static Collection getAllMediaTypes() throws Exception
  {
    MediaTypesManager manager = WfmManagerFactory.getMediaTypesManager();
    return manager.getAllMediaTypes();
  }


  public static void updateTimeUnit(HashMap mediaUnits) throws Exception
  {
    MediaTypesManager manager = WfmManagerFactory.getMediaTypesManager();
    manager.updateTimeUnit(mediaUnits);
  }

  /**
   * The request handler saves through this variant, passing the page model's map of media SID
   * strings to time unit values.
   */
  public static void updateTimeUnitBySID(HashMap mediaUnits) throws Exception
  {
    MediaTypesManager manager = WfmManagerFactory.getMediaTypesManager();
    manager.updateTimeUnitBySID(mediaUnits);
  }

}
