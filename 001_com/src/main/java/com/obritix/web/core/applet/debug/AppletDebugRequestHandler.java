package com.obritix.web.core.applet.debug;

import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.base.WebException;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * The applet debug mode request handler processes requests that enable or
 * disable HTML applet debugging.
 */
public class AppletDebugRequestHandler extends RequestHandler
{
  
  //////////////////////////////////////////////////////////////////////////
  //  ACTION
  //////////////////////////////////////////////////////////////////////////
  
  public void processRequest(RequestContext context)
    throws WebException
  {
    AppletDebugManager manager;

    // Unauthorized requests change nothing and install no new page model; isAuthorized has already
    // added the error message.
    if (!isAuthorized(context))
    {
      return;
    }

    manager = AppletDebugManager.getInstance();

    // Any other action, such as a refresh, leaves the flag as it is and only rebuilds the page.
    if (isAction(context, "ENABLE_APPLET_DEBUG"))
    {
      manager.setEnabled(context, true);
    }
    else if (isAction(context, "DISABLE_APPLET_DEBUG"))
    {
      manager.setEnabled(context, false);
    }

    //  Create a new page model reflecting the user action.
    AppletDebugPageModel model = new AppletDebugPageModel(context);
    model.extractParameters(context.getRequest());
    context.setPageModel(model);

  }

  //  All requests must first be authorized
  protected boolean isAuthorized(RequestContext context)
  {
    boolean isAuthorized =
      AppletDebugPageModel.isAuthorized(context.getUser());

    if(!isAuthorized)
    {
      Message errorMsg =
      new Message(3,
                  "NO_PRIVILEGE_ACCESS_DENIED",
                  "com.fenlevo.web.uif.l10n.UIFWebBundle");
      context.addPageMessage(errorMsg);
    }
    return isAuthorized;

  }

}
