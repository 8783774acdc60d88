package com.calbeno.web.fs.workrules;

import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * This class is the RequestHandler for the ActivityPopupPM class.
 */
public class ActivityPopupRH extends RequestHandler
{
  public void processRequest(RequestContext context) throws Exception
  {
    ActivityPopupPM pm = new ActivityPopupPM(context);
    // Request parameters must be copied into the model before it is registered with the context.
    pm.extractParameters(context.getRequest());
    context.setPageModel(pm);
  }
}
