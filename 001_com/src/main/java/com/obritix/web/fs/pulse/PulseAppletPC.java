/*
 * Applet presentation component that passes the current screen's ViewType parameter to the applet
 * alongside the parameters the base class adds.
 */
package com.obritix.web.fs.pulse;

import com.obritix.web.core.applet.AppletPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.config.Screen;

public class PulseAppletPC extends AppletPC
{
  public PulseAppletPC(RequestContext context)
  {
    super(context);
    setName("PulseAppletPC");
  }

  @Override
  protected void addDynamicParameters()
  {
    super.addDynamicParameters();

    // Locks the HTTP session object, so this read is serialized with other code that synchronizes
    // on the same session. Without a screen, only the inherited parameters remain.
    synchronized (m_context.getRequest().getSession())
    {
      Screen screen = m_context.getScreen();

      if (screen == null)
      {
        return;
      }

      String viewType = screen.getParameterValue("ViewType");
      addParameter("ViewType", viewType);
    }
  }
}
