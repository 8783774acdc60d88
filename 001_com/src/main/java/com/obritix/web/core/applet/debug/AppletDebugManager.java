/*
 * Holds one shared instance that reads and writes an applet-debug flag kept as a Boolean attribute
 * named APPLET_DEBUG in the RequestContext, using scope argument 1. setEnabled stores the flag and
 * isEnabled reads it back, treating a missing attribute as off. The on/off state lives with the
 * context, not in this object.
 */
package com.obritix.web.core.applet.debug;

import com.fenlevo.web.uif.system.RequestContext;

import java.io.Serializable;

/**
 * Manages debugging for HTML applets. The feature can be (de)activated by user
 * request.
 */
public class AppletDebugManager implements Serializable
{


  //////////////////////////////////////////////////////////////////////////
  // STATIC VARIABLES
  //////////////////////////////////////////////////////////////////////////
  
  /**
   * Singleton instance
   */
  private static final AppletDebugManager m_manager;
  
  static
  {
    // Created eagerly when the class loads, so getInstance needs no locking and every caller gets
    // the same object.
    m_manager = new AppletDebugManager();
  }



  //////////////////////////////////////////////////////////////////////////
  // CONSTRUCTION
  //////////////////////////////////////////////////////////////////////////
  
  private AppletDebugManager()
  {
  }
  
  public static AppletDebugManager getInstance()
  {
    return m_manager;
  }



  //////////////////////////////////////////////////////////////////////////
  // ACCESSOR METHODS
  //////////////////////////////////////////////////////////////////////////

  public boolean isEnabled(RequestContext context)
  {
    // The cast relies on the attribute having been stored by setEnabled as a Boolean; any other
    // type under this key would throw ClassCastException.
    Boolean b = (Boolean) context.getAttribute(1,
                                               "APPLET_DEBUG");
    // A context where the flag was never set counts as disabled.
    if (b == null)
    {
      return false;
    }
    else
    {
      return b.booleanValue();
    }
  }
  
  public void setEnabled(RequestContext context, boolean enabled)
  {
    // Must use the same scope value and key as isEnabled, or the reader will not see the flag.
    context.setAttribute(1,
                         "APPLET_DEBUG",
                         Boolean.valueOf(enabled));
  }
  

}
