package com.calbeno.web.fs.swing.shrinkage;

import com.obritix.common.localization.Localizer;
import com.obritix.web.core.swing.ServerRequest;
import com.fenlevo.ejb.core.security.model.User;

import java.util.HashMap;

/**
 * ServerRequest that supplies the applet init info locally: the given user
 * and an empty map of user properties.
 */
public class StandaloneServerRequest extends ServerRequest {
  
  /**
   * Returned as the same map instance on every call, so changes made by one caller are seen by
   * later callers.
   */
  private HashMap m_appletInfo = new HashMap();
  
  public StandaloneServerRequest(String strServerRequestHandler, Localizer localizer, User user) {
    super(strServerRequestHandler);
    m_appletInfo.put("GET_USER_PRIVELEGESAPPLET_RESPONSE", user);
    m_appletInfo.put("GET_USER_PROPERTIESAPPLET_RESPONSE", new HashMap());
  }
  
  @Override
  public HashMap getAppletInitInfo() {
    return m_appletInfo;
  }

}
