/*
 * Applet parameter provider for forecasting that adds the current screen's ViewType value on top
 * of the inherited parameters.
 */
package com.calbeno.web.fs.optimization.forecasting;

import com.obritix.web.core.applet.AppletPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.config.Screen;

public class ForecastingAppletPC extends AppletPC
{
  public ForecastingAppletPC(RequestContext context)
  {
    super(context);
    setName("ForecastingAppletPC");
  }

  @Override
  protected void addDynamicParameters()
  {
    super.addDynamicParameters();

    // The screen is read under the HTTP session's lock. When no screen is set, the method returns
    // without adding ViewType.
    synchronized (m_context.getRequest().getSession())
    {
      Screen screen = m_context.getScreen();
      if (screen == null)
        return;
      String viewType = screen.getParameterValue("ViewType");
      addParameter("ViewType", viewType);
    }
  }
}
