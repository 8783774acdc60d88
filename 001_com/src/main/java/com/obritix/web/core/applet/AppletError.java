package com.obritix.web.core.applet;

import java.io.Serializable;

/**
 * Message info used for Error processing sent from Applet to server.
 */
public class AppletError implements Serializable {
  /**
   * Class name of the reporter and its messages, carried from applet to server.
   */
  protected String m_className;
  String[] m_messages;

  /**
   * Constructs AppletError.
   * @param className Class name
   * @param messages Message array
   */
  public AppletError(String className, String[] messages) {
    m_className = className;
    m_messages = messages;
  }

  /**
   * Returns class name of reporter.
   * @return Class name of reporter.
   */
  public String getClassName() {
    return m_className;
  }

  /**
   * Returns Messages.
   * @return Messages.
   */
  public String[] getMessages() {
    return m_messages;
  }

   /**
   * {@inheritDoc}
   */
  public String toString() {
    // A null or empty message array prints as an empty brace pair, e.g. messages={} .
    String s = "AppletError[class="+m_className+"messages={";
    if(m_messages != null && m_messages.length > 0) {
      for(int i=0;i<m_messages.length;i++) {
        s += "\""+m_messages[i]+"\"";
        if(i<m_messages.length-1) {
          s += ",";
        }
      }
    }
    s += "}";
    return s;
  }
}
